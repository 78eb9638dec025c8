package app.voice.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * The one worker thread the speech recognizer runs its tasks on. The thread and its handler are
 * made and quit by the recognizer agent; tasks are posted here under a task number.
 */
public class HandlerThreadManager {
    private static final String TAG = "AsrRecognizerHandler";

    public HandlerThread thread;
    public Handler handler;

    public static class Holder {
        public static final HandlerThreadManager INSTANCE = new HandlerThreadManager();
    }

    /**
     * Queues the task on the worker thread. Without a running worker the task is dropped.
     */
    public synchronized void post(int what, Runnable task) {
        if (handler == null || task == null) {
            Log.e(TAG, "asr post task " + what + " but handler is null");
            return;
        }
        Message message = handler.obtainMessage(what, task);
        handler.sendMessage(message);
    }

    /**
     * Drops every task still queued on the worker thread.
     */
    public synchronized void removeAllTasks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
