/*
 * Makes the success flag inherited from BaseResult parcelable; writeToParcel and the Parcel
 * constructor each handle only that one value.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

public class AppAuthResult extends BaseResult implements Parcelable {
    public AppAuthResult() {
    }

    public AppAuthResult(Parcel in) {
        // writeValue tags the flag with its type, so readValue returns a Boolean that is cast back
        // here. This read must match that single write.
        setSuccess((Boolean) in.readValue(Boolean.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(isSuccess());
    }

    public static final Creator<AppAuthResult> CREATOR = new Creator<AppAuthResult>() {
        @Override
        public AppAuthResult createFromParcel(Parcel in) {
            return new AppAuthResult(in);
        }

        @Override
        public AppAuthResult[] newArray(int size) {
            return new AppAuthResult[size];
        }
    };
}
