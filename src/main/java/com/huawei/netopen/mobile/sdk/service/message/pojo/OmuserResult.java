/*
 * Holds a user's nickname, account and phone number and passes them through a Parcel.
 * writeToParcel writes nickName, account and phoneNumber in that order, which is not the field
 * declaration order. CREATOR reads in that same order, so the two methods must stay matched.
 * toString lists account first and prints all three values in full.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取request参数查询结果实体类
 * 
 */
public class OmuserResult implements Parcelable
{
    public static final Creator<OmuserResult> CREATOR = new Creator<OmuserResult>()
    {
        @Override
        public OmuserResult createFromParcel(Parcel source)
        {
            OmuserResult omuserResult = new OmuserResult();
            // Reads nickName first because writeToParcel writes it first; following the
            // declaration order instead would swap the three values.
            omuserResult.setNickName(source.readString());
            omuserResult.setAccount(source.readString());
            omuserResult.setPhoneNumber(source.readString());
            return omuserResult;
        }

        @Override
        public OmuserResult[] newArray(int size)
        {
            return new OmuserResult[size];
        }
    };

    private String account;

    private String phoneNumber;

    // 用户别名
    private String nickName;

    /**
     * Getter for nickName
     * 
     * @return nickName
     */
    public String getNickName()
    {
        return nickName;
    }

    /**
     * Setter for nickName
     * 
     * @param nickName
     */
    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    /**
     * Getter for account
     * 
     * @return account
     */
    public String getAccount()
    {
        return account;
    }

    /**
     * Setter for account
     * 
     * @param account
     */
    public void setAccount(String account)
    {
        this.account = account;
    }

    /**
     * Getter for phoneNumber
     * 
     * @return phoneNumber
     */
    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    /**
     * Setter for phoneNumber
     * 
     * @param phoneNumber
     */
    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * This order (nickName, account, phoneNumber) is the layout CREATOR expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(nickName);
        dest.writeString(account);
        dest.writeString(phoneNumber);
    }

    /**
     * Includes the account and phone number unmasked in the output.
     */
    @Override
    public String toString()
    {
        return "OmuserResult{" +
            "account='" +
            account +
            '\'' +
            ", phoneNumber='" +
            phoneNumber +
            '\'' +
            ", nickName='" +
            nickName +
            '\'' +
            '}';
    }
}
