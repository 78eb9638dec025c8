package app.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

public class Charsets {

    /**
     * A case-insensitive map of the standard {@link Charset}s in the Java platform, keyed by name. See <a
     * href="https://docs.oracle.com/javase/7/docs/api/java/nio/charset/Charset.html"> Standard charsets</a>.
     * <ul>
     * <li>{@code US-ASCII}&nbsp;Seven-bit ASCII, a.k.a. {@code ISO646-US}, a.k.a. the Basic Latin block of the
     * Unicode character set</li>
     * <li>{@code ISO-8859-1}&nbsp; ISO Latin Alphabet No. 1, a.k.a. {@code ISO-LATIN-1}</li>
     * <li>{@code UTF-8}&nbsp;&nbsp;&nbsp;&nbsp;Eight-bit Unicode Transformation Format</li>
     * <li>{@code UTF-16BE}&nbsp;Sixteen-bit Unicode Transformation Format, big-endian byte order</li>
     * <li>{@code UTF-16LE}&nbsp;Sixteen-bit Unicode Transformation Format, little-endian byte order</li>
     * <li>{@code UTF-16}&nbsp;&nbsp;Sixteen-bit Unicode Transformation Format, byte order specified by a mandatory
     * initial byte-order mark (either order accepted on input, big-endian used on output)</li>
     * </ul>
     */
    private static final SortedMap<String, Charset> aliases;
    /**
     * These constants must stay above the static block. Static initialisers run in source order,
     * so moving the block up would read them as null and throw a NullPointerException.
     */
    @Deprecated
    public static final Charset ISO_8859_1 = StandardCharsets.ISO_8859_1;
    @Deprecated
    public static final Charset US_ASCII = StandardCharsets.US_ASCII;
    @Deprecated
    public static final Charset UTF_16 = StandardCharsets.UTF_16;
    @Deprecated
    public static final Charset UTF_16BE = StandardCharsets.UTF_16BE;
    @Deprecated
    public static final Charset UTF_16LE = StandardCharsets.UTF_16LE;
    @Deprecated
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * A null name yields the platform default charset.
     */
    public static Charset forNameOrDefault(final String charsetName) {
        return forName(charsetName, Charset.defaultCharset());
    }

    public static Charset forName(final String charsetName, final Charset defaultCharset) {
        // The default is used only for a null name. An unknown or malformed name makes
        // Charset.forName throw and never falls back to defaultCharset.
        return charsetName == null ? defaultCharset : Charset.forName(charsetName);
    }

    @SuppressWarnings("deprecation")
    public static Charset defaultIfNull(final Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }

    static {
        // CASE_INSENSITIVE_ORDER makes "utf-8" and "UTF-8" the same key, so a put with different
        // case replaces the entry.
        SortedMap<String, Charset> m = new TreeMap<String, Charset>(String.CASE_INSENSITIVE_ORDER);
        // seven-bit ASCII, a.k.a. ISO646-US, a.k.a. the Basic Latin block of the Unicode character set
        m.put(US_ASCII.name(), US_ASCII);
        // ISO Latin Alphabet No. 1, a.k.a. ISO-LATIN-1
        m.put(ISO_8859_1.name(), ISO_8859_1);
        // Sixteen-bit UCS Transformation Format, byte order identified by an optional byte-order mark
        m.put(UTF_16.name(), UTF_16);
        // Sixteen-bit UCS Transformation Format, big-endian byte order
        m.put(UTF_16BE.name(), UTF_16BE);
        // Sixteen-bit UCS Transformation Format, little-endian byte order
        m.put(UTF_16LE.name(), UTF_16LE);
        m.put(UTF_8.name(), UTF_8);
        // The map m is not kept anywhere else, so the contents are fixed once the class is
        // initialised, and put on aliases throws UnsupportedOperationException.
        aliases = Collections.unmodifiableSortedMap(m);
    }


}
