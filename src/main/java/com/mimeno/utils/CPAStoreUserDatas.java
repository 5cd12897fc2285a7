package com.mimeno.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.openapi.utils.SharedPreferencesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * 管理平台(CPA)用户信息 单例
 * 
 * The twin of StoreGameUserDatas: the user is Java-serialized, Base64-encoded and kept as a
 * string in SharedPreferencesUtils.DEFAULT_XML_NAME under KEY_USERINFO.
 *
 */
public final class CPAStoreUserDatas {

	/**
	 * The holder class is loaded on first getInstance call, which makes creation lazy and thread
	 * safe.
	 */
	private static class LazyHolder{
		private static final CPAStoreUserDatas INSTANCE = new CPAStoreUserDatas();
	}
	private CPAStoreUserDatas(){
	}
	public static CPAStoreUserDatas getInstance(){
		return LazyHolder.INSTANCE;
	}

	/**
	 * 保存用户信息到share
	 * 
	 * @param mCPAUserInfo 用户信息实体bean; null saves nothing
	 */
	public final void saveCPAUserInfo(Context context, CPAUserInfo mCPAUserInfo){
		if(mCPAUserInfo == null || context == null){
			return;
		}
		// Both streams are in memory. Closing oos in the finally block also closes baos.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(mCPAUserInfo);
			// The flush must come before baos is read, or block data still buffered in oos would
			// be missing from the bytes.
			oos.flush();
			// Java serialization is binary, so it is Base64-encoded to fit in a string preference.
			String userInfoBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			// This overwrites any user saved before. If serialization throws, put is never reached
			// and the old value stays.
			SharedPreferencesUtils.put(context, SharedPreferencesUtils.KEY_USERINFO, userInfoBase64);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(oos != null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @return the stored user, or null when none is stored or the stored text cannot be read
	 *         (callers treat any non-null user as a logged-in account, so no empty user is
	 *         made up here)
	 */
	public final CPAUserInfo getCPAUserInfo(Context context){
		if (context == null) {
			// A null context is an error here, while the save treats it as a silent no-op.
			throw new NullPointerException("context is null.");
		}
		String userInfoBase64 = (String) SharedPreferencesUtils.get(context, SharedPreferencesUtils.KEY_USERINFO, String.class);
		if(TextUtils.isEmpty(userInfoBase64)){
			return null;
		}
		ObjectInputStream ois = null;
		try {
			// This must keep Base64.DEFAULT to match the encoding used in saveCPAUserInfo.
			byte[] userInfoBytes = Base64.decode(userInfoBase64.getBytes(), Base64.DEFAULT);
			ois = new ObjectInputStream(new ByteArrayInputStream(userInfoBytes));
			Object obj = ois.readObject();
			// Another type stored under the key reads as no user instead of throwing
			// ClassCastException.
			return obj instanceof CPAUserInfo ? (CPAUserInfo) obj : null;
		} catch (Exception e) {
			// Bad Base64, a stale class layout or another type stored under the key.
			e.printStackTrace();
			return null;
		} finally {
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
