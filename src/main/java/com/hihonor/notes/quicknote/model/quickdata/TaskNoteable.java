/*
 * Declares a Parcelable task note: fixed cursor column positions INDEX_ID to INDEX_MIGRATIONED,
 * accessors for the stored fields, and two attachment JSON helpers. TaskNoteData reads each column
 * of a row by these positions, and its syncFrom copies from any implementation through the getters
 * declared here.
 */
package com.hihonor.notes.quicknote.model.quickdata;

import android.os.Parcelable;

import com.hihonor.notes.cloudsync.other.data.Tasks;

import java.util.List;

public interface TaskNoteable extends Parcelable {

    /**
     * Positions run from 0 to 43 without gaps and must match the column order of any cursor handed
     * to TaskNoteData; each one is read with a getter of the field's type.
     */
    int INDEX_ID = 0;

    int INDEX_BODY = 1;

    int INDEX_BODY_SIZE = 2;

    int INDEX_BODY_TRUNCATED = 3;

    int INDEX_CATEGORIES_ID = 4;

    int INDEX_COMPLETE = 5;

    int INDEX_DATE_COMPLETED = 6;

    int INDEX_DUE_DATE = 7;

    int INDEX_IMPORTANCE = 8;

    int INDEX_ORDINADATE = 9;

    int INDEX_RECURRENCE_ID = 10;

    int INDEX_REGENERATE = 11;

    int INDEX_REMINDER_ID = 12;

    int INDEX_SENSITIVITY = 13;

    int INDEX_START_DATE = 14;

    int INDEX_SUBJECT = 15;

    int INDEX_SUB_ORDINALDATE = 16;

    int INDEX_UTC_DUE_DATE = 17;

    int INDEX_UTC_START_DATE = 18;

    int INDEX_UUID = 19;

    int INDEX_PARENT_ID = 20;

    int INDEX_AUDIO_URL = 21;

    int INDEX_CUSTOM_ORDER = 22;

    int INDEX_HTML_CONTENT = 23;

    int INDEX_DESCRIPTION = 24;

    int INDEX_REMINDER_TYPE = 25;

    int INDEX_REMINDER_DATA = 26;

    int INDEX_DIRTY = 27;

    int INDEX_GUID = 28;

    int INDEX_MODIFIED_TIME = 29;

    int INDEX_UNSTRUCT_UUID = 30;

    int INDEX_UNSTRUCT_DATA = 31;

    int INDEX_REMINDER_TIME = 32;

    int INDEX_TAG_UUID = 33;

    int INDEX_DATA_1 = 34;

    int INDEX_DATA_2 = 35;

    int INDEX_DATA_3 = 36;

    int INDEX_DATA_4 = 37;

    int INDEX_DATA_5 = 38;

    /**
     * TaskNoteData also looks up delete_flag and delete_time by column name when its deleteCall
     * argument is true.
     */
    int INDEX_DELETE_FLAG = 39;

    int INDEX_DELETE_TIME = 40;

    int INDEX_VIR_NOTE_UUID = 41;

    int INDEX_VIR_NOTE_UNSTRUCT_UUID = 42;

    int INDEX_MIGRATIONED = 43;

    int getRecurrenceId();

    int getComplete();

    long getUtcDueDate();

    int getParentId();

    long getModifiedTime();

    int getBodySize();

    int getImportance();

    long getStartDate();

    String getReminderData();

    String getTagUuid();

    String getReminderId();

    int getCategoriesId();

    int getBodyTruncated();

    long getUtcStartDate();

    long getReminderTime();

    long getDeletedTime();

    /**
     * In TaskNoteData only -1 sets the deleted boolean here, while isDeleted() counts any nonzero
     * flag as deleted.
     */
    void setDeleteState(int deleteFlag);

    long getDateCompleted();

    int getDeleteFlag();

    void setNotesId(String uuId);

    /**
     * Returns the entries of a JSON list, or null for null input.
     */
    List<Tasks.Unstruct> parseUnstructJson(String json);

    /**
     * Builds attachment JSON from existing files rather than from stored data; TaskNoteData
     * returns null when there are none.
     */
    String getUnstructJson();

    String getData1();

    String getData2();

    String getData3();

    String getData4();

    String getData5();

    String getDescription();

    int getDirty();

    String getGuid();

    String getHtmlContent();

    long getId();

    long getMigrationed();

    String getUnstructData();

    String getUnstructUuid();

    long getOrdinaDate();

    void setAudioUrl(String audioUrl);

    /**
     * TaskNoteData answers from the numeric delete flag, true for any nonzero value.
     */
    boolean isDeleted();

    String getSubOrdinalDate();

    void setCategoriesId(int categoriesId);

    String getSubject();

    String getAudioUrl();

    int getRegenerate();

    void setComplete(int complete);

    String getVirNoteUuid();

    String getVirNoteUnstructUuid();

    String getNotesId();

    void setDateCompleted(long dateCompleted);

    void setDeletedTime(long deletedTime);

    void setDirty(int dirty);

    void setDueDate(long dueDate);

    void setGuid(String guid);

    void setId(long id);

    void setMigrationed(long migrationed);

    void setModifiedTime(long modifiedTime);

    void setOrdinaDate(long ordinaDate);

    void setReminderTime(long reminderTime);

    void setStartDate(long startDate);

    void setUnstructData(String unstructData);

    void setUnstructUuid(String unstructUuid);

    void setUtcDueDate(long utcDueDate);

    void setUtcStartDate(long utcStartDate);

    long getDueDate();

    CharSequence getBody();

    int getSensitivity();

    int getReminderType();

    int getCustomOrder();

    void setTagUuid(String tagUuid);
}
