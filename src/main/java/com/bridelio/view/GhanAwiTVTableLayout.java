/*
 * TableMainLayout variant that differs only in returning its BridelioManager channel id constant;
 * both constructors simply delegate to the parent.
 */
package com.bridelio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bridelio.manager.BridelioManager;

public class GhanAwiTVTableLayout extends TableMainLayout
{

	public GhanAwiTVTableLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GhanAwiTVTableLayout(Context context)
	{
		super(context);
	}

	@Override
	public String getChannelId()
	{
		return BridelioManager.GHAN_AWI_CHANNEL_ID;
	}

}
