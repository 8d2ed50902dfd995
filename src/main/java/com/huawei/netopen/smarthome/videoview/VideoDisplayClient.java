/*
 * Runs a single shared video session on Android. When asked, it first waits for a peer-to-peer
 * link, then connects an RTSP proxy. On a worker thread it opens a local RTSP URL in the player,
 * sets up two-way audio and starts playback into a shared bitmap. ClientState records how far a
 * session got, and stopDisplay uses it to pick which of the proxy, player, recorder and audio
 * pieces to tear down before going back to INITED_RTSP. The isStopDisplayCalled flag lets a stop
 * request cut short the P2P wait and the URL setup running on other threads, while a two-second
 * timer reports an error code when no frame arrives in time.
 */
package com.huawei.netopen.smarthome.videoview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;
import com.huawei.netopen.smarthome.rtspproxy.P2pCallback;
import com.huawei.netopen.smarthome.rtspproxy.RtspDescriptorRecieverImpl;
import com.huawei.netopen.smarthome.rtspproxy.audio.RtpAudioFactory;
import com.huawei.netopen.smarthome.rtspproxy.audio.RtpAudioSession;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 播放器客户端（单例），初始化的播放器对象不重置
 */
class VideoDisplayClient
{
    /**
     * States set by this class run INITED_RTSP, START_RTSP, CONNECTED_RTSP, START_INITURL and then
     * RUNNING; RECORDING and STOPPING_RECORD are entered from RUNNING by startRecord and
     * endRecord.
     */
    public enum ClientState
    {
        // Rtsp初始化
        INITED_RTSP, //初始状态
        // RTSP开始连接
        START_RTSP,
        // RTSP连接完成
        CONNECTED_RTSP,
        // 初始化Url
        START_INITURL,
        // 正在画面显示
        RUNNING,
        //录制状态
        RECORDING,
        // 停止画面显示
        STOPPING_DISPLAY,
        // 停止录制
        STOPPING_RECORD
    }
    
    /**
     * videoDisplayclient初始实例对象，实现单例
     */
    private static volatile VideoDisplayClient instance;
    
    /**
     * 日志TAG
     */
    private static final String TAG = VideoDisplayClient.class.getName();
    
    //超时时间
    private static final int DISPLAY_TIMEOUT = 1000 * 6;
    
    //录制超时
    private static final int RECORD_TIMEOUT = 1000 * 5;
    
    /**
     * The stream checker uses this timeout, in milliseconds, when the state is neither RUNNING nor
     * RECORDING, so it applies to a session that is still connecting.
     */
    private static final int CONNECT_TIMEOUT = 1000 * 20;
    
    //p2p连接尝试次数
    private static final int P2P_TRY_COUNT = 40;
    
    // 播放器工具类
    private static VideoDisplay videoDisplay;
    
    //VideoDisplayClient回调
    private ClientCallback clientCallback;
    
    //显示速率回调
    private SpeedCallback speedCallback;
    
    /**
     * rtsp连接类
     */
    private static RtspClient rtspClient;
    
    // Rtsp相关操作回调，rtsp校验
    private RtspDescriptorRecieverImpl descriptorReciever;
    
    //rtsp服务Runnable
    private ConnectRtspServerHandler rtspServerRunnable;
    
    //调用方标识码
    private int fatherCode = 0;
    
    //清晰度
    private DefinitionType definitionType = DefinitionType.HD;
    
    //是否静音
    private boolean muteFlag = false;
    
    // 是否已取到画面
    private AtomicBoolean isGetBitmap = new AtomicBoolean(false);
    
    /**
     * 客户端状态
     */
    private ClientState clientState;
    
    /**
     * 上次取到video数据的时间
     */
    private long lastVideoStreamAcrossTime = 0L;
    
    /**
     * 计时器，查验是否有视频流出现
     */
    private Timer videoStreamTime;
    
    /**
     * Created by initAudioSession after the URL is opened and destroyed by stopDisplay; canTalk,
     * startTalk, stopTalk and playAudio all test it for null first.
     */
    private RtpAudioSession audioSession;
    
