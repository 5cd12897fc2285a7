/*
 * A login dialog that inflates its layout and hands it to an anonymous LoginImpl subclass, which
 * routes sizing, toasts, progress and closing back to this dialog. After showing the login view it
 * fills the account fields from cached account data and may log in at once through
 * ApiClient.cpaLoginUser. A successful login saves the account, writes a JSON cache file, closes
 * the window and reports to the static callback set by setOnLoginCallBack. That callback is shared
 * by all instances and should be set before onCreate, since LoginWindowEventImpl receives its
 * value at creation. Static helpers restore a stored user and log out, and injectHook attaches a
 * lifecycle listener that hides and reshows the dialog with the host activity.
 */
package com.mimeno.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.hook.ActivityThreadInjector;
import com.mimeno.login.hook.InjectTool;
import com.mimeno.login.interfaces.LoginWindowEventImpl;
import com.mimeno.login.view.LoginImpl;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.DYStatisticsSDK;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.pay.listener.IActivityManagerCallbacks;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.JsonUtil;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.FileUtils;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.XYToast;
import com.mimeno.utils.constants.CommonEnum;

public class DYLoginDialog extends Dialog {
    private static final String TAG = DYLoginDialog.class.getSimpleName();

    private EditText mUserEditText;
    private EditText mPasswoEditText;
    private ViewGroup mContainerViewGroup;
    /**
     * Static, so it outlives any one dialog; login reads it when a request succeeds, while
     * LoginWindowEventImpl keeps the value it had when initData ran.
     */
    private static ILoginCallBack sLoginCallBack;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so a later
     * call builds a fresh dialog with a new message.
     */
    private ProgressDialog mProgressDialog;
    private LoginImpl mLoginImpl;
    /**
     * Tells the lifecycle listener whether to show the dialog again on resume; it is cleared when
     * the window is destroyed or the user presses back.
     */
    private boolean isLoginShow;

