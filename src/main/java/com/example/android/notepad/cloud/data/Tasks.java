package com.example.android.notepad.cloud.data;

import android.text.TextUtils;

import java.util.List;

/**
 * the entity of task
 */
public class Tasks {
    private TaskContent mTaskContent;
    private List<Unstruct> mFileList;

    public Tasks() {
    }

    /**
     * get file list.
     *
     * @return file list
     */
    public List<Unstruct> getFileList() {
        return mFileList;
    }

    /**
     * get task content.
     *
     * @return task content
     */
    public TaskContent getTaskContent() {
        return mTaskContent;
    }

    /**
     * set file list.
     *
     * @param fileList file list
     */
    public void setFileList(List<Unstruct> fileList) {
        this.mFileList = fileList;
    }

    /**
     * set task content.
     *
     * @param taskContent task content
     */
    public void setTaskContent(TaskContent taskContent) {
        this.mTaskContent = taskContent;
    }


    /**
     * Flat record of one task's fields; numeric fields default to zero and string fields to null
     * until set.
     */
    public static class TaskContent {
        /**
         * Fallback returned by getVersion when no version has been set or the set value is empty.
         */
        private static final String VERSION = "12";
        private String mNotesId;
        private String mGuid;
        private long mModifiedTime;
        private int mCategoriesId;
        private String mSubject;
        private String mDescription;
        private long mStartDate;
        private long mDueDate;
        private long mDateCompleted;
        private int mComplete;
        private int mImportance;
        private long mReminderTime;
        private String mReminderData;
        private String mReminderId;
        private String mTagUuid;
        private String mVirNoteUuid;
        private String mVirNoteUnstructUuid;
        private String mUnstructUuid;
        private String mUnstructData;
        private int mSensitivity;
        private int mRecurrenceId;
        private int mRegenerate;
        private int mParentId;
        private long mOrdinaDate;
        private String mSubOrdinalDate;
        private int mCustomOrder;
        private int mReminderType;
        private String mData1;
        private String mData2;
        private String mData3;
        private String mData4;
        private String mData5;
        private int mBodyTruncated;
        private int mBodySize;
        private int mDirty;
        private String mAudioUrl;
        private String mHtmlContent;
        private String mVersion;
        private String mBody;
        private boolean mIsDeleted;
        private long mUtcDueDate;
        private long mUtcStartDate;
        private long mDeleteTime;
        private long mLastModifiedTime;

        public TaskContent() {
        }

        /**
         * get VirNoteUnstructUuid.
         *
         * @return VirNoteUnstructUuid
         */
        public String getVirNoteUnstructUuid() {
            return mVirNoteUnstructUuid;
        }

        /**
         * set VirNoteUnstructUuid.
         *
         * @param virNoteUnstructUuid VirNoteUnstructUuid
         */
        public void setVirNoteUnstructUuid(String virNoteUnstructUuid) {
            this.mVirNoteUnstructUuid = virNoteUnstructUuid;
        }

        /**
         * get UtcDueDate.
         *
         * @return UtcDueDate
         */
        public long getUtcDueDate() {
            return mUtcDueDate;
        }

        /**
         * set UtcDueDate.
         *
         * @param mUtcDueDate UtcDueDate
         */
        public void setUtcDueDate(long mUtcDueDate) {
            // The parameter shadows the field name, so the explicit this qualifier is required for
            // the assignment to take effect.
            this.mUtcDueDate = mUtcDueDate;
        }

        /**
         * get UtcStartDate.
         *
         * @return UtcStartDate
         */
        public long getUtcStartDate() {
            return mUtcStartDate;
        }

        /**
         * set UtcStartDate.
         *
         * @param mUtcStartDate UtcStartDate
         */
        public void setUtcStartDate(long mUtcStartDate) {
            // The parameter shadows the field name, so the explicit this qualifier is required for
            // the assignment to take effect.
            this.mUtcStartDate = mUtcStartDate;
        }

        /**
         * get IsDeleted.
         *
         * @return IsDeleted
         */
        public boolean isIsDeleted() {
            return mIsDeleted;
        }

        /**
         * set IsDeleted.
         *
         * @param mIsDeleted IsDeleted
         */
        public void setIsDeleted(boolean mIsDeleted) {
            // The parameter shadows the field name, so the explicit this qualifier is required for
            // the assignment to take effect.
            this.mIsDeleted = mIsDeleted;
        }

        /**
         * get Body.
         *
         * @return Body
         */
        public String getBody() {
            return mBody;
        }

        /**
         * set Body.
         *
         * @param mBody Body
         */
        public void setBody(String mBody) {
            // The parameter shadows the field name, so the explicit this qualifier is required for
            // the assignment to take effect.
            this.mBody = mBody;
        }

