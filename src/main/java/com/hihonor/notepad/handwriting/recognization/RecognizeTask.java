/*
 * A queued unit of handwriting recognition for one note, ordered by priority inside
 * RecognizeTaskManager's priority queue. It carries the note identifier, an optional edit text
 * that shows a recognized title, a flag that makes the worker rebuild the engine instead, and a
 * retry counter that the worker increments on each attempt.
 */
package com.hihonor.notepad.handwriting.recognization;

import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;

public class RecognizeTask implements Comparable<RecognizeTask> {

    private boolean languageChanged = false;

    private String noteUuid;

    private int priority = 0;

    private int retryCount = 0;

    private AudioAdjustSizeEditText adjustSizeEditText;

    @Override
    public int compareTo(RecognizeTask recognizeTask) {
        return this.priority - recognizeTask.getPriority();
    }

    public AudioAdjustSizeEditText getAdjustSizeEditText() {
        return adjustSizeEditText;
    }

    public String getNoteUuid() {
        return noteUuid;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isLanguageChanged() {
        return languageChanged;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setNoteUuid(String uuid) {
        noteUuid = uuid;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public void setAdjustSizeEditText(AudioAdjustSizeEditText editText) {
        this.adjustSizeEditText = editText;
    }
}
