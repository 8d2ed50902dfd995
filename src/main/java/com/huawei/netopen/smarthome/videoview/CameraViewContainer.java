/*
 * Embeds a camera video view under a translucent overlay of playback widgets, and drives live
 * playback, definition switching, recording, snapshots, pan/tilt commands, two-way talk and a
 * full-screen toggle. The overlay widgets and the video view's callbacks report events as integer
 * codes to one Handler. Its handleMessage runs the codes it lists directly and passes every other
 * code to dealWithDisplayCode. Stream start and stop, recording and file writes run on worker
 * threads, which share the volatile displayState and recordState with the handler. A start waits
 * until the state reaches STOPED, and onDestroy defers teardown until the stop is confirmed.
 */
package com.huawei.netopen.smarthome.videoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.common.webviewbridge.AppJsBridgeService;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;
import com.huawei.netopen.smarthome.videoview.widgetview.BottomBar;
import com.huawei.netopen.smarthome.videoview.widgetview.CamControlLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.CenterPlayView;
import com.huawei.netopen.smarthome.videoview.widgetview.LoadingLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.OffLineLayout;
import com.huawei.netopen.smarthome.videoview.widgetview.RecodingTime;
import com.huawei.netopen.smarthome.videoview.widgetview.RestartButton;
import com.huawei.netopen.smarthome.videoview.widgetview.TrafficView;
import com.huawei.netopen.smarthome.videoview.widgetview.VideoWidgetUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view-constructor lint is suppressed because only a programmatic constructor exists. The
 * first child is the video view and the second is the full-size overlay, so the overlay draws
 * above the video and receives touches first.
 */
@SuppressLint("ViewConstructor")
public class CameraViewContainer extends RelativeLayout
{
    private static final String TAG = CameraViewContainer.class.getCanonicalName();

    /**
     * Subdirectory under the camera storage path where cameraCapture writes snapshots, grouped by
     * date.
     */
    private static final String CAPTURE = "capture";


    /**
     * Subdirectory under the camera storage path where startRecord writes .flv recordings and
     * their thumbnails, grouped by date.
     */
    private static final String RECORD = "record";

    /**
     * Full-size overlay stacked above the video view. It holds the widgets, the no-WiFi tip and
     * the temporary capture animation image, and a tap on it goes to refreshControlPanel.
     */
    private RelativeLayout controlLayout;

    private BottomBar bottomBar;

    private LoadingLayout loadingLayout;

    private TrafficView trafficView;

    private CamControlLayout camControlLayout;

    private VideoDisplayView videoDisplayView;

    private RestartButton restartButton;

    private CenterPlayView centerPlayView;

    /**
     * Single Toast reused by showTextToast, so a new message replaces the text of the visible
     * toast instead of queueing another one.
     */
    private Toast toast = null;

    private Context context;

    private RecodingTime recodingTime;

    /**
     * Wall-clock millis when recordTime started the timer; each timer tick subtracts it to get the
     * elapsed seconds.
     */
    private long startRecordTime;

    /**
     * deviceId goes to P2PManager and to the pan/tilt device action. deviceSn keys the device
     * cache, the stored storage path and the video view.
     */
    private String deviceId;

    private String deviceSn;

    /**
     * Read from the cached device at construction, and false when the device is not cached; code
     * -102 sets it false. While it is false, startDisplay does no UI work, cameraDefaultDisplay
     * does nothing and the speed callback drops updates.
     */
    private boolean isOnline;

    /**
     * Pill-shaped tip shown when playback starts on network state 2; message 15 hides it again
     * three seconds later.
     */
    private RelativeLayout llNoWifiTipContainer;

    /**
     * Pending hide task for the no-WiFi tip. Together with noWifiTipsTimer it marks a tip that is
     * already scheduled, so showNoWifiTips does not schedule a second one.
     */
    private TimerTask timerTask;

    /**
     * Receives code 108 when code -109, 107 or 113 arrives while recording is RUNNING;
     * destroyContainer sets it to null.
     */
    private com.huawei.netopen.mobile.sdk.Callback appjsBridgeCallback;

    /**
     * Original parent and root of this view, cached on the first switch to full screen. Full
     * screen moves this view from parentLayout into rootLayout and back again.
     */
    private ViewGroup parentLayout;

    private ViewGroup rootLayout;

    /**
     * Layout params this view had inside parentLayout, reapplied when leaving full screen so the
     * view returns to its original size.
     */
    private ViewGroup.LayoutParams currentLayoutParams;

    /**
     * Per-second timer that feeds the recording clock. A non-null value stops recordTime from
     * creating a second timer; endRecord cancels and clears both the timer and its task.
     */
    private Timer recordTimer;

    private TimerTask recordTimerTask;

    /**
     * Holds whether the user wants playback. startDisplay sets it true before the start job runs,
     * and each stop path sets it false before stopping. startClientThread therefore starts the
     * stream only if no stop was requested while it waited.
     */
    private AtomicBoolean buttonState = new AtomicBoolean(false);

    private Timer noWifiTipsTimer;

    /**
     * Taken from the cached device's ipCamera "supportedMove" property. Boolean.valueOf yields
     * false when the property is missing, and then a tap on the overlay never shows the pan/tilt
     * panel.
     */
    private boolean isSupportMove = false;

    /**
     * Set while a pan or patrol command is in flight and cleared by either sendCommand callback.
     * While it is set, handlePTZAction and startPiloting drop new requests; stopPiloting does not
     * look at it.
     */
    private boolean ptzFlag = false;

    /**
     * Stream lifecycle: STARTING when the start job calls the view, RUNNING on code 104, STOPPING
     * when the stop job runs, STOPED on code 103. It is volatile because worker threads poll it,
     * and every write goes through setDisplayState.
     */
    private volatile DisplayState displayState = DisplayState.STOPED;

    /**
     * Recording lifecycle: startRecord sets STARTING then RUNNING, the endRecord worker sets
     * STOPPING, and STOPED comes from code 105, code 103 or a failed startRecord.
     */
    private volatile RecordState recordState = RecordState.STOPED;

