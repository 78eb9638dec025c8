/*
 * Formats a millisecond duration as zero-padded clock fields.
 */
package app.voice.util;

import android.annotation.SuppressLint;

public class TimeUtils2 {
    /**
     * formatDuration 毫秒为单位
     *
     * @param millis millis
     * @param withHours withHours
     * @return String
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(long millis, boolean withHours) {
        // The sub-second remainder is dropped: 3725000 ms is 3725 s, which gives "01:02:05", or
        // "02:05" without hours because minutes wrap at 60.
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (withHours) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
}
