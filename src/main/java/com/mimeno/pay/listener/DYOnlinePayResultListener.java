package com.mimeno.pay.listener;

/**
 * 支付结果回调,交给接入支付的游戏
 * 
 *
 */
public interface DYOnlinePayResultListener {

	/**
	 * 支付成功
	 * 
	 * @param msg
	 *            结果描述
	 */
	public void onSuccess(String msg);

	/**
	 * 支付失败或取消
	 * 
	 * @param msg
	 *            结果描述
	 */
	public void onFailed(String msg);

}
