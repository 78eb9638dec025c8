/*
 * Adapts a replication TTS client to the SpeechSynthesizer interface as a single lazily created
 * instance: init creates the client and marks it ready only from its async success callback, and
 * speak optionally starts a HonorTtsPlayer and then forwards the request to the client. The inner
 * AudioListener receives base64url audio chunks, decodes them, writes them to the player when
 * auto-play is on, and forwards each chunk to the speech listener with code "0". Completion
 * reaches the listener as code "1" through the player's end callback (onEnd) when auto-playing, or
 * as code "3" directly from onDone otherwise. Each speak overwrites the shared listener, bundle,
 * player and timing fields, so only the latest utterance is tracked. init must succeed before
 * speak, and release tears everything down.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.media.AudioManager;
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
import com.hihonor.intelligent.util.CommonUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voicekit.replicationtts.service.ReplicationTtsClient;

import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import app.tts.AudioListener;
import app.tts.InitListener2;

/**
 * Replication tts wrapper.
 *
 */
public class ReplicationTtsWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {
    private static final String TAG = "ReplicationTtsWrapper";
    /**
     * Default stream type, used when the caller gives no "stream_type" or a value that is not an
     * integer.
     */
    private static final int STREAM_TYPE_TTS = 9;
    private static final String STREAM_TYPE = "stream_type";
    private static final String FOCUS_GAIN = "focus_gain";
    private static final String UTTERANCE_ID = "utteranceId";
    /**
     * Threshold for reporting slow audio: the first chunk is measured from speak, and later chunks
     * from the previous chunk.
     */
    private static final long CLOUD_EVENT_INTERVAL = 1000; // 单位ms
    /**
     * Sample rate always handed to the player, whatever compress rate the request carries.
     */
    private static final int SAMPLE_RATE_IN_HZ = 24000;
    private final int lastSpeakTime = 0;
    private Context context;
    private HonorTtsPlayer audioPlayer;
    private EventListener<SpeechSynthesizerResult> speechListener;
    /**
     * Listener handed to the client on every speak; created in the constructor and recreated in
     * realSpeak if it is null.
     */
    AudioListener personSynthesisCallback = null;
    /**
     * Bundle of the current speak, replaced on each call; its utteranceId tags every result and
     * error. It starts empty, so an onEnd before any speak sends an id of "".
     */
    private Bundle extraParameters = new Bundle();

    /**
     * Set by each speak from "auto_play"; when false, audio only goes to the listener and
     * isSpeaking reports false.
     */
    private volatile boolean isAutoPlay = true;
    /**
     * Set true only by the init success callback; cleared on init failure and in
     * releaseTextToSpeech, and speak refuses to synthesize while it is false.
     */
    private volatile boolean isSpeechInit = false;

    private ReplicationTtsClient personService = null;
    /**
     * Time of the previous audio chunk. Zero means no chunk has arrived yet in this utterance;
     * speak and onDone reset it.
     */
    private long lastEventTime = 0;
    private long startTime = 0;

    private long endTime = 0;
    /**
     * Count of chunks received over the instance's lifetime, reported as speakTaskIndex; nothing
     * here resets it.
     */
    private int speakTimes = 0;
    /**
     * Keeps the last nonzero compress rate given by a request; it is 16000 until a request
     * supplies one.
     */
    private int compressRate = 16000;

    private ReplicationTtsWrapper() {
        personSynthesisCallback = new ReplicationSynthesisCallback();
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, and class loading
     * guarantees there is only one.
     */
    public static ReplicationTtsWrapper getInstance() {
        return ReplicationTtsWrapper.SingletonHolder.INSTANCE;
    }

    /**
     * init with ect bundle.
     *
     * @param extraTtsBundle ect bundle
     * @param context        the service context
     * @param listener       init callback
     */
    @Override
    public void init(Bundle extraTtsBundle, Context context, TextToSpeech.OnInitListener listener) {
        LogUtil.info(TAG, "init");
        // Stored even on the early-return path, so a context cleared by release is restored before
        // the next speak.
        this.context = context;
        // 添加防抖处理
        if (isSpeechInit && personService != null) {
            // Already initialized: reports success synchronously and does not create a new client.
            if (listener != null) {
                listener.onInit(TextToSpeech.SUCCESS);
            }
            return;
        }

        // Replaces any previous client reference. Readiness comes only from the callback below, so
        // until onSuccess runs, speak fails with "engine not init".
        personService = new ReplicationTtsClient(context);
        // Writes into the caller's bundle before it is converted to a map; extraTtsBundle must not
        // be null.
        extraTtsBundle.putString("packageName", context.getPackageName());
        personService.init(CommonUtil.bundleToMap(extraTtsBundle), new InitListener2() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.info(TAG, "personService init fail:" + msg);
                // A null listener is allowed here too, as on the early-return path above.
                if (listener != null) {
                    listener.onInit(TextToSpeech.ERROR);
                }
                isSpeechInit = false;
            }

            @Override
            public void onSuccess() {
                LogUtil.info(TAG, "personService init success");
                isSpeechInit = true;
                if (listener != null) {
                    listener.onInit(TextToSpeech.SUCCESS);
                }
            }
        });

