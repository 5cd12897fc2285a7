/*
 * Reads intent extras to decide whether the host was started for the SDK pages, and which page to
 * open first through the flipper held by AppEngine.
 */
package com.mimeno.pay.engine;

import android.content.Intent;

public class SDKAppEngine {

	private static final String TAG = SDKAppEngine.class.getSimpleName();

	public boolean setSDKArgumentsFlipper(Intent intent) {
		boolean flag = false;
		if (intent == null) {
			throw new NullPointerException("intent is null");
		} else {
			// The key and its string value must both be the literal "sdk_arguments". A null intent
			// throws rather than returning false.
			if (intent.hasExtra("sdk_arguments") && intent.getStringExtra("sdk_arguments").equals("sdk_arguments")) {
				flag = true;
			}
		}
		return flag;
	}

	public void lookAtArgumentsSDK(Intent intent) {
		if (intent == null) {
			throw new NullPointerException("intent is null");
		} else {
			// The checks run in order and only the first match opens a page. Each extra must hold
			// the matching EViewID value, and a missing extra reads as 0. Only the mobile-binding
			// page receives the intent itself.
			if (intent.hasExtra("sdk_personal_center") && intent.getIntExtra("sdk_personal_center", 0) == EViewID.VIEW_PERSONAL_DETAIL) {
				// 个人信息页面
				AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_PERSONAL_DETAIL);
			} else if (intent.hasExtra("sdk_consume_record") && intent.getIntExtra("sdk_consume_record", 0) == EViewID.VIEW_CONSUME_LIST) {
				// 游戏消费清单
				AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_CONSUME_LIST);
			} else if (intent.hasExtra("sdk_bind_mobile") && intent.getIntExtra("sdk_bind_mobile", 0) == EViewID.VIEW_BIND_MOBILE) {
				// 手机绑定
				AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_BIND_MOBILE, intent);
			}
		}
	}
}
