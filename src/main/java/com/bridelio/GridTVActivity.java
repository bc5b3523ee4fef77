/*
 * Shows one channel's full week as a grid sized to the screen, and reports the screen's start and
 * stop to analytics. onCreate picks the grid from the tab index in the intent, builds it from the
 * display size and only then makes it the content view.
 */
package com.bridelio;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.bridelio.view.FunoonTVTableLayout;
import com.bridelio.view.GhanAwiTVTableLayout;
import com.bridelio.view.PlusTableLayout;
import com.bridelio.view.TVTableLayout;
import com.bridelio.view.TableMainLayout;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * The whole week of the channel whose tab index MainActivity passes as TAB_INDEX. Back returns to
 * the main screen.
 */
public class GridTVActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, so it falls to the default branch like an explicit 0 and
		// shows TVTableLayout.
		int index = getIntent().getIntExtra(MainActivity.TAB_INDEX, 0);
		TableMainLayout table;
		switch (index) {
		case 1:
			table = new PlusTableLayout(this);
			break;
		case 2:
			table = new GhanAwiTVTableLayout(this);
			break;
		case 3:
			table = new FunoonTVTableLayout(this);
			break;
		default:
			table = new TVTableLayout(this);
			break;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		// The full display size is passed on, so each day column gets a third of the screen width.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		table.buildMainLayout(metrics.widthPixels, metrics.heightPixels);
		setContentView(table);
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		// Analytics is told of the stop before the superclass handling runs, mirroring onStart,
		// where the superclass runs first.
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}
}
