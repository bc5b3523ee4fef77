package com.bridelio;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

/**
 * Base of the tabbed screens: keeps the action bar, reports analytics and shows the selected
 * channel's logo as the action bar icon.
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Action bar icons by tab index, in the tab order of MainActivity.
	 */
	private static final int[] CHANNEL_ICONS = new int[] {
			R.drawable.bridelio_tv_logo,
			R.drawable.bridelio_plus_logo,
			R.drawable.ghanawi_tv_logo,
			R.drawable.funoon_tv_logo };

	protected ActionBar bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bar = getActionBar();
	}

	/**
	 * Lets the current screen stop its running work.
	 */
	public abstract void finishTask();

	public void selectActionBarIcon(int index) {
		bar.setIcon(CHANNEL_ICONS[index]);
	}

	public void trackEvent(String category, String action, String label) {
		EasyTracker.getInstance(this).send(MapBuilder
				.createEvent(category, action, label, null)
				.build());
	}

	public void trackError(Throwable t) {
		EasyTracker.getInstance(this).send(MapBuilder
				.createException(new StandardExceptionParser(this, null)
						.getDescription(Thread.currentThread().getName(), t), false)
				.build());
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
}
