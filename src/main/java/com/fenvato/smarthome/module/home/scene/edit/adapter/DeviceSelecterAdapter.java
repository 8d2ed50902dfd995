/*
 * Feeds a device picker list that mixes room headers and device rows. An entry with a room name
 * renders as a non-clickable banner, and every other entry renders as a device row with an icon, a
 * name and a checkbox. The icon is found by looking up the entry's serial number in
 * SmartDeviceManager. One entry may be given as the current selection. That row is always drawn at
 * full opacity, while other rows are dimmed when isCash is true.
 */
package com.fenvato.smarthome.module.home.scene.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.scene.vo.DeviceSelecter;

import java.util.List;

/**
 * @Desc：选择设备界面的列表Adapter
 */
public class DeviceSelecterAdapter extends BaseAdapter {
    private List<DeviceSelecter> deviceSelecters;
    private Context context;
    /**
     * May be null. Rows are matched to it by serial number, so a non-null value needs a non-null
     * serial.
     */
    private DeviceSelecter selectedDevice;

    public DeviceSelecterAdapter(Context context, List<DeviceSelecter> deviceSelecters, DeviceSelecter selectedDevice) {
        this.deviceSelecters = deviceSelecters;
        this.context = context;
        this.selectedDevice = selectedDevice;
    }

    /**
     * Takes effect on the next redraw of the list.
     */
    public void setSelectedDevice(DeviceSelecter selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public DeviceSelecter getDeviceSelecter(int position){
        return deviceSelecters.get(position);
    }

    @Override
    public int getCount() {
        return deviceSelecters.size();
    }

    @Override
    public Object getItem(int position) {
        return getDeviceSelecter(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids only stay tied to an entry while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceSelecter deviceSelecter = deviceSelecters.get(position);
        View view = null;
        // A null room name marks a device row; any non-null name, even an empty one, makes this
        // entry a section header.
        if(deviceSelecter.getRoomName() == null){
            DeviceViewHolder viewHolder = new DeviceViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_select_start_condition_simple, null);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.select_scene_action);
            viewHolder.titleView = (TextView) view.findViewById(R.id.select_scene_action_text);
            viewHolder.descriptionView = (TextView) view.findViewById(R.id.select_scene_action_text_description);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.left_check_box);
            view.setTag(viewHolder);
            viewHolder.titleView.setText(deviceSelecter.getDeviceName());
            // The icon comes from the manager's device record for this serial, not from the row's
            // own data.
            SmartHomeDevice smartHomeDevice = SmartDeviceManager.getInstance().getDeviceBySn(deviceSelecter.getDeviceSn());
            viewHolder.iconView.setImageBitmap(SmartDeviceManager.getDeviceIcon(smartHomeDevice));
            // The checked state always comes from the entry; only the opacity depends on the
            // selection. Example: the selected device's row gets alpha 1, any other row with
            // isCash true gets 0.6, and the rest get 1.
            if(selectedDevice != null && selectedDevice.getDeviceSn().equals(deviceSelecter.getDeviceSn())){
                viewHolder.checkBox.setAlpha(1f);
                viewHolder.checkBox.setChecked(deviceSelecter.isIsSelected());
            }else{
                viewHolder.checkBox.setChecked(deviceSelecter.isIsSelected());
                viewHolder.checkBox.setAlpha(deviceSelecter.isCash() ? 0.6f :1f);
            }
        }else{
            // Header rows use a separate layout that holds only a banner text, colored black50.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_select_execute_condition_groupname, null);
            TextView itemBannerView = (TextView) view.findViewById(R.id.item_banner);
            itemBannerView.setTextColor(context.getResources().getColor(R.color.black50));
            itemBannerView.setText(deviceSelecter.getRoomName());
            view.setClickable(false);
        }
        return view;
    }

    public static final class DeviceViewHolder {

        /* 图标*/
        public ImageView iconView;

        /* 标题*/
        public TextView titleView;

        /* 描述*/
        public TextView descriptionView;

        /*选择框*/
        public CheckBox checkBox;

    }
}
