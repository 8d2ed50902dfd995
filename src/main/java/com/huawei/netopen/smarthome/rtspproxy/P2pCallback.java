package com.huawei.netopen.smarthome.rtspproxy;

/**
 * Receives the P2P tunnel's status and error codes (102 = ready).
 */
public interface P2pCallback {
    /**
     * @param errCode status or error code
     */
    void playHandle(int errCode);
}
