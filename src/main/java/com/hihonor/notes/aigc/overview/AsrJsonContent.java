/*
 * Holds one transcript segment: its start time as a string of seconds, its speaker, its text and a
 * numeric id, with getRealTime giving the time as an int for sorting.
 */
package com.hihonor.notes.aigc.overview;

public class AsrJsonContent {

    private String time;

    private String speaker;

    private String content;

    /**
     * AsrSentenceMerger sets this to its own 1-based sentence serial.
     */
    private int id;

    public AsrJsonContent() {

    }

    public AsrJsonContent(
        String time, String speaker, String content,
        int id) {
        this.time = time;
        this.speaker = speaker;
        this.content = content;
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    /**
     * A null or non-numeric time such as "1.5" gives 0 instead of throwing, so such segments sort
     * as time 0.
     */
    public int getRealTime() {
        try {
            return Integer.parseInt(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "AsrJsonContent{" + "time='" + time + '\'' + ", speaker='" + speaker + '\''
            + ", content='" + content + '\'' + ", id=" + id + '}';
    }

}
