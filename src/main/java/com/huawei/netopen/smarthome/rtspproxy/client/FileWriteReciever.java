/*
 * Callback for writing a file to home storage; block acknowledgements come first, then one
 * onTransferEnd.
 */
package com.huawei.netopen.smarthome.rtspproxy.client;

/**
 * Progress of a file written to a home storage device: one call per acknowledged block, then the
 * end result (0 = success).
 */
public interface FileWriteReciever {
    void onTransferBlockFinish(int blockNo);

    void onTransferEnd(int resultCode, String message);
}
