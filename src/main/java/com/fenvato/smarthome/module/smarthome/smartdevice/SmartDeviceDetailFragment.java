/*
 * Shows a device's name and room and lets the user rename it, pick another room, open its message
 * settings or its full detail page, and delete it. It works against the hosting
 * SmartDeviceActivity: it reads device data from it and writes back the new name, the refresh flag
 * and the screen result. Rename and delete go through SmartDeviceManager callbacks, which update
 * the cached device list and dismiss the loading dialog. The room change starts here with request
 * code 4 and is finished by the activity's onActivityResult. Deletion is refused while any scene
 * condition or action refers to the device's serial number.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RenameDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneConditionAlaram;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.dialog.CustomDialog.AlertDialogBuilder;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;

import java.util.List;

public class SmartDeviceDetailFragment extends BaseFragment {

    @BindView(R.id.device_detail_toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.ll_device_name)
    LinearLayout llDeviceName;
    @BindView(R.id.tv_device_room)
    TextView tvDeviceRoom;
    @BindView(R.id.ll_device_room)
    LinearLayout llDeviceRoom;
    @BindView(R.id.tv_message_type)
    TextView tvMessageType;
    @BindView(R.id.ll_message)
    LinearLayout llMessage;
    @BindView(R.id.ll_device_detail)
    LinearLayout llDeviceDetail;
    @BindView(R.id.smart_home_device_basic_info)
    View deviceInfo;
    /**
     * Set in onCreateView by casting the host, so this fragment works only inside
     * SmartDeviceActivity; any other host throws ClassCastException.
     */
    SmartDeviceActivity activity;
    /**
     * Kept so onDestroy can release the bound views.
     */
    Unbinder unbinder;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the container passed in is not used.
        View view = View.inflate(getActivity(), R.layout.fragment_device_detail, null);
        unbinder = ButterKnife.bind(this, view);
        activity = ((SmartDeviceActivity) getActivity());
        // The name comes from the device object, while the room comes from the activity's roomName
        // field.
        tvDeviceName.setText(activity.getDeviceName());
        tvDeviceRoom.setText(activity.getRoomName());
        setupToolbarListeners();
        return view;
    }

    /**
     * The left icon calls goBack; the right view opens a confirmation dialog whose positive button
     * checks for linked scenes before deleting.
     */
    private void setupToolbarListeners() {
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        toolbar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
                builder.setMessage(R.string.con_del_device);
                builder.setTitle(R.string.logo_alert);
                builder.setNegativeButton(R.string.cloud_no, new DismissClickListener());
                builder.setPositiveButton(R.string.cloud_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A device used by a scene must not be deleted
                        if (hasLinkedScenes()) {
                            ToastUtils.getInstance().showToast(getString(R.string.do_not_delete_device));
                            dialog.dismiss();
                            return;
                        }
                        // The dialog is closed in both branches before anything else happens.
                        dialog.dismiss();
                        deleteDevice();
                    }
                });
                builder.create().show();
            }
        });
    }


    @OnClick({R.id.ll_device_name, R.id.ll_device_room, R.id.ll_message, R.id.ll_device_detail})
    public void onViewClicked(View view) {
        // Dispatches on the id of the row that was clicked; each of the four rows is bound to this
        // method.
        switch (view.getId()) {
            case R.id.ll_device_name:
                final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), true);
                builder.setMessage(R.string.smart_home_input_devicename);
                builder.setTitle(R.string.notice);
                // Pre-filled with the device's current name.
                builder.setInputText(activity.getDeviceName());
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before validation, so rejected input also closes it
                        // and the user must reopen the dialog.
                        dialog.dismiss();
                        String newName = builder.getInputText();
                        // Trim is used only for the emptiness check; the untrimmed text is sent,
                        // so input "  lamp " is renamed with its spaces kept.
                        if (newName.trim().isEmpty()) {
                            ToastUtils.getInstance().showToast(getString(R.string.can_not_empty));
                            return;
                        }
                        if (!RegexUtils.containsSpecialChars(newName)) {
                            // The loading dialog opened here is dismissed inside renameDevice's
                            // callbacks.
                            showLoading(getString(R.string.smart_device_renaming), false);
                            renameDevice(newName);
                        } else {
                            ToastUtils.getInstance().showToast(R.string.smart_home_check_error);
                        }
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.ll_device_room:
                // The room picker gets the current room name and isAssignRoom true; its result
                // goes to the activity's onActivityResult, which acts only on result code 4.
                Intent intent = new Intent(getActivity(), SmartHomeRoomSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("roomName", activity.getRoomName());
                intent.putExtras(bundle);
                intent.putExtra("isAssignRoom", true);
                startActivityForResult(intent, 4);
                break;
            case R.id.ll_message:
                // Passes manufacturer, product name and serial number as separate extras instead
                // of the whole device.
                Intent intentDeviceMsg = new Intent(getActivity(), SmartDeviceMsgNotifyActivity.class);
                intentDeviceMsg.putExtra("manufacturer", activity.getDevice().getManufacturer());
                intentDeviceMsg.putExtra("product_name", activity.getDevice().getProductName());
                intentDeviceMsg.putExtra("device_sn", activity.getDevice().getSn());
                startActivity(intentDeviceMsg);
                break;
            case R.id.ll_device_detail:
                Intent intentDeviceInfo = new Intent(getActivity(), SmartDeviceInfoDetailActivity.class);
                Bundle bundleDeviceInfo = new Bundle();
                // The whole device is parcelled under "device_item", the key
                // SmartDeviceInfoDetailActivity reads.
                bundleDeviceInfo.putParcelable("device_item", activity.getDevice());
                intentDeviceInfo.putExtras(bundleDeviceInfo);
                startActivity(intentDeviceInfo);
                break;
        }
    }

    /**
     * Expects the caller to have shown the loading dialog; each callback path dismisses it.
     */
    protected void renameDevice(final String newName) {
        SmartDeviceManager.getInstance().renameDevice(activity.getDevice(), newName, new JsonCallback<RenameDeviceResult>() {
            @Override
            public void onResponse(RenameDeviceResult renameDeviceResult) {
                handleRenameResult(renameDeviceResult);
            }

            @Override
            public void onError(AppException e) {
                SmartDeviceDetailFragment.this.dismissLoading();
                SmartDeviceDetailFragment.this.showToast(e.getErrorMessage());
            }

            public void handleRenameResult(RenameDeviceResult renameDeviceResult) {
                LogUtils.info(BaseFragment.TAG, "renameDevice invoke result:" + renameDeviceResult.isSuccess());
                if (renameDeviceResult.isSuccess()) {
                    activity.setDeviceName(newName);
                    tvDeviceName.setText(newName);
                    // Writing to the device object matters most, since getDeviceName and
                    // refreshInfoName read the name from there.
                    activity.device.setName(newName);
                    ToastUtils.getInstance().showToast(R.string.rename_success);
                    // The cached list is updated with mode 2, as after a room move, and saved
                    // back.
                    List<SmartHomeDevice> deviceList = SmartDeviceManager.getInstance().readSmartHomeDeviceList();
                    SmartDeviceManager.getInstance().updateDeviceList(deviceList, activity.device, 2);
                    SmartDeviceManager.getInstance().saveSmartHomeDeviceList(deviceList);

                    // The flag makes back from the info page report the change, and the toolbar
                    // title picks up the new name.
                    activity.setRefreshNeeded(true);
                    activity.refreshInfoName();
                } else {
                    ToastUtils.getInstance().showToast(R.string.rename_failed);
                }
                SmartDeviceDetailFragment.this.dismissLoading();
            }
        });
    }

    /**
     * Called by the activity after a successful room move.
     */
    public void showDeviceRoom(String roomName) {
        tvDeviceRoom.setText(roomName);
    }

    /**
     * Scans the cached scene list and returns true on the first alarm condition or action whose
     * device serial number equals this device's; null lists, empty lists, conditions without an
     * alarm and null serials are skipped. For example, a scene with an action for serial "A1"
     * blocks deleting device "A1", while a null scene list returns false.
     */
    private boolean hasLinkedScenes() {
        List<SceneMeta> sceneMetaList = SceneManager.getInstance().getSceneList();
        if (sceneMetaList != null) {
            for (SceneMeta sceneMeta : sceneMetaList) {
                List<SceneCondition> sceneConditions = sceneMeta.getSceneConditionList();
                if (sceneConditions != null && !sceneConditions.isEmpty()) {
                    for (SceneCondition sceneCondition : sceneConditions) {
                        SceneConditionAlaram sceneConditionAlaram = sceneCondition.getConditionAlaram();
                        if (sceneConditionAlaram != null) {
                            String deviceSn = sceneConditionAlaram.getDeviceSn();
                            if (deviceSn != null && deviceSn.equals(activity.getDeviceSn())) {
                                return true;
                            }
                        }
                    }
                }
                List<SceneAction> sceneActions = sceneMeta.getSceneActionList();
                if (sceneActions != null && !sceneActions.isEmpty()) {
                    for (SceneAction sceneAction : sceneActions) {
                        String deviceSn = sceneAction.getDeviceSn();
                        if (deviceSn != null && deviceSn.equals(activity.getDeviceSn())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows a loading dialog and asks SmartDeviceManager to delete the device; on success it
     * removes the cached entry, sets the screen result and finishes the activity.
     */
    private void deleteDevice() {
        LogUtils.info(TAG, "deviceId:" + activity.getSmartDeviceId() + ",deviceSn:" + activity.getDevice().getSn());
        showLoading(getString(R.string.smart_device_deleting), false);
        SmartDeviceManager.getInstance().deleteDevice(activity.getDevice(), new JsonCallback<DeleteDeviceResult>() {
            @Override
            public void onResponse(DeleteDeviceResult deleteDeviceResult) {
                handleDeleteResult(deleteDeviceResult);
            }

            @Override
            public void onError(AppException e) {
                SmartDeviceDetailFragment.this.dismissLoading();
                SmartDeviceDetailFragment.this.showToast(e.getErrorMessage());
            }

            public void handleDeleteResult(DeleteDeviceResult deleteDeviceResult) {
                LogUtils.info(BaseFragment.TAG, "deleteDevice invoke result:" + deleteDeviceResult.isSuccess());
                if (deleteDeviceResult.isSuccess()) {
                    ToastUtils.getInstance().showToast(R.string.delete_device_success);
                    List<SmartHomeDevice> deviceList = SmartDeviceManager.getInstance().readSmartHomeDeviceList();
                    if (null != deviceList) {
                        // Matches by serial number and removes only the first match; breaking
                        // right after remove keeps the for-each loop from going on over the
                        // changed list, which would throw ConcurrentModificationException. The
                        // list is saved only when a match is found.
                        for (SmartHomeDevice device : deviceList) {
                            if (device.getSn().equals(activity.getDevice().getSn())) {
                                deviceList.remove(device);
                                SmartDeviceManager.getInstance().saveSmartHomeDeviceList(deviceList);
                                break;
                            }
                        }
                    }
                    // The result is set here with "refresh" true and "delete" true, because this
                    // path closes the screen without going through the activity's back handling.
                    activity.setRefreshNeeded(true);
                    Intent intent = new Intent();
                    intent.putExtra("refresh", activity.isRefreshNeeded());
                    intent.putExtra("delete", true);
                    SmartDeviceDetailFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                    SmartDeviceDetailFragment.this.getActivity().finish();
                } else {
                    ToastUtils.getInstance().showToast(R.string.delete_device_failed);
                }
                // Still runs after finish(), because finish only schedules the activity's
                // destruction.
                SmartDeviceDetailFragment.this.dismissLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Views are unbound before super; after this, every bound field is null.
        unbinder.unbind();
        super.onDestroy();
    }
}
