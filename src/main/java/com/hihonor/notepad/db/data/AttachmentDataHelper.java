/*
 * Keeps a note's rows in the attachment table, reached through a ContentResolver on
 * ATTACHMENT_URI, in step with what the note currently references. getInstance creates a single
 * process-wide instance that holds the application context and its resolver. Reconciliation loads
 * the note's rows with attachment_type above zero into a map keyed by file path. Each path the
 * note still references is removed from that map, each path not found is inserted as a new row,
 * and whatever is left in the map is then deleted by attachment uuid. refreshAttachments chooses
 * whether the wanted paths come from the note's HTML and data fields or from a JSON list. The
 * query helpers turn cursor rows into AttachmentNoteData objects, and writeAttachmentToValues maps
 * an attachment onto column values for inserts and updates.
 */
package com.hihonor.notepad.db.data;

import static com.hihonor.notepad.db.data.AttachmentTable.ATTACHMENT_URI;
import static com.hihonor.notepad.db.data.AttachmentTable.ATTACHMENT_URI_WITH_SLASH;
import static com.hihonor.notepad.db.data.AttachmentTable.getProjection;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.notepad.notes.richedit.htmlconvert.HtmlToHnTxtConverter;
import app.task.NotePadContract;
import java.security.InvalidParameterException;
import logging2.NotePadLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentDataHelper {

    private static final String TAG = "AttachmentDataHelper";

    private ContentResolver mResolver;

    private Context mContext;

    private static AttachmentDataHelper sInstance;

    /**
     * Stores the application context when one is available, so the instance kept in sInstance is
     * not tied to a shorter-lived context. A null context throws NullPointerException.
     */
    private AttachmentDataHelper(Context context) {
        if (context == null) {
            throw new NullPointerException("construct NotesDataHelper error: context is null! ");
        } else {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            mContext = context;
            mResolver = mContext.getContentResolver();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * any later call is ignored.
     */
    public synchronized static AttachmentDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AttachmentDataHelper(context);
        }
        return sInstance;
    }

    /**
     * Returns the note's attachments of type above zero, ordered by _id DESC, as a Gson JSON
     * array. Returns null when uuid is null or no row matches.
     */
    public String getAttachmentsJsonByNote(String uuid) {
        if (uuid == null) {
            return null;
        }
        ArrayList<AttachmentNoteable> attachments = queryAttachments(ATTACHMENT_URI,
                getProjection(), " note_uuid = ?  and attachment_type >0",
                new String[]{uuid}, null);
        if (attachments.size() > 0) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            return gson.toJson(attachments);
        }
        return null;
    }

    /**
     * The selection's single ? placeholder is bound to noteUuid. Returns the number of rows the
     * resolver deleted.
     */
    public int deleteAttachmentsBySelection(String selection, String noteUuid) {
        if (noteUuid == null) {
            throw new InvalidParameterException(
                    "invalid parameters, uuid can not be null");
        }
        final String[] args = {noteUuid};
        NotePadLog.info(TAG, "delete Graffiti by Args: " + noteUuid);
        return mResolver.delete(ATTACHMENT_URI, selection, args);
    }

    /**
     * Builds an IN clause over note_uuid when byNote is true, otherwise over attachment_uuid, and
     * deletes the matching rows. An AttachmentNoteable element contributes its attachment uuid and
     * a String element is used as it is. The loop stops at the first element of any other type.
     * When all is false, attachments whose type is above 3 are skipped. Example: the strings "a"
     * and "b'c" with byNote false give attachment_uuid IN ('a','b''c').
     */
    public void deleteAttachmentList(List<?> attachList, boolean byNote, boolean all) {
        if (attachList == null || attachList.size() == 0) {
            return;
        }
        StringBuffer deleteClause = new StringBuffer();
        if (byNote) {
            deleteClause.append(" note_uuid IN(");
        } else {
            deleteClause.append(" attachment_uuid IN (");
        }

        // quotes inside a uuid are doubled so they stay inside the SQL literal
        for (Object noteUuid : attachList) {
            if (noteUuid instanceof AttachmentNoteable) {
                if (!all && ((AttachmentNoteable) noteUuid).getType() > 3) {
                    continue;
                }
                deleteClause.append("'");
                deleteClause.append(String.valueOf(((AttachmentNoteable) noteUuid).getAttachmentUuid())
                        .replace("'", "''"));
                deleteClause.append("',");
            } else if (noteUuid instanceof String) {
                deleteClause.append("'");
                deleteClause.append(((String) noteUuid).replace("'", "''"));
                deleteClause.append("',");
            } else {
                break;
            }
        }
        // Drops the trailing comma left by the last value appended.
        if (deleteClause.charAt(deleteClause.length() - 1) == ',') {
            deleteClause.deleteCharAt(deleteClause.length() - 1);
        }
        deleteClause.append(")");

        NotePadLog.info(TAG, "delete atts:" + deleteClause.toString());
        // Args are null because every value is inlined into the clause. A result of zero or less
        // is only logged.
        int result = mResolver.delete(ATTACHMENT_URI, deleteClause.toString(), null);
        if (result <= 0) {
            NotePadLog.warn(TAG, "delete atts fail!!");
        }
    }

    /**
     * Inserts values the caller has already built and returns the new row's Uri, or null on
     * SQLException. The id parsed from the last path segment is used only for logging.
     */
    public Uri insertAttachmentValues(ContentValues values) {
        try {
            Uri uri = mResolver.insert(ATTACHMENT_URI, values);
            long attachId = -1L;
            if (uri != null) {
                attachId = CommonUtils2.parseLong(uri.getLastPathSegment());
            }
            NotePadLog.debug(TAG, "NotesDataHelper-->insertAttachment id:" + attachId);
            return uri;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertAttachment, insert Exception.");
            return null;
        }
    }

    /**
     * Returns a new AttachmentNoteData that carries the inserted row id, with its other state
     * copied from the input by syncFrom. The id is -1 when the resolver returns no Uri. Returns
     * null for null input or on SQLException.
     */
    public AttachmentNoteable insertAttachment(AttachmentNoteable attachmentNoteable) {
        NotePadLog.info(TAG, " insertAttachment ");
        if (attachmentNoteable == null) {
            NotePadLog.info(TAG, " insertAttachment == null return");
            return null;
        }
        final ContentValues values = writeAttachmentToValues(new ContentValues(), attachmentNoteable);
        try {
            Uri uri;
            // The calling identity is cleared around the insert, so the provider sees this
            // process's identity rather than the binder caller's.
            long origId = Binder.clearCallingIdentity();
            uri = mResolver.insert(ATTACHMENT_URI, values);
            Binder.restoreCallingIdentity(origId);
            long attachId = uri != null ? CommonUtils2.parseLong(uri.getLastPathSegment()) : -1;
            NotePadLog.debug(TAG, "NotesDataHelper--> insertAttachment id:" + attachId);
            AttachmentNoteable result = new AttachmentNoteData(attachId);
            result.syncFrom(attachmentNoteable);
            return result;
        } catch (SQLException e) {
            NotePadLog.error(TAG, "insertAttachment, insert Exception.");
            return null;
        }
    }

    /**
     * Rebuilds the rows from data5's JSON when dbVersion is at least 23 and data5 is non-null;
     * otherwise it scans the note itself. dbVersion must not be null because it is unboxed.
     * Example: dbVersion 22 with data5 set still takes the note path.
     */
    public void refreshAttachments(Noteable note, String data5, Integer dbVersion) {
        if (dbVersion >= 23 && data5 != null) {
            NotePadLog.info(TAG, "update from data5");
            syncAttachmentsFromJson(note, data5);
        } else {
            NotePadLog.info(TAG, "update from note");
            insertAttachmentsFromNote(note);
        }
    }

    /**
     * Wanted references are the image paths in the HTML content (type 2), data1 (type 1) and data2
     * (type 3). After the scan, leftover rows are deleted with all set to false, so rows of type
     * above 3 are kept.
     */
    public void insertAttachmentsFromNote(Noteable note) {
        if (note == null) {
            return;
        }

        HtmlToHnTxtConverter converter = new HtmlToHnTxtConverter();
        converter.convert(note.getHtmlContent());
        List<String> imagePaths = converter.getAttList();

        Map<String, AttachmentNoteable> oldAttachments = queryAttachmentMap(ATTACHMENT_URI,
                getProjection(), " note_uuid = ?  and attachment_type >0",
                new String[]{String.valueOf(note.getPrefixUuid())}, null);
        // first compare with image_path in htmlcontent
        for (String path : imagePaths) {
            addOrRemoveAttachment(oldAttachments, path, note, 2);
            // Each image is matched under its path as written in the HTML and, if that file exists
            // on disk, also under the path from FileUtils2.toOriginalPath. This lets both paths
            // have type-2 rows.
            String originalPath = FileUtils2.toOriginalPath(path);
            File file = new File(originalPath);
            if (file.exists()) {
                addOrRemoveAttachment(oldAttachments, originalPath, note, 2);
            }
        }

        // second compare with attachments
        String attachment = note.getData1();
        if (!TextUtils.isEmpty(attachment)) {
            addOrRemoveAttachment(oldAttachments, attachment, note, 1);
        }

        // third compare with graffiti
        String graffiti = note.getData2();
        if (!TextUtils.isEmpty(graffiti)) {
            addOrRemoveAttachment(oldAttachments, graffiti, note, 3);
        }

        // The entries still in the map are rows the note no longer references.
        Collection<AttachmentNoteable> atts = oldAttachments.values();
        List<AttachmentNoteable> list = new ArrayList<>(atts);
        long callingId = Binder.clearCallingIdentity();
        deleteAttachmentList(list, false, false);
        Binder.restoreCallingIdentity(callingId);
    }

    /**
     * Removes a matching existing row from the map so it escapes the final delete, or inserts a
     * new row of the given type. If the same path occurs twice in one pass, the second occurrence
     * finds no key left and inserts another row.
     */
    private void addOrRemoveAttachment(Map<String, AttachmentNoteable> oldAttachments,
                                       String filePath, Noteable note, int type) {
        if (oldAttachments.containsKey(filePath)) {
            oldAttachments.remove(filePath);
            NotePadLog.info(TAG, "addOrRemoveAtt: remove");
        } else {
            AttachmentNoteable attachment = buildAttachment(filePath, type, note);
            insertAttachment(attachment);
            NotePadLog.info(TAG, "addOrRemoveAtt: insertAttachment");
        }
    }

    /**
     * A note whose created time is 0 gets the current clock time instead. The note uuid is stored
     * as the note's prefix uuid in string form, and data1 carries the note's data summary.
     */
    private static AttachmentNoteable buildAttachment(String filePath, int type, Noteable note) {
        AttachmentNoteable attachment = new AttachmentNoteData();
        if (note.getCreatedTime() == 0) {
            attachment.setCreatedTime(System.currentTimeMillis());
        } else {
            attachment.setCreatedTime(note.getCreatedTime());
        }
        attachment.setLastModifiedTime(note.getLastModifiedTime());
        attachment.setNoteUuid(String.valueOf(note.getPrefixUuid()));
        attachment.setFilePath(filePath);
        attachment.setType(type);
        attachment.setData1(note.getDataSummary());
        return attachment;
    }

    /**
     * Runs insertAttachmentsFromNote for every note that NOTES_ALL_URI returns with full content
     * columns. Returns at once if no instance has been created yet.
     */
    public void refreshAllAttachments() {
        if (sInstance == null) {
            NotePadLog.error(TAG, "AttachmentDataHelper is null");
            return;
        }
        NotesDataHelper helper = new NotesDataHelper(mContext);
        ArrayList<Noteable> notes = helper.queryNotes(NotePadContract.NOTES_ALL_URI,
                NoteColumns.getNoteContentFullColumns(), null, null,
                null);
        for (Noteable note : notes) {
            sInstance.insertAttachmentsFromNote(note);
        }
    }

    public ArrayList<AttachmentNoteable> queryAttachmentsByNote(String uuid) {
        return queryAttachments(ATTACHMENT_URI,
                getProjection(), " note_uuid = ?  and attachment_type >0",
                new String[]{uuid}, null);
    }

    /**
     * Returns the matching row with the highest _id, because queryAttachments defaults to _id
     * DESC. Returns null if nothing matches.
     */
    public AttachmentNoteable queryAttachmentByUuid(String uuid) {
        return queryFirstAttachment("attachment_uuid = ? ", uuid);
    }

    /**
     * Matches the given uuids only among rows with attachment_type 0, the type that the note-based
     * queries, which ask for type > 0, leave out.
     */
    public ArrayList<AttachmentNoteable> queryAttachmentsByUuids(List<String> uuids) {
        final StringBuilder sb = new StringBuilder();
        sb.append(NotesUtils.buildInClause(uuids, "attachment_uuid"));
        sb.append(" and ");
        sb.append("attachment_type = ? ");
        String selection = sb.toString();
        String args = String.valueOf(0);
        return queryAttachments(ATTACHMENT_URI,
                getProjection(), selection, new String[]{args}, null);
    }

    /**
     * The selection must hold exactly one ? placeholder, which is bound to uuid.
     */
    public AttachmentNoteable queryFirstAttachment(String selection, String uuid) {
        ArrayList<AttachmentNoteable> attachments = queryAttachments(ATTACHMENT_URI,
                getProjection(), selection, new String[]{uuid}, null);
        if (attachments.size() > 0) {
            return attachments.get(0);
        }
        return null;
    }

    /**
     * Runs the query, with the order defaulting to _id DESC, and converts each row into an
     * AttachmentNoteData. Always returns a list, which is empty when the cursor is null or has no
     * rows. If an SQLException is thrown midway, the rows read so far are still returned. The
     * cursor is closed in finally.
     */
    public ArrayList<AttachmentNoteable> queryAttachments(Uri uri, String[] projection,
                                                          String selection,
                                                          String[] args, String orderBy) {
        Cursor cursor = null;
        ArrayList<AttachmentNoteable> notes = new ArrayList<>();
        try {
            if (orderBy == null) {
                cursor = mResolver.query(uri, projection, selection, args,
                        "_id DESC");
            } else {
                cursor = mResolver.query(uri, projection, selection, args, orderBy);
            }

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error(TAG, "queryNotes cursor is null or cursor move to first failed.");
                return notes;
            }

            do {
                AttachmentNoteable attachment = new AttachmentNoteData(cursor);
                notes.add(attachment);
            } while (cursor.moveToNext());

        } catch (SQLException e) {
            NotePadLog.error(TAG, "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return notes;
    }

    /**
     * The caller owns the returned cursor and must close it. Returns null on SQLException or when
     * the resolver gives no cursor.
     */
    public Cursor queryCursor(Uri uri, String[] projection,
                              String selection, String[] selectionArgs,
                              String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = mResolver.query(uri, projection,
                    selection, selectionArgs, sortOrder);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "error occur query notes for back up");
        }
        return cursor;
    }

    /**
     * Works like queryAttachments, but clears the calling identity during the query and keys the
     * result by file path. Rows that share a path collapse into one entry. Under _id DESC each
     * later put overwrites the earlier one, so the lowest _id among duplicates is kept.
     */
    public Map<String, AttachmentNoteable> queryAttachmentMap(Uri uri, String[] projection,
                                                              String selection,
                                                              String[] args, String orderBy) {

        Map<String, AttachmentNoteable> notes = new HashMap<>(16);
        Cursor cursor = null;
        try {
            long origId = Binder.clearCallingIdentity();
            if (orderBy == null) {
                cursor = mResolver.query(uri, projection, selection, args, "_id DESC");
            } else {
                cursor = mResolver.query(uri, projection, selection, args, orderBy);
            }
            Binder.restoreCallingIdentity(origId);

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error(TAG, "queryNotes cursor is null or cursor move to first failed.");
                return notes;
            }

            do {
                AttachmentNoteable attachment = new AttachmentNoteData(cursor);
                notes.put(attachment.getFilePath(), attachment);
            } while (cursor.moveToNext());

        } catch (SQLException e) {
            NotePadLog.error(TAG, "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return notes;
    }

    /**
     * Same reconciliation as insertAttachmentsFromNote, but the wanted set is a JSON array of
     * AttachmentNoteData. The CharSequence adapter is registered so that CharSequence fields can
     * be deserialized. Entries are matched by file path, and unmatched entries are inserted as
     * they arrive. Leftover rows are deleted with all set to true, so rows of every type go. A
     * JSON null yields a null list, which deletes all of the note's rows of type above zero.
     */
    public void syncAttachmentsFromJson(Noteable note, String json) {
        if (note == null) {
            return;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(CharSequence.class, new AttachmentNoteData.CharSequenceDeserializer());
        Gson gson = builder.create();
        Type type = new TypeToken<List<AttachmentNoteData>>() {
        }.getType();

        List<AttachmentNoteData> newDbList = gson.fromJson(json, type);
        Map<String, AttachmentNoteable> oldDbMap = queryAttachmentMap(ATTACHMENT_URI,
                getProjection(), " note_uuid = ?  and attachment_type >0",
                new String[]{String.valueOf(note.getPrefixUuid())}, null);
        if (newDbList != null) {
            for (AttachmentNoteable newAttachment : newDbList) {
                if (oldDbMap.containsKey(newAttachment.getFilePath())) {
                    oldDbMap.remove(newAttachment.getFilePath());
                } else {
                    insertAttachment(newAttachment);
                }
            }
        }
        Collection<AttachmentNoteable> atts = oldDbMap.values();
        List<AttachmentNoteable> list = new ArrayList<>(atts);
        deleteAttachmentList(list, false, true);
    }

    /**
     * Updates the row whose _id is stored in values, addressing it as ATTACHMENT_URI_WITH_SLASH
     * plus that id. If values has no _id, getAsLong returns null and the unboxing throws. Returns
     * -1 on SQLException.
     */
    public int updateAttachmentValuesById(ContentValues values) {
        long id = values.getAsLong("_id");
        try {
            return mResolver.update(
                    ContentUris.withAppendedId(ATTACHMENT_URI_WITH_SLASH, id), values, null, null);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "updateAttachment is Exception error");
            return -1;
        }
    }

    /**
     * Returns the number of rows updated, or -1 on SQLException.
     */
    public int updateAttachments(ContentValues values, String selection,
                                        String[] selectionArgs) {
        try {
            return mResolver.update(ATTACHMENT_URI, values, selection, selectionArgs);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "updateGraffiti is Exception error");
            return -1;
        }
    }

    /**
     * Addresses the row by its id. Returns -1 for null input or on SQLException, otherwise the
     * number of rows updated.
     */
    public int updateAttachmentById(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }
        ContentValues values = writeAttachmentToValues(new ContentValues(), attachmentNoteable);
        try {
            long id = attachmentNoteable.getId();
            return mResolver.update(ContentUris.withAppendedId(ATTACHMENT_URI_WITH_SLASH, id), values, null, null);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "update Graffiti is Exception error");
            return -1;
        }
    }

    /**
     * Matches rows by attachment uuid, and every column from writeAttachmentToValues is
     * overwritten.
     */
    public int updateAttachmentByUuid(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }
        ContentValues values = writeAttachmentToValues(new ContentValues(), attachmentNoteable);
        try {
            return mResolver.update(ATTACHMENT_URI, values,
                    "attachment_uuid = ? ",
                    new String[]{attachmentNoteable.getAttachmentUuid()});
        } catch (SQLException e) {
            NotePadLog.error(TAG, "updateGraffiti is Exception error");
            return -1;
        }
    }

    /**
     * Clears the given values before filling them, or creates new ones when null, so reused values
     * never keep columns from an earlier attachment. A null note uuid is written as an empty
     * string and dirty is stored as 1 or 0. For a null attachment the returned values are empty.
     */
    public ContentValues writeAttachmentToValues(ContentValues values,
                                                 AttachmentNoteable attachmentNoteable) {

        ContentValues contentValues = values;
        if (contentValues == null) {
            contentValues = new ContentValues();
        } else {
            contentValues.clear();
        }
        if (attachmentNoteable != null) {
            contentValues.put("note_uuid", attachmentNoteable.getNoteUuid()
                    == null ? "" : attachmentNoteable.getNoteUuid().toString());
            contentValues.put("attachment_type", attachmentNoteable.getType());
            contentValues.put("is_delete", attachmentNoteable.isDeleted());
            contentValues.put("modified_time", attachmentNoteable.getLastModifiedTime());
            contentValues.put("create_time", attachmentNoteable.getCreatedTime());
            contentValues.put("dirty", attachmentNoteable.isDirty() ? 1 : 0);
            contentValues.put("guid", attachmentNoteable.getGuid());
            contentValues.put("unstructured", attachmentNoteable.getUnstructData());
            contentValues.put("unstruct_uuid", attachmentNoteable.getUnstructUuid());

            // file_path is the key that the reconciliation methods match on.
            contentValues.put("file_path", attachmentNoteable.getFilePath());
            contentValues.put("attachment_details", attachmentNoteable.getFileName());
            contentValues.put("attachment_uuid", attachmentNoteable.getAttachmentUuid());
            contentValues.put("data1", attachmentNoteable.getData1());
            contentValues.put("data2", attachmentNoteable.getData2());
            contentValues.put("data3", attachmentNoteable.getData3());
            contentValues.put("data4", attachmentNoteable.getData4());
            contentValues.put("data5", attachmentNoteable.getData5());
            contentValues.put("data6", attachmentNoteable.getData6());
            contentValues.put("data7", attachmentNoteable.getData7());
            contentValues.put("data8", attachmentNoteable.getData8());
            contentValues.put("data9", attachmentNoteable.getData9());
            contentValues.put("data10", attachmentNoteable.getData10());
        } else {
            NotePadLog.info(TAG, " writeAttachmentToContentValue attachmentNoteable == null ");
        }
        return contentValues;
    }
}
