/*
 * Base adapter that keeps its own copy of a list and treats a list that was never set as empty.
 */
package com.fenvato.smarthome.common.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 基类BaseListAdapter
 * </pre>
 */
public abstract class BaseListAdapter<T>
        extends BaseAdapter
{
    protected List<T> items;

    @Override
    public int getCount()
    {
        if ( items == null ) {
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int position)
    {
        if ( items != null ) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }


    /**
     * Copies newItems into the adapter's list, so later changes to the caller's list don't show.
     * newItems must not be null, and callers still need to call notifyDataSetChanged.
     */
    public void setItems(List<T> newItems)
    {
        if ( items == null ) {
            items = new ArrayList<>();
            items.addAll(newItems);
        } else {
            items.clear();
            items.addAll(newItems);
        }
    }
}
