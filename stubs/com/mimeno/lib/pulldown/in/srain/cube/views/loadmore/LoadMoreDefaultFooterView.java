/*
 * Stand-in written for this project. It replaces the pull-down library's default load-more
 * footer (the library is not shipped with the sources).
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One line of text under the list: loading, no more, or the error. Hidden while more can be
 * loaded; takes no height while hidden.
 */
public class LoadMoreDefaultFooterView extends TextView implements LoadMoreUIHandler {

    public LoadMoreDefaultFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == GONE) {
            // A list lays out a gone footer too; give it no height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText("加载中...");
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        // An empty list is not shown at all (the list shows its empty view), so only hasMore counts.
        if (hasMore) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText("没有更多了");
        }
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        setText(errorMessage == null || errorMessage.length() == 0 ? "加载失败，点击重试" : errorMessage);
    }
}
