/*
 * Links note editing to the device calendar: it finds calendar events a note can be tied to, opens
 * a linked event, records or removes the note-to-event association in the calendar provider, and
 * refreshes the event card shown in the editor. Calendar work is gated by a region check, a user
 * setting and the runtime READ_CALENDAR and WRITE_CALENDAR permissions. The public
 * checkCalendarPermission either returns true at once or starts a notice dialog or permission
 * request whose callback resumes the operation later. Event ids arrive tagged with a
 * five-character prefix that picks between a sync-id lookup and an event-uuid lookup. Searches run
 * on a worker thread and results return on the UI thread through the listener, which the code
 * casts to a Fragment to get a Context.
 */
package com.hihonor.notes.note.edit.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.services.CalendarNoticeDialog;

import logging2.AuthLogger;
import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import app.ellipsize.CalendarEventQuery;
import app.ellipsize.PermissionHost;

public class JsCalendarHelperImpl {
    /**
     * Length of the tag at the front of an event id ("EVEN-" and "SYNC-" are both five
     * characters). The tag is stripped before any lookup, and shorter ids count as invalid.
     */
    private static final int LEN_PREFIX = 5;

    /**
     * Most events offered in one suggestion list, not counting the heading entry put in front of
     * them.
     */
    private static final long SHOW_CALENDAR_NUMS = 3;

    /**
     * Free-text search words must be 4 to 20 characters long. For example, a 3-character word gets
     * an empty list without any query. The fixed meeting keywords skip this check.
     */
    private static final int MIN_QUERY_WORD_LEN = 4;

    private static final int MAX_QUERY_WORD_LEN = 20;

    public static final String EVENT_UUID_PREFIX = "EVEN-";

    public static final String SYNC_PREFIX = "SYNC-";

    /**
     * Added to a note uuid before it is stored with an event, unless the uuid already contains it
     * anywhere.
     */
    private static final String CATEGORY_UUID_PREFIX = "N-";

    private static final String TAG = "JsCalendarHelperImpl";

    private static final String BUNDLE = "bundle";

    /**
     * Held weakly, so the helper does not keep the activity alive. get() can return null once the
     * activity is gone, hence the checks before use.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * Receives query results and card updates. It is also cast to Fragment to obtain a Context, so
     * it must be a Fragment whenever a search runs.
     */
    private NoteWebViewManager.WvNoteManagerEventListener mCallback;

    /**
     * Static, so one query object is shared by every helper instance.
     */
    private static final CalendarEventQuery mEventQuery = new CalendarEventQuery();

    private static final String PKG_CALENDAR = "com.hihonor.calendar";

    String EVENT_UUID = "event_uuid";

    String EVENT_ID = "event_id";

    String SYNC_ID = CalendarContract.Events._SYNC_ID;

    /**
     * Selection for the event-uuid lookup. The ? is bound to the id with its tag removed, and rows
     * marked deleted are excluded.
     */
    String EVENT_UUID_WHERE = EVENT_UUID + " = ? AND " + CalendarContract.Events.DELETED + " = 0";

    String SYNC_ID_WHERE = SYNC_ID + " = ? AND " + CalendarContract.Events.DELETED + " = 0";

    String EVENT_SYNC_WHERE = EVENT_UUID + " = ? OR " + SYNC_ID + " = ? " +
            " AND " + CalendarContract.Events.DELETED + " = 0";

    int INVALID = -1;

    /**
     * Kept so that a new notice dialog can first destroy one still open; set back to null once the
     * user answers.
     */
    private CalendarNoticeDialog calendarNoticeDialog;

    public JsCalendarHelperImpl(Activity activity, NoteWebViewManager.WvNoteManagerEventListener callback) {
        mActivityRef = new WeakReference<>(activity);
        this.mCallback = callback;
    }

