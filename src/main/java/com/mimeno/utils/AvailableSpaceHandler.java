/*
 * Reads the system's free memory through ActivityManager.MemoryInfo and turns its byte count into
 * megabytes, returning 0 without a context or an ActivityManager.
 */
package com.mimeno.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 可用空间
 */
public class AvailableSpaceHandler {

	/**
	 * A double, so the division keeps the fraction: 3,670,016 bytes gives 3.5.
	 */
	private static final double MB = 1024 * 1024;

	/**
	 * 系统当前可用内存
	 * 
	 * @return MB (with a fraction), 0 when it cannot be read
	 */
	public static double getAvailableMemorySize(Context context) {
		if (context == null) {
			return 0;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return 0;
		}
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem / MB;
	}

}
