/*
 * Callbacks for the progress of an ad tag request. ZedoVastMedia passes the client to the
 * ZedoVastParser it creates.
 */
package com.garlalin.android.zvm;

import com.garlalin.android.vast2.Vast;

public interface ZedoVastMediaClient {
	public void onAdTagRequested();
	public void onAdTagLoaded(Vast vast);
	public void onAdTagFailed();
}
