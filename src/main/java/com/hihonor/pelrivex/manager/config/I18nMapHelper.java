/*
 * Builds the map of localized UI strings, keyed by short tokens, that render configs receive.
 * getMap asks two suppliers held in static fields shared by the whole process. The first is a
 * built-in one that reads string resources through the application context. The second is a
 * replaceable user supplier whose entries are laid over the built-in ones, so a caller can
 * override existing keys or add new ones. setSupplier swaps the user supplier for all later getMap
 * calls.
 */
package com.hihonor.pelrivex.manager.config;

import android.content.Context;

import com.hihonor.pelrivex.R;

import app.qualanex.VoiceLogger;

import app.pelrivex.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class I18nMapHelper {

    // 国际化语言映射的tag
    private static final String TAG = "I18nMapHelper";
    // 通用
    public static final String KEY_AI_CALL_CONTENT_TITLE = "contentTitle";
    /**
     * These public keys can be referenced by callers. KEY_AI_CALL_SUMMARY_TITLE and
     * KEY_AUDIO_DELETED_TEXT are not filled by the built-in supplier, so they appear in the map
     * only when the user supplier provides them.
     */
    public static final String KEY_AI_CALL_SUMMARY_TITLE = "aiSummaryTitle";
    public static final String KEY_AI_CALL_SUMMARY_TODO_TITLE = "aiSummaryTodoTitle";
    public static final String KEY_AUDIO_DELETED_TEXT = "deleteText";

    // aisummary常用
    private static final String KEY_AI_GENERATING = "generating";
    private static final String KEY_ASR_TRANSLATE = "asrtranslate";
    private static final String KEY_DISTINGUI_SHSPEAKERS = "distinguishSpeakers";
    private static final String KEY_ADD_AUDIOTAG = "addAudioTag";
    private static final String KEY_AUDIO_ASR_WORKING = "audioAsrWorking";
    private static final String KEY_AUDIO_ASR_PAUSED = "audioAsrPaused";
    private static final String KEY_VOICE_TOTEXT = "voiceToText";

    private static final String KEY_ASR_MIC_SOURCE = "micSource";
    private static final String KEY_ASR_TEXT_VOICE = "textVoice";
    private static final String KEY_ASR_TEXT_MORE = "textMore";
    private static final String KEY_ASR_SPEAKER_RECOGNIZING = "speakerRecognizing";
    private static final String KEY_SELECT_SPEAKERS = "selectSpeakers";

    private static final String KEY_ARIA_RECORD = "aria_record";
    private static final String KEY_ARIA_PLAY = "aria_play";
    private static final String KEY_ARIA_PAUSE = "aria_pause";
    private static final String KEY_AI_DECLARATION = "ai_declaration";
    private static final String KEY_SCROLL_BOTTOM = "scroll_bottom";
    private static final String KEY_PREVIEW_SCREENSHOT = "preview_screenshot";
    private static final String KEY_UNRECORDED_SCREENSHOT = "screenshot_in_unrecorded_state";
    private static final String KEY_RESTART_ASR = "restart_asr";
    private static final String RETRANSCRIBE_EMPTY = "retranscribe_empty";
    private static final String TAB_ASR = "tab_asr";
    private static final String TAB_OVERVIEW = "tab_overview";
    private static final String TAB_MIND = "tab_mind";
    private static final String TAB_SUMMARY = "tab_summary";
    private static final String TAB_COHERENCE = "tab_coherence";
    private static final String TAB_AI_SUMMARY = "tab_aiSummary";
    private static final String KEY_SHOW_SPEAKER_TIPS = "speakerDescription";
    private static final String KEY_SHOW_SPEAKER_TIPS_PART = "speakerDescriptionPart";

    /**
     * The default user supplier returns an empty map, so until setSupplier is called, getMap
     * yields only the built-in entries.
     */
    private static Supplier<Map<String, String>> userSupplier = new Supplier<Map<String, String>>() {
        @Override
        public Map<String, String> get() {
            return new HashMap<>();
        }
    };
    /**
     * Creates a new HashMap on every call and reads each string from resources at that time, so
     * nothing is cached between calls.
     */
    private static Supplier<Map<String, String>> innerSupplier = new Supplier<Map<String, String>>() {
        @Override
        public Map<String, String> get() {
            Context context = ContextUtils.appContext;
            // Without an application context no resources can be read. Returning null after the
            // warning lets getMap fall back to an empty map instead of throwing.
            if (context == null) {
                VoiceLogger.logWarning(TAG, "innerSupplier context is null");
                return null;
            }

            HashMap<String, String> result = new HashMap<>();
            result.put(KEY_AI_GENERATING, context.getString(R.string.hvc_ai_summary_generating));

            result.put(KEY_ASR_TRANSLATE, ContextUtils.getAppString(R.string.asr_record_to_translation));
            result.put(KEY_DISTINGUI_SHSPEAKERS, ContextUtils.getAppString(R.string.distinguish_speakers));
            result.put(KEY_ADD_AUDIOTAG, ContextUtils.getAppString(R.string.add_audio_tag));
            result.put(KEY_AUDIO_ASR_WORKING, ContextUtils.getAppString(R.string.hvc_audio_asr_working));
            result.put(KEY_AUDIO_ASR_PAUSED, ContextUtils.getAppString(R.string.hvc_audio_asr_paused));
            result.put(KEY_VOICE_TOTEXT, ContextUtils.getAppString(R.string.asr_record_to_text));
            result.put(KEY_ASR_MIC_SOURCE, ContextUtils.getAppString(R.string.audio_source_mic));
            // The same resource, hvc_subtab_recording, is stored here under textVoice and again
            // below under aria_record, so these two keys always carry identical text.
            result.put(KEY_ASR_TEXT_VOICE, ContextUtils.getAppString(R.string.hvc_subtab_recording));
            result.put(KEY_ASR_TEXT_MORE, ContextUtils.getAppString(R.string.ContentDescription_more));
            result.put(KEY_ASR_SPEAKER_RECOGNIZING, ContextUtils.getAppString(R.string.hvc_speaker_recognizing));
            result.put(KEY_SELECT_SPEAKERS, ContextUtils.getAppString(R.string.select_speakers));

            // These two entries use the public keys, so code outside this class can look them up
            // in the returned map.
            result.put(KEY_AI_CALL_SUMMARY_TODO_TITLE, ContextUtils.getAppString(R.string.hvc_list_to_dos_to_dos));
            result.put(KEY_AI_CALL_CONTENT_TITLE, ContextUtils.getAppString(R.string.hvc_call_summary_origin_text));

            result.put(KEY_ARIA_RECORD, ContextUtils.getAppString(R.string.hvc_subtab_recording));
            result.put(KEY_ARIA_PLAY, ContextUtils.getAppString(R.string.hvc_content_description_audio_play));
            result.put(KEY_ARIA_PAUSE, ContextUtils.getAppString(R.string.hvc_audio_perform_notification_pause_btn));
            result.put(KEY_AI_DECLARATION, ContextUtils.getAppString(R.string.hvc_content_generated_by_ai));
            result.put(KEY_SCROLL_BOTTOM, ContextUtils.getAppString(R.string.hvc_description_scroll_bottom));
            result.put(KEY_PREVIEW_SCREENSHOT, ContextUtils.getAppString(R.string.preview_screenshot));
            result.put(KEY_UNRECORDED_SCREENSHOT, ContextUtils.getAppString(R.string.screenshot_in_unrecorded_state));
            result.put(KEY_RESTART_ASR, ContextUtils.getAppString(R.string.restart_asr));
            result.put(RETRANSCRIBE_EMPTY, ContextUtils.getAppString(R.string.asr_empty_content));
            result.put(TAB_ASR, ContextUtils.getAppString(R.string.tab_asr));
            result.put(TAB_OVERVIEW, ContextUtils.getAppString(R.string.chapter_overview));
            result.put(TAB_MIND, ContextUtils.getAppString(R.string.mind_mapping));
            result.put(TAB_SUMMARY, ContextUtils.getAppString(R.string.voice_meeting_minutes));
            result.put(TAB_COHERENCE, ContextUtils.getAppString(R.string.note_voice_card_coherence));
            result.put(TAB_AI_SUMMARY, ContextUtils.getAppString(R.string.hvc_ai_summary));
            result.put(KEY_SHOW_SPEAKER_TIPS, ContextUtils.getAppString(R.string.show_speaker_tips));
            result.put(KEY_SHOW_SPEAKER_TIPS_PART, ContextUtils.getAppString(R.string.enable_now));
            return result;
        }
    };

    public static Map<String, String> getMap() {
        // Both suppliers are called on every getMap call. The returned map is always the new inner
        // map, or its empty fallback, so each caller gets its own instance.
        Map<String, String> innerMap = innerSupplier.get();
        Map<String, String> userMap = userSupplier.get();

        // A null from the built-in supplier, such as when no context exists yet, leaves the result
        // holding only the user entries.
        if (innerMap == null) {
            innerMap = new HashMap<>();
        }

        if (userMap != null) {
            // putAll runs after the built-in entries are in place, so on a duplicate key the user
            // value wins. For example, a user map of {generating: X} replaces the built-in
            // generating text with X. A null user map is skipped.
            innerMap.putAll(userMap);
        }

        return innerMap;
    }

    /**
     * A null argument is ignored and the previous user supplier stays in place. To return to the
     * default behaviour, pass a supplier that returns an empty map.
     */
    public static void setSupplier(Supplier<Map<String, String>> userSupplier) {
        if (userSupplier != null) {
            I18nMapHelper.userSupplier = userSupplier;
        }
    }
}
