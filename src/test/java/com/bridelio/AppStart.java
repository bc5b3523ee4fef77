package com.bridelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test (surefire's default names skip it): starts the TV API
 * stand-in, the manifest's launcher activity, runs the splash to its end and follows each screen
 * it opens, printing the screen's name and the texts it shows (those not hidden or faded out). On
 * the tutorial it presses Next until it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		startServer("stubs/tv-data.tsv");
		print(Robolectric.buildActivity(SplashActivity.class).setup().get());
		runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null) {
			Class<?> screen = Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			print(activity);
			View button = activity.findViewById(R.id.next_button);
			while (button != null && !activity.isFinishing()) {
				button.performClick();
				scrollFrame(activity.findViewById(R.id.viewpager));
				if (!activity.isFinishing()) {
					print(activity);
				}
			}
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown() || view.getAlpha() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
