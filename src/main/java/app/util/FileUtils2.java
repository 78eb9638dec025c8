/*
 * Closes a stream while swallowing any IOException, which is only logged under the tag
 * "FileUtils"; a null stream is ignored, so callers can pass a reference that was never opened.
 */
package app.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

/**
 * FileUtils
 *
 */
public class FileUtils2 {
    /**
     * IO stream closing method
     *
     * @param stream stream to close
     */
    public static void closeSilently(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            Log.e("FileUtils", String.format(Locale.ROOT, "closeSilently got exception: %s", e.getMessage()));
        }
    }
}
