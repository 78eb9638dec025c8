/*
 * Holds two flags for a voice card deletion: whether to keep the ASR text and whether to stop.
 * Both stay false until set.
 */
package com.hihonor.notes.note.voicecard.entity;

public class VoiceCardWillDeleteData {
    private boolean isReserveAsrText;
    private boolean stop;

    public boolean isReserveAsrText() {
        return this.isReserveAsrText;
    }

    public boolean isStop() {
        return this.stop;
    }

    public void setReserveAsrText(boolean isReserveAsrText) {
        this.isReserveAsrText = isReserveAsrText;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
