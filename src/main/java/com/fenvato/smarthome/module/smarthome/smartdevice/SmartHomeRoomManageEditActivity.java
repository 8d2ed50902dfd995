/*
 * Lets the user create a room, or rename or delete an existing one. The mode comes from the "From"
 * extra ("add_room" or "edit_room"), which onCreate reads before initViews sets up the screen.
 * Save checks the typed name, then either closes at once or calls addRoom or renameRoom; the
 * delete row opens a confirmation dialog that leads to deleteRoom. Each request shows a progress
 * dialog and passes its result through a RoomManager callback to the matching handle method. On
 * success the screen sets RESULT_OK with the "From" extra and an "isChange" flag, then closes.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifyRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.RoomManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.DismissClickListener;
import com.fenvato.smarthome.common.utils.MaxLengthInputFilter;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 智能家居---房间管理---新建或编辑房间
 */
public class SmartHomeRoomManageEditActivity extends BaseActivity {

    private ClearEditText roomNameInput;
    private TextView titleView;
    /*房间内设备数*/
    private TextView deviceCountView;
    private ProgressBar progressBar;
    /**
     * Set only inside the two mode branches of initViews and applied to the title afterwards.
     */
    private int titleResId;
    private String fromSource = "";
    private String roomName = "";
    /**
     * These defaults are replaced in onCreate by the intent extras. getStringExtra returns null
     * for an absent extra, so in add mode roomName can be null, and countRoomDevices then skips
     * counting.
     */
    private String roomId = "";
    private String deviceId = HwSharedPreferences.getString("deviceId");
    /**
     * Filled only in edit mode from the "roomMeta" parcelable extra; deleteRoom sends this object.
     */
    private RoomMeta roomMeta = null;
    /**
     * Devices whose room name equals roomName, filled by countRoomDevices. It is never cleared, so
     * it is counted correctly only because initViews calls countRoomDevices once.
     */
    List<SmartHomeDevice> roomDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_room_manage_edit);

        // The extras must be read before initViews, because initViews branches on fromSource and
        // pre-fills the input with roomName.
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("From");
        roomName = intent.getStringExtra("RoomName");
        roomId = intent.getStringExtra("RoomId");

        initViews();
    }

    private void initViews() {
        View topbar = findViewById(R.id.catmanagertopdefault_includ);
        //顶部操作栏---适配状态栏高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Replaces only the top padding with the status bar height, keeping the other three sides,
        // so the bar content starts below the status bar.
        topbar.setPadding(topbar.getPaddingLeft(), statusBarHeight, topbar.getPaddingRight(),
                topbar.getPaddingBottom());

        ImageView leftButton = topbar.findViewById(R.id.topdefault_leftbutton);
        TextView confirmButton = topbar.findViewById(R.id.topdefault_righttext);
        titleView = topbar.findViewById(R.id.topdefault_centertitle);

        deviceCountView = findViewById(R.id.tv_home_device_num);
        // Counts against the device list SmartDeviceManager holds when the screen opens. It must
        // run after deviceCountView is found, because it writes the total into that view.
        countRoomDevices(SmartDeviceManager.getInstance().getSmartHomeDeviceList());
        RelativeLayout deleteRoomRelativeLayout = findViewById(R.id.btn_delete_room);

        roomNameInput = findViewById(R.id.etwc_room_name);
        // The save handler repeats the same 16-character limit and message, so the length is
        // enforced on save as well as by this filter.
        roomNameInput.setFilters(new InputFilter[]{new MaxLengthInputFilter(16, R.string.room_manage_name_check_length)});

        progressBar = topbar.findViewById(R.id.top_progressBar);

        if ("add_room".equals(fromSource)) {
            //新增房间
            titleResId = R.string.room_manage_add_title;
            deleteRoomRelativeLayout.setVisibility(View.GONE);
        } else if ("edit_room".equals(fromSource)) {
            //编辑房间--重命名房间或删除房间
            roomMeta = getIntent().getParcelableExtra("roomMeta");
            titleResId = R.string.room_manage_edit_title;
            roomNameInput.setText(roomName);
            // Puts the cursor at the end of the pre-filled name so typing continues the existing
            // text.
            roomNameInput.setSelection(roomNameInput.getText().length());

            deleteRoomRelativeLayout.setVisibility(View.VISIBLE);
            deleteRoomRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog.AlertDialogBuilder mAlertDialogBuilder = new CustomDialog.AlertDialogBuilder(SmartHomeRoomManageEditActivity.this, false);

                    mAlertDialogBuilder.setTitle(R.string.notice);
                    mAlertDialogBuilder.setMessage(R.string.room_manage_delete_dialog);
                    mAlertDialogBuilder.setPositiveButton(R.string.cloud_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The request starts only after the user confirms; the dialog is
                            // dismissed first so it does not stay over the progress dialog.
                            deleteRoom(roomId);
                        }
                    });
                    mAlertDialogBuilder.setNegativeButton(R.string.cloud_no, new DismissClickListener());

                    mAlertDialogBuilder.create().show();
                }
            });
        }

        titleView.setText(titleResId);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setText(R.string.save);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: blank, then special characters, then a length over 16.
                // The first failure shows its toast and returns, so the screen stays open for
                // correction.
                if (AppUtils.isNullOrBlank(roomNameInput.getInputText())) {
                    ToastUtils.getInstance().showToast(R.string.room_manage_name_null);
                    return;
                }

                if (RegexUtils.containsSpecialChars(roomNameInput.getInputText())) {
                    ToastUtils.getInstance().showToast(R.string.contains_illegal_characters_tip);
                    return;
                }

                if (roomNameInput.getInputText().length() > 16) {
                    ToastUtils.getInstance().showToast(R.string.room_manage_name_check_length);
                    return;
                }

                if ("add_room".equals(fromSource)) {
                    addRoom(roomNameInput.getInputText());
                } else if ("edit_room".equals(fromSource)) {
                    // An unchanged name skips the network call and returns RESULT_OK with
                    // "isChange" false, so the caller can tell that nothing was modified.
                    if (roomName.equals(roomNameInput.getInputText())) {
                        Intent data = new Intent();
                        data.putExtra("From", fromSource);
                        data.putExtra("isChange", false);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        renameRoom(roomId, roomNameInput.getInputText());
                    }
                }
            }
        });
    }

    /**
     * Adds each device whose getRoomName equals roomName (an exact, case-sensitive match) to
     * roomDevices. The label shows the "total" string, then the count, then the "devices" string.
     * For example, with 5 devices of which 2 are in this room, it shows total + 2 + devices. When
     * roomName is empty or null, or the list is empty, the label is left as the layout defines it.
     */
    private void countRoomDevices(List<SmartHomeDevice> mSmartHomeDeviceLists) {
        Log.e("nail", "mdevice size=" + mSmartHomeDeviceLists.size());
        if (!TextUtils.isEmpty(roomName) && mSmartHomeDeviceLists.size() > 0) {
            for (int i = 0; i < mSmartHomeDeviceLists.size(); i++) {
                if (mSmartHomeDeviceLists.get(i).getRoomName().equals(roomName)) {
                    roomDevices.add(mSmartHomeDeviceLists.get(i));
                }
            }
            deviceCountView.setVisibility(View.VISIBLE);
            deviceCountView.setText(getResources().getString(R.string.total) + roomDevices.size() + getResources().getString(R.string.devices));
        }
    }


    /**
     * Builds a RoomMeta that holds only the name, then sends it. The progress dialog stays up
     * until one of the callbacks dismisses it.
     */
    private void addRoom(String roomName) {
        RoomMeta roomMeta = new RoomMeta();
        roomMeta.setRoomName(roomName);

        showProgressDialog(getString(R.string.room_manage_adding), false);
        RoomManager.getInstance().addRoom(roomMeta,
                new JsonCallback<RoomMeta>() {
                    @Override
                    public void onResponse(RoomMeta object) {
                        handleAddRoomResult(object);
                    }

                    @Override
                    public void onError(AppException exception) {
                        dismissProgressDialog();
                        showErrorMessage(exception.getErrorMessage());
                        LogUtils.error(TAG, "add room error : " + exception.getMessage());
                    }
                });
    }

    /**
     * 删除房间
     *
     * @param roomId 房间ID
     */
    private void deleteRoom(String roomId) {
        showProgressDialog(getString(R.string.room_manage_deleting), false);
        // The request carries the RoomMeta received through the intent in edit mode, not an object
        // built here.
        RoomManager.getInstance().deleteRoom(roomMeta,
                new JsonCallback<DeleteRoomResult>() {
                    @Override
                    public void onResponse(DeleteRoomResult object) {
                        handleDeleteRoomResult(object);
                    }

                    @Override
                    public void onError(AppException exception) {
                        dismissProgressDialog();
                        String errMsg = exception.getErrorMessage();
                        // A message containing "Device Exists in Room" gets its own localized tip.
                        // The blank check comes first, so contains is reached only for a non-blank
                        // message; any other error shows the raw server message.
                        if (!StringUtils2.isBlank(errMsg) && errMsg.contains("Device Exists in Room")) {
                            showErrorTip(R.string.room_manage_device_exists);
                        } else {
                            showErrorMessage(exception.getErrorMessage());
                        }

                        LogUtils.error(TAG, "delete room error : " + exception.getMessage());
                    }
                });
    }

    /**
     * 重命名房间
     *
     * @param roomId   房间ID
     * @param roomName 房间名称
     */
    private void renameRoom(String roomId, String roomName) {
        // The rename sends the room ID from the "RoomId" extra together with the new name.
        RoomMeta roomMeta = new RoomMeta();
        roomMeta.setRoomId(roomId);
        roomMeta.setRoomName(roomName);

        showProgressDialog(getString(R.string.room_manage_renaming), false);
        RoomManager.getInstance().modifyRoom(roomMeta,
                new JsonCallback<ModifyRoomResult>() {
                    @Override
                    public void onResponse(ModifyRoomResult object) {
                        handleModifyRoomResult(object);
                    }

                    @Override
                    public void onError(AppException exception) {
                        dismissProgressDialog();
                        showErrorMessage(exception.getErrorMessage());
                        LogUtils.error(TAG, "modify room error : " + exception.getMessage());
                    }
                });
    }

    /**
     * Success is taken from the response arriving; the returned RoomMeta is not read. The caller
     * receives "isChange" true.
     */
    private void handleAddRoomResult(RoomMeta result) {
        dismissProgressDialog();
        LogUtils.info(TAG, "add room success");

        Intent data = new Intent();
        data.putExtra("From", fromSource);
        data.putExtra("isChange", true);
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    private void handleDeleteRoomResult(DeleteRoomResult result) {
        dismissProgressDialog();
        // isSuccess decides the outcome. False shows a generic failure toast and keeps the screen
        // open; true returns "isChange" true and closes.
        boolean deleteSuccess = result.isSuccess();

        LogUtils.info(TAG, "delete room : " + deleteSuccess);

        if (deleteSuccess) {
            Intent data = new Intent();
            data.putExtra("From", fromSource);
            data.putExtra("isChange", true);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        } else {
            ToastUtils.getInstance().showToast(R.string.error_failed);
        }
    }

    private void handleModifyRoomResult(ModifyRoomResult result) {
        dismissProgressDialog();
        // The flag holds the result of the rename request, and is handled the same way as in
        // handleDeleteRoomResult.
        boolean deleteSuccess = result.isSuccess();

        LogUtils.info(TAG, "modify room : " + deleteSuccess);

        if (deleteSuccess) {
            Intent data = new Intent();
            data.putExtra("From", fromSource);
            data.putExtra("isChange", true);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        } else {
            ToastUtils.getInstance().showToast(R.string.error_failed);
        }
    }

}
