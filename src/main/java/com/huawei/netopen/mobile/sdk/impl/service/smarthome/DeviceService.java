/*
 * Sends smart-home device and room requests for one gateway and turns the replies into SDK
 * objects. Each public method builds a body with packet(), which starts from the basic head and
 * adds the gateway deviceId, then adds its own fields with put(). It hands the body to send() with
 * a service number and, for operations that only report success, a result class. processResult
 * dispatches on that service number: list, device, inclusion and room replies are parsed, and all
 * others become a fresh instance of the result class via newResult. Inclusion keeps state in
 * static fields. enableDeviceInclude records the gateway and a deadline, and a main-looper Handler
 * polls queryIncludedDevice every three seconds until disableDeviceInclude clears the gateway,
 * another gateway's inclusion replaces it, or the deadline passes.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeleteRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceDoActionParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceDoActionResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceIncludeInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DisableDeviceIncludeResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnableDeviceIncludeParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ModifyRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MoveDeviceToRoomResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RenameDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart home devices and rooms of a gateway, through the relay server.
 * <p>
 * Requests are GET rest/smarthome/&lt;operation&gt;? with the basic head (token, clientId),
 * "deviceId" (the gateway) and the operation's fields; replies are {errCode, errDesc, ...}.
 * Devices are sent as SmartHomeDevice.toJSONObject() writes them, rooms as {roomId, roomName}.
 */
public class DeviceService extends BaseService implements IDeviceService {
    private static final String TAG = DeviceService.class.getName();

    /**
     * Service numbers tag each request so processResult can tell the replies apart; each must be
     * unique within this class.
     */
    private static final int GET_DEVICE_LIST = 13001;

    private static final int GET_DEVICE_BY_SN = 13002;

    private static final int GET_DEVICE_LIST_BY_SN_LIST = 13003;

    private static final int GET_DEVICE_LIST_BY_CLASSES = 13004;

    private static final int GET_DISCOVERED_DEVICE_LIST = 13005;

    private static final int ENABLE_DEVICE_INCLUDE = 13006;

    private static final int DISABLE_DEVICE_INCLUDE = 13007;

    private static final int QUERY_INCLUDED_DEVICE = 13008;

    private static final int ADD_DISCOVER_DEVICE = 13009;

    private static final int DELETE_DEVICE = 13010;

    private static final int RENAME_DEVICE = 13011;

    private static final int MOVE_DEVICE_TO_ROOM = 13012;

    private static final int DO_ACTION = 13013;

    private static final int ADD_ROOM = 13014;

    private static final int QUERY_ROOM_LIST = 13015;

    private static final int MODIFY_ROOM = 13016;

    private static final int DELETE_ROOM = 13017;


    /**
     * Poll interval of the discovered devices while inclusion is on.
     */
    private static final long INCLUDE_POLL_INTERVAL = 3000L;

    /**
     * Created once and shared by all instances; the poll runnables run on the main thread.
     */
    private static final Handler POLL_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Gateway whose inclusion is on, or null; disableDeviceInclude and the inclusion timeout end
     * the polling.
     */
    private static volatile String includingGateway;

    /**
     * Wall-clock time in milliseconds after which polling stops; set together with
     * includingGateway.
     */
    private static volatile long includeDeadline;

    @Override
    public void getDeviceList(String deviceId, Callback<List<SmartHomeDevice>> callback) {
        // A null result class marks replies that processResult parses itself rather than through
        // newResult.
        send(GET_DEVICE_LIST, "rest/smarthome/getDeviceList?", packet(deviceId), null, callback);
    }

    @Override
    public void getDeviceBySn(String deviceId, String sn, Callback<SmartHomeDevice> callback) {
        JSONObject content = packet(deviceId);
        put(content, "sn", sn);
        send(GET_DEVICE_BY_SN, "rest/smarthome/getDeviceBySn?", content, null, callback);
    }

