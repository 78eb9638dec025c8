/*
 * Keeps a uuid, a dirty value, a hasAttach value and a modify time in public fields.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudTaskTagBean {

    public String uuid;

    public int dirty;

    public int hasAttach;

    public long modifyTime;
}
