/*
 * Holds one recording's session id, file name, word count, finished flag, transcript, text
 * segments, audio path and start time, all set in the constructor; only the start time can change
 * afterwards.
 */
package com.hihonor.notes.aigc;

import java.util.ArrayList;

public class RecordSession {
    private String sessionId;
    private String fileName;
    private int wordCount;
    private boolean finished;
    private String transcript;
    private ArrayList<String> segments;
    private String audioPath;

    private long recordStartTime;

    public RecordSession(String sessionId, String fileName, int wordCount,
                         String transcript, ArrayList<String> segments,
                         long recordStartTime, boolean finished, String audioPath) {
        this.sessionId = sessionId;
        this.fileName = fileName;
        this.wordCount = wordCount;
        this.transcript = transcript;
        this.segments = segments;
        this.recordStartTime = recordStartTime;
        this.finished = finished;
        this.audioPath = audioPath;
    }

    /**
     * The session id serves as the key.
     */
    public String getKey() {
        return sessionId;
    }

    public String getTranscript() {
        return transcript;
    }

    public long getRecordStartTime() {
        return recordStartTime;
    }

    /**
     * Returns the list given to the constructor, not a copy, so changes made by callers show up in
     * this session.
     */
    public ArrayList<String> getSegments() {
        return segments;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }
}
