package com.mimeno.pay.listener;

/**
 * 下单/支付请求回调
 * 
 *
 */
public interface IDYPayCallBack {

	/**
	 * 请求成功回调
	 * 
	 * @param orderNo
	 *            平台订单号
	 */
	public void onSuccess(String orderNo);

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
