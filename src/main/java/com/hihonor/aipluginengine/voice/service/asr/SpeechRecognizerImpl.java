/*
 * Implements SpeechRecognizer for apps by binding through AiEngineService to one plugin
 * sub-service. It wraps the returned binder in a SpeechRecognizerWrapper and routes remote events
 * back through a SpeechRecognizerListenerAdapter to the app's listener. init stores the listener
 * and parameters and starts the bind; the service callback then builds the adapter and the wrapper
 * and forwards init to the remote side. Each recognition call is a thin forward to the wrapper and
 * is only logged when there is no wrapper. destroy and destroyWithIdentification tear down in a
 * fixed order and null aiEngineService, which marks the instance dead for good.
 */
package com.hihonor.aipluginengine.voice.service.asr;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizer;
import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizer;
import com.hihonor.aipluginengine.voice.service.AiEngineService;
import com.hihonor.aipluginengine.voice.utils.LogUtil;

import java.util.Map;
import java.util.Objects;

public class SpeechRecognizerImpl implements SpeechRecognizer {
    private static final String TAG = "SpeechRecognizerImpl";

    private AiEngineService aiEngineService;

    private AiEngineService.ServiceCallback serviceCallback;

    /**
     * Volatile because the service callback sets and clears it from AiEngineService's queue while
     * app threads read it; null means not yet connected, disconnected or destroyed.
     */
    private volatile SpeechRecognizerWrapper speechRecognizerWrapper = null;

    private SpeechRecognizerListenerAdapter aidlListenerAdapter;

    private SpeechRecognizerListener appListener;

    private Map<String, String> initParas;

    public SpeechRecognizerImpl(Context appContext) {
        aiEngineService = new AiEngineService(appContext);

        // Turns AiEngineService events into errors for the app: 1001 for bind and connection
        // failures passed through onServiceError, 1003 when building or initializing the wrapper
        // throws, and 1006 on disconnect.
        serviceCallback = new AiEngineService.ServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                LogUtil.info(TAG, "aiengine service connected");

                // 服务已被销毁时连接回调才到达，报告错误
                if (isAiEngineDead()) {
                    onErrorSafely(
                            1001, "service connected, but aiengine dead");
                    return;
                }

                try {
                    // The adapter is built first so that init can pass it as the remote listener;
                    // its constructor throws NullPointerException if appListener is null, and the
                    // catch turns that into error 1003.
                    aidlListenerAdapter = new SpeechRecognizerListenerAdapter(appListener);
                    speechRecognizerWrapper = new SpeechRecognizerWrapper(ISpeechRecognizer.Stub.asInterface(iBinder));
                    speechRecognizerWrapper.init(initParas, aidlListenerAdapter);
                } catch (IllegalStateException | NullPointerException e) {
                    onErrorSafely(
                            1003, "init error " + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.info(TAG, "asr service disconnected");

                // Clearing both makes isHasInited false again, so a later init binds anew instead
                // of answering onInited at once.
                speechRecognizerWrapper = null;
                aidlListenerAdapter = null;

                onErrorSafely(1006, "service disconnected");
            }

            @Override
            public void onServiceError(int errCode, String msg) {
                onErrorSafely(errCode, msg);
            }
        };
    }

    /**
     * True only after the remote side has called onInited on the current adapter.
     */
    private boolean isHasInited() {
        return aidlListenerAdapter != null && aidlListenerAdapter.isInited();
    }

    /**
     * The adapter sets this on onSpeechStart, not on onStart.
     */
    private boolean isHasStarted() {
        return aidlListenerAdapter != null && aidlListenerAdapter.isStarted();
    }

    private boolean isAiEngineDead() {
        return aiEngineService == null;
    }

    /**
     * appListener is null before init and after destroy, so errors raised at those times are
     * dropped.
     */
    private void onErrorSafely(int errCode, String msg) {
        if (appListener != null) {
            appListener.onError(errCode, msg);
        }
    }

    @Override
    public void init(Map<String, String> initParas, SpeechRecognizerListener appListener) {
        LogUtil.info(TAG, "init called");
        // A null listener throws NullPointerException here, before any state is changed.
        Objects.requireNonNull(appListener);

        // After destroy, aiEngineService is null, so init fails at once with 1007 and nothing is
        // bound again.
        if (isAiEngineDead()) {
            appListener.onError(1007,"init call dead aiengine");
            return;
        }

        // A repeated init on an engine that is already initialized answers onInited straight away
        // and keeps the first listener and parameters; the new listener receives only this one
        // onInited.
        if (isHasInited()) {
            LogUtil.info(TAG, "already init");
            appListener.onInited();
            return;
        }

        this.appListener = appListener;
        this.initParas = initParas;

        // A second init while still bound is ignored by AiEngineService, but appListener and
        // initParas have already been overwritten above, so the pending connection uses the latest
        // values.
        aiEngineService.bindService(265216, serviceCallback);
    }

