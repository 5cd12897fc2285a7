/*
 * Forwards lifecycle events of every activity of the host application to one
 * IActivityManagerCallbacks listener, without saying which activity. Created, resumed, paused,
 * stopped and destroyed each map to one listener method; events that arrive before a listener is
 * set are dropped.
 */
package com.mimeno.login.hook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mimeno.pay.listener.IActivityManagerCallbacks;

/**
 * 把宿主应用 Activity 的生命周期转给监听者；后设置的监听者替换先前的
 */
public class ActivityThreadInjector implements Application.ActivityLifecycleCallbacks {

	private IActivityManagerCallbacks mListener;

	public void setOnActivityListener(IActivityManagerCallbacks listener) {
		this.mListener = listener;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (mListener != null) {
			mListener.onActivityCreate();
		}
	}

	/**
	 * Start has no matching listener method, so it is ignored.
	 */
	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (mListener != null) {
			mListener.onActivityResumed();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (mListener != null) {
			mListener.onActivityPaused();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (mListener != null) {
			mListener.onActivityStop();
		}
	}

	/**
	 * Saved state is not forwarded.
	 */
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (mListener != null) {
			mListener.onActivityDestory();
		}
	}
}
