/* Stand-in for the device's MediaPlayerEx (outside code, not served): starting a ringtone together with the device's
 * named haptic effect. The effect library is the device's; the stand-in starts the player alone. */
package com.hihonor.android.media;

import android.media.MediaPlayer;

public class MediaPlayerEx {
    public MediaPlayerEx() {
    }

    public static void startWithVibrate(MediaPlayer mediaPlayer, String hapticEffect) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
