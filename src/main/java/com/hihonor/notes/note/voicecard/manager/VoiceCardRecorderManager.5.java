package com.hihonor.notes.note.voicecard.manager;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SpeechRecognizerResultWrapper;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardWaveManagerListener;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.utils.RecorderHelper;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.NetWorkUtils;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import app.torvenix.OfflineTranslationPresenter;
import app.torvenix.OfflineTransHelper;
import app.asr.agent.AsrAgent;

public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    private static final String TAG = "VoiceCardRecorderManager";
    private String currentRecordUuid;
    private int mAsrTimeOffset;
    private boolean mIsInitAsrOk;
    private int mLastAsrTimeOffset;
    private long mLastOffsetOfFinal;
    private String mNotSaveRecordUuid;
    private VoiceCardControlManager.ITorveNixChangeListener mTorveNixChangeListener;
    private AsrPopupWindowControl mPopWindowControl;
    private final Map<String, String> mSpeakerChangedMap = new ConcurrentHashMap<>();
    /**
     * -1 means the timer has not started yet.
     */
    private long mTranStartTime = -1;
    private long mAsrStartTime = -1;
    private long mAsrStartTimeWithCts = -1;
    private Consumer<Boolean> mStopCurrentRecordAndWaitForStart = null;
    private VoiceCardWaveManagerListener mVoiceCardWaveManagerListener = new VoiceCardWaveManagerListener() {};
    /**
     * Volatile because recording progress updates it while recognition results read it to cap
     * their time index.
     */
    private volatile int mAudioTime = 0;
    private boolean mIsRecording = false;
    private long indexAsrResultSecond = 0;
    /**
     * Written from more than one thread, so these flags are volatile. They are reset to false once
     * the popup is done.
     */
    private volatile boolean isAsrStateChangePopWindowShow = false;
    private volatile boolean isTransStateChangePopWindowShow = false;
    private Activity mActivity;
    private JsVoiceWebBridge mVoiceWebBridge;
    private JsWebBridge mWebBridge;
    private Handler mMainHandler;
    private VoiceCardRecorderManagerCallback mManagerCallback;
    private VoiceCardFileManager mVoiceCardFileManager;
    private VoiceCardInfoManager mVoiceCardInfoManager;
    private final RecorderHelper mRecorderHelper;

    private void handleClickAsr(TransStatus transStatus, JsAsrTransResult asrTransResult, boolean isOnlineTrans,
            String uuid, boolean isNeedStartAsr) {
        Context context = HnNotePadApplication.getAppContext();
        // Nothing happens unless translation is switched on and app resources are available.
        if (context != null && context.getResources() != null && transStatus.isOn()) {
            asrTransResult.setAsrLanguage(transStatus.getFrom());
            asrTransResult.setTranslateLanguage(transStatus.getTo());
            asrTransResult.setDisplayName(transStatus.getDisplayName());
            asrTransResult.setOn(true);
            PreferenceUtil2.putTranslatorUserAllowOpen(true);
            asrTransResult.setIsTranslatorUserAllowOpen(true);
            String voiceToText = context.getResources().getString(R.string.voice_to_text);
            // online translation without network: switch the card back to plain voice-to-text
            if (isOnlineTrans && !NetWorkUtils.isNetworkAvailable(context)) {
                NotesUtils.showNoNetworkToast(context, 1);
                asrTransResult.setOn(false);
                JsAsrTransResult defaultAsrLanguage = VoiceCardUtils.getDefaultAsrLanguage();
                if (mVoiceCardFileManager != null) {
                    defaultAsrLanguage = mVoiceCardFileManager.getVoiceCardAsrLanguage(uuid);
                }
                if (defaultAsrLanguage != null) {
                    defaultAsrLanguage.setOn(false);
                    defaultAsrLanguage.setDisplayName(voiceToText);
                }
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.saveVoiceCardAsrLanguage(uuid, defaultAsrLanguage);
                }
                recordTranslateEnd();
                recordAsrEnd(currentRecordUuid);
                pauseAsr(uuid, voiceToText);
                return;
            }
            // Status is updated and the language saved before switchJsAsr, so the web view and
            // storage agree on the active languages when the switch is applied.
            updateAsrAndTranslatorStatus(uuid, asrTransResult);
            asrTransResult.setTranslated(true);
            asrTransResult.setTransDstLanguage(transStatus.getTo());
            asrTransResult.setTransSrcLanguage(transStatus.getFrom());
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager.saveVoiceCardAsrLanguage(uuid, asrTransResult);
            }
            switchJsAsr(uuid, asrTransResult);
            if (isOnlineTrans) {
                AsrAgent.getInstance().setTransLanguage(transStatus.getSrcLanguage(), transStatus.getDstLanguage());
                // The per-card CTS setting wins when a file manager exists. Otherwise the global
                // preference is used.
                boolean openCtsStatus;
                if (mVoiceCardFileManager != null) {
                    openCtsStatus = mVoiceCardFileManager.getOpenCtsStatus(uuid);
                } else {
                    openCtsStatus = PreferenceUtil2.getOpenCtsStatus();
                }
                AsrAgent.getInstance().setOpenCTSForCurrentRec(openCtsStatus);
                // While recognition is already running, only the translation language is switched.
                // The start times and init flag are left untouched.
                if (!isNeedStartAsr) {
                    AsrAgent.getInstance().switchTransLanguage();
                    return;
                }
                // Start times are reset here so durations are measured from this start.
                // mAsrStartTimeWithCts is set only when CTS is on, and otherwise keeps its
                // previous value.
                mTranStartTime = System.currentTimeMillis();
                mAsrStartTime = System.currentTimeMillis();
                if (openCtsStatus) {
                    mAsrStartTimeWithCts = System.currentTimeMillis();
                }
                // Cleared before startAsr so the new run reports its own init result.
                mIsInitAsrOk = false;
                startAsr(uuid, false, false, asrTransResult);
                return;
            }
            // When translation is not online, it goes through the offline helper.
            startOfflineTransWithDialog(transStatus, uuid);
        }
    }

    private JsAsrResult handleRecognizerResult(SpeechRecognizerResult result) {
        SpeechRecognizerResult correctionResult =
                VoiceCardUtils.correctionSpeechRecognizerResult(result);

        // Results that the correction step rejects, or that carry no text, produce no web result.
        // Callers must accept null.
        if (correctionResult == null) {
            return null;
        }

        if (TextUtils.isEmpty(correctionResult.getText())) {
            NotePadLog.info(TAG, "handleRecognizerResult  userId = " + correctionResult.getUserId());
            return null;
        }
        JsAsrResult jsAsrResult = new JsAsrResult();
        // Both "final" and "partialToFinal" results count as settled text. Any other result type
        // is treated as a partial that later results may still replace.
        boolean isFinalText = ("final".equals(correctionResult.getResultType())
                || "partialToFinal".equals(correctionResult.getResultType()));
        jsAsrResult.setIsFinal(isFinalText);
        jsAsrResult.setSpeaker(changeSpeakerStr(correctionResult.getUserId()));
        jsAsrResult.setAsrContent(correctionResult.getText());
        jsAsrResult.setDuration(correctionResult.getDuration());
        jsAsrResult.setOffset(correctionResult.getOffset());

        // The second index comes from the recognizer offset. It is raised to the larger of the old
        // and new values so a late or reordered result never moves the card's time marker back,
        // then capped at mAudioTime so it never points past the audio recorded so far. For
        // example, with the index at 12, a result mapping to 9 keeps 12; with mAudioTime at 10, a
        // result mapping to 14 gives 10.
        int tempIndexAsrResultSecond = getOffsetTimeOfAsrResult(correctionResult.getOffset());
        // the index never moves backwards and never passes the recorded time
        indexAsrResultSecond = Math.max(indexAsrResultSecond, tempIndexAsrResultSecond);
        if (indexAsrResultSecond > mAudioTime) {
            NotePadLog.warn(TAG, "indexAsrResultSecond > mAudioTime, indexAsrResultSecond = "
                    + indexAsrResultSecond + ", mAudioTime = " + mAudioTime);
            indexAsrResultSecond = mAudioTime;
        }
        jsAsrResult.setSecond(indexAsrResultSecond);

        jsAsrResult.setGroup(getCurrentRecordSegment());
        jsAsrResult.setNeedSegment(correctionResult.isNeedSegment());
        Collection<SpeechRecognizerResult.WordOffset> wordOffset = correctionResult.getWordOffset();
        if (CollectionUtils.isNotEmpty(wordOffset)) {
            jsAsrResult.setWordOffsetList(wordOffset.stream().map(this::parseWordOffset)
                    .filter(Objects::nonNull).collect(Collectors.toList()));
        }
        // Partial results always leave with an empty word offset list, even when the recognizer
        // sent offsets. Only final text carries per-word timing to the web side.
        if (!isFinalText) {
            jsAsrResult.setWordOffsetList(new ArrayList<>());
        }
        // The paired key links a recognition result to its translation. It is set only when
        // split-sentence translation is on and the result is a wrapper, because a plain result has
        // no pairing.
        if (AsrAgent.getInstance().isTransSplitSentence()) {
            if (result instanceof SpeechRecognizerResultWrapper) {
                jsAsrResult.setAsrUuid(getAsrResultTransPairedKey(result));
            }
        }
        // Paragraph segmentation runs only on source-language text. A wrapper flagged as a
        // translation keeps its own paragraph. A non-translated wrapper gets the computed
        // paragraph written back, so its paired translation can follow the same split.
        if (result instanceof SpeechRecognizerResultWrapper) {
            boolean isTranslate = ((SpeechRecognizerResultWrapper) result).isTranslate();
            if (!isTranslate) {
                jsAsrResult.paragraph =
                        processTextSegment(correctionResult, jsAsrResult.getSpeaker(), isFinalText);
                ((SpeechRecognizerResultWrapper) result).setParagraph(jsAsrResult.getParagraph());
            }
        } else {
            jsAsrResult.paragraph =
                    processTextSegment(correctionResult, jsAsrResult.getSpeaker(), isFinalText);
        }
        return jsAsrResult;
    }

    /**
     * Offsets of a new recognition run start from the audio already recorded, so its times follow
     * the earlier segments. The last-offset trackers, agent cache and speaker renames are cleared
     * so values from the previous run do not carry over.
     */
    private void initFinalAndPartialProcess() {
        mAsrTimeOffset = mAudioTime;
        mLastAsrTimeOffset = 0;
        mLastOffsetOfFinal = 0;
        AsrAgent.getInstance().resetAsrCache();
        mSpeakerChangedMap.clear();
    }

    /**
     * The same id becomes both the current recording and the pending-save recording. Pending-save
     * is cleared only after the map is saved.
     */
    private void initRecordingState(String voiceCardId) {
        currentRecordUuid = voiceCardId;
        mNotSaveRecordUuid = voiceCardId;
        mIsRecording = true;
    }

    /**
     * Recognition is enabled only when the callback reports permission and the voice-to-text
     * privacy agreement has been accepted. A missing callback counts as no permission.
     */
    private boolean isEnableAsr() {
        // 1. 判断是否有语音转文字权限
        boolean hasAsrPermission =
                mManagerCallback != null && mManagerCallback.checkAsrPermission();
        // 2. 判断语音转文字隐私协议是否已同意
        boolean hasPrivacyAgreed = PreferenceUtil2.checkVoiceToTextPrivacy(mActivity);
        return hasAsrPermission && hasPrivacyAgreed;
    }

    /**
     * The web hint is shown only when the offline recognition prompt is not being shown for the
     * first time.
     */
    private boolean isWebHintCanShow(boolean isTorveNixFirstShow) {
        return !isTorveNixFirstShow;
    }

    private void insertRecordVoiceCardToWeb(String uuid, JsAudioMethodData data) {
        NotePadLog.info(TAG, "insertNewVoiceRecordCard uuid is" + uuid);
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.insertRecordVoiceCard(uuid, getVoiceCardInitConfig(data),
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //nothing to do
                        }
                    });
        }
        // The keyboard is hidden only while the activity is alive, so a finishing or destroyed
        // activity is never touched.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            KeyBoardUtils.hideKeyboard(mActivity);
        }
    }

    private void handleClickControlAsrBtn(String uuid, JsAsrTransResult asrTransResult) {
        onAsrStateChange(uuid, asrTransResult);
    }

    private void handleClickControlTransBtn(String uuid, VoiceCardPositionEntity entity,
            JsAsrTransResult asrTransResult) {
        onTransStateChange(uuid, entity, asrTransResult);
    }

    private void handleClickLoadingCancel(String uuid) {
        closeTorveNixToUpdateAsrState(uuid);
    }

    /**
     * Clearing mNotSaveRecordUuid marks the recording as saved before the info manager is asked to
     * persist the recognition map and speaker info.
     */
    private void notifySaveAfterFlush(String uuid) {
        mNotSaveRecordUuid = "";
        if (mVoiceCardInfoManager == null) {
            return;
        }
        mVoiceCardInfoManager.notifySaveAsrMap(uuid, null);
        mVoiceCardInfoManager.notifySaveSpeakerInfo(uuid, null, null);
    }

    private void postNotifySaveAfterFlush(String uuid) {
        if (mMainHandler == null) {
            NotePadLog.error(TAG, "flushAsrQueueAndSave handler is null!");
            return;
        }
        // The 100 ms delay lets work already queued on the main thread run before the save is
        // requested.
        mMainHandler.postDelayed(() -> notifySaveAfterFlush(uuid), 100L);
    }

    /**
     * The record-limit toast needs a live activity. The recording notification is cleared either
     * way.
     */
    private void showRecordTimeLimitReached() {
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            ToastUtil.getInstance().showToast(mActivity, R.string.audio_perform_record_max, 1);
        }
        RecordNotificationHelper.getInstance().clearRecordNotification(mActivity);
    }

    private void resetAsrPopWindowShowFlag() {
        isAsrStateChangePopWindowShow = false;
    }

    private void switchAsrStateOnWeb(String uuid, JsAsrTransResult asrTransResult) {
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.switchAsrState(uuid, JsonUtils2.toJson2(asrTransResult));
        }
    }

    private void switchAsrStateOnWeb(JsAsrTransResult statusResult, String uuid,
            JsAsrTransResult asrTransResult) {
        if (mVoiceWebBridge != null) {
            statusResult.setOn(statusResult.isOn());
            mVoiceWebBridge.switchAsrState(uuid, JsonUtils2.toJson2(asrTransResult));
        }
    }

    private void resetTransPopWindowShowFlag() {
        isTransStateChangePopWindowShow = false;
    }

    private void notifyRecordingPaused() {
        RecordNotificationHelper.getInstance().updatePauseNotification(mActivity, mAudioTime);
    }

    /**
     * Recognition and translation results are forwarded only when their list is non-empty. Saving
     * can still run when both are empty.
     */
    private void sendAsrResultsToWeb(List recordJsAsrContents, List jsAsrResults, String uuid,
            List translateResults, boolean isNeedSave) {
        if (mVoiceWebBridge == null) {
            NotePadLog.error(TAG, "sendAsrRunnable fail, mVoiceWebBridge == null");
            return;
        }
        NotePadLog.info(TAG, "mVoiceWebBridge.onAsrResults success, recordJsAsrContents.size = "
                + recordJsAsrContents.size());
        if (!jsAsrResults.isEmpty()) {
            mVoiceWebBridge.onAsrResults(uuid, jsAsrResults, recordJsAsrContents);
            mVoiceCardWaveManagerListener.onAsrResults(uuid, jsAsrResults, recordJsAsrContents);
            mManagerCallback.onAsrResults(uuid, jsAsrResults, recordJsAsrContents);
        }
        if (!translateResults.isEmpty()) {
            mVoiceWebBridge.onAsrTranslateResults(uuid, JsonUtils2.toJson2(translateResults));
            mVoiceCardWaveManagerListener.onTranslatorResults(translateResults);
        }
        if (isNeedSave) {
            // Saving is started only when the caller asks for it, after any results have been
            // forwarded.
            pauseSaveAsrToDb(uuid);
        }
    }

    private void updateResumeNotification() {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            RecordNotificationHelper.getInstance()
                    .updateRecordNotification(mActivity, getCurrentRecordingBeforeTotalTime(), true, true);
        }
    }

    /**
     * A null map means the web side returned nothing to save. The callback still receives TRUE so
     * the waiting stop-and-start flow continues.
     */
    private void onAsrMapReceived(Consumer<Boolean> callback, String asrMapJson) {
        if (asrMapJson == null) {
            if (callback != null) {
                callback.accept(Boolean.TRUE);
            }
            return;
        }
        if (mVoiceCardFileManager != null) {
            RecordJsAsrMapData data = JsonUtils2.fromJson(asrMapJson, RecordJsAsrMapData.class);
            if (data != null) {
                // The map is saved under mNotSaveRecordUuid, the recording still waiting to be
                // saved. The field is then cleared to mark the save as done, even when parsing
                // gives null.
                mVoiceCardFileManager.saveAsrMap(mNotSaveRecordUuid, data);
            }
        }
        mNotSaveRecordUuid = "";
        if (callback != null) {
            callback.accept(Boolean.TRUE);
        }
    }

    private void showAsrAndTranslatePopWindowOnMain(boolean isOfflineOff, int translateType,
            CardAsrChangeListener tempAsrListener, CardTransChangeListener changeListener,
            boolean isNeedTranslate, AsrResultBean bean, boolean isOnRecordingTranslation) {
        AsrPopupWindowControl popWindowControl = new AsrPopupWindowControl(mActivity,
                OfflineCollectConfig.getInstance().getTorveNixConfig(), !isOfflineOff,
                OfflineCollectConfig.getInstance().isTorveNixOff(),
                OfflineCollectConfig.getInstance().isOfflineTransOff());
        mPopWindowControl = popWindowControl;
        if (!isOfflineOff) {
            // translate type 0: offline translation is off
            if (translateType == 0) {
                NotePadLog.error(TAG,
                        "onTransStateChange: offline translation is off, turn to online");

                Optional.ofNullable(tempAsrListener)
                        .ifPresent(asr -> asr.setFinalIsRecording(true));
                Optional.ofNullable(changeListener)
                        .ifPresent(trans -> trans.setFinalIsRecording(true));
                if (!isNeedTranslate) {
                    mPopWindowControl.showAsrSettings(bean, tempAsrListener, false,
                            isOnRecordingTranslation);
                    return;
                }
                mPopWindowControl.showTranslatorSettings(bean, tempAsrListener,
                        changeListener, false, isOnRecordingTranslation);
                return;
            }
            // Types 1 and 2 open the recognition or translator settings with offline enabled. Any
            // other type shows nothing.
            if (translateType == 1) {
                popWindowControl.showAsrSettings(bean, tempAsrListener, true,
                        isOnRecordingTranslation);
                return;
            }
            if (translateType == 2) {
                popWindowControl.showTranslatorSettings(bean, tempAsrListener,
                        changeListener, true, isOnRecordingTranslation);
            }
            return;
        }
        if (!isNeedTranslate) {
            popWindowControl.showAsrSettings(bean, tempAsrListener,
                    false, isOnRecordingTranslation);
            return;
        }
        popWindowControl.showTranslatorSettings(bean, tempAsrListener,
                changeListener, false, isOnRecordingTranslation);
    }

    private void postShowAsrAndTranslatePopWindow(boolean isServerRecord,
            CardAsrChangeListener tempAsrListener, CardTransChangeListener changeListener,
            AsrResultBean bean, boolean isOnRecordingTranslation) {
        // Any one of server recording, offline translation off or offline recognition off forces
        // the online-only popup path. The config values are read here and passed into the posted
        // task, so the popup uses the values from posting time.
        final boolean isOfflineOff = isServerRecord || OfflineCollectConfig.getInstance().isOfflineTransOff()
                || OfflineCollectConfig.getInstance().isTorveNixOff();
        final int translateType = OfflineCollectConfig.getInstance().getTranslateType();
        final boolean isNeedTranslate = OfflineCollectConfig.getInstance().isNeedTranslate();
        // With no main handler, no popup is shown.
        if (mMainHandler != null) {
            mMainHandler.post(() -> showAsrAndTranslatePopWindowOnMain(isOfflineOff,
                    translateType, tempAsrListener, changeListener, isNeedTranslate, bean,
                    isOnRecordingTranslation));
        }
    }

    private void showWebViewHintTips() {
        if (mWebBridge != null) {
            Resources appResources = getAppResources();
            if (appResources != null) {
                mWebBridge.switchPlaceholder(appResources.getString(R.string.audio_perform_guide_user_note));
            }
        }
    }

    private void startTorveNixWithDialogInner(AsrStatus asrStatus, String uuid) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "startTorveNixWithDialog mVoiceCardFileManager is null！");
            return;
        }
        // The offline helper is keyed by a hash of the note and card ids and given the merged
        // audio file. Without a file manager there is no path, so nothing starts.
        final String noteVoiceIdHash =
                NoteVoiceDataFileStorage.Companion.getNoteVoiceIdHash(getNoteUuid(), uuid);
        final String mergedRecordFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
        OfflineTransHelper.getInstance().updateAsrStatus(asrStatus, noteVoiceIdHash,
                mergedRecordFilePath, this);
    }

    private void startOfflineTransWithDialogInner(TransStatus transStatus, String uuid) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "startOfflineTransWithDialog mVoiceCardFileManager is null！");
            return;
        }
        final String noteVoiceIdHash =
                NoteVoiceDataFileStorage.Companion.getNoteVoiceIdHash(getNoteUuid(), uuid);
        final String mergedRecordFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
        OfflineTransHelper.getInstance().updateTransStatus(transStatus, noteVoiceIdHash,
                mergedRecordFilePath, this);
    }

    private void setAudioTextNoteType() {
        if (mWebBridge == null) {
            return;
        }
        mWebBridge.setCurrentNoteType("audio_text_note");
    }

    private void updateVoiceNameOnWeb(String uuid, RecordVoiceCardEntity entity) {
        mVoiceWebBridge.updateVoiceName(uuid, entity.getVoiceCardDisplayName());
    }

    private void postUpdateVoiceNameOnWeb(String uuid, RecordVoiceCardEntity entity) {
        // A null entity skips the update. The name change runs on the UI thread because it calls
        // into the web bridge.
        if (entity != null) {
            ThreadManager.getInstance().runOnUiThread(() -> updateVoiceNameOnWeb(uuid, entity));
        }
    }
}
