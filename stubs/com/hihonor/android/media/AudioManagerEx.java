/* Stand-in for the device's AudioManagerEx (outside code, not served): whether an audio source is recording, and the system's internal ringer mode. The
 * framework tells apps only of their own recordings, so for another app's source the answer is "not active". */
package com.hihonor.android.media;

public class AudioManagerEx {
    /** The ringer mode as the system keeps it (before any do-not-disturb override): hands on to the framework. */
    public static int getRingerModeInternal(android.media.AudioManager audioManager) {
        return audioManager.getRingerModeInternal();
    }

    public AudioManagerEx() {
    }

    /** Whether audio source {@code source} (a MediaRecorder.AudioSource value) is in use by another app: not known, false. */
    public static boolean isSourceActive(int source) {
        return false;
    }
}
