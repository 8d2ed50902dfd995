/*
 * Keeps one helper per inflated row: the constructor inflates the layout and stores the helper as
 * the row's tag, and get returns that tag when the list hands back a recycled row. getView by id
 * looks a child up once and caches it, so setText and setChecked on later binds of the same row
 * skip findViewById.
 */
package com.fenvato.smarthome.common.views.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * View holder of one BaseListAdapter row: finds the row's views once and fills them by id.
 */
public class AdapterHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private AdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get relies on this tag, so only rows created by this constructor may come back as
        // convertView.
        convertView.setTag(this);
    }

    /**
     * The helper kept on a recycled row, or a new one with a freshly inflated row.
     */
    static AdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new AdapterHelper(context, parent, layoutId);
        }
        return (AdapterHelper) convertView.getTag();
    }

    View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, so the lookup repeats next time and the caller gets null
            // back.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public AdapterHelper setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // Views that are not Checkable show the state through their selected flag instead.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            view.setSelected(checked);
        }
        return this;
    }
}
