package com.mimeno.pay.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder of one row. It is kept as the row view's tag, so a recycled row of the same layout
 * reuses it and its looked-up child views.
 */
public class BaseAdapterHelper
{
    /**
     * Child views looked up once per row, by id. An id that is not found is stored as null and
     * looked up again on the next use.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final int layoutId;

    private BaseAdapterHelper(Activity activity, ViewGroup parent, int layoutId)
    {
        this.layoutId = layoutId;
        // Not attached here; the list adds the returned row itself.
        this.convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        this.convertView.setTag(this);
    }

    /**
     * Reuses convertView when it was made by this helper for the same layout, otherwise inflates
     * a new row.
     */
    public static BaseAdapterHelper get(Activity activity, View convertView, ViewGroup parent, int layoutId, int position)
    {
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper)
        {
            BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
            // A recycled row of another layout (multi-type lists) is not reused, and a new row is
            // inflated instead.
            if (helper.layoutId == layoutId)
            {
                return helper;
            }
        }
        return new BaseAdapterHelper(activity, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T retrieveView(int viewId)
    {
        View view = views.get(viewId);
        if (view == null)
        {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked, so asking for the wrong view type fails with ClassCastException in the
        // caller.
        return (T) view;
    }

    public BaseAdapterHelper setText(int viewId, String value)
    {
        // Each setter returns this, so calls can be chained.
        TextView view = retrieveView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId)
    {
        ImageView view = retrieveView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** The row view. */
    public View getView()
    {
        return convertView;
    }
}
