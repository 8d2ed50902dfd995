package com.huawei.netopen.smarthome.rtspproxy.audio;

import java.net.InetAddress;

/**
 * RTP语音会话
 */
public interface RtpAudioSession {
    
    /**
     * 初始化语音会话
     * 
     * @param remoteAddress remote address
     * @param remotePort remote port
     */
    void init(InetAddress remoteAddress, int remotePort);
    
    /**
     * 获取编解码ID
     * 
     * @return codec
     */
    int getCodecId();
    
    /**
     * 获取名称
     * 
     * @return 名称
     */
    String getName();
    
    /**
     * 获取采样率
     * 
     * @return 采样率
     */
    int getSampleRate();
    
    /**
     * 开始会话
     */
    void start();
    
    /**
     * 停止会话
     */
    void stop();
    
    /**
     * 销毁会话
     */
    void destroy();

    /**
     * 播放音频数据
     */
    void playback(short[] curPcmData);
    
}
