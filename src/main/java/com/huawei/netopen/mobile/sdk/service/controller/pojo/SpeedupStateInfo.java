/*
 * Wraps a single SpeedupState so that it can cross an Android Parcel.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络加速状态信息.
 */
public class SpeedupStateInfo implements Parcelable {

    /**
     * 网络加速状态
     */
    private SpeedupState speedupState;

    public SpeedupState getSpeedupState() {
        return this.speedupState;
    }

    public void setSpeedupState(SpeedupState speedupState) {
        this.speedupState = speedupState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before the value, so the reader must use readValue rather
        // than a typed read; a null state is carried as a null tag.
        dest.writeValue(this.speedupState);
    }

    public static final Creator<SpeedupStateInfo> CREATOR = new Creator<SpeedupStateInfo>() {
        @Override
        public SpeedupStateInfo[] newArray(int size) {
            return new SpeedupStateInfo[size];
        }

        @Override
        public SpeedupStateInfo createFromParcel(Parcel source) {
            SpeedupStateInfo speedupStateInfo = new SpeedupStateInfo();
            // readValue uses SpeedupState's class loader to rebuild the value; the cast expects
            // the written object to have been a SpeedupState or null.
            speedupStateInfo.setSpeedupState((SpeedupState) source.readValue(SpeedupState.class.getClassLoader()));
            return speedupStateInfo;
        }
    };
}
