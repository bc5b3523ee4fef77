/*
 * Turns a VAST 2 answer into Vast, Ad, InLine, Wrapper, Creative, Linear and MediaFile objects and
 * reports the result to a ZedoVastMediaClient. doParse notifies the client, then fetches the tag
 * with HttpGetTask, whose answer arrives in parseVastXml. parse reads the XML as a flat stream of
 * start tags and tracks nesting by remembering the current ad's inline, wrapper, creative and
 * linear. Only a result with at least one ad is stored and passed to onAdTagLoaded; anything else
 * ends in onAdTagFailed.
 */
package com.garlalin.android.zvm;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.garlalin.android.vast2.Ad;
import com.garlalin.android.vast2.Creative;
import com.garlalin.android.vast2.InLine;
import com.garlalin.android.vast2.Linear;
import com.garlalin.android.vast2.MediaFile;
import com.garlalin.android.vast2.Vast;
import com.garlalin.android.vast2.Wrapper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Fetches a VAST 2 ad tag and parses the answer into the vast2 classes, then tells the client
 * whether an ad was loaded.
 */
public class ZedoVastParser {

	private static final String TAG = "ZedoVastParser";

	private ZedoVastMediaClient zedoVastMediaClient;
	/**
	 * Set only on success, so a later failed answer leaves the last loaded result in place.
	 */
	private Vast vast;

	public ZedoVastParser(ZedoVastMediaClient zedoVastMediaClient) {
		this.zedoVastMediaClient = zedoVastMediaClient;
	}

	/**
	 * The answer comes back to parseVastXml on the UI thread.
	 */
	public void doParse(Context context, String adTag) {
		// Called synchronously before the request starts, so the client sees the request before
		// any answer can arrive.
		this.zedoVastMediaClient.onAdTagRequested();
		new HttpGetTask(context, this).execute(adTag);
	}

	public Vast getVast() {
		return this.vast;
	}

	/**
	 * An empty or unreadable answer, or one without an ad, fails the tag.
	 */
	public void parseVastXml(String xml) {
		Vast parsed = null;
		try {
			// If an exception stops parsing halfway, the ads read so far are dropped and parsed
			// stays null.
			parsed = parse(xml);
		} catch (XmlPullParserException e) {
			Log.e(ZedoVastParser.TAG, "XmlPullParserException message is '" + e.getMessage() + "' ", e);
		} catch (IOException e) {
			Log.e(ZedoVastParser.TAG, "IOException message is '" + e.getMessage() + "' ", e);
		}
		// Both a null result and a document with no Ad tag fail. For example, "<VAST
		// version="2.0"></VAST>" parses to an empty list.
		if (parsed == null || parsed.getAds().isEmpty()) {
			this.zedoVastMediaClient.onAdTagFailed();
		} else {
			this.vast = parsed;
			this.zedoVastMediaClient.onAdTagLoaded(parsed);
		}
	}

