/*
 * Holds one task's content together with its attached file list. The list's element type is the
 * nested Unstruct declared below, which shadows the package's top-level Unstruct inside this
 * class. TaskContent is a flat record of task fields with direct getters and setters; the only
 * accessor with logic is getVersion, which fills in the default version "12" when none is set and
 * stores it. Unstruct identifies a file by name and hash, and its equals and hashCode use only
 * those two values, so lists and sets treat entries with the same name and hash as duplicates.
 */
package com.hihonor.notes.cloudsync.other.data;

import android.text.TextUtils;

import java.util.List;

public class Tasks {

    /**
     * The element type resolves to Tasks.Unstruct, not the package-level Unstruct used by Notes,
     * so the two kinds of file list are not interchangeable without converting each entry.
     */
    private List<Unstruct> mFileList;

    /**
     * Starts null; getTaskContent returns it as stored and never creates a default instance.
     */
    private TaskContent mTaskContent;

    public List<Unstruct> getFileList() {
        return mFileList;
    }

    public TaskContent getTaskContent() {
        return mTaskContent;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getFileList.
     */
    public void setFileList(List<Unstruct> fileList) {
        this.mFileList = fileList;
    }

    public void setTaskContent(TaskContent taskContent) {
        this.mTaskContent = taskContent;
    }

    /**
     * Every field is private with a plain getter and setter, except that getVersion applies a
     * default. Unset strings read back as null, numeric fields as 0 and mIsDeleted as false.
     */
    public static class TaskContent {

        /**
         * Returned by getVersion when mVersion is null or empty. It is a string, so comparisons
         * against it must use equals, not ==.
         */
        private static final String VERSION = "12";

        private String mAudioUrl;

        private String mBody;

        /**
         * mBodySize and mBodyTruncated are independent ints; nothing in this class ties them to
         * the length of mBody.
         */
        private int mBodySize;

        private int mBodyTruncated;

        private int mCategoriesId;

        private int mComplete;

        private int mCustomOrder;

        private String mData1;

        private String mData2;

        private String mData3;

        private String mData4;

        private String mData5;

        /**
         * Time-like fields from here down are stored as raw longs. This class applies no unit or
         * time-zone conversion, so every writer and reader must agree on the value's meaning.
         */
        private long mDateCompleted;

        private long mDeleteTime;

        private String mDescription;

        private int mDirty;

        private long mDueDate;

        private String mGuid;

        private String mHtmlContent;

        private int mImportance;

        /**
         * The only boolean in the record; other states such as mComplete and mDirty are kept as
         * ints.
         */
        private boolean mIsDeleted;

        private long mLastModifiedTime;

        private long mModifiedTime;

        private String mNotesId;

        private long mOrdinaDate;

        private int mParentId;

        private int mRecurrenceId;

        private int mRegenerate;

        private String mReminderData;

        private String mReminderId;

        private long mReminderTime;

        private int mReminderType;

        private int mSensitivity;

        private long mStartDate;

        /**
         * Unlike mOrdinaDate, this is a String, so it is kept verbatim rather than as a number.
         */
        private String mSubOrdinalDate;

        private String mSubject;

        private String mTagUuid;

        private String mUnstructData;

        private String mUnstructUuid;

        /**
         * mUtcDueDate and mUtcStartDate are stored apart from mDueDate and mStartDate; setting one
         * of a pair never updates the other.
         */
        private long mUtcDueDate;

        private long mUtcStartDate;

        /**
         * Stays null or empty until setVersion or the first getVersion call fills it.
         */
        private String mVersion;

        private String mVirNoteUnstructUuid;

        private String mVirNoteUuid;

        public String getAudioUrl() {
            return mAudioUrl;
        }

        public String getBody() {
            return mBody;
        }

        public int getBodySize() {
            return mBodySize;
        }

        public int getBodyTruncated() {
            return mBodyTruncated;
        }

        public int getCategoriesId() {
            return mCategoriesId;
        }

        public int getComplete() {
            return mComplete;
        }

        public int getCustomOrder() {
            return mCustomOrder;
        }

        public String getData1() {
            return mData1;
        }

        public String getData2() {
            return mData2;
        }

        public String getData3() {
            return mData3;
        }

        public String getData4() {
            return mData4;
        }

        public String getData5() {
            return mData5;
        }

        public long getDateCompleted() {
            return mDateCompleted;
        }

        public long getDeleteTime() {
            return mDeleteTime;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getDirty() {
            return mDirty;
        }

        public long getDueDate() {
            return mDueDate;
        }

        public String getGuid() {
            return mGuid;
        }

        public String getHtmlContent() {
            return mHtmlContent;
        }

        public int getImportance() {
            return mImportance;
        }

        public long getLastModifiedTime() {
            return mLastModifiedTime;
        }

        public long getModifiedTime() {
            return mModifiedTime;
        }

        public String getNotesId() {
            return mNotesId;
        }

        public long getOrdinaDate() {
            return mOrdinaDate;
        }

        public int getParentId() {
            return mParentId;
        }

        public int getRecurrenceId() {
            return mRecurrenceId;
        }

        public int getRegenerate() {
            return mRegenerate;
        }

        public String getReminderData() {
            return mReminderData;
        }

        public String getReminderId() {
            return mReminderId;
        }

        public long getReminderTime() {
            return mReminderTime;
        }

        public int getReminderType() {
            return mReminderType;
        }

        public int getSensitivity() {
            return mSensitivity;
        }

        public long getStartDate() {
            return mStartDate;
        }

        public String getSubOrdinalDate() {
            return mSubOrdinalDate;
        }

        public String getSubject() {
            return mSubject;
        }

        public String getTagUuid() {
            return mTagUuid;
        }

        public String getUnstructData() {
            return mUnstructData;
        }

        public String getUnstructUuid() {
            return mUnstructUuid;
        }

        public long getUtcDueDate() {
            return mUtcDueDate;
        }

        public long getUtcStartDate() {
            return mUtcStartDate;
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either becomes "12". The default
         * is written into mVersion, so after the first call the field itself holds "12". A later
         * setVersion(null) is replaced again on the next read, while a set value such as "13" is
         * returned unchanged.
         */
        public String getVersion() {
            if (TextUtils.isEmpty(mVersion)) {
                mVersion = VERSION;
            }
            return mVersion;
        }

        public String getVirNoteUnstructUuid() {
            return mVirNoteUnstructUuid;
        }

        public String getVirNoteUuid() {
            return mVirNoteUuid;
        }

        /**
         * Boolean accessor paired with setIsDeleted; returns false until a value is set.
         */
        public boolean isIsDeleted() {
            return mIsDeleted;
        }

        public void setAudioUrl(String audioUrl) {
            this.mAudioUrl = audioUrl;
        }

        public void setBody(String body) {
            this.mBody = body;
        }

        public void setBodySize(int bodySize) {
            this.mBodySize = bodySize;
        }

        public void setBodyTruncated(int bodyTruncated) {
            this.mBodyTruncated = bodyTruncated;
        }

        public void setCategoriesId(int categoriesId) {
            this.mCategoriesId = categoriesId;
        }

        public void setComplete(int complete) {
            this.mComplete = complete;
        }

        public void setCustomOrder(int customOrder) {
            this.mCustomOrder = customOrder;
        }

        public void setData1(String data1) {
            this.mData1 = data1;
        }

        public void setData2(String data2) {
            this.mData2 = data2;
        }

        public void setData3(String data3) {
            this.mData3 = data3;
        }

        public void setData4(String data4) {
            this.mData4 = data4;
        }

        public void setData5(String data5) {
            this.mData5 = data5;
        }

        public void setDateCompleted(long dateCompleted) {
            this.mDateCompleted = dateCompleted;
        }

        public void setDeleteTime(long deleteTime) {
            this.mDeleteTime = deleteTime;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public void setDirty(int dirty) {
            this.mDirty = dirty;
        }

        public void setDueDate(long dueDate) {
            this.mDueDate = dueDate;
        }

        public void setGuid(String guid) {
            this.mGuid = guid;
        }

        public void setHtmlContent(String htmlContent) {
            this.mHtmlContent = htmlContent;
        }

        public void setImportance(int importance) {
            this.mImportance = importance;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.mIsDeleted = isDeleted;
        }

        public void setLastModifiedTime(long lastModifiedTime) {
            this.mLastModifiedTime = lastModifiedTime;
        }

        public void setModifiedTime(long modifiedTime) {
            this.mModifiedTime = modifiedTime;
        }

        public void setNotesId(String notesId) {
            this.mNotesId = notesId;
        }

        public void setOrdinaDate(long ordinaDate) {
            this.mOrdinaDate = ordinaDate;
        }

        public void setParentId(int parentId) {
            this.mParentId = parentId;
        }

        public void setRecurrenceId(int recurrenceId) {
            this.mRecurrenceId = recurrenceId;
        }

        public void setRegenerate(int regenerate) {
            this.mRegenerate = regenerate;
        }

        public void setReminderData(String reminderData) {
            this.mReminderData = reminderData;
        }

        public void setReminderId(String reminderId) {
            this.mReminderId = reminderId;
        }

        public void setReminderTime(long reminderTime) {
            this.mReminderTime = reminderTime;
        }

        public void setReminderType(int reminderType) {
            this.mReminderType = reminderType;
        }

        public void setSensitivity(int sensitivity) {
            this.mSensitivity = sensitivity;
        }

        public void setStartDate(long startDate) {
            this.mStartDate = startDate;
        }

        public void setSubOrdinalDate(String subOrdinalDate) {
            this.mSubOrdinalDate = subOrdinalDate;
        }

        public void setSubject(String subject) {
            this.mSubject = subject;
        }

        public void setTagUuid(String tagUuid) {
            this.mTagUuid = tagUuid;
        }

        public void setUnstructData(String unstructData) {
            this.mUnstructData = unstructData;
        }

        public void setUnstructUuid(String unstructUuid) {
            this.mUnstructUuid = unstructUuid;
        }

        public void setUtcDueDate(long utcDueDate) {
            this.mUtcDueDate = utcDueDate;
        }

        public void setUtcStartDate(long utcStartDate) {
            this.mUtcStartDate = utcStartDate;
        }

        /**
         * Storing null or "" here is allowed, but getVersion will then report "12" instead.
         */
        public void setVersion(String version) {
            this.mVersion = version;
        }

        public void setVirNoteUnstructUuid(String virNoteUnstructUuid) {
            this.mVirNoteUnstructUuid = virNoteUnstructUuid;
        }

        public void setVirNoteUuid(String virNoteUuid) {
            this.mVirNoteUuid = virNoteUuid;
        }
    }

    /**
     * 任务关联的文件
     */
    public static class Unstruct {

        /**
         * mHash and mName together form this file entry's identity for equals and hashCode.
         */
        private String mHash;

        private String mName;

        /**
         * Uses getClass rather than instanceof, so a subclass instance never equals a plain
         * Unstruct. Name and hash each match when both are null or both are equal strings. An
         * entry with name "a" and a null hash equals another with name "a" and a null hash, but
         * not one with hash "x".
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;

            }
            Unstruct unstruct = (Unstruct) obj;
            return (getName() == null ? unstruct.getName() == null : getName()
                    .equals(unstruct.getName())) && (getHash() == null ? unstruct.getHash() == null
                    : getHash().equals(unstruct.getHash()));
        }

        public String getHash() {
            return mHash;
        }

        public String getName() {
            return mName;
        }

        /**
         * Combines the same two fields as equals, so equal entries hash alike, and a null field
         * counts as 0. For name "a" and a null hash, "a".hashCode() is 97, and 31 * 97 + 0 gives
         * 3007.
         */
        @Override
        public int hashCode() {
            int result = getName() != null ? getName().hashCode() : 0;
            result = 31 * result + (getHash() != null ? getHash().hashCode() : 0);
            return result;
        }

        /**
         * Changing the name or hash after an entry is placed in a HashSet, or used as a HashMap
         * key, changes its hash code, so that collection can no longer find it.
         */
        public void setHash(String hash) {
            this.mHash = hash;
        }

        public void setName(String name) {
            this.mName = name;
        }

        /**
         * Delegates to Object.toString, so the text is the class name and identity hash code, not
         * the file's name or hash.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }
}
