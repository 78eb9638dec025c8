/*
 * Relays a mark rename: the edit listener is told at once, then the new name is sent to the web
 * bridge for the mark at the currentTime captured at construction; relationId and isMark are not
 * used.
 */
package com.hihonor.pelrivex.manager.layout;

import app.asr.agent.NameChangeListener;

public class VoiceLayout$14 implements NameChangeListener {
    public final VoiceLayout voiceLayout;
    public final int currentTime;
    public VoiceLayout$14(VoiceLayout voiceLayout, int currentTime) {
        this.voiceLayout = voiceLayout;
        this.currentTime = currentTime;
    }

    @Override
    public void onNameChange(String newName, long relationId, boolean isMark) {
        if (this.voiceLayout.mFunctionClickListener != null) {
            this.voiceLayout.mFunctionClickListener.onMarkInfoEdited();
        }
        // The bridge update is queued through post and checks mJsBridge only when it runs.
        voiceLayout.post(() -> {
            if (voiceLayout.mJsBridge != null) {
                voiceLayout.mJsBridge.updateMarkName2(currentTime, newName);
            }
        });
    }
}
