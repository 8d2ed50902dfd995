/*
 * Holds a member account and the comment to set for it. Both are parceled as two strings, account
 * then comment, which the CREATOR reads back in the same order. Both setters are plain assignments
 * with no checks, so null or empty strings pass through unchanged.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置用户备注参数
 *
 */
public class SetUserCommentParam implements Parcelable {
    /**
     * 成员账号
     */
    private String account;
    /**
     * 成员备注
     */
    private String comment;
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<SetUserCommentParam> CREATOR = new Parcelable.Creator<SetUserCommentParam>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 设置后的信息
         */
        @Override
        public SetUserCommentParam createFromParcel(Parcel in) {
            SetUserCommentParam object = new SetUserCommentParam();
            // The account is read first and the comment second, matching writeToParcel.
            object.setAccount(in.readString());
            object.setComment(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 SetUserCommentParam 数组
         *
         * @param size int
         * @return 不同长度的 SetUserCommentParam 数组
         */
        @Override
        public SetUserCommentParam[] newArray(int size) {
            return new SetUserCommentParam[size];
        }
    };

    /**
     * 获取成员账户
     *
     * @return 成员账户
     */
    public String getAccount() {
        return account;
    }

    /**
     * 设置成员账号
     *
     * @param account1
     *            成员账号
     */
    public void setAccount(String account1) {
        this.account = account1;
    }

    /**
     * 获取成员备注信息
     *
     * @return 成员备注信息
     */
    public String getComment() {
        return comment;
    }

    /**
     * 设置成员备注信息
     *
     * @param comment1
     *            成员备注信息
     */
    public void setComment(String comment1) {
        // No trimming or validation is done; the value is stored and parceled exactly as given.
        this.comment = comment1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes follow the same order the CREATOR reads.
        dest.writeString(account);
        dest.writeString(comment);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
