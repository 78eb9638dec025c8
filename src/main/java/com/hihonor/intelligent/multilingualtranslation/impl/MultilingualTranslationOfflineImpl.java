/*
 * Adapts an on-device TranslationClient to the SpeechRecognizer interface: audio is written in,
 * and recognition and translation results come back as SpeechRecognizerResult events. start turns
 * the request into four reusable Bundles (init, start, write, other). It then either initialises
 * the client, whose onInited callback starts translation, or starts translation directly when init
 * has already finished. initState tracks none, initializing and initialized, and isRunning follows
 * the engine callbacks. Every client call goes through getSpeechRecognizer, so a call made while
 * no client exists does nothing.
 */
package com.hihonor.intelligent.multilingualtranslation.impl;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.voicekit.VoiceKitContext;
import com.hihonor.voicekit.multilingualtranslation.remote.Result;
import com.hihonor.voicekit.multilingualtranslation.service.TranslationClient;
import translation.MultilingualTranslationListener;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多语言翻译
 *
 */
public class MultilingualTranslationOfflineImpl implements SpeechRecognizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(MultilingualTranslationOfflineImpl.class);

    private static final int INIT_STATE_NONE = 0;

    private static final int INIT_STATE_INITIALIZING = 1;

    private static final int INIT_STATE_INITIALIZED = 2;

    /**
     * Follows engine callbacks, not start(): it becomes true only after onStarted or onUpdated,
     * and false after stop, cancel, close or onError.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Goes from NONE to INITIALIZING in start, to INITIALIZED in onInited, and back to NONE on
     * close. onError resets it only from INITIALIZING, so an error after init has finished leaves
     * INITIALIZED.
     */
    private final AtomicInteger initState = new AtomicInteger(INIT_STATE_NONE);

    /**
     * Null when no context existed at construction or after close; start recreates it when needed.
     */
    private TranslationClient multilingualTranslationOffline;

    /**
     * These Bundles are created once and refilled by each start, so a key that a later start does
     * not overwrite keeps its earlier value.
     */
    private Bundle initParamsBundle = new Bundle();
    private Bundle startParamsBundle = new Bundle();

    /**
     * Used by the audio-only write; before any start it is empty, so those writes carry no
     * businessId or isNearEnd.
     */
    private Bundle writeParamsBundle = new Bundle();

    /**
     * Passed to stopTranslation, cancelTranslation and release, and holds only businessId.
     */
    private Bundle otherParamsBundle = new Bundle();

    /**
     * 构造函数
     *
     * @param params params
     */
    public MultilingualTranslationOfflineImpl(RequestParams params) {
        // params is unused. The client needs the context from VoiceKitContext, and if that is not
        // ready yet, start tries again to create the client.
        final Context context = VoiceKitContext.getInstance().getContext();
        if (context != null) {
            multilingualTranslationOffline = new TranslationClient(context);
        } else {
            LOG.warn("context is null, maybe not init");
        }
    }

    @Override
    public void write(byte[] audio) {
        LOG.debug("MultilingualTranslationOfflineImpl use this with default params");
        // Sends the businessId and isNearEnd captured by the last start along with the audio.
        write(writeParamsBundle, audio);
    }

    @Override
    public void write(Bundle params, byte[] audio) {
        LOG.debug("write with params");
        // Only null is rejected; an empty array is still passed on to the engine.
        if (audio == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        // Does nothing when no client exists, for example before start or after close.
        getSpeechRecognizer().ifPresent((client) -> client.writeAudio(params, audio));
    }

    /**
     * 更新参数，封装为Bundle传入
     *
     * @param params params
     */
    @Override
    public void update(Bundle params) {
        LOG.info("update");
        if (params == null) {
            LOG.error("params is null, not update");
            return;
        }
        // 没有带businessId，取上一次值
        if ("".equals(params.getString("businessId", ""))) {
            params.putString("businessId", initParamsBundle.getString("businessId", ""));
        }
        getSpeechRecognizer().ifPresent((client) -> client.updateEngine(params));
    }

    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest,
                      EventListener<SpeechRecognizerResult> eventListener) {
        LOG.info("asr start");
        // Without a listener nothing can be reported, so start only logs and returns.
        if (eventListener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            eventListener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // Creates the client lazily when the constructor had no context or close has dropped it.
        if (multilingualTranslationOffline == null) {
            final Context context = VoiceKitContext.getInstance().getContext();
            if (context != null) {
                multilingualTranslationOffline = new TranslationClient(context);
            } else {
                eventListener.onError(4, "context is null");
                return;
            }
        }
        // The Bundles are refilled before the state check. A start that arrives while init is
        // pending still updates startParamsBundle, which is the same object the init listener
        // later passes to startTranslation.
        toRecognizeParamsBundle(speechRecognizeRequest);
        int init = initState.get();
        // Only the first start initialises, and the listener given to init receives every engine
        // event from then on. Listeners passed to later start calls only ever get the validation
        // errors above.
        if (init == INIT_STATE_NONE) {
            initState.set(INIT_STATE_INITIALIZING);
            multilingualTranslationOffline.init(initParamsBundle,
                    getMultilingualTranslationListener(startParamsBundle, eventListener));
        } else if (init == INIT_STATE_INITIALIZED) {
            multilingualTranslationOffline.startTranslation(startParamsBundle);
        } else {
            // Nothing is started here; onInited will start translation with the latest contents of
            // startParamsBundle.
            LOG.info("waiting init");
        }
    }

    @Override
    public void stop() {
        LOG.info("stop Recognize");
        // isRunning is cleared at once, without waiting for the engine. Stop and cancel keep the
        // client and initState, so the next start goes straight to startTranslation.
        isRunning.set(false);
        getSpeechRecognizer().ifPresent((client) -> client.stopTranslation(otherParamsBundle));
    }

    @Override
    public void cancel() {
        LOG.info("cancel Recognize");
        isRunning.set(false);
        getSpeechRecognizer().ifPresent((client) -> client.cancelTranslation(otherParamsBundle));
    }

    @Override
    public void delete(String text, EventListener<ExecuteResult> eventListener) {
        LOG.info("asr delete");
        if (eventListener != null) {
            // Always reports code 8 through onError; the text is ignored.
            eventListener.onError(8, "not support method");
        }
    }

    @Override
    public void close() {
        LOG.info("close action");
        isRunning.set(false);
        // After release, the client is dropped and initState reset, so the next start builds a new
        // TranslationClient and runs init again.
        getSpeechRecognizer().ifPresent((client) -> client.release(otherParamsBundle));
        multilingualTranslationOffline = null;
        initState.set(INIT_STATE_NONE);
    }

    private MultilingualTranslationListener getMultilingualTranslationListener(Bundle startParamsBundle, EventListener<SpeechRecognizerResult> eventListener) {
        return new MultilingualTranslationListener() {
            @Override
            public void onInited() {
                LOG.info("onInited");
                // The state is marked initialised before translation starts, so a start call after
                // this point goes straight to startTranslation instead of waiting.
                initState.set(INIT_STATE_INITIALIZED);
                if (startParamsBundle != null) {
                    MultilingualTranslationOfflineImpl.this.getSpeechRecognizer().ifPresent((client) -> {
                        client.startTranslation(startParamsBundle);
                    });
                }
            }

            @Override
            public void onStarted() {
                LOG.debug("onStarted");
                isRunning.set(true);
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                // Code "0" with a fixed message signals a successful start; onUpdated reports an
                // update the same way.
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setMessage("Connect Success");
                eventListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onUpdated() {
                LOG.debug("onUpdated");
                isRunning.set(true);
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setMessage("Update Success");
                eventListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onAsrResult(Result result) {
                LOG.info("onAsrResult");
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                // code carries the engine's translationId as text rather than a status value.
                speechRecognizerResult.setCode(String.valueOf(result.getTranslationId()));

                // Only final recognition results carry timing: offset comes from the result's
                // sequence, duration is passed through, and lid comes from remark. Partial results
                // carry only the language and the source text.
                if (result.isFinished()) {
                    speechRecognizerResult.setResultType("asr_final");
                    int duration = result.getDuration();
                    int sequence = result.getSequence();
                    speechRecognizerResult.setOffset(sequence);
                    speechRecognizerResult.setDuration(duration);
                    speechRecognizerResult.setLid(result.getRemark());
                } else {
                    speechRecognizerResult.setResultType("asr_partial");
                }
                speechRecognizerResult.setMessage(result.getLanguage());
                speechRecognizerResult.setText(result.getSourceText());
                eventListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onAstResult(Result result) {
                LOG.info("onAstResult");
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode(String.valueOf(result.getTranslationId()));
                // Translation results count as final when the engine marks them interrupted, and
                // they carry the translated text rather than the source text.
                if (result.isInterrupted()) {
                    speechRecognizerResult.setResultType("ast_final");
                } else {
                    speechRecognizerResult.setResultType("ast_partial");
                }
                speechRecognizerResult.setMessage(result.getLanguage());
                speechRecognizerResult.setText(result.getTranslatedText());
                eventListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onLanguageIdentification(String language, int sequence) {
                LOG.debug("onLanguageIdentification");
                // The sequence argument is not used; the detected language goes into text with
                // result type "lid".
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setResultType("lid");
                speechRecognizerResult.setText(language);
                eventListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onBeginningOfSpeech(int offset, int duration) {
                // The speech-boundary, cancel and stop callbacks only log and send no event to the
                // listener.
                LOG.info("onBeginningOfSpeech");
            }

            @Override
            public void onEndofSpeech(int offset, int duration) {
                LOG.info("onEndofSpeech");
            }

            @Override
            public void onCancel() {
                LOG.info("onCancel");
            }

            @Override
            public void onStop() {
                LOG.info("onStop");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LOG.error("onFailure");
                // The engine's errCode is not forwarded: the listener always gets code 2, and
                // errMsg is wrapped, so errMsg "timeout" becomes "error code: 2 , timeout".
                int code = 2;
                String errorString = String.format(Locale.ROOT, "error code: %s , %s", code, errMsg);
                eventListener.onError(code, errorString);
                isRunning.set(false);
                // compareAndSet resets only a pending init, so the next start can try init again,
                // while a finished init stays marked as done.
                initState.compareAndSet(INIT_STATE_INITIALIZING, INIT_STATE_NONE);
            }
        };
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * 获取语音识别对象
     *
     * @return Optional<TranslationClient>
     */
    private Optional<TranslationClient> getSpeechRecognizer() {
        return Optional.ofNullable(multilingualTranslationOffline);
    }

    /**
     * 请求参数转化为识别请求bundle
     *
     * @param speechRecognizeRequest request
     */
    private void toRecognizeParamsBundle(SpeechRecognizerRequest speechRecognizeRequest) {
        // pkgName is stored only when the lookup returns a non-empty value, so a failed lookup
        // keeps the name from an earlier start.
        final String pkgName = AppUtil.getCurrentPkgName(VoiceKitContext.getInstance().getContext());
        if (!"".equals(pkgName) && pkgName != null) {
            initParamsBundle.putString("pkgName", pkgName);
        }

        initParamsBundle.putString("engineType", speechRecognizeRequest.getEngineType());
        // businessId also goes into the start, other and write bundles, so every engine call made
        // from this class carries it.
        initParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        LOG.info("initParamsBundle:" + initParamsBundle.toString());


        startParamsBundle.putString("audioLink", speechRecognizeRequest.getAudioLink());
        startParamsBundle.putString("updateType", speechRecognizeRequest.getUpdateType());
        startParamsBundle.putString("engineType", speechRecognizeRequest.getEngineType());
        startParamsBundle.putInt("translateMode", speechRecognizeRequest.getTranslateMode());
        startParamsBundle.putString("localLanguage", speechRecognizeRequest.getLocalLanguage());
        startParamsBundle.putString("remoteLanguage", speechRecognizeRequest.getRemoteLanguage());
        startParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        LOG.info("startParamsBundle:" + startParamsBundle.toString());

        otherParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        LOG.info("otherParamsBundle:" + otherParamsBundle.toString());

        writeParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        writeParamsBundle.putBoolean("isNearEnd", speechRecognizeRequest.isNearEnd());
        LOG.info("writeParamsBundle:" + writeParamsBundle.toString());
    }
}
