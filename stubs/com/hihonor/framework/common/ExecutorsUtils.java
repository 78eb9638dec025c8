/* Stand-in for the device framework's ExecutorsUtils (outside code, not served): executors whose threads carry a name;
 * hands on to java.util.concurrent. */
package com.hihonor.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    public static ExecutorService newSingleThreadExecutor(String threadName) {
        return Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, threadName));
    }
}
