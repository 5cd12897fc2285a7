/*
 * Hosts the SDK's bind-mobile page in portrait. It gives this activity, a handler and a new
 * EViewFlipper to the AppEngine singleton, then asks SDKAppEngine to open the bind-mobile view
 * with autoBindMobile set. Backing out of the flipper finishes the activity.
 */
package com.mimeno.pay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.mimeno.openapi.utils.Logger;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewFlipper;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.pay.engine.SDKAppEngine;
import com.mimeno.pay.listener.OnCancelProcessCallBack;
import com.mimeno.pay.plugin.ApkResourceActivity;

public class DYControlMethodActivity extends ApkResourceActivity{
	
	private static final String TAG = DYControlMethodActivity.class.getSimpleName();
	private SDKAppEngine mSDKAppEngine;
	private EViewFlipper mMainFlipper = null;
	/**
	 * A field initializer, so it binds to the main thread that constructs the activity.
	 */
	private Handler mMainHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		controlPageShow();
	}
	
	private void controlPageShow(){
		
			if(mSDKAppEngine==null){
				mSDKAppEngine = new SDKAppEngine();
			}
			
			mMainFlipper = new EViewFlipper(this);
			AppEngine.getInstance().init(DYControlMethodActivity.this, mMainHandler, mMainFlipper);
			
			Logger.d(TAG, "执行命令参数配置跳转...");
			// This intent is never started; it only carries the view id and flag passed to
			// lookAtArgumentsSDK.
			Intent intent = new Intent();
			intent.putExtra("sdk_bind_mobile", EViewID.VIEW_BIND_MOBILE);
			intent.putExtra("autoBindMobile", true);
			mSDKAppEngine.lookAtArgumentsSDK(intent);
			setListener();
	}
	
	private void setListener(){
		AppEngine.getInstance().getMainFlipper().setBackListener(new OnCancelProcessCallBack() {
			public void onCancelClick() {
				finish();
			}
		});
	}
}
