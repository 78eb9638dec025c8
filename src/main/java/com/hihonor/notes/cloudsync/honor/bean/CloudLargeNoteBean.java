/*
 * Carries ids, times and a dirty value, and maps the integer type to a note-type label.
 */
package com.hihonor.notes.cloudsync.honor.bean;

public class CloudLargeNoteBean {
    public String uuid;
    public String guid;
    public int type;
    public long createTime;
    public long modifyTime;
    public int dirty;

    /**
     * Any type other than 5 or 6, including the default 0, returns normal.
     */
    public String getNoteType() {
        // note types 6 and 5 are synced as handwriting notes
        if (type == 6 || type == 5) {
            return "handwrite";
        } else {
            return "normal";
        }
    }
}
