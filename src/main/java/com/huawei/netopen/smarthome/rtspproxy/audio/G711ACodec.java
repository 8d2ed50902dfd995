package com.huawei.netopen.smarthome.rtspproxy.audio;

/**
 * PCMA编解码
 */
public class G711ACodec implements AudioDecoder, AudioEncoder {
    /**
     * Indexed by the top 12 bits of a 16-bit sample: 0..2047 for non-negative samples, 2048..4095
     * for negative ones in two's complement.
     */
    private static byte[] encodeTable = new byte[4096];
    
    private static short[] decodeTable = new short[256];
    
    static {
        /* Generate encode table */
        for (int i = 0; i < 16; i++) {
            encodeTable[i] = (byte) (i ^ 0x55);
            encodeTable[4095 - i] = (byte) ((i ^ 0x55) + 128);
        }
        // Segments of 16 steps, each step 1, 2, ..., 64 entries wide: 16 + 16 * (1 + 2 + ... + 64)
        // = 2048, exactly half the table; the other half is mirrored from the top.
        for (int segLength = 1, segBase = 16, i = 16; segLength <= 64; segLength <<= 1, segBase += 16) {
            for (int j = 0; j < 16; j++) {
                int code = (j + segBase) ^ 0x55;
                byte lo = (byte) code;
                byte hi = (byte) (code + 128);
                for (int k = 0; k < segLength; k++, i++) {
                    encodeTable[i] = lo;
                    encodeTable[4095 - i] = hi;
                }
            }
        }
        
        /* Generate decode table */
        for (int i = 0; i < 16; i++) {
            decodeTable[0x55 ^ i] = (short) (i << 4);
            // (1 << 16) - x cast to short yields -x; for example i = 1 gives 65520, stored as -16.
            decodeTable[(0x55 ^ i) + 128] = (short) ((1 << 16) - (i << 4));
        }
        
        for (int segno = 1, shift = 4; segno < 8; segno++, shift++) {
            for (int n = 0, i = segno << 4; n < 16; n++, i++) {
                decodeTable[0x55 ^ i] = (short) ((n + (1 << 4)) << shift);
                decodeTable[(0x55 ^ i) + 128] = (short) ((1 << 16) - ((n + (1 << 4)) << shift));
            }
        }
    }
    
    /**
     * 编码
     * 
     * @param src pcm buffer
     * @param s_size pcm size
     * @param dst out bit stream buffer
     * @param offset out buffer offset
     * @return encode bit stream size
     */
    public int encode(short[] src, int s_size, byte[] dst, int offset) {
        int samples = s_size;
        int si, di;
        for (si = 0, di = offset; si < samples; si++, di++) {
            // Example: sample 100 gives index 100 >> 4 = 6, so byte 6 ^ 0x55; sample -1 gives
            // index 4095.
            dst[di] = encodeTable[(src[si] & 0xFFFF) >> 4];
        }
        return s_size;
    }
    
    /**
     * PCM长度
     * 
     * @return PCM长度
     */
    public int getSampleCount(int packetSize) {
        return packetSize;
    }
    
    /**
     * 解码
     * 
     * @param sampleBuf pcm buffer
     * @param packet bit stream buffer
     * @param packetSize bit stream size
     * @param offset packet offset
     * @return the length of pcm
     */
    public int decode(short[] sampleBuf, byte[] packet, int packetSize, int offset) {
        int samples = packetSize;
        int si, di;
        // packet needs offset + packetSize bytes and sampleBuf needs packetSize entries; one byte
        // decodes to one sample.
        for (si = offset, di = 0; di < samples; si++, di++) {
            sampleBuf[di] = decodeTable[packet[si] & 0xFF];
        }
        return samples;
    }
}
