/*
 * Small UI helpers that share no state: dp to px, an error shown on a field, hiding the soft
 * keyboard and opening the dialer; setError, closeBoard and dial return quietly when their view or
 * context is null.
 */
package com.mimeno.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 界面常用方法
 */
public class Utils {

	/**
	 * dp 转 px (rounded)
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5, where plain truncation would give 4.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 输入框显示错误提示并获得焦点
	 */
	public static void setError(EditText editText, String error) {
		if (editText == null) {
			return;
		}
		editText.setError(error);
		// Focus goes to the field after the error is set, so the cursor lands on the field that
		// failed.
		editText.requestFocus();
	}

	/**
	 * 关闭软键盘
	 * 
	 * @param view any view in the window that holds the keyboard
	 */
	public static void closeBoard(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flag 0 hides the keyboard however it was opened; the token ties the request to the
			// window that holds the given view.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 打开拨号界面(不直接拨出)
	 */
	public static void dial(Context context, String phoneNumber) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		// A context that is not an Activity has no task to start into, and startActivity needs
		// FLAG_ACTIVITY_NEW_TASK from it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No dialer on this device (a tablet, for instance).
			e.printStackTrace();
		}
	}

}
