/*
 * Speaks text through a personal-voice synthesis service held by one shared instance, and can also
 * play the audio itself. init creates the service, and isSpeechInit becomes true only when the
 * service's init listener succeeds. speak stores the caller's listener and bundle, starts a new
 * player when auto_play is on, then passes the request to realSpeak, which starts stream synthesis
 * with PersonSynthesisCallback. That callback decodes each chunk, sends it to the player and to
 * the listener, and reports slow first chunks or long gaps between chunks. At completion it either
 * writes the end flag to the player, which was built with onEnd as its callback, or sends the
 * listener an event with code "3" directly. Timing data and report fields live in instance fields
 * and in the TtsDataReport singleton, so speak calls that overlap share them.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;

import com.google.gson.Gson;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.personaltts.InitListener;
import com.hihonor.intelligent.voicesdk.adapter.personaltts.PersonServiceImpl;
import com.hihonor.intelligent.voicesdk.adapter.personaltts.SynthesisCallback;

import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * PersonTtsSpeechWrapper
 */
public class PersonTtsSpeechWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {
    private static final String TAG = PersonTtsSpeechWrapper.class.getSimpleName();

    private static final String STREAM_TYPE = "stream_type";

    private static final String FOCUS_GAIN = "focus_gain";

    /**
     * Fallback stream type used when stream_type is missing or is not an integer.
     */
    private static final int STREAM_TYPE_TTS = 9;

    private static final String UTTERANCE_ID = "utteranceId";

    private static final int SAMPLE_RATE_IN_HZ = 24000;

    private Context context;

    private Bundle extraParameters = new Bundle();

    private HonorTtsPlayer audioPlayer;

    private EventListener<SpeechSynthesizerResult> speechListener;

    /**
     * Set from auto_play on each speak. It decides whether chunks go to the player, and whether
     * completion is signalled through the player's end flag or by a code "3" event.
     */
    private volatile boolean isAutoPlay = true;

    private volatile boolean isSpeechInit = false;

    private PersonServiceImpl personService = null;

    PersonSynthesisCallback personSynthesisCallback = null;

    /**
     * A value of 0 means no chunk has arrived yet for the current utterance; speak and onDone
     * reset it.
     */
    private long lastEventTime = 0L;

    private static final long CLOUD_EVENT_INTERVAL = 1 * 1000;

    private int lastSpeakTime = 0;

    private long startTime = 0L;

    private long endTime = 0L;

    /**
     * Counts chunks since the instance was created; it is never reset, so the reported task index
     * keeps growing across utterances.
     */
    private int speakTimes = 0;

    private int compressRate = 16000;

    private PersonTtsSpeechWrapper() {
        // Created once here; realSpeak builds a new one only if this field is null.
        personSynthesisCallback = new PersonSynthesisCallback();
    }

    /**
     * 获取单例
     */
    public static PersonTtsSpeechWrapper getInstance() {
        // The holder class is initialized on the first call, so the instance is created lazily,
        // and JVM class initialization makes that creation thread-safe.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PersonTtsSpeechWrapper INSTANCE = new PersonTtsSpeechWrapper();
    }

    @Override
    public void delete(Bundle extraInfo, EventListener<ExecuteResult> eventListener) {
    }


    private class PersonSynthesisCallback implements SynthesisCallback {
        @Override
        public void onStart() {
            LogUtil.debug(TAG, "PersonSynthesis onStart");
        }

        @Override
        public void onAudioAvailable(String audioBase64) {
            speakTimes++;
            long now = System.currentTimeMillis();
            // Measures first-chunk latency from the startTime set in speak. For example, a first
            // chunk at 1500 ms sends report code 680000002 with audioTime 1500.
            if (lastEventTime == 0 && now - startTime > CLOUD_EVENT_INTERVAL) {
                // 首包超过1s
                TtsDataReport.getInstance().setTtsInfo("result", "680000002");
                TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
                TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (now - startTime));
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                LogUtil.warning(TAG,
                        String.format(Locale.ROOT, "parse one packet costs: %d", now - startTime));
            }
            // Measures the gap between chunks. For example, chunks at 200 ms and 1400 ms give a
            // gap of 1200 ms, which sends code 680000003 with audioTime 1400, because audioTime is
            // counted from startTime.
            if (lastEventTime != 0 && now - lastEventTime > CLOUD_EVENT_INTERVAL) {//两包之间超过1s
                TtsDataReport.getInstance().setTtsInfo("result", "680000003");
                TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
                TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (now - startTime));
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                LogUtil.warning(TAG,
                        String.format(Locale.ROOT, "parse one packet costs: %d", now - lastEventTime));
            }
            // Updated after both checks so that the next chunk is compared with this one.
            lastEventTime = now;

