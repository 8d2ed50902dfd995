package com.huawei.netopen.mobile.sdk.impl.service.storage;

import com.huawei.netopen.common.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The type Byte array pool.
 *
 */
public class ByteArrayPool {

    private static final String className = ByteArrayPool.class.getName();

    /**
     * Bounded to 1000 blocks, so addBlock blocks the producer while the queue is full.
     */
    private LinkedBlockingQueue<byte[]> blockQueue = new LinkedBlockingQueue<byte[]>(1000);

    private boolean endReached = false;

    /**
     * Add block int.
     *
     * @param block the block
     * @return the int
     */
    public int addBlock(byte[] block) {
        try {
            // Always returns 0. After an interrupt the block is not queued; the interrupt is only
            // logged.
            blockQueue.put(block);
        } catch (InterruptedException e) {
            Logger.error(className, "InterruptedException.");
        }
        return 0;
    }

    /**
     * Gets block.
     *
     * @param dest       the dest
     * @param start      the start
     * @param nameLength the name length
     * @return the block
     */
    public int getBlock(byte[] dest, int start, int nameLength) {
        // End is reported only once the queue is drained, so blocks queued before the end are
        // still read.
        if (blockQueue.isEmpty() && endReached) {
            return -1;
        }
        byte[] block;
        try {
            // Waits up to 180 s for a block; a timeout marks the stream as ended.
            block = blockQueue.poll(180, TimeUnit.SECONDS);
            if (block == null) {
                Logger.error(className, "poll timeout after 180 seconds......");
                endReached = true;
                return -1;
            }
            int result = block.length;
            // A single 0xFF byte is a stop marker and is not copied into dest.
            boolean isEndFlag = (block[0] == (byte) 0xFF);
            if ((1 == result && isEndFlag)) {
                Logger.info(className, "read file stopped......");
                return -1;
            }
            // dest must have room for block.length bytes from start; nameLength is not used.
            System.arraycopy(block, 0, dest, start, block.length);
            // A block shorter than 1024 bytes is taken as the last one. For example, a 300-byte
            // block returns 300 and marks the end.
            if (result > 0 && result < 1024) {
                Logger.info(className, "get last package......");
                endReached = true;
            }
            return result;
        } catch (InterruptedException e) {
            Logger.error(className, "InterruptedException.");
        }
        return 0;
    }

    /**
     * Clear buffer.
     */
    public void clearBuffer() {
        Logger.error(className, "clearBuffer");
    }

    /**
     * Is end boolean.
     *
     * @return the boolean
     */
    public boolean isEnd() {
        return endReached;
    }

    /**
     * Sets end.
     *
     * @param end the end
     */
    public void setEnd(boolean end) {
        this.endReached = end;
    }
}
