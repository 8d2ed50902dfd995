// Plain stand-in for the native (JNI) video player of the camera SDK, which cannot be loaded here.
// It speaks RTSP to the URL it is given (OPTIONS, DESCRIBE, SETUP over TCP interleaved, PLAY;
// TEARDOWN on stop) and decodes nothing: each video frame (RTP on channel 0) becomes the plainest
// picture, the frame bitmap filled with the colour of the first three payload bytes. The frame
// size comes from the stream's "a=x-dimensions" line. Recording writes the frame payloads to the file.
package com.huawei.netopen.smarthome.videoview;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.netopen.common.util.Logger;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class VideoDisplay {
    private static final String TAG = VideoDisplay.class.getSimpleName();

    private static final int RTP_HEADER = 12;

    private IVideoJniBridge videoJniBridge;

    private volatile boolean displaying;

    private volatile int audioMuteFlag;

    private Socket socket;

    private DataInputStream in;

    private String url;

    private String session = "";

    private int cseq;

    private OutputStream recordFile;

    public void setVideoJniBridge(IVideoJniBridge bridge) {
        this.videoJniBridge = bridge;
    }

    /**
     * @return 0 when the stream plays, -1 when the RTSP server can't be reached or refuses it
     */
    public int initialWithUrl(String url) {
        Logger.info(TAG, "initialWithUrl stand-in " + url);
        try {
            URI uri = URI.create(url);
            socket = new Socket(uri.getHost(), uri.getPort());
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            this.url = url;
            request("OPTIONS", url, "");
            String sdp = request("DESCRIBE", url, "Accept: application/sdp\r\n");
            for (String line : sdp.split("\r\n")) {
                if (line.startsWith("a=x-dimensions:") && videoJniBridge != null) {
                    String[] size = line.substring("a=x-dimensions:".length()).split(",");
                    videoJniBridge.callSetBitmapSize(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
                }
            }
            request("SETUP", url + "/trackID=0", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n");
            request("PLAY", url, "Range: npt=0.000-\r\n");
            displaying = true;
            return 0;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "initialWithUrl failed: " + e.getMessage());
            close();
            return -1;
        }
    }

    /**
     * Blocks until stopDisplay or the end of the stream, drawing each frame into bitmap and then
     * running frameCallback.
     */
    public void play(Bitmap bitmap, Runnable frameCallback) {
        try {
            while (displaying) {
                if (in.readUnsignedByte() != '$') {
                    continue;
                }
                int channel = in.readUnsignedByte();
                byte[] packet = new byte[in.readUnsignedShort()];
                in.readFully(packet);
                if (channel != 0 || packet.length < RTP_HEADER + 3) {
                    continue;
                }
                bitmap.eraseColor(Color.rgb(packet[RTP_HEADER] & 0xFF, packet[RTP_HEADER + 1] & 0xFF,
                        packet[RTP_HEADER + 2] & 0xFF));
                synchronized (this) {
                    if (recordFile != null) {
                        recordFile.write(packet, RTP_HEADER, packet.length - RTP_HEADER);
                    }
                }
                frameCallback.run();
            }
        } catch (IOException e) {
            Logger.info(TAG, "stream ended: " + e.getMessage());
        }
    }

    public synchronized void record(String fileName) {
        try {
            recordFile = new FileOutputStream(fileName);
        } catch (IOException e) {
            Logger.error(TAG, "record failed: " + e.getMessage());
        }
    }

    /**
     * Ends a recording.
     */
    public synchronized void stop() {
        try {
            if (recordFile != null) {
                recordFile.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "record close failed: " + e.getMessage());
        }
        recordFile = null;
    }

    public void stopDisplay() {
        displaying = false;
        stop();
        try {
            if (socket != null && !socket.isClosed()) {
                send("TEARDOWN", url, "");
            }
        } catch (IOException e) {
            Logger.info(TAG, "teardown failed: " + e.getMessage());
        }
        close();
    }

    /**
     * @param flag 0 = muted, 1 = sound on
     */
    public void setAudioMuteFlag(int flag) {
        audioMuteFlag = flag;
    }

    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Logger.info(TAG, "close failed: " + e.getMessage());
        }
    }

    private synchronized void send(String method, String target, String headers) throws IOException {
        cseq++;
        socket.getOutputStream().write((method + " " + target + " RTSP/1.0\r\nCSeq: " + cseq + "\r\n" + headers
                + (session.isEmpty() ? "" : "Session: " + session + "\r\n") + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a request and returns the body of its 200 answer. */
    private String request(String method, String target, String headers) throws IOException {
        send(method, target, headers);
        String status = readLine();
        int length = 0;
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            int colon = line.indexOf(':');
            String name = line.substring(0, colon).trim();
            if ("Content-Length".equalsIgnoreCase(name)) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            } else if ("Session".equalsIgnoreCase(name)) {
                session = line.substring(colon + 1).split(";")[0].trim();
            }
        }
        byte[] body = new byte[length];
        in.readFully(body);
        if (!status.startsWith("RTSP/1.0 200")) {
            throw new IOException(method + " refused: " + status);
        }
        return new String(body, StandardCharsets.UTF_8);
    }

    private String readLine() throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }
}
