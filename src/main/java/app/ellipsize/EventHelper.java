/*
 * Links notes on a note screen (a NoteHost) to calendar events, and unlinks them. Deleted notes go
 * through disassociateEventNote, then disassociateEventNotes on the UI thread, then
 * processEventBean and checkCalendarWritePermission, and finally disassociateInBackground on a
 * pool thread, which calls a lazily created EventStore. Before unlinking, the helper checks the
 * region, the app's calendar setting and the runtime calendar permissions; it may show a notice
 * dialog or request permissions and resume from their callbacks. The host activity must implement
 * PermissionHost, and it comes from a Fragment host or from setActivity. Other methods read
 * intents from the calendar app, set the activity result to a note URI, and parse event JSON.
 */
package app.ellipsize;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.notes.note.NoteElement;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.settings.services.CalendarNoticeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import logging2.NotePadLog;

public class EventHelper {

    private static final String TAG = "IEventHelper";
    /**
     * Compared with the component-name extras in isCalendarIntent and handleCalendarIntent to
     * detect a launch from the calendar app.
     */
    private static final String CALENDAR_PACKAGE_NAME = "com.hihonor.calendar";
    /**
     * The two request codes let the registered callbacks tell a write-only request apart from the
     * read-and-write request.
     */
    private static final int CALENDAR_WRITE_REQUEST_CODE = 119;
    private static final int CALENDAR_PERMISSION_REQUEST_CODE = 118;
    /**
     * Supplies the NoteManager, quiteNote and, when it is a Fragment, the activity; set to null by
     * clearHost.
     */
    private NoteHost host;
    /**
     * Set only by parseEventBean; stays null until a parse succeeds.
     */
    private NoteEventBean eventBean;
    private NotesDataHelper dataHelper;
    /**
     * Created lazily as a CalendarEventQuery by the first query or disassociation that needs it.
     */
    private EventStore eventStore;
    /**
     * At most one notice dialog is kept; showing a new one destroys the old, and the result
     * handlers reset this to null.
     */
    private CalendarNoticeDialog noticeDialog;
    /**
     * Weak so this helper does not keep the activity alive; used only when the host is not a
     * Fragment.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Parallel to pendingNoticeUuids: entry i of each belongs to the same note. Both are filled
     * together in checkCalendarWritePermission and drained together in onPendingNoticeWrites.
     */
    private final List<NoteEventBean> pendingNoticeEvents = new ArrayList<>();
    private final List<String[]> pendingNoticeUuids = new ArrayList<>();

    public EventHelper(NoteHost host) {
        this.host = host;
    }

