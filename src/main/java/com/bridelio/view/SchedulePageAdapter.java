/*
 * Supplies a ViewPager with one page per program in the given DayData, inflating a schedule item
 * layout and filling it with the program's name, synopsis and a description line. The synopsis
 * goes into one of two text views, chosen by the language of the locale held by LocaleHelper, and
 * the other view is hidden. The adapter itself adds each page to the pager container and removes
 * it again.
 */
package com.bridelio.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelio.R;
import com.bridelio.helper.LocaleHelper;
import com.bridelio.model.DayData;
import com.bridelio.model.Program;

import java.util.Locale;

public class SchedulePageAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Source of every page; both the page count and each page's content come from its programList.
	 */
	private DayData dayAdapterData;

	public SchedulePageAdapter(Context context, DayData dayAdapterData) {
		super();
		this.context = context;
		this.dayAdapterData = dayAdapterData;
	}

	@Override
	public int getCount() {
		return dayAdapterData.programList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The inflated view is also the key object that instantiateItem returns, so a page matches
		// only its own view.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.schedule_pager_item,
				container, false);
		TextView txtDay = (TextView) itemView.findViewById(R.id.txt_day);
		TextView txtName = (TextView) itemView.findViewById(R.id.txt_name);
		TextView txtSynopsis_ar = (TextView) itemView.findViewById(R.id.txt_synopsis_ar);
		TextView txtSynopsis_en = (TextView) itemView.findViewById(R.id.txt_synopsis_en);
		TextView txtDescription = (TextView) itemView
				.findViewById(R.id.txt_description);

		// The position runs from 0 to getCount() minus one, so it always indexes the same list
		// that sets the count.
		Program program = dayAdapterData.programList.get(position);
		txtName.setText(program.getName());
		Locale locale = LocaleHelper.getInstance().getLocale();
		// Only the language code "ar" selects the Arabic view; any other locale, such as "en" or
		// "fr", shows the English one.
		if(locale.getLanguage().equals("ar"))
		{
			txtSynopsis_ar.setVisibility(View.VISIBLE);
			txtSynopsis_en.setVisibility(View.GONE);
			txtSynopsis_ar.setText(program.getSynopsis());
		}else
		{
			txtSynopsis_ar.setVisibility(View.GONE);
			txtSynopsis_en.setVisibility(View.VISIBLE);
			txtSynopsis_en.setText(program.getSynopsis());	
		}
		// A description of "Morning Show" and a range time of "8:00-9:00" give "Morning Show -
		// 8:00-9:00".
		txtDescription.setText(program.getScheduleDescription() + " - " + program.getRangeTime());

		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

}
