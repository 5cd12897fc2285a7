/*
 * Lazily attaches one ActivityThreadInjector to the SDK's application and hands it back.
 */
package com.mimeno.login.hook;

import android.app.Application;
import android.content.Context;

import com.mimeno.sdkimpl.DYSDKImpl;

/**
 * 把 ActivityThreadInjector 挂到宿主应用上，每个应用只挂一次
 */
public class InjectTool {

	private static ActivityThreadInjector sInjector;
	private static Application sApplication;

	public static synchronized ActivityThreadInjector dexInject() {
		Context context = DYSDKImpl.getContext();
		// Before DYSDKImpl.init stores a context there is no application to hook, so null is
		// returned.
		if (context == null) {
			return null;
		}
		Application application = (Application) context.getApplicationContext();
		// A different Application gets a fresh injector, and the old injector's listener is not
		// carried over.
		if (sInjector == null || sApplication != application) {
			sInjector = new ActivityThreadInjector();
			sApplication = application;
			application.registerActivityLifecycleCallbacks(sInjector);
		}
		return sInjector;
	}
}
