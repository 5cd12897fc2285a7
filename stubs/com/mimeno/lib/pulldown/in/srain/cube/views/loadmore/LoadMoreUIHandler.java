/*
 * Stand-in written for this project. It replaces the pull-down library's load-more UI callback
 * (the library is not shipped with the sources); LoadMoreDefaultFooterView implements it.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.loadmore;

/**
 * Told by the container when a load starts, ends or fails, so a footer can show it.
 */
public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