    public DYLoginDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public DYLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DYLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContainerViewGroup must be assigned before initData, because findByViewId and
        // updateWindowSizeCenter both read it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mimeno_dialog_window, null);
        mContainerViewGroup = (ViewGroup) rootView.findViewById(R.id.login_window_1_root);
        setContentView(rootView);
        initData(rootView);
    }

    /**
     * The fields are looked up inside the container rather than the root; both auto-login paths
     * write into them, so this must run first.
     */
    private void findByViewId() {
        mUserEditText = (EditText) mContainerViewGroup.findViewById(R.id.login_window_1_account_et);
        mPasswoEditText = (EditText) mContainerViewGroup.findViewById(R.id.login_window_1_pwd_1_et);
    }

    public void setLoginShow(boolean isLoginShow) {
        this.isLoginShow = isLoginShow;
    }

    /**
     * The order matters: the edit texts and mLoginImpl must exist before tryAutoLogin, which fills
     * the fields and, on success, calls mLoginImpl.destoryWindowView.
     */
    private void initData(View rootView) {
        findByViewId();
        setWindowStyle();
        mLoginImpl = new LoginImpl(getContext(), rootView,
                new LoginWindowEventImpl(sLoginCallBack)) {

            @Override
            public void updateWindowSizeCenter(int width, int height) {
                DYLoginDialog.this.updateWindowSizeCenter(width, height);
            }

            @Override
            public void showMessage(String msg, boolean active) {
                // The active flag is ignored; every message becomes a toast with duration argument
                // 0.
                XYToast.showToast(DYLoginDialog.this.getContext(), msg, 0);
            }

            @Override
            public Context getActivity() {
                return DYLoginDialog.this.getContext();
            }

            // It only acts while the dialog is showing; clearing isLoginShow stops the resume
            // listener from showing a closed dialog again.
            @Override
            public void destoryWindowView() {
                if (DYLoginDialog.this.isShowing()) {
                    DYLoginDialog.this.dismiss();
                    DYLoginDialog.this.isLoginShow = false;
                    DYLoginSDK.get().invokeLoginDialog();
                }
            }

            @Override
            public void showLoadingDialog(Context activity) {
                DYLoginDialog.this.showLoadingDialog(null);
            }

            @Override
            public void showLoadingDialog(Context activity, String msg) {
                DYLoginDialog.this.showLoadingDialog(msg);
            }

            @Override
            public void dismissLoadingDialog() {
                DYLoginDialog.this.dismissLoadingDialog();
            }
        };
        //显示登录框
        mLoginImpl.showLogin();
        //尝试自动登录
        tryAutoLogin();
    }

    private void setWindowStyle() {
        setCanceledOnTouchOutside(false);
        // A ColorDrawable with no color set is transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Not called within this class; a null injector means no lifecycle listener, and any Throwable
     * is printed and swallowed so the dialog still works without hide and show on pause and
     * resume.
     */
    public void injectHook() {
        try {
            ActivityThreadInjector mLaunchCallback = InjectTool.dexInject();
            if (mLaunchCallback != null) {
                mLaunchCallback.setOnActivityListener(new ActivityManagerListener());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 因应解决辩解应用与游戏应用需求实现用户在点游有界面时尽可能兼容旧应用内点游界面自动登录操作
     * 此处实现是为尝试自动登录逻辑-其中包括点游平台获取缓存数据或在用户登出SDK时保存的账户信息
     * 来获取账户做登录操作
     * 第一优先获取 DataPool目录中的CPA缓存的用户信息，而后是获取游戏自身显示登录操作后CPA缓
     * 存的用户信息，再来是获取Obb目录中配置文件信息，从这三处来获取用户信息，最终作提示登录操作。
     * 如果中途如果出现问题给以提示操作，最终用户信息为空，则以提示操作。
     */
    private void tryAutoLogin() {
        //判断DataPool目录下的用户信息与游戏自身目录CPA缓存里的用户信息
        boolean compare = FileObbCache.compareDataPoolUserInfo(getContext());
        Logger.d("ObbCache", "游戏和点游平台数据中心账号和密码是否一致:" + compare);
        //在平台信息和游戏数据信息是一致的则以显示信息
        if (compare) {
            CPAUserDataBean mCPAUserInfo = FileObbCache.getDYCPAUserInfo();
            if (mCPAUserInfo != null && mCPAUserInfo.data != null) {
                // The mobile number is preferred, and userCard is used when mobile is empty:
                // mobile "" with userCard "A1" gives "A1".
                String mobile = TextUtils.isEmpty(mCPAUserInfo.data.mobile) ?
                        mCPAUserInfo.data.userCard : mCPAUserInfo.data.mobile;
                mUserEditText.setText(mobile);
                mPasswoEditText.setText(TextUtils.isEmpty(mCPAUserInfo.data.password) ?
                        "" : mCPAUserInfo.data.password);
                CPAUserInfo mCpaUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(getContext());
                // isLogout is set by saveLogoutAutoLogin during logout, so a user who logged out
                // is not signed straight back in.
                if (mCpaUserInfo != null && mCpaUserInfo.isLogout) {
                    return;
                }
                if (mLoginImpl != null) {
                    login(mobile, mCPAUserInfo.data.password);
                    return;
                }
            }
        }
        //第二种方式去获取用户信息
        tryManualOperationLogin();
    }

    /**
     * 游戏方玩法，尝试手动更新或获取缓存中账户密码做登陆或登陆时的提示操作
     * 尝试获取游戏自身缓存的用户CPA信息或存储在Obb目录中的配置信息，再把用户
     * 信息做提示操作，提供用户在账号登录界面输入账户密码做登录操作
     */
    private void tryManualOperationLogin() {
        try {
            CPAUserDataBean mCPAUserInfo = FileObbCache.getGameCPAUserInfo(getContext());
            String mobileCache = "";
            String passwordCache = "";
            if (mCPAUserInfo != null && mCPAUserInfo.data != null) {
                mobileCache = TextUtils.isEmpty(mCPAUserInfo.data.mobile) ?
                        mCPAUserInfo.data.userCard : mCPAUserInfo.data.mobile;
                passwordCache = mCPAUserInfo.data.password;
                Logger.d("ObbCache", "获取游戏data目录CPA缓存数据:" + mobileCache);
            }
            // The OBB values replace both fields, not just the missing one: a cached mobile with
            // an empty password is overwritten by the OBB mobile as well.
            if (TextUtils.isEmpty(mobileCache) || TextUtils.isEmpty(passwordCache)) {
                String userInfo = FileObbCache.getFileObbConfigData(FileObbCache.getVirtualObbFileFullpath(getContext()));
                if (!TextUtils.isEmpty(userInfo)) {
                    mCPAUserInfo = JsonUtil.getInstance().fromJson(userInfo, CPAUserDataBean.class);
                    if (mCPAUserInfo != null && mCPAUserInfo.data != null) {
                        mobileCache = TextUtils.isEmpty(mCPAUserInfo.data.mobile) ?
                                mCPAUserInfo.data.userCard : mCPAUserInfo.data.mobile;
                        passwordCache = mCPAUserInfo.data.password;
                        Logger.d("ObbCache", "获取Obb缓存配置文件信息:" + mobileCache);
                    }
                }
            }
            // An exception thrown earlier skips both setText calls, so the fields keep whatever
            // they held.
            mUserEditText.setText(mobileCache);
            mPasswoEditText.setText(passwordCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network connection it toasts and returns before any loading dialog or request. On
     * success the entered password is written into the bean so the stored record and the cache
     * file contain it. It is blanked only afterwards, because the same object is passed to the
     * callback.
     */
    private void login(final String phoneNumber, final String password) {
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            XYToast.showToast(getContext(), getContext().getString(R.string.network_no_available_pls_check),
                    0);
            return;
        }
        showLoadingDialog("自动登录中...");
        ApiClient.cpaLoginUser(getContext(), phoneNumber, password,
                new DYPostListener<CPAUserDataBean>() {

                    @Override
                    public void onSuccess(CPAUserDataBean t) {
                        dismissLoadingDialog();
                        // This calls the override above, which dismisses this dialog if it is
                        // showing and asks DYLoginSDK to invoke the login dialog.
                        mLoginImpl.destoryWindowView();
                        if (t != null && t.data != null) {
                            t.data.password = password;
                        }
                        saveCPAUserInfo(getContext(), t);
                        FileUtils.createCpaUserCache(DYSDKImpl.getCPAUserCache(), JsonUtil.getInstance().toJson(t));
                        if (sLoginCallBack != null) {
                            if (t != null) {
                                // isGuest is marked and the password blanked only when a callback
                                // is registered; otherwise the bean keeps both as they were after
                                // saving.
                                t.isGuest = CommonEnum.UserType.USER_CODE;
                            }
                            if (t != null && t.data != null) {
                                t.data.password = "";
                            }
                            sLoginCallBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg, boolean alert) {
                        // On failure the fields stay filled so the user can retry; "" + strMsg
                        // turns a null message into the text "null".
                        dismissLoadingDialog();
                        XYToast.showToast(getContext(), "" + strMsg, 0);
                    }
                });
    }

    private void saveCPAUserInfo(Context context, CPAUserDataBean t) {
        // A null bean is skipped; a bean whose data is null is still passed on as it is.
        if (t != null) {
            CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, t.data);
        }
    }

    /**
     * Set this before the dialog's onCreate, because initData passes the current value to
     * LoginWindowEventImpl.
     */
    public static void setOnLoginCallBack(ILoginCallBack loginCallBack) {
        sLoginCallBack = loginCallBack;
    }

    /**
     * 尝试自动登录
     *
     * @param context
     * @return
     */
    public static boolean tryAutoLogin(Context context, ILoginCallBack loginCallBack) {
        boolean autoLogin = false;
        try {
            CPAUserInfo userInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
            if (userInfo != null) {
                if (loginCallBack != null) {
                    CPAUserDataBean bean = new CPAUserDataBean();
                    bean.data = userInfo;
                    loginCallBack.onSuccess(bean);
                }
                autoLogin = !TextUtils.isEmpty(userInfo.userCertificate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoLogin;
    }

    /**
     * cpa用户注销
     *
     * @param context
     */
    public static void logout(Context context, final IOwnedCallBack listener) {
        saveLogoutAutoLogin(context);
        if (listener != null) {
            listener.onSuccess();
        }
        DYLoginSDK.get().invokeLoginDialog();
        logoutCPAUser(context, 0, listener);
    }

    /**
     * 登出设置自动登出操作-设置登出标示位
     *
     * @param context
     */
    private static void saveLogoutAutoLogin(Context context) {
        CPAUserInfo mCpaUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
        if (mCpaUserInfo != null) {
            mCpaUserInfo.isLogout = true;
            CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mCpaUserInfo);
        }
    }

    /**
     * cpa用户注销操作
     *
     * @param context
     * @param isReal
     * @param listener
     */
    private static void logoutCPAUser(Context context, int isReal, final IOwnedCallBack listener) {
        DYOwnedSDK.cpaLogout(DYOwnedSDK.getCPAUserCertificate(context), isReal, new IOwnedCallBack() {
            @Override
            public void onSuccess() {
                Logger.d("magic", "CPA用户注销成功...");
            }

            @Override
            public void onCancel(Throwable e, int errCode, String strMsg, boolean alert) {

            }
        });
    }

    /**
     * The message is applied only when the dialog is created: showLoadingDialog("A") then
     * showLoadingDialog("B") without a dismiss still shows "A", and a null message shows as "".
     */
    private void showLoadingDialog(String msg) {
        if (mProgressDialog == null) {//防止重复进入showdialog
            mProgressDialog = new ProgressDialog(getContext());
            final String s = msg == null ? "" : msg;
            mProgressDialog.setMessage(s);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * A dialog that was created but is not showing is not cleared, so its old message is reused by
     * the next show.
     */
    private void dismissLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * This resizes the container view, not the window, and nothing here positions it. When the
     * view has no layout params it gets new RelativeLayout params.
     */
    public void updateWindowSizeCenter(int w, int h) {
        ViewGroup.LayoutParams layoutParams = mContainerViewGroup.getLayoutParams();
        if (null == layoutParams) {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        } else {
            layoutParams.width = w;
            layoutParams.height = h;
        }
        mContainerViewGroup.setLayoutParams(layoutParams);
        mContainerViewGroup.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // The super call cancels the dialog; clearing isLoginShow keeps the resume listener from
        // reshowing it.
        super.onBackPressed();
        if (mLoginImpl != null) {
            mLoginImpl.closeFromUser();
            isLoginShow = false;
        }
    }

    /**
     * Mirrors the host activity's lifecycle through the injected hook. It hides the dialog on
     * pause, shows it again 100 ms after resume if isLoginShow is set, and reports a game-record
     * exit on stop.
     */
    private final class ActivityManagerListener implements IActivityManagerCallbacks {
        @Override
        public void onActivityResumed() {
            if (isLoginShow) {
                // new Handler() binds to the calling thread's Looper, so this callback needs a
                // thread that has one; the 100 ms delay postpones the show until after the resume.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                }, 100);
            }
        }

        @Override
        public void onActivityPaused() {
            // hide keeps the dialog and leaves isLoginShow untouched, which is what lets the
            // resume handler show it again.
            hide();
        }

        @Override
        public void onActivityStop() {
            Logger.d(TAG, "recordId:" + DYSDKImpl.getRecordId());
            // A record id of zero or less means no record to close, so nothing is reported.
            if (DYSDKImpl.getRecordId() > 0) {
                DYStatisticsSDK.startGameRecordExit(getContext(), DYSDKImpl.getRecordId());
            }
        }

        @Override
        public void onActivityCreate() {

        }

        @Override
        public void onActivityDestory() {

        }
    }


}
