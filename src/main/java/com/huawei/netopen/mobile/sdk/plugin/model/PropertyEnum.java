/*
 * Holds one value/title pair as plain Serializable state. It is filled either through the
 * two-argument constructor or through the no-argument constructor followed by the setters. Nothing
 * checks either field, so both may be null.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

import java.io.Serializable;

/**
 * One allowed value of an enumerated property: the value and its display title.
 */
public class PropertyEnum implements Serializable {
    private static final long serialVersionUID = 1L;

    private String value;

    private String title;

    public PropertyEnum() {
    }

    public PropertyEnum(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
