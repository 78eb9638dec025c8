/*
 * Provides app-facing text-to-speech by binding to PluginService, fetching an ISpeechSynthesizer
 * binder from it and forwarding calls to it. init saves the listener and parameters and starts the
 * bind. onServiceConnected then requests the split binder, wraps it in SpeechSynthesizerWrapper,
 * and calls the remote init with a TtsListenerAdapter, so init success arrives later through the
 * listener. Until the wrapper exists, cancel, delete and speak only log, and isSpeaking returns
 * false. Bind and lookup failures go to the listener's onInitError; destroy unbinds and destroys
 * the remote synthesizer.
 */
package com.hihonor.aipluginengine.voice.service.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;
import com.hihonor.aipluginengine.voice.interfaces.tts.SpeechSynthesizer;
import com.hihonor.aipluginengine.voice.interfaces.tts.TtsListener;
import com.hihonor.aipluginengine.voice.remote.tts.ISpeechSynthesizer;
import com.hihonor.aipluginengine.voice.remote.tts.ITtsListener;
import com.hihonor.aipluginengine.voice.utils.LogUtil;

import java.util.Map;

public class SpeechSynthesizerImpl implements SpeechSynthesizer {
    private final static String TAG = "SpeechSynthesizerImpl";
    private static final String GET_INTERFACE_FAILED = "get interface failed";
    private Context context;
    /**
     * Set only once the remote interface is obtained. Its presence is what bindService and every
     * forwarding method check.
     */
    private SpeechSynthesizerWrapper speechSynthesizer;
    private TtsListener ttsListener;
    private Map<String, String> initParas;

    public SpeechSynthesizerImpl(Context context) {
        if (null == context) {
            throw new NullPointerException();
        }
        this.context = context;
    }

    /**
     * Kept in a field so the same connection instance is passed to bindService and unbindService,
     * which Android requires for unbinding.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName service, IBinder binder) {
            // asInterface returns null for a null binder; that case is reported as code 1001.
            IPluginService pluginService = IPluginService.Stub.asInterface(binder);
            LogUtil.info(TAG, "onServiceConnected:Get PluginService: " + pluginService);
            if (null == pluginService) {
                onInitError(1001, GET_INTERFACE_FAILED);
                LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                return;
            }
            ISpeechSynthesizer engineAidl = null;
            try {
                engineAidl =
                        ISpeechSynthesizer.Stub.asInterface(pluginService
                                .getSplitBinder(263168));
                LogUtil.info(TAG,
                        "onServiceConnected:Get PluginService ISpeechSynthesizer: " + engineAidl);
                if (null == engineAidl) {
                    onInitError(1003, GET_INTERFACE_FAILED);
                    return;
                }
                // The wrapper is stored before the remote init, so the forwarding methods accept
                // calls before onInited arrives.
                speechSynthesizer = new SpeechSynthesizerWrapper(engineAidl);
                // Relies on init having stored a non-null ttsListener, because the adapter
                // constructor rejects null.
                engineAidl.init(initParas, new TtsListenerAdapter(ttsListener));
            } catch (RemoteException e) {
                onInitError(1003, GET_INTERFACE_FAILED);
                LogUtil.error(TAG, "onServiceConnected:Get IVoiceService Failed");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.error(TAG, "onServiceDisconnected...");
            // Only the reference is dropped; the binding itself stays registered until
            // unbindService is called.
            speechSynthesizer = null;
        }
    };

    /**
     * bind plugin service
     *
     * @return boolean bind or not
     */
    private boolean bindService() {
        // Returns early when already connected, so a repeated init does not bind again and its new
        // params are not sent to the remote side.
        if (speechSynthesizer != null) {
            LogUtil.error(TAG, "service is already bound.");
            return true;
        }

        try {
            LogUtil.info(TAG, "start bind plugin service.");

            boolean result = startBindService();
            String logTxt = "bind service ret : " + result;
            LogUtil.info(TAG, logTxt);
            if (!result) {
                onInitError(1001, "bind service failed");
            }
        } catch (SecurityException e) {
            onInitError(1001, "bind service failed");
            LogUtil.error(TAG, "bindService err SecurityException", e);
        }
        // Connection callbacks are delivered later on the main thread, so this is false right
        // after a first bind; init ignores the result.
        return speechSynthesizer != null;
    }

