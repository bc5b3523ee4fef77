/*
 * A TableMainLayout whose getChannelId returns the TV channel id constant from BridelioManager,
 * with everything else inherited.
 */
package com.bridelio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bridelio.manager.BridelioManager;

public class TVTableLayout extends TableMainLayout  {

	public TVTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TVTableLayout(Context context) {
		super(context);
	}

	@Override
	public String getChannelId() {
		return BridelioManager.BRIDELIO_TV_CHANNEL_ID;
	}
}
