/*
 * Shows one row per smart-home device with its name and a connection line. The connection line is
 * the connect type followed by the "connected" string, or the offline string when the type is
 * empty. Every holder this adapter creates is a LocalDeviceHolder, which is why the cast in
 * onBindViewHolder holds.
 */
package com.fenvato.smarthome.module.gatewaylogin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;

import java.util.List;

/**
 * Lists SmartHomeDevice entries. getItemCount reports no items while devices is null; inflater
 * and context must be non-null before any item is created, because createHolder and bindHolder use them.
 */
public class LocalDeviceAdapter extends RecyclerView.Adapter {

    private List<SmartHomeDevice> devices;
    private LayoutInflater inflater;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder ((LocalDeviceHolder)holder, position);
    }

    public LocalDeviceHolder createHolder( ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.item_local_device, parent, false);
        return new LocalDeviceHolder(view);
    }

    public void bindHolder(LocalDeviceHolder holder, int position){
        holder.brandText.setText(devices.get(position).getName());
        String connectType = devices.get(position).getConnectType();
        // TextUtils.isEmpty is true for both null and "", and both show as offline. A type "Wi-Fi"
        // shows "Wi-Fi" followed directly by the device_connect string, with no separator added.
        if(TextUtils.isEmpty(connectType)){
            holder.descText.setText(context.getString(R.string.offline));
        }else {
            holder.descText.setText(connectType + context.getString(R.string.device_connect));
        }
    }


    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public class LocalDeviceHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView brandText;
        private TextView descText;

        public LocalDeviceHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so rebinding a recycled row needs no further
            // findViewById calls.
            icon = (ImageView)itemView.findViewById(R.id.img_local_device);
            brandText = (TextView)itemView.findViewById(R.id.tv_local_device_brand);
            descText = (TextView)itemView.findViewById(R.id.tv_local_device_desc);
        }
    }
}
