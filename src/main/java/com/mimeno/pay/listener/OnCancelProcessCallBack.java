package com.mimeno.pay.listener;

/**
 * 界面流程结束(界面全部关闭)时的回调,宿主借此关闭承载界面的Activity
 * 
 *
 */
public interface OnCancelProcessCallBack {

	/**
	 * 流程已取消/结束
	 */
	public void onCancelClick();

}
