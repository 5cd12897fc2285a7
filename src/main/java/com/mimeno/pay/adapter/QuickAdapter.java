/*
 * Ties BaseQuickAdapter to BaseAdapterHelper so that subclasses only implement convert. The
 * constructors choose between one fixed layout and a per-row layout picked by a
 * MultiItemTypeSupport, and getAdapterHelper applies that choice for each row.
 */
package com.mimeno.pay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper>
{
    public QuickAdapter(Activity mActivity, AbsListView mAbsListView, int layoutResId)
    {
        super(mActivity, mAbsListView, layoutResId);
    }

    public QuickAdapter(Activity mActivity, AbsListView mAbsListView, int layoutResId, List<T> data)
    {
        super(mActivity, mAbsListView, layoutResId, data);
    }

    public QuickAdapter(Activity mActivity, AbsListView mAbsListView, ArrayList<T> mDatas,MultiItemTypeSupport<T> mMultiItemSupport)
    {
        super( mActivity, mAbsListView, mDatas, mMultiItemSupport);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView,
                                                 ViewGroup parent)
    {
        // With multi-item support, the layout comes from getLayoutId for the row's item, so data
        // must hold an entry at position. Without it, every row uses layoutResId. The position is
        // passed to the helper in both cases.
        return mMultiItemSupport != null ? BaseAdapterHelper.get(activity, convertView, parent, mMultiItemSupport.getLayoutId(position, data.get(position)), position) : BaseAdapterHelper.get(activity, convertView, parent, layoutResId, position);
    }


}
