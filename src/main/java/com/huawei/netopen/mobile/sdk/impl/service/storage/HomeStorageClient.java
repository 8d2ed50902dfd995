package com.huawei.netopen.mobile.sdk.impl.service.storage;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.storage.listener.UploadListener;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDeviceDiskDefine;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;
import com.huawei.netopen.smarthome.rtspproxy.client.FileTransferReciever;
import com.huawei.netopen.smarthome.rtspproxy.client.FileWriteReciever;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The type Home storage client.
 *
 */
public class HomeStorageClient {

    /**
     * The constant BLOCK_SIZE.
     */
    public static final int BLOCK_SIZE = 1024;

    private static final String className = HomeStorageClient.class.getName();

    /**
     * Maps block number to byte count for blocks sent but not yet acknowledged. It is shared with
     * the receiver, which removes entries and adds their sizes to progress. Its size caps
     * in-flight blocks at 300.
     */
    private volatile Map<Integer, Integer> blockSizes = new ConcurrentHashMap<Integer, Integer>();

    private RtspClient rtspClient;

    private StorageDeviceDiskDefine storageDevice;

    /**
     * Set by the receiver when the transfer ends, or by a send error; it ends the send loop.
     */
    private volatile boolean transferDone = false;

    private volatile boolean uploadStopped = false;

    private volatile int taskId = 0;

    /**
     * Offset passed to startWriteFile for uploads; downloadFile takes its own offset argument.
     */
    private volatile long startOffset = 0L;

    /**
     * Instantiates a new Home storage client.
     *
     * @param device the device
     */
    public HomeStorageClient(StorageDeviceDiskDefine device) {
        this.storageDevice = device;
        rtspClient = new RtspClient();
    }

    /**
     * Instantiates a new Home storage client.
     *
     * @param device      the device
     * @param startOffset the start offset
     */
    public HomeStorageClient(StorageDeviceDiskDefine device, long startOffset) {
        this.storageDevice = device;
        this.startOffset = startOffset;
        rtspClient = new RtspClient();
    }

    /**
     * Download file int.
     *
     * @param path                 the path
     * @param startOffset          the start offset
     * @param fileTransferReciever the file transfer receiver
     * @return the int
     */
    public int downloadFile(String path, long startOffset, FileTransferReciever fileTransferReciever) {
        // Waits without a time limit until the P2P status is true, checking every 100
        // microseconds.
        while (!P2PManager.getInstance().getP2pStatus()) {
            try {
                TimeUnit.MICROSECONDS.sleep(100);
                Logger.error(className, "getP2pStatus  connect");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.error(className, "getP2pStatus  InterruptedException");

            }
        }
        Logger.info(className, "start download");
        return rtspClient.getFile(path, storageDevice.getStorageDeviceId(), storageDevice.getStorageDeviceDiskName(), startOffset, fileTransferReciever);
    }

    /**
     * Stop download.
     *
     * @param taskId the task id
     */
    public void stopDownload(int taskId) {
        rtspClient.stopGetFile(taskId);
    }

    public void stopUpload() {
        this.uploadStopped = true;
    }

    /**
     * Upload file.
     *
     * @param path        the path
     * @param inputStream the input stream
     * @param listener    the listener
     */
    public void uploadFile(final String path, InputStream inputStream, UploadListener listener) {
        boolean hasMore = true;
        byte[] buf;
        UploadTransferReceiver receiver = new UploadTransferReceiver(blockSizes, listener);
        while (!P2PManager.getInstance().getP2pStatus()) {
            try {
                TimeUnit.MICROSECONDS.sleep(100);
                Logger.error(className, "getP2pStatus  wait");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.error(className, "getP2pStatus  InterruptedException");
            }
        }
        transferDone = false;
        int blockNo = 0;
        // The returned task id tags every block write, including the final empty write after a
        // stop.
        taskId = rtspClient.startWriteFile(path, storageDevice.getStorageDeviceId(), storageDevice.getStorageDeviceDiskName(), startOffset, BLOCK_SIZE, receiver);

        int tmptaskId = taskId;
        Logger.info(className, "begin to write file taskId:" + tmptaskId);
        // Check order: transferDone first, then the in-flight cap, then end of input. After the
        // last block the loop keeps waiting until onTransferEnd sets transferDone or stopUpload is
        // called.
        while (!uploadStopped) {
            if (transferDone) {
                break;
            }

            // too many blocks still unacknowledged: wait before sending more
            if (blockSizes.size() >= 300) {
                waitBeforeRetry();
                continue;
            }

            if (!hasMore) {
                waitBeforeRetry();
                continue;
            }

            try {
                buf = new byte[BLOCK_SIZE];
                // A short block counts as end of input: the stream is closed and no further reads
                // happen. That last short block is still sent. Short reads are topped up first.
                int countIn = inputStream.read(buf, 0, BLOCK_SIZE);
                while (countIn > 0 && countIn < BLOCK_SIZE) {
                    int more = inputStream.read(buf, countIn, BLOCK_SIZE - countIn);
                    if (more == -1) {
                        break;
                    }
                    countIn += more;
                }

                if (countIn < BLOCK_SIZE) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            Logger.error(className, "closeStream Exception", e);
                        }
                    }
                    hasMore = false;
                }

