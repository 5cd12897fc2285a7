/*
 * Wraps each account, phone-code, play-record and game-server call in one static method that puts
 * form fields into an AjaxParams, takes its endpoint from RequestURL and posts it with a fresh
 * FinalHttp. The reply goes to a DYAjaxCallBack built from the caller's DYPostListener and the
 * bean class to read it into, so callers get results only through the listener. Most methods add
 * the app identity fields from setAppParams, which reads them from DYSDKImpl at call time. Device
 * identity comes from getToken and getAndroidID. The class keeps no state of its own between
 * calls.
 */
package com.mimeno.login.api;

import android.content.Context;
import android.provider.Settings;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYAjaxCallBack;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.bean.SendVerifityCodeBean;
import com.mimeno.openapi.bean.GameRecord;
import com.mimeno.openapi.bean.GameUserLogin;
import com.mimeno.openapi.json.CPARecordSC;
import com.mimeno.openapi.json.CPAUserLoginSC;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.http.AjaxParams;
import com.mimeno.sdkimpl.common.http.FinalHttp;
import com.mimeno.utils.DeviceUtils;
import com.mimeno.utils.constants.CommonEnum;

import java.util.Random;

@SuppressWarnings("all")
public class ApiClient {

	/**
	 * Builds a string of the given length by drawing each character at random from a combined
	 * digit-and-letter alphabet; a new Random is created on every call.
	 */
	private static final String randomString(int length) {
		// A length of zero or less yields null rather than an empty string.
		if (length < 1) return null;
		Random randGen = null;
		char[] numbersAndLetters = null;
		int initialized = 0;
		if (initialized == 0) {
			randGen = new Random();
			numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
					+ "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
		}
		return new String(randBuffer);
	}

