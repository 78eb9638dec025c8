/*
 * Describes one recorded audio file: its path, display name, duration and whether it is playing.
 * The path and duration are fixed once the object is built. The name and the playing state can
 * change later.
 */
package com.hihonor.pelrivex.asr.entity;

public class VoiceInfoEntity {

    // 录音音频路径
    private String filePath;

    // 显示名称
    private String displayName;

    private long duration;

    private boolean isPlaying;

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * isPlaying starts false. No setters exist for filePath or duration.
     */
    public VoiceInfoEntity(String filePath, String displayName, long duration) {
        this.filePath = filePath;
        this.displayName = displayName;
        this.duration = duration;
    }

    /**
     * Delegates to the three-argument constructor, then overrides the playing state.
     */
    public VoiceInfoEntity(String filePath, String displayName, long duration,
            boolean isPlaying) {
        this(filePath, displayName, duration);
        this.isPlaying = isPlaying;
    }

}
