/*
 * Stand-in written for this project. It replaces the Alipay client SDK's PayTask (not shipped
 * with the sources). It is a billing stand-in: it reaches no payment service and never takes
 * money; it answers "not paid" (user cancelled, 6001) unless a test has set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer when nothing else has been set: cancelled by the user, so not paid. */
    public static final String UNPAID_RESULT = "resultStatus={6001};result={};memo={用户取消}";

    private static String sNextResult;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only for tests: the answer of the next pay call (one call only, then the unpaid answer
     * again). Nothing in the main code calls it.
     */
    public static synchronized void setNextResult(String result) {
        sNextResult = result;
    }

    private static synchronized String takeNextResult() {
        String result = sNextResult;
        sNextResult = null;
        return result;
    }

    /**
     * Pays an order; runs on a worker thread and blocks until the answer is known. The answer is
     * "resultStatus={code};result={..};memo={..}".
     */
    public String pay(String orderInfo, boolean showLoading) {
        // Unlike the Alipay SDK, which runs a payment for orderInfo, this stub ignores both
        // arguments and returns a set answer.
        String result = takeNextResult();
        return result != null ? result : UNPAID_RESULT;
    }
}
