/*
 * Base class for the pages that EViewFlipper swaps inside one activity. Each page is a FrameLayout
 * that inflates a shared base layout and adds its own layout into the content frame. It records a
 * status that the flipper sets through the onView callbacks. It also gives subclasses network
 * checks, toasts and finish, which goes back through the flipper held by AppEngine.
 */
package com.mimeno.pay.engine;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mimeno.R;
import com.mimeno.pay.ui.HeaderView;
import com.mimeno.utils.NetWorkUtil;
import com.mimeno.utils.XYToast;
import com.mimeno.utils.constants.MUICode;

public abstract class EViewBase extends FrameLayout {

    public final static int STATUS_INTENT = 1;
    public final static int STATUS_RESUME = 2;
    public final static int STATUS_PAUSE = 3;
    public final static int STATUS_STOP = 4;
    public final static int STATUS_RESULT = 5;

    private static final String TAG = EViewBase.class.getSimpleName();
    /**
     * Holds one of the STATUS_ constants once a callback has run, and -1 before that.
     */
    private int mViewStatus = -1; // UI InteractionPage status
    private Intent mIntent = null;
    private HeaderView mHeaderView;
    private Context mAppContext;
    protected int mViewId;
    protected FrameLayout mBaseContent = null;
    public int OP_STATUS = -1;

    /**
     * Chains through the other constructors, so the base layout is inflated and mBaseContent is
     * set before the id and context are stored. Only this constructor sets mViewId and
     * mAppContext; the others leave them at 0 and null.
     */
    public EViewBase(Context context, int mViewId) {
        this(context);
        this.mViewId = mViewId;
        this.mAppContext = context;
    }

    public EViewBase(Context context) {
        this(context, null);
    }

    public EViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the page layout into mBaseContent rather than the root, then calls initViews so
     * subclasses can look up its children. It returns this page, not the inflated layout.
     */
    protected View inflate(int rid) {
        mInflater.inflate(rid, mBaseContent);
        initViews();
        return this;
    }

    protected abstract void initViews();

    public void setHeaderTitle(String value) {
        // Looks the header up on every call, so the page layout must contain header_view or
        // setTitle fails on null.
        mHeaderView = (HeaderView) findViewById(R.id.header_view);
        mHeaderView.setTitle(value);
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public HeaderView getHeaderView() {
        return mHeaderView;
    }

    protected boolean isNetworkConnected() {
        return isNetworkConnected(true);
    }

    /**
     * Shows the no-network toast only when viewToast is true; the result returned is the same
     * either way.
     */
    protected boolean isNetworkConnected(boolean viewToast) {
        boolean isConnect = NetWorkUtil.isNetworkConnected(mAppContext);
        if (!(isConnect)) {
            if (viewToast) {
                toast(R.string.mimeno_game_str_no_network);
            }
        }
        return isConnect;
    }

    protected void toastError(int errorNo,String strMsg, boolean viewToast) {
        // A network error code always shows the fixed network message, even when viewToast is
        // false. Any other error shows strMsg only when viewToast is true and strMsg is not empty.
        if (errorNo == MUICode.DATA_NET_ERROR) {
            toast(getResources().getString(R.string.mimeno_server_network_not_available));
        } else if (viewToast) {
            if (!(TextUtils.isEmpty(strMsg))){
                toast(strMsg);
            }
        }
    }

    protected void toast(String value) {
        XYToast.showToast(mAppContext, value, 0);
    }
    
    protected void toast(int value) {
    	XYToast.showToast(mAppContext, value, 0);
    }

    abstract public void destory();

    protected LayoutInflater mInflater;

    /**
     * Every constructor chain ends here, so the inflater is ready before any inflate(rid) call,
     * and mBaseContent comes from the base layout.
     */
    public EViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.mimeno_sdk_baseview, this);
        mBaseContent = (FrameLayout) findViewById(R.id.mimeno_game_baseContent);
    }

    protected void handleMessage(Message msg) {}

    /**
     * The stored intent is what back() hands to this page again when it returns to the front.
     */
    protected void onViewIntent(Intent intent) {
        mViewStatus = STATUS_INTENT;
        this.setIntent(intent);
    }

    protected void lockScreen() {
    }

    public void onViewResume() {
        mViewStatus = STATUS_RESUME;
    }

    public void onViewPause() {
        mViewStatus = STATUS_PAUSE;
    }

    protected void onViewStop() {
        mViewStatus = STATUS_STOP;
    }

    protected void onViewResult(int requestCode, int resultCode, Intent data) {
        mViewStatus = STATUS_RESULT;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent mIntent) {
        this.mIntent = mIntent;
    }

    public int getViewStatus() {
        return mViewStatus;
    }
    
    public int getITOId() {
		return mViewId;
	}
    
    /**
     * Goes back through the flipper from AppEngine, so AppEngine.init must have run first. This
     * form also destroys the current page.
     */
    protected void finish() {
    	 AppEngine.getInstance().getMainFlipper().back(true);
    }

    protected void finish(boolean destory) {
     	AppEngine.getInstance().getMainFlipper().back(destory);
    }
}
