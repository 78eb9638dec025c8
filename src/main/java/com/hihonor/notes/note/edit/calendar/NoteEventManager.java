/*
 * Links notes to calendar events: it builds insert intents for the calendar app, reads and
 * regroups events through the calendar content provider and a shared CalendarEventQuery, and keeps
 * the note's event card attachment in step with the provider. A WvNoteManagerEventListener given
 * at construction supplies the note uuid, title and search content and receives card updates,
 * while setActivityRef supplies the activity used for permission prompts. Provider work is gated
 * on both the in-app calendar consent setting and the system calendar permissions, with a notice
 * dialog or a runtime request shown when either is missing. Notes are tied to events by their uuid
 * with the "N-" prefix, and the instance's disassociation calls run on a thread pool, the one in
 * updateCalendarProvider only when invoked from the main thread.
 */
package com.hihonor.notes.note.edit.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.settings.services.CalendarNoticeDialog;

import logging2.AuthLogger;
import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.List;

import app.ellipsize.CalendarEventQuery;
import app.ellipsize.PermissionHost;
import app.ellipsize.PermissionHost.PermissionCallback;

public class NoteEventManager {
    /**
     * Prefix put before a note uuid to form the id the calendar side stores for the note; helpers
     * add it only when the uuid does not already contain it, so "abc" becomes "N-abc" and "N-abc"
     * is left alone.
     */
    public static final String CATEGORY_UUID_PREFIX = "N-";

    public static final int REPORT_EVENT_CARD_TYPE_DELETE = 2;
    public static final int REPORT_EVENT_CARD_TYPE_INSERT = 0;
    public static final int REPORT_EVENT_CARD_TYPE_VIEW = 1;

    private static final String BUNDLE = "bundle";
    /**
     * Shared by every instance and by the static disassociateEvents, so all calendar reads and
     * disassociations go through this one query object.
     */
    private static final CalendarEventQuery mEventQuery = new CalendarEventQuery();
    private static final String NOTEPAD_TO_CALENDAR_ACCOUNT_NAME = "founder_packagename";

    private static final String NOTEPAD_TO_CALENDAR_BEGINTIME = "beginTime";
    private static final String NOTEPAD_TO_CALENDAR_DESCRIPTION = "description";
    private static final String NOTEPAD_TO_CALENDAR_ENDTIME = "endTime";
    private static final String NOTEPAD_TO_CALENDAR_PACKAGE = "mutators";
    private static final String NOTEPAD_TO_CALENDAR_TITLE = "title";
    private static final long ONE_HOUR_MILLISECOND = 60 * 60 * 1000L;
    private static final String PKG_CALENDAR = "com.hihonor.calendar";
    private static final int MAX_QUERY_WORD_LEN = 20;

    private static final int MIN_QUERY_WORD_LEN = 4;
    private static final String TAG = "NoteEventManager";

    private static final String UUID = "uuid";

    private static final long SHOW_CALENDAR_NUMS = 3;

    private static final int REQUEST_CALENDAR_PERMISSION = 118;

    private final Handler eventViewHandler = new Handler(Looper.getMainLooper());
    String EVENT_UUID = "event_uuid";
    /**
     * Both placeholders are bound to the same value in queryEventById, so one string is matched
     * against either the event_uuid column or _sync_id.
     */
    String EVENT_UUID_WHERE = EVENT_UUID + " = ? OR _sync_id = ?  AND deleted = 0";

    /**
     * Serves both as the cursor position before the first row and as the "no event id" sentinel in
     * queryEventById.
     */
    int INVALID = -1;
    String CALENDAR_ACTION = "android.intent.action.INSERT";
    String CALENDAR_TYPE = "vnd.android.cursor.item/event";
    private NoteWebViewManager.WvNoteManagerEventListener mCallback;
    /**
     * Only read through getIntentEventBean and cleared by the private disassociateEvent when the
     * disassociated event has the same event uuid.
     */
    private NoteEventBean mIntentEventBean;
    /**
     * Set by setCurrentEventCard; when null, hasEventCard is false and updateAttachAndCalendarDb
     * does nothing.
     */
    private EntityAttach mNoteEventCardAttach;
    /**
     * At most one notice dialog is tracked; a new one destroys the previous before replacing it.
     */
    private CalendarNoticeDialog calendarNoticeDialog;

