/*
 * Lets the success flag inherited from BaseResult pass through an Android Parcel; only that one
 * value is written and read.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.BaseResult;

public class HwAuthResult extends BaseResult implements Parcelable {
    public HwAuthResult() {
    }

    public HwAuthResult(Parcel in) {
        // readValue returns the Boolean that writeToParcel stored with writeValue, and it is cast
        // back before being passed to setSuccess.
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

    public static final Creator<HwAuthResult> CREATOR = new Creator<HwAuthResult>() {
        @Override
        public HwAuthResult createFromParcel(Parcel in) {
            return new HwAuthResult(in);
        }

        @Override
        public HwAuthResult[] newArray(int size) {
            return new HwAuthResult[size];
        }
    };
}
