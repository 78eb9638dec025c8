/*
 * A parcelable holder for recording-screen status flags: system audio support, the current audio
 * source, exportability, transcription support, recording state, voice-enhancement mode, speaker
 * display and an add-flag button state. Only isSupportSys, audioSource, isExportable and
 * isSupportAsr pass through the Parcel, written and read in that order. The other four fields come
 * back as false or 0 after a round trip.
 */
package com.hihonor.pelrivex.asr.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AsrMoreStatus implements Parcelable {


    /**
     * 0：未设置，1：增强，2：原声
     */
    public interface VoiceEnhanceStatus {
        /**
         * A fresh object holds 0 in voiceEnhanceStatus, which is NONE, until setVoiceEnhanceStatus
         * is called.
         */
        int NONE = 0;
        int OPEN = 1;
        int CLOSE = 2;
    }

    private boolean isAddFlagBtnEnable;

    // 是否支持系统收音
    private boolean isSupportSys;

    // 当前录音源
    private int audioSource;

    // 是否可以导出
    private boolean isExportable;

    // 是否支持录音转写功能
    private boolean isSupportAsr;

    //    是否正在录音
    private boolean isRecording;

    /**
     * Meant to hold one of the VoiceEnhanceStatus values, but the setter stores any int without
     * checking it against that set.
     */
    private int voiceEnhanceStatus;

    private boolean isShowSpeaker;

    public boolean isShowSpeaker() {
        return isShowSpeaker;
    }

    public void setShowSpeaker(boolean showSpeaker) {
        isShowSpeaker = showSpeaker;
    }

    /**
     * Reads the four parcelled fields in writeToParcel order. Fields outside that set keep their
     * defaults: isRecording and isShowSpeaker are false and voiceEnhanceStatus is NONE.
     */
    public AsrMoreStatus(Parcel in) {
        isSupportSys = in.readByte() != 0;
        audioSource = in.readInt();
        isExportable = in.readByte() != 0;
        isSupportAsr = in.readByte() != 0;
    }

    public AsrMoreStatus() {
    }

    /**
     * Sets the same four fields that are parcelled; the remaining flags start false and
     * voiceEnhanceStatus starts at NONE.
     */
    public AsrMoreStatus(boolean isSupportSys, int audioSource, boolean isExportable, boolean isSupportAsr) {
        this.isSupportSys = isSupportSys;
        this.audioSource = audioSource;
        this.isExportable = isExportable;
        this.isSupportAsr = isSupportAsr;
    }

    public boolean isAddFlagBtnEnable() {
        return isAddFlagBtnEnable;
    }

    public int getVoiceEnhanceStatus() {
        return voiceEnhanceStatus;
    }

    public void setVoiceEnhanceStatus(int voiceEnhanceStatus) {
        this.voiceEnhanceStatus = voiceEnhanceStatus;
    }

    public void setIsAddFlagBtnEnable(boolean isAddFlagBtnEnable) {
        this.isAddFlagBtnEnable = isAddFlagBtnEnable;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isSupportSys() {
        return isSupportSys;
    }

    public void setSupportSys(boolean supportSys) {
        isSupportSys = supportSys;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public boolean isExportable() {
        return isExportable;
    }

    public boolean isSupportAsr() {
        return isSupportAsr;
    }

    public void setExportable(boolean exportable) {
        isExportable = exportable;
    }

    public void setSupportAsr(boolean supportAsr) {
        isSupportAsr = supportAsr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSupportSys ? 1 : 0));
        dest.writeInt(audioSource);
        dest.writeByte((byte) (isExportable ? 1 : 0));
        dest.writeByte((byte) (isSupportAsr ? 1 : 0));
    }

    public static final Creator<AsrMoreStatus> CREATOR = new Creator<AsrMoreStatus>() {
        @Override
        public AsrMoreStatus createFromParcel(Parcel in) {
            return new AsrMoreStatus(in);
        }

        @Override
        public AsrMoreStatus[] newArray(int size) {
            return new AsrMoreStatus[size];
        }
    };
}
