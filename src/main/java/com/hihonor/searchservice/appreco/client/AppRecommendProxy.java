/*
 * Sends app-recommendation requests to a BrainClient trigger on a pool of ten worker threads and
 * hands each answer back through CallBack. The constructor starts a connect at once. Each request
 * later runs under lock and takes one of three routes: it triggers directly when the client is
 * connected, waits up to ten seconds on connectSemaphore for a connect already in flight, or
 * starts its own connect and triggers from onConnect. A result arrives either inline in the result
 * map or in a SharedMemory region, which readSharedMemory maps, decodes as UTF-8 and closes.
 * disconnectBrain drops the connection under the same lock and gives the next connect a fresh
 * semaphore.
 */
package com.hihonor.searchservice.appreco.client;

import android.content.Context;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import com.hihonor.brain.BrainCallback;
import com.hihonor.brain.BrainClient;
import com.hihonor.brain.BrainConnectListener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging3.AppLogger;

/**
 * Proxy to the brain service for app recommendations.
 */
public class AppRecommendProxy {
    private static final String TAG = "BrainSearchCallBack";

    /**
     * In milliseconds, so ten seconds. It is both the longest wait for another thread's connect
     * and the timeout passed to every executeTrigger call.
     */
    private static final long RECOMMEND_BRAIN_DELAY_TIME = 10000;

    private final Context context;

    /**
     * Guards the connected check, the choice between connecting and triggering, and the swapping
     * of mBrainClient and connectSemaphore. Requests and disconnectBrain therefore do not
     * interleave those steps.
     */
    private final Object lock = new Object();

