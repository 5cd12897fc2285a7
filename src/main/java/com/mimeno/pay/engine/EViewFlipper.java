/*
 * Hosts the page views in one workspace frame and moves between them like an activity stack.
 * startView finds a page in mViewList or builds it by id, swaps it into the workspace, pushes its
 * id on EViewStack, and runs the pause, intent or result, and resume callbacks. back and setResult
 * pop the stack and restart the page beneath. mViewList caches built pages, while the workspace
 * holds the shown one; mIsPreLoadNextView blocks back and setResult while a start is under way.
 */
package com.mimeno.pay.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mimeno.R;
import com.mimeno.pay.listener.OnCancelProcessCallBack;
import com.mimeno.pay.ui.ConsumeRecordView;
import com.mimeno.pay.ui.MobileBindResultView;
import com.mimeno.pay.ui.MobileBindView;
import com.mimeno.pay.ui.PersonalCenterView;

import java.util.List;
import java.util.Vector;

public class EViewFlipper extends FrameLayout {

    public static final int RESULT_CANCEL = -1;
    public static final int REQUEST_CANCELED = -1;
    private static final String TAG = EViewFlipper.class.getSimpleName();
    /**
     * Set true around each public startView so that back and setResult do nothing while a page is
     * being switched in.
     */
    private volatile boolean mIsPreLoadNextView = false;
    /**
     * Page cache; getViewByITOId returns the first entry with a matching id.
     */
    private final List<EViewBase> mViewList = new Vector<EViewBase>();
    private View windowView = null;
    private OnCancelProcessCallBack mOnPostilCancelProcessCallBack;
    private FrameLayout mWorkspace = null;
    private EViewStack mViewStack = null;
    /**
     * Request code of the last start, which setResult hands back with a result. It is -1 while a
     * start runs and is set once the start ends.
     */
    private int requestCode = RESULT_CANCEL;

    public void addITOView(EViewBase v) {
        if (!mViewList.contains(v))
            mViewList.add(v);
    }

    public EViewFlipper(Context context) {
        this(context, null);
    }

    public EViewFlipper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected final LayoutInflater mInflater;

