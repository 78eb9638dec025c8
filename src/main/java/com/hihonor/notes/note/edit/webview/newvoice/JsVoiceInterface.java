/*
 * Declares the calls that native code makes into the voice-card page of the note editor. Most of
 * them name the target card by its uuid. Methods that take a ValueCallback ask the page for data,
 * and the answer arrives later through that callback. The other methods only push state or
 * commands and return nothing. JsVoiceWebBridge in this document implements every method by
 * turning its arguments into one script call on the page, so each parameter here becomes one
 * argument of a page function.
 */
package com.hihonor.notes.note.edit.webview.newvoice;

import android.webkit.ValueCallback;

import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardWillDeleteData;
import com.hihonor.notes.note.voicecard.entity.VoiceRecordJsInitConfig;

import java.util.List;

public interface JsVoiceInterface {
    void addRecordMark(String voiceUuid, long markTime);

    void asrTailing(String voiceUuid);

    void changeSelectSpeaker(String voiceUuid, List<String> speakIds, boolean speakerName);

    void deleteVoiceCard(String voiceUuid, boolean isDeleteFile);

    /**
     * id and type select what to fetch. As with every getter here, the result is not available
     * when the call returns, so code that needs it has to continue inside the callback.
     */
    void getAiTabData(String id, String type, ValueCallback<String> value);

    /**
     * In JsVoiceWebBridge this query, like getSpeakerList, can be answered by an installed
     * interceptor instead of the page.
     */
    void getAsrMap(String voiceUuid, ValueCallback<String> value);

    void getIsLocalVoiceCard(String voiceUuid, ValueCallback<String> value);

    void getMarkInfo(String voiceUuid, ValueCallback<String> value);

    void getPlayBtnPosition(String voiceUuid, ValueCallback<String> value);

    void getRecordBtnPosition(String voiceUuid, ValueCallback<String> value);

    void getSpeakerList(String voiceUuid, ValueCallback<String> value);

    void getVoiceCardStatus(String voiceUuid, ValueCallback<String> callback);

    void getVoiceIdsAsrMap(List<String> voiceIds, ValueCallback<String> value);

    /**
     * JsVoiceWebBridge also offers an overload that sends an extra process id; that overload is
     * not part of this interface.
     */
    void insertRecordVoiceCard(String voiceUuid, VoiceRecordJsInitConfig initConfig, ValueCallback<String> value);

    void onAILoadingProcess(String voiceUuid, String type, int progress, String status);

    void onAsrResult(String voiceUuid, JsAsrResult jsAsrResult);

    /**
     * Carries two lists in one call: the recognizer results and the content captured while
     * recording was paused. In the bridge, the second list may be null and is then sent as an
     * empty array.
     */
    void onAsrResults(String voiceUuid, List<JsAsrResult> fileAsrResults, List<RecordJsAsrContent> asrContentsWhenPause);

    void onAsrTranslateResults(String voiceUuid, String recordJsAsrTranslate);

    void onTranslateResult(String voiceUuid, String recordJsAsrTranslate);

    void renameSpeakers(String voiceUuid, int speakerIndex, String newSpeakerName, boolean speaker);

    void restorePartContents(String voiceUuid, List<RecordJsAsrContent> contents, boolean allSpeaker);

    void restoreVoiceCardAiState(String voiceUuid, String value, String aiTypeListStr);

    void setDeviceHeight(int heightPix);

    /**
     * The status comes before the uuid here, the reverse of the order most methods in this
     * interface use.
     */
    void setFilterMenuActive(int status,String voiceUuid);

    void setPlaySpeed(String voiceUuid, float speed);
    void setVoiceTextAreaHeightLock(boolean   lock);
    
    void splitSpeaker(String voiceUuid, String sid);

    void startVoiceAiLoading(String voiceUuid, String tabKey, String aiTypeStr, String fromStr);

    void switchAsrState(String voiceUuid, String disabled);

    void switchMeetingSummaryBtnState(String voiceUuid, boolean newState);

    void switchSpeaker(String voiceUuid, boolean content);

    void switchTransState(String voiceUuid, String trans);

    void switchVoiceTab(String voiceUuid, String tabItem);

    void syncAsrMap(String voiceUuid, String asrMap);

    void syncAudioMethod(String voiceUuid, String content);

    void syncCoherence(String voiceUuid, String content, String action);

    void syncMarkList(String voiceUuid, List<RecordVoiceMarkEntity> note2MarkInfos);

    void syncMind(String voiceUuid, String content, String action);

    void syncOverview(String voiceUuid, String content, String action);

    void syncSpeakerInfo(String voiceUuid, String content);

    void syncSummary(String voiceUuid, String content, String action, String source, boolean disableTemplate);

    void syncVoiceAiTypes(String voiceUuid, String aiTypeListStr);

    void syncVoiceCardInfo(String voiceUuid, VoiceCardInfo voiceCardInfo);

    void syncVoiceCardPauseRecording(String voiceUuid);

    void syncVoiceCardPauseState(String voiceUuid);

    void syncVoiceCardPlayState(String voiceUuid, String content);

    void syncVoiceCardPlayTime(String voiceUuid, int playTime);

    void syncVoiceCardRecordingTime(String voiceUuid, List<Integer> recordingTimes);

    void syncVoiceCardStartRecording(String voiceUuid);

    void syncVoiceCardStopRecording(String voiceUuid);

    void unsetLoadingState(String voiceUuid, String tabKey);

    void updateDirtyStatus(String voiceUuid);

    void updateVoiceName(String voiceUuid, String voiceName);

    void updateVolume(String voiceUuid, float volume);

    void willDeleteVoiceCardCallBack(String voiceUuid, VoiceCardWillDeleteData data);

    /**
     * The card's uuid is the last parameter here. The three strings are sent to the page as fields
     * of one config object, together with the loading flag.
     */
    void asrLoading(boolean isLoading, String desc, String cancel, String retry, String uuid);
}
