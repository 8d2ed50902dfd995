/*
 * Describes a gateway sharing request: an account type, a list of ShareGatewayAccount entries and
 * a send type. writeToParcel writes the account type, then the list, then the send type. The
 * CREATOR reads them in that same order through setters into a new instance.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 分享网关参数
 *
 */
public class ShareGatewayParam implements Parcelable {

    /**
     * 账户类型
     */
    private AccountType accountType;
    /**
     * 账户信息列表
     */
    private List<ShareGatewayAccount> accountInfoList;
    /**
     * 分享方式
     */
    private SendType sendType;

    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<ShareGatewayParam> CREATOR = new Parcelable.Creator<ShareGatewayParam>() {
        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 网关分享信息
         */
        @Override
        public ShareGatewayParam createFromParcel(Parcel in) {
            ShareGatewayParam object = new ShareGatewayParam();
            // readValue needs the class loader of the type being restored. The cast expects an
            // AccountType or null, as written by writeValue.
            object.setAccountType((AccountType) in.readValue(AccountType.class.getClassLoader()));
            // readArrayList resolves each element with ShareGatewayAccount's class loader, so the
            // entries are rebuilt through that class's CREATOR. The new list is stored by
            // reference.
            object.setAccountInfoList(in.readArrayList(ShareGatewayAccount.class.getClassLoader()));
            object.setSendType((SendType) in.readValue(SendType.class.getClassLoader()));
            return object;
        }

        /**
         * 创建不同长度的 ShareGatewayParam 数组
         *
         * @param size int
         * @return 不同长度的 ShareGatewayParam 数组
         */
        @Override
        public ShareGatewayParam[] newArray(int size) {
            return new ShareGatewayParam[size];
        }
    };

    /**
     * 获取账号类型
     *
     * @return 账号类型
     */
    public AccountType getAccountType() {
        return accountType;
    }

    /**
     * 设置账号类型
     *
     * @param accountType1 账号类型
     */
    public void setAccountType(AccountType accountType1) {
        this.accountType = accountType1;
    }

    /**
     * 获取用户账号信息列表
     *
     * @return 用户账号信息列表
     */
    public List<ShareGatewayAccount> getAccountInfoList() {
        // Returns the stored list itself rather than a copy, so changes a caller makes show up in
        // later parcel writes.
        return accountInfoList;
    }

    /**
     * 设置用户账号信息列表
     *
     * @param accountInfoList1 用户账号信息列表
     */
    public void setAccountInfoList(List<ShareGatewayAccount> accountInfoList1) {
        this.accountInfoList = accountInfoList1;
    }

    /**
     * 获取分享方式
     *
     * @return 分享方式
     */
    public SendType getSendType() {
        return sendType;
    }

    /**
     * 设置分享方式
     *
     * @param sendType1 分享方式
     */
    public void setSendType(SendType sendType1) {
        this.sendType = sendType1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(accountType);
        // writeList writes the element count followed by each entry, and a null list is recorded
        // as null.
        dest.writeList(accountInfoList);
        // Written after the list, matching the third read in the CREATOR.
        dest.writeValue(sendType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
