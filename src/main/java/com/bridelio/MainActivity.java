/*
 * Hosts four channel tabs in the action bar, each showing a fragment built from the manager's
 * channel map, and positions the fragment container under the overlaid bar through its top margin.
 * onCreate adds the tabs and selects the saved index, which runs onTabSelected and then
 * setTabFragment. A one-shot layout listener then reads the bar height and sets offsetY, which the
 * slide animations, rotation handling and Back handling all reuse. Narrow screens use twice the
 * bar height and can slide the fragment up by half that; wide screens use a single bar height and
 * skip the animations. Most callbacks cast the fragment field to BaseTabFragment, so they need a
 * tab to have been selected first.
 */
package com.bridelio;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridelio.fragments.BaseTabFragment;
import com.bridelio.fragments.FunoonTVTabFragment;
import com.bridelio.fragments.GhanAwiTVTabFragment;
import com.bridelio.fragments.PlusTabFragment;
import com.bridelio.fragments.TVTabFragment;
import com.bridelio.helper.LocaleHelper;
import com.bridelio.helper.Storage;
import com.bridelio.manager.BridelioManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class MainActivity extends BaseActivity implements ActionBar.TabListener,
		BaseTabFragment.OnGridListener {

	/**
	 * Length in milliseconds of both slide animations of the fragment container.
	 */
	public static final int ANIMATION_DURATION = 800;
	/**
	 * Tag of the most recently selected tab (0 to 3), passed to the schedule screen as an extra.
	 */
	private Integer tabIndex = 0;
	/**
	 * Fragment currently in the container; null until the first tab selection, and replaced only
	 * when a different channel is chosen or a language change is pending.
	 */
	private Fragment fragment = null;
	/**
	 * Orientation flag handed to new tab fragments and checked by Back handling; set in onCreate
	 * and updated in onConfigurationChanged.
	 */
	private boolean onPortrait = true;
	private BridelioManager manager = BridelioManager.getInstance();
	private RelativeLayout fragment_container;
	/**
	 * Top margin of the container in its default position; zero until the first layout pass runs
	 * the listener, so earlier calls that use it set a margin of zero.
	 */
	private int offsetY;
	/**
	 * Margin at the start of a running slide animation, captured just before the animation starts.
	 */
	private float animY;
	/**
	 * Action bar height in pixels read from the theme; zero until the first layout.
	 */
	private int mActionBarSize;
	private Context ctx;
	public static final String TAB_INDEX = "index";
	/**
	 * Tab index restored from saved state in onCreate; onSaveInstanceState uses its own local
	 * instead.
	 */
	private int index = 0;
	private LocaleHelper localeHelper = LocaleHelper.getInstance();
	/**
	 * True when the short side of the display is at least 480 dp; such screens use a single bar
	 * height as offset and no slide animations.
	 */
	private boolean isWideScreen=false;


	/**
	 * Runs once after the container's first layout, when the theme's action bar height can be
	 * read, and places the fragment below the bar (at the top in landscape).
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			// Removing the listener first keeps this setup to a single run, so later layout passes
			// do not reset the margin and undo an animated position.
			fragment_container.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
			// Read the size of an action bar
			TypedArray styledAttributes = ctx.getTheme()
					.obtainStyledAttributes(
							new int[] { android.R.attr.actionBarSize });
			// getDimension returns pixels; the default of 0 applies if the theme defines no action
			// bar size.
			mActionBarSize = (int) styledAttributes.getDimension(0, 0);
			styledAttributes.recycle();
			// Show screen in default position: below the bar, or at the top edge in landscape,
			// where the bar is hidden.
			moveDownFragment();
			if (!onPortrait)
				setFragmentTop(0);
			}
	};

	/**
	 * Computes the default offset from the bar height and applies it: with a 56 px bar, a wide
	 * screen gets a margin of 56 and a narrow one 112.
	 */
	private void moveDownFragment() {

		if(isWideScreen){
			offsetY = mActionBarSize;
		}else{
			offsetY = mActionBarSize * 2;
		}
		setFragmentTop(offsetY);

	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Request action bar overlay
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// The overlay request above must come before setContentView, since window features cannot
		// be requested once content is added; with the overlay the bar draws over the layout,
		// which is why the container is pushed down by margin.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		ctx = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The short side, whatever the orientation at creation; isWideScreen is not recomputed on
		// rotation.
		int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		// Example: a 720 px short side at 320 dpi gives 720 / 2 = 360 dp, below 480, so the screen
		// counts as narrow.
		float dpWidth = convertPixelsToDp(screenWidth,ctx);
		if(dpWidth >= 480){
			isWideScreen=true;
		}
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
			onPortrait = true;
		else
			onPortrait = false;

		// Any failure while building tabs or finding the container is only sent to the error
		// tracker, leaving the activity without tabs or the layout listener.
		try {
			// Each tab's tag is its index, which onTabSelected casts back to Integer for
			// setTabFragment; tags and add order must stay in step with the switch cases there.
			ActionBar.Tab tabBrideLioTv = bar.newTab();
			tabBrideLioTv.setTag(0);
			tabBrideLioTv.setText(R.string.tab_bridelio_tv);
			tabBrideLioTv.setTabListener(MainActivity.this);

			ActionBar.Tab tabPlus = bar.newTab();
			tabPlus.setTag(1);
			tabPlus.setText(R.string.tab_bridelio_plus);
			tabPlus.setTabListener(MainActivity.this);

			ActionBar.Tab tabAwi = bar.newTab();
			tabAwi.setTag(2);
			tabAwi.setText(R.string.tab_awi_tv);
			tabAwi.setTabListener(MainActivity.this);

			ActionBar.Tab tabFunoon = bar.newTab();
			tabFunoon.setTag(3);
			tabFunoon.setText(R.string.tab_funoon_tv);
			tabFunoon.setTabListener(MainActivity.this);

			bar.addTab(tabBrideLioTv);
			bar.addTab(tabPlus);
			bar.addTab(tabAwi);
			bar.addTab(tabFunoon);

			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_USE_LOGO);
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			bar.setDisplayShowHomeEnabled(true);
			bar.setDisplayUseLogoEnabled(false);
			bar.setDisplayShowTitleEnabled(false);
			getActionBar().setIcon(R.drawable.bridelio_tv_logo);


			// Default to the first tab; a restored bundle overrides it with the tab saved in
			// onSaveInstanceState.
			index = 0;

			if (savedInstanceState != null) {
				index = savedInstanceState.getInt(TAB_INDEX);
			}
			// Selecting the tab runs onTabSelected, which creates and commits the channel fragment
			// for this index.
			getActionBar().setSelectedNavigationItem(index);
			if (onPortrait)
				bar.show();
			else
				bar.hide();
			
			// The container's layout params are cast to LinearLayout.LayoutParams throughout, so
			// its parent in the layout must be a LinearLayout.
			fragment_container = (RelativeLayout)  findViewById(R.id.fragment_container);
			fragment_container.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

			
		} catch (Exception e) {
			trackError(e);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		trackScreen("Home");
		// When the language flag is set, tab labels are re-read from resources in the current
		// locale, and the bar, tabs and default offset are restored; otherwise the current
		// fragment is asked to show its preview, which needs a fragment to exist.
		if (localeHelper.isChangeLanguage()) {
			bar.getTabAt(0).setText(R.string.tab_bridelio_tv);
			bar.getTabAt(1).setText(R.string.tab_bridelio_plus);
			bar.getTabAt(2).setText(R.string.tab_awi_tv);
			bar.getTabAt(3).setText(R.string.tab_funoon_tv);
			moveDownFragment();
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			bar.show();
		} else {
			showPreVideo();
		}
	}

	@Override
	public void finishTask() {
		finsinhFragmentTasks();
	}

	/**
	 * Slides the container from its current margin to half the default offset over
	 * ANIMATION_DURATION; only narrow screens animate.
	 */
	@Override
	public void moveUpAnimationFragment() {
		if(!isWideScreen){
			Animation anim1 = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment_container.getLayoutParams();
					// Linear interpolation from animY to offsetY / 2: with animY 112 and offsetY
					// 112, halfway (0.5) gives (56 - 112) * 0.5 + 112 = 84.
					params.topMargin = (int) ((offsetY / 2 - animY) * interpolatedTime + animY);
					fragment_container.setLayoutParams(params);
				}
			};
			anim1.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation animation) {
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					// Setting the final margin explicitly leaves the container exactly at offsetY
					// / 2, whatever rounding the last frame applied.
					setFragmentTop(offsetY / 2);
				}
			});
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)  fragment_container.getLayoutParams();
			// The start margin is read before the animation begins, since applyTransformation
			// overwrites topMargin on each frame.
			animY = params.topMargin;
			anim1.setDuration(ANIMATION_DURATION);
			fragment_container.startAnimation(anim1);
		}

	}

	@Override
	public void moveDownAnimationFragment() {
		if(!isWideScreen){
			Animation anim1 = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment_container.getLayoutParams();
					params.topMargin = (int) ((offsetY - animY) * interpolatedTime + animY);
					fragment_container.setLayoutParams(params);
					
				}
			};
			anim1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					setFragmentTop(offsetY);
				}
			});
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)  fragment_container.getLayoutParams();
			animY = params.topMargin;
			anim1.setDuration(ANIMATION_DURATION);
			fragment_container.startAnimation(anim1);
		}

	}
	
	/**
	 * Each case records the selection and keeps the shown fragment when it already has the right
	 * type and no language change is pending. Otherwise it finishes the old fragment's tasks and
	 * builds a new one from the channel's ad tag and HLS URL. Unknown indices fall back to the
	 * first channel.
	 */
	private void setTabFragment(Integer index) {
		String channelId = null;
		String adUrl = null;
		String stream_HLS_url = null;
		switch (index) {
		case 0: // BRIDELIO TV
			trackEvent("Channel","Select","Bridelio Tv");
			// A pending language change forces a rebuild even when the same channel is already
			// shown.
			if (fragment != null && fragment instanceof TVTabFragment && !localeHelper.isChangeLanguage()) {
				break;
			}	
			
			if (fragment != null) {
				finsinhFragmentTasks();
			}
			trackScreen("Channel 1");
			channelId = BridelioManager.BRIDELIO_TV_CHANNEL_ID;
			// The channel map must hold an entry for this id; the result is dereferenced directly.
			adUrl = manager.getChannelMap().get(channelId).cstream_url_AdVastTag;
			stream_HLS_url = manager.getChannelMap().get(channelId).cstream_url_HLS;
			fragment = TVTabFragment.newInstance(channelId, onPortrait, adUrl, stream_HLS_url);
			// Clearing the flag after a rebuild means only the first fragment built after a
			// language change is forced.
			localeHelper.setChangeLanguage(false);
			break;

		case 1: // BRIDELIO PLUS
			trackEvent("Channel","Select","Bridelio Plus");
			if (fragment != null && fragment instanceof PlusTabFragment && !localeHelper.isChangeLanguage()) {
				break;
			}		
			if (fragment != null) {
				finsinhFragmentTasks();
			}			
			trackScreen("Channel 2");
			channelId = BridelioManager.BRIDELIO_PLUS_CHANNEL_ID;
			adUrl = manager.getChannelMap().get(channelId).cstream_url_AdVastTag;
			stream_HLS_url = manager.getChannelMap().get(channelId).cstream_url_HLS;
			fragment = PlusTabFragment.newInstance(channelId, onPortrait, adUrl, stream_HLS_url);
			localeHelper.setChangeLanguage(false);
			break;

		case 2: // GHANAWI TV
			trackEvent("Channel","Select","Ghanawi");
			if (fragment != null && fragment instanceof GhanAwiTVTabFragment && !localeHelper.isChangeLanguage()) {
				break;
			}	
			if (fragment != null) {
				finsinhFragmentTasks();
			}
			trackScreen("Channel 3");
			channelId = BridelioManager.GHAN_AWI_CHANNEL_ID;
			adUrl = manager.getChannelMap().get(channelId).cstream_url_AdVastTag;
			stream_HLS_url = manager.getChannelMap().get(channelId).cstream_url_HLS;
			fragment = GhanAwiTVTabFragment.newInstance(channelId, onPortrait, adUrl, stream_HLS_url);
			localeHelper.setChangeLanguage(false);
			break;

		case 3: // FUNOON TV
			trackEvent("Channel","Select","Funoon Tv");
			if (fragment != null && fragment instanceof FunoonTVTabFragment && !localeHelper.isChangeLanguage()) {
				break;
			}	
			if (fragment != null) {
				finsinhFragmentTasks();
			}
			trackScreen("Channel 4");
			channelId = BridelioManager.BRIDELIO_FUNOON_TV_CHANNEL_ID;
			adUrl = manager.getChannelMap().get(channelId).cstream_url_AdVastTag;
			stream_HLS_url = manager.getChannelMap().get(channelId).cstream_url_HLS;
			fragment = FunoonTVTabFragment.newInstance(channelId, onPortrait, adUrl, stream_HLS_url);
			localeHelper.setChangeLanguage(false);
			break;

		default: // BRIDELIO TV
			trackEvent("Channel","Select","Bridelio Tv");
			if (fragment != null && fragment instanceof TVTabFragment && !localeHelper.isChangeLanguage()) {
				break;
			}	
			if (fragment != null) {
				finsinhFragmentTasks();
			}
			trackScreen("Channel 1");
			channelId = BridelioManager.BRIDELIO_TV_CHANNEL_ID;
			adUrl = manager.getChannelMap().get(channelId).cstream_url_AdVastTag;
			stream_HLS_url = manager.getChannelMap().get(channelId).cstream_url_HLS;
			fragment = TVTabFragment.newInstance(channelId, onPortrait, adUrl, stream_HLS_url);
			localeHelper.setChangeLanguage(false);
			break;
		}

		// Only a newly built fragment replaces the shown one; replacing a fragment with itself
		// removes it.
		if (channelId != null) {
			changeFragment(fragment, false);
		}
	}

	/**
	 * Swaps the container's fragment in one transaction; the only caller passes false, so tab
	 * switches are not added to the back stack.
	 */
	private void changeFragment(Fragment f, boolean cleartobackstack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, f);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (cleartobackstack) {
			ft.addToBackStack(null);
		}
		// commit schedules the transaction to run asynchronously, and it throws if called after
		// the activity state has been saved.
		ft.commit();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		Log.e("onTabSelected", "onTabSelected--------------------------------------");
		// The cast relies on the Integer tags set in onCreate.
		this.tabIndex = (Integer) tab.getTag();
		Log.e("tabIndex!!!!!!", this.tabIndex + "--------------------------------------");
		setTabFragment(this.tabIndex);
		selectActionBarIcon(this.tabIndex);
		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e("onSaveInstanceState", "onSaveInstanceState->>>>>>>>>>>>>>>>>");
		// The bar's current selection, not the tabIndex field, is what onCreate restores.
		int index = getActionBar().getSelectedNavigationIndex();
		outState.putInt(TAB_INDEX, index);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onGridTouched() {
		trackEvent("Buttons","Click","Schedule");
		finishTask();
		Storage.getInstance().putPreferencesBoolean("showPreview", true);
		Intent intent = new Intent(this, GridTVActivity.class);
		intent.putExtra(TAB_INDEX,this.tabIndex);
		this.startActivity(intent);
	}

	@Override
	public void setBarTabVisibility(boolean visible) {
		if (visible)
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		else
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// While the video is hidden or the preview is showing, the activity is locked to portrait
		// and laid out as portrait whatever the new orientation. Otherwise portrait shows the bar
		// and restores the margin, and landscape hides the bar and moves the container to the top.
		// A fragment must already exist.
		BaseTabFragment tabFragment = ((BaseTabFragment)fragment);
		if(tabFragment.isVideoHidden() || tabFragment.isPreviewVisible() ){
			// The lock holds until resetConfiguration or onBackPressed sets the orientation back
			// to unspecified.
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			bar.show();
			onPortrait = true;
			tabFragment.onPortrait();
			setTabFragmentOnPortrait(tabFragment);
			return;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bar.show();
			onPortrait = true;
			tabFragment.onPortrait();
			setTabFragmentOnPortrait(tabFragment);
		} else {
			bar.hide();
			onPortrait = false;
			tabFragment.onLandscape();
			setFragmentTop(0);
		}

	}

	/**
	 * Restores the portrait margin: narrow screens keep the slid-up position (offsetY / 2) when
	 * the fragment reports its video on top, and otherwise use the full offset.
	 */
	private void setTabFragmentOnPortrait(BaseTabFragment tabFragment){
		if(isWideScreen){
			setFragmentTop(offsetY);
		}else{
			if (tabFragment.isVideoOnTop()) {
				setFragmentTop(offsetY/ 2);
			} else {
				setFragmentTop(offsetY);
			}
		}
	}

	/**
	 * These delegates cast the current fragment to BaseTabFragment; casting null succeeds, so
	 * calling them before the first tab selection throws a NullPointerException at the method
	 * call.
	 */
	public void maximizeVideo() {
		((BaseTabFragment) fragment).maximizeVideo();
	}
	
	public void showPreVideo() {
		((BaseTabFragment) fragment).showPreVideo();
	}
		
	public void showPreVideo(boolean close) {
		((BaseTabFragment) fragment).showPreVideo(close);
	}


	@Override
	public void onBackPressed() {
		// Unlocks any portrait lock set in onConfigurationChanged, and the fragment's tasks are
		// finished in every branch. In portrait with the video hidden, Back restores the video,
		// tabs and default margin and stays on this screen; in every other case the manager's data
		// is reset before the normal Back handling.
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		final BaseTabFragment tabFragment = ((BaseTabFragment) fragment);
		tabFragment.finshTasks();
		if (onPortrait) {
			if (tabFragment.isVideoHidden()) {
				Log.e("videoHidden", "videoHiddeon----------------");
				setBarTabVisibility(true);
				maximizeVideo();
				tabFragment.showVideo();
				setFragmentTop(offsetY);
				showPreVideo(true);
			} else {
				manager.resetAllData();
				super.onBackPressed();
			}
		} else {
			manager.resetAllData();
			super.onBackPressed();
		}
	}

	@Override
	public void resetConfiguration() {
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
	}

	private void finsinhFragmentTasks() {
		// The cast comes before the null check; casting null succeeds, so a null fragment is
		// simply skipped.
		final BaseTabFragment tabFragment = ((BaseTabFragment) fragment);
		if (fragment != null) {
			tabFragment.finshTasks();
		}
	}
	
	/* set top */
	private void setFragmentTop(int top) {
		// Every position change goes through the container's top margin; setting the params again
		// makes the new margin take effect in layout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragment_container.getLayoutParams();
		params.topMargin = top;
		fragment_container.setLayoutParams(params);
	}
	
	private void trackScreen(String screenName) {

		// A screen view is sent by setting the screen name field ("&cd") on the shared tracker and
		// then sending an app view hit; the name stays set on the tracker for later hits.
		Tracker tracker = EasyTracker.getInstance(this);
		tracker.set("&cd", null);
		tracker.set("&cd", screenName);
		tracker.send(MapBuilder.createAppView().build());

	}
	
	/**
	 * Divides by density relative to the 160 dpi baseline: 1080 px at 480 dpi gives 1080 / 3 = 360
	 * dp.
	 */
	private float convertPixelsToDp(float px,Context ctx){
	    Resources resources =  ctx.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

}
