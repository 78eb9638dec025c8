/*
 * Carries a voice UUID, a new-insert flag, a language selection and an audio method as one unit.
 * Every field is final and is set only in the constructor.
 */
package com.hihonor.notes.note.voicecard.entity;

public class JsTempRecordData {
    private final boolean isNewInsert;

    private final String voiceUuid;

    private final String audioMethod;

    /**
     * The selection object is stored by reference, so later changes made through that object show
     * up here.
     */
    private final JsAsrTransResult jsAsrSelection;

    public JsTempRecordData(String voiceUuid, boolean isNewInsert,
                            JsAsrTransResult jsAsrSelection, String audioMethod) {
        this.voiceUuid = voiceUuid;
        this.isNewInsert = isNewInsert;
        this.jsAsrSelection = jsAsrSelection;
        this.audioMethod = audioMethod;
    }

    public String getAudioMethod() {
        return audioMethod;
    }

    public JsAsrTransResult getJsAsrSelection() {
        return jsAsrSelection;
    }

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public boolean isNewInsert() {
        return isNewInsert;
    }
}
