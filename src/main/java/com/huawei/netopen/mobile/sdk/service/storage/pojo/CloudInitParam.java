/*
 * Mutable bundle handed to IStorageDriverService.initCloudInfo. It carries an Android Context, the
 * target device id, the family and client ids, a token, and the relay server's address and port.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.content.Context;

/**
 * Parameters for initialising an app cloud storage driver: context, device, relay server and
 * credentials.
 */
public class CloudInitParam {
    /**
     * Holds a strong reference to the Context as given. An Activity context kept here lives as
     * long as this object.
     */
    private Context ctx;

    private String deviceId;

    private String netopenFamilyId;

    private String netopenClientId;

    /**
     * The credential is kept as a plain string, exactly as set.
     */
    private String token;

    /**
     * The host of the relay server, used together with netopenPort.
     */
    private String netopenIp;

    /**
     * An int that stays 0 until set, so an unset port is 0 rather than missing.
     */
    private int netopenPort;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNetopenFamilyId() {
        return netopenFamilyId;
    }

    public void setNetopenFamilyId(String netopenFamilyId) {
        this.netopenFamilyId = netopenFamilyId;
    }

    public String getNetopenClientId() {
        return netopenClientId;
    }

    public void setNetopenClientId(String netopenClientId) {
        this.netopenClientId = netopenClientId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNetopenIp() {
        return netopenIp;
    }

    public void setNetopenIp(String netopenIp) {
        this.netopenIp = netopenIp;
    }

    public int getNetopenPort() {
        return netopenPort;
    }

    public void setNetopenPort(int netopenPort) {
        this.netopenPort = netopenPort;
    }
}
