/*
 * Shows one smart home device: it reads the device from the launching intent, checks that a
 * product plugin exists, and puts an info fragment in the frame, with a detail fragment created
 * and ready to show. The fragments read and change the state held here (device, room name, device
 * name, refresh flag) through its getters and setters. A room picked in another screen comes back
 * through onActivityResult with result code 4, is applied through SmartDeviceManager, and is
 * written into the cached device list. On back from the info page, the refresh flag is returned so
 * the caller knows whether to reload its list.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MoveDeviceToRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.WeakHandler.Callback2;
import com.fenvato.smarthome.common.activity.CommenFragmentActivity;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.List;

public class SmartDeviceActivity extends BaseActivity implements WeakHandler.Callback2 {

    @BindView(R.id.fl_device_info)
    FrameLayout flDeviceInfo;

    private String deviceId;
    private String deviceSn;
    private String roomName;
    /**
     * Set after a successful move, rename or delete, and returned under "refresh" when the screen
     * closes, so the caller reloads only when something changed.
     */
    private volatile boolean refreshNeeded = false;
    private String deviceName;
    /**
     * The device parcelled under "device_item"; the fragments read it through getDevice() and also
     * update it directly through this package-visible field.
     */
    SmartHomeDevice device = null;
    SmartDeviceDetailFragment detailFragment;
    /**
     * Handler created in onCreate with this activity as its Callback2; setPresenter can replace
     * it.
     */
    private WeakHandler<WeakHandler.Callback2> presenter;
    SmartDeviceInfoFragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ButterKnife.bind(this);
        presenter = new WeakHandler<>(this);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            device = intent.getExtras().getParcelable("device_item");
            // The device id comes from shared preferences under "deviceId", not from the parcelled
            // device.
            deviceId = HwSharedPreferences.getString("deviceId");
            deviceSn = device.getSn();
            roomName = device.getRoomName();
            deviceName = device.getTitle();
        }
        // Runs after the fields are filled, because the plugin lookup needs the device's
        // manufacturer and product name.
        initFragments();
    }

    /**
     * Looks up product metadata by manufacturer and product name; with none, opens
     * NoPluginsFragment in the generic fragment host and closes this screen, otherwise creates
     * both fragments and adds only the info one.
     */
    private void initFragments() {
        ProductMeta productMeta = SmartDeviceManager.getInstance().getProductMeta(device.getManufacturer(), device.getProductName());
        // Without a plugin for this product the device cannot be shown here
        if (null == productMeta) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_no_plugins", true);
            CommenFragmentActivity.start(SmartDeviceActivity.this, NoPluginsFragment.class, bundle);
            // Finish comes before overridePendingTransition so the animation applies to this
            // closing screen; the return skips fragment creation entirely.
            finish();
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            return;
        }
        infoFragment = new SmartDeviceInfoFragment();
        // The detail fragment is created here but not added; showDetailFragment brings it up
        // later.
        detailFragment = new SmartDeviceDetailFragment();
        addFragment(R.id.fl_device_info, infoFragment);
    }

    public void showDetailFragment() {
        showFragment(detailFragment);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Only result code 4 is handled; missing extras or a blank room id leave the device where it
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 4) {
            if (null == data || null == data.getExtras()) {
                return;
            }
            final String familyRoomId = data.getExtras().getString("familyRoomID");
            final String familyRoomName = data.getExtras().getString("familyRoomName");
            if (!StringUtils2.isBlank(familyRoomId)) {
                moveDeviceToRoom(familyRoomId, familyRoomName);
            }
        }
    }


    /**
     * Shows a non-cancellable loading dialog and asks SmartDeviceManager to move the device; the
     * dialog is dismissed on success, failure and error alike.
     */
    private void moveDeviceToRoom(final String familyRoomId, final String familyRoomName) {
        showLoading(getString(R.string.smart_device_moving), false);
        SmartDeviceManager.getInstance().moveDeviceToRoom(device, familyRoomId, new JsonCallback<MoveDeviceToRoomResult>() {
            @Override
            public void onResponse(MoveDeviceToRoomResult moveDeviceResult) {
                handleMoveResult(moveDeviceResult);
            }

            @Override
            public void onError(AppException e) {
                SmartDeviceActivity.this.dismissLoading();
                SmartDeviceActivity.this.showToast(e.getErrorMessage());
            }

            public void handleMoveResult(MoveDeviceToRoomResult moveDeviceResult) {
                if (moveDeviceResult.isSuccess()) {
                    ToastUtils.getInstance().showToast(R.string.move_room_success);
                    // The room name is updated in three places: this field (for getRoomName), the
                    // device object, and the detail fragment's label.
                    roomName = familyRoomName;
                    device.setRoomName(familyRoomName);
                    detailFragment.showDeviceRoom(familyRoomName);

                    // The cached list is read, updated with the changed device using mode 2 (the
                    // same mode rename uses) and saved back, so other screens see the new room
                    // without fetching again.
                    List<SmartHomeDevice> deviceList = SmartDeviceManager.getInstance().readSmartHomeDeviceList();
                    SmartDeviceManager.getInstance().updateDeviceList(deviceList, device, 2);
                    SmartDeviceManager.getInstance().saveSmartHomeDeviceList(deviceList);
                    refreshNeeded = true;
                } else {
                    ToastUtils.getInstance().showToast(R.string.move_room_failed);
                }
                SmartDeviceActivity.this.dismissLoading();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the info page returns whether the caller has to refresh its list
        if (infoFragment.isVisible() && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("refresh", refreshNeeded);
            SmartDeviceActivity.this.setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        // Other keys, and back while the detail fragment is showing, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPresenter(WeakHandler<Callback2> presenter) {
        this.presenter = presenter;
    }

    public String getSmartDeviceId() {
        return deviceId;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * Returns the device object's name, not the deviceName field; rename updates both, and this is
     * the value the dialogs and toolbar use.
     */
    public String getDeviceName() {
        return device.getName();
    }

    public WeakHandler<Callback2> getPresenter() {
        return presenter;
    }

    public SmartHomeDevice getDevice() {
        return device;
    }

    /**
     * Pushes the device's current name into the info fragment's toolbar; the detail fragment calls
     * this after a successful rename.
     */
    public void refreshInfoName() {
        infoFragment.setToolbarTitle(getDeviceName());
    }
}
