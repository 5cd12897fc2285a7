/*
 * Carries out the login window's requests through ApiClient and routes each result back to the
 * window and to the caller's callbacks. Every request first shows a loading dialog on the ILogin
 * window, and each success or failure listener dismisses it before doing anything else. Password
 * login and registration destroy the window on success and report to the ILoginCallBack given at
 * construction. One-key login reports to a per-call callback, and password reset switches back to
 * the login view. Successful logins and registration store the account before any callback sees
 * it.
 */
package com.mimeno.login.interfaces;

import android.content.Context;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.api.bean.SendVerifityCodeBean;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.constants.CommonEnum;
import com.ttzzl.quwanwan.R;

/**
 * 
 * ClassName: LoginWindowEventImpl <br/>
 * @Description: 登录窗口业务处理类
 */
public class LoginWindowEventImpl implements ILoginWindowEvent {

	/**
	 * Receives the results of password login and registration, and the user-close notice; when it
	 * is null, nothing is reported outward.
	 */
	private ILoginCallBack mLoginCallBack;
	
	public LoginWindowEventImpl(ILoginCallBack loginCallBack) {
		this.mLoginCallBack = loginCallBack;
	}
	
	@Override
	public void login(final ILogin loginWindow, String phone,
			final String password) {
		
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "用户登录中...");
		ApiClient.cpaLoginUser(loginWindow.getActivity(), phone, password, new DYPostListener<CPAUserDataBean>() {
			@Override
			public void onSuccess(CPAUserDataBean cpaUserDataBean) {
				loginWindow.dismissLoadingDialog();
				// The window is destroyed before the data is saved and the callback runs, so the
				// callback sees the window already gone.
				loginWindow.destoryWindowView();
				// Both caches get the password the user typed, together with the server reply.
				FileObbCache.saveGameDataPoolUserInfo(loginWindow.getActivity(), password, cpaUserDataBean);
				FileObbCache.saveGameToDySyncUserInfo(password, cpaUserDataBean);
				if (mLoginCallBack != null) {
					if (cpaUserDataBean != null) {
						// The user-type flag is set only when a callback exists, and only after
						// both saves have been made.
						cpaUserDataBean.isGuest=CommonEnum.UserType.USER_CODE;
					}
					mLoginCallBack.onSuccess(cpaUserDataBean);
				}
			}
			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg,
					boolean alert) {
				loginWindow.dismissLoadingDialog();
				// Failures leave the window open and show the server's message.
				loginWindow.showMessage(strMsg, false);
			}
		});
	}

	@Override
	public void loginByOneKey(final ILogin loginWindow,
			final IOwnedCommonCallBack<CPAUserDataBean> ownedCallBack) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "登录中,请稍后...");
		ApiClient.loginByOneKey(loginWindow.getActivity(), 
				new DYPostListener<CPAUserDataBean>() {

					@Override
					public void onSuccess(
							CPAUserDataBean cpaUserDataBean) {
						// Unlike password login, this path does not destroy the window.
						loginWindow.dismissLoadingDialog();
						// No password is typed on this path, so the one in the reply's data is
						// saved; it stays empty when the reply or its data is null.
						String pwd = "";
						if (cpaUserDataBean != null && cpaUserDataBean.data != null) {
							pwd = cpaUserDataBean.data.password;
						}

						FileObbCache.saveGameDataPoolUserInfo(loginWindow.getActivity(), pwd, cpaUserDataBean);
						FileObbCache.saveGameToDySyncUserInfo(pwd, cpaUserDataBean);
						if (ownedCallBack != null) {
							if (cpaUserDataBean != null) {
								// One-key accounts are marked as guests, again only after saving.
								cpaUserDataBean.isGuest=CommonEnum.UserType.GUEST_CODE;
							}
							ownedCallBack.onSuccess(cpaUserDataBean);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg,
							boolean toChangeSwitchAccounts) {
						// Failure shows no message in the window; the details go only to
						// ownedCallBack.onCancel.
						loginWindow.dismissLoadingDialog();
						
						if (ownedCallBack != null) {
							ownedCallBack.onCancel(t, errorNo, strMsg, toChangeSwitchAccounts);
						}
					}
				});
	}

	@Override
	public void getCheckCode(final ILogin loginWindow, String phone, int type, final IOwnedCallBack ownedCallBack) {
		
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "获取验证码中...");
		
		// type selects the endpoint; any value other than the two constants sends no request and
		// calls no callback.
		if (type == CommonEnum.CheckCode.REGISTER_CODE) {
			ApiClient.sendRegVerifyCode(loginWindow.getActivity(), 
					phone, new DYPostListener<SendVerifityCodeBean>() {

						@Override
						public void onSuccess(SendVerifityCodeBean info) {
							loginWindow.dismissLoadingDialog();
							loginWindow.showMessage("验证码发送成功", true);
							if (ownedCallBack != null) {
								ownedCallBack.onSuccess();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg,
								boolean toChangeSwitchAccounts) {
							loginWindow.dismissLoadingDialog();
							loginWindow.showMessage(strMsg, false);
							
							if (ownedCallBack != null) {
								ownedCallBack.onCancel(t, errorNo, strMsg, toChangeSwitchAccounts);
							}
						}
					});
		} else if (type == CommonEnum.CheckCode.FIND_PWD_CODE) {
			// Handled the same way as the register branch; only the endpoint differs.
			ApiClient.sendRetrieveVerifyCode(loginWindow.getActivity(), phone, 
					new DYPostListener<SendVerifityCodeBean>() {

						@Override
						public void onSuccess(SendVerifityCodeBean info) {
							loginWindow.dismissLoadingDialog();
							loginWindow.showMessage("验证码发送成功", true);
							if (ownedCallBack != null) {
								ownedCallBack.onSuccess();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg,
								boolean toChangeSwitchAccounts) {
							loginWindow.dismissLoadingDialog();
							loginWindow.showMessage(strMsg, false);
							
							if (ownedCallBack != null) {
								ownedCallBack.onCancel(t, errorNo, strMsg, toChangeSwitchAccounts);
							}
						}
					});
		}
	}

	@Override
	public void register(final ILogin loginWindow, String phone,
			String password, String code) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "注册中...");
		// ApiClient.register takes the code before the password, the reverse of this method's
		// parameter order.
		ApiClient.register(loginWindow.getActivity(), phone, code, password, new DYPostListener<CPAUserDataBean>() {
			@Override
			public void onSuccess(CPAUserDataBean result) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage("注册成功", true);
				loginWindow.destoryWindowView();
				// Registration stores the reply through CPAStoreUserDatas rather than
				// FileObbCache, and it leaves the user-type flag unset.
				saveCPAUserInfo(loginWindow.getActivity(), result);
				if (mLoginCallBack != null) {
					mLoginCallBack.onSuccess(result);
				}
			}
			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg,
					boolean alert) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage(strMsg, false);
			}
		});
	}

	@Override
	public void retrieve(final ILogin loginWindow, final String phone, final String password,
			String code) {
		loginWindow.showLoadingDialog(loginWindow.getActivity(), "找回密码中...");
		ApiClient.setFindPwdCode(loginWindow.getActivity(), phone, code, password, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean result) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage("修改密码成功", true);
				// Switches the window to the login view with the phone and the new password; no
				// login request is made here.
				loginWindow.showLogin(phone, password);
			}
			@Override
			public void onFailure(Throwable e, int errorNo, String strMsg,
					boolean alert) {
				loginWindow.dismissLoadingDialog();
				loginWindow.showMessage(strMsg, false);
			}
		});
	}

	@Override
	public void closeFromUser() {
		if (mLoginCallBack != null) {
			// Reports the user's close through onCancel, with a null throwable, an empty message
			// and false.
			mLoginCallBack.onCancel(null, R.style.AppTheme, "", false);
		}
	}
	
	/**
	 * A null reply is ignored; otherwise only the reply's data field is stored.
	 */
	private void saveCPAUserInfo(Context context, CPAUserDataBean cpaUserDataBean) {
		if (cpaUserDataBean != null) {
			CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, cpaUserDataBean.data);
		}
	}

}
