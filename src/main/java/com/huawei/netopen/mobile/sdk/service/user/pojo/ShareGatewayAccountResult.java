/*
 * Reports a per-account sharing result as an account and a failure reason string. Both are
 * parceled in that order and read back in the same order by the CREATOR.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享结果
 *
 */
public class ShareGatewayAccountResult implements Parcelable{

    /**
     * 账号
     */
    private String account;
    /**
     * 失败原因
     */
    private String failedReason;
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<ShareGatewayAccountResult> CREATOR = new Parcelable.Creator<ShareGatewayAccountResult>() {
        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 分享结果
         */
        @Override
        public ShareGatewayAccountResult createFromParcel(Parcel in) {
            ShareGatewayAccountResult object = new ShareGatewayAccountResult();
            object.setAccount(in.readString());
            // The reason is read second, after the account, matching the write order; a null
            // reason comes back as null.
            object.setFailedReason(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 ShareGatewayAccountResult 数组
         *
         * @param size int
         * @return 不同长度的 ShareGatewayAccountResult 数组
         */
        @Override
        public ShareGatewayAccountResult[] newArray(int size) {
            return new ShareGatewayAccountResult[size];
        }
    };

    /**
     * 获取账号
     *
     * @return 账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置账号
     *
     * @param account1 账号
     */
    public void setAccount(String account1) {
        this.account = account1;
    }

    /**
     * 获取失败原因
     *
     * @return 失败原因
     */
    public String getFailedReason() {
        // Returns the reason exactly as it was set or read from a parcel, which may be null.
        return failedReason;
    }

    /**
     * 设置失败原因
     *
     * @param failedReason1 失败原因
     */
    public void setFailedReason(String failedReason1) {
        this.failedReason = failedReason1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The account must come before the reason to match createFromParcel.
        dest.writeString(account);
        dest.writeString(failedReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
