/*
 * Opens DYPayActivity through DYPayLauncher with an extra naming the page to show, then tracks
 * that page by the id AppEngine's main flipper reports. The ids are 100 for the personal centre,
 * 101 for pay records, 102 for phone binding, and 103 after a code is accepted. Logins go through
 * the login window and are counted by Logins, while orders are placed straight through
 * PayApiClient. The helpers drive network state and the main looper's clock so that delayed loads,
 * countdowns and offline paths can be checked. Page helpers read from the field page, which each
 * build replaces.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.SdkTestBase;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.DYLoginDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.DYSDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.view.PtrListView;
import com.mimeno.utils.CPAStoreUserDatas;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre, pay records and phone binding pages that DYPayLauncher's extras open. */
public class PersonalCenterTest extends SdkTestBase {

	/**
	 * The activity built most recently; find, text and tap all read from it, so a new build, or
	 * the DYControlMethodActivity in the last test, redirects them.
	 */
	private Activity page;

	/** Counts the login reports that reach DYSDKImpl's callback. */
	private static class Logins extends Result {
		/**
		 * Number of onSuccess reports, letting tests check that a login reaches the game once per
		 * exit path.
		 */
		int count;

		@Override
		public void onSuccess(CPAUserDataBean userDataBean) {
			count++;
			// Still calls Result's onSuccess, so the bean the tests read back is set as for a
			// plain Result.
			super.onSuccess(userDataBean);
		}
	}

	private Logins login(String mobile) {
		register(mobile, "secret1");
		Logins logins = new Logins();
		DYSDK.login().popupLoginActivity(activity, logins);
		type(loginWindow(), R.id.login_window_1_account_et, mobile);
		type(loginWindow(), R.id.login_window_1_pwd_1_et, "secret1");
		click(loginWindow(), R.id.login_window_1_login_btn);
		// Waits for the login report before returning, unlike oneKeyLogin.
		logins.await();
		return logins;
	}

	/** One-key login, then the window's "later" or "bind" button. */
	private Logins oneKeyLogin(int button) {
		Logins logins = new Logins();
		DYSDK.login().popupLoginActivity(activity, logins);
		Dialog window = loginWindow();
		click(window, R.id.login_window_1_one_key_login_btn);
		idleUntil(() -> view(window, R.id.one_key_login_window_1_root).getVisibility() == View.VISIBLE);
		// Returns without waiting, since with the bind button the login is reported only once
		// binding ends, as autoBindReportsTheLoginOnce shows.
		click(window, button);
		return logins;
	}

	private Activity open(String extra, int viewId) {
		Intent intent = new Intent();
		// The extra's key and the page id go in together, e.g. sdk_consume_record with 101.
		intent.putExtra(extra, viewId);
		new DYPayLauncher().startPayActivity(activity, intent);
		// The launcher only starts an intent, which Robolectric records; it is built here into the
		// page.
		return build(shadowOf(activity).getNextStartedActivity());
	}

	private Activity build(Intent started) {
		page = Robolectric.buildActivity(DYPayActivity.class, started).setup().get();
		return page;
	}

	private int current() {
		// AppEngine is reached through getInstance, so this reads the flipper of whichever page
		// was set up last.
		return AppEngine.getInstance().getMainFlipper().getCurrentViewITOId();
	}

	private <T extends View> T find(int id) {
		return page.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		assertTrue(find(id).performClick());
	}

	/** Moves the main looper's clock on so delayed posts run (the records page loads 200 ms after it opens). */
	private static void later(int millis) {
		// idleFor runs every main-looper task that falls due within the span, e.g. 200 ms releases
		// the records page's delayed load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void order(double money, int payType) {
		// Each order is for 钻石 with the given amount and pay type, placed under the logged-in
		// user's certificate.
		GameOrder order = new GameOrder();
		order.goodsName = "钻石";
		order.money = money;
		order.payType = payType;
		order.userCertificate = DYOwnedSDK.getCPAUserCertificate(activity);
		Result placed = new Result();
		PayApiClient.payOrder(activity, order, new DYPostListener<GameOrderSC>() {
			@Override
			public void onSuccess(GameOrderSC t) {
				// Success and failure are both forwarded into a Result, so the call can be awaited
				// and its outcome asserted.
				placed.onSuccess();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				placed.onCancel(t, errorNo, strMsg, alert);
			}
		});
		assertTrue(placed.await().success);
	}

