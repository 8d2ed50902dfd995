/*
 * Carries a LAN-side DHCP pool configuration: device IP, subnet mask, whether the DHCP server is
 * on, the pool's first and last addresses and a duration. It copies that configuration through
 * Android Parcels. The CREATOR reads the fields in exactly the order writeToParcel writes them:
 * localIp, submask, a flag byte, dhcpStartIp, dhcpEndIp, dhcpDuration. Addresses are plain strings
 * with no format check in this class.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class DhcpPoolSetting implements Parcelable {

    // Lan侧设备IP地址
    private String localIp;

    // 子网掩码
    private String submask;

    // 是否开启DHCP服务，true：表示开启，false表示关闭
    private boolean enableDHCPServer;

    // DHCP分配地址池的起始IP地址。
    private String dhcpStartIp;

    // DHCP分配地址池的结束IP地址
    private String dhcpEndIp;

    // DHCP地址时长
    private int dhcpDuration;

    public static final Creator<DhcpPoolSetting> CREATOR = new Creator<DhcpPoolSetting>() {
        @Override
        public DhcpPoolSetting createFromParcel(Parcel in) {
            DhcpPoolSetting dhcpPoolSetting = new DhcpPoolSetting();
            dhcpPoolSetting.setLocalIp(in.readString());
            dhcpPoolSetting.setSubmask(in.readString());
            // The flag travels as one byte; any nonzero byte reads as true, and writeToParcel only
            // ever writes 1 or 0.
            dhcpPoolSetting.setEnableDHCPServer(in.readByte() != 0);
            dhcpPoolSetting.setDhcpStartIp(in.readString());
            dhcpPoolSetting.setDhcpEndIp(in.readString());
            // Duration is last on both sides, so a new field must be added in the same slot in
            // both methods.
            dhcpPoolSetting.setDhcpDuration(in.readInt());
            return dhcpPoolSetting;
        }

        @Override
        public DhcpPoolSetting[] newArray(int size) {
            return new DhcpPoolSetting[size];
        }
    };

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getSubmask() {
        return submask;
    }

    public void setSubmask(String submask) {
        this.submask = submask;
    }

    public boolean isEnableDHCPServer() {
        return enableDHCPServer;
    }

    public void setEnableDHCPServer(boolean enableDHCPServer) {
        this.enableDHCPServer = enableDHCPServer;
    }

    public String getDhcpStartIp() {
        return dhcpStartIp;
    }

    public void setDhcpStartIp(String dhcpStartIp) {
        this.dhcpStartIp = dhcpStartIp;
    }

    public String getDhcpEndIp() {
        return dhcpEndIp;
    }

    public void setDhcpEndIp(String dhcpEndIp) {
        this.dhcpEndIp = dhcpEndIp;
    }

    public int getDhcpDuration() {
        return dhcpDuration;
    }

    public void setDhcpDuration(int dhcpDuration) {
        this.dhcpDuration = dhcpDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localIp);
        dest.writeString(submask);
        // This byte must stay between submask and dhcpStartIp to match the read side, since the
        // strings around it are told apart only by position.
        dest.writeByte((byte) (enableDHCPServer ? 1 : 0));
        dest.writeString(dhcpStartIp);
        dest.writeString(dhcpEndIp);
        dest.writeInt(dhcpDuration);
    }
}
