/* Stand-in for the device framework's IoUtils (outside code, not served): closes streams, ignoring failures. */
package com.hihonor.framework.common;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeSecure(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeOutputStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Closing is best effort.
        }
    }
}
