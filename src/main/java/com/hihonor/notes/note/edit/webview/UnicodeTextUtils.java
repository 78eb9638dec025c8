package com.hihonor.notes.note.edit.webview;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class UnicodeTextUtils {
    public static String translate(CharSequence input) {
        if (input == null) {
            return null;
        }
        try {
            // Doubled capacity only avoids regrowing the buffer; the output is never longer than
            // the input.
            StringWriter writer = new StringWriter(input.length() * 2);
            translate(input, writer);
            return writer.toString();
        } catch (IOException ioe) {
            // this should never ever happen while writing to a StringWriter
            throw new RuntimeException(ioe);
        }
    }

    private static void translate(CharSequence input, Writer out) throws IOException {
        if (input == null) {
            return;
        }
        // i only advances inside the loop, by one char or one surrogate pair when nothing matched,
        // or else past the consumed code points.
        for (int i = 0, inputLen = input.length(); i < inputLen; ) {
            int consumed = translate(input, i, out);
            if (consumed == 0) {
                char c1 = input.charAt(i);
                out.write(c1);
                i++;
                // Copies a surrogate pair as a unit so an escape check never starts on a low
                // surrogate.
                if (Character.isHighSurrogate(c1) && i < inputLen) {
                    char c2 = input.charAt(i);
                    if (Character.isLowSurrogate(c2)) {
                        out.write(c2);
                        i++;
                    }
                }
                continue;
            }
            // consumed counts code points, and every char of an escape is ASCII, so each step
            // moves i by one.
            for (int pt = 0; pt < consumed; pt++) {
                i += Character.charCount(Character.codePointAt(input, i));
            }
        }
    }

    /**
     * Translate an input onto a Writer.
     *
     * @param input CharSequence that is being translated
     * @param index int representing the current point of translation
     * @param out   Writer to translate the text to
     * @return int count of codePoints consumed
     * @throws IOException if and only if the Writer produces an IOException
     */
    private static int translate(CharSequence input, int index, Writer out) throws IOException {
        if (input.charAt(index) == '\\' && index + 1 < input.length() && input.charAt(
            index + 1) == 'u') {
            // consume optional additional 'u' chars
            int i = 2;
            while (index + i < input.length() && input.charAt(index + i) == 'u') {
                i++;
            }

            if (index + i < input.length() && input.charAt(index + i) == '+') {
                i++;
            }

            // A backslash-u near the end with fewer than four digits left throws rather than being
            // copied literally.
            if (index + i + 4 <= input.length()) {
                // Get 4 hex digits
                CharSequence unicode = input.subSequence(index + i, index + i + 4);

                try {
                    // Four hex digits give at most 0xFFFF, so the char cast never loses bits.
                    int value = Integer.parseInt(unicode.toString(), 16);
                    out.write((char) value);
                } catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException(
                        "Unable to parse unicode value: " + unicode, nfe);
                }
                return i + 4;
            } else {
                throw new IllegalArgumentException(
                    "Less than 4 hex digits in unicode value: '" + input.subSequence(index,
                        input.length()) + "' due to end of CharSequence");
            }
        }
        return 0;
    }
}
