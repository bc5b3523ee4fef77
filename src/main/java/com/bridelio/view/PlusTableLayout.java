/*
 * TableMainLayout variant whose only override reports the BridelioManager plus channel id; both
 * constructors hand their arguments straight to the parent.
 */
package com.bridelio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bridelio.manager.BridelioManager;

public class PlusTableLayout extends TableMainLayout
{
	
	public PlusTableLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public PlusTableLayout(Context context)
	{
		super(context);
	}

	@Override
	public String getChannelId()
	{
		return BridelioManager.BRIDELIO_PLUS_CHANNEL_ID;
	}
}
