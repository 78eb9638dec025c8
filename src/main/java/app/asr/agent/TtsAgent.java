package app.asr.agent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.pelrivex.asr.entity.HnTtsRequest;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.voicekit.SpeechSynthesizerPlayerWrapper;
import com.hihonor.intelligent.voicekit.SpeechSynthesizerStreamWrapper;
import com.hihonor.intelligent.voicekit.VoiceKit;

import app.speech.offline.AndroidTtsSpeaker;
import app.voice.util.CommonUtils2;
import app.voice.util.EventReporter;
import app.qualanex.VoiceLogger;

/**
 * TTS (Text-to-Speech) Agent - Core component for speech synthesis
 * 
 * Responsibilities:
 * - Convert text to speech
 * - Handle audio playback and streaming
 * 
 * Voice Engine Integration:
 * - SpeechSynthesizerPlayerWrapper: TTS with automatic playback
 * - SpeechSynthesizerStreamWrapper: Streaming TTS
 * - AndroidTtsSpeaker: Fallback TTS in overseas or translate mode
 */
public class TtsAgent {

    // Static inner class for lazy singleton initialization
    public static class InstanceHolder {
        /**
         * The holder class is loaded only on first access, so the instance is created lazily and
         * the JVM's class initialization makes that creation happen exactly once.
         */
        public static final TtsAgent instance = new TtsAgent();
    }

    /** Application context for TTS services */
    private Context context;

    /**
     * Player wrapper for TTS with automatic playback.
     */
    private SpeechSynthesizerPlayerWrapper playerWrapper;

    /**
     * Stream wrapper for streaming TTS.
     */
    private SpeechSynthesizerStreamWrapper streamWrapper;

    /** TTS operation mode; 2 selects cloud synthesis with PCM output */
    private int mode = 0;

    /**
     * Broadcast engine for Android TTS.
     * Used in overseas or translate mode.
     */
    private AndroidTtsSpeaker broadcastEngine;

    /**
     * Audio bytes engine for Android TTS.
     * Generates audio for streaming.
     */
    private AndroidTtsSpeaker audioBytesEngine;

    /** Private constructor for singleton pattern */
    private TtsAgent() {
    }

    /**
     * Gets singleton instance of TtsAgent
     * @return TtsAgent instance
     */
    public static TtsAgent getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Release all TTS resources
     * Should be called when TTS service is no longer needed
     */
    public void release() {
        // Each wrapper is cancelled before release so an in-progress synthesis stops first; both
        // fields are cleared afterwards so later calls to cancelPlayback see null.
        if (playerWrapper != null) {
            playerWrapper.cancel();
            playerWrapper.release();
        }
        if (streamWrapper != null) {
            streamWrapper.cancel();
            streamWrapper.release();
        }
        streamWrapper = null;
        playerWrapper = null;
        // Android TTS engines are stopped, released and nulled, so the next overseas request
        // creates a fresh AndroidTtsSpeaker and initializes it again.
        if (broadcastEngine != null) {
            broadcastEngine.stop();
            broadcastEngine.release();
            broadcastEngine = null;
        }
        if (audioBytesEngine != null) {
            audioBytesEngine.stop();
            audioBytesEngine.release();
            audioBytesEngine = null;
        }
    }

    /**
     * Cancel ongoing TTS playback
     * Stops any active speech synthesis
     */
    public void cancelPlayback() {
        if (playerWrapper != null) {
            playerWrapper.cancel();
        }
        if (streamWrapper != null) {
            streamWrapper.cancel();
        }
    }

    /**
     * Initialize TTS SDK
     * @param context Application context
     * @param mode TTS engine mode
     */
    public void initSdk(Context context, int mode) {
        VoiceLogger.logInfo("HnAiTtsAiAgent", " initToken");
        this.mode = mode;
        // Only the application context is kept, because this singleton outlives any Activity that
        // might be passed in.
        this.context = context.getApplicationContext();

        VoiceKit voiceKit = VoiceKit.getInstance();
        // Initialization is asynchronous; a nonzero status is reported with event code 10 and the
        // current mode, and nothing retries it.
        voiceKit.init(this.context, null, (i, s) -> {
            if (i == 0) {
                VoiceLogger.logInfo("HnAiTtsAiAgent", " init token success");
            } else {
                EventReporter.reportSpeechStatus(mode, 10, i, "init token fail " + s);
            }
        });
    }




