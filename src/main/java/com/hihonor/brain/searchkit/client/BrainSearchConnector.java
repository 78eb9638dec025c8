/*
 * Manages one BrainClient connection and runs trigger calls on it from a fixed pool of ten
 * threads. The constructor starts a connect attempt. Each callBrainTrigger then works under one
 * lock: it sends the trigger at once if connected, waits up to ten seconds for a running attempt,
 * or starts its own attempt with a PendingConnectCallback that sends the trigger on onConnect. A
 * one-permit semaphore marks an attempt in progress: connect takes the permit, and onConnect or
 * the failure path gives it back. Results reach the ResultListener through TriggerCallback.
 */
package com.hihonor.brain.searchkit.client;

import android.content.Context;

import com.hihonor.brain.BrainCallback;
import com.hihonor.brain.BrainClient;
import com.hihonor.brain.BrainConnectListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util2.SearchLog;

public class BrainSearchConnector {

    BrainClient brainClient;
    private final Context context;
    private final Object lock = new Object();
    /**
     * Ten fixed threads with an unbounded queue, so extra trigger requests wait in line instead of
     * being rejected.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 10,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Zero available permits means a connect attempt has started and has not yet reached onConnect
     * or failure.
     */
    private Semaphore connectSemaphore;

    public BrainSearchConnector(Context context) {
        SearchLog.logInfo("BrainSearchCallBack", "start connect to brain in construct .");
        this.context = context;
        this.brainClient = new BrainClient(context);
        this.connectSemaphore = new Semaphore(1);
        // Connects off the calling thread, since connect may block on the semaphore.
        executor.execute(() -> connect(new SearchConnectAdapter(BrainSearchConnector.this)));
    }

    private void connect(ConnectCallback callback) {
        // Returns without calling the callback when the service is already delivered.
        if (brainClient.isConnected()) {
            return;
        }
        try {
            // Blocks until any earlier attempt gives back the permit.
            connectSemaphore.acquire();
        } catch (InterruptedException e) {
            SearchLog.logError("BrainSearchCallBack", "connect brain InterruptedException");
            callback.onFailed();
            return;
        }
        if (!brainClient.connect(new BrainConnectListener() {
            @Override
            public void onConnect() {
                // Released before notifying, so a waiting trigger can go ahead as soon as the
                // service is delivered.
                connectSemaphore.release();
                callback.onConnect();
            }

            @Override
            public void onDisconnect() {
                callback.onDisconnect();
            }
        })) {
            // connect returned false, so no onConnect will follow; the permit is given back at
            // once.
            connectSemaphore.release();
            callback.onFailed();
        }
    }

    private void callBrainTrigger(String triggerType, String biz, String key, Map<String, Object> params,
                                  ResultListener listener) {
        executor.execute(() -> {
            SearchLog.logInfo("BrainSearchCallBack", "callBrainTrigger biz: " + biz + " trigger type："
                    + triggerType);
            BrainCallback callback = new TriggerCallback(BrainSearchConnector.this, biz, key,
                    listener);
            // The lock serializes trigger setup, so only one thread at a time starts or waits for
            // a connection; a ten-second wait here also holds back every other trigger.
            synchronized (lock) {
                if (!brainClient.isConnected()) {
                    SearchLog.logInfo("BrainSearchCallBack", "callBrainTrigger mBrainClient is not"
                            + " connected connect it now");
                    try {
                        // a connect attempt is already in progress; wait for it to finish
                        if (connectSemaphore.availablePermits() == 0) {
                            SearchLog.logWarn("BrainSearchCallBack", "waiting connect...");
                            // Waits up to 10000 ms for the running attempt to give back the
                            // permit.
                            if (!connectSemaphore.tryAcquire(10000L, TimeUnit.MILLISECONDS)) {
                                SearchLog.logWarn("BrainSearchCallBack", "connect brain time out");
                                callback.onTimeout();
                                // The stalled attempt is abandoned: its client is unbound and
                                // replaced, and the permit it still holds is released so the next
                                // trigger can start a fresh connect. This request gets only
                                // onTimeout.
                                brainClient.disconnect();
                                this.brainClient = new BrainClient(context);
                                connectSemaphore.release();
                            } else {
                                // The permit was taken only to learn that the attempt had ended,
                                // so it is given straight back; isConnected then tells whether the
                                // attempt succeeded.
                                connectSemaphore.release();
                                if (brainClient.isConnected()) {
                                    SearchLog.logInfo("BrainSearchCallBack", "callBrainTrigger mBrainClient"
                                            + " hasConnected");
                                    brainClient.executeTrigger(triggerType, biz, params, callback, 10000L);
                                } else {
                                    SearchLog.logError("BrainSearchCallBack", "connect brain failed");
                                    listener.onFailed("connect brain failed");
                                }
                            }
                        } else {
                            // No attempt is running, so this thread starts one. The trigger is
                            // sent later from onConnect, which arrives on the main thread; if the
                            // attempt fails, the listener gets onFailed.
                            connect(new PendingConnectCallback(BrainSearchConnector.this, triggerType, biz,
                                    params, callback, listener));
                        }
                    } catch (InterruptedException e) {
                        SearchLog.logError("BrainSearchCallBack", "connect brain InterruptedException");
                        listener.onFailed("connect brain InterruptedException");
                    }
                } else {
                    SearchLog.logInfo("BrainSearchCallBack", "callBrainTrigger mBrainClient hasConnected");
                    // Each trigger waits up to 10000 ms for a result before
                    // TriggerCallback.onTimeout runs.
                    brainClient.executeTrigger(triggerType, biz, params, callback, 10000L);
                }
            }
        });
    }

    /**
     * Sends the presearch trigger with biz SearchAsm and reads the answer from the result map
     * under preSearchResult; the listener gets the result, a failure or a timeout.
     */
    public void preSearch(ResultListener listener) {
        callBrainTrigger("com.hihonor.assistant.PRESEARCH",
                "SearchAsm", "preSearchResult", new HashMap<>(), listener);
    }


    /**
     * Progress of one connect attempt; onDisconnect and onFailed do nothing by default.
     */
    public interface ConnectCallback {

        void onConnect();

        default void onDisconnect() {
        }

        default void onFailed() {
        }
    }

    /**
     * Outcome of one trigger: onResult with the value found under the key, possibly empty;
     * onFailed when no connection could be made; or onTimeout.
     */
    public interface ResultListener {
        void onResult(Optional<String> resultStr);

        void onFailed(String errorMessge);

        void onTimeout();
    }
}
