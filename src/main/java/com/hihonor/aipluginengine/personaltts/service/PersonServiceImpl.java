/*
 * Implements the public personal TTS service on top of a remote engine reached through
 * AiEngineService. init stores the params and listener and starts binding. When the binder
 * arrives, the connection callback builds an IPersonTts from it, an InitListenerAdapter for init
 * results and a PersonTtsWrapper, then either sends init to the remote engine or reports success
 * at once, depending on the constructor. The synthesis methods forward to the wrapper with a fresh
 * SynthesisCallbackAdapter and are dropped while the wrapper is still null. Disconnects and
 * service errors reach the init listener, and destroyEngine tears everything down so later init
 * calls fail with code 1007.
 */
package com.hihonor.aipluginengine.personaltts.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;
import com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService;
import com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback;
import com.hihonor.aipluginengine.personaltts.utils.LogUtil;

import java.util.Map;

public class PersonServiceImpl implements PersonTtsService {
    private static final String TAG = PersonServiceImpl.class.getSimpleName();
    /**
     * Set by both constructors and cleared only by destroyEngine; its absence is what
     * isAiEngineDead tests.
     */
    private AiEngineService aiEngineService;
    private InitListener initListener;
    private InitListenerAdapter initListenerAdapter;
    private Map<String, String> initParams;
    private IPersonTts personTtsService;
    /**
     * Created only in the connection callback; the synthesis methods treat null here as "not
     * connected yet" and drop the request.
     */
    private PersonTtsWrapper personTtsWrapper;
    private AiEngineService.ServiceCallback serviceCallback;
    private SynthesisCallback synthesisCallback;
    private SynthesisCallbackAdapter synthesisCallbackAdapter;

