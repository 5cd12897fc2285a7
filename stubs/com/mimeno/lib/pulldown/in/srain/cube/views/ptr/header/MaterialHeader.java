/*
 * Stand-in written for this project. It replaces the pull-down library's MaterialHeader (the
 * library is not shipped with the sources): a plain header that draws a ring growing with the
 * pull and a full ring while refreshing, with only the members the project calls.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrFrameLayout;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrUIHandler;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Its height is a 40dp ring plus its vertical padding, whatever its layout params say. Each
 * refresh uses the next colour of the scheme.
 */
public class MaterialHeader extends View implements PtrUIHandler {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mCircleSize;
    private int[] mColors = new int[] {0xff33b5e5};
    private int mColorIndex;
    private float mPercent;
    private PtrFrameLayout mPtrFrameLayout;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        mCircleSize = (int) (40 * density + 0.5f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * density);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
            mColorIndex = 0;
            invalidate();
        }
    }

    /** The frame this header belongs to; its refreshing state decides the full ring. */
    public void setPtrFrameLayout(PtrFrameLayout layout) {
        // Only onDraw reads it in this stub. The library's header also hooks the frame's refresh
        // completion to play a shrink animation before the header closes.
        mPtrFrameLayout = layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                mCircleSize + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean refreshing = mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing();
        float sweep = refreshing ? 300f : Math.min(mPercent, 1f) * 300f;
        if (sweep <= 0) {
            return;
        }
        float stroke = mPaint.getStrokeWidth();
        float left = (getWidth() - mCircleSize) / 2f + stroke;
        float top = getPaddingTop() + stroke;
        mOval.set(left, top, left + mCircleSize - 2 * stroke, top + mCircleSize - 2 * stroke);
        mPaint.setColor(mColors[mColorIndex % mColors.length]);
        canvas.drawArc(mOval, -90f + Math.min(mPercent, 1f) * 90f, sweep, false, mPaint);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mPercent = 0;
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mColorIndex++;
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        mPercent = ptrIndicator.getCurrentPercent();
        invalidate();
    }
}
