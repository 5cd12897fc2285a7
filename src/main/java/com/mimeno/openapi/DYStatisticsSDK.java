/*
 * Static entry points that report game launches and exits and log a game account in or out through
 * ApiClient, plus reads of the locally stored account. Launch and login requests are filled from
 * DYSDKImpl's app id, channel sid and app version and from ApiClient's device token, and results
 * return through DYPostListener callbacks. A successful launch record hands the server's recordId
 * to DYSDKImpl.setRecordId, and the exit call takes a record id as its argument. A successful game
 * login saves the returned account in StoreGameUserDatas, whose certificate logoutUser later
 * reads, while a failed login clears it.
 */
package com.mimeno.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.openapi.bean.GameRecord;
import com.mimeno.openapi.bean.GameUserInfo;
import com.mimeno.openapi.bean.GameUserLogin;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.json.CPARecordSC;
import com.mimeno.openapi.json.CPAUserLoginSC;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.openapi.utils.StoreGameUserDatas;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.DeviceInfo;

/**
 * <p/>滴游统计api
 */
public final class DYStatisticsSDK {

    private static final String TAG = DYStatisticsSDK.class.getSimpleName();

    /**
     * <p>记录游戏启动</p>
     *
     * @param context   上下文
     * @param gameId    游戏Id
     * @param sourceFrom 来源类型
     */
    public static final void startGameRecord(Context context, String gameId,int sourceFrom) {
        GameRecord mGameRecord = new GameRecord();
        mGameRecord.appid = DYSDKImpl.getAppId();
        mGameRecord.sid = DYSDKImpl.getChannelSid();
        mGameRecord.gameId = gameId;
        // The device id sent is ApiClient's token for this context, the same value setDeviceInfo
        // puts in login requests.
        mGameRecord.deviceId = ApiClient.getToken(context);
        mGameRecord.type = sourceFrom;
        // Is an empty string, not null, when no account is stored, so the request is still sent
        // for a user who is not logged in.
        mGameRecord.userCertificate = getCPAUserCertificate(context);
        mGameRecord.appVersionId = DYSDKImpl.getAppVersion();
        ApiClient.recordAction(context, mGameRecord, new DYPostListener<CPARecordSC>() {
            @Override
            public void onSuccess(CPARecordSC t) {
                // A record id is set only when the response and its Data are both present,
                // otherwise DYSDKImpl.setRecordId is not called.
                if (t != null && t.Data != null) {
                    DYSDKImpl.setRecordId(t.Data.recordId);
                }

                Logger.d("magic", "recordAction success...");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
                // Failures are only logged: there is no retry, and the caller is not notified.
                Logger.d("magic", "recordAction..." + errorNo + ":" + strMsg);
            }
        });
    }
    
    /**
     * <p>记录游戏退出</p>
     *
     * @param context   上下文
     * @param recordId  启动记录Id
     */
    public static final void startGameRecordExit(Context context, int recordId) {
        ApiClient.recordGameExit(recordId, new DYPostListener<BaseHttpBean>() {
            @Override
            public void onSuccess(BaseHttpBean t) {
                Logger.d("magic", "recordExitAction success...");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
                Logger.d("magic", "recordExitAction..." + errorNo + ":" + strMsg);
            }
        });
    }

    /**
     * <p/>游戏用户登录
     *
     * @param context       上下文
     * @param userInfo      当前滴游账号{@link CPAUserDataBean}
     * @param loginCallBack 登录回调
     * @throws NullPointerException
     */
    public static final void startGameUserLogin(Context context, final CPAUserDataBean userInfo,
                                                   final ILoginCallBack loginCallBack) {
        // Only context is checked; a null userInfo or userInfo.data still sends the request, with
        // mobile, cpaUserId and nickName left null.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        GameUserLogin mGameUserLogin = new GameUserLogin();
        if (userInfo != null && userInfo.data != null) {
            mGameUserLogin.mobile = userInfo.data.mobile;
            mGameUserLogin.cpaUserId = userInfo.data.userid;
            mGameUserLogin.nickName = userInfo.data.userName;
        }
        mGameUserLogin.appid = DYSDKImpl.getAppId();
        mGameUserLogin.sid = DYSDKImpl.getChannelSid();
        // isGuest is never assigned here, so it goes out as the int default 0.
        mGameUserLogin.appVersionId = DYSDKImpl.getAppVersion();
        // Must run before toGameUserLogin, because that call sends this same object, and fields
        // not filled by then are sent empty.
        setDeviceInfo(context, mGameUserLogin);
        toGameUserLogin(context, userInfo, loginCallBack, mGameUserLogin);
    }

