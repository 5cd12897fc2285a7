/*
 * Checks DYSDK.init against the app's manifest meta-data. A full set of keys fills DYSDKImpl's
 * static getters and clears a stored logout mark. A missing game id, or no meta-data bundle at
 * all, makes init throw.
 */
package com.mimeno.openapi;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DYSDKInitTest {

	private Activity activity;

	@Before
	public void setUp() {
		// External storage is reported mounted, with a directory added, before the activity
		// exists, so the storage-based paths init sets up, such as the obb cache directory checked
		// below, have a volume to use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("storage");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void initReadsTheManifestKeysAndClearsTheLogoutMark() {
		CPAUserInfo stored = new CPAUserInfo();
		stored.mobile = "13800000001";
		// The stored user is marked logged out before init; after init the same record must keep
		// its mobile but have isLogout false.
		stored.isLogout = true;
		CPAStoreUserDatas.getInstance().saveCPAUserInfo(activity, stored);

		DYSDK.init(activity);

		assertEquals("demo_game_id", DYSDKImpl.getGameId());
		assertEquals("demo_app_key", DYSDKImpl.getAppKey());
		assertEquals("demo_app_secret", DYSDKImpl.getAppSecret());
		assertEquals("demo_app_id", DYSDKImpl.getAppId());
		assertEquals("demo_channel", DYSDKImpl.getChannelSid());
		assertEquals("v1.0.0", DYSDKImpl.getAppVersion());
		assertTrue(DYSDKImpl.getObbCacheDir().endsWith(".obb"));
		CPAUserInfo after = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity);
		assertEquals("13800000001", after.mobile);
		assertFalse(after.isLogout);
	}

	@Test
	public void initWithoutGameIdThrows() throws Exception {
		// getInternalMutablePackageInfo exposes the ApplicationInfo the activity's package manager
		// hands out, so editing its meta-data changes what init reads.
		ApplicationInfo info = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		info.metaData.remove("com.mimeno.game.api.GAME_ID");
		assertInitNeedsGameId();
		// A manifest with no meta-data at all.
		info.metaData = null;
		assertInitNeedsGameId();
	}

	private void assertInitNeedsGameId() {
		try {
			DYSDK.init(activity);
			// fail throws an AssertionError, which the NullPointerException catch does not take,
			// so an init that returns normally fails the test.
			fail();
		} catch (NullPointerException e) {
			// Both the removed key and the null bundle must give this exact message rather than
			// some other NullPointerException.
			assertEquals("AndroidManifest not found com.mimeno.game.api.GAME_ID", e.getMessage());
		}
	}
}
