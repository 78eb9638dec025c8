/*
 * Holds speaker data for a tab click: full and selected string lists, display text, a speaker
 * visibility flag and the button's position entity. Each value passes through its setter and
 * getter unchanged.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.util.List;

public class VoiceClickSelectionTabSpeakerValue {
    private List<String> all;
    private VoiceCardPositionEntity btnRect;
    private String displayText;
    private List<String> seleted;
    private boolean showSpeaker;

    public List<String> getAll() {
        return this.all;
    }

    public VoiceCardPositionEntity getBtnRect() {
        return this.btnRect;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    /**
     * Exposes the seleted field under the spelling getSelected. Lists are stored and returned
     * without copying, so the caller shares them.
     */
    public List<String> getSelected() {
        return this.seleted;
    }

    public boolean isShowSpeaker() {
        return this.showSpeaker;
    }

    public void setAll(List<String> all) {
        this.all = all;
    }

    public void setBtnRect(VoiceCardPositionEntity btnRect) {
        this.btnRect = btnRect;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setSelected(List<String> seleted) {
        this.seleted = seleted;
    }

    public void setShowSpeaker(boolean showSpeaker) {
        this.showSpeaker = showSpeaker;
    }
}
