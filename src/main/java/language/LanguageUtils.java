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

    /**
     * Whether a text is null, empty or white space only.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The text as one line for a list row: each run of white space (line breaks included) becomes
     * one space, and the ends are trimmed. Null stays null.
     */
    public static String sanitizeText(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\s+", " ").trim();
    }

    /**
     * The number of words in a text: each Han or kana character counts as one word, and each
     * run of other letters or digits as one word. 0 for null.
     */
    public static int countWords(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            Character.UnicodeScript script = Character.UnicodeScript.of(cp);
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA) {
                count++;
                inWord = false;
            } else if (Character.isLetterOrDigit(cp)) {
                if (!inWord) {
                    count++;
                    inWord = true;
                }
            } else {
                inWord = false;
            }
        }
        return count;
    }
}
