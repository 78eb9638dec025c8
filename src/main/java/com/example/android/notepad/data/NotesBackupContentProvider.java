/*
 * Serves the notes app's data to a backup or phone-clone caller, and later takes that data back
 * during a restore. The caller drives it through call(): backup_start, then backup_query, then
 * query and openFile reads, then backup_complete. A restore runs backup_start, then
 * backup_recover_start, then insert, openFile and update writes, then backup_recover_complete.
 * Results and old-to-new folder id mappings are counted per calling process in the static
 * TO_RECOVERY_FOLD_IDS. The data version from backup_start decides the note cursor shape that
 * query returns. Text fields go through b_2.ga when read out and through b_2.ha when written back.
 */
package com.example.android.notepad.data;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.example.android.notepad.data.common.ContentValuesMapper;
import com.example.android.notepad.data.common.NoteSearchCursors;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.helper.QuickNoteUris;
import com.example.android.notepad.quicknote.data.helper.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.ColorResolver;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.ExtensionFileFilter;
import com.example.android.notepad.util.FileChecker;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.SuffixFileFilter;
import com.example.android.notepad.version.ContentVersionUtils;
import com.example.android.notepad.widget.WidgetNotifier;
import com.hihonor.android.notepad.alerts.AlertScheduler;
import com.hihonor.android.notepad.alerts.AlertUtils;
import com.hihonor.android.notepad.attachment.AttachmentDataHelper;
import com.hihonor.android.notepad.cloud.BraneTixManager;
import com.hihonor.android.notepad.locked.account.LockedAccountManager;
import com.hihonor.android.notepad.locked.databases.LockedDataDatabase;
import com.hihonor.android.notepad.locked.modle.LockedData;
import com.hihonor.android.notepad.tag.manager.TagManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

// notepad标准备份还原数据提供类
public class NotesBackupContentProvider extends ContentProvider {
    /**
     * Log tag used by every message here and by the nested FileExistChecker.
     */
    private static final String TAG = "NotesBackupContentProvider";

    // 解析Uri的匹配对象
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    // 当前备份数据版本
    private static final int CURRENT_MODULE_VERSION = 3;

    // 未指定时的默认数据版本
    private static final int DEFAULT_DATA_VERSION = 2;

    /**
     * Reported only in the ability_info bundle that backup_start returns for a restore, next to
     * the module and app versions.
     */
    private static final int DATABASE_VERSION = 29;

    /**
     * Authority under which MATCHER registers every path, so a URI on another authority matches
     * nothing and falls into the no-match branches.
     */
    private static final String BACKUP_AUTHORITY = "com.hihonor.provider.NotePad.backup";

    /**
     * Prefix for the full URI strings that call() hands to the caller as its lists of URIs to back
     * up or restore.
     */
    private static final String BACKUP_URI_PREFIX = "content://" + BACKUP_AUTHORITY + "/";

    // 备份流程是否已经开始
    private static boolean backupInProgress = false;

    // 克隆是否支持tar标识
    private static boolean isCloneSupportTar = false;

    // 新手机是否支持tar标识
    private static boolean isNewPhoneSupportTar = false;

    /**
     * Name of the SharedPreferences file that getCloneBackPrefs and isCloneBackedUp both open.
     */
    private static final String LOCAL_BACKUP_CLONE_BACK = "clone_back";

    /**
     * Boolean preference set to true on the first restore insert; isCloneBackedUp reports it.
     */
    private static final String LOCAL_BACKUP_CLONE_BACK_BEFORE = "clone_back_before";

    /**
     * Epoch seconds in UTC, stored once together with the clone_back_before flag.
     */
    private static final String LOCAL_BACKUP_CLONE_BACK_FIRST_TIME = "clone_back_first_time";

    /**
     * Bundle key under which backup_query lists the data-dir subfolders to send as tar, if both
     * sides support tar.
     */
    private static final String TAR_FILE_PATH_LIST_KEY = "tar_file_path_list";

    /**
     * Bundle key for the URIs that can be backed up or restored; backup_recover_start reads it
     * from the caller and also writes it back.
     */
    private static final String RECOVERY_RESULT_CAN_RECOVERY_URI_LIST = "uri_list";

    /**
     * Bundle key for the subset of URIs whose inserted rows the caller should count.
     */
    private static final String URI_LIST_NEED_COUNT = "uri_list_need_count";

    // tar 压缩的文件路径
    private static final String TAR_FILE_PATH_KEY = "restore_tar_file_path";

    // 匹配URI标识值
    private static final int NOTE_ITEMS_CODE = 1;

    /**
     * Matched by the note_backup path; openFile zips the media files for this code.
     */
    private static final int NOTE_BACKUP_CODE = 2;

    /**
     * Matched by the note_restore path; openFile and update both work on the restore zip in the
     * cache dir for this code.
     */
    private static final int NOTE_RESTORE_CODE = 3;

    private static final int FOLD_ITEMS_CODE = 4;

    private static final int NOTE_BACKUP_NEW_CODE = 5;

    private static final int TAG_BACKUP_NEW_CODE = 6;

    private static final int TASK_ITEMS_CODE = 7;

    private static final int NOTE_ATTACHMENT_NEW_CODE = 8;

    /**
     * Result codes passed to InsertResultCallback; they pick which counter of a CallerResult goes
     * up.
     */
    private static final int FAIL_CODE = 0;

    private static final int SUCCESS_CODE = 1;

    private static final int SKIP_CODE = 2;

    // Uri数据表匹配
    private static final String NOTE_TABLE_NAME = "note_items";

    private static final String NOTE_BACK_NAME = "note_backup";

    private static final String NOTE_RESTORE_NAME = "note_restore";

    private static final String FOLD_TABLE_NAME = "fold_items";

    private static final String NOTE_NEW_TABLE_NAME = "note_items_new";

    private static final String TAG_TABLE_NAME = "tag_items";

    private static final String TASK_TABLE_NAME = "task_items";

    private static final String ATTACHMENT_TABLE_NAME = "attachment_items";

    private static final String FOLD_ITEMS_URI = BACKUP_URI_PREFIX + FOLD_TABLE_NAME;

    private static final String NOTE_ITEMS_URI = BACKUP_URI_PREFIX + NOTE_TABLE_NAME;

    private static final String TASK_ITEMS_URI = BACKUP_URI_PREFIX + TASK_TABLE_NAME;

    private static final String TAG_ITEMS_URI = BACKUP_URI_PREFIX + TAG_TABLE_NAME;

    private static final String NOTE_ITEMS_NEW_URI = BACKUP_URI_PREFIX + NOTE_NEW_TABLE_NAME;

    private static final String ATTACHMENT_ITEMS_URI = BACKUP_URI_PREFIX + ATTACHMENT_TABLE_NAME;

    private static final String METHOD_BACKUP_COMPLETE = "backup_complete";

    private static final String METHOD_BACKUP_QUERY = "backup_query";

    private static final String METHOD_BACKUP_RECOVER_START = "backup_recover_start";

    private static final String METHOD_BACKUP_RECOVER_COMPLETE = "backup_recover_complete";

    private static final String METHOD_BACKUP_PREPARE = "backup_start";

    // 备份缓存
    private static final String TAR_PATH = "tar";

    private static final String RECORD_DIR = "/record/";

    private static final String IMAGE_DIR = "/images/";

    private static final String LAYOUT_MODE_FILE_NAME = "layout_mode.properties";

    private static final String NOTE_BACK_FILE_NAME = "notepad_backup.zip";

    private static final String NOTE_RESTORE_FILE_NAME = "notepad_restore.zip";

    /**
     * Maps a calling process id to its CallerResult. It is created on first use, filled by every
     * insert, and the caller's entry is removed in backup_recover_complete. Because the map is
     * static and keyed by pid, two callers restoring at once keep separate counts and folder
     * mappings.
     */
    private static SparseArray<CallerResult> TO_RECOVERY_FOLD_IDS = null;

    /**
     * Folder id 2 on a legacy note row is sent to DEFAULT_FOLD_ID instead of going through the id
     * mapping.
     */
    private static final int INT_TWO = 2;

    private static final int INT_THREE = 3;

    private static final long DEFAULT_FOLD_ID = 1L;

    private static final String EXCHANGE_STRING = "exchange";

    /**
     * A task whose tag_uuid equals this value gets categories_id 0, even when a local tag with
     * this uuid exists.
     */
    private static final String UNTAGGED_TAG_UUID = "03141cec$4dc2$4fc7$b312$b7f83bf79db3";

    private static final String REMOVE_KEY_IS_LUNAR = "is_lunar";

    private static final String REMOVE_KEY_REMIND_ID = "remind_id";

    private static final String EXTEND_FIELDS = "extend_fields";

    private static final String PREFIX_UUID = "prefix_uuid";

    private static final String UUID_STR = "uuid";

    private static final String HTML = "html";

    private static final String HTML_CONTENT = "html_content";

    private static final String CONTENT_TEXT = "content_text";

    private static final String TITLE = "title";

    private static final String FOLD_ID = "fold_id";

    private static final String TAG_ID = "tag_id";

    private static final String TAG_UUID = "uuid";

    private static final String ID_STR = "_id";

    private static final String GUID_STR = "guid";

    private static final String UNSTRUCT_UUID_STR = "unstruct_uuid";

    private static final String UNSTRUCT_UUID_STR_NEW = "unstructuuid";

    private static final String USER_ORDER = "user_order";

    private static final String CATEGORYID_TASK = "categories_id";

    private static final String SYSTAGNAME = "name";

    private static final String SYSTAGTYPE = "type";

    private static final String REMINDER_DATA = "reminder_data";

    private static final String REMINDER_TYPE = "reminder_type";

    private static final String ATTACHMENT_TYPE = "attachment_type";

    private static final String FILE_PATH = "file_path";

    private static final String CONTENT = "content";

    private static final String LOCKED_AUDIO_PATH = "audio_url";

    private static final String ATTACHMENT_UUID = "attachment_uuid";

    /**
     * Instance field, reset and set in backup_start and read in query for note_items_new. Below 3,
     * notes and tasks are merged into one cursor; at 3 or above, notes are returned alone with
     * locked-note masking.
     */
    private int sBackupDataVersion = DEFAULT_DATA_VERSION;

    private NotesDataHelper mNotesHelper;

    private AttachmentDataHelper mAttDataHelper;

    /**
     * Built in onCreate and used only on the version-below-3 path of query; query treats a null
     * merger like empty data.
     */
    private BackupCursorMerger mCursorMerger;