    @Override
    public void getDeviceListBySnList(String deviceId, List<String> snList, Callback<List<SmartHomeDevice>> callback) {
        JSONObject content = packet(deviceId);
        // A null list is sent as an empty array, so the key is always present.
        put(content, "snList", new JSONArray(snList == null ? new ArrayList<String>() : snList));
        send(GET_DEVICE_LIST_BY_SN_LIST, "rest/smarthome/getDeviceListBySnList?", content, null, callback);
    }

    @Override
    public void getDeviceListByClasses(String deviceId, List<String> classes,
            Callback<List<SmartHomeDevice>> callback) {
        JSONObject content = packet(deviceId);
        put(content, "classes", new JSONArray(classes == null ? new ArrayList<String>() : classes));
        send(GET_DEVICE_LIST_BY_CLASSES, "rest/smarthome/getDeviceListByClasses?", content, null, callback);
    }

    @Override
    public void getDiscoveredDeviceList(String deviceId, Callback<List<SmartHomeDevice>> callback) {
        send(GET_DISCOVERED_DEVICE_LIST, "rest/smarthome/getDiscoveredDeviceList?", packet(deviceId), null,
                callback);
    }

    /**
     * Turns on device inclusion on the gateway. includeCallback gets the inclusion info once;
     * discoveredCallback then gets the newly discovered devices while inclusion lasts.
     */
    @Override
    public void enableDeviceInclude(final String deviceId, EnableDeviceIncludeParam param,
            final Callback<List<DiscoveredDevice>> discoveredCallback, final Callback<DeviceIncludeInfo> includeCallback) {
        JSONObject content = packet(deviceId);
        // With no param, only the head and deviceId are sent. org.json's put with a null value
        // removes the key, so null fields are left out.
        if (param != null) {
            put(content, "manufacturer", param.getManufacturer());
            put(content, "brand", param.getBrand());
            put(content, "productName", param.getProductName());
        }
        send(ENABLE_DEVICE_INCLUDE, "rest/smarthome/enableDeviceInclude?", content, null,
                new Callback<DeviceIncludeInfo>() {
                    @Override
                    public void handle(DeviceIncludeInfo info) {
                        // A later enable on another gateway overwrites this, so the earlier poll
                        // loop stops at its next tick.
                        includingGateway = deviceId;
                        // The timeout is in seconds. For example, a timeout of 60 returned at time
                        // T gives a deadline of T + 60000. A reply without timeout gives 0, so the
                        // deadline is the current time and the first poll, three seconds later,
                        // already stops.
                        includeDeadline = System.currentTimeMillis() + info.getTimeout() * 1000L;
                        // The include callback runs before polling starts, and the first poll
                        // request goes out only after one interval.
                        includeCallback.handle(info);
                        pollIncludedDevices(deviceId, discoveredCallback);
                    }

                    @Override
                    public void exception(ActionException e) {
                        includeCallback.exception(e);
                    }
                });
    }

