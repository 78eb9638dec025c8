/* Stand-in for the device's HiLog (outside code, not served): hands its lines on to android.util.Log. */
package com.hihonor.android.app;

import android.util.Log;

public final class HiLog {
    private HiLog() {
    }

    /**
     * Writes one authorization log line: who (app, package, process, method) did what (the
     * formatted operation). "%{public}s" and "%{private}s" placeholders are plain "%s" here.
     */
    public static int authPrintf(HiLogLabel label, String appName, String packageName, String processName,
            String methodName, String format, Object... args) {
        String text = format == null ? "" : format.replaceAll("%\\{(public|private)\\}", "%");
        String message;
        try {
            message = String.format(text, args);
        } catch (java.util.IllegalFormatException e) {
            message = text;
        }
        return Log.i(label == null ? "HiLog" : label.tag,
                appName + "|" + packageName + "|" + processName + "|" + methodName + "|" + message);
    }
}