    // backup new数据列
    private static final String[] BACKUP_ALL_COLUMNS = new String[]{
            "_id", "title", "created", "modified", "favorite", "has_attachment", PREFIX_UUID, "has_todo",
            FOLD_ID, "dirty", "unstructure", "first_attach_name", "delete_flag", EXTEND_FIELDS, "data1", "data2",
            "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", TAG_ID, CONTENT_TEXT, HTML,
            "content_data1", "content_data2", "content_data3", "content_data4", "content_data5"
    };

    /**
     * 笔记列名数组
     */
    private static final String[] ALL_COLUMNS = new String[]{
            "_id", "title", CONTENT, "created", "modified", "favorite", "has_attachment", PREFIX_UUID, FOLD_ID,
            "dirty", "unstructure", "first_attach_name", HTML_CONTENT, REMOVE_KEY_IS_LUNAR, "delete_flag",
            EXTEND_FIELDS, "has_todo", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8",
            "data9", "data10", TAG_ID, GUID_STR, UNSTRUCT_UUID_STR
    };

    /**
     * Filled in the static block: a copy of ALL_COLUMNS with title at index 1 replaced by
     * content_text and content at index 2 replaced by html.
     */
    private static final String[] RENAMED_ALL_COLUMN_NAMES = new String[ALL_COLUMNS.length];

    /**
     * Tally for one calling process during a restore. backup_recover_complete returns its counts
     * as [fail, skip, success]. foldIdMap turns a folder id from the backup into the id the same
     * folder got locally.
     */
    static class CallerResult {
        int failCount = 0;

        int successCount = 0;

        int skipCount = 0;

        @SuppressLint("UseSparseArrays")
        public HashMap<Long, Long> foldIdMap = new HashMap<>();

        /**
         * A later put for the same old id replaces the earlier mapping.
         */
        public void putFoldIdMapping(long from, long to) {
            foldIdMap.put(from, to);
        }
    }

    /**
     * Passed to NotesDataHelper and TaskDataHelper, which report each row's outcome here instead
     * of through the returned Uri.
     */
    static class InsertResultCallback implements NotesDataHelper.InsertResultListener {
        private CallerResult mResult = null;

        InsertResultCallback(CallerResult inResult) {
            mResult = inResult;
        }

        @Override
        public void onInsertResult(int resultCode) {
            // A code other than 0, 1 or 2 is ignored, so that row is left out of all three counts.
            switch (resultCode) {
                case FAIL_CODE:
                    mResult.failCount++;
                    break;
                case SUCCESS_CODE:
                    mResult.successCount++;
                    break;
                case SKIP_CODE:
                    mResult.skipCount++;
                    break;
                default:
                    break;
            }
        }
    }

    static {
        // 注册匹配的Uri
        MATCHER.addURI(BACKUP_AUTHORITY, NOTE_TABLE_NAME, NOTE_ITEMS_CODE);
        MATCHER.addURI(BACKUP_AUTHORITY, NOTE_BACK_NAME, NOTE_BACKUP_CODE);
        MATCHER.addURI(BACKUP_AUTHORITY, NOTE_RESTORE_NAME, NOTE_RESTORE_CODE);
        MATCHER.addURI(BACKUP_AUTHORITY, NOTE_NEW_TABLE_NAME, NOTE_BACKUP_NEW_CODE);
        MATCHER.addURI(BACKUP_AUTHORITY, TAG_TABLE_NAME, TAG_BACKUP_NEW_CODE);
        MATCHER.addURI(BACKUP_AUTHORITY, FOLD_TABLE_NAME, FOLD_ITEMS_CODE);
        MATCHER.addURI(BACKUP_AUTHORITY, TASK_TABLE_NAME, TASK_ITEMS_CODE);
        MATCHER.addURI(BACKUP_AUTHORITY, ATTACHMENT_TABLE_NAME, NOTE_ATTACHMENT_NEW_CODE);

        // 复制列名并替换标题和内容列
        System.arraycopy(ALL_COLUMNS, 0, RENAMED_ALL_COLUMN_NAMES, 0, ALL_COLUMNS.length);
        // Indices 1 and 2 are the title and content entries of ALL_COLUMNS; changing the order of
        // that array shifts what gets renamed.
        RENAMED_ALL_COLUMN_NAMES[1] = CONTENT_TEXT;
        RENAMED_ALL_COLUMN_NAMES[2] = HTML;
    }

    @Override
    public boolean onCreate() {
        AppLogger.i(TAG, "onCreate");
        // All three helpers are built here and used by query and insert without null checks, so
        // those calls need onCreate to have run with a non-null context.
        mCursorMerger = new BackupCursorMerger(getContext().getApplicationContext());
        mAttDataHelper = AttachmentDataHelper.getInstance(getContext().getApplicationContext());
        mNotesHelper = new NotesDataHelper(getContext());
        return true;
    }

    /**
     * 按Uri查询需要备份的数据
     *
     * @param uri        uri
     * @param projection 表格的列名数组
     * @param selection  选择条件
     * @param orderBy    order by
     * @return Cursor
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String orderBy) {
        AppLogger.i(TAG, "query method is called begin");
        Cursor cursor;
        // MATCHER.match is run again for each else-if. An unregistered path reaches the final else
        // and returns null.
        if (NOTE_ITEMS_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "query uri label(NOTE_ITEMS_CODE): " + NOTE_ITEMS_CODE);
            cursor = NoteSearchCursors.queryAllNotes(getContext());
        } else if (FOLD_ITEMS_CODE == MATCHER.match(uri)) {
            // 查询文件夹的数据
            AppLogger.i(TAG, "query uri label(FOLD_ITEMS_CODE): " + FOLD_ITEMS_CODE);
            // Folders are read from the tag table, keeping only rows whose type is greater than 1.
            // Type 0 and 1 rows are left out, which matches the insert side skipping types below
            // 2.
            cursor = mNotesHelper.queryNotesForBackup(NoteDataContract.FOLD_URI, BackupValueAdapter.FOLD_PROJECTION,
                    SYSTAGTYPE + " > ?", new String[]{String.valueOf(1)}, null);
        } else if (NOTE_BACKUP_NEW_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "query uri label(NOTE_BACKUP_NEW_CODE): " + NOTE_BACKUP_NEW_CODE
                    + ", backup start dataversion = " + sBackupDataVersion);
            // The version comes from the receiving phone in backup_start; a receiver at 3 or above
            // gets notes with locked content masked, and older receivers get notes and tasks
            // merged.
            if (sBackupDataVersion >= INT_THREE) {
                // Only undeleted notes without extend_fields are exported, and tasks are not
                // included in this cursor.
                cursor = mNotesHelper.queryNotesForBackup(QuickNoteUris.NOTE_URI, BACKUP_ALL_COLUMNS,
                        "delete_flag = ? AND " + EXTEND_FIELDS + " IS NULL ",
                        new String[]{String.valueOf(0)}, null);
                if (null == cursor) {
                    AppLogger.e(TAG, "matrixCursorFromCursor paramter invalid");
                } else {
                    final String[] columnNames = cursor.getColumnNames();
                    if (null == columnNames) {
                        AppLogger.w(TAG, "get columnNames null");
                    } else {
                        // Copies each row into memory so that the columns of locked notes can be
                        // replaced. The copy then falls through to toMatrixCursor, which processes
                        // these values a second time.
                        final MatrixCursor matrixCursor = new MatrixCursor(columnNames);
                        final int columnCount = cursor.getColumnCount();
                        // Rewinding to -1 makes the first moveToNext land on row 0 even if the
                        // helper left the cursor elsewhere.
                        cursor.moveToPosition(-1);
                        final int data7Index = cursor.getColumnIndex("data7");
                        final int uuidIndex = cursor.getColumnIndex(PREFIX_UUID);
                        final int contentTextIndex = cursor.getColumnIndex(CONTENT_TEXT);
                        final int htmlIndex = cursor.getColumnIndex(HTML);
                        final int attachNameIndex = cursor.getColumnIndex("first_attach_name");
                        final int data1Index = cursor.getColumnIndex("data1");
                        final int data2Index = cursor.getColumnIndex("data2");
                        final int data5Index = cursor.getColumnIndex("data5");
                        final int titleIndex = cursor.getColumnIndex(TITLE);
                        final int contentIndex = cursor.getColumnIndex(CONTENT);
                        while (cursor.moveToNext()) {
                            // Stays null for unlocked notes, and every replacement below checks
                            // it. An unlocked row therefore copies its columns through unchanged.
                            LockedData lockedData = null;
                            String[] values = new String[columnCount];
                            String uuidData = cursor.getString(uuidIndex);
                            // For a locked note, the real title, content, html, attachment name
                            // and data1, data2 and data5 are saved into the LockedData record.
                            // That record is then written as JSON into data7, while the visible
                            // columns get placeholder text.
                            boolean isLocked = LockedDataDatabase.getInstance(getContext()).isLocked(uuidData);
                            if (isLocked) {
                                lockedData = LockedDataDatabase.getInstance(getContext()).getLockedData(uuidData);
                                lockedData.setOriginContent(cursor.getString(contentTextIndex));
                                lockedData.setOriginHtml(cursor.getString(htmlIndex));
                                lockedData.setOriginFirstAttachName(cursor.getString(attachNameIndex));
                                lockedData.setOriginData1(cursor.getString(data1Index));
                                lockedData.setOriginData2(cursor.getString(data2Index));
                                lockedData.setOriginData5(cursor.getString(data5Index));
                                lockedData.setOriginTitle(cursor.getString(titleIndex));
                            }
                            // Example for a locked note: title and content_text become the locked
                            // placeholder text, html becomes the locked html, first_attach_name,
                            // data1 and data5 become empty strings, and data2 becomes null. Every
                            // other column keeps the value in the cursor.
                            for (int index = 0; index < columnCount; index++) {
                                String value = null;
                                // Without a prefix_uuid column no row can be matched to its lock
                                // state, so masking is skipped.
                                if (-1 != uuidIndex) {
                                    if (index == data7Index && null != lockedData) {
                                        value = LockedData.lockData2Json(lockedData);
                                    }
                                    if (index == contentIndex && null != lockedData) {
                                        value = "Text|" + LockedAccountManager.getLockedText(getContext());
                                    }
                                    if (index == contentTextIndex && null != lockedData) {
                                        value = LockedAccountManager.getLockedText(getContext());
                                    }
                                    if (index == htmlIndex && null != lockedData) {
                                        value = LockedAccountManager.getLockedHtml(getContext());
                                    }
                                    // Empty strings rather than nulls, because a null value falls
                                    // back to the cursor's real value.
                                    if ((index == attachNameIndex || index == data1Index || index == data5Index)
                                            && null != lockedData) {
                                        value = "";
                                    }
                                    // A null here alone would fall back to the real value, so the
                                    // isAudioUrl flag below forces data2 to stay null for locked
                                    // notes.
                                    if (index == data2Index && null != lockedData) {
                                        value = null;
                                    }
                                    if (index == titleIndex && null != lockedData) {
                                        value = LockedAccountManager.getLockedText(getContext());
                                    }
                                }
                                // The one case where a null is kept on purpose: data2 of a locked
                                // row.
                                boolean isAudioUrl = index == data2Index && isLocked;
                                if (null != value || isAudioUrl) {
                                    values[index] = value;
                                } else {
                                    values[index] = cursor.getString(index);
                                }
                            }
                            matrixCursor.addRow(values);
                        }
                        cursor = matrixCursor;
                    }
                }
            } else {
                // Path for receivers older than version 3: undeleted notes and undeleted tasks are
                // read separately and then merged.
                Cursor cursorNote = mNotesHelper.queryNotesForBackup(QuickNoteUris.NOTE_URI, BACKUP_ALL_COLUMNS,
                        "delete_flag = ? AND " + EXTEND_FIELDS + " IS NULL ",
                        new String[]{"0"}, null);
                Cursor cursorTask = mNotesHelper.queryNotesForBackup(
                        QuickNoteUris.TASK_URI, QuickNoteUris.getTaskColumns(),
                        "delete_flag = ? ", new String[]{"0"}, null);
                // A null cursor counts as 0 rows. When both are empty the method returns null
                // instead of an empty cursor.
                final int totalCount = (cursorNote != null ? cursorNote.getCount() : 0)
                        + (cursorTask != null ? cursorTask.getCount() : 0);
                Cursor mergedCursor;
                try {
                    if (totalCount == 0 || null == mCursorMerger) {
                        AppLogger.w(TAG, "query no data");
                        mergedCursor = null;
                    } else {
                        // prepare receives the receiver's version and the total row count before
                        // merge combines the two cursors.
                        mCursorMerger.prepare(sBackupDataVersion, totalCount);
                        mergedCursor = mCursorMerger.merge(cursorNote, cursorTask);
                    }
                } finally {
                    // Runs in finally, so both source cursors are handed to b_2.b whether or not
                    // the merge threw.
                    androidx.core.app.b_2.b(cursorNote);
                    androidx.core.app.b_2.b(cursorTask);
                }
                AppLogger.i(TAG, "query, return "
                        + (mergedCursor != null ? mergedCursor.getCount() + " results" : "null cursor"));
                // Returns straight away. This merged cursor skips toMatrixCursor, so it does not
                // get the data5 path resolution, the b_2.ga pass or the sync-field reset.
                return mergedCursor;
            }
        } else if (TAG_BACKUP_NEW_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "query uri label(TAG_BACKUP_NEW_CODE): " + TAG_BACKUP_NEW_CODE);
            // Only tags with type above 0 and no extend_fields are exported; type-0 rows are also
            // skipped on insert.
            cursor = mNotesHelper.queryNotesForBackup((NoteDataContract.TAG_URI), TagBackupConstant.TAG_PROJECTION,
                    SYSTAGTYPE + " > ? AND " + EXTEND_FIELDS + " IS NULL",
                    new String[]{String.valueOf(0)}, null);
        } else if (TASK_ITEMS_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "query uri label(TASK_ITEMS_CODE): " + TASK_ITEMS_CODE);
            // Every task is exported except those whose subject equals the exchange string,
            // deleted ones included.
            cursor = mNotesHelper.queryNotesForBackup((QuickNoteUris.TASK_URI),
                    QuickNoteUris.getTaskColumns(), "subject IS NOT ? ",
                    new String[]{EXCHANGE_STRING}, null);
        } else if (NOTE_ATTACHMENT_NEW_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "query uri label(NOTE_ATTACHMENT_NEW_CODE): " + NOTE_ATTACHMENT_NEW_CODE);
            // Only attachments of type 0 are exported.
            String where = ATTACHMENT_TYPE + " = ? ";
            String[] selectionArgs1 = {String.valueOf(0)};
            cursor = mAttDataHelper.queryAttachmentForBackup(
                    AttachmentContract.ATTACHMENT_URI, AttachmentContract.getBackupColumns(),
                    where, selectionArgs1, null);
        } else {
            AppLogger.w(TAG, "query uri no match");
            cursor = null;
        }
        AppLogger.i(TAG, "query, return "
                + (cursor == null ? "null cursor" : cursor.getCount() + " results"));
        // Every path that reaches here, including the no-match null, goes through toMatrixCursor,
        // which returns null for a null cursor.
        Cursor returnCursor = toMatrixCursor(cursor);
        AppLogger.i(TAG, "query method is called end");
        return returnCursor;
    }

    /**
     * Removing a key the values do not hold is harmless in any case; the check only skips the
     * call.
     */
    private void removeKeyIfPresent(ContentValues values, String key) {
        if (values.containsKey(key)) {
            values.remove(key);
        }
    }

