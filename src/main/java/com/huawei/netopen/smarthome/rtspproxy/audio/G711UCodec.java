package com.huawei.netopen.smarthome.rtspproxy.audio;

/**
 * PCMU编解码
 */
public class G711UCodec implements AudioDecoder, AudioEncoder {
    private static byte[] encodeTable = new byte[8192];
    
    private static short[] decodeTable = new short[256];
    
    static {
        /* Generate encode table */
        for (int segLength = 1, segBase = 0, i = 0; segLength <= 128; segLength <<= 1, segBase += 16) {
            for (int j = 0; j < 16; j++) {
                int code = (j + segBase) ^ 0x7f;
                byte lo = (byte) code;
                byte hi = (byte) (code + 128);
                for (int k = 0; k < segLength; k++, i++) {
                    encodeTable[i] = lo;
                    encodeTable[8191 - i] = hi;
                }
            }
        }
        // Samples -32768 to -32641 index 4096..4111, below the last segment: loudest negative code.
        for (int i = 4096; i < 4112; i++) {
            encodeTable[i] = (byte) 128;
        }
        
        /* Generate decode table */
        for (int segno = 0, i = 0; segno < 8; segno++) {
            for (int j = 0; j < 16; j++, i++) {
                // Example: segno 0, j = 1 gives ((17 << 0) - 16) << 3 = 8; segno 7, j = 15 gives
                // (3968 - 16) << 3 = 31616.
                short val = (short) (((((j + (1 << 4)) << segno) - (1 << 4)) << 3));
                int index = i ^ 0x7f;
                decodeTable[index] = val;
                decodeTable[index + 128] = (short) ((1 << 16) - val);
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
    @Override
    public int encode(short[] src, int s_size, byte[] dst, int offset) {
        int samples = s_size;
        int si, di;
        for (si = 0, di = offset; si < samples; si++, di++) {
            // Arithmetic shift, then a 13-bit mask: sample 100 maps to index 12 and sample -8 maps
            // to 8191.
            dst[di] = encodeTable[(src[si] >> 3) & (1 << 13) - 1];
        }
        return s_size;
    }
    
    /**
     * 获取PCM长度
     * 
     * @param packetSize bit stream buffer size
     * @return the pcm size
     */
    @Override
    public int getSampleCount(int packetSize) {
        // One encoded byte per sample, so both sizes are equal.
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
    @Override
    public int decode(short[] sampleBuf, byte[] packet, int packetSize, int offset) {
        int samples = packetSize;
        int si, di;
        for (si = offset, di = 0; di < samples; si++, di++) {
            // The mask turns the signed byte into an index from 0 to 255.
            sampleBuf[di] = decodeTable[packet[si] & 0xFF];
        }
        return samples;
    }
}
