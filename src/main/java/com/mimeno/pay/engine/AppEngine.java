/*
 * Process-wide holder of the main context, handler and EViewFlipper. The host calls init, and
 * pages then reach the flipper through getInstance. destory drops the handler and the flipper but
 * keeps the context.
 */
package com.mimeno.pay.engine;

import android.content.Context;
import android.os.Handler;

/** 全局引擎 **/
public final class AppEngine {
	
	private static final String TAG = AppEngine.class.getSimpleName();
	private static AppEngine mAppEngine;
	private Handler mMainHandler = null;
	private EViewFlipper mMainFlipper = null;
	private Context mBaseContext = null;

	private AppEngine() {
		initDatas();
	}

	private void initDatas() {}

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static AppEngine getInstance() {
		if (mAppEngine == null) {
			mAppEngine = new AppEngine();
		}
		return mAppEngine;
	}

	public void init(Context MainContext, Handler MainHandler, EViewFlipper MainFlipper) {
		mBaseContext = MainContext;
		mMainHandler = MainHandler;
		mMainFlipper = MainFlipper;
	}

	public void destory() {
		mMainHandler = null;
		mMainFlipper = null;
	}

	public Context getBaseContext() {
		return mBaseContext;
	}

	public Handler getMainHandler() {
		return mMainHandler;
	}

	public EViewFlipper getMainFlipper() {
		return mMainFlipper;
	}

}
