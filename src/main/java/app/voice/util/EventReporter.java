/*
 * Sends analytics events through HiView and HiViewEx in two ways: typed HiEvent objects with named
 * fields, or a content string that reportOnceEventWithMap builds from a LinkedHashMap and sends
 * through HiViewEx.byContent. The throttled reports (AIGC failure, translate, ASR and error type)
 * read the last report time for their key from PreferenceUtil2. They send only if more than two
 * hours have passed, then store the current time. With isHiEvent true, reportHiEventByContent adds
 * 990710000 to the failureId. With isHiEvent false, the failureId is used unchanged as the event
 * id.
 */
package app.voice.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Range;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;

import app.qualanex.VoiceLogger;

import app.asr.agent.AsrAgent;

import app.pelrivex.util.PackageUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EventReporter {
    private static final String TAG = "NoteReporterUtils";

    /**
     * Inclusive bounds: reportNonStandardError reports reasons 1 through 5 and only logs anything
     * else, such as 0 or 6.
     */
    public static final Range<Integer> VALID_RANGE = Range.create(1, 5);

    /**
     * reportSpeechStatus
     *
     * @param status status
     * @param errorCode errorCode
     * @param subErrorCode subErrorCode
     * @param errorMsg errorMsg
     */
    public static void reportSpeechStatus(int status, int errorCode, int subErrorCode,
            String errorMsg) {
        // Sent on every call with no throttling; the call, session and length fields are always
        // empty or zero, so only the status and error fields carry data.
        HiEvent event = new HiEvent(907003019);
        event.putInt("TYPE", status);
        event.putString("CALL_ID", "");
        event.putString("SESSION_ID", "");
        event.putInt("RECORD_TIME", 0);
        event.putInt("SUBTITLE_LENGTH", 0);
        event.putInt("INPUT_TOTAL", 0);
        event.putInt("INPUT_LENGTH", 0);
        event.putInt("ERROR", errorCode);
        event.putInt("SUB_ERROR", subErrorCode);
        event.putString("DESCRIPTION", errorMsg);
        HiView.report(event);
    }

    /**
     * reportAigcRegenerate
     *
     * @param context context
     * @param aigcScenes aigcScenes
     */
    public static void reportAigcRegenerate(Context context, int aigcScenes) {
        if (context == null) {
            VoiceLogger.logError(TAG, "reportAigcRegenerate context null.");
            return;
        }
        // LinkedHashMap keeps insertion order, so the fields appear in the content string in the
        // order they are put.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("AIGC_SCENES", aigcScenes);
        map.put("USERPACKAGE", PackageUtils.getPackageName(context));
        // isHiEvent true routes through reportHiEventByContent, which adds 990710000 to 891 and
        // gives event id 990710891.
        reportOnceEventWithMap(context, 891, map, true);
    }

    /**
     * reportAigcFailError
     *
     * @param context context
     * @param aigcScenes aigcScenes
     * @param errorCode errorCode
     */
    public static void reportAigcFailError(Context context, int aigcScenes, int errorCode) {
        if (context == null) {
            VoiceLogger.logError(TAG, "reportAigcFailError context null.");
            return;
        }

        // The key joins scenes and error code with no separator: scenes 1 with code 23 gives
        // "AIGC123", the same key as scenes 12 with code 3, so those two share one throttle
        // window.
        String configCode = "AIGC" + String.valueOf(aigcScenes) + String.valueOf(errorCode);
        // Returns 0 when this key was never stored, so the first failure of a kind always passes
        // the two-hour check.
        long lastReportSyncErrorTime = PreferenceUtil2.getLastSyncErrorCodeTime(context, configCode);
        // 两小时
        if (System.currentTimeMillis() - lastReportSyncErrorTime > 7200000L) {
            HiEvent event = new HiEvent(907022010);
            event.putInt("AIGC_SCENES", aigcScenes);
            event.putInt("FAILURE_REASON", errorCode);
            event.putString("APPVERSION",
                    CommonUtils2.getAppVersionName(context, context.getPackageName()));
            HiView.report(event);
            // The timestamp is written under configCode, the same key that is read above.
            PreferenceUtil2.setLastSyncErrorCodeTime(context, configCode);
        } else {
            VoiceLogger.logInfo(TAG, "time is not up: " + "AIGC");
        }
    }

    /**
     * reportAigcCardFunction
     *
     * @param context context
     * @param cardFunction cardFunction
     * @param aigcScenes aigcScenes
     * @param meetingTemplate meetingTemplate
     */
    public static void reportAigcCardFunction(Context context, int cardFunction, int aigcScenes,
            String meetingTemplate) {
        if (context == null) {
            VoiceLogger.logError(TAG, "reportAigcCardFunction context null.");
            return;
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("CARD_FUNCTION", cardFunction);
        map.put("AIGC_SCENES", aigcScenes);
        map.put("AIGC_MEETING_TEMPLATE", meetingTemplate);
        map.put("USERPACKAGE", PackageUtils.getPackageName(context));
        // The event id becomes 990710880 after the offset in reportHiEventByContent.
        reportOnceEventWithMap(context, 880, map, true);
    }

    /**
     * reportOfflineRecognizeStatus
     *
     * @param context context
     * @param type type
     * @param status status
     * @param language language
     * @param hasText hasText
     * @param audioSize audioSize
     * @param audioDuration audioDuration
     * @param audioType audioType
     */
    public static void reportOfflineRecognizeStatus(Context context, int type, int status,
            String language, int hasText, int audioSize, int audioDuration, String audioType) {
        if (context == null) {
            VoiceLogger.logError(TAG, "reportOfflineRecognizeStatus context null.");
            return;
        }
        VoiceLogger.logInfo(TAG, "reportOfflineRecognizeStatus.");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TYPE", type);
        map.put("STATUS", status);
        map.put("LANGUAGE", language);
        map.put("HAS_TEXT", hasText);
        map.put("AUDIO_SIZE", audioSize);
        map.put("AUDIO_DURATION", audioDuration);
        map.put("AUDIO_TYPE", audioType);
        map.put("APPVERSION",
                CommonUtils2.getAppVersionName(context, context.getPackageName()));
        map.put("USERPACKAGE", PackageUtils.getPackageName(context));
        // Reported as 990710921 after the offset; a null or empty string field, such as a missing
        // language, is dropped from the content rather than sent empty.
        reportOnceEventWithMap(context, 921, map, true);
    }

    /**
     * reportOfflineRecognizeDuration
     *
     * @param context context
     * @param type type
     * @param recordSize recordSize
     * @param recordDuration recordDuration
     * @param language language
     * @param time time
     */
    public static void reportOfflineRecognizeDuration(Context context, int type,
            long recordSize, long recordDuration, String language, long time) {
        if (context == null) {
            VoiceLogger.logError(TAG, "reportOfflineRecognizeDuration context null.");
            return;
        }
        VoiceLogger.logInfo(TAG, "reportOfflineRecognizeDuration.");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TYPE", type);
        map.put("RECORD_SIZE", recordSize);
        map.put("RECORD_DURATION", recordDuration);
        map.put("LANGUAGE", language);
        map.put("TIME", time);
        map.put("USERPACKAGE", PackageUtils.getPackageName(context));
        // isHiEvent false sends 990190338 unchanged as the HiViewEx event id, without the
        // 990710000 offset.
        reportOnceEventWithMap(context, 990190338, map, false);
    }

    /**
     * reportHiEventByContent
     *
     * @param context context
     * @param failureId failureId
     * @param content content
     */
    public static void reportHiEventByContent(Context context, int failureId, String content) {
        if (context == null) {
            VoiceLogger.logWarning(TAG, "reportHiEventByContext context is null");
            return;
        }
        // Turns null into "" so byContent never receives null; an empty string is left as it is.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        try {
            // failureId is an offset from 990710000, so 702 becomes 990710702.
            int eventId = failureId + 990710000;

            HiViewEx.report(HiViewEx.byContent(eventId, context, content));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            VoiceLogger.logError(TAG, "NoClassDefFoundError");
        }
    }

    /**
     * 上报翻译成功/失败事件
     *
     * @param context context
     * @param status 失败code
     * @param fromLan 从哪个语言翻译
     * @param toLan 翻译成哪个语言
     */
    public static void reportTranslateError(Context context, int status,
            String fromLan, String toLan) {
        // The throttle key is "TRAN" plus the status: status 5 gives "TRAN5", which
        // PreferenceUtil2 stores as "doc_error_code_TRAN5".
        String configCode = "TRAN" + String.valueOf(status);
        long lastReportSyncErrorTime = PreferenceUtil2.getLastSyncErrorCodeTime(context, configCode);
        // 两小时
        if (System.currentTimeMillis() - lastReportSyncErrorTime > 7200000L) {
            // Only toLan is defaulted, and StringBuilder appends a null fromLan as the text
            // "null"; reportTranslateStatus maps null languages to "" before it calls this method.
            toLan = toLan == null ? "" : toLan;
            StringBuilder stringBuilder = new StringBuilder();
            // Builds the pair as from>>to: "zh" and "en" give "zh>>en", and "zh>>" when toLan was
            // null.
            stringBuilder.append(fromLan).append(">>").append(toLan);
            HiEvent event = new HiEvent(907022012);
            event.putString("TRANSLATE_LANGUAGE", stringBuilder.toString());
            event.putInt("FAILURE_REASON", status);
            if (context != null) {
                event.putString("APPVERSION",
                        CommonUtils2.getAppVersionName(context, context.getPackageName()));
            }
            HiView.report(event);
            // As in reportAigcFailError, this writes under the same key that is read above.
            PreferenceUtil2.setLastSyncErrorCodeTime(context, configCode);
        } else {
            VoiceLogger.logInfo(TAG, "time is not up: " + "TRAN");
        }
    }

    /**
     * reportOnceEventWithMap
     *
     * @param context context
     * @param failureId failureId
     * @param map map
     * @param isHiEvent isHiEvent
     */
    public static void reportOnceEventWithMap(Context context, int failureId,
            HashMap<String, Object> map, boolean isHiEvent) {
        if (context == null) {
            // A null context, or a null or empty map, ends the call with a warning and sends no
            // event.
            VoiceLogger.logWarning(TAG, "reportOnceEventWithMap error");
            return;
        }
        if (map == null || map.isEmpty()) {
            VoiceLogger.logWarning(TAG, "reportOnceEventWithMap map is null");
            return;
        }
        // Builds comma-joined key:value pairs inside braces. Keys are unquoted, strings are
        // trimmed and double-quoted, and other values use toString: TYPE=2 with DES=" ok " gives
        // {TYPE:2,DES:"ok"}.
        StringBuilder builder = new StringBuilder("{");
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        for (Map.Entry<String, Object> entry : entrySet) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // An entry with an empty key or a null value is skipped before any comma is added, so
            // it leaves no gap.
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (value instanceof String) {
                String valueStr = (String) value;
                // Empty strings are skipped like nulls; a string of only spaces passes this check
                // and is written as "" after the trim.
                if (!TextUtils.isEmpty(valueStr)) {
                    builder.append(key);
                    builder.append(":");
                    builder.append(String.format(Locale.ROOT, "\"%s\"",
                            TextUtils.isEmpty(valueStr) ? "" : valueStr.trim()));
                } else {
                    continue;
                }
            } else {
                builder.append(key);
                builder.append(":");
                builder.append(value);
            }
            builder.append(",");
        }

        // A length of 1 means only the opening brace was written because every entry was skipped,
        // so nothing is reported. Otherwise this removes the loop's trailing comma.
        if (builder.length() <= 1) {
            VoiceLogger.logWarning(TAG, "reportOnceEventWithMap map is null");
            return;
        } else {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("}");
        // HiEvent-style ids get the 990710000 offset in reportHiEventByContent; the path below
        // uses failureId as the whole event id.
        if (isHiEvent) {
            reportHiEventByContent(context, failureId, builder.toString());
            return;
        }

        String content = builder.toString();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        try {
            HiViewEx.report(HiViewEx.byContent(failureId, context, content));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            VoiceLogger.logError(TAG, "NoClassDefFoundError");
        }
    }

    /**
     * 以event id的方式上报asr识别语言
     *
     * @param context 上下文
     * @param language 语言
     */
    public static void reportAsrLanType(Context context, String language) {
        if (context == null) {
            VoiceLogger.logError(TAG, "reportAsrLanType context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // A null or empty language is dropped by reportOnceEventWithMap, which leaves only
        // USERPACKAGE in the content.
        map.put("ASR_LANGUAGE", language);
        map.put("USERPACKAGE", PackageUtils.getPackageName(context));
        // Sent as event id 990710805 after the offset.
        reportOnceEventWithMap(context, 805, map, true);
        VoiceLogger.logError(TAG, "reportAsrLanType context end");
    }

    /**
     * reportAsrError
     *
     * @param context context
     * @param asrError asrError
     */
    public static void reportAsrError(Context context, int asrError) {
        // The source language is read from the shared AsrAgent before the throttle check, so it is
        // resolved on every call, even when the report is skipped.
        String asrLan = AsrAgent.getInstance().getSourceLanguage().toString();
        // The throttle key is "ASR" plus the error code: 12 gives "ASR12".
        String configCode = "ASR" + String.valueOf(asrError);
        long lastReportSyncErrorTime = PreferenceUtil2.getLastSyncErrorCodeTime(context, configCode);

        if (System.currentTimeMillis() - lastReportSyncErrorTime > 7200000L) {
            HiEvent event = new HiEvent(907022011);
            event.putString("ASR_LANGUAGE", asrLan);
            event.putInt("FAILURE_REASON", asrError);
            if (context != null) {
                event.putString("APPVERSION",
                        CommonUtils2.getAppVersionName(context, context.getPackageName()));
            }
            HiView.report(event);
            PreferenceUtil2.setLastSyncErrorCodeTime(context, configCode);
        } else {
            VoiceLogger.logInfo(TAG, "time is not up: " + "ASR");
        }
    }

    /**
     * reportErrorType
     *
     * @param context context
     * @param errorCode errorCode
     * @param ASRStatus ASRStatus
     * @param scenes scenes
     */
    public static void reportErrorType(Context context, int errorCode, int ASRStatus, String scenes) {
        // Unlike the other throttled reports, this key is the bare error code with no prefix: 3 is
        // stored as "doc_error_code_3", which is separate from "ASR3" or "TRAN3".
        long lastReportSyncErrorTime = PreferenceUtil2.getLastSyncErrorCodeTime(context, String.valueOf(errorCode));
        // 两小时
        if (System.currentTimeMillis() - lastReportSyncErrorTime > 7200000L) {
            HiEvent event = new HiEvent(907022009)
                    .putInt("errorType", errorCode);
            event.putInt("ASRStatus", ASRStatus);
            event.putString("scenes", scenes);
            HiView.report(event);
            PreferenceUtil2.setLastSyncErrorCodeTime(context, String.valueOf(errorCode));
        } else {
            VoiceLogger.logInfo(TAG, "time is not up: " + errorCode);
        }
    }

    /**
     * reportVoiceLayout
     *
     * @param context context
     * @param type type
     * @param des des
     */
    public static void reportVoiceLayout(Context context, int type, String des) {
        if (context == null) {
            VoiceLogger.logError(TAG, "reportVoiceLayoutEvent context null.");
            return;
        }
        // Reports only when PackageUtils.isSoundRecorderApp returns true for this context;
        // otherwise it returns without logging.
        if (!PackageUtils.isSoundRecorderApp(context)) {
            return;
        }
        VoiceLogger.logInfo(TAG, "reportVoiceLayoutEvent.");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TYPE", type);
        map.put("DES", des);
        map.put("APPVERSION",
                CommonUtils2.getAppVersionName(context, context.getPackageName()));
        // Sent with isHiEvent false, so 990190337 is used unchanged as the event id.
        reportOnceEventWithMap(context, 990190337, map, false);
    }

    /**
     * 错误埋点上报
     *
     * @param context 上下文
     * @param reason 错误原因
     */
    public static void reportNonStandardError(Context context, int reason) {
        if (VALID_RANGE.contains(reason)) {
            // Reason 3 yields {reason:3}, sent as event 990710702.
            String format = String.format(Locale.ROOT, "{reason:%d}", reason);
            reportHiEventByContent(context, 702, format);
        } else {
            VoiceLogger.logInfo(TAG, "Ignore non-standard error reporting : " + reason);
        }
    }

    /**
     * 上报翻译状态
     *
     * @param context context
     * @param resultCode 翻译状态
     */
    public static void reportTranslateStatus(Context context, int resultCode) {
        AsrAgent asrAgent = AsrAgent.getInstance();
        // A null source or target language becomes "", so a missing source with target en gives
        // the pair ">>en".
        String sourceLan = asrAgent.getSourceLanguage() == null ? "" : asrAgent.getSourceLanguage().toString();
        String targetLan = asrAgent.getTargetLanguage() == null ? "" : asrAgent.getTargetLanguage().toString();
        // resultCode serves as both the throttle key suffix and FAILURE_REASON, so repeats of one
        // code within two hours are only logged.
        reportTranslateError(context, resultCode, sourceLan, targetLan);
    }
}
