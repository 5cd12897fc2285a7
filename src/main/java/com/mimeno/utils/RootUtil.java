package com.mimeno.utils;

import android.os.Build;

import java.io.File;

/**
 * root 检测
 */
public class RootUtil {

	/**
	 * Superuser.apk is checked like the su binaries: its existence alone counts.
	 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
			"/data/local/xbin/su", "/su/bin/su", "/system/app/Superuser.apk" };

	/**
	 * @return true when the system is built with test-keys or an su binary (or Superuser.apk) is
	 *         in one of the usual places
	 */
	public static boolean isDeviceRooted() {
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			// Existence is enough. A file that cannot be run still counts as root.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

}
