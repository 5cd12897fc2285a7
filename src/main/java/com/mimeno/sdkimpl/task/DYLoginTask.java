/*
 * Opens the SDK's login dialog and keeps a reference to it, so a second request while one is
 * showing does nothing.
 */
package com.mimeno.sdkimpl.task;

import android.content.Context;

import com.mimeno.login.DYLoginDialog;
import com.mimeno.openapi.interfaces.ILoginCallBack;

/**
 * 持有当前的登录窗口，同一时间只显示一个
 */
public class DYLoginTask {

	private static DYLoginDialog sLoginDialog;

	public static void showLoginDialog(Context context, ILoginCallBack loginCallBack) {
		// An ignored call also keeps the earlier callback; a dialog that has closed is replaced by
		// a new one.
		if (sLoginDialog != null && sLoginDialog.isShowing()) {
			return;
		}
		// The callback is set before the dialog is built.
		DYLoginDialog.setOnLoginCallBack(loginCallBack);
		sLoginDialog = new DYLoginDialog(context);
		sLoginDialog.setLoginShow(true);
		sLoginDialog.injectHook();
		sLoginDialog.show();
	}

	/**
	 * 窗口关闭、注销或重新登录前调用，忘记当前窗口，下次弹出时重新创建
	 */
	private static void setLoginDialog() {
		sLoginDialog = null;
	}
}
