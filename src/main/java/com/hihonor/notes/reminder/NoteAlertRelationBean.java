/*
 * Plain data holder for a uuid, a data3 string and a modification time.
 */
package com.hihonor.notes.reminder;

public class NoteAlertRelationBean {
    public String uuid;
    public String data3;
    public long modifyTime;
}