        /**
         * get Version.
         *
         * @return Version
         */
        public String getVersion() {
            // An empty or null version is replaced by the default on first read and stored, so
            // later reads return the same value without checking again.
            if (TextUtils.isEmpty(mVersion)) {
                mVersion = VERSION;
            }
            return mVersion;
        }

        /**
         * set Version.
         *
         * @param version Version
         */
        public void setVersion(String version) {
            this.mVersion = version;
        }

        /**
         * get HtmlContent.
         *
         * @return HtmlContent
         */
        public String getHtmlContent() {
            return mHtmlContent;
        }

        /**
         * set HtmlContent.
         *
         * @param htmlContent HtmlContent
         */
        public void setHtmlContent(String htmlContent) {
            this.mHtmlContent = htmlContent;
        }

        /**
         * get AudioUrl.
         *
         * @return AudioUrl
         */
        public String getAudioUrl() {
            return mAudioUrl;
        }

        /**
         * set AudioUrl.
         *
         * @param audioUrl AudioUrl
         */
        public void setAudioUrl(String audioUrl) {
            this.mAudioUrl = audioUrl;
        }

        /**
         * get NotesId.
         *
         * @return NotesId
         */
        public String getNotesId() {
            return mNotesId;
        }

        /**
         * set NotesId.
         *
         * @param notesId NotesId
         */
        public void setNotesId(String notesId) {
            this.mNotesId = notesId;
        }

        /**
         * get Guid.
         *
         * @return Guid
         */
        public String getGuid() {
            return mGuid;
        }

        /**
         * set Guid.
         *
         * @param guid Guid
         */
        public void setGuid(String guid) {
            this.mGuid = guid;
        }

        /**
         * get ModifiedTime.
         *
         * @return ModifiedTime
         */
        public long getModifiedTime() {
            return mModifiedTime;
        }

        /**
         * set ModifiedTime.
         *
         * @param modifiedTime ModifiedTime
         */
        public void setModifiedTime(long modifiedTime) {
            this.mModifiedTime = modifiedTime;
        }

        /**
         * get CategoriesId.
         *
         * @return CategoriesId
         */
        public int getCategoriesId() {
            return mCategoriesId;
        }

        /**
         * set CategoriesId.
         *
         * @param categoriesId CategoriesId
         */
        public void setCategoriesId(int categoriesId) {
            this.mCategoriesId = categoriesId;
        }

        /**
         * get Subject.
         *
         * @return Subject
         */
        public String getSubject() {
            return mSubject;
        }

        /**
         * set Subject.
         *
         * @param subject Subject
         */
        public void setSubject(String subject) {
            this.mSubject = subject;
        }

        /**
         * get Description.
         *
         * @return Description
         */
        public String getDescription() {
            return mDescription;
        }

        /**
         * set Description.
         *
         * @param description Description
         */
        public void setDescription(String description) {
            this.mDescription = description;
        }

        /**
         * get StartDate.
         *
         * @return StartDate
         */
        public long getStartDate() {
            return mStartDate;
        }

        /**
         * set StartDate.
         *
         * @param startDate StartDate
         */
        public void setStartDate(long startDate) {
            this.mStartDate = startDate;
        }

        /**
         * get DueDate.
         *
         * @return DueDate
         */
        public long getDueDate() {
            return mDueDate;
        }

        /**
         * set DueDate.
         *
         * @param dueDate DueDate
         */
        public void setDueDate(long dueDate) {
            this.mDueDate = dueDate;
        }

        /**
         * get DateCompleted.
         *
         * @return DateCompleted
         */
        public long getDateCompleted() {
            return mDateCompleted;
        }

        /**
         * set DateCompleted.
         *
         * @param dateCompleted DateCompleted
         */
        public void setDateCompleted(long dateCompleted) {
            this.mDateCompleted = dateCompleted;
        }

        /**
         * get Complete.
         *
         * @return Complete
         */
        public int getComplete() {
            return mComplete;
        }

        /**
         * set Complete.
         *
         * @param complete Complete
         */
        public void setComplete(int complete) {
            this.mComplete = complete;
        }

        /**
         * get Importance.
         *
         * @return Importance
         */
        public int getImportance() {
            return mImportance;
        }

        /**
         * set Importance.
         *
         * @param importance Importance
         */
        public void setImportance(int importance) {
            this.mImportance = importance;
        }

        /**
         * get Sensitivity.
         *
         * @return Sensitivity
         */
        public int getSensitivity() {
            return mSensitivity;
        }

        /**
         * set Sensitivity.
         *
         * @param sensitivity Sensitivity
         */
        public void setSensitivity(int sensitivity) {
            this.mSensitivity = sensitivity;
        }

