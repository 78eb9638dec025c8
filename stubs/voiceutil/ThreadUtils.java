/*
 * Stand-in for the voice plugin connector's worker helper (outside code, not in the tree; named as its callers name
 * it): a named HandlerThread that runs posted tasks in order until it is quit.
 */
package voiceutil;

import android.os.Handler;
import android.os.HandlerThread;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static WorkerThread createWorker(String name) {
        return new WorkerThread(name);
    }

    public abstract static class NamedRunnable implements Runnable {
        private final String name;

        public NamedRunnable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static final class WorkerThread {
        private final HandlerThread thread;
        private final Handler handler;

        private WorkerThread(String name) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        public boolean post(NamedRunnable runnable) {
            return handler.post(runnable);
        }

        public void quit() {
            thread.quitSafely();
        }
    }
}