	private Vast parse(String xml) throws XmlPullParserException, IOException {
		// Returning early avoids handing an empty reader to the pull parser.
		if (xml == null || xml.length() == 0) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));

		List<Ad> ads = new ArrayList<Ad>();
		// These hold the innermost open element of each kind. End tags are never looked at, so an
		// element stays current until a later start tag replaces or resets it.
		InLine inLine = null;
		Wrapper wrapper = null;
		Creative creative = null;
		Linear linear = null;

		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				// Text, end tags and other events are skipped; nextText below reads the text of
				// the tags that need it.
				continue;
			}
			String name = parser.getName();
			if (name.equals("Ad")) {
				Ad ad = new Ad();
				ad.setId(parser.getAttributeValue(null, "id"));
				ads.add(ad);
				// Resetting both means Impression and Error tags of this ad cannot land on the
				// previous ad.
				inLine = null;
				wrapper = null;
			} else if (name.equals("InLine") && !ads.isEmpty()) {
				inLine = new InLine();
				inLine.setImpressions(new ArrayList<String>());
				inLine.setCreatives(new ArrayList<Creative>());
				ads.get(ads.size() - 1).setInLine(inLine);
			} else if (name.equals("Wrapper") && !ads.isEmpty()) {
				wrapper = new Wrapper();
				wrapper.setImpressions(new ArrayList<String>());
				// The wrapper's creatives list stays null until a Creatives tag is seen inside it.
				ads.get(ads.size() - 1).setWrapper(wrapper);
			} else if (name.equals("Impression")) {
				// nextText is called before the checks, so the tag's text is consumed even when no
				// container takes it. While both are set, the wrapper wins.
				String uri = parser.nextText().trim();
				if (wrapper != null) {
					wrapper.getImpressions().add(uri);
				} else if (inLine != null) {
					inLine.getImpressions().add(uri);
				}
			} else if (name.equals("Error")) {
				String uri = parser.nextText().trim();
				if (wrapper != null) {
					wrapper.setErrorUri(uri);
				} else if (inLine != null) {
					inLine.setErrorUri(uri);
				}
			} else if (name.equals("VASTAdTagURI") && wrapper != null) {
				wrapper.setVastAdTagUri(parser.nextText().trim());
			} else if (name.equals("Creatives") && wrapper != null) {
				wrapper.setCreatives(new ArrayList<Creative>());
			} else if (name.equals("Creative")) {
				creative = new Creative();
				// A new creative starts without a linear, so later Linear children cannot fall
				// into the previous creative.
				linear = null;
				// The wrapper takes the creative only once its Creatives tag has created the list;
				// otherwise the inline does. With neither, the creative is filled but attached
				// nowhere.
				if (wrapper != null && wrapper.getCreatives() != null) {
					wrapper.getCreatives().add(creative);
				} else if (inLine != null) {
					inLine.getCreatives().add(creative);
				}
			} else if (name.equals("Linear") && creative != null) {
				linear = new Linear();
				linear.setTrackingEvents(new HashMap<String, List<String>>());
				linear.setClickTrackings(new ArrayList<String>());
				linear.setCustomClicks(new ArrayList<String>());
				linear.setMediaFiles(new ArrayList<MediaFile>());
				creative.setLinear(linear);
			} else if (linear == null) {
				continue;
			} else if (name.equals("Duration")) {
				linear.setDuration(parser.nextText().trim());
			} else if (name.equals("AdParameters")) {
				linear.setAdParameters(parser.nextText().trim());
			} else if (name.equals("Tracking")) {
				// URIs are grouped by the event attribute. Two Tracking tags with event "start"
				// give one "start" entry holding both URIs, in document order.
				String trackingEvent = parser.getAttributeValue(null, "event");
				List<String> uris = linear.getTrackingEvents().get(trackingEvent);
				if (uris == null) {
					uris = new ArrayList<String>();
					linear.getTrackingEvents().put(trackingEvent, uris);
				}
				uris.add(parser.nextText().trim());
			} else if (name.equals("ClickThrough")) {
				linear.setClickThrough(parser.nextText().trim());
			} else if (name.equals("ClickTracking")) {
				linear.getClickTrackings().add(parser.nextText().trim());
			} else if (name.equals("CustomClick")) {
				linear.getCustomClicks().add(parser.nextText().trim());
			} else if (name.equals("MediaFile")) {
				MediaFile mediaFile = new MediaFile();
				// Each media file gets a fresh random id, so it can be told apart even when two
				// files share the same URI.
				mediaFile.setUuid(UUID.randomUUID().toString());
				mediaFile.setContentUri(parser.nextText().trim());
				linear.getMediaFiles().add(mediaFile);
			}
		}

		// A document without ads still comes back as a Vast with an empty list; parseVastXml turns
		// that into a failure.
		Vast parsed = new Vast();
		parsed.setAds(ads);
		return parsed;
	}

}
