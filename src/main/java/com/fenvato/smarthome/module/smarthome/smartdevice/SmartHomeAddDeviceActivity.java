/*
 * Shows a discovered device passed in the "newDevice" extra and lets the user pick a room, edit
 * the name and, for some devices, enter a password before submitting it to SmartDeviceManager. The
 * room comes back from SmartHomeRoomSelectActivity and is kept as the text and tag of
 * roomNameView. The add button validates the input, builds a DiscoveredDevice and shows a loading
 * dialog. The outcome arrives later as a broadcast handled by DeviceStatusReceiver, which is
 * registered only between onResume and onPause.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.RoomManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.module.smarthome.smartdevice.vo.FindDeviceInfo;
import com.fenvato.smarthome.storage.hw.dao.HwSDKException;

public class SmartHomeAddDeviceActivity extends BaseActivity {
    private final static String TAG = SmartHomeAddDeviceActivity.class.getName();

    private View topBarView;

    private TextView titleView;

    private TextView roomNameView;

    private TextView deviceNameView;

    private TextView brandView;

    private TextView vendorView;

    private ClearEditText deviceNameEdit;

    private ImageView deviceIconView;

    /**
     * Set only in onCreate. It decides whether the password is validated and which add call is
     * made.
     */
    private boolean passwordRequired;

    private ClearEditText passwordEdit;

    /**
     * Becomes true only when the room selector returns a room name. It gates the add button and
     * decides whether the current name is sent back to the selector.
     */
    private boolean roomSelected = false;

    private FindDeviceInfo deviceInfo;

    /**
     * Non-null only while registered, so the null checks keep register and unregister from running
     * twice.
     */
    private DeviceStatusReceiver receiver = null;

    /**
     * One listener serves the back button, the room row, the device-type row and the add button.
     * The device-type row has no case of its own, so its clicks reach default and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topdefault_leftbutton:
                    finish();
                    break;

                case R.id.ll_smarthome_deviceroom:
                    Intent intent = new Intent(SmartHomeAddDeviceActivity.this,
                            SmartHomeRoomSelectActivity.class);
                    // Before a room is picked, roomNameView does not hold a chosen room, so an
                    // empty string is sent instead of its text.
                    intent.putExtra("roomName", roomSelected ? roomNameView.getText()
                            .toString().trim() : "");
                    // The reply is handled in onActivityResult, which checks only the result code,
                    // not this request code.
                    startActivityForResult(intent, 1500);
                    break;

                case R.id.smarthome_adddevice:
                    // Checks run in order: room, non-blank name, special characters, length, then
                    // password. The first failure shows a toast and returns before any add call or
                    // loading dialog.
                    if (!roomSelected) {
                        ToastUtils.getInstance().showToast(R.string.please_select_room);
                        return;
                    }

                    if ("".equals(deviceNameEdit.getInputText().trim())) {
                        ToastUtils.getInstance().showToast(
                                R.string.smart_home_input_devicename);
                        return;
                    }

                    if (RegexUtils.containsSpecialChars(deviceNameEdit.getInputText()
                            .trim())) {
                        ToastUtils.getInstance().showToast(
                                R.string.contains_illegal_characters_tip);
                        return;
                    }

                    // Unlike the checks above, the length is measured on the untrimmed text. For
                    // example, 31 characters plus two trailing spaces gives 33 and is rejected.
                    if (deviceNameEdit
                            .getInputText()
                            .length() > 32) {
                        ToastUtils.getInstance().showToast(
                                R.string.device_name_check_length);
                        return;
                    }

                    if (passwordRequired) {
                        if (StringUtils2.isBlank(passwordEdit.getInputText())) {
                            ToastUtils.getInstance().showToast(
                                    R.string.need_input_password);
                            return;
                        }

                        addDeviceWithPassword();
                    } else {
                        addDevice();
                    }
                    // The dialog is shown after the request is issued. Only the receiver's failure
                    // branch dismisses it; on success the screen navigates away instead.
                    showLoading(getString(R.string.smart_device_adding), false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_add_device);

        topBarView = findViewById(R.id.top_addnewdevice);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        // The status bar height is added as top padding so the bar's contents sit below the status
        // bar.
        topBarView.setPadding(topBarView.getPaddingLeft(), statusBarHeight,
                topBarView.getPaddingRight(), topBarView.getPaddingBottom());
        titleView = (TextView) topBarView.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.smart_home_add_device);
        topBarView.findViewById(R.id.topdefault_leftbutton).setOnClickListener(clickListener);
        topBarView.findViewById(R.id.topdefault_rightbutton).setVisibility(View.GONE);
        deviceIconView = (ImageView) findViewById(R.id.addNewDeviceCamera);
        deviceNameEdit = (ClearEditText) findViewById(R.id.smarthome_devicename);
        deviceNameEdit.setLength(32);
        findViewById(R.id.ll_smarthome_deviceroom).setOnClickListener(clickListener);
        roomNameView = (TextView) findViewById(R.id.smarthome_deviceroom);
        findViewById(R.id.ll_smarthome_devicetype).setOnClickListener(clickListener);
        brandView = (TextView) findViewById(R.id.tv_brand);
        deviceNameView = (TextView) findViewById(R.id.tv_devicename);
        vendorView = (TextView) findViewById(R.id.smarthome_devicevendor);
        findViewById(R.id.smarthome_adddevice).setOnClickListener(clickListener);

        // Every label, the name field and the password decision below read from this object.
        deviceInfo = getIntent().getParcelableExtra("newDevice");

        // The brand and vendor labels both show the display manufacturer.
        brandView.setText(deviceInfo.getDisplayManufacturer());
        deviceNameView.setText(deviceInfo.getDisplayName());
        vendorView.setText(deviceInfo.getDisplayManufacturer());

        deviceNameEdit.setText(deviceInfo.getDisplayName());
        // Moves the cursor to the end of the prefilled name.
        deviceNameEdit.setSelection(deviceNameEdit.getText().length());

        if (deviceInfo.getIcon() != null) {
            // The gray unknown-device image is passed as the fallback here and is also set
            // directly when there is no icon.
            ImageUtils
                    .displayPath(deviceInfo.getIcon(), deviceIconView,
                            R.mipmap.device_unknown_gray);
        } else {
            deviceIconView.setImageResource(R.mipmap.device_unknown_gray);
        }

        /* need input device's password */
        String passwordEntry = deviceInfo.getDevicePasswordEntry();
        passwordEdit = (ClearEditText) findViewById(R.id.smarthome_device_password_text);
        // For this one type and manufacturer pair, matched case-insensitively, the password field
        // stays hidden even if the device asks for a password; only a log line is written.
        if ("WebCamera".equalsIgnoreCase(deviceInfo.getTypeName())
                && "hikvision".equalsIgnoreCase(deviceInfo.getManufacturer())) {
            LogUtils.info(TAG, "-----add hikvision device-----");
        } else if (!StringUtils2.isBlank(passwordEntry) && "true".equals(passwordEntry)) {
            passwordRequired = true;
            findViewById(R.id.smarthome_device_password).setVisibility(View.VISIBLE);
            findViewById(R.id.smarthome_device_password_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because registration follows onResume and onPause, broadcasts sent while this screen is
        // paused, such as while the room selector is open, are not received here.
        registerDeviceReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDeviceReceiver();
    }

    private void registerDeviceReceiver() {
        if (receiver == null) {
            receiver = new DeviceStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.fenvato.device.action");
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterDeviceReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The room id comes from the tag set in onActivityResult, and the name is passed as typed,
     * untrimmed. The password goes in a separate auth object.
     */
    private void addDeviceWithPassword() {
        DiscoveredDevice device = new DiscoveredDevice();
        device.setRoomId((String) roomNameView.getTag());
        device.setSn(deviceInfo.getSn());
        device.setName(deviceNameEdit.getInputText());
        DeviceAuthInfo info = new DeviceAuthInfo();
        info.setPassword(passwordEdit.getInputText());
        SmartDeviceManager.getInstance().addDiscoverDeviceWithAuth(device, info);
    }

    /**
     * Same as addDeviceWithPassword but without auth info. The result is reported only through the
     * broadcast.
     */
    private void addDevice() {
        DiscoveredDevice device = new DiscoveredDevice();
        device.setRoomId((String) roomNameView.getTag());
        device.setSn(deviceInfo.getSn());
        device.setName(deviceNameEdit.getInputText());
        SmartDeviceManager.getInstance().addDiscoverDevice(device);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 is handled. The room id is stored as the view's tag so it stays
        // paired with the displayed name. If no name comes back, roomSelected and the view are
        // left unchanged.
        if (resultCode == 4) {
            Bundle bundle = data.getExtras();
            String familyRoomName = bundle.getString("familyRoomName");
            String familyRoomID = bundle.getString("familyRoomID");
            if (familyRoomName != null) {
                roomSelected = true;
                roomNameView.setText(familyRoomName);
                roomNameView.setTag(familyRoomID);
            }
        }
    }

    /**
     * Reads "state" and "type" from the extras. A missing key gives false or 0, and a type of 0
     * falls to default and is ignored.
     */
    private class DeviceStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                LogUtils.debug(TAG, "device receiver bundle is null.");
                return;
            }

            boolean isSuccess = bundle.getBoolean("state");
            int actionType = bundle.getInt("type");

            switch (actionType) {
                // This type is only logged and changes no state.
                case 258:
                    if (isSuccess) {
                        LogUtils.debug(TAG, "disenable device true");
                    } else {
                        LogUtils.debug(TAG, "disenable device error");
                    }
                    break;

                case 259:
                    // Called first, whether the add succeeded or failed.
                    SmartDeviceManager.getInstance().disableDeviceInclude();
                    if (isSuccess) {
                        // Stores the name the user typed so the "newDevice" result extra carries
                        // it.
                        deviceInfo.setName(deviceNameEdit.getInputText());
                        LogUtils.info(TAG, "add device success");
                        ToastUtils.getInstance().showToast(R.string.add_device_success);
                        // Tells other listeners that the plugin list changed.
                        sendBroadcast(new Intent("android.intent.action.PLUGIN_CHANGE"));
                        // When RoomManager holds a cached activity class, that activity is started
                        // instead of returning a result. This screen is not finished in that
                        // branch.
                        if (RoomManager.getInstance().cachedClass != null) {
                            AppUtils.startActivity(RoomManager.getInstance().cachedClass,
                                    SmartHomeAddDeviceActivity.this);
                        } else {
                            SmartHomeAddDeviceActivity.this.setResult(RESULT_OK,
                                    new Intent().putExtra("newDevice", deviceInfo));
                            finish();
                        }
                    } else {
                        LogUtils.info(TAG, "add device error");
                        dismissLoading();
                        String code = bundle.getString("code");
                        String msg = bundle.getString("msg");
                        // A blank code or message falls back to the generic failure toast.
                        // Otherwise both are wrapped in an ActionException, and the same generic
                        // message is passed to HwSDKException.showToast as its fallback.
                        if (StringUtils2.isBlank(code) || StringUtils2.isBlank(msg)) {
                            ToastUtils.getInstance().showToast(R.string.add_device_failed);
                        } else {
                            ActionException actionException = new ActionException(code, msg);
                            HwSDKException.showToast(actionException,
                                    R.string.add_device_failed, TAG);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
