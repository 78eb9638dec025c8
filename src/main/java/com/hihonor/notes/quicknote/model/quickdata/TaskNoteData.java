/*
 * Holds one task note's fields and moves them between four forms: a database cursor row read by
 * the fixed column positions of TaskNoteable, a cloud-sync Tasks object, an Android Parcel, and a
 * Gson JSON string. Attachments are tracked in two ways. buildUnstructList turns existing local
 * files named by audioUrl and data1 to data5 into name and MD5 entries. unstructData holds such a
 * list already serialized, which buildTasks parses, copying each named file from the recording
 * directory into the upload directory before toJson4 emits the result. Deletion lives in two
 * fields, deleteFlag and isDeletedFlag, and the cursor, Tasks, parcel and syncFrom paths each set
 * both so that any nonzero flag reads as deleted.
 */
package com.hihonor.notes.quicknote.model.quickdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.data.Tasks;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import logging2.NotePadLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable through the CREATOR field and the Parcel constructor; writeToParcel and that
 * constructor must keep the same field order.
 */
@SuppressLint("ParcelCreator")
public class TaskNoteData implements TaskNoteable {

    protected static final String TAG = "TaskNoteData";

    private int recurrenceId;

    private int complete;

    private long utcDueDate;

    private int parentId;

    private long modifiedTime;

    private int bodySize;

    private int importance;

    private long startDate;

    private String reminderData;

    private String reminderId;

    private int categoriesId;

    private int bodyTruncated;

    private long utcStartDate;

    private long reminderTime;

    /**
     * Deleted state carried by toJson4 and writeToParcel; isDeleted() does not read it, it reads
     * deleteFlag instead.
     */
    private boolean isDeletedFlag;

    private long deletedTime;

    private long dateCompleted;

    /**
     * Raw delete flag. Any nonzero value makes isDeleted() true, but setDeleteState sets
     * isDeletedFlag only when the flag is -1.
     */
    private int deleteFlag;

    /**
     * Note id(Primary key).
     */
    private long noteId;

    /**
     * Note body.
     */
    private CharSequence body;
    /**
     * Note sensitivity.
     */
    private int sensitivity;

    private int customOrder;
    /**
     * Note reminder type.
     */
    private int reminderType;
    /**
     * Note due date.
     */
    private long dueDate;

    private int dirty;

    private String guid;

    private long ordinaDate;

    /**
     * String key used by equals, hashCode and the task JSON; it is separate from the numeric
     * noteId.
     */
    private String notesId;

    /**
     * audio url.
     */
    private String audioUrl;

    private String htmlContent;

    private String unstructUuid;

    /**
     * Serialized JSON list of Tasks.Unstruct attachment entries; buildTasks parses it, and
     * syncFrom fills it from the files when the source has none.
     */
    private String unstructData;

    private String tagUuid;

    /**
     * Extra data; existing local files among them are listed as attachments.
     */
    private String data1;
    /**
     * Like data1, each of data2 to data5 is listed as an attachment by buildUnstructList when it
     * names an existing file.
     */
    private String data2;
    private String data3;
    private String data4;
    private String data5;


    private String description;

    private String subject;

    private String subOrdinalDate;

    private String virNoteUuid;

    private String virNoteUnstructUuid;

    private int reserved = 0;

    /**
     * Set only from the cursor and by syncFrom; it is not written to the parcel or the task JSON,
     * so it comes back as 0 after a parcel round trip.
     */
    private long migrationed;

    @Override
    public int getRecurrenceId() {
        return recurrenceId;
    }

    @Override
    public int getComplete() {
        return complete;
    }

