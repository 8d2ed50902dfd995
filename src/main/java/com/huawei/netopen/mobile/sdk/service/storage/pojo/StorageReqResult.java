/*
 * Outcome of one single-object driver call, shared by init, get, delete, icon and upload. It holds
 * a success flag with errMsg, the local file path, and transfer progress fields.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * Result of one storage operation; transfers also report progress and speed.
 */
public class StorageReqResult {
    private boolean sucess;

    private String errMsg;

    private String localFilePath;

    /**
     * An int that stays 0 until set.
     */
    private int process;

    /**
     * A string, so its format and unit are whatever the driver writes.
     */
    private String speed;

    /**
     * The object the call acted on, when the driver fills it in; otherwise null.
     */
    private StorageObject storageObject;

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

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public StorageObject getStorageObject() {
        return storageObject;
    }

    public void setStorageObject(StorageObject storageObject) {
        this.storageObject = storageObject;
    }
}
