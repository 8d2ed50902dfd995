/*
 * Shows a list of devices, one row per device with its icon, name and a check icon. It keeps its
 * own list of references to the caller's SmartDeviceChooseVo objects. Tapping the check area flips
 * isChecked on that shared object, redraws the check icon in place and reports onItemCheck.
 * Tapping anywhere else on the row reports onItemClick. setDevices swaps the contents without
 * notifying the RecyclerView, so the caller has to notify the adapter afterwards.
 */
package com.fenvato.smarthome.module.home.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.DrawableUtils;
import com.fenvato.smarthome.module.home.device.vo.SmartDeviceChooseVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceByRoomAdapter extends
                                 RecyclerView.Adapter<DeviceByRoomAdapter.DeviceViewHolder> {
    /**
     * Holds the caller's vo objects themselves, not copies, so a toggle made here is visible
     * wherever else those objects are held.
     */
    private List<SmartDeviceChooseVo> devices = new ArrayList<>();

    private Context context;

    private ItemActionListener<SmartDeviceChooseVo> listener;

    public DeviceByRoomAdapter(Context context, Collection<SmartDeviceChooseVo> newDevices) {
        this.context = context;
        // A null collection leaves the list empty rather than failing.
        if (newDevices != null) {
            devices.addAll(newDevices);
        }
    }

    public void setOnItemClickListener(ItemActionListener<SmartDeviceChooseVo> listener) {
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_device, parent, false);
        DeviceViewHolder holder = new DeviceViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        SmartDeviceChooseVo vo = devices.get(position);
        // The check icon's drawable is a selector built in the holder, so the selected state alone
        // picks the selected or unselected image.
        holder.checkIcon.setSelected(vo.isChecked);
        holder.nameText.setText(vo.smartHomeDevice.getName());
        holder.icon.setImageBitmap(SmartDeviceManager.getDeviceIcon(vo.smartHomeDevice));
        // Both handlers capture position and vo as they were at bind time, so they report the
        // row's position from its last bind.
        holder.checkArea.setOnClickListener(v -> {
            // The model flag is flipped first and the icon is updated straight from it, so the row
            // changes without rebinding and the listener receives the new value.
            vo.isChecked = !vo.isChecked;
            holder.checkIcon.setSelected(vo.isChecked);
            if (listener != null) {
                listener.onItemCheck(holder.itemView, position, vo);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.itemView, position, vo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Unlike the constructor, this method needs a non-null collection, because addAll on null
     * throws NullPointerException.
     */
    public void setDevices(Collection<SmartDeviceChooseVo> newDevices) {
        devices.clear();
        devices.addAll(newDevices);
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView nameText;

        ImageView checkIcon;

        View checkArea;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device_icon);
            nameText = itemView.findViewById(R.id.tv_device_name);
            checkIcon = itemView.findViewById(R.id.iv_select_img);
            // 设置selector
            checkIcon.setImageDrawable(DrawableUtils.createSelector(ResourceUtils.getContext(),
                    R.drawable.ic_unselected, R.drawable.ic_selected));
            checkArea = itemView.findViewById(R.id.fl_select);

        }
    }

    /**
     * Reports row events with the row view, its position and its data item; onItemCheck fires
     * after the flag has already been toggled.
     */
    public interface ItemActionListener<T> {
        void onItemClick(View view, int pos, T data);

        void onItemCheck(View view, int pos, T data);
    }
}