                // End of stream sends an empty block with count 0. For example, a 2048-byte file
                // gives two full blocks, then one empty block.
                if (countIn == -1) {
                    buf = new byte[0];
                    countIn = 0;
                }

                // Block numbers run from 1 to 65535. After 65535 the next number is 2, because the
                // value resets to 1 and is then incremented.
                if (blockNo == 65535) {
                    blockNo = 1;
                }
                blockNo += 1;
                rtspClient.doWriteFile(tmptaskId, path, storageDevice.getStorageDeviceId(), storageDevice.getStorageDeviceDiskName(), blockNo, buf, countIn);
                // Recorded so that the block's acknowledgement can add countIn to the progress
                // total.
                blockSizes.put(blockNo, countIn);
                try {
                    // A 3 ms pause between blocks paces the sends.
                    TimeUnit.MILLISECONDS.sleep(3);
                } catch (InterruptedException e) {
                    Logger.error(className, "doWrite InterruptedException");
                }
            } catch (Exception e) {
                // A failed read or send ends the upload, and the listener is told.
                Logger.error(className, "IOException", e);
                transferDone = true;
                listener.exception(new ActionException("-3", e.getMessage()));
            }
        }
        // After a stop, one empty block numbered after the last one is written to the same task.
        if (uploadStopped) {
            byte[] body = new byte[0];
            rtspClient
                    .doWriteFile(tmptaskId, path, storageDevice.getStorageDeviceId(), storageDevice.getStorageDeviceDiskName(), blockNo + 1, body, 0);
        }
    }

    private static void waitBeforeRetry() {
        try {
            TimeUnit.MILLISECONDS.sleep(60);
        } catch (InterruptedException e) {
            Logger.error(className, "doWrite InterruptedException");
        }
    }

    /**
     * Receives the device's per-block acknowledgements and the end-of-transfer result for one
     * upload.
     */
    private final class UploadTransferReceiver implements FileWriteReciever {

        private Map<Integer, Integer> blockSizes;

        private UploadListener listener;

        private long bytesTransferred = 0;

        public UploadTransferReceiver(Map<Integer, Integer> blockSizes, UploadListener listener) {
            this.blockSizes = blockSizes;
            this.listener = listener;
        }

        /**
         * ontransferEnd method
         * @param resultCode resultCode
         * @param message message
         */
        @Override
        public final void onTransferEnd(int resultCode, String message) {
            Logger.info(className, "uploadPack onTransferEnd result = " + resultCode + ", resultMessage = " + message);
            transferDone = true;
            // Success is reported only if the upload was not stopped. Failures are always
            // reported, with the result code as the error code.
            if (resultCode == 0) {
                if (!uploadStopped) {
                    Logger.info(className, "uploadpicture result finish");
                    listener.handle(true);
                }
            } else {
                listener.exception(new ActionException(String.valueOf(resultCode), message));
                Logger.info(className, "uploadpicture progress  exception: " + message);
            }
        }

        /**
         * onTransferBlockFinish method
         *
         * @param blockNo blockNO
         */
        @Override
        public final void onTransferBlockFinish(int blockNo) {
            // Unknown or repeated block numbers are ignored, so each acknowledged block adds its
            // size once.
            if (blockSizes.get(blockNo) != null) {
                int blockSize = blockSizes.get(blockNo);
                blockSizes.remove(blockNo);
                bytesTransferred += blockSize;
                listener.onProgressChange(bytesTransferred);
            }
        }
    }
}
