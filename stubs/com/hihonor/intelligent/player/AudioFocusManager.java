package com.hihonor.intelligent.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

/**
 * Stand-in for the intelligent voice kit's audio focus helper (not in the tree): VoiceKit.init
 * hands it the context, and AudioTrackPlayer takes transient focus on the stream it plays on
 * ("stream_type" in the play bundle, the TTS stream 9 by default) before playing and gives it back
 * when it stops. Hands on to the framework's AudioManager.
 */
public class AudioFocusManager {
    private static final String KEY_STREAM_TYPE = "stream_type";

    private static final int STREAM_TYPE_TTS = 9;

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    private AudioManager audioManager;

    private AudioManager.OnAudioFocusChangeListener focusListener;

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (context != null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Takes transient focus; a null listener gets one that ignores focus changes.
     *
     * @return the AudioManager's answer, or AUDIOFOCUS_REQUEST_FAILED before initialize
     */
    public synchronized int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, Bundle data) {
        if (audioManager == null) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        int streamType = STREAM_TYPE_TTS;
        String stream = data == null ? null : data.getString(KEY_STREAM_TYPE);
        if (stream != null) {
            try {
                streamType = Integer.parseInt(stream);
            } catch (NumberFormatException e) {
                streamType = STREAM_TYPE_TTS;
            }
        }
        focusListener = listener != null ? listener : focusChange -> { };
        return audioManager.requestAudioFocus(focusListener, streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public synchronized void abandonAudioFocus() {
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }
    }
}
