/*
 * Turns user actions and app faults into platform analytics events, each public method building
 * one event's value text and handing it to a shared sender. Most paths end in
 * reportHiEventByContext, which adds 990710000 to a short local number and sends through HiViewEx,
 * logging instead of failing when that API cannot be loaded. Map-based reports first pass through
 * reportOnceEventWithMap, which renders ordered key:value pairs and quotes strings with
 * quoteValue. Fault reports instead build HiEvent objects with full ids for HiView, and several
 * are rate-limited by stored timestamps, either per day or per two hours. The view-one-note
 * reports share state through the ReportManager singleton: one call either sends at once or caches
 * values, and reportViewOneNoteSubscription later sends the cached view and resets it.
 */
package com.hihonor.notes.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Range;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.distributed.DeviceInfo;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import app.voice.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.AttachSizeInfo;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.notes.richedit.helper.TextStyleManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.webview.JsError;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.scan.bean.CardPointBean;
import com.hihonor.notes.writenote.NotePageParams;

import logging2.NotePadLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.asr.agent.AsrAgent;

public class NotePadReporter {
    /**
     * Inclusive at both ends, since android.util.Range.contains checks lower <= value <= upper.
     * reportVideoAsrError therefore sends error codes 1 through 5 and only logs 0, 6 or any
     * negative code.
     */
    private static final Range<Integer> VALID_ASR_ERROR_RANGE = Range.create(1, 5);

    /**
     * Checks the context itself, then sends a count event whose value text is empty. A null
     * context is logged under this method's own message and never reaches reportHiEventByContext.
     * The toolbar and pen reports further down go through here.
     */
    public static void reportOnceEventCount(Context context, int eventId) {
        if (context == null) {
            NotePadLog.warn("NotePadReporter", "reportOnceEventCount error");
            return;
        }
        reportHiEventCount(context, eventId);
    }

    /**
     * Count-only event: the value text is the empty string, so the event id alone carries the
     * meaning. There is no null check of its own; a null context is caught and logged one level
     * down, in reportHiEventByContext.
     */
    public static void reportHiEventCount(Context context, int eventId) {
        reportHiEventByContext(context, eventId, "");
    }

    /**
     * Shared sender for nearly every report in the class. The local number is added to 990710000,
     * so eventId 583 is sent as 990710583 together with the context and the value text. Callers
     * pass only the short number; full ids appear only in the HiEvent-based fault reports.
     */
    public static void reportHiEventByContext(Context context, int eventId, String stringValue) {
        if (context == null) {
            NotePadLog.warn("NotePadReporter", "reportHiEventByContext context is null");
            return;
        }
        // A null value becomes the empty string here, so HiViewEx.byContent never receives null;
        // an empty value stays empty and is sent as is.
        if (TextUtils.isEmpty(stringValue)) {
            stringValue = "";
        }
        // The catch keeps a report from taking down its caller. If the HiViewEx class cannot be
        // loaded at runtime (NoClassDefFoundError) or the extension API throws NoExtAPIException,
        // the event is dropped and only an error line is logged. Any other exception still
        // propagates.
        try {
            HiViewEx.report(HiViewEx.byContent(990710000 + eventId, context, stringValue));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            NotePadLog.error("NotePadReporter", "NoClassDefFoundError");
        }
    }

    /**
     * Wraps one name and one integer as {name:value}, with the name unquoted.
     * reportToDoImportant's call, for instance, produces {EVENT_TODO_IMPORTANT:1} on event 226,
     * which is sent as 990710226.
     */
    public static void reportOnceEventWithIntValue(Context context, int eventId, String paramName,
                           int intValue) {
        if (context == null) {
            NotePadLog.warn("NotePadReporter", "reportOnceEventWithIntValue error");
            return;
        }
        reportHiEventByContext(context, eventId, "{" + paramName + ":" + intValue + "}");
    }

    /**
     * Event 583 carries the first number as type and the second as from: event 3 with type 7 gives
     * {type:3, from:7}. Locale.ROOT keeps the digits ASCII whatever the device language.
     */
    public static void reportCardCategorySelector(Context context, int event, int type) {
        reportHiEventByContext(context, 583, String.format(Locale.ROOT, "{type:%d, from:%d}", event, type));
    }

    /**
     * Same shape as reportCardCategorySelector but on event 584: event 1 with source 4 gives
     * {type:1, from:4}, sent as 990710584. There is no local null check; reportHiEventByContext
     * handles a null context.
     */
    public static void reportEditorComeFrom(Context context, int event, int source) {
        reportHiEventByContext(context, 584, String.format(Locale.ROOT, "{type:%d, from:%d}", event, source));
    }

