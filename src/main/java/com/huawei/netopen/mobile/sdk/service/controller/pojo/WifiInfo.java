package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * WifiInfo
 */
public class WifiInfo implements Parcelable {

    private String ssid;

    /**
     * The password is carried as a plain string field and is parceled like every other string.
     */
    private String password;

    private int channel;

    private boolean enable;

    private double powerLevel;

    private EncryptMode encrypt;

    private boolean ssidAdvertisementEnabled;

    private String standard;

    private boolean autoChannelEnable;

    /**
     * Here the frequency width is free text, unlike the FrequencyWidth enum in WifiAdvancedInfo.
     */
    private String frequencyWidth;

    private boolean serviceEnable;

    /**
     * the Constant CREATOR.
     */
    public static final Parcelable.Creator<WifiInfo> CREATOR = new Parcelable.Creator<WifiInfo>() {
        // Reads the fields in the order writeToParcel writes them. The four booleans each take one
        // byte, placed between the other fields, so an order change misreads every later field.
        public WifiInfo createFromParcel(Parcel source) {

            WifiInfo wifi = new WifiInfo();
            wifi.setSsid(source.readString());
            wifi.setPassword(source.readString());
            wifi.setChannel(source.readInt());
            // Any nonzero byte reads as true. writeToParcel writes only 1 or 0.
            wifi.setEnable(source.readByte() != 0);
            // powerLevel is a double here, so it must be read with readDouble to match
            // writeDouble.
            wifi.setPowerLevel(source.readDouble());
            // encrypt is restored by readValue with the EncryptMode class loader; null survives
            // the round trip.
            wifi.setEncrypt((EncryptMode) source.readValue(EncryptMode.class.getClassLoader()));
            wifi.setSsidAdvertisementEnabled(source.readByte() != 0);
            wifi.setStandard(source.readString());
            wifi.setAutoChannelEnable(source.readByte() != 0);
            wifi.setFrequencyWidth(source.readString());
            // Tested with == 1 rather than != 0. This gives the same result for the bytes that
            // writeToParcel produces.
            wifi.setServiceEnable(source.readByte() == 1);
            return wifi;
        }

        public WifiInfo[] newArray(int size) {
            return new WifiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: ssid, password, channel, enable, powerLevel, encrypt,
        // ssidAdvertisementEnabled, standard, autoChannelEnable, frequencyWidth, serviceEnable.
        dest.writeString(this.ssid);
        dest.writeString(this.password);
        dest.writeInt(this.channel);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (this.enable ? 1 : 0));
        dest.writeDouble(this.powerLevel);
        dest.writeValue(this.encrypt);
        dest.writeByte((byte) (this.ssidAdvertisementEnabled ? 1 : 0));
        dest.writeString(this.standard);
        dest.writeByte((byte) (this.autoChannelEnable ? 1 : 0));
        dest.writeString(this.frequencyWidth);
        dest.writeByte((byte) (this.serviceEnable ? 1 : 0));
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
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the channel
     */
    public int getChannel() {
        return channel;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * @return the enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @param enable the enable to set
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * @return the powerLevel
     */
    public double getPowerLevel() {
        return powerLevel;
    }

    /**
     * @param powerLevel the powerLevel to set
     */
    public void setPowerLevel(double powerLevel) {
        this.powerLevel = powerLevel;
    }

    /**
     * @return the encrypt
     */
    public EncryptMode getEncrypt() {
        return encrypt;
    }

    /**
     * @param encrypt the encrypt to set
     */
    public void setEncrypt(EncryptMode encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * @return the ssidAdvertisementEnabled
     */
    public boolean isSsidAdvertisementEnabled() {
        return ssidAdvertisementEnabled;
    }

    /**
     * @param ssidAdvertisementEnabled the ssidAdvertisementEnabled to set
     */
    public void setSsidAdvertisementEnabled(boolean ssidAdvertisementEnabled) {
        this.ssidAdvertisementEnabled = ssidAdvertisementEnabled;
    }

    /**
     * Gets the frequency width.
     *
     * @return the frequency width
     */
    public String getFrequencyWidth() {
        return frequencyWidth;
    }

    /**
     * Sets the frequency width.
     *
     * @param frequencyWidth the new frequency width
     */
    public void setFrequencyWidth(String frequencyWidth) {
        this.frequencyWidth = frequencyWidth;
    }

    /**
     * Gets the standard.
     *
     * @return the standard
     */
    public String getStandard() {
        return standard;
    }

    /**
     * Sets the standard.
     *
     * @param standard the new standard
     */
    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * Gets the auto channel enable.
     *
     * @return the auto channel enable
     */
    public boolean isAutoChannelEnable() {
        return autoChannelEnable;
    }

    /**
     * Sets the auto channel enable.
     *
     * @param autoChannelEnable the new auto channel enable
     */
    public void setAutoChannelEnable(boolean autoChannelEnable) {
        this.autoChannelEnable = autoChannelEnable;
    }

    public boolean isServiceEnable() {
        return serviceEnable;
    }

    public void setServiceEnable(boolean serviceEnable) {
        this.serviceEnable = serviceEnable;
    }

}
