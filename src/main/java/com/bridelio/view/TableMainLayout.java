package com.bridelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridelio.manager.BridelioManager;
import com.bridelio.model.DayData;
import com.bridelio.model.Program;

import java.util.List;

/**
 * The week grid of one channel: a column a day, headed by the day's name, with the day's programs
 * under it by start time and name. Subclasses name the channel.
 */
public abstract class TableMainLayout extends RelativeLayout {

	public TableMainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TableMainLayout(Context context) {
		super(context);
	}

	public abstract String getChannelId();

	/**
	 * Builds the grid before the view is attached, so it may run off the UI thread. A column takes
	 * a third of the width; the days scroll sideways and the programs down.
	 */
	public void buildMainLayout(int width, int height) {
		BridelioManager manager = BridelioManager.getInstance();
		List<DayData> days = manager.getScheduleListByChannel(getChannelId());
		int columnWidth = width / 3;

		LinearLayout columns = new LinearLayout(getContext());
		columns.setOrientation(LinearLayout.HORIZONTAL);
		for (DayData day : days) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			TextView header = new TextView(getContext());
			header.setText(manager.getDayLabelMap().get(day.dayIndex));
			column.addView(header);
			for (Program program : day.programList) {
				TextView row = new TextView(getContext());
				row.setText(program.getStartTime() + "  " + program.getName());
				column.addView(row);
			}
			columns.addView(column, new LinearLayout.LayoutParams(columnWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		HorizontalScrollView daysScroll = new HorizontalScrollView(getContext());
		daysScroll.addView(columns);
		ScrollView programsScroll = new ScrollView(getContext());
		programsScroll.addView(daysScroll);
		addView(programsScroll, new RelativeLayout.LayoutParams(width, height));
	}
}
