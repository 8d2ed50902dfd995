/*
 * Holds an on or off flag with start and end time strings and moves them through an Android
 * Parcel. writeToParcel writes the flag as one byte followed by the two strings, and
 * CREATOR.createFromParcel reads them back in that order into a new instance. The time strings are
 * stored exactly as given, with no format check, and either may be null.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class WifiTimer.
 */
public class WifiTimer implements Parcelable {

    private boolean enabled;

    private String startTime;

    private String endTime;

    public static final Parcelable.Creator<WifiTimer> CREATOR = new Parcelable.Creator<WifiTimer>() {

        public WifiTimer createFromParcel(Parcel source) {
            WifiTimer timer = new WifiTimer();
            // Any nonzero byte is read as enabled, so the 1 or 0 written by writeToParcel maps
            // back to true or false.
            timer.setEnabled(source.readByte() != 0);
            timer.setStartTime(source.readString());
            timer.setEndTime(source.readString());
            return timer;
        }

        public WifiTimer[] newArray(int size) {
            return new WifiTimer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is packed into a byte, 1 for true and 0 for false, to match the readByte test
        // on the reading side.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