            // Uses the URL-safe Base64 alphabet, so a chunk that contains '+' or '/' makes the
            // decoder throw IllegalArgumentException.
            final byte[] rawSynDataBuffer = Base64.getUrlDecoder().decode(audioBase64);
            LogUtil.debug(TAG, "PersonSynthesis onAudioAvailable: " + rawSynDataBuffer.length);
            if (isAutoPlay) {
                audioPlayer.write(rawSynDataBuffer);
            }
            // 构建回调结果
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setAudio(rawSynDataBuffer);
            result.setMessage("OK");
            result.setCode("0");
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            if (speechListener != null) {
                speechListener.onEvent(result);
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            LogUtil.debug(TAG, "PersonSynthesis onError:" + errCode + ", msg:" + msg);
            // The report is sent and then cleared, so the next utterance starts with empty report
            // fields.
            TtsDataReport.getInstance().setTtsInfo("result", "680000001");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            TtsDataReport.getInstance().clearTtsInfo();
            // When the caller's bundle has an utteranceId, the listener gets a JSON-serialized
            // result that carries the id and message; otherwise it gets plain text.
            if (extraParameters.containsKey(UTTERANCE_ID)) {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                result.setMessage("synthesis exception");
                if (speechListener != null) {
                    speechListener.onError(errCode, new Gson().toJson(result));
                }
            } else {
                if (speechListener != null) {
                    speechListener.onError(errCode, "synthesis exception");
                }
            }
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            // Afterwards isSpeechInit is false and, unless destroyEngine threw, the service is
            // gone, so every later speak reports "engine not init" until init runs again.
            releaseTextToSpeech();
        }

