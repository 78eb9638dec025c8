/*
 * Acts as one TaskListener that fans each event out to many: every callback it receives, on any
 * thread, is posted to the main looper and there delivered to each registered listener in
 * registration order. The listener list is shared between callers of add and remove and the
 * main-thread notify methods, so all access holds its lock. Events posted from one thread reach
 * listeners in the order they were received.
 */
package app.task.event;

import android.os.Handler;
import android.os.Looper;

import task.AiTask;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class EventListenerDispatcher implements TaskListener {
    /**
     * Guarded by its own monitor; holds each listener at most once, compared with equals.
     */
    private final List<TaskListener> listeners = new ArrayList<>();

    /**
     * Bound to the main looper, so every notify method runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * add event listener
     * @param l input data
     */
    public void add(TaskListener l) {
        if (l == null) {
            NotePadLog.error("EventListenerDispatcher","addEventListener null");
            return;
        }
        synchronized (listeners) {
            // Adding the same listener twice is a no-op, so it is notified once per event.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    @Override
    public void onStart(AiTask aiTask) {
        // Delivery is deferred: listeners see the event after this call returns, and a listener
        // removed before the posted message runs will not get it.
        mainHandler.post(() -> {
            notifyStart(aiTask);
        });
    }

    /**
     *remove event listener
     * @param l input data
     */
    public void remove(TaskListener l) {
        if (l == null) {
            NotePadLog.error("EventListenerDispatcher","removeEventListener null");
            return;
        }
        synchronized (listeners) {
            // Removing a listener that was never added does nothing.
            listeners.remove(l);
        }
    }

    @Override
    public void onProcess(ProgressEvent event) {
        mainHandler.post(() -> {
            notifyProgress(event);
        });
    }

    @Override
    public void onError(ErrorInfo2 error) {
        mainHandler.post(() -> {
            notifyFailed(error);
        });
    }

    @Override
    public void onComplete(SummaryResult result) {
        mainHandler.post(() -> {
            notifyCompleted(result);
        });
    }

    @Override
    public void onCancel(AiTask aiTask) {
        mainHandler.post(() -> {
            notifyCancel(aiTask);
        });
    }

    /**
     * The listeners are called while the list lock is held. A listener that calls add or remove
     * from inside a callback re-enters the same lock on the same thread, so it does not block, and
     * the loop walks a copy of the list, so the change applies from the next event.
     */
    private void notifyFailed(ErrorInfo2 exeception) {
        synchronized (listeners) {
            for (TaskListener taskListener: new ArrayList<>(listeners)) {
                if (taskListener== null) {
                    continue;
                }
                taskListener.onError(exeception);
            }
        }
    }

    private void notifyProgress(ProgressEvent event) {
        synchronized (listeners) {
            for (TaskListener taskListener: new ArrayList<>(listeners)) {
                if (taskListener== null) {
                    continue;
                }
                taskListener.onProcess(event);
            }
        }
    }

    private void notifyCompleted(SummaryResult result) {
        synchronized (listeners) {
            for (TaskListener taskListener: new ArrayList<>(listeners)) {
                if (taskListener== null) {
                    continue;
                }
                taskListener.onComplete(result);
            }
        }
    }

    /**
     * Each notify method follows the notifyFailed pattern, differing only in which listener method
     * it calls.
     */
    private void notifyStart(AiTask taskInfo) {
        synchronized (listeners) {
            for (TaskListener taskListener: new ArrayList<>(listeners)) {
                if (taskListener== null) {
                    continue;
                }
                taskListener.onStart(taskInfo);
            }
        }
    }

    private void notifyCancel(AiTask taskInfo) {
        synchronized (listeners) {
            for (TaskListener taskListener: new ArrayList<>(listeners)) {
                if (taskListener == null) {
                    continue;
                }
                taskListener.onCancel(taskInfo);
            }
        }
    }
}
