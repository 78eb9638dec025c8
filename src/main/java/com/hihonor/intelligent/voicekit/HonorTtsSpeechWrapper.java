/*
 * Wraps an Android TextToSpeech engine as a single shared speech synthesizer. `init` picks the
 * engine package through a plugin check and builds the engine. `speak` stores the caller's
 * listener and extra bundle, starts a fresh HonorTtsPlayer when auto play is on, and then queues
 * the text. The inner progress listener gets engine callbacks on the engine's side. It either
 * writes audio bytes to the player or hands them to the listener as results, and it records timing
 * into TtsDataReport. `init` must run before `speak`, because `speak` fails with code 2 while the
 * context is unset.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.honorTts.HonorTtsPlayer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.PluginUtil;

import java.util.Locale;
import java.util.UUID;

/**
 * Acts as both the synthesizer and the player's callback, since each new HonorTtsPlayer is built
 * with this instance.
 */
public class HonorTtsSpeechWrapper implements SpeechSynthesizer, HonorTtsPlayer.CallBack {

    private static final String TAG = "HonorTtsSpeechWrapper";
    /**
     * `init` checks the second package before this one, so that package wins when both plugins are
     * present.
     */
    private static final String HONOR_TTS_ENGINE = "com.hihonor.aipluginengine";
    private static final String HONOR_TTS_NEW_ENGINE = "com.hihonor.voiceengine";
    private static final String UTTERANCE_ID = "utteranceId";
    /**
     * Both thresholds are in milliseconds. This one limits the delay from `speak` to the first
     * audio packet, and the next one limits the gap between packets.
     */
    private static final long CLOUD_FIRST_EVENT_INTERVAL = 1500L;
    private static final long CLOUD_EVENT_INTERVAL = 1000L;
    private static final int MARK_NO_SPEAK = -1;

    /**
     * Rebuilt by a full `init` and shut down by `release`. Engine callbacks read it from another
     * thread, hence volatile.
     */
    private volatile TextToSpeech textToSpeech = null;

    /**
     * Set by `realSpeak` and cleared at the start of an auto-play `speak`. `onStop` ends playback
     * only when its utterance id matches this value.
     */
    private volatile String currentUtteranceId = null;

    /**
     * 默认音频流类型
     */
    private static final int STREAM_TYPE_TTS = 9;

    /**
     * Holds the bundle from the most recent `speak`. Every callback reads the result id from it.
     */
    private Bundle extraParameters;

    private Context context;

    /**
     * Chooses where audio goes: into the player when true, or to the listener as results when
     * false.
     */
    private volatile boolean isAutoPlay = true;

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    private EventListener<SpeechSynthesizerResult> speechListener;

    /**
     * Set only when the engine reports SUCCESS, so a failed start makes the next `init` build the
     * engine again.
     */
    private volatile boolean isSpeechInit = false;

    private HonorTtsPlayer audioPlayer;

    private String businessTag;

    /**
     * Zero means no packet has arrived yet for the current utterance. Both `speak` and `onDone`
     * reset it to zero.
     */
    private long lastEventTime = 0L;

    private int lastSpeakTime = 0;

    private long startTime = 0;

    private long endTime = 0;

    /**
     * Counts audio packets, reported as speakTaskIndex. `speak` does not reset it.
     */
    private int speakTimes = 0;

    /**
     * Starts at 16000 and is replaced by the sample rate the engine reports in `onBeginSynthesis`.
     */
    private int compressRate = 16000;

    /**
     * The holder class is initialised on first access, so the instance is created lazily and only
     * once.
     */
    public static HonorTtsSpeechWrapper getInstance() {
        return HonorTtsSpeechWrapper.SingletonHolder.INSTANCE;
    }

    private HonorTtsSpeechWrapper() {

    }

