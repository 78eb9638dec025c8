/*
 * Runs every playback command on one background HandlerThread, created lazily, which forwards the
 * commands to a single static AudioTrackPlayer. Public calls post messages to workHandler, and
 * handleMessage runs them in arrival order on that thread. add turns each synthesis result into
 * either an audio-buffer message or, when the code is "1", an end-of-stream message. isSpeaking
 * reads the player's flag directly on the caller's thread.
 */
package com.hihonor.intelligent.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;

public class AudioPlayerSingleton extends HandlerThread implements Handler.Callback {
    private static final String TAG = "AudioPlayerSingleton";

    private static final int MSG_PALY = 1;

    private static final int MSG_BUFF = 2;

    private static final int MSG_RELEASE = 3;

    private static final int MSG_CANCEL = 4;

    private static final int MSG_END = 5;

    private static volatile AudioPlayerSingleton instance = null;

    private static volatile AudioTrackPlayer audioPlayer = new AudioTrackPlayer();

    private AudioPlayerSingleton(String name) {
        super(name);
    }

    /**
     * Double-checked locking, with the static audioPlayer as the lock object. The thread is
     * started and workHandler is bound to its looper before the volatile write publishes instance,
     * so any thread that sees instance also sees the handler. getLooper waits until the started
     * thread has its looper.
     */
    public static AudioPlayerSingleton getInstance() {
        if (instance == null) {
            synchronized (audioPlayer) {
                if (instance == null) {
                    AudioPlayerSingleton player = new AudioPlayerSingleton(TAG);
                    player.start();
                    player.workHandler = new Handler(player.getLooper(), player);
                    instance = player;
                }
            }
        }

        return instance;
    }

    private void setPlayerCallback(AudioTrackPlayer.Callback callback) {
        if (audioPlayer != null) {
            audioPlayer.setCallback(callback);
        }
    }

    /**
     * Assigned only inside getInstance. Each public command posts through it, so the player is
     * driven from this one thread.
     */
    private Handler workHandler;

    /**
     * add stream
     *
     * @param result result
     */
    public void add(SpeechSynthesizerResult result) {
        if (result == null) {
            return;
        }

        // A result whose code is "1" carries no audio and marks the end of the stream. Every other
        // result's audio bytes travel in msg.obj. A null or empty array is later ignored by
        // AudioTrackPlayer.add.
        if ("1".equals(result.getCode())) {
            LogUtil.info(TAG, "send MSG_END");
            workHandler.obtainMessage(MSG_END, null).sendToTarget();
        } else {
            LogUtil.info(TAG, "add buffer");
            workHandler.obtainMessage(MSG_BUFF, result.getAudio()).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.info(TAG, "receive msg: " + msg.what);
        switch (msg.what) {
            case MSG_PALY:
                // The callback is installed before play, so the onEnd fired by the player's
                // release reaches the caller of this play.
                this.setPlayerCallback((AudioTrackPlayer.Callback) msg.obj);
                audioPlayer.play(msg.getData());
                break;
            case MSG_BUFF:
                audioPlayer.add((byte[]) msg.obj);
                break;
            case MSG_RELEASE:
                audioPlayer.release();
                break;
            case MSG_END:
                audioPlayer.setAudioStreamEnd(true);
                break;
            default:
                LogUtil.info(TAG, "illegal message");
                break;
        }
        return false;
    }

    /**
     * isSpeaking
     *
     * @return speaking
     */
    public boolean isSpeaking() {
        LogUtil.info(TAG, "isSpeaking");
        if (audioPlayer != null) {
            // Reads the player's flag immediately, so messages still queued on the worker thread
            // are not reflected.
            return audioPlayer.isSpeaking();
        }

        return false;
    }

    /**
     * play
     *
     * @param data play data
     * @param callback callback
     */
    public void play(Bundle data, AudioTrackPlayer.Callback callback) {
        // The bundle travels as message data and the callback as msg.obj, which is where the
        // MSG_PALY case reads them.
        Message msg = workHandler.obtainMessage(MSG_PALY);
        msg.setData(data);
        msg.obj = callback;
        msg.sendToTarget();
    }

    public void release() {
        LogUtil.info(TAG, "release");
        // Dropping the pending play, buffer and end messages first makes the release message the
        // next thing this thread handles, instead of running after queued audio.
        workHandler.removeCallbacksAndMessages(null);
        workHandler.sendEmptyMessage(MSG_RELEASE);
    }
}
