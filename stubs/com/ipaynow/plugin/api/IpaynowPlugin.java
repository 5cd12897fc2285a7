/*
 * Stand-in written for this project. It replaces the Ipaynow payment plugin (not shipped with the
 * sources). It is a billing stand-in: it reaches no payment service and never takes money; every
 * payment answers "cancelled" (respCode "02"), so not paid, unless a test has set another answer.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static IpaynowPlugin sInstance;
    private static ResponseParams sNextResponse;

    private Activity mActivity;
    private ReceivePayResult mReceiver;
    private String mPayData;

    private IpaynowPlugin() {
    }

    public static synchronized IpaynowPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new IpaynowPlugin();
        }
        return sInstance;
    }

    /**
     * Only for tests: the answer of the next pay call (one call only, then the unpaid answer
     * again). Nothing in the main code calls it.
     */
    public static synchronized void setNextResponse(String respCode, String errorCode, String respMsg) {
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = errorCode;
        params.respMsg = respMsg;
        sNextResponse = params;
    }

    private static synchronized ResponseParams takeNextResponse() {
        ResponseParams params = sNextResponse;
        sNextResponse = null;
        if (params == null) {
            params = new ResponseParams();
            params.respCode = "02";
            params.errorCode = null;
            params.respMsg = "用户取消";
        }
        return params;
    }

    public IpaynowPlugin init(Activity activity) {
        mActivity = activity;
        return this;
    }

    /** Skips the plugin's own check of the device; nothing to check here. */
    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    /**
     * Starts a payment for the pay link; the receiver gets the answer later on the main thread,
     * as it would after the plugin's own page closes.
     */
    public void pay(String payData) {
        mPayData = payData;
        final ReceivePayResult receiver = mReceiver;
        final ResponseParams response = takeNextResponse();
        if (receiver == null) {
            return;
        }
        // No payment page opens here. The set or cancelled answer is posted straight to the
        // receiver, and without a receiver it is dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onIpaynowTransResult(response);
            }
        });
    }

    /** The pay link given to the last pay call. */
    public String getPayData() {
        return mPayData;
    }
}
