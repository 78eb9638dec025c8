/*
 * Collects usage and failure telemetry for the assistant. Most public methods build a key-to-value
 * map from their arguments, a JSON string, a Bundle or an Intent, and pass it with a fixed numeric
 * event id to reportYoYoData, which wraps reportHiEvent in a catch-all; some call reportHiEvent
 * directly. reportHiEvent adds two common keys and submits the map's string form through a system
 * event API loaded by reflection. Prompt types become numeric ids through
 * TemplateIdConstants.getPromptIdByType, file names become coarse type codes, and failure strings
 * become reason numbers from static tables. Static state tracks foreground seconds (resume before
 * pause), a question counter, per-file upload start times, a one-shot open flag and a translation
 * start time.
 */
package com.hihonor.office.aigc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.constant.Constants;
import com.hihonor.office.aigc.constant.TemplateIdConstants;
import com.hihonor.office.aigc.service.WelreVikAgentUtils;
import com.hihonor.office.aigc.service.bean.UserIntent;
import com.hihonor.office.aigc.service.bean.result.DocumentQAResult;
import com.hihonor.office.aigc.service.bean.result.WpsPPTOfficeResult;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报公共接口
 */
public class DataReportUtil {
    public static final String TAG = "AiDataReport";
    /**
     * Keys for reportFullTranslation: some name values read from its Bundle (languages, type,
     * code, file list), and the same or others name fields in the map it reports.
     */
    public static final String EVENT_KEY_OPERATE = "operate";
    public static final String EVENT_KEY_SOURCE = "srcLanguage";
    public static final String EVENT_KEY_DEST = "dstLanguage";
    public static final String EVENT_KEY_FILETYPE_FULL_TRANSLATION = "type";
    public static final String EVENT_KEY_FILE_SIZE = "filesize";
    public static final String EVENT_KEY_FILE_TIME = "time";
    public static final String EVENT_KEY_FILE_CODE = "code";
    public static final String EVENT_KEY_FILE_STATUS = "status";
    public static final String EVENT_KEY_FILE_LIST = "fileList";

    /**
     * Upload statuses for reportUploadFile. getUploadDuration distinguishes only START_UPLOAD,
     * which records a start time; any other value consumes that time and yields the elapsed
     * milliseconds.
     */
    public static final int STATUS_UPLOAD_FILE_START_UPLOAD = 0;
    public static final int STATUS_UPLOAD_FILE_SUCCESS_UPLOAD = 1;
    public static final int STATUS_UPLOAD_FILE_FAIL_UPLOAD = 2;

    /**
     * reportHiEvent adds SERV and AARV to every payload, after the caller's own keys.
     */
    private static final String EVENT_KEY_SERV = "SERV";
    private static final String EVENT_KEY_AARV = "AARV";
    /**
     * Carries the string code from getReportFileType: "1" for the word-processing family, "2" for
     * pdf, "3" for txt, "-1" otherwise.
     */
    private static final String EVENT_KEY_FILETYPE = "FILETYPE";
    /**
     * Set by reportOpenAIAssistant; it is 1 only when the selected file has file type "1" and the
     * caller says a new word is present.
     */
    private static final String EVENT_KEY_NEW_WORD = "NEWWORD";
    /**
     * 是否是首条回答
     */
    private static final String EVENT_KEY_FIRST = "FIRST";
    /**
     * Holds the "action_type" integer taken from the launching Bundle or Intent; -1 when it is
     * absent.
     */
    private static final String EVENT_KEY_ACT = "ACT";
    /**
     * 问题个数
     */
    private static final String EVENT_KEY_QUESTION_NUM = "QNUM";
    /**
     * 答复个数
     */
    private static final String EVENT_KEY_REPLY_COUNT = "ANUM";
    /**
     * 问答时长
     */
    private static final String EVENT_KEY_QUESTION_DURATION = "QADURATION";
    /**
     * 是否否定答复
     */
    private static final String EVENT_KEY_QADENY = "QADENY";
    /**
     * 问题类型
     */
    private static final String EVENT_KEY_QA_TYPE = "QATYPE";

    /**
     * 事件key action
     */
    private static final String EVENT_KEY_ACTION = "ACTION";

    /**
     * reportUploadFile sets it to 1 when the non-empty file path equals the file name, otherwise
     * 0.
     */
    private static final String EVENT_KEY_FRONT = "FRONT";
    /**
     * 焦点所在的前台App包名
     */
    private static final String EVENT_KEY_FRONT_APP = "FRONT_APP";
    /**
     * Event ids are passed unchanged as the first argument to the reporting API. Each reporter
     * uses one fixed id, so changing a value moves all its events to a different id.
     */
    public static final int REPORT_EVENT_READING_OPERATE = 990771119;
    public static final int REPORT_EVENT_DOCUMENT_OPERATE = 990771120;
    public static final int REPORT_EVENT_INTELLIGENT_OPERATE = 990771121;
    public static final int REPORT_EVENT_QUESTIONS_OPERATE = 990771122;
    public static final int REPORT_EVENT_SUGGESTQA_OPERATE = 990771123;
    public static final int REPORT_EVENT_YOYO_OPEN_OPERATE = 990771124;
    public static final int REPORT_EVENT_YOYO_EXIT_OPERATE = 990771125;
    public static final int REPORT_EVENT_LIKE_OPERATE = 990771126;
    public static final int REPORT_EVENT_UNLIKE_OPERATE = 990771127;
    public static final int REPORT_EVENT_FEEDBACK_OPERATE = 990771129;
    public static final int REPORT_EVENT_SAVE_SHARE_OPERATE = 990771128;
    public static final int REPORT_EVENT_START_IMPORT_FILE = 990771134;
    public static final int REPORT_EVENT_START_DOC_CMP = 990771136;
    public static final int REPORT_EVENT_START_DOC_SUMMARY = 990771138;
    public static final int REPORT_EVENT_START_DOC_ASK = 990771139;
    public static final int REPORT_EVENT_START_AUTO_POLISH_SELECT = 990771140;
    public static final int REPORT_EVENT_START_POLISH = 990771137;
    public static final int REPORT_EVENT_UPLOAD_FILE = 990771135;
    public static final int REPORT_EVENT_STOP_REQUEST = 990771141;
    public static final int REPORT_EVENT_RESPONSE_TIME = 990771142;
    public static final int REPORT_EVENT_OPEN_MIND_MAP = 990771144;
    public static final int REPORT_EVENT_EXIT_MIND_MAP = 990771145;
    public static final int REPORT_EVENT_MORE_OPERATIONS = 990771146;
    public static final int REPORT_EVENT_WRITING_TOOLS_OPEN_OPERATE = 990771153;
    public static final int REPORT_EVENT_WRITING_TOOLS_EXIT_OPERATE = 990771154;
    public static final int REPORT_EVENT_WRITING_TOOLS_REPLY_INSERT = 990771155;
    public static final int REPORT_EVENT_LAUNCH_HNOFFICE_BY_OTHER_APP = 990771148;
    public static final int REPORT_EVENT_OPEN_HNOFFICE = 990771149;
    public static final int REPORT_EVENT_INTELLIGENT_CREATION_ENTER = 990771156;
    public static final int REPORT_EVENT_INTELLIGENT_CREATION_START = 990771157;
    public static final int REPORT_EVENT_PPT_INTENT = 990771158;
    public static final int REPORT_EVENT_PPT_GENERATE = 990771159;
    public static final int REPORT_EVENT_PPT_CONTENT = 990771160;
    public static final int REPORT_EVENT_PPT_TEMPLATE = 990771161;

    public static final int REPORT_AI_SCREEN_WRITE = 990771165;

