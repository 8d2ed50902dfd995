/*
 * Gathers which upgrades are pending for the ont, its plugins, the phone and market plugins,
 * together with forced-upgrade flags, a description, plugin lists, a package size and the source
 * device id. It also works out counts from those values. As a Parcelable, the Parcel constructor
 * must read in the same order that writeToParcel writes. getUpdateSize counts the set update
 * flags, while getTotalPluginSize adds the phone plugin maps to the plugins nested inside each
 * market AppItem.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.mobile.sdk.service.app.pojo.AppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpgradeModel implements Parcelable {
    /** ont设备是否有强制升级 **/
    private boolean ontForceUpgrade;
    /** ont 是否有插件升级 **/
    private boolean ontPluginUpdate;
    /** ont 是否有 版本升级 **/
    private boolean ontVerUpdate;
    /** 手机 是否有升级 **/
    private boolean phoneUpdate;
    /** ont升级描述 **/
    private String  ontUpgradeDesc;
    /** 手机插件列表 **/
    private List<Map<String, String>> phonePluginList = new ArrayList<Map<String, String>>();
    /** 市场插件 **/
    private List<AppItem> marketPluginList    = new ArrayList<AppItem>();
    /** 是否市场插件有升级 **/
    private boolean                 marketPluginUpdate;
    /** 手机是否强制升级 **/
    private boolean                 phoneForceUpgrade;
    /** 升级包大小 **/
    private int                     flowSize;
    /** ont插件数量 **/
    private int ontPluginSize;
    /** 参数来源设备id **/
    private String deviceId;
    /**
     * Leaves every flag false and both plugin lists empty, so the size getters start at 0.
     */
    public UpgradeModel() {
    }

    /**
     * The six flags are read first as bytes, in an order that differs from the field declarations:
     * ontForceUpgrade, ontPluginUpdate, ontVerUpdate, phoneUpdate, marketPluginUpdate,
     * phoneForceUpgrade, matching writeToParcel.
     */
    public UpgradeModel(Parcel in) {
        ontForceUpgrade = in.readByte() != 0;
        ontPluginUpdate = in.readByte() != 0;
        ontVerUpdate = in.readByte() != 0;
        phoneUpdate = in.readByte() != 0;
        marketPluginUpdate = in.readByte() != 0;
        phoneForceUpgrade = in.readByte() != 0;
        ontUpgradeDesc = in.readString();
        // phonePluginList is framed by hand as a count followed by that many maps; a count of 0
        // yields an empty list.
        int size = in.readInt();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < size; i++) {
            Map<String, String> map = in.readHashMap(Map.class.getClassLoader());
            list.add(map);
        }
        phonePluginList = list;
        // Passes AppItem's class loader so each market AppItem written by writeList can be
        // re-created.
        marketPluginList = in.readArrayList(AppItem.class.getClassLoader());
        flowSize = in.readInt();
        ontPluginSize = in.readInt();
        deviceId = in.readString();
    }

    public boolean isPhoneUpdate() {
        return phoneUpdate;
    }

    public void setPhoneUpdate(boolean phoneUpdate) {
        this.phoneUpdate = phoneUpdate;
    }

    public boolean isOntVerUpdate() {
        return ontVerUpdate;
    }

    public void setOntVerUpdate(boolean ontVerUpdate) {
        this.ontVerUpdate = ontVerUpdate;
    }

    public boolean isOntPluginUpdate() {
        return ontPluginUpdate;
    }

    public void setOntPluginUpdate(boolean ontPluginUpdate) {
        this.ontPluginUpdate = ontPluginUpdate;
    }

    public String getOntUpgradeDesc() {
        return ontUpgradeDesc;
    }

    public void setOntUpgradeDesc(String ontUpgradeDesc) {
        this.ontUpgradeDesc = ontUpgradeDesc;
    }

    public List<Map<String, String>> getPhonePluginList() {
        return phonePluginList;
    }

    public void setPhonePluginList(List<Map<String, String>> phonePluginList) {
        this.phonePluginList = phonePluginList;
    }


    public boolean isOntForceUpgrade() {
        return ontForceUpgrade;
    }

    public void setOntForceUpdrade(boolean ontForceUpgrade) {
        this.ontForceUpgrade = ontForceUpgrade;
    }


    public int getFlowSize() {
        return flowSize;
    }

    public void setFlowSize(int flowSize) {
        this.flowSize = flowSize;
    }


    public static final Creator<UpgradeModel> CREATOR = new Creator<UpgradeModel>() {
        @Override
        public UpgradeModel createFromParcel(Parcel in) {
            return new UpgradeModel(in);
        }

        @Override
        public UpgradeModel[] newArray(int size) {
            return new UpgradeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (ontForceUpgrade ? 1 : 0));
        dest.writeByte((byte) (ontPluginUpdate ? 1 : 0));
        dest.writeByte((byte) (ontVerUpdate ? 1 : 0));
        dest.writeByte((byte) (phoneUpdate ? 1 : 0));
        dest.writeByte((byte) (marketPluginUpdate ? 1 : 0));
        dest.writeByte((byte) (phoneForceUpgrade ? 1 : 0));
        dest.writeString(ontUpgradeDesc);
        // Writes the count that the Parcel constructor reads before looping over the maps.
        dest.writeInt(phonePluginList.size());
        for (Map<String, String> map : phonePluginList) {
            dest.writeMap(map);
        }
        dest.writeList(marketPluginList);
        dest.writeInt(flowSize);
        dest.writeInt(ontPluginSize);
        dest.writeString(deviceId);
    }

    public boolean isPhoneForceUpgrade() {
        return phoneForceUpgrade;
    }

    public void setPhoneForceUpgrade(boolean phoneForceUpgrade) {
        this.phoneForceUpgrade = phoneForceUpgrade;
    }

    /**
     * Counts how many of the four update flags are set (ontVerUpdate, ontPluginUpdate,
     * phoneUpdate, marketPluginUpdate); the forced-upgrade flags are not counted. With
     * ontVerUpdate and phoneUpdate true and the rest false, the result is 2.
     */
    public int getUpdateSize() {
        int size = 0;
        if (ontVerUpdate) {
            size++;
        }
        if (ontPluginUpdate) {
            size++;
        }
        if (phoneUpdate) {
            size++;
        }
        if (marketPluginUpdate) {
            size++;
        }
        return size;
    }

    /**
     * Sum of getMarketPluginSize and getPhonePluginSize, leaving ontPluginSize out; two AppItems
     * holding 3 and 1 plugins plus 2 phone plugin maps give 6.
     */
    public int getTotalPluginSize() {
        return getMarketPluginSize() + getPhonePluginSize();
    }

    public int getOntPluginSize() {
        return ontPluginSize;
    }

    public void setOntPluginSize(int ontPluginSize) {
        this.ontPluginSize = ontPluginSize;
    }

    /**
     * A null list counts as 0 rather than throwing.
     */
    public int getPhonePluginSize() {
        return null != phonePluginList ? phonePluginList.size() : 0;
    }

    public List<AppItem> getMarketPluginList() {
        return marketPluginList;
    }

    public void setMarketPluginList(List<AppItem> marketPluginList) {
        this.marketPluginList = marketPluginList;
    }

    public boolean isMarketPluginUpdate() {
        return marketPluginUpdate;
    }

    public void setMarketPluginUpdate(boolean marketPluginUpdate) {
        this.marketPluginUpdate = marketPluginUpdate;
    }

    /**
     * Counts the plugins inside every market AppItem, not the AppItems themselves, and a null or
     * empty list gives 0; items holding 3 and 1 plugins give 4.
     */
    public int getMarketPluginSize() {
        int size = 0;
        if (null != marketPluginList && marketPluginList.size() > 0) {
            for (AppItem appItem : marketPluginList) {
                size += appItem.getPluginList().size();
            }
        }

        return size;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