    /**
     * A null id leaves the existing fold_id untouched, so an unmapped folder keeps the id it had
     * in the backup.
     */
    private void setFoldIdValue(ContentValues values, Long foldId) {
        if (foldId != null) {
            values.remove(FOLD_ID);
            values.put(FOLD_ID, foldId);
        }
    }

    /**
     * Used for folder and tag inserts, which judge the outcome by a non-null Uri. Note and task
     * inserts count through InsertResultCallback instead.
     */
    private void countInsertResult(Uri result, CallerResult callerResult) {
        if (result != null) {
            callerResult.successCount++;
        } else {
            AppLogger.i(TAG, "changeResultValues insert fail");
            callerResult.failCount++;
        }
    }

    /**
     * Shared last step for both note URIs. Sync ids are removed, the caller's tally is made sure
     * to exist, and the helper inserts with an existence check. The helper reports success, skip
     * or failure into that tally.
     */
    private Uri insertNotes(ContentValues values) {
        AppLogger.i(TAG, "insertNotes");
        NotesDataHelper provider = new NotesDataHelper(getContext());
        removeGuidForCloneRestoreData(values);
        ensureCallerResult();
        // Keyed by the calling pid, so this has to run on the binder thread of the caller;
        // ensureCallerResult on the line before makes sure the lookup is not null.
        CallerResult callerResult = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
        return provider.insertContentValuesWithExitsChecking(values, new InsertResultCallback(callerResult));
    }

