/* Stand-in for the device's BackgroundThreadEx (outside code, not served): one shared background thread for short
 * jobs, and its Handler; the thread starts on first use. */
package com.hihonor.android.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public final class BackgroundThreadEx {
    private static HandlerThread thread;
    private static Handler handler;

    private BackgroundThreadEx() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            thread = new HandlerThread("BackgroundThreadEx", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
