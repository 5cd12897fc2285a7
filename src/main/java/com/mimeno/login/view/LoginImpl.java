/*
 * Drives one login window whose root view holds four panels: password login, one-key login result,
 * registration and password retrieval. Each show method makes its own panel visible and hides the
 * other three, sets the header title, binds click listeners on that panel's controls and resizes
 * the window through updateWindowSizeCenter. Input is checked locally, then passed to the
 * ILoginWindowEvent together with this instance, so the handler can drive the view again. Results
 * come back through callbacks that switch panels or fire the SDK login callback, while onClick
 * moves between panels from their footer links.
 */
package com.mimeno.login.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.login.interfaces.ILogin;
import com.mimeno.login.interfaces.ILoginWindowEvent;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.pay.DYPayLauncher;
import com.mimeno.pay.engine.EViewID;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.SendVerifyCodeUtil;
import com.mimeno.utils.StringsUtil;
import com.mimeno.utils.Utils;
import com.mimeno.utils.XYToast;
import com.mimeno.utils.constants.CommonEnum;

/**
 * Abstract: destoryWindowView and updateWindowSizeCenter are called here but not defined in this
 * class, so a concrete subclass decides how the window is torn down and sized.
 */
public abstract class LoginImpl implements ILogin, OnClickListener {

    /**
     * Root of the inflated window. Every findViewById lookup goes through it, so all panel ids
     * used below must exist under this view.
     */
    private View windowView;
    private Context mContext;
    /**
     * Created on the first showRegister call and bound to that panel's send-code button. Later
     * visits reuse it, so its state carries across panel switches.
     */
    private SendVerifyCodeUtil mRegisterVerifyCodeUtil;
    /**
     * Same lazy pattern as the register helper, bound to the retrieve panel's send-code button.
     */
    private SendVerifyCodeUtil mRetrieveVerifyCodeUtil;
    /**
     * May be null. Every call into it is null-checked, so without it the buttons still validate
     * input but never submit anything.
     */
    private ILoginWindowEvent mLoginWindowEvent;

    public LoginImpl(Context context, View windowView, ILoginWindowEvent loginWindowEvent) {
        this.mLoginWindowEvent = loginWindowEvent;
        this.windowView = windowView;
        this.mContext = context;
    }

    /**
     * The listener is notified before the window is destroyed, so it can still reach the window
     * while it handles the close.
     */
    @Override
    public void closeFromUser() {
        if (mLoginWindowEvent != null) {
            mLoginWindowEvent.closeFromUser();
        }

        destoryWindowView();
    }

    @Override
    public void showLogin() {
        showLogin(null, null);
    }

    /**
     * Shows the outcome of a one-key login. The generated account and password are displayed, and
     * the user chooses between finishing now and binding a mobile number.
     */
    @Override
    public void showOneKeyLogin(final CPAUserDataBean t) {
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.VISIBLE);
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.GONE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("登录成功");

        ImageView logoImage = (ImageView)windowView.findViewById(R.id.login_window_header_iv);
        TextView accountText = (TextView)windowView.findViewById(R.id.tv_one_key_login_account);
        TextView passwordText = (TextView)windowView.findViewById(R.id.tv_one_key_login_pwd);

        logoImage.setBackgroundResource(R.drawable.mimeno_logo_one_key);

        // A null bean or null data leaves both text views with whatever they showed before.
        if (t != null && t.data != null) {
            // A blank mobile falls back to userCard. For example, mobile "" and userCard "A123"
            // shows "A123".
            accountText.setText(TextUtils.isEmpty(t.data.mobile) ? t.data.userCard : t.data.mobile);
            passwordText.setText(t.data.password);
        }