    /**
     * 插入还原的数据
     *
     * @param uri    uri
     * @param values 表格的键值对
     * @return 插入成功返回的Uri
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AppLogger.i(TAG, "insert method is called begin");
        // getContext is checked because every branch below needs it. When the check fails, nothing
        // is counted.
        if (uri == null || values == null || getContext() == null) {
            AppLogger.e(TAG, "insert method paramter invalid"
                    + ", valid uri: " + (uri == null));
            return null;
        }
        AppLogger.i(TAG, "insert code:" + MATCHER.match(uri));
        // Runs before any table branch, so even an unmatched URI marks the device as having
        // received a clone restore.
        setCloneOrBackBefore(getContext().getApplicationContext());
        Uri insertResultUri = uri;
        NotesDataHelper provider = new NotesDataHelper(getContext());
        // Runs for all tables, before any adaptation, so that derived fields such as html are
        // built from the values after b_2.ha.
        filtPackageStringRestore(values);
        // Legacy note rows: the fields are adapted to the current schema, remind_id is dropped,
        // and the folder id is moved to its local value. If the row has no tag_id, it gets the
        // uuid of the tag stored under that folder.
        if (NOTE_ITEMS_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "insert uri(NOTE_ITEMS_CODE): " + NOTE_ITEMS_CODE);
            adaptNewVersionValues(values, NOTE_ITEMS_CODE);
            removeKeyIfPresent(values, REMOVE_KEY_REMIND_ID);
            ensureCallerResult();
            CallerResult callerResult = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
            // 存在文件夹id 去转换文件夹id
            if (values.containsKey(FOLD_ID)) {
                // Example: a folder with backup id 5 was inserted as local id 12, so fold_id 5
                // becomes 12. Fold_id 2 or a null fold_id becomes 1 whatever the mapping holds. An
                // id with no mapping stays as sent, and its tag is then looked up by that original
                // id.
                Long foldId = values.getAsLong(FOLD_ID);
                Long newId = callerResult.foldIdMap.get(foldId);
                setFoldIdValue(values, newId);
                // 无文件夹id或文件夹id为2时使用默认文件夹
                if (null == foldId || INT_TWO == foldId) {
                    values.remove(FOLD_ID);
                    values.put(FOLD_ID, DEFAULT_FOLD_ID);
                    newId = DEFAULT_FOLD_ID;
                }
                String tag;
                // A tag_id already on the row wins; the folder lookup only fills an empty one and
                // leaves it empty when no folder matches.
                if (TextUtils.isEmpty(values.getAsString(TAG_ID))) {
                    // 通过文件夹id查找对应标签的uuid
                    long tagFoldId = (newId == null ? (foldId == null ? DEFAULT_FOLD_ID : foldId) : newId);
                    TagData tagData = new NotesDataHelper(getContext()).queryFoldById(tagFoldId);
                    if (null != tagData) {
                        tag = tagData.getUuid();
                        values.put(TAG_ID, tag);
                    }
                }
            }
            insertResultUri = insertNotes(values);
        } else if (FOLD_ITEMS_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "insert uri(FOLD_ITEMS_CODE): " + FOLD_ITEMS_CODE);
            // Despite the name, this is true when the row has no uuid key. Such rows are rejected
            // with null and are not counted.
            boolean isExist = !values.containsKey(TAG_UUID);
            if (isExist) {
                insertResultUri = null;
            } else {
                // Only after adaptForType does the row hold the type column checked below, so the
                // adaptation has to come first.
                BackupValueAdapter.adaptForType(values, FOLD_ITEMS_CODE);
                ensureCallerResult();
                CallerResult callerResult = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
                // A missing type is treated as -1, so it falls into the skip branch.
                Integer type = values.getAsInteger(SYSTAGTYPE);
                if (type == null) {
                    type = -1;
                }
                // Types 0 and 1 are built-in folders that exist on every device; they count as
                // skipped and are not inserted.
                if (type < INT_TWO) {
                    callerResult.skipCount++;
                    AppLogger.i(TAG, "insert method is called end(middle), type = " + type
                            + ", notepad and favorite fold are default" + ", result: false");
                    insertResultUri = null;
                } else {
                    // A folder whose uuid already exists locally counts as skipped, and no id
                    // mapping is recorded for it. Notes pointing at its backup id therefore keep
                    // that id.
                    boolean isTagExist = provider.isTagExist(values.getAsString(TAG_UUID));
                    // 是否存在uuid相同的标签内容
                    if (isTagExist) {
                        callerResult.skipCount++;
                        AppLogger.w(TAG, "insert method is called end(middle) uuid = "
                                + values.getAsString(TAG_UUID) + ", fold is exist" + ", result: true");
                    } else {
                        AppLogger.i(TAG, "insertFold");
                        // A missing _id is looked up as 0.
                        Long idLong = values.getAsLong(ID_STR);
                        long idForMap = idLong == null ? 0 : idLong;
                        TagData oldTagData = provider.queryFoldById(idForMap);
                        Integer userOrder = values.getAsInteger(USER_ORDER);
                        // The incoming order is kept when it is null or between 0 and MAX_VALUE-1.
                        // Otherwise it becomes the local maximum plus 1. Example: local maximum 7
                        // gives 8, while a maximum of 0 or MAX_VALUE gives 1.
                        boolean isUserOrderVal = values.containsKey(USER_ORDER) && ((null == userOrder)
                                || (userOrder != Integer.MAX_VALUE && userOrder >= 0));
                        if (!isUserOrderVal) {
                            int orderValue = provider.queryMaxUserOrder();
                            values.put(USER_ORDER,
                                    (orderValue < Integer.MAX_VALUE && orderValue > 0) ? orderValue + 1 : 1);
                        }
                        removeGuidForCloneRestoreData(values);
                        // If a local folder already uses this _id, the row is inserted without its
                        // _id. Its new id, taken as the second path segment of the result, is
                        // recorded, so backup id 5 landing at 12 maps 5 to 12. Otherwise it is
                        // inserted with its original _id and no mapping is needed.
                        if (oldTagData != null) {
                            values.remove(ID_STR);
                            insertResultUri = provider.insertFold(values);
                            // 新的id不为空，需要把新旧id映射存储起来
                            if (insertResultUri != null) {
                                try {
                                    // A Uri with fewer than two path segments, or a non-numeric
                                    // second segment, leaves the row inserted but unmapped; later
                                    // notes keep the backup folder id.
                                    if (1 < insertResultUri.getPathSegments().size()) {
                                        Integer newIdValue = Integer.parseInt(
                                                insertResultUri.getPathSegments().get(1));
                                        if (idLong != null && newIdValue != null) {
                                            callerResult.putFoldIdMapping(idForMap, newIdValue);
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    AppLogger.e(TAG, "insertFold occur error when parse integer");
                                }
                            }
                        } else {
                            // 原数据库的内容直接插入新数据库
                            insertResultUri = provider.insertFold(values);
                        }
                        AppLogger.i(TAG, "insertFold result: " + (insertResultUri == null));
                        // Counted here, not through a callback: a non-null Uri counts as success,
                        // and null counts as failure.
                        countInsertResult(insertResultUri, callerResult);
                    }
                }
            }
        } else if (NOTE_BACKUP_NEW_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "insert uri(NOTE_BACKUP_NEW_CODE): " + NOTE_BACKUP_NEW_CODE);
            AppLogger.i(TAG, "clone insert notes has_todo:"
                    + values.get("has_todo"));
            String hasTodo = values.getAsString("has_todo");
            if ("1".equals(hasTodo)) {
                String uuidNotes = values.getAsString(PREFIX_UUID);
                TaskDataHelper taskDataHelper = new TaskDataHelper(getContext());
                TaskNoteData taskNoteData = taskDataHelper.queryTaskByUuid(uuidNotes);
                if (taskNoteData != null) {
                    long modifiedTime = values.getAsLong("modified");
                    // Only the delete_flag and delete_time of the task are copied, and only when
                    // the incoming modified time is strictly newer. Equal times leave the task as
                    // it is.
                    if (taskNoteData.getModifiedTime() < modifiedTime) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("delete_flag", values.getAsString("delete_flag"));
                        contentValues.put("delete_time", values.getAsString("delete_time"));
                        new TaskDataHelper(getContext()).updateTask(contentValues,
                                "notes_id = ? ", new String[]{uuidNotes}, uuidNotes);
                    }
                    AppLogger.i(TAG, "insert method is called end(middle)"
                            + ", NOTE_BACKUP_NEW_CODE" + ", result: true");
                    // Returns early with the task URI, so this row is not counted in the caller's
                    // tally and gets no note adaptation.
                    insertResultUri = QuickNoteUris.TASK_URI;
                    AppLogger.i(TAG, "insert method is called end(final)"
                            + ", result: " + (insertResultUri != null));
                    return insertResultUri;
                }
            }
            // Unlike the legacy table, html here comes from html_content when it is set, or else
            // from plain content; an html value already present is kept.
            adaptNewVersionValues(values, NOTE_BACKUP_NEW_CODE);
            removeKeyIfPresent(values, REMOVE_KEY_REMIND_ID);
            ensureCallerResult();
            CallerResult callerResult = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
            // 存在文件夹id 去转换文件夹id
            if (values.containsKey(FOLD_ID)) {
                // Resolution order: the id mapping from folder inserts first, then, if the row's
                // tag_id uuid matches a local tag, that tag's id. There is no fallback to the
                // default folder like the legacy path has.
                Long idValue = values.getAsLong(FOLD_ID);
                HashMap<Long, Long> foldIds = callerResult.foldIdMap;
                Long idNew = foldIds.get(idValue);
                String tagUuid = values.getAsString(TAG_ID);
                if (!TextUtils.isEmpty(tagUuid)) {
                    BaseRecord tagData = provider.queryTagByUuid(tagUuid);
                    if (tagData != null) {
                        idNew = tagData.getId();
                    }
                }
                setFoldIdValue(values, idNew);
                AppLogger.i(TAG, "to change the foldId,foldIds.length = " + foldIds.size()
                        + "; newID = " + idNew + "; foldId = " + idValue);
            }
            insertResultUri = insertNotes(values);
        } else if (NOTE_ATTACHMENT_NEW_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "insert uri(NOTE_ATTACHMENT_NEW_CODE): " + NOTE_ATTACHMENT_NEW_CODE);
            // The adaptation, sync-id removal and uuid lookup decide between updating and
            // inserting. Attachments are not counted in the caller's tally on either path.
            BackupValueAdapter.adaptForType(values, NOTE_ATTACHMENT_NEW_CODE);
            ensureCallerResult();
            AppLogger.i(TAG, "insertAttachments");
            removeGuidForCloneRestoreData(values);
            ensureCallerResult();
            // Matching is by attachment_uuid, not by _id, so ids from the backup never clash with
            // local rows.
            String attachmentUuid = values.getAsString(ATTACHMENT_UUID);
            AttachmentNoteable attachmentNoteable = mAttDataHelper.queryAttachMentByUuid(attachmentUuid);
            if (attachmentNoteable != null) {
                long tempModifiedTime = values.getAsLong("modified_time") != null ?
                        values.getAsLong("modified_time") : 0L;
                long currentModifiedTime = attachmentNoteable.getLastModifiedTime();
                // A missing incoming modified_time is treated as 0, so the local row wins unless
                // the incoming time is strictly newer. When it is newer, the local _id replaces
                // the incoming one so the update hits the existing row.
                if (currentModifiedTime >= tempModifiedTime) {
                    AppLogger.i(TAG, "not update.");
                } else {
                    values.remove("_id");
                    values.put("_id", attachmentNoteable.getId());
                    mAttDataHelper.updateAttachment(values);
                }
                // A null is returned for an existing attachment whether or not it was updated.
                insertResultUri = null;
            } else {
                // The backup _id is removed so the helper assigns a fresh local id.
                values.remove("_id");
                insertResultUri = mAttDataHelper.insertAttachment(values);
            }
        } else if (TASK_ITEMS_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "insert uri(TASK_ITEMS_CODE): " + TASK_ITEMS_CODE);
            BackupValueAdapter.adaptForType(values, TASK_ITEMS_CODE);
            ensureCallerResult();
            // A missing or unreadable reminder_type is treated as 0. Type 2 is cleared before
            // insert, and type 1 is rescheduled after insert.
            Long type = 0L;
            if (values.containsKey(REMINDER_TYPE)) {
                Long reminderType = values.getAsLong(REMINDER_TYPE);
                if (null == reminderType) {
                    AppLogger.w(TAG, "get reminder_type value fail");
                } else {
                    type = reminderType;
                }
            }
            // 位置提醒克隆后不支持
            if (type == 2L) {
                // Sets reminder_type to 0 and reminder_data to empty before insert, so the task
                // arrives with no reminder.
                updateTaskReminder(values);
            }
            // The tag uuid is turned into a local categories_id. An unknown uuid and the untagged
            // uuid both give 0, and a known tag gives its local id cast to int. An empty uuid
            // leaves categories_id as sent.
            String tag = values.getAsString("tag_uuid");
            if (TextUtils.isEmpty(tag)) {
                AppLogger.w(TAG, "sys-def-Untagged taguuid null");
            } else {
                BaseRecord baseRecord = provider.queryTagByUuid(tag);
                if (null == baseRecord) {
                    values.put(CATEGORYID_TASK, 0);
                } else {
                    if (TextUtils.equals(tag, UNTAGGED_TAG_UUID)) {
                        values.put(CATEGORYID_TASK, 0);
                    } else {
                        values.put(CATEGORYID_TASK, (int) baseRecord.getId());
                    }
                }
            }
            AppLogger.i(TAG, "insertTasks");
            TaskDataHelper taskProvider = new TaskDataHelper(getContext());
            ensureCallerResult();
            removeGuidForCloneRestoreData(values);
            CallerResult callerResult = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
            // The insert result is counted by the callback; the returned Uri is used only to find
            // the new task for rescheduling its reminder.
            insertResultUri = taskProvider.insertTask(values, new InsertResultCallback(callerResult));
            // 克隆后恢复时间提醒
            if (type == 1L) {
                AppLogger.i(TAG, "after clone set time reminder");
                if (insertResultUri == null) {
                    AppLogger.e(TAG, "insert task data fail");
                } else {
                    try {
                        // The new id is parsed from the inserted Uri, with -1 as the fallback for
                        // a Uri that yields no id.
                        long newId = IntentUtils.getIdFromUri(insertResultUri, -1L);
                        if (newId == -1L) {
                            AppLogger.e(TAG, " updateTaskReminder newId is ILLEGAL ");
                        } else {
                            TaskDataHelper helper = new TaskDataHelper(getContext());
                            TaskNoteData taskData = helper.queryTaskById(newId);
                            if (taskData == null) {
                                AppLogger.e(TAG, "Update task reminder task note data query null.");
                            } else {
                                int alertType = AlertUtils.resolveAlertType(taskData.getData2());
                                // A reminder is reset when its alert type is not 0 and either its
                                // time is in the past or the task is complete. The task is then
                                // marked incomplete and its alert updated. Otherwise the saved
                                // reminder is scheduled as it stands.
                                boolean isReset = alertType != 0
                                        && (taskData.getReminderTime() < System.currentTimeMillis()
                                        || taskData.getComplete() != 0);

                                if (isReset) {
                                    taskData.setComplete(0);
                                    AlertUtils.updateAlert(taskData, getContext());
                                } else {
                                    AlertScheduler.schedule(getContext(), taskData);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        AppLogger.e(TAG,
                                "update time reminder fail, transfer result last path fail"
                                        + insertResultUri.getPath());
                    }
                }
            }
        } else if (TAG_BACKUP_NEW_CODE == MATCHER.match(uri)) {
            AppLogger.i(TAG, "insert uri(TAG_BACKUP_NEW_CODE): " + TAG_BACKUP_NEW_CODE);
            // As for folders, a row without a uuid key is rejected with null and not counted.
            boolean isExist = !values.containsKey(TAG_UUID);
            if (isExist) {
                insertResultUri = null;
            } else {
                BackupValueAdapter.adaptForType(values, TAG_BACKUP_NEW_CODE);
                ensureCallerResult();
                CallerResult callerResult = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
                // Order of checks: a type below 1 is skipped, then a failed checkTagUuid stops the
                // insert, then an existing uuid is updated, then an existing type-and-name pair is
                // updated, and only otherwise is a new tag inserted. When checkTagUuid fails, the
                // incoming uri stays as the result and nothing is written. A null type skips both
                // type checks.
                Integer type = values.getAsInteger(SYSTAGTYPE);
                // 类型小于1的系统默认标签不插入
                if (type != null && type < 1) {
                    callerResult.skipCount++;
                    AppLogger.i(TAG, "insert method is called end(middle), type = " + type
                            + " ,system default tag is ignored" + ", result: false");
                    insertResultUri = null;
                } else if (!Objects.isNull(getContext()) && !Objects.isNull(type)
                        && TagManager.getInstance(getContext()).checkTagUuid(values, type) < 0L) {
                    // 标签uuid校验未通过
                    AppLogger.i(TAG, "insert method is called end(middle)"
                            + ", has exist uuid" + ", result: false");
                } else {
                    boolean isTagExist = provider.isTagExist(values.getAsString(TAG_UUID));
                    // 是否存在uuid相同的标签内容
                    if (isTagExist) {
                        // Existing uuid: the local tag is overwritten with the incoming values,
                        // matched by uuid. This is neither counted nor mapped.
                        updateExistingTag(values, provider, values.getAsString(TAG_UUID), null);
                        AppLogger.i(TAG, "insert method is called end(middle)"
                                + ", has exist uuid" + ", result: false");
                    } else {
                        // A tag with a different uuid but the same name and type is taken as the
                        // same tag and updated by its local _id instead of being duplicated.
                        TagData oldTagData = provider.queryTagByTypeAndName(
                                values.getAsString(SYSTAGNAME), values.getAsInteger(SYSTAGTYPE));
                        TagData tagData = oldTagData;
                        if (tagData != null) {
                            updateExistingTag(values, provider, values.getAsString(TAG_UUID), oldTagData);
                            AppLogger.i(TAG, "insert method is called end(middle)"
                                    + ", has exist tagData" + ", result: false");
                        } else {
                            AppLogger.i(TAG, "addFailFoldByid method is called begin");
                            // Same id handling as for folders. A clash with a local _id inserts
                            // without _id and maps the old id to the new one. With no clash the
                            // backup _id is kept and no mapping is needed.
                            Long idLong = values.getAsLong(ID_STR);
                            long idForMap = idLong == null ? 0 : idLong;
                            TagData folder = provider.queryFoldById(idForMap);
                            Integer pos = values.getAsInteger(USER_ORDER);
                            removeGuidForCloneRestoreData(values);
                            // Same user_order rule as for folders. The incoming order is kept when
                            // it is null or between 0 and MAX_VALUE-1, and replaced by local
                            // maximum plus 1 otherwise.
                            boolean isSetUserOrder = values.containsKey(USER_ORDER) && ((null == pos)
                                    || (pos != Integer.MAX_VALUE && pos >= 0));
                            if (!isSetUserOrder) {
                                int order = provider.queryMaxUserOrder();
                                values.put(USER_ORDER,
                                        (order < Integer.MAX_VALUE && order > 0) ? order + 1 : 1);
                            }
                            if (folder == null) {
                                insertResultUri = provider.insertTag(values);
                            } else {
                                values.remove(ID_STR);
                                insertResultUri = provider.insertTag(values);
                                // 新的id不为空，需要把新旧id映射存储起来
                                if (insertResultUri != null && 1 < insertResultUri.getPathSegments().size()) {
                                    // The new id is taken from the second path segment; a
                                    // non-numeric segment keeps the inserted row but leaves it out
                                    // of the mapping.
                                    try {
                                        Integer newIdValue = Integer.parseInt(
                                                insertResultUri.getPathSegments().get(1));
                                        long newIdForMap = (newIdValue == null ? 0 : newIdValue);
                                        if (idLong != null && newIdValue != null) {
                                            callerResult.putFoldIdMapping(idForMap, newIdForMap);
                                        }
                                    } catch (NumberFormatException e) {
                                        AppLogger.e(TAG, "addFailFoldByid occur error when parse integer");
                                    }
                                }
                            }
                            AppLogger.i(TAG, "addFailFoldByid method is called end");
                            countInsertResult(insertResultUri, callerResult);
                        }
                    }
                }
            }
        } else {
            AppLogger.d(TAG, "no match uri");
            insertResultUri = null;
        }
        AppLogger.i(TAG, "insert method is called end(final)"
                + ", result: " + (insertResultUri != null));

        return insertResultUri;
    }

    /**
     * 更新本地已存在的标签
     */
    private void updateExistingTag(
            ContentValues values, NotesDataHelper provider, String uuid, TagData tagData) {
        // Marks the row dirty and removes _id so the update never tries to change the local
        // primary key. A tagData argument selects the row by its local id, and null selects it by
        // uuid.
        int res = 0;
        values.put("dirty", 1);
        values.remove(ID_STR);
        if (tagData != null) {
            AppLogger.w(TAG, "uuid = " + uuid + " ,tagName is exist,update local tag");
            res = provider.updateTag(values, ID_STR + " = ? ",
                    new String[]{String.valueOf(tagData.getId())});
        } else {
            AppLogger.w(TAG, "uuid = " + uuid + " ,tag is exist,update local tag");
            res = provider.updateTag(values, TAG_UUID + " = ? ", new String[]{uuid});
        }
        AppLogger.d(TAG, "res = " + res);
    }

