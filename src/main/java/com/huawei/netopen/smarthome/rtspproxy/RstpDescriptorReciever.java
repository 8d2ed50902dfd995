/*
 * Callback interface the RTSP/P2P client reports to, one method per kind of event. It holds no
 * state of its own.
 */
package com.huawei.netopen.smarthome.rtspproxy;

/**
 * Callbacks of the RTSP/P2P client: the server descriptor, errors, tunnel ready, traffic speed
 * and client log lines.
 */
public interface RstpDescriptorReciever {
    /**
     * @param descriptorId descriptor id (or error code) of the connection
     * @param data descriptor text
     */
    void setDescriptor(int descriptorId, byte[] data);

    /**
     * Receives an error code from the client.
     */
    void setErrCode(int errCode);

    void p2pready();

    void reportSpeed(long perSpeed, long aveSpeed);

    void cleanDec();

    void jniLogout(byte[] log);
}
