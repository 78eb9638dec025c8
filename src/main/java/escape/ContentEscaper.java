/*
 * Escapes HTML text and turns it back, with one table of character and entity pairs driving both
 * ways. escape looks up each character in the table, while unescape scans for '&' and hands the
 * name up to the next ';' to decode. decode tries the table's entities, then "apos", then numeric
 * references.
 */
package escape;

/**
 * Escapes text for HTML content and turns escaped text back.
 */
public class ContentEscaper {
    /**
     * Each pair holds a one-character original and its entity. escape matches column 0 and decode
     * matches column 1, so a pair added here works in both directions.
     */
    private static final String[][] ENTITIES = {
        {"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\"", "&quot;"}, {"'", "&#39;"}
    };

    private ContentEscaper() {
    }

    /**
     * Replaces the characters that HTML treats specially by their entities.
     */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String entity = null;
            for (String[] pair : ENTITIES) {
                if (pair[0].charAt(0) == c) {
                    entity = pair[1];
                    break;
                }
            }
            builder.append(entity == null ? String.valueOf(c) : entity);
        }
        return builder.toString();
    }

    /**
     * Replaces the entities of escape, &amp;apos; and numeric character references by their characters;
     * anything else stays as it is.
     */
    public static String unescape(String text) {
        // Text without '&' has nothing to decode, so the same instance is returned.
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // end is the first ';' at or after i. For example, in "&lt;b" end is 3, decode("lt")
            // gives "<", and i jumps to 4.
            int end = c == '&' ? text.indexOf(';', i) : -1;
            String replacement = end > i ? decode(text.substring(i + 1, end)) : null;
            // An unknown name such as "&foo;" keeps its '&', and scanning resumes at the next
            // character, so the rest is copied unchanged.
            if (replacement == null) {
                builder.append(c);
                i++;
            } else {
                builder.append(replacement);
                i = end + 1;
            }
        }
        return builder.toString();
    }

    private static String decode(String name) {
        for (String[] pair : ENTITIES) {
            if (pair[1].equals("&" + name + ";")) {
                return pair[0];
            }
        }
        if ("apos".equals(name)) {
            return "'";
        }
        if (name.length() > 1 && name.charAt(0) == '#') {
            try {
                boolean hex = name.charAt(1) == 'x' || name.charAt(1) == 'X';
                // For example, "#x41" parses hex 41 = 65 and "#65" parses 65, both giving "A". A
                // bad number, an empty digit part or an out-of-range code point throws an
                // IllegalArgumentException subclass and yields null.
                int code = hex ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
