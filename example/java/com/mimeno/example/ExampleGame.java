/*
 * Drives the example game end to end under Robolectric and prints what the SDK's login window
 * shows. run prepares external storage, starts StandInServer, points RequestURL at it and
 * registers an account through DYOwnedSDK, then launches ExampleGameActivity, which opens the
 * login window. It prints the visible screen's text, fills in the phone number and password, taps
 * login and waits for the window to close. Replies arrive on other threads and are posted to the
 * main looper, so every wait goes through idleWhile, which keeps idling that looper.
 */
package com.mimeno.example;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric (the phone's stand-in) and prints what the SDK shows.
 * Run it with: mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	private static final String MOBILE = "13800000000";
	private static final String PASSWORD = "example1";

	@Test
	public void run() throws Exception {
		// The phone's storage: a mounted card, and the folder that holds the game's obb files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("example-storage");
		// The stand-in of the account server, with an account the player registered before.
		StandInServer server = new StandInServer("demo_game_id", "demo_app_key", "demo_app_secret", "示例游戏").start();
		// Both base URLs must point at the server before any SDK request is sent, and register,
		// next, already sends requests.
		RequestURL.setServerUrl(server.getServerUrl());
		RequestURL.setGameServerUrl(server.getGameServerUrl());
		register(server);

		Robolectric.buildActivity(ExampleGameActivity.class).setup();
		// Runs the main-looper work queued by onCreate, such as showing the dialog, so the SDK's
		// state can be read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SDK initialised: gameId=" + DYSDKImpl.getGameId() + " appKey=" + DYSDKImpl.getAppKey()
				+ " channel=" + DYSDKImpl.getChannelSid() + " version=" + DYSDKImpl.getAppVersion());

		// The login dialog is the latest one shown, since onCreate opens it.
		Dialog window = ShadowDialog.getLatestDialog();
		View root = window.getWindow().getDecorView();
		System.out.println("login window showing: " + window.isShowing());
		System.out.println("title: " + ((TextView) root.findViewById(R.id.login_window_header_title_tv)).getText());
		// Each of the four screen roots is checked, and only the visible ones are printed with
		// their text.
		for (int id : new int[] { R.id.login_window_1_root, R.id.one_key_login_window_1_root,
				R.id.login_window_2_root, R.id.login_window_3_root }) {
			View screen = root.findViewById(id);
			if (screen.getVisibility() == View.VISIBLE) {
				System.out.println("visible screen: " + screen.getResources().getResourceEntryName(id));
				print(screen, "  ");
			}
		}

		System.out.println("the player logs in as " + MOBILE);
		((TextView) root.findViewById(R.id.login_window_1_account_et)).setText(MOBILE);
		((TextView) root.findViewById(R.id.login_window_1_pwd_1_et)).setText(PASSWORD);
		root.findViewById(R.id.login_window_1_login_btn).performClick();
		// A closed window means login finished; if it is still open after 10 seconds, idleWhile
		// gives up and the next line prints true.
		idleWhile(window::isShowing);
		System.out.println("login window showing: " + window.isShowing());
		server.stop();
	}

	private static void register(StandInServer server) {
		DYOwnedSDK.sendRegVerifyCode(RuntimeEnvironment.getApplication(), MOBILE, null);
		// The server records the code it sent, so its arrival means the request finished, and that
		// code is then used to register.
		idleWhile(() -> server.lastCode(MOBILE) == null);
		DYOwnedSDK.register(RuntimeEnvironment.getApplication(), MOBILE, server.lastCode(MOBILE), PASSWORD, null);
		idleWhile(() -> server.account(MOBILE) == null);
	}

	private static void idleWhile(BooleanSupplier condition) {
		// A 10-second deadline; on timeout the loop just stops and nothing fails.
		long end = System.currentTimeMillis() + 10000;
		while (condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// One last idle runs callbacks posted after the condition turned false.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children get the same indent, so the listing is flat.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
