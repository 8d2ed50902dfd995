/*
 * Read-only metadata for a device type: names, title, subtitle, icon url, values and description.
 * No constructor or setter in this class assigns the fields.
 */
package com.fenvato.smarthome.common.entity;

public class DeviceMeta {


    private String[] names;

    private String title;
    private String subtitle;
    private String iconUrl;
    private String[] values;

    private String description;


    /**
     * Returns a copy, so callers cannot change the stored names through it; a null array stays
     * null.
     */
    public String[] getNames() {
        return names != null ? names.clone() : null;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Copies the array like getNames; a null array returns null.
     */
    public String[] getValues() {
        return values != null ? values.clone() : null;
    }

    public String getDescription() {
        return description;
    }

}
