/*
 * Wraps the notes content provider and its SQLite database so callers can create, read, update,
 * soft-delete and delete notes, tags (folders), attachments and locked-note rows. Most reads go
 * through the ContentResolver and map the cursor into NoteData, TagData, TagViewData or
 * AttachmentNoteData lists, closing the cursor before returning; methods that return a raw Cursor
 * or an Optional of one hand the open cursor to the caller, who must close it. Writes that touch
 * both the notes table and the HTML content table are wrapped in a transaction on the database
 * helper, and recycle-bin moves build UPDATE statements that run directly on that database.
 * Incoming restore or sync values are routed by content version into an insert-or-merge path that
 * also restores lock data, cached images, audio and attachments.
 */
package com.example.android.notepad.data;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.IoHelper;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.compat.ContentVersionUtils;
import com.example.android.notepad.data.database.ContentValuesMapper;
import com.example.android.notepad.data.database.NoteDatabaseHelper;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.provider.QuickNoteUris;
import com.example.android.notepad.quicknote.data.provider.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.widget.WidgetNotifier;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.event.NotesDeleteListener;
import com.hihonor.android.notepad.exchange.sync.TagManager;
import com.hihonor.android.notepad.folder.data.AssociationData;
import com.hihonor.android.notepad.helper.AttachmentDataHelper;
import com.hihonor.android.notepad.helper.ExchangeFolderUtils;
import com.hihonor.android.notepad.locked.databases.LockedDataDatabase;
import com.hihonor.android.notepad.locked.modle.LockedData;
import com.hihonor.android.notepad.locked.projection.LockedProjections;
import com.hihonor.android.notepad.locked.util.LockedAccountManager;
import com.hihonor.notepad.R;

import outline.util.text.helper.LogTextBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 对外提供的访问notes的接口，添加，查询，修改，删除。
 */

public class NotesDataHelper {
    /**
     * Returned by fixRecycleNoteDeleteTime when its update throws SQLiteException; other methods
     * in this class report failure with a literal -1 instead.
     */
    public static final int UPDATE_ERROR = -1;

    /**
     * The Constant INT_VAL_TRUE.
     */
    public static final int INT_VAL_TRUE = 1;

    /**
     * The Constant INT_VAL_FALSE.
     */
    public static final int INT_VAL_FALSE = 0;

    private static final String TAG = "NotesDataHelper";

    /**
     * Escape character for LIKE patterns. filterSearchText puts it in front of each wildcard, and
     * getSearchSelectionArgs passes the same character as the ESCAPE argument, so the two must
     * stay equal.
     */
    private static final String ESCAPE_TEXT = "\\";

    private static final String OP_AND = " AND ";

    private static final String OP_EQUAL = " = ? ";

    /**
     * Compared with the package of the calling process in insertIntoVersionOne; when they match,
     * an existing note keeps its local content and only its delete flag may be reset.
     */
    private static final String PACKAGE_NAME_BACKUP = "com.hihonor.KoBackup";

    /**
     * Id that favoriteNote and updateAudioUri treat as a note that was never stored, so they log
     * instead of updating.
     */
    private static final long INVALID_ID = -1L;

    private static final int INDEX_PLUS = 1;

    /**
     * MediaStore column read by isCachedImage; a value of 1 marks an image that is still pending.
     */
    private static final String FIELD_PENDING = "is_pending";

    private static final String EQUAL_SIGN = " = ";

    /**
     * Attachment helper fetched once per instance. insertNote, updateNote and bulkInsertNotes save
     * attachments through it only after the note row has been written.
     */
    private final AttachmentDataHelper mAttDataHelper;

    /**
     * Set once in the constructor, preferring the application context; every provider, resource
     * and database lookup in this class goes through it.
     */
    private Context mContext;

    private ContentResolver mContentResolver;

    /**
     * Per-instance cache for getUnTaggedTag. A failed lookup leaves it null, so the next call
     * queries again instead of caching the miss.
     */
    private TagData untagedTag = null;

    /**
     * public constructor
     *
     * @param context Context
     */
    public NotesDataHelper(Context context) {
        // The application context is kept when available, so the helper never holds a
        // shorter-lived context passed in by a screen; a null argument falls back to the app-wide
        // context.
        if (context != null) {
            mContext = (context.getApplicationContext() != null)
                    ? context.getApplicationContext() : context;
        } else {
            mContext = HnNotePadApplication.getAppContext();
        }
        mContentResolver = mContext.getContentResolver();
        mAttDataHelper = AttachmentDataHelper.getInstance(mContext);
    }

    /**
     * Hands the note's prefix_uuid to IntentUtils.copyCachedImages; missing or empty uuid skips
     * the copy, since the cached images are keyed by that uuid.
     */
    private void copyImageFromCache(ContentValues values) {
        // 同步图片
        String prefix_uuid = values.getAsString("prefix_uuid");
        if (!TextUtils.isEmpty(prefix_uuid)) {
            IntentUtils.copyCachedImages(mContext, prefix_uuid);
        }
    }

    /**
     * Deletes the recording file on the background executor, so the caller's thread does not wait
     * on file I/O. A missing file is ignored and a failed delete is only logged, so deleteNotes
     * continues either way.
     */
    private void deleteRelatedRecord(String strPath) {
        BackgroundExecutor.getInstance().execute(() -> {
            File file = new File(strPath);
            if (file.exists()) {
                if (!file.delete()) {
                    AppLogger.i(TAG, "delete record dir failed");
                } else {
                    AppLogger.i(TAG, LogTextBuilder.newBuilder(" FILE_DELETE delete record ")
                            .append(file.getName())
                            .toString());
                }
            }
        });
    }

    /**
     * Returns a stateful filter that passes the first element seen for each key and rejects later
     * ones. Example: tag ids [A, A, B] pass as [A, B], giving one sync request per tag. The map
     * lives inside the returned predicate, so each call starts fresh and a predicate must not be
     * reused across streams; the concurrent map keeps it correct if a stream runs in parallel.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> {
            return seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
        };
    }

    /**
     * filter search text
     *
     * @param filterString filterString
     * @return String
     */
    private static String filterSearchText(String filterString) {
        // Null input becomes "", which getSearchSelectionArgs wraps into "%%", a pattern that
        // matches every non-null value.
        if (filterString == null) {
            return "";
        }
        filterString = filterString.trim();
        // The backslash must be escaped first; escaping it after % and _ would double the
        // backslashes just added for them. Example: " 5%_a " trims to "5%_a" and becomes "5\%\_a",
        // which with ESCAPE '\' matches the percent and underscore literally.
        final String[] NEED_FILTER = {ESCAPE_TEXT, "%", "_"};
        // Search input filter.
        for (int i = 0; i < NEED_FILTER.length; i++) {
            filterString = filterString.replace(NEED_FILTER[i],
                    ESCAPE_TEXT + NEED_FILTER[i]);
        }
        return filterString;
    }

    /**
     * Remove the space in search text after filter
     * 1:special character
     * 2:space
     *
     * @param filterString filterString
     * @return String
     */
    private static String filterSearchTextRemoveSpace(String filterString) {
        // Applies the same trimming and escaping, then deletes every space, so "a b%" becomes
        // "ab\%"; this feeds the third selection argument.
        String searchString = filterSearchText(filterString);
        return searchString.replaceAll(" ", "");
    }

    /**
     * Pulls the attachment JSON out of the data3 member of the data5 JSON and writes data5 back
     * without it, so the stored note never keeps that JSON; the removed text is returned for
     * insertAttFromRemote. Missing data5, invalid JSON or empty data3 return null and leave the
     * values unchanged.
     */
    private String getAttJsonFromValue(ContentValues values) {
        if (values == null || TextUtils.isEmpty(values.getAsString("data5"))) {
            return null;
        }

        String jsonData5 = values.getAsString("data5");
        Data5Entrty data5Entrty = null;

        try {
            data5Entrty = new Gson().fromJson(jsonData5, Data5Entrty.class);
        } catch (JsonSyntaxException e) {
            AppLogger.e(TAG, "JsonSyntaxException : data5 is format failed");
            data5Entrty = null;
        }

        if (data5Entrty == null || TextUtils.isEmpty(data5Entrty.getData3())) {
            return null;
        }
        String attJson = data5Entrty.getData3();

        // From here the caller's ContentValues is changed in place: its data5 no longer carries
        // data3, which is why callers run this before writing the note.
        data5Entrty.setData3(null);
        values.put("data5", new Gson().toJson(data5Entrty));

        return attJson;
    }

    /**
     * Only on restore, builds one UPDATE for the given note ids whose extend_fields is "exchange":
     * modified rises by one, dirty is set, delete_flag and data4 receive the flag and time, and
     * guid is cleared. When not restoring it returns null. queryNotes always returns a list, so on
     * restore a statement is always built; an empty exchange set gives "in ()", which SQLite
     * accepts and matches nothing.
     */
    private StringBuilder getExchangeNoteDataByUuid(boolean isRestore, List<Long> notesUuids, int flag, long nowTime) {
        AppLogger.i(TAG, "getExchangeNoteDataByUuid notesId: " + notesUuids);
        StringBuilder sbExchangeNote = null;
        if (isRestore) {
            List<String> notesId = notesUuids.stream().map(String::valueOf).collect(Collectors.toList());
            List<Noteable> noteData = queryNotesByNoteId(notesId);
            if (!Objects.isNull(noteData)) {
                noteData = noteData.stream()
                        .filter(data -> TextUtils.equals(data.getExtendFields(), "exchange"))
                        .collect(Collectors.toList());
                List<Long> exchangeUuids = noteData.stream()
                        .map(Noteable::getId)
                        .collect(Collectors.toList());
                AppLogger.e(TAG, "exchange noteId: " + exchangeUuids);
                sbExchangeNote = new StringBuilder("update ").append("notes")
                        .append(" set ")
                        .append("modified")
                        .append(" = ")
                        .append("modified")
                        .append(" + ")
                        .append(INT_VAL_TRUE)
                        .append(", ")
                        .append("dirty")
                        .append(" = ")
                        .append(INT_VAL_TRUE)
                        .append(", ")
                        .append("delete_flag")
                        .append(" = ")
                        .append(flag)
                        .append(", ")
                        .append("guid")
                        .append(" = null")
                        .append(", ")
                        .append("data4")
                        .append(" = ")
                        .append(nowTime)
                        .append(" where ")
                        .append("_id")
                        .append(" in (")
                        .append(getNoteIdsString(exchangeUuids))
                        .append(")");
            }
        }
        return sbExchangeNote;
    }

    /**
     * Same pattern for tasks_table: on restore, tasks whose subject is "exchange" get modifiedtime
     * raised by one, the flag and time written, guid cleared and dirty set. It returns null when
     * not restoring or when queryTasksByNotesId returns null.
     */
    private StringBuilder getExchangeTaskDataByNotesId(boolean isRestore,
                                                       TaskDataHelper taskDataHelper,
                                                       List<String> notesUuids, int flag,
                                                       long nowTime) {
        AppLogger.i(TAG, "getExchangeTaskData notes_id: " + notesUuids);
        StringBuilder sbExchangeTask = null;
        if (isRestore) {
            List<TaskNoteData> taskDatas = taskDataHelper.queryTasksByNotesId(notesUuids);
            if (!Objects.isNull(taskDatas)) {
                taskDatas = taskDatas.stream()
                        .filter(data -> TextUtils.equals(data.getSubject(), "exchange"))
                        .collect(Collectors.toList());
                List<String> exchangeUuids = taskDatas.stream()
                        .map(TaskNoteData::getNotesId)
                        .collect(Collectors.toList());
                AppLogger.e(TAG, "exchangeUuids: " + exchangeUuids);
                sbExchangeTask = new StringBuilder("update ").append("tasks_table")
                        .append(" set ")
                        .append("modifiedtime")
                        .append(" = ")
                        .append("modifiedtime")
                        .append(" + 1")
                        .append(",")
                        .append("delete_flag")
                        .append(" = ")
                        .append(flag)
                        .append(", ")
                        .append("delete_time")
                        .append(" = ")
                        .append(nowTime)
                        .append(", ")
                        .append("guid")
                        .append(" = null")
                        .append(", ")
                        .append("dirty")
                        .append(" = 1")
                        .append(" where ")
                        .append("notes_id")
                        .append(" in(")
                        .append(getTaskDeleteUuids(exchangeUuids))
                        .append(")");
            }
        }
        return sbExchangeTask;
    }

