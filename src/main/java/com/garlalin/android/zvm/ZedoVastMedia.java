/*
 * Runs one VAST linear ad and reports its events. init starts parsing the ad tag. Once a MediaFile
 * from the parsed Vast is chosen, playMediaAd finds the ad and creative that own it, starts the
 * player, sends impressions and starts a background ProgressTrack. Each control method checks the
 * status, sends the matching tracking URIs from the current creative and from every recorded
 * wrapper, and then drives the player. The volatile status is shared with the ProgressTrack
 * thread, and reaching a final status ends that thread's loop. Calls must come in order: init,
 * then playMediaAd after parsing has finished, then the controls.
 */
package com.garlalin.android.zvm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.garlalin.android.vast2.Ad;
import com.garlalin.android.vast2.Creative;
import com.garlalin.android.vast2.MediaFile;
import com.garlalin.android.vast2.Vast;
import com.garlalin.android.vast2.Wrapper;

import java.util.ArrayList;
import java.util.List;

public class ZedoVastMedia {
	
	private final static String TAG = "ZedoVastMedia";

    /**
     * Transitions: playMediaAd moves UNDEFINED to AD_PLAYING; pause and resume switch between
     * AD_PLAYING and AD_PAUSE; complete or close lead to AD_STOPED; click leads to AD_CLICKED;
     * errorMediaAd sets AD_ERROR from any state. No method returns to UNDEFINED, so each instance
     * plays only one ad.
     */
    public enum Status {
		UNDEFINED, AD_PLAYING, AD_STOPED, AD_PAUSE, AD_CLICKED, AD_ERROR
	}

	private String adTag;
	private Context context;
	private ZedoVastMediaClient zedoVastMediaClient;
	/**
	 * Also serves as the lock that keeps UI-thread control calls and ProgressTrack polling from
	 * overlapping on the player.
	 */
	private volatile ZedoMediaAdPlayer zedoMediaAdPlayer;
	private volatile Status status;
	private ZedoVastParser zedoVastParser;
	/**
	 * Wrapper chain recorded by the Wrapper overload of init. Their impression, error and tracking
	 * URIs are sent along with the inline ones.
	 */
	private List<Wrapper> wrappers;

	/**
	 * Taken from the parser the first time playMediaAd runs. currentAd and currentCreative stay
	 * null until findStructuresByMediaFile finds a match.
	 */
	private Vast vast;
	private Ad currentAd;
	private Creative currentCreative;
	
	public ZedoVastMedia() {
		this.status = Status.UNDEFINED;
		this.wrappers = new ArrayList<Wrapper>();
	}
	
	/**
	 * Parsing starts right away; the results arrive later through the client callbacks. Calling
	 * init again replaces the parser but keeps the wrappers already recorded.
	 */
	public void init(ZedoVastMediaClient zedoVastMediaClient, ZedoMediaAdPlayer zedoMediaAdPlayer, Context context, String adTag) {
		this.zedoVastMediaClient = zedoVastMediaClient;
		this.zedoMediaAdPlayer = zedoMediaAdPlayer;
		this.context = context;
		this.adTag = adTag;
		this.zedoVastParser = new ZedoVastParser(zedoVastMediaClient);
		
		Log.d(ZedoVastMedia.TAG, "Enter ad tag: '" + adTag + "' ");
		this.zedoVastParser.doParse(context, adTag);
	}
	
	/**
	 * The wrapper is recorded before delegating, and its VAST ad tag URI becomes the ad tag to
	 * parse. Repeated calls therefore build up the wrapper chain.
	 */
	public void init(ZedoVastMediaClient zedoVastMediaClient, ZedoMediaAdPlayer zedoMediaAdPlayer, Context context, Wrapper wrapper) {
		this.wrappers.add(wrapper);
		this.init(zedoVastMediaClient, zedoMediaAdPlayer, context, wrapper.getVastAdTagUri());
	}