    /**
     * 查询可关联的日程
     */
    public void queryCalendarEvents(final String key, final NoteEventBean category) {
        // Returns without calling the listener outside the China region or when the non-prompting
        // permission check fails, so no dialog or permission request is raised from here.
        if (!CommonUtils2.isChinaRegion()) {
            NotePadLog.d(TAG, "not china version");
            return;
        }
        if (!checkCalendarPermission()) {
            NotePadLog.w(TAG, "checkCalendarPermission false");
            return;
        }
        // Runs off the UI thread. Any query exception is logged and swallowed, and a null or empty
        // result becomes a new empty list, so the listener always receives a non-null list along
        // with the original key. Delivery happens only while the activity still exists, on its UI
        // thread.
        ThreadUtils.getInstance().execute(() -> {
            List<NoteEventBean> eventBeanList = null;
            try {
                eventBeanList = queryCalendarAccordingTo(category, key);
            } catch (IndexOutOfBoundsException ex) {
                NotePadLog.w(TAG, "EditText content changed in MainThread");
            } catch (Exception ex) {
                NotePadLog.w(TAG, "queryCalendarAccordingTo exception");
            }
            if (eventBeanList == null || eventBeanList.isEmpty()) {
                NotePadLog.w(TAG, "no event queried");
                eventBeanList = new ArrayList<>();
            }
            final List<NoteEventBean> resultList = eventBeanList;
            if (mActivityRef != null && mActivityRef.get() != null) {
                mActivityRef.get().runOnUiThread(() -> {
                    if (mCallback != null) {
                        mCallback.queryEventFinish(key, resultList);
                    }
                });
            }
        });
    }

    /**
     * Builds the suggestion list for a word. Fixed meeting keywords in Chinese and English return
     * today's events that have already begun; any other word searches the calendar by that word.
     * At most three events are kept, and when any remain a title-only entry is put first as a
     * heading, so a non-empty result holds two to four items.
     */
    private List<NoteEventBean> queryCalendarAccordingTo(final NoteEventBean category,
                                                         final String key) {
        // A null listener returns null, which the caller turns into an empty list.
        if (mCallback == null) {
            return null;
        }
        if (!TextUtils.equals(key, "会议")
                && !TextUtils.equals(key, "纪要")
                && !TextUtils.equals(key, "会议大纲")
                && !TextUtils.equals(key, "会议内容")
                && !TextUtils.equals(key, "会议纪要")
                && !TextUtils.equals(key, "Meeting")
                && !TextUtils.equals(key, "Meeting Minutes")) {
            if (key.length() < MIN_QUERY_WORD_LEN || key.length() > MAX_QUERY_WORD_LEN) {
                return new ArrayList<>();
            }
            ArrayList<NoteEventBean> events = mEventQuery.queryEvent(((Fragment) mCallback).getContext(),
                    category, key);
            if (events == null || events.isEmpty()) {
                return new ArrayList<>();
            }
            // Keeps events whose title is empty or contains the word, and drops the rest. For
            // example, key "budget" keeps "Q3 budget review" and drops "Team sync".
            for (Iterator<NoteEventBean> itr = events.iterator(); itr.hasNext(); ) {
                NoteEventBean entity = itr.next();
                if (!TextUtils.isEmpty(entity.getTitle())
                        && !entity.getTitle().contains(key)) {
                    NotePadLog.w(TAG, "queryCalendar title not match");
                    itr.remove();
                }
            }
            if (events.isEmpty()) {
                return new ArrayList<>();
            }
            List<NoteEventBean> eventList = events.stream().
                    limit(SHOW_CALENDAR_NUMS).collect(Collectors.toList());
            NoteEventBean eventBean = new NoteEventBean();
            eventBean.setTitle(((Fragment) mCallback).getContext().getString(
                    R.string.notepad_calendar_may_linkable_schedule));
            eventList.add(0, eventBean);
            return eventList;
        }
        // Taken once, so every event is compared against the same instant; an event starting later
        // today is left out.
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<NoteEventBean> events = mEventQuery.getCurrentAssociationCalendar(
                ((Fragment) mCallback).getContext(), CommonUtils2.getDayStartMillis());
        if (!events.isEmpty()) {
            List<NoteEventBean> eventList = events.stream()
                    .filter(eventBean -> eventBean.getBegin() <= currentTimeMillis)
                    .limit(SHOW_CALENDAR_NUMS).collect(Collectors.toList());
            // If no event has begun yet, the empty filtered list is returned without a heading.
            if (!eventList.isEmpty()) {
                NoteEventBean eventBean = new NoteEventBean();
                eventBean.setTitle(((Fragment) mCallback).getContext()
                        .getString(R.string.notepad_calendar_linkable_schedule));
                eventList.add(0, eventBean);
            }
            return eventList;
        }
        return events;
    }

