/*
 * Holds the SDK's process-wide state in static fields: init records the application context, keys,
 * ids and cache paths, and the public getters serve them to the rest of the SDK.
 * popupLoginActivity remembers the login callback and opens the login window through DYLoginTask;
 * FloatView reopens it later with whatever callback is stored at that time. Until init runs every
 * String getter returns null, and getRecordId returns 0 until setRecordId is called.
 */
package com.mimeno.sdkimpl;

import android.content.Context;

import com.mimeno.login.DYLoginDialog;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.sdkimpl.task.DYLoginTask;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.FileUtils;
import com.mimeno.utils.constants.Constants;

import java.io.File;

/**
 * SDK 实现层，DYSDK 与 DYLoginSDK 通过反射调用这里的静态方法
 */
public class DYSDKImpl {

	private static Context sContext;
	private static String sAppKey;
	private static String sAppSecret;
	private static String sGameId;
	private static String sAppId;
	private static String sChannelSid;
	private static String sAppVersion;
	private static String sCPAUserCache;
	private static String sObbCacheDir;
	private static int sRecordId;
	private static ILoginCallBack sLoginCallBack;
	private static FloatView mFloatView;

	private static void init(Context context, String appKey, String appSecret, String gameId,
			String appId, String channelSid, String versionId) {
		// The application context is kept rather than the caller's, so no activity is held by a
		// static field.
		sContext = context.getApplicationContext();
		sAppKey = appKey;
		sAppSecret = appSecret;
		sGameId = gameId;
		sAppId = appId;
		sChannelSid = channelSid;
		sAppVersion = versionId;
		sCPAUserCache = Constants.GME_DIR + File.separator + Constants.FOLDER_REQUEST;
		sObbCacheDir = FileObbCache.getVirtualObbFileFullpath(context);
		// 缓存文件写入前需要目录存在
		new File(sCPAUserCache).mkdirs();
		new File(FileUtils.getApplicationDataFolderRequest(context)).mkdirs();
	}

	private static void popupLoginActivity(Context context, ILoginCallBack loginCallBack) {
		sLoginCallBack = loginCallBack;
		// Each call replaces the previous FloatView with one holding this call's context for later
		// reopening.
		mFloatView = new FloatView(context);
		DYLoginTask.showLoginDialog(context, loginCallBack);
	}

	private static void logout(Context context, IOwnedCallBack listener) {
		DYLoginDialog.logout(context, listener);
	}

	public static Context getContext() {
		return sContext;
	}

	public static String getAppKey() {
		return sAppKey;
	}

	public static String getAppSecret() {
		return sAppSecret;
	}

	public static String getGameId() {
		return sGameId;
	}

	public static String getAppId() {
		return sAppId;
	}

	public static String getChannelSid() {
		return sChannelSid;
	}

	public static String getAppVersion() {
		return sAppVersion;
	}

	public static int getRecordId() {
		return sRecordId;
	}

	public static void setRecordId(int recordId) {
		sRecordId = recordId;
	}

	public static ILoginCallBack getLoginCallBack() {
		return sLoginCallBack;
	}

	public static String getCPAUserCache() {
		return sCPAUserCache;
	}

	public static String getObbCacheDir() {
		return sObbCacheDir;
	}

	public static FloatView getFloatView() {
		return mFloatView;
	}

	/**
	 * 登录窗口的入口，切换账号后通过它再次打开登录窗口
	 */
	public static class FloatView {

		private final Context mContext;

		FloatView(Context context) {
			this.mContext = context;
		}

		/**
		 * Reads sLoginCallBack at call time, so a callback replaced by a later popup is the one
		 * used.
		 */
		public void popupLoginWindow() {
			popupLoginActivity(mContext, sLoginCallBack);
		}
	}
}
