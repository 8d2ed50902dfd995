/*
 * Binds a list of items to rows of a single layout: getView gets a recycled or new row through
 * AdapterHelper.get and hands it with the item to convert, which the subclass fills. Item ids are
 * the positions, and a null list in either constructor or setData becomes an empty one so getCount
 * never sees null.
 */
package com.fenvato.smarthome.common.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout: a subclass only fills a row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final int layoutId;
    protected List<T> data;

    public BaseListAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        // The given list is kept, not copied, so changes the caller makes to it show after
        // notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Replaces the rows; notifyDataSetChanged shows them.
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert runs on every call, recycled row or not, so it must set every view it uses or
        // the row keeps values from the item it showed before.
        AdapterHelper helper = AdapterHelper.get(context, convertView, parent, layoutId);
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    protected abstract void convert(AdapterHelper helper, T item, int position);
}
