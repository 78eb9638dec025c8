/*
 * Tracks this app's audio focus through one process-wide instance and forwards focus gains and
 * losses to an optional MusicControlListener. The static methods setAudioFocus and
 * releaseAudioFocus fetch the singleton and then request or give up transient focus on the music
 * stream. The system calls the shared focusChangeListener, which updates the audioFocused flag and
 * tells the listener to play or pause. That flag gates both requestFocus and abandonAudioFocus, so
 * what each call does depends on the state the previous one left. isOtherAudioActive stands apart
 * and only queries AudioManagerEx.
 */
package com.hihonor.notes.quicknote;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;

public class AudioFocusManager2 {
    /**
     * Created lazily under lock by getInstance and kept for the life of the process.
     */
    private static AudioFocusManager2 sInstance;

    private static final Object lock = new Object();
    /**
     * Records whether this instance holds focus. It is set on a granted request or a gain
     * callback, and cleared on a loss or an abandonment. Only instance creation is guarded by
     * lock, so this flag and the listener are read and written without synchronization.
     */
    private boolean audioFocused;
    private MusicControlListener listener;
    private AudioManager audioManager;
    /**
     * Registered with the system on each request and passed again when abandoning, so the same
     * object must be used for both.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focus) {
            switch (focus) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i("AudioFocusManager",
                            "AudioFocusChange AUDIOFOCUS_GAIN");
                    // The flag is set first, so the requestFocus call below finds it true and only
                    // logs. listener.musicPlay then resumes playback.
                    audioFocused = true;
                    requestFocus();
                    if (listener != null) {
                        listener.musicPlay();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.i("AudioFocusManager",
                            "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                    // The flag is cleared before abandonAudioFocus runs, so that call only logs.
                    // The listener is told to pause for both a transient and a permanent loss.
                    audioFocused = false;
                    abandonAudioFocus();
                    if (listener != null) {
                        listener.musicPause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.i("AudioFocusManager",
                            "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // A ducking loss clears the flag like a full loss but does not notify the
                    // listener, so playback is not paused.
                    audioFocused = false;
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.i("AudioFocusManager",
                            "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                    audioFocused = true;
                    requestFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.i("AudioFocusManager",
                            "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    audioFocused = true;
                    requestFocus();
                    break;
                default:
                    Log.i("AudioFocusManager", "AudioFocusChange focus = " + focus);
                    break;
            }
        }
    };

    /**
     * A null context leaves audioManager null. hasAudioManager then reports false, and
     * abandonAudioFocus and releaseFocus do nothing.
     */
    private AudioFocusManager2(Context context) {
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void abandonAudioFocus() {
        Log.i("AudioFocusManager","abandonAudioFocus mIsAudioFocus = " + audioFocused);
        if (audioFocused && audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
            audioFocused = false;
        }
    }

    private boolean hasAudioManager() {
        return audioManager != null;
    }

    /**
     * The argument is ignored. The instance is always built from
     * HnNotePadApplication.getAppContext(), so callers' own contexts are not kept.
     */
    public static AudioFocusManager2 getInstance(Context context) {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new AudioFocusManager2(HnNotePadApplication.getAppContext());
            }
            return sInstance;
        }
    }

    private void releaseFocus() {
        if (null != audioManager && null != focusChangeListener) {
            abandonAudioFocus();
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Asks for transient gain on STREAM_MUSIC only while the flag is false. A granted result sets
     * the flag, and any other result is logged and leaves it false. audioManager is used without a
     * null check, so callers must make sure it exists, as setAudioFocus does through
     * hasAudioManager.
     */
    private void requestFocus() {
        Log.i("AudioFocusManager","requestAudioFocus mIsAudioFocus = " + audioFocused);
        if (!audioFocused) {
            int result = audioManager.requestAudioFocus(focusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocused = true;
            } else {
                Log.e("AudioFocusManager", "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    public MusicControlListener getAudioFocusListener() {
        return listener;
    }

    public boolean isAudioFocused() {
        return audioFocused;
    }

    /**
     * Static and independent of the singleton. When CommonUtils2.isNewSystemVersion() is true, it
     * returns true if any of AudioManagerEx source ids 4, 5 or 6 is active. Otherwise it checks
     * ids 1, 4, 5, 6 and 7.
     */
    public static boolean isOtherAudioActive() {
        if (CommonUtils2.isNewSystemVersion()) {
            boolean sourceMediaActive = AudioManagerEx.isSourceActive(6);
            boolean soureRemoteActive = AudioManagerEx.isSourceActive(4);
            if (soureRemoteActive || sourceMediaActive) {
                sourceMediaActive = true;
            } else {
                sourceMediaActive = false;
            }
            boolean sourceAudioSinkActive = AudioManagerEx.isSourceActive(5);
            return (sourceAudioSinkActive || sourceMediaActive);
        } else {
            boolean sourceMediaActive = AudioManagerEx.isSourceActive(6)
                    || AudioManagerEx.isSourceActive(7);
            boolean soureRemoteActive = AudioManagerEx.isSourceActive(4)
                    || sourceMediaActive;

            return (AudioManagerEx.isSourceActive(1)
                    || AudioManagerEx.isSourceActive(5)
                    || soureRemoteActive);
        }
    }

    /**
     * Releases only when the flag says focus is held. A null context skips the whole call.
     */
    public static void releaseAudioFocus(Context context) {
        if (context != null) {
            AudioFocusManager2 instance = AudioFocusManager2.getInstance(
                    context);
            if (instance.isAudioFocused()) {
                instance.releaseFocus();
            }
        }
    }

    public static void setAudioFocus(Context context) {
        AudioFocusManager2 instance = AudioFocusManager2.getInstance(
                context);
        if (instance.hasAudioManager()) {
            instance.requestFocus();
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns off the play and pause callbacks.
     */
    public void setAudioFocusListener(MusicControlListener listener) {
        this.listener = listener;
    }

    public interface MusicControlListener {
        void musicPause();

        void musicPlay();
    }
}
