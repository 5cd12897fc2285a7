/*
 * Runs the in-game checkout screen: it either hands the launching intent to an SDK view-flipper
 * engine or inflates its own order page from a serialized GameOrder extra. A pay tap passes
 * through an optional bind-mobile dialog into pay(), which ignores repeat requests and calls the
 * Alipay or WeChat helper according to payType. Alipay reports completion through its callback.
 * The WeChat path only receives an order number there and learns the outcome later in
 * onIpaynowTransResult. The static listener set by setOnPayCallBack gets failure reports from the
 * error branches, and gets success or failure from back() depending on isPay.
 */
package com.mimeno.pay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimeno.R;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.login.view.DYCommonDialog;
import com.mimeno.openapi.DYLoginSDK;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.pay.ali.bean.GameOrder;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewFlipper;
import com.mimeno.pay.engine.SDKAppEngine;
import com.mimeno.pay.listener.DYOnlinePayResultListener;
import com.mimeno.pay.listener.IDYPayCallBack;
import com.mimeno.pay.listener.OnCancelProcessCallBack;
import com.mimeno.pay.plugin.ApkResourceActivity;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.LeakyOptimizeUtil;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.XYToast;
import com.mimeno.utils.constants.CommonEnum;
import com.mimeno.utils.constants.MUICode;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * 游戏收银台
 */
