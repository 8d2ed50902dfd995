/*
 * Receives callbacks from the RTSP layer and passes them on. Error codes go to the video display
 * callback, and speed reports go to the speed callback. Descriptor bytes and native log lines are
 * decoded with the platform default charset and logged. The descriptor text and id are only stored
 * here. After destory() clears both callbacks, later error and speed reports are dropped by the
 * null checks instead of failing.
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.smarthome.videoview.SpeedCallback;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

import java.nio.charset.Charset;

/**
 * RTSP回调实现类
 */
public class RtspDescriptorRecieverImpl implements RstpDescriptorReciever {
    private static final String TAG = "com.huawei.netopen.smarthome.rtspproxy.RtspDescriptorRecieverImpl";
    
    private VideoDisplayCallback videoDisplayCallback;
    
    private SpeedCallback speedCallback;
    
    /**
     * Starts empty and is reset to empty by cleanDec(); descriptorId keeps its last value when
     * that happens.
     */
    private String descriptor = "";
    
    /**
     * Stays -1 until setDescriptor is first called.
     */
    private int descriptorId = -1;
    
    /**
     * 构造函数
     */
    public RtspDescriptorRecieverImpl(VideoDisplayCallback videoDisplayCallback, SpeedCallback speedCallback) {
        this.videoDisplayCallback = videoDisplayCallback;
        this.speedCallback = speedCallback;
    }
    
    /**
     * 设置描述句柄
     */
    @Override
    public void setDescriptor(int descriptorId, byte[] byteDescriptor) {
        this.descriptor = new String(byteDescriptor, Charset.defaultCharset());
        Logger.debug("rtspDesc", descriptor);
        this.descriptorId = descriptorId;
    }
    
    /**
     * 获取错误码
     */
    @Override
    public void setErrCode(int errCode) {
        Logger.error("Player P2pDescriptorRecieverImpl", "errCode--" + errCode);
        // The callback is null after destory(), so the error is only logged then.
        if (null != videoDisplayCallback) {
            videoDisplayCallback.playHandle(errCode);
        }
    }
    
    /**
     * 清除描述信息
     */
    @Override
    public void cleanDec() {
        this.descriptor = "";
    }
    
    /**
     * p2p连接成功
     */
    @Override
    public void p2pready() {
        Logger.debug("Player P2pDescriptorRecieverImpl", "do nothing.");
        // do nothing.
    }
    
    /**
     * JNI返回日志
     */
    @Override
    public void jniLogout(byte[] str) {
        Logger.info("JNI", "JNI:" + new String(str, Charset.defaultCharset()));
    }
    
    /**
     * 网速回调数据
     */
    @Override
    public void reportSpeed(long perSpeed, long aveSpeed) {
        if (null != speedCallback) {
            speedCallback.getSpeed(perSpeed, aveSpeed);
        }
    }
    
    /**
     * 销毁
     */
    public void destory() {
        this.videoDisplayCallback = null;
        this.speedCallback = null;
    }
    
}
