/*
 * Request parameter carrying one apMac string through Android Parcels. CREATOR delegates to the
 * Parcel constructor, which reads the single string that writeToParcel writes. The public
 * no-argument constructor leaves apMac null until setApMac is called.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetApUpgradeStatusParam implements Parcelable {
    private String apMac;

    public static final Creator<GetApUpgradeStatusParam> CREATOR = new Creator<GetApUpgradeStatusParam>() {
        @Override
        public GetApUpgradeStatusParam createFromParcel(Parcel in) {
            return new GetApUpgradeStatusParam(in);
        }

        @Override
        public GetApUpgradeStatusParam[] newArray(int size) {
            return new GetApUpgradeStatusParam[size];
        }
    };

    protected GetApUpgradeStatusParam(Parcel in) {
        apMac = in.readString();
    }

    public GetApUpgradeStatusParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apMac);
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
