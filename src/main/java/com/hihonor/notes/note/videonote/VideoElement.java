/*
 * Serializable data holder for one video entry: an id, URL, title and poster URL; arrays of clip
 * paths, poster paths and durations; arrays of VideoMark and VideoVoiceItem entries; and recording
 * and voice-transfer flags. Every member is a plain getter or setter with no validation. Array
 * fields are stored and returned as the same references, so changes to a returned array change
 * this object.
 */
package com.hihonor.notes.note.videonote;

import java.io.Serializable;

public class VideoElement implements Serializable {

    private String id;

    private VideoMark[] marks;

    private String url;

    /**
     * Nothing in this class ties its length to videoList or videoPosterList.
     */
    private double[] videoDurationList;

    private String[] videoList;

    private String[] videoPosterList;

    private String videoPosterUrl;

    private String videoTitle;

    private VideoVoiceItem[] videoVoiceContent;

    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean recording;

    private boolean voiceTransfering;

    public String getId() {
        return id;
    }

    public VideoMark[] getMarks() {
        return marks;
    }

    public String getUrl() {
        return url;
    }

    public double[] getVideoDurationList() {
        return videoDurationList;
    }

    public String[] getVideoList() {
        return videoList;
    }

    public String[] getVideoPosterList() {
        return videoPosterList;
    }

    public String getVideoPosterUrl() {
        return videoPosterUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public VideoVoiceItem[] getVideoVoiceContent() {
        return videoVoiceContent;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isVoiceTransfering() {
        return voiceTransfering;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarks(VideoMark[] marks) {
        this.marks = marks;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoDurationList(double[] videoDurationList) {
        this.videoDurationList = videoDurationList;
    }

    public void setVideoList(String[] videoList) {
        this.videoList = videoList;
    }

    public void setVideoPosterList(String[] videoPosterList) {
        this.videoPosterList = videoPosterList;
    }

    public void setVideoPosterUrl(String videoPosterUrl) {
        this.videoPosterUrl = videoPosterUrl;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoVoiceContent(VideoVoiceItem[] videoVoiceContent) {
        this.videoVoiceContent = videoVoiceContent;
    }

    public void setVoiceTransfering(boolean voiceTransfering) {
        this.voiceTransfering = voiceTransfering;
    }

}
