/*
 * Mutable record of one recognition job. It holds the source file path, note, page and data-file
 * uuids, an optional stroke list, and an optional edit text target. It also carries priority,
 * attempt count and a recognized flag. compareTo orders tasks by priority, so a
 * PriorityBlockingQueue such as the one in RecognizeTaskQueue polls the lowest priority value
 * first.
 */
package com.hihonor.notes.handwriting.recognization;

import android.view.MotionEvent;

import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;

import java.util.List;

public class RecognizeTask implements Comparable<RecognizeTask> {
    /**
     * RecognizeTaskQueue uses this path as the key it removes from its id set when the task is
     * polled.
     */
    private String filePath;

    private int priority = 0;

    private boolean recognized = false;

    /**
     * Incremented by RecognizeTaskQueue before each recognition attempt, whether or not that
     * attempt succeeds.
     */
    private int attempts = 0;

    private String parentUuid;

    private String pageUuid;

    private String dataFileUuid;

    /**
     * Recognition input for RecognizeTaskQueue, which reads these strokes instead of the file.
     */
    private List<List<MotionEvent.PointerCoords>> strokes;

    private AudioAdjustSizeEditText adjustSizeEditText;

    public AudioAdjustSizeEditText getAdjustSizeEditText() {
        return adjustSizeEditText;
    }

    public String getDataFileUuid() {
        return dataFileUuid;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRecognized() {
        return recognized;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public int getAttempts() {
        return attempts;
    }

    public List<List<MotionEvent.PointerCoords>> getStrokes() {
        return strokes;
    }

    @Override
    public int compareTo(RecognizeTask o) {
        // Sorts ascending by priority. For example, priorities 1 and 3 give -2, so the priority-1
        // task comes out first. Equal priorities compare as 0, leaving their relative order
        // unspecified.
        return this.priority - o.getPriority();
    }

    public void setDataFileUuid(String dataFileUuid) {
        this.dataFileUuid = dataFileUuid;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecognized(boolean recognized) {
        this.recognized = recognized;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public void setStrokes(List<List<MotionEvent.PointerCoords>> strokes) {
        this.strokes = strokes;
    }

    public void incrementAttempts() {
        this.attempts++;
    }

    public void setAdjustSizeEditText(AudioAdjustSizeEditText adjustSizeEditText) {
        this.adjustSizeEditText = adjustSizeEditText;
    }
}
