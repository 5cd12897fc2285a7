/*
 * Keeps a single logged-in GameUserInfo in the private "game_userinfo" preferences file under the
 * key "userinfo". To save, the object is written with Java serialization, then Base64-encoded into
 * a string and committed. To load, the string is decoded and deserialized. An empty string means
 * no user is stored: clearing writes "", and a later load then returns null. A decode or read
 * failure yields a fresh empty GameUserInfo instead. The one shared instance holds no state of its
 * own; all state lives in the preferences file.
 */
package com.mimeno.openapi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.mimeno.openapi.bean.GameUserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * 管理用户信息 单例
 * 
 *
 */

public final class StoreGameUserDatas {
	
	private static final String TAG = StoreGameUserDatas.class.getSimpleName();
	
	/**
	 * The holder class is initialised on the first getInstance call, and the JVM's class
	 * initialisation makes that creation thread-safe without locking.
	 */
	private static class LazyHolder{
		private static final StoreGameUserDatas INSTANCE = new StoreGameUserDatas();
	}
	private StoreGameUserDatas(){
	}
	public static StoreGameUserDatas getInstance(){
		return LazyHolder.INSTANCE;
	}
	
	/**
	 * 保存用户信息到share
	 * 
	 * @param mGameUserInfo 用户信息实体bean
	 */
	@SuppressWarnings("resource")
	public final void  saveGameUserInfo(Context context,GameUserInfo mGameUserInfo){
		// A null user or context makes this a silent no-op rather than an error.
		if(mGameUserInfo != null && context != null){
			SharedPreferences.Editor editor = context.getSharedPreferences(SharedPreferencesUtils.GAME_USERINFO, 0).edit();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(mGameUserInfo);
				// Preferences hold only primitive and string values, so the serialized bytes are
				// stored as Base64 text.
				String userInfoBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
				editor.putString(SharedPreferencesUtils.KEY_USERINFO, userInfoBase64);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(oos != null){
						oos.flush();
					}
					if(oos != null){
						oos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * 清除用户信息
	 * 
	 */
	public final void clearGameUserInfo(Context context) {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(SharedPreferencesUtils.GAME_USERINFO, 0).edit();
		// Writes an empty string instead of removing the key; getGameUserInfo treats both cases as
		// "no user".
		editor.putString(SharedPreferencesUtils.KEY_USERINFO, "");
		editor.commit();
	}
	
	/**
	 * 获取用户信息
	 * 
	 */
	@SuppressWarnings("resource")
	public final GameUserInfo getGameUserInfo(Context context){
		GameUserInfo mGameUserInfo = null;
		if (context == null) {
			throw new NullPointerException("context is null.");
		}
		String userInfoBase64 = context.getSharedPreferences(SharedPreferencesUtils.GAME_USERINFO, 0).getString(SharedPreferencesUtils.KEY_USERINFO, "");
		if(TextUtils.isEmpty(userInfoBase64)){
			return null;
		}else{
			byte[] userinfBytes = Base64.decode(userInfoBase64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(userinfBytes);
			// Only reached if the Base64 text decodes to zero bytes, in which case an empty user
			// object is returned rather than null.
			if (bais.available() == 0) {
				mGameUserInfo = new GameUserInfo();
			}else {
				ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				mGameUserInfo = (GameUserInfo) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				mGameUserInfo = new GameUserInfo();
			}finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			}
		}
		// Past the empty-string check the result is never null: a missing user returns null only
		// from the earlier branch.
		return  mGameUserInfo == null?new GameUserInfo():mGameUserInfo;
	}

}
