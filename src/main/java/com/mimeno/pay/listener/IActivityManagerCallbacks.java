package com.mimeno.pay.listener;

/**
 * 宿主应用Activity生命周期回调
 * 
 *
 */
public interface IActivityManagerCallbacks {

	/**
	 * Activity onResume
	 */
	public void onActivityResumed();

	/**
	 * Activity onPause
	 */
	public void onActivityPaused();

	/**
	 * Activity onStop
	 */
	public void onActivityStop();

	/**
	 * Activity onCreate
	 */
	public void onActivityCreate();

	/**
	 * Activity onDestroy
	 */
	public void onActivityDestory();

}
