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
    private static final String ESCAPE_TEXT = "\\";
    private static final String TAG = "NotesDataHelper";
    private static final int INDEX_PLUS = 1;
    private static final String NOTES_LIST_URI = "content://com.google.provider.NotePad/notes_list/";
    /**
     * Search arguments come first, so the getSearchSelection placeholders bind before any later
     * one.
     */
    private static final String SEARCH_NOTES_SELECTION =
            "delete_flag = 0 AND "
                    + getSearchSelection()
                    + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset')"
                    + " AND (data8 IS NULL OR data8 = '')";
    /**
     * The last placeholder binds the lower bound for data4, after the four search arguments.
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
    /**
     * Arguments bind in order: the data4 lower bound, then the prefix_uuid.
     */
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
    /**
     * Column positions in COUNT_PROJECTION: modified is index 2 and migrationed is index 3. Keep
     * them in step if the projection changes.
     */
    private static int MODIFIED_TIME_INDEX = 2;
    private static int MIGRSTIONED_TIME_INDEX = 3;
    private static int LOCKED_LIST_SIZE = 2;

    private final AttachmentDataHelper mAttDataHelper;
    private Context mContext;
    private ContentResolver mContentResolver;
    private TagData untagedTag = null;
    HashMap<String, Integer> cloneDbDiff = new HashMap<>();

    /**
     * NotesDataHelper constructor.
     *
     * @param context the context for operation.
     */
    public NotesDataHelper(Context context) {
        // Prefer the application context so this helper never holds an Activity. A null context
        // falls back to the application instance, so mContext is never null after this block.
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
        // Takes four arguments in this order: content pattern, escape char, attachment pattern,
        // escape char. The patterns are meant to be escaped with ESCAPE_TEXT as filterSearchText
        // does.
        return "( content_text like ? escape ? or prefix_uuid in (select note_uuid from attachment_table"
                + " where attachment_details like ? escape ? ) )";
    }

    /**
     * note searchable.
     *
     * @return the selection for serach.
     */
    public static String getSearchSelectionWithHtml() {
        // Same as getSearchSelection plus an html match, so it takes six arguments, ending with
        // the html pattern and its escape char.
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
        return getSearchSelectionArgs(searchText, displayName, false);
    }

    /**
     * Escapes LIKE wildcards so user text matches literally. The backslash must be escaped first.
     * Otherwise the backslashes added for % and _ would be doubled again. Example: " 5%_a "
     * becomes 5\%\_a. Null gives an empty string.
     */
    private static String filterSearchText(String searchText) {
        if (searchText == null) {
            return "";
        }
        String ret = searchText.trim();
        String[] matchText = new String[]{"\\", "%", "_",};
        for (int i = 0; i < matchText.length; i++) {
            ret = ret.replace(matchText[i], ESCAPE_TEXT + matchText[i]);
        }
        return ret;
    }

    /**
     * Spaces are removed after escaping and trimming, so "a b%" becomes ab\%.
     */
    private static String filterSearchTextRemoveSpace(String searchText) {
        String tmp = filterSearchText(searchText);
        return tmp.replaceAll(" ", "");
    }

    /**
     * Deletes the cached files whose names start with the note's prefix_uuid. A missing or empty
     * uuid leaves the cache untouched.
     */
    private void copyImageFromCache(ContentValues values) {
        String noteUuid = values.getAsString("prefix_uuid");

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
        // Runs on the pool, so the method returns before the file is gone. A missing file is
        // skipped quietly, and a failed delete is only logged.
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

    /**
     * Keeps the first element seen for each key and drops later duplicates. The map is concurrent
     * so the predicate can serve a parallel stream. ConcurrentHashMap rejects null keys, so the
     * extractor must not return null.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Appends to the given selection. Example: ["a","b"] adds " AND prefix_uuid in ('a','b')". An
     * empty list yields "in ()".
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
     * Builds a comma-separated list of double-quoted ids, for example [3, 7] gives "3","7". An
     * empty list gives an empty builder.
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
                // On failure, drop the trailing comma so the partial list stays well formed.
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
     * Same format as getNoteIdsString, applied to task uuids.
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
     * Returns null when isExchange is false or the note query returns null.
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
            updateNoteDataByIds = new StringBuilder("update " + "notes" + " set " + "modified" + " = " + "modified"
                    + " + 1, " + "dirty" + " = 1, " + "delete_flag" +  " = " + deleteStatus + ", " + "guid = null" + ", " + "data4"
                    + " = " + deletedTime + " where " + "_id" + ")");
        }
    }

        return updateNoteDataByIds;
    }

    /**
     * Returns null unless isExchange is true and the task query returns a list. Only tasks whose
     * subject is "exchange" are matched.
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
                // Bumping modifiedtime by one and setting dirty marks the rows as changed for
                // sync. Clearing guid detaches them from their remote copy.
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
        List<IndexData> indexDataList = new ArrayList<>();
        if (CollectionUtils.isEmpty(noteables)) {
            return indexDataList;
        }
        IndexData indexData;
        for (Noteable noteable : noteables) {
            if (noteable == null) {
                continue;
            }
            // The setters return a base type, so each result is cast back to GlobalItem to keep
            // chaining.
            indexData = (GlobalItem) ((GlobalItem) ((GlobalItem) new GlobalItem()
                    .setIdentifier(noteable.getPrefixUuid().toString())).setDomain("com.hihonor.notepad"))
                    .setDomainName("com.hihonor.notepad");
            indexData.put("noteModifiedTime", noteable.getLastModifiedTime());
            List<String> category = getCategory(noteable);
            indexData.put("noteCategory", category.toArray(new String[category.size()]));
            // Falls back to 0 when the note has no locked data.
            indexData.put("noteIsTop", (noteable.getLockedData() != null ? noteable.getLockedData().getLockedStatus() : 0));
            indexDataList.add(indexData);
        }

        return indexDataList;
    }

    /**
     * Result layout: [display name, system key, "3"]. A built-in tag matches by either its
     * localized name or its sys-def key. Any other name, an empty name, or a missing resource
     * returns the name in both slots.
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

    private void insertAttFromRemote(ContentValues attValues, String type, Integer attType) {
        String prefixUuid = attValues.getAsString("prefix_uuid");
        Noteable noteable = queryNoteByUuid(prefixUuid, true);
        mAttDataHelper.refreshAttachments(noteable, type, attType);
    }

    /**
     * content must be present, because contains on null throws. Both br forms become newlines
     * before the split.
     */
    private EntityNote getEntityNoteData(ContentValues values) {
        removeMoreTitleForNote(values);
        String content = values.getAsString("content");
        if (content.contains("<br />")) {
            content = content.replace("<br />", "\n");
        }
        if (content.contains("<br/>")) {
            content = content.replace("<br/>", "\n");
        }
        // Only the text after the last '|' is kept. Example: "x|hello" gives "hello". With no '|'
        // the index is -1, so the whole content is kept.
        int index = TextUtils.lastIndexOf(content, '|');
        String text = TextUtils.substring(content, index + 1, content.length());
        EntityNote entityNote = new EntityNote();
        entityNote.title = values.getAsString("title");
        entityNote.htmlContent = NotesUtils.wrapInParagraph(text);
        entityNote.summary = NotesUtils.getSummaryLine(text);
        entityNote.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        entityNote.searchContent = text;
        entityNote.titleType = "edit";
        entityNote.uuid = values.getAsString("prefix_uuid");
        // Created and modified share one timestamp, and dirty = 1 marks the note for sync.
        long time = System.currentTimeMillis();
        entityNote.modifyTime = time;
        entityNote.createTime = time;
        entityNote.dirty = 1;
        entityNote.accountUuid = "default_account_uuid";
        return entityNote;
    }

    /**
     * getPrefixUuid and getTitle must be non-null because toString is called on them.
     */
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
        // Only the exact string "1" in data6 counts as top.
        noteBean.isTop = TextUtils.equals(note.getData6(), "1") ? 1 : 0;
        String title = note.getTitle().toString();
        MigrationNote.setTitleAndSummary(records, note.getData5(), note.getData7(), title, noteBean);
        noteBean.type = 100;
        // Search content is capped at 200 characters by getContentText.
        noteBean.searchContent = getContentText(noteBean.title, note.getContentText(), noteBean.titleType);
        return noteBean;
    }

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
        // Title fallback order: the stored title, then the summary, then the default title.
        if (TextUtils.isEmpty(entityNoteBean.title) && !TextUtils.isEmpty(entityNoteBean.summary)) {
            entityNoteBean.title = entityNoteBean.summary;
        }
        if (TextUtils.isEmpty(entityNoteBean.title)) {
            entityNoteBean.title = NotesUtils.getDefaultTitle(entityNoteBean, mContext);
        }
        // When needContant is false, searchContent stays unset.
        if (needContant) {
            entityNoteBean.searchContent = getContentText(entityNoteBean.title,
                    cursor.getString(cursor.getColumnIndex("content_text")),
                    entityNoteBean.titleType);
        }
        return entityNoteBean;
    }

    /**
     * Caps the result at 200 characters. Null or empty text is returned unchanged.
     */
    private String getContentText(String title, String text, String titleType) {
        int length = (!TextUtils.isEmpty(text) ? text.length() : 0);
        length = Math.min(length, 200);
        if (length <= 0) {
            return text;
        }
        if (!TextUtils.equals(titleType, "auto")) {
            return text.substring(0, length);
        }
        int index = text.indexOf('\n');
        if (index == -1) {
            return text.substring(0, length);
        }
        if (!TextUtils.isEmpty(title)) {
            int titleLength = title.length();
            int titleIndex = title.indexOf('\n');
            if (titleIndex == -1) {
                titleIndex = titleLength;
            }
            // titleIndex never exceeds titleLength here, so this clamp leaves it unchanged.
            titleIndex = titleIndex <= titleLength ? titleIndex : titleLength;
            String sub = title.substring(0, titleIndex);
            String txtSub = text.substring(0, index);
            // skip the first line of the text when it repeats the title
            if (TextUtils.equals(sub, txtSub)) {
                if (sub.length() < length) {
                    // Example: title "Hello", text "Hello\nworld" gives "\nworld"; the newline is
                    // kept.
                    return text.substring(sub.length(), length);
                }
            }
        }
        return text.substring(0, length);
    }

    /**
     * Pulls data3 out of the data5 JSON and returns it. This rewrites data5 in attValues with
     * data3 cleared. Malformed JSON, or no data3, returns null and leaves attValues as they were.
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
        if (null != data5 && !TextUtils.isEmpty(data5.getData3())) {
            String result = data5.getData3();
            data5.setData3(null);
            attValues.put("data5", new Gson().toJson(data5));
            return result;
        }
        return null;
    }

    /**
     * The labels are added in a fixed order: locked, top, deleted. Each one applies only when its
     * flag is exactly 1 ("1" for data6).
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

}
