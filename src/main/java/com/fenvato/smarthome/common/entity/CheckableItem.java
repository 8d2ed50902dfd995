/*
 * Holds a key, label and group for a selectable entry, plus a checked flag. The flag is the only
 * state that can change after construction.
 */
package com.fenvato.smarthome.common.entity;

public class CheckableItem {
    private String key;
    private String label;
    private String group;
    private boolean checked;

    public  CheckableItem(String key, String label, String group, boolean checked) {
        this.key = key;
        this.label = label;
        this.checked = checked;
        this.group = group;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
