/*
 * Sends one request per call to the brain service and reports the outcome to a ResultCallback2 as
 * a string. Each send builds a new BrainClient, connects it if it is not already connected, and
 * runs the trigger on a pool thread. The client is disconnected when a result or a timeout arrives
 * through the BrainCallback. A failed connect or a false trigger return is turned into a result
 * map keyed "connect_brain_fail", which onResult recognizes and forwards as its message text.
 */
package com.hihonor.mmsearch.basis.brainservice.connect;

import android.content.Context;
import android.os.RemoteException;

import com.hihonor.brain.BrainCallback;
import com.hihonor.brain.BrainClient;
import com.hihonor.brain.BrainConnectListener;

import com.hihonor.mmsearch.basis.pool.ThreadPoolManager;

import selbetra.AppLogger;

import mms.sdk.util.JsonUtil2;

import vision.callback.ResultCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * BrainService连接器，主要用于brain主能力调用的处理
 */
public class BrainServiceConnector {
    private static final String TAG = "BrainServiceStub";

    private Context context;

    public BrainServiceConnector(Context context) {
        this.context = context;
    }

    /**
     * Uses the same key that onResult checks, so failures take the normal result path, including
     * its disconnect.
     */
    private void bindBrainServiceFail(BrainCallback callback) {
        if (callback != null) {
            Map<String, Object> errResult = new HashMap<>();
            errResult.put("connect_brain_fail", "bind brain service fail");
            try {
                callback.onResult(errResult);
            } catch (RemoteException e) {
                AppLogger.errorWithThrowable(TAG, "remote exception", e);
            }
        }
    }

    private void executeTriggerAsync(BrainClient brainClient, TriggerRequest request) {
        // The trigger runs on a pool thread; its boolean return is logged and a false one is reported.
        ThreadPoolManager.getInstance().execute(
            () -> {
                boolean result = brainClient.executeTrigger(request.scene, request.action,
                        request.params, request.callback, request.timeout);
                AppLogger.info(TAG, "executeTrigger result:" + result);
                if (!result) {
                    bindBrainServiceFail(request.callback);
                }
            }
        );
    }


    private void disconnect(BrainClient brainClient) {
        if (brainClient != null) {
            brainClient.disconnect();
            AppLogger.info(TAG,"execute brainClient disconnect.");
        }
    }

    private void connectThenExecute(BrainClient brainClient, TriggerRequest request) {
        // An already connected client triggers at once; otherwise the trigger runs only from
        // onConnect.
        if (!brainClient.isConnected()) {
            boolean ret = brainClient.connect(
                new BrainConnectListener() {
                    @Override
                    public void onConnect() {
                        AppLogger.info(TAG,"connect brainClient success.");
                        executeTriggerAsync(brainClient, request);
                    }

                    @Override
                    public void onDisconnect() {
                        // Only logs; a disconnect here does not fail the pending request.
                        AppLogger.info(TAG,"brainClient disconnect");
                    }
                }
            );
            // A false return from connect is reported through the request's callback at once.
            if (!ret) {
                bindBrainServiceFail(request.callback);
            }
        } else {
            executeTriggerAsync(brainClient, request);
        }
    }

    /**
     * A fresh client for every request; none is reused.
     */
    private BrainClient createBrainClient() {
        return new BrainClient(context);
    }

    /**
     * 发送brain查询请求，并取得结果
     *
     * @param scene 场景
     * @param func 功能
     * @param params 请求参数
     * @param timeout 超时时间
     * @param bizCallback 异步回调接口
     */
    public void sendRequestWithTimeout(String scene, String func, Map<String, Object> params,
        long timeout, ResultCallback2 bizCallback) {
        TriggerRequest request = new TriggerRequest();
        request.scene = scene;
        request.action = func;
        request.params = params;
        // Passed unchanged to executeTrigger, which also invokes the callback's onTimeout.
        request.timeout = timeout;
        BrainClient brainClient = createBrainClient();
        request.callback = new BrainCallback() {
            @Override
            public void onResult(Map result) {
                disconnect(brainClient);
                AppLogger.info(TAG,"brain return result sucess.");
                if (result == null) {
                    bizCallback.result("");
                } else if (result.containsKey("connect_brain_fail")) {
                    bizCallback.result(String.valueOf(result.get("connect_brain_fail")));
                } else {
                    bizCallback.result(JsonUtil2.toJson(result));
                }
            }

            @Override
            public void onTimeout() {
                AppLogger.info(TAG,"onTimeout.");
                bizCallback.result("request time out");
                disconnect(brainClient);
            }
        };
        // bizCallback must be non-null, because both callbacks call it without a check.
        connectThenExecute(brainClient, request);
    }

    /**
     * 发送brain查询请求，并取得结果， 默认超时时间5s
     *
     * @param scene 场景
     * @param func 功能
     * @param params 请求参数
     * @param bizCallback 异步回调接口
     */
    public void sendRequest(String scene, String func, Map<String, Object> params, ResultCallback2 bizCallback) {
        sendRequestWithTimeout(scene, func, params, 5000, bizCallback);
    }


    /**
     * A holder for one request's arguments; the outer class reads its private fields directly,
     * which Java permits for inner classes.
     */
    class TriggerRequest {
        private String scene;

        private String action;

        private Map<String, Object> params;

        private BrainCallback callback;

        private long timeout;
    }
}
