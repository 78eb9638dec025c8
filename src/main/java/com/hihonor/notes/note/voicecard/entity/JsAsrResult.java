/*
 * Extends the base segment with the recognised text, a group number, final and segment flags, and
 * a voice UUID that is kept apart from the inherited asrUuid.
 */
package com.hihonor.notes.note.voicecard.entity;

import annotation.RemoteMethod;

@RemoteMethod
public class JsAsrResult extends AsrBaseBean {
    private String asrContent;
        private int group;
    private boolean isFinal;
    private boolean isNeedSegment;
    private String voiceUuid;

    public String getAsrContent() {
        return asrContent;
    }

    public int getGroup() {
        return group;
    }

    public String getVoiceUuid() {
        return voiceUuid;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isNeedSegment() {
        return isNeedSegment;
    }

    public void setAsrContent(String asrContent) {
        this.asrContent = asrContent;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    /**
     * Sets the flag that isFinal() reads. Booleans default to false, so a result is not final
     * until this is called with true.
     */
    public void setIsFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }

    public void setNeedSegment(boolean needSegment) {
        isNeedSegment = needSegment;
    }

    public void setVoiceUuid(String voiceUuid) {
        this.voiceUuid = voiceUuid;
    }
}