    /**
     * Weak so this manager does not keep the activity alive; checkCalendarPermission and
     * checkOrShowCalendarPermFirst call get() on it without a null check, so setActivityRef must
     * have run first.
     */
    private WeakReference<Activity> mActivityRef;

    private List<NoteEventBean> mEventBeanList;

    private long mEventId;


    /**
     * The listener is the source of note uuid, title and content and the target of
     * updateEventCard; sendResultToCalendar also needs it to be a Fragment to reach the activity.
     */
    public NoteEventManager(NoteWebViewManager.WvNoteManagerEventListener webViewEventListener) {
        this.mCallback = webViewEventListener;
    }

    /**
     * disassociate Events
     *
     * @param noteUuids List
     */
    public static void disassociateEvents(List<String> noteUuids) {
        // Runs on the calling thread: for each note uuid it loads that note's attachments from the
        // Room database and disassociates each event card's event from the "N-" id of that note.
        noteUuids.forEach(noteUuId -> {
            List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                    .getEntityAttachInfoByParentId(noteUuId);
            attachList.forEach(attach -> {
                // Attachments that are not event cards are skipped, and so are cards whose JSON
                // fails to parse.
                if (!isEventCardAttach(attach.attachDetails)) {
                    return;
                }
                NoteEventBean bean = NoteEventManager.getEventBean(attach.attachDetails);
                if (bean == null) {
                    return;
                }
                NotePadLog.info(TAG, "disassociateEvents  noteUuId" + noteUuId);
                // The last argument is false here as in the private disassociateEvent, whereas
                // updateCalendarProvider passes true when regrouping an event under a note.
                mEventQuery.disassociateEvent(bean.getEventUuid(), bean.getSyncId(), "N-" + noteUuId, false);
            });
        });
    }

    /**
     * 获取结束时间，无有效结束时间时为开始时间后一小时.
     */
    private long getEndTime(long[] timeArray) {
        // A null or empty array yields 0 for both start and end, so the calendar receives zero
        // times.
        if (timeArray == null || timeArray.length == 0) {
            return 0;
        }
        long startTime = getStartTime(timeArray);
        long latestTime;
        if (timeArray.length > 1) {
            latestTime = timeArray[1];
        } else {
            latestTime = 0;
        }
        // Example: {1000} or {1000, 0} gives startTime 1000 and latestTime 0, so the end is 1000 +
        // 3,600,000 = 3,601,000; {1000, 9000} gives 9000.
        if (startTime == 0 || latestTime == 0) {
            return startTime + ONE_HOUR_MILLISECOND;
        }
        return latestTime;
    }

    /**
     * getEventBean.
     *
     * @param attachDetails String
     * @return NoteEventBean
     */
    public static NoteEventBean getEventBean(String attachDetails) {
        // strip the leading "event:" and the trailing character
        String json = attachDetails.substring(7,
                attachDetails.length() - 1);
        // Gson fills a NoteEventBean from the text between index 7 and the last character;
        // malformed text is logged and turned into null, which every caller checks for.
        try {
            return new Gson().fromJson(json, NoteEventBean.class);
        } catch (JsonSyntaxException e) {
            // json解析出问题了无法解决
            NotePadLog.warn(TAG, "JsonSyntaxException getEventBean");
            return null;
        }
    }

