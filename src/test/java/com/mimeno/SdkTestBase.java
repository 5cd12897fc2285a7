/*
 * Base for Robolectric tests of the SDK: before each test it starts a StandInServer with a fixed
 * game id, key, secret and game name, points RequestURL at it, builds a host Activity and runs
 * DYSDK.init on it, and after each test it stops the server. Subclasses drive the SDK through its
 * public calls or through the login Dialog, then call idleUntil so main-looper work and server
 * replies land before they assert. Result records each listener callback, so a test can wait on it
 * and read the success, error code, message and user bean.
 */
package com.mimeno;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.login.api.RequestURL;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.DYSDK;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host activity with the SDK initialised and pointed at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected StandInServer server;
	protected ActivityController<Activity> host;
	protected Activity activity;

	@Before
	public void startSdk() throws Exception {
		// Mounted external storage with a directory lets SDK code that checks the storage state
		// and writes files there run as it would on a device.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("storage");
		server = new StandInServer("demo_game_id", "demo_app_key", "demo_app_secret", "示例游戏").start();
		// Both URLs are set before DYSDK.init and before any SDK request, so every call in the
		// test reaches this test's own server.
		RequestURL.setServerUrl(server.getServerUrl());
		RequestURL.setGameServerUrl(server.getGameServerUrl());
		DYLoginSDK.get().invokeLoginDialog();
		host = Robolectric.buildActivity(Activity.class).setup();
		activity = host.get();
		DYSDK.init(activity);
		// The platform's shared cache and the obb file outlive a test; each test starts without them.
		new File(DYSDKImpl.getCPAUserCache(), ".cpaUserCache").delete();
		new File(DYSDKImpl.getObbCacheDir()).delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		// The deadline is wall-clock time, not a loop count, because replies arrive from other
		// threads while this loop sleeps.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// idle() runs only what is already queued, so it is repeated until work posted later
			// by other threads has run and the condition holds.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws an AssertionError, so a listener that is never called fails the test after
		// ten seconds instead of hanging it.
		fail("timed out");
	}

	/** Registers an account through the SDK's own calls. */
	protected void register(String mobile, String password) {
		// Each step waits on its own Result; the code read through server.lastCode exists only
		// once the send has completed.
		Result sent = new Result();
		DYOwnedSDK.sendRegVerifyCode(activity, mobile, sent);
		sent.await();
		Result registered = new Result();
		DYOwnedSDK.register(activity, mobile, server.lastCode(mobile), password, registered);
		registered.await();
		assertTrue(registered.success);
	}

	protected Dialog loginWindow() {
		// Takes the most recently shown Dialog, so it must be called after the SDK has opened the
		// login window.
		return ShadowDialog.getLatestDialog();
	}

	protected View view(Dialog dialog, int id) {
		// The window's layout lives in the dialog's decor view, not in the activity, so views are
		// looked up there.
		return dialog.getWindow().getDecorView().findViewById(id);
	}

	protected void type(Dialog dialog, int id, String text) {
		((TextView) view(dialog, id)).setText(text);
	}

	protected void click(Dialog dialog, int id) {
		// performClick returns false when no click listener is set, so this also asserts that the
		// view is wired.
		assertTrue(view(dialog, id).performClick());
	}

	/** Records what a listener was told. */
	public static class Result implements IOwnedCallBack, ILoginCallBack {
		/**
		 * done is set by every callback and success only by onSuccess; a cancel leaves success
		 * false and fills errorNo, message and alert.
		 */
		public boolean done;
		public boolean success;
		public int errorNo;
		public String message;
		public boolean alert;
		public CPAUserDataBean bean;

		@Override
		public void onSuccess() {
			done = true;
			success = true;
		}

		@Override
		public void onSuccess(CPAUserDataBean userDataBean) {
			// The bean is stored before onSuccess sets done, so a waiting test never sees done
			// without the bean.
			bean = userDataBean;
			onSuccess();
		}

		@Override
		public void onCancel(Throwable e, int errorNo, String message, boolean alert) {
			done = true;
			this.errorNo = errorNo;
			this.message = message;
			this.alert = alert;
		}

		public Result await() {
			// Drives the main looper until any callback has set done, then returns this so calls
			// can be chained.
			idleUntil(() -> done);
			return this;
		}
	}
}
