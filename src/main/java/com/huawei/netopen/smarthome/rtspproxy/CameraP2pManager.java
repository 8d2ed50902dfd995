/*
 * Keeps one P2P session per device through an RtspClient and tracks it as READY, NOREADY or
 * CONNECTTING. startP2p and restartP2P fetch TURN credentials from the cloud when they are
 * missing, then startP2pChecker submits a ConnectTask built on this manager. On the first call it
 * also starts a checker thread. The checker forces NOREADY after 20 seconds of connecting,
 * schedules restartP2P on NOREADY, and otherwise sleeps 30 seconds unless waitBeforeRetry wakes it
 * early. The package-visible fields are shared with ConnectTaskReceiver, which writes status,
 * credentials, startTime and wakeCount from client callbacks.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.util.EncryptHandler;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * P2pManager Manager操作P2P用到的数据
 *
 */
public final class CameraP2pManager {
    /**
     * Constant <code>TAG="com.huawei.netopen.smarthome.rtspproxy.CameraP2pManager"</code>
     */
    static final String TAG = CameraP2pManager.class.getName();
    
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static CameraP2pManager INSTANCE = new CameraP2pManager();
    
    /**
     * May be null; the checker installs a DefaultDisplayCallback when it finds it null on a
     * NOREADY pass.
     */
    VideoDisplayCallback displayCallback;
    
    /**
     * Volatile because the checker thread, pool threads, cloud callbacks and the receiver all read
     * and write it.
     */
    volatile P2pStatus p2pStatus = P2pStatus.NOREADY;
    
    String deviceId;
    
    Callback serverCallback;
    
    /**
     * Milliseconds when the current attempt began; 0 means no timeout clock is running, and the
     * checker compares a nonzero value against 20000 ms.
     */
    volatile long startTime = 0;
    
    /**
     * Set by waitBeforeRetry just before it interrupts the checker, so a wake that arrives while
     * the checker is not sleeping still cancels its next 30-second sleep.
     */
    AtomicBoolean wakeRequested = new AtomicBoolean(false);
    
    RtspClient rtspClient = new RtspClient();

    /**
     * Set once by startP2pChecker and never cleared in this class, so waitBeforeRetry does nothing
     * until the first start.
     */
    private Thread checkerThread = null;
    
    /**
     * Lets only one restartP2P run at a time; overlapping calls return without doing anything.
     */
    private volatile AtomicBoolean restarting = new AtomicBoolean(false);
    
    /**
     * Empty means credentials must be fetched before connecting; the receiver empties it again on
     * a "-1" descriptor or error -108.
     */
    String authHash = "";
    
    String account = "";

    /**
     * Counts waitBeforeRetry calls to choose the back-off; the receiver resets it to 0 when code
     * 102 arrives.
     */
    volatile AtomicInteger wakeCount = new AtomicInteger(0);
    
    private CameraP2pManager() {
    }
    
    /**
     * @return CameraP2pManager
     */
    public static CameraP2pManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * Set deviceid and callback into static mamber of this object
     * @param deviceId 设备ID
     * @param displayCallback 设备显示CALLBACK
     * @return CameraP2pManager
     */
    public CameraP2pManager setParams(String deviceId, VideoDisplayCallback displayCallback) {
        // Uses INSTANCE rather than this, which is the same object here; updateDeviceId stops the
        // running session when the id changes.
        INSTANCE.updateDeviceId(deviceId);
        INSTANCE.displayCallback = displayCallback;
        return INSTANCE;
    }
    
    /**
     * @return {@link P2pStatus}
     */
    public P2pStatus getP2pStatus() {
        return p2pStatus;
    }
    
    /**
     * @param ontMac ont mac地址
     * 如果P2P已经启动，则返回true；否则返回false
     * @return boolean
     */
    public boolean isP2pReady(String ontMac) {
        // Compared ignoring case, so "AA" and "aa" count as the same ONT; a null deviceId skips
        // the switch, and a switch returns false even if the old session was READY.
        if (deviceId != null && !deviceId.equalsIgnoreCase(ontMac)) {// 切换ONT了
            Logger.warn(TAG, "ONT changed deviceId:" + deviceId + " ontMac:" + ontMac);
            // 切换设备
            updateDeviceId(ontMac);
            stopP2P();
            waitBeforeRetry();
            return false;
        }
        
        if (p2pStatus == P2pStatus.READY) {
            return true;
        } else {
            // When not ready, this call blocks the caller for the back-off time and then wakes the
            // checker so the restart comes sooner.
            waitBeforeRetry();
            return false;
        }
        
    }
    
