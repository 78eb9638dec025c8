/*
 * Extends the note entity with three child collections, attachments, elements and pages, each
 * stored as a JSON string so the note can be carried as flat text. Each collection has a raw
 * getter and setter that pass the text through, plus a list getter and setter that convert it with
 * Gson. List reads fall back to an empty list when the text is null, empty or unparsable, and list
 * writes ignore null input and keep the old text on failure. syncFrom fills the note fields from a
 * plain note and leaves the three strings alone, so those are set separately.
 */
package com.hihonor.notes.cloudsync.honor.bean;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class EntityNoteCloudBean extends EntityNote {
    private static final String TAG = "EntityNoteCloudBean";
    /**
     * JSON array of attachments; it starts empty, so a new bean yields no attachments.
     */
    private String attachment = "";
    /**
     * JSON array of elements, read by getElementList and written by setElementList.
     */
    private String element = "";
    /**
     * JSON array of pages, read by getPageList and written by setPageList.
     */
    private String page = "";

    /**
     * Parses the attachment text into a new list on each call, so changes to the result are not
     * saved until setAttachList runs.
     */
    public List<EntityAttach> getAttachList() {
        List<EntityAttach> attaches = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(this.attachment)) {
                return (List) new GsonBuilder().create().fromJson(this.attachment,
                        new TypeToken<List<EntityAttach>>() {
                        }.getType());
            }
            // Null or empty text, including a null stored through setAttachment, lands here and
            // yields the empty list with only a warning.
            AppLogger.getInstance().log("EntityNoteCloudBean", "warning", "get attach list to string has null attachList");
            return attaches;
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has JsonSyntaxException");
            return attaches;
        } catch (JsonIOException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Json IO error");
            return attaches;
        } catch (JsonParseException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Json parse error");
            return attaches;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Illegal Argument error");
            return attaches;
        }
    }

    public String getAttachment() {
        return this.attachment;
    }

    public String getElement() {
        return this.element;
    }

    /**
     * Works like getAttachList on the element text. For example, an element string of [] parses to
     * an empty list, and text that is not a JSON array ends in a catch branch and also returns an
     * empty list.
     */
    public List<EntityElement> getElementList() {
        List<EntityElement> elements = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(this.element)) {
                return (List) new GsonBuilder().create().fromJson(this.element,
                        new TypeToken<List<EntityElement>>() {
                        }.getType());
            }
            AppLogger.getInstance().log("EntityNoteCloudBean", "warning", "get element list, string to attaches has null attachment String");
            return elements;
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has JsonSyntaxException");
            return elements;
        } catch (JsonIOException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Json IO error");
            return elements;
        } catch (JsonParseException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Json parse error");
            return elements;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Illegal Argument error");
            return elements;
        }
    }

    public String getPage() {
        return this.page;
    }

    /**
     * Applies the same parse-or-empty rule to the page text; the result is a new list detached
     * from the stored string.
     */
    public List<EntityPage> getPageList() {
        List<EntityPage> pages = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(this.page)) {
                return (List) new GsonBuilder().create().fromJson(this.page, new
                        TypeToken<List<EntityPage>>() {
                        }.getType());
            }
            AppLogger.getInstance().log("EntityNoteCloudBean", "warning", "get page list, string to attaches has null attachment String");
            return pages;
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has JsonSyntaxException");
            return pages;
        } catch (JsonIOException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Json IO error");
            return pages;
        } catch (JsonParseException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Json parse error");
            return pages;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityNoteCloudBean", "string to attaches has Illegal Argument error");
            return pages;
        }
    }

    /**
     * Serializes the list to JSON and replaces the attachment text. A null list is logged and
     * leaves the old text, while an empty list becomes [].
     */
    public void setAttachList(List<EntityAttach> attachList) {
        try {
            if (attachList != null) {
                this.attachment = new GsonBuilder().create().toJson(attachList);
            } else {
                AppLogger.getInstance().log("EntityNoteCloudBean", "warning", "set attach list to string has null attachList");
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json Syntax error");
        } catch (JsonIOException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json IO error");
        } catch (JsonParseException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json parse error");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Illegal Argument error");
        }
    }

    /**
     * Stores raw attachment text unchecked and returns this bean so calls can be chained; invalid
     * text only shows up later, when getAttachList falls back to an empty list.
     */
    public EntityNoteCloudBean setAttachment(String attachment) {
        this.attachment = attachment;
        return this;
    }

    /**
     * Stores raw element text unchecked; unlike setAttachment it returns nothing, so it cannot be
     * chained.
     */
    public void setElement(String element) {
        this.element = element;
    }

    /**
     * Replaces the element text with the JSON form of the list, or keeps the old text when the
     * list is null or serialization throws.
     */
    public void setElementList(List<EntityElement> elementList) {
        try {
            if (elementList != null) {
                this.element = new GsonBuilder().create().toJson(elementList);
            } else {
                AppLogger.getInstance().log("EntityNoteCloudBean", "warning", "set element list to string has null elements");
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json Syntax error");
        } catch (JsonIOException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json IO error");
        } catch (JsonParseException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json parse error");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Illegal Argument error");
        }
    }

    /**
     * Stores raw page text unchecked; getPageList parses it later.
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Replaces the page text with the JSON form of the list; a null list or a caught exception
     * leaves the previous text in place.
     */
    public void setPageList(List<EntityPage> pageList) {
        try {
            if (pageList != null) {
                this.page = new GsonBuilder().create().toJson(pageList);
            } else {
                AppLogger.getInstance().log("EntityNoteCloudBean", "warning", "set page list, attaches to string has null pages");
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json Syntax error");
        } catch (JsonIOException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json IO error");
        } catch (JsonParseException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Json parse error");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityNoteCloudBean", "attaches to string has Illegal Argument error");
        }
    }

    /**
     * Overrides the base copy to take the listed note fields by reference from a non-null source;
     * a null source leaves this bean unchanged. The attachment, element and page strings are never
     * copied, so a caller that needs them must set them after this call.
     */
    @Override
    public void syncFrom(EntityNote bean) {
        if (bean != null) {
            this.accountUuid = bean.accountUuid;
            this.background = bean.background;
            this.createTime = bean.createTime;
            this.defaultNote = bean.defaultNote;
            this.deleteFlag = bean.deleteFlag;
            this.deleteTime = bean.deleteTime;
            this.description = bean.description;
            this.dirty = bean.dirty;
            this.favorite = bean.favorite;
            this.firstAttachUuid = bean.firstAttachUuid;
            this.folderUuid = bean.folderUuid;
            this.guid = bean.guid;
            this.handwriteBackground = bean.handwriteBackground;
            this.hasAttach = bean.hasAttach;
            this.hasRecord = bean.hasRecord;
            this.hasTodo = bean.hasTodo;
            this.htmlContent = bean.htmlContent;
            this.htmlContentUuid = bean.htmlContentUuid;
            this.isTop = bean.isTop;
            this.labelUuid = bean.labelUuid;
            this.lockStatus = bean.lockStatus;
            this.modifyTime = bean.modifyTime;
            this.title = bean.title;
            this.relateNoteUuid = bean.relateNoteUuid;
            this.searchContent = bean.searchContent;
            this.lockSecurityUuid = bean.lockSecurityUuid;
            this.summary = bean.summary;
            this.titleType = bean.titleType;
            this.type = bean.type;
            this.unstructGuid = bean.unstructGuid;
            this.readonly = bean.readonly;
            this.maxVersion = bean.maxVersion;
            this.coordinateY = bean.coordinateY;
            this.lockVersion = bean.lockVersion;
            this.uuid = bean.uuid;
            this.asrContent = bean.asrContent;
            this.data1 = bean.data1;
            this.data2 = bean.data2;
            this.data3 = bean.data3;
            this.data4 = bean.data4;
            this.data5 = bean.data5;
            this.data6 = bean.data6;
            this.data7 = bean.data7;
            this.data8 = bean.data8;
            this.data9 = bean.data9;
            this.data10 = bean.data10;
        }
    }
}
