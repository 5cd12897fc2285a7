/*
 * Checks under Robolectric that DeviceInfo names the connection generation of the active network,
 * and that ScreenTools measures the display, crops and overlays bitmaps, inverts colours and
 * converts dp to pixels. setNetwork installs a fake active NetworkInfo on the shadow
 * ConnectivityManager. connType pairs that with a fresh DeviceInfo read, so each assertion sees
 * only the network set just before it.
 */
package com.mimeno.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own set-up activity
	 * and system services.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Makes a connected network of that type (and subtype) name the active one; null for none. */
	public static void setNetwork(Context context, int type, String typeName, String subtypeName) {
		NetworkInfo info = null;
		// A null typeName leaves info null, which the shadow takes as no active network at all;
		// the "none" case relies on this.
		if (typeName != null) {
			// newInstance sets state, type, subtype 0 and availability but no names, so the type
			// and subtype names are written into the NetworkInfo's private fields by reflection.
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", typeName);
			ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
		}
		// Replaces whatever network an earlier call installed.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private String connType(int type, String typeName, String subtypeName) {
		setNetwork(activity, type, typeName, subtypeName);
		// A new DeviceInfo is built for each read, after the network has been set.
		return new DeviceInfo(activity).getConnType();
	}

	@Test
	public void connectionTypeNamesTheNetworkGeneration() {
		assertEquals("wifi", connType(ConnectivityManager.TYPE_WIFI, "WIFI", ""));
		assertEquals("2g", connType(ConnectivityManager.TYPE_MOBILE, "MOBILE", "EDGE"));
		// Mobile networks are told apart by subtype name: EDGE gives 2g, EvDo 3g and LTE 4g, while
		// NR and ethernet are expected as unknown.
		assertEquals("3g", connType(ConnectivityManager.TYPE_MOBILE, "MOBILE", "CDMA - EvDo rev. A"));
		assertEquals("4g", connType(ConnectivityManager.TYPE_MOBILE, "MOBILE", "LTE"));
		assertEquals("unknown", connType(ConnectivityManager.TYPE_MOBILE, "MOBILE", "NR"));
		assertEquals("unknown", connType(ConnectivityManager.TYPE_ETHERNET, "ETHERNET", ""));
		assertEquals("none", connType(0, null, null));
	}

	@Test
	public void screenToolsMeasuresCropsComposesAndInverts() {
		ScreenTools tools = ScreenTools.getInstance(activity);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, tools.getScreenWidth());
		assertEquals(metrics.heightPixels, tools.getScreenHeight());

		// Marker pixels sit in opposite corners: red at (0,0), blue at (9,7).
		Bitmap picture = Bitmap.createBitmap(10, 8, Bitmap.Config.RGB_565);
		picture.setPixel(0, 0, Color.RED);
		picture.setPixel(9, 7, Color.BLUE);
		Bitmap corner = ScreenTools.cropImage(picture, new int[]{1, 1}, new int[]{4, 4});
		assertEquals(Color.RED, corner.getPixel(0, 0));
		// Width 4 with the blue pixel at (3,3) means this crop must cover x 6–9 and y 4–7, so the
		// window is kept inside the picture rather than cut short at the edge.
		Bitmap edge = ScreenTools.cropImage(picture, new int[]{9, 7}, new int[]{4, 4});
		assertEquals(4, edge.getWidth());
		assertEquals(Color.BLUE, edge.getPixel(3, 3));

		Bitmap mark = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		mark.eraseColor(Color.GREEN);
		// The asserts pin the 2x2 mark to x 4–5, y 3–4 of the full picture. In the 4x4 second
		// result it starts at (1,1), which fits a window from (3,2).
		Bitmap[] composed = tools.compoundsBitmap(picture, mark, new int[]{5, 4}, new int[]{4, 4});
		assertEquals(10, composed[0].getWidth());
		assertEquals(Color.GREEN, composed[0].getPixel(4, 3));
		assertEquals(Color.GREEN, composed[0].getPixel(5, 4));
		assertNotEquals(Color.GREEN, composed[0].getPixel(6, 4));
		assertEquals(Color.GREEN, composed[1].getPixel(1, 1));
		assertNotEquals(Color.GREEN, composed[1].getPixel(0, 0));
		// Both inputs are expected to be recycled by the call, so a caller must not draw them
		// afterwards.
		assertTrue(picture.isRecycled() && mark.isRecycled());

		// Each colour channel becomes 255 minus itself while alpha stays: 0x10→0xEF, 0x20→0xDF,
		// 0x30→0xCF, 0x80 kept.
		assertEquals(0x80EFDFCF, tools.getColorInvert(0x80102030));

		// A copy, so the activity's own configuration is left alone; 480 dpi gives density 3.
		Configuration dense = new Configuration(activity.getResources().getConfiguration());
		dense.densityDpi = 480;
		Context xxhdpi = activity.createConfigurationContext(dense);
		assertEquals(30, ScreenTools.dp2px(xxhdpi, 10));
		// 0.5 dp × 3 = 1.5 px, expected as 2, so the result is rounded, not truncated to 1.
		assertEquals(2, ScreenTools.dp2px(xxhdpi, 0.5f));
	}
}