    /**
     * 启动P2p
     */
    public void startP2p() {
        // Status and timer are set before the credential fetch, so the checker's 20-second limit
        // also covers the cloud round trip.
        p2pStatus = P2pStatus.CONNECTTING;
        startTime = System.currentTimeMillis();
        // A fetch ends in startP2pChecker on success, so both branches finish by submitting a
        // ConnectTask.
        if (StringUtils.isEmpty(authHash) || StringUtils.isEmpty(account)) {
            fetchAuthFromCloud();
        } else {
            startP2pChecker();
        }
    }
    
    /**
     * P2p服务重启 begin to restart
     */
    public void restartP2P() {
        if (restarting.compareAndSet(false, true)) {
            try {
                // An attempt in progress is left alone; only the checker's timeout moves it to
                // NOREADY so a later restart can proceed.
                if (P2pStatus.CONNECTTING == p2pStatus) {
                    Logger.info(TAG, "p2p is already connecting.");
                    return;
                }
                startTime = System.currentTimeMillis();
                p2pStatus = P2pStatus.CONNECTTING;
                Logger.info("restartP2P", "begin to restartP2P");
                stopP2P();
                Logger.info("restartP2P", "p2p stopped.");
                // Set again because stopP2P has just written NOREADY; left that way, the checker
                // would schedule yet another restart.
                p2pStatus = P2pStatus.CONNECTTING;
                // Only account is checked here; the receiver always clears account and authHash
                // together.
                if (StringUtils.isEmpty(account)) {
                    fetchAuthFromCloud();
                } else {
                    startP2pChecker();
                }
            } finally {
                // Runs on the early return too, so the guard is never left set.
                restarting.getAndSet(false);
            }
        }
    }
    
    /**
     * 停止P2P服务
     */
    public void stopP2P() {
        Logger.debug(TAG, "stop p2p begin");
        // After this the status is NOREADY, which the checker treats as a request to restart on
        // its next pass.
        rtspClient.stopp2p();
        p2pStatus = P2pStatus.NOREADY;
        Logger.debug(TAG, "stop p2p end");
    }
    
    /**
     * 启动P2P连接任务，并在需要时启动P2P状态检查线程
     */
    private void startP2pChecker() {
        // Built once and reused for every ontConnectRtspServer call the receiver makes; error code
        // "-1" triggers the back-off and wakes the checker.
        if (null == serverCallback) {
            serverCallback = new Callback() {
                @Override
                public void handle(Object value) {
                    
                }
                
                @Override
                public void exception(ActionException e) {
                    String errCode = e.getErrorCode();
                    Logger.error(TAG, "ontConnectRtspServer errCode:" + errCode);
                    // 处理平台和ONT通信失败问题
                    if ("-1".equals(errCode)) {
                        waitBeforeRetry();
                    }
                }
            };
        }
        // 启动和ONT交互p2p的任务
        ThreadUtils.execute(new ConnectTask(this));
        // 启动检查P2P状态的线程
        if (null == checkerThread) {
            // Only the first call creates the thread; later calls just submit another ConnectTask.
            checkerThread = new Thread(new P2pCheckerTask(), "P2pCheckerThread");
            checkerThread.start();
        }
    }
    
