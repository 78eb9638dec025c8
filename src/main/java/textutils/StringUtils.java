package textutils;

/**
 * Small text helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The text, or the default when it is null.
     */
    public static String defaultIfNull(String text, String defaultText) {
        return text == null ? defaultText : text;
    }
}
