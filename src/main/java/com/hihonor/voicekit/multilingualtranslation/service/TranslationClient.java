/*
 * Drives a remote multilingual translation engine reached through a plugin service. init() stores
 * the caller's listener and request bundle and binds the plugin service. When the connection
 * arrives, work moves onto an executor thread, where obtainAsrService fetches the translation
 * interface by binder name. That interface is wrapped in a TranslationServiceProxy, and
 * startTranslation is called at once with the stored bundle and a TranslationListener that relays
 * events to the caller. Later calls such as writeAudio, stopTranslation and cancelTranslation act
 * only while that proxy is set and otherwise just log. Connection failures and disconnects reach
 * the caller through onError as codes 1003 and 1006, and release() tears everything down.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.multilingual.remote.MultilingualTranslation;
import translation.MultilingualTranslationListener;
import applog.Logger;
import sdklog.Logger2;
import pluginremote.IPluginService;

public class TranslationClient {
    private static final String TAG = "com.hihonor.voicekit.multilingualtranslation.service.a";

    private final ServiceConnection serviceConnection;
    private Context context;
    /**
     * Written from executor threads and read from caller threads, hence volatile; public methods
     * copy it to a local first so a concurrent disconnect setting it to null cannot strike between
     * the check and the call.
     */
    private volatile TranslationServiceProxy service;
    private MultilingualTranslationListener callback;
    private String binderName;
    private TranslationListener listener;
    /**
     * Bundle from init(), held until the connection arrives and then passed to startTranslation on
     * the remote engine.
     */
    private Bundle params;
    /**
     * Cached pool that runs connection and disconnection handling off the thread that delivers
     * ServiceConnection callbacks.
     */
    private ExecutorService executor;

    public TranslationClient(Context context) {
        this.service = null;
        this.binderName = "";
        this.context = context;
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder binder) {
                Logger.info(TAG, "enter onServiceConnected...");
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "voice-engine service connected");
                        try {
                            // Returns null on any lookup failure, which is reported as error 1003
                            // without keeping a proxy.
                            MultilingualTranslation asrService = obtainAsrService(binder, "lsm_binder");
                            if (asrService == null) {
                                notifyError(1003, "init error asr service is null");
                                return;
                            }
                            // If release() has already cleared callback, the TranslationListener
                            // constructor throws NullPointerException, which the catch below turns
                            // into a notifyError that does nothing.
                            listener = new TranslationListener(callback);
                            service = new TranslationServiceProxy(asrService);
                            service.startTranslation(params, listener);
                        } catch (IllegalStateException | NullPointerException e) {
                            notifyError(1003, "init error " + e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info(TAG, "onServiceDisconnected...");
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "lsm service disconnected");
                        service = null;
                        listener = null;
                        // The caller sees code 1006 only after both fields are cleared, so any
                        // later calls just log.
                        notifyError(1006, "service disconnected");
                    }
                });
            }
        };
        executor = Executors.newCachedThreadPool();
    }

    /**
     * obtain lsm service from remote plugin
     *
     * @param binder remote plugin
     * @param binderName name of the binder to request from the plugin
     * @return lsm service
     */
    private MultilingualTranslation obtainAsrService(IBinder binder, String binderName) {
        // Lookup runs in three steps: cast the plugin binder, ask it for the named child binder,
        // then cast that to MultilingualTranslation; a null at any step returns null without
        // building a proxy.
        try {
            IPluginService daService = IPluginService.IPluginServiceStub.asInterface(binder);
            if (daService == null) {
                Logger.error(TAG, "onServiceConnected:Get PluginService Failed");
                Logger.error(TAG, "bind service failed, because daService is null.");
                return null;
            }
            Logger.info(TAG, "caller packageName is " + context.getPackageName());
            IBinder remoteBinder = daService.getBinder(binderName);
            if (remoteBinder == null) {
                Logger.error(TAG, "bind service failed, because remoteBinder is null.");
                Logger.error(TAG, "bind service failed, because daService is null.");
                return null;
            }
            MultilingualTranslation asrService =
                    MultilingualTranslation.MultilingualTranslationStub.asInterface(
                            remoteBinder);
            if (asrService != null) {
                Logger.info(TAG, "bind asrService success, caller pkg is %s.");
                return asrService;
            } else {
                Logger.error(TAG, "bind service failed, because daService is null.");
                return null;
            }
        } catch (RemoteException ee) {
            Logger.error(TAG, "onServiceConnected:Get AsrService Failed");
            Logger.error(TAG, "bind service failed, because daService is null.");
            return null;
        } catch (Throwable e) {
            Logger.error(TAG, "bind service failed, because daService is null.");
            throw e;
        }
    }

    /**
     * 通知外部的错误信息
     *
     * @param code 错误码
     * @param e    错误信息
     */
    private void notifyError(int code, String e) {
        // Silent when no callback is registered, as before init() or after release().
        if (callback != null) {
            callback.onError(code, e);
        }

    }

    /**
     * 取消翻译
     *
     * @param bundle 用户的请求数据
     */
    public void cancelTranslation(Bundle bundle) {
        TranslationServiceProxy current = service;
        if (current != null) {
            // Maps to abort on the proxy, not cancel; cancel is what release() uses.
            current.abort(bundle);
        } else {
            Logger.error(TAG, "cancelTranslation error");
        }
    }

    /**
     * 释放翻译引擎
     *
     * @param bundle 用户的请求数据
     */
    public void release(Bundle bundle) {
        // Order: cancel the remote session, unbind, then drop the relay and callback so no further
        // events or errors reach the caller.
        TranslationServiceProxy current = service;
        if (current != null) {
            current.cancel(bundle);
            service = null;
        }
        if (context != null && this.serviceConnection != null) {
            context.unbindService(serviceConnection);
        }

        if (listener != null) {
            listener.release();
            listener = null;
        }
        callback = null;
    }

    /**
     * 初始化语言识别引擎
     *
     * @param bundle       传入的参数
     * @param callbackPara 结果返回
     */
    public void init(Bundle bundle, MultilingualTranslationListener callbackPara) {
        Logger2.info(TAG, "init called");
        // Null is rejected up front because every later event and error is routed to this
        // callback.
        if (callbackPara == null) {
            throw new NullPointerException("init callback is null");
        }
        this.binderName = "lsm_binder";
        Logger.info(TAG, "binder name = " + binderName);
        this.callback = callbackPara;
        this.params = bundle;
        Intent intent = new Intent();
        intent.setComponent(
            new ComponentName("com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.LsmPluginService"));
        // Checked after callback and params are stored, so error 1007 goes to the caller while
        // those fields stay set.
        if (this.context == null) {
            callbackPara.onError(1007, "context is null, return.");
            return;
        }

        // Flag 1 is Context.BIND_AUTO_CREATE; binding is asynchronous, so the logged boolean only
        // says whether the bind request was accepted, and translation starts later in
        // onServiceConnected.
        Logger.info(TAG, "binder service res = " + context.bindService(intent, this.serviceConnection, 1));
    }

    /**
     * 开始翻译音频
     *
     * @param bundle 用户的请求数据
     */
    public void startTranslation(Bundle bundle) {
        TranslationServiceProxy current = this.service;
        if (current != null) {
            // Calls init on the remote engine; the session itself was already opened with
            // startTranslation on connection.
            current.init(bundle);
        } else {
            Logger.error(TAG, "startTranslation error");
        }
    }

    /**
     * 停止获取音频
     *
     * @param bundle 用户的请求数据
     */
    public void stopTranslation(Bundle bundle) {
        TranslationServiceProxy current = service;
        if (current != null) {
            current.stop(bundle);
        } else {
            Logger.error(TAG, "stopTranslation error");
        }
    }

    /**
     * 更新语音解析引擎
     *
     * @param bundle 用户的请求数据
     */
    public void updateEngine(Bundle bundle) {
        TranslationServiceProxy current = service;
        if (current != null) {
            current.update(bundle);
        } else {
            Logger.error(TAG, "updateEngine error");
        }
    }

    /**
     * 写入音频字节流
     * @param bundle 用户的请求数据
     * @param buff 待写入的音频字节流
     */
    public void writeAudio(Bundle bundle, byte [] buff) {
        TranslationServiceProxy current = service;
        if (current != null){
            current.writeAudio(bundle, buff);
        } else {
            Logger.error(TAG, "writeAudio error");
        }
    }
}
