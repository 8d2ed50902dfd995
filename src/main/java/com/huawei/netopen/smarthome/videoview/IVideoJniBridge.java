package com.huawei.netopen.smarthome.videoview;

/**
 * Calls from the video player back into Java.
 */
public interface IVideoJniBridge {
    /**
     * The decoded frame size changed; the frame bitmap must be rebuilt at this size.
     *
     * @param width frame width
     * @param height frame height
     */
    void callSetBitmapSize(int width, int height);
}
