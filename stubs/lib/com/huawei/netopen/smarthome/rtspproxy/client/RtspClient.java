// Plain stand-in for the native (JNI) RTSP/P2P client of the camera SDK, which cannot be loaded
// here. The tunnel is a loopback TCP end: startp2p listens on it and hands its address
// "127.0.0.1:port" to the receiver as the descriptor (the app passes it to the gateway through the
// cloud); the camera connects to it, reads "AUTH <account> <authHash>" and answers
// "RTSP <host:port>" and its back channel SDP lines, ended by an empty line; then p2pready. Like the
// native library, the tunnel is one per process: every client reads it. The RTSP proxy hands the
// camera's own loopback port (both ends on one host, nothing to relay); the player speaks RTSP to
// it. Gateway-disk file transfers end with an error.
package com.huawei.netopen.smarthome.rtspproxy.client;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.smarthome.rtspproxy.RstpDescriptorReciever;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class RtspClient {
    private static final String TAG = RtspClient.class.getSimpleName();

    /** Result code of a file transfer the stand-in cannot do. */
    public static final int TRANSFER_NOT_SUPPORTED = -1;

    /** Error code of a proxy connect without a tunnel. */
    private static final int NO_TUNNEL = -107;

    private static final int TUNNEL_WAIT_MS = 20000;

    private static final AtomicInteger TASK_IDS = new AtomicInteger(0);

    private static ServerSocket tunnelEnd;

    private static Socket tunnel;

    /** "host:port" of the camera's RTSP server, told through the tunnel; null without a tunnel. */
    private static volatile String rtspServer;

    private static volatile String backChannelDesc = "";

    private static volatile int backChannelPort;

    private volatile int rtspPort;

    public void startp2p(String server, int port, final String account, final String authHash,
            final RstpDescriptorReciever reciever) {
        Logger.info(TAG, "startp2p stand-in, tunnel end on loopback instead of " + server + ":" + port);
        final ServerSocket end;
        try {
            synchronized (RtspClient.class) {
                closeTunnel();
                end = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                end.setSoTimeout(TUNNEL_WAIT_MS);
                tunnelEnd = end;
            }
        } catch (IOException e) {
            Logger.error(TAG, "tunnel end failed", e);
            reciever.setErrCode(NO_TUNNEL);
            return;
        }
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket peer = end.accept();
                    peer.setSoTimeout(TUNNEL_WAIT_MS);
                    peer.getOutputStream().write(("AUTH " + account + " " + authHash + "\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                    String server = in.readLine();
                    StringBuilder sdp = new StringBuilder();
                    int audioPort = 0;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        sdp.append(line).append("\r\n");
                        if (line.startsWith("m=audio ")) {
                            audioPort = Integer.parseInt(line.split(" ")[1]);
                        }
                    }
                    if (server == null || !server.startsWith("RTSP ")) {
                        peer.close();
                        return;
                    }
                    synchronized (RtspClient.class) {
                        tunnel = peer;
                        rtspServer = server.substring("RTSP ".length());
                        backChannelDesc = sdp.toString();
                        backChannelPort = audioPort;
                    }
                    reciever.p2pready();
                } catch (IOException | RuntimeException e) {
                    Logger.info(TAG, "no tunnel: " + e.getMessage());
                }
            }
        }, "RtspClient tunnel");
        accept.setDaemon(true);
        accept.start();
        reciever.setDescriptor(0, ("127.0.0.1:" + end.getLocalPort()).getBytes(StandardCharsets.UTF_8));
    }

    public void stopp2p() {
        synchronized (RtspClient.class) {
            closeTunnel();
        }
    }

    private static void closeTunnel() {
        try {
            if (tunnelEnd != null) {
                tunnelEnd.close();
            }
            if (tunnel != null) {
                tunnel.close();
            }
        } catch (IOException e) {
            Logger.info(TAG, "close tunnel: " + e.getMessage());
        }
        tunnelEnd = null;
        tunnel = null;
        rtspServer = null;
        backChannelDesc = "";
        backChannelPort = 0;
    }

    /**
     * Hands the camera's RTSP address to the receiver and runs onConnected on the calling thread;
     * without a tunnel the receiver gets -107.
     */
    public void connectRtspServerProxy(int type, boolean useNat, String domain, int port,
            RstpDescriptorReciever reciever, Runnable onConnected, String sn) {
        String server = rtspServer;
        if (server == null) {
            reciever.setErrCode(NO_TUNNEL);
            return;
        }
        rtspPort = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        reciever.setDescriptor(0, server.getBytes(StandardCharsets.UTF_8));
        onConnected.run();
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public String getBackChannelDesc() {
        return backChannelDesc;
    }

    public int getBackChannelPort() {
        return backChannelPort;
    }

    public void preStop() {
        Logger.info(TAG, "preStop stand-in");
    }

    public void disconnect(int reason) {
        Logger.info(TAG, "disconnect stand-in " + reason);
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
}
