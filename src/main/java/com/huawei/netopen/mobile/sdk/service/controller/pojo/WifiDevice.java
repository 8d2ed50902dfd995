/*
 * Holds a MAC, an IP, an SSID, a power level and up and down speeds, built either from a Parcel or
 * from a space-separated text record of key:value tokens. The String constructor splits the record
 * on spaces and takes fields by position, using extractValue to pull each value out of its token.
 * writeToParcel and CREATOR.createFromParcel share one field order. toString exposes only the IP.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

public class WifiDevice implements Parcelable {

    private static final String LOG_TAG = WifiDevice.class.getName();

    private String mac;

    private String ip;

    private String ssid;

    private long powerLevel;

    private int upSpeed;

    private int downSpeed;

    public static final Parcelable.Creator<WifiDevice> CREATOR = new Parcelable.Creator<WifiDevice>() {

        public WifiDevice createFromParcel(Parcel source) {
            WifiDevice device = new WifiDevice();
            device.setMac(source.readString());
            device.setIp(source.readString());
            String ssid = source.readString();
            // Each double quote in the SSID becomes a space here, whereas the String constructor
            // removes quotes entirely. A null SSID stays null.
            device.setSsid(ssid == null ? null : ssid.replaceAll("\"", " "));
            device.setPowerLevel(source.readLong());
            device.setUpSpeed(source.readInt());
            device.setDownSpeed(source.readInt());
            return device;
        }

        public WifiDevice[] newArray(int size) {
            return new WifiDevice[size];
        }
    };

    /**
     * Instantiates a new wifi device.
     */
    public WifiDevice() {

    }

    /**
     * Instantiates a new wifi device.
     *
     * @param leadRecord the lead record
     */
    public WifiDevice(String leadRecord) {
        // Fields are taken by position. Tokens 0 to 3 need at least four tokens and tokens 4 and 5
        // need six. With four or five tokens the speeds stay 0, and with fewer than four every
        // field keeps its default of null or 0. For example, a:1 b:2 c:"x" d:-40 gives mac 1, ip
        // 2, ssid x and power level -40.
        String[] deviceInfo = leadRecord.split(" ");
        Logger.debug(LOG_TAG, "pair.length = " + deviceInfo.length);
        if (deviceInfo.length >= 4) {
            setMac(extractValue(deviceInfo[0]));
            setIp(extractValue(deviceInfo[1]));
            setSsid(extractValue(deviceInfo[2]).replaceAll("\"", ""));
            try {
                // A power value that is not a whole number falls back to 0 and the error is
                // logged. This includes the empty string that extractValue returns for a token
                // with no colon.
                setPowerLevel(Long.parseLong(extractValue(deviceInfo[3])));
            } catch (NumberFormatException e) {
                setPowerLevel(0);
                Logger.error(LOG_TAG, "ld.setPowerLevel(Long.parseLong(deviceInfo[5]))", e);
            }
        }
        
        if (deviceInfo.length >= 6) {
            // The speeds rely on the numeric check rather than a catch, and a token that fails it
            // sets the speed to 0.
            if (StringUtils.isNumeric(extractValue(deviceInfo[4]))) {
                setUpSpeed(Integer.parseInt(extractValue(deviceInfo[4])));
            } else {
                setUpSpeed(0);
            }
            if (StringUtils.isNumeric(extractValue(deviceInfo[5]))) {
                setDownSpeed(Integer.parseInt(extractValue(deviceInfo[5])));
            } else {
                setDownSpeed(0);
            }
        }
    }

    private static String extractValue(final String pair) {
        String[] items = pair.split(":");
        if (items.length < 2) {
            return "";
        }
        return items[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in createFromParcel field for field, with the long
        // and the two ints last.
        dest.writeString(mac);
        dest.writeString(ip);
        dest.writeString(ssid);
        dest.writeLong(powerLevel);
        dest.writeInt(upSpeed);
        dest.writeInt(downSpeed);
    }

    /**
     * @return the mac
     */
    public String getMac() {
        return mac;
    }

    /**
     * @param mac the mac to set
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the ssid
     */
    public String getSsid() {
        return ssid;
    }

    /**
     * @param ssid the ssid to set
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * @return the powerLevel
     */
    public long getPowerLevel() {
        return powerLevel;
    }

    /**
     * @param powerLevel the powerLevel to set
     */
    public void setPowerLevel(long powerLevel) {
        this.powerLevel = powerLevel;
    }

    /**
     * Returns only the IP, so anything that prints the object shows just the address, or null if
     * no IP was set.
     */
    @Override
    public String toString() {
        return ip;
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
}
