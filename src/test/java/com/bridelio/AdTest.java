/*
 * Drives pre-roll ads end to end on the main screen, and the parser, media player states and
 * cookie handling directly. Requests go to the TvApiServer that AppTest starts, and assertions
 * count the request lines it records. runUntil idles the main looper until asynchronous callbacks
 * and tracking requests arrive. Playback is simulated by calling the video view's listeners by
 * hand.
 */
package com.bridelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.bridelio.fragments.BaseTabFragment;
import com.bridelio.manager.BridelioManager;
import com.bridelio.view.ZedoVideoView;
import com.garlalin.android.util.ZCookieManager;
import com.garlalin.android.vast2.Linear;
import com.garlalin.android.vast2.MediaFile;
import com.garlalin.android.vast2.Vast;
import com.garlalin.android.zvm.ZedoVastMedia;
import com.garlalin.android.zvm.ZedoVastMediaClient;
import com.garlalin.android.zvm.ZedoVastParser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest extends AppTest {

	private static final String AD = "http://ads.garlalin.com";

	/**
	 * Matches on the "GET " prefix plus the path, so it counts a path and anything that begins
	 * with it.
	 */
	private long hits(String path) {
		return server.requests().stream().filter(r -> r.startsWith("GET " + path)).count();
	}

	private void awaitHits(String path, long count) throws InterruptedException {
		// Waits for at least count hits, because tracking requests are sent asynchronously after
		// the state change that fires them.
		runUntil(() -> hits(path) >= count);
	}

	/**
	 * Tab index and channel id differ by one: selecting tab 0 waits until the fragment's
	 * CHANNEL_ID reads "1". The second wait also ensures the new fragment's view exists before
	 * anyone taps it.
	 */
	private MainActivity openChannel(int tab) throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runUntil(() -> main.findViewById(R.id.resizable_container) != null);
		main.getActionBar().setSelectedNavigationItem(tab);
		runUntil(() -> main.findViewById(R.id.resizable_container) != null && main.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container).getArguments().getString(BaseTabFragment.CHANNEL_ID).equals(String.valueOf(tab + 1)));
		return main;
	}

	private static void tapPreview(MainActivity main) {
		View view = main.findViewById(R.id.resizable_container);
		// A down and an up at the same point 20 ms apart make a tap that starts the channel
		// preview.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void prerollPlaysTheInlineAdWithItsTrackingThenTheStream() throws Exception {
		MainActivity main = openChannel(0);
		tapPreview(main);
		// The ad's media file is playing once the video path equals the URI that the inline
		// document serves.
		runUntil(() -> (AD + "/media/preroll.mp4").equals(video(main).getVideoPath()));
		awaitHits("/track/impression", 1);
		awaitHits("/track/start", 1);
		awaitHits("/track/creativeView", 1);

		// Playback never really ends under Robolectric, so the completion listener is called
		// directly to finish the ad.
		video(main).getOnCompletionListener().onCompletion(null);
		awaitHits("/track/complete", 1);
		assertEquals("http://stream.tv-service.example/i/channel_one/master.m3u8",
				video(main).getVideoURIString());
	}

	@Test
	public void prerollFollowsAWrapperAndFiresItsTrackingToo() throws Exception {
		MainActivity main = openChannel(1);
		tapPreview(main);
		runUntil(() -> (AD + "/media/preroll.mp4").equals(video(main).getVideoPath()));
		// The wrapper tag and the inline tag it points to are each fetched exactly once.
		assertEquals(1, hits("/vast/wrapper"));
		assertEquals(1, hits("/vast/inline"));
		awaitHits("/track/wrapper-impression", 1);
		awaitHits("/track/impression", 1);
		awaitHits("/track/wrapper-start", 1);

		// An ad that errors reports the error URIs of the ad and its wrapper, then plays the stream.
		video(main).getOnErrorListener().onError(null, 1, 0);
		awaitHits("/track/error", 1);
		awaitHits("/track/wrapper-error", 1);
		assertEquals("http://stream.tv-service.example/i/channel_two/master.m3u8",
				video(main).getVideoURIString());
	}

	@Test
	public void aFailingAdTagGoesStraightToTheStream() throws Exception {
		MainActivity main = openChannel(2);
		// Channel 4 with an ad tag that is not served.
		BridelioManager.getInstance().getChannelMap().get("4").cstream_url_AdVastTag = AD + "/vast/missing";
		main.getActionBar().setSelectedNavigationItem(3);
		runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
				.getArguments().getString(BaseTabFragment.CHANNEL_ID).equals("4") && main.findViewById(R.id.resizable_container) != null);
		tapPreview(main);
		runUntil(() -> "http://cdn.tv-service.example/channel_four/playlist.m3u8"
				.equals(video(main).getVideoURIString()));
		// The failing tag is requested once, and no impression fires before the stream starts.
		assertEquals(1, hits("/vast/missing"));
		assertEquals(0, hits("/track/impression"));
	}

	/** Records what the parser tells its client. */
	private static class Client implements ZedoVastMediaClient {
		/**
		 * Counts onAdTagRequested calls; failed and vast stay false and null unless the matching
		 * callback runs.
		 */
		int requested;
		boolean failed;
		Vast vast;

		@Override
		public void onAdTagRequested() {
			requested++;
		}

		@Override
		public void onAdTagLoaded(Vast vast) {
			this.vast = vast;
		}

		@Override
		public void onAdTagFailed() {
			failed = true;
		}
	}

	@Test
	public void parserReadsTheVastDocumentAndFailsEmptyOrBrokenAnswers() throws Exception {
		startServer("stubs/tv-data.tsv");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Client client = new Client();
		ZedoVastParser parser = new ZedoVastParser(client);
		parser.doParse(activity, AD + "/vast/inline");
		// The count is already 1 right after doParse returns, before any answer arrives.
		assertEquals(1, client.requested);
		runUntil(() -> client.vast != null);
		assertEquals(client.vast, parser.getVast());
		assertEquals(1, client.vast.getAds().size());
		assertNull(client.vast.getAds().get(0).getWrapper());
		assertEquals(Arrays.asList(AD + "/track/impression"), client.vast.getAds().get(0).getInLine().getImpressions());
		assertEquals(AD + "/track/error", client.vast.getAds().get(0).getInLine().getErrorUri());
		Linear linear = client.vast.getAds().get(0).getInLine().getCreatives().get(0).getLinear();
		assertEquals("00:00:15", linear.getDuration());
		assertEquals(Arrays.asList(AD + "/track/midpoint"), linear.getTrackingEvents().get("midpoint"));
		// Fifteen distinct event names are expected, each a key holding its own list of URIs.
		assertEquals(15, linear.getTrackingEvents().size());
		assertEquals(AD + "/click", linear.getClickThrough());
		assertEquals(Arrays.asList(AD + "/track/click"), linear.getClickTrackings());
		MediaFile media = linear.getMediaFiles().get(0);
		assertEquals(AD + "/media/preroll.mp4", media.getContentUri());
		assertNotNull(media.getUuid());

		Client wrapped = new Client();
		// The wrapper is parsed straight from a string, without any HTTP request.
		new ZedoVastParser(wrapped).parseVastXml("<VAST version=\"2.0\"><Ad><Wrapper><VASTAdTagURI>" + AD
				+ "/vast/inline</VASTAdTagURI><Impression>" + AD + "/w</Impression></Wrapper></Ad></VAST>");
		assertEquals(AD + "/vast/inline", wrapped.vast.getAds().get(0).getWrapper().getVastAdTagUri());
		assertEquals(Arrays.asList(AD + "/w"), wrapped.vast.getAds().get(0).getWrapper().getImpressions());

		// The three answers are empty, malformed and without an ad; each must end in onAdTagFailed
		// and never reach onAdTagLoaded.
		for (String answer : new String[] { "", "<VAST version=\"2.0\"><Ad id=\"1\"></VAST>", "<VAST version=\"2.0\"></VAST>" }) {
			Client failing = new Client();
			new ZedoVastParser(failing).parseVastXml(answer);
			assertTrue(answer, failing.failed && failing.vast == null);
		}
	}

	private ZedoVastMedia playAd(Activity activity, String tag) throws Exception {
		ZedoVastMedia media = new ZedoVastMedia();
		// Starts the first media file of the first creative as soon as the tag loads, so the ad
		// reaches its playing state.
		Client client = new Client() {
			@Override
			public void onAdTagLoaded(Vast vast) {
				super.onAdTagLoaded(vast);
				media.playMediaAd(vast.getAds().get(0).getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0));
			}
		};
		media.init(client, new ZedoVideoView(activity), activity, tag);
		runUntil(() -> client.vast != null);
		// The count covers every request the server has recorded, so a second call in the same
		// test is already satisfied by the first ad's impression.
		awaitHits("/track/impression", 1);
		return media;
	}

	@Test
	public void adCallsFireTheirUrisOnlyInTheStatesThatAllowThem() throws Exception {
		startServer("stubs/tv-data.tsv");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZedoVastMedia media = playAd(activity, AD + "/vast/inline");
		assertTrue(media.isStatus(ZedoVastMedia.Status.AD_PLAYING));
		// Only calls valid for the current state send a request. Resume while playing, the second
		// pause, and unmute and click after close send nothing. The pause, the mute, the resume
		// after pause and the close each send one request, giving the counts below.
		media.resumeMediaAd();
		media.pauseMediaAd();
		media.pauseMediaAd();
		media.muteMediaAd();
		media.resumeMediaAd();
		media.closeMediaAd();
		media.unmuteMediaAd();
		media.clickMediaAd();
		awaitHits("/track/close", 1);
		assertEquals(1, hits("/track/pause"));
		assertEquals(1, hits("/track/resume"));
		assertEquals(1, hits("/track/mute"));
		assertEquals(0, hits("/track/unmute"));
		assertEquals(0, hits("/track/click"));
		// The click after close also opens no browser.
		assertNull(shadowOf(activity).getNextStartedActivity());

		ZedoVastMedia clicked = playAd(activity, AD + "/vast/inline");
		clicked.clickMediaAd();
		awaitHits("/track/click", 1);
		// A click on an ad that is still playing fires its click tracking and opens the
		// ClickThrough URI in an ACTION_VIEW intent.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(AD + "/click", view.getDataString());
		assertTrue(clicked.isStatus(ZedoVastMedia.Status.AD_CLICKED));
	}

	@Test
	public void adServerCookiesAreKeptAndSentBackOthersAreNot() throws Exception {
		startServer("stubs/tv-data.tsv");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Client client = new Client();
		new ZedoVastParser(client).doParse(activity, AD + "/vast/inline");
		runUntil(() -> client.vast != null);
		// The ad server's answer set the ZSESSION cookie, which ZCookieManager has kept.
		assertTrue(new ZCookieManager(activity).getCookie().contains("ZSESSION=1;"));

		// A cookie for another domain is saved by hand to check that requests to the ad server
		// leave it out.
		new ZCookieManager(activity).saveCookie(Arrays.asList("other=2;Path=/;Domain=.example.com"));
		Client again = new Client();
		new ZedoVastParser(again).doParse(activity, AD + "/vast/wrapper");
		runUntil(() -> again.vast != null);
		// Index 1 is the second recorded request, the wrapper fetch, since the inline fetch came
		// first.
		String second = server.requests().get(1);
		assertTrue(second, second.startsWith("GET /vast/wrapper Cookie: ") && second.contains("ZSESSION=1;"));
		assertTrue(second, !second.contains("other"));
	}
}