    /**
     * 将还原数据适配为当前版本的字段
     */
    private void adaptNewVersionValues(ContentValues values, int tableTag) {
        // Brings an older note row up to the current columns before insert; values are changed in
        // place.
        if (values == null) {
            AppLogger.w(TAG, "adapterNewVersionContentValue paramter invalid");
            return;
        }
        // Runs first, so the fixes below see the values after normalization.
        ContentVersionUtils.normalizeValues(values);
        // 多余的数据，不添加进去
        values.remove(REMOVE_KEY_IS_LUNAR);
        // A row without content_text gets its title copied in; if the title is missing too,
        // content_text is stored as null.
        if (!values.containsKey(CONTENT_TEXT)) {
            String title = values.getAsString(TITLE);
            values.put(CONTENT_TEXT, title);
        }
        // uuid always mirrors prefix_uuid here, so a row with no prefix_uuid gets a null uuid.
        values.put(UUID_STR, values.getAsString(PREFIX_UUID));
        // New-table rows keep an html they already carry; if it is missing, html comes from
        // non-empty html_content, or else from plainToHtml of content.
        if (!values.containsKey(HTML) && tableTag != NOTE_ITEMS_CODE) {
            if (values.containsKey(HTML_CONTENT)
                    && !TextUtils.isEmpty(values.getAsString(HTML_CONTENT))) {
                values.put(HTML, values.getAsString(HTML_CONTENT));
            } else {
                values.put(HTML, ContentValuesMapper.plainToHtml(values.getAsString(CONTENT)));
            }
        }
        // Legacy rows that carry content get html rebuilt by contentToHtml, replacing any html
        // that came with the row.
        if (tableTag == NOTE_ITEMS_CODE && values.containsKey(CONTENT)) {
            values.put(HTML, ContentValuesMapper.contentToHtml(values.getAsString(CONTENT)));
        }
    }

    /**
     * Each listed field that is non-empty is replaced by b_2.ha of itself. Null and empty values
     * are left as they are, and fields not in the list are never touched.
     */
    private void filtPackageStringRestore(ContentValues values) {
        Context context = getContext();
        if (null == context || null == values) {
            AppLogger.w(TAG, "filtPackageStringRestore parater invalid");
            return;
        }
        String content = values.getAsString(CONTENT);
        if (!TextUtils.isEmpty(content)) {
            values.put(CONTENT, androidx.core.app.b_2.ha(content));
        }
        String htmlContent = values.getAsString(HTML_CONTENT);
        if (!TextUtils.isEmpty(htmlContent)) {
            values.put(HTML_CONTENT, androidx.core.app.b_2.ha(htmlContent));
        }
        String html = values.getAsString(HTML);
        if (!TextUtils.isEmpty(html)) {
            values.put(HTML, androidx.core.app.b_2.ha(html));
        }
        String data1 = values.getAsString("data1");
        if (!TextUtils.isEmpty(data1)) {
            values.put("data1", androidx.core.app.b_2.ha(data1));
        }
        String data2 = values.getAsString("data2");
        if (!TextUtils.isEmpty(data2)) {
            values.put("data2", androidx.core.app.b_2.ha(data2));
        }
        String data5 = values.getAsString("data5");
        if (!TextUtils.isEmpty(data5)) {
            values.put("data5", androidx.core.app.b_2.ha(data5));
        }
        String audioUrl = values.getAsString(LOCKED_AUDIO_PATH);
        if (!TextUtils.isEmpty(audioUrl)) {
            values.put(LOCKED_AUDIO_PATH, androidx.core.app.b_2.ha(audioUrl));
        }
        String filePath = values.getAsString(FILE_PATH);
        if (!TextUtils.isEmpty(filePath)) {
            values.put(FILE_PATH, androidx.core.app.b_2.ha(filePath));
        }
    }