    @Override
    public long getUtcDueDate() {
        return utcDueDate;
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    @Override
    public long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public int getBodySize() {
        return bodySize;
    }

    @Override
    public int getImportance() {
        return importance;
    }

    @Override
    public long getStartDate() {
        return startDate;
    }

    @Override
    public String getReminderData() {
        return reminderData;
    }

    public void setBody(CharSequence body) {
        this.body = body;
    }

    @Override
    public String getTagUuid() {
        return tagUuid;
    }

    public void setBodySize(int bodySize) {
        this.bodySize = bodySize;
    }

    public void setBodyTruncated(int bodyTruncated) {
        this.bodyTruncated = bodyTruncated;
    }

    @Override
    public String getReminderId() {
        return reminderId;
    }

    public void setCustomOrder(int customOrder) {
        this.customOrder = customOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getCategoriesId() {
        return categoriesId;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public void setTagUuid(String tagUuid) {
        this.tagUuid = tagUuid;
    }

    public void setRecurrenceId(int recurrenceId) {
        this.recurrenceId = recurrenceId;
    }

    public void setRegenerate(int regenerate) {
        this.regenerate = regenerate;
    }

    public void setReminderData(String reminderData) {
        this.reminderData = reminderData;
    }

    @Override
    public int getBodyTruncated() {
        return bodyTruncated;
    }

    @Override
    public long getUtcStartDate() {
        return utcStartDate;
    }

    /**
     * Starts noteId at -1, whereas the Tasks constructor leaves it at 0 and the cursor
     * constructors read it from INDEX_ID.
     */
    public TaskNoteData() {
        noteId = -1;
    }

    public void setReminderId(String reminderId) {
        this.reminderId = reminderId;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public long getReminderTime() {
        return reminderTime;
    }

    public void setSubOrdinalDate(String subOrdinalDate) {
        this.subOrdinalDate = subOrdinalDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setVirNoteUnstructUuid(String virNoteUnstructUuid) {
        this.virNoteUnstructUuid = virNoteUnstructUuid;
    }

    @Override
    public long getDeletedTime() {
        return deletedTime;
    }

    public void setVirNoteUuid(String virNoteUuid) {
        this.virNoteUuid = virNoteUuid;
    }

    /**
     * A flag of -1 marks the note as deleted.
     */
    @Override
    public void setDeleteState(int deleteFlag) {
        // Other nonzero values such as 1 leave isDeletedFlag false here, yet isDeleted() still
        // returns true through deleteFlag. Callers therefore follow this with setIsDeleted.
        if (deleteFlag == -1) {
            isDeletedFlag = true;
        } else {
            isDeletedFlag = false;
        }
        this.deleteFlag = deleteFlag;
    }

    @Override
    public long getDateCompleted() {
        return dateCompleted;
    }

    @Override
    public int getDeleteFlag() {
        return deleteFlag;
    }

    @Override
    public void setNotesId(String uuId) {
        this.notesId = uuId;
    }

    /**
     * Declared among the methods, but it is mapped like the other fields by the cursor, Tasks,
     * parcel and JSON paths.
     */
    private int regenerate;

    public TaskNoteData(long noteId) {
        this.noteId = noteId;
    }

    /**
     * Reads every column by its fixed TaskNoteable position, so the cursor's projection must
     * follow that order; this form also reads the delete columns by name.
     */
    public TaskNoteData(Cursor cursor) {
        readFromCursor(cursor, true);
    }

    /**
     * With deleteCall false the delete flag and time are read only by position, never by column
     * name.
     */
    public TaskNoteData(Cursor cursor, boolean deleteCall) {
        readFromCursor(cursor, deleteCall);
    }

    /**
     * A Tasks without task content leaves every field at its default, including noteId 0 and a
     * null notesId.
     */
    public TaskNoteData(Tasks tasks) {
        Tasks.TaskContent taskContent = tasks.getTaskContent();
        if (taskContent != null) {
            initTaskContentData(taskContent);
        }
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<TaskNoteData> CREATOR = new Creator<TaskNoteData>() {
        @Override
        public TaskNoteData createFromParcel(Parcel in) {
            return new TaskNoteData(in);
        }

        @Override
        public TaskNoteData[] newArray(int size) {
            return new TaskNoteData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Checks audioUrl first, then data1 to data5, and adds an entry for each non-empty path that
     * names an existing file, in that order. Duplicate paths give duplicate entries. The logged
     * index is the array position, so audioUrl logs as data0.
     */
    private ArrayList<Tasks.Unstruct> buildUnstructList() {

        String[] unstructPaths = new String[]{audioUrl, data1, data2, data3, data4, data5};
        ArrayList<Tasks.Unstruct> unstructList = new ArrayList<>(10);

        for (int i = 0; i < unstructPaths.length; i++) {
            if (!TextUtils.isEmpty(unstructPaths[i]) && new File(unstructPaths[i]).exists()) {
                NotePadLog.info(TAG, "data" + i + " is file and exists");
                addUnstructFile(unstructList, unstructPaths[i]);
            }
        }
        return unstructList;
    }
    /**
     * The name is the text after the last '/'. For /a/b/rec.amr, lastIndex is 4 + 1 = 5 and the
     * name is rec.amr. A path with no '/' gives lastIndex 0 and keeps the whole path. A path
     * ending in '/' has nothing after it, so it is skipped with a warning.
     */
    private void addUnstructFile(ArrayList<Tasks.Unstruct> unstructList, String path) {
        int lastIndex = path.lastIndexOf('/') + 1;
        if (lastIndex < path.length()) {
            String fileName = path.substring(lastIndex);
            String fileHash = IoUtils2.getFileMd5(new File(path));
            Tasks.Unstruct unstruct = new Tasks.Unstruct();
            unstruct.setName(fileName);
            unstruct.setHash(fileHash);
            unstructList.add(unstruct);
            // The entry is still added when the MD5 cannot be computed, carrying a null hash.
            if (fileHash == null) {
                NotePadLog.warn(TAG, "md5 is null");
            }
        } else {
            NotePadLog.warn(TAG, "getUnstructObj/ mAudioUrl is error, cannot get file name.");
        }
    }

    /**
     * Copies each cloud task field through the setters; noteId and migrationed are not among them,
     * so they keep their current values.
     */
    private void initTaskContentData(Tasks.TaskContent tasks) {
        setBody(tasks.getBody());
        setBodySize(tasks.getBodySize());
        setBodyTruncated(tasks.getBodyTruncated());
        setCategoriesId(tasks.getCategoriesId());
        setComplete(tasks.getComplete());
        setDateCompleted(tasks.getDateCompleted());
        setDueDate(tasks.getDueDate());
        setImportance(tasks.getImportance());
        setOrdinaDate(tasks.getOrdinaDate());
        setRecurrenceId(tasks.getRecurrenceId());
        setRegenerate(tasks.getRegenerate());
        setReminderId(tasks.getReminderId());
        setSensitivity(tasks.getSensitivity());
        setStartDate(tasks.getStartDate());
        setSubject(tasks.getSubject());
        setSubOrdinalDate(tasks.getSubOrdinalDate());
        setUtcDueDate(tasks.getUtcDueDate());
        setUtcStartDate(tasks.getUtcStartDate());
        setNotesId(tasks.getNotesId());
        setParentId(tasks.getParentId());
        setAudioUrl(tasks.getAudioUrl());
        setCustomOrder(tasks.getCustomOrder());
        setHtmlContent(tasks.getHtmlContent());
        setDescription(tasks.getDescription());
        setReminderData(tasks.getReminderData());
        setReminderType(tasks.getReminderType());
        setModifiedTime(tasks.getModifiedTime());
        setDirty(tasks.getDirty());
        setGuid(tasks.getGuid());
        setUnstructData(tasks.getUnstructData());
        setUnstructUuid(tasks.getUnstructUuid());
        setReminderTime(tasks.getReminderTime());
        setTagUuid(tasks.getTagUuid());
        setData1(tasks.getData1());
        setData2(tasks.getData2());
        setData3(tasks.getData3());
        setData4(tasks.getData4());
        setData5(tasks.getData5());
        // A deleted record is stored with delete flag 1, which isDeleted() reads as deleted but
        // setDeleteState leaves isDeletedFlag false; setIsDeleted is therefore called after it so
        // the deleted flag is kept.
        setDeleteState(tasks.isIsDeleted() ? 1 : 0);
        setIsDeleted(tasks.isIsDeleted());
        setDeletedTime(tasks.getDeleteTime());
        setVirNoteUuid(tasks.getVirNoteUuid());
        setVirNoteUnstructUuid(tasks.getVirNoteUnstructUuid());
    }

    /**
     * Returns true only when context is non-null, the source is an existing non-empty regular
     * file, and NotesUtils.copyFileNoOverwrite reports success. The copy goes into the
     * application's upload directory under the given name.
     */
    private boolean copyAudioFile(Context context, File srcFile, String name) {
        if (context == null) {
            return false;
        }
        if (srcFile != null && srcFile.exists() && srcFile.isFile() && srcFile.length() > 0) {
            HnNotePadApplication application = NotesUtils.getApplication(context);
            File destFile = new File(application.getUploadDir(), name);
            return NotesUtils.copyFileNoOverwrite(srcFile, destFile);
        }
        return false;
    }

    /**
     * Builds the upload wrapper: it parses unstructData, tries to copy each named file from the
     * recording directory to the upload directory, and sets the list on a new Tasks. When
     * unstructData is null or parses to null or an empty list, the Tasks returned has no file list
     * set.
     */
    private Tasks buildTasks(Context context) {
        Tasks tasks = new Tasks();
        // The stored unstructData decides which names are uploaded; the files on disk named by
        // audioUrl and data1 to data5 are not consulted here.
        List<Tasks.Unstruct> unstructList = parseUnstructJson(unstructData);
        if (unstructList == null || unstructList.size() == 0) {
            return tasks;
        }

        for (int i = 0, listSize = unstructList.size(); i < listSize; i++) {
            String name = unstructList.get(i).getName();
            // The name check runs first because of the short-circuit &&, so a name that is not a
            // single plain file name is never joined to the recording directory or copied.
            boolean copyResult = isPlainFileName(name) && copyAudioFile(context,
                    new File(WaveRecorder.getRecordDirPath(context), name), name);
            NotePadLog.info(TAG, "copy audio FileToUploadFold success, name = "
                    + unstructList.get(i).getName());
            if (!copyResult) {
                NotePadLog.info(TAG, "copy audio FileToUploadFold failed, name = "
                        + unstructList.get(i).getHash());
            }
        }
        // The whole parsed list is set even when some copies returned false, so the JSON still
        // names those entries.
        tasks.setFileList(unstructList);
        NotePadLog.info(TAG, "tasks:" + tasks.toString());

        return tasks;
    }

    /**
     * Accepts only a non-empty name that is not . or .., contains no backslash, and equals its own
     * last path segment. For example, a/b.amr fails because File gives b.amr, while rec.amr
     * passes.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.indexOf('\\') < 0 && name.equals(new File(name).getName());
    }

    /**
     * Reads columns by the INDEX_ constants of TaskNoteable, which must match the cursor's
     * projection order; a missing or reordered column gives wrong values or a failed read.
     */
    private void readFromCursor(Cursor cursor, boolean deleteCall) {
        setId(cursor.getLong(TaskNoteable.INDEX_ID));
        setBody(cursor.getString(TaskNoteable.INDEX_BODY));
        setBodySize(cursor.getInt(TaskNoteable.INDEX_BODY_SIZE));
        setBodyTruncated(cursor.getInt(TaskNoteable.INDEX_BODY_TRUNCATED));
        setCategoriesId(cursor.getInt(TaskNoteable.INDEX_CATEGORIES_ID));
        setComplete(cursor.getInt(TaskNoteable.INDEX_COMPLETE));
        setDateCompleted(cursor.getLong(TaskNoteable.INDEX_DATE_COMPLETED));
        setDueDate(cursor.getLong(TaskNoteable.INDEX_DUE_DATE));
        setImportance(cursor.getInt(TaskNoteable.INDEX_IMPORTANCE));
        setOrdinaDate(cursor.getLong(TaskNoteable.INDEX_ORDINADATE));
        setRecurrenceId(cursor.getInt(TaskNoteable.INDEX_RECURRENCE_ID));
        setRegenerate(cursor.getInt(TaskNoteable.INDEX_REGENERATE));
        setReminderId(cursor.getString(TaskNoteable.INDEX_REMINDER_ID));
        setSensitivity(cursor.getInt(TaskNoteable.INDEX_SENSITIVITY));
        setStartDate(cursor.getLong(TaskNoteable.INDEX_START_DATE));
        setSubject(cursor.getString(TaskNoteable.INDEX_SUBJECT));
        setSubOrdinalDate(cursor.getString(TaskNoteable.INDEX_SUB_ORDINALDATE));
        setUtcDueDate(cursor.getLong(TaskNoteable.INDEX_UTC_DUE_DATE));
        setUtcStartDate(cursor.getLong(TaskNoteable.INDEX_UTC_START_DATE));
        setNotesId(cursor.getString(TaskNoteable.INDEX_UUID));
        setParentId(cursor.getInt(TaskNoteable.INDEX_PARENT_ID));
        setAudioUrl(cursor.getString(TaskNoteable.INDEX_AUDIO_URL));
        setCustomOrder(cursor.getInt(TaskNoteable.INDEX_CUSTOM_ORDER));
        setHtmlContent(cursor.getString(TaskNoteable.INDEX_HTML_CONTENT));
        setDescription(cursor.getString(TaskNoteable.INDEX_DESCRIPTION));
        setReminderType(cursor.getInt(TaskNoteable.INDEX_REMINDER_TYPE));
        setReminderData(cursor.getString(TaskNoteable.INDEX_REMINDER_DATA));
        setReminderTime(cursor.getLong(TaskNoteable.INDEX_REMINDER_TIME));
        setTagUuid(cursor.getString(TaskNoteable.INDEX_TAG_UUID));
        setDirty(cursor.getInt(TaskNoteable.INDEX_DIRTY));
        setGuid(cursor.getString(TaskNoteable.INDEX_GUID));
        setModifiedTime(cursor.getLong(TaskNoteable.INDEX_MODIFIED_TIME));
        setUnstructUuid(cursor.getString(TaskNoteable.INDEX_UNSTRUCT_UUID));
        setUnstructData(cursor.getString(TaskNoteable.INDEX_UNSTRUCT_DATA));
        setData1(cursor.getString(TaskNoteable.INDEX_DATA_1));
        setData2(cursor.getString(TaskNoteable.INDEX_DATA_2));
        setData3(cursor.getString(TaskNoteable.INDEX_DATA_3));
        setData4(cursor.getString(TaskNoteable.INDEX_DATA_4));
        setData5(cursor.getString(TaskNoteable.INDEX_DATA_5));

        if (deleteCall) {
            readDeleteColumns(cursor);
        }

        // setDeleteState sets isDeletedFlag only for -1, so setIsDeleted follows it: any nonzero
        // delete_flag counts as deleted.
        setDeleteState(cursor.getInt(TaskNoteable.INDEX_DELETE_FLAG));
        setIsDeleted(cursor.getInt(TaskNoteable.INDEX_DELETE_FLAG) != 0);
        setDeletedTime(cursor.getLong(TaskNoteable.INDEX_DELETE_TIME));
        setVirNoteUuid(cursor.getString(TaskNoteable.INDEX_VIR_NOTE_UUID));
        setVirNoteUnstructUuid(cursor.getString(TaskNoteable.INDEX_VIR_NOTE_UNSTRUCT_UUID));
        // Only this path and syncFrom set migrationed.
        setMigrationed(cursor.getLong(TaskNoteable.INDEX_MIGRATIONED));
    }

    /**
     * Looks the delete columns up by name. delete_time is read as text and parsed as a long, and
     * text that is not a whole number, such as 12x, becomes the current time. A missing
     * delete_time column or empty text leaves deletedTime as it was.
     */
    private void readDeleteColumns(Cursor cursor) {
        setIsDeleted(cursor.getInt(cursor.getColumnIndex("delete_flag")) != 0);
        setDeleteState(cursor.getInt(cursor.getColumnIndex("delete_flag")));
        int columnId = cursor.getColumnIndex("delete_time");
        String deletedTimeStr = null;
        if (columnId >= 0) {
            deletedTimeStr = cursor.getString(columnId);
        }

        if (!TextUtils.isEmpty(deletedTimeStr)) {
            try {
                setDeletedTime(Long.parseLong(deletedTimeStr));
            } catch (NumberFormatException e) {
                setDeletedTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Returns null for null input and when Gson yields null, which includes empty text; otherwise
     * it returns the parsed entries. Malformed JSON is not caught here, so Gson's exception
     * reaches the caller.
     */
    @Override
    public List<Tasks.Unstruct> parseUnstructJson(String json) {
        if (json == null) {
            return null;
        }

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Type type = new UnstructTypeToken().getType();

        List<Tasks.Unstruct> unstructList = gson.fromJson(json, type);
        if (unstructList != null) {
            return unstructList;
        }

        NotePadLog.warn(TAG, "getUnstructFromJson failed ");
        return null;
    }

    /**
     * Equality rests only on notesId. Two objects with the same notesId are equal even if every
     * other field differs. An object with a null or empty notesId is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TaskNoteData that = (TaskNoteData) o;
        return !TextUtils.isEmpty(this.notesId) && this.notesId.equals(that.notesId);
    }

    /**
     * Builds the list from the files on disk at call time, not from unstructData. It returns null
     * when none of audioUrl and data1 to data5 names an existing file.
     */
    @Override
    public String getUnstructJson() {
        ArrayList<Tasks.Unstruct> unstructArrayList = buildUnstructList();
        if (unstructArrayList == null || unstructArrayList.size() == 0) {
            NotePadLog.debug(TAG,
                "initUnstrucData unstructArrayList null or empty size.");
            return null;
        }
        return new GsonBuilder().setPrettyPrinting().create().toJson(unstructArrayList);
    }

    @Override
    public String getData1() {
        return data1;
    }

    @Override
    public String getData2() {
        return data2;
    }

    @Override
    public String getData3() {
        return data3;
    }

    @Override
    public String getData4() {
        return data4;
    }

    @Override
    public String getData5() {
        return data5;
    }

    /**
     * data4 as its number; 0 when it holds none.
     */
    public int getData4Value() {
        return CommonUtils2.parseIntSafe(data4);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getDirty() {
        return dirty;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public String getHtmlContent() {
        return htmlContent;
    }

    @Override
    public long getId() {
        return noteId;
    }

    @Override
    public long getMigrationed() {
        return migrationed;
    }

    @Override
    public String getUnstructData() {
        return unstructData;
    }

    @Override
    public String getUnstructUuid() {
        return unstructUuid;
    }

    @Override
    public int hashCode() {
        // Uses only notesId, matching equals(). A null notesId hashes to 0.
        return notesId == null ? 0 : notesId.hashCode();
    }

    @Override
    public long getOrdinaDate() {
        return ordinaDate;
    }

    @Override
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Reads deleteFlag, not isDeletedFlag. After setDeleteState(1) alone this returns true while
     * the JSON and parcel carry false, unless setIsDeleted(true) follows.
     */
    @Override
    public boolean isDeleted() {
        return deleteFlag != 0;
    }

    @Override
    public String getSubOrdinalDate() {
        return subOrdinalDate;
    }

    /**
     * Serializes this note with its attachment list to JSON.
     *
     * @param context Context
     * @return the task JSON
     */
    public String toJson4(Context context) {
        Tasks.TaskContent taskContent = new Tasks.TaskContent();
        // The same version string is sent for every note this method serializes.
        taskContent.setVersion("30");

        String note = this.body == null ? "" : this.body.toString();
        taskContent.setBody(note);
        taskContent.setBodySize(bodySize);
        taskContent.setBodyTruncated(bodyTruncated);
        taskContent.setCategoriesId(categoriesId);
        taskContent.setComplete(complete);
        taskContent.setDateCompleted(dateCompleted);
        taskContent.setDueDate(dueDate);
        taskContent.setImportance(importance);
        taskContent.setOrdinaDate(ordinaDate);
        taskContent.setRecurrenceId(recurrenceId);
        taskContent.setRegenerate(regenerate);
        taskContent.setReminderId(reminderId);
        taskContent.setSensitivity(sensitivity);
        taskContent.setStartDate(startDate);
        taskContent.setSubject(subject);
        taskContent.setSubOrdinalDate(subOrdinalDate);
        taskContent.setUtcDueDate(utcDueDate);
        taskContent.setUtcStartDate(utcStartDate);
        taskContent.setNotesId(notesId);
        taskContent.setParentId(parentId);
        taskContent.setAudioUrl(audioUrl);
        taskContent.setCustomOrder(customOrder);
        taskContent.setHtmlContent(htmlContent);
        taskContent.setDescription(description);
        taskContent.setReminderData(reminderData);
        taskContent.setReminderType(reminderType);
        taskContent.setModifiedTime(modifiedTime);
        taskContent.setUnstructData(unstructData);
        taskContent.setUnstructUuid(unstructUuid);
        taskContent.setReminderTime(reminderTime);
        taskContent.setTagUuid(tagUuid);
        taskContent.setData1(data1);
        taskContent.setData2(data2);
        taskContent.setData3(data3);
        taskContent.setData4(data4);
        taskContent.setData5(data5);
        // The deleted state sent is isDeletedFlag, not deleteFlag. noteId, dirty, guid and
        // migrationed are not copied into the task content.
        taskContent.setIsDeleted(isDeletedFlag);
        taskContent.setDeleteTime(deletedTime);
        taskContent.setVirNoteUuid(virNoteUuid);
        taskContent.setVirNoteUnstructUuid(virNoteUnstructUuid);

        // Calling this can copy attachment files into the upload directory as a side effect of
        // building the wrapper.
        Tasks tasks = buildTasks(context);
        tasks.setTaskContent(taskContent);

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(tasks);
    }

    @Override
    public void setCategoriesId(int categoriesId) {
        this.categoriesId = categoriesId;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public int getRegenerate() {
        return regenerate;
    }

    @Override
    public void setComplete(int complete) {
        this.complete = complete;
    }

    @Override
    public String getVirNoteUuid() {
        return virNoteUuid;
    }

    @Override
    public String getVirNoteUnstructUuid() {
        return virNoteUnstructUuid;
    }

    @Override
    public String getNotesId() {
        return notesId;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    @Override
    public void setDateCompleted(long dateCompleted) {
        this.dateCompleted = dateCompleted;
    }

    /**
     * Sets only isDeletedFlag, the same as setIsDeleted; deleteFlag, and so isDeleted(), stay
     * unchanged.
     */
    public final void setDeleteFlag(boolean delete) {
        this.isDeletedFlag = delete;
    }

    @Override
    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    @Override
    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    @Override
    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    @Override
    public void setId(long id) {
        this.noteId = id;
    }

    @Override
    public void setMigrationed(long migrationed) {
        this.migrationed = migrationed;
    }

    @Override
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public void setOrdinaDate(long ordinaDate) {
        this.ordinaDate = ordinaDate;
    }

    @Override
    public void setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
    }

    @Override
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    @Override
    public void setUnstructData(String unstructData) {
        this.unstructData = unstructData;
    }

    @Override
    public void setUnstructUuid(String unstructUuid) {
        this.unstructUuid = unstructUuid;
    }

    @Override
    public void setUtcDueDate(long utcDueDate) {
        this.utcDueDate = utcDueDate;
    }

    @Override
    public void setUtcStartDate(long utcStartDate) {
        this.utcStartDate = utcStartDate;
    }

    /**
     * Copies the other note's fields through the setters. A null note leaves this one unchanged.
     * noteId is not copied, so this object keeps its own row id.
     */
    public void syncFrom(TaskNoteable note) {
        if (note == null) {
            return;
        }
        setBody(note.getBody());
        setBodySize(note.getBodySize());
        setBodyTruncated(note.getBodyTruncated());
        setCategoriesId(note.getCategoriesId());
        setComplete(note.getComplete());
        setDateCompleted(note.getDateCompleted());
        setDueDate(note.getDueDate());
        setImportance(note.getImportance());
        setOrdinaDate(note.getOrdinaDate());
        setRecurrenceId(note.getRecurrenceId());
        setRegenerate(note.getRegenerate());
        setReminderId(note.getReminderId());
        setSensitivity(note.getSensitivity());
        setStartDate(note.getStartDate());
        setSubject(note.getSubject());
        setSubOrdinalDate(note.getSubOrdinalDate());
        setUtcDueDate(note.getUtcDueDate());
        setUtcStartDate(note.getUtcStartDate());
        setNotesId(note.getNotesId());
        setParentId(note.getParentId());
        setAudioUrl(note.getAudioUrl());
        setCustomOrder(note.getCustomOrder());
        setHtmlContent(note.getHtmlContent());
        setDescription(note.getDescription());
        setReminderType(note.getReminderType());
        setReminderData(note.getReminderData());
        setReminderTime(note.getReminderTime());
        setDirty(note.getDirty());
        setGuid(note.getGuid());
        setModifiedTime(note.getModifiedTime());
        // When the source has no stored attachment data, its attachment JSON is built from the
        // files and stored instead.
        String unstructJson = note.getUnstructData();
        if (TextUtils.isEmpty(unstructJson)) {
            unstructJson = note.getUnstructJson();
        }
        // The attachment uuid is taken as stored, even when the JSON beside it was rebuilt from
        // files.
        setUnstructUuid(note.getUnstructUuid());
        setUnstructData(unstructJson);
        setTagUuid(note.getTagUuid());
        setData1(note.getData1());
        setData2(note.getData2());
        setData3(note.getData3());
        setData4(note.getData4());
        setData5(note.getData5());
        // setDeleteState sets isDeletedFlag only for -1, so setIsDeleted follows it: any nonzero
        // flag counts as deleted.
        setDeleteState(note.getDeleteFlag());
        setIsDeleted(note.isDeleted());
        setDeletedTime(note.getDeletedTime());
        setVirNoteUuid(note.getVirNoteUuid());
        setVirNoteUnstructUuid(note.getVirNoteUnstructUuid());
        setMigrationed(note.getMigrationed());
    }

    @Override
    public long getDueDate() {
        return dueDate;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public CharSequence getBody() {
        return body;
    }

    @Override
    public int getSensitivity() {
        return sensitivity;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeletedFlag = isDeleted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(noteId);
        // A null body is written as an empty string, so it comes back as empty text rather than
        // null.
        String note = this.body == null ? "" : this.body.toString();
        dest.writeString(note);
        dest.writeInt(bodySize);
        dest.writeInt(bodyTruncated);
        dest.writeInt(categoriesId);
        dest.writeInt(complete);
        dest.writeLong(dateCompleted);
        dest.writeLong(dueDate);
        dest.writeInt(importance);
        dest.writeLong(ordinaDate);
        dest.writeInt(recurrenceId);
        dest.writeInt(regenerate);
        dest.writeString(reminderId);
        dest.writeInt(sensitivity);
        dest.writeLong(startDate);
        dest.writeString(subject);
        dest.writeString(subOrdinalDate);
        dest.writeLong(utcDueDate);
        dest.writeLong(utcStartDate);
        dest.writeString(notesId);
        dest.writeInt(parentId);
        dest.writeString(audioUrl);
        dest.writeInt(customOrder);
        dest.writeString(htmlContent);
        dest.writeString(description);
        dest.writeInt(reminderType);
        dest.writeString(reminderData);
        dest.writeInt(dirty);
        dest.writeString(guid);
        dest.writeLong(modifiedTime);
        dest.writeString(unstructUuid);
        dest.writeString(unstructData);
        dest.writeLong(reminderTime);
        dest.writeString(tagUuid);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data4);
        dest.writeString(data5);
        // Only the boolean is written, so a deleteFlag of -1 or of 1 both return as 1, and a
        // nonzero flag whose boolean was left false returns as 0.
        dest.writeInt(isDeletedFlag ? 1 : 0);
        dest.writeLong(deletedTime);
        dest.writeString(virNoteUuid);
        dest.writeString(virNoteUnstructUuid);
    }

    @Override
    public int getReminderType() {
        return reminderType;
    }

    @Override
    public int getCustomOrder() {
        return customOrder;
    }

    /**
     * The anonymous subclass keeps the generic element type, so Gson builds Tasks.Unstruct entries
     * rather than maps.
     */
    private static class UnstructTypeToken extends TypeToken<List<Tasks.Unstruct>> {
    }

    /**
     * Reads back what writeToParcel wrote, in the same order. body returns as a String, and
     * migrationed stays 0.
     */
    public TaskNoteData(Parcel parcel) {
        noteId = parcel.readLong();
        body = parcel.readString();
        bodySize = parcel.readInt();
        bodyTruncated = parcel.readInt();
        categoriesId = parcel.readInt();
        complete = parcel.readInt();
        dateCompleted = parcel.readLong();
        dueDate = parcel.readLong();
        importance = parcel.readInt();
        ordinaDate = parcel.readLong();
        recurrenceId = parcel.readInt();
        regenerate = parcel.readInt();
        reminderId = parcel.readString();
        sensitivity = parcel.readInt();
        startDate = parcel.readLong();
        subject = parcel.readString();
        subOrdinalDate = parcel.readString();
        utcDueDate = parcel.readLong();
        utcStartDate = parcel.readLong();
        notesId = parcel.readString();
        parentId = parcel.readInt();
        audioUrl = parcel.readString();
        customOrder = parcel.readInt();
        htmlContent = parcel.readString();
        description = parcel.readString();
        reminderType = parcel.readInt();
        reminderData = parcel.readString();
        dirty = parcel.readInt();
        guid = parcel.readString();
        modifiedTime = parcel.readLong();
        unstructUuid = parcel.readString();
        unstructData = parcel.readString();
        reminderTime = parcel.readLong();
        tagUuid = parcel.readString();
        data1 = parcel.readString();
        data2 = parcel.readString();
        data3 = parcel.readString();
        data4 = parcel.readString();
        data5 = parcel.readString();
        // deleteFlag is rebuilt from this flag, so after a parcel round trip isDeleted() matches
        // it.
        isDeletedFlag = parcel.readInt() != 0;
        deleteFlag = isDeletedFlag ? 1 : 0;
        deletedTime = parcel.readLong();
        virNoteUuid = parcel.readString();
        virNoteUnstructUuid = parcel.readString();
    }
}
