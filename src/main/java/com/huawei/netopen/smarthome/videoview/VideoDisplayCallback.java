package com.huawei.netopen.smarthome.videoview;

/**
 * Receives the player's status and error codes and the playback progress.
 */
public interface VideoDisplayCallback {
    /**
     * @param errCode status or error code
     */
    void playHandle(int errCode);

    /**
     * @param playProgress position played so far
     * @param length total length
     */
    void handleTimeProgress(long playProgress, long length);
}
