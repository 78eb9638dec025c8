/*
 * Binds to the same plugin service component as soon as it is constructed, fetches one fixed
 * sub-service binder from it and keeps that binder as an ISpeechRecognizer proxy. The connection
 * callback is posted to a QueueWorker handler, which stores the proxy; if the plugin service or
 * the sub-binder is missing, the binding is dropped instead. writeAudioOnFailed forwards to the
 * proxy, and destroy releases the binding. The executor, the bind state and the queue handler are
 * created once in preInit and released in unbindService.
 */
package com.hihonor.aipluginengine.voice.service.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizer;
import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizer;
import com.hihonor.aipluginengine.voice.utils.LogUtil;
import com.hihonor.aipluginengine.voice.utils.QueueWorker;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DataBackFlow implements SpeechRecognizer {
    private static final String TAG = "DataBackFlow_AsrEngineService";
    private static final int STATE_UNBIND = 0;

    private static final int STATE_BIND = 1;
    private Context mContext;

    private QueueWorker.QueueHandler mQueueHandler;

    private ExecutorService executor;

    /**
     * Stays null until the queued connection runnable assigns it; callers must handle null because
     * binding is asynchronous.
     */
    private ISpeechRecognizer speechRecognizer;

    private ServiceConnection serviceConnection;

    private AtomicInteger mBindState;

    public DataBackFlow(Context appContext) {
        mContext = appContext.getApplicationContext();
        preInit();
    }

    /**
     * Runs from the constructor, so every instance binds right away; there is no separate bind
     * call and no retry once the binding has been released.
     */
    private void preInit() {
        LogUtil.info(TAG, "DataBackFlow preInit");

        mBindState = new AtomicInteger(STATE_UNBIND);
        mQueueHandler = QueueWorker.newHandler(TAG);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.PluginService"));

        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
                // Posting to the queue moves the proxy setup off the executor thread; this
                // runnable is the only place that assigns speechRecognizer.
                mQueueHandler.post(new QueueWorker.QueueRunnable("onServiceConnected") {
                    @Override
                    public void run() {
                        LogUtil.info(TAG, "DataBackFlow onServiceConnected");
                        try {
                            // 连接服务成功，获取插件服务支持,并存储至全局插件服务变量中
                            IPluginService pluginServer = IPluginService.Stub.asInterface(iBinder);
                            if (null != pluginServer) {
                                IBinder subPluginServiceBinder = pluginServer
                                        .getSplitBinder(265216);
                                if (null != subPluginServiceBinder) {
                                    speechRecognizer = ISpeechRecognizer.Stub.asInterface(subPluginServiceBinder);
                                } else {
                                    // Without a sub-binder the proxy stays null, so the binding is
                                    // released rather than kept.
                                    unbindService();
                                }
                            } else {
                                unbindService();
                            }
                        } catch (RemoteException e) {
                            // 服务连接断开
                            LogUtil.error(TAG, "service connected error", e);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.info(TAG, "DataBackFlow onServiceDisconnected");
            }
        };

        // mBindState is marked bound only when bindService returns true, so unbindService skips
        // Context.unbindService after a failed bind.
        if (mContext.bindService(intent, Context.BIND_AUTO_CREATE, executor, serviceConnection)) {
            mBindState.set(STATE_BIND);
        }
    }

    private void unbindService() {
        // compareAndSet releases the connection at most once, even if both destroy and a failed
        // connection call this; the queue is cleared in either case.
        if (mBindState.compareAndSet(STATE_BIND, STATE_UNBIND)) {
            try {
                mContext.unbindService(serviceConnection);
                if (executor != null) {
                    executor.shutdown();
                    executor = null;
                }

                LogUtil.info(TAG, "unbind service succ");
            } catch (SecurityException | IllegalArgumentException | NoSuchElementException e) {
                LogUtil.warning(TAG, "unbind service error", e);
            }
        }
        mQueueHandler.removeCallbacksAndMessages();
    }

    @Override
    public void init(Map<String, String> initParas, SpeechRecognizerListener appListener) {

    }

    @Override
    public void startRecognize(Map<String, String> startParas) {

    }

    @Override
    public void writeAudio(byte[] data, int offset, int length) {

    }

    @Override
    public void writeAudioOnFailed(byte[] data, boolean isAudioFailed) {
        // Audio passed in before the connection arrives, or when it never arrives, is dropped
        // without any error.
        if (speechRecognizer != null) {
            try {
                speechRecognizer.writeAudioOnFailed(data, isAudioFailed);
            } catch (RemoteException e) {
                // A remote failure is logged with the exception message only and is not reported
                // further.
                LogUtil.error(TAG, "write failed audio RemoteException:" + e.getMessage());

                return;
            }
        }
    }

    @Override
    public void writeAudioWithIdentification(byte[] data, int offset, int length, String pkgName) {

    }

    @Override
    public void stopRecognize() {

    }

    @Override
    public void stopRecognizeWithIdentification(String pkgName) {

    }

    @Override
    public void cancelRecognize() {

    }

    @Override
    public void cancelRecognizeWithIdentification(String pkgName) {

    }

    @Override
    public void destroy() {
        // Only releases the binding; binding again needs a new DataBackFlow, because preInit runs
        // only from the constructor.
        unbindService();
    }

    @Override
    public void destroyWithIdentification(String pkgName) {

    }

    @Override
    public void updateLexicon(Map<String, String> userCommands) {

    }
}