    /**
     * 获取开始时间，作为查询的时间.
     */
    private long getStartTime(long[] timeArray) {
        if (timeArray == null || timeArray.length == 0) {
            return 0;
        }
        long startTime = timeArray[0];
        // A zero start means "no time given", so the current wall-clock time is used instead.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    /**
     * Judge the from intent is Add Event note.
     * 如果intent为空，默认是新建的异常流程
     *
     * @param intent intent
     * @return is add event note
     */
    public static boolean isAddEventNote(Intent intent) {
        // Anything short of a non-empty "uuid" string inside the nested "bundle" extra counts as
        // adding a new event, including a null intent or missing extras.
        if (intent == null) {
            NotePadLog.warn(TAG, "isAddEventNote intent is null");
            return true;
        }
        Bundle extra = intent.getExtras();
        if (extra == null) {
            NotePadLog.warn(TAG, "isAddEventNote getEventBeanByUuid extra is null");
            return true;
        }
        Bundle bundle = extra.getBundle(BUNDLE);
        if (bundle == null) {
            return true;
        }
        String eventUuId = bundle.getString(UUID);
        if (TextUtils.isEmpty(eventUuId)) {
            NotePadLog.warn(TAG, "isAddEventNote getEventBeanByUuid uuid is null");
            return true;
        }
        return false;
    }

    /**
     * 是否是日程卡片附件.
     *
     * @param attachDetails String
     * @return boolean
     */
    public static boolean isEventCardAttach(String attachDetails) {
        // Detection is by prefix only; getEventBean relies on callers having checked it before
        // parsing.
        return attachDetails != null && attachDetails.startsWith("event:{");
    }

    /**
     * check SavedEventJsonImagePath
     *
     * @param filePath String
     * @return boolean
     */
    public static boolean isEventCardFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && filePath.endsWith("event.jpg");
    }

    /**
     * Judge the from intent is From calendar.
     * 如果intent为空，默认不是，不插卡片
     *
     * @param intent intent
     * @return is from calender note
     */
    public static boolean isFromCalendar(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extra = intent.getExtras();
        if (extra == null) {
            return false;
        }
        // The calendar package may be named either in the top-level extras or inside the nested
        // "bundle" extra, and either match is enough.
        String componentName = extra.getString("android.intent.extra.COMPONENT_NAME");
        Bundle bundle = extra.getBundle(BUNDLE);
        if (bundle == null) {
            return PKG_CALENDAR.equals(componentName);
        }
        String bundleComponentName = bundle.getString("android.intent.extra.COMPONENT_NAME");
        return PKG_CALENDAR.equals(componentName) || PKG_CALENDAR.equals(bundleComponentName);
    }

    private boolean isInValidParams(Intent intent) {
        boolean b = false;
        // Evaluation order matters: when mCallback is null, b stays false and the OR
        // short-circuits before getCurNoteUuid would be called on null.
        if (mCallback != null && (mCallback instanceof Fragment)) {
            b = true;
        }
        return intent == null || !b || TextUtils.isEmpty(mCallback.getCurNoteUuid());
    }

