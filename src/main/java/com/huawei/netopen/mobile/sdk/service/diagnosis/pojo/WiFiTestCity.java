/*
 * Holds a city's id and display name; it has no JSON form and both fields stay null until set.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * A city floor plans can be looked up in.
 */
public class WiFiTestCity {
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
