/*
 * Runs queued work on one background HandlerThread, which the singleton creates and starts when
 * the class loads. Each createHandle call wraps that thread's looper in a new QueueHandler, so
 * every WorkerThread handle posts to the same thread, and the work runs there one item at a time.
 * A posted runnable is placed in a Message's obj field. QueueHandler.dispatchMessage takes it out
 * again, runs it, and logs a warning when a single item takes 5 seconds or longer.
 */
package asr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ThreadUtils {
    private static final ThreadUtils instance = new ThreadUtils();
    private HandlerThread worker;

    public static abstract class NamedRunnable implements Runnable {
        private String name;

        public NamedRunnable(String name) {
            this.name = name;
        }
    }

    private static final class QueueHandler extends Handler {
        private String queueName;

        public QueueHandler(String queueName, Looper looper, Callback callback) {
            super(looper, callback);
            this.queueName = queueName;
        }

        /**
         * Because dispatchMessage is overridden, the Callback and handleMessage are reached only
         * when the payload is itself a Message, and any other payload only produces a warning.
         */
        public void dispatchMessage(Message msg) {
            String name = null;
            long startTime = System.currentTimeMillis();
            Object payload = msg.obj;
            if (payload instanceof NamedRunnable) {
                NamedRunnable nn = (NamedRunnable) payload;
                name = nn.name;
                nn.run();
            } else if (payload instanceof Message) {
                Message m = (Message) payload;
                name = String.valueOf(m.what);
                // The inner Message goes through normal Handler dispatch, so the Callback given to
                // createHandleWithCallback can handle it.
                super.dispatchMessage(m);
            } else {
                Logger2.warn("AsrQueueWorker", "invalid type");
            }
            long dt = System.currentTimeMillis() - startTime;
            // The time covers only the work above; for example a run of 6200 ms on queue "q" by
            // item "task" logs "q_task msg consume too long 6200".
            if (dt >= 5000L) {
                Logger2.warn("AsrQueueWorker", queueName + "_" + name + " msg consume too long " + dt);
            }
        }
    }

    public static final class WorkerThread {
        private QueueHandler handler;

        private WorkerThread(QueueHandler handler) {
            this.handler = handler;
        }

        /**
         * The key becomes msg.what: a Message keeps its own what, null gives -1, and any other
         * object uses its hashCode.
         */
        private int messageKey(Object object) {
            if (object instanceof Message) {
                return ((Message) object).what;
            }
            if (object == null) {
                return -1;
            }
            return object.hashCode();
        }

        private void sendDelayed(Object object, long delayMs) {
            Message msg = Message.obtain();
            msg.what = messageKey(object);
            msg.obj = object;
            handler.sendMessageDelayed(msg, delayMs);
        }

        public void postDelayed(NamedRunnable runnable, long delayMs) {
            sendDelayed(runnable, delayMs);
        }

        public void cancelAll() {
            // A null token removes all pending callbacks and messages of this handler only, so
            // other handles on the same thread keep theirs, and an item that is already running is
            // not stopped.
            handler.removeCallbacksAndMessages(null);
        }

        public void post(NamedRunnable runnable) {
            postDelayed(runnable, 0L);
        }
    }

    private ThreadUtils() {
        HandlerThread handlerThread = new HandlerThread("AsrQueueWorker");
        // The thread is started here, so getLooper in createHandleWithCallback returns the running
        // looper for every handle.
        handlerThread.start();
        worker = handlerThread;
    }

    public static WorkerThread createHandle(String queueName) {
        return createHandleWithCallback(queueName, null);
    }

    public static WorkerThread createHandleWithCallback(String queueName, Handler.Callback callback) {
        // A null callback is allowed, as createHandle passes one.
        return new WorkerThread(new QueueHandler(queueName, instance.worker.getLooper(), callback));
    }

}
