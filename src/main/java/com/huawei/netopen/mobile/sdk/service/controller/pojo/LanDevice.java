/*
 * Carries the state of one device on the local network, such as its addresses, link and speed
 * figures, limits and flags, so it can be passed between Android components as a Parcelable.
 * writeToParcel flattens the sixteen fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in the same order into a fresh instance through the setters, so the two methods must
 * be changed together. Booleans travel as single bytes and the SpeedupState field as a tagged
 * value. The rest are plain getter and setter pairs with no checks.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 局域网设备信息
 * 
 */
public class LanDevice implements Parcelable {
    /**
     * 设备名称
     */
    private String name;
    /**
     * 设备加速状态
     */
    private SpeedupState speedupState;
    /**
     * IP
     */
    private String ip;
    /**
     * MAC
     */
    private String mac;
    /**
     * 设备连接接口
     */
    private String connectInterface;
    /**
     * 设备信号强度
     */
    private long powerLevel;
    /**
     * 在线时长
     */
    private long onlineTime;
    /**
     * AP设备的MAC
     */
    private String apMac;
    /**
     * 实时上行速率
     */
    private int upSpeed;
    /**
     * 实时下行速率
     */
    private int downSpeed;
    /**
     * 黑名单
     */
    private boolean blackList;
    /**
     * 上行最大限速值
     */
    private int upLimitSpeed;
    /**
     * 下行最大限速值
     */
    private int downLimitSpeed;
    /**
     * 是否在线(true-在线;false-离线)
     */
    private boolean online = true;

    /**
     * 下行链路协商速率
     */
    private int downLinkNegotiationRate;
    /**
     * 上行链路协商速率
     */
    private int upLinkNegotiationRate;

    /**
     * Android finds this static field by name when it unmarshals a LanDevice, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<LanDevice> CREATOR = new Creator<LanDevice>() {
        @Override
        public LanDevice createFromParcel(Parcel in) {
            // The no-argument constructor leaves online at its default of true, but the byte read
            // further down always overwrites it, so an unmarshalled device reports whatever the
            // sender held.
            LanDevice lanDevice = new LanDevice();
            lanDevice.setName(in.readString());
            // readValue returns whatever writeValue recorded, including null, so an unset
            // speedupState comes back as null; the class loader lets the value's class be resolved
            // on the receiving side.
            lanDevice.setSpeedupState((SpeedupState) in.readValue(SpeedupState.class.getClassLoader()));
            lanDevice.setIp(in.readString());
            lanDevice.setMac(in.readString());
            lanDevice.setConnectInterface(in.readString());
            lanDevice.setPowerLevel(in.readLong());
            lanDevice.setOnlineTime(in.readLong());
            lanDevice.setApMac(in.readString());
            lanDevice.setUpSpeed(in.readInt());
            lanDevice.setDownSpeed(in.readInt());
            // Any nonzero byte reads as true; writeToParcel only ever emits 1 or 0.
            lanDevice.setBlackList(in.readByte() != 0);
            lanDevice.setUpLimitSpeed(in.readInt());
            lanDevice.setDownLimitSpeed(in.readInt());
            lanDevice.setOnline(in.readByte() != 0);
            lanDevice.setDownLinkNegotiationRate(in.readInt());
            // The last two reads are downlink then uplink, matching the write order; swapping them
            // would exchange the two rates silently because both are ints.
            lanDevice.setUpLinkNegotiationRate(in.readInt());
            return lanDevice;
        }

        @Override
        public LanDevice[] newArray(int size) {
            // Used by Parcel when reading typed arrays; the slots start as null.
            return new LanDevice[size];
        }
    };

    /**
     * Declared so CREATOR can build an empty instance before filling it field by field.
     */
    public LanDevice() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: a reader expects name, speedupState, ip, mac,
        // connectInterface, powerLevel, onlineTime, apMac, the two speeds, blackList, the two
        // limits, online and the two negotiation rates.
        dest.writeString(name);
        dest.writeValue(speedupState);
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeString(connectInterface);
        dest.writeLong(powerLevel);
        dest.writeLong(onlineTime);
        dest.writeString(apMac);
        dest.writeInt(upSpeed);
        dest.writeInt(downSpeed);
        // A boolean is written as a byte, with true as 1 and false as 0.
        dest.writeByte((byte) (blackList ? 1 : 0));
        dest.writeInt(upLimitSpeed);
        dest.writeInt(downLimitSpeed);
        dest.writeByte((byte) (online ? 1 : 0));
        dest.writeInt(downLinkNegotiationRate);
        dest.writeInt(upLinkNegotiationRate);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SpeedupState getSpeedupState() {
        return speedupState;
    }

    public void setSpeedupState(SpeedupState speedupState) {
        this.speedupState = speedupState;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getConnectInterface() {
        return connectInterface;
    }

    public void setConnectInterface(String connectInterface) {
        this.connectInterface = connectInterface;
    }

    public long getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(long powerLevel) {
        this.powerLevel = powerLevel;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public int getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(int upSpeed) {
        this.upSpeed = upSpeed;
    }

    public int getDownSpeed() {
        return downSpeed;
    }

    public void setDownSpeed(int downSpeed) {
        this.downSpeed = downSpeed;
    }

    public boolean isBlackList() {
        return blackList;
    }

    public void setBlackList(boolean blackList) {
        this.blackList = blackList;
    }

    public int getUpLimitSpeed() {
        return upLimitSpeed;
    }

    public void setUpLimitSpeed(int upLimitSpeed) {
        this.upLimitSpeed = upLimitSpeed;
    }

    public int getDownLimitSpeed() {
        return downLimitSpeed;
    }

    public void setDownLimitSpeed(int downLimitSpeed) {
        this.downLimitSpeed = downLimitSpeed;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Overrides the true default; a device built only with the constructor counts as online until
     * this is called with false.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getDownLinkNegotiationRate() {
        return downLinkNegotiationRate;
    }

    public void setDownLinkNegotiationRate(int downLinkNegotiationRate) {
        this.downLinkNegotiationRate = downLinkNegotiationRate;
    }

    public int getUpLinkNegotiationRate() {
        return upLinkNegotiationRate;
    }

    public void setUpLinkNegotiationRate(int upLinkNegotiationRate) {
        this.upLinkNegotiationRate = upLinkNegotiationRate;
    }

}
