/*
 * Carries a sync result: created files, deleted files and an int state. No constructor is
 * declared, so both lists start null and state starts at 0 until the setters run. Readers may
 * therefore get null lists.
 */
package com.hihonor.android.notepad.devicesync.modle;

import java.util.List;

public class WearSyncResult {
    private List<WearSyncFile> createdFile;

    private List<WearSyncFile> deletedFile;

    private int state;

    public List<WearSyncFile> getCreatedFile() {
        return createdFile;
    }

    public List<WearSyncFile> getDeletedFile() {
        return deletedFile;
    }

    public int getState() {
        return state;
    }

    public void setCreatedFile(List<WearSyncFile> createdFile) {
        this.createdFile = createdFile;
    }

    public void setDeletedFile(List<WearSyncFile> deletedFile) {
        this.deletedFile = deletedFile;
    }

    public void setState(int state) {
        this.state = state;
    }


}
