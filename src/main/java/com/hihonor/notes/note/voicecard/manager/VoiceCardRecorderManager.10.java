package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.AudioAiUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.RecordStateListener;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardWaveManagerListener;
import com.hihonor.notes.note.voicecard.dispatcher.RecordStateDispatcher;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.record.NetWorkUtils;

import logging2.NotePadLog;

import quicknote.recording.RecordingPresenter;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import app.torvenix.OfflineTranslationPresenter;
import app.torvenix.OfflineTransHelper;
import app.asr.agent.AsrAgent;

public class VoiceCardRecorderManager
    implements OfflineTranslationPresenter.AsrHost {
    /**
     * Recording record uuid
     */
    private String currentRecordUuid;

    private volatile String noteId;

    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();

    private final Map<String, String> mSpeakerChangedMap = new ConcurrentHashMap<>();

    private int mAsrTimeOffset;

    private AsrAgent.AsrListener mHnAsrListener;

    private boolean mIsInitAsrOk;

    private String mNotSaveRecordUuid;
   
    private Activity mActivity;

    private JsVoiceWebBridge mVoiceWebBridge;

    private RecordingPresenter mRecordingViewPresentor = null;

    private SimpleCallback onSaveCompleteListener;

    private VoiceCardFileManager mVoiceCardFileManager;

    private VoiceCardInfoManager mVoiceCardInfoManager;

    private VoiceCardRecorderManagerCallback mManagerCallback;

    private VoiceCardControlManager.ITorveNixChangeListener mTorveNixChangeListener;

    private VoiceCardWaveManagerListener mVoiceCardWaveManagerListener = new VoiceCardWaveManagerListener() {};

    private Handler mMainHandler;

    private long mTranStartTime = -1L;

    private long mAsrStartTime = -1L;

    private long mAsrStartTimeWithCts = -1L;

    private boolean isStartNewVoiceCardRecording = false;

    private volatile boolean mForceStopSave = false;

    private String mNoteId = "";

    private String mForceStopVoiceId = "";

    private volatile List<RecordJsAsrContent> asrContentsWhenPause = new CopyOnWriteArrayList<>();

    private volatile boolean isRecordStopping = false;

    private volatile boolean mIsTipsShown = false;

    private volatile boolean mIsSetAsrContents = false;

    private RecordStateDispatcher mRecordStateDispatcher = new RecordStateDispatcher();

    private volatile int currentRecordSegment = 1;


    private volatile int currentRecordingBeforeTotalTime = 0;
 
    private int maxTextAreaHeight = 230;

    private int mAudioSource = 3;

    private long indexAsrResultSecond = 0;

    private final Map<String, Runnable> mAsrProgressRunnables = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public void removeRecordStateListener(RecordStateListener recordStateListener) {
        mRecordStateDispatcher.remove(recordStateListener);
    }

    public void requestAsrMap(String voiceId) {
        if (mVoiceCardInfoManager == null) {
            return;
        }
        mVoiceCardInfoManager.requestAsrMap(voiceId);
    }


    public void restoreOfflineTranslation(String uuid1) {
        NotePadLog.info("VoiceCardRecorderManager", "restoreOfflineTranslation: voiceUuid: " + uuid1);
        if (mVoiceCardFileManager == null) {
            return;
        }
        OfflineTransHelper.getInstance().updateAsrLoading(
                NoteVoiceDataFileStorage.Companion.getNoteVoiceIdHash(getNoteUuid(), uuid1),
                mVoiceCardFileManager.getMergedRecordFilePath(uuid1),
                this);
    }

    /**
     * Resume recording
     */
    public void resumeRecording(String uuid2) {
        NotePadLog.info("VoiceCardRecorderManager", "resumeRecording called, " + "curId:" + getCurrentRecordUuid() + ","
                + "voiceUuid:" + uuid2 + "," + "state:" + getRecordState());

        if (TextUtils.isEmpty(uuid2) || !uuid2.equals(getCurrentRecordUuid())) {
            NotePadLog.error("VoiceCardRecorderManager", "resumeRecording invalid voiceUuid!");
            return;
        }

        if (!isRecordPausingOrPaused()) {
            NotePadLog.error("VoiceCardRecorderManager", "resumeRecording not pause state," + " can not resume!"
                    + getRecordState());
            return;
        }

        if (!VoiceCardUtils.checkRecordEnvAvailable()) {
            NotePadLog.error("VoiceCardRecorderManager", "resumeRecording checkRecordEnvAvailable false!");
            return;
        }

        if (mRecordingViewPresentor == null) {
            NotePadLog.error("VoiceCardRecorderManager", "resumeRecording mRecordingViewPresentor is null!");
            return;
        }

        // Resuming reuses the stored audio source and always passes false for the ASR flag;
        // recognition is resumed separately below, only when the card's ASR is on.
        int resumeRecordResult = mRecordingViewPresentor.startRecordingWithAsr(mActivity,
                noteId, mAudioSource, false);
        // 1000 is the only return code treated as success; any other code leaves the state paused,
        // and no listener is notified.
        if (resumeRecordResult != 1000) {
            NotePadLog.error("VoiceCardRecorderManager", "resumeRecording recorder error!");
            return;
        }
        // Set the state according to the return code
        setRecordState(RecordState.RECORDING);

        JsAsrTransResult jsAsrTransResult = null;
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.addNoteVoiceUuid(noteId, uuid2, null);
            // Reloading the stored total and section times keeps segment timing continuous across
            // the pause.
            setCurrentRecordingBeforeTotalTime(mVoiceCardFileManager.getCurrentTotalTime(uuid2));
            setCurrentRecordingBeforeTimeList(mVoiceCardFileManager.getSectionRecordTime(uuid2));
            // This lookup uses the field currentRecordUuid rather than uuid2; the two are equal
            // here because of the earlier check.
            jsAsrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
        }

        if (jsAsrTransResult != null) {
            jsAsrTransResult.setIsAsrUserAllowOpen(
                    PreferenceUtil2.getAsrUserOpenStatus());
            jsAsrTransResult.setIsTranslatorUserAllowOpen(
                    PreferenceUtil2.getTranslatorUserOpenStatus());
        }
        // With ASR on and no network, recording still resumes but an ASR network error is raised
        // instead of resuming recognition.
        if (jsAsrTransResult != null && jsAsrTransResult.isOn()) {
            if (!NetWorkUtils.isNetworkConnected(mActivity)) {
                NotePadLog.error("VoiceCardRecorderManager", "resumeRecording no network");
                onAsrNerError();
            } else {
                AsrAgent.getInstance().resumeRecognition();
                AsrAgent.getInstance().setNoteMode(true);
            }
        }
        if (mMainHandler != null) {
            mMainHandler.post(() -> onRecordingResumed());
        }
       
    }


    public void saveAsrMap(Consumer<Boolean> dataConsumer) {
        NotePadLog.error("VoiceCardRecorderManager", "saveAsrMap called:" + mNotSaveRecordUuid);
        if (TextUtils.isEmpty(mNotSaveRecordUuid) ||
                mVoiceWebBridge == null || mActivity == null) {
            if (dataConsumer != null) {
                dataConsumer.accept(true);
            }
            return;
        }

        mVoiceWebBridge.getAsrMap(mNotSaveRecordUuid, data -> onAsrMapReceived(dataConsumer, data));
    }

    /**
     * Set ASR content and start send task to web page
     */
    public void setAsrContentsAndStartRunnable(List<RecordJsAsrContent> asrContents,
                                               String voiceUuid) {
        // Locking on asrResultQueue serializes this with other users of that monitor, so contents
        // are filled and the send task started at most once per pause.
        synchronized (asrResultQueue) {
            if (mVoiceCardFileManager == null) {
                NotePadLog.error("VoiceCardRecorderManager", "setAsrContents error, mVoiceCardFileManager is null");
                return;
            }
            JsAsrTransResult asrTransResult =
                    mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
            // Language tag "1" with ASR off means neither recognition nor translation is active,
            // so there is nothing to send.
            if (TextUtils.equals(String.valueOf(1),
                    asrTransResult.getAsrLanguage()) && !asrTransResult.isOn()) {
                NotePadLog.error("VoiceCardRecorderManager", "setAsrContents error, asr and translate do not open");
                return;
            }
            if (mManagerCallback == null || !mManagerCallback.isPause()) {
                NotePadLog.error("VoiceCardRecorderManager", "setAsrContentsAndStartRunnable fail,"
                        + " Not in a paused state");
                return;
            }

            // A non-empty pause buffer means contents were already set for this pause; a second
            // call is rejected instead of appending duplicates.
            if (!asrContentsWhenPause.isEmpty()) {
                NotePadLog.error("VoiceCardRecorderManager", "setAsrContents error, asrContentsWhenPause is not empty");
                return;
            }
            NotePadLog.info("VoiceCardRecorderManager", "setAsrContentsAndStartRunnable success，" + " asrContents.size = "
                    + asrContents.size());
            asrContentsWhenPause.addAll(asrContents);
            mIsSetAsrContents = true;
            startSendAsrRunnable();
        }
    }

    public void setAudioSource(int audioSource, int fellow) {
        // Save the currently set audio source
        mAudioSource = audioSource;
        QuickNoteSoundRecorder.getInstance().setAudioSource(audioSource, fellow);
    }

    public void setCurrentRecordSegment(int currentRecordSegment) {
        this.currentRecordSegment = currentRecordSegment;
    }

    /**
     * Set currentRecordUuid, ignored while recording is pausing or paused
     */
    public void setCurrentRecordUuid(String currentRecordUuid) {
        // The uuid is frozen while pausing or paused, so resumeRecording can still match the
        // paused card's id.
        if (getRecordState() != RecordState.PAUSING
                && getRecordState() != RecordState.PAUSED) {
            this.currentRecordUuid = currentRecordUuid;
        }
    }

    public void setCurrentRecordingBeforeTotalTime(int currentRecordingBeforeTotalTime) {
        this.currentRecordingBeforeTotalTime = currentRecordingBeforeTotalTime;
    }

    public void setMaxTextAreaHeight(int maxTextAreaHeight) {
        this.maxTextAreaHeight = maxTextAreaHeight;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    void setTorveNixChangeListener(
            VoiceCardControlManager.ITorveNixChangeListener torveNixChangeListener) {
        this.mTorveNixChangeListener = torveNixChangeListener;
    }

    public void setOnSaveCompleteListener(SimpleCallback onSaveCompleteListener) {
        this.onSaveCompleteListener = onSaveCompleteListener;
    }

    public void setRecordStopping(boolean recordStopping) {
        this.isRecordStopping = recordStopping;
    }

    public void setSpeakerName(String oId, String nId) {
        if (oId == null || nId == null) {
            return; // No change
        }

        // Every speaker whose mapped name equals oId is renamed, so several entries can change in
        // one call. The map is concurrent, so iterating it while other threads write does not
        // throw.
        for (Map.Entry<String, String> entry : mSpeakerChangedMap.entrySet()) {
            if (entry.getValue() == null || !entry.getValue().equals(oId)) {
                continue;
            }
            entry.setValue(nId);
        }
    }

    /**
     * Set startNewVoiceCardRecording flag
     */
    public void setStartNewVoiceCardRecording(boolean startNewVoiceCardRecording) {
        this.isStartNewVoiceCardRecording = startNewVoiceCardRecording;
    }

    void setVoiceCardWaveManagerListener(VoiceCardWaveManagerListener voiceCardWaveManagerListener) {
        // A null listener is replaced by an empty implementation, so callers never need a null
        // check.
        if (voiceCardWaveManagerListener != null) {
            this.mVoiceCardWaveManagerListener = voiceCardWaveManagerListener;
        } else {
            this.mVoiceCardWaveManagerListener = new VoiceCardWaveManagerListener() {};
        }
    }

    /**
     * Start ASR; returns true when ASR was initialized again.
     */
    public boolean startAsr(String voiceUuid, boolean restoreAsr, boolean onlyInitAsr,
                             JsAsrTransResult jsAsrTransResult) {
        if (jsAsrTransResult == null) {
            return false;
        }

        // Integer.parseInt throws NumberFormatException if the ASR language is not numeric.
        AsrItem asrItem = AsrItem.getChildItem(Integer.parseInt(jsAsrTransResult.getAsrLanguage()));
        Language asrLan = asrItem == null ? null : asrItem.language;
        boolean isAsrOpen = (asrLan != null);

        // When restoring, a globally disabled ASR overrides the language choice.
        if (restoreAsr && !isEnableAsr()) {
            isAsrOpen = false;
        }

        // Stopping the engine and resetting its byte count lets a fresh session start from zero.
        if (onlyInitAsr) {
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().resetBytesCount();
        }
        jsAsrTransResult.setOn(isAsrOpen);
        jsAsrTransResult.setIsAsrUserAllowOpen(PreferenceUtil2.getAsrUserOpenStatus());
        jsAsrTransResult.setIsTranslatorUserAllowOpen(
                PreferenceUtil2.getTranslatorUserOpenStatus());

        // With ASR off, the display name falls back to the generic voice-to-text label, or an
        // empty string if resources are unavailable.
        if (!jsAsrTransResult.isOn()) {
            Resources resources = getAppResources();
            jsAsrTransResult.setDisplayName(resources == null ? "" :
                    resources.getString(R.string.voice_to_text));
            jsAsrTransResult.setOn(false);
            PreferenceUtil2.setAsrClickedPopWindow(1);
        }

        // update asr state
        switchJsAsr(voiceUuid, jsAsrTransResult);

        boolean isInited = false;

        AsrAgent.AsrListener listener = AsrAgent.getInstance().getListener();

        // The CTS flag stored on the card wins; the preference default applies only without a file
        // manager.
        boolean isOpenCts;
        if (mVoiceCardFileManager != null) {
            isOpenCts = mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
        } else {
            isOpenCts = PreferenceUtil2.isAsrOpenCtsDefault();
        }
        AsrAgent.getInstance().setOpenCtsFlag(isOpenCts);
        // The engine is rebuilt if it never initialized or if another component replaced its
        // listener. Without this, results would go to the wrong listener.
        if ((!mIsInitAsrOk || listener == null || listener != mHnAsrListener)) {
            NotePadLog.info("VoiceCardRecorderManager", "init initAsr");
            if (mRecordingViewPresentor != null) {
                AsrAgent.getInstance().destroyAsr();
                // destroyAsr runs before initAsr so two engine instances never coexist.
                mRecordingViewPresentor.initAsr(mActivity.getApplicationContext(), true,
                        mRecordAndAsrCallBack);
                isInited = true;
            }
        }
        if (mVoiceCardFileManager == null) {
            return isInited;
        }
        // The offset is the card's recorded time so far, so new ASR timestamps continue after the
        // earlier segments.
        mAsrTimeOffset = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
        return isInited;
    }
    
    /**
     * Offline ASR entry: checks the notification permission before switching
     */
    public void startTorveNixWithDialog(AsrStatus asrStatus, String voiceUuid) {
        // The switch runs only from the permission-check callback, after the notification
        // permission has been handled.
        checkNotificationPermission(() -> switchTorveNix(asrStatus, voiceUuid));
    }

    /**
     * Offline translation entry: same as offline ASR
     */
    public void startOfflineTransWithDialog(TransStatus transStatus, String voiceUuid) {
        checkNotificationPermission(() -> switchOfflineTranslation(transStatus, voiceUuid));
    }


/**
     * Start new recording.
     *
     * @param voiceUuid Recording ID.
     * @param noteId Note ID.
     */
    public void startRecordVoice(String voiceUuid, String noteId, boolean isAutoRenewSelected, JsAsrTransResult asrResult, String audioMethodId) {
        NotePadLog.warn("VoiceCardRecorderManager", "startNewRecordVoice uuid is " + voiceUuid + ", noteId is " + noteId);
        // The method returns silently if a dependency is missing or a recording is already
        // running, so a second start is ignored.
        if (mActivity == null || mRecordingViewPresentor == null || mMainHandler == null
                || mVoiceCardFileManager == null || isRecording()) {
            return;
        }

        // asrResult is dereferenced without a null check; callers must pass a non-null value.
        asrResult.setIsAsrUserAllowOpen(PreferenceUtil2.getAsrUserOpenStatus());
        asrResult.setIsTranslatorUserAllowOpen(PreferenceUtil2.getTranslatorUserOpenStatus());
        updateAsrAndTranslatorStatus(voiceUuid, asrResult);
        updateAsrAndTranslatorNormalLanguage(asrResult);

        setNoteId(noteId);
        mVoiceCardFileManager.addNoteVoiceUuid(noteId, voiceUuid,
                voiceCardEntity -> onVoiceUuidAdded(voiceUuid, voiceCardEntity));
        // Leftover results from a previous recording are dropped before the new session starts.
        asrResultQueue.clear();
        initRecordingState(voiceUuid);
        startRecordPrepare();
        boolean isOpenCts = mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
        AsrAgent.getInstance().setOpenCtsFlag(isOpenCts);
        AsrAgent.getInstance().setNoteType("note");
        AsrAgent.getInstance().setNoteMode(true);

        Language voiceToText = null;
        Language anotherLanguage2 = null;
        // In translation mode the source is the item's translateLan and the target comes from the
        // translate-language entry. In plain ASR mode the item's language is used.
        if (asrResult.isTranslator()) {
            AsrItem asrItem = AsrItem.getChildItem(Integer.parseInt(asrResult.getAsrLanguage()));
            AsrItem anotherLanguage = AsrItem.getChildItem(Integer.parseInt(asrResult.getTranslateLanguage()));
            if (asrItem != null) {
                voiceToText = asrItem.translateLan;
            }
            if (anotherLanguage != null) {
                anotherLanguage2 = anotherLanguage.language;
            }
            mTranStartTime = System.currentTimeMillis();
        } else {
            int asrTransLanguageTag = Integer.parseInt(asrResult.getAsrLanguage());
            AsrItem asrItem = AsrItem.getChildItem(asrTransLanguageTag);
            NotePadLog.warn("VoiceCardRecorderManager",
                    "startNewRecordVoice asrItem is " + (asrItem == null ? "none" : JsonUtils2.toJson2(asrItem)));
            voiceToText = (asrItem == null) ? null : asrItem.language;
            // Language tags 202 and 203 also set the second language
            if ((asrTransLanguageTag == 202
                    || asrTransLanguageTag == 203) && asrItem != null) {
                anotherLanguage2 = asrItem.translateLan;
            }
        }
        resetAsrErrorFlag(); // Clear the old error state
        // isAutoRenewSelected is passed as onlyInitAsr, so auto-renew also stops the engine and
        // resets its byte count.
        startAsr(voiceUuid, true, isAutoRenewSelected, asrResult);

        // Start times are recorded only when a recognition language was resolved; otherwise they
        // keep their previous values (initially -1).
        if (voiceToText != null) {
            AsrAgent.getInstance().setLanguageSafe(voiceToText, anotherLanguage2);
            mAsrStartTime = System.currentTimeMillis();
            if (isOpenCts) {
                mAsrStartTimeWithCts = System.currentTimeMillis();
            }
        }
        // The new segment number is one past the stored segment count, for example 2 stored
        // segments give segment 3.
        setCurrentRecordSegment(mVoiceCardFileManager.getSegmentNumberForCurrentUuid(voiceUuid) + 1);
        int totalRecordTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
        setCurrentRecordingBeforeTotalTime(totalRecordTime);
        // Milliseconds are converted to whole seconds by integer division, for example 61500 ms
        // gives 61.
        indexAsrResultSecond = totalRecordTime / 1000;

        NotePadLog.info("VoiceCardRecorderManager", "indexAsrResultSecond = " + indexAsrResultSecond);
        setCurrentRecordingBeforeTimeList(mVoiceCardFileManager.getSectionRecordTime(voiceUuid));

        // With auto-renew and source selection enabled, the user's saved source overrides
        // audioMethodId, and the method id is derived from that source.
        if (isAutoRenewSelected && AudioAiUtils.isAudioSourceSelectEnabled()) {
            // If enabled, retrieve the current user's audio source setting.
            mAudioSource = PreferenceUtil2.getAudioSource();
            audioMethodId = VoiceCardUtils.getAudioMethodId(mAudioSource);
            String displayName = VoiceCardUtils.getAudioMethodDisplayName(audioMethodId);
            JsAudioMethodData audioMethodData = new JsAudioMethodData(displayName, audioMethodId);
            if (mMainHandler != null) {
                mMainHandler.post(() -> showAudioMethod(voiceUuid, audioMethodData));
            }
            // Save current audio source.
            PreferenceUtil2.setAudioSource(mAudioSource);
        } else {
            mAudioSource = VoiceCardUtils.pickAudioSource(audioMethodId);
        }
        // Set current audio method
        mVoiceCardFileManager.saveVoiceCardAudioMethod(voiceUuid, audioMethodId);

        // mVoiceCardInfoManager is used here without a null check, unlike in requestAsrMap.
        mVoiceCardInfoManager.requestAudioMethod(voiceUuid);
        boolean isAsrOn = asrResult.isOn();
        int recordResult = mRecordingViewPresentor.startRecordingWithAsr(mActivity, noteId, mAudioSource, isAsrOn);
        // The network check runs after the recorder start, so audio still records while only ASR
        // reports an error.
        if (isAsrOn && !NetWorkUtils.isNetworkConnected(mActivity)) {
            NotePadLog.warn("VoiceCardRecorderManager", "startRecordVoice no network");
            onAsrNerError();
        }
        // On failure, all preparation above stays in place and the state is not set to RECORDING.
        if (recordResult != 1000) {
            return;
        }

        setRecordState(RecordState.RECORDING);
        // ASR was started earlier to prepare the engine; it is stopped here when the card has ASR
        // off.
        if (!asrResult.isOn()) {
            // Stop ASR directly if it is not enabled
            AsrAgent.getInstance().stopAsr();
        }

        // Reset when recording starts
        mIsTipsShown = false;

        // The vibration is skipped for a finishing or destroyed activity.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            CommonUtils2.vibrate(mActivity.getApplicationContext(), 50L);
        }

        if (mVoiceWebBridge != null && mMainHandler != null) {
            mMainHandler.post(() -> notifyWebRecordStarted(voiceUuid));
        }

        if (mMainHandler != null) {
            mMainHandler.post(() -> onRecordStarted());
        }
        registerActionBroadcastReceiver();
        setVoiceRecordButtonCanNotUse();
        promptCurrentAudioSource();
        showWebViewHintTipsIfNeed();
        setSampleDataConsumer(voiceUuid);

        AudioAiUtils.sendRecordingStartBroadcast(HnNotePadApplication.getInstance().getApplicationContext());
        
    }


    public void stopAndForceSave(String uuid, String noteId) {
        NotePadLog.info("VoiceCardRecorderManager", "stopAndForceSave uuid is " + uuid);

        if (uuid == null || noteId == null) {
            return;
        }

        // The fields are set before stopRecordVoice so the stop path can see the forced save and
        // its note and voice ids.
        mForceStopSave = true;
        mNoteId = noteId;
        mForceStopVoiceId = uuid;
        stopRecordVoice(mForceStopVoiceId, false);
    }


    public void stopAsrProgressTimer(final String voiceId) {
        // The runnable is removed from the map and its pending posts are cancelled together, so a
        // stopped timer cannot fire again. An unknown id does nothing.
        Runnable runnable = mAsrProgressRunnables.remove(voiceId);
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
            NotePadLog.debug("VoiceCardRecorderManager", "ASR UI timer stopped for voiceId: " + voiceId);
        }
    }

    /**
     * Stop the current recording.
     */
    public void stopAudioRecord() {
        stopRecordVoice(getCurrentRecordUuid(), false);
    }

    public interface SimpleCallback {

        /**
         * Save map
         */
        void onComplete();
    }
}