    /**
     * Set TTS operation mode
     * @param mode TTS mode (2 selects cloud synthesis)
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Starts TTS service that auto-plays audio
     * @param params TTS parameters
     * @param listener Callback listener
     */
    public void startTtsAutoPlay(HnTtsRequest params, TtsResultListener listener) {
        Log.i("HnAiTtsAiAgent", "startTts  autoPlay");
        this.startTts("", params, listener, false);
    }

    /**
     * Initialize TTS token
     * @param context Application context
     */
    public void initToken(Context context) {
        // Mode 1 is neither 0, which allows the Android TTS route, nor 2, which selects cloud PCM,
        // so requests after this go through VoiceKit wrappers as local synthesis.
        this.initSdk(context, 1);
    }

    /**
     * Starts TTS service with specified text
     * @param text Text to speak
     * @param params TTS parameters
     * @param listener Callback listener
     * @param isTranslate Whether in translation mode
     */
    public void startTts(String text, HnTtsRequest params, TtsResultListener listener, boolean isTranslate) {
        Log.i("HnAiTtsAiAgent", "startTts  autoPlay");

        // The Android TTS route is taken only when mode is 0; in any other mode an overseas or
        // translate request falls through to the VoiceKit wrappers below.
        if (CommonUtils2.isOverseasRegion() || isTranslate) {
            if (this.mode == 0) {
                Log.i("HnAiTtsAiAgent", "startTts  oversea or is translate mode: " + isTranslate);
                this.startTtsOverSea(text, params, listener);
                return;
            }
        }

        // Both flags may be set on one request, and then both the auto-play and the stream paths
        // start for it.
        if (params.isOnlyBroadcast()) {
            this.speakToAutoPlay(params);
        }
        if (params.isOnlyToAudioBytes()) {
            // mode  = 2 非本地tts
            params.setCloud(this.mode == 2);
            // Only mode 2 marks the request as cloud, which becomes execStrategy 1 in the bundle,
            // and createRequestParams then asks for "pcm" audio.
            this.speakToStream(text, params, listener);
        }
    }

    /**
     * Starts text-to-speech synthesis using a stream-based approach
     * @param text The text to be synthesized
     * @param params Parameters for the TTS synthesis
     * @param listener Callback for TTS results
     */
    public void speakToStream(String text, HnTtsRequest params, TtsResultListener listener) {
        // The field is replaced before the null check, so a failed creation leaves streamWrapper
        // null; the previous wrapper is cancelled and released before it is replaced.
        SpeechSynthesizerStreamWrapper createStreamWrapper = createStreamWrapper(params);
        if (this.streamWrapper != null) {
            this.streamWrapper.cancel();
            this.streamWrapper.release();
        }
        this.streamWrapper = createStreamWrapper;
        if (createStreamWrapper == null) {
            VoiceLogger.logError("HnAiTtsAiAgent", "speakToStream player wrapper is null");
            return;
        }
        createStreamWrapper.init(this.context, i -> {
            if (i == 0) {
                // The field is read again inside the callback because release may have cleared it,
                // or a newer call may have replaced it, while init was pending.
                SpeechSynthesizerStreamWrapper wrapper = this.streamWrapper;
                if (wrapper != null) {
                    wrapper.speak(createRequestParams(params), createBundle(params),
                            new SpeakToStreamListener(this, listener, text));
                }
            }
        });
    }

    /**
     * Starts text-to-speech synthesis with automatic playback
     * @param params TTS parameters containing configuration
     */
    private void speakToAutoPlay(HnTtsRequest params) {
        // As with the stream wrapper, the previous player wrapper is cancelled and released
        // before it is overwritten.
        SpeechSynthesizerPlayerWrapper speechSynthesizerPlayerWrapper = createPlayerWrapper(params);
        if (this.playerWrapper != null) {
            this.playerWrapper.cancel();
            this.playerWrapper.release();
        }
        this.playerWrapper = speechSynthesizerPlayerWrapper;
        if (speechSynthesizerPlayerWrapper == null) {
            VoiceLogger.logError("HnAiTtsAiAgent", "speakToAutoPlay player wrapper is null");
            return;
        }

        speechSynthesizerPlayerWrapper.init(this.context, i -> {
            Log.i("HnAiTtsAiAgent", "speakToAutoPlay  status = " + i);
            if (i == 0) {
                // The field is re-read after asynchronous init so that a release that happened
                // meanwhile stops the speak call.
                SpeechSynthesizerPlayerWrapper wrapper = this.playerWrapper;
                if (wrapper != null) {
                    wrapper.speak(createRequestParams(params), createBundle(params),
                            new SpeakToAutoPlayListener(this));
                }
            }
        });
    }


