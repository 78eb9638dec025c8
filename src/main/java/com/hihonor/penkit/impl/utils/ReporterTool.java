/*
 * Sends stylus usage statistics and error codes to the platform's HiView and IMonitor event
 * reporting, choosing the event with the id constants below. Usage reports are JSON strings,
 * either serialized models or hand-built braces, tagged with the app info of
 * Utils.getStylusModuleContext(). Most usage reporters return early when Utils.isMagic6() is
 * false, that context is null, or a monkey run is active. Error-code reports are throttled per
 * code through timestamps kept by Utils, and context-based reports go through
 * reportHiEventByContext, which swallows missing-API errors. Every member is static and the
 * private constructor blocks instantiation.
 */
package com.hihonor.penkit.impl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiView;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.IMonitorEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.penkit.impl.model.BrushModel;
import com.hihonor.penkit.impl.model.HandWrite;

import java.util.Locale;

public class ReporterTool {

    private static final String TAG = "ReporterTool";

    public static final String PACKAGE = "com.hihonor.featurelayer.sharedfeature.stylus";

    private static final String BIG_BRACE_LEFT = "{";

    private static final String BIG_BRACE_RIGHT = "}";

    private static final String COLON = ":";

    // error codes are reported at most once a day
    private static final int KEY_SAVE_ERROR_CODE_TIME = 24 * 3600 * 1000;

    /**
     * Prefix combined with the error code string as the Utils timestamp key, so save errors are
     * throttled apart from input-element errors even for the same code number.
     */
    private static final String KEY_SAVE_ERROR_CODE = "save_error_code_";

    /**
     * Separate prefix for input-element errors; with the same code, the two reporters do not
     * suppress each other.
     */
    private static final String KEY_ELEMENT_ERROR_CODE = "element_error_code_";

    private ReporterTool() {
    }


    /**
     * report paint view event id, such as duration
     */
    public static final int PAINT_VIEW_EVENT_ID = 992170010;

    /**
     * brush info event id
     */
    public static final int BRUSH_EVENT_ID = 992170011;

    public static final int BRUSH_COLOR_EVENT_ID = 992170012;

    public static final int HAND_WRITE_EVENT_ID = 992170013;

    /**
     * grid show event id
     */
    public static final int GRID_SHOW_EVENT_ID = 992170014;

    /**
     * open color picker event id
     */
    public static final int START_COLOR_PICKER = 992170021;

    /**
     * check if pencilOnly mode is open event id
     */
    public static final int IS_ONLY_PEN_SHOW_EVENT_ID = 992170015;


    /**
     * api usage event id
     */
    public static final int API_REPORTER_EVENT_ID = 992170019;

    /**
     * check recognize shape is perform
     */
    public static final int RECOGNIZE_SHAPE_ID = 992170020;


    public static final int PREDICT_EVENT_ID = 992170018;

    /**
     * eraser mode event id
     */
    public static final int STROKE_TYPE_ERASER_EVENT_ID = 992170016;

    /**
     * lasso action event id
     */
    public static final int STROKE_TYPE_LASSO_EVENT_ID = 992170017;

    public static final int HANDWRITINGNOTE_LASSO_SELECT = 990710750;

    public static final int HANDWRITINGNOTE_LASSO_MOVE = 990710751;

    public static final int HANDWRITINGNOTE_LASSO_CANCEL = 990710752;

    public static final int HANDWRITINGNOTE_LASSO_POPWINDOW = 990710753;

    public static final int HANDWRITINGNOTE_LASSO_POP_CLICK = 990710754;

    public static final int HANDWRITINGNOTE_LASSO_SCALE = 990710755;

    public static final int HANDWRITINGNOTE_SAVE_ERROR_CODE = 907022003;

    public static final int INPUT_ELEMENTS_ERROR_CODE = 907022005;

    /**
     * record api usage times
     * @param caller caller
     * @param callerApiType callerApiType
     * @param version version
     */
    public static void apiReporterData(Context caller, String callerApiType, int version) {
        // The caller is only used to format the content; the event's app info comes from the
        // stylus module context checked below.
        if (!Utils.isMagic6()) {
            return;
        }
        if (caller == null) {
            return;
        }
        if (Utils.getStylusModuleContext() == null) {
            return;
        }
        // ReporterData.apiReporterFormat builds the JSON body from the caller, API type and
        // version, and putAppInfo stamps it with the stylus module context.
        HiEventEx hiEvent = HiViewEx.byJson(API_REPORTER_EVENT_ID,
                ReporterData.apiReporterFormat(caller, callerApiType, version)).putAppInfo(Utils.getStylusModuleContext());
        HiViewEx.report(hiEvent);
    }

    /**
     * Used by the usage reporters so events produced while the UI is driven by the monkey test
     * tool are dropped.
     */
    private static boolean isMonkeyRunning() {
        return ActivityManager.isUserAMonkey();
    }

