/*
 * Callback for reading a file from home storage; data arrives through repeated onTransferData
 * calls before one onTransferEnd.
 */
package com.huawei.netopen.smarthome.rtspproxy.client;

/**
 * Receives a file read from a home storage device: the data block by block, then the end result
 * (0 = success).
 */
public interface FileTransferReciever {
    void onTransferData(byte[] data, int length);

    void onTransferEnd(int resultCode, String message);
}
