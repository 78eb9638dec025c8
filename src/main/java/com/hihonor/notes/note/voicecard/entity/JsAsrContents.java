/*
 * Pairs a voice UUID with the sentence map data that belongs to it; both stay null until their
 * setters run.
 */
package com.hihonor.notes.note.voicecard.entity;

public class JsAsrContents {
    private RecordJsAsrMapData result;
    private String voiceUuid;

    public RecordJsAsrMapData getResult() {
        return result;
    }

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public void setResult(RecordJsAsrMapData result) {
        this.result = result;
    }

    public void setVoiceUuid(String voiceUuid) {
        this.voiceUuid = voiceUuid;
    }
}
