/*
 * Holds one gateway's identity, network and vendor details plus its EState, and lets Android carry
 * it between components as a Parcelable. writeToParcel writes nine strings and then the state in a
 * fixed order. CREATOR.createFromParcel reads them back in that same order through the setters, so
 * the two sequences must stay aligned field for field or values land in the wrong fields. The
 * other methods are plain accessors with no validation, so any field may be null.
 */
package com.huawei.netopen.mobile.sdk.service.gateway.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class GatewayDevice implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances. The read order here (id, name,
     * address, mac, sn, pppoeAccount, vendor, model, version, state) follows writeToParcel, not
     * the order the fields are declared in.
     */
    public static final Parcelable.Creator<GatewayDevice> CREATOR =
            new Parcelable.Creator<GatewayDevice>() {

                @Override
                public GatewayDevice[] newArray(int size) {
                    return new GatewayDevice[size];
                }

                @Override
                public GatewayDevice createFromParcel(Parcel source) {
                    GatewayDevice obj = new GatewayDevice();
                    obj.setId(source.readString());
                    obj.setName(source.readString());
                    obj.setAddress(source.readString());
                    obj.setMac(source.readString());
                    obj.setSn(source.readString());
                    obj.setPppoeAccount(source.readString());
                    obj.setVendor(source.readString());
                    obj.setModel(source.readString());
                    obj.setVersion(source.readString());
                    // The state comes last and is read as a generic value with EState's class
                    // loader. This mirrors the writeValue call that ends writeToParcel, and a null
                    // state round-trips as null.
                    obj.setState((EState) source.readValue(EState.class.getClassLoader()));

                    return obj;
                }
            };

    /** 网关实例id */
    private String id;

    /** mac地址 */
    private String mac;

    /** 设备sn */
    private String sn;

    /** 网关名称 */
    private String name;

    /** 网关地址 */
    private String address;

    /** pppoe账号 */
    private String pppoeAccount;

    /** 生产厂商 */
    private String vendor;

    /** 机型 */
    private String model;

    /** 版本 */
    private String version;

    /** 网关状态 */
    private EState state;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine writeString calls must keep exactly this order, which createFromParcel depends
        // on. Example: moving mac before name would put every device's MAC into name on the
        // receiving side.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(mac);
        dest.writeString(sn);
        dest.writeString(pppoeAccount);
        dest.writeString(vendor);
        dest.writeString(model);
        dest.writeString(version);
        dest.writeValue(state);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPppoeAccount() {
        return pppoeAccount;
    }

    public void setPppoeAccount(String pppoeAccount) {
        this.pppoeAccount = pppoeAccount;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public EState getState() {
        return state;
    }

    public void setState(EState state) {
        this.state = state;
    }

    /**
     * 网关状态
     */
    public enum EState {
        /** 初始化 */
        INITIAL("INITIAL"),
        /** 认证失败 */
        AUTHFAILED("AUTHFAILED"),
        /** 在线 */
        ONLINE("ONLINE"),
        /** 离线 */
        OFFLINE("OFFLINE");

        /**
         * For each of the four constants this string equals the constant's own identifier, so
         * getName currently returns the same text as name().
         */
        private String name;

        EState(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
