/*
 * Serves a backup and restore protocol. query hands out cursors of notes, folders, tags, tasks,
 * attachments and the super_* tables, and openFile moves zip archives and restore files. insert
 * writes each restored row after rewriting stored paths, and merges most super_* rows that share a
 * uuid by modify time. call steers a session: backup_start and backup_recover_start exchange
 * abilities and URI lists, and backup_recover_complete returns per-caller counts, kept in a static
 * map keyed by pid, and moves files restored under cache/tar into data. A separate flow saves
 * notes from icloud_clone or otg_clone_notes JSON files and queues results that callers poll
 * through call.
 */
package com.hihonor.notes.clone;

import androidx.sqlite.db.SupportSQLiteDatabase;
import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import androidx.work.Data;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.SuffixFilenameFilter;
import com.hihonor.baselib.util.SuffixFilter;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.AttachmentTable;
import com.hihonor.notepad.db.data.BackupHelper;
import com.hihonor.notepad.db.data.BaseRecord;
import com.hihonor.notepad.db.data.ColumnDefaults;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NoteColumns;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityCommon;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.reminder.NoteReminderHelper;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SummaryIndexManager;
import com.hihonor.notes.widget.CardUtils;

import notes.compat.NotesDataCompat;
import app.cloud.convert.DbSearchHelper;
import app.cloud.convert.RemoteDataConvertUtils;
import notes.database.DatabaseConstants;
import notes.database.DatabaseConstants.NoteUris;
import notes.database.NoteDbUtils;
import escape.ContentEscaper;
import locked.LockedDataManager;
import logging2.NotePadLog;
import app.notes.ReminderUtils2;
import app.search.SearchLogger;
import app.task.NotePadContract;
import app.task.TaskDataHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

public class NotesBackupContentProvider extends ContentProvider {

    private static final String TAG = "NotesBackupContentProvider";

    /**
     * The icloud_restore_complete call sets this from its extras. It is cleared again when a
     * restore_complete or otg_write_finish call arrives, or when a note batch completes in
     * processNoteContent. It is public so that other classes can read it.
     */
    public static boolean icloudRestoreComplete;
    /**
     * Set to true when call receives backup_recover_start. It is public so that code outside this
     * class can read it.
     */
    public static boolean isRecovering;

    /**
     * Uuid of the most recent note reported by the icloud note-saving callback. Each
     * note_folder_restore_result poll echoes it back under the note_uuid key.
     */
    private static String currentNoteUuid = "";
    /**
     * Restore counters for each calling process, keyed by Binder.getCallingPid().
     * ensureRestoreSession creates the map and the entry lazily, and every insert path runs it
     * before reading its entry. The entry is removed when that caller sends
     * backup_recover_complete. Because the map is static, every instance of the provider in the
     * process shares it.
     */
    private static SparseArray<RestoreSession> restoreSessions = null;
    /**
     * Batch number for the icloud JSON files. openFile codes 19 and 20 build file names from it,
     * and restore_complete passes it to processIcloudFolderAndNotes and then increments it. It
     * returns to 0 when icloud_restore_complete reports true or when a note batch completes.
     * Example: after two restore_complete calls, the next note file is
     * icloud_notepad_restore2.json.
     */
    private static int restoreIndex = 0;
    /**
     * Maps the backup authority's paths to the integer codes that insert, query, update and
     * openFile switch on. Any path not registered gives -1. Codes 2, 19, 20 and 23 are handled
     * only by openFile. Code 3 is handled by openFile and update.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * The 30 columns of the older note layout, which keeps text in content and html_content and
     * carries the guid and unstruct_uuid sync fields. getLegacyNoteColumns hands out a copy, so
     * callers cannot change this shared array.
     */
    private static final String[] legacyNoteColumns = {"_id", "title", "content", "created", "modified", "favorite", "has_attachment", "prefix_uuid", "fold_id", "dirty", "unstructure", "first_attach_name", "html_content", "is_lunar", "delete_flag", "extend_fields", "has_todo", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "tag_id", "guid", "unstruct_uuid"};
    /**
     * Holds the same columns as legacyNoteColumns, except that the static block renames index 1 to
     * content_text and index 2 to html.
     */
    private static String[] restoreColumns = new String[legacyNoteColumns.length];
    /**
     * Projection for non-deleted notes sent through note_items_new and through the older merged
     * cursor. Text lives in content_text and html, and the content_data columns replace the legacy
     * content fields. getNoteColumns returns a copy.
     */
    private static final String[] noteColumns = {"_id", "title", "created", "modified", "favorite", "has_attachment", "prefix_uuid", "has_todo", "fold_id", "dirty", "unstructure", "first_attach_name", "delete_flag", "extend_fields", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "tag_id", "content_text", "html", "content_data1", "content_data2", "content_data3", "content_data4", "content_data5"};
    /**
     * Whether the sending side and the receiving side can move files as a tar archive.
     * handleBackupStart fills both flags from the backup request and saves them in the
     * clone_receiver_info preferences. handleBackupQuery reads them back and returns a
     * tar_file_path_list only when both are true.
     */
    private static boolean senderSupportsTarStatic = false;
    private static boolean receiverSupportsTarStatic = false;
    /**
     * Every call raises this flag, whatever the method. backup_complete and
     * backup_recover_complete lower it. isCloneRunning exposes it.
     */
    private static boolean cloneRunning = false;
    /**
     * Set by the otg_write_finish call and read through isOtgWriteFinished. The static block
     * starts it false.
     */
    private static boolean otgWriteFinished = false;
    /**
     * Helpers created in onCreate. query and the legacy backup cursor use them, while several
     * insert paths build their own NotesDataHelper on each call.
     */
    private BackupHelper backupHelper = null;
    private NotesDataHelper dataHelper = null;
    private AttachmentDataHelper attachmentStore = null;
    private ContentResolver resolver = null;
    /**
     * Backup data version announced by the receiving device. It is 2 unless the backup_start
     * ability bundle or the saved preferences give another value. In query code 5, a value below 3
     * selects the merged legacy cursor of notes and tasks. The value is also passed to
     * DbSearchHelper and to BackupHelper.reportCount.
     */
    private int receiverVersion = 2;
    /**
     * Stored with receiverVersion in clone_receiver_info so that handleBackupQuery can read it
     * back.
     */
    private int receiverRoomVersion = 0;
    /**
     * Fallback values for the restore-result polls. When a poll finds its queue empty, it reports
     * noteContextIndex or noteFolderIndex as a success, with noteLastTrans or folderLastTrans as
     * the done flag. Only a last-batch step moves an index. restore_complete on batch 0,
     * icloud_restore_complete with a true flag, and otg_write_finish reset all four values.
     */
    private int noteContextIndex = 0;
    private int noteFolderIndex = 0;
    private boolean folderLastTrans = false;
    private boolean noteLastTrans = false;
    /**
     * True when the receiver asked for clone_type all. In query code 5, when the caller is the
     * clone package, it widens the query to notes whose extend_fields is fromOther. DbSearchHelper
     * also receives it for code 1.
     */
    private boolean cloneAll = false;
    /**
     * Decision per uuid returned by NotesDataHelper while it inserts legacy notes; every
     * insertNotes call merges its map into this one. moveOtherTarFileToData reads it: 0 keeps the
     * local files, 1 clears the local folder before the restored files move in, and a missing
     * entry moves the files in without clearing.
     */
    private HashMap<String, Integer> cloneDbDiff = new HashMap<>();
    /**
     * Uuids of super notes inserted or updated during this restore. renameClonedNotes checks them
     * after recovery completes and then empties the list.
     */
    private List<String> clonedNoteUuids = new ArrayList<>();
    /**
     * FIFO queues of batch results for note content and for folders. recordRestoreResult and
     * recordOtgRestoreResult add to them, and each result poll in call removes one entry.
     */
    private Queue<RestoreStep> noteContextResults = new LinkedList<>();
    private Queue<RestoreStep> folderRestoreResults = new LinkedList<>();
    /**
     * Latest outcome for a single note, from the icloud note callback. onItem clears the queue
     * before each offer, so it normally holds only the newest note. The
     * note_context_restore_result poll takes that outcome out.
     */
    private Queue<NoteRestoreResult> noteResults = new ConcurrentLinkedQueue<>();