    /**
     * Asks for WRITE_CALENDAR only. If it is already held, it unlinks at once. Otherwise it
     * registers a callback that unlinks after the user grants it. uuidArr[0] is the note uuid, and
     * the activity must implement PermissionHost for the cast below.
     */
    private void requestCalendarWritePermission(NoteEventBean event, Activity activity,
                                                String[] uuidArr) {
        boolean isAllPermissionAllowed = PermissionUtils.requestPermissionIfNeeded(activity,
                Manifest.permission.WRITE_CALENDAR, CALENDAR_WRITE_REQUEST_CODE);
        if (!isAllPermissionAllowed) {
            PermissionHost host = (PermissionHost) activity;
            host.addPermissionCallback(new PermissionHost.PermissionCallback() {

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                       int[] grantResults) {
                    // Every permission result reaches each registered callback, so only this
                    // request code is acted on.
                    if (permissions != null && permissions.length > 0 && requestCode
                            == CALENDAR_WRITE_REQUEST_CODE) {
                        PermissionUtils
                                .onRequestPermissionsResult(activity, permissions, grantResults,
                                        (uid) -> {
                                            // Without an event uuid the store has nothing to
                                            // unlink, so the grant ends with a warning.
                                            if (TextUtils.isEmpty(event.getEventUuid())) {
                                                NotePadLog.warn(TAG,
                                                        "checkCalendarWritePermission event id" +
                                                                " is invalid");
                                                return;
                                            }
                                            disassociateInBackground(event, uuidArr[0]);
                                        });
                    }
                }

                // Granting is detected inside onRequestPermissionsResult through PermissionUtils,
                // so this hook stays empty.
                @Override
                public void onRequestPermissionsGrant(int requestCode, String[] permissions,
                                                      int[] grantResults) {
                }
            });

        } else {
            if (TextUtils.isEmpty(event.getEventUuid())) {
                NotePadLog.info(TAG,
                        "checkCalendarWritePermission event id is invalid");
                return;
            }
            disassociateInBackground(event, uuidArr[0]);
        }
    }

    /**
     * Requests read and write calendar access together. If both are already held,
     * callback.onRequestPermissionsGrant runs at once with null grantResults, so callbacks must
     * accept null. Otherwise the raw result is forwarded first; a grant then triggers
     * onRequestPermissionsGrant, and a denial finishes a calendar add-event activity.
     */
    private void requestCalendarPermissions(PermissionHost.PermissionCallback callback,
                                            Activity activity) {
        String[] permissions = new String[]{Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};
        boolean isAllPermissionAllowed = PermissionUtils
                .requestPermissionsIfNeeded(activity, permissions,
                        CALENDAR_PERMISSION_REQUEST_CODE);
        if (!isAllPermissionAllowed) {
            PermissionHost host = (PermissionHost) activity;
            host.addPermissionCallback(new PermissionHost.PermissionCallback() {

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                       int[] grantResults) {
                    // Forwarded for every request code, before the filter below.
                    if (callback != null) {
                        callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                    if (permissions != null && permissions.length > 0 && requestCode
                            == CALENDAR_PERMISSION_REQUEST_CODE) {
                        PermissionUtils
                                .handleRequestResult(activity, permissions, grantResults, (uid)
                                                -> {
                                            if (callback != null) {
                                                callback.onRequestPermissionsGrant(requestCode,
                                                        permissions,
                                                        grantResults);
                                            }
                                        },
                                        () -> {
                                            //权限未允许，finish
                                            finishWithEventResult(activity);
                                        });
                    }
                }

                @Override
                public void onRequestPermissionsGrant(int requestCode, String[] permissions,
                                                      int[] grantResults) {
                }
            });

        } else {
            if (callback != null) {
                callback.onRequestPermissionsGrant(CALENDAR_PERMISSION_REQUEST_CODE, permissions,
                        null);
            }
        }
    }

    /**
     * Finishes only an activity the calendar app opened to add a new event note (isCalendarIntent
     * true and no uuid in the nested bundle); before finishing, it sets an OK result with the
     * current note uuid.
     */
    private void finishWithEventResult(Activity activity) {
        if (activity != null && isCalendarIntent(activity.getIntent()) && isAddEventNote(
                activity.getIntent())) {
            setDefaultResult(activity);
            activity.finish();
        }

    }

    /**
     * Moves the unlinking off the calling thread, which can be the UI thread or a permission
     * callback, onto ThreadPoolManager2's pool.
     */
    private void disassociateInBackground(NoteEventBean event, String uuid) {
        ThreadPoolManager2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                disassociateCalendarNote(event, uuid);
            }
        });
    }

    /**
     * Passes the event uuid and sync id with the note uuid; the final false is the isDelete
     * argument of EventStore.disassociateEvent.
     */
    private void disassociateCalendarNote(NoteEventBean event, String uuid) {
        NotePadLog.info(TAG,
                "disassociateCalendarNote eventId: " + event.getEventUuid() + ",uuid: " + uuid);
        if (eventStore == null) {
            eventStore = new CalendarEventQuery();
        }
        eventStore.disassociateEvent(event.getEventUuid(), event.getSyncId(), uuid, false);
    }

    /**
     * Runs only in the China region and only when the host activity implements PermissionHost. A
     * null or empty uuid falls back to the current note's prefix uuid. There are three outcomes:
     * setting allowed and permissions held unlinks now; setting allowed but permissions missing
     * requests write access; setting off queues the note and shows the notice dialog.
     */
    private void checkCalendarWritePermission(NoteEventBean event, boolean isFirstSyn,
                                              String uuid) {
        if (!CommonUtils2.isChinaRegion()) {
            NotePadLog.info(TAG,
                    "not china version");
            return;
        }
        Activity activity = getHostActivity();
        if (!(activity instanceof PermissionHost)) {
            NotePadLog.warn(TAG,
                    "checkCalendarWritePermission activity not register permission callback");
            return;
        }
        // A one-element array lets the uuid be replaced below and passed by reference into the
        // permission lambdas and the pending list.
        String[] uuidArr = new String[]{uuid};
        if (TextUtils.isEmpty(uuid)) {
            if (host.getNoteManager() == null || TextUtils
                    .isEmpty(host.getNoteManager().getPrefixUuid())) {
                NotePadLog.warn(TAG,
                        "checkCalendarWritePermissioncallback manager or prefixUuid is null");
                return;
            }
            uuidArr[0] = host.getNoteManager().getPrefixUuid().toString();
        }
        // Two separate gates: the app-level calendar setting, read through SettingsUtils, and the
        // Android runtime permissions, read through PermissionUtils.
        boolean isCalendarPermissionAllowed = SettingsUtils.isCalendarPermissionAllowed();
        boolean isAllPermissionAllowed = PermissionUtils.hasCalendarPermissions();
        if (isCalendarPermissionAllowed) {
            NotePadLog.info(TAG,
                    "user allowed visit calendar");
            if (isAllPermissionAllowed) {
                disassociateInBackground(event, uuidArr[0]);
            } else {
                requestCalendarWritePermission(event, activity, uuidArr);
            }
        } else {
            NotePadLog.info(TAG,
                    "user not allowed visit calendar");
            // Any earlier dialog is destroyed first, so only one notice is open at a time. The
            // notes it was shown for stay pending and are handled by the new dialog.
            pendingNoticeEvents.add(event);
            pendingNoticeUuids.add(uuidArr);
            if (noticeDialog != null) {
                noticeDialog.destroyDialog();
            }
            noticeDialog = new CalendarNoticeDialog(getHostActivity());
            // If the user confirms, each queued note goes on to a write-permission request; if the
            // user declines, every queued note is dropped without being unlinked.
            noticeDialog
                    .showCalendarNoticeDialog((isConfirm) -> onPendingNoticeWrites(activity,
                            isConfirm));
        }
    }

    /**
     * A Fragment host takes precedence over activityRef. Returns null when neither is set, when
     * the weak reference is cleared, or when the fragment has no activity.
     */
    private Activity getHostActivity() {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        } else if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Returns data1 of the first attachment whose note uuid matches, or "" when the list is empty,
     * the uuid is empty or nothing matches. Null entries and entries with empty data1 are skipped,
     * so [(A,""), (A,"x")] with uuid A gives "x".
     */
    private String findAttachmentData(ArrayList<AttachmentNoteable> attaList, CharSequence uuid) {
        String data = "";
        if (attaList.isEmpty() || TextUtils.isEmpty(uuid)) {
            return data;
        }
        for (int i = 0; i < attaList.size(); i++) {
            AttachmentNoteable attachmentNoteable = attaList.get(i);
            if (attachmentNoteable == null) {
                continue;
            }
            if (TextUtils.equals(attachmentNoteable.getNoteUuid(), uuid.toString())
                    && !TextUtils.isEmpty(attachmentNoteable.getData1())) {
                data = attachmentNoteable.getData1();
                break;
            }
        }
        return data;
    }

    /**
     * Sets an OK result whose data is NOTE_CONTENT_URI with a uuid query parameter. When tag is
     * true, the uuid is always empty. When tag is false, it is the current note's prefix uuid if
     * the host is a Fragment with a manager. For example, prefix "abc" gives "...?uuid=abc", while
     * tag true gives "...?uuid=".
     */
    private Intent setResultIntent(Activity activity, boolean tag) {
        String prefixUuid = "";
        if (!tag && host instanceof Fragment && host.getNoteManager() != null) {
            CharSequence noteUuid = host.getNoteManager().getPrefixUuid();
            if (!TextUtils.isEmpty(noteUuid)) {
                prefixUuid = noteUuid.toString();
            }
        }
        Intent newIntent = new Intent();
        Uri uri = Uri.parse(DataContract.NOTE_CONTENT_URI.toString());
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("uuid", prefixUuid);
        Uri newUri = builder.build();
        newIntent.setData(newUri);
        activity.setResult(Activity.RESULT_OK, newIntent);

        return newIntent;
    }

    /**
     * Posts through runOnUiThread so it can be called from a pool thread; a context that is not an
     * Activity shows nothing.
     */
    private void showToast(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String value = context.getResources().getString(R.string
                            .notepad_not_found_calendar);
                    Toast toast = Toast.makeText(context, value, Toast.LENGTH_LONG);
                    toast.show();
                }
            });

        }
    }

    /**
     * Returns true when the intent carries no note uuid in its "bundle" extra.
     *
     * @param intent 意图
     * @return 是否
     */
    public static boolean isAddEventNote(Intent intent) {
        // A missing intent, missing extras or missing nested bundle all count as adding a new
        // event note.
        if (intent == null) {
            NotePadLog.warn(TAG,
                    "isAddEventNote intent is null");
            return true;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            NotePadLog.warn(TAG,
                    "isAddEventNote getEventBeanByUuid extra is null");
            return true;
        }

        BaseBundle bundle = extras.getBundle("bundle");
        if (bundle == null) {
            return true;
        }
        String uuid = bundle.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.warn(TAG,
                    "isAddEventNote getEventBeanByUuid uuid is null");
            return true;
        }

        return false;
    }

    /**
     * True when the component-name extra, either at the top level of the extras or inside the
     * nested "bundle", equals the calendar package; a null intent or null extras give false.
     */
    public static boolean isCalendarIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        String packageName = extras.getString("android.intent.extra.COMPONENT_NAME");
        BaseBundle bundle = extras.getBundle("bundle");
        if (bundle == null) {
            return CALENDAR_PACKAGE_NAME.equals(packageName);
        }
        String intentPackageName = bundle.getString("android.intent.extra" +
                ".COMPONENT_NAME");

        return CALENDAR_PACKAGE_NAME.equals(packageName) || CALENDAR_PACKAGE_NAME
                .equals(intentPackageName);
    }

    /**
     * The null check on host is folded into isInvalidFrag, which is tested before
     * host.getNoteManager(), so a null host returns true without being dereferenced. A current
     * note id of -1 also counts as invalid.
     */
    private boolean isInvalidIntent(Intent intent) {
        boolean isInvalidFrag = !(host != null && host instanceof Fragment);
        return intent == null || isInvalidFrag || host.getNoteManager() == null || host
                .getNoteManager().getCurNoteId() == -1;
    }

    /**
     * Handles the dialog from checkCalendarPermission: confirming requests read and write access,
     * and declining finishes a calendar add-event activity.
     */
    private void onCalendarNoticeResult(PermissionHost.PermissionCallback callback,
                                        Activity activity, boolean isConfirm) {
        if (isConfirm) {
            requestCalendarPermissions(callback, activity);
        } else {
            finishWithEventResult(activity);
        }
        noticeDialog = null;
    }

    /**
     * Only a confirmed dialog leads to a write-permission request for this note; otherwise the
     * note stays linked.
     */
    private void onCalendarNoticeWrite(NoteEventBean event, Activity activity,
                                       String[] uuidArr, boolean showNoticeAgain) {
        if (showNoticeAgain) {
            requestCalendarWritePermission(event, activity, uuidArr);
        }
        noticeDialog = null;
    }

    /**
     * Snapshots and clears both pending lists before handling them, so each queued note is handled
     * once per dialog result. For example, two notes queued before a confirm lead to two write
     * requests.
     */
    private void onPendingNoticeWrites(Activity activity, boolean isConfirm) {
        List<NoteEventBean> events = new ArrayList<>(pendingNoticeEvents);
        List<String[]> uuids = new ArrayList<>(pendingNoticeUuids);
        pendingNoticeEvents.clear();
        pendingNoticeUuids.clear();
        for (int i = 0; i < events.size(); i++) {
            onCalendarNoticeWrite(events.get(i), activity, uuids.get(i), isConfirm);
        }
    }

    /**
     * All four query methods delegate to the same lazily created store.
     */
    public String queryEventUuid(String uuid) {
        if (eventStore == null) {
            eventStore = new CalendarEventQuery();
        }
        return eventStore.queryEventUuidByNote(uuid);
    }

    public NoteEventBean queryEventBeanBySyncId(String syncId) {
        if (eventStore == null) {
            eventStore = new CalendarEventQuery();
        }
        return eventStore.queryEventBeanBySyncId(syncId);
    }

    public NoteEventBean queryEventBeanByNote(String uuid) {
        if (eventStore == null) {
            eventStore = new CalendarEventQuery();
        }
        return eventStore.queryEventBeanByNote(uuid);
    }

    public NoteEventBean queryEventBeanByUuid(String uuid) {
        if (eventStore == null) {
            eventStore = new CalendarEventQuery();
        }
        return eventStore.queryEventBeanByUuid(uuid);
    }

    /**
     * Acts only when the top-level component-name extra is the calendar package. It then sets an
     * OK result whose uuid is empty when the note has no prefix uuid, and calls quiteNote. A
     * nested-bundle match alone does not trigger it.
     */
    public void handleCalendarIntent(Intent intent, List<NoteElement> mNoteElements) {
        boolean isInvalidIntent = isInvalidIntent(intent);
        if (isInvalidIntent) {
            NotePadLog.warn(TAG, "some data is invalid");
            return;
        }
        BaseBundle extras = intent.getExtras();
        if (extras == null) {
            NotePadLog.warn(TAG, "extras is null");
            return;
        }
        String packageName = extras.getString("android.intent.extra.COMPONENT_NAME");
        // Passed as setResultIntent's tag, so true forces an empty uuid in the result.
        boolean isInvalidUuid = !(host instanceof Fragment) || host.getNoteManager() == null
                || TextUtils.isEmpty(host.getNoteManager().getPrefixUuid());
        if (CALENDAR_PACKAGE_NAME.equals(packageName)) {
            Activity activity = ((Fragment) host).getActivity();
            if (activity != null) {
                setResultIntent(activity, isInvalidUuid);
            }
            host.quiteNote();
        }
    }

    /**
     * A null activity is ignored, so any earlier reference is kept.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Returns true only when the region is China, the host is a Fragment whose activity implements
     * PermissionHost, the setting is on and both permissions are held. Every other path returns
     * false; a permission request or the notice dialog may be started, with the outcome reported
     * later through callback.
     */
    public boolean checkCalendarPermission(PermissionHost.PermissionCallback callback) {
        if (!CommonUtils2.isChinaRegion()) {
            NotePadLog.info(TAG,
                    "not china version");
            return false;
        }
        if (!(host instanceof Fragment)) {
            return false;
        }
        Activity activity = ((Fragment) host).getActivity();
        if (!(activity instanceof PermissionHost)) {
            NotePadLog.warn(TAG,
                    "activity not register permission callback");
            return false;
        }
        boolean isCalendarPermissionAllowed = SettingsUtils.isCalendarPermissionAllowed();
        boolean isAllPermissionAllowed = PermissionUtils.hasCalendarPermissions();
        if (isCalendarPermissionAllowed) {
            NotePadLog.info(TAG,
                    "user allowed visit calendar");
            if (isAllPermissionAllowed) {
                return true;
            } else {
                requestCalendarPermissions(callback, activity);
                return false;
            }
        } else {
            NotePadLog.info(TAG,
                    "user not allowed visit calendar");
            if (noticeDialog != null) {
                noticeDialog.destroyDialog();
            }
            noticeDialog = new CalendarNoticeDialog(getHostActivity());
            noticeDialog
                    .showCalendarNoticeDialog((isConfirm) -> onCalendarNoticeResult(callback,
                            activity, isConfirm));
            return false;
        }
    }

    /**
     * For each note, sets the tag name to the calendar uuid from the matching attachment (possibly
     * ""). It then parses dataSummary as a NoteEventBean and sends it to processEventBean. Notes
     * with an empty summary, malformed JSON or a null parse are skipped.
     */
    public void disassociateEventNotes(List<Noteable> mCachedNoteables,
                                       ArrayList<AttachmentNoteable> attaList) {
        Gson gson = new Gson();
        for (Noteable noteable : mCachedNoteables) {
            if (noteable == null) {
                continue;
            }
            //查找noteUuid 为delete uuid的 AttachmentItem data1
            String calendarUuid = findAttachmentData(attaList, noteable.getPrefixUuid());
            noteable.setTagName(calendarUuid);
            if (!TextUtils.isEmpty(noteable.getDataSummary())) {
                NoteEventBean event = null;
                try {
                    event = gson.fromJson(noteable.getDataSummary(), NoteEventBean.class);
                } catch (JsonSyntaxException e) {
                    NotePadLog.error(TAG, "disassociateEventNote parse event bean json error");
                }
                if (event == null) {
                    continue;
                }
                // A null uuid makes checkCalendarWritePermission fall back to the current note's
                // prefix uuid.
                String uuid = null;
                if (!TextUtils.isEmpty(noteable.getPrefixUuid())) {
                    uuid = noteable.getPrefixUuid().toString();
                }
                processEventBean(event, false, uuid);
            }
        }
    }

    /**
     * isFirst is passed through unchanged.
     */
    public void processEventBean(NoteEventBean event, boolean isFirst, String uuid) {
        checkCalendarWritePermission(event, isFirst, uuid);
    }

    /**
     * Looks up the event attachments for all notes' prefix uuids on the calling thread, then runs
     * the unlinking on the UI thread, where the dialog and permission requests are started.
     * Nothing happens for an empty input, an absent uuid list, no attachments or no host activity.
     */
    public void disassociateEventNote(final List<Noteable> mCachedNoteables) {
        if (mCachedNoteables == null || mCachedNoteables.isEmpty()) {
            NotePadLog.warn(TAG, "disassociateEventNote noteables: " + mCachedNoteables);
            return;
        }
        if (dataHelper == null) {
            dataHelper = new NotesDataHelper(HnNotePadApplication.getAppContext());
        }
        Optional<List<String>> prefixUuidList = CommonUtils2.getPrefixUuids(mCachedNoteables);
        if (!prefixUuidList.isPresent()) {
            NotePadLog.error(TAG, "note found uuid");
            return;
        }
        final ArrayList<AttachmentNoteable> attaList = dataHelper
                .queryEventAttachmentByUuid(prefixUuidList.get());
        if (attaList.isEmpty()) {
            NotePadLog.error(TAG,
                    "disassociateEventNote queryEventAttachmentByUuid empty list");
            return;
        }
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotePadLog.info(TAG, "disassociateEventNote start");
                    disassociateEventNotes(mCachedNoteables, attaList);
                    NotePadLog.info(TAG, "disassociateEventNote end");
                }
            });
        }
    }

    public NoteEventBean getEventBean() {
        return eventBean;
    }

    /**
     * Reads the note uuid from the nested "bundle" extra and needs both the note and its event
     * attachment. As a side effect it sets the note's tag name to the attachment's data1. Returns
     * the note's dataSummary event JSON, or null on any missing piece.
     */
    public String getEventJsonByUuid(Activity activity, Intent intent, NotesDataHelper dataHelper) {
        if (intent == null || dataHelper == null || activity == null) {
            NotePadLog.warn(TAG,
                    "getEventBeanByUuid intent: " + intent + ",dataHelper: " + dataHelper
                            + ",activity: " + activity);
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            NotePadLog.warn(TAG,
                    "getEventBeanByUuid extra is null");
            return null;
        }

        BaseBundle bundle = extras.getBundle("bundle");
        if (bundle == null) {
            NotePadLog.warn(TAG,
                    "getEventBeanByUuid bundle is null");
            return null;
        }
        String uuid = bundle.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.warn(TAG,
                    "getEventBeanByUuid uuid is null");
            return null;
        }
        Noteable noteable = dataHelper.queryNoteByUuid(uuid, false);
        AttachmentNoteable attachmentNoteable = dataHelper.queryEventAttachmentByNoteUuid(uuid);
        if (noteable != null && attachmentNoteable != null) {
            noteable.setTagName(attachmentNoteable.getData1());
            if (TextUtils.isEmpty(noteable.getDataSummary())) {
                NotePadLog.info(TAG,
                        "getEventBeanByUuid noteable getEventJson is empty");
                return null;
            }
            return noteable.getDataSummary();
        }
        NotePadLog.info(TAG,
                "getEventBeanByUuid noteable or attachmentNoteable is null");
        return null;
    }

    /**
     * Unlike getEventJsonByUuid, reads "uuid" directly from the given extras, and builds a new
     * NotesDataHelper on each call.
     */
    public Optional<Noteable> getNoteDataByUuid(Bundle extras, Activity activity) {
        if (activity == null || extras == null) {
            NotePadLog.error(TAG, "getNoteDataByUuid activity or bundle is null!!");
            return Optional.empty();
        }
        String uuid = extras.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "getNoteDataByUuid uuid is null");
            return Optional.empty();
        }
        NotesDataHelper dataHelper = new NotesDataHelper(activity);
        return Optional.ofNullable(dataHelper.queryNoteByUuid(uuid, false));
    }

    /**
     * Uses tag false, so the result carries the current note's uuid when one is available.
     */
    public Intent setDefaultResult(Activity activity) {
        return setResultIntent(activity, false);
    }

    /**
     * After this call getHostActivity relies on activityRef alone, and handleCalendarIntent treats
     * every intent as invalid.
     */
    public void clearHost() {
        host = null;
    }

    /**
     * Always returns an empty builder; its real effect is on eventBean. A missing TEXT key, or
     * JSON that throws, leaves eventBean unchanged, while a null parse result sets it to null.
     */
    public SpannableStringBuilder parseEventBean(Bundle extras) {
        SpannableStringBuilder spannableInfo = new SpannableStringBuilder();
        try {
            if (!extras.containsKey("android.intent.extra.TEXT")) {
                return spannableInfo;
            }
            final Gson gson = new Gson();
            eventBean = gson
                    .fromJson(extras.getString("android.intent.extra.TEXT"), NoteEventBean.class);
            if (eventBean == null) {
                NotePadLog.error(TAG,
                        "from json error, mEventBean is null");
            }

        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG,
                    "not json string");
        }
        return spannableInfo;
    }
}
