/*
 * Tracks whether the app holds Android audio focus and turns focus changes into gained or lost
 * notifications. getInstance creates one shared instance under a static lock on first use, and
 * later calls return it and ignore their Context. The listener built in the constructor updates
 * hasFocus, and requestFocus and abandonFocus check that flag first, so they call AudioManager
 * only when a request or abandon is due. setCallback holds a single FocusCallback, and each call
 * replaces the previous one.
 */
package audio.playback;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * 音频焦点管理器
 */
public class AudioFocusManager2 {
    public static final String TAG = "AudioFocusManager";
    public boolean hasFocus = false;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public FocusCallback callback;
    public static AudioFocusManager2 instance;
    public static final Object lock = new Object();

    /**
     * 构造函数。
     */
    public AudioFocusManager2(Context context) {

        // Each gain case sets hasFocus to true before calling requestFocus, so that call only
        // logs. Each loss case clears hasFocus first, so the following abandonFocus also does
        // nothing.
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focus) {
                switch (focus) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN");
                        hasFocus = true;
                        requestFocus();
                        if (callback != null) {
                            callback.onFocusGained();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        Log.i(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT");
                        hasFocus = false;
                        abandonFocus();
                        if (callback != null) {
                            callback.onFocusLost();
                        }
                        break;
                    // A ducking loss clears the flag like a full loss, but the callback's
                    // onFocusLost is not called for it.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        Log.i(TAG, "AudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        hasFocus = false;
                        abandonFocus();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                        hasFocus = true;
                        requestFocus();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                        Log.i(TAG, "AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                        hasFocus = true;
                        requestFocus();
                        break;
                    default:
                        Log.i(TAG, "AudioFocusChange focus = " + focus);
                        break;
                }
            }
        };
        // With a null Context, audioManager stays null, and abandonFocus skips its call in that
        // case.
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Asks for transient focus on the music stream only when hasFocus is false. A granted result
     * sets the flag; any other result is logged and leaves the flag false.
     */
    public final void requestFocus() {
        Log.i(TAG, "requestAudioFocus mIsAudioFocus = " + hasFocus);
        if (!hasFocus) {
            int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasFocus = true;
            } else {
                Log.e(TAG, "AudioManager request Audio Focus result = " + result);
            }
        }
    }

    public final void abandonFocus() {
        Log.i(TAG, "abandonAudioFocus mIsAudioFocus = " + hasFocus);
        if (hasFocus && audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            hasFocus = false;
        }
    }

    /**
     * Synchronizing on lock keeps two threads from each creating an instance. The Context passed
     * after the first call is not used.
     */
    public static AudioFocusManager2 getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AudioFocusManager2(context);
            }
            return instance;
        }
    }

    public void setCallback(FocusCallback c) {
        callback = c;
    }

    public interface FocusCallback {
        void onFocusGained();

        void onFocusLost();
    }
}