    public static final int REPORT_FULL_TRANSLATION = 990771163;
    /**
     * 异常事件上报id
     */
    public static final int REPORT_EVENT_INITIALIZE_FAIL = 907702004;
    /**
     * REPORT_EVENT_QA_FAIL_OPERATE is used by answerFailMessageAction through reportHiEvent and by
     * reportPPTError through reportYoYoData.
     */
    public static final int REPORT_EVENT_QA_FAIL_OPERATE = 907702005;
    public static final int REPORT_EVENT_OPERATION_FAIL_OPERATE = 907702006;
    private static final String EVENT_KEY_COUNT = "COUNT";
    private static final String EVENT_KEY_DURATION = "DURATION";
    private static final String EVENT_KEY_CLOSE_REASON = "CLOSE_REASON";
    private static final String EVENT_KEY_REASON = "REASON";
    /**
     * Used by reportWritingToolsInert for the number of characters inserted.
     */
    private static final String EVENT_KEY_WRITING_TOOLS_REPLY_COUNT = "REPLY_COUNT";
    private static final String EVENT_KEY_INTENT_TYPE = "INTENT_TYPE";
    private static final String EVENT_KEY_ANSWER_TYPE = "ANSWER_TYPE";
    private static final String EVENT_KEY_ERROR_CODE = "ERRORCODE";
    private static final String EVENT_KEY_FROM = "FROM";
    private static final String EVENT_KEY_SELECT_COUNT = "SELECT_COUNT";
    private static final String EVENT_KEY_FULL_TEXT_COUNT = "FULL_TEXT_COUNT";
    private static final String EVENT_KEY_IS_EDITABLE = "IS_EDITABLE";
    private static final String EVENT_KEY_QUOTE_NUM = "QUOTENUM";
    private static final String EVENT_KEY_UPLOAD_STATUS = "UPLOADSTATUS";
    private static final String EVENT_KEY_SIZE = "SIZE";
    /**
     * Lower-case keys used only by reportAiScreenWrite; style, emoji and text length are sent as
     * list positions, not raw strings.
     */
    private static final String EVENT_KEY_CREATION_RETRY = "retry";
    private static final String EVENT_KEY_CREATION_STYLE = "style";
    private static final String EVENT_KEY_CREATION_EMOJI = "emoji";
    private static final String EVENT_KEY_CREATION_TEXT_LENGTH = "textLength";
    private static final String EVENT_KEY_CREATION_USER_INPUT_LENGTH = "userInputLength";
    private static final String EVENT_KEY_CREATION_CALLING_PKG = "callingPkgName";

    /**
     * CREATION_REQUIRE carries the writingScene value parsed in reportStartQuestion, and
     * CREATION_TYPE carries writingType.
     */
    private static final String EVENT_KEY_CREATION_TYPE = "CREATION_TYPE";
    private static final String EVENT_KEY_CREATION_REQUIRE = "CREATION_REQUIRE";
    /**
     * Dividing System.currentTimeMillis() by this value truncates milliseconds to whole seconds.
     * For example, entering at 12,300 ms and leaving at 15,900 ms gives stamps 12 and 15, so pause
     * adds 3 seconds.
     */
    private static final long ONE_MIN = 1000;
    /**
     * Maps an action name to the ACTION code used by reportProcessMessageAction and
     * reportOperationFailYoYoData. An action name that is not in the table leaves ACTION out of
     * the payload entirely.
     */
    private static final HashMap<String, Integer> PROCESS_MESSAGE_ACTION_MAP = new HashMap<>();
    /**
     * Maps a failure result string to the REASON code used by answerFailMessageAction and
     * reportPPTError. Lookups are exact and case-sensitive. An unlisted string leaves REASON out
     * of the payload.
     */
    private static final HashMap<String, Integer> ANSWER_FAIL_REASON_MAP = new HashMap<>();

    /**
     * Fixed-size list view over QuestionFrom.ORIGIN_LIST. getFromIdByStr reports position plus
     * one, so reordering or inserting into that array changes the FROM ids already being reported.
     */
    private static final List<String> FROM_LIST = Arrays.asList(
            QuestionFrom.ORIGIN_LIST);

    /**
     * 文件类型
     */
    private static final int FILE_TYPE_UNKNOWN = -1;
    /**
     * Numeric codes used only by getFileType for full translation. They are separate from the
     * string codes of getReportFileType. The pairs are not ordered the same way: DOC 1 and DOCX 2,
     * but PPTX 3 and PPT 4, and XLSX 5 and XLS 6.
     */
    private static final int FILE_TYPE_DOC = 1;
    private static final int FILE_TYPE_DOCX = 2;
    private static final int FILE_TYPE_PPTX = 3;
    private static final int FILE_TYPE_PPT = 4;
    private static final int FILE_TYPE_XLSX = 5;
    private static final int FILE_TYPE_XLS = 6;
    private static final int FILE_TYPE_PDF = 7;
    private static final int FILE_TYPE_TXT = 8;
    /**
     * A "from" value with this prefix sends a polish-type prompt to the doc-ask event in
     * reportStartQuestion. getFromIdByStr strips the prefix before looking up the FROM id.
     */
    private static final String KEYWORD_TWO_PARAGRAPH = "paragraph_";

    /**
     * Questions started since the last close. startQuestionCount increments it, and
     * reportCloseAIAssistant reports it and sets it to zero. Both hold the class lock.
     */
    private static int sRequestCount = 0;
    /**
     * Whole seconds spent in the foreground. pause adds to it, and reportCloseAIAssistant reports
     * it and sets it to zero.
     */
    private static long sForegroundDuration = 0;
    /**
     * Second at which the current foreground period began. resume sets it, and
     * reportCloseAIAssistant resets it to now so pause does not count time already reported.
     */
    private static long sLastEnterForegroundTimeStamp = 0;
    /**
     * One-shot guard: once reportOpenAIAssistant has reported, later calls return early until
     * destroy clears the flag.
     */
    private static boolean sIsReportOpen = false;
    /**
     * Makes resume and pause act only on a state change. A repeated resume keeps the first start
     * stamp, and a pause without a prior resume adds nothing.
     */
    private static boolean sIsResume = false;
    /**
     * Upload start times in milliseconds, keyed by the file name passed to reportUploadFile.
     * Created by the constructor or lazily by getUploadDuration.
     */
    private static Map<String, Long> sUploadTimeMap;
    /**
     * Time value from the latest reportFullTranslation call with operate 1, subtracted when
     * operate 2 arrives. Only the most recent start is kept.
     */
    private static long TIME;

