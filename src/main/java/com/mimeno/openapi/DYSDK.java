/*
 * Starts the SDK. It reads the game ID, key and secret through PackAgeUtil and refuses to start if
 * any is empty. It then clears a stored logout flag and forwards all settings to the
 * implementation's init through ReflectUtils. login() hands out the DYLoginSDK singleton.
 */
package com.mimeno.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.openapi.utils.PackAgeUtil;
import com.mimeno.openapi.utils.ReflectUtils;
import com.mimeno.utils.CPAStoreUserDatas;

public class DYSDK {
	/**
	 * 初始化SDK
	 * @param context
	 */
	public static void init(Context context){
		if(context == null){
			throw new NullPointerException("context is null");
		}

		PackAgeUtil mPackAgeUtil = new PackAgeUtil(context);
		if(TextUtils.isEmpty(mPackAgeUtil.getGameID())){
			throw new NullPointerException("AndroidManifest not found com.mimeno.game.api.GAME_ID");
		}
		if(TextUtils.isEmpty(mPackAgeUtil.getAppKey())){
			throw new NullPointerException("AndroidManifest not found com.mimeno.game.api.APP_KEY");
		}
		if(TextUtils.isEmpty(mPackAgeUtil.getAppSecret())){
			throw new NullPointerException("AndroidManifest not found com.mimeno.game.APP_SECRET");
		}
		CPAUserInfo mCpaUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
		if(mCpaUserInfo!=null){
			// A stored CPA record is reset to not logged out on every init; with no record,
			// nothing is written.
			mCpaUserInfo.isLogout=false;
			CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mCpaUserInfo);
		}
		// The seven values go in this order: context, key, secret, game ID, app ID, channel,
		// version. They must line up with the Class array. The app ID, channel and version are not
		// checked for emptiness.
		ReflectUtils.invokeSDKImplMethod("init", new Class[]{Context.class,
				String.class,String.class,String.class,String.class,String.class,String.class},
				new Object[]{context,mPackAgeUtil.getAppKey(),mPackAgeUtil.getAppSecret(),
				mPackAgeUtil.getGameID(),
				mPackAgeUtil.getAppID(),
				mPackAgeUtil.getAppChannelSID(),
				mPackAgeUtil.getAppVersionID()});
	}
	/**
	 * 登录
	 * @return
	 */
	public static DYLoginSDK login() {
		return DYLoginSDK.get();
	}
	
}
