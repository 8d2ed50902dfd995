package com.fenvato.smarthome.common.storage.entity;

/**
 * Fields every cloud file (picture or video) has; isChecked is the list's selection state.
 */
public class BaseCloudFile {
    public String id;
    public boolean isChecked;
    public String name;
    public long size;
}
