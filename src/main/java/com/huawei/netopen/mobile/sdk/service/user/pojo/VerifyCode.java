/*
 * Pairs a verification image with its session ID. Both values are set only through the
 * constructor, and the class has no setters. The parcel form is the bitmap's own data followed by
 * the session ID.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * VerifyCode
 *
 */
public class VerifyCode implements Parcelable {
    private Bitmap image;

    private String sessionId;

    public Bitmap getImage() {
        return image;
    }

    public String getSessionId() {
        return sessionId;
    }

    public VerifyCode(Bitmap image, String sessionId) {
        this.image = image;
        this.sessionId = sessionId;
    }

    public static final Parcelable.Creator<VerifyCode> CREATOR = new Parcelable.Creator<VerifyCode>() {
        @Override
        public VerifyCode createFromParcel(Parcel parcel) {

            // The bitmap must be read first because writeToParcel writes it before the session ID.
            Bitmap image = Bitmap.CREATOR.createFromParcel(parcel);
            return new VerifyCode(image, parcel.readString());
        }

        @Override
        public VerifyCode[] newArray(int i) {
            return new VerifyCode[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // image must not be null here, since its own writeToParcel is called without any presence
        // flag ahead of it.
        image.writeToParcel(parcel, i);
        parcel.writeString(sessionId);
    }
}
