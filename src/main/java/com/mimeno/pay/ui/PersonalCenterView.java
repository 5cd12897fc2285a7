/*
 * Shows the signed-in user's nickname, mobile number and avatar, and offers links to the
 * consumption record view, the mobile binding view and an account switch. initViews binds the
 * widgets and listeners first, then fetches the profile through DYOwnedSDK.getMyInfo behind a
 * progress dialog. On success refreshView fills the text fields and starts loadImg, which
 * downloads the avatar bytes on a worker thread and passes them to mHandler for decoding and
 * display. A failed fetch closes the view. The switch dialog sits in a static field shared by all
 * instances; destory recycles the decoded bitmap and clears that field.
 */
package com.mimeno.pay.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.login.view.CircleImageView;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.DYSDK;
import com.mimeno.openapi.bean.PersonalInfo;
import com.mimeno.openapi.download.SimpleDownloader;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.XYToast;
import com.mimeno.utils.constants.MUICode;

public class PersonalCenterView extends EViewBase implements View.OnClickListener{

	
	private static final String TAG = PersonalCenterView.class.getSimpleName();
	private ProgressDialog mProgressDialog;
	
	private RelativeLayout mRlConsumeRecord;
	private RelativeLayout mRlBindMobile;
	private Button mBtnSwitchLogin;
	private TextView mTextAccount;
	private TextView mTextMobile;
	private CircleImageView mImgUserIcon;
	
	/**
	 * Static, so one dialog is reused across every PersonalCenterView instance until destory sets
	 * it back to null.
	 */
	private static DYCommonDialog mSwitchAccountDialog;
	private static final int SHOW_IMG = 100;
	private Bitmap mBitmap;
	

	/**
	 * Only inflates the layout; widget lookup and the network fetch happen later in initViews.
	 */
	public PersonalCenterView(Context context, int mViewId) {
		super(context, mViewId);
		
		inflate(R.layout.mimeno_personal_center);
		
	}

