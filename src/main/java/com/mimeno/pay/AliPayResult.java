/*
 * Turns a game's purchase request into an Alipay payment. payAliOrder fills a GameOrder, aliPayReq
 * sends it to the server behind a progress dialog, and a non-empty sign link from the reply is
 * handed to PayTask on a worker thread. The raw result returns to mHandler in a ResultCallBack,
 * where its status picks onSuccess with the server order number or onCancel with a code. The
 * dialog lives on the single shared instance, so overlapping orders share it.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.pay.ali.DYPaySDK;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.ali.bean.PayResult;
import com.mimeno.pay.ali.json.GameOrderSC;
import com.mimeno.pay.api.PayApiClient;
import com.mimeno.pay.listener.IDYPayCallBack;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.constants.CommonEnum;
import com.mimeno.utils.constants.MUICode;

public class AliPayResult {
	private static AliPayResult mAliPayResult = new AliPayResult();
	private ProgressDialog mProgressDialog;

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Built together with the singleton and bound to that thread's looper, so the caller's
	 * callback runs there and not on the payment thread.
	 */
	private final Handler mHandler = 
		new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					ResultCallBack result = (ResultCallBack) msg.obj;
					PayResult payResult = new PayResult(result.result);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// Only status 9000 counts as success. 8000 and 6001 are passed on with their
					// own codes, and any other status, including null, is reported as 8001. With
					// no callback, every outcome is dropped.
					if (TextUtils.equals(resultStatus, "9000")) {
						if (result.ownedCallBack != null) {
							result.ownedCallBack.onSuccess(result.orderNo);
						}
					} else if (result.ownedCallBack != null) {
						if (TextUtils.equals(resultStatus, "8000")) {							
							result.ownedCallBack.onCancel(null, 8000, "支付结果确认中", false);
						} else {
							if(TextUtils.equals(resultStatus, "6001")){
								result.ownedCallBack.onCancel(null, 6001, "订单取消成功", false);
							} else {
								result.ownedCallBack.onCancel(null, 8001, "支付失败，请重新尝试", false);
							}
						}
					}
				}
				break;
				default:
					break;
				}
			}
		};

		private AliPayResult(){
		}

		public static AliPayResult getInstance(){
			if (mAliPayResult == null) {
				mAliPayResult = new AliPayResult();
			}
			return mAliPayResult;
		}

		/**
		 * A null activity throws at once, before any dialog or network call. Apart from the
		 * arguments, the identifiers come from DYSDKImpl, ApiClient.getToken and DYPaySDK.
		 */
		public final void payAliOrder(final Activity activity, String cpOrderId, String cpBussinessId, String cpCallbackUrl,  
				final int payType ,String strGoodsName, double money, String strGoodsDesc, final IDYPayCallBack ownedCallBack) { 

			if(activity == null){
				throw new NullPointerException("activity is null");
			}

			final GameOrder gameOrder = new GameOrder();
			gameOrder.cpOrderId = cpOrderId;
			gameOrder.cpBussinessId = cpBussinessId;
			gameOrder.cpCallbackUrl = cpCallbackUrl;
			gameOrder.appId = DYSDKImpl.getAppId();
			gameOrder.appVersionId = DYSDKImpl.getAppVersion();
			gameOrder.deviceId = ApiClient.getToken(activity);
			gameOrder.gameId = DYSDKImpl.getGameId();
			gameOrder.goodsDesc = strGoodsDesc;
			gameOrder.goodsName = strGoodsName;
			gameOrder.money = money;
			gameOrder.spUserId = DYSDKImpl.getChannelSid();
			gameOrder.userCertificate = DYPaySDK.getCPAUserCertificate(activity);
			gameOrder.payType = payType;

			aliPayReq(gameOrder, payType, activity, ownedCallBack);
			return;
		}

		/**
		 * Both listener branches dismiss the dialog shown here. An empty sign link is first
		 * reported as DATA_PAY_SIGN_LINK_ERROR and then thrown. A valid link starts Alipay only
		 * when payType is ALI_PAY; for any other type nothing more is reported.
		 */
		public void aliPayReq(final GameOrder gameOrder, final int payType, final Activity activity, final IDYPayCallBack ownedCallBack) {

			showLoadingDialog(activity, "正在产生订单号...");
			PayApiClient.payOrder(activity, gameOrder
					, new DYPostListener<GameOrderSC>() {
						public void onSuccess(GameOrderSC t) {
							dismissLoadingDialog(activity);
							String info = t.Data.alipaySignLink;
							if(TextUtils.isEmpty(info)){

								if(ownedCallBack != null){
									ownedCallBack.onCancel(null,
											MUICode.DATA_PAY_SIGN_LINK_ERROR, 
											"支付回调-参数值为空",
											true);
								}

								throw new NullPointerException("create order message is null");
							}

							if (payType == CommonEnum.PayType.ALI_PAY) {		
								aliPay(ownedCallBack, activity , info, t.Data.orderNo);
							}
						}

						public void onFailure(Throwable t, int errorNo,
								String strMsg, boolean alert) {
							dismissLoadingDialog(activity);
							if (ownedCallBack != null) {
								ownedCallBack.onCancel(t, errorNo, strMsg, alert);
							}
						}
					});
		}

		private final void aliPay(final IDYPayCallBack ownedCallBack
				, final Activity activity , final String payInfo, final String orderNo) {
			// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread that only
			// posts its result string back to mHandler.
			final Runnable payRunnable = new Runnable() {
				public void run() {
					PayTask alipay = new PayTask(activity);
					String result = alipay.pay(payInfo, true);
					ResultCallBack callback = new ResultCallBack();
					callback.orderNo = orderNo;
					callback.result = result;
					callback.ownedCallBack = ownedCallBack;
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = callback;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}

		/**
		 * Carries the raw result, the order number and the caller's callback from the payment
		 * thread to mHandler in one message.
		 */
		private final class ResultCallBack {
			public String result;
			public String orderNo;
			public IDYPayCallBack ownedCallBack;
		}

		/**
		 * The message is set only when a new dialog is built. Because dismissLoadingDialog clears
		 * the field, each order gets a fresh dialog. Showing is skipped while the activity is
		 * finishing, and exceptions are only printed.
		 */
		private void showLoadingDialog(Activity activity, String msg) {
			try {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(activity);
					if (msg == null) {
						msg = "";
					}
					mProgressDialog.setMessage(msg);
				}
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					if (activity != null && !activity.isFinishing()) {
						mProgressDialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The field is cleared even when the activity is finishing and the dialog is left
		 * undismissed, so the next show builds a new one.
		 */
		private void dismissLoadingDialog(Activity activity) {
			try {
				if (mProgressDialog != null) {
					if (activity != null && !activity.isFinishing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
