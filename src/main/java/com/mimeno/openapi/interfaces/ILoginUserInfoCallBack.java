package com.mimeno.openapi.interfaces;

/**
 * 获取用户登录信息回调
 * 
 * 
 *
 */
public interface ILoginUserInfoCallBack {

	/**
	 * 方法回调结果
	 * 
	 * @param loginUserInfo
	 *            登录用户信息
	 */
	public void onResult(String loginUserInfo);

}
