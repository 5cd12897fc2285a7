/*
 * Sends a GameOrder to the order endpoint. payOrder copies each order field into AjaxParams, adds
 * the Android id and the app-wide values, then posts through FinalHttp. DYAjaxCallBack parses the
 * reply into GameOrderSC and passes it to the listener.
 */
package com.mimeno.pay.api;

import android.content.Context;

import com.mimeno.data.bean.base.DYAjaxCallBack;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.api.RequestURL;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.http.AjaxParams;
import com.mimeno.sdkimpl.common.http.FinalHttp;

/** 创建游戏充值订单请求类(阿里支付) **/
public final class PayApiClient {

	public static final void payOrder(Context context,GameOrder order, DYPostListener<GameOrderSC> postListener) {

		String uri = RequestURL.gsOrder();

		AjaxParams params = new AjaxParams();
		params.put("appId", order.appId);
		params.put("appVersionId", order.appVersionId);
		params.put("cpBussinessId", order.cpBussinessId);
		params.put("cpCallbackUrl", order.cpCallbackUrl);
		params.put("cpOrderId", order.cpOrderId);
		params.put("cpBussinessId", order.cpBussinessId);
		params.put("cpCallbackUrl", order.cpCallbackUrl);
		params.put("cpOrderId", order.cpOrderId);
		params.put("deviceId", order.deviceId);
		params.put("gameId", order.gameId);
		params.put("goodsDesc", order.goodsDesc);
		params.put("goodsName", order.goodsName);
		// Numbers are sent as text by string concatenation: a money of 6 goes as "6.0" because the
		// field is a double, and an unset payType goes as "0".
		params.put("money", order.money+"");
		params.put("spUserId", order.spUserId);
		params.put("payType", order.payType+"");
		params.put("userCertificate", order.userCertificate);
		params.put("androidId", ApiClient.getAndroidID(context));
		// Runs last and puts the gameId, appId and appVersionId keys again, with values from
		// DYSDKImpl. Which value is sent therefore depends on how AjaxParams treats a repeated
		// key.
		setAppParams(params);

		// Returns at once; the parsed result reaches postListener later through the callback.
		new FinalHttp().post(uri, params, new DYAjaxCallBack<GameOrderSC>(postListener,GameOrderSC.class));
	}

	/** 设置默认参数 **/
	private static void setAppParams(AjaxParams params) {
		params.put("gameId", DYSDKImpl.getGameId());
		params.put("appKey", DYSDKImpl.getAppKey());
		params.put("masterSecret", DYSDKImpl.getAppSecret());
		params.put("appId", DYSDKImpl.getAppId());
		params.put("sid", DYSDKImpl.getChannelSid());
		params.put("appVersionId", DYSDKImpl.getAppVersion());
	}
}
