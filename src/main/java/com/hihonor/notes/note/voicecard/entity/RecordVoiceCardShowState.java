/*
 * Holds the display state of a voice card: a speaker flag, full and selected string lists, a CTS
 * flag, an audio method id, an ASR selection, display text, a tab id, a language array and a
 * translate flag. deepClone builds an independent copy through the private constructor.
 * compareAndSetData overwrites this instance from another one. equals and hashCode look at seven
 * of the ten fields, so two states that differ only in tab id, language list or translate flag
 * compare equal.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecordVoiceCardShowState {
    private List<String> all;

    private String audioMethodId;

    private String displayText;

    private boolean isOpenCts;

    private JsAsrTransResult jsAsrSelection;

    private String[] languageList;

    private List<String> seleted;

    private boolean showSpeaker;

    private String voiceTabId;

    private boolean isUseDTranslate;

    /**
     * Leaves every field at its default: lists, strings, array and selection null, flags false.
     */
    public RecordVoiceCardShowState () {}

    /**
     * Called from deepClone. Both lists become new ArrayLists and the selection is copied through
     * its deepClone, so later edits to the source lists do not reach the clone. languageList keeps
     * the same array reference, so element changes stay shared.
     */
    private RecordVoiceCardShowState(boolean showSpeaker,
        List<String> all, List<String> seleted, boolean isOpenCts,
            String audioMethodId, JsAsrTransResult jsAsrSelection,
            String displayText, String voiceTabId, String[] languageList,
            boolean isUseDTranslate) {
        this.showSpeaker = showSpeaker;
        this.all = new ArrayList<String>(all);
        this.seleted = new ArrayList<String>(seleted);
        this.isOpenCts = isOpenCts;
        this.audioMethodId = audioMethodId;
        this.jsAsrSelection = jsAsrSelection.deepClone();
        this.displayText = displayText;
        this.voiceTabId = voiceTabId;
        this.languageList = languageList;
        this.isUseDTranslate = isUseDTranslate;
    }

    /**
     * Copies values from that into this object without comparing anything, and a null argument
     * leaves this object unchanged. showSpeaker, displayText, isOpenCts, voiceTabId and
     * isUseDTranslate are always overwritten, even with null. all, seleted, jsAsrSelection,
     * audioMethodId and languageList are overwritten only when the incoming value is non-null.
     */
    public void compareAndSetData(RecordVoiceCardShowState that) {
        if (that == null) {
            return;
        }
        this.showSpeaker = that.showSpeaker;
        this.displayText = that.displayText;
        // Lists are copied, so this state owns its own lists after the call, while jsAsrSelection
        // and languageList below are taken by reference and stay shared with that.
        if (that.all != null) {
            this.all = new ArrayList<String>(that.all);
        }
        if (that.seleted != null) {
            this.seleted = new ArrayList<String>(that.seleted);
        }
        this.isOpenCts = that.isOpenCts;
        if (that.jsAsrSelection != null) {
            this.jsAsrSelection = that.jsAsrSelection;
        }
        if (that.audioMethodId != null) {
            this.audioMethodId = that.audioMethodId;
        }
        this.voiceTabId = that.voiceTabId;
        if (that.languageList != null) {
            this.languageList = that.languageList;
        }
        this.isUseDTranslate = that.isUseDTranslate;
    }

    public RecordVoiceCardShowState deepClone() {
        return new RecordVoiceCardShowState(this.showSpeaker, this.all, this.seleted,
            this.isOpenCts, this.audioMethodId, this.jsAsrSelection, this.displayText,
            this.voiceTabId, this.languageList, this.isUseDTranslate);
    }

    /**
     * Requires an exact class match, so a subclass instance never equals a base instance;
     * voiceTabId, languageList and isUseDTranslate are not compared.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        RecordVoiceCardShowState that = (RecordVoiceCardShowState) object;
        return this.showSpeaker == that.showSpeaker &&
                this.isOpenCts == that.isOpenCts &&
                Objects.equals(this.all, that.all) &&
                Objects.equals(this.seleted, that.seleted) &&
                Objects.equals(this.audioMethodId, that.audioMethodId) &&
                Objects.equals(this.jsAsrSelection, that.jsAsrSelection) &&
                Objects.equals(this.displayText, that.displayText);
    }

    /**
     * Returns the internal list itself, so a caller that modifies it changes this state.
     */
    public List<String> getAll() {
        return this.all;
    }

    public String getAudioMethodId() {
        return this.audioMethodId;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public JsAsrTransResult getJsAsrSelection() {
        return this.jsAsrSelection;
    }

    public String[] getLanguageList() {
        return this.languageList;
    }

    public List<String> getSeleted() {
        return this.seleted;
    }

    public String getTabId() {
        return this.voiceTabId;
    }

    /**
     * Hashes the same seven fields that equals compares, so equal states get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                this.showSpeaker,
                this.all,
                this.seleted,
                this.isOpenCts,
                this.audioMethodId,
                this.jsAsrSelection,
                this.displayText
        );
    }

    public boolean isOpenCts() {
        return this.isOpenCts;
    }

    public boolean isShowSpeaker() {
        return this.showSpeaker;
    }

    public boolean isUseDTranslate() {
        return this.isUseDTranslate;
    }

    /**
     * Stores the given list without copying, unlike the constructor and compareAndSetData.
     */
    public void setAll(List<String> all) {
        this.all = all;
    }

    public void setAudioMethodId(String audioMethodId) {
        this.audioMethodId = audioMethodId;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setJsAsrSelection(JsAsrTransResult jsAsrSelection) {
        this.jsAsrSelection = jsAsrSelection;
    }

    public void setOpenCts(boolean isOpenCts) {
        this.isOpenCts = isOpenCts;
    }

    public void setSeleted(List<String> seleted) {
        this.seleted = seleted;
    }

    public void setShowSpeaker(boolean showSpeaker) {
        this.showSpeaker = showSpeaker;
    }

    public void setTabId(String voiceTabId) {
        this.voiceTabId = voiceTabId;
    }
}
