/*
 * Stand-in written for this project. It replaces the pull-down library's load-more container
 * base (the library is not shipped with the sources). It declares tryToPerformLoadMore(), which
 * com.mimeno.pay.view.PtrListView.doLoadMore looks up by reflection on the superclass of
 * LoadMoreListViewContainer.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Holds the load-more state of the list found in its layout: loading, has more, failed.
 */
public abstract class LoadMoreContainerBase extends FrameLayout implements LoadMoreContainer {

    private AbsListView mAbsListView;
    private AbsListView.OnScrollListener mOnScrollListener;
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private boolean mAutoLoadMore = true;
    private boolean mIsLoading;
    private boolean mHasMore;
    private boolean mLoadError;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list inside this container, looked up once its layout has been inflated. */
    protected abstract AbsListView retrieveAbsListView();

    protected abstract void addFooterView(View view);

    protected abstract void removeFooterView(View view);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAbsListView = retrieveAbsListView();
        if (mAbsListView == null) {
            return;
        }
        mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // After a failure only a tap or an explicit load retries, not every scroll event.
                if (mAutoLoadMore && !mLoadError
                        && isLastRowVisible(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    tryToPerformLoadMore();
                }
            }
        });
        if (mFooterView != null) {
            View footer = mFooterView;
            mFooterView = null;
            setLoadMoreView(footer);
        }
    }

    /** The last data row (not a header or footer) is on screen, and there is one. */
    private boolean isLastRowVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int headers = 0;
        int footers = 0;
        if (mAbsListView instanceof ListView) {
            headers = ((ListView) mAbsListView).getHeaderViewsCount();
            footers = ((ListView) mAbsListView).getFooterViewsCount();
        }
        return totalItemCount - headers - footers > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - footers;
    }

    /** Asks the handler for more, unless a load is running, nothing more is left or no one asks. */
    private void tryToPerformLoadMore() {
        if (mIsLoading || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        mIsLoading = true;
        mLoadError = false;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
        mLoadMoreHandler.onLoadMore(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void setLoadMoreView(View view) {
        if (mAbsListView == null) {
            // Added once the list is known.
            mFooterView = view;
            return;
        }
        if (mFooterView != null && mFooterView != view) {
            removeFooterView(mFooterView);
        }
        mFooterView = view;
        // Removed first so a second call moves it to the end instead of adding it twice.
        removeFooterView(view);
        addFooterView(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToPerformLoadMore();
            }
        });
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mIsLoading = false;
        mLoadError = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mLoadError = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }
}
