// Stand-in for the cameras behind the gateway, which can't be had: on 127.0.0.1 it serves RTSP
// (OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN; while playing, one frame every 40 ms as RTP
// interleaved on the RTSP connection, its payload starting with the camera's colour RGB) and takes
// the two-way talk audio (RTP, G.711) on a UDP port. The cloud stand-in hands it what the app asks
// of a camera through the gateway:
// - tunserver/query: the tunnel account of the gateway (account, password, realm);
// - RtspProxy.connectRtspServer (plugin com.huawei.smarthome.kernel.p2p): the app's tunnel
//   descriptor "host:port". The camera connects to it, reads "AUTH <account> <SHA-256 of
//   account+password+realm>" and answers "RTSP 127.0.0.1:<rtsp port>", then its back channel
//   (SDP lines "m=audio <udp port> RTP/AVP 8", ...) and an empty line;
// - webcamDeviceService.handlePTZrequest: moves its pan/tilt ({TYPE:PTZ, ACTION:PAN|PILOT|STOP, X, Y}).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public final class CameraServer {
    /** The colour every frame carries (its first three payload bytes). */
    public static final int COLOR = 0x1E88E5;
    static final String REALM = "standin";

    /** RTSP requests seen ("PLAY rtsp://127.0.0.1:port/camera/0/CAM00001"). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** PTZ commands applied ("PAN 0.1 0", "PILOT", "STOP"). */
    public final List<String> ptz = Collections.synchronizedList(new ArrayList<String>());
    public volatile double pan;
    public volatile double tilt;
    public volatile boolean piloting;
    /** Talk-back RTP packets that carried sound (not silence or empty keepalives). */
    public volatile int voicePackets;
    /** False: the camera can't be reached, tunnel connects are refused. */
    public volatile boolean reachable = true;

    private final State state;
    private final String password = Long.toHexString(new SecureRandom().nextLong());
    private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket rtsp;
    private DatagramSocket audio;

    private CameraServer(State state) {
        this.state = state;
    }

    static CameraServer start(State state) throws IOException {
        final CameraServer c = new CameraServer(state);
        c.rtsp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        c.audio = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        daemon("camera rtsp", () -> {
            while (!c.rtsp.isClosed()) {
                try {
                    Socket s = c.rtsp.accept();
                    c.sockets.add(s);
                    daemon("camera rtsp session", () -> c.session(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon("camera talk-back", c::receiveAudio);
        return c;
    }

    void stop() {
        try {
            rtsp.close();
        } catch (IOException e) {
            // closing anyway
        }
        audio.close();
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
        }
    }

    /** tunserver/query: the tunnel account of the gateway. */
    void tunServer(State.Gateway g, JsonObject r) {
        r.addProperty("account", "p2p" + g.mac);
        r.addProperty("password", password);
        r.addProperty("realm", REALM);
    }

    /** A gateway channel command for the cameras; false when it is not one. */
    boolean channel(State.Gateway g, JsonObject p, JsonObject r) {
        JsonElement decoded;
        try {
            decoded = Http.parse(new String(Base64.getDecoder().decode(Http.str(p, "Parameter")),
                    StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            decoded = null;
        }
        JsonObject params = decoded != null && decoded.isJsonObject() ? decoded.getAsJsonObject() : new JsonObject();
        if ("com.huawei.smarthome.kernel.p2p".equals(Http.str(p, "PluginName"))) {
            JsonObject status = new JsonObject();
            String failure = !g.online ? "gateway offline" : connectTunnel(g, Http.str(params, "clientDescriptor"));
            status.addProperty("Status", failure == null ? "0" : "1");
            status.addProperty("FailReason", failure == null ? "" : failure);
            r.addProperty("return_Parameter", Base64.getEncoder().encodeToString(
                    status.toString().getBytes(StandardCharsets.UTF_8)));
            return true;
        }
        if (!"webcamDeviceService".equals(Http.str(p, "ServiceName"))) {
            return false;
        }
        JsonObject result = new JsonObject();
        r.add("result", result);
        JsonObject camera = camera(g, Http.str(params, "deviceSn"));
        if (!g.online || camera == null || !Http.bool(camera, "online")) {
            result.addProperty("status", CloudApi.OFFLINE);
            result.addProperty("failReason", "camera offline");
            return true;
        }
        String action = Http.str(params, "ACTION");
        if ("PAN".equals(action)) {
            tilt += Double.parseDouble(Http.str(params, "X"));
            pan += Double.parseDouble(Http.str(params, "Y"));
            ptz.add(action + " " + Http.str(params, "X") + " " + Http.str(params, "Y"));
        } else {
            piloting = "PILOT".equals(action);
            ptz.add(action);
        }
        result.addProperty("status", "0");
        return true;
    }

    private static JsonObject camera(State.Gateway g, String sn) {
        for (JsonObject d : g.devices) {
            if (sn.equals(Http.str(d, "sn")) && "Camera".equals(Http.str(d, "title"))) {
                return d;
            }
        }
        return null;
    }

    /** Connects to the app's tunnel end, checks its credentials and tells it where to find the camera. */
    private String connectTunnel(State.Gateway g, String descriptor) {
        int colon = descriptor.lastIndexOf(':');
        if (!reachable || colon < 0) {
            return "camera not reachable";
        }
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(descriptor.substring(0, colon),
                    Integer.parseInt(descriptor.substring(colon + 1))), 2000);
            s.setSoTimeout(5000);
            sockets.add(s);
            String auth = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))
                    .readLine();
            String account = "p2p" + g.mac;
            if (!("AUTH " + account + " " + sha256(account + password + REALM)).equals(auth)) {
                s.close();
                return "tunnel authentication failed";
            }
            s.getOutputStream().write(("RTSP 127.0.0.1:" + rtsp.getLocalPort() + "\r\nm=audio "
                    + audio.getLocalPort() + " RTP/AVP 8\r\na=rtpmap:8 PCMA/8000\r\na=sendonly\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            return null;
        } catch (IOException | NumberFormatException e) {
            return "tunnel connect failed: " + e.getMessage();
        }
    }

    private void session(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Thread[] sender = new Thread[1];
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] request = line.split(" ");
                String cseq = "0";
                int length = 0;
                while (!(line = readLine(in)).isEmpty()) {
                    int colon = line.indexOf(':');
                    String name = line.substring(0, colon).trim();
                    if ("CSeq".equalsIgnoreCase(name)) {
                        cseq = line.substring(colon + 1).trim();
                    } else if ("Content-Length".equalsIgnoreCase(name)) {
                        length = Integer.parseInt(line.substring(colon + 1).trim());
                    }
                }
                in.skip(length);
                requests.add(request[0] + " " + request[1]);
                String headers = "";
                String body = "";
                int status = 200;
                String stream = request[1].replaceFirst("^rtsp://[^/]*", "").replaceFirst("/trackID=\\d+$", "");
                String[] parts = stream.split("/");
                JsonObject camera = null;
                synchronized (state) {
                    if (parts.length == 4 && "camera".equals(parts[1])) {
                        for (State.Gateway g : state.gateways.values()) {
                            camera = camera == null ? camera(g, parts[3]) : camera;
                        }
                    }
                }
                if (camera == null && !"OPTIONS".equals(request[0])) {
                    status = 404;
                } else if ("OPTIONS".equals(request[0])) {
                    headers = "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n";
                } else if ("DESCRIBE".equals(request[0])) {
                    // Stream 0 is the main (HD) stream, 1 the sub (SD) stream.
                    String size = "1".equals(parts[2]) ? "320,240" : "640,480";
                    body = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + parts[3] + "\r\nt=0 0\r\n"
                            + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=x-dimensions:" + size
                            + "\r\na=control:trackID=0\r\n"
                            + "m=audio 0 RTP/AVP 8\r\na=rtpmap:8 PCMA/8000\r\na=sendonly\r\na=control:trackID=1\r\n";
                    headers = "Content-Type: application/sdp\r\nContent-Base: " + request[1] + "/\r\n";
                } else if ("SETUP".equals(request[0])) {
                    // Every SETUP is answered with interleaved channels 0-1, whichever track it
                    // names, and only the video frames are ever sent, on channel 0. A camera
                    // following RTSP gives each track set up its own channels, so the audio track
                    // listed by DESCRIBE gets no packets here.
                    headers = "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\nSession: " + s.getPort() + "\r\n";
                } else if ("PLAY".equals(request[0])) {
                    headers = "Session: " + s.getPort() + "\r\n";
                    if (sender[0] == null) {
                        sender[0] = daemon("camera frames", () -> sendFrames(s, out));
                    }
                } else if ("TEARDOWN".equals(request[0])) {
                    headers = "Session: " + s.getPort() + "\r\n";
                } else {
                    status = 405;
                }
                byte[] content = body.getBytes(StandardCharsets.UTF_8);
                synchronized (out) {
                    // A refusal carries the reason phrase "Error" for both 404 and 405, where RTSP
                    // names them "Not Found" and "Method Not Allowed"; clients act on the number,
                    // so only logs would differ.
                    out.write(("RTSP/1.0 " + status + (status == 200 ? " OK" : " Error") + "\r\nCSeq: " + cseq
                            + "\r\n" + headers + "Content-Length: " + content.length + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.write(content);
                    out.flush();
                }
                if ("TEARDOWN".equals(request[0])) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            StandIn.log("camera: session ended " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    /** One frame every 40 ms: RTP (payload type 96) whose payload is the colour and the frame number. */
    private static void sendFrames(Socket s, OutputStream out) {
        int seq = 0;
        while (!s.isClosed()) {
            byte[] frame = new byte[4 + 12 + 7];
            frame[0] = '$';
            frame[2] = 0;
            frame[3] = (byte) (frame.length - 4);
            frame[4] = (byte) 0x80;
            // Bytes 8 to 15 (RTP timestamp and SSRC) stay zero on every frame. A real sender on
            // the advertised H264/90000 clock advances the timestamp with each frame: 3600 ticks
            // for one frame every 40 ms.
            frame[5] = (byte) (0x80 | 96);
            frame[6] = (byte) (seq >> 8);
            frame[7] = (byte) seq;
            // The payload is the three colour bytes plus a 4-byte frame number, not an H.264 NAL
            // unit as the DESCRIBE's rtpmap promises, so a real H.264 decoder can't decode these
            // frames.
            frame[16] = (byte) (COLOR >> 16);
            frame[17] = (byte) (COLOR >> 8);
            frame[18] = (byte) COLOR;
            frame[19] = (byte) (seq >> 24);
            frame[20] = (byte) (seq >> 16);
            frame[21] = (byte) (seq >> 8);
            frame[22] = (byte) seq;
            seq++;
            try {
                synchronized (out) {
                    out.write(frame);
                    out.flush();
                }
                Thread.sleep(40);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private void receiveAudio() {
        byte[] buf = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        while (!audio.isClosed()) {
            try {
                audio.receive(packet);
            } catch (IOException e) {
                return;
            }
            boolean sound = false;
            for (int i = 13; i < packet.getLength(); i++) {
                sound |= buf[i] != buf[12];
            }
            if (sound) {
                voicePackets++;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
