/*
 * Loads a note list cursor off the main thread and, for each non-null result, gathers side data
 * that the list screen reads through the getters: note ids in cursor order, titles taken from
 * first attachment names, and all tag views. The base loader runs the main query. loadInBackground
 * then calls loadNoteMetadata, which runs a narrower query on the same URI, selection and order.
 * It also calls attachConvertInfo, which adds migration uuids and a count to the cursor's extras.
 * A query failure yields a null cursor, and when the disk is nearly full a toast is posted to the
 * hosting activity.
 */
package com.hihonor.notepad.todo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.ConvertMap;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NoteColumns;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notepad.notes.ui.ConvertedActivity;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;

import logging2.NotePadLog;
import app.task.NotePadContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteCursorLoader extends CursorLoader {
    /**
     * Filled by loadNoteMetadata in the order of the metadata query, which uses this loader's own
     * sort order; getNoteIds hands out this same list object.
     */
    private ArrayList<Long> noteIds = new ArrayList<>();
    /**
     * Maps a note id to its first attachment name; ids whose name is empty are removed rather than
     * stored with an empty value.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, String> noteTitles = new HashMap<>();
    /**
     * Replaced with a new list on each metadata load instead of being cleared in place.
     */
    private ArrayList<TagViewData> tagViews = new ArrayList<>();
    /**
     * Kept from the constructor; loadInBackground compares this value, while loadNoteMetadata
     * reads getUri().
     */
    private Uri uri;
    private Context context;
    /**
     * Chooses whether attachConvertInfo counts notes or tasks.
     */
    private boolean notesMode;

    private Cursor mCursor = null;

    /**
     * Constructor
     *
     * @param context context
     * @param uri uri
     * @param projection projection
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param sortOrder sortOrder
     * @param notesMode notesMode
     */
    public NoteCursorLoader(Context context, Uri uri, String[] projection,
        String selection, String[] selectionArgs, String sortOrder, boolean notesMode) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.uri = uri;
        this.context = context;
        this.notesMode = notesMode;
    }

    /**
     * Check whether enough disk space is available
     */
    public static boolean hasEnoughDiskSpace() {
        long internalSpaceAvailable;
        StatFs fs;

        try {
            fs = new StatFs("data");
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("CursorLoader", "diskInternalSpaceAvailable : IllegalArgumentException");
            return false;
        }
        NotePadLog.debug("CursorLoader",
            "diskInternalSpaceAvailable : fs.getAvailableBlocks() = " + fs.getAvailableBlocks());
        // Both factors are cast to long before multiplying, so a large block count times the block
        // size cannot overflow int.
        internalSpaceAvailable = (long) fs.getAvailableBlocks() * (long) fs.getBlockSize();
        // The threshold is 524288 bytes (512 KiB): 200 free blocks of 4096 bytes give 819200
        // bytes, which passes. A path StatFs rejects counts as not enough space.
        return internalSpaceAvailable > 524288L;
    }

    private void loadNoteMetadata() {
        // Only the normal, deleted and trash note URIs carry this metadata; any other URI leaves
        // the lists from the previous load untouched.
        if (!getUri().equals(DataContract.NOTES_URI)
            && !getUri().equals(NotePadContract.NOTES_DELETE_URI)
            && !getUri().equals(DataContract.NOTES_TRASH_URI)) {
            return;
        }

        noteIds.clear();
        Cursor groupBys = null;
        try {
            groupBys = getContext()
                .getContentResolver()
                .query(
                    getUri(),
                    new String[]{"_id", "first_attach_name", "prefix_uuid", "modified", "migrationed"},
                    getSelection(), getSelectionArgs(), getSortOrder());
            noteTitles.clear();

            List<String> uuids = AppDatabase.getDatabase().noteDao().getAllUuids();
            // Column indexes follow the projection above: 0 id, 1 first attachment name, 2 prefix
            // uuid, 3 modified time, 4 migration flag.
            while (groupBys != null && groupBys.moveToNext()) {
                long id = groupBys.getLong(0);
                boolean needMigration = MigrateUtils.isNeedMigration(uuids, groupBys.getString(2), groupBys.getLong(3),
                    groupBys.getLong(4));
                // In NotePadActivity only notes that still need migration are kept, and in
                // ConvertedActivity only those that do not; any other context keeps every row.
                if ((context instanceof NotePadActivity && !needMigration)
                    || (context instanceof ConvertedActivity && needMigration)) {
                    continue;
                }
                noteIds.add(id);
                String title = groupBys.getString(1);
                if (!TextUtils.isEmpty(title)) {
                    noteTitles.put(id, title);
                } else {
                    noteTitles.remove(id);
                }
            }
        } catch (RuntimeException e) {
            // Runtime exceptions propagate to the loader, while checked ones are only logged and
            // leave the lists partly filled.
            throw e;
        } catch (Exception e) {
            NotePadLog.warn("CursorLoader", "loadInBackground exception occur, ignore it: ");
        } finally {
            IoUtils2.closeQuietly(groupBys);
        }
        tagViews = new NotesDataHelper(getContext()).queryAllTagView();
    }

    private void attachConvertInfo(Cursor cursor) {
        List<String> uuids;
        int convertedNum;
        if (notesMode) {
            uuids = AppDatabase.getDatabase().noteDao().getAllUuids();
            convertedNum = new NotesDataHelper(HnNotePadApplication.getInstance())
                .queryMigratedNotesSize(uuids);
        } else {
            uuids = AppDatabase.getDatabase().taskDao().getAllTaskUuids();
            convertedNum = new app.task.TaskDataHelper(HnNotePadApplication.getInstance())
                .countTasksNeedMigration(uuids);
        }
        // Copies the existing extras into a new bundle so that keys already set by the provider
        // survive alongside the two added here.
        Bundle extras = cursor.getExtras();
        Bundle bundle;
        if (extras != null) {
            bundle = new Bundle(extras);
        } else {
            bundle = new Bundle();
        }
        ConvertMap convertMap = new ConvertMap();
        convertMap.setUuids(uuids);
        bundle.putSerializable("CONVERT_MAP", convertMap);
        bundle.putInt("CONVERTED_QUANTITY", convertedNum);
        cursor.setExtras(bundle);
    }

    /**
     * get current noteIds, the note order is right now.
     *
     * @return the array contains ids of notes
     */
    public ArrayList<Long> getNoteIds() {
        return noteIds;
    }

    /**
     * Returns the live list, which the next metadata load replaces.
     */
    public ArrayList<TagViewData> getTagViews() {
        return tagViews;
    }

    public HashMap<Long, String> getNoteTitles() {
        return noteTitles;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor innerCursor = null;
        try {
            NotePadLog.info("CursorLoader", "loadInBackground id=" + getId());
            // Swaps in the ordered note columns before the base query, so the returned cursor's
            // column layout depends on the URI.
            if (DataContract.NOTES_URI.equals(uri)) {
                setProjection(NoteColumns.getNoteOrderedColumns());
            }
            innerCursor = super.loadInBackground();
        } catch (Exception e) {
            // Any query failure is swallowed and leaves innerCursor null. The toast is posted
            // through runOnUiThread because this method runs on a worker thread, and only when
            // space is low and the context is an Activity.
            if (!hasEnoughDiskSpace() && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(),
                                getContext().getResources().getString(R.string.memory_full_Toast),
                                Toast.LENGTH_SHORT)
                                .show();
                        }
                    });
            }
        }
        if (innerCursor == null) {
            NotePadLog.error("CursorLoader", "loadInBackground newCursor == null:" + (innerCursor == null)
                + " mCursor != null:" + (mCursor != null));
            // Returns null without touching the ids, titles or tag views, so callers keep the
            // metadata from the previous load.
            return innerCursor;
        }
        // Every load that gives a non-null cursor collects note ids, titles and tag views and
        // refreshes the convert info.
        loadNoteMetadata();
        mCursor = innerCursor;
        attachConvertInfo(innerCursor);
        return innerCursor;
    }
}