    private void onInitError(int errCode, String errMsg) {
        if (null == ttsListener) {
            return;
        }
        ttsListener.onInitError(errCode, errMsg);
    }

    /**
     * bind pdk service
     */
    private boolean startBindService() {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.PluginService");
        intent.setComponent(comp);
        // BIND_AUTO_CREATE starts the service if needed. A true result only means the bind request
        // was accepted, not that the interface is available yet.
        return context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbind pdk service
     */
    private void unBindService() {
        LogUtil.error(TAG, "LocalService unBind");
        if (null != context) {
            // Tries to unbind even if init never bound the connection; an unregistered connection
            // is only logged.
            try {
                context.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                LogUtil.error(TAG, "unbindService err IllegalArgumentException", e);
            }
        }
        if (null != speechSynthesizer) {
            // A RemoteException from the remote destroy is logged inside the wrapper.
            speechSynthesizer.destroy();
        }
        // Cleared in every case, so later calls take the not-connected paths and a later init
        // binds again.
        speechSynthesizer = null;
    }

    @Override
    public void cancel() {
        LogUtil.info(TAG, "impl cancel");
        if (null != speechSynthesizer) {
            speechSynthesizer.cancel();
        } else {
            LogUtil.error(TAG, "cancel error");
        }
    }

    @Override
    public void delete(Map<String, String> params) {
        LogUtil.info(TAG, "impl delete");
        if (null != speechSynthesizer) {
            speechSynthesizer.delete(params);
        } else {
            LogUtil.error(TAG, "delete error");
        }
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "impl destroy");
        unBindService();
    }

    @Override
    public void init(Map<String, String> params, TtsListener listener) {
        LogUtil.info(TAG, "impl init");
        if (null == listener) { // listener null pointer
            throw new NullPointerException();
        }
        // Stored before binding because the connection callback reads both values.
        ttsListener = listener;
        initParas = params;
        bindService();
    }

    @Override
    public boolean isSpeaking() {
        LogUtil.info(TAG, "impl isSpeaking");
        if (null != speechSynthesizer) {
            // The wrapper also returns false on RemoteException, so false does not distinguish
            // idle from unreachable.
            return speechSynthesizer.isSpeaking();
        }
        return false;
    }

    @Override
    public void speak(Map<String, String> params) {
        LogUtil.info(TAG, "impl speak");
        if (null != speechSynthesizer) {
            speechSynthesizer.speak(params);
        } else {
            LogUtil.error(TAG, "speak error");
        }
    }

    /**
     * Hides RemoteException from callers: the void calls log and return, and isSpeaking falls back
     * to false.
     */
    private static class SpeechSynthesizerWrapper implements ISpeechSynthesizer {
        private ISpeechSynthesizer speechSynthesizer;

        SpeechSynthesizerWrapper(ISpeechSynthesizer engineAidl) {
            speechSynthesizer = engineAidl;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void cancel() {
            try {
                speechSynthesizer.cancel();
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public void delete(Map<String, String> params) {
            try {
                speechSynthesizer.delete(params);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public void destroy() {
            try {
                speechSynthesizer.destroy();
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public void init(Map<String, String> params, ITtsListener listener) {
            try {
                speechSynthesizer.init(params, listener);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }

        @Override
        public boolean isSpeaking() {
            try {
                return speechSynthesizer.isSpeaking();
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
            return false;
        }

        @Override
        public void speak(Map<String, String> params) {
            try {
                speechSynthesizer.speak(params);
            } catch (RemoteException e) {
                LogUtil.error(TAG, e);
            }
        }
    }

}
