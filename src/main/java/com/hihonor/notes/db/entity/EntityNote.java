/*
 * Main in-memory note record: public fields mirror a note's columns, most of them paired with
 * plain getters and setters. Several syncFrom overloads load those fields from other note shapes:
 * a database bean, a cloud bean, a HiNoteBean, another EntityNote, a partial note or a history
 * entry. Each overload returns without change when its source is null. Otherwise it overwrites
 * only the fields it lists, so any field it skips keeps the value it already held. The transient
 * fields (id, dirty, defaultNote and the display helpers at the end) are left out by any
 * serializer that honors that modifier, but the syncFrom overloads still copy most of them in
 * memory.
 */
package com.hihonor.notes.db.entity;

import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.bean.HiNoteBean;

public class EntityNote {
    public String uuid;
    /**
     * Defaults to an empty string, but every syncFrom overload except the history one overwrites
     * it, possibly with null.
     */
    public String title = "";
    public String guid;
    public String folderUuid;
    public String accountUuid;
    public String summary;
    public int favorite;
    public int type;
    public int hasAttach;
    /**
     * Transient, so serializers that honor the modifier leave it out, yet every overload except
     * the history one still copies it.
     */
    public transient String defaultNote;
    public String unstructGuid;
    /**
     * Transient like defaultNote. The sync overloads copy it from their source, so a sync replaces
     * any value set here beforehand.
     */
    public transient int dirty;
    public int deleteFlag;
    public long createTime;
    public long modifyTime;
    /**
     * Copied by every overload except the history one, including the EntityNoteBean overload.
     */
    public long deleteTime;
    public String firstAttachUuid;
    public int lockStatus;
    /**
     * description is not copied by syncFrom(EntityNoteBean), unlike the cloud, HiNoteBean,
     * EntityNote and EntityPartNote overloads.
     */
    public String description;
    public int isTop;
    /**
     * htmlContent, htmlContentUuid and searchContent are copied by every overload except the
     * EntityNoteBean and history ones.
     */
    public String htmlContent;
    public String htmlContentUuid;
    public String searchContent;
    public int hasTodo;
    public int hasRecord;
    /**
     * background is copied by every overload except the history one. handwriteBackground is copied
     * only by the cloud, HiNoteBean, EntityNote and EntityPartNote overloads.
     */
    public int background;
    public int handwriteBackground;
    public String titleType;
    /**
     * readonly, maxVersion and lockVersion have no accessors. They change only through direct
     * field writes or the four full syncFrom overloads.
     */
    public int readonly;
    public int maxVersion;
    /**
     * labelUuid, relateNoteUuid and asrContent are copied by every overload except the
     * EntityNoteBean and history ones.
     */
    public String labelUuid;
    public String relateNoteUuid;
    /**
     * Has accessors, but no syncFrom overload copies it, so it keeps its value across every sync.
     */
    public String lockSecurityUuid;
    public int lockVersion;
    public String asrContent;
    /**
     * Only data1 to data3 are copied, and only by the cloud, HiNoteBean, EntityNote and
     * EntityPartNote overloads. data4 to data10 change only through their setters or direct
     * assignment.
     */
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;
    /**
     * Transient and has no setter. Of the syncFrom overloads only the EntityNoteBean one assigns
     * it, so syncing from another EntityNote keeps the target's own id.
     */
    public transient int id;
    /**
     * No method in this class reads or writes this field.
     */
    public transient String noteDescription;
    /**
     * coordinateY, hasVideo and isFirstAttachVideo are transient, yet the cloud, HiNoteBean,
     * EntityNote and EntityPartNote overloads copy all three, so the display state carries over in
     * memory.
     */
    public transient int coordinateY;
    public transient boolean hasVideo;
    public transient boolean isFirstAttachVideo;

    /**
     * Every accessor below is a bare field read or write with no validation, so null and empty
     * strings are stored as given.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return this.guid;
    }

    public void setFolderUuid(String folderUuid) {
        this.folderUuid = folderUuid;
    }

    public String getFolderUuid() {
        return this.folderUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getAccountUuid() {
        return this.accountUuid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getFavorite() {
        return this.favorite;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setHasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public int getHasAttach() {
        return this.hasAttach;
    }

    public void setDefaultNote(String defaultNote) {
        this.defaultNote = defaultNote;
    }

    public String getDefaultNote() {
        return this.defaultNote;
    }

    /**
     * Copied by the cloud, HiNoteBean, EntityNote and EntityPartNote overloads, but not by the
     * EntityNoteBean one.
     */
    public void setUnstructGuid(String unstructGuid) {
        this.unstructGuid = unstructGuid;
    }

