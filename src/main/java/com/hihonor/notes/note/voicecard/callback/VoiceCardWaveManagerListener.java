package com.hihonor.notes.note.voicecard.callback;

import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;

import java.util.List;

/**
 * Told by the voice card recorder of recognition and translation results, of loading states and
 * of a stopped recording, for the wave layouts.
 */
public interface VoiceCardWaveManagerListener {
    void asrLoading(boolean isAsrLoading, String audioId, String fileId, String filePath, String voiceCardId);

    void asrLoadingWave(boolean loading, String voiceCardName, String fileId, String filePath, String voiceId);

    void onAsrClose();

    void onAsrResult(String voiceId, JsAsrResult asrResult);

    void onAsrResults(String voiceId, List<JsAsrResult> asrResults, List<RecordJsAsrContent> asrContents);

    void onRecordStoppedWave(String voiceId);

    void onRestoreAsrByNetConnected(String voiceId);

    void onTranslatorResult(String translatorResult);

    void onTranslatorResults(List<JsTransResult> results);

    void syncAsrMap(String voiceId, String asrMap);

    void syncSpeakerInfo(String voiceId, String speakerInfo);
}
