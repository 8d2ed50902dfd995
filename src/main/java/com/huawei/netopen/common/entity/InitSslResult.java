/*
 * Carries one success flag for SSL setup; it is false until set.
 */
package com.huawei.netopen.common.entity;

/**
 * initSsl的结果
 */
public class InitSslResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