    /**
     * 打开备份或还原使用的压缩文件
     *
     * @param uri  uri
     * @param mode String
     */
    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        AppLogger.i(TAG, "openFile begin");
        ParcelFileDescriptor result = null;
        // Only NOTE_BACKUP_CODE and NOTE_RESTORE_CODE open a file; any other URI gets a null
        // descriptor.
        int code = MATCHER.match(uri);
        switch (code) {
            case NOTE_BACKUP_CODE:
                // Gathers .jpg and .jpeg from the image dir, .wav from the record dir, and .txt
                // and .json also from the image dir. A folder that cannot be listed gives null and
                // is skipped.
                ArrayList<File> files = new ArrayList<>();
                File imagesOld = IntentUtils.getImageDir(getContext());
                File[] imagesValues = imagesOld.listFiles(new SuffixFileFilter(".jpg", ".jpeg"));
                File[] voiceValues = IntentUtils.getRecordDir(getContext())
                        .listFiles(new ExtensionFileFilter(".wav"));
                File[] contactValues = IntentUtils.getImageDir(getContext())
                        .listFiles(new ExtensionFileFilter(".txt"));
                File[] encryptedValues = IntentUtils.getImageDir(getContext())
                        .listFiles(new ExtensionFileFilter(".json"));
                if (imagesValues != null) {
                    files.addAll(Arrays.asList(imagesValues));
                }
                if (voiceValues != null) {
                    files.addAll(Arrays.asList(voiceValues));
                }
                if (contactValues != null) {
                    files.addAll(Arrays.asList(contactValues));
                }
                if (encryptedValues != null) {
                    files.addAll(Arrays.asList(encryptedValues));
                }
                // With no files at all the method returns null before zipping. This also skips the
                // unapplyForResourceUse call at the end.
                if (files.size() == 0) {
                    AppLogger.w(TAG, "file is null");
                    files = null;
                }
                if (files == null) {
                    return null;
                }
                AppLogger.i(TAG, "backup file numbers: " + files.size());
                // The zip goes to a fixed name in the cache dir, so each backup request overwrites
                // the previous one.
                File zipFile = new File(getContext().getCacheDir(), NOTE_BACK_FILE_NAME);
                try {
                    AnimationUtils.zipFiles(files, zipFile);
                } catch (IOException e) {
                    AppLogger.e(TAG, "IoException occurs when zip files " + e.getCause());
                }
                // A zip failure is only logged, and the file is still opened, so the caller may
                // get a partial or empty archive.
                result = ParcelFileDescriptor.open(zipFile, ParcelFileDescriptor.MODE_READ_ONLY);
                // Deleting after open is fine on Linux: the open descriptor keeps the file's data
                // readable until the caller closes it.
                boolean isDeleteSucc = zipFile.delete();
                AppLogger.i(TAG, "note backup code = " + NOTE_BACKUP_CODE + ", delete result = " + isDeleteSucc);
                break;
            case NOTE_RESTORE_CODE:
                int modeBits = 0;
                // The restore zip is created empty if it is missing, so a write-mode open has a
                // file to open; update later reads and deletes this same file.
                File zipFileCopy = new File(getContext().getCacheDir(), NOTE_RESTORE_FILE_NAME);
                if (!zipFileCopy.exists()) {
                    try {
                        boolean isSucc = zipFileCopy.createNewFile();
                        AppLogger.d(TAG, "createNewFile result = " + isSucc);
                    } catch (IOException e) {
                        AppLogger.e(TAG, e.getMessage());
                    }
                }
                // The mode letters are mapped to flags. For example "w" gives write-only, "r"
                // gives read-only, and "rw" ORs both bits, which is the read-write flag. A "+"
                // adds append.
                if (mode.contains("w")) {
                    modeBits |= ParcelFileDescriptor.MODE_WRITE_ONLY;
                }
                if (mode.contains("r")) {
                    modeBits |= ParcelFileDescriptor.MODE_READ_ONLY;
                }
                if (mode.contains("+")) {
                    modeBits |= ParcelFileDescriptor.MODE_APPEND;
                }
                result = ParcelFileDescriptor.open(zipFileCopy, modeBits);
                AppLogger.i(TAG, "note restore code = " + NOTE_RESTORE_CODE);
                break;
            default:
                break;
        }
        // Runs for every matched or unmatched URI except the empty backup case that returned
        // early. It pairs with applyForResourceUse in backup_query.
        BraneTixManager.getInstance().unapplyForResourceUse(getContext());
        AppLogger.i(TAG, "openFile end");
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        AppLogger.i(TAG, "update");
        int result = -1;

        // The return is -1 when nothing was done: an unmatched URI, a missing restore zip, or an
        // I/O or permission error. 0 means the zip was unpacked; other codes return the row count
        // of the forwarded update.
        int state = MATCHER.match(uri);
        switch (state) {
            case NOTE_RESTORE_CODE:
                try {
                    // Expects openFile with the restore code to have filled this file first.
                    // Without it the branch does nothing and returns -1.
                    File zipFileRecordCopy = new File(getContext().getCacheDir(), NOTE_RESTORE_FILE_NAME);
                    boolean exists = zipFileRecordCopy.exists();
                    if (exists) {
                        // Unzips into the restore dir, passing FileExistChecker so the unzip can
                        // check whether a file already exists in the image dir.
                        AnimationUtils.unzipFile(getContext(), zipFileRecordCopy,
                                FileUtils.getRestoreDir(getContext()).getCanonicalPath(),
                                new FileExistChecker());
                        // Recordings go into the restore dir with the images but belong in the
                        // audio dir. Each .wav is copied there and the source deleted.
                        File[] audioFiles = FileUtils.getRestoreDir(getContext())
                                .listFiles(new ExtensionFileFilter(".wav"));
                        if (audioFiles != null) {
                            for (File audio : audioFiles) {
                                File audioNewSite = new File(IntentUtils.getAudioDir(getContext()), audio.getName());
                                IntentUtils.copyFile(audio, audioNewSite);
                                FileUtils.deleteFile(audio);
                            }
                            AppLogger.i(TAG, "move wav File complete");
                        } else {
                            AppLogger.w(TAG, "audio file is null");
                        }
                        // A failed delete is only logged; result is still set to 0.
                        boolean succ = zipFileRecordCopy.delete();
                        if (!succ) {
                            AppLogger.d(TAG, "delete file failed");
                        }
                        result = 0;
                    }
                } catch (IOException e) {
                    AppLogger.i(TAG, "Uptate restored image files occurs IoException " + e.getMessage());
                } catch (SecurityException e) {
                    AppLogger.w(TAG, "copyImageFileToSdCard : get file path permission deny");
                }
                break;
            case NOTE_ITEMS_CODE:
                // Clearing the calling identity makes the forwarded update run as this app rather
                // than as the backup caller. The update is sent with a null selection and the
                // caller's selectionArgs.
                long tokenNoteItems = Binder.clearCallingIdentity();
                result = getContext().getContentResolver().update(NoteDataContract.CONTENT_URI,
                        values, null, selectionArgs);
                Binder.restoreCallingIdentity(tokenNoteItems);
                break;
            case FOLD_ITEMS_CODE:
                long tokenFoldItems = Binder.clearCallingIdentity();
                result = getContext().getContentResolver().update(NoteDataContract.TAG_URI, values,
                        null, selectionArgs);
                Binder.restoreCallingIdentity(tokenFoldItems);
                break;
            case TASK_ITEMS_CODE:
                long tokenTaskItems = Binder.clearCallingIdentity();
                result = getContext().getContentResolver().update(QuickNoteUris.TASK_URI, values,
                        null, selectionArgs);
                Binder.restoreCallingIdentity(tokenTaskItems);
                break;
            default:
                AppLogger.w(TAG, "update no match");
                break;
        }
        return result;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting is not supported: nothing is removed and 0 rows are reported.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Given to unzipFile during restore; tells whether a file of that name is already in the image
     * dir. Any I/O or permission error reports false.
     */
    public static class FileExistChecker implements FileChecker {
        @Override
        public boolean exists(Context context, String fileName) {
            try {
                String filePath = IntentUtils.getImageDir(context).getCanonicalPath()
                        + File.separator + fileName;
                // Takes the bytes of the path as ISO-8859-1 and decodes them as GB2312 before
                // checking. For a path of plain ASCII characters the result is the same path.
                String fileNameNew = new String(filePath.getBytes("8859_1"), "GB2312");
                File filenew = new File(fileNameNew);
                boolean result = filenew.exists();
                return result;
            } catch (IOException e) {
                AppLogger.w(TAG, "copyImageFileToSdCard occur IOException.");
            } catch (SecurityException e) {
                AppLogger.w(TAG, "copyImageFileToSdCard : get file path permission deny");
            }
            return false;
        }
    }

    /**
     * cursor 中的内容转成 matrixCursor，并清空同步相关字段
     *
     * @param cursor Cursor
     * @return MatrixCursor Cursor
     */
    public Cursor toMatrixCursor(Cursor cursor) {
        // Copies every row into memory as strings with three changes. Data5 becomes the path
        // IntentUtils.resolveFilePath gives for the note's prefix_uuid. Each non-empty value goes
        // through b_2.ga. Guid and both unstruct uuid columns become empty so the restored rows
        // carry no sync state.
        if (null == cursor) {
            AppLogger.e(TAG, "matrixCursorFromCursor paramter invalid");
            return null;
        }
        final String[] columnNames = cursor.getColumnNames();
        if (null == columnNames) {
            AppLogger.w(TAG, "get columnNames null");
            // A cursor without column names is returned unchanged, without any of the changes
            // below.
            return cursor;
        }
        final MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        final int columnCount = cursor.getColumnCount();
        // Rewind so the copy starts at row 0 even if the cursor was already moved.
        cursor.moveToPosition(-1);
        final int data5Index = cursor.getColumnIndex("data5");
        final int prefixUuidOldIndex = cursor.getColumnIndex(PREFIX_UUID);
        while (cursor.moveToNext()) {
            String[] values = new String[columnCount];
            for (int index = 0; index < columnCount; index++) {
                String value = null;
                // Data5 is resolved only when the cursor also has prefix_uuid; otherwise it is
                // copied like any other column.
                if (prefixUuidOldIndex != -1 && index == data5Index) {
                    String unlockedPath = cursor.getString(index);
                    String prefixUuid = cursor.getString(prefixUuidOldIndex);
                    value = IntentUtils.resolveFilePath(getContext().getApplicationContext(),
                            unlockedPath, prefixUuid);
                } else {
                    value = cursor.getString(index);
                }
                // Runs before the sync-column check, so blanked columns are reset even when b_2.ga
                // gave a value.
                if (!TextUtils.isEmpty(value) && null != getContext()) {
                    value = androidx.core.app.b_2.ga(value);
                }
                String name = cursor.getColumnName(index);
                if (TextUtils.equals(name, GUID_STR) || TextUtils.equals(name, UNSTRUCT_UUID_STR_NEW)
                        || TextUtils.equals(name, UNSTRUCT_UUID_STR)) {
                    // 重置同步状态
                    value = "";
                } else {
                    AppLogger.i(TAG, "removeSyncStatus");
                }
                values[index] = value;
            }
            matrixCursor.addRow(values);
        }
        return matrixCursor;
    }

