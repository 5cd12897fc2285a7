/*
 * Reads the host app's own package data once at construction and then answers questions about it.
 * The constructor caches the PackageManager, the PackageInfo and the ApplicationInfo with its
 * manifest meta-data, and every getter reads from those cached objects. The version and app-name
 * getters use the PackageInfo, and the ID, channel, key and secret getters look up fixed meta-data
 * keys. Each meta-data getter returns an empty string when the key is absent or the manifest
 * declares no meta-data.
 */
package com.mimeno.openapi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package操作类，获取开发者申请的应用数据
 * 
 * 
 *
 */
public final class PackAgeUtil {
	private PackageManager mPackageManager;
	private PackageInfo mPackageInfo;
	private ApplicationInfo mApplicationInfo;
	private Context mContext;

	/**
	 * Both lookups use the context's own package name. Any exception is only printed, so fields
	 * not yet assigned at that point keep their null value.
	 */
	public PackAgeUtil(Context ctx) {
		try {
			mContext = ctx;
			mPackageManager = ctx.getPackageManager();
			mPackageInfo = mPackageManager.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			mApplicationInfo = mPackageManager.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * @return 版本名
	 * 
	 */
	public String getVersionName() {
		return mPackageInfo.versionName;
	}
	/**
	 * 
	 * @return 版本号 
	 */
	public int getVersionCode() {
		return mPackageInfo.versionCode;
	}
	
	/**
	 * 
	 * @return 包名
	 */
	public String getPackageName() {
		return mContext.getPackageName();
	}
	/**
	 * 
	 * @return 应用名
	 */
	public String getAppName() {
		// loadLabel resolves the manifest label, which may be a string resource, into text.
		return mPackageInfo.applicationInfo.loadLabel(mPackageManager).toString();
	}
	
	/**
	 * 
	 * @return appId 应用ID
	 */
	public String getAppID(){
		// Starts at an empty string so that a missing meta-data bundle or key yields "" rather
		// than null.
		String app_id = "";
		// metaData is null when the manifest declares no meta-data.
		if(mApplicationInfo.metaData != null && mApplicationInfo.metaData.containsKey("com.mimeno.game.api.APP_ID")){
			app_id = mApplicationInfo.metaData.getString("com.mimeno.game.api.APP_ID");
		}
		return app_id;
	}
	
	/**
	 * 
	 * @return gameid 游戏ID
	 */
	public String getGameID(){
		String game_id = "";
		if(mApplicationInfo.metaData != null && mApplicationInfo.metaData.containsKey("com.mimeno.game.api.GAME_ID")){
			game_id = mApplicationInfo.metaData.getString("com.mimeno.game.api.GAME_ID");
		}
		return game_id;
	}
	/**
	 * 
	 * @return channelSID 应用渠道标识
	 */
	public String getAppChannelSID(){
		String channel_sid  = "";
		if(mApplicationInfo.metaData != null && mApplicationInfo.metaData.containsKey("com.mimeno.game.api.CHANNEL_SID")){
			channel_sid = mApplicationInfo.metaData.getString("com.mimeno.game.api.CHANNEL_SID");
		}
		return channel_sid;
	}
	/**
	 * 
	 * @return versionID 应用版本号ID
	 */
	public String getAppVersionID(){
		// Read with getString, so the result is null if the key exists but the manifest value was
		// parsed as a number rather than a string.
		String version_id = "";
		if(mApplicationInfo.metaData != null && mApplicationInfo.metaData.containsKey("com.mimeno.game.api.VERSION_ID")){
			version_id = mApplicationInfo.metaData.getString("com.mimeno.game.api.VERSION_ID");
		}
		return version_id;
	}
	/**
	 * 
	 * @return appKey 应用 key
	 */
	public String getAppKey(){
		String app_key = "";
		if(mApplicationInfo.metaData != null && mApplicationInfo.metaData.containsKey("com.mimeno.game.api.APP_KEY")){
			app_key = mApplicationInfo.metaData.getString("com.mimeno.game.api.APP_KEY");
		}
		return app_key;
	}
	
	/**
	 * 
	 * @return appSecret 应用 秘密key
	 */
	public String getAppSecret(){
		String app_key = "";
		// This key has no "api" segment, unlike the other meta-data keys in this class.
		if(mApplicationInfo.metaData != null && mApplicationInfo.metaData.containsKey("com.mimeno.game.APP_SECRET")){
			app_key = mApplicationInfo.metaData.getString("com.mimeno.game.APP_SECRET");
		}
		return app_key;
	}
	
}
