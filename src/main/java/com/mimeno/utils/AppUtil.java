package com.mimeno.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 应用/屏幕信息
 */
public class AppUtil {

	/**
	 * 屏幕宽高(像素)
	 */
	public static class ADisplayMetrics {
		public int displayWidth;
		public int displayHeight;
	}

	/**
	 * 当前屏幕宽高(像素), taken from the resources so it follows the current orientation
	 */
	public static ADisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A new holder is made on each call and the two ints are copied, so a later rotation does
		// not change it.
		ADisplayMetrics metrics = new ADisplayMetrics();
		metrics.displayWidth = dm.widthPixels;
		metrics.displayHeight = dm.heightPixels;
		return metrics;
	}

}
