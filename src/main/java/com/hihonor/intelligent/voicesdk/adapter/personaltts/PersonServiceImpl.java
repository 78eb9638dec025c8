/*
 * Routes personal text-to-speech calls to one of two backends, chosen once at construction by
 * asking PluginUtils whether the voice engine hosts the "personaltts" plugin. Only the chosen
 * backend is built, and every method then branches on the same final flag and passes its arguments
 * through unchanged. Each caller callback is wrapped in an anonymous adapter of the backend's own
 * listener type, which relays every event with the same arguments. Nothing here tracks call order
 * or session state; the backend handles both.
 */
package com.hihonor.intelligent.voicesdk.adapter.personaltts;

import android.os.RemoteException;
import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.personaltts.service.BitmapUtils2;

import java.util.Map;

public class PersonServiceImpl implements PersonTtsService {

    private static final String TAG = "PersonServiceImpl";
    /**
     * Set only when the plugin check succeeds and null otherwise, so it may only be used on the
     * isVoiceEngineAvailable branch.
     */
    private BitmapUtils2 voiceEnginePersonService;
    /**
     * Fallback backend, built only when the plugin check fails; it stays null whenever the voice
     * engine path is in use.
     */
    private com.hihonor.aipluginengine.personaltts.service.PersonServiceImpl
            aipluginEnginePersonService;
    /**
     * Final, so the backend choice cannot change after construction; every method reads it to pick
     * the field that was actually built and so never touches the null one.
     */
    private final boolean isVoiceEngineAvailable;

