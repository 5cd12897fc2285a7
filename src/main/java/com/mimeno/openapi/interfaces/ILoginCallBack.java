package com.mimeno.openapi.interfaces;

import com.mimeno.data.bean.CPAUserDataBean;

/**
 * 登录回调借口
 * 
 *
 */
public interface ILoginCallBack {

	/**
	 * 登录成功回调
	 * 
	 * @param userDataBean
	 *            用户信息bean
	 */
	public void onSuccess(CPAUserDataBean userDataBean);
	
	/**
	 * 注销登录回调
	 * 
	 * @param e
	 *            所发生的异常
	 * @param statusCode
	 *            状态码
	 * @param desc
	 *            描述
	 * @param isNoAuth
	 *            是否是无授权信息
	 */
	public void onCancel(Throwable e, int statusCode, String desc, boolean isNoAuth);

}
