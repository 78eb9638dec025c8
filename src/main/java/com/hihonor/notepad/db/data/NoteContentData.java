/*
 * Carries one content-table row, its id, uuid, type and text, plus the matching column list for
 * queries. getProjection returns a copy, so callers cannot change the shared array. Only uuid has
 * a getter.
 */
package com.hihonor.notepad.db.data;

/**
 * Content数据库数据变化实体
 */
public class NoteContentData {

    private static final String[] PROJECTION = {
            "_id",
            "uuid",
            "type",
            "content_text"
    };

    /**
     * 数据库表主键字段
     */
    private int id;

    /**
     * uuid
     */
    private String uuid;

    /**
     * 类型
     */
    private int type;

    /**
     * 文本内容
     */
    private String contentText;

    public static String[] getProjection() {
        return PROJECTION.clone();
    }

    public String getUuid() {
        return uuid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
