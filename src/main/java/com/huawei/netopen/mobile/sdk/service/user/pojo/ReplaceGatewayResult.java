/*
 * Reports the outcome of a gateway replacement: a success flag kept by BaseResult and the new
 * device ID held here. writeToParcel writes the flag as one byte followed by the ID string, and
 * the CREATOR reads them back in the same order.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 更换网关的结果
 *
 */
public class ReplaceGatewayResult extends BaseResult implements Parcelable {

    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<ReplaceGatewayResult> CREATOR = new Parcelable.Creator<ReplaceGatewayResult>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 网关更换结果
         */
        @Override
        public ReplaceGatewayResult createFromParcel(Parcel in) {
            ReplaceGatewayResult object = new ReplaceGatewayResult();
            // A byte of 1 means success; 0, or any other value, becomes false.
            object.setSuccess(1 == in.readByte());
            object.setNewDeviceId(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 ReplaceGatewayResult 数组
         *
         * @param size int
         * @return 不同长度的 ReplaceGatewayResult 数组
         */
        @Override
        public ReplaceGatewayResult[] newArray(int size) {
            return new ReplaceGatewayResult[size];
        }
    };
    /**
     * 新的设备ID
     */
    private String newDeviceId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as a single byte, 1 or 0, to match the 1 == readByte check in the
        // CREATOR.
        dest.writeByte((byte) (this.isSuccess() ? 1 : 0));
        dest.writeString(newDeviceId);
    }

    /**
     * 新的设备ID
     *
     * @return 新的设备ID
     */
    public String getNewDeviceId() {
        return newDeviceId;
    }

    /**
     * 设置新的设备ID
     *
     * @param newDeviceId1 新的设备ID
     */
    public void setNewDeviceId(String newDeviceId1) {
        this.newDeviceId = newDeviceId1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
