/*
 * Wraps a single token string so it can travel in an Android Parcel. writeToParcel writes only the
 * token, and CREATOR restores it through setToken.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class AppAuthToken implements Parcelable {
    /** 认证Token */
    private String token;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static final Creator<AppAuthToken> CREATOR = new Creator<AppAuthToken>() {
        @Override
        public AppAuthToken createFromParcel(Parcel source) {
            // Uses the implicit no-argument constructor, then sets the one string read back; a
            // null token stays null.
            AppAuthToken appAuthToken = new AppAuthToken();
            appAuthToken.setToken(source.readString());
            return appAuthToken;
        }

        @Override
        public AppAuthToken[] newArray(int size) {
            return new AppAuthToken[size];
        }
    };
}
