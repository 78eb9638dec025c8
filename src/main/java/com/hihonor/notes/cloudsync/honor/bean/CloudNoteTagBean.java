/*
 * Holds a uuid, a dirty value, a hasAttach value and a modify time as public fields.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudNoteTagBean {

    public String uuid;

    public int dirty;

    public int hasAttach;

    public long modifyTime;
}
