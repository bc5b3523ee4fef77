/*
 * A VideoView that serves as a ZedoMediaAdPlayer. The media URI goes to setVideoPath, and stop
 * ends playback through stopPlayback. The other player commands return without doing anything.
 */
package com.bridelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.garlalin.android.zvm.ZedoMediaAdPlayer;

public class ZedoVideoView extends VideoView implements ZedoMediaAdPlayer {

	public ZedoVideoView(Context context) {
		super(context);
	}

	public ZedoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZedoVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setMediaFileUri(String mediaFileUri) {
		// VideoView parses this string into a Uri before opening it.
		super.setVideoPath(mediaFileUri);
	}

	@Override
	public void expand() {

	}

	@Override
	public void collapse() {

	}

	@Override
	public void fullscreen() {

	}

	@Override
	public void mute() {

	}

	@Override
	public void unmute() {

	}

	@Override
	public void rewind() {

	}

	@Override
	public void stop() {
		super.stopPlayback();
	}

}
