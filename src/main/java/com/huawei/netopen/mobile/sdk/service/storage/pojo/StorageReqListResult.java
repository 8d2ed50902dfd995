/*
 * Outcome of a listObject call: a success flag, false until set, and the listed StorageObject
 * entries, kept by reference.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import java.util.List;

/**
 * Result of a listing: the objects found.
 */
public class StorageReqListResult {
    private boolean sucess;

    private List<StorageObject> storageObjectList;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public List<StorageObject> getStorageObjectList() {
        return storageObjectList;
    }

    public void setStorageObjectList(List<StorageObject> storageObjectList) {
        this.storageObjectList = storageObjectList;
    }
}
