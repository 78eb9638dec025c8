/*
 * Helpers for describing an HTTP response: they print headers as text and decide whether a body or
 * its media type is text.
 */
package network.util;

import java.io.EOFException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;

import okio.Buffer;

public final class ResponseUtils {
    public static short sniffLimit = 64;
    private static final List<String> streamingMediaTypes = Arrays.asList("application/octet-stream", "application/json-stream", "text/event-stream", "application/x-ndjson");

    /**
     * Writes one "name: value" line per header in header order; a repeated name gets one line per
     * value, and no headers gives "".
     */
    public static String dumpHeaders(Headers headers) {
        StringBuilder headervalue = new StringBuilder();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            headervalue.append(headers.name(i)).append(": ").append(headers.value(i)).append("\n");
        }
        return headervalue.toString();
    }

    /**
     * Sniffs at most 64 bytes copied from the buffer, so the caller's buffer is not consumed, and
     * reads at most 16 code points; an empty buffer is text.
     */
    public static boolean isTextBuffer(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0L, byteCount);
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                // A control character that is not whitespace, such as NUL, means binary; tab and
                // newline pass.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * contentType must not be null, since its type is read at once.
     */
    public static boolean isTextMediaType(MediaType contentType) {
        if (contentType.type().equalsIgnoreCase("text")) {
            return true;
        }
        if (!contentType.type().equalsIgnoreCase("application")) {
            return false;
        }
        // Subtypes are lowercased first, so application/JSON matches, while
        // application/vnd.api+json and application/octet-stream return false.
        String subtype = contentType.subtype().toLowerCase();
        switch (subtype) {
            case "msword":
            case "pdf":
            case "xml":
            case "json":
            case "atom+xml":
            case "xhtml+xml":
                return true;
            default:
                return false;
        }
    }
}
