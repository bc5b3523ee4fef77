/*
 * Playback surface that ZedoVastMedia drives: it is given a media URI, controlled through start,
 * pause, stop, mute, rewind and the size changes, and polled for isPlaying, duration and position
 * while tracking progress.
 */
package com.garlalin.android.zvm;

public interface ZedoMediaAdPlayer {
	public void setMediaFileUri(String uri);
	public void start();
	public void pause();
	public void stop();
	public void mute();
	public void unmute();
	public void rewind();
	public void fullscreen();
	public void expand();
	public void collapse();
	public boolean isPlaying();
	public int getDuration();
	public int getCurrentPosition();
}
