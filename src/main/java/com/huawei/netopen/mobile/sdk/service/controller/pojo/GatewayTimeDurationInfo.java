/*
 * Holds three gateway duration counters, for system, PPPoE and PON, as ints and moves them through
 * Android Parcels. The creator and writeToParcel both use the order system, PPPoE, PON, so the
 * three ints are told apart only by their position.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GatewayTimeDurationInfo implements Parcelable {
    // 系统时长数
    private int sysDuration;

    // PPPoE时长数
    private int pppoeDuration;

    // PON时长数
    private int ponDuration;

    public static final Creator<GatewayTimeDurationInfo> CREATOR = new Creator<GatewayTimeDurationInfo>() {
        @Override
        public GatewayTimeDurationInfo createFromParcel(Parcel in) {
            GatewayTimeDurationInfo gatewayTimeDurationInfo = new GatewayTimeDurationInfo();
            gatewayTimeDurationInfo.setSysDuration(in.readInt());
            // The mixed-case accessors setPPPoEDuration and getPPPoEDuration read and write the
            // field pppoeDuration.
            gatewayTimeDurationInfo.setPPPoEDuration(in.readInt());
            gatewayTimeDurationInfo.setPonDuration(in.readInt());
            return gatewayTimeDurationInfo;
        }

        @Override
        public GatewayTimeDurationInfo[] newArray(int size) {
            return new GatewayTimeDurationInfo[size];
        }
    };

    public int getSysDuration() {
        return sysDuration;
    }

    public void setSysDuration(int sysDuration) {
        this.sysDuration = sysDuration;
    }

    public int getPPPoEDuration() {
        return pppoeDuration;
    }

    public void setPPPoEDuration(int pPPoEDuration) {
        this.pppoeDuration = pPPoEDuration;
    }

    public int getPonDuration() {
        return ponDuration;
    }

    public void setPonDuration(int ponDuration) {
        this.ponDuration = ponDuration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping any two of these writes would silently swap values on the reading side, since
        // all three have the same int type.
        dest.writeInt(sysDuration);
        dest.writeInt(pppoeDuration);
        dest.writeInt(ponDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
