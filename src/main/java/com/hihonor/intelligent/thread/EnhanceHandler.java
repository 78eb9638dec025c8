package com.hihonor.intelligent.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.ArrayMap;

import com.hihonor.intelligent.util.LogUtil;

/**
 * Encapsulates the Handler mechanism, which has some enhanced functions:
 * 1. Runs Message and Runnable
 * 2. Logs the delay and processing duration of Message and Runnable
 * 3. Thread quit management
 *
 */
public final class EnhanceHandler {
    private static final String TAG = "EnHandler";

    private final String mHandlerName;

    private final Callback mCallback;

    private final LooperState mState;

    private final boolean mIsDup;

    private final Handler mInnerHandler;

    private boolean mIsFrequent;

    private static volatile EnhanceHandler sDefaultThreadHandler;

    /**
     * The constructor is used only inside the class. EnhanceHandler can be created through
     * the factory methods
     * @param name  handler name
     * @param state             handler belongs to state
     * @param callback          message processing
     */
    private EnhanceHandler(String name, LooperState state, Callback callback) {
        this(name, state, callback, false);
    }

    /**
     * Create a main thread Handler
     *
     * @param name name
     * @return main thread Handler
     */
    public static EnhanceHandler createMainHandler(String name) {
        // All main handlers share the main looper through LooperPools.
        return createMainHandler(name, null);
    }

    /**
     * Create a child thread Handler
     *
     * @param name name
     * @return child thread Handler
     */
    public static EnhanceHandler createThreadHandler(String name) {
        // Handlers with the same name share one HandlerThread until it quits.
        return createThreadHandler(name, null);
    }

    /**
     * Return child thread Handler
     *
     * @return child thread Handler
     */
    public static EnhanceHandler defaultThreadHandler() {
        // Lazily creates one shared worker thread, guarded by the volatile field and class lock.
        if (sDefaultThreadHandler == null) {
            synchronized (EnhanceHandler.class) {
                if (sDefaultThreadHandler == null) {
                    sDefaultThreadHandler = createThreadHandler("DefaultThreadHandler");
                }
            }
        }
        return sDefaultThreadHandler;
    }

    /**
     * Create a main thread Handler according to the specified name and callback message
     * @param name name
     * @param callback msg
     * @return main thread Handler
     */
    public static EnhanceHandler createMainHandler(String name, Callback callback) {
        return new EnhanceHandler(name, LooperPools.create(name, true), callback);
    }

    /**
     * Create a child thread Handler according to the specified name and callback msg
     * @param name name
     * @param callback msg
     * @return child thread Handler
     */
    public static EnhanceHandler createThreadHandler(String name, Callback callback) {
        return new EnhanceHandler(name, LooperPools.create(name, false), callback);
    }

    /**
     * Write a Runnable or Message to the message queue
     *
     * @param runnable msg
     * @param msgTime  msgTime
     */
    private void doPostInner(EnhanceRunnable runnable, long msgTime) {
        // After quit, posts are dropped with a warning instead of queuing onto a dead looper.
        if (mState.isQuit()) {
            LogUtil.warning(TAG, "post " + runnable + " fail: because looper has quited");
            return;
        }

        // Stamps the enqueue time so EnhanceRunnable can log the wait before running.
        runnable.prepare();
        mInnerHandler.postAtTime(runnable, msgTime);
    }

    /**
     * Send message
     *
     * @param msg msg
     * @param msgTime  msgTime
     */
    private void doSendMessageInner(Message msg, long msgTime) {
        if (mState.isQuit()) {
            LogUtil.warning(TAG, "sendMessage " + msg.what + " fail: because looper has quited");
            return;
        }

        mInnerHandler.sendMessageAtTime(msg, msgTime);
    }

    /**
     * Copy EnhanceHandler to the specified name with the name of the thread on which
     * it is executed.
     *
     * @param name param
     * @return EnhanceHandler
     */
    public EnhanceHandler dupHandler(String name) {
        // A dup shares this looper and its quit state but quit() will not stop the thread.
        return dupHandler(name, null);
    }

    /**
     * Copy EnhanceHandler to the specified name with the name of the thread on which
     * it is executed.
     *
     * @param name param
     * @param callback param
     * @return EnhanceHandler
     */
    public EnhanceHandler dupHandler(String name, Callback callback) {
        return new EnhanceHandler(name, mState, callback, true);
    }

    /**
     * Check if there is a specified Message callback
     *
     * @param runnable run
     * @return true means present, false does not exist
     */
    public boolean hasCallbacks(EnhanceRunnable runnable) {
        return mInnerHandler.hasCallbacks(runnable);
    }

    /**
     * Check if there is a specified type of Message in the message queue
     *
     * @param msgWhat msg
     * @return true means present, false does not exist
     */
    public boolean hasMessages(int msgWhat) {
        return mInnerHandler.hasMessages(msgWhat);
    }

