/*
 * Exercises several utility helpers under Robolectric. ReflectUtils is tried on private members
 * spread over a two-level class pair, and ShortCutUtils on its broadcast and its host-package
 * lookup. Also covered are image clearing in LeakyOptimizeUtil, the countdown SendVerifyCodeUtil
 * shows on a button, and how MoveRelativeLayout splits a drag from a tap. The countdown test
 * advances the paused main looper by hand, and the touch test feeds synthetic MotionEvents through
 * touch.
 */
package com.mimeno.utils;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimeno.login.view.MoveRelativeLayout;
import com.mimeno.openapi.utils.ReflectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Base holds a private field and method that Child inherits but cannot see, so a lookup on a
	 * Child must climb to the superclass to reach them.
	 */
	static class Base {
		private String name = "base";

		private String greet(String who) {
			return name + " greets " + who;
		}
	}

	static class Child extends Base {
		private int secret() {
			return 7;
		}

		private static String twice(String s) {
			return s + s;
		}
	}

	@Test
	public void reflectionReachesPrivateMembersUpTheHierarchy() {
		Child child = new Child();
		Class[] string = {String.class};
		// secret is declared on Child itself; the int comes back boxed.
		assertEquals(7, ReflectUtils.invokeMethod(child, "secret", new Class[0], new Object[0]));
		// greet is declared only on Base: plain invokeMethod is expected to give null, while
		// invokeMethodEx is expected to find it up the hierarchy.
		assertNull(ReflectUtils.invokeMethod(child, "greet", string, new Object[]{"you"}));
		assertEquals("base greets you", ReflectUtils.invokeMethodEx(child, "greet", string, new Object[]{"you"}));
		assertEquals("abab", ReflectUtils.invokeStaticMethod(Child.class.getName(), "twice", string, new Object[]{"ab"}));
		// With a null target the class name selects a static method, giving the same result as
		// invokeStaticMethod.
		assertEquals("abab", ReflectUtils.invokeMethod(null, Child.class.getName(), "twice", string, new Object[]{"ab"}));
		// An unknown class name is expected to yield null rather than throw.
		assertNull(ReflectUtils.invokeStaticMethod("com.mimeno.Missing", "twice", string, new Object[]{"ab"}));

		// name is declared on Base, yet is set and read through the Child instance; an unknown
		// field reads as null.
		ReflectUtils.setFieldOjbect(child, "name", "child");
		assertEquals("child", ReflectUtils.getFieldOjbect(child, "name"));
		assertNull(ReflectUtils.getFieldOjbect(child, "missing"));
	}

	@Test
	public void shortcutBroadcastAndHostPackageFromTheFilesPath() {
		ShortCutUtils.sendForceAddGameShortCutBroadcast(activity, "com.demo.game", "/sdcard/game.apk", "com.demo.host");
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// getBroadcastIntents lists every broadcast sent so far, so only the last one is checked.
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("com.mimeno.app.market.ACTION_GAME_UPDATE_SHORTCUT", intent.getAction());
		assertEquals("com.demo.game", intent.getStringExtra("packagename"));
		assertEquals("com.demo.host", intent.getStringExtra("hostpackagename"));
		assertEquals("/sdcard/game.apk", intent.getStringExtra("apkPath"));

		// The files path follows /data/data/<host>/app_apklroot/<game>/files, and the segment
		// after /data/data is the expected host.
		ContextWrapper plugin = new ContextWrapper(activity) {
			@Override
			public File getFilesDir() {
				return new File("/data/data/com.demo.host/app_apklroot/com.demo.game/files");
			}
		};
		try {
			// HOST_PKG_NAME is a static cache, cleared so the lookup starts from nothing.
			ShortCutUtils.HOST_PKG_NAME = null;
			assertEquals("com.demo.host", ShortCutUtils.fetchHostPackageName(plugin));
			// The plain activity still answers com.demo.host, so the value is expected to come
			// from the cache filled by the call before, not from this context's path.
			assertEquals("com.demo.host", ShortCutUtils.fetchHostPackageName(activity));
			ShortCutUtils.HOST_PKG_NAME = null;
			// With the cache cleared, the activity's own files path gives the empty string.
			assertEquals("", ShortCutUtils.fetchHostPackageName(activity));
		} finally {
			// Resets the static even on failure so other tests start clean.
			ShortCutUtils.HOST_PKG_NAME = null;
		}
	}

	@Test
	public void clearImageRecyclesABitmapAndPassesOverOtherDrawables() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ImageView picture = new ImageView(activity);
		picture.setImageBitmap(bitmap);
		ImageView colour = new ImageView(activity);
		// A ColorDrawable holds no bitmap; the call must pass over it and still recycle the real
		// bitmap.
		colour.setImageDrawable(new ColorDrawable(Color.RED));
		LeakyOptimizeUtil.clearImages(new ArrayList<ImageView>(Arrays.asList(picture, colour)));
		assertTrue(bitmap.isRecycled());
	}

	@Test
	public void verifyCodeCountdownThenReset() {
		Button button = new Button(activity);
		SendVerifyCodeUtil util = new SendVerifyCodeUtil(button);
		util.send(3);
		// The main looper is paused, so idle runs only what is due now; the first tick already
		// shows one second less.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2s", button.getText().toString());
		assertFalse(button.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1s", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once the count runs out the label goes back and the button is enabled again, and
		// recLenSec is back at the starting 3.
		assertEquals("点击发送", button.getText().toString());
		assertTrue(button.isEnabled());
		assertEquals(3, util.recLenSec);

		// A start value of 0 is expected to show the same first label as send(3).
		util.send(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2s", button.getText().toString());
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void dragPastFiveDpMovesAndTapClicks() {
		MoveRelativeLayout layout = new MoveRelativeLayout(activity);
		List<String> seen = new ArrayList<String>();
		View icon = new View(activity);
		icon.setOnTouchListener((v, e) -> seen.add("icon " + e.getActionMasked()));
		layout.addView(icon, new RelativeLayout.LayoutParams(100, 100));
		// Clickable, so the layout keeps getting the gesture when no child consumes it.
		layout.setClickable(true);
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 300);
		layout.setOnMoveListener(new MoveRelativeLayout.OnMoveListener() {
			@Override
			public void onMoveUp(int oldX, int oldY, int newX, int newY) {
				seen.add("up " + newX + "," + newY);
			}

			@Override
			public void onMoveIng(int oldX, int oldY, int newX, int newY) {
				seen.add("move " + oldX + "," + oldY + ">" + newX + "," + newY);
			}
		});
		layout.setOnClickListenerEx(v -> seen.add("click"));

		touch(layout, MotionEvent.ACTION_DOWN, 10, 10);
		// A 15 px move is not past 5 dp, so the icon still gets it (action 2).
		touch(layout, MotionEvent.ACTION_MOVE, 25, 10);
		// The 30 px move is past 5 dp: the layout takes the gesture and the icon receives CANCEL
		// (3) instead.
		touch(layout, MotionEvent.ACTION_MOVE, 40, 30);
		// Only this move reaches the move listener, once, with the down point as the old position;
		// the up that follows reports the end point and no click.
		touch(layout, MotionEvent.ACTION_MOVE, 60, 30);
		touch(layout, MotionEvent.ACTION_UP, 60, 30);
		assertEquals(Arrays.asList("icon 0", "icon 2", "icon 3", "move 10,10>60,30", "up 60,30"), seen);

		seen.clear();
		// A tap at 200,200 misses the 100x100 icon; the up reports its point and is then treated
		// as a click.
		touch(layout, MotionEvent.ACTION_DOWN, 200, 200);
		touch(layout, MotionEvent.ACTION_UP, 200, 200);
		assertEquals(Arrays.asList("up 200,200", "click"), seen);

		// A drag that the parent cancels ends the interception: the next touch reaches the icon.
		touch(layout, MotionEvent.ACTION_DOWN, 10, 10);
		touch(layout, MotionEvent.ACTION_MOVE, 60, 30);
		touch(layout, MotionEvent.ACTION_CANCEL, 60, 30);
		// Cleared after the cancel so only the next down's events are counted.
		seen.clear();
		touch(layout, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(Arrays.asList("icon 0"), seen);
	}
}
