/*
 * Pairs an account with its comment for gateway sharing. It is the element type of the list in
 * ShareGatewayParam, whose CREATOR loads list items with this class's loader. The two strings are
 * parceled as account then comment, and the CREATOR reads them in the same order.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账户信息
 *
 */
public class ShareGatewayAccount implements Parcelable{
    /**
     * 账号
     */
    private String account;
    /**
     * 账号对应的备注信息
     */
    private String comment;

    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<ShareGatewayAccount> CREATOR = new Parcelable.Creator<ShareGatewayAccount>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 账户信息
         */
        @Override
        public ShareGatewayAccount createFromParcel(Parcel in) {
            ShareGatewayAccount object = new ShareGatewayAccount();
            // Read order mirrors writeToParcel. Both values are strings, so a swap would go
            // unnoticed at runtime.
            object.setAccount(in.readString());
            object.setComment(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 ShareGatewayAccount 数组
         *
         * @param size int
         * @return 不同长度的 ShareGatewayAccount 数组
         */
        @Override
        public ShareGatewayAccount[] newArray(int size) {
            return new ShareGatewayAccount[size];
        }
    };

    /**
     * 获取用户账号
     *
     * @return 用户账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置用户账号
     *
     * @param account1 用户账号
     */
    public void setAccount(String account1) {
        this.account = account1;
    }

    /**
     * 获取用户描述信息
     *
     * @return 用户描述信息
     */
    public String getComment() {
        return comment;
    }

    /**
     * 设置用户描述信息
     *
     * @param comment1 用户描述信息
     */
    public void setComment(String comment1) {
        this.comment = comment1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the layout that createFromParcel reads.
        dest.writeString(account);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
