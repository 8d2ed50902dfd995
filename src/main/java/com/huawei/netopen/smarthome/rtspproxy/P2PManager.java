/*
 * Runs a P2P session for one device through a single P2pCheckerThread loop that acts as a state
 * machine on p2pState. setDeviceId starts the loop, or asks it to restart when the device changes.
 * In state 0 the loop fetches TURN credentials from the cloud, hashes them, and on a pool thread
 * calls startp2p with the resolved server. Client callbacks move the state to 2 on success, or run
 * the stop sequence 4 then 0 on failure. State 1 times out after 20 seconds. retryCount caps how
 * many starts run before a reset, and startAllowed blocks a new start while startp2p runs. stopP2p
 * sets state 3; the loop then exits and tears everything down.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.EncryptHandler;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * P2pManager Manager操作P2P用到的数据
 */
public final class P2PManager {
    /**
     * Constant <code>TAG="com.huawei.netopen.smarthome.rtspproxy.P2PManager"</code>
     */
    static final String TAG = P2PManager.class.getName();
    
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static P2PManager INSTANCE = new P2PManager();
    
    /**
     * Milliseconds when the current start began; 0 makes case 1 restart the 20-second clock on its
     * next pass.
     */
    volatile long startTime = 0;
    
    /**
     * SHA-256 of account, password and realm; cleared on a device change, on a "-1" descriptor and
     * when the loop ends.
     */
    volatile String authHash = "";
    
    /**
     * Created lazily by setDeviceId or by the start runnable, and set to null when the loop ends.
     */
    RtspClient rtspClient;
    
    volatile String account = "";
    
    /**
     * Receives error codes, and -400 on fetch failure or loop exit; it is dropped when the loop
     * ends.
     */
    P2pCallback displayCallback;
    
    volatile String deviceId;
    
    /**
     * 0:已停止 1:启动中 2:已连接 3:需要停止 4:正在停止
     */
    volatile int p2pState = 0;
    
    /**
     * Non-null means the loop has been started and not stopped; stopP2p sets it to null.
     */
    private P2pCheckerThread checkerThread;
    
    /**
     * Set by restartP2P while the loop runs; the loop acts on it at the top of its next pass.
     */
    private boolean restartPending = false;
    
    /**
     * Starts from state 0 are allowed while this is at most 3, so the initial 1 gives three starts
     * (1, 2, 3), and each reset to 0 gives four.
     */
    volatile int retryCount = 1;
    
    /**
     * False while a startp2p call is running; set back to true when the call returns and by every
     * stop sequence.
     */
    volatile boolean startAllowed = true;
    
    private P2PManager() {
    }
    
    /**
     * @return P2PManager
     */
    public static P2PManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * @param displayCallback 显示CALLBACK
     */
    public void setVideoDisplayCallback(P2pCallback displayCallback) {
        this.displayCallback = displayCallback;
    }
    
    /**
     * make the element being reclaimed.
     */
    public void clearDispalyCallback() {
        displayCallback = null;
    }
    
    /**
     * P2p服务重启 begin to restart
     */
    public void restartP2P() {
        Logger.info(TAG, "restartP2P");
        // Before setDeviceId has started the loop, or after stopP2p, there is no loop to restart.
        if (checkerThread == null) {
            return;
        }
        Logger.info(TAG, "restartP2P p2pCheckerThread isInterrupted:" + checkerThread.isInterrupted() + " state:"
                + checkerThread.getState() + " " + checkerThread.running + " p2pState:" + p2pState);
        // A running loop handles the request itself; a finished one is marked running again and
        // its run method is submitted to the pool with a fresh retry budget.
        if (checkerThread.running) {
            restartPending = true;
        } else {
            checkerThread.prepareRestart();
            retryCount = 0;
            ThreadUtils.execute(checkerThread);
        }
    }
    
    /**
     * @return 是否启动
     */
    public boolean getP2pStatus() {
        Logger.info(TAG, "p2pState: " + p2pState);
        // True only in state 2; states 1, 3 and 4 all report false.
        return p2pState == 2;
    }
    
