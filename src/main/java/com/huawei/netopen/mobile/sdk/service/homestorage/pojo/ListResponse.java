/*
 * Answer to a listObject call: a success flag, the entries of one page as S3StorageModel, and a
 * truncation flag.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

import java.util.List;

/**
 * One page of a family storage listing.
 */
public class ListResponse {
    /**
     * Defaults to false until set.
     */
    private boolean sucess;

    private List<S3StorageModel> storageObjectList;

    /**
     * A boxed Boolean, so it is null when never set. Unboxing it directly in a condition would
     * throw NullPointerException.
     */
    private Boolean truncated;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public List<S3StorageModel> getStorageObjectList() {
        return storageObjectList;
    }

    public void setStorageObjectList(List<S3StorageModel> storageObjectList) {
        this.storageObjectList = storageObjectList;
    }

    public Boolean getTruncated() {
        return truncated;
    }

    public void setTruncated(Boolean truncated) {
        this.truncated = truncated;
    }
}
