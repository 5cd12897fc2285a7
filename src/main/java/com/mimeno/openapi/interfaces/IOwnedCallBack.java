package com.mimeno.openapi.interfaces;

/**
 * 平台接口回调(无返回数据)
 * 
 *
 */
public interface IOwnedCallBack {

	/**
	 * 请求成功回调
	 */
	public void onSuccess();

	/**
	 * 请求失败回调
	 * 
	 * @param t
	 *            所发生的异常,服务器返回错误码时为null
	 * @param errorNo
	 *            错误码
	 * @param strMsg
	 *            错误描述
	 * @param alert
	 *            是否需要提示给用户
	 */
	public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert);

}
