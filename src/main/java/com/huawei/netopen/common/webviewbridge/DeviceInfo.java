/*
 * Carries one LAN device's addresses, name, signal, uptime, link and speed-up state as a mutable
 * bean. There is no validation, so every field stays null until its setter is called, and whoever
 * fills it must set each value the page or screen reads.
 */
package com.huawei.netopen.common.webviewbridge;

/**
 * A LAN device as shown to pages and WPS screens; every field is text.
 */
public class DeviceInfo {
    private String ip;

    private String apMac;

    private String mac;

    private String name;

    /**
     * Power level is text here, while ControllerService reads the gateway's value as a number, so
     * a caller copying LanDevice data into this bean has to convert it.
     */
    private String powerLevel;

    /**
     * Online time is text as well, so a number read from the gateway has to be converted before it
     * is stored.
     */
    private String onlineTime;

    private String connectInterface;

    private String speedupState;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(String powerLevel) {
        this.powerLevel = powerLevel;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getConnectInterface() {
        return connectInterface;
    }

    public void setConnectInterface(String connectInterface) {
        this.connectInterface = connectInterface;
    }

    public String getSpeedupState() {
        return speedupState;
    }

    public void setSpeedupState(String speedupState) {
        this.speedupState = speedupState;
    }
}
