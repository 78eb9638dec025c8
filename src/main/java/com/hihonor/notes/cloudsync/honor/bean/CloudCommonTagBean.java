/*
 * Holds a uuid, a dirty value and a modify time as plain public fields.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudCommonTagBean {

    public String uuid;

    public int dirty;

    public long modifyTime;
}
