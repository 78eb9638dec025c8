/*
 * Holds one sync request: details of files to create, files to delete, and an int state. The
 * no-argument constructor starts with empty lists and state 0, so the getters return non-null
 * lists until a setter or the full constructor stores another value.
 */
package com.hihonor.android.notepad.devicesync.modle;

import java.util.ArrayList;
import java.util.List;

public class WearSyncRequest   {
    private List<WearSyncingFileDetail> creatingFile;

    private List<WearSyncFile> deletingFile;

    private int state;

    public List<WearSyncingFileDetail> getCreatingFile() {
        return creatingFile;
    }

    public List<WearSyncFile> getDeletingFile() {
        return deletingFile;
    }

    public int getState() {
        return state;
    }

    public void setCreatingFile(
        List<WearSyncingFileDetail> creatingFile) {
        this.creatingFile = creatingFile;
    }

    public void setDeletingFile(List<WearSyncFile> deletingFile) {
        this.deletingFile = deletingFile;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Stores the given list references as they are, without copying, so later changes by the
     * caller show through here.
     */
    public WearSyncRequest(
        List<WearSyncingFileDetail> creatingFile,
        List<WearSyncFile> deletingFile,
        int state) {
        this.creatingFile = creatingFile;
        this.deletingFile = deletingFile;
        this.state = state;
    }

    public WearSyncRequest() {
        this.creatingFile = new ArrayList<>();
        this.deletingFile = new ArrayList<>();
        this.state = 0;
    }
}
