package com.hihonor.pelrivex.audio.entity;

/**
 * Container class for saving groupIndex and its corresponding merged file path
 */
public class AudioSplitMergedFileInfo {
    /**
     * All fields keep the Java defaults (0 or null) until their setters are called; there is no
     * constructor that fills them.
     */
    private int groupIndex;
    /**
     * May stay null when no merged file has been written for this group.
     */
    private String mergedFilePath;
    private String displayName;
    /**
     * Kept as a long offset into the source audio; its unit must match the unit used by duration.
     */
    private long startRelativeTime; // Start time relative to audio
    /**
     * No check ties duration to startRelativeTime, so the pair can describe any range, including a
     * negative one.
     */
    private long duration;

    /**
     * Get the display name
     *
     * @return Returns the display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get the duration
     *
     * @return Returns the duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Get the group index
     *
     * @return Returns the group index
     */
    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * Get the merged file path
     *
     * @return Returns the merged file path
     */
    public String getMergedFilePath() {
        return mergedFilePath;
    }

    /**
     * Get the relative start time
     *
     * @return Returns the start time relative to audio
     */
    public long getStartRelativeTime() {
        return startRelativeTime;
    }

    /**
     * Set the display name
     *
     * @param displayName The display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Set the duration
     *
     * @param duration The duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Set the group index
     *
     * @param groupIndex The index corresponding to the group
     */
    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Set the merged file path
     *
     * @param mergedFilePath The path of the merged audio
     */
    public void setMergedFilePath(String mergedFilePath) {
        this.mergedFilePath = mergedFilePath;
    }

    /**
     * Set the start time relative to audio
     *
     * @param startRelativeTime The start time relative to audio
     */
    public void setStartRelativeTime(long startRelativeTime) {
        this.startRelativeTime = startRelativeTime;
    }
}
