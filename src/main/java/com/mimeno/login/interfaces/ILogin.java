package com.mimeno.login.interfaces;

import android.content.Context;

import com.mimeno.data.bean.CPAUserDataBean;

/** 
 * ClassName:ILogin
 * @Description 登录接口
 */
public interface ILogin {

	/**
	 * 销毁登录窗口
	 */
	void destoryWindowView();
	
	/**
	 * 获取登录窗口依赖上下文
	 * @return
	 */
	Context getActivity();
	
	/**
	 * 显示登录界面
	 */
	void showLogin();
	
	/**
	 * 显示登录界面
	 */
	void showLogin(String phone, String password);
	
	/**
	 * 显示注册界面
	 */
	void showRegister();
	
	
	/**
	 * 显示找回密码界面
	 */
	void showRetrievePwd();
	
	/**
	 * 通过一键登录显示
	 * @param cpaUserDataBean
	 */
	void showOneKeyLogin(CPAUserDataBean cpaUserDataBean);
	
	/**
	 * 显示加载 对话框
	 * @param context
	 */
	public void showLoadingDialog(Context context);
	
	/**
	 * 显示加载 对话框
	 * @param context
	 * @param message 提示内容
	 */
	public void showLoadingDialog(Context context, String message);
	
	/**
	 * 销毁显示加载 对话框
	 */
	public void dismissLoadingDialog();
	
	/**
	 * 显示提示信息
	 * @param message 信息内容
	 * @param successFlag 是否成功
	 * */
	public void showMessage(final String message, final boolean successFlag);
	
	/**
	 * Separate from destoryWindowView, which the event handler calls itself after a successful
	 * login or registration.
	 */
	public void closeFromUser();
	
	/**
	 * Takes a new width and height for the login window, which stays centred.
	 */
	public void updateWindowSizeCenter(int width, int height);
	
}