        /**
         * get RecurrenceId.
         *
         * @return RecurrenceId
         */
        public int getRecurrenceId() {
            return mRecurrenceId;
        }

        /**
         * set RecurrenceId.
         *
         * @param recurrenceId RecurrenceId
         */
        public void setRecurrenceId(int recurrenceId) {
            this.mRecurrenceId = recurrenceId;
        }

        /**
         * get ReminderType.
         *
         * @return ReminderType
         */
        public int getReminderType() {
            return mReminderType;
        }

        /**
         * set ReminderType.
         *
         * @param reminderType ReminderType
         */
        public void setReminderType(int reminderType) {
            this.mReminderType = reminderType;
        }

        /**
         * get ReminderTime.
         *
         * @return ReminderTime
         */
        public long getReminderTime() {
            return mReminderTime;
        }

        /**
         * set ReminderTime.
         *
         * @param reminderTime ReminderTime
         */
        public void setReminderTime(long reminderTime) {
            this.mReminderTime = reminderTime;
        }

        /**
         * get ReminderData.
         *
         * @return ReminderData
         */
        public String getReminderData() {
            return mReminderData;
        }

        /**
         * set ReminderData.
         *
         * @param reminderData ReminderData
         */
        public void setReminderData(String reminderData) {
            this.mReminderData = reminderData;
        }

        /**
         * get ReminderId.
         *
         * @return ReminderId
         */
        public String getReminderId() {
            return mReminderId;
        }

        /**
         * set ReminderId.
         *
         * @param reminderId ReminderId
         */
        public void setReminderId(String reminderId) {
            this.mReminderId = reminderId;
        }

        /**
         * get TagUuid.
         *
         * @return TagUuid
         */
        public String getTagUuid() {
            return mTagUuid;
        }

        /**
         * set TagUuid.
         *
         * @param tagUuid TagUuid
         */
        public void setTagUuid(String tagUuid) {
            this.mTagUuid = tagUuid;
        }

        /**
         * get Regenerate.
         *
         * @return Regenerate
         */
        public int getRegenerate() {
            return mRegenerate;
        }

        /**
         * set Regenerate.
         *
         * @param regenerate Regenerate
         */
        public void setRegenerate(int regenerate) {
            this.mRegenerate = regenerate;
        }

        /**
         * get DeleteTime.
         *
         * @return DeleteTime
         */
        public long getDeleteTime() {
            return mDeleteTime;
        }

        /**
         * set DeleteTime.
         *
         * @param deleteTime DeleteTime
         */
        public void setDeleteTime(long deleteTime) {
            this.mDeleteTime = deleteTime;
        }

        /**
         * get ParentId.
         *
         * @return ParentId
         */
        public int getParentId() {
            return mParentId;
        }

        /**
         * set ParentId.
         *
         * @param parentId ParentId
         */
        public void setParentId(int parentId) {
            this.mParentId = parentId;
        }

        /**
         * get VirNoteUuid.
         *
         * @return VirNoteUuid
         */
        public String getVirNoteUuid() {
            return mVirNoteUuid;
        }

        /**
         * set VirNoteUuid.
         *
         * @param virNoteUuid VirNoteUuid
         */
        public void setVirNoteUuid(String virNoteUuid) {
            this.mVirNoteUuid = virNoteUuid;
        }

        /**
         * get UnstructUuid.
         *
         * @return UnstructUuid
         */
        public String getUnstructUuid() {
            return mUnstructUuid;
        }

        /**
         * set UnstructUuid.
         *
         * @param unstructUuid UnstructUuid
         */
        public void setUnstructUuid(String unstructUuid) {
            this.mUnstructUuid = unstructUuid;
        }

        /**
         * get UnstructData.
         *
         * @return UnstructData
         */
        public String getUnstructData() {
            return mUnstructData;
        }

        /**
         * set UnstructData.
         *
         * @param unstructData UnstructData
         */
        public void setUnstructData(String unstructData) {
            this.mUnstructData = unstructData;
        }

        /**
         * get OrdinaDate.
         *
         * @return OrdinaDate
         */
        public long getOrdinaDate() {
            return mOrdinaDate;
        }

        /**
         * set OrdinaDate.
         *
         * @param ordinaDate OrdinaDate
         */
        public void setOrdinaDate(long ordinaDate) {
            this.mOrdinaDate = ordinaDate;
        }

        /**
         * get SubOrdinalDate.
         *
         * @return SubOrdinalDate
         */
        public String getSubOrdinalDate() {
            return mSubOrdinalDate;
        }

        /**
         * set SubOrdinalDate.
         *
         * @param subOrdinalDate SubOrdinalDate
         */
        public void setSubOrdinalDate(String subOrdinalDate) {
            this.mSubOrdinalDate = subOrdinalDate;
        }

