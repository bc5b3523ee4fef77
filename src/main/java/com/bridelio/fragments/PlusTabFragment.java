/*
 * Creates a PlusTabFragment with the four arguments BaseTabFragment.onCreate requires. The table
 * layout it shows depends on the channel id passed in.
 */
package com.bridelio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PlusTabFragment extends BaseTabFragment{

	public static Fragment newInstance(String channelId, boolean onPortrait, String promotionUrl, String videoPath) {
		
		Fragment fragment = new PlusTabFragment();
		
		Bundle args = new Bundle();
		args.putString(CHANNEL_ID, channelId);
		args.putBoolean(ON_PORTRAIT, onPortrait);
		args.putString(PROMOTION_PATH, promotionUrl);
		args.putString(VIDEO_PATH, videoPath);
		fragment.setArguments(args);
		return fragment;
	}

	

	
}
