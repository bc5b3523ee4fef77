/*
 * Shows a splash screen that loads channel schedules in the background while the channel logos
 * slide in, then slides them out and opens the next screen. onCreate prepares preferences and the
 * locale, starts the channel-list load and measures the logo views. Each finish callback starts
 * the next channel's load on a new AsyncTask, passing this activity along, so as the manager
 * reports back the loads run one after another. Timers posted to animationHandler drive both
 * animation phases on the main thread, and one of them sets readyToLoadApplication when the
 * slide-in is over. The last load's callback waits for that flag before the slide-out, after which
 * loadApplication opens either the tutorial on first run or the main screen.
 */
package com.bridelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridelio.helper.LocaleHelper;
import com.bridelio.helper.Storage;
import com.bridelio.manager.BridelioManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

public class SplashActivity extends Activity implements TaskInform{

	/**
	 * Used by the toast handler to reach resources; it is set in onCreate before any load is
	 * started.
	 */
	private Context ctx;
	private Storage storage = Storage.getInstance();
	private BridelioManager manager = BridelioManager.getInstance();
	private ImageView alw_tv;
	private ImageView out_alw_tv;
	private ImageView alw_plus;
	private ImageView out_alw_plus;
	private ImageView ghanawi_tv;
	private ImageView out_ghanawi_tv;
	private ImageView funoon_tv;
	private ImageView out_funoon_tv;
	/**
	 * Display width in pixels, read in loadViewsToAnimate; every slide distance and target
	 * position below is derived from it.
	 */
	private int width;
	/**
	 * Logo widths in pixels, each filled by that logo's first global-layout callback; they are 0
	 * until then.
	 */
	private int alwTvW;
	private int alwPlusW;
	private int ghanawiTvW;
	private int funoonTvW;
	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted to
	 * it, even from the short-lived helper threads below, runs on the main thread; onDestroy
	 * clears everything still pending on it.
	 */
	private Handler animationHandler=new Handler();
	/**
	 * Becomes true when the in_delay timer set by inAnimations fires, marking the end of the
	 * slide-in; the last load's callback waits for it.
	 */
	private Boolean readyToLoadApplication=false;
	private ProgressBar loading;
	/**
	 * Refers to this activity; the anonymous AsyncTasks use it because this inside them is the
	 * task, not the activity.
	 */
	private TaskInform inform;

