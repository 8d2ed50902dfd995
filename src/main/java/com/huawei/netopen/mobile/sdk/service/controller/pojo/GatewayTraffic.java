/*
 * Holds gateway upstream and downstream traffic as two ints and passes them through Android
 * Parcels, upstream first on both the write and the read side.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GatewayTraffic implements Parcelable{
    // 网关上行流量
    private int usTraffic;

    // 网关下行流量
    private int dsTraffic;

    public final static Creator<GatewayTraffic> CREATOR = new Creator<GatewayTraffic>() {

        @Override
        public GatewayTraffic createFromParcel(Parcel source) {
            GatewayTraffic gatewayTraffic = new GatewayTraffic();
            // Upstream must be read before downstream to match writeToParcel; both are plain ints,
            // so a swapped order would go undetected.
            gatewayTraffic.setUsTraffic(source.readInt());
            gatewayTraffic.setDsTraffic(source.readInt());

            return gatewayTraffic;
        }

        @Override
        public GatewayTraffic[] newArray(int size) {
            return new GatewayTraffic[size];
        }
    };

    public int getUsTraffic() {
        return usTraffic;
    }

    public void setUsTraffic(int usTraffic) {
        this.usTraffic = usTraffic;
    }

    public int getDsTraffic() {
        return dsTraffic;
    }

    public void setDsTraffic(int dsTraffic) {
        this.dsTraffic = dsTraffic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Traffic is written as 32-bit ints, so the counts are limited to the int range.
        dest.writeInt(usTraffic);
        dest.writeInt(dsTraffic);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
