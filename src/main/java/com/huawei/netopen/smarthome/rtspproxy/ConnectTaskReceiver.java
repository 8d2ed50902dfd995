/*
 * Turns callbacks from the P2P client for one ConnectTask into state changes on that task's owning
 * CameraP2pManager: the descriptor decides whether the cloud is asked to connect the ONT, and
 * ready or error codes set status, credentials, startTime and back-off.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

import java.io.UnsupportedEncodingException;

/**
 * rtsp下行命令接受
 *
 */
final class ConnectTaskReceiver implements RstpDescriptorReciever {
    /**
     * <code>task</code>
     */
    ConnectTask task;
    
    /**
     * @param task 连接服务器的TASK
     */
    ConnectTaskReceiver(ConnectTask task) {
        // task.owner is the manager whose fields every callback below changes.
        this.task = task;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setDescriptor(int p2pServerPort, byte[] data) {
        // 将描述转换为字符串
        String rtspServerAddr = "";
        try {
            // If decoding fails, the string stays empty and is handled as an empty descriptor.
            rtspServerAddr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error("rtspDesc", "", e);
        }
        // 服务器返回为空,或者服务器返回以-1开头
        if (StringUtils.isEmpty(rtspServerAddr)) {
            // No cloud request is sent; the checker is woken after the back-off to try again.
            Logger.debug(CameraP2pManager.TAG, "descriptor is empty");
            // 服务器返回异常，等待唤醒重新打洞连接服务器
            task.owner.waitBeforeRetry();
            return;
        } else if (rtspServerAddr.startsWith("-1")) {
            Logger.debug(CameraP2pManager.TAG, "descriptor error" + rtspServerAddr);
            // Clearing credentials makes the next restart fetch new ones from the cloud.
            task.owner.account = "";
            task.owner.authHash = "";
            // 服务器返回异常，等待唤醒重新打洞连接服务器
            task.owner.waitBeforeRetry();
            return;
        }
        // 通知云端让ONT连接RTSP服务器
        RtspService.getInstance().ontConnectRtspServer(rtspServerAddr, task.owner.deviceId, task.owner.serverCallback);
    }
    
    @Override
    public void p2pready() {
        // Also reports 102 to the display callback, the same code setErrCode treats as success.
        task.owner.p2pStatus = CameraP2pManager.P2pStatus.READY;
        Logger.info("P2pDescriptorRecieverImpl", "P2P_READY");
        if (task.owner.displayCallback != null) {
            task.owner.displayCallback.playHandle(102);
        }
    }
    
    @Override
    public void setErrCode(int errCode) {
        Logger.info("P2pDescriptorRecieverImpl", "errCode--" + errCode);
        // 清空鉴权信息
        if (errCode == -108) {
            task.owner.account = "";
            task.owner.authHash = "";
            return;
        } else if (null != task.owner.displayCallback) {
            task.owner.displayCallback.playHandle(errCode);
        } else {
            Logger.error(CameraP2pManager.TAG, "p2pRemoteServiceCallbcak is null. errCode:" + errCode);
        }
        
        // 清空启动时间
        task.owner.startTime = 0;
        // By this point startTime is 0, so the checker stops timing this attempt; 102 also resets
        // wakeCount so the back-off returns to 100 ms.
        if (102 == errCode) {
            // p2p Stun成功
            task.owner.p2pStatus = CameraP2pManager.P2pStatus.READY;
            // 重置唤醒次数
            task.owner.wakeCount.set(0);
        } else {
            // 系统异常，需要重启P2P，使用wait检查机制
            task.owner.p2pStatus = CameraP2pManager.P2pStatus.NOREADY;
            // 服务器返回异常，等待唤醒重新打洞连接服务器
            task.owner.waitBeforeRetry();
        }
    }
    
    @Override
    public void reportSpeed(long upFlow, long downFlow) {
        Logger.info(CameraP2pManager.TAG, "up:" + upFlow + ", down:" + downFlow);
    }
    
    @Override
    public void cleanDec() {
        Logger.info(CameraP2pManager.TAG, "cleanDec");
    }
    
    @Override
    public void jniLogout(byte[] packet) {
    }
    
}
