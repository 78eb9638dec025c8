/*
 * Purges recycle-bin notes whose data4 time is older than a 30-day cutoff, chaining asynchronous
 * content-provider steps by token. startDeleteOverTimeRecycleData first repairs delete times, then
 * queries expired notes with token 3000. onQueryComplete hands those rows to disassociateEvents,
 * which reads attachments on a ThreadManager worker and detaches events on the UI thread before
 * its callback runs deleteRecycleData. That method queries again with token 2000 and deletes
 * expired note and task rows. The 2000 result removes each note's media files and deletes matching
 * task rows in batches. Weak references to the activity and resolver are shared state, and fresh
 * handlers issue follow-up deletes.
 */
package app.recycle;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.NoteColumns;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import app.ellipsize.EventHelper;
import app.ellipsize.PermissionHost;
import app.task.NotePadContract;
import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class RecycleQueryHandler extends AsyncQueryHandler {
    private static final String TAG = "RecycleAsyncQueryHandler";

    /**
     * Delete target for expired rows, used only after the token-2000 query returns.
     */
    private static final Uri recycleUri = NotePadContract.NOTES_DELETE_URI;

    private static final Uri notesUri = NotePadContract.NOTES_ALL_URI;


    /**
     * Task rows are deleted through this URI, by notes_id in batches and by delete_time in
     * deleteRecycleData.
     */
    private static final Uri eventUri = NotePadContract.TASKS_URI;


    /**
     * Held weakly so a pending query does not keep a finished activity alive; null when built with
     * the one-argument constructor.
     */
    private WeakReference<Activity> activityRef;


    /**
     * Only these two columns are read by collectUuids: the uuid that names files and task rows,
     * and data4, compared against the cutoff.
     */
    private static final String[] projection = new String[]{"prefix_uuid", "data4"};

    private WeakReference<ContentResolver> resolverRef;

    public RecycleQueryHandler(ContentResolver cr) {
        this(cr, null);
    }

    public RecycleQueryHandler(ContentResolver cr, Activity activity) {
        super(cr);
        this.resolverRef = new WeakReference(cr);
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Reads the whole cursor into NoteData before returning, so the caller may close the cursor
     * while the background task uses only the copied list.
     */
    private void disassociateEvents(Cursor cursor, CompletionCallback completionCallback) {
        ArrayList<NoteData> notesList = new ArrayList<>();
        Map<String, Integer> columnIndexMap = NoteData.buildColumnIndexMap(cursor);
        while (cursor.moveToNext()) {
            notesList.add(new NoteData(cursor, false, columnIndexMap));
        }
        NotePadLog.info(TAG, "deleteEventAssociate: notesList: " + notesList.size());
        // No expired notes means no events to detach, so deletion continues at once through the
        // callback.
        if (notesList.isEmpty()) {
            if (completionCallback != null) {
                completionCallback.onComplete();
                return;
            }
            return;
        }
        // If the activity has been collected, event cleanup is skipped but purging still proceeds.
        Activity activity = this.activityRef == null ? null : this.activityRef.get();
        if (activity == null) {
            if (completionCallback != null) {
                completionCallback.onComplete();
            }
        } else if (activity instanceof PermissionHost) {
            EventHelper eventHelper = new EventHelper(null);
            eventHelper.setActivity(activity);
            NotesDataHelper notesDataHelper = new NotesDataHelper(HnNotePadApplication.getAppContext());
            Optional<List<String>> prefixUuids = CommonUtils2.getPrefixUuids(notesList);
            // When no uuid list is available, only the error is logged and the callback is not
            // invoked, so deleteRecycleData does not run from here.
            if (!prefixUuids.isPresent()) {
                NotePadLog.error(TAG, "note found uuid");
            } else {
                ThreadManager.getInstance().submit(new EventAttachmentTask(notesDataHelper, prefixUuids, activity, eventHelper, notesList, completionCallback));
            }
        } else if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }

    /**
     * First of two hops: the attachment lookup runs on the worker thread, and the result is posted
     * to the activity's UI thread.
     */
    class EventAttachmentTask implements Runnable {
        final Activity activity;
        final CompletionCallback callback;
        final EventHelper eventHelper;
        final NotesDataHelper dataHelper;
        final ArrayList<NoteData> notes;
        final Optional<List<String>> uuids;

        EventAttachmentTask(NotesDataHelper notesDataHelper, Optional<List<String>> optional, Activity activity2, EventHelper eventHelper2, ArrayList<NoteData> arrayList, CompletionCallback completionCallback) {
            this.dataHelper = notesDataHelper;
            this.uuids = optional;
            this.activity = activity2;
            this.eventHelper = eventHelper2;
            this.notes = arrayList;
            this.callback = completionCallback;
        }

        @Override
        public void run() {
            // The Optional is already known to be present, because disassociateEvents builds this
            // task only in that case.
            ArrayList<AttachmentNoteable> queryEventAttachmentByUuid = this.dataHelper.queryEventAttachmentByUuid(this.uuids.get());
            this.activity.runOnUiThread(new EventDisassociateTask(queryEventAttachmentByUuid));
        }

        /**
         * Runs on the UI thread, then signals completion so the purge continues only after events
         * are detached.
         */
        class EventDisassociateTask implements Runnable {
            final ArrayList<AttachmentNoteable> attachments;

            EventDisassociateTask(ArrayList<AttachmentNoteable> arrayList) {
                this.attachments = arrayList;
            }

            @Override
            public void run() {
                NotePadLog.info(RecycleQueryHandler.TAG, "disassociateEventNote start");
                // A fresh copy of the list is passed, so the task's own list is not shared with
                // the helper.
                EventAttachmentTask.this.eventHelper.disassociateEventNotes(new ArrayList<>(EventAttachmentTask.this.notes), this.attachments);
                NotePadLog.info(RecycleQueryHandler.TAG, "disassociateEventNote end");
                if (EventAttachmentTask.this.callback != null) {
                    EventAttachmentTask.this.callback.onComplete();
                }
            }
        }
    }

    /**
     * Splits uuids into delete calls to keep each IN list bounded. The flush happens at every i
     * that is a positive multiple of 900, after adding that element. For 2000 uuids this gives
     * indices 0–900 (901 items) and 901–1800 (900), both tagged begin, then a final 199 tagged
     * begin+2.
     */
    private void deleteInBatches(List<String> list, ContentResolver contentResolver, int begin) {
        int batch = 900;
        if (list != null && list.size() > 0) {
            int len = list.size();
            List<String> uuids = new ArrayList<>(1000);
            int token = begin;
            for (int i = 0; i < len; i++) {
                if (i <= 0 || i % batch != 0) {
                    uuids.add(list.get(i));
                } else {
                    uuids.add(list.get(i));
                    deleteUuids(uuids, contentResolver, begin);
                    uuids.clear();
                    token++;
                }
            }
            // Sends the leftover uuids after the loop. If the list ended exactly on a flush, the
            // list is empty and deleteUuids does nothing.
            deleteUuids(uuids, contentResolver, token);
        }
    }

    private void deleteUuids(List<String> uuids, ContentResolver resolver, int token) {
        if (!isNothingToDelete(uuids, resolver)) {
            // One placeholder per uuid, so values are bound as selection arguments rather than
            // joined into the SQL.
            String whereClause = "notes_id IN ( " + NotesUtils.buildPlaceholders(uuids.size()) + " ) ";
            NotePadLog.info(TAG, " uuidList " + uuids);
            // A new handler without an activity issues the delete; its completion is only logged.
            new RecycleQueryHandler(resolver).startDelete(token, null, eventUri, whereClause, uuids.toArray(new String[uuids.size()]));
        }
    }

    /**
     * Also removes each valid note's images, thumbnails and audio files when the cookie is a
     * Context, so file cleanup happens before the rows are deleted.
     */
    private List<String> collectUuids(Object cookie, Cursor cursor) {
        List<String> uuids = new ArrayList<>();
        NotePadLog.info(TAG, " onQueryComplete cursor.getCount()  " + cursor.getCount());
        while (cursor.moveToNext()) {
            // Rows whose data4 is null or below 1 are treated as having no usable delete time and
            // are neither collected nor cleaned.
            if (cursor.isNull(cursor.getColumnIndex("data4")) || cursor.getLong(cursor.getColumnIndex("data4")) < 1L) {
                NotePadLog.info(TAG, " the delete time is error , do nothing ");
            } else {
                String uuid = cursor.getString(cursor.getColumnIndex("prefix_uuid"));
                uuids.add(uuid);
                if (cookie instanceof Context) {
                    Context context = (Context) cookie;
                    NotesUtils.deleteImagesWithPrefix(context, uuid);
                    NotesUtils.deleteThumbsContaining(context, uuid);
                    NotesUtils.deleteAudioFilesContaining(context, uuid);
                }
            }
        }
        return uuids;
    }

    private boolean isNothingToDelete(List<String> uuids, ContentResolver resolver) {
        return uuids == null || uuids.size() <= 0 || resolver == null;
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        super.onDeleteComplete(token, cookie, result);
        NotePadLog.info(TAG, " onDeleteComplete token: " + token + " result: " + result);
    }

    /**
     * Needs the activity both as a Context for NotesDataHelper and to keep the purge tied to a
     * live screen.
     */
    private void deleteRecycleData() {
        if (this.activityRef == null || this.activityRef.get() == null) {
            NotePadLog.error(TAG, "startDeleteRecycleData error context is null");
            return;
        }
        String[] selectionArgs = new String[2];
        // 30 days in milliseconds
        long timeStamp = System.currentTimeMillis() - 2592000000L;
        NotePadLog.info(TAG, "startDeleteRecycleData timeStamp " + timeStamp);
        Activity context = this.activityRef.get();
        // Repairs delete times synchronously before the cutoff query, so the query and deletes see
        // corrected values.
        int fixedResult = new NotesDataHelper(context).fixRecycleNoteDeleteTime();
        NotePadLog.info(TAG, "startDeleteOverTimeRecycleData fixedResult: " + fixedResult);
        // Together with the where clause, this selects rows whose delete_flag is not "0" and whose
        // data4 is earlier than the cutoff.
        selectionArgs[0] = String.valueOf(0);
        selectionArgs[1] = String.valueOf(timeStamp);
        // The application context is passed as the cookie so collectUuids can delete files. Using
        // the application context avoids holding the activity.
        startQuery(2000, context.getApplicationContext(), notesUri, projection, "delete_flag != ? AND data4 < ? ", selectionArgs, null);
        // Queued after the query so the expired rows are read before this delete removes them.
        startDelete(1001, null, notesUri, "delete_flag != ? AND data4 < ? ", selectionArgs);
        // Applies the same flag rule and cutoff to task rows, which use delete_time instead of
        // data4.
        startDelete(1200, null, eventUri, "delete_flag != ? AND delete_time < ? ", selectionArgs);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        NotePadLog.info(TAG, " onQueryComplete token " + token);
        if (cursor != null) {
            // Token 3000 is the first step. The cursor can be closed right after
            // disassociateEvents because that method has already copied every row.
            if (token == 3000) {
                disassociateEvents(cursor, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        RecycleQueryHandler.this.deleteRecycleData();
                    }
                });
                cursor.close();
            } else if (token == 2000) {
                List<String> collectUuids = collectUuids(cookie, cursor);
                cursor.close();
                // Nothing is deleted here if no row had a valid delete time.
                if (collectUuids.size() != 0) {
                    ContentResolver resolver = this.resolverRef.get();
                    if (resolver == null) {
                        NotePadLog.info(TAG, " resolver == null ");
                        return;
                    }
                    // Task rows are deleted by note uuid, with batch tokens starting at 1100.
                    deleteInBatches(collectUuids, resolver, 1100);
                    String[] selectionArgs = new String[2];
                    // 30 days in milliseconds
                    long timeStamp = System.currentTimeMillis() - 2592000000L;
                    selectionArgs[0] = String.valueOf(0);
                    selectionArgs[1] = String.valueOf(timeStamp);
                    new RecycleQueryHandler(resolver).startDelete(1000, null, recycleUri, "delete_flag != ? AND data4 < ? ", selectionArgs);
                    new RecycleQueryHandler(resolver).startDelete(1001, null, notesUri, "delete_flag != ? AND data4 < ? ", selectionArgs);
                }
            }
        }
    }

    /**
     * Entry point. Only an Activity context starts the purge, because event detaching and the
     * later steps need the activity.
     */
    public static void startDeleteOverTimeRecycleData(Context context) {
        // 30 days in milliseconds
        long timeStamp = System.currentTimeMillis() - 2592000000L;
        NotePadLog.info(TAG, "startDeleteOverTimeRecycleData timeStamp " + timeStamp);
        if (!(context instanceof Activity)) {
            return;
        }
        // Runs on the calling thread before any asynchronous work is queued.
        int fixedResult = new NotesDataHelper(context).fixRecycleNoteDeleteTime();
        NotePadLog.info(TAG, "startDeleteOverTimeRecycleData fixedResult: " + fixedResult);
        String[] queryArgs = {String.valueOf(0), String.valueOf(timeStamp)};
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // Queries the full base note columns, which NoteData needs, instead of the two-column
        // projection.
        new RecycleQueryHandler(resolver, (Activity) context).startQuery(3000, context.getApplicationContext(), notesUri, NoteColumns.getNoteBaseColumns(), "delete_flag != ? AND data4 < ? ", queryArgs, null);
    }

    /**
     * Lets disassociateEvents signal when event cleanup is finished, so deletion starts only
     * afterwards.
     */
    public interface CompletionCallback {
        void onComplete();
    }
}