    private String queryEventById(String curNoteUuid, String eventUuidWhere) {
        // Each read of calendar data is reported to the audit logger with the note uuid as content
        // before the provider is queried.
        AuthLogger.create().setOperate("读取日程表数据").setMethodName("queryEventId").setContent(curNoteUuid).report();
        String[] whereArgs = {curNoteUuid, curNoteUuid};
        Uri uri = CalendarContract.Events.CONTENT_URI;
        String[] projection = new String[] {CalendarContract.Events._ID};
        long eventId = INVALID;
        // try-with-resources closes the cursor on every path, including the early returns and the
        // caught exceptions.
        try (Cursor cursor = HnNotePadApplication.getAppContext().getContentResolver().query(uri, projection, eventUuidWhere, whereArgs,
                null)) {
            if (cursor == null || cursor.getCount() <= 0) {
                NotePadLog.error(TAG, "queryEventByUuid cursor null or 0 num");
                return "";
            }
            // Rewinding to -1 lets the loop start at the first row; the first row whose id is not
            // -1 wins, and if every row holds -1 the method returns "".
            cursor.moveToPosition(INVALID);
            while (cursor.moveToNext()) {
                eventId = cursor.getLong(0);
                if (eventId != INVALID) {
                    break;
                }
                NotePadLog.warn(TAG, "queryEventId eventId is invalid");
            }
            if (eventId == INVALID) {
                NotePadLog.error(TAG, "queryEventId eventId is invalid");
                return "";
            }
            return String.valueOf(eventId);

        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "SQLiteException occurred");
            return "";
        } catch (IllegalStateException e) {
            NotePadLog.warn(TAG, "Make sure the Cursor is initialized correctly before accessing data from it");
            return "";
        } catch (SecurityException e) {
            NotePadLog.warn(TAG, "reject calendar permissions by user");
            return "";
        }
    }

    /**
     * READ and WRITE calendar are requested together under request code 118 so the result listener
     * can filter for this request.
     */
    private void requestCalendarPermission(PermissionCallback permissionCallback, Activity activity) {
        String[] permissions = new String[] {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        // On a false result a one-off listener is added to the PermissionHost activity; on true
        // the grant callback fires at once with null grant results.
        if (!PermissionUtils.requestPermissionsIfNeeded(activity, permissions, REQUEST_CALENDAR_PERMISSION)) {
            ((PermissionHost) activity).addPermissionCallback(new PermissionCallback() {
                @Override
                public void onRequestPermissionsGrant(int requestCode, String[] permissions, int[] grantResults) {
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // The raw result is forwarded before any filtering, so callers see it even for
                    // empty permission arrays or other request codes.
                    if (permissionCallback != null) {
                        permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                    if (permissions == null || permissions.length <= 0) {
                        return;
                    }
                    if (requestCode != REQUEST_CALENDAR_PERMISSION) {
                        return;
                    }
                    // Granted results lead to the caller's grant callback; a refusal goes to
                    // requestPermissionFailure, which may close the activity.
                    PermissionUtils.handleRequestResult(activity, permissions, grantResults,
                            granted -> {
                                if (permissionCallback != null) {
                                    permissionCallback.onRequestPermissionsGrant(requestCode, permissions, grantResults);
                                }
                            }, () -> requestPermissionFailure(activity));
                }
            });
        } else {
            if (permissionCallback != null) {
                permissionCallback.onRequestPermissionsGrant(REQUEST_CALENDAR_PERMISSION, permissions, null);
            }
        }
    }

    private void requestPermissionFailure(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean isFormCal = NoteEventManager.isFromCalendar(activity.getIntent());
        boolean isAddEvent = NoteEventManager.isAddEventNote(activity.getIntent());
        // Only an editor opened from the calendar to add a new event is finished, since without
        // calendar access there is nothing for it to do; other editors stay open.
        if (isFormCal && isAddEvent) {
            activity.finish();
        }
    }

    /**
     * Destroying any earlier dialog first keeps only one notice on screen; the answer either
     * continues to the runtime request or runs the refusal handling, and the field is cleared
     * afterwards.
     */
    private void showCalendarNoticeDialog(PermissionCallback permissionCallback, Activity activity) {
        if (calendarNoticeDialog != null) {
            calendarNoticeDialog.destroyDialog();
        }
        calendarNoticeDialog = new CalendarNoticeDialog(activity);
        calendarNoticeDialog.showCalendarNoticeDialog((isAllowUse) -> {
            if (isAllowUse) {
                requestCalendarPermission(permissionCallback, activity);
            } else {
                requestPermissionFailure(activity);
            }
            calendarNoticeDialog = null;
        });
    }

    /**
     * Uses the card set through setCurrentEventCard; nothing happens when no card is set or its
     * JSON cannot be parsed.
     */
    private void updateAttachAndCalendarDb(String curNoteUuid, boolean isScreenshot) {
        // 改变 日程的所属分组和附件的日程卡片的内容
        if (mNoteEventCardAttach != null) {
            NoteEventBean bean = getEventBean(mNoteEventCardAttach.attachDetails);
            if (bean != null) {
                updateEventAttachAndCategory(isScreenshot, bean, curNoteUuid);
            }
        }
    }

    /**
     * After the note is saved  or page turns,update event attach to db if needed
     *
     * @param isScreenshot boolean
     * @param bean         NoteEventBean
     * @param curNoteUuid  String
     */
    private void updateEventAttachAndCategory(boolean isScreenshot, NoteEventBean bean, String curNoteUuid) {
        // Example: note "abc" becomes "N-abc" before it is used for both the provider regrouping
        // and the card lookup.
        String noteUuid = curNoteUuid;
        if (!noteUuid.contains(CATEGORY_UUID_PREFIX)) {
            noteUuid = CATEGORY_UUID_PREFIX + noteUuid;
        }
        // For screenshot saves only the card content is refreshed; the event's group in the
        // calendar provider is left as is.
        if (!isScreenshot) {
            // 先去除其他分组的关系
            updateCalendarProvider(bean.getEventUuid(), bean.getSyncId(), noteUuid);
        }
        // 修改数据库的内容
        updateEventCardInfo(bean, noteUuid, mNoteEventCardAttach);
    }

    public void addEventToCalendar(Activity activity, long[] timeArray, Bundle bundle) {
        NotePadLog.debug(TAG, "syncToCalendar->");
        if (bundle == null || activity == null) {
            return;
        }
        // Times come from getStartTime and getEndTime, so a missing start becomes now and a
        // missing end becomes start plus one hour.
        long startTime = getStartTime(timeArray);
        long endTime = getEndTime(timeArray);
        NotePadLog.debug(TAG, "addToCalendar : startTime->" + startTime + ", endTime->" + endTime);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putLong(NOTEPAD_TO_CALENDAR_BEGINTIME, startTime);
        bundle.putLong(NOTEPAD_TO_CALENDAR_ENDTIME, endTime);
        // The notes package name is sent under two keys, NOTEPAD_TO_CALENDAR_ACCOUNT_NAME and
        // NOTEPAD_TO_CALENDAR_PACKAGE, and title and description are added only while a callback
        // is attached.
        bundle.putString(NOTEPAD_TO_CALENDAR_ACCOUNT_NAME, activity.getPackageName());
        if (mCallback != null) {
            bundle.putString(NOTEPAD_TO_CALENDAR_TITLE, mCallback.getEventTitle());
            bundle.putCharSequence(NOTEPAD_TO_CALENDAR_DESCRIPTION, mCallback.getSearchContent());
        }
        bundle.putString(NOTEPAD_TO_CALENDAR_PACKAGE, activity.getPackageName());
        intent.putExtras(bundle);
        // The intent is aimed at the calendar package through PackageUtils, then sent as an INSERT
        // action with the event item MIME type.
        PackageUtils.setCalendarPackage(activity, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(CALENDAR_ACTION);
        intent.setType(CALENDAR_TYPE);
        CommonUtils2.startActivitySafely(activity, intent);
    }

    /**
     * check noticeCalendar dialog
     *
     * @param permissionCallback PermissionCallback
     * @return boolean
     */
    public boolean checkCalendarPermission(PermissionCallback permissionCallback) {
        // Returns true only in the China region when the user consent setting and the system
        // permissions are both present; every other path returns false, and some start an
        // asynchronous prompt whose result arrives through permissionCallback.
        if (!CommonUtils2.isChinaRegion()) {
            NotePadLog.info(TAG, "not china version");
            return false;
        }
        Activity activity = mActivityRef.get();
        // The activity must implement PermissionHost because requestCalendarPermission casts it to
        // register its result listener.
        if (!(activity instanceof PermissionHost)) {
            NotePadLog.warn(TAG, "activity not register permission callback");
            return false;
        }

        boolean isUserAllow = SettingsUtils.isCalendarPermissionAllowed();
        boolean isCalendarPermission = PermissionUtils.hasCalendarPermissions();
        NotePadLog.info(TAG, "user allowed calendar isUserAllow:" + isUserAllow + " hasPermission:"
                + isCalendarPermission);
        if (isUserAllow) {
            NotePadLog.info(TAG, "user allowed visit calendar");
            if (isCalendarPermission) {
                return true;
            } else {
                requestCalendarPermission(permissionCallback, activity);
                return false;
            }
        } else {
            NotePadLog.info(TAG, "user not allowed visit calendar");
            // The dialog must be built on the main thread, so calls from worker threads post it
            // through ThreadManager instead of showing it inline.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                showCalendarNoticeDialog(permissionCallback, activity);
            } else {
                ThreadManager.getInstance().runOnMainThread(() -> {
                    showCalendarNoticeDialog(permissionCallback, activity);
                });
            }
            return false;
        }
    }

    /**
     * First-launch prompt: unlike checkCalendarPermission it stays silent when the notice was
     * cancelled before, when the app is not in full service mode, or when the notice was already
     * shown and refused.
     */
    public void checkOrShowCalendarPermFirst(PermissionCallback permissionCallback) {
        if (!CommonUtils2.isChinaRegion()) {
            NotePadLog.info(TAG, "not china version");
            return;
        }
        Activity activity = mActivityRef.get();
        if (!(activity instanceof PermissionHost)) {
            NotePadLog.warn(TAG, "activity not register permission callback");
            return;
        }
        boolean isCalendarDialogCancelled = SettingsUtils.isCalendarPermissionCancelled();
        if (isCalendarDialogCancelled) {
            return;
        }
        boolean isFull = SettingsUtils.isFullModelAllowed(activity);
        if (!isFull) {
            NotePadLog.info(TAG, "is in basic services return");
            return;
        }
        boolean shown = SettingsUtils.isCalendarDialogShown();
        boolean isUserAllow = SettingsUtils.isCalendarPermissionAllowed();
        boolean isCalendarPermission = PermissionUtils.hasCalendarPermissions();
        NotePadLog.info(TAG, "calendar isUserAllow:" + isUserAllow + " hasPermission:" + isCalendarPermission
                + " , shown" + shown);
        // Nothing to ask when consent and system permission are both present, or when the notice
        // was shown before and the user declined it.
        if ((isCalendarPermission && isUserAllow) || (shown && !isUserAllow)) {
            // 用户已经允许了，已经显示过并且拒绝
            return;
        }
        if (isUserAllow) {
            NotePadLog.info(TAG, "user allowed calendar");
            requestCalendarPermission(permissionCallback, activity);
        } else {
            NotePadLog.info(TAG, "user not allowed calendar");
            if (calendarNoticeDialog != null) {
                calendarNoticeDialog.destroyDialog();
            }
            calendarNoticeDialog = new CalendarNoticeDialog(activity);
            // Declining here only closes the dialog; the refusal handling that may finish the
            // activity is not run, and the field keeps pointing at the destroyed dialog.
            calendarNoticeDialog.showCalendarNoticeDialog((isAllowUse) -> {
                if (isAllowUse) {
                    requestCalendarPermission(permissionCallback, activity);
                }
                calendarNoticeDialog.destroyDialog();
            });
        }
    }


    /**
     * disassociateEvent
     *
     * @param eventUuid    String
     * @param noteEventUuid String
     */
    public void disassociateEvent(String eventUuid, String noteEventUuid) {
        // Both ids must be non-empty; the null bean sends the private overload down its eventUuid
        // branch.
        if (TextUtils.isEmpty(eventUuid) || TextUtils.isEmpty(noteEventUuid)) {
            return;
        }
        disassociateEvent(null, noteEventUuid, eventUuid);
    }

    public NoteEventBean getIntentEventBean() {
        return mIntentEventBean;
    }

    /**
     * get IntentResult
     *
     * @param activity Activity
     * @param isFromBackPress boolean
     * @return Intent
     */
    public Intent getToCalendarIntent(Activity activity, boolean isFromBackPress) {
        String curNoteUuid = "";

        // On back press no uuid is attached, so the calendar receives only the bare content URI.
        if (!isFromBackPress && mCallback != null) {
            curNoteUuid = mCallback.getCurNoteUuid();
        }
        Intent intent = new Intent();
        Uri data = Uri.parse(DataContract.CONTENT_URI.toString());
        Uri.Builder builder = data.buildUpon();
        // Example: note uuid "abc" gives the content URI with query parameter uuid=N-abc, set as
        // the RESULT_OK data of the activity and also returned.
        if (!TextUtils.isEmpty(curNoteUuid)) {
            builder.appendQueryParameter(UUID, CATEGORY_UUID_PREFIX + curNoteUuid);
        }
        intent.setData(builder.build());
        activity.setResult(Activity.RESULT_OK, intent);
        NotePadLog.info(TAG, "back to calendar empty uuid " + TextUtils.isEmpty(curNoteUuid));
        return intent;
    }

    /**
     * 是否显示event卡片.
     *
     * @return boolean
     */
    public boolean hasEventCard() {
        return mNoteEventCardAttach != null;
    }

    public void onDestroy() {
        // Clearing the callback makes later asynchronous work, such as updateEventCardInfo after a
        // permission grant, skip its callback calls; the dialog is destroyed so it does not
        // outlive the activity.
        mCallback = null;
        if (calendarNoticeDialog != null) {
            calendarNoticeDialog.destroyDialog();
        }
    }

    /**
     * onUpdateEventCardByQueryDatabase
     *
     * @param isResume boolean
     * @param uuid     String
     * @param isNewNote boolean
     */
    public void onUpdateEventCardByQueryDatabase(boolean isResume, String uuid, boolean isNewNote) {
        // With consent and permission already present the card and provider are updated at once;
        // otherwise the update runs from the grant callback or directly when
        // checkCalendarPermission returns true.
        boolean isUserAllow = SettingsUtils.isCalendarPermissionAllowed();
        boolean isCalendarPermission = PermissionUtils.hasCalendarPermissions();
        if (isUserAllow && isCalendarPermission) {
            // true已经获得了权限;
            updateAttachAndCalendarDb(uuid, isNewNote);
            NotePadLog.info(TAG, "update card on resume isUserAllow ");
        } else {
            // Off the note editor screen no prompt is raised and the update is simply dropped.
            if (mActivityRef != null && !CommonUtils2.isNoteEditorScreen(mActivityRef.get())) {
                return;
            }
            if (!checkCalendarPermission(new PermissionCallback() {
                @Override
                public void onRequestPermissionsGrant(int requestCode, String[] permissions, int[] grantResults) {
                    updateAttachAndCalendarDb(uuid, isNewNote);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                }
            })) {
                NotePadLog.warn(TAG, "update calendar event card and category no permission");
            } else {
                updateAttachAndCalendarDb(uuid, isNewNote);
            }
        }
    }

    /**
     * query EventUuid
     *
     * @param uuid String
     * @return String
     */
    public String queryEventIdByUuid(String uuid) {
        // The provider lookup matches the given uuid against event_uuid or _sync_id; if that
        // returns "", the event query is asked for the event of the callback's current note, which
        // may differ from the uuid argument.
        String eventUuid = queryEventById(uuid, EVENT_UUID_WHERE);
        if (TextUtils.isEmpty(eventUuid) && mCallback != null) {
            eventUuid = mEventQuery.queryEventUuidByNote(mCallback.getCurNoteUuid());
        }
        return eventUuid;
    }

    /**
     * 发送Result给日历
     *
     * @param intent Intent
     */
    public void sendResultToCalendar(Intent intent) {
        // Requires a non-null intent, a callback that is a Fragment, and a non-empty current note
        // uuid.
        if (isInValidParams(intent)) {
            NotePadLog.warn(TAG, "some data is invalid");
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            NotePadLog.warn(TAG, "extras is null");
            return;
        }
        String componentName = extras.getString("android.intent.extra.COMPONENT_NAME");
        // 如果是从日历过来的
        if (PKG_CALENDAR.equals(componentName)) {
            Fragment frg = (Fragment) mCallback;
            Activity activity = frg.getActivity();
            if (!(activity instanceof NoteEditorActivity)) {
                return;
            }
            // 准备回退给日历了，这里需要获取当前的信息给日历
            getToCalendarIntent(activity, false);
            ((NoteEditorActivity) activity).finishNoteEditorActivity(false);
            NotePadLog.info(TAG, "sendResultToCalendar finish activity");
        }
    }

    /**
     * set ActivityRef
     *
     * @param activity Activity
     */
    public void setActivityRef(Activity activity) {
        // A null activity leaves the previous reference in place rather than clearing it.
        if (activity != null) {
            mActivityRef = new WeakReference<>(activity);
        }
    }

    /**
     *
     * @param noteEvent EntityAttach
     */
    public void setCurrentEventCard(EntityAttach noteEvent) {
        mNoteEventCardAttach = noteEvent;
    }

    /**
     * updateCalendarProvider
     *
     * @param eventUuid eventUuid
     * @param syncId syncId
     * @param noteUuid noteUuid
     */
    public void updateCalendarProvider(String eventUuid, String syncId, String noteUuid) {
        // An empty event uuid ends the call with only a log entry.
        if (TextUtils.isEmpty(eventUuid)) {
            NotePadLog.error(TAG, "updateCalendarProvider eventUuid is null");
            return;
        }
        String calendarNoteUuid = noteUuid;
        if (!calendarNoteUuid.contains(CATEGORY_UUID_PREFIX)) {
            calendarNoteUuid = CATEGORY_UUID_PREFIX + noteUuid;
        }
        String finalCalendarNoteUuid = calendarNoteUuid;
        // Provider writes are moved to the pool when called on the main thread and run inline on
        // worker threads; the final copy exists because the lambda needs an effectively final
        // variable.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ThreadPoolManager2.getInstance().execute(
                    () -> mEventQuery.disassociateEvent(eventUuid, syncId, finalCalendarNoteUuid, true));
        } else {
            mEventQuery.disassociateEvent(eventUuid, syncId, calendarNoteUuid, true);
        }
    }

    /**
     * updateEventCardInfo
     *
     * @param curBean NoteEventBean
     * @param noteUuid String
     * @param noteEvent EntityAttach
     */
    public void updateEventCardInfo(NoteEventBean curBean, String noteUuid, EntityAttach noteEvent) {
        NotePadLog.info(TAG, "queryEventCardInfo start");
        if (curBean == null || noteEvent == null) {
            NotePadLog.warn(TAG, "queryEventCardInfo is null");
            return;
        }
        NoteEventBean bean;
        // With no sync id the event uuid is looked up through queryEventBeanBySyncId; otherwise
        // the sync id is passed to queryEventBeanByUuid.
        if (TextUtils.isEmpty(curBean.getSyncId())) {
            bean = mEventQuery.queryEventBeanBySyncId(curBean.getEventUuid());
        } else {
            bean = mEventQuery.queryEventBeanByUuid(curBean.getSyncId());
        }
        // If the direct lookup fails, the event linked to the note's "N-" id is found and loaded
        // instead.
        if (bean == null) {
            String eventUuid = mEventQuery.queryEventUuidByNote(noteUuid);
            if (!TextUtils.isEmpty(eventUuid)) {
                bean = mEventQuery.queryEventBeanByNote(eventUuid);
            }
        }
        // Any difference, including a null result when the event no longer exists, is handed to
        // the callback together with the old bean and the attachment so the card can be redrawn.
        if (!curBean.equals(bean)) {
            NotePadLog.info(TAG, "event change update event card");
            if (mCallback != null) {
                mCallback.updateEventCard(curBean, bean, noteEvent);
            }
        }
        NotePadLog.info(TAG, "queryEventCardInfo end");
    }

    /**
     * disassociateEvent
     *
     * @param bean NoteEventBean
     * @param noteEventUuid String
     */
    public void  disassociateEvent(NoteEventBean bean, String noteEventUuid) {
        // The empty event uuid means nothing is disassociated when bean is null.
        disassociateEvent(bean, noteEventUuid, "");
    }

    private void  disassociateEvent(NoteEventBean bean, String noteEventUuid, String eventUuid) {
        NotePadLog.info(TAG, " disassociateEvent noteUuid " + noteEventUuid + " bean is null " + (bean == null));
        // Dropping the intent bean keeps a later getIntentEventBean from returning an event that
        // has just been unlinked from this note.
        if (mIntentEventBean != null && bean != null
                && TextUtils.equals(bean.getEventUuid(), mIntentEventBean.getEventUuid())) {
            // 如果是日历新建的  进行到网页的笔记，删掉网页笔记，这里设置为空
            mIntentEventBean = null;
        }
        // Runs on the thread pool so provider writes never block the caller; the bean's ids take
        // precedence over the plain event uuid, which is sent with an empty sync id.
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    mEventQuery.disassociateEvent(bean.getEventUuid(), bean.getSyncId(), "N-" + noteEventUuid,
                            false);
                } else if (!TextUtils.isEmpty(eventUuid)) {
                    mEventQuery.disassociateEvent(eventUuid, "", "N-" + noteEventUuid, false);
                }
            }
        });
    }
}