    /**
     * Builds the connection callback but does not bind; binding starts only in init.
     * isLoadResource decides, at connection time, whether the stored params are sent to the remote
     * init. A null context throws NullPointerException.
     */
    public PersonServiceImpl(Context context, boolean isLoadResource) {
        if (context != null) {
            this.aiEngineService = new AiEngineService(context);
            this.serviceCallback = new AiEngineService.ServiceCallback() {

                @Override // com.hihonor.aipluginengine.personaltts.service.AiEngineService.ServiceCallback
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    LogUtil.info(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts engine service connected");
                    try {
                        // Reads initListener and initParams as stored by init, so init must run
                        // before the service connects.
                        PersonServiceImpl.this.personTtsService = IPersonTts.Stub.asInterface(iBinder);
                        PersonServiceImpl outer = PersonServiceImpl.this;
                        // A null initListener makes the InitListenerAdapter constructor throw
                        // NullPointerException, which lands in the first catch below.
                        outer.initListenerAdapter = new InitListenerAdapter(outer.initListener);
                        PersonServiceImpl outerImpl = PersonServiceImpl.this;
                        outerImpl.personTtsWrapper = new PersonTtsWrapper(outerImpl.personTtsService);
                        if (isLoadResource) {
                            LogUtil.info(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK load personal tts engine resources");
                            PersonServiceImpl.this.personTtsService.init(PersonServiceImpl.this.initParams, PersonServiceImpl.this.initListenerAdapter);
                        } else {
                            // Without resource loading, success is reported as soon as the binder
                            // connects; otherwise the remote init reports its own result.
                            PersonServiceImpl.this.initListenerAdapter.onInitSuccess();
                        }
                    } catch (IllegalStateException | NullPointerException e) {
                        // Connection failures, including a RemoteException from the remote init,
                        // are reported as code 1006 through bindError.
                        LogUtil.error(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts service init error");
                        PersonServiceImpl.this.bindError();
                    } catch (RemoteException e) {
                        LogUtil.error(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts service init RemoteException: " + e.getMessage());
                        PersonServiceImpl.this.bindError();
                    }
                }

                @Override // com.hihonor.aipluginengine.personaltts.service.AiEngineService.ServiceCallback
                public void onServiceDisconnected(ComponentName componentName) {
                    LogUtil.info(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts service disconnected");
                    // Clears the binder and the init adapter, then reports code 1006 to the init
                    // listener, if any.
                    PersonServiceImpl.this.initListenerAdapter = null;
                    PersonServiceImpl.this.personTtsService = null;
                    PersonServiceImpl.this.onErrorSafely(1006, "personal tts service disconnected");
                }

                @Override // com.hihonor.aipluginengine.personaltts.service.AiEngineService.ServiceCallback
                public void onServiceError(int errorCode, String message) {
                    LogUtil.warning(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK service error, code:" + errorCode);
                    // Errors raised by AiEngineService pass straight to the init listener with
                    // their own code and message.
                    PersonServiceImpl.this.onErrorSafely(errorCode, message);
                }
            };
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Unlike the other constructor, this one always sends init on connect.
     */
    public PersonServiceImpl(Context context) {
        // On a connection failure this variant reports code 1006 directly to the init listener
        // rather than through the adapter.
        if (context != null) {
            this.aiEngineService = new AiEngineService(context);
            this.serviceCallback = new AiEngineService.ServiceCallback() {

                @Override // com.hihonor.aipluginengine.personaltts.service.AiEngineService.ServiceCallback
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    LogUtil.info(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts engine service connected");
                    try {
                        PersonServiceImpl.this.personTtsService = IPersonTts.Stub.asInterface(iBinder);
                        PersonServiceImpl outer = PersonServiceImpl.this;
                        outer.initListenerAdapter = new InitListenerAdapter(outer.initListener);
                        PersonServiceImpl outerImpl = PersonServiceImpl.this;
                        outerImpl.personTtsWrapper = new PersonTtsWrapper(outerImpl.personTtsService);
                        // The remote init's success or failure comes back through the adapter
                        // created just above.
                        PersonServiceImpl.this.personTtsService.init(PersonServiceImpl.this.initParams, PersonServiceImpl.this.initListenerAdapter);
                    } catch (IllegalStateException | NullPointerException e) {
                        LogUtil.error(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts service init error");
                        PersonServiceImpl.this.onErrorSafely(1006, "bind error");
                    } catch (RemoteException e) {
                        LogUtil.error(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts service init RemoteException: " + e.getMessage());
                        PersonServiceImpl.this.onErrorSafely(1006, "bind error");
                    }
                }

                @Override // com.hihonor.aipluginengine.personaltts.service.AiEngineService.ServiceCallback
                public void onServiceDisconnected(ComponentName componentName) {
                    LogUtil.info(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK personal tts service disconnected");
                    PersonServiceImpl.this.initListenerAdapter = null;
                    PersonServiceImpl.this.personTtsService = null;
                    PersonServiceImpl.this.onErrorSafely(1006, "personal tts service disconnected");
                }

                @Override // com.hihonor.aipluginengine.personaltts.service.AiEngineService.ServiceCallback
                public void onServiceError(int errorCode, String message) {
                    LogUtil.warning(PersonServiceImpl.TAG, "PERSONAL_TTS_SDK service error, code:" + errorCode);
                    PersonServiceImpl.this.onErrorSafely(errorCode, message);
                }
            };
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Reports code 1006 through the init adapter, which forwards it to InitListener.onError; the
     * RemoteException declared by onInitError is only logged.
     */
    private void bindError() {
        try {
            this.initListenerAdapter.onInitError(1006, "bind error");
        } catch (RemoteException e) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personal tts service init RemoteException: " + e.getMessage());
        }
    }

    /**
     * Since only destroyEngine clears aiEngineService, this is true exactly after the engine has
     * been destroyed.
     */
    private boolean isAiEngineDead() {
        if (this.aiEngineService == null) {
            return true;
        }
        return false;
    }

    /**
     * Forwards an error to the init listener and does nothing when none is set, as before init or
     * after destroyEngine.
     */
    private void onErrorSafely(int i, String errorMsg) {
        InitListener listener = this.initListener;
        if (listener != null) {
            listener.onError(i, errorMsg);
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService
    public void destroyEngine() {
        // Tears down in order: it asks the remote engine to destroy itself while still bound, then
        // unbinds, then drops the callbacks and listeners. Each step is guarded by a null check,
        // so a second call skips the steps already done. Afterwards init reports code 1007 because
        // the engine service is gone.
        LogUtil.info(TAG, "PERSONAL_TTS_SDK destroy engine");
        PersonTtsWrapper wrapper = this.personTtsWrapper;
        if (wrapper != null) {
            wrapper.destroyEngine();
            this.personTtsWrapper = null;
        }
        AiEngineService engineService = this.aiEngineService;
        if (engineService != null) {
            engineService.unbindService();
            this.aiEngineService = null;
        }
        this.serviceCallback = null;
        this.initListener = null;
        this.initListenerAdapter = null;
        this.synthesisCallbackAdapter = null;
    }

    @Override // com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService
    public void init(Map<String, String> initParams, InitListener initListener) {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start init personal tts engine");
        if (initParams == null || initListener == null) {
            throw new NullPointerException("init parameters or listener is null");
        } else if (isAiEngineDead()) {
            initListener.onError(1007, "init call dead aiengine");
        } else {
            // The listener and params are stored before bindService because the connection
            // callback reads them when the binder arrives.
            this.initListener = initListener;
            this.initParams = initParams;
            this.aiEngineService.bindService(656384, this.serviceCallback);
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService
    public void loadCacheAudio(Bundle mapArgs, SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start loadCacheAudio");
        // Before the service connects the wrapper is null, so the request is logged and dropped
        // and the callback is never invoked.
        if (this.personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        this.synthesisCallback = synthesisCallback;
        this.synthesisCallbackAdapter = new SynthesisCallbackAdapter(this.synthesisCallback);
        this.personTtsWrapper.loadCacheAudio(mapArgs, this.synthesisCallbackAdapter);
    }

    @Override // com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService
    public void startStreamSynthesis(Bundle mapArgs, SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start synthesis");
        // The connection check comes before the argument check, so before connection even null
        // arguments are only logged. startSynthesis below checks its arguments first and throws
        // either way.
        if (this.personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
        } else if (mapArgs == null || synthesisCallback == null) {
            throw new NullPointerException("synthesis bundle or synthesisCallback is null");
        } else {
            this.synthesisCallback = synthesisCallback;
            // Each request gets a fresh adapter around its callback, and the field keeps only the
            // latest one.
            this.synthesisCallbackAdapter = new SynthesisCallbackAdapter(this.synthesisCallback);
            this.personTtsWrapper.startStreamSynthesis(mapArgs, this.synthesisCallbackAdapter);
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService
    public void startSynthesis(String appId, String text, String style, SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK start synthesis");
        if (appId == null || text == null || style == null) {
            throw new NullPointerException("synthesis param is null");
        } else if (synthesisCallback == null) {
            throw new NullPointerException("synthesisCallback is null");
        } else if (this.personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
        } else {
            this.synthesisCallback = synthesisCallback;
            this.synthesisCallbackAdapter = new SynthesisCallbackAdapter(this.synthesisCallback);
            this.personTtsWrapper.startSynthesis(appId, text, style, this.synthesisCallbackAdapter);
        }
    }

    @Override // com.hihonor.aipluginengine.personaltts.interfaces.PersonTtsService
    public void stopSynthesis(String appId) {
        LogUtil.info(TAG, "PERSONAL_TTS_SDK stop synthesis");
        // A null appId throws even before the service connects.
        if (appId == null) {
            throw new NullPointerException("stop synthesis appId is null");
        } else if (this.personTtsWrapper == null) {
            LogUtil.error(TAG, "PERSONAL_TTS_SDK personTtsWrapper is null, return");
        } else {
            this.personTtsWrapper.stopSynthesis(appId);
        }
    }
}
