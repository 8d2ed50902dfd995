package com.huawei.netopen.smarthome.rtspproxy.audio;

/**
 * audio encode interface
 */
public interface AudioEncoder {
    /**
     * 获取PCM内容长度
     *
     * @param packetSize the length of the encoded bitstream
     * @return the number of pcm samples that make up one packet
     */
    int getSampleCount(int packetSize);

    /**
     * 编码
     *
     * @param src pcm buffer
     * @param size number of samples to encode
     * @param dst bit stream buffer
     * @param offset offset in dst
     * @return the length of the bit stream
     */
    int encode(short[] src, int size, byte[] dst, int offset);
}
