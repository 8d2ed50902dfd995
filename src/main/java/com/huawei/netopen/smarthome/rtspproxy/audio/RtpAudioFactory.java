/*
 * Maps RTP payload type numbers to audio sessions and G.711 codecs: 0 selects μ-law (PCMU) and 8
 * selects A-law (PCMA). createAudioSession builds a fresh session only for a supported number and
 * returns null otherwise. The encoder and decoder factories fall back to μ-law for any number
 * other than 8.
 */
package com.huawei.netopen.smarthome.rtspproxy.audio;

/**
 * RTP语音工厂
 */
public final class RtpAudioFactory {

    private RtpAudioFactory() {
        
    }

    /**
     * RTP static payload type for G.711 μ-law; PCMA below is the one for A-law.
     */
    public static final int PCMU = 0;
    
    public static final int PCMA = 8;
        
    /**
     * 获取系统支持的RTP语音会话
     * 
     * @return RTP语音会话
     */
    public static RtpAudioSession[] getSystemSupportedAudioSessions() {
        RtpAudioSession[] supportedAudioSessions = new RtpAudioSession[2];
        supportedAudioSessions[0] = new RtpAudioSessionImpl(PCMU);
        supportedAudioSessions[1] = new RtpAudioSessionImpl(PCMA);
        return supportedAudioSessions;
    }

    /**
     * 创建语音会话
     * 
     * @param codec 编解码ID
     * @return 语音会话
     */
    public static RtpAudioSession createAudioSession(int codec) {
        // The supported list is built only to compare ids; the match is discarded and a new
        // session is made, so codec 3 returns null.
        RtpAudioSession[] supportedAudioSessions = getSystemSupportedAudioSessions();
        for (RtpAudioSession supportedSession : supportedAudioSessions) {
            if (supportedSession.getCodecId() == codec) {
                return new RtpAudioSessionImpl(codec);
            }
        }
        return null;
    }

    /**
     * 根据codec ID创建编码器
     * 
     * @param codec 编解码ID
     * @return 编码器
     */
    public static AudioEncoder createEncoder(int codec) {
        // Any codec other than PCMA, for example 3, gets the μ-law codec.
        if (PCMA == codec) {
            return new G711ACodec();
        } else {
            return new G711UCodec();
        }
    }
    
    /**
     * 根据codec ID创建解码器
     * 
     * @param codec 编解码ID
     * @return 解码器
     */
    public static AudioDecoder createDecoder(int codec) {
        if (PCMA == codec) {
            return new G711ACodec();
        } else {
            return new G711UCodec();
        }
    }
}
