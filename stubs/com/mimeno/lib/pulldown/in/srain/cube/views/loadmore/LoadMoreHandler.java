/*
 * Stand-in written for this project. It replaces the pull-down library's load-more callback
 * (the library is not shipped with the sources).
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

/**
 * Asked for the next page. It answers later with loadMoreFinish or loadMoreError on the container.
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
