/*
 * Feeds a list view of selectable options in which each row shows the title of either a
 * manufacturer or a product entry, chosen by the type string given at construction. A row view is
 * inflated once and then reused, with its ViewHolder kept in the view tag, so later calls to
 * getView only rebind the name text. getCount and getItem read the list directly, by the reference
 * held.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.fenvato.smarthome.R;

import java.util.List;

public class DeviceOptionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose element class must match type: ManufacturerMeta for "manufacturer" and
     * ProductMeta for "product", or else the cast in getView throws ClassCastException.
     */
    private List items;
    private int selectedPosition = 0;
    /**
     * Any value other than the two known strings binds no text, so a row keeps its inflated text
     * or whatever a recycled row showed last.
     */
    private String type;


    public DeviceOptionAdapter(Context context, List items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout parameters in the layout file are not
            // applied by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_add_device_options_list, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_current);
            // The holder is kept on the view so that reused rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ("manufacturer".equals(type)) {
            ManufacturerMeta meta = (ManufacturerMeta) items.get(position);
            // A GALAXYWIND title, matched without regard to case, is shown through a string
            // resource instead of the raw title.
            if ("GALAXYWIND".equalsIgnoreCase(meta.getTitle())) {
                holder.nameView.setText(R.string.galaxy);
            } else {
                holder.nameView.setText(meta.getTitle());
            }
        } else if ("product".equals(type)) {
            holder.nameView.setText(((ProductMeta) items.get(position)).getTitle());
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView nameView;
        public ImageView checkIcon;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
