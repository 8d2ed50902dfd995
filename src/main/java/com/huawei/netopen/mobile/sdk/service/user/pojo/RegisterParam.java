/*
 * Collects the input for registering a user: a session ID, an account type, the account and
 * password, a generic security code, and email and phone details, each with its own verification
 * code and session ID. writeToParcel writes eleven values, ten strings plus the account type. The
 * CREATOR reads them in the same order through the setters. The phone, phone code and both contact
 * session IDs start as empty strings while the other fields start as null, and parceling keeps
 * whichever of the two a field holds.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户注册参数
 *
 */
public class RegisterParam implements Parcelable {
    /**
     * 创建Parcelable.creator()
     */
    public static final Parcelable.Creator<RegisterParam> CREATOR = new Parcelable.Creator<RegisterParam>() {

        /**
         * 将参数赋值到实体中
         *
         * @param in Parcel
         * @return 注册用户信息
         */
        @Override
        public RegisterParam createFromParcel(Parcel in) {
            RegisterParam object = new RegisterParam();
            // Reads follow the write order exactly. With ten string slots, one misplaced read
            // would shift values between unrelated fields without raising any error.
            object.setSessionId(in.readString());
            // The account type is the only value written with writeValue. readValue uses
            // AccountType's class loader to restore it, and the cast expects that type or null.
            object.setAccountType((AccountType) in.readValue(AccountType.class.getClassLoader()));
            object.setAccount(in.readString());
            object.setPassword(in.readString());
            object.setSecurityCode(in.readString());
            // The email and its code come before the email session ID, followed by the three phone
            // values, as written.
            object.setEmail(in.readString());
            object.setEmailSecurityCode(in.readString());
            object.setEmailSessionID(in.readString());
            object.setPhone(in.readString());
            object.setPhoneSecurityCode(in.readString());
            object.setPhoneSessionID(in.readString());
            return object;
        }

        /**
         * 创建不同长度的 RegisterParam数组
         *
         * @param size int
         * @return 不同长度的 RegisterParam数组
         */
        @Override
        public RegisterParam[] newArray(int size) {
            return new RegisterParam[size];
        }
    };
    /**
     * 注册会话标识
     */
    private String sessionId;
    /**
     * 注册账户类型
     */
    private AccountType accountType;
    /**
     * 注册账户
     */
    private String account;
    /**
     * 注册密码
     */
    private String password;
    /**
     * 验证码
     */
    private String securityCode;
    /**
     * 用户邮箱
     */
    private String email;
    /**
     * 用户邮箱验证码
     */
    private String emailSecurityCode;
    /**
     * 邮箱验证码会话标识
     */
    private String emailSessionID = "";
    /**
     * 用户手机号码
     */
    private String phone = "";
    /**
     * 手机验证码
     */
    private String phoneSecurityCode = "";
    /**
     * 短信验证码会话标识
     */
    private String phoneSessionID = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        // writeValue records the value's type ahead of its data so the reader knows how to restore
        // it, and it accepts a null account type.
        dest.writeValue(accountType);
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(securityCode);
        dest.writeString(email);
        dest.writeString(emailSecurityCode);
        // These four fields default to empty strings. An instance that never sets them writes ""
        // and reads back "", not null.
        dest.writeString(emailSessionID);
        dest.writeString(phone);
        dest.writeString(phoneSecurityCode);
        dest.writeString(phoneSessionID);
    }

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
     * @param accountType1
     *            {@link AccountType}
     */
    public void setAccountType(AccountType accountType1) {
        this.accountType = accountType1;
    }

    /**
     * 获取注册会话标识
     *
     * @return 注册会话标识
     */
    public String getSessionId() {
        // Null until set, unlike the phone and contact session fields that start empty.
        return sessionId;
    }

    /**
     * 获取注册账户
     *
     * @return 注册账户
     */
    public String getAccount() {
        return account;
    }

    /**
     * 获取注册账户密码
     *
     * @return 注册账户密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 获取验证码
     *
     * @return 验证码
     */
    public String getSecurityCode() {
        return securityCode;
    }

    /**
     * 设置注册会话标识
     *
     * @param sessionId1 注册会话标识
     */
    public void setSessionId(String sessionId1) {
        this.sessionId = sessionId1;
    }

    /**
     * 设置注册账户
     *
     * @param account1 注册账户
     */
    public void setAccount(String account1) {
        this.account = account1;
    }

    /**
     * 设置注册账户密码
     *
     * @param password1 注册账户密码
     */
    public void setPassword(String password1) {
        this.password = password1;
    }

    /**
     * 设置验证码
     *
     * @param securityCode1 验证码
     */
    public void setSecurityCode(String securityCode1) {
        this.securityCode = securityCode1;
    }

    /**
     * 获取用户邮箱
     *
     * @return 用户邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * 设置用户邮箱
     *
     * @param email1 用户邮箱
     */
    public void setEmail(String email1) {
        this.email = email1;
    }

    /**
     * 获取用户邮箱验证码
     *
     * @return 用户邮箱验证码
     */
    public String getEmailSecurityCode() {
        return emailSecurityCode;
    }

    /**
     * 设置用户邮箱验证码
     *
     * @param emailSecurityCode1
     *            用户邮箱验证码
     */
    public void setEmailSecurityCode(String emailSecurityCode1) {
        this.emailSecurityCode = emailSecurityCode1;
    }

    /**
     * 获取手机号码
     *
     * @return 手机号码
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 设置用户手机号码
     *
     * @param phone1 用户手机号码
     */
    public void setPhone(String phone1) {
        // Assigning null replaces the empty-string default, and null is then what gets parceled.
        this.phone = phone1;
    }

    /**
     * 获取短信验证码
     *
     * @return 短信验证码
     */
    public String getPhoneSecurityCode() {
        return phoneSecurityCode;
    }

    /**
     * 设置短信验证码
     *
     * @param phoneSecurityCode1 短信验证码
     */
    public void setPhoneSecurityCode(String phoneSecurityCode1) {
        this.phoneSecurityCode = phoneSecurityCode1;
    }

    /**
     * 获取邮箱验证码会话ID
     *
     * @return 邮箱验证码会话ID
     */
    public String getEmailSessionID() {
        return emailSessionID;
    }

    /**
     * 设置邮箱验证码会话ID
     *
     * @param emailSessionId1 邮箱验证码会话ID
     */
    public void setEmailSessionID(String emailSessionId1) {
        this.emailSessionID = emailSessionId1;
    }

    /**
     * 获取短信验证码会话ID
     *
     * @return 短信验证码会话ID
     */
    public String getPhoneSessionID() {
        return phoneSessionID;
    }

    /**
     * 设置短信验证码会话ID
     *
     * @param phoneSessionId1 短信验证码会话ID
     */
    public void setPhoneSessionID(String phoneSessionId1) {
        this.phoneSessionID = phoneSessionId1;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }
}
