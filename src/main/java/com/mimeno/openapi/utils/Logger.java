package com.mimeno.openapi.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	/**
	 * debug 日志; a null message is printed as "null" (Log.d refuses null).
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

}
