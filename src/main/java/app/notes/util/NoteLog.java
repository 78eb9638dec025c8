/*
 * Thin static wrappers over android.util.Log that write entries under one fixed tag, with a
 * message built from the method name, an optional thread id and the text, joined by arrows. Each
 * plain level method calls its WithThread variant with the flag off, and each returns what the
 * matching Log call returns.
 */
package app.notes.util;

import android.util.Log;

public class NoteLog {
    /**
     * Only the starting capacity of the builder in buildMessage; longer messages still grow it.
     */
    private static int MAX_CAPACITY = 50;
    private static String TAG;

    static {
        TAG = "QuickNote";
    }

    public NoteLog() {
    }

    /**
     * Example: ("save", "done", true) on thread 12 gives "save->thread id = 12->done"; with false
     * the thread part and its arrow are left out.
     */
    private static String buildMessage(String methodName, String message, boolean onThread) {
        StringBuilder strb = new StringBuilder(MAX_CAPACITY);
        String threadInfo = onThread ? threadInfo() + "->" : "";
        strb.append(methodName).append("->").append(threadInfo).append(message);
        return strb.toString();
    }

    public static int debug(String methodName, String message) {
        return debugWithThread(methodName, message, false);
    }

    public static int debugWithThread(String methodName, String message, boolean onThread) {
        return Log.d(TAG, buildMessage(methodName, message, onThread));
    }

    public static int error(String methodName, String message) {
        return errorWithThread(methodName, message, false);
    }

    public static int errorWithThread(String methodName, String message, boolean onThread) {
        return Log.e(TAG, buildMessage(methodName, message, onThread));
    }

    private static String threadInfo() {
        return "thread id = " + Thread.currentThread().getId();
    }

    public static int info(String methodName, String message) {
        return infoWithThread(methodName, message, false);
    }

    public static int infoWithThread(String methodName, String message, boolean onThread) {
        return Log.i(TAG, buildMessage(methodName, message, onThread));
    }

    public static int warn(String methodName, String message) {
        return warnWithThread(methodName, message, false);
    }

    public static int warnWithThread(String methodName, String message, boolean onThread) {
        return Log.w(TAG, buildMessage(methodName, message, onThread));
    }
}
