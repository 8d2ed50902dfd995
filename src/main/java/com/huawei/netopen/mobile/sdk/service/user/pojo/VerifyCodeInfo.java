/*
 * Adds a verification session ID to the inherited phone and email. It is parceled as the session
 * ID followed by the parent's phone and email.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求验证码后返回的信息
 */
public class VerifyCodeInfo extends UserAnonymousBindInfo implements Parcelable {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Because the class declares its own CREATOR, unparceling produces a VerifyCodeInfo that
     * includes sessionId, instead of the parent's plain object.
     */
    public static final Parcelable.Creator<VerifyCodeInfo> CREATOR = new Parcelable.Creator<VerifyCodeInfo>() {
        @Override
        public VerifyCodeInfo createFromParcel(Parcel parcel) {
            VerifyCodeInfo info = new VerifyCodeInfo();
            info.setSessionId(parcel.readString());
            info.setPhone(parcel.readString());
            info.setEmail(parcel.readString());
            return info;
        }

        @Override
        public VerifyCodeInfo[] newArray(int i) {
            return new VerifyCodeInfo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The session ID must be written before the parent's fields because CREATOR reads it
        // first.
        parcel.writeString(sessionId);
        // phone and email follow, as read back in createFromParcel
        super.writeToParcel(parcel, i);
    }
}
