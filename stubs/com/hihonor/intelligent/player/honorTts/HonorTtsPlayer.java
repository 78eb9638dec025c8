/*
 * Stand-in for the intelligent voice kit's HonorTtsPlayer (outside code, not in the tree): plays the 16-bit mono PCM
 * that a speech synthesis streams in, through an Android AudioTrack. play() opens the track with the bundle's
 * "stream_type" and "sample_rate" and starts a writer thread; write() queues audio; writing ENG_FLAG marks the end of
 * the stream, after which the player drains, stops and calls CallBack.onEnd(). release() stops at once (no onEnd).
 */
package com.hihonor.intelligent.player.honorTts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class HonorTtsPlayer {
    /**
     * The end-of-stream marker; recognised by identity, so pass this very array.
     */
    public static final byte[] ENG_FLAG = new byte[0];

    private static final int DEFAULT_SAMPLE_RATE = 24000;

    private final CallBack callBack;

    private final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    private volatile boolean isSpeaking;

    private volatile boolean isReleased;

    private AudioTrack audioTrack;

    private Thread writer;

    public HonorTtsPlayer(CallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void play(Bundle params) {
        if (isReleased || writer != null) {
            return;
        }
        int streamType = params == null ? AudioManager.STREAM_MUSIC
            : params.getInt("stream_type", AudioManager.STREAM_MUSIC);
        int sampleRate = params == null ? DEFAULT_SAMPLE_RATE : params.getInt("sample_rate", DEFAULT_SAMPLE_RATE);
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2), AudioTrack.MODE_STREAM);
        isSpeaking = true;
        audioTrack.play();
        writer = new Thread(this::drain, "HonorTtsPlayer");
        writer.start();
    }

    public void write(byte[] audio) {
        if (audio != null && !isReleased) {
            queue.offer(audio);
        }
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public synchronized void release() {
        isReleased = true;
        isSpeaking = false;
        queue.clear();
        if (writer != null) {
            writer.interrupt();
            writer = null;
        }
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    private void drain() {
        AudioTrack track = audioTrack;
        try {
            while (!isReleased) {
                byte[] audio = queue.take();
                if (audio == ENG_FLAG) {
                    break;
                }
                track.write(audio, 0, audio.length);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (IllegalStateException e) {
            isSpeaking = false;
            return;
        }
        if (isReleased) {
            return;
        }
        track.stop();
        isSpeaking = false;
        if (callBack != null) {
            callBack.onEnd();
        }
    }

    /**
     * Told when the queued audio has been played to its end.
     */
    public interface CallBack {
        void onEnd();
    }
}
