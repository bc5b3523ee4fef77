/*
 * A CirclePageIndicator whose circle radius comes from the circle_indicator_radius dimension
 * resource as soon as it is constructed.
 */
package com.bridelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.bridelio.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialCirclePagerIndicator extends CirclePageIndicator {

	public TutorialCirclePagerIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TutorialCirclePagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TutorialCirclePagerIndicator(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Every constructor calls this after super, so this radius replaces any radius the superclass
	 * set from attributes or style.
	 */
	private void init()
	{
		setRadius(getResources().getDimension(R.dimen.circle_indicator_radius));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