    /**
     * 存储获取的播放器转化来的bitmap对象
     */
    private static Bitmap bitmap;
    
    /**
     * 标记停止操作是否执行
     */
    private AtomicBoolean isStopDisplayCalled = new AtomicBoolean(false);
    
    /**
     * Kept by connectRtsp so that initWithURL, which runs later on the worker thread, can put the
     * device serial at the end of the local RTSP path.
     */
    private String sn;
    
    /**
     * 获取单例对象
     * 
     * @return VideoDisplayClient
     */
    static VideoDisplayClient getInstance()
    {
        
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock stops two racing threads from both building an instance.
        if (instance == null)
        {
            synchronized (VideoDisplayClient.class)
            {
                if (instance == null)
                {
                    instance = new VideoDisplayClient();
                }
            }
        }
        return instance;
    }
    
    public ClientState getClientState()
    {
        return clientState;
    }
    
    /**
     * 初始化
     */
    private VideoDisplayClient()
    {
        // The bitmap and player are static but are only assigned here, and getInstance runs this
        // constructor once. The 320 by 240 bitmap gives play and getCurrentBitmap a target before
        // the player reports the real frame size.
        bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // 初始化播放器
        videoDisplay = new VideoDisplay();
        videoDisplay.setVideoJniBridge(new IVideoJniBridge()
        {
            @Override
            public void callSetBitmapSize(int width, int height)
            {
                // Replaces the shared frame bitmap when the player reports the stream size, for
                // example 1280 by 720. Later reads in getCurrentBitmap, getSavedPic and
                // PlayCallback.run use the new object.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        });
        // 初始化rtspClient
        rtspClient = new RtspClient();
        // Starting in INITED_RTSP means a stop before any connection takes the lightest teardown
        // branch.
        changeClientState(ClientState.INITED_RTSP);
    }
    
    private void changeClientState(ClientState state)
    {
        synchronized (state)
        {
            this.clientState = state;
        }
    }
    
    /**
     * @param callback callback
     * @param speed speed
     * @param father father
     */
    void setClientCallback(ClientCallback callback, SpeedCallback speed, int father)
    {
        clientCallback = callback;
        speedCallback = speed;
        fatherCode = father;
        // P2P error codes reach the caller only in RUNNING, STOPPING_RECORD or INITED_RTSP. While
        // connecting, setting up the URL or recording they are only logged.
        P2PManager.getInstance().setVideoDisplayCallback(new P2pCallback()
        {
            @Override
            public void playHandle(int errCode)
            {
                Logger.info(TAG, "p2p errCode:" + errCode + " clientCallback is null? " + (clientCallback == null)
                    + "clientState is " + clientState.name());
                boolean notifyCallback =
                    clientCallback != null
                        && (clientState == ClientState.RUNNING || clientState == ClientState.STOPPING_RECORD
                            || clientState == ClientState.INITED_RTSP);
                if (notifyCallback)
                {
                    clientCallback.callback(errCode);
                }
            }
        });
    }
    
    /**
     * 切换清晰度flag
     * 
     * @param definitionType 清晰度
     */
    void changeDisplayType(DefinitionType definitionType)
    {
        synchronized (this.definitionType)
        {
            // The new value only takes effect the next time initWithURL builds the URL: SD selects
            // path segment "1", every other type selects "0".
            this.definitionType = definitionType;
        }
    }
    
    /**
     * 更换静音标志
     * 
     * @param muteFlag 静音标志
     */
    void changeMuteFlag(boolean muteFlag)
    {
        this.muteFlag = muteFlag;
        // The player is told only while RUNNING; otherwise the worker thread applies the flag
        // after URL setup. The player value is inverted: muted true sends 0 and false sends 1.
        if (clientState == ClientState.RUNNING)
        {
            videoDisplay.setAudioMuteFlag(this.muteFlag ? 0 : 1);
        }
    }
    
    private boolean isMuteFlag()
    {
        return muteFlag;
    }
    
    /**
     * 双向语音是否建立
     * 
     * @return 是否可以双向语音
     */
    boolean canTalk()
    {
        return audioSession != null;
    }
    
    /**
     * 更新上次取到video数据的时间
     * 
     * @param time time
     */
    private void setLastVideoStreamAcrossTime(long time)
    {
        // Time in milliseconds; 0 makes the stream checker skip its timeout test.
        this.lastVideoStreamAcrossTime = time;
    }
    
    /**
     * 开始播放，type为0时先等待p2p连接建立，再连接rtsp代理
     * 
     * @param type 连接类型
     * @param needNat needNat
     * @param domain domain
     * @param port port
     * @param sn 设备sn
     */
    void startDisplay(int type, boolean needNat, String domain, int port, String sn)
    {
        // Type 0 is the P2P path, which must wait for a P2P link before the RTSP proxy is
        // contacted.
        if (type == 0)
        {
            Logger.info(TAG, "startDisplay clientState:" + clientState.name() + " p2pstate: "
                + P2PManager.getInstance().getP2pStatus());
            if (P2PManager.getInstance().getStatus() == 0)
            {
                P2PManager.getInstance().restartP2P();
            }
            int count = 0;
            // Only the P2P path sets a start time. On other paths the value stays where it was (0
            // after stopDisplay), so the checker stays quiet until the first frame arrives.
            setLastVideoStreamAcrossTime(System.currentTimeMillis());
            // Polls every 500 ms; a stopDisplay call from another thread sets the flag and ends
            // the wait early.
            while (!P2PManager.getInstance().getP2pStatus() && !isStopDisplayCalled.get())
            {
                Logger.debug(TAG, "startDisplay isStopDisplayCalled " + isStopDisplayCalled.get());
                // After 40 polls of 500 ms, about 20 seconds, this reports -400 and returns
                // without connecting.
                if (count == P2P_TRY_COUNT)
                {
                    if (clientCallback != null)
                    {
                        clientCallback.callback(-400);
                    }
                    return;
                }
                try
                {
                    TimeUnit.MILLISECONDS.sleep(500);
                }
                catch (InterruptedException e1)
                {
                    // The interrupt is only logged and count still advances, so an interruption
                    // does not stretch the wait past 40 rounds.
                    Logger.info(TAG, "wait p2pstate error", e1);
                }
                count++;
            }
            
            // The loop can end either because of a stop or because the link came up, so both are
            // checked again before connecting.
            if (isStopDisplayCalled.get() || !P2PManager.getInstance().getP2pStatus())
            {
                Logger.info(TAG, "startDisplay return");
                return;
            }
        }
        // For non-P2P types this is the only stop check before the proxy connection starts.
        if (isStopDisplayCalled.get())
        {
            return;
        }
        Logger.info(TAG, "startDisplay clientState:" + clientState.name() + " father " + fatherCode + " p2pstate: "
            + P2PManager.getInstance().getP2pStatus());
        connectRtsp(type, needNat, domain, port, sn);
    }
    
    /**
     * 停止播放或停止录制
     * 
     * @param notify 是否通知
     */
    void stopDisplay(boolean notify)
    {
        Logger.debug(TAG, "stopDisplay clientState:" + clientState.name());
        //中断initURL
        isStopDisplayCalled.set(true);
        //关闭视频流检查线程
        destoryVideoChecker();
        // Teardown depends on how far the session got, so each state releases only the pieces that
        // exist by then.
        switch (clientState)
        {
            // 如果未开始尝试连接，直接初始化
            case INITED_RTSP:
                // Nothing is connected yet, so only a leftover descriptor receiver and handler are
                // released.
                if (descriptorReciever != null)
                {
                    descriptorReciever.destory();
                    descriptorReciever = null;
                    rtspServerRunnable = null;
                }
                break;
            
            // 如果正在进行rtsp连接
            case START_RTSP:
                // 如果连接成功
            case CONNECTED_RTSP:
            case START_INITURL:
                // The proxy is mid-connection or the URL is being opened, and play has not
                // started, so the player is not stopped here. The flag set above makes a running
                // initWithURL report failure.
                rtspClient.preStop();
                rtspClient.disconnect(1); // rtspproxy中断
                if (descriptorReciever != null)
                {
                    descriptorReciever.destory();
                    descriptorReciever = null;
                }
                break;
            
            // 如果正在播放
            case RECORDING:
            // RECORDING first goes through endRecord, which finishes the file and sets RUNNING.
            // The proxy is then pre-stopped, audio destroyed, the player stopped and the proxy
            // disconnected.
            case RUNNING:
                
                // 如果正在录制，结束录制
                endRecord();
                
                rtspClient.preStop(); // 准备断开rtspProxy
                
                // 关闭语音
                if (audioSession != null)
                {
                    audioSession.destroy();
                    audioSession = null;
                }
                // 停止显示，视频开始断开socket
                videoDisplay.stopDisplay();
                
                // RtspProxy中断视频数据
                if (descriptorReciever != null)
                {
                    rtspClient.disconnect(1);
                    rtspServerRunnable = null;
                    descriptorReciever.destory();
                    descriptorReciever = null;
                }
                break;
            
            // 正在停止录制
            case STOPPING_RECORD:
                // Another thread is inside endRecord. After waiting 1 second the method starts
                // again with whatever state endRecord left, repeating each second while it is
                // still STOPPING_RECORD. It returns so the shared tail below does not run twice.
                try
                {
                    TimeUnit.MILLISECONDS.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    Logger.error(TAG, "STOPPING_RECORD sleep error");
                }
                stopDisplay(notify);
                return;
            
            default:
                Logger.error(TAG, "clientState not in use, clientState:" + clientState.name());
                break;
        }
        // Clearing this makes the next session report its first frame (104) again and makes
        // getSavedPic return null until then.
        isGetBitmap.set(false);
        changeClientState(ClientState.INITED_RTSP);
        // Cleared only after teardown so the next startDisplay is not cancelled by this stop.
        isStopDisplayCalled.set(false);
        if (clientCallback != null && notify)
        {
            clientCallback.callback(103);
        }
        // Zero disables the checker's timeout test until a new start time or frame is recorded.
        setLastVideoStreamAcrossTime(0);
        Logger.info(TAG, "stopDisplay success isGetBitmap: " + isGetBitmap.get());
    }
    
    /**
     * 关闭视频流检查器
     */
    private void destoryVideoChecker()
    {
        
        if (videoStreamTime != null)
        {
            // A cancelled java.util.Timer cannot schedule again, so the field is nulled and
            // initWithTimer builds a fresh one for the next session.
            videoStreamTime.cancel();
            videoStreamTime = null;
            Logger.info(TAG, "destory videoStreamTime");
        }
    }
    
    /**
     * 开始录制
     * 
     * @param fileName fileName
     */
    void startRecord(String fileName)
    {
        // Recording starts only after the first frame has arrived; before that the request is
        // silently ignored.
        if (isGetBitmap.get())
        {
            Logger.info(TAG, "startRecord isRecording");
            
            //开始录制
            videoDisplay.record(fileName);
            changeClientState(ClientState.RECORDING);
            
        }
    }
    
    /**
     * 关闭录制
     */
    void endRecord()
    {
        Logger.info(TAG, "endrecord start isRecording: " + clientState.name());
        // STOPPING_RECORD is held while the player finishes the file, so a concurrent stopDisplay
        // waits. 105 is then reported, logged as ENDRECORD_SUCCESS, and the state returns to
        // RUNNING.
        if (clientState == ClientState.RECORDING)
        {
            changeClientState(ClientState.STOPPING_RECORD);
            Logger.info(TAG, "endRecord start");
            videoDisplay.stop();
            Logger.info(TAG, "endRecord success");
            if (clientCallback != null)
            {
                Logger.info(TAG, "callback ENDRECORD_SUCCESS");
                clientCallback.callback(105);
            }
            changeClientState(ClientState.RUNNING);
        }
    }
    
    /**
     * 开始双向语音
     */
    void startTalk()
    {
        if (audioSession != null)
        {
            audioSession.start();
        }
    }
    
    /**
     * 关闭双向语音
     */
    void stopTalk()
    {
        if (audioSession != null)
        {
            audioSession.stop();
        }
    }
    
    /**
     * 播放音频数据
     * 
     * @param shortData audio data
     */
    private void playAudio(short[] shortData)
    {
        // Called from PlayCallback.audioReady with decoded audio samples from the stream.
        if (audioSession != null)
        {
            audioSession.playback(shortData);
        }
    }
    
    /**
     * @param width width
     * @param height height
     * @return bitMap
     */
    Bitmap getCurrentBitmap(int width, int height)
    {
        // 创建一张新图片
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The current frame is drawn at the top-left without scaling. With a 640 by 480 frame, a
        // 320 by 240 request gets only its top-left quarter, and a larger request leaves the area
        // past the frame undrawn.
        Canvas canvas = new Canvas(newBitmap);
        if (bitmap != null && !bitmap.isRecycled())
        {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        return newBitmap;
    }
    
    /**
     * @return bitmap
     */
    Bitmap getSavedPic()
    {
        if (bitmap != null && !bitmap.isRecycled() && isGetBitmap.get())
        {
            // A mutable copy lets the caller keep a still picture that later frames written into
            // the shared bitmap will not change.
            return bitmap.copy(bitmap.getConfig(), true);
        }
        // 未取到画面时返回null
        else
        {
            return null;
        }
    }
    
    /**
     * 初始化计时器
     */
    private void initWithTimer()
    {
        // 初始化超时计时器
        if (videoStreamTime == null)
        {
            // An existing timer is reused, so a repeated handler run adds another task to the same
            // timer.
            videoStreamTime = new Timer();
            Logger.info(TAG, "videoStreamTime init timer");
        }
    }
    
    /**
     * connect rtspserver proxy
     * 
     * @param type type
     * @param useNat useNat
     * @param domain domain
     * @param port port
     * @param sn sn
     */
    private void connectRtsp(int type, boolean useNat, String domain, int port, String sn)
    {
        Logger.debug(TAG, "connectRtsp called");
        this.sn = sn;
        
        if (rtspServerRunnable == null)
        {
            rtspServerRunnable = new ConnectRtspServerHandler();
        }
        
        if (descriptorReciever == null)
        {
            // Built once per session and kept until stopDisplay. Unlike the P2P callback, its
            // playHandle forwards every error code to the caller whatever the state.
            descriptorReciever = new RtspDescriptorRecieverImpl(new VideoDisplayCallback()
            {
                @Override
                public void handleTimeProgress(long playProgress, long length)
                {
                    
                }
                
                @Override
                public void playHandle(int errCode)
                {
                    Logger.debug(TAG, "descriptorReciever: " + hashCode() + " errCode: " + errCode + " father "
                        + fatherCode);
                    if (clientCallback != null)
                    {
                        Logger.error(TAG, "Video play errCode:" + errCode);
                        clientCallback.callback(errCode);
                    }
                }
            }, speedCallback);
        }
        Logger.info(TAG, "rtspClient.connectRtspServerProxy");
        // Set before the call so a stopDisplay during connection takes the proxy-disconnect
        // branch. The handler passed here continues setup in its run method.
        changeClientState(ClientState.START_RTSP);
        rtspClient.connectRtspServerProxy(type, useNat, domain, port, descriptorReciever, new ConnectRtspServerHandler(),
            sn);
    }
    
    /**
     * initialize with url
     * 
     * @return is success
     */
    private boolean initWithURL()
    {
        // play
        String mainType = definitionType == DefinitionType.SD ? "1" : "0";
        String urlString = "rtsp://127.0.0.1:" + rtspClient.getRtspPort() + "/camera/" + mainType + "/" + sn;
        
        Logger.debug(TAG, "initialWithUrl :" + urlString + " isStopDisplayCalled:" + isStopDisplayCalled.get()
            + " father " + fatherCode);
        // The state is set before the stop check, so a stop that comes in during the blocking
        // initialWithUrl still disconnects the proxy.
        changeClientState(ClientState.START_INITURL);
        if (isStopDisplayCalled.get())
        {
            return false;
        }
        int result = videoDisplay.initialWithUrl(urlString);
        Logger.info(TAG, "initialWithUrl result is:" + result + " ,0 is right father " + fatherCode);
        // The flag is checked again after the blocking call, so a stop during setup counts as
        // failure even when the player returned 0.
        return !isStopDisplayCalled.get() && result == 0;
    }
    
    /**
     * 初始化双向语音会话
     * 
     * @param sdp 回传通道描述
     * @param port 回传通道端口
     */
    private void initAudioSession(String sdp, int port)
    {
        //判断是否为PCMA
        if (audioSession == null)
        {
            //优先使用PCMA
            if (sdp.toUpperCase(Locale.US).contains("PCMA"))
            {
                // PCMA
                audioSession = RtpAudioFactory.createAudioSession(8);
            }
            else
            {
                // PCMU
                audioSession = RtpAudioFactory.createAudioSession(0);
                
            }
        }
        // A back-channel description containing PCMA in any letter case selects payload 8;
        // anything else selects 0. These are the standard static RTP payload numbers for PCMA and
        // PCMU.
        Logger.debug(TAG, "audioSession.init...");
        
        //初始化audio
        try
        {
            if (audioSession != null)
            {
                // The session talks to the proxy's back channel on loopback. If init throws, the
                // error is logged but the session object is kept.
                audioSession.init(InetAddress.getByName("127.0.0.1"), port);
            }
            else
            {
                Logger.error(TAG, "audioSession is null.");
            }
        }
        catch (IOException e)
        {
            Logger.error(TAG, "audioSession InetAddress error.");
            return;
        }
        
    }
    
    /**
     * run arms the stream checker, marks CONNECTED_RTSP, then passes URL setup, audio setup and
     * play to a worker thread so run itself returns quickly.
     */
    private class ConnectRtspServerHandler implements Runnable
    {
        
        // 上次丢包率
        private int lastLossRate;
        
        public void setLossRate(int rate)
        {
            lastLossRate = rate;
        }
        
        @Override
        public void run()
        {
            Logger.debug(TAG, "ConnectRtspServerHandler run");
            initWithTimer();
            // Runs at once and then every 2 seconds. For example, in RUNNING with the last frame 7
            // seconds ago, 7000 is over 6000, so 109 is sent on each tick until frames resume.
            // While connecting, 112 is sent once 20 seconds have passed since startDisplay.
            videoStreamTime.schedule(new TimerTask()
            {
                
                @Override
                public void run()
                {
                    
                    //判断是否正在播放状态
                    boolean isDisplay = clientState == ClientState.RUNNING;
                    
                    //判断当前播放状态
                    int waitTime =
                        clientState == ClientState.RECORDING ? RECORD_TIMEOUT : (isDisplay ? DISPLAY_TIMEOUT
                            : CONNECT_TIMEOUT);
                    
                    //如果播放，通知超时不能播放，如果是录制，通知不能录制
                    int errCode =
                        clientState == ClientState.RECORDING ? 113 : (isDisplay ? 109 : 112);
                    
                    // 判断在规定时间内是否从流媒体服务器中拿到视频流
                    long dValue = System.currentTimeMillis() - lastVideoStreamAcrossTime;
                    // The callback runs only when a start time or frame time exists, the wait is
                    // exceeded and a callback is registered.
                    if (lastVideoStreamAcrossTime != 0 && dValue > waitTime && clientCallback != null)
                    {
                        Logger.info(TAG, "VideoStreamChecker can't get video stream. waitTime: " + waitTime
                            + " father " + fatherCode + " isRecording " + clientState.name() + " isDisplay "
                            + isDisplay);
                        clientCallback.callback(errCode);
                    }
                }
            }, 0, 2000L);
            
            changeClientState(ClientState.CONNECTED_RTSP);
            
            ThreadUtils.execute(new Runnable()
            {
                @Override
                @SuppressLint("NewApi")
                public void run()
                {
                    Logger.debug(TAG, " ConnectRtspServerHandler thread start " + hashCode() + " father " + fatherCode);
                    
                    // On failure play never starts. 106 is reported only if the state is still
                    // START_INITURL and no stop was requested, so a stop-caused failure stays
                    // silent.
                    if (!initWithURL())
                    {
                        Logger.debug(TAG, "initialWithUrl failed father " + fatherCode);
                        if (clientCallback != null && clientState == ClientState.START_INITURL
                            && !isStopDisplayCalled.get())
                        {
                            Logger.info(TAG, "clientCallback INIT_URL_ERROR");
                            clientCallback.callback(106);
                        }
                        return;
                    }
                    // Applies a mute choice made before RUNNING, when changeMuteFlag only stored
                    // the flag.
                    videoDisplay.setAudioMuteFlag(VideoDisplayClient.this.muteFlag ? 0 : 1);
                    Logger.debug(TAG, "initialWithUrl succeed father " + fatherCode);
                    //初始化Audio
                    String audioSdp = rtspClient.getBackChannelDesc();
                    int audioPort = rtspClient.getBackChannelPort();
                    initAudioSession(audioSdp, audioPort);
                    // RUNNING is set before the stop check, so a stop that raced in here still
                    // gets the full player teardown.
                    changeClientState(ClientState.RUNNING);
                    if (isStopDisplayCalled.get())
                    {
                        return;
                    }
                    Logger.debug(TAG, "displayClient.play called father " + fatherCode);
                    // The player writes frames into the shared bitmap passed here and reports
                    // frames, audio and errors through PlayCallback.
                    videoDisplay.play(bitmap, new PlayCallback());
                    Logger.debug(TAG, "displayClient.play end father " + fatherCode);
                    Logger.debug(TAG, "ConnectRtspServerHandler Thread End " + hashCode() + " father " + fatherCode);
                    
                }
            }, "ConnectRtspServerHandler Thread");
            
        }
    }
    
    /**
     * getBitMap receives the shared bitmap itself, not a copy; callback receives status and error
     * codes such as 103 to 113 and -400.
     */
    interface ClientCallback
    {
        /**
         * @param bm bm
         */
        void getBitMap(Bitmap bm);
        
        /**
         * @param code code
         */
        void callback(int code);
    }
    
    /**
     * The player calls run when a frame is ready. audioReady plays stream audio only when talk is
     * set up, sound is not muted, the state is RUNNING, STOPPING_RECORD or RECORDING, and no stop
     * is pending.
     */
    private class PlayCallback implements Runnable
    {
        public void audioReady(short[] shortData)
        {
            
            // 如果允许说话，则播放音频
            
            if (clientCallback != null && canTalk() && !isMuteFlag()
                && (clientState == ClientState.RUNNING || clientState == ClientState.STOPPING_RECORD || clientState == ClientState.RECORDING)
                && !isStopDisplayCalled.get())
            {
                playAudio(shortData);
            }
        }
        
        public void noiseSuppress(short[] shortData)
        {
        }
        
        public void processTimeout()
        {
            
        }
        
        public void retErrCode(int errCode)
        {
            Logger.error(TAG, "playing callback get retErrCode=" + errCode);
            // Player errors are forwarded only while RUNNING; during recording or teardown they
            // are only logged.
            if (!isStopDisplayCalled.get() && clientCallback != null && clientState == ClientState.RUNNING)
            {
                clientCallback.callback(errCode);
            }
        }
        
        @Override
        public void run()
        {
            
            // The first frame of a session flips the flag and reports 104 once; later frames skip
            // this.
            if (!isGetBitmap.get())
            {
                isGetBitmap.set(true);
                if (clientCallback != null)
                {
                    clientCallback.callback(104);
                }
            }
            if (clientCallback != null)
            {
                // The frame time is refreshed only while a callback is registered, and the checker
                // also needs one, so after destoryCallback no timeouts are reported.
                setLastVideoStreamAcrossTime(System.currentTimeMillis());
                clientCallback.getBitMap(bitmap);
            }
        }
    }
    
    void destoryCallback()
    {
        // After this no codes or frames reach the caller, and P2P errors are no longer routed here
        // until setClientCallback runs again.
        clientCallback = null;
        speedCallback = null;
        P2PManager.getInstance().clearDispalyCallback();
    }
    
}
