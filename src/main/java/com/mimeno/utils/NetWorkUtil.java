package com.mimeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

	/**
	 * 当前是否有可用的网络连接
	 * 
	 * @return true when the active network is connected; false without a context, without an
	 *         active network or when the state cannot be read
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		// Any exception, such as a missing network-state permission, is reported as no connection.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as not connected.
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
