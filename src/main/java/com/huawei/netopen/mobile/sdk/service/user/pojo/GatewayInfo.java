/*
 * Describes a gateway by its id, nickname, manager account, tenant details and service state, and
 * carries it through an Android Parcel. The nested ServiceState enum maps state labels to
 * constants and parses a label back into one, ignoring case. writeToParcel writes the three
 * strings first, then the state and the tenant info with writeValue, and CREATOR reads them in
 * that same order. The field order in the parcel therefore differs from the declaration order, and
 * both sides must be kept in step.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 网关信息
 */
public class GatewayInfo implements Parcelable {
    /** 网关Id */
    private String deviceId;

    /** 网关昵称 */
    private String gatewayNickname;

    /** 租户信息 */
    private TenantInfo tenantInfo;

    /** 管理员账号 */
    private String managerAccount;

    /** 业务平台服务状态 */
    private ServiceState serviceState;

    /**
     * 默认构造函数
     */
    public GatewayInfo() {

    }

    /**
     * 网关状态类型
     */
    public enum ServiceState {
        /** 激活 */
        ACTIVE("active"),

        /** 未激活 */
        DEACTIVE("deactive"),

        /*过期 */
        OVERDUE("Overdue");

        /**
         * Text form of the state, used for matching in createServiceState.
         */
        private String label;

        /**
         * 网关状态
         * @param name String
         */
        private ServiceState(String name){
            this.label = name;
        }

        /***
         * 获取状态名称
         * @return String
         */
        public final String getName(){
            // Returns the label given to the constant, such as "deactive" for DEACTIVE.
            return this.label;
        }

        /**
         * 创建网关状态
         * @param value  网关状态
         * @return  ServiceState
         */
        public static ServiceState createServiceState(String value){
            // Null or empty labels give null. Matching ignores case, so "overdue" and "ACTIVE"
            // both find their constants even though their labels are "Overdue" and "active". An
            // unknown label such as "expired" gives null.
            if (StringUtils.isEmpty(value)){
                return null;
            }
            for (ServiceState s: ServiceState.values()) {
                if (s.getName().equalsIgnoreCase(value)) {
                    return s;
                }
            }
            return null;
        }

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeString(this.gatewayNickname);
        dest.writeString(this.managerAccount);
        dest.writeValue(this.serviceState);
        dest.writeValue(this.tenantInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GatewayInfo> CREATOR = new Creator<GatewayInfo>() {
        @Override
        public GatewayInfo createFromParcel(Parcel in) {
            // Filled through setters after the default constructor.
            GatewayInfo gatewayInfo = new GatewayInfo();
            gatewayInfo.setDeviceId(in.readString());
            gatewayInfo.setGatewayNickname(in.readString());
            gatewayInfo.setManagerAccount(in.readString());
            gatewayInfo.setServiceState((ServiceState) in.readValue(ServiceState.class.getClassLoader()));
            // TenantInfo is read last with its own class loader, matching its position as the
            // final value written.
            gatewayInfo.setTenantInfo(((TenantInfo) in.readValue(TenantInfo.class.getClassLoader())));
            return gatewayInfo;
        }

        @Override
        public GatewayInfo[] newArray(int size) {
            return new GatewayInfo[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGatewayNickname() {
        return gatewayNickname;
    }

    public void setGatewayNickname(String gatewayNickname) {
        this.gatewayNickname = gatewayNickname;
    }

    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }

    public void setTenantInfo(TenantInfo tenantInfo) {
        this.tenantInfo = tenantInfo;
    }

    public String getManagerAccount() {
        return managerAccount;
    }

    public void setManagerAccount(String managerAccount) {
        this.managerAccount = managerAccount;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public void setServiceState(ServiceState serviceState) {
        this.serviceState = serviceState;
    }
}
