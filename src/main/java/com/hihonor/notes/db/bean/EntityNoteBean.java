/*
 * Builds one display-ready note from several database note shapes, adding list-screen extras on
 * top of the inherited EntityNote columns: attachment lists, picture counts, group and folder
 * labels, and a search-result category. Each syncFrom overload copies the shared note columns and
 * normalises searchContent through replaceAllSpecialChar. It then parses the JSON in data2 into
 * notePageParams using a Gson set up for the page-background types. The overloads that receive
 * attachments walk them once, picking the first, type-15 and background attachments and appending
 * trimmed copies to mAttList. The background match reads notePageParams, so data2 must be parsed
 * before that walk; mAttList is only ever appended to, so each sync adds to what a bean already
 * holds.
 */
package com.hihonor.notes.db.bean;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityListNoteForSearch;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.db.entity.EntityWithContentListNote;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;
import com.hihonor.notes.writenote.IntArrayDeserializer;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class EntityNoteBean extends EntityNote {
    /**
     * Tag passed to NotePadLog by the full-note and part-note syncs and by
     * parseCoverBackgroundParams when Gson fails.
     */
    private static String TAG = "EntityNoteBean";

    /**
     * Final list that only grows: setAttList and the attachment-walking syncs append to it and
     * nothing here clears it, so a reused bean keeps entries from earlier syncs. Entries added by
     * the syncs are new objects carrying six fields (attachType, mimetype, uuid, fileName,
     * attachGroup, data1), not the source objects.
     */
    private final List<EntityAttach> mAttList = new ArrayList<>();
    private String attachInfo;
    /**
     * Set when an attachment's uuid equals getBackgroundAttachId() under TextUtils.equals, which
     * also treats two nulls as equal, so a null-uuid attachment matches when no page params were
     * parsed.
     */
    private EntityAttach mBackgroundAttach;
    private String contentType;
    /**
     * Marked transient, so Java serialization and Gson's default field exclusion both skip it; it
     * exists only in memory through setEventJson.
     */
    private transient String mEventJson;
    /**
     * Chosen by comparing each attachment uuid with firstAttachUuid, which every walking sync
     * assigns before its loop so the comparison sees the new value.
     */
    private EntityAttach mFirstAttach;
    public String folderColor;
    public String folderName;
    private int groupId;
    private String groupName;
    private boolean isSubHeader;
    private boolean mIsExchange = false;
    /**
     * When several attachments have attachType 15, the last one in list order wins, because each
     * match overwrites the previous pick.
     */
    private EntityAttach mThumbAttach;
    private String msPicUuid;
    /**
     * Rebuilt from data2 by every syncFrom; null when data2 is empty or fails to parse, and
     * getBackgroundAttachId then yields null.
     */
    public NotePageParams notePageParams;
    /**
     * Unlike mAttList, setPicAttachList replaces this reference with the caller's list, so later
     * changes to that list show through getPicAttachList.
     */
    private List<String> picAttachList = new ArrayList<>();
    private String picAttachPageId;
    private int picNum;
    private long picSize;
    /**
     * Set through setMagicSearchType; the predicates below test the values 1, 2, 3 and 5, so any
     * other value, including the default 0, answers false to all four.
     */
    private int searchType;
    /**
     * The list-row syncs derive it from pageList.size() only when that list is non-empty; a null
     * or empty pageList leaves the earlier value in place.
     */
    public int writePageNum;

    /**
     * Walks notePageParams down to its cover background params; a null at either level yields null
     * instead of throwing, so callers can pass the result straight to TextUtils.equals.
     */
    private String getBackgroundAttachId() {
        if (this.notePageParams == null) {
            return null;
        }
        PageBackgroundParams coverBackgroundParams = this.notePageParams.getCoverBackgroundParams();
        if (coverBackgroundParams == null) {
            return null;
        }
        return coverBackgroundParams.getBackgroundAttachId();
    }

    /**
     * Deserialises data2 into NotePageParams with a new Gson per call that uses
     * IntArrayDeserializer for int[] and PageBackgroundTypeAdapter for PageBackgroundParams. Null
     * or empty input returns null without building Gson; any parse exception is logged with its
     * message and also gives null, so a bad data2 never aborts a sync.
     */
    private NotePageParams parseCoverBackgroundParams(String data2) {
        if (TextUtils.isEmpty(data2)) {
            return null;
        }
        NotePageParams notePageParams = null;
        try {
            notePageParams = new GsonBuilder().registerTypeAdapter(int[].class, new IntArrayDeserializer()).registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter()).create().fromJson(data2, NotePageParams.class);
        } catch (Exception e) {
            NotePadLog.error(TAG, e.getMessage());
        }
        return notePageParams == null ? null : notePageParams;
    }

    // Collapses every run of whitespace into a single space; each word is followed by a space.
    private String replaceAllSpecialChar(String text) {
        // Both null and "" map to "", the same value the syncs store themselves when the source
        // searchContent is null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Example: "  a\tb \n c " trims to "a\tb \n c", splits into a, b and c, and comes back as
        // "a b c " with a trailing space. Whitespace-only input trims to "", which split returns
        // as one empty word, so the result is a single space.
        for (String word : text.trim().split("\\s+")) {
            sb.append(word + " ");
        }
        return sb.toString();
    }

    public List<EntityAttach> getAttList() {
        return this.mAttList;
    }

    public String getAttachInfo() {
        return this.attachInfo;
    }

    public EntityAttach getBackgroundAttach() {
        return this.mBackgroundAttach;
    }

    public String getContentType() {
        return this.contentType;
    }

    /**
     * Returns the inherited deleteTime; only the bean and list-row syncs copy it, while the
     * EntityNote and EntityPartNote syncs leave it as it was.
     */
    public long getDeleteTime() {
        return this.deleteTime;
    }

    public String getEventJson() {
        return this.mEventJson;
    }

    public EntityAttach getFirstAttach() {
        return this.mFirstAttach;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public boolean getIsExchange() {
        return this.mIsExchange;
    }

    /**
     * True only for type 100; isHandWriting accepts 5 and 6, so no type value satisfies both.
     */
    public boolean getIsOld() {
        return this.type == 100;
    }

    public String getMsPicUuid() {
        return this.msPicUuid;
    }

    public List<String> getPicAttachList() {
        return this.picAttachList;
    }

    public String getPicAttachPageId() {
        return this.picAttachPageId;
    }

    public int getPicNum() {
        return this.picNum;
    }

    public long getPicSize() {
        return this.picSize;
    }

    public int getSearchType() {
        return this.searchType;
    }

    public EntityAttach getThumbAttach() {
        return this.mThumbAttach;
    }

    /**
     * Only deleteFlag 1 counts as deleted; 0, negatives and any other value read as not deleted.
     */
    public boolean isDeleted() {
        return this.deleteFlag == 1;
    }

    public boolean isHandWriting() {
        int noteType = this.type;
        return noteType == 6 || noteType == 5;
    }

    public boolean isMagicMixSearchType() {
        return this.searchType == 2;
    }

    public boolean isMagicPicsSearchType() {
        return this.searchType == 3;
    }

    public boolean isMagicSearchType() {
        return this.searchType == 1;
    }

    public boolean isPdfPicsSearchType() {
        return this.searchType == 5;
    }

    public boolean isSubHeader() {
        return this.isSubHeader;
    }

    /**
     * Appends instead of replacing, and keeps the caller's element objects rather than copying
     * them as the syncs do; a null argument makes addAll throw NullPointerException.
     */
    public void setAttList(List<EntityAttach> list) {
        this.mAttList.addAll(list);
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public void setBackgroundAttach(EntityAttach entityAttach) {
        this.mBackgroundAttach = entityAttach;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEventJson(String eventJson) {
        this.mEventJson = eventJson;
    }

    public void setFirstAttach(EntityAttach entityAttach) {
        this.mFirstAttach = entityAttach;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsExchange(boolean isExchange) {
        this.mIsExchange = isExchange;
    }

    public void setMagicSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setMsPicUuid(String msPicUuid) {
        this.msPicUuid = msPicUuid;
    }

    public void setPicAttachList(List<String> list) {
        this.picAttachList = list;
    }

    public void setPicAttachPageId(String picAttachPageId) {
        this.picAttachPageId = picAttachPageId;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public void setPicSize(long picSize) {
        this.picSize = picSize;
    }

    public void setSubHeader(boolean isSubHeader) {
        this.isSubHeader = isSubHeader;
    }

    public void setThumbAttach(EntityAttach entityAttach) {
        this.mThumbAttach = entityAttach;
    }

    public void setWritePageNum(int writePageNum) {
        this.writePageNum = writePageNum;
    }

    /**
     * Copies the full note row, including unstructGuid, htmlContent, handwriteBackground and
     * asrContent, which the list-row overloads do not carry. data2 is read only to build
     * notePageParams, and the bean's own data2, deleteTime, attachment fields and page count keep
     * their previous values. A null argument skips all copying but still writes both log lines.
     */
    @Override
    public void syncFrom(EntityNote entityNote) {
        NotePadLog.info(TAG, "syncFrom start");
        if (entityNote != null) {
            this.id = entityNote.id;
            this.uuid = entityNote.uuid;
            this.title = entityNote.title;
            this.guid = entityNote.guid;
            this.folderUuid = entityNote.folderUuid;
            this.accountUuid = entityNote.accountUuid;
            this.summary = entityNote.summary;
            this.favorite = entityNote.favorite;
            this.type = entityNote.type;
            this.hasAttach = entityNote.hasAttach;
            this.defaultNote = entityNote.defaultNote;
            this.unstructGuid = entityNote.unstructGuid;
            this.dirty = entityNote.dirty;
            this.deleteFlag = entityNote.deleteFlag;
            this.createTime = entityNote.createTime;
            this.modifyTime = entityNote.modifyTime;
            this.firstAttachUuid = entityNote.firstAttachUuid;
            this.lockStatus = entityNote.lockStatus;
            this.description = entityNote.description;
            this.isTop = entityNote.isTop;
            this.htmlContent = entityNote.htmlContent;
            // A null searchContent is stored as "" rather than null, so readers of this bean need
            // no null check; every overload follows the same rule.
            if (entityNote.searchContent == null) {
                this.searchContent = "";
            } else {
                this.searchContent = replaceAllSpecialChar(entityNote.searchContent);
            }
            this.hasTodo = entityNote.hasTodo;
            this.hasRecord = entityNote.hasRecord;
            this.background = entityNote.background;
            this.handwriteBackground = entityNote.handwriteBackground;
            this.titleType = entityNote.titleType;
            this.asrContent = entityNote.asrContent;
            this.data1 = entityNote.data1;
            this.notePageParams = parseCoverBackgroundParams(entityNote.data2);
        }
        NotePadLog.info(TAG, "syncFrom end");
    }

    /**
     * Clones another bean for search results without rescanning attachments for the first and
     * thumb picks: it reuses the source bean's chosen objects. Each is assigned only when
     * non-null, so a value this bean already held survives a null in the source.
     */
    public void syncFromInSearch(EntityNoteBean entityNoteBean) {
        if (entityNoteBean != null) {
            this.id = entityNoteBean.id;
            this.uuid = entityNoteBean.uuid;
            this.title = entityNoteBean.title;
            this.guid = entityNoteBean.guid;
            this.folderUuid = entityNoteBean.folderUuid;
            this.accountUuid = entityNoteBean.accountUuid;
            this.summary = entityNoteBean.summary;
            this.favorite = entityNoteBean.favorite;
            this.type = entityNoteBean.type;
            this.hasAttach = entityNoteBean.hasAttach;
            this.defaultNote = entityNoteBean.defaultNote;
            this.dirty = entityNoteBean.dirty;
            this.deleteFlag = entityNoteBean.deleteFlag;
            this.createTime = entityNoteBean.createTime;
            this.modifyTime = entityNoteBean.modifyTime;
            this.firstAttachUuid = entityNoteBean.firstAttachUuid;
            this.lockStatus = entityNoteBean.lockStatus;
            this.isTop = entityNoteBean.isTop;
            this.hasTodo = entityNoteBean.hasTodo;
            this.hasRecord = entityNoteBean.hasRecord;
            this.background = entityNoteBean.background;
            this.titleType = entityNoteBean.titleType;
            this.deleteTime = entityNoteBean.deleteTime;
            this.description = entityNoteBean.description;
            this.data1 = entityNoteBean.data1;
            this.data2 = entityNoteBean.data2;
            if (entityNoteBean.searchContent == null) {
                this.searchContent = "";
            } else {
                this.searchContent = replaceAllSpecialChar(entityNoteBean.searchContent);
            }
            // Parsed before the background check below because getBackgroundAttachId reads
            // notePageParams; doing it afterwards would compare against whatever page params the
            // bean held before.
            this.notePageParams = parseCoverBackgroundParams(entityNoteBean.data2);
            this.folderColor = entityNoteBean.folderColor;
            this.folderName = entityNoteBean.folderName;
            if (entityNoteBean.getFirstAttach() != null) {
                setFirstAttach(entityNoteBean.getFirstAttach());
            }
            if (entityNoteBean.getThumbAttach() != null) {
                setThumbAttach(entityNoteBean.getThumbAttach());
            }
            // The source's background attachment is accepted only if its uuid still matches the
            // background id parsed from this bean's data2.
            if (entityNoteBean.getBackgroundAttach() != null && TextUtils.equals(entityNoteBean.getBackgroundAttach().uuid, getBackgroundAttachId())) {
                setBackgroundAttach(entityNoteBean.getBackgroundAttach());
            }
            // The copies get only six fields, so other EntityAttach fields keep their defaults;
            // the first, thumb and background fields set above still point at the source's
            // objects, not at these copies.
            if (entityNoteBean.getAttList() != null && entityNoteBean.getAttList().size() > 0) {
                for (EntityAttach entityAttach : entityNoteBean.getAttList()) {
                    if (entityAttach != null) {
                        EntityAttach attachCopy = new EntityAttach();
                        attachCopy.attachType = entityAttach.attachType;
                        attachCopy.mimetype = entityAttach.mimetype;
                        attachCopy.uuid = entityAttach.uuid;
                        attachCopy.fileName = entityAttach.fileName;
                        attachCopy.attachGroup = entityAttach.attachGroup;
                        attachCopy.data1 = entityAttach.data1;
                        this.mAttList.add(attachCopy);
                    }
                }
            }
            // Copied as is, even when zero, unlike the list-row overloads, which keep the old
            // value for an empty pageList.
            this.writePageNum = entityNoteBean.writePageNum;
        }
    }

    /**
     * Copies a list-query row, including data3, which no other overload copies. It then derives
     * the attachment picks and the page count from the row's own attList and pageList.
     */
    public void syncFrom(EntityListNote entityListNote) {
        if (entityListNote != null) {
            this.id = entityListNote.id;
            this.uuid = entityListNote.uuid;
            this.title = entityListNote.title;
            this.guid = entityListNote.guid;
            this.folderUuid = entityListNote.folderUuid;
            this.accountUuid = entityListNote.accountUuid;
            this.summary = entityListNote.summary;
            this.favorite = entityListNote.favorite;
            this.type = entityListNote.type;
            this.hasAttach = entityListNote.hasAttach;
            this.defaultNote = entityListNote.defaultNote;
            this.dirty = entityListNote.dirty;
            this.deleteFlag = entityListNote.deleteFlag;
            this.createTime = entityListNote.createTime;
            this.modifyTime = entityListNote.modifyTime;
            this.firstAttachUuid = entityListNote.firstAttachUuid;
            this.lockStatus = entityListNote.lockStatus;
            this.isTop = entityListNote.isTop;
            this.hasTodo = entityListNote.hasTodo;
            this.hasRecord = entityListNote.hasRecord;
            this.background = entityListNote.background;
            this.titleType = entityListNote.titleType;
            this.deleteTime = entityListNote.deleteTime;
            this.description = entityListNote.description;
            this.data1 = entityListNote.data1;
            this.data2 = entityListNote.data2;
            this.data3 = entityListNote.data3;
            if (entityListNote.searchContent == null) {
                this.searchContent = "";
            } else {
                this.searchContent = replaceAllSpecialChar(entityListNote.searchContent);
            }
            // Must come before the attachment loop, since each iteration compares against
            // getBackgroundAttachId(), which reads this field.
            this.notePageParams = parseCoverBackgroundParams(entityListNote.data2);
            List<EntityAttach> attList = entityListNote.attList;
            if (attList != null && attList.size() > 0) {
                for (EntityAttach entityAttach : entityListNote.attList) {
                    if (entityAttach != null) {
                        // Example: with firstAttachUuid "u2" and attachments u1 (type 15), u2 and
                        // u3 (type 15), mFirstAttach becomes u2 and mThumbAttach becomes u3,
                        // because the later type-15 match overwrites u1. These picks keep the
                        // source objects; only mAttList receives copies.
                        if (TextUtils.equals(entityAttach.uuid, this.firstAttachUuid)) {
                            this.mFirstAttach = entityAttach;
                        }
                        if (entityAttach.attachType == 15) {
                            this.mThumbAttach = entityAttach;
                        }
                        if (TextUtils.equals(entityAttach.uuid, getBackgroundAttachId())) {
                            this.mBackgroundAttach = entityAttach;
                        }
                        EntityAttach attachCopy = new EntityAttach();
                        attachCopy.attachType = entityAttach.attachType;
                        attachCopy.mimetype = entityAttach.mimetype;
                        attachCopy.uuid = entityAttach.uuid;
                        attachCopy.fileName = entityAttach.fileName;
                        attachCopy.attachGroup = entityAttach.attachGroup;
                        attachCopy.data1 = entityAttach.data1;
                        this.mAttList.add(attachCopy);
                    }
                }
            }
            List<EntityPage> pageList = entityListNote.pageList;
            if (pageList != null && pageList.size() > 0) {
                // Counts page entries as given, including any null elements in pageList.
                this.writePageNum = entityListNote.pageList.size();
            }
        }
    }

    /**
     * Follows the same steps and rules as the EntityListNote overload, without data3: shared
     * columns, normalised searchContent, parsed data2, then the attachment walk and the page
     * count.
     */
    public void syncFrom(EntityListNoteForSearch entityListNoteForSearch) {
        if (entityListNoteForSearch != null) {
            this.id = entityListNoteForSearch.id;
            this.uuid = entityListNoteForSearch.uuid;
            this.title = entityListNoteForSearch.title;
            this.guid = entityListNoteForSearch.guid;
            this.folderUuid = entityListNoteForSearch.folderUuid;
            this.accountUuid = entityListNoteForSearch.accountUuid;
            this.summary = entityListNoteForSearch.summary;
            this.favorite = entityListNoteForSearch.favorite;
            this.type = entityListNoteForSearch.type;
            this.hasAttach = entityListNoteForSearch.hasAttach;
            this.defaultNote = entityListNoteForSearch.defaultNote;
            this.dirty = entityListNoteForSearch.dirty;
            this.deleteFlag = entityListNoteForSearch.deleteFlag;
            this.createTime = entityListNoteForSearch.createTime;
            this.modifyTime = entityListNoteForSearch.modifyTime;
            this.firstAttachUuid = entityListNoteForSearch.firstAttachUuid;
            this.lockStatus = entityListNoteForSearch.lockStatus;
            this.isTop = entityListNoteForSearch.isTop;
            this.hasTodo = entityListNoteForSearch.hasTodo;
            this.hasRecord = entityListNoteForSearch.hasRecord;
            this.background = entityListNoteForSearch.background;
            this.titleType = entityListNoteForSearch.titleType;
            this.deleteTime = entityListNoteForSearch.deleteTime;
            this.description = entityListNoteForSearch.description;
            this.data1 = entityListNoteForSearch.data1;
            this.data2 = entityListNoteForSearch.data2;
            if (entityListNoteForSearch.searchContent == null) {
                this.searchContent = "";
            } else {
                this.searchContent = replaceAllSpecialChar(entityListNoteForSearch.searchContent);
            }
            this.notePageParams = parseCoverBackgroundParams(entityListNoteForSearch.data2);
            List<EntityAttach> attList = entityListNoteForSearch.attList;
            if (attList != null && attList.size() > 0) {
                for (EntityAttach entityAttach : entityListNoteForSearch.attList) {
                    if (entityAttach != null) {
                        if (TextUtils.equals(entityAttach.uuid, this.firstAttachUuid)) {
                            this.mFirstAttach = entityAttach;
                        }
                        if (entityAttach.attachType == 15) {
                            this.mThumbAttach = entityAttach;
                        }
                        if (TextUtils.equals(entityAttach.uuid, getBackgroundAttachId())) {
                            this.mBackgroundAttach = entityAttach;
                        }
                        EntityAttach attachCopy = new EntityAttach();
                        attachCopy.attachType = entityAttach.attachType;
                        attachCopy.mimetype = entityAttach.mimetype;
                        attachCopy.uuid = entityAttach.uuid;
                        attachCopy.fileName = entityAttach.fileName;
                        attachCopy.attachGroup = entityAttach.attachGroup;
                        attachCopy.data1 = entityAttach.data1;
                        this.mAttList.add(attachCopy);
                    }
                }
            }
            List<EntityPage> pageList = entityListNoteForSearch.pageList;
            if (pageList != null && pageList.size() > 0) {
                this.writePageNum = entityListNoteForSearch.pageList.size();
            }
        }
    }

    /**
     * Clones another bean by recomputing first, thumb and background attachments from the source's
     * mAttList instead of reusing its picks. The chosen fields therefore point at the source
     * bean's stored copies, while this bean's mAttList gets fresh copies of them.
     */
    @Override
    public void syncFrom(EntityNoteBean entityNoteBean) {
        if (entityNoteBean != null) {
            this.id = entityNoteBean.id;
            this.uuid = entityNoteBean.uuid;
            this.title = entityNoteBean.title;
            this.guid = entityNoteBean.guid;
            this.folderUuid = entityNoteBean.folderUuid;
            this.accountUuid = entityNoteBean.accountUuid;
            this.summary = entityNoteBean.summary;
            this.favorite = entityNoteBean.favorite;
            this.type = entityNoteBean.type;
            this.hasAttach = entityNoteBean.hasAttach;
            this.defaultNote = entityNoteBean.defaultNote;
            this.dirty = entityNoteBean.dirty;
            this.deleteFlag = entityNoteBean.deleteFlag;
            this.createTime = entityNoteBean.createTime;
            this.modifyTime = entityNoteBean.modifyTime;
            this.firstAttachUuid = entityNoteBean.firstAttachUuid;
            this.lockStatus = entityNoteBean.lockStatus;
            this.isTop = entityNoteBean.isTop;
            this.hasTodo = entityNoteBean.hasTodo;
            this.hasRecord = entityNoteBean.hasRecord;
            this.background = entityNoteBean.background;
            this.titleType = entityNoteBean.titleType;
            this.deleteTime = entityNoteBean.deleteTime;
            this.description = entityNoteBean.description;
            this.data1 = entityNoteBean.data1;
            this.data2 = entityNoteBean.data2;
            if (entityNoteBean.searchContent == null) {
                this.searchContent = "";
            } else {
                this.searchContent = replaceAllSpecialChar(entityNoteBean.searchContent);
            }
            // Parsed before the attachment loop for the same reason as in the list-row overloads:
            // the background match reads it.
            this.notePageParams = parseCoverBackgroundParams(entityNoteBean.data2);
            this.folderColor = entityNoteBean.folderColor;
            this.folderName = entityNoteBean.folderName;
            List<EntityAttach> attList = entityNoteBean.getAttList();
            if (attList != null && attList.size() > 0) {
                for (EntityAttach entityAttach : attList) {
                    if (entityAttach != null) {
                        if (TextUtils.equals(entityAttach.uuid, this.firstAttachUuid)) {
                            this.mFirstAttach = entityAttach;
                        }
                        if (entityAttach.attachType == 15) {
                            this.mThumbAttach = entityAttach;
                        }
                        if (TextUtils.equals(entityAttach.uuid, getBackgroundAttachId())) {
                            this.mBackgroundAttach = entityAttach;
                        }
                        EntityAttach attachCopy = new EntityAttach();
                        attachCopy.attachType = entityAttach.attachType;
                        attachCopy.mimetype = entityAttach.mimetype;
                        attachCopy.uuid = entityAttach.uuid;
                        attachCopy.fileName = entityAttach.fileName;
                        attachCopy.attachGroup = entityAttach.attachGroup;
                        attachCopy.data1 = entityAttach.data1;
                        this.mAttList.add(attachCopy);
                    }
                }
            }
            // Taken straight from the source bean rather than counted from pages.
            this.writePageNum = entityNoteBean.writePageNum;
        }
    }

    /**
     * Copies a content-list row and its attachments but sets neither writePageNum nor the folder
     * fields, so those keep whatever the bean held. data2 is stored and parsed from the same local
     * before the attachment walk, which needs the parsed background id.
     */
    public void syncFrom(EntityWithContentListNote entityWithContentListNote) {
        if (entityWithContentListNote != null) {
            this.id = entityWithContentListNote.id;
            this.uuid = entityWithContentListNote.uuid;
            this.title = entityWithContentListNote.title;
            this.guid = entityWithContentListNote.guid;
            this.folderUuid = entityWithContentListNote.folderUuid;
            this.accountUuid = entityWithContentListNote.accountUuid;
            this.summary = entityWithContentListNote.summary;
            if (entityWithContentListNote.searchContent == null) {
                this.searchContent = "";
            } else {
                this.searchContent = replaceAllSpecialChar(entityWithContentListNote.searchContent);
            }
            this.favorite = entityWithContentListNote.favorite;
            this.type = entityWithContentListNote.type;
            this.hasAttach = entityWithContentListNote.hasAttach;
            this.defaultNote = entityWithContentListNote.defaultNote;
            this.dirty = entityWithContentListNote.dirty;
            this.deleteFlag = entityWithContentListNote.deleteFlag;
            this.createTime = entityWithContentListNote.createTime;
            this.modifyTime = entityWithContentListNote.modifyTime;
            this.firstAttachUuid = entityWithContentListNote.firstAttachUuid;
            this.lockStatus = entityWithContentListNote.lockStatus;
            this.isTop = entityWithContentListNote.isTop;
            this.hasTodo = entityWithContentListNote.hasTodo;
            this.hasRecord = entityWithContentListNote.hasRecord;
            this.background = entityWithContentListNote.background;
            this.titleType = entityWithContentListNote.titleType;
            this.deleteTime = entityWithContentListNote.deleteTime;
            this.description = entityWithContentListNote.description;
            this.data1 = entityWithContentListNote.data1;
            String data2 = entityWithContentListNote.data2;
            this.data2 = data2;
            this.notePageParams = parseCoverBackgroundParams(data2);
            List<EntityAttach> attList = entityWithContentListNote.attList;
            if (attList != null && attList.size() > 0) {
                for (EntityAttach entityAttach : entityWithContentListNote.attList) {
                    if (entityAttach != null) {
                        if (TextUtils.equals(entityAttach.uuid, this.firstAttachUuid)) {
                            this.mFirstAttach = entityAttach;
                        }
                        if (entityAttach.attachType == 15) {
                            this.mThumbAttach = entityAttach;
                        }
                        if (TextUtils.equals(entityAttach.uuid, getBackgroundAttachId())) {
                            this.mBackgroundAttach = entityAttach;
                        }
                        EntityAttach attachCopy = new EntityAttach();
                        attachCopy.attachType = entityAttach.attachType;
                        attachCopy.mimetype = entityAttach.mimetype;
                        attachCopy.uuid = entityAttach.uuid;
                        attachCopy.fileName = entityAttach.fileName;
                        attachCopy.attachGroup = entityAttach.attachGroup;
                        attachCopy.data1 = entityAttach.data1;
                        this.mAttList.add(attachCopy);
                    }
                }
            }
        }
    }

    /**
     * Mirrors syncFrom(EntityNote) field for field for a partial note row, including the
     * normalised searchContent and parsed data2. It leaves attachments, deleteTime and the page
     * count untouched, and its closing log line uses the same wording as the full-note sync.
     */
    @Override
    public void syncFrom(EntityPartNote entityPartNote) {
        NotePadLog.info(TAG, "syncFrom part of note start");
        if (entityPartNote != null) {
            this.id = entityPartNote.id;
            this.uuid = entityPartNote.uuid;
            this.title = entityPartNote.title;
            this.guid = entityPartNote.guid;
            this.folderUuid = entityPartNote.folderUuid;
            this.accountUuid = entityPartNote.accountUuid;
            this.summary = entityPartNote.summary;
            this.favorite = entityPartNote.favorite;
            this.type = entityPartNote.type;
            this.hasAttach = entityPartNote.hasAttach;
            this.defaultNote = entityPartNote.defaultNote;
            this.unstructGuid = entityPartNote.unstructGuid;
            this.dirty = entityPartNote.dirty;
            this.deleteFlag = entityPartNote.deleteFlag;
            this.createTime = entityPartNote.createTime;
            this.modifyTime = entityPartNote.modifyTime;
            this.firstAttachUuid = entityPartNote.firstAttachUuid;
            this.lockStatus = entityPartNote.lockStatus;
            this.description = entityPartNote.description;
            this.isTop = entityPartNote.isTop;
            this.htmlContent = entityPartNote.htmlContent;
            if (entityPartNote.searchContent == null) {
                this.searchContent = "";
            } else {
                this.searchContent = replaceAllSpecialChar(entityPartNote.searchContent);
            }
            this.hasTodo = entityPartNote.hasTodo;
            this.hasRecord = entityPartNote.hasRecord;
            this.background = entityPartNote.background;
            this.handwriteBackground = entityPartNote.handwriteBackground;
            this.titleType = entityPartNote.titleType;
            this.asrContent = entityPartNote.asrContent;
            this.data1 = entityPartNote.data1;
            this.notePageParams = parseCoverBackgroundParams(entityPartNote.data2);
        }
        NotePadLog.info(TAG, "syncFrom end");
    }
}
