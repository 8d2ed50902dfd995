/*
 * Runs a two-way voice session over RTP with 8 kHz, 16-bit mono audio. init opens the sender and
 * an AudioTrack for playback, then starts a keepalive thread. start launches a recording thread
 * that reads 320-sample microphone frames, doubles their level, encodes them with the session
 * codec and sends them, while also playing queued remote frames. playback() writes remote audio
 * straight to the track when the session is not running, and otherwise queues it in 320-sample
 * frames for the recording thread. The session lock guards the sender and the track, and destroy
 * stops the sender, releases the track and makes both threads end.
 */
package com.huawei.netopen.smarthome.rtspproxy.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Process;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.smarthome.rtspproxy.client.RtpAudioSender;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * RTP语音会话
 */
public class RtpAudioSessionImpl implements RtpAudioSession {
    private static final String TAG = RtpAudioSessionImpl.class.getSimpleName();
    
    /**
     * RTP payload type set at construction; RtpAudioFactory.PCMA selects A-law and anything else
     * selects μ-law.
     */
    private int codecId;
    
    private InetAddress remoteAddress;
    
    private int remotePort;
    
    /**
     * Created by startSender and set to null by destroy.
     */
    private RtpAudioSender audioSender;
    
    private RecordTask recordTask;
    
    private final Object lock = new Object();
    
    /**
     * Tells the recording thread whether to keep working; destroyed below only ever goes from
     * false to true and ends both worker threads.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    
    private AudioTrack audioTrack;

    /**
     * Holds at most 25 remote frames of 320 samples, 0.04 s each at 8000 Hz, so about one second
     * of audio.
     */
    private LinkedBlockingQueue<short[]> audioQueue = new LinkedBlockingQueue<>(25);
    
    /**
     * 构造函数
     * 
     * @param codec codec
     */
    public RtpAudioSessionImpl(int codec) {
        this.codecId = codec;
    }
    