        @Override
        public void onDone() {
            LogUtil.debug(TAG, "PersonSynthesis onDone");
            // Here audioTime is the whole duration from speak to completion.
            endTime = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("result", "0");
            TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (endTime - startTime));
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
            // Reset so that the next utterance's first chunk is measured from its own startTime.
            lastEventTime = 0;
            if (isAutoPlay) {
                // In auto-play mode the end flag is written into the player, which was built with
                // onEnd as its callback; without auto-play the listener gets code "3" here
                // instead.
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            } else {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setCode("3");
                result.setAudio(null);
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                if (speechListener != null) {
                    speechListener.onEvent(result);
                }
            }
        }
    }

    /**
     * For example, null and "abc" both give 9, and "abc" is also logged, while "3" gives 3.
     */
    private int getStreamType(String params) {
        if (params == null) {
            return STREAM_TYPE_TTS;
        }
        try {
            return Integer.parseInt(params);
        } catch (NumberFormatException ignored) {
            LogUtil.error(TAG, "covert int fail:" + params);
            return STREAM_TYPE_TTS;
        }
    }

    /**
     * With no listener the error is only logged, and no report is sent or cleared.
     */
    private void onError(int errCode, String msg) {
        if (speechListener == null) {
            LogUtil.warning(TAG, "speechListener is null: " + msg);
            return;
        }
        HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
        TtsDataReport.getInstance().clearTtsInfo();
        // Same JSON-or-text choice as the synthesis callback's onError, keyed on utteranceId.
        if (extraParameters != null && extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            result.setMessage(msg);
            speechListener.onError(errCode, new Gson().toJson(result));
            return;
        }
        speechListener.onError(errCode, msg);
    }

    @Override
    public boolean isSpeaking() {
        boolean status = false;
        // Returns false when auto-play is off, because then this class is not playing any audio.
        if (audioPlayer != null && isAutoPlay) {
            status = audioPlayer.isSpeaking();
            LogUtil.info(TAG, "isSpeaking, speak status" + status);
        } else {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
        }
        return status;
    }

    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (personService != null) {
            try {
                // The package name comes from VoiceKitContext rather than the stored context,
                // which release has already set to null by the time it calls cancel.
                personService.stopSynthesis(VoiceKitContext.getInstance().getContext().getPackageName());
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "stopSynthesis RemoteException");
            }
        }
    }

    @Override
    public void release() {
        LogUtil.debug(TAG, "release");
        TtsDataReport.getInstance().clearTtsInfo();
        // Set to null first, so a speak after release reports "context is null" until init runs
        // again.
        context = null;
        cancel();
        releaseTextToSpeech();
    }

    private void releaseTextToSpeech() {
        // The flag is cleared even if destroyEngine throws; in that case personService stays
        // non-null, but init still builds a new one because the flag is false.
        isSpeechInit = false;
        if (personService != null) {
            try {
                personService.destroyEngine();
                personService = null;
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "destroyEngine RemoteException");
            }

        }
    }

    @Override
    public void init(Context context,
                     TextToSpeech.OnInitListener listener, boolean isPersonal) {
        LogUtil.info(TAG, "init");
        this.context = context;
        // An engine that is already up is reused, and the caller gets success (0) immediately
        // without a new service being created.
        if (isSpeechInit && personService != null) {
            if (listener != null) {
                listener.onInit(0);
            }
            return;
        }
        // isSpeechInit turns true only in onSuccess below, so a speak before that point reports
        // "engine not init".
        personService = new PersonServiceImpl(context);
        personService.init(new HashMap<>(), new InitListener() {
            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "personService init success");
                isSpeechInit = true;
                if (listener != null) {
                    listener.onInit(0);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                LogUtil.info(TAG, "personService init fail");
                if (listener != null) {
                    listener.onInit(-1);
                }
                isSpeechInit = false;
            }
        });
        // Recorded whatever the outcome of the engine's init.
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", isPersonal ? "1" : "0");
        LogUtil.info(TAG, "init successful");
    }

    @Override
    public void init(Bundle param, Context context,
                     TextToSpeech.OnInitListener initListener) {
        // The bundle is ignored, and this path always records a non-personal voice.
        init(context, initListener, false);
    }

    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle extraParameters,
                      EventListener<SpeechSynthesizerResult> listener) {
        LogUtil.info(TAG, "speak");
        // Listener and bundle are replaced before any check, so even an early failure is reported
        // to the new listener and under the new utteranceId.
        speechListener = listener;
        this.extraParameters = extraParameters;
        if (context == null) {
            LogUtil.info(TAG, "context is null");
            onError(2, "context is null");
            return;
        }

        // Zero keeps the previous rate, which starts at 16000.
        if (request.getCompressRate() != 0) {
            compressRate = request.getCompressRate();
        }

        LogUtil.info(TAG, "speak start");
        startTime = System.currentTimeMillis();
        lastEventTime = 0;
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength",
                    "" + request.getText().length());
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        isAutoPlay = extraParameters.getBoolean("auto_play", true);
        if (isAutoPlay) {
            Bundle audioParams = new Bundle();
            String stream = extraParameters.getString(STREAM_TYPE);
            int streamType = getStreamType(stream);
            LogUtil.info(TAG, "set stream type:" + streamType);
            // focus_gain defaults to 2, and the stream type falls back to 9 through getStreamType.
            audioParams.putInt(FOCUS_GAIN, extraParameters.getInt(FOCUS_GAIN, 2));
            audioParams.putInt(STREAM_TYPE, streamType);
            audioParams.putInt("sample_rate", SAMPLE_RATE_IN_HZ);
            // The previous player is released before a new one is created, so only one player is
            // active at a time.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new HonorTtsPlayer(this::onEnd);
            audioPlayer.play(audioParams);
        }
        // When the engine is not initialized, nothing is synthesized; the player is released and
        // the listener gets an error.
        if (personService != null && isSpeechInit) {
            realSpeak(request, extraParameters);
        } else {
            if (isAutoPlay && audioPlayer != null) {
                audioPlayer.release();
            }
            onError(TextToSpeech.ERROR, "engine not init");
        }
    }

    @Override
    public void onEnd() {
        EventListener<SpeechSynthesizerResult> endListener = speechListener;
        if (endListener != null) {
            // A fresh traceId is generated for each completion report.
            TtsDataReport.getInstance().setTtsInfo("traceId", UUID.randomUUID().toString());
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setAudio(null);
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            endListener.onEvent(result);
            // Cleared only if no newer speak has replaced the listener, so an utterance started in
            // the meantime keeps its own listener.
            if (speechListener == endListener) {
                speechListener = null;
            }
        }
    }

    private void realSpeak(SpeechSynthesizerRequest request, Bundle params) {
        LogUtil.info(TAG, "realSpeak");
        // The random UUID appears only in this log line; it is not stored, so results for a bundle
        // without an utteranceId carry "".
        LogUtil.info(TAG, "set utteranceId:" + params.getString(UTTERANCE_ID, UUID.randomUUID().toString()));
        String text = request.getText();
        if (personSynthesisCallback == null) {
            personSynthesisCallback = new PersonSynthesisCallback();
        }
        try {
            if (personService == null) {
                LogUtil.error(TAG, "personService is null when execute realSpeak");
                return;
            }

            params.putString("personCode", params.getString("personCode"));
            // These keys are written into the caller's own bundle, which is also the one stored in
            // extraParameters.
            params.putString("text", text);
            params.putInt("speed", request.getSpeed());
            LogUtil.info(TAG, "speed:" + request.getSpeed());
            // Chunks, errors and completion for this request arrive at personSynthesisCallback.
            personService.startStreamSynthesis(params, personSynthesisCallback);
        } catch (RemoteException e) {
            LogUtil.warning(TAG, "startSynthesis RemoteException");
            // On a binder failure the player is released and the listener receives -1.
            if (isAutoPlay && audioPlayer != null) {
                audioPlayer.release();
            }
            onError(-1, "startSynthesis RemoteException");
        }
    }
}
