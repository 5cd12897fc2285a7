/*
 * Stand-in written for this project. It replaces the pull-down library's position indicator
 * (the library is not shipped with the sources); only what PtrFrameLayout and MaterialHeader
 * here use is written.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr.indicator;

/**
 * How far the header has been pulled down, in pixels, and how far it must go to refresh.
 */
public class PtrIndicator {

    private int mCurrentPos;
    private int mLastPos;
    private int mHeaderHeight;
    private int mPressedPos;
    private boolean mIsUnderTouch;
    private float mLastMoveY;
    private float mOffsetY;
    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;

    public void setResistance(float resistance) {
        // A resistance of zero or less becomes 1 in this stub; the library's indicator keeps the
        // value as given.
        mResistance = resistance <= 0 ? 1f : resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public float getRatioOfHeaderHeightToRefresh() {
        return mRatioOfHeaderHeightToRefresh;
    }

    public void onPressDown(float y) {
        mIsUnderTouch = true;
        mPressedPos = mCurrentPos;
        mLastMoveY = y;
        mOffsetY = 0;
    }

    /** The finger's move since the last event, divided by the resistance. */
    public void onMove(float y) {
        mOffsetY = (y - mLastMoveY) / mResistance;
        mLastMoveY = y;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public boolean hasMovedAfterPressedDown() {
        return mCurrentPos != mPressedPos;
    }

    public void setCurrentPos(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public int getOffsetToRefresh() {
        return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    /** 0 when the header is hidden, 1 when it is fully shown, more when pulled further. */
    public float getCurrentPercent() {
        return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public boolean hasLeftStartPosition() {
        return mCurrentPos > 0;
    }

    public boolean hasJustLeftStartPosition() {
        return mLastPos == 0 && mCurrentPos > 0;
    }

    public boolean hasJustBackToStartPosition() {
        return mLastPos != 0 && mCurrentPos == 0;
    }
}
