package com.huawei.netopen.smarthome.rtspproxy.audio;

/**
 * audio decode interface
 */
public interface AudioDecoder {
    
    /**
     * 获取PCM内容长度
     * 
     * @param packetSize the length of enocded bitstream.
     * @return the length of pcm that will be decoded
     */
    int getSampleCount(int packetSize);
    
    /**
     * 解码
     * 
     * @param sampleBuf pcm buffer
     * @param packet bit stream buffer
     * @param packetSize bit stream size
     * @param offset packet offset
     * @return the length of pcm
     */
    int decode(short[] sampleBuf, byte[] packet, int packetSize, int offset);
    
}