    public static void reportBrushInfo(BrushModel brushModel) {
        if (isMonkeyRunning() || Utils.getStylusModuleContext() == null || !Utils.isMagic6()) {
            return;
        }
        // The whole BrushModel is serialized by GsonUtil into the JSON payload, so adding fields
        // to the model changes the reported content.
        HiEventEx hiEventEx =
            HiViewEx.byJson(BRUSH_EVENT_ID, GsonUtil.gsonString(brushModel)).putAppInfo(Utils.getStylusModuleContext());
        HiViewEx.report(hiEventEx);
    }

    public static void reportHandWriteInfo(HandWrite handWrite) {
        if (!Utils.isMagic6() || isMonkeyRunning()) {
            return;
        }
        if (Utils.getStylusModuleContext() == null) {
            return;
        }
        // Same flow as brush reporting: the HandWrite model is serialized to JSON and tagged with
        // the stylus module's app info.
        HiEventEx hiEventEx =
            HiViewEx.byJson(HAND_WRITE_EVENT_ID, GsonUtil.gsonString(handWrite)).putAppInfo(Utils.getStylusModuleContext());
        HiViewEx.report(hiEventEx);
    }

    public static void reportHandWritingNoteSaveError(int errorCode) {
        // Utils stores and returns the last send time for this code under the save-error prefix.
        long lasttime = Utils.getLastErrorCodeTime(String.valueOf(errorCode), KEY_SAVE_ERROR_CODE);
        long currenttime = System.currentTimeMillis();
        // The comparison is strict: with a last send at t, a call at t + 86,400,000 ms is
        // suppressed and one at t + 86,400,001 ms is sent.
        if (currenttime - lasttime > KEY_SAVE_ERROR_CODE_TIME) {
            HiEvent event = new HiEvent(HANDWRITINGNOTE_SAVE_ERROR_CODE);
            event.putInt("errorCode", errorCode);
            HiView.report(event);
            // The timestamp is written only after a send, so suppressed calls do not push the next
            // allowed report further out.
            Utils.setLastErrorCodeTime(String.valueOf(errorCode), KEY_SAVE_ERROR_CODE);
        } else {
            Log.i(TAG, "time is not up: " + errorCode);
        }
    }