    /**
     * Starts text-to-speech synthesis in overseas or translate mode
     * @param text The text to be synthesized
     * @param params TTS parameters
     * @param listener Callback for TTS results
     */
    private void startTtsOverSea(String text, HnTtsRequest params, TtsResultListener listener) {
        Log.i("HnAiTtsAiAgent", "startTtsOverSea called");
        // Both flags are read before the broadcast call changes the flags on the request.
        boolean isOnlyBroadcast = params.isOnlyBroadcast();
        boolean onlyToAudioBytes = params.isOnlyToAudioBytes();
        if (isOnlyBroadcast) {
            this.speakBroadcastByAndroidTts(text, params, listener);
        }
        // read before the broadcast call, which resets this flag on the request
        if (onlyToAudioBytes) {
            this.speakAudioBytesByAndroidTts(text, params, listener);
        }
    }

    /**
     * Speaks text using Android TTS for broadcast purposes
     * @param text The text to be spoken
     * @param params TTS parameters
     * @param listener Callback for TTS results
     */
    private void speakBroadcastByAndroidTts(String text, HnTtsRequest params, TtsResultListener listener) {
        if (this.broadcastEngine == null) {
            this.broadcastEngine = new AndroidTtsSpeaker();
        }
        // The flags are rewritten on the shared request object before speaking, so its state as
        // seen by the caller changes.
        params.setOnlyToAudioBytes(false); // 一般广播
        params.setOnlyBroadcast(true); // 只广播推流
        // The engine is initialized again on every call, and speak runs only after a zero status.
        // Exceptions from speak are logged and swallowed, so the listener may never hear of the
        // failure.
        this.broadcastEngine.init(this.context, i -> {
            if (i != 0) {
                return;
            }
            AndroidTtsSpeaker androidTtsSpeaker = this.broadcastEngine;
            if (androidTtsSpeaker == null) {
                return;
            }
            try {
                androidTtsSpeaker.speak(text, params, listener);
            } catch (Exception e) {
                VoiceLogger.logError("HnAiTtsAiAgent", "speakToAutoPlayByAndroidTts error:" + e.getMessage());
            }
        });
    }

    /**
     * Speaks text using Android TTS to generate audio bytes
     * @param text The text to be spoken
     * @param params TTS parameters
     * @param listener Callback for TTS results
     */
    private void speakAudioBytesByAndroidTts(String text, HnTtsRequest params, TtsResultListener listener) {
        if (this.audioBytesEngine == null) {
            this.audioBytesEngine = new AndroidTtsSpeaker();
        }
        // This path sets onlyToAudioBytes back to true but leaves onlyBroadcast as it was, so
        // after a broadcast it is still true.
        params.setOnlyToAudioBytes(true); // 跨境 获取音频
        this.audioBytesEngine.init(this.context, i -> {
            if (i != 0) {
                return;
            }
            AndroidTtsSpeaker androidTtsSpeaker = this.audioBytesEngine;
            if (androidTtsSpeaker == null) {
                return;
            }
            try {
                androidTtsSpeaker.speak(text, params, listener);
            } catch (Exception e) {
                VoiceLogger.logError("HnAiTtsAiAgent", "speakToStreamByAndroidTts error:" + e.getMessage());
            }
        });
    }

    /**
     * Creates a stream wrapper for TTS synthesis
     * @param params TTS parameters
     * @return SpeechSynthesizerStreamWrapper instance or null
     */
    private SpeechSynthesizerStreamWrapper createStreamWrapper(HnTtsRequest params) {
        Log.i("HnAiTtsAiAgent", "createStreamWrapper");
        return VoiceKit.getInstance().createSpeechSynthesizerStreamWrapper(createBundle(params));
    }

