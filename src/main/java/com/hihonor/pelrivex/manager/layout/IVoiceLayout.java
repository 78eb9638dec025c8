/*
 * Declares the calls a voice layout accepts: ASR and translation results, marks, tips, summaries
 * and other synced content, playback and recording state, display switches, and reads of ASR data.
 * Every method has an empty default body, and the two boolean queries default to false, so an
 * implementation overrides only what it supports and a caller may invoke any method on any
 * implementation. Data read back arrives through ValueCallback or Consumer arguments rather than
 * return values, and no default body ever invokes them. Overloads are independent defaults, and
 * none of them delegates to another.
 */
package com.hihonor.pelrivex.manager.layout;

import android.webkit.ValueCallback;

import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.entity.TipsItem;
import com.hihonor.pelrivex.manager.entity.VoiceSplit;

import java.util.List;
import java.util.function.Consumer;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;

public interface IVoiceLayout {
    default void addAsrMark(String markInfo) {
    }

    default void addEllipsesTips(String tips, boolean enabled, String extra) {
    }

    /**
     * Overloaded by the two-argument addMark below; a call with a single int, such as addMark(5),
     * lands here.
     */
    default void addMark(int markTime) {
    }

    default void addRecordMark(int markTime, String markName) {
    }

    /**
     * Note marks: a mark of the given business type at a position of the recording, and the
     * note-mark tags of marks changed or removed.
     */
    default void addMark(long position, String businessType) {
    }

    default void updateNoteMark(String businessType, List<String> exMarkTags) {
    }

    default void removeNoteMark(List<String> exMarkTags) {
    }

    default void addSegmentationTips(List<TipsItem> tipsItems, boolean enabled) {
    }

    default void addTips(String tips, boolean enabled, String extra) {
    }

    default void addTtsContent(String content) {
    }

    default void asrTailing() {
    }

    default void cancelAsrResult(String asrId) {
    }

    default void changeFontSize(int fontSize) {
    }

    default void changeSelectSpeaker(List<String> speakers) {
    }

    default void clearAsrCacheData() {
    }

    default void clearLanguage() {
    }

    default void closeAsrToJs() {
    }

    /**
     * Defaults to false, which is also what a caller gets from any implementation that does not
     * override it.
     */
    default boolean closePopUpWindow() {
        return false;
    }

    default void closeTransToJs() {
    }

    default void deleteImage(String imageId) {
    }

    default void dismissMarkRenameDialog() {
    }

    default void dismissSpeakerRenameDialog() {
    }

    default void endAnimation() {
    }

    default void exitRecallMode() {
    }

    /**
     * The default never calls valueCallback, so a caller waiting on it receives nothing unless the
     * implementation overrides this.
     */
    default void getAsrMap(ValueCallback<String> valueCallback) {
    }

    default void getAsrMapCache(ValueCallback<String> valueCallback) {
    }

    /**
     * The three getAsrMapReduced overloads (this one, one with reduced and voiceId, and one that
     * also adds cache) are separate defaults; overriding one leaves the others as no-ops.
     */
    default void getAsrMapReduced(ValueCallback<String> valueCallback) {
    }

    default void getAsrText(ValueCallback<String> valueCallback) {
    }

    /**
     * Delivers a SpeakerInfo rather than a String, and the default never invokes the callback.
     */
    default void getSpeakerList(ValueCallback<SpeakerInfo> valueCallback) {
    }

    default void insertImage(String imagePath, boolean enabled, String extra) {
    }

    default void insertVoiceAIBlock(AIBlockItem aIBlockItem, boolean enabled) {
    }

    /**
     * Defaults to false, so an implementation that does not track edits reports the content as
     * unedited.
     */
    default boolean isContentsEdited() {
        return false;
    }

    default void isShowTips(boolean show) {
    }

    default void onAsrResult(String result) {
    }

    /**
     * The later overload also takes saved content beans; overriding only one of the two leaves the
     * other doing nothing.
     */
    default void onAsrResults(List<AsrDataBean> results) {
    }

    default void onDestroy() {
    }

    default void onFinishWebView() {
    }

    default void onMarkListChange(List<VoiceMarkEntity> marks) {
    }

    default void onTranslateResult(String result) {
    }

    default void pauseRecordingState() {
    }

    default void removeTips(String tips) {
    }

    default void restoreAsrData() {
    }

    default void saveAsrCacheMapData() {
    }

    /**
     * Separate from saveAsrData(Consumer) and from saveSecAsrData; the default saves nothing.
     */
    default void saveAsrData() {
    }

    default void saveSecAsrData() {
    }

