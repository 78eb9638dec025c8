/* Stand-in for the device's AudioManagerEx (outside code, not served): whether an audio source is recording. The
 * framework tells apps only of their own recordings, so for another app's source the answer is "not active". */
package com.hihonor.android.media;

public class AudioManagerEx {
    public AudioManagerEx() {
    }

    /** Whether audio source {@code source} (a MediaRecorder.AudioSource value) is in use by another app: not known, false. */
    public static boolean isSourceActive(int source) {
        return false;
    }
}
