/*
 * Returns the gateway id produced by a bind together with the inherited success flag, packed into
 * a Parcel as a byte followed by a string.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 自定义实体类
 */
public class BindGatewayResult extends BaseResult implements Parcelable {

    /**
     * 网关ID
     */
    private String deviceId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Success is stored as byte 1 or 0 ahead of the id. createFromParcel treats only 1 as true
        // and reads the id second.
        dest.writeByte(isSuccess() ? (byte) 1 : (byte) 0);
        dest.writeString(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static final Creator<BindGatewayResult> CREATOR = new Creator<BindGatewayResult>() {
        @Override
        public BindGatewayResult createFromParcel(Parcel in) {
            // Built with the implicit default constructor and filled through setters.
            BindGatewayResult bindGatewayResult = new BindGatewayResult();
            bindGatewayResult.setSuccess(1 == in.readByte());
            bindGatewayResult.setDeviceId(in.readString());
            return bindGatewayResult;
        }

        @Override
        public BindGatewayResult[] newArray(int size) {
            return new BindGatewayResult[size];
        }
    };
}