    static {
        // These codes go into ACTION payloads as-is, so renumbering changes the reported data.
        PROCESS_MESSAGE_ACTION_MAP.put("mindmap_show", 1);
        PROCESS_MESSAGE_ACTION_MAP.put("mindmap_save", 2);
        PROCESS_MESSAGE_ACTION_MAP.put("mindmap_copy", 3);
        PROCESS_MESSAGE_ACTION_MAP.put("sender", 4);
        PROCESS_MESSAGE_ACTION_MAP.put("share", 5);
        PROCESS_MESSAGE_ACTION_MAP.put("replace", 6);
        PROCESS_MESSAGE_ACTION_MAP.put("inserttext", 7);
        PROCESS_MESSAGE_ACTION_MAP.put("inserthtml", 8);
        PROCESS_MESSAGE_ACTION_MAP.put("exportAsWord", 9);
        PROCESS_MESSAGE_ACTION_MAP.put("mindmap_back_pressed", 10);
        PROCESS_MESSAGE_ACTION_MAP.put("mindmap_insert", 11);

        //生成答案失败的reason
        ANSWER_FAIL_REASON_MAP.put("serverError", 1);
        // These numbers are the REASON values in failure payloads; adding a key here only matters
        // where the calling switch also lists that string.
        ANSWER_FAIL_REASON_MAP.put("businessError", 2);
        ANSWER_FAIL_REASON_MAP.put("netError", 3);
        ANSWER_FAIL_REASON_MAP.put("otherError", 4);
        ANSWER_FAIL_REASON_MAP.put("finishError", 5);
        ANSWER_FAIL_REASON_MAP.put("sensitiveError", 6);
        ANSWER_FAIL_REASON_MAP.put("littleTextError", 7);
        ANSWER_FAIL_REASON_MAP.put("littleTextCmpError", 8);
        ANSWER_FAIL_REASON_MAP.put("maxSizeError", 9);
        ANSWER_FAIL_REASON_MAP.put("maxSizeCmpError", 10);
        ANSWER_FAIL_REASON_MAP.put("binderError", 11);
        ANSWER_FAIL_REASON_MAP.put("DocError", 12);
        ANSWER_FAIL_REASON_MAP.put("InvalidAPIKey", 13);
        ANSWER_FAIL_REASON_MAP.put("PermissionDenied", 14);
        ANSWER_FAIL_REASON_MAP.put("InvalidArgument", 15);
        ANSWER_FAIL_REASON_MAP.put("InvalidCode", 16);
        ANSWER_FAIL_REASON_MAP.put("NotFound", 17);
        ANSWER_FAIL_REASON_MAP.put("InternalError", 18);
        // A plain "InvalidFileType" result maps to reason 19.
        ANSWER_FAIL_REASON_MAP.put("InvalidFileType", 19);
        ANSWER_FAIL_REASON_MAP.put("AuditFailed", 20);
        ANSWER_FAIL_REASON_MAP.put("AIError", 21);
        ANSWER_FAIL_REASON_MAP.put("RateLimiter", 22);
        // RateLimiter and PromptTokenExceedLimit both map to 22.
        ANSWER_FAIL_REASON_MAP.put("PromptTokenExceedLimit", 22);
        ANSWER_FAIL_REASON_MAP.put("Unavailable", 23);
        ANSWER_FAIL_REASON_MAP.put("Timeout", 24);
        ANSWER_FAIL_REASON_MAP.put("ParseFileFailed", 25);
        ANSWER_FAIL_REASON_MAP.put("InvalidLanguage", 26);
        ANSWER_FAIL_REASON_MAP.put("InvalidFileSize", 27);
        ANSWER_FAIL_REASON_MAP.put("EmptySlides", 28);
    }

    /**
     * Assigns a new shared static map, so any upload start times recorded earlier are discarded.
     */
    public DataReportUtil() {
        sUploadTimeMap = new HashMap<>();
    }

    /**
     * Clearing the flag lets the next reportOpenAIAssistant call send its event again.
     */
    public static void destroy() {
        sIsReportOpen = false;
    }

    /**
     * 进入前台，记录时间戳（秒）
     */
    public static void resume() {
        // Shares the class lock with pause, reportCloseAIAssistant and startQuestionCount, so the
        // foreground fields are read and written atomically.
        synchronized (DataReportUtil.class) {
            // Only the first resume after a pause records a stamp; later calls keep the earlier
            // start.
            if (!sIsResume) {
                sLastEnterForegroundTimeStamp = System.currentTimeMillis() / ONE_MIN;
                LogUtils.debug(TAG, "resume... sLastEnterForegroundTimeStamp=" + sLastEnterForegroundTimeStamp);
                sIsResume = true;
            }
        }
    }

    /**
     * 退到后台，累加前台时长（秒）
     */
    public static void pause() {
        synchronized (DataReportUtil.class) {
            if (sIsResume) {
                // Guards against a zero stamp, which would otherwise add the whole epoch-second
                // value to the duration.
                if (sLastEnterForegroundTimeStamp > 0) {
                    sForegroundDuration += System.currentTimeMillis() / ONE_MIN - sLastEnterForegroundTimeStamp;
                    LogUtils.debug(TAG, "pause... sForegroundDuration=" + sForegroundDuration);
                }
                sIsResume = false;
            }
        }
    }

    /**
     * 启动提问
     */
    public static void reportStartQuestion(Context context, String promptType, String from, String questionInfo,
            String creationInfo, String frontApp) {
        // Stays empty unless the creation JSON supplies writingScene.
        String writingScene = "";
        switch (promptType) {
            case "layoutpaper":
            case "layoutpaper_doc":
            case "layoutwork":
            case "layoutwork_doc":
            case "layoutsection":
            case "layoutsection_doc":
            case "correction":
            case "stylelongger":
            case "styleshorter":
            case "stylemail":
            case "stylesci":
            case "styleoral":
            case "stylenormal":
            case "stylesynonym":
            case "translate":
            case "stylehumor":
                // For example, from "paragraph_question" on "translate" reports a doc-ask event;
                // plain "question" reports a polish event.
                if (from.startsWith(KEYWORD_TWO_PARAGRAPH)) {
                    reportStartDocAsk(context, promptType, from, frontApp);
                    break;
                }
                reportStartPolish(context, promptType, from, questionInfo, frontApp);
                break;
            case "text_abstract_summary":
            case "textmind":
            case "docabstract":
            case "textsummary":
            case "mind":
            case "textabstract":
            case "docsummary":
                // Summary events also carry QNUM, which is the character length of questionInfo
                // rather than a count of questions.
                reportStartDocSummary(context, promptType, from, questionInfo, frontApp);
                break;
            case "comparearticle":
            case "comparetheme":
                // Comparison events carry only QATYPE and FROM; questionInfo and frontApp are not
                // reported.
                reportStartDocCmp(context, promptType, from);
                break;
            case "text":
                reportStartDocAsk(context, promptType, from, frontApp);
                break;
            // Sends two events: a creation-start event with the parsed type and scene, then a
            // polish event.
            case "intelligent_creation":
                String writingType = "";
                try {
                    // Missing keys leave empty strings. Invalid JSON is logged, and both events
                    // are still sent with empty type and scene.
                    JSONObject jsonObject = new JSONObject(creationInfo);
                    writingType = jsonObject.has("writingType") ? jsonObject.getString("writingType") : "";
                    if (jsonObject.has("writingScene")) {
                        writingScene = jsonObject.getString("writingScene");
                    }
                } catch (JSONException e) {
                    LogUtils.error(TAG, "QuestionDataParser parseData err");
                }
                reportIntelligentCreationStart(context, frontApp, writingType, writingScene);
                reportStartPolish(context, promptType, from, questionInfo, frontApp);
                break;
            // Unknown prompt types send no start event.
            default:
                break;
        }
        // Runs for every promptType, including unknown ones, so COUNT at close counts all calls.
        startQuestionCount(promptType);
    }

    /**
     * 文件上传
     */
    public static void reportUploadFile(Context context, String filePath, String mFileName, int uploadStatus,
            long fileSize) {
        Map<String, Object> param = new HashMap<>();
        // FRONT is 1 only when filePath is non-empty and exactly equals the file name.
        param.put(EVENT_KEY_FRONT, !TextUtils.isEmpty(filePath) && filePath.equals(mFileName) ? 1 : 0);
        param.put(EVENT_KEY_FILETYPE, getReportFileType(mFileName));
        // The literal keys here have the same text as EVENT_KEY_UPLOAD_STATUS, EVENT_KEY_SIZE and
        // EVENT_KEY_DURATION.
        param.put("UPLOADSTATUS", uploadStatus);
        param.put("SIZE", fileSize);
        // A start status yields 0 and records the time. A later status for the same file name
        // yields elapsed milliseconds once, then 0.
        param.put("DURATION", getUploadDuration(uploadStatus, mFileName));
        reportYoYoData(context, REPORT_EVENT_UPLOAD_FILE, param);
    }

