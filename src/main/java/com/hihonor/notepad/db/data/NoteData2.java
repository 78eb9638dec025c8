/*
 * Abstract note record that adds title, content, timestamps, folder, tag, reminder and spare data
 * columns on top of BaseContent. Yes/no attributes are stored as int 0 or 1, exposed through
 * boolean getters and set through final setters. CharSequence setters store a String copy. Fields
 * without private are package-visible, so classes in this package can read and write them
 * directly, bypassing the setters.
 */
package com.hihonor.notepad.db.data;

import com.hihonor.notes.cloudsync.other.data.BaseContent;

import logging2.NotePadLog;

public abstract class NoteData2 extends BaseContent {

    /**
     * Integer encoding for flags; the flag setters write only these two values.
     */
    private static final int BOOL_NO = 0;

    private static final int BOOL_YES = 1;

    String content;

    long created;

    String data10;

    String data6;

    String data7;

    String data8;

    String data9;

    String extend_fields;

    private int favorite;

    String first_attach_name;

    long fold_id;

    private int has_attachment;

    private int has_todo;

    private int is_lunar;

    String mContentData1;

    String mContentData2;

    String mContentData3;

    String mContentData4;

    String mContentData5;

    String mContentText;

    /**
     * Stays 0 until setContentType is called.
     */
    int mContentType = 0;

    String mHtmlContent;

    long mMigrationed;

    long modified;

    private int need_reminded;

    private String prefix_uuid;

    String remind_id;

    String tag_id;

    String title;

    String unstructure;

    String unstruct_uuid;

    /**
     * Package-visible; getDeleteFlag treats any non-zero value as deleted.
     */
    int delete_flag = 0;


    /**
     * Stored as a String and returned as CharSequence.
     */
    public CharSequence getContent() {
        return content;
    }

    public String getContentData1() {
        return mContentData1;
    }

    public String getContentData2() {
        return mContentData2;
    }

    public String getContentData3() {
        return mContentData3;
    }

    public String getContentData4() {
        return mContentData4;
    }

    public String getContentData5() {
        return mContentData5;
    }

    public String getContentText() {
        return mContentText;
    }

    public int getContentType() {
        return mContentType;
    }

    public long getCreatedTime() {
        return created;
    }

    public String getData10() {
        return data10;
    }

    public String getData6() {
        return data6;
    }

    public String getData7() {
        return data7;
    }

    public String getData8() {
        return data8;
    }

    public String getData9() {
        return data9;
    }

    public boolean getDeleteFlag() {
        // Unlike the other flag getters, which need exactly 1, this counts any non-zero value. A
        // delete_flag of 2 reads as true, while a favorite of 2 reads as false.
        return delete_flag != BOOL_NO;
    }

    public String getExtendFields() {
        return extend_fields;
    }

    public String getFirstAttachName() {
        return first_attach_name;
    }

    public long getFoldId() {
        return fold_id;
    }

    public String getHtmlContent() {
        return mHtmlContent;
    }

    public long getLastModifiedTime() {
        return modified;
    }

    public long getMigrationed() {
        return mMigrationed;
    }

    /**
     * Stored as a String or null, depending on what setPrefixUuid received.
     */
    public CharSequence getPrefixUuid() {
        return prefix_uuid;
    }

    public String getRelatedReminder() {
        return remind_id;
    }

    public String getTagId() {
        return tag_id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getUnstructData() {
        return unstructure;
    }

    public String getUnstructUuid() {
        return unstruct_uuid;
    }

    public boolean isFavorite() {
        // True only when the stored value is exactly BOOL_YES.
        return favorite == BOOL_YES;
    }

    public boolean isHasAttachment() {
        return has_attachment == BOOL_YES;
    }

    public boolean isHasTodo() {
        return has_todo == BOOL_YES;
    }

    public boolean isLunar() {
        return is_lunar == BOOL_YES;
    }

    public boolean isNeedReminder() {
        return need_reminded == BOOL_YES;
    }

    public void setContent(CharSequence content) {
        // Converts any CharSequence, such as styled text, to a plain String, so spans are dropped;
        // null stays null.
        this.content = content == null ? null : String.valueOf(content);
    }

    public void setContentData1(String contentData1) {
        this.mContentData1 = contentData1;
    }

    public void setContentData2(String contentData2) {
        this.mContentData2 = contentData2;
    }

    public void setContentData3(String contentData3) {
        this.mContentData3 = contentData3;
    }

    public void setContentData4(String contentData4) {
        this.mContentData4 = contentData4;
    }

    public void setContentData5(String contentData5) {
        this.mContentData5 = contentData5;
    }

    public void setContentText(String contentText) {
        this.mContentText = contentText;
    }

    public void setContentType(int mContentType) {
        this.mContentType = mContentType;
    }

    public void setCreatedTime(long createdTime) {
        this.created = createdTime;
    }

    public void setData10(String data10) {
        this.data10 = data10;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public void setData8(String data8) {
        this.data8 = data8;
    }

    public void setData9(String data9) {
        this.data9 = data9;
    }

    public final void setDeleteFlag(boolean deleteFlag) {
        // Final, so subclasses cannot change the 0/1 encoding of the flags.
        this.delete_flag = deleteFlag ? BOOL_YES : BOOL_NO;
    }

    public void setExtendFields(String extendFields) {
        this.extend_fields = extendFields;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite ? BOOL_YES : BOOL_NO;
    }

    public void setFirstAttachName(String firstAttachName) {
        this.first_attach_name = firstAttachName;
    }

    public void setFoldId(long foldId) {
        this.fold_id = foldId;
    }

    public final void setHasAttachment(boolean hasAttachment) {
        this.has_attachment = hasAttachment ? BOOL_YES : BOOL_NO;
    }

    public final void setHasTodo(boolean hasTodo) {
        this.has_todo = hasTodo ? BOOL_YES : BOOL_NO;
    }

    public void setHtmlContent(String htmlContent) {
        this.mHtmlContent = htmlContent;
    }

    public void setLastModifiedTime(long lastModified) {
        this.modified = lastModified;
    }

    public final void setLunar(boolean lunar) {
        this.is_lunar = lunar ? BOOL_YES : BOOL_NO;
    }

    public void setMigrationed(long mMigrationed) {
        this.mMigrationed = mMigrationed;
    }

    public final void setNeedRminder(boolean needRminder) {
        // Writes need_reminded, which isNeedReminder reads.
        this.need_reminded = needRminder ? BOOL_YES : BOOL_NO;
    }

    public void setPrefixUuid(CharSequence prefixUuid) {
        // A null prefix is logged as an error but is still stored as null.
        if (prefixUuid == null) {
            NotePadLog.error("NoteData ", " setPrefixUuid prefixUuid is null  ");
        }
        this.prefix_uuid = prefixUuid == null ? null : String.valueOf(prefixUuid);
    }

    public void setRelatedReminder(String relatedReminder) {
        this.remind_id = relatedReminder;
    }

    public void setTagId(String tagId) {
        this.tag_id = tagId;
    }

    public void setTitle(CharSequence title) {
        // Same conversion as setContent: a plain String copy, null kept as null.
        this.title = title == null ? null : String.valueOf(title);
    }

    public void setUnstructData(String unstructData) {
        // Stored in the field unstructure and read back by getUnstructData.
        this.unstructure = unstructData;
    }

    public void setUnstructUuid(String unstructUuid) {
        this.unstruct_uuid = unstructUuid;
    }

}
