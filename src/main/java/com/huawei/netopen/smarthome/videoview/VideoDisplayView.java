/*
 * Shows one device's video stream on a SurfaceView by drawing the frames that the shared
 * VideoDisplayClient singleton delivers. The constructor registers a client callback that either
 * retries playback or forwards result codes to the VideoDisplayCallback. startDisplay chooses near
 * playback (Wi-Fi host) or far playback (resolved server IP) and starts the client. Each frame is
 * scaled to fit the window and centred on black bars. stopDisplay saves the last live frame as a
 * PNG named after sn on a background thread, and surfaceCreated paints that PNG so an image shows
 * before the stream arrives. isNeedPlay is shared across these threads and decides whether frames
 * are drawn and whether a restart replays.
 */
package com.huawei.netopen.smarthome.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.NetworkOnMainThreadException;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.smarthome.rtspproxy.DefinitionType;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放view 拓展surfaceview 用于播放一个视频流
 */
@SuppressLint({"ViewConstructor"})
public class VideoDisplayView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = VideoDisplayView.class.getName();

    /**
     * 重启客户端前的等待时间（毫秒）
     */
    private static final int WAITING_TIME = 2 * 1000;

    /**
     * 播放类型 近或者远
     */
    private static final int PLAYNEAR = 1;

    // Passed as the isNear argument when playing through the resolved server address; PLAYNEAR is
    // passed when playing through the Wi-Fi host.
    private static final int PLAYFAR = 0;

    /**
     * 播放客户端
     */
    private VideoDisplayClient displayClient = null;

    /**
     * 远程连接的端口
     */
    public static final int RTSP_PORT = 3478;

    // Set true by startDisplayClient and false by stopDisplay. Live frames are drawn only while it
    // is true, and restartClient replays only while it is true.
    private AtomicBoolean isNeedPlay = new AtomicBoolean(false);

    // Cleared by destroy().
    private Context context;

    /**
     * 画布对象
     */
    private SurfaceHolder surfaceHolder;

    /**
     * 是否是近端播放
     */
    private boolean isPlayAcrossNear = false;

    // Receives the playback result codes through playHandle. destroy() sets it to null.
    private VideoDisplayCallback videoDisplayCallbcak;

    // Never changed in this class, so every start passes true to the client.
    private boolean twoWayTalkFlag = true;

    // startDisplayClient starts the client only while this is non-null. destroy() clears it, so
    // later starts stop after the network check.
    private SpeedCallback speedCallback;

    // 播放视频画面真实窗口大小
    private int windowWidth = 0;

    // Both stay 0 until the first surfaceChanged. freshCanvas and getCurrentBitmap read them.
    private int windowHeight = 0;

    // 用于播放画面缩放量的变化
    private Matrix matrix;

    // Counts restarts since the last stopDisplay or the last 104 result. The retry branches
    // compare it with MAX_RETRYTIMES.
    private AtomicInteger restartCount = new AtomicInteger(0);

    // Passed to the client on start and used as the file name of the cached last frame.
    private String sn;

    // Gets the client singleton and registers this view's callback, speed callback and targetLevel
    // on it. A local login makes near playback the starting preference.
    public VideoDisplayView(Context context, VideoDisplayCallback videoDisplayCallbcak, String sn,
            SpeedCallback speedCallback, int targetLevel)
    {
        super(context);
        Logger.info(TAG, "VideoDisplayView construct called");
        this.context = context;
        this.surfaceHolder = this.getHolder();
        this.surfaceHolder.addCallback(this);
        this.videoDisplayCallbcak = videoDisplayCallbcak;
        this.speedCallback = speedCallback;
        this.matrix = new Matrix();
        this.sn = sn;
        this.displayClient = VideoDisplayClient.getInstance();
        this.displayClient.setClientCallback(new VideoDisplayClient.ClientCallback()
        {
            
            @Override
            public void callback(int ret)
            {
                Logger.debug(TAG, "clientCallback " + ret);
                // Some result codes trigger a retry, some are forwarded without a retry, and 104
                // resets the retry count.
                switch (ret)
                {
                    case -109:
                    case -107:
                        // Only when the client is in INITED_RTSP state is the P2P link restarted
                        // here as well. restartClient then restarts it again.
                        if (displayClient.getClientState() == VideoDisplayClient.ClientState.INITED_RTSP)
                        {
                            P2PManager.getInstance().restartP2P();
                        }
                        Logger.info(TAG, " restartCalled time: " + restartCount.get());
                        // Example: three failures call restartClient and raise the count to 3. The
                        // fourth failure hits this check and is reported through playHandle
                        // instead.
                        if (restartCount.get() >= MAX_RETRYTIMES && VideoDisplayView.this.videoDisplayCallbcak != null)
                        {
                            VideoDisplayView.this.videoDisplayCallbcak.playHandle(ret);
                        }
                        else
                        {
                            restartClient();
                        }
                        
                        break;
                    case 103:
                        // 103 is only forwarded and never retried.
                        Logger.info(TAG,
                                "videoDisplayCallbcak is null: " + (VideoDisplayView.this.videoDisplayCallbcak == null)
                                        + " restartCalled:" + restartCount.get());
                        if (VideoDisplayView.this.videoDisplayCallbcak != null)
                        {
                            VideoDisplayView.this.videoDisplayCallbcak.playHandle(ret);
                        }
                        break;
                    case -203:
                    case 106:
                    case 109:
                    case 112:
                        // These codes use the same retry limit without the extra P2P restart.
                        Logger.info(TAG, " restartCalled time: " + restartCount.get());
                        if (restartCount.get() >= MAX_RETRYTIMES && VideoDisplayView.this.videoDisplayCallbcak != null)
                        {
                            VideoDisplayView.this.videoDisplayCallbcak.playHandle(ret);
                        }
                        else
                        {
                            restartClient();
                        }
                        break;
                    case 104:
                        // 104 clears the retry count and then falls through to default, so it is
                        // still forwarded.
                        restartCount.set(0);
                    default:
                        if (VideoDisplayView.this.videoDisplayCallbcak != null)
                        {
                            VideoDisplayView.this.videoDisplayCallbcak.playHandle(ret);
                        }
                        break;
                }
                
            }
            
            @Override
            public void getBitMap(Bitmap bitmap)
            {
                // Frames that arrive after stopDisplay are dropped here, before any canvas is
                // locked.
                if(isNeedPlay.get())
                {
                    freshCanvas(bitmap, true);
                }
            }
        }, speedCallback, targetLevel);
        
        if (LocalTokenManager.isLocalLogin())
        {
            this.isPlayAcrossNear = true;
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Loads and paints the cached frame on a worker thread, so creating the surface does not
        // wait on file decoding.
        initCameraByLastFrame();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Kept for the fit-to-window scaling in freshCanvas and for getCurrentBitmap.
        this.windowWidth = width;
        this.windowHeight = height;
        Logger.info(TAG, "surfaceChangedwindowWidth: " + windowWidth + " windowHeight: " + windowHeight);
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        Logger.info(TAG, "surfaceDestroyed called");
        
    }
    
    /**
     * 改变视频展示的分辨率
     * @param definitionType 分辨率
     */
    public void setDefinitionType(DefinitionType definitionType)
    {
        this.displayClient.changeDisplayType(definitionType);
    }
    
    /**
     * 开启双向对讲
     * @return 总是返回true
     */
    public boolean startTwoWayRadio()
    {
        // Returns true whether or not the client allowed talking.
        if (this.displayClient.canTalk())
        {
            this.displayClient.startTalk();
        }
        return true;
    }
    
    /**
     * 停止双向对讲
     */
    public void stopTwoWayRadio()
    {
        if (this.displayClient.canTalk())
        {
            this.displayClient.stopTalk();
        }
    }
    
    /**
     * 开始播放
     */
    public void startDisplay()
    {
        int networkState = NetworkUtils.getNetworkState(this.context);
        // Network state 1 together with a local login plays near. State 0 reports 101 and starts
        // nothing. Any other state plays far.
        if (1 == networkState && LocalTokenManager.isLocalLogin())
        {
            Logger.info(TAG, "start play over neerby");
            isPlayAcrossNear = true;
            startDisplayClient();
        }
        else if (networkState == 0)
        {
            if (null != videoDisplayCallbcak)
            {
                videoDisplayCallbcak.playHandle(101);
            }
        }
        else
        {
            isPlayAcrossNear = false;
            startDisplayClient();
        }
        
    }
    
    private void startDisplayClient()
    {
        String netIp = "";
        int isNear = 0;
        if (!isPlayAcrossNear)
        {
            // Far playback resolves the stored SERVERIP name to an address. On failure getIP
            // returns "" or the name unchanged.
            netIp = this.getIP(BaseSharedPreferences.getString("SERVERIP"));
            isNear = PLAYFAR;
        }
        else
        {
            // Near playback connects to the Wi-Fi host.
            netIp = NetworkUtils.getWifiHost(this.context);
            
            Logger.debug(TAG, "playNear gatewayIp: " + netIp);
            
            isNear = PLAYNEAR;
            
        }

        if(speedCallback != null)
        {
            // Set before the empty-address check, so a 109 report still leaves isNeedPlay true.
            isNeedPlay.set(true);
            if(netIp.isEmpty())
            {
                // An empty address comes from getIP when the lookup ran on the main thread. It is
                // reported as 109 instead of starting the client.
                videoDisplayCallbcak.playHandle(109);
                return;
            }
            this.displayClient.startDisplay(isNear, twoWayTalkFlag, netIp, RTSP_PORT,sn);
        }
    }
    
    /**
     * 终止播放
     */
    public void stopDisplay()
    {
        // Resetting the count here gives the next start a full set of retries. Clearing isNeedPlay
        // first stops frames and pending restarts from drawing or replaying.
        restartCount.set(0);
        isNeedPlay.set(false);
        Logger.info(TAG,"stopDisplay");
        // Saving runs off the calling thread. It reads cameraShowFlag and the client's saved
        // picture, while the client is stopped right after.
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.info(TAG, "saveLastPFrame Thread start");
                saveLastPFrame();
                Logger.info(TAG, "saveLastPFrame Thread end " + this.hashCode());
            }
        }, "saveLastPFrame Thread");
        this.displayClient.stopDisplay(true);
        Logger.info(TAG,"displayClient stop success");
    }
    
    /**
     * 设置静音标志
     * @param flag 设置静音标志
     *            true 静音 false 非静音
     */
    public void setMuteFlag(boolean flag)
    {
        if (null != displayClient)
        {
            displayClient.changeMuteFlag(flag);
        }
        
    }
    
    /**
     * 开始录像
     * @param recordPath 录像文件路径
     */
    public void startRecord(String recordPath)
    {
        if (recordPath != null && displayClient != null)
        {
            this.displayClient.startRecord(recordPath);
        }
        
    }
    
    /**
     * 停止录像
     */
    public void stopRecord()
    {
        if (null != this.displayClient)
        {
            this.displayClient.endRecord();
        }
    }
    
    /**
     * 获取当前播放的视频帧并保存为bitmap
     * @return 返回当前播放的视频帧并保存为的bitmap
     */
    public Bitmap getCurrentBitmap()
    {

        // The window size is passed so that the client can size the snapshot to this view.
        return displayClient.getCurrentBitmap(windowWidth,windowHeight);
    }


    // With restartCount this allows three restarts per playback session.
    private static int MAX_RETRYTIMES = 3;

    private void restartClient()
    {
        Logger.info(TAG, "restartClient isRestartP2P: " + restartCount.get());
        // The count after increment reaches 4 only when the callback was null at the limit check.
        // In that case nothing more is restarted.
        if(restartCount.addAndGet(1) >= MAX_RETRYTIMES + 1)
        {
            return;
        }
        // Ends recording, stops the client and restarts P2P. It then blocks the calling thread for
        // WAITING_TIME (2000 ms) before trying again.
        this.displayClient.endRecord();
        this.displayClient.stopDisplay(false);
        P2PManager.getInstance().restartP2P();
        try
        {
            Thread.sleep(WAITING_TIME);
        }
        catch (InterruptedException e)
        {
            Logger.info(TAG,"restartClient InterruptedException");
        }
        // Skips the replay if stopDisplay ran during the wait. startDisplay checks the network
        // again, so a retry may switch between near and far.
        if(isNeedPlay.get())
        {
            startDisplay();
        }
    }

    private boolean cameraShowFlag = false;

    // Draws one bitmap on the surface. cameraShowFlag is true for live frames and false for the
    // cached frame, and it is kept in the field for saveLastPFrame.
    private void freshCanvas(Bitmap bitmap, boolean cameraShowFlag)
    {
        this.cameraShowFlag = cameraShowFlag;
        if (null != bitmap)
        {
            Canvas canvas = null;
            try
            {
                
                canvas = surfaceHolder.lockCanvas(null);
                if (null != canvas)
                {
                    // A live frame is skipped once playback has stopped. The cached frame (flag
                    // false) is always drawn.
                    if (!this.isNeedPlay.get() && cameraShowFlag)
                    {
                        Logger.warn(TAG, "do not refresh canvas because not playing.");
                    }
                    else
                    {
                        float scaleX = 1;
                        float scaleY = 1;

                        Paint paint = new Paint();
                        paint.setAntiAlias(true); // 消除锯齿
                        paint.setStyle(Paint.Style.FILL);
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        float offsetY = 0;
                        float offsetX = 0;
                        matrix.reset();
                        // Compares aspect ratios by cross-multiplying, which avoids division.
                        // Example: a 640x360 image in a 1080x1920 window gives 1228800 > 388800.
                        // It fits the width with scale 1.6875, a drawn height of 607.5 and offsetY
                        // 656.25.
                        if (imageWidth * windowHeight > imageHeight * windowWidth)
                        {
                            scaleX = (float) windowWidth / imageWidth;
                            scaleY = (float) windowWidth / imageWidth;

                            float imageRealHeight = (float) windowWidth * imageHeight / imageWidth;

                            offsetY = (windowHeight - imageRealHeight) / 2;

                        }
                        else
                        {
                            // A taller or equal image ratio fits the height instead and centres
                            // horizontally with offsetX.
                            scaleX = (float) windowHeight / imageHeight;
                            scaleY = (float) windowHeight / imageHeight;

                            float imageRealWidth = (float) windowHeight * imageWidth / imageHeight;

                            offsetX = (windowWidth - imageRealWidth) / 2;

                        }

                        // The scale is applied before the translation, so the offsets are in
                        // window pixels and are not scaled.
                        matrix.postScale(scaleX, scaleY);
                        matrix.postTranslate(offsetX, offsetY);

                        // Fills the area the bitmap does not cover, which gives the letterbox
                        // bars.
                        canvas.drawColor(Color.BLACK);
                        canvas.drawBitmap(bitmap, matrix, paint);
                    }
                    
                }
                else
                {
                    Logger.error(TAG, "canvas null ");
                }
                
            }
            finally
            {
                if (null != canvas)
                {
                    // Unlocks only a canvas that was actually locked, so the surface is released
                    // even if drawing throws.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
                
            }
            
        }
        else
        {
            Logger.error("FarPlayRunnable", "****play no call back bitmap");
        }
        
    }
    
    /**
     * 获取窗口保存的bitmap
     * @return 保存的bitmap
     */
    public Bitmap saveBitmap()
    {
        return this.displayClient.getSavedPic();
    }
    
    // Resolves a host name with InetAddress. If the name cannot be resolved it is returned
    // unchanged, and a lookup on the main thread yields "".
    private String getIP(String ipName)
    {
        Logger.info(TAG, "getIP name is: " + ipName);
        InetAddress ip = null;
        try
        {
            ip = InetAddress.getByName(ipName);
        }
        catch (UnknownHostException e)
        {
            Logger.error(TAG, e.getMessage(), e);
            return ipName;
        }
        catch (NetworkOnMainThreadException e)
        {
            return "";
        }
        return ip.getHostAddress();
    }
    
    /**
     * 保存上一份图到本地
     */
    private void saveLastPFrame()
    {
        // Only saves after a live frame has been drawn. A view that has only shown the cached
        // image does not overwrite the file.
        if (!this.cameraShowFlag)
        {
            return;
        }
        Bitmap lastPFrameBitmap = saveBitmap();
        if (lastPFrameBitmap == null)
        {
            return;
        }
        // Creates the per-device camera directory if it is missing. If creation fails, nothing is
        // saved.
        String cameraDir = FileUtil.getCameraPath(getContext(), sn, "");
        File fileDirs = new File(cameraDir);
        if (!fileDirs.exists())
        {
            if (!fileDirs.mkdirs())
            {
                Logger.error(TAG, "error to mkdirs");
                return;
            }
            
        }
        // getLastPFrame reads this same path, sn plus ".png" inside the camera directory.
        String lastFramePath = cameraDir + File.separator + sn + ".png";
        BitmapUtil.saveBitmap(lastPFrameBitmap, lastFramePath);
    }
    
    /**
     * 获取上一份图
     * @return 本地保存的上一份图，不存在时为null
     */
    private Bitmap getLastPFrame()
    {
        String path = FileUtil.getCameraPath(context, sn, "") + File.separator + sn + ".png";
        if (!new File(path).exists())
        {
            Logger.error(TAG, "file not exist");
            return null;
        }
        else
        {
            Logger.debug(TAG, "file  exist");
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPurgeable = true;
            // A sample size of 1 decodes at full resolution.
            opt.inSampleSize = 1;
            return BitmapFactory.decodeFile(path, opt);
        }
    }
    
    /**
     * 用本地保存的上一份图初始化画面
     */
    private void initCameraByLastFrame()
    {
        
        Logger.info(TAG, "initCameraByLastFrame isNeedPlay: " + this.isNeedPlay.get() + " displayClient is null: " + (displayClient == null) + " videoDisplayCallbcak :" + (videoDisplayCallbcak == null));
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Logger.info(TAG, "initCameraByLastFrame Thread start " + this.hashCode());
                
                Bitmap previousPFrame = getLastPFrame();
                
                if (null == previousPFrame)
                {
                    Logger.info(TAG, "initCameraByLastFrame Thread end");
                    return;
                }
                else
                {
                    // Draws a mutable copy made with the same pixel config.
                    Bitmap bitmap = previousPFrame.copy(previousPFrame.getConfig(), true);
                    freshCanvas(bitmap, false);
                    Logger.info(TAG, "initCameraByLastFrame Thread end " + this.hashCode());
                }
            }
        }, "initCameraByLastFrame Thread");
    }

    /**
     * 注销音视频业务处理实例
     */
    public void destroy()
    {
        // Clears the callback and context references and detaches the client callback. The client
        // singleton itself is not stopped here.
        Logger.debug(TAG, "SpeedCallback destory: " + this.speedCallback.hashCode());
        this.speedCallback = null;
        this.videoDisplayCallbcak = null;
        this.context = null;
        this.displayClient.destoryCallback();
    }
}
