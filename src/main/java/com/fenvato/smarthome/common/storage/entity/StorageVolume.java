package com.fenvato.smarthome.common.storage.entity;

import android.os.Environment;

/**
 * A storage volume of the phone (internal storage or SD card) as FileUtils reads it.
 */
public class StorageVolume {
    private String path;
    private String state;
    private boolean removable;

    public StorageVolume(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Readable: mounted, or mounted read-only.
     */
    public boolean isAvailable() {
        return isMounted() || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(Boolean removable) {
        this.removable = removable;
    }

    /**
     * Emulated volumes are the phone's own storage, never a removable card.
     */
    public boolean isEmulated() {
        return !removable && path != null && path.contains("emulated");
    }
}
