/*
 * Stand-in written for this project. It replaces the pull-down library's PtrFrameLayout (the
 * library is not shipped with the sources): a small frame that shows a header above its content
 * when the content is pulled down at its top, with only the members the project calls.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a header (setHeaderView) and content (every other child). A pull down on the content,
 * allowed by PtrHandler.checkCanDoRefresh, moves both down; once the header has been pulled
 * past its height times the refresh ratio, a refresh starts (at once with pullToRefresh, else on
 * release): the PtrUIHandlers and PtrHandler.onRefreshBegin are told. refreshComplete() ends it
 * and the header slides back.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private byte mStatus = PTR_STATUS_INIT;
    private View mHeaderView;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    // Not View.post: these must also run while the frame is not attached to a window.
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ScrollChecker mScrollChecker;
    private final int mTouchSlop;

    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mDisableWhenHorizontalMove = false;
    private int mLoadingMinTime = 500;
    private long mLoadingStartTime;

    private float mDownX, mDownY;
    private float mPosRemainder;
    private boolean mPreventForHorizontal;
    private boolean mHasSentCancelEvent;

    private final Runnable mPerformRefreshComplete = new Runnable() {
        @Override
        public void run() {
            performRefreshComplete();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the plain ViewGroup attributes are applied here; this stub reads none of the library's
     * own ptr_ XML attributes (resistance, durations, keep-header and similar), which the
     * library's PtrFrameLayout reads in its constructor, so those settings must be made through
     * the setters.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScrollChecker = new ScrollChecker(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header.getParent() != this) {
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            }
            addView(header);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /** The first child that is not the header. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                return child;
            }
        }
        return null;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public void setResistance(float resistance) {
        mIndicator.setResistance(resistance);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mIndicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    /** true: the refresh starts as soon as the pull passes the ratio; false: on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    /** A refresh lasts at least this long, refreshComplete() before it is held back. */
    public void setLoadingMinTime(int time) {
        mLoadingMinTime = time;
    }

    /** true: the header stays shown at its height while refreshing. */
    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    /** true: a sideways drag is left to the children and does not pull the header. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return mStatus;
    }

    /** Starts a refresh without a pull (unless one is running) and shows the header. */
    public void autoRefresh() {
        if (mStatus == PTR_STATUS_LOADING) {
            return;
        }
        if (mStatus == PTR_STATUS_COMPLETE) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
                h.onUIReset(this);
            }
        }
        if (mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
                h.onUIRefreshPrepare(this);
            }
        }
        if (mKeepHeaderWhenRefresh) {
            mScrollChecker.scrollTo(mIndicator.getHeaderHeight(), mDurationToClose);
        }
        tryToPerformRefresh();
    }

    /** Ends the running refresh (after the loading min time) and closes the header. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mHandler.removeCallbacks(mPerformRefreshComplete);
        long wait = mLoadingMinTime - (SystemClock.uptimeMillis() - mLoadingStartTime);
        if (wait > 0) {
            mHandler.postDelayed(mPerformRefreshComplete, wait);
        } else {
            performRefreshComplete();
        }
    }

    private void performRefreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIRefreshComplete(this);
        }
        if (mIndicator.isInStartPosition()) {
            tryToNotifyReset();
        } else if (!mIndicator.isUnderTouch()) {
            mScrollChecker.scrollTo(0, mDurationToCloseHeader);
        }
    }

    private void tryToPerformRefresh() {
        if (mStatus != PTR_STATUS_PREPARE) {
            return;
        }
        mStatus = PTR_STATUS_LOADING;
        mLoadingStartTime = SystemClock.uptimeMillis();
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void tryToNotifyReset() {
        if ((mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE)
                && mIndicator.isInStartPosition()) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
                h.onUIReset(this);
            }
        }
    }

    /** The finger has left while the header is out: refresh, hold the header or close it. */
    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.isOverOffsetToRefresh()) {
            tryToPerformRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING) {
            if (!mKeepHeaderWhenRefresh) {
                mScrollChecker.scrollTo(0, mDurationToCloseHeader);
            } else if (mIndicator.getCurrentPosY() > mIndicator.getHeaderHeight()) {
                mScrollChecker.scrollTo(mIndicator.getHeaderHeight(), mDurationToClose);
            }
        } else {
            mScrollChecker.scrollTo(0, mStatus == PTR_STATUS_COMPLETE
                    ? mDurationToCloseHeader : mDurationToClose);
        }
    }

    private void movePos(float deltaY) {
        float exact = deltaY + mPosRemainder;
        int change = (int) exact;
        mPosRemainder = exact - change;
        moveTo(mIndicator.getCurrentPosY() + change);
    }

    private void moveTo(int to) {
        if (to < 0) {
            to = 0;
        }
        int change = to - mIndicator.getCurrentPosY();
        if (change == 0) {
            return;
        }
        mIndicator.setCurrentPos(to);
        boolean underTouch = mIndicator.isUnderTouch();
        if (mIndicator.hasJustLeftStartPosition() && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
                h.onUIRefreshPrepare(this);
            }
        }
        if (mIndicator.hasJustBackToStartPosition()) {
            tryToNotifyReset();
        }
        if (mStatus == PTR_STATUS_PREPARE && underTouch && mPullToRefresh
                && mIndicator.isOverOffsetToRefresh()) {
            tryToPerformRefresh();
        }
        // Every child is moved here, while the library's PtrFrameLayout moves only its header and
        // its single content view, and leaves the content still when it is pinned. The library
        // also throws when it is inflated with more than two children, which this stub does not
        // check.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIPositionChange(this, underTouch, mStatus, mIndicator);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mHeaderView == null || getContentView() == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScrollChecker.abort();
                mDownX = e.getX();
                mDownY = e.getY();
                mPosRemainder = 0;
                mPreventForHorizontal = false;
                mHasSentCancelEvent = false;
                mIndicator.onPressDown(e.getY());
                super.dispatchTouchEvent(e);
                return true;

            case MotionEvent.ACTION_MOVE:
                mIndicator.onMove(e.getY());
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (mDisableWhenHorizontalMove && !mPreventForHorizontal && mIndicator.isInStartPosition()
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mPreventForHorizontal = true;
                }
                if (mPreventForHorizontal) {
                    return super.dispatchTouchEvent(e);
                }
                float offsetY = mIndicator.getOffsetY();
                boolean moveDown = offsetY > 0;
                boolean moveUp = offsetY < 0;
                if (moveDown && (mPtrHandler == null
                        || !mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeaderView))) {
                    return super.dispatchTouchEvent(e);
                }
                if (moveDown || (moveUp && mIndicator.hasLeftStartPosition())) {
                    movePos(offsetY);
                    if (!mHasSentCancelEvent && mIndicator.hasLeftStartPosition()) {
                        // The frame takes the drag: the content must not see a click or a scroll.
                        sendEventToChildren(e, MotionEvent.ACTION_CANCEL);
                        mHasSentCancelEvent = true;
                    } else if (mHasSentCancelEvent && mIndicator.isInStartPosition()) {
                        // Header pushed back: the content takes over the drag again.
                        sendEventToChildren(e, MotionEvent.ACTION_DOWN);
                        mHasSentCancelEvent = false;
                    }
                    return true;
                }
                return super.dispatchTouchEvent(e);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicator.onRelease();
                if (mIndicator.hasLeftStartPosition()) {
                    onRelease();
                }
                if (mHasSentCancelEvent) {
                    return true;
                }
                return super.dispatchTouchEvent(e);

            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void sendEventToChildren(MotionEvent source, int action) {
        MotionEvent e = MotionEvent.obtain(source);
        e.setAction(action);
        super.dispatchTouchEvent(e);
        e.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mIndicator.getCurrentPosY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + offset;
            if (child == mHeaderView) {
                top -= mIndicator.getHeaderHeight();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /** Slides the header to a position over a duration, one step per frame. */
    private class ScrollChecker implements Runnable {
        private final Scroller mScroller;
        private int mLastY;
        private boolean mRunning;

        ScrollChecker(Context context) {
            mScroller = new Scroller(context);
        }

        void scrollTo(int to, int duration) {
            abort();
            int from = mIndicator.getCurrentPosY();
            if (from == to) {
                return;
            }
            mLastY = 0;
            mScroller.startScroll(0, 0, 0, to - from, Math.max(duration, 0));
            mRunning = true;
            mHandler.post(this);
        }

        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset() && !mScroller.isFinished();
            int y = mScroller.getCurrY();
            int change = y - mLastY;
            mLastY = y;
            if (change != 0) {
                moveTo(mIndicator.getCurrentPosY() + change);
            }
            if (more) {
                mHandler.postDelayed(this, 16);
            } else {
                mRunning = false;
            }
        }

        void abort() {
            if (mRunning) {
                mHandler.removeCallbacks(this);
                mScroller.forceFinished(true);
                mRunning = false;
            }
        }
    }
}