	//Shows the connection error toast on the UI thread
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(ctx,ctx.getResources().getString(R.string.internet_error),Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		ctx=this;
		inform=this;
		// Must happen before onStart reads loadTime and before loadApplication reads the tutorial
		// flag, both through the same Storage instance.
		storage.init(getSharedPreferences("appPreferences",MODE_PRIVATE));
		
		loading=(ProgressBar)findViewById(R.id.loading);
		
		// Applies the saved language to the application resources, so strings looked up from here
		// on, such as the connection-error toast, use it.
		buildLocale();
		
		//Load channels data
		manager.setContext(ctx);
		// The manager receives this activity as its TaskInform; onFinishLoadChannelsTask is the
		// next link in the load chain.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				manager.buildChannelData(inform);
				return null;
			}
		}.execute();
		
		// Only registers layout listeners here; the logos start moving once funoon_tv has been
		// laid out.
		loadViewsToAnimate();
	}
	
	/**
	 * Each finish callback starts the next channel's load with the same day count, so one load
	 * follows the other in this order: channel list, Bridelio TV, Bridelio Plus, GhanAwi, then
	 * Funoon TV.
	 */
	@Override
	public void onFinishLoadChannelsTask(){
		//Load Bridelio Tv data
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				manager.buildData(BridelioManager.BRIDELIO_TV_CHANNEL_ID, BridelioManager.BRIDELIO_TOTAL_DAYS, inform);
				return null;
			}
		}.execute();
	}
	
	@Override
	public void onFinishAlwataTvTask(boolean showDelay){
		//Load Bridelio Plus data
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				manager.buildData(BridelioManager.BRIDELIO_PLUS_CHANNEL_ID, BridelioManager.BRIDELIO_TOTAL_DAYS, inform);
				return null;
			}
		}.execute();
	}
	
	@Override
	public void onFinishAlwataPlusTask(boolean showDelay){
		//Load GhanAwi data
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				manager.buildData(BridelioManager.GHAN_AWI_CHANNEL_ID, BridelioManager.BRIDELIO_TOTAL_DAYS, inform);
				return null;
			}
		}.execute();
	}
	
	@Override
	public void onFinishGhanAwiTask(boolean showDelay){
		//Load FunoonTv data
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				manager.buildData(BridelioManager.BRIDELIO_FUNOON_TV_CHANNEL_ID, BridelioManager.BRIDELIO_TOTAL_DAYS, inform);
				return null;
			}
		}.execute();
	}
	
	@Override
	public void onFinishFunnonTVTask(boolean showDelay){
		// The user left with Back while the data loaded: no slide-out and no next screen.
		if(isFinishing()){
			return;
		}
		// If the slide-in is still running, poll until it ends; otherwise go straight to the
		// one-second pause before the slide-out.
		if(!readyToLoadApplication){
			checkToLoadApplication();
		}else{
			delayOutAnimations();
		}
	}
	
	/**
	 * Re-checks the flag every 1000 ms by posting itself to animationHandler; the helper thread
	 * only posts, and the check runs on the main thread. Example: if the slide-in ends 2.5 s after
	 * the last load, the checks run at 1, 2 and 3 s and the third one sees true.
	 */
	private void checkToLoadApplication(){
		if(!readyToLoadApplication){
			//Wait until animation complete then leave splash
			new Thread(new Runnable() {
			    public void run() {
			    	animationHandler.postDelayed(new Runnable() {

			    		@Override
			    		public void run() {
			    			checkToLoadApplication();
			    		}

			    	} , 1000);
			    }
			  }).start();
		}else{
			delayOutAnimations();
		}	
	}
	
	/**
	 * Leaves the spinner up one more second, then hides it and starts the slide-out; the spinner
	 * was made visible by the in_delay timer.
	 */
	private void delayOutAnimations(){
		//Wait Some Time then animate
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			loading.setVisibility(View.GONE);
		    			outAnimations();
		    		}

		    	} , 1000);
		    }
		  }).start();
	}
	
	@Override
	public void trackError(Throwable t) {
		// getDescription is given the name of the thread that calls this method, which need not be
		// the thread that threw t.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder
			.createException(new StandardExceptionParser(SplashActivity.this, null) // Context and optional collection of package names
			                                                               // to be used in reporting the exception.
			      .getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
			                      t),  // The exception.
			             false) // False indicates a non-fatal exception
			.build());
	}

	@Override
	public void printCnxError() {
		// May be called from a background load; the empty message only triggers the toast, which
		// handler shows on the main thread.
		Message msgObj = handler.obtainMessage();
		handler.sendMessage(msgObj);
	}
	
	private void loadApplication() {
		// The flag is written before the tutorial starts, so the tutorial opens only on the first
		// launch that gets this far; finish() in both branches keeps Back from returning to the
		// splash.
		boolean tutorialHasBeenShown=storage.getBooleanPreferences("showed");
		if(tutorialHasBeenShown){
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
	        startActivity(intent);
	        finish();
		}else{
			storage.putPreferencesBoolean("showed", true);
			Intent intent = new Intent(SplashActivity.this, TutorialActivity.class);
	        startActivity(intent);
	        finish();
		}
	}
	
	private void buildLocale(){
		LocaleHelper localeHelper=LocaleHelper.getInstance();
		String language=localeHelper.getLanguage();
		
		//Check User Last Locale
		Locale locale;
		// With no saved language the resources keep the device configuration and only the helper's
		// stored locale is set.
		if(language==null){
			//No saved language: use the device default locale
			locale=Locale.getDefault();
			localeHelper.setLocale(locale);
		}else{
			// Changes the configuration of the application-wide resources, so later string lookups
			// anywhere in the app use the saved language.
			Resources res = getApplicationContext().getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(language);
			res.updateConfiguration(conf, dm);
			
			//Check if Locale has been set
			locale=localeHelper.getLocale();
			if(locale==null){
				// Filled only when empty, so a locale the helper already holds is kept even if it
				// differs from language.
				localeHelper.setLocale(conf.locale);
			}
		}
		//Reset Change Language To false
		localeHelper.setChangeLanguage(false);
	}
	
	//Analytics
	@Override
	public void onStart() {
	  super.onStart();
	  // The start time lives in the shared Storage and onStop turns it into loadTime, so the value
	  // reported here is from the previous visit. Example: started at 10000 ms and stopped at
	  // 13500 ms stores 3500, which is sent on the next onStart.
	  storage.setStartTime(System.currentTimeMillis());
	  long loadTime=storage.getLongPreferences("loadTime");
	  // A zero or negative value is not sent.
	  if (loadTime>0) {
		  //Report last load time
		  trackLoadTime(loadTime);
	  }
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  // Measured before activityStop and super.onStop, covering the whole span since the last
	  // onStart.
	  storage.putPreferencesLong("loadTime", (System.currentTimeMillis()-storage.getStartTime()));
	  EasyTracker.getInstance(this).activityStop(this);
	  super.onStop();
	}

	@Override
	public void onDestroy() {
	  // A Back during the splash: its pending animations and the start of the next screen go too.
	  animationHandler.removeCallbacksAndMessages(null);
	  super.onDestroy();
	}
	
	private void trackLoadTime(long deltaTime){
		Tracker easyTracker = EasyTracker.getInstance(this);

		// MapBuilder.createTiming() creates a new Map object containing the appropriate hit parameter
		easyTracker.send(MapBuilder
		    .createTiming("Application",  // Timing category
		    			   deltaTime,     // Timing interval (in milliseconds)
		                   "Load time",	// Timing name
		                   null)         // Timing label
		    .build());
	}
	
	private void loadViewsToAnimate(){
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Full display width in pixels, used both as the off-screen offset and to find the screen
		// centre.
		width=metrics.widthPixels;

		alw_tv=(ImageView)findViewById(R.id.alw_tv);
		alw_plus=(ImageView)findViewById(R.id.alw_plus);
		ghanawi_tv=(ImageView)findViewById(R.id.ghanawi_tv);
		funoon_tv=(ImageView)findViewById(R.id.funoon_tv);
		
		out_alw_tv=(ImageView)findViewById(R.id.out_alw_tv);
		out_alw_plus=(ImageView)findViewById(R.id.out_alw_plus);
		out_ghanawi_tv=(ImageView)findViewById(R.id.out_ghanawi_tv);
		out_funoon_tv=(ImageView)findViewById(R.id.out_funoon_tv);
		
		// Widths are 0 until layout, so each logo is measured in its first global-layout callback,
		// which removes itself at once so the margins are shifted only one time.
		alw_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @SuppressWarnings("deprecation")
			@Override 
	        public void onGlobalLayout() {

	        	alw_tv.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	        	alwTvW=alw_tv.getWidth();
	        	RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)alw_tv.getLayoutParams();
	        	// Adding width to the left margin moves the logo one screen to the right, off
	        	// screen, and the right margin grows by width plus the logo width. Example: width
	        	// 1080, logo 400, margins 0 gives left 1080 and right 1480.
	        	params.leftMargin=params.leftMargin+width;
	        	params.rightMargin=params.rightMargin+width+alwTvW;
	        	alw_tv.setLayoutParams(params);
	        }
	    }); 
		
		alw_plus.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @SuppressWarnings("deprecation")
			@Override 
	        public void onGlobalLayout() {

	        	alw_plus.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	        	alwPlusW=alw_plus.getWidth();
	        	RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)alw_plus.getLayoutParams();
	        	params.leftMargin=params.leftMargin+width;
	        	params.rightMargin=params.rightMargin+width+alwPlusW;
	        	alw_plus.setLayoutParams(params);
	        }
	    }); 
		
		ghanawi_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @SuppressWarnings("deprecation")
			@Override 
	        public void onGlobalLayout() {

	        	ghanawi_tv.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	        	ghanawiTvW=ghanawi_tv.getWidth();
	        	RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)ghanawi_tv.getLayoutParams();
	        	params.leftMargin=params.leftMargin+width;
	        	params.rightMargin=params.rightMargin+width+ghanawiTvW;
	        	ghanawi_tv.setLayoutParams(params);
	        }
	    }); 
		
		funoon_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @SuppressWarnings("deprecation")
			@Override 
	        public void onGlobalLayout() {

	        	funoon_tv.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	        	funoonTvW=funoon_tv.getWidth();
	        	RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)funoon_tv.getLayoutParams();
	        	params.leftMargin=params.leftMargin+width;
	        	params.rightMargin=params.rightMargin+width+funoonTvW;
	        	funoon_tv.setLayoutParams(params);
	        	
	        	// The slide-in is started only from this listener; the other three widths are read
	        	// from their fields when each delayed animation fires.
	        	inAnimations();
	        }
	    }); 
		
	}
	
	/**
	 * Each logo slides left by half the screen plus half its width, then its listener pins it at
	 * width/2 - w/2, centred. Example: width 1080, logo 400 starting at x 1080 moves by -740 and
	 * ends at x 340. Odd values lose the half pixel to integer division. Each logo's delay comes
	 * from its own integer resource, which staggers the entrance.
	 */
	private void inAnimations(){
		//Bridelio TV
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			alw_tv.clearAnimation();
		    			TranslateAnimation alwTvAnimation=new TranslateAnimation(0, -(width/2+alwTvW/2), 0, 0);
		    			alwTvAnimation.setAnimationListener(new HorizontalAnimationListener(alw_tv, width/2-alwTvW/2));
		    			alwTvAnimation.setDuration(getResources().getInteger(R.integer.in_anim_duration));
		    			alw_tv.startAnimation(alwTvAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.in_alw_tv_delay));
		    }
		  }).start();
		
		//Bridelio Plus
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			alw_plus.clearAnimation();
		    			TranslateAnimation alwPlusAnimation=new TranslateAnimation(0, -(width/2+alwPlusW/2), 0, 0);
		    			alwPlusAnimation.setAnimationListener(new HorizontalAnimationListener(alw_plus, width/2-alwPlusW/2));
		    			alwPlusAnimation.setDuration(getResources().getInteger(R.integer.in_anim_duration));
		    			alw_plus.startAnimation(alwPlusAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.in_alw_plus_delay));
		    }
		  }).start();
		
		//Ghanawi TV
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			ghanawi_tv.clearAnimation();
		    			
		    			TranslateAnimation ghanawiTvAnimation=new TranslateAnimation(0, -(width/2+ghanawiTvW/2), 0, 0);
		    			ghanawiTvAnimation.setAnimationListener(new HorizontalAnimationListener(ghanawi_tv,width/2-ghanawiTvW/2));
		    			ghanawiTvAnimation.setDuration(getResources().getInteger(R.integer.in_anim_duration));
		    			ghanawi_tv.startAnimation(ghanawiTvAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.in_ghanawi_tv_delay));
		    }
		  }).start();
		
		//Funoon TV
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			funoon_tv.clearAnimation();
		    			
		    			TranslateAnimation funoonTvAnimation=new TranslateAnimation(0, -(width/2+funoonTvW/2), 0, 0);
		    			funoonTvAnimation.setAnimationListener(new HorizontalAnimationListener(funoon_tv, width/2-funoonTvW/2));
		    			funoonTvAnimation.setDuration(getResources().getInteger(R.integer.in_anim_duration));
		    			funoon_tv.startAnimation(funoonTvAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.in_funoon_tv_in_delay));
		    }
		  }).start();
		
		 //Load Application
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			// Ends the slide-in: the spinner appears and the last load's callback may
		    			// go on to the slide-out.
		    			readyToLoadApplication=true;
		    			loading.setVisibility(View.VISIBLE);
		    		}

		    	} , getResources().getInteger(R.integer.in_delay));
		    }
		  }).start();
	}
	
	/**
	 * Each centred logo is hidden and replaced by its out_ copy, which slides left by the same
	 * distance as on the way in; its listener then hides it and parks it at -w, just past the left
	 * edge. loadApplication fires after out_delay, counted like the logo delays from this call.
	 */
	private void outAnimations(){
		//Bridelio TV
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			alw_tv.clearAnimation();
		    			alw_tv.setVisibility(View.INVISIBLE);
		    			// The field is null from here on, so this runnable relies on outAnimations
		    			// being started only once.
		    			alw_tv=null;
		    			
		    			out_alw_tv.clearAnimation();
		    			out_alw_tv.setVisibility(View.VISIBLE);
		    			TranslateAnimation alwTvAnimation=new TranslateAnimation(0, -(width/2+alwTvW/2), 0, 0);
		    			alwTvAnimation.setAnimationListener(new HorizontalGoneAnimationListener(out_alw_tv, -alwTvW));
		    			alwTvAnimation.setDuration(getResources().getInteger(R.integer.out_anim_duration));
		    			out_alw_tv .startAnimation(alwTvAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.out_alw_tv_delay));
		    }
		  }).start();
		
		//Bridelio Plus
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			alw_plus.clearAnimation();
		    			alw_plus.setVisibility(View.INVISIBLE);
		    			alw_plus=null;
		    			
		    			out_alw_plus.clearAnimation();
		    			out_alw_plus.setVisibility(View.VISIBLE);
		    			TranslateAnimation alwPlusAnimation=new TranslateAnimation(0, -(width/2+alwPlusW/2), 0, 0);
		    			alwPlusAnimation.setAnimationListener(new HorizontalGoneAnimationListener(out_alw_plus,-alwPlusW));
		    			alwPlusAnimation.setDuration(getResources().getInteger(R.integer.out_anim_duration));
		    			out_alw_plus.startAnimation(alwPlusAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.out_alw_plus_delay));
		    }
		  }).start();
		
		//Ghanawi TV
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			ghanawi_tv.clearAnimation();
		    			ghanawi_tv.setVisibility(View.INVISIBLE);
		    			ghanawi_tv=null;
		    			
		    			out_ghanawi_tv.clearAnimation();
		    			out_ghanawi_tv.setVisibility(View.VISIBLE);
		    			TranslateAnimation ghanawiTvAnimation=new TranslateAnimation(0, -(width/2+ghanawiTvW/2), 0, 0);
		    			ghanawiTvAnimation.setAnimationListener(new HorizontalGoneAnimationListener(out_ghanawi_tv,-ghanawiTvW));
		    			ghanawiTvAnimation.setDuration(getResources().getInteger(R.integer.out_anim_duration));
		    			out_ghanawi_tv.startAnimation(ghanawiTvAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.out_ghanawi_tv_delay));
		    }
		  }).start();
		
		//Funoon TV
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			funoon_tv.clearAnimation();
		    			funoon_tv.setVisibility(View.INVISIBLE);
		    			funoon_tv=null;
		    			
		    			out_funoon_tv.clearAnimation();
		    			out_funoon_tv.setVisibility(View.VISIBLE);
		    			TranslateAnimation funoonTvAnimation=new TranslateAnimation(0, -(width/2+funoonTvW/2), 0, 0);
		    			funoonTvAnimation.setAnimationListener(new HorizontalGoneAnimationListener(out_funoon_tv,-funoonTvW));
		    			funoonTvAnimation.setDuration(getResources().getInteger(R.integer.out_anim_duration));
		    			out_funoon_tv.startAnimation(funoonTvAnimation);
		    		}

		    	} , getResources().getInteger(R.integer.out_funoon_tv_delay));
		    }
		  }).start();
		
		 //Load Application
		new Thread(new Runnable() {
		    public void run() {
		    	animationHandler.postDelayed(new Runnable() {

		    		@Override
		    		public void run() {
		    			// Last step of the splash: opens the tutorial or the main screen and
		    			// finishes this activity.
		    			loadApplication();
		    		}

		    	} , getResources().getInteger(R.integer.out_delay));
		    }
		  }).start();
	}
	
	/**
	 * A TranslateAnimation only moves what is drawn, so at the end the view's real X is set to the
	 * target and the animation cleared; without this the logo would jump back to its off-screen
	 * layout position.
	 */
	private class HorizontalAnimationListener implements Animation.AnimationListener{
		private View view;
		private float position;
		public HorizontalAnimationListener(View view,float position){
			this.view=view;
			this.position=position;
		}
		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setX(position);
			view.clearAnimation();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}
	}
	
	/**
	 * When the slide ends, hides the out_ copy and sets its X to the given value (-w in
	 * outAnimations, just left of the screen); unlike the in-listener it does not clear the
	 * animation.
	 */
	private class HorizontalGoneAnimationListener implements Animation.AnimationListener{
		private View view;
		private float position;
		public HorizontalGoneAnimationListener(View view,float position){
			this.view=view;
			this.position=position;
		}
		@Override
		public void onAnimationStart(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(View.INVISIBLE);
			view.setX(position);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}
	}
	
}
