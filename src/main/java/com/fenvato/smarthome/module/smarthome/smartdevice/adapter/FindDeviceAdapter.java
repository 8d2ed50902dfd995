/*
 * Binds a list of discovered devices to rows that show an icon, a display name and a brand label,
 * each row with an add button. Tapping add records that row as selected and opens an add screen
 * for the device. A "WebCamera" that needs a password and has a non-blank password entry goes to
 * the add guide, and every other device goes to the add-device screen. The device goes along as a
 * Parcelable extra, and the screen is started for result with request code 2 from the hosting
 * context, which must be a SmartHomeDeviceFindFromGuideActivity or the cast fails.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceGuideActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeAddDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceFindFromGuideActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.vo.FindDeviceInfo;

import java.util.List;

public class FindDeviceAdapter extends BaseAdapter {
    private static final String TAG = "com.fenvato.smarthome.module.smarthome.smartdevice.a.b";
    private Context context;
    private List<FindDeviceInfo> devices;
    /**
     * Holds -1 until an add button is tapped, then the position of the last device whose add flow
     * was started.
     */
    private int selectedPosition = -1;
    private boolean guided = true;
    public FindDeviceAdapter(Context context, List<FindDeviceInfo> devices, boolean guided) {
        this.context = context;
        this.devices = devices;
        this.guided = guided;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FindDeviceInfo getDevice(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return (FindDeviceInfo) devices.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        FindDeviceInfo device = getDevice(position);
        // A recycled row is reused as it is, with no holder, so every view is looked up again, and
        // every field plus the listener is rewritten so nothing from the previous device remains.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.adapter_smart_home_device_find_from_guide, null);
        }
        ImageView devcieImageView = view.findViewById(R.id.devcieImageView);
        // A null icon path shows the grey unknown-device image at once, and a non-null path is
        // loaded with that same image passed as the fallback.
        if (device.getIcon() != null) {
            ImageUtils.displayPath(device.getIcon(), devcieImageView, R.mipmap.device_unknown_gray);
        } else {
            devcieImageView.setImageResource(R.mipmap.device_unknown_gray);
        }
        TextView deviceNameView = view.findViewById(R.id.deviceNameView);
        deviceNameView.setText(device.getDisplayName());
        // Brand text is written only for brands other than "COMMON"; for "COMMON" it is cleared.
        TextView deviceBrandView = view.findViewById(R.id.deviceBrandView);
        if (!"COMMON".equals(device.getBrand())) {
            deviceBrandView.setText(device.getDisplayManufacturer());
        } else {
            deviceBrandView.setText("");
        }
        // A new listener on each bind captures this row's position, so a recycled row never acts
        // on the device it showed before.
        view.findViewById(R.id.addDeviceView).setOnClickListener(new AddClickListener(position));
        return view;
    }

    private class AddClickListener implements View.OnClickListener {
        int position;

        public AddClickListener(int p) {
            position = p;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.addDeviceView) {
                return;
            }
            // If the list has shrunk since the row was bound, the stale position is skipped
            // instead of throwing.
            if (devices.size() > position) {
                selectedPosition = position;
                FindDeviceInfo newDevice = devices.get(position);
                Intent intent;
                if ("WebCamera".equals(newDevice.getTypeName())) {
                    // Cameras that need a password go through the add guide first
                    boolean isNeedPassword = newDevice.isNeedPassword();
                    // Example: needPassword true with a non-blank entry opens the guide, while
                    // needPassword false or a blank entry opens the add screen directly.
                    if (StringUtils2.isBlank(newDevice.getDevicePasswordEntry())
                            || !isNeedPassword) {
                        intent = new Intent(context, SmartHomeAddDeviceActivity.class);
                    } else {
                        intent = new Intent(context, AddDeviceGuideActivity.class);
                        intent.putExtra("IS_GUID", false);
                    }
                } else {
                    intent = new Intent(context, SmartHomeAddDeviceActivity.class);
                }
                // The device travels under key "newDevice", which works because FindDeviceInfo is
                // Parcelable, and the result comes back to the host activity under request code 2.
                intent.putExtra("newDevice", newDevice);
                ((SmartHomeDeviceFindFromGuideActivity) context).startActivityForResult(intent, 2);
            }
        }
    }
}
