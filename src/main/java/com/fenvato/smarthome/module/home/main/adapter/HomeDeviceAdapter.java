/*
 * Feeds a RecyclerView with smart home device tiles, each sized from half the usable screen width.
 * Item view types come from the device count alone. With no devices it shows a banner image (8)
 * and an add tile (9); otherwise each device gets a tile (10), and an odd count is padded with one
 * blank cell (11) so the item count is even. onCreateViewHolder builds each type, and
 * onBindViewHolder fills device tiles and attaches click handlers that report to a single
 * DeviceItemClickListener.
 */
package com.fenvato.smarthome.module.home.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDeviceAdapter extends RecyclerView.Adapter {
    /**
     * The constructor and setDevices copy into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    List<SmartHomeDevice> devices = new ArrayList<>();
    DeviceItemClickListener listener;
    LayoutInflater inflater;

    public HomeDeviceAdapter(List<SmartHomeDevice> list) {
        if (list != null) {
            devices.addAll(list);
        }
    }

    public void setOnItemClickListener(DeviceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later inflation.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        //根据广告高度的比例计算广告高度
        int screenWidth = (ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize2(R.dimen.activity_horizontal_margin) * 2) / 2;
        // Despite its name, screenWidth is half the width left after both side margins. Example: a
        // 1080 px screen with 32 px margins gives (1080 - 64) / 2 = 508, so the height is 508 * 77
        // / 165 = 237 and the add-tile width is 504.
        int viewHeight = screenWidth * 77 / 165;
        int viewWidth = screenWidth - 4;

        // The banner is an ImageView built in code, spanning the parent width at the shared
        // height. It reuses BlankViewHolder, and binding tells it apart from the padding cell by
        // its ImageView class.
        if (viewType == 8) {
            ImageView view = new ImageView(parent.getContext());
            int padding = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_7);
            view.setPadding(padding, padding, padding, padding);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, viewHeight);
            view.setLayoutParams(lp);
            view.setImageResource(R.drawable.advance_home);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return new BlankViewHolder(view);
        } else if (viewType == 9) {
            // The inflated layout's params are overwritten with both the computed width and
            // height.
            View view = inflater.inflate(R.layout.item_home_add, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = viewWidth;
            lp.height = viewHeight;
            view.setLayoutParams(lp);
            return new AddViewHolder(view);
        } else if (viewType == 11) {
            // This is the padding cell for an odd device count: an empty View with no content and
            // no click handler.
            View view = new View(parent.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, viewHeight);
            view.setLayoutParams(lp);
            return new BlankViewHolder(view);
        }

        // The remaining type (10) is a device tile; only its height is forced, and its width comes
        // from the layout.
        View view = inflater.inflate(R.layout.item_home_device, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = viewHeight;
        view.setLayoutParams(lp);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the banner is a BlankViewHolder wrapping an ImageView, so the padding cell gets no
        // listener. The banner reports a null device and the position captured at bind time.
        if (holder instanceof BlankViewHolder && (holder.itemView instanceof ImageView)) {
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position, null);
                }
            });
        }
        // The add tile also reports a null device; with no devices it sits at position 1, with the
        // banner at 0.
        if (getItemViewType(position) == 9) {
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position, null);
                }
            });
        }
        if (holder instanceof DeviceViewHolder) {
            // Device tiles occupy positions 0 to size - 1 and the padding cell sits at size, so
            // position indexes devices directly.
            SmartHomeDevice device = devices.get(position);
            // A null entry is skipped without binding text, icon or listener.
            if (device == null) {
                return;
            }
            DeviceViewHolder vh = (DeviceViewHolder) holder;
            vh.name.setText(device.getName());
            vh.room.setText(device.getRoomName());
            // SmartDeviceManager derives both the status text and the icon bitmap from the device.
            vh.online.setText(SmartDeviceManager.getDeviceStatusText(device));
            vh.icon.setImageBitmap(SmartDeviceManager.getDeviceIcon(device));

            // The listener is replaced on every bind, so a recycled holder reports the device it
            // currently shows.
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position, device);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 2 items (banner plus add tile), an even count is used as is, and an
        // odd count adds one padding cell, so 3 devices give 4 items.
        if (devices.isEmpty()) {
            return 2;
        } else if (devices.size() % 2 == 0) {
            return devices.size();
        }
        return devices.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // When empty, getItemCount returns 2, so positions 0 and 1 are the only ones that occur.
        if (devices.isEmpty()) {
            if (position == 0) {
                return 8;
            } else if (position == 1) {
                return 9;
            }
        }
        // For an odd count the last position, equal to devices.size(), is the padding cell; with 3
        // devices, position 3 returns 11.
        if (!(devices.size() % 2 == 0)) {
            if (position == getItemCount() - 1) {
                return 11;
            }
        }

        return 10;
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so the caller has to trigger the
     * refresh.
     */
    public void setDevices(List<SmartHomeDevice> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
    }

    /**
     * Holder with no bound child views, used for both the banner and the padding cell.
     */
    static class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View view) {
            super(view);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View view) {
            super(view);
        }
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView room;
        public final TextView online;

        public DeviceViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_device);
            name = view.findViewById(R.id.tv_device_name);
            room = view.findViewById(R.id.tv_device_room);
            online = view.findViewById(R.id.tv_device_online);

        }
    }

    /**
     * device is null for the banner and the add tile, and position is the adapter position at bind
     * time.
     */
    public interface DeviceItemClickListener {
        void onItemClick(View view, int position, SmartHomeDevice device);
    }
}
