/*
 * Bridges a WebView voice panel to native code: each @JavascriptInterface method here is an entry
 * point the page calls, and it forwards button clicks, playback commands and data requests to a
 * VoiceLayout, an AudioPlayer, a FunctionClickListener host callback, or back into the page
 * through VoicePanelJsBridge. The bridge is fixed at construction, while the other three
 * collaborators arrive later through setters and may stay unset, so entry points skip any
 * collaborator that is missing. Playback, loading and mark clicks offer the event to the listener
 * first and fall back to local handling only when it returns false. Much of the work is deferred
 * with MainHandler.post, and several button clicks also send an analytics event whose SOURCE field
 * comes from the layout.
 */
package com.hihonor.pelrivex.manager.layout;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;

import webbridge.VoicePanelJsBridge;

import app.qualanex.VoiceLogger;

import java.util.HashMap;
import java.util.Map;

import aigc.summary.AiSummaryManager;

import audio.playback.AudioPlayer;

import app.voice.util.JsonUtils2;

import app.threading.MainHandler;

import app.pelrivex.util.AnimUrls;

import app.report.ReporterHolder;

public class VoiceJsAndroidInterface {
    private static final String TAG = "VoiceJsAndroidInterface";

    /**
     * These four references may each be unset; every call site checks for null first.
     */
    private VoiceLayout mVoiceLayout;
    private AudioPlayer mAudioPlayer;
    private FunctionClickListener defaultFunctionClickListener;
    /**
     * Assigned only by the constructor; no setter exists, so the bridge used for script calls
     * stays the same for this object's lifetime.
     */
    private VoicePanelJsBridge mJsBridge;

    /**
     * A null bridge is tolerated: requestVoiceInfo, sendStartRecordingToJs and stopRecording check
     * it before use.
     */
    public VoiceJsAndroidInterface(VoicePanelJsBridge jsBridge) {
        mJsBridge = jsBridge;
    }

    /**
     * May be called after the page is live; posted lambdas read the field when they run, so a
     * player set here is seen by work already queued.
     */
    public void setAudioPlayer(AudioPlayer audioPlayer) {
        mAudioPlayer = audioPlayer;
    }

    public void setVoiceLayout(VoiceLayout voiceLayout) {
        mVoiceLayout = voiceLayout;
    }

    public void setDefaultFunctionClickListener(FunctionClickListener defaultFunctionClickListener) {
        this.defaultFunctionClickListener = defaultFunctionClickListener;
    }

    /**
     * Synchronous query answered on the calling thread; with no listener it returns false without
     * consulting anything else.
     */
    @JavascriptInterface
    public boolean checkCoherenceContent(String algorithmInput) {
        VoiceLogger.logInfo(TAG, "checkCoherenceContent");
        return defaultFunctionClickListener != null && defaultFunctionClickListener.checkCoherenceContent(algorithmInput);
    }

