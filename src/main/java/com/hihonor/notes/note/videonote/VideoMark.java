/*
 * Serializable value for one mark on a video: a comment, a snapshot string and an int time, with
 * plain getters and setters and no checks; an unset time reads as 0.
 */
package com.hihonor.notes.note.videonote;

import java.io.Serializable;

public class VideoMark implements Serializable {

    private String comment;

    private String snapshot;

    private int time;

    public String getComment() {
        return comment;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public int getTime() {
        return time;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
