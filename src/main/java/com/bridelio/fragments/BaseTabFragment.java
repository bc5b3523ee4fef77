/*
 * Shows one channel's tab: a resizable video area above a program schedule, with each fading as
 * the view is dragged between them. The host activity must implement OnGridListener, and the
 * arguments read in onCreate must be set by a subclass's newInstance. onCreateView measures the
 * screen and builds the channel's table layout on a background thread, attaching it on the UI
 * thread. It then sets up the ResizableView with this fragment as delegate and opens a pager of
 * the day's programs at the one airing now. Delegate callbacks drive the two containers' alphas,
 * tab-bar visibility and Analytics screen views.
 */
package com.bridelio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelio.R;
import com.bridelio.manager.BridelioManager;
import com.bridelio.model.DayData;
import com.bridelio.model.Program;
import com.bridelio.view.FunoonTVTableLayout;
import com.bridelio.view.GhanAwiTVTableLayout;
import com.bridelio.view.PlusTableLayout;
import com.bridelio.view.ResizableView;
import com.bridelio.view.ResizableViewDelegate;
import com.bridelio.view.SchedulePageAdapter;
import com.bridelio.view.TVTableLayout;
import com.bridelio.view.TableMainLayout;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class BaseTabFragment extends Fragment implements ResizableViewDelegate {

	/**
	 * Argument keys written by each subclass's newInstance and read back in onCreate.
	 */
	public static final String CHANNEL_ID = "CHANNEL_ID";
	public static final String ON_PORTRAIT = "ON_PORTRAIT";
	public static final String PROMOTION_PATH = "PROMOTION_PATH";
	public static final String VIDEO_PATH = "VIDEO_PATH";

	protected RelativeLayout grid_container;
	private ResizableView resizableView;
	private DisplayMetrics metrics;
	private String channelId;
	/**
	 * Orientation used for the table dimensions. It is set from the arguments in onCreate and
	 * again by onPortrait and onLandscape.
	 */
	private boolean onPortrait = true;
	private OnGridListener listener;
	/**
	 * Set by setScreenDimensions and passed to buildMainLayout in the background build.
	 */
	private int tableHeight;
	private int tableWidth;
	/**
	 * Application context set in onCreateView. getTalbleLayout and trackScreen use it, so neither
	 * works before the view is created.
	 */
	protected Context ctx;
	protected BridelioManager manager = BridelioManager.getInstance();
	private String promotionPath;
	private LinearLayout video_back_container;
	private ProgressBar loading;

	private RelativeLayout arrow_left_container;
	private RelativeLayout arrow_right_container;

	private RelativeLayout shedule_area;

	private ViewPager viewPager;
	private PagerAdapter adapter;
	private DayData dayAdapterData;
	private String videoPath;
	private RelativeLayout sheduleNoShowsContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null here, so the fragment has to be created through a
		// subclass's newInstance or be given the same four keys.
		channelId = this.getArguments().getString(CHANNEL_ID);
		onPortrait = this.getArguments().getBoolean(ON_PORTRAIT);
		promotionPath = this.getArguments().getString(PROMOTION_PATH);
		videoPath = this.getArguments().getString(VIDEO_PATH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ctx = getActivity().getApplicationContext();
		View root = inflater.inflate(R.layout.fragment_layout, container,
				false);

		loading = (ProgressBar) root.findViewById(R.id.loading);
		grid_container = (RelativeLayout) root
				.findViewById(R.id.grid_container);
		video_back_container = (LinearLayout) root
				.findViewById(R.id.video_back_container);

		// Dimensions must be known before the table build below reads tableWidth and tableHeight.
		if (onPortrait) {
			onConfigurationnPortrait();
		} else {
			onConfigurationLandscape();
		}

		final TableMainLayout tl = getTalbleLayout(channelId);

		// The table is built off the UI thread, and only onPostExecute, which runs on the UI
		// thread, attaches it to grid_container, replacing any earlier table.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				TableMainLayout tp = (TableMainLayout) params[0];
				tp.buildMainLayout(tableWidth, tableHeight);
				return tp;
			}

			@Override
			protected void onPostExecute(Object data) {
				grid_container.removeAllViews();
				grid_container.addView((TableMainLayout) data);
			}
		}.execute(tl);

		resizableView = (ResizableView) root
				.findViewById(R.id.resizable_container);
		resizableView.buildLayout(getActivity(), metrics, promotionPath,
				videoPath, onPortrait, loading);
		// From here on, the ResizableView reports drags and size changes back through this
		// fragment's ResizableViewDelegate methods.
		resizableView.delegate = this;

		shedule_area = (RelativeLayout) root.findViewById(R.id.shedule_area);
		// The layout may not contain a schedule area, so the tap listener is set only when the
		// view is found.
		if (shedule_area != null) {
			shedule_area.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onGridTouched();
				}
			});
		}

		/* force fragment alphas */
		video_back_container.setAlpha(1);
		grid_container.setAlpha(0);

		// create grid view
		buildScheduleGrid(root);

		return root;
	}

	public boolean isVideoHidden() {
		return resizableView.isVideoHidden();
	}

	public boolean isPreviewVisible() {
			return resizableView.isPreviewVisible();
	}

	@Override
	public void resetConfiguration() {
		listener.resetConfiguration();
	}

	public void skipZeDoAd() {

	}

	/**
	 * Does nothing when called before onCreateView has set resizableView.
	 */
	public void finshTasks() {
		if (resizableView != null) {
			resizableView.finshTasks();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnGridListener, or attaching throws ClassCastException.
		// Every grid, animation, reset and tab-bar callback goes through listener.
		if (activity instanceof OnGridListener) {
			listener = (OnGridListener) activity;
		} else {
			throw new ClassCastException(
					activity.toString()
							+ " must implemenet TabFragment.On");
		}
	}

	/**
	 * Recomputes metrics first, so resizableView.onPortrait receives the new display size.
	 */
	public void onPortrait() {

		onConfigurationnPortrait();

		resizableView.onPortrait(metrics);
	}

	public void onLandscape() {

		onConfigurationLandscape();

		resizableView.onLandscape();

	}

	/**
	 * Picks the table class by comparing the id with the manager's channel ids. Any other id gets
	 * FunoonTVTableLayout, and a null id throws at equals.
	 */
	private TableMainLayout getTalbleLayout(String channeld) {

		if (channeld.equals(BridelioManager.BRIDELIO_TV_CHANNEL_ID)) {
			return new TVTableLayout(ctx);
		} else if (channeld.equals(BridelioManager.BRIDELIO_PLUS_CHANNEL_ID)) {
			return new PlusTableLayout(ctx);
		} else if (channeld.equals(BridelioManager.GHAN_AWI_CHANNEL_ID)) {
			return new GhanAwiTVTableLayout(ctx);
		} else {
			return new FunoonTVTableLayout(ctx);
		}

	}

	private void onConfigurationnPortrait() {
		onPortrait = true;

		/* update screen dimensions */
		setScreenDimensions();

	}

	private void onConfigurationLandscape() {
		onPortrait = false;

		/* update screen dimensions */
		setScreenDimensions();

	}

	/**
	 * New metrics are read on each call. In landscape, width and height are swapped, so a display
	 * reporting 1920x1080 gives tableWidth 1080 and tableHeight 1920.
	 */
	private void setScreenDimensions() {

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		if (onPortrait) {

			tableWidth = metrics.widthPixels;
			tableHeight = metrics.heightPixels;
		} else {

			tableWidth = metrics.heightPixels;
			tableHeight = metrics.widthPixels;
		}
	}

	// ///////////////////////////////////////////////////////////
	// ########################### Adapter #####################
	// ///////////////////////////////////////////////////////////
	private void buildScheduleGrid(View view) {

		this.arrow_left_container = (RelativeLayout) view
				.findViewById(R.id.arrow_left_container);
		this.arrow_right_container = (RelativeLayout) view
				.findViewById(R.id.arrow_right_container);

		this.viewPager = (ViewPager) view.findViewById(R.id.pager);
		this.sheduleNoShowsContainer = (RelativeLayout) view
				.findViewById(R.id.shedule_no_shows_container);

		TextView noShowsText = (TextView) view
				.findViewById(R.id.shedule_no_shows_text);

		// Expects the manager's map to hold DayData for this channel id.
		dayAdapterData = manager.getDayAdapterMap().get(
				channelId);

		// With no programs, the pager and both arrows are hidden and only the no-shows message
		// shows; no adapter or listeners are set up.
		if (dayAdapterData.programList.isEmpty()) {

			this.sheduleNoShowsContainer.setVisibility(View.VISIBLE);
			this.arrow_left_container.setVisibility(View.GONE);
			this.arrow_right_container.setVisibility(View.GONE);
			this.viewPager.setVisibility(View.GONE);

		} else {
			this.sheduleNoShowsContainer.setVisibility(View.GONE);
			this.viewPager.setVisibility(View.VISIBLE);

			adapter = new SchedulePageAdapter(getActivity()
					.getApplicationContext(), dayAdapterData);
			viewPager.setAdapter(adapter);

			viewPager
					.setCurrentItem(setCurrentItemByActualHour(dayAdapterData));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int index) {

				}

				// index is the first visible page while scrolling. The left arrow hides on page 0
				// and the right arrow on the last page, e.g. page 4 of 5.
				@Override
				public void onPageScrolled(int index, float arg1, int arg2) {
					if (index != 0) {
						arrow_left_container.setVisibility(View.VISIBLE);
					} else {
						arrow_left_container.setVisibility(View.INVISIBLE);
					}
					

					if (index != dayAdapterData.programList.size() - 1) {
						arrow_right_container.setVisibility(View.VISIBLE);

					} else {
						arrow_right_container.setVisibility(View.INVISIBLE);
					}
					

				}

				@Override
				public void onPageSelected(int arg0) {

				}
			});

			arrow_left_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Moves one page back unless already on the first page, where it only hides
					// the arrow.
					if (viewPager.getCurrentItem() != 0) {
						arrow_left_container.setVisibility(View.VISIBLE);
						viewPager.setCurrentItem(
								viewPager.getCurrentItem() - 1);
					} else {
						arrow_left_container.setVisibility(View.INVISIBLE);
					}

				}
			});

			arrow_right_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (viewPager.getCurrentItem() != dayAdapterData.programList
							.size() - 1) {
						arrow_right_container.setVisibility(View.VISIBLE);
						viewPager.setCurrentItem(
								viewPager.getCurrentItem() + 1);
					} else {
						arrow_right_container.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Returns the index of the first program, in list order, that is on air now or starts later.
	 * If none matches, or any parsing step throws, it returns 0.
	 */
	private int setCurrentItemByActualHour(DayData dayAdapterData) {

		int hourPosition;
		int iHour;
		int iMin;
		int position = 0;

		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					new Locale("en"));
			df.setTimeZone(TimeZone.getDefault());

			Date today = Calendar.getInstance().getTime();
			// Takes the time part of the formatted date and drops the seconds, e.g. "14:35:07"
			// becomes "14:35", giving hourPosition 14*60+35 = 875 minutes since midnight.
			String hh = df.format(today).split(" ")[1];
			String hhData = hh.substring(0, hh.lastIndexOf(":")).trim();

			iHour = Integer.valueOf(hhData.split(":")[0]);
			iMin = Integer.valueOf(hhData.split(":")[1]);

			hourPosition = iHour * 60 + iMin;

			List<Program> listPrograms = dayAdapterData.programList;

			for (int i = 0; i < listPrograms.size(); i++) {
				Program program = listPrograms.get(i);

				int programStart = program.hourStartHour * 60
						+ program.hourStartMin;
				int programEnd = programStart
						+ Integer.valueOf(program.duration);

				// Example: with programs at 13:00 for 60 minutes and 14:00 for 90 minutes, 875
				// falls in 840 to 930, so index 1 is chosen. At 12:00 (720), index 0 is chosen
				// because it starts later.
				if ((hourPosition >= programStart && hourPosition < programEnd)
						|| (hourPosition < programStart)) {
					position = i;
					break;
				}

			}
		} catch (Exception e) {
			position = 0;
		}

		return position;

	}

	// ///////////////////////////////////////////////////////////
	// ########################### /Adapter #####################
	// ///////////////////////////////////////////////////////////

	@Override
	public void setupFinish(ResizableView view) {

	}

	@Override
	public void hasMovedTheResizableView(float y, float fromY, float toY) {
		setViewsAlpha(y, fromY, toY);
	}

	@Override
	public void moveUpAnimationFragment() {
		listener.moveUpAnimationFragment();
	}

	@Override
	public void moveDownAnimationFragment() {
		listener.moveDownAnimationFragment();
	}

	/**
	 * At or below fromY the video is fully shown; at or beyond toY the schedule is, and each call
	 * at either limit sends a screen view. Between the limits both alphas come from y/toY, clamped
	 * to 0..1, e.g. y 200 with toY 800 gives video 0.75 and grid 0.25.
	 */
	private void setViewsAlpha(float y, float fromY, float toY) {
		float alpha;
		if (y <= fromY) {
			video_back_container.setAlpha(1);
			video_back_container.setVisibility(View.VISIBLE);
			grid_container.setAlpha(0);

			/* track screen */
			trackScreen("Home");

		} else if (y >= toY) {

			video_back_container.setAlpha(0);
			video_back_container.setVisibility(View.GONE);
			grid_container.setAlpha(1);

			/* track screen */
			trackScreen("Schedule");

		} else {

			/* calculate pullout alpha */
			alpha = 1 - (y / toY);
			if (alpha <= 0f) {
				alpha = 0;
			} else if (alpha >= 1f) {
				alpha = 1;
			}
			video_back_container.setAlpha(alpha);

			/* calculate pullup alpha */
			alpha = (y / toY);
			if (alpha >= 1f) {
				alpha = 1;
			} else if (alpha <= 0f) {
				alpha = 0;
			}
			grid_container.setAlpha(alpha);
		}

	}

	/**
	 * Sets the end states once an animation settles. They match the limits in setViewsAlpha and
	 * also show or hide the action bar tabs.
	 */
	@Override
	public void hasFinishedMaximizeView() {
		video_back_container.setAlpha(1.0f);
		video_back_container.setVisibility(View.VISIBLE);
		grid_container.setAlpha(0.0f);
		listener.setBarTabVisibility(true);

		/* track screen */
		trackScreen("Home");
	}

	@Override
	public void hasFinishedMinimizeView() {

		video_back_container.setAlpha(0.0f);
		video_back_container.setVisibility(View.GONE);
		grid_container.setAlpha(1.0f);
		listener.setBarTabVisibility(false);

		/* track screen */
		trackScreen("Schedule");
	}

	@Override
	public void hideActionBarTabs() {
		listener.setBarTabVisibility(false);
	}

	@Override
	public void showActionBarTabs() {
		listener.setBarTabVisibility(true);
	}

	/**
	 * Alphas are set to the video state before the ResizableView animates, so the grid stays
	 * transparent while maximizing.
	 */
	public void maximizeVideo() {
		video_back_container.setAlpha(1);
		video_back_container.setVisibility(View.VISIBLE);
		grid_container.setAlpha(0);

		resizableView.maximizeVideo();
	}

	@Override
	public boolean isVideoOnTop() {
		return resizableView.isOnTop();
	}

	@Override
	public void resetVideo() {
		if (resizableView != null) {
			resizableView.resetVideo();
		}
	}

	@Override
	public void showVideo() {
		if (resizableView != null) {
			resizableView.showVideo();
		}
	}

	public void showPreVideo() {
		if (resizableView != null) {
			resizableView.showPreVideo();
		}
	}

	public void showPreVideo(boolean b) {
		if (resizableView != null) {
			resizableView.showPreVideo(b);
		}
	}

	// ///////////////////////////////////////////////////////
	// interfaces for callback
	// ///////////////////////////////////////////////////////
	public interface OnGridListener {

		/**
		 * Callbacks the host activity implements. The fragment forwards drag animations,
		 * configuration resets, tab-bar visibility and schedule taps through them.
		 */
		void moveUpAnimationFragment();

		void moveDownAnimationFragment();

		void resetConfiguration();

		void setBarTabVisibility(boolean showTabs);

		void onGridTouched();
	}

	/**
	 * Uses ctx, so it must not run before onCreateView. The screen name field is cleared and then
	 * set before an app view hit is sent.
	 */
	private void trackScreen(String screenName) {
		Tracker easyTracker = EasyTracker.getInstance(ctx);
		easyTracker.set("&cd", null);
		easyTracker.set("&cd", screenName);
		easyTracker.send(MapBuilder.createAppView().build());
	}

}
