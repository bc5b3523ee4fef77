/*
 * Media controller tied to the FrameLayout passed at construction; it sets that anchor's height to
 * the video height minus its own whenever either changes.
 */
package com.bridelio.helper;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

public class MyMediaController extends MediaController
{
	private FrameLayout anchor;
	private int myHeight;
	private int videoHeight;

	public MyMediaController(Context context, FrameLayout anchor)
	{
		super(context);
		super.setAnchorView(anchor);
		this.anchor = anchor;
		videoHeight = 0;
	}

	@Override
	public void setAnchorView(View view)
	{
		// The anchor is fixed in the constructor
	}

	public void setVideoHeight(int height)
	{
		videoHeight = height;
		updateAnchorHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		myHeight = h;
		updateAnchorHeight();
	}

	private void updateAnchorHeight()
	{
	    Log.e("updateAnchorHeight", "h: "+myHeight+"  heightVideo:"+videoHeight);
		// Waits for onSizeChanged to report a height; until then myHeight is 0.
		if (myHeight > 0)
		{
			// Video 600 and controller 100 give a 500-tall anchor; the gravity passed here is then
			// replaced by TOP.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, videoHeight - myHeight, 1);
			lp.gravity = Gravity.TOP;
			anchor.setLayoutParams(lp);
		}
	}

}
