/*
 * Holds a device's identifying data (software and hardware versions, product class, MAC, GPON
 * serial number and uplink mode) and moves it through an Android Parcel. The five strings go
 * first, in a fixed order, and the UpLinkMode goes last through writeValue. CREATOR reads them
 * back in that same order through the setters. toString prints every field.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统信息
 * 
 */
public class SystemInfo implements Parcelable {

    /**
     * String swVersion
     * 
     * 软件版本号
     */
    private String swVersion;

    /**
     * String hdVersion
     * 
     * 硬件版本号
     */
    private String hdVersion;

    /**
     * String productClass
     * 
     * 设备型号
     */
    private String productClass;

    /**
     * String mac
     * 
     * MAC地址
     */
    private String mac;

    /**
     * String gponSn
     * 
     * 产品序列号
     */
    private String gponSn;

    /**
     * UpLinkMode upLinkMode
     * 
     * 上行链路类型
     */
    private UpLinkMode upLinkMode;


    public String getSwVersion() {
        return swVersion;
    }


    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }


    public String getHdVersion() {
        return hdVersion;
    }


    public void setHdVersion(String hdVersion) {
        this.hdVersion = hdVersion;
    }


    public String getProductClass() {
        return productClass;
    }


    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }


    /**
     * The accessor pair is named MAC while the field is named mac; both accessors read and write
     * that one field.
     */
    public String getMAC() {
        return mac;
    }


    public void setMAC(String mac) {
        this.mac = mac;
    }


    public String getGponSn() {
        return gponSn;
    }


    public void setGponSn(String gponSn) {
        this.gponSn = gponSn;
    }


    public UpLinkMode getUpLinkMode() {
        return upLinkMode;
    }


    public void setUpLinkMode(UpLinkMode upLinkMode) {
        this.upLinkMode = upLinkMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence swVersion, hdVersion, productClass, mac, gponSn, upLinkMode is the layout
        // shared with createFromParcel; reordering one side alone puts values into the wrong
        // fields.
        dest.writeString(swVersion);
        dest.writeString(hdVersion);
        dest.writeString(productClass);
        dest.writeString(mac);
        dest.writeString(gponSn);
        // writeValue tags the mode with its type so that readValue can rebuild it; a null mode is
        // carried as null.
        dest.writeValue(upLinkMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemInfo> CREATOR = new Creator<SystemInfo>() {
        @Override
        public SystemInfo createFromParcel(Parcel source) {
            SystemInfo info = new SystemInfo();
            info.setSwVersion(source.readString());
            info.setHdVersion(source.readString());
            info.setProductClass(source.readString());
            info.setMAC(source.readString());
            info.setGponSn(source.readString());
            // UpLinkMode's class loader is passed so that readValue can resolve the type that was
            // written above.
            info.setUpLinkMode((UpLinkMode) source.readValue(UpLinkMode.class.getClassLoader()));
            return info;
        }

        @Override
        public SystemInfo[] newArray(int size) {
            return new SystemInfo[size];
        }
    };

    @Override
    public String toString() {
        // Null fields appear as the text null, because of string concatenation.
        return "SystemInfo [swVersion=" + swVersion + ", hdVersion=" + hdVersion + ", productClass=" + productClass
            + ", mac=" + mac + ", gponSn=" + gponSn + ", upLinkMode=" + upLinkMode + "]";
    }
    
    
}
