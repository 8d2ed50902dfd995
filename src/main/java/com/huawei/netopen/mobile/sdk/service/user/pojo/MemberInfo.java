/*
 * Describes one household member bound to a gateway: account, admin and default flags, avatar
 * digest, nickname, comment, contact details, last login time and a unique account ID. Values are
 * set and read through plain accessors, except the login time. That Date is copied both on the way
 * in and on the way out, so the stored object cannot be changed from outside. writeToParcel and
 * the CREATOR share one fixed order of ten values, with the two flags encoded as the strings "1"
 * and "0".
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 网关绑定的家庭成员信息
 *
 */
public class MemberInfo implements Parcelable {
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<MemberInfo> CREATOR = new Parcelable.Creator<MemberInfo>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 家庭成员信息
         */
        @Override
        public MemberInfo createFromParcel(Parcel in) {
            // Fields are filled through setters in the order writeToParcel wrote them; the date
            // comes ninth and the account ID last.
            MemberInfo object = new MemberInfo();
            object.setUserAccount(in.readString());
            // Only the exact string "1" gives true. "0", any other text, or a null string gives
            // false.
            object.setIfAdmin("1".equals(in.readString()));
            object.setUserHeadPortraitMd5(in.readString());
            object.setNickname(in.readString());
            object.setComment(in.readString());
            object.setPhone(in.readString());
            object.setEmail(in.readString());
            object.setDefaultAccount("1".equals(in.readString()));
            // readValue restores whatever writeValue recorded, including null. The cast expects a
            // Date or null in this slot.
            object.setLastLoginDate((Date) in.readValue(Date.class.getClassLoader()));
            object.setAccountId(in.readString());
            return object;
        }

        /**
         * 创建不同长度的MemberInfo数组
         *
         * @param size int
         * @return 不同长度的MemberInfo数组
         */
        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };
    /**
     * 用户账号
     */
    private String userAccount;
    /**
     * 是否管理员账号
     */
    private boolean adminAccount;
    /**
     * 用户头像的MD5码
     */
    private String userHeadPortraitMd5;
    /**
     * 用户昵称
     */
    private String nickname;
    /**
     * 用户备注
     */
    private String comment;
    /**
     * 用户电话号码
     */
    private String phone;
    /**
     * 用户电子邮件
     */
    private String email;
    /**
     * 是否默认账号
     */
    private boolean defaultAccount;
    /**
     * 用户登录时间
     */
    private Date lastLoginDate;
    /**
     * 用户唯一ID
     */
    private String accountId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUserAccount());
        // Booleans go out as "1" or "0" to match the "1".equals checks in the CREATOR.
        dest.writeString(adminAccount ? "1" : "0");
        dest.writeString(userHeadPortraitMd5);
        dest.writeString(nickname);
        dest.writeString(comment);
        dest.writeString(getPhone());
        dest.writeString(getEmail());
        dest.writeString(isDefaultAccount() ? "1" : "0");
        // writeValue tags the value's type ahead of its data, so a null lastLoginDate is written
        // and read back as null.
        dest.writeValue(lastLoginDate);
        dest.writeString(accountId);
    }

    /**
     * 检查用户是否为管理员
     *
     * @return true 代表用户为管理员
     */
    public boolean isAdminAccount() {
        return adminAccount;
    }

    /**
     * 设置用户权限
     *
     * @param adminAccount1
     *            true代表用户为管理员
     */
    public void setIfAdmin(boolean adminAccount1) {
        this.adminAccount = adminAccount1;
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
     * @param comment1
     *            用户描述信息
     */
    public void setComment(String comment1) {
        this.comment = comment1;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getUserAccount() {
        return userAccount;
    }

    /**
     * 设置用户名
     *
     * @param userAccount1
     *            用户名
     */
    public void setUserAccount(String userAccount1) {
        this.userAccount = userAccount1;
    }

    /**
     * 获取用户昵称
     *
     * @return 用户昵称
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 设置用户昵称
     *
     * @param nickname1
     *            用户昵称
     */
    public void setNickname(String nickname1) {
        this.nickname = nickname1;
    }

    /**
     * 获取用户电话号码
     *
     * @return 用户电话号码
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 设置用户电话号码
     *
     * @param phone1
     *            用户电话号码
     */
    public void setPhone(String phone1) {
        this.phone = phone1;
    }

    /**
     * 获取用户电子邮箱地址
     *
     * @return 用户电子邮箱地址
     */
    public String getEmail() {
        return email;
    }

    /**
     * 设置用户电子邮箱地址
     *
     * @param email1
     *            用户电子邮箱地址
     */
    public void setEmail(String email1) {
        this.email = email1;
    }

    /**
     * 检查用户是否为网关的默认用户
     *
     * @return true代表为默认用户
     */
    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    /**
     * 设置用户是否为网关的默认用户
     *
     * @param defaultAccount1
     *            true代表为默认用户
     */
    public void setDefaultAccount(boolean defaultAccount1) {
        this.defaultAccount = defaultAccount1;
    }

    /**
     * 获取用户头像的MD5码
     *
     * @return 用户头像的MD5码
     */
    public String getUserHeadPortraitMd5() {
        return userHeadPortraitMd5;
    }

    /**
     * 设置用户头像的MD5码
     *
     * @param userHeadPortraitMd51
     *            用户头像的MD5码
     */
    public void setUserHeadPortraitMd5(String userHeadPortraitMd51) {
        this.userHeadPortraitMd5 = userHeadPortraitMd51;
    }

    /**
     * 获取用户最新一次登录时间
     *
     * @return 用户最新一次登录时间
     */
    public Date getLastLoginDate() {
        // A null date is returned as null instead of being cloned.
        if (lastLoginDate == null) {
            return null;
        }
        // Returns a copy, so changing the returned Date does not alter this member's stored time.
        return (Date) lastLoginDate.clone();
    }

    /**
     * 设置用户最新一次登录时间
     *
     * @param lastLoginDate1
     *            用户最新一次登录时间
     */
    public void setLastLoginDate(Date lastLoginDate1) {
        // A null argument is ignored and the previous login time stays in place. For example,
        // after setting a date and then passing null, getLastLoginDate still returns the earlier
        // date. This setter therefore cannot clear the field once it has been set.
        if (lastLoginDate1 != null) {
            // Stores a copy, so later changes to the caller's Date do not reach this object.
            this.lastLoginDate = (Date) lastLoginDate1.clone();
        }
    }

    /**
     * 获取用户唯一标识
     *
     * @return 用户唯一标识
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 设置用户唯一标识
     *
     * @param accountId1
     *            用户唯一标识
     */
    public void setAccountId(String accountId1) {
        this.accountId = accountId1;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }
}
