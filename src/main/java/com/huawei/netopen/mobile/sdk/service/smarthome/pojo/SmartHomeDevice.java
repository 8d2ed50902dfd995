/*
 * Describes one smart home device and carries it either through an Android Parcel or as a
 * JSONObject. The device data covers identity, room, vendor details, online state, two levels of
 * property maps and connection details. The parcel format is positional: writeToParcel and
 * CREATOR.createFromParcel must agree on the order of fields and on the write and read call for
 * each one, so a new field must be added at the same point in both. The nested classProperties map
 * is flattened by hand into a count followed by key and map pairs, with -1 marking a null map.
 * toJSONObject is a separate output path whose format is set by the key names, not by their order.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartHomeDevice implements Parcelable, IJSONObject {
    /**
     * Tag passed to Logger when building JSON fails in toJSONObject.
     */
    private static final String logTag = SmartHomeDevice.class.getSimpleName();

    private String id;

    private String sn;

    private String title;

    private String roomId;

    private String roomName;

    private String name;

    private boolean online;

    private String manufacturer;

    private String brand;

    private String productName;

    /**
     * Flat name-to-value properties; may be null, which both the parcel and the JSON paths accept.
     */
    private Map<String, String> basicProperties;

    /**
     * Properties grouped under an outer key, each group its own name-to-value map; across a parcel
     * a null map stays null, kept apart from an empty map by the -1 count.
     */
    private Map<String, Map<String, String>> classProperties;

    private String infoStatusText;

    private boolean ap;

    private String parentDeviceSn;

    private String mac;

    private long onlineTime;

    private String connectType;

    private String dongleType;

    private int deviceNum;

    /**
     * Starts false, so a device whose flag was never set reports false in the parcel and in JSON.
     */
    private boolean needPassword = false;

    /**
     * Reads the fields in the exact order writeToParcel writes them; the unchecked warning is
     * suppressed because readHashMap returns a raw HashMap that is passed on as Map<String,
     * String>.
     */
    public static final Creator<SmartHomeDevice> CREATOR = new Creator<SmartHomeDevice>() {
        @Override
        @SuppressWarnings("unchecked")
        public SmartHomeDevice createFromParcel(Parcel parcel) {
            SmartHomeDevice dev = new SmartHomeDevice();
            dev.setId(parcel.readString());
            dev.setTitle(parcel.readString());
            dev.setRoomId(parcel.readString());
            dev.setRoomName(parcel.readString());
            dev.setName(parcel.readString());
            dev.setSn(parcel.readString());
            dev.setManufacturer(parcel.readString());
            dev.setBrand(parcel.readString());
            dev.setProductName(parcel.readString());
            // Booleans here travel as an int, 1 or 0, so the reader must use readInt for them;
            // reading a byte would shift every later field.
            dev.setOnline(parcel.readInt() != 0);
            dev.setBasicProperties(parcel.readHashMap(HashMap.class.getClassLoader()));
            // count is the number of classProperties groups written by writeToParcel, or -1 when
            // the map was null; a map with groups "a" and "b" is read as count 2, then key "a",
            // its map, key "b", its map.
            int count = parcel.readInt();
            if (count >= 0) {
                Map<String, Map<String, String>> classProperties = new HashMap<String, Map<String, String>>();
                for (int i = 0; i < count; i++) {
                    // Key and map are read in that order for each group, matching the entry loop
                    // in writeToParcel; the groups land in a new HashMap, so the order in which
                    // they were written does not matter.
                    classProperties.put(parcel.readString(), parcel.readHashMap(HashMap.class.getClassLoader()));
                }
                dev.setClassProperties(classProperties);
            } else {
                dev.setClassProperties(null);
            }

            dev.setInfoStatusText(parcel.readString());
            dev.setAp(parcel.readInt() != 0);
            dev.setParentDeviceSn(parcel.readString());
            dev.setMac(parcel.readString());
            dev.setOnlineTime(parcel.readLong());
            dev.setConnectType(parcel.readString());
            dev.setDongleType(parcel.readString());
            dev.setDeviceNum(parcel.readInt());
            dev.setNeedPassword(parcel.readInt() != 0);
            return dev;
        }

        @Override
        public SmartHomeDevice[] newArray(int i) {
            return new SmartHomeDevice[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeString(name);
        dest.writeString(sn);/* 设备序列号 */
        dest.writeString(manufacturer);/* 设备生产厂商 */
        dest.writeString(brand);/* 设备品牌 */
        dest.writeString(productName);
        dest.writeInt(online ? 1 : 0);
        // writeMap accepts a null map and readHashMap gives it back as null, so this field needs
        // no count prefix, unlike classProperties below.
        dest.writeMap(basicProperties);
        // The nested map is written as its size, then each entry's key and inner map, which
        // createFromParcel reads back by looping that many times.
        if (classProperties != null) {
            dest.writeInt(classProperties.size());
            for (Map.Entry<String, Map<String, String>> entry : classProperties.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeMap(entry.getValue());
            }
        } else {
            // -1 is the null marker that createFromParcel tests with count >= 0; an empty map
            // writes 0 and reads back as an empty map.
            dest.writeInt(-1);
        }

        dest.writeString(infoStatusText);
        dest.writeInt(ap ? 1 : 0);
        dest.writeString(parentDeviceSn);
        dest.writeString(mac);
        dest.writeLong(onlineTime);
        dest.writeString(connectType);
        dest.writeString(dongleType);
        dest.writeInt(deviceNum);
        dest.writeInt(needPassword ? 1 : 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Map<String, String> getBasicProperties() {
        return basicProperties;
    }

    public void setBasicProperties(Map<String, String> basicProperties) {
        this.basicProperties = basicProperties;
    }

    public Map<String, Map<String, String>> getClassProperties() {
        return classProperties;
    }

    public void setClassProperties(Map<String, Map<String, String>> classProperties) {
        this.classProperties = classProperties;
    }

    public String getInfoStatusText() {
        return infoStatusText;
    }

    public void setInfoStatusText(String infoStatusText) {
        this.infoStatusText = infoStatusText;
    }

    public boolean isAp() {
        return ap;
    }

    public void setAp(boolean ap) {
        this.ap = ap;
    }

    public boolean isNeedPassword() {
        return needPassword;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }

    public String getParentDeviceSn() {
        return parentDeviceSn;
    }

    public void setParentDeviceSn(String parentDeviceSn) {
        this.parentDeviceSn = parentDeviceSn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getDongleType() {
        return dongleType;
    }

    public void setDongleType(String dongleType) {
        this.dongleType = dongleType;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    /**
     * Puts every field under a fixed key, with ap stored as "isAp". A JSONException is logged and
     * the partly filled object is still returned, so callers always get an object, though it may
     * lack the later keys.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("roomId", roomId);
            jsonObject.put("roomName", roomName);
            jsonObject.put("name", name);
            jsonObject.put("sn", sn);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("brand", brand);
            jsonObject.put("productName", productName);
            jsonObject.put("online", online);
            // JSONObject.put with a null value removes the key, so a null property map leaves its
            // key out instead of writing JSON null.
            jsonObject.put("basicProperties", basicProperties == null ? null : new JSONObject(basicProperties));
            // JSONObject's map constructor wraps each inner map as a nested JSON object, giving
            // one object per group.
            jsonObject.put("classProperties", classProperties == null ? null : new JSONObject(classProperties));
            jsonObject.put("infoStatusText", infoStatusText);
            jsonObject.put("isAp", ap);
            jsonObject.put("parentDeviceSn", parentDeviceSn);
            jsonObject.put("mac", mac);
            jsonObject.put("onlineTime", onlineTime);
            jsonObject.put("connectType", connectType);
            jsonObject.put("dongleType", dongleType);
            jsonObject.put("deviceNum", deviceNum);
            jsonObject.put("needPassword", needPassword);
        } catch (JSONException e) {
            Logger.error(logTag, e + "");
        }
        return jsonObject;
    }
}