    /**
     * Creates a player wrapper for TTS playback
     * @param params TTS parameters
     * @return SpeechSynthesizerPlayerWrapper instance or null
     */
    private SpeechSynthesizerPlayerWrapper createPlayerWrapper(HnTtsRequest params) {
        // The keys and rules here are the same as in createBundle; keep the two methods in step
        // when adding a key.
        Bundle createBundle = new Bundle();
        int execStrategy = 0;
        if (params.isCloud()) {
            execStrategy = 1;
        }
        createBundle.putInt("execStrategy", execStrategy);
        createBundle.putBoolean("usePersonal", params.isUsePersonal());
        if (!TextUtils.isEmpty(params.getToneName())) {
            createBundle.putString("toneName", params.getToneName());
        }
        // Zero or negative tone values are left out, so the SDK default applies.
        if (params.getToneValue() > 0) {
            createBundle.putInt("toneValue", params.getToneValue());
        }
        if (!TextUtils.isEmpty(params.getPersonalVersion())) {
            createBundle.putString("personalVersion", params.getPersonalVersion());
        }
        if (!TextUtils.isEmpty(params.getUid())) {
            createBundle.putString("uid", params.getUid());
        }
        if (!TextUtils.isEmpty(params.getAppId())) {
            createBundle.putString("appId", params.getAppId());
        }
        if (!TextUtils.isEmpty(params.getAccessToken())) {
            createBundle.putString("accessToken", params.getAccessToken());
        }
        if (!TextUtils.isEmpty(params.getPersonCode())) {
            createBundle.putString("personCode", params.getPersonCode());
        }
        return VoiceKit.getInstance().createSpeechSynthesizerPlayerWrapper(createBundle);
    }

    /**
     * Creates a Bundle with TTS configuration parameters
     * @param params TTS parameters
     * @return Bundle containing configuration
     */
    private Bundle createBundle(HnTtsRequest params) {
        Bundle createBundle = new Bundle();
        int execStrategy = 0;
        if (params.isCloud()) {
            execStrategy = 1;
        }
        createBundle.putInt("execStrategy", execStrategy);
        createBundle.putBoolean("usePersonal", params.isUsePersonal());
        if (!TextUtils.isEmpty(params.getToneName())) {
            createBundle.putString("toneName", params.getToneName());
        }
        if (params.getToneValue() > 0) {
            createBundle.putInt("toneValue", params.getToneValue());
        }
        if (!TextUtils.isEmpty(params.getPersonalVersion())) {
            createBundle.putString("personalVersion", params.getPersonalVersion());
        }
        if (!TextUtils.isEmpty(params.getUid())) {
            createBundle.putString("uid", params.getUid());
        }
        if (!TextUtils.isEmpty(params.getAppId())) {
            createBundle.putString("appId", params.getAppId());
        }
        if (!TextUtils.isEmpty(params.getAccessToken())) {
            createBundle.putString("accessToken", params.getAccessToken());
        }
        if (!TextUtils.isEmpty(params.getPersonCode())) {
            createBundle.putString("personCode", params.getPersonCode());
        }
        return createBundle;
    }


    /**
     * Creates a SpeechSynthesizerRequest with the given parameters
     * @param params HnTtsRequest containing TTS configuration
     * @return Configured SpeechSynthesizerRequest instance
     */
    private SpeechSynthesizerRequest createRequestParams(HnTtsRequest params) {
        SpeechSynthesizerRequest speechSynthesizerRequest = new SpeechSynthesizerRequest();
        speechSynthesizerRequest.setLanguage(params.getLanguage());
        speechSynthesizerRequest.setText(params.getContent());
        // PCM output is requested only in mode 2; other modes use the SDK's default audio type.
        if (this.mode == 2) {
            speechSynthesizerRequest.setAudioType("pcm");
        }
        // Volume and speed of zero or less are omitted and the engine defaults are used.
        if (params.getVolume() > 0) {
            VoiceLogger.logInfo("HnAiTtsAiAgent", "createRequestParams,Volume: " + params.getVolume());
            speechSynthesizerRequest.setVolume(params.getVolume());
        }
        if (params.getSpeed() > 0) {
            VoiceLogger.logInfo("HnAiTtsAiAgent", "createRequestParams,speed: " + params.getSpeed());
            speechSynthesizerRequest.setSpeed(params.getSpeed());
        }
        return speechSynthesizerRequest;
    }


}
