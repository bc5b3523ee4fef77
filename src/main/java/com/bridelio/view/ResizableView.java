/*
 * Plays an optional VAST pre-roll and then the main video URI inside a ViewGroup, showing a
 * loading spinner until playback advances, and in portrait lets the user drag the player between
 * full width at the top and a miniature in the lower right corner. buildLayout must run first: it
 * sizes the view, wires the player callbacks and registers a one-shot layout listener whose
 * setup() derives the miniature geometry and reports to the delegate. Touches then drive
 * moveVideoToPosition while dragging, maximizeView or minimizeView on release, and a leftward
 * fling on the miniature slides it off screen and stops playback. The flags onTop, hideVideo,
 * playContent and enabled are shared by the touch, animation and player callbacks.
 */
package com.bridelio.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bridelio.R;
import com.bridelio.helper.MyMediaController;
import com.bridelio.helper.Storage;
import com.garlalin.android.vast2.Ad;
import com.garlalin.android.vast2.Creative;
import com.garlalin.android.vast2.Vast;
import com.garlalin.android.zvm.ZedoVastMedia;
import com.garlalin.android.zvm.ZedoVastMediaClient;

public class ResizableView extends ViewGroup implements View.OnTouchListener,ZedoVastMediaClient{

	private Activity activity;
	public boolean fullscreen;
	/**
	 * Full-size geometry captured in setup() from the layout params; maximizeView animates back to
	 * it.
	 */
	private float fromX, fromY, fromWidth, fromHeight;
	/**
	 * Miniature geometry computed in setup(); minimizeView animates to it and onPortrait restores
	 * it.
	 */
	private float toWidth, toHeight, toX;
	public float toY, toYL;
	private float contentViewWidth, contentViewHeight;
	private ResizableView myView;
	private int _yDelta;
	private DisplayMetrics metrics;
	/**
	 * Top margin up to which a dragged player stays horizontally centred; past it the player is
	 * right-aligned.
	 */
	public int stopMoveToTheLeftInYPosition;
	public ResizableViewDelegate delegate;
	private boolean onPortrait = true;
	private boolean onTop = false;
	/**
	 * These dp sizes are turned into pixels through dpToPx.
	 */
	static final float kDPMarginTop = 10;
	static final float kDPMarginRight = 10;
	static final float kDPToWidth = 158;
	static final float kDPHeight = 100;
	/**
	 * Base duration in ms, scaled by the distance left to travel.
	 */
	static final int kAnimDuration = 400;
	private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());
	private int portraitHeight;
	private boolean enabled;
	/**
	 * Width change per pixel of top margin, negative, so the width shrinks linearly from full
	 * width at fromY to toWidth at toY.
	 */
	private float slope;
	/**
	 * Start geometry of the running animation, read by applyTransformation on each frame.
	 */
	private float animHeight;
	private float animWidth;
	private float animX;
	private float animY;
	private ViewGroup containerView;
	/**
	 * Release threshold: a top margin below it snaps back to full size, otherwise to the
	 * miniature.
	 */
	public int limitToReturnToTheOriginalPosition;
	private RelativeLayout preVideoView;
	private FrameLayout video_container;
	private ZedoVideoView videoView;
	private MyMediaController controller;
	private  boolean hideVideo = false;
	/**
	 * Set once the main video has started, so controls are shown for it but not for the ad or
	 * preview.
	 */
	private boolean playContent = false;
	private String videoPath;
	/**
	 * Raw touch-down position, used on release to tell a tap from a drag.
	 */
	private float adsRawX;
	private float adsRawY;
	private String promotionPath;
	private ZedoVastMedia zedoVastMedia;
	private ProgressBar loading;
	/**
	 * With 1000 ms per poll this allows at most 180 polls before the spinner is dropped.
	 */
	private static int CHECK_VIDEO_STATUS_VIDEO_TOTAL_TIME = 180000;
	private static int CHECK_VIDEO_STATUS_DELAY_TIME = 1000;
	static final int kDPActionBarHeight = 48;
	private int mActionBarSize = 0;
	private int videoStatusTime = 0;
	private boolean checkStatusVideo = true;
	/**
	 * Bound to the looper of the thread that constructs the view; delayed status polls run there.
	 */
	private Handler handler = new Handler();
	
	public ResizableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizableView(Context context) {
		
		super(context);
		
	}

	/**
	 * Precondition: the view's layout params are FrameLayout.LayoutParams and the children with
	 * the looked-up ids exist. portraitHeight is read from the params before they are changed, so
	 * it keeps the height given by the layout.
	 */
	public void buildLayout(Activity activity, DisplayMetrics metrics,
			String promotionPath, String videoPath, boolean onPortrait,
			ProgressBar loading) {

		this.activity = activity;
		this.myView = this;
		this.metrics = metrics;
		this.fullscreen = true;
		this.enabled = true;
		this.onPortrait = onPortrait;
		this.videoPath = videoPath;
		this.promotionPath = promotionPath;
		this.loading = loading;

		// Size the container for the current orientation
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myView
				.getLayoutParams();
		this.contentViewWidth = metrics.widthPixels;
		this.portraitHeight = params.height;
		params.setMargins(0, 0, 0, 0);
		if (onPortrait) {
			params.height = portraitHeight;
			params.width = (int) contentViewWidth;
		} else {
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
		}

		myView.setLayoutParams(params);

		// Defers setup() until the view has been laid out, since it needs the applied params.
		this.myView.getViewTreeObserver().addOnGlobalLayoutListener(
				mGlobalLayoutListener);

		video_container = (FrameLayout) findViewById(R.id.video_container);

		preVideoView = (RelativeLayout) findViewById(R.id.preVideoView);

		videoView = (ZedoVideoView) findViewById(R.id.videoView);

		FrameLayout controllerAnchor = (FrameLayout) findViewById(R.id.controllerAnchor);

		controller = new MyMediaController(activity, controllerAnchor);


			// If an ad was playing, its completion is reported and the main video starts;
			// otherwise the main video ended, so polling stops and the spinner is hidden.
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// The pre-roll ended: report it, then play the channel.
					if (isAdPlaying()) {
						zedoVastMedia.completeMediaAd();
						playMainContent();
						return;
					}
					checkStatusVideo = false;
					loading.setVisibility(View.GONE);
				}
			});
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// A prepared player that is not yet playing starts the polling, with its
					// current position as the baseline.
					if (!videoView.isPlaying()) {
						Log.e("videoView not playing","videoView not playing------------------------------------------------------");
						int duration = videoView.getCurrentPosition();
						checkVideoStatus(duration);
						
					}
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e("Error MediaPlayer", "onErrorListener ------------------------------------");
					// An ad error is reported and the main video plays instead; returning true
					// marks it handled, while false leaves a main-video error to VideoView's own
					// handling.
					if (isAdPlaying()) {
						zedoVastMedia.errorMediaAd();
						playMainContent();
						return true;
					}
					checkStatusVideo = false;
					return false;
				}
			});
		
	}
	/**
	 * Rechecks every second while checkStatusVideo is set: if the player is stopped or its
	 * position has not moved since the last check, it polls again; otherwise, or after the time
	 * budget, or once checking is turned off, the spinner is hidden. Example: baseline 0 and
	 * position still 0 repost; next check sees 2500, playing, so the spinner goes.
	 */
	private void checkVideoStatus(final int oldDuration) {
		final int duration = videoView.getCurrentPosition();
		Log.e("checkVideoStatus","checkVideoStatus ************");
		if (checkStatusVideo && videoStatusTime >= CHECK_VIDEO_STATUS_VIDEO_TOTAL_TIME) {
			Log.e("time out status time","time out!!!!!!!!!!!!!");
			loading.setVisibility(View.GONE);
		}else if (checkStatusVideo && (!videoView.isPlaying() || oldDuration == duration)) {

				// Poll again after a delay while the video is still buffering
				new Thread(new Runnable() {
					public void run() {
						// The delayed check is posted through handler, so it runs on the handler's
						// looper rather than on the new thread.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								videoStatusTime += CHECK_VIDEO_STATUS_DELAY_TIME;
								Log.e("checkVideoisBuffering","checkVideoisBuffering!!!!!!!!!!!!!!!!!!!!!!!");
								// The position read at this call becomes the baseline for the next
								// check.
								checkVideoStatus(duration);
							}
						}, CHECK_VIDEO_STATUS_DELAY_TIME);
							
					}
				}).start();
			

		} else {
			Log.e("checkVideoStatus:::","GONE--------");
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops polling and resets the time budget so a later playback gets a full 180 seconds.
	 */
	public void finshTasks() {

		checkStatusVideo = false;
		videoStatusTime = 0;
		if (videoView!=null) {
			videoView.stop();
		}
	}

	/**
	 * Shows the preview only while the stored showPreview flag is true, then clears it, so later
	 * calls do nothing until the flag is set again.
	 */
	public void showPreVideo(){
		Log.e("showPreVideo", "showPreVideo***************************");
		Storage storage = Storage.getInstance();
		boolean showPreview = storage.getBooleanPreferences("showPreview");
		if (showPreview) {
			preVideoView.setVisibility(View.VISIBLE);
			storage.putPreferencesBoolean("showPreview", false);
		}
	}

	/**
	 * Shows the preview whatever flag is passed.
	 */
	public void showPreVideo(boolean flag){
		preVideoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the preview, shows the spinner and starts playback: with a non-empty ad tag the VAST
	 * helper loads it and its result comes back through onAdTagLoaded or onAdTagFailed; with a
	 * null or empty tag the main video plays at once.
	 */
	private void initVideoApplication() {
		preVideoView.setVisibility(View.GONE);
		delegate.resetConfiguration();
		loading.setVisibility(View.VISIBLE);
		// A channel with an ad tag plays its pre-roll first; the callbacks below play the channel.
		if (promotionPath != null && promotionPath.length() > 0) {
			zedoVastMedia = new ZedoVastMedia();
			zedoVastMedia.init(this, videoView, activity, promotionPath);
		} else {
			playMainContent();
		}

	}

	/**
	 * A paused ad counts as playing, so completion or error callbacks are still routed to the ad.
	 */
	private boolean isAdPlaying() {
		return zedoVastMedia != null && (zedoVastMedia.isStatus(ZedoVastMedia.Status.AD_PLAYING)
				|| zedoVastMedia.isStatus(ZedoVastMedia.Status.AD_PAUSE));
	}

	/**
	 * Portrait uses the custom controller anchored to the view; landscape uses a plain
	 * MediaController. checkStatusVideo is re-armed so the prepared callback can poll again.
	 */
	private void playMainContent() {
		playContent = true;
		// we set MediaController for video
		if (onPortrait) {
			videoView.setMediaController(controller);
		}else {
			videoView.setMediaController(new MediaController(activity));
		}
		videoView.setVideoURI(Uri.parse(videoPath));
		videoView.requestFocus();
		videoView.start();
		checkStatusVideo = true;
	}

	public void skipZeDoAd() {
		
	}

	public boolean isOnTop() {
		return onTop;
	}

	/**
	 * Three cases: a hidden player stays gone; a miniature gets its miniature geometry back
	 * without controls; otherwise the player takes full width and setup() recomputes the geometry
	 * for the new width.
	 */
	public void onPortrait(DisplayMetrics metrics) {

		this.onPortrait = true;
		this.metrics = metrics;
		this.contentViewWidth = metrics.widthPixels;

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myView
				.getLayoutParams();

		if (hideVideo) {
			myView.setVisibility(View.GONE);
		} else if (onTop) {

			videoView.setMediaController(null);
			params.leftMargin = (int) toX;
			params.topMargin = (int) toY;
			params.width = (int) toWidth;
			params.height = (int) toHeight;

			myView.setLayoutParams(params);

		} else {

			myView.setVisibility(View.VISIBLE);
			videoView.setMediaController(controller);
			params.setMargins(0, 0, 0, 0);
			params.height = portraitHeight;
			params.width = (int) contentViewWidth;
			myView.setLayoutParams(params);

			setup();
		}
	}

	/**
	 * Fills the parent; controls are attached only once the main video plays.
	 */
	public void onLandscape() {

		this.onPortrait = false;

		if (hideVideo) {
			myView.setVisibility(View.GONE);
		} else {
			myView.setVisibility(View.VISIBLE);
			if (playContent) {
				videoView.setMediaController(new MediaController(activity));
			}else{
				videoView.setMediaController(null);
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myView
					.getLayoutParams();
			params.height = LayoutParams.MATCH_PARENT;
			params.width = LayoutParams.MATCH_PARENT;
			params.setMargins(0, 0, 0, 0);
			myView.setLayoutParams(params);
		}
	}

	/**
	 * Uses the physical xdpi over the 160 dpi baseline and rounds; e.g. xdpi 480 gives 10 dp = 30
	 * px.
	 */
	public float dpToPx(float dp) {
		return Math.round(metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * dp);
	}

	/**
	 * Restarts playback and clears the miniature and hidden flags without touching the layout.
	 */
	public void resetVideo() {
		videoView.start();
		onTop = false;
		hideVideo = false;
		Log.e("resetVideo", "resetVideo............");
	}

	public void showVideo() {
		hideVideo = false;
		myView.setVisibility(View.VISIBLE);
		Log.e("showVideo", "showVideo............");
	}

	
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {

			// Removed before setup() so it runs once per registration.
			myView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			setup();
		}
	};

	/**
	 * Example with width 1080, height 1920, 10 dp = 30 px, fromHeight 600, action bar 168, status
	 * bar 72: toWidth 510, toHeight 283, contentViewHeight 1397, toX 540, toY 1367, limit 488,
	 * slope -0.417, stop position 143.
	 */
	private void setup() {

		int statusBarHeight = 0;
		// Status bar height from the platform dimen resource, left at 0 if it is not found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		
		  TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		  if (styledAttributes!=null) {
			  mActionBarSize = (int) styledAttributes.getDimension(0, 0);
			  styledAttributes.recycle();
		  }else{
			  // Falls back to 48 dp when the theme gives no action bar size.
			  mActionBarSize = (int) dpToPx(kDPActionBarHeight);
		  }
		
		
		this.containerView = (ViewGroup) this.getParent();
		this.myView.setOnTouchListener(this);

		// Save start coordinates
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myView
				.getLayoutParams();
		fromX = params.leftMargin;
		fromY = params.topMargin;
		fromWidth = params.width;
		fromHeight = params.height;
		controller.setVideoHeight((int) fromHeight);
		// Calculate final coordinates of the miniature
		toWidth = contentViewWidth / 2 - dpToPx(kDPMarginRight);
		// Keeps the full-size aspect ratio; requires a non-zero fromWidth.
		toHeight = (toWidth * fromHeight) / fromWidth;
		contentViewHeight = metrics.heightPixels - toHeight - mActionBarSize -statusBarHeight;
		toX = contentViewWidth - dpToPx(kDPMarginRight) - toWidth;
		toY = contentViewHeight - dpToPx(kDPMarginTop);

		// Calculate the limit to return to the original position
		limitToReturnToTheOriginalPosition = (int) (contentViewHeight * 0.35);

		// Animation to the left
		slope = (toWidth - contentViewWidth) / toY;
		float limitWidthToMoveToTheLeft = (float) (contentViewWidth - dpToPx(kDPMarginRight) * 2.0);
		// Top margin at which the shrinking width reaches full width minus both side margins.
		stopMoveToTheLeftInYPosition = (int) ((limitWidthToMoveToTheLeft - contentViewWidth) / slope);

		

		delegate.setupFinish(myView);
	}

	// Move and scale the video to final position while touch the video
	private void moveVideoToPosition(float yy) {
		onTop = false;
		
		// Controls are removed once the drag is more than 5 px below the start.
		if (yy>fromY + 5) {
			videoView.setMediaController(null);
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myView
				.getLayoutParams();

		// Move
		if (yy >= toY) {
			yy = toY;
			onTop = true;
		}

		if (yy <= fromY) {
			yy = fromY;
			delegate.showActionBarTabs();
		}
		layoutParams.topMargin = (int) yy;
		layoutParams.rightMargin = 0;
		layoutParams.bottomMargin = 0;

		// Width and Height
		layoutParams.width = (int) (contentViewWidth + slope * yy);
		layoutParams.height = (int) (layoutParams.width * fromHeight / contentViewWidth);

		// Animation to the left
		float xx = contentViewWidth - dpToPx(kDPMarginRight) - layoutParams.width;
		if (yy <= stopMoveToTheLeftInYPosition) {
			layoutParams.leftMargin = (int) ((contentViewWidth - layoutParams.width) / 2.0);
		} else {
			layoutParams.leftMargin = (int) xx;
		}

		myView.setLayoutParams(layoutParams);

	}

	// Scale video to full screen
	private void maximizeView() {

		this.fullscreen = false;
		this.enabled = false;
		final Animation anim = new Animation() {
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);

				FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) myView
						.getLayoutParams();
				p.leftMargin = (int) (animX + ((fromX - animX) * interpolatedTime));
				p.topMargin = (int) (animY + ((fromY - animY) * interpolatedTime));
				p.width = (int) (animWidth + ((fromWidth - animWidth) * interpolatedTime));
				p.height = (int) (animHeight + ((fromHeight - animHeight) * interpolatedTime));

				myView.setLayoutParams(p);
			}
		};
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				delegate.moveDownAnimationFragment();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

				onTop = false;
				delegate.hasFinishedMaximizeView();
				enabled = true;

				// Controls return only for the main video and when not already shown.
				if (!controller.isShown() && playContent) {
					videoView.setMediaController(controller);
				}
			}
		});
		this.startAnimation(anim);

		// Times more slow when more down is
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myView
				.getLayoutParams();
		animWidth = layoutParams.width;
		animHeight = layoutParams.height;
		animX = layoutParams.leftMargin;
		animY = layoutParams.topMargin;
		// Scales with the top margin: 244 of a 488 limit gives 200 ms.
		int duration = (int) (kAnimDuration * ((float) layoutParams.topMargin / (float) limitToReturnToTheOriginalPosition));
		anim.setDuration(duration);
		this.startAnimation(anim);

	}

	// Scale video to miniature mode
	private void minimizeView() {
		this.fullscreen = true;
		this.enabled = false;
		final Animation anim = new Animation() {
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);

				FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) myView
						.getLayoutParams();
				p.leftMargin = (int) (animX + ((toX - animX) * interpolatedTime));
				p.topMargin = (int) (animY + ((toY - animY) * interpolatedTime));
				p.width = (int) (animWidth + ((toWidth - animWidth) * interpolatedTime));
				p.height = (int) (animHeight + ((toHeight - animHeight) * interpolatedTime));

				myView.setLayoutParams(p);
			}
		};
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				delegate.moveUpAnimationFragment();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				onTop = true;
				delegate.hasFinishedMinimizeView();
				enabled = true;
			}
		});

		// Times more slow when more up is
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myView
				.getLayoutParams();
		animWidth = layoutParams.width;
		animHeight = layoutParams.height;
		animX = layoutParams.leftMargin;
		animY = layoutParams.topMargin;
		// Scales with the distance left: a top margin of 683 with toY 1367 gives about 200 ms.
		int duration = (int) (kAnimDuration * ((toY - layoutParams.topMargin) / toY));
		anim.setDuration(duration);
		this.startAnimation(anim);
	}

	// Maximize video using properties for large mode
	public void maximizeVideo() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myView
				.getLayoutParams();
		layoutParams.leftMargin = (int) fromX;
		layoutParams.topMargin = (int) fromY;
		layoutParams.width = (int) fromWidth;
		layoutParams.height = (int) fromHeight;
		myView.setLayoutParams(layoutParams);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the event unconsumed while an animation runs.
		if (!this.enabled)
			return false;

		// In landscape any touch only starts playback if the preview is showing.
		if (!onPortrait) {

			if (preVideoView.getVisibility() == View.VISIBLE) {
				initVideoApplication();

			}
			return true;
		} else {

			final int Y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) myView
						.getLayoutParams();
				// Offset between finger and top margin, so a drag moves the player by the finger's
				// travel.
				this._yDelta = Y - lParams.topMargin;
				adsRawX = event.getRawX();
				adsRawY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// Movement under 15 px on both axes counts as a tap on the preview and starts
				// playback.
				if (preVideoView.getVisibility() == View.VISIBLE
						&& Math.abs(event.getRawX() - adsRawX) < 15f
						&& Math.abs(event.getRawY() - adsRawY) < 15f) {
					adsRawX = 0;
					adsRawY = 0;
					initVideoApplication();
				}
				// Example with limit 488: a release at top margin 300 maximizes, one at 600
				// minimizes.
				if ((Y - this._yDelta) < limitToReturnToTheOriginalPosition) {
					maximizeView();
				} else {
					minimizeView();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_MOVE:

				float yy = Y - _yDelta;
				moveVideoToPosition(yy);
				// The delegate gets the clamped bounds as well as the unclamped position.
				delegate.hasMovedTheResizableView(yy, this.fromY, this.toY);

				break;
			}

			// detect fling
			gestureDetector.onTouchEvent(event);

			if (containerView != null) {
				containerView.invalidate();
			}

			return true;
		}

	}
	/**
	 * Only a mostly horizontal leftward fling on the miniature, over 10 px and 500 px/s, slides it
	 * away; any exception is swallowed and the fling is never reported as consumed.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_MIN_DISTANCE = 10;
		private static final int SWIPE_VELOCITY_THRESHOLD = 500;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean result = false;

			try {

				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();

				if (onTop && Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX < 0) {
							leftAnimation();
						}
					}
				}
			} catch (Exception exception) {

			}
			return result;

		}

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		

		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(
				resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
				resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Only video_container is placed: at the top left, spanning this view's own width
		// (r - l, as r is in the parent's coordinates), with its measured height.
		video_container.layout(0, 0, r - l, video_container.getMeasuredHeight());

	}

	private void leftAnimation() {
		TranslateAnimation translateAnim;

		// Moves the left edge from toX to minus the view's width, so the player ends fully off
		// screen.
		translateAnim = new TranslateAnimation(0, -toX - myView.getWidth(), 0, 0);
		translateAnim.setAnimationListener(new LeftAnimationListener());
		translateAnim.setDuration(1000);
		this.startAnimation(translateAnim);
	}

	private class LeftAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) myView
					.getLayoutParams();
			// Commits the off-screen position to the params so it stays once the animation
			// transform is dropped; hideVideo then keeps the view gone on later orientation
			// changes.
			lp.topMargin = (int) toY;
			lp.leftMargin = -myView.getWidth();
			lp.width = (int) toWidth;
			lp.height = (int) toHeight;
			myView.setLayoutParams(lp);
			enabled = true;
			hideVideo = true;
			videoView.stop();

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	public boolean isVideoHidden() {
		return hideVideo;
	}

	public boolean isPreviewVisible() {
		return preVideoView.getVisibility()==View.VISIBLE;
	}

	@Override
	public void onAdTagFailed() {
		playMainContent();
	}

	/**
	 * A wrapper is followed to its own tag; an inline ad plays its first linear media file. With
	 * nothing to play, the channel plays.
	 */
	@Override
	public void onAdTagLoaded(Vast vast) {
		for (Ad ad : vast.getAds()) {
			if (ad.getWrapper() != null) {
				// Returns at once; the wrapper's tag is loaded anew and its result comes back
				// through these callbacks.
				zedoVastMedia.init(this, videoView, activity, ad.getWrapper());
				return;
			}
			if (ad.getInLine() != null) {
				for (Creative creative : ad.getInLine().getCreatives()) {
					if (creative.getLinear() != null && !creative.getLinear().getMediaFiles().isEmpty()) {
						zedoVastMedia.playMediaAd(creative.getLinear().getMediaFiles().get(0));
						return;
					}
				}
			}
		}
		playMainContent();
	}

	@Override
	public void onAdTagRequested() {

	}
}
