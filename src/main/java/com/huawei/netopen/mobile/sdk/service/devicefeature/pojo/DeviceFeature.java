/*
 * Holds one queried device capability: its name, an optional value string and whether the device
 * has it.
 */
package com.huawei.netopen.mobile.sdk.service.devicefeature.pojo;

/**
 * 设备能力
 */
public class DeviceFeature {

    /**
     * 能力名称
     */
    private String featureName;

    /**
     * 能力值
     */
    private String featureValue;

    /**
     * 设备是否具备该能力
     */
    private boolean hasFeature;

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureValue() {
        return featureValue;
    }

    public void setFeatureValue(String featureValue) {
        this.featureValue = featureValue;
    }

    /**
     * The getter is named hasFeature rather than isHasFeature; the flag is false until
     * setHasFeature is called.
     */
    public boolean hasFeature() {
        return hasFeature;
    }

    public void setHasFeature(boolean hasFeature) {
        this.hasFeature = hasFeature;
    }
}
