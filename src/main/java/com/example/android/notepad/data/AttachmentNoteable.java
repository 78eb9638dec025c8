package com.example.android.notepad.data;

import android.os.Parcelable;

import com.example.android.notepad.cloud.data.Unstruct;

import java.util.List;

/**
 * Common contract for note attachments that can be copied, stored and passed in a Parcel.
 */
public interface AttachmentNoteable extends Parcelable {

    /**
     * copy all fields from another attachment.
     *
     * @param attachmentNoteable source attachment
     */
    public void copyFrom(AttachmentNoteable attachmentNoteable);
    /**
     * set UUid.
     *
     * @param uuid uuid
     */
    void setUuid(CharSequence uuid);

    /**
     * set dirty or not.
     *
     * @param dirty dirty
     */
    void setDirty(boolean dirty);
    /**
     * is delete or not.
     *
     * @return boolean
     */
    public boolean isDeleted();

    /**
     * get attachment details.
     *
     * @return attachment details
     */
    public String getAttachmentDetails();

    /**
     * Get created time.
     *
     * @return created time.
     */
    public long getCreatedTime();

    /**
     * Get data1.
     *
     * @return data1.
     */
    public String getData1();

    /**
     * Get data10.
     *
     * @return data10.
     */
    public String getData10();

    /**
     * Get data2.
     *
     * @return data2.
     */
    public String getData2();

    /**
     * Get data3.
     *
     * @return data3.
     */
    public String getData3();

    /**
     * Get data4.
     *
     * @return data4.
     */
    public String getData4();

    /**
     * Get data5.
     *
     * @return data5.
     */
    public String getData5();

    /**
     * Get data6.
     *
     * @return data6.
     */
    public String getData6();

    /**
     * Get data7.
     *
     * @return data7.
     */
    public String getData7();

    /**
     * Get data8.
     *
     * @return data8.
     */
    public String getData8();

    /**
     * Get data9.
     *
     * @return data9.
     */
    public String getData9();


    /**
     * get data path.
     *
     * @return data path
     */
    public String getFilePath();

    /**
     * get guid.
     *
     * @return guid
     */
    public String getGuid();


    /**
     * get id.
     *
     * @return id
     */
    public long getId();

    /**
     * get last modified time.
     *
     * @return last modified time
     */
    public long getLastModifiedTime();

    /**
     * get type.
     *
     * @return int
     */
    public int getType();

    /**
     * get unstruct data.
     *
     * @return unstruct data
     */
    public String getUnstructData();


    /**
     * get unstruct from Json.
     *
     * @param json json str
     * @return unstructs
     */
    public List<Unstruct> getUnstructFromJson(String json);

    /**
     * get unstruct uuid.
     *
     * @return unstruct uuid
     */
    public String getUnstructUuid();

    /**
     * get uuid.
     *
     * @return uuid
     */
    public CharSequence getUuid();


    /**
     * is dirty or not.
     *
     * @return true or false
     */
    public boolean isDirty();

    /**
     * set attachment details.
     *
     * @param attachmentDetails attachmentDetails
     */
    public void setAttachmentDetails(String attachmentDetails);

    /**
     * set created time.
     *
     * @param createdTime createdTime
     */
    public void setCreatedTime(long createdTime);

    /**
     * set data1.
     *
     * @param data1 data1
     */
    public void setData1(String data1);

    /**
     * set data10.
     *
     * @param data10 data10
     */
    public void setData10(String data10);

    /**
     * set data2.
     *
     * @param data2 data2
     */
    public void setData2(String data2);

    /**
     * set data3.
     *
     * @param data3 data3
     */
    public void setData3(String data3);

    /**
     * set data4.
     *
     * @param data4 data4
     */
    public void setData4(String data4);

    /**
     * set data5.
     *
     * @param data5 data5
     */
    public void setData5(String data5);

    /**
     * set data6.
     *
     * @param data6 data6
     */
    public void setData6(String data6);

    /**
     * set data7.
     *
     * @param data7 data7
     */
    public void setData7(String data7);

    /**
     * set data8.
     *
     * @param data8 data8
     */
    public void setData8(String data8);

    /**
     * set data9.
     *
     * @param data9 data9
     */
    public void setData9(String data9);

    /**
     * set file path.
     *
     * @param filePath filePath.
     */
    public void setFilePath(String filePath);

    /**
     * set guid.
     *
     * @param guid guid.
     */
    public void setGuid(String guid);

    /**
     * set id.
     *
     * @param id id.
     */
    public void setId(long id);

    /**
     * set is delete.
     *
     * @param isDeleted isDelete.
     */
    public void setIsDeleted(boolean isDeleted);

    /**
     * set last modified time.
     *
     * @param lastModifiedTime lastModifiedTime.
     */
    public void setLastModifiedTime(long lastModifiedTime);

    /**
     * set type.
     *
     * @param type type.
     */
    public void setType(int type);

    /**
     * set unstruct uuid.
     *
     * @param unstructUuid unstructUuid.
     */
    public void setUnstructUuid(String unstructUuid);


    /**
     * Sets the attachment's own identifier, separate from the note UUID returned by getUuid.
     */
    public void setAttachmentUuid(String attachmentUuid);

    /**
     * Returns the attachment's own identifier; the implementation sets one at construction.
     */
    public String getAttachmentUuid();
}
