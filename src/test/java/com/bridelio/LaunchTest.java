/*
 * Launch tests that run the splash through launch() against the server started from a data file,
 * or with no server at all. Each then checks which screen the splash opens, how many requests
 * reached the server, what was written to the app's preferences and what BridelioManager holds for
 * each channel. Tests that model a later start call freshProcess() again. That clears the
 * singletons but keeps the preferences, so the second launch has to work from the stored copy.
 */
package com.bridelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.bridelio.manager.BridelioManager;
import com.bridelio.model.DayData;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

	/**
	 * Channel ids as they key the manager's maps and the per-channel preference keys such as
	 * "dayKey_1".
	 */
	private static final String[] CHANNELS = { "1", "2", "3", "4" };

	/**
	 * The preferences file the app stores its copy in, opened by the same name and mode so the
	 * tests read and edit the app's own entries.
	 */
	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * With no stored day, the splash loads everything from the server and then opens the tutorial,
	 * not the main screen.
	 */
	@Test
	public void firstLaunchLoadsAndStoresTheDayThenOpensTutorialAndMainScreenWithFourTabs() throws Exception {
		startServer("stubs/tv-data.tsv");
		Intent next = launch();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		// The exact request count pins how many API calls a first launch makes; adding or dropping
		// a call fails here.
		assertEquals(9, server.requests().size());

		BridelioManager manager = BridelioManager.getInstance();
		// Formatted with Locale.ENGLISH so the date's digits do not depend on the device locale.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
		assertEquals(today, preferences().getString("dayKey", null));
		assertTrue(preferences().getString("channel", "").contains("Channel Four"));
		for (String id : CHANNELS) {
			assertTrue(manager.getChannelMap().containsKey(id));
			assertEquals(today, preferences().getString("dayKey_" + id, null));
			assertTrue(preferences().contains("show_" + id) && preferences().contains("sched_" + id));
			// Each channel's day starts at midnight in the data file, so program 0 starts at
			// "00:00".
			assertEquals("00:00", manager.getDayAdapterMap().get(id).programList.get(0).start);
			assertEquals(7, manager.getScheduleListByChannel(id).size());
		}
		assertEquals("Family Kitchen", manager.getDayAdapterMap().get("1").programList.get(1).name_en);

		// Built after launch() returns, so the activity finds the manager already filled, with one
		// tab for each of the four channels.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(4, main.getActionBar().getTabCount());
	}

	/**
	 * Same-day second start: the stored "dayKey" matches today, so the splash skips the server and
	 * opens MainActivity.
	 */
	@Test
	public void laterLaunchTheSameDayUsesTheStoredDayAndOpensMainScreen() throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		int requests = server.requests().size();

		freshProcess();
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// An unchanged request count shows the second launch fetched nothing.
		assertEquals(requests, server.requests().size());
		// The first launch's load time is reported at the next start.
		assertTrue(tracked("&t=timing") && tracked("&utv=Load time"));
		assertEquals("Family Kitchen", BridelioManager.getInstance().getDayAdapterMap().get("1").programList.get(1).name_en);
		assertEquals("Channel Three", BridelioManager.getInstance().getChannelMap().get("3").cname_en);
	}

	/**
	 * No server is started, so the connection to port 80 fails. The failure is shown as the
	 * internet_error toast and logged as an analytics exception hit.
	 */
	@Test
	public void serverDownShowsErrorAndFallsBackToBuiltInChannelsAndEmptyWeek() throws Exception {
		launch();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
		assertTrue(tracked("&t=exception") && tracked("HttpHostConnectException"));
		BridelioManager manager = BridelioManager.getInstance();
		for (String id : CHANNELS) {
			List<DayData> week = manager.getScheduleListByChannel(id);
			assertEquals(7, week.size());
			for (DayData day : week) {
				assertTrue(day.programList.isEmpty());
			}
		}
		// The channel names still resolve with no server and nothing stored.
		assertEquals("Channel Four", manager.getChannelMap().get("4").cname_en);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The schedule views are added after setup, so the test waits for them before checking
		// that the empty-day container replaces the pager.
		runUntil(() -> main.findViewById(R.id.shedule_no_shows_container) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.shedule_no_shows_container).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.pager).getVisibility());
	}

	/**
	 * The first launch stores a full copy. The stored days are then backdated so the next launch
	 * sees them as stale and calls the API again.
	 */
	@Test
	public void apiErrorAnswersFallBackToTheStoredCopy() throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		// Stopped before the second server starts, because both bind port 80.
		server.stop();
		// A day later, the API answers every call with its error form.
		SharedPreferences.Editor editor = preferences().edit().putString("dayKey", "2000-01-01");
		for (String id : CHANNELS) {
			editor.putString("dayKey_" + id, "2000-01-01");
		}
		editor.commit();
		// An empty data file gives the second server nothing to answer with.
		File empty = File.createTempFile("tv-data", ".tsv");
		empty.deleteOnExit();
		startServer(empty.getPath());

		freshProcess();
		launch();
		BridelioManager manager = BridelioManager.getInstance();
		// The refetch asks for channels first, then channel 1's shows; the names and programs that
		// follow still come from the stored copy.
		assertTrue(server.requests().get(0).startsWith("GET /api/getChannels"));
		assertTrue(server.requests().get(1).startsWith("GET /api/getshows?channel_id=1"));
		assertEquals("Channel Two", manager.getChannelMap().get("2").cname_en);
		for (String id : CHANNELS) {
			assertTrue(!manager.getDayAdapterMap().get(id).programList.isEmpty());
		}
	}

	/**
	 * Back pressed half a second into the splash must stop it from opening any screen, even though
	 * its loading keeps running.
	 */
	@Test
	public void backDuringTheSplashOpensNoOtherScreen() throws Exception {
		startServer("stubs/tv-data.tsv");
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back while the logos slide in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// "sched_4" is written for the last channel, so its presence means the loading has
		// finished.
		runUntil(() -> preferences().contains("sched_4"));
		// Ten more seconds of the app's time, in runUntil's steps, so that the worker threads' posts land.
		long end = SystemClock.uptimeMillis() + 10000;
		runUntil(() -> SystemClock.uptimeMillis() >= end);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Removing only "sched_2" leaves that channel's stored shows without a schedule, and the
	 * launch fills the gap with an empty week.
	 */
	@Test
	public void storedShowsWithoutTheirScheduleGiveAnEmptyWeekFromToday() throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		// Channel 2's shows were stored today but its schedule never was.
		preferences().edit().remove("sched_2").commit();
		freshProcess();
		launch();
		List<DayData> week = BridelioManager.getInstance().getScheduleListByChannel("2");
		// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so this gives 0 to 6. On a Friday it is
		// 5, and the week's indices read 5, 6, 0, 1, 2, 3, 4.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals(7, week.size());
		for (int i = 0; i < 7; i++) {
			assertEquals((today + i) % 7, week.get(i).dayIndex);
			assertTrue(week.get(i).programList.isEmpty());
		}
		assertTrue(week.get(0).isToday && week.get(1).isTomorrow);
	}

	/**
	 * Times are shown in twelve-hour form, with midnight as "12:00 AM" and Arabic ranges using ص
	 * and م where English uses AM and PM.
	 */
	@Test
	public void programTimeRangesReadInTwelveHourFormWithTheLanguageSuffix() throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		List<com.bridelio.model.Program> programs = BridelioManager.getInstance().getDayAdapterMap().get("1").programList;
		assertEquals("12:00 AM - 12:30 AM", programs.get(0).rangeTime_en);
		assertEquals("12:30 AM - 1:15 AM", programs.get(1).rangeTime_en);
		assertEquals("12:30 ص - 1:15 ص", programs.get(1).rangeTime_ar);
		// The day's cycle repeats every four hours: 12:00, 12:30, 13:15 and 14:45.
		assertEquals("12:00 PM - 12:30 PM", programs.get(12).rangeTime_en);
		assertEquals("1:15 PM - 2:45 PM", programs.get(14).rangeTime_en);
		assertEquals("2:45 م", programs.get(15).startTime_ar);
	}
}
