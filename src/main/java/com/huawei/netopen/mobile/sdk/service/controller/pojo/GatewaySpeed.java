/*
 * Holds an upstream and a downstream speed as ints and moves them through Android Parcels. The
 * Parcel constructor reads usSpeed and then dsSpeed, the same order writeToParcel writes them, and
 * CREATOR delegates to it. The no-argument constructor leaves both values at 0 for filling through
 * the setters.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GatewaySpeed implements Parcelable {

    private int usSpeed;

    private int dsSpeed;

    protected GatewaySpeed(Parcel in) {
        usSpeed = in.readInt();
        dsSpeed = in.readInt();
    }

    public GatewaySpeed() {
    }

    public static final Creator<GatewaySpeed> CREATOR = new Creator<GatewaySpeed>() {
        @Override
        public GatewaySpeed createFromParcel(Parcel in) {
            return new GatewaySpeed(in);
        }

        @Override
        public GatewaySpeed[] newArray(int size) {
            return new GatewaySpeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(usSpeed);
        dest.writeInt(dsSpeed);
    }

    public int getUsSpeed() {
        return usSpeed;
    }

    public void setUsSpeed(int usSpeed) {
        this.usSpeed = usSpeed;
    }

    public int getDsSpeed() {
        return dsSpeed;
    }

    public void setDsSpeed(int dsSpeed) {
        this.dsSpeed = dsSpeed;
    }
}