    /**
     * @return P2P状态
     */
    public int getStatus() {
        return p2pState;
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
     * @return boolean
     */
    public boolean isStart() {
        // Only shows that a loop exists, not that a session is connected.
        return checkerThread != null;
    }
    
    /**
     * stop p2p.
     */
    public void stopP2p() {
        if (checkerThread == null) {
            return;
        }
        // State 3 and the cleared running flag make the loop exit and clean up, finishing in
        // state 0. With the reference cleared, restartP2P and isStart treat P2P as stopped.
        p2pState = 3;
        checkerThread.running = false;
        checkerThread.interrupt();
        checkerThread = null;
    }
    
    /**
     * @param deviceId 设备ID
     */
    public void setDeviceId(String deviceId) {
        // deviceId must not be null, since equals is called on it; the same id changes nothing.
        if (deviceId.equals(this.deviceId)) {
            return;
        }
        if (LocalTokenManager.isLocalLogin()) {
            // A local login reports connected without storing the id or starting the loop, so
            // every later call with a new id takes this branch again.
            p2pState = 2;
            return;
        }
        if (rtspClient == null) {
            rtspClient = new RtspClient();
        }
        
        this.deviceId = deviceId;
        
        Logger.info(TAG, "deviceId :" + deviceId);
        
        // Credentials belonged to the previous device; state 0 fetches fresh ones on its next
        // start.
        authHash = "";
        account = "";
        
        // The first call names the thread and runs it on the pool; later calls reuse the loop
        // through restartP2P.
        if (checkerThread == null) {
            checkerThread = new P2pCheckerThread();
            checkerThread.setName("p2pCheckerThread");
            ThreadUtils.execute(checkerThread);
        } else {
            restartP2P();
        }
    }
    
    /**
     * P2P启动线程
     */
    final class P2pCheckerThread extends Thread {
        /**
         * Loop condition; stopP2p and case 3 clear it, and prepareRestart sets it again.
         */
        private volatile boolean running = true;
        
        public void prepareRestart() {
            running = true;
        }
        
        @Override
        public void run() {
            Logger.info(TAG, "Thread P2pCheckerThread start");
            
            // Used only to tag each start's pool task, such as "connectP2p0" and then
            // "connectP2p1".
            int count = 0;
            
            while (running) {
                // Only a connected session (state 2) is stopped. In state 1 the flag waits until
                // the start ends; in state 4 it is simply dropped.
                if (restartPending && p2pState != 1) {
                    if (p2pState == 2) {
                        if (rtspClient != null) {
                            Logger.debug(TAG, "stop p2p begin");
                            p2pState = 4;
                            rtspClient.stopp2p();
                            Logger.debug(TAG, "stop p2p end");
                            p2pState = 0;
                            startAllowed = true;
                        }
                    }
                    // The flag and retry budget are reset even when no stop was needed, so state 0
                    // can start again at once.
                    restartPending = false;
                    retryCount = 0;
                }
                switch (p2pState) {
                    case 0:
                        // 已停止：从云端获取鉴权信息后启动P2P
                        if (retryCount <= 3 && startAllowed) {
                            // Reached only with retryCount at most 3 and no startp2p call running;
                            // once the budget is used up, state 0 makes no start until a reset.
                            Logger.info(TAG, "start getAuthenHashValueFromCloud retryCount:" + retryCount);
                            // 启动 P2p
                            p2pState = 1;
                            
                            // Case 1 times its 20-second limit from here; the credential fetch
                            // runs inside that window.
                            startTime = System.currentTimeMillis();
                            String tag = "connectP2p" + count;
                            // Receives the result of the credential fetch; true or false is only
                            // logged, and both lead to the connect runnable.
                            Callback connectCallback = new Callback() {
                                @Override
                                public void handle(Object value) {
                                    Boolean isAuthHash = (Boolean)value;
                                    Logger.info(TAG, "getAuthenHashValueFromCloud " + isAuthHash);
                                    
                                    ThreadUtils.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The client may have been dropped by an earlier loop
                                            // exit, so it is recreated before use.
                                            if (rtspClient == null) {
                                                rtspClient = new RtspClient();
                                            }
                                            Logger.info(TAG, tag + " start");
                                            // The server name from the SDK cache is resolved to an
                                            // address; if resolution fails, the name itself is
                                            // passed on.
                                            String serverStun = resolveHost(
                                                    MobileSDKInitalCache.getInstance().getServer());
                                            // After a null fetch response, these are the
                                            // credentials left from before, since that path does
                                            // not overwrite them.
                                            String account1 = P2PManager.this.account;
                                            String authHash1 = P2PManager.this.authHash;
                                            startAllowed = false;
                                            rtspClient.startp2p(serverStun, 3478, account1, authHash1,
                                                    new RstpDescriptorReciever() {
                                                        @Override
                                                        public void setDescriptor(int errorCode, byte[] data) {
                                                            // If decoding fails, the session is stopped and the
                                                            // state returns to 0.
                                                            String rtspServerAddr = "";
                                                            
                                                            try {
                                                                rtspServerAddr = new String(data, "UTF-8");
                                                            } catch (UnsupportedEncodingException e) {
                                                                Logger.error("rtspDesc", "", e);
                                                                if (rtspClient != null) {
                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                    p2pState = 4;
                                                                    rtspClient.stopp2p();
                                                                    Logger.debug(TAG, "stop p2p end");
                                                                    p2pState = 0;
                                                                    startAllowed = true;
                                                                }
                                                                return;
                                                            }
                                                            // 服务器返回异常
                                                            if (rtspServerAddr.startsWith("-1")) {
                                                                // Clearing credentials and stopping returns the loop
                                                                // to state 0; the next start fetches new credentials
                                                                // and still counts against retryCount.
                                                                Logger.debug(TAG, "descriptor error" + rtspServerAddr);
                                                                account = "";
                                                                authHash = "";
                                                                // 重新获取
                                                                if (rtspClient != null) {
                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                    p2pState = 4;
                                                                    rtspClient.stopp2p();
                                                                    Logger.debug(TAG, "stop p2p end");
                                                                    p2pState = 0;
                                                                    startAllowed = true;
                                                                }
                                                            } else {
                                                                // 通知云端让ONT连接RTSP服务器
                                                                RtspService.getInstance().ontConnectRtspServer(
                                                                        rtspServerAddr, deviceId, new Callback() {
                                                                            // If the cloud cannot make the ONT connect, the
                                                                            // session is stopped and the state returns to 0.
                                                                            @Override
                                                                            public void exception(
                                                                                    ActionException callbackE) {
                                                                                Logger.error(TAG,
                                                                                        callbackE.getErrorMessage()
                                                                                                + " errorCode:"
                                                                                                + callbackE
                                                                                                        .getErrorCode());
                                                                                if (rtspClient != null) {
                                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                                    p2pState = 4;
                                                                                    rtspClient.stopp2p();
                                                                                    Logger.debug(TAG, "stop p2p end");
                                                                                    p2pState = 0;
                                                                                    startAllowed = true;
                                                                                }
                                                                            }
                                                                            
                                                                            @Override
                                                                            public void handle(Object returnO) {
                                                                                // A successful cloud request alone marks the session
                                                                                // connected, without waiting for p2pready.
                                                                                p2pState = 2;
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                        
                                                        @Override
                                                        public void p2pready() {
                                                            Logger.info("P2pDescriptorRecieverImpl", "P2P_READY");
                                                            // The retry budget is reset only here and through
                                                            // restartP2P or restartPending, not on code 102.
                                                            p2pState = 2;
                                                            retryCount = 0;
                                                        }
                                                        
                                                        @Override
                                                        public void setErrCode(int errCode) {
                                                            Logger.info("P2pDescriptorRecieverImpl",
                                                                    "errCode--" + errCode);
                                                            // 清空启动时间
                                                            startTime = 0;
                                                            // Outcomes: -108 stops the session; 102 sets state
                                                            // 2; -109 and -107 only notify when a display
                                                            // callback exists, leaving state 1 to case 1's
                                                            // timeout, and stop the session when none exists;
                                                            // any other code stops it.
                                                            if (errCode == -108) {
                                                                if (rtspClient != null) {
                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                    p2pState = 4;
                                                                    rtspClient.stopp2p();
                                                                    Logger.debug(TAG, "stop p2p end");
                                                                    p2pState = 0;
                                                                    startAllowed = true;
                                                                }
                                                            } else if (102 == errCode) {
                                                                // p2p Stun成功
                                                                p2pState = 2;
                                                                
                                                            } else if (errCode == -109 || errCode == -107) {
                                                                if (displayCallback != null) {
                                                                    // 通知应用层
                                                                    displayCallback.playHandle(errCode);
                                                                } else {
                                                                    // p2p 启动失败
                                                                    Logger.error(TAG, "reconnectP2p");
                                                                    if (rtspClient != null) {
                                                                        Logger.debug(TAG, "stop p2p begin");
                                                                        p2pState = 4;
                                                                        rtspClient.stopp2p();
                                                                        Logger.debug(TAG, "stop p2p end");
                                                                        p2pState = 0;
                                                                        startAllowed = true;
                                                                    }
                                                                }
                                                                
                                                            } else {
                                                                // 其它错误，停止P2P等待重启
                                                                if (rtspClient != null) {
                                                                    Logger.debug(TAG, "stop p2p begin");
                                                                    p2pState = 4;
                                                                    rtspClient.stopp2p();
                                                                    Logger.debug(TAG, "stop p2p end");
                                                                    p2pState = 0;
                                                                    startAllowed = true;
                                                                }
                                                                
                                                            }
                                                            // Every code reaches the display callback here, so
                                                            // with a callback set, -109 and -107 are delivered
                                                            // by both calls.
                                                            if (displayCallback != null) {
                                                                displayCallback.playHandle(errCode);
                                                            }
                                                        }
                                                        
                                                        @Override
                                                        public void reportSpeed(long upFlow, long downFlow) {
                                                        }
                                                        
                                                        @Override
                                                        public void cleanDec() {
                                                            Logger.info(TAG, "cleanDec");
                                                            
                                                        }
                                                        
                                                        @Override
                                                        public void jniLogout(byte[] packet) {
                                                        }
                                                    });
                                            Logger.info(TAG, tag + " end");
                                            // Re-enabled once startp2p returns, whatever the
                                            // outcome reported through the callbacks.
                                            startAllowed = true;
                                        }
                                    }, tag);
                                }
                                
                                @Override
                                public void exception(ActionException callbackE) {
                                    // Only notifies; the state stays 1, so case 1's timeout later
                                    // runs the stop sequence.
                                    if (null != displayCallback) {
                                        /** 防止为空 **/
                                        displayCallback.playHandle(-400);
                                    }
                                }
                            };
                            
                            // The request carries the current deviceId; its result goes to
                            // connectCallback either way.
                            RtspService.getInstance().getTurnServerAuthenValue(deviceId, new Callback() {
                                @Override
                                public void handle(Object value) {
                                    JSONObject jsonObect = (JSONObject)value;
                                    // startTime 0 makes case 1 restart its timeout. The connect still
                                    // proceeds, with the stored credentials.
                                    if (null == jsonObect) {
                                        Logger.error(TAG, "error when start p2p, p2pstate is 0");
                                        startTime = 0;
                                        // startTime 0 makes case 1 restart its clock, and the
                                        // connect still runs.
                                        connectCallback.handle(false);
                                        return;
                                    } else {
                                        Logger.debug(TAG, "getTurnServerAuthenValue received");
                                        account = JsonUtil.getParameter(jsonObect, "account");
                                        String passwd = JsonUtil.getParameter(jsonObect, "password");
                                        String realm = JsonUtil.getParameter(jsonObect, "realm");
                                        authHash = EncryptHandler.encrypt(account + passwd + realm,
                                                "SHA-256");
                                        connectCallback.handle(true);
                                    }
                                }
                                
                                @Override
                                public void exception(ActionException callbackE) {
                                    connectCallback.exception(callbackE);
                                }
                            });
                            
                            // Counted as soon as the request is sent, not when it completes.
                            retryCount++;
                            count++;
                        }
                        break;
                    case 1:
                        // P2P 正在启动
                        if (startTime == 0) {
                            // A cleared startTime, from a null fetch response or from setErrCode,
                            // starts a new 20-second window at this pass.
                            startTime = System.currentTimeMillis();
                        }
                        // Example: startTime 1000 and now 21500 give 20500 > 20000, so the session
                        // is stopped and the state becomes 0.
                        boolean timeouted = startTime != 0
                                && System.currentTimeMillis() - startTime > 20000L;
                        // 超时，停止P2P
                        if (timeouted) {
                            // p2p启动超时
                            Logger.warn(TAG,
                                    "P2pCheckerThread:p2p start cost more than 20 seconds. change state to NOREADY to restart.");
                            if (rtspClient != null) {
                                Logger.debug(TAG, "stop p2p begin");
                                p2pState = 4;
                                rtspClient.stopp2p();
                                Logger.debug(TAG, "stop p2p end");
                                p2pState = 0;
                                startAllowed = true;
                            }
                        }
                        // 检查一次阻塞2秒
                        if (startTime != 0
                                && 20000L - (System.currentTimeMillis() - startTime) > 2000) {
                            // Sleeps only while more than 2 seconds remain; with 19000 ms elapsed,
                            // 1000 ms remain, so the loop checks again without sleeping.
                            try {
                                TimeUnit.MILLISECONDS.sleep(2000);
                            } catch (InterruptedException e) {
                                // 被唤醒后继续检查状态
                            }
                        }
                        break;
                    case 2:
                        // p2pstun成功
                        try {
                            // While connected, the loop wakes every 2 seconds to see
                            // restartPending or a stop request.
                            TimeUnit.MILLISECONDS.sleep(2000);
                        } catch (InterruptedException e) {
                            // 被唤醒后继续检查状态
                        }
                        break;
                    case 4:
                        // p2p正在停止 继续阻塞
                        try {
                            // Another thread is running the stop sequence; the loop polls every
                            // 100 ms until it ends at 0.
                            TimeUnit.MILLISECONDS.sleep(100);
                        } catch (InterruptedException e) {
                            // 被唤醒后继续检查状态
                        }
                        break;
                    case 3:
                        // 需要停止，退出线程
                        if (checkerThread != this) {
                            // The reference differs from this loop once stopP2p has cleared it or
                            // a newer loop has replaced it; this loop then ends and runs the
                            // cleanup below.
                            running = false;
                        } else {
                            // A newer loop waits for the stopped one to finish its cleanup.
                            try {
                                TimeUnit.MILLISECONDS.sleep(100);
                            } catch (InterruptedException e) {
                                // 被唤醒后继续检查状态
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Cleanup after the loop ends: credentials and timer are cleared, the client is
            // stopped and dropped, the display callback gets -400 and is dropped, and the state
            // ends at 0.
            account = "";
            authHash = "";
            startTime = 0;
            if (rtspClient != null) {
                Logger.debug(TAG, "stop p2p begin");
                p2pState = 4;
                rtspClient.stopp2p();
                Logger.debug(TAG, "stop p2p end");
                p2pState = 0;
                startAllowed = true;
            }
            // Dropping the client makes the next start create a fresh one.
            rtspClient = null;
            if (displayCallback != null) {
                /** 防止为空 **/
                displayCallback.playHandle(-400);
            }
            displayCallback = null;
            // Set even when no client existed, so state 3 never outlives the loop.
            p2pState = 0;
            Logger.info(TAG, "Thread P2pCheckerThread stop");
        }
    }
}
