/*
 * Shows the gateway's rooms in a list: cached rooms from RoomManager appear at once, and a server
 * query then replaces them. Tapping a row opens SmartHomeRoomManageEditActivity to edit that room,
 * and the add button opens the same screen to create one. Both use request code 4, and an OK
 * result reloads the list. Leaving through the top-left button or back returns RESULT_OK only
 * while at least one room is shown.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.manager.RoomManager;
import com.fenvato.smarthome.manager.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartHomeRoomManageActivity extends BaseActivity {
	private static final String TAG = SmartHomeRoomManageActivity.class.getName();
	private TextView titleView;
	private ProgressBar progressBar;
	private View topBarView;
	private ImageView addButton;
	private ImageView leftButton;
    private int titleResId;
    private List<Map<String, Object>> roomData;
    private SimpleAdapter roomAdapter;
    private ListView roomListView;
    private String editedRoomName = null;
    /**
     * Set from the isAssignRoom extra. In the shown code, it only picks the title text.
     */
    private boolean assignRoomMode = false;
	private View emptyView;
	private String defaultRoom;
	private boolean dirty = false;
	private int selectedPosition = 0;
	private int checkedPosition = -1;
	/**
	 * Backs row clicks by position, so it must stay in the same order as roomData, which showRooms
	 * builds from the same list.
	 */
	List<RoomMeta> rooms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_home_room_manage);
		initViews();
	}

	private void initViews() {
		defaultRoom = SessionManager.currentGatewayId;
		rooms = new ArrayList<>();

		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			Bundle recvEdit = intent.getExtras();

			if (recvEdit.containsKey("roomName")){
				editedRoomName = recvEdit.getString("roomName");
			}
			assignRoomMode = intent.getBooleanExtra("isAssignRoom", false);
			if(assignRoomMode){
				titleResId = R.string.smart_home_device_select;
			}else{
				titleResId = R.string.room_manage;
			}
		}else{
			titleResId = R.string.room_manage;
		}

		topBarView = findViewById(R.id.selectroom_topdefault_include);
		int statusBarHeight = ScreenUtils.getStatusBarHeight(ResourceUtils.getContext());
		// Top padding equal to the status bar height keeps the bar's content below the status bar.
		topBarView.setPadding(topBarView.getPaddingLeft(), statusBarHeight, topBarView.getPaddingRight(), topBarView.getPaddingBottom());
		emptyView = findViewById(R.id.ll_no_room);
		titleView = (TextView) topBarView.findViewById(R.id.topdefault_centertitle);
		titleView.setText(titleResId);
		progressBar = (ProgressBar) topBarView.findViewById(R.id.top_progressBar);
		leftButton = (ImageView) topBarView.findViewById(R.id.topdefault_leftbutton);
		leftButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if (roomData != null && roomData.size() > 0){
					setResult(RESULT_OK);
				}

				finish();
			}
		});

		addButton = (ImageView) topBarView.findViewById(R.id.topdefault_rightbutton);
		addButton.setImageResource(R.drawable.top_icon_rightbutton_add);

		// 加载房间列表
		
		roomListView = (ListView) findViewById(R.id.room_list_view);
        roomListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        roomListView.setOnItemClickListener(new OnItemClickListener(){
        	// 单击跳到编辑界面
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SmartHomeRoomManageActivity.this, SmartHomeRoomManageEditActivity.class);
				intent.putExtra("From", "edit_room");
				// The position indexes rooms directly, which relies on rooms and roomData having
				// been filled from the same list.
				intent.putExtra("roomMeta", rooms.get(position));
				intent.putExtra("RoomName", rooms.get(position).getRoomName());
				intent.putExtra("RoomId", rooms.get(position).getRoomId());
				startActivityForResult(intent, 4);
				
            }
        });

		addButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
                Intent intent = new Intent(SmartHomeRoomManageActivity.this, SmartHomeRoomManageEditActivity.class);
                intent.putExtra("From", "add_room");
                startActivityForResult(intent, 4);
			}
        });
        
        roomData = new ArrayList<Map<String, Object>>();
		// Binds each map's familyRoomName and roomRadioImg values to the row's two views.
		// familyRoomID is stored in the map but not bound.
		roomAdapter = new SimpleAdapter(SmartHomeRoomManageActivity.this, roomData,
                R.layout.adapter_smart_home_room_manager, new String[]{"familyRoomName", "roomRadioImg"},
                new int[]{R.id.roomNameClass, R.id.roomRadioImg});
		roomListView.setAdapter(roomAdapter);
		
		loadRooms();
		
	}

	private void loadRooms() {
		// Copies the manager's cached list, so the clear/addAll on rooms does not change
		// RoomManager's own list.
		final List<RoomMeta> localRooms = new ArrayList<>(RoomManager.getInstance().getRooms());
		if (localRooms != null && !localRooms.isEmpty()) {
			rooms.clear();
			rooms.addAll(localRooms);
			// Cached rooms are shown without a loading dialog, while the server query still
			// refreshes them. With no cache, a loading dialog covers the wait.
			showRooms(rooms);
			requestRoomList();
		} else {
			showLoading(getString(R.string.dialog_loading), true);
			requestRoomList();
		}
	}
	
	
	
	private void showRooms(List<RoomMeta> list) {
		roomData.clear();
		if (list == null || list.isEmpty()) {
			LogUtils.debug(TAG, "no room");
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			for (RoomMeta meta : list) {
				Map<String, Object> map = new HashMap<>();
				map.put("familyRoomName", meta.getRoomName());
				map.put("familyRoomID", meta.getRoomId());
				map.put("roomRadioImg", R.mipmap.jt_right_gray);
				roomData.add(map);
			}
		}
		roomAdapter.notifyDataSetChanged();
	}
	
	private void requestRoomList() {
		RoomManager.getInstance().queryRoomList(new JsonCallback<List<RoomMeta>>() {
			
			@Override
			public void onResponse(List<RoomMeta> rooms) {
				dismissLoading();
				// Replaces the rooms field with the server list, so later row clicks index into
				// this response.
				SmartHomeRoomManageActivity.this.rooms = rooms;
				showRooms(rooms);
			}
			
			@Override
			public void onError(AppException appException) {
				// Called on both outcomes, so a loading dialog shown by loadRooms is always
				// closed.
				dismissLoading();
				LogUtils.error(TAG, "query room error : " + appException.getErrorMessage() + " : " + appException.getErrorCode());
				// show some error
				showToast(appException.getErrorMessage());
			}
		});
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == RESULT_OK) {
			// Defaults to true, so an OK result without an isChange extra also reloads the list.
			if (data.getBooleanExtra("isChange", true)) {
				loadRooms();
			}
		}
	}
		
	@Override
	public void onBackPressed() {
		// Mirrors the top-left button: a non-empty room list finishes with RESULT_OK. Otherwise
		// the default back handling runs, with no result set here.
		if (roomData != null && roomData.size() > 0){
			setResult(RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
		
	}
	

}
