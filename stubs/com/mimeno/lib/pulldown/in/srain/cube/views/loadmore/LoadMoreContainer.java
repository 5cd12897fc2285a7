/*
 * Stand-in written for this project. It replaces the pull-down library's load-more container
 * interface (the library is not shipped with the sources), with the members the project calls.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

import android.view.View;

/**
 * A list wrapper that asks its LoadMoreHandler for more rows when the list reaches its end.
 */
public interface LoadMoreContainer {

    /** true: reaching the end of the list loads more by itself. */
    void setAutoLoadMore(boolean autoLoadMore);

    /** The footer view added at the end of the list; a tap on it also loads more. */
    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * The load has ended. emptyResult: there is no data to show; hasMore: another load may
     * follow.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    /** The load has failed; only a tap on the footer (or an explicit load) tries again. */
    void loadMoreError(int errorCode, String errorMessage);
}
