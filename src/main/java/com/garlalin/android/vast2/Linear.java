/*
 * Mutable bean for one linear creative of a VAST response: its duration and ad parameters, its
 * click target, its click and tracking URIs, and its media files. ZedoVastMedia reads these
 * objects to find the creative that owns a chosen media file and to collect the URIs to report for
 * each playback event.
 */
package com.garlalin.android.vast2;

import java.util.List;
import java.util.Map;

public class Linear {
	
	private String duration;
	private String adParameters;
	/**
	 * Maps an event name to the URIs to request for that event. ZedoVastMedia looks keys up with
	 * the lowercase strings of its TrackingEvent enum, for example "start" or "midpoint".
	 */
	private Map<String,List<String>> trackingEvents;
	private String clickThrough;
	/**
	 * URIs that ZedoVastMedia requests when the ad is clicked. They are sent before the
	 * clickThrough page is opened.
	 */
	private List<String> clickTrackings;
	private List<String> customClicks;
	/**
	 * ZedoVastMedia finds the owning creative by matching each file's uuid against the file passed
	 * to playMediaAd.
	 */
	private List<MediaFile> mediaFiles;
	
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAdParameters() {
		return adParameters;
	}

	public void setAdParameters(String adParameters) {
		this.adParameters = adParameters;
	}

	/**
	 * Returns the stored map itself, so changes made by a caller show up in this object.
	 */
	public Map<String,List<String>> getTrackingEvents() {
		return trackingEvents;
	}

	public void setTrackingEvents(Map<String,List<String>> trackingEvents) {
		this.trackingEvents = trackingEvents;
	}

	public String getClickThrough() {
		return clickThrough;
	}

	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}

	public List<String> getClickTrackings() {
		return clickTrackings;
	}

	public void setClickTrackings(List<String> clickTrackings) {
		this.clickTrackings = clickTrackings;
	}

	public List<String> getCustomClicks() {
		return customClicks;
	}

	public void setCustomClicks(List<String> customClicks) {
		this.customClicks = customClicks;
	}

	public List<MediaFile> getMediaFiles() {
		return mediaFiles;
	}

	public void setMediaFiles(List<MediaFile> mediaFiles) {
		this.mediaFiles = mediaFiles;
	}
	
	@Override
	public String toString() {
		return "Linear [duration=" + duration + ", adParameters=" + adParameters + ", trackingEvents=" + trackingEvents + ", clickThrough=" + clickThrough + ", clickTrackings=" + clickTrackings +
		        ", customClicks=" + customClicks + ", mediaFiles=" + mediaFiles + "]";
	}

}
