/*
 * Deep-copies EUser and SceneMeta objects by writing each into a Parcel and reading it back
 * through its CREATOR.
 */
package com.fenvato.smarthome.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvato.smarthome.entity.EUser;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;

/**
 * Deep copies made through a Parcel, so an edited copy leaves the session's object untouched.
 */
public class UserUtils {

    public static EUser copyUser(EUser user) {
        return copy(user, EUser.CREATOR);
    }

    public static SceneMeta copySceneMeta(SceneMeta sceneMeta) {
        return copy(sceneMeta, SceneMeta.CREATOR);
    }

    private static <T extends Parcelable> T copy(T source, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            source.writeToParcel(parcel, 0);
            // Rewinds to the start so createFromParcel reads what writeToParcel just wrote.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Returns the Parcel to the pool whether or not reading succeeds.
            parcel.recycle();
        }
    }
}
