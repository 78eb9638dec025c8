/*
 * A plain row holder with public fields and no logic. The numbered data1 to data10 columns are
 * untyped strings whose meaning this class does not fix.
 */
package com.hihonor.notes.db.entity;

/**
 * EntityChatHistory: one row of the aigc_chat_history table.
 */
public class EntityChatHistory {
    public long id;

    public String parentUuid;

    public String message;

    public String messageId;

    public String sender;

    public String type;

    public String tips;

    public long createTime;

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
}
