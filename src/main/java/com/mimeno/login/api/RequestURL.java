/*
 * Builds each endpoint URL by appending a fixed path ending in "?" to one of two static base
 * addresses. Every getter reads its base when it is called, so setServerUrl or setGameServerUrl
 * changes every URL built afterwards but not requests already sent. Only gsGameUserLogin and
 * gsUserLogout use gameServerUrl; all other getters use serverUrl.
 */
package com.mimeno.login.api;

/**
 * The url used to request
 */
public class RequestURL {
	/**
	 * 版本号
	 */
	protected static final String DYSDK_VERSION = "SZ_IWUDUAN_CPA_SDK_001";
    /**
     *  正式服务器地址
     */
	public static String serverUrl = "https://cpa.example/cpa_center/";
	/**
	 * Base for the game-server endpoints. Like serverUrl, it is joined to paths with no separator
	 * added, so it must end with a slash.
	 */
	public static String gameServerUrl = "https://api.example/centerapi/";


	/**
	 * Replaces the base for every serverUrl endpoint without checking the value. A base without
	 * its trailing slash runs straight into the path: "…/cpa_center" plus "user/logout.do?" gives
	 * "…/cpa_centeruser/logout.do?".
	 */
	public static void setServerUrl(String serverUrl) {
		RequestURL.serverUrl = serverUrl;
	}

	public static void setGameServerUrl(String gameServerUrl) {
		RequestURL.gameServerUrl = gameServerUrl;
	}

	/**
	 * 获取服务器地址
	 */
	public static final String getServerUrl() {
		return serverUrl;
	}

	public static final String getGameServerUrl(){
		return gameServerUrl;
	}

	/**
	 * CPA用户登录
	 */
	public static final String getCPALoginUser() {
		return (getServerUrl() + "user/loginUser.do?");
	}

	/**
	 * CPA用户注销
	 */
	public static final String getCPAlogout() {
		return (getServerUrl() + "user/logout.do?");
	}

	/**
	 * 用户注册接口
	 */
	public static final String getRegisterAction() {
		return (getServerUrl() + "user/register.do?");
	}

	/**
	 * 注册验证码接口
	 */
	public static final String getRegCheckCodeaction() {
		return (getServerUrl() + "phoneCode/getRegCode.do?");
	}

	/**
	 * 找回密码验证码接口
	 */
	public static final String getRetrieveCheckCodeAction() {
		return (getServerUrl() + "phoneCode/getFindPwdCode.do?");
	}

	/**
	 * 更换绑定手机接口
	 */
	public static String changePhone() {
		return (getServerUrl() + "user/changePhone.do?");
	}

	/**
	 * 获取更换验证码接口
	 */
	public static String changePhoneCode() {
		return (getServerUrl() + "phoneCode/getChangePhoneCode.do?");
	}

	/**
	 * 验证验证码
	 */
	public static final String getVerifyCode() {
		return (getServerUrl() + "phoneCode/verifyCode.do?");
	}

	/**
	 * 找回密码接口
	 */
	public static final String findPasswordAction() {
		return (getServerUrl() + "user/findPassword.do?");
	}

	/**
	 * 检查密码
	 */
	public static final String checkPasswordAction() {
		return (getServerUrl() + "user/checkPassword.do?");
	}

	/**
	 * 修改密码
	 */
	public static final String modilyPasswordAction() {
		return (getServerUrl() + "user/modilyPassword.do?");
	}

	/**
	 * 绑定手机验证码接口
	 */
	public static final String bindPhoneCode() {
		return (getServerUrl() + "phoneCode/getBindPhoneCode.do?");
	}

	/**
	 * 绑定手机接口
	 */
	public static final String bindPhone() {
		return (getServerUrl() + "user/bindPhone.do?");
	}

	/**
	 * 一键登录接口
	 */
	public static final String geLoginTokenAction() {
		return (getServerUrl() + "user/loginGuest.do?");
	}

	/**
	 * 运行记录上传接口
	 */
	public static final String geRecordAction() {
		return (getServerUrl() + "gsRecord/recordAction.do?");
	}

	/**
	 * 上传退出游戏时的时间
	 */
	public static final String gsRecordGameExit() {
		return (getServerUrl() + "gsRecord/recordGameExit.do?");
	}

	/**
	 * gs用户登录游戏服务器
	 */
	public static final String gsGameUserLogin() {
		return (getGameServerUrl() + "GsUser/cpaUserLogin.do?");
	}

	/**
	 * 游戏服务器退出登录接口
	 */
	public static String gsUserLogout() {
		return (getGameServerUrl() + "GsUser/exitUser.do?");
	}

	/**
	 * 统一下单接口
	 */
	public static String gsOrder() {
		return (getServerUrl() + "pay/order.do?");
	}

	/**
	 * 游戏应用校验接口
	 */
	public static String sdkVerify() {
		return (getServerUrl() + "sdk/verify.do?");
	}

	/**
	 * 获取当前用户信息
	 */
	public static String getMyInfo() {
		return (getServerUrl() + "my/info.do?");
	}

	/**
	 * Payment-record endpoint read by getUserPayInfoRecord, built on serverUrl like the other
	 * account endpoints.
	 */
	public static String getUserPayInfoRecord() {
		return (getServerUrl() + "my/getUserPayInfoRecord.do?");
	}
}