    /**
     * Creates the shared map on first use and an empty CallerResult for the current calling pid.
     * Every insert branch calls it before reading the tally, which keeps those gets from returning
     * null.
     */
    private void ensureCallerResult() {
        if (TO_RECOVERY_FOLD_IDS == null) {
            TO_RECOVERY_FOLD_IDS = new SparseArray<>();
        }
        CallerResult result = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
        if (result == null) {
            result = new CallerResult();
            TO_RECOVERY_FOLD_IDS.put(Binder.getCallingPid(), result);
        }
    }

    /**
     * 获取notepad的 BackupColumnNames
     *
     * @return String[] 返回 BackupColumnNames
     */
    public static String[] getBackupColumnNames() {
        // Returns a copy, so callers can change the array without touching the static column list.
        return BACKUP_ALL_COLUMNS.clone();
    }

    /**
     * 获取notepad的 AllColumns
     *
     * @return String[] 返回 AllColumns
     */
    public static String[] getAllColumnNames() {
        return ALL_COLUMNS.clone();
    }

    /**
     * Records the first clone restore only once. Later calls see the flag already set and do not
     * move the stored time.
     */
    private void setCloneOrBackBefore(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences cloneBackPrefs = getCloneBackPrefs(context);
        if (cloneBackPrefs == null) {
            return;
        }
        // The flag and the time go through two separate editors, so the two writes are applied
        // separately.
        boolean beBackBefore = cloneBackPrefs.getBoolean(LOCAL_BACKUP_CLONE_BACK_BEFORE, false);
        if (!beBackBefore) {
            cloneBackPrefs.edit().putBoolean(LOCAL_BACKUP_CLONE_BACK_BEFORE, true).apply();
            cloneBackPrefs.edit().putLong(LOCAL_BACKUP_CLONE_BACK_FIRST_TIME,
                    LocalDateTime.now(Clock.systemUTC()).toEpochSecond(ZoneOffset.UTC)).apply();
        }
    }

    /**
     * Drops guid and both spellings of unstruct uuid before insert, so restored rows are not tied
     * to any sync record from the source device.
     */
    private void removeGuidForCloneRestoreData(ContentValues values) {
        AppLogger.i(TAG, "removeGuidForCloneRestoreData");
        if (values == null) {
            return;
        }
        values.remove(GUID_STR);
        values.remove(UNSTRUCT_UUID_STR);
        values.remove(UNSTRUCT_UUID_STR_NEW);
    }

    /**
     * 获取记录克隆备份状态的SharedPreferences
     *
     * @param context 上下文
     * @return SharedPreferences
     */
    public static SharedPreferences getCloneBackPrefs(Context context) {
        if (context == null) {
            return null;
        }
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences(LOCAL_BACKUP_CLONE_BACK, 0);
    }