    static {
        // The codes do not follow path order: fold_items is 4 while tag_items is 6, and 9 is not
        // registered. insert, query, update and openFile all switch on these numbers, so changing
        // one code means changing every switch.
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "note_items", 1);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "note_backup", 2);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "note_restore", 3);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "note_items_new", 5);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "tag_items", 6);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "fold_items", 4);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "task_items", 7);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "attachment_items", 8);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "super_notes", 10);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "note_include_richtext_items", 16);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "super_tasks", 12);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "super_folders", 13);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "super_attachments", 11);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "super_pages", 14);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "super_elements", 15);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "common_items", 17);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "super_commons", 18);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "restore_icloud_note_content", 19);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "restore_icloud_note_folder", 20);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "icloud_restore_complete", 21);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "restore_icloud_note_result", 22);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "restore_otg_note_file", 23);
        uriMatcher.addURI("com.hihonor.provider.NotePad.backup", "restore_otg_note_result", 24);
        // restoreColumns starts as a copy of the legacy layout, and then its title and content
        // slots are renamed to content_text and html.
        System.arraycopy(legacyNoteColumns, 0, restoreColumns, 0, legacyNoteColumns.length);
        restoreColumns[1] = "content_text";
        restoreColumns[2] = "html";
        icloudRestoreComplete = false;
        otgWriteFinished = false;
    }

    /**
     * Loads layout_mode.properties, which handleBackupStart wrote into data/record on the sending
     * side so that the file travels with the record directory. handleRecoverComplete calls this
     * with cache/tar/record before that directory's files are moved away. A missing directory or
     * file does nothing. A failure to resolve the canonical path is only logged.
     */
    private void restoreLayoutMode(File dir) {
        if (dir.exists()) {
            try {
                File layoutFile = new File(dir.getCanonicalFile(), "layout_mode.properties");
                if (layoutFile.exists() && layoutFile.isFile()) {
                    NotesUtils.loadLayoutModeFromFile(layoutFile, getContext());
                }
            } catch (IOException exception) {
                NotePadLog.error(TAG, "file getCanonicalFile is io exception.");
            }
        }
    }

    /**
     * Builds the single cursor used for note_items_new when the receiver's version is below 3:
     * non-deleted notes with no extend_fields, plus non-deleted tasks. The combined count is
     * reported to BackupHelper before the merge. Returns null when both queries give no rows or
     * when backupHelper is missing. The finally block closes both source cursors on every path,
     * including the early return.
     */
    private Cursor queryNotesForBackup() {
        Cursor noteCursor = this.dataHelper.queryNotesForBackup(NotePadContract.NOTES_ALL_URI, noteColumns, "delete_flag = ? AND extend_fields IS NULL ", new String[]{"0"}, null);
        Cursor dontsCursor = this.dataHelper.queryNotesForBackup(NotePadContract.TASKS_URI, NotePadContract.getDefaultProjection(), "delete_flag = ? ", new String[]{"0"}, null);
        int itemSize = (noteCursor != null ? noteCursor.getCount() : 0) + (dontsCursor != null ? dontsCursor.getCount() : 0);
        try {
            if (itemSize == 0 || this.backupHelper == null) {
                NotePadLog.warn(TAG, "query no data");
                return null;
            }
            this.backupHelper.reportCount(this.receiverVersion, itemSize);
            return this.backupHelper.mergeCursors(noteCursor, dontsCursor);
        } finally {
            IoUtils2.closeQuietly(noteCursor);
            IoUtils2.closeQuietly(dontsCursor);
        }
    }

    public static String[] getNoteColumns() {
        return noteColumns.clone();
    }

    private void removeKeyIfPresent(ContentValues val, String key) {
        if (val.containsKey(key)) {
            val.remove(key);
        }
    }

    public static String[] getLegacyNoteColumns() {
        return legacyNoteColumns.clone();
    }

    /**
     * Blanks the value of the sync identity columns guid, unstructuuid and unstruct_uuid, so that
     * they are not copied to the other device. Any other column keeps cursorStr. Example: column
     * guid with value 42 gives an empty string, while column title keeps its text. A null cursor
     * returns the value unchanged.
     */
    private String blankSyncStatusColumn(Cursor c, int index, String cursorStr) {
        if (c == null) {
            NotePadLog.warn(TAG, "removeSyncStatus parameter invalid");
            return cursorStr;
        }
        String name = c.getColumnName(index);
        return (!TextUtils.equals(name, "guid") && !TextUtils.equals(name, "unstructuuid") && !TextUtils.equals(name, "unstruct_uuid")) ? cursorStr : "";
    }

    /**
     * Restores one legacy attachment row, keyed by attachment_uuid. When no local row has that
     * uuid, the incoming _id is dropped and a new row is inserted. When one exists, it is
     * overwritten only if the incoming modified_time is newer, and the local _id goes back into
     * the values so the update targets that row. Example: local 100 and incoming 200 updates; a
     * missing incoming time counts as 0 and keeps the local row.
     */
    private Uri insertAttachments(ContentValues attachmentValues) {
        NotePadLog.debug(TAG, "insertAttachments");
        removeGuidForCloneRestoreData(attachmentValues);
        ensureRestoreSession();
        String uuid = attachmentValues.getAsString("attachment_uuid");
        AttachmentNoteable sameAttachment = this.attachmentStore.queryAttachmentByUuid(uuid);
        if (sameAttachment == null) {
            attachmentValues.remove("_id");
            return this.attachmentStore.insertAttachmentValues(attachmentValues);
        }
        if (sameAttachment.getLastModifiedTime() < (attachmentValues.getAsLong("modified_time") == null ? 0L : attachmentValues.getAsLong("modified_time").longValue())) {
            attachmentValues.remove("_id");
            attachmentValues.put("_id", Long.valueOf(sameAttachment.getId()));
            this.attachmentStore.updateAttachmentValuesById(attachmentValues);
        } else {
            NotePadLog.debug(TAG, "not update.");
        }
        // Both existing-row cases return an attachment_items URI built from the local id, whether
        // or not an update happened.
        return Uri.parse("content://com.hihonor.provider.NotePad.backup/attachment_items/" + sameAttachment.getId());
    }

    /**
     * Runs after recovery completes. It asks the note DAO which of the cloned uuids need a new
     * title, passing a fixed uuid constant, and renames those notes through
     * RecordingNotesTitleUtils. It then clears the list so that a later run starts empty. An empty
     * list returns at once.
     */
    private void renameClonedNotes() {
        NotePadLog.debug(TAG, "cloned note size is: " + this.clonedNoteUuids.size());
        if (this.clonedNoteUuids.isEmpty()) {
            return;
        }
        List<EntityListNote> clonedNotes = AppDatabase.getDatabase().noteDao().queryNotesNeedRename(this.clonedNoteUuids, "153c93f1$6489$459f$a617$3c68f55de220");
        NotePadLog.debug(TAG, "need renamed note size is: " + (clonedNotes != null ? clonedNotes.size() : -1));
        RecordingNotesTitleUtils.renameNotes(getContext(), clonedNotes);
        this.clonedNoteUuids.clear();
    }

    /**
     * Inserts a legacy folder row. user_order is repaired first: a missing value,
     * Integer.MAX_VALUE or a negative value becomes the largest stored order plus one, or 1 when
     * that maximum is not usable. Example: a stored maximum of 7 gives 8, and a stored maximum of
     * 0 gives 1. If a local folder already uses the incoming _id, the _id is removed so the
     * database picks a new one.
     */
    private Uri insertFoldRecord(NotesDataHelper dataHelper, ContentValues values, RestoreSession result) {
        Uri insertUri;
        NotePadLog.debug(TAG, "insertFold");
        Long oldId = values.getAsLong("_id");
        long oldIdLong = oldId == null ? 0L : oldId.longValue();
        TagData tagData = dataHelper.queryFoldById(oldIdLong);
        Integer order = values.getAsInteger("user_order");
        if (!values.containsKey("user_order") || (order != null && (order.intValue() == Integer.MAX_VALUE || order.intValue() < 0))) {
            int maxUserOrder = dataHelper.queryMaxUserOrder();
            values.put("user_order", Integer.valueOf((maxUserOrder < Integer.MAX_VALUE && maxUserOrder > 0) ? maxUserOrder + 1 : 1));
        }
        removeGuidForCloneRestoreData(values);
        if (tagData == null) {
            insertUri = dataHelper.insertFold(values);
        } else {
            values.remove("_id");
            insertUri = dataHelper.insertFold(values);
            if (insertUri != null) {
                try {
                    // The new id is read from the second path segment of the returned URI and
                    // saved as an old-to-new pair in the caller's session, so later notes can
                    // follow the folder. A URI with fewer segments, or a segment that is not a
                    // number, leaves no mapping, and notes that point at the old id keep it.
                    if (1 < insertUri.getPathSegments().size()) {
                        int id = Integer.parseInt(insertUri.getPathSegments().get(1));
                        if (oldId != null) {
                            result.mapFoldId(oldIdLong, id);
                        }
                    }
                } catch (NumberFormatException e) {
                    NotePadLog.error(TAG, "insertFold occur error when parse integer");
                }
            }
        }
        NotePadLog.debug(TAG, "insertFold result: " + (insertUri == null));
        return insertUri;
    }

    /**
     * Queues one step for the matching poll. The index is remembered only when the step is the
     * last of its batch; that is what the poll reports once the queue is empty. Other result types
     * are ignored. Observers of restore_icloud_note_result are notified only for a positive index,
     * so the failure step recorded with index -1 raises no notification.
     */
    private void recordRestoreResult(int currentIndex, boolean result, String syncResultType, boolean isLastTrans) {
        RestoreStep step = new RestoreStep(currentIndex, result, isLastTrans);
        if ("note_context_restore_result".equals(syncResultType)) {
            this.noteContextResults.offer(step);
            this.noteLastTrans = isLastTrans;
            if (isLastTrans) {
                this.noteContextIndex = currentIndex;
            }
        } else if ("note_folder_restore_result".equals(syncResultType)) {
            this.folderRestoreResults.offer(step);
            this.folderLastTrans = isLastTrans;
            if (isLastTrans) {
                this.noteFolderIndex = currentIndex;
            }
        }
        if (currentIndex > 0) {
            this.resolver.notifyChange(Uri.parse("content://com.hihonor.provider.NotePad.backup/restore_icloud_note_result"), null);
        }
    }

    /**
     * Handles fold_items inserts. Rows without a uuid are rejected before anything is counted.
     * Folder types below 2, including a missing type read as -1, are skipped and counted as skips.
     * A uuid that already exists is also a counted skip; that case returns the request URI, so the
     * caller sees a non-null result. New folders go through insertFoldRecord and are counted as a
     * success or a failure.
     */
    private Uri insertFoldItems(NotesDataHelper dataHelper, Uri uri, ContentValues values) {
        NotePadLog.debug(TAG, "insert uri(FOLD_ITEMS_CODE): 4");
        if (!values.containsKey("uuid")) {
            return null;
        }
        ColumnDefaults.sanitizeValues(values, 4);
        // ensureRestoreSession has to run before the get, so that the lookup finds an entry for
        // this caller.
        ensureRestoreSession();
        RestoreSession result = restoreSessions.get(Binder.getCallingPid());
        Integer foldType = values.getAsInteger("type");
        int foldTypeValue = foldType != null ? foldType.intValue() : -1;
        if (foldTypeValue < 2) {
            result.skipCount++;
            NotePadLog.debug(TAG, "insert method is called end(middle), type = " + foldTypeValue + ", notepad and favorite fold are default, result: false");
            return null;
        }
        String uuid = values.getAsString("uuid");
        if (dataHelper.isTagExist(uuid)) {
            result.skipCount++;
            NotePadLog.warn(TAG, "insert method is called end(middle) uuid = " + uuid + ", fold is exist, result: " + (uri != null));
            return uri;
        }
        Uri insertedUri = insertFoldRecord(dataHelper, values, result);
        changeResultValues(insertedUri, result);
        return insertedUri;
    }

    /**
     * OTG variant of recordRestoreResult. Every step is marked as last and only note-content
     * results are queued, so each step moves noteContextIndex forward and sets noteLastTrans.
     * Observers of restore_otg_note_result are notified for a positive index.
     */
    private void recordOtgRestoreResult(int currentIndex, boolean result, String syncResultType) {
        RestoreStep step = new RestoreStep(currentIndex, result, true);
        if ("note_context_restore_result".equals(syncResultType)) {
            this.noteContextResults.offer(step);
            this.noteLastTrans = true;
            this.noteContextIndex = currentIndex;
        }
        if (currentIndex > 0) {
            this.resolver.notifyChange(Uri.parse("content://com.hihonor.provider.NotePad.backup/restore_otg_note_result"), null);
        }
    }

    /**
     * Handles note_items_new rows. A row with has_todo 1 whose prefix_uuid matches a local task is
     * not inserted as a note. The task takes the incoming delete_flag and delete_time only when
     * the incoming modified time is later than the task's, and TASKS_URI is returned in either
     * case. Other rows are adapted to the current columns, lose remind_id and have fold_id
     * remapped before they go to insertNotes.
     */
    private Uri insertNoteBackupItems(NotesDataHelper dataHelper, ContentValues values) {
        NotePadLog.debug(TAG, "insert uri(NOTE_BACKUP_NEW_CODE): 5");
        NotePadLog.debug(TAG, "clone insert notes has_todo:" + values.get("has_todo"));
        if (values.getAsString("has_todo").equals("1")) {
            String uuid = values.getAsString("prefix_uuid");
            TaskNoteData taskData = new TaskDataHelper(getContext()).queryTaskByUuid(uuid);
            if (taskData != null) {
                long modifyTime = values.getAsLong("modified").longValue();
                long taskEditNoteTime = taskData.getModifiedTime();
                if (taskEditNoteTime < modifyTime) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("delete_flag", values.getAsString("delete_flag"));
                    contentValues.put("delete_time", values.getAsString("delete_time"));
                    new TaskDataHelper(getContext()).updateNotesValues(contentValues, "notes_id = ? ", new String[]{uuid}, uuid);
                }
                NotePadLog.debug(TAG, "insert method is called end(middle), NOTE_BACKUP_NEW_CODE, result: true");
                return NotePadContract.TASKS_URI;
            }
        }
        adaptNewVersionValues(values, 5);
        removeKeyIfPresent(values, "remind_id");
        ensureRestoreSession();
        RestoreSession result = restoreSessions.get(Binder.getCallingPid());
        // fold_id comes from the session's old-to-new map, but a tag_id that names an existing
        // local tag wins over it. Example: fold_id 5 mapped to 12 gives 12, yet a matching local
        // tag with id 3 gives 3. When neither gives a value, changeFoldId leaves fold_id
        // unchanged.
        if (values.containsKey("fold_id")) {
            Long originFoldId = values.getAsLong("fold_id");
            Long foldId = result.foldIdMap.get(originFoldId);
            String tagUuid = values.getAsString("tag_id");
            if (!TextUtils.isEmpty(tagUuid)) {
                BaseRecord tag = dataHelper.queryTagByUuid(tagUuid);
                if (tag != null) {
                    foldId = Long.valueOf(tag.getId());
                }
            }
            changeFoldId(values, foldId);
            NotePadLog.debug(TAG, "to change the foldId,foldIds.length = " + result.foldIdMap.size() + "; newID = " + foldId + "; foldId = " + originFoldId);
        }
        return insertNotes(values);
    }

    public static void setCloneRunning(boolean cloneRunning2) {
        cloneRunning = cloneRunning2;
    }

    /**
     * Shared insert step for legacy notes. Sync ids are removed, and the row goes to
     * NotesDataHelper, whose callback results 0, 1 and 2 are counted against the caller's session
     * through RestoreResultCounter. A fresh helper is built on each call. Its uuid-to-direction
     * map is merged into cloneDbDiff, which moveOtherTarFileToData reads when recovery completes.
     */
    private Uri insertNotes(ContentValues values) {
        NotePadLog.debug(TAG, "insertNotes");
        NotesDataHelper dataHelper = new NotesDataHelper(getContext());
        removeGuidForCloneRestoreData(values);
        ensureRestoreSession();
        RestoreSession result = restoreSessions.get(Binder.getCallingPid());
        Uri retUri = dataHelper.insertContentValuesWithExitsChecking(values, new RestoreResultCounter(result));
        HashMap<String, Integer> insertNotesCloneDbDiff = dataHelper.getCloneDbDiff();
        NotePadLog.debug(TAG, "insertNotes insertNotesCloneDbDiff size\uff1a" + insertNotesCloneDbDiff.size());
        this.cloneDbDiff.putAll(insertNotesCloneDbDiff);
        NotePadLog.warn(TAG, "insertNotes cloneDbDiff size\uff1a" + this.cloneDbDiff.size() + " , " + (retUri != null));
        return retUri;
    }

    public static void setRestoreSessions(SparseArray<RestoreSession> sessions) {
        restoreSessions = sessions;
    }

    /**
     * Handles note_items (code 1) and note_include_richtext_items (code 16). Both are adapted, and
     * when fold_id is present they get fold_id and tag_id through applyFoldIdMapping. Code 16 rows
     * get extend_fields = fromOther, the marker that query code 5 includes for a full clone. For
     * code 16, a first_attach_name containing mp4 is cleared.
     */
    private Uri insertNoteItems(int noteType, ContentValues values) {
        NotePadLog.debug(TAG, "insert uri(NOTE_ITEMS_CODE): " + noteType);
        adaptNewVersionValues(values, 1);
        removeKeyIfPresent(values, "remind_id");
        ensureRestoreSession();
        RestoreSession result = restoreSessions.get(Binder.getCallingPid());
        if (values.containsKey("fold_id")) {
            applyFoldIdMapping(values, result);
        }
        if (noteType == 16) {
            values.put("extend_fields", "fromOther");
            String name = values.getAsString("first_attach_name");
            if (!TextUtils.isEmpty(name) && name.contains("mp4")) {
                values.putNull("first_attach_name");
            }
        }
        return insertNotes(values);
    }

    /**
     * Reads a shared-preferences XML file restored under cache/tar/shared_prefs and copies the
     * lock_preference_data_show_type value into LockedPreferenceUtils. Only the first map element
     * is examined. The scan stops at the first child with that name and applies its value unless
     * the value is -1. A value that is not a number, or any parse or read failure, is logged and
     * changes nothing.
     */
    private static void applyLockShowType(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // the file comes from a restored archive, so entities must not be resolved
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // parser does not know this feature, entity expansion stays disabled
            }
            NodeList mapNodeList = factory.newDocumentBuilder().parse(file).getElementsByTagName("map");
            // The document must contain a map element, and its first one must be an Element with
            // children; otherwise the method logs and returns.
            if (mapNodeList == null || mapNodeList.getLength() <= 0 || !(mapNodeList.item(0) instanceof Element)) {
                NotePadLog.error(TAG, "updateLockShowType mapNodeList is error");
                return;
            }
            Element mapElement = (Element) mapNodeList.item(0);
            if (mapElement == null || mapElement.getChildNodes() == null || mapElement.getChildNodes().getLength() <= 0) {
                NotePadLog.error(TAG, "updateLockShowType mapElement is error");
                return;
            }
            for (int i = 0; i < mapElement.getChildNodes().getLength(); i++) {
                Node node = mapElement.getChildNodes().item(i);
                if (node instanceof Element) {
                    Element element = (Element) node;
                    String name = element.getAttribute("name");
                    String value = element.getAttribute("value");
                    NotePadLog.debug(TAG, "updateLockShowType name: " + name + " value: " + value);
                    if ("lock_preference_data_show_type".equals(name)) {
                        int showType = Integer.parseInt(value);
                        if (showType != -1) {
                            NotePadLog.debug(TAG, "updateLockShowType set lock_preference_data_show_type: " + showType);
                            LockedPreferenceUtils.setDataShowType(HnNotePadApplication.getAppContext(), showType);
                            return;
                        }
                        return;
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            NotePadLog.error(TAG, "updateLockShowType ParserConfigurationException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "updateLockShowType IOException");
        } catch (SAXException e) {
            NotePadLog.error(TAG, "updateLockShowType SAXException");
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "updateLockShowType NumberFormatException");
        }
    }

    /**
     * Updates the commons row with this uuid through the content resolver while a transaction is
     * open on the Room writable database. The transaction is marked successful only when the
     * update count is zero or more, and that count is returned. An unknown URI or an SQL error
     * returns -1. endTransaction runs in the finally block on every path.
     */
    private int updateSuperCommonData(ContentValues values, EntityCommon commonData) {
        NotePadLog.debug(TAG, "updateSuperCommonData start:");
        SupportSQLiteDatabase db = AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        int c = -1;
        try {
            db.beginTransaction();
            int updatedRows = this.resolver.update(NoteUris.COMMONS_URI, values, "uuid = ?", new String[]{commonData.uuid});
            NotePadLog.debug(TAG, "updateSuperCommonData count:" + updatedRows);
            if (updatedRows < 0) {
                NotePadLog.error(TAG, "updateSuperCommonData error!");
            } else {
                db.setTransactionSuccessful();
                c = updatedRows;
            }
            return c;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unknown uri");
            return c;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "update commons error");
            return c;
        } finally {
            db.endTransaction();
            NotePadLog.debug(TAG, "updateSuperCommonData end:");
        }
    }

    /**
     * Merges an incoming commons row into an existing one by modify time. It returns -1 when there
     * is no local row and 1000 when the local modifyTime is equal or newer, in which case nothing
     * is written. Otherwise it returns the update count. Example: local 500 with incoming 400
     * returns 1000, while incoming 600 writes the row. A missing incoming modify_time counts as 0.
     */
    private int updateSuperCommonFromCloud(ContentValues values, EntityCommon commonData) {
        if (commonData == null) {
            return -1;
        }
        long localTime = commonData.modifyTime;
        long cloudTime = values.getAsLong("modify_time") == null ? 0L : values.getAsLong("modify_time").longValue();
        if (localTime >= cloudTime) {
            NotePadLog.debug(TAG, "not need updateSuperCommonFromCloud.");
            return 1000;
        }
        return updateSuperCommonData(values, commonData);
    }

    /**
     * Restores a super folder. A new uuid is inserted through insertSuperTaskWithType, which
     * writes to FOLDERS_URI. An existing uuid is merged by updateSuperFolderFromCloud, and that
     * case returns a super_folders URI with the uuid whatever the merge returned, so a kept local
     * folder still counts as handled.
     */
    private Uri insertSuperFolder(ContentValues values) {
        String uuid = values.getAsString("uuid");
        EntityFolder folderBean = AppDatabase.getDatabase().folderDao().getFolderByUuid(uuid);
        if (folderBean == null) {
            return insertSuperTaskWithType(values);
        }
        updateSuperFolderFromCloud(values, folderBean);
        return Uri.parse("content://com.hihonor.provider.NotePad.backup/super_folders/" + folderBean.uuid);
    }

    /**
     * Same transaction and count rules as updateSuperCommonData, applied to the elements row with
     * this uuid.
     */
    private int updateSuperElementData(ContentValues values, EntityElement elementData) {
        NotePadLog.debug(TAG, "updateSuperElementData start:");
        SupportSQLiteDatabase db = AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        int c = -1;
        try {
            db.beginTransaction();
            int updatedRows = this.resolver.update(NoteUris.ELEMENTS_URI, values, "uuid = ?", new String[]{elementData.uuid});
            NotePadLog.debug(TAG, "updateSuperElementData count:" + updatedRows);
            if (updatedRows < 0) {
                NotePadLog.error(TAG, "updateSuperElementData error!");
            } else {
                db.setTransactionSuccessful();
                c = updatedRows;
            }
            return c;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unknown uri");
            return c;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "update elements error");
            return c;
        } finally {
            db.endTransaction();
            NotePadLog.debug(TAG, "updateSuperElementData end:");
        }
    }

    /**
     * Merges an element by modify time. It returns -1 without a local row, 1000 when the local
     * modifiedTime is equal or newer, and otherwise the count from updateSuperElementData.
     */
    private int updateSuperElementFromCloud(ContentValues values, EntityElement elementData) {
        if (elementData == null) {
            return -1;
        }
        long localTime = elementData.modifiedTime;
        long cloudTime = values.getAsLong("modify_time") == null ? 0L : values.getAsLong("modify_time").longValue();
        if (localTime >= cloudTime) {
            NotePadLog.debug(TAG, "not need updateSuperElementFromCloud.");
            return 1000;
        }
        return updateSuperElementData(values, elementData);
    }

    /**
     * Same transaction and count rules as updateSuperCommonData, applied to the folders row with
     * this uuid.
     */
    private int updateSuperFolderData(ContentValues values, EntityFolder folderBean) {
        NotePadLog.debug(TAG, "updateSuperFolderData start:");
        SupportSQLiteDatabase db = AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        int c = -1;
        try {
            db.beginTransaction();
            int updatedRows = getContext().getContentResolver().update(NoteUris.FOLDERS_URI, values, "uuid = ?", new String[]{folderBean.uuid});
            NotePadLog.debug(TAG, "updateSuperFolderData count:" + updatedRows);
            if (updatedRows < 0) {
                NotePadLog.error(TAG, "updateSuperFolderData  error!");
            } else {
                db.setTransactionSuccessful();
                c = updatedRows;
            }
            return c;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unknown uri");
            return c;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "updateSuperFolderData error");
            return c;
        } finally {
            db.endTransaction();
            NotePadLog.debug(TAG, "updateSuperFolderData end:");
        }
    }

    /**
     * Merges an incoming super folder. For type 2 folders the local data1 is copied into the
     * values, so that column keeps its local value. A folder deleted locally but not deleted in
     * the incoming row is undeleted and updated whatever the times: local deleted at 900 and
     * incoming 100 still updates. Otherwise the incoming row wins only when its modify_time is
     * later. A kept local folder returns -1 here, not 1000.
     */
    private int updateSuperFolderFromCloud(ContentValues values, EntityFolder folderBean) {
        if (folderBean == null) {
            return -1;
        }
        long localTime = folderBean.modifyTime;
        long cloudTime = values.getAsLong("modify_time") == null ? 0L : values.getAsLong("modify_time").longValue();
        int cloudDeleteFlag = values.getAsInteger("delete_flag") == null ? 0 : values.getAsInteger("delete_flag").intValue();
        if (folderBean.type == 2) {
            values.put("data1", folderBean.data1);
        }
        if (folderBean.deleteFlag == 1 && cloudDeleteFlag == 0) {
            values.put("delete_flag", 0);
            return updateSuperFolderData(values, folderBean);
        } else if (localTime >= cloudTime) {
            NotePadLog.debug(TAG, "not need updateSuperFolderFromCloud");
            return -1;
        } else {
            return updateSuperFolderData(values, folderBean);
        }
    }

    /**
     * Restores a super attachment. A uuid not yet stored is inserted. An existing one is left as
     * it is, with no time comparison, and its super_attachments URI is returned.
     */
    private Uri insertSuperAttachmentItems(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperAttachItems");
        removeGuidForCloneRestoreData(values);
        String uuid = values.getAsString("uuid");
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(uuid);
        if (entityAttach == null) {
            return insertSuperAttachment(values);
        }
        return Uri.parse("content://com.hihonor.provider.NotePad.backup/super_attachments/" + entityAttach.uuid);
    }

    /**
     * Same transaction rules as updateSuperCommonData, applied to the notes row. After a
     * successful update, and before the transaction is marked successful, the note's uuid is
     * recorded for renameClonedNotes. A partial copy of the note, read after the update, is passed
     * with the earlier entity to NoteReminderHelper.dealSyncedAlarm.
     */
    private int updateSuperNoteData(ContentValues values, EntityNote noteData) {
        NotePadLog.debug(TAG, "updateSuperNoteData start:");
        SupportSQLiteDatabase db = AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        int c = -1;
        try {
            db.beginTransaction();
            int updatedRows = this.resolver.update(NoteUris.NOTES_URI, values, "uuid = ?", new String[]{noteData.getUuid()});
            NotePadLog.debug(TAG, "updateSuperNoteData count:" + updatedRows);
            if (updatedRows < 0) {
                NotePadLog.error(TAG, "updateSuperNoteData html_content error!");
            } else {
                EntityNote oldPartNote = NoteDbUtils.getPartNote(noteData.uuid, "updateSuperNoteData");
                this.clonedNoteUuids.add(noteData.uuid);
                NoteReminderHelper.dealSyncedAlarm(oldPartNote, noteData);
                db.setTransactionSuccessful();
                c = updatedRows;
            }
            return c;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unknown uri");
            return c;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "update notes error");
            return c;
        } finally {
            db.endTransaction();
            NotePadLog.debug(TAG, "updateSuperNoteData end:");
        }
    }

    /**
     * Inserts a new super attachment row. send_mms is reset to 0 when present, and the incoming
     * _id is dropped so that the local database assigns one. Null values or an SQLException give
     * null.
     */
    private Uri insertSuperAttachment(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperAttachment");
        if (values == null) {
            NotePadLog.error(TAG, "insertSuperAttachment parameter values invalid");
            return null;
        }
        if (values.containsKey("send_mms")) {
            values.put("send_mms", 0);
        }
        values.remove("_id");
        try {
            return this.resolver.insert(NoteUris.ATTACHMENTS_URI, values);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertSuperAttachment, insert Exception");
            return null;
        }
    }

    /**
     * Merges a note. The local _id is written into the values first. A note deleted locally but
     * not in the incoming row is undeleted and updated whatever the times. Otherwise the incoming
     * row is applied only when its modify_time is later, and 1000 signals that the local note was
     * kept. Example: an undeleted local note at 300 with an incoming time of 250 gives 1000.
     */
    private int updateSuperNoteFromCloud(ContentValues values, EntityNote noteData) {
        if (noteData == null) {
            return -1;
        }
        long localTime = noteData.getModifyTime();
        long cloudTime = values.getAsLong("modify_time") == null ? 0L : values.getAsLong("modify_time").longValue();
        int cloudDeleteFlag = values.getAsInteger("delete_flag") == null ? 0 : values.getAsInteger("delete_flag").intValue();
        values.put("_id", Integer.valueOf(noteData.id));
        if (noteData.getDeleteFlag() == 1 && cloudDeleteFlag == 0) {
            values.put("delete_flag", 0);
            return updateSuperNoteData(values, noteData);
        } else if (localTime >= cloudTime) {
            NotePadLog.debug(TAG, "not need updateSuperNoteFromCloud.");
            return 1000;
        } else {
            return updateSuperNoteData(values, noteData);
        }
    }

    /**
     * Inserts a new commons row after dropping the incoming _id. Null values or an SQLException
     * give null.
     */
    private Uri insertSuperCommon(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperCommon");
        if (values == null) {
            NotePadLog.error(TAG, "insertSuperCommon parameter values invalid");
            return null;
        }
        values.remove("_id");
        try {
            return this.resolver.insert(NoteUris.COMMONS_URI, values);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertSuperCommon, insert Exception");
            return null;
        }
    }

    /**
     * Same transaction and count rules as updateSuperCommonData, applied to the pages row with
     * this uuid.
     */
    private int updateSuperPageData(ContentValues values, EntityPage pageData) {
        NotePadLog.debug(TAG, "updateSuperPageData start:");
        SupportSQLiteDatabase db = AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        int c = -1;
        try {
            db.beginTransaction();
            int updatedRows = this.resolver.update(NoteUris.PAGES_URI, values, "uuid = ?", new String[]{pageData.uuid});
            NotePadLog.debug(TAG, "updateSuperPageData count:" + updatedRows);
            if (updatedRows < 0) {
                NotePadLog.error(TAG, "updateSuperPageData error!");
            } else {
                db.setTransactionSuccessful();
                c = updatedRows;
            }
            return c;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unknown uri");
            return c;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "update pages error");
            return c;
        } finally {
            db.endTransaction();
            NotePadLog.debug(TAG, "updateSuperPageData end:");
        }
    }

    /**
     * super_commons entry: strips the sync ids, then inserts or merges by uuid.
     */
    private Uri insertSuperCommonItems(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperCommonItems");
        removeGuidForCloneRestoreData(values);
        return insertOrUpdateSuperCommon(values);
    }

    /**
     * Merges a page by modify time, with the same -1, 1000 and count results as
     * updateSuperElementFromCloud.
     */
    private int updateSuperPageFromCloud(ContentValues values, EntityPage pageData) {
        if (pageData == null) {
            return -1;
        }
        long localTime = pageData.modifiedTime;
        long cloudTime = values.getAsLong("modify_time") == null ? 0L : values.getAsLong("modify_time").longValue();
        if (localTime >= cloudTime) {
            NotePadLog.debug(TAG, "not need updateSuperPageFromCloud.");
            return 1000;
        }
        return updateSuperPageData(values, pageData);
    }

    /**
     * Inserts a new element row without its incoming _id. Null values or an SQLException give
     * null.
     */
    private Uri insertSuperElement(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperElement");
        if (values == null) {
            NotePadLog.error(TAG, "insertSuperElement parameter values invalid");
            return null;
        }
        values.remove("_id");
        try {
            return this.resolver.insert(NoteUris.ELEMENTS_URI, values);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertSuperElement, insert Exception");
            return null;
        }
    }

    /**
     * Updates a task under the same transaction rules as updateSuperCommonData. The local data1 is
     * written into the values first, so the incoming row does not change it; insertSuperTaskItems
     * has already removed the incoming data1.
     */
    private int updateSuperTaskData(ContentValues values, EntityTask taskBean) {
        NotePadLog.debug(TAG, "updateSuperTaskData start:");
        values.put("data1", taskBean.data1);
        SupportSQLiteDatabase db = AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        int c = -1;
        try {
            db.beginTransaction();
            int updatedRows = this.resolver.update(NoteUris.TASKS_URI, values, "uuid = ?", new String[]{taskBean.getUuid()});
            NotePadLog.debug(TAG, "updateSuperTaskData count:" + updatedRows);
            if (updatedRows < 0) {
                NotePadLog.error(TAG, "updateSuperTaskData  error!");
            } else {
                db.setTransactionSuccessful();
                c = updatedRows;
            }
            return c;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "unknown uri");
            return c;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "updateSuperTaskData error");
            return c;
        } finally {
            db.endTransaction();
            NotePadLog.debug(TAG, "updateSuperTaskData end:");
        }
    }

    /**
     * Inserts a new super folder through FOLDERS_URI. Type 2 folders lose the incoming data1,
     * which matches updateSuperFolderFromCloud keeping the local data1 for that type. The incoming
     * _id is dropped, and an SQLException gives null.
     */
    private Uri insertSuperTaskWithType(ContentValues values) {
        if (values == null) {
            NotePadLog.error(TAG, "insertSuperTask parameter values invalid");
            return null;
        }
        Integer type = values.getAsInteger(DatabaseConstants.TYPE_COLUMN);
        if (type.intValue() == 2) {
            values.remove("data1");
        }
        values.remove("_id");
        try {
            return getContext().getContentResolver().insert(NoteUris.FOLDERS_URI, values);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertSuperTask, insert Exception");
            return null;
        }
    }

    /**
     * Merges a task with the same undelete and modify-time rules as updateSuperNoteFromCloud. A
     * result of 1000 means the local task was kept.
     */
    private int updateSuperTaskFromCloud(ContentValues values, EntityTask taskBean) {
        if (taskBean == null) {
            return -1;
        }
        long localTime = taskBean.getModifyTime();
        long cloudTime = values.getAsLong("modify_time") == null ? 0L : values.getAsLong("modify_time").longValue();
        int cloudDeleteFlag = values.getAsInteger("delete_flag") == null ? 0 : values.getAsInteger("delete_flag").intValue();
        if (taskBean.getDeleteFlag() == 1 && cloudDeleteFlag == 0) {
            values.put("delete_flag", 0);
            return updateSuperTaskData(values, taskBean);
        } else if (localTime >= cloudTime) {
            NotePadLog.debug(TAG, "not need updateSuperTaskFromCloud.");
            return 1000;
        } else {
            return updateSuperTaskData(values, taskBean);
        }
    }

    /**
     * super_folders entry: strips the sync ids, then inserts or merges by uuid.
     */
    private Uri insertSuperFolderItems(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperFolderItems");
        removeGuidForCloneRestoreData(values);
        return insertSuperFolder(values);
    }

    /**
     * Overwrites an existing local tag with the restored values, marked dirty and without the
     * incoming _id. With a same-name tag, the update targets that tag's local _id; otherwise it
     * targets the row with the restored uuid. The update count is only logged.
     */
    private void updateExistingTag(ContentValues values, NotesDataHelper dataHelper, String uuid, TagData sameNameTag) {
        int count;
        values.put("dirty", 1);
        values.remove("_id");
        if (sameNameTag != null) {
            NotePadLog.warn(TAG, "uuid = " + uuid + " ,tagName is exist,update local tag");
            count = dataHelper.updateTag(values, "_id = ? ", new String[]{String.valueOf(sameNameTag.getId())});
        } else {
            NotePadLog.warn(TAG, "uuid = " + uuid + " ,tag is exist,update local tag");
            count = dataHelper.updateTag(values, "uuid = ? ", new String[]{uuid});
        }
        NotePadLog.debug(TAG, "res = " + count);
    }

    /**
     * Inserts a new super note without its incoming _id. Null values or an SQLException give null.
     */
    private Uri insertSuperNote(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperNote");
        if (values == null) {
            NotePadLog.error(TAG, "insertSuperNote parameter values invalid");
            return null;
        }
        values.remove("_id");
        try {
            return this.resolver.insert(NoteUris.NOTES_URI, values);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertNote, insert Exception, check html or title field");
            return null;
        }
    }

    /**
     * Sets categories_id for a legacy task from its tag_uuid. An empty tag_uuid leaves the values
     * alone. An unknown tag, or the one fixed tag uuid checked below, gives 0. Any other tag gives
     * its local id cast to int.
     */
    private void setCategoryId(ContentValues taskValues, NotesDataHelper dataHelper) {
        Integer noTagId = 0;
        String tagUuid = taskValues.getAsString("tag_uuid");
        if (TextUtils.isEmpty(tagUuid)) {
            NotePadLog.warn(TAG, "sys-def-Untagged taguuid null");
            return;
        }
        BaseRecord baseRecord = dataHelper.queryTagByUuid(tagUuid);
        if (baseRecord == null) {
            taskValues.put("categories_id", noTagId);
        } else if (TextUtils.equals(tagUuid, "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
            taskValues.put("categories_id", noTagId);
        } else {
            taskValues.put("categories_id", Integer.valueOf((int) baseRecord.getId()));
        }
    }

    private Uri insertSuperNotesItems(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperNotesItems");
        removeGuidForCloneRestoreData(values);
        return insertOrUpdateSuperNote(values);
    }

    /**
     * Runs after a legacy task with reminder type 1 has been inserted. The new id is parsed from
     * the returned URI, giving -1 when it cannot be parsed, and the task is read back. For a
     * non-zero repeat type whose reminder time has passed, or which is marked complete,
     * setComplete(0) is called on the read-back object. A null URI, a bad id or a missing task
     * stops early with a log.
     */
    private void updateTaskReminderAfterClone(Uri uri) {
        NotePadLog.debug(TAG, "after clone set time reminder");
        if (uri == null) {
            NotePadLog.error(TAG, "insert task data fail");
            return;
        }
        try {
            long newId = NotesUtils.parseUriId(uri, -1L);
            if (newId == -1) {
                NotePadLog.error(TAG, " updateTaskReminder newId is ILLEGAL ");
                return;
            }
            TaskNoteData newTaskData = new TaskDataHelper(getContext()).queryTaskById(newId);
            if (newTaskData == null) {
                NotePadLog.error(TAG, "Update task reminder task note data query null.");
                return;
            }
            if (ReminderUtils2.getRepeatType(newTaskData.getData2()) != 0 && (newTaskData.getReminderTime() < System.currentTimeMillis() || newTaskData.getComplete() != 0)) {
                newTaskData.setComplete(0);
            }
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "update time reminder fail, transfer result last path fail" + uri.getPath());
        }
    }

    /**
     * Inserts a new page row without its incoming _id. Null values or an SQLException give null.
     */
    private Uri insertSuperPage(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperPage");
        if (values == null) {
            NotePadLog.error(TAG, "insertSuperPage parameter values invalid");
            return null;
        }
        values.remove("_id");
        try {
            return this.resolver.insert(NoteUris.PAGES_URI, values);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertSuperPage, insert Exception");
            return null;
        }
    }

    /**
     * super_elements entry. Neither this entry nor the super_pages entry strips sync ids before
     * the insert or merge.
     */
    private Uri insertSuperElementItems(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperElementItems");
        return insertOrUpdateSuperElement(values);
    }

    private Uri insertSuperPagesItems(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperPagesItems");
        return insertOrUpdateSuperPage(values);
    }

    /**
     * Inserts a new task row without its incoming _id. Null values or an SQLException give null.
     */
    private Uri insertSuperTask(ContentValues values) {
        if (values == null) {
            NotePadLog.error(TAG, "insertSuperTask parameter values invalid");
            return null;
        }
        values.remove("_id");
        try {
            return this.resolver.insert(NoteUris.TASKS_URI, values);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertSuperTask, insert Exception");
            return null;
        }
    }

    /**
     * super_tasks entry. A type 2 reminder is cleared to type 0 with empty data and time 0 before
     * the merge. The incoming data1 is removed, and then the sync ids are stripped.
     */
    private Uri insertSuperTaskItems(ContentValues values) {
        NotePadLog.debug(TAG, "insertSuperTaskItems");
        int reminderType = 0;
        if (values.containsKey("reminder_type")) {
            reminderType = values.getAsInteger("reminder_type").intValue();
        }
        if (reminderType == 2) {
            NotePadLog.debug(TAG, "after SuperTaskItems clone not support position reminder");
            values.put("reminder_type", 0);
            values.put("reminder_data", "");
            values.put("reminder_time", 0);
        }
        values.remove("data1");
        removeGuidForCloneRestoreData(values);
        return insertOrUpdateSuperTask(values);
    }

    /**
     * Accessor that the anonymous callbacks in processNoteContent use to reach this instance's
     * noteResults queue.
     */
    static Queue getNoteResultQueue(NotesBackupContentProvider notesBackupContentProvider) {
        return notesBackupContentProvider.noteResults;
    }

    /**
     * Handles tag_items. Rows without a uuid are rejected, and a type of 0 or below is a counted
     * skip. Otherwise, FolderMgmt may create or update the folder, and a negative result ends with
     * the request URI. An existing uuid, or an existing tag with the same name and type, is
     * overwritten through updateExistingTag and also returns the request URI. Only a new tag goes
     * through addFailFoldByid and is counted. A null type bypasses FolderMgmt.
     */
    private Uri insertTagItems(NotesDataHelper dataHelper, Uri uri, ContentValues values) {
        NotePadLog.debug(TAG, "insert uri(TAG_BACKUP_NEW_CODE): 6");
        if (!values.containsKey("uuid")) {
            return null;
        }
        ColumnDefaults.sanitizeValues(values, 6);
        ensureRestoreSession();
        RestoreSession result = restoreSessions.get(Binder.getCallingPid());
        Integer tagType = values.getAsInteger("type");
        if (tagType == null || tagType.intValue() >= 1) {
            if (getContext() != null && tagType != null && FolderMgmt.getInstance(getContext()).createOrUpdateFoldersByClone(values, tagType) < 0L) {
                NotePadLog.debug(TAG, "insert method is called end(middle), has exist uuid, result: " + (uri == null));
                return uri;
            }
            String uuid = values.getAsString("uuid");
            if (dataHelper.isTagExist(uuid)) {
                updateExistingTag(values, dataHelper, uuid, null);
                NotePadLog.debug(TAG, "insert method is called end(middle), has exist uuid, result: " + (uri == null));
                return uri;
            }
            TagData oldtag = dataHelper.queryTagByTypeAndName(values.getAsString("name"), values.getAsInteger("type"));
            if (oldtag != null) {
                updateExistingTag(values, dataHelper, uuid, oldtag);
                NotePadLog.debug(TAG, "insert method is called end(middle), has exist tagData, result: " + (uri == null));
                return uri;
            }
            Uri insertedUri = addFailFoldByid(dataHelper, values, result);
            changeResultValues(insertedUri, result);
            return insertedUri;
        }
        result.skipCount++;
        NotePadLog.debug(TAG, "insert method is called end(middle), type = " + tagType + " ,system default tag is ignored, result: false");
        return null;
    }

    /**
     * Reshapes a super note sent by one of the two caller packages checked in insert. html_content
     * is split on <br />, and each non-empty piece becomes one escaped paragraph; without any <br
     * />, html_content is left as it is. Example: a<br /><br />b gives two paragraphs, one for a
     * and one for b. <br /> in search_content becomes a space. The note then goes into a fixed
     * folder uuid and the default account, marked dirty.
     */
    private void dealWithMagicVoice(ContentValues values) {
        String htmlContentVal;
        if (values == null) {
            NotePadLog.error(TAG, "dealWithMagicVoice values is null");
            return;
        }
        String htmlContent = values.getAsString("html_content");
        if (TextUtils.isEmpty(htmlContent) || !htmlContent.contains("<br />")) {
            htmlContentVal = "";
        } else {
            String[] paras = htmlContent.split("<br />");
            htmlContentVal = "";
            for (int i = 0; i < paras.length; i++) {
                if (!TextUtils.isEmpty(paras[i])) {
                    htmlContentVal = htmlContentVal + "<p class=\"Nb h_n\"><h-text><font>" + ContentEscaper.escape(paras[i]) + "</font></h-text></p>";
                }
            }
        }
        if (!TextUtils.isEmpty(htmlContentVal)) {
            values.put("html_content", htmlContentVal);
        }
        String content = values.getAsString("search_content");
        if (!TextUtils.isEmpty(content) && content.contains("<br />")) {
            values.put("search_content", content.replaceAll("<br />", " "));
        }
        values.put("folder_uuid", "eda801b5$0e24$4835$9288$cad0a537274a");
        values.put("account_uuid", "default_account_uuid");
        values.put("dirty", 1);
    }

    /**
     * Static forwarders that the anonymous callbacks in this class use to reach this instance's
     * private methods.
     */
    static void forwardProcessNoteContent(NotesBackupContentProvider notesBackupContentProvider, int fileNumber, boolean isLastTrans, boolean transferDone) {
        notesBackupContentProvider.processNoteContent(fileNumber, isLastTrans, transferDone);
    }

    /**
     * Handles a legacy task. A type 2 reminder is cleared before the insert, categories_id is set
     * from tag_uuid, and after the insert a task with reminder type 1 is checked by
     * updateTaskReminderAfterClone. A reminder_type key that holds null is logged and treated as
     * 0.
     */
    private Uri insertTaskItems(ContentValues taskValues, NotesDataHelper dataHelper) {
        Long reminderType = 0L;
        if (taskValues.containsKey("reminder_type")) {
            Long reminderTypeTemp = taskValues.getAsLong("reminder_type");
            if (reminderTypeTemp == null) {
                NotePadLog.warn(TAG, "get reminder_type value fail");
            } else {
                reminderType = reminderTypeTemp;
            }
        }
        if (reminderType.longValue() == 2) {
            updateTaskReminder(taskValues);
        }
        setCategoryId(taskValues, dataHelper);
        Uri retUri = insertTasks(taskValues);
        if (reminderType.longValue() == 1) {
            updateTaskReminderAfterClone(retUri);
        }
        return retUri;
    }

    static void forwardOtgNoteContent(NotesBackupContentProvider notesBackupContentProvider) {
        notesBackupContentProvider.processOtgCloneNoteContent();
    }

    /**
     * Inserts a legacy task through TaskDataHelper after removing the sync ids. A
     * RestoreResultCounter updates this caller's session with the outcome.
     */
    private Uri insertTasks(ContentValues values) {
        NotePadLog.debug(TAG, "insertTasks");
        TaskDataHelper helper = new TaskDataHelper(getContext());
        ensureRestoreSession();
        removeGuidForCloneRestoreData(values);
        return helper.insertTaskWithCallback(values, new RestoreResultCounter(restoreSessions.get(Binder.getCallingPid())));
    }

    /**
     * Runs on every insert before dispatch. It rewrites stored file paths in content,
     * html_content, html, data1, data2, data5, audio_url and file_path to this device's data path
     * with PackageUtils.toCurrentDataPath. Empty or missing values are left alone. normalizeString
     * does the reverse on the backup side.
     */
    private void filtPackageStringRestore(ContentValues val) {
        if (getContext() == null || val == null) {
            NotePadLog.warn(TAG, "filtPackageStringRestore parater invalid");
            return;
        }
        String isChange = val.getAsString("content");
        if (!TextUtils.isEmpty(isChange)) {
            val.put("content", PackageUtils.toCurrentDataPath(isChange));
        }
        String chgHtmlContent = val.getAsString("html_content");
        if (!TextUtils.isEmpty(chgHtmlContent)) {
            val.put("html_content", PackageUtils.toCurrentDataPath(chgHtmlContent));
        }
        String chHtmlString = val.getAsString("html");
        if (!TextUtils.isEmpty(chHtmlString)) {
            val.put("html", PackageUtils.toCurrentDataPath(chHtmlString));
        }
        String chgAudiotimes = val.getAsString("data1");
        if (!TextUtils.isEmpty(chgAudiotimes)) {
            val.put("data1", PackageUtils.toCurrentDataPath(chgAudiotimes));
        }
        String chgDrawAbilityForClone = val.getAsString("data2");
        if (!TextUtils.isEmpty(chgDrawAbilityForClone)) {
            val.put("data2", PackageUtils.toCurrentDataPath(chgDrawAbilityForClone));
        }
        String chgCameraAbilityForClone = val.getAsString("data5");
        if (!TextUtils.isEmpty(chgCameraAbilityForClone)) {
            val.put("data5", PackageUtils.toCurrentDataPath(chgCameraAbilityForClone));
        }
        String chgSuperNoteAudioUrl = val.getAsString("audio_url");
        if (!TextUtils.isEmpty(chgSuperNoteAudioUrl)) {
            val.put("audio_url", PackageUtils.toCurrentDataPath(chgSuperNoteAudioUrl));
        }
        String chgSuperNoteFileUrl = val.getAsString("file_path");
        if (!TextUtils.isEmpty(chgSuperNoteFileUrl)) {
            val.put("file_path", PackageUtils.toCurrentDataPath(chgSuperNoteFileUrl));
        }
    }

    static void forwardNoteFolderResult(NotesBackupContentProvider notesBackupContentProvider, int currentIndex, boolean result, String syncResultType, boolean isLastTrans) {
        notesBackupContentProvider.recordRestoreResult(currentIndex, result, syncResultType, isLastTrans);
    }

    /**
     * True once setCloneOrBackBefore has recorded the first restore insert in the clone_back
     * preferences.
     */
    public static boolean isCloneBackBefore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("clone_back", 0);
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean("clone_back_before", false);
    }

    static void forwardOtgRestoreResult(NotesBackupContentProvider notesBackupContentProvider, int currentIndex, boolean result, String syncResultType) {
        notesBackupContentProvider.recordOtgRestoreResult(currentIndex, result, syncResultType);
    }

    public static boolean isCloneRunning() {
        return cloneRunning;
    }

    static void setRestoreIndex(int i) {
        restoreIndex = i;
    }

    public static boolean isOtgWriteFinished() {
        return otgWriteFinished;
    }

    static void setCurrentNoteUuid(String noteUuid) {
        currentNoteUuid = noteUuid;
    }

    /**
     * Work run after recovery on a ThreadManager thread: automatic migration, a log line, and then
     * renaming of the cloned notes.
     */
    private void runCloneFinishTasks() {
        MigrationManager.getInstance().automaticMigration(TAG);
        SearchLogger.logDebug(TAG, "clone finish,start index create");
        renameClonedNotes();
    }

    /**
     * Maps a legacy note row onto the current columns. is_lunar is dropped, content_text defaults
     * to title and uuid is copied from prefix_uuid. For codes other than 1, html comes from
     * html_content when that is non-empty, otherwise from content converted by hnTxtToHtml, and an
     * html already present is kept. For code 1, html is rebuilt from content by toNoteXml whenever
     * content is present. Example: code 5 with only content set gives html = hnTxtToHtml(content).
     */
    private void adaptNewVersionValues(ContentValues values, int code) {
        if (values == null) {
            NotePadLog.warn(TAG, "adapterNewVersionContentValue paramter invalid");
            return;
        }
        NotesDataCompat.detectVersion(values);
        values.remove("is_lunar");
        if (!values.containsKey("content_text")) {
            values.put("content_text", values.getAsString("title"));
        }
        values.put("uuid", values.getAsString("prefix_uuid"));
        if (!values.containsKey("html") && code != 1) {
            if (values.containsKey("html_content") && !TextUtils.isEmpty(values.getAsString("html_content"))) {
                values.put("html", values.getAsString("html_content"));
            } else {
                values.put("html", RemoteDataConvertUtils.hnTxtToHtml(values.getAsString("content")));
            }
        }
        if (code == 1 && values.containsKey("content")) {
            values.put("html", RemoteDataConvertUtils.toNoteXml(values.getAsString("content")));
        }
    }

    /**
     * Copies a notes cursor into a MatrixCursor so that locked notes are masked before they leave.
     * For a locked uuid, the original title, text, html, first attachment name, data1, data2 and
     * data5 go into its LockedData, which is written as JSON into data7. Title, content_text and
     * content get the placeholder text, and html gets a locked-note XML. The attachment name,
     * data1 and data5 become empty, and data2 becomes null. Other rows are copied as strings.
     */
    private Cursor buildLockedCursor(Cursor c) {
        if (c == null) {
            NotePadLog.error(TAG, "matrixCursorFromCursor paramter invalid");
            return null;
        }
        String[] columnNames = c.getColumnNames();
        if (columnNames == null) {
            NotePadLog.warn(TAG, "get columnNames null");
            return c;
        }
        MatrixCursor cursor = new MatrixCursor(columnNames);
        int columnCount = c.getColumnCount();
        c.moveToPosition(-1);
        int name = c.getColumnIndex("data7");
        int uuidIndex = c.getColumnIndex("prefix_uuid");
        int contentTextIndex = c.getColumnIndex("content_text");
        int htmlIndex = c.getColumnIndex("html");
        int firstAttachNameIndex = c.getColumnIndex("first_attach_name");
        int data1Index = c.getColumnIndex("data1");
        int data2Index = c.getColumnIndex("data2");
        int data5Index = c.getColumnIndex("data5");
        int titleIndex = c.getColumnIndex("title");
        int contentIndex = c.getColumnIndex("content");
        while (c.moveToNext()) {
            String[] rows = new String[columnCount];
            LockedData lockedData = null;
            String noteUuid = c.getString(uuidIndex);
            boolean isLockedData = LockedDataManager.getInstance(getContext()).isLocked(noteUuid);
            if (isLockedData) {
                lockedData = LockedDataManager.getInstance(getContext()).getLockedData(noteUuid);
                lockedData.setOriginContent(c.getString(contentTextIndex));
                lockedData.setOriginHtml(c.getString(htmlIndex));
                lockedData.setOriginFirstAttachName(c.getString(firstAttachNameIndex));
                lockedData.setOriginData1(c.getString(data1Index));
                lockedData.setOriginData2(c.getString(data2Index));
                lockedData.setOriginData5(c.getString(data5Index));
                lockedData.setOriginTitle(c.getString(titleIndex));
            }
            for (int j = 0; j < columnCount; j++) {
                String result = null;
                if (uuidIndex != -1) {
                    if (j == name && lockedData != null) {
                        result = LockedData.lockData2Json(lockedData);
                    }
                    if (j == contentIndex && lockedData != null) {
                        result = "Text|" + LockedUtils.getLockedContentText(getContext());
                    }
                    if (j == contentTextIndex && lockedData != null) {
                        result = LockedUtils.getLockedContentText(getContext());
                    }
                    if (j == htmlIndex && lockedData != null) {
                        result = LockedUtils.buildLockedNoteXml(getContext());
                    }
                    if ((j == firstAttachNameIndex || j == data1Index || j == data5Index) && lockedData != null) {
                        result = "";
                    }
                    if (j == data2Index && lockedData != null) {
                        result = null;
                    }
                    if (j == titleIndex && lockedData != null) {
                        result = LockedUtils.getLockedContentText(getContext());
                    }
                }
                // lockTag forces data2 to null for locked rows. A null result alone would not do
                // this, because a null result otherwise means the original value is copied.
                boolean lockTag = j == data2Index && isLockedData;
                if (result != null || lockTag) {
                    rows[j] = result;
                } else {
                    rows[j] = c.getString(j);
                }
            }
            cursor.addRow(rows);
        }
        return cursor;
    }

    /**
     * Inserts a new tag through insertTag with the same user_order repair and _id handling as
     * insertFoldRecord. If the incoming _id is already used locally, it is dropped and the
     * old-to-new pair is saved in the session so that notes can follow the tag. Sync ids are
     * removed before the order check.
     */
    private Uri addFailFoldByid(NotesDataHelper dataHelper, ContentValues values, RestoreSession result) {
        Uri uri;
        NotePadLog.debug(TAG, "addFailFoldByid method is called begin");
        Long oldId = values.getAsLong("_id");
        long oldIdLong = oldId == null ? 0L : oldId.longValue();
        TagData oldFold = dataHelper.queryFoldById(oldIdLong);
        Integer order = values.getAsInteger("user_order");
        removeGuidForCloneRestoreData(values);
        if (!values.containsKey("user_order") || (order != null && (order.intValue() == Integer.MAX_VALUE || order.intValue() < 0))) {
            int maxUserOrder = dataHelper.queryMaxUserOrder();
            boolean hasUsableMaxOrder = maxUserOrder < Integer.MAX_VALUE && maxUserOrder > 0;
            values.put("user_order", Integer.valueOf(hasUsableMaxOrder ? maxUserOrder + 1 : 1));
        }
        if (oldFold == null) {
            uri = dataHelper.insertTag(values);
        } else {
            values.remove("_id");
            Uri insertedUri = dataHelper.insertTag(values);
            if (insertedUri != null && 1 < insertedUri.getPathSegments().size()) {
                try {
                    int id = Integer.parseInt(insertedUri.getPathSegments().get(1));
                    if (oldId != null) {
                        result.mapFoldId(oldIdLong, id);
                    }
                } catch (NumberFormatException e) {
                    NotePadLog.error(TAG, "addFailFoldByid occur error when parse integer");
                }
            }
            uri = insertedUri;
        }
        NotePadLog.debug(TAG, "addFailFoldByid method is called end");
        return uri;
    }

    /**
     * Answers backup_query on the sending side. The tar flags and receiver versions are read back
     * from clone_receiver_info, where handleBackupStart saved them. When arg1 is backup and both
     * sides support tar, the data directories that exist are listed under tar_file_path_list. The
     * bundle always lists the 15 backup URIs, the 4 whose rows need counting, and data version 5.
     */
    private Bundle handleBackupQuery(String arg1, Bundle extras) {
        NotePadLog.debug(TAG, "Bundle call method: backupQuery is called begin");
        BraneTixHelper.getInstance().applyForResourceUse(getContext(), 5);
        Bundle result = new Bundle();
        SharedPreferences clonePreferences = getContext().getSharedPreferences("clone_receiver_info", 0);
        senderSupportsTarStatic = clonePreferences.getBoolean("sender_support_tar", false);
        receiverSupportsTarStatic = clonePreferences.getBoolean("receiver_support_tar", false);
        this.receiverRoomVersion = clonePreferences.getInt("receiver_room_database_version", 0);
        this.receiverVersion = clonePreferences.getInt("receiver_version", 0);
        NotePadLog.debug(TAG, "backupStart backup isNewPhoneSupportTar " + receiverSupportsTarStatic + " isCloneSupportTar " + senderSupportsTarStatic + ",mReceiverVersion:" + this.receiverVersion + " mReceiveRoomDatabaseVersion:" + this.receiverRoomVersion);
        if ("backup".equals(arg1) && senderSupportsTarStatic && receiverSupportsTarStatic) {
            NotePadLog.debug(TAG, "backupQuery arg backup add file and audio dir to backuptar list");
            ArrayList<String> tarFileList = new ArrayList<>();
            if (new File(getContext().getDataDir(), "/record/").exists()) {
                tarFileList.add("/record/");
            }
            if (new File(getContext().getDataDir(), "/images/").exists()) {
                tarFileList.add("/images/");
            }
            if (new File(getContext().getDataDir(), "/notes/").exists()) {
                tarFileList.add("/notes/");
            }
            if (NotesUtils.getTasksDir(getContext()).exists()) {
                tarFileList.add("/tasks/");
            }
            if (NotesUtils.getCommonNotesDir(getContext()).exists()) {
                tarFileList.add("/notes/common/");
            }
            if (new File(getContext().getDataDir(), "/shared_prefs/").exists()) {
                tarFileList.add("/shared_prefs/");
            }
            result.putStringArrayList("tar_file_path_list", tarFileList);
        } else {
            NotePadLog.debug(TAG, "backupQuery arg backup add file and audio dir to open list");
        }
        ArrayList<String> uriList = new ArrayList<>();
        uriList.add("content://com.hihonor.provider.NotePad.backup/fold_items");
        uriList.add("content://com.hihonor.provider.NotePad.backup/note_items");
        uriList.add("content://com.hihonor.provider.NotePad.backup/task_items");
        uriList.add("content://com.hihonor.provider.NotePad.backup/common_items");
        uriList.add("content://com.hihonor.provider.NotePad.backup/tag_items");
        uriList.add("content://com.hihonor.provider.NotePad.backup/note_items_new");
        uriList.add("content://com.hihonor.provider.NotePad.backup/attachment_items");
        uriList.add("content://com.hihonor.provider.NotePad.backup/super_notes");
        uriList.add("content://com.hihonor.provider.NotePad.backup/note_include_richtext_items");
        uriList.add("content://com.hihonor.provider.NotePad.backup/super_attachments");
        uriList.add("content://com.hihonor.provider.NotePad.backup/super_folders");
        uriList.add("content://com.hihonor.provider.NotePad.backup/super_tasks");
        uriList.add("content://com.hihonor.provider.NotePad.backup/super_pages");
        uriList.add("content://com.hihonor.provider.NotePad.backup/super_elements");
        uriList.add("content://com.hihonor.provider.NotePad.backup/super_commons");
        ArrayList<String> uriListCount = new ArrayList<>();
        uriListCount.add("content://com.hihonor.provider.NotePad.backup/fold_items");
        uriListCount.add("content://com.hihonor.provider.NotePad.backup/note_items");
        uriListCount.add("content://com.hihonor.provider.NotePad.backup/task_items");
        uriListCount.add("content://com.hihonor.provider.NotePad.backup/common_items");
        result.putInt("version", 5);
        result.putStringArrayList("uri_list", uriList);
        result.putStringArrayList("uri_list_need_count", uriListCount);
        NotePadLog.debug(TAG, "Bundle call method: backupQuery is called end");
        return result;
    }

    /**
     * Copies every string entry of a shared-preferences XML file into the named preferences;
     * entries of other types are ignored. Nothing is written when the file is missing or yields no
     * strings. apply() saves asynchronously.
     */
    private static void restoreSharedPrefs(Context context, File restoreFile, String sharedPreferenceFile) {
        if (context != null && restoreFile != null && restoreFile.exists()) {
            Map<String, String> sets = parseStringMapFromXml(restoreFile);
            if (!sets.isEmpty()) {
                SharedPreferences prefs = context.getSharedPreferences(sharedPreferenceFile, 0);
                SharedPreferences.Editor editor = prefs.edit();
                for (Map.Entry<String, String> entry : sets.entrySet()) {
                    editor.putString(entry.getKey(), entry.getValue());
                }
                editor.apply();
            }
        }
    }

    /**
     * Finishes a restore for the calling process. It returns complete_result_count as failures,
     * skips and successes from the caller's session, then removes the session, so a repeated call
     * gets zeros. Category lists are refreshed. Files restored under cache/tar then move into the
     * app's data directories: images, audio (after the layout file is loaded), the lock and widget
     * preferences, and the note, task, common and other attachment folders.
     */
    private Bundle handleRecoverComplete(String arg1, Bundle extras) {
        NotePadLog.debug(TAG, "Bundle call method: backupRecoverComplete is called begin");
        Bundle result = new Bundle();
        int[] completeResultCount = new int[3];
        SparseArray<RestoreSession> sparseArray = restoreSessions;
        if (sparseArray != null) {
            RestoreSession restoreResult = sparseArray.get(Binder.getCallingPid());
            if (restoreResult != null) {
                completeResultCount[0] = restoreResult.insertFailCount;
                completeResultCount[1] = restoreResult.skipCount;
                completeResultCount[2] = restoreResult.insertSuccessCount;
                restoreSessions.delete(Binder.getCallingPid());
            } else {
                NotePadLog.debug(TAG, "recovery complete while the result is null");
            }
        } else {
            NotePadLog.debug(TAG, "recovery complete while the result map is null");
        }
        result.putIntArray("complete_result_count", completeResultCount);
        CategorySpinnerUtils.refreshCategoryList(getContext().getApplicationContext(), true);
        CategorySpinnerUtils.refreshCategoryList(getContext().getApplicationContext(), false);
        File cacheRootFolder = getContext().getCacheDir();
        File tarFileDir = new File(cacheRootFolder, "tar");
        NotePadLog.debug(TAG, "recovery complete in cache tarFile ");
        File tarFileImageDir = new File(tarFileDir, "/images/");
        File tarFileAudioDir = new File(tarFileDir, "/record/");
        File tarFileSharedPrefsDir = new File(tarFileDir, "/shared_prefs/");
        if (tarFileImageDir.isDirectory() && tarFileImageDir.exists()) {
            File[] imageDirs = tarFileImageDir.listFiles();
            if (imageDirs != null) {
                for (File f : imageDirs) {
                    NotePadLog.debug(TAG, " trans images from temp dir to data dir isRenameSucc " + f.renameTo(new File(NotesUtils.getImageDir(getContext()), f.getName())));
                }
            }
        }
        if (tarFileAudioDir.isDirectory() && tarFileAudioDir.exists()) {
            File[] audioDirs = tarFileAudioDir.listFiles();
            // The layout file is read from the tar record folder before that folder's files are
            // moved away.
            restoreLayoutMode(tarFileAudioDir);
            if (audioDirs != null) {
                for (File f2 : audioDirs) {
                    NotePadLog.debug(TAG, " trans audio from temp dir to data dir isRenameSucc " + f2.renameTo(new File(NotesUtils.getRecordDir(getContext()), f2.getName())));
                }
            }
        }
        if (tarFileSharedPrefsDir.isDirectory() && tarFileSharedPrefsDir.exists()) {
            // From a restored LOCK_PREFERENCE.xml only the data show type is applied. The widget
            // preferences file is copied string by string into single_widget_data.
            File lockFile = new File(tarFileSharedPrefsDir, "LOCK_PREFERENCE.xml");
            if (FileUtils2.isValidFile(lockFile)) {
                NotePadLog.debug(TAG, "updateLockShowType start");
                applyLockShowType(lockFile);
            }
            File singlePrefsFile = new File(tarFileSharedPrefsDir, "single_widget_data.xml");
            restoreSharedPrefs(getContext(), singlePrefsFile, "single_widget_data");
        }
        moveNoteAttachTarFileToData(tarFileDir);
        moveTaskAttachTarFileToData(tarFileDir);
        moveCommonAttachTarFileToData(tarFileDir);
        moveOtherTarFileToData(tarFileDir);
        // The three delete() calls run while the log message is built, so removing this line would
        // leave the tar subfolders behind. File.delete removes a directory only when it is empty.
        NotePadLog.debug(TAG, "Bundle call method: backupRecoverComplete is called end,  isImageTarDeleted " + tarFileImageDir.delete() + " isAudioTarDeleted " + tarFileAudioDir.delete() + " isSharedPrefsDeleted: " + tarFileSharedPrefsDir.delete());
        AppLogger.getInstance().log("info", TAG, "recover complete, note size is:" + AppDatabase.getDatabase().noteDao().countAllNotes() + " , " + this.cloneDbDiff.toString());
        return result;
    }

    /**
     * Moves files from cache/common into data/notes/common after the legacy restore zip is
     * unpacked, creating the target when needed. A file that cannot be renamed is only logged by
     * its extension. The cache folder is deleted afterwards.
     */
    private void moveCommonAttachFromCacheToData() {
        NotePadLog.debug(TAG, "moveCommonAttachFromCacheToData");
        File commonsDataDir = new File(getContext().getDataDir(), "/notes/common/");
        if (!commonsDataDir.exists()) {
            boolean isNoteDateDirExist = commonsDataDir.mkdir();
            NotePadLog.debug(TAG, "make mkCommonsDataDir success " + isNoteDateDirExist);
        }
        File commonDir = new File(getContext().getCacheDir(), "/common/");
        if (commonDir.isDirectory() && commonDir.exists()) {
            File[] attachments = commonDir.listFiles();
            if (attachments != null) {
                for (File file : attachments) {
                    File fromDir = new File(commonDir, file.getName());
                    File toDir = new File(commonsDataDir, file.getName());
                    boolean flag = fromDir.renameTo(toDir);
                    if (!flag) {
                        NotePadLog.debug(TAG, "isRenameAttach: " + FileMimeTypeUtil.getExtension(toDir.getName()) + " , success " + flag);
                    }
                }
            }
            FileUtils2.deleteFileQuietly(commonDir);
        }
    }

    /**
     * Answers backup_recover_start on the receiving side. When the sender offers no uri_list, a
     * default list is accepted: note and task items, the super tables from version 4, and
     * super_commons from version 5. Otherwise each offered URI that this side supports is
     * accepted. A cloud backup caller, or an offer with no supported URI, also gets fold, note and
     * task items. The reply creates cache/tar and its subfolders and returns that path as
     * restore_tar_file_path.
     */
    private Bundle handleRecoverStart(String arg1, Bundle extras) {
        NotePadLog.debug(TAG, "Bundle call method: backupRecoverStart is called begin");
        if (extras == null) {
            NotePadLog.warn(TAG, "Caller intent to recover notes' data, while the extras send is null");
            return null;
        }
        AppLogger.getInstance().info(TAG, "start recover, note size is:" + AppDatabase.getDatabase().noteDao().countAllNotes());
        Bundle result = new Bundle();
        ArrayList<String> cloneList = new ArrayList<>();
        int version = extras.getInt("version", 2);
        NotePadLog.debug(TAG, "backup start dataVersion = " + version);
        String packageName = extras.getString("package", "");
        ArrayList<String> backupListUriNeedCount = new ArrayList<>();
        ArrayList<String> backupListUri = null;
        // An IndexOutOfBoundsException here is logged, and the list is then treated as absent.
        try {
            backupListUri = extras.getStringArrayList("uri_list");
        } catch (IndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "Exception in backupRecoverStart");
        }
        if (backupListUri == null || backupListUri.size() == 0) {
            NotePadLog.debug(TAG, "KEY_RECOVERY_RESULT_CAN_RECOVERY_URI_LIST , uri_list is null or empty.");
            cloneList.add("content://com.hihonor.provider.NotePad.backup/note_items");
            cloneList.add("content://com.hihonor.provider.NotePad.backup/task_items");
            backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/note_items");
            backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/task_items");
            if (version >= 4) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_notes");
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_tasks");
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_folders");
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_attachments");
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_pages");
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_elements");
            }
            if (version >= 5) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_commons");
            }
        } else {
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/tag_items")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/tag_items");
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/tag_items");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/task_items")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/task_items");
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/task_items");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/note_items_new")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/note_items_new");
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/note_items_new");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/attachment_items")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/attachment_items");
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/attachment_items");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/super_notes")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_notes");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/super_commons") && version >= 5) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_commons");
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/common_items");
            }
            int callingPid = Binder.getCallingPid();
            String callingAppName = null;
            // The caller's package is looked up from its pid only when ActivityManagerEx is
            // available. Otherwise it stays null, and rich-text items are not accepted.
            if (CommonUtils2.isClassAvailable("com.hihonor.android.app.ActivityManagerEx")) {
                callingAppName = ActivityManagerEx.getPackageNameForPid(callingPid);
            }
            NotePadLog.debug(TAG, "Calling PackageName :" + callingAppName);
            if (TextUtils.equals(callingAppName, "com.hihonor.android.clone") && backupListUri.contains("content://com.hihonor.provider.NotePad.backup/note_include_richtext_items")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/note_include_richtext_items");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/super_tasks")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_tasks");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/super_folders")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_folders");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/super_pages")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_pages");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/super_elements")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_elements");
            }
            if (backupListUri.contains("content://com.hihonor.provider.NotePad.backup/super_attachments")) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/super_attachments");
            }
            boolean isCloudBackUp = "com.hihonor.android.ds".equals(packageName);
            NotePadLog.debug(TAG, "isCloudBackUp = " + isCloudBackUp);
            if (isCloudBackUp || cloneList.isEmpty()) {
                cloneList.add("content://com.hihonor.provider.NotePad.backup/fold_items");
                cloneList.add("content://com.hihonor.provider.NotePad.backup/note_items");
                cloneList.add("content://com.hihonor.provider.NotePad.backup/task_items");
                if (version >= 5) {
                    backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/super_commons");
                }
            }
            // When no counted URI was matched, the count list falls back to fold, note and task
            // items, plus common items from version 5.
            if (backupListUriNeedCount.isEmpty()) {
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/fold_items");
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/note_items");
                backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/task_items");
                if (version >= 5) {
                    backupListUriNeedCount.add("content://com.hihonor.provider.NotePad.backup/common_items");
                }
            }
        }
        result.putBoolean("permit", true);
        result.putStringArrayList("uri_list", cloneList);
        result.putStringArrayList("uri_list_need_count", backupListUriNeedCount);
        try {
            result.putString("restore_tar_file_path", getContext().getCacheDir().getCanonicalPath() + "/tar");
            File tarFileDir = new File(getContext().getCacheDir().getCanonicalPath(), "tar");
            if (!tarFileDir.exists()) {
                // The mkdir calls here and below run inside the log arguments, so these log lines
                // cannot be removed without moving the calls out.
                NotePadLog.debug(TAG, "mk clone tar status issuccess(tarFileDir): " + tarFileDir.mkdir());
            }
            File tarFileAudioDir = new File(tarFileDir, "/record/");
            File tarFileImageDir = new File(tarFileDir, "/images/");
            File tarOtherFileDir = new File(tarFileDir, "/files/");
            File tarFileSharedPrefsDir = new File(tarFileDir, "/shared_prefs/");
            if (!tarFileAudioDir.exists()) {
                NotePadLog.debug(TAG, "mk clone tar status issuccess(tarFileAudioDir): " + tarFileAudioDir.mkdir());
            }
            if (!tarFileImageDir.exists()) {
                NotePadLog.debug(TAG, "mk clone tar status issuccess(tarFileImageDir): " + tarFileImageDir.mkdir());
            }
            if (!tarOtherFileDir.exists()) {
                NotePadLog.debug(TAG, "mk clone tar status issuccess(tarOtherFileDir): " + tarOtherFileDir.mkdir());
            }
            if (!tarFileSharedPrefsDir.exists()) {
                NotePadLog.debug(TAG, "mk clone tar status is success(tarFileSharedPrefsDir): " + tarFileSharedPrefsDir.mkdir());
            }
            File tarFileNotesAttachDir = new File(tarFileDir, "/notes/");
            if (!tarFileNotesAttachDir.exists()) {
                NotePadLog.debug(TAG, "mk clone tar status issuccess(tarFileNotesAttachDir): " + tarFileNotesAttachDir.mkdir());
            }
            File tarFileTaskAttachDir = new File(tarFileDir, "/tasks/");
            if (!tarFileTaskAttachDir.exists()) {
                NotePadLog.debug(TAG, "mk clone tar status issuccess(tarFileTaskAttachDir): " + tarFileTaskAttachDir.mkdir());
            }
            File tarFileCommonAttachDir = new File(tarFileDir, "/common/");
            // The common folder is created only for version 5 and above.
            if (!tarFileCommonAttachDir.exists() && version >= 5) {
                NotePadLog.debug(TAG, "mk clone tar status issuccess(tarFileCommonAttachDir): " + tarFileCommonAttachDir.mkdir());
            }
        } catch (IOException e) {
            NotePadLog.warn(TAG, " IOException ");
        }
        NotePadLog.debug(TAG, "Bundle call method: backupRecoverStart is called end");
        return result;
    }

    /**
     * Moves cache/tar/common into data/notes/common after recovery. A missing tar folder returns
     * without creating the target. The tar folder is deleted at the end whether or not each rename
     * worked.
     */
    private void moveCommonAttachTarFileToData(File tarFileDir) {
        NotePadLog.debug(TAG, "moveCommonAttachTarFileToData");
        File commonAttachTarDir = new File(tarFileDir, "/common/");
        if (!commonAttachTarDir.exists()) {
            NotePadLog.debug(TAG, "no commonsAttachTarDir to move ");
            return;
        }
        File commonsDataDir = new File(getContext().getDataDir(), "/notes/common/");
        if (!commonsDataDir.exists()) {
            boolean isCommonsDataDirExist = commonsDataDir.mkdir();
            NotePadLog.debug(TAG, "make mkCommonsDataDir success " + isCommonsDataDirExist);
        }
        if (commonAttachTarDir.isDirectory() && commonAttachTarDir.exists()) {
            File[] imageDirs = commonAttachTarDir.listFiles();
            if (imageDirs != null) {
                for (File file : imageDirs) {
                    File fromDir = new File(commonAttachTarDir, file.getName());
                    File toDir = new File(commonsDataDir, file.getName());
                    boolean flag = fromDir.renameTo(toDir);
                    if (!flag) {
                        NotePadLog.debug(TAG, "isRenameAttach:" + FileMimeTypeUtil.getExtension(toDir.getName()) + ",success:" + flag);
                    }
                }
            }
        }
        FileUtils2.deleteFileQuietly(commonAttachTarDir);
    }

    /**
     * Handles backup_start. call passes its arg1 here, so method holds backup or restore.
     * receiverVersion and cloneAll are reset first, and the layout mode is saved into data/record.
     * For backup, the receiver's ability bundle sets the tar flags, versions (through
     * parseIntOrDefault with 2) and clone type, which are saved for handleBackupQuery. For
     * restore, this device's fixed ability values are returned under ability_info. An empty method
     * or null extras gives an empty bundle.
     */
    private Bundle handleBackupStart(String method, Bundle extras) {
        NotePadLog.debug(TAG, "Bundle call method: backupStart is called begin");
        this.receiverVersion = 2;
        Bundle result = new Bundle();
        if (TextUtils.isEmpty(method) || extras == null) {
            NotePadLog.error(TAG, "backupStart paramter invalid, extras = " + (extras == null));
            return result;
        }
        Context context = getContext();
        String selfPkg = context.getPackageName();
        long appVersionCode = CommonUtils2.getVersionCode(getContext(), selfPkg);
        NotePadLog.debug(TAG, "current app version: " + appVersionCode);
        NotesUtils.saveLayoutMode(new File(getContext().getApplicationInfo().dataDir, "/record/layout_mode.properties"), getContext());
        this.cloneAll = false;
        if ("backup".equals(method)) {
            NotePadLog.debug(TAG, "backupStart: backup");
            Bundle abilityBundle = extras.getBundle("new_phone_ability_info");
            if (abilityBundle != null) {
                receiverSupportsTarStatic = Boolean.parseBoolean(abilityBundle.getString("is_notepad_support_tar"));
                senderSupportsTarStatic = extras.getBoolean("is_support_tar");
                String receiverVersionInfo = abilityBundle.getString("note_backup_version");
                String receiverRoomVersionInfo = abilityBundle.getString("database_version");
                NotePadLog.debug(TAG, "backupStart backup DATA VERSION :" + receiverVersionInfo + " RoomDatabase version :" + receiverRoomVersionInfo + ", cloneType :" + abilityBundle.getString("clone_type"));
                this.receiverVersion = CommonUtils2.parseIntOrDefault(receiverVersionInfo, 2);
                this.receiverRoomVersion = CommonUtils2.parseIntOrDefault(receiverRoomVersionInfo, 2);
                SharedPreferences.Editor editor = getContext().getSharedPreferences("clone_receiver_info", 0).edit();
                editor.putInt("receiver_version", this.receiverVersion);
                editor.putInt("receiver_room_database_version", this.receiverRoomVersion);
                editor.putBoolean("receiver_support_tar", receiverSupportsTarStatic);
                editor.putBoolean("sender_support_tar", senderSupportsTarStatic);
                editor.apply();
                this.cloneAll = "all".equals(abilityBundle.getString("clone_type"));
                NotePadLog.debug(TAG, "backupStart backup isNewPhoneSupportTar " + receiverSupportsTarStatic + " isCloneSupportTar " + senderSupportsTarStatic + ",mReceiverVersion:" + this.receiverVersion + " mReceiveRoomDatabaseVersion:" + this.receiverRoomVersion);
            } else {
                this.receiverVersion = 2;
            }
        } else if ("restore".equals(method)) {
            NotePadLog.debug(TAG, "backupStart: restore");
            Bundle abilityInfo = new Bundle();
            abilityInfo.putString("is_notepad_support_tar", String.valueOf(true));
            abilityInfo.putString("note_backup_version", String.valueOf(5));
            abilityInfo.putString("database_version", String.valueOf(11));
            abilityInfo.putString("app_version", String.valueOf(appVersionCode));
            abilityInfo.putString("clone_type", "all");
            result.putBundle("ability_info", abilityInfo);
        }
        NotePadLog.debug(TAG, "Bundle call method: backupStart is called end");
        return result;
    }

    /**
     * Moves each per-note folder from cache/notes into data/notes, file by file, creating missing
     * folders. It is used after the legacy zip restore, and the cache folder is deleted
     * afterwards.
     */
    private void moveNoteAttachFromCacheToData() {
        NotePadLog.debug(TAG, "moveNoteAttachFromCacheToData");
        File notesDataDir = new File(getContext().getDataDir(), "/notes/");
        if (!notesDataDir.exists()) {
            boolean isNoteDateDirExist = notesDataDir.mkdir();
            NotePadLog.debug(TAG, "make mkNotesDataDir success " + isNoteDateDirExist);
        }
        File notesCacheDir = new File(getContext().getCacheDir(), "/notes/");
        if (notesCacheDir.isDirectory() && notesCacheDir.exists()) {
            File[] notesUuidDir = notesCacheDir.listFiles();
            if (notesUuidDir != null) {
                for (File uuidFile : notesUuidDir) {
                    File notesUuidDataDir = new File(notesDataDir, uuidFile.getName());
                    if (!notesUuidDataDir.exists()) {
                        boolean mkNotesDataUuidDirSuccess = notesUuidDataDir.mkdir();
                        NotePadLog.debug(TAG, "make mkNotesDataUuidDirSuccess success " + mkNotesDataUuidDirSuccess);
                    }
                    File[] attachments = uuidFile.listFiles();
                    if (attachments != null) {
                        for (File file : attachments) {
                            File fileUuidDataDir = new File(notesUuidDataDir, file.getName());
                            boolean flag = file.renameTo(fileUuidDataDir);
                            NotePadLog.debug(TAG, "isRenameAttach note: " + FileMimeTypeUtil.getExtension(fileUuidDataDir.getName()) + ", success: " + flag);
                        }
                    }
                }
            }
            FileUtils2.deleteFileQuietly(notesCacheDir);
        }
    }

    /**
     * Replaces fold_id only when a new id is known. A null id leaves the row's fold_id as it was.
     */
    private void changeFoldId(ContentValues valuesSync, Long newFoldIdChange) {
        if (newFoldIdChange != null) {
            valuesSync.remove("fold_id");
            valuesSync.put("fold_id", newFoldIdChange);
        }
    }

    /**
     * Moves per-note attachment folders from cache/tar/notes into data/notes. An entry whose
     * canonical path contains common anywhere is skipped. After the files move,
     * deleteRedundantNoteFiles prunes files of that note that the attachment table no longer
     * lists. The tar folder is deleted at the end.
     */
    private void moveNoteAttachTarFileToData(File tarFileDir) {
        NotePadLog.debug(TAG, "moveNoteAttachTarFileToData");
        File notesDataDir = new File(getContext().getDataDir(), "/notes/");
        if (!notesDataDir.exists()) {
            boolean isNoteDateDirExist = notesDataDir.mkdir();
            NotePadLog.debug(TAG, "make mkNotesDataDir success " + isNoteDateDirExist);
        }
        File notesTarDir = new File(tarFileDir, "/notes/");
        if (notesTarDir.isDirectory() && notesTarDir.exists()) {
            File[] notesUuidDir = notesTarDir.listFiles();
            if (notesUuidDir != null) {
                for (File uuidFile : notesUuidDir) {
                    // If the canonical path cannot be resolved, the error is logged and the entry
                    // is still moved.
                    try {
                        String targetUuid = uuidFile.getCanonicalPath();
                        if (targetUuid.contains("common")) {
                            NotePadLog.warn(TAG, "moveNoteAttachTarFileToData:no need to delete dictionary notes/common");
                            continue;
                        }
                    } catch (IOException e) {
                        NotePadLog.error(TAG, "moveNoteAttachTarFileToData:error because " + e.getMessage());
                    }
                    File notesUuidDataDir = new File(notesDataDir, uuidFile.getName());
                    if (!notesUuidDataDir.exists()) {
                        boolean mkNotesDataUuidDirSuccess = notesUuidDataDir.mkdir();
                        NotePadLog.debug(TAG, "make mkNotesDataUuidDirSuccess success " + mkNotesDataUuidDirSuccess);
                    }
                    File[] attachments = uuidFile.listFiles();
                    if (attachments != null) {
                        for (File file : attachments) {
                            File fileUuidDataDir = new File(notesUuidDataDir, file.getName());
                            boolean flag = file.renameTo(fileUuidDataDir);
                            NotePadLog.debug(TAG, "note isRenameAttach:" + FileMimeTypeUtil.getExtension(fileUuidDataDir.getName()) + ", success: " + flag);
                        }
                    }
                    deleteRedundantNoteFiles(uuidFile.getName(), notesUuidDataDir);
                }
            }
        }
        FileUtils2.deleteFileQuietly(notesTarDir);
    }

    /**
     * In the session, a non-null URI counts as a success and null as a failure.
     */
    private void changeResultValues(Uri uri, RestoreSession result) {
        if (uri != null) {
            result.insertSuccessCount++;
            return;
        }
        NotePadLog.debug(TAG, "changeResultValues insert fail");
        result.insertFailCount++;
    }

    /**
     * Moves cache/tar/files into data/files, one uuid folder at a time, guided by cloneDbDiff.
     * Names shorter than 36 characters, the length of a uuid string, are treated as
     * non-attachments and left. Direction 0 keeps the local files and moves nothing; 1 empties the
     * local folder and then moves; no entry, read as -1, moves in without clearing. The tar folder
     * is deleted afterwards.
     */
    private void moveOtherTarFileToData(File tarFileDir) {
        File otherDataDirTarget = new File(getContext().getDataDir(), "/files/");
        NotePadLog.debug(TAG, "otherDataDirTarget = " + otherDataDirTarget);
        if (!otherDataDirTarget.exists()) {
            NotePadLog.debug(TAG, "make mkOtherDataDir success " + otherDataDirTarget.mkdir());
        }
        File otherAttachTarDir = new File(tarFileDir, "/files/");
        NotePadLog.debug(TAG, "otherAttachTarDir = " + otherAttachTarDir);
        if (otherAttachTarDir.isDirectory() && otherAttachTarDir.exists()) {
            File[] uuidDirs = otherAttachTarDir.listFiles();
            NotePadLog.debug(TAG, "uuidDirs = " + uuidDirs);
            if (uuidDirs != null) {
                for (File uuidFile : uuidDirs) {
                    if (uuidFile.getName().length() < 36) {
                        NotePadLog.warn(TAG, "this is not attachment file " + uuidFile.getName());
                    } else {
                        File uuidDataDir = new File(otherDataDirTarget, uuidFile.getName());
                        if (!uuidDataDir.exists()) {
                            NotePadLog.debug(TAG, "make mkNotesDataUuidDirSuccess success " + uuidDataDir.mkdir());
                        }
                        Integer insertDirect = this.cloneDbDiff.get(uuidFile.getName());
                        int insertDirectForClone;
                        if (insertDirect == null) {
                            insertDirectForClone = -1;
                        } else {
                            insertDirectForClone = insertDirect.intValue();
                        }
                        NotePadLog.debug(TAG, "moveNoteOtherTarFileToData uuid: " + uuidFile.getName() + " direct: " + insertDirectForClone);
                        if (insertDirectForClone == 0) {
                            NotePadLog.debug(TAG, "moveNoteOtherTarFileToData duplicate data: local is new, not clone.");
                        } else {
                            if (insertDirectForClone == 1) {
                                NotePadLog.debug(TAG, "moveNoteOtherTarFileToData duplicate data: clone is new, clear local files.");
                                deleteDirFiles(uuidDataDir);
                            } else {
                                NotePadLog.warn(TAG, "moveNoteOtherTarFileToData new data, direct is error.");
                            }
                            File[] attachmentList = uuidFile.listFiles();
                            if (attachmentList != null) {
                                for (File file : attachmentList) {
                                    file.renameTo(new File(uuidDataDir, file.getName()));
                                }
                            }
                        }
                    }
                }
            }
        }
        FileUtils2.deleteFileQuietly(otherAttachTarDir);
    }

    /**
     * Most restore paths call this before writing, so the other device's sync identity columns are
     * not stored. Removing a key that is absent does nothing, and null values are ignored.
     */
    private void removeGuidForCloneRestoreData(ContentValues values) {
        NotePadLog.debug(TAG, "removeGuidForCloneRestoreData");
        if (values == null) {
            return;
        }
        values.remove("guid");
        values.remove("unstruct_uuid");
        values.remove("unstructuuid");
        values.remove("unstruct_guid");
    }

    /**
     * Runs runCloneFinishTasks on a ThreadManager worker, so call returns without waiting for
     * migration and renaming.
     */
    private void runCloneFinishAsync() {
        ThreadManager.getInstance().submit(() -> {
            runCloneFinishTasks();
        });
    }

    /**
     * Moves per-task folders from cache/tasks into data/tasks, the same way as
     * moveNoteAttachFromCacheToData. The cache folder is deleted afterwards.
     */
    private void moveTaskAttachFromCacheToData() {
        NotePadLog.debug(TAG, "moveTaskAttachFromCacheToData");
        File tasksDataDir = new File(getContext().getDataDir(), "/tasks/");
        if (!tasksDataDir.exists()) {
            boolean isTasksDataDirExist = tasksDataDir.mkdir();
            NotePadLog.debug(TAG, "make mkTasksDataDir success " + isTasksDataDirExist);
        }
        File tasksCacheDir = new File(getContext().getCacheDir(), "/tasks/");
        if (tasksCacheDir.isDirectory() && tasksCacheDir.exists()) {
            File[] notesUuidDir = tasksCacheDir.listFiles();
            if (notesUuidDir != null) {
                for (File uuidFile : notesUuidDir) {
                    File tasksUuidDataDir = new File(tasksDataDir, uuidFile.getName());
                    if (!tasksUuidDataDir.exists()) {
                        boolean mkTasksDataUuidDirSuccess = tasksUuidDataDir.mkdir();
                        NotePadLog.debug(TAG, "make mkTasksDataUuidDirSuccess success " + mkTasksDataUuidDirSuccess);
                    }
                    File[] attachments = uuidFile.listFiles();
                    if (attachments != null) {
                        for (File file : attachments) {
                            File fileUuidDataDir = new File(tasksUuidDataDir, file.getName());
                            boolean flag = file.renameTo(fileUuidDataDir);
                            NotePadLog.debug(TAG, "isRenameAttach task:" + FileMimeTypeUtil.getExtension(fileUuidDataDir.getName()) + ", success: " + flag);
                        }
                    }
                }
            }
            FileUtils2.deleteFileQuietly(tasksCacheDir);
        }
    }

    /**
     * Records, once only, that a restore insert has happened: clone_back_before becomes true and
     * clone_back_first_time gets the current UTC epoch seconds. The two values are written with
     * separate editors.
     */
    private void setCloneOrBackBefore(Context context) {
        SharedPreferences cloneBackPreferences;
        if (context != null && (cloneBackPreferences = getCloneBackPreferences(context)) != null && !cloneBackPreferences.getBoolean("clone_back_before", false)) {
            cloneBackPreferences.edit().putBoolean("clone_back_before", true).apply();
            cloneBackPreferences.edit().putLong("clone_back_first_time", LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC)).apply();
        }
    }

    /**
     * Deletes every entry inside the folder and keeps the folder itself. A missing or empty folder
     * is only logged.
     */
    private void deleteDirFiles(File attachFile) {
        if (attachFile == null || !attachFile.exists()) {
            NotePadLog.error(TAG, "deleteDirFile attachDir is null or not exist.");
            return;
        }
        File[] files = attachFile.listFiles();
        if (files == null || files.length <= 0) {
            NotePadLog.debug(TAG, "deleteDirFile, no file");
            return;
        }
        for (File file : files) {
            if (file != null && file.exists()) {
                NotePadLog.debug(TAG, "deleteDirFile file name: " + file.getName());
                FileUtils2.deleteFileQuietly(file);
            }
        }
        NotePadLog.debug(TAG, "deleteDirFile file done");
    }

    /**
     * Moves per-task folders from cache/tar/tasks into data/tasks, then deletes the tar folder.
     */
    private void moveTaskAttachTarFileToData(File tarFileDir) {
        NotePadLog.debug(TAG, "moveTaskAttachTarFileToData");
        File tasksDataDir = new File(getContext().getDataDir(), "/tasks/");
        if (!tasksDataDir.exists()) {
            boolean isNoteDateDirExist = tasksDataDir.mkdir();
            NotePadLog.debug(TAG, "make mkNotesDataDir success " + isNoteDateDirExist);
        }
        File tasksTarDir = new File(tarFileDir, "/tasks/");
        if (tasksTarDir.isDirectory() && tasksTarDir.exists()) {
            File[] taskUuidDir = tasksTarDir.listFiles();
            if (taskUuidDir != null) {
                for (File uuidFile : taskUuidDir) {
                    File taskUuidDataDir = new File(tasksDataDir, uuidFile.getName());
                    if (!taskUuidDataDir.exists()) {
                        boolean mkTasksDataUuidDirSuccess = taskUuidDataDir.mkdir();
                        NotePadLog.debug(TAG, "make mkTasksDataUuidDirSuccess success " + mkTasksDataUuidDirSuccess);
                    }
                    File[] attachments = uuidFile.listFiles();
                    if (attachments != null) {
                        for (File file : attachments) {
                            File fileUuidDataDir = new File(taskUuidDataDir, file.getName());
                            boolean flag = file.renameTo(fileUuidDataDir);
                            NotePadLog.debug(TAG, "task isRenameAttach:" + FileMimeTypeUtil.getExtension(fileUuidDataDir.getName()) + ", success: " + flag);
                        }
                    }
                }
            }
        }
        FileUtils2.deleteFileQuietly(tasksTarDir);
    }

    /**
     * Prunes a restored note folder against the attachment table. When no attachment rows have
     * this note as parent, the whole folder is deleted. Otherwise each file whose name is not one
     * of those attachment uuids is deleted. Example: rows a and b with files a, b and c delete
     * only c. An empty uuid or an empty folder does nothing.
     */
    private void deleteRedundantNoteFiles(String noteUuid, File noteDirPath) {
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        File[] noteFiles = noteDirPath.listFiles();
        if (noteFiles == null || noteFiles.length <= 0) {
            NotePadLog.debug(TAG, "delete redundancy file, no file");
            return;
        }
        List<String> attachRealInDb = AppDatabase.getDatabase().attachDao().getUuidsByParentUuid(noteUuid);
        if (attachRealInDb == null || attachRealInDb.size() <= 0) {
            FileUtils2.deleteFileQuietly(noteDirPath);
            NotePadLog.debug(TAG, "delete redundancy file, delete all all file");
            return;
        }
        for (File file : noteFiles) {
            if (file != null && !attachRealInDb.contains(file.getName())) {
                FileUtils2.deleteFileQuietly(file);
            }
        }
    }

    /**
     * Collects the name and text of each string element in a shared-preferences XML file. In
     * XmlPullParser, event 1 is END_DOCUMENT and event 2 is START_TAG. Elements missing a name or
     * text are skipped. Any failure is logged, and the entries read so far are returned, so a
     * broken file can give a partial map; a missing file gives an empty one.
     */
    private static Map<String, String> parseStringMapFromXml(File xmlFile) {
        Map<String, String> sett = new HashMap<>();
        if (!xmlFile.exists()) {
            return sett;
        }
        try {
            FileInputStream fisShared = new FileInputStream(xmlFile);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(fisShared, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != 1) {
                    if (eventType == 2 && "string".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        String value = parser.nextText();
                        if (!(name == null || value == null)) {
                            sett.put(name, value);
                        }
                    }
                    eventType = parser.next();
                }
                // The stream is closed on both paths. A failure while closing after another error
                // is attached as suppressed.
                fisShared.close();
                return sett;
            } catch (Throwable th) {
                try {
                    fisShared.close();
                } catch (Throwable th1) {
                    th.addSuppressed(th1);
                }
                throw th;
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "parse xml fail");
            return sett;
        }
    }

    /**
     * Clears a type 2 reminder to type 0 with empty data and time 0.
     */
    private void updateTaskReminder(ContentValues taskValues) {
        NotePadLog.debug(TAG, "after clone not support position reminder");
        taskValues.put("reminder_type", 0);
        taskValues.put("reminder_data", "");
        taskValues.put("reminder_time", 0L);
    }

    /**
     * Creates the session map when needed and an entry for the calling pid, so every insert path
     * can read restoreSessions.get(Binder.getCallingPid()) without a null check.
     */
    private void ensureRestoreSession() {
        if (restoreSessions == null) {
            setRestoreSessions(new SparseArray<>());
        }
        RestoreSession result = restoreSessions.get(Binder.getCallingPid());
        if (result == null) {
            result = new RestoreSession();
            restoreSessions.put(Binder.getCallingPid(), result);
        }
    }

    /**
     * Starts one icloud batch. It reads icloud_notepad_folder_restore<index>.json from the cache,
     * passing null content when the file cannot be read, and hands it to InsertToNotesManager.
     * Progress is queued as folder results. The batch's note file is processed on finish, and also
     * after a failure, which first queues a failed step with index -1.
     */
    private void processIcloudFolderAndNotes(int index, boolean isLastTrans, boolean transferDone) {
        File folderFile = new File(getContext().getCacheDir() + "/icloud_clone/icloud_notepad_folder_restore" + index + ".json");
        NotePadLog.debug(TAG, "processIcloudFolderAndNotes folder: " + index + " lastTrans " + isLastTrans);
        String folderTitle = null;
        try {
            folderTitle = FileUtils2.readStringFromFile(folderFile.getCanonicalPath());
        } catch (IOException e) {
            NotePadLog.error(TAG, "readStrFromFile False");
        }
        InsertToNotesManager.getInstance().startSaveFolder(folderTitle, index, isLastTrans, new InsertToNotesManager.SaveFolderCallback() {
            @Override
            public void onProgress(int folderIndex, boolean lastTrans, boolean transferDoneCallback) {
                // The callback's second argument is recorded as the success flag, and its third as
                // the last-batch flag.
                NotesBackupContentProvider.forwardNoteFolderResult(NotesBackupContentProvider.this, folderIndex, lastTrans, "note_folder_restore_result", transferDoneCallback);
            }

            @Override
            public void onFinish(int folderIndex, boolean lastTrans) {
                // The index given to onFinish, not the original batch number, selects the note
                // file.
                NotesBackupContentProvider.forwardProcessNoteContent(NotesBackupContentProvider.this, folderIndex, lastTrans, transferDone);
            }

            @Override
            public void onFailure() {
                NotesBackupContentProvider.forwardNoteFolderResult(NotesBackupContentProvider.this, -1, false, "note_folder_restore_result", false);
                NotePadLog.debug(NotesBackupContentProvider.TAG, "insert folder fail");
                NotesBackupContentProvider.forwardProcessNoteContent(NotesBackupContentProvider.this, index, isLastTrans, transferDone);
            }
        });
    }

    /**
     * Rewrites an outgoing value to the legacy data path form, the reverse of
     * filtPackageStringRestore. Empty values, or a missing context, are returned as they are.
     */
    private String normalizeString(String value) {
        if (TextUtils.isEmpty(value) || getContext() == null) {
            return value;
        }
        return PackageUtils.toLegacyDataPath(value);
    }

    /**
     * Reads icloud_notepad_restore<number>.json and passes it to InsertToNotesManager. Each saved
     * note replaces the contents of noteResults and queues a note-context step. On error or
     * completion, the whole icloud_clone cache folder is removed; completion also resets
     * restoreIndex and icloudRestoreComplete.
     */
    private void processNoteContent(int noteNumber, boolean isLastTrans, boolean transferDone) {
        File messageFile = new File(getContext().getCacheDir() + "/icloud_clone/icloud_notepad_restore" + noteNumber + ".json");
        String noteTitle = null;
        try {
            noteTitle = FileUtils2.readStringFromFile(messageFile.getCanonicalPath());
        } catch (IOException e) {
            NotePadLog.error(TAG, "readStrFromFile False");
        }
        NotePadLog.debug(TAG, "processNoteContent note fileNumber: " + noteNumber + " isLastTrans " + isLastTrans);
        InsertToNotesManager.getInstance().shareMaterials(noteTitle, isLastTrans, transferDone, new InsertToNotesManager.ShareCallback() {
            @Override
            public void onItem(int result, boolean isSuccess, boolean isLastNote, String noteUUid) {
                NotesBackupContentProvider.setCurrentNoteUuid(noteUUid);
                NotesBackupContentProvider.getNoteResultQueue(NotesBackupContentProvider.this).clear();
                NotesBackupContentProvider.getNoteResultQueue(NotesBackupContentProvider.this).offer(new NoteRestoreResult(isSuccess, noteUUid));
                NotesBackupContentProvider.forwardNoteFolderResult(NotesBackupContentProvider.this, result, isSuccess, "note_context_restore_result", isLastNote);
            }

            @Override
            public void onError() {
                NotePadLog.warn(NotesBackupContentProvider.TAG, "Save shared data to Notes fail");
                FileUtils2.deleteFileTree(new File(NotesBackupContentProvider.this.getContext().getCacheDir(), "icloud_clone"), false);
            }

            @Override
            public void onComplete() {
                FileUtils2.deleteFileTree(new File(NotesBackupContentProvider.this.getContext().getCacheDir(), "icloud_clone"), false);
                NotesBackupContentProvider.setRestoreIndex(0);
                NotesBackupContentProvider.icloudRestoreComplete = false;
            }
        });
    }

    public static SharedPreferences getCloneBackPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("clone_back", 0);
    }

    /**
     * OTG restore entry. The single otg_clone_folder.json is saved as batch 0 and marked last. The
     * note file is then processed whether the folder save finishes or fails.
     */
    private void processOtgCloneFolderAndNotes() {
        File folderFile = new File(getContext().getCacheDir() + "/otg_clone_notes/otg_clone_folder.json");
        NotePadLog.debug(TAG, "processOTGCloneFolderAndNotes folder");
        String folderTitle = null;
        try {
            folderTitle = FileUtils2.readStringFromFile(folderFile.getCanonicalPath());
        } catch (IOException e) {
            NotePadLog.error(TAG, "readStrFromFile False");
        }
        BraneTixHelper.getInstance().applyForResourceUse(getContext(), 5);
        InsertToNotesManager.getInstance().startSaveFolder(folderTitle, 0, true, new InsertToNotesManager.SaveFolderCallback() {
            @Override
            public void onProgress(int result, boolean isSuccess, boolean isLastNote) {
                NotePadLog.debug(NotesBackupContentProvider.TAG, "startSaveFolder folder3 " + result);
            }

            @Override
            public void onFinish(int index, boolean isLastNote) {
                NotesBackupContentProvider.forwardOtgNoteContent(NotesBackupContentProvider.this);
            }

            @Override
            public void onFailure() {
                NotesBackupContentProvider.forwardOtgNoteContent(NotesBackupContentProvider.this);
                NotePadLog.debug(NotesBackupContentProvider.TAG, "insert folder fail");
            }
        });
    }

    /**
     * Turns an openFile mode string into ParcelFileDescriptor flags: w adds write, r adds read and
     * + adds append. Other letters are ignored. Example: rw gives MODE_WRITE_ONLY |
     * MODE_READ_ONLY, which equals MODE_READ_WRITE, and w+ gives write with append.
     */
    private int toOpenFileMode(String mode) {
        int openMode = 0;
        if (mode.contains("w")) {
            openMode = ParcelFileDescriptor.MODE_WRITE_ONLY;
        }
        if (mode.contains("r")) {
            openMode |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            return openMode | ParcelFileDescriptor.MODE_APPEND;
        }
        return openMode;
    }

    /**
     * Reads otg_clone_note_content.json and hands it to InsertToNotesManager as a last batch. Each
     * item is queued through recordOtgRestoreResult. On error or completion, the otg_clone_notes
     * cache is deleted and the resource taken through BraneTixHelper is released.
     */
    private void processOtgCloneNoteContent() {
        File messageFile = new File(getContext().getCacheDir() + "/otg_clone_notes/otg_clone_note_content.json");
        BraneTixHelper.getInstance().applyForResourceUse(getContext(), 5);
        try {
            String noteTitle = FileUtils2.readStringFromFile(messageFile.getCanonicalPath());
            NotePadLog.debug(TAG, "processOTGCloneNoteContent note ");
            InsertToNotesManager.getInstance().shareMaterials(noteTitle, true, false, new InsertToNotesManager.ShareCallback() {
                @Override
                public void onItem(int index, boolean isSuccess, boolean isLastNote, String noteUuid) {
                    NotesBackupContentProvider.forwardOtgRestoreResult(NotesBackupContentProvider.this, index, isSuccess, "note_context_restore_result");
                }

                @Override
                public void onError() {
                    NotePadLog.warn(NotesBackupContentProvider.TAG, "Save shared data to Notes fail");
                    File file = new File(NotesBackupContentProvider.this.getContext().getCacheDir(), "otg_clone_notes");
                    FileUtils2.deleteFileTree(file, false);
                    BraneTixHelper.getInstance().unapplyForResourceUse(NotesBackupContentProvider.this.getContext(), 5);
                }

                @Override
                public void onComplete() {
                    File file = new File(NotesBackupContentProvider.this.getContext().getCacheDir(), "otg_clone_notes");
                    FileUtils2.deleteFileTree(file, false);
                    BraneTixHelper.getInstance().unapplyForResourceUse(NotesBackupContentProvider.this.getContext(), 5);
                }
            });
        } catch (IOException e) {
            NotePadLog.error(TAG, "processOTGCloneNoteContent readStrFromFile False");
        }
    }

    /**
     * Lists the files packed into notepad_backup.zip for openFile code 2: jpg, jpeg, txt and json
     * files from the image folder, wav files from the record folder, and the notes and tasks
     * folders when they can be listed. Returns null when nothing is found, and openFile then
     * returns null.
     */
    private ArrayList<File> collectBackupFiles() {
        ArrayList<File> backupFileList = new ArrayList<>();
        File imageFiles = NotesUtils.getImageDir(getContext());
        File[] images = imageFiles.listFiles(new SuffixFilenameFilter(".jpg", ".jpeg"));
        File audioFiles = NotesUtils.getRecordDir(getContext());
        File[] audios = audioFiles.listFiles(new SuffixFilter(".wav"));
        File mirrorFiles = NotesUtils.getImageDir(getContext());
        File[] mirrorImages = mirrorFiles.listFiles(new SuffixFilter(".txt"));
        File mirrorFiles2 = NotesUtils.getImageDir(getContext());
        File[] mirrorHandwritings = mirrorFiles2.listFiles(new SuffixFilter(".json"));
        if (images != null) {
            backupFileList.addAll(Arrays.asList(images));
        }
        if (audios != null) {
            backupFileList.addAll(Arrays.asList(audios));
        }
        if (mirrorImages != null) {
            backupFileList.addAll(Arrays.asList(mirrorImages));
        }
        if (mirrorHandwritings != null) {
            backupFileList.addAll(Arrays.asList(mirrorHandwritings));
        }
        File notes = NotesUtils.getNotesDir(getContext());
        if (notes.exists() && notes.listFiles() != null) {
            backupFileList.add(notes);
        }
        File tasks = NotesUtils.getTasksDir(getContext());
        if (tasks.exists() && tasks.listFiles() != null) {
            backupFileList.add(tasks);
        }
        if (backupFileList.size() == 0) {
            NotePadLog.warn(TAG, "file is null");
            return null;
        }
        return backupFileList;
    }

    /**
     * Moves a legacy note to its restored folder and fills tag_id. The old fold_id is looked up in
     * the session map, and an old id of 2, or a missing one, is forced to folder 1. When tag_id is
     * empty, the resolved folder, or the old id when there is no mapping, is read back and its
     * uuid becomes tag_id. Example: 5 mapped to 12 gives fold_id 12 and folder 12's uuid; 7
     * without a mapping stays 7.
     */
    private void applyFoldIdMapping(ContentValues values, RestoreSession result) {
        Long foldId;
        long newId;
        Long oldFoldId = values.getAsLong("fold_id");
        Long newFoldId = result.foldIdMap.get(oldFoldId);
        changeFoldId(values, newFoldId);
        Long defaultFoldId = 1L;
        if (oldFoldId == null || 2 == oldFoldId.longValue()) {
            values.remove("fold_id");
            values.put("fold_id", defaultFoldId);
            foldId = defaultFoldId;
        } else {
            foldId = newFoldId;
        }
        if (TextUtils.isEmpty(values.getAsString("tag_id"))) {
            if (foldId == null) {
                if (oldFoldId != null) {
                    newId = oldFoldId.longValue();
                } else {
                    newId = defaultFoldId.longValue();
                }
                foldId = Long.valueOf(newId);
            }
            TagData fold = new NotesDataHelper(getContext()).queryFoldById(foldId.longValue());
            if (fold != null) {
                values.put("tag_id", fold.getUuid());
            }
        }
    }

    /**
     * Inserts a commons row with a new uuid, or merges it by modify time. A real update, a count
     * above 0 that is not 1000, removes the attachment rows for this uuid and deletes each listed
     * attachment's file under the common notes folder. Any positive result, including 1000,
     * returns a commons URI with the uuid; otherwise the result is null.
     */
    public Uri insertOrUpdateSuperCommon(ContentValues values) {
        if (values == null) {
            NotePadLog.error(TAG, "insertOrUpdateSuperCommon:values is null");
            return null;
        }
        String uuid = values.getAsString("uuid");
        EntityCommon commonData = AppDatabase.getDatabase().commonDao().getCommonByUuid(uuid);
        if (commonData == null) {
            return insertSuperCommon(values);
        }
        int updatedCount = updateSuperCommonFromCloud(values, commonData);
        if (updatedCount > 0 && updatedCount != 1000) {
            List<EntityAttach> list = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(uuid);
            AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uuid);
            if (list != null && !list.isEmpty()) {
                AppDatabase.getDatabase().attachDao().deleteAttachByUuid(uuid);
                for (EntityAttach entityAttach : list) {
                    if (entityAttach != null && !TextUtils.isEmpty(entityAttach.fileName)) {
                        FileUtils2.deleteFileTree(new File(NotesUtils.getCommonNotesDir(HnNotePadApplication.getAppContext()) + File.separator + entityAttach.fileName), true);
                    }
                }
            }
        }
        NotePadLog.debug(TAG, "insertOrUpdateSuperCommon " + uuid + " , update :" + updatedCount);
        if (updatedCount > 0) {
            return Uri.withAppendedPath(NoteUris.COMMONS_URI, commonData.uuid);
        }
        return null;
    }

    /**
     * Inserts or merges an element. An incoming data1 is replaced by 0 first. A merge result of 0
     * or below returns null, while 1000, meaning the local row was kept, still returns the
     * super_elements URI.
     */
    public Uri insertOrUpdateSuperElement(ContentValues values) {
        if (values != null && values.containsKey("data1")) {
            values.put("data1", String.valueOf(0));
        }
        EntityElement elementData = null;
        if (values != null) {
            elementData = AppDatabase.getDatabase().elementDao().getElementByUuid(values.getAsString("uuid"));
        }
        if (elementData != null) {
            if (updateSuperElementFromCloud(values, elementData) <= 0) {
                return null;
            }
            return Uri.parse("content://com.hihonor.provider.NotePad.backup/super_elements/" + elementData.uuid);
        }
        return insertSuperElement(values);
    }

    /**
     * Inserts or merges a super note by uuid. A type 0 note with a non-empty description is stored
     * as type 2. A new note is inserted, its alarm is handled with the stored copy and a null old
     * note, and its uuid is queued for renaming. An existing note is merged; a real update,
     * positive and not 1000, removes its attachment rows and clears element paths. Any positive
     * result returns a notes URI with the local id.
     */
    public Uri insertOrUpdateSuperNote(ContentValues values) {
        String uuid = values.getAsString("uuid");
        String description = values.getAsString(DatabaseConstants.DESCRIPTION_COLUMN);
        int type = values.getAsInteger(DatabaseConstants.TYPE_COLUMN).intValue();
        if (!TextUtils.isEmpty(description) && type == 0) {
            values.put(DatabaseConstants.TYPE_COLUMN, 2);
        }
        EntityNote oldNote = NoteDbUtils.getNote(uuid, "insertOrUpdateSuperNote");
        if (oldNote == null) {
            Uri retUri = insertSuperNote(values);
            NoteReminderHelper.dealSyncedAlarm(NoteDbUtils.getPartNote(uuid, "insertOrUpdateSuperNote"), oldNote);
            this.clonedNoteUuids.add(uuid);
            return retUri;
        }
        int updatedCount = updateSuperNoteFromCloud(values, oldNote);
        if (updatedCount > 0 && updatedCount != 1000) {
            AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uuid);
            AppDatabase.getDatabase().elementDao().clearElementPaths(uuid);
            AppDatabase.getDatabase().pageDao().countPagesByUuids(uuid);
        }
        NotePadLog.debug(TAG, "insertOrUpdateSuperNote " + uuid + " , update :" + updatedCount);
        if (updatedCount > 0) {
            return ContentUris.withAppendedId(NoteUris.NOTES_URI, oldNote.getId());
        }
        return null;
    }

    /**
     * Inserts or merges a page. A merge result of 0 or less returns null, while 1000 still returns
     * the super_pages URI.
     */
    public Uri insertOrUpdateSuperPage(ContentValues values) {
        String uuid = values.getAsString("uuid");
        EntityPage pageData = AppDatabase.getDatabase().pageDao().getPageByUuid(uuid);
        if (pageData == null) {
            return insertSuperPage(values);
        }
        int update = updateSuperPageFromCloud(values, pageData);
        if (update <= 0) {
            return null;
        }
        return Uri.parse("content://com.hihonor.provider.NotePad.backup/super_pages/" + pageData.uuid);
    }

    /**
     * Inserts or merges a task. A real update removes the task's attachment rows, and any positive
     * result, including 1000, returns a tasks URI with the local id.
     */
    public Uri insertOrUpdateSuperTask(ContentValues values) {
        String uuid = values.getAsString("uuid");
        EntityTask oldTask = AppDatabase.getDatabase().taskDao().getTaskByUuid(uuid);
        if (oldTask == null) {
            return insertSuperTask(values);
        }
        int updatedCount = updateSuperTaskFromCloud(values, oldTask);
        if (updatedCount > 0 && updatedCount != 1000) {
            AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(uuid);
        }
        NotePadLog.debug(TAG, "Database operation deleteTodoAttachByParentId " + uuid + " , updated :" + updatedCount);
        if (updatedCount > 0) {
            return ContentUris.withAppendedId(NoteUris.TASKS_URI, oldTask.getId());
        }
        return null;
    }

    @Override
    public Bundle call(String method, String arg1, Bundle extras) {
        super.call(method, arg1, extras);
        NotePadLog.debug(TAG, "method call is called " + method);
        CommonUtils2.checkPermission(getContext(), getReadPermission());
        setCloneRunning(true);
        if ("backup_query".equals(method)) {
            return handleBackupQuery(arg1, extras);
        }
        if ("backup_recover_start".equals(method)) {
            isRecovering = true;
            return handleRecoverStart(arg1, extras);
        } else if ("backup_recover_complete".equals(method)) {
            // After the result bundle is built, widgets are notified, the resource is released and
            // the running flag drops. Migration and renaming, recognition checks and audio summary
            // indexing are then submitted to ThreadManager, a search index sync is requested, and
            // a full cloud sync is queued with scene 7.
            Bundle recoverResult = handleRecoverComplete(arg1, extras);
            CardUtils.notifyNotesProvider(getContext());
            BraneTixHelper.getInstance().unapplyForResourceUse(getContext(), 5);
            setCloneRunning(false);
            runCloneFinishAsync();
            ThreadManager.getInstance().submit(() -> {
                RecognizeHelper.checkUnRecognized(AppDatabase.getDatabase().noteDao().getAllNoteUuids());
            });
            MagicSearchDispatcher.getInstance().getIndexManager().syncData(5);
            ThreadManager.getInstance().submit(() -> {
                SummaryIndexManager.getInstance().syncAllAudioSummaries();
            });
            AppLogger.getInstance().log(TAG, "info", "backup recover complete trigger sync");
            Data.Builder constraintBuilder = new Data.Builder();
            constraintBuilder.putString("syncType", "syncAll");
            constraintBuilder.putInt("syncScene", 7);
            CloudSyncWorkManager.getInstance(getContext().getApplicationContext()).requestSyncWork(constraintBuilder.build());
            AppLogger.getInstance().flush();
            return recoverResult;
        } else if ("backup_start".equals(method)) {
            return handleBackupStart(arg1, extras);
        } else {
            if ("backup_complete".equals(method)) {
                BraneTixHelper.getInstance().unapplyForResourceUse(getContext(), 5);
                setCloneRunning(false);
                return null;
            }
            if ("restore_complete".equals(method) && extras != null) {
                BraneTixHelper.getInstance().applyForResourceUse(getContext(), 5);
                // isLastTrans comes from notes_transfer_done, and transferDone from
                // open_from_audio_ai_flag. The current restoreIndex names this batch's files, and
                // the counter moves on by one afterwards. For batch 0, the polled indexes and done
                // flags are reset.
                boolean isLastTrans = IntentUtils.getBoolean(extras, "notes_transfer_done", false);
                boolean transferDone = IntentUtils.getBoolean(extras, "open_from_audio_ai_flag", false);
                processIcloudFolderAndNotes(restoreIndex, isLastTrans, transferDone);
                int index = restoreIndex;
                if (index == 0) {
                    this.noteContextIndex = 0;
                    this.noteFolderIndex = 0;
                    this.noteLastTrans = false;
                    this.folderLastTrans = false;
                }
                icloudRestoreComplete = false;
                restoreIndex = index + 1;
                return null;
            } else if (!"icloud_restore_complete".equals(method) || extras == null) {
                // Returns the oldest queued folder step. With the queue empty, it reports
                // noteFolderIndex as a success with folderLastTrans as done, so a caller polling
                // after the last step keeps seeing the final state. note_uuid is always added.
                if ("note_folder_restore_result".equals(method)) {
                    Bundle bundle = new Bundle();
                    if (!this.folderRestoreResults.isEmpty()) {
                        RestoreStep result = this.folderRestoreResults.poll();
                        if (result != null) {
                            bundle.putInt("current_index", result.index);
                            bundle.putBoolean("current_index_restore_result", result.result);
                            if (result.lastTrans) {
                                bundle.putBoolean("notes_restore_done", true);
                            }
                        }
                    } else {
                        bundle.putInt("current_index", this.noteFolderIndex);
                        bundle.putBoolean("current_index_restore_result", true);
                        bundle.putBoolean("notes_restore_done", this.folderLastTrans);
                    }
                    bundle.putString("note_uuid", currentNoteUuid);
                    NotePadLog.debug(TAG, method + " index " + bundle.getInt("current_index") + " syncCurrentResult: " + bundle.getBoolean("current_index_restore_result") + " isLastTrans " + bundle.getBoolean("notes_restore_done") + "noteUuid :" + bundle.getString("note_uuid"));
                    return bundle;
                } else if ("note_context_restore_result".equals(method)) {
                    // Works like the folder poll, but notes_restore_done is set only when the step
                    // was last and no step remains queued. The newest outcome for a single note,
                    // if any, is added as noteUUid and isSuccess. Example: with steps 3 and then 4
                    // (last) queued, the first poll gives index 3 and the second gives 4 with done
                    // true.
                    Bundle bundle = new Bundle();
                    if (!this.noteContextResults.isEmpty()) {
                        RestoreStep contextResult = this.noteContextResults.poll();
                        if (contextResult != null) {
                            bundle.putInt("current_index", contextResult.index);
                            bundle.putBoolean("current_index_restore_result", contextResult.result);
                            if (contextResult.lastTrans && this.noteContextResults.isEmpty()) {
                                bundle.putBoolean("notes_restore_done", true);
                            }
                        }
                    } else {
                        bundle.putInt("current_index", this.noteContextIndex);
                        bundle.putBoolean("current_index_restore_result", true);
                        bundle.putBoolean("notes_restore_done", this.noteLastTrans);
                    }
                    NoteRestoreResult noteResult = this.noteResults.poll();
                    if (noteResult != null) {
                        bundle.putString("noteUUid", noteResult.noteUuid);
                        bundle.putBoolean("isSuccess", noteResult.success);
                    }
                    NotePadLog.debug(TAG, method + " index " + bundle.getInt("current_index") + " syncCurrentResult: " + bundle.getBoolean("current_index_restore_result") + " isLastTrans " + bundle.getBoolean("notes_restore_done") + "noteUuid :" + bundle.getString("noteUUid") + "isSuccess :" + bundle.getBoolean("isSuccess"));
                    return bundle;
                } else if ("OTG_note_context_restore_result".equals(method)) {
                    // Same as the note-context poll without the per-note outcome. The otg flow
                    // uses it, and all of that flow's steps count as last.
                    Bundle bundle = new Bundle();
                    if (!this.noteContextResults.isEmpty()) {
                        RestoreStep contextResult = this.noteContextResults.poll();
                        if (contextResult != null) {
                            bundle.putInt("current_index", contextResult.index);
                            bundle.putBoolean("current_index_restore_result", contextResult.result);
                            if (contextResult.lastTrans && this.noteContextResults.isEmpty()) {
                                bundle.putBoolean("notes_restore_done", true);
                            }
                        }
                    } else {
                        bundle.putInt("current_index", this.noteContextIndex);
                        bundle.putBoolean("current_index_restore_result", true);
                        bundle.putBoolean("notes_restore_done", this.noteLastTrans);
                    }
                    NotePadLog.debug(TAG, method + "OTG clone index " + bundle.getInt("current_index") + " syncCurrentResult: " + bundle.getBoolean("current_index_restore_result") + " isLastTrans " + bundle.getBoolean("notes_restore_done"));
                    return bundle;
                } else if ("otg_write_finish".equals(method)) {
                    // Resets the shared indexes and done flags before the otg folder and note
                    // files are processed.
                    NotePadLog.debug(TAG, "OTG write finish, start restore");
                    otgWriteFinished = true;
                    this.noteContextIndex = 0;
                    this.noteFolderIndex = 0;
                    this.noteLastTrans = false;
                    this.folderLastTrans = false;
                    icloudRestoreComplete = false;
                    processOtgCloneFolderAndNotes();
                    return null;
                } else {
                    NotePadLog.warn(TAG, "Bundle call unknown method." + method);
                    return null;
                }
            } else {
                // Reached only for icloud_restore_complete with extras. A true flag resets
                // restoreIndex, the manager's indexes and the poll trackers, so the next run
                // starts at batch 0. A false flag only clears icloudRestoreComplete.
                boolean isRestoreCompleted = IntentUtils.getBoolean(extras, "icloud_restore_complete", false);
                icloudRestoreComplete = isRestoreCompleted;
                if (isRestoreCompleted) {
                    restoreIndex = 0;
                    InsertToNotesManager.getInstance().resetIndexes();
                    this.noteContextIndex = 0;
                    this.noteFolderIndex = 0;
                    this.noteLastTrans = false;
                    this.folderLastTrans = false;
                }
                return null;
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        NotePadLog.debug(TAG, "insert method is called begin uri :" + uri);
        Uri retUri = null;
        if (uri == null || values == null || getContext() == null) {
            NotePadLog.error(TAG, "insert method paramter invalid, valid uri: " + (uri == null));
            return null;
        }
        UriMatcher localUriMatcher = uriMatcher;
        NotePadLog.debug(TAG, "insert code:" + localUriMatcher.match(uri));
        setCloneOrBackBefore(getContext().getApplicationContext());
        NotesDataHelper helper = new NotesDataHelper(getContext());
        filtPackageStringRestore(values);
        switch (localUriMatcher.match(uri)) {
            case 1:
                retUri = insertNoteItems(1, values);
                break;
            case 4:
                retUri = insertFoldItems(helper, uri, values);
                break;
            case 5:
                retUri = insertNoteBackupItems(helper, values);
                break;
            case 6:
                retUri = insertTagItems(helper, uri, values);
                break;
            case 7:
                NotePadLog.debug(TAG, "insert uri(TASK_ITEMS_CODE): 7");
                ColumnDefaults.sanitizeValues(values, 7);
                ensureRestoreSession();
                retUri = insertTaskItems(values, helper);
                break;
            case 8:
                NotePadLog.debug(TAG, "insert uri(NOTE_ATTACHMENT_NEW_CODE): 8");
                ColumnDefaults.sanitizeValues(values, 8);
                ensureRestoreSession();
                retUri = insertAttachments(values);
                break;
            case 10:
                NotePadLog.debug(TAG, "insert uri(SUPER_NOTE_CODE): 10 uri " + uri);
                String callPage = getCallingPackage();
                NotePadLog.debug(TAG, "insert SUPER_NOTE_CODE call: " + callPage);
                // Rows sent by the two caller packages checked here are reshaped by
                // dealWithMagicVoice, and their uuid is passed to the search index before the
                // insert.
                if ("com.hihonor.magicvoice".equals(callPage) || "com.hihonor.magictranslate".equals(callPage)) {
                    dealWithMagicVoice(values);
                }
                if ("com.hihonor.magicvoice".equals(callPage) || "com.hihonor.magictranslate".equals(callPage)) {
                    MagicSearchDispatcher.getInstance().getIndexManager().update(values.getAsString("uuid"));
                }
                retUri = insertSuperNotesItems(values);
                break;
            case 11:
                NotePadLog.debug(TAG, "insert uri(SUPER_ATTACHMENT_CODE): 11 uri " + uri);
                retUri = insertSuperAttachmentItems(values);
                break;
            case 12:
                NotePadLog.debug(TAG, "insert uri(SUPER_TASK_CODE): 12 uri " + uri);
                retUri = insertSuperTaskItems(values);
                break;
            case 13:
                NotePadLog.debug(TAG, "insert uri(SUPER_FOLDER_CODE): 13 uri " + uri);
                retUri = insertSuperFolderItems(values);
                break;
            case 14:
                NotePadLog.debug(TAG, "insert uri(SUPER_PAGE_CODE): 14 uri " + uri);
                retUri = insertSuperPagesItems(values);
                break;
            case 15:
                NotePadLog.debug(TAG, "insert uri(SUPER_ELEMENT_CODE): 15 uri " + uri);
                retUri = insertSuperElementItems(values);
                break;
            case 16:
                NotePadLog.debug(TAG, "insert uri(RICHTEXT_ITEMS_CODE): 16 uri " + uri);
                retUri = insertNoteItems(16, values);
                break;
            case 18:
                NotePadLog.debug(TAG, "insert uri(SUPER_COMMON_CODE): 18 uri " + uri);
                retUri = insertSuperCommonItems(values);
                break;
            default:
                NotePadLog.error(TAG, "no match uri");
                break;
        }
        NotePadLog.debug(TAG, "insert method is called end(final), result: " + (retUri != null));
        return retUri;
    }

    /**
     * Copies a cursor into a MatrixCursor of strings for the backup side. When a prefix_uuid
     * column exists, data5 is rebuilt by NotesUtils.buildData5WithData3 using the note's uuid.
     * Each value is then rewritten to the legacy path form, and the sync id columns are blanked. A
     * null cursor gives null.
     */
    public Cursor buildMatrixCursor(Cursor c) {
        if (c == null) {
            NotePadLog.error(TAG, "matrixCursorFromCursor paramter invalid");
            return null;
        }
        String[] columnNames = c.getColumnNames();
        if (columnNames == null) {
            NotePadLog.warn(TAG, "get columnNames null");
            return c;
        }
        MatrixCursor cursor = new MatrixCursor(columnNames);
        int columnCount = c.getColumnCount();
        c.moveToPosition(-1);
        int audioValue = c.getColumnIndex("data5");
        int noteUuid = c.getColumnIndex("prefix_uuid");
        while (c.moveToNext()) {
            String[] rows = new String[columnCount];
            for (int j = 0; j < columnCount; j++) {
                String audioStr;
                if (noteUuid != -1 && j == audioValue) {
                    String rawAudioStr = c.getString(j);
                    audioStr = NotesUtils.buildData5WithData3(getContext().getApplicationContext(), rawAudioStr, c.getString(noteUuid));
                } else {
                    audioStr = c.getString(j);
                }
                rows[j] = blankSyncStatusColumn(c, j, normalizeString(audioStr));
            }
            cursor.addRow(rows);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        NotePadLog.debug(TAG, "onCreate");
        this.backupHelper = new BackupHelper(getContext().getApplicationContext());
        this.attachmentStore = AttachmentDataHelper.getInstance(getContext().getApplicationContext());
        this.dataHelper = new NotesDataHelper(getContext());
        this.resolver = getContext().getContentResolver();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        NotePadLog.debug(TAG, "openFile begin");
        int code = uriMatcher.match(uri);
        ParcelFileDescriptor result = null;
        if (code != 2) {
            if (code != 3) {
                if (code != 19) {
                    if (code != 20) {
                        if (code == 23) {
                            String fileName = uri.getQueryParameter("fileName");
                            File cloneDir = new File(getContext().getCacheDir(), "otg_clone_notes");
                            if (!cloneDir.exists()) {
                                cloneDir.mkdirs();
                            }
                            // only the last name segment is used so the file stays inside the cache directory
                            File cacheFile = new File(cloneDir, new File(fileName).getName());
                            if (cacheFile.exists()) {
                                NotePadLog.info(TAG, "Deleted existing file: " + cacheFile.delete());
                            }
                            try {
                                cacheFile.createNewFile();
                            } catch (IOException e) {
                                NotePadLog.error(TAG, "createNewIcloudCloneFIle False" + e);
                            }
                            // An existing file is deleted and recreated, so the sender writes into
                            // an empty file. Only the last name segment of fileName is used.
                            result = ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_WRITE);
                        }
                    } else {
                        String pathSave = FileUtils2.getCacheSubDirPath(getContext(), "icloud_clone");
                        // The folder file for this batch is reused when it exists; unlike the note
                        // file, it is not emptied first.
                        File cacheFile = new File(pathSave, "icloud_notepad_folder_restore" + restoreIndex + ".json");
                        if (!cacheFile.exists()) {
                            try {
                                NotePadLog.info(TAG, "createNewFile result = " + cacheFile.createNewFile());
                            } catch (IOException e) {
                                NotePadLog.error(TAG, "createNewIcloudCloneFIle False");
                            }
                        }
                        result = ParcelFileDescriptor.open(cacheFile, toOpenFileMode(mode));
                        NotePadLog.debug(TAG, "note folder restore code = " + mode + " " + restoreIndex);
                    }
                } else {
                    String fileName = uri.getQueryParameter("fileName");
                    // Without fileName, the file for the current batch number is replaced. With
                    // fileName, the caller's file name is used inside icloud_clone.
                    if (TextUtils.isEmpty(fileName)) {
                        String pathSave = FileUtils2.getCacheSubDirPath(getContext(), "icloud_clone");
                        File cacheFile = new File(pathSave, "icloud_notepad_restore" + restoreIndex + ".json");
                        if (cacheFile.exists()) {
                            NotePadLog.info(TAG, "Deleted existing file: " + cacheFile.delete());
                        }
                        try {
                            NotePadLog.info(TAG, "createNewFile result = " + cacheFile.createNewFile());
                        } catch (IOException e) {
                            NotePadLog.error(TAG, "createNewIcloudCloneFIle False");
                        }
                        result = ParcelFileDescriptor.open(cacheFile, toOpenFileMode(mode));
                        NotePadLog.debug(TAG, "note context restore code = " + mode + " " + restoreIndex);
                    } else {
                        File cloneDir = new File(getContext().getCacheDir(), "icloud_clone");
                        if (!cloneDir.exists()) {
                            cloneDir.mkdirs();
                        }
                        // only the last name segment is used so the file stays inside the cache directory
                        File cacheFile = new File(cloneDir, new File(fileName).getName());
                        if (cacheFile.exists()) {
                            NotePadLog.info(TAG, "Deleted existing file: " + cacheFile.delete());
                        }
                        try {
                            cacheFile.createNewFile();
                        } catch (IOException e) {
                            NotePadLog.error(TAG, "createNewIcloudCloneFIle False" + e);
                        }
                        result = ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_WRITE);
                    }
                }
            } else {
                File restoreZip = new File(getContext().getCacheDir(), "notepad_restore.zip");
                if (!restoreZip.exists()) {
                    try {
                        NotePadLog.info(TAG, "createNewFile result = " + restoreZip.createNewFile());
                    } catch (IOException exception) {
                        NotePadLog.error(TAG, exception.getMessage());
                    }
                }
                result = ParcelFileDescriptor.open(restoreZip, toOpenFileMode(mode));
                NotePadLog.debug(TAG, "note restore code = 3");
            }
        } else {
            // The zip is deleted inside the log call right after the descriptor is opened. The
            // open descriptor keeps the data readable, and the zip does not remain in the cache.
            ArrayList<File> arrays = collectBackupFiles();
            if (arrays == null) {
                return null;
            }
            NotePadLog.debug(TAG, "backup file numbers: " + arrays.size());
            File zipFile = new File(getContext().getCacheDir(), "notepad_backup.zip");
            try {
                ZipUtils.zipFiles(arrays, zipFile);
            } catch (IOException e) {
                NotePadLog.error(TAG, "IoException occurs when zip files " + e.getCause());
            }
            result = ParcelFileDescriptor.open(zipFile, ParcelFileDescriptor.MODE_READ_ONLY);
            NotePadLog.debug(TAG, "note backup code = 2, delete result = " + zipFile.delete());
        }
        BraneTixHelper.getInstance().unapplyForResourceUse(getContext(), 5);
        NotePadLog.debug(TAG, "openFile end");
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selectString, String[] args, String orderBy) {
        NotePadLog.debug(TAG, "query method is called begin uri :" + uri);
        int code = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (code) {
            case 1:
                NotePadLog.debug(TAG, "query uri label(NOTE_ITEMS_CODE): 1, clone all :" + this.cloneAll);
                cursor = DbSearchHelper.queryBackupCursor(getContext(), this.dataHelper, this.receiverVersion, this.cloneAll);
                break;
            case 4:
                NotePadLog.debug(TAG, "query uri label(FOLD_ITEMS_CODE): 4");
                // Only folders whose type is above 1 are sent, which matches insertFoldItems
                // skipping types below 2 on restore.
                cursor = this.dataHelper.queryNotesForBackup(DataContract.FOLDERS_URI, ColumnDefaults.FOLDER_COLUMNS, "type > ?", new String[]{String.valueOf(1)}, null);
                break;
            case 5:
                NotePadLog.debug(TAG, "query uri label(NOTE_BACKUP_NEW_CODE): 5, backup start dataversion = " + this.receiverVersion);
                if (this.receiverVersion < 3) {
                    Cursor notesBackupCursor = queryNotesForBackup();
                    NotePadLog.debug(TAG, "query, return " + (notesBackupCursor != null ? notesBackupCursor.getCount() + " results" : "null cursor"));
                    return notesBackupCursor;
                }
                int callerPid = Binder.getCallingPid();
                String callPke = null;
                if (CommonUtils2.isClassAvailable("com.hihonor.android.app.ActivityManagerEx")) {
                    callPke = ActivityManagerEx.getPackageNameForPid(callerPid);
                }
                NotePadLog.debug(TAG, "is clone all :" + this.cloneAll + ", package name: " + callPke);
                // Notes marked fromOther in extend_fields are sent only when the receiver asked
                // for a full clone and the caller is the clone package; otherwise only notes
                // without extend_fields go out. buildLockedCursor masks both sets.
                if (!this.cloneAll || !"com.hihonor.android.clone".equals(callPke)) {
                    cursor = buildLockedCursor(this.dataHelper.queryNotesForBackup(NotePadContract.NOTES_ALL_URI, noteColumns, "delete_flag = ? AND extend_fields IS NULL ", new String[]{String.valueOf(0)}, null));
                } else {
                    cursor = buildLockedCursor(this.dataHelper.queryNotesForBackup(NotePadContract.NOTES_ALL_URI, noteColumns, "delete_flag = ? AND (extend_fields = ? or extend_fields IS NULL)", new String[]{String.valueOf(0), "fromOther"}, null));
                }
                break;
            case 6:
                NotePadLog.debug(TAG, "query uri label(TAG_BACKUP_NEW_CODE): 6");
                // Tags of type above 0 with no extend_fields; insertTagItems likewise skips types
                // of 0 or below on restore.
                cursor = this.dataHelper.queryNotesForBackup(DataContract.TAGS_URI, NoteColumns.NOTE_COLUMNS, "type > ? AND extend_fields IS NULL", new String[]{String.valueOf(0)}, null);
                break;
            case 7:
                NotePadLog.debug(TAG, "query uri label(TASK_ITEMS_CODE): 7");
                // Tasks whose subject is not exchange, including tasks with a null subject,
                // because IS NOT compares nulls as values.
                cursor = this.dataHelper.queryNotesForBackup(NotePadContract.TASKS_URI, NotePadContract.getDefaultProjection(), "subject IS NOT ? ", new String[]{"exchange"}, null);
                break;
            case 8:
                NotePadLog.debug(TAG, "query uri label(NOTE_ATTACHMENT_NEW_CODE): 8");
                cursor = this.attachmentStore.queryCursor(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(), "attachment_type = ? ", new String[]{String.valueOf(0)}, null);
                break;
            case 10:
                NotePadLog.debug(TAG, "query uri label(SUPER_NOTE_CODE): 10 uri: " + uri);
                // Super notes that are not deleted and have no default_note value.
                Cursor superNotesCursor = this.dataHelper.queryNotesForBackup(NoteUris.NOTES_URI, DatabaseConstants.NOTE_COLUMNS, "delete_flag = 0 AND default_note is null", null, null);
                NotePadLog.debug(TAG, "query, return super note cursor " + (superNotesCursor != null ? superNotesCursor.getCount() + " results" : "null cursor"));
                return superNotesCursor;
            case 11:
                NotePadLog.debug(TAG, "query uri label(SUPER_ATTACHMENT_CODE): 11 uri: " + uri);
                Cursor superAttachmentCul = this.dataHelper.queryNotesForBackup(NoteUris.ATTACHMENTS_URI, null, null, null, null);
                NotePadLog.debug(TAG, "query, return super attachment cursor " + (superAttachmentCul != null ? superAttachmentCul.getCount() + " results" : "null cursor"));
                return superAttachmentCul;
            case 12:
                NotePadLog.debug(TAG, "query uri label(SUPER_TASK_CODE): 12 uri: " + uri);
                Cursor superTaskCursor = this.dataHelper.queryNotesForBackup(NoteUris.TASKS_URI, null, "delete_flag = 0", null, null);
                NotePadLog.debug(TAG, "query, return super task cursor " + (superTaskCursor != null ? superTaskCursor.getCount() + " results" : "null cursor"));
                return superTaskCursor;
            case 13:
                NotePadLog.debug(TAG, "query uri label(SUPER_FOLDER_CODE): 13 uri: " + uri);
                Cursor superFolderCursor = this.dataHelper.queryNotesForBackup(NoteUris.FOLDERS_URI, null, null, null, null);
                NotePadLog.debug(TAG, "query, return super folder cursor " + (superFolderCursor != null ? superFolderCursor.getCount() + " results" : "null cursor"));
                return superFolderCursor;
            case 14:
                NotePadLog.debug(TAG, "query uri label(SUPER_PDF_PAGE_CODE): 14 uri: " + uri);
                Cursor superPageCursor = this.dataHelper.queryNotesForBackup(NoteUris.PAGES_URI, null, null, null, null);
                NotePadLog.debug(TAG, "query, return super PAGE cursor " + (superPageCursor != null ? superPageCursor.getCount() + " results" : "null cursor"));
                return superPageCursor;
            case 15:
                NotePadLog.debug(TAG, "query uri label(SUPER_PDF_ELEMENT_CODE): 15 uri: " + uri);
                Cursor superElementCursor = this.dataHelper.queryNotesForBackup(NoteUris.ELEMENTS_URI, null, null, null, null);
                NotePadLog.debug(TAG, "query, return super ELEMENT cursor " + (superElementCursor != null ? superElementCursor.getCount() + " results" : "null cursor"));
                return superElementCursor;
            case 17:
                NotePadLog.debug(TAG, "query uri label(COMMON_ITEMS_CODE): 17, clone all :" + this.cloneAll);
                // common items are served from the same table as super commons
            case 18:
                NotePadLog.debug(TAG, "query uri label(SUPER_COMMON_CODE): 18 uri: " + uri);
                Cursor superCommonCursor = this.dataHelper.queryNotesForBackup(NoteUris.COMMONS_URI, DatabaseConstants.COMMON_COLUMNS, null, null, null);
                NotePadLog.debug(TAG, "query, return super COMMON cursor " + (superCommonCursor != null ? superCommonCursor.getCount() + " results" : "null cursor"));
                return superCommonCursor;
            default:
                NotePadLog.warn(TAG, "query uri no match");
                break;
        }
        NotePadLog.debug(TAG, "query, return " + (cursor != null ? cursor.getCount() + " results" : "null cursor"));
        Cursor matrixCursor = buildMatrixCursor(cursor);
        NotePadLog.debug(TAG, "query method is called end");
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        NotePadLog.debug(TAG, "update");
        int code = uriMatcher.match(uri);
        int result = -1;
        if (3 != code) {
            if (1 == code) {
                long callingId = Binder.clearCallingIdentity();
                result = getContext().getContentResolver().update(DataContract.NOTES_URI, values, selection, selectionArgs);
                Binder.restoreCallingIdentity(callingId);
            } else if (4 == code) {
                long callingId2 = Binder.clearCallingIdentity();
                result = getContext().getContentResolver().update(DataContract.TAGS_URI, values, selection, selectionArgs);
                Binder.restoreCallingIdentity(callingId2);
            } else if (7 != code) {
                NotePadLog.warn(TAG, "update no match");
            } else {
                long callingId3 = Binder.clearCallingIdentity();
                result = getContext().getContentResolver().update(NotePadContract.TASKS_URI, values, selection, selectionArgs);
                Binder.restoreCallingIdentity(callingId3);
            }
        } else {
            try {
                File file = new File(getContext().getCacheDir(), "notepad_restore.zip");
                if (file.exists()) {
                    // Unpacks into the image cache, skipping entries that FileExistenceChecker
                    // finds already in the image folder. wav files are then copied to the record
                    // cache and removed, and the zip is deleted. The notes and tasks folders are
                    // renamed from the image cache into the cache root so that the move helpers
                    // can carry them into data. Returns 0 only when the zip existed.
                    IoUtils2.closeQuietly(ZipUtils.unzipAndOpen(getContext(), file, FileUtils2.getImageCacheDir(getContext()).getCanonicalPath(), new FileExistenceChecker(), false));
                    File[] files = FileUtils2.getImageCacheDir(getContext()).listFiles(new SuffixFilter(".wav"));
                    if (files != null) {
                        for (File wavFile : files) {
                            NotesUtils.copyFile(wavFile, new File(NotesUtils.getRecordCacheDir(getContext()), wavFile.getName()));
                            FileUtils2.deleteFileQuietly(wavFile);
                        }
                        NotePadLog.debug(TAG, "move wav File complete");
                    } else {
                        NotePadLog.warn(TAG, "audio file is null");
                    }
                    result = 0;
                    boolean deleteFlag = file.delete();
                    if (!deleteFlag) {
                        NotePadLog.info(TAG, "delete file failed");
                    }
                    File imageDir = new File(FileUtils2.getImageCacheDir(getContext()), "/notes/");
                    if (imageDir.exists()) {
                        NotePadLog.warn(TAG, "isRenameSuccess Notes:" + imageDir.renameTo(new File(getContext().getCacheDir(), "/notes/")));
                    }
                    moveNoteAttachFromCacheToData();
                    File taskDir = new File(FileUtils2.getImageCacheDir(getContext()), "/tasks/");
                    if (taskDir.exists()) {
                        NotePadLog.warn(TAG, "isRenameSuccess Tasks:" + taskDir.renameTo(new File(getContext().getCacheDir(), "/tasks/")));
                    }
                    moveTaskAttachFromCacheToData();
                    moveCommonAttachFromCacheToData();
                    result = 0;
                }
            } catch (IOException ex) {
                NotePadLog.debug(TAG, "Uptate restored image files occurs IoException " + ex.getMessage());
            } catch (SecurityException securityException) {
                NotePadLog.warn(TAG, "copyImageFileToSdCard : get file path permission deny");
            }
        }
        NotePadLog.debug(TAG, "update method is called end, result: " + result);
        return result;
    }

    /**
     * Restore counters for one caller, plus the old-to-new folder id map that later notes use.
     * ensureRestoreSession creates it, and handleRecoverComplete reads it out.
     */
    static class RestoreSession {
        int insertFailCount = 0;
        int insertSuccessCount = 0;
        int skipCount = 0;
        @SuppressLint({"UseSparseArrays"})
        public HashMap<Long, Long> foldIdMap = new HashMap<>();

        RestoreSession() {
        }

        /**
         * A later mapping for the same old id replaces the earlier one.
         */
        public void mapFoldId(long oldId, long newId) {
            this.foldIdMap.put(Long.valueOf(oldId), Long.valueOf(newId));
        }
    }

    /**
     * Counts insert outcomes reported by the data helpers: 0 is a failure, 1 a success and 2 a
     * skip. Any other value is ignored.
     */
    static class RestoreResultCounter implements NotesDataHelper.InsertCallback {
        private RestoreSession session;

        RestoreResultCounter(RestoreSession session) {
            this.session = session;
        }

        @Override
        public void onResult(int result) {
            if (result == 0) {
                this.session.insertFailCount++;
            } else if (result != 1) {
                if (result == 2) {
                    this.session.skipCount++;
                }
            } else {
                this.session.insertSuccessCount++;
            }
        }
    }

    /**
     * One polled restore step: the batch or item index, whether it succeeded, and whether it was
     * the last of its run.
     */
    private static class RestoreStep {
        int index;
        boolean result;
        boolean lastTrans;

        RestoreStep(int index, boolean restoreResult, boolean lastTransFlag) {
            this.index = index;
            this.result = restoreResult;
            this.lastTrans = lastTransFlag;
        }
    }

    /**
     * Outcome for one saved note, read by the note-context poll.
     */
    private static class NoteRestoreResult {
        boolean success;
        String noteUuid;

        public NoteRestoreResult(boolean success, String noteUuid) {
            this.success = success;
            this.noteUuid = noteUuid;
        }
    }

    public static class FileExistenceChecker implements ZipUtils.ZipSkipFilter {
        /**
         * Unzip filter for the legacy restore. An entry is skipped when a file with the same name
         * already exists in the image folder. Before the check, the joined path is rebuilt by
         * reading its ISO-8859-1 bytes as GB2312. Path or permission errors are logged, and the
         * entry is then extracted.
         */
        @Override
        public boolean shouldSkip(Context context, String fileName) {
            try {
                String imageDir = NotesUtils.getImageDir(context).getCanonicalPath();
                String fileNameWithPath = imageDir + File.separator + fileName;
                String utf8FilePath = new String(fileNameWithPath.getBytes("8859_1"), "GB2312");
                return new File(utf8FilePath).exists();
            } catch (IOException exception) {
                NotePadLog.warn(NotesBackupContentProvider.TAG, "copyImageFileToSdCard occur IOException.");
            } catch (SecurityException securityException) {
                NotePadLog.warn(NotesBackupContentProvider.TAG, "copyImageFileToSdCard : get file path permission deny");
            }
            return false;
        }
    }
}
