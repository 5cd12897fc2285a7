/*
 * Phone-binding form: the user enters an 11-digit mobile number, asks for a verification code and
 * submits it. sendCode and bindMobile validate the number the same way, check the network, show a
 * progress dialog and then call the SDK. A successful sendCode triggers the code-button helper. A
 * successful bindMobile stores the new number and opens the result view for a result, passing
 * autoBindMobile. onViewResult clears that flag when the result view returns 2000, so destory does
 * not report the login a second time.
 */
package com.mimeno.pay.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.view.CleanableEditText;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.SendVerifyCodeUtil;
import com.mimeno.utils.StringsUtil;
import com.mimeno.utils.Utils;
import com.mimeno.utils.XYToast;

public class MobileBindView extends EViewBase implements View.OnClickListener {
	private static final String TAG = MobileBindView.class.getSimpleName();

	private CleanableEditText mPhoneEditText;
	private CleanableEditText mCheckCodeEditText;
	private Button mBtnCode;
	private Button mBtnNext;
	private SendVerifyCodeUtil mBindMobileVerifyCodeUtil;
	private ProgressDialog mProgressDialog;
	private boolean autoBindMobile;
	/**
	 * Request code for the result view; onViewResult matches the literal 1000 against it.
	 */
	private final int requestCode = 1000;
    private final int resultCode = 2000;
    private boolean clickBack;
    private CPAUserDataBean mCPAUserDataBean;
	public MobileBindView(Context context, int viewId) {
		super(context, viewId);
		inflate(R.layout.mimeno_personal_bind_mobile);
	}

	@Override
    protected void onViewIntent(Intent mIntent) {
        super.onViewIntent(mIntent);
        if(mIntent != null && mIntent.hasExtra("autoBindMobile")) {
            autoBindMobile = mIntent.getBooleanExtra("autoBindMobile", false);
        }
    }
	
