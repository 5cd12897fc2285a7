/*
 * Checks the local storage helpers on top of SdkTestBase's activity. FileObbCache compares the
 * platform's user pool with the game's own copy, and FileUtils reads a file only while external
 * storage is mounted. SharedPreferencesUtils stores values by type and hands back a default per
 * type for missing keys.
 */
package com.mimeno.utils;

import android.os.Environment;

import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.openapi.utils.SharedPreferencesUtils;
import com.mimeno.sdkimpl.DYSDKImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StorageTest extends SdkTestBase {

	/**
	 * Writes a user bean into the platform cache from DYSDKImpl.getCPAUserCache(); the game's copy
	 * is not touched here.
	 */
	private void savePool(String mobile, String password, String certificate) {
		CPAUserDataBean bean = new CPAUserDataBean();
		bean.data = new CPAUserInfo();
		bean.data.mobile = mobile;
		bean.data.password = password;
		bean.data.userCertificate = certificate;
		FileObbCache.saveDYCPAUserInfo(DYSDKImpl.getCPAUserCache(), bean);
	}

	@Test
	public void comparePlatformAndGameCaches() {
		// With nothing saved the comparison is false.
		assertFalse(FileObbCache.compareDataPoolUserInfo(activity));
		savePool("13800000031", "secret", "certificate");
		assertTrue(FileObbCache.compareDataPoolUserInfo(activity));
		// The asserts after a true comparison expect the game cache, CPAStoreUserDatas and the obb
		// config file to hold the pooled user.
		assertEquals("13800000031", FileObbCache.getGameCPAUserInfo(activity).data.mobile);
		assertEquals("secret", CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).password);
		assertTrue(FileObbCache.getFileObbConfigData(DYSDKImpl.getObbCacheDir()).contains("13800000031"));

		// A changed password with the same mobile makes the comparison false again, and so does an
		// empty certificate.
		savePool("13800000031", "other", "certificate");
		assertFalse(FileObbCache.compareDataPoolUserInfo(activity));
		savePool("13800000031", "secret", "");
		assertFalse(FileObbCache.compareDataPoolUserInfo(activity));
	}

	@Test
	public void filesAreReadOnlyWhileStorageIsMounted() {
		String path = activity.getFilesDir() + "/note";
		FileUtils.writeContentFile(path, "内容");
		assertEquals("内容", FileUtils.getFileCacheConfigData(path));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The same file now reads as null, so the read depends on storage state, not on whether
		// the file exists.
		assertNull(FileUtils.getFileCacheConfigData(path));
	}

	@Test
	public void preferencesKeepEachTypeAndGiveDefaults() {
		// put answers true for a supported type.
		assertTrue(SharedPreferencesUtils.put(activity, "b", true));
		SharedPreferencesUtils.put(activity, "s", "text");
		SharedPreferencesUtils.put(activity, "l", 5L);
		SharedPreferencesUtils.put(activity, "i", 7);
		SharedPreferencesUtils.put(activity, "f", 1.5f);
		assertEquals(true, SharedPreferencesUtils.get(activity, "b", Boolean.class));
		assertEquals("text", SharedPreferencesUtils.get(activity, "s", String.class));
		assertEquals(5L, SharedPreferencesUtils.get(activity, "l", Long.class));
		assertEquals(7, SharedPreferencesUtils.get(activity, "i", Integer.class));
		assertEquals(1.5f, SharedPreferencesUtils.get(activity, "f", Float.class));

		// Missing keys give false for Boolean, null for String and -1 for Long, Integer and Float.
		assertEquals(false, SharedPreferencesUtils.get(activity, "none", Boolean.class));
		assertNull(SharedPreferencesUtils.get(activity, "none", String.class));
		assertEquals(-1L, SharedPreferencesUtils.get(activity, "none", Long.class));
		assertEquals(-1, SharedPreferencesUtils.get(activity, "none", Integer.class));
		assertEquals(-1f, SharedPreferencesUtils.get(activity, "none", Float.class));
		// Double is not a supported type: put answers false, nothing is stored, and get with
		// Double answers false.
		assertFalse(SharedPreferencesUtils.put(activity, "d", 2.5));
		assertFalse(SharedPreferencesUtils.getSharedPreferences(activity, SharedPreferencesUtils.DEFAULT_XML_NAME).contains("d"));
		assertEquals(false, SharedPreferencesUtils.get(activity, "s", Double.class));
	}
}
