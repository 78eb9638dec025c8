/*
 * Holds a uuid, a guid, a dirty value, a modify time and the data3 text as public fields.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudNoteHistoryBean {

    public String uuid;

    public int dirty;

    public String data3;

    public String guid;

    public long modifyTime;
}