    /**
     * Inflates the main layout into this frame and hooks the back key. If the context is an
     * Activity, that layout becomes the Activity's content view.
     */
    public EViewFlipper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        windowView = mInflater.inflate(R.layout.mimeno_game_main, this);
        onKeyDown();
        mWorkspace = (FrameLayout) findViewById(R.id.mimeno_game_tabWorkspace);
        mViewStack = new EViewStack();
        if (context != null && context instanceof Activity) {
            ((Activity) context).setContentView(windowView);
        }
    }

    public boolean isPreLoadNextView() {
        return this.mIsPreLoadNextView;
    }

    public void setPreLoadNextView(boolean isPreLoadNextView) {
        this.mIsPreLoadNextView = isPreLoadNextView;
    }

    public EViewBase startView(int viewId) {
        return startView(viewId, null, REQUEST_CANCELED);
    }

    public EViewBase startViewForResult(int viewId, int startActivityResult) {
        return startViewForResult(viewId, null, startActivityResult);
    }

    public EViewBase startViewForResult(int viewId, Intent intent, int startActivityResult) {
        return startView(viewId, intent, startActivityResult);
    }

    /**
     * Example: startView(101) with no cached page builds a ConsumeRecordView, shows it and pushes
     * 101. Calling startView(101) again while that page is in front changes nothing.
     */
    public EViewBase startView(int viewId, Intent intent, int startActivityResult) {
        setPreLoadNextView(true);
        requestCode = REQUEST_CANCELED;
        EViewBase itView = getViewByITOId(viewId);
        // Ids that have no case in newInstanceViewById give null here. The private startView then
        // shows nothing new and returns null.
        if (null == itView) {
            itView = newInstanceViewById(viewId);
        }
        // Passes RESULT_CANCEL as the result code, so a plain start never calls onViewResult.
        itView = startView(itView, intent, startActivityResult, RESULT_CANCEL);
        setPreLoadNextView(false);
        requestCode = startActivityResult;
        return itView;
    }

    public EViewBase startView(int viewId, Intent intent) {
        return startView(viewId, intent, REQUEST_CANCELED);
    }

    /**
     * Acts only when the target's id differs from the current page's id. It then moves the target
     * to the end of mViewList, swaps the workspace child, records the id, pauses the old page and
     * resumes the new one, and returns the new page. When the ids match, it returns the current
     * page unchanged.
     */
    private EViewBase startView(EViewBase itView, Intent intent, int startActivityResult, int resultCode) {
        EViewBase preview = null;
        if (itView != null) {
            preview = getCurrent();
            // 当前页面已是目标页面时不做切换
            if (null == preview || preview.mViewId != itView.mViewId) {
                if (mViewList.contains(itView)) {
                    mViewList.remove(itView);
                }
                this.mViewList.add(itView);

                mWorkspace.removeView(preview);
                mWorkspace.addView(itView);

                // 记录到页面栈
                mViewStack.pushView(itView.getITOId());
                if (preview != null) {
                    preview.onViewPause();
                }
                // A result is delivered only when both codes are zero or more, and it takes
                // priority. Otherwise a non-null intent goes to onViewIntent.
                if (startActivityResult >= 0 && resultCode >= 0) {
                    itView.onViewResult(startActivityResult, resultCode, intent);
                } else if (intent != null) {
                    itView.onViewIntent(intent);
                }
                itView.onViewResume();
                preview = itView;
            }
        }
        return preview;
    }

    /**
     * The last workspace child is taken as the shown page; a child that is not an EViewBase gives
     * null.
     */
    public EViewBase getCurrent() {
        EViewBase view = null;
        int childCount = mWorkspace.getChildCount();
        if (childCount >= 1) {
            final View child = mWorkspace.getChildAt(childCount - 1);
            if (child instanceof EViewBase) {
                view = (EViewBase) child;
            }
        }
        return view;
    }

    public int getCurrentViewITOId() {
        EViewBase itView = getCurrent();
        return itView != null ? itView.getITOId() : -1;
    }

    /**
     * {@link EViewID}
     */
    private synchronized EViewBase newInstanceViewById(int viewId) {
        // Builds a page only for the ids that have a case; every other id, including VIEW_MAIN and
        // VIEW_SPLASH, returns null.
        EViewBase itView = null;
        // getContext()意思是获取当前xml所root标签下的上下文变量，即getContext().xxx等于context.xxx
        Context context = mWorkspace.getContext();
        switch (viewId) {
            case EViewID.VIEW_PERSONAL_DETAIL:
                itView = new PersonalCenterView(context, viewId);
                break;
            case EViewID.VIEW_CONSUME_LIST:
                itView = new ConsumeRecordView(context, viewId);
                break;
            case EViewID.VIEW_BIND_MOBILE:
                itView = new MobileBindView(context, viewId);
                break;
            case EViewID.VIEW_BIND_MOBILE_SUCCESS:
                itView = new MobileBindResultView(context, viewId);
                break;
        }
        return itView;
    }

    public EViewBase getViewByITOId(int viewId) {
        EViewBase itView = null;
        EViewBase _itView = null;
        int i = 0;
        while (i < mViewList.size()) {
            _itView = mViewList.get(i);
            if (_itView != null && _itView.getITOId() == viewId) {
                itView = _itView;
                break;
            }
            i++;
        }
        return itView;
    }

    /**
     * Example with stack [102, 100], front first: popView gives 100 and romoveFirst drops 102.
     * With removeCurItoView, the shown page is taken out of the cache and destroyed.
     * startView(100) then shows page 100 with its saved intent and pushes 100, leaving [100], and
     * 100 is returned.
     */
    public Integer back(boolean removeCurItoView) {
        Integer backItoId = null;
        if (!mIsPreLoadNextView) {
            int popViewITOId = mViewStack.popView();
            mViewStack.romoveFirst();
            EViewBase itoView = getViewByITOId(popViewITOId);
            if (popViewITOId != -1 && itoView != null) {
                if (removeCurItoView) {
                    EViewBase currItoView = getCurrent();
                    mViewList.remove(currItoView);
                    currItoView.destory();
                }
                startView(popViewITOId, itoView.getIntent(), REQUEST_CANCELED);
                backItoId = popViewITOId;
            } else if (mViewStack.getViews().size() == 1) {
                clearCachedDrawables(removeCurItoView);
            }
        }
        return backItoId;
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    /**
     * Works like back, but hands requestCode, resultCode and intent to the page beneath instead of
     * starting it plainly. The current page leaves the workspace but is not destroyed and stays in
     * mViewList.
     */
    public Integer setResult(int resultCode, Intent intent) {
        Integer backItoId = null;
        if (!mIsPreLoadNextView) {
            int popViewITOId = mViewStack.popView();
            mViewStack.romoveFirst();
            EViewBase itoView = getViewByITOId(popViewITOId);
            if (popViewITOId != -1 && itoView != null) {
                setResult(popViewITOId, requestCode, resultCode, intent);
                backItoId = popViewITOId;
            }
        }
        return backItoId;
    }

    /**
     * Builds the target page if it is not cached. A negative code makes startView fall back to
     * onViewIntent. The preload flag is cleared afterwards.
     */
    public void setResult(int viewId, int startActivityResult, int resultCode, Intent intent) {
        EViewBase itView = getViewByITOId(viewId);
        if (null == itView) {
            itView = newInstanceViewById(viewId);
        }
        this.startView(itView, intent, startActivityResult, resultCode);
        setPreLoadNextView(false);
    }

    /**
     * Destroys each cached page only when removeCurItoView is true; an exception is printed and
     * the loop moves on. The cache, workspace and stack are cleared in every case, and then the
     * back listener is told.
     */
    public void clearCachedDrawables(boolean removeCurItoView) {
        for (EViewBase v : this.mViewList) {
            if (removeCurItoView) {
                try {
                    v.destory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mViewList.clear();
        mWorkspace.removeAllViews();
        mViewStack.getViews().clear();
        if (mOnPostilCancelProcessCallBack != null) {
            mOnPostilCancelProcessCallBack.onCancelClick();
        }
    }

    public void clearCachedDrawables() {
        clearCachedDrawables(true);
    }

    public void setBackListener(OnCancelProcessCallBack onPostilCancelProcessCallBack) {
        mOnPostilCancelProcessCallBack = onPostilCancelProcessCallBack;
    }

    /**
     * The window view is made focusable, including in touch mode, so that it can receive key
     * events. Only the key-up of a back press with no repeats calls back(true), and only that
     * event is consumed.
     */
    public void onKeyDown() {
        windowView.setFocusable(true);
        windowView.setFocusableInTouchMode(true);
        windowView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isHit = false;
                if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    EViewFlipper.this.back(true);
                    isHit = true;
                }
                return isHit;
            }
        });
    }

    /**
     * Returns the live cache list, so changes made by a caller alter the flipper's cache.
     */
    public List<EViewBase> getViewList() {
        return mViewList;
    }
}
