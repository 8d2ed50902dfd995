/*
 * Plain holder pairing a province name with its list of cities. The setter stores the given list
 * and the getter returns that same list, with no copy.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import java.util.List;

/**
 * A province and its cities.
 */
public class WiFiTestProvince {
    private String name;

    /**
     * Null until setCities is called.
     */
    private List<WiFiTestCity> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<WiFiTestCity> getCities() {
        return cities;
    }

    public void setCities(List<WiFiTestCity> cities) {
        this.cities = cities;
    }
}