    /**
     * <p/>游戏账号登出
     *
     * @param context
     * @param callBack
     */
    public static final void logoutUser(Context context,DYPostListener<BaseHttpBean> callBack){
        // Logout needs the game account that a successful toGameUserLogin saved; without one, no
        // request is made.
        GameUserInfo userInfo = StoreGameUserDatas.getInstance().getGameUserInfo(context);
        if (userInfo!=null){
            ApiClient.userLogout(userInfo.userCertificate,callBack);
        }else{
            // Reports failure at once through the same listener, with the resource id
            // cpa_opt_failed as the error number and an empty message.
            callBack.onFailure(null,R.string.cpa_opt_failed,"",false);
        }
    }
    /**
     * <p/>滴游账号登录后，获取其他游戏账号
     *
     * @param context       上下文
     * @param userInfo      当前滴游账号{@link CPAUserDataBean}
     * @param loginCallBack 登录回调
     * @param mGameUserLogin
     */
    private static final void toGameUserLogin(final Context context, final CPAUserDataBean userInfo,
                                 final ILoginCallBack loginCallBack, GameUserLogin mGameUserLogin) {
        ApiClient.gameUserLogin(context, mGameUserLogin, new DYPostListener<CPAUserLoginSC>() {
            @Override
            public void onSuccess(CPAUserLoginSC t) {
                // The server's account is saved only when Data is present, yet the caller is still
                // told of success with the original userInfo, not the server response.
                if (t != null && t.Data != null) {
                    StoreGameUserDatas.getInstance().saveGameUserInfo(context, t.Data);
                }
				if(loginCallBack != null){
                    loginCallBack.onSuccess(userInfo);
				}
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if(loginCallBack != null){
                                   // Failure goes to onCancel, and the stored game account is then
                                   // cleared, so a later logoutUser takes its failure branch.
                                   loginCallBack.onCancel(t, errorNo, strMsg, alert);
				}
                StoreGameUserDatas.getInstance().clearGameUserInfo(context);
            }
        });
    }

    /**
     * <p/>获取系统信息
     *
     * @param context
     * @param mGameUserLogin
     */
    private static final void setDeviceInfo(Context context, GameUserLogin mGameUserLogin) {
        DeviceInfo mDeviceInfo = new DeviceInfo(context);
        mGameUserLogin.availSdSize = mDeviceInfo.getAvailSdSize();
        mGameUserLogin.availableMemorySize = mDeviceInfo.getAvailableMemorySize();
        mGameUserLogin.connType = mDeviceInfo.getConnType();
        mGameUserLogin.deviceBrand = mDeviceInfo.getBrand();
        mGameUserLogin.deviceId = ApiClient.getToken(context);
        mGameUserLogin.deviceModel = mDeviceInfo.getModel();
        // Converted to the 1 or 0 flag that GameUserLogin expects, 1 meaning rooted.
        mGameUserLogin.isPhoneRooted = mDeviceInfo.isPhoneRooted() ? 1 : 0;
        // The core count is sent as text, for example 8 becomes "8".
        mGameUserLogin.numCores = new StringBuilder(mDeviceInfo.getNumCores()+"").toString();
        mGameUserLogin.orientation = mDeviceInfo.getOrientation();
        mGameUserLogin.osversion = mDeviceInfo.getOSVersion();
        mGameUserLogin.osversionNum = mDeviceInfo.getOSVersionNum();
        mGameUserLogin.resolution = mDeviceInfo.getResolution();
    }

    /**
     * <p/>获取当前滴游账号
     *
     * @param context
     * @return {@link CPAUserInfo}
     */
    public static final CPAUserInfo getCPAUserInfo(Context context) {
        return CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
    }

    /**
     * <p/>获取当前滴游账号的用户token
     *
     * @param context
     * @return
     */
    public static final String getCPAUserCertificate(Context context) {
        CPAUserInfo mUserInfo = getCPAUserInfo(context);
        // Maps a missing account to "" rather than null.
        return mUserInfo != null ? mUserInfo.userCertificate : "";
    }

    /**
     * <p/>判断当前滴游账号是否登录
     *
     * @param context
     * @return
     */
    public static final boolean isLogin(Context context) {
        CPAUserInfo mUserInfo = getCPAUserInfo(context);
        // Logged in means a stored account with a non-empty certificate; a null account or a
        // certificate of null or "" gives false.
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.userCertificate);
    }

}
