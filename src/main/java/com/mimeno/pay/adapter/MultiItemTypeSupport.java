/*
 * Lets a list adapter choose a layout and a view type for each row from its position and item.
 */
package com.mimeno.pay.adapter;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int postion, T t);
}
