/*
 * Client for the replication TTS service, reached through a bound binder. init stores the
 * parameters and init listener, then asks the connector to bind "replication_tts_binder". When the
 * connection arrives, the callback checks the binder, keeps the IReplicationTts proxy and calls
 * its init with the stored parameters and an InitCallbackWrapper. speak and stop reach that proxy
 * only while it is set, and release tears everything down. Connection failures and disconnects are
 * reported through the init listener, so nothing is reported before init has stored one.
 */
package com.hihonor.voicekit.replicationtts.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

import app.tts.AudioListener;
import app.tts.InitListener2;
import com.hihonor.voicekit.nlu.NluLog;

/**
 * 客户端和服务端的交互
 */
public class ReplicationTtsClient
{
    private static final String TAG = "h";

    /**
     * 服务连接器
     */
    private ReplicationServiceConnector connector;

    /**
     * 服务回调
     */
    private ReplicationServiceConnector.ConnectionCallback2 connectionCallback;

    /**
     * 初始化回调,在init方法中使用
     */
    private InitCallbackWrapper initCallback;

    /**
     * 初始化回调监听器
     */
    private InitListener2 initListener;

    /**
     * 合成音频回调类
     */
    private AudioCallbackWrapper audioCallback;

    /**
     * 合成音频回调监听器
     */
    private AudioListener audioListener;

    /**
     * 复刻合成远程调用实例
     */
    private IReplicationTts replicationTts;

    /**
     * init入参
     */
    private Map<String, String> params;

    /**
     * 复刻合成服务客户端
     *
     * @param context 上下文对象
     */
    public ReplicationTtsClient(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        connector = new ReplicationServiceConnector(context);
        // The callback reads params and initListener when the connection arrives, so init must set
        // them before the bind completes.
        connectionCallback = new ReplicationServiceConnector.ConnectionCallback2()
        {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    String descriptor = iBinder.getInterfaceDescriptor();
                    NluLog.info(getTag(), "REPLICATION_TTS_SDK descriptor: " + descriptor);
                    // A binder whose descriptor lacks "IReplicationTts" is refused with error 1006
                    // before it is cast, so a different service is never driven through this
                    // interface.
                    if (!descriptor.contains("IReplicationTts")) {
                        NluLog.error(getTag(), "Unknown binder descriptor: " + descriptor);
                        notifyError(1006, "unknown interface");
                        return;
                    }
                    replicationTts = IReplicationTts.IReplicationTtsStub.asInterface(iBinder);
                    if (replicationTts == null) {
                        notifyError(1006, "binder null");
                        return;
                    }

                    // A new wrapper is built for each connection; it requires initListener to be
                    // non-null, which init sets before binding.
                    initCallback = new InitCallbackWrapper(initListener);
                    replicationTts.init(params, initCallback);
                    NluLog.info(getTag(), "bind IReplicationTts success");
                } catch (RemoteException e) {
                    NluLog.error(getTag(), "service init exception: " + e.getMessage());
                    notifyError(1006, e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Dropping the proxy makes isConnected false, so later speak and stop calls only
                // log until a new connection arrives.
                replicationTts = null;
                initCallback = null;
                audioCallback = null;
                notifyError(1006, "service disconnected");
            }

            @Override
            public void onServiceError(int errCode, String errMsg) {
                NluLog.warn(getTag(), "REPLICATION_TTS_SDK service error: " + errCode);

                notifyError(errCode, errMsg);
            }
        };
    }

    /**
     * 获取日志TAG
     *
     * @return 日志TAG
     */
    static String getTag() {
        return TAG;
    }

    private boolean isConnected() {
        return replicationTts != null;
    }

    /**
     * All failure paths end here; with no init listener stored yet, or after release, the error is
     * dropped.
     */
    private void notifyError(int code, String errorMsg) {
        if (initListener != null) {
            initListener.onError(code, errorMsg);
        }
    }

    /**
     * 释放binder和对应的监听器
     *
     * @param bundle 参数
     */
    public void release(Bundle bundle) throws RemoteException {
        // The finally block unbinds and clears every reference even when the remote release
        // throws, and the RemoteException still reaches the caller. With connector null
        // afterwards, a later init reports 1006 "service is null" instead of binding.
        try {
            if (replicationTts != null) {
                replicationTts.release(bundle);
            }
        } finally {
            if (connector != null) {
                connector.unbind();
            }

            replicationTts = null;
            connector = null;
            initListener = null;
            audioListener = null;
            initCallback = null;
            audioCallback = null;
            params = null;
        }
    }

    /**
     * 开始绑定服务
     *
     * @param map 初始化参数
     * @param listener 初始化监听器
     */
    public void init(Map<String, String> map, InitListener2 listener) {
        if (map == null || listener == null) {
            throw new NullPointerException("parameters or listener is null");
        }

        params = map;
        initListener = listener;
        if (connector == null) {
            listener.onError(1006, "service is null");
            return;
        }

        connector.bind("replication_tts_binder", connectionCallback);
    }

    /**
     * 开始合成
     *
     * @param params 合成参数
     * @param audioListener 合成音频监听器
     */
    public void speak(Bundle params, AudioListener audioListener) throws RemoteException {
        // The connection check comes before the argument check, so null arguments only throw while
        // connected; otherwise the call is logged and ignored.
        if (!isConnected()) {
            NluLog.error(TAG, "REPLICATION_TTS_SDK binder null");
            return;
        }

        if (params == null || audioListener == null) {
            throw new NullPointerException("bundle or callback is null");
        }

        this.audioListener = audioListener;
        // Each speak builds a new wrapper around its own listener and keeps it in audioCallback.
        audioCallback = new AudioCallbackWrapper(audioListener);
        replicationTts.speak(params, audioCallback);
    }

    /**
     * 停止合成
     *
     * @param params 参数
     * @param appId 应用标识
     */
    public void stop(Bundle params, String appId) throws RemoteException {
        if (!isConnected()) {
            NluLog.error(TAG, "REPLICATION_TTS_SDK binder null");
            return;
        }

        // Only appId is checked; params is passed to the remote stop as given, null included.
        if (appId == null) {
            throw new NullPointerException("appId is null");
        }

        replicationTts.stop(params, appId);
    }
}