@SuppressWarnings("deprecation")
public class DYPayActivity extends ApkResourceActivity implements ReceivePayResult,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = DYPayActivity.class.getSimpleName();

    private TextView mTextTitle;
    private ImageView mImgPrevious;
    private TextView mTextBack;

    private RelativeLayout mGamePayCenterRL;
    private TextView mGameProductName;
    private TextView mGameProductAmount;
    private TextView mGameAccount;
    private RadioGroup mGamePayRG;
    private TextView mGameProductAmountLabel;
    private TextView mGameActuallyPaid;
    private Button mGamePayBtn;

    private LinearLayout mGamePayResultRL;
    private TextView mGameOrderCode;
    private TextView mGameRechargeAccount;
    private TextView mGameProductNameResult;
    private Button mGameBackGameBtn;

    /**
     * Order read from the "gameOrder" intent extra in initUI. Its fields feed both the display and
     * the payment request, and it stays null when the SDK-arguments branch is taken.
     */
    private GameOrder mGameOrder;

    /**
     * Selected payment channel. It starts as Alipay, only the radio group listener changes it, and
     * pay() reads it to choose aliPay or wxPay.
     */
    public int payType = CommonEnum.PayType.ALI_PAY;

    /**
     * Static, so it is shared across instances. onDestroy sets it back to null so the next
     * activity builds a dialog on its own context.
     */
    private static DYCommonDialog mBindMobileDialog;

    /**
     * Result listener shared by every instance, registered before launch (DYPayLauncher does this
     * by reflection) and read by onPaySuccess and onPayFailed. When it is null, results are
     * dropped.
     */
    private static DYOnlinePayResultListener sPayCallBack;

    public static void setOnPayCallBack(DYOnlinePayResultListener payCallBack) {
        sPayCallBack = payCallBack;
    }

    /**
     * Set when a payment request starts and cleared when that request's outcome arrives. While it
     * is set, pay() ignores further taps on the pay button.
     */
    private boolean isRequestPay = false;

    private SDKAppEngine mSDKAppEngine;

    private EViewFlipper mMainFlipper = null;

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper. It is
     * handed to AppEngine in flipper mode.
     */
    private Handler mMainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controlPageShow();
    }

    /**
     * Called only from the flipper branch of controlPageShow, after AppEngine.init. The main
     * flipper's back action finishes this activity.
     */
    private void setListener() {
        AppEngine.getInstance().getMainFlipper()
                .setBackListener(new OnCancelProcessCallBack() {

                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                });
    }

    /**
     * Chooses the screen mode from the launching intent. When setSDKArgumentsFlipper accepts it,
     * an EViewFlipper driven by AppEngine and SDKAppEngine is shown. Otherwise the checkout layout
     * is inflated and filled through initData.
     */
    private void controlPageShow() {
        if (mSDKAppEngine == null) {
            mSDKAppEngine = new SDKAppEngine();
        }
        if (mSDKAppEngine.setSDKArgumentsFlipper(getIntent())) {
            mMainFlipper = new EViewFlipper(this);
            AppEngine.getInstance().init(this, mMainHandler, mMainFlipper);
            Logger.d(TAG, "执行命令参数配置跳转...");
            mSDKAppEngine.lookAtArgumentsSDK(getIntent());
            setListener();
        } else {
            setContentView(R.layout.mimeno_pay_activity);
            initData();
        }
    }

    /**
     * Refreshes the stored user's mobile number from the server. A non-empty mobile in the reply
     * is written into the locally stored CPAUserInfo, so bindMobileDialog later skips the bind
     * prompt. Failures are ignored and the stored data stays as it was.
     */
    private void loadPersonData() {
        DYOwnedSDK.getMyInfo(this, new IOwnedCommonCallBack<UserInfoSC>() {

            @Override
            public void onSuccess(final UserInfoSC t) {
                if (t != null && t.Data != null) {
                    CPAUserInfo mCPAUserInfo = CPAStoreUserDatas
                            .getInstance().getCPAUserInfo(
                                    DYPayActivity.this);
                    if (mCPAUserInfo != null && !TextUtils.isEmpty(t.Data.mobile)) {
                        mCPAUserInfo.mobile = t.Data.mobile;
                        CPAStoreUserDatas.getInstance().saveCPAUserInfo(
                                DYPayActivity.this, mCPAUserInfo);
                    }
                }
            }

            @Override
            public void onCancel(final Throwable t, final int errorNo,
                    final String strMsg, final boolean alert) {
            }

        });
    }

    /**
     * Order matters: views must be looked up before initUI fills them. Checking the default radio
     * button after the listener is set fires onCheckedChanged, which writes the same payType back.
     */
    private void initData() {
        // Prepares the payment plugin with this activity before any WeChat payment is sent through
        // it.
        IpaynowPlugin.getInstance().init(this).unCkeckEnvironment();
        findByViewId();
        initUI();
        loadPersonData();
        if (payType == CommonEnum.PayType.ALI_PAY) {
            ((RadioButton) findViewById(R.id.mimeno_game_pay_ali_rb))
                    .setChecked(true);
        } else if (payType == CommonEnum.PayType.WX_PAY) {
            ((RadioButton) findViewById(R.id.mimeno_game_pay_wx_rb))
                    .setChecked(true);
        }
    }

    private CPAUserInfo mCPAUserInfo;

    /**
     * Fills the order section from the "gameOrder" extra; without that extra the user gets a toast
     * and the activity finishes. Amounts are shown as the yuan sign plus the money cast to float,
     * so money 6 shows as ￥6.0. Any exception is printed and swallowed.
     */
    private void initUI() {
        try {
            if (getIntent() != null) {
                if (getIntent().hasExtra("gameOrder")) {
                    mGameOrder = (GameOrder) getIntent().getSerializableExtra(
                            "gameOrder");
                    mGameProductName
                            .setText(TextUtils.isEmpty(mGameOrder.goodsName) ? ""
                                    : mGameOrder.goodsName);
                    mGameProductAmount.setText("￥"
                            + (float) mGameOrder.money);
                    mCPAUserInfo = CPAStoreUserDatas.getInstance()
                            .getCPAUserInfo(getApplicationContext());
                    if (mCPAUserInfo != null) {
                        // Shows the mobile number when one is stored, otherwise the user card.
                        mGameAccount
                                .setText(TextUtils.isEmpty(mCPAUserInfo.mobile) ? mCPAUserInfo.userCard
                                        : mCPAUserInfo.mobile);
                    }
                    // When money is zero or negative the amount label keeps its layout text, while
                    // the paid amount below is set in every case.
                    if (this.mGameOrder.money > 0) {
                        mGameProductAmountLabel.setText("￥"
                                + (float) mGameOrder.money);
                    }
                    mGameActuallyPaid.setText("￥"
                            + (float) mGameOrder.money);
                } else {
                    XYToast.showToast(this, "传递参数错误", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views of both the checkout section and the result section of the same layout, and
     * registers this activity as click and check listener. It must run before initUI and
     * showPayResult touch those fields.
     */
    private void findByViewId() {
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(getString(R.string.tv_mimeno_pay_center));
        mImgPrevious = (ImageView) findViewById(R.id.mimeno_game_previous);
        mImgPrevious.setOnClickListener(this);
        mTextBack = (TextView) findViewById(R.id.tv_mimeno_game_pay_back);
        mTextBack.setOnClickListener(this);

        mGamePayCenterRL = (RelativeLayout) findViewById(R.id.mimeno_game_pay_center_rl);
        mGameProductName = (TextView) findViewById(R.id.mimeno_game_product_name);
        mGameProductAmount = (TextView) findViewById(R.id.mimeno_game_product_amount);
        mGameAccount = (TextView) findViewById(R.id.mimeno_game_account);
        mGamePayRG = (RadioGroup) findViewById(R.id.mimeno_game_pay_rg);

        mGameProductAmountLabel = (TextView) findViewById(R.id.mimeno_game_product_amount_label);
        mGameActuallyPaid = (TextView) findViewById(R.id.mimeno_game_actually_paid);
        mGamePayBtn = (Button) findViewById(R.id.mimeno_game_pay_btn);

        mGamePayRG.setOnCheckedChangeListener(this);
        mGamePayBtn.setOnClickListener(this);

        // 支付结果页
        mGamePayResultRL = (LinearLayout) findViewById(R.id.mimeno_game_pay_result_rl);
        mGameOrderCode = (TextView) findViewById(R.id.mimeno_game_order_code);
        mGameRechargeAccount = (TextView) findViewById(R.id.mimeno_game_recharge_account);
        mGameProductNameResult = (TextView) findViewById(R.id.mimeno_game_product_name_result);
        mGameBackGameBtn = (Button) findViewById(R.id.mimeno_game_back_game_btn);
        mGameBackGameBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The back arrow, the back text and the result page's return button all go through back(),
        // which reports the outcome before finishing. The pay button goes through the bind-mobile
        // check.
        if (v.getId() == R.id.mimeno_game_previous
                || v.getId() == R.id.tv_mimeno_game_pay_back) {
            back();
        } else if (v.getId() == R.id.mimeno_game_pay_btn) {
            bindMobileDialog();
        } else if (v.getId() == R.id.mimeno_game_back_game_btn) {
            back();
        }
    }

    /**
     * Re-reads the stored user so that a mobile saved by loadPersonData counts. With a mobile, or
     * with no stored user at all, payment starts at once. Otherwise a dialog offers binding, which
     * opens DYControlMethodActivity without paying, or continuing, which calls pay().
     */
    private void bindMobileDialog() {
        try {
            mCPAUserInfo = CPAStoreUserDatas.getInstance()
                    .getCPAUserInfo(this);
            if (mCPAUserInfo != null) {
                if (!TextUtils.isEmpty(mCPAUserInfo.mobile)) {
                    pay();
                } else {
                    if (mBindMobileDialog == null) {
                        mBindMobileDialog = new DYCommonDialog(this);
                    }
                    // The isShowing check keeps a second tap from configuring and showing a dialog
                    // that is already on screen.
                    if (mBindMobileDialog != null
                            && !mBindMobileDialog.isShowing()) {
                        mBindMobileDialog
                                .setOnDialogProcessCallback(new DYCommonDialog.OnDialogProcessCallback() {

                                    @Override
                                    public void onConfirmClick() {
                                        final Intent intent = new Intent(
                                                DYPayActivity.this,
                                                DYControlMethodActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        pay();
                                    }

                                });
                        mBindMobileDialog.show();
                        mBindMobileDialog
                                .setTitle(getString(R.string.warm_prompt));
                        mBindMobileDialog
                                .setMessage(getString(R.string.safe_mobile_mobile));
                        mBindMobileDialog.setMessageGravity(Gravity.LEFT
                                | Gravity.CENTER_VERTICAL);
                        mBindMobileDialog.setMessageMargin(22, 15);
                        mBindMobileDialog
                                .setBtnConfirm(getString(R.string.btn_right_now_bind));
                        mBindMobileDialog
                                .setBtnConfirmBackground(R.drawable.mimeno_btn_click_blue_selector);
                        mBindMobileDialog
                                .setBtnCancel(getString(R.string.btn_continue_pay));
                        mBindMobileDialog
                                .setBtnCancelBackground(R.drawable.mimeno_btn_click_green_selector);
                    }
                }
            } else {
                pay();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPaySuccess sends success only if showPayResult set isPay, and failure otherwise, so
     * leaving before a completed payment counts as a failure.
     */
    private void back() {
        onPaySuccess();
        finish();
    }

    private String mOrderNo;

    private boolean isPay;

    /**
     * Without a network only a toast is shown and isRequestPay stays clear, so the user can retry.
     * While a request is pending the call does nothing. Otherwise the previous order number and
     * paid flag are reset before the channel chosen by payType is called.
     */
    private void pay() {
        if (!NetWorkUtil.isNetworkConnected(this)) {
            XYToast.showToast(DYPayActivity.this,
                    getString(R.string.network_no_available_pls_check),
                    Toast.LENGTH_SHORT);
            return;
        }
        if (!isRequestPay) {
            mOrderNo = null;
            isPay = false;
            isRequestPay = true;
            if (payType == CommonEnum.PayType.ALI_PAY) {
                aliPay(); // 支付宝支付
            } else if (payType == CommonEnum.PayType.WX_PAY) {
                wxPay(); // 微信支付
            }
        }
    }

    /**
     * Creates the order through WxPayResult. Its onSuccess only stores the order number, because
     * the WeChat payment outcome arrives later in onIpaynowTransResult; for the same reason
     * isRequestPay is not cleared here.
     */
    private void wxPay() {
        WxPayResult.getInstance().payWxOrder(DYPayActivity.this,
                mGameOrder.cpOrderId, mGameOrder.cpBussinessId,
                mGameOrder.cpCallbackUrl, payType, mGameOrder.goodsName,
                mGameOrder.money, mGameOrder.goodsDesc, new IDYPayCallBack() {

                    @Override
                    public void onSuccess(final String orderNo) {
                        mOrderNo = orderNo;
                    }

                    @Override
                    public void onCancel(final Throwable t, final int errorNo,
                            final String strMsg, final boolean alert) {
                        isRequestPay = false;
                        // Error 0 and a missing sign link only show the message and leave the
                        // screen open for another try. A lost login opens the login flow. Any
                        // other code reports a fixed failure text and closes the activity.
                        if (errorNo == 0
                                || errorNo == MUICode.DATA_PAY_SIGN_LINK_ERROR) {
                            XYToast.showToast(DYPayActivity.this, ""
                                    + strMsg, Toast.LENGTH_SHORT);
                        } else if (errorNo == MUICode.NOT_LOGIN) {
                            // 登录失效
                            popupLoginWindow();
                        } else {
                            final StringBuilder temp = new StringBuilder();
                            temp.append("生成订单号失败，请重新尝试");
                            XYToast.showToast(DYPayActivity.this, temp
                                    .toString(), Toast.LENGTH_SHORT);
                            onPayFailed(temp.toString());
                            finish();
                        }
                    }
                });
    }

    /**
     * Success here means the payment is done, so the result page is shown right away with the
     * returned order number.
     */
    private void aliPay() {
        AliPayResult
                .getInstance()
                .payAliOrder(DYPayActivity.this,
                        mGameOrder.cpOrderId,
                        mGameOrder.cpBussinessId,
                        mGameOrder.cpCallbackUrl,
                        payType,
                        mGameOrder.goodsName,
                        mGameOrder.money,
                        mGameOrder.goodsDesc,
                        new IDYPayCallBack() {

                            @Override
                            public void onSuccess(final String orderNo) {
                                isRequestPay = false;
                                showPayResult(orderNo);
                            }

                            @Override
                            public void onCancel(final Throwable t,
                                    final int errorNo, final String strMsg,
                                    final boolean alert) {
                                isRequestPay = false;
                                isPay = false;
                                // Same routing as the WeChat path, except that for other codes the
                                // code and message are logged and the server's own message is
                                // passed to the listener before closing.
                                if (errorNo == 0
                                        || errorNo == MUICode.DATA_PAY_SIGN_LINK_ERROR) {
                                    XYToast.showToast(DYPayActivity.this,
                                            strMsg, Toast.LENGTH_SHORT);
                                } else if (errorNo == MUICode.NOT_LOGIN) {
                                    // 登录失效
                                    popupLoginWindow();
                                } else {
                                    Logger.d("magic", "交易状态:失败\n错误码:"
                                            + errorNo + "原因:" + strMsg);
                                    XYToast.showToast(DYPayActivity.this,
                                            strMsg, Toast.LENGTH_SHORT);
                                    onPayFailed(strMsg);
                                    finish();
                                }
                            }
                        });
    }

    /**
     * Opens the SDK login screen with the SDK's login callback. The checkout stays open, so pay
     * can be tapped again after logging in.
     */
    private void popupLoginWindow() {
        Logger.d("magic", "登陆失效,发起再次登录弹出框.................");
        DYLoginSDK.get().invokeLoginDialog();
        DYLoginSDK.get().popupLoginActivity(DYPayActivity.this,
                DYSDKImpl.getLoginCallBack());
    }

    /**
     * Marks the payment as done so a later back() reports success, then swaps the checkout section
     * for the result section. An empty order number or goods name shows as blank, and the account
     * line stays unchanged when no user was loaded.
     */
    private void showPayResult(final String orderNo) {
        isPay = true;
        mGamePayCenterRL.setVisibility(View.GONE);
        mGamePayResultRL.setVisibility(View.VISIBLE);
        mGameOrderCode.setText(TextUtils.isEmpty(orderNo) ? "" : orderNo);
        if (mCPAUserInfo != null) {
            mGameRechargeAccount
                    .setText(TextUtils.isEmpty(mCPAUserInfo.userName) ? ""
                            : mCPAUserInfo.userName);
        }
        if (mGameOrder != null) {
            mGameProductNameResult
                    .setText(TextUtils.isEmpty(mGameOrder.goodsName) ? ""
                            : mGameOrder.goodsName);
        }
    }

    /**
     * Reports both outcomes: success when isPay is set, failure otherwise.
     */
    private void onPaySuccess() {
        if (isPay) {
            if (sPayCallBack != null) {
                sPayCallBack.onSuccess("交易状态:成功");
            }
        } else {
            if (sPayCallBack != null) {
                sPayCallBack.onFailed("交易状态:失败");
            }
        }
    }

    private void onPayFailed(final String msg) {
        if (sPayCallBack != null) {
            sPayCallBack.onFailed(msg);
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Ids other than the two radio buttons leave payType unchanged.
        if (checkedId == R.id.mimeno_game_pay_wx_rb) {
            payType = CommonEnum.PayType.WX_PAY;
        } else if (checkedId == R.id.mimeno_game_pay_ali_rb) {
            payType = CommonEnum.PayType.ALI_PAY;
        }
    }

    /**
     * Receives the WeChat outcome from the payment plugin, which WxPayResult.wxPay points at this
     * activity. Code "00" shows the result page with the order number saved in wxPay's onSuccess.
     * Every other code builds a message, reports it as a failure, shows it and finishes.
     */
    @Override
    public void onIpaynowTransResult(final ResponseParams responseParams) {
        isRequestPay = false;
        final String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        final String errorMsg = responseParams.respMsg;

        final StringBuilder temp = new StringBuilder();
        if (respCode.equals("00")) {
            showPayResult(mOrderNo);
            return;
        } else if (respCode.equals("02")) {
            Logger.d("magic", "交易状态:取消");
            temp.append("订单取消成功");
        } else if (respCode.equals("01")) {
            Logger.d("magic", "交易状态:失败,错误码:" + errorCode + "原因:" + errorMsg);
            // For error PE007 the plugin's own message is shown; other failures get a generic
            // retry text.
            if (TextUtils.equals(errorCode, "PE007")) {
                temp.append(errorMsg);
            } else {
                temp.append("支付失败，请重新尝试");
            }
        } else if (respCode.equals("03")) {
            // 交易状态未知
            Logger.d("magic", "交易状态:未知\n原因:" + errorMsg);
            temp.append("支付失败，请重新尝试");
        } else {
            Logger.d("magic", "respCode=" + respCode + "\nrespMsg="
                    + errorMsg);
            temp.append("支付失败，请重新尝试");
        }
        onPayFailed(temp.toString());
        XYToast.showToast(this, temp.toString(), Toast.LENGTH_SHORT);
        isPay = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        // Reports the outcome through back() before the default back handling runs.
        back();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static dialog stops it from keeping this destroyed activity reachable, and
        // makes the next instance create its own dialog.
        mBindMobileDialog = null;
        LeakyOptimizeUtil.gc();
    }

}
