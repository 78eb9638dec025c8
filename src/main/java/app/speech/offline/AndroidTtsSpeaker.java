/*
 * Wraps the platform TextToSpeech engine so that text requests are spoken, or turned into audio
 * bytes, and the results are sent to per-utterance listeners. init() creates the engine
 * asynchronously, and onEngineInit then marks it ready and attaches progressListener. speak() sets
 * the locale and voice from the request's language, registers the listener under the utterance id,
 * and queues the text. progressListener looks each utterance id up in pendingCallbacks and
 * forwards audio chunks and completion to that listener. stop() flushes queued speech, and
 * release() shuts the engine down so a later init() starts over.
 */
package app.speech.offline;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.HnTtsRequest;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.manager.callback.AsrTranslateTtsListener;
import com.hihonor.intelligent.util.LogUtil;

import app.qualanex.VoiceLogger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.asr.agent.TtsResultListener;

/**
 * OfflineSpeech text-to-speech wrapper.
 */
public class AndroidTtsSpeaker {
    private static final String TAG = "AndroidTtsSpeak";

    /**
     * Set by init(), and set back to null by release() or by a failed engine init; speak() returns
     * early while it is null.
     */
    public volatile TextToSpeech tts = null;
    /**
     * Only a successful init callback sets this true; a failed one or release() clears it. init()
     * reads it to answer at once instead of creating an engine.
     */
    public volatile boolean ready = false;
    /**
     * Keyed by utterance id; an entry is removed when the utterance finishes or fails, so
     * utterances that are stopped keep their entry.
     */
    public HashMap<String, TtsResultListener> pendingCallbacks = new HashMap<>();
    public Context context;
    /**
     * Maps a voice name to the Voice found on the engine, so later requests for that name skip the
     * scan of getVoices(); release() empties it.
     */
    public HashMap<String, Voice> voiceCache = new HashMap<>();

    /**
     * Each language key maps to two voice names. setTtsVoice picks index 1 for tone value 90 and
     * index 0 for any other tone, and skips keys with fewer than two names.
     */
    public static Map<String, String[]> voiceNames = new HashMap<String, String[]>();

    static {
        voiceNames.put(Language.CN.toString(),new String[] {"cmn-cn-x-ssa-local","cmn-cn-x-cce-local"});
        voiceNames.put(Language.EN_GB.toString(),new String[] {"en-us-x-iob-local","en-us-x-tpd-local"});
        voiceNames.put(Language.DE.toString(),new String[] {"de-de-x-nfh-local","de-de-x-deb-local"});
        voiceNames.put(Language.FR.toString(),new String[] {"fr-ca-x-cac-local","fr-ca-x-cab-local"});
        voiceNames.put(Language.ES.toString(),new String[] {"es-us-x-sfb-local","es-us-x-esf-local"});
        voiceNames.put(Language.IT.toString(),new String[] {"it-it-x-itb-local","it-it-x-itd-local"});
        voiceNames.put(Language.SA.toString(),new String[] {"ar-xa-x-arz-local","ar-xa-x-ard-local"});
        voiceNames.put(Language.TR.toString(),new String[] {"tr-tr-x-mfm-local","tr-tr-x-ama-local"});
        voiceNames.put(Language.MY.toString(),new String[] {"ms-my-x-msc-local","ms-my-x-msd-local"});
        voiceNames.put(Language.RU.toString(),new String[] {"ru-ru-x-dfc-local","ru-ru-x-rud-local"});
        voiceNames.put(Language.ES_MX.toString(),new String[] {"es-us-x-sfb-local","es-us-x-esd-local"});
    }

    /**
     * Holds the locale passed to setLanguage() for each language key; a request whose language is
     * missing here keeps the engine's current language.
     */
    public static final HashMap<String, Locale> localeByLanguage = new HashMap<>();

    static {
        localeByLanguage.put(Language.CN.toString(), Locale.CHINESE);
        localeByLanguage.put(Language.EN_GB.toString(), Locale.ENGLISH);
        localeByLanguage.put(Language.DE.toString(), Locale.GERMAN);
        localeByLanguage.put(Language.FR.toString(), Locale.FRENCH);
        localeByLanguage.put(Language.ES.toString(), new Locale(Language.ES.toString()));
        localeByLanguage.put(Language.IT.toString(), Locale.ITALIAN);
        localeByLanguage.put(Language.SA.toString(), new Locale("ar", "SA"));
        localeByLanguage.put(Language.TR.toString(), new Locale("tr", "TR"));
        localeByLanguage.put(Language.MY.toString(), new Locale("ms", "MY"));
        localeByLanguage.put(Language.RU.toString(), new Locale("ru", "RU"));
        localeByLanguage.put(Language.ES_MX.toString(), new Locale("es", "MX"));
    }

