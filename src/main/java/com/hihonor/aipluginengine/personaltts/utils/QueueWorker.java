/*
 * Runs queued jobs and messages one at a time on a single background thread that starts when the
 * class loads. Every QueueHandler made by newHandler wraps an InnerHandler bound to that one
 * looper, so work from all handlers runs in order on the same thread. A QueueHandler never queues
 * the caller's object itself. It wraps a QueueRunnable or Message in a fresh Message whose what is
 * derived from it, and InnerHandler unwraps it, runs it and warns when it took 5000 ms or more.
 */
package com.hihonor.aipluginengine.personaltts.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Sequential execution thread, combined use of callback and message
 */
public class QueueWorker {
    private static final QueueWorker INSTANCE = new QueueWorker();

    private static final String TAG = "QueueWorker";

    private static final String THREAD_NAME = "QueueWorker";

    private static final int TIME_TOO_LONG = 5000;

    private HandlerThread mHandlerThread;

    private QueueWorker() {
        HandlerThread worker = new HandlerThread(THREAD_NAME);
        worker.start();
        mHandlerThread = worker;
    }

    public static QueueHandler newHandler(String name) {
        return newHandler(name, null);
    }

    public static QueueHandler newHandler(String name, Handler.Callback callback) {
        return new QueueHandler(
                new InnerHandler(name, INSTANCE.mHandlerThread.getLooper(), callback));
    }

    private static class InnerHandler extends Handler {
        private String mName;

        public InnerHandler(String name, Looper looper, Callback callback) {
            super(looper, callback);
            mName = name;
        }

        @Override
        public void dispatchMessage(Message msg) {
            long startTime = System.currentTimeMillis();
            String msgDesc;
            // A QueueRunnable runs directly. A wrapped Message goes through normal Handler
            // dispatch, so the callback given to newHandler receives it. A null runnable ends in
            // the invalid-type branch.
            if (msg.obj instanceof QueueRunnable) {
                QueueRunnable queueRunnable = (QueueRunnable) msg.obj;
                msgDesc = queueRunnable.mJobName;
                queueRunnable.run();
            } else if (msg.obj instanceof Message) {
                Message message = (Message) msg.obj;
                msgDesc = String.valueOf(message.what);
                super.dispatchMessage(message);
            } else {
                LogUtil.warning(TAG, "invalid type");
                msgDesc = null;
            }

            long cost = System.currentTimeMillis() - startTime;
            if (cost >= TIME_TOO_LONG) {
                LogUtil.warning(TAG, mName + "_" + msgDesc + " msg consume too long " + cost);
            }
        }
    }

    /**
     * Abstract Runnable
     */
    public abstract static class QueueRunnable implements Runnable {
        private String mJobName;

        public QueueRunnable(String jobName) {
            mJobName = jobName;
        }
    }

    /**
     * custom handler
     */
    public static final class QueueHandler {
        private InnerHandler mInnerHandler;

        private QueueHandler(InnerHandler innerHandler) {
            mInnerHandler = innerHandler;
        }

        /**
         * Runnables are keyed by hashCode, so hasCallbacks and removeCallbacks match any queued
         * item whose what equals that hash. A runnable with hash 42 and a message with what 42 are
         * found and removed together. Null maps to -1.
         */
        private int getWhat(Object msgObj) {
            int what;
            if (msgObj instanceof Message) {
                what = ((Message) msgObj).what;
            } else if (msgObj != null) {
                what = msgObj.hashCode();
            } else {
                what = -1;
            }
            return what;
        }

        private void sendMessageInner(Object msgObj, long delayMillis) {
            Message msg = Message.obtain();
            msg.what = getWhat(msgObj);
            msg.obj = msgObj;
            mInnerHandler.sendMessageDelayed(msg, delayMillis);
        }

        public final boolean hasCallbacks(Runnable task) {
            return hasMessages(getWhat(task));
        }

        public final boolean hasMessages(int what) {
            return mInnerHandler.hasMessages(what);
        }

        public void post(QueueRunnable runnable) {
            postDelayed(runnable, 0);
        }

        public void postDelayed(QueueRunnable runnable, long delayMillis) {
            sendMessageInner(runnable, delayMillis);
        }

        public final void removeCallbacks(Runnable task) {
            removeMessages(getWhat(task));
        }

        /**
         * Clears only messages queued on this handler; other handlers sharing the thread keep
         * theirs.
         */
        public void removeCallbacksAndMessages() {
            mInnerHandler.removeCallbacksAndMessages(null);
        }

        public final void removeMessages(int what) {
            mInnerHandler.removeMessages(what);
        }

        public void sendMessage(Message msg) {
            sendMessageDelayed(msg, 0);
        }

        /**
         * The caller's Message becomes the obj of a new Message, so the wrapper, not the caller's
         * Message, is what sits in the queue and carries the derived what.
         */
        public void sendMessageDelayed(Message msg, long delayMillis) {
            sendMessageInner(msg, delayMillis);
        }
    }
}
