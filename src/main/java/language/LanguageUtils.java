package language;

/**
 * Text helpers for log lines: user text is not written to the log as it is.
 */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    /**
     * Gives a log-safe form of a user text: its length only, or "null".
     */
    public static String format(String text) {
        return text == null ? "null" : "[" + text.length() + " chars]";
    }
}
