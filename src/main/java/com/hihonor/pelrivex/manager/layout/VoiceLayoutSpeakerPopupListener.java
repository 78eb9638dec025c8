/*
 * Handles the speaker filter popup. Dismissing it resets the filter menu to 0. Toggling speaker
 * display updates the layout callback, the stored speaker info and the layout, then asks the web
 * bridge for the speaker list. The returned JSON is parsed, given the same show flag, synced back
 * to the layout and handed to the popup's consumer.
 */
package com.hihonor.pelrivex.manager.layout;

import android.text.TextUtils;

import com.hihonor.pelrivex.asr.entity.SpeakerInfo;

import app.qualanex.VoiceLogger;

import java.util.function.Consumer;

import app.asr.agent.PopupSpeakListener;

import app.voice.util.JsonUtils2;

public class VoiceLayoutSpeakerPopupListener implements PopupSpeakListener {
    public final SpeakerInfo curSpeakerInfo;
    public final VoiceLayout voiceLayout;

    @Override
    public void onPopupWindowDismiss() {
        voiceLayout.setFilterMenuActive(0);
    }

    public VoiceLayoutSpeakerPopupListener(VoiceLayout voiceLayout, SpeakerInfo speakerInfo) {
        this.voiceLayout = voiceLayout;
        this.curSpeakerInfo = speakerInfo;
    }

    @Override
    public void onShowSpeak(final boolean isShow, final Consumer<SpeakerInfo> consumer) {
        VoiceLogger.logInfo("SmartVoiceLayout", "onShowSpeak  isShow = " + isShow);
        if (this.voiceLayout.mVoiceLayoutCallback != null) {
            this.voiceLayout.mVoiceLayoutCallback.onChangeShowSpeakerState(isShow);
        }
        // The show flag goes on the speaker info given at construction before the bridge is asked;
        // with no bridge the consumer is never called.
        this.curSpeakerInfo.setShowSpeaker(isShow);
        voiceLayout.setShowSpeaker(isShow);
        if (this.voiceLayout.mJsBridge != null) {
            this.voiceLayout.mJsBridge.getSpeakerList2(value -> {
                VoiceLogger.logInfo("SmartVoiceLayout", "getAllSpeakInfo  value = " + value);
                // Skips null, empty and the literal text "null", so the consumer is not called
                // when the page returns no speaker data; a parse result of null is skipped too.
                if (value != null && !TextUtils.isEmpty(value.toString()) && !"null".equals(value.toString())) {
                    SpeakerInfo speakerInfo = JsonUtils2.fromJsonToObject(value.toString(), SpeakerInfo.class);
                    if (speakerInfo != null) {
                        speakerInfo.setShowSpeaker(isShow);
                        // While recording with speakers shown, the selection is reset to the full
                        // list from getAll.
                        if (isShow && voiceLayout.isRecording) {
                            speakerInfo.setSelected(speakerInfo.getAll());
                        }
                        voiceLayout.syncSpeakerInfo(speakerInfo);
                        consumer.accept(speakerInfo);
                    }
                }
            });
        }
    }
}
