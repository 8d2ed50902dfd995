/*
 * Shows the gateway's smart devices in a two-column grid, filtered by a room list, with a total
 * entry that shows every device. Two maps are built from SmartDeviceManager and RoomManager:
 * device entries, keyed by serial number where this class updates them, and room entries keyed by
 * room name. selectedRoom tracks which room filters the grid, and null means all devices are
 * shown. EventBus room and device events rebuild or patch these maps on the main thread and then
 * refresh both adapters. The toolbar's add button opens either guided discovery or the
 * manufacturer list, depending on a tag set by the discovery check.
 */
package com.fenvato.smarthome.module.home.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.callback2.DiscoveredDeviceListener;
import com.fenvato.smarthome.common.entity.DeviceDiscoveryManager;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.event.VarargEvent;
import com.fenvato.smarthome.event.SingleValueEvent;
import com.fenvato.smarthome.manager.RoomManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.device.adapter.DeviceByRoomAdapter;
import com.fenvato.smarthome.module.home.device.adapter.RoomAdapter;
import com.fenvato.smarthome.module.home.device.vo.RoomChooseVo;
import com.fenvato.smarthome.module.home.device.vo.SmartDeviceChooseVo;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceFindFromGuideActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeRoomManageActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.event_toolbar)
    CustomTitleBar eventToolbar;

    @BindView(R.id.view_parent)
    View view_parent;

    @BindView(R.id.total_rl)
    RelativeLayout totalRl;
    @BindView(R.id.total_img)
    ImageView totalImg;
    @BindView(R.id.total_desc)
    TextView totalDesc;
    @BindView(R.id.total_room_rv)
    RecyclerView totalRoomRv;

    @BindView(R.id.setting_rl)
    RelativeLayout settingRl;
    @BindView(R.id.device_span)
    View deviceSpan;
    @BindView(R.id.device_detail_head)
    RelativeLayout deviceDetailHead;
    @BindView(R.id.none_device_rl)
    RelativeLayout noneDeviceRl;

    @BindView(R.id.device_list_rv)
    SwipeMenuRecyclerView deviceListRv;
    @BindView(R.id.rl_device_list)
    RelativeLayout rlDeviceList;
    /**
     * Device entries by serial number; their values back the grid whenever no room is selected.
     */
    private LinkedHashMap<String, SmartDeviceChooseVo> deviceChooseMap;
    /**
     * Room entries by room name; each holds its own roomDevices map, which backs the grid while
     * that room is selected.
     */
    private LinkedHashMap<String, RoomChooseVo> roomChooseMap;
    private RoomAdapter roomAdapter;
    private DeviceByRoomAdapter deviceAdapter;
    /**
     * Room filtering the grid, or null when the total entry is selected. After the maps are
     * rebuilt it must be looked up again by name, because the old object belongs to the previous
     * map.
     */
    private RoomChooseVo selectedRoom;

    /**
     * Registers with EventBus before any setup. loadDevicesAndRooms must run before the setup
     * methods, because they read both maps. The discovery check it starts sets the toolbar tag
     * from its listener, and the add button reads that tag later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_device);
        ButterKnife.bind(this);
        loadDevicesAndRooms();
        setupToolbar();
        setupRoomList();
        setupDeviceList();
        setupClickListeners();
    }

    /**
     * Sets up a two-column grid over all devices and shows the empty placeholder instead when
     * there are none. Tapping an item opens its detail screen with the device parceled under
     * "device_item". Checking an item passes its isChecked state to
     * SmartDeviceManager.updateHomeUseDevice.
     */
    private void setupDeviceList() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        deviceListRv.setLayoutManager(layoutManager);
        if (deviceChooseMap.values().size() > 0) {
            noneDeviceRl.setVisibility(View.GONE);
            rlDeviceList.setVisibility(View.VISIBLE);
        } else {
            noneDeviceRl.setVisibility(View.VISIBLE);
            rlDeviceList.setVisibility(View.GONE);
        }

        deviceAdapter = new DeviceByRoomAdapter(DeviceManagerActivity.this, deviceChooseMap.values());
        deviceListRv.setAdapter(deviceAdapter);

        //点击查看详情和 编辑监听保存
        deviceAdapter.setOnItemClickListener(new DeviceByRoomAdapter.ItemActionListener<SmartDeviceChooseVo>() {
            @Override
            public void onItemClick(View view, int position, SmartDeviceChooseVo smartDeviceChooseVo) {
                //detail监听
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_item", smartDeviceChooseVo.smartHomeDevice);
                Intent intent = new Intent(DeviceManagerActivity.this, SmartDeviceActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemCheck(View view, int position, SmartDeviceChooseVo smartDeviceChooseVo) {
                SmartDeviceManager.getInstance().updateHomeUseDevice(smartDeviceChooseVo.isChecked, smartDeviceChooseVo.smartHomeDevice);
            }
        });
    }

    private void setupRoomList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        totalRoomRv.setLayoutManager(linearLayoutManager);

        roomAdapter = new RoomAdapter(this, roomChooseMap.values());
        totalRoomRv.setAdapter(roomAdapter);

        // The branches before the assignment only decide the old room's isChecked: the same room
        // stays checked, a different room is unchecked, and a first selection changes nothing. The
        // tapped room then becomes selectedRoom, is checked, and fills the grid. Example: Kitchen
        // is selected and the user taps Study, so Kitchen.isChecked becomes false, Study is
        // checked, and the grid shows Study's devices. The total entry is deselected without
        // calling clearSelection.
        roomAdapter.setOnItemClickListener((view, position, room) -> {
            totalRl.setSelected(false);
            if (selectedRoom == null) {
                selectedRoom = room;
            } else if (selectedRoom.roomMeta.getRoomName().equals(room.roomMeta.getRoomName())) {
                selectedRoom.isChecked = true;
            } else {
                selectedRoom.isChecked = false;
            }
            //this code is used for setting seletedRoom.isChecked = true.
            selectedRoom = room;
            selectedRoom.isChecked = true;
            roomAdapter.notifyDataSetChanged();
            refreshDeviceList(selectedRoom.roomDevices.values());
        });
    }

    private void setupToolbar() {
        // The window background uses the drawable id saved for the current gateway, falling back
        // to bg_device_00. The total entry starts selected because no room is chosen yet.
        int deviceBg = HwSharedPreferences.getInt(SessionManager.getDeviceBackgroundKey(SessionManager.currentGatewayId), R.drawable.bg_device_00);
        getWindow().getDecorView().setBackground(ResourceUtils.getDrawable2(deviceBg));

        totalRl.setSelected(selectedRoom == null);
        eventToolbar.setIvLeftOnClickListener(view -> {
            // The same result code is returned by onBackPressed.
            setResult(177);
            finish();
        });
        // Stores this class in RoomManager.cachedClass first. A non-null toolbar tag, left by
        // checkDiscoveredDevices, opens guided discovery with auto_add_device; otherwise the
        // manufacturer list opens. Both use request code 1, so onActivityResult re-checks
        // discovery.
        eventToolbar.setIvRightOnClickListener(v -> {
            RoomManager.getInstance().cachedClass = DeviceManagerActivity.this.getClass();
            if (eventToolbar.getTag() != null) {
                Intent intent = new Intent(DeviceManagerActivity.this, SmartHomeDeviceFindFromGuideActivity.class);
                intent.putExtra("auto_add_device", true);
                startActivityForResult(intent, 1);
            } else {
                //启动配置界面
                Intent intent = new Intent(DeviceManagerActivity.this, AddDeviceManufacturerListActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void setupClickListeners() {
        totalRl.setOnClickListener(this);
        settingRl.setOnClickListener(this);
        // This listener only logs; room taps are handled by the adapter's item listener.
        totalRoomRv.setOnClickListener(v -> LogUtils.info(getClass().getSimpleName(), "totalRoomRv OnClick "));
    }

    private void loadDevicesAndRooms() {
        // Replaces both maps rather than editing them. The adapters keep the old value collections
        // until setRooms or setDevices is called, which is why every caller follows a reload with
        // those calls.
        deviceChooseMap = SmartDeviceChooseVo.smartDevicesToMap(SmartDeviceManager.getInstance().getSmartHomeDeviceList(), SmartDeviceManager.getInstance().getHomeUseDeviceList());
        roomChooseMap = RoomChooseVo.changeRoomsToMap(RoomManager.getInstance().getRooms(), deviceChooseMap);
        checkDiscoveredDevices();
    }

    private void checkDiscoveredDevices() {
        // The toolbar tag serves as the discovered-devices flag: true when the refresh returns any
        // device, and null for a null or empty list.
        DeviceDiscoveryManager.getInstance().refreshDiscoveredDevices(new DiscoveredDeviceListener() {
            @Override
            public void onDevicesDiscovered(List<DiscoveredDevice> devices) {
                if (devices == null || devices.isEmpty()) {
                    eventToolbar.setTag(null);
                } else {
                    eventToolbar.setTag(true);
                }
            }
        });
    }

    private void refreshDeviceList(Collection<SmartDeviceChooseVo> deviceChooseMapValues) {
        // Callers pass either all devices or one room's roomDevices values; the empty placeholder
        // and the list swap visibility to match.
        deviceAdapter.setDevices(deviceChooseMapValues);
        deviceAdapter.notifyDataSetChanged();
        if (deviceChooseMapValues.isEmpty()) {
            noneDeviceRl.setVisibility(View.VISIBLE);
            rlDeviceList.setVisibility(View.GONE);
        } else {
            noneDeviceRl.setVisibility(View.GONE);
            rlDeviceList.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomEvent(SingleValueEvent roomEvent) {
        if (roomEvent.code == 512)
            return;

        deviceChooseMap = SmartDeviceChooseVo.smartDevicesToMap(SmartDeviceManager.getInstance().getSmartHomeDeviceList(), SmartDeviceManager.getInstance().getHomeUseDeviceList());
        roomChooseMap = RoomChooseVo.changeRoomsToMap(RoomManager.getInstance().getRooms(), deviceChooseMap);

        if (null != this.selectedRoom && roomEvent.value != null && roomEvent.value instanceof RoomMeta) {
            RoomMeta msg = (RoomMeta) roomEvent.value;
            if (roomEvent.code == 514) {
                // Code 514: the event's room is compared with the selected room's name, matching
                // on either its name or its id. If it differs, the same room is looked up again in
                // the new map and its devices, or all devices if it is gone, fill the grid.
                // Example: Kitchen is selected and the event names Bedroom, so Kitchen is
                // re-fetched and stays checked. If it matches, the room list is refreshed and the
                // total entry is selected.
                if (!this.selectedRoom.getRoomName().equals(msg.getRoomName())
                        && !this.selectedRoom.getRoomName().equals(msg.getRoomId())) {
                    this.selectedRoom = roomChooseMap.get(this.selectedRoom.getRoomName());
                    if (null != this.selectedRoom) {
                        this.selectedRoom.isChecked = true;
                    }
                    this.deviceAdapter.setDevices(null != this.selectedRoom ? this.selectedRoom.roomDevices.values() : deviceChooseMap.values());
                    this.roomAdapter.setRooms(roomChooseMap.values());
                    roomAdapter.notifyDataSetChanged();
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    this.roomAdapter.setRooms(roomChooseMap.values());
                    setTotalSelected(true);
                    roomAdapter.notifyDataSetChanged();
                }
            } else if (roomEvent.code == 515) {
                // Code 515: in both branches the room named by the event is looked up in the new
                // map. If found, it becomes the checked selection and fills the grid. If not
                // found, selectedRoom becomes null and the grid's collection is not reassigned.
                if (!this.selectedRoom.getRoomName().equals(msg.getRoomName())
                        && !this.selectedRoom.getRoomName().equals(msg.getRoomId())) {
                    this.selectedRoom = roomChooseMap.get(msg.getRoomName());
                    if (null != this.selectedRoom) {
                        this.selectedRoom.isChecked = true;
                        this.deviceAdapter.setDevices(roomChooseMap.get(this.selectedRoom.getRoomName()).roomDevices.values());
                    }
                    this.roomAdapter.setRooms(roomChooseMap.values());
                    roomAdapter.notifyDataSetChanged();
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    this.selectedRoom = roomChooseMap.get(msg.getRoomName());
                    if (null != this.selectedRoom) {
                        this.selectedRoom.isChecked = true;
                    }
                    this.roomAdapter.setRooms(roomChooseMap.values());
                    if (null != this.selectedRoom)
                        this.deviceAdapter.setDevices(this.selectedRoom.roomDevices.values());
                    roomAdapter.notifyDataSetChanged();
                    deviceAdapter.notifyDataSetChanged();
                }
            } else if (roomEvent.code == 513) {
                // Code 513 re-fetches the selected room by its own name from the new map and
                // redraws only the room list; the grid's collection is left as it was.
                this.selectedRoom = roomChooseMap.get(this.selectedRoom.getRoomName());
                if (null != this.selectedRoom) {
                    this.selectedRoom.isChecked = true;
                }
                this.roomAdapter.setRooms(roomChooseMap.values());
                roomAdapter.notifyDataSetChanged();
            }
        } else {
            this.roomAdapter.setRooms(roomChooseMap.values());
            refreshDeviceList(deviceChooseMap.values());
            setTotalSelected(true);
            roomAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceEvent(VarargEvent deviceEvent) {
        if (deviceEvent.code == 256) {
            loadDevicesAndRooms();
            // After the reload, selectedRoom still points into the old map, so it is replaced by
            // the entry with the same name in the new map. If that room is gone, the total entry
            // is selected instead.
            if (selectedRoom != null) {
                RoomChooseVo chooseVo = roomChooseMap.get(selectedRoom.roomMeta.getRoomName());
                if (chooseVo != null) {
                    selectedRoom = chooseVo;
                    selectedRoom.isChecked = true;
                    roomAdapter.setRooms(roomChooseMap.values());
                    roomAdapter.notifyDataSetChanged();
                    refreshDeviceList(chooseVo.roomDevices.values());
                } else {
                    //当前选中的房间已不存在
                    roomAdapter.setRooms(roomChooseMap.values());
                    roomAdapter.notifyDataSetChanged();
                    setTotalSelected(true);
                }
            } else {
                roomAdapter.setRooms(roomChooseMap.values());
                roomAdapter.notifyDataSetChanged();
                refreshDeviceList(deviceChooseMap.values());
            }
        } else if (deviceEvent.code == 259) {
            // The device is wrapped with its flag set to true and put into the device map and, if
            // its room exists, into that room's map. The discovery tag is cleared in every case,
            // so the add button opens the manufacturer list until the next discovery check.
            SmartHomeDevice device = (SmartHomeDevice) deviceEvent.args[0];
            if (device != null) {
                SmartDeviceChooseVo smartDeviceChooseVo = new SmartDeviceChooseVo(true, device);
                deviceChooseMap.put(device.getSn(), smartDeviceChooseVo);
                RoomChooseVo roomChooseVo = roomChooseMap.get(device.getRoomName());
                if (roomChooseVo != null) {
                    roomChooseVo.roomDevices.put(device.getSn(), smartDeviceChooseVo);
                    if (selectedRoom != null && selectedRoom.roomMeta.getRoomName().equals(roomChooseVo.roomMeta.getRoomName())) {
                        refreshDeviceList(roomChooseVo.roomDevices.values());
                    }
                }
                if (selectedRoom == null)
                    refreshDeviceList(deviceChooseMap.values());
            }
            eventToolbar.setTag(null);
        } else if (deviceEvent.code == 260) {
            if (deviceEvent.args == null)
                return;
            // The device is removed from both maps by serial number. The grid refreshes when all
            // devices are shown, or when the selected room's name equals the device's room name.
            SmartHomeDevice device = (SmartHomeDevice) deviceEvent.args[0];
            deviceChooseMap.remove(device.getSn());
            RoomChooseVo roomChooseVo = roomChooseMap.get(device.getRoomName());
            if (roomChooseVo != null)
                roomChooseVo.roomDevices.remove(device.getSn());
            if (selectedRoom == null)
                refreshDeviceList(deviceChooseMap.values());
            else if (roomChooseVo != null && selectedRoom.getRoomName().equals(device.getRoomName()))
                refreshDeviceList(roomChooseVo.roomDevices.values());
        } else if (deviceEvent.code == 262) {
            if (deviceEvent.args == null)
                return;
            // Moves a known device between rooms; unknown serial numbers are ignored. The old room
            // is found from originVo's current room name and the device is removed from it, then
            // originVo takes the new name and joins the new room's entry. If the new room has no
            // entry yet, one is created from a bare RoomMeta. Example: a device moved from Kitchen
            // to Study leaves Kitchen's roomDevices, takes the name Study and joins Study's entry.
            SmartHomeDevice device = (SmartHomeDevice) deviceEvent.args[0];
            SmartDeviceChooseVo originVo = deviceChooseMap.get(device.getSn());
            if (originVo == null)
                return;
            RoomChooseVo oldRoomChooseVo = roomChooseMap.get(originVo.smartHomeDevice.getRoomName());//修改后的设备，已经换了roomName
            if (null != oldRoomChooseVo) {
                oldRoomChooseVo.roomDevices.remove(originVo.smartHomeDevice.getSn());
                if (selectedRoom != null && selectedRoom.getRoomName().equals(oldRoomChooseVo.getRoomName()))
                    refreshDeviceList(oldRoomChooseVo.roomDevices.values());
            }
            originVo.smartHomeDevice.setRoomName(device.getRoomName());

            RoomChooseVo newRoomChooseVo = roomChooseMap.get(originVo.smartHomeDevice.getRoomName());
            if (null == newRoomChooseVo) {
                RoomMeta roomMeta = new RoomMeta();
                roomMeta.setRoomName(originVo.smartHomeDevice.getRoomName());
                newRoomChooseVo = new RoomChooseVo(roomMeta, deviceChooseMap.values());
                roomChooseMap.put(newRoomChooseVo.roomMeta.getRoomName(), newRoomChooseVo);
                roomAdapter.setRooms(roomChooseMap.values());
                roomAdapter.notifyDataSetChanged();
            } else {
                newRoomChooseVo.roomDevices.put(originVo.smartHomeDevice.getSn(), originVo);
            }
            if (selectedRoom == null)
                refreshDeviceList(deviceChooseMap.values());
            else if (selectedRoom.getRoomName().equals(newRoomChooseVo.getRoomName()))
                refreshDeviceList(selectedRoom.roomDevices.values());
        } else if (deviceEvent.code == 261) {
            if (deviceEvent.args == null)
                return;
            SmartHomeDevice device = (SmartHomeDevice) deviceEvent.args[0];
            // Name and title are copied onto the existing entry in place. The grid refreshes for
            // all devices, or for the selected room when the entry's room matches it.
            SmartDeviceChooseVo originVo = deviceChooseMap.get(device.getSn());
            if (originVo != null) {
                originVo.smartHomeDevice.setName(device.getName());
                originVo.smartHomeDevice.setTitle(device.getTitle());
            }
            if (selectedRoom == null)
                refreshDeviceList(deviceChooseMap.values());
            else if (null != originVo && selectedRoom.getRoomName().equals(originVo.getRoomName()))
                refreshDeviceList(selectedRoom.roomDevices.values());
        }
    }

    /**
     * Selecting is skipped when the total entry is already selected and no room is chosen.
     * Otherwise it clears the adapter's selection and shows every device. Passing false only
     * deselects the total entry.
     */
    private void setTotalSelected(boolean isSelected) {
        if (isSelected) {
            if (totalRl.isSelected() && selectedRoom == null)
                return;
            totalRl.setSelected(true);
            // The adapter's room selection and selectedRoom are both cleared.
            roomAdapter.clearSelection();
            selectedRoom = null;
            refreshDeviceList(deviceChooseMap.values());
        } else {
            totalRl.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // total_rl shows all devices; setting_rl opens room management without waiting for a
        // result.
        switch (v.getId()) {
            case R.id.total_rl:
                setTotalSelected(true);
                break;
            case R.id.setting_rl:
                Intent intent = new Intent(DeviceManagerActivity.this, SmartHomeRoomManageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(177);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from both add-device screens; discovery is checked again so the
        // toolbar tag reflects what is still pending.
        if (requestCode == 1) {
            checkDiscoveredDevices();
        }
    }

}
