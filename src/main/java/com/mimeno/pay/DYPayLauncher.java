/*
 * Starts DYPayActivity by class name in the caller's own package, in one of two ways: with a
 * caller-built intent tagged by the "sdk_arguments" extra, or with a GameOrder and a result
 * listener. The listener is put into the activity's static field by reflection before the launch,
 * so it is in place when the activity reports a result. From an Activity both methods use a fade
 * transition. From other contexts they add FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * starting an activity outside an Activity.
 */
package com.mimeno.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mimeno.openapi.utils.ReflectUtils;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.listener.DYOnlinePayResultListener;

public class DYPayLauncher
{
    private static final String DYPAY_ACTIVITY_CLASS = "com.mimeno.pay.DYPayActivity";
    
    /**
     * 打开支付页面.
     *
     * @param context
     * @param intent
     */
    public void startPayActivity(final Context context, final Intent intent) {
        if(intent == null) {
            throw new NullPointerException("intent is null");
        }
        if (context == null) {
            throw new NullPointerException("context is null");
        }
       	// The same string serves as both key and value.
       	intent.putExtra("sdk_arguments", "sdk_arguments");
        intent.setComponent(new ComponentName(context.getPackageName(),
        		DYPAY_ACTIVITY_CLASS));
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(
                    android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
    
    /**
     * 打开支付页面.
     * 
     * @param context
     * @param gameOrder
     *            游戏订单信息
     * @param payResultListener
     *            支付回调
     */
    public void startPayActivity(final Context context,
            final GameOrder gameOrder,
            final DYOnlinePayResultListener payResultListener) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Registers the listener through the static setOnPayCallBack named by string, so a null
        // listener also replaces an earlier one.
        ReflectUtils.invokeStaticMethod(DYPAY_ACTIVITY_CLASS, "setOnPayCallBack", new Class[]{DYOnlinePayResultListener.class}, new Object[]{payResultListener});
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
        		DYPAY_ACTIVITY_CLASS));
        // DYPayActivity.initUI reads this extra under the same key; without it the checkout closes
        // with a toast.
        intent.putExtra("gameOrder", gameOrder);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(
                    android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
    
    
}
