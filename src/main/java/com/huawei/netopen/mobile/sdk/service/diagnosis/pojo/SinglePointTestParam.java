/*
 * Carries the input for one point test: the position, the before/after group and the setting that
 * chooses its items. Unlike the result type it has no JSON form. Its first two fields are public
 * as well as reachable through accessors, so either path changes the same value.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * A point test: where it is made, its group (before or after optimisation) and its items.
 */
public class SinglePointTestParam {
    public SingleTestPosition singleTestPoint;

    public WiFiTestGroup group;

    private SinglePointTestSetting singlePointTestSetting;

    public SingleTestPosition getSingleTestPoint() {
        return singleTestPoint;
    }

    public void setSingleTestPoint(SingleTestPosition singleTestPoint) {
        this.singleTestPoint = singleTestPoint;
    }

    public WiFiTestGroup getGroup() {
        return group;
    }

    public void setGroup(WiFiTestGroup group) {
        this.group = group;
    }

    public SinglePointTestSetting getSinglePointTestSetting() {
        return singlePointTestSetting;
    }

    public void setSinglePointTestSetting(SinglePointTestSetting singlePointTestSetting) {
        this.singlePointTestSetting = singlePointTestSetting;
    }
}
