/*
 * Plain data record for one alert, tied to a task by taskUuid, with timestamps, a state, generic
 * data columns and location fields.
 */
package com.hihonor.notes.db.entity;

/**
 * EntityAlerts
 *
 */
public class EntityAlerts {
    public String uuid;

    public String taskUuid;

    public int type;

    public long receivedTime;

    public long modifyTime;

    public long createTime;

    public long alarmTime;

    public long notifyTime;

    public int state;

    public String data1;

    public String data2;

    public String data3;

    public String data4;

    public String data5;
    public String data6;
    public String data7;
    /**
     * Transient fields are skipped by Java serialization and by Gson under its default settings.
     * radius and routeType are not transient.
     */
    public transient long notifyId;
    public transient long latitude;
    public transient long longutude;
    public transient int importance;
    public int radius;
    public int routeType;
    public transient String body;
    public transient String reminderData;
}
