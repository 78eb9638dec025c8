/*
 * Holds the playback settings of one recording: its identifier, file info, volume segments,
 * skip-mute flag, speed, volume frame time and muted sections, read and written through plain
 * accessors that check nothing. Every field except the identifier and file info is volatile, so a
 * value set on one thread is seen by later reads on another, though no pair of calls is atomic.
 */
package com.hihonor.pelrivex.audio.entity;

import android.util.Pair;

import java.util.List;

import audio.format.FileInfo;
import audio.format.SegmentSource;

// Audio playback settings and related data
public class AudioSettingsInfo {
    private String mVoiceUuid; // Unique identifier for the audio
    private FileInfo mFileInfo; // File information
    private volatile SegmentSource mVolumes; // Volume data
    /**
     * Defaults to false, so muted sections are played until the setter turns skipping on.
     */
    private volatile boolean mIsSkipMuteMode = false; // Whether mute sections are skipped
    /**
     * Starts at 1.0, normal speed; the setter takes any float without a range check.
     */
    private volatile float mPlaySpeed = 1.0f; // Playback speed
    private volatile float mVolumeFrameTime; // Volume frame time
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * here.
     */
    private volatile List<Pair<Long, Long>> mMuteSections; // Muted sections

    // Getters
    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    public List<Pair<Long, Long>> getMuteSections() {
        return mMuteSections;
    }

    public float getPlaySpeed() {
        return mPlaySpeed;
    }

    public String getVoiceUuid() {
        return mVoiceUuid;
    }

    public float getVolumeFrameTime() {
        return mVolumeFrameTime;
    }

    public SegmentSource getVolumes() {
        return mVolumes;
    }

    public boolean isSkipMuteMode() {
        return mIsSkipMuteMode;
    }

    // Setters
    public void setFileInfo(FileInfo fileInfo) {
        mFileInfo = fileInfo;
    }

    public void setIsSkipMuteMode(boolean isSkipMuteMode) {
        mIsSkipMuteMode = isSkipMuteMode;
    }

    public void setMuteSections(List<Pair<Long, Long>> muteSections) {
        mMuteSections = muteSections;
    }

    public void setPlaySpeed(float playSpeed) {
        mPlaySpeed = playSpeed;
    }

    public void setVoiceUuid(String voiceUuid) {
        mVoiceUuid = voiceUuid;
    }

    public void setVolumeFrameTime(float volumeFrameTime) {
        mVolumeFrameTime = volumeFrameTime;
    }

    public void setVolumes(SegmentSource volumes) {
        mVolumes = volumes;
    }
}