    /**
     * 将notes的id列表拼接成sql语句中使用的字符串
     */
    private StringBuilder getNoteIdsString(List<Long> ids) {
        // Joins ids into quoted, comma-separated SQL literals for IN lists built by concatenation;
        // [3, 7] becomes "3","7" with the double quotes included. An empty list gives an empty
        // string, which is why markDeleteAttachment, markDeleteNotes and markTopNotes return early
        // on empty input.
        int size = ids.size();
        AppLogger.i(TAG, "get note ids size = " + size);
        StringBuilder strIds = new StringBuilder(size);
        try {
            for (int i = 0; i < size; i++) {
                if (i == (size - 1)) {
                    strIds.append("\"").append(ids.get(i)).append("\"");
                } else {
                    strIds.append("\"").append(ids.get(i)).append("\",");
                }
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            AppLogger.e(TAG, "change note recycle status ArrayIndexOutOfBoundsException");
            int lastIndex = strIds.lastIndexOf(",");
            if (lastIndex > 0) {
                strIds = new StringBuilder(strIds.substring(0, lastIndex));
            }
        }
        return strIds;
    }

    /**
     * 搜索的selectionArgs
     */
    public static String[] getSearchSelectionArgs(String filterString, String tagId) {
        // Builds arguments in the placeholder order of getSearchSelection: escaped text pattern,
        // escape character, space-free pattern, escape character. Example: "my note" gives ["%my
        // note%", "\", "%mynote%", "\"]. The five-element form adds tagId last, so it needs a
        // selection with one more placeholder after the four in getSearchSelection.
        String start = "%";
        String end = "%";
        String[] pattern;
        if (tagId != null) {
            pattern = new String[]{
                    LogTextBuilder.appendToString(LogTextBuilder.newBuilder(start),
                            filterSearchText(filterString), end),
                    ESCAPE_TEXT,
                    LogTextBuilder.appendToString(LogTextBuilder.newBuilder(start),
                            filterSearchTextRemoveSpace(filterString), end),
                    ESCAPE_TEXT, tagId
            };
        } else {
            pattern = new String[]{
                    LogTextBuilder.appendToString(LogTextBuilder.newBuilder(start),
                            filterSearchText(filterString), end),
                    ESCAPE_TEXT,
                    LogTextBuilder.appendToString(LogTextBuilder.newBuilder(start),
                            filterSearchTextRemoveSpace(filterString), end),
                    ESCAPE_TEXT
            };
        }
        return pattern;
    }

    private String[] getTagDisplayName(String tagName) {
        // Returns the three arguments for "(name = ? OR name = ?) AND type < ?" used by
        // queryTagByTypeAndName; the fixed "3" is that type bound, so types 0, 1 and 2 match.
        // Empty names or a missing context just repeat the name twice.
        if (TextUtils.isEmpty(tagName) || mContext == null) {
            return new String[]{
                    tagName, tagName, String.valueOf(3)
            };
        }
        try {
            // Each default tag matches either its localized name or its fixed internal name, and
            // both forms are returned, so the query finds the row whichever form was stored.
            // Example: "sys-def-work" yields [localized work name, "sys-def-work", "3"].
            String workTagName = mContext.getResources().getString(
                    R.string.default_tag_name_work);
            if (tagName.equals(workTagName) || tagName.equals(
                    "sys-def-work")) {
                return new String[]{
                        workTagName, "sys-def-work",
                        String.valueOf(3)
                };
            }
            String personalTagName = mContext.getResources().getString(
                    R.string.default_tag_name_personal);
            if (tagName.equals(personalTagName) || tagName.equals(
                    "sys-def-personal")) {
                return new String[]{
                        personalTagName, "sys-def-personal",
                        String.valueOf(3)
                };
            }
            String lifeTagName = mContext.getResources().getString(
                    R.string.default_tag_name_life);
            if (tagName.equals(lifeTagName) || tagName.equals(
                    "sys-def-life")) {
                return new String[]{
                        lifeTagName, "sys-def-life",
                        String.valueOf(3)
                };
            }
            String travelTagName = mContext.getResources().getString(
                    R.string.default_tag_name_travel);
            if (tagName.equals(travelTagName) || tagName.equals(
                    "sys-def-travel")) {
                return new String[]{
                        travelTagName, "sys-def-travel",
                        String.valueOf(3)
                };
            }
        } catch (Resources.NotFoundException e) {
            AppLogger.e(TAG, "not found resources");
        }
        return new String[]{
                tagName, tagName, String.valueOf(3)
        };
    }

    /**
     * 任务数据的Id组成字符串列表
     */
    private StringBuilder getTaskDeleteUuids(List<String> uuids) {
        // Same joining for task notes_id values: ["a", "b"] becomes "a","b" with quotes, used
        // inside the "notes_id in(...)" clauses of the task recycle statements.
        int Size = uuids.size();
        int lastIndex = 0;
        StringBuilder strIds = new StringBuilder(Size);
        try {
            for (int i = 0; i < Size; i++) {
                if (i == (Size - 1)) {
                    strIds.append("\"").append(uuids.get(i)).append("\"");
                } else {
                    strIds.append("\"").append(uuids.get(i)).append("\",");
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.e(TAG, "change task recycle status ArrayIndexOutOfBoundsException");
            lastIndex = strIds.lastIndexOf(",");
            if (lastIndex > 0) {
                strIds = new StringBuilder(strIds.substring(0, lastIndex));
            }
        }
        return strIds;
    }

    /**
     * Re-reads the note by prefix_uuid with lock fields so the import works on the stored row,
     * including its id, then hands the extracted attachment JSON and the type value to
     * importAttachment. It must run after the note row exists, which both call sites in
     * insertIntoVersionOne ensure.
     */
    private void insertAttFromRemote(ContentValues values, String foreinIdAttJson, Integer type) {
        String prefix_uuid = values.getAsString("prefix_uuid");
        Noteable noteable = queryNoteByUuid(prefix_uuid, true);
        mAttDataHelper.importAttachment(noteable, foreinIdAttJson, type);
    }

    /**
     * Merges a version 1 or 2 record: a note with the same prefix_uuid is updated in place (result
     * 2), otherwise the values are inserted as a new row (result 1); result 0 means the insert
     * returned no uri. In both branches lock data is applied to the values first, so the written
     * row carries the lock state.
     */
    private Pair<Uri, Integer> insertIntoVersionOne(ContentValues initedValues) {
        Uri resultUri = null;
        int insertResult = 0;
        boolean needInsert = false;
        final String prefixUUID = initedValues.getAsString("prefix_uuid");
        Noteable noteData = queryNoteByUuid(prefixUUID, true);
        // The caller's package is looked up from the Binder calling pid, and only when the
        // device-specific ActivityManagerEx class is present; otherwise packageName stays null and
        // the backup branch below is never taken.
        int pid = Binder.getCallingPid();
        String packageName = null;
        if (DeviceUtils.isClassAvailable("com.hihonor.android.app.ActivityManagerEx")) {
            packageName = ActivityManagerEx.getPackageNameForPid(pid);
        }
        if (noteData != null) {
            resultUri = ContentUris.withAppendedId(NoteDataContract.NOTE_BY_ID_URI, noteData.getId());
            LogTextBuilder.logText("insertIntoVersionOne packageName:", packageName, TAG);

            // 对本地已存在的数据更新
            updateLockDataFromRemote(initedValues);

            // For the backup package the local note's content is kept; only a note deleted locally
            // but live in the incoming values is undeleted. Example: incoming delete_flag 0 or
            // absent and a local delete flag set gives one update to delete_flag 0, and the result
            // is still 2.
            if (PACKAGE_NAME_BACKUP.equals(packageName)) {

                int remoteDeleteFlag = initedValues.getAsInteger("delete_flag") == null ?
                        0 : initedValues.getAsInteger("delete_flag");
                boolean isLocalDel = noteData.getDeleteFlag();
                // 备份本地已删除数据，需要更新本地删除标志。
                if (remoteDeleteFlag == 0 && isLocalDel) {
                    // 更新本地删除状态
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("delete_flag", 0);
                    int updateCount = mContentResolver.update(NoteDataContract.CONTENT_URI,
                            updateValues,
                            "prefix_uuid = ? ",
                            new String[]{noteData.getPrefixUuid().toString()});
                    LogTextBuilder.logInt("update local delete status updateResult ", updateCount, TAG);
                }
                insertResult = 2;
            } else {

                // The attachment JSON is stripped before the update so the stored data5 lacks it,
                // and the returned text is imported afterwards.
                String attachJson = getAttJsonFromValue(initedValues);

                //更新记录
                updateNoteFromCloud(initedValues, resultUri, noteData);
                insertAttFromRemote(initedValues, attachJson, 29);
                insertResult = 2;

                //同步图片
                copyImageFromCache(initedValues);

                // Audio is copied from the cache only when data2 names a recording file.
                String fileName = initedValues.getAsString("data2");
                if (fileName != null) {
                    TaskDataHelper taskData = new TaskDataHelper(mContext);
                    taskData.copyAudioFromCache(initedValues);
                }
            }
        } else {
            AppLogger.w(TAG, "query specified Note is null");
            needInsert = true;
        }

        if (needInsert) {
            // The incoming _id is dropped so the provider assigns the row id; keeping it could
            // clash with a local row that already uses that id.
            initedValues.remove("_id");

            // 数据库不存在此数据，直接插入。
            updateLockDataFromRemote(initedValues);

            // Both the trailing voice-title cleanup and the attachment JSON stripping change the
            // values, so they must run before insertNote writes them.
            removeMoreTitleForNote(initedValues);

            String attachJson = getAttJsonFromValue(initedValues);

            resultUri = insertNote(initedValues);
            if (resultUri != null) {

                //同步图片
                copyImageFromCache(initedValues);

                String fileName = initedValues.getAsString("data2");
                if (fileName != null) {
                    TaskDataHelper taskData = new TaskDataHelper(mContext);
                    taskData.copyAudioFromCache(initedValues);
                }

                // Attachments are imported only after the insert succeeds, because
                // insertAttFromRemote looks the new note up by prefix_uuid.
                insertAttFromRemote(initedValues, attachJson, 29);
                insertResult = 1;
            } else {
                AppLogger.w(TAG, "insert fail!");
            }
        }
        return new Pair<>(resultUri, insertResult);
    }

    /**
     * Converts legacy values and inserts them unless a note with the same modified, created and
     * content already exists. A match returns the uri of the newest match (queryAllNotesToUri
     * sorts by modified DESC) with result 2; a new row gives 1; a null conversion or a failed
     * insert gives 0 with a null uri.
     */
    private Pair<Uri, Integer> insertIntoVersionZore(ContentValues initedValues) {
        Uri resultUri = null;
        int insertResult = 0;
        ContentValues updateValues = ContentVersionUtils.convertLegacyValues(initedValues);
        if (updateValues != null) {
            String whereClause = LogTextBuilder.joinToBuilder("modified", "=? AND ", "created", "=? AND ",
                    "content").append("=?").toString();
            String modifiedData = updateValues.getAsString("modified");
            String createdData = updateValues.getAsString("created");
            String contentInfo = updateValues.getAsString("content");
            String[] conditionArgs = new String[]{modifiedData, createdData, contentInfo};
            ArrayList<Uri> listUri = queryAllNotesToUri(whereClause, conditionArgs);
            if (listUri.size() > 0) {
                resultUri = listUri.get(0);
                insertResult = 2;
            } else {
                resultUri = insertNote(updateValues);
                if (resultUri != null) {
                    insertResult = 1;
                }
            }
        }
        return new Pair<>(resultUri, insertResult);
    }

    /**
     * 有没有待同步的记录
     *
     * @return 是否有待同步的记录
     */
    private boolean isNotesNeedSync() {
        // True when any note is dirty or carries a non-zero delete_flag; only the row count
        // matters, the projected column is never read. A failed query counts as nothing to sync.
        boolean isNeedSync = false;
        Cursor cursor = null;
        try {
            String selection = "dirty <> 0 or delete_flag <> 0";
            cursor = mContentResolver.query(QuickNoteUris.NOTES_URI,
                    new String[]{"dirty"}, selection, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isNeedSync = true;
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in isNotesNeedSync");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return isNeedSync;
    }

    /**
     * 有没有待同步的记录
     *
     * @return 是否有待同步的记录
     */
    private boolean isTagsNeedSync() {
        // Same check for tags: any dirty row or any non-zero delete_flag means a sync is pending;
        // errors report false.
        boolean isNeedSync = false;
        Cursor cursor = null;
        try {
            String selection = "dirty <> 0 or delete_flag <> 0";
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    new String[]{"dirty"}, selection, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isNeedSync = true;
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in isTagsNeedSync");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return isNeedSync;
    }

    /**
     * 有没有待同步的记录
     *
     * @return 是否有待同步的记录
     */
    private boolean isTaskNeedSync() {
        // For tasks only the dirty column is checked, qualified with the table name; deleted tasks
        // count only when they are also dirty.
        boolean isNeedSync = false;
        Cursor cursor = null;
        try {
            String selection = "tasks_table.dirty <> 0";
            cursor = mContentResolver.query(QuickNoteUris.TASKS_URI,
                    new String[]{"dirty"}, selection, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                isNeedSync = true;
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in isTaskNeedSync");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return isNeedSync;
    }

    /**
     * Marks every attachment of the given notes deleted (1) or restored (0) and dirty, finding
     * them through a subquery that maps note ids to prefix_uuid. The statement runs directly on
     * the database, so no provider change notification comes from here, and SQL errors are logged
     * and swallowed.
     */
    private void markDeleteAttachment(List<Long> ids, boolean isRestore) {
        if (null == ids || ids.size() == 0) {
            return;
        }
        LogTextBuilder.logBoolean(" markDeleteAttachment isRestore ", isRestore, TAG);
        long delFlag = isRestore ? 0 : 1;
        StringBuilder sBuilder = new StringBuilder("UPDATE ").append("attachment_table")
                .append(" SET ").append("is_delete").append(" = ").append(delFlag)
                .append(" , ").append("dirty").append(" = ").append(1)
                .append(" WHERE ").append("note_uuid")
                .append(" IN ( SELECT ").append("prefix_uuid")
                .append(" FROM ").append("notes").append(" WHERE ")
                .append("_id").append(" IN (").append(getNoteIdsString(ids)).append("))");
        SQLiteOpenHelper helper = NoteDatabaseHelper.getInstance(mContext);
        if (helper == null) {
            return;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        if (database == null) {
            return;
        }
        try {
            database.execSQL(sBuilder.toString());
        } catch (SQLException e) {
            AppLogger.i(TAG, "change note recycle status sql exception.");
        }
    }

    /**
     * Sends one delete sync request per distinct tag among the given notes that belong to the
     * exchange folder. Example: five exchange notes spread over two tags give two requests. The
     * first argument is true for notes; markDeleteNotesByUuid passes false for tasks.
     */
    private void markDeleteSendReqSync(List<Long> ids) {
        List<String> idSet = ids.stream().map(String::valueOf).collect(Collectors.toList());
        List<Noteable> noteData = queryNotesByNoteId(idSet);
        if (noteData != null) {
            noteData = noteData.stream()
                    .filter(data -> TextUtils.equals(data.getExtendFields(), "exchange"))
                    .filter(distinctByKey(Noteable::getTagId)).collect(Collectors.toList());
            AppLogger.i(TAG, LogTextBuilder.newBuilder("delete note counts: ").append(noteData.size()).toString());
            for (Noteable data : noteData) {
                TagManager.getInstance(mContext).sendDeleteRequest(true, data.getTagId());
            }
        }
    }

    /**
     * Builds an IN selection over _id from string ids with the full projection; queryNotes sorts
     * the result by modified DESC and returns an empty list on failure, never null.
     */
    private List<Noteable> queryNotesByNoteId(List<String> notesId) {
        return queryNotes(QuickNoteUris.NOTES_URI, DefaultProjections.NOTE_PROJECTION_FULL,
                IntentUtils.buildInSelection(notesId, "_id"), null, null);
    }

    /**
     * For a voice note with the default voice title, removes a trailing copy of that title from
     * content. Example: title V and content "x|V" become content "x|". A missing title or content,
     * another title, no '|' or a different last segment leaves the values unchanged.
     */
    private void removeMoreTitleForNote(ContentValues initValues) {
        AppLogger.i(TAG, "removeGuidForCloneRestoreData");
        if (initValues == null || mContext == null) {
            return;
        }

        String title = initValues.getAsString("title");
        String content = initValues.getAsString("content");
        if (title == null || content == null) {
            return;
        }

        String voiceDefaultTitle = mContext.getString(R.string.text_title_default_voice);
        if (!TextUtils.equals(title, voiceDefaultTitle)) {
            return;
        }

        int indexOfLastVerLine = TextUtils.lastIndexOf(content, '|');
        if (indexOfLastVerLine < 0) {
            return;
        }

        String voiceContent = TextUtils.substring(content, indexOfLastVerLine + 1, content.length());
        if (!TextUtils.equals(title, voiceContent)) {
            return;
        }

        String newContent = TextUtils.substring(content, 0, indexOfLastVerLine + 1);
        initValues.put("content", newContent);
    }

    /**
     * Ensures every insert through insertNote(ContentValues) carries html and title: missing or
     * empty html becomes a minimal note document holding one non-breaking space, and a missing
     * title becomes "". Existing non-empty values are left alone.
     */
    private void reviseValues(ContentValues values) {
        if (!values.containsKey("html") || TextUtils.isEmpty(
                values.getAsString("html"))) {
            AppLogger.w(TAG, LogTextBuilder.newBuilder("revise html field, contain html key: ")
                    .append(values.containsKey("html")).toString());
            values.put("html", "<note><element type=\"Text\">"
                    + "<hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        }
        if (!values.containsKey("title")) {
            AppLogger.i(TAG, "revise title filed");
            values.put("title", "");
        }
    }

    /**
     * Decodes the locked payload from data7. When it decodes to text, the lock row is inserted or
     * updated and lock state and fields are written into the same values, so the note row matches;
     * otherwise any lock row for this prefix_uuid is removed, so an unlocked incoming note also
     * clears the local lock.
     */
    private void updateLockDataFromRemote(ContentValues initedValues) {
        if (initedValues == null) {
            AppLogger.e(TAG, " updateLockDataFromRemote values == null return");
            return;
        }
        String lockedDataStr = initedValues.getAsString("data7");
        String prefixUuid = initedValues.getAsString("prefix_uuid");

        String lockedDataJson = IoHelper.decodeLockedData(lockedDataStr);
        if (!TextUtils.isEmpty(lockedDataJson)) {
            LockedData lockedData = LockedData.json2LockedData(lockedDataJson);
            LockedDataDatabase.getInstance(mContext).insertOrUpdateLockData(lockedData);
            LockedAccountManager.putLockState(initedValues, lockedData);
            LockedAccountManager.putLockFields(initedValues, lockedData);
        } else {
            LockedDataDatabase.getInstance(mContext).removeByPrefixUuid(prefixUuid);
        }
    }

    /**
     * Writes incoming values to the note row at uri and to the content-table row keyed by the
     * local note's prefix uuid. The transaction is marked successful only when both counts are
     * non-negative; a content failure or any exception gives -1, otherwise the notes-table count
     * is returned.
     */
    private int updateNotableData(ContentValues initedValues, Uri uri, Noteable noteData) {
        int affectedCount;
        initedValues.remove("_id");
        SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getDatabaseHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Content-table values are derived from the same values using their content version;
            // when prefix_uuid is present it becomes the content row's uuid, so both tables stay
            // keyed alike.
            ContentValues contentValues = ContentValuesMapper.toContentTableValues(initedValues,
                    ContentVersionUtils.getContentVersion(initedValues));
            if (initedValues.containsKey("prefix_uuid")) {
                AppLogger.w(TAG, "notesid will be update:" + initedValues.get("prefix_uuid"));
                contentValues.put("uuid",
                        String.valueOf(initedValues.get("prefix_uuid")));
            }

            // endTransaction in the finally block rolls back unless setTransactionSuccessful was
            // reached, so an exception between the two updates leaves no committed transaction.
            db.beginTransaction();
            affectedCount = mContentResolver.update(uri, initedValues, null, null);
            if (affectedCount >= 0) {
                int affectedCount1 = mContentResolver.update(NoteDataContract.HTML_CONTENT_URI,
                        contentValues,
                        "uuid = ?",
                        new String[]{noteData.getPrefixUuid().toString()});
                AppLogger.i(TAG, "updateNoteFromCloud count:" + affectedCount
                        + ",count1:" + affectedCount1);
                if (affectedCount1 >= 0) {
                    db.setTransactionSuccessful();
                } else {
                    AppLogger.e(TAG, "updateNoteFromCloud html_content error!");
                    affectedCount = -1;
                }
            } else {
                AppLogger.e(TAG, "updateNoteFromCloud fail count:" + affectedCount);
            }
        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "unknown uri");
            affectedCount = -1;
        } catch (Exception e) {
            affectedCount = -1;
            AppLogger.e(TAG, "update notes error");
        } finally {
            db.endTransaction();
        }
        return affectedCount;
    }

    /**
     * Decides whether an incoming note overwrites the local one. A note deleted locally but live
     * in the incoming values is always overwritten; otherwise only a strictly newer incoming
     * modified time wins. Example: local 5000 and incoming 6000 update; incoming 5000, or missing
     * and read as 0, return -1. A null local note also returns -1.
     */
    private int updateNoteFromCloud(ContentValues initedValues, Uri uri, Noteable noteData) {
        if (noteData == null) {
            return -1;
        }
        long currentUpdateTime = noteData.getLastModifiedTime();
        long modifiedData =
                initedValues.getAsLong("modified") == null ? 0 :
                        initedValues.getAsLong("modified");
        int isDeleteFlag =
                initedValues.getAsInteger("delete_flag") == null ? 0 :
                        initedValues.getAsInteger("delete_flag");
        if (noteData.getDeleteFlag() && isDeleteFlag == 0) {
            // 本地存在异常数据，需要删除的数据。直接更新内容为最新的
            return updateNotableData(initedValues, uri, noteData);
        }

        if (currentUpdateTime < modifiedData) {
            // 更新数据
            return updateNotableData(initedValues, uri, noteData);
        } else {
            AppLogger.i(TAG, "not update.");
            return -1;
        }
    }

    /**
     * Updates notes matching where through the provider, then the content row whose uuid comes
     * from the mapped content values, inside one transaction. A negative notes count returns at
     * once and the finally block still ends the transaction without marking it successful; a
     * content failure or exception gives -1.
     */
    private int updateNotes(ContentValues values, String where, String[] whereArgs) {
        AppLogger.i(TAG, "updateNotes");
        int count;
        SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getDatabaseHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues contentValues = ContentValuesMapper.toContentTableValues(values,
                    ContentVersionUtils.getContentVersion(values));
            if (values.containsKey("prefix_uuid")) {
                AppLogger.w(TAG, "prefixuuid will be update:" + values.getAsString(
                        "prefix_uuid"));
            }

            db.beginTransaction();
            count = mContentResolver.update(NoteDataContract.CONTENT_URI, values, where, whereArgs);
            if (count < 0) {
                return count;
            }
            if (contentValues.containsKey("uuid")) {
                AppLogger.w(TAG, "uuid will be update:" + contentValues.get("uuid"));
            }
            int count1 = mContentResolver.update(NoteDataContract.HTML_CONTENT_URI, contentValues,
                    "uuid = ?",
                    new String[]{contentValues.getAsString("uuid")});
            AppLogger.i(TAG, "count:" + count + ",count1:" + count1);
            if (count1 >= 0) {
                AppLogger.d(TAG, "update notes afftected rows:" + count);
                db.setTransactionSuccessful();
            } else {
                AppLogger.e(TAG, "updateNote html_content error!");
                count = -1;
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "updateNotes failed");
            count = -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * 批量插入记录，只插入基本字段的数据，
     * 插入多条消息，只返回是否插入成功。
     *
     * @param notes 记录数据集合
     * @return 最后返回结果，
     * true:插入成功；
     * false:插入失败；
     */
    public boolean bulkInsertNotes(ArrayList<NoteData> notes) {
        // Converts each note into values plus the mapper's extra columns and writes them in one
        // bulkInsert; a null note leaves its array slot null. Attachments are saved only after
        // bulkInsert returns without SQLException. Null or empty input and that exception return
        // false.
        if (notes == null) {
            AppLogger.e(TAG, "bulkInsertNotes, notes is null.");
            return false;
        }
        final int size = notes.size();
        if (size == 0) {
            AppLogger.e(TAG, "bulkInsertNotes, notes is empty.");
            return false;
        }
        ContentValues[] mContentValues = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            NoteData noteData = notes.get(i);
            if (noteData != null) {
                ContentValues noteValues = new ContentValues();
                noteValues = writeNoteToContentValue(noteValues, noteData);
                ContentValuesMapper.appendExtraValues(noteValues, noteData);
                mContentValues[i] = noteValues;
            }
        }
        try {
            mContentResolver.bulkInsert(NoteDataContract.CONTENT_URI, mContentValues);
        } catch (SQLException e) {
            AppLogger.e(TAG, "bulkInsertNotes, insert Exception.");
            return false;
        }
        for (int i = 0; i < size; i++) {
            NoteData noteData = notes.get(i);
            if (noteData != null && mAttDataHelper != null) {
                mAttDataHelper.saveAttachments(noteData);
            }
        }
        return true;
    }

    /**
     * 删除所有Attachment数据表
     */
    public void deleteAllAttachmentData() {
        // Deletes every attachment row through the provider, with no selection; a missing resolver
        // skips it.
        AppLogger.i(TAG, " deleteAllAttachmentData case cloud sync switch is close");
        if (mContentResolver == null) {
            return;
        }
        mContentResolver.delete(AttachmentContract.ATTACHMENT_URI, null, null);
    }

    /**
     * 删除Attachments中相应的的item
     */
    public int deleteAttachmentByArgs(String args, String noteUuid) {
        // args is the caller's selection and must hold exactly one placeholder, which is bound to
        // noteUuid. An empty uuid returns 0 without deleting.
        if (TextUtils.isEmpty(noteUuid)) {
            AppLogger.e(TAG, "invalid parameters, uuid can not be null");
            return 0;
        }
        String[] selectionArgs = new String[]{
                noteUuid
        };
        LogTextBuilder.logText("delete Graffiti by Args: ", noteUuid, TAG);
        return mContentResolver.delete(AttachmentContract.ATTACHMENT_URI, args, selectionArgs);
    }

    /**
     * 删除对应的加锁数据项
     *
     * @param lockedData 加锁数据
     */
    public void deleteLockedData(LockedData lockedData) {
        // Deletes the locked_data row for the given data uuid directly on the database; a missing
        // helper or database returns silently, and IllegalArgumentException or SQLException are
        // logged.
        try {
            SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getInstance(mContext);
            if (null == dbHelper) {
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }

            String selection = "data_uuid = ? ";
            String[] selectionArgs = new String[]{
                    lockedData.getDataUuid()
            };
            db.delete("locked_data", selection, selectionArgs);
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "deleteLockedData IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "deleteLockedData SQLException");
        }
    }

    /**
     * 删除记事相应的的item
     */
    public void deleteNotes(Noteable... notes) {
        // Builds "_id in (?,?,...)" with one placeholder per array slot, so three notes give "_id
        // in (?,?,?)", then deletes them in one provider call. Before that, each note's recording
        // file, attachment files and first-attachment file are removed, and the app's cached note
        // selection is cleared for exchange-folder notes. A null slot leaves its argument null.
        if (notes == null || notes.length == 0) {
            return;
        }
        int length = notes.length;
        StringBuffer whereClauseBuffer = new StringBuffer("_id in (");
        Noteable noteable;
        for (int i = 0; i < length; i++) {
            whereClauseBuffer.append("?");
            whereClauseBuffer.append(",");
        }
        // Removes the comma the loop leaves after the last placeholder.
        if (whereClauseBuffer.lastIndexOf(",") == (whereClauseBuffer.length() - 1)) {
            whereClauseBuffer = whereClauseBuffer.replace(whereClauseBuffer.length() - 1,
                    whereClauseBuffer.length(), "");
        }
        whereClauseBuffer.append(")");

        String[] selectionArgs = new String[length];
        ArrayList<String> sendMaills = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            noteable = notes[i];
            if (noteable != null) {
                String recordFilePath = noteable.getData2();
                if (!TextUtils.isEmpty(recordFilePath)) {
                    deleteRelatedRecord(recordFilePath);
                }
                selectionArgs[i] = String.valueOf(noteable.getId());
                sendMaills.add(String.valueOf(noteable.getPrefixUuid()));
                String iconUrl = noteable.getFirstAttachName();
                if (noteable.isHasAttachment()) {
                    AppLogger.i(TAG, "delete notes has attachment");
                    IntentUtils.deleteNoteAttachments(mContext, noteable.getPrefixUuid());
                    IntentUtils.deleteFirstAttachment(mContext, iconUrl);
                } else if (!TextUtils.isEmpty(iconUrl)) {
                    AppLogger.w(TAG, "delete notes firstAttachName is not null.");
                }

                if (ExchangeFolderUtils.isExchangeFolder(noteable.getExtendFields())) {
                    // 删除交换文件夹中的记事时，清除之前缓存的数据
                    HnNotePadApplication.getAppContext().getSelectedNoteIds().clear();
                }
            }
        }
        AppLogger.i(TAG, "delete notes by uuid: " + sendMaills);
        mContentResolver.delete(NoteDataContract.CONTENT_URI, whereClauseBuffer.toString(),
                selectionArgs);
    }

    /**
     * delete notes by tag_id
     *
     * @param tagId tag_id
     * @return num
     */
    public int deleteNotesByTagId(String tagId) {
        // Deletes every note whose tag_id equals tagId and returns the count; an empty id returns
        // 0 without deleting.
        if (TextUtils.isEmpty(tagId)) {
            AppLogger.e(TAG, "invalid parameters, uuid can not be empty");
            return 0;
        }
        String[] selectionArgs = new String[]{
                tagId
        };
        LogTextBuilder.logText("delete note by tag_id: ", tagId, TAG);
        return mContentResolver.delete(NoteDataContract.CONTENT_URI, "tag_id = ? ", selectionArgs);
    }

    /**
     * uuid
     */
    public int deleteNotesByUuid(String uuid) {
        // Deletes the note with this prefix_uuid and returns the provider's count; an empty uuid
        // returns 0.
        if (TextUtils.isEmpty(uuid)) {
            AppLogger.e(TAG, "invalid parameters, uuid can not be empty");
            return 0;
        }
        String[] selectionArgs = new String[]{
                uuid
        };
        LogTextBuilder.logText("delete note by uuid: ", uuid, TAG);
        return mContentResolver.delete(NoteDataContract.CONTENT_URI,
                "prefix_uuid = ? ", selectionArgs);
    }

    /**
     * Splits more than 900 uuids into chunks taken from the end, keeping each statement below
     * SQLite's default limit of 999 bound parameters. Example: 2000 uuids delete [1100, 2000),
     * then [200, 1100), then [0, 200), and the loop stops once length reaches 0. Counts from all
     * chunks are summed; null or empty input returns 0.
     */
    public int deleteNotesByUuids(List<String> uuids) {
        int count = 0;
        if (uuids != null) {
            int length = uuids.size();
            if (length > 900) {
                int offset = length - 900;
                while (length > offset) {
                    count += deleteNotesByUuids(uuids.subList(offset, length));
                    length = offset;
                    offset -= 900;
                    if (offset < 0) {
                        offset = 0;
                    }
                }
            } else if (length > 0) {
                StringBuffer whereClauses = new StringBuffer("prefix_uuid in (");
                StringBuffer whereClauses1 = new StringBuffer("uuid in (");
                for (int i = 0; i < length; i++) {
                    whereClauses.append("?");
                    whereClauses.append(",");
                    whereClauses1.append("?");
                    whereClauses1.append(",");
                }
                if (whereClauses.lastIndexOf(",") == (whereClauses.length() - 1)) {
                    whereClauses = whereClauses.replace(whereClauses.length() - 1,
                            whereClauses.length(), "");
                }
                whereClauses.append(")");
                if (whereClauses1.lastIndexOf(",") == (whereClauses1.length() - 1)) {
                    whereClauses1 = whereClauses1.replace(whereClauses1.length() - 1,
                            whereClauses1.length(), "");
                }
                whereClauses1.append(")");
                // Arguments keep the list order, matching the placeholders one to one.
                String[] selectionArgs = new String[length];
                for (int i = 0; i < length; i++) {
                    selectionArgs[i] = uuids.get(i);
                }
                AppLogger.i(TAG, "" + whereClauses);
                count = deleteNotesByUuids(whereClauses.toString(), whereClauses1.toString(),
                        selectionArgs);
                AppLogger.i(TAG, "delete uuids = " + uuids);
            }
        }
        return count;
    }

    /**
     * Wraps the placeholder list as "uuid in (?,?) and type >= 1", so tags of type 0 are never
     * deleted through this path.
     */
    private int deleteTagsByUuids(String whereClauses, String[] selectionArgs) {
        String whereClause = LogTextBuilder.joinToBuilder("uuid in (",
                whereClauses, ") and ", "type", " >= ")
                .append(1)
                .toString();
        int ret = mContentResolver.delete(NoteDataContract.TAGS_URI, whereClause, selectionArgs);
        AppLogger.i(TAG, "delete tag by uuids: " + whereClauses);
        AppLogger.i(TAG, "delete " + ret + " notes");
        return ret;
    }

    /**
     * Deletes notes with the given "prefix_uuid in (...)" clause and selection arguments,
     * returning the provider's count.
     */
    private int deleteNotesByUuids(String whereClauses,
                                   String whereClauses1, String[] selectionArgs) {
        String whereClause = whereClauses;
        int ret = mContentResolver.delete(NoteDataContract.CONTENT_URI, whereClause, selectionArgs);
        AppLogger.i(TAG, "delete " + ret + " notes");
        return ret;
    }

    /**
     * delete tag by id
     */
    public int deleteTagById(long id) {
        // Returns the deleted count, or -1 when the provider throws IllegalArgumentException or
        // SQLException. Unlike deleteTagByUuid, no type filter applies, so any tag with this id is
        // removed.
        try {
            String whereClause = "_id = ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(id)
            };
            AppLogger.i(TAG, "delete tag by _id: " + id);
            return mContentResolver.delete(NoteDataContract.TAGS_URI, whereClause, selectionArgs);
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "deleteTagById IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "deleteTagById SQLException");
        }
        return -1;
    }

    /**
     * delete tag by uuid
     *
     * @return int
     */
    public int deleteTagByUuid(String uuid) {
        // Only tags with type 1 or higher are deleted; an empty uuid returns 0 without a query.
        if (TextUtils.isEmpty(uuid)) {
            AppLogger.e(TAG, "invalid parameters: " + "uuid can not be null.");
            return 0;
        }
        LogTextBuilder.logText("delete tag by uuid: ", uuid, TAG);
        return mContentResolver.delete(NoteDataContract.TAGS_URI,
                "uuid = ? and type >= 1",
                new String[]{
                        uuid
                });
    }

    /**
     * Same chunking as deleteNotesByUuids, at most 900 uuids per statement. The placeholders are
     * written as "?" followed by ",?" per extra uuid, so three uuids give "?,?,?".
     */
    public int deleteTagsByUuids(List<String> uuids) {
        int count = 0;
        if (uuids != null) {
            int length = uuids.size();
            if (length > 900) {
                int offset = length - 900;
                while (length > offset) {
                    count += deleteTagsByUuids(uuids.subList(offset, length));
                    length = offset;
                    offset -= 900;
                    if (offset < 0) {
                        offset = 0;
                    }
                }
            } else if (length > 0) {
                StringBuffer whereClauses = new StringBuffer();
                whereClauses.append("?");
                for (int i = 1; i < length; i++) {
                    whereClauses.append(",?");
                }
                String[] selectionArgs = new String[length];
                for (int i = 0; i < length; i++) {
                    selectionArgs[i] = uuids.get(i);
                }
                AppLogger.i(TAG, "" + whereClauses);
                count = deleteTagsByUuids(whereClauses.toString(), selectionArgs);
            }
        }
        return count;
    }

    /**
     * favoriteNote
     */
    public void favoriteNote(Noteable noteData) {
        // Writes the note's favorite flag and marks the row dirty so the next sync sends it. A
        // note carrying INVALID_ID is only logged.
        if (noteData == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("favorite", noteData.isFavorite());
        values.put("dirty", INT_VAL_TRUE);
        if (noteData.getId() != INVALID_ID) {
            mContentResolver.update(
                    ContentUris.withAppendedId(NoteDataContract.NOTE_BY_ID_URI,
                            noteData.getId()), values, null, null);
        } else {
            AppLogger.e(TAG, "noteable's pattern is " + INVALID_ID + ",it's invalid!");
        }
    }

    /**
     * 记事删除的时候设置一个删除的时间来支持恢复功能 <br>
     * 为已删除但删除时间为空或为0的记事补上删除时间。
     *
     * @return 更新的行数
     */
    public int fixRecycleNoteDeleteTime() {
        // Stamps the current time into data4 for soft-deleted notes whose data4 is null or 0;
        // markDeleteNotes keeps the deletion time in data4. Returns the updated count, or
        // UPDATE_ERROR on SQLiteException.
        AppLogger.i(TAG, "fixRecycleNoteDeleteTime");
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("data4", System.currentTimeMillis());
            return mContentResolver.update(NoteDataContract.CONTENT_URI,
                    contentValues,
                    "(data4 is null OR data4 = ? ) AND  delete_flag != ? ",
                    new String[]{"0", String.valueOf(0)});
        } catch (SQLiteException e) {
            AppLogger.e(TAG, "updateNote is SQLiteException error");
            return UPDATE_ERROR;
        }
    }

    // 查询加密数据总数
    public int getCountOfLockedData() {
        // Counts all rows of locked_data by loading them into a cursor; returns 0 when the table
        // is empty, the helper or database is missing, or any exception occurs.
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getInstance(mContext);
            if (null == dbHelper) {
                return 0;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return 0;
            }
            cursor = db.query("locked_data", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
                AppLogger.i(TAG, "getCountOfLockedData cursor.getCount(): " + count);
                return count;
            } else {
                AppLogger.e(TAG,
                        "getCountOfLockedData cursor is null or cursor move to first failed.");
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "query notes error");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return count;
    }

    // 将文件夹下的记事移到默认文件夹，并返回该文件夹下剩余的记事数量
    public int getCountsByTagId(String foldId) {
        // Moves every note of folder foldId into fold_id 1 with a fixed tag id, one update per
        // note by prefix uuid, then queries the folder again and returns how many notes are left;
        // that is non-zero only when some of those updates did not take. An empty folder returns 0
        // without a second query.
        if (TextUtils.isEmpty(foldId)) {
            return 0;
        }
        ArrayList<Noteable> list = queryNotes(NoteDataContract.NOTE_BY_ID_URI,
                DefaultProjections.getNoteProjection(), "tag_id = ?",
                new String[]{foldId}, null);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Noteable data = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put("fold_id", 1L);
            cv.put("tag_id", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            updateNoteTableOnlyByUuid(data.getPrefixUuid().toString(), cv);
        }

        if (list.size() != 0) {
            list = queryNotes(
                    NoteDataContract.NOTE_BY_ID_URI,
                    DefaultProjections.getNoteProjection(),
                    "tag_id = ?",
                    new String[]{foldId},
                    null);
        }
        return list.size();
    }

    /**
     * Get dirty note counts to sync
     *
     * @return long
     */
    public long getDirtyNoteCounts() {
        // Counts notes with dirty = 1, leaving out notes whose delete_flag is 1; the count is read
        // from the count(*) column and stays 0 when the query fails.
        long count = 0;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(QuickNoteUris.NOTES_COUNT_URI,
                    new String[]{"count(*)"}, "dirty = ? and delete_flag != 1",
                    new String[]{String.valueOf(INT_VAL_TRUE)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            } else {
                AppLogger.e(TAG,
                        "getDirtyNoteCounts cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in getDirtyNoteCounts");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * A caller must handle three outcomes: a filled LockedData when the row exists, null when no
     * row matches, and an empty new LockedData when the helper or database is missing or the query
     * throws.
     */
    public LockedData getLockedDataByDataUUId(String dataUUID) {
        Cursor cursor = null;
        LockedData lockedData = new LockedData();
        SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getInstance(mContext);
        if (null == dbHelper) {
            return lockedData;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return lockedData;
        }
        try {
            String selection = "data_uuid = ? ";
            String[] selectionArgs = new String[]{
                    dataUUID
            };
            cursor = db.query("locked_data", null, selection, selectionArgs, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {

                Map<String, Integer> cursorColumnMapCache = NoteData.buildColumnIndexMap(cursor);

                lockedData.setLockedData(lockedData, cursor, false, cursorColumnMapCache);
                return lockedData;
            } else {
                AppLogger.e(TAG,
                        "getLockedDataByDataUUId cursor is null or cursor move to first failed.");
                return null;
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "getLockedDataByDataUUId IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "getLockedDataByDataUUId SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return lockedData;
    }

    /**
     * Same three outcomes as getLockedDataByDataUUId, but the row is matched by locked_uuid.
     */
    public LockedData getLockedDataByLockedUUId(String lockedUUId) {
        Cursor cursor = null;
        LockedData lockedData = new LockedData();
        SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getInstance(mContext);
        if (null == dbHelper) {
            return lockedData;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return lockedData;
        }
        try {
            String selection = "locked_uuid = ? ";
            String[] selectionArgs = new String[]{
                    lockedUUId
            };
            cursor = db.query("locked_data", null, selection, selectionArgs, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {

                Map<String, Integer> cursorColumnMapCache = NoteData.buildColumnIndexMap(cursor);

                lockedData.setLockedData(lockedData, cursor, false, cursorColumnMapCache);
                return lockedData;
            } else {
                AppLogger.e(TAG,
                        "getLockedDataByLockedUUId cursor is null or cursor move to first failed.");
                return null;
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "getLockedDataByLockedUUId IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "getLockedDataByLockedUUId SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return lockedData;
    }

    /**
     * Counts notes whose delete_flag is not 1, which leaves out notes that markDeleteNotes put in
     * the recycle bin; 0 when the resolver is missing or the query fails.
     */
    public long getNoteCounts() {
        long count = 0;
        Cursor cursor = null;
        if (mContentResolver == null) {
            return count;
        }
        try {
            cursor = mContentResolver.query(QuickNoteUris.NOTES_COUNT_URI,
                    new String[]{"count(*)"}, "delete_flag != 1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in getNoteCounts");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * get tags list from folder uuid
     *
     * @return List<TagData>
     */
    public List<TagData> getTagDataList(String folderUuid) {
        // Returns every tag whose parent folder uuid (data2) equals folderUuid, with all columns.
        // Any exception yields the rows read so far, possibly none.
        String selection = "data2 = ? ";
        String[] selectionArgs = new String[]{
                folderUuid
        };
        List<TagData> ret = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI, null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData data = new TagData(cursor);
                    ret.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "query tag by folder uuid Exception");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * getTagDatasFromCursor
     *
     * @param cursor cursor
     * @return ArrayList<TagData>
     */
    public ArrayList<TagData> getTagDatasFromCursor(Cursor cursor) {
        // Maps every row to TagData and always closes the cursor, so callers hand over ownership;
        // a null cursor gives an empty list.
        ArrayList<TagData> tagDatas = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tag = new TagData(cursor);
                    tagDatas.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.d(TAG, "getTagDatasFromCursor occur exception");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return tagDatas;
    }

    /**
     * get tags uuid list from folder uuid
     *
     * @return List<String>
     */
    public List<String> getTagUuidList(String folderUuid) {
        // Same selection as getTagDataList but reads only the uuid column, which is why
        // cursor.getString(0) is the uuid.
        String[] projection = new String[]{
                "uuid"
        };
        String selection = "data2 = ? ";
        List<String> uuidList = new ArrayList<>();
        String[] selectionArgs = new String[]{
                folderUuid
        };
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI, projection, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uuid = cursor.getString(0);
                    uuidList.add(uuid);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "getTagUuidList IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "getTagUuidList SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return uuidList;
    }

    /**
     * get untaged tag,if not exist ,return null;
     */
    public TagData getUnTaggedTag() {
        // Looks up the untagged tag by its fixed internal name once and caches it for this
        // instance; until a lookup succeeds, every call queries again.
        if (untagedTag == null) {
            untagedTag = queryTagByName("sys-def-Untagged");
            if (untagedTag == null) {
                AppLogger.i(TAG, "Untagged tag is not exists.");
            }
        }
        return untagedTag;
    }

    /**
     * 是否有待同步的记录
     *
     * @return 是否有待同步的记录
     */
    public boolean hasDirtyRecord() {
        // Checks notes, then tags, then tasks, and stops at the first that needs sync, so later
        // queries are skipped once one reports true.
        boolean isNeedSync = isNotesNeedSync();
        isNeedSync = isNeedSync || isTagsNeedSync();
        isNeedSync = isNeedSync || isTaskNeedSync();
        return isNeedSync;
    }

    /**
     * 查询重复数据
     *
     * @param createdTime    Time to create records
     * @param lastModifyTime The last modified time of the records
     * @return True means there is duplicate data, false means there is no duplicate data
     */
    public boolean hasDuplicateNoteData(long createdTime, long lastModifyTime) {
        // A duplicate means another note with exactly the same created and modified times; query
        // errors report no duplicate.
        boolean isHasDuplicate = false;
        String selection = "created = ? and modified = ?";
        String[] selectionArgs = new String[]{
                String.valueOf(createdTime),
                String.valueOf(lastModifyTime)
        };

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.CONTENT_URI,
                    new String[]{"created"}, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                isHasDuplicate = true;
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in hasDuplicateNoteData");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return isHasDuplicate;

    }

    /**
     * 将新添加数据插入数据库
     */
    public AttachmentNoteable insertAttachment(AttachmentNoteable attachmentNoteable) {
        // Inserts the attachment's values and returns a new AttachmentNoteData holding the row id
        // parsed from the returned uri plus a copy of the input's fields; the id stays -1 when the
        // uri is null or its last segment is not a number. Null input or SQLException returns
        // null.
        AppLogger.i(TAG, " insertAttachment ");
        if (attachmentNoteable == null) {
            AppLogger.i(TAG, " insertAttachment == null return");
            return attachmentNoteable;
        }

        Uri uri = null;
        ContentValues cv = new ContentValues();
        cv = writeAttachmentToContentValue(cv, attachmentNoteable);
        try {
            uri = mContentResolver.insert(AttachmentContract.ATTACHMENT_URI, cv);
        } catch (SQLException e) {
            AppLogger.e(TAG, "insertAttachment, insert Exception.");
            return null;
        }
        long attachmentId = -1;
        try {
            if (uri != null) {
                attachmentId = DeviceUtils.parseLong(uri.getLastPathSegment());
            }
        } catch (NumberFormatException e) {
            AppLogger.e(TAG, "insertAttachment, getLastPathSegment Exception.");
        }
        AppLogger.d(TAG, "NotesDataHelper--> insertAttachment  id: " + attachmentId);
        AttachmentNoteable attachment = new AttachmentNoteData(attachmentId);
        attachment.copyFrom(attachmentNoteable);
        return attachment;
    }

    /**
     * Routes values by content version: -1 goes to the legacy path, 1 and 2 go to the merge path
     * after the first-attachment field is checked, and any other value, including -2, does
     * nothing. The listener receives 1 for a new row, 2 for an existing note and 0 otherwise; the
     * returned uri is that of the inserted or matched note, or null.
     */
    public Uri insertContentValuesWithExitsChecking(ContentValues initedValues,
                                                    InsertResultListener mResultListener) {
        Uri resultUri = null;
        int insertResult = 0;

        switch (ContentVersionUtils.getContentVersion(initedValues)) {
            case -1:
                Pair<Uri, Integer> zoreResult = insertIntoVersionZore(initedValues);
                resultUri = zoreResult.first;
                insertResult = zoreResult.second;
                break;
            case 1:
            case 2:
                ContentValuesMapper.checkAndSetFirstAttachment(initedValues);
                Pair<Uri, Integer> oneResult = insertIntoVersionOne(initedValues);
                resultUri = oneResult.first;
                insertResult = oneResult.second;
                break;
            case -2:
                break;
            default:
                break;
        }

        if (mResultListener != null) {
            mResultListener.onInsertResult(insertResult);
        }
        return resultUri;
    }

    /**
     * 插入新的文件夹，并返回文件夹的URI
     *
     * @param fold 需要插入的文件夹
     * @return 新插入的文件夹uri
     */
    @Deprecated
    public Uri insertFold(BaseRecord fold) {
        // Delegates to insertFold(ContentValues) with the record's values, which adds a uuid and
        // default color when missing; null returns null.
        if (fold == null) {
            return null;
        }
        return insertFold(fold.toContentValues());
    }

    /**
     * 插入加密数据项
     *
     * @param lockedData 加密数据项
     */
    public void insertLockedData(LockedData lockedData) {
        // Inserts the lock row directly into locked_data; a missing helper or database returns
        // silently and errors are only logged, so callers cannot tell whether the row was written.
        try {
            SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getInstance(mContext);
            if (null == dbHelper) {
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values = lockedData.writeLockedDataToContentValue(values, lockedData);
            db.insert("locked_data", null, values);
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "insertLockedData IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "insertLockedData SQLException");
        }
    }

    /**
     * 将新添加数据插入数据库,并返回插入后的记录
     */
    public Noteable insertNote(Noteable noteable) {
        // writeNoteToContentValue may generate a prefix uuid and store it back into noteable, so
        // the input and the returned record share it. After the insert, a new NoteData with the
        // parsed id is synced from the input and its attachments are saved; a null uri or an
        // exception returns null. Unlike insertNote(ContentValues), reviseValues is not applied
        // here.
        if (noteable == null) {
            return null;
        }

        Uri uri = null;
        ContentValues cv = new ContentValues();
        cv = writeNoteToContentValue(cv, noteable);
        ContentValuesMapper.appendExtraValues(cv, noteable);
        try {
            uri = mContentResolver.insert(NoteDataContract.CONTENT_URI, cv);
        } catch (Exception e) {
            AppLogger.e(TAG, "insertNote, insert Exception.");
            return null;
        }

        long noteId = -1;
        if (uri != null) {
            try {
                noteId = DeviceUtils.parseLong(uri.getLastPathSegment());
            } catch (Exception e) {
                AppLogger.e(TAG, "insertNote, getLastPathSegment Exception.");
            }
            AppLogger.d(TAG, "NotesDataHelper--> insertNote  id: " + noteId);
            Noteable record = new NoteData(noteId);
            record.syncFrom(noteable, mContext);
            mAttDataHelper.saveAttachments(record);
            return record;
        } else {
            AppLogger.e(TAG, "uri and contentUri must be nonnull.");
            return null;
        }
    }

    /**
     * insertOrUpdateExchangeNote
     *
     * @param noteable  需要插入或更新的记录
     * @param isRefresh 是否写入修改时间
     * @return Noteable
     */
    public Noteable insertOrUpdateExchangeNote(Noteable noteable, boolean isRefresh) {
        // Same insert-or-update choice as insertOrUpdateNote, but the dirty flag is left as the
        // note has it: a positive id updates by id, a prefix uuid already in the table updates
        // that row, anything else inserts. Tag and folder are resolved before the choice.
        if (noteable == null) {
            return null;
        }
        setTagAndFolderID(noteable);
        if (noteable.getId() > 0) {
            AppLogger.d(TAG, LogTextBuilder.newBuilder("update note, unstruct uuid = ")
                    .append(noteable.getUnstructUuid()).append(",guid=")
                    .append(noteable.getGuid()).toString());
            updateNote(noteable, isRefresh, null);
            return noteable;
        } else {
            if (!TextUtils.isEmpty(noteable.getPrefixUuid())) {
                String uuid = noteable.getPrefixUuid().toString();
                Noteable existProbeData = queryNoteByUuid(uuid, false);
                if (existProbeData != null) {
                    AppLogger.i(TAG, LogTextBuilder.newBuilder("update note, unstruct uuid = ")
                            .append(noteable.getUnstructUuid()).append(",guid=")
                            .append(noteable.getGuid()).append(",uuid").append(uuid).toString());
                    updateNote(noteable, isRefresh, null);
                    return noteable;
                }
                AppLogger.i(TAG, LogTextBuilder.newBuilder("insert note, unstruct uuid = ")
                        .append(noteable.getUnstructUuid()).append(",guid=")
                        .append(noteable.getGuid()).append(",uuid").append(uuid).toString());
                return insertNote(noteable);
            }
            AppLogger.i(TAG, LogTextBuilder.newBuilder("insert note, unstruct uuid = ")
                    .append(noteable.getUnstructUuid()).append(",guid=")
                    .append(noteable.getGuid()).toString());
            return insertNote(noteable);
        }

    }

    /**
     * 根据Uuid插入或更新记事，如果存在则更新，如果不存在则新增
     *
     * @param data 需要插入或更新的记录
     * @return 操作后的记录
     */
    public Noteable insertOrUpdateNote(Noteable data) {
        // Uses refresh true, so a non-zero modified time is written.
        return insertOrUpdateNote(data, true);
    }

    /**
     * insertTag
     */
    public Uri insertTag(TagData data) {
        // Converts the tag to values and inserts it through insertTag(ContentValues), which adds
        // uuid, color and dirty defaults; null returns null.
        if (data == null) {
            return null;
        }
        return insertTag(data.toContentValues());
    }

    /**
     * Returns true only for a gallery image whose is_pending is 1, and for a null uri; non-gallery
     * uris and any query failure return false.
     */
    public boolean isCachedImage(Uri attachUri) {
        if (Objects.isNull(attachUri)) {
            AppLogger.w(TAG, "isCachedImage uri null");
            return true;
        }
        // 判断uri是否为图库中的图片
        boolean isGalleryUri;
        if (attachUri == null) {
            AppLogger.e("FileUtils", "Check uri the uri is null.");
            isGalleryUri = false;
        } else {
            String scheme = attachUri.getScheme();
            String authority = attachUri.getAuthority();
            String path = attachUri.getPath();
            if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(authority) || TextUtils.isEmpty(path)) {
                AppLogger.e("FileUtils", "uri invalid");
                isGalleryUri = false;
            } else if (scheme.length() > 1024 || authority.length() > 1024 || path.length() > 1024) {
                AppLogger.e("FileUtils", "uri length is too long");
                isGalleryUri = false;
            } else {
                String uriString = scheme + "://" + authority + path;
                String lastPathSegment = attachUri.getLastPathSegment();
                int indexOf = uriString.indexOf(lastPathSegment);
                if (indexOf < 0) {
                    AppLogger.e("FileUtils", "not found lastPathSegment");
                    isGalleryUri = false;
                } else {
                    isGalleryUri = TextUtils.equals(TextUtils.substring(uriString, 0, indexOf),
                            "content://media/external/images/media/")
                            && TextUtils.isDigitsOnly(lastPathSegment);
                }
            }
        }
        if (!isGalleryUri) {
            AppLogger.e(TAG, "uri not from gallery");
            return false;
        }
        AppLogger.i(TAG, "gallery image check");
        String[] projections = new String[]{
                FIELD_PENDING
        };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(attachUri, projections, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            if (cursor.getColumnIndex(FIELD_PENDING) == -1) {
                AppLogger.i(TAG, "not contail is_pending field");
                return false;
            }
            // Column 0 is is_pending, the only projected column.
            boolean isPending = cursor.getInt(0) == 1;
            if (isPending) {
                AppLogger.w(TAG, "current uri image is cached");
                return true;
            }
            return false;
        } catch (SQLiteException e) {
            AppLogger.e(TAG, "an error with sql parsing or execution");
            return false;
        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "illegal uri");
            return false;
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "illegal state");
            return false;
        } finally {
            IoHelper.closeQuietly(cursor);
        }
    }

    /**
     * isTagExist
     *
     * @return boolean
     */
    public boolean isTagExist(String uuid) {
        // Clears the caller's Binder identity around the query so the provider sees this app's
        // identity. Any tag row with this uuid counts, whatever its type or delete state;
        // exceptions report false.
        int count = 0;
        Cursor cursor = null;
        try {
            String selection = "uuid = ?";
            String[] selectionArgs = new String[]{
                    uuid
            };
            long callingID = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI, null, selection,
                    selectionArgs, null);
            Binder.restoreCallingIdentity(callingID);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "isTagExist, cursor Exception.");
            count = 0;
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 设置记事的删除状态，即将记事放入回收站，或者回复记事到初始状态
     *
     * @param ids       需要设置的记事的id
     * @param isRestore true 恢复 false 删除
     */
    public void markDeleteNotes(List<Long> ids, boolean isRestore) {
        //for attachment mark delete flag.
        if (ids == null || ids.size() <= 0) {
            return;
        }
        // Attachments are flagged before the notes. Moving to the recycle bin sets delete_flag 1
        // and data4 to now; restoring sets both to 0. Either way modified rises by one and dirty
        // is set, so sync picks up the change.
        markDeleteAttachment(ids, isRestore);
        int deleteFlag = 0;
        long deleteTime = 0;
        if (!isRestore) {
            deleteFlag = 1;
            deleteTime = System.currentTimeMillis();
        }
        StringBuilder sBuilder = new StringBuilder().append("update ")
                .append("notes").append(" set ")
                .append("modified").append(" = ")
                .append("modified").append(" + ").append(INT_VAL_TRUE).append(", ")
                .append("dirty").append(" = ").append(INT_VAL_TRUE).append(", ")
                .append("delete_flag").append(" = ").append(deleteFlag).append(", ")
                .append("data4").append(" = ").append(deleteTime).append(" where ")
                .append("_id").append(" in (").append(getNoteIdsString(ids))
                .append(")");

        SQLiteOpenHelper helper = NoteDatabaseHelper.getInstance(mContext);
        if (helper == null) {
            return;
        }

        SQLiteDatabase database = helper.getWritableDatabase();
        if (database == null) {
            return;
        }

        // The exchange statement is built before the main update runs, so it selects exchange
        // notes by their current state. On restore an exchange note is bumped twice, e.g. modified
        // 1000 becomes 1002, and its guid is cleared.
        StringBuilder sbExchangeNote = getExchangeNoteDataByUuid(isRestore,
                ids, deleteFlag, deleteTime);
        try {
            database.execSQL(sBuilder.toString());
            if (sbExchangeNote != null) {
                database.execSQL(sbExchangeNote.toString());
            }
            // Change notifications and widget refresh run only when both statements succeed.
            if (mContext != null) {
                mContext.getContentResolver()
                        .notifyChange(NoteDataContract.CONTENT_URI, null);
                WidgetNotifier.notifyNotesProvider(mContext);
            }
        } catch (SQLException e) {
            AppLogger.i(TAG, "change note recycle status sql exception.");
        } finally {
            // Delete sync requests are sent even when the SQL failed, since this runs in finally.
            markDeleteSendReqSync(ids);
        }

    }

    /**
     * markDeleteNotesByUuid
     *
     * @param ids       任务对应的notes_id
     * @param isRestore true 恢复 false 删除
     */
    public void markDeleteNotesByUuid(List<String> ids, boolean isRestore) {
        // Task version of markDeleteNotes, keyed by notes_id: both statements run in one
        // transaction on the database, and provider and widget notifications follow only on
        // success. Empty or null ids are rejected before any query.
        if (ids == null || ids.size() <= 0) {
            AppLogger.e(TAG, "invalid parameters, uuid can not be null");
            return;
        }
        AppLogger.i(TAG,
                LogTextBuilder.newBuilder("markDeleteNotesByUuid  ids size = ").append(ids.size())
                        .toString());
        int deleteFlag;
        long deleteTime;
        if (!isRestore) {
            deleteFlag = 1;
            deleteTime = System.currentTimeMillis();
        } else {
            deleteFlag = 0;
            deleteTime = 0;
        }
        StringBuilder sBuilder = new StringBuilder().append("update ")
                .append("tasks_table").append(" set ")
                .append("modifiedtime").append(" = ")
                .append("modifiedtime").append(" + ").append(INT_VAL_TRUE)
                .append(",").append("delete_flag").append(" = ")
                .append(deleteFlag).append(", ").append("delete_time")
                .append(" = ").append(deleteTime).append(", ").append("dirty")
                .append(" = ").append(INT_VAL_TRUE).append(" where ")
                .append("notes_id")
                .append(" in(").append(getTaskDeleteUuids(ids))
                .append(")");

        SQLiteOpenHelper helper = NoteDatabaseHelper.getInstance(mContext);
        if (helper == null) {
            return;
        }

        SQLiteDatabase database = helper.getWritableDatabase();
        if (database == null) {
            return;
        }

        final TaskDataHelper taskDataHelper = new TaskDataHelper(mContext);
        StringBuilder sbExchangeTask = getExchangeTaskDataByNotesId(isRestore,
                taskDataHelper, ids, deleteFlag, deleteTime);
        database.beginTransaction();
        try {
            database.execSQL(sBuilder.toString());
            if (sbExchangeTask != null) {
                database.execSQL(sbExchangeTask.toString());
            }
            database.setTransactionSuccessful();
            if (mContentResolver != null) {
                mContentResolver.notifyChange(QuickNoteUris.TASKS_CHANGE_URI, null);
                WidgetNotifier.notifyTodosProvider(mContext);
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "change task recycle status sql exception");
        } catch (IllegalStateException e) {
            AppLogger.e(TAG, "markDeleteNotesByUuid setTransactionSuccessful exception");
        } catch (RuntimeException runtimeE) {
            AppLogger.e(TAG, "markDeleteNotesByUuid setTransactionSuccessful exception");
        } finally {
            // Tasks are re-read and one delete request is sent per distinct tag uuid among tasks
            // with a non-zero category, all before endTransaction, even when the statements
            // failed.
            List<TaskNoteData> taskDatas = taskDataHelper.queryTasksByNotesId(ids);
            if (taskDatas != null) {
                taskDatas = taskDatas.stream()
                        .filter(data -> data.getCategoriesId() != 0)
                        .filter(distinctByKey(TaskNoteData::getTagUuid))
                        .collect(Collectors.toList());
                for (TaskNoteData data : taskDatas) {
                    TagManager.getInstance(mContext).sendDeleteRequest(false, data.getTagUuid());
                }
            }
            database.endTransaction();
        }
    }

    /**
     * 设置记事的置顶或取消置顶的状态之后，更新到数据库
     *
     * @param ids  Need to set the id of the note
     * @param isOn Whether it is set to the top
     */
    public void markTopNotes(List<Long> ids, boolean isOn) {
        // Pinning writes "1" into data6 and unpinning writes NOT_TOP_FLAG; the sort orders using
        // ifnull(data6, '0') DESC put pinned notes first. The id list is inlined as literals, so
        // no selection arguments are passed, and the row is marked dirty.
        if (ids == null || ids.size() == 0) {
            return;
        }
        String status;
        if (isOn) {
            status = "1";
        } else {
            status = DefaultProjections.NOT_TOP_FLAG;
        }
        StringBuffer whereClause = new StringBuffer().append("_id")
                .append(" in (").append(getNoteIdsString(ids)).append(")");
        ContentValues values = new ContentValues();
        values.put("data6", status);
        values.put("dirty", INT_VAL_TRUE);
        try {
            mContentResolver.update(NoteDataContract.CONTENT_URI, values, whereClause.toString(),
                    null);
        } catch (SQLException e) {
            AppLogger.e(TAG, "markTopNotes, update Exception.");
        }
    }

    /**
     * 查询所有的Attachment附件数据
     */
    public ArrayList<AttachmentNoteable> queryAllAttachmentData() {
        // All attachment rows, highest _id first, since queryAttachmentData defaults to "_id
        // DESC".
        ArrayList<AttachmentNoteable> attachmentData = queryAttachmentData(AttachmentContract.ATTACHMENT_URI,
                AttachmentContract.getAttachmentProjection(), null,
                null, null);
        return attachmentData;
    }

    /**
     * 查询所有的数据
     */
    public Cursor queryAllNotesCursor() {
        // Pinned notes first, then newest modified; the caller owns and closes the cursor, which
        // is null on SQLException.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.CONTENT_URI,
                    DefaultProjections.getNoteProjection(),
                    null, null, "ifnull(data6, '0') DESC , modified DESC");
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in queryAllNotesCursor");
        }
        return cursor;
    }

    /**
     * 查询所有记事，过滤备忘录
     *
     * @return Cursor
     */
    public Cursor queryAllNotesCursorExceptReminder() {
        // Non-deleted notes with the reminder projection; the caller owns and closes the cursor.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(QuickNoteUris.NOTES_URI, ReminderProjections.REMINDER_PROJECTION,
                    "delete_flag = ?", new String[]{String.valueOf(0)},
                    null);
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in queryAllNotesCursorExceptReminder");
        }
        return cursor;
    }

    /**
     * Returns an open cursor already on its first row, which the caller must close. An empty
     * result is closed here and returned as empty, and a SQLException also yields empty because
     * the cursor stays null.
     */
    public Optional<Cursor> queryAllNotesExchange(String[] projection, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(QuickNoteUris.NOTES_URI,
                    projection, selection, selectionArgs,
                    "ifnull(data6, '0') DESC , modified DESC");
            if (Objects.isNull(cursor)) {
                AppLogger.e(TAG, "queryAllNotesExchange cursor is null");
                return Optional.empty();
            }
            if (!cursor.moveToFirst()) {
                AppLogger.e(TAG, "queryAllNotesExchange moveToFirst false");
                IoHelper.closeQuietly(cursor);
                return Optional.empty();
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in queryAllNotesCursor");
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * 查询所有记事的HTML界面
     */
    public Cursor queryAllNotesHtmlCursor() {
        Cursor cursor = null;
        try {
            Context dpContext = DeviceUtils.getSharedContext(mContext);
            SharedPreferences preferences = dpContext.getSharedPreferences("notepad_sp",
                    Context.MODE_PRIVATE);
            // sortMode 0, also the default, sorts by modified time and any other value by created
            // time; pinned notes come first in both.
            int sortKey = preferences.getInt("sortMode", 0);

            String sortOrder = "";
            if (sortKey == 0) {
                sortOrder = "ifnull(data6, '0') DESC , modified DESC";
            } else {
                sortOrder = "ifnull(data6, '0') DESC , created DESC";
            }

            long token = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(NoteDataContract.HTML_NOTES_URI,
                    null,
                    null, null, sortOrder);
            Binder.restoreCallingIdentity(token);
        } catch (SQLException e) {
            AppLogger.e(TAG, "When query all notes contains html, occur exception.");
        }
        return cursor;
    }

    /**
     * 根据最近修改提醒记事视图,进行查询数据库操作
     *
     * @return Cursor
     */
    public Cursor queryAllNotesRecentlyCursor() {
        // The identity is cleared so the provider sees this app; the caller owns and closes the
        // cursor.
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
            cursor =
                    mContentResolver.query(QuickNoteUris.RECENT_NOTES_URI, DefaultProjections.getNoteProjection(), null, null, null);
            Binder.restoreCallingIdentity(token);
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in queryAllNotesRecentlyCursor");
        }
        return cursor;
    }

    /**
     * Turns each matching note into a NOTE_BY_ID_URI using column 0 of the note projection as its
     * id, newest modified first; errors give the uris read so far.
     */
    public ArrayList<Uri> queryAllNotesToUri(String selection, String[] selectionArgs) {
        ArrayList<Uri> listUri = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(QuickNoteUris.NOTES_URI,
                    DefaultProjections.getNoteProjection(), selection, selectionArgs,
                    "modified DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int index = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(NoteDataContract.NOTE_BY_ID_URI, index);
                    listUri.add(uri);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            AppLogger.d(TAG, "queryAllNotesToUri occur exception");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return listUri;
    }

    /**
     * 获取所有记事本和备忘录的待同步数据
     *
     * @return Cursor
     */
    public Cursor queryAllRecords() {
        // Pending-sync records of notes and reminders from the dedicated uri; the caller owns and
        // closes the cursor.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.IS_NEED_SYNC_URI, null, null, null,
                    null);
        } catch (SQLException e) {
            AppLogger.e(TAG, "SQLException in queryAllRecords");
        }
        return cursor;
    }

    /**
     * All tags from the tag view except type 3; errors return the tags read so far.
     */
    public ArrayList<TagData> queryAllTAG() {
        ArrayList<TagData> ret = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            String selection = "type !=? ";
            String[] selectionArgs = new String[]{
                    String.valueOf(3)
            };
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    DefaultProjections.TAG_VIEW_PROJECTION,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tag = new TagData(cursor);
                    ret.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.d(TAG, "queryAllTAG IllegalArgumentException ");
        } catch (SQLException ex) {
            AppLogger.d(TAG, "queryAllTAG SQLException ");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * queryAllTag
     *
     * @return ArrayList<TagData>
     */
    public ArrayList<TagData> queryAllTag() {
        // Tags whose extend_fields is NULL, so any tag with extend_fields set is left out
        // regardless of type.
        ArrayList<TagData> ret = new ArrayList<TagData>();

        Cursor cursor = null;
        try {
            String selection = "extend_fields IS NULL";
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    DefaultProjections.TAG_VIEW_PROJECTION,
                    selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tag = new TagData(cursor);
                    ret.add(tag);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.d(TAG, "queryAllTag occur exception");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * 查询所有文件夹
     *
     * @return List<TagViewData>
     */
    public ArrayList<TagViewData> queryAllTagView() {
        // Same filter as queryAllTAG but mapped to TagViewData, with the caller's identity cleared
        // around the query.
        ArrayList<TagViewData> ret = new ArrayList<TagViewData>();

        Cursor cursor = null;
        try {
            long callingID = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    DefaultProjections.TAG_VIEW_PROJECTION,
                    "type != ?",
                    new String[]{String.valueOf(3)}, null);
            Binder.restoreCallingIdentity(callingID);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagViewData folder = new TagViewData(cursor);
                    ret.add(folder);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "queryAllTagView IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "queryAllTagView SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * 返回所有没默认标签的标签
     *
     * @return ArrayList<TagData>
     */
    public ArrayList<TagData> queryAllTagWithoutDefalutTag() {
        // Type 3 is excluded by the query and type 0 by the loop, so only types 1, 2 and above 3
        // are returned, highest user_order first.
        ArrayList<TagData> ret = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    DefaultProjections.TAG_VIEW_PROJECTION,
                    "type != ?",
                    new String[]{String.valueOf(3)},
                    "user_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int type = cursor.getInt(
                            cursor.getColumnIndex("type"));
                    if (type != 0) {
                        TagData data = new TagData(cursor);
                        ret.add(data);
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            AppLogger.w(TAG, "queryAllTagWithoutDefalutTag IllegalArgumentException");
        } catch (SQLException e) {
            AppLogger.w(TAG, "queryAllTagWithoutDefalutTag SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * queryAttachMentByUuid
     *
     * @param uuid uuid
     */
    public AttachmentNoteable queryAttachMentByUuid(String uuid) {
        // Single attachment by attachment_uuid; with several matches the one with the highest _id
        // is returned.
        return queryGraffitiByArgs("attachment_uuid = ? ", uuid);
    }

    /**
     * 根据附件表的UUID值，查询每一条具体数据
     *
     * @param uuids Comprise the Array of UUID data in attachment table
     */
    public ArrayList<AttachmentNoteable> queryAttachMentForCloudUploadByUuids(ArrayList<String> uuids) {
        // The IN selection is built with the values inlined by IntentUtils.buildInSelection, so no
        // selection arguments are passed.
        ArrayList<AttachmentNoteable> data = queryAttachmentData(AttachmentContract.ATTACHMENT_URI,
                AttachmentContract.getAttachmentProjection(),
                IntentUtils.buildInSelection(uuids, "attachment_uuid"), null, null);
        return data;
    }

    /**
     * 根据请求获取数据的条件，查询所需要的集合
     */
    public ArrayList<AttachmentNoteable> queryAttachmentData(Uri uri, String[] projection, String selection,
                                                             String[] selectionArgs, String sortOrder) {
        // A null sortOrder means "_id DESC". The caller's identity is cleared only around the
        // query call itself; errors give the rows read so far.
        ArrayList<AttachmentNoteable> data = new ArrayList<AttachmentNoteable>();

        Cursor cursor = null;
        try {
            long Identity = Binder.clearCallingIdentity();
            if (sortOrder == null) {
                cursor = mContentResolver.query(uri, projection, selection, selectionArgs,
                        "_id DESC");
            } else {
                cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            }
            Binder.restoreCallingIdentity(Identity);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AttachmentNoteable record = new AttachmentNoteData(cursor);
                    data.add(record);
                } while (cursor.moveToNext());
            } else {
                AppLogger.e(TAG, "queryAttachmentData cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "query notes error");
        } finally {
            IoHelper.closeQuietly(cursor);
        }

        return data;
    }

    /**
     * queryAttachmentForBackup
     */
    public Cursor queryAttachmentForBackup(Uri uri, String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder) {
        // Raw cursor for backup; the caller owns and closes it, and it is null on SQLException.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLException ex) {
            AppLogger.e(TAG, "error occur query notes for back up");
        }
        return cursor;
    }

    /**
     * queryEventAttachmentByNoteUuid
     *
     * @param prefixUuid 预制的uuid
     * @return AttachmentNoteable
     */
    public AttachmentNoteable queryEventAttachmentByNoteUuid(String prefixUuid) {
        // Returns the first attachment of the note with non-empty data1, scanning in "_id DESC"
        // order, so the highest id wins; null when none qualifies.
        ArrayList<AttachmentNoteable> attachmentList = queryAttachmentData(AttachmentContract.ATTACHMENT_URI,
                AttachmentContract.getAttachmentProjection(),
                "note_uuid = ? ",
                new String[]{prefixUuid}, null);
        if (attachmentList.isEmpty()) {
            AppLogger.i(TAG, "queryEventAttachmentByNoteUuid is empty attachment");
            return null;
        }
        for (int index = 0; index < attachmentList.size(); index++) {
            AttachmentNoteable attachment = attachmentList.get(index);
            if (attachment != null && !TextUtils.isEmpty(attachment.getData1())) {
                return attachment;
            }
        }
        AppLogger.i(TAG, "queryEventAttachmentByNoteUuid no attachment with data1");
        return null;
    }

    /**
     * queryEventAttachmentByUuid
     *
     * @param prefixUuidList 预制的uuid列表
     * @return 事件提醒的附件列表
     */
    public ArrayList<AttachmentNoteable> queryEventAttachmentByUuid(List<String> prefixUuidList) {
        // Builds "(?,?,?)" for three uuids and binds them as arguments; data1 IS NOT NULL keeps
        // only attachments carrying data1. An empty list returns an empty list without a query.
        if (prefixUuidList == null || prefixUuidList.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder stringInSql = new StringBuilder(prefixUuidList.size() * 2);
        stringInSql.append("(");
        for (int index = 0; index < prefixUuidList.size(); index++) {
            if (index > 0) {
                stringInSql.append(",");
            }
            stringInSql.append("?");
        }
        stringInSql.append(")");
        String selection = "note_uuid IN " + stringInSql.toString() +
                " AND data1 IS NOT NULL";
        String[] selectionArg = prefixUuidList.toArray(new String[0]);
        return queryAttachmentData(AttachmentContract.ATTACHMENT_URI,
                AttachmentContract.getAttachmentProjection(),
                selection, selectionArg, null);
    }

    /**
     * queryExchangeTagData
     *
     * @param type         tag类型
     * @param uuid         父文件夹uuid
     * @param extendFields 扩展字段
     * @return Optional<TagData>
     */
    public Optional<TagData> queryExchangeTagData(int type, String uuid, String extendFields) {
        // First tag with the given type, parent folder uuid in data2 and extend_fields value;
        // errors and no match give an empty Optional.
        Cursor cursor = null;
        TagData tag = null;
        try {
            String selection = "type = ?  AND data2 = ?  AND extend_fields = ? ";

            String [] selectionArgs = new String[] {String.valueOf(type), uuid, extendFields};
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    DefaultProjections.TAG_PROJECTION, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "queryExchangeTagData SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return Optional.ofNullable(tag);
    }

    /**
     * queryFoldById
     *
     * @param tagId id
     * @return TagData
     */
    public TagData queryFoldById(long tagId) {
        // Looks the id up in the tag view with all columns; any exception yields null.
        Cursor cursor = null;
        TagData tag = null;
        try {
            String selection = "_id = ? ";
            String[] selectionArgs = new String[]{
                    String.valueOf(tagId)
            };
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI, null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "query fold by id occur exception.");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return tag;
    }

    /**
     * queryGraffitiByArgs
     *
     * @param array 查询数据的语句
     * @param value 查询数据的值
     */
    public AttachmentNoteable queryGraffitiByArgs(String array, String value) {
        // array is a selection with exactly one placeholder bound to value; the first row under
        // "_id DESC", the highest id, is returned, or null.
        ArrayList<AttachmentNoteable> arrayList = queryAttachmentData(AttachmentContract.ATTACHMENT_URI,
                AttachmentContract.getAttachmentProjection(),
                array, new String[]{value}, null);
        if (arrayList.size() > 0) {
            return arrayList.get(0);
        }
        return null;
    }

    /**
     * queryMaxUserOrder
     */
    public int queryMaxUserOrder() {
        // The first row of the "user_order DESC" sort is the maximum; no tags or a query error
        // give -1.
        int maxUserOrder = -1;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    new String[]{"user_order"}, null, null,
                    "user_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                maxUserOrder = cursor.getInt(0);
                return maxUserOrder;
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.w(TAG, "queryMaxUserOrder IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.w(TAG, "queryMaxUserOrder SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        maxUserOrder = -1;
        return maxUserOrder;
    }

    /**
     * queryNoteByGuid
     *
     * @param guid guid
     */
    public Noteable queryNoteByGuid(String guid) {
        // First note with this guid, newest modified first; null when none.
        ArrayList<Noteable> arrayList = queryNotes(QuickNoteUris.NOTES_URI,
                DefaultProjections.NOTE_PROJECTION_FULL, "guid = ?",
                new String[]{guid}, null);
        if (arrayList.size() > 0) {
            return arrayList.get(0);
        }
        return null;
    }

    /**
     * queryNoteByGuidForDelete
     *
     * @return List<String>
     */
    public List<String> queryNoteByGuidForDelete() {
        // "IS NOT ?" also keeps rows whose extend_fields is NULL, which "!=" would drop, so every
        // synced note outside the exchange folder is listed by prefix uuid.
        AppLogger.i(TAG, "queryNoteByGuidForDelete begin");
        List<String> ret = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(QuickNoteUris.NOTES_URI,
                    new String[]{"prefix_uuid"},
                    "guid is not null  AND extend_fields IS NOT ? ",
                    new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uuid = cursor.getString(0);
                    ret.add(uuid);
                    AppLogger.i(TAG, "note delete ids = " + ret);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "queryNoteByGuidForDelete Exception");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        AppLogger.i(TAG, "queryNoteByGuidForDelete size: " + ret.size());
        return ret;
    }

    /**
     * queryNoteByUuid
     *
     * @param uuid               uuid
     * @param isIncludeLockField isIncludeLockField
     */
    public Noteable queryNoteByUuid(String uuid, boolean isIncludeLockField) {
        // The full projection includes the lock fields needed by the sync and restore paths; the
        // basic one is enough for an existence check. Returns the newest match or null.
        ArrayList<Noteable> arrayList = null;
        if (isIncludeLockField) {
            arrayList = queryNotes(QuickNoteUris.NOTES_URI, DefaultProjections.NOTE_PROJECTION_FULL,
                    "prefix_uuid = ?", new String[]{uuid}, null);
        } else {
            arrayList = queryNotes(QuickNoteUris.NOTES_URI, DefaultProjections.NOTE_PROJECTION_BASIC,
                    "prefix_uuid = ?", new String[]{uuid}, null);
        }
        if (arrayList.size() > 0) {
            return arrayList.get(0);
        }
        return null;
    }

    /**
     * With a selection naming prefix_uuid, it is used as is; with no selection or no args, notes
     * are filtered only by tag id; otherwise the tag filter is ANDed before the caller's
     * selection. A null tag list returns empty.
     */
    public Optional<Cursor> queryNoteListByTagId(List<String> tagIdList, String strSelection, String[] strArgs) {
        if (Objects.isNull(tagIdList)) {
            AppLogger.e(TAG, "queryNoteListByTagId invalid paramter");
            return Optional.empty();
        }
        // 如果是交换的记事本文件夹需要特殊处理一下
        boolean isExchange = !Objects.isNull(strSelection) && !Objects.isNull(strArgs)
                && strSelection.contains("prefix_uuid");
        if (isExchange) {
            return queryAllNotesExchange(DefaultProjections.NOTE_PROJECTION_FULL, strSelection, strArgs);
        } else if (Objects.isNull(strSelection) || Objects.isNull(strArgs)) {
            int len = tagIdList.size();
            String selection = "tag_id in ("
                    + IntentUtils.placeholders(len) + ")";
            return queryAllNotesExchange(DefaultProjections.NOTE_PROJECTION_FULL,
                    selection, tagIdList.toArray(new String[len]));
        } else {
            String selection = "tag_id in ("
                    + IntentUtils.placeholders(tagIdList.size()) + ") AND " + strSelection;
            // strArgs are appended to the caller's list so they follow the tag ids, matching the
            // placeholder order; a fixed-size list such as one from Arrays.asList throws here, and
            // a reused list keeps the extra entries.
            tagIdList.addAll(Arrays.asList(strArgs));
            return queryAllNotesExchange(DefaultProjections.NOTE_PROJECTION_FULL, selection, tagIdList.toArray(
                    new String[tagIdList.size()]));
        }
    }

    /**
     * queryNotes
     *
     * @param selection 查询的语句
     * @param values    查询的值
     * @param sort      排序方式
     */
    public ArrayList<Noteable> queryNotes(String selection, String[] values, String sort) {
        // Queries the HTML notes uri with all columns; a null sort means modified DESC.
        return queryNotes(NoteDataContract.HTML_NOTES_URI, null, selection, values, sort);
    }

    /**
     * queryNotesByTagIdAndGuid
     *
     * @param tagId 标签id
     * @param guid  要搜索的uuid
     */
    public Optional<Noteable> queryNotesByTagIdAndGuid(String tagId, String guid) {
        // First note with both this tag id and guid, newest modified first; empty input or no
        // match gives an empty Optional.
        if (TextUtils.isEmpty(tagId) || TextUtils.isEmpty(guid)) {
            AppLogger.e(TAG, "queryNotesByTagIdAndGuid invalid parameter");
            return Optional.empty();
        }
        String selection = "tag_id = ?  AND guid = ? ";
        String[] selectionArgs = new String[]{
                tagId, guid
        };
        ArrayList<Noteable> records =
                queryNotes(QuickNoteUris.NOTES_URI,
                DefaultProjections.NOTE_PROJECTION_FULL, selection, selectionArgs, null);
        if (!Objects.isNull(records)) {
            if (!records.isEmpty()) {
                return Optional.ofNullable(records.get(0));
            }
        }
        AppLogger.e(TAG, "queryNotesByTagIdAndGuid not found note data by tagId and guid");
        return Optional.empty();
    }

    /**
     * queryNotesByTime
     *
     * @param selection 查询的语句
     * @param values    查询的值
     */
    public ArrayList<Noteable> queryNotesByTime(String selection, String[] values) {
        // The limit clause travels inside the sort order, so at most the newest matching note is
        // returned.
        return queryNotes(NoteDataContract.CONTENT_URI, DefaultProjections.getNoteProjection(),
                selection, values, "modified DESC limit 1");
    }

    /**
     * queryNotesByUuids
     */
    public ArrayList<Noteable> queryNotesByUuids(List<String> uuids) {
        // Lock columns are added to the full projection; the IN selection inlines the uuids, so no
        // arguments are passed.
        String[] projection = LockedProjections.buildLockedProjection(
                DefaultProjections.NOTE_PROJECTION_FULL);
        ArrayList<Noteable> ret = queryNotes(QuickNoteUris.NOTES_URI, projection,
                IntentUtils.buildInSelection(uuids, "prefix_uuid"),
                null, null);
        return ret;
    }

    /**
     * queryNotesForBackup
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return Cursor
     */
    public Cursor queryNotesForBackup(Uri uri, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder) {
        // Raw cursor for backup; the caller owns and closes it, and it is null on SQLException.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLException ex) {
            AppLogger.e(TAG, "error occur query notes for back up");
        }
        return cursor;
    }

    /**
     * Core note query used by most readers here: a null sort means modified DESC, each row becomes
     * a NoteData, and the cursor is always closed. It never returns null; errors give the rows
     * read so far.
     */
    public ArrayList<Noteable> queryNotes(Uri queryUri, String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder) {
        String queryOrder =
                (sortOrder == null ? "modified DESC" : sortOrder);
        Cursor cursor = null;
        ArrayList<Noteable> arrayList = new ArrayList<>();
        try {
            // The identity is restored in an inner finally, so it comes back even when the query
            // throws.
            long token = Binder.clearCallingIdentity();
            try {
                cursor = mContentResolver.query(queryUri, projection, selection, selectionArgs,
                        queryOrder);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once per cursor and shared by every NoteData built
                // from it.
                Map<String, Integer> cursorColumnMapCache = NoteData.buildColumnIndexMap(cursor);
                do {
                    Noteable record = new NoteData(cursor, false, cursorColumnMapCache);
                    arrayList.add(record);
                } while (cursor.moveToNext());
            } else {
                AppLogger.e(TAG, "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "query notes error");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return arrayList;

    }

    /**
     * 查询预置的记事
     *
     * @return 预制记事的id
     */
    public ArrayList<Long> queryPresetNote() {
        // Ids of notes whose extend_fields is "preset"; null entries are skipped.
        ArrayList<Noteable> listData = queryNotes(QuickNoteUris.NOTES_URI,
                DefaultProjections.NOTE_PROJECTION_BASIC,
                "extend_fields = ? ",
                new String[]{"preset"}, null);
        ArrayList<Long> data = new ArrayList<>();
        if (listData.isEmpty()) {
            return data;
        }
        for (int i = 0; i < listData.size(); i++) {
            Noteable noteableData = listData.get(i);
            if (noteableData != null) {
                data.add(noteableData.getId());
            }
        }
        return data;
    }

    /**
     * 记录查询
     *
     * @param queryUri      记录URI
     * @param projection    查询列表
     * @param selection     查询条件
     * @param selectionArgs 查询参数
     * @param sortOrder     查询排序
     * @return 查询结果
     */
    public Optional<Cursor> queryRecordCursor(Uri queryUri, String[] projection, String selection,
                                              String[] selectionArgs, String sortOrder) {
        // Returns the open cursor unpositioned, which the caller must close; a null sort means
        // modified DESC and SQLException gives empty.
        String queryOrder =
                (sortOrder == null ? "modified DESC" : sortOrder);
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(queryUri, projection, selection, selectionArgs,
                    queryOrder);
        } catch (SQLException e) {
            AppLogger.e(TAG, "queryRecordCursor SQLException");
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * 查询备忘录状态信息
     *
     * @return Bundle
     */
    public Bundle queryReminderStatus() {
        // Identity is cleared for the provider call. It is restored whether or not a client is
        // obtained.
        long Identity = Binder.clearCallingIdentity();
        // Calls the provider method "query_reminder_status" with no arguments; the bundle is null
        // when no client is available or the call throws RemoteException.
        Bundle bundle = null;
        ContentProviderClient client =
                mContentResolver.acquireContentProviderClient(NoteDataContract.CONTENT_URI);
        if (client != null) {
            try {
                bundle = client.call("query_reminder_status", null,
                        null);
            } catch (RemoteException e) {
                AppLogger.e(TAG, "queryReminderStatus, RemoteException");
            } finally {
                Binder.restoreCallingIdentity(Identity);
                client.close();
            }
        } else {
            Binder.restoreCallingIdentity(Identity);
        }

        return bundle;
    }

    /**
     * Runs one basic-projection query per id in list order; ids with no stored note are dropped,
     * and a null list gives an empty result.
     */
    public List<Noteable> querySelectedNotes(List<Long> ids) {
        List<Noteable> datas = new ArrayList<Noteable>();

        if (ids == null) {
            return datas;
        }

        List<Long> selectedIds = new ArrayList<Long>();
        selectedIds.addAll(ids);

        int size = selectedIds.size();
        for (int j = 0; j < size; j++) {
            Noteable record = querySepecifiedNote((long) selectedIds.get(j));
            if (record != null) {
                datas.add(record);
            }
        }

        return datas;
    }

    /**
     * First note at the given uri, typically a NOTE_BY_ID_URI with an id appended; null when none.
     */
    public Noteable querySepecifiedNote(Uri uri) {
        ArrayList<Noteable> arrayList = queryNotes(uri, DefaultProjections.getNoteProjection(),
                null, null, null);
        if (arrayList.size() > 0) {
            return arrayList.get(0);
        }
        return null;
    }

    /**
     * queryTagByGuid
     *
     * @param guid guid
     * @return TagData
     */
    public TagData queryTagByGuid(String guid) {
        // First tag with this guid; null when none or on SQLException.
        Cursor cursor = null;
        TagData tag = null;
        try {
            String selection = "guid = ? ";
            String[] selectionArgs = new String[]{
                    guid
            };
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    DefaultProjections.TAG_PROJECTION, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "query tag by uuid SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return tag;
    }

    /**
     * 查找所有已同步过的非exchange的tag，返回tag uuid list
     */
    public List<String> queryTagByGuidForDelete() {
        // Same "IS NOT ?" rule as queryNoteByGuidForDelete: synced tags outside the exchange
        // folder, including NULL extend_fields, are returned by uuid.
        List<String> ret = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    new String[]{"uuid"},
                    "guid is not null  AND extend_fields IS NOT ? ",
                    new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uuid = cursor.getString(0);
                    ret.add(uuid);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "queryTagByGuidForDelete Exception");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * queryTagById
     *
     * @param tagId id
     * @return TagData
     */
    public TagData queryTagById(long tagId) {
        // Reads all tag columns by _id and closes the cursor with its own try, so a close failure
        // is logged rather than thrown; null when not found.
        Cursor cursor = null;
        TagData tag = null;
        try {
            String selection = "_id = ? ";
            String[] selectionArgs = new String[]{
                    String.valueOf(tagId)
            };
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI, null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "query tag by id occur exception.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    AppLogger.d(TAG, "cursor close exception .");
                }
            }
        }
        if (tag == null) {
            AppLogger.w(TAG, "queryTagById return null tag, id=" + tagId);
        }
        return tag;
    }

    /**
     * queryTagByName
     *
     * @param tagName name
     * @return TagData
     */
    public TagData queryTagByName(String tagName) {
        // First tag whose name matches exactly; any exception yields null.
        Cursor cursor = null;
        TagData tag = null;
        try {
            String selection = "name = ? ";
            String[] selectionArgs = new String[]{
                    tagName
            };
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    DefaultProjections.TAG_PROJECTION, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (Exception e) {
            AppLogger.w(TAG, "query tag by name occur exception.");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return tag;
    }

    /**
     * 文件夹是否与其他文件夹优先级相同
     */
    public boolean queryTagByOrder(int userOrder) {
        // True when any tag already uses this user_order. Query errors also return true, so a
        // caller choosing a free order treats it as taken.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    new String[]{"user_order"}, "user_order = ?",
                    new String[]{String.valueOf(userOrder)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.w(TAG, "queryTagByOrder IllegalArgumentException");
            return true;
        } catch (SQLException ex) {
            AppLogger.w(TAG, "queryTagByOrder SQLException");
            return true;
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * queryTagByTypeAndName
     *
     * @param tagName tag name
     * @param type    type
     * @return TagData
     */
    public TagData queryTagByTypeAndName(String tagName, int type) {
        // Types below 3 match either name form of a default tag at any type below 3; type 3 and
        // above need the exact name and type. Example: ("sys-def-life", 1) finds the life tag
        // stored under its localized or internal name with type 0, 1 or 2.
        Cursor cursor = null;
        TagData tag = null;
        String selection;
        String[] selectionArgs;
        if (type < 3) {
            selection = "(name = ? OR name = ? ) AND type < ? ";
            selectionArgs = getTagDisplayName(tagName);
        } else {
            selection = "name = ? AND type = ? ";
            selectionArgs = new String[]{
                    tagName, String.valueOf(type)
            };
        }

        try {
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI, null, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "queryFoldByName SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return tag;
    }

    /**
     * queryTagByUuid
     *
     * @param tagUuid uuid
     * @return TagData
     */
    public TagData queryTagByUuid(String tagUuid) {
        // Identity is cleared around the query; the first matching tag or null is returned.
        Cursor cursor = null;
        TagData tag = null;
        try {
            String selection = "uuid = ? ";
            String[] selectionArgs = new String[]{
                    tagUuid
            };
            long callingID = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    DefaultProjections.TAG_PROJECTION, selection,
                    selectionArgs, null);
            Binder.restoreCallingIdentity(callingID);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "query tag by uuid Exception");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return tag;
    }

    /**
     * queryTagUUID
     */
    public void queryTagUUID(String accountId,
                             StringBuilder folderUuid,
                             StringBuilder tagUuid, StringBuilder tagId) {
        // Fills the three builders from the first tag whose data4 equals accountId: the folder
        // uuid from the association JSON in data3, then the tag's uuid and id. Nothing is appended
        // when no tag matches or the JSON cannot be parsed, so callers detect failure by empty
        // builders.
        Cursor cursor = null;
        try {
            String account = accountId;
            // 查找tag
            String selection = "data4 = ?";
            String[] selectionArgs = new String[]{
                    account
            };
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    DefaultProjections.TAG_PROJECTION, selection,
                    selectionArgs, null);
            AppLogger.e(TAG, "queryTagUUID after query");
        } catch (Exception ex) {
            AppLogger.e(TAG, "SQLException in queryTagsByUuids +");
        }
        if (cursor == null || cursor.getCount() == 0) {
            AppLogger.e(TAG, "queryTagUUID count is 0");
            if (cursor != null) {
                IoHelper.closeQuietly(cursor);
            }
            return;
        }
        // getTagDatasFromCursor closes the cursor, so no close is needed below.
        List<TagData> results = getTagDatasFromCursor(cursor);
        if (results.isEmpty() || results.get(0) == null) {
            AppLogger.e(TAG, "datas is empty");
            return;
        }
        Optional<AssociationData> oAssociationData = IntentUtils.parseAssociationData(results.get(0).getData3());
        if (!oAssociationData.isPresent()) {
            return;
        }
        folderUuid.append(oAssociationData.get().getFolderUuid());
        tagUuid.append(results.get(0).getUuid());
        tagId.append(results.get(0).getId());
        AppLogger.i(TAG, "queryTagUUID end");
    }

    /**
     * queryTagViewDatByUuid
     *
     * @param tagUuid tag uuid
     * @return TagViewData FolderViewData
     */
    public TagViewData queryTagViewDatByUuid(String tagUuid) {
        // Every row is mapped, so with several matches the last row is returned; null when none.
        Cursor cursor = null;
        TagViewData data = null;
        try {
            String selection = "uuid = ?";
            String[] selectionArgs = new String[]{
                    tagUuid
            };
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    DefaultProjections.TAG_VIEW_PROJECTION, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    data = new TagViewData(cursor);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "queryAllTagView IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "queryAllTagView SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return data;
    }

    /**
     * queryTags
     *
     * @param selection 查询语句
     * @param values    查询的值
     */
    public Optional<Cursor> queryTags(String selection, String[] values) {
        // Returns the cursor on its first row for the caller to close; an empty result is closed
        // here, and a query error gives empty.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI, null, selection, values,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.ofNullable(cursor);
            }
        } catch (SQLiteException e) {
            AppLogger.e(TAG, "queryTags fail");
        }
        if (cursor != null && !cursor.moveToFirst()) {
            AppLogger.e(TAG, "queryTags moveToFirst fail");
            IoHelper.closeQuietly(cursor);
        }
        return Optional.empty();
    }

    /**
     * queryTagsByType
     *
     * @param type tag type
     * @return List<TagData>
     */
    public ArrayList<TagData> queryTagsByType(int type) {
        // Tags of one type, highest user_order first; getTagDatasFromCursor closes the cursor and
        // turns a failed query into an empty list.
        AppLogger.v(TAG, "queryTagByType type = " + type);
        Cursor cursor = null;
        try {
            String selection = "type = ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(type)
            };
            long callingID = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    DefaultProjections.TAG_PROJECTION, selection,
                    selectionArgs, "user_order Desc");
            Binder.restoreCallingIdentity(callingID);
        } catch (SQLException ex) {
            AppLogger.e(TAG, " SQLException in queryTagsByType");
        }
        return getTagDatasFromCursor(cursor);

    }

    /**
     * queryTagsByUuids
     */
    public ArrayList<TagData> queryTagsByUuids(List<String> uuids) {
        // The IN selection inlines the uuids, so no arguments are passed; the cursor is closed by
        // getTagDatasFromCursor.
        Cursor cursor = null;
        try {
            cursor =
                    mContentResolver.query(NoteDataContract.TAGS_URI, DefaultProjections.TAG_PROJECTION,
                    IntentUtils.buildInSelection(uuids, "uuid"), null, null);
        } catch (SQLException ex) {
            AppLogger.e(TAG, "SQLException in queryTagsByUuids");
        }
        return getTagDatasFromCursor(cursor);
    }

    /**
     * 查询所有文件夹下的任务
     *
     * @return List<TagViewData>
     */
    public ArrayList<TagViewData> queryTaskTagView() {
        // Only type 3 tags, mapped to TagViewData.
        ArrayList<TagViewData> ret = new ArrayList<TagViewData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.TAG_VIEW_URI,
                    DefaultProjections.TAG_VIEW_PROJECTION,
                    "type = ?",
                    new String[]{String.valueOf(3)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagViewData folder = new TagViewData(cursor);
                    ret.add(folder);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "queryAllTagView IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "queryAllTagView SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * Fills only uuid and type of the content row with this _id; an unknown id returns an empty
     * UuidRecord rather than null.
     */
    public UuidRecord queryUuidByIdInContents(long contentId) {
        UuidRecord uuidRecord = new UuidRecord();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NoteDataContract.HTML_CONTENT_URI, UuidRecord.getProjection(),
                    "_id = ?",
                    new String[]{String.valueOf(contentId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int contentIndex = cursor.getColumnIndex("_id");
                cursor.getInt(contentIndex);
                contentIndex = cursor.getColumnIndex("uuid");
                uuidRecord.setUuid(cursor.getString(contentIndex));
                contentIndex = cursor.getColumnIndex("type");
                uuidRecord.setType(cursor.getInt(contentIndex));
                contentIndex = cursor.getColumnIndex("content_text");
                cursor.getString(contentIndex);
            }
        } catch (SQLException ex) {
            AppLogger.e(TAG, "SQLException in queryAllNotesCursorExceptReminder");
        } finally {
            IoHelper.closeQuietly(cursor);
        }

        return uuidRecord;
    }

    /**
     * Clears guid on every attachment row through the provider.
     */
    public void removeAttachmentGuid() {
        if (mContentResolver == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("guid");
        mContentResolver.update(AttachmentContract.ATTACHMENT_URI, values,
                null, null);
    }

    /**
     * 设置数据的标签和文件夹
     */
    public void setTagAndFolderID(Noteable data) {
        // Looks up the tag by the note's fold id. When none exists, the untagged tag is applied
        // with true; when one exists and has extend_fields, the note is marked as belonging to the
        // exchange folder.
        if (data == null) {
            return;
        }

        TagData tag = queryTagById(data.getFoldId());

        // tag id must not be null!!!!!!
        if (tag == null) {
            TagData queryTag = queryTagByName("sys-def-Untagged");
            if (queryTag != null) {
                data.applyTag(queryTag, true);
                AppLogger.w(TAG, "tag_id must not be null.");
            }
        } else {
            AppLogger.i(TAG, "note data from exchange folder");
            if (!TextUtils.isEmpty(tag.getExtendFields())) {
                data.setExtendFields("exchange");
            }
        }

        // tag id must not be null!!!!!!
        if (data.getTagId() == null) {

            // Second attempt when the note still has no tag id: the tag found by fold id is
            // applied with false.
            TagData queryTag = queryTagById(data.getFoldId());
            if (queryTag != null) {
                data.applyTag(queryTag, false);
            }
            AppLogger.w(TAG, "tag_id must not be null.");
        }
    }

    /**
     * Updates the attachment row by its id with all fields from writeAttachmentToContentValue;
     * null input or SQLException give -1.
     */
    public int updateAttachment(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }

        int ret = -1;
        ContentValues values = writeAttachmentToContentValue(new ContentValues(),
                attachmentNoteable);
        try {
            ret = mContentResolver.update(
                    ContentUris.withAppendedId(AttachmentContract.ATTACHMENT_ID_URI,
                            attachmentNoteable.
                                    getId()), values, null, null);
        } catch (SQLException e) {
            AppLogger.e(TAG, "update Graffiti is Exception error");
        }
        return ret;
    }

    /**
     * Same update keyed by attachment_uuid instead of _id, so it works for attachments whose row
     * id is not known.
     */
    public int updateAttachmentByUuid(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }
        int ret = -1;
        ContentValues values = writeAttachmentToContentValue(new ContentValues(),
                attachmentNoteable);
        try {
            String[] selectionArgs = new String[]{
                    attachmentNoteable.getAttachmentUuid()
            };
            ret = mContentResolver.update(AttachmentContract.ATTACHMENT_URI, values,
                    "attachment_uuid = ? ", selectionArgs);
        } catch (SQLException e) {
            AppLogger.e(TAG, "updateGraffiti is Exception error");
        }
        return ret;
    }

    /**
     * update notes while mData2 has no local audio file.
     *
     * @param noteable a noteable who will be update soon.
     */
    public void updateAudioUri(Noteable noteable) {
        // Used when the recording file is gone: data2 is cleared, the row is marked dirty and
        // modified is set to now so sync sends the change.
        if (noteable != null) {
            //录音文件不存在了，则将data2字段置为空
            ContentValues cv = new ContentValues();
            cv.putNull("data2");
            cv.put("dirty", 1);
            cv.put("modified", System.currentTimeMillis());
            if (noteable.getId() != INVALID_ID) {
                mContentResolver.update(ContentUris.withAppendedId(
                        NoteDataContract.NOTE_BY_ID_URI, noteable.getId()), cv, null, null);
            } else {
                AppLogger.e(TAG, "noteable pattern is " + INVALID_ID + ",it's invalid!");
            }
        } else {
            AppLogger.i(TAG, "update audioUri: noteable is null.");
        }
    }

    /**
     * 更新加密数据项
     *
     * @param lockedData 加密数据项
     */
    public void updateLockedData(LockedData lockedData) {
        // Updates locked_data by data uuid directly on the database; failures are logged only.
        try {
            SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getInstance(mContext);
            if (null == dbHelper) {
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            String[] whereArgs = {
                    lockedData.getDataUuid()
            };
            ContentValues value = new ContentValues();
            value = lockedData.writeLockedDataToContentValue(value, lockedData);
            String where = "data_uuid = ? ";
            db.update("locked_data", value, where, whereArgs);
        } catch (IllegalArgumentException ex) {
            AppLogger.e(TAG, "updateLockedData IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.e(TAG, "updateLockedData SQLException");
        }
    }

    /**
     * Updates the notes row and its content row in one transaction and returns the notes-table
     * count, or -1 when the content update fails or anything throws. A null note returns -1.
     */
    public int updateNote(Noteable noteable, boolean refresh, String uuid) {
        if (noteable == null) {
            return -1;
        }

        int count = 0;

        ContentValues values = new ContentValues();
        values = writeNoteToContentValue(values, noteable, refresh);
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", noteable.getPrefixUuid().toString());
        contentValues.put("content_text", noteable.getContentText());
        contentValues.put("html", noteable.getHtmlContent());
        // html_content and content are removed from the notes values because their text goes to
        // the content table through contentValues.
        values.remove("html_content");
        values.remove("content");
        SQLiteOpenHelper dbHelper = NoteDatabaseHelper.getDatabaseHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            String prefixSelectedId = noteable.getPrefixUuid().toString();
            // A non-empty uuid replaces the note's prefix uuid as the key for the content row and,
            // when the id is negative, for the notes row.
            if (!TextUtils.isEmpty(uuid)) {
                prefixSelectedId = uuid;
            }
            db.beginTransaction();
            if (values.containsKey("prefix_uuid")) {
                AppLogger.w(TAG, "prefixuuid will be update:"
                        + values.get("prefix_uuid"));
            }
            // An id of 0 or more updates by id; a negative id, such as -1, updates by prefix uuid.
            if (noteable.getId() >= 0) {
                count = mContentResolver.update(
                        ContentUris.withAppendedId(NoteDataContract.NOTE_BY_ID_URI,
                                noteable.getId()), values, null, null);
            } else {
                count = updateNoteTableOnlyByUuid(prefixSelectedId, values);
            }

            if (count >= 0) {
                int count1 = mContentResolver.update(NoteDataContract.HTML_CONTENT_URI,
                        contentValues,
                        "uuid = ?",
                        new String[]{prefixSelectedId});
                AppLogger.i(TAG,
                        "updateNote count:" + count + ",count1:" + count1 + ",PrefixUuid"
                                + noteable.getPrefixUuid().toString());
                if (count1 >= 0) {
                    db.setTransactionSuccessful();
                } else {
                    AppLogger.e(TAG, "updateNote content table error,uuid:" + uuid);
                    count = -1;
                }
            }

            // Attachments are saved unless the update failed with -1, including when no row
            // matched.
            if (count != -1) {
                mAttDataHelper.saveAttachments(noteable);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "updateNote is Exception error");
            count = -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Update data by updateNoteTableOnlyByUuid.
     */
    public int updateNoteTableOnlyByUuid(String uuid, ContentValues values) {
        // Updates only the notes table, keyed by prefix uuid; returns the count, or -1 on
        // exception.
        LogTextBuilder.logText("updateNoteTableOnlyByUuid uuid:", uuid, TAG);
        try {
            String[] whereArgs = new String[]{
                    uuid
            };
            int count = mContentResolver.update(NoteDataContract.CONTENT_URI, values,
                    "prefix_uuid = ? ", whereArgs);
            if (count >= 0) {
                AppLogger.d(TAG, "update notes afftected rows:" + count);
            } else {
                AppLogger.e(TAG, "updateNote html_content error!");
                count = -1;
            }
            return count;
        } catch (Exception e) {
            AppLogger.e(TAG, "updateTasks failed");
        }
        return -1;
    }

    /**
     * 将所有记事的GUID字段置为null，方便重新同步
     */
    public void updateNotesGuid() {
        // Clears guid one row at a time for every synced note outside the exchange folder, so they
        // are uploaded again; failed rows are logged by uuid.
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        values.putNull("guid");
        try {
            cursor = mContentResolver.query(QuickNoteUris.NOTES_URI,
                    new String[]{"prefix_uuid"},
                    "guid is not null  AND extend_fields IS NOT ? ",
                    new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int count = updateNotesTableOnly(values, "prefix_uuid = ? ",
                            new String[]{cursor.getString(0)});
                    if (count <= 0) {
                        AppLogger.e(TAG, "update note guid to null failed, "
                                + "uuid = " + cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "updateNotesGuid SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
    }

    /**
     * Updates only the notes table with the caller's selection; returns the count, or -1 on
     * exception.
     */
    public int updateNotesTableOnly(ContentValues values, String where, String[] whereArgs) {
        try {
            int count = mContentResolver.update(NoteDataContract.CONTENT_URI, values,
                    where, whereArgs);
            if (count >= 0) {
                AppLogger.d(TAG, "update notes afftected rows:" + count);
            } else {
                AppLogger.e(TAG, "updateNote html_content error!");
                count = -1;
            }
            return count;
        } catch (Exception e) {
            AppLogger.e(TAG, "updateTasks failed");
        }
        return -1;
    }

    /**
     * update tag
     *
     * @param values      value
     * @param whereClause whereClause
     * @param whereArgs   where
     * @return int
     */
    public int updateTag(ContentValues values, String whereClause, String[] whereArgs) {
        // The caller's identity is cleared around the update; any exception returns -1.
        try {
            long token = Binder.clearCallingIdentity();
            int ret =
                    mContentResolver.update(NoteDataContract.TAGS_URI, values, whereClause, whereArgs);
            Binder.restoreCallingIdentity(token);
            return ret;
        } catch (Exception e) {
            AppLogger.e(TAG, "update tag failed");
        }
        return -1;
    }

    /**
     * updateTag
     * @return int
     */
    public int updateTagWithoutType(String tagName, long foldId, String data1, String uuid) {
        // Renames the tag with the given id, stamps last_update_time, marks it dirty, writes "0"
        // to data1 and uuid to data3; the color is set only when data1 is non-empty.
        AppLogger.i(TAG, "updateTagWithoutType.");
        ContentValues values = new ContentValues();
        values.put("name", tagName);
        values.put("last_update_time", System.currentTimeMillis());
        values.put("dirty", 1);
        values.put("data1", "0");
        values.put("data3", uuid);
        if (!TextUtils.isEmpty(data1)) {
            values.put("color", data1);
        }
        try {
            return mContentResolver.update(
                    ContentUris.withAppendedId(NoteDataContract.TAG_BY_ID_URI, foldId),
                    values, null, null);
        } catch (IllegalArgumentException ex) {
            AppLogger.w(TAG, "updateTag  IllegalArgumentException");
        } catch (SQLException ex) {
            AppLogger.w(TAG, "updateTag  SQLException");
        }
        return -1;
    }

    /**
     * 将所有文件夹的GUID字段置为null，方便重新同步
     */
    public void updateTagsGuid() {
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        values.putNull("guid");
        try {
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    new String[]{"uuid"},
                    "guid is not null  AND extend_fields IS NOT ? ",
                    new String[]{"exchange"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int count = updateTag(values, "uuid = ? ",
                            new String[]{cursor.getString(0)});
                    if (count <= 0) {
                        AppLogger.e(TAG, "update tag guid to null failed, "
                                + "uuid = " + cursor.getString(0));
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            AppLogger.e(TAG, "updateTagsGuid SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
    }

    /**
     * 将Noteable实体数据转换成ContentValues，以存储进数据库中。
     */
    public ContentValues writeAttachmentToContentValue(ContentValues attachmentValues,
                                                       AttachmentNoteable attachmentNoteable) {
        // A passed ContentValues is cleared first, so no stale keys survive; a null note uuid is
        // written as "".
        if (attachmentValues == null) {
            attachmentValues = new ContentValues();
        } else {
            attachmentValues.clear();
        }
        if (attachmentNoteable != null) {
            attachmentValues.put("note_uuid",
                    attachmentNoteable.getUuid() == null ? "" : attachmentNoteable.getUuid()
                            .toString());
            attachmentValues.put("attachment_type", attachmentNoteable.getType());
            attachmentValues.put("is_delete", attachmentNoteable.isDeleted());
            attachmentValues.put("modified_time",
                    attachmentNoteable.getLastModifiedTime());
            attachmentValues.put("create_time", attachmentNoteable.getCreatedTime());
            attachmentValues.put("dirty", attachmentNoteable.isDirty() ? 1 : 0);
            attachmentValues.put("guid", attachmentNoteable.getGuid());
            attachmentValues.put("unstructured", attachmentNoteable.getUnstructData());
            attachmentValues.put("unstruct_uuid",
                    attachmentNoteable.getUnstructUuid());
            attachmentValues.put("file_path", attachmentNoteable.getFilePath());
            attachmentValues.put("attachment_details",
                    attachmentNoteable.getAttachmentDetails());
            attachmentValues.put("attachment_uuid",
                    attachmentNoteable.getAttachmentUuid());

            attachmentValues.put("data1", attachmentNoteable.getData1());
            attachmentValues.put("data2", attachmentNoteable.getData2());
            attachmentValues.put("data3", attachmentNoteable.getData3());
            attachmentValues.put("data4", attachmentNoteable.getData4());
            attachmentValues.put("data5", attachmentNoteable.getData5());
            attachmentValues.put("data6", attachmentNoteable.getData6());
            attachmentValues.put("data7", attachmentNoteable.getData7());
            attachmentValues.put("data8", attachmentNoteable.getData8());
            attachmentValues.put("data9", attachmentNoteable.getData9());
            attachmentValues.put("data10", attachmentNoteable.getData10());
        } else {
            AppLogger.i(TAG, " writeAttachmentToContentValue attachmentNoteable == null ");
        }
        return attachmentValues;
    }

    /**
     * 将数据根据ContentValues的方式存储到ContentValuse对象中
     */
    public ContentValues writeNoteToContentValue(ContentValues cv, Noteable noteable) {
        // Uses refresh true, so a non-zero modified time is written.
        return writeNoteToContentValue(cv, noteable, true);
    }

    /**
     * insertFold
     *
     * @param createValues initial values for the new row
     * @return 新插入的文件夹uri，失败时为null
     */
    public Uri insertFold(ContentValues createValues) {
        // Adds a generated uuid when none is given and a default white color when color is absent;
        // unlike insertTag, no dirty default is added. Any exception, including null values,
        // returns null.
        Uri url = null;
        try {
            if (!createValues.containsKey("uuid")
                    || TextUtils.isEmpty((String) createValues.get("uuid"))) {
                createValues.put("uuid", IntentUtils.generateUuid());
            }
            if (!createValues.containsKey("color")) {
                createValues.put("color", "#FFFFFFFF");
            }
            url = mContentResolver.insert(NoteDataContract.TAGS_URI, createValues);
        } catch (Exception e) {
            AppLogger.w(TAG, "insert fold occur exception.");
        }
        return url;
    }

    /**
     * Forces the note dirty before choosing: a positive id updates by id, a prefix uuid already
     * stored updates that row, otherwise the note is inserted.
     */
    public Noteable insertOrUpdateNote(Noteable noteable, boolean refresh) {
        if (noteable == null) {
            return null;
        }

        setTagAndFolderID(noteable);

        noteable.setDirty(true);

        if (noteable.getId() > 0) {
            AppLogger.d(TAG, LogTextBuilder.newBuilder("update note, unstruct uuid = ")
                    .append(noteable.getUnstructUuid()).append(",guid=")
                    .append(noteable.getGuid()).toString());
            updateNote(noteable, refresh, null);
            return noteable;
        } else {
            if (!TextUtils.isEmpty(noteable.getPrefixUuid())) {
                String uuid = noteable.getPrefixUuid().toString();
                Noteable existProbeData = queryNoteByUuid(uuid, false);
                if (existProbeData != null) {
                    AppLogger.i(TAG, LogTextBuilder.newBuilder("update note, unstruct uuid = ")
                            .append(noteable.getUnstructUuid()).append(",guid=")
                            .append(noteable.getGuid()).append(",uuid").append(uuid).toString());
                    updateNote(noteable, refresh, null);
                    return noteable;
                }
                AppLogger.i(TAG, LogTextBuilder.newBuilder("insert note, unstruct uuid = ")
                        .append(noteable.getUnstructUuid()).append(",guid=")
                        .append(noteable.getGuid()).append(",uuid").append(uuid).toString());
                return insertNote(noteable);
            }
            AppLogger.i(TAG, LogTextBuilder.newBuilder("insert note, unstruct uuid = ")
                    .append(noteable.getUnstructUuid()).append(",guid=")
                    .append(noteable.getGuid()).toString());
            return insertNote(noteable);
        }
    }

    /**
     * 将记事数据写入ContentValues
     *
     * @param cv       目标ContentValues，为null时新建
     * @param noteable 记事数据
     * @param refresh  是否写入修改时间
     * @return ContentValues
     */
    public ContentValues writeNoteToContentValue(ContentValues cv, Noteable noteable, boolean refresh) {
        // A passed ContentValues is cleared first. Null noteable yields empty values.
        if (cv == null) {
            cv = new ContentValues();
        } else {
            cv.clear();
        }
        if (noteable != null) {
            if (noteable.getTitle() != null) {
                cv.put("title", noteable.getTitle().toString());
            } else {
                // Without a title, the title comes from data1 in the data5 JSON; invalid or
                // missing JSON gives "".
                String data5 = noteable.getData5();
                String title = "";
                if (!TextUtils.isEmpty(data5)) {
                    Data5Entrty data5Entrty;
                    try {
                        data5Entrty = new Gson().fromJson(data5, Data5Entrty.class);
                    } catch (JsonSyntaxException e) {
                        AppLogger.e("NotePadDateUtils", "JsonSyntaxException : data5 is format failed");
                        data5Entrty = null;
                    }
                    if (data5Entrty != null && !TextUtils.isEmpty(data5Entrty.getData1())) {
                        title = data5Entrty.getData1();
                    }
                }
                cv.put("title", title);
            }
            if (noteable.getCreatedTime() != 0L) {
                cv.put("created", noteable.getCreatedTime());
            }
            // modified is written only when non-zero and refresh is true, so refresh false keeps
            // the stored modified time.
            if (noteable.getLastModifiedTime() != 0L && refresh) {
                cv.put("modified", noteable.getLastModifiedTime());
            }
            cv.put("has_attachment",
                    noteable.isHasAttachment() || IntentUtils.hasInlineAttachment(noteable));
            cv.put("favorite", noteable.isFavorite());
            cv.put("has_todo", noteable.isHasTodo());
            cv.put("first_attach_name", noteable.getFirstAttachName());
            CharSequence prefixUuid = noteable.getPrefixUuid();
            // A generated prefix uuid is written back into the note, so later calls and the
            // returned record use the same uuid.
            if (TextUtils.isEmpty(prefixUuid)) {
                prefixUuid = IntentUtils.generateUuid();
                noteable.setPrefixUuid(prefixUuid);
            }
            cv.put("prefix_uuid", prefixUuid.toString());
            cv.put("fold_id", noteable.getFoldId());
            cv.put("tag_id", noteable.getTagId());
            cv.put("first_attach_name", noteable.getFirstAttachName());
            cv.put("has_todo", noteable.isHasTodo());
            cv.put("extend_fields", noteable.getExtendFields());
            cv.put("dirty", noteable.getDirty());
            cv.put("delete_flag", noteable.getDeleteFlagValue());
            // guid and unstruct_uuid are added only when non-empty, so an update never clears
            // stored values.
            if (!TextUtils.isEmpty(noteable.getGuid())) {
                cv.put("guid", noteable.getGuid());
            }
            if (!TextUtils.isEmpty(noteable.getUnstructUuid())) {
                cv.put("unstruct_uuid", noteable.getUnstructUuid());
            }
            // The unstructured data is rebuilt on every call and stored into the note as well.
            noteable.setUnstructData(noteable.buildUnstructData(mContext));
            cv.put("unstructure", noteable.getUnstructData());
            String htmlContent = noteable.getHtmlContent();
            if (!TextUtils.isEmpty(htmlContent)) {
                cv.put("html_content", htmlContent);
            }
            cv.put("data1", noteable.getData1());
            cv.put("data2", noteable.getData2());
            cv.put("data3", noteable.getData3());
            cv.put("data4", noteable.getData4());
            cv.put("data5", noteable.getData5());
            cv.put("data6", noteable.getData6());
            cv.put("data7", noteable.getData7());
            cv.put("data8", noteable.getData8());
            cv.put("data9", noteable.getData9());
            cv.put("data10", noteable.getData10());
        }
        return cv;
    }

    /**
     * Fills uuid, color and dirty defaults when missing, then inserts; any exception returns null.
     */
    public Uri insertTag(ContentValues cv) {
        if (cv == null) {
            return null;
        }

        Uri url = null;
        try {
            if (!cv.containsKey("uuid")
                    || TextUtils.isEmpty((String) cv.get("uuid"))) {
                cv.put("uuid", IntentUtils.generateUuid());
            }

            if (!cv.containsKey("color")) {
                cv.put("color", "#FFFFFFFF");
            }

            if (!cv.containsKey("dirty")) {
                cv.put("dirty", INT_VAL_TRUE);
            }

            url = mContentResolver.insert(NoteDataContract.TAGS_URI, cv);
        } catch (Exception e) {
            AppLogger.w(TAG, "insertTag failed exception");
        }
        return url;
    }

    // 查询对应noteId的Noteable实体数据
    public Noteable querySepecifiedNote(long noteId) {
        // First note with this id using the basic projection; null when none.
        ArrayList<Noteable> arrayList = queryNotes(
                ContentUris.withAppendedId(NoteDataContract.NOTE_BY_ID_URI, noteId),
                DefaultProjections.NOTE_PROJECTION_BASIC, null, null, null);
        if (arrayList.size() > 0) {
            return arrayList.get(0);
        }
        return null;
    }

    /**
     * 用给定的值更新所有tag
     */
    public int updateTag(ContentValues cv) {
        // A null selection applies the values to every tag.
        return updateTag(cv, null, null);
    }

    /**
     * Access to all interfaces for attachment data
     */
    public int updateAttachment(ContentValues attachmentValues) {
        // The row id is read from the _id key, which must be present; the same values are written.
        if (attachmentValues == null) {
            return -1;
        }
        int ret = -1;
        try {
            ret = mContentResolver.update(
                    ContentUris.withAppendedId(AttachmentContract.ATTACHMENT_ID_URI,
                            attachmentValues
                                    .getAsLong("_id")), attachmentValues, null, null);
        } catch (SQLException e) {
            AppLogger.e(TAG, "updateGraffiti is Exception error");
        }
        return ret;
    }

    /**
     * 更新tag
     *
     * @param updateTagData tag
     * @param whereClause   whereClause
     * @param whereArgs     where
     * @return int
     */
    public int updateTag(TagData updateTagData, String whereClause, String[] whereArgs) {
        // Null tag returns -1; otherwise its values go through updateTag.
        if (updateTagData != null) {
            return updateTag(updateTagData.toContentValues(), whereClause, whereArgs);
        }
        return -1;
    }

    /**
     * 收藏记事
     *
     * @param noteId 记事id
     * @param flag   是否收藏
     */
    public void favoriteNote(long noteId, boolean flag) {
        // Writes the favorite flag by id and marks the row dirty, without checking the id.
        ContentValues values = new ContentValues();
        values.put("favorite", flag);
        values.put("dirty", INT_VAL_TRUE);
        mContentResolver.update(
                ContentUris.withAppendedId(NoteDataContract.NOTE_BY_ID_URI, noteId), values,
                null, null);
    }

    /**
     * Access to Attachment data interface
     */
    public int updateAttachment(ContentValues values, String where, String[] whereArgs) {
        // Updates attachments matching the caller's selection; -1 on SQLException.
        int ret = -1;
        try {
            ret = mContentResolver.update(AttachmentContract.ATTACHMENT_URI, values, where,
                    whereArgs);
        } catch (SQLException e) {
            AppLogger.e(TAG, "updateGraffiti is Exception error");
        }
        return ret;
    }

    /**
     * Insert a data into the database, and return the Uri.
     */
    public Uri insertAttachment(ContentValues cv) {
        // Returns the provider's uri; the id is parsed only for the debug log.
        Uri uri = null;
        try {
            uri = mContentResolver.insert(AttachmentContract.ATTACHMENT_URI, cv);
        } catch (SQLException e) {
            AppLogger.e(TAG, "insertAttachment, insert Exception.");
            return null;
        }

        long attachmentId = -1;
        try {
            if (uri != null) {
                attachmentId = DeviceUtils.parseLong(uri.getLastPathSegment());
            }
        } catch (NumberFormatException e) {
            AppLogger.e(TAG, "insertAttachment, getLastPathSegment Exception.");
        }
        AppLogger.d(TAG, "NotesDataHelper--> insertAttachment  id: " + attachmentId);
        return uri;
    }

    // 查询父文件夹下指定类型的tag uuid
    public List<String> queryExchangeTagData(String exchangeTagUuid,
                                             int recordFolderType) {
        // Uuids of tags under the given parent folder uuid with the given type; errors give the
        // uuids read so far.
        Cursor cursor = null;
        List<String> ret = new ArrayList<>();
        try {
            String selection = "data2 = ? AND type = ?";
            String[] selectionArgs = new String[]{
                    exchangeTagUuid, String.valueOf(recordFolderType)
            };
            cursor = mContentResolver.query(NoteDataContract.TAGS_URI,
                    new String[]{"uuid"}, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String folderTagUuid = cursor.getString(0);
                    ret.add(folderTagUuid);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException e) {
            AppLogger.e(TAG, "queryExchangeTagData SQLException");
        } finally {
            IoHelper.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * insertNote
     *
     * @param cv cv
     */
    public Uri insertNote(ContentValues cv) {
        // reviseValues runs first so the insert always has html and title; the caller's identity
        // is cleared for the insert and any exception returns null.
        if (cv == null) {
            AppLogger.e(TAG, "insertNote paramter values invalid");
            return null;
        }
        Uri url = null;
        reviseValues(cv);
        try {
            long token = Binder.clearCallingIdentity();
            // insert data to database
            url = mContentResolver.insert(NoteDataContract.CONTENT_URI, cv);
            Binder.restoreCallingIdentity(token);
        } catch (Exception e) {
            AppLogger.e(TAG, "insertNote, insert Exception, check html or title field");
        }

        return url;
    }

    /**
     * updateNotes
     */
    public int updateNotes(Noteable noteable, String where, String[] whereArgs) {
        // For a locked note, the lock row is upserted and the original content, html, first
        // attachment, data1, data2, data5 and title are restored into the note before writing;
        // otherwise any lock row for its prefix uuid is removed.
        if (noteable == null) {
            return -1;
        }

        if (!TextUtils.isEmpty(noteable.getData7())) {
            LockedData lockedData = LockedData.json2LockedData(noteable.getData7());
            LockedDataDatabase.getInstance(mContext).insertOrUpdateLockData(lockedData);
            noteable.setContentText(lockedData.getOriginContent());
            noteable.setHtmlContent(lockedData.getOriginHtml());
            noteable.setFirstAttachName(lockedData.getOriginFirstAttachName());
            noteable.setData1(lockedData.getOriginData1());
            noteable.setData2(lockedData.getOriginData2());
            noteable.setData5(lockedData.getOriginData5());
            noteable.setTitle(lockedData.getOriginTitle());
        } else {
            LockedDataDatabase.getInstance(mContext).removeByPrefixUuid(noteable.getPrefixUuid().toString());
        }

        ContentValues cv = writeNoteToContentValue(new ContentValues(), noteable);
        if (!cv.containsKey("dirty")) {
            AppLogger.w(TAG, "update notes while not set dirty field.");
            cv.put("dirty", INT_VAL_TRUE);
        }
        int ret = updateNotes(cv, where, whereArgs);
        return ret;
    }

    /**
     * The interface InsertResultListener.
     */
    public interface InsertResultListener {

        /**
         * onInsertResult
         *
         * @param result The result of a call to insert to provider.
         */
        void onInsertResult(int result);
    }

    /**
     * 删除相应的的item
     */
    public void deleteNotes(ArrayList<Noteable> noteables) {
        // Converts the list to an array and deletes through deleteNotes(Noteable...); null or
        // empty lists do nothing.
        if (noteables == null || noteables.size() == 0) {
            return;
        }
        deleteNotes(noteables.toArray(new Noteable[noteables.size()]));
    }

    /**
     * Re-reads the notes so deleteNotes(Noteable...) knows their recording and attachment files,
     * and lets the listener see that list before deletion. More than 900 ids are chunked as in
     * deleteNotesByUuids, and the chunks go through the overload without a listener.
     */
    public void deleteNotes(List<Long> ids, NotesDeleteListener mListener) {
        if (ids == null) {
            return;
        }
        int length = ids.size();
        if (length > 900) {
            int subindex = length - 900;
            while (length > subindex) {
                deleteNotes(ids.subList(subindex, length));
                length = subindex;
                subindex -= 900;
                if (subindex < 0) {
                    subindex = 0;
                }
            }
        } else if (length > 0) {
            StringBuffer whereClause = new StringBuffer("_id in (");
            for (int i = 0; i < length; i++) {
                whereClause.append("?");
                whereClause.append(",");
            }
            if (whereClause.lastIndexOf(",") == (whereClause.length() - 1)) {
                whereClause = whereClause.replace(whereClause.length() - 1,
                        whereClause.length(), "");
            }
            whereClause.append(")");

            String[] selectionArgs = new String[length];
            for (int i = 0; i < length; i++) {
                selectionArgs[i] = String.valueOf(ids.get(i));
            }
            AppLogger.v(TAG, "" + whereClause);
            ArrayList<Noteable> list = queryNotes(QuickNoteUris.NOTES_URI,
                    DefaultProjections.getNoteProjection(), whereClause.toString(), selectionArgs,
                    null);

            if (mListener != null) {
                mListener.onNotesQueried(list);
            }
            deleteNotes(list);
        }
    }

    /**
     * Delete by ids with no listener.
     */
    public void deleteNotes(List<Long> ids) {
        deleteNotes(ids, null);
    }

    /**
     * 需要过滤特殊字符和空格的搜索语句
     */
    static public String getSearchSelection() {
        // Matches notes whose content text is like the pattern or that own an attachment whose
        // details are like it; the four placeholders take the arguments from
        // getSearchSelectionArgs in order.
        return "( content_text like ? escape ? or prefix_uuid in (select note_uuid from attachment_table where attachment_details like ? escape ? ) )";
    }
}