    /**
     * 初始化会话
     * 
     * @param remoteAddress remote address
     * @param remotePort remote port
     */
    @Override
    public void init(InetAddress remoteAddress, int remotePort) {
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;

        // Runs before the track is built, so the keepalive thread started below finds a sender.
        startSender(remoteAddress, remotePort);

        // The track gets twice the platform minimum buffer for 8000 Hz mono 16-bit.
        int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, // 指定在流的类型
                8000,
                AudioFormat.CHANNEL_OUT_MONO, // 设置音频的声道为单声道CHANNEL_OUT_MONO
                AudioFormat.ENCODING_PCM_16BIT, // 设置音频数据块是8位还是16位,这里设置为16位
                bufferSize * 2, AudioTrack.MODE_STREAM);
        audioTrack.play();
        // Runs until destroy and sends keepalive packets whenever the session is not running.
        SendEmptyPackageTask sendEmptyPackageTask = new SendEmptyPackageTask();
        Logger.debug(TAG, "start Empty package");
        ThreadUtils.execute(sendEmptyPackageTask, "SendEmptyPackageTask Thread");
    }

    /**
     * Under the lock, a second call keeps the existing sender even if the address differs.
     */
    private void startSender(InetAddress remoteAddress, int remotePort) {
        synchronized (lock) {
            if (audioSender != null) {
                return;
            }
            audioSender = new RtpAudioSender();
            audioSender.start(remoteAddress.getHostAddress(), remotePort, codecId);
        }
    }
    
    /**
     * 获取codec
     *
     * @return codec
     */
    @Override
    public int getCodecId() {
        return codecId;
    }
    
    /**
     * 获取名字
     *
     * @return 名字
     */
    @Override
    public String getName() {
        if (RtpAudioFactory.PCMA == codecId) {
            return "PCMA";
        } else {
            return "PCMU";
        }
    }
    
    /**
     * 开启会话
     */
    @Override
    public void start() {
        // Repeated calls while running are ignored; the queue is cleared so remote frames queued
        // before start are not played.
        synchronized (lock) {
            if (running.get()) {
                return;
            }
            running.set(true);
            audioQueue.clear();
            recordTask = new RecordTask();
            Logger.debug(TAG, "create RtpSession: to connect to " + remoteAddress + ":" + remotePort + " using codec " + codecId);
            // If init was never called, remoteAddress is null, so running becomes true but no
            // recording thread is started.
            if (null != remoteAddress) {
                ThreadUtils.execute(recordTask, "RecordTask Thread");
            }
        }
    }
    
    /**
     * 停止会话
     */
    @Override
    public void stop() {
        // Only clears the flag; the recording thread exits at its next loop check, and the
        // keepalive thread resumes sending.
        synchronized (lock) {
            running.set(false);
            audioQueue.clear();
        }
    }
    
    /**
     * 释放资源
     */
    @Override
    public void destroy() {
        // destroyed is set first so worker threads and playback stop using the sender and track;
        // the threads end at their next check, not here.
        synchronized (lock) {
            destroyed.set(true);
                
            if (null!= audioSender) {
                audioSender.stop();
                audioSender = null;
            }
            if (null != audioTrack) {
                audioTrack.release();
                audioTrack = null;
            }
        }
    }
    
    /**
     * Drops audio after destroy, and needs init to have set audioTrack. When not running, the
     * samples go straight to the track. When running, only whole 320-sample frames are queued, so
     * a 700-sample buffer yields two frames and loses its last 60 samples. If the queue is full,
     * the oldest frame is removed to make room.
     */
    @Override
    public void playback(short[] audioData) {
        synchronized (lock) {
            if (destroyed.get()) {
                return;
            }
            if (!running.get()) {
                audioTrack.write(audioData, 0, audioData.length);
                return;
            }
            int frameSize = 320;
            for (int i = 0; i < audioData.length / frameSize; i++) {
                short[] recordBuffer = Arrays.copyOfRange(audioData, i * frameSize, i * frameSize + frameSize);
                if (!audioQueue.offer(recordBuffer)) {
                    // The poll and the second offer run inside these log calls, so the logging
                    // lines carry out the eviction.
                    Logger.debug(TAG, "playAudioDataQueue.poll() = " + audioQueue.poll());
                    Logger.debug(TAG, "playAudioDataQueue.offer(recordBuffer) = " + audioQueue.offer(recordBuffer));
                }
            }
        }

    }

    /**
     * 获取采样率
     *
     * @return 采样率
     */
    @Override
    public int getSampleRate() {
        return 8000;
    }

    /**
     * 录音线程
     */
    private final class RecordTask implements Runnable {
        /**
         * This lock belongs to the task and is separate from the session lock.
         */
        private final Object lock = new Object();
        
        private int sampleRate = 8000;
        
        private int frameSize = 320;
        
        RecordTask() {
        }
        
        /**
         * 执行
         */
        @Override
        public final void run() {
            Logger.info(TAG, "RecordTask Thread start " + hashCode());
            synchronized (lock) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
    
                // For both G.711 codecs the sample count equals the frame size, so the PCM buffers
                // hold 320 samples and the encoded frame holds 320 bytes.
                AudioEncoder encoder = RtpAudioFactory.createEncoder(codecId);
                int pcmSize = encoder.getSampleCount(frameSize);
                short[] audioBuffer = new short[pcmSize];
                short[] playbackAudioData = new short[pcmSize];
                byte[] encodedBuffer = new byte[pcmSize];
    
                // The record buffer is 1.5 times the platform minimum.
                int recordBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 3 / 2;
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
                try {
                    audioRecord.startRecording();
                    // This first read happens before the loop, and its samples are not sent.
                    int readSize = audioRecord.read(audioBuffer, 0, pcmSize);
                    // Reuses the sender from init, or creates one if none exists.
                    startSender(remoteAddress, remotePort);
    
                    while (!destroyed.get() && running.get()) {
                        readSize = audioRecord.read(audioBuffer, 0, pcmSize);
                        // Failed reads are skipped and the loop reads again.
                        if (AudioRecord.ERROR_INVALID_OPERATION == readSize || AudioRecord.ERROR_BAD_VALUE == readSize) {
                            continue;
                        }
                        for (int j = 0; j < readSize; j++) {
                            // Doubles each sample; the result is capped at Short.MIN_VALUE and Short.MAX_VALUE.
                            audioBuffer[j] = (short) Math.max(Math.min(audioBuffer[j] * 2, Short.MAX_VALUE), Short.MIN_VALUE);
                        }

                        // Plays at most one remote frame per recorded frame, so the playback pace
                        // follows the microphone reads.
                        short[] curPcmData =  audioQueue.poll();

                        if (null != curPcmData) {
                            Logger.error(TAG, "noiseSuppress.process ");
                            // Writes under the session lock so destroy cannot release the track in
                            // the middle of a write.
                            synchronized (RtpAudioSessionImpl.this.lock) {
                                if (!destroyed.get() && null != audioTrack) {
                                    audioTrack.write(curPcmData, 0, curPcmData.length);
                                }
                            }

                            Logger.error(TAG, "acousticEchoCanceler.echoCancel");
                        }
                        // The fresh microphone frame always reaches playbackAudioData; the encoder
                        // below always reads that array.
                        System.arraycopy(audioBuffer, 0, playbackAudioData, 0, readSize);

                        // The whole 320-byte buffer is sent, but this call refreshes only its
                        // first readSize bytes.
                        encoder.encode(playbackAudioData, readSize, encodedBuffer, 0);

                        try {
                            // A send failure ends the loop and the thread; the error is logged
                            // only while the session is still meant to run.
                            audioSender.send(encodedBuffer);
                        } catch (Exception e) {
                            if (running.get()) {
                                Logger.error(TAG, "send error, stop sending", e);
                            }
                            break;
                        }
                    }
                } catch (IllegalStateException e) {
                    Logger.error(TAG, "", e);
                } finally {
                    // stop and release each have their own try, so a failing stop still lets
                    // release run.
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "", e);
                    }
        
                    try {
                        audioRecord.release();
                    } catch (Exception e) {
                        Logger.error(TAG, "", e);
                    }
                }
            }
            Logger.info(TAG, "RecordTask Thread end " + hashCode());
        }
    }

    /**
     * 发送空包
     */
    private final class SendEmptyPackageTask implements Runnable {
        private final Object lock = new Object();
        private int frameSize = 320;

        SendEmptyPackageTask() {
        }

        @Override
        public final void run() {

            Logger.info(TAG, "SendEmptyPackageTask Thread start " + hashCode());
            // Encodes one frame of 320 zero samples once and reuses it for every keepalive.
            AudioEncoder encoder = RtpAudioFactory.createEncoder(codecId);
            int pcmSize = encoder.getSampleCount(frameSize);
            short[] audioBuffer = new short[pcmSize];
            byte[] encodedBuffer = new byte[pcmSize];
            Arrays.fill(audioBuffer, (short) 0);
            encoder.encode(audioBuffer, pcmSize, encodedBuffer, 0);
            int count = 0;
            // Every 400 ms while not running, sends an empty packet. On every 25th tick, about
            // every 10 seconds, it sends the encoded silent frame instead and resets the counter.
            // Send errors are only logged.
            while (!destroyed.get()) {
                synchronized (lock) {
                    if (!running.get()) {
                        count++;

                        try {
                            if (count >= 25) {
                                audioSender.send(encodedBuffer);
                                count = 0;
                            } else {
                                audioSender.send(new byte[]{});
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "", e);
                        }
                    }
                }
                try {
                    TimeUnit.MILLISECONDS.sleep(8 * 50);
                } catch (InterruptedException e1) {
                    // ignore
                }
            }
            Logger.debug(TAG, "SendEmptyPackageTask Thread end " + hashCode());
        }
    }
}
