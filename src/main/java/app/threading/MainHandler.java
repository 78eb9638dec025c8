package app.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * The type main handler.
 */
public class MainHandler {
    /**
     * Main handler
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Execute tasks in main thread.
     *
     * @param task task to execute
     */
    public static void post(Runnable task) {
        // Null tasks are dropped rather than passed to the handler.
        if (task == null) {
            return;
        }

        mainHandler.post(task);
    }

    /**
     * Execute tasks in main thread after a delay.
     *
     * @param task task to execute
     * @param ms delay in milliseconds
     */
    public static void postDelayed(Runnable task, long ms) {
        if (task == null) {
            return;
        }

        mainHandler.postDelayed(task, ms);
    }

    /**
     * Is in the main thread.
     *
     * @return true, is in the main thread.
     */
    public static boolean isMainThread() {
        // True only when the calling thread's looper is the main looper; threads without a looper
        // return false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Runs the task directly when on the main thread, otherwise posts it there.
     *
     * @param task callable
     */
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }

        // On the main thread the task runs at once, before this method returns, instead of after
        // queued messages.
        if (isMainThread()) {
            task.run();
            return;
        }
        mainHandler.post(task);
    }
}