    /**
     * 备份还原流程的调用入口
     *
     * @param method method
     * @param arg    arg
     * @param extras extras
     * @return Bundle
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Every method, including an unknown one, first checks the read permission and sets
        // backupInProgress. An unknown method therefore leaves the flag set until a later
        // backup_complete or backup_recover_complete clears it.
        super.call(method, arg, extras);
        AppLogger.i(TAG, "method call is called " + method);
        DeviceUtils.ensurePermission(getContext(), getReadPermission());
        backupInProgress = true;
        // Tells the caller which URIs this module exports, which to count, and module version 3.
        if (METHOD_BACKUP_QUERY.equals(method)) {
            AppLogger.i(TAG, "Bundle call method: backupQuery is called begin");
            BraneTixManager.getInstance().applyForResourceUse(getContext());
            Bundle callResult = new Bundle();
            if ("backup".equals(arg)) {
                AppLogger.i(TAG, "backupQuery: backup");
                // Both flags come from the last backup_start backup call. If either is false, no
                // tar list is added, and the media reach the caller only through openFile.
                if (isCloneSupportTar && isNewPhoneSupportTar) {
                    AppLogger.i(TAG, "backupQuery arg backup add file and audio dir to backuptar list");
                    ArrayList<String> tarFiles = new ArrayList<>();
                    final File audioTarFile = new File(getContext().getDataDir(), RECORD_DIR);
                    if (audioTarFile.exists()) {
                        tarFiles.add(RECORD_DIR);
                    }
                    final File imageTarFile = new File(getContext().getDataDir(), IMAGE_DIR);
                    if (imageTarFile.exists()) {
                        tarFiles.add(IMAGE_DIR);
                    }
                    callResult.putStringArrayList(TAR_FILE_PATH_LIST_KEY, tarFiles);
                } else {
                    AppLogger.i(TAG, "backupQuery arg backup add file and audio dir to open list");
                }
            }
            // Folders come first in the list, ahead of notes, which lets later note inserts use
            // the folder id mappings.
            ArrayList<String> strings = new ArrayList<>();
            strings.add(FOLD_ITEMS_URI);
            strings.add(NOTE_ITEMS_URI);
            strings.add(TASK_ITEMS_URI);
            strings.add(TAG_ITEMS_URI);
            strings.add(NOTE_ITEMS_NEW_URI);
            strings.add(ATTACHMENT_ITEMS_URI);
            // 需要计数的Uri
            ArrayList<String> changedNumString = new ArrayList<>();
            // Only folders, legacy notes and tasks are marked for counting in a backup.
            changedNumString.add(FOLD_ITEMS_URI);
            changedNumString.add(NOTE_ITEMS_URI);
            changedNumString.add(TASK_ITEMS_URI);
            callResult.putInt("version", CURRENT_MODULE_VERSION);
            callResult.putStringArrayList(RECOVERY_RESULT_CAN_RECOVERY_URI_LIST, strings);
            callResult.putStringArrayList(URI_LIST_NEED_COUNT, changedNumString);
            AppLogger.i(TAG, "Bundle call method: backupQuery is called end");
            return callResult;
        } else if (METHOD_BACKUP_RECOVER_START.equals(method)) {
            AppLogger.i(TAG, "Bundle call method: backupRecoverStart is called begin");
            // Decides which URIs this device will accept for restore and prepares the cache
            // folders where tar contents are to be unpacked.
            if (extras == null) {
                AppLogger.w(TAG, "Caller intent to recover notes' data, while the extras send is null");
                return null;
            } else {
                Bundle callResult = new Bundle();
                ArrayList<String> strings = new ArrayList<>();
                // The version is read and logged only; it is not stored here, as
                // sBackupDataVersion is set only in backup_start.
                int dataVersion = extras.getInt("version", DEFAULT_DATA_VERSION);
                AppLogger.d(TAG, "backup start dataversion = " + dataVersion);
                String senderPackageName = extras.getString("package", "");
                ArrayList<String> changedNumString = new ArrayList<>();
                ArrayList<String> guisToRecovery = null;
                try {
                    guisToRecovery = extras.getStringArrayList(RECOVERY_RESULT_CAN_RECOVERY_URI_LIST);
                } catch (IndexOutOfBoundsException exception) {
                    AppLogger.e(TAG, "Exception in backupRecoverStart");
                }
                // When the caller offers no list, only legacy notes and tasks are accepted and
                // counted.
                if (guisToRecovery == null || guisToRecovery.size() == 0) {
                    AppLogger.i(TAG, "KEY_RECOVERY_RESULT_CAN_RECOVERY_URI_LIST , uri_list is null or empty.");
                    strings.add(NOTE_ITEMS_URI);
                    strings.add(TASK_ITEMS_URI);
                    changedNumString.add(NOTE_ITEMS_URI);
                    changedNumString.add(TASK_ITEMS_URI);
                } else {
                    // Newer URIs are accepted only if the caller offered them; each one accepted
                    // is also counted.
                    if (guisToRecovery.contains(TAG_ITEMS_URI)) {
                        strings.add(TAG_ITEMS_URI);
                        changedNumString.add(TAG_ITEMS_URI);
                    }
                    if (guisToRecovery.contains(TASK_ITEMS_URI)) {
                        strings.add(TASK_ITEMS_URI);
                        changedNumString.add(TASK_ITEMS_URI);
                    }
                    if (guisToRecovery.contains(NOTE_ITEMS_NEW_URI)) {
                        strings.add(NOTE_ITEMS_NEW_URI);
                        changedNumString.add(NOTE_ITEMS_NEW_URI);
                    }
                    if (guisToRecovery.contains(ATTACHMENT_ITEMS_URI)) {
                        strings.add(ATTACHMENT_ITEMS_URI);
                        changedNumString.add(ATTACHMENT_ITEMS_URI);
                    }
                    // For one specific sender package, or when none of the newer URIs was offered,
                    // folders, legacy notes and tasks are added too. With tasks already accepted,
                    // tasks then appear twice in the list.
                    boolean isCloudBackUp = "com.hihonor.android.ds".equals(senderPackageName);
                    AppLogger.i(TAG, "isCloudBackUp = " + isCloudBackUp);
                    // Example: a caller offering only fold_items and note_items matches none of
                    // the checks above, so the list becomes fold, note and task, which are also
                    // counted.
                    if (isCloudBackUp || strings.isEmpty()) {
                        strings.add(FOLD_ITEMS_URI);
                        strings.add(NOTE_ITEMS_URI);
                        strings.add(TASK_ITEMS_URI);
                    }
                    if (changedNumString.isEmpty()) {
                        changedNumString.add(FOLD_ITEMS_URI);
                        changedNumString.add(NOTE_ITEMS_URI);
                        changedNumString.add(TASK_ITEMS_URI);
                    }
                }
                // The cache tar path is returned even when creating its subfolders fails, since
                // the IOException is only logged.
                callResult.putBoolean("permit", true);
                callResult.putStringArrayList(RECOVERY_RESULT_CAN_RECOVERY_URI_LIST, strings);
                callResult.putStringArrayList(URI_LIST_NEED_COUNT, changedNumString);
                // 在缓存目录中创建tar还原目录
                try {
                    callResult.putString(TAR_FILE_PATH_KEY, getContext().getCacheDir().getCanonicalPath() + "/" + TAR_PATH);
                    File cloneBackupFileTarV2 = new File(getContext().getCacheDir().getCanonicalPath(), TAR_PATH);
                    if (!cloneBackupFileTarV2.exists()) {
                        AppLogger.i(TAG, "mk clone tar status issuccess(tarFileDir): "
                                + cloneBackupFileTarV2.mkdir());
                    }
                    File tarFileAudioDir = new File(cloneBackupFileTarV2, RECORD_DIR);
                    File tarFileImageDir = new File(cloneBackupFileTarV2, IMAGE_DIR);
                    if (!tarFileAudioDir.exists()) {
                        AppLogger.i(TAG, "mk clone tar status issuccess(tarFileAudioDir): "
                                + tarFileAudioDir.mkdir());
                    }
                    if (!tarFileImageDir.exists()) {
                        AppLogger.i(TAG, "mk clone tar status issuccess(tarFileImageDir): "
                                + tarFileImageDir.mkdir());
                    }
                } catch (IOException exception) {
                    AppLogger.w(TAG, " " + "IOException ");
                }
                AppLogger.i(TAG, "Bundle call method: backupRecoverStart is called end");
                return callResult;
            }
        } else if (METHOD_BACKUP_RECOVER_COMPLETE.equals(method)) {
            AppLogger.i(TAG, "Bundle call method: backupRecoverComplete is called begin");
            Bundle callResult = new Bundle();
            // Counts are returned as [fail, skip, success]; all stay 0 if this pid never inserted
            // anything.
            int[] recoveryCount = new int[INT_THREE];
            if (TO_RECOVERY_FOLD_IDS != null) {
                CallerResult callerResult = TO_RECOVERY_FOLD_IDS.get(Binder.getCallingPid());
                if (callerResult != null) {
                    recoveryCount[0] = callerResult.failCount;
                    recoveryCount[1] = callerResult.skipCount;
                    recoveryCount[2] = callerResult.successCount;
                    // Removing the entry ends the caller's session, so its folder id mappings do
                    // not carry into a later restore from the same pid.
                    TO_RECOVERY_FOLD_IDS.delete(Binder.getCallingPid());
                } else {
                    AppLogger.i(TAG, "recovery complete while the result is null");
                }
            } else {
                AppLogger.i(TAG, "recovery complete while the result map is null");
            }
            // 返回还原是否成功的信息
            callResult.putIntArray("complete_result_count", recoveryCount);
            ColorResolver.applyDarkMode(getContext().getApplicationContext(), true);
            ColorResolver.applyDarkMode(getContext().getApplicationContext(), false);
            // Moves the unpacked tar media from the cache into the app's image and record folders
            // by rename, then removes the emptied folders.
            File cacheDir = getContext().getCacheDir();
            File cloneBackupFileTarV2 = new File(cacheDir, TAR_PATH);
            AppLogger.i(TAG, "recovery complete in cache tarFile ");
            File imageTarFile = new File(cloneBackupFileTarV2, IMAGE_DIR);
            File audioTarFile = new File(cloneBackupFileTarV2, RECORD_DIR);
            // 处理图片
            if (imageTarFile.isDirectory() && imageTarFile.exists()) {
                // A rename that fails leaves that file in the cache folder, and the delete of the
                // folder below then fails because it is not empty.
                File[] files = imageTarFile.listFiles();
                if (files != null) {
                    for (File temp : files) {
                        File newFile = new File(IntentUtils.getImageDir(getContext()), temp.getName());
                        boolean isRenameSucc = temp.renameTo(newFile);
                        AppLogger.i(TAG, " trans images from temp dir to data dir isRenameSucc "
                                + isRenameSucc);
                    }
                }
            }
            // 处理录音及布局模式配置
            if (audioTarFile.isDirectory() && audioTarFile.exists()) {
                // The file list is taken before the layout mode file is read. That file is
                // restored from its cache location first and then moved with the other files.
                File[] files = audioTarFile.listFiles();
                if (audioTarFile.exists()) {
                    try {
                        // The layout mode file is applied only if it exists as a regular file in
                        // the cache record folder.
                        File layoutModeFile = new File(audioTarFile.getCanonicalFile(), LAYOUT_MODE_FILE_NAME);
                        if (layoutModeFile.exists() && layoutModeFile.isFile()) {
                            IntentUtils.restoreLayoutMode(layoutModeFile, getContext());
                        }
                    } catch (IOException e) {
                        AppLogger.e(TAG, "file getCanonicalFile is io exception.");
                    }
                }
                if (files != null) {
                    for (File temp : files) {
                        File newFile = new File(IntentUtils.getRecordDir(getContext()), temp.getName());
                        boolean isRenameSucc = temp.renameTo(newFile);
                        AppLogger.i(TAG, " trans audio from temp dir to data dir isRenameSucc "
                                + isRenameSucc);
                    }
                }
            }
            // File.delete removes a folder only if it is empty, so these report false whenever a
            // move failed.
            boolean isImageTarDeleted = imageTarFile.delete();
            boolean isAudioTarDeleted = audioTarFile.delete();
            AppLogger.i(TAG, "Bundle call method: backupRecoverComplete is called end"
                    + ", isImageTarDeleted " + isImageTarDeleted
                    + " isAudioTarDeleted " + isAudioTarDeleted);
            // notepad的widget更新
            WidgetNotifier.notifyNotesProvider(getContext());
            // The widgets are notified after the media moves, so they are refreshed once all
            // restored data is in place.
            WidgetNotifier.notifyTodosProvider(getContext());
            BraneTixManager.getInstance().unapplyForResourceUse(getContext());
            // Clears the in-progress flag that call() set, and releases the resource taken in
            // backup_query.
            backupInProgress = false;
            return null;
        } else if (METHOD_BACKUP_PREPARE.equals(method)) {
            AppLogger.i(TAG, "Bundle call method: backupStart is called begin");
            // Resets the version first, so an invalid request or a backup with no ability bundle
            // leaves 2, the merged note-and-task format.
            sBackupDataVersion = DEFAULT_DATA_VERSION;
            Bundle callResult = new Bundle();
            // A missing arg or extras returns an empty bundle without touching the tar flags or
            // syncing the layout file.
            if (TextUtils.isEmpty(arg) || extras == null) {
                AppLogger.e(TAG, "backupStart paramter invalid"
                        + ", extras = " + (extras == null));
                return callResult;
            }
            // 获取当前应用版本
            long appVersion = DeviceUtils.getAppVersionCode(getContext(), getContext().getPackageName());
            // The app version is sent to the caller only in the restore ability info.
            AppLogger.i(TAG, "current app version: " + appVersion);
            // 同步布局模式配置文件
            IntentUtils.syncLayoutMode(
                    new File(getContext().getApplicationInfo().dataDir,
                            RECORD_DIR + LAYOUT_MODE_FILE_NAME),
                    getContext());
            // On the sending phone, the receiver's abilities from new_phone_ability_info set the
            // tar flags and the data version used by later query and backup_query calls.
            if ("backup".equals(arg)) {
                AppLogger.i(TAG, "backupStart: backup");
                Bundle abilityBundle = extras.getBundle("new_phone_ability_info");
                if (abilityBundle != null) {
                    isNewPhoneSupportTar = Boolean.parseBoolean(
                            abilityBundle.getString("is_notepad_support_tar"));
                    // 判断是否支持tar文件
                    isCloneSupportTar = extras.getBoolean("is_support_tar");
                    String backupVersion = abilityBundle.getString("note_backup_version");
                    AppLogger.i(TAG, "backupStart backup DATA VERSION :" + backupVersion);
                    // A missing or non-numeric version falls back to 2.
                    sBackupDataVersion = DeviceUtils.parseIntOrDefault(backupVersion,
                            DEFAULT_DATA_VERSION);
                    AppLogger.i(TAG, "backupStart backup"
                            + " isNewPhoneSupportTar " + isNewPhoneSupportTar
                            + " isCloneSupportTar " + isCloneSupportTar
                            + ",mReceiverVersion:" + sBackupDataVersion);
                } else {
                    sBackupDataVersion = DEFAULT_DATA_VERSION;
                }
            } else if ("restore".equals(arg)) {
                AppLogger.i(TAG, "backupStart: restore");
                // On the receiving phone, its own abilities are sent back: tar support, module
                // version 3, database version 29 and the app version. All values are strings.
                Bundle abilityInfoBundle = new Bundle();
                abilityInfoBundle.putString("is_notepad_support_tar", String.valueOf(true));
                abilityInfoBundle.putString("note_backup_version",
                        String.valueOf(CURRENT_MODULE_VERSION));
                abilityInfoBundle.putString("database_version",
                        String.valueOf(DATABASE_VERSION));
                abilityInfoBundle.putString("app_version",
                        String.valueOf(appVersion));
                callResult.putBundle("ability_info", abilityInfoBundle);
            }
            AppLogger.i(TAG, "Bundle call method: backupStart is called end");
            return callResult;
        } else if (METHOD_BACKUP_COMPLETE.equals(method)) {
            // Ends a backup: releases the resource taken in backup_query and clears the
            // in-progress flag. The tar flags and data version are left as they are.
            BraneTixManager.getInstance().unapplyForResourceUse(getContext());
            backupInProgress = false;
            return null;
        } else {
            AppLogger.w(TAG, "Bundle call unknown method." + method);
            return null;
        }
    }

    /**
     * Used for reminder type 2, which is not carried over by a clone; the task is stored with
     * reminder type 0 and empty reminder data.
     */
    private void updateTaskReminder(ContentValues values) {
        AppLogger.i(TAG, "after clone not support position reminder");
        values.put(REMINDER_TYPE, 0);
        values.put(REMINDER_DATA, "");
    }

    /**
     * 是否在克隆备份过
     *
     * @param context 上下文
     * @return boolean true为克隆
     */
    public static boolean isCloneBackedUp(Context context) {
        // Reads the flag written by setCloneOrBackBefore. Unlike getCloneBackPrefs, a null context
        // is not checked here.
        SharedPreferences prefs = context.getSharedPreferences(LOCAL_BACKUP_CLONE_BACK, 0);
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(LOCAL_BACKUP_CLONE_BACK_BEFORE, false);
    }

    /**
     * 获取标记信息备份是否正在进行
     *
     * @return the backupInProgress
     */
    public static boolean isBackupInProgress() {
        // True from any call() until backup_complete or backup_recover_complete. The flag is
        // static, so it covers every caller together.
        return backupInProgress;
    }
}
