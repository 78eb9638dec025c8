/*
 * Runs tagged tasks on one background HandlerThread that the eager singleton creates and starts
 * when the class loads, and that every queue shares. createQueue binds a new QueueHandler to that
 * thread's looper and wraps it in a TaskQueue. post and postDelayed place the task in a pooled
 * Message's obj field. QueueHandler.dispatchMessage then unwraps it on the worker thread, runs it,
 * and warns through SdkLog when one dispatch takes 5000 ms or more. Because all queues share one
 * thread, a slow task delays the work of every other queue.
 */
package base.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class AsrQueueWorker {
    /**
     * Built during class initialization, so the thread exists before any queue is created.
     */
    private static final AsrQueueWorker instance = new AsrQueueWorker();
    private final HandlerThread thread;

    private AsrQueueWorker() {
        thread = new HandlerThread("AsrQueueWorker");
        thread.start();
    }

    public static abstract class TaggedTask implements Runnable {
        private final String tag;

        public TaggedTask(String tag) {
            this.tag = tag;
        }
    }

    private static class QueueHandler extends Handler {
        private final String tag;

        /**
         * The tag only labels slow-dispatch warnings; the callback receives inner Messages passed
         * to super.dispatchMessage.
         */
        public QueueHandler(String tag, Looper looper, Callback callback) {
            super(looper, callback);
            this.tag = tag;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Wall-clock timing wraps only the task run or inner dispatch, not queue waiting time.
            long start = System.currentTimeMillis();
            String what;
            if (msg.obj instanceof TaggedTask) {
                TaggedTask task = (TaggedTask)msg.obj;
                what = task.tag;
                task.run();
            } else if (msg.obj instanceof Message) {
                // A Message carried as obj is dispatched by its own what, through the callback or
                // handleMessage.
                Message msgObj = (Message) msg.obj;
                what = String.valueOf(msgObj.what);
                super.dispatchMessage(msgObj);
            } else {
                SdkLog.logWarn("AsrQueueWorker", "invalid type");
                what = null;
            }
            // For example, a task tagged "save" on queue "asr" that runs 6200 ms logs "asr_save
            // msg consume too long 6200". An invalid obj logs with "null" in place of the label.
            long consume = System.currentTimeMillis() - start;
            if (consume >= 5000) {
                SdkLog.logWarn("AsrQueueWorker", tag + "_" + what + " msg consume too long " + consume);
            }
        }
    }

    public static final class TaskQueue {
        private final QueueHandler handler;

        private TaskQueue(QueueHandler handler) {
            this.handler = handler;
        }

        /**
         * The label is a Message's what, -1 for null, or otherwise the object's hashCode.
         */
        private int getWhat(Object object) {
            if (object instanceof Message) {
                return ((Message)object).what;
            } else if (object == null) {
                return -1;
            }
            return object.hashCode();
        }

        private void sendDelayed(Object object, long delayMillis) {
            int what = getWhat(object);
            // Message.obtain reuses a pooled message rather than allocating a new one for each
            // post.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = object;
            handler.sendMessageDelayed(msg, delayMillis);
        }

        public void post(TaggedTask task) {
            postDelayed(task, 0);
        }

        public void postDelayed(TaggedTask task, long delayMillis) {
            sendDelayed(task, delayMillis);
        }

        /**
         * Clears pending work only from this queue's own handler; other queues on the same thread
         * keep theirs.
         */
        public void cancelAll() {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each call makes a separate handler, so two queues with the same tag are still cancelled
     * independently.
     */
    public static TaskQueue createQueue(String tag, Handler.Callback callback) {
        QueueHandler handler = new QueueHandler(tag, instance.thread.getLooper(), callback);
        return new TaskQueue(handler);
    }

    /**
     * With a null callback, inner Messages fall through to Handler.handleMessage, which
     * QueueHandler does not override.
     */
    public static TaskQueue obtainQueue(String tag) {
        return createQueue(tag, null);
    }
}
