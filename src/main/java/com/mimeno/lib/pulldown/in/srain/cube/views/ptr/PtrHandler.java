/*
 * Callback contract for a pull-to-refresh frame, which asks whether a pull may start and announces
 * refresh start.
 */
package com.mimeno.lib.pulldown.in.srain.cube.views.ptr;

import android.view.View;

/**
 * 下拉刷新事件回调  对于实现者 需要自行判断viewview是否可以下拉来刷新页面
 */
public interface PtrHandler {

    /**
     * 开始刷新
     *
     * @param frame
     */
    void onRefreshBegin(final PtrFrameLayout frame);


    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

}
