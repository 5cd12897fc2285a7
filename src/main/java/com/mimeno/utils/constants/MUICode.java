/*
 * Defines numeric result codes for requests, accounts, SMS and network failures. It also collects,
 * in mCodeList, the codes its comment marks as needing a prompt. The static block fills that list
 * once, when the class loads, so membership in it is how a code is classed as prompt-worthy.
 */
package com.mimeno.utils.constants;

import com.ttzzl.quwanwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义了自定义的error code
 * 
 */
public class MUICode {

	/**
	 * Codes 200 to 500 reuse HTTP-style numbers, though 301, 302 and 400 carry their own meanings
	 * here; codes from 1001 up are custom account, SMS and error-source codes.
	 */
	public final static int SUCCESSFUL_CODE = 200;// 请求成功
	public final static int FAILED_CODE = 201;// 请求失败

	public final static int NOT_LOGIN = 301;// 未登录
	public final static int LOGIN_ON_OTHER_DEVICES = 302;// 异地登录
	public final static int ERROR_NO_POWER = 400;// 没有权限
	public final static int ERROR_PARAMS_CODE = 401;// 参数错误
	public final static int ERROR_403_CODE = 403;// 禁用操作
	public final static int ERROR_404_CODE = 404;// 请求资源不存在,找不到
	public final static int ERROR_500_CODE = 500;// 服务器后台逻辑错误

	/** 手机验证码错误码 */
	public final static int ERROR_SMS_CODE = 1001;
	public final static int ERROR_USER_LOCK = 1002;// 账号被锁定
	public final static int ERROR_USER_DELETE = 1003;// 账号已删除
	public final static int ERROR_USER_IS_REG = 1004;// 账号已注册
	public final static int ERROR_USER_PWD_WRONG = 1005;// 密码错误
	public final static int ERROR_USER_PWD_NOT_CHANGE = 1006;// 新旧密码一致
	public final static int ERROR_USER_NOT_REG = 1007;// 账号未注册
	public final static int ERROR_SDK_CODE = 2001; // sdk错误码
	public final static int ERROR_APP_CODE = 3001;// app错误码
	public final static int ERROR_SMS_REPEAT_1M = 4001;// 短信1分钟内重复
	public final static int ERROR_SMS_REPEAT_10M = 4002;// 短信10分钟内重复
	public final static int DATA_NET_ERROR = 3399;// 未检测到网络连接
	public final static int DATA_REQUEST_ERROR = 3366;// 求情超时
	/**
	 * This value and DATA_CLOSE_FROM_USER are taken from generated resource ids in R rather than
	 * written here, so their numbers follow the generated resources.
	 */
	public final static int DATA_SERVER_UNKOWN_ERROR = R.id.iv_main;// 服务器处理未知错误
	public final static int DATA_LOGOUT_USER_ERROR = 2131165185;// 账号信息已过期
	public final static int UNKOWN_ERROR = 2214;// 未知错误
	public final static int DATA_CLOSE_FROM_USER = R.style.AppTheme;// 提示用户主动关闭登录
	public final static int DATA_PAY_SIGN_LINK_ERROR = 2131169281;

	/**
	 * 需要提示 sdk error code
	 */
	public static List<Integer> mCodeList = new ArrayList<Integer>();

	static {
		mCodeList.add(SUCCESSFUL_CODE);
		mCodeList.add(FAILED_CODE);

		mCodeList.add(NOT_LOGIN);
		mCodeList.add(LOGIN_ON_OTHER_DEVICES);
		mCodeList.add(ERROR_NO_POWER);
		mCodeList.add(ERROR_PARAMS_CODE);
		mCodeList.add(ERROR_403_CODE);
		mCodeList.add(ERROR_404_CODE);
		mCodeList.add(ERROR_500_CODE);

		mCodeList.add(ERROR_SMS_CODE);
		mCodeList.add(ERROR_USER_LOCK);
		mCodeList.add(ERROR_USER_DELETE);
		mCodeList.add(ERROR_USER_IS_REG);
		mCodeList.add(ERROR_USER_PWD_WRONG);
		mCodeList.add(ERROR_USER_PWD_NOT_CHANGE);
		mCodeList.add(ERROR_USER_NOT_REG);
		mCodeList.add(ERROR_SDK_CODE);
		mCodeList.add(ERROR_APP_CODE);
		mCodeList.add(ERROR_SMS_REPEAT_1M);
		mCodeList.add(ERROR_SMS_REPEAT_10M);

		// Only the network, timeout and 2214 codes join from this group; DATA_SERVER_UNKOWN_ERROR,
		// DATA_LOGOUT_USER_ERROR, DATA_CLOSE_FROM_USER and DATA_PAY_SIGN_LINK_ERROR are left out,
		// so a membership test returns false for them.
		mCodeList.add(DATA_NET_ERROR);
		mCodeList.add(DATA_REQUEST_ERROR);
		mCodeList.add(UNKOWN_ERROR);
	}

}
