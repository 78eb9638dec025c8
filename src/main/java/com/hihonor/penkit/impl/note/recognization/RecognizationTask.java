/*
 * Carries one recognition job: the strokes to recognise, the note and graffiti file details, a
 * language-change marker, and how many attempts have been made. Its natural order is by graffiti
 * file size, so a priority queue hands out smaller files first.
 */
package com.hihonor.penkit.impl.note.recognization;

import android.view.MotionEvent;

import java.util.List;

public class RecognizationTask implements Comparable<RecognizationTask> {
    private List<List<MotionEvent.PointerCoords>> strokes;
    private String mNoteUuid;
    private String mGraffitiFilePath;
    /**
     * Ordering key for compareTo; it stays 0 unless set, so such tasks tie with each other.
     */
    private int mGraffitiFileSize = 0;
    /**
     * When true, the manager reinitialises the engine for this task instead of recognising its
     * strokes.
     */
    private boolean mIsLanguageChange = false;
    /**
     * Number of attempts started; it is incremented before each try and compared against the
     * manager's retry limit.
     */
    private int recognizationCount = 0;

    public String getGraffitiFilePath() {
        return this.mGraffitiFilePath;
    }

    public int getGraffitiFileSize() {
        return this.mGraffitiFileSize;
    }

    public boolean getIsLanguageChange() {
        return this.mIsLanguageChange;
    }

    public String getNoteUuid() {
        return this.mNoteUuid;
    }

    public int getRecognizationCount() {
        return recognizationCount;
    }

    public List<List<MotionEvent.PointerCoords>> getStrokes() {
        return this.strokes;
    }

    public void setGraffitiFilePath(String graffitiFilePath) {
        this.mGraffitiFilePath = graffitiFilePath;
    }

    public void setGraffitiFileSize(int graffitiFileSize) {
        this.mGraffitiFileSize = graffitiFileSize;
    }

    public void setIsLanguageChange(boolean isLanguageChange) {
        this.mIsLanguageChange = isLanguageChange;
    }

    public void setNoteUuid(String noteUuid) {
        this.mNoteUuid = noteUuid;
    }

    public void setStrokes(List<List<MotionEvent.PointerCoords>> strokes) {
        this.strokes = strokes;
    }

    public void updateRecognizationCount() {
        ++this.recognizationCount;
    }

    /**
     * Orders by ascending file size: sizes 100 and 300 give -200, so the size-100 task sorts
     * first.
     */
    public int compareTo(RecognizationTask recognizationTask) {
        return this.mGraffitiFileSize - recognizationTask.getGraffitiFileSize();
    }
}
