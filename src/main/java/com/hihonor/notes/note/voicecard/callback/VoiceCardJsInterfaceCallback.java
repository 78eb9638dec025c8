package com.hihonor.notes.note.voicecard.callback;

import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.pelrivex.manager.config.RenderConfig;

import java.util.List;
import java.util.function.Consumer;

/**
 * The editor's side of the voice cards' page interface: what the page and the voice card managers
 * ask of the screen that holds the voice cards.
 */
public interface VoiceCardJsInterfaceCallback {
    void setTabConfigs(List<RenderConfig.TabConfig> tabConfigs);

    void updateRecordingPosition(String voiceUuid, VoiceCardPositionEntity position);

    void updateVoiceImageBase64(String voiceUuid, String iconBase64);

    void toastMaxLimitAndStop(int messageResId);

    /**
     * Whether a recording started outside the voice cards is running.
     */
    boolean getOriginalRecording();

    /**
     * Stops that recording; the consumer is told once it has stopped.
     */
    void stopOriginalRecording(Consumer<Boolean> stoppedCallback);

    void onVoiceClick(String voiceUuid, boolean startNewVoiceCardRecording, JsAsrTransResult asrSelection,
            String audioMethod);

    boolean checkAsrSelectCanOpenPermission();

    void switchAsrState(String voiceUuid, String asrSelectionJson);

    void syncVoiceMarkInfo(String voiceUuid, String markInfoJson);

    void updateSliderBarPosition(String voiceUuid, boolean folded);

    void updateAsrContentScrollPosition(String voiceUuid, VoiceCardPositionEntity position);

    void voiceCardChanged(boolean changed);

    String getAsrContent(String voiceUuid);
}
