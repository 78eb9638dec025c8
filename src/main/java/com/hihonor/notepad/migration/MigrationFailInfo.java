package com.hihonor.notepad.migration;

/**
 * A note or to-do whose migration failed: its old uuid and the modified time it had then. Kept as
 * JSON in the preferences so a later retry can find it.
 */
public class MigrationFailInfo {
    private String uuid;

    private long time;

    public MigrationFailInfo(String uuid, long time) {
        this.uuid = uuid;
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public long getTime() {
        return time;
    }
}
