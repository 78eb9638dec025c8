/*
 * Reads and writes notes, folders (tags) and locked-note records, using both ContentResolver calls
 * and raw SQL on the database from DatabaseHelper. Recycling or restoring runs
 * markAttachmentsDeleted, then an UPDATE on the notes table, then change notifications, then
 * sendExchangeDeleteRequests. Permanent deletion runs deleteNotesByIdsWithCallback, which queries
 * full notes and passes them to deleteNotes; deleteNotes removes each note's files before one
 * resolver delete. The static search helpers build a LIKE selection and an argument array whose
 * order must match. Each instance keeps the context and resolver set in its constructor.
 */
package com.hihonor.notepad.todo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.PresetNotesHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.CardUtils;

import app.cloud.convert.DatabaseHelper;
import app.task.NotePadContract;
import locked.LockedDataManager;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.ellipsize.DeleteCallback;

public class NotesDataHelper2 {
    private static final String TAG = "NotesDataHelper";

    private TagData cachedTag = null;

    private Context context;
    private final AttachmentDataHelper dataStore;

    private ContentResolver resolver;

    /**
     * Stores the application context when one is available, so the helper does not hold an
     * Activity. A null argument falls back to the application singleton, so the resolver and
     * attachment helper below always get a context.
     */
    public NotesDataHelper2(@Nullable Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        } else {
            this.context = HnNotePadApplication.getInstance();
        }
        this.resolver = this.context.getContentResolver();
        this.dataStore = AttachmentDataHelper.getInstance(this.context);
    }

    /**
     * Moves notes to the recycle bin (normal false) or restores them (normal true) with one raw
     * UPDATE. A null or empty list returns before anything is written.
     */
    public void setNotesRecycled(List<Long> noteIds, boolean normal) {
        if (noteIds == null || noteIds.size() <= 0) {
            return;
        }
        // Attachments go first because their subquery finds rows through notes._id and
        // prefix_uuid, so it does not depend on the note flags changed below.
        markAttachmentsDeleted(noteIds, normal);
        // 更新备忘录表
        StringBuilder buf = new StringBuilder();
        buf.append("update ");
        buf.append("notes");
        buf.append(" set ");
        buf.append("dirty");
        buf.append(" = 1");
        buf.append(", ");
        buf.append("delete_flag");
        // Restoring clears delete_flag and resets data4 to 0. Recycling sets delete_flag to 1 and
        // writes the current time in milliseconds to data4. Both paths set dirty to 1.
        if (normal) {
            buf.append(" = 0");
            buf.append(", ");
            buf.append("data4");
            buf.append(" = ");
            buf.append(0L);
        } else {
            buf.append(" = 1");
            buf.append(", ");
            buf.append("data4");
            buf.append(" = ");
            buf.append(System.currentTimeMillis());
        }
        buf.append(" where ");
        // Example: recycling ids [3, 7] gives "update notes set dirty = 1, delete_flag = 1, data4
        // = <now> where _id in ("3","7")".
        buf.append("_id").append(" in (").append(buildIdList(noteIds)).append(")");
        SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
        // Returning here or on a null database also skips the exchange sync requests, because they
        // run only from the finally block below.
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(buf.toString());
            if (context != null) {
                // Notifies observers of the notes list URI and the widget provider only after the
                // UPDATE succeeds. A SQLException skips both and is only logged.
                context.getContentResolver().notifyChange(NotePadUris.notesListUri, null);
                CardUtils.notifyNotesProvider(context);
            }
        } catch (SQLException e) {
            NotePadLog.i(TAG, "change note recycle status sql exception.");
        } finally {
            // Runs whether or not the UPDATE threw, so folder sync requests still go out for the
            // given ids.
            sendExchangeDeleteRequests(noteIds);
        }
    }

    /**
     * Joins the ids as double-quoted, comma-separated values for an IN list. For example, [3, 7]
     * becomes "3","7" and an empty list becomes an empty string. If the catch is reached, a
     * trailing comma is trimmed before the loop stops.
     */
    private StringBuilder buildIdList(List<Long> noteIds) {
        int len = noteIds.size();
        NotePadLog.i(TAG, "get note ids size = " + len);
        StringBuilder idList = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            try {
                if (i == len - 1) {
                    idList.append("\"").append(noteIds.get(i)).append("\"");
                } else {
                    idList.append("\"").append(noteIds.get(i)).append("\",");
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                NotePadLog.e(TAG, "change note recycle status ArrayIndexOutOfBoundsException");
                int index = idList.lastIndexOf(",");
                if (index > 0) {
                    idList = new StringBuilder(idList.substring(0, index));
                }
                break;
            }
        }
        return idList;
    }

    /**
     * Has four placeholders in two LIKE ... ESCAPE pairs: one on the note's content_text, and one
     * on attachment_details of any attachment whose note_uuid matches the note's prefix_uuid. Use
     * it with the arrays from buildSearchArgs, whose first four entries fill these slots in order.
     */
    public static String getSearchSelection() {
        return "( content_text like ? escape ? or prefix_uuid in (select note_uuid from "
            + "attachment_table where attachment_details like ? escape ? ) )";
    }

    /**
     * Same as buildSearchArgs with needEscape false, so a non-null condition is passed through
     * unchanged as the fifth argument.
     */
    public static String[] getSearchArgs(String newSearchText, String condition) {
        return buildSearchArgs(newSearchText, condition, false);
    }

    /**
     * When the title equals the default record title string, drops a copy of that title that
     * follows the last '|' in content. The '|' itself stays. Example: title "T", content "a|T"
     * becomes "a|". Content "a|X" or content without '|' is left as it is.
     */
    private void removeMoreTitleForNote(ContentValues data) {
        NotePadLog.i(TAG, "removeGuidForCloneRestoreData");
        if (data == null || context == null) {
            return;
        }
        String title = data.getAsString("title");
        String content = data.getAsString("content");
        if (title == null || content == null) {
            return;
        }
        if (TextUtils.equals(title, context.getString(R.string.text_title_default_record))) {
            int lastTitleIndex = TextUtils.lastIndexOf(content, '|');
            if (lastTitleIndex >= 0 && TextUtils.equals(title, TextUtils.substring(content, lastTitleIndex + 1, content.length()))) {
                data.put("content", TextUtils.substring(content, 0, lastTitleIndex + 1));
            }
        }
    }

    /**
     * Makes sure the values carry an html and a title entry before they are written. A missing or
     * empty html gets a one-element Text note with a single non-breaking space, and a missing
     * title becomes an empty string. A title already present, even null, is not changed.
     */
    private void reviseValues(ContentValues values) {
        if (values.containsKey("html")) {
            if (TextUtils.isEmpty(values.getAsString("html"))) {
                NotePadLog.w(TAG, "revise html field, contain html key: " + values.containsKey("html"));
                values.put("html", "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>");
            }
        } else {
            NotePadLog.w(TAG, "revise html field, contain html key: " + values.containsKey("html"));
            values.put("html", "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        }
        if (!values.containsKey("title")) {
            NotePadLog.i(TAG, "revise title filed");
            values.put("title", "");
        }
    }

    /**
     * Sets is_delete on the attachments of the given notes (0 on restore, 1 on recycle) and marks
     * them dirty. SQL errors are logged and not passed to the caller.
     */
    private void markAttachmentsDeleted(List<Long> noteIds, boolean normal) {
        if (noteIds == null || noteIds.size() == 0) {
            return;
        }
        NotePadLog.i(TAG, " markDeleteAttachment isRestore " + normal);
        StringBuilder buf = new StringBuilder();
        buf.append("UPDATE ");
        buf.append("attachment_table");
        buf.append(" SET ");
        buf.append("is_delete");
        buf.append(" = ").append(normal ? 0 : 1).append(" , ");
        buf.append("dirty");
        buf.append(" = ").append(1);
        buf.append(" WHERE ").append("note_uuid");
        // Attachments are matched through a subquery: note_uuid IN (SELECT prefix_uuid FROM notes
        // WHERE _id IN (...)), using the same quoted id list as the notes update.
        buf.append(" IN ").append("( SELECT ").append("prefix_uuid");
        buf.append(" FROM ").append("notes");
        buf.append(" WHERE ").append("_id");
        buf.append(" IN ").append("(").append(buildIdList(noteIds)).append("))");
        SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(buf.toString());
        } catch (SQLException e) {
            NotePadLog.i(TAG, "change note recycle status sql exception.");
        }
    }

    /**
     * Reads the given notes back by id and sends one sync request per exchange folder they belong
     * to. Notes whose extend fields are not "exchange" are ignored. A null query result sends
     * nothing.
     */
    private void sendExchangeDeleteRequests(List<Long> noteIds) {
        List<String> ids = noteIds.stream().map(String::valueOf).collect(Collectors.toList());
        Collection<Noteable> notes = queryNotesByIds(ids);
        if (notes != null) {
            List<Noteable> allExchangeNote = notes
                    .stream()
                    // 过滤出交换夹的基础信息noteable数据
                    .filter(noteable -> TextUtils.equals(noteable.getExtendFields(), "exchange"))
                    // 通过文件夹分类后过滤每一组数据的第一个，去重
                    .filter(distinctByKey(noteable -> noteable.getTagId())).collect(Collectors.toList());
            NotePadLog.i(TAG, "delete note counts: " + allExchangeNote.size());
            for (Noteable noteable : allExchangeNote) {
                FolderMgmt.getInstance(context).sendRequestSync(true, noteable.getTagId());
            }
        }
    }

    /**
     * Returns a predicate with its own map of seen keys. putIfAbsent returns null only the first
     * time a key is added, so the predicate is true for the first element with each key and false
     * for later ones. Build a new predicate for each stream.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Trims the text, then puts a backslash before each backslash, '%' and '_' so LIKE treats them
     * literally. Backslash is escaped first; otherwise the backslashes added for '%' and '_' would
     * be doubled. Example: " a_b% " becomes "a\_b\%". Null becomes an empty string.
     */
    private static String escapeLike(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        String[] specials = {"\\", "%", "_"};
        for (int i = 0; i < specials.length; i++) {
            String key = specials[i];
            String value = "\\" + key;
            s = s.replace(key, value);
        }
        return s;
    }

    /**
     * 转义LIKE通配符 \, %, _ 后去除空格
     */
    private static String escapeLikeNoSpace(String s) {
        return escapeLike(s).replaceAll(" ", "");
    }

    /**
     * Wraps the search text in '%' for substring matching and pairs each pattern with "\" as its
     * ESCAPE character. The first pattern keeps inner spaces; the second removes them.
     */
    public static String[] buildSearchArgs(String newSearchText, String condition, boolean needEscape) {
        if (condition != null) {
            if (!needEscape) {
                // Five entries: the four search arguments, then the raw condition for a further
                // placeholder in the caller's selection.
                return new String[]{"%" + escapeLike(newSearchText) + "%", "\\",
                        "%" + escapeLikeNoSpace(newSearchText) + "%", "\\", condition};
            } else {
                // Six entries: the condition is LIKE-escaped, XML-escaped, wrapped in '%' and
                // followed by its own "\" escape character, so the caller's selection needs one
                // more LIKE ... ESCAPE ? pair.
                return new String[]{"%" + escapeLike(newSearchText) + "%", "\\",
                        "%" + escapeLikeNoSpace(newSearchText) + "%", "\\",
                        "%" + CommonUtils2.escapeXml(escapeLike(condition)) + "%", "\\"};
            }
        }
        // With no condition, only the four arguments for getSearchSelection are returned.
        return new String[]{"%" + escapeLike(newSearchText) + "%", "\\",
                "%" + escapeLikeNoSpace(newSearchText) + "%", "\\"};
    }

    /**
     * Clears the data2 column of one note, marks it dirty and sets modified to now, through the
     * resolver on the note's own item URI.
     */
    public void updateAudioUri(@Nullable Noteable noteable) {
        if (noteable == null) {
            NotePadLog.i(TAG, "update audioUri: noteable is null.");
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("data2");
        values.put("dirty", 1);
        values.put("modified", System.currentTimeMillis());
        // An id of -1 means the note has no row yet, so nothing is updated and only an error is
        // logged.
        if (noteable.getId() != -1) {
            // 执行更新操作
            Uri updateUri = ContentUris.withAppendedId(NotePadUris.notesListDirUri, noteable.getId());
            resolver.update(updateUri, values, null, null);
        } else {
            NotePadLog.e(TAG, "noteable pattern is -1,it's invalid!");
        }
    }

    /**
     * Writes the note's current favorite flag and marks it dirty. The flag is not toggled here, so
     * the caller sets it on the Noteable first.
     */
    public void favoriteNote(@Nullable Noteable noteable) {
        if (noteable == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("favorite", noteable.isFavorite());
        values.put("dirty", 1);
        if (noteable.getId() != -1) {
            Uri updateUri = ContentUris.withAppendedId(NotePadUris.notesListDirUri, noteable.getId());
            resolver.update(updateUri, values, null, null);
        } else {
            NotePadLog.e(TAG, "noteable's pattern is -1,it's invalid!");
        }
    }

    /**
     * Deletes notes permanently. For each note it removes the path in data2, its attachment images
     * and thumbnails, and the preset cache for preset notes. It then deletes all rows in one
     * resolver call and reports the deleted count.
     */
    public void deleteNotes(Noteable... notes) {
        if (notes == null) {
            return;
        }
        int size = notes.length;
        if (size == 0) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("_id").append(" in (");
        for (int i = 0; i < size; i++) {
            sb.append("?");
            sb.append(",");
        }
        // Removes the trailing comma after the last "?". For three notes this gives "_id in
        // (?,?,?)", one placeholder per whereArgs entry.
        int index = sb.lastIndexOf(",");
        if (index == sb.length() - 1) {
            sb = sb.replace(sb.length() - 1, sb.length(), "");
        }
        sb.append(")");
        String[] whereArgs = new String[size];
        ArrayList<String> prefixUuids = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Noteable note = notes[i];
            if (note == null) {
                continue;
            }
            String path = note.getData2();
            // 删除多媒体文件
            if (!TextUtils.isEmpty(path)) {
                // The directory is deleted on the thread pool, so it may still exist when this
                // method returns.
                deleteRecordDir(path);
            }
            // whereArgs is indexed by position in the input array, so it stays aligned with the
            // placeholders.
            whereArgs[i] = String.valueOf(note.getId());
            prefixUuids.add(String.valueOf(note.getPrefixUuid()));
            String firstImagePath0 = note.getFirstAttachName();
            // Images are matched by the note's prefix uuid and thumbnails by the first attachment
            // name. A note without the attachment flag keeps its files even when it has a first
            // attachment name; that case is only logged.
            if (note.isHasAttachment()) {
                NotePadLog.i(TAG, "delete notes has attachment");
                NotesUtils.deleteImagesWithPrefix(context, note.getPrefixUuid());
                NotesUtils.deleteThumbsContaining(context, firstImagePath0);
            } else if (!TextUtils.isEmpty(firstImagePath0)) {
                NotePadLog.w(TAG, "delete notes firstAttachName is not null.");
            }
            if (PresetNotesHelper.isPresetDefaultNote(note.getExtendFields())) {
                // Deleting the preset default note clears the whole application preset cache.
                HnNotePadApplication.getInstance().getPresetCache().clear();
            }
        }
        NotePadLog.i(TAG, "delete notes by uuid: " + prefixUuids);
        // Files are removed before this row delete, so if the delete fails the rows can remain
        // without their media.
        int count = resolver.delete(NotePadUris.notesListUri, sb.toString(), whereArgs);
        // 上报删除操作.
        NotePadReporter.reportDeleteNotes(800, prefixUuids, count);
    }

    /**
     * Copies the list into an array for deleteNotes. Null or empty lists return early.
     */
    public void deleteNoteList(ArrayList<Noteable> noteList) {
        if (noteList == null || noteList.size() == 0) {
            return;
        }
        Noteable[] notes = new Noteable[noteList.size()];
        deleteNotes(noteList.toArray(notes));
    }

    public void deleteNotesByIds(List<Long> ids) {
        deleteNotesByIdsWithCallback(ids, null);
    }

    /**
     * Deletes notes by id. Each batch first queries the full notes, so deleteNotes can find their
     * files and attachments.
     */
    public void deleteNotesByIdsWithCallback(List<Long> ids, DeleteCallback callback) {
        if (ids == null) {
            return;
        }
        int size = ids.size();
        // 单次删除的最大数量，超过时从列表尾部分批删除
        final int MAX_SIZE = 900;
        if (size > MAX_SIZE) {
            // Batches are taken from the end of the list. Example with 2000 ids: [1100, 2000),
            // then [200, 1100), then [0, 200); start is clamped at 0 and the loop stops when end
            // reaches 0. Each batch has at most 900 ids, so the recursive call takes the else
            // branch.
            int start = size - MAX_SIZE;
            int end = size;
            while (end > start) {
                deleteNotesByIds(ids.subList(start, end));
                end = start;
                start = start - MAX_SIZE;
                if (start < 0) {
                    start = 0;
                }
            }
        } else if (size > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("_id").append(" in (");
            for (int i = 0; i < size; i++) {
                buffer.append("?");
                buffer.append(",");
            }
            int index = buffer.lastIndexOf(",");
            if (index == buffer.length() - 1) {
                buffer = buffer.replace(buffer.length() - 1, buffer.length(), "");
            }
            buffer.append(")");
            String[] params = new String[size];
            for (int i = 0; i < size; i++) {
                params[i] = String.valueOf(ids.get(i));
            }
            NotePadLog.v(TAG, buffer + "");
            // Queries NOTES_ALL_URI, so recycled notes are included as well. Ids with no matching
            // row are simply not in the result.
            ArrayList<Noteable> result =
                    queryNotes(NotePadContract.NOTES_ALL_URI, NotesProjection.getNoteBaseColumns(), buffer.toString(),
                            params, null);
            if (callback != null) {
                // The callback gets the queried notes before they are deleted.
                callback.onDeleteCallback(result);
            }
            // 删除备忘录
            deleteNoteList(result);
        }
    }


    /**
     * Inserts one row into locked_data, built by the LockedData object from its own fields. A
     * missing helper or database returns without writing. IllegalArgumentException and
     * SQLException are logged and not rethrown.
     */
    public void insertLockedData(@Nullable LockedData lockedData){
        try{
            SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
            if(helper == null){
                return;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db == null){
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues = lockedData.writeLockedDataToContentValue(contentValues, lockedData);
            db.insert("locked_data", null, contentValues);
        } catch (IllegalArgumentException exception) {
            NotePadLog.e(TAG, "insertLockedData IllegalArgumentException");
        } catch (SQLException exception) {
            NotePadLog.e(TAG, "insertLockedData SQLException");
        }
    }

    /**
     * Updates the locked_data rows whose data_uuid equals this object's uuid with all of its
     * fields. No matching row means nothing changes, and no insert is done.
     */
    public void updateLockedData(@Nullable LockedData lockedData){
        if (lockedData == null) {
            return;
        }
        try{
            SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
            if(helper == null){
                return;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            if(db == null){
                return;
            }
            ContentValues contentValues = new ContentValues();
            contentValues = lockedData.writeLockedDataToContentValue(contentValues, lockedData);
            db.update("locked_data", contentValues, "data_uuid = ? ",
                    new String[]{lockedData.getDataUuid()});
        } catch (IllegalArgumentException exception) {
            NotePadLog.e(TAG, "updateLockedData IllegalArgumentException");
        } catch (SQLException exception) {
            NotePadLog.e(TAG, "updateLockedData SQLException");
        }
    }

    /**
     * Null input, a missing helper or a missing database all return without deleting anything.
     */
    public void deleteLockedData(@Nullable LockedData lockedData){
        if (lockedData == null) {
            return;
        }
        try{
            SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
            if(helper==null){
                return;
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            if(db==null){
                return;
            }
            // Rows are matched by data_uuid.
            db.delete("locked_data", "data_uuid = ? ",
                    new String[]{lockedData.getDataUuid()});
        } catch (IllegalArgumentException exception) {
            NotePadLog.e(TAG, "deleteLockedData IllegalArgumentException");
        } catch (SQLException exception){
            NotePadLog.e(TAG, "deleteLockedData SQLException");
        }
    }

    /**
     * Makes sure the note carries a tag. If its folder id matches no tag, the "sys-def-Untagged"
     * tag is applied (second argument true). If the folder exists and has extend fields, the note
     * is marked "exchange".
     */
    public void setTagAndFolderID(Noteable noteable) {
        if (noteable == null) {
            return;
        }
        TagData tag = queryTagById(noteable.getFoldId());
        if (tag == null) {
            TagData untaggedTag = queryTagByName("sys-def-Untagged");
            if (untaggedTag != null) {
                noteable.applyTag(untaggedTag, true);
                NotePadLog.w(TAG, "tag_id must not be null.");
            }
        } else {
            NotePadLog.i(TAG, "note data from exchange folder");
            if (!TextUtils.isEmpty(tag.getExtendFields())) {
                noteable.setExtendFields("exchange");
            }
        }
        // A second lookup by folder id applies that tag with false when the note still has no tag
        // id. If the first lookup found nothing, this one finds nothing too, and only the warning
        // is logged.
        if (noteable.getTagId() == null) {
            TagData folderTag = queryTagById(noteable.getFoldId());
            if (folderTag != null) {
                noteable.applyTag(folderTag, false);
            }
            NotePadLog.w(TAG, "tag_id must not be null.");
        }
    }

    /**
     * Returns a cursor the caller must close, or null on SQLException. Rows are sorted by data6
     * descending, with null treated as '0', then by modified descending.
     */
    public Cursor queryAllNotes() {
        try {
            Uri uri = NotePadUris.notesListUri;
            String order = "ifnull(data6, '0') DESC , modified DESC";
            return
                resolver.query(uri, NotesProjection.getNoteBaseColumns(), null, null, order);
        } catch (SQLException e) {
            NotePadLog.e(TAG, "SQLException in queryAllNotesCursor");
            return null;
        }
    }

    // 最近删除查询cursor的uri不同
    public Cursor queryRecentNotes() {
        // Reads from the recently deleted URI with the base columns and the provider's default
        // order. On SQLException it returns null; the caller closes any cursor returned.
        Cursor cursor = null;
        try {
            long callingIdentity = Binder.clearCallingIdentity();
            cursor = resolver.query(NotePadContract.NOTES_DELETE_URI,
                    NotesProjection.getNoteBaseColumns(), null, null, null);
            Binder.restoreCallingIdentity(callingIdentity);
        } catch (SQLException e) {
            NotePadLog.e(TAG, "SQLException in queryAllNotesRecentlyCursor");
        }
        return cursor;
    }

    /**
     * Reads every row into NoteData objects and always returns a list, never null. A null or empty
     * cursor gives an empty list. Any exception while reading stops the loop and returns the rows
     * read so far. A null orderBy means newest modified first.
     */
    public ArrayList<Noteable> queryNotes(Uri uri, String[] proj, String selection, String[] selectionArgs,
                                          String orderBy) {
        if (orderBy == null) {
            orderBy = "modified DESC";
        }
        ArrayList<Noteable> notes = new ArrayList<Noteable>();
        Cursor cursor = null;
        try {
            // Clears the binder calling identity for the query, so the provider sees this process
            // rather than an incoming IPC caller.
            long callingIdentity = Binder.clearCallingIdentity();
            cursor = resolver.query(uri, proj, selection, selectionArgs, orderBy);
            Binder.restoreCallingIdentity(callingIdentity);
            if(cursor == null || !cursor.moveToFirst()){
                NotePadLog.e(TAG, "queryNotes cursor is null or cursor move to first failed.");
                return notes;
            }
            // Column indexes are resolved once from the cursor and shared by every row's NoteData.
            Map<String, Integer> map = NoteData.buildColumnIndexMap(cursor);
            do {
                notes.add(new NoteData(cursor, false, map));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // 查询结果遇到未知异常
            NotePadLog.e(TAG, "query notes error");
        } finally {
            // Closes the cursor on every path, including the early return for an empty result.
            IoUtils2.closeQuietly(cursor);
        }
        return notes;
    }

    /**
     * Looks up one note on its item URI with the html columns. It returns the first row, or null
     * when there is none.
     */
    public Noteable queryNoteById(long noteId) {
        Uri uri = ContentUris.withAppendedId(NotePadUris.notesListDirUri, noteId);
        ArrayList<Noteable> notes = queryNotes(uri, NotesProjection.noteHtmlColumns, null, null, null);
        return notes.size() > 0 ? notes.get(0) : null;
    }

    /**
     * Returns the folder row with this id, or null when it is missing or the query throws. A null
     * projection reads all columns, and a close failure is only logged.
     */
    public TagData queryTagById(long tagId) {
        TagData tag = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(NotePadUris.foldsAltUri, null,
                    "_id = ? ", new String[]{String.valueOf(tagId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (Exception ignore) {
            NotePadLog.w(TAG, "query tag by id occur exception.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                    NotePadLog.d(TAG, "cursor close exception .");
                }
            }
        }
        if (tag == null) {
            NotePadLog.w(TAG, "queryTagById return null tag, id=" + tagId);
        }
        return tag;
    }

    /**
     * Matches folders by exact name and builds the tag from the first row. Zero rows or an
     * exception give null.
     */
    public TagData queryTagByName(String name) {
        TagData tag = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(NotePadUris.foldsAltUri, NotesProjection.noteListColumns,
                    "name = ? ", new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tag = new TagData(cursor);
            }
        } catch (Exception ignore) {
            NotePadLog.w(TAG, "query tag by name occur exception.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tag;
    }

    /**
     * File.delete removes a file or an empty directory; when it returns false, the failure is
     * logged and nothing else is tried.
     */
    private void deleteRecordDir(final String path) {
        ThreadPoolManager.getInstance().execute(() -> {
            File dir = new File(path);
            if (dir.exists()) {
                if (!dir.delete()) {
                    NotePadLog.i(TAG, "delete record dir failed");
                    return;
                }
                NotePadLog.i(TAG, " FILE_DELETE delete record " + dir.getName());
            }
        });
    }

    /**
     * The id list is written straight into the selection by buildInClause, so no selection
     * arguments are passed. Rows come from NOTES_ALL_URI with the content columns.
     */
    private List<Noteable> queryNotesByIds(List<String> ids) {
        return queryNotes(NotePadContract.NOTES_ALL_URI, NotesProjection.noteContentColumns,
                NotesUtils.buildInClause(ids, "_id"), null, null);
    }

    /**
     * Syncs the local locked record with data7 from a remote note. Non-empty JSON is parsed,
     * inserted or updated, and its original fields are copied back into the values. Empty data
     * removes the locked record keyed by prefix_uuid.
     */
    private void updateLockDataFromRemote(ContentValues values) {
        if (values == null) {
            NotePadLog.e(TAG, " updateLockDataFromRemote values == null return");
            return;
        }
        String dataValue = values.getAsString("data7");
        String prefixUuid = values.getAsString("prefix_uuid");
        // The stored path is converted to the current package's data path before the empty check
        // and the JSON parse.
        dataValue = PackageUtils.toCurrentDataPath(dataValue);
        if (!TextUtils.isEmpty(dataValue)) {
            LockedData lockedData = LockedData.json2LockedData(dataValue);
            LockedDataManager.getInstance(context).insertOrUpdateLockData(lockedData);
            LockedUtils.copyOriginFields(values, lockedData);
        } else {
            LockedDataManager.getInstance(context).deleteLockedDataByUuid(prefixUuid);
        }
    }

    /**
     * Deletes cached files whose names start with the note's prefix uuid. An empty uuid leaves the
     * cache alone.
     */
    private void copyImageFromCache(ContentValues values) {
        String prefixUuid = values.getAsString("prefix_uuid");
        if (!TextUtils.isEmpty(prefixUuid)) {
            NotesUtils.deleteCacheFilesByPrefix(context, prefixUuid);
        }
    }
}
