/*
 * Holds a guest Wi-Fi network's settings and state and moves them through Android Parcels. The
 * fields are SSID, password, duration, an enabled flag, a remaining count, the SSID index, the
 * encryption mode and a service switch. writeToParcel and the creator use the same eight-field
 * order. Both booleans travel as single bytes, and the EncryptMode goes through writeValue. The
 * password is copied into the parcel like any other string.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GuestWifiInfo implements Parcelable {


    private String ssid;

    private String password;

    private int duration;

    private boolean enabled;

    private int remaining;

    private int ssidIndex;

    private EncryptMode encrypt;

    private boolean serviceEnable;// true 开

    public static final Creator<GuestWifiInfo> CREATOR = new Creator<GuestWifiInfo>() {
        @Override
        public GuestWifiInfo createFromParcel(Parcel in) {
            GuestWifiInfo guestWifiInfo =  new GuestWifiInfo();
            guestWifiInfo.setSsid(in.readString());
            guestWifiInfo.setPassword(in.readString());
            guestWifiInfo.setDuration(in.readInt());
            // enabled treats any nonzero byte as true, while serviceEnable below accepts only 1.
            // Because writeToParcel only writes 0 or 1, the two tests agree on its output.
            guestWifiInfo.setEnabled(in.readByte()!= 0);
            guestWifiInfo.setRemaining(in.readInt());
            guestWifiInfo.setSsidIndex(in.readInt());
            // readValue with EncryptMode's class loader restores the enum written by writeValue,
            // or null if encrypt was unset.
            guestWifiInfo.setEncrypt((EncryptMode) in.readValue(EncryptMode.class.getClassLoader()));
            guestWifiInfo.setServiceEnable(in.readByte() == 1);
            return guestWifiInfo;
        }

        @Override
        public GuestWifiInfo[] newArray(int size) {
            return new GuestWifiInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(password);
        // duration, remaining and ssidIndex are ints with only a boolean byte between them, so
        // their order must match the reads exactly or values silently swap.
        dest.writeInt(duration);
        dest.writeByte((byte)(enabled ? 1 :0));
        dest.writeInt(remaining);
        dest.writeInt(ssidIndex);
        dest.writeValue(encrypt);
        dest.writeByte((byte)(serviceEnable ? 1 : 0));
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getSsidIndex() {
        return ssidIndex;
    }

    public void setSsidIndex(int ssidIndex) {
        this.ssidIndex = ssidIndex;
    }

    public EncryptMode getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(EncryptMode encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isServiceEnable() {
        return serviceEnable;
    }

    public void setServiceEnable(boolean serviceEnable) {
        this.serviceEnable = serviceEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
