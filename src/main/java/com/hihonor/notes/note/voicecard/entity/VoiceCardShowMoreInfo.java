/*
 * Carries flags that choose which extra voice card items to show: ASR, its switch, marks and
 * whether marks are clickable, high definition and speaker selection. It also holds a list of
 * speakers, each a name with a selected flag. Every value is set through a setter and read back
 * unchanged.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.util.List;

public class VoiceCardShowMoreInfo {
    private boolean isShowAsr;
    private boolean isShowAsrSwitch;
    private boolean isShowMark;
    private boolean isShowMarkClickable;
    private List<Speaker> mSpeakersList;
    private boolean mIsShowHighDefinition;
    private boolean mIsShowSelectSpeakers;

    /**
     * The two m-prefixed flags are set to false explicitly, and the other flags are false by
     * default, so every flag starts off.
     */
    public VoiceCardShowMoreInfo() {
        this.mIsShowHighDefinition = false;
        this.mIsShowSelectSpeakers = false;
    }

    /**
     * Returns null until setSpeakersList is called; otherwise it returns the stored list itself,
     * not a copy.
     */
    public List<Speaker> getSpeakersList() {
        return this.mSpeakersList;
    }

    public boolean isShowAsr() {
        return this.isShowAsr;
    }

    public boolean isShowAsrSwitch() {
        return this.isShowAsrSwitch;
    }

    public boolean isShowHighDefinition() {
        return this.mIsShowHighDefinition;
    }

    public boolean isShowMark() {
        return this.isShowMark;
    }

    public boolean isShowMarkClickable() {
        return this.isShowMarkClickable;
    }

    public boolean isShowSelectSpeakers() {
        return this.mIsShowSelectSpeakers;
    }

    public void setIsShowMark(boolean isShowMark) {
        this.isShowMark = isShowMark;
    }

    public void setShowAsr(boolean isShowAsr) {
        this.isShowAsr = isShowAsr;
    }

    public void setShowAsrSwitch(boolean isShowAsrSwitch) {
        this.isShowAsrSwitch = isShowAsrSwitch;
    }

    public void setShowHighDefinition(boolean isShowHighDefinition) {
        this.mIsShowHighDefinition = isShowHighDefinition;
    }

    public void setShowMarkClickable(boolean isShowMarkClickable) {
        this.isShowMarkClickable = isShowMarkClickable;
    }

    public void setShowSelectSpeakers(boolean isShowSelectSpeakers) {
        this.mIsShowSelectSpeakers = isShowSelectSpeakers;
    }

    public void setSpeakersList(List<Speaker> speakersList) {
        this.mSpeakersList = speakersList;
    }

    /**
     * Holds a name and a selected flag in public mutable fields, so a caller can toggle
     * mIsSelected in place on a list entry.
     */
    public static class Speaker {
        public boolean mIsSelected;
        public String mName;

        public Speaker(String name, boolean isSelected) {
            this.mName = name;
            this.mIsSelected = isSelected;
        }
    }
}