    /**
     * 启动提问
     */
    private static void reportStartDocSummary(Context context, String questionType, String from,
            String questionInfo, String frontApp) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(questionType));
        param.put(EVENT_KEY_FROM, getFromIdByStr(from));
        // QNUM is the character length of questionInfo, or 0 when it is null or empty.
        param.put(EVENT_KEY_QUESTION_NUM, TextUtils.isEmpty(questionInfo) ? 0 : questionInfo.length());
        param.put("FRONT_APP", frontApp);
        reportYoYoData(context, REPORT_EVENT_START_DOC_SUMMARY, param);
    }

    /**
     * 启动提问
     */
    private static void reportStartDocAsk(Context context, String questionType, String from, String frontApp) {
        Map<String, Object> param = new HashMap<>();
        // Doc-ask events carry no question length, unlike the summary and polish events.
        param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(questionType));
        param.put(EVENT_KEY_FROM, getFromIdByStr(from));
        param.put("FRONT_APP", frontApp);
        reportYoYoData(context, REPORT_EVENT_START_DOC_ASK, param);
    }

    /**
     * 启动提问
     */
    private static void reportStartPolish(Context context, String questionType, String from, String questionInfo,
            String frontApp) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(questionType));
        param.put(EVENT_KEY_FROM, getFromIdByStr(from));
        param.put(EVENT_KEY_QUESTION_NUM, TextUtils.isEmpty(questionInfo) ? 0 : questionInfo.length());
        param.put("FRONT_APP", frontApp);
        reportYoYoData(context, REPORT_EVENT_START_POLISH, param);
    }

    /**
     * 启动提问
     */
    private static void reportStartDocCmp(Context context, String questionType, String from) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(questionType));
        param.put(EVENT_KEY_FROM, getFromIdByStr(from));
        reportYoYoData(context, REPORT_EVENT_START_DOC_CMP, param);
    }

    /**
     * 获取文件类型
     */
    private static int getFileType(String fileExt) {
        // Matching is exact and case-sensitive, so "DOCX" or ".docx" yields FILE_TYPE_UNKNOWN.
        if (TextUtils.isEmpty(fileExt)) {
            return FILE_TYPE_UNKNOWN;
        }

        switch (fileExt) {
            case "doc":
                return FILE_TYPE_DOC;
            case "docx":
                return FILE_TYPE_DOCX;
            case "ppt":
                return FILE_TYPE_PPT;
            case "pptx":
                return FILE_TYPE_PPTX;
            case "xls":
                return FILE_TYPE_XLS;
            case "xlsx":
                return FILE_TYPE_XLSX;
            case "pdf":
                return FILE_TYPE_PDF;
            case "txt":
                return FILE_TYPE_TXT;
            default:
                return FILE_TYPE_UNKNOWN;
        }
    }

    /**
     * Returns the FROM id as a string: list position plus one, or "0" for unknown values. For
     * example, "paragraph_chips" becomes "chips" at position 8 and yields "9". A null argument
     * throws.
     */
    private static String getFromIdByStr(String fromStr) {
        if (fromStr.startsWith(KEYWORD_TWO_PARAGRAPH)) {
            // String.replace removes every occurrence of the prefix, not just the leading one.
            fromStr = fromStr.replace(KEYWORD_TWO_PARAGRAPH, "");
        }

        if (FROM_LIST.contains(fromStr)) {
            int index = FROM_LIST.indexOf(fromStr) + 1;
            return String.valueOf(index);
        }

        return "0";
    }

    /**
     * Maps a file name or path to a string type code using the text after its last dot. For
     * example, "/dir/Report.DOCX " gives "1" after trimming and lower-casing. "/dir/.pdf", "a."
     * and "readme" give "-1". "/dir.v2/file" also gives "-1", because the suffix "v2/file" matches
     * nothing.
     */
    private static String getReportFileType(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf(".");
            // Rejects a missing dot, a leading dot and a trailing dot, so the substring below is
            // never empty.
            if (index >= 0 && index != filePath.length() - 1 && index != 0) {
                String suffix = filePath.substring(index + 1);
                if (TextUtils.isEmpty(suffix)) {
                    return "-1";
                }

                String lowerCaseSuffix = suffix.trim().toLowerCase();
                switch (lowerCaseSuffix) {
                    case "docx":
                    case "dotx":
                    case "doc":
                    case "dot":
                        return "1";
                    case "pdf":
                        return "2";
                    case "txt":
                        return "3";
                    default:
                        return "-1";
                }
            }

            return "-1";
        }
        return "-1";
    }

    /**
     * report big data
     */
    public static void reportBigData(Context context, String content, String msgType, boolean isInsert,
            boolean isAssistPanel) {
        // Treats content as the message payload (usually JSON) and msgType as the selector. A null
        // or empty value for either is logged and nothing is reported.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(msgType)) {
            LogUtils.warn(TAG, "reportBigData msgId or type is empty");
        } else {
            // All three handlers switch on msgType, and their case sets do not overlap, so one
            // call triggers at most one of them.
            processMessageAction(context, content, msgType);
            answerMessageAction(context, content, msgType, isInsert, isAssistPanel);
            answerFailMessageAction(context, content, msgType);
        }
    }

    /**
     * Handles user actions on a message. "more" and "selectAll" send ACTION 1 and 2. "feedback"
     * passes the whole payload to reportComplainAIGC. "like" reads QATYPE from the payload. For
     * "enter_intelligent_creation", the payload itself is reported as the front app.
     */
    private static void processMessageAction(Context context, String enterInfo, String messageType) {
        switch (messageType) {
            case "more":
                reportMoreOperations(context, 1);
                break;
            case "selectAll":
                reportMoreOperations(context, 2);
                break;
            case "feedback":
                reportComplainAIGC(context, enterInfo);
                break;
            case "like":
                Map<String, Object> param = new HashMap<>();
                param.put(EVENT_KEY_QA_TYPE,
                        TemplateIdConstants.getPromptIdByType(parseMessageTypeByData(enterInfo)));
                reportYoYoData(context, REPORT_EVENT_LIKE_OPERATE, param);
                break;
            case "enter_intelligent_creation":
                reportIntelligentCreationEnter(context, enterInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the answer event id by prompt-type group. The payload comes from
     * pareDataReportContent. When that returns null, reportHiEvent still sends the event with only
     * the common keys.
     */
    private static void answerMessageAction(Context context, String msgId, String type, boolean isInsert,
            boolean isAssistPanel) {
        switch (type) {
            case "text_abstract_summary":
            case "docabstract":
            case "docsummary":
            case "textabstract":
            case "textsummary":
                reportYoYoData(context, REPORT_EVENT_READING_OPERATE,
                        pareDataReportContent(msgId, isInsert, isAssistPanel));
                break;
            case "mind":
            case "textmind":
                reportYoYoData(context, REPORT_EVENT_READING_OPERATE,
                        pareDataReportContent(msgId, isInsert, isAssistPanel));
                break;
            case "comparetheme":
            case "comparearticle":
                reportYoYoData(context, REPORT_EVENT_DOCUMENT_OPERATE,
                        pareDataReportContent(msgId, isInsert, isAssistPanel));
                break;
            case "layoutpaper":
            case "layoutpaper_doc":
            case "layoutwork":
            case "layoutwork_doc":
            case "layoutsection":
            case "layoutsection_doc":
            case "correction":
            case "stylelongger":
            case "styleshorter":
            case "stylemail":
            case "stylesci":
            case "styleoral":
            case "stylehumor":
            case "stylenormal":
            case "stylesynonym":
            case "translate":
            case "intelligent_creation":
                reportYoYoData(context, REPORT_EVENT_INTELLIGENT_OPERATE,
                        pareDataReportContent(msgId, isInsert, isAssistPanel));
                break;
            case "text":
                reportYoYoData(context, REPORT_EVENT_QUESTIONS_OPERATE,
                        pareDataReportContent(msgId, isInsert, isAssistPanel));
                break;
            default:
                break;
        }
    }

    /**
     * Reports answer failures directly through reportHiEvent, outside reportYoYoData's catch-all.
     * For the plain error names, msgId itself is converted as the prompt type and ERRORCODE is -1.
     */
    private static void answerFailMessageAction(Context context, String msgId, String messageType) {
        Map<String, Object> param;
        switch (messageType) {
            case "binderError":
            case "DocError":
            case "sensitiveError":
            case "littleTextError":
            case "littleTextCmpError":
            case "maxSizeCmpError":
            case "maxSizeError":
            case "finishError":
            case "serverError":
            case "netError":
            case "otherError":
                param = new HashMap<>();
                param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(msgId));
                if (ANSWER_FAIL_REASON_MAP.containsKey(messageType)) {
                    param.put(EVENT_KEY_REASON, ANSWER_FAIL_REASON_MAP.get(messageType));
                }

                param.put(EVENT_KEY_ERROR_CODE, -1);
                reportHiEvent(context, REPORT_EVENT_QA_FAIL_OPERATE, param);
                break;
            // businessError expects JSON with string-readable QATYPE and ERRORCODE. If either key
            // is missing, the exception is logged and no event is sent.
            case "businessError":
                try {
                    param = new HashMap<>();
                    JSONObject jsonObject = new JSONObject(msgId);
                    String qaType = jsonObject.getString(EVENT_KEY_QA_TYPE);
                    String errorCode = jsonObject.getString(EVENT_KEY_ERROR_CODE);
                    param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(qaType));
                    if (ANSWER_FAIL_REASON_MAP.containsKey(messageType)) {
                        Integer reason = ANSWER_FAIL_REASON_MAP.get(messageType);
                        param.put(EVENT_KEY_REASON, reason);
                    }

                    param.put(EVENT_KEY_ERROR_CODE, errorCode);
                    reportHiEvent(context, REPORT_EVENT_QA_FAIL_OPERATE, param);
                } catch (JSONException e) {
                    LogUtils.error(TAG, "answerFailMessageAction JSONException");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the answer payload from JSON content, or returns null on empty input or any missing
     * key. QATYPE, FILETYPE, QADURATION and QADENY are always required. When isAssistPanel is set,
     * QATYPE becomes 45 whatever the JSON says.
     */
    private static Map<String, Object> pareDataReportContent(String content, boolean isInsert, boolean isAssistPanel) {
        if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                Map<String, Object> param = new HashMap<>();
                String qaType = jsonObject.getString(EVENT_KEY_QA_TYPE);
                String fileType = jsonObject.getString("FILETYPE");
                int questionDuration = jsonObject.getInt("QADURATION");
                param.put(EVENT_KEY_QA_TYPE, isAssistPanel ? 45 : TemplateIdConstants.getPromptIdByType(qaType));
                // The FILETYPE value needs a dot to be recognised: "notes.pdf" gives "2", but a
                // bare "pdf" gives "-1".
                param.put(EVENT_KEY_FILETYPE, getReportFileType(fileType));
                // "mind" answers report ANUM 0 without reading it. "text" answers also need QNUM,
                // ANUM and ANSWER_TYPE. All other types need ANUM.
                if (TextUtils.equals("mind", qaType)) {
                    param.put(EVENT_KEY_REPLY_COUNT, 0);
                } else if (TextUtils.equals("text", qaType)) {
                    param.put(EVENT_KEY_QUESTION_NUM, jsonObject.getInt(EVENT_KEY_QUESTION_NUM));
                    param.put(EVENT_KEY_REPLY_COUNT, jsonObject.getInt(EVENT_KEY_REPLY_COUNT));
                    // A missing INTENT_TYPE does not fail here, because parseIntentTypeByData
                    // returns an empty string instead of throwing.
                    param.put(EVENT_KEY_INTENT_TYPE,
                            TemplateIdConstants.getPromptIdByType(parseIntentTypeByData(content, isInsert)));
                    param.put(EVENT_KEY_ANSWER_TYPE, jsonObject.getInt(EVENT_KEY_ANSWER_TYPE));
                } else {
                    param.put(EVENT_KEY_REPLY_COUNT, jsonObject.getInt(EVENT_KEY_REPLY_COUNT));
                }

                param.put(EVENT_KEY_QUESTION_DURATION, questionDuration);
                param.put(EVENT_KEY_QADENY, jsonObject.getInt(EVENT_KEY_QADENY));
                return param;
            } catch (JSONException e) {
                LogUtils.error(TAG, "pareDataReportContent error: " + e);
                return null;
            }
        }
    }

    /**
     * Returns QATYPE from the JSON, or an empty string when parsing fails or the key is missing.
     */
    private static String parseMessageTypeByData(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            return dataJson.getString(EVENT_KEY_QA_TYPE);
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseMessageTypeByData JSONException");
            return "";
        }
    }

    /**
     * Returns QADENY from the JSON, or 0 when it cannot be read.
     */
    private static int parseDenyByData(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            return dataJson.getInt(EVENT_KEY_QADENY);
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseDenyByData JSONException");
            return 0;
        }
    }

    /**
     * Reads INTENT_TYPE. When not inserting and QUOTENUM is positive, document intents become
     * their text variants: "docsummary" with QUOTENUM 2 gives "textsummary". If QUOTENUM is
     * missing, the exception returns the intent already read, unchanged.
     */
    private static String parseIntentTypeByData(String data, boolean isInsert) {
        String result = "";
        try {
            JSONObject dataJson = new JSONObject(data);
            result = dataJson.getString(EVENT_KEY_INTENT_TYPE);
            if (isInsert) {
                return result;
            } else {
                int quoteNum = dataJson.getInt("QUOTENUM");
                if ("docsummary".equals(result) && quoteNum > 0) {
                    result = "textsummary";
                }

                if ("docabstract".equals(result) && quoteNum > 0) {
                    result = "textabstract";
                }

                if ("mind".equals(result) && quoteNum > 0) {
                    result = "textmind";
                }

                return result;
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "parseMessageTypeByData JSONException");
            return result;
        }
    }

    /**
     * Sent directly through reportHiEvent. QATYPE and QADENY come from the JSON data, with
     * defaults of an empty type and 0.
     */
    public static void reportYoYoUnLikeData(Context context, String data, int reason) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(parseMessageTypeByData(data)));
        param.put(EVENT_KEY_REASON, reason);
        param.put(EVENT_KEY_QADENY, parseDenyByData(data));
        reportHiEvent(context, REPORT_EVENT_UNLIKE_OPERATE, param);
    }

    /**
     * QATYPE comes from messageType, and ACTION is looked up from action: "share" gives 5, and an
     * unlisted action sends no ACTION key.
     */
    public static void reportProcessMessageAction(Context context, String messageType, String action) {
        int actionValue = TemplateIdConstants.getPromptIdByType(messageType);
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, actionValue);
        if (PROCESS_MESSAGE_ACTION_MAP.containsKey(action)) {
            int value = PROCESS_MESSAGE_ACTION_MAP.get(action);
            param.put(EVENT_KEY_ACTION, value);
        }

        reportHiEvent(context, REPORT_EVENT_SAVE_SHARE_OPERATE, param);
    }

    public static void reportStartImportFile(Context context) {
        // A null map makes reportHiEvent send only the common keys.
        reportYoYoData(context, REPORT_EVENT_START_IMPORT_FILE, null);
    }

    /**
     * Every value in this payload is a string. With no file selected, QATYPE comes from
     * messageInfo and FILETYPE stays "-1". With a file, QATYPE stays "-1" and FILETYPE comes from
     * the file name.
     */
    public static void reportCancelRequest(Context context, String messageInfo, String selectFile, int startType) {
        Map<String, Object> param = new HashMap<>();
        String fileType = "-1";
        String type = "-1";
        if (TextUtils.isEmpty(selectFile)) {
            type = String.valueOf(TemplateIdConstants.getPromptIdByType(messageInfo));
        }

        if (!TextUtils.isEmpty(selectFile)) {
            fileType = getReportFileType(selectFile);
        }

        // startType 11 and 12 override both fields: 11 gives "45" and "1", and 12 gives "45" and
        // "2".
        switch (startType) {
            case 11:
                type = String.valueOf(45);
                fileType = "1";
                break;
            case 12:
                type = String.valueOf(45);
                fileType = "2";
                break;
            default:
                break;
        }

        param.put(EVENT_KEY_QA_TYPE, type);
        param.put(EVENT_KEY_FILETYPE, fileType);
        reportYoYoData(context, REPORT_EVENT_STOP_REQUEST, param);
    }

    public static void reportCloseAIAssistant(Context context) {
        // Takes and resets the counters under the lock, so a concurrent pause or new question
        // cannot be lost or double-counted between read and reset.
        synchronized (DataReportUtil.class) {
            Map<String, Object> param = new HashMap<>();
            param.put(EVENT_KEY_COUNT, sRequestCount);
            param.put(EVENT_KEY_DURATION, sForegroundDuration);
            sRequestCount = 0;
            // Resetting the stamp to now means a later pause adds only the time after this close.
            // sIsResume is not changed here.
            sLastEnterForegroundTimeStamp = System.currentTimeMillis() / ONE_MIN;
            sForegroundDuration = 0;
            reportYoYoData(context, REPORT_EVENT_YOYO_EXIT_OPERATE, param);
        }
    }

    private static void startQuestionCount(String taskId) {
        synchronized (DataReportUtil.class) {
            // Pre-increment under the class lock; reportCloseAIAssistant reads and resets the same
            // counter.
            ++sRequestCount;
        }
    }

    public static void reportOpenMindAIHelper(Context context, int action) {
        Map<String, Object> param = new HashMap<>();
        // The caller's action value is reported as-is, without any table lookup.
        param.put(EVENT_KEY_ACTION, action);
        reportYoYoData(context, REPORT_EVENT_OPEN_MIND_MAP, param);
    }

    public static void reportExitMindAIHelper(Context context) {
        reportYoYoData(context, REPORT_EVENT_EXIT_MIND_MAP, null);
    }

    private static void reportMoreOperations(Context context, int action) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_ACTION, action);
        reportYoYoData(context, REPORT_EVENT_MORE_OPERATIONS, param);
    }

    public static void reportOpenAIAssistant(Context context, String selectedFile, boolean hasNewWord) {
        // The flag is checked and set without the class lock.
        if (sIsReportOpen) {
            return;
        }
        sIsReportOpen = true;
        String fileType = getReportFileType(selectedFile);
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_FILETYPE, fileType);
        int value = 0;
        // NEWWORD is 1 only for the word-processing family ("1") with hasNewWord set. For example,
        // a pdf with new words still reports 0.
        if (TextUtils.equals("1", fileType) && hasNewWord) {
            value = 1;
        }

        param.put(EVENT_KEY_NEW_WORD, value);
        reportYoYoData(context, REPORT_EVENT_YOYO_OPEN_OPERATE, param);
    }

    /**
     * Builds a follow-up question payload from the live result rather than from JSON. QATYPE is
     * fixed at 0, ANSWER_TYPE at 5, and QADENY at 0. ANUM is the response length, and QADURATION
     * is milliseconds since startEsTime. A null selectFile, result or response throws before
     * reportYoYoData is reached.
     */
    public static void reportYoYoFollowUp(Context context, Uri selectFile, DocumentQAResult result, int reType,
            long startEsTime) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, 0);
        param.put(EVENT_KEY_FILETYPE, getReportFileType(selectFile.getPath()));
        param.put(EVENT_KEY_QUESTION_NUM, reType);
        param.put(EVENT_KEY_REPLY_COUNT, result.getResponse().length());
        int type = TemplateIdConstants.getPromptIdByType(result.getUserIntent().getPromptType());
        param.put(EVENT_KEY_INTENT_TYPE, type);
        param.put(EVENT_KEY_ANSWER_TYPE, 5);
        long duration = System.currentTimeMillis() - startEsTime;
        param.put(EVENT_KEY_QUESTION_DURATION, duration);
        param.put(EVENT_KEY_QADENY, 0);
        reportYoYoData(context, REPORT_EVENT_QUESTIONS_OPERATE, param);
    }

    public static void reportOpenWritingTools(Context context, String focusParagraphType, int selectRangeCharsNum,
            int allParagraphNum, int isFromSelect, int isEditable) {
        Map<String, Object> param = new HashMap<>();
        // The FRONT_APP key carries the focused paragraph type, not a package name.
        param.put(EVENT_KEY_FRONT_APP, focusParagraphType);
        param.put(EVENT_KEY_SELECT_COUNT, selectRangeCharsNum);
        param.put(EVENT_KEY_FULL_TEXT_COUNT, allParagraphNum);
        param.put(EVENT_KEY_FROM, isFromSelect);
        param.put(EVENT_KEY_IS_EDITABLE, isEditable);
        reportYoYoData(context, REPORT_EVENT_WRITING_TOOLS_OPEN_OPERATE, param);
    }

    public static void reportCloseWritingTools(Context context, int closeReason) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_CLOSE_REASON, closeReason);
        reportYoYoData(context, REPORT_EVENT_WRITING_TOOLS_EXIT_OPERATE, param);
    }

    public static void reportWritingToolsInert(Context context, String focusParagraphType, int insertRangeCharsNum) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_FRONT_APP, focusParagraphType);
        param.put(EVENT_KEY_WRITING_TOOLS_REPLY_COUNT, insertRangeCharsNum);
        reportYoYoData(context, REPORT_EVENT_WRITING_TOOLS_REPLY_INSERT, param);
    }

    /**
     * Reports only when the Bundle's "intent" string parses to a UserIntent; otherwise it logs and
     * sends nothing. FROM is the raw "from" string, and ACT defaults to -1.
     */
    public static void reportLaunchHnOfficeByOtherApp(Context context, Bundle bundle) {
        Map<String, Object> param = new HashMap<>();
        String fromPackage = bundle.getString("from");
        param.put(EVENT_KEY_FROM, fromPackage);
        int actionType = bundle.getInt("action_type", -1);
        param.put(EVENT_KEY_ACT, actionType);
        UserIntent intent = UserIntent.fromJsonString(bundle.getString("intent"));
        if (intent != null) {
            int type = TemplateIdConstants.getPromptIdByType(intent.getPromptType());
            param.put(EVENT_KEY_INTENT_TYPE, type);
            reportYoYoData(context, REPORT_EVENT_LAUNCH_HNOFFICE_BY_OTHER_APP, param);
        } else {
            LogUtils.error(TAG, "userIntent is null!");
        }
    }

    /**
     * Same rule as the Bundle variant, but reads from Intent extras and sends no FROM.
     */
    public static void reportOpenHnOffice(Context context, Intent intent) {
        Map<String, Object> param = new HashMap<>();
        int actionType = intent.getIntExtra("action_type", -1);
        param.put(EVENT_KEY_ACT, actionType);
        UserIntent userIntent = UserIntent.fromJsonString(intent.getStringExtra("intent"));
        if (userIntent != null) {
            int type = TemplateIdConstants.getPromptIdByType(userIntent.getPromptType());
            param.put(EVENT_KEY_INTENT_TYPE, type);
            reportYoYoData(context, REPORT_EVENT_OPEN_HNOFFICE, param);
        } else {
            LogUtils.error(TAG, "userIntent is null!");
        }
    }

    /**
     * Sent directly through reportHiEvent. ACTION is added only for action names listed in
     * PROCESS_MESSAGE_ACTION_MAP.
     */
    public static void reportOperationFailYoYoData(Context context, String data, String operate, int reason) {
        int dataType = TemplateIdConstants.getPromptIdByType(data);
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, dataType);
        if (PROCESS_MESSAGE_ACTION_MAP.containsKey(operate)) {
            int value = PROCESS_MESSAGE_ACTION_MAP.get(operate);
            param.put(EVENT_KEY_ACTION, value);
        }

        param.put(EVENT_KEY_REASON, reason);
        reportHiEvent(context, REPORT_EVENT_OPERATION_FAIL_OPERATE, param);
    }

    /**
     * Also reached from reportBigData with the message payload as frontApp.
     */
    public static void reportIntelligentCreationEnter(Context context, String frontApp) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_FRONT_APP, frontApp);
        reportYoYoData(context, REPORT_EVENT_INTELLIGENT_CREATION_ENTER, param);
    }

    private static void reportIntelligentCreationStart(Context context, String frontApp, String creationType,
            String creationScene) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_FRONT_APP, frontApp);
        param.put(EVENT_KEY_CREATION_TYPE, creationType);
        param.put(EVENT_KEY_CREATION_REQUIRE, creationScene);
        reportYoYoData(context, REPORT_EVENT_INTELLIGENT_CREATION_START, param);
    }

    /**
     * The PPT reporters copy Bundle fields and fall back to the shown defaults when a key is
     * absent.
     */
    public static void reportPPTIntent(Context context, Bundle bundle) {
        Map<String, Object> param = new HashMap<>();
        param.put("FROM", bundle.getInt("FROM", 1));
        param.put("TYPE", bundle.getInt("TYPE", 1));
        reportYoYoData(context, REPORT_EVENT_PPT_INTENT, param);
    }

    public static void reportPPTGenerate(Context context, Bundle bundle) {
        Map<String, Object> param = new HashMap<>();
        param.put("COST", bundle.getInt("COST", 0));
        param.put("ID", bundle.getString("ID", ""));
        param.put("TYPE", bundle.getInt("TYPE", 1));
        reportYoYoData(context, REPORT_EVENT_PPT_GENERATE, param);
    }

    public static void reportPPTContent(Context context, Bundle bundle) {
        Map<String, Object> param = new HashMap<>();
        param.put("TYPE", bundle.getInt("TYPE", 1));
        param.put("COST", bundle.getInt("COST", 0));
        reportYoYoData(context, REPORT_EVENT_PPT_CONTENT, param);
    }

    public static void reportPPTTemplate(Context context, Bundle bundle) {
        Map<String, Object> param = new HashMap<>();
        param.put("RESULT", bundle.getInt("RESULT", 1));
        reportYoYoData(context, REPORT_EVENT_PPT_TEMPLATE, param);
    }

    public static void reportStartAutoSelect(Context context, String data) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(data));
        reportYoYoData(context, REPORT_EVENT_START_AUTO_POLISH_SELECT, param);
    }

    /**
     * Returns early when the result string is null or empty. QATYPE is fixed at 31, and REASON
     * comes from the failure table: "Timeout" gives 24, and an unlisted result gives no REASON.
     */
    public static void reportPPTError(Context context, WpsPPTOfficeResult wpsPPTResult) {
        if (TextUtils.isEmpty(wpsPPTResult.getResult())) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, 31);
        String key = wpsPPTResult.getResult();
        if (ANSWER_FAIL_REASON_MAP.containsKey(key)) {
            Integer reason = ANSWER_FAIL_REASON_MAP.get(key);
            param.put(EVENT_KEY_REASON, reason);
        }

        reportYoYoData(context, REPORT_EVENT_QA_FAIL_OPERATE, param);
    }

    /**
     * Sent directly through reportHiEvent with only the caller's reason.
     */
    public static void reportInitializeFailYoYoData(Context context, int reason) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_REASON, reason);
        reportHiEvent(context, REPORT_EVENT_INITIALIZE_FAIL, param);
    }

    /**
     * Catches any exception thrown while reporting, so callers using this wrapper never see
     * telemetry failures.
     */
    private static void reportYoYoData(Context context, int eventId, Map<String, Object> param) {
        try {
            reportHiEvent(context, eventId, param);
        } catch (Exception e) {
            LogUtils.error(TAG, "reportTempYoYoData error: " + e);
        }

    }

    /**
     * Sends one event. A null map is replaced, and otherwise the caller's map itself gains AARV
     * and SERV. The API receives the map's toString form, such as "{QATYPE=3, ...}", in HashMap
     * iteration order rather than JSON. Any reflection failure is logged and the event is dropped.
     */
    private static void reportHiEvent(Context context, int eventId, Map<String, Object> param) {
        if (param == null) {
            param = new HashMap<>();
        }
        param.put(EVENT_KEY_AARV, 90003155);
        param.put(EVENT_KEY_SERV, WelreVikAgentUtils.getAigcServiceVersion());
        try {
            // 通过反射调用系统埋点接口
            Class<?> hiEventClass = Class.forName("com.hihonor.android.app.HiViewEx");
            Method method = hiEventClass.getDeclaredMethod("byContent", int.class, Context.class, String.class);
            // The first reflective call builds the event object from the id, context and payload
            // text; the second hands that object to report.
            Object event = method.invoke(hiEventClass, eventId, context, param.toString());
            Method reportMethod = hiEventClass.getDeclaredMethod("report", Class.forName("com.hihonor.android.app.HiEventEx"));
            reportMethod.invoke(hiEventClass, event);
            LogUtils.info(TAG, "aiEventId: " + eventId + "  content: " + param.toString());
        } catch (Exception e) {
            LogUtils.error(TAG, "reportHiEvent error: " + e.getMessage());
        }

    }

    /**
     * Keyed by file name, so two uploads with the same name share one entry. Example: a start at
     * 10,000 ms and a success at 12,500 ms return 2,500 and remove the entry, so a repeated
     * non-start status returns 0.
     */
    private static long getUploadDuration(int status, String resPath) {
        if (status == STATUS_UPLOAD_FILE_START_UPLOAD) {
            if (sUploadTimeMap == null) {
                sUploadTimeMap = new HashMap<>();
            }

            sUploadTimeMap.put(resPath, System.currentTimeMillis());
        } else if (sUploadTimeMap != null && sUploadTimeMap.containsKey(resPath)) {
            Long startTime = sUploadTimeMap.get(resPath);
            if (startTime != null) {
                sUploadTimeMap.remove(resPath);
                return System.currentTimeMillis() - startTime;
            }
        }

        return 0;
    }

    /**
     * getLongVersionCode needs a newer API level, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private static boolean targetVersionSupported(Context context) {
        // Returns false for a null context or when the feedback package is not installed.
        if (context == null) {
            LogUtils.warn(TAG, "targetVersionSupported context is null");
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            String feedbackPackageName = "com.hihonor.detectrepair";
            PackageInfo packageInfo = packageManager.getPackageInfo(feedbackPackageName, 0);
            if (packageInfo == null) {
                return false;
            }

            long longVersionCode = packageInfo.getLongVersionCode();
            long versionBoundary = 140000007L;
            // True when the version code lies in the inclusive range 140000007 to 140000999, or is
            // strictly above 140002012; every other value returns false.
            if (longVersionCode >= versionBoundary) {
                versionBoundary = 140000999L;
                if (longVersionCode <= versionBoundary) {
                    return true;
                }
            }

            versionBoundary = 140002012L;
            if (longVersionCode > versionBoundary) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException found) {
            return false;
        }

        return false;
    }

    /**
     * When targetVersionSupported allows it, sends a feedback broadcast to the feedback package
     * and then reports a feedback event with REASON -1. Otherwise it only logs. reasonStr is
     * passed as the prompt type for QATYPE.
     */
    public static void reportComplainAIGC(Context context, String reasonStr) {
        LogUtils.info(TAG, "reportComplainAIGC");
        if (!targetVersionSupported(context)) {
            LogUtils.error(TAG, "reportComplainAIGC dont support");
        } else {
            String packageName = "com.hihonor.detectrepair";
            String action = packageName + ".FEEDBACK_ENTRY";
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            String category = "1101";
            intent.putExtra("classify", category);
            intent.putExtra("clientId", 102);
            intent.putExtra("jumpTo", 2);
            intent.putExtra("extra", "office report 111");
            intent.putExtra("pageTitle", context.getResources().getString(R.string.feedback_page_title));
            context.sendBroadcast(intent);
            Map<String, Object> param = new HashMap<>();
            param.put(EVENT_KEY_QA_TYPE, TemplateIdConstants.getPromptIdByType(reasonStr));
            param.put(EVENT_KEY_REASON, -1);
            reportYoYoData(context, REPORT_EVENT_FEEDBACK_OPERATE, param);
        }
    }

    /**
     * style, emoji and textLength are reported as their positions in the Constants option lists,
     * or -1 when a value is not listed. userInputLength is a string whose character count is
     * reported, so a null value throws.
     */
    public static void reportAiScreenWrite(Context context, String style, String emoji, String textLength,
            String userInputLength, String callingPackageName, int retry) {
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_CREATION_STYLE, Constants.AI_SCREEN_WRITING_STYLE_OPTIONS.indexOf(style));
        param.put(EVENT_KEY_CREATION_EMOJI, Constants.AI_SCREEN_WRITING_EMOJI_LEVELS.indexOf(emoji));
        param.put(EVENT_KEY_CREATION_TEXT_LENGTH, Constants.AI_SCREEN_WRITING_TEXT_LENGTH_OPTIONS.indexOf(textLength));
        param.put(EVENT_KEY_CREATION_USER_INPUT_LENGTH, userInputLength.length());
        param.put(EVENT_KEY_CREATION_CALLING_PKG, callingPackageName);
        param.put(EVENT_KEY_CREATION_RETRY, retry);
        reportYoYoData(context, REPORT_AI_SCREEN_WRITE, param);
    }

    /**
     * Uses the application context and reports QATYPE 32 under the polish start event.
     */
    public static void reportClickFullTranslation() {
        Log.i(TAG, "reportClickFullTextTranslation :");
        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_QA_TYPE, 32);
        reportYoYoData(AigcApplication.getAppContext(), REPORT_EVENT_START_POLISH, param);
    }

    /**
     * Operate 1 reports languages, type and size, and stores time as the start. Operate 2 with a
     * code reports time minus that start, and status 1 for code "0" or 2 otherwise. Any other case
     * reports only operate. For example, start 1,000 and finish 4,000 give 3,000, in whatever unit
     * the caller uses.
     */
    public static void reportFullTranslation(int operate, Bundle data, long time) {
        Log.i(TAG, "reportFullTextTranslation :" + operate);
        if (data == null) {
            return;
        }
        long size = 0;
        String srcLanguage = data.getString(EVENT_KEY_SOURCE);
        String dstLanguage = data.getString(EVENT_KEY_DEST);
        String fileType = data.getString(EVENT_KEY_FILETYPE_FULL_TRANSLATION);
        ArrayList<String> filePaths = data.getStringArrayList(EVENT_KEY_FILE_LIST);

        // Size comes from the first listed path only, and stays 0 when the list is empty or the
        // path is not an existing regular file.
        if (filePaths != null && !filePaths.isEmpty()) {
            String filePath = filePaths.get(0);
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                size = file.length();
            }
        }

        Map<String, Object> param = new HashMap<>();
        param.put(EVENT_KEY_OPERATE, operate);
        if (operate == 1) {
            param.put(EVENT_KEY_SOURCE, srcLanguage);
            param.put(EVENT_KEY_DEST, dstLanguage);
            param.put(EVENT_KEY_FILETYPE_FULL_TRANSLATION, getFileType(fileType));
            param.put(EVENT_KEY_FILE_SIZE, size);
            TIME = time;
            // Operate 1 reports time as -1, because no duration exists yet.
            param.put(EVENT_KEY_FILE_TIME, -1);
        }

        if (operate == 2 && data.getString(EVENT_KEY_FILE_CODE) != null) {
            long responseTime = time - TIME;
            param.put(EVENT_KEY_FILE_TIME, responseTime);
            String code = data.getString(EVENT_KEY_FILE_CODE);
            param.put(EVENT_KEY_FILE_STATUS, "0".equals(code) ? 1 : 2);
        }
        Log.i(TAG, "reportFullTextTranslation reportYoYoData");
        reportYoYoData(AigcApplication.getAppContext(), REPORT_FULL_TRANSLATION, param);
    }

    /**
     * FIRST is 1 when isHint is set. DURATION is milliseconds since startTime. FILETYPE uses
     * getReportFileType, so the uri needs a dot-separated extension.
     */
    public static void reportFirstBigData(Context context, long startTime, String uri, String promptType, boolean isHint) {
        Map<String, Object> param = new HashMap<>();
        int type = TemplateIdConstants.getPromptIdByType(promptType);
        param.put(EVENT_KEY_QA_TYPE, type);
        param.put(EVENT_KEY_FIRST, isHint ? 1 : 0);
        param.put(EVENT_KEY_FILETYPE, getReportFileType(uri));
        long duration = System.currentTimeMillis() - startTime;
        param.put(EVENT_KEY_DURATION, duration);
        reportYoYoData(context, REPORT_EVENT_RESPONSE_TIME, param);
    }

    /**
     * Values a question's "from" can take; FROM_LIST holds them for getFromIdByStr.
     */
    public interface QuestionFrom {
        String QUESTION = "question";
        String DIALOG = "polishdialog";
        String ADJUST_STYLE = "adjuststyle";
        String RE_QUESTION = "requestion";
        String SUGGEST_CLICK = "suggestclick";
        String TOP_DIALOG = "topdialog";
        String POLISH_CARD = "polishcard";
        String CHANGE_LANG = "changeLang";
        String CHIPS = "chips";
        /**
         * Order defines the reported FROM ids: "question" is 1 and "chips" is 9, so add new values
         * only at the end.
         */
        String[] ORIGIN_LIST = new String[]{
                QUESTION,
                DIALOG,
                ADJUST_STYLE,
                RE_QUESTION,
                SUGGEST_CLICK,
                TOP_DIALOG,
                POLISH_CARD,
                CHANGE_LANG,
                CHIPS
        };
    }
}