    /**
     * Returns the numeric address text of a name; on lookup failure it logs and returns the input
     * unchanged.
     */
    static String resolveHost(String host) {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            Logger.error(TAG, "", e);
        }
        return host;
    }
    
    /**
     * 和云交互请求密码
     */
    private void fetchAuthFromCloud() {
        // Asynchronous; the result arrives on the callback, which continues the start.
        RtspService.getInstance().getTurnServerAuthenValue(deviceId, new Callback() {
            @Override
            public void handle(Object value) {
                JSONObject jsonObect = (JSONObject)value;
                // startTime 0 stops the timeout clock. Status becomes NOREADY; -107 is reported
                // only when a display callback exists.
                if (null == jsonObect) {
                    Logger.error(TAG, "error when start p2p, return from cloud is null.");
                    startTime = 0;
                    p2pStatus = P2pStatus.NOREADY;
                    if (null != displayCallback) {
                        // 启动播放回调，取cloud account 失败，通知应用层
                        displayCallback.playHandle(-107);
                    }
                    return;
                }
                // Only the SHA-256 of account, password and realm joined in that order is kept;
                // the password itself is not stored.
                account = JsonUtil.getParameter(jsonObect, "account");
                String passwd = JsonUtil.getParameter(jsonObect, "password");
                String realm = JsonUtil.getParameter(jsonObect, "realm");
                authHash = EncryptHandler.encrypt(account + passwd + realm, "SHA-256");
                Logger.debug(TAG, "start p2p");
                startP2pChecker();
            }
            
            @Override
            public void exception(ActionException callbackE) {
                String errCode = callbackE.getErrorCode();
                Logger.error(TAG, "ontConnectRtspServer errCode:" + errCode);
                // startTime is not cleared here, so the checker's timeout can also mark NOREADY if
                // the back-off does not lead to a restart first.
                p2pStatus = P2pStatus.NOREADY;
                waitBeforeRetry();
            }
        });
    }
    
    /**
     * 更新设备ID
     * @param deviceId 设备ID
     */
    private void updateDeviceId(String deviceId) {
        // 切换设备
        if (null != this.deviceId && !this.deviceId.equals(deviceId)) {
            // Only a change from a known id stops the session; the first id set or the same id
            // leaves it running.
            stopP2P();
        }
        this.deviceId = deviceId;
    }
    
    /**
     * calculate wait time when waking p2p checker thread
     */
    void waitBeforeRetry() {
        if (checkerThread != null) {
            // 重新唤醒
            long sleepTime = 100;
            // The count is read before the increment: calls 1–21 (count 0–20) sleep 100 ms, count
            // 21–99 sleep 10 s, and from count 100 on 60 s, so the 25th call (count 24) waits 10
            // s.
            if (wakeCount.get() >= 100) {
                sleepTime = 60000;
            } else if (wakeCount.get() > 20) {
                sleepTime = 10000;
            }
            wakeCount.addAndGet(1);
            Logger.info(TAG, "startOrWakeP2pCheckerThread wakeCount:" + wakeCount + " sleepTime:" + sleepTime);
            // 唤醒检查P2P状态的线程
            try {
                // Blocks whichever thread called, such as a receiver callback or an isP2pReady
                // caller.
                TimeUnit.MILLISECONDS.sleep(sleepTime);
            } catch (InterruptedException e) {
                Logger.error(TAG, "startOrWakeP2pCheckerThread InterruptedException.");
            }
            // The flag is set before the interrupt so the wake is seen even if the checker is
            // between sleeps.
            wakeRequested.getAndSet(true);
            checkerThread.interrupt();
        }
    }
    
    /**
     * 清空显示回调
     */
    public void clearDispalyCallback() {
        // On its next NOREADY pass the checker replaces null with a DefaultDisplayCallback.
        displayCallback = null;
    }
    
    /**
     * Status of p2p
     */
    public enum P2pStatus {
        
        /**
         * p2p启动完成
         */
        READY,
        
        /**
         * p2p失败
         */
        NOREADY,
        
        /**
         * p2p正在启动中
         */
        CONNECTTING
        
    }
    
    /**
     * 默认的P2P显示回调，仅记录日志
     *
     */
    private final class DefaultDisplayCallback implements VideoDisplayCallback {
        
        @Override
        public void playHandle(int errCode) {
            Logger.error(TAG, "Connect p2p errCode:" + errCode);
            // Every code is logged as an error; 102 additionally logs a success line.
            if (errCode == 102) {
                Logger.info(TAG, "HomeStorageClient p2p success");
            }
        }
        
        @Override
        public void handleTimeProgress(long playTime, long allTime) {
        }
    }
    
    /**
     * 检查P2P状态，失败或超时时重启P2P服务
     *
     */
    private final class P2pCheckerTask implements Runnable {
        @Override
        public void run() {
            // Has no exit condition; the thread keeps polling for the life of the process.
            while (true) {
                // Example: startTime 1000 and now 21001 give 20001 > 20000, so the status becomes
                // NOREADY; startTime is not reset here, so later passes repeat this until a
                // restart or the receiver changes it.
                boolean timeouted = startTime != 0
                        && System.currentTimeMillis() - startTime > 20000L;
                if (timeouted) {
                    Logger.warn(TAG,
                            "P2pCheckerThread:p2p start cost more than 20 seconds. change state to NOREADY to restart.");
                    p2pStatus = P2pStatus.NOREADY;
                }
                // p2p启动失败，重启p2p
                if (p2pStatus == P2pStatus.NOREADY) {
                    // Drops any pending wake, so after scheduling this restart the loop sleeps
                    // unless a new wake comes.
                    wakeRequested.getAndSet(false);
                    if (null == displayCallback) {
                        /** 防止为空 **/
                        displayCallback = new DefaultDisplayCallback();
                    }
                    // 重启p2p，开始连接
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            restartP2P();
                        }
                    });
                }
                // A pending wake is consumed and the loop checks again at once; otherwise it
                // sleeps up to 30 seconds.
                if (!wakeRequested.compareAndSet(true, false)) {
                    try {
                        TimeUnit.SECONDS.sleep(30);// 未被唤醒，阻塞30秒
                    } catch (InterruptedException e) {
                        // An interrupt from waitBeforeRetry ends the sleep early; the flag is
                        // cleared because this wake has been used.
                        wakeRequested.getAndSet(false);
                    }
                }
            }
        }
    }
}