	/**
	 * Acts only in UNDEFINED, so a second call does nothing. The MediaFile must come from the
	 * parsed Vast, because it is matched by uuid to set the creative that every later tracking
	 * call reads.
	 */
	public void playMediaAd(MediaFile mediaFile) {

		if (this.status.equals(Status.UNDEFINED)) {
			if (this.vast == null) {
				this.vast = this.zedoVastParser.getVast();
			}
			findStructuresByMediaFile(this.vast, mediaFile);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.setMediaFileUri(mediaFile.getContentUri());
				this.zedoMediaAdPlayer.start();
			}
			impressionMediaAd();
			// On the pool: the serial executor would queue the tracking tasks it starts behind it.
			new ProgressTrack().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.zedoMediaAdPlayer);
			// The tracker is already running when status changes. Its first status check still
			// sees UNDEFINED, which is not a stopping state, and then it sleeps for one second.
			this.status = Status.AD_PLAYING;
		}

	}

	/**
	 * Ads without an InLine, and creatives without a Linear, are skipped. The first media file
	 * with an equal uuid wins and ends the search at once.
	 */
	private void findStructuresByMediaFile(Vast vast, MediaFile mediaFile) {

		for (Ad ad : vast.getAds()) {
			if (ad.getInLine()!=null) {
				for (Creative creative : ad.getInLine().getCreatives()) {
					if (creative.getLinear()!=null) {
						for (MediaFile mf : creative.getLinear().getMediaFiles()) {
							if (mf.getUuid().equals(mediaFile.getUuid())) {
								this.currentAd = ad;
								this.currentCreative = creative;
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Not gated on status. It sends the inline error URI plus each wrapper's error URI in one
	 * task, and setting AD_ERROR stops ProgressTrack. It reads currentAd, so playMediaAd must have
	 * found a match first.
	 */
	public void errorMediaAd() {

		List<String> errorUris = new ArrayList<String>();

		if (this.currentAd.getInLine().getErrorUri()!=null) {
			Log.i(ZedoVastMedia.TAG, "trackEvent by ERROR: " + this.currentAd.getInLine().getErrorUri());
			errorUris.add(this.currentAd.getInLine().getErrorUri());
		}

		for (Wrapper wrapper : this.wrappers) {
				if (wrapper.getErrorUri() != null) {
					Log.i(ZedoVastMedia.TAG, "trackEvent by ERROR [wrapper]: " + wrapper.getErrorUri());
					errorUris.add(wrapper.getErrorUri());
				}
		}

		new HttpGetTask(this.context).execute(errorUris.toArray(new String[errorUris.size()]));
		this.status = Status.AD_ERROR;
	}
	
	/**
	 * Inline impressions come first, then each wrapper's in the order they were recorded. All go
	 * to one HttpGetTask, where a failing URI cancels the ones after it.
	 */
	private void impressionMediaAd() {

		List<String> impressionUris = new ArrayList<String>();

		Log.i(ZedoVastMedia.TAG, "trackEvent by IMPRESSION: " + this.currentAd.getInLine().getImpressions().toString());
		impressionUris.addAll(this.currentAd.getInLine().getImpressions());

		for (Wrapper wrapper : this.wrappers) {
			Log.i(ZedoVastMedia.TAG, "trackEvent by IMPRESSION [wrapper]: " + wrapper.getImpressions().toString());
			impressionUris.addAll(wrapper.getImpressions());
		}

		new HttpGetTask(this.context).execute(impressionUris.toArray(new String[impressionUris.size()]));
	}
	
	/**
	 * Same transition as closeMediaAd but reports "complete". The event is queued before the
	 * player is stopped.
	 */
	public void completeMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.COMPLETE);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.stop();
			}
			this.status = Status.AD_STOPED;
		}

	}
	
	/**
	 * Acts only from AD_PAUSE and reports "resume" before restarting the player.
	 */
	public void resumeMediaAd() {

		if (this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.RESUME);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.start();
			}
			this.status = Status.AD_PLAYING;
		}

	}
	
	public void pauseMediaAd() {

		if (this.status.equals(Status.AD_PLAYING)) {
			trackEvent(TrackingEvent.PAUSE);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.pause();
			}
			this.status = Status.AD_PAUSE;
		}

	}
	
	public void closeMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.CLOSE);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.stop();
			}
			this.status = Status.AD_STOPED;
		}

	}
	
	/**
	 * This method and the other display or sound controls below report their event and drive the
	 * player, but leave the status unchanged.
	 */
	public void muteMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.MUTE);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.mute();
			}
		}
		
	}
	
	public void unmuteMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.UNMUTE);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.unmute();
			}
		}
		
	}
	
	public void rewindMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.REWIND);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.rewind();
			}
		}
		
	}
	
	public void expandMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.EXPAND);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.expand();
			}
		}
		
	}
	
	public void collapseMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.COLLAPSE);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.collapse();
			}
		}
		
	}
	
	public void fullscreenMediaAd() {

		if (this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) {
			trackEvent(TrackingEvent.FULLSCREEN);
			synchronized (this.zedoMediaAdPlayer) {
				this.zedoMediaAdPlayer.fullscreen();
			}
		}
		
	}

	/**
	 * Acts only when the creative has a clickThrough. Click tracking URIs are queued first, then
	 * the clickThrough URI opens through ACTION_VIEW, and AD_CLICKED stops ProgressTrack.
	 */
	public void clickMediaAd() {

		if ((this.status.equals(Status.AD_PLAYING) || this.status.equals(Status.AD_PAUSE)) && this.currentCreative.getLinear().getClickThrough() != null) {
			if (this.currentCreative.getLinear().getClickTrackings() != null) {
				List<String> clickTrackings = this.currentCreative.getLinear().getClickTrackings();
				Log.i(ZedoVastMedia.TAG, "trackEvent by CLICK: " + clickTrackings.toString());
				new HttpGetTask(this.context).execute(clickTrackings.toArray(new String[clickTrackings.size()]));
			}
			this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.currentCreative.getLinear().getClickThrough())));
			this.status = Status.AD_CLICKED;
		}

	}
	
	/**
	 * Used by ProgressTrack from its background thread. The volatile field is what lets that
	 * thread see the latest value.
	 */
	public boolean isStatus(Status status) {
		boolean flag = false;
		synchronized (this.status) {
			flag = this.status.equals(status);
		}
		return flag;
	}
	
	/**
	 * URIs are sent only when the inline creative has an entry for the event, so wrapper URIs
	 * alone never trigger a request. For example, inline "pause" with [a] and a first wrapper
	 * creative with "pause" [b] send [a, b] in one task. Only the first creative of each wrapper
	 * is consulted.
	 */
	private void trackEvent(TrackingEvent trackingEvent) {

		synchronized (this.currentCreative) {
			if (this.currentCreative.getLinear() != null && this.currentCreative.getLinear().getTrackingEvents() != null && this.currentCreative.getLinear().getTrackingEvents().containsKey(trackingEvent.getValue())) {
				List<String> trackUris = new ArrayList<String>();
				Log.i(ZedoVastMedia.TAG, "trackEvent by " + trackingEvent.getValue() + ": " + this.currentCreative.getLinear().getTrackingEvents().get(trackingEvent.getValue()).toString());
				trackUris.addAll(this.currentCreative.getLinear().getTrackingEvents().get(trackingEvent.getValue()));
				for (Wrapper wrapper : this.wrappers) {
					if (wrapper.getCreatives() != null && wrapper.getCreatives().get(0) != null && wrapper.getCreatives().get(0).getLinear() != null
							&& wrapper.getCreatives().get(0).getLinear().getTrackingEvents() != null && wrapper.getCreatives().get(0).getLinear().getTrackingEvents().containsKey(trackingEvent.getValue())) {
						Log.i(ZedoVastMedia.TAG, "trackEvent by " + trackingEvent.getValue() + " [wrapper]: " + wrapper.getCreatives().get(0).getLinear().getTrackingEvents().get(trackingEvent.getValue()).toString());
						trackUris.addAll(wrapper.getCreatives().get(0).getLinear().getTrackingEvents().get(trackingEvent.getValue()));
					}
				}
				new HttpGetTask(this.context).execute(trackUris.toArray(new String[trackUris.size()]));
			}
		}

	}

	/**
	 * Polls the player about once a second to report start, creativeView and the three quartile
	 * events once each.
	 */
	private class ProgressTrack extends AsyncTask<ZedoMediaAdPlayer, Void, Void> {

		@Override
		protected Void doInBackground(ZedoMediaAdPlayer... zedoMediaAdPlayers) {
			
			ZedoMediaAdPlayer zedoMediaAdPlayer = zedoMediaAdPlayers[0];
			
			// Duration stays 0 until the player reports playing in a playing or paused status. At
			// that point START and CREATIVE_VIEW fire once and the duration is read; until then no
			// quartile can fire.
			boolean doStart = true;
			int duration = 0;
			boolean flagF = false;
			boolean flagM = false;
			boolean flagT = false;
			
			while (true) {

				Log.d(ZedoVastMedia.TAG, "zvm working...");

				// Stops on clicked, error or stopped status, or once all three quartiles have
				// fired. "complete" is not sent from here.
				if (isStatus(ZedoVastMedia.Status.AD_CLICKED) || isStatus(ZedoVastMedia.Status.AD_ERROR) || isStatus(ZedoVastMedia.Status.AD_STOPED) || (flagF && flagM && flagT)) {
					break;
				}

				try {
					// Sleeping before the checks means the first poll happens at least one second
					// after playback was started.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e(ZedoVastMedia.TAG, "InterruptedException message is '" + e.getMessage() + "' ", e);
					// An interrupt ends tracking quietly; no further events come from this thread.
					return null;
				}

				if (doStart) {
					boolean isPlaying = false;
					synchronized (zedoMediaAdPlayer) {
						isPlaying = zedoMediaAdPlayer.isPlaying();
					}
					if ((isStatus(ZedoVastMedia.Status.AD_PLAYING) || isStatus(ZedoVastMedia.Status.AD_PAUSE)) && isPlaying) {
						doStart = false;
						trackEvent(TrackingEvent.START);
						trackEvent(TrackingEvent.CREATIVE_VIEW);
						synchronized (zedoMediaAdPlayer) {
							duration = zedoMediaAdPlayer.getDuration();
						}
					}
				}

				int currentPosition = 0;
				synchronized (zedoMediaAdPlayer) {
					currentPosition = zedoMediaAdPlayer.getCurrentPosition();
				}
				
				// Integer thresholds: a duration of 30000 gives 7500, 15000 and 22500. A position
				// that jumps past several thresholds fires each of them in order within the same
				// tick.
				if (duration > 0 && currentPosition >= (duration/4) && !flagF) {
					trackEvent(TrackingEvent.FIRST_QUARTILE);
					flagF = true;
				} 
				
				if (duration > 0 && currentPosition >= (duration/2) && !flagM) {
					trackEvent(TrackingEvent.MIDPOINT);
					flagM = true;
				}
				
				if (duration > 0 && currentPosition >= (3*duration/4) && !flagT) {
					trackEvent(TrackingEvent.THIRD_QUARTILE);
					flagT = true;
				}

			}

			return null;
		}
		
	}

	/**
	 * Each value is the key looked up in Linear's trackingEvents map.
	 */
	private enum TrackingEvent {

		CREATIVE_VIEW("creativeView"),
		START("start"),
		FIRST_QUARTILE("firstQuartile"),
		MIDPOINT("midpoint"),
		THIRD_QUARTILE("thirdQuartile"),
		COMPLETE("complete"),
		MUTE("mute"),
		UNMUTE("unmute"),
		PAUSE("pause"),
		REWIND("rewind"),
		RESUME("resume"),
		FULLSCREEN("fullscreen"),
		EXPAND("expand"),
		COLLAPSE("collapse"),
		ACCEPT_INVITATION("acceptInvitation"),
		CLOSE("close");

		private String value;

		TrackingEvent(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

	}

}
