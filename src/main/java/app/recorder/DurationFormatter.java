/*
 * Turns millisecond durations into zero-padded clock strings for the default locale, either
 * hours:minutes:seconds or minutes:seconds. One variant appends hundredths and takes its
 * minutes-to-seconds separator from the locale's 24-hour time pattern.
 */
package app.recorder;

import android.text.format.DateFormat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DurationFormatter {
    private static final int[] formatFlags;

    static {
        formatFlags = new int[]{16, 4, 1, 65536, 512, 2048};
    }

    /**
     * Pulls the two single characters that sit between the three word runs of the pattern, so
     * "HH:mm:ss" gives ":" and ":"; if nothing matches, both entries stay null.
     */
    private static String[] getTimeSeparators() {
        String[] separators = new String[2];
        Matcher matcher = Pattern.compile("(\\w+)(.|:)(\\w+)(.|:)(\\w+)")
                .matcher(DateFormat.getBestDateTimePattern(Locale.getDefault(), "HHmmss"));
        if (matcher.find()) {
            separators[0] = matcher.group(2);
            separators[1] = matcher.group(4);
        }
        return separators;
    }

    /**
     * Example: 3723456 ms splits into 1 h, 2 min, 3 s and 45 centis (456 / 10); with forceHours
     * this prints "01:02:03", otherwise "02:03.45", dropping the hour.
     */
    public static String formatWithCentis(long millis, boolean forceHours) {
        // Parse the time separators from system locale
        String[] separators = getTimeSeparators();
        long centis = 0L;
        long seconds = 0L;
        long minutes = 0L;
        long hours = 0L;
        // Negative input leaves every field at zero.
        if (millis >= 0L) {
            centis = millis % 1000L / 10L;
            seconds = millis % 60000L / 1000L;
            minutes = millis % 3600000L / 60000L;
            hours = millis / 3600000L;
        }

        Locale locale = Locale.getDefault();
        return hours > 0L && forceHours
                ? String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(locale, "%02d" + separators[1] + "%02d.%02d", minutes, seconds, centis);
    }

    public static String formatDuration(long millis) {
        return formatClock(millis, true);
    }

    public static String formatClock(long millis, boolean forceHours) {
        long seconds = 0L;
        long minutes = 0L;
        long hours = 0L;
        if (millis >= 0L) {
            seconds = millis % 60000L / 1000L;
            minutes = millis % 3600000L / 60000L;
            hours = millis / 3600000L;
        }

        Locale locale = Locale.getDefault();
        // Example: 65000 ms prints "01:05" when forceHours is false and "00:01:05" when it is
        // true; a duration of an hour or more always gets the hour field.
        if (hours == 0L && !forceHours) {
            return String.format(locale, "%02d:%02d", minutes, seconds);
        } else {
            return String.format(locale, "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }
}
