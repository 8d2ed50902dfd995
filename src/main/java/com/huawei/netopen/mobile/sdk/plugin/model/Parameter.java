/*
 * A Property subclass that adds nothing but a fixed serial version; its only constructor passes
 * the name straight to Property.
 */
package com.huawei.netopen.mobile.sdk.plugin.model;

/**
 * Parameter is just a special Property.
 */
public class Parameter extends Property {
    /**
     * A fixed serial version keeps serialized Parameters readable after class changes.
     */
    private static final long serialVersionUID = 1L;

    public Parameter(String name) {
        super(name);
    }

}
