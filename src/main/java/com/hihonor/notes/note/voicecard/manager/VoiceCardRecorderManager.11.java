package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardWaveManagerListener;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.VoiceRecordJsInitConfig;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;

import logging2.NotePadLog;

import quicknote.recording.RecordingPresenter;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import app.torvenix.OfflineTranslationPresenter;

import app.asr.agent.TransStatusListener;
import app.asr.agent.AsrAgent;
import app.asr.agent.AsrCallback;

import app.pelrivex.util.NumberUtils;

import waveform.WaveformCache;

import com.hihonor.baselib.utils.AudioAiUtils;
import com.hihonor.baselib.utils.JsonUtils2;

public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    private static final String TAG = "VoiceCardRecorderManager";

    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();
    private final Deque<AsrBaseBean> asrResultQueueForPause = new LinkedList<>();

    private int mPauseRecordingTime;
    private String mNotSaveRecordUuid;
    private Handler mMainHandler;
    private Handler sendAsrContentHandler;

    private Activity mActivity;
    private JsVoiceWebBridge mVoiceWebBridge;
    private VoiceCardRecorderManagerCallback mManagerCallback;
    private Consumer<Boolean> mStopCurrentRecordAndWaitForStart = null;

    private RecordingPresenter mRecordingViewPresentor = null;

    private VoiceCardWaveManagerListener mVoiceCardWaveManagerListener = new VoiceCardWaveManagerListener() {};

    private VoiceCardFileManager mVoiceCardFileManager;

    private volatile List<RecordJsAsrContent> asrContentsWhenPause = new CopyOnWriteArrayList<>();

    private volatile boolean isRecordStopping = false;
    private Consumer<Boolean> mWaitForRestartCallback = null;

    /**
     * Listener for translation state changes of a voice card
     */
    public class CardTransChangeListener implements TransStatusListener {
        private JsAsrTransResult jsTransSelection;
        private boolean finalIsRecording;
        private String voiceUuid;

        /**
         * The constructor for CardTransChangeListener
         *
         * @param finalIsRecording finalIsRecording
         * @param jsTranResult jsTranResult
         * @param voiceUuid voiceUuid
         */
        public CardTransChangeListener(JsAsrTransResult jsTranResult, boolean finalIsRecording,
                String voiceUuid) {
            this.jsTransSelection = jsTranResult;
            this.finalIsRecording = finalIsRecording;
            this.voiceUuid = voiceUuid;
        }

        @Override
        public void clickSwitchTransItem(TransStatus transStatus) {
            NotePadLog.warn(TAG,
                    "onTransStateChange + clickAsrItem + isRecording: " + transStatus.getDisplayName());
            invokeHandleClickAsr(VoiceCardRecorderManager.this, transStatus, jsTransSelection, finalIsRecording,
                    voiceUuid, false);
        }

        @Override
        public void closeTrans(TransStatus transStatus) {
            final Resources resources = getManagerAppResources(VoiceCardRecorderManager.this);
            // With no app resources the close is ignored and the selection keeps its old values.
            if (resources == null) {
                return;
            }
            NotePadLog.warn(TAG, "onTransStateChange + closeAsr + isRecording: " + transStatus.isOn());

            jsTransSelection.setOn(transStatus.isOn());
            jsTransSelection.setDisplayName(transStatus.getDisplayName());
            jsTransSelection.setAsrLanguage(transStatus.getFrom());
            jsTransSelection.setTranslateLanguage(transStatus.getTo());

            saveAsrSelectionState(VoiceCardRecorderManager.this, voiceUuid, jsTransSelection);
            // The user's on/off choice is stored both as a global preference and on this
            // selection, so later cards start from the same choice.
            PreferenceUtil2.setTranslatorUserOpenStatus(transStatus.isOn());
            jsTransSelection.setIsTranslatorUserAllowOpen(transStatus.isOn());
            if (getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                getVoiceCardFileManager(VoiceCardRecorderManager.this).saveVoiceCardAsrLanguage(voiceUuid,
                        jsTransSelection);
            }
            // Translation and ASR are ended before the pause, and the selection is saved again
            // after the pause.
            invokeRecordTranslateEnd(VoiceCardRecorderManager.this);
            invokeRecordAsrEnd(VoiceCardRecorderManager.this, voiceUuid);
            pauseAsr(voiceUuid, transStatus.getDisplayName());

            saveTransSelectionState(VoiceCardRecorderManager.this, voiceUuid, jsTransSelection);
        }

        @Override
        public void dismissPopWindow() {
            setTransStateChangePopWindowShow(VoiceCardRecorderManager.this, false);
        }

        public void setFinalIsRecording(boolean finalIsRecording) {
            this.finalIsRecording = finalIsRecording;
        }
    }

    /**
     * Listener for ASR state changes of a voice card
     */
    public class CardAsrChangeListener implements AsrCallback {
        private JsAsrTransResult jsAsrSelection;
        private boolean isSelect;
        private boolean finalIsRecording;
        private String voiceUuid;

        /**
         * The constructor for CardAsrChangeListener
         *
         * @param finalIsRecording finalIsRecording
         * @param jsAsrSelection jsAsrSelection
         * @param isSelect isSelect
         * @param voiceUuid voiceUuid
         */
        public CardAsrChangeListener(boolean finalIsRecording, JsAsrTransResult jsAsrSelection, boolean isSelect,
                String voiceUuid) {
            this.finalIsRecording = finalIsRecording;
            this.jsAsrSelection = jsAsrSelection;
            this.isSelect = isSelect;
            this.voiceUuid = voiceUuid;
        }

        @Override
        public void clickAsrItem(AsrStatus asrStatus) {
            NotePadLog.warn(TAG, "onAsrStateChange + clickAsrItem + isRecording: " +
                    finalIsRecording + "  " + asrStatus.isRequestInit());
            isSelect = true;
            final Context context = HnNotePadApplication.getInstance();
            if (context == null || context.getResources() == null) {
                return;
            }
            String displayName = asrStatus.getDisplayName();

            // With offline collection enabled, language code 2 gets the Chinese display name from
            // resources and not the name the ASR status gives.
            if (OfflineCollectConfig.getInstance().isOfflineCollectEnabled()
                    && NumberUtils.parseIntOrZero(asrStatus.getLanguage()) == 2) {
                displayName = context.getResources().getString(R.string.asr_language_Chinese);
            }
            jsAsrSelection.setAsrLanguage(String.valueOf(asrStatus.getAsrLanguage()));
            jsAsrSelection.setTranslateLanguage(String.valueOf(asrStatus.getAsrLanguage()));
            jsAsrSelection.setDisplayName(displayName);
            jsAsrSelection.setOn(asrStatus.isOn());
            PreferenceUtil2.setAsrUserOpenStatus(asrStatus.isOn());
            jsAsrSelection.setIsAsrUserAllowOpen(asrStatus.isOn());
            saveAsrSelectionState(VoiceCardRecorderManager.this, voiceUuid, jsAsrSelection);
            jsAsrSelection.setAsrToTexted(true);
            jsAsrSelection.setAsrToTextLanguage(asrStatus.getAsrLanguage());
            if (getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                getVoiceCardFileManager(VoiceCardRecorderManager.this)
                        .saveVoiceCardAsrLanguage(voiceUuid, jsAsrSelection);
            }
            // The bridge update is posted to the main handler so the web view is touched only from
            // the main thread.
            getMainHandler(VoiceCardRecorderManager.this).post(() -> {
                if (getVoiceWebBridge2(VoiceCardRecorderManager.this) != null) {
                    getVoiceWebBridge2(VoiceCardRecorderManager.this)
                            .switchAsrState(voiceUuid, JsonUtils2.toJson2(jsAsrSelection));
                }
            });
            // While recording, ASR is switched live. Otherwise offline recognition is started for
            // the saved audio.
            if (finalIsRecording) {
                invokeRecordTranslateEnd(VoiceCardRecorderManager.this);
                AsrAgent.getInstance().setLanguageSafe(asrStatus.getSrcLanguage(), null);
                boolean openCtsStatus;
                // The CTS flag comes from this card's saved setting when the file manager exists,
                // and from the preference default otherwise.
                if (getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                    openCtsStatus =
                            getVoiceCardFileManager(VoiceCardRecorderManager.this).getOpenCtsStatus(voiceUuid);
                } else {
                    openCtsStatus = PreferenceUtil2.isAsrOpenCtsDefault();
                }
                AsrAgent.getInstance().setOpenCtsFlag(openCtsStatus);
                // If no new init is requested, recognition already set up is resumed and the
                // start-time fields are left as they were.
                if (!asrStatus.isRequestInit()) {
                    AsrAgent.getInstance().resumeRecognition();
                    return;
                }
                // A fresh start marks init as not done and records the start time, plus the CTS
                // start time when CTS is on, before startAsr runs.
                setIsInitAsrOk(VoiceCardRecorderManager.this, false);
                setAsrStartTime(VoiceCardRecorderManager.this, System.currentTimeMillis());
                if (openCtsStatus) {
                    setAsrStartTimeWithCts(VoiceCardRecorderManager.this, System.currentTimeMillis());
                }
                startAsr(voiceUuid, false, false, jsAsrSelection);
            } else {
                startTorveNixWithDialog(asrStatus, voiceUuid);
            }
        }

        @Override
        public void closeAsr(AsrStatus asrStatus) {
            NotePadLog.warn(TAG, "onAsrStateChange + closeAsr + isRecording: " + finalIsRecording);
            isSelect = true;
            jsAsrSelection.setOn(false);
            jsAsrSelection.setAsrLanguage(asrStatus.getAsrLanguage());
            jsAsrSelection.setDisplayName(asrStatus.getDisplayName());
            jsAsrSelection.setTranslateLanguage(asrStatus.getAsrLanguage());
            saveAsrSelectionState(VoiceCardRecorderManager.this, voiceUuid, jsAsrSelection);
            PreferenceUtil2.setAsrUserOpenStatus(false);
            jsAsrSelection.setIsAsrUserAllowOpen(false);
            if (getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                getVoiceCardFileManager(VoiceCardRecorderManager.this)
                        .saveVoiceCardAsrLanguage(voiceUuid, jsAsrSelection);
            }
            invokeRecordTranslateEnd(VoiceCardRecorderManager.this);
            // The ASR end is recorded for the current recording's uuid, which can differ from this
            // card's voiceUuid. pauseAsr below uses voiceUuid.
            invokeRecordAsrEnd(VoiceCardRecorderManager.this, getCurrentRecordUuid2(VoiceCardRecorderManager.this));
            pauseAsr(voiceUuid, asrStatus.getDisplayName());
            // Without a main handler the JS state switch is skipped, but the saved state and the
            // pause above still apply.
            if (getMainHandler(VoiceCardRecorderManager.this) == null) {
                return;
            }
            getMainHandler(VoiceCardRecorderManager.this).post(() -> {
                if (getVoiceWebBridge2(VoiceCardRecorderManager.this) != null) {
                    getVoiceWebBridge2(VoiceCardRecorderManager.this)
                            .switchAsrState(voiceUuid, JsonUtils2.toJson2(jsAsrSelection));
                }
            });
        }

        @Override
        public void dismissPopWindow() {
            setAsrStateChangePopWindowShow(VoiceCardRecorderManager.this, false);
        }

        public void setFinalIsRecording(boolean finalIsRecording) {
            this.finalIsRecording = finalIsRecording;
        }
    }

    /**
     * callback
     */
    public interface SimpleCallback {
        /**
         * callback
         */
        void onComplete();
    }

    public void stopCurrentRecord(String currentRecordUuid, Consumer<Boolean> finishCallback) {
        stopCurrentRecordAndWaitForStart(currentRecordUuid, null, finishCallback);
    }

    public void stopCurrentRecordAndWaitForStart(String currentRecordUuid, Consumer<Boolean> recordFinishConsumer) {
        stopCurrentRecordAndWaitForStart(currentRecordUuid, recordFinishConsumer, null);
    }

    public void stopOriginalRecordingAndWaitForStart(Consumer<Boolean> isFinishPlayCallback) {
        if (mManagerCallback == null) {
            return;
        }
        mManagerCallback.stopOriginalRecordingAndWaitForStart(isFinishPlayCallback);
    }

    public void stopRecordVoice(String currentRecordUuid, boolean isWithSave) {
        stopRecordVoice(currentRecordUuid, isWithSave, null);
    }

    public void waitForRestart(Consumer<Boolean> restartedConsumer) {
        this.mWaitForRestartCallback = restartedConsumer;
    }

    /**
     * stop current record then start record
     * @param uuid uuid
     * @param finishCallback finishCallback
     * @param isFinishPlayCallback isFinishPlayCallback
     */
    public void stopCurrentRecordAndWaitForStart(String uuid, Consumer<Boolean> finishCallback, Consumer<Boolean> isFinishPlayCallback) {
        NotePadLog.warn(TAG, "stopCurrentRecordAndWaitForStart uuid is " + uuid);
        // A null uuid means no recording to stop, so the caller is told at once that stopping is
        // done. A null finishCallback is skipped.
        if (uuid == null) {
            if (finishCallback != null) {
                finishCallback.accept(true);
            }
            return;
        }
        // With no play callback there is nothing to combine, so finishCallback itself is kept as
        // the record-finish consumer. stopRecordVoice then runs without a save callback.
        if (isFinishPlayCallback == null) {
            mStopCurrentRecordAndWaitForStart = finishCallback;
            stopRecordVoice(uuid, false);
            return;
        }

        // Both stop steps report into one combiner: the record-finish path through
        // mStopCurrentRecordAndWaitForStart and the save path through stopRecordVoice's callback.
        // isFinishPlayCallback runs once, after the second part arrives, with true only if both
        // parts were true.
        MultiBooleanConsumer multiConsumer = new MultiBooleanConsumer(2){
            @Override
            public void accept(boolean compositeResult) {
                isFinishPlayCallback.accept(compositeResult);
            }
        };
        // The stored consumer forwards to finishCallback first, when one is given, and then counts
        // as one part of the combined result. It is held in a field because the record-finish
        // signal arrives later, outside this call.
        mStopCurrentRecordAndWaitForStart = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (finishCallback != null) {
                    finishCallback.accept(aBoolean);
                }
                multiConsumer.onPartAccept(aBoolean);
            }
        };
        stopRecordVoice(uuid, false, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                multiConsumer.onPartAccept(aBoolean);
            }
        });
    }

    /**
     * stopRecordVoice
     *
     * @param uuid uuid
     * @param isFromAnnotation is from annotation
     * @param finishCallback save result callback
     */
    public void stopRecordVoice(String uuid, boolean isFromAnnotation, Consumer<Boolean> finishCallback) {
        NotePadLog.warn(TAG, "stopRecordVoice uuid is " + uuid);
        // A no-op stands in for a missing callback, so every exit path below can call it without a
        // null check.
        if (finishCallback == null) {
            finishCallback = (b) -> {
            };
        }
        if (TextUtils.isEmpty(uuid)) {
            finishCallback.accept(false);
            return;
        }
        // Stopping needs the activity, presenter, bridge, main handler and file manager all set.
        // If any is missing, the stop fails with false and nothing is changed.
        if (mActivity == null || mRecordingViewPresentor == null || mVoiceWebBridge == null
                || mMainHandler == null || mVoiceCardFileManager == null) {
            finishCallback.accept(false);
            return;
        }
        String curRecordUuid = getCurrentRecordUuid();
        // Only the recording now in progress can be stopped. A different uuid, or no current
        // recording, fails with false in the else branch.
        if (curRecordUuid != null && curRecordUuid.equals(uuid)) {
            // A second stop while the first is still finishing is rejected, so the stop sequence
            // never runs twice for one recording.
            if (isRecordStopping()) {
                NotePadLog.warn(TAG, "stopRecordVoice error for recording id is stopping");
                finishCallback.accept(false);
                return;
            }
            if (mManagerCallback != null) {
                mManagerCallback.saveRecordNote();
                mManagerCallback.disappearFloatBall();
            }
            stopAsrDelayed();
            if (mManagerCallback != null) {
                mManagerCallback.syncRecordStopping(uuid, true);
            }
            AsrAgent.getInstance().setNoteMode(false);
            // The state is read before it is set to STOPPING, because the branch below depends on
            // whether the recording was paused.
            RecordState recordState = getRecordState();
            setRecordState(RecordState.STOPPING);
            // A paused or pausing recorder has nothing running to stop, so the saved toast shows
            // and the state is finished right away. Otherwise the stopping flag stays set until
            // the presenter's stopRecordingFinish callback clears it.
            if (recordState == RecordState.PAUSED || recordState == RecordState.PAUSING) {
                Toast.makeText(mActivity, R.string.audio_perform_record_file_been_saved, Toast.LENGTH_SHORT).show();
                setRecordStopping(false);
                stopRecordState();
            } else {
                setRecordStopping(true);
                if (mRecordingViewPresentor != null) {
                    mRecordingViewPresentor.stopRecordAndAsr(new RecordingPresenter.StopRecordingCallback() {
                        @Override
                        public void stopRecordingFinish() {
                            setRecordStopping2(VoiceCardRecorderManager.this, false);
                        }
                    });
                }
            }
            if (mVoiceCardFileManager != null) {
                // The total time is read after the stop has been issued, so mPauseRecordingTime
                // keeps the final length for this uuid.
                mPauseRecordingTime = mVoiceCardFileManager.getCurrentTotalTime(uuid);
            }
            // The wait only runs while the activity is still alive, because it needs that
            // activity's application context.
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                CommonUtils2.waitAfterStop(mActivity.getApplicationContext(), 50L);
            }
            AudioAiUtils.sendRecordingEndBroadcast(HnNotePadApplication.getInstance().getApplicationContext());
            resetAsrErrorFlag();
            removeSampleDataConsumer();
            // ASR results still queued must be delivered before the recording is finished. The
            // periodic send runnable is removed and the rest is drained by waitSendOverAndStop,
            // which then completes the stop and reports through the callback. This return skips
            // the immediate waveform and JS stop below.
            if (!asrResultQueue.isEmpty()) {
                NotePadLog.warn(TAG, "stop for asrResultQueuenot empty, waitSendOverAndStop");
                if (sendAsrContentHandler != null) {
                    sendAsrContentHandler.removeCallbacks(sendAsrRunnable);
                }
                pauseAsrHandle();
                // The lambda needs an effectively final copy, because finishCallback was
                // reassigned above.
                Consumer<Boolean> finalFinishCallback = finishCallback;
                waitSendOverAndStop(uuid, (b) -> finishStopRecordVoice(uuid, finalFinishCallback, b));
                return;
            }
            WaveformCache.getInstance().stop();
            WaveformCache.getInstance().reset();
            // When the stop comes from an annotation, the wave listener is not told the recording
            // stopped.
            if (!isFromAnnotation) {
                mVoiceCardWaveManagerListener.onRecordStoppedWave(uuid);
            }
            stopRecordingForJs(uuid, finishCallback);
            // The not-saved uuid is cleared once the recording has been handed to
            // stopRecordingForJs.
            mNotSaveRecordUuid = "";
            pauseAsrHandle();
            NotePadLog.info(TAG,
                    "stop record voice end. asrResultQueue size: " + asrResultQueue.size()
                            + ", asrResultQueueForPause size：" + asrResultQueueForPause.size()
                            + ", asrContentsWhenPause size：" + asrContentsWhenPause.size());
        } else {
            NotePadLog.warn(TAG, "stopRecordVoice error for recording id not match");
            finishCallback.accept(false);
        }
    }

    public VoiceRecordJsInitConfig getVoiceCardInitConfig(RecordVoiceCardShowState voiceCardShowState) {
        // A null show state means an imported card, which gets the import-card config instead.
        if (voiceCardShowState == null) {
            return getImportVoiceCardInitConfig();
        }
        return new VoiceRecordJsInitConfig(false, false,
                voiceCardShowState.isShowSpeaker(), voiceCardShowState.getJsAsrSelection(), null);
    }

    /**
     * Combines a fixed number of partial results and reports their conjunction once all have arrived.
     */
    private static abstract class MultiBooleanConsumer {
        private int totalCallbacks = 0;

        private AtomicInteger counter = new AtomicInteger(0);

        private boolean acceptResult = true;

        public MultiBooleanConsumer(int total) {
            this.totalCallbacks = total;
        }

        public void onPartAccept(Boolean result) {
            // A null part counts as false. After any false part the combined result stays false,
            // even if later parts are true.
            acceptResult = acceptResult && result != null && result;
            int curCount = counter.incrementAndGet();
            // The count is compared with ==, so accept fires only once, on the call that reaches
            // totalCallbacks. Calls past that total still update acceptResult but never report
            // again. The counter is atomic, but acceptResult is a plain field, so the conjunction
            // itself is not synchronized.
            if (curCount == totalCallbacks) {
                accept(acceptResult);
            }
        }

        public abstract void accept(boolean compositeResult);
    }
}
