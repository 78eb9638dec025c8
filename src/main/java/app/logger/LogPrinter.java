/*
 * Defines a sink for log calls; the shared default writes each one through android.util.Log,
 * keeping the level and tag as given.
 */
package app.logger;

import android.util.Log;

public interface LogPrinter {
    void println(int level, String tag, String subTag, String msg, Throwable throwable);

    LogPrinter DEFAULT_PRINTER = new LogPrinter() {
        @Override
        public void println(int level, String tag, String subTag, String msg, Throwable throwable) {
            // Example: subTag "init" with msg "ok" gives "[init]:ok"; a null msg gives just
            // "[init]".
            String logMsg = '[' + subTag + ']' + (msg == null ? "" : ":" + msg);
            if (throwable != null) {
                logMsg = logMsg + "\n" + Log.getStackTraceString(throwable);
            }

            Log.println(level, tag, logMsg);
        }
    };
}
