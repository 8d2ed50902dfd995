/*
 * Wraps one PowerLevel value so it can pass between Android components as a Parcelable.
 * writeToParcel stores it with writeValue. CREATOR.createFromParcel reads it back with readValue,
 * using the class loader of PowerLevel, into a new instance. A null value comes back as null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiTransmitPowerLevel implements Parcelable {

    private PowerLevel powerLevel;

    public static final Parcelable.Creator<WifiTransmitPowerLevel> CREATOR = new Parcelable.Creator<WifiTransmitPowerLevel>() {
        public WifiTransmitPowerLevel createFromParcel(Parcel source) {

            WifiTransmitPowerLevel powerLevel = new WifiTransmitPowerLevel();
            powerLevel.setPowerLevel((PowerLevel) source.readValue(PowerLevel.class.getClassLoader()));

            return powerLevel;
        }

        public WifiTransmitPowerLevel[] newArray(int size) {
            return new WifiTransmitPowerLevel[size];
        }
    };

    /**
     * @return the powerLevel
     */
    public PowerLevel getPowerLevel() {
        return powerLevel;
    }

    /**
     * @param powerLevel the powerLevel to set
     */
    public void setPowerLevel(PowerLevel powerLevel) {
        this.powerLevel = powerLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single write must match the single readValue in createFromParcel.
        dest.writeValue(this.powerLevel);
    }
}
