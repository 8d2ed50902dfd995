/*
 * Holds the staff reply to a feedback item: the content, the replier's name and phone, and the
 * reply time. It is parceled as three strings followed by the date through writeValue. The getter
 * and setter for the date both work on copies.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 反馈回复的JavaBean
 *
 */
public class UserFeedbackReply implements Parcelable {

    /**
     * 回复内容
     */
    private String content;

    /**
     * 回复人
     */
    private String userName;

    /**
     * 回复人的联系方式
     */
    private String phoneNum;

    /**
     * 回复时间
     */
    private Date dateTime;


    public UserFeedbackReply() {
    }

    /**
     * Reads in the order writeToParcel writes; readValue returns the object that writeValue
     * stored, including null, so a missing reply time stays null here.
     */
    protected UserFeedbackReply(Parcel in) {
        content = in.readString();
        userName = in.readString();
        phoneNum = in.readString();
        dateTime = (Date) in.readValue(Date.class.getClassLoader());
    }

    public static final Creator<UserFeedbackReply> CREATOR = new Creator<UserFeedbackReply>() {
        @Override
        public UserFeedbackReply createFromParcel(Parcel in) {
            return new UserFeedbackReply(in);
        }

        @Override
        public UserFeedbackReply[] newArray(int size) {
            return new UserFeedbackReply[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(userName);
        dest.writeString(phoneNum);
        // writeValue writes a type tag before the value, which lets a null date be written and
        // read back.
        dest.writeValue(dateTime);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public Date getDateTime() {
        return null == dateTime ? null : new Date(dateTime.getTime());
    }

    public void setDateTime(Date dateTime) {
        // A null argument is ignored and the earlier date is kept; otherwise a copy is stored.
        if (null != dateTime) {
            this.dateTime = new Date(dateTime.getTime());
        }
    }
}
