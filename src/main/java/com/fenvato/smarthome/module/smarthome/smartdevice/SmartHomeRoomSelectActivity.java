/*
 * Shows the family's rooms as a single-choice list and returns the chosen room's name and ID to
 * the caller. initViews reads an optional "roomName" extra for preselection and builds a
 * SimpleAdapter over roomItems, a list of maps keyed "familyRoomName", "familyRoomID" and
 * "roomRadioImg". loadRooms then fills the list from RoomManager's cached rooms, or queries the
 * network when nothing is cached. Tapping a row moves the selected icon through selectRoom and
 * records selectedIndex. The top-bar add button asks for a name and appends the created room, and
 * the confirm button returns result code 4 with the selection.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.RoomManager;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.RegexUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 智能家居---房间管理---房间列表选择房间
 */
public class SmartHomeRoomSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = SmartHomeRoomSelectActivity.class.getName();
    /**
     * Replaced by the query result in handleRooms or refilled from the cache in loadRooms. Rooms
     * added on this screen go only into roomItems, not here.
     */
    List<RoomMeta> rooms;
    private TextView titleView;
    private View topBarView;
    private ImageView leftButton;
    private ImageView rightButton;
    private IDeviceService deviceService;
    private ProgressBar progressBar;
    /*房间布局*/
    private ListView roomListView;
    /*房间数据*/
    private List<Map<String, Object>> roomItems;
    /*房间适配器*/
    private SimpleAdapter roomAdapter;
    private String deviceId;
    /**
     * Stays null unless the "roomName" extra is present; showRooms preselects the row whose name
     * equals it.
     */
    private String initialRoomName = null;
    /**
     * A value of -1 means no row is selected. Otherwise it is a position in roomItems, which is
     * also the adapter position because the adapter wraps that same list.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_home_room_select);
        initViews();
    }

    private void initViews() {
        deviceId = HwSharedPreferences.getString("deviceId");
        deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        rooms = new ArrayList<RoomMeta>();

        /*顶部操作栏*/
        topBarView = findViewById(R.id.selectroom_topdefault_include);

        //顶部操作栏---适配状态栏高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBarView.setPadding(topBarView.getPaddingLeft(), statusBarHeight, topBarView.getPaddingRight(),
                topBarView.getPaddingBottom());

        titleView = topBarView.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.smart_home_device_select);

        progressBar = topBarView.findViewById(R.id.top_progressBar);

        /*左返回按钮*/
        leftButton = topBarView.findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*右添加按钮*/
        rightButton = topBarView.findViewById(R.id.topdefault_rightbutton);
        rightButton.setImageResource(R.drawable.top_icon_rightbutton_add);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is built with a title, a hint, a 16-character limit and its message.
                // The click handler below checks the typed text before anything is created.
                DialogUtils.buildDialogWithSubtitle(SmartHomeRoomSelectActivity.this, R.string.input_room_name_title
                        , R.string.smart_home_input_room_name, 16, R.string.room_manage_name_check_length, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CustomDialog mCustomDialog = (CustomDialog) dialog;
                                String roomName = mCustomDialog.getInputText();

                                // A failed check shows a toast and returns before dismiss, so the
                                // dialog stays open and the typed text can be corrected.
                                if (roomName.trim().isEmpty()) {
                                    ToastUtils.getInstance().showToast(R.string.room_name_not_null);
                                    return;
                                }

                                if (RegexUtils.containsSpecialChars(roomName)) {
                                    ToastUtils.getInstance().showToast(R.string.contains_illegal_characters_tip);
                                    return;
                                }

                                dialog.dismiss();
                                addRoom(roomName);
                            }
                        }).show();
            }
        });

        ConfirmClickListener confrimListener = new ConfirmClickListener();
        /*确定按钮*/
        findViewById(R.id.confirmRoom).setOnClickListener(confrimListener);

        Intent intent = getIntent();
        // 判断是否存在房间名称，如果存在则默认勾选该房间
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("roomName")) {
                initialRoomName = intent.getExtras().getString("roomName");
            }
        }

        /*房间布局*/
        roomListView = findViewById(R.id.room_list_view);
        // The visible checkmark does not come from the list's own checked state; selectRoom swaps
        // the "roomRadioImg" value instead.
        roomListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        roomListView.setOnItemClickListener(this);
        /*房间数据*/
        roomItems = new ArrayList<Map<String, Object>>();
        /*房间适配器*/
        roomAdapter = new SimpleAdapter(this,
                roomItems, R.layout.adapter_smart_home_room_select,
                new String[]{"familyRoomName", "roomRadioImg"}, new int[]{R.id.roomNameClass, R.id.roomRadioImg});
        // The adapter binds each map's "familyRoomName" to roomNameClass and its "roomRadioImg" to
        // roomRadioImg. Changing a map value and calling notifyDataSetChanged therefore redraws
        // that row.
        roomListView.setAdapter(roomAdapter);

        //初始化房间列表数据
        loadRooms();
    }

    /**
     * 初始化房间列表数据
     */
    private void loadRooms() {
        // A null or empty cache triggers a network query with a progress dialog. Otherwise the
        // cached rooms are copied into rooms and shown without a request.
        List<RoomMeta> cachedRooms = RoomManager.getInstance().getRooms();

        if (null == cachedRooms || cachedRooms.isEmpty()) {
            queryRooms();
        } else {
            rooms.clear();
            rooms.addAll(cachedRooms);
            showRooms(cachedRooms);
        }
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirmRoom:
                    // With no rows there is nothing to choose, so the screen closes without
                    // setting a result.
                    if (roomItems.isEmpty()) {
                        finish();
                    } else {
                        // The incoming intent is reused as the result, so its original extras,
                        // such as "roomName", go back together with familyRoomName and
                        // familyRoomID.
                        Intent roomIntent = getIntent();
                        if (selectedIndex != -1) {
                            Bundle roomBundle = new Bundle();
                            // The cast holds because every row map is created as a HashMap, in
                            // showRooms or in handleAddRoomResult.
                            HashMap<String, Object> item = (HashMap<String, Object>) roomAdapter.getItem(selectedIndex);
                            roomBundle.putString("familyRoomName", (String) item.get("familyRoomName"));
                            roomBundle.putString("familyRoomID", (String) item.get("familyRoomID"));
                            roomIntent.putExtras(roomBundle);
                            setResult(4, roomIntent);
                            finish();
                        } else {
                            // With no row chosen but an initial room name given, the screen closes
                            // without a result. With neither, it asks the user to pick a room.
                            if (!StringUtils2.isBlank(initialRoomName)) {
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(R.string.please_select_room);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Resets every row to the unselected icon, then marks the chosen row and records it. For
     * example, if row 1 is marked and row 2 is tapped, row 1 is reset, row 2 is marked, and
     * selectedIndex becomes 2. A single notifyDataSetChanged at the end redraws the list.
     */
    private void selectRoom(int pos) {
        for (Map<String, Object> item : roomItems) {
            item.put("roomRadioImg", R.mipmap.single_unselect);
        }
        HashMap<String, Object> item = (HashMap<String, Object>) roomAdapter.getItem(pos);
        item.put("roomRadioImg", R.drawable.ic_selected);
        selectedIndex = pos;
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectRoom(position);
    }

    /**
     * 展示房间列表
     */
    private void showRooms(List<RoomMeta> gotRooms) {
        // Only the rows are cleared; selectedIndex keeps its value and is overwritten below only
        // when a row name matches.
        roomItems.clear();

        if (gotRooms != null && !gotRooms.isEmpty()) {
            RoomMeta family;
            int totalNumber = gotRooms.size();
            for (int i = 0; i < totalNumber; i++) {
                family = gotRooms.get(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                // 1、房间名称
                item.put("familyRoomName", family.getRoomName());
                // 2、房间ID
                item.put("familyRoomID", family.getRoomId());
                // 3、选中标记
                item.put("roomRadioImg", R.mipmap.single_unselect);
                roomItems.add(item);
                // 判断是否需要默认勾选,如果名称相同，则进行默认勾选
                if (family.getRoomName().equals(initialRoomName)) {
                    selectedIndex = i;
                }
            }
        } else {
            LogUtils.info(TAG, "no room");
        }
        // selectRoom already calls notifyDataSetChanged, so only the other branch has to refresh
        // the list itself.
        if (selectedIndex != -1) {
            selectRoom(selectedIndex);
        } else {
            roomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询房间列表
     */
    private void queryRooms() {
        showProgressDialog(getString(R.string.dialog_loading), false);
        RoomManager.getInstance().queryRoomList(
                new JsonCallback<List<RoomMeta>>() {
                    @Override
                    public void onResponse(List<RoomMeta> object) {
                        handleRooms(object);
                    }

                    @Override
                    public void onError(AppException exception) {
                        // On failure the list stays empty, and confirm then just closes the
                        // screen.
                        dismissProgressDialog();
                        LogUtils.error(TAG, "query room error : " + exception.getMessage());
                    }
                });
    }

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
                    }
                });
    }

    /**
     * Appends the new room as an unselected last row. Neither rooms nor selectedIndex changes, so
     * an earlier selection stays in place.
     */
    private void handleAddRoomResult(RoomMeta addRoom) {
        dismissProgressDialog();
        String familyRoomID = addRoom.getRoomId();
        String familyRoomName = addRoom.getRoomName();
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("familyRoomName", familyRoomName);
        item.put("roomRadioImg", R.mipmap.single_unselect);
        item.put("familyRoomID", familyRoomID);

        ToastUtils.getInstance().showToast(R.string.error_ok);

        roomItems.add(item);
        roomAdapter.notifyDataSetChanged();
    }

    private void handleRooms(List<RoomMeta> gotRooms) {
        dismissProgressDialog();
        // The field now refers to the returned list itself, not to a copy.
        rooms = gotRooms;
        // 展示房间列表
        showRooms(rooms);
    }
}