    private void pollIncludedDevices(final String deviceId, final Callback<List<DiscoveredDevice>> callback) {
        // Each run posts its successor only from the reply callback. Each loop therefore has at
        // most one request in flight, and the interval counts from the reply, not from the
        // previous send.
        POLL_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops silently when inclusion was turned off, moved to another gateway, or timed
                // out; discoveredCallback gets no final notice.
                if (!deviceId.equals(includingGateway) || System.currentTimeMillis() > includeDeadline) {
                    return;
                }
                send(QUERY_INCLUDED_DEVICE, "rest/smarthome/queryIncludedDevice?", packet(deviceId), null,
                        new Callback<List<DiscoveredDevice>>() {
                            @Override
                            public void handle(List<DiscoveredDevice> devices) {
                                // Empty polls are not reported, so discoveredCallback hears only
                                // about actual devices.
                                if (!devices.isEmpty()) {
                                    callback.handle(devices);
                                }
                                pollIncludedDevices(deviceId, callback);
                            }

                            @Override
                            public void exception(ActionException e) {
                                // A failure is reported and polling goes on, so repeated failures
                                // reach the callback once per interval until the stop condition
                                // holds.
                                callback.exception(e);
                                pollIncludedDevices(deviceId, callback);
                            }
                        });
            }
        }, INCLUDE_POLL_INTERVAL);
    }

    @Override
    public void disableDeviceInclude(String deviceId, Callback<DisableDeviceIncludeResult> callback) {
        // Cleared before the request goes out, so polling stops at its next tick even when the
        // disable request itself fails.
        includingGateway = null;
        send(DISABLE_DEVICE_INCLUDE, "rest/smarthome/disableDeviceInclude?", packet(deviceId),
                DisableDeviceIncludeResult.class, callback);
    }

    @Override
    public void addDiscoverDevice(String deviceId, DiscoveredDevice device, Callback<AddDiscoverDeviceResult> callback) {
        // Adds the device with no password.
        addDiscoverDevice(deviceId, device, null, callback);
    }

    @Override
    public void addDiscoverDevice(String deviceId, DiscoveredDevice device, DeviceAuthInfo authInfo,
            Callback<AddDiscoverDeviceResult> callback) {
        // A null device fails at once through the callback with code "-5", and no request is sent.
        if (device == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        put(content, "sn", device.getSn());
        put(content, "name", device.getName());
        put(content, "roomId", device.getRoomId());
        put(content, "manufacturer", device.getManufacturer());
        put(content, "brand", device.getBrand());
        put(content, "productName", device.getProductName());
        put(content, "parentDeviceSn", device.getParentDeviceSn());
        // The password field is sent only when auth info is given.
        if (authInfo != null) {
            put(content, "password", authInfo.getPassword());
        }
        send(ADD_DISCOVER_DEVICE, "rest/smarthome/addDiscoverDevice?", content, AddDiscoverDeviceResult.class,
                callback);
    }

    @Override
    public void deleteDevice(String deviceId, String sn, Callback<DeleteDeviceResult> callback) {
        JSONObject content = packet(deviceId);
        put(content, "sn", sn);
        send(DELETE_DEVICE, "rest/smarthome/deleteDevice?", content, DeleteDeviceResult.class, callback);
    }

    @Override
    public void renameDevice(String deviceId, String sn, String name, Callback<RenameDeviceResult> callback) {
        JSONObject content = packet(deviceId);
        put(content, "sn", sn);
        put(content, "name", name);
        send(RENAME_DEVICE, "rest/smarthome/renameDevice?", content, RenameDeviceResult.class, callback);
    }

    @Override
    public void moveDeviceToRoom(String deviceId, String sn, String roomId, Callback<MoveDeviceToRoomResult> callback) {
        JSONObject content = packet(deviceId);
        put(content, "sn", sn);
        put(content, "roomId", roomId);
        send(MOVE_DEVICE_TO_ROOM, "rest/smarthome/moveDeviceToRoom?", content, MoveDeviceToRoomResult.class,
                callback);
    }

    @Override
    public void doAction(String deviceId, DeviceDoActionParam param, Callback<DeviceDoActionResult> callback) {
        // A null param fails at once with "-5", as in addDiscoverDevice.
        if (param == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        // Every field Gson writes for param is copied into the body and overwrites head keys of
        // the same name, deviceId included.
        merge(content, param);
        send(DO_ACTION, "rest/smarthome/doAction?", content, DeviceDoActionResult.class, callback);
    }

    @Override
    public void addRoom(String deviceId, RoomMeta room, Callback<RoomMeta> callback) {
        if (room == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        put(content, "roomName", room.getRoomName());
        // Only the name is sent; the new room, with its id, is read back from the reply in
        // processResult.
        send(ADD_ROOM, "rest/smarthome/addRoom?", content, null, callback);
    }

    @Override
    public void queryRoomList(String deviceId, Callback<List<RoomMeta>> callback) {
        send(QUERY_ROOM_LIST, "rest/smarthome/queryRoomList?", packet(deviceId), null, callback);
    }

    @Override
    public void modifyRoom(String deviceId, RoomMeta room, Callback<ModifyRoomResult> callback) {
        if (room == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        put(content, "roomId", room.getRoomId());
        put(content, "roomName", room.getRoomName());
        send(MODIFY_ROOM, "rest/smarthome/modifyRoom?", content, ModifyRoomResult.class, callback);
    }

    @Override
    public void deleteRoom(String deviceId, String roomId, Callback<DeleteRoomResult> callback) {
        JSONObject content = packet(deviceId);
        put(content, "roomId", roomId);
        send(DELETE_ROOM, "rest/smarthome/deleteRoom?", content, DeleteRoomResult.class, callback);
    }

    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        // The service number stored by send selects the parser; any number not listed falls to
        // newResult.
        switch (request.getServiceNumber()) {
            case GET_DEVICE_LIST:
            case GET_DEVICE_LIST_BY_SN_LIST:
            case GET_DEVICE_LIST_BY_CLASSES:
            case GET_DISCOVERED_DEVICE_LIST:
                List<SmartHomeDevice> devices = new ArrayList<SmartHomeDevice>();
                JSONArray deviceArray = JsonUtil.getArrayParameter(resultBody, "deviceList");
                for (int i = 0; i < deviceArray.length(); i++) {
                    JSONObject item = deviceArray.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped rather than failing the
                    // whole list.
                    if (item != null) {
                        devices.add(parseDevice(item));
                    }
                }
                // The whole list is what the engine and the camera views read the devices from.
                if (request.getServiceNumber() == GET_DEVICE_LIST) {
                    SmartHomeCacheManager.setSmartHomeDeviceList(devices);
                }
                callback.handle(devices);
                break;
            case GET_DEVICE_BY_SN:
                JSONObject deviceJson = resultBody.optJSONObject("device");
                // A reply without a device object is turned into an exception with code "-4"
                // instead of a result.
                if (deviceJson == null) {
                    callback.exception(new ActionException("-4", "no device"));
                    return;
                }
                callback.handle(parseDevice(deviceJson));
                break;
            case ENABLE_DEVICE_INCLUDE:
                DeviceIncludeInfo info = new DeviceIncludeInfo();
                // A missing timeout reads as 0; enableDeviceInclude turns that into an already
                // expired deadline.
                info.setTimeout(resultBody.optInt("timeout"));
                callback.handle(info);
                break;
            case QUERY_INCLUDED_DEVICE:
                List<DiscoveredDevice> discovered = new ArrayList<DiscoveredDevice>();
                JSONArray discoveredArray = JsonUtil.getArrayParameter(resultBody, "deviceList");
                for (int i = 0; i < discoveredArray.length(); i++) {
                    JSONObject item = discoveredArray.optJSONObject(i);
                    if (item != null) {
                        // Discovered devices are built from the raw JSON text of each entry.
                        discovered.add(new DiscoveredDevice(item.toString()));
                    }
                }
                callback.handle(discovered);
                break;
            case ADD_ROOM:
                // The added room is read from the top level of the reply body, not from a nested
                // object.
                callback.handle(parseRoom(resultBody));
                break;
            case QUERY_ROOM_LIST:
                List<RoomMeta> rooms = new ArrayList<RoomMeta>();
                JSONArray roomArray = JsonUtil.getArrayParameter(resultBody, "roomList");
                for (int i = 0; i < roomArray.length(); i++) {
                    JSONObject item = roomArray.optJSONObject(i);
                    if (item != null) {
                        rooms.add(parseRoom(item));
                    }
                }
                callback.handle(rooms);
                break;
            default:
                // Operations sent with a result class get a new instance of that class.
                callback.handle(newResult(request));
                break;
        }
    }

    /**
     * Reads the class that send stored under RESULT_CLASS, creates it through its no-argument
     * constructor, and marks BaseResult subclasses successful. If the reflection fails, it logs
     * and returns null, which processResult then passes to handle.
     */
    private static Object newResult(Request request) {
        Class<?> resultClass = (Class<?>) request.getTourParams().get(RESULT_CLASS);
        try {
            Object result = resultClass.newInstance();
            if (result instanceof BaseResult) {
                ((BaseResult) result).setSuccess(true);
            }
            return result;
        } catch (InstantiationException e) {
            Logger.error(TAG, "newResult", e);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "newResult", e);
        }
        return null;
    }

    private static RoomMeta parseRoom(JSONObject json) {
        RoomMeta room = new RoomMeta();
        room.setRoomId(JsonUtil.getParameter(json, "roomId"));
        room.setRoomName(JsonUtil.getParameter(json, "roomName"));
        return room;
    }

    /**
     * Reads a device as SmartHomeDevice.toJSONObject() writes it.
     */
    static SmartHomeDevice parseDevice(JSONObject json) {
        // Missing booleans and numbers read as false or 0 through the opt methods; strings come
        // from JsonUtil.getParameter.
        SmartHomeDevice device = new SmartHomeDevice();
        device.setId(JsonUtil.getParameter(json, "id"));
        device.setTitle(JsonUtil.getParameter(json, "title"));
        device.setRoomId(JsonUtil.getParameter(json, "roomId"));
        device.setRoomName(JsonUtil.getParameter(json, "roomName"));
        device.setName(JsonUtil.getParameter(json, "name"));
        device.setSn(JsonUtil.getParameter(json, "sn"));
        device.setManufacturer(JsonUtil.getParameter(json, "manufacturer"));
        device.setBrand(JsonUtil.getParameter(json, "brand"));
        device.setProductName(JsonUtil.getParameter(json, "productName"));
        device.setOnline(json.optBoolean("online"));
        device.setBasicProperties(toStringMap(json.optJSONObject("basicProperties")));
        // Each class key maps to its own flat string map; a value that is not an object gives an
        // empty map.
        Map<String, Map<String, String>> classProperties = new HashMap<String, Map<String, String>>();
        JSONObject classJson = json.optJSONObject("classProperties");
        if (classJson != null) {
            Iterator<String> keys = classJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                classProperties.put(key, toStringMap(classJson.optJSONObject(key)));
            }
        }
        device.setClassProperties(classProperties);
        device.setInfoStatusText(JsonUtil.getParameter(json, "infoStatusText"));
        device.setAp(json.optBoolean("isAp"));
        device.setParentDeviceSn(JsonUtil.getParameter(json, "parentDeviceSn"));
        device.setMac(JsonUtil.getParameter(json, "mac"));
        device.setOnlineTime(json.optLong("onlineTime"));
        device.setConnectType(JsonUtil.getParameter(json, "connectType"));
        device.setDongleType(JsonUtil.getParameter(json, "dongleType"));
        device.setDeviceNum(json.optInt("deviceNum"));
        device.setNeedPassword(json.optBoolean("needPassword"));
        return device;
    }

    /**
     * Converts every value with optString, so numbers and booleans become their text. A null
     * object gives an empty map, never null.
     */
    private static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }


    private static JSONObject packet(String deviceId) {
        JSONObject content = CommonWrapper.getBasicHead();
        // A null or empty deviceId is sent as the empty string, so the key is always present.
        put(content, "deviceId", StringUtils.isEmpty(deviceId) ? "" : deviceId);
        return content;
    }

    private static void merge(JSONObject content, Object param) {
        try {
            // Round-trips param through Gson text into a JSONObject. A JSONException is logged and
            // leaves content with whatever keys were already copied.
            JSONObject json = new JSONObject(new Gson().toJson(param));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                content.put(key, json.opt(key));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "merge", e);
        }
    }

    /**
     * Wraps the checked JSONException; a failure is logged and that key is skipped without
     * stopping the request.
     */
    private static void put(JSONObject content, String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "put " + key, e);
        }
    }
}
