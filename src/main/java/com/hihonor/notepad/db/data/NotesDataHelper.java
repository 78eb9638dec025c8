package com.hihonor.notepad.db.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.notes.MigrationNote;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.smartsearch.dev.index.IndexData;
import app.task.TaskDataHelper;
import logging2.NotePadLog;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import android.content.ContentUris;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.util.Pair;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.magicsearch.StrangeSearchEntity;
import notes.compat.NotesDataCompat;
import app.cloud.convert.DatabaseHelper;
import app.cloud.convert.RemoteDataConvertUtils;
import locked.LockedDataManager;
import notes.database.NoteDbUtils;
import app.task.NotePadContract;
import android.database.sqlite.SQLiteException;
import android.database.DatabaseUtils;
import android.provider.MediaStore;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notes.widget.CardUtils;
import java.util.Optional;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notes.db.AppDatabase;
import app.locked.LockedQueryHelper;
import java.util.Arrays;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchUtils;
import com.hihonor.notepad.folder.AssociationData;
import java.util.concurrent.Callable;
import app.ellipsize.DeleteCallback;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.notepad.notes.note.OldLockedUtils;
/**
 * Note data access helper.
 */
public class NotesDataHelper {
    public static final int UPDATE_ERROR = -1;
    public static final int INT_VAL_FALSE = 0;
    public static final int INT_VAL_TRUE = 1;
    private static final String EQUAL_SIGN = " = ";
    private static final String OP_AND = " AND ";
    private static final String OP_EQUAL = " = ? ";
    private static final String POINT = ".";
    /**
     * Backslash that filterSearchText puts in front of LIKE wildcards; every search selection
     * pairs its patterns with "escape ?" and binds "\\" as that escape argument, so the two must
     * agree.
     */
    private static final String ESCAPE_TEXT = "\\";
    private static final String TAG = "NotesDataHelper";
    private static final int INDEX_PLUS = 1;
    private static final String NOTES_LIST_URI = "content://com.google.provider.NotePad/notes_list/";
    /**
     * Search filter for live notes: not deleted, content or attachment details match, not exchange
     * or preset, and data8 empty. IS NOT is used instead of != so rows whose extend_fields is NULL
     * still pass, because a plain != comparison with NULL is never true in SQLite. It takes four
     * arguments in the order produced by getSearchSelectionArgs with a null second argument.
     */
    private static final String SEARCH_NOTES_SELECTION =
            "delete_flag = 0 AND "
                    + getSearchSelection()
                    + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset')"
                    + " AND (data8 IS NULL OR data8 = '')";
    /**
     * Recycle-bin variant of the search filter: delete_flag 1 plus a fifth argument bound to
     * "data4 > ?", the lower bound on deletion time. queryOldSearchNotes supplies now minus 30
     * days in milliseconds through the second parameter of getSearchSelectionArgs, which lands as
     * the fifth array entry.
     */
    private static final String SEARCH_NOTES_SELECTION_DELETE =
            "delete_flag = 1 AND "
                    + getSearchSelection()
                    + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset')"
                    + " AND (data8 IS NULL OR data8  = '')"
                    + " AND data4 > ?";
    private static final String MIGRATE_NOTES_SELECTION =
            "delete_flag = 0"
                    + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset')"
                    + " AND (data8 IS NULL OR data8 = '')";
    private static final String DELETED_NOTES_SELECTION =
            "delete_flag = 1"
                    + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset')"
                    + " AND (data8 IS NULL OR data8 = '')"
                    + " AND data4 > ?";
    private static final String DELETED_NOTE_BY_UUID_SELECTION =
            "delete_flag = 1"
                    + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset')"
                    + " AND (data8 IS NULL OR data8 = '')"
                    + " AND data4 > ?"
                    + " AND prefix_uuid = ? ";
    private static final String FIELD_PENDING = "is_pending";
    private static final String JSON_SELECTION =
            "note_uuid = ? "
                    + " AND attachment_type = ? "
                    + " AND file_path IS NOT NULL";
    /**
     * Column order is relied on by position: the migration counting loops read index 1 as
     * prefix_uuid, MODIFIED_TIME_INDEX (2) as modified and MIGRSTIONED_TIME_INDEX (3) as
     * migrationed, and queryMigrationNotesCount reads index 0 as _id. Reordering these names
     * breaks those loops without any error.
     */
    private static final String[] COUNT_PROJECTION = new String[]{
            "_id",
            "prefix_uuid",
            "modified",
            "migrationed",};
    private static final String MIGRATE_NOTES_SELECTION_STRANGE =
            "extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset'"
                    + " AND (data8 IS NULL OR data8 = '')";
    private static final long INVALID_ID = -1;
    private static final String PACKAGE_NAME_BACKUP = "com.hihonor.KoBackup";
    private static int MODIFIED_TIME_INDEX = 2;
    private static int MIGRSTIONED_TIME_INDEX = 3;
    /**
     * A lockedStatus list of this size means both lock states are wanted, so
     * queryOldAllNotesByOrder keeps every row; a list of any other size filters rows by its first
     * element.
     */
    private static int LOCKED_LIST_SIZE = 2;

    /**
     * Attachment helper obtained once per instance; note inserts and updates use it to rebuild
     * attachment rows from the note, and remote merges use it to refresh them from json.
     */
    private final AttachmentDataHelper mAttDataHelper;
    private Context mContext;
    private ContentResolver mContentResolver;
    /**
     * Cached result of the Untagged tag lookup in getUnTaggedTag; it stays null, and the lookup is
     * repeated on the next call, for as long as that tag is missing.
     */
    private TagData untagedTag = null;
    /**
     * Outcome per prefix_uuid of updateNoteFromCloud: 1 when the incoming values were written, 0
     * when the local note was kept. Entries are only added or overwritten, never removed, for the
     * life of this helper.
     */
    HashMap<String, Integer> cloneDbDiff = new HashMap<>();

    /**
     * NotesDataHelper constructor.
     *
     * @param context the context for operation.
     */
    public NotesDataHelper(Context context) {
        // Keeps the application context, which outlives any activity passed in; without a context
        // the application singleton is used, and the resolver and attachment helper are then taken
        // from whichever context was chosen.
        if (context != null) {
            mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        } else {
            mContext = HnNotePadApplication.getInstance();
        }

        mContentResolver = mContext.getContentResolver();
        mAttDataHelper = AttachmentDataHelper.getInstance(mContext);
    }

    /**
     * note searchable.
     *
     * @return the selection for search.
     */
    public static String getSearchSelection() {
        // The four placeholders take, in order, the content pattern, the escape character, the
        // attachment pattern and the escape character. A note matches when its own content_text
        // matches or any attachment row pointing at its prefix_uuid has matching
        // attachment_details.
        return "( content_text like ? escape ? or prefix_uuid in (select note_uuid from attachment_table"
                + " where attachment_details like ? escape ? ) )";
    }

    /**
     * note searchable.
     *
     * @return the selection for serach.
     */
    public static String getSearchSelectionWithHtml() {
        // Same two tests plus an html match, so six arguments are needed; getSearchSelectionArgs
        // returns six only when a non-null user name is given with useNot true, and the fifth is
        // then the XML-escaped html pattern.
        return "( content_text like ? escape ? or prefix_uuid in (select note_uuid from attachment_table"
                + " where attachment_details like ? escape ? )  or html like ? escape ?)";
    }

    /**
     * search args for notes without html.
     *
     * @param searchText search text.
     * @param displayName attBasicData display name.
     * @return args for notes.
     */
    public static String[] getSearchSelectionArgs(String searchText, String displayName) {
        // Delegates with useNot false: four arguments, or five when displayName is non-null, the
        // fifth being displayName passed through unescaped.
        return getSearchSelectionArgs(searchText, displayName, false);
    }

    private static String filterSearchText(String searchText) {
        // A null search text yields an empty string, so the patterns built from it become "%%",
        // which matches any non-null text.
        if (searchText == null) {
            return "";
        }
        String ret = searchText.trim();
        // Backslash must be handled first. For input x\y% this gives x\\y then x\\y\%; doing %
        // first would give x\y\% and the later backslash pass would turn it into x\\y\\%, leaving
        // the % unescaped as a wildcard.
        String[] matchText = new String[]{"\\", "%", "_",};
        for (int i = 0; i < matchText.length; i++) {
            ret = ret.replace(matchText[i], ESCAPE_TEXT + matchText[i]);
        }
        return ret;
    }

    /**
     * Used for the attachment pattern: spaces are removed after escaping, so the search text "my
     * file" becomes the pattern %myfile%.
     */
    private static String filterSearchTextRemoveSpace(String searchText) {
        String tmp = filterSearchText(searchText);
        return tmp.replaceAll(" ", "");
    }

    private void copyImageFromCache(ContentValues values) {
        String noteUuid = values.getAsString("prefix_uuid");

        // Removes cached files whose names start with the note's prefix_uuid through
        // NotesUtils.deleteCacheFilesByPrefix; values without a uuid leave the cache alone.
        if (!TextUtils.isEmpty(noteUuid)) {
            NotesUtils.deleteCacheFilesByPrefix(mContext,noteUuid);
        }
    }

    /**
     * delete record file on a worker thread.
     *
     * @param recordName recordName
     */
    private void deleteRelatedRecord(String recordName) {
        // The deletion runs on the shared thread pool, so callers such as deleteNotes return
        // before the file is gone; a missing file is ignored and a failed delete is only logged.
        ThreadPoolManager.getInstance().execute(() -> {
            File record = new File(recordName);
            if (!record.exists()) {
                return;
            }

            boolean deleteSuccess = record.delete();
            if (!deleteSuccess) {
                NotePadLog.info(TAG, "delete record dir failed");
                return;
            }
            NotePadLog.info(TAG, " FILE_DELETE " + "delete record " + record.getName());
        });
    }

    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        // Stateful filter for streams: putIfAbsent returns null only the first time a key is seen,
        // so the first element per key passes and later ones are dropped. Each stream needs its
        // own predicate, since the seen map lives as long as the predicate does.
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Appends " AND prefix_uuid in (...)" with each uuid inlined between single quotes rather than
     * bound, so no selection arguments are added for them. Example: base "x" with [u1, u2] gives
     * "x AND prefix_uuid in ('u1','u2')". An empty list gives "in ()", so callers check for
     * emptiness before calling.
     */
    private String getUuidSelections(String selections, List<String> prefixUuids) {
        StringBuilder selectionBuilder = new StringBuilder(selections);
        selectionBuilder.append(OP_AND + "prefix_uuid in (");
        int max = prefixUuids.size() - 1;
        for (int i = 0; i <= max; i++) {
            selectionBuilder.append("'").append(prefixUuids.get(i)).append("'");

            if (i != max) {
                selectionBuilder.append(",");
            }
        }

        selectionBuilder.append(")");

        return selectionBuilder.toString();
    }