        // Runs right after the async init starts, so the flag is reported as "1" or "0" whatever
        // the init outcome.
        boolean usePersonal = extraTtsBundle.getBoolean("usePersonal", false);
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", usePersonal ? "1" : "0");
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean useCDNForDownload) {
        // Delegates with an empty bundle; useCDNForDownload is not passed on.
        init(new Bundle(), context, listener);
    }

    @Override
    public boolean isSpeaking() {
        // Without auto-play no player plays this utterance, so it counts as not speaking.
        if (audioPlayer == null || !isAutoPlay) {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
            return false;
        }

        boolean status = audioPlayer.isSpeaking();
        LogUtil.info(TAG, "isSpeaking, speak status" + status);
        return status;
    }

    /**
     * Parses the stream type: "3" gives 3, while null or "abc" gives 9.
     */
    private int getStreamType(String value) {
        if (value == null) {
            return STREAM_TYPE_TTS;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "covert int fail:" + value);
            return STREAM_TYPE_TTS;
        }
    }

    @Override
    public void onEnd() {
        // Works on a local copy and clears the field only if it is unchanged, so a listener set by
        // a newer speak during this call is kept.
        EventListener<SpeechSynthesizerResult> temp = speechListener;
        if (null != temp) {
            TtsDataReport.getInstance().setTtsInfo("traceId", UUID.randomUUID().toString());
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult synthesizerResult = new SpeechSynthesizerResult();
            // Code "1" marks the end of playback; chunks carry "0" and the non-playback completion
            // carries "3".
            synthesizerResult.setCode("1");
            synthesizerResult.setAudio(null);
            synthesizerResult.setId(extraParameters.getString(UTTERANCE_ID, ""));
            temp.onEvent(synthesizerResult);
            if (speechListener == temp) {
                speechListener = null;
            }
        }
    }

    @Override
    public void delete(Bundle extraBundle, EventListener<ExecuteResult> deleteExecuteResultEventListener) {

    }

    @Override
    public void release() {
        LogUtil.debug(TAG, "release");
        // Order matters: the report is cleared, and context is nulled so a later speak fails with
        // "context is null" until init runs again. cancel then stops playback and synthesis before
        // the client is released.
        TtsDataReport.getInstance().clearTtsInfo();
        context = null;
        cancel();
        releaseTextToSpeech();
    }

    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        // Local copy, so the null check and release act on the same player even if speak replaces
        // the field meanwhile.
        HonorTtsPlayer player = audioPlayer;
        if (player != null) {
            player.release();
        }
        // Stops synthesis using the package name from VoiceKitContext, not the stored context,
        // which release has already nulled before it calls cancel.
        if (null != personService) {
            try {
                // 取消合成
                personService.stop(new Bundle(), VoiceKitContext.getInstance().getContext().getPackageName());
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "stopSynthesis RemoteException");
            }
        }
    }

    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle extraParameters,
                      EventListener<SpeechSynthesizerResult> speechListener) {
        // Stored before the checks below, so onError can report to this caller and include its
        // utteranceId.
        this.speechListener = speechListener;
        this.extraParameters = extraParameters;
        LogUtil.info(TAG, "speak ");
        if (context == null) {
            LogUtil.info(TAG, "context is null");
            onError(2, "context is null");
            return;
        }
        // A compress rate of 0 means unspecified and keeps the previous value.
        if (request.getCompressRate() != 0) {
            compressRate = request.getCompressRate();
        }
        // Resetting these makes the first chunk's latency measure from this call.
        startTime = System.currentTimeMillis();
        lastEventTime = 0;
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", "" + request.getText().length());
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());

        isAutoPlay = extraParameters.getBoolean("auto_play", true);
        LogUtil.info(TAG, "isAutoPlay " + isAutoPlay);
        if (isAutoPlay) {
            Bundle build = new Bundle();
            int streamType = getStreamType(extraParameters.getString(STREAM_TYPE));
            LogUtil.info(TAG, "set stream type:" + streamType);
            // Focus gain defaults to AUDIOFOCUS_GAIN_TRANSIENT when the caller gives none.
            build.putInt(FOCUS_GAIN, extraParameters.getInt(FOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
            build.putInt(STREAM_TYPE, streamType);
            build.putInt("sample_rate", SAMPLE_RATE_IN_HZ);
            // The previous player is released first, so only one plays at a time. The new player
            // is started before synthesis so chunks can be written as they arrive, and its end
            // callback leads to onEnd.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new HonorTtsPlayer(this::onEnd);
            audioPlayer.play(build);
        }
        LogUtil.info(TAG, " personService： " + personService + " isSpeechInit:" + isSpeechInit);
        // If init has not finished, no synthesis is requested; the player is released and the
        // listener gets an error.
        if (personService != null && isSpeechInit) {
            realSpeak(request, extraParameters);
        } else {
            if (isAutoPlay && audioPlayer != null) {
                audioPlayer.release();
            }
            onError(TextToSpeech.ERROR, "engine not init");
        }
    }

    private void realSpeak(SpeechSynthesizerRequest request, Bundle extraParameters) {
        LogUtil.info(TAG, "realSpeak");
        // When no utteranceId is given, the random UUID is only logged and not stored, so results
        // then carry an id of "".
        LogUtil.info(TAG, "set utteranceId:"
                + extraParameters.getString(UTTERANCE_ID, UUID.randomUUID().toString()));
        final String text = request.getText();

        try {
            if (personSynthesisCallback == null) {
                personSynthesisCallback = new ReplicationSynthesisCallback();
            }
            if (personService == null) {
                LogUtil.error(TAG, "personService is null when execute realSpeak");
                return;
            }
            extraParameters.putString("personCode", extraParameters.getString("personCode"));
            // The same bundle is held in the extraParameters field, so these keys are also visible
            // to the callbacks.
            extraParameters.putString("text", text);
            extraParameters.putString("language", request.getLanguage());
            extraParameters.putInt("speed", request.getSpeed());
            // Sends the request's own compress rate rather than the retained field, so a 0 is
            // passed through as 0.
            extraParameters.putInt("compressRate", request.getCompressRate());
            extraParameters.putInt("bitDepth", request.getBitDepth());
            extraParameters.putInt("person", request.getPerson());
            extraParameters.putInt("pitch", request.getPitch());

            personService.speak(extraParameters, personSynthesisCallback);
        } catch (RemoteException e) {
            LogUtil.warning(TAG, "startSynthesis RemoteException");
            // A failed request stops the player that speak started before the error is reported.
            if (isAutoPlay && audioPlayer != null) {
                audioPlayer.release();
            }
            onError(TextToSpeech.ERROR, "startSynthesis RemoteException");
        }
    }

    /**
     * The analytics report is sent and cleared even when no listener is set. With an utteranceId,
     * the error message is the JSON of a result that holds the id and the message; without one, it
     * is the plain message.
     */
    private void onError(int code, String msg) {
        if (speechListener == null) {
            LogUtil.warning(TAG,"speechListener is null: " + msg);
        }
        HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
        TtsDataReport.getInstance().clearTtsInfo();
        if (speechListener == null) {
            return;
        }
        if (extraParameters != null && extraParameters.containsKey(UTTERANCE_ID)) {
            SpeechSynthesizerResult synthesizerResult = new SpeechSynthesizerResult();
            synthesizerResult.setId(extraParameters.getString(UTTERANCE_ID, ""));
            synthesizerResult.setMessage(msg);
            speechListener.onError(code, new Gson().toJson(synthesizerResult));
            return;
        }
        speechListener.onError(code, msg);
    }

    private void releaseTextToSpeech() {
        // Cleared first so that speak fails during teardown. The client is nulled only if its
        // release does not throw; either way the next init creates a new one.
        isSpeechInit = false;
        if (null != personService) {
            try {
                // 销毁合成引擎
                personService.release(new Bundle());
                personService = null;
            } catch (RemoteException e) {
                LogUtil.warning(TAG, "destroyEngine RemoteException");
            }
        }
    }

    private static class SingletonHolder {
        private static final ReplicationTtsWrapper INSTANCE = new ReplicationTtsWrapper();
    }

    /**
     * Receives synthesis callbacks for each speak and reads the outer instance's current fields
     * for the player, listener and utteranceId.
     */
    private class ReplicationSynthesisCallback implements AudioListener {

        @Override
        public void onStart(Bundle extraBundle) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onStart");
        }

        @Override
        public void onAudioAvailable(Bundle extraBundle, String audio) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onAudioAvailable: " + audio.length());

            // 更新合成次数
            speakTimes++;
            // 更新合成进度
            long currentEventTime = System.currentTimeMillis();

            // 统计首帧是否超过待机周期
            if (lastEventTime == 0) {
                // First chunk: with startTime 1000 and a chunk arriving at 2500, the wait is 1500
                // > 1000, so result 680000002 is reported with audioTime 1500.
                if (currentEventTime - startTime > CLOUD_EVENT_INTERVAL) {
                    TtsDataReport.getInstance().setTtsInfo("result", "680000002");
                    TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
                    TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (currentEventTime - startTime));
                    HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                    LogUtil.warning(TAG, String.format(Locale.ROOT,
                            "parse one packet costs: %d", currentEventTime - startTime));
                }
            }
            // 网络加载过慢
            if (lastEventTime != 0 && currentEventTime - lastEventTime > CLOUD_EVENT_INTERVAL) {
                // Later chunk: with the previous chunk at 5000 and this one at 6200, the gap is
                // 1200 > 1000, so 680000003 is reported, while audioTime is still measured from
                // startTime.
                TtsDataReport.getInstance().setTtsInfo("result", "680000003");
                TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
                TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (currentEventTime - startTime));
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                LogUtil.warning(TAG, String.format(Locale.ROOT, "parse one packet costs: %d",
                        currentEventTime - lastEventTime));
            }

            lastEventTime = currentEventTime;
            // URL-safe base64 alphabet; decode throws IllegalArgumentException on malformed input.
            byte[] bytesAudio = Base64.getUrlDecoder().decode(audio);

            LogUtil.debug(TAG, "ReplicationSynthesisCallback onAudioAvailable: " + bytesAudio.length);

            // write the synthesized audio to the player
            if (isAutoPlay) {
                // The player exists here because speak creates it whenever auto-play is on.
                audioPlayer.write(bytesAudio);
            }
            // 通知音频数据
            SpeechSynthesizerResult audioData = new SpeechSynthesizerResult();
            audioData.setAudio(bytesAudio);
            audioData.setMessage("OK");
            audioData.setCode("0");
            audioData.setId(extraParameters.getString(UTTERANCE_ID, ""));
            if (speechListener != null) {
                speechListener.onEvent(audioData);
            }
        }

        @Override
        public void onError(Bundle extraBundle, int code, String msg) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onError:" + code + ", msg:" +msg);

            // 680000001 marks a synthesis failure; the report is sent and then cleared.
            TtsDataReport.getInstance().setTtsInfo("result", "680000001");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            TtsDataReport.getInstance().clearTtsInfo();

            // 通知错误事件
            if (extraParameters.containsKey(UTTERANCE_ID)) {
                SpeechSynthesizerResult synthesizerResult = new SpeechSynthesizerResult();
                synthesizerResult.setId(extraParameters.getString(UTTERANCE_ID, ""));
                synthesizerResult.setMessage("synthesis exception");
                if (speechListener != null) {
                    speechListener.onError(code, new Gson().toJson(synthesizerResult));
                }
            } else {
                if (speechListener != null) {
                    speechListener.onError(code, "synthesis exception");
                }
            }
            // After an engine error, playback stops and the client is released, so later speaks
            // fail with "engine not init" until init is called again.
            if (null != audioPlayer) {
                audioPlayer.release();
            }

            releaseTextToSpeech();
        }

        @Override
        public void onDone(Bundle extraBundle) {
            LogUtil.debug(TAG, "ReplicationSynthesisCallback onDone");
            endTime = System.currentTimeMillis();

            TtsDataReport.getInstance().setTtsInfo("result", "0");
            // audioTime is the whole synthesis duration, from speak to onDone.
            TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (endTime - startTime));
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
            // Reset so the next utterance's first chunk is measured as a first chunk.
            lastEventTime = 0;
            if (isAutoPlay) {
                // End marker for the player; once playback ends, its callback runs onEnd, which
                // reports and sends code "1". The return skips the code "3" path.
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
                return;
            }
            // Without auto-play, nothing plays, so completion is reported and code "3" is sent
            // now.
            TtsDataReport.getInstance().setTtsInfo("traceId", UUID.randomUUID().toString());
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.info(TAG, "StreamSynthesis onDone");
            SpeechSynthesizerResult synthesizerResult = new SpeechSynthesizerResult();
            synthesizerResult.setCode("3");
            synthesizerResult.setAudio(null);
            synthesizerResult.setId(extraParameters.getString(UTTERANCE_ID, ""));
            if (speechListener != null) {
                speechListener.onEvent(synthesizerResult);
            }
        }
    }
}
