/*
 * Creates a payment order on the server and, for WeChat, hands the returned sign link to the
 * Ipaynow plugin with the checkout activity as result receiver. payWxOrder fills a GameOrder with
 * the caller's goods data and SDK identity fields, then wxPayReq posts it while a progress dialog
 * is shown. The single instance keeps that dialog between calls, so each show must be paired with
 * a dismiss for the next request to build a fresh dialog.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.pay.ali.DYPaySDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.pay.listener.IDYPayCallBack;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.constants.CommonEnum;
import com.mimeno.utils.constants.MUICode;
import com.ipaynow.plugin.api.IpaynowPlugin;

public class WxPayResult
{
	//唯一实例
	private static WxPayResult mWxPayResult = new WxPayResult();
	
	/**支付交易进度条*/
	private ProgressDialog mProgressDialog;
	
	private WxPayResult() 
	{
		super();
	}
	
	public static WxPayResult getInstance()
	{
		if(mWxPayResult == null)
		{
			mWxPayResult = new WxPayResult();
		}
		return mWxPayResult;
	}
	
	/**
     * 微信支付下单请求.
     * 
     * @param result
     * @param cpOrderId
     * @param cpBussinessId
     * @param cpCallbackUrl
     * @param goodsName
     * @param money
     */
    public final void payWxOrder(final DYPayActivity result, final String cpOrderId,
            final String cpBussinessId, final String cpCallbackUrl,
            final int payType, final String goodsName, 
            final double money, final String goodsDesc, final IDYPayCallBack ownedCallBack) {
        if (result == null) {
            throw new NullPointerException("activity is null");
        }
        final GameOrder gameOrder = new GameOrder();
        gameOrder.cpOrderId = cpOrderId;
        gameOrder.cpBussinessId = cpBussinessId;
        gameOrder.cpCallbackUrl = cpCallbackUrl;
        // The app, version, device, certificate, game and channel fields come from SDK state and
        // the stored user, not from the caller.
        gameOrder.appId = DYSDKImpl.getAppId();
        gameOrder.appVersionId = DYSDKImpl.getAppVersion();
        gameOrder.deviceId = ApiClient.getToken(result);
        gameOrder.userCertificate = DYPaySDK.getCPAUserCertificate(result);
        gameOrder.gameId = DYSDKImpl.getGameId();
        gameOrder.goodsDesc = goodsDesc;
        gameOrder.goodsName = goodsName;
        gameOrder.money = money;
        gameOrder.spUserId = DYSDKImpl.getChannelSid();
        // payType is stored in the order and also passed on, and wxPayReq launches WeChat only for
        // WX_PAY.
        gameOrder.payType = payType;
        wxPayReq(gameOrder, payType, result, ownedCallBack);
    }
    
    public void wxPayReq(final GameOrder gameOrder, 
    		final int payType, final DYPayActivity result, final IDYPayCallBack ownedCallBack) 
    {
		// Shows the progress dialog before the request; both callbacks dismiss it first.
		showLoadingDialog(result, "正在产生订单号...");
        PayApiClient.payOrder(result, gameOrder,
                new DYPostListener<GameOrderSC>() {

                    @Override
                    public void onSuccess(final GameOrderSC t) {
                    	dismissLoadingDialog(result);
                    	// The order's alipaySignLink field carries the payment data handed to the
                    	// plugin, on the WeChat path as well.
                    	String payInfo = t.Data.alipaySignLink;
                        // An empty link is reported to the callback as DATA_PAY_SIGN_LINK_ERROR
                        // before the exception is thrown, so DYPayActivity clears its pending flag
                        // and shows the message.
                        if (TextUtils.isEmpty(payInfo)) {
                        	if(ownedCallBack != null) {
                        		ownedCallBack.onCancel(null, MUICode.DATA_PAY_SIGN_LINK_ERROR, "支付回调-参数值为空", true);
                        	}
                            throw new NullPointerException(
                                    "create order message is null");
                        }
                        // The order number reaches the callback before the plugin starts, so
                        // DYPayActivity already holds it when the plugin result arrives.
                        ownedCallBack.onSuccess(t.Data.orderNo);
                        if(payType == CommonEnum.PayType.WX_PAY) {
                        	wxPay(result, payInfo);
                        }
                    }

					@Override
					public void onFailure(final Throwable t, final int errorNo,
							final String strMsg, final boolean alert) {
						// Server failures pass the original code and message through.
						// DYPayActivity uses them to choose between retrying, logging in again and
						// closing.
						dismissLoadingDialog(result);
						if(ownedCallBack != null) {
                    		ownedCallBack.onCancel(t, errorNo, strMsg, alert);
                    	}
					}

                });
    }
    
    
    /**
     * 微信支付.
     *
     * @param result
     * @param payInfo
     */
    private final void wxPay(final DYPayActivity result, final String payInfo) 
    {
    	
    	// Setting the activity as result receiver routes the outcome to its onIpaynowTransResult.
    	IpaynowPlugin.getInstance()
		.setCallResultReceiver(result)
		.pay(payInfo);
    }
    
    /**
     * The dialog is built once with the first message, and later messages are ignored while it
     * exists. It is not shown for a null or finishing activity, and any error is printed and
     * swallowed.
     */
    private void showLoadingDialog(final Activity activity,
            final String message) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(activity);
                String msg = message;
                if (msg == null) {
                    msg = "";
                }
                mProgressDialog.setMessage(msg);
            }
            if (mProgressDialog == null || mProgressDialog.isShowing()
                    || activity == null || activity.isFinishing()) {
                return;
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void dismissLoadingDialog(final Activity activity) {
        try {
        	
            // For a finishing activity the dialog is not dismissed, but it is still dropped, so the
            // next showLoadingDialog builds a new one.
            if (mProgressDialog == null || activity == null) {
                return;
            }
            if (!activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