	@Override
	protected void initViews() {
		findByViewId();
		setHeaderTitle(getContext().getString(R.string.tv_personal_bind_mobile));
		getHeaderView().getTextService().setVisibility(View.GONE);
		getCPAUserDataBean();
		getHeaderView().getImgPrevious().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoGame(false);
			}
		});
		getHeaderView().getTextBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoGame(true);
			}
		});
		// Built after findByViewId because it needs mBtnCode.
		mBindMobileVerifyCodeUtil = new SendVerifyCodeUtil(mBtnCode);
	}
	/**
	 * Unlike the result view, in auto-bind mode this reports login and calls clearCachedDrawables,
	 * without setting a result or finishing this view.
	 */
	private void intoGame(final boolean isGame) {
		// Set before the callback so that destory skips its own login report.
		clickBack = true;
		if(autoBindMobile) {
			if(DYSDKImpl.getLoginCallBack() != null) {
				DYSDKImpl.getLoginCallBack().onSuccess(mCPAUserDataBean);
			}
			AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
		} else {
			if(isGame) {
				AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
			} else {
				finish();
			}
		}
	}
	private void getCPAUserDataBean() {
		mCPAUserDataBean = new CPAUserDataBean();
		mCPAUserDataBean.data = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
	}
	
	private void findByViewId() {
		mPhoneEditText = (CleanableEditText) findViewById(R.id.et_mobile);
		mCheckCodeEditText = (CleanableEditText) findViewById(R.id.et_code);
		mBtnCode = (Button) findViewById(R.id.btn_code);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnCode.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	/**
	 * The message is applied only when the dialog is created, so a call made while a dialog
	 * already exists keeps the old message.
	 */
	private void showLoadingDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getContext());
			msg = (msg == null) ? "" : msg;
			mProgressDialog.setMessage(msg);
		}
		// Shows the dialog only if it is not already showing, so repeated calls do not stack
		// dialogs.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Clearing the field makes the next showLoadingDialog build a new dialog with its own
			// message.
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_code) {
			sendCode();
		} else if (v.getId() == R.id.btn_next) {
			bindMobile(v);
		}

	}
	
	@Override
    protected void onViewResult(int requestCode, int resultCode, Intent data) {
        super.onViewResult(requestCode, resultCode, data);
        // The values match requestCode and the result view's resultCode. In auto-bind mode the
        // result view has already reported login before returning 2000, so clearing the flag keeps
        // destory from reporting again.
        if(2000 == resultCode 
                && 1000 == requestCode) {
            autoBindMobile = false;
        }
        Logger.d("dy", "++++++++++++MobileBindView onViewResult...:"+autoBindMobile);
    }

	private void bindMobile(final View v) {
		// Checks run in order: length, then StringsUtil.isMobile, then a non-empty code. Each
		// failure puts an error on its field and stops; for example, a 10-digit entry fails the
		// length check before isMobile runs.
		if (mPhoneEditText.getText().toString().length() != 11) {
			Utils.setError(mPhoneEditText, "\u624b\u673a\u53f7\u5fc5\u987b\u662f11\u4f4d");
		} else {
			if (!StringsUtil.isMobile(mPhoneEditText.getText().toString())) {
				Utils.setError(mPhoneEditText, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7\u7801");
			} else if (TextUtils.isEmpty(mCheckCodeEditText.getText()
					.toString())) {
				Utils.setError(mCheckCodeEditText, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
			} else {
				// The network check comes before the dialog, so going offline returns without
				// leaving a dialog open.
				if (!NetWorkUtil.isNetworkConnected(getContext())) {
					XYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check),
							0);
					return;
				}
				showLoadingDialog("\u7ed1\u5b9a\u624b\u673a\u53f7\u7801\u4e2d,\u8bf7\u7a0d\u540e...");
				// The user certificate from the SDK is sent along with the phone number and the
				// code.
				String userCertificate = DYOwnedSDK.getCPAUserCertificate(getContext());
				DYOwnedSDK.bindPhone(getContext(), userCertificate, mPhoneEditText.getText()
						.toString(), mCheckCodeEditText.getText().toString(),
						new IOwnedCallBack() {

							@Override
							public void onSuccess() {
								dismissLoadingDialog();
								Utils.closeBoard(getContext(), v);
								// The new number goes into the file cache, and also into the
								// stored user info when getCPAUserInfo returns it; if that returns
								// null, only the file cache is updated.
								FileObbCache.saveDYCPAUserInfo(mPhoneEditText.getText().toString());
								
								CPAUserInfo mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
								if(mCPAUserInfo != null) {
									mCPAUserInfo.mobile = mPhoneEditText.getText().toString();
									CPAStoreUserDatas.getInstance().saveCPAUserInfo(getContext(), mCPAUserInfo);
								}
								
								Intent intent = new Intent();
								// Passes the current flag on so the result view decides whether to
								// report the login.
								intent.putExtra("autoBindMobile", autoBindMobile);
								// Outside auto-bind, this view closes before the result view
								// opens when a page lies under it (opened alone, closing it would
								// close the activity). In auto-bind it stays, waiting for onViewResult.
								if(!autoBindMobile && AppEngine.getInstance().getMainFlipper().getViewList().size() > 1) {
    								finish();
								}
								// 103: bind-mobile result view
								AppEngine.getInstance().getMainFlipper().startViewForResult(EViewID.VIEW_BIND_MOBILE_SUCCESS, intent, requestCode);
							}

							@Override
							public void onCancel(Throwable t, int errorNo,
									String strMsg, boolean alert) {
								dismissLoadingDialog();
								// On failure the dialog is closed and the error is shown, while
								// the typed input stays for a retry.
								toastError(errorNo, strMsg, alert);
							}
						});
			}
		}
	}

	private void sendCode() {
		// Same phone checks as bindMobile, without the code check, since the code has not been
		// sent yet.
		if (mPhoneEditText.getText().toString().length() != 11) {
			Utils.setError(mPhoneEditText,
					"\u624b\u673a\u53f7\u5fc5\u987b\u662f11\u4f4d");
		} else if (!StringsUtil.isMobile(mPhoneEditText.getText().toString())) {
			Utils.setError(mPhoneEditText,
					"\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7\u7801");
		} else {
			if (!NetWorkUtil.isNetworkConnected(getContext())) {
				XYToast.showToast(getContext(),
						getContext().getString(R.string.network_no_available_pls_check),
						0);
				return;
			}
			showLoadingDialog("\u83b7\u53d6\u9a8c\u8bc1\u7801\u4e2d,\u8bf7\u7a0d\u540e...");
			DYOwnedSDK.sendBindPhoneCode(getContext(), mPhoneEditText
					.getText().toString(), new IOwnedCallBack() {
				@Override
				public void onSuccess() {
					dismissLoadingDialog();
					// The button helper is triggered only after the server accepts the request; a
					// failure leaves the button untouched.
					mBindMobileVerifyCodeUtil.send(0);
				}

				@Override
				public void onCancel(Throwable t, int errorNo,
						String strMsg, boolean alert) {
					dismissLoadingDialog();
					toastError(errorNo, strMsg, alert);
				}
			});
		}
	}
	
	@Override
	public void destory() {
		Logger.d("dy", "MobileBindView destory..."+autoBindMobile);
		// Reports login only in auto-bind mode when intoGame never ran. Unlike the result view, it
		// neither sets a result nor finishes.
		if(!clickBack) {
			if(autoBindMobile) {
				if(DYSDKImpl.getLoginCallBack() != null) {
					DYSDKImpl.getLoginCallBack().onSuccess(mCPAUserDataBean);
				}
			}
		}
	}

}
