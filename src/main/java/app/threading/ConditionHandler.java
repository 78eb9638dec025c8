package app.threading;

import android.os.Handler;

import app.qualanex.VoiceLogger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks on the wrapped handler once ready; earlier tasks wait in the queue until
 * {@link #sendCondition()} opens the gate.
 */
public class ConditionHandler {

    private static final String TAG = "ConditionHandler";
    public final Handler handler;
    public boolean ready;

    public final Queue<Runnable> pendingTasks = new LinkedList<>();

    public ConditionHandler(Handler handler, boolean ready) {
        this.handler = handler;
        this.ready = ready;
    }

    /**
     * The check and the offer share the lock, so a task is never both posted and queued.
     */
    public void post(Runnable task) {
        synchronized (this) {
            if (ready) {
                VoiceLogger.logInfo(TAG, "post to handler");
                handler.post(task);
            } else {
                VoiceLogger.logInfo(TAG, "offer queue");
                pendingTasks.offer(task);
            }
        }
    }

    /**
     * Opens the gate: marks the handler ready and posts the queued tasks in order, under the same
     * lock as {@link #post(Runnable)}.
     */
    public void sendCondition() {
        synchronized (this) {
            VoiceLogger.logInfo(TAG, "sendCondition");
            ready = true;
            while (!pendingTasks.isEmpty()) {
                Runnable task = pendingTasks.poll();
                if (task != null) {
                    handler.post(task);
                }
            }
        }
    }
}