    /**
     * Check whether Handler has already called quit
     *
     * @return true means quited, false means not quited
     */
    public boolean isQuit() {
        return mState.isQuit();
    }

    /**
     * Check whether the run thread is its own thread
     *
     * @return true means its own thread and false means not its own thread
     * */
    public boolean isRunInSelf() {
        // True only when called from the thread that runs this handler's looper.
        return Looper.myLooper() == mInnerHandler.getLooper();
    }

    /**
     * Put the Runnable in the message queue immediately
     *
     * @param runnable msg
     */
    public void post(EnhanceRunnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * Place the Runnable in the message queue to run as soon as possible
     *
     * @param runnable msg
     */
    public void postAtFront(EnhanceRunnable runnable) {
        // A negative uptime sorts ahead of every normally timed entry, so this runs before pending
        // posts; handleMessage takes abs() to recover the time.
        doPostInner(runnable, -SystemClock.uptimeMillis());
    }

    /**
     * Put the Runnable in the message queue to run after the given delay
     *
     * @param runnable msg
     * @param delay millsecond
     */
    public void postDelayed(EnhanceRunnable runnable, long delay) {
        doPostInner(runnable, SystemClock.uptimeMillis() + delay);
    }

    /**
     * If Handler has quited, do it immediately, place in the thread queue otherwise.
     *
     * @param runnable msg
     */
    public void postDirectRunIfQuit(EnhanceRunnable runnable) {
        // Quit handlers run the task synchronously on the calling thread so it is not lost.
        if (isQuit()) {
            LogUtil.info(TAG, "postDirectRunIfQuit:" + mHandlerName + " has quit, direct run:%s" + runnable.getJobName());
            runnable.run();
        } else {
            postDelayed(runnable, 0);
        }
    }

    /**
     * Exit the message loop
     */
    public void quit() {
        // Pending work is cleared first, even for main or dup handlers, which then return without
        // quitting.
        removeCallbacksAndMessages();
        // The main looper must never be quit.
        if (Looper.getMainLooper() == mInnerHandler.getLooper()) {
            LogUtil.warning(TAG, mHandlerName + " not quit, because it's main thread");
            return;
        }
        if (mIsDup) { // Duplicate instances do not terminate the message loop
            LogUtil.warning(TAG, mHandlerName + " not quit, because it's dup");
            return;
        }

        LogUtil.info(TAG, mHandlerName + " is quited");
        // Removed from the pool before quitting so a later create() with the same name builds a
        // new thread.
        LooperPools.recycle(mHandlerName, mInnerHandler.getLooper());
        mInnerHandler.getLooper().quit();
        // The shared state is marked quit, so every handler duplicated from this one also stops
        // accepting posts.
        mState.setQuit(true);
    }

    /**
     * Remove pending posts of the Runnable
     *
     * @param runnable runnable
     */
    public void removeCallbacks(EnhanceRunnable runnable) {
        mInnerHandler.removeCallbacks(runnable);
    }

    /**
     * Remove all unfinished Runnables and Messages
     */
    public void removeCallbacksAndMessages() {
        mInnerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Remove all messages of the specified msg with msg.what == what.
     *
     * @param what msg
     */
    public void removeMessages(int what) {
        mInnerHandler.removeMessages(what);
    }

    /**
     * Send an empty message
     * @param what what
     */
    public void sendMessage(int what) {
        sendMessageDelayed(what, 0);
    }

    /**
     * Send a message with an int parameter
     * @param what what
     * @param arg1 arg1
     * @param object msg
     */
    public void sendMessage(int what, int arg1, Object object) {
        sendMessageDelayed(what, arg1, object, 0);
    }

    public void sendMessageAtFront(int what, int arg1, Object object) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = object;
        // Negative time puts the message ahead of normally timed ones, as with postAtFront.
        doSendMessageInner(msg, -SystemClock.uptimeMillis());
    }

    /**
     * Send a message with an Object parameter
     * @param msg msg
     * @param obj msg
     */
    public void sendMessage(int msg, Object obj) {
        sendMessageDelayed(msg, obj, 0);
    }

    /**
     * Send a message with an Object parameter.
     * @param msg msg
     * @param obj msg
     * @param delay The time in milliseconds in which the message is sent.
     */
    public void sendMessageDelayed(int msg, Object obj, long delay) {
        sendMessageDelayed(msg, 0, obj, delay);
    }

    /**
     * Send a message with int and Object parameters
     *
     * @param msg msg
     * @param arg arg
     * @param obj msg
     * @param delay The time in milliseconds in which the message is sent.
     */
    public void sendMessageDelayed(int msg, int arg, Object obj, long delay) {
        Message message = Message.obtain();
        message.what = msg;
        message.arg1 = arg;
        message.obj = obj;
        doSendMessageInner(message, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Sending a message with an empty message delay
     * @param what the user field of the Message to get
     * @param delay The time in milliseconds in which the message is sent.
     */
    public void sendMessageDelayed(int what, long delay) {
        sendMessageDelayed(what,null,delay);
    }

    /**
     * Whether messages are frequent; frequent handlers skip the stat logging
     *
     * @param frequent whether messages are frequent
     */
    public void setIsFrequent(boolean frequent) {
        mIsFrequent = frequent;
    }

    /**
     * Callback
     *
     */
    public interface Callback {
        /**
         * handlemessage
         *
         * @param msg msg
         */
        void handleMessage(Message msg);
    }

    /**
     * Initializes the inner Handler, which dispatches messages to the callback
     * and logs the message processing time
     *
     * @param name look name
     * @param state thread state
     * @param callback msg callback
     * @param isDup is duplicate
     */
    private EnhanceHandler(String name, LooperState state, Callback callback, boolean isDup) {
        mHandlerName = name;
        mCallback = callback;
        mIsDup = isDup;
        mState = state;
        // Only messages go through the callback; posted runnables are run by Handler itself and
        // timed by EnhanceRunnable.
        mInnerHandler = new Handler(mState.looper) {
            @Override
            public void handleMessage(Message msg) {
                if (mCallback != null) {
                    // Message when is an uptime, so wait time is measured against uptimeMillis.
                    long queueTime = Math.abs(msg.getWhen());  // Messages sent to the front use a negative time.

                    long startTime = SystemClock.uptimeMillis();
                    mCallback.handleMessage(msg);
                    long endTime = SystemClock.uptimeMillis();

                    long waitTime = startTime - queueTime; // Message invocation delay
                    long costTime = endTime - startTime; // Message processing time
                    if (!mIsFrequent) {
                        LogUtil.debug(TAG, mHandlerName + "'s msg " + msg.what + " stat time p=" + waitTime + "; c=" + costTime);
                    }
                }
            }
        };
    }

    /**
     * Internal static class, cache looper, construct looper on first use,
     * destruct to destroy a looper when you can destroy a thread's looper
     *
     */
    private static class LooperPools {
        /**
         * Use Array to cache Map, only intended to be called by EnhanceHandler.
         * Note: This is used by EnHandler only.
         */
        private static final ArrayMap<String, LooperState> LOOPER_ARRAY = new ArrayMap<>();

        /**
         * Synchronized so concurrent creators with one name share one thread rather than starting
         * two.
         */
        public static synchronized LooperState create(String name, boolean isMain) {
            // Use unique identifiers if looper is not from the main looper
            String looperName = isMain ? getLooperName(Looper.getMainLooper()) : "ht-" + name;

            // Check if the looper already exists
            LooperState oldState = LOOPER_ARRAY.get(looperName);
            // A quit state is replaced by a fresh thread rather than reused.
            if (oldState != null && !oldState.isQuit()) {
                return oldState;
            }

            Looper looper;
            if (isMain) {
                looper = Looper.getMainLooper();
            } else {
                HandlerThread thread = new HandlerThread(looperName);
                thread.start();
                // getLooper() blocks until the started thread has prepared its looper.
                looper = thread.getLooper();
            }

            LooperState newState = new LooperState(looper);
            LOOPER_ARRAY.put(looperName, newState);
            LogUtil.info(TAG, "LooperPools create " + name + " cachedSize:" + LOOPER_ARRAY.size()
                    + ", newState:" + newState + ", oldState:%s" + oldState);
            return newState;
        }

        /**
         * Get the name of the looper.
         * @param looper The looper whose name is being retrieved.
         * @return The name of the looper's thread.
         */
        private static String getLooperName(Looper looper) {
            if (looper != null) {
                Thread thread = looper.getThread();
                return thread != null ? thread.getName() : "";
            }
            return "";
        }

        public static synchronized void recycle(String name, Looper looper) {
            // The key is rebuilt from the thread name, which for thread handlers equals the key
            // used in create().
            String looperName = getLooperName(looper);
            LooperState state = LOOPER_ARRAY.get(looperName);
            // Only the entry that still owns this looper is removed, so a replacement stays pooled.
            if (state != null && state.looper == looper) {
                LOOPER_ARRAY.remove(looperName);
            }
            LogUtil.info(TAG, "LooperPools recycle " + name + " cachedSize:" + LOOPER_ARRAY.size()
                    + ", oldState:" + state);
        }
    }

    private static class LooperState {
        private final Looper looper;

        private volatile boolean isQuit;

        public boolean isQuit() {
            return isQuit;
        }

        public void setQuit(boolean isQuit) {
            this.isQuit = isQuit;
        }

        @Override
        public String toString() {
            return "LooperState{" + looper + ", isQuit=" + isQuit + '}';
        }

        private LooperState(Looper looper) {
            this.looper = looper;
        }
    }
}
