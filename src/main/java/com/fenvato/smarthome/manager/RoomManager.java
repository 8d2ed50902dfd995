/*
 * Keeps an in-memory list of rooms for the current gateway, mirrored to a RoomSp cache keyed by
 * user and gateway, and keeps it in step with the device service's room list, add, modify and
 * delete calls. Each of these first checks for a current gateway, then calls the service, updates
 * the list and cache as the result allows, posts a SingleValueEvent on EventBus and reports to the
 * optional callback. getRooms refills an empty list from the cache on demand, and cache writes are
 * queued on ThreadPoolManager rather than done inline. Renaming a room also rewrites the room name
 * on SmartDeviceManager's device lists.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifyRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.event.SingleValueEvent;
import com.fenvato.smarthome.common.callback.JsonCallback;
import com.fenvato.smarthome.common.exception.AppException;
import com.fenvato.smarthome.common.http.HttpMediaTypes;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.storage.DeviceSp;
import com.fenvato.smarthome.storage.RoomSp;
import com.fenvato.smarthome.storage.hw.services.HwDeviceService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RoomManager {

    private static String TAG;
    private static String roomCacheKey;
    private static RoomManager instance;
    /**
     * The list object is only cleared and refilled, never replaced, so getRooms hands out the live
     * list that callers and these callbacks change.
     */
    private List<RoomMeta> rooms;

    static {
        RoomManager.TAG = "SmartRoomManager";
        RoomManager.roomCacheKey = "room_cash";
        RoomManager.instance = new RoomManager();
    }

    public Class cachedClass;

    public RoomManager() {
        this.rooms = new ArrayList<>();
        this.cachedClass = null;
    }

    public static RoomManager getInstance() {
        return RoomManager.instance;
    }

    /**
     * 查询房间列表
     */
    public void queryRoomList(final JsonCallback<List<RoomMeta>> callback) {
        final String mac = SessionManager.currentGatewayId;
        LogUtils.a(RoomManager.TAG, "query room list MAC:" + mac);
        // Without a current gateway the callback gets AppException(2003) and no request is made.
        if (TextUtils.isEmpty(mac)) {

            if (callback != null) {
                callback.onError(new AppException(2003));
            }

            return;
        }

        HwDeviceService.queryRoomList(mac, new JsonCallback<List<RoomMeta>>() {

            void onRoomListResult(final List<RoomMeta> list) {
                // Cleared first so that, if the user switched gateways while the request ran, the
                // response is dropped and getRooms reloads from the cache under the new gateway's
                // key.
                RoomManager.this.rooms.clear();
                if (mac.equals(SessionManager.getCurrentGatewayId())) {
                    // The save is queued with the service's list; addAll then copies the same
                    // elements into the managed list.
                    saveRooms(list);

                    rooms.addAll(list);

                } else {
                    getRooms();
                }

                EventBus.getDefault().post(new SingleValueEvent(512,
                        null));
                if (callback != null) {
                    // The callback receives the live managed list rather than the service's list.
                    callback.onResponse(rooms);
                }
            }

            @Override
            public void onResponse(List<RoomMeta> data) {
                onRoomListResult(data);
            }

            @Override
            public void onError(AppException ex) {
                LogUtils.b(RoomManager.TAG, "query room list error : " + ex.getMessage());
                if (callback != null) {
                    callback.onError(ex);
                }
            }

        });
    }

    /**
     * 添加房间
     */
    public void addRoom(RoomMeta roomMeta, final JsonCallback<RoomMeta> callback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {

            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }
        HwDeviceService.addRoom(SessionManager.currentGatewayId, roomMeta, new JsonCallback<RoomMeta>() {

            void onRoomAdded(RoomMeta roomMeta) {

                // getRooms runs first so an empty in-memory list is loaded from the cache before
                // appending; otherwise the save below would overwrite the cache with only the new
                // room.
                getRooms().add(roomMeta);
                saveRooms(getRooms());
                EventBus.getDefault().post(new SingleValueEvent(513, roomMeta));
                if (callback != null) {
                    callback.onResponse(roomMeta);
                }

            }

            @Override
            public void onResponse(RoomMeta data) {
                onRoomAdded(data);
            }

            @Override
            public void onError(AppException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        });
    }

    public void modifyRoom(RoomMeta roomMeta, final JsonCallback<ModifyRoomResult> callback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {

            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }
        HwDeviceService.modifyRoom(SessionManager.currentGatewayId, roomMeta, new JsonCallback<ModifyRoomResult>() {

            @Override
            public void onResponse(ModifyRoomResult data) {
                onModifyResult(data);
            }

            @Override
            public void onError(AppException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }

            void onModifyResult(ModifyRoomResult modifyRoomResult) {

                // The local name changes only on success, but the callback gets the result either
                // way.
                if (modifyRoomResult.isSuccess()) {
                    RoomManager.this.updateRoomName(roomMeta);
                    EventBus.getDefault().post(new SingleValueEvent(515, roomMeta));
                }
                if (callback != null) {
                    callback.onResponse(modifyRoomResult);
                }
            }

        });
    }

    public void deleteRoom(RoomMeta roomMeta, final JsonCallback<DeleteRoomResult> callback) {
        if (TextUtils.isEmpty(SessionManager.currentGatewayId)) {

            if (callback != null) {
                callback.onError(new AppException(2003));
            }
            return;
        }
        HwDeviceService.deleteRoom(SessionManager.currentGatewayId, roomMeta.getRoomId(), new JsonCallback<DeleteRoomResult>() {

            void onDeleteResult(DeleteRoomResult deleteRoomResult) {
                // Removes the first room with a matching id; the event below is posted even when
                // the service reports failure.
                if (deleteRoomResult.isSuccess()) {
                    final List<RoomMeta> roomMetas = RoomManager.this.getRooms();
                    for (int i = 0; i < roomMetas.size(); ++i) {
                        if (roomMetas.get(i).getRoomId().equals(roomMeta.getRoomId())) {
                            roomMetas.remove(i);
                            break;
                        }
                    }
                    RoomManager.this.saveRooms(roomMetas);
                }
                EventBus.getDefault().post(
                        new SingleValueEvent(514, roomMeta));
                if (callback != null) {
                    callback.onResponse(deleteRoomResult);
                }
            }

            @Override
            public void onResponse(DeleteRoomResult data) {
                onDeleteResult(data);
            }

            @Override
            public void onError(AppException ex) {
                if (callback != null) {
                    callback.onError(ex);
                }
            }
        });
    }

    /**
     * Only memory is emptied; the next getRooms refills from the cache, so clearRoomCache is also
     * needed to forget the rooms completely.
     */
    public void clearRooms() {
        this.rooms.clear();
        LogUtils.a(RoomManager.TAG,
                new StringBuilder("clear:").append(this.rooms.size()).toString());
    }

    public void clearRoomCache() {
        RoomSp.remove(RoomManager.getRoomCacheKey());
    }

    /**
     * An empty list triggers a cache read on every call, so a gateway with no rooms rereads the
     * cache each time.
     */
    public List<RoomMeta> getRooms() {
        if (this.rooms.isEmpty()) {
            final List<RoomMeta> loadRoomsFromCache = loadRoomsFromCache();
            if (loadRoomsFromCache != null) {
                this.rooms.addAll(loadRoomsFromCache);
            }
        }
        return this.rooms;
    }

    /**
     * Serialization and the write happen on a worker thread, and the cache key is computed when
     * the task runs, not when saveRooms is called; a null list stores a null string.
     */
    public void saveRooms(final List<RoomMeta> list) {
        ThreadPoolManager.execute(() -> {
            String json = null;
            if (list != null) {
                json = JsonUtils.toJson(list);
            }
            RoomSp.putString(RoomManager.getRoomCacheKey(), json);
        });
    }

    /**
     * Updates the room's name in the managed list, then the room name on every device in
     * SmartDeviceManager's lists whose room id matches, then persists both.
     */
    private void updateRoomName(final RoomMeta roomMeta) {
        final List<RoomMeta> rooms = this.getRooms();
        for (int i = 0; i < rooms.size(); ++i) {
            final RoomMeta roomMeta2 = rooms.get(i);
            if (roomMeta2.getRoomId().equals(roomMeta.getRoomId())) {
                roomMeta2.setRoomName(roomMeta.getRoomName());
                break;
            }
        }
        final List<SmartHomeDevice> smartHomeDeviceList = SmartDeviceManager.getInstance().getSmartHomeDeviceList();
        for (int j = 0; j < smartHomeDeviceList.size(); ++j) {
            final SmartHomeDevice smartHomeDevice = smartHomeDeviceList.get(j);
            if (roomMeta.getRoomId().equals(smartHomeDevice.getRoomId())) {
                smartHomeDevice.setRoomName(roomMeta.getRoomName());
            }
        }
        final List<SmartHomeDevice> homeUseDeviceList = SmartDeviceManager.getInstance().getHomeUseDeviceList();
        if (homeUseDeviceList != null) {
            for (int k = 0; k < homeUseDeviceList.size(); ++k) {
                final SmartHomeDevice smartHomeDevice2 = homeUseDeviceList.get(k);
                if (roomMeta.getRoomId().equals(smartHomeDevice2.getRoomId())) {
                    smartHomeDevice2.setRoomName(roomMeta.getRoomName());
                }
            }
        }
        this.saveRooms(rooms);
        // The home-use device list is persisted under SmartDeviceManager's key so the new room
        // names survive a reload.
        ThreadPoolManager.execute(() -> DeviceSp.putString(SmartDeviceManager.getHomeUseDeviceKey(), JsonUtils.toJson(homeUseDeviceList)));
    }

    private List<RoomMeta> loadRoomsFromCache() {
        final String string = RoomSp.getString(RoomManager.getRoomCacheKey());
        List<RoomMeta> list = null;
        // A blank value or the literal "error" counts as no cache; a parse failure returns null,
        // which getRooms treats as nothing to add.
        if (!StringUtils2.isBlank(string) && !"error".equals(string)) {
            try {
                list = new Gson().fromJson(string, new TypeToken<List<RoomMeta>>() {
                }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        List<RoomMeta> list2;
        // A stored JSON null or empty cache becomes an empty list, so this method returns null
        // only when parsing fails.
        if ((list2 = list) == null) {
            list2 = new ArrayList<>();
        }
        return list2;
    }

    /**
     * For user "u1" on gateway "GW01" the key is "room_cash_u1_GW01"; if either id is missing,
     * HttpMediaTypes.placeholder is used, so every such state shares one key.
     */
    public static String getRoomCacheKey() {
        if (TextUtils.isEmpty(SessionManager.getCurrentGatewayId())) {
            return HttpMediaTypes.placeholder;
        }
        if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
            return HttpMediaTypes.placeholder;
        }
        return RoomManager.roomCacheKey + "_" + SessionManager.getCurrentUserId() + "_"
                + SessionManager.getCurrentGatewayId();
    }
}
