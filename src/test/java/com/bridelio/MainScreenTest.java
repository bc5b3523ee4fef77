package com.bridelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridelio.fragments.BaseTabFragment;
import com.bridelio.fragments.GhanAwiTVTabFragment;
import com.bridelio.fragments.PlusTabFragment;
import com.bridelio.manager.BridelioManager;
import com.bridelio.view.ResizableView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	private void openMainScreen() throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		runUntil(() -> main.findViewById(R.id.resizable_container) != null);
	}

	private void selectTab(int index) throws Exception {
		main.getActionBar().setSelectedNavigationItem(index);
		runUntil(() -> fragment().getArguments().getString(BaseTabFragment.CHANNEL_ID).equals(String.valueOf(index + 1))
				&& fragment().getView() != null);
	}

	private Fragment fragment() {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static boolean showsIcon(View view, int drawable) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.isShown()
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsIcon(((ViewGroup) view).getChildAt(i), drawable)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void tabsBuildEachChannelFragmentWithItsStreamAndAdTagAndIcon() throws Exception {
		openMainScreen();
		ActionBar bar = main.getActionBar();
		assertEquals("Bridelio TV", bar.getTabAt(0).getText());
		assertEquals("Funoon TV", bar.getTabAt(3).getText());
		assertTrue(showsIcon(main.getWindow().getDecorView(), R.drawable.bridelio_tv_logo));

		selectTab(1);
		assertTrue(fragment() instanceof PlusTabFragment);
		assertEquals("http://stream.tv-service.example/i/channel_two/master.m3u8",
				fragment().getArguments().getString(BaseTabFragment.VIDEO_PATH));
		assertEquals("http://ads.garlalin.com/vast/wrapper", fragment().getArguments().getString(BaseTabFragment.PROMOTION_PATH));
		assertTrue(showsIcon(main.getWindow().getDecorView(), R.drawable.bridelio_plus_logo));

		selectTab(2);
		assertTrue(fragment() instanceof GhanAwiTVTabFragment);
		assertEquals("", fragment().getArguments().getString(BaseTabFragment.PROMOTION_PATH));

		controller.recreate();
		main = controller.get();
		runUntil(() -> fragment() instanceof GhanAwiTVTabFragment);
		assertEquals(2, main.getActionBar().getSelectedNavigationIndex());
	}

	private void touch(View view, int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void tapOnPreviewPlaysTheChannelStreamWithTheController() throws Exception {
		openMainScreen();
		selectTab(2);
		View resizable = main.findViewById(R.id.resizable_container);
		touch(resizable, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(resizable, MotionEvent.ACTION_UP, 110, 105, 50);
		assertEquals(View.GONE, main.findViewById(R.id.preVideoView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());
		assertEquals("http://stream.tv-service.example/i/channel_three/master.m3u8",
				shadowOf((android.widget.VideoView) main.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void dragShrinksToMiniatureWithGridAndFlingHidesItUntilBack() throws Exception {
		openMainScreen();
		selectTab(2);
		ResizableView view = (ResizableView) main.findViewById(R.id.resizable_container);
		View schedule = main.findViewById(R.id.video_back_container);
		View grid = main.findViewById(R.id.grid_container);
		float toY = view.toY;
		// A quarter of the way down, the schedule and the week grid cross-fade a quarter.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(view, MotionEvent.ACTION_MOVE, 100, 100 + toY / 4, 50);
		assertEquals(0.75f, schedule.getAlpha(), 0.01f);
		assertEquals(0.25f, grid.getAlpha(), 0.01f);
		// Past the bounds the alphas stay 0 and 1.
		touch(view, MotionEvent.ACTION_MOVE, 100, 100 + toY * 2, 100);
		assertEquals(0f, schedule.getAlpha(), 0f);
		assertEquals(1f, grid.getAlpha(), 0f);
		// Released above 35% of the height: back to full size.
		touch(view, MotionEvent.ACTION_UP, 100, 100 + view.limitToReturnToTheOriginalPosition / 2, 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(view.isOnTop());
		assertEquals(1f, schedule.getAlpha(), 0f);
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getActionBar().getNavigationMode());
		// Released below it: the miniature, with the grid and no tabs.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100, 200);
		touch(view, MotionEvent.ACTION_MOVE, 100, 100 + toY / 2, 250);
		touch(view, MotionEvent.ACTION_UP, 100, 100 + toY / 2, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(view.isOnTop());
		assertEquals(1f, grid.getAlpha(), 0f);
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, main.getActionBar().getNavigationMode());

		// A left fling on the miniature hides the video; back brings it and the preview back.
		float y = toY + 20;
		touch(view, MotionEvent.ACTION_DOWN, 300, y, 400);
		touch(view, MotionEvent.ACTION_MOVE, 200, y + 2, 420);
		touch(view, MotionEvent.ACTION_MOVE, 100, y + 4, 440);
		touch(view, MotionEvent.ACTION_UP, 50, y + 5, 450);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(view.isVideoHidden());
		main.onBackPressed();
		assertFalse(view.isVideoHidden());
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.preVideoView).getVisibility());
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getActionBar().getNavigationMode());
	}
}