    /**
     * Builds the id list for raw IN clauses, wrapping each id in double quotes and separating with
     * commas: [3, 7] gives "3","7". An empty list gives an empty string.
     */
    private StringBuilder getNoteIdsString(List<Long> notesId) {
        int size = notesId.size();
        NotePadLog.info(TAG, "get note ids size = " + size);
        StringBuilder noteIdsString = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            try {
                if (i == size - 1) {
                    noteIdsString.append("\"");
                    noteIdsString.append(notesId.get(i));
                    noteIdsString.append("\"");
                } else {
                    noteIdsString.append("\"");
                    noteIdsString.append(notesId.get(i));
                    noteIdsString.append("\",");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "change note recycle status ArrayIndexOutOfBoundsException");
                int index = noteIdsString.lastIndexOf(",");
                if (index > 0) {
                    noteIdsString = new StringBuilder(noteIdsString.substring(0, index));
                }
                break;
            }
        }
        return noteIdsString;
    }

    /**
     * Same list shape for string keys, used against tasks_table.notes_id: each uuid is inserted
     * verbatim between double quotes and joined with commas.
     */
    private StringBuilder getTaskDeleteUuids(List<String> exchangeUuids) {
        int size = exchangeUuids.size();
        StringBuilder noteIdsStringBuilder = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            try {
                if (i == size - 1) {
                    noteIdsStringBuilder.append("\"");
                    noteIdsStringBuilder.append(exchangeUuids.get(i));
                    noteIdsStringBuilder.append("\"");
                } else {
                    noteIdsStringBuilder.append("\"");
                    noteIdsStringBuilder.append(exchangeUuids.get(i));
                    noteIdsStringBuilder.append("\",");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "change task recycle status ArrayIndexOutOfBoundsException");
                int index = noteIdsStringBuilder.lastIndexOf(",");
                if (index > 0) {
                    noteIdsStringBuilder = new StringBuilder(noteIdsStringBuilder.substring(0, index));
                }
                break;
            }
        }
        return noteIdsStringBuilder;
    }

    /**
     * Returns, without running it, an UPDATE that adds 1 to modified, sets dirty 1, the given
     * delete_flag and data4, and clears guid for the notes among notesId whose extend_fields is
     * "exchange". It returns null when isExchange is false or the note lookup returns null.
     */
    private StringBuilder getExchangeNoteDataByUuid(boolean isExchange, List<Long> notesId,  int deleteStatus, long deletedTime) {
       NotePadLog.info(TAG, "getExchangeNoteDataByUuid notesId: " + notesId);
       StringBuilder updateNoteDataByIds = null;
       if (isExchange) {
        List<Noteable> notes = queryNotesByNoteId(notesId.stream().map(String::valueOf).collect(Collectors.toList()));
        if (notes != null) {
            List<Long> exchangeNoteIds =  notes.stream()
                    .filter(noteable -> TextUtils.equals(noteable.getExtendFields(), "exchange"))
                    .collect(Collectors.toList())
                    .stream().map(Noteable::getId)
                    .collect(Collectors.toList());
            NotePadLog.error(TAG, "exchange noteId: " + exchangeNoteIds);
            // The exchange ids are spliced in through getNoteIdsString, so an empty exchange set
            // yields "in ()" and the statement then matches no rows.
            updateNoteDataByIds = new StringBuilder("update " + "notes" + " set " + "modified" + " = " + "modified"
                    + " + 1, " + "dirty" + " = 1, " + "delete_flag" +  " = " + deleteStatus + ", " + "guid = null" + ", " + "data4"
                    + " = " + deletedTime + " where " + "_id" + " in (" + getNoteIdsString(exchangeNoteIds) + ")");
        }
    }

        return updateNoteDataByIds;
    }

    /**
     * Task counterpart: loads tasks by notes id, keeps those whose subject is "exchange", and
     * returns an unexecuted UPDATE on tasks_table that bumps modifiedtime, sets delete_flag,
     * delete_time and dirty and clears guid; null when isExchange is false or the lookup returns
     * null.
     */
    private StringBuilder getExchangeTaskDataByNotesId(boolean isExchange, TaskDataHelper taskDataHelper, List<String>  notesId,  int deleteStatus, long deletedTime) {
        NotePadLog.info(TAG, "getExchangeTaskData notes_id: " + notesId);
        StringBuilder updateTaskDataByIds = null;
        if (isExchange) {
            List<TaskNoteData> taskNoteList = taskDataHelper.queryTasksByUuids(notesId);
            if (taskNoteList != null) {
                List<String> exchangeNoteIds =  taskNoteList.stream()
                        .filter(t -> TextUtils.equals(t.getSubject(), "exchange"))
                        .collect(Collectors.toList())
                        .stream().map(TaskNoteData::getNotesId)
                        .collect(Collectors.toList());
                NotePadLog.error(TAG, "exchangeUuids: " + exchangeNoteIds);
                updateTaskDataByIds = new StringBuilder("update tasks_table set "
                        + "modifiedtime" + " = " + "modifiedtime"
                        + " + 1," + "delete_flag" +  " = " + deleteStatus + ", "
                        + "delete_time" + " = " + deletedTime + ", " + "guid = null"
                        + ", " + "dirty" + " = 1 where "
                        + "notes_id" + " in(" + getTaskDeleteUuids(exchangeNoteIds) + ")");
            }
        }
        return updateTaskDataByIds;
    }

    /**
     * get indexs by note list.
     * @param noteables noteables
     * @return list of indexs
     */
    private List<IndexData> getIndexCategoryByNote(List<Noteable> noteables) {
        // Builds one search index item per non-null note, identified by prefix_uuid and carrying
        // the modified time and the category names from getCategory(Noteable); a null or empty
        // input gives an empty list.
        List<IndexData> indexDataList = new ArrayList<>();
        if (CollectionUtils.isEmpty(noteables)) {
            return indexDataList;
        }
        IndexData indexData;
        for (Noteable noteable : noteables) {
            if (noteable == null) {
                continue;
            }
            indexData = new GlobalItem()
                    .setIdentifier(noteable.getPrefixUuid().toString()).setDomain("com.hihonor.notepad")
                    .setDomainName("com.hihonor.notepad");
            indexData.put("noteModifiedTime", noteable.getLastModifiedTime());
            List<String> category = getCategory(noteable);
            indexData.put("noteCategory", category.toArray(new String[category.size()]));
            indexData.put("noteIsTop", (noteable.getLockedData() != null ? noteable.getLockedData().getLockedStatus() : 0));
            indexDataList.add(indexData);
        }

        return indexDataList;
    }

    /**
     * Maps a built-in tag, given either as its localized name or its sys-def key, to [localized
     * name, key, "3"]; queryTagByTypeAndName binds this array to "(name = ? OR name = ?) AND type
     * < ?" so either stored form matches. Example: "sys-def-life" gives [localized life name,
     * "sys-def-life", "3"]. Any other name, a null context or a missing resource gives [name,
     * name, "3"].
     */
    private String[] getTagDisplayName(String tagName) {
        if (!TextUtils.isEmpty(tagName) && null != mContext) {
            try {
                String modeName = mContext.getResources().getString(R.string.default_tag_name_work);
                if (tagName.equals(modeName) || tagName.equals("sys-def-work")) {
                    return new String[]{modeName, "sys-def-work", String.valueOf(3)};
                }
                modeName = mContext.getResources().getString(R.string.default_tag_name_personal);
                if (tagName.equals(modeName) || tagName.equals("sys-def-personal")) {
                    return new String[]{modeName, "sys-def-personal", String.valueOf(3)};
                }
                modeName = mContext.getResources().getString(R.string.default_tag_name_life);
                if (tagName.equals(modeName) || tagName.equals("sys-def-life")) {
                    return new String[]{modeName, "sys-def-life", String.valueOf(3)};
                }
                modeName = mContext.getResources().getString(R.string.default_tag_name_travel);
                if (tagName.equals(modeName) || tagName.equals("sys-def-travel")) {
                    return new String[]{modeName, "sys-def-travel", String.valueOf(3)};
                }
            } catch (Resources.NotFoundException e){
                NotePadLog.error(TAG, "not found resources");
            }
        }
        return new String[]{tagName, tagName, String.valueOf(3)};
    }

    /**
     * Re-reads the note just written, by prefix_uuid with the full column set, and has the
     * attachment helper refresh its attachments from the extracted json and the given type; if no
     * note is found, null is passed on.
     */
    private void insertAttFromRemote(ContentValues attValues, String type, Integer attType) {
        String prefixUuid = attValues.getAsString("prefix_uuid");
        Noteable noteable = queryNoteByUuid(prefixUuid, true);
        mAttDataHelper.refreshAttachments(noteable, type, attType);
    }

    /**
     * Turns an incoming legacy record into an EntityNote for the direct-write path of
     * insertIntoVersionOne. The values must carry content, since it is read without a null check.
     */
    private EntityNote getEntityNoteData(ContentValues values) {
        removeMoreTitleForNote(values);
        String content = values.getAsString("content");
        // Line breaks in markup form become newlines, and only the text after the last '|' is
        // kept: "meta|Hello<br/>World" gives "Hello\nWorld". With no '|' the index is -1 and the
        // whole content is kept.
        if (content.contains("<br />")) {
            content = content.replace("<br />", "\n");
        }
        if (content.contains("<br/>")) {
            content = content.replace("<br/>", "\n");
        }
        int index = TextUtils.lastIndexOf(content, '|');
        String text = TextUtils.substring(content, index + 1, content.length());
        EntityNote entityNote = new EntityNote();
        entityNote.title = values.getAsString("title");
        entityNote.htmlContent = NotesUtils.wrapInParagraph(text);
        entityNote.summary = NotesUtils.getSummaryLine(text);
        // The folder uuid and account uuid are fixed strings, both timestamps are set to the same
        // current time and dirty is 1, so the new note enters the newer store marked for sync.
        entityNote.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        entityNote.searchContent = text;
        entityNote.titleType = "edit";
        entityNote.uuid = values.getAsString("prefix_uuid");
        long time = System.currentTimeMillis();
        entityNote.modifyTime = time;
        entityNote.createTime = time;
        entityNote.dirty = 1;
        entityNote.accountUuid = "default_account_uuid";
        return entityNote;
    }

    private EntityNoteBean getEntityNoteByNoteable(Noteable note) {
        EntityNoteBean noteBean = new EntityNoteBean();
        noteBean.id = (int) note.getId();
        noteBean.uuid = note.getPrefixUuid().toString();
        noteBean.modifyTime = note.getLastModifiedTime();
        noteBean.createTime = note.getCreatedTime();
        noteBean.folderUuid = note.getTagId();
        noteBean.firstAttachUuid = note.getFirstAttachName();
        noteBean.lockStatus = (note.getLockedData() != null ? note.getLockedData().getLockedStatus() : 0);
        noteBean.hasTodo = note.isHasTodo() ? 1 : 0;
        noteBean.hasAttach = note.isHasAttachment() ? 1 : 0;
        noteBean.deleteTime = note.getDeletedTime();
        noteBean.deleteFlag = note.getDeleteFlag() ? 1 : 0;
        String records = note.getData2();
        noteBean.hasRecord = (!TextUtils.isEmpty(records)) ? 1 : 0;
        noteBean.isTop = TextUtils.equals(note.getData6(), "1") ? 1 : 0;
        String title = note.getTitle().toString();
        // Title, summary and titleType are filled from data2, data5, data7 and the raw title by
        // MigrationNote.setTitleAndSummary; this has to happen before searchContent is computed,
        // because getContentText reads the bean's title and titleType.
        MigrationNote.setTitleAndSummary(records, note.getData5(), note.getData7(), title, noteBean);
        noteBean.type = 100;
        noteBean.searchContent = getContentText(noteBean.title, note.getContentText(), noteBean.titleType);
        return noteBean;
    }

    /**
     * Cursor version of getEntityNoteByNoteable. The cursor must contain every column read here;
     * callers get them from NOTE_CONTENT_FULL_COLUMNS plus LockedQueryHelper's default columns,
     * which include locked_status.
     */
    private EntityNoteBean getEntityNoteByCursor(Cursor cursor, String prUuid, long modifiedTime, boolean needContant) {
        EntityNoteBean entityNoteBean = new EntityNoteBean();
        entityNoteBean.id = cursor.getInt(cursor.getColumnIndex("_id"));
        entityNoteBean.uuid = prUuid;
        entityNoteBean.modifyTime = modifiedTime;
        entityNoteBean.createTime = cursor.getLong(cursor.getColumnIndex("created"));
        entityNoteBean.folderUuid = cursor.getString(cursor.getColumnIndex("tag_id"));
        entityNoteBean.firstAttachUuid = cursor.getString(cursor.getColumnIndex("first_attach_name"));
        entityNoteBean.lockStatus = cursor.getInt(cursor.getColumnIndex("locked_status"));
        entityNoteBean.hasTodo = cursor.getInt(cursor.getColumnIndex("has_todo"));
        entityNoteBean.hasAttach = cursor.getInt(cursor.getColumnIndex("has_attachment"));
        entityNoteBean.deleteTime = cursor.getLong(cursor.getColumnIndex("data4"));
        entityNoteBean.deleteFlag = cursor.getInt(cursor.getColumnIndex("delete_flag"));
        String records = cursor.getString(cursor.getColumnIndex("data2"));
        entityNoteBean.hasRecord = (!TextUtils.isEmpty(records)) ? 1 : 0;
        entityNoteBean.isTop = TextUtils.equals(cursor.getString(
                cursor.getColumnIndex("data6")), "1") ? 1 : 0;
        String summary = cursor.getString(cursor.getColumnIndex("data5"));
        String titleType = cursor.getString(cursor.getColumnIndex("data7"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        MigrationNote.setTitleAndSummary(records, summary, titleType, title, entityNoteBean);
        entityNoteBean.type = 100;
        // An empty title falls back to the summary and then to NotesUtils.getDefaultTitle, so list
        // rows always have some title; the Noteable version above has no such fallback.
        if (TextUtils.isEmpty(entityNoteBean.title) && !TextUtils.isEmpty(entityNoteBean.summary)) {
            entityNoteBean.title = entityNoteBean.summary;
        }
        if (TextUtils.isEmpty(entityNoteBean.title)) {
            entityNoteBean.title = NotesUtils.getDefaultTitle(entityNoteBean, mContext);
        }
        // content_text is read only when needContant is true, so light queries can leave
        // searchContent unset.
        if (needContant) {
            entityNoteBean.searchContent = getContentText(entityNoteBean.title,
                    cursor.getString(cursor.getColumnIndex("content_text")),
                    entityNoteBean.titleType);
        }
        return entityNoteBean;
    }

    /**
     * Returns at most the first 200 characters of text. Empty or null text is returned as is.
     */
    private String getContentText(String title, String text, String titleType) {
        int length = (!TextUtils.isEmpty(text) ? text.length() : 0);
        length = Math.min(length, 200);
        if (length <= 0) {
            return text;
        }
        // Only titleType "auto" gets the duplicate-line check below; any other type simply returns
        // the first 200 characters.
        if (!TextUtils.equals(titleType, "auto")) {
            return text.substring(0, length);
        }
        int index = text.indexOf('\n');
        if (index == -1) {
            return text.substring(0, length);
        }
        // Example: title "Shop", text "Shop\nmilk", auto: length 9, newline at 4, the title's
        // first line "Shop" equals the text's first line and 4 < 9, so the result is "\nmilk",
        // keeping the newline. If the title line is 200 or more characters the text is returned
        // from its start.
        if (!TextUtils.isEmpty(title)) {
            int titleLength = title.length();
            int titleIndex = title.indexOf('\n');
            if (titleIndex == -1) {
                titleIndex = titleLength;
            }
            titleIndex = titleIndex <= titleLength ? titleIndex : titleLength;
            String sub = title.substring(0, titleIndex);
            String txtSub = text.substring(0, index);
            // skip the first line of the text when it repeats the title
            if (TextUtils.equals(sub, txtSub)) {
                if (sub.length() < length) {
                    return text.substring(sub.length(), length);
                }
            }
        }
        return text.substring(0, length);
    }

    /**
     * Extracts data3 from the JSON held in data5, writes data5 back without it and returns the
     * extracted value, which callers pass to insertAttFromRemote as the attachment json. It
     * returns null and leaves values untouched when data5 is missing, not valid JSON or has no
     * data3.
     */
    private String getAttJsonFromValue(ContentValues attValues) {
        if (null == attValues || TextUtils.isEmpty(attValues.getAsString("data5"))) {
            return null;
        }
        String attJson = attValues.getAsString("data5");
        Data5Entrty data5 = null;
        try {
            data5 = new Gson().fromJson(attJson, Data5Entrty.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "JsonSyntaxException : data5 is format failed");
        }
        // The values are rewritten here, so this must run before the values are written to the
        // database if the stored data5 is to lack data3; insertIntoVersionOne calls it before both
        // its update and its insert.
        if (null != data5 && !TextUtils.isEmpty(data5.getData3())) {
            String result = data5.getData3();
            data5.setData3(null);
            attValues.put("data5", new Gson().toJson(data5));
            return result;
        }
        return null;
    }

    /**
     * Category names for the search index, in this order: "locked" when the locked column is 1,
     * "top" when data6 is "1", "deleted" when delete_flag is 1. A note can carry none or all
     * three.
     */
    private List<String> getCategory(Cursor cursor, int lockedIndex, int data6Index, int deleteIndex) {
        List<String> list = new ArrayList<>();

        if (cursor.getInt(lockedIndex) == 1) {
            list.add("locked");
        }
        if (TextUtils.equals(cursor.getString(data6Index), "1")) {
            list.add("top");
        }
        if (cursor.getInt(deleteIndex) == 1) {
            list.add("deleted");
        }

        return list;
    }


    /**
     * True when any note row, across all notes, is dirty or has a non-zero delete_flag; only the
     * row count is used. An SQL error reads as nothing to sync.
     */
    private boolean isNotesNeedSync() {
        boolean ret = false;
        Cursor c = null;
        try {
            c = mContentResolver.query(NotePadContract.NOTES_ALL_URI, new String[]{
                    "dirty"
            }, "dirty <> 0 or delete_flag <> 0", null, null);
            if (null != c && c.getCount() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in isNotesNeedSync");
        } finally {
            if (null != c) {
                IoUtils2.closeQuietly(c);
            }
        }
        return ret;
    }

    /**
     * Same test on the tags table: any dirty row or any row with a non-zero delete_flag means tags
     * need syncing.
     */
    private boolean isTagsNeedSync() {
        boolean ret = false;
        Cursor c = null;
        try {
            c = mContentResolver.query(DataContract.TAGS_URI, new String[]{
                    "dirty"
            }, "dirty <> 0 or delete_flag <> 0",
                    null,
                    null);
            if (null != c && c.getCount() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in isTagsNeedSync");
        } finally {
            if (null != c) {
                IoUtils2.closeQuietly(c);
            }
        }
        return ret;
    }

    /**
     * Tasks only count as pending when dirty; their delete_flag is not checked here.
     */
    private boolean isTaskNeedSync() {
        boolean ret = false;
        Cursor c = null;
        try {
            c = mContentResolver.query(NotePadContract.TASKS_ALL_URI, new String[]{
                    "dirty"
            }, "tasks_table.dirty <> 0", null, null);
            if (null != c && c.getCount() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in isTaskNeedSync");
        } finally {
            if (null != c) {
                IoUtils2.closeQuietly(c);
            }
        }
        return ret;
    }

    /**
     * Merges one version 1 or 2 record and returns its uri with a result code: 0 nothing written,
     * 1 inserted, 2 matched an existing note. Checks run in this order: direct write for listed
     * caller packages, then the existing-note branch, then a plain insert when neither ran. The
     * full-column lookup by prefix_uuid is done first, before any branch writes.
     */
    private Pair<Uri, Integer> insertIntoVersionOne(ContentValues values) {
        String uuid = values.getAsString("prefix_uuid");

        Noteable noteable = queryNoteByUuid(uuid, true);//根据uuid查询数据库是否存在该记录ID
        // getCallingPid reflects the binder caller only during an incoming binder call; the pid
        // becomes a package name through ActivityManagerEx when that class is present, and
        // otherwise packageName stays null and only the uuid-based branches apply.
        int callingPid = Binder.getCallingPid();
        Uri uri = null;
        String packageName;
        if (CommonUtils2.isClassAvailable("com.hihonor.android.app.ActivityManagerEx")) {
            packageName = ActivityManagerEx.getPackageNameForPid(callingPid);
        } else {
            packageName = null;
        }
        // 0: not inserted, 1: inserted, 2: already exists
        int resultCode = 0;
        boolean needInsert = true;
        // Records from these callers go straight into the newer store and the search index, and
        // the returned uri ends with the note uuid. needInsert is cleared, but if the uuid also
        // exists in the legacy table the branch below still runs and replaces uri and resultCode.
        if (GtaPkgNameConstant.GTA_PACKAGE_NAME_VASSITANT.equals(packageName)
                || "com.hihonor.email".equals(packageName)
                || "com.hihonor.magictranslate".equals(packageName)
                || "com.hihonor.magicvoice".equals(packageName)) {
            // 来自语音助手、邮件、翻译等应用的笔记直接写入新数据库
            EntityNote newNoteOne = getEntityNoteData(values);
            AppLogger.getInstance().log("NotesDataHelper", "info",
                    "ai or email, uuid: " + newNoteOne.uuid);
            //新数据库插入数据
            NoteDbUtils.insertOrReplaceNote(newNoteOne);
            //更新新架构数据
            MagicSearchDispatcher.getInstance().getIndexManager().insert(newNoteOne, null, null);
            uri = Uri.parse("content://com.google.provider.NotePad/notes_list/" + newNoteOne.uuid);
            needInsert = false;
            resultCode = 1;
        }
        // For the backup package only the delete flag is repaired; for any other caller the
        // incoming copy is merged through updateNoteFromCloud, which writes only when those values
        // win, and attachments and cached files are refreshed afterwards either way.
        if (noteable != null) {
            uri = ContentUris.withAppendedId(DataContract.NOTES_ID_URI, noteable.getId());
            NotePadLog.info("NotesDataHelper", "insertIntoVersionOne packageName:" + packageName);
            // Locked data is synced before the caller check, so it runs for both the backup and
            // the merge path, and it can change values through LockedUtils.copyOriginFields before
            // they are written.
            updateLockDataFromRemote(values);
            if ("com.hihonor.KoBackup".equals(packageName)) {
                int deleteFlag = 0;
                // A missing delete_flag in the incoming values counts as 0, not deleted.
                if (values.getAsInteger("delete_flag") == null) {
                    deleteFlag = 0;
                } else {
                    deleteFlag = values.getAsInteger("delete_flag");
                }
                boolean flag = noteable.getDeleteFlag();
                if ((deleteFlag == 0) && flag) {
                    // 本地已删除而恢复数据未删除时，恢复本地便签的删除状态
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("delete_flag", 0);
                    int updateResult = mContentResolver.update(
                            DataContract.NOTES_URI, updateValues,
                            "prefix_uuid = ? ",
                            new String[]{
                                    noteable.getPrefixUuid().toString()
                            });
                    NotePadLog.info("NotesDataHelper", "update local delete status updateResult " + updateResult);
                }
            } else {
                // data3 is pulled out of data5 before updateNoteFromCloud writes the values; the
                // extracted json is used only after the write.
                String attfileInfo = getAttJsonFromValue(values);
                updateNoteFromCloud(values, uri, noteable);
                insertAttFromRemote(values, attfileInfo, 30);
                copyImageFromCache(values);//恢复数据时，将缓存中的图片拷贝到便签目录下
                if (values.getAsString("data2") != null) {
                    new TaskDataHelper(mContext).copyAudioFromCache(values);
                }
            }
            needInsert = false;
            // Code 2 is returned even when updateNoteFromCloud kept the local copy and wrote
            // nothing.
            resultCode = 2;
        } else {
            NotePadLog.warn("NotesDataHelper", "query specified Note is null");
        }

        if (needInsert) {
            // The incoming _id comes from another database, so it is dropped and the provider
            // assigns a local id.
            values.remove("_id");

            updateLockDataFromRemote(values); //对于新的数据，进行密码的还原
            removeMoreTitleForNote(values);
            String attfileInfo = getAttJsonFromValue(values);
            uri = insertNote(values);
            // Attachments and files are handled only after a successful insert; a null uri leaves
            // resultCode at 0.
            if (uri != null) {
                copyImageFromCache(values);//恢复数据时，将缓存中的图片拷贝到便签目录下
                if (values.getAsString("data2") != null) {
                    new TaskDataHelper(mContext).copyAudioFromCache(values);
                }
                insertAttFromRemote(values, attfileInfo, 30);
                resultCode = 1;
            } else {
                NotePadLog.warn("NotesDataHelper", "insert fail!");
            }
        }
        return new Pair<>(uri, resultCode);
    }

    /**
     * Handles records without a version: they are converted with NotesDataCompat.toNewFormat, then
     * an existing note with the same modified, created and content counts as a duplicate and
     * yields code 2 with the newest match's uri instead of a second insert. A null conversion
     * returns (null, 0).
     */
    private Pair<Uri, Integer> insertIntoVersionZore(ContentValues values) {
        //版本号为0，需要转换导入
        Uri uri = null;
        int resultCode = 0;

        values = NotesDataCompat.toNewFormat(values);
        if (null != values) {
            StringBuilder sb = new StringBuilder();
            sb.append("modified");
            sb.append("=? AND ");
            sb.append("created");
            sb.append("=? AND ");
            sb.append("content");
            sb.append("=?");
            ArrayList<Uri> uris = queryAllNotesToUri(sb.toString(), new String[]{
                    values.getAsString("modified"),
                    values.getAsString("created"),
                    values.getAsString("content")
            });

            // queryAllNotesToUri sorts by modified DESC, so with several equal matches the first
            // uri is the most recently modified one.
            if (uris.size() > 0) {
                uri = uris.get(0);
                resultCode = 2;
            } else {
                uri = insertNote(values);
                if (uri != null) {
                    resultCode = 1;
                }
            }
        }
        return new Pair<>(uri, resultCode);
    }

    /**
     * Fills html with a minimal one-paragraph note holding a non-breaking space when it is absent
     * or empty, and title with "" when absent, so the provider always receives both fields. It
     * edits the caller's values in place, and insertNote(ContentValues) calls it on every insert.
     */
    private void reviseValues(ContentValues values) {
        if (!values.containsKey("html") || TextUtils.isEmpty(values.getAsString(
                "html"))) {
            NotePadLog.warn("NotesDataHelper",
                    "revise html field, contain html key: " + values.containsKey(
                            "html"));
            values.put("html", "<note><element type=\"Text\">"
                    + "<hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        }
        if (!values.containsKey("title")) {
            NotePadLog.info("NotesDataHelper", "revise title filed");
            values.put("title", "");
        }
    }

    /**
     * Update a note in the note database
     *
     * @param values content values
     * @param where as known as SQL where expression
     * @param args args for the where expression
     * @return count of rows updated, or -1 on failure
     */
    private int updateNotes(ContentValues values, String where, String[] args) {
        NotePadLog.info("NotesDataHelper", "updateNotes");

        int count = -1;
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(mContext).getWritableDatabase();
        try {
            // The contents-table values are derived from the notes values before either write, so
            // both tables get the same change.
            ContentValues cv = RemoteDataConvertUtils.convertNotesCv(values);
            if (values.containsKey("prefix_uuid")) {
                NotePadLog.warn("NotesDataHelper", "prefixuuid will be update:"
                        + values.getAsString("prefix_uuid"));
            }
            // Both resolver updates sit inside a transaction begun on the DatabaseHelper database.
            // setTransactionSuccessful is reached only when both counts are non-negative, and
            // endTransaction in finally closes the transaction on every path, including the early
            // returns.
            db.beginTransaction();
            count = mContentResolver.update(DataContract.NOTES_URI, values, where, args);
            if (count >= 0) {
                if (cv.containsKey("uuid")) {
                    NotePadLog.warn("NotesDataHelper", "uuid will be update:"
                            + cv.get("uuid"));
                }
                // The contents row is matched by the uuid the converter produced, not by the
                // caller's where clause.
                int count1 = mContentResolver.update(DataContract.NOTE_CONTENT_URI, cv,
                        "uuid = ?",
                        new String[]{
                                cv.getAsString("uuid")
                        });
                NotePadLog.info("NotesDataHelper", "count:" + count + ",count1:"
                        + count1);
                if (count1 >= 0) {
                    db.setTransactionSuccessful();
                    NotePadLog.debug("NotesDataHelper", "update notes afftected rows:" + count);
                } else {
                    NotePadLog.error("NotesDataHelper", "updateNote html_content error!");
                    return -1;
                }
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateNotes failed");
            return -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Delete a note in the note database.
     *
     * @param noteables noteable Object array.
     */
    public void deleteNotes(Noteable... noteables) {
        // A null or empty array is a no-op: nothing is deleted, reported or removed from the
        // index.
        if (noteables == null || noteables.length == 0) {
            return;
        }
        int len = noteables.length;
        // One placeholder per array slot, then the trailing comma is stripped: three notes give
        // "_id in (?,?,?)".
        StringBuffer sql = new StringBuffer();
        sql.append("_id");
        sql.append(" in (");
        for (int i = 0; i < len; i++) {
            sql.append("?");
            sql.append(",");
        }
        if (sql.lastIndexOf(",") == sql.length() - 1) {
            sql.replace(sql.length() - 1, sql.length(), "");
        }
        sql.append(")");
        String[] selectionArgs = new String[len];
        List<String> uuidList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            Noteable noteable = noteables[i];
            // Files tied to each note are removed before the row delete: the recording path in
            // data2 on a worker thread, and images and thumbnails when the note has attachments.
            if (noteable != null) {
                String data2Uuid = noteable.getData2();
                if (!TextUtils.isEmpty(data2Uuid)) {
                    deleteRelatedRecord(data2Uuid);
                }
                selectionArgs[i] = String.valueOf(noteable.getId());
                uuidList.add(String.valueOf(noteable.getPrefixUuid()));

                String firstAttachName = noteable.getFirstAttachName();
                if (noteable.isHasAttachment()) {
                    NotePadLog.info("NotesDataHelper", "delete notes has attachment");
                    NotesUtils.deleteImagesWithPrefix(mContext, noteable.getPrefixUuid());
                    NotesUtils.deleteThumbnails(mContext, firstAttachName);
                } else {
                    if (!TextUtils.isEmpty(firstAttachName)) {
                        NotePadLog.warn("NotesDataHelper", "delete notes firstAttachName is not null.");
                    }
                }

                // 删除预置便签时清除其缓存
                if (PresetNotesHelper.isPresetDefaultNote(noteable.getExtendFields())) {
                    HnNotePadApplication.getInstance().getPresetCache().clear();
                }
            }
        }
        NotePadLog.info("NotesDataHelper", "delete notes by uuid: " + uuidList);
        mContentResolver.delete(DataContract.NOTES_URI, sql.toString(), selectionArgs);
        // The delete is reported under event code 700 with the collected uuids and the array
        // length.
        NotePadReporter.reportDeleteNotes(700, uuidList, len);

        // Search index entries are removed after the database delete, and only when at least one
        // uuid was collected.
        if (uuidList.size() > 0) {
            MagicSearchDispatcher.getInstance().getIndexManager().delete(uuidList);
        }
    }

    /**
     * Delete note by uuid.
     *
     * @param uuid String
     * @return int
     */
    public int deleteNotesByUuid(String uuid) {
        // An empty uuid returns 0 before anything is deleted or reported.
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters, uuid can not be empty");
            return 0;
        }
        String where = "prefix_uuid = ? ";
        String[] args = new String[]{
                uuid
        };
        NotePadLog.info("NotesDataHelper", "delete note by uuid: " + uuid);
        // The report is sent before the delete, with a fixed count of 1 whatever number of rows
        // the selection then matches.
        NotePadReporter.reportDeleteNote(701, uuid, "", "", 1);
        return mContentResolver.delete(DataContract.NOTES_URI, where, args);
    }

    /**
     * Delete note by tag id.
     *
     * @param tagId String
     * @return int
     */
    public int deleteNotesByTagId(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters, uuid can not be empty");
            return 0;
        }
        String where = "tag_id = ? ";
        String[] args = new String[]{
                tagId
        };
        NotePadLog.info("NotesDataHelper", "delete note by tag_id: " + tagId);
        // Every note row with this tag_id is deleted, and the actual deleted count is reported
        // under code 703.
        int delCount = mContentResolver.delete(DataContract.NOTES_URI, where, args);
        NotePadReporter.reportDeleteNote(703, tagId, "", "",
                delCount);
        return delCount;
    }

    /**
     * Reloads the notes by _id, so it must run after the update that changed them. Exchange notes
     * are reduced to one per tag_id with distinctByKey, and FolderMgmt.sendRequestSync(true,
     * tagId) is called once per distinct tag.
     */
    private void markDeleteSendReqSync(List<Long> noteIdList) {
        List<Noteable> noteables = queryNotesByNoteId(noteIdList.stream()
                .map(String::valueOf)
                .collect(Collectors.toList()));
        if (noteables != null) {
            List<EntityNoteBean> entityNoteBeans = new ArrayList<>();
            for (Noteable noteable : noteables) {
                entityNoteBeans.add(getEntityNoteByNoteable(noteable));
            }
            List<Noteable> deleteGalleryNote = noteables.stream()
                    .filter(item -> TextUtils.equals(item.getExtendFields(), "exchange"))
                    .filter(distinctByKey(Noteable::getTagId))
                    .collect(Collectors.toList());
            NotePadLog.info("NotesDataHelper", "delete note counts: " + deleteGalleryNote.size());
            for (Noteable item : deleteGalleryNote) {
                FolderMgmt.getInstance(mContext).sendRequestSync(true, item.getTagId());
            }
        }
    }

    /**
     * Loads the base columns for the given _id strings through an IN clause from
     * NotesUtils.buildInClause, ordered by queryNotes' default modified DESC.
     */
    private List<Noteable> queryNotesByNoteId(List<String> noteIds) {
        return queryNotes(NotePadContract.NOTES_ALL_URI, NoteColumns.getNoteBaseColumns(),
                NotesUtils.buildInClause(noteIds, "_id"), null, null);
    }

    /**
     * Sets is_delete to 0 when isRestore is true and to 1 otherwise, and dirty to 1, on every
     * attachment whose note_uuid belongs to one of the given note _ids, found through a subquery
     * on notes. The ids are spliced in as quoted literals by getNoteIdsString. A null or empty
     * list, or a missing helper or database, returns without writing; SQL errors are only logged.
     */
    private void markDeleteAttachment(List<Long> uuidEntities, boolean isRestore) {
        if (uuidEntities == null || uuidEntities.size() == 0) {
            return;
        }
        NotePadLog.info("NotesDataHelper", " markDeleteAttachment isRestore " + isRestore);
        long value = isRestore ? 0 : 1;
        StringBuilder sb = new StringBuilder("UPDATE ");
        sb.append("attachment_table");
        sb.append(" SET ");
        sb.append("is_delete");
        sb.append(" = ");
        sb.append(value);
        sb.append(" , ");
        sb.append("dirty");
        sb.append(" = ");
        sb.append(1);
        sb.append(" WHERE ");
        sb.append("note_uuid");
        sb.append(" IN ( SELECT ");
        sb.append("prefix_uuid");
        sb.append(" FROM ");
        sb.append("notes");
        sb.append(" WHERE ");
        sb.append("_id");
        sb.append(" IN (");
        sb.append(getNoteIdsString(uuidEntities));
        sb.append("))");
        SQLiteOpenHelper helper = DatabaseHelper.getInstance(mContext);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            NotePadLog.info("NotesDataHelper", "change note recycle status sql exception.");
        }
    }

    /**
     * delete all attachment data.
     */
    public void deleteAllAttachmentData() {
        // Deletes every attachment row through the provider, since a null selection matches all
        // rows.
        NotePadLog.info("NotesDataHelper", " deleteAllAttachmentData case cloud sync switch is close");
        if (mContentResolver == null) {
            return;
        }
        mContentResolver
                .delete(AttachmentTable.ATTACHMENT_URI, null, null);
    }

    /**
     * Delete attachment by uuid.
     *
     * @param where where condition
     * @param noteUuid note uuid
     * @return delete results
     */
    public int deleteAttachmentByArgs(String where, String noteUuid) {
        // The where text must contain exactly one placeholder, which is bound to noteUuid; an
        // empty uuid returns 0 without a delete.
        if (TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters, uuid can not be null");
            return 0;
        }
        String[] args = new String[]{
                noteUuid
        };
        NotePadLog.info("NotesDataHelper", "delete Graffiti by Args: " + noteUuid);
        return mContentResolver.delete(AttachmentTable.ATTACHMENT_URI, where, args);
    }

    /**
     * delete the LockedData
     *
     * @param lockedData LockedData
     **/
    public void deleteLockedData(LockedData lockedData) {
        // Deletes the locked_data row for the record's data_uuid directly on the database instead
        // of through the provider, so no content observer is notified by this call.
        try {
            SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
            if (sqLiteOpenHelper == null) {
                return;
            }
            SQLiteDatabase database = sqLiteOpenHelper.getWritableDatabase();
            if (database == null) {
                return;
            }
            database.delete("locked_data", "data_uuid = ? ",
                    new String[]{
                            lockedData.getDataUuid()
                    });
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "deleteLockedData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "deleteLockedData SQLException");
        }
    }

    /**
     * Decides whether incoming cloud values overwrite a local note and records the decision in
     * cloneDbDiff under the local prefix_uuid. A local deletion is undone whenever the cloud copy
     * is live, regardless of timestamps; otherwise the cloud copy wins only if its modified is
     * strictly newer.
     */
    private int updateNoteFromCloud(ContentValues values, Uri uri, Noteable noteable) {
        if (noteable == null) {
            return -1;
        }
        String prefixUuid = "";
        CharSequence sequenseId = noteable.getPrefixUuid();
        if (sequenseId != null) {
            prefixUuid = sequenseId.toString();
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud uuid: " + prefixUuid);
        }
        long localModified = noteable.getLastModifiedTime();
        long cloudModifiedTime =
                values.getAsLong("modified") == null ? 0 : values.getAsLong(
                        "modified");

        // Example: local modified 1000 and cloud 1000 keeps the local note, records 0 and returns
        // -1; cloud 1001 writes and records 1. A missing cloud modified counts as 0, so it never
        // wins on time.
        int deleteFlag = 0;
        if (values.getAsInteger("delete_flag") == null) {
            deleteFlag = 0;
        } else {
            deleteFlag = values.getAsInteger("delete_flag");
        }
        // 当手机数据已删除(且存于回收站) 云笔记数据未删除(移到外面)
        if (noteable.getDeleteFlag() && deleteFlag == 0) {
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud delete flag update.");
            cloneDbDiff.put(prefixUuid, 1);
            return updateNotableData(values, uri, noteable);
        } else if (localModified >= cloudModifiedTime) {
            // 如果本地修改时间比云端的新，则不进行更新
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud not update.");
            cloneDbDiff.put(prefixUuid, 0);
            return -1;
        } else {
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud update.");
            cloneDbDiff.put(prefixUuid, 1);
            return updateNotableData(values, uri, noteable);
        }
    }

    private int updateNotableData(ContentValues values, Uri uri, Noteable noteable) {
        int count = -1;
        // _id is removed so the local row keeps its own id; the row is chosen by uri instead.
        values.remove("_id");
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(mContext).getWritableDatabase();
        try {
            ContentValues cv = RemoteDataConvertUtils.convertNotesCv(values);
            if (values.containsKey("prefix_uuid")) {
                NotePadLog.warn("NotesDataHelper", "notesid will be update:"
                        + values.get("prefix_uuid"));
                // When values carry a prefix_uuid, the contents row, still found by the note's
                // current uuid, is rewritten with that new uuid, so a uuid change reaches both
                // tables.
                cv.put("uuid",
                        String.valueOf(
                                values.get("prefix_uuid")));
            }
            // As in updateNotes, the two resolver writes are committed together only when both
            // counts are non-negative; endTransaction in finally runs on every path.
            db.beginTransaction();
            count = mContentResolver.update(uri, values, null, null);
            if (count >= 0) {
                int count1 = mContentResolver.update(DataContract.NOTE_CONTENT_URI, cv,
                        "uuid = ?",
                        new String[]{
                                noteable.getPrefixUuid().toString()
                        });
                NotePadLog.info("NotesDataHelper", "updateNoteFromCloud count:" + count + ",count1:" + count1);
                if (count1 < 0) {
                    NotePadLog.error("NotesDataHelper", "updateNoteFromCloud html_content error!");
                    return -1;
                }
                db.setTransactionSuccessful();
            } else {
                NotePadLog.error("NotesDataHelper", "updateNoteFromCloud fail count:" + count);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "unknown uri");
            return -1;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "update notes error");
            return -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * data7 carries the locked-note record as JSON. After PackageUtils.toCurrentDataPath it is
     * stored or updated through LockedDataManager and its origin fields are copied back into cv;
     * an empty result deletes any locked record for the note's uuid, so an incoming unlocked note
     * also unlocks the local one.
     */
    private void updateLockDataFromRemote(ContentValues cv) {
        if (cv == null) {
            NotePadLog.error("NotesDataHelper", " updateLockDataFromRemote values == null return");
            return;
        }
        String lockedData = cv.getAsString("data7");
        String noteUuid = cv.getAsString("prefix_uuid");
        String data = PackageUtils.toCurrentDataPath(lockedData);

        if (!TextUtils.isEmpty(data)) {
            LockedData lockedData1 = LockedData.json2LockedData(data);
            LockedDataManager.getInstance(mContext).insertOrUpdateLockData(lockedData1);
            LockedUtils.copyOriginFields(cv, lockedData1);
        } else {
            LockedDataManager.getInstance(mContext).deleteLockedDataByUuid(noteUuid);
        }
    }

    private void setTitleAndContentBySearchItem(EntityNoteBean noteBean,
            List<GlobalItem> searchItems) {
        // Without search items, searchContent is only cut to its first 200 characters.
        if (searchItems == null) {
            String searchContent = noteBean.searchContent;
            if (!TextUtils.isEmpty(searchContent) && searchContent.length() > 200) {
                noteBean.searchContent = searchContent.substring(0, 200);
            }
            return;
        }
        // The item whose identifier equals the note uuid supplies the title and content: the
        // description for unlocked notes (lockStatus 0) and the noteSearchContent field otherwise,
        // then cut by getContentText. An empty title falls back to the default title.
        for (GlobalItem globalItem : searchItems) {
            if (TextUtils.equals(globalItem.getIdentifier(), noteBean.uuid)) {
                noteBean.title = globalItem.getTitle();
                String content = noteBean.lockStatus == 0 ? globalItem
                        .getDescription() : globalItem.getAsString("noteSearchContent");
                noteBean.searchContent = getContentText(noteBean.title, content,
                        noteBean.getTitleType());
                if (TextUtils.isEmpty(noteBean.title)) {
                    noteBean.title = NotesUtils.getDefaultTitle(noteBean, mContext);
                }
            }
        }
    }

    /**
     * Takes the color and display name of the tag whose uuid equals the note's folderUuid; with
     * several matches the last one wins, and a note with no match keeps an empty name.
     */
    private void setFolderNameAndColor(EntityNoteBean noteBean, ArrayList<TagViewData> tagList) {
        noteBean.folderName = "";
        for (TagViewData tag : tagList) {
            if (TextUtils.equals(tag.getUuid(), noteBean.folderUuid)) {
                noteBean.folderColor = tag.getColor();
                noteBean.folderName = tag.getDisplayName(mContext);
            }
        }
        // An empty color or plain white "#FFFFFFFF" is replaced by the default folder color, so
        // every note gets a visible folder color.
        if (TextUtils.isEmpty(noteBean.folderColor) || TextUtils
                .equals(noteBean.folderColor, "#FFFFFFFF")) {
            noteBean.folderColor = "#fff2b500";
        }
    }

    private void setSearchEntityCategory(Cursor cursor, StrangeSearchEntity entity,
            int typeColumn, int labelColumn, int colorColumn) {
        // getCategory expects the locked, data6 and delete_flag column indexes in that order;
        // callers pass them under the parameter names typeColumn, labelColumn and colorColumn.
        entity.setNoteCategory(getCategory(cursor, typeColumn, labelColumn, colorColumn));
    }

    /**
     * When the title equals the default recording title and content ends with "|" followed by that
     * same title, the trailing title is cut while the "|" is kept: with title T, "abc|T" becomes
     * "abc|". Any other content is left as is.
     */
    private void removeMoreTitleForNote(ContentValues values) {
        NotePadLog.info("NotesDataHelper", "removeGuidForCloneRestoreData");
        if (values == null || mContext == null) {
            return;
        }
        String title = values.getAsString("title");
        String content = values.getAsString("content");
        if (title == null || content == null) {
            return;
        }
        if (TextUtils.equals(title, mContext.getString(R.string.text_title_default_record))) {
            int index = TextUtils.lastIndexOf(content, '|');
            if (index >= 0) {
                if (TextUtils.equals(title,
                        TextUtils.substring(content, index + 1, content.length()))) {
                    content = TextUtils.substring(content, 0, index + 1);
                    values.put("content", content);
                }
            }
        }
    }

    /**
     * Deletes notes whose prefix_uuid or uuid is in the list. Lists over 900 are split and each
     * slice is deleted by a recursive call, so no single statement binds more than 900 arguments,
     * below SQLite's default limit of 999 host parameters. Slices are taken from the end
     * backwards: for 2000 uuids they are [1100,2000), [200,1100), then [0,200). In that split path
     * the slice counts are summed. A null or empty list returns 0.
     */
    public int deleteNotesByUuids(List<String> uuids) {
        int deleted = 0;
        if (uuids != null) {
            int size = uuids.size();
            if (size > 900) {
                int end = size;
                int start = size - 900;
                while (end > start) {
                    deleted += deleteNotesByUuids(uuids.subList(start, end));
                    end = start;
                    start = start - 900;
                    if (start < 0) {
                        start = 0;
                    }
                }
            } else if (size > 0) {
                StringBuffer prefixUuidSelection = new StringBuffer("prefix_uuid in (");
                StringBuffer uuidSelection = new StringBuffer("uuid in (");
                for (int i = 0; i < size; i++) {
                    prefixUuidSelection.append("?").append(",");
                    uuidSelection.append("?").append(",");
                }
                // Strips the trailing comma left by the loop: three uuids give "prefix_uuid in
                // (?,?,?)".
                if (prefixUuidSelection.lastIndexOf(",") == prefixUuidSelection.length() - 1) {
                    prefixUuidSelection.replace(prefixUuidSelection.length() - 1, prefixUuidSelection.length(), "");
                }
                prefixUuidSelection.append(")");
                if (uuidSelection.lastIndexOf(",") == uuidSelection.length() - 1) {
                    uuidSelection.replace(uuidSelection.length() - 1, uuidSelection.length(), "");
                }
                uuidSelection.append(")");

                String[] selectionArgs = new String[size];
                for (int i = 0; i < size; i++) {
                    selectionArgs[i] = uuids.get(i);
                }

                NotePadLog.info("NotesDataHelper", prefixUuidSelection + "");
                // Deletes through the provider with the prefix_uuid selection and all uuids bound
                // in order, and returns the provider's count.
                int count = deleteNotesByUuids(prefixUuidSelection.toString(),
                        uuidSelection.toString(), selectionArgs);
                NotePadLog.info("NotesDataHelper", "delete uuids = " + uuids);
                return count;
            }
        }
        return deleted;
    }

    /**
     * The "type >= 1" condition means tags of type 0 are never deleted by uuid; an empty uuid
     * returns 0.
     */
    public int deleteTagByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters: uuid can not be null.");
            return 0;
        }

        NotePadLog.info("NotesDataHelper", "delete tag by uuid: " + uuid);
        return mContentResolver.delete(DataContract.TAGS_URI,
                "uuid = ? and type >= 1",
                new String[]{uuid});
    }

    /**
     * Deletes by _id with no type condition; returns the provider count, or -1 when the delete
     * throws.
     */
    public int deleteTagById(long id) {
        int deleteCount = -1;
        try {
            NotePadLog.info("NotesDataHelper", "delete tag by _id: " + id);
            deleteCount = mContentResolver.delete(DataContract.TAGS_URI,
                    "_id = ?",
                    new String[]{String.valueOf(id)});
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "deleteTagById IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "deleteTagById SQLException");
        }
        return deleteCount;
    }

    public int deleteTagsByUuids(List<String> uuids) {
        int deleted = 0;
        if (uuids != null) {
            int size = uuids.size();
            if (size > 900) {
                int end = size;
                int start = size - 900;
                while (end > start) {
                    deleted += deleteTagsByUuids(uuids.subList(start, end));
                    end = start;
                    start = start - 900;
                    if (start < 0) {
                        start = 0;
                    }
                }
            } else if (size > 0) {
                // Same 900-argument slicing as deleteNotesByUuids. Here the placeholders are built
                // without a trailing comma: the first "?" is written, then ",?" for each further
                // uuid, so three uuids give "?,?,?".
                StringBuffer selection = new StringBuffer();
                selection.append("?");
                for (int i = 1; i < size; i++) {
                    selection.append(",").append("?");
                }

                String[] selectionArgs = new String[size];
                for (int i = 0; i < size; i++) {
                    selectionArgs[i] = uuids.get(i);
                }

                NotePadLog.info("NotesDataHelper", selection + "");
                return deleteTagsByUuids(selection.toString(), selectionArgs);
            }
        }
        return deleted;
    }

    /**
     * True when at least one live, non-exchange, non-preset legacy note with empty data8 exists;
     * migration state is not checked here.
     */
    public boolean existOldNote() {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI, COUNT_PROJECTION,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null,
                    "_id");
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Receives the result code of insertContentValuesWithExitsChecking: 0 nothing written, 1
     * inserted, 2 matched an existing note.
     */
    public interface InsertCallback {
        void onResult(int result);
    }

    /**
     * Writes the note's current favorite state and sets dirty so it syncs; a note whose id is -1
     * is only logged.
     */
    public void favoriteNote(Noteable note) {
        if (note != null) {
            ContentValues values = new ContentValues();
            values.put("favorite", note.isFavorite());
            values.put("dirty", 1);
            if (note.getId() != -1L) {
                mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_URI, note.getId()),
                        values, null, null);
            } else {
                NotePadLog.error("NotesDataHelper", "noteable's pattern is -1,it's invalid!");
            }
        }
    }

    /**
     * Gives every recycled note (delete_flag != 0) whose deletion time data4 is null or 0 the
     * current time. The 30-day recycle queries keep only rows with data4 above now minus 30 days,
     * so such notes then count as freshly deleted. Returns the updated row count, or -1 on SQLite
     * errors.
     */
    public int fixRecycleNoteDeleteTime() {
        NotePadLog.info("NotesDataHelper", "fixRecycleNoteDeleteTime");
        int count = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("data4", System.currentTimeMillis());
            count = mContentResolver.update(DataContract.NOTES_LIST_URI, values,
                    "(data4 is null OR data4 = ? ) AND  delete_flag != ? "
                    , new String[]{"0",
                            String.valueOf(0)});
        } catch (SQLiteException e) {
            NotePadLog.error("NotesDataHelper", "updateNote is SQLiteException error");
        }
        return count;
    }

    /**
     * Returns the live map, not a copy, so callers see later merges and can change its contents.
     */
    public HashMap<String, Integer> getCloneDbDiff() {
        return cloneDbDiff;
    }

    /**
     * Counts every locked_data row read directly from the database; an empty table, a missing
     * helper or database, or any exception gives 0.
     */
    public int getCountOfLockedData() {
        Cursor cursor = null;
        int countOfLockedData = 0;
        try {
            SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
            if (sqLiteOpenHelper == null) {
                return 0;
            }
            SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
            if (taskDatabase == null) {
                return 0;
            }
            cursor = taskDatabase.query("locked_data", null,
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                countOfLockedData = cursor.getCount();
                NotePadLog.info("NotesDataHelper", "getCountOfLockedData cursor.getCount(): " + cursor.getCount());
            } else {
                NotePadLog.error("NotesDataHelper", "getCountOfLockedData cursor is null or cursor move to first failed.");
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return countOfLockedData;
    }

    /**
     * Besides counting, this method writes: each note with this tag_id is moved to fold 1 and a
     * fixed default tag uuid by prefix_uuid, without marking dirty. The second query runs only if
     * notes were found; when tagId is that default tag uuid itself, every note stays and the
     * original count comes back.
     */
    public int getCountsByTagId(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return 0;
        }
        ArrayList<Noteable> noteables = queryNotes(DataContract.NOTE_URI,
                NoteColumns.getNoteBaseColumns(),
                "tag_id = ?",
                new String[] {tagId}, null);
        // Move the tag's notes to the default fold and tag, then count what is left
        for (int i = 0; i < noteables.size(); i++) {
            Noteable noteable = noteables.get(i);
            ContentValues values = new ContentValues();
            values.put("fold_id", 1L);
            values.put("tag_id", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            updateNoteTableOnlyByUuid(noteable.getPrefixUuid().toString(), values);
        }

        if (noteables.size() != 0) {
            noteables = queryNotes(DataContract.NOTE_URI,
                    NoteColumns.getNoteBaseColumns(),
                    "tag_id = ?",
                    new String[] {tagId}, null);
        }
        return noteables.size();
    }

    /**
     * Counts notes with dirty = 1 that are not in the recycle bin (delete_flag != 1) with a
     * count(*) projection; any failure returns 0.
     */
    public long getDirtyNoteCounts() {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTE_COUNT_URI,
                    new String[]{"count(*)"},
                    "dirty = ? and delete_flag != 1",
                    new String[]{String.valueOf(1)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                NotePadLog.error("NotesDataHelper", "getDirtyNoteCounts cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in getDirtyNoteCounts");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Callers must handle two empty outcomes: null when no locked_data row has this data_uuid, and
     * a blank LockedData when the helper or database is missing or the query throws.
     */
    public LockedData getLockedDataByDataUUId(final String dataId) {
        LockedData lockedData = new LockedData();
        SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
        if (sqLiteOpenHelper == null) {
            return lockedData;
        }
        SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
        if (taskDatabase == null) {
            return lockedData;
        }
        Cursor cursor = null;
        try {
            cursor = taskDatabase.query("locked_data", null,
                    "data_uuid = ? ",
                    new String[]{dataId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final Map<String, Integer> columnMap = NoteData.buildColumnIndexMap(cursor);
                lockedData.setLockedData(lockedData, cursor, false, columnMap);
            } else {
                NotePadLog.error("NotesDataHelper", "getLockedDataByDataUUId cursor is null or cursor move to first failed.");
                return null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByDataUUId IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByDataUUId SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return lockedData;
    }

    /**
     * Same lookup keyed by locked_uuid, with the same split between a null result for no row and a
     * blank LockedData for a missing helper or a failed query.
     */
    public LockedData getLockedDataByLockedUUId(String lockedUUId) {
        LockedData lockedData = new LockedData();
        SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
        if (sqLiteOpenHelper == null) {
            return lockedData;
        }
        SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
        if (taskDatabase == null) {
            return lockedData;
        }

        Cursor cursor = null;
        try {
            cursor = taskDatabase.query("locked_data", null,
                    "locked_uuid = ? ",
                    new String[]{lockedUUId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final Map<String, Integer> columnMap = NoteData.buildColumnIndexMap(cursor);
                lockedData.setLockedData(lockedData, cursor, false, columnMap);
                return lockedData;
            } else {
                NotePadLog.error("NotesDataHelper", "getLockedDataByLockedUUId cursor is null or cursor move to first failed.");
                return null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByLockedUUId IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByLockedUUId SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return lockedData;
    }

    /**
     * Counts notes with delete_flag != 1 through count(*); a null resolver or an SQL failure gives
     * 0. Unlike getDirtyNoteCounts, clean notes are counted too.
     */
    public long getNoteCounts() {
        if (mContentResolver == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTE_COUNT_URI,
                    new String[]{"count(*)"},
                    "delete_flag != 1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in getNoteCounts");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Returns the tags whose data2 equals the given uuid; no match or any exception gives an empty
     * list.
     */
    public List<TagData> getTagDataList(String uuid) {
        String selection = "data2 = ? ";
        String[] selectionArgs = new String[]{uuid};
        List<TagData> tagDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, null,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tagData = new TagData(cursor);
                    tagDatas.add(tagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query tag by folder uuid Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagDatas;
    }

    /**
     * Consumes the cursor and closes it in every case, so callers must not use it afterwards; a
     * null cursor gives an empty list.
     */
    public ArrayList<TagData> getTagDatasFromCursor(Cursor cursor) {
        ArrayList<TagData> tagDatas = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tagData = new TagData(cursor);
                    tagDatas.add(tagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NotePadLog.debug("NotesDataHelper", "getTagDatasFromCursor occur exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return tagDatas;

    }

    /**
     * Returns only the uuid column of the tags whose data2 equals the given uuid.
     */
    public List<String> getTagUuidList(String uuid) {
        List<String> tagUuids = new ArrayList<>();
        String[] selectionArgs = new String[]{uuid};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, new String[]{"uuid"},
                    "data2 = ? ", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tagUuids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "getTagUuidList IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "getTagUuidList SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagUuids;
    }

    /**
     * Looks up the tag named "sys-def-Untagged" once per helper and reuses it; while it is
     * missing, each call queries again.
     */
    public TagData getUnTaggedTag() {
        if (untagedTag == null) {
            untagedTag = queryTagByName("sys-def-Untagged");
            if (untagedTag == null) {
                NotePadLog.info("NotesDataHelper", "Untagged tag is not exists.");
            }
        }
        return untagedTag;
    }

    /**
     * Checks notes, then tags, then tasks, stopping at the first that has pending changes.
     */
    public boolean hasDirtyRecord() {
        return isNotesNeedSync() || isTagsNeedSync() || isTaskNeedSync();
    }

    /**
     * True when any note, deleted or not, has exactly these created and modified times; content is
     * not compared.
     */
    public boolean hasDuplicateNoteData(long created, long modified) {
        boolean hasDuplicate = false;
        String selection = "created = ? and modified = ?";
        String[] selectionArgs = {String.valueOf(created), String.valueOf(modified)};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI, new String[]{"created"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                hasDuplicate = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in hasDuplicateNoteData");
        } finally {
            if (cursor != null) {
                IoUtils2.closeQuietly(cursor);
            }
        }

        return hasDuplicate;
    }

    /**
     * Inserts the attachment and returns a new AttachmentNoteData holding the id parsed from the
     * last uri segment, with the other fields synced from the argument. A null argument is
     * returned unchanged and an insert error returns null.
     */
    public AttachmentNoteable insertAttachment(AttachmentNoteable aNoteable) {
        NotePadLog.info("NotesDataHelper", " insertAttachment ");
        if (aNoteable == null) {
            NotePadLog.info("NotesDataHelper", " insertAttachment == null return");
            return aNoteable;
        }
        Uri contentUri = AttachmentTable.ATTACHMENT_URI;
        ContentValues contentValues = writeAttachmentToContentValue(new ContentValues(), aNoteable);
        Uri uri;
        try {
            uri = mContentResolver.insert(contentUri, contentValues);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "insertAttachment, insert Exception.");
            return null;
        }

        // An unparsable segment or a null uri leaves the id at -1, but a note object is still
        // returned.
        long noteId = -1L;

        if (uri != null) {
            final String segment = uri.getLastPathSegment();
            try {
                noteId = CommonUtils2.parseLong(segment);
            } catch (NumberFormatException e) {
                NotePadLog.error("NotesDataHelper", "insertAttachment, getLastPathSegment Exception.");
            }
        }
        NotePadLog.debug("NotesDataHelper", "NotesDataHelper--> insertAttachment  id: " + noteId);
        AttachmentNoteable attachmentNote = new AttachmentNoteData(noteId);
        attachmentNote.syncFrom(aNoteable);
        return attachmentNote;
    }

    /**
     * Entry point for restored or synced note records. NotesDataCompat.detectVersion picks the
     * path: versions 1 and 2 first get first_attach_name checked through RemoteDataConvertUtils
     * and go to insertIntoVersionOne, -1 goes through the legacy conversion, and any other value
     * writes nothing and reports 0. The callback, when given, always gets the code before the uri
     * is returned.
     */
    public Uri insertContentValuesWithExitsChecking(ContentValues values, InsertCallback callback) {
        Pair<Uri, Integer> checkResult;
        Uri uri = null;
        int result = 0;
        int noteVersion = NotesDataCompat.detectVersion(values);
        switch (noteVersion) {
            case 1:
            case 2:
                RemoteDataConvertUtils.checkAndSetFirstAttachment(values);
                checkResult = insertIntoVersionOne(values);
                uri = checkResult.first;
                result = checkResult.second;
                break;
            case -1:
                checkResult = insertIntoVersionZore(values);
                uri = checkResult.first;
                result = checkResult.second;
                break;
            default:
                uri = null;
                result = 0;
                break;
        }
        if (callback != null) {
            callback.onResult(result);
        }
        return uri;

    }

    @Deprecated
    public Uri insertFold(BaseRecord baseRecord) {
        // Converts the record and delegates to insertFold(ContentValues); a null record gives
        // null.
        if (baseRecord == null) {
            return null;
        }

        ContentValues contentValues = baseRecord.toContentValues();
        return insertFold(contentValues);
    }

    /**
     * Inserts directly into locked_data without first looking for an existing row with the same
     * data_uuid, unlike LockedDataManager.insertOrUpdateLockData used by the merge paths; errors
     * are only logged.
     */
    public void insertLockedData(LockedData lockedData) {
        try {
            SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
            if (sqLiteOpenHelper == null) {
                return;
            }
            SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
            if (taskDatabase == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values = lockedData.writeLockedDataToContentValue(values, lockedData);
            taskDatabase.insert("locked_data", null, values);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "insertLockedData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "insertLockedData SQLException");
        }

    }

    /**
     * Inserts into the notes_list uri, then builds the returned NoteData from the new id plus a
     * copy of the argument, writes its attachments and adds it to the search index.
     * writeNoteToContentValue may assign a fresh prefix_uuid to the argument itself.
     */
    public Noteable insertNote(Noteable aNoteable) {
        if (aNoteable == null) {
            return null;
        }
        Uri uri;
        ContentValues contentValues = writeNoteToContentValue(new ContentValues(), aNoteable);
        RemoteDataConvertUtils.fillContentValues(contentValues, aNoteable);

        try {
            uri = mContentResolver.insert(DataContract.NOTES_LIST_URI, contentValues);
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "insertNote, insert Exception.");
            return null;
        }

        if (uri == null) {
            NotePadLog.error("NotesDataHelper", "uri and contentUri must be nonnull.");
            return null;
        }
        long noteId;
        try {
            // A failed insert or a null uri returns null, but an unparsable id still returns a
            // note, with id -1.
            noteId = CommonUtils2.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "insertNote, getLastPathSegment Exception.");
            noteId = -1L;
        }
        NotePadLog.debug("NotesDataHelper", "NotesDataHelper--> insertNote  id: " + noteId);
        Noteable newNote = new NoteData(noteId);
        newNote.copyFrom(aNoteable, mContext);
        mAttDataHelper.insertAttachmentsFromNote(newNote);
        MagicSearchDispatcher.getInstance().getIndexManager().insert(getEntityNoteByNoteable(newNote), null, null);
        return newNote;
    }

    /**
     * Raw insert for backup restore: no field defaults, no attachments and no index update; SQL
     * errors give null.
     */
    public Uri insertNotesForBackup(Uri uri, ContentValues contentValues) {
        Uri insertUri = null;
        try {
            insertUri = mContentResolver.insert(uri, contentValues);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "error occur insert notes for back up");
        }
        return insertUri;
    }

    /**
     * Unlike insertOrUpdateNote, dirty is not set before writing. Returns the argument after an
     * update and the newly built note after an insert.
     */
    public Noteable insertOrUpdateExchangeNote(Noteable note, boolean isSync) {
        if (note == null) {
            return null;
        }
        setTagAndFolderID(note);
        Noteable result = null;
        // An id above 0 updates by id; otherwise an existing prefix_uuid updates that stored row
        // through updateNote's uuid fallback, and a new or empty uuid inserts.
        if (note.getId() > 0) {
            NotePadLog.debug("NotesDataHelper", "update note, unstruct uuid = " + note.getUnstructUuid()
                    + ",guid=" + note.getGuid());
            updateNote(note, isSync, null);
            result = note;
        } else {
            if (!TextUtils.isEmpty(note.getPrefixUuid())) {
                String id = note.getPrefixUuid().toString();
                Noteable existQueryNote = queryNoteByUuid(id, false);
                if (existQueryNote != null) {
                    NotePadLog.info("NotesDataHelper", "update note, unstruct uuid = "
                            + note.getUnstructUuid() + ",guid=" + note.getGuid() + ",uuid" + id);
                    updateNote(note, isSync, null);
                    result = note;
                } else {
                    NotePadLog.info("NotesDataHelper", "insert note, unstruct uuid = " + note.getUnstructUuid()
                            + ",guid=" + note.getGuid() + ",uuid" + id);
                    result = insertNote(note);
                }
            } else {
                NotePadLog.info("NotesDataHelper", "insert note, unstruct uuid = " + note.getUnstructUuid()
                        + ",guid=" + note.getGuid());
                result = insertNote(note);
            }
        }
        return result;
    }

    public Noteable insertOrUpdateNote(Noteable note) {
        return insertOrUpdateNote(note, true);
    }

    /**
     * Delegates with the tag's content values, so the uuid, color and dirty defaults of
     * insertTag(ContentValues) apply.
     */
    public Uri insertTag(TagData tag) {
        if (tag == null) {
            return null;
        }
        return insertTag(tag.toContentValues());
    }

    /**
     * A null uri is treated as cached and a uri that is not a media image uri as not cached.
     */
    public boolean isCachedImage(Uri uri) {
        if (uri == null) {
            NotePadLog.warn("NotesDataHelper", "isCachedImage uri null");
            return true;
        }
        if (!FileUtils2.isMediaImageUri(uri)) {
            NotePadLog.error("NotesDataHelper", "uri not from gallery");
            return false;
        }

        NotePadLog.info("NotesDataHelper", "gallery image check");
        String[] projection = new String[]{MediaStore.Images.Media.IS_PENDING};
        Cursor cr = null;
        try {
            cr = mContext.getContentResolver().query(uri, projection, null, null);
            if (cr != null && cr.moveToFirst()) {
                int pendingColumn = cr.getColumnIndex(MediaStore.Images.Media.IS_PENDING);
                if (pendingColumn != -1) {
                    // Column 0 is IS_PENDING, as the projection holds only that column. 1 means
                    // the media item is still pending and is reported as cached; 0, a missing
                    // column, no row or a query error give false.
                    int isPending = cr.getInt(0);
                    if (isPending == 1) {
                        NotePadLog.warn("NotesDataHelper", "current uri image is cached");
                        return true;
                    }
                    return false;
                }
                NotePadLog.info("NotesDataHelper", "not contail is_pending field");
            }
            return false;
        } catch (SQLiteException e) {
            NotePadLog.error("NotesDataHelper", "an error with sql parsing or execution");
            return false;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "illegal uri");
            return false;
        } catch (IllegalStateException e) {
            NotePadLog.error("NotesDataHelper", "illegal state");
            return false;
        } finally {
            IoUtils2.closeQuietly(cr);
        }
    }

    public boolean isTagExist(String uuid) {
        Cursor cursor = null;
        int count = 0;
        try {
            // The query runs with the binder caller identity cleared, so the provider sees this
            // app as the caller; the identity is restored right after the query.
            long token = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(DataContract.TAG_URI, null,
                    "uuid = ?", new String[]{uuid}, null);
            Binder.restoreCallingIdentity(token);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "isTagExist, cursor Exception.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return count > 0;
    }

    /**
     * Moves notes into the recycle bin or back out with one raw UPDATE. hardDelete false sets
     * delete_flag 1 and data4 to now; hardDelete true sets both to 0. Either way modified goes up
     * by 1 and dirty becomes 1.
     */
    public void markDeleteNotes(final List<Long> ids, final boolean hardDelete, List<String> deleteIds) {
        if (ids == null || !(ids.size() > 0)) {
            return;
        }
        // Attachments are updated first, with the same flag, in their own statement, so a failure
        // of the note update below does not undo them.
        markDeleteAttachment(ids, hardDelete);

        long deleteTime = 0;
        int isDeleted = 0;
        if (!hardDelete) {
            deleteTime = System.currentTimeMillis();
            isDeleted = 1;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("update ").append("notes").append(" set ").
                append("modified").append(" = ").append("modified").
                append(" + 1, ").append("dirty").append(" = 1, ").
                append("delete_flag").append(" = ").append(isDeleted).
                append(", ").append("data4").append(" = ").append(deleteTime).
                append(" where ").append("_id").append(" in (").append(getNoteIdsString(ids)).
                append(")");

        SQLiteOpenHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            // Raw SQL does not notify content observers, so the notes uri and the card provider
            // are notified by hand after the update succeeds.
            db.execSQL(sqlBuilder.toString());
            if (mContext != null) {
                mContext.getContentResolver().notifyChange(DataContract.NOTES_URI, null);
                CardUtils.notifyNotesProvider(mContext);
            }
        } catch (SQLException e) {
            NotePadLog.info("NotesDataHelper", "change note recycle status sql exception.");
        } finally {
            // In finally, so folder sync requests go out even when the UPDATE failed; it reloads
            // the notes, so after a success it sees their new state.
            markDeleteSendReqSync(ids);
        }
    }

    /**
     * Same recycle or restore update for tasks_table rows keyed by notes_id: modifiedtime goes up
     * by 1, delete_flag and delete_time follow hardDelete as in markDeleteNotes, and dirty is set.
     * A null or empty list only logs.
     */
    public void markDeleteNotesByUuid(List<String> ids, final boolean hardDelete) {
        if (ids == null || ids.size() <= 0) {
            NotePadLog.error("NotesDataHelper", "invalid parameters, uuid can not be null");
            return;
        }
        NotePadLog.info("NotesDataHelper", "markDeleteNotesByUuid  ids size = " + ids.size());
        long deleteTime = 0;
        int isDeleted = 0;
        if (!hardDelete) {
            deleteTime = System.currentTimeMillis();
            isDeleted = 1;
        }

        String updateSql = "update " + "tasks_table" + " set " +
                "modifiedtime" + " = " + "modifiedtime" +
                " + 1," + "delete_flag" + " = " + isDeleted + ", " +
                "delete_time" + " = " + deleteTime + ", " +
                "dirty" + " = " + 1 + " where " +
                "notes_id" + " in(" + getTaskDeleteUuids(ids) + ")";

        SQLiteOpenHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        TaskDataHelper taskDataHelper = new TaskDataHelper(mContext);
        List<TaskNoteData> taskNoteData;
        db.beginTransaction();
        try {
            db.execSQL(updateSql);
            db.setTransactionSuccessful();
            if (mContentResolver != null) {
                mContentResolver.notifyChange(NotePadContract.TASKS_URI, null);
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "change task recycle status sql exception");
        } catch (IllegalStateException e) {
            NotePadLog.error("NotesDataHelper", "markDeleteNotesByUuid setTransactionSuccessful exception");
        } catch (RuntimeException e) {
            NotePadLog.error("NotesDataHelper", "markDeleteNotesByUuid setTransactionSuccessful exception");
        } finally {
            // send tags sync
            taskNoteData = taskDataHelper.queryTasksByUuids(ids);
            // Runs in finally, even when the update failed: one folder sync per distinct tag uuid
            // among tasks with a non-zero categories id. endTransaction then commits only if
            // setTransactionSuccessful was reached.
            if (taskNoteData != null) {
                // list去重，同步TagId
                for (TaskNoteData taskNote : taskNoteData.stream()
                        .filter(taskNoteData1 -> taskNoteData1.getCategoriesId() != 0)
                        .filter(distinctByKey(taskNoteData1 -> taskNoteData1.getTagUuid()))
                        .collect(Collectors.toList())) {
                    FolderMgmt.getInstance(mContext).sendRequestSync(false,
                            taskNote.getTagUuid());
                }
            }
            db.endTransaction();
        }
    }

    /**
     * Each id is the 36-character prefix uuid of a note followed by the id of its new copy; the
     * row with that prefix gets migrationed set to the tail, all in one UPDATE with a CASE
     * expression. Example: a 36-character prefix followed by "42" sets migrationed to '42' on that
     * row. Null ids and ids of 36 characters or fewer are skipped.
     */
    public void markOldDataIfMigrationed(List<String> ids, final boolean isNotes) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        ArrayList<String> prefixUuid = new ArrayList<>();
        Map<String, String> noteMap = new HashMap<>();
        for (String s : ids) {
            if (s != null && s.length() > 36) {
                String prefix = s.substring(0, 36);
                String unstructUuid = s.substring(36, s.length());
                prefixUuid.add(prefix);
                noteMap.put(prefix, unstructUuid);
            }
        }

        if (prefixUuid.size() == 0) {
            return;
        }
        StringBuilder sqlBuilder = new StringBuilder();
        // Values pass through DatabaseUtils.sqlEscapeString, which wraps them in single quotes and
        // doubles any inner quote, because they are spliced into the SQL text. With duplicate
        // prefixes the map keeps the last tail, so each WHEN for that prefix carries the same
        // value.
        for (String prefix : prefixUuid) {
            sqlBuilder.append(" WHEN ")
                    .append(DatabaseUtils.sqlEscapeString(prefix)).append(" THEN ")
                    .append(DatabaseUtils.sqlEscapeString(noteMap.get(prefix)));
        }
        // isNotes picks the table and key column: notes.prefix_uuid, or tasks_table.notes_id
        // otherwise.
        if (isNotes) {
            sqlBuilder = new StringBuilder().append("update ").append("notes").append(" set ").
                    append("migrationed").append(" = CASE ").append("prefix_uuid")
                    .append(sqlBuilder).append(" END where ").append("prefix_uuid").
                            append(" in (").append(toSqlStringList(prefixUuid)).
                            append(")");
        } else {
            sqlBuilder = new StringBuilder().append("update ").append("tasks_table").append(" set ").
                    append("migrationed").append(" = CASE ").append("notes_id")
                    .append(sqlBuilder).append(" END where ").append("notes_id").
                            append(" in (").append(toSqlStringList(prefixUuid)).
                            append(")");
        }

        SQLiteOpenHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            NotePadLog.info("NotesDataHelper", "change note recycle status sql exception.");
        }
    }

    /**
     * Joins escaped, quoted literals with commas: [a, b'c] gives 'a','b''c'.
     */
    private static String toSqlStringList(List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(DatabaseUtils.sqlEscapeString(value));
        }
        return builder.toString();
    }

    public void markTopNotes(final List<Long> ids, final boolean isTop) {
        if (ids == null || ids.size() == 0) {
            return;
        }

        String topFlag;
        // isTop chooses the pin state: true stores "1" in data6, false stores the not-top flag.
        if (isTop) {
            topFlag = "1";
        } else {
            topFlag = NoteColumns.NOT_TOP_FLAG;
        }

        // The ids are spliced into the where clause by getNoteIdsString, so no selection arguments
        // are passed. Only data6 and dirty change; modified is left alone, unlike the recycle
        // update.
        StringBuffer where = new StringBuffer().append("_id").append(" in (").append(getNoteIdsString(ids))
                .append(")");
        ContentValues values = new ContentValues();
        values.put("data6", topFlag);
        values.put("dirty", 1);

        try {
            mContentResolver.update(DataContract.NOTES_URI, values, where.toString(), null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "markTopNotes, update Exception.");
        }
    }

    /**
     * Every attachment row, newest _id first through queryAttachmentData's default order.
     */
    public ArrayList<AttachmentNoteable> queryAllAttachmentData() {
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
                null, null, null);
    }

    /**
     * Pinned notes first: ifnull(data6, '0') DESC puts data6 "1" above null or "0", then newest
     * modified. The caller owns and must close the cursor; SQL errors give null.
     */
    public Cursor queryAllNotesCursor() {
        Cursor query = null;
        try {
            query = mContentResolver.query(DataContract.NOTES_URI,
                    NoteColumns.getNoteBaseColumns(), null, null, "ifnull(data6, '0') DESC , modified DESC");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryAllNotesCursor");
        }
        return query;
    }

    /**
     * Returns a cursor already moved to its first row, or empty when the query gives null or no
     * rows (an empty cursor is closed here) or throws an SQL error. The caller closes a present
     * cursor.
     */
    public Optional<Cursor> queryAllNotesExchange(final String[] projection,
                                                  final String selection, final String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, projection,
                    selection, selectionArgs, "ifnull(data6, '0') DESC , modified DESC");
            if (cursor == null) {
                NotePadLog.error("NotesDataHelper", "queryAllNotesExchange cursor is null");
                return Optional.empty();
            }

            if (!cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryAllNotesExchange moveToFirst false");
                IoUtils2.closeQuietly(cursor);
                return Optional.empty();
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryAllNotesCursor");
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * Cursor over the NOTES_DELETE_URI rows with the base columns, queried with the caller
     * identity cleared; the caller closes it, and SQL errors give null.
     */
    public Cursor queryAllNotesRecentlyCursor() {
        Cursor query = null;
        try {
            long token = Binder.clearCallingIdentity();
            query = mContentResolver.query(NotePadContract.NOTES_DELETE_URI,
                    NoteColumns.getNoteBaseColumns(), null, null, null);
            Binder.restoreCallingIdentity(token);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryAllNotesRecentlyCursor");
        }
        return query;
    }

    public ArrayList<Uri> queryAllNotesToUri(String where, String[] selectionArgs) {
        ArrayList<Uri> result = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    NoteColumns.getNoteBaseColumns(), where,
                    selectionArgs, "modified DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 of the base projection is read as the note id for each uri; results
                    // follow modified DESC, so the newest match comes first.
                    Uri uri = ContentUris.withAppendedId(DataContract.NOTE_BY_ID_URI,
                            cursor.getInt(0));
                    result.add(uri);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            NotePadLog.debug("NotesDataHelper", "queryAllNotesToUri occur exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Cursor over every record row with all columns; the caller closes it, and SQL errors give
     * null.
     */
    public Cursor queryAllRecords() {
        Cursor query = null;
        try {
            query = mContentResolver.query(DataContract.RECORDS_URI, null, null,
                    null, null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryAllRecords");
        }
        return query;
    }

    /**
     * Every tag whose type is not 3, unordered.
     */
    public ArrayList<TagData> queryAllTAG() {
        ArrayList<TagData> result = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "type !=? ",
                    new String[]{String.valueOf(3)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                result.add(new TagData(cursor));
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.debug("NotesDataHelper", "queryAllTAG IllegalArgumentException ");
        } catch (SQLException e) {
            NotePadLog.debug("NotesDataHelper", "queryAllTAG SQLException ");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Every tag whose extend_fields is NULL, of any type, including type 3.
     */
    public ArrayList<TagData> queryAllTag() {
        ArrayList<TagData> result = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "extend_fields IS NULL", null,
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                result.add(new TagData(cursor));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            NotePadLog.debug("NotesDataHelper", "queryAllTag occur exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Same type filter as queryAllTAG, but mapped to TagViewData, which list decoration uses for
     * folder names and colors; queried with the caller identity cleared.
     */
    public ArrayList<TagViewData> queryAllTagView() {
        ArrayList<TagViewData> tags = new ArrayList<TagViewData>();
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "type != ?",
                    new String[]{
                            String.valueOf(3)},
                    null);
            Binder.restoreCallingIdentity(token);

            if (cursor == null || !cursor.moveToFirst()) {
                return tags;
            }

            do {
                TagViewData data = new TagViewData(cursor);
                tags.add(data);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView " + "IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView " + "SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tags;
    }

    public ArrayList<TagData> queryAllTagWithoutDefalutTag() {
        ArrayList<TagData> result = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "type != ?",
                    new String[]{String.valueOf(3)}, "user_order DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                // Rows of type 0 are skipped as well, so the result holds neither type 0 nor type
                // 3 tags, highest user_order first.
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                if (type != 0) {
                    result.add(new TagData(cursor));
                }
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesDataHelper", "queryAllTagWithoutDefalutTag IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.warn("NotesDataHelper", "queryAllTagWithoutDefalutTag SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * First attachment by _id DESC whose attachment_uuid matches, or null.
     */
    public AttachmentNoteable queryAttachMentByUuid(String uuid) {
        return queryGraffitiByArgs("attachment_uuid = ? ", uuid);
    }

    /**
     * Loads attachments for cloud upload through an IN clause from NotesUtils.buildInClause, with
     * no bound arguments.
     */
    public ArrayList<AttachmentNoteable> queryAttachMentForCloudUploadByUuids(
            ArrayList<String> attachmentUuids) {
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
                NotesUtils.buildInClause(attachmentUuids, "attachment_uuid"), null,
                null);
    }

    public ArrayList<AttachmentNoteable> queryAttachmentData(Uri uri, String[] projection,
                                                             String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<AttachmentNoteable> result = new ArrayList<AttachmentNoteable>();
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
            // A null sortOrder becomes "_id DESC". The query runs with the caller identity
            // cleared, and a list is always returned, empty when nothing matches or on SQL errors.
            if (sortOrder == null) {
                cursor = mContentResolver.query(uri, projection,
                        selection, selectionArgs, "_id DESC");
            } else {
                cursor = mContentResolver.query(uri, projection,
                        selection, selectionArgs, sortOrder);
            }
            Binder.restoreCallingIdentity(token);

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryAttachmentData cursor is null or cursor move to first failed.");
                return result;
            }
            do {
                result.add(new AttachmentNoteData(cursor));
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Raw query for backup; the caller closes the cursor, and SQL errors give null.
     */
    public Cursor queryAttachmentForBackup(Uri uri, String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection,
                    selectionArgs, sortOrder);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "error occur query notes for back up");
        }
        return cursor;
    }

    /**
     * query event attachment with data1 not null.
     * @return AttachmentNoteable
     */
    public AttachmentNoteable queryEventAttachmentByNoteUuid(final String uuid) {
        ArrayList<AttachmentNoteable> attachmentList;
        attachmentList = queryAttachmentData(AttachmentTable.ATTACHMENT_URI,
                AttachmentTable.getProjection(),
                "note_uuid = ? ", new String[]{uuid},
                null);

        if (attachmentList.isEmpty()) {
            NotePadLog.info("NotesDataHelper", "queryEventAttachmentByNoteUuid is empty attachment");
            return null;
        }

        // Rows come in _id DESC order, so the newest attachment with non-empty data1 is returned.
        for (int i = 0; i < attachmentList.size(); i++) {
            AttachmentNoteable attachmentNoteable = attachmentList.get(i);
            if (attachmentNoteable != null
                    && !TextUtils.isEmpty(attachmentNoteable.getData1())) {
                return attachmentNoteable;
            }
        }

        NotePadLog.info("NotesDataHelper", "queryEventAttachmentByNoteUuid no attachment with data1");
        return null;
    }

    public ArrayList<AttachmentNoteable> queryEventAttachmentByUuid(List<String> uuids) {
        if (uuids == null || uuids.isEmpty()) {
            return new ArrayList<>();
        }
        // One placeholder per uuid, bound in order: three uuids give "note_uuid IN (?,?,?) AND
        // data1 IS NOT NULL". Unlike the single-note version, an empty data1 string still matches
        // here; a null or empty list returns an empty list without querying.
        StringBuilder selection = new StringBuilder(uuids.size() * 2);
        selection.append("(");
        for (int i = 0; i < uuids.size(); i++) {
            if (i > 0) {
                selection.append(",");
            }
            selection.append("?");
        }
        selection.append(")");
        String selections = "note_uuid IN " + selection.toString() + " AND data1 IS NOT NULL";
        String[] selectionArgs = uuids.toArray(new String[]{});
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
            selections, selectionArgs, null);
    }

    /**
     * query ExchangeTag
     *
     * @param type type
     * @param uuid uuid
     * @param extendFields extendFields
     * @return TagData
     */
    public Optional<TagData> queryExchangeTagData(int type, String uuid, String extendFields) {
        // First tag matching type, data2 and extend_fields, or empty when there is none or the
        // query throws.
        TagData tagData = null;
        Cursor cursor = null;
        String selections = "type = ?  AND data2 = ?  AND extend_fields = ? ";

        String[] selectionArgs = new String[]{String.valueOf(type), uuid, extendFields};
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, NoteColumns.NOTE_COLUMNS,
                selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return Optional.ofNullable(tagData);
    }

    /**
     * query fold by id
     *
     * @param id fold id
     * @return fold
     */
    public TagData queryFoldById(long id) {
        // Folder row by _id read from FOLDERS_URI as TagData; any exception gives null.
        TagData tagData = null;
        Cursor cursor = null;
        String selections = "_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        try {
            cursor = mContentResolver.query(DataContract.FOLDERS_URI, null,
                selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.warn("NotesDataHelper", "query fold by id occur exception.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * query graffiti or rich data
     *
     * @param selections selection
     * @param noteUuid   note uuid
     * @return AttachmentNote
     */
    public AttachmentNoteable queryGraffitiByArgs(String selections, String noteUuid) {
        // selections must hold exactly one placeholder, bound to noteUuid; the first row in _id
        // DESC order is returned, or null.
        ArrayList<AttachmentNoteable> noteables = queryAttachmentData(AttachmentTable.ATTACHMENT_URI,
            AttachmentTable.getProjection(), selections, new String[]{noteUuid}, null);
        return noteables.size() > 0 ? noteables.get(0) : null;
    }

    /**
     * query all  from Attachment JsonPath
     *
     * @param prefixUuids prefixUuids
     * @return all json data
     */
    public ArrayList<AttachmentNoteable> queryJsonAttachByUuid(String prefixUuids) {
        NotePadLog.info("NotesDataHelper", "query json.");
        // Attachments of this note with attachment_type 0 and a non-null file_path.
        String selection = "note_uuid = ?  AND attachment_type = ?  AND file_path IS NOT NULL";
        String[] selectionArgs = new String[]{prefixUuids, "0"};
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
            selection, selectionArgs, null);
    }

    /**
     * query notes by limit range
     *
     * @param limit limit
     * @param offset offset
     * @return noteables
     */
    public ArrayList<Noteable> queryLimitNotes(int limit, int offset) {
        NotePadLog.info("NotesDataHelper", "query limit notes begin:" + offset);
        // Pages live legacy notes by _id: LIMIT and OFFSET ride on the sort order text, so limit
        // 50 and offset 100 return the 101st to 150th rows. Ordering by _id means editing a note
        // does not move it between pages.
        String limitSeq = " LIMIT " + limit + " OFFSET " + offset;
        String sortOrder = "_id" + limitSeq;
        String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
        return queryNotes(NotePadContract.NOTES_ALL_URI, projection,
            "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
            null, sortOrder);
    }

    /**
     * query maximum user_order
     *
     * @return user_order
     */
    public int queryMaxUserOrder() {
        // The first row under user_order DESC holds the highest value; no folders or a failed
        // query give -1.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.FOLDERS_URI, new String[]{"user_order"},
                null, null, "user_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesDataHelper", "queryMaxUserOrder IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.warn("NotesDataHelper", "queryMaxUserOrder SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * query migrated notes size
     *
     * @param newNotesUuids uuids of the new notes
     * @return all size of old note
     */
    public int queryMigratedNotesSize(List<String> newNotesUuids) {
        int count = 0;
        if (newNotesUuids == null || newNotesUuids.isEmpty()) {
            NotePadLog.info("NotesDataHelper", "new notes is empty, migrated note size is 0.");
            return count;
        }
        Cursor cursor = null;
        String selection = "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')";
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI, COUNT_PROJECTION, selection,
                null, "_id");
            if (cursor == null) {
                return count;
            }
            // Moves before the first row so that the first moveToNext visits row 0. Rows for which
            // isNeedMigration is false are counted, using the positional columns of
            // COUNT_PROJECTION.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String prefixUuid = cursor.getString(1);
                long modifyTime = cursor.getLong(MODIFIED_TIME_INDEX);
                long migrationTime = cursor.getLong(MIGRSTIONED_TIME_INDEX);
                boolean needMigration = MigrateUtils.isNeedMigration(newNotesUuids, prefixUuid, modifyTime, migrationTime);
                if (!needMigration) {
                    count++;
                }
            }
            NotePadLog.info("NotesDataHelper", "migrated notes size is: " + count);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Uses every note uuid in the newer store as the migrated set and counts all rows, since the
     * boundary passed on is 0.
     */
    public int queryMigrationNotesCount() {
        List<String> newNotesUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        return queryMigrationNotesCount(newNotesUuids);
    }

    public List<String> queryMigrationNotesList(List<String> newNotesUuids, long nowNoteSortType) {
        // nowNoteSortType 0 sorts by modified and any other value by created, pinned notes first
        // either way; the returned prefix uuids of notes still needing migration keep that order.
        String orderStr = (nowNoteSortType == 0L)
            ? "ifnull(data6, '0') DESC , modified DESC" : "ifnull(data6, '0') DESC , created DESC";
        List<String> uuidList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI,
                    COUNT_PROJECTION,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null, orderStr);
            if (cursor == null) {
                NotePadLog.info("NotesDataHelper", "empty note migrate.");
                return uuidList;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String prefixUuid = cursor.getString(1);
                long modifyTime = cursor.getLong(MODIFIED_TIME_INDEX);
                long migrationTime = cursor.getLong(MIGRSTIONED_TIME_INDEX);
                boolean needMigration = MigrateUtils.isNeedMigration(newNotesUuids, prefixUuid,
                    modifyTime, migrationTime);
                if (needMigration) {
                    uuidList.add(prefixUuid);
                }
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return uuidList;
    }

    /**
     * query note that equals to guid
     *
     * @param guid guid
     * @return note
     */
    public Noteable queryNoteByGuid(String guid) {
        // Full content columns of the newest note with this guid, or null.
        ArrayList<Noteable> noteables = queryNotes(NotePadContract.NOTES_ALL_URI, NoteColumns.NOTE_CONTENT_FULL_COLUMNS,
            "guid = ?", new String[]{guid}, null);
        return noteables.size() > 0 ? noteables.get(0) : null;
    }

    /**
     * query note id that guid is not null for delete
     * ,exclude type is exchange
     *
     * @return note id
     */
    public List<String> queryNoteByGuidForDelete() {
        // Collects prefix_uuid of every note that has a guid and is not an exchange note, deleted
        // or not; NULL extend_fields passes through IS NOT.
        NotePadLog.info("NotesDataHelper", "queryNoteByGuidForDelete begin");
        String selection = "guid is not null  AND extend_fields IS NOT ? ";
        String[] selectionArgs = new String[]{"exchange"};
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, new String[]{"prefix_uuid"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(0));
                    NotePadLog.info("NotesDataHelper", "note delete ids = " + ids);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryNoteByGuidForDelete Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        NotePadLog.info("NotesDataHelper", "queryNoteByGuidForDelete size: " + ids.size());
        return ids;
    }

    /**
     * query note that equals to UUID
     *
     * @param uuid uuid
     * @return note
     */
    public Noteable queryNoteByUuid(String uuid, boolean isQueryAll) {
        // isQueryAll picks the full or short content columns; the most recently modified match is
        // returned, or null.
        String[] projection = isQueryAll
            ? NoteColumns.NOTE_CONTENT_FULL_COLUMNS : NoteColumns.NOTE_CONTENT_SHORT_COLUMNS;
        ArrayList<Noteable> noteList = queryNotes(NotePadContract.NOTES_ALL_URI, projection,
                "prefix_uuid = ?", new String[]{uuid}, null);
        return noteList.size() > 0 ? noteList.get(0) : null;
    }

    /**
     * query note to exchange by tag id
     *
     * @param uuids     uuid list
     * @param selection selection
     * @return query result
     */
    public Optional<Cursor> queryNoteListByTagId(List<String> uuids, String selection, String[] selectionArgs) {
        // A null list returns empty without querying.
        if (uuids == null) {
            NotePadLog.error("NotesDataHelper", "queryNoteListByTagId invalid paramter");
            return Optional.empty();
        }

        String[] projection = NoteColumns.NOTE_CONTENT_FULL_COLUMNS;
        // A selection that mentions prefix_uuid is used as is, and the tag uuids are ignored.
        if (selection != null && selectionArgs != null && selection.contains("prefix_uuid")) {
            return queryAllNotesExchange(projection, selection, selectionArgs);
        }
        // add tag uuid list
        if (selection != null && selectionArgs != null) {
            // Any other selection with arguments is ANDed after "tag_id in (...)", with the tag
            // uuids bound first and selectionArgs after them; this appends to the caller's list,
            // so it must be mutable and is changed by the call. With no selection only the tag
            // filter applies.
            String exSelection = "tag_id in (" + NotesUtils.buildPlaceholders(uuids.size()) + ") AND " + selection;
            uuids.addAll(Arrays.asList(selectionArgs));
            return queryAllNotesExchange(projection, exSelection, uuids.toArray(new String[uuids.size()]));
        }

        int listSize = uuids.size();
        String exSelection = "tag_id in (" + NotesUtils.buildPlaceholders(listSize) + ")";
        return queryAllNotesExchange(projection, exSelection, uuids.toArray(new String[listSize]));
    }

    /**
     * normal query with selections
     *
     * @param selections    query conditions
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return noteables
     */
    public ArrayList<Noteable> queryNotes(String selections, String[] selectionArgs, String sortOrder) {
        // NOTES_CONTENT_URI with a null projection, so every column the provider exposes is read.
        return queryNotes(DataContract.NOTES_CONTENT_URI, null,
            selections, selectionArgs, sortOrder);
    }

    /**
     * 查询单个备忘录文件夹关联的备忘录
     *
     * @param tagId    文件夹id
     * @param noteGuid 备忘录guid
     * @return 查询结果
     */
    public Optional<Noteable> queryNotesByTagIdAndGuid(String tagId, String noteGuid) {
        // Both ids must be non-empty; with several matches the most recently modified note is
        // returned.
        if (TextUtils.isEmpty(tagId) || TextUtils.isEmpty(noteGuid)) {
            NotePadLog.error("NotesDataHelper", "queryNotesByTagIdAndGuid invalid parameter");
            return Optional.empty();
        }
        String selection = "tag_id = ?  AND guid = ? ";
        String[] selectionArgs = new String[]{tagId, noteGuid};
        ArrayList<Noteable> noteables = queryNotes(NotePadContract.NOTES_ALL_URI,
            NoteColumns.NOTE_CONTENT_FULL_COLUMNS, selection, selectionArgs, null);
        if (noteables != null && !noteables.isEmpty()) {
            return Optional.ofNullable(noteables.get(0));
        }
        NotePadLog.error("NotesDataHelper", "queryNotesByTagIdAndGuid not found note data by tagId and guid");
        return Optional.empty();
    }

    /**
     * query note order desc and limit 1
     *
     * @param selections selections
     * @return noteables
     */
    public ArrayList<Noteable> queryNotesByTime(String selections, String[] selectionArgs) {
        // The "limit 1" rides on the sort order, so at most one note, the most recently modified,
        // comes back.
        return queryNotes(DataContract.NOTES_URI, NoteColumns.getNoteBaseColumns(), selections,
            selectionArgs, "modified DESC limit 1");
    }

    /**
     * query notes equal to uuids list
     *
     * @param uuidsList uuids list
     * @return noteables
     */
    public ArrayList<Noteable> queryNotesByUuids(List<String> uuidsList) {
        // The IN clause is built by NotesUtils.buildInClause with no bound arguments; the full
        // content columns plus the locked default columns are read.
        String selection = NotesUtils.buildInClause(uuidsList, "prefix_uuid");
        String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
        return queryNotes(NotePadContract.NOTES_ALL_URI, projection, selection, null, null);
    }

    /**
     * query for backup
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return cursor
     */
    public Cursor queryNotesForBackup(Uri uri, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder) {
        // Raw query for backup; the caller closes the cursor, and SQL errors give null.
        try {
            return mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "error occur query notes for back up");
            return null;
        }
    }

    /**
     * query old all notes
     *
     * @param oldest        list
     * @param orderByMethod order method desc
     * @param isFull        full content or not
     * @param lockedStatus  locked status
     * @return count
     */
    public int queryOldAllNotesByOrder(List<EntityNoteBean> oldest, long orderByMethod, boolean isFull,
                                       List<Integer> lockedStatus, boolean isFirst) {
        // A null lockedStatus or output list returns 0 without querying.
        if (lockedStatus == null || oldest == null) {
            return 0;
        }
        List<String> newNotesUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        String orderStr;
        if (orderByMethod == 0L) {
            orderStr = "ifnull(data6, '0') DESC , modified DESC";
        } else {
            orderStr = "ifnull(data6, '0') DESC , created DESC";
        }
        // The migration list is fetched first, and its size is the return value, even though
        // isFirst caps the rows read at 50 and the lock filter may add fewer beans to oldest.
        List<String> queryMigrationNotes = queryMigrationNotesList(newNotesUuids, orderByMethod);
        if (CollectionUtils.isEmpty(queryMigrationNotes)) {
            return 0;
        }
        int size = queryMigrationNotes.size();
        NotePadLog.info("NotesDataHelper", "query all notes size: " + size + " , is first: " + isFirst);
        if (isFirst) {
            orderStr += " LIMIT 50";
        }
        Cursor cursor = null;
        String selection = "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')";
        // The uuid list narrows the query to notes still needing migration, with the uuids inlined
        // by getUuidSelections.
        selection = getUuidSelections(selection, queryMigrationNotes);
        try {
            String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, projection, selection,
                null, orderStr);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                do {
                    String prefixUuid = cursor.getString(columnIndex);
                    long modifyTime = cursor.getLong(modifyColumnIndex);
                    EntityNoteBean noteFullContent = getEntityNoteByCursor(cursor, prefixUuid,
                        modifyTime, isFull);
                    setFolderNameAndColor(noteFullContent, tagFolders);
                    // get unlocked and locked notes
                    if (lockedStatus.size() == LOCKED_LIST_SIZE) {
                        oldest.add(noteFullContent);
                    } else {
                        // Otherwise only notes whose lockStatus equals the first entry are added;
                        // for example [0] keeps unlocked notes only.
                        int status = lockedStatus.get(0);
                        if (noteFullContent.lockStatus == status) {
                            oldest.add(noteFullContent);
                        }
                    }
                } while (cursor.moveToNext());
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
                return 0;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        NotePadLog.info("NotesDataHelper", "query all notes end: " + oldest.size());
        return size;
    }

    /**
     * query deleted note by uuid that in 30 days
     *
     * @param uuid uuid
     * @return entity note bean
     */
    public Optional<EntityNoteBean> queryOldDeletedNoteByUuid(String uuid) {
        EntityNoteBean noteBean;
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
            String selection = "delete_flag = 1 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '') AND data4 > ? AND prefix_uuid = ? ";
            // 30 days
            String time = (System.currentTimeMillis() - 2592000000L) + "";
            String[] selectionArgs = new String[]{time, uuid};
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS),
                    selection, selectionArgs, "data4 DESC , modified DESC");
            Binder.restoreCallingIdentity(token);
            // Returns the newest deleted match within the 30-day window as a bean with content and
            // folder name and color, or empty when there is none or on SQL errors.
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                String prefixUuid = cursor.getString(columnIndex);
                long modifyTime = cursor.getLong(modifyColumnIndex);
                noteBean = getEntityNoteByCursor(cursor, prefixUuid, modifyTime, true);
                setFolderNameAndColor(noteBean, tagFolders);
                return Optional.of(noteBean);
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return Optional.empty();
    }

    /**
     * query deleted note that in 30 days
     *
     * @return list notes
     */
    public List<EntityNoteBean> queryOldDeletedNotes() {
        // Deleted legacy notes within the last 30 days, newest deletion first; migration state is
        // not checked.
        List<EntityNoteBean> deletedNotes = new ArrayList<>();
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
            String selection = "delete_flag = 1 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '') AND data4 > ?";
            // 30 days
            String time = (System.currentTimeMillis() - 2592000000L) + "";
            String[] selectionArgs = new String[]{time};
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS),
                    selection, selectionArgs,
                    "data4 DESC , modified DESC");
            Binder.restoreCallingIdentity(token);
            if (cursor != null && cursor.moveToFirst()) {
                HashMap tagIdColor = new HashMap<>();
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                for (TagViewData tagFolder : tagFolders) {
                    tagIdColor.put(tagFolder.getUuid(), tagFolder.getColor());
                }
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                // Each row is mapped with its content included and decorated from the same tag
                // list loaded once before the loop.
                do {
                    String prefixUuid = cursor.getString(columnIndex);
                    long modifyTime = cursor.getLong(modifyColumnIndex);
                    EntityNoteBean itemBean = getEntityNoteByCursor(cursor, prefixUuid, modifyTime, true);
                    setFolderNameAndColor(itemBean, tagFolders);
                    deletedNotes.add(itemBean);
                } while (cursor.moveToNext());
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return deletedNotes;
    }

    /**
     * query deleted note count that in 30 days
     *
     * @return int
     */
    public int queryOldDeletedNotesSize() {
        // Counts deleted notes within the 30-day window with cursor.getCount; no rows or any
        // exception give 0.
        int deletedNotes = 0;
        Cursor cursor = null;
        try {
            String selection = "delete_flag = 1 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '') AND data4 > ?";
            String time = (System.currentTimeMillis() - 2592000000L) + "";
            String[] selectionArgs = new String[]{time};
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    new String[]{"_id"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                deletedNotes = cursor.getCount();
            } else {
                NotePadLog.error("NotesDataHelper", "query old delete is null or cursor move to first failed.");
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query old delete size error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return deletedNotes;
    }

    /**
     * query old notes by order and max query size
     *
     * @param orderByMethod order method desc
     * @param isFull        full content or not
     * @return notes
     */
    public List<EntityNoteBean> queryOldNoteInCardByOrder(long orderByMethod, boolean isFull) {
        List<String> newNotesUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        List<EntityNoteBean> oldest = new ArrayList<>();
        String orderStr;
        if (orderByMethod == 0L) {
            orderStr = "ifnull(data6, '0') DESC , modified DESC";
        } else {
            orderStr = "ifnull(data6, '0') DESC , created DESC";
        }
        // LIMIT 26 caps the rows read, not the rows returned: rows that no longer need migration
        // are skipped, so fewer than 26 beans may come back.
        orderStr += " LIMIT 26";
        Cursor cursor = null;
        String selection = "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')";
        try {
            String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, projection, selection,
                null, orderStr);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                int migrationIndex = cursor.getColumnIndex("migrationed");
                do {
                    String prefixUuid = cursor.getString(columnIndex);
                    long modifyTime = cursor.getLong(modifyColumnIndex);
                    boolean needMigration = MigrateUtils.isNeedMigration(newNotesUuids, prefixUuid, modifyTime,
                        cursor.getLong(migrationIndex));
                    if (needMigration) {
                        EntityNoteBean noteFullContent = getEntityNoteByCursor(cursor, prefixUuid,
                            modifyTime, isFull);
                        setFolderNameAndColor(noteFullContent, tagFolders);
                        oldest.add(noteFullContent);
                    }
                } while (cursor.moveToNext());
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldest;
    }

    /**
     * Splits every non-exchange, non-preset legacy note, deleted or not: notes still needing
     * migration become search entities in the result, and the others have their uuid appended to
     * newNoteUuids, which therefore must be a mutable list.
     */
    public ArrayList<StrangeSearchEntity> queryOldNotes(List<String> newNoteUuids) {
        ArrayList<StrangeSearchEntity> oldNotes = new ArrayList<>();
        Cursor cursor = null;
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    "extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset' AND (data8 IS NULL OR data8 = '')",
                    null,
                    null
            );

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryOldNotes cursor is null or cursor move to first failed.");
                return oldNotes;
            }

            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationedIndex = cursor.getColumnIndex("migrationed");

            do {
                String noteUuid = cursor.getString(uuidIndex);
                long modifiedTime = cursor.getLong(modifiedTimeIndex);
                long migrationedTime = cursor.getLong(migrationedIndex);
                if (MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime,
                        migrationedTime)) {
                    StrangeSearchEntity entity = getEntityNoteByCursor(cursor, noteUuid);
                    oldNotes.add(entity);
                } else {
                    newNoteUuids.add(noteUuid);
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query Old Notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldNotes;
    }

    /**
     * Same split as queryOldNotes, limited to the given _ids; notes that no longer need migration
     * are dropped instead of being reported.
     */
    public ArrayList<StrangeSearchEntity> queryOldNotesById(List<String> ids) {
        ArrayList<StrangeSearchEntity> oldNotes = new ArrayList<>();
        Cursor cursor = null;
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            String selection = NotesUtils.buildInClause(ids, "_id")
                    + " AND extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset' AND (data8 IS NULL OR data8 = '')";
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    selection,
                    null,
                    null
            );

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryOldNotes cursor is null or cursor move to first failed.");
                return oldNotes;
            }

            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationIndex = cursor.getColumnIndex("migrationed");

            do {
                String noteUuid = cursor.getString(uuidIndex);
                long modifiedTime = cursor.getLong(modifiedTimeIndex);
                long migrationTime = cursor.getLong(migrationIndex);
                if (!MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime, migrationTime)) {
                    continue;
                }
                StrangeSearchEntity entity = getEntityNoteByCursor(cursor, noteUuid);
                oldNotes.add(entity);
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query Old Notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldNotes;
    }

    /**
     * Live legacy notes still needing migration, pinned first, then by modified when sortType is 0
     * and by created otherwise.
     */
    public List<EntityNoteBean> queryOldNotesByOrder(long sortType, boolean isAllData, List<Integer> showStyle, boolean isLimit) {
        ArrayList<EntityNoteBean> oldNotes = new ArrayList<>();
        Cursor cursor = null;
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();

        String orderBy;
        if (sortType == 0) {
            orderBy = "ifnull(data6, '0') DESC , modified DESC";
        } else {
            orderBy = "ifnull(data6, '0') DESC , created DESC";
        }
        if (isLimit) {
            orderBy += " LIMIT 50 OFFSET 0";
        }

        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null,
                    orderBy
            );

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
                return oldNotes;
            }

            ArrayList<TagViewData> folders = queryAllTagView();
            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationIndex = cursor.getColumnIndex("migrationed");

            do {
                String noteUuid = cursor.getString(uuidIndex);
                long modifiedTime = cursor.getLong(modifiedTimeIndex);
                long migrationTime = cursor.getLong(migrationIndex);
                if (!MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime, migrationTime)) {
                    continue;
                }
                EntityNoteBean entityNoteBean = getEntityNoteByCursor(cursor, noteUuid, modifiedTime, isAllData);
                setFolderNameAndColor(entityNoteBean, folders);
                // A showStyle list of size 2 keeps every lock state; otherwise only notes whose
                // lockStatus equals its first entry are kept.
                if (showStyle.size() == 2) {
                    oldNotes.add(entityNoteBean);
                } else {
                    int style = showStyle.get(0);
                    if (entityNoteBean.lockStatus == style) {
                        oldNotes.add(entityNoteBean);
                    }
                }
                // With isLimit the SQL reads at most 50 rows and the loop also stops at 50 beans;
                // because rows can be skipped, fewer than 50 may come back.
                if (isLimit && oldNotes.size() >= 50) {
                    return oldNotes;
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldNotes;
    }

    /**
     * Turns notes found by uuid into beans, drops those failing SearchUtils.matchesSubtypeQuery,
     * decorates them with the short folder name, then takes title and content from the matching
     * search result item.
     */
    public List<EntityNoteBean> queryOldSearchNotes(List<String> uuids, List<GlobalItem> result, QueryConditionsBean condition) {
        List<EntityNoteBean> notes = new ArrayList<>();
        ArrayList<Noteable> noteList = queryNotesByUuids(uuids);
        if (noteList == null) {
            return notes;
        }
        ArrayList<TagViewData> folders = queryAllTagView();
        for (final Noteable note : noteList) {
            EntityNoteBean entityNoteBean = getEntityNoteByNoteable(note);
            if (!SearchUtils.matchesSubtypeQuery(entityNoteBean, condition)) {
                continue;
            }
            entityNoteBean.folderName = "";
            for (TagViewData tag : folders) {
                if (TextUtils.equals(tag.getUuid(), entityNoteBean.folderUuid)) {
                    entityNoteBean.folderColor = tag.getColor();
                    entityNoteBean.folderName = tag.getShortDisplayName(mContext);
                }
            }
            // Only pure white is replaced here, with "#F2B500"; an empty color stays empty, unlike
            // in setFolderNameAndColor.
            if (TextUtils.equals(entityNoteBean.folderColor, "#FFFFFFFF")) {
                entityNoteBean.folderColor = "#F2B500";
            }
            setTitleAndContentBySearchItem(entityNoteBean, result);
            notes.add(entityNoteBean);
        }
        return notes;
    }

    /**
     * Loads the notes by _id and turns each into an index item with its category list.
     */
    public List<IndexData> queryOldTopAndDeleteById(List<Long> ids) {
        List<String> noteIds = ids.stream().map(String::valueOf).collect(Collectors.toList());
        return getIndexCategoryByNote(queryNotesByNoteId(noteIds));
    }

    public ArrayList<IndexData> queryOldTopAndDeleteNotes() {
        ArrayList<IndexData> result = new ArrayList<>();
        Cursor cursor = null;
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    "extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset' AND (data8 IS NULL OR data8 = '')",
                    null,
                    null
            );
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryOldNotes cursor is null or cursor move to first failed.");
                return result;
            }
            final int isBulletInDataKeyIndex = cursor.getColumnIndex("data6");
            final int deleteFlagIndex = cursor.getColumnIndex("delete_flag");
            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationIndex = cursor.getColumnIndex("migrationed");
            final int lockedStatusIndex = cursor.getColumnIndex("locked_status");

            do {
                // only notes with data6 set to "1" and a non-zero delete flag are collected
                String isBulletIn = cursor.getString(isBulletInDataKeyIndex);
                if (TextUtils.equals(isBulletIn, "1")) {
                    int deleteFlag = cursor.getInt(deleteFlagIndex);
                    if (deleteFlag != 0) {
                        String noteUuid = cursor.getString(uuidIndex);
                        long modifiedTime = cursor.getLong(modifiedTimeIndex);
                        long migrationTime = cursor.getLong(migrationIndex);
                        if (MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime, migrationTime)) {
                            GlobalItem globalItem = new GlobalItem()
                                    .setIdentifier(noteUuid).setDomain("com.hihonor.notepad")
                                    .setDomainName("com.hihonor.notepad");
                            globalItem.put("noteModifiedTime", modifiedTime);
                            // The category list comes from the same row, so it always holds "top",
                            // and holds "deleted" only when the flag is exactly 1.
                            List<String> category = getCategory(cursor, lockedStatusIndex, isBulletInDataKeyIndex, deleteFlagIndex);
                            globalItem.put("noteCategory", category.toArray(new String[category.size()]));
                            globalItem.put("noteIsTop", cursor.getInt(lockedStatusIndex));
                            result.add(globalItem);
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query Old Notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * _ids of notes whose extend_fields is "preset", deleted or not.
     */
    public ArrayList<Long> queryPresetNote() {
        final ArrayList<Noteable> noteList = queryNotes(NotePadContract.NOTES_ALL_URI, NoteColumns.NOTE_CONTENT_SHORT_COLUMNS,
                "extend_fields = ? ", new String[]{"preset"}, null);
        ArrayList<Long> longs = new ArrayList<>();
        if (!noteList.isEmpty()) {
            for (int i = 0; i < noteList.size(); i++) {
                Noteable noteable = noteList.get(i);
                if (noteable != null) {
                    longs.add(noteable.getId());
                }
            }
        }
        return longs;
    }

    /**
     * Query a cursor, sorted by modified time descending when no sort order is given
     *
     * @param uri uri
     * @param projection projection
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param sortOrder sortOrder
     * @return Optional<Cursor>
     */
    public Optional<Cursor> queryRecordCursor(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // The caller owns the returned cursor; an SQL error gives an empty Optional.
        String asc;
        if (sortOrder == null) {
            asc = "modified DESC";
        } else {
            asc = sortOrder;
        }

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, asc);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryRecordCursor SQLException");
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * Get notes entity by id
     *
     * @param noteIds ids of the notes
     * @return notes
     */
    public List<Noteable> querySelectedNotes(List<Long> noteIds) {
        // Each id costs its own query through querySepecifiedNote(long), so n ids mean n queries;
        // ids without a row are skipped, and a null list gives an empty result.
        List<Noteable> notes = new ArrayList<>();
        if (noteIds != null) {
            List<Long> temp = new ArrayList<Long>();
            temp.addAll(noteIds);
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                Noteable noteable = querySepecifiedNote(temp.get(i));
                if (noteable != null) {
                    notes.add(noteable);
                }
            }
        }
        return notes;
    }

    /**
     * Get the Noteable info associated with the uri
     *
     * @param uri The uri of the Noteable info queries
     * @return Noteable
     */
    public Noteable querySepecifiedNote(final Uri uri) {
        // Base columns of whatever rows the uri selects; the first row by modified DESC, or null.
        ArrayList<Noteable> specifiedNote = queryNotes(uri, NoteColumns.getNoteBaseColumns(), null, null, null);
        if (specifiedNote.size() > 0) {
            return specifiedNote.get(0);
        }
        return null;
    }

    /**
     * Get Tag entity by tag's guid
     *
     * @param guid guid of the tag
     * @return TagData
     */
    public TagData queryTagByGuid(String guid) {
        // First tag with this guid, or null when none matches or the query fails.
        Cursor cursor = null;
        TagData tagData = null;
        try {
            cursor = mContentResolver.query(DataContract.TAG_URI, NoteColumns.NOTE_COLUMNS, "guid = ? ", new String[]{guid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query tag by uuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Get tags with guid != null that are not exchange tags
     * Only query uuid
     *
     * @return uuids of the tags
     */
    public List<String> queryTagByGuidForDelete() {

        // uuids of tags that have a guid and are not exchange tags; NULL extend_fields counts as
        // not exchange.
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            cursor = mContentResolver.query(DataContract.TAG_URI, new String[]{
                    "uuid"
            }, "guid is not null  AND extend_fields IS NOT ? ",
                    new String[]{"exchange"},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
                return list;
            }
        } catch (SQLException E) {
            NotePadLog.error("NotesDataHelper", "queryTagByGuidForDelete Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Query TagData by id.
     *
     * @param id The Id of the TagData infos query
     * @return TagData
     */
    public TagData queryTagById(long id) {
        // All columns of the tag with this _id; the cursor is closed by hand here and a missing
        // tag is logged.
        Cursor cursor = null;
        TagData tagData = null;
        try {
            //query the tag info by id
            cursor = mContentResolver.query(DataContract.TAG_URI, null, "_id = ? ", new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.warn("NotesDataHelper", "query tag by id occur exception.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                    NotePadLog.debug("NotesDataHelper", "cursor close exception .");
                }
            }
        }
        if (null == tagData) {
            NotePadLog.warn("NotesDataHelper", "queryTagById return null tag, id=" + id);
        }
        return tagData;
    }

    /**
     * Get Tag entity by tag's name.
     *
     * @param name name of the tag.
     * @return TagData
     */
    public TagData queryTagByName(String name) {
        // First tag whose name equals the argument exactly; any exception gives null.
        Cursor cursor = null;
        TagData tagData = null;
        try {
            cursor = mContentResolver.query(DataContract.TAG_URI, NoteColumns.NOTE_COLUMNS,
                    "name = ? ",
                    new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.warn("NotesDataHelper", "query tag by name occur exception.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Query specified order is used by folder
     *
     * @param order order number want to check
     */
    public boolean queryTagByOrder(int order) {
        // True when some folder already uses this user_order.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(
                    DataContract.FOLDER_URI,
                    new String[]{"user_order"},
                    "user_order = ?",
                    new String[]{String.valueOf(order)},
                    null
            );
            return cursor != null && cursor.moveToFirst();
        } catch (IllegalArgumentException e) {
            // a failed query counts as the order being in use
            NotePadLog.warn("NotesDataHelper", "queryTagByOrder IllegalArgumentException");
            return true;
        } catch (SQLException e) {
            NotePadLog.warn("NotesDataHelper", "queryTagByOrder SQLException");
            return true;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    public TagData queryTagByTypeAndName(String folderName, int folderTypeCreated) {
        String select = "";
        String folderTempName = folderName;
        String[] selectArgs = new String[]{
                folderTempName, String.valueOf(folderTypeCreated)
        };
        int bulletinAndDefaultType = 3;
        // Below type 3 the caller's type is not bound; getTagDisplayName supplies both stored
        // forms of a built-in name plus "3". Example: type 1 with "sys-def-work" matches a folder
        // named either the localized work name or "sys-def-work" with any type below 3. From type
        // 3 up, name and exact type must match.
        if (folderTypeCreated < bulletinAndDefaultType) {
            selectArgs = getTagDisplayName(folderTempName);
            // types below 3 match either display name of the tag
            select = "(name = ? OR name = ? ) AND type < ? ";
        } else {
            select = "name = ? AND type = ? ";
        }
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(
                    DataContract.FOLDER_URI,
                    null,
                    select,
                    selectArgs,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryFoldByName SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Get Tag entity by tag's uuid
     *
     * @param uuid uuid of the tag.
     * @return TagData
     */
    public TagData queryTagByUuid(String uuid) {
        // Runs with the caller identity cleared; any exception gives null.
        TagData tagData = null;
        Cursor cursor = null;

        try {
            long identity = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(DataContract.TAG_URI, NoteColumns.NOTE_COLUMNS,
                    "uuid = ? ",
                    new String[]{uuid}, null);
            Binder.restoreCallingIdentity(identity);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query tag by uuid Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Fills three output builders from the first tag whose data4 equals uuid: the folder uuid
     * parsed from its data3, the tag's uuid and its _id.
     */
    public void queryTagUUID(String uuid, StringBuilder folderUuid, StringBuilder tagUuid, StringBuilder tagId) {
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, NoteColumns.NOTE_COLUMNS, "data4 = ?", new String[]{uuid}, null);
            NotePadLog.error("NotesDataHelper", "queryTagUUID after query");
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryTagsByUuids +");
        }
        if (cursor == null || cursor.getCount() == 0) {
            NotePadLog.error("NotesDataHelper", "queryTagUUID count is 0");
            if (cursor != null) {
                IoUtils2.closeQuietly(cursor);
            }
        } else {
            ArrayList<TagData> datas = getTagDatasFromCursor(cursor);
            if (datas.isEmpty() || datas.get(0) == null) {
                NotePadLog.error("NotesDataHelper", "datas is empty");
                return;
            }
            // Nothing is appended when there is no match or data3 does not parse, so callers must
            // check for empty builders. getTagDatasFromCursor has already closed the cursor.
            Optional<AssociationData> associationData = NotesUtils.parseFoldsData(datas.get(0).getData3());
            if (!associationData.isPresent()) {
                return;
            }
            folderUuid.append(associationData.get().getFolderUuid());
            tagUuid.append(datas.get(0).getUuid());
            tagId.append(datas.get(0).getId());
            NotePadLog.info("NotesDataHelper", "queryTagUUID end");
        }
    }

    public TagViewData queryTagViewDatByUuid(String uuid) {
        Cursor cursor = null;
        TagViewData tagViewData = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAG_VIEW_URI, NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "uuid = ?", new String[]{uuid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // With several matching rows the last one wins; no match gives null.
            do {
                tagViewData = new TagViewData(cursor);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagViewData;
    }

    public Optional<Cursor> queryTags(String selections, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, null, selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.ofNullable(cursor);
            }
        } catch (SQLiteException e) {
            NotePadLog.error("NotesDataHelper", "queryTags fail");
        }
        // A present result is a cursor on its first row for the caller to close; no rows or an
        // SQLite error give empty, and any cursor opened is closed here.
        if (cursor != null && !cursor.moveToFirst()) {
            NotePadLog.error("NotesDataHelper", "queryTags moveToFirst fail");
            IoUtils2.closeQuietly(cursor);
        }
        return Optional.empty();
    }

    public ArrayList<TagData> queryTagsByType(int tagType) {
        NotePadLog.verbose("NotesDataHelper", "queryTagByType type = " + tagType);
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
             cursor = this.mContentResolver.query(DataContract.TAG_VIEW_URI,
                    NoteColumns.NOTE_COLUMNS, "type = ?",
                    new String[]{String.valueOf(tagType)}, "user_order Desc");
            Binder.restoreCallingIdentity(token);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", " SQLException in queryTagsByType");
        }
        // Tags of the given type by user_order DESC; getTagDatasFromCursor closes the cursor, and
        // a failed query gives an empty list.
        return getTagDatasFromCursor(cursor);
    }

    /**
     * Tags whose uuid is in the list, through an IN clause from NotesUtils.buildInClause; failures
     * give an empty list.
     */
    public ArrayList<TagData> queryTagsByUuids(List<String> uuids) {
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, NoteColumns.NOTE_COLUMNS, NotesUtils.buildInClause(uuids, "uuid"), null, null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryTagsByUuids");
        }
        return getTagDatasFromCursor(cursor);
    }

    /**
     * Type 3 tags as TagViewData, from the tag view uri.
     */
    public ArrayList<TagViewData> queryTaskTagView() {
        ArrayList<TagViewData> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAG_VIEW_URI, NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "type = ?", new String[]{String.valueOf(3)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                result.add(new TagViewData(cursor));
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Reads id, uuid, type and content_text of one contents row; no match returns an empty
     * NoteContentData, not null.
     */
    public NoteContentData queryUuidByIdInContents(long id) {
        NoteContentData contentData = new NoteContentData();
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.CONTENTS_URI, NoteContentData.getProjection(), "_id = ?", new String[]{String.valueOf(id)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return contentData;
            }
            contentData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            contentData.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            contentData.setType(cursor.getInt(cursor.getColumnIndex("type")));
            contentData.setContentText(cursor.getString(cursor.getColumnIndex("content_text")));
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryAllNotesCursorExceptReminder");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return contentData;
    }

    /**
     * Clears guid on every attachment row, since the selection is null.
     */
    public void removeAttachmentGuid() {
        if (this.mContentResolver == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("guid");
        this.mContentResolver.update(AttachmentTable.ATTACHMENT_URI, values, null, null);
    }

    /**
     * Saves the converted note into the newer store and deletes the old contents row for uuid,
     * then adds the note to the search index only when that worked.
     */
    public boolean saveNoteAndDelOld(final EntityNote note, final String uuid) {
        if (note == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NotesDataHelper", "save exchange note fail, data is null.");
            return false;
        }
        final SQLiteDatabase db = DatabaseHelper.getInstance(this.mContext).getWritableDatabase();
        try {
            // Inside AppDatabase.runInTransaction a second transaction is opened on the legacy
            // database; it commits only when both the insert and the delete finish, and finally
            // ends it.
            AppDatabase.getDatabase().runInTransaction(new Callable<Boolean>() {
                @Override // java.util.concurrent.Callable
                public Boolean call() {
                    db.beginTransaction();
                    AppDatabase.getDatabase().noteDao().insertOrReplace(note);
                    db.delete("contents", "uuid = ?", new String[]{uuid});
                    db.setTransactionSuccessful();
                    NotePadLog.info("NotesDataHelper", "save exchange note end.");
                    return true;
                }
            });
        } catch (SQLException | IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "save one note fail.");
            return false;
        } finally {
            db.endTransaction();
        }
        MagicSearchDispatcher.getInstance().getIndexManager().insert(note, null, null);
        return true;
    }

    public void setTagAndFolderID(Noteable note) {
        if (note == null) {
            return;
        }
        // A fold id without a matching tag row gets the Untagged tag applied; a matching tag with
        // extend_fields turns the note into an exchange note.
        TagData tagData = queryTagById(note.getFoldId());
        if (tagData == null) {
            TagData tag = queryTagByName("sys-def-Untagged");
            if (tag != null) {
                note.applyTag(tag, true);
                NotePadLog.warn("NotesDataHelper", "tag_id must not be null.");
            }
        } else {
            NotePadLog.info("NotesDataHelper", "note data from exchange folder");
            if (!TextUtils.isEmpty(tagData.getExtendFields())) {
                note.setExtendFields("exchange");
            }
        }
        // If tag_id is still null after the first lookup, the fold id lookup is repeated and
        // applied with false as the second argument.
        if (note.getTagId() == null) {
            TagData tagData1 = queryTagById(note.getFoldId());
            if (tagData1 != null) {
                note.applyTag(tagData1, false);
            }
            NotePadLog.warn("NotesDataHelper", "tag_id must not be null.");
        }
    }

    /**
     * Updates the row addressed by the attachment's _id; every column written by
     * writeAttachmentToContentValue is sent, so fields that are null on the object are stored as
     * NULL.
     */
    public int updateAttachment(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }
        ContentValues values = writeAttachmentToContentValue(new ContentValues(), attachmentNoteable);
        try {
            return this.mContentResolver.update(ContentUris.withAppendedId(AttachmentTable.ATTACHMENT_URI_WITH_SLASH, attachmentNoteable.getId()), values, null, null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "update Graffiti is Exception error");
            return -1;
        }
    }

    /**
     * Same full write, matched by attachment_uuid instead of _id.
     */
    public int updateAttachmentByUuid(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }
        ContentValues values = writeAttachmentToContentValue(new ContentValues(), attachmentNoteable);
        try {
            String selection = "attachment_uuid = ? ";
            String[] selectionArgs = {attachmentNoteable.getAttachmentUuid()};
            return this.mContentResolver.update(AttachmentTable.ATTACHMENT_URI, values, selection, selectionArgs);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateGraffiti is Exception error");
            return -1;
        }
    }

    /**
     * Clears the recording path in data2, sets dirty and sets modified to now; a note whose id is
     * -1 is only logged.
     */
    public void updateAudioUri(Noteable note) {
        if (note == null) {
            NotePadLog.info("NotesDataHelper", "update audioUri: noteable is null.");
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("data2");
        values.put("dirty", 1);
        values.put("modified", Long.valueOf(System.currentTimeMillis()));
        if (note.getId() != -1) {
            this.mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_ID_URI, note.getId()), values, null, null);
        } else {
            NotePadLog.error("NotesDataHelper", "noteable pattern is -1,it's invalid!");
        }
    }

    /**
     * Updates the locked_data row for the record's data_uuid directly on the database; errors are
     * only logged.
     */
    public void updateLockedData(LockedData lockedData) {
        try {
            SQLiteOpenHelper dbHelper = DatabaseHelper.getInstance(this.mContext);
            if (dbHelper == null) {
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            String dataUuid = lockedData.getDataUuid();
            db.update("locked_data", lockedData.writeLockedDataToContentValue(new ContentValues(), lockedData), "data_uuid = ? ", new String[]{dataUuid});
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "updateLockedData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateLockedData SQLException");
        }
    }

    public int updateNote(Noteable noteable, boolean isFromService, String uuid) {
        if (noteable == null) {
            return -1;
        }
        // isFromService is passed as isQuickNote, which decides whether modified is written.
        ContentValues values = writeNoteToContentValue(new ContentValues(), noteable, isFromService);
        // The contents row gets uuid, content_text and html; html_content and content are removed
        // from the notes values, so text is written to the contents table only.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", noteable.getPrefixUuid().toString());
        contentValues.put("content_text", noteable.getContentText());
        contentValues.put("html", noteable.getHtmlContent());
        values.remove("html_content");
        values.remove("content");
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(this.mContext).getWritableDatabase();
        try {
            String prefixUuid = noteable.getPrefixUuid().toString();
            // A non-empty uuid argument chooses which contents row, and for a negative id which
            // notes row, is updated.
            if (!TextUtils.isEmpty(uuid)) {
                prefixUuid = uuid;
            }
            db.beginTransaction();
            if (values.containsKey("prefix_uuid")) {
                NotePadLog.warn("NotesDataHelper", "prefixuuid will be update:" + values.get("prefix_uuid"));
            }
            // An id of 0 or more updates by id; a negative id falls back to a prefix_uuid match.
            int count = noteable.getId() >= 0 ? this.mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_ID_URI, noteable.getId()), values, null, null) : updateNoteTableOnlyByUuid(prefixUuid, values);
            if (count >= 0) {
                int count1 = this.mContentResolver.update(DataContract.CONTENTS_URI, contentValues, "uuid = ?", new String[]{prefixUuid});
                NotePadLog.info("NotesDataHelper", "updateNote count:" + count + ",count1:" + count1 + ",PrefixUuid" + noteable.getPrefixUuid().toString());
                if (count1 < 0) {
                    NotePadLog.error("NotesDataHelper", "updateNote content table error,uuid:" + uuid);
                    return -1;
                }
                db.setTransactionSuccessful();
            }
            // Attachments are rebuilt from the note after the table writes; a negative count skips
            // the contents update and the commit but still reaches this call.
            this.mAttDataHelper.insertAttachmentsFromNote(noteable);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateNote is Exception error");
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes only the notes table, matched by prefix_uuid; contents are untouched. Returns the
     * count, or -1 on any exception.
     */
    public int updateNoteTableOnlyByUuid(String uuid, ContentValues values) {
        int count;
        NotePadLog.info("NotesDataHelper", "updateNoteTableOnlyByUuid uuid:" + uuid);
        try {
            String[] selectionArgs = {uuid};
            count = this.mContentResolver.update(DataContract.NOTES_URI, values, "prefix_uuid = ? ", selectionArgs);
            if (count < 0) {
                NotePadLog.error("NotesDataHelper", "updateNote html_content error!");
                return -1;
            }
            NotePadLog.debug("NotesDataHelper", "update notes afftected rows:" + count);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateTasks failed");
            return -1;
        }
    }

    public void updateNotesGuid() {
        ContentValues values = new ContentValues();
        values.putNull("guid");
        String where = "guid is not null  AND extend_fields IS NOT ? ";
        String[] selectionArgs = {"exchange"};
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(NotePadContract.NOTES_ALL_URI, new String[]{"prefix_uuid"}, where, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Clears guid one row at a time on every non-exchange note that has one; a row whose
            // update affects nothing is only logged.
            do {
                if (updateNotesTableOnly(values, "prefix_uuid = ? ", new String[]{cursor.getString(0)}) <= 0) {
                    NotePadLog.error("NotesDataHelper", "update note guid to null failed, uuid = " + cursor.getString(0));
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateNotesGuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Writes only the notes table with the caller's selection; returns the count, or -1 on any
     * exception.
     */
    public int updateNotesTableOnly(ContentValues values, String selection, String[] selectionArgs) {
        int count;
        try {
            count = this.mContentResolver.update(DataContract.NOTES_URI, values, selection, selectionArgs);
            if (count < 0) {
                NotePadLog.error("NotesDataHelper", "updateNote html_content error!");
                return -1;
            }
            NotePadLog.debug("NotesDataHelper", "update notes afftected rows:" + count);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateTasks failed");
            return -1;
        }
    }

    /**
     * Runs with the caller identity cleared and returns the count, or -1 on any exception.
     */
    public int updateTag(ContentValues values, String selection, String[] selectionArgs) {
        try {
            long token = Binder.clearCallingIdentity();
            int count = this.mContentResolver.update(DataContract.TAGS_URI, values, selection, selectionArgs);
            Binder.restoreCallingIdentity(token);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "update tag failed");
            return -1;
        }
    }

    /**
     * Renames the tag with this _id, stamps last_update_time, sets dirty 1 and data1 "0" and
     * stores extendfiled in data3; color changes only when non-empty, and type is not written.
     */
    public int updateTagWithoutType(String name, long id, String color, String extendfiled) {
        ContentValues values;
        NotePadLog.info("NotesDataHelper", "updateTagWithoutType.");
        values = new ContentValues();
        values.put("name", name);
        values.put("last_update_time", Long.valueOf(System.currentTimeMillis()));
        values.put("dirty", 1);
        values.put("data1", "0");
        values.put("data3", extendfiled);
        if (!TextUtils.isEmpty(color)) {
            values.put("color", color);
        }
        try {
            return this.mContentResolver.update(ContentUris.withAppendedId(DataContract.TAG_ID_URI, id), values, null, null);
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesDataHelper", "updateTag  IllegalArgumentException");
            return -1;
        } catch (SQLException e) {
            NotePadLog.warn("NotesDataHelper", "updateTag  SQLException");
            return -1;
        }
    }

    /**
     * Clears guid one tag at a time on every non-exchange tag that has one; failures are only
     * logged.
     */
    public void updateTagsGuid() {
        ContentValues values = new ContentValues();
        values.putNull("guid");
        String where = "guid is not null  AND extend_fields IS NOT ? ";
        String[] selectionArgs = {"exchange"};
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, new String[]{"uuid"}, where, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                if (updateTag(values, "uuid = ? ", new String[]{cursor.getString(0)}) <= 0) {
                    NotePadLog.error("NotesDataHelper", "update tag guid to null failed, uuid = " + cursor.getString(0));
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateTagsGuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Reuses and clears the given values, or creates new ones when null; a null attachment leaves
     * them empty.
     */
    public ContentValues writeAttachmentToContentValue(ContentValues values, AttachmentNoteable attachmentNoteable) {
        ContentValues values2;
        if (values == null) {
            values2 = new ContentValues();
        } else {
            values2 = values;
            values2.clear();
        }
        if (attachmentNoteable != null) {
            // A null note uuid is stored as "" rather than NULL.
            values2.put("note_uuid", attachmentNoteable.getNoteUuid() == null ? "" : attachmentNoteable.getNoteUuid().toString());
            values2.put("attachment_type", Integer.valueOf(attachmentNoteable.getType()));
            values2.put("is_delete", Boolean.valueOf(attachmentNoteable.isDeleted()));
            values2.put("modified_time", Long.valueOf(attachmentNoteable.getLastModifiedTime()));
            values2.put("create_time", Long.valueOf(attachmentNoteable.getCreatedTime()));
            values2.put("dirty", Integer.valueOf(attachmentNoteable.isDirty() ? 1 : 0));
            values2.put("guid", attachmentNoteable.getGuid());
            values2.put("unstructured", attachmentNoteable.getUnstructData());
            values2.put("unstruct_uuid", attachmentNoteable.getUnstructUuid());
            values2.put("file_path", attachmentNoteable.getFilePath());
            values2.put("attachment_details", attachmentNoteable.getFileName());
            values2.put("attachment_uuid", attachmentNoteable.getAttachmentUuid());
            values2.put("data1", attachmentNoteable.getData1());
            values2.put("data2", attachmentNoteable.getData2());
            values2.put("data3", attachmentNoteable.getData3());
            values2.put("data4", attachmentNoteable.getData4());
            values2.put("data5", attachmentNoteable.getData5());
            values2.put("data6", attachmentNoteable.getData6());
            values2.put("data7", attachmentNoteable.getData7());
            values2.put("data8", attachmentNoteable.getData8());
            values2.put("data9", attachmentNoteable.getData9());
            values2.put("data10", attachmentNoteable.getData10());
        } else {
            NotePadLog.info("NotesDataHelper", " writeAttachmentToContentValue attachmentNoteable == null ");
        }
        return values2;
    }

    /**
     * Delegates with isQuickNote true, so a non-zero modified time is always written.
     */
    public ContentValues writeNoteToContentValue(ContentValues values, Noteable note) {
        return writeNoteToContentValue(values, note, true);
    }

    /**
     * Builds LIKE arguments: "%escaped text%", "\\", "%escaped text without spaces%", "\\".
     * Example: "a b%" gives "%a b\%%", "\\", "%ab\%%", "\\". A non-null userName is appended as is
     * as a fifth argument, or with useNot true as an XML-escaped "%name%" pattern followed by a
     * sixth escape argument.
     */
    public static String[] getSearchSelectionArgs(String searchText, String userName, boolean useNot) {
        if (userName != null) {
            if (!useNot) {
                return new String[]{"%" + filterSearchText(searchText) + "%", "\\", "%" + filterSearchTextRemoveSpace(searchText) + "%", "\\", userName};
            }
            return new String[]{"%" + filterSearchText(searchText) + "%", "\\", "%" + filterSearchTextRemoveSpace(searchText) + "%", "\\", "%" + CommonUtils2.escapeXml(filterSearchText(userName)) + "%", "\\"};
        }
        return new String[]{"%" + filterSearchText(searchText) + "%", "\\", "%" + filterSearchTextRemoveSpace(searchText) + "%", "\\"};
    }

    /**
     * Generates a uuid when it is missing or empty and defaults color to "#FFFFFFFF"; unlike
     * insertTag it does not set dirty. Any exception, including null values, gives null.
     */
    public Uri insertFold(ContentValues values) {
        try {
            if (!values.containsKey("uuid")
                    || TextUtils.isEmpty((String) values.get("uuid"))) {
                values.put("uuid", NotesUtils.generateNoteUuid());
            }
            if (!values.containsKey("color")) {
                values.put("color", "#FFFFFFFF");
            }
            return mContentResolver.insert(DataContract.TAGS_URI, values);
        } catch (Exception exception) {
            NotePadLog.warn("NotesDataHelper", "insert fold occur exception.");
            return null;
        }
    }

    /**
     * <p> insertOrUpdateNote
     *
     * @param note       update or insert note.
     * @param isQuicknot 是否为快速笔记
     */
    public Noteable insertOrUpdateNote(Noteable note, boolean isQuicknot) {
        // Updates by id when it is above 0, updates the stored row when its prefix_uuid already
        // exists, and otherwise inserts; it returns the argument after an update and the newly
        // built note after an insert.
        if (note == null) {
            return null;
        }
        // 检查tagUuid对应的tag在本地是否存在，如果存在，则插入对应的tagId
        setTagAndFolderID(note);
        // dirty is set before the branch, so both the update and the insert mark the note for
        // sync.
        note.setDirty(true);
        if (note.getId() > 0) {
            NotePadLog.debug("NotesDataHelper", "update note, " + "unstruct uuid = " + note.getUnstructUuid()
                    + ",guid=" + note.getGuid());
            updateNote(note, isQuicknot, null);
        } else {
            if (!TextUtils.isEmpty(note.getPrefixUuid())) {
                CharSequence uuid = note.getPrefixUuid();
                String uuidStr = uuid.toString();
                Noteable noteTemp = queryNoteByUuid(uuidStr, false);
                if (noteTemp != null) {
                    NotePadLog.info("NotesDataHelper", "update note, "
                            + "unstruct uuid = " + note.getUnstructUuid()
                            + ",guid=" + note.getGuid() + ",uuid" + uuidStr);
                    updateNote(note, isQuicknot, null);
                    return note;
                }
                NotePadLog.info("NotesDataHelper", "insert note, "
                        + "unstruct uuid = " + note.getUnstructUuid() + ",guid=" + note.getGuid()
                        + ",uuid" + uuidStr);
                return insertNote(note);
            }
            NotePadLog.info("NotesDataHelper", "insert note, unstruct uuid = "
                    + note.getUnstructUuid() + ",guid=" + note.getGuid());
            return insertNote(note);
        }
        return note;
    }

    /**
     * 查询需要迁移的便签数量
     *
     * @param migratedUuids 已处理的便签uuid
     * @param idBoundary    数据库id范围，大于该id
     * @return 查询到的便签数量
     */
    public int queryMigrationNotesCount(List<String> migratedUuids, long idBoundary) {
        Cursor cursor = null;
        int migrateCnt = 0;
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI, COUNT_PROJECTION,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null, "_id");
            if (cursor == null) {
                NotePadLog.info("NotesDataHelper", "empty note migrate.");
                return migrateCnt;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Only rows with _id greater than idBoundary count; _id is read from column 0 of
                // COUNT_PROJECTION, and the one-argument overload passes 0.
                if (cursor.getLong(0) > idBoundary) {
                    String uuid = cursor.getString(1);
                    long modified = cursor.getLong(MODIFIED_TIME_INDEX);
                    long migrated = cursor.getLong(MIGRSTIONED_TIME_INDEX);
                    if (MigrateUtils.isNeedMigration(migratedUuids, uuid, modified, migrated)) {
                        ++migrateCnt;
                    }
                }
            }
            NotePadLog.info("NotesDataHelper", "changed migrate notes size is: " + migrateCnt);
        } catch (SQLException ex) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return migrateCnt;
    }

    public ArrayList<Noteable> queryNotes(Uri uri, String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder) {
        // A null sortOrder becomes modified DESC.
        if (sortOrder == null) {
            sortOrder = "modified DESC";
        }
        ArrayList<Noteable> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The provider is queried under this process's own identity rather than the binder
            // caller's. The identity is restored right after the query, even if the query throws.
            long callerId = Binder.clearCallingIdentity();
            try {
                cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            } finally {
                Binder.restoreCallingIdentity(callerId);
            }
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            } else {
                // One column index map, built once from the cursor, is shared by every NoteData;
                // an exception midway returns the rows read so far.
                Map<String, Integer> indexMap = NoteData.buildColumnIndexMap(cursor);
                do {
                    NoteData data = new NoteData(cursor, false, indexMap);
                    result.add(data);
                } while (cursor.moveToNext());
            }
        } catch (final Exception ex) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * 将note转换成ContentValues
     */
    public ContentValues writeNoteToContentValue(ContentValues values, Noteable note,
                                                 boolean isQuickNote) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        if (note == null) {
            return values;
        }
        // A null title becomes a date formatted from data5.
        if (note.getTitle() != null) {
            values.put("title", note.getTitle().toString());
        } else {
            values.put("title", DateFormatUtils.formatDate(note.getData5()));
        }
        // Zero timestamps are not written, and modified is also left out when isQuickNote is
        // false.
        if (note.getCreatedTime() != 0) {
            values.put("created", note.getCreatedTime());
        }
        if (note.getLastModifiedTime() != 0 && isQuickNote) {
            values.put("modified", note.getLastModifiedTime());
        }
        // Voice notes count as having an attachment even when their attachment flag is off.
        boolean hasAttachment = note.isHasAttachment() || NotesUtils.isVoiceNote(note);
        values.put("has_attachment", hasAttachment);
        values.put("first_attach_name", note.getFirstAttachName());
        values.put("favorite", note.isFavorite());
        values.put("has_todo", note.isHasTodo());
        CharSequence prefixUuid = note.getPrefixUuid();
        // A note without a prefix_uuid gets a new one assigned to the note itself, so the caller
        // sees the uuid that was written.
        if (TextUtils.isEmpty(prefixUuid)) {
            prefixUuid = NotesUtils.generateNoteUuid();
            note.setPrefixUuid(prefixUuid);
        }
        values.put("prefix_uuid", prefixUuid.toString());
        long folderId = note.getFoldId();
        values.put("fold_id", folderId);
        values.put("tag_id", note.getTagId());
        values.put("first_attach_name", note.getFirstAttachName());
        values.put("has_todo", note.isHasTodo());
        values.put("extend_fields", note.getExtendFields());
        values.put("dirty", note.getDirty());
        // delete_flag is taken from the note's sync state.
        values.put("delete_flag", note.getSyncState());
        if (!TextUtils.isEmpty(note.getGuid())) {
            values.put("guid", note.getGuid());
        }

        if (!TextUtils.isEmpty(note.getUnstructUuid())) {
            values.put("unstruct_uuid", note.getUnstructUuid());
        }
        // The display text is stored back on the note and written to the unstructure column.
        String unstructData = note.getDisplayText(mContext);
        note.setUnstructData(unstructData);
        values.put("unstructure", note.getUnstructData());

        String htmlContent = note.getHtmlContent();
        // html_content is only written when non-empty, so an update through here never clears it.
        if (!TextUtils.isEmpty(htmlContent)) {
            values.put("html_content", htmlContent);
        }
        values.put("data1", note.getData1());
        values.put("data2", note.getData2());
        values.put("data3", note.getData3());
        values.put("data4", note.getData4());
        values.put("data5", note.getData5());
        values.put("data6", note.getData6());
        values.put("data7", note.getData7());
        values.put("data8", note.getData8());
        values.put("data9", note.getData9());
        values.put("data10", note.getData10());
        return values;
    }

    /**
     * <p>tag相关
     */
    public Uri insertTag(ContentValues values) {
        // Same defaults as insertFold plus dirty 1 when absent, so new tags are seen by
        // isTagsNeedSync, which looks for non-zero dirty. Null values or any exception give null.
        if (values == null) {
            return null;
        }
        try {
            if (!values.containsKey("uuid")
                    || TextUtils.isEmpty((String) values.get("uuid"))) {
                values.put("uuid", NotesUtils.generateNoteUuid());
            }
            if (!values.containsKey("color")) {
                values.put("color", "#FFFFFFFF");
            }
            if (!values.containsKey("dirty")) {
                values.put("dirty", 1);
            }
            return mContentResolver.insert(DataContract.TAGS_URI, values);
        } catch (final Exception exception) {
            NotePadLog.warn("NotesDataHelper", "insertTag failed exception");
            return null;
        }
    }

    /**
     * Short content columns of the note at NOTE_URI with this id, or null.
     */
    public Noteable querySepecifiedNote(long noteId) {
        Uri uri = ContentUris.withAppendedId(DataContract.NOTE_URI,
                noteId);
        ArrayList<Noteable> result = queryNotes(uri, NoteColumns.NOTE_CONTENT_SHORT_COLUMNS,
                null, null, null);
        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }
    }

    /**
     * Passes no selection, so the update applies to every row TAGS_URI addresses.
     */
    public int updateTag(ContentValues values) {
        return updateTag(values, null, null);
    }

    /**
     * values must carry _id, which selects the row to update; null values give -1.
     */
    public int updateAttachment(ContentValues values) {
        try {
            if (values == null) {
                return -1;
            }
            Uri uri = AttachmentTable.ATTACHMENT_URI_WITH_SLASH;
            long id = values.getAsLong("_id");
            Uri uriId = ContentUris.withAppendedId(uri, id);
            return mContentResolver.update(uriId, values, null, null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateGraffiti is Exception error");
            return -1;
        }
    }

    /**
     * A null folder gives -1; otherwise its content values go to updateTag with the given
     * selection.
     */
    public int updateTag(TagData folder,
                         String selections,
                         String[] selectionArgs) {
        if (folder != null) {
            return updateTag(folder.toContentValues(), selections, selectionArgs);
        } else {
            return -1;
        }
    }

    /**
     * Sets favorite and dirty for this id without checking for -1, unlike favoriteNote(Noteable).
     */
    public void favoriteNote(long noteId, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", isFavorite);
        values.put("dirty", 1);
        mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_URI, noteId), values, null, null);
    }

    /**
     * Same three categories as the cursor version, read from the note: "locked" for locked status
     * 1, "top" for data6 "1", "deleted" for a set delete flag.
     */
    private List<String> getCategory(Noteable note) {
        List<String> categories = new ArrayList<>();
        if (note.getLockedData() != null && note.getLockedData().getLockedStatus() == 1) {
            categories.add("locked");
        }
        if (TextUtils.equals(note.getData6(), "1")) {
            categories.add("top");
        }
        if (note.getDeleteFlag()) {
            categories.add("deleted");
        }
        return categories;
    }

    /**
     * The "type >= 1" condition keeps type 0 tags from being deleted here too.
     */
    private int deleteTagsByUuids(String uuids, String[] selectionArgs) {
        String selection = "uuid in (" + uuids + ") and type >= 1";
        int size = mContentResolver.delete(DataContract.TAGS_URI, selection, selectionArgs);
        NotePadLog.info("NotesDataHelper", "delete tag by uuids: " + uuids);
        NotePadLog.info("NotesDataHelper", "delete " + size + " notes");
        return size;
    }

    /**
     * Updates attachments matching the caller's selection; SQL errors give -1.
     */
    public int updateAttachment(ContentValues values, String selection, String[] selectionArgs) {
        try {
            return mContentResolver.update(AttachmentTable.ATTACHMENT_URI, values, selection,
                    selectionArgs);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateGraffiti is Exception error");
            return -1;
        }
    }

    /**
     * Returns the provider uri as is; the parsed id is only logged.
     */
    public Uri insertAttachment(ContentValues values) {
        long uriId = -1;
        Uri uri = null;
        try {
            uri = mContentResolver.insert(AttachmentTable.ATTACHMENT_URI, values);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "insertAttachment, insert Exception.");
            return null;
        }
        if (uri != null) {
            try {
                uriId = CommonUtils2.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                NotePadLog.error("NotesDataHelper", "insertAttachment, getLastPathSegment Exception.");
            }
        }
        NotePadLog.debug("NotesDataHelper", "NotesDataHelper--> insertAttachment  id: " + uriId);
        return uri;
    }

    /**
     * <p>查询指定data2和类型的标签uuid
     */
    public List<String> queryExchangeTagData(String shareCode, int type) {
        List<String> list = new ArrayList<>();
        String selections = "data2 = ? AND type = ?";
        String[] selectionArgs = new String[]{shareCode, String.valueOf(type)};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, new String[]{"uuid"},
                    selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uuid = cursor.getString(0);
                    list.add(uuid);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return list;
    }

    public Uri insertNote(ContentValues values) {
        if (values == null) {
            NotePadLog.error("NotesDataHelper", "insertNote paramter values invalid");
            return null;
        }
        // reviseValues edits the caller's values in place. The insert runs with the caller
        // identity cleared, and any exception returns null; unlike insertNote(Noteable) no
        // attachments or index entry are written.
        reviseValues(values);
        Uri uri;
        try {
            long callerId = Binder.clearCallingIdentity();
            uri = mContentResolver.insert(DataContract.NOTES_URI, values);
            Binder.restoreCallingIdentity(callerId);
        } catch (Exception ex) {
            NotePadLog.error("NotesDataHelper", "insertNote, insert Exception, check html or title field");
            return null;
        }
        return uri;
    }

    /**
     * 查询搜索到的旧便签
     *
     * @param searchKey 搜索关键字
     * @param isDeleted 是否删除，true 最近删除
     * @param timeStamp 时间戳
     * @return 查询便签集合
     */
    public List<EntityNoteBean> queryOldSearchNotes(String searchKey, boolean isDeleted,
                                                    long timeStamp, boolean isFirstPage) {
        ArrayList<EntityNoteBean> beans = new ArrayList<>();
        List<String> migratedUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();

        // timeStamp picks the sort as in the other list queries, 0 for modified and anything else
        // for created, and is also passed to queryMigrationNotesList as its sort type.
        String sortOrder = timeStamp == 0
                ? "ifnull(data6, '0') DESC , modified DESC"
                : "ifnull(data6, '0') DESC , created DESC";

        List<String> needMigrationUuids = queryMigrationNotesList(migratedUuids, timeStamp);
        if (CollectionUtils.isEmpty(needMigrationUuids)) {
            return beans;
        }

        NotePadLog.info("NotesDataHelper", "query search notes size: "
                + needMigrationUuids.size() + " , is first: " + isFirstPage);
        Cursor cursor = null;
        try {
            long callerId = Binder.clearCallingIdentity();
            String[] searchArgs = getSearchSelectionArgs(searchKey, null);
            String selections = SEARCH_NOTES_SELECTION;
            if (isDeleted) {
                selections = SEARCH_NOTES_SELECTION_DELETE;
                // 最近30天内删除的便签
                searchArgs = getSearchSelectionArgs(searchKey,
                        String.valueOf(System.currentTimeMillis() - 2592000000L));
            }
            // The inlined uuid list narrows the search to notes still needing migration.
            selections = getUuidSelections(selections, needMigrationUuids);
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    LockedQueryHelper.appendDefaultColumns(
                            NoteColumns.NOTE_CONTENT_FULL_COLUMNS),
                    selections, searchArgs, sortOrder);
            Binder.restoreCallingIdentity(callerId);
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            } else {
                ArrayList<TagViewData> tagArray = queryAllTagView();
                int prefixIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyTimeIndex = cursor.getColumnIndex("modified");
                int migrationTimeIndex = cursor.getColumnIndex("migrationed");
                do {
                    String uuid = cursor.getString(prefixIndex);
                    long modifyTime = cursor.getLong(modifyTimeIndex);
                    long migrationTime = cursor.getLong(migrationTimeIndex);
                    EntityNoteBean note = getEntityNoteByCursor(cursor, uuid, modifyTime, true);
                    setFolderNameAndColor(note, tagArray);
                    if (MigrateUtils.isNeedMigration(migratedUuids, uuid, modifyTime,
                            migrationTime)) {
                        // Only notes visible under OldLockedUtils.isNoteVisibleState are added,
                        // and on the first page the loop stops once 50 have been collected.
                        if (OldLockedUtils.isNoteVisibleState(note)) {
                            beans.add(note);
                        }
                        if (isFirstPage && beans.size() >= 50) {
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqlException) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return beans;
    }

    /**
     * Counts from _id 0 upward, so every live legacy note row is considered.
     */
    public int queryMigrationNotesCount(List<String> migratedUuids) {
        return queryMigrationNotesCount(migratedUuids, 0);
    }

    /**
     * Deletes with the given selection and bound uuids and returns the provider count.
     */
    private int deleteNotesByUuids(String selection, String uuids, String[] uuidsArray) {
        int size = mContentResolver.delete(DataContract.NOTES_URI, selection, uuidsArray);
        NotePadLog.info("NotesDataHelper", "delete " + size + " notes");
        return size;
    }

    public int updateNotes(Noteable note, String selections, String[] selectionArgs) {
        if (note == null) {
            return -1;
        }
        // A note carrying locked data in data7 has it saved through LockedDataManager, and its
        // content, html, first attachment, data1, data2, data5 and title are replaced by the
        // record's origin values before writing; a note without data7 has its locked record
        // deleted.
        if (!TextUtils.isEmpty(note.getData7())) {
            LockedData lockedData = LockedData.json2LockedData(note.getData7());
            LockedDataManager.getInstance(mContext).insertOrUpdateLockData(lockedData);
            note.setContentText(lockedData.getOriginContent());
            note.setHtmlContent(lockedData.getOriginHtml());
            note.setFirstAttachName(lockedData.getOriginFirstAttachName());
            note.setData1(lockedData.getOriginData1());
            note.setData2(lockedData.getOriginData2());
            note.setData5(lockedData.getOriginData5());
            note.setTitle(lockedData.getOriginTitle());
        } else {
            LockedDataManager.getInstance(mContext).
                    deleteLockedDataByUuid(note.getPrefixUuid().toString());
        }
        ContentValues values = writeNoteToContentValue(new ContentValues(), note);
        if (!values.containsKey("dirty")) {
            NotePadLog.warn("NotesDataHelper", "update notes while not set dirty field.");
            values.put("dirty", 1);
        }
        return updateNotes(values, selections, selectionArgs);
    }

    /**
     * Builds a search entity with the title from setTitleAndSummary (the summary when the title is
     * empty), the full content_text, categories, a fixed search uri and note type 100.
     */
    private StrangeSearchEntity getEntityNoteByCursor(Cursor cursor, String uuid) {
        StrangeSearchEntity entity = new StrangeSearchEntity();
        entity.setId(uuid);
        entity.setCreateTime(cursor
                .getLong(cursor.getColumnIndex("created")));
        // The entity is visible only when locked_status is 0.
        if (cursor.getInt(cursor.getColumnIndex("locked_status")) == 0) {
            entity.setVisible(true);
        } else {
            entity.setVisible(false);
        }
        entity.setThumbnailUrl(cursor
                .getString(cursor.getColumnIndex("first_attach_name")));
        entity.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=100");
        EntityNoteBean bean = new EntityNoteBean();
        String data2 = cursor.getString(cursor.getColumnIndex("data2"));
        int data6Index = cursor.getColumnIndex("data6");
        int deleteFlagIndex = cursor.getColumnIndex("delete_flag");
        int modifiedIndex = cursor.getColumnIndex("modified");
        int lockedIndex = cursor.getColumnIndex("locked_status");
        MigrationNote.setTitleAndSummary(data2, cursor.getString(cursor.getColumnIndex("data5")),
                cursor.getString(cursor.getColumnIndex("data7")), cursor.getString(cursor.getColumnIndex("title")),
                bean);
        entity.setTitle(TextUtils.isEmpty(bean.title) ? bean.summary : bean.title);
        entity.setConttent(
                cursor.getString(cursor.getColumnIndex("content_text")));
        entity.setNoteModifiedTime(cursor.getLong(modifiedIndex));
        setSearchEntityCategory(cursor, entity, lockedIndex, data6Index, deleteFlagIndex);
        entity.setNoteType(String.valueOf(100));
        return entity;
    }

    /**
     * A null or empty list does nothing; otherwise the notes go to the array overload.
     */
    public void deleteNotes(ArrayList<Noteable> notes) {
        if (notes == null || notes.size() == 0) {
            return;
        }
        deleteNotes(notes.toArray(new Noteable[notes.size()]));
    }

    /**
     * Delegates with isLimit false, so every matching note is returned.
     */
    public List<EntityNoteBean> queryOldNotesByOrder(long timeStamp, boolean isDeleted,
                                                     List<Integer> statusList) {
        return queryOldNotesByOrder(timeStamp, isDeleted, statusList, false);
    }

    public void deleteNotes(List<Long> deleteIds, DeleteCallback deleteCallback) {
        if (deleteIds == null) {
            return;
        }
        int deleteSize = deleteIds.size();
        // 分批删除，每批最多900条
        if (deleteSize > 900) {
            // Slices are taken from the end: for 2000 ids they are [1100,2000), [200,1100), then
            // [0,200), each through the one-argument overload, so the callback is not passed to
            // any slice.
            int end = deleteSize - 900;
            while (deleteSize > end) {
                List<Long> subList = deleteIds.subList(end, deleteSize);
                deleteNotes(subList);
                deleteSize = end;
                end = deleteSize - 900;
                if (end < 0) {
                    end = 0;
                }
            }
        } else if (deleteSize > 0) {
            StringBuffer selection = new StringBuffer();
            selection.append("_id in (");
            for (int index = 0; index < deleteSize; ++index) {
                selection.append("?").append(",");
            }
            if (selection.lastIndexOf(",") == selection.length() - 1) {
                selection.replace(selection.length() - 1, selection.length(), "");
            }
            selection.append(")");
            String[] selectionArgs = new String[deleteSize];
            for (int index = 0; index < deleteSize; ++index) {
                selectionArgs[index] = String.valueOf(deleteIds.get(index));
            }
            NotePadLog.verbose("NotesDataHelper", "" + selection);
            // Ids are first resolved to full notes, so the callback sees the notes about to be
            // deleted and deleteNotes(Noteable...) can remove their files; ids with no row are
            // dropped.
            ArrayList<Noteable> noteList = queryNotes(NotePadContract.NOTES_ALL_URI,
                    NoteColumns.getNoteBaseColumns(), selection.toString(), selectionArgs, null);
            if (deleteCallback != null) {
                deleteCallback.onDeleteCallback(noteList);
            }
            deleteNotes(noteList);
        }
    }

    public void deleteNotes(List<Long> deleteIds) {
        deleteNotes(deleteIds, null);
    }

    public interface ResultCallback {
        void onResult(int value);
    }
}