    // 必须在UI线程工作的状态
    private Handler mHandler = new Handler()
    {
        // The Handler is created without a Looper argument, so it runs on the Looper of the thread
        // that built the container. Codes 1 to 17 are UI actions (the overlay widgets receive this
        // handler), timer ticks and toasts. Code 111 carries speeds. Every unlisted code is a
        // stream event and goes to dealWithDisplayCode.
        @Override
        public void handleMessage(Message msg)
        {
            int msgCode = msg.what;
            switch (msgCode)
            {
                case 1: {
                    // 暂停按钮点击
                    stopDisplay();
                    break;
                }
                // Codes 2 and 3 update the bottom bar's mute icon and the video view's mute flag
                // together, so the two stay in step.
                case 2: {
                    bottomBar.setVoiceOrNot(true);
                    videoDisplayView.setMuteFlag(true);
                    break;
                }
                case 3: {
                    bottomBar.setVoiceOrNot(false);
                    videoDisplayView.setMuteFlag(false);
                    break;
                }
                case 4: {
                    highClick();
                    break;
                }
                case 5: {
                    smoothClick();
                    break;
                }
                // msg.obj holds the Integer seconds computed by the recordTime task.
                case 6:
                    // 录制时长更新
                    int record = (Integer) msg.obj;
                    recodingTime.setTime(record);
                    break;
                // Codes 8 to 13 map to cameraMove directions; cameraMove itself refuses with code
                // 114 unless the stream is RUNNING.
                case 8:
                    cameraMove("UP");
                    break;
                case 9:
                    cameraMove("DOWN");
                    break;
                case 10:
                    cameraMove("LEFT");
                    break;
                case 11:
                    cameraMove("RIGHT");
                    break;
                case 12:
                    cameraMove("AUTO");
                    break;
                case 13:
                    cameraMove("AUTO_STOP");
                    break;
                case 14: {
                    landScreenImgClick();
                    break;
                }
                case 15:
                    // 隐藏非WiFi提示
                    llNoWifiTipContainer.setVisibility(View.GONE);
                    // Cancelling the task and its Timer and nulling both lets showNoWifiTips
                    // schedule a fresh tip later; cancelling the Timer also ends its thread.
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (noWifiTipsTimer != null) {
                        noWifiTipsTimer.cancel();
                        noWifiTipsTimer = null;
                    }
                    break;
                case 16: {
                    // 播放按钮点击
                    startDisplay();
                    break;
                }
                case 17:
                    // endRecord sends code 17 so that the end-of-recording toast is shown on the
                    // handler thread.
                    showTextToast(VideoWidgetUtil.getString(context, "END_RECORD"));
                    break;
                case 111:
                    // 流量实时更新
                    Bundle speedData = msg.getData();
                    // getSpeed calls handleMessage directly from the speed callback's thread, so
                    // the view update is posted back to this handler's thread. The state is
                    // checked when the post runs, so a speed arriving after a stop hides the
                    // traffic view instead of showing it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (displayState == DisplayState.RUNNING) {
                                trafficView.setTraffic(speedData.getLong("up"),
                                        speedData.getLong("down"));
                            } else {
                                trafficView.setTrafficGone();
                            }
                        }
                    });
                    break;
                default:
                    dealWithDisplayCode(msgCode);
                    break;
            }
        }
    };

    /**
     * Reads move support and online status from the cached device, then builds the children in
     * z-order: the video view first, then the overlay and its widgets. The video view must be
     * built first because LoadingLayout, TrafficView and RecodingTime take its id in their
     * constructors.
     */
    public CameraViewContainer(Context context, String deviceId, String deviceSn,
            com.huawei.netopen.mobile.sdk.Callback<Integer> appjsBridgeCallback)
    {
        super(context);
        this.appjsBridgeCallback = appjsBridgeCallback;
        this.deviceId = deviceId;
        P2PManager.getInstance().setDeviceId(deviceId);
        this.deviceSn = deviceSn;
        SmartHomeDevice smartHomeDevice = SmartHomeCacheManager.getSmartHomeDevice(this.deviceSn);
        if (smartHomeDevice != null && smartHomeDevice.getClassProperties() != null)
        {
            // The unchecked cast expects the "ipCamera" class property to be a map of strings.
            Map<String, String> ipCamera = (Map<String, String>) smartHomeDevice.getClassProperties().get("ipCamera");
            if (ipCamera != null)
            {
                isSupportMove = Boolean.valueOf(ipCamera.get("supportedMove"));
            }
        }
        // isOnline stays false when the device is not cached, which shows the offline warning
        // below and keeps startDisplay from starting playback.
        if (SmartHomeCacheManager.getSmartHomeDevice(deviceSn) != null)
        {
            isOnline = SmartHomeCacheManager.getSmartHomeDevice(deviceSn).isOnline();
        }
        this.context = context;

        setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        View view = initVideoDisplayView();
        addView(view);

        controlLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams controlLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        controlLayout.setLayoutParams(controlLayoutParams);
        controlLayout.setBackgroundColor(Color.parseColor("#000000"));
        // An alpha of 100 out of 255 makes the black overlay about 39% opaque, so the video shows
        // through it.
        controlLayout.getBackground().setAlpha(100);

        bottomBar = new BottomBar(context, mHandler, deviceSn);
        controlLayout.addView(bottomBar);

        loadingLayout = new LoadingLayout(context, videoDisplayView.getId());
        controlLayout.addView(loadingLayout);

        trafficView = new TrafficView(context, videoDisplayView.getId());
        controlLayout.addView(trafficView);

        recodingTime = new RecodingTime(context, videoDisplayView.getId());
        controlLayout.addView(recodingTime);

        centerPlayView = new CenterPlayView(context, mHandler);
        controlLayout.addView(centerPlayView);

        camControlLayout = new CamControlLayout(controlLayout, context, mHandler);

        OffLineLayout offLineLayout = new OffLineLayout(context);
        controlLayout.addView(offLineLayout);

        restartButton = new RestartButton(context, mHandler);
        controlLayout.addView(restartButton);
        // When offline, the warning is shown and the center play button is hidden, so the only
        // play entry left is the bottom bar.
        if (!isOnline) {
            offLineLayout.showOfflineWarming(true);
            centerPlayView.setcneterPlayViewVisible(false);
        }
        // Taps on the empty area of the overlay reach refreshControlPanel.
        controlLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshControlPanel();
            }
        });
        addView(controlLayout);

        // The video view starts with the mute state and definition currently chosen on the bottom
        // bar, so the first stream matches the bar's icons.
        videoDisplayView.setMuteFlag(bottomBar.isMute());
        videoDisplayView.setDefinitionType(bottomBar.getVideoType());
        // The tip is added after the other widgets, so it draws above them.
        RelativeLayout noWifiTip = initNoWifiTipLayout();
        controlLayout.addView(noWifiTip);
    }

    /**
     * 线程安全的设置displayState
     *
     * @param state
     */
    private void setDisplayState(DisplayState state)
    {
        // Writes are serialized on this container's monitor, while readers rely on the field being
        // volatile and take no lock.
        synchronized (this)
        {
            this.displayState = state;
        }
    }

    /**
     * 线程安全的设置recordState
     *
     * @param state
     */
    private void setRecordState(RecordState state)
    {
        // Locks the same monitor as setDisplayState; startRecord assigns recordState directly
        // without taking it.
        synchronized (this)
        {
            this.recordState = state;
        }
    }

    /**
     * Re-entry guards. startDisplay and stopDisplay each set their own flag and clear the other's,
     * stopCamera sets its own, and code 103 clears all three so the next start or stop can run.
     */
    private boolean isStartDisplayCalled = false;

    private boolean isStopDisplayCalled = false;

    private boolean isStopCameraCalled = false;

    /**
     * Set by onDestroy. When code 103 later arrives with it set, the handler tears the container
     * down.
     */
    private boolean shouldDestroy = false;

    /**
     * Start job handed out by clientStart. It joins the stop thread if that is alive, then polls
     * every 200 ms until displayState is STOPED or the view is gone, so a stop in progress is
     * confirmed by code 103 before restarting. An interrupt ends the polling early, but the final
     * check still needs STOPED. The stream starts only if buttonState is still true.
     */
    Thread startClientThread = new Thread(new Runnable() {
        @Override
        public void run() {
            if (stopClientThread.isAlive()) {
                try {
                    stopClientThread.join();
                } catch (InterruptedException e) {
                    Logger.info(TAG, "stopClientThread.join", e);
                }
            }
            Logger.info(TAG, "clientStart Thread start " + this.hashCode() + " displayState " + displayState.name());
            try {
                while (displayState != DisplayState.STOPED && videoDisplayView != null) {
                    TimeUnit.MILLISECONDS.sleep(200);
                }
            } catch (InterruptedException e) {
                Logger.info(TAG, "TimeUtil error");
            }
            if (displayState == DisplayState.STOPED && buttonState.get() && videoDisplayView != null) {
                setDisplayState(DisplayState.STARTING);
                Logger.info(TAG, "Container_StartDisplay DisplayState " + displayState.name() + " buttonState " + buttonState.get());
                videoDisplayView.startDisplay();
            }
            Logger.info(TAG, "clientStart Thread end " + this.hashCode() + " displayState:" + displayState.name());
        }
    });

    /**
     * Stop job handed out by clientStop. It marks STOPPING before calling the view's stopDisplay;
     * STOPED is set only when code 103 arrives, and startClientThread waits for that.
     */
    Thread stopClientThread = new Thread(new Runnable() {
        @Override
        public void run() {
            if (videoDisplayView != null) {
                Logger.info(TAG, "clientStop Thread start " + this.hashCode() + " DisplayState " + displayState.name());
                setDisplayState(DisplayState.STOPPING);
                videoDisplayView.stopDisplay();
                Logger.info(TAG, "clientStop Thread end " + this.hashCode());
            }
        }
    });

    /**
     * Handles stream event codes from the video view. It runs on the handler thread because
     * playHandle forwards codes with sendEmptyMessage; code 107 can also arrive directly from
     * getSpeed.
     */
    private void dealWithDisplayCode(int msgCode) {
        StringBuilder stringBuilder;
        Logger.info(TAG, "dealWithDisplayCode " + msgCode);
        // 播放、暂停、录制的消息处理
        switch (msgCode) {
            // Code 103 completes a stop: both states return to STOPED and every entry guard
            // resets, then a pending onDestroy finishes through destroyContainer.
            case 103:
                // 停止播放成功的通知
                setDisplayState(DisplayState.STOPED);
                setRecordState(RecordState.STOPED);
                isStopCameraCalled = false;
                isStopDisplayCalled = false;
                isStartDisplayCalled = false;
                if (shouldDestroy) {
                    destroyContainer();
                }
                Logger.info(TAG, "STOPDISPLAY_SUCCESS");
                break;
            // Code 105 confirms the end of a recording that endRecord's worker stopped; the clock
            // display is zeroed again.
            case 105:
                // 结束录制成功的通知
                Logger.info(TAG, "ENDRECORD_SUCCESS");
                setRecordState(RecordState.STOPED);
                recodingTime.setTime(0);
                // cameraCapture sends code 110 after its file write, even when no frame was saved,
                // so the toast and shrink animation always run on the handler thread.
                break;
            case 110:
                showTextToast(VideoWidgetUtil.getString(context, "END_CAPTURE"));
                //截图动画
                showSaveAnime();
                break;
            case 114:
                showTextToast(VideoWidgetUtil.getString(context, "CAMERA_NOT_OPEN"));
                break;
            // Code 104 sets RUNNING, the state that capture, recording, pan/tilt, two-way talk and
            // definition switching all require.
            case 104:
                // 取消loading，视频开始播放
                setDisplayState(DisplayState.RUNNING);
                loadingLayout.showOrNot(false);
                bottomBar.setPlayOrPause(false);
                break;
            // Code 101 only reveals the retry button; displayState is left as it is.
            case 101:
                restartButton.retryVisible(true);
                break;
            // These codes forward 108 to the bridge callback only while recording is RUNNING; in
            // any other state this method ignores them.
            case -109:
            case 107:
            case 113:
                if (recordState == RecordState.RUNNING) {
                    appjsBridgeCallback.handle(108);
                }
                break;
            // Code -102 also marks the device offline, then runs the generic handling below.
            case -102:
                isOnline = false;
                // fall through
            default:
                // Any other code counts as an error only while the stream is STARTING or RUNNING.
                // In that case the play button is clicked programmatically, retry is shown, and
                // loading and center play are hidden. In other states the code is only logged.
                stringBuilder = new StringBuilder();
                stringBuilder.append("displayState ").append(displayState.name());
                Logger.info(TAG, stringBuilder.toString());
                if (displayState == DisplayState.STARTING || displayState == DisplayState.RUNNING) {
                    // 没有再获取码流
                    bottomBar.clickPlayButton();
                } else {
                    break;
                }
                restartButton.retryVisible(true);
                centerPlayView.setcneterPlayViewVisible(false);
                loadingLayout.showOrNot(false);
                break;
        }
    }

    // 当前屏幕方向横屏的时候，用于记录UI系统屏幕上方的系统导航条的显示状态
    // 隐藏前的显示状态是显示的话，旋转竖屏后再旋转横屏需要显示，反之就不显示
    int visibility = Integer.MIN_VALUE;

    /**
     * Toggles full screen by moving this view between its original parent and the window's root
     * view; bottomBar.isFull() picks the direction and changeFullState flips it. Entering hides
     * the navigation bar if there is one, forces landscape with FLAG_FULLSCREEN, hides the parent
     * and adds this view to the root at full size. Leaving reverses each step and reattaches the
     * view with the saved params.
     */
    private void landScreenImgClick()
    {
        // 全屏
        if (bottomBar.isFull())
        {
            // The cast needs this view to have been built with an Activity context.
            Activity context = (Activity) getContext();

            // visibility is MIN_VALUE when nothing was recorded. That happens when no navigation
            // bar was hidden, or on API 12 to 18, where hideSystemNavigationBar stores nothing. In
            // that case the bar state is left alone, and resetting to MIN_VALUE marks the saved
            // state as used.
            if (visibility != Integer.MIN_VALUE)
            {
                // 根据记录的即将进入的UI系统屏幕上方的系统导航条的显示状态，显示系统导航条
                showSystemNacigationBar(context);
                visibility = Integer.MIN_VALUE;
            }

            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            context.getWindow().setAttributes(params);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // The view leaves the root before being re-added to the parent, because addView
            // rejects a child that still has a parent.
            rootLayout.removeView(this);
            parentLayout.setVisibility(VISIBLE);
            parentLayout.addView(this, currentLayoutParams);
            bottomBar.changeFullState();
            bottomBar.setFullScreenIcon();
        }
        else
        {
            // The parent, root and params are cached on the first entry only, and every later
            // toggle reuses them.
            if (rootLayout == null || parentLayout == null)
            {
                parentLayout = (ViewGroup) this.getParent();
                rootLayout = (ViewGroup) this.getRootView();
                rootLayout.getLayoutParams();
                currentLayoutParams = this.getLayoutParams();
            }

            Activity context = (Activity) getContext();

            // 切换全屏前，记录操作前的UI系统屏幕上方的系统导航条的显示状态
            if (hasNavBar())
            {
                hideSystemNavigationBar(context);
            }

            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            context.getWindow().setAttributes(params);
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Detached from the parent before being added to the root, for the same single-parent
            // rule.
            parentLayout.removeView(this);
            parentLayout.setVisibility(GONE);
            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // -1 is RelativeLayout.TRUE for these verb rules, so the view is centered both ways.
            newLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            newLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            this.setLayoutParams(newLayoutParams);
            this.requestFocus();
            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(this, rootLayoutParams);
            bottomBar.changeFullState();
            bottomBar.setFullScreenIcon();
        }
    }

    /**
     * 隐藏系统导航栏
     *
     * @param activity
     */
    private void hideSystemNavigationBar(Activity activity)
    {
        // On API 12 to 18 this passes View.GONE as UI flags and keeps nothing. From API 19 it
        // saves the current flags into visibility, then applies hide-navigation, full-screen and
        // immersive-sticky, so the bars come back only briefly on a swipe. API 11 and lower are
        // left unchanged.
        View decorView = activity.getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19)
        {
            decorView.setSystemUiVisibility(View.GONE);
        }
        else if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            // 切换全屏前，记录操作前的UI系统屏幕上方的系统导航条的显示状态
            visibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 显示系统导航栏
     *
     * @param activity
     */
    private void showSystemNacigationBar(Activity activity)
    {
        // Mirrors hideSystemNavigationBar: API 12 to 18 resets the flags with View.VISIBLE (0),
        // and from API 19 the flags saved in visibility are restored.
        View decorView = activity.getWindow().getDecorView();
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19)
        {
            decorView.setSystemUiVisibility(View.VISIBLE);
        }
        else if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            // 根据记录的即将进入的UI系统屏幕上方的系统导航条的显示状态，显示系统导航条
            decorView.setSystemUiVisibility(visibility);
        }
    }

    /**
     * 判断是否存在导航栏
     *
     * @return
     */
    public boolean hasNavBar()
    {
        // Reads the framework's config_showNavigationBar boolean; getIdentifier returns 0 when it
        // is absent, and then the result is whether there is no permanent menu key. An override of
        // "1" forces false and "0" forces true; any other value, including null, keeps the
        // resource value.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0)
        {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride))
            {
                hasNav = false;
            }
            else if ("0".equals(sNavBarOverride))
            {
                hasNav = true;
            }
            return hasNav;
        }
        else
        { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the qemu.hw.mainkeys system property by reflection on android.os.SystemProperties,
     * which is not public API. It returns null below API 19 or when any reflection step throws.
     */
    private static String getNavBarOverride()
    {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19)
        {
            try
            {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            }
            catch (Throwable e)
            {
                // ignore
            }
        }
        return sNavBarOverride;
    }

    /**
     * The pan/tilt panel is shown only while the stream is RUNNING and the device reports move
     * support; otherwise the overlay tap does nothing.
     */
    private void refreshControlPanel()
    {
        if (displayState == DisplayState.RUNNING && isSupportMove)
        {
            camControlLayout.showControlPanel();
        }
    }

    // 初始化视频视图
    private VideoDisplayView initVideoDisplayView()
    {
        // 流量的实时显示
        SpeedCallback speedCallback = new SpeedCallback() {
            @Override
            public void getSpeed(long upSpeed, long downSpeed) {
                // Drops speeds when offline or after destroyContainer has nulled the handler. When
                // getNetworkState returns 0 it first raises code 107, then always forwards the
                // speeds as code 111. Both calls go through handleMessage directly on this
                // callback's thread.
                if (!isOnline || mHandler == null) {
                    return;
                }
                if (NetworkUtils.getNetworkState(context) == 0) {
                    Message networkErrorMsg = mHandler.obtainMessage();
                    networkErrorMsg.what = 107;
                    mHandler.handleMessage(networkErrorMsg);
                }
                Message message = mHandler.obtainMessage();
                message.what = 111;
                Bundle data = new Bundle();
                data.putLong("up", upSpeed);
                data.putLong("down", downSpeed);
                message.setData(data);
                mHandler.handleMessage(message);
            }
        };
        // 抛出自定义消息主动处理
        VideoDisplayCallback displayCallback = new VideoDisplayCallback() {
            // Forwards each stream event code through the message queue so that
            // dealWithDisplayCode runs on the handler thread; after destroyContainer the codes are
            // dropped.
            @Override
            public void playHandle(int msgCode) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(msgCode);
                }
            }

            @Override
            public void handleTimeProgress(long nPts, long totalTime) {
                Logger.error(TAG, nPts + ":" + totalTime);
            }
        };
        videoDisplayView = new VideoDisplayView(context, displayCallback, deviceSn, speedCallback,
                this.hashCode());
        Logger.debug(TAG, "SpeedCallback VideoDisplayView: " + videoDisplayView.hashCode() + " speedCallback: "
                + speedCallback.hashCode());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        videoDisplayView.setLayoutParams(layoutParams);
        videoDisplayView.requestFocus();
        // The generated id is set before the constructor builds the overlay widgets, which take
        // it, and showSaveAnime aligns its mask to it.
        videoDisplayView.setId(View.generateViewId());
        return videoDisplayView;
    }

    /**
     * Returns if the tip is visible or a timer and task are already pending. Otherwise it shows
     * the tip and schedules code 15 after 3000 ms from the Timer thread; that code hides the tip
     * on the handler thread and clears both fields.
     */
    private void showNoWifiTips()
    {
        if (llNoWifiTipContainer.getVisibility() == View.VISIBLE)
        {
            return;
        }
        if (noWifiTipsTimer != null)
        {
            if (timerTask != null)
            {
                return;
            }
        }
        llNoWifiTipContainer.setVisibility(View.VISIBLE);
        noWifiTipsTimer = new Timer();
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Message message = mHandler.obtainMessage();
                message.what = 15;
                mHandler.sendMessage(message);
            }
        };
        noWifiTipsTimer.schedule(timerTask, 3000);
    }

    /**
     * Switches to SD. It is refused with code 114 unless RUNNING, and ignored while recording or
     * when SD is already selected. The UI updates at once; a worker then stops the stream, changes
     * the definition and restarts, and the start job waits for the 103 confirmation before
     * starting again.
     */
    private void smoothClick() {
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
            return;
        }
        if (recordState != RecordState.RUNNING) {
            if (bottomBar.getVideoType() != DefinitionType.SD) {
                loadingLayout.showOrNot(true);
                bottomBar.setHdOrSd(false);
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "smoothClick Thread start " + this.hashCode());
                        if (videoDisplayView != null) {
                            clientStop();
                            videoDisplayView.setDefinitionType(DefinitionType.SD);
                            clientStart();
                        }
                        Logger.info(TAG, "smoothClick Thread end " + this.hashCode());
                    }
                }, "smoothClick Thread");
            }
        }
    }

    /**
     * Same sequence as smoothClick, but for HD, with setHdOrSd(true).
     */
    private void highClick() {
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
            return;
        }
        if (recordState != RecordState.RUNNING) {
            if (bottomBar.getVideoType() != DefinitionType.HD) {
                loadingLayout.showOrNot(true);
                bottomBar.setHdOrSd(true);
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "highClick Thread start " + this.hashCode());
                        if (videoDisplayView != null) {
                            clientStop();
                            videoDisplayView.setDefinitionType(DefinitionType.HD);
                            clientStart();
                        }
                        Logger.info(TAG, "highClick Thread end " + this.hashCode());
                    }
                }, "highClickThread");
            }
        }
    }

    /**
     * Simulates a press of the bottom bar's play button; does nothing while the device is offline.
     */
    public void cameraDefaultDisplay()
    {
        if (bottomBar != null && isOnline)
        {
            bottomBar.clickPlayButton();
        }
    }

    /**
     * Play entry for code 16. It returns if a start is already under way. When online and playback
     * is not yet wanted, it shows the no-WiFi tip for network state 2, switches the UI to loading,
     * sets buttonState and launches the start job. When offline, only the guard flags change.
     */
    private void startDisplay() {
        // 确保只进入一次 isStartDisplayCalled
        if (isStartDisplayCalled || displayState == DisplayState.STARTING
                || displayState == DisplayState.RUNNING) {
            Logger.info(TAG, "startDisplay return");
            return;
        }
        isStartDisplayCalled = true;
        isStopDisplayCalled = false;
        if (isOnline && !buttonState.get()) {
            // 检查网络可用
            int networkState = NetworkUtils.getNetworkState(context);
            // 3G网络提示
            if (isOnline && 2 == networkState) {
                showNoWifiTips();
            }
            restartButton.retryVisible(false);
            bottomBar.setPlayOrPause(false);
            loadingLayout.showOrNot(true);
            centerPlayView.setcneterPlayViewVisible(false);
            buttonState.set(true);
            clientStart();
        }
    }

    /**
     * The same startClientThread object is handed to ThreadUtils on every call.
     */
    private void clientStart() {
        ThreadUtils.execute(startClientThread, "clientStart Thread");
    }

    /**
     * Pause entry for code 1. It is ignored if a stop is under way or done, and refused with a
     * toast while recording is STARTING or RUNNING. Otherwise it clears buttonState before
     * clientStop, so a waiting start job sees the stop request.
     */
    private void stopDisplay() {
        Logger.info(TAG, "stopDisplay buttonState " + buttonState.get() + " recordState:" + recordState.name() + " displayState: " + displayState.name() + " isStopDisplayCalled " +isStopDisplayCalled);

        // 确保只进入一次isStopDisplayCalled
        if (isStopDisplayCalled || displayState == DisplayState.STOPPING || displayState == DisplayState.STOPED) {
            return;
        }
        if (recordState == RecordState.RUNNING || recordState == RecordState.STARTING) {
            //正在录制提醒结束录制
            showTextToast(VideoWidgetUtil.getString(context, "END_RECORD_WARMING"));
            bottomBar.setPlayOrPause(false);
            return;
        }
        isStopDisplayCalled = true;
        isStartDisplayCalled = false;
        Logger.info(TAG, "stopDisplay buttonState: " + buttonState.get());
        // The UI is reset and the stop dispatched only when online and playback was wanted;
        // otherwise only the flags change.
        if (isOnline && buttonState.get()) {
            bottomBar.setPlayOrPause(true);
            loadingLayout.showOrNot(false);
            centerPlayView.setcneterPlayViewVisible(true);
            trafficView.setTrafficGone();
            camControlLayout.hideControl();
            buttonState.set(false);
            clientStop();
        }
    }

    /**
     * Skips when the state is already STOPPING or STOPED, so a finished or running stop is not
     * dispatched again.
     */
    private void clientStop()
    {
        Logger.info(TAG, "clientStop displayState: " + displayState.name());
        if (displayState == DisplayState.STOPPING || displayState == DisplayState.STOPED)
        {
            return;
        }
        ThreadUtils.execute(stopClientThread, "Container_stopDisplay Thread");
    }

    /**
     * Builds a pill-shaped tip placed 100 dp above the overlay bottom, with 5/3 dp padding, the
     * no_wifi.png asset and a text to its end. The eight corner values give the x and y radius of
     * each of the four corners, all 20 dp. #7f000000 is black at alpha 0x7f, about 50%.
     */
    private RelativeLayout initNoWifiTipLayout()
    {
        llNoWifiTipContainer = new RelativeLayout(this.context);
        llNoWifiTipContainer.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, Util.dip2px(this.context, 100));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llNoWifiTipContainer.setLayoutParams(layoutParams);
        llNoWifiTipContainer.setPadding(Util.dip2px(this.context, 5), Util.dip2px(this.context, 3),
                Util.dip2px(this.context, 5), Util.dip2px(this.context, 3));
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        // 对4个角进行单独设置
        shapeDrawable.setCornerRadii(new float[]{Util.dip2px(this.context, 20), Util.dip2px(this.context, 20),
                Util.dip2px(this.context, 20), Util.dip2px(this.context, 20), Util.dip2px(this.context, 20),
                Util.dip2px(this.context, 20), Util.dip2px(this.context, 20), Util.dip2px(this.context, 20)});
        shapeDrawable.setColor(Color.parseColor("#7f000000"));
        llNoWifiTipContainer.setBackgroundDrawable(shapeDrawable);

        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setLayoutParams(imageViewParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageBitmap(VideoWidgetUtil.getBitmapFromAssets(this.context, "no_wifi.png"));
        imageView.setId(View.generateViewId());
        llNoWifiTipContainer.addView(imageView);

        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(Util.dip2px(this.context, 3), 0, 0, 0);
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewParams.addRule(RelativeLayout.END_OF, imageView.getId());
        textView.setLayoutParams(textViewParams);
        textView.setText(VideoWidgetUtil.getString(this.context, "NO_WIFI_DISPLAY_MSG"));
        textView.setTextColor(Color.parseColor("#f2ffffff"));
        textView.setTextSize(Util.sp2px(this.context, 4));
        llNoWifiTipContainer.addView(textView);
        return llNoWifiTipContainer;
    }

    /**
     * Public record entry. It is refused with code 114 unless RUNNING, and silently ignored if
     * recording is not STOPED or getNetworkState returns 0. File setup and start run on a worker.
     * opratecallback is called on that worker with the outcome, and on success the per-second
     * clock starts.
     */
    public void startCameraRecord(final OprateCallback opratecallback)
    {
        Logger.debug(TAG, "startCameraRecord recordState:" + recordState.name());
        if (displayState != DisplayState.RUNNING)
        {
            mHandler.sendEmptyMessage(114);
            return;
        }
        if (recordState != RecordState.STOPED)
        {
            return;
        }
        // 检查网络
        if (NetworkUtils.getNetworkState(context) == 0)
        {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "startCameraRecord Thread start " + this.hashCode());
                if (startRecord()) {
                    recordTime();
                    opratecallback.oprate(true);
                } else {
                    setRecordState(RecordState.STOPED);
                    opratecallback.oprate(false);
                }
                Logger.info(TAG, "startCameraRecord Thread end " + this.hashCode());
            }
        }, "startCameraRecord Thread");
    }

    /**
     * Marks STARTING, creates <camera path>/record/<date>/<millis>.flv plus a <millis>.png_thumb
     * thumbnail of the current frame, then records into the .flv. Example: millis 1000 gives
     * ".../record/<date>/1000.flv". It returns false if the view is gone, the file already exists
     * or creating it throws; the caller then resets the state to STOPED.
     */
    private boolean startRecord() {
        if (videoDisplayView != null) {
            recordState = RecordState.STARTING;
            // 1.保存目录，以日期为目录名称
            String videoSaveDate = Util.getDateStr();
            String savePath = BaseSharedPreferences.getStringByName("camera_cache", "storagePath-" + deviceSn);
            String dir = FileUtil.getCameraPath(context, deviceSn, savePath);
            // The camera path comes from FileUtil.getCameraPath, fed with the "storagePath-" +
            // deviceSn entry of the "camera_cache" preferences.
            File videoDir = new File(dir + File.separator + RECORD + File.separator + videoSaveDate);
            if (!videoDir.exists()) {
                Logger.debug(TAG, "videoDir.mkdirs()" + videoDir.mkdirs());
            }
            // 2.videoName
            long now = new Date().getTime();
            String videoName = videoDir + File.separator + now + ".flv";
            File file = new File(videoName);
            if (!file.exists()) {
                try {
                    // 保存文件
                    Logger.error(TAG, "file.createNewFile()=" + file.createNewFile());
                    Logger.error(TAG, "recordPath=" + videoName);
                    Bitmap temBit = videoDisplayView.saveBitmap();
                    if (temBit != null) {
                        // savePic recycles temBit after writing, so the bitmap must not be used
                        // afterwards.
                        savePic(videoDir + File.separator + now + ".png" + "_thumb", temBit);
                    }
                    // 开始录制
                    videoDisplayView.startRecord(videoName);
                    recordState = RecordState.RUNNING;
                    return true;
                } catch (IOException e) {
                    Logger.debug(TAG, "failed to obtain access to file");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Public stop, used by onDestroy. It acts only while STARTING or RUNNING, and only once until
     * code 103 resets the guard. Unlike stopDisplay it does not refuse during recording: it ends
     * the recording first, resets the UI if playback was wanted, and always calls clientStop.
     */
    public void stopCamera() {
        Logger.info(TAG, "stopDisplay isStopCameraCalled: " + isStopCameraCalled);
        if (displayState != DisplayState.STARTING && displayState != DisplayState.RUNNING) {
            return;
        }

        if (isStopCameraCalled) {
            // 只进入一次isStopCameraCalled
            return;
        }
        Logger.error(TAG, "videoDisplayView stopCamera");
        isStopCameraCalled = true;
        if (recordState == RecordState.RUNNING || recordState == RecordState.STARTING) {
            endRecord();
        }
        if (isOnline && buttonState.get()) {
            bottomBar.setPlayOrPause(true);
            loadingLayout.showOrNot(false);
            centerPlayView.setcneterPlayViewVisible(true);
            trafficView.setTrafficGone();
            camControlLayout.hideControl();
            buttonState.set(false);
        }

        clientStop();
    }

    /**
     * Returns early when already STOPPING or STOPED. Otherwise it stops the clock and zeroes its
     * display at once, sends code 17 for the toast, then a worker marks STOPPING and stops the
     * recorder; STOPED arrives with code 105.
     */
    private void endRecord()
    {
        Logger.info(TAG, "recordState: " + recordState.name());
        if (recordState == RecordState.STOPPING || recordState == RecordState.STOPED)
        {
            Logger.info(TAG, "not record now");
            return;
        }
        if (recordTimerTask != null)
        {
            recordTimerTask.cancel();
        }
        if (recordTimer != null)
        {
            recordTimer.cancel();
        }
        recordTimer = null;
        recordTimerTask = null;
        recodingTime.setTime(0);
        // 提示录制结束
        mHandler.sendEmptyMessage(17);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (videoDisplayView != null) {
                    Logger.info(TAG, "endRecord Thread start " + this.hashCode());
                    setRecordState(RecordState.STOPPING);
                    videoDisplayView.stopRecord();
                    Logger.debug(TAG, "endRecord Thread end " + this.hashCode());
                }
            }
        }, "endRecord Thread");
    }

    /**
     * Plays the shrink animation only if a recording is starting or running, then calls endRecord,
     * which ignores the call in other states.
     */
    public void stopCameraRecord()
    {//停止录制
        Logger.info(TAG, "stopCameraRecord called");
        if (recordState == RecordState.RUNNING || recordState == RecordState.STARTING)
        {
            //录制结束动画
            showSaveAnime();
        }
        endRecord();
    }

    /**
     * Returns if a clock already runs. Otherwise it ticks every 1000 ms with fixed delay and sends
     * elapsed seconds plus one. The cast applies to the millisecond difference, so the division is
     * integer. Example: the first tick fires at once and sends 0/1000 + 1 = 1; after 2500 ms it
     * sends 2500/1000 + 1 = 3.
     */
    private void recordTime()
    {
        if (recordTimer != null)
        {
            return;
        }
        recordTimer = new Timer();
        recordTimerTask = new TimerTask()
        {//执行计时函数
            @Override
            public void run()
            {
                if (mHandler != null)
                {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 6;
                    msg.obj = ((int) (System.currentTimeMillis() - startRecordTime) / 1000) + 1;
                    mHandler.sendMessage(msg);
                }
            }
        };
        // Set before scheduling, so the immediate first tick reads this start time.
        startRecordTime = System.currentTimeMillis();
        Logger.info(TAG, "start recordTime");
        recordTimer.schedule(recordTimerTask, 0, 1000);
    }

    /**
     * 抓拍
     */
    public void cameraCapture()
    {

        // Refused with code 114 unless RUNNING. The worker grabs the frame, writes <camera
        // path>/capture/<date>/<millis>.png when a frame exists, and sends code 110 either way.
        if (displayState != DisplayState.RUNNING)
        {
            if (mHandler != null)
            {
                mHandler.sendEmptyMessage(114);
            }
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "cameraCapture Thread start " + this.hashCode());
                Bitmap videobitmap = videoDisplayView.saveBitmap();
                String picSaveDate = Util.getDateStr();
                String savePath = BaseSharedPreferences.getStringByName("camera_cache", "storagePath-" + deviceSn);
                String dir = FileUtil.getCameraPath(context, deviceSn, savePath);
                String picDirPath = dir + File.separator + CAPTURE + File.separator + picSaveDate;

                // 保存文件
                File picDir = new File(picDirPath);
                if (!picDir.exists()) {
                    Logger.debug(TAG, "picDir.mkdirs()=" + picDir.mkdirs());
                }
                if (videobitmap != null) {
                    //正常抓拍
                    savePic(picDirPath + File.separator + new Date().getTime() + ".png", videobitmap);
                }
                Message message = mHandler.obtainMessage();
                message.what = 110;
                mHandler.sendMessage(message);
                Logger.info(TAG, "cameraCapture Thread end " + this.hashCode());
            }
        }, "cameraCapture Thread");
    }

    /**
     * camera move
     *
     * @param direction
     */
    public void cameraMove(String direction)
    {
        if (displayState != DisplayState.RUNNING)
        {
            mHandler.sendEmptyMessage(114);
            return;
        }
        // The direction is upper-cased first, so "up" and "UP" both match; unknown values are
        // ignored.
        switch (direction.toUpperCase(Locale.getDefault()))
        {
            // Pan steps are sent as strings. The third argument picks the arrow that blinks: 0 up,
            // 1 down, 2 left, 3 right.
            case "UP":
                // up
                handlePTZAction("0.1", "0", 0);
                break;
            case "DOWN":
                // down
                handlePTZAction("-0.1", "0", 1);
                break;
            case "LEFT":
                // left
                handlePTZAction("0", "-1", 2);
                break;
            case "RIGHT":
                // right
                handlePTZAction("0", "1", 3);
                break;
            case "AUTO":
                // auto
                startPiloting();
                break;
            case "AUTO_STOP":
                //stop auto
                stopPiloting();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the request while another command is in flight. Otherwise it sets ptzFlag, blinks the
     * arrow and sends {"TYPE":"PTZ","ACTION":"PAN","X":x,"Y":y}; ptzFlag stays set until a
     * sendCommand callback clears it.
     */
    private void handlePTZAction(String x, String y, int direction)
    {
        try
        {
            if (ptzFlag)
            {
                return;
            }
            ptzFlag = true;
            camControlLayout.startBlinking(direction);
            JSONObject pan = new JSONObject();
            pan.put("TYPE", "PTZ");
            pan.put("ACTION", "PAN");
            pan.put("X", x);
            pan.put("Y", y);
            sendCommand(pan.toString(), deviceSn);
        }
        catch (JSONException e)
        {
            Logger.debug(TAG, "", e);
        }
    }

    /**
     * Uses the same ptzFlag gate as handlePTZAction for the patrol command, blinking arrow index
     * 3, which RIGHT also uses.
     */
    private void startPiloting()
    {
        try
        {
            if (ptzFlag)
            {
                return;
            }
            ptzFlag = true;
            camControlLayout.startBlinking(3);
            JSONObject pan = new JSONObject();
            pan.put("TYPE", "PTZ");
            pan.put("ACTION", "PILOT");
            sendCommand(pan.toString(), deviceSn);
        }
        catch (JSONException e)
        {
            Logger.debug(TAG, "", e);
        }
    }

    /**
     * Mutes playback before opening the talk channel. It returns false with code 114 unless
     * RUNNING, false if the view is gone, and true once talk has started.
     */
    public boolean startTwoWayTalk() {
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
            return false;
        }
        if (videoDisplayView == null) {
            return false;
        }
        videoDisplayView.setMuteFlag(true);
        Logger.info(TAG, "two way radio started");
        videoDisplayView.startTwoWayRadio();
        return true;
    }

    /**
     * Refuses like startTwoWayTalk, then restores sound only when the bottom bar's own mute is
     * off, so a mute the user chose stays in place.
     */
    public boolean stopTwoWayTalk() {
        if (displayState != DisplayState.RUNNING) {
            mHandler.sendEmptyMessage(114);
            return false;
        }
        if (videoDisplayView == null) {
            return false;
        }
        if (!bottomBar.isMute()) {
            // 若播放时禁音，则关闭此处的禁音设置；否则不变
            videoDisplayView.setMuteFlag(false);
        }
        videoDisplayView.stopTwoWayRadio();
        return true;
    }

    /**
     * Sends the stop command without checking or setting ptzFlag, so it goes out even while a move
     * is in flight.
     */
    private void stopPiloting()
    {
        try
        {
            JSONObject stop = new JSONObject();
            stop.put("TYPE", "PTZ");
            stop.put("ACTION", "STOP");
            sendCommand(stop.toString(), deviceSn);
        }
        catch (JSONException e)
        {
            Logger.debug(TAG, "", e);
        }
    }

    /**
     * Runs the device action with the JSON command for deviceId and deviceSn. Either callback
     * stops the blink and clears ptzFlag, re-enabling commands. An exception with error code "020"
     * gets its own toast; any other error shows the generic failure toast.
     */
    private void sendCommand(String cmd, String deviceSn) {
        AppJsBridgeService.executeDeviceAction("webcamDeviceService.handlePTZrequest", cmd, deviceId, deviceSn,
                new com.huawei.netopen.mobile.sdk.Callback<JSONObject>() {
                    @Override
                    public void handle(JSONObject jsonObj) {
                        camControlLayout.clearBlinkAnimation();
                        ptzFlag = false;
                    }

                    @Override
                    public void exception(ActionException exception) {
                        camControlLayout.clearBlinkAnimation();
                        ptzFlag = false;
                        if ("020".equals(exception.getErrorCode())) {
                            showTextToast(VideoWidgetUtil.getString(context, "ERROR_020"));
                            return;
                        }
                        showTextToast(VideoWidgetUtil.getString(context, "OPERATE_FAILED"));
                    }
                });
    }

    /*********
     * 添加截图时显示的动画
     * ******/
    private void showSaveAnime()
    {
        // Overlays a copy of the current frame at its pixel size, aligned to the video view. It
        // then shrinks the copy to 10% over 300 ms toward its top-right corner (pivot x 1.0, y
        // 0.0) and removes it when done. Nothing happens after the view is destroyed.
        if (videoDisplayView != null)
        {
            Bitmap bmp = videoDisplayView.getCurrentBitmap();
            final ImageView mask = new ImageView(context);
            mask.setImageBitmap(bmp);

            //使控件的尺寸尽量和原视频一致
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            params.addRule(RelativeLayout.ALIGN_TOP, videoDisplayView.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT, videoDisplayView.getId());
            params.width = bmp.getWidth();
            params.height = bmp.getHeight();
            mask.setLayoutParams(params);
            controlLayout.addView(mask);

            ScaleAnimation animation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(300);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    controlLayout.removeView(mask);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            mask.startAnimation(animation);
        }
    }

    /**
     * Creates the file if needed, writes the bitmap as PNG and closes the stream; errors are only
     * logged. The 90 quality hint has no effect because PNG is lossless. The bitmap is recycled in
     * every case, so callers must not use it afterwards.
     */
    private void savePic(String picName, Bitmap bitmap)
    {
        File file = new File(picName);
        FileOutputStream fos = null;
        try
        {
            if (!file.exists())
            {
                Logger.debug(TAG, "file.createNewFile()=" + file.createNewFile());
            }
            fos = new FileOutputStream(file);
            if (null != fos)
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                Logger.debug(TAG, "bitmap saved");
            }
        }
        catch (FileNotFoundException e)
        {
            Logger.debug(TAG, "File Not Found Exception");
        }
        catch (IOException e)
        {
            Logger.debug(TAG, "Save Pic has ioexception ");
        }
        finally
        {
            FileUtil.closeIoStream(fos);
            bitmap.recycle();
        }
    }

    /**
     * 显示Toast信息
     *
     * @param msg
     */
    private void showTextToast(String msg)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * If the state is STOPPING, stopCamera returns early and the check below fails, so destruction
     * waits for code 103.
     */
    public void onDestroy() {
        Logger.info(TAG, "ondestory");
        stopCamera();
        // destroyContainer runs from the 103 handler once the stop is confirmed, or at once when
        // the stream is already stopped; this flag must be set before that message is handled.
        shouldDestroy = true;
        if (displayState == DisplayState.STOPED) {
            destroyContainer();
        }
    }

    /**
     * Releases the child widgets and the video view, drops queued messages and the tip timer, then
     * nulls the handler, the bridge callback and the view. Callbacks and timer tasks that check
     * mHandler or videoDisplayView for null do no further work after this.
     */
    private void destroyContainer() {
        videoDisplayView.destroy();
        camControlLayout.destroy();
        centerPlayView.destroy();
        bottomBar.destroy();
        mHandler.removeCallbacksAndMessages(null);
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (null != noWifiTipsTimer) {
            noWifiTipsTimer.cancel();
            noWifiTipsTimer = null;
        }
        mHandler = null;
        appjsBridgeCallback = null;
        videoDisplayView = null;
        Logger.info(TAG, "CameraViewContainer destroy finish");
    }

    /**
     * The stream moves STOPED, STARTING, RUNNING, STOPPING and back to STOPED; code 104 supplies
     * RUNNING and code 103 supplies STOPED.
     */
    private enum DisplayState {
        STARTING, RUNNING, STOPPING, STOPED,
    }

    private enum RecordState {
        STARTING, RUNNING, STOPPING, STOPED,
    }

    /**
     * Receives the outcome of startCameraRecord on the worker thread that ran startRecord.
     */
    public interface OprateCallback {
        void oprate(boolean isOperateSuccess);
    }
}