    default void setAudioFile(String audioFile) {
    }

    default void setBackdropFilter(boolean enabled) {
    }

    default void setDarkMode(boolean isDarkMode) {
    }

    default void setLanguage(String language) {
    }

    /**
     * Each of the four highlight overloads, which add voiceId, scroll and highlight in turn, has
     * its own empty default, so an implementation must override every form its callers use.
     */
    default void setRecallHighlightByTime(int[][] timeRanges, String text) {
    }

    default void setRecallHighlightByTimeVoiceId(int[][] timeRanges, String text, String voiceId) {
    }

    default void setScrollToBottomButtonHostMode(boolean hostMode) {
    }

    /**
     * Takes a boxed Boolean, so an implementation must allow for null.
     */
    default void setTranslatorUsed(Boolean used) {
    }

    default void setVoiceId(String voiceId) {
    }

    default void setVoiceLayoutCallback(VoiceLayoutCallback voiceLayoutCallback) {
    }

    default void showContentVisible(boolean visible) {
    }

    default void showErrorToast(int errorCode) {
    }

    default void showLowBatteryOrSpaceTips(String tips) {
    }

    default void splitVoice(String voiceId, VoiceSplit voiceSplit) {
    }

    default void startAnimation(boolean enabled) {
    }

    default void startRecord() {
    }

    default void stopRecord() {
    }

    default void switchOriginalStatus(boolean original) {
    }

    default void switchRtl(boolean isRtl) {
    }

    default void switchScrollToBottomButtonVisibility(boolean visible) {
    }

    default void switchSpeaker(boolean enabled) {
    }

    default void switchSpeakerDescription(boolean enabled) {
    }

    default void switchSubtitlesModel(boolean enabled) {
    }

    default void switchTab(String tabKey, boolean enabled) {
    }

    default void switchToNextRecallPart() {
    }

    default void switchWaveTime(boolean enabled) {
    }

    default void syncAISummary(String summary, boolean enabled) {
    }

    default void syncAsrMap(String asrMap) {
    }

    default void syncAsrState(String state) {
    }

    default void syncAsrTranslate(String translate) {
    }

    default void syncAudioMethod(String method, String args, String extra) {
    }

    default void syncCoherence(String coherence, boolean enabled) {
    }

    default void syncMarkInfo(String markInfo) {
    }

    default void syncMind(String mind, String extra, boolean enabled) {
    }

    /**
     * Receives a code and a result string alongside a RecognizeEvent and a RecognizeError; the
     * default ignores all four.
     */
    default void syncTorveNixResult(int code, String result, RecognizeEvent recognizeEvent, RecognizeError recognizeError) {
    }

    default void syncOverview(String overview, boolean enabled) {
    }

    default void syncPausePlay() {
    }

    default void syncPlayProgress(double progress) {
    }

    default void syncPlayVoice(double position) {
    }

    default void syncRecordInfo(int[] recordInfo) {
    }

    default void syncScreenshotInfo(String screenshotInfo) {
    }

    default void syncSpeakerInfo(String speakerInfo) {
    }

    default void syncSummary(String summary, boolean enabled) {
    }

    default void ttsStopTrackingWords() {
    }

    default void updateAsrLoading(boolean loading, String asrId, String text, String extra) {
    }

    default void updateMarkName(int markTime, String markName) {
    }

    default void updateRecordStatus(boolean recording) {
    }

    default void getAsrMapReduced(boolean reduced, String voiceId, ValueCallback<String> valueCallback) {
    }

    default void onAsrResults(List<AsrDataBean> results, List<SaveAsrBean.AsrContentBean> contents) {
    }

    /**
     * The default never calls consumer, so a caller should not rely on it being invoked.
     */
    default void saveAsrData(Consumer<String> consumer) {
    }

    default void setRecallHighlightByTimeVoiceId(int[][] timeRanges, String text, String voiceId, boolean scroll) {
    }

    /**
     * Adds a long time to syncAsrMap(String); the two are independent defaults.
     */
    default void syncAsrMap(String asrMap, long time) {
    }

    /**
     * The most specific getAsrMapReduced form; overriding it does not change what the shorter
     * overloads do.
     */
    default void getAsrMapReduced(boolean reduced, String voiceId, boolean cache, ValueCallback<String> valueCallback) {
    }

    /**
     * The longest highlight overload; calling a shorter one on an implementation that overrides
     * only this one does nothing.
     */
    default void setRecallHighlightByTimeVoiceId(int[][] timeRanges, String text, String voiceId, boolean scroll, boolean highlight) {
    }
}
