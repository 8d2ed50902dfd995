package com.fenvato.smarthome.common.storage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The camera files of one day, shown as one group in the storage lists.
 */
public class StorageBean implements Serializable {
    private String date;
    private List<CameraFileBean> fileList;

    public StorageBean(String date, List<CameraFileBean> fileList) {
        this.date = date;
        this.fileList = fileList;
    }

    public String getDate() {
        return date;
    }

    public List<CameraFileBean> getFileList() {
        return fileList;
    }
}
