/*
 * Holds one task note's full set of columns and converts it between four forms: a database Cursor
 * row read by position, a cloud Tasks object, an Android Parcel, and the pretty-printed Gson JSON
 * built by toSyncJson. Fields are filled by a constructor from a cursor, a Tasks content object or
 * a Parcel, or by copyFrom from any TaskNoteable. Deletion state lives in two linked fields:
 * deleteFlag holds the raw sync state that getSyncState and isDeleted read, while mIsDeleted is
 * what the parcel and sync JSON carry, and setSyncState updates both. Attachment paths in the
 * audio URL and data1 to data5 become a JSON list of file names and hashes through getCloudId,
 * which toSyncJson parses back to copy each named file from the quick note folder into the upload
 * folder. Equality and hashing use only the notes id.
 */
package com.example.android.notepad.quicknote.model.quickdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.cloud.data.Tasks;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.util.QuickNoteDirs;
import com.example.android.notepad.util.NotePadUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class TaskNoteData implements TaskNoteable {

    /**
     * Parcel factory exposed under the CREATOR name that Android looks up for Parcelable types;
     * its class is defined elsewhere.
     */
    public static final Parcelable.Creator<TaskNoteData> CREATOR = new TaskNoteDataCreator();
    private static final String TAG = "TaskNoteData";
    /**
     * Raw sync state as last passed to setSyncState, or 1 or 0 after a parcel read; getSyncState
     * returns it and isDeleted tests it against zero.
     */
    private int deleteFlag;
    /**
     * Separate value touched only by setSyncState2 and getSyncState2; nothing else in this class
     * reads or writes it, so it is 0 until setSyncState2 runs and is 0 again after a parcel read.
     */
    private int syncState = 0;

    // Database columns here
    private long mId;
    /**
     * Kept as a CharSequence here, but sync and parcel output turn it into a plain String, and a
     * parcel read restores it as a String.
     */
    private CharSequence mBody;
    private int mBodySize;
    private int mBodyTruncated;
    private int mCategoriesId;
    private int mComplete;
    private long mDateCompleted;
    private long mDueDate;
    private int mImportance;
    private long mOrdinaDate;
    private int mRecurrenceId;
    private int mRegenerate;
    private String mReminderId;
    private int mSensitivity;
    private long mStartDate;
    private String mSubject;
    private String mSubOrdinalDate;
    private long mUtcDueDate;
    private long mUtcStartDate;
    private String mNotesId;
    private int mParentId;
    /**
     * Checked together with data1 to data5 as a possible attachment path by getCloudId.
     */
    private String mAudioUrl;
    private int mCustomOrder;
    private String mHtmlContent;
    private String mDescription;
    private int mReminderType;
    private String mReminderData;
    private int mDirty;
    private String mGuid;
    private long mModifiedTime;
    private String mUnstructUuid;
    /**
     * JSON list of attachment name and hash entries, in the form getCloudId produces and
     * getUnstructFromJson parses.
     */
    private String mUnstructData;
    private long mReminderTime;
    private String mTagUuid;
    private String mData1;
    private String mData2;
    private String mData3;
    private String mData4;
    private String mData5;
    /**
     * Deleted flag that writeToParcel and toSyncJson send out; set by setIsDeleted, setDeleteFlag
     * and setSyncState, but not read by isDeleted.
     */
    private boolean mIsDeleted;
    /**
     * Deletion time in whatever units the cursor, cloud data or caller supplied; 0 until set.
     */
    private long deletedTime;
    private String mVirNoteUuid;
    private String mVirNoteUnstructUuid;

    /**
     * An id of -1 marks an object not yet tied to a database row; every other field keeps its Java
     * default.
     */
    public TaskNoteData() {
        mId = -1;
    }

    /**
     * Creates an otherwise empty note bound to the given row id.
     */
    public TaskNoteData(long id) {
        this.mId = id;
    }

    /**
     * Same as the two-argument form with withDeleteData true, so the cursor must also carry
     * delete_flag and delete_time columns.
     */
    public TaskNoteData(Cursor cursor) {
        loadFromCursor(cursor, true);
    }

    /**
     * With withDeleteData false the named delete columns are never looked up; only the positional
     * columns are read.
     */
    public TaskNoteData(Cursor cursor, boolean withDeleteData) {
        loadFromCursor(cursor, withDeleteData);
    }

    /**
     * Reads columns by fixed position 0 to 42, so the query's projection must list them in exactly
     * this order; a moved or dropped column shifts every later field. Columns 39 to 42 are read
     * whether or not withDeleteData is set, so the cursor needs at least 43 columns either way.
     */
    private void loadFromCursor(Cursor cursor, boolean withDeleteData) {
        setId(cursor.getLong(0));
        setBody(cursor.getString(1));
        setBodySize(cursor.getInt(2));
        setBodyTruncated(cursor.getInt(3));
        setCategoriesId(cursor.getInt(4));
        setComplete(cursor.getInt(5));
        setDateCompleted(cursor.getLong(6));
        setDueDate(cursor.getLong(7));
        setImportance(cursor.getInt(8));
        setOrdinaDate(cursor.getLong(9));
        setRecurrenceId(cursor.getInt(10));
        setRegenerate(cursor.getInt(11));
        setReminderId(cursor.getString(12));
        setSensitivity(cursor.getInt(13));
        setStartDate(cursor.getLong(14));
        setSubject(cursor.getString(15));
        setSubOrdinalDate(cursor.getString(16));
        setUtcDueDate(cursor.getLong(17));
        setUtcStartDate(cursor.getLong(18));
        setNotesId(cursor.getString(19));
        setParentId(cursor.getInt(20));
        setAudioUrl(cursor.getString(21));
        setCustomOrder(cursor.getInt(22));
        setHtmlContent(cursor.getString(23));
        setDescription(cursor.getString(24));
        setReminderType(cursor.getInt(25));
        setReminderData(cursor.getString(26));
        setDirty(cursor.getInt(27));
        setGuid(cursor.getString(28));
        setModifiedTime(cursor.getLong(29));
        setUnstructUuid(cursor.getString(30));
        setUnstructData(cursor.getString(31));
        setReminderTime(cursor.getLong(32));
        setTagUuid(cursor.getString(33));
        setData1(cursor.getString(34));
        setData2(cursor.getString(35));
        setData3(cursor.getString(36));
        setData4(cursor.getString(37));
        setData5(cursor.getString(38));

        // Optional pass over the named delete_flag and delete_time columns; the positional reads
        // after it run later and overwrite the sync state, deleted flag and deleted time set here.
        if (withDeleteData) {
            setIsDeleted(cursor.getInt(cursor.getColumnIndex("delete_flag")) != 0);
            setSyncState(cursor.getInt(cursor.getColumnIndex("delete_flag")));
            String deletedTimeStr = cursor.getString(cursor.getColumnIndex("delete_time"));
            long deletedTime = 0;
            // An empty or null delete_time leaves deletedTime untouched; text such as "1500"
            // parses to 1500, while unparseable text such as "abc" falls back to the current clock
            // time.
            if (!TextUtils.isEmpty(deletedTimeStr)) {
                try {
                    deletedTime = Long.parseLong(deletedTimeStr);
                } catch (NumberFormatException e) {
                    deletedTime = System.currentTimeMillis();
                }
                setDeletedTime(deletedTime);
            }
        }

        // Column 39 feeds both the raw sync state and the deleted flag: 1 gives getSyncState 1 and
        // mIsDeleted true, -1 gives -1 and true, and 0 gives 0 and false.
        setSyncState(cursor.getInt(39));
        setIsDeleted(cursor.getInt(39) != 0);
        setDeletedTime(cursor.getLong(40));
        setVirNoteUuid(cursor.getString(41));
        setVirNoteUnstructUuid(cursor.getString(42));
    }

    /**
     * Fills fields from the cloud task's content; the id is never taken from the task, and when
     * the content is null every field keeps its Java default, including an id of 0 rather than -1.
     */
    public TaskNoteData(Tasks taskData) {
        Tasks.TaskContent taskContent = taskData.getTaskContent();
        if (taskContent != null) {
            initTaskContentData(taskContent);
        }
    }

    private void initTaskContentData(Tasks.TaskContent taskContent) {
        setBody(taskContent.getBody());
        setBodySize(taskContent.getBodySize());
        setBodyTruncated(taskContent.getBodyTruncated());
        setCategoriesId(taskContent.getCategoriesId());
        setComplete(taskContent.getComplete());
        setDateCompleted(taskContent.getDateCompleted());
        setDueDate(taskContent.getDueDate());
        setImportance(taskContent.getImportance());
        setOrdinaDate(taskContent.getOrdinaDate());
        setRecurrenceId(taskContent.getRecurrenceId());
        setRegenerate(taskContent.getRegenerate());
        setReminderId(taskContent.getReminderId());
        setSensitivity(taskContent.getSensitivity());
        setStartDate(taskContent.getStartDate());
        setSubject(taskContent.getSubject());
        setSubOrdinalDate(taskContent.getSubOrdinalDate());
        setUtcDueDate(taskContent.getUtcDueDate());
        setUtcStartDate(taskContent.getUtcStartDate());
        setNotesId(taskContent.getNotesId());
        setParentId(taskContent.getParentId());
        setAudioUrl(taskContent.getAudioUrl());
        setCustomOrder(taskContent.getCustomOrder());
        setHtmlContent(taskContent.getHtmlContent());
        setDescription(taskContent.getDescription());
        setReminderData(taskContent.getReminderData());
        setReminderType(taskContent.getReminderType());
        setModifiedTime(taskContent.getModifiedTime());
        setDirty(taskContent.getDirty());
        setGuid(taskContent.getGuid());
        setUnstructData(taskContent.getUnstructData());
        setUnstructUuid(taskContent.getUnstructUuid());
        setReminderTime(taskContent.getReminderTime());
        setTagUuid(taskContent.getTagUuid());
        setData1(taskContent.getData1());
        setData2(taskContent.getData2());
        setData3(taskContent.getData3());
        setData4(taskContent.getData4());
        setData5(taskContent.getData5());

        // A cloud task maps its deleted boolean to 1 or 0. Because setSyncState treats only -1 as
        // deleted, setIsDeleted is called after it so a deleted cloud task stays deleted.
        setSyncState(taskContent.isIsDeleted() ? 1 : 0);
        setIsDeleted(taskContent.isIsDeleted());
        setDeletedTime(taskContent.getDeleteTime());
        setVirNoteUuid(taskContent.getVirNoteUuid());
        setVirNoteUnstructUuid(taskContent.getVirNoteUnstructUuid());
    }

    @Override
    public boolean isDeleted() {
        // Tests the raw sync state, not mIsDeleted, so a sync state of 1 reports deleted here even
        // though setSyncState(1) leaves mIsDeleted false.
        return deleteFlag != 0;
    }

    @Override
    public String getCloudId() {
        // Six candidate attachment paths are checked in this order, and the logged index refers to
        // this array, so data0 in the log means the audio URL and data1 means mData1.
        String[] links = new String[] {mAudioUrl, mData1, mData2, mData3, mData4, mData5};
        List<Tasks.Unstruct> unstructArrayList = new ArrayList<>(10);
        for (int i = 0, count = links.length; i < count; i++) {
            // Empty values and paths with nothing on disk are skipped; an existing directory also
            // passes this check.
            if (TextUtils.isEmpty(links[i]) || !new File(links[i]).exists()) {
                continue;
            }
            AppLogger.i(TAG, "data" + i + " is file and exists");
            String mdFilePath = links[i];
            // Takes the text after the last slash as the file name: "/a/b/rec.amr" gives
            // "rec.amr", and a path with no slash keeps the whole string because lastIndexOf
            // returns -1 and the cut starts at 0.
            int positionForCut = mdFilePath.lastIndexOf('/') + 1;
            // A path ending in a slash leaves nothing after the cut, so it is only logged and left
            // out of the list.
            if (positionForCut < mdFilePath.length()) {
                String filename = mdFilePath.substring(positionForCut);
                // The result of b_2.b for the file becomes the entry's hash; a null result is
                // still added to the list and only logged below.
                String mdFileHash = androidx.core.app.b_2.b(new File(mdFilePath));
                Tasks.Unstruct unstruct = new Tasks.Unstruct();
                unstruct.setName(filename);
                unstruct.setHash(mdFileHash);
                unstructArrayList.add(unstruct);
                if (mdFileHash == null) {
                    AppLogger.w(TAG, "md5 is null");
                }
            } else {
                AppLogger.w(TAG, "getUnstructObj/ mAudioUrl is error, cannot get file name.");
            }
        }

        // With no usable attachment the method returns null rather than an empty JSON array;
        // copyFrom then stores null and toSyncJson sends no file list.
        if (unstructArrayList.size() == 0) {
            AppLogger.d(TAG, "initUnstrucData unstructArrayList null or empty size.");
            return null;
        }

        // Otherwise the result is a pretty-printed JSON array of name and hash entries that
        // getUnstructFromJson can read back.
        return new GsonBuilder().setPrettyPrinting().create().toJson(unstructArrayList);
    }

    /**
     * Sets only the separate syncState field; deleteFlag and the deleted flag are not affected.
     */
    public void setSyncState2(int syncState) {
        this.syncState = syncState;
    }

    @Override
    public int getSyncState() {
        // Returns deleteFlag, the raw value last given to setSyncState, not the syncState field.
        return deleteFlag;
    }

    public int getSyncState2() {
        return syncState;
    }

    @Override
    public void setSyncState(int syncState) {
        // Stores the raw value and sets the deleted flag true only for -1; any other value, 1
        // included, clears it, so callers that need 1 to mean deleted call setIsDeleted
        // afterwards, as the cursor, cloud and copy paths do.
        if (syncState == -1) {
            //-1欲删除
            setDeleteFlag(true);
        } else {
            setDeleteFlag(false);
        }
        this.deleteFlag = syncState;
    }

    @Override
    public long getDeletedTime() {
        return deletedTime;
    }

    /**
     * Copies every field except the id from another task note; a null source leaves this object
     * unchanged.
     */
    public void copyFrom(TaskNoteable data) {
        if (data == null) {
            return;
        }
        setBody(data.getBody());
        setBodySize(data.getBodySize());
        setBodyTruncated(data.getBodyTruncated());
        setCategoriesId(data.getCategoriesId());
        setComplete(data.getComplete());
        setDateCompleted(data.getDateCompleted());
        setDueDate(data.getDueDate());
        setImportance(data.getImportance());
        setOrdinaDate(data.getOrdinaDate());
        setRecurrenceId(data.getRecurrenceId());
        setRegenerate(data.getRegenerate());
        setReminderId(data.getReminderId());
        setSensitivity(data.getSensitivity());
        setStartDate(data.getStartDate());
        setSubject(data.getSubject());
        setSubOrdinalDate(data.getSubOrdinalDate());
        setUtcDueDate(data.getUtcDueDate());
        setUtcStartDate(data.getUtcStartDate());
        setNotesId(data.getNotesId());
        setParentId(data.getParentId());
        setAudioUrl(data.getAudioUrl());
        setCustomOrder(data.getCustomOrder());
        setHtmlContent(data.getHtmlContent());
        setDescription(data.getDescription());
        setReminderType(data.getReminderType());
        setReminderData(data.getReminderData());
        setReminderTime(data.getReminderTime());
        setDirty(data.getDirty());
        setGuid(data.getGuid());
        setModifiedTime(data.getModifiedTime());
        // When the source has no attachment JSON, it is rebuilt from the source's current
        // attachment paths through getCloudId, which still yields null when none of those files
        // exist.
        String unstructData = data.getUnstructData();
        if (TextUtils.isEmpty(unstructData)) {
            unstructData = data.getCloudId();
        }
        setUnstructUuid(data.getUnstructUuid());
        setUnstructData(unstructData);
        setTagUuid(data.getTagUuid());
        setData1(data.getData1());
        setData2(data.getData2());
        setData3(data.getData3());
        setData4(data.getData4());
        setData5(data.getData5());
        // The source's raw sync state goes through setSyncState, which keeps the deleted boolean
        // only for -1, so setIsDeleted follows it.
        setSyncState(data.getSyncState());
        setIsDeleted(data.isDeleted());
        setDeletedTime(data.getDeletedTime());
        setVirNoteUuid(data.getVirNoteUuid());
        setVirNoteUnstructUuid(data.getVirNoteUnstructUuid());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never compares equal to a TaskNoteData.
        if (obj != null && TaskNoteData.class == obj.getClass()) {
            final TaskNoteData that = (TaskNoteData) obj;
            // Objects match only when this notes id is non-empty and equal to the other's; objects
            // with a null or empty notes id equal nothing but themselves.
            return !TextUtils.isEmpty(mNotesId) && mNotesId.equals(that.mNotesId);
        }
        return false;
    }

    @Override
    public String getAudioUrl() {
        return mAudioUrl;
    }

    @Override
    public CharSequence getBody() {
        return mBody;
    }

    @Override
    public int getBodySize() {
        return mBodySize;
    }

    @Override
    public int getBodyTruncated() {
        return mBodyTruncated;
    }

    @Override
    public int getCategoriesId() {
        return mCategoriesId;
    }

    @Override
    public int getComplete() {
        return mComplete;
    }

    @Override
    public int getCustomOrder() {
        return mCustomOrder;
    }

    @Override
    public String getData1() {
        return mData1;
    }

    @Override
    public String getData2() {
        return mData2;
    }

    @Override
    public String getData3() {
        return mData3;
    }

    @Override
    public String getData4() {
        return mData4;
    }

    @Override
    public String getData5() {
        return mData5;
    }

    @Override
    public long getDateCompleted() {
        return mDateCompleted;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public int getDirty() {
        return mDirty;
    }

    @Override
    public long getDueDate() {
        return mDueDate;
    }

    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public String getHtmlContent() {
        return mHtmlContent;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getImportance() {
        return mImportance;
    }

    @Override
    public long getModifiedTime() {
        return mModifiedTime;
    }

    @Override
    public String getNotesId() {
        return mNotesId;
    }

    @Override
    public long getOrdinaDate() {
        return mOrdinaDate;
    }

    @Override
    public int getParentId() {
        return mParentId;
    }

    @Override
    public int getRecurrenceId() {
        return mRecurrenceId;
    }

    @Override
    public int getRegenerate() {
        return mRegenerate;
    }

    @Override
    public String getReminderData() {
        return mReminderData;
    }

    @Override
    public String getReminderId() {
        return mReminderId;
    }

    @Override
    public long getReminderTime() {
        return mReminderTime;
    }

    @Override
    public int getReminderType() {
        return mReminderType;
    }

    @Override
    public int getSensitivity() {
        return mSensitivity;
    }

    @Override
    public long getStartDate() {
        return mStartDate;
    }

    @Override
    public String getSubOrdinalDate() {
        return mSubOrdinalDate;
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public String getTagUuid() {
        return mTagUuid;
    }

    @Override
    public String getUnstructData() {
        return mUnstructData;
    }

    @Override
    public List<Tasks.Unstruct> getUnstructFromJson(String unstructData) {
        if (unstructData == null) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.setPrettyPrinting().create();
        Type type = new UnstructListToken().getType();
        // Gson returns null for an empty string, which lands in the failure branch below; for
        // malformed text the Gson parse exception propagates to the caller.
        List<Tasks.Unstruct> result = gson.fromJson(unstructData, type);
        if (result != null) {
            return result;
        } else {
            AppLogger.w(TAG, "getUnstructFromJson failed ");
            return null;
        }
    }

    @Override
    public String getUnstructUuid() {
        return mUnstructUuid;
    }

    @Override
    public long getUtcDueDate() {
        return mUtcDueDate;
    }

    @Override
    public long getUtcStartDate() {
        return mUtcStartDate;
    }

    @Override
    public String getVirNoteUnstructUuid() {
        return mVirNoteUnstructUuid;
    }

    @Override
    public String getVirNoteUuid() {
        return mVirNoteUuid;
    }

    /**
     * Uses only the notes id, matching equals. A null notes id hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = mNotesId == null ? 0 : mNotesId.hashCode();

        return hash;
    }

    @Override
    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public void setBody(CharSequence body) {
        mBody = body;
    }

    /**
     * Builds the cloud upload form: copies every field except the id into a task content object,
     * copies each listed attachment into the upload folder, and returns the whole task as
     * pretty-printed JSON.
     */
    public String toSyncJson(Context context) {
        Tasks.TaskContent mTaskContent = new Tasks.TaskContent();
        mTaskContent.setVersion("29");
        // A null body is sent as an empty string so the content never carries a null body.
        mTaskContent.setBody(mBody == null ? "" : mBody.toString());
        mTaskContent.setBodySize(mBodySize);
        mTaskContent.setBodyTruncated(mBodyTruncated);
        mTaskContent.setCategoriesId(mCategoriesId);
        mTaskContent.setComplete(mComplete);
        mTaskContent.setDateCompleted(mDateCompleted);
        mTaskContent.setDueDate(mDueDate);
        mTaskContent.setImportance(mImportance);
        mTaskContent.setOrdinaDate(mOrdinaDate);
        mTaskContent.setRecurrenceId(mRecurrenceId);
        mTaskContent.setRegenerate(mRegenerate);
        mTaskContent.setReminderId(mReminderId);
        mTaskContent.setSensitivity(mSensitivity);
        mTaskContent.setStartDate(mStartDate);
        mTaskContent.setSubject(mSubject);
        mTaskContent.setSubOrdinalDate(mSubOrdinalDate);
        mTaskContent.setUtcDueDate(mUtcDueDate);
        mTaskContent.setUtcStartDate(mUtcStartDate);
        mTaskContent.setNotesId(mNotesId);
        mTaskContent.setParentId(mParentId);
        mTaskContent.setAudioUrl(mAudioUrl);
        mTaskContent.setCustomOrder(mCustomOrder);
        mTaskContent.setHtmlContent(mHtmlContent);
        mTaskContent.setDescription(mDescription);
        mTaskContent.setReminderData(mReminderData);
        mTaskContent.setReminderType(mReminderType);
        mTaskContent.setModifiedTime(mModifiedTime);
        mTaskContent.setUnstructData(mUnstructData);
        mTaskContent.setUnstructUuid(mUnstructUuid);
        mTaskContent.setReminderTime(mReminderTime);
        mTaskContent.setTagUuid(mTagUuid);
        mTaskContent.setData1(mData1);
        mTaskContent.setData2(mData2);
        mTaskContent.setData3(mData3);
        mTaskContent.setData4(mData4);
        mTaskContent.setData5(mData5);
        // Sends mIsDeleted rather than deleteFlag, so the cloud sees the flag as last set by
        // setIsDeleted, setDeleteFlag or setSyncState.
        mTaskContent.setIsDeleted(mIsDeleted);
        mTaskContent.setDeleteTime(deletedTime);
        mTaskContent.setVirNoteUuid(mVirNoteUuid);
        mTaskContent.setVirNoteUnstructUuid(mVirNoteUnstructUuid);
        Tasks mTaskData = new Tasks();
        // Attachment entries come from the stored JSON, not from the current paths, so a note
        // whose unstructured data was never filled sends no file list.
        List<Tasks.Unstruct> unstructFiles = getUnstructFromJson(mUnstructData);
        if (unstructFiles != null && unstructFiles.size() != 0) {
            int size = unstructFiles.size();
            for (int i = 0; i < size; i++) {
                // Each entry is looked up inside the quick note folder by its name alone; the path
                // it was first found at plays no part.
                File file = new File(QuickNoteDirs.getQuickNoteDir(context), unstructFiles.get(i).getName());
                String name = unstructFiles.get(i).getName();
                // copy the attachment into the upload folder when it is a non-empty file
                boolean isSuccess;
                // The copy is skipped when there is no context, when the name is not a bare file
                // name, or when the source is missing, a directory or empty; for example
                // "../x.amr" fails isPlainFileName and is never copied.
                if (context == null || !isPlainFileName(name) || !file.exists() || !file.isFile()
                        || file.length() <= 0L) {
                    isSuccess = false;
                } else {
                    HnNotePadApplication application = NotePadUtils.getApplication();
                    // The copy keeps the same bare name inside the application's upload folder.
                    isSuccess = NotePadUtils.copyFile(file, new File(application.getUploadFolder(), name));
                }
                AppLogger.i(TAG, "copy audio FileToUploadFold success, name = "
                        + unstructFiles.get(i).getName());
                // A failed or skipped copy is logged with the entry's hash and neither stops the
                // loop nor drops the entry from the file list.
                if (!isSuccess) {
                    AppLogger.i(TAG, "copy audio FileToUploadFold failed, name = "
                            + unstructFiles.get(i).getHash());
                }
            }
            // The file list is attached only when at least one entry was parsed, and every parsed
            // entry is listed whether its copy succeeded or not.
            mTaskData.setFileList(unstructFiles);
            AppLogger.i(TAG, "tasks:" + mTaskData.toString());
        }
        // The content always goes into the same task object as the optional file list, so both
        // appear in one JSON object.
        mTaskData.setTaskContent(mTaskContent);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(mTaskData);
    }

    public void setBodySize(int bodySize) {
        mBodySize = bodySize;
    }

    public void setBodyTruncated(int bodyTruncated) {
        mBodyTruncated = bodyTruncated;
    }

    @Override
    public void setCategoriesId(int categoriesId) {
        mCategoriesId = categoriesId;
    }

    @Override
    public void setComplete(int complete) {
        mComplete = complete;
    }

    public void setCustomOrder(int customOrder) {
        mCustomOrder = customOrder;
    }

    public void setData1(String data1) {
        mData1 = data1;
    }

    public void setData2(String data2) {
        mData2 = data2;
    }

    public void setData3(String data3) {
        mData3 = data3;
    }

    public void setData4(String data4) {
        mData4 = data4;
    }

    public void setData5(String data5) {
        mData5 = data5;
    }

    @Override
    public void setDateCompleted(long dateCompleted) {
        mDateCompleted = dateCompleted;
    }

    /**
     * Same effect as setIsDeleted; being final, a subclass cannot change what setSyncState does
     * through it.
     */
    public final void setDeleteFlag(boolean mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    @Override
    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public void setDirty(int dirty) {
        mDirty = dirty;
    }

    @Override
    public void setDueDate(long dueDate) {
        mDueDate = dueDate;
    }

    @Override
    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setHtmlContent(String htmlContent) {
        mHtmlContent = htmlContent;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    public void setImportance(int importance) {
        mImportance = importance;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    @Override
    public void setModifiedTime(long modifiedTime) {
        mModifiedTime = modifiedTime;
    }

    @Override
    public void setNotesId(String notesId) {
        mNotesId = notesId;
    }

    @Override
    public void setOrdinaDate(long ordinaDate) {
        mOrdinaDate = ordinaDate;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public void setRecurrenceId(int recurrenceId) {
        mRecurrenceId = recurrenceId;
    }

    public void setRegenerate(int regenerate) {
        mRegenerate = regenerate;
    }

    public void setReminderData(String reminderData) {
        mReminderData = reminderData;
    }

    public void setReminderId(String reminderId) {
        mReminderId = reminderId;
    }

    @Override
    public void setReminderTime(long reminderTime) {
        mReminderTime = reminderTime;
    }

    public void setReminderType(int reminderType) {
        mReminderType = reminderType;
    }

    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    @Override
    public void setStartDate(long startDate) {
        mStartDate = startDate;
    }

    public void setSubOrdinalDate(String subOrdinalDate) {
        mSubOrdinalDate = subOrdinalDate;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    @Override
    public void setTagUuid(String tagUuid) {
        mTagUuid = tagUuid;
    }

    @Override
    public void setUnstructData(String unstructData) {
        mUnstructData = unstructData;
    }

    @Override
    public void setUnstructUuid(String unstructUuid) {
        this.mUnstructUuid = unstructUuid;
    }

    @Override
    public void setUtcDueDate(long utcDueDate) {
        mUtcDueDate = utcDueDate;
    }

    @Override
    public void setUtcStartDate(long utcStartDate) {
        mUtcStartDate = utcStartDate;
    }

    public void setVirNoteUnstructUuid(String virNoteUnstructUuid) {
        mVirNoteUnstructUuid = virNoteUnstructUuid;
    }

    public void setVirNoteUuid(String virNoteUuid) {
        mVirNoteUuid = virNoteUuid;
    }

    @Override
    public String toString() {
        // Gives Object's default form of class name and identity hash, with no field values.
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in a fixed order that the Parcel constructor reads back one for one;
        // adding or moving a field here needs the same change there.
        dest.writeLong(mId);
        // A null body is written as an empty string, so after a round trip the body is "" rather
        // than null.
        dest.writeString(mBody == null ? "" : mBody.toString());
        dest.writeInt(mBodySize);
        dest.writeInt(mBodyTruncated);
        dest.writeInt(mCategoriesId);
        dest.writeInt(mComplete);
        dest.writeLong(mDateCompleted);
        dest.writeLong(mDueDate);
        dest.writeInt(mImportance);
        dest.writeLong(mOrdinaDate);
        dest.writeInt(mRecurrenceId);
        dest.writeInt(mRegenerate);
        dest.writeString(mReminderId);
        dest.writeInt(mSensitivity);
        dest.writeLong(mStartDate);
        dest.writeString(mSubject);
        dest.writeString(mSubOrdinalDate);
        dest.writeLong(mUtcDueDate);
        dest.writeLong(mUtcStartDate);
        dest.writeString(mNotesId);
        dest.writeInt(mParentId);
        dest.writeString(mAudioUrl);
        dest.writeInt(mCustomOrder);
        dest.writeString(mHtmlContent);
        dest.writeString(mDescription);
        dest.writeInt(mReminderType);
        dest.writeString(mReminderData);
        dest.writeInt(mDirty);
        dest.writeString(mGuid);
        dest.writeLong(mModifiedTime);
        dest.writeString(mUnstructUuid);
        dest.writeString(mUnstructData);
        dest.writeLong(mReminderTime);
        dest.writeString(mTagUuid);
        dest.writeString(mData1);
        dest.writeString(mData2);
        dest.writeString(mData3);
        dest.writeString(mData4);
        dest.writeString(mData5);
        // deleteFlag and syncState are not written; the reader rebuilds deleteFlag from the deleted
        // flag, so isDeleted() survives a round trip, while getSyncState2() reads back as 0.
        dest.writeInt(mIsDeleted ? 1 : 0);
        dest.writeLong(deletedTime);
        dest.writeString(mVirNoteUuid);
        dest.writeString(mVirNoteUnstructUuid);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with the id.
     */
    public TaskNoteData(Parcel source) {
        mId = source.readLong();
        mBody = source.readString();
        mBodySize = source.readInt();
        mBodyTruncated = source.readInt();
        mCategoriesId = source.readInt();
        mComplete = source.readInt();
        mDateCompleted = source.readLong();
        mDueDate = source.readLong();
        mImportance = source.readInt();
        mOrdinaDate = source.readLong();
        mRecurrenceId = source.readInt();
        mRegenerate = source.readInt();
        mReminderId = source.readString();
        mSensitivity = source.readInt();
        mStartDate = source.readLong();
        mSubject = source.readString();
        mSubOrdinalDate = source.readString();
        mUtcDueDate = source.readLong();
        mUtcStartDate = source.readLong();
        mNotesId = source.readString();
        mParentId = source.readInt();
        mAudioUrl = source.readString();
        mCustomOrder = source.readInt();
        mHtmlContent = source.readString();
        mDescription = source.readString();
        mReminderType = source.readInt();
        mReminderData = source.readString();
        mDirty = source.readInt();
        mGuid = source.readString();
        mModifiedTime = source.readLong();
        mUnstructUuid = source.readString();
        mUnstructData = source.readString();
        mReminderTime = source.readLong();
        mTagUuid = source.readString();
        mData1 = source.readString();
        mData2 = source.readString();
        mData3 = source.readString();
        mData4 = source.readString();
        mData5 = source.readString();
        // deleteFlag is rebuilt as 1 or 0, so a note whose raw sync state was -1 before parceling
        // reports getSyncState 1 afterwards, while isDeleted stays true.
        mIsDeleted = source.readInt() != 0;
        deleteFlag = mIsDeleted ? 1 : 0;
        deletedTime = source.readLong();
        mVirNoteUuid = source.readString();
        mVirNoteUnstructUuid = source.readString();
    }

    /**
     * Accepts only a bare name with no directory part: "rec.amr" passes, "sub/rec.amr" fails
     * because getName returns "rec.amr", and "." or ".." fail explicitly.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Captures the generic List of Unstruct type so Gson builds typed entries rather than generic
     * maps.
     */
    private static class UnstructListToken extends TypeToken<List<Tasks.Unstruct>> {
    }
}
