/*
 * Pairs a widget's SDK metadata with a selection flag. The meta is fixed at construction, while
 * selected can be toggled through its setter.
 */
package com.fenvato.smarthome.common.entity;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

public class WidgetItem {
    /**
     * Package-private, so classes in this package can read or change meta and selected directly,
     * bypassing the accessors.
     */
    WidgetMeta meta;
    boolean selected;

    public WidgetItem(WidgetMeta meta, boolean selected) {
        this.meta = meta;
        this.selected = selected;
    }

    public WidgetMeta getMeta() {
        return meta;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