    /**
     * Core and maximum size are both ten and the queue is unbounded. The pool therefore never
     * grows past ten threads, and extra tasks wait in the queue instead of being rejected. The
     * zero keep-alive has no effect because core and maximum sizes match.
     */
    private final ThreadPoolExecutor mThreadPool =
            new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());

    /**
     * Not final, because a timed-out wait on another connect replaces it with a new BrainClient.
     */
    BrainClient mBrainClient;

    /**
     * One permit, held while a connect is in flight and released on connect success or on a
     * failed connect call.
     */
    private Semaphore connectSemaphore;

    /**
     * The connect runs on the pool because connect can block while acquiring the semaphore. On
     * failure it falls back to the interface's empty default onFailed, so only logging happens.
     */
    public AppRecommendProxy(Context context) {
        AppLogger.infoTagged(TAG, "start connect to brain in construct .");
        this.context = context;
        this.mBrainClient = new BrainClient(context);
        connectSemaphore = new Semaphore(1);


        mThreadPool.execute(() -> connect(new InnerServiceConnectCallback() {
            @Override
            public void onConnect() {
                AppLogger.infoTagged(TAG, "connect brain in construct success.");
            }

            @Override
            public void onDisconnect() {
                AppLogger.infoTagged(TAG, "disconnect brain in construct success.");
            }
        }));
    }

    /**
     * Everything inside runs on a pool thread, so this returns at once. back is invoked later,
     * from a pool thread or a BrainClient callback, with onResult, onTimeout or onFailed depending
     * on the route taken.
     */
    private void callBrainTrigger(final String triggerName, final String biz, final String resultKey,
                                  final Map<String, Object> map, final CallBack back) {
        mThreadPool.execute(() -> {
            AppLogger.infoTagged(TAG, "callBrainTrigger biz: " + biz + " trigger type："
                    + triggerName);

            final BrainCallback brainCallback = new BrainCallback() {
                @Override
                public void onResult(Map resultMap) {
                    AppLogger.infoTagged(TAG, "callBrainTrigger biz: " + biz
                            + " trigger type： call back");

                    SharedMemory memory = null;
                    // The map is checked first for a SharedMemory under resultKey plus a suffix;
                    // for example, appRecoResult becomes appRecoResultSharedMemory. Any other type
                    // under that key is ignored.
                    if(resultMap.get(resultKey + "SharedMemory") instanceof SharedMemory) {
                        memory = (SharedMemory) resultMap.get(resultKey + "SharedMemory");
                    }
                    Optional<String> optional;
                    if (memory == null) {
                        AppLogger.infoTagged(TAG, "shared memory is null");
                        // With no shared memory, the plain value under resultKey is passed on via
                        // toString. A missing key or a null value gives an empty Optional instead
                        // of a failure.
                        Object object = resultMap.get(resultKey);
                        if (object == null) {
                            optional = Optional.empty();
                        } else {
                            optional = Optional.of(object.toString());
                        }
                    } else {
                        AppLogger.infoTagged(TAG, "read from shared memory");
                        optional = readSharedMemory(memory);
                    }
                    back.onResult(optional);
                }

                @Override
                public void onTimeout() {
                    AppLogger.infoTagged(TAG, "callBrainTrigger biz: " + biz + " trigger type："
                            + " timeout");
                    // A BrainClient timeout is forwarded unchanged. It is also invoked by hand
                    // below when waiting for another connect runs out.
                    back.onTimeout();
                }
            };

            synchronized (lock) {
                if (!mBrainClient.isConnected()) {
                    AppLogger.infoTagged(TAG,
                            "callBrainTrigger mBrainClient is not connected connect it now");
                    try {
                        // No free permit means another connect is in flight, so this request waits
                        // on it instead of starting a second one. The wait holds lock, so other
                        // requests queue behind it.
                        if (connectSemaphore.availablePermits() == 0) {
                            AppLogger.warnTagged(TAG, "waiting connect...");
                            if (connectSemaphore.tryAcquire(RECOMMEND_BRAIN_DELAY_TIME,
                                    TimeUnit.MILLISECONDS)) {
                                // The permit taken here is handed back at once; the other connect
                                // may have failed, so the client is checked before triggering.
                                connectSemaphore.release();
                                if (mBrainClient.isConnected()) {
                                    AppLogger.infoTagged(TAG,
                                            "callBrainTrigger mBrainClient hasConnected");
                                    mBrainClient.executeTrigger(triggerName, biz, map, brainCallback,
                                            RECOMMEND_BRAIN_DELAY_TIME);
                                } else {
                                    AppLogger.errorWithTag(TAG, "connect brain failed");
                                    back.onFailed("connect brain failed");
                                }
                            } else {
                                // After ten seconds with no permit, the request is reported as a
                                // timeout and the client is disconnected and replaced. A permit is
                                // then released so the next request can start a connect on the new
                                // client.
                                AppLogger.warnTagged(TAG, "connect brain time out");
                                brainCallback.onTimeout();
                                mBrainClient.disconnect();
                                mBrainClient = new BrainClient(context);
                                connectSemaphore.release();
                            }
                        } else {
                            // A free permit means no connect is in flight, so this request starts
                            // one and defers its trigger to onConnect. connect releases the permit
                            // before onConnect runs.
                            connect(new InnerServiceConnectCallback() {
                                @Override
                                public void onConnect() {
                                    AppLogger.infoTagged(TAG, "connect brainClient success.");
                                    mBrainClient.executeTrigger(triggerName, biz, map, brainCallback,
                                            RECOMMEND_BRAIN_DELAY_TIME);
                                }

                                @Override
                                public void onDisconnect() {
                                    AppLogger.infoTagged(TAG, "brainClient disconnect");
                                }

                                @Override
                                public void onFailed() {
                                    AppLogger.errorWithTag(TAG, "connect brain failed");
                                    back.onFailed("connect brain failed");
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        AppLogger.errorWithTag(TAG, "connect brain InterruptedException");
                        // A thread interrupted while waiting holds no permit, so none is
                        // released here.
                        back.onFailed("connect brain InterruptedException");
                    }
                } else {
                    AppLogger.infoTagged(TAG, "callBrainTrigger mBrainClient hasConnected");
                    mBrainClient.executeTrigger(triggerName, biz, map, brainCallback,
                            RECOMMEND_BRAIN_DELAY_TIME);
                }
            }
        });

    }

    /**
     * Takes the permit before BrainClient.connect and holds it until the listener's onConnect
     * fires or connect returns false, so concurrent requests see zero permits and wait. When the
     * client is already connected, it does nothing and calls no callback method. The field is
     * copied to a local so that the release lands on the instance acquired, even if
     * disconnectBrain swaps the field meanwhile.
     */
    private void connect(final InnerServiceConnectCallback callback) {
        if (!mBrainClient.isConnected()) {
            final Semaphore semaphore = connectSemaphore;
            try {
                // Blocks with no time limit until a permit is free.
                semaphore.acquire();
            } catch (InterruptedException e) {
                AppLogger.errorWithTag(TAG, "connect brain InterruptedException");
                callback.onFailed();
                return;
            }

            boolean connectSuccess = mBrainClient.connect(new BrainConnectListener() {
                @Override
                public void onConnect() {
                    semaphore.release();
                    callback.onConnect();
                }

                @Override
                public void onDisconnect() {
                    callback.onDisconnect();
                }
            });
            // A false return means no connect is pending, so the permit goes back at once and the
            // caller is told of the failure.
            if (!connectSuccess) {
                semaphore.release();
                callback.onFailed();
            }
        }
    }

    /**
     * Builds the trigger argument map from three entries: the caller's JSON string under
     * getAppList, the package name, and a fixed appFilterType string.
     */
    private Map<String, Object> prepareRecParameter(String jsonParam, String packageName) {
        Map<String, Object> rootMap = new HashMap<>();
        rootMap.put("getAppList", jsonParam);
        rootMap.put("packageName", packageName);
        rootMap.put("appFilterType", "1");
        return rootMap;
    }

    /**
     * Copies the bytes from the buffer's position to its limit, decodes them as UTF-8, then
     * unmaps. The finally block closes the SharedMemory on success and on ErrnoException alike, so
     * the caller must not use it afterwards. A mapping error yields an empty Optional.
     */
    final Optional<String> readSharedMemory(SharedMemory sharedMemory) {
        Optional<String> result;
        try {
            ByteBuffer buffer = sharedMemory.mapReadOnly();
            byte[] content = new byte[buffer.limit() - buffer.position()];
            buffer.get(content);
            result = Optional.of(new String(content, StandardCharsets.UTF_8));
            SharedMemory.unmap(buffer);
        } catch (ErrnoException e) {
            AppLogger.errorWithTag(TAG,"shared memory read error");
            return  Optional.empty();
        } finally {
            sharedMemory.close();
        }
        return result;
    }

    /**
     * Runs on the pool under lock, so it does not overlap a request's connect-or-trigger step.
     * Only a connected client is disconnected. The semaphore is then replaced with a fresh
     * one-permit instance, so the next request starts its own connect.
     */
    public void disconnectBrain() {
        AppLogger.infoTagged(TAG, "time is out disconnect brain");
        mThreadPool.execute(() -> {
            synchronized (lock) {
                if (mBrainClient.isConnected()) {
                    AppLogger.infoTagged(TAG, "disconnect brain on connected");
                    mBrainClient.disconnect();
                    connectSemaphore = new Semaphore(1);
                }
            }
        });
    }

    /**
     * An empty or null jsonParam is dropped with a log line, and back is never called for it.
     */
    public void getRecApps(String jsonParam, String packageName, CallBack back) {
        if (TextUtils.isEmpty(jsonParam)) {
            AppLogger.warnTagged(TAG, "getRecApps mHandler jsonParam is empty");
            return;
        }
        callBrainTrigger("com.hihonor.assistant.APPRECO", "AppRecoAssembler", "appRecoResult",
                         prepareRecParameter(jsonParam, packageName), back);
    }

    /**
     * Receives the outcome of one request. The Optional passed to onResult is empty when the map
     * held neither shared memory nor a value under the result key, or when the shared memory could
     * not be mapped.
     */
    public interface CallBack {
        void onTimeout();

        void onResult(Optional<String> result);

        void onFailed(String msg);
    }


    /**
     * Only onConnect must be implemented. The constructor relies on the empty default onFailed,
     * and onTimeout is not invoked in this class.
     */
    public interface InnerServiceConnectCallback {
        default void onFailed() {

        }

        void onConnect();

        default void onDisconnect() {

        }

        default void onTimeout() {

        }
    }


}