	@Override
	protected void initViews() {
		
		// Widgets must be bound before initData, because its callback writes into mTextAccount,
		// mTextMobile and mImgUserIcon.
		findByViewId();
		initData();

		//设置标题名称
		setHeaderTitle(getContext().getString(R.string.tv_personal_center));
	}
	
	
	private void initData(){
		// With no connection the view stays open with empty fields and no request is sent.
		if(!NetWorkUtil.isNetworkConnected(getContext())){
			XYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
			return;
		}
		
		showLoadingDialog("正在加载,请稍后...");
		DYOwnedSDK.getMyInfo(getContext(),new IOwnedCommonCallBack<UserInfoSC>() {

			@Override
			public void onSuccess(UserInfoSC t) {
				
				dismissLoadingDialog();
				
				if(t != null && t.Data != null ){
					refreshView(t.Data);
				}
			}

			@Override
			public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
				
				dismissLoadingDialog();
				// The view is closed before the toast is shown, so the error message appears over
				// whatever view is shown next.
				finish();
				
				// A not-logged-in error gets its own message; every other error code goes to
				// toastError with the server message and alert flag.
				if(errorNo == MUICode.NOT_LOGIN){
					toast(getContext().getString(R.string.user_not_login));
				}else{
					toastError(errorNo, strMsg, alert);
				}
				
				
			}
		});
		
	}
	
	
	private void showLoadingDialog(String msg) {
		// The message is applied only when a dialog is created, so a second call made while a
		// dialog still exists keeps the old text.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getContext());
			String s = msg == null ? "" : msg;
			mProgressDialog.setMessage(s);
		}
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	private void dismissLoadingDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Set back to null so the next showLoadingDialog builds a fresh dialog with its own
			// message.
			mProgressDialog = null;
		}
	}
	
	private void refreshView(PersonalInfo userinfo){
		// A null or empty nickname or mobile is shown as the tv_no_content placeholder instead of
		// blank text.
		mTextAccount.setText(TextUtils.isEmpty(userinfo.nickname) ? getContext().getString(R.string.tv_no_content) : userinfo.nickname);
		
		mTextMobile.setText(TextUtils.isEmpty(userinfo.mobile) ? getContext().getString(R.string.tv_no_content) : userinfo.mobile);
		
		
		
		loadImg(userinfo.headPath);
		
	}
	

	/**
	 * Created during construction, so it handles messages on the looper of the thread that built
	 * this view; that keeps the decode and setImageBitmap off the download thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SHOW_IMG:
				byte[] data = (byte[]) msg.obj;
				// If the bytes are not a decodable image, decodeByteArray returns null and the
				// previous avatar is left as it was.
				mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if(mBitmap != null){
					mImgUserIcon.setImageBitmap(mBitmap);
				}
				
				break;

			default:
				break;
			}
		}
		
		
	};
	
	private void loadImg(final String url){
		
		// A missing head path skips the download, leaving the layout's default avatar.
		if(TextUtils.isEmpty(url)){
			return;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SimpleDownloader downloader = new SimpleDownloader();
		    	byte[] data = downloader.download(url);
		    	Logger.d(TAG, "data:>>>" + data.length);
		    	Message msg=new Message();
		    	msg.obj=data;
		    	// The raw bytes travel in msg.obj and are decoded in mHandler, not on this worker
		    	// thread.
		    	msg.what=SHOW_IMG;  
		    	mHandler.sendMessage(msg);
				
			}
		}).start();
		
	}
	
	private void findByViewId(){
		mImgUserIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
		mTextAccount = (TextView) findViewById(R.id.tv_account);
		mTextMobile = (TextView) findViewById(R.id.tv_mobile);
		mRlConsumeRecord = (RelativeLayout) findViewById(R.id.rl_consume_record);
		mRlBindMobile = (RelativeLayout) findViewById(R.id.rl_bind_mobile);
		mBtnSwitchLogin = (Button) findViewById(R.id.btn_switch_login);
		
		mRlConsumeRecord.setOnClickListener(this);
		mRlBindMobile.setOnClickListener(this);
		mBtnSwitchLogin.setOnClickListener(this);
	
	}

	
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.btn_switch_login){
			showSwitchDialog();
		}else if(v.getId() == R.id.rl_consume_record){
			// Both list rows replace this view with another one in the engine's main flipper.
			AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_CONSUME_LIST);
		}else if(v.getId() == R.id.rl_bind_mobile){
			AppEngine.getInstance().getMainFlipper().startView(EViewID.VIEW_BIND_MOBILE);
		}
		
	}
	
	
	private void showSwitchDialog() {
		try {
			if (mSwitchAccountDialog == null) {
				mSwitchAccountDialog = new DYCommonDialog(getContext());
			}

			if (mSwitchAccountDialog != null && !mSwitchAccountDialog.isShowing()) {
				// The listener is set again on every show, replacing the one from the previous
				// time.
				mSwitchAccountDialog.setOnDialogProcessCallback(new DYCommonDialog.OnDialogProcessCallback() {
							
							@Override
							public void onConfirmClick() {
									
						}
							
							@Override
							public void onCancelClick() {
								// 切换账号
								switchAccount();
						}
						});
				mSwitchAccountDialog.show();
				mSwitchAccountDialog.setTitle(getContext().getString(R.string.tv_switch_account));
				mSwitchAccountDialog.setMessage(getContext().getString(R.string.confirm_switch_account));
				// Labels are crossed over: the confirm slot shows the cancel text and the cancel
				// slot shows the confirm text, so onCancelClick above is the path the user takes
				// to confirm the switch.
				mSwitchAccountDialog.setBtnConfirm(getContext().getString(R.string.btn_cancel));
				mSwitchAccountDialog.setBtnCancel(getContext().getString(R.string.btn_confirm));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	
	private void switchAccount() {
		DYSDK.login().logout(AppEngine.getInstance().getBaseContext(), new IOwnedCallBack() {

			@Override
			public void onSuccess() {
				Logger.d(TAG, "登出点游账号成功");
				finish();
				// After a successful logout the view is closed, then the floating view's login
				// window is opened; if no floating view exists, a NullPointerException is thrown
				// inside the logout callback.
				if (DYSDKImpl.getFloatView() == null) {
					throw new NullPointerException("DYSDKImpl mFloatView is NULL");
				}
				DYSDKImpl.getFloatView().popupLoginWindow();
			}

			@Override
			public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
				// A failed logout is only logged, and the view stays open.
				Logger.d(TAG, "onCancel：" + errorNo + ":" + strMsg);

			}
		});

	}
	
	

	@Override
	public void destory() {
		
		// The avatar bitmap is recycled only if it has not been already, so calling destory twice
		// is harmless.
		if(mBitmap != null){
			if(!mBitmap.isRecycled()){
				mBitmap.recycle();
			}
			mBitmap = null;
		}
		
		mSwitchAccountDialog = null;
		
	}

}
