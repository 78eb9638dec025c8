/*
 * Gson maps one folder from JSON onto these fields through the snake_case keys given below. The
 * record holds two timestamps, a uuid, a display name and a parent uuid. Only the two timestamps
 * have setters, so the other fields are set only by parsing.
 */
package com.hihonor.notes.clone;

import com.google.gson.annotations.SerializedName;

public class CloudFolderRecord {

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("modify_time")
    private long modifyTime;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("parent_uuid")
    private String parentUuid;

    public long getCreateTime() {
        return createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }
    public String getUuid() {
        return uuid;
    }
    public String getDisplayName() {
        return displayName;
    }
    public String getParentUuid() {
        return parentUuid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
