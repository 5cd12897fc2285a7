/*
 * Exercises DYOwnedSDK and DYStatisticsSDK reporting calls and reads back each form the server
 * recorded under a request path. A launch record stores the server's id through DYSDKImpl, and the
 * exit call sends that id back. A game-user login sends device details, then keeps or clears the
 * stored game user depending on the server's answer.
 */
package com.mimeno.openapi;

import android.net.ConnectivityManager;
import android.util.DisplayMetrics;

import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.api.ApiClient;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.standin.StandInServer;
import com.mimeno.utils.DeviceScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DYStatisticsSDKTest extends SdkTestBase {

	@Test
	public void launchRecordThenExitWithTheReturnedId() {
		// Resetting the id to 0 means the wait below passes only once this launch has stored a new
		// positive id.
		DYSDKImpl.setRecordId(0);
		DYOwnedSDK.startGameRecord(activity, "demo_game_id", 2);
		idleUntil(() -> DYSDKImpl.getRecordId() > 0);
		Map<String, String> sent = server.requests("gsRecord/recordAction.do").get(0);
		assertEquals("2", sent.get("type"));
		assertEquals("demo_game_id", sent.get("gameId"));
		// The device id sent is the same token ApiClient gives for this context.
		assertEquals(ApiClient.getToken(activity), sent.get("deviceId"));
		assertEquals("", sent.get("userCertificate"));

		int recordId = DYSDKImpl.getRecordId();
		DYStatisticsSDK.startGameRecordExit(activity, recordId);
		idleUntil(() -> server.isRecordExited(recordId));
	}

	@Test
	public void gameUserLoginSendsTheDeviceAndStoresTheUser() {
		ShadowBuild.setBrand("demo-brand");
		ShadowBuild.setModel("demo-model");
		// The tags include test-keys, which the login form is expected to report as isPhoneRooted
		// "1".
		ShadowBuild.setTags("release-keys,test-keys");
		DeviceScreenTest.setNetwork(activity, ConnectivityManager.TYPE_WIFI, "WIFI", "");
		register("13800000021", "secret1");
		StandInServer.Account account = server.account("13800000021");
		CPAUserDataBean bean = new CPAUserDataBean();
		bean.data = new CPAUserInfo();
		bean.data.userid = account.userid;
		bean.data.mobile = account.mobile;
		bean.data.userName = account.userName;

		Result result = new Result();
		DYStatisticsSDK.startGameUserLogin(activity, bean, result);
		// The callback gets back the very bean object that was passed in.
		assertSame(bean, result.await().bean);
		Map<String, String> sent = server.requests("GsUser/cpaUserLogin.do").get(0);
		assertEquals(account.userid, sent.get("cpaUserId"));
		assertEquals("demo-brand", sent.get("deviceBrand"));
		assertEquals("demo-model", sent.get("deviceModel"));
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Resolution is width, "x", then height from the display metrics, e.g. 480x800.
		assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, sent.get("resolution"));
		// numCores must be a positive whole number with no leading zero.
		assertTrue(sent.get("numCores").matches("[1-9][0-9]*"));
		assertEquals("wifi", sent.get("connType"));
		assertEquals("1", sent.get("isPhoneRooted"));
		assertEquals("demo-brand demo-model", DYOwnedSDK.getGameUserInfo(activity).mobileDevices);
		assertTrue(DYOwnedSDK.isLogin(activity));
		// The two isLogin checks disagree here: the owned SDK sees this login while the statistics
		// SDK does not.
		assertFalse(DYStatisticsSDK.isLogin(activity));

		// An id the server has no account for is refused with NOT_REGISTERED, and the stored game
		// user is cleared to null rather than left over from the first login.
		bean.data.userid = "1";
		Result refused = new Result();
		DYStatisticsSDK.startGameUserLogin(activity, bean, refused);
		assertEquals(StandInServer.NOT_REGISTERED, refused.await().errorNo);
		assertNull(DYOwnedSDK.getGameUserInfo(activity));
	}
}