        windowView.findViewById(R.id.onekey_login_later_say).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is destroyed before the SDK callback runs, so the callback never sees
                // the login panel still showing.
                destoryWindowView();
                // This finishes the login with the same bean t captured from the one-key result.
                if (DYSDKImpl.getLoginCallBack() != null) {
                    DYSDKImpl.getLoginCallBack().onSuccess(t);
                }
            }
        });

        windowView.findViewById(R.id.onekey_login_bind).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destoryWindowView();
                Intent intent  = new Intent();
                // Opens the pay activity on its bind-mobile view, with autoBindMobile asking it to
                // start binding straight away.
                intent.putExtra("sdk_bind_mobile", EViewID.VIEW_BIND_MOBILE);
                intent.putExtra("autoBindMobile", true);
                new DYPayLauncher().startPayActivity(mContext, intent);
            }
        });
    }

    /**
     * A null defaultPhone or defaultPassword leaves that field's current text untouched rather
     * than clearing it.
     */
    @Override
    public void showLogin(String defaultPhone, String defaultPassword) {
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.VISIBLE);
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.GONE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("登录点游账号");

        // Both footer links go to the shared onClick, which routes them to showRegister.
        windowView.findViewById(R.id.login_window_login_bottom_2_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_login_bottom_1_tv).setOnClickListener(this);
        // The third footer link skips onClick and opens the retrieve panel directly.
        windowView.findViewById(R.id.login_window_login_bottom_3_tv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRetrievePwd();
            }
        });

        // The fields are captured as finals, so the listeners read the text at click time, not
        // when the panel is shown.
        final EditText phoneEditText = (EditText) windowView.findViewById(R.id.login_window_1_account_et);
        final EditText pwdEditText = (EditText) windowView.findViewById(R.id.login_window_1_pwd_1_et);
        windowView.findViewById(R.id.login_window_1_login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    String phoneNumber = phoneEditText.getText().toString();
			    String password = pwdEditText.getText().toString();

				// Checks run in order and stop at the first failure, which marks only that field.
				// For example, "abc" passes the empty check and then fails the 4–32 length check.
				if (TextUtils.isEmpty(phoneNumber)) {
                    Utils.setError(phoneEditText, mContext.getString(R.string.et_pls_input_mobile_uname));
					return;
				} else if (phoneNumber.length() < 4 || phoneNumber.length() > 32) {
                    Utils.setError(phoneEditText, "账号必须是在4-32 位之间");
                    return;
                }

                if (!StringsUtil.isAccount(phoneNumber)) {
                    Utils.setError(phoneEditText, "账号输入不合法,不支持^!#$%/^&*+~符号，不允许有空格");
                    return;
                }

				// The length limit is 5 to 32 inclusive, so "1234" is rejected and "12345" passes.
				// No character check is made on the password.
				if (password.length() < 5 || password.length() > 32) {
                    Utils.setError(pwdEditText, "密码必须是在5-32 位之间");
					return;
				}

                // Connectivity is checked after all field checks, so input errors are still
                // reported while offline.
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    XYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                    return;
                }

                // The keyboard is hidden before the login is handed to the event handler.
                Utils.closeBoard(mContext, windowView);
                if (mLoginWindowEvent != null) {
                    mLoginWindowEvent.login(LoginImpl.this, phoneNumber, password);
                }
			}
		});

        // 一键登录
        windowView.findViewById(R.id.login_window_1_one_key_login_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    XYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                    return;
                }

                Utils.closeBoard(mContext, windowView);

                if (mLoginWindowEvent != null) {
                    // On success the one-key result panel replaces this one. On cancel only a
                    // toast appears, and "" + strMsg turns a null message into the text "null".
                    mLoginWindowEvent.loginByOneKey(LoginImpl.this, new IOwnedCommonCallBack<CPAUserDataBean>() {
                        @Override
                        public void onSuccess(CPAUserDataBean t) {
                            showOneKeyLogin(t);
                        }

                        @Override
                        public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                            XYToast.showToast(mContext, "" + strMsg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
		
		// Prefilling runs after the listeners are bound, so it only sets the initial field text.
		if (defaultPhone != null) {
            phoneEditText.setText(defaultPhone);
		}
		
		if (defaultPassword != null) {
            pwdEditText.setText(defaultPassword);
		}

		///将登录对话框设置为适中显示 
		int w = Utils.dipToPx(mContext, 290);
		int h = Utils.dipToPx(mContext, 220);
		updateWindowSizeCenter(w, h);
	}

	/**
	 * Registration needs an 11-character mobile number that passes isMobile, a 5–32 character
	 * password and a non-empty code fetched through getCheckCode.
	 */
	@Override
	public void showRegister() {
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.VISIBLE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("注册点游账号");

        // Both links go to onClick, which returns to showLogin.
        windowView.findViewById(R.id.login_window_register_bottom_2_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_already_account_bottom_2_tv).setOnClickListener(this);

        final EditText phoneEditText = (EditText) windowView.findViewById(R.id.login_window_2_account_et);
        final EditText pwdEditText = (EditText) windowView.findViewById(R.id.login_window_2_pwd_1_et);
        final EditText checkcodeEditText = (EditText) windowView.findViewById(R.id.login_window_2_checkcode_1_et);
        final Button sendCodeBtn = (Button) windowView.findViewById(R.id.login_window_2_getcode_1_btn);
        // Only the first showRegister binds the helper to the button. Re-showing the panel keeps
        // the existing helper.
        if (mRegisterVerifyCodeUtil == null) {
            mRegisterVerifyCodeUtil = new SendVerifyCodeUtil(sendCodeBtn);
        }

        // The if/else-if chain reports only the first failing check. Only an 11-character,
        // isMobile-valid number while online reaches getCheckCode.
        sendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phoneNumber = phoneEditText.getText().toString();
                if (phoneNumber.length() != 11) {
                    Utils.setError(phoneEditText, "手机号必须是11位");
                } else if (!StringsUtil.isMobile(phoneNumber)) {
                    Utils.setError(phoneEditText, "请输入合法的手机号码");
                } else if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    XYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                } else {
                    if (mLoginWindowEvent != null) {
                        mLoginWindowEvent.getCheckCode(LoginImpl.this, phoneNumber, CommonEnum.CheckCode.REGISTER_CODE, new IOwnedCallBack() {
                            @Override
                            public void onSuccess() {
                                // The helper is triggered only after the handler reports success,
                                // so a failed request leaves the button as it was because onCancel
                                // does nothing.
                                mRegisterVerifyCodeUtil.send(0);
                            }

                            @Override
                            public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {

                            }
                        });
                    }
                }
            }
        });

        windowView.findViewById(R.id.login_window_2_submit_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phoneNumber = phoneEditText.getText().toString();
                String pwd1 = pwdEditText.getText().toString();
                String checkCode = checkcodeEditText.getText().toString();

                // The same order as the login submit applies: phone, then password, then code,
                // then network, each stopping at its first failure.
                if (phoneNumber.length() != 11) {
                    Utils.setError(phoneEditText, "手机号必须是11位");
                    return;
                } else if (!StringsUtil.isMobile(phoneNumber)) {
                    Utils.setError(phoneEditText, "请输入合法的手机号码");
                    return;
                }

                if (pwd1.length() < 5 || pwd1.length() > 32) {
                    Utils.setError(pwdEditText, "密码必须是在5-32位之间");
                    return;
                }

                if (TextUtils.isEmpty(checkCode)) {
                    Utils.setError(checkcodeEditText, "验证码不能为空");
                    return;
                }

                if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    XYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                    return;
                }

                // The keyboard is closed and register is called only when a handler exists.
                if (mLoginWindowEvent != null) {
                    Utils.closeBoard(mContext, windowView);
                    mLoginWindowEvent.register(LoginImpl.this, phoneNumber, pwd1, checkCode);
                }
            }
        });

        // The register panel is larger than the login panel because it has three inputs and a code
        // button.
        int w = Utils.dipToPx(mContext, 300);
        int h = Utils.dipToPx(mContext, 320);

        updateWindowSizeCenter(w, h);
	}

	/**
	 * Uses the same fields and checks as registration, but requests FIND_PWD_CODE and submits
	 * through retrieve. Four footer links lead back to login or to registration.
	 */
	@Override
	public void showRetrievePwd() {
        windowView.findViewById(R.id.login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.one_key_login_window_1_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_2_root).setVisibility(View.GONE);
        windowView.findViewById(R.id.login_window_3_root).setVisibility(View.VISIBLE);
        ((TextView) windowView.findViewById(R.id.login_window_header_title_tv)).setText("找回密码");

        windowView.findViewById(R.id.login_window_3_bottom_1_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_already_account_3_bottom_1_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_3_bottom_2_tv).setOnClickListener(this);
        windowView.findViewById(R.id.login_window_no_account_3_bottom_2_tv).setOnClickListener(this);

        final EditText phoneEditText = (EditText) windowView.findViewById(R.id.login_window_3_account_et);
        final EditText pwdEditText = (EditText) windowView.findViewById(R.id.login_window_3_pwd_1_et);
        final EditText checkcodeEditText = (EditText) windowView.findViewById(R.id.login_window_3_checkcode_1_et);
        final Button sendCodeBtn = (Button) windowView.findViewById(R.id.login_window_3_getcode_1_btn);
        // Lazy creation works as in showRegister, bound to this panel's own send-code button.
        if (mRetrieveVerifyCodeUtil == null) {
            mRetrieveVerifyCodeUtil = new SendVerifyCodeUtil(sendCodeBtn);
        }

        sendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phoneNumber = phoneEditText.getText().toString();
                if (phoneNumber.length() != 11) {
                    Utils.setError(phoneEditText, "手机号必须是11位");
                } else if (!StringsUtil.isMobile(phoneNumber)) {
                    Utils.setError(phoneEditText, "请输入合法的手机号码");
                } else if (!NetWorkUtil.isNetworkConnected(mContext)) {
                    XYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                } else {
                    if (mLoginWindowEvent != null) {
                        mLoginWindowEvent.getCheckCode(LoginImpl.this, phoneNumber, CommonEnum.CheckCode.FIND_PWD_CODE, new IOwnedCallBack() {
                            @Override
                            public void onSuccess() {
                                mRetrieveVerifyCodeUtil.send(0);
                            }

                            @Override
                            public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {

                            }
                        });
                    }
                }
            }
        });

        windowView.findViewById(R.id.login_window_3_submit_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String phoneNumber = phoneEditText.getText().toString();
                String pwd1 = pwdEditText.getText().toString();
                String checkCode = checkcodeEditText.getText().toString();

                if (phoneNumber.length() != 11) {
                    Utils.setError(phoneEditText, "手机号必须是11位");
                    return;
                } else if (!StringsUtil.isMobile(phoneNumber)) {
                    Utils.setError(phoneEditText, "请输入合法的手机号码");
                    return;
                }

				if (pwd1.length() < 5 || pwd1.length() > 32) {
                    Utils.setError(pwdEditText, "密码必须是在5-32位之间");
					return;
				}

                if (TextUtils.isEmpty(checkCode)) {
                    Utils.setError(checkcodeEditText, "验证码不能为空");
                    return;
                }

                // Unlike the register submit, the keyboard is closed before the network check, and
                // the check only runs when a handler is present.
                if (mLoginWindowEvent != null) {
                    Utils.closeBoard(mContext, windowView);
                    if (!NetWorkUtil.isNetworkConnected(mContext)) {
                        XYToast.showToast(mContext, mContext.getString(R.string.network_no_available_pls_check), Toast.LENGTH_SHORT);
                        return;
                    }

                    mLoginWindowEvent.retrieve(LoginImpl.this, phoneNumber, pwd1, checkCode);
                }
            }
        });

		// Same 300×320 dp size as the register panel.
		int w = Utils.dipToPx(mContext, 300);
		int h = Utils.dipToPx(mContext, 320);
		updateWindowSizeCenter(w, h);
	}

    /**
     * Dispatches the footer links bound with "this". Four ids open registration, four return to
     * login, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_window_login_bottom_2_tv
                || view.getId() == R.id.login_window_login_bottom_1_tv
                || view.getId() == R.id.login_window_3_bottom_2_tv
                || view.getId() == R.id.login_window_no_account_3_bottom_2_tv) {
            showRegister();
        } else if (view.getId() == R.id.login_window_register_bottom_2_tv
                || view.getId() == R.id.login_window_already_account_bottom_2_tv
                || view.getId() == R.id.login_window_3_bottom_1_tv
                || view.getId() == R.id.login_window_already_account_3_bottom_1_tv) {
            showLogin();
        }
    }
}
