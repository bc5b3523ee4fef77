/*
 * Callbacks a host implements so a ResizableView can report drag position, setup and finished
 * animations, and ask it to show action bar tabs or reset configuration.
 */
package com.bridelio.view;

public interface ResizableViewDelegate {

	public void hasMovedTheResizableView(float y_position, float limitToTop, float limitToBottom);

	public void hasFinishedMaximizeView();

	public void hasFinishedMinimizeView();

	public void setupFinish(ResizableView resizableView);

	public boolean isVideoOnTop();
	
	public void moveDownAnimationFragment();

	public void moveUpAnimationFragment();

	public void hideActionBarTabs();
	
	public void showActionBarTabs();

	public void resetVideo();

	public void showVideo();

	public void resetConfiguration();

}
