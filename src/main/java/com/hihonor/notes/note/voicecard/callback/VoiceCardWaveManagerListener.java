package com.hihonor.notes.note.voicecard.callback;

import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;

import java.util.List;

/**
 * Told by the voice card recorder of recognition and translation results, of loading states and
 * of a stopped recording, for the wave layouts. Each callback does nothing unless a listener
 * overrides it, so the recorder keeps a plain instance as its listener when none is set.
 */
public interface VoiceCardWaveManagerListener {
    default void asrLoading(boolean isAsrLoading, String audioId, String fileId, String filePath, String voiceCardId) {
    }

    default void asrLoadingWave(boolean loading, String voiceCardName, String fileId, String filePath, String voiceId) {
    }

    default void onAsrClose() {
    }

    default void onAsrResult(String voiceId, JsAsrResult asrResult) {
    }

    default void onAsrResults(String voiceId, List<JsAsrResult> asrResults, List<RecordJsAsrContent> asrContents) {
    }

    default void onRecordStoppedWave(String voiceId) {
    }

    default void onRestoreAsrByNetConnected(String voiceId) {
    }

    default void onTranslatorResult(String translatorResult) {
    }

    default void onTranslatorResults(List<JsTransResult> results) {
    }

    default void syncAsrMap(String voiceId, String asrMap) {
    }

    default void syncSpeakerInfo(String voiceId, String speakerInfo) {
    }

    /**
     * The translation state of the voice card changed.
     */
    default void syncAsrTranslate(String voiceIdHash) {
    }
}
