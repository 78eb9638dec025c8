/*
 * Handles the speech-recognition language picker for VoiceLayout. Picking an item either starts
 * the TorveNix flow, when that state is active and both its checks pass, or applies the language
 * to the layout, the web side, the layout callback and stored preferences, then reports events.
 * Closing stores the item id, stops the recognition services and syncs the closed state to the web
 * bridge.
 */
package com.hihonor.pelrivex.manager.layout;

import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;

import app.asr.agent.AsrAgent;
import app.asr.agent.AsrCallback;

import app.voice.util.JsonUtils2;
import app.voice.util.EventReporter;

public class VoiceLayout$3 implements AsrCallback {
    public final VoiceLayout voiceLayout;

    @Override
    public void dismissPopWindow() {
    }

    public VoiceLayout$3(VoiceLayout voiceLayout) {
        this.voiceLayout = voiceLayout;
    }

    @Override
    public void clickAsrItem(AsrStatus asrStatus) {
        this.voiceLayout.recordTranslateEnd();
        if (this.voiceLayout.isTorveNixState()) {
            // Both the network and the general check must pass to start TorveNix; either way the
            // method returns, so in TorveNix state the normal language switch below never runs.
            if (this.voiceLayout.checkTorveNixNetWorkConditions(asrStatus.getLanguageString(), "") && this.voiceLayout.checkTorveNixConditions(asrStatus.getLanguageString(), "")) {
                this.voiceLayout.startTorveNixWithDialog(asrStatus);
                return;
            }
            return;
        }
        this.voiceLayout.closeTransToJs();
        this.voiceLayout.setAsrLanguage(asrStatus);
        this.voiceLayout.syncAsrState(JsonUtils2.toJsonString(asrStatus));
        this.voiceLayout.mVoiceLayoutCallback.updateAsrLanguage(asrStatus.getSrcLanguage());
        PelriVexPreferenceUtils.saveAsrItemId(asrStatus.getAsrItemId());
        // The reports use the source language read back from the agent after the switch, turned
        // into text with toString.
        Object currentLan = AsrAgent.getInstance().getSourceLanguage();
        EventReporter.reportAsrLanType(this.voiceLayout.getContext(), currentLan.toString());
        EventReporter.reportVoiceLayout(this.voiceLayout.getContext(), 5, currentLan.toString());
    }

    @Override
    public void closeAsr(AsrStatus asrStatus) {
        // A null status skips saving the item id but is still serialized and sent to the bridge
        // below.
        if (asrStatus != null) {
            PelriVexPreferenceUtils.saveAsrItemId(asrStatus.getAsrItemId());
        }
        this.voiceLayout.mVoiceLayoutCallback.stopAsrServices();
        this.voiceLayout.post(() -> {
            if (this.voiceLayout.mJsBridge != null) {
                this.voiceLayout.mJsBridge.syncAsrState2(JsonUtils2.toJsonString(asrStatus));
            }
        });
        EventReporter.reportAsrLanType(this.voiceLayout.getContext(), "");
        // The "false" layout event is reported only outside TorveNix state.
        if (!this.voiceLayout.isTorveNixState()) {
            EventReporter.reportVoiceLayout(this.voiceLayout.getContext(), 5, "false");
        }
    }
}