	/**
	 * Uses the device IMEI from DeviceUtils as the user token. A null context is rejected at once,
	 * but an exception from the IMEI lookup is only printed and leaves the token as an empty
	 * string, so the request is still sent with it.
	 */
	public static String getToken(Context cx) {
		if (cx == null) {
			throw new NullPointerException("context is null");
		}
		String token = "";
		try {
			token = DeviceUtils.getIMEI(cx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;

	}

	/**
	 * Reads the ANDROID_ID setting through the context's content resolver. Unlike getToken it does
	 * not check cx, so a null context fails at getContentResolver.
	 */
	public static String getAndroidID(Context cx) {
		return Settings.System.getString(cx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Puts the six app identity fields, read from DYSDKImpl on each call, into params.
	 * recordAction and sdkVerify call it before putting their own values under some of the same
	 * keys, so their values are put last.
	 */
	private static void setAppParams(AjaxParams params) {
		params.put("gameId", DYSDKImpl.getGameId());
		params.put("appKey", DYSDKImpl.getAppKey());
		params.put("masterSecret", DYSDKImpl.getAppSecret());
		params.put("appId", DYSDKImpl.getAppId());
		params.put("sid", DYSDKImpl.getChannelSid());
		params.put("appVersionId", DYSDKImpl.getAppVersion());
	}

	/**
	 * Sends the mobile number and password together with the device token and Android ID, and
	 * reads the reply into CPAUserDataBean.
	 */
	public static void cpaLoginUser(Context cx, String userMobile,
			String password, final DYPostListener<CPAUserDataBean> listener) {
		String url = RequestURL.getCPALoginUser();
		AjaxParams params = new AjaxParams();
		params.put("app_code", RequestURL.DYSDK_VERSION);
		params.put("userMobile", userMobile);
		params.put("userToken", getToken(cx));
		params.put("androidId", getAndroidID(cx));
		params.put("password", password);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				CPAUserDataBean.class));

	}

	/**
	 * Ends the session named by userCertificate; isReal is sent as its decimal text, e.g. 1
	 * becomes "1".
	 */
	public static void cpaUserLogout(final String userCertificate,
			final int isReal, final DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.getCPAlogout();
		AjaxParams params = new AjaxParams();
		params.put("userCertificate", userCertificate);
		params.put("isReal", String.valueOf(isReal));
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * 一键登录
	 */
	public static void loginByOneKey(Context cx,
			final DYPostListener<CPAUserDataBean> listener) {
		// Guest login sends no credentials, only device identity and the app fields. An empty
		// token from a failed IMEI lookup is still sent.
		String url = RequestURL.geLoginTokenAction();
		AjaxParams params = new AjaxParams();
		params.put("app_code", RequestURL.DYSDK_VERSION);
		params.put("userToken", getToken(cx));
		params.put("androidId", getAndroidID(cx));
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				CPAUserDataBean.class));
	}

	/**
	 * 发送绑定手机验证码
	 */
	public static void sendBindPhoneCode(Context cx, String mobile,
			final DYPostListener<BaseHttpBean> listener) {
		// Unlike most calls here, this request carries only app_code and the phone number, without
		// the setAppParams fields.
		String url = RequestURL.bindPhoneCode();
		AjaxParams params = new AjaxParams();
		params.put("app_code", RequestURL.DYSDK_VERSION);
		params.put("phone_number", mobile);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/*
	 * 绑定手机
	 */
	public static void bindPhone(Context cx, String userCertificate,
			String mobile, String code,
			final DYPostListener<BaseHttpBean> listener) {
		// Sends the verification code with the session's userCertificate; like sendBindPhoneCode
		// it omits the setAppParams fields.
		String url = RequestURL.bindPhone();
		AjaxParams params = new AjaxParams();
		params.put("app_code", RequestURL.DYSDK_VERSION);
		params.put("phone_number", mobile);
		params.put("code", code);
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * 注册
	 */
	public static void register(Context cx, String userMobile, String code,
			String userPassword,
			final DYPostListener<CPAUserDataBean> listener) {
		String url = RequestURL.getRegisterAction();
		AjaxParams params = new AjaxParams();
		params.put("userMobile", userMobile);
		params.put("code", code);
		params.put("userToken", getToken(cx));
		params.put("androidId", getAndroidID(cx));
		params.put("app_code", RequestURL.DYSDK_VERSION);
		params.put("userPassword", userPassword);
		params.put("osType", String.valueOf(CommonEnum.OsType.ANDROID));
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				CPAUserDataBean.class));
	}

	/**
	 * 发送注册验证码
	 */
	public static void sendRegVerifyCode(Context cx, String phoneNumber,
			final DYPostListener<SendVerifityCodeBean> listener) {
		// The register and find-password code requests use separate endpoints but send the same
		// fields and read the reply as SendVerifityCodeBean. The bind-phone and change-phone code
		// requests read theirs as BaseHttpBean.
		String url = RequestURL.getRegCheckCodeaction();
		AjaxParams params = new AjaxParams();
		params.put("phone_number", phoneNumber);
		params.put("app_code", RequestURL.DYSDK_VERSION);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				SendVerifityCodeBean.class));
	}

	/**
	 * 发送找回密码验证码
	 */
	public static void sendRetrieveVerifyCode(Context cx, String phoneNumber,
			final DYPostListener<SendVerifityCodeBean> listener) {
		String url = RequestURL.getRetrieveCheckCodeAction();
		AjaxParams params = new AjaxParams();
		params.put("phone_number", phoneNumber);
		params.put("app_code", RequestURL.DYSDK_VERSION);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				SendVerifityCodeBean.class));
	}

	/**
	 * 更换绑定手机
	 */
	public static void changePhone(Context cx, String userMobile, String code,
			String userNewMobile,
			final DYPostListener<BaseHttpBean> listener) {
		// Sends both the current and the new phone number along with the code, in one request.
		String url = RequestURL.changePhone();
		AjaxParams params = new AjaxParams();
		params.put("code", code);
		params.put("app_code", RequestURL.DYSDK_VERSION);
		params.put("new_phone_number", userNewMobile);
		params.put("phone_number", userMobile);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * 获取更换绑定手机验证码
	 */
	public static void getChangePhoneCode(Context cx, String phoneNumber,
			final DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.changePhoneCode();
		AjaxParams params = new AjaxParams();
		params.put("phone_number", phoneNumber);
		params.put("app_code", RequestURL.DYSDK_VERSION);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * 验证验证码
	 */
	public static void sendVerifyCode(Context cx, String phoneNumber,
			String code, String codeType,
			final DYPostListener<BaseHttpBean> listener) {
		// codeType is sent unchanged as code_type; this method does not check it.
		String url = RequestURL.getVerifyCode();
		AjaxParams params = new AjaxParams();
		params.put("app_code", RequestURL.DYSDK_VERSION);
		params.put("code", code);
		params.put("code_type", codeType);
		params.put("phone_number", phoneNumber);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));

	}

	/**
	 * 找回密码
	 */
	public static void setFindPwdCode(Context cx, String phoneNumber,
			String code, String passWord,
			final DYPostListener<BaseHttpBean> listener) {
		// Sends the new password with the phone number and its code in a single request.
		String url = RequestURL.findPasswordAction();
		AjaxParams params = new AjaxParams();
		params.put("phone_number", phoneNumber);
		params.put("code", code);
		params.put("password", passWord);
		params.put("app_code", RequestURL.DYSDK_VERSION);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));

	}

	/**
	 * 检查输入密码接口
	 */
	public static void checkPassword(Context cx, String userMobile,
			String userPassword, final DYPostListener<BaseHttpBean> listener) {
		// Sends only the mobile number, password and app fields, with no device token or Android
		// ID, unlike cpaLoginUser.
		String url = RequestURL.checkPasswordAction();
		AjaxParams params = new AjaxParams();
		params.put("userMobile", userMobile);
		params.put("userPassword", userPassword);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));

	}

	/**
	 * 修改密码
	 */
	public static void modilyPassword(Context cx, String userMobile,
			String userPasswordNew, String userPasswordOld,
			final DYPostListener<BaseHttpBean> listener) {
		// Sends old and new passwords keyed by the mobile number; no session certificate is
		// included.
		String url = RequestURL.modilyPasswordAction();
		AjaxParams params = new AjaxParams();
		params.put("userMobile", userMobile);
		params.put("userPasswordNew", userPasswordNew);
		params.put("userPasswordOld", userPasswordOld);
		setAppParams(params);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * 上传游戏运行时播放记录
	 */
	public static final void recordAction(Context cx, GameRecord record,
			final DYPostListener<CPARecordSC> listener) {
		// record must be non-null, since its fields are read directly.
		String url = RequestURL.geRecordAction();

		AjaxParams params = new AjaxParams();

		// setAppParams runs first, so the record's appId, gameId, sid and appVersionId are put
		// after the DYSDKImpl values under the same keys. appKey and masterSecret still come from
		// DYSDKImpl.
		setAppParams(params);
		params.put("appId", record.appid);
		params.put("gameId", record.gameId);
		params.put("sid", record.sid);
		params.put("appVersionId", record.appVersionId);
		params.put("deviceId", record.deviceId);
		// Building the text through a StringBuilder gives the same result as
		// String.valueOf(record.type), e.g. 2 becomes "2".
		params.put("type", new StringBuilder(String.valueOf(record.type))
				.toString());
		params.put("userCertificate", record.userCertificate);
		params.put("androidId", getAndroidID(cx));

		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				CPARecordSC.class));
	}

	/**
	 * 上传游戏退出时间
	 */
	public static final void recordGameExit(int id,
			final DYPostListener<BaseHttpBean> listener) {
		// Sends only the record id as text, e.g. 42 becomes "42". No certificate or app fields go
		// with it.
		String url = RequestURL.gsRecordGameExit();
		AjaxParams params = new AjaxParams();
		params.put("id", String.valueOf(id));
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * 游戏服务器用户登录
	 */
	public static final void gameUserLogin(Context cx, GameUserLogin user,
			final DYPostListener<CPAUserLoginSC> listener) {
		// Posts to the game-server base instead of the CPA base, copying device and user details
		// from user field by field, so user must be non-null. No setAppParams fields are added, so
		// appId and sid come only from user.
		String url = RequestURL.gsGameUserLogin();
		AjaxParams params = new AjaxParams();
		params.put("appId", user.appid);
		params.put("appVersionId", user.appVersionId);
		params.put("sid", user.sid);
		params.put("availSdSize", user.availSdSize);
		params.put("availableMemorySize", user.availableMemorySize);
		params.put("connType", user.connType);
		params.put("deviceBrand", user.deviceBrand);
		params.put("deviceId", user.deviceId);
		params.put("deviceModel", user.deviceModel);
		// isPhoneRooted and orientation are converted to their text form before being put.
		params.put("isPhoneRooted",
				new StringBuilder(String.valueOf(user.isPhoneRooted))
						.toString());
		params.put("mobile", user.mobile);
		params.put("nickname", user.nickName);
		params.put("numCores", user.numCores);
		params.put("orientation",
				new StringBuilder(String.valueOf(user.orientation)).toString());
		params.put("osversion", user.osversion);
		params.put("osversionNum", user.osversionNum);
		params.put("resolution", user.resolution);
		params.put("cpaUserId", user.cpaUserId);
		params.put("androidId", getAndroidID(cx));
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				CPAUserLoginSC.class));
	}

	/**
	 * 游戏服务器退出登录接口
	 */
	public static final void userLogout(final String userCertificate,
			final DYPostListener<BaseHttpBean> listener) {
		// Sends only userCertificate to the game-server base. cpaUserLogout instead posts to the
		// CPA base with isReal and the app fields.
		String url = RequestURL.gsUserLogout();
		AjaxParams params = new AjaxParams();
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * SDK接入接口验证
	 */
	public static final void sdkVerify(final String gameId,
			final String appKey, final String masterSecret,
			final DYPostListener<BaseHttpBean> listener) {
		String url = RequestURL.sdkVerify();
		AjaxParams params = new AjaxParams();
		// The caller's gameId, appKey and masterSecret are put after setAppParams, so those keys
		// carry the passed values. appId, sid and appVersionId still come from DYSDKImpl.
		setAppParams(params);
		params.put("appKey", appKey);
		params.put("gameId", gameId);
		params.put("masterSecret", masterSecret);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				BaseHttpBean.class));
	}

	/**
	 * 获取已登录用户信息
	 */
	public static final void getMyInfo(final String userCertificate,
			final DYPostListener<UserInfoSC> listener) {
		// The user is identified only by userCertificate; no app fields are sent.
		String url = RequestURL.getMyInfo();
		AjaxParams params = new AjaxParams();
		params.put("userCertificate", userCertificate);

		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				UserInfoSC.class));
	}

	/**
	 * Requests one page of the user's payment records and reads the reply into
	 * UserPayInfoRecordSC.
	 */
	public static final void getUserPayInfoRecord(final String userCertificate,
			int curPage, int pageData,
			final DYPostListener<UserPayInfoRecordSC> listener) {
		String url = RequestURL.getUserPayInfoRecord();
		AjaxParams params = new AjaxParams();
		// Page number and page size are sent as decimal text; this method does not check their
		// range.
		params.put("curPage", String.valueOf(curPage));
		params.put("pageData", String.valueOf(pageData));
		params.put("userCertificate", userCertificate);
		new FinalHttp().post(url, params, new DYAjaxCallBack(listener,
				UserPayInfoRecordSC.class));

	}
}
