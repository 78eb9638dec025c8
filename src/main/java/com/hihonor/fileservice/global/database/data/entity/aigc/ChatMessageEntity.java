/*
 * A Room entity for the chat_message table. Each private field maps to the column named in its
 * annotation, and Room reads and writes the field through the getter and setter of the same name,
 * so renaming an accessor can break that mapping. The column names, not the field names, set the
 * table's schema.
 */
package com.hihonor.fileservice.global.database.data.entity.aigc;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One message of an AI chat about a file, a row of the chat_message table in ai_history.db: the
 * file it is about, the text, the message id, who sent it (the type column), its time stamp, the
 * web view it was shown in and five spare columns.
 */
@Entity(tableName = "chat_message")
public class ChatMessageEntity {
    /**
     * A new entity keeps the default id of 0, so Room lets SQLite assign the next row id on
     * insert. A nonzero id is stored as given.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    /**
     * Field and column names differ here and below. Queries must use the column names: file_path,
     * message, message_id and type.
     */
    @ColumnInfo(name = "file_path")
    private String path;

    @ColumnInfo(name = "message")
    private String content;

    @ColumnInfo(name = "message_id")
    private String msgId;

    @ColumnInfo(name = "type")
    private String sender;

    /**
     * Stored as text, so ordering by this column compares strings. For example, "9" sorts after
     * "10" unless every value has the same length.
     */
    @ColumnInfo(name = "time_stamp")
    private String timeStamp;

    @ColumnInfo(name = "webView_id")
    private String webViewId;

    /**
     * This and the four columns after it are nullable text that stays null until its setter is
     * called.
     */
    @ColumnInfo(name = "extend_data1")
    private String extendData1;

    @ColumnInfo(name = "extend_data2")
    private String extendData2;

    @ColumnInfo(name = "extend_data3")
    private String extendData3;

    @ColumnInfo(name = "extend_data4")
    private String extendData4;

    @ColumnInfo(name = "extend_data5")
    private String extendData5;

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getWebViewId() {
        return webViewId;
    }

    public String getExtendData1() {
        return extendData1;
    }

    public String getExtendData2() {
        return extendData2;
    }

    public String getExtendData3() {
        return extendData3;
    }

    public String getExtendData4() {
        return extendData4;
    }

    public String getExtendData5() {
        return extendData5;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    public void setExtendData1(String extendData1) {
        this.extendData1 = extendData1;
    }

    public void setExtendData2(String extendData2) {
        this.extendData2 = extendData2;
    }

    public void setExtendData3(String extendData3) {
        this.extendData3 = extendData3;
    }

    public void setExtendData4(String extendData4) {
        this.extendData4 = extendData4;
    }

    public void setExtendData5(String extendData5) {
        this.extendData5 = extendData5;
    }
}