    /**
     * type and val become type and operate, with no spaces: 1 and 2 give {type:1,operate:2} on
     * 990710591.
     */
    public static void reportAllConver(Context context, int type, int val) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAllConver error");
            return;
        }
        reportHiEventByContext(context, 591, String.format("{type:%d,operate:%d}", type, val));
    }

    /**
     * Three values map in order to type, operate and sources (spelled with an s): 0, 1 and 2 give
     * {type:0,operate:1,sources:2} on event 598.
     */
    public static void reportOldFormatBatchDel(Context context, int type, int val, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOldFormateBatchDel error");
            return;
        }
        reportHiEventByContext(context, 598, String.format("{type:%d,operate:%d,sources:%d}", type, val, source));
    }

    /**
     * The single argument is sent under the key type: source 2 gives {type:2} on 990710596.
     */
    public static void reportOldFormatConveredList(Context context, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOldFormatConveredList error");
            return;
        }
        reportHiEventByContext(context, 596, String.format("{type:%d}", source));
    }

    /**
     * count follows type and operate: 1, 0 and 15 give {type:1,operate:0,count:15} on event 590.
     */
    public static void reportOldFormatListCount(Context context, int type, int val, int count) {
        if (context == null) {
            NotePadLog.warn(TAG, "reporterEnterOldFormatList error");
            return;
        }
        reportHiEventByContext(context, 590, String.format("{type:%d,operate:%d,count:%d}", type, val, count));
    }

    /**
     * One number under type on event 597, formatted without extra spaces.
     */
    public static void reportConveredOldFormatDetails(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportConveredOldFormateDetails error");
            return;
        }
        reportHiEventByContext(context, 597, String.format("{type:%d}", type));
    }

    /**
     * The first argument is sent as type and the second as operate: 3 and 1 give
     * {type:3,operate:1} on event 595.
     */
    public static void reportOldFormatDel(Context context, int source, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOldFormateDel error");
            return;
        }
        reportHiEventByContext(context, 595, String.format("{type:%d,operate:%d}", source, type));
    }

    /**
     * {type:n} on event 594, the detail-page counterpart of reportConveredOldFormatDetails on 597.
     */
    public static void reportOldFormatDetails(Context context, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOldFormateDetails error");
            return;
        }
        reportHiEventByContext(context, 594, String.format("{type:%d}", source));
    }

    /**
     * One number on event 604, for example {type:1}.
     */
    public static void reportOldFormatAutoConver(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOldFormateAutoConver error");
            return;
        }
        reportHiEventByContext(context, 604, String.format("{type:%d}", type));
    }

    /**
     * Sends event 655, with the count of old-format items, at most once per day for each list
     * kind. Type 0 uses the note-card timer; every other type shares the task-card timer. Both
     * timers are kept by SettingsUtils.
     */
    public static void reporterEnterOldFormatList(Context context, int type, int count) {
        if (context == null) {
            NotePadLog.warn(TAG, "reporterEnterOldFormatList error");
            return;
        }
        boolean isOverDay;
        long lastHandwriteTime;
        // Only 0 picks the note timer; any non-zero type, positive or negative, reads and later
        // resets the task timer.
        if (type == 0) {
            lastHandwriteTime = SettingsUtils.getOldNoteCardReportTime(context);
            // 24*60*60*1000 is 86,400,000 ms and fits in an int. A last report 23 hours ago yields
            // false, and the call ends without sending or touching the timer.
            isOverDay = (System.currentTimeMillis() - lastHandwriteTime) > 24 * 60 * 60 * 1000;
        } else {
            lastHandwriteTime = SettingsUtils.getOldTaskCardReportTime(context);
            isOverDay = (System.currentTimeMillis() - lastHandwriteTime) > 24 * 60 * 60 * 1000;
        }
        // The timer is written only after a send, so a call inside the window never pushes the
        // next allowed report further out. Type 0 with count 6 sends {type:0,count:6}.
        if (isOverDay) {
            reportHiEventByContext(context, 655, String.format("{type:%d,count:%d}", type, count));
            if (type == 0) {
                SettingsUtils.setLastOldNoteReportTime(context);
            } else {
                SettingsUtils.setLastOldTasReportTime(context);
            }
        }
    }

    /**
     * Sends the two handwriting-request counters kept in settings as a single event 902, then
     * zeroes both, so each report covers only the requests counted since the previous one.
     */
    public static void reportBaiduRequestCount() {
        // The context comes from the application instance through CommonUtils2, so callers need
        // not supply one; without it nothing is read or reset.
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportBaiduRequestCount context null.");
            return;
        }
        int baiduRequestCount = CommonUtils2.getIntSetting(context, "key_baidu_smart_request_count", 0);
        int sogouRequestCount = CommonUtils2.getIntSetting(context, "key_sogou_smart_request_count", 0);
        // When both counters are zero, nothing is sent and nothing is written back.
        if (baiduRequestCount == 0 && sogouRequestCount == 0) {
            NotePadLog.error(TAG, "reportHandwritingIntelligentRequestCount count is zero.");
            return;
        }
        // Each vendor gets its own object with a fixed manu name; the count is formatted with
        // Locale.ROOT.
        String baiduInfo = String.format(Locale.ROOT,
                "{count:%d, manu:%s}", baiduRequestCount, "baidu");
        String sogouInfo = String.format(Locale.ROOT,
                "{count:%d, manu:%s}", sogouRequestCount, "sogou");
        // The two objects are wrapped first in a list and then under data: counts 4 and 0 give
        // {data:[{count:4, manu:baidu},{count:0, manu:sogou}]}.
        String param = String.format(Locale.ROOT, "[%s,%s]", baiduInfo, sogouInfo);
        param = String.format(Locale.ROOT, "{data:%s}", param);
        NotePadReporter.reportHiEventByContext(context, 902, param);
        // The reset runs once the send call returns. Because reportHiEventByContext catches its
        // own load errors, the counters are cleared whether or not the event got through.
        CommonUtils2.putIntSetting(context, "key_baidu_smart_request_count", 0);
        CommonUtils2.putIntSetting(context, "key_sogou_smart_request_count", 0);
    }

    /**
     * The event type goes out as {type:n} on event 920, formatted with Locale.ROOT.
     */
    public static void reportCreateNewOrResetNote(Context context, int eventType) {
        if (context == null) {
            NotePadLog.warn(TAG, "reporterCreateNewOrResetNote error");
            return;
        }
        String param = "{type:%d}";
        NotePadReporter.reportHiEventByContext(context, 920, String.format(Locale.ROOT, param, eventType));
    }

    /**
     * Count-only event 919, with the same null guard as the other count reports; the history page
     * entry below uses 918.
     */
    public static void reporterDeletedHistoryData(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reporterDeletedHistoryData error");
            return;
        }
        reportHiEventCount(context, 919);
    }

    public static void reporterEnterHistoryDataPage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reporterEnterHistoryDataPage error");
            return;
        }
        reportHiEventCount(context, 918);
    }

    /**
     * Count event 855 with no values. A null context is logged at error level rather than warn, as
     * in the other shape, draft and math reports.
     */
    public static void reportShapePaintCount(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "reportShapePaintCount context null.");
            return;
        }
        reportHiEventCount(context, 855);
    }

    /**
     * The type is concatenated unformatted, giving {type:n} on event 858; a negative type keeps
     * its minus sign.
     */
    public static void reportShapeEditType(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportShapeEditType context null.");
            return;
        }
        String param = "{type:" + type + "}";
        NotePadReporter.reportHiEventByContext(context, 858, param);
    }

    /**
     * Same {type:n} text as reportShapeEditType, but on event 856.
     */
    public static void reportShapeTypeTime(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportShapeTypeTime context null.");
            return;
        }
        String param = "{type:" + type + "}";
        NotePadReporter.reportHiEventByContext(context, 856, param);
    }

    /**
     * The caller's measured time is sent verbatim as {duration:n} on 990710854; this method does
     * not compute it.
     */
    public static void reportDraftUseTime(Context context, long time) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDraftUseTime context null.");
            return;
        }
        String param = "{duration:" + time + "}";
        NotePadReporter.reportHiEventByContext(context, 854, param);
    }

    /**
     * Note count on event 853 under the key num, for example {num:12}.
     */
    public static void reportNoteQuantityWithDraft(Context context, int num) {
        if (context == null) {
            NotePadLog.error(TAG, "reportNoteQuantityWithDraft context null.");
            return;
        }
        String param = "{num:" + num + "}";
        NotePadReporter.reportHiEventByContext(context, 853, param);
    }

    /**
     * The status goes out under the key type: {type:n} on event 849.
     */
    public static void reportDraftStatus(Context context, int status) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDraftStatus context null.");
            return;
        }
        String param = "{type:" + status + "}";
        NotePadReporter.reportHiEventByContext(context, 849, param);
    }

    /**
     * {type:n} on event 851.
     */
    public static void reportDraftSizeChange(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDraftSizeChange context null.");
            return;
        }
        String param = "{type:" + type + "}";
        NotePadReporter.reportHiEventByContext(context, 851, param);
    }

    /**
     * Draft total under num on event 852.
     */
    public static void reportDraftQuantityAll(Context context, int num) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDraftQuantityAll context null.");
            return;
        }
        String param = "{num:" + num + "}";
        NotePadReporter.reportHiEventByContext(context, 852, param);
    }

    /**
     * Menu choice on event 850, as {type:n}.
     */
    public static void reportDraftMenuSelect(Context context, int status) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDraftMenuSelect context null.");
            return;
        }
        String param = "{type:" + status + "}";
        NotePadReporter.reportHiEventByContext(context, 850, param);
    }

    /**
     * The four math-recognition reports share the {type:n} text and differ only in event number:
     * start 863, end 864, menu 865, size change 867.
     */
    public static void reportMathRecognizeStart(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportMathRecognizeStart context null.");
            return;
        }
        String param = "{type:" + type + "}";
        NotePadReporter.reportHiEventByContext(context, 863, param);
    }

    public static void reportMathRecognizeEnd(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportMathRecognizeEnd context null.");
            return;
        }
        String param = "{type:" + type + "}";
        NotePadReporter.reportHiEventByContext(context, 864, param);
    }

    public static void reportMathRecognizeSizeChange(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportMathRecognizeSizeChange context null.");
            return;
        }
        String param = "{type:" + type + "}";
        NotePadReporter.reportHiEventByContext(context, 867, param);
    }

    public static void reportMathRecognizeMenuSelect(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportMathRecognizeMenuSelect context null.");
            return;
        }
        String param = "{type:" + type + "}";
        NotePadReporter.reportHiEventByContext(context, 865, param);
    }

    /**
     * Sends the list size as quantity and the number of non-null handwriting notes as times. Five
     * entries, two of them handwriting and one null, give {quantity:5,times:2} on event 837.
     */
    public static void reportHandWritingQuantity(List<EntityNoteBean> list) {
        // The application instance serves as the context. A null application or an empty list ends
        // the call silently.
        Context context = HnNotePadApplication.getInstance();
        if (context == null || CollectionUtils.isEmpty(list)) {
            return;
        }
        // Nulls are filtered out before isHandWriting is called, so a list containing nulls does
        // not throw here.
        int count = (int) list.stream().filter(v -> v != null && v.isHandWriting()).count();
        String param = String.format(Locale.ROOT, "{quantity:%d,times:%d}", list.size(), count);
        NotePadReporter.reportHiEventByContext(context, 837, param);
    }

    /**
     * The argument is a start timestamp in milliseconds, and the reported duration is now minus
     * it. A value taken 350 ms before the call gives {duration:350} on event 839.
     */
    public static void reportHandWriteSearchCostEvent(long duration) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return;
        }
        long cost = System.currentTimeMillis() - duration;
        NotePadReporter.reportHiEventByContext(context, 839, String.format(Locale.ROOT, "{duration:%d}", cost));
    }

    /**
     * Same elapsed-time rule as reportHandWriteSearchCostEvent, on event 836.
     */
    public static void reportListSearchCostEvent(long duration) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return;
        }
        long cost = System.currentTimeMillis() - duration;
        NotePadReporter.reportHiEventByContext(context, 836, String.format(Locale.ROOT, "{duration:%d}", cost));
    }

    /**
     * Both ints are formatted with Locale.ROOT: type 2 and length 40 give {type:2,length:40} on
     * event 838.
     */
    public static void reportTypeLength(int type, int length) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return;
        }
        String param = String.format(Locale.ROOT, "{type:%d,length:%d}", type, length);
        NotePadReporter.reportHiEventByContext(context, 838, param);
    }

    /**
     * Five counts are sent on event 840 under keys type0 to type4, in argument order.
     */
    public static void reportTypeCountsFive(int type0, int type1, int type2, int type3, int type4) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return;
        }
        String param = String.format(Locale.ROOT,
                "{type0:%d,type1:%d,type2:%d,type3:%d,type4:%d}", type0, type1, type2, type3, type4);
        NotePadReporter.reportHiEventByContext(context, 840, param);
    }

    /**
     * type0 is sent as the sum of all three inputs rather than the first alone: 2, 3 and 4 give
     * {type0:9,type1:3,type2:4} on event 835.
     */
    public static void reportTypeTriple(int type0, int type1, int type2) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return;
        }
        String param = String.format(Locale.ROOT, "{type0:%d,type1:%d,type2:%d}",
                type0 + type1 + type2, type1, type2);
        NotePadReporter.reportHiEventByContext(context, 835, param);
    }

    /**
     * A negative type is dropped without a log line; zero and above go out as {type:n} on event
     * 841.
     */
    public static void reportSingleTypeEvent(int type) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null || type < 0) {
            return;
        }
        String param = String.format(Locale.ROOT, "{type:%d}", type);
        NotePadReporter.reportHiEventByContext(context, 841, param);
    }

    /**
     * Requires a type of 0 or more and at least one page. duration is a start time, so the value
     * sent is the milliseconds elapsed since it.
     */
    public static void reportTypeDurationPages(int type, long duration, int pages) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null || type < 0 || pages < 1) {
            return;
        }
        // The elapsed time is taken while formatting: type 1, a start 2,000 ms ago and 3 pages
        // give {type:1,duration:2000,pages:3} on event 834.
        String param = String.format(Locale.ROOT, "{type:%d,duration:%d,pages:%d}",
                type, System.currentTimeMillis() - duration, pages);
        NotePadReporter.reportHiEventByContext(context, 834, param);
    }

    /**
     * Sending half of the view-one-note reporting. The reportViewOneNoteOnce methods pass a view's
     * type, page, name and message to ReportManager's setters; this call reads them back through
     * the matching getters, adds the manager's duration, status and result code, and sends event
     * 4.
     */
    public static void reportViewOneNoteSubscription(Context context) {
        ReportManager reportManager = ReportManager.getInstance();
        // Sends only when both a start time and an end time are non-zero; otherwise reset is
        // called and nothing goes out.
        if (reportManager.getStartTime() == 0 || reportManager.getEndTime() == 0) {
            reportManager.reset();
            return;
        }
        String message = reportManager.getMessage();
        String data1 = reportManager.getReportName();
        // Adds a comma after the cached name unless the message already starts with one. Name "n"
        // with message count:3, and with message ,count:3, both give data1:"n",count:3.
        if (message != null && !message.startsWith(",")) {
            data1 = data1 + ",";
        }
        // Mode goes out as type, retry count as page, duration as times, status as viewType and
        // result code as pageNumber.
        String param = "{type:" + reportManager.getMode() + ",page:" + reportManager.getRetryCount() + ",data1:" + data1 + message + ",times:" + reportManager.getDuration() + ",viewType:" + reportManager.getStatus() + ",pageNumber:" + reportManager.getResultCode() + "}";
        reportHiEventByContext(context, 4, param);
        // reset is called after the send as well, so every exit from this method ends with it.
        reportManager.reset();
    }

    /**
     * The caller's text is forwarded unchanged on event 673; no braces or keys are added here.
     */
    public static void reportAllNoteCount(Context context, String param) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAllNoteCount error");
            return;
        }
        reportHiEventByContext(context, 673, param);
    }

    /**
     * The text keeps spaces around the colon: 5 tasks give {count : 5} on event 682.
     */
    public static void reportTaskCount(Context context, int taskNum) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAllTaskNum error");
            return;
        }
        String param = "{count : " + taskNum + "}";
        reportHiEventByContext(context, 682, param);
    }

    /**
     * Seven counts go out on event 917 under seven fixed keys, in argument order. fileCount
     * therefore lands under note_folder_count_task and taskAllCount under note_folder_count_all.
     */
    public static void reportFolderCount(Context context, int eventCount, int cardCount,
                                         int photoCount, int paintingCount, int videoCount,
                                         int fileCount, int taskAllCount) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportFolderCount error");
            return;
        }

        String param = String.format(Locale.ROOT, "{note_folder_count_0:%d, note_folder_count_1:%d, "
                        + "note_folder_count_2:%d, note_folder_count_3:%d, note_folder_count_4:%d, "
                        + "note_folder_count_task:%d, note_folder_count_all:%d}",
                eventCount, cardCount, photoCount, paintingCount, videoCount,
                fileCount, taskAllCount);
        reportHiEventByContext(context, 917, param);
    }

    /**
     * A type of 0 is refused just like a missing context. Any other type is converted by
     * CardPointBean.getCardTypeForPoint before sending.
     */
    public static void reportCardScanResult(Context context, int type, String errorMessage) {
        if (context == null || type == 0) {
            NotePadLog.warn(TAG, "reportCardAddError error");
            return;
        }
        // Keys are JSON-quoted in this report and the message sits inside quotes:
        // {"type":t,"msg":"..."} on event 718.
        String param = "{\"type\":" + CardPointBean.getCardTypeForPoint(type) + ",\"msg\":\""
                + errorMessage + "\"}";
        reportHiEventByContext(context, 718, param);
    }

    /**
     * 卡片位置点位定义
     */
    public static void reportNoteCardDistri(Context context, List<EntityAttach> entityAttach) {
        // false 表示是单个笔记
        String param = CardPointBean.getCardDistrData(entityAttach, false);
        // The payload is built before the context is checked. An empty result from CardPointBean
        // cancels the report just as a null context does.
        if (context == null || TextUtils.isEmpty(param)) {
            NotePadLog.warn(TAG, "reportNoteCardDistri error");
            return;
        }
        // Sent as 990710712; the multi-note variant below uses 713.
        reportHiEventByContext(context, 712, param);
    }

    /**
     * 一级页面的卡片位置埋点
     *
     * @param context    context
     * @param attachList attachList
     */
    public static void reportCardScanAttach(Context context, List<EntityAttach> attachList) {
        // true 代表是多个笔记
        String param = CardPointBean.getCardDistrData(attachList, true);
        // Same guard as reportNoteCardDistri: an empty payload or a null context is only logged.
        if (context == null || TextUtils.isEmpty(param)) {
            NotePadLog.warn(TAG, "reportAllNoteCardDistri error");
            return;
        }
        reportHiEventByContext(context, 713, param);
    }

    /**
     * Needs a non-empty note id, which is placed in quotes: abc gives {"note_id":"abc"} on event
     * 714.
     */
    public static void reportOpenCardNote(Context context, String noteId) {
        if (context == null || TextUtils.isEmpty(noteId)) {
            NotePadLog.warn(TAG, "reportOpenCardNote error");
            return;
        }
        String param = "{\"note_id\":\"" + noteId + "\"}";
        reportHiEventByContext(context, 714, param);
    }

    /**
     * Reads the card type from the attachment's details and converts it to its point value, the
     * same conversion reportCardScanResult applies, before sending {type:n} on event 715.
     */
    public static void reportCardEditWater(Context context, EntityAttach entityAttach) {
        if (context == null || entityAttach == null) {
            NotePadLog.warn(TAG, "reportCardEditWater error");
            return;
        }
        int cardType = CardPointBean.getCardType(entityAttach.attachDetails);
        String param = "{type:" + CardPointBean.getCardTypeForPoint(cardType) + "}";
        NotePadReporter.reportHiEventByContext(context, 715, param);
    }

    /**
     * Count events 106 here and 110 below carry no values.
     */
    public static void reportLackOfMemory(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLackOfMemory error");
            return;
        }
        reportHiEventCount(context, 106);
    }

    public static void reportBrow(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrow error");
            return;
        }
        reportHiEventCount(context, 110);
    }

    /**
     * Event 111 tells four link actions apart by the value of one key: this method 0,
     * reportBrowCopy 1, reportBrowAddToBookmarks 2, reportBrowEdit 3.
     */
    public static void reportBrowOpen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrowOpen error");
            return;
        }
        reportOnceEventWithIntValue(context, 111, "EVNET_BROW_LINK_TYPE", 0);
    }

    public static void reportBrowCopy(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrowCopy error");
            return;
        }
        reportOnceEventWithIntValue(context, 111, "EVNET_BROW_LINK_TYPE", 1);
    }

    public static void reportBrowAddToBookmarks(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrowAddToBookmarks error");
            return;
        }
        reportOnceEventWithIntValue(context, 111, "EVNET_BROW_LINK_TYPE", 2);
    }

    public static void reportBrowEdit(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrowEdit error");
            return;
        }
        reportOnceEventWithIntValue(context, 111, "EVNET_BROW_LINK_TYPE", 3);
    }

    /**
     * Count events 266 and 267 tell notes from to-dos by id alone.
     */
    public static void reportDrawerItemNotesDeleted(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerItemNotesDeleted error");
            return;
        }
        reportHiEventCount(context, 266);
    }

    public static void reportDrawerItemTodosDeleted(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerItemTodosDeleted error");
            return;
        }
        reportHiEventCount(context, 267);
    }

    /**
     * The text has a space after the colon: type 2 gives {type: 2} on event 136.
     */
    public static void reportDelete(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDelete error");
            return;
        }
        String param = "{type: " + type + "}";
        reportHiEventByContext(context, 136, param);
    }

    /**
     * Both strings are placed raw, without quotes: uuid u1 from source list gives
     * {noteuuid:u1,noteSource:list} on event 134.
     */
    public static void reportCancelNote(Context context, String noteuuid, String noteSource) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCancel error");
            return;
        }
        String param = "{noteuuid:" + noteuuid + ",noteSource:" + noteSource + "}";
        reportHiEventByContext(context, 134, param);
    }

    /**
     * Delegates with two empty strings, so the text becomes {noteuuid:,noteSource:}.
     */
    public static void reportCancel(Context context) {
        reportCancelNote(context, "", "");
    }

    public static void reportPrint(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportPrint error");
            return;
        }
        reportHiEventCount(context, 135);
    }

    public static void reportSave(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSave error");
            return;
        }
        reportHiEventCount(context, 133);
    }

    /**
     * Count event 120 with no values; the six reportKetwords* methods below send event 121
     * instead.
     */
    public static void reportketwords(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportketwords error");
            return;
        }
        reportHiEventCount(context, 120);
    }

    /**
     * Event 121 uses one key with values 1 to 6 across reportKetwordsCall, Sendmessage,
     * Copytoclipboard, CreateNewcontact, SaveTocontact and Edit.
     */
    public static void reportKetwordsCall(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportKetwordsCall error");
            return;
        }
        reportOnceEventWithIntValue(context, 121, "EVNET_KETWORDS_TYPE", 1);
    }

    public static void reportKetwordsSendmessage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportKetwordsSendmessage error");
            return;
        }
        reportOnceEventWithIntValue(context, 121, "EVNET_KETWORDS_TYPE", 2);
    }

    public static void reportKetwordsCopytoclipboard(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportKetwordsCopytoclipboard error");
            return;
        }
        reportOnceEventWithIntValue(context, 121, "EVNET_KETWORDS_TYPE", 3);
    }

    public static void reportKetwordsCreateNewcontact(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportKetwordsCreateNewcontact error");
            return;
        }
        reportOnceEventWithIntValue(context, 121, "EVNET_KETWORDS_TYPE", 4);
    }

    public static void reportKetwordsSaveTocontact(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportKetwordsSaveTocontact error");
            return;
        }
        reportOnceEventWithIntValue(context, 121, "EVNET_KETWORDS_TYPE", 5);
    }

    public static void reportKetwordsEdit(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportKetwordsEdit error");
            return;
        }
        reportOnceEventWithIntValue(context, 121, "EVNET_KETWORDS_TYPE", 6);
    }

    /**
     * Reuses the EVNET_KETWORDS_TYPE key with value 7, but on a separate event, 603.
     */
    public static void reportSendEmail(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSendEmail error");
            return;
        }
        reportOnceEventWithIntValue(context, 603, "EVNET_KETWORDS_TYPE", 7);
    }

    public static void reportAddTagsFromDrawer(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddTagsFromDrawer error");
            return;
        }
        reportHiEventCount(context, 172);
    }

    public static void reportFragmentItemTodo(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportFragmentItemTodo error");
            return;
        }
        reportHiEventCount(context, 191);
    }

    public static void reportFragmentItemNotes(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportFragmentItemNotes error");
            return;
        }
        reportHiEventCount(context, 190);
    }

    public static void reportEditTagsFromDrawer(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEditTagsFromDrawer error");
            return;
        }
        reportHiEventCount(context, 171);
    }

    public static void reportDoubleClickSwitch(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDoubleClickSwitch error");
            return;
        }
        reportHiEventCount(context, 587);
    }

    /**
     * The length goes out under the key NOTE_TAG_LIST_ITEM: 8 gives {NOTE_TAG_LIST_ITEM:8} on
     * event 245.
     */
    public static void reportWatermarkLength(Context context, int length) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportWatermarkEditLength error");
            return;
        }
        String stringValue = "{NOTE_TAG_LIST_ITEM:" + length + "}";
        NotePadReporter.reportHiEventByContext(context, 245, stringValue);
    }

    public static void reportEnterAddTagForNote(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEnterAddTagForNote error");
            return;
        }
        reportHiEventCount(context, 175);
    }

    public static void reportEnterAddTagForToDo(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEnterAddTagForToDo error");
            return;
        }
        reportHiEventCount(context, 253);
    }

    public static void reportClickCloseFontStyleLayout(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportClickCloseFontStyleLayout error context is null");
            return;
        }
        reportHiEventCount(context, 159);
    }

    /**
     * Style type under EVENT_CLICK_FONT_STYLE_TYPE on event 161; there is no range check, unlike
     * reportClickTabSpan.
     */
    public static void reportClickFontStyle(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportClickFontStyle error type = " + type);
            return;
        }
        String param = "{EVENT_CLICK_FONT_STYLE_TYPE:" + type + "}";
        reportHiEventByContext(context, 161, param);
    }

    public static void reportSelectFontSize(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSelectFontSize error type = " + type);
            return;
        }
        String param = "{EVENT_SELECT_FONTSIZE_TYPE:" + type + "}";
        reportHiEventByContext(context, 162, param);
    }

    /**
     * Only 0 and 1 pass; anything else is logged with its value and dropped before event 160 is
     * built.
     */
    public static void reportClickTabSpan(Context context, int type) {
        if (context == null || !(type >= 0 && type <= 1)) {
            NotePadLog.warn(TAG, "reportClickTabSpan error type = " + type);
            return;
        }
        String param = "{EVENT_CLICK_TAB_SPAN_TYPE:" + type + "}";
        reportHiEventByContext(context, 160, param);
    }

    public static void reportTagEditCancel(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTagEditCancel error");
            return;
        }
        reportHiEventCount(context, 163);
    }

    public static void reportTagEditColorEdit(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTagEditColorEdit error");
            return;
        }
        reportHiEventCount(context, 165);
    }

    /**
     * quoteValue wraps the word in double quotes, giving {SU_HIDE_ENTRANCE_SELECT:"OPEN"}.
     * reportHideEntranceClose sends the same event 217 with "CLOSE".
     */
    public static void reportHideEntranceOpen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportHideEntranceOpen error");
            return;
        }
        reportHiEventByContext(context, 217, "{SU_HIDE_ENTRANCE_SELECT:" + quoteValue("OPEN") + "}");
    }

    public static void reportHideEntranceClose(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportHideEntranceClose error");
            return;
        }
        reportHiEventByContext(context, 217, "{SU_HIDE_ENTRANCE_SELECT:" + quoteValue("CLOSE") + "}");
    }

    public static void reportSuCreatNote(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuCreatNote error");
            return;
        }
        reportHiEventCount(context, 203);
    }

    public static void reportSuDeleteMediaFile(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuDeleteMediaFile error");
            return;
        }
        reportHiEventCount(context, 201);
    }

    public static void reportSuAddToWaitNote(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuAddToWaitNote error");
            return;
        }
        reportHiEventCount(context, 204);
    }

    public static void reportSuClearAll(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuClearAll error");
            return;
        }
        reportHiEventCount(context, 202);
    }

    public static void reportSuFloatWindowLeft(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuFloatWindowLeft error");
            return;
        }
        reportHiEventCount(context, 210);
    }

    public static void reportSuRecordLongStop(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuRecordLongStop error");
            return;
        }
        reportHiEventCount(context, 214);
    }

    public static void reportSuLongStart(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuLongStart error");
            return;
        }
        reportHiEventCount(context, 212);
    }

    public static void reportSuLongPressStart(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuLongPressStart error");
            return;
        }
        reportHiEventCount(context, 211);
    }

    public static void reportSuTakePhoto(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuTakePhoto error");
            return;
        }
        reportHiEventCount(context, 199);
    }

    public static void reportSuAddImage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuAddImage error");
            return;
        }
        reportHiEventCount(context, 200);
    }

    public static void reportSuMediaPlay(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuMediaPlay error");
            return;
        }
        reportHiEventCount(context, 215);
    }

    public static void reportSuOpen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuOpen error");
            return;
        }
        reportHiEventCount(context, 205);
    }

    /**
     * from is appended after the quoted word: from 2 gives {SU_QUICKNOTE_SELECT:"OPEN",from:2}.
     * The close report on the same event 206 carries no from.
     */
    public static void reportSuOpenQuickNote(Context context, int from) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuOpenQuickNote error");
            return;
        }
        reportHiEventByContext(context, 206, "{SU_QUICKNOTE_SELECT:" + quoteValue("OPEN") + ",from:"
                + from + "}");
    }

    public static void reportSuCloseQuickNote(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuCloseQuickNote error");
            return;
        }
        reportHiEventByContext(context, 206, "{SU_QUICKNOTE_SELECT:" + quoteValue("CLOSE") + "}");
    }

    /**
     * The time goes out raw under time on event 218.
     */
    public static void reportSuQuickFloatWindow(Context context, long time) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSuQuickFloatWindow error");
            return;
        }
        reportHiEventByContext(context, 218, "{time:" + time + "}");
    }

    public static void reportShowFloatWindowPosition(Context context, boolean isShowFloatWindowLeft) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShowFloatWindowPosition error");
            return;
        }
        String postion = "left";
        if (isShowFloatWindowLeft) {
            postion = "right";
        }
        reportHiEventByContext(context, 216, "{SU_FLOAT_WINDOW_SELECT:" + quoteValue(postion) + "}");
    }

    /**
     * Event 186 holds the switch state as a quoted word: OPEN here and CLOSE in the next method.
     */
    public static void reportOpenWatermarkSwitch(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOpenWatermarkSwitch error");
            return;
        }
        reportHiEventByContext(context, 186, "{SETTINGS_WATERMARK_SWITCH:" + quoteValue("OPEN") + "}");
    }

    public static void reportCloseWatermarkSwitch(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloseWatermarkSwitch error");
            return;
        }
        reportHiEventByContext(context, 186, "{SETTINGS_WATERMARK_SWITCH:" + quoteValue("CLOSE") + "}");
    }

    public static void reportAddTodoWidget(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddTodoWidget error");
            return;
        }
        reportHiEventCount(context, 430);
    }

    public static void reportAddTodoFromWidget(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddTodoFromWidget error");
            return;
        }
        reportHiEventCount(context, 431);
    }

    public static void reportViewTodoFromWidget(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportViewTodoFromWidget error");
            return;
        }
        reportHiEventCount(context, 433);
    }

    public static void reportTodoWidgetCompleted(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportViewTodoFromWidget error");
            return;
        }
        reportHiEventCount(context, 463);
    }

    public static void reportRemoveTodoWidget(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRemoveTodoWidget error");
            return;
        }
        reportHiEventCount(context, 432);
    }

    public static void reportAddWidget(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddWidget error");
            return;
        }
        reportHiEventCount(context, 103);
    }

    public static void reportRemoveWidget(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddWidget error");
            return;
        }
        reportHiEventCount(context, 104);
    }

    public static void reportQueryNoteFromPelriVex(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportQueryNoteFromPelriVex error");
            return;
        }
        reportHiEventCount(context, 310);
    }

    public static void reportReadNoteFromPelriVex(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReadNoteFromPelriVex error");
            return;
        }
        reportHiEventCount(context, 311);
    }

    public static void reportCreateNoteFromPelriVex(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCreateNoteFromPelriVex error");
            return;
        }
        reportHiEventCount(context, 309);
    }

    public static void reportQueryTodoFromPelriVex(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportQueryTodoFromPelriVex error");
            return;
        }
        reportHiEventCount(context, 313);
    }

    public static void reportReadTodoFromPelriVex(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReadTodoFromPelriVex error");
            return;
        }
        reportHiEventCount(context, 314);
    }

    public static void reportCreateTodoFromPelriVex(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCreateTodoFromPelriVex error");
            return;
        }
        reportHiEventCount(context, 312);
    }

    public static void reportAddToDoSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddToDoSubscription error");
            return;
        }
        reportHiEventCount(context, 207);
    }

    public static void reportEditToDoSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEditToDoSubscription error");
            return;
        }
        reportHiEventCount(context, 209);
    }

    @Deprecated
    public static void reportIntelligentReminderSetLocation(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportIntelligentReminderSetLocation error");
            return;
        }
        reportHiEventCount(context, 24);
    }

    @Deprecated
    public static void reportIntelligentReminderSetTime(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportIntelligentReminderSetTime error");
            return;
        }
        reportHiEventCount(context, 25);
    }

    /**
     * Count event 21 with no values.
     */
    public static void reportLocationReminderInput(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLocationReminderInput error");
            return;
        }
        reportHiEventCount(context, 21);
    }

    /**
     * The answer to the location-privacy prompt of a place reminder, as event 19 with the keys
     * the to-do editors' operate-1 path puts in its map.
     */
    public static void reportLocationPrivacy(Context context, int agreeType, int operate) {
        // Key order follows insertion, so agreeType 1 and operate 1 give
        // {EVENT_REMINDER_AGREE_TYPE:1,operate:1}. There is no context check here;
        // reportOnceEventWithMap performs it.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("EVENT_REMINDER_AGREE_TYPE", agreeType);
        map.put("operate", operate);
        reportOnceEventWithMap(context, 19, map);
    }

    public static void reportViewNotesList(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportViewNotesList error");
            return;
        }
        reportHiEventCount(context, 185);
    }

    public static void reportToDoAddTextChanged(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoAddTextChanged error");
            return;
        }
        reportHiEventCount(context, 231);
    }

    public static void reportToDoStartOpen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoStartOpen error");
            return;
        }
        reportHiEventCount(context, 224);
    }

    /**
     * Event 226 holds four importance states under one key: this method 1,
     * reportToDoUnImportantClose 2, reportToDoImportantOpen 3, reportToDoUnImportant 0.
     */
    public static void reportToDoImportant(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoImportant error");
            return;
        }
        reportOnceEventWithIntValue(context, 226, "EVENT_TODO_IMPORTANT", 1);
    }

    public static void reportToDoUnImportantClose(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoUnImportantClose error");
            return;
        }
        reportOnceEventWithIntValue(context, 226, "EVENT_TODO_IMPORTANT", 2);
    }

    public static void reportToDoImportantOpen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoImportantOpen error");
            return;
        }
        reportOnceEventWithIntValue(context, 226, "EVENT_TODO_IMPORTANT", 3);
    }

    public static void reportToDoUnImportant(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoImportant error");
            return;
        }
        reportOnceEventWithIntValue(context, 226, "EVENT_TODO_IMPORTANT", 0);
    }

    public static void reportToDoImageDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoImageDelete error");
            return;
        }
        reportHiEventCount(context, 228);
    }

    public static void reportToDoImagePlay(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoImagePlay error");
            return;
        }
        reportHiEventCount(context, 227);
    }

    public static void reportToDoRemdImageDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoRemdImageDelete error");
            return;
        }
        reportHiEventCount(context, 230);
    }

    public static void reportToDoMenuDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoMenuDelete error");
            return;
        }
        reportHiEventCount(context, 229);
    }

    public static void reportToDoShortcutMenuDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoShortcutMenuDelete error");
            return;
        }
        reportHiEventCount(context, 225);
    }

    public static void reportNoteSelectAll(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteSelectAll error");
            return;
        }
        reportHiEventCount(context, 179);
    }

    public static void reportNoteSelectDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteSelectDelete error");
            return;
        }
        reportHiEventCount(context, 180);
    }

    /**
     * The flag becomes the character 1 or 0, as in {value:1} on event 350.
     */
    public static void reportNoteSelectDeleteValue(Context context, boolean choose) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteSelectDelete error");
            return;
        }
        reportHiEventByContext(context, 350, "{value:" + (choose ? "1" : "0") + "}");
    }

    public static void reportNoteTagMove(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteTagMove error");
            return;
        }
        reportHiEventCount(context, 257);
    }

    public static void reportNoteTagMoveSuccess(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteTagMoveSuccess error");
            return;
        }
        reportHiEventCount(context, 258);
    }

    public static void reportNoteTagListItemSelect(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteTagListItemSelect error");
            return;
        }
        reportHiEventCount(context, 243);
    }

    public static void reportToDoCreatNewTag(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoCreatNewTag error");
            return;
        }
        reportHiEventCount(context, 236);
    }

    public static void reportToDoEditTagSave(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoEditTagSave error");
            return;
        }
        reportHiEventCount(context, 235);
    }

    public static void reportToDoNewTagSave(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoNewTagSave error");
            return;
        }
        reportHiEventCount(context, 237);
    }

    public static void reportToDoTagListItemSelect(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoTagListItemSelect error");
            return;
        }
        reportHiEventCount(context, 239);
    }

    public static void reportToDoListSelectRemove(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoListSelectRemove error");
            return;
        }
        reportHiEventCount(context, 221);
    }

    public static void reportToDoLeftMove(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoLeftMove error");
            return;
        }
        reportHiEventCount(context, 247);
    }

    public static void reportNoteLeftMove(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteLeftMove error");
            return;
        }
        reportHiEventCount(context, 248);
    }

    public static void reportAllToDoSelect(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAllToDoSelect error");
            return;
        }
        reportHiEventCount(context, 222);
    }

    public static void reportAllToDoCancle(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAllToDoCancle error");
            return;
        }
        reportHiEventCount(context, 223);
    }

    public static void reportToDoLeftOnClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoLeftOnClick error");
            return;
        }
        reportHiEventCount(context, 249);
    }

    public static void reportToDoVoiceOnClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToDoVoiceOnClick error");
            return;
        }
        reportHiEventCount(context, 250);
    }

    public static void reportOpenToDoOneDetail(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOpenToDoOneDetail error");
            return;
        }
        reportHiEventCount(context, 251);
    }

    public static void reportRecentDeletedNotesClear(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesClear error");
            return;
        }
        reportHiEventCount(context, 268);
    }

    public static void reportRecentDeletedNotesMulDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesMulDelete error");
            return;
        }
        reportHiEventCount(context, 270);
    }

    public static void reportRecentDeletedNotesMulRestore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesMulRestore error");
            return;
        }
        reportHiEventCount(context, 272);
    }

    /**
     * The key is Type with a capital T and a space after the colon: {Type: 1} on event 276.
     */
    public static void reportRecentDeletedNotesSingleDelete(Context context, int Type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesSingleDelete error");
            return;
        }
        String param = "{Type: " + Type + "}";
        reportHiEventByContext(context, 276, param);
    }

    public static void reportRecentDeletedNotesSelectAll(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesSelectAll error");
            return;
        }
        reportHiEventCount(context, 274);
    }

    public static void reportRecentDeletedNotesDetailRestore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesDetailRestore error");
            return;
        }
        reportHiEventCount(context, 280);
    }

    public static void reportRecentDeletedNotesDetailDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesDetailDelete error");
            return;
        }
        reportHiEventCount(context, 278);
    }

    public static void reportRecentDeletedNotesSearch(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesSearch error");
            return;
        }
        reportHiEventCount(context, 282);
    }

    public static void reportRecentDeletedNotesCloudOn(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesCloudOn error");
            return;
        }
        reportHiEventCount(context, 283);
    }

    public static void reportRecentDeletedTodosClear(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedTodosClear error");
            return;
        }
        reportHiEventCount(context, 269);
    }

    public static void reportRecentDeletedTodosMulDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedTodosMulDelete error");
            return;
        }
        reportHiEventCount(context, 271);
    }

    public static void reportRecentDeletedTodosMulRestore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedTodosMulRestore error");
            return;
        }
        reportHiEventCount(context, 273);
    }

    public static void reportRecentDeletedTodosSingleDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedTodosSingleDelete error");
            return;
        }
        reportHiEventCount(context, 277);
    }

    public static void reportRecentDeletedTodosSelectAll(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedTodosSelectAll error");
            return;
        }
        reportHiEventCount(context, 275);
    }

    public static void reportRecentDeletedTodosDetailRestore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedTodosDetailRestore error");
            return;
        }
        reportHiEventCount(context, 281);
    }

    public static void reportRecentDeletedTodosDetailDelete(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedTodosDetailDelete error");
            return;
        }
        reportHiEventCount(context, 279);
    }

    public static void reportRecentDeletedTodosCloudOn(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecentDeletedNotesCloudOn error");
            return;
        }
        reportHiEventCount(context, 284);
    }

    public static void reportGraffitiSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportGraffitiSubscription error");
            return;
        }
        reportHiEventCount(context, 193);
    }

    public static void reportEnterMyFavouriteSubscription(
            Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEnterMyFavouriteSubscription error");
            return;
        }
        reportHiEventCount(context, 5);
    }

    public static void reportEnterNotePad(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEnterNotePad error");
            return;
        }
        String param = "{scence:" + type + "}";
        reportHiEventByContext(context, 351, param);
    }

    public static void reportVoiceTextSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportVoiceTextSubscription error");
            return;
        }
        reportHiEventCount(context, 192);
    }

    public static void reportSearchNotesSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSearchNotesSubscription error");
            return;
        }
        reportHiEventCount(context, 2);
    }

    public static void reportAddReminderSubscription(
            Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddReminderSubscription error");
            return;
        }
        reportHiEventCount(context, 14);
    }

    public static void reportShareNoteSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShareNoteSubscription error");
            return;
        }
        reportHiEventCount(context, 9);
    }

    public static void reportAddNoteFromWidgetSubscription(
            Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddNoteFromWidgetSubscription error");
            return;
        }
        reportHiEventCount(context, 3);
    }

    public static void reportAddNoteSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddNoteSubscription error");
            return;
        }
        reportHiEventCount(context, 1);
    }

    public static void reportViewOneNoteFromWidgetSubscription(
            Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportViewOneNoteFromWidgetSubscription error");
            return;
        }
        reportHiEventCount(context, 11);
    }

    public static void reportAddQuickNote(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddQuickNote error");
            return;
        }
        reportHiEventCount(context, 240);
    }

    public static void reportNoteDeleteImage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteDeleteImage error");
            return;
        }
        reportHiEventCount(context, 219);
    }

    public static void reportNoteOpenBigImage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteOpenBigImage error");
            return;
        }
        reportHiEventCount(context, 220);
    }

    public static void reportClickTipsIgnore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportClickTipsIgnore error");
            return;
        }
        reportHiEventCount(context, 263);
    }

    public static void reportClickTipsEnable(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportClickTipsEnable error");
            return;
        }
        reportHiEventCount(context, 264);
    }

    public static void reportQuickNoteTipsDisplay(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportQuickNoteTipsDisplay error");
            return;
        }
        String param = "{QUICK_NOTE_TIPS_DISPLAY:" + type + "}";
        reportHiEventByContext(context, 265, param);
    }

    public static void reportMenuBatchDeleteNotes(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportMenuBatchDeleteNotes error");
            return;
        }
        reportHiEventCount(context, 328);
    }

    public static void reportMenuBatchDeleteTodos(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportMenuBatchDeleteTodos error");
            return;
        }
        reportHiEventCount(context, 329);
    }

    public static void reportMultiSelect(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportMultiSelect error");
            return;
        }
        reportHiEventCount(context, 130);
    }

    public static void reportClickBullet(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportClickBullet error");
            return;
        }
        reportHiEventCount(context, 107);
    }

    public static void reportNoteShareImgWeibo(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareImgWeibo error");
            return;
        }
        reportHiEventCount(context, 286);
    }

    public static void reportNoteShareImgEmail(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareImgEmail error");
            return;
        }
        reportHiEventCount(context, 287);
    }

    /**
     * These share-target reports skip the local null check. A null context still stops in
     * reportHiEventByContext, which logs its own message.
     */
    public static void reportNoteShareImgMessenger(Context context) {
        reportHiEventCount(context, 288);
    }

    public static void reportNoteShareImgWhatsApp(Context context) {
        reportHiEventCount(context, 289);
    }

    public static void reportNoteShareImgInstagram(Context context) {
        reportHiEventCount(context, 290);
    }

    public static void reportNoteShareImgFacebook(Context context) {
        reportHiEventCount(context, 291);
    }

    public static void reportNoteShareImgMoreClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareImgMoreClick error");
            return;
        }
        reportHiEventCount(context, 292);
    }

    public static void reportNoteShareImgSaveClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareImgSaveClick error");
            return;
        }
        reportHiEventCount(context, 293);
    }

    /**
     * The boolean is appended as the word true or false, for example
     * {NOTE_SHARE_CASE_IMG_WECHAT:true} on event 285.
     */
    public static void reportNoteShareImgWechat(Context context, boolean isWechat) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareImgWechat error");
            return;
        }
        reportHiEventByContext(context, 285, "{NOTE_SHARE_CASE_IMG_WECHAT:" + isWechat + "}");
    }

    public static void reportNoteShareTextMms(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareTextMms error");
            return;
        }
        reportHiEventCount(context, 296);
    }

    /**
     * The boolean becomes 1 or 0 through reportOnceEventWithIntValue, on event 295.
     */
    public static void reportNoteShareTextWelink(Context context, boolean isWelinkCkick) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareTextWelink error");
            return;
        }
        reportOnceEventWithIntValue(context, 295, "NOTE_SHARE_CASE_TEXT_WELINK", isWelinkCkick ? 1 : 0);
    }

    public static void reportNoteShareTextEmail(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareTextEmail error");
            return;
        }
        reportHiEventCount(context, 294);
    }

    public static void reportNoteShareTextMessenger(Context context) {
        reportHiEventCount(context, 297);
    }

    public static void reportNoteShareTextWhatsApp(Context context) {
        reportHiEventCount(context, 298);
    }

    public static void reportNoteShareTextInstagram(Context context) {
        reportHiEventCount(context, 299);
    }

    public static void reportNoteShareTextFacebook(Context context) {
        reportHiEventCount(context, 300);
    }

    public static void reportNoteShareTextMoreClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareTextMoreClick error");
            return;
        }
        reportHiEventCount(context, 301);
    }

    public static void reportNoteShareTextCopyClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareTextCopyClick error");
            return;
        }
        reportHiEventCount(context, 302);
    }

    public static void reportNoteShareCaseImage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareCaseImage error");
            return;
        }
        reportHiEventCount(context, 316);
    }

    public static void reportNoteShareCaseText(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareCaseText error");
            return;
        }
        reportHiEventCount(context, 317);
    }

    /**
     * Delegates to reportOnceEventCount, which checks the context a second time before sending
     * count event 562.
     */
    public static void reportPenDownWrite(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "reportPenDownWrite error");
            return;
        }
        reportOnceEventCount(context, 562);
    }

    public static void reportLongClickSave(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLongClickSave error");
            return;
        }
        reportHiEventCount(context, 369);
    }

    public static void reportTodoShareCount(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTodoShareCount error");
            return;
        }
        reportHiEventCount(context, 330);
    }

    public static void reportSketchShareImage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSketchShareImage error");
            return;
        }
        reportHiEventCount(context, 327);
    }

    /**
     * The type goes under type on event 339.
     */
    public static void reportDragImage(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDragImage error");
            return;
        }
        reportHiEventByContext(context, 339, "{type:" + type + "}");
    }

    /**
     * The count is sent under max_pages_height on event 343.
     */
    public static void reportMaxPages(Context context, int count) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportMaxPages error");
            return;
        }
        reportHiEventByContext(context, 343, "{max_pages_height:" + count + "}");
    }

    public static void reportEnterDetailFormList(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEnterDetailFormList error");
            return;
        }
        String param = "{TYPE:" + type + "}";
        reportHiEventByContext(context, 183, param);
    }

    public static void reportEnterDetailFormGrid(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEnterDetailFormGrid error");
            return;
        }
        String param = "{TYPE:" + type + "}";
        reportHiEventByContext(context, 184, param);
    }

    /**
     * Locale.ROOT keeps the number ASCII: from 1 gives {source:1} on event 455.
     */
    public static void reportSaveAudio(Context context, int from) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSaveAudio error");
            return;
        }
        reportHiEventByContext(context, 455, String.format(Locale.ROOT, "{source:%d}", from));
    }

    public static void reportUndoSelectSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEraseSelectSubscription error");
            return;
        }
        reportHiEventCount(context, 196);

    }

    public static void reportRedoSelectSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRedoSelectSubscription error");
            return;
        }
        reportHiEventCount(context, 197);
    }

    public static void reportEraseSelectSubscription(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEraseSelectSubscription error");
            return;
        }
        reportHiEventCount(context, 195);
    }

    public static void reportBrushStroke(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrushStroke error");
            return;
        }
        reportHiEventByContext(context, 341, "{brush_stroke_index:" + type + "}");
    }

    public static void reportBrushColor(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrushColor error");
            return;
        }
        reportHiEventByContext(context, 342, "{brush_color_index:" + type + "}");
    }

    public static void reportBrushType(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrushType error");
            return;
        }
        reportHiEventByContext(context, 340, "{brush_type:" + type + "}");
    }

    /**
     * Reports the palette slot of the chosen brush colour, meaning the index whose resolved colour
     * equals brushColor, together with the stroke width on event 194.
     */
    public static void reportBrushSelectSubscription(Context context, int brushColor, int strokeWidth) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBrushSelectSubscription error");
            return;
        }
        int[] colors = TextStyleManager.getMenuHandWritingColorValue();
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            // Each palette entry is resolved through CommonUtils2.getColor with the context before
            // comparing. The loop stops at the first match, and a colour not in the palette sends
            // nothing.
            if (CommonUtils2.getColor(context, colors[i]) == brushColor) {
                // Slot 2 with stroke 5 gives {color:2,stroke:5}.
                reportHiEventByContext(context, 194, "{color:" + i + ",stroke:" + strokeWidth + "}");
                break;
            }
        }
    }

    public static void reportLassoSelected(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoSelected error");
            return;
        }
        reportHiEventCount(context, 377);
    }

    public static void reportLassoMoveBegin(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoMoveBegin error");
            return;
        }
        reportHiEventCount(context, 378);
    }

    /**
     * The caller measures the duration; it is sent raw under duration on event 379.
     */
    public static void reportLassoMoveEnd(Context context, long duration) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoMoveEnd error");
            return;
        }
        reportHiEventByContext(context, 379, "{duration:" + duration + "}");
    }

    public static void reportLassoCopyAsTextClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoCopyAsTextClick error");
            return;
        }
        reportHiEventCount(context, 561);
    }

    /**
     * Log tag for every NotePadLog call in the class. Methods above can use it because Java's
     * forward-reference limits apply only to initializers, not to method bodies.
     */
    private static final String TAG = "NotePadReporter";

    public static void reportLassoCopyAsTextResult(Context context, boolean result) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoCopyAsTextClick error");
            return;
        }
        // %s prints a boolean as true or false, so a successful copy sends {result:true} on event
        // 588; the text is written to the info log first.
        String param = String.format(Locale.ROOT, "{result:%s}", result);
        NotePadLog.info(TAG, "reportLassoCopyAsTextClickResult: " + param);
        NotePadReporter.reportHiEventByContext(context, 588, param);
    }

    public static void reportLassoDragClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoDragClick error");
            return;
        }
        reportHiEventCount(context, 560);
    }

    public static void reportLassoSaveClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoSaveClick error");
            return;
        }
        reportHiEventCount(context, 558);
    }

    public static void reportLassoShareClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoShareClick error");
            return;
        }
        reportHiEventCount(context, 559);
    }

    public static void reportLassoRotateAndScaleBegin(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoRotateAndScaleBegin error");
            return;
        }
        reportHiEventCount(context, 555);
    }

    /**
     * The duration goes under upper-case DURATION on event 556, unlike the lower-case key of
     * reportLassoMoveEnd.
     */
    public static void reportLassoRotateAndScaleEnd(Context context, long duration) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoRotateAndScaleEnd error");
            return;
        }
        reportHiEventByContext(context, 556, "{DURATION:" + duration + "}");
    }

    /**
     * Page style goes under SOURCE and the choice under EVENT_CLICK_BACKGROUNDGRID_TYPE: 1 and 3
     * give {SOURCE:1,EVENT_CLICK_BACKGROUNDGRID_TYPE:3} on event 553.
     */
    public static void reportBackgroundGrid(Context context, int pageStyle, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBackgroundGrid error");
            return;
        }
        reportHiEventByContext(context, 553, "{SOURCE:" + pageStyle + ",EVENT_CLICK_BACKGROUNDGRID_TYPE:" + type + "}");
    }

    public static void reportPixelEraser(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportPixelEraser error");
            return;
        }
        reportHiEventByContext(context, 554, "{ERASER_TYPE:" + type + "}");
    }

    public static void reportLassoCloneClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoCloneClick error");
            return;
        }
        reportHiEventCount(context, 383);
    }

    public static void reportLassoCutClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoCutClick error");
            return;
        }
        reportHiEventCount(context, 382);
    }

    public static void reportLassoPasteClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoPasteClick error");
            return;
        }
        reportHiEventCount(context, 385);
    }

    public static void reportLassoDeleteClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoDeleteClick error");
            return;
        }
        reportHiEventCount(context, 384);
    }

    public static void reportLassoCancle(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoCancle error");
            return;
        }
        reportHiEventCount(context, 380);
    }

    /**
     * FAIL_REASON is added only when non-zero. Type 1, isSuccess 0 and reason 3 give
     * {type:1,IS_SUCCESS:0,FAIL_REASON:3}; with reason 0 the text closes after IS_SUCCESS. This
     * shares event 258 with the value-free reportNoteTagMoveSuccess.
     */
    public static void reportMoveNoteResult(Context context, int type, int isSuccess, int failReason) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportMoveNoteSuccess error");
            return;
        }
        reportHiEventByContext(context, 258, "{type:" + type + ",IS_SUCCESS:" + isSuccess + (0 == failReason ? "" : ",FAIL_REASON:" + failReason) + "}");
    }

    /**
     * The value sent is type plus one, so 0 goes out as 1 and 1 as 2, on event 137.
     */
    public static void reportShowingStyle(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportViewTypeGrid error");
            return;
        }
        reportHiEventByContext(context, 137, "{ENVENT_VIEW_TYPE:" + (type + 1) + "}");
    }

    public static void reportOperDrawerMenu(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOperDrawerMenu error");
            return;
        }
        reportHiEventCount(context, 156);
    }

    /**
     * Both values must be non-empty. Each is trimmed and quoted, so tag work with 3 notes gives
     * {tagname:"work",notenumber:"3"} on event 338.
     */
    public static void reportTagNoteNumber(Context context, String tagName, String tagNoteNumber) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTagNoteNumber error");
            return;
        }
        if (TextUtils.isEmpty(tagName) || TextUtils.isEmpty(tagNoteNumber)) {
            NotePadLog.warn(TAG, "reportTagNoteNumber content error");
            return;
        }
        reportHiEventByContext(context, 338, "{tagname:" + quoteValue(tagName)
                + ",notenumber:" + quoteValue(tagNoteNumber) + "}");
    }

    public static void reportRedo(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRedo error");
            return;
        }
        reportHiEventCount(context, 336);
    }

    public static void reportUndo(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportUndo error");
            return;
        }
        reportHiEventCount(context, 335);
    }

    /**
     * The layout value goes out under LAYOUT_CHANGED on event 187.
     */
    public static void reportConfigurationChanged(Context context, int currentLayout) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnConfigurationChanged error");
            return;
        }
        String param = "{LAYOUT_CHANGED:" + currentLayout + "}";
        reportHiEventByContext(context, 187, param);
    }

    /**
     * The colour string is inserted raw, without quotes, under color on event 364.
     */
    public static void reportTextColor(Context context, String selectColor) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTextColor error");
            return;
        }
        reportHiEventByContext(context, 364, "{color:" + selectColor + "}");
    }

    /**
     * Booleans are appended as true or false; the four text-style reports use events 361, 362, 363
     * and 670.
     */
    public static void reportTextBold(Context context, boolean isBold) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTextBold error");
            return;
        }
        reportHiEventByContext(context, 361, "{isBold:" + isBold + "}");
    }

    public static void reportTextItalic(Context context, boolean isItalic) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTextItalic error");
            return;
        }
        reportHiEventByContext(context, 362, "{isItalic:" + isItalic + "}");
    }

    public static void reportTextUnderLine(Context context, boolean isUnderLine) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTextUnderLine error");
            return;
        }
        reportHiEventByContext(context, 363, "{isUnderLine:" + isUnderLine + "}");
    }

    public static void reportTextDeleteLine(Context context, boolean isDeleteLine) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTextDeleteLine error");
            return;
        }
        reportHiEventByContext(context, 670, "{ISDELETELINE:" + isDeleteLine + "}");
    }

    /**
     * true sends 1 and false sends 0 under EVENT_MARK_TYPE on event 10.
     */
    public static void reportMarkSubscription(Context context, boolean isUnOrSelect) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportMarkSubscription error");
            return;
        }
        reportOnceEventWithIntValue(context, 10, "EVENT_MARK_TYPE", isUnOrSelect ? 1 : 0);
    }

    /**
     * Both values are sent raw: 1200 ms and 80 words give {duration:1200,wordnum:80} on event 388.
     */
    public static void reportExtractTextResult(Context context, long duration, int wordnum) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExtractTextResult error");
            return;
        }
        reportHiEventByContext(context, 388, "{duration:" + duration + ",wordnum:" + wordnum + "}");
    }

    /**
     * Builds a HiEvent with its full id and typed fields and sends it through HiView directly.
     * There is no offset, no context, no catch around the send and no rate limit.
     */
    public static void reportAttachFileLost(int attachType, String attachName, String noteType, int cloudPictureFlag) {
        HiEvent hiEvent = new HiEvent(
                907022006);
        hiEvent.putInt("attachment_type", attachType);
        hiEvent.putString("attachment_name", attachName);
        hiEvent.putString("note_type", noteType);
        hiEvent.putInt("cloud_open", cloudPictureFlag);
        HiView.report(hiEvent);
    }

    /**
     * Same direct HiEvent path as reportAttachFileLost, with one int field and two string fields.
     */
    public static void reportAttachmentCount(int attachNumber, String type, String note_type) {
        HiEvent hiEvent = new HiEvent(
                907022007);
        hiEvent.putInt("attachment_count", attachNumber);
        hiEvent.putString("detail_count", type);
        hiEvent.putString("note_type", note_type);
        HiView.report(hiEvent);
    }

    /**
     * Reports an error code at most once a day.
     *
     * @param errorCode errorCode
     * @param errorType errorType
     */
    public static void reportErrorCodeType(int errorCode, String errorType) {
        // Each code keeps its own timestamp, stored under String.valueOf(errorCode); code 401, for
        // example, is stored under "401".
        long mErrorTime = PreferenceUtil2.getLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), String.valueOf(errorCode));
        // The elapsed time must exceed 86,400,000 ms. A report 20 hours ago blocks the call, and
        // only an info line is logged.
        boolean isOverDay = (System.currentTimeMillis() - mErrorTime) > 24 * 60 * 60 * 1000;
        if (!isOverDay) {
            NotePadLog.info(TAG, "time is not up: " + errorCode);
            return;
        }

        // The HiEvent is built with its full id. putInt returns the event itself, so the chained
        // result is the same object that then gets the string field.
        HiEvent hiEvent = new HiEvent(
                907022004).putInt("errorCode", errorCode);
        hiEvent.putString("errorType", errorType);
        HiView.report(hiEvent);
        // The time is saved only after a send, so blocked calls never extend the wait.
        PreferenceUtil2.setLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), String.valueOf(errorCode));
    }

    /**
     * The uuid is formatted with %s and left unquoted: action 3 with table abc gives {TYPE:3,
     * TABLEID:abc} on event 705.
     */
    public static void reportTableOptionItemClick(Context context, int actionId, String tableUuid) {
        if (context == null) {
            NotePadLog.warn(TAG, "CLICK_TABLE_OPTION_ITEM error");
            return;
        }
        String param = String.format(Locale.ROOT, "{TYPE:%d, TABLEID:%s}", actionId, tableUuid);
        reportHiEventByContext(context, 705, param);
    }

    public static void reportTableToolbarClick(Context context, int itemId, String tableUuid) {
        if (context == null) {
            NotePadLog.warn(TAG, "CLICK_TABLE_TOOLBAR error");
            return;
        }
        String param = String.format(Locale.ROOT, "{TYPE:%d, TABLEID:%s}", itemId, tableUuid);
        reportHiEventByContext(context, 704, param);
    }

    /**
     * insertTableNum goes out as FROM and tableId as UUID on event 703.
     */
    public static void reportClickMenuInsertTable(Context context, int insertTableNum, String tableId) {
        if (context == null) {
            NotePadLog.warn(TAG, "CLICK_MENU_INSERT_TABLE error");
            return;
        }
        String param = String.format(Locale.ROOT, "{FROM:%d, UUID:%s}", insertTableNum, tableId);
        reportHiEventByContext(context, 703, param);
    }

    /**
     * The three insert reports share {FROM:n} and differ only by event: background 706, divider
     * 707, link 708.
     */
    public static void reportClickInsertBg(Context context, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "CLICK_TO_INSERT_BG error");
            return;
        }
        String param = String.format(Locale.ROOT, "{FROM:%d}", source);
        reportHiEventByContext(context, 706, param);
    }

    public static void reportClickInsertHr(Context context, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "CLICK_TO_INSERT_HR error");
            return;
        }
        String param = String.format(Locale.ROOT, "{FROM:%d}", source);
        reportHiEventByContext(context, 707, param);
    }

    public static void reportClickInsertLink(Context context, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "CLICK_TO_INSERT_LINK error");
            return;
        }
        String param = String.format(Locale.ROOT, "{FROM:%d}", source);
        reportHiEventByContext(context, 708, param);
    }

    /**
     * The text keeps spaces around the colon, as in {type : 1} on event 720; the expand report
     * below uses 719.
     */
    public static void reportThreePartColumnDrag(Context context, int action) {
        if (context == null) {
            NotePadLog.warn(TAG, "ThreePartColumnDrag error");
            return;
        }
        String param = "{type : " + action + "}";
        reportHiEventByContext(context, 720, param);
    }

    public static void reportThreePartColumnExpand(Context context, int action) {
        if (context == null) {
            NotePadLog.warn(TAG, "ThreePartColumnExpand error");
            return;
        }
        String param = "{type : " + action + "}";
        reportHiEventByContext(context, 719, param);
    }

    /**
     * Builds event 709 from the action, status, state and current device, adding the device's type
     * and OS type when a DeviceInfo is given.
     */
    public static void reportDisDeviceInfo(Context context, int action, DeviceInfo deviceInfo, int status, int deviceState, int currentDevice) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDisDeviceInfo error");
            return;
        }
        String param;
        if (null != deviceInfo) {
            param = "{type:" + action + ",deviceType:" + deviceInfo.deviceType + ",OSType:" + deviceInfo.osType + ",status:" + status + ",from:" + deviceState + ",function:" + currentDevice + "}";
        } else {
            // Without a DeviceInfo, the deviceType and OSType keys are left out entirely rather
            // than sent empty.
            param = "{type:" + action + ",status:" + status + ",from:" + deviceState + ",function:" + currentDevice + "}";
        }
        reportHiEventByContext(context, 709, param);
    }

    /**
     * Registered device count on event 711.
     */
    public static void reportDisDevicesQuantity(Context context, int registeredDevice) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDisDevicesQuantity error");
            return;
        }
        String param = "{count:" + registeredDevice + "}";
        reportHiEventByContext(context, 711, param);
    }

    /**
     * The action goes out as status on event 710, together with from and function.
     */
    public static void reportDisPictureStatus(Context context, int action, int deviceState, int currentDevice) {
        if (context == null) {
            NotePadLog.error(TAG, "reportDisPictureStatus error");
            return;
        }
        String param = "{status:" + action + ",from:" + deviceState + ",function:" + currentDevice + "}";
        reportHiEventByContext(context, 710, param);
    }

    /**
     * {type:n} on event 770.
     */
    public static void reportFolderPopupItem(Context context, int action) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportFolderPopupItem error");
            return;
        }
        String param = "{type:" + action + "}";
        reportHiEventByContext(context, 770, param);
    }

    public static void reportCloudTipIgnore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudTipIgnore error");
            return;
        }
        reportHiEventCount(context, 356);
    }

    public static void reportCloudTipOpen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudTipOpen error");
            return;
        }
        reportHiEventCount(context, 357);
    }

    public static void reportCloudWelcomeOpen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudWelcomeOpen error");
            return;
        }
        reportHiEventCount(context, 355);
    }

    public static void reportCloudWelcomeIgnore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudWelcomeIgnore error");
            return;
        }
        reportHiEventCount(context, 354);
    }

    public static void reportCloudPullUpdate(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudPullUpdate error");
            return;
        }
        reportHiEventCount(context, 360);
    }

    public static void reportCloudPullSuccess(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudPullSuccess error");
            return;
        }
        reportHiEventCount(context, 358);
    }

    /**
     * The failure code goes under failType on event 359.
     */
    public static void reportCloudPullFail(Context context, int code) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudPullFail error");
            return;
        }
        reportHiEventByContext(context, 359, "{failType:" + code + "}");
    }

    /**
     * Locale.ROOT formatting, as in {DRAG_TYPE:2} on event 678.
     */
    public static void reportDragNoteSuccess(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDragNoteSuccess error");
            return;
        }
        reportHiEventByContext(context, 678, String.format(Locale.ROOT, "{DRAG_TYPE:%d}", type));
    }

    public static void reportDrawerItemText(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerItemText error");
            return;
        }
        reportHiEventCount(context, 762);
    }

    public static void reportDrawerItemHandwrite(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerItemHandwrite error");
            return;
        }
        reportHiEventCount(context, 763);
    }

    public static void reportDrawerItemToDo(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerItemToDo error");
            return;
        }
        reportHiEventCount(context, 153);
    }

    /**
     * from goes under ASR_SWITCH on event 605.
     */
    public static void reportPerformAudio(Context context, int from) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportPerformAudio error");
            return;
        }
        reportHiEventByContext(context, 605, String.format("{ASR_SWITCH:%d}", from));
    }

    /**
     * Two numbers: from 1 and source 2 give {ASR_SWITCH:1, source:2} on event 606.
     */
    public static void reportAudioStartTransferText(Context context, int from, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioStartTransferText error");
            return;
        }
        reportHiEventByContext(context, 606, String.format("{ASR_SWITCH:%d, source:%d}", from, source));
    }

    public static void reportAudioTransferTextSwitch(Context context, int isOpen) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioTransferTextSwitchStatus error");
            return;
        }
        reportHiEventByContext(context, 665, String.format("{VALUE:%d}", isOpen));
    }

    /**
     * The boolean becomes 1 or 0 under IS_RECORDING on event 695;
     * reportEnterOneNotePageToPlayAudio sends the same key on 697.
     */
    public static void reportRecordingFlag(Context context, boolean isEnterFromCreateDialog) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnceEventWithIntValue error");
            return;
        }
        reportHiEventByContext(context, 695, "{IS_RECORDING:" + (isEnterFromCreateDialog ? 1 : 0) + "}");
    }

    public static void reportEnterOneNotePageToPlayAudio(Context context, boolean isRecording) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnceEventWithIntValue error");
            return;
        }
        reportHiEventByContext(context, 697, "{IS_RECORDING:" + (isRecording ? 1 : 0) + "}");
    }

    public static void reportAsrAddTag(Context context, int from) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAsrAddTag error");
            return;
        }
        reportHiEventByContext(context, 694, String.format("{source:%d}", from));
    }

    /**
     * No local null check; true gives {type:1} on event 700.
     */
    public static void reportTypeSwitch(Context context, boolean isOpen) {
        reportHiEventByContext(context, 700, String.format(Locale.ROOT, "{type:%d}", isOpen ? 1 : 0));
    }

    /**
     * These four count reports rely on reportHiEventByContext for the null check.
     */
    public static void reportAsrSpeakerFilter(Context context) {
        reportHiEventCount(context, 699);
    }

    public static void reportAsrClickTag(Context context) {
        reportHiEventCount(context, 696);
    }

    public static void reportAsrSpeakerRename(Context context) {
        reportHiEventCount(context, 701);
    }

    public static void reportVideoAsrCall(Context context) {
        reportHiEventCount(context, 691);
    }

    public static void reportVideoAsrSync(Context context) {
        reportHiEventCount(context, 692);
    }

    /**
     * Codes outside 1 to 5 are logged at info level and never sent; 3 becomes {reason:3} on event
     * 693.
     */
    public static void reportVideoAsrError(Context context, int errorCode) {
        if (!VALID_ASR_ERROR_RANGE.contains(errorCode)) {
            NotePadLog.info(TAG, "Ignore non-standard error video asr reporting : " + errorCode);
            return;
        }
        String param = String.format(Locale.ROOT, "{reason:%d}", errorCode);
        reportHiEventByContext(context, 693, param);
    }

    /**
     * One entry rendered by reportOnceEventWithMap: from 2 gives {type:2} on event 935. The
     * context is obtained through CommonUtils2 from the application instance.
     */
    public static void reportReminderDelete(int from) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reminder delete, context null.");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("type", from);
        reportOnceEventWithMap(context, 935, param);
    }

    /**
     * The origin goes under position here, as in {position:1} on event 934.
     */
    public static void reportReminderAdd(int from) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reminder add, context null.");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("position", from);
        reportOnceEventWithMap(context, 934, param);
    }

    /**
     * Sends the reminder type and how many calendar days away its time lies, through
     * reportOnceEventWithMap on event 936.
     */
    public static void reportReminderSave(int type, long time) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reminder save, context null.");
            return;
        }
        // 精确到天
        long diffDays = daysBetween(time, System.currentTimeMillis());
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("type", type);
        // A reminder due the day after tomorrow gives time 2, one later today gives 0, and a past
        // date gives a negative count.
        param.put("time", diffDays);
        reportOnceEventWithMap(context, 936, param);
    }

    /**
     * Counts calendar days, not 24-hour spans, because both instants become dates in the device's
     * default time zone. With start at 09:00 tomorrow and end at 23:00 today the result is 1,
     * though only 10 hours separate them.
     */
    private static long daysBetween(long start, long end) {
        LocalDate startDate = Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate endDate = Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()).toLocalDate();
        // between(endDate, startDate) counts from end to start, so the result is positive when
        // start lies after end and negative when it lies before.
        return ChronoUnit.DAYS.between(endDate, startDate);
    }

    public static void reportReminderSendNotify(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderSendNotify error");
            return;
        }
        reportHiEventCount(context, 325);
    }

    public static void reportReminderSendNotifyLaterClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderSendNotifyLaterClick error");
            return;
        }
        reportHiEventCount(context, 320);
    }

    public static void reportReminderSendNotifyDoneClick(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderSendNotifyDoneClick error");
            return;
        }
        reportHiEventCount(context, 326);
    }

    /**
     * reason is included only for result 0; any other result sends {result:n} alone on event 931.
     */
    public static void reportAiGenerationResults(int result, int reason) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAiGenerationResults  context is null");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("result", result);
        if (result == 0) {
            param.put("reason", reason);
        }
        reportOnceEventWithMap(context, 931, param);
    }

    /**
     * The AI button type goes under type on event 932.
     */
    public static void reportAiButtonClick(int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportBtnClickAiOrRetryOrStop  context is null");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("type", type);
        reportOnceEventWithMap(context, 932, param);
    }

    /**
     * Count event 929, with the context taken from the application instance.
     */
    public static void reportEnterOutLineTabLayout() {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportEnterOutLineTabLayout  context is null");
            return;
        }
        reportHiEventCount(context, 929);
    }

    /**
     * {type:n} on event 933; the outline extraction report below uses 930.
     */
    public static void reportBookmarkOperation(int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportOutlineEditOperation  context is null");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("type", type);
        reportOnceEventWithMap(context, 933, param);
    }

    public static void reportPdfOutlineExtractDone(int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportPdfOutlineExtractDone  context is null");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("type", type);
        reportOnceEventWithMap(context, 930, param);
    }

    /**
     * {TAB_TYPE:n} on event 925.
     */
    public static void reportPdfTabType(int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportHtmlContentSaveFile context null.");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("TAB_TYPE", type);
        reportOnceEventWithMap(context, 925, param);
    }

    /**
     * type is a String, so reportOnceEventWithMap quotes it: mp3 and 120 give
     * {AUDIO_TYPE:"mp3",AUDIO_SIZE:120} on event 924. An empty type leaves only the size.
     */
    public static void reportAudioSize(String type, int size) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportHtmlContentSaveFile context null.");
            return;
        }
        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("AUDIO_TYPE", type);
        param.put("AUDIO_SIZE", size);
        reportOnceEventWithMap(context, 924, param);
    }

    public static void reportAudioFullScreenClk(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioFullScreenClk error");
            return;
        }
        reportHiEventCount(context, 923);
    }

    public static void reportAudioCloseAudioTrack(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioCloseAudioTrack error");
            return;
        }
        reportHiEventCount(context, 668);
    }

    /**
     * Events 665, 667 and 666 share the {VALUE:n} shape.
     */
    public static void reportAudioRePlaySwitch(Context context, int isOpen) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioRePlaySwitchStatus error");
            return;
        }
        reportHiEventByContext(context, 667, String.format("{VALUE:%d}", isOpen));
    }

    public static void reportAudioFlodSwitchStatus(Context context, int isOpen) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioFlodSwitchStatus error");
            return;
        }
        reportHiEventByContext(context, 666, String.format("{VALUE:%d}", isOpen));
    }

    /**
     * isAll goes under TYPE and deleteASR under INCLUDE_ASR: 1 and 0 give {TYPE:1,INCLUDE_ASR:0}
     * on event 613.
     */
    public static void reportAudioLongDelDialog(Context context, int isAll, int deleteASR) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioLongDelDialog error");
            return;
        }
        reportHiEventByContext(context, 613, String.format("{TYPE:%d,INCLUDE_ASR:%d}", isAll, deleteASR));
    }

    /**
     * The int goes out under source on event 614, formatted with Locale.ROOT.
     */
    public static void reportSaveAudioNote(Context context, int isLightContent) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSaveAudio error");
            return;
        }
        reportHiEventByContext(context, 614, String.format(Locale.ROOT, "{source:%d}", isLightContent));
    }

    /**
     * The first argument is sent as TYPE and the second as TIME on event 626.
     */
    public static void reportAudioClickContent(Context context, int sourceType, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioClickContent error");
            return;
        }
        reportHiEventByContext(context, 626, String.format("{TYPE:%d,TIME:%d}", sourceType, type));
    }

    /**
     * The first argument goes out as REASON and the second as TYPE on event 633.
     */
    public static void reportAudioClickContentTimeError(Context context, int type, int sourceType) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioClickContentGetTimeError error");
            return;
        }
        reportHiEventByContext(context, 633, String.format("{REASON:%d,TYPE:%d}", type, sourceType));
    }

    /**
     * Four numbers in the order COUNT, TYPE, IS_ALL, INCLUDE_ASR on event 623: 2, 1, 0 and 1 give
     * {COUNT:2,TYPE:1,IS_ALL:0,INCLUDE_ASR:1}.
     */
    public static void reportAudioNoteEditDelDialog(Context context, int fileCount, int type, int isAllDelete, int isLightContent) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioNoteEditDelDialog error");
            return;
        }
        reportHiEventByContext(context, 623, String.format("{COUNT:%d,TYPE:%d,IS_ALL:%d,INCLUDE_ASR:%d}", fileCount, type,
                isAllDelete, isLightContent));
    }

    /**
     * Two counts, also written to the info log: 3 and 10 give {pdf:3, total:10} on event 661.
     */
    public static void reportPdfImportNoteCount(Context context, int pdfNoteCnt, int totalCnt) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportPdfImportPdfNoteCntAndTotalCnt error");
            return;
        }
        String param = String.format(Locale.ROOT, "{pdf:%d, total:%d}", pdfNoteCnt, totalCnt);
        NotePadLog.info(TAG, "reportPdfImportPdfNoteCntAndTotalCnt: " + param);
        NotePadReporter.reportHiEventByContext(context, 661, param);
    }

    /**
     * source on event 659, logged at info level first.
     */
    public static void reportPdfImportSource(Context context, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportPdfImportSource error");
            return;
        }
        String param = String.format(Locale.ROOT, "{source:%d}", source);
        NotePadLog.info(TAG, "reportPdfImportSource: " + param);
        NotePadReporter.reportHiEventByContext(context, 659, param);
    }

    /**
     * Logs, then sends count event 658.
     */
    public static void reportPdfImportedCompleted(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportPdfImportedCompleted error");
            return;
        }
        NotePadLog.info(TAG, "reportPdfImportedCompleted");
        NotePadReporter.reportHiEventCount(context, 658);
    }

    /**
     * %.2f rounds the size to two decimals: 3.456 with 820 ms gives {size:3.46, time:820} on event
     * 660.
     */
    public static void reportPdfImportFileSizeAndLoadTime(Context context, float fileSize, long loadTime) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportPdfImportFileSizeAndLoadTime error");
            return;
        }
        String param = String.format(Locale.ROOT, "{size:%.2f, time:%d}", fileSize, loadTime);
        NotePadLog.info(TAG, "reportPdfImportFileSizeAndLoadTime: " + param);
        NotePadReporter.reportHiEventByContext(context, 660, param);
    }

    /**
     * Sends one event 654 describing many notes' attachment sizes, as a JSON array packed into a
     * single quoted string under data.
     */
    public static void reportAttachSizes(Context context, ArrayList<AttachSizeInfo> list) {
        if (context == null) {
            NotePadLog.error(TAG, "noteAttachesSize");
            return;
        }
        JSONArray atArray = new JSONArray();
        // An empty list still sends, with data:"[]".
        for (AttachSizeInfo attachSizeInfo : list) {
            JSONObject jsonObj = new JSONObject();
            try {
                // Summaries whose note id is 0 are skipped entirely.
                if (attachSizeInfo.getNoteId() != 0) {
                    jsonObj.put("noteID", attachSizeInfo.getNoteId());
                    jsonObj.put("all", attachSizeInfo.getTotalSize());
                    jsonObj.put("img", attachSizeInfo.getImageSize());
                    jsonObj.put("voice", attachSizeInfo.getAudioSize());
                    jsonObj.put("griift", attachSizeInfo.getGraffitiSize());
                    jsonObj.put("pdf", attachSizeInfo.getPdfSize());
                    jsonObj.put("video", attachSizeInfo.getVideoSize());
                    jsonObj.put("html", attachSizeInfo.getHtmlSize());
                    atArray.put(jsonObj);
                }
            } catch (JSONException e) {
                NotePadLog.error(TAG, "noteAttachesSize JSONException");
            }
        }

        // The array becomes a string value with its inner quotes escaped, so [{"noteID":7}] turns
        // into "[{\"noteID\":7}]".
        String data = "\"" + atArray.toString().replace("\"", "\\\"") + "\"";
        String param = "{data:" + data + "}";
        reportHiEventByContext(context, 654, param);
    }

    /**
     * size is wrapped in quotes while noteID is not: 2, 1.2MB and n1 give {number:2, size:"1.2MB",
     * noteID:n1} on event 672.
     */
    public static void reportExportDocumentSize(Context context, int number, String size, String noteID) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExportDocumentType error");
            return;
        }
        String param = String.format(Locale.ROOT,
                "{number:%d, size:%s, noteID:%s}", number, "\"" + size + "\"", noteID);
        reportHiEventByContext(context, 672, param);
    }

    /**
     * Two numbers on event 421.
     */
    public static void reportExportDocumentStatus(Context context, int type, int status) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExportDocumentType error");
            return;
        }
        reportHiEventByContext(context, 421, "{type:" + type + ",status:" + status + "}");
    }

    /**
     * {reason:n} on event 426.
     */
    public static void reportExportFailedReason(Context context, int reason) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExportFailedReason error");
            return;
        }
        reportHiEventByContext(context, 426, "{reason:" + reason + "}");
    }

    /**
     * type is an int formatted with %s inside quotes, so reason 1, type 4 and time 300 give
     * {status:1, type:"4", costTime:300} on event 676.
     */
    public static void reportExportFailedType(Context context, int reason, int type,
                                              int time) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExportFailedReason error");
            return;
        }
        String param = String.format(Locale.ROOT,
                "{status:%d, type:%s, costTime:%d}", reason, "\"" + type + "\"", time);
        reportHiEventByContext(context, 676, param);
    }

    /**
     * status and costTime on event 675.
     */
    public static void reportExportFailedStatus(Context context, int reason, int time) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExportFailedReason error");
            return;
        }

        String param = String.format(Locale.ROOT,
                "{status:%d, costTime:%d}", reason, time);
        reportHiEventByContext(context, 675, param);

    }

    /**
     * {saveNoteTime:n} on event 674.
     */
    public static void reportExportSaveNoteTime(Context context, int time) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExportFailedReason error");
            return;
        }
        reportHiEventByContext(context, 674, String.format(Locale.ROOT, "{saveNoteTime:%d}", time));
    }

    /**
     * Only 1 maps to IS_TOP 1; every other value, 0 included, goes out as 2.
     */
    public static void reportTopFolder(Context context, int foldID, int isTop, int length) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTopFolder error");
            return;
        }
        String typeTopFold;
        if (isTop == 1) {
            typeTopFold = "1";
        } else {
            typeTopFold = "2";
        }
        // Folder 5 pinned among 8 gives {UPTOP_FOLD:5,IS_TOP:1,FOLD_COUNT:8} on event 638.
        reportHiEventByContext(context, 638, "{UPTOP_FOLD:" + foldID + ","
                + "IS_TOP:" + typeTopFold + ","
                + "FOLD_COUNT:" + length + "}");
    }

    public static void reportManageNewFolder(Context context, int folID) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportManageNewFolder error");
            return;
        }
        reportHiEventByContext(context, 439, "{NEW_FOLD:" + folID + "}");
    }

    public static void reportNewFolderCancel(Context context, int cancelID) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCancelNewFolder error");
            return;
        }
        reportHiEventByContext(context, 442, "{NEW_FOLD_CANCEL:" + cancelID + "}");
    }

    /**
     * Optional parts are dropped by sentinel: -1 for level and subfolder count, 0 for fail reason.
     * Save 1, level 2, count -1 and reason 0 give {NEW_FOLD_SAVE:1,FOLD_LEVEL:2} on event 441.
     */
    public static void reportNewFolderResult(Context context, int saveID, int folLevel,
                                           int subfolderCount,
                                           int failReason) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSaveNewFolder error");
            return;
        }
        reportHiEventByContext(context, 441, "{NEW_FOLD_SAVE:" + saveID +
                (folLevel == -1 ? "" : (",FOLD_LEVEL:" + folLevel)) +
                (subfolderCount == -1 ? "" : (",SUBFOLDER_COUNT:" + subfolderCount)) +
                (failReason == 0 ? "" : (",FAIL_REASON:" + failReason)) + "}");
    }

    public static void reportEditFolder(Context context, int saveID) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEditFolder error");
            return;
        }
        reportHiEventByContext(context, 637, "{EDIT_FOLD:" + saveID + "}");
    }

    /**
     * folLevel goes under EDIT_FOLD on event 450, the same key reportEditFolder sends on 637.
     */
    public static void reportEditFolderSave(Context context, int folLevel) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEditFolderSave error");
            return;
        }
        reportHiEventByContext(context, 450, "{EDIT_FOLD:" + folLevel + "}");
    }

    public static void reportDeleteFolder(Context context, int folID) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDeleteFolder error");
            return;
        }
        reportHiEventByContext(context, 635, "{DELETE_FOLD:" + folID + "}");
    }

    /**
     * Same omission rule as reportNewFolderResult. The second argument is sent as FOLD_LEVEL and
     * the third as PARENT_SUBFOLDER_COUNT, each left out when -1; the first is always
     * DELETE_FOLD_SAVE.
     */
    public static void reportDeleteFolderConfirm(Context context, int foldId, int foldID, int level) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDeleteFolderConfirm error");
            return;
        }
        reportHiEventByContext(context, 636, "{DELETE_FOLD_SAVE:" + foldId +
                (foldID == -1 ? "" : (",FOLD_LEVEL:" + foldID)) +
                (level == -1 ? "" : (",PARENT_SUBFOLDER_COUNT:" + level)) + "}");
    }

    /**
     * Two numbers under BACK_PARENT_FOLD and PARENT_FOLD_LEVEL on event 642.
     */
    public static void reportBackToParentFolder(Context context, int folID, int parentFoldID) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportBackToParentFolder error");
            return;
        }
        reportHiEventByContext(context, 642, "{BACK_PARENT_FOLD:" + folID + ",PARENT_FOLD_LEVEL:" + parentFoldID + "}");
    }

    /**
     * folID goes out as type on event 644.
     */
    public static void reportStartMoveNote(Context context, int folID) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportStartMoveNote error");
            return;
        }
        reportHiEventByContext(context, 644, "{type:" + folID + "}");
    }

    /**
     * folLevel goes under eventCard on event 634.
     */
    public static void reportNoteCountInFolder(Context context, int folLevel) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteCountInFolder error");
            return;
        }
        reportHiEventByContext(context, 634, "{eventCard:" + folLevel + "}");
    }

    /**
     * The key is split across two literals but joins to FOLD_LEVEL:, so 2 and 9 give
     * {FOLD_LEVEL:2,NOTE_COUNT:9} on event 645.
     */
    public static void reportNoteCountInFolderDetail(Context context, int folID, int noteCount) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteCountInFolder error");
            return;
        }
        reportHiEventByContext(context, 645, "{FOLD_LEVEL" +
                ":" + folID + ",NOTE_COUNT:" + noteCount + "}");
    }

    /**
     * {syncScene:n} on event 785.
     */
    public static void reportCloudSyncTrigger(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportCloudSyncTrigger context null.");
            return;
        }
        String params = String.format(Locale.ROOT, "{syncScene:%d}", type);
        reportHiEventByContext(context, 785, params);
    }

    /**
     * Sends a cloud sync failure as HiEvent 907022002. It is rate-limited per error code, or per
     * guid under an error code, through reportCloudErrorAllowed and isReportTimeUp.
     */
    public static void reportCloudSyncError(String errCode, String sync, String guid, long createTime, long modifyTime, List<EntityAttach> entityAttachList) {
        // -1 and the empty name are what is sent when no attachment is given.
        int fileType = -1;
        String attachName = "";
        // An empty error code ends the call before anything else, and the log line prints the
        // empty or null value.
        if (TextUtils.isEmpty(errCode)) {
            NotePadLog.warn(TAG, "report error, param is null:" + errCode);
            return;
        }
        // Only the first attachment is described, whatever the list's length.
        if (!CollectionUtils.isEmpty(entityAttachList)) {
            fileType = entityAttachList.get(0).attachType;
            attachName = entityAttachList.get(0).fileName;
        }

        // A blocked call only logs at info level; nothing is sent or written to AppLogger.
        if (reportCloudErrorAllowed(errCode, guid)) {
            HiView.report(new HiEvent(907022002)
                    .putString("errorCode", errCode)
                    .putString("guid", guid)
                    .putInt("errfileType", fileType)
                    .putLong("createTime", createTime)
                    .putLong("modifyTime", modifyTime)
                    .putString("attachName", attachName)
                    .putString("syncType", sync));
            // Allowed reports are also recorded through AppLogger at warning level, with the same
            // details.
            AppLogger.getInstance().log(TAG, "warning", "cloud sync error: type: " + sync + ", " + errCode + ", " + guid
                    + " , createTime: " + createTime + " , modifyTime: " + modifyTime);
        } else {
            NotePadLog.info(TAG, "time is not up: " + errCode);
        }
    }

    /**
     * Unlike reportCloudSyncError, this is not rate-limited. It uses the ordinary offset path on
     * event 792 with all values unquoted.
     */
    public static void reportCloudSyncErrorDetail(Context context, String errCode, String sync, String guid, String id
            , long createTime, long modifyTime, EntityAttach entityAttach) {
        if (TextUtils.isEmpty(errCode)) {
            NotePadLog.warn(TAG, "report error, param is null:" + errCode);
            return;
        }

        // A null attachment gives errfileType -1 and an empty attachName; the guid and uuid are
        // placed raw.
        String param = "{errorCode:" + errCode
                + ",guid:" + guid
                + ",uuid:" + id
                + ",errfileType:" + (entityAttach != null ? entityAttach.attachType : -1)
                + ",createTime:" + createTime
                + ",modifyTime:" + modifyTime
                + ",attachName:" + (entityAttach != null ? entityAttach.fileName : "")
                + ",syncType:" + sync + "}";
        reportHiEventByContext(context, 792, param);
    }

    /**
     * The caller's text goes out unchanged on event 789.
     */
    public static void reportCloudSyncCategoryCompleted(Context context, String value) {
        if (context == null) {
            NotePadLog.error(TAG, "reportCloudSyncCategoryCompleted context null.");
            return;
        }
        reportHiEventByContext(context, 789, value);
    }

    /**
     * The three count reports share {count:n} on events 337, 331 and 334.
     */
    public static void reportTagCount(Context context, int tagCount) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTagCount error");
            return;
        }
        reportHiEventByContext(context, 337, "{count:" + tagCount + "}");
    }

    public static void reportNoteCount(Context context, int noteCount) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteCount error");
            return;
        }
        reportHiEventByContext(context, 331, "{count:" + noteCount + "}");
    }

    public static void reportImageCount(Context context, int imageCount) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportImageCount error");
            return;
        }
        reportHiEventByContext(context, 334, "{count:" + imageCount + "}");
    }

    /**
     * The uuid goes unquoted under noteUuid on event 791.
     */
    public static void reportNoteUuidEvent(Context context, String uuid) {
        if (context == null) {
            NotePadLog.error(TAG, "reportCloudSyncFileFails context null.");
            return;
        }
        reportHiEventByContext(context, 791, "{noteUuid:" + uuid + "}");
    }

    /**
     * String values are quoted, and empty ones dropped, by reportOnceEventWithMap. Insertion order
     * keeps the language first: {TRANSLATE_LANGUAGE:"en",INPUT_LANGUAGE:"zh",TRANSLATE_TIME:"3"}
     * on event 804.
     */
    public static void reportTranslateUsageDuration(String toLanguage, String fromLanguage, String constTime) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            NotePadLog.error(TAG, "reportTranslateUsageDuration context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TRANSLATE_LANGUAGE", toLanguage);
        map.put("INPUT_LANGUAGE", fromLanguage);
        map.put("TRANSLATE_TIME", constTime);
        reportOnceEventWithMap(context, 804, map);
    }

    /**
     * {type:n} on event 592.
     */
    public static void reportSingleConverOperate(Context context, int valUe) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSingleConverOperate error");
            return;
        }
        reportHiEventByContext(context, 592, String.format("{type:%d}", valUe));
    }

    /**
     * Two numbers on event 593.
     */
    public static void reportSingleConverDialogShow(Context context, int valUe, int operate) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSingleConverDalogShow error");
            return;
        }
        reportHiEventByContext(context, 593, String.format("{type:%d,operate:%d}", valUe, operate));
    }

    /**
     * Only 1 maps to FAVORITE 1; any other value goes out as 2.
     */
    public static void reportFavouriteInMoreSelect(Context context, int favorite) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportFavouriteInMoreSelect error");
            return;
        }
        reportHiEventByContext(context, 639, "{FAVORITE:" + (favorite == 1 ? "1" : "2") + "}");
    }

    /**
     * extra is appended after a comma as ready-made key:value text, so table:1 completes the
     * object as ...,graffiCount:0,table:1} on event 333.
     */
    public static void reportNoteText(Context context, String uuid, int count, int imageCount, int audioCount,
                                      int graffitiCount, String extra) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteText error");
            return;
        }
        reportHiEventByContext(context, 333,
                "{uuid:" + uuid + ",count:" + count + ",imageCount:" + imageCount + ",audioCount:" + audioCount
                        + ",graffiCount:" + graffitiCount + "," + extra + "}");
    }

    /**
     * The type goes under SHOETCUT_MENU_FAVORITE on event 177.
     */
    public static void reportShortcutMenuFavorite(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShortcutMenuFavorite error");
            return;
        }
        reportHiEventByContext(context, 177, "{SHOETCUT_MENU_FAVORITE:" + type + "}");
    }

    /**
     * true goes out as 2 and false as 1 under IS_EXPAND_FOLD on event 640.
     */
    public static void reportFolderExpandStatus(Context context, boolean isExpand) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportFolderExpandStatus error");
            return;
        }
        reportHiEventByContext(context, 640, "{IS_EXPAND_FOLD:" + (isExpand ? "2" : "1") + "}");
    }

    /**
     * type is a string placed raw, giving {type:t,fontType:n} on event 775; the share variant uses
     * 774.
     */
    public static void reportNoteShareImgPreviewSaveClick(Context context, String type, int fontType) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareImgPreviewSaveClick error");
            return;
        }
        reportHiEventByContext(context, 775, "{type:" + type + ",fontType:" + fontType + "}");
    }

    /**
     * noteType 5 or 6 is sent as 1, any other value as 0: operation 2 with noteType 6 gives
     * {operation:2, noteType:1} on event 913.
     */
    public static void reportAppendedNoteOperation(int operation, int noteType) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAppendedNotes context null.");
            return;
        }
        int type = noteType != 5 && noteType != 6 ? 0 : 1;
        reportHiEventByContext(context, 913,
                String.format(Locale.ROOT, "{operation:%d, noteType:%d}", operation, type));
    }

    public static void reportNoteShareImgPreviewShareClick(Context context, String type, int fontType) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteShareImgPreviewShareClick error");
            return;
        }
        reportHiEventByContext(context, 774, "{type:" + type + ",fontType:" + fontType + "}");
    }

    /**
     * {source:n, type:n} on event 912.
     */
    public static void reportAppendedNoteSource(int source, int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAppendedNotes context null.");
            return;
        }
        reportHiEventByContext(context, 912, String.format(Locale.ROOT, "{source:%d, type:%d}", source, type));
    }

    /**
     * {status:n} on event 765.
     */
    public static void reportCloudStatus(Context context, int status) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCloudStatus error");
            return;
        }
        reportHiEventByContext(context, 765, String.format(Locale.ROOT, "{status:%d}", status));
    }

    /**
     * Space after the colon, as in {type: 1} on event 176.
     */
    public static void reportSlideShortcutMenu(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportSlideShortcutMenu error");
            return;
        }
        reportHiEventByContext(context, 176, "{type: " + type + "}");
    }

    /**
     * The event number comes from the caller, so one method serves several cover events; four of
     * the five values are read from the page params.
     */
    public static void reportApplyCover(Context context, int eventId, int noteType, NotePageParams params) {
        // The params and their cover background params must both be non-null, since most of the
        // values come from the latter.
        if (context == null || params == null || params.getCoverBackgroundParams() == null) {
            NotePadLog.error(TAG, "reportApplyCover context or params is null.");
            return;
        }
        reportHiEventByContext(context, eventId,
                String.format(Locale.ROOT,
                        "{noteType:%d, colorIndex:%d, thumbIndex:%d, direction:%d, coverSubType:%d}", noteType,
                        params.getCoverBackgroundParams().getSmartCoverColorId(),
                        params.getCoverBackgroundParams().getBackgroundId(),
                        params.getCoverDirection(),
                        params.getCoverBackgroundParams().getType()));
    }

    /**
     * Both values go through the map: an empty website is dropped, leaving {collecttype:n} on
     * event 646.
     */
    public static void reportOfflineCollectUiExposure(Context context, int collectType, String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOfflineCollectUiExposure error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("collecttype", collectType);
        map.put("website", website);
        reportOnceEventWithMap(context, 646, map);
    }

    /**
     * Duration and reason on event 800.
     */
    public static void reportStopRecordingData(Context context, long duration, int reason) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportStopRecordingData error");
            return;
        }
        reportHiEventByContext(context, 800, String.format("{DURATION:%d, REASON:%d}", duration, reason));
    }

    /**
     * Accepts 1 to 3 only. The style reports below each enforce their own range: bullet 1-4, font
     * size 1-5, font colour 1-7, original colour 1-5, push and pull 1-2.
     */
    public static void reportStyleAlign(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 3)) {
            NotePadLog.warn(TAG, "reportStyleAlign error");
            return;
        }
        reportOnceEventWithIntValue(context, 572, "alignType", type);
    }

    public static void reportStyleBtnOriginalColor(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 5)) {
            NotePadLog.warn(TAG, "reportStyleBtnOriginalColor error");
            return;
        }
        reportOnceEventWithIntValue(context, 577, "btnOriginalColorType", type);
    }

    /**
     * Reports an ASR failure as HiEvent 907022011, with the current ASR language and the app
     * version, at most once per two hours for each reason.
     */
    public static void reportAsrFault(int reason) {
        // The timestamp key is ASR followed by the reason, so reason 4 uses ASR4 and each reason
        // has its own window.
        long lastTime = PreferenceUtil2.getLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), "ASR" + String.valueOf(reason));
        // 7,200,000 ms is two hours, and the elapsed time must exceed it.
        if (System.currentTimeMillis() - lastTime > 7200000L) {
            // The language comes from AsrAgent's current setting, through toString.
            String language = AsrAgent.getInstance().getLanguage().toString();
            HiEvent event = new HiEvent(907022011);
            event.putString("ASR_LANGUAGE", language);
            event.putInt("FAILURE_REASON", reason);
            Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
            // APPVERSION is added only when a context can be obtained; the event goes out either
            // way.
            if (context != null) {
                event.putString("APPVERSION", CommonUtils2.getVersionName(context, context.getPackageName()));
            }
            HiView.report(event);
            // The time is stored after the send, so blocked calls do not shift the window.
            PreferenceUtil2.setLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), "ASR" + String.valueOf(reason));
            return;
        }
        NotePadLog.info(TAG, "time is not up: ASR");
    }

    public static void reportStyleBullet(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 4)) {
            NotePadLog.warn(TAG, "reportStyleBullet error");
            return;
        }
        reportOnceEventWithIntValue(context, 574, "bulletType", type);
    }

    /**
     * {total:n} on event 780.
     */
    public static void reportAsrIdentifyPeople(Context context, int total) {
        if (context == null) {
            NotePadLog.error(TAG, "reportAsrIdentifyPeople context null.");
            return;
        }
        reportHiEventByContext(context, 780, String.format(Locale.ROOT, "{total:%d}", total));
    }

    /**
     * No range check here, unlike the style reports; any int goes out under colorPickerType on
     * event 580.
     */
    public static void reportColorPicker(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportColorPicker error");
            return;
        }
        reportOnceEventWithIntValue(context, 580, "colorPickerType", type);
    }

    public static void reportStyleFont(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 3)) {
            NotePadLog.warn(TAG, "reportStyleFont error");
            return;
        }
        reportOnceEventWithIntValue(context, 571, "fontType", type);
    }

    /**
     * The application object serves as the Context. The language is quoted under ASR_LANGUAGE on
     * event 805; an empty language leaves nothing to render, so nothing is sent.
     */
    public static void reportAsrLanType(String language) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportAsrLanType context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("ASR_LANGUAGE", language);
        reportOnceEventWithMap(application, 805, map);
    }

    /**
     * Generic count report for any local event number, checked for a null context.
     */
    public static void reportEvent(Context context, int eventId) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportContinue error");
            return;
        }
        reportHiEventCount(context, eventId);
    }

    /**
     * noteUuid is quoted and the two ints are raw:
     * {noteuuid:"u1",textCount:40,htmlConentLength:900} on event 893.
     */
    public static void reportHtmlContentSize(String noteUuid, int textCount, int htmlContentLength) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportHtmlContentSaveFile context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("noteuuid", noteUuid);
        map.put("textCount", textCount);
        map.put("htmlConentLength", htmlContentLength);
        reportOnceEventWithMap(context, 893, map);
    }

    public static void reportStyleFontColor(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 7)) {
            NotePadLog.warn(TAG, "reportStyleFontColor error");
            return;
        }
        reportOnceEventWithIntValue(context, 576, "fontColorType", type);
    }

    /**
     * Takes a full id from the caller; nothing is added to it, and there is no catch around the
     * send.
     */
    public static void reportFault(int eventId, String description) {
        HiView.report(new HiEvent(eventId).putString("faultDescription", description));
    }

    public static void reportStyleFontSize(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 5)) {
            NotePadLog.warn(TAG, "reportStyleFontSize error");
            return;
        }
        reportOnceEventWithIntValue(context, 575, "fontSizeType", type);
    }

    /**
     * No local null check; before the application exists, the null is caught in
     * reportHiEventByContext.
     */
    public static void reportAsrModeSource(int mode, int source) {
        String param = String.format(Locale.ROOT, "{mode:%d, source:%d}", mode, source);
        reportHiEventByContext(HnNotePadApplication.getInstance(), 698, param);
    }

    /**
     * {operate:n,size:n} on event 927.
     */
    public static void reportImageLongPress(int operate, int size) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportImageLongPress context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("operate", operate);
        map.put("size", size);
        reportOnceEventWithMap(context, 927, map);
    }

    public static void reportStylePushAndPull(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 2)) {
            NotePadLog.warn(TAG, "reportStylePushAndPull error");
            return;
        }
        reportOnceEventWithIntValue(context, 573, "pushAndPullType", type);
    }

    public static void reportAsrSpeedPlay(Context context, int speed) {
        if (context == null) {
            NotePadLog.error(TAG, "reportAsrSpeedPlay context null.");
            return;
        }
        reportHiEventByContext(context, 781, String.format(Locale.ROOT, "{speed:%d}", speed));
    }

    /**
     * Twin of reportHiEventByContext in a second id range: the number is added to 907080000, so
     * reportJsErrorDfxHiEvent's 1 is sent as 907080001. Null and empty handling and the catch are
     * the same.
     */
    private static void reportDfxEventByContext(Context context, int eventId, String stringValue) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportHiEventByContext context is null");
            return;
        }
        if (TextUtils.isEmpty(stringValue)) {
            stringValue = "";
        }
        try {
            HiViewEx.report(HiViewEx.byContent(907080000 + eventId, context, stringValue));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            NotePadLog.error(TAG, "NoClassDefFoundError");
        }
    }

    /**
     * The boolean becomes 1 or 0: time 60000, type 2 and CTS true give {time:60000, type:2, cts:1}
     * on event 761.
     */
    public static void reportAsrUsageDuration(Context context, long time, int type, boolean isCts) {
        if (context == null) {
            NotePadLog.error(TAG, "reportAsrUsageDuration context null.");
            return;
        }
        reportHiEventByContext(context, 761,
                String.format(Locale.ROOT, "{time:%d, type:%d, cts:%d}", time, type, isCts ? 1 : 0));
    }

    /**
     * Direct HiEvent 907022008 with one string field and no rate limit.
     */
    public static void reportErrorDescription(String description) {
        HiEvent event = new HiEvent(907022008);
        event.putString("error_description", description);
        HiView.report(event);
    }

    /**
     * The map is logged at warn level before sending. All five values are numbers, so none are
     * dropped from event 807.
     */
    public static void reportInformationAigcTime(int scene, long timeCost, int importCount, int outputCount,
                                                 int isRegenerate) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportInformationAigcTime context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("AIGC_SCENES", scene);
        map.put("TIME_COST", timeCost);
        map.put("WORD_NUMBER_IMPORT", importCount);
        map.put("WORD_NUMBER_OUTPUT", outputCount);
        map.put("IS_RE_GENERATE", isRegenerate);
        NotePadLog.warn(TAG, "reportInformationAigcTime eventParam:" + map);
        reportOnceEventWithMap(application, 807, map);
    }


    /**
     * Same as reportOnceEventWithIntValue, with the name and value left unquoted and the event
     * number supplied by the caller.
     */
    public static void reportEventWithIntValue(Context context, int eventId, String paramName, int intValue) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnceEventWithIntValue error");
            return;
        }
        reportHiEventByContext(context, eventId, "{" + paramName + ":" + intValue + "}");
    }

    /**
     * The string fields are quoted and any empty one is dropped, so an empty conversation id
     * leaves its key out of event 802.
     */
    public static void reportInformationComplainAigc(int scene, int isSubmit, String conversationId,
                                                     String modelName, long startTime, long endTime,
                                                     String meetingTemplate) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportInformationComplainAIGC context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("AIGC_SCENES", scene);
        map.put("IS_SUBMIT", isSubmit);
        map.put("CONVERSATION_ID", conversationId);
        map.put("MODEL_NAME", modelName);
        map.put("START_TIME", startTime);
        map.put("END_TIME", endTime);
        map.put("AIGC_MEETING_TEMPLATE", meetingTemplate);
        reportOnceEventWithMap(application, 802, map);
    }

    /**
     * Renders a map as the brace text the other reports build by hand, in the map's iteration
     * order (insertion order for the LinkedHashMaps callers pass), then sends it through
     * reportHiEventByContext.
     */
    public static void reportOnceEventWithMap(Context context, int eventId, HashMap<String, Object> map) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnceEventWithMap error");
            return;
        }
        // A null or empty map is refused with a log line.
        if (map == null || map.isEmpty()) {
            NotePadLog.warn(TAG, "reportOnceEventWithMap map is null");
            return;
        }
        StringBuilder builder = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with an empty key or a null value are skipped without logging.
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            // Strings are trimmed and quoted by quoteValue. A whitespace-only string passes the
            // empty check and is sent as an empty pair of quotes.
            if (value instanceof String) {
                String text = (String) value;
                // empty strings are left out of the report
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                builder.append(key);
                builder.append(":");
                builder.append(quoteValue(text));
            } else {
                builder.append(key);
                builder.append(":");
                builder.append(value);
            }
            // Every kept entry leaves a trailing comma; the last one is removed below.
            builder.append(",");
        }
        // A length of 1 means only the opening brace remains because every entry was dropped, as
        // with a map holding only website:"". Nothing is sent then.
        if (builder.length() <= 1) {
            NotePadLog.warn(TAG, "reportOnceEventWithMap map is null");
            return;
        }
        // Drops the final comma, so {type:2,website:"a", becomes {type:2,website:"a"} once the
        // brace is appended.
        builder.deleteCharAt(builder.length() - 1);
        reportHiEventByContext(context, eventId, builder.append("}").toString());
    }

    /**
     * {attachNum:n} on event 793.
     */
    public static void reportCloudSyncAttachNum(Context context, int attachNum) {
        if (context == null) {
            NotePadLog.error(TAG, "reportCloudSyncFileFails context null.");
            return;
        }
        reportHiEventByContext(context, 793, String.format(Locale.ROOT, "{attachNum:%d}", attachNum));
    }

    /**
     * {AIGC_SCENES:n} on event 886.
     */
    public static void reportInformationOfClickAI(int scene) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportInformationOfClickAI context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("AIGC_SCENES", scene);
        reportOnceEventWithMap(application, 886, map);
    }

    /**
     * The message is sent unchanged; the caller provides the braces.
     */
    public static void reportOnceEventWithMsg(Context context, int eventId, String message) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnceEventWithMsg error");
            return;
        }
        reportHiEventByContext(context, eventId, message);
    }

    /**
     * Two ints on event 806.
     */
    public static void reportInformationSummary(int summaryCount, int isRegenerate) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportInformationAigcTime context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("WORD_NUMBER_SUMMARY", summaryCount);
        map.put("IS_RE_GENERATE", isRegenerate);
        reportOnceEventWithMap(application, 806, map);
    }

    /**
     * String fields are quoted and empty ones dropped, so a good rating with no bad reason leaves
     * BAD_REASON out of event 801.
     */
    public static void reportInformationPraiseAigc(int scene, int isGood, String badReason, String conversationId,
                                                   String modelName, long startTime, long endTime,
                                                   String meetingTemplate, int formatThemeType) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportInformationPraiseAIGC context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("AIGC_SCENES", scene);
        map.put("IS_GOOD", isGood);
        map.put("BAD_REASON", badReason);
        map.put("CONVERSATION_ID", conversationId);
        map.put("MODEL_NAME", modelName);
        map.put("START_TIME", startTime);
        map.put("END_TIME", endTime);
        map.put("AIGC_MEETING_TEMPLATE", meetingTemplate);
        map.put("FORMAT_THEME_TYPE", formatThemeType);
        reportOnceEventWithMap(application, 801, map);
    }

    /**
     * An empty value is refused rather than sent as empty quotes. A non-empty one is trimmed and
     * quoted: name k with value " v " gives {k:"v"}.
     */
    public static void reportOnceEventWithStringValue(Context context, int eventId, String paramName, String value) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnceEventWithStringValue error");
            return;
        }
        if (TextUtils.isEmpty(value)) {
            NotePadLog.warn(TAG, "reportOnceEventWithStringValue value is null");
            return;
        }
        reportHiEventByContext(context, eventId, "{" + paramName + ":" + quoteValue(value) + "}");
    }

    /**
     * The joined strings are quoted, and empty ones are dropped, so only non-empty lists appear in
     * event 887.
     */
    public static void reportDeleteNote(int position, String noteUuids, String createTimes, String modifyTimes,
                                        int size) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportDeleteNote context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("position", position);
        map.put("noteUuids", noteUuids);
        map.put("createTimes", createTimes);
        map.put("modifyTimes", modifyTimes);
        map.put("size", size);
        reportOnceEventWithMap(context, 887, map);
    }

    /**
     * hasSelection becomes 1 or 0 on event 885.
     */
    public static void reportAssistantSwitch(int clickLocation, int openMethod, boolean hasSelection) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportInformationSmallPen context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("CLICK_LOCATION", clickLocation);
        map.put("OPEN_METHOD", openMethod);
        map.put("HAS_SELECTION", hasSelection ? 1 : 0);
        reportOnceEventWithMap(application, 885, map);
    }

    /**
     * {operate:n,website:"..."} on event 652; an empty website is left out.
     */
    public static void reportOnlineCardOperate(Context context, int operate, String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOnlineCardOperate error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("operate", operate);
        map.put("website", website);
        reportOnceEventWithMap(context, 652, map);
    }

    /**
     * Sends a deletion on event 887 in the same shape as reportDeleteNote, listing the uuids only
     * for small batches.
     */
    public static void reportDeleteNotes(int position, List<String> noteUuids, int size) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportDeleteNote context null.");
            return;
        }
        // Uuids are joined with commas only for ten notes or fewer. For eleven or more, or a null
        // list, the string is empty and reportOnceEventWithMap drops the key.
        String uuids = noteUuids != null && noteUuids.size() <= 10 ? TextUtils.join(",", noteUuids) : "";
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("position", position);
        map.put("noteUuids", uuids);
        // These empty values are dropped the same way, so the text holds position, noteUuids when
        // kept, and size.
        map.put("createTimes", "");
        map.put("modifyTimes", "");
        map.put("size", size);
        reportOnceEventWithMap(context, 887, map);
    }

    /**
     * Same as reportDeleteNotes, but also joins the creation and modification times.
     */
    public static void reportDeleteNoteDetails(int position, List<String> noteUuids, List<String> createTimes,
                                                  List<String> modifyTimes, int size) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportDeleteNote context null.");
            return;
        }
        String uuids;
        String creates;
        String modifies;
        // The size limit is checked on noteUuids alone; the two time lists are joined under the
        // same condition.
        if (noteUuids != null && noteUuids.size() <= 10) {
            uuids = TextUtils.join(",", noteUuids);
            creates = TextUtils.join(",", createTimes);
            modifies = TextUtils.join(",", modifyTimes);
        } else {
            uuids = "";
            creates = "";
            modifies = "";
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("position", position);
        map.put("noteUuids", uuids);
        map.put("createTimes", creates);
        map.put("modifyTimes", modifies);
        map.put("size", size);
        reportOnceEventWithMap(context, 887, map);
    }

    /**
     * Describes inserted attachments as event 689: the list size, plus a quoted JSON array giving
     * each attachment's type name and size in megabytes.
     */
    public static void reportInsertAttachInfo(Context context, List<EntityAttach> attaches) {
        if (context == null) {
            NotePadLog.warn(TAG, "INSERT_ATTACH_INFO error");
            return;
        }
        if (CollectionUtils.isEmpty(attaches)) {
            NotePadLog.warn(TAG, "INSERT_ATTACH_INFO attaches is null");
            return;
        }
        // count is the size of the list as passed, taken before null entries are skipped below.
        int count = attaches.size();
        JSONArray array = new JSONArray();
        for (EntityAttach attach : attaches) {
            if (attach == null) {
                continue;
            }
            JSONObject object = new JSONObject();
            try {
                // Each entry becomes {type,size}: a 2,500,000-byte PDF with a file name gives
                // {"type":"pdf","size":"2.50MB"}.
                object.put("type", getAttachTypeName(attach.mimetype, attach.fileName));
                object.put("size", formatSizeInMb(attach.size));
                array.put(object);
            } catch (JSONException e) {
                NotePadLog.error(TAG, "noteAttachesSize JSONException");
            }
        }
        // The array is sent as one quoted string with its inner quotes escaped, as
        // reportAttachSizes does.
        String description = !TextUtils.isEmpty(array.toString())
                ? "\"" + array.toString().replace("\"", "\\\"") + "\"" : "";
        String param = String.format(Locale.ROOT, "{count:%d, description:%s}", count, description);
        NotePadLog.info(TAG, "reportInsertAttachInfo:" + param);
        reportHiEventByContext(context, 689, param);
    }

    /**
     * uuid and website are quoted, and dropped when empty; the counts are raw, on event 650.
     */
    public static void reportOpenOfflineCollectNote(Context context, String uuid, int imageCount, int textCount,
                                                    String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOpenOfflineCollectNote error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uuid", uuid);
        map.put("imgnum", imageCount);
        map.put("textnum", textCount);
        map.put("website", website);
        reportOnceEventWithMap(context, 650, map);
    }

    /**
     * The map puts operate before source, the reverse of the argument order: source 1 and operate
     * 2 give {operate:2,source:1} on event 456.
     */
    public static void reportAudioOption(int source, int operate) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportImageLongPress context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("operate", operate);
        map.put("source", source);
        reportOnceEventWithMap(context, 456, map);
    }

    /**
     * Spaces inside the text: {type : 1, result: 0} on event 690.
     */
    public static void reportInsertAttachResult(Context context, int type, int result) {
        if (context == null) {
            NotePadLog.warn(TAG, "INSERT_ATTACH_RESULT error");
            return;
        }
        reportHiEventByContext(context, 690, "{type : " + type + ", result: " + result + "}");
    }

    /**
     * One quoted website on event 651; an empty website leaves nothing to send.
     */
    public static void reportOpenWithBrowser(Context context, String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOpenWithBrowser error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("website", website);
        reportOnceEventWithMap(context, 651, map);
    }

    /**
     * Only 1 to 3 are accepted, sent under btnType on event 565.
     */
    public static void reportToolbarContentModify(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 3)) {
            NotePadLog.warn(TAG, "reportToolbarContentModify error");
            return;
        }
        reportOnceEventWithIntValue(context, 565, "btnType", type);
    }

    /**
     * {INCLUDE_ASR:n} on event 669.
     */
    public static void reportAudioShareTransferText(Context context, int includeAsr) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioShareTransferText error");
            return;
        }
        reportHiEventByContext(context, 669, String.format("{INCLUDE_ASR:%d}", includeAsr));
    }

    /**
     * Only 1 or 2 pass; other values are logged along with the value.
     */
    public static void reportToolbarMoreAutoMinimize(Context context, int type) {
        if (context == null || !(type >= 1 && type <= 2)) {
            NotePadLog.warn(TAG, "reportToolbarMoreAutoMinimize error type" + type);
            return;
        }
        reportOnceEventWithIntValue(context, 564, "minimizeType", type);
    }

    // Drops saved report times older than a day and tells whether the sub key may be reported again.
    private static boolean isReportTimeUp(String key, String subKey) {
        // Stored records are a JSON map from sub key to last report time, kept as one string under
        // key. records collects the entries to keep and is written back.
        Map<String, Long> records = new HashMap<>();
        String saved = CommonUtils2.getString(HnNotePadApplication.getAppContext(), key, "");
        boolean isTimeUp = true;
        // No stored map yet: the sub key is saved with the current time and the report is allowed.
        if (TextUtils.isEmpty(saved)) {
            records.put(subKey, System.currentTimeMillis());
            CommonUtils2.putString(HnNotePadApplication.getAppContext(), key, JsonUtils2.toJson2(records));
            return true;
        }
        try {
            // Gson parses the stored text back into a map; malformed text goes to the catch below.
            Map<String, Long> savedRecords = new Gson().fromJson(saved, new TypeToken<Map<String, Long>>() {
            }.getType());
            long lastTime = 0L;
            if (savedRecords != null && savedRecords.size() > 0) {
                // A sub key missing from the map reads as 0, which lies more than a day ago, so
                // its first report passes.
                lastTime = savedRecords.get(subKey) != null ? savedRecords.get(subKey).longValue() : 0L;
                for (String recordKey : savedRecords.keySet()) {
                    long recordTime;
                    if (savedRecords.get(recordKey) != null) {
                        recordTime = savedRecords.get(recordKey);
                    } else {
                        recordTime = 0L;
                    }
                    // Entries younger than 86,400,000 ms are kept and older ones, of any key, are
                    // dropped, so the stored map holds only keys reported within the last day.
                    if (System.currentTimeMillis() - recordTime < 86400000L) {
                        records.put(recordKey, recordTime);
                    }
                }
            }
            // Less than or equal to a day since this sub key's last report blocks it: 10 hours ago
            // gives false, 25 hours ago gives true.
            if (System.currentTimeMillis() - lastTime <= 86400000L) {
                isTimeUp = false;
            }
            // Only an allowed report stamps the sub key with the current time. A blocked one keeps
            // its earlier time, so the window runs from the last actual send.
            if (isTimeUp) {
                records.put(subKey, System.currentTimeMillis());
            }
            // Written back either way, which also stores the pruning done above.
            CommonUtils2.putString(HnNotePadApplication.getAppContext(), key, JsonUtils2.toJson2(records));
            return isTimeUp;
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "get last time exception.");
            return isTimeUp;
        }
    }

    /**
     * {VALUE:n,source:n} on event 768.
     */
    public static void reportAudioShowSpokespersonSwitchStatus(Context context, int value, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAudioShoSpokespersonSwitchStatus error");
            return;
        }
        reportHiEventByContext(context, 768, String.format("{VALUE:%d,source:%d}", value, source));
    }

    /**
     * Trims and wraps in double quotes: " OPEN " becomes "OPEN", and null or empty gives two quote
     * marks with nothing between them.
     */
    private static String quoteValue(String value) {
        return String.format(Locale.ROOT, "\"%s\"", TextUtils.isEmpty(value) ? "" : value.trim());
    }

    /**
     * Reports an ASR error as HiEvent 907022009, at most once per two hours for each error type.
     */
    public static void reportAsrErrorScene(int errorType, int asrStatus, String scenes) {
        // The key is the error type alone, as a string, the same form reportErrorCodeType uses for
        // its codes.
        long lastTime = PreferenceUtil2.getLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), String.valueOf(errorType));
        if (System.currentTimeMillis() - lastTime > 7200000L) {
            HiEvent event = new HiEvent(907022009).putInt("errorType", errorType);
            event.putInt("ASRStatus", asrStatus);
            event.putString("scenes", scenes);
            HiView.report(event);
            // Stored after the send, so blocked calls leave the window unchanged.
            PreferenceUtil2.setLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), String.valueOf(errorType));
            return;
        }
        NotePadLog.info(TAG, "time is not up: " + errorType);
    }

    /**
     * The error's toString is the whole value text, sent in the second range as 907080001.
     */
    public static void reportJsErrorDfxHiEvent(Context context, JsError error) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportJSErrorDFXHiEvent error");
            return;
        }
        reportDfxEventByContext(context, 1, error.toString());
    }

    /**
     * Package and activity are placed raw with %s: {PKG:p, ACTIVITY:a, TYPE:1} on event 671.
     */
    public static void reportTriggerCollectionType(Context context, String packageName, String activity, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportTriggerCollectionType error");
            return;
        }
        reportHiEventByContext(context, 671,
                String.format(Locale.ROOT, "{PKG:%s, ACTIVITY:%s, TYPE:%d}", packageName, activity, type));
    }

    /**
     * Decimal megabytes of 1,000,000 bytes, to two decimals: 2,500,000 gives 2.50MB and 999 gives
     * 0.00MB.
     */
    private static String formatSizeInMb(long size) {
        return String.format(Locale.ROOT, "%.2f", size / 1E06F) + "MB";
    }

    /**
     * {collecttype:n,website:"..."} on event 649.
     */
    public static void reportUserCancelCollect(Context context, int collectType, String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportUserCancelCollect error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("collecttype", collectType);
        map.put("website", website);
        reportOnceEventWithMap(context, 649, map);
    }

    /**
     * Maps common MIME types to short names, checking Word, PowerPoint, Excel, PDF, plain text and
     * HTML in turn. Each Office family accepts both its older binary type and its Office Open XML
     * type.
     */
    private static String getAttachTypeName(String mimeType, String fileName) {
        // A missing MIME type or file name yields other, even if the remaining value alone would
        // identify the file.
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(fileName)) {
            return "other";
        }
        if (mimeType.equals("application/msword")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            return "word";
        }
        if (mimeType.equals("application/vnd.ms-powerpoint")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            return "ppt";
        }
        if (mimeType.equals("application/vnd.ms-excel")
                || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            return "excel";
        }
        if (mimeType.equals("application/pdf")) {
            return "pdf";
        }
        if (mimeType.equals("text/plain")) {
            return "txt";
        }
        if (mimeType.equals("text/html")) {
            return "html";
        }
        // Any other MIME type falls back to the file name's extension with one leading dot
        // removed: if getExtension returns .zip, the name is zip. An empty extension gives other.
        String extension = FileMimeTypeUtil.getExtension(fileName);
        if (!TextUtils.isEmpty(extension)) {
            return extension.startsWith(".") ? extension.substring(1) : extension;
        }
        return "other";
    }

    /**
     * The time goes under AUTO_SAVE_FROM_ENTER_TO_END_EDIT_TIME on event 157.
     */
    public static void reportAutoSaveFromEnterToEndEdit(Context context, long time) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAutoSaveFromEnterToEndEdit error");
            return;
        }
        reportHiEventByContext(context, 157, "{AUTO_SAVE_FROM_ENTER_TO_END_EDIT_TIME:" + time + "}");
    }

    /**
     * {errorcode:n,website:"..."} on event 648; event 764 uses the same shape.
     */
    public static void reportUserCollectFailed(Context context, int errorCode, String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportUserCollectFailed error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("errorcode", errorCode);
        map.put("website", website);
        reportOnceEventWithMap(context, 648, map);
    }

    /**
     * Maps PdfFragment's save paths to report codes 0 to 4 and 11, with -1 for any constant not
     * listed; 5 to 10 never come out of here. A null saveType throws NullPointerException at the
     * switch.
     */
    public static int toPdfExitCode(PdfFragment.SaveType saveType) {
        switch (saveType) {
            case TYPE_BACK:
                return 0;
            case TYPE_SAVE_BUTTON:
                return 1;
            case TYPE_AUTO_SAVE:
                return 2;
            case TYPE_ON_PAUSE:
                return 3;
            case TYPE_SHOW_DETAIL:
                return 4;
            case TYPE_PREVIEW_SHARE:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * {type:n} on event 799.
     */
    public static void reportRecordingSwitchScreen(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportRecordingSwitchScreen error");
            return;
        }
        reportHiEventByContext(context, 799, String.format("{type:%d}", type));
    }

    /**
     * The caller supplies the whole map, so its keys and order are the caller's own; event 647.
     */
    public static void reportUserCollectSuccess(Context context, LinkedHashMap<String, Object> map) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportUserCollectSuccess error");
            return;
        }
        reportOnceEventWithMap(context, 647, map);
    }

    /**
     * Binary megabytes rounded half up to one decimal: 1,572,864 bytes gives 1.5 and 5,000,000
     * gives 4.8 (4.768...). The float is widened to double for BigDecimal, so rounding works on
     * its exact binary value.
     */
    private static float toMegabytes(float size) {
        return new BigDecimal(size / 1024.0F / 1024.0F).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    public static void reportFullScreenNotifyId(Context context, long todoId) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderFullScreenDetail error");
            return;
        }
        reportHiEventByContext(context, 550, buildReminderParam(todoId, 0, 2));
    }

    public static void reportUserCollectUnSuccessOtherReasons(Context context, int errorCode, String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportUserCollectUnSuccessOtherReasons error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("errorcode", errorCode);
        map.put("website", website);
        reportOnceEventWithMap(context, 764, map);
    }

    /**
     * 990710692 is 990710000 plus 692, the same id reportVideoAsrSync produces through
     * reportHiEventByContext.
     */
    public static int getVideoAsrSyncEventId() {
        return 990710692;
    }

    /**
     * Flow 1 with type 2 on event 550.
     */
    public static void reportReminderFullScreenLaterClickDetail(Context context, long todoId) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderFullScreenLaterClickDetail error");
            return;
        }
        reportHiEventByContext(context, 550, buildReminderParam(todoId, 1, 2));
    }

    // Without a guid the error code itself is throttled; otherwise each guid is throttled per error code.
    private static boolean reportCloudErrorAllowed(String errorCode, String guid) {
        // Code E7 with no guid is tracked in cloud_error_map under E7. With guid g1 it is tracked
        // in cloud_error_map_E7 under g1, so each guid has its own daily window for each code.
        String key;
        String subKey = errorCode;
        if (TextUtils.isEmpty(guid)) {
            key = "cloud_error_map";
        } else {
            key = "cloud_error_map_" + errorCode;
            subKey = guid;
        }
        return isReportTimeUp(key, subKey);
    }

    /**
     * {count:n, shareType:n} on event 916.
     */
    public static void reportListShare(Context context, int count, int shareType) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportListShare error");
            return;
        }
        reportHiEventByContext(context, 916,
                String.format(Locale.ROOT, "{count:%d, shareType:%d}", count, shareType));
    }

    /**
     * Flow 2 with type 2 on event 550.
     */
    public static void reportReminderFullScreenSlideCloseDetail(Context context, long todoId) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderFullScreenSlideCloseDetail error");
            return;
        }
        reportHiEventByContext(context, 550, buildReminderParam(todoId, 2, 2));
    }

    /**
     * The duration goes under NOTE_EDIT_GRAFFITI_DURATION on event 259.
     */
    public static void reportEditGraffitiDuration(Context context, long duration) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEditGraffitiDuration error");
            return;
        }
        reportHiEventByContext(context, 259, "{NOTE_EDIT_GRAFFITI_DURATION:" + duration + "}");
    }

    /**
     * {count:n} on event 386.
     */
    public static void reportLongTouchTips(Context context, int count) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLongTouchTips error");
            return;
        }
        reportHiEventByContext(context, 386, "{count:" + count + "}");
    }

    /**
     * {position:n,type:n} on event 938.
     */
    public static void reportReminderPositionType(int position, int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "exist save, context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("position", position);
        map.put("type", type);
        reportOnceEventWithMap(context, 938, map);
    }

    /**
     * {type:n} on event 897.
     */
    public static void reportCreateNoteDoubleClick(int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportCreateNoteDoubleClick context null.");
            return;
        }
        reportHiEventByContext(context, 897, String.format(Locale.ROOT, "{type:%d}", type));
    }

    /**
     * Parses the edit counts from JSON text and reports their sum and parts on event 683.
     */
    public static void reportEditNum(Context context, String editInfo) {
        if (context == null || editInfo == null) {
            NotePadLog.warn(TAG, "reportEditNum error");
            return;
        }
        // Gson maps the text into ReportEditEntiy; a null result sends nothing.
        ReportEditEntiy entity = new Gson().fromJson(editInfo, ReportEditEntiy.class);
        if (entity != null) {
            int addText = entity.getAddText();
            int removeText = entity.getRemoveText();
            // Nothing is sent when nothing was added or removed; otherwise count is the sum, so
            // add 5 and remove 2 give {count : 7, add: 5, delete: 2}.
            if (addText == 0 && removeText == 0) {
                NotePadLog.warn(TAG, "addNum and deleteNum is 0");
                return;
            }
            reportHiEventByContext(context, 683,
                    "{count : " + (addText + removeText) + ", add: " + addText + ", delete: " + removeText + "}");
        }
    }

    /**
     * Four ints on event 939, in insertion order: vibration, localMusic, recommendation, classic.
     */
    public static void reportReminderRingType(int vibration, int localMusic, int recommendation, int classic) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "exist save, context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("vibration", vibration);
        map.put("localMusic", localMusic);
        map.put("recommendation", recommendation);
        map.put("classic", classic);
        reportOnceEventWithMap(context, 939, map);
    }

    /**
     * Flow 0 with type 1 on event 550.
     */
    public static void reportSendNotifyId(Context context, long todoId) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderSendNotifyDetail error");
            return;
        }
        reportHiEventByContext(context, 550, buildReminderParam(todoId, 0, 1));
    }

    /**
     * hasRadio becomes 1 or 0 and the uuid stays unquoted: {uuid:u, count:3, imageCount:1,
     * radio:0} on event 914.
     */
    public static void reportAppendedNotes(String uuid, int count, int imageCount, boolean hasRadio) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAppendedNotes context null.");
            return;
        }
        reportHiEventByContext(context, 914,
                String.format(Locale.ROOT, "{uuid:%s, count:%d, imageCount:%d, radio:%d}", uuid, count,
                        imageCount, hasRadio ? 1 : 0));
    }

    /**
     * {option:n,status:n} on event 589.
     */
    public static void reportAddBulletSubscription(Context context, int option, int status) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportAddBulletSubscription error");
            return;
        }
        reportHiEventByContext(context, 589, "{option:" + option + ",status:" + status + "}");
    }

    /**
     * Like reportViewOneNoteOnce, but quotes the data itself and supplies an all-zero count
     * message.
     */
    public static void reportViewOneNoteOnceWithCache(Context context, int type, int page, String data) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportViewOneNoteSubscription error");
            return;
        }
        String quotedData;
        // The data is quoted with its inner quotes escaped, so a"b is sent as "a\"b"; empty data
        // leaves the value blank.
        if (!TextUtils.isEmpty(data)) {
            quotedData = "\"" + data.replace("\"", "\\\"") + "\"";
        } else {
            quotedData = "";
        }
        ReportManager reportManager = ReportManager.getInstance();
        // No view start recorded: event 4 is sent at once with zero counts and -1 for times,
        // viewType and pageNumber, then reset is called.
        if (reportManager.getStartTime() == 0L) {
            reportHiEventByContext(context, 4,
                    "{type:" + type + ",page:" + page + ",data1:" + quotedData
                            + ",count:0,imageCount:0,audioCount:0,graffiCount:0,fileCount:0,videoCount:0,cardCount:0,list:0,table:0,scanFileCount:0,times:-1,viewType:-1,pageNumber:-1}");
            reportManager.reset();
            return;
        }
        // Started but not ended: type, page, quoted data and a message beginning with a comma go
        // to ReportManager's setters, so reportViewOneNoteSubscription adds no second comma when
        // it sends later.
        if (reportManager.getEndTime() == 0L) {
            reportManager.setMode(type);
            reportManager.setRetryCount(page);
            reportManager.setReportName(quotedData);
            reportManager.setMessage(",count:0,imageCount:0,audioCount:0,graffiCount:0,fileCount:0,videoCount:0,cardCount:0,list:0,table:0,scanFileCount:0");
            return;
        }
        // Both times already set: nothing is sent here, and reset is called.
        reportManager.reset();
    }

    /**
     * TASK_TYPE and a quoted TEMPLATE on event 946; an empty template is dropped. The like,
     * regenerate and share reports use 945, 947 and 948.
     */
    public static void reportAiContentDislike(int taskType, String template) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAiContentDislike context is null");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TASK_TYPE", taskType);
        map.put("TEMPLATE", template);
        reportOnceEventWithMap(context, 946, map);
    }

    /**
     * Same three-way decision on ReportManager as the cached variant, but the data and message are
     * used exactly as the caller gives them.
     */
    public static void reportViewOneNoteOnce(Context context, int type, int page, String data,
                                                        String message) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportViewOneNoteSubscription error");
            return;
        }
        ReportManager reportManager = ReportManager.getInstance();
        // The immediate send puts a comma between data and message itself.
        if (reportManager.getStartTime() == 0L) {
            reportHiEventByContext(context, 4,
                    "{type:" + type + ",page:" + page + ",data1:" + data + "," + message
                            + ",times:-1,viewType:-1,pageNumber:-1}");
            reportManager.reset();
            return;
        }
        // Cached as given; the later send adds a comma only if the message lacks a leading one.
        if (reportManager.getEndTime() == 0L) {
            reportManager.setMode(type);
            reportManager.setRetryCount(page);
            reportManager.setReportName(data);
            reportManager.setMessage(message);
            return;
        }
        reportManager.reset();
    }

    public static void reportAiContentLike(int taskType, String template) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAiContentLike context is null");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TASK_TYPE", taskType);
        map.put("TEMPLATE", template);
        reportOnceEventWithMap(context, 945, map);
    }

    public static void reportAiContentRegenerate(int taskType, String template) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAiContentRegenerate context is null");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TASK_TYPE", taskType);
        map.put("TEMPLATE", template);
        reportOnceEventWithMap(context, 947, map);
    }

    /**
     * Two numbers on event 796.
     */
    public static void reportSearchResult(Context context, int searchType, int resultCount) {
        if (context == null) {
            NotePadLog.error(TAG, "reportCloudSyncFileFails context null.");
            return;
        }
        reportHiEventByContext(context, 796, "{searchType:" + searchType + ",resultCount:" + resultCount + "}");
    }

    public static void reportAiContentShare(int taskType, String template) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAiContentShare context is null");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("TASK_TYPE", taskType);
        map.put("TEMPLATE", template);
        reportOnceEventWithMap(context, 948, map);
    }

    /**
     * Keys are quoted, as in {"type":n} on event 679; event 680 below uses a fixed type 0.
     */
    public static void reportCardCollectionEditPage(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCardCollectionEditPage error");
            return;
        }
        reportHiEventByContext(context, 679, "{\"type\":" + type + "}");
    }

    /**
     * {type:n} on event 549.
     */
    public static void reportNotesSort(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNotesSort error");
            return;
        }
        reportHiEventByContext(context, 549, "{type:" + type + "}");
    }

    /**
     * Locale.ROOT formatting on event 771.
     */
    public static void reportSearchSelected(Context context, int type) {
        if (context == null) {
            NotePadLog.error(TAG, "reportSearchSelected context null.");
            return;
        }
        reportHiEventByContext(context, 771, String.format(Locale.ROOT, "{type:%d}", type));
    }

    /**
     * Count event 888, with the context taken from the application instance.
     */
    public static void reportWatchCreateSession() {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportWatchCreateSession context null.");
            return;
        }
        reportHiEventCount(context, 888);
    }

    public static void reporCreateCancel(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reporCreateCancel error");
            return;
        }
        reportHiEventCount(context, 102);
    }

    public static void reportCardCollectionGraiftPage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportCardCollectionGrriftPage error");
            return;
        }
        reportHiEventByContext(context, 680, "{\"type\":0}");
    }

    public static void reportCloudSyncCompleted(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "reportCloudSyncCompleted context null.");
            return;
        }
        reportHiEventCount(context, 790);
    }

    public static void reportDrawerItemAllNotes(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerItemAllNotes error");
            return;
        }
        reportHiEventCount(context, 151);
    }

    public static void reportDrawerItemFavorite(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerItemFavorite error");
            return;
        }
        reportHiEventCount(context, 154);
    }

    public static void reportDrawerSettings(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerSettings error");
            return;
        }
        reportHiEventCount(context, 155);
    }

    public static void reportDrawerToDoSettings(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportDrawerToDoSettings error");
            return;
        }
        reportHiEventCount(context, 238);
    }

    public static void reportEditFontStyle(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportEditFontStyle error");
            return;
        }
        reportHiEventCount(context, 241);
    }

    public static void reportExternalSaveAudioNote(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExternalSaveAudioNote error");
            return;
        }
        reportHiEventCount(context, 798);
    }

    public static void reportExternalStartAudioNote(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExternalStartAudioNote error");
            return;
        }
        reportHiEventCount(context, 797);
    }

    /**
     * These two count reports rely on reportHiEventByContext for the null check.
     */
    public static void reportGraffitiDownAddPageClick(Context context) {
        reportHiEventCount(context, 319);
    }

    public static void reportGraffitiUpDownClick(Context context) {
        reportHiEventCount(context, 318);
    }

    public static void reportLassoMenuShow(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportLassoMenuShow error");
            return;
        }
        reportHiEventCount(context, 381);
    }

    public static void reportNoteCancleSelectAll(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteCancleSelectAll error");
            return;
        }
        reportHiEventCount(context, 244);
    }

    public static void reportNoteEditGraffititSave(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteEditGraffititSave error");
            return;
        }
        reportHiEventCount(context, 255);
    }

    public static void reportNoteEditSaveGraffiti(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteEditSaveGraffiti error");
            return;
        }
        reportHiEventCount(context, 261);
    }

    public static void reportNoteSketchEnter(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteSketchEnter error");
            return;
        }
        reportHiEventCount(context, 260);
    }

    public static void reportNoteSktechSaveGraffiti(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteSktechSaveGraffiti error");
            return;
        }
        reportHiEventCount(context, 262);
    }

    public static void reportOpenPresetHandwrittenNoteEvent(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportOpenPresetHandwrittenNoteEvent error");
            return;
        }
        reportHiEventCount(context, 892);
    }

    public static void reportReminderFullScreen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportReminderFullScreen error");
            return;
        }
        reportHiEventCount(context, 321);
    }

    /**
     * Event 108 carries the share kind as a fixed number: all 3, image 2, text 1.
     */
    public static void reportShareTypeAll(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShareTypeAll error");
            return;
        }
        reportHiEventByContext(context, 108, "{EVENT_SHARE_TYPE:3}");
    }

    public static void reportShareTypeImage(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShareTypeImage error");
            return;
        }
        reportHiEventByContext(context, 108, "{EVENT_SHARE_TYPE:2}");
    }

    public static void reportShareTypeText(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShareTypeText error");
            return;
        }
        reportHiEventByContext(context, 108, "{EVENT_SHARE_TYPE:1}");
    }

    /**
     * The toolbar reports go through reportOnceEventCount, which checks the context again.
     */
    public static void reportToolbarDrag(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarDrag error");
            return;
        }
        reportOnceEventCount(context, 570);
    }

    public static void reportToolbarEraser(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarEraser error");
            return;
        }
        reportOnceEventCount(context, 579);
    }

    public static void reportToolbarInputPen(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarInputPen error");
            return;
        }
        reportOnceEventCount(context, 568);
    }

    public static void reportToolbarKeyboard(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarKeyboard error");
            return;
        }
        reportOnceEventCount(context, 567);
    }

    public static void reportToolbarLasso(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarLasso error");
            return;
        }
        reportOnceEventCount(context, 578);
    }

    public static void reportToolbarMoreMagicPencilSettings(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarMoreMagicPencilSettings error");
            return;
        }
        reportOnceEventCount(context, 566);
    }

    public static void reportToolbarMultiHideTool(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarMultiHideTool error");
            return;
        }
        reportOnceEventCount(context, 582);
    }

    public static void reportToolbarMultiStyleMore(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarMultiStyleMore error");
            return;
        }
        reportOnceEventCount(context, 581);
    }

    public static void reportToolbarStyle(Context context) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportToolbarStyle error");
            return;
        }
        reportOnceEventCount(context, 569);
    }

    /**
     * {source:n,result:n} on event 599.
     */
    public static void reportMigrateExchangeData(Context context, int source, int result) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportMigrateExchangeData error");
            return;
        }
        reportHiEventByContext(context, 599, String.format("{source:%d,result:%d}", source, result));
    }

    /**
     * {result:n} on event 889.
     */
    public static void reportWatchCreateSessionServer(int result) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportWatchCreateSessionServer context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("result", result);
        reportOnceEventWithMap(context, 889, map);
    }

    /**
     * METHOD, a quoted TEMPLATE and RECORD_NUMBER on event 944.
     */
    public static void reportAiTask(int method, String template, int recordNumber) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportAiSummaryGenerate context is null");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("METHOD", method);
        map.put("TEMPLATE", template);
        map.put("RECORD_NUMBER", recordNumber);
        reportOnceEventWithMap(context, 944, map);
    }

    public static void reportExchangeAccount(Context context, int type, int operate) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExchangeAccount error");
            return;
        }
        reportHiEventByContext(context, 600, String.format("{type:%d,operate:%d}", type, operate));
    }

    /**
     * Sends the transfer result, with its time as an int and its size in megabytes, on event 890.
     */
    public static void reportWatchTransmitResult(int result, long transmitTime, float transmitSize) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportWatchTransmitResult context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("result", result);
        // Long.intValue keeps the low 32 bits of the millisecond count.
        map.put("transmitTime", Long.valueOf(transmitTime).intValue());
        // toMegabytes rounds to one decimal, so 5,242,880 bytes gives 5.0.
        map.put("transmitSize", toMegabytes(transmitSize));
        reportOnceEventWithMap(context, 890, map);
    }

    public static void reportClickStylusPurchaseLink() {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportClickStylusPurchaseLink  context is null");
            return;
        }
        reportHiEventCount(context, 943);
    }

    /**
     * The uuids stay unquoted and the boolean becomes 1 or 0: {uuidOld:a, uuidNew:b, count:2,
     * imageCount:0, radio:1} on event 915.
     */
    public static void reportBoundNotes(String oldUuid, String newUuid, int count, int imageCount, boolean hasRadio) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportBoundNotes context null.");
            return;
        }
        reportHiEventByContext(context, 915,
                String.format(Locale.ROOT, "{uuidOld:%s, uuidNew:%s, count:%d, imageCount:%d, radio:%d}", oldUuid,
                        newUuid, count, imageCount, hasRadio ? 1 : 0));
    }

    public static void reportExchangeFolderOperate(Context context, int type, int operate) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExchangeFloderOperate error");
            return;
        }
        reportHiEventByContext(context, 601, String.format("{type:%d,operate:%d}", type, operate));
    }

    /**
     * Logged at warn level before sending. The template is quoted, and dropped when empty, on
     * event 880.
     */
    public static void reportAigcCardFunction(int cardFunction, int scene, String meetingTemplate) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportAigcCardFunction context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("CARD_FUNCTION", cardFunction);
        map.put("AIGC_SCENES", scene);
        map.put("AIGC_MEETING_TEMPLATE", meetingTemplate);
        NotePadLog.warn(TAG, "reportAigcCardFunction eventParam:" + map);
        reportOnceEventWithMap(application, 880, map);
    }

    public static void reportExchangeNoteTodoOperate(Context context, int type, int operate, int source) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportExchangeNoteTodoOperate error");
            return;
        }
        reportHiEventByContext(context, 602,
                String.format("{type:%d,operate:%d,sources:%d}", type, operate, source));
    }

    /**
     * Direct HiEvent 907022013, with no rate limit.
     */
    public static void reportTypeFailure(int type, int reason) {
        HiEvent event = new HiEvent(907022013);
        event.putInt("TYPE", type);
        event.putInt("FAILURE_REASON", reason);
        HiView.report(event);
    }

    /**
     * Logged at info level; the two long delays are sent raw on event 881.
     */
    public static void reportAigcCoastTime(int scene, String meetingTemplate, long initialDelay, long taskDuration) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportAigcCoastTime context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("AIGC_SCENES", scene);
        map.put("AIGC_MEETING_TEMPLATE", meetingTemplate);
        map.put("INITIAL_DELAY", initialDelay);
        map.put("TASK_DURATION", taskDuration);
        NotePadLog.info(TAG, "reportAigcCoastTime eventParam:" + map);
        reportOnceEventWithMap(application, 881, map);
    }

    /**
     * {type:n,status:n} on event 898.
     */
    public static void reportClickLaserHandwrittenNote(int type, int status) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportClickLaserHandwrittenNoteEvent context null.");
            return;
        }
        reportHiEventByContext(context, 898, String.format(Locale.ROOT, "{type:%d,status:%d}", type, status));
    }

    /**
     * Same calendar-day difference as reportReminderSave, through daysBetween, on event 937.
     */
    public static void reportReminderPositionTime(int position, int type, long time) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "exist save, context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("position", position);
        map.put("type", type);
        map.put("time", daysBetween(time, System.currentTimeMillis()));
        reportOnceEventWithMap(context, 937, map);
    }

    public static void reportShareImgPreviewFontSelect(Context context, int fontType) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShareImgPreviewFontSelect error");
            return;
        }
        reportHiEventByContext(context, 773, String.format(Locale.ROOT, "{fontType:%d}", fontType));
    }

    private static String buildReminderParam(long todoId, int flow, int type) {
        return "{todoID:" + todoId + ",flow:" + flow + ",type:" + type + "}";
    }

    /**
     * Reports an AIGC failure as HiEvent 907022010 with the app version, at most once per two
     * hours for each scene and reason.
     */
    public static void reportAigcFailure(int scene, int reason) {
        // The key joins AIGC and the two numbers with no separator, so scene 2 and reason 7 use
        // AIGC27.
        long lastTime = PreferenceUtil2.getLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), "AIGC" + String.valueOf(scene) + String.valueOf(reason));
        // 7,200,000 ms is two hours, the same window as reportAsrFault.
        if (System.currentTimeMillis() - lastTime > 7200000L) {
            HiEvent event = new HiEvent(907022010);
            event.putInt("AIGC_SCENES", scene);
            event.putInt("FAILURE_REASON", reason);
            Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
            if (context != null) {
                event.putString("APPVERSION", CommonUtils2.getVersionName(context, context.getPackageName()));
            }
            HiView.report(event);
            PreferenceUtil2.setLastSyncErrorCodeTime(HnNotePadApplication.getAppContext(), "AIGC" + String.valueOf(scene) + String.valueOf(reason));
            return;
        }
        NotePadLog.info(TAG, "time is not up: AIGC");
    }

    /**
     * Logged at info level and sent as {type:n} on event 688.
     */
    public static void reportClickImportAttach(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "CLICK_TO_INSERT_ATTACH error");
            return;
        }
        String param = String.format(Locale.ROOT, "{type:%d}", type);
        NotePadLog.info(TAG, "reportClickImportAttach:" + param);
        reportHiEventByContext(context, 688, param);
    }

    /**
     * The type string is placed raw on event 772.
     */
    public static void reportShareImgPreviewTemplateSelect(Context context, String type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShareImgPreviewTemplateSelect error");
            return;
        }
        reportHiEventByContext(context, 772, "{type:" + type + "}");
    }

    /**
     * {count:n,type:n} on event 882.
     */
    public static void reportAigcCardFunctionCount(int count, int type) {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        if (application == null) {
            NotePadLog.error(TAG, "reportAigcCardFunction context null.");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("count", count);
        map.put("type", type);
        reportOnceEventWithMap(application, 882, map);
    }

    /**
     * {type:n,color:n} on event 794.
     */
    public static void reportClickLaserHandwrittenNoteColor(int type, int color) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportClickLaserHandwrittenNoteEvent context null.");
            return;
        }
        reportHiEventByContext(context, 794, String.format(Locale.ROOT, "{type:%d,color:%d}", type, color));
    }

    public static void reportNoteEditGraffititTime(Context context, long time) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportNoteEditGraffititTime error");
            return;
        }
        reportHiEventByContext(context, 256, "{NOTE_EDIT_GRAFFITIT_TIME:" + time + "}");
    }

    /**
     * notetype and a quoted website on event 653.
     */
    public static void reportShareNoteType(Context context, int noteType, String website) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShareNoteType error");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("notetype", noteType);
        map.put("website", website);
        reportOnceEventWithMap(context, 653, map);
    }

    /**
     * Count event 942; reportClickStylusPurchaseLink uses 943.
     */
    public static void reportStylusPurchaseLinkTap() {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        if (context == null) {
            NotePadLog.error(TAG, "reportClickStylusPurchaseLink  context is null");
            return;
        }
        reportHiEventCount(context, 942);
    }

    /**
     * {type: n} on event 178.
     */
    public static void reportShortcutMenuDelete(Context context, int type) {
        if (context == null) {
            NotePadLog.warn(TAG, "reportShortcutMenuDelete error");
            return;
        }
        reportHiEventByContext(context, 178, "{type: " + type + "}");
    }

    /**
     * Reports whose event id the app's files do not hold. Each builds its values as the other
     * reports do, and only logs them: without its id the event cannot be sent.
     */
    private static void logReportWithoutId(String report, String stringValue) {
        NotePadLog.info(TAG, report + " " + stringValue);
    }

    /**
     * Builds the same kind of text as the sent reports. The logged line is the report name, a
     * space and the text, for example reportExistSave {type:1, action:2}.
     */
    public static void reportExistSave(int type, int action) {
        logReportWithoutId("reportExistSave", "{type:" + type + ", action:" + action + "}");
    }

    /**
     * Four numbers formatted with Locale.ROOT for the log line.
     */
    public static void reportExistSaveTemplates(int savingMethod, int isLocal, int isRecommend, int position) {
        logReportWithoutId("reportExistSaveTemplates", String.format(Locale.ROOT,
                "{method:%d, local:%d, recommend:%d, position:%d}", savingMethod, isLocal, isRecommend, position));
    }

    public static void reportAsrExpandState(Context context, int state) {
        logReportWithoutId("reportAsrExpandState", "{state:" + state + "}");
    }

    /**
     * The boolean is logged as 1 or 0.
     */
    public static void reportRecordingState(Context context, boolean isRecording) {
        logReportWithoutId("reportRecordingState", "{recording:" + (isRecording ? 1 : 0) + "}");
    }

    public static void reportAttachLostCount(Context context, int count) {
        logReportWithoutId("reportAttachLostCount", "{count:" + count + "}");
    }

    public static void reportVideoInfo(Context context, int videoNum, String videoSizes, String noteUuid) {
        logReportWithoutId("reportVideoInfo", "{num:" + videoNum + ", sizes:" + videoSizes + "}");
    }

    public static void reportCalledType(Context context, int type) {
        logReportWithoutId("reportCalledType", "{type:" + type + "}");
    }

    public static void reportConvertMenu(Context context, int type) {
        logReportWithoutId("reportConvertMenu", "{type:" + type + "}");
    }

    public static void reportDropNote(Context context, int type) {
        logReportWithoutId("reportDropNote", "{type:" + type + "}");
    }

    /**
     * Three numbers formatted with Locale.ROOT.
     */
    public static void reportFavorite(Context context, int type, int from, int count) {
        logReportWithoutId("reportFavorite", String.format(Locale.ROOT, "{type:%d, from:%d, count:%d}", type, from, count));
    }

    public static void reportOldFormatTodoClick(Context context, int type, int val, int count) {
        logReportWithoutId("reportOldFormatTodoClick", String.format(Locale.ROOT, "{type:%d, val:%d, count:%d}", type, val, count));
    }

    public static void reportOldFormatTodos(Context context, int type, int count) {
        logReportWithoutId("reportOldFormatTodos", "{type:" + type + ", count:" + count + "}");
    }

    public static void reportOldTodoEntry(Context context, int type, int val, int count) {
        logReportWithoutId("reportOldTodoEntry", String.format(Locale.ROOT, "{type:%d, val:%d, count:%d}", type, val, count));
    }

    public static void reportOpenMode(Context context, int mode) {
        logReportWithoutId("reportOpenMode", "{mode:" + mode + "}");
    }

    public static void reportOrientation(Context context, int orientation) {
        logReportWithoutId("reportOrientation", "{orientation:" + orientation + "}");
    }

    public static void reportRadius(Context context, int radius) {
        logReportWithoutId("reportRadius", "{radius:" + radius + "}");
    }

    /**
     * The long is logged in full.
     */
    public static void reportValidateDate(Context context, long validateDate) {
        logReportWithoutId("reportValidateDate", "{date:" + validateDate + "}");
    }

    public static void reportReminderType(Context context, int type) {
        logReportWithoutId("reportReminderType", "{type:" + type + "}");
    }

    public static void reportTagInfo(Context context, String tagName, String tagUuid) {
        logReportWithoutId("reportTagInfo", "{tag:" + tagUuid + "}");
    }

    public static void reportTodoComplete(Context context, int from) {
        logReportWithoutId("reportTodoComplete", "{from:" + from + "}");
    }

    public static void reportTodoUncomplete(Context context, int from) {
        logReportWithoutId("reportTodoUncomplete", "{from:" + from + "}");
    }

    /**
     * Booleans become 1 or 0 and the record time is printed as a long: 12, true, 2 and 3000 give
     * {length:12, important:1, reminder:2, record:3000}.
     */
    public static void reportTodoSaved(Context context, int length, boolean isImportant, int reminderType, long recordTime) {
        logReportWithoutId("reportTodoSaved", String.format(Locale.ROOT, "{length:%d, important:%d, reminder:%d, record:%d}",
                length, isImportant ? 1 : 0, reminderType, recordTime));
    }

    public static void reportAlign(Context context, int align) {
        logReportWithoutId("reportAlign", "{align:" + align + "}");
    }

    public static void reportVerticalAlign(Context context, int align) {
        logReportWithoutId("reportVerticalAlign", "{align:" + align + "}");
    }

    public static void reportListStyle(Context context, int style) {
        logReportWithoutId("reportListStyle", "{style:" + style + "}");
    }

    public static void reportIndent(Context context, int direction) {
        logReportWithoutId("reportIndent", "{direction:" + direction + "}");
    }

    public static void reportSplitLine(Context context, int type) {
        logReportWithoutId("reportSplitLine", "{type:" + type + "}");
    }

    public static void reportTextBgColor(Context context, int index) {
        logReportWithoutId("reportTextBgColor", "{index:" + index + "}");
    }

    public static void reportFontSize(Context context, int progress) {
        logReportWithoutId("reportFontSize", "{size:" + progress + "}");
    }

    public static void reportTodoTagCount(Context context, int count) {
        logReportWithoutId("reportTodoTagCount", "{count:" + count + "}");
    }

    /**
     * An event by its id, with the values the caller hands in (SyncDeviceDataUtils reports the
     * count of device notes it moved as event 500).
     */
    public static void reportEvent(int eventId, String first, String second, String third, int count) {
        // The three strings are placed straight before count with no separator added, so each must
        // carry its own key, colon and trailing comma: a:1, with b:2, and an empty string give
        // {a:1,b:2,count:5}. A null context is caught downstream.
        reportHiEventByContext(CommonUtils2.getContext(HnNotePadApplication.getInstance()), eventId,
                String.format(Locale.ROOT, "{%s%s%scount:%d}", first, second, third, count));
    }

    /** Reports how many of the notes an event concerns (e.g. 300: the cloud's notes removed from the phone). */
    public static void reportNotes(int eventId, List<String> uuids, int count) {
        // The text holds the count alone: eventId 300 with count 4 sends {count:4} as 990710300.
        reportHiEventByContext(HnNotePadApplication.getInstance(), eventId, "{count:" + count + "}");
    }
}
