package com.huawei.netopen.smarthome.videoview;

/**
 * Receives the stream's traffic speed.
 */
public interface SpeedCallback {
    /**
     * @param perSpeed current speed
     * @param aveSpeed average speed
     */
    void getSpeed(long perSpeed, long aveSpeed);
}
