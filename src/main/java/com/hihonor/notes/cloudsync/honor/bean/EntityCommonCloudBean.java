/*
 * Extends the common entity with an attachment list held as a JSON string, so the list can travel
 * as one text field. getAttachList parses that string with Gson and setAttachList writes it, while
 * getAttachment and setAttachment pass the raw text through unchanged. Parse and write failures
 * are logged and swallowed: reads fall back to an empty list, and writes keep the previous string.
 * syncFrom copies the base entity's fields into this bean without touching the attachment text.
 */
package com.hihonor.notes.cloudsync.honor.bean;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityCommon;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class EntityCommonCloudBean extends EntityCommon {
    private static final String TAG = "EntityTaskCloudBean";
    /**
     * Starts as an empty string, so a new bean reports no attachments; a null stored through
     * setAttachment is also read as empty.
     */
    private String attachment = "";

    /**
     * Returns a freshly parsed list on every call, so editing the result does not change the
     * stored text until setAttachList is called. For example, text that is not a JSON array makes
     * Gson throw, and a catch below returns the empty list built here instead.
     */
    public List<EntityAttach> getAttachList() {
        List<EntityAttach> attaches = new ArrayList<>();

        try {
            if (!TextUtils.isEmpty(this.attachment)) {
                return (List) new GsonBuilder().create().fromJson(this.attachment,
                        new TypeToken<List<EntityAttach>>() {
                        }.getType());
            }
            NotePadLog.warn("EntityTaskCloudBean", "string to attaches has null attachment String");
            return attaches;
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Json Syntax error");
            return attaches;
        } catch (JsonIOException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Json IO error");
            return attaches;
        } catch (JsonParseException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Json parse error");
            return attaches;
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityTaskCloudBean", "string to attaches has Illegal Argument error");
            return attaches;
        }
    }

    public String getAttachment() {
        return this.attachment;
    }

    /**
     * A null list is only logged and leaves the stored text as it was; an empty list is written as
     * the JSON text [].
     */
    public void setAttachList(List<EntityAttach> attachList) {
        try {
            if (attachList != null) {
                this.attachment = new GsonBuilder().create().toJson(attachList);
            } else {
                NotePadLog.warn("EntityTaskCloudBean", "attaches to string has null attachList");
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Json Syntax error");
        } catch (JsonIOException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Json IO error");
        } catch (JsonParseException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Json parse error");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("EntityTaskCloudBean", "attaches to string has Illegal Argument error");
        }
    }

    /**
     * Stores the text as given, without checking that it is valid JSON, and returns this bean for
     * chaining.
     */
    public EntityCommonCloudBean setAttachment(String attachment) {
        this.attachment = attachment;
        return this;
    }

    /**
     * Copies the listed base fields by reference; a null source does nothing, and the attachment
     * text is never touched here.
     */
    public void syncFrom(EntityCommon bean) {
        if (bean != null) {
            this.accountUuid = bean.accountUuid;
            this.uuid = bean.uuid;
            this.guid = bean.guid;
            this.createTime = bean.createTime;
            this.modifyTime = bean.modifyTime;
            this.dirty = bean.dirty;
            this.type = bean.type;
            this.title = bean.title;
            this.content = bean.content;
            this.templateType = bean.templateType;
            this.templateUuid = bean.templateUuid;
            this.unstructGuid = bean.unstructGuid;
            this.group = bean.group;
            this.flag = bean.flag;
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
