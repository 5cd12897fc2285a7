/*
 * Public entry for starting an online payment. payOrder fills a GameOrder from the caller's order
 * data, adds app, game and channel values held by DYSDKImpl, the ApiClient token and the stored
 * user certificate, then passes it with the result listener to DYPayLauncher to open the pay
 * screen.
 */
package com.mimeno.pay.ali;

import android.content.Context;

import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.api.ApiClient;
import com.mimeno.pay.DYPayLauncher;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.listener.DYOnlinePayResultListener;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;

/**点游Sdk阿里支付API **/
public class DYPaySDK {

    /**
     SDK 支付接口
     **/
    public final static void payOrder(Context context,String cpOrderId, String cpBussinessId, String cpCallbackUrl, String goodsName,double money , String goodsDesc, DYOnlinePayResultListener payResultListener){
        // Fails fast on a null context, because the token lookup, the stored user data and the
        // screen launch that follow all need it.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        GameOrder order = new GameOrder();
        order.cpOrderId = cpOrderId;
        order.cpBussinessId = cpBussinessId;
        order.cpCallbackUrl = cpCallbackUrl;
        order.appId = DYSDKImpl.getAppId();
        order.appVersionId = DYSDKImpl.getAppVersion();
        // deviceId is filled with the ApiClient token for this context, not a hardware id.
        order.deviceId = ApiClient.getToken(context);
        order.gameId = DYSDKImpl.getGameId();
        order.goodsDesc = goodsDesc;
        order.goodsName = goodsName;
        order.money = money;
        order.spUserId = DYSDKImpl.getChannelSid();
        order.userCertificate = getCPAUserCertificate(context);
        new DYPayLauncher().startPayActivity(context,order,payResultListener);
    }

    private final static CPAUserInfo getCPAUserInfo(Context context){
        return CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
    }

    /** userCertificate : cpa用户凭证 , 需要CPA用户登录后获取，在第三方调用支付时，需传入 **/
    public static final String getCPAUserCertificate(Context context){
        CPAUserInfo mUserInfo = getCPAUserInfo(context);
        // When no user is stored, the certificate is the empty string rather than null.
        return mUserInfo != null ? mUserInfo.userCertificate : "";
    }

}
