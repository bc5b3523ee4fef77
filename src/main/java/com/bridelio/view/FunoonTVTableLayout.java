/*
 * TableMainLayout variant whose only change is the channel id it reports, taken from a
 * BridelioManager constant; both constructors just pass through.
 */
package com.bridelio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bridelio.manager.BridelioManager;

public class FunoonTVTableLayout extends TableMainLayout
{

	public FunoonTVTableLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FunoonTVTableLayout(Context context)
	{
		super(context);
	}

	@Override
	public String getChannelId()
	{
		return BridelioManager.BRIDELIO_FUNOON_TV_CHANNEL_ID;
	}

}
