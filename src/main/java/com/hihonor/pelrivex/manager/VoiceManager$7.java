/*
 * Reacts to a voice-mark change by passing the changed list to the voice layout, then requesting
 * all marks and sending them to that layout as one JSON string.
 */
package com.hihonor.pelrivex.manager;

import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.manager.callback.VoiceMarkChangeListener;

import app.qualanex.VoiceLogger;

import java.util.List;

import voiceutil.JsonUtils2;

public class VoiceManager$7 implements VoiceMarkChangeListener {
    public final VoiceManager voiceManager;

    public VoiceManager$7(VoiceManager voiceManager) {
        this.voiceManager = voiceManager;
    }

    @Override
    public void onChange(String str, List<VoiceMarkEntity> list) {
        VoiceLogger.logWarning("VoiceManager", "addVoiceMarkInfos 3");
        if (this.voiceManager.mVoiceLayout != null) {
            this.voiceManager.mVoiceLayout.onMarkListChange(list);
        }
        // The request for all marks goes out even when no layout is present, and the layout is
        // null-checked again inside the callback.
        this.voiceManager.requestAllMarkInfo(allMarks -> {
            if (this.voiceManager.mVoiceLayout != null) {
                VoiceLogger.logWarning("VoiceManager", "addVoiceMarkInfos 4");
                this.voiceManager.mVoiceLayout.syncMarkInfo(JsonUtils2.toJsonString(allMarks));
            }
        });
    }
}
