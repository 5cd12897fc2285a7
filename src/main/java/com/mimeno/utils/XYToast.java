package com.mimeno.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class XYToast {

	/**
	 * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
	 */
	public static void showToast(final Context context, final String text, final int duration) {
		if (context == null) {
			return;
		}
		// A Toast needs a looper thread; a call from another thread is posted to the main one.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main thread the toast is shown at once.
			Toast.makeText(context, text, duration).show();
		} else {
			// A new Handler is made per call. The toast shows after the main thread's current
			// work.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	/**
	 * @param resId 字符串资源id
	 */
	public static void showToast(Context context, int resId, int duration) {
		if (context == null) {
			return;
		}
		// getString runs on the calling thread; only the toast is posted.
		showToast(context, context.getString(resId), duration);
	}

}
