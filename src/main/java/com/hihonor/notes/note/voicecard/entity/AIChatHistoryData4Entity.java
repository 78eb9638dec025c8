/*
 * Holds only a voice UUID; toString prints it in quotes, so an unset value shows as 'null'.
 */
package com.hihonor.notes.note.voicecard.entity;

public class AIChatHistoryData4Entity {
    private String voiceUuid;

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public void setVoiceUuid(String uuid) {
        this.voiceUuid = uuid;
    }

    @Override
    public String toString() {
        return "AIChatHistoryData4Entity{"
                + "voiceUuid='" + voiceUuid + '\''
                + '}';
    }
}