	private void network(boolean on, NetworkInfo info) {
		// Both the application and the page get the same network state, so either context the code
		// asks sees it; off means no active network.
		for (Context context : new Context[] {RuntimeEnvironment.getApplication(), page}) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setActiveNetworkInfo(on ? info : null);
		}
	}

	/** Sends a code to the number, checks the countdown, then binds with the code. */
	private void bind(String mobile) {
		((EditText) find(R.id.et_mobile)).setText(mobile);
		tap(R.id.btn_code);
		Button codeButton = find(R.id.btn_code);
		// Sending a code starts a countdown at 59s with the button disabled; one second of looper
		// time takes it to 58s.
		idleUntil(() -> "59s".equals(codeButton.getText().toString()));
		assertFalse(codeButton.isEnabled());
		later(1000);
		assertEquals("58s", codeButton.getText().toString());
		((EditText) find(R.id.et_code)).setText(server.lastCode(mobile));
		tap(R.id.btn_next);
		// Binding ends on page 103, which holds the confirm button.
		idleUntil(() -> current() == 103);
	}

	@Test
	public void personalCentreShowsTheAccountAndLeadsOn() {
		login("13800000021");
		String nickname = server.account("13800000021").nickname;
		open("sdk_personal_center", 100);
		assertEquals("个人中心", text(R.id.tv_header_title));
		// The nickname arrives after the page opens, so the test waits for it rather than reading
		// it at once.
		idleUntil(() -> nickname.equals(text(R.id.tv_account)));
		assertEquals("13800000021", text(R.id.tv_mobile));

		ImageView icon = find(R.id.iv_user_icon);
		idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
		// The loaded avatar bitmap is 32 pixels wide.
		assertEquals(32, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		Path[] clip = new Path[1];
		// Drawing into a canvas that records clipPath captures the shape the icon clips to.
		icon.draw(new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public boolean clipPath(Path path) {
				clip[0] = path;
				return super.clipPath(path);
			}
		});
		RectF bounds = new RectF();
		// The clip's bounds match the view exactly, starting at 0,0.
		clip[0].computeBounds(bounds, true);
		assertEquals(new RectF(0, 0, icon.getWidth(), icon.getHeight()), bounds);
		// approximate returns triples of fraction, x and y along the path; more than 12 floats
		// means more than four points.
		float[] points = clip[0].approximate(0.5f);
		float radius = icon.getWidth() / 2f;
		assertTrue(points.length > 12);
		for (int i = 0; i < points.length; i += 3) {
			// Each point lies within one pixel of the radius from the centre, so the clip is a
			// circle; a view 64 pixels wide gives radius 32 about 32,32.
			assertEquals(radius, (float) Math.hypot(points[i + 1] - radius, points[i + 2] - radius), 1f);
		}

		// The records page loads 200 ms after it opens; with no orders it shows the empty-records
		// message.
		tap(R.id.rl_consume_record);
		assertEquals(101, current());
		later(200);
		idleUntil(() -> "暂无消费记录".equals(text(R.id.tv_common_network)));
		// Back from an inner page returns to the centre instead of finishing.
		tap(R.id.mimeno_game_previous);
		assertEquals(100, current());
		tap(R.id.rl_bind_mobile);
		assertEquals(102, current());
		assertEquals("绑定手机", text(R.id.tv_header_title));
		tap(R.id.mimeno_game_previous);
		assertEquals(100, current());
		// Returning does not lose the loaded nickname.
		assertEquals(nickname, text(R.id.tv_account));

		tap(R.id.tv_mimeno_game_pay_service);
		// The service line opens the dialer while the page stays open; the bottom back link
		// finishes it.
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		assertFalse(page.isFinishing());
		tap(R.id.tv_mimeno_game_pay_back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void personalCentreEmptyFieldsAndErrors() {
		Activity centre = open("sdk_personal_center", 100);
		// Opened with no login, the centre finishes after toasting that the user is not logged in.
		idleUntil(centre::isFinishing);
		assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());

		oneKeyLogin(R.id.onekey_login_later_say);
		centre = open("sdk_personal_center", 100);
		String card = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).userCard;
		idleUntil(() -> server.account(card).nickname.equals(text(R.id.tv_account)));
		// A card-only account shows the placeholder 暂无 for the mobile.
		assertEquals("暂无", text(R.id.tv_mobile));
		// On the centre itself, the header back finishes the page.
		tap(R.id.mimeno_game_previous);
		assertTrue(centre.isFinishing());

		// With the server stopped, the request fails, a toast says so, and the page finishes.
		server.stop();
		centre = open("sdk_personal_center", 100);
		idleUntil(centre::isFinishing);
		assertEquals("网络请求失败,请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchAccountLogsOutAndReopensTheLoginWindow() {
		Logins logins = login("13800000031");
		Activity centre = open("sdk_personal_center", 100);
		idleUntil(() -> "13800000031".equals(text(R.id.tv_mobile)));

		// In the switch prompt, btn_confirm is labelled 取消 and keeps the login, while btn_cancel
		// is labelled 确定 and logs out.
		tap(R.id.btn_switch_login);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("切换账号", ((TextView) view(prompt, R.id.login_window_header_title_tv)).getText().toString());
		assertEquals("确定要切换账号吗？", ((TextView) view(prompt, R.id.tv_header_message)).getText().toString());
		assertEquals("取消", ((TextView) view(prompt, R.id.btn_confirm)).getText().toString());
		click(prompt, R.id.btn_confirm);
		assertFalse(prompt.isShowing());
		assertFalse(centre.isFinishing());
		// Declining leaves the stored user logged in and the centre open.
		assertFalse(CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).isLogout);

		tap(R.id.btn_switch_login);
		prompt = ShadowDialog.getLatestDialog();
		assertEquals("确定", ((TextView) view(prompt, R.id.btn_cancel)).getText().toString());
		click(prompt, R.id.btn_cancel);
		// Confirming marks the stored user logged out, closes the centre and sends a logout
		// request.
		assertTrue(CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).isLogout);
		assertTrue(centre.isFinishing());
		idleUntil(() -> !server.requests("user/logout.do").isEmpty());

		Dialog window = loginWindow();
		assertTrue(window instanceof DYLoginDialog);
		assertTrue(window.isShowing());
		// The reopened login window has the account filled in.
		assertEquals("13800000031", ((TextView) view(window, R.id.login_window_1_account_et)).getText().toString());
		click(window, R.id.login_window_1_login_btn);
		// Pressing login without typing anything reports a second login to the same Logins.
		idleUntil(() -> logins.count == 2);
	}

	@Test
	public void recordsLoadPageByPage() {
		login("13800000041");
		for (int i = 1; i <= 12; i++) {
			// Twelve orders worth 1 to 12: odd amounts by Alipay (type 1), even amounts by WeChat
			// (type 2).
			order(i, i % 2 == 1 ? 1 : 2);
		}
		open("sdk_consume_record", 101);
		assertEquals("消费记录", text(R.id.tv_header_title));
		ListView list = ((PtrListView) find(R.id.lv_game_expenses_record)).getListView();
		later(200);
		// The first load asks for page 1 with 10 rows; footer views are left out of the row count.
		idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 10);
		// Extra time alone brings no second request.
		later(600);
		List<Map<String, String>> asked = server.requests("my/getUserPayInfoRecord.do");
		assertEquals(1, asked.size());
		assertEquals("1", asked.get(0).get("curPage"));
		assertEquals("10", asked.get(0).get("pageData"));

		// The first row is the first order placed: amount 1.0, Alipay, with its createTime
		// formatted to the second.
		long created = ((Number) server.account("13800000041").orders.get(0).get("createTime")).longValue();
		View first = list.getChildAt(0);
		assertEquals("示例游戏", text(first, R.id.tv_expenses_record_gamename));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(created)), text(first, R.id.tv_expenses_record_time));
		assertEquals("1.0", text(first, R.id.tv_expenses_record_price));
		assertEquals("支付宝支付", text(first, R.id.tv_expenses_record_paytype));
		assertEquals(R.drawable.ali_pay_icon, shadowOf(((ImageView) first.findViewById(R.id.iv_pay_icon)).getDrawable()).getCreatedFromResId());
		View second = list.getChildAt(1);
		assertEquals("2.0", text(second, R.id.tv_expenses_record_price));
		assertEquals("微信支付", text(second, R.id.tv_expenses_record_paytype));
		assertEquals(R.drawable.wx_pay_icon, shadowOf(((ImageView) second.findViewById(R.id.iv_pay_icon)).getDrawable()).getCreatedFromResId());

		// Scrolling to the last row asks for page 2, which adds the remaining 2 rows.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> list.getCount() - list.getFooterViewsCount() == 12);
		asked = server.requests("my/getUserPayInfoRecord.do");
		assertEquals(2, asked.size());
		assertEquals("2", asked.get(1).get("curPage"));
		// Scrolling away and back to the end after everything has loaded sends no third request.
		list.setSelection(0);
		later(100);
		list.setSelection(list.getCount() - 1);
		later(100);
		assertEquals(2, server.requests("my/getUserPayInfoRecord.do").size());
	}

	@Test
	public void recordsEmptyOfflineAndNotLoggedIn() {
		Activity records = open("sdk_consume_record", 101);
		// Not logged in, the delayed load ends the page with the login toast.
		later(200);
		idleUntil(records::isFinishing);
		assertEquals("用户未登录，请先登录", ShadowToast.getTextOfLatestToast());

		login("13800000042");
		open("sdk_consume_record", 101);
		int asked = server.requests("my/getUserPayInfoRecord.do").size();
		NetworkInfo online = ((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The network is cut before the 200 ms load fires, so the load never goes out and the page
		// shows its retry state.
		network(false, online);
		later(200);
		assertEquals("当前网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals("网络不可用，点击重试", text(R.id.tv_common_network));
		assertEquals(View.VISIBLE, find(R.id.btn_common_network).getVisibility());
		assertEquals(asked, server.requests("my/getUserPayInfoRecord.do").size());

		network(true, online);
		// Once back online, tapping the retry area makes one request. With no orders, the empty
		// message then replaces the retry text and button.
		later(500);
		tap(R.id.ll_common_network);
		idleUntil(() -> "暂无消费记录".equals(text(R.id.tv_common_network)));
		assertEquals(View.GONE, find(R.id.btn_common_network).getVisibility());
		assertEquals(asked + 1, server.requests("my/getUserPayInfoRecord.do").size());

		// The player leaves while the page's refresh is out; its answer then finds no page.
		Activity left = open("sdk_consume_record", 101);
		// The delayed load and the back tap both run while this thread holds the server object's
		// monitor.
		synchronized (server) {
			later(200);
			tap(R.id.mimeno_game_previous);
		}
		assertTrue(left.isFinishing());
		// The request still reaches the server after the page has finished.
		idleUntil(() -> server.requests("my/getUserPayInfoRecord.do").size() == asked + 2);
		long answered = System.currentTimeMillis() + 300;
		// A further 300 ms of wall time lets the late answer be handled while the test is still
		// running.
		idleUntil(() -> System.currentTimeMillis() > answered);
	}

	@Test
	public void bindMobileFromTheLauncher() {
		Logins logins = oneKeyLogin(R.id.onekey_login_later_say);
		String card = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).userCard;
		open("sdk_bind_mobile", 102);
		assertEquals("绑定手机", text(R.id.tv_header_title));
		assertEquals(View.GONE, find(R.id.tv_mimeno_game_pay_service).getVisibility());
		EditText mobile = find(R.id.et_mobile);
		EditText code = find(R.id.et_code);

		// With ten digits, pressing next sets an error on the mobile field.
		mobile.setText("1380000005");
		tap(R.id.btn_next);
		CharSequence lengthError = mobile.getError();
		assertNotNull(lengthError);
		// An 11-digit number of another form gets a different error, this time from the code
		// button.
		mobile.setText("12345678901");
		tap(R.id.btn_code);
		assertNotNull(mobile.getError());
		assertNotEquals(lengthError.toString(), mobile.getError().toString());
		mobile.setText("13800000051");
		// A valid number with no code puts the error on the code field; none of these attempts
		// sends a request.
		tap(R.id.btn_next);
		assertNotNull(code.getError());
		assertTrue(server.requests("phoneCode/getBindPhoneCode.do").isEmpty());
		assertTrue(server.requests("user/bindPhone.do").isEmpty());

		bind("13800000051");
		// Binding stores the new mobile locally, and the server's account for it keeps the same
		// card.
		assertEquals("13800000051", CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).mobile);
		assertEquals(card, server.account("13800000051").userCard);
		assertFalse(page.isFinishing());
		// Confirm on page 103 finishes a page that was opened straight onto binding.
		tap(R.id.btn_confirm);
		assertTrue(page.isFinishing());

		open("sdk_personal_center", 100);
		tap(R.id.rl_bind_mobile);
		// Rebinding from the centre replaces the stored mobile, and back returns to the centre.
		bind("13800000052");
		assertEquals("13800000052", CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).mobile);
		tap(R.id.mimeno_game_previous);
		assertEquals(100, current());
		assertFalse(page.isFinishing());
		// Binding after a login that was already reported does not report it again.
		assertEquals(1, logins.count);
	}

	@Test
	public void autoBindReportsTheLoginOnce() {
		// With the bind button, one-key login starts the pay activity on page 102 straight away.
		Logins logins = oneKeyLogin(R.id.onekey_login_bind);
		String card = CPAStoreUserDatas.getInstance().getCPAUserInfo(activity).userCard;
		Intent started = shadowOf(activity).getNextStartedActivity();
		build(started);
		assertEquals(102, current());
		bind("13800000061");
		// The login is held back until binding is confirmed, then reported once with the card
		// account.
		assertEquals(0, logins.count);
		tap(R.id.btn_confirm);
		assertEquals(1, logins.count);
		assertEquals(card, logins.bean.data.userCard);
		assertTrue(page.isFinishing());

		// Built again from the same intent, the back key (down then up) also reports the login and
		// finishes the page.
		build(started);
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, logins.count);
		assertTrue(page.isFinishing());

		// DYControlMethodActivity with a bare intent opens on page 102 too, and its header back
		// reports the login a third time.
		page = Robolectric.buildActivity(DYControlMethodActivity.class, new Intent(activity, DYControlMethodActivity.class)).setup().get();
		assertEquals(102, current());
		assertEquals("绑定手机", text(R.id.tv_header_title));
		tap(R.id.mimeno_game_previous);
		assertEquals(3, logins.count);
		assertTrue(page.isFinishing());
	}
}
