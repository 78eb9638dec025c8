/*
 * Fallback report handler that maps an event ID string to an operation number from one of three
 * static tables. It pulls SOURCE and one table-specific field from the JSON payload and sends a
 * one-time event through EventReporter, using a different event code for each table. It needs the
 * application context from ContextUtils and only logs when that is null. onReport returns true for
 * every input, so a caller never falls back past it.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.voice.util.EventReporter;
import app.voice.util.JsonUtils2;

import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.PackageUtils;

import app.qualanex.VoiceLogger;

/**
 * Default data reporter
 */
public class DefaultDataReporter implements ReportHandler {

    /**
     * Voice card control operations, reported under event 457. Like the other two tables, it is a
     * public, non-final HashMap.
     */
    public static Map<String, Integer> voiceCardOperates = new HashMap<>();

    public static Map<String, Integer> tagWindowOperates = new HashMap<>();

    public static Map<String, Integer> audioSettingOperates = new HashMap<>();

    static {
        // Numbers repeat across tables, e.g. 1 appears in all three, so the event code is what
        // tells which table a number came from.
        voiceCardOperates.put("asr_control_asr", 1);
        voiceCardOperates.put("asr_control_mark_list", 2);
        voiceCardOperates.put("asr_control_meeting_summary", 3);
        voiceCardOperates.put("asr_control_audio_setting", 4);
        voiceCardOperates.put("asr_control_coherence", 5);
        voiceCardOperates.put("asr_control_show_asr_content", 6);
        voiceCardOperates.put("wave_control_show_asr_text", 7);

        tagWindowOperates.put("tag_window_batch_edit", 1);
        tagWindowOperates.put("tag_window_share", 2);
        tagWindowOperates.put("tag_window_rename", 3);
        tagWindowOperates.put("tag_window_delete", 4);

        audioSettingOperates.put("audio_setting_window_edit", 1);
        audioSettingOperates.put("audio_setting_window_skip_mute", 2);
        audioSettingOperates.put("audio_setting_window_play_speed", 3);
    }

    @Override
    public boolean onReport(String reportId, JsonObject reportContent) {
        // A null or empty ID is logged and still returned as handled.
        if (TextUtils.isEmpty(reportId)) {
            VoiceLogger.logError("DefaultDataReporter", "onReport reportId is null");
            return true;
        }

        VoiceLogger.logError("DefaultDataReporter", "onReport reportId:" + reportId);

        if (voiceCardOperates.containsKey(reportId) && voiceCardOperates.get(reportId) != null) {
            Integer operateId = voiceCardOperates.get(reportId);
            if (operateId == null) {
                VoiceLogger.logError("DefaultDataReporter", "onReport operateId is null");
                return true;
            }

            Context context = ContextUtils.appContext;
            // A missing SOURCE becomes -1; e.g. asr_control_coherence with {"SOURCE":2} sends
            // SOURCE 2 and OPERATE 5.
            int sourceInt = JsonUtils2.getInt(reportContent, "SOURCE", -1);

            if (context == null) {
                VoiceLogger.logError("NoteReporterUtils", "reportVoiceCardControlClick context null.");
            } else {
                VoiceLogger.logInfo("NoteReporterUtils", "reportVoiceCardControlClick.");
                // LinkedHashMap keeps the parameters in insertion order: SOURCE, OPERATE,
                // USERPACKAGE.
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("SOURCE", sourceInt);
                params.put("OPERATE", operateId);
                params.put("USERPACKAGE", PackageUtils.getPackageName(context));
                EventReporter.reportOnceEventWithMap(context, 457, params, true);
            }
        } else if (tagWindowOperates.containsKey(reportId)) {
            Integer operateId = tagWindowOperates.get(reportId);
            if (operateId == null) {
                VoiceLogger.logError("DefaultDataReporter", "onReport operateId is null");
                return true;
            }

            Context context = ContextUtils.appContext;
            int sourceInt = JsonUtils2.getInt(reportContent, "SOURCE", -1);
            // Tag window reports also send TAB, which defaults to -1 when absent, and go out as
            // event 458.
            int tabInt = JsonUtils2.getInt(reportContent, "TAB", -1);

            if (context == null) {
                VoiceLogger.logError("NoteReporterUtils", "reportVoiceCardControlClick context null.");
            } else {
                VoiceLogger.logInfo("NoteReporterUtils", "reportVoiceCardControlClick.");
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("SOURCE", sourceInt);
                params.put("OPERATE", operateId);
                params.put("TAB", tabInt);
                params.put("USERPACKAGE", PackageUtils.getPackageName(context));
                EventReporter.reportOnceEventWithMap(context, 458, params, true);
            }
        } else if (audioSettingOperates.containsKey(reportId)) {
            Integer operateId = audioSettingOperates.get(reportId);
            if (operateId == null) {
                VoiceLogger.logError("DefaultDataReporter", "onReport operateId is null");
                return true;
            }

            Context context = ContextUtils.appContext;
            int sourceInt = JsonUtils2.getInt(reportContent, "SOURCE", -1);
            // Audio setting reports send INFO in place of TAB, defaulting to an empty string, as
            // event 459.
            String infoStr = JsonUtils2.getString(reportContent, "INFO", "");

            if (context == null) {
                VoiceLogger.logError("NoteReporterUtils", "reportAudioSettingWindowClick context null.");
            } else {
                VoiceLogger.logInfo("NoteReporterUtils", "reportAudioSettingWindowClick.");
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("SOURCE", sourceInt);
                params.put("OPERATE", operateId);
                params.put("INFO", infoStr);
                params.put("USERPACKAGE", PackageUtils.getPackageName(context));
                EventReporter.reportOnceEventWithMap(context, 459, params, true);
            }
        }
        // IDs found in none of the tables reach here without sending anything and are still
        // reported as handled.
        return true;
    }
}
