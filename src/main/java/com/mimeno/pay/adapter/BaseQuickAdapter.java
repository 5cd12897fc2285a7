package com.mimeno.pay.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: each row comes from getAdapterHelper and is filled by
 * convert. The adapter keeps its own copy of the given items.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter
{
    protected final Activity activity;
    protected final List<T> data;
    /**
     * Stays 0 when the multi-type constructor is used.
     */
    protected int layoutResId;
    protected MultiItemTypeSupport<T> mMultiItemSupport;

    public BaseQuickAdapter(Activity activity, AbsListView absListView, int layoutResId)
    {
        this(activity, absListView, layoutResId, null);
    }

    public BaseQuickAdapter(Activity activity, AbsListView absListView, int layoutResId, List<T> data)
    {
        this.activity = activity;
        this.layoutResId = layoutResId;
        // A copy, so the caller's list can change without the adapter seeing it before a notify.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    /**
     * Multi-type: each row's layout and view type come from multiItemSupport.
     */
    public BaseQuickAdapter(Activity activity, AbsListView absListView, ArrayList<T> data, MultiItemTypeSupport<T> multiItemSupport)
    {
        this.activity = activity;
        this.mMultiItemSupport = multiItemSupport;
        this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public Activity getActivity()
    {
        return activity;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public T getItem(int position)
    {
        // Past the end this returns null instead of throwing, so convert may get a null item.
        return position >= data.size() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they are not stable when items are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // ListView requires every getItemViewType result to lie in [0, this count).
        return mMultiItemSupport != null ? mMultiItemSupport.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Unlike getItem, this indexes data directly and throws past the end.
        return mMultiItemSupport != null ? mMultiItemSupport.getItemViewType(position, data.get(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        H helper = getAdapterHelper(position, convertView, parent);
        // The holder must exist before convert fills it.
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    public void clear()
    {
        data.clear();
        // Notifies after each change so the list redraws.
        notifyDataSetChanged();
    }

    /** Appends the items; a null list adds nothing. */
    public void addAll(List<T> elem)
    {
        if (elem == null)
        {
            return;
        }
        data.addAll(elem);
        notifyDataSetChanged();
    }

    /** Fills the row of the item at position. */
    protected abstract void convert(H helper, T item, int position);

    /** The row holder for position, reusing convertView when it fits. */
    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);
}