    @Override
    public void init(Bundle bundle, Context applicationContext, TextToSpeech.OnInitListener initListener) {
        LogUtil.info(TAG, "init");
        context = applicationContext;
        // Already running engine: report SUCCESS synchronously and keep the current engine instead
        // of rebuilding it.
        if (isSpeechInit && textToSpeech != null) {
            if (initListener != null) {
                initListener.onInit(TextToSpeech.SUCCESS);
            }
            return;
        }
        String ttsEngine = null;
        if (PluginUtil.checkPlugin(applicationContext, HONOR_TTS_NEW_ENGINE, "voice")) {
            ttsEngine = HONOR_TTS_NEW_ENGINE;
        } else if (PluginUtil.checkPlugin(applicationContext, HONOR_TTS_ENGINE, "voice")) {
            ttsEngine = HONOR_TTS_ENGINE;
        }

        LogUtil.info(TAG, "honorTts init enginePackageName:" + ttsEngine);
        // Reached when an earlier engine exists but never reached SUCCESS. It is shut down before
        // being replaced.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // The init callback arrives asynchronously, so `isSpeechInit` may still be false right
        // after this returns.
        textToSpeech = new TextToSpeech(applicationContext, status -> {
            LogUtil.debug(TAG, "textToSpeech: status:" + status);
            if (initListener != null) {
                initListener.onInit(status);
            }
            if (status == TextToSpeech.SUCCESS) {
                isSpeechInit = true;
            }
        }, ttsEngine);
        textToSpeech.setOnUtteranceProgressListener(new HonorTtsListener());
        // `bundle` must be non-null. The usePersonal flag is only recorded for reporting, as "1"
        // or "0".
        boolean isPersonal = bundle.getBoolean("usePersonal", false);
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts",isPersonal?"1":"0");
    }


