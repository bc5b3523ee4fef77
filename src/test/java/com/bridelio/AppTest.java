package com.bridelio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.bridelio.helper.LocaleHelper;
import com.bridelio.helper.Storage;
import com.bridelio.manager.BridelioManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import tvstub.TvApiServer;

/**
 * Shared set-up of the app's tests: a fresh process state (the app's singletons live across
 * Robolectric tests), the TV API stand-in on port 80, and a launch run to its end.
 */
public abstract class AppTest {

	protected TvApiServer server;

	@Before
	public void freshProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { BridelioManager.class, LocaleHelper.class, Storage.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("istance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	protected void startServer(String dataFile) throws Exception {
		server = new TvApiServer(80, dataFile);
		server.start();
	}

	/** Idles the main looper, moving its clock on, until the condition holds (20 s at most). */
	protected static void runUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Lets a pager's scroll finish: Robolectric draws no frames, so run it as a frame would. */
	protected static void scrollFrame(View pager) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
	}

	/** The main screen's player, as Robolectric records it. */
	protected static ShadowVideoView video(MainActivity main) {
		return shadowOf((VideoView) main.findViewById(R.id.videoView));
	}

	/** Whether an analytics hit with this field text was logged. */
	protected static boolean tracked(String field) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			if (item.msg.contains(field)) {
				return true;
			}
		}
		return false;
	}

	/** Starts the launcher activity and runs the splash until it opens the next screen and ends. */
	protected static Intent launch() throws InterruptedException {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The splash finished itself: the system stops and destroys it.
		splash.pause().stop().destroy();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
