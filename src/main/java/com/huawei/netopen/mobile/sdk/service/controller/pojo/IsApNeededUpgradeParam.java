/*
 * Request parameter carrying a list of apMac strings through Android Parcels.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IsApNeededUpgradeParam implements Parcelable {

    private List<String> apMacList;

    public static final Creator<IsApNeededUpgradeParam> CREATOR = new Creator<IsApNeededUpgradeParam>() {
        @Override
        public IsApNeededUpgradeParam createFromParcel(Parcel in) {
            return new IsApNeededUpgradeParam(in);
        }

        @Override
        public IsApNeededUpgradeParam[] newArray(int size) {
            return new IsApNeededUpgradeParam[size];
        }
    };

    protected IsApNeededUpgradeParam(Parcel in) {
        // createStringArrayList returns a new ArrayList, or null when writeStringList was given
        // null, so a null list stays null and an empty list stays empty.
        apMacList = in.createStringArrayList();
    }

    public IsApNeededUpgradeParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(apMacList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getApMacList() {
        return apMacList;
    }

    /**
     * The list is stored by reference, so later changes made by the caller show through
     * getApMacList.
     */
    public void setApMacList(List<String> apMacList) {
        this.apMacList = apMacList;
    }
}
