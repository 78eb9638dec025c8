/*
 * Contract for a parcelable task record, covering body content, categories, completion, dates,
 * reminder, ordering, sync and cloud identity, audio and attached unstructured data. Callers read
 * fields through getters and change only a smaller set through setters.
 */
package com.example.android.notepad.quicknote.model.quickdata;

import android.os.Parcelable;

import com.example.android.notepad.cloud.data.Tasks;

import java.util.List;

/**
 * Because the interface extends Parcelable, each implementation must be writable to a Parcel, so
 * task records can travel through Intents and Bundles.
 */
public interface TaskNoteable extends Parcelable {
    String getAudioUrl();

    CharSequence getBody();

    int getBodySize();

    int getBodyTruncated();

    int getCategoriesId();

    int getComplete();

    String getCloudId();

    String getData1();

    String getData2();

    String getData3();

    String getData4();

    String getData5();

    long getDateCompleted();

    long getDueDate();

    int getDirty();

    int getSyncState();

    long getDeletedTime();

    String getDescription();

    String getGuid();

    String getHtmlContent();

    long getId();

    int getImportance();

    long getModifiedTime();

    String getNotesId();

    long getOrdinaDate();

    int getParentId();

    int getRegenerate();

    String getReminderData();

    String getReminderId();

    long getReminderTime();

    int getReminderType();

    int getRecurrenceId();

    int getCustomOrder();

    int getSensitivity();

    long getStartDate();

    String getSubOrdinalDate();

    String getSubject();

    String getTagUuid();

    String getUnstructData();

    /**
     * Unlike the other getters, it takes the JSON as an argument rather than reading a stored
     * field; the signature shows only that it yields a list of Tasks.Unstruct.
     */
    List<Tasks.Unstruct> getUnstructFromJson(String json);

    String getUnstructUuid();

    String getVirNoteUnstructUuid();

    long getUtcDueDate();

    long getUtcStartDate();

    String getVirNoteUuid();

    boolean isDeleted();

    /**
     * Only some fields have setters; the body, subject, description and reminder ids, among
     * others, are read-only through this interface.
     */
    void setAudioUrl(String audioUrl);

    void setCategoriesId(int i);

    void setComplete(int i);

    void setSyncState(int syncState);

    void setDateCompleted(long dateCompleted);

    void setDeletedTime(long deletedTime);

    void setDirty(int i);

    void setDueDate(long dueDate);

    void setGuid(String guid);

    void setId(long id);

    void setModifiedTime(long modifiedTime);

    void setNotesId(String notesId);

    void setOrdinaDate(long ordinaDate);

    void setReminderTime(long reminderTime);

    void setStartDate(long startDate);

    void setTagUuid(String tagUuid);

    void setUnstructData(String unstructData);

    void setUnstructUuid(String unstructUuid);

    void setUtcDueDate(long utcDueDate);

    void setUtcStartDate(long utcStartDate);
}
