/*
 * Tests of DYOwnedSDK's direct calls against the test server, without the login window: platform
 * and game login, registration and password reset, phone bind and change, password check and
 * change, profile and paged pay records, logout, key verification, the local caches, and failure
 * with no network or no server. Calls go through run or ask, which pass a fresh listener and block
 * until it is called, and failures are checked by errorNo and alert flag against the server's
 * constants. Each test registers its own mobile number, so no two tests share an account.
 */
package com.mimeno.openapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.standin.StandInServer;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.FileUtils;

import org.junit.Test;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DYOwnedSDKTest extends SdkTestBase {

	/** Records what a listener with a value was told. */
	static class Answer<T> extends Result implements IOwnedCommonCallBack<T> {
		/**
		 * Holds the value of a typed success; since Answer extends Result, await, done and the
		 * cancel fields work the same way.
		 */
		T value;

		@Override
		public void onSuccess(T t) {
			value = t;
			onSuccess();
		}
	}

	/**
	 * Hands a fresh Result to the call and waits for any callback, so a call that never reaches
	 * its listener fails after ten seconds.
	 */
	private Result run(Consumer<Result> call) {
		Result result = new Result();
		call.accept(result);
		return result.await();
	}

	/**
	 * Like run, for calls whose success carries a value; the type is given at the call site, as in
	 * this.<UserInfoSC>ask, where inference cannot fix it.
	 */
	private <T> Answer<T> ask(Consumer<Answer<T>> call) {
		Answer<T> answer = new Answer<T>();
		call.accept(answer);
		answer.await();
		return answer;
	}

	private Result login(String mobile, String password) {
		return run(r -> DYOwnedSDK.loginUser(activity, mobile, password, r));
	}

	/**
	 * A cancel is checked only by its code and alert flag; the message is not compared.
	 */
	private void assertCancel(Result result, int errorNo, boolean alert) {
		assertFalse(result.success);
		assertEquals(errorNo, result.errorNo);
		assertEquals(alert, result.alert);
	}

	@Test
	public void loginUserLogsInToPlatformThenGame() {
		register("13800000011", "secret1");
		// A wrong password cancels with an alert and leaves nobody logged in; the right one then
		// logs in to both the platform and the game user.
		assertCancel(login("13800000011", "wrong"), StandInServer.WRONG_PASSWORD, true);
		assertFalse(DYOwnedSDK.isLogin(activity));

		assertTrue(login("13800000011", "secret1").success);
		assertTrue(DYOwnedSDK.isLogin(activity));
		assertFalse(DYOwnedSDK.getGameUserCertificate(activity).isEmpty());
		assertEquals(server.account("13800000011").userid, DYOwnedSDK.getGameUserInfo(activity).userid);
		assertEquals("13800000011", DYOwnedSDK.getCPAUserInfo(activity).mobile);
		// The pool read back through FileObbCache holds the mobile and the password exactly as
		// typed.
		CPAUserDataBean pool = FileObbCache.getDYCPAUserInfo();
		assertEquals("13800000011", pool.data.mobile);
		assertEquals("secret1", pool.data.password);
	}

	@Test
	public void registerThenResetPassword() {
		assertTrue(run(r -> DYOwnedSDK.sendRegVerifyCode(activity, "13800000012", r)).success);
		String code = server.lastCode("13800000012");
		assertTrue(run(r -> DYOwnedSDK.register(activity, "13800000012", code, "oldpass", r)).success);

		assertTrue(run(r -> DYOwnedSDK.sendRetrieveVerifyCode(activity, "13800000012", r)).success);
		String reset = server.lastCode("13800000012");
		assertTrue(run(r -> DYOwnedSDK.setFindPwdCode(activity, "13800000012", reset, "newpass", r)).success);
		assertTrue(login("13800000012", "newpass").success);
	}

	@Test
	public void bindThenChangePhone() {
		register("13800000013", "secret3");
		login("13800000013", "secret3");
		String certificate = DYOwnedSDK.getCPAUserCertificate(activity);
		StandInServer.Account account = server.account("13800000013");

		assertTrue(run(r -> DYOwnedSDK.sendBindPhoneCode(activity, "13800000014", r)).success);
		String bindCode = server.lastCode("13800000014");
		// bindPhone takes the platform certificate from the login; the Account fetched earlier
		// shows the new mobile afterwards.
		assertTrue(run(r -> DYOwnedSDK.bindPhone(activity, certificate, "13800000014", bindCode, r)).success);
		assertEquals("13800000014", account.mobile);

		assertTrue(run(r -> DYOwnedSDK.sendChangePhoneCode(activity, "13800000014", r)).success);
		String oldCode = server.lastCode("13800000014");
		String wrong = oldCode.equals("000000") ? "111111" : "000000";
		// sendVerifyCode checks the code sent to the current number; a code that differs from it
		// is refused with WRONG_CODE.
		assertCancel(run(r -> DYOwnedSDK.sendVerifyCode(activity, "13800000014", wrong, "1", r)), StandInServer.WRONG_CODE, true);
		assertTrue(run(r -> DYOwnedSDK.sendVerifyCode(activity, "13800000014", oldCode, "1", r)).success);
		assertTrue(run(r -> DYOwnedSDK.sendChangePhoneCode(activity, "13800000015", r)).success);
		String newCode = server.lastCode("13800000015");
		// changePhone takes the current number, the code sent to the new number and the new
		// number.
		assertTrue(run(r -> DYOwnedSDK.changePhone(activity, "13800000014", newCode, "13800000015", r)).success);
		assertEquals("13800000015", account.mobile);
	}

	@Test
	public void checkAndChangePassword() {
		register("13800000016", "oldpass");
		assertTrue(run(r -> DYOwnedSDK.checkPassword(activity, "13800000016", "oldpass", r)).success);
		assertCancel(run(r -> DYOwnedSDK.checkPassword(activity, "13800000016", "other", r)), StandInServer.WRONG_PASSWORD, true);

		// The new password comes before the old one, as the checks that follow confirm: only
		// newpass works afterwards.
		assertTrue(run(r -> DYOwnedSDK.modilyPassword(activity, "13800000016", "newpass", "oldpass", r)).success);
		assertCancel(run(r -> DYOwnedSDK.checkPassword(activity, "13800000016", "oldpass", r)), StandInServer.WRONG_PASSWORD, true);
		assertCancel(login("13800000016", "oldpass"), StandInServer.WRONG_PASSWORD, true);
		assertTrue(login("13800000016", "newpass").success);
	}

	@Test
	public void profileAndPayRecordsOfTheLoggedInAccount() {
		Answer<UserInfoSC> anonymous = ask(a -> DYOwnedSDK.getMyInfo(activity, a));
		// Without a login getMyInfo cancels with NOT_LOGIN rather than returning an empty profile.
		assertCancel(anonymous, StandInServer.NOT_LOGIN, true);

		register("13800000017", "secret7");
		login("13800000017", "secret7");
		StandInServer.Account account = server.account("13800000017");
		UserInfoSC info = this.<UserInfoSC>ask(a -> DYOwnedSDK.getMyInfo(activity, a)).value;
		assertEquals(account.nickname, info.Data.nickname);
		assertEquals("13800000017", info.Data.mobile);
		assertTrue(info.Data.headPath.endsWith("/avatar/" + account.userid + ".png"));

		// Three orders of money 1, 2 and 3 are placed one at a time, each awaited on the server,
		// so they are recorded in that order.
		for (int i = 1; i <= 3; i++) {
			GameOrder order = new GameOrder();
			order.money = i;
			order.payType = 1;
			order.userCertificate = DYOwnedSDK.getCPAUserCertificate(activity);
			PayApiClient.payOrder(activity, order, null);
			int sent = i;
			idleUntil(() -> server.requests("pay/order.do").size() == sent);
		}
		// With two per page, three records make 2 pages, and page 2 holds only the order of money
		// 3, named after the game set at server start.
		UserPayInfoRecordSC page = this.<UserPayInfoRecordSC>ask(a -> DYOwnedSDK.getUserPayInfoRecord(activity, 2, 2, a)).value;
		assertEquals(2, page.Data.totalPage);
		assertEquals(1, page.Data.dataList.size());
		assertEquals(3.0, page.Data.dataList.get(0).money, 0);
		assertEquals("示例游戏", page.Data.dataList.get(0).gameName);
	}

	@Test
	public void logoutPlatformAndGameUser() {
		Result noUser = new Result();
		DYOwnedSDK.logoutUser(activity, noUser);
		// With no game user logoutUser fails at once, with a string resource id as errorNo and no
		// alert, so no wait is needed.
		assertCancel(noUser, R.string.cpa_opt_failed, false);

		register("13800000018", "secret8");
		login("13800000018", "secret8");
		String gameCertificate = DYOwnedSDK.getGameUserCertificate(activity);
		assertTrue(run(r -> DYOwnedSDK.logoutUser(activity, r)).success);
		// exitUser.do carries the game certificate, not the platform one.
		assertEquals(gameCertificate, server.requests("GsUser/exitUser.do").get(0).get("userCertificate"));

		String certificate = DYOwnedSDK.getCPAUserCertificate(activity);
		assertTrue(run(r -> DYOwnedSDK.cpaLogout(certificate, 1, r)).success);
		// A second cpaLogout with the same certificate is refused with NOT_LOGIN, which shows the
		// first one ended the session on the server.
		assertCancel(run(r -> DYOwnedSDK.cpaLogout(certificate, 1, r)), StandInServer.NOT_LOGIN, true);
	}

	@Test
	public void sdkVerifyPassesOnlyTheGamesOwnKeys() {
		assertTrue(run(r -> DYOwnedSDK.sdkVerify(activity, "demo_game_id", "demo_app_key", "demo_app_secret", r)).success);
		// Changing only the secret fails with NO_POWER.
		assertCancel(run(r -> DYOwnedSDK.sdkVerify(activity, "demo_game_id", "demo_app_key", "other", r)), StandInServer.NO_POWER, true);
	}

	@Test
	public void localSessionClearsOnlyTheCertificates() {
		assertEquals("", DYOwnedSDK.getCPAUserCertificate(activity));
		String[] handed = new String[1];
		DYOwnedSDK.gameAutoLogin(activity, content -> handed[0] = content);
		// Before any login the certificate is empty and gameAutoLogin leaves handed null; after
		// createCpaUserCache with no platform data it hands an empty string.
		assertNull(handed[0]);
		DYOwnedSDK.createCpaUserCache(activity);
		DYOwnedSDK.gameAutoLogin(activity, content -> handed[0] = content);
		assertEquals("", handed[0]);

		register("13800000019", "secret9");
		login("13800000019", "secret9");
		String pool = FileUtils.getFileCacheConfigData(DYSDKImpl.getCPAUserCache() + "/.cpaUserCache");
		// The shared cache text written by the login is copied into the app's files dir, and
		// gameAutoLogin then hands exactly that text.
		FileUtils.createCpaUserCache(activity.getFilesDir().getPath(), pool);
		DYOwnedSDK.createCpaUserCache(activity);
		DYOwnedSDK.gameAutoLogin(activity, content -> handed[0] = content);
		assertEquals(pool, handed[0]);
		assertTrue(DYStatisticsSDK.isLogin(activity));

		// clearAllInfo ends the session for both DYOwnedSDK and DYStatisticsSDK and empties the
		// certificate but keeps both stored users.
		DYOwnedSDK.clearAllInfo(activity);
		assertFalse(DYOwnedSDK.isLogin(activity));
		assertFalse(DYStatisticsSDK.isLogin(activity));
		assertEquals("", DYOwnedSDK.getCPAUserCertificate(activity));
		assertEquals("13800000019", DYOwnedSDK.getCPAUserInfo(activity).mobile);
		assertEquals("13800000019", DYOwnedSDK.getGameUserInfo(activity).mobile);
		DYOwnedSDK.gameAutoLogin(activity, content -> handed[0] = content);
		// The handed cache still names the account, now with an empty userCertificate.
		assertTrue(handed[0].contains("13800000019"));
		assertTrue(handed[0].contains("\"userCertificate\":\"\""));
	}

	@Test
	public void offlineAndStoppedServerReachTheListener() {
		ConnectivityManager cm = (ConnectivityManager) DYSDKImpl.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the login cancels before any request is sent; the code and alert
		// flag are asserted as they are.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertCancel(login("13800000020", "secret"), 3399, true);
		assertTrue(server.requests("user/loginUser.do").isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		// With the network back but the server stopped, the failed request still reaches the
		// listener, with a different code.
		server.stop();
		assertCancel(login("13800000020", "secret"), 3366, true);
	}
}
