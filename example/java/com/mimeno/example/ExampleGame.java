package com.mimeno.example;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimeno.R;
import com.mimeno.sdkimpl.DYSDKImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric (the phone's stand-in) and prints what the SDK shows.
 * Run it with: mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void run() {
		// The phone's storage: a mounted card, and the folder that holds the game's obb files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("example-storage");

		Robolectric.buildActivity(ExampleGameActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("SDK initialised: gameId=" + DYSDKImpl.getGameId() + " appKey=" + DYSDKImpl.getAppKey()
				+ " channel=" + DYSDKImpl.getChannelSid() + " version=" + DYSDKImpl.getAppVersion());

		Dialog window = ShadowDialog.getLatestDialog();
		View root = window.getWindow().getDecorView();
		System.out.println("login window showing: " + window.isShowing());
		System.out.println("title: " + ((TextView) root.findViewById(R.id.login_window_header_title_tv)).getText());
		for (int id : new int[] { R.id.login_window_1_root, R.id.one_key_login_window_1_root,
				R.id.login_window_2_root, R.id.login_window_3_root }) {
			View screen = root.findViewById(id);
			if (screen.getVisibility() == View.VISIBLE) {
				System.out.println("visible screen: " + screen.getResources().getResourceEntryName(id));
				print(screen, "  ");
			}
		}
	}

	private static void print(View view, String indent) {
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
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
