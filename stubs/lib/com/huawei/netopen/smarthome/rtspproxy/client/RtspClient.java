// Plain stand-in for the native (JNI) RTSP/P2P client of the camera SDK, which cannot be loaded
// here. It opens no P2P/STUN tunnel and no RTSP proxy: the tunnel reports ready at once, a proxy
// connect hands back a descriptor and runs the connected handler, the audio back channel is a
// loopback UDP sink, and gateway-disk file transfers end with an error.
package com.huawei.netopen.smarthome.rtspproxy.client;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.smarthome.rtspproxy.RstpDescriptorReciever;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class RtspClient {
    private static final String TAG = RtspClient.class.getSimpleName();

    /** Result code of a file transfer the stand-in cannot do. */
    public static final int TRANSFER_NOT_SUPPORTED = -1;

    private static final AtomicInteger TASK_IDS = new AtomicInteger(0);

    private volatile int rtspPort;

    private DatagramSocket backChannel;

    public void startp2p(String server, int port, String account, String authHash, RstpDescriptorReciever reciever) {
        Logger.info(TAG, "startp2p stand-in, no tunnel to " + server + ":" + port);
        reciever.p2pready();
    }

    public void stopp2p() {
        Logger.info(TAG, "stopp2p stand-in");
    }

    /**
     * Hands the descriptor "domain:port" to the receiver and runs onConnected on the calling thread.
     */
    public void connectRtspServerProxy(int type, boolean useNat, String domain, int port,
            RstpDescriptorReciever reciever, Runnable onConnected, String sn) {
        rtspPort = port;
        openBackChannel();
        reciever.setDescriptor(0, (domain + ":" + port).getBytes(StandardCharsets.UTF_8));
        onConnected.run();
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public synchronized String getBackChannelDesc() {
        return "m=audio " + getBackChannelPort() + " RTP/AVP 8\r\na=rtpmap:8 PCMA/8000\r\n";
    }

    public synchronized int getBackChannelPort() {
        return backChannel == null ? 0 : backChannel.getLocalPort();
    }

    public void preStop() {
        Logger.info(TAG, "preStop stand-in");
    }

    public synchronized void disconnect(int reason) {
        if (backChannel != null) {
            backChannel.close();
            backChannel = null;
        }
    }

    public int getFile(String path, String deviceId, String diskName, long offset, FileTransferReciever reciever) {
        int taskId = TASK_IDS.incrementAndGet();
        reciever.onTransferEnd(TRANSFER_NOT_SUPPORTED, "file transfer is not available in the stand-in");
        return taskId;
    }

    public void stopGetFile(int taskId) {
    }

    public int startWriteFile(String path, String deviceId, String diskName, long offset, int blockSize,
            FileWriteReciever reciever) {
        int taskId = TASK_IDS.incrementAndGet();
        reciever.onTransferEnd(TRANSFER_NOT_SUPPORTED, "file transfer is not available in the stand-in");
        return taskId;
    }

    public void doWriteFile(int taskId, String path, String deviceId, String diskName, int blockNo, byte[] data,
            int length) {
    }

    /** Binds a loopback UDP socket that takes the talk-back audio and drops it. */
    private synchronized void openBackChannel() {
        if (backChannel != null) {
            return;
        }
        try {
            final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            backChannel = socket;
            Thread sink = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buf = new byte[2048];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    while (!socket.isClosed()) {
                        try {
                            socket.receive(packet);
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }, "RtspClient back channel");
            sink.setDaemon(true);
            sink.start();
        } catch (IOException e) {
            Logger.error(TAG, "open back channel failed", e);
        }
    }
}
