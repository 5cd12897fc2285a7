/*
 * Drives the cashier page that DYPaySDK.payOrder opens: the started intent is built into a
 * DYPayActivity. The pay button places a pay/order.do order with the logged-in user's certificate.
 * The Alipay PayTask or Ipaynow plugin answer then decides what the page shows and what the game's
 * listener hears. The listener writes into paidMsg and failedMsg, which payOrder clears, so each
 * wait on them sees only the current order. The tests also cover a card-only account asked to bind
 * first, a missing network, duplicate presses, a missing order extra and an expired login.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.DYLoginDialog;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.openapi.DYSDK;
import com.mimeno.pay.ali.DYPaySDK;
import com.mimeno.pay.listener.DYOnlinePayResultListener;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayCashierTest extends SdkTestBase {

	/** What the game's pay listener was told. */
	private String paidMsg;
	/**
	 * Set only by the listener below; null means no report has arrived yet for the current order.
	 */
	private String failedMsg;

	/**
	 * One listener serves every order in a test; each payOrder call hands it over again.
	 */
	private final DYOnlinePayResultListener listener = new DYOnlinePayResultListener() {
		@Override
		public void onSuccess(String msg) {
			paidMsg = msg;
		}

		@Override
		public void onFailed(String msg) {
			failedMsg = msg;
		}
	};

	/** Registers and logs in through the login window; returns the game's login callback. */
	private Result login(String mobile) {
		// The account is created on the server first, then logged in by typing into the login
		// window.
		register(mobile, "secret");
		Result game = new Result();
		DYSDK.login().popupLoginActivity(activity, game);
		Dialog window = loginWindow();
		type(window, R.id.login_window_1_account_et, mobile);
		type(window, R.id.login_window_1_pwd_1_et, "secret");
		click(window, R.id.login_window_1_login_btn);
		// Callers get back the Result the game's login callback wrote to, to check it or reuse it
		// later.
		return game.await();
	}

	/** The game pays 6 for "60钻石"; the started intent is built into the cashier. */
	private Intent payOrder() {
		paidMsg = null;
		failedMsg = null;
		// The int amount 6 later shows as "￥6.0" on the page and is sent as "6.0" in the order
		// form, as the tests assert.
		DYPaySDK.payOrder(activity, "cp-001", "biz-1", "http://127.0.0.1/notify", "60钻石", 6, "一袋钻石", listener);
		// Robolectric only records the started intent and does not launch it, so it is taken here
		// and checked to target DYPayActivity.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DYPayActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private DYPayActivity cashier() {
		// Each call places a fresh order, so a second cashier in one test is a new order with
		// cleared messages.
		return Robolectric.buildActivity(DYPayActivity.class, payOrder()).setup().get();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void press(Activity page, int id) {
		// performClick returns true only when the view has a click listener, so this also checks
		// that the control is wired.
		assertTrue(page.findViewById(id).performClick());
	}

	/** The player checks 微信 (a radio button has no click listener of its own). */
	private static void weChat(Activity page) {
		RadioButton wx = (RadioButton) page.findViewById(R.id.mimeno_game_pay_wx_rb);
		wx.performClick();
		// With no listener to return true, the checked state is asserted instead.
		assertTrue(wx.isChecked());
	}

	private static void awaitResultView(Activity page) {
		idleUntil(() -> page.findViewById(R.id.mimeno_game_pay_result_rl).getVisibility() == View.VISIBLE);
		// The result panel replaces the centre panel rather than showing beside it.
		assertEquals(View.GONE, page.findViewById(R.id.mimeno_game_pay_center_rl).getVisibility());
	}

	private Map<String, String> lastOrder() {
		// Takes the newest recorded order form; an empty list makes get(-1) throw.
		return server.requests("pay/order.do").get(server.requests("pay/order.do").size() - 1);
	}

	private String lastOrderNo(String mobileOrCard) {
		// The newest order's number as kept on the server account, keyed by mobile or, for a
		// card-only account, by card.
		return (String) server.account(mobileOrCard).orders.get(server.account(mobileOrCard).orders.size() - 1).get("orderNo");
	}

	@Test
	public void cashierShowsTheOrderAndTheAccount() {
		login("13900000001");
		DYPayActivity page = cashier();
		assertEquals("60钻石", text(page, R.id.mimeno_game_product_name));
		assertEquals("￥6.0", text(page, R.id.mimeno_game_product_amount));
		assertEquals("￥6.0", text(page, R.id.mimeno_game_product_amount_label));
		assertEquals("￥6.0", text(page, R.id.mimeno_game_actually_paid));
		assertEquals("13900000001", text(page, R.id.mimeno_game_account));
		// Alipay is the method selected when the page opens.
		assertTrue(((RadioButton) page.findViewById(R.id.mimeno_game_pay_ali_rb)).isChecked());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aliPayUnpaidThenPaid() {
		login("13900000002");
		// Read before the cashier opens, so the order form can be checked to carry this login's
		// certificate.
		String certificate = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).userCertificate;
		DYPayActivity page = cashier();
		// With no Alipay answer set, the payment ends as a cancellation: the game hears a failure,
		// the same text is toasted, and the page closes.
		press(page, R.id.mimeno_game_pay_btn);
		idleUntil(() -> failedMsg != null);
		assertEquals("订单取消成功", failedMsg);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		Map<String, String> sent = lastOrder();
		assertEquals("cp-001", sent.get("cpOrderId"));
		assertEquals("60钻石", sent.get("goodsName"));
		assertEquals("6.0", sent.get("money"));
		// payType is "1" for Alipay here and "2" for WeChat in the next test.
		assertEquals("1", sent.get("payType"));
		assertEquals(certificate, sent.get("userCertificate"));
		assertEquals(1, server.account("13900000002").orders.size());

		// A 9000 status makes the page show its result panel instead of closing.
		PayTask.setNextResult("resultStatus={9000};result={paid};memo={}");
		DYPayActivity second = cashier();
		press(second, R.id.mimeno_game_pay_btn);
		awaitResultView(second);
		assertEquals(lastOrderNo("13900000002"), text(second, R.id.mimeno_game_order_code));
		assertEquals(server.account("13900000002").userName, text(second, R.id.mimeno_game_recharge_account));
		assertEquals("60钻石", text(second, R.id.mimeno_game_product_name_result));
		// Success is not reported when the payment completes. The game hears it only when the
		// player leaves the result panel with 返回游戏, after which the page closes.
		assertNull(paidMsg);
		assertFalse(second.isFinishing());
		press(second, R.id.mimeno_game_back_game_btn);
		assertEquals("交易状态:成功", paidMsg);
		assertNull(failedMsg);
		assertTrue(second.isFinishing());
	}

	@Test
	public void weChatUnpaidThenPaid() {
		login("13900000003");
		DYPayActivity page = cashier();
		weChat(page);
		press(page, R.id.mimeno_game_pay_btn);
		idleUntil(() -> failedMsg != null);
		assertEquals("订单取消成功", failedMsg);
		assertTrue(page.isFinishing());
		assertEquals("2", lastOrder().get("payType"));
		// The data handed to the plugin starts with the server's order number, tying the plugin
		// call to the order just placed.
		assertTrue(IpaynowPlugin.getInstance().getPayData().startsWith("orderNo=" + lastOrderNo("13900000003") + "&"));

		// A "00" code with no error code counts as paid and leads to the result panel, like
		// Alipay's 9000.
		IpaynowPlugin.setNextResponse("00", null, "支付成功");
		DYPayActivity second = cashier();
		weChat(second);
		press(second, R.id.mimeno_game_pay_btn);
		awaitResultView(second);
		assertEquals(lastOrderNo("13900000003"), text(second, R.id.mimeno_game_order_code));
		assertTrue(IpaynowPlugin.getInstance().getPayData().startsWith("orderNo=" + text(second, R.id.mimeno_game_order_code) + "&"));
		// The header's back arrow reports the result as 返回游戏 does.
		press(second, R.id.mimeno_game_previous);
		assertEquals("交易状态:成功", paidMsg);
		assertTrue(second.isFinishing());
	}

	@Test
	public void accountWithoutMobileIsAskedToBindFirst() {
		// A one-key login closed with "later" leaves an account known only by its card, with no
		// mobile.
		Result game = new Result();
		DYSDK.login().popupLoginActivity(activity, game);
		Dialog window = loginWindow();
		click(window, R.id.login_window_1_one_key_login_btn);
		idleUntil(() -> view(window, R.id.one_key_login_window_1_root).getVisibility() == View.VISIBLE);
		click(window, R.id.onekey_login_later_say);
		String card = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).userCard;

		DYPayActivity page = cashier();
		assertEquals(card, text(page, R.id.mimeno_game_account));
		// With no mobile, the pay button opens a DYCommonDialog prompt instead of placing an
		// order.
		press(page, R.id.mimeno_game_pay_btn);
		Dialog prompt = loginWindow();
		assertTrue(prompt instanceof DYCommonDialog && prompt.isShowing());
		assertEquals("温馨提示", ((TextView) view(prompt, R.id.login_window_header_title_tv)).getText().toString());
		assertEquals("立即绑定", ((TextView) view(prompt, R.id.btn_confirm)).getText().toString());
		// The confirm button (立即绑定) closes the prompt and starts DYControlMethodActivity, whose
		// page has the mobile field; still no order is sent.
		click(prompt, R.id.btn_confirm);
		assertFalse(prompt.isShowing());
		Intent bind = shadowOf(page).getNextStartedActivity();
		assertEquals(DYControlMethodActivity.class.getName(), bind.getComponent().getClassName());
		Activity bindPage = Robolectric.buildActivity(DYControlMethodActivity.class, bind).setup().get();
		assertNotNull(bindPage.findViewById(R.id.et_mobile));
		assertTrue(server.requests("pay/order.do").isEmpty());

		// The prompt returns on every press; its cancel button (继续支付) goes on to pay, placing one
		// order under the card.
		press(page, R.id.mimeno_game_pay_btn);
		assertTrue(prompt.isShowing());
		assertEquals("继续支付", ((TextView) view(prompt, R.id.btn_cancel)).getText().toString());
		click(prompt, R.id.btn_cancel);
		idleUntil(() -> failedMsg != null);
		assertEquals(1, server.account(card).orders.size());
		assertEquals("订单取消成功", failedMsg);
	}

	@Test
	public void payButtonNeedsANetworkAndSendsOneOrderAtATime() {
		login("13900000005");
		DYPayActivity page = cashier();
		ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The active network is saved before being cleared so it can be restored below.
		shadowOf(cm).setActiveNetworkInfo(null);
		press(page, R.id.mimeno_game_pay_btn);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// Offline, the press only toasts: no order is sent and the page stays open.
		assertTrue(server.requests("pay/order.do").isEmpty());
		assertFalse(page.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(network);
		press(page, R.id.mimeno_game_pay_btn);
		// A second press before the first order's answer must not place another order; exactly one
		// reaches the server.
		press(page, R.id.mimeno_game_pay_btn);
		idleUntil(() -> failedMsg != null);
		assertEquals(1, server.requests("pay/order.do").size());
	}

	@Test
	public void otherPayAnswersReachTheGameAsFailures() {
		login("13900000006");
		// Status 8000 is not a success: the game gets a failure with the message asserted below.
		PayTask.setNextResult("resultStatus={8000};result={};memo={}");
		press(cashier(), R.id.mimeno_game_pay_btn);
		idleUntil(() -> failedMsg != null);
		assertEquals("支付结果确认中", failedMsg);

		// Each row holds the plugin's error code, the plugin's message and the text the game
		// should receive. PE007 passes its message through, while PE001 is replaced by a general
		// retry message.
		String[][] answers = { { "PE007", "余额不足", "余额不足" }, { "PE001", "签名错误", "支付失败，请重新尝试" } };
		for (String[] answer : answers) {
			// The "01" code together with an error code reports a failed payment.
			IpaynowPlugin.setNextResponse("01", answer[0], answer[1]);
			DYPayActivity page = cashier();
			weChat(page);
			press(page, R.id.mimeno_game_pay_btn);
			// cashier() clears failedMsg through payOrder, so this wait is for this turn's answer
			// and not the previous one.
			idleUntil(() -> failedMsg != null);
			assertEquals(answer[2], failedMsg);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void missingOrderClosesThePage() {
		Intent started = payOrder();
		// Without the gameOrder extra the page has no order to show, so it toasts and finishes
		// during setup.
		started.removeExtra("gameOrder");
		DYPayActivity page = Robolectric.buildActivity(DYPayActivity.class, started).setup().get();
		assertEquals("传递参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void expiredLoginOpensTheLoginWindowAndBackReportsFailure() {
		Result game = login("13900000004");
		// The cache file is deleted and the stored user is saved with a certificate the server
		// does not accept.
		new File(DYSDKImpl.getCPAUserCache(), ".cpaUserCache").delete();
		CPAUserInfo stored = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity);
		stored.userCertificate = "expired-certificate";
		CPAStoreUserDatas.getInstance().saveCPAUserInfo(activity, stored);
		// Kept so the wait below can tell a newly opened login window from the one used to log in.
		Dialog firstWindow = loginWindow();

		DYPayActivity page = cashier();
		press(page, R.id.mimeno_game_pay_btn);
		// The expired certificate makes the pay press open a new DYLoginDialog. No order is
		// placed, the game hears nothing, and the cashier stays open.
		idleUntil(() -> loginWindow() instanceof DYLoginDialog && loginWindow() != firstWindow);
		Dialog window = loginWindow();
		assertTrue(window.isShowing());
		assertTrue(server.account("13900000004").orders.isEmpty());
		assertNull(failedMsg);
		assertFalse(page.isFinishing());

		// The same Result receives the new login, so its flags are reset for await to wait on it
		// again.
		game.done = false;
		game.success = false;
		type(window, R.id.login_window_1_account_et, "13900000004");
		type(window, R.id.login_window_1_pwd_1_et, "secret");
		click(window, R.id.login_window_1_login_btn);
		game.await();
		assertTrue(game.success);
		// Logging in again replaces the expired certificate in the stored user.
		assertFalse("expired-certificate".equals(CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).userCertificate));

		// Leaving the cashier after the new login, with no payment made, reports failure to the
		// game and nothing as paid.
		page.onBackPressed();
		assertEquals("交易状态:失败", failedMsg);
		assertNull(paidMsg);
		assertTrue(page.isFinishing());
	}
}
