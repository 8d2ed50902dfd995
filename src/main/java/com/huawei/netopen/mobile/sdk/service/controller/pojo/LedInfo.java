/*
 * Wraps one LedStatus so the LED state can be passed as a Parcelable.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class LedInfo implements Parcelable {
    private LedStatus ledStatus;

    /**
     * createFromParcel casts the result of readValue back to LedStatus; a null status written by
     * writeToParcel comes back as null.
     */
    public static final Creator<LedInfo> CREATOR = new Creator<LedInfo>() {
        @Override
        public LedInfo createFromParcel(Parcel in) {
            LedInfo ledInfo = new LedInfo();
            ledInfo.setLedStatus((LedStatus) in.readValue(LedStatus.class.getClassLoader()));
            return ledInfo;
        }

        @Override
        public LedInfo[] newArray(int size) {
            return new LedInfo[size];
        }
    };

    public LedStatus getLedStatus() {
        return ledStatus;
    }

    public void setLedStatus(LedStatus ledStatus) {
        this.ledStatus = ledStatus;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores the enum with a type tag, which readValue in CREATOR uses to rebuild
        // the same constant.
        dest.writeValue(ledStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
