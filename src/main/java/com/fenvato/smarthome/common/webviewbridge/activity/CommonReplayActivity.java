/*
 * Plays a recorded video full screen from a URI and title passed in the launching Intent, with
 * play/pause, seek, and vertical swipe gestures for volume and brightness. initViews builds the
 * playback view inside the video container and wires its callbacks. Those callbacks post progress
 * and end-of-play messages to ReplayHandler, so the seek bar and time labels update on the main
 * thread. playState is the shared switch: togglePlay, the seek bar listener, stopPlayback and the
 * progress handler read or set it to choose between pausing, resuming and replaying. A second
 * handler hides the title and bottom bars after a delay and enables back-key exit shortly after
 * creation.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.LogUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Acts as its own click listener, as the callback for messages sent through uiHandler, and as the
 * Runnable posted from onCreate that enables back-key exit.
 */
public class CommonReplayActivity extends BaseActivity
        implements View.OnClickListener, WeakHandler.Callback2, Runnable {
    private static final String TAG = CommonReplayActivity.class.getName();

    // 隐藏标题栏和底部操作栏的消息
    private static final int MSG_HIDE_OPERATION = 16;

    // 操作栏显示时长（毫秒）
    private static final long LAYOUT_SHOW_TIME = 6000L;

    // 标题、底部操作区父布局，隐藏、显示通过该布局控制
    private FrameLayout titleLayout;

    private LinearLayout bottomLayout;

    // 锁屏按钮、音量/亮度进度宽度参照图标
    private ImageView lockImage, fullScreenImage;

    private Button fontButton, nextButton, playButton;

    // 控制面板是否锁定
    private boolean locked;

    // 触屏事件侦听器对象，控制音量、亮度用
    private GestureDetector gestureDetector;

    // 显示调节音量或亮度的布局，包括其中的图标、进度条
    private View volumeBrightnessLayout;

    private ImageView operationBg, operationPercent;

    // 声音管理器对象、最大音量，处理音量调节用
    private AudioManager audioManager;

    private int maxVolume;

    /**
     * Lowest volume index a gesture may set, and the floor for the starting volume; initViews
     * recomputes it as about a tenth of maxVolume.
     */
    private int volumeStep = 1;

    // 当前点播的录像名字
    private String replayName;

    // 触屏事件起始音量、亮度，处理触屏事件时用，-1表示未初始化
    private int startVolume = -1;

    private float startBrightness = -1;

    /**
     * play_time shows elapsed playback and play_end_time the total length, both as HH:mm:ss;
     * movie_time shows the wall clock as hh:mm.
     */
    private TextView playTimeView, playEndTimeView, movieNameView, movieTimeView;

    private SeekBar seekBar;

    private String currentTimeText;

    // 播放控件对象
    private PlaybackVideoView playbackView;

    private RelativeLayout videoContainer;

    // 播放进度条变动对应的当前播放时间和播放总时间
    private long currentTime = 0;

    /**
     * Both are milliseconds, as ReplayHandler formats them; totalTime is also used to turn a seek
     * bar position back into a play time.
     */
    private long totalTime = 0;

    // 播放模式
    private int playMode = 0;

    // 播放状态：-1 已停止，1 播放中，3 已暂停
    private int playState = 0;

    // 消息处理handler
    private WeakHandler<WeakHandler.Callback2> uiHandler;

    /**
     * Receives PLAY_PROGRESS and PLAY_OVER from the playback view callbacks.
     */
    private ReplayHandler replayHandler;

    // 是否允许返回键退出
    private boolean backAllowed = false;

    private boolean loaded = false;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Stores the mode and forwards it with playTime to the playback view's setPlayRate; replay
     * passes 0, 0 through resetPlayMode after starting play.
     */
    public void setPlayMode(int playMode, long playTime) {
        Log.i(TAG, "set mode:" + playMode);
        this.playMode = playMode;
        playbackView.setPlayRate(playMode, playTime);
    }

    private void resetPlayMode() {
        setPlayMode(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any saved state is dropped before super.onCreate, so the activity always builds its
        // views fresh from the Intent instead of restoring earlier view state.
        Bundle savedInstanceState2 = savedInstanceState;
        if (null != savedInstanceState) {
            savedInstanceState2 = null;
        }
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_common_replay);
        // initViews must run before showReplayName, which writes into movieNameView, a view that
        // initViews looks up.
        initViews();
        readReplayName();
        showReplayName();
        uiHandler = new WeakHandler<>(this);
        // run() is posted 2500 ms out, so back only finishes the activity about 2.5 s after
        // creation.
        uiHandler.postDelayed(this, 2500);
    }

    @Override
    public void run() {
        backAllowed = true;
    }

    private void initViews() {

        fullScreenImage = findViewById(R.id.operation_full);
        videoContainer = findViewById(R.id.videodisplay);
        // Stays empty when the Intent has no replayUri or only a blank one, and the playback view
        // then receives an empty URL.
        String urlString = "";

        Intent intent = getIntent();
        if (intent != null) {
            String uri = intent.getStringExtra("replayUri");
            if (!StringUtils2.isBlank(uri)) {
                urlString = uri;
            }
        }
        // Created inside onCreate, so this no-argument Handler is bound to the main looper, and
        // the callbacks below can post to it from any thread.
        replayHandler = new ReplayHandler();
        playbackView =
                new PlaybackVideoView(this, new VideoDisplayCallback() {

                    @Override
                    public void playHandle(int result) {
                        Message msg = Message.obtain();
                        msg.what = PLAY_OVER;
                        replayHandler.sendMessage(msg);
                    }

                    @Override
                    public void handleTimeProgress(long current, long total) {
                        // current and total are packed into the message so that ReplayHandler can
                        // update the bar and labels on the main thread.
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putLong("currentTime", current);
                        bundle.putLong("totalTime", total);
                        msg.setData(bundle);
                        msg.what = PLAY_PROGRESS;
                        replayHandler.sendMessage(msg);
                    }

                }, urlString);
        videoContainer.addView(playbackView);

        // 顶部标题栏和底部操作栏需要初始化后先隐藏
        titleLayout = findViewById(R.id.title_fl);
        titleLayout.setVisibility(View.GONE);
        bottomLayout = findViewById(R.id.buttom_lin);
        bottomLayout.setVisibility(View.GONE);

        lockImage = findViewById(R.id.image_lock);
        lockImage.setOnClickListener(this);
        lockImage.setVisibility(View.GONE);
        locked = false;

        // 暂停/播放按钮、下一个按钮
        fontButton = findViewById(R.id.font);
        fontButton.setOnClickListener(this);

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        findViewById(R.id.iv_left).setOnClickListener(this);
        // 显示调节音量或亮度的布局
        volumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);

        // 声音、亮度图标和进度条
        operationBg = findViewById(R.id.operation_bg);
        operationPercent = findViewById(R.id.operation_percent);
        gestureDetector = new GestureDetector(this,
                new VolumeBrightnessGestureListener());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: a maxVolume of 15 gives round(1.5) = 2, so gestures keep the volume at 2 or
        // above.
        volumeStep = Math.round(maxVolume * 0.1F);

        movieNameView = findViewById(R.id.movie_name);
        movieNameView.setOnClickListener(this);

        movieTimeView = findViewById(R.id.movie_time);
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.fffffffff, so characters 11 to 15
        // are the hh:mm of the local clock.
        currentTimeText = timestamp.toString().substring(11, 16);
        movieTimeView.setText(currentTimeText);

        seekBar = findViewById(R.id.seekBar);
        playTimeView = findViewById(R.id.play_time);
        playEndTimeView = findViewById(R.id.play_end_time);

        // Controls start enabled and playState is set to 1, so the first click on play goes to the
        // pause branch of togglePlay.
        nextButton.setEnabled(true);
        fontButton.setEnabled(true);
        seekBar.setEnabled(true);
        setPlayState(1);
        initSeekBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears the bar and elapsed time and disables the controls, leaving playState at -1 so that
     * the next play click goes to replay.
     */
    private void resetProgress() {
        seekBar.setProgress(0);
        playTimeView.setText("00:00:00");
        seekBar.setEnabled(false);
        nextButton.setEnabled(false);
        fontButton.setEnabled(false);
        setPlayState(-1);
    }

    /**
     * Shows the play icon and sets playState to -1 before stopping the view, so togglePlay
     * restarts through replay instead of resuming. Runs when the activity pauses and when playback
     * ends.
     */
    private void stopPlayback() {
        seekBar.setEnabled(false);
        nextButton.setEnabled(false);
        fontButton.setEnabled(false);
        playButton.setBackgroundResource(R.mipmap.player_play_highlight);
        setPlayState(-1);

        if (playbackView != null) {
            playbackView.stopPlay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_lock:
                toggleLock();
                break;

            case R.id.iv_left:
                this.finish();
                break;

            case R.id.play:
                Log.e(TAG, "onClick--PLAY");
                togglePlay();
                break;

            default:
                break;
        }
    }

    /**
     * Picks the action from playState: 1 pauses, -1 or 2 starts a fresh replay, and 3 resumes. Any
     * other value does nothing. The button icon is switched to match before each call.
     */
    private void togglePlay() {
        if (1 == getPlayState()) {
            Log.i(TAG, "PAUSE PLAY!");
            playButton.setBackgroundResource(R.mipmap.player_play_highlight);
            setPause(true);
        } else if (-1 == getPlayState()
                || 2 == getPlayState()) {
            Log.i(TAG, "REPLAY!");
            playButton.setBackgroundResource(R.mipmap.player_pause_highlight);
            replay();
        } else if (3 == getPlayState()) {
            Log.i(TAG, "CONTINUE PLAY!");
            playButton.setBackgroundResource(R.mipmap.player_pause_highlight);
            setPause(false);
        }
    }

    private void toggleLock() {
        if (locked) {
            locked = false;
            lockImage.setBackgroundResource(R.mipmap.lock_off);
        } else {
            locked = true;
            lockImage.setBackgroundResource(R.mipmap.lock_on);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 处理手势事件
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any pending hide is cancelled first, so a hide scheduled by an earlier tap
                // cannot cut the new six-second display short. Hiding by tap also leaves no hide
                // pending.
                uiHandler.removeMessages(MSG_HIDE_OPERATION);
                if (!titleLayout.isShown()) {
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    uiHandler
                            .sendEmptyMessageDelayed(MSG_HIDE_OPERATION,
                                    LAYOUT_SHOW_TIME);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                break;

            // 触屏抬起时隐藏音量/亮度提示
            case MotionEvent.ACTION_UP:
                hideGestureOverlay();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Re-enables the controls, marks the state as playing and starts the view, then returns the
     * play mode to 0 with time 0.
     */
    private void replay() {
        seekBar.setEnabled(true);
        nextButton.setEnabled(true);
        fontButton.setEnabled(true);
        setPlayState(1);
        playbackView.play();
        resetPlayMode();
    }

    /**
     * Resuming clears the pause flag and then calls play(), while pausing only sets the flag;
     * playState is changed first in both branches.
     */
    private void setPause(boolean isPause) {
        if (isPause) {
            Log.i(TAG, "Play pause");
            setPlayState(3);
            playbackView.setPlayPause(true);
        } else {
            Log.i(TAG, "Go on play");
            setPlayState(1);
            playbackView.setPlayPause(false);
            playbackView.play();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_OPERATION:
                // 控制面板
                titleLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 隐藏手势操作控制图标
    private void hideGestureOverlay() {
        // Setting both starts back to -1 makes the next drag re-read the current volume and
        // brightness.
        startVolume = -1;
        startBrightness = -1f;
        volumeBrightnessLayout.setVisibility(View.GONE);
    }

    // 调节音量
    private void adjustVolume(float percent) {
        // The volume is read once per gesture and raised to at least volumeStep. Later scroll
        // events add their offset to that fixed start, so percent is the total drag and not a
        // per-event delta.
        if (startVolume == -1) {
            startVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < volumeStep) {
                startVolume = volumeStep;
            }
            operationBg.setImageResource(R.mipmap.video_volumn_bg);
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        // Example: maxVolume 15, start 6 and percent 0.3 give (int)4.5 + 6 = 10, kept within
        // volumeStep..maxVolume. The bar width then becomes 10/15 of the operation_full icon's
        // layout width.
        int index = (int) (percent * maxVolume) + startVolume;
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < volumeStep) {
            index = volumeStep;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        ViewGroup.LayoutParams layoutParams = operationPercent.getLayoutParams();
        layoutParams.width = (fullScreenImage.getLayoutParams().width * index)
                / maxVolume;
        operationPercent.setLayoutParams(layoutParams);
    }

    // 调节亮度
    private void adjustBrightness(float percent) {
        // A negative window brightness means no override is set; that value, and 0, start from
        // 0.5, and small positive values are raised to 0.1.
        if (startBrightness < 0) {
            startBrightness = getWindow().getAttributes().screenBrightness;
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f;
            } else if (startBrightness < 0.1f) {
                startBrightness = 0.1f;
            }
            operationBg.setImageResource(R.mipmap.video_brightness_bg);
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Example: a start of 0.5 and a percent of 0.3 give 0.8. The result is held between 0.1
        // and 1.0, and the bar width is that fraction of the reference icon's width.
        lpa.screenBrightness = startBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.1f) {
            lpa.screenBrightness = 0.1f;
        }
        getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams layoutParams = operationPercent.getLayoutParams();
        layoutParams.width = (int) (fullScreenImage.getLayoutParams().width * lpa.screenBrightness);
        operationPercent.setLayoutParams(layoutParams);
    }

    /**
     * Turns vertical drags near the screen edges into volume or brightness changes, measured from
     * the gesture's start point and not from the previous scroll event.
     */
    private class VolumeBrightnessGestureListener
            extends GestureDetector.SimpleOnGestureListener {

        // 触屏拖动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // 起始点坐标和拖动到的点的纵坐标获取
            float mOldX = e1.getX(), mOldY = e1.getY();
            // Example: with a height of 1000, start y 700 and current y 400, the drag gives +0.3,
            // so dragging up raises the level.
            int y = (int) e2.getRawY();
            Display disp = getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();

            // 拖动到的点位于屏幕纵向中间区域时才处理手势
            if (y > windowHeight / 5.0 && y < windowHeight * 4.0 / 5.0) {
                // A start in the right fifth adjusts volume and one in the left fifth adjusts
                // brightness; drags that start between them change nothing.
                if (mOldX > windowWidth * 4.0 / 5) {
                    // 判断屏幕右侧，右侧上下滑动控制音量
                    adjustVolume((mOldY - y) / windowHeight);
                } else if (mOldX < windowWidth / 5.0) {
                    // 判断屏幕左侧，左侧上下滑动控制亮度
                    adjustBrightness(
                            (mOldY - y) / windowHeight);
                }
            }
            // The superclass returns false, so the detector does not report the scroll as consumed
            // and onTouchEvent goes on to its own handling.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void readReplayName() {
        // Null when the Intent has no replayName, and the title view then shows empty text.
        replayName = getIntent().getStringExtra("replayName");
    }

    private void showReplayName() {
        movieNameView.setText(replayName);
    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Maps the 0-100 bar position back to a play time; for example, a total of 600000
                // ms at 25 gives 150000 ms. The view is then seeked and resumed.
                long playTime = (getTotalTime() * progress) / 100;
                Log.i(TAG, "setPlayTime:" + playTime);
                playbackView.setPlayTime(playTime);
                playButton.setBackgroundResource(R.mipmap.player_pause_highlight);
                setPause(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses playback and shows the play icon until the thumb is
                // released.
                playButton.setBackgroundResource(R.mipmap.player_play_highlight);
                setPause(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Message codes for ReplayHandler, kept apart from uiHandler's MSG_HIDE_OPERATION.
     */
    private static final int PLAY_PROGRESS = 1;

    private static final int PLAY_OVER = 2;

    /**
     * Applies the playback view's reports on the main thread and refreshes the wall-clock label
     * after every message, including unknown codes.
     */
    @SuppressLint("HandlerLeak")
    class ReplayHandler extends Handler {

        @SuppressLint("SimpleDateFormat")
        @Override
        public void handleMessage(Message msg) {

            // Formats millisecond durations. Subtracting the default zone's raw offset cancels the
            // local offset the formatter adds, so 3723000 ms prints as 01:02:03.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            switch (msg.what) {
                case PLAY_PROGRESS:
                    // A progress report that arrives after a stop resets the bar instead of moving
                    // it.
                    if (-1 == getPlayState()) {
                        resetProgress();
                        break;
                    }

                    Bundle data = msg.getData();
                    setCurrentTime(data.getLong("currentTime"));
                    setTotalTime(data.getLong("totalTime"));

                    // 播放中更新seekbar
                    int progress = (int) (((double) getCurrentTime()
                            / (double) getTotalTime()) * 100);
                    seekBar.setProgress(progress);

                    playTimeView.setText(sdf.format(getCurrentTime()
                            - TimeZone.getDefault().getRawOffset()));
                    playEndTimeView.setText(sdf.format(getTotalTime()
                            - TimeZone.getDefault().getRawOffset()));

                    break;

                case PLAY_OVER:

                    LogUtils.log(TAG, "PLAY_OVER:" + getPlayMode());
                    // 播放结束后处理
                    stopPlayback();
                    // End of play pins the bar at 100 and shows the total length in both labels.
                    seekBar.setProgress(100);
                    playTimeView.setText(sdf.format(getTotalTime()
                            - TimeZone.getDefault().getRawOffset()));
                    playEndTimeView.setText(sdf.format(getTotalTime()
                            - TimeZone.getDefault().getRawOffset()));
                    break;
                default:
                    break;
            }

            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            currentTimeText = timestamp.toString().substring(11, 16);
            movieTimeView.setText(currentTimeText);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        LogUtils.log(TAG, "onPause");
        // Stopping here leaves playState at -1, so returning to the activity does not resume; the
        // next play click replays from the start.
        stopPlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.log(TAG, "onDestroy");
        if (null != playbackView) {
            playbackView.stopPlay();
            playbackView = null;
        }
        // Both handlers are cleared so that no pending progress, hide or back-enable message runs
        // against a destroyed activity.
        replayHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.log(TAG, "onBackKeyDown");
            // Until run() sets backAllowed, back returns false without calling the superclass, so
            // this method does not finish the activity.
            if (backAllowed) {
                this.finish();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