    @Override
    public void startRecognize(Map<String, String> startParas) {
        LogUtil.info(TAG, "startRecognize called");

        // Once speech has started on the current adapter, further start calls are ignored.
        if (isHasStarted()) {
            LogUtil.debug(TAG, "already start recognize");
            return;
        }
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.startRecognize(startParas);
        } else {
            LogUtil.error(TAG, "startRecognize error");
        }
    }

    @Override
    public void writeAudio(byte[] data, int offset, int lenth) {
        // Copied to a local so that a disconnect nulling the field between the check and the call
        // cannot cause a NullPointerException.
        SpeechRecognizerWrapper wrapper = speechRecognizerWrapper;
        if (wrapper != null) {
            wrapper.writeAudio(data, offset, lenth);
        } else {
            LogUtil.error(TAG, "writeAudio error");
        }
    }

    @Override
    public void writeAudioOnFailed(byte[] data, boolean isAudioFailed) {
        SpeechRecognizerWrapper wrapper = speechRecognizerWrapper;
        if (wrapper != null) {
            wrapper.writeAudioOnFailed(data, isAudioFailed);
        } else {
            LogUtil.error(TAG, "writeAudioOnFailed error");
        }
    }

    @Override
    public void writeAudioWithIdentification(byte[] data, int offset, int lenth, String pkgName) {
        SpeechRecognizerWrapper wrapper = speechRecognizerWrapper;
        if (wrapper != null) {
            wrapper.writeAudioWithIdentification(data, offset, lenth, pkgName);
        } else {
            LogUtil.error(TAG, "writeAudio with parameters error");
        }
    }

    @Override
    public void stopRecognize() {
        LogUtil.info(TAG, "stopRecognize called");
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.stopRecognize();
        } else {
            LogUtil.error(TAG, "stopRecognize error");
        }
    }

    @Override
    public void stopRecognizeWithIdentification(String pkgName) {
        LogUtil.info(TAG, "stopRecognize with parameters called");
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.stopRecognizeWithIdentification(pkgName);
        } else {
            LogUtil.error(TAG, "stopRecognize with parameters error");
        }
    }

    @Override
    public void cancelRecognize() {
        LogUtil.info(TAG, "cancelRecognize called");
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.cancelRecognize();
        } else {
            LogUtil.error(TAG, "cancelRecognize error");
        }
    }

    @Override
    public void cancelRecognizeWithIdentification(String pkgName) {
        LogUtil.info(TAG, "cancelRecognize with parameters called");
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.cancelRecognizeWithIdentification(pkgName);
        } else {
            LogUtil.error(TAG, "cancelRecognize with parameters error");
        }
    }

    /**
     * Order matters. The remote session is destroyed while the binder is still bound, then the
     * binding is released, then the adapter drops the app listener so late remote events go
     * nowhere. With aiEngineService null, any later init reports 1007.
     */
    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy called");
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.destroy();
            speechRecognizerWrapper = null;
        }

        if (aiEngineService != null) {
            aiEngineService.unbindService();
            aiEngineService = null;
        }
        serviceCallback = null;
        if (null != aidlListenerAdapter) {
            aidlListenerAdapter.release();
            aidlListenerAdapter = null;
        }
        appListener = null;
    }

    /**
     * Same teardown as destroy, except that the remote side receives the package name.
     */
    @Override
    public void destroyWithIdentification(String pkgName) {
        LogUtil.info(TAG, "destroy with parameters called");
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.destroyWithIdentification(pkgName);
            speechRecognizerWrapper = null;
        }

        if (aiEngineService != null) {
            aiEngineService.unbindService();
            aiEngineService = null;
        }
        serviceCallback = null;
        if (null != aidlListenerAdapter) {
            aidlListenerAdapter.release();
            aidlListenerAdapter = null;
        }
        appListener = null;
    }

    @Override
    public void updateLexicon(Map<String, String> userCommands) {
        LogUtil.info(TAG, "update lexicon called");
        if (speechRecognizerWrapper != null) {
            speechRecognizerWrapper.updateLexicon(userCommands);
        } else {
            LogUtil.error(TAG, "update lexicon error");
        }
    }
}