    /**
     * Packs the flag into a Bundle so both init paths share one route.
     */
    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean isPersonal) {
        // 转为Bundle参数后走统一的初始化流程
        Bundle bundle = new Bundle();
        bundle.putBoolean("usePersonal", isPersonal);
        init(bundle, context, listener);
    }

    @Override
    public void delete(Bundle bundle, EventListener<ExecuteResult> listener) {

    }

    @Override
    public void speak(
            SpeechSynthesizerRequest request,
            Bundle extraParameters,
            EventListener<SpeechSynthesizerResult> speechListener
    ) {
        this.speechListener = speechListener;
        this.extraParameters = extraParameters;
        // `extraParameters` is read before the context check, so it must be non-null even when the
        // call then fails.
        businessTag = extraParameters.getString("businessTag", "");
        // The context is null before `init` and after `release`. Error code 2 goes to the listener
        // just stored.
        if (context == null) {
            LogUtil.warning(TAG, "context is null");
            onError(2, "context is null");
            return;
        }
        startTime = System.currentTimeMillis();
        // Clearing this makes the next packet count as the first packet for the latency check.
        lastEventTime = 0L;
        TtsDataReport.getInstance().setTtsInfo("language",request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength",request.getText().length() + "");
        }

        TtsDataReport.getInstance().setTtsInfo("language",request.getLanguage());

        // 未传auto_play参数时，当作自动播放来处理
        isAutoPlay = extraParameters.getBoolean("auto_play", true);

        if (isAutoPlay) {// 是否自动播放
            // 实时播放
            Bundle bundle = new Bundle();
            // A missing or non-numeric stream_type falls back to 9.
            int streamType = getStreamType(extraParameters.getString("stream_type"));
            LogUtil.debug(TAG, "set stream type:" + streamType);
            // focus_gain defaults to 2 and is passed through. The player's sample rate is fixed at
            // 24000.
            bundle.putInt("focus_gain", extraParameters.getInt("focus_gain", 2));
            bundle.putInt("stream_type", streamType);
            bundle.putInt("sample_rate", 24000);
            // Cleared so that an onStop for an earlier, flushed utterance cannot match and write
            // the end flag into the new player.
            currentUtteranceId = null;
            // Only one player is kept. The previous one is released before a new one starts.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new HonorTtsPlayer(this);
            audioPlayer.play(bundle);
        }

        // With no engine, nothing is spoken and the listener receives no callback.
        if (textToSpeech != null) {
            realSpeak(request, extraParameters);
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void cancel() {
        LogUtil.info(TAG, "cancel");
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        // Uses a local copy so the null check and the release act on the same player.
        HonorTtsPlayer player = audioPlayer;
        if (player != null) {
            player.release();
        }
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {
        LogUtil.debug(TAG, "HonorTtsSpeechWrapper release");
        TtsDataReport.getInstance().clearTtsInfo();
        // Clearing the context first makes any later `speak` fail until `init` runs again.
        // `cancel` runs before the engine is shut down.
        context = null;
        isSpeechInit = false;
        cancel();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
    }

    @Override
    public boolean isSpeaking() {
        // In manual mode this always returns false, because audio is handed to the listener rather
        // than played here.
        if (audioPlayer == null || !isAutoPlay) {
            LogUtil.debug(TAG, "audioPlayer is null, return false");
            return false;
        }
        boolean isSpeaking = audioPlayer.isSpeaking();
        LogUtil.info(TAG, "isSpeaking, speak status:" + isSpeaking);
        return isSpeaking;
    }

    /**
     * 实际播放方法
     *
     * @param request 合成请求
     * @param extraParameters 额外参数，可携带utteranceId
     */
    private void realSpeak(SpeechSynthesizerRequest request, Bundle extraParameters) {
        Bundle bundle = new Bundle();
        // 发音人id
        int speakerId = request.getPerson();
        bundle.putInt("speaker", speakerId);
        LogUtil.info(TAG, "speaker:" + speakerId);
        // 设置为-1，表示使用用户自己的音量
        bundle.putFloat("volume", -1.0f);

        // The caller's utteranceId is used when given, otherwise a random UUID. Results still take
        // their id from the extra bundle, or "" if none.
        String tempUtteranceId = extraParameters.getString(UTTERANCE_ID, UUID.randomUUID().toString());
        LogUtil.debug(TAG, "set utteranceId:" + tempUtteranceId);
        currentUtteranceId = tempUtteranceId;
        String content = request.getText();
        // Both values are in hundredths. For example, speed 60 maps to 200, which becomes
        // setSpeechRate(2.0f), and pitch 50 maps to 100, which becomes setPitch(1.0f).
        int speechRate = getSpeechRate(request.getSpeed());
        int pitch = getPitch(request.getPitch());

        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(speechRate / 100f);
            textToSpeech.setPitch(pitch / 100f);
            // QUEUE_FLUSH drops whatever the engine was speaking or had queued.
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, bundle, tempUtteranceId);
        } else {
            LogUtil.error(TAG, "textToSpeech is null when execute realSpeak");
        }
    }

    /**
     * 将[1, 100]区间内的音调分段映射为android音调值
     *
     * @param pitch 音调
     * @return 结果，单位为百分之一
     */
    private int getPitch(int pitch) {
        // The result is in hundredths of the android pitch. For example, 25 gives 50, 50 gives 100,
        // 75 gives 250, and 100 gives 400. Values of 0 or less, or above 100, are kept as they are,
        // so 0 gives 0 and 150 gives 150.
        if (pitch > 0 && pitch <= 50) {
            return pitch * 2;
        } else if (pitch > 50 && pitch <= 100) {
            return (pitch - 50) * 6 + 100;
        } else {
            return pitch;
        }
    }

    /**
     * 将[1, 100]区间内的语速分段映射为android语速值
     *
     * @param speechRate 语速
     * @return 结果，单位为百分之一
     */
    private int getSpeechRate(int speechRate) {
        // Hundredths here too. For example, 50 gives 100, 60 gives 200, and 100 gives 600.
        // Values of 0 or less, or above 100, are kept as they are.
        if (speechRate > 0 && speechRate <= 50) {
            return speechRate * 2;
        } else if (speechRate > 50 && speechRate <= 100) {
            // Both branches give 100 at an input of 50, so the mapping is continuous there. Above
            // 50 each unit adds 10.
            return (speechRate - 50) * 10 + 100;
        } else {
            return speechRate;
        }
    }

    private int getStreamType(String streamType) {
        // For example, "3" gives 3, while null or "music" gives 9.
        if (streamType == null) {
            return STREAM_TYPE_TTS;
        }
        try {
            return Integer.parseInt(streamType);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "covert int fail:" + streamType);
            return STREAM_TYPE_TTS;
        }
    }

    private void onError(int errorCode, String description) {
        // 通知监听者错误
        EventListener<SpeechSynthesizerResult> listener = speechListener;
        if (listener != null) {
            // Tags the report with the failure result, sends it, and clears it before notifying,
            // so the next request starts with empty report data.
            TtsDataReport.getInstance().setTtsInfo("result", "680000001");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            TtsDataReport.getInstance().clearTtsInfo();
            listener.onError(errorCode, description);
        } else {
            LogUtil.error(TAG, "listen is null");
        }
    }

    @Override
    public void onEnd() {
        // A local copy keeps one listener for the whole call even if `speak` replaces the field
        // meanwhile.
        EventListener<SpeechSynthesizerResult> listener = speechListener;
        if (listener != null) {
            LogUtil.info(TAG, "HAReporter onEnd");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setAudio(null);
            // The id comes from the caller's bundle, not the generated UUID, and is "" when the
            // caller gave none.
            result.setId(extraParameters.getString(UTTERANCE_ID, ""));
            listener.onEvent(result);
            // Clears the field only if it is unchanged, so a listener set by a newer `speak` is
            // not dropped.
            if (speechListener == listener) {
                speechListener = null;
            }
        }
    }

    private class HonorTtsListener extends UtteranceProgressListener {

        @Override
        public void onStart(String utteranceId) {
            LogUtil.debug(TAG, "onStart:" + utteranceId);
        }

        @Override
        public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
            // Overwrites `compressRate` with the sample rate the engine will produce for this
            // utterance.
            compressRate = sampleRateInHz;
            super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
            LogUtil.debug(TAG,
                    "onBeginSynthesis:" + utteranceId + "sampleRateInHz:" + sampleRateInHz + "audioFormat:" + audioFormat
                            + "channelCount:" + channelCount);
        }

        @Override
        public void onAudioAvailable(String utteranceId, byte[] audio) {
            super.onAudioAvailable(utteranceId, audio);
            speakTimes += 1;
            long nowTime = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
            TtsDataReport.getInstance().setTtsInfo("audioTime", (nowTime - startTime) + "");
            // 首包时延统计上报
            if (lastEventTime == 0L && (nowTime - startTime) > CLOUD_FIRST_EVENT_INTERVAL) {
                TtsDataReport.getInstance().setTtsInfo("result", "680000002");
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                LogUtil.warning(TAG, String.format(Locale.ROOT, "parse one packet costs: %d", nowTime - startTime));
            }
            // 播放断档上报
            if (lastEventTime != 0L && nowTime - lastEventTime > CLOUD_EVENT_INTERVAL) {
                TtsDataReport.getInstance().setTtsInfo("result", "680000003");
                HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                LogUtil.warning(TAG, String.format(Locale.ROOT, "parse one packet costs: %d", nowTime - lastEventTime));
            }
            // Updated only after both checks, so each check compares against the previous packet.
            lastEventTime = nowTime;
            EventListener<SpeechSynthesizerResult> listener = speechListener;
            LogUtil.debug(TAG, "onAudioAvailable:" + utteranceId);
            // In manual mode each chunk reaches the listener as a code "0" result carrying the
            // bytes.
            if (isAutoPlay) {
                audioPlayer.write(audio);
            } else {
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setAudio(audio);
                result.setMessage("OK");
                result.setCode("0");
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                if (listener != null) {
                    listener.onEvent(result);
                }
            }
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            super.onStop(utteranceId, interrupted);
            LogUtil.debug(TAG, "onStop:" + utteranceId);
            // Only a stop for the utterance currently being spoken ends the player's stream.
            if (isAutoPlay && currentUtteranceId != null && currentUtteranceId.equals(utteranceId)) {
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            LogUtil.info(TAG, "HAReporter onDone");
            LogUtil.info(TAG, "onDone:" + utteranceId);
            TtsDataReport.getInstance().setTtsInfo("traceId", utteranceId);
            endTime = System.currentTimeMillis();
            // Marks the report as successful and stores the final timings. `onEnd` later sends
            // this data.
            TtsDataReport.getInstance().setTtsInfo("result", "0");
            TtsDataReport.getInstance().setTtsInfo("audioTime", (endTime - startTime) + "");
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", speakTimes + "");
            // 重置上次收包时间
            lastEventTime = 0L;

            // In auto play the end flag closes the player's stream. In manual mode a code "3"
            // result with no audio tells the listener synthesis is finished.
            if (isAutoPlay) {
                audioPlayer.write(HonorTtsPlayer.ENG_FLAG);
            } else {
                EventListener<SpeechSynthesizerResult> listener = speechListener;
                SpeechSynthesizerResult result = new SpeechSynthesizerResult();
                result.setCode("3");
                result.setAudio(null);
                result.setId(extraParameters.getString(UTTERANCE_ID, ""));
                if (listener != null) {
                    listener.onEvent(result);
                }
            }
        }

        /**
         * This form only logs. The listener is notified by the overload that carries an error
         * code.
         */
        @Override
        public void onError(String utteranceId) {
            LogUtil.debug(TAG, "onError:" + utteranceId);
        }

        @Override
        public void onError(String utteranceId, int errorCode) {
            super.onError(utteranceId, errorCode);
            LogUtil.debug(TAG, "onError:" + utteranceId + "errorCode:" + errorCode);
            EventListener<SpeechSynthesizerResult> listener = speechListener;
            if (listener != null) {
                // Passes the engine's error code straight through and then releases the player so
                // playback stops. The listener field is left set.
                listener.onError(errorCode, "synthesis exception");
            }
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        }
    }

    /**
     * Holds the single instance so that it is built by class initialisation on first use.
     */
    private static class SingletonHolder {

        private static final HonorTtsSpeechWrapper INSTANCE = new HonorTtsSpeechWrapper();
    }
}