    @JavascriptInterface
    public void clickMoreBtn(String testInfo1, String testInfo2) {
        // Deferred via MainHandler.post, so the layout check runs when the task executes, not when
        // the page made the call.
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.clickMoreBtn(testInfo1, testInfo2);
            }
        });
    }

    /**
     * Returns an empty string rather than null when no listener is set, so the page always
     * receives a string here.
     */
    @JavascriptInterface
    public String getAndroidImgPath(String path) {
        return defaultFunctionClickListener == null ? "" : defaultFunctionClickListener.getAndroidImgPath(path);
    }

    @JavascriptInterface
    public void clickContentBtn() {
        // The analytics event is sent before the listener check, so the click is reported even
        // when nobody handles it.
        JsonObject asrParam = getReportSourceData();
        ReporterHolder.reporter.onReport("asr_control_show_asr_content", asrParam);
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.onShowContentBtnClk();
        }
    }

    /**
     * Unlike the posted handlers, this forwards on the thread that invoked the bridge method.
     */
    @JavascriptInterface
    public void clickSpeakerBtn(boolean isSpeakerMode) {
        VoiceLogger.logInfo(TAG, "clickSpeakerBtn:" + isSpeakerMode);
        if (mVoiceLayout != null) {
            mVoiceLayout.clickSpeakerBtn(isSpeakerMode);
        }
    }

    /**
     * Reports first, then hands the session and transcript ids to the listener unchanged.
     */
    @JavascriptInterface
    public void clickCoherenceBtn(String recSessionId, String transcriptIds) {
        VoiceLogger.logInfo(TAG, "clickCoherenceBtn");
        JsonObject asrParam = getReportSourceData();
        ReporterHolder.reporter.onReport("asr_control_coherence", asrParam);
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.clickCoherenceBtn(recSessionId, transcriptIds);
        }
    }

    /**
     * All four arguments are logged in one line before being forwarded unchanged to the layout.
     */
    @JavascriptInterface
    public void finishVoiceAIPreview(String source, String coherentTranscriptIds, String taskInfo, int optionIndex) {
        VoiceLogger.logInfo(TAG, "finishVoiceAIPreview："
                + source
                + ","
                + coherentTranscriptIds
                + ","
                + taskInfo
                + ","
                + optionIndex);
        if (mVoiceLayout != null) {
            mVoiceLayout.finishVoiceAIPreview(source, coherentTranscriptIds, taskInfo, optionIndex);
        }
    }

    @JavascriptInterface
    public void clickDeleteAIBlock(String blockId) {
        VoiceLogger.logInfo(TAG, "clickDeleteAIBlock：" + blockId);
        if (mVoiceLayout != null) {
            mVoiceLayout.clickDeleteAIBlock(blockId);
        }
    }

    @JavascriptInterface
    public void clickCheckbox(int index, boolean isChecked) {
        VoiceLogger.logInfo(TAG, "clickCheckbox：" + index + "," + isChecked);
        if (mVoiceLayout != null) {
            mVoiceLayout.clickCheckbox();
        }
    }

    /**
     * Returns null when no layout is set, unlike getAndroidImgPath, which falls back to an empty
     * string.
     */
    @JavascriptInterface
    public String getAvatarUrl(String baseUrl) {
        Log.i(TAG, "getAvatarUrl  avatarId = " + baseUrl);
        return mVoiceLayout != null ? mVoiceLayout.getAvatarUrl(baseUrl) : null;
    }

    @JavascriptInterface
    public void dfxReport(int reportType, String payload) {
        VoiceLogger.logInfo(TAG, "dfxReport:" + reportType + "," + payload);
        if (mVoiceLayout != null) {
            mVoiceLayout.dfxReport(reportType, payload);
        }
    }

    @JavascriptInterface
    public String getAiBlockStreamerBg() {
        VoiceLogger.logInfo(TAG, "getAiBlockStreamerBg");
        // Dark mode counts as false when either the layout or its render config is missing; the
        // third argument is always false here.
        return AnimUrls.getAnimUrlByVariant("insertAbstractBg",
                mVoiceLayout != null && mVoiceLayout.getRenderConfig() != null ? mVoiceLayout.getRenderConfig().isDarkMode() : false,
                false);
    }

    /**
     * Both the layout and the listener are notified, layout first, and each is skipped
     * independently when unset.
     */
    @JavascriptInterface
    public void contentsHasEdited() {
        VoiceLogger.logInfo(TAG, "contentsHasEdited");
        if (mVoiceLayout != null) {
            mVoiceLayout.contentsHasEdited();
        }
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.contentsHasEdited();
        }
    }

    @JavascriptInterface
    public void clickAsrBtn(String transcriptIds, String source) {
        VoiceLogger.logInfo(TAG, "clickAsrBtn  " + transcriptIds + "  " + source);
        JsonObject asrParam = getReportSourceData();
        ReporterHolder.reporter.onReport("asr_control_asr", asrParam);
        if (defaultFunctionClickListener != null) {
            // The listener decides through a boolean callback; only a true result queues
            // showAsrPopupWindow, and a false result shows nothing. The ids and source captured
            // from this call are used when the callback fires.
            defaultFunctionClickListener.clickAsrBtn(result -> {
                VoiceLogger.logInfo(TAG, "clickAsrBtn ," + result);
                if (result) {
                    MainHandler.post(() -> {
                        VoiceLogger.logInfo(TAG, "clickAsrBtn  " + transcriptIds + "  " + source);
                        if (mVoiceLayout != null) {
                            mVoiceLayout.showAsrPopupWindow(transcriptIds, source);
                        }
                    });
                }
            });
            defaultFunctionClickListener.clickAsrBtn(() -> transcriptIds);
        } else {
            // With no listener there is no gate, so the popup is queued straight away.
            MainHandler.post(() -> {
                VoiceLogger.logInfo(TAG, "clickAsrBtn  showAsrPopupWindow");
                if (mVoiceLayout != null) {
                    mVoiceLayout.showAsrPopupWindow(transcriptIds, source);
                }
            });
        }
    }

    /**
     * Same gating as clickAsrBtn, but it shows the translation popup and sends no analytics event.
     */
    @JavascriptInterface
    public void clickAsrTranslateBtn(String transcriptIds, String source) {
        VoiceLogger.logInfo(TAG, "clickAsrTranslateBtn  " + transcriptIds + "  " + source);
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.clickAsrTranslateBtn(result -> {
                VoiceLogger.logInfo(TAG, "clickAsrTranslateBtn ," + result);
                if (result) {
                    MainHandler.post(() -> {
                        VoiceLogger.logInfo(TAG, "clickAsrTranslateBtn  " + transcriptIds + "  " + source);
                        if (mVoiceLayout != null) {
                            mVoiceLayout.showTransPopupWindow(transcriptIds, source);
                        }
                    });
                }
            });
        } else {
            MainHandler.post(() -> {
                VoiceLogger.logInfo(TAG, "showTransPopupWindow ");
                if (mVoiceLayout != null) {
                    mVoiceLayout.showTransPopupWindow(transcriptIds, source);
                }
            });
        }
    }

    /**
     * The index from the page goes to the listener unchanged; no range check is made here.
     */
    @JavascriptInterface
    public void clickTipsText(int idx) {
        VoiceLogger.logInfo(TAG, "clickTipsText:" + idx + "," + idx);
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.clickTipsText(idx);
        }
    }

    @JavascriptInterface
    public void clickSettingBtn() {
        VoiceLogger.logInfo(TAG, "clickSettingBtn");
        JsonObject asrParam = getReportSourceData();
        ReporterHolder.reporter.onReport("asr_control_audio_setting", asrParam);
        if (mVoiceLayout != null) {
            mVoiceLayout.clickSettingBtn();
        }
    }

    @JavascriptInterface
    public void clickMarkListBtn() {
        VoiceLogger.logInfo(TAG, "clickMarkListBtn");
        JsonObject asrParam = getReportSourceData();
        ReporterHolder.reporter.onReport("asr_control_mark_list", asrParam);
        if (mVoiceLayout != null) {
            mVoiceLayout.clickMarkListBtn();
        }
    }

    /**
     * The page's cancel on the loading view maps to the layout's cancelTorveNix.
     */
    @JavascriptInterface
    public void clickLoadingCancel() {
        VoiceLogger.logInfo(TAG, "clickLoadingCancel,");
        if (mVoiceLayout != null) {
            mVoiceLayout.cancelTorveNix();
        }
    }


    @JavascriptInterface
    public void saveScreensHotInfo(String value) {
        VoiceLogger.logInfo(TAG, "saveScreenshotInfo:" + value);
        if (mVoiceLayout != null) {
            mVoiceLayout.saveScreenshotInfo(value);
        }
    }

    /**
     * The layout is passed to its own onScreenshotLongPress as the third argument, read inside the
     * posted task.
     */
    @JavascriptInterface
    public void onScreenshotLongPress(String screenshotId, String value) {
        VoiceLogger.logInfo(TAG, "onScreenshotLongPress: " + screenshotId + " position " + value);
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.onScreenshotLongPress(screenshotId, value, mVoiceLayout);
            }
        });
    }

    @JavascriptInterface
    public void previewScreenShot(String src) {
        VoiceLogger.logInfo(TAG, "previewScreenShot: " + src);
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.previewScreenShot(src);
            }
        });
    }

    @JavascriptInterface
    public void willDeleteScreenshot(String screenshotId) {
        VoiceLogger.logInfo(TAG, "willDeleteScreenshot: " + screenshotId);
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.willDeleteScreenshot(screenshotId);
            }
        });
    }

    @JavascriptInterface
    public void onUpdateSpeakerInfo(String speakerIdJsonStr) {
        VoiceLogger.logInfo(TAG, "onUpdateSpeakerInfo");
        if (mVoiceLayout != null) {
            mVoiceLayout.saveSpeakList();
        }
    }

    /**
     * Index, mark text and the canModify flag are captured now and delivered to the layout when
     * the posted task runs.
     */
    @JavascriptInterface
    public void onClickMarkBtn(int index, String markInfo, boolean canModify) {
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.onClickMarkBtn(index, markInfo, canModify);
            }
        });
    }

    @JavascriptInterface
    public void notifySaveAsrMap() {
        VoiceLogger.logInfo(TAG, "notifySaveAsrMap:");
        if (mVoiceLayout != null) {
            mVoiceLayout.notifySaveAsrMap();
        }
    }

    @JavascriptInterface
    public void requestMarkInfo() {
        VoiceLogger.logInfo(TAG, "requestMarkInfo:");
        if (mVoiceLayout != null) {
            mVoiceLayout.requestMarkInfo();
        }
    }

    @JavascriptInterface
    public void onTabChange(String tabName) {
        VoiceLogger.logInfo(TAG, "onTabChange:" + tabName);
        if (mVoiceLayout != null) {
            mVoiceLayout.onTabChange(tabName);
        }
    }

    @JavascriptInterface
    public void requestScreenshotInfo() {
        VoiceLogger.logInfo(TAG, "requestScreenshotInfo");
        if (mVoiceLayout != null) {
            mVoiceLayout.requestScreenShotInfo();
        }
    }

    @JavascriptInterface
    public void requestSummaryInfo() {
    }

    /**
     * Replies to the page with the total duration and, if audio is currently playing, resyncs the
     * page's play position.
     */
    @JavascriptInterface
    public void requestVoiceInfo() {
        VoiceLogger.logInfo(TAG, "requestVoiceInfo");
        // Without a player nothing is sent back, so the page receives no record info.
        if (mAudioPlayer == null) {
            return;
        }
        // Read on the calling thread before posting, so the page gets the duration as it was at
        // request time.
        int duration = mAudioPlayer.getDuration();

        MainHandler.post(() -> {
            if (mJsBridge != null) {
                // The duration is wrapped in a one-element int array for updateRecordInfo2.
                mJsBridge.updateRecordInfo2(new int[]{duration});
            }

            if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                if (mVoiceLayout != null && mVoiceLayout.isPlaying()) {
                    // Position as a fraction of duration in float, e.g. 30000 ms into a 120000 ms
                    // clip gives 0.25. Both the player and the layout must report playing for the
                    // sync to happen.
                    mVoiceLayout.syncPlayVoice(mAudioPlayer.getCurrentPosition() * 1.0f / mAudioPlayer.getDuration());
                }
            }
        });
    }

    /**
     * The listener gets the first chance; a true return means the host plays the audio itself and
     * local playback is skipped.
     */
    @JavascriptInterface
    public void playVoice(float percent, int duration) {
        VoiceLogger.logInfo(TAG, "playVoice," + percent + "," + duration);
        if (defaultFunctionClickListener != null) {
            boolean isHandledByHost = defaultFunctionClickListener.onPlayVoice(percent, duration);
            if (isHandledByHost) {
                Log.w(TAG, "user handle play");
                return;
            }
        }
        Log.i(TAG, "play voice");
        // Local path: prepare, seek, then start, in that order, so the seek applies to the
        // prepared stream before playback begins.
        MainHandler.post(() -> {
            if (mAudioPlayer == null) {
                return;
            }
            mAudioPlayer.prepare();
            // The offset comes from the player's own duration, not the duration argument; e.g.
            // percent 0.5 of a 90000 ms clip seeks to 45000 ms, with the cast truncating any
            // fraction.
            mAudioPlayer.seekTo((int) (mAudioPlayer.getDuration() * percent));
            mAudioPlayer.start();
        });
    }

    /**
     * Percent is a fraction of the clip; the listener may consume the change, otherwise the local
     * player seeks.
     */
    @JavascriptInterface
    public void setPlayProgress(double percent) {
        VoiceLogger.logInfo(TAG, "setPlayProgress, percent:" + percent);
        if (defaultFunctionClickListener != null && defaultFunctionClickListener.changePlayProgress(percent)) {
            VoiceLogger.logInfo(TAG, "setPlayProgress handled, percent:" + percent);
            return;
        }
        MainHandler.post(() -> {
            if (mAudioPlayer != null) {
                // Seeks without starting, so a paused player stays paused at the new offset.
                mAudioPlayer.seekTo((int) (mAudioPlayer.getDuration() * percent));
            }
        });
    }

    /**
     * Mirrors playVoice: a host that returns true handles the pause, otherwise the local player
     * pauses on the posted task.
     */
    @JavascriptInterface
    public void pauseVoice() {
        VoiceLogger.logInfo(TAG, "pauseVoice");
        if (defaultFunctionClickListener != null) {
            boolean isHandledByHost = defaultFunctionClickListener.onPauseVoice();
            if (isHandledByHost) {
                return;
            }
        }
        MainHandler.post(() -> {
            if (mAudioPlayer != null) {
                mAudioPlayer.pause();
            }
        });
    }

    /**
     * Speaker id, time and the summary-refresh flag are passed through to the rename dialog.
     */
    @JavascriptInterface
    public void onClickSpeakerBtn(String speakerId, long time, boolean refreshSummary) {
        VoiceLogger.logInfo(TAG, "onClickSpeakerBtn  " + speakerId + "  " + time + "  " + refreshSummary);
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.showSpeakersRenameDialog(speakerId, time, refreshSummary);
            }
        });
    }

    @JavascriptInterface
    public void onClickSpeakerListHeaderBtn(
            String transcriptId, String recordId, String summaryTaskInfo) {
        VoiceLogger.logInfo(TAG, "onClickSpeakerListHeaderBtn  ");
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.showSpeakersDialog(transcriptId, recordId, summaryTaskInfo);
            }
        });
    }

    /**
     * A true return from the listener ends handling; otherwise the layout's onLoaded runs on a
     * posted task.
     */
    @JavascriptInterface
    public void onLoaded() {
        VoiceLogger.logInfo(TAG, "onLoaded  ");
        if (defaultFunctionClickListener != null && defaultFunctionClickListener.onLoaded()) {
            return;
        }

        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.onLoaded();
            }
        });
    }

    /**
     * Page-side log lines are written under this class's TAG, with the page's tag embedded in the
     * message.
     */
    @JavascriptInterface
    public void log(String tag, String message) {
        VoiceLogger.logInfo(TAG, "log, tag:" + tag + ",message:" + message);
    }

    @JavascriptInterface
    public void positionOfScreenshot(String src) {
        VoiceLogger.logInfo(TAG, "positionOfScreenshot position: " + src);
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.positionOfScreenshot(src);
            }
        });
    }

    /**
     * Both updateScrollRect and updateTextRect forward their value to the same layout method.
     */
    @JavascriptInterface
    public void updateScrollRect(String value) {
        VoiceLogger.logInfo(TAG, "updateScrollRect:" + value);
        if (mVoiceLayout != null) {
            mVoiceLayout.updateTextRectScrollState(value);
        }
    }

    @JavascriptInterface
    public void updateTextRect(String value) {
        VoiceLogger.logInfo(TAG, "updateTextRect:" + value);
        if (mVoiceLayout != null) {
            mVoiceLayout.updateTextRectScrollState(value);
        }
    }

    /**
     * The listener may consume the mark click; only a false return or a missing listener reaches
     * the layout.
     */
    @JavascriptInterface
    public void clickMarkBtn(String value) {
        VoiceLogger.logInfo(TAG, "clickMarkBtn:" + value);
        if (defaultFunctionClickListener != null && defaultFunctionClickListener.onClickMarkBtn(value)) {
            return;
        }
        if (mVoiceLayout != null) {
            mVoiceLayout.clickMarkBtn(value);
        }
    }

    /**
     * The listener is told first on the calling thread; the page is told later, once the posted
     * task calls sendStartRecordingToJs.
     */
    @JavascriptInterface
    public void startRecording(String errorMessage, String id, String audioTime) {
        VoiceLogger.logInfo(TAG, "startRecording" + errorMessage + "," + audioTime);
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.onStartRecording(errorMessage, id, audioTime);
        }
        MainHandler.post(() -> sendStartRecordingToJs(VoiceJsAndroidInterface.this));
    }

    /**
     * Static helper that takes the instance explicitly and reads its bridge field directly.
     */
    public static void sendStartRecordingToJs(VoiceJsAndroidInterface voiceJsAndroidInterface) {
        VoicePanelJsBridge jsBridge = voiceJsAndroidInterface.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logInfo("VoicePanelJsBridge", "startRecording");
            // Evaluates the fixed script text startRecording() with the voiceBridge. prefix and
            // null as the last argument.
            jsBridge.evaluateScript("startRecording()", "voiceBridge.", null);
        }
    }

    /**
     * Same order as startRecording: listener notified synchronously, bridge told afterwards on a
     * posted task.
     */
    @JavascriptInterface
    public void stopRecording() {
        VoiceLogger.logInfo(TAG, "stopRecording");
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.onStopRecording();
        }
        MainHandler.post(() -> {
            if (mJsBridge != null) {
                mJsBridge.stopRecording();
            }
        });
    }

    /**
     * Only logs the call name and both arguments through android.util.Log; nothing is dispatched.
     */
    @JavascriptInterface
    public void onJsCall(String name, String arg1, String arg2) {
        Log.i(TAG, "onJsCall called:" + name + "," + arg1 + "," + arg2);
    }

    /**
     * The whole handler, including the listener check, runs inside the posted task; the layout
     * handed over is read at that time and may be null.
     */
    @JavascriptInterface
    public void onClickAiContent(String jsonStr, String blockId) {
        MainHandler.post(() -> {
            VoiceLogger.logInfo(TAG, "onClickAiContent");
            if (defaultFunctionClickListener != null) {
                defaultFunctionClickListener.onClickAiContent(jsonStr, blockId, mVoiceLayout);
            }
        });
    }

    @JavascriptInterface
    public void onClickMind(String contentId) {
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.onClickMind(contentId);
        }
    }

    @JavascriptInterface
    public void aiBlockDataReady(String blockId) {
        VoiceLogger.logWarning(TAG, "aiBlockDataReady:" + blockId);
        if (mVoiceLayout != null) {
            mVoiceLayout.aiBlockDataReady(blockId);
        }
    }

    @JavascriptInterface
    public void onLoadedVoiceAIData() {
        VoiceLogger.logInfo(TAG, "onLoadedVoiceAIData  ");
        // Ignored when no layout is set.
        if (mVoiceLayout != null) {
            mVoiceLayout.onLoadedVoiceAIData();
        }
    }

    /**
     * Dispatches on the highlight type with null-safe TextUtils.equals. time passes both p1 and
     * p2, phone, url and email pass only p1, and any other type is ignored.
     */
    @JavascriptInterface
    public void clickHighlight(String type, String p1, String p2) {
        VoiceLogger.logInfo(TAG, "clickHighlight  type = " + type);
        if (defaultFunctionClickListener != null) {
            if (TextUtils.equals(type, "time")) {
                defaultFunctionClickListener.clickDate(p1, p2);
            } else if (TextUtils.equals(type, "phone")) {
                defaultFunctionClickListener.clickPhoneNumber(p1);
            } else if (TextUtils.equals(type, "url")) {
                defaultFunctionClickListener.clickUrl(p1);
            } else if (TextUtils.equals(type, "email")) {
                defaultFunctionClickListener.clickEmail(p1);
            }
        }
    }

    /**
     * The flag is passed through unchanged to the layout.
     */
    @JavascriptInterface
    public void restartVoiceToText(boolean isNeedForceUpdateSummaryIfError) {
        VoiceLogger.logInfo(TAG, "restartVoiceToText");
        if (mVoiceLayout != null) {
            mVoiceLayout.restartVoiceToText(isNeedForceUpdateSummaryIfError);
        }
    }

    /**
     * Two guards: no layout logs an error, and no summary manager returns quietly; only when both
     * exist is data deleted.
     */
    @JavascriptInterface
    public void clickDeleteSummary() {
        if (mVoiceLayout == null) {
            VoiceLogger.logError(TAG, "click delete summary, manager is null.");
            return;
        }
        AiSummaryManager aiSummaryManager = mVoiceLayout.getAiSummaryManager();
        if (aiSummaryManager == null) {
            return;
        }
        // Removes the entries stored under type_ai_summary_block from the manager's data source.
        aiSummaryManager.getDataSource().deleteData("type_ai_summary_block");
    }

    @JavascriptInterface
    public void onLocalVoiceBannedButtonClicked() {
        VoiceLogger.logInfo(TAG, "onLocalVoiceBannedButtonClicked");
        MainHandler.post(() -> {
            if (mVoiceLayout != null) {
                mVoiceLayout.onLocalVoiceBannedButtonClicked();
            }
        });
    }

    /**
     * Reports the click, then calls the listener with both summaries and again with no arguments.
     */
    @JavascriptInterface
    public void clickMeetingSummaryBtn(String oldSummary, String newSummary) {
        VoiceLogger.logInfo(TAG, "clickMeetingSummaryBtn called");
        JsonObject asrParam = getReportSourceData();
        ReporterHolder.reporter.onReport("asr_control_meeting_summary", asrParam);
        if (defaultFunctionClickListener != null) {
            defaultFunctionClickListener.onMeetingSummaryBtnClk(oldSummary, newSummary);
            defaultFunctionClickListener.onMeetingSummaryBtnClk();
        }
    }

    /**
     * Builds the analytics payload for the button-click reports. Without a layout the map stays
     * empty, so the event carries no SOURCE field.
     */
    private JsonObject getReportSourceData() {
        Map<String, Object> params = new HashMap<>();
        if (mVoiceLayout != null) {
            params.put("SOURCE", mVoiceLayout.getReportSource());
        }
        return JsonUtils2.toJsonObject(params);
    }

}
