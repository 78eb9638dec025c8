/*
 * Runs queued jobs and messages from any number of named queues on one shared background
 * HandlerThread, so they execute one at a time. Each QueueHandler wraps the posted object in an
 * outer Message whose what is derived from that object. InnerHandler unwraps it: it runs a
 * QueueRunnable directly and hands a nested Message to normal Handler dispatch. Each dispatch is
 * timed, and a warning is logged when it takes 5000 ms or longer.
 */
package com.hihonor.aipluginengine.voice.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 任务队列，支持按序执行
 *
 */
public class QueueWorker {
    private static final String TAG = "AsrQueueWorker";

    /**
     * Milliseconds a single dispatch may take before the slow-job warning.
     */
    private static final int TIME_TOO_LONG = 5000;

    private static final QueueWorker INSTANCE;

    private static final String THREAD_NAME = "AsrQueueWorker";

    private HandlerThread mHandlerThread;

    static {
        INSTANCE = new QueueWorker();
    }

    private QueueWorker() {
        HandlerThread handlerThread = new HandlerThread(THREAD_NAME);
        // The thread is started here, before any getLooper call, because HandlerThread's getLooper
        // waits for a started thread to prepare its looper.
        handlerThread.start();
        this.mHandlerThread = handlerThread;
    }

    /**
     * 创建新的消息队列
     *
     */
    public static QueueHandler newHandler(String name) {
        return newHandler(name, null);
    }

    /**
     * 创建新的消息队列
     *
     */
    public static QueueHandler newHandler(String name, Handler.Callback callback) {
        // All queues share one looper, so a slow job on any queue delays every other queue.
        return new QueueHandler(new InnerHandler(name, INSTANCE.mHandlerThread.getLooper(), callback));
    }

    /**
     * 可执行的队列Runnable
     *
     */
    public abstract static class QueueRunnable implements Runnable {
        /**
         * Read only by dispatchMessage, to name the job in the slow-job warning.
         */
        private String mJobName;

        /**
         * 构造方法
         *
         */
        public QueueRunnable(String jobName) {
            this.mJobName = jobName;
        }
    }

    /**
     * InnerHandler
     *
     */
    private static class InnerHandler extends Handler {
        private String mName;

        /**
         * InnerHandler
         *
         */
        public InnerHandler(String name, Looper looper, Callback callback) {
            super(looper, callback);
            this.mName = name;
        }

        @Override
        public void dispatchMessage(Message message) {
            // This override replaces Handler's own routing for the outer message; message
            // callbacks, the Callback and handleMessage apply only to the nested Message through
            // super.dispatchMessage.
            long start = System.currentTimeMillis();
            String nameInMessage = null;
            Object object = message.obj;
            if (object instanceof QueueRunnable) {
                nameInMessage = ((QueueRunnable) object).mJobName;
                ((QueueRunnable) object).run();
            } else if (object instanceof Message) {
                nameInMessage = String.valueOf(((Message) object).what);
                super.dispatchMessage((Message) object);
            } else {
                // For an unknown payload nameInMessage stays null, so a slow-job warning would
                // name it "null".
                LogUtil.warning(TAG, "invalid type");
            }
            long duration = System.currentTimeMillis() - start;
            if (duration >= TIME_TOO_LONG) {
                LogUtil.warning(TAG, mName + "_" + nameInMessage + " msg consume too long " + duration);
            }
        }
    }

    /**
     * 消息队列
     *
     */
    public static final class QueueHandler {
        private InnerHandler mInnerHandler;

        private QueueHandler(InnerHandler innerHandler) {
            this.mInnerHandler = innerHandler;
        }

        /**
         * A Message keeps its own what, null maps to -1, and any other object maps to its
         * hashCode. So removeCallbacks on a runnable whose hash is 12345 also removes a queued
         * Message whose what is 12345.
         */
        private int getWhat(Object object) {
            if (object instanceof Message) {
                return ((Message) object).what;
            }
            if (object == null) {
                return -1;
            }
            return object.hashCode();
        }

        private void sendMessageInner(Object object, long delayMillis) {
            Message message = Message.obtain();
            // The wrapper takes the payload's what so that hasMessages and removeMessages by what
            // can find it.
            message.what = getWhat(object);
            message.obj = object;
            mInnerHandler.sendMessageDelayed(message, delayMillis);
        }

        public final boolean hasCallbacks(Runnable runnable) {
            return hasMessages(getWhat(runnable));
        }

        public final boolean hasMessages(int what) {
            return mInnerHandler.hasMessages(what);
        }

        public void post(QueueRunnable runnable) {
            postDelayed(runnable, 0L);
        }

        public void postDelayed(QueueRunnable runnable, long delayMillis) {
            sendMessageInner(runnable, delayMillis);
        }

        public final void removeCallbacks(Runnable runnable) {
            removeMessages(getWhat(runnable));
        }

        public void removeCallbacksAndMessages() {
            // The null token clears only this handler's pending messages; other queues on the
            // shared thread keep theirs.
            mInnerHandler.removeCallbacksAndMessages(null);
        }

        public final void removeMessages(int what) {
            mInnerHandler.removeMessages(what);
        }

        public void sendMessage(Message message) {
            sendMessageDelayed(message, 0L);
        }

        public void sendMessageDelayed(Message message, long delayMillis) {
            sendMessageInner(message, delayMillis);
        }
    }
}
