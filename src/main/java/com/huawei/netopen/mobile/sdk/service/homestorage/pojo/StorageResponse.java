/*
 * Answer to most family storage calls: a success flag, an error message, and the affected object
 * when one is set.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

/**
 * Result of one family storage operation.
 */
public class StorageResponse {
    private boolean sucess;

    /**
     * Null until set, and nothing ties it to the value of sucess.
     */
    private String errMsg;

    /**
     * Stays null unless a result object is set, so callers must check it before use.
     */
    private S3StorageModel storageObject;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public S3StorageModel getStorageObject() {
        return storageObject;
    }

    public void setStorageObject(S3StorageModel storageObject) {
        this.storageObject = storageObject;
    }
}
