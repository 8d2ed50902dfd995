// Plain stand-in for the native (JNI) video player of the camera SDK, which cannot be loaded here.
// It decodes nothing: while a display runs, every frame it hands over is the plainest picture (the
// frame bitmap filled with one grey), 25 times a second, until stopDisplay. Recording writes no file.
package com.huawei.netopen.smarthome.videoview;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.netopen.common.util.Logger;

public class VideoDisplay {
    private static final String TAG = VideoDisplay.class.getSimpleName();

    private static final long FRAME_INTERVAL_MS = 40L;

    private static final int PLAIN_COLOR = Color.DKGRAY;

    private IVideoJniBridge videoJniBridge;

    private volatile boolean displaying;

    private volatile String recordFile;

    private volatile int audioMuteFlag;

    public void setVideoJniBridge(IVideoJniBridge bridge) {
        this.videoJniBridge = bridge;
    }

    /**
     * @return 0, the stand-in accepts every URL
     */
    public int initialWithUrl(String url) {
        Logger.info(TAG, "initialWithUrl stand-in " + url);
        displaying = true;
        return 0;
    }

    /**
     * Blocks until stopDisplay, handing a plain frame in bitmap to frameCallback every 40 ms.
     */
    public void play(Bitmap bitmap, Runnable frameCallback) {
        while (displaying) {
            bitmap.eraseColor(PLAIN_COLOR);
            frameCallback.run();
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void record(String fileName) {
        recordFile = fileName;
    }

    /**
     * Ends a recording.
     */
    public void stop() {
        recordFile = null;
    }

    public void stopDisplay() {
        displaying = false;
        recordFile = null;
    }

    /**
     * @param flag 0 = muted, 1 = sound on
     */
    public void setAudioMuteFlag(int flag) {
        audioMuteFlag = flag;
    }
}
