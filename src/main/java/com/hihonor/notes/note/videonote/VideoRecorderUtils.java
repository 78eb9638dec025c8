/*
 * Keeps static, process-wide state for the video being recorded: its id, its poster url, a
 * recording flag, the start time in milliseconds, and a list of screenshot times. There is no
 * instance state, so every caller reads and writes the same values.
 */
package com.hihonor.notes.note.videonote;

import java.util.ArrayList;

public class VideoRecorderUtils {
    private static String currentRecordingVideoId = "";
    private static String currentRecordingVideoPosterUrl = "";
    private static boolean isRecord = false;
    private static long videoStartVideoTimeMills;
    /**
     * The getter returns this list itself, so changes made by a caller alter the shared list. It
     * is not synchronized.
     */
    private static final ArrayList<Double> VIDEO_SCREEN_SHOT_TIMES = new ArrayList<>();

    public static void addTime(double time) {
        VIDEO_SCREEN_SHOT_TIMES.add(time);
    }

    /**
     * Empties the shared list in place. A reference obtained earlier from getVideoScreenShotTimes
     * sees it become empty.
     */
    public static void clearTime() {
        VIDEO_SCREEN_SHOT_TIMES.clear();
    }

    public static String getCurrentRecordingVideoId() {
        return currentRecordingVideoId;
    }

    public static String getCurrentRecordingVideoPosterUrl() {
        return currentRecordingVideoPosterUrl;
    }

    public static ArrayList<Double> getVideoScreenShotTimes() {
        return VIDEO_SCREEN_SHOT_TIMES;
    }

    public static long getVideoStartVideoTimeMills() {
        return videoStartVideoTimeMills;
    }

    public static boolean isIsRecord() {
        return isRecord;
    }

    public static void setCurrentRecordingVideoId(String videoId) {
        currentRecordingVideoId = videoId;
    }

    public static void setCurrentRecordingVideoPosterUrl(String posterUrl) {
        currentRecordingVideoPosterUrl = posterUrl;
    }

    public static void setIsRecord(boolean isRecordIn) {
        isRecord = isRecordIn;
    }

    public static void setVideoStartVideoTimeMills(long time) {
        videoStartVideoTimeMills = time;
    }

}
