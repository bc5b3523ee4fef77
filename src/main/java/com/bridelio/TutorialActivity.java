/*
 * Shows a swipeable four-page tutorial in Arabic or English and leaves once it is finished or
 * skipped. onCreate picks the images and header from the current locale, binds them to the pager
 * and dot indicator, and wires the buttons. Scrolling refreshes the button labels through
 * setLabelsforButtons. Both buttons end in loadMain, which marks the tutorial as shown and then
 * either opens MainActivity or simply finishes back to the caller. The lifecycle methods report
 * the screen to Google Analytics, and onStop also saves an elapsed load time.
 */
package com.bridelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridelio.helper.LocaleHelper;
import com.bridelio.helper.Storage;
import com.bridelio.view.TutorialAdapter;
import com.bridelio.view.TutorialCirclePagerIndicator;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

public class TutorialActivity extends Activity {

	/**
	 * Intent extra key. When its boolean is true the tutorial finishes back to the caller instead
	 * of opening MainActivity, and the buttons read "done" and "go back".
	 */
	public static final String kPreviousActivityKey = "PreviousActivityKey";

	private Storage storage = Storage.getInstance();
	private TutorialAdapter mAdapter;

	private ViewPager imagePager;
	private TextView text_title;
	private Button skip_button;
	private Button next_button;
	private RelativeLayout tutor_header_ar;
	private RelativeLayout tutor_header_en;
	
	/**
	 * Array order is the page order in the pager. Both arrays hold four entries, so imgArraySize
	 * is 4 whichever locale is chosen.
	 */
	private int [] imgArray_ar = new int [] {
														R.drawable.tutor_step1_ar, 
														R.drawable.tutor_step4_ar,
														R.drawable.tutor_step2_ar,
														R.drawable.tutor_step3_ar
														};
	
	
	private int [] imgArray_en = new int [] {
														R.drawable.tutor_step1_en, 
														R.drawable.tutor_step4_en,
														R.drawable.tutor_step2_en,
														R.drawable.tutor_step3_en
														};
	
	private int imgArraySize = 0;
	
	/**
	 * Stays false unless the intent carries kPreviousActivityKey set to true; a missing extra also
	 * reads as false.
	 */
	private boolean backToPreviousActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tutorial);

		// get info passed from previous activity
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			backToPreviousActivity = extras.getBoolean(kPreviousActivityKey);
		}

		// get the custom font
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/br.ttf");

		// Welcome text
		TextView tutor_welcome = (TextView) findViewById(R.id.tutor_welcome);
		tutor_welcome.setTypeface(font);

		// Text title
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setTypeface(font);
		tutor_header_ar = (RelativeLayout) findViewById(R.id.tutor_header_ar);
		tutor_header_en = (RelativeLayout) findViewById(R.id.tutor_header_en);
		
		Locale locale = LocaleHelper.getInstance().getLocale();
		
		String lang = locale.getLanguage();
		
		// Any language other than Arabic gets the English images and header.
		if (lang.equals("ar")){
			tutor_header_ar.setVisibility(View.VISIBLE);
			tutor_header_en.setVisibility(View.GONE);			
			mAdapter  = new TutorialAdapter(getApplicationContext(), imgArray_ar);	
			imgArraySize = imgArray_ar.length;
		}
		else{
			tutor_header_ar.setVisibility(View.GONE);
			tutor_header_en.setVisibility(View.VISIBLE);
			mAdapter = new TutorialAdapter(getApplicationContext(), imgArray_en);	
			imgArraySize = imgArray_en.length;
		}
		

		imagePager = (ViewPager) findViewById(R.id.viewpager);
		imagePager.setAdapter(mAdapter);

		// dots pager
		TutorialCirclePagerIndicator page_indicator = (TutorialCirclePagerIndicator) findViewById(R.id.page_indicator);
		page_indicator.setViewPager(imagePager);
		// Labels are recomputed on every scroll callback from the pager's current item, so they
		// follow both swipes and the next button.
		page_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				setLabelsforButtons(imgArraySize);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});

		// Buttons 
		font = Typeface.createFromAsset(getAssets(), "fonts/manteka.ttf");
		skip_button = (Button) findViewById(R.id.skip_button);
		next_button = (Button) findViewById(R.id.next_button);

		skip_button.setTypeface(font);
		next_button.setTypeface(font);

		skip_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMain();
			}
		});

		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the last page (index 3 of 4) the button ends the tutorial; on an earlier page
				// it moves one page on, e.g. from 1 to 2.
				if (imagePager.getCurrentItem() == imgArraySize - 1) {
					loadMain();
				} else {
					imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);					
				}
			}
		});
		
	}

	/**
	 * Saves the "showed" flag before leaving so the tutorial counts as seen. MainActivity is
	 * started only when not returning to a caller, and finish() closes this screen in both cases.
	 */
	private void loadMain() {
		storage.putPreferencesBoolean("showed", true);
		
		if (!backToPreviousActivity) {
			Intent intent = new Intent(TutorialActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
		finish();
		
	}

	/**
	 * On the last page the next button becomes "done" or "start" in the app blue; otherwise it
	 * reads "next" in black. The skip button becomes "go back" only when returning to a caller,
	 * and it keeps that text afterwards.
	 */
	private void setLabelsforButtons(int size) {
		
		// current item is the last one
		if (imagePager.getCurrentItem() == size - 1) {
			
			if (backToPreviousActivity) {
				next_button.setText(R.string.tutor_button_done);
			} else {
				next_button.setText(getResources().getString(R.string.tutor_button_start));
			}
			next_button.setTextColor(getResources().getColor(R.color.app_blue));
		} else {
			if (backToPreviousActivity) {
				skip_button.setText(R.string.tutor_button_go_back);
			}

			next_button.setText(getResources().getString(R.string.tutor_button_next));
			next_button.setTextColor(getResources().getColor(R.color.app_black));
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		Tracker easyTracker = EasyTracker.getInstance(this);

		easyTracker.set("&cd", null);
		// Sets the Analytics screen name field ("&cd") to this screen before the app view hit is
		// sent.
		easyTracker.set("&cd", "How it works");

		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		// Stores the milliseconds since the storage start time as "loadTime", taken when this
		// screen stops, before analytics is told the activity stopped.
		storage.putPreferencesLong("loadTime", System.currentTimeMillis() - storage.getStartTime());
		
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

}
