/*
 * Streams encoded audio to a UDP back channel as RTP. start resolves the host, picks random
 * starting sequence, timestamp and SSRC values and opens the socket. send builds each 12-byte
 * header under the lock and moves both counters forward. stop closes the socket, after which send
 * throws. start and stop are synchronized, and send holds the lock only while building the header.
 */
package com.huawei.netopen.smarthome.rtspproxy.client;

import com.huawei.netopen.common.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.SecureRandom;

/**
 * Sends encoded G.711 frames as RTP packets (RFC 3550, 12-byte header, no CSRC) over UDP to the
 * back channel. One byte of G.711 is one sample at 8000 Hz, so the timestamp advances by the
 * payload length.
 */
public class RtpAudioSender {
    private static final String TAG = RtpAudioSender.class.getSimpleName();

    private static final int HEADER_SIZE = 12;

    private DatagramSocket socket;

    private InetAddress remoteAddress;

    private int remotePort;

    private int payloadType;

    private int sequence;

    private long timestamp;

    private int ssrc;

    /**
     * @param host back channel host
     * @param port back channel port
     * @param payloadType RTP payload type (0 = PCMU, 8 = PCMA)
     */
    public synchronized void start(String host, int port, int payloadType) {
        // Closes any earlier socket first. If the host lookup fails, socket stays null and send
        // throws until start succeeds.
        stop();
        try {
            remoteAddress = InetAddress.getByName(host);
            remotePort = port;
            this.payloadType = payloadType & 0x7F;
            SecureRandom random = new SecureRandom();
            sequence = random.nextInt(0x10000);
            // Masked to an unsigned 32-bit value held in a long, so the byte shifts in send emit
            // it correctly.
            timestamp = random.nextInt() & 0xFFFFFFFFL;
            ssrc = random.nextInt();
            socket = new DatagramSocket();
        } catch (SocketException e) {
            Logger.error(TAG, "open socket failed", e);
        } catch (IOException e) {
            Logger.error(TAG, "resolve host failed", e);
        }
    }

    /**
     * Sends one frame; an empty frame goes out as a header-only keepalive packet.
     *
     * @param payload encoded audio
     * @throws IOException when the sender is stopped or the packet cannot be sent
     */
    public void send(byte[] payload) throws IOException {
        DatagramSocket sendSocket;
        // A null payload throws NullPointerException here; an empty one gives a 12-byte packet.
        byte[] packet = new byte[HEADER_SIZE + payload.length];
        synchronized (this) {
            sendSocket = socket;
            if (sendSocket == null) {
                throw new IOException("sender is not started");
            }
            // 0x80 sets RTP version 2 with no padding, no extension and no CSRC; byte 1 carries a
            // zero marker bit and the 7-bit payload type.
            packet[0] = (byte) 0x80;
            packet[1] = (byte) payloadType;
            packet[2] = (byte) (sequence >> 8);
            packet[3] = (byte) sequence;
            packet[4] = (byte) (timestamp >> 24);
            packet[5] = (byte) (timestamp >> 16);
            packet[6] = (byte) (timestamp >> 8);
            packet[7] = (byte) timestamp;
            packet[8] = (byte) (ssrc >> 24);
            packet[9] = (byte) (ssrc >> 16);
            packet[10] = (byte) (ssrc >> 8);
            packet[11] = (byte) ssrc;
            // Sequence wraps at 16 bits, so 0xFFFF becomes 0. The timestamp moves on by the
            // payload length, so 160 bytes of G.711 move it by 160 (20 ms), and an empty keepalive
            // does not move it.
            sequence = (sequence + 1) & 0xFFFF;
            timestamp = (timestamp + payload.length) & 0xFFFFFFFFL;
        }
        System.arraycopy(payload, 0, packet, HEADER_SIZE, payload.length);
        // Sent outside the lock, with the socket captured above, so a concurrent stop closes that
        // socket and this send then throws.
        sendSocket.send(new DatagramPacket(packet, packet.length, remoteAddress, remotePort));
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
