/*
 * Holds the registration status strings of two voice lines and carries them through an Android
 * Parcel.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * VOIP注册状态信息.
 */
public class VoipRegStatus implements Parcelable{

    /**
     * String LINE_1_Status
     * 
     * 语音线路1注册状态
     */
    private String line1Status;

    /**
     * String LINE_2_Status
     * 
     * 语音线路2注册状态
     */
    private String line2Status;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(line1Status);
        dest.writeString(line2Status);
    }

    public String getLine1Status() {
        return line1Status;
    }

    public void setLine1Status(String line1Status) {
        this.line1Status = line1Status;
    }

    public String getLine2Status() {
        return line2Status;
    }

    public void setLine2Status(String line2Status) {
        this.line2Status = line2Status;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<VoipRegStatus> CREATOR = new Creator<VoipRegStatus>() {
        @Override
        public VoipRegStatus createFromParcel(Parcel source) {
            // Rebuilds the object through the no-argument constructor and the setters; a status
            // written as null comes back as null.
            VoipRegStatus info = new VoipRegStatus();
            info.setLine1Status(source.readString());
            info.setLine2Status(source.readString());
            return info;
        }

        @Override
        public VoipRegStatus[] newArray(int size) {
            return new VoipRegStatus[size];
        }
    };
}
