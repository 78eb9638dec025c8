/*
 * Runs a Runnable on the main thread through one static Handler bound to the main looper, either
 * inline when already there or by queuing it on that looper.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final static Object lock = new Object();

    public static void runOnMainThread(Runnable r) {
        postRunnable(false, r);
    }

    /**
     * Queues the runnable on the main looper, also when called from the main thread.
     */
    public static void post(Runnable r) {
        postRunnable(true, r);
    }

    /**
     * A null runnable is ignored. With sync false the runnable runs at once on the main thread;
     * with sync true, or from any other thread, it is queued on mainHandler.
     */
    public static void postRunnable(boolean sync, Runnable r) {
        if (r == null) {
            return;
        }
        if (!sync && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