    public String getUnstructGuid() {
        return this.unstructGuid;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public int getDirty() {
        return this.dirty;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getDeleteFlag() {
        return this.deleteFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setFirstAttachUuid(String firstAttachUuid) {
        this.firstAttachUuid = firstAttachUuid;
    }

    public String getFirstAttachUuid() {
        return this.firstAttachUuid;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getLockStatus() {
        return this.lockStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsTop() {
        return this.isTop;
    }

    /**
     * Read-only accessor. With no setId, the value comes from syncFrom(EntityNoteBean) or a direct
     * write to the public field.
     */
    public int getId() {
        return this.id;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getHtmlContent() {
        return this.htmlContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getSearchContent() {
        return this.searchContent;
    }

    public void setHasTodo(int hasTodo) {
        this.hasTodo = hasTodo;
    }

    public int getHasTodo() {
        return this.hasTodo;
    }

    public void setHasRecord(int hasRecord) {
        this.hasRecord = hasRecord;
    }

    public int getHasRecord() {
        return this.hasRecord;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getBackground() {
        return this.background;
    }

    public void setHandwriteBackground(int handwriteBackground) {
        this.handwriteBackground = handwriteBackground;
    }

    public int getHandwriteBackground() {
        return this.handwriteBackground;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public String getTitleType() {
        return this.titleType;
    }

    public void setLabelUuid(String labelUuid) {
        this.labelUuid = labelUuid;
    }

    public String getLabelUuid() {
        return this.labelUuid;
    }

    public String getRelateNoteUuid() {
        return this.relateNoteUuid;
    }

    public String getLockSecurityUuid() {
        return this.lockSecurityUuid;
    }

    public void setLockSecurityUuid(String lockSecurityUuid) {
        this.lockSecurityUuid = lockSecurityUuid;
    }

    public void setRelateNoteUuid(String relateNoteUuid) {
        this.relateNoteUuid = relateNoteUuid;
    }

    public String getAsrContent() {
        return asrContent;
    }

    public void setAsrContent(String asrContent) {
        this.asrContent = asrContent;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public String getData6() {
        return data6;
    }

    public void setData6(String data6) {
        this.data6 = data6;
    }

    public String getData7() {
        return data7;
    }

    public void setData7(String data7) {
        this.data7 = data7;
    }

    public String getData8() {
        return data8;
    }

    public void setData8(String data8) {
        this.data8 = data8;
    }

    public String getData9() {
        return data9;
    }

    public void setData9(String data9) {
        this.data9 = data9;
    }

    public String getData10() {
        return data10;
    }

    public void setData10(String data10) {
        this.data10 = data10;
    }

    /**
     * Copies the core columns, including the local id and deleteTime. It leaves out description,
     * unstructGuid, the html and search content, labels, versions, data fields and display flags,
     * which keep their current values. Example: a bean with id 7 synced into a note whose
     * description is "x" gives a note with id 7 and description still "x".
     */
    public void syncFrom(final EntityNoteBean note) {
        if (note == null) {
            return;
        }
        this.id = note.id;
        this.uuid = note.uuid;
        this.title = note.title;
        this.guid = note.guid;
        this.folderUuid = note.folderUuid;
        this.accountUuid = note.accountUuid;
        this.summary = note.summary;
        this.favorite = note.favorite;
        this.type = note.type;
        this.hasAttach = note.hasAttach;
        this.defaultNote = note.defaultNote;

        // dirty is copied even though it is transient, so the bean's sync state replaces the one
        // held here.
        this.dirty = note.dirty;
        this.deleteFlag = note.deleteFlag;
        this.createTime = note.createTime;
        this.modifyTime = note.modifyTime;
        this.firstAttachUuid = note.firstAttachUuid;
        this.lockStatus = note.lockStatus;
        this.isTop = note.isTop;
        this.hasTodo = note.hasTodo;
        this.hasRecord = note.hasRecord;

        this.background = note.background;
        this.titleType = note.titleType;
        this.deleteTime = note.deleteTime;
    }

    /**
     * Copies the widest set of fields, including the transient defaultNote, dirty and display
     * values. It leaves id, noteDescription, lockSecurityUuid and data4 to data10 as they were.
     */
    public void syncFrom(EntityNoteCloudBean notes) {
        if (notes == null) {
            return;
        }
        this.uuid = notes.uuid;
        this.title = notes.title;
        this.guid = notes.guid;
        this.folderUuid = notes.folderUuid;
        this.accountUuid = notes.accountUuid;
        this.summary = notes.summary;
        this.favorite = notes.favorite;
        this.type = notes.type;
        this.hasAttach = notes.hasAttach;
        this.defaultNote = notes.defaultNote;
        this.unstructGuid = notes.unstructGuid;

        this.dirty = notes.dirty;
        this.deleteFlag = notes.deleteFlag;
        this.createTime = notes.createTime;
        this.modifyTime = notes.modifyTime;
        this.deleteTime = notes.deleteTime;
        this.firstAttachUuid = notes.firstAttachUuid;
        this.lockStatus = notes.lockStatus;
        this.description = notes.description;
        this.isTop = notes.isTop;
        this.htmlContent = notes.htmlContent;
        this.htmlContentUuid = notes.htmlContentUuid;
        this.searchContent = notes.searchContent;
        this.hasTodo = notes.hasTodo;
        this.hasRecord = notes.hasRecord;
        this.background = notes.background;
        this.handwriteBackground = notes.handwriteBackground;
        this.titleType = notes.titleType;
        this.readonly = notes.readonly;

        this.maxVersion = notes.maxVersion;
        this.labelUuid = notes.labelUuid;
        this.relateNoteUuid = notes.relateNoteUuid;
        this.lockVersion = notes.lockVersion;
        // These display values are transient, but copying them here keeps the in-memory view in
        // step with the cloud bean.
        this.coordinateY = notes.coordinateY;
        this.asrContent = notes.asrContent;

        this.hasVideo = notes.hasVideo;
        this.isFirstAttachVideo = notes.isFirstAttachVideo;

        this.data1 = notes.data1;
        this.data2 = notes.data2;
        this.data3 = notes.data3;
    }

    /**
     * Assigns exactly the same field list as the cloud overload. So the same fields are left
     * alone: id, noteDescription, lockSecurityUuid and data4 to data10.
     */
    public void syncFrom(HiNoteBean notes) {
        if (notes == null) {
            return;
        }
        this.uuid = notes.uuid;
        this.title = notes.title;
        this.guid = notes.guid;
        this.folderUuid = notes.folderUuid;
        this.accountUuid = notes.accountUuid;
        this.summary = notes.summary;
        this.favorite = notes.favorite;
        this.type = notes.type;
        this.hasAttach = notes.hasAttach;
        this.defaultNote = notes.defaultNote;
        this.unstructGuid = notes.unstructGuid;

        this.dirty = notes.dirty;
        this.deleteFlag = notes.deleteFlag;
        this.createTime = notes.createTime;
        this.modifyTime = notes.modifyTime;
        this.deleteTime = notes.deleteTime;
        this.firstAttachUuid = notes.firstAttachUuid;
        this.lockStatus = notes.lockStatus;
        this.description = notes.description;
        this.isTop = notes.isTop;
        this.htmlContent = notes.htmlContent;
        this.htmlContentUuid = notes.htmlContentUuid;
        this.searchContent = notes.searchContent;
        this.hasTodo = notes.hasTodo;
        this.hasRecord = notes.hasRecord;
        this.background = notes.background;
        this.handwriteBackground = notes.handwriteBackground;
        this.titleType = notes.titleType;
        this.readonly = notes.readonly;

        this.maxVersion = notes.maxVersion;
        this.labelUuid = notes.labelUuid;
        this.relateNoteUuid = notes.relateNoteUuid;
        this.lockVersion = notes.lockVersion;
        this.coordinateY = notes.coordinateY;
        this.asrContent = notes.asrContent;

        this.hasVideo = notes.hasVideo;
        this.isFirstAttachVideo = notes.isFirstAttachVideo;

        this.data1 = notes.data1;
        this.data2 = notes.data2;
        this.data3 = notes.data3;
    }

    /**
     * Copies from another note of this class using the cloud overload's field list. id is not
     * copied, so the target keeps its own local id while taking the source's uuid; a note with id
     * 3 synced from one with id 9 keeps id 3.
     */
    public void syncFrom(EntityNote notes) {
        if (notes == null) {
            return;
        }
        this.uuid = notes.uuid;
        this.title = notes.title;
        this.guid = notes.guid;
        this.folderUuid = notes.folderUuid;
        this.accountUuid = notes.accountUuid;
        this.summary = notes.summary;
        this.favorite = notes.favorite;
        this.type = notes.type;
        this.hasAttach = notes.hasAttach;
        this.defaultNote = notes.defaultNote;
        this.unstructGuid = notes.unstructGuid;

        this.dirty = notes.dirty;
        this.deleteFlag = notes.deleteFlag;
        this.createTime = notes.createTime;
        this.modifyTime = notes.modifyTime;
        this.deleteTime = notes.deleteTime;
        this.firstAttachUuid = notes.firstAttachUuid;
        this.lockStatus = notes.lockStatus;
        this.description = notes.description;
        this.isTop = notes.isTop;
        this.htmlContent = notes.htmlContent;
        this.htmlContentUuid = notes.htmlContentUuid;
        this.searchContent = notes.searchContent;
        this.hasTodo = notes.hasTodo;
        this.hasRecord = notes.hasRecord;
        this.background = notes.background;
        this.handwriteBackground = notes.handwriteBackground;
        this.titleType = notes.titleType;
        this.readonly = notes.readonly;

        this.maxVersion = notes.maxVersion;
        this.labelUuid = notes.labelUuid;
        this.relateNoteUuid = notes.relateNoteUuid;
        this.lockVersion = notes.lockVersion;
        this.coordinateY = notes.coordinateY;
        this.asrContent = notes.asrContent;

        this.hasVideo = notes.hasVideo;
        this.isFirstAttachVideo = notes.isFirstAttachVideo;

        this.data1 = notes.data1;
        this.data2 = notes.data2;
        this.data3 = notes.data3;
    }

    /**
     * Same field list again, read from an EntityPartNote, whose fields match this class one for
     * one. id, noteDescription, lockSecurityUuid and data4 to data10 stay as they were.
     */
    public void syncFrom(EntityPartNote notes) {
        if (notes == null) {
            return;
        }
        this.uuid = notes.uuid;
        this.title = notes.title;
        this.guid = notes.guid;
        this.folderUuid = notes.folderUuid;
        this.accountUuid = notes.accountUuid;
        this.summary = notes.summary;
        this.favorite = notes.favorite;
        this.type = notes.type;
        this.hasAttach = notes.hasAttach;
        this.defaultNote = notes.defaultNote;
        this.unstructGuid = notes.unstructGuid;

        this.dirty = notes.dirty;
        this.deleteFlag = notes.deleteFlag;
        this.createTime = notes.createTime;
        this.modifyTime = notes.modifyTime;
        this.deleteTime = notes.deleteTime;
        this.firstAttachUuid = notes.firstAttachUuid;
        this.lockStatus = notes.lockStatus;
        this.description = notes.description;
        this.isTop = notes.isTop;
        this.htmlContent = notes.htmlContent;
        this.htmlContentUuid = notes.htmlContentUuid;
        this.searchContent = notes.searchContent;
        this.hasTodo = notes.hasTodo;
        this.hasRecord = notes.hasRecord;
        this.background = notes.background;
        this.handwriteBackground = notes.handwriteBackground;
        this.titleType = notes.titleType;
        this.readonly = notes.readonly;

        this.maxVersion = notes.maxVersion;
        this.labelUuid = notes.labelUuid;
        this.relateNoteUuid = notes.relateNoteUuid;
        this.lockVersion = notes.lockVersion;
        this.coordinateY = notes.coordinateY;
        this.asrContent = notes.asrContent;

        this.hasVideo = notes.hasVideo;
        this.isFirstAttachVideo = notes.isFirstAttachVideo;

        this.data1 = notes.data1;
        this.data2 = notes.data2;
        this.data3 = notes.data3;
    }

    /**
     * Takes only the uuid from a history entry, and every other field, title included, keeps its
     * prior value. A null history is ignored.
     */
    public void syncFrom(EntityHistory history) {
        if (history == null) {
            return;
        }
        this.uuid = history.uuid;
    }
}
