/*
 * Reports the outcome of setting a user's avatar: the success flag from BaseResult plus the
 * avatar's MD5 string. The parcel holds a flag byte and then the digest string, in the order
 * writeToParcel writes and the CREATOR reads.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * 设置用户头像结果
 *
 */
public class SetUserHeadPortraitResult extends BaseResult implements Parcelable {

    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<SetUserHeadPortraitResult> CREATOR = new Parcelable.Creator<SetUserHeadPortraitResult>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 设置用户头像结果
         */
        @Override
        public SetUserHeadPortraitResult createFromParcel(Parcel in) {
            SetUserHeadPortraitResult object = new SetUserHeadPortraitResult();
            // Any nonzero byte counts as success. writeToParcel only ever writes 1 or 0, so a
            // written true reads back as true.
            object.setSuccess(in.readByte() != 0);
            object.setUserHeadPortraitMd5(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 SetUserHeadPortraitResult 数组
         *
         * @param size int
         * @return 不同长度的 SetUserHeadPortraitResult 数组
         */
        @Override
        public SetUserHeadPortraitResult[] newArray(int size) {
            return new SetUserHeadPortraitResult[size];
        }
    };
    /**
     * 用户头像的MD5值
     */
    private String userHeadPortraitMd5;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True becomes byte 1 and false becomes byte 0, which the != 0 check maps back exactly.
        dest.writeByte((byte) (this.isSuccess() ? 1 : 0));
        dest.writeString(userHeadPortraitMd5);
    }

    /**
     * 获取头像MD5码
     *
     * @return 头像MD5码
     */
    public String getUserHeadPortraitMd5() {
        return userHeadPortraitMd5;
    }

    /**
     * 设置头像MD5码
     *
     * @param userHeadPortraitMd51
     *            头像MD5码
     */
    public void setUserHeadPortraitMd5(String userHeadPortraitMd51) {
        this.userHeadPortraitMd5 = userHeadPortraitMd51;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
