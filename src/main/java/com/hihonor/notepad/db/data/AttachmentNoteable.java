/*
 * Declares the getters, setters and copy method that an attachment record exposes, so code can
 * read, change, copy and parcel such records without depending on AttachmentNoteData. Because it
 * extends Parcelable, each implementation must also supply describeContents and writeToParcel.
 */
package com.hihonor.notepad.db.data;

import android.os.Parcelable;

/**
 * Attachment noteable interface.
 *
 */
public interface AttachmentNoteable extends Parcelable {

    String getAttachmentUuid();

    void setAttachmentUuid(String attachmentUuid);

    String getFileName();

    void setDirty(boolean dirty);

    boolean isDirty();

    /**
     * The note UUID is a CharSequence, unlike the attachment UUID, which is a String.
     */
    CharSequence getNoteUuid();

    long getCreatedTime();

    String getData1();

    String getData10();

    String getData2();

    String getData3();

    String getData4();

    String getData5();

    String getData6();

    String getData7();

    String getData8();

    String getData9();

    String getFilePath();

    String getGuid();

    long getId();

    long getLastModifiedTime();

    int getType();

    String getUnstructData();

    String getUnstructUuid();

    void setFileName(String fileName);

    boolean isDeleted();

    void setNoteUuid(CharSequence noteUuid);

    void setCreatedTime(long createdTime);

    void setData1(String data1);

    void setData10(String data10);

    void setData2(String data2);

    void setData3(String data3);

    void setData4(String data4);

    void setData5(String data5);

    void setData6(String data6);

    void setData7(String data7);

    void setData8(String data8);

    void setData9(String data9);

    void setDeleted(boolean deleted);

    void setFilePath(String filePath);

    void setGuid(String guid);

    void setId(long id);

    void setLastModifiedTime(long lastModifiedTime);

    void setType(int type);

    void setUnstructUuid(String unstructUuid);

    /**
     * Takes another record's values into this one through the getters declared here;
     * AttachmentNoteData, for example, returns at once on a null argument.
     */
    void syncFrom(AttachmentNoteable attachmentNoteable);
}