    /**
     * Product of the sample rate, channel count and audio format value from the latest
     * onBeginSynthesis, passed to every extended-listener callback; all utterances share it, so it
     * reflects whichever synthesis began last.
     */
    public int bufferBytes;

    /**
     * Routes engine progress events to the listener registered for each utterance id; map lookups
     * hold the pendingCallbacks lock, but the listener itself is called outside it.
     */
    public UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            VoiceLogger.logWarning(TAG, "onStart:," + utteranceId);
        }

        @Override
        public void onDone(String utteranceId) {
            TtsResultListener ttsResultListener;
            synchronized (pendingCallbacks) {
                ttsResultListener = pendingCallbacks.get(utteranceId);
            }
            VoiceLogger.logInfo(TAG, "onDone," + utteranceId + "," + ttsResultListener);
            // Listeners of the extended type also get the utterance id and bufferBytes; the entry
            // is removed after this final call, so later events for the id find nothing.
            if (ttsResultListener instanceof AsrTranslateTtsListener) {
                ((AsrTranslateTtsListener) ttsResultListener).onTtsResult(utteranceId, null, true, bufferBytes);
                synchronized (pendingCallbacks) {
                    pendingCallbacks.remove(utteranceId);
                }
                return;
            }
            if (ttsResultListener != null) {
                ttsResultListener.onTtsResult(null, true);
                synchronized (pendingCallbacks) {
                    pendingCallbacks.remove(utteranceId);
                }
            }
        }

        @Override
        public void onAudioAvailable(String utteranceId, byte[] audio) {
            super.onAudioAvailable(utteranceId, audio);
            TtsResultListener ttsResultListener;
            synchronized (pendingCallbacks) {
                ttsResultListener = pendingCallbacks.get(utteranceId);
            }
            // Each audio chunk goes out with the finished flag false and the entry stays, since
            // more chunks and a final onDone may follow.
            if (ttsResultListener instanceof AsrTranslateTtsListener) {
                ((AsrTranslateTtsListener) ttsResultListener).onTtsResult(utteranceId, audio, false, bufferBytes);
                return;
            }
            if (ttsResultListener != null) {
                ttsResultListener.onTtsResult(audio, false);
            }
        }

        @Override
        public void onError(String utteranceId) {
            // Errors reuse onDone, so the listener gets the same final call with no audio and the
            // finished flag true, and its entry is removed.
            onDone(utteranceId);
        }

        @Override
        public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
            VoiceLogger.logInfo(TAG, "onBeginSynthesis:" + sampleRateInHz + "," + audioFormat + "," + utteranceId + "," + channelCount);
            // For example, 16000 Hz, one channel and a format value of 2 give 32000.
            bufferBytes = sampleRateInHz * channelCount * audioFormat;
        }
    };

    /**
     * Default listener used by init() when the caller passes none; the private constructor keeps
     * creation inside this class.
     */
    public static class EmptyOnInitListener implements TextToSpeech.OnInitListener {
        private EmptyOnInitListener() {
        }

        @Override
        public void onInit(int i) {
            VoiceLogger.logInfo(TAG, "EmptyOnInitListener init called!!");
        }
    }

    /**
     * On success it marks the engine ready, tells the caller, then attaches progressListener. On
     * any other status it shuts the engine down and clears it, so the next init() builds a fresh
     * one, then passes the status on.
     */
    private void onEngineInit(TextToSpeech.OnInitListener onInitListener, int i) {
        VoiceLogger.logInfo(TAG, "TextToSpeech init status:" + i);
        if (i == TextToSpeech.SUCCESS) {
            ready = true;
            onInitListener.onInit(TextToSpeech.SUCCESS);

            if (tts != null) {
                tts.setOnUtteranceProgressListener(progressListener);
            } else {
                VoiceLogger.logWarning(TAG, "init mTextToSpeech is null");
            }
        } else {
            ready = false;
            if (tts != null) {
                tts.shutdown();
                tts = null;
            }
            onInitListener.onInit(i);
        }
    }

    public void stop() {
        LogUtil.info("OfflineSpeechWrapper", "cancel");
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * A null context reports ERROR at once and a ready engine reports SUCCESS at once; with no
     * engine, a new one is created and the listener hears back later through onEngineInit. If an
     * engine exists but is not ready yet, no second engine is created.
     */
    public void init(Context context, TextToSpeech.OnInitListener onInitListener) {
        if (onInitListener == null) {
            onInitListener = new EmptyOnInitListener();
        }

        if (context == null) {
            VoiceLogger.logWarning(TAG, "init context is null");
            onInitListener.onInit(TextToSpeech.ERROR);
            return;
        }

        this.context = context;

        if (ready && tts != null) {
            onInitListener.onInit(TextToSpeech.SUCCESS);
            return;
        }

        // Create the engine when none exists
        if (tts == null) {
            // The parameter is reassigned above, so it is not effectively final; this local lets
            // the lambda capture it.
            TextToSpeech.OnInitListener listener = onInitListener;
            // The third argument names the engine package to bind to; the init status arrives
            // later through onEngineInit.
            tts = new TextToSpeech(this.context, status -> onEngineInit(listener, status), "com.google.android.tts");
        }
    }

    /**
     * Queues the text behind any utterances already queued. A missing engine or an empty request
     * returns without ever calling the listener.
     */
    public void speak(String utteranceId, HnTtsRequest request, TtsResultListener ttsResultListener) {
        if (tts == null) {
            VoiceLogger.logWarning(TAG, "speak null");
            return;
        }

        if (request == null || TextUtils.isEmpty(request.getContent())) {
            return;
        }

        // The request's language string is the key for both localeByLanguage and voiceNames.
        Locale locale = localeByLanguage.get(request.getLanguage());
        if (locale != null) {
            int setLanguageStatus = tts.setLanguage(locale);
            VoiceLogger.logInfo(TAG, "speak setLanguageStatus:" + setLanguageStatus);
        } else {
            VoiceLogger.logWarning(TAG, "speak locale is null," + request.getLanguage());
        }

        // set voice
        setTtsVoice(tts, request.getLanguage(), request.getToneValue());

        Bundle params = new Bundle();
        // Requests that only want audio bytes put a volume of -1 into the params bundle.
        if (request.isOnlyToAudioBytes()) {
            params.putFloat("volume", -1.0f);
        }

        // An empty id is replaced by a random UUID before registration, so progress events can
        // still find the listener.
        if (TextUtils.isEmpty(utteranceId)) {
            utteranceId = UUID.randomUUID().toString();
        }

        // Registering before tts.speak() puts the listener in the map before any progress event
        // for this id can arrive; a duplicate id replaces the earlier listener.
        if (ttsResultListener != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.put(utteranceId, ttsResultListener);
            }
        }

        // tts is volatile and release() can set it to null, so it is read again before the final
        // call.
        if (tts == null) {
            VoiceLogger.logWarning(TAG, "speak mTextToSpeech is null");
            return;
        }

        tts.speak(request.getContent(), TextToSpeech.QUEUE_ADD, params, utteranceId);
    }

    /**
     * Tries three sources in turn: the engine's current voice (nothing to do if the name matches),
     * voiceCache, then a scan of all engine voices, caching the match. If no voice has the chosen
     * name, the engine keeps its current voice. For a key mapped to {a, b}, tone 90 picks b and
     * tone 50 picks a.
     */
    private void setTtsVoice(TextToSpeech textToSpeech, String language, int toneValue) {
        if (textToSpeech == null) {
            VoiceLogger.logWarning(TAG, "setTtsVoice textToSpeech is null");
            return;
        }

        if (TextUtils.isEmpty(language)) {
            VoiceLogger.logWarning(TAG, "setTtsVoice language is null");
            return;
        }

        String[] voiceNameList = voiceNames.get(language);
        if (voiceNameList == null || voiceNameList.length <= 1) {
            VoiceLogger.logWarning(TAG, "setTtsVoice voiceNames is invalid," + language);
            return;
        }

        String voiceName = (toneValue == 90) ? voiceNameList[1] : voiceNameList[0];

        if (TextUtils.isEmpty(voiceName)) {
            VoiceLogger.logWarning(TAG, "setTtsVoice voiceName is null," + language);
            return;
        }

        Voice currentVoice = textToSpeech.getVoice();
        if (currentVoice != null && voiceName.equals(currentVoice.getName())) {
            return;
        }

        Voice cacheVoice = voiceCache.get(voiceName);
        if (cacheVoice != null) {
            textToSpeech.setVoice(cacheVoice);
            return;
        }

        Set<Voice> voices = textToSpeech.getVoices();
        for (Voice voice : voices) {
            if (voiceName.equals(voice.getName())) {
                textToSpeech.setVoice(voice);
                voiceCache.put(voiceName, voice);
                break;
            }
        }
    }

    /**
     * ready is cleared first so init() will not treat the old engine as ready; then queued speech
     * is stopped and the engine is shut down and dropped. voiceCache is cleared so the next
     * engine's voices are looked up afresh.
     */
    public void release() {
        LogUtil.info("OfflineSpeechWrapper", "HonorTtsSpeechWrapper release");
        ready = false;
        stop();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }

        voiceCache.clear();
    }
}
