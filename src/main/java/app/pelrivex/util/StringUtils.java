package app.pelrivex.util;

/**
 * Text helpers of the voice card's logs.
 */
public class StringUtils {
    private StringUtils() {
    }

    /**
     * What a log may say about a recognized text: its length, never the words spoken.
     */
    public static String toLogString(String text) {
        return text == null ? "null" : "text length " + text.length();
    }
}
