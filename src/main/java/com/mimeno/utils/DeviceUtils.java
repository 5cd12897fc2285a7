package com.mimeno.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识
 */
public class DeviceUtils {

	/**
	 * 设备标识(上报给服务器的 userToken / deviceId)。
	 * The IMEI when the app holds READ_PHONE_STATE and the system still gives it (before
	 * Android 10); otherwise ANDROID_ID; otherwise an id made from the build fields. Never
	 * null, never throws.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		if (context != null) {
			// Any failure here, such as a SecurityException, is swallowed and the code falls
			// through to ANDROID_ID.
			try {
				// The IMEI is not tried at all from API 29, and below that only with
				// READ_PHONE_STATE granted.
				if (Build.VERSION.SDK_INT < 29
						&& context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						id = tm.getDeviceId();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(id)) {
				try {
					id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (TextUtils.isEmpty(id)) {
			// Same on every call on this device build.
			String build = Build.BRAND + Build.MODEL + Build.DEVICE + Build.BOARD + Build.FINGERPRINT;
			// This is the hex of a 32-bit hash, e.g. hash 255 gives "android-ff". Different
			// devices can share a hash.
			id = "android-" + Integer.toHexString(build.hashCode());
		}
		return id;
	}

}
