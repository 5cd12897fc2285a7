package com.mimeno.login.hook;

import android.app.Application;
import android.content.Context;

import com.mimeno.sdkimpl.DYSDKImpl;

/**
 * 把 ActivityThreadInjector 挂到宿主应用上，只挂一次
 */
public class InjectTool {

	private static ActivityThreadInjector sInjector;

	public static synchronized ActivityThreadInjector dexInject() {
		if (sInjector == null) {
			Context context = DYSDKImpl.getContext();
			if (context == null) {
				return null;
			}
			sInjector = new ActivityThreadInjector();
			((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sInjector);
		}
		return sInjector;
	}
}
