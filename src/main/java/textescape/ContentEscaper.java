package textescape;

/**
 * Turns text escaped for an ECMAScript string literal back into plain text (the note html that the
 * editor's script hands over escaped).
 */
public class ContentEscaper {
    private ContentEscaper() {
    }

    /**
     * Replaces the escapes \b \t \n \f \r \" \' \\ \/, \xHH and \\uHHHH by their characters; a
     * backslash before anything else, or an escape cut short, stays as it is.
     */
    public static String unescapeEcmaScript(String text) {
        if (text == null || text.indexOf('\\') < 0) {
            return text;
        }
        int length = text.length();
        StringBuilder sb = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= length) {
                sb.append(c);
                i++;
                continue;
            }
            char next = text.charAt(i + 1);
            switch (next) {
                case 'b': sb.append('\b'); i += 2; break;
                case 't': sb.append('\t'); i += 2; break;
                case 'n': sb.append('\n'); i += 2; break;
                case 'f': sb.append('\f'); i += 2; break;
                case 'r': sb.append('\r'); i += 2; break;
                case '"':
                case '\'':
                case '\\':
                case '/':
                    sb.append(next);
                    i += 2;
                    break;
                case 'x':
                case 'u':
                    int digits = next == 'x' ? 2 : 4;
                    int code = parseHex(text, i + 2, digits);
                    if (code < 0) {
                        sb.append(c);
                        i++;
                    } else {
                        sb.append((char) code);
                        i += 2 + digits;
                    }
                    break;
                default:
                    sb.append(c);
                    i++;
                    break;
            }
        }
        return sb.toString();
    }

    private static int parseHex(String text, int start, int digits) {
        if (start + digits > text.length()) {
            return -1;
        }
        int value = 0;
        for (int k = start; k < start + digits; k++) {
            int d = Character.digit(text.charAt(k), 16);
            if (d < 0) {
                return -1;
            }
            value = value * 16 + d;
        }
        return value;
    }
}