    /**
     * report content using HiViewEx
     * @param eventId event id
     * @param caller caller
     * @param content content
     */
    public static void reportHiEventByContext(Context caller, int eventId, String content) {
        if (caller == null) {
            Log.w(TAG, "reportHiEventByContext context is null");
            return;
        }
        // Null and empty content are both turned into an empty string before reporting.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        try {
            // byContent attaches the caller's context directly, unlike the byJson and putAppInfo
            // path used with the stylus module context.
            HiViewEx.report(HiViewEx.byContent(eventId, caller, content));
        } catch (NoExtAPIException | NoClassDefFoundError noClassDefFoundError) {
            Log.e(TAG, "NoClassDefFoundError");
        }
    }

    /**
     * report Info By event id
     * @param caller caller
     * @param eventId event id
     * @param value value
     */
    public static <T> void reportInfoByEventId(Context caller, int eventId, T value) {
        if (!Utils.isMagic6() || isMonkeyRunning()) {
            return;
        }
        if (Utils.getStylusModuleContext() == null) {
            return;
        }
        if (caller == null) {
            return;
        }
        // The caller's package name goes into the content text, while the app info still comes
        // from the stylus module context.
        final String packageName = caller.getPackageName();
        String content = "";
        // Each event id picks a format; %d needs an integral value such as Integer or Long or
        // String.format throws, and %b prints false for null, the value for a Boolean, and true
        // for anything else. For PAINT_VIEW_EVENT_ID with package com.example.notes and value
        // 1500, the content is {packageName:com.example.notes,duration:1500}.
        switch (eventId) {
            case PAINT_VIEW_EVENT_ID:
                content = String.format(Locale.ENGLISH,
                        BIG_BRACE_LEFT + "packageName:%s,duration:%s" + BIG_BRACE_RIGHT, packageName, value);
                break;
            case BRUSH_COLOR_EVENT_ID:
                content = String.format(Locale.ENGLISH,
                        BIG_BRACE_LEFT + "packageName:%s,penColor:%d" + BIG_BRACE_RIGHT, packageName, value);
                break;
            case GRID_SHOW_EVENT_ID:
                content = String.format(Locale.ENGLISH,
                        BIG_BRACE_LEFT + "packageName:%s,gridShow:%d" + BIG_BRACE_RIGHT, packageName, value);
                break;
            case IS_ONLY_PEN_SHOW_EVENT_ID:
                content = String.format(Locale.ENGLISH,
                        BIG_BRACE_LEFT + "packageName:%s,isOnlyPenShow:%b" + BIG_BRACE_RIGHT, packageName, value);
                break;
            case STROKE_TYPE_ERASER_EVENT_ID:
                content = String.format(Locale.ENGLISH,
                        BIG_BRACE_LEFT + "packageName:%s,eraserMode:%d" + BIG_BRACE_RIGHT, packageName, value);
                break;
            case STROKE_TYPE_LASSO_EVENT_ID:
                content = String.format(Locale.ENGLISH,
                        BIG_BRACE_LEFT + "packageName:%s,lassoAction:%s" + BIG_BRACE_RIGHT, packageName, value);
                break;
            // The value is ignored here, and the package name is stored under the
            // OPEN_COLOR_PICKER key.
            case START_COLOR_PICKER:
                content = String.format(Locale.ENGLISH,
                        BIG_BRACE_LEFT + "OPEN_COLOR_PICKER:%s" + BIG_BRACE_RIGHT, packageName);
                break;
            case RECOGNIZE_SHAPE_ID:
                content = String.format(Locale.ENGLISH, BIG_BRACE_LEFT + "packageName:%s" + BIG_BRACE_RIGHT, packageName);
                break;
            // Ids without a case, such as BRUSH_EVENT_ID, are still reported but with empty
            // content.
            default:
                break;
        }
        HiEventEx hiEventEx = HiViewEx.byJson(eventId, content).putAppInfo(Utils.getStylusModuleContext());
        HiViewEx.report(hiEventEx);
    }

    /**
     * Same once-a-day throttle as save errors, keyed with the element-error prefix, and the error
     * type string is added to the event.
     */
    public static void reportInputElementsError(int errorCode, String errorType) {
        long lasttime = Utils.getLastErrorCodeTime(String.valueOf(errorCode), KEY_ELEMENT_ERROR_CODE);
        long currenttime = System.currentTimeMillis();
        if (currenttime - lasttime > KEY_SAVE_ERROR_CODE_TIME) {
            HiEvent event = new HiEvent(INPUT_ELEMENTS_ERROR_CODE);
            event.putInt("errorCode", errorCode);
            event.putString("errorType", errorType);
            HiView.report(event);
            Utils.setLastErrorCodeTime(String.valueOf(errorCode), KEY_ELEMENT_ERROR_CODE);
        } else {
            Log.i(TAG, "time is not up: " + errorCode);
        }
    }

    /**
     * report Monitor Info
     * @param caller caller
     * @param eventId event id
     * @param errorType error type
     * @param errorCode error code
     */
    public static void reportMonitorInfo(Context caller, int eventId, int errorType, int errorCode) {
        if (caller == null) {
            return;
        }
        // Delegates to the String overload with the caller's package name, after the null check
        // that the overload does not do.
        reportMonitorInfo(caller.getPackageName(), eventId, errorType, errorCode);
    }

    public static void reportOnceEventCount(Context caller, int eventId) {
        if (caller == null) {
            Log.w(TAG, "reportOnceEventCount context is null");
            return;
        }
        // The occurrence itself is the data, so the content is empty.
        reportHiEventByContext(caller, eventId, "");
    }

    public static void reportOnceEventWithMsg(Context caller, int eventId, String key, long value) {
        if (caller == null) {
            Log.w(TAG, "reportOnceEventWithLongValue error");
            return;
        }
        // Builds a one-pair brace string, for example key count and value 3 give {count:3}.
        String content = BIG_BRACE_LEFT + key + COLON + value + BIG_BRACE_RIGHT;
        reportHiEventByContext(caller, eventId, content);
    }

    public static void reportPredictInfo(String processName) {
        if (!Utils.isMagic6() || isMonkeyRunning()) {
            return;
        }
        if (Utils.getStylusModuleContext() == null) {
            return;
        }
        // Built field by field with putString rather than from a JSON string, and tagged with the
        // stylus module's app info.
        HiEventEx hiEventEx = new HiEventEx(PREDICT_EVENT_ID);
        hiEventEx.putString("ProcessName", processName).putAppInfo(Utils.getStylusModuleContext());
        HiViewEx.report(hiEventEx);
    }

    public static void reportMonitorInfo(String packageName, int eventId, int errorType, int errorCode) {
        IMonitorEx.EventStreamEx stream;
        // The stream is opened, filled with the three parameters, sent, and only then closed;
        // parameters set after sendEvent would not be in the event.
        stream = IMonitorEx.openEventStream(eventId);
        stream.setParam(stream, "PACKAGE_NAME", packageName)
                .setParam(stream, "ERROR_TYPE", errorType)
                .setParam(stream, "ERROR_CODE", errorCode);
        IMonitorEx.sendEvent(stream);
        IMonitorEx.closeEventStream(stream);
    }
}
