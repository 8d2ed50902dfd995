/*
 * Request parameter holding one SSID index, passed through Android Parcels as a single int.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GetGuestWifiInfoParam implements Parcelable {

    /**
     * The field is package-private rather than private, so classes in the same package can set it
     * without setSsidIndex; it defaults to 0.
     */
    int ssidIndex;

    /**
     * Reads the one int written by writeToParcel; CREATOR calls this constructor.
     */
    protected GetGuestWifiInfoParam(Parcel in) {
        ssidIndex = in.readInt();
    }

    public GetGuestWifiInfoParam() {
    }

    public static final Creator<GetGuestWifiInfoParam> CREATOR = new Creator<GetGuestWifiInfoParam>() {
        @Override
        public GetGuestWifiInfoParam createFromParcel(Parcel in) {
            return new GetGuestWifiInfoParam(in);
        }

        @Override
        public GetGuestWifiInfoParam[] newArray(int size) {
            return new GetGuestWifiInfoParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ssidIndex);
    }

    public int getSsidIndex() {
        return ssidIndex;
    }

    public void setSsidIndex(int ssidIndex) {
        this.ssidIndex = ssidIndex;
    }
}