    /**
     * 查看日程内容
     */
    public void showCalendarEvent(final String eventId, final String uuid) {
        NotePadLog.d(TAG, "showCalendarEvent eventId " + eventId);
        if (mActivityRef == null) {
            return;
        }
        // True only when the setting allows calendar use and both permissions are held; the event
        // then opens at once. Otherwise the grant callback opens it later. A denied result for
        // request code 118, the code requestCalendarPermission uses, is passed to PermissionUtils,
        // whose callback also tries to open it.
        if (checkCalendarPermission(new PermissionHost.PermissionCallback() {
            @Override
            public void onRequestPermissionsGrant(int reqCode, String[] perms, int[] result) {
                goToCalendar(eventId, uuid);
            }

            @Override
            public void onRequestPermissionsResult(int reqCode, String[] permissions,
                                                   int[] grantResults) {
                if (permissions != null && permissions.length > 0 &&
                        reqCode == 118) {
                    // A grant is handled through onRequestPermissionsGrant.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.handlePermissionGrantResult(mActivityRef.get(),
                                permissions, grantResults, result -> goToCalendar(eventId, uuid));
                    }
                }
            }
        })) {
            goToCalendar(eventId, uuid);
        }
    }

    /**
     * 显示没有日程toast
     */
    public void showToast() {
        // Posted to the activity's UI thread so callers on any thread can use it; nothing is shown
        // once the activity is gone.
        if (mActivityRef != null && mActivityRef.get() != null) {
            Activity activity = mActivityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.notepad_not_found_calendar,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Resolves the tagged calendar id to the provider's Events _id, then adds the note uuid to
     * that row or removes it. An id that does not resolve is logged and nothing changes.
     */
    private void updateAssociateWithEvent(final String calendarId, final String noteUuid,
                                          final boolean isInsert) {
        NotePadLog.d(TAG, "updateAssociateWithEvent calendarId == " + calendarId + " insert === " +
                isInsert);
        long idx = queryEventId(calendarId);
        if (idx == INVALID) {
            NotePadLog.e(TAG, "queryEventId eventId is invalid");
            return;
        }
        if (isInsert) {
            mEventQuery.updateWithEventId(HnNotePadApplication.getAppContext(), idx, noteUuid);
        } else {
            mEventQuery.deleteEventAssociate(HnNotePadApplication.getAppContext(), idx, noteUuid);
        }
    }

    /**
     * 笔记更新关联日程源
     */
    public void updateCalendarProvider(final String calendarId, final String noteUuid,
                                       final boolean insert) {
        // Ids shorter than five characters are rejected before the note uuid is touched.
        if (isInvalid(calendarId)) {
            NotePadLog.e(TAG, "updateCalendarProvider calendarId is invalid");
            return;
        }
        String tempNodeUuid = noteUuid;
        // For example, "abc123" becomes "N-abc123", while "N-abc123" is kept as is.
        if (!noteUuid.contains(CATEGORY_UUID_PREFIX)) {
            tempNodeUuid = CATEGORY_UUID_PREFIX + noteUuid;
        }
        // Keeps provider work off the main thread: from the main thread it is handed to the worker
        // pool, otherwise it runs on the caller's thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            String finalTempNodeUuid = tempNodeUuid;
            ThreadUtils.getInstance().execute(() -> {
                updateAssociateWithEvent(calendarId, finalTempNodeUuid, insert);
            });
        } else {
            updateAssociateWithEvent(calendarId, tempNodeUuid, insert);
        }

    }

    /**
     * True for null, empty or fewer than five characters, so a later substring(LEN_PREFIX) cannot
     * throw.
     */
    private boolean isInvalid(String eventUuid) {
        return TextUtils.isEmpty(eventUuid) || eventUuid.length() < LEN_PREFIX;
    }

    private boolean isSyncId(String eventUuid) {
        if (isInvalid(eventUuid)) {
            return false;
        }
        return eventUuid.startsWith(SYNC_PREFIX);
    }

    /**
     * Maps a tagged id to the calendar Events _id, or -1 when the id is too short, nothing matches
     * or the query fails. "SYNC-" ids are matched against _sync_id and every other id against
     * event_uuid, in both cases with the first five characters removed. For example, "SYNC-9f2c"
     * queries _sync_id = "9f2c" and "EVEN-77aa" queries event_uuid = "77aa". Deleted events never
     * match.
     */
    private long queryEventId(String calendarId) {
        if (isInvalid(calendarId)) {
            return INVALID;
        }

        // Records an audit entry for the calendar read, with the id as its content.
        AuthLogger.create().setOperate("读取日程表数据").setMethodName("queryEventId").setContent(calendarId).report();
        String where;
        String[] args;
        if (isSyncId(calendarId)) {
            args = new String[]{calendarId.substring(LEN_PREFIX)};
            where = SYNC_ID_WHERE;
        } else {
            args = new String[]{calendarId.substring(LEN_PREFIX)};
            where = EVENT_UUID_WHERE;
        }

        ContentResolver resolver = HnNotePadApplication.getAppContext().getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri,
                    new String[]{"_id"},
                    where,
                    args, null);
            long idx = INVALID;
            if (cursor != null && cursor.getCount() > 0) {
                // Position -1 is before the first row, so the first moveToNext lands on row 0.
                cursor.moveToPosition(INVALID);
                // Takes the first row whose _id is not -1.
                while (cursor.moveToNext()) {
                    idx = cursor.getLong(0);
                    if (idx != INVALID) {
                        break;
                    } else {
                        NotePadLog.w(TAG, "queryEventId eventId is invalid");
                    }
                }
            } else {
                NotePadLog.e(TAG, "queryEventByUuid cursor null or 0 num");
                return idx;
            }
            if (idx == INVALID) {
                NotePadLog.e(TAG, "queryEventId eventId is invalid");
            }
            return idx;
        } catch (SQLiteException e) {
            NotePadLog.e(TAG, "SQLiteException occurred");
            return INVALID;
        } catch (IllegalStateException e) {
            NotePadLog.w(TAG, "Make sure the Cursor is initialized correctly " +
                    "before accessing data from it");
            return INVALID;
        } catch (SecurityException e) {
            // Permission loss during the query is treated as no event found.
            NotePadLog.w(TAG, "reject calendar permissions by user");
            return INVALID;
        } finally {
            // Runs on every path, including the early return, so the cursor is always closed.
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * 编辑页面更新日程卡片信息
     */
    public void onUpdateEventCardByQueryDatabase(final String uuid, final String calendarId) {
        boolean isUserAllow = SettingsUtils.isCalendarPermissionAllowed();
        boolean hasPermission = PermissionUtils.hasCalendarPermissions();
        // With both the setting and the permission present, the card is refreshed at once.
        // Otherwise a prompt is raised only on the note editor screen; anywhere else the method
        // returns and the card is left unchanged.
        if (isUserAllow && hasPermission) {
            // The calendar id goes first: updateEventCardInfo looks the event up by it and falls
            // back to the note uuid.
            updateEventCardInfo(calendarId, uuid);
            NotePadLog.d(TAG, "update card on isUserAllow && hasPermission");
        } else {
            if (mActivityRef != null && !CommonUtils2.isNoteEditorScreen(mActivityRef.get())) {
                return;
            }
            // Either true at once, or false while a dialog or request is pending; in the pending
            // case the grant callback refreshes the card later.
            boolean permissionGranted = checkCalendarPermission(new PermissionHost.PermissionCallback() {
                @Override
                public void onRequestPermissionsGrant(int reqCode, String[] perms, int[] result) {
                    updateEventCardInfo(calendarId, uuid);
                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                       int[] grantResults) {
                }
            });
            if (permissionGranted) {
                updateEventCardInfo(calendarId, uuid);
            } else {
                NotePadLog.w(TAG, "update calendar event card and category no permission");
            }
        }
    }

    /**
     * Looks up the event for a tagged id, as a sync id or an event uuid. If none is found, it asks
     * the provider which event is tied to the note and loads that one. The listener then receives
     * the id and the event, which is null when neither lookup finds one.
     */
    private void updateEventCardInfo(String nodeUuid, String eventUuid) {
        NotePadLog.d(TAG, "updateEventCardInfo start");
        if (isInvalid(nodeUuid)) {
            NotePadLog.w(TAG, "updateEventCardInfo is invalid");
            return;
        }
        NoteEventBean event;
        // A SYNC- id is passed to the sync-id lookup and any other id to the uuid lookup. Both
        // receive the id without its tag.
        if (isSyncId(nodeUuid)) {
            event = mEventQuery.queryEventBeanBySyncId(nodeUuid.substring(LEN_PREFIX));
        } else {
            event = mEventQuery.queryEventBeanByUuid(nodeUuid.substring(LEN_PREFIX));
        }
        if (event == null) {
            String eventUuidNew = mEventQuery.queryEventUuidByNote(eventUuid);
            if (!TextUtils.isEmpty(eventUuidNew)) {
                event = mEventQuery.queryEventBeanByNote(eventUuidNew);
            }
        }
        if (mCallback != null) {
            mCallback.updateCalendarElement(nodeUuid, event);
        }
        NotePadLog.d(TAG, "updateEventCardInfo end");
    }

    /**
     * True, meaning the launch adds a new note, when the intent, its extras, the nested "bundle"
     * or its "uuid" string is missing or empty. It returns false only when a uuid is present.
     */
    private static boolean isAddEventNote(Intent intent) {
        if (intent == null) {
            NotePadLog.w(TAG, "isAddEventNote intent is null");
            return true;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            NotePadLog.w(TAG, "isAddEventNote getEventBeanByUuid extra is null");
            return true;
        }
        Bundle bundle = extras.getBundle(BUNDLE);
        if (bundle == null) {
            return true;
        }
        String uuid = bundle.getString("uuid");

        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.w(TAG, "isAddEventNote getEventBeanByUuid uuid is null");
            return true;
        }
        return false;
    }

    /**
     * 判断是否来源于日历
     */
    public static boolean isFromCalendar(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        // The launching package is read from EXTRA_COMPONENT_NAME in both the top-level extras and
        // the nested "bundle"; a match in either place counts.
        String pkgName = extras.getString(Intent.EXTRA_COMPONENT_NAME);
        Bundle bundle = extras.getBundle(BUNDLE);
        if (bundle == null) {
            return PKG_CALENDAR.equals(pkgName);
        }
        String bundlePkgName = bundle.getString(Intent.EXTRA_COMPONENT_NAME);
        return PKG_CALENDAR.equals(pkgName) ||
                PKG_CALENDAR.equals(bundlePkgName);
    }

    /**
     * Asks for both calendar permissions with request code 118. If they are already held, the
     * caller's grant callback runs at once with a null result array. Otherwise a listener is
     * registered on the activity, which must implement PermissionHost. That listener forwards
     * every result to the caller, then for code 118 lets PermissionUtils choose between the
     * caller's grant callback and requestPermissionFailure.
     */
    private void requestCalendarPermission(PermissionHost.PermissionCallback callback,
                                           final Activity activity) {
        String[] permissions = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
        boolean isGranted = PermissionUtils.requestPermissionsIfNeeded(activity, permissions,
                118);
        if (!isGranted) {
            ((PermissionHost) activity).addPermissionCallback(new PermissionHost.PermissionCallback() {
                @Override
                public void onRequestPermissionsGrant(int reqCode, String[] perms, int[] result) {

                }

                @Override
                public void onRequestPermissionsResult(int reqCode, String[] permissions,
                                                       int[] grantResults) {
                    if (callback != null) {
                        callback.onRequestPermissionsResult(reqCode, permissions, grantResults);
                    }
                    if (permissions != null && permissions.length > 0 &&
                            reqCode == 118) {
                        PermissionUtils.handleRequestResult(activity, permissions, grantResults,
                                result -> {
                                    if (callback != null) {
                                        callback.onRequestPermissionsGrant(reqCode, permissions, grantResults);
                                    }
                                }, () -> requestPermissionFailure(activity));
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onRequestPermissionsGrant(118, permissions, null);
            }
        }
    }

    /**
     * Finishes the activity after a refusal only when the calendar app launched it to add a new
     * note, that is, with no uuid passed.
     */
    private void requestPermissionFailure(Activity activity) {
        if (activity != null && JsCalendarHelperImpl.isFromCalendar(activity.getIntent())) {
            if (isAddEventNote(activity.getIntent())) {
                activity.finish();
            }
        }
    }

    /**
     * Returns true only in the China region, with a PermissionHost activity, the user setting
     * allowing calendar use and both permissions held. When the setting allows use but a
     * permission is missing, it starts a request. When the setting forbids use, it shows the
     * notice dialog: agreeing starts a request and declining runs requestPermissionFailure. Those
     * paths return false, and the callback reports a later grant.
     */
    public boolean checkCalendarPermission(PermissionHost.PermissionCallback callback) {
        if (!CommonUtils2.isChinaRegion()) {
            NotePadLog.d(TAG, "not china version");
            return false;
        }
        Activity mActivity = mActivityRef.get();
        if (!(mActivity instanceof PermissionHost)) {
            NotePadLog.w(TAG, "activity not register permission callback");
            return false;
        }
        boolean isUserAllow = SettingsUtils.isCalendarPermissionAllowed();
        boolean hasPermission = PermissionUtils.hasCalendarPermissions();
        NotePadLog.d(TAG, "user allowed calendar isUserAllow:" + isUserAllow +
                " hasPermission:" + hasPermission);
        if (isUserAllow) {
            NotePadLog.d(TAG, "user allowed visit calendar");
            if (hasPermission) {
                return true;
            } else {
                requestCalendarPermission(callback, mActivity);
                return false;
            }
        } else {
            NotePadLog.d(TAG, "user not allowed visit calendar");
            // A dialog left from an earlier call is destroyed before a new one is created.
            if (calendarNoticeDialog != null) {
                calendarNoticeDialog.destroyDialog();
            }
            calendarNoticeDialog = new CalendarNoticeDialog(mActivity);
            calendarNoticeDialog.showCalendarNoticeDialog(isAgree -> {
                if (isAgree) {
                    requestCalendarPermission(callback, mActivity);
                } else {
                    requestPermissionFailure(mActivity);
                }
                calendarNoticeDialog = null;
            });
        }
        return false;
    }

    /**
     * Checks without prompting. It returns false when the setting forbids calendar use, the
     * activity is missing or is not a PermissionHost, or either permission is not granted, so the
     * background query never raises a dialog.
     */
    private boolean checkCalendarPermission() {
        if (!SettingsUtils.isCalendarPermissionAllowed()) {
            NotePadLog.d(TAG, "user not allowed visit calendar");
            return false;
        }
        if (mActivityRef == null) {
            NotePadLog.w(TAG, "activity is null");
            return false;
        }
        if (!(mActivityRef.get() instanceof PermissionHost)) {
            NotePadLog.w(TAG, "activity not register permission callback");
            return false;
        }
        String[] permissions = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
        // 其中一个权限没有则返回false
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (mActivityRef.get().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return hasPermission;
    }

    /**
     * Resolves the tagged id to an Events _id, and if that fails asks the provider for the event
     * tied to the note uuid. A found id is passed to the listener to open the event and a report
     * is sent; with neither id, a not-found toast is shown.
     */
    private void goToCalendar(String eventId, String uuid) {
        long result = queryEventId(eventId);
        // -1 becomes an empty string so that both lookups share the same emptiness test.
        String idx = result == INVALID ? "" : String.valueOf(result);
        if (TextUtils.isEmpty(idx)) {
            idx = mEventQuery.queryEventUuidByNote(uuid);
        }
        if (TextUtils.isEmpty(idx)) {
            showToast();
            NotePadLog.w(TAG, "goToCalendar event no exit " + idx);
        } else {
            if (mCallback != null) {
                mCallback.startCalendarEvent(idx);
                if (mActivityRef != null) {
                    NotePadReporter.reportNoteCountInFolder(mActivityRef.get(), 1);
                }
            }
        }

    }
}
