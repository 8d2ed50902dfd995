// Plain stand-in for the native (JNI) playback view of the camera SDK, which cannot be loaded here.
// It decodes nothing: the view shows the plainest picture (one black fill) and a started playback
// ends at once, reported through playHandle with PLAY_END.
package com.huawei.netopen.smarthome.videoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class PlaybackVideoView extends View {
    /** Code handed to playHandle when a playback ends. */
    public static final int PLAY_END = 0;

    private final VideoDisplayCallback callback;

    private final String url;

    private volatile boolean paused;

    private volatile int playRate;

    private volatile long playTime;

    public PlaybackVideoView(Context context, VideoDisplayCallback callback, String url) {
        super(context);
        this.callback = callback;
        this.url = url;
    }

    public void play() {
        paused = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handleTimeProgress(playTime, 0);
                    callback.playHandle(PLAY_END);
                }
            }
        }, "PlaybackVideoView").start();
    }

    public void setPlayPause(boolean isPause) {
        paused = isPause;
    }

    public void setPlayRate(int rate, long time) {
        playRate = rate;
        playTime = time;
    }

    public void setPlayTime(long time) {
        playTime = time;
    }

    public void stopPlay() {
        paused = false;
        playTime = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);
    }
}
