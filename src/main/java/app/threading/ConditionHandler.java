package app.threading;

import android.os.Handler;

import app.qualanex.VoiceLogger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks on the wrapped handler once ready; earlier tasks wait in a queue that this class
 * itself never drains.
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
}