        /**
         * get CustomOrder.
         *
         * @return CustomOrder
         */
        public int getCustomOrder() {
            return mCustomOrder;
        }

        /**
         * set CustomOrder.
         *
         * @param customOrder CustomOrder
         */
        public void setCustomOrder(int customOrder) {
            this.mCustomOrder = customOrder;
        }

        /**
         * get Data1.
         *
         * @return Data1
         */
        public String getData1() {
            return mData1;
        }

        /**
         * set Data1.
         *
         * @param data1 Data1
         */
        public void setData1(String data1) {
            this.mData1 = data1;
        }

        /**
         * get Data2.
         *
         * @return Data2
         */
        public String getData2() {
            return mData2;
        }

        /**
         * set Data2.
         *
         * @param data2 Data2
         */
        public void setData2(String data2) {
            this.mData2 = data2;
        }

        /**
         * get Data3.
         *
         * @return Data3
         */
        public String getData3() {
            return mData3;
        }

        /**
         * set Data3.
         *
         * @param data3 Data3
         */
        public void setData3(String data3) {
            this.mData3 = data3;
        }

        /**
         * get Data4.
         *
         * @return Data4
         */
        public String getData4() {
            return mData4;
        }

        /**
         * set Data4.
         *
         * @param data4 Data4
         */
        public void setData4(String data4) {
            this.mData4 = data4;
        }

        /**
         * get Data5.
         *
         * @return Data5
         */
        public String getData5() {
            return mData5;
        }

        /**
         * set Data5.
         *
         * @param data5 Data5
         */
        public void setData5(String data5) {
            this.mData5 = data5;
        }

        /**
         * get BodyTruncated.
         *
         * @return BodyTruncated
         */
        public int getBodyTruncated() {
            return mBodyTruncated;
        }

        /**
         * set BodyTruncated.
         *
         * @param bodyTruncated BodyTruncated
         */
        public void setBodyTruncated(int bodyTruncated) {
            this.mBodyTruncated = bodyTruncated;
        }

        /**
         * get BodySize.
         *
         * @return BodySize
         */
        public int getBodySize() {
            return mBodySize;
        }

        /**
         * set BodySize.
         *
         * @param bodySize BodySize
         */
        public void setBodySize(int bodySize) {
            this.mBodySize = bodySize;
        }

        /**
         * get Dirty.
         *
         * @return Dirty
         */
        public int getDirty() {
            return mDirty;
        }

        /**
         * set Dirty.
         *
         * @param dirty Dirty
         */
        public void setDirty(int dirty) {
            this.mDirty = dirty;
        }

        /**
         * get LastModifiedTime.
         *
         * @return LastModifiedTime
         */
        public long getLastModifiedTime() {
            return mLastModifiedTime;
        }

        /**
         * set LastModifiedTime.
         *
         * @param lastModifiedTime LastModifiedTime
         */
        public void setLastModifiedTime(long lastModifiedTime) {
            this.mLastModifiedTime = lastModifiedTime;
        }

    }


    /**
     * An attached file identified by name and hash; two instances are equal only when both values
     * match, with null matching only null.
     */
    public static class Unstruct {

        private String mName;
        private String mHash;
        public Unstruct() {
        }

        /**
         * get Name.
         *
         * @return Name
         */
        public String getName() {
            return mName;
        }

        /**
         * get Hash.
         *
         * @return Hash
         */
        public String getHash() {
            return mHash;
        }

        /**
         * set Name.
         *
         * @param name Name
         */
        public void setName(String name) {
            this.mName = name;
        }

        /**
         * set Hash.
         *
         * @param hash Hash
         */
        public void setHash(String hash) {
            this.mHash = hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares exact classes rather than instanceof, so a subclass instance never equals
            // an Unstruct, keeping equals symmetric.
            if (obj == null || Unstruct.class != obj.getClass()) {
                return false;
            }
            Unstruct unstruct = (Unstruct) obj;

            // Either field may be null; null equals only null, so an unset name or hash never
            // throws here.
            return (getName() != null ? getName().equals(unstruct.getName()) :
                    unstruct.getName() == null) &&
                    (getHash() != null ? getHash().equals(unstruct.getHash()) :
                            unstruct.getHash() == null);
        }

        @Override
        public int hashCode() {
            // Combines name and hash the same way equals compares them, so equal instances land in
            // the same hash bucket; a null field contributes zero.
            int result = getName() != null ? getName().hashCode() : 0;
            return 31 * result + (getHash() != null ? getHash().hashCode() : 0);
        }

        @Override
        public String toString() {
            // Returns the default Object text, which shows the class and identity hash, not the
            // name or hash.
            return super.toString();
        }
    }
}