    /**
     * Runs the plugin check once: true builds BitmapUtils2, false builds the aiplugin engine's
     * PersonServiceImpl, both from the same context.
     */
    public PersonServiceImpl(Context context) {
        isVoiceEngineAvailable =
                PluginUtils.checkPluginInVoiceEngine(context, "personaltts");
        // Logs the choice so the active backend can be identified from logs.
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService = new BitmapUtils2(context);
        } else {
            aipluginEnginePersonService =
                    new com.hihonor.aipluginengine.personaltts.service.PersonServiceImpl(context);
        }
    }

    /**
     * Same backend choice as the single-argument constructor; isPelriVex is only passed on to
     * whichever backend is built.
     */
    public PersonServiceImpl(Context context, boolean isPelriVex) {
        isVoiceEngineAvailable =
                PluginUtils.checkPluginInVoiceEngine(context, "personaltts");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService = new BitmapUtils2(context,isPelriVex);
        } else {
            aipluginEnginePersonService =
                    new com.hihonor.aipluginengine.personaltts.service.PersonServiceImpl(context,isPelriVex);
        }
    }
    /**
     * On the voice engine backend this maps to destroy(), while the fallback keeps the name
     * destroyEngine. Neither field is cleared, so later calls still reach the same backend object.
     */
    @Override
    public void destroyEngine() throws RemoteException {
        LogUtil.info(TAG, "destroyEngine");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.destroy();
        } else {
            aipluginEnginePersonService.destroyEngine();
        }
    }

    /**
     * The caller's listener is captured by the adapters below and called without a null check, so
     * it must be non-null by the time the backend reports a result.
     */
    @Override
    public void init(final Map<String, String> config, final InitListener listener) {
        LogUtil.info(TAG, "startSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.init(
                    config,
                    new he.ChangedPageHelper() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            listener.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }
                    });
        } else {
            aipluginEnginePersonService.init(
                    config,
                    new com.hihonor.aipluginengine.personaltts.interfaces.InitListener() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            listener.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }
                    });
        }
    }

    /**
     * Forwards the Bundle untouched. All four events, onStart, onAudioAvailable, onDone and
     * onError, are relayed one to one to the caller's SynthesisCallback.
     */
    @Override
    public void loadCacheAudio(Bundle configBundle, final SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "loadCacheAudio");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.loadCacheAudio(
                    configBundle,
                    new he.AsrSettingsWindow() {
                        @Override
                        public void onAudioAvailable(String sessionId) {
                            synthesisCallback.onAudioAvailable(sessionId);
                        }

                        @Override
                        public void onDone() {
                            synthesisCallback.onDone();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            synthesisCallback.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onStart() {
                            synthesisCallback.onStart();
                        }
                    });
        } else {
            aipluginEnginePersonService.loadCacheAudio(
                    configBundle,
                    new com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback() {
                        @Override
                        public void onAudioAvailable(String sessionId) {
                            synthesisCallback.onAudioAvailable(sessionId);
                        }

                        @Override
                        public void onDone() {
                            synthesisCallback.onDone();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            synthesisCallback.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onStart() {
                            synthesisCallback.onStart();
                        }
                    });
        }
    }

    /**
     * Streaming variant: the Bundle is the whole request, so unlike startSynthesis no session id
     * or text is passed in. The caller learns the session id from the argument of
     * onAudioAvailable.
     */
    @Override
    public void startStreamSynthesis(
            Bundle configBundle, final SynthesisCallback synthesisCallback) throws RemoteException {
        // RemoteException from either backend propagates to the caller unwrapped.
        LogUtil.info(TAG, "startStreamSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.startStreamSynthesis(
                    configBundle,
                    new he.AsrSettingsWindow() {
                        @Override
                        public void onAudioAvailable(String sessionId) {
                            synthesisCallback.onAudioAvailable(sessionId);
                        }

                        @Override
                        public void onDone() {
                            synthesisCallback.onDone();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            synthesisCallback.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onStart() {
                            synthesisCallback.onStart();
                        }
                    });
        } else {
            aipluginEnginePersonService.startStreamSynthesis(
                    configBundle,
                    new com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback() {
                        @Override
                        public void onAudioAvailable(String sessionId) {
                            synthesisCallback.onAudioAvailable(sessionId);
                        }

                        @Override
                        public void onDone() {
                            synthesisCallback.onDone();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            synthesisCallback.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onStart() {
                            synthesisCallback.onStart();
                        }
                    });
        }
    }

    /**
     * Session id, text and package name reach the backend unchanged. Inside the adapters, the
     * onAudioAvailable parameter shadows the outer sessionId, so the caller receives whatever id
     * the backend reports, not the one passed here.
     */
    @Override
    public void startSynthesis(
            String sessionId,
            String textToSynth,
            String packageName,
            final SynthesisCallback synthesisCallback) {
        LogUtil.info(TAG, "startSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.startSynthesis(
                    sessionId,
                    textToSynth,
                    packageName,
                    new he.AsrSettingsWindow() {
                        @Override
                        public void onAudioAvailable(String sessionId) {
                            synthesisCallback.onAudioAvailable(sessionId);
                        }

                        @Override
                        public void onDone() {
                            synthesisCallback.onDone();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            synthesisCallback.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onStart() {
                            synthesisCallback.onStart();
                        }
                    });
        } else {
            aipluginEnginePersonService.startSynthesis(
                    sessionId,
                    textToSynth,
                    packageName,
                    new com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback() {
                        @Override
                        public void onAudioAvailable(String sessionId) {
                            synthesisCallback.onAudioAvailable(sessionId);
                        }

                        @Override
                        public void onDone() {
                            synthesisCallback.onDone();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            synthesisCallback.onError(errorCode, errorMessage);
                        }

                        @Override
                        public void onStart() {
                            synthesisCallback.onStart();
                        }
                    });
        }
    }

    /**
     * Only the session id is forwarded, so it must match an id the backend is using.
     * RemoteException is not caught here.
     */
    @Override
    public void stopSynthesis(String sessionId) throws RemoteException {
        LogUtil.info(TAG, "stopSynthesis");
        if (isVoiceEngineAvailable) {
            voiceEnginePersonService.stopSynthesis(sessionId);
        } else {
            aipluginEnginePersonService.stopSynthesis(sessionId);
        }
    }
}
