/*
 * Shows the user's consumption records as a paged list that supports pull-to-refresh and
 * load-more. The constructor inflates the layout, and initViews then sets up the list, the empty
 * adapter and the refresh handler. A refresh asks for page 1 and replaces the adapter's rows; a
 * load-more asks for page mCurrentIndex and appends. mCurrentIndex is shared by both callbacks,
 * and each response compares it with the server's totalPage to tell the list whether more pages
 * remain. destory drops the list and the adapter so that responses arriving late return early.
 */
package com.mimeno.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.mimeno.R;
import com.mimeno.lib.pulldown.in.srain.cube.views.loadmore.LoadMoreContainer;
import com.mimeno.lib.pulldown.in.srain.cube.views.ptr.PtrFrameLayout;
import com.mimeno.openapi.DYOwnedSDK;
import com.mimeno.openapi.bean.UserPayInfoRecord;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.pay.adapter.GameExpensesRecordAdapter;
import com.mimeno.pay.engine.AppEngine;
import com.mimeno.pay.engine.EViewBase;
import com.mimeno.pay.view.PtrListView;
import com.mimeno.utils.constants.MUICode;

import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordView extends EViewBase {
    private static final String TAG = ConsumeRecordView.class.getSimpleName();

    /**
     * Holds the next page that load-more will request, counting from 1. A non-empty refresh sets
     * it to 2, and each load-more response adds one.
     */
    private int mCurrentIndex = 1;
    /**
     * Number of rows asked for in each request, passed as pageSize.
     */
    private static final int PAGE_SIZE = 10;
    private PtrListView mLvExpensesRecord;
    private GameExpensesRecordAdapter mAdapter;


    public ConsumeRecordView(Context context, int viewId) {
        super(context, viewId);
        inflate(R.layout.mimeno_expenses_record);
    }

    @Override
    protected void initViews() {
        mLvExpensesRecord = (PtrListView) findViewById(R.id.lv_game_expenses_record);
        // Runs after the lookup because initPtrListView dereferences mLvExpensesRecord.
        initData();
    }

    private void initData() {
        initPtrListView();
        setHeaderTitle(getContext().getString(R.string.tv_consume_record));
    }

    private void initPtrListView() {
        mLvExpensesRecord.getListView().setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mLvExpensesRecord.getListView().setSelector(getResources().getDrawable(android.R.color.transparent));
        // The adapter starts empty; rows are only added by the callbacks of sendRequest.
        List<UserPayInfoRecord> items = new ArrayList<UserPayInfoRecord>();
        // Casts the context to Activity, so this view must be built with an Activity context or a
        // ClassCastException is thrown.
        mAdapter = new GameExpensesRecordAdapter((Activity) getContext(), mLvExpensesRecord.getListView(),
                R.layout.mimeno_item_expenses_record, items);
        if (mAdapter != null) {
            mLvExpensesRecord.getListView().setAdapter(mAdapter);
        }
        mLvExpensesRecord.enablePullToRefresh(true);
        mLvExpensesRecord.autoRefreshDelayed();
        mLvExpensesRecord.setXYPtrHandler(new PtrListView.XYPtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, whatever mCurrentIndex holds; passing true
                // makes the callback replace the rows instead of appending.
                sendRequest(1, PAGE_SIZE, true);
            }

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                sendRequest(mCurrentIndex, PAGE_SIZE, false);
            }
        });
    }

    /**
     * true means refresh (replace rows, end the pull header) and false means load-more (append
     * rows, end the footer). Each path ends its own indicator whether the device is offline, the
     * call succeeds or the call fails, so the list is not left in a loading state.
     */
    protected void sendRequest(int page, int pageSize, final boolean isRefreshOrLoadMore) {
        // When offline, the matching indicator is ended and no request is sent.
        if (!isNetworkConnected()) {
            if (isRefreshOrLoadMore) {
                mLvExpensesRecord.refreshComplete(true);
            } else {
                mLvExpensesRecord.loadMoreError();
            }
            return;
        }

        DYOwnedSDK.getUserPayInfoRecord(getContext(), page, pageSize, new IOwnedCommonCallBack<UserPayInfoRecordSC>() {

            @Override
            public void onSuccess(UserPayInfoRecordSC t) {
                // The page was destroyed while the request was out.
                if (mLvExpensesRecord == null) {
                    return;
                }
                if (isRefreshOrLoadMore) {
                    // Clearing first means a refresh replaces the pages loaded earlier instead of
                    // adding to them.
                    mAdapter.clear();
                    mAdapter.addAll(t.Data.dataList);
                    // An empty first page keeps the index at 1 and shows the empty hint. A null
                    // list fails this test and takes the else branch, which sets the index to 2.
                    if (t.Data.dataList != null && t.Data.dataList.size() == 0) {
                        mCurrentIndex = 1;
                        mLvExpensesRecord.setEmptyHit(R.string.mimeno_consume_record_empty_data);
                    } else {
                        mCurrentIndex = 2;
                    }
                    mLvExpensesRecord.refreshComplete();
                    // Example: totalPage 3 gives 2 <= 3, so more pages are allowed. totalPage 1
                    // gives 2 > 1, so paging stops. An empty page with totalPage 0 gives 1 > 0,
                    // which also stops.
                    if (mCurrentIndex > t.Data.totalPage) {
                        mLvExpensesRecord.loadMoreFinish(false, false);
                    } else {
                        mLvExpensesRecord.loadMoreFinish(false, true);
                    }
                } else {
                    mAdapter.addAll(t.Data.dataList);
                    // The index goes up even when the page that came back is empty.
                    mCurrentIndex++;
                    if (t.Data.dataList == null || t.Data.dataList.size() == 0) {
                        // A null or empty page is the only case that passes true as the first
                        // argument; the second argument false ends paging.
                        mLvExpensesRecord.loadMoreFinish(true, false);
                    } else {
                        // Example: after loading page 2 of 3 the index becomes 3, and 3 <= 3 keeps
                        // paging on; after page 3 it becomes 4, and 4 > 3 stops it.
                        if (mCurrentIndex > t.Data.totalPage) {
                            mLvExpensesRecord.loadMoreFinish(false, false);
                        } else {
                            mLvExpensesRecord.loadMoreFinish(false, true);
                        }
                    }
                }
            }

            @Override
            public void onCancel(Throwable t, int errorNo, String strMsg, boolean alert) {
                // The page was destroyed while the request was out.
                if (mLvExpensesRecord == null) {
                    return;
                }
                if (isRefreshOrLoadMore) {
                    mLvExpensesRecord.refreshComplete(true);
                } else {
                    mLvExpensesRecord.loadMoreError();
                }
                // 301: user is not logged in
                if (errorNo == MUICode.NOT_LOGIN) {
                    AppEngine.getInstance().getMainFlipper().clearCachedDrawables();
                    toast(getContext().getString(R.string.user_not_login));
                } else {
                    // Every other error code is passed on to toastError together with its message
                    // and alert flag.
                    toastError(errorNo, strMsg, alert);
                }
            }
        });
    }

    @Override
    public void destory() {
        // These fields are dropped here; a request callback arriving after this call does nothing.
        mLvExpensesRecord = null;
        mAdapter = null;
    }

}
