/*
 * Main screen tests: openMainScreen runs a full launch against the server, builds MainActivity and
 * waits until the first tab's fragment view exists. selectTab switches the action bar tab and then
 * waits until the fragment in fragment_container carries that tab's channel id. Touches are sent
 * as raw MotionEvents with explicit event times, so the speeds and distances that decide tap, drag
 * and fling are set by the test. Two helpers read what is on screen: showsIcon looks for the
 * action bar icon, and texts with assertWeek reads the week grid. controllerOf uses reflection to
 * tell the custom media controller from the stock one.
 */
package com.bridelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bridelio.fragments.BaseTabFragment;
import com.bridelio.fragments.GhanAwiTVTabFragment;
import com.bridelio.fragments.PlusTabFragment;
import com.bridelio.helper.MyMediaController;
import com.bridelio.manager.BridelioManager;
import com.bridelio.model.DayData;
import com.bridelio.model.Program;
import com.bridelio.view.ResizableView;
import com.bridelio.view.TVTableLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	/**
	 * Kept so tests can recreate the activity, pause and resume it, and deliver configuration
	 * changes.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * The fragment view is added after setup returns, so the method waits for resizable_container
	 * before any test touches it.
	 */
	private void openMainScreen() throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		runUntil(() -> main.findViewById(R.id.resizable_container) != null);
	}

	/**
	 * The channel id is the tab index plus one, so tab 2 shows channel "3". The wait needs both
	 * the argument and the view, because the new fragment is committed and laid out later.
	 */
	private void selectTab(int index) throws Exception {
		main.getActionBar().setSelectedNavigationItem(index);
		runUntil(() -> fragment().getArguments().getString(BaseTabFragment.CHANNEL_ID).equals(String.valueOf(index + 1))
				&& fragment().getView() != null);
	}

	private Fragment fragment() {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Searches depth-first for a shown ImageView whose drawable was created from the given
	 * resource. The action bar icon is found this way wherever the decor view places it.
	 */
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
		// Channel 2's fragment gets the ad tag as its PROMOTION_PATH argument.
		assertEquals("http://ads.garlalin.com/vast/wrapper", fragment().getArguments().getString(BaseTabFragment.PROMOTION_PATH));
		assertTrue(showsIcon(main.getWindow().getDecorView(), R.drawable.bridelio_plus_logo));
		// Selecting a tab is tracked as an analytics event labelled with the channel, with a
		// custom dimension naming the channel number.
		assertTrue(tracked("&t=event") && tracked("&el=Bridelio Plus") && tracked("&cd=Channel 2"));

		selectTab(2);
		assertTrue(fragment() instanceof GhanAwiTVTabFragment);
		// Channel 3 has no ad tag, and its argument is the empty string.
		assertEquals("", fragment().getArguments().getString(BaseTabFragment.PROMOTION_PATH));

		// After recreation the third tab is selected again and its fragment restored.
		controller.recreate();
		main = controller.get();
		runUntil(() -> fragment() instanceof GhanAwiTVTabFragment);
		assertEquals(2, main.getActionBar().getSelectedNavigationIndex());
	}

	/**
	 * Every event gets down time 0 and the given event time. The gap between event times sets the
	 * speed the gesture code measures.
	 */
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
		// A 10 px, 5 px move in 50 ms still counts as a tap. The tap swaps the preview for the
		// loading view and starts channel 3's stream.
		touch(resizable, MotionEvent.ACTION_UP, 110, 105, 50);
		assertEquals(View.GONE, main.findViewById(R.id.preVideoView).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());
		assertEquals("http://stream.tv-service.example/i/channel_three/master.m3u8",
				video(main).getVideoURIString());
	}

	@Test
	public void dragShrinksToMiniatureWithGridAndFlingHidesItUntilBack() throws Exception {
		openMainScreen();
		selectTab(2);
		ResizableView view = (ResizableView) main.findViewById(R.id.resizable_container);
		View schedule = main.findViewById(R.id.video_back_container);
		View grid = main.findViewById(R.id.grid_container);
		// toY is the vertical distance to the miniature position; the drags below are measured as
		// fractions of it.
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
		// In the miniature state the video container takes the view's full width.
		assertEquals(view.getWidth(), main.findViewById(R.id.video_container).getWidth());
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
		// Back first restores a hidden video, so the activity stays open.
		main.onBackPressed();
		assertFalse(view.isVideoHidden());
		assertFalse(main.isFinishing());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.preVideoView).getVisibility());
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, main.getActionBar().getNavigationMode());
	}

	/**
	 * Builds a program from its start minute of the day and its length in minutes, stored as text.
	 */
	private static Program program(int startMinute, int minutes) {
		Program program = new Program();
		program.hourStartMin = startMinute;
		program.duration = String.valueOf(minutes);
		return program;
	}

	private static DayData day(Program... programs) {
		DayData day = new DayData();
		day.programList.addAll(Arrays.asList(programs));
		return day;
	}

	/**
	 * Channel 1's second program runs from 30 minutes ago to 30 minutes ahead, so it is on air and
	 * page 1 opens. In channel 2 nothing is on air, and the next program is page 2. Channel 3 has
	 * only finished programs, and page 0 opens.
	 */
	@Test
	public void schedulePagerOpensAtTheProgramOnAirOrNextAndItsArrowsStopAtTheEnds() throws Exception {
		startServer("stubs/tv-data.tsv");
		launch();
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		Map<String, DayData> today = BridelioManager.getInstance().getDayAdapterMap();
		today.put("1", day(program(minute - 120, 60), program(minute - 30, 60), program(minute + 30, 60)));
		today.put("2", day(program(minute - 120, 60), program(minute - 60, 30), program(minute + 30, 60)));
		today.put("3", day(program(minute - 120, 60), program(minute - 60, 30)));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		runUntil(() -> main.findViewById(R.id.pager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		View left = main.findViewById(R.id.arrow_left_container);
		View right = main.findViewById(R.id.arrow_right_container);
		// From page 1 a right click reaches the last page and hides the right arrow. A further
		// click is ignored and leaves the page at 2.
		right.performClick();
		scrollFrame(main.findViewById(R.id.pager));
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, right.getVisibility());
		right.performClick();
		assertEquals(2, pager.getCurrentItem());
		left.performClick();
		scrollFrame(main.findViewById(R.id.pager));
		assertEquals(View.VISIBLE, right.getVisibility());
		// Two left clicks go back to page 0, where the left arrow is hidden.
		left.performClick();
		scrollFrame(main.findViewById(R.id.pager));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, left.getVisibility());

		// Switching tabs rebuilds the pager, and each channel opens at its own program.
		selectTab(1);
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		selectTab(2);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	/**
	 * Collects every TextView's text in depth-first view order, so each day header comes before
	 * that day's rows.
	 */
	private static void texts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Program rows are "start  name" with two spaces and headers have none, so a text without two
	 * spaces marks a new column. Column c must show the label for weekday (today + c) % 7; on a
	 * Saturday (6), column 2 shows day 1.
	 */
	private static void assertWeek(View table, Context context) {
		List<String> texts = new ArrayList<String>();
		texts(table, texts);
		int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		int column = 0;
		for (int i = 0; i < texts.size(); i++) {
			if (!texts.get(i).contains("  ")) {
				assertEquals(context.getString(BridelioManager.getInstance().getDayLabelMap().get((weekday + column) % 7)), texts.get(i));
				column++;
			}
		}
		assertEquals(7, column);
		// Index 0 is today's header, so indices 1 and 2 are today's first two programs.
		assertEquals("12:00 AM  Morning News", texts.get(1));
		assertEquals("12:30 AM  Family Kitchen", texts.get(2));
	}

	@Test
	public void weekGridShowsTheChannelsSevenDaysWithTheirPrograms() throws Exception {
		openMainScreen();
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.grid_container);
		// The grid is added to grid_container later, so the test waits for a child.
		runUntil(() -> grid.getChildCount() > 0);
		assertTrue(grid.getChildAt(0) instanceof TVTableLayout);
		assertWeek(grid.getChildAt(0), main);
	}

	@Test
	public void scheduleAreaOpensFullScheduleOfTheChannelAndBackShowsThePreview() throws Exception {
		openMainScreen();
		View resizable = main.findViewById(R.id.resizable_container);
		touch(resizable, MotionEvent.ACTION_DOWN, 100, 100, 0);
		// A tap with no movement also starts the video and hides the preview.
		touch(resizable, MotionEvent.ACTION_UP, 100, 100, 50);
		assertEquals(View.GONE, main.findViewById(R.id.preVideoView).getVisibility());

		main.findViewById(R.id.shedule_area).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GridTVActivity.class.getName(), intent.getComponent().getClassName());
		// The full schedule opens for the selected tab, index 0 here.
		assertEquals(0, intent.getIntExtra(MainActivity.TAB_INDEX, -1));
		GridTVActivity gridScreen = Robolectric.buildActivity(GridTVActivity.class, intent).setup().get();
		View table = ((ViewGroup) gridScreen.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(table instanceof TVTableLayout);
		assertWeek(table, gridScreen);

		gridScreen.onBackPressed();
		assertTrue(gridScreen.isFinishing());
		// Pausing and resuming the main screen brings the preview back after returning from the
		// grid.
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.preVideoView).getVisibility());
	}

	/**
	 * Back while the video is shown closes the screen and empties the day's programs in the
	 * manager.
	 */
	@Test
	public void backWithTheVideoShownResetsTheDataAndCloses() throws Exception {
		openMainScreen();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(BridelioManager.getInstance().getDayAdapterMap().get("1").programList.isEmpty());
	}

	/**
	 * VideoView has no getter for its controller, so the private "mMediaController" field is read
	 * by reflection.
	 */
	private static Object controllerOf(View videoView) throws Exception {
		Field field = VideoView.class.getDeclaredField("mMediaController");
		field.setAccessible(true);
		return field.get(videoView);
	}

	/**
	 * Copies the current configuration and changes only the orientation, then idles a second so
	 * posted layout work runs.
	 */
	private void rotate(int orientation) {
		Configuration config = new Configuration(main.getResources().getConfiguration());
		config.orientation = orientation;
		controller.configurationChange(config);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void rotationIsRefusedWithThePreviewAndLandscapeThenGivesTheVideoTheScreen() throws Exception {
		openMainScreen();
		selectTab(2);
		rotate(Configuration.ORIENTATION_LANDSCAPE);
		// With the preview still shown, landscape is refused by forcing portrait, and the action
		// bar stays.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertTrue(main.getActionBar().isShowing());

		View resizable = main.findViewById(R.id.resizable_container);
		touch(resizable, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(resizable, MotionEvent.ACTION_UP, 100, 100, 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controllerOf(main.findViewById(R.id.videoView)) instanceof MyMediaController);
		// Saved before rotating, so the return to portrait can be checked against it.
		int portraitHeight = resizable.getLayoutParams().height;
		rotate(Configuration.ORIENTATION_LANDSCAPE);
		assertFalse(main.getActionBar().isShowing());
		// While playing, landscape hides the action bar, gives the player the whole screen and
		// swaps in the stock controller.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, resizable.getLayoutParams().height);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, resizable.getLayoutParams().width);
		assertEquals(MediaController.class, controllerOf(main.findViewById(R.id.videoView)).getClass());
		rotate(Configuration.ORIENTATION_PORTRAIT);
		assertTrue(main.getActionBar().isShowing());
		assertEquals(portraitHeight, resizable.getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void inLandscapeAnyTouchPlaysWithTheStockController() throws Exception {
		openMainScreen();
		selectTab(3);
		View resizable = main.findViewById(R.id.resizable_container);
		touch(resizable, MotionEvent.ACTION_DOWN, 10, 10, 0);
		assertEquals(View.GONE, main.findViewById(R.id.preVideoView).getVisibility());
		assertEquals(MediaController.class, controllerOf(main.findViewById(R.id.videoView)).getClass());
		assertEquals("http://cdn.tv-service.example/channel_four/playlist.m3u8",
				video(main).getVideoURIString());
		// A phone started in landscape is narrow: two heights of the bar, as read at the start.
		View container = main.findViewById(R.id.fragment_container);
		// The action bar size is read from the theme before rotating. After rotation the
		// container's top margin is expected at twice that height.
		TypedArray bar = main.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		rotate(Configuration.ORIENTATION_PORTRAIT);
		assertEquals(2 * (int) bar.getDimension(0, 0), ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);
	}
}
