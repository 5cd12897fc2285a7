/*
 * Tests that open the login Dialog with DYSDK.login().popupLoginActivity, type into its fields and
 * click its views, then check the listener Result, the toasts, the requests the server recorded
 * and what the SDK stored. They cover account login, registration, password reset, one-key login
 * followed by later or bind, cancel on back press, auto-login from the local caches, logout, and
 * how the window follows the host activity's lifecycle. Each test starts from the fresh server and
 * the cleared caches that SdkTestBase sets up, so every account is registered inside the test that
 * uses it.
 */
package com.mimeno.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.openapi.DYSDK;
import com.mimeno.openapi.DYStatisticsSDK;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginWindowTest extends SdkTestBase {

	/**
	 * Opens the window and returns the Result it reports to; the window itself is fetched
	 * afterwards with loginWindow().
	 */
	private Result openWindow() {
		Result result = new Result();
		DYSDK.login().popupLoginActivity(activity, result);
		return result;
	}

	/**
	 * Fills the account and password fields of the first page, the login page, and presses its
	 * login button.
	 */
	private void login(Dialog window, String account, String password) {
		type(window, R.id.login_window_1_account_et, account);
		type(window, R.id.login_window_1_pwd_1_et, password);
		click(window, R.id.login_window_1_login_btn);
	}

	@Test
	public void loginWithAccountAndPassword() {
		register("13800000001", "secret1");
		Result result = openWindow();
		Dialog window = loginWindow();
		assertEquals("登录点游账号", ((TextView) view(window, R.id.login_window_header_title_tv)).getText().toString());

		login(window, "13800000001", "wrong-pass");
		// A wrong password is reported only by a toast: the window stays open and the listener is
		// not called, so the user can try again.
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(window.isShowing());
		assertFalse(result.done);

		login(window, "13800000001", "secret1");
		result.await();
		assertTrue(result.success);
		assertEquals(1, result.bean.isGuest);
		assertFalse(window.isShowing());
		// After a successful login the platform user is saved through CPAStoreUserDatas with a
		// certificate, and the request cache text names the account.
		CPAUserInfo stored = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity);
		assertEquals("13800000001", stored.mobile);
		assertFalse(stored.userCertificate.isEmpty());
		assertTrue(FileUtils.getRequestCpaCacheContent(activity).contains("13800000001"));
	}

	@Test
	public void emptyAccountSendsNoRequest() {
		openWindow();
		Dialog window = loginWindow();
		login(window, "", "secret1");
		// An empty account is stopped by the field check, which puts an error on the EditText, so
		// loginUser.do never reaches the server.
		assertNotNull(((EditText) view(window, R.id.login_window_1_account_et)).getError());
		assertTrue(server.requests("user/loginUser.do").isEmpty());
	}

	@Test
	public void registerThroughTheWindow() {
		Result result = openWindow();
		Dialog window = loginWindow();
		// The second bottom link switches the same dialog to page 2, the register page, rather
		// than opening a new window.
		click(window, R.id.login_window_login_bottom_2_tv);
		assertEquals(View.VISIBLE, view(window, R.id.login_window_2_root).getVisibility());
		type(window, R.id.login_window_2_account_et, "13800000002");
		click(window, R.id.login_window_2_getcode_1_btn);
		Button codeButton = (Button) view(window, R.id.login_window_2_getcode_1_btn);
		// Once the send succeeds the code button is disabled and counts down, and it reads 59s
		// when first seen disabled.
		idleUntil(() -> !codeButton.isEnabled());
		assertEquals("59s", codeButton.getText().toString());
		String code = server.lastCode("13800000002");

		type(window, R.id.login_window_2_pwd_1_et, "secret2");
		// Picks a six-digit code that always differs from the one sent, to provoke the wrong-code
		// toast.
		type(window, R.id.login_window_2_checkcode_1_et, code.equals("000000") ? "111111" : "000000");
		click(window, R.id.login_window_2_submit_btn);
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the window open and the listener uncalled, as with a wrong password.
		assertFalse(result.done);

		type(window, R.id.login_window_2_checkcode_1_et, code);
		click(window, R.id.login_window_2_submit_btn);
		result.await();
		assertTrue(result.success);
		assertEquals("13800000002", CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).mobile);
	}

	@Test
	public void resetPasswordThenLogin() {
		register("13800000003", "oldpass");
		Result result = openWindow();
		Dialog window = loginWindow();
		// The third bottom link switches to page 3, the password reset page.
		click(window, R.id.login_window_login_bottom_3_tv);
		type(window, R.id.login_window_3_account_et, "13800000003");
		click(window, R.id.login_window_3_getcode_1_btn);
		// Waits for both the issued code and the success toast, so the code is typed only after
		// the server has issued it.
		idleUntil(() -> server.lastCode("13800000003") != null && "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(window, R.id.login_window_3_pwd_1_et, "newpass");
		type(window, R.id.login_window_3_checkcode_1_et, server.lastCode("13800000003"));
		click(window, R.id.login_window_3_submit_btn);
		// A successful reset returns the window to page 1 with the account and the new password
		// already filled in, so one click logs in.
		idleUntil(() -> view(window, R.id.login_window_1_root).getVisibility() == View.VISIBLE);
		assertEquals("13800000003", ((TextView) view(window, R.id.login_window_1_account_et)).getText().toString());
		assertEquals("newpass", ((TextView) view(window, R.id.login_window_1_pwd_1_et)).getText().toString());

		click(window, R.id.login_window_1_login_btn);
		result.await();
		assertTrue(result.success);
	}

	@Test
	public void oneKeyLoginThenLater() {
		Result result = openWindow();
		Dialog window = loginWindow();
		// One-key login has the server create an account and shows the generated account and
		// password on their own page; the test checks both against the server's record.
		click(window, R.id.login_window_1_one_key_login_btn);
		idleUntil(() -> view(window, R.id.one_key_login_window_1_root).getVisibility() == View.VISIBLE);
		String account = ((TextView) view(window, R.id.tv_one_key_login_account)).getText().toString();
		String password = ((TextView) view(window, R.id.tv_one_key_login_pwd)).getText().toString();
		assertNotNull(server.account(account));
		assertEquals(server.account(account).password, password);

		click(window, R.id.onekey_login_later_say);
		// Choosing later reports success at once, with no wait, passes the new account as userCard
		// and closes the window.
		assertTrue(result.success);
		assertEquals(account, result.bean.data.userCard);
		assertFalse(window.isShowing());
	}

	@Test
	public void oneKeyLoginThenBind() {
		openWindow();
		Dialog window = loginWindow();
		click(window, R.id.login_window_1_one_key_login_btn);
		idleUntil(() -> view(window, R.id.one_key_login_window_1_root).getVisibility() == View.VISIBLE);
		click(window, R.id.onekey_login_bind);
		// Bind instead starts DYPayActivity from the host activity, with the extras checked below.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.mimeno.pay.DYPayActivity", started.getComponent().getClassName());
		assertEquals(102, started.getIntExtra("sdk_bind_mobile", 0));
		assertTrue(started.getBooleanExtra("autoBindMobile", false));
	}

	@Test
	public void backClosesWithCancel() {
		Result result = openWindow();
		// Back press closes the window and reports a cancel, not a success.
		loginWindow().onBackPressed();
		assertTrue(result.done);
		assertFalse(result.success);
		assertEquals(com.ttzzl.quwanwan.R.style.AppTheme, result.errorNo);
		openWindow();
		// A second popup after the cancel shows again, so the cancel leaves no state that blocks
		// reopening.
		assertTrue(loginWindow().isShowing());
	}

	@Test
	public void autoLoginFromMatchingCaches() {
		register("13800000004", "secret4");
		Result first = openWindow();
		login(loginWindow(), "13800000004", "secret4");
		first.await();
		// A successful login writes the shared platform cache file that the set-up deletes before
		// each test.
		assertTrue(new File(DYSDKImpl.getCPAUserCache(), ".cpaUserCache").exists());
		int logins = server.requests("user/loginUser.do").size();

		Result second = openWindow();
		// With both caches present, opening the window logs in on its own: it sends one more
		// loginUser.do and reports success with nothing typed.
		second.await();
		assertTrue(second.success);
		assertEquals(logins + 1, server.requests("user/loginUser.do").size());
	}

	@Test
	public void gameCacheAloneOnlyPrefills() {
		register("13800000005", "secret5");
		Result first = openWindow();
		login(loginWindow(), "13800000005", "secret5");
		first.await();
		// Deleting only the shared platform cache leaves the other stored data, which fills in
		// account and password but sends no login and leaves the listener waiting.
		new File(DYSDKImpl.getCPAUserCache(), ".cpaUserCache").delete();
		int logins = server.requests("user/loginUser.do").size();

		Result second = openWindow();
		Dialog window = loginWindow();
		assertEquals("13800000005", ((TextView) view(window, R.id.login_window_1_account_et)).getText().toString());
		assertEquals("secret5", ((TextView) view(window, R.id.login_window_1_pwd_1_et)).getText().toString());
		assertEquals(logins, server.requests("user/loginUser.do").size());
		assertFalse(second.done);
	}

	@Test
	public void logoutMarksTheAccountAndStopsAutoLogin() {
		register("13800000006", "secret6");
		Result first = openWindow();
		login(loginWindow(), "13800000006", "secret6");
		first.await();
		String certificate = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).userCertificate;

		Result logout = new Result();
		// Logout reports success at once, marks the stored user as logged out and sends logout.do
		// with the old certificate afterwards.
		DYSDK.login().logout(activity, logout);
		assertTrue(logout.success);
		assertTrue(CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).isLogout);
		idleUntil(() -> !server.requests("user/logout.do").isEmpty());
		assertEquals(certificate, server.requests("user/logout.do").get(0).get("userCertificate"));

		int logins = server.requests("user/loginUser.do").size();
		// A logged-out account is only prefilled; no login request is sent and the listener stays
		// uncalled.
		Result second = openWindow();
		assertEquals("13800000006", ((TextView) view(loginWindow(), R.id.login_window_1_account_et)).getText().toString());
		assertEquals(logins, server.requests("user/loginUser.do").size());
		assertFalse(second.done);

		Result handed = new Result();
		// tryAutoLogin called directly still hands over the stored user, and a later DYSDK.init
		// clears the logged-out mark.
		assertTrue(DYLoginDialog.tryAutoLogin(activity, handed));
		assertEquals("13800000006", handed.bean.data.mobile);
		DYSDK.init(activity);
		assertFalse(CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).isLogout);
	}

	@Test
	public void hostLifecycleHidesShowsAndRecordsExit() {
		openWindow();
		Dialog window = loginWindow();
		host.pause();
		// Pausing the host hides the dialog's decor view; after a resume it shows again only after
		// a short delay, hence the 100 ms idle.
		assertFalse(window.getWindow().getDecorView().getVisibility() == View.VISIBLE);
		host.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, window.getWindow().getDecorView().getVisibility());

		DYStatisticsSDK.startGameRecord(activity, "demo_game_id", 1);
		// The record id comes back from the server asynchronously; stopping the host afterwards
		// makes the SDK report that record as exited.
		idleUntil(() -> DYSDKImpl.getRecordId() > 0);
		int recordId = DYSDKImpl.getRecordId();
		host.pause().stop();
		idleUntil(() -> server.isRecordExited(recordId));
	}
}
