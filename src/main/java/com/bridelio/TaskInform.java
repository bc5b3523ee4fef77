/*
 * Callbacks through which a data loader reports each channel load finishing, a thrown error, or a
 * connection failure.
 */
package com.bridelio;

public interface TaskInform{
	
	void onFinishLoadChannelsTask();
	
	void onFinishAlwataTvTask(boolean showDelay);
	
	void onFinishAlwataPlusTask(boolean showDelay);
	
	void onFinishGhanAwiTask(boolean showDelay);
	
	void onFinishFunnonTVTask(boolean showDelay);
	
	void trackError(Throwable e);
	
	void printCnxError();
}
