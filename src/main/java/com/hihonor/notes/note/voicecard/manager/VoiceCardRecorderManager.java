/*
 * Records voice cards in a note and feeds live speech recognition and translation results to the
 * note's web page. Callbacks in mRecordAndAsrCallBack turn recognizer output into JsAsrResult or
 * JsTransResult beans and pass them to addToQueue. sendAsrRunnable drains asrResultQueue every 50
 * ms on its own HandlerThread and posts each bean to the main handler, or parks beans for later
 * while the owner reports a pause. Record state moves through RECORDING, PAUSING/PAUSED and
 * STOPPING/STOPED under mStateLock, and the pause, resume, stop and file-created paths merge audio
 * and save ASR maps. asrResultQueue doubles as the lock for the queue work, and release() ends use
 * of an instance.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.PowerManager;
import app.asr.agent.AsrAgent;
import app.torvenix.OfflineTranslationPresenter;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.manager.AsrParagraphHelper;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardWaveManagerListener;
import com.hihonor.notes.note.voicecard.dispatcher.RecordStateDispatcher;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import logging2.NotePadLog;
import language.LanguageUtils;

import quicknote.recording.RecordingPresenter;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordSplitMergedFileInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.report.NotePadReporter;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.hihonor.baselib.util.NetworkMonitorManager;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.utils.RecorderHelper;
import java.util.HashMap;
import app.torvenix.AsrListener;
import app.ellipsize.PermissionHost;
import android.Manifest;
import com.google.gson.JsonObject;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.SpeechRecognizerResultWrapper;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.VoiceRecordJsInitConfig;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import app.notes.util.NoteLog;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;
import app.torvenix.OfflineTransHelper;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import java.util.concurrent.atomic.AtomicInteger;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.core.content.FileProvider;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import waveform.WaveformCache;
import app.cloud.codec.FileHmacUtils;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.hihonor.notes.note.voicecard.callback.RecordStateListener;
import app.voice.util.AsrItemResolver;
import android.telephony.TelephonyManager;
import com.hihonor.baselib.utils.AudioAiUtils;
import app.asr.agent.TransStatusListener;
import app.asr.agent.AsrCallback;
import app.pelrivex.util.NumberUtils;

// Manages voice card recording: queued ASR and translation results, pause handling,
// the send loop and the related state.
public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    public static final int ERROR_SPEECH_TIMEOUT = 6;
    private static final int MILLS_PER_SECOND = 1000;
    private static final int DELAY_MILLS = 20;
    private static final int TOUCH_VIBRATE_DURATION = 50;
    private static final int MILLS_DELAY_FOR_RECOVERY = 500;
    private static final int SYNC_TIME_INTERVAL = 10;
    private static final int SPEAKER_STR_START_INDEX = 3;
    private static final String LAN_CN = "zh";
    private static final String SPEAKER_NAME_POSTFIX_CN = "1";
    private static final String SPEAKER_NAME_POSTFIX = " 1";
    private static final long ASR_SAVE_DELAY = 100;
    private static final String AUDIO_PERFORM_TYPE = "audio_text_note";
    /**
     * Static, so it is shared by every manager instance in the process. Once the mobile-data toast
     * has shown, startRecordPrepare stays silent until LAST_MOBILE_CONNECTED_STATE sees mobile
     * data go from off to on again.
     */
    private static boolean HAS_TOAST_MSG_POPPED_UP;
    /**
     * Mobile-data reading from the previous startRecordPrepare call. It is kept statically so an
     * off-to-on change can be detected across instances.
     */
    private static boolean LAST_MOBILE_CONNECTED_STATE;
    /**
     * Created lazily by setScreenAutoPower. It is released and set back to null when automatic
     * power is requested, so a later call builds a fresh lock.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Audio time at which the current recognition session began. onAsrStart copies it from
     * mAudioTime and startAsr sets it from the card's saved total time. It is the base that
     * getOffsetTimeOfAsrResult adds recognizer offsets to.
     */
    private int mAsrTimeOffset;
    /**
     * Last second index handed out by getOffsetTimeOfAsrResult. It is remembered so a later result
     * whose computed index is smaller can be pushed forward instead of going back.
     */
    private int mLastAsrTimeOffset;
    /**
     * Recognizer offset of the previous result. When the computed index would move backwards, the
     * new index is the old one plus the offset difference.
     */
    private long mLastOffsetOfFinal;
    private long mRecordTotalTime;
    private static final String TAG = "VoiceCardRecorderManager";
    private static final Object LOCK = new Object();
    private static final String PARTIAL_TO_FINAL_ASR_RESULT = "partialToFinal";
    private static final String FINAL_ASR_RESULT = "final";
    private static final String SHOW_WEBVIEW_HINT_TIPS = "key_show_webview_hint_tips";
    private static final String AUDIO_TAG = "AudioLayout";
    private static final long SEND_ASR_INTERVAL = 50L;
    /**
     * Uuid of the card being recorded, or null between recordings. setCurrentRecordUuid ignores
     * changes while pausing or paused, but stopRecordState clears the field directly.
     */
    private String currentRecordUuid;
    /**
     * AsrAgent listener captured when initialization succeeds. startAsr compares the agent's
     * current listener with it and re-initializes when they differ.
     */
    private AsrAgent.AsrListener mHnAsrListener;
    /**
     * Set by onAsrInit. While false, recognition results are dropped and startAsr re-initializes
     * the recognizer.
     */
    private boolean mIsInitAsrOk;
    /**
     * Card whose ASR map still has to be persisted. It is set when recording starts and reset to
     * "" after each save path. saveAsrMap reads it to decide whether there is anything to fetch
     * from the web page.
     */
    private String mNotSaveRecordUuid;
    /**
     * Notified after an offline ASR map has been parsed and saved in syncAsrMap.
     */
    private VoiceCardControlManager.ITorveNixChangeListener mTorveNixChangeListener;
    /**
     * Last pop-up controller built for the ASR or translation settings. onConfigChanged and
     * release dismiss its pop-ups.
     */
    private AsrPopupWindowControl mPopWindowControl;

    /**
     * Note used when starting or resuming the recorder. It is volatile because the force-save
     * branch reads it on a background thread.
     */
    private volatile String noteId;

    /**
     * Pending beans for the web page. Recognizer callbacks produce them through addToQueue and
     * sendAsrRunnable consumes them. The deque is also the monitor for the send loop, the pause
     * handling and the drain methods.
     */
    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();
    /**
     * Beans moved out of the main queue during a pause. pauseStateQueueHandle later sends them as
     * one batch.
     */
    private final Deque<AsrBaseBean> asrResultQueueForPause = new LinkedList<>();

    /**
     * Maps a recognizer user id to the speaker name shown for it. Entries are filled lazily by
     * changeSpeakerStr, renamed in place by setSpeakerName and cleared when a recognition session
     * starts.
     */
    private final Map<String, String> mSpeakerChangedMap = new ConcurrentHashMap<>();

    /**
     * Durations of the card's earlier segments, copied from the file manager when recording starts
     * or resumes. It is null when no card is loaded; the tick handler treats null as an empty
     * list.
     */
    private List<Integer> currentRecordingBeforeTimeList = null;
    private PowerManager mPowerManager;
    /**
     * Card total time read when pausing, stopping or pausing ASR. getRecordTotalTime returns this
     * value.
     */
    private int mPauseRecordingTime;
    /**
     * Start time of the translation usage report. -1 means no translation time is being measured,
     * so recordTranslateEnd reports nothing.
     */
    private long mTranStartTime = -1;
    /**
     * Start time of the ASR usage report. recordAsrEnd compares it with the CTS start time to
     * choose what to report, then resets both to -1.
     */
    private long mAsrStartTime = -1;
    private long mAsrStartTimeWithCts = -1;

    /**
     * One-shot continuation that lets a caller start a new recording after the current one is
     * saved. It runs in onRecordFileCreated, or is chained into the save callback when stopping a
     * paused card.
     */
    private Consumer<Boolean> mStopCurrentRecordAndWaitForStart = null;
    private boolean isStartNewVoiceCardRecording = false;
    /**
     * Set by stopAndForceSave. The next created wav file is then stored as a plain attachment in
     * the database instead of being merged into the card.
     */
    private volatile boolean mForceStopSave = false;
    private SimpleCallback onSaveCompleteListener;
    /**
     * Note id passed to stopAndForceSave. It is separate from noteId, which getNoteId returns.
     */
    private String mNoteId = "";
    private String mForceStopVoiceId = "";
    /**
     * Gives the force-save path its attachment DAO.
     */
    private final IDatabaseStrategy mDatabaseStrategy = new DefaultDatabaseStrategy();
    /**
     * Drives recorder and recognizer together. It is created in the constructor and nulled by
     * release, after which start, resume and stop return early.
     */
    private RecordingPresenter mRecordingViewPresentor = null;

    public interface SimpleCallback {
        void onComplete();
    }

    /**
     * Defaults to an empty implementation so calls never need a null check.
     * setVoiceCardWaveManagerListener puts this default back when given null.
     */
    private VoiceCardWaveManagerListener mVoiceCardWaveManagerListener = new VoiceCardWaveManagerListener() {};
    /**
     * Cache asr contents when pause.
     */
    private volatile List<RecordJsAsrContent> asrContentsWhenPause = new CopyOnWriteArrayList<>();
    /**
     * True while a stop or pause is waiting for the recorder. stopRecordVoice refuses a second
     * stop while it is set. The presenter's stop callback, the paused branch or the save
     * completion clear it.
     */
    private volatile boolean isRecordStopping = false;
    /**
     * Ensures the near-capacity toast appears once per recording. startRecordVoice resets it.
     */
    private volatile boolean mIsTipsShown = false;
    /**
     * Pause state seen by the previous run of sendAsrRunnable. pauseStateQueueHandle flushes or
     * clears parked data only when this is true, which marks the first run after a pause.
     */
    private volatile boolean mLastPauseState = false;
    /**
     * True once setAsrContentsAndStartRunnable has loaded the card's existing contents for this
     * pause. Until then, paused runs leave beans in the main queue so nothing is appended to an
     * empty content list.
     */
    private volatile boolean mIsSetAsrContents = false;
    /**
     * Time of the last ASR error toast. showAsrErrorToast suppresses toasts within 5000 ms of it.
     */
    private long mAsrErrorToastTime = 0;
    /**
     * Card whose ASR was switched off by a network error. When the network listener sees the
     * network come back, it turns ASR on again for this card if it is still recording.
     */
    private String mNetErrorAsrVoiceUuid = "";
    /**
     * Time of the first server error in a run of errors, or 0. After an hour of such errors,
     * onError turns ASR off.
     */
    private long mAsrServeErrorTimeMs = 0;
    /**
     * Current record state; it is read and written only under mStateLock through getRecordState
     * and setRecordState.
     */
    private RecordState mRecordState = RecordState.UNKNOWN;
    private final ReentrantReadWriteLock mStateLock = new ReentrantReadWriteLock();
    private RecordStateDispatcher mRecordStateDispatcher = new RecordStateDispatcher();
    /**
     * Send loop. Each run handles the queue once and then reposts itself after SEND_ASR_INTERVAL,
     * so at most one bean reaches the page per 50 ms when not paused. For example, 10 queued beans
     * take about half a second to drain.
     */
    private final Runnable sendAsrRunnable = new Runnable() {
        @Override
        public void run() {
                /*
                 * Note: Use asrResultQueue as synchronization lock
                 */
            synchronized (asrResultQueue) {
                // Read once so one run sees a single callback object even if release nulls the
                // field.
                VoiceCardRecorderManagerCallback callback = mManagerCallback;
                if (callback != null && callback.isPause()) {
                    setLastPauseState(VoiceCardRecorderManager.this, true);
                    if (!mIsSetAsrContents) {
                        NotePadLog.error("VoiceCardRecorderManager", "wait SetAsrContents success");
                    }
                    // Moves every queued bean into the pause queue and appends its content to
                    // asrContentsWhenPause, so the paused page can be saved with text that was
                    // never shown live.
                    while (!asrResultQueue.isEmpty() && mIsSetAsrContents) {
                        final AsrBaseBean prepareToSend = asrResultQueue.getFirst();
                        getAsrResultQueueForPause(VoiceCardRecorderManager.this).add(prepareToSend);
                        VoiceCardUtils.addAsrDataToContents(
                            prepareToSend, asrContentsWhenPause);
                        asrResultQueue.removeFirst();
                    }
                    Optional.ofNullable(sendAsrContentHandler)
                        .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                } else {
                    // Runs on each non-paused pass. On the first pass after a pause it either
                    // sends the parked beans (isFinish false) or, with nothing parked, clears the
                    // pause contents and the main queue.
                    pauseStateQueueHandle(false);
                    // Records the pause state for the next run; outside a pause this resets the
                    // flag to false.
                    setLastPauseState(VoiceCardRecorderManager.this, callback != null && callback.isPause());
                    // Nothing to send: keep the loop alive and check again in 50 ms.
                    if (asrResultQueue.isEmpty()) {
                        Optional.ofNullable(sendAsrContentHandler)
                            .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                        return;
                    }
                    final AsrBaseBean prepareToSend = asrResultQueue.getFirst();
                    if (prepareToSend == null) {
                        Optional.ofNullable(sendAsrContentHandler)
                            .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                        return;
                    }
                    // The bean is removed before posting. If the main handler is gone, it is lost
                    // rather than retried.
                    asrResultQueue.removeFirst();
                    if (mMainHandler != null) {
                        // Delivery runs on the main handler's thread, while the queue work stays
                        // on the sender thread.
                        mMainHandler.post(() -> {
                            // Copied into a local because release may null the field before the
                            // posted block runs.
                            JsVoiceWebBridge voiceWebBridge = mVoiceWebBridge;
                            if (voiceWebBridge != null) {
                                // ASR beans go to the bridge, the owner callback and the wave
                                // listener. Translation beans go through onShowTranslatorResult,
                                // which also needs a pairing id.
                                if (prepareToSend instanceof JsAsrResult) {
                                    JsAsrResult asrResult = (JsAsrResult) prepareToSend;
                                    String asrId = asrResult.getVoiceUuid();
                                    voiceWebBridge.onAsrResult(asrId, asrResult);
                                    if (callback != null) {
                                        callback.onAsrResult(asrId, asrResult);
                                    }
                                    mVoiceCardWaveManagerListener
                                        .onAsrResult(asrId, asrResult);
                                } else if (prepareToSend instanceof JsTransResult) {
                                    onShowTranslatorResult(
                                        (JsTransResult) prepareToSend);
                                }
                            }
                        });
                    }
                    Optional.ofNullable(sendAsrContentHandler)
                        .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                }
            }
        }
    };

    /**
     * Last value of the recorder tick divided by 10. It starts at -1 so the first tick is not
     * skipped.
     */
    private int lastIntervalData = -1;
    /**
     * Total recorded audio time of the card: earlier segments plus the running one. It is written
     * from the recorder tick callback.
     */
    private volatile int mAudioTime = 0;

    /**
     * True while sendAsrRunnable is scheduled. Stop and flush paths clear it when they remove the
     * runnable, so a later addToQueue restarts the loop.
     */
    private AtomicBoolean isAsrSendStart = new AtomicBoolean(false);
    private boolean mIsRecording = false;
    /**
     * Audio source passed to the recorder. promptCurrentAudioSource maps 1, 2 and 3 to its mic,
     * system and all-sources strings.
     */
    private int mAudioSource = 3;
    private BroadcastReceiver mActionReceiver = null;
    /**
     * One-shot callback stored by waitForRestart. After a normal stop save it runs in preference
     * to mStopCurrentRecordAndWaitForStart.
     */
    private Consumer<Boolean> mWaitForRestartCallback = null;
    /**
     * Segment number stamped on each ASR result as its group. Starting a recording sets it to the
     * stored segment count plus one, and a finished save sets it back to 1.
     */
    private volatile int currentRecordSegment = 1;
    /**
     * Time recorded before the running segment. Each recorder tick adds it to the segment's own
     * time to get mAudioTime.
     */
    private volatile int currentRecordingBeforeTotalTime = 0;
    private volatile boolean isReceiverRegistered = false;
    private int maxTextAreaHeight = 230;
    /**
     * Second index stamped on ASR and translation results. It is seeded from the card's saved
     * total time divided by 1000 when recording starts and is only raised afterwards.
     */
    private long indexAsrResultSecond = 0;

    /**
     * Set when an off-hook call paused the recording, so an idle call state knows to resume it.
     */
    private boolean isRecordInterruptedByPhone= false;
    private String lastRecordInterruptedByPhoneVoiceUuid = null;

    /**
     * Debounce flag for the ASR settings pop-up. It is set when the pop-up opens and cleared 500
     * ms later or when the pop-up is dismissed, so a double tap opens it once.
     */
    private volatile boolean isAsrStateChangePopWindowShow = false;
    private volatile boolean isTransStateChangePopWindowShow = false;

    /**
     * Action waiting for the notification permission result with request code 121.
     */
    private Runnable mNotificationPermissionGrantedCallback = null;

    private AsrParagraphHelper mAsrParagraphHelper = null;

    /**
     * Receives recorder and recognizer events from RecordingPresenter: audio data, time ticks,
     * created files, stop, errors and recognition results.
     */
    private final RecordingPresenter.RecordingAsrCallback mRecordAndAsrCallBack =
            new RecordingPresenter.RecordingAsrCallback() {
        @Override
        public void onRecordUpdate(byte[] audioData) {
            // Forwards raw audio straight to the owner callback.
            mManagerCallback.onRecordUpdate(audioData);
        }

        @Override
        @Deprecated
        public void onRecordingRms(float db) {
        }

        @Override
        public void onRecordingTimeSecond(int timeSec) {
            // The tick is relative to the running segment; adding the earlier segments' time gives
            // the card total.
            int beforeTotalTime = getCurrentRecordingBeforeTotalTime();
            int audioTime = beforeTotalTime + timeSec;
            // A backwards jump is only logged; the smaller value is still stored below.
            if (audioTime < getAudioTime()) {
                NotePadLog.i("VoiceCardRecorderManager", "lastAudioTime = " + getAudioTime()
                        + ", currentAudioTime = " + audioTime);
            }
            setAudioTime(VoiceCardRecorderManager.this, audioTime);
            int interval10ms = timeSec / 10;
            // Ticks whose value divided by 10 did not change end here, skipping notification, time
            // sync, limit and quota checks. For example, ticks 1001 and 1009 both give 100, so the
            // second returns.
            if (lastIntervalData == interval10ms) {
                // 时间分段未变化时不再同步
                return;
            }
            setLastIntervalData(VoiceCardRecorderManager.this, interval10ms);
            // Captured before posting so the posted blocks use this tick's card even if the field
            // changes.
            String uuid = getCurrentRecordUuid();
            if (mMainHandler != null) {
                mMainHandler.post(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()
                            && !getActivity().isDestroyed()) {
                        RecordNotificationHelper.getInstance().updateRecordNotification(
                                getActivity(), beforeTotalTime + timeSec,
                                true, false);
                    }
                    if (mManagerCallback != null) {
                        mManagerCallback.syncRecordingTimeToFloatingBall(
                                beforeTotalTime + timeSec);
                    }
                });
            }
            // Without a file manager only the notification and floating ball are updated.
            if (mVoiceCardFileManager == null) {
                return;
            }

            // Works on a fresh copy so the stored list of earlier segments is never changed and
            // the posted block owns its list.
            final List<Integer> timeList =
                    new ArrayList<>((getCurrentRecordingBeforeTimeList() == null)
                            ? new ArrayList<>() : getCurrentRecordingBeforeTimeList());
            int currentRecordingTime = timeList.stream().mapToInt(Integer::intValue).sum();
            // Rounds the earlier total up to the next multiple of 1000; for example, 2500 becomes
            // 3000. If the stored durations add up to more than that, the last entry is
            // overwritten by this tick instead of a new one being appended. With [1200, 1300] the
            // sum 2500 does not exceed 3000, so the tick is appended as a third entry.
            int estimateCurrentRecordingTime = (beforeTotalTime / 1000 + 1) * 1000;
            if (currentRecordingTime > estimateCurrentRecordingTime) {
                timeList.set(timeList.size() - 1, timeSec);
            } else {
                timeList.add(timeSec);
            }
            if (mMainHandler != null) {
                mMainHandler.post(() -> {
                    // The page's time display is not updated while the owner reports a pause.
                    if (mVoiceWebBridge != null && (mManagerCallback == null
                            || !mManagerCallback.isPause())) {
                        mVoiceWebBridge.syncVoiceCardRecordingTime(uuid, timeList);
                        if (mManagerCallback != null) {
                            mManagerCallback.updateRecordingTime(uuid, timeList.stream().mapToInt(Integer::intValue).toArray());
                        }
                    }
                });
            }

            // The card's total time decides the limit. The recorder is stopped and the limit toast
            // and report follow.
            if (VoiceCardUtils.checkIfOverTimeLimitByVoiceId(audioTime)) {
                stopAudioRecord();
                notifyUserStopForTimeLimit(timeSec, beforeTotalTime);
            }

            // One recorder buffer is subtracted so the check keeps room for the next chunk of
            // audio.
            int bufferSize = WaveRecorder.getBufferSize();
            long remainingQuota = NotesUtils.getRemainingQuota(
                    HnNotePadApplication.getAppContext(), getNoteUuid()) - bufferSize;

            // Warns once per recording when 20 MiB (20,971,520 bytes) or less remain.
            if (!mIsTipsShown && remainingQuota <= 20 * 1024 * 1024
                    && mMainHandler != null) {
                NotePadLog.w("VoiceCardRecorderManager", "checkNoteAvailableSize about to reach the maximum capacity.");
                setTipsShown(VoiceCardRecorderManager.this, true);
                mMainHandler.post(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()
                            && !getActivity().isDestroyed()) {
                        ToastUtil.getInstance().showToastById(
                                getActivity(), R.string.notes_reaching_max_capacity);
                    }
                });
            }
            // No space left: the recording is stopped and the full-capacity toast is shown.
            if (remainingQuota <= 0) {
                NotePadLog.w("VoiceCardRecorderManager", "checkNoteAvailableSize max size limit reached.");
                stopAudioRecord();
                if (mMainHandler != null) {
                    mMainHandler.post(() -> {
                        if (getActivity() != null && !getActivity().isFinishing()
                                && !getActivity().isDestroyed()) {
                            ToastUtil.getInstance().showToastById(
                                    getActivity(), R.string.audio_notes_reached_max_capacity);
                        }
                    });
                }
            }
        }

        @Override
        public synchronized void onRecordFileCreated(String wavFile) {
            NotePadLog.d("VoiceCardRecorderManager", "[onRecordFileCreated] wavFile is " + wavFile);
            setRecordTotalTime(VoiceCardRecorderManager.this, 0L);
            if (wavFile == null) {
                return;
            }
            File file = new File(wavFile);
            if (!file.exists()) {
                return;
            }
            // 强制关闭相关处理
            if (mForceStopSave && getNoteId() != null && !LanguageUtils.isBlank(getNoteId())
                    && mForceStopVoiceId != null && !LanguageUtils.isBlank(mForceStopVoiceId)
                    && mVoiceCardFileManager != null) {
                setForceStopSave(VoiceCardRecorderManager.this, false);
                RecordSplitMergedFileInfo info
                        = mVoiceCardFileManager.getTempRecordSplitMergedFileInfo(mForceStopVoiceId);
                // Without temporary split info for the card there is nothing to save, so the ids
                // are cleared and the file is left alone.
                if (info == null) {
                    setNoteId("");
                    setForceStopVoiceId(VoiceCardRecorderManager.this, "");
                    return;
                }
                // Database insert and file deletion run on the voice thread pool, off the callback
                // thread.
                VoiceThreadManager.getInstance().execute(() -> {
                    Context context = HnNotePadApplication.getAppContext().getApplicationContext();
                    // 保存wav文件到数据库
                    saveWavFileAttachToDataBase(context, wavFile,
                            mForceStopVoiceId, info.getGroupIndex(), info.getDisplayName(), getNoteId());
                    NotePadLog.d("VoiceCardRecorderManager", "stopAndForceSave and saveWavFileAttachToDataBase");
                    // 删除分片合并后的临时文件
                    File parentDir = NotesUtils.getRecordCacheDir(context);
                    if (parentDir != null) {
                        File subDir = new File(parentDir, getNoteId());
                        if (subDir.exists() && subDir.isDirectory()) {
                            File[] files = subDir.listFiles();
                            if (files != null && files.length > 0) {
                                for (File f : files) {
                                    FileUtils2.deleteFileTree(f, true);
                                }
                            }
                        }
                    }

                    // Same teardown as the normal stop path below, so the manager ends up idle and
                    // listeners see the stop.
                    resetRecordingState();
                    setCurrentRecordUuid(null);
                    setCurrentRecordSegment(1);
                    setRecordStopping(false);
                    if (mManagerCallback != null) {
                        mManagerCallback.syncRecordStopping(mForceStopVoiceId, false);
                    }
                    if (getOnSaveCompleteListener(VoiceCardRecorderManager.this) != null) {
                        getOnSaveCompleteListener(VoiceCardRecorderManager.this).onComplete();
                        setOnSaveCompleteListener(null);
                    }
                    setCurrentRecordingBeforeTotalTime(0);
                    clearCurrentRecordingBeforeTimeList();
                    // 删除临时结构的数据库数据
                    if (mVoiceCardFileManager != null) {
                        mVoiceCardFileManager.deleteTempRecordingSubRecord(mForceStopVoiceId);
                    }

                    // Cleared again at the end, because the ids above are read by this task while
                    // it runs.
                    setForceStopSave(VoiceCardRecorderManager.this, false);
                    setNoteId("");
                    setForceStopVoiceId(VoiceCardRecorderManager.this, "");
                });
                return;
            }
            // A stop that produced less than 1000 ms of audio gets the short-recording toast; the
            // file is still merged below.
            if (isRecordStopping()
                    && VoiceCardUtils.getMediaDuration(file) < 1000) {
                if (mMainHandler != null) {
                    mMainHandler.post(() -> {
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            Toast.makeText(getActivity(),
                                    R.string.toast_notepad_record_short, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            String uuid = getCurrentRecordUuid();
            // No current card (for example, already cleared) means there is nothing to merge the
            // file into.
            if (mVoiceCardFileManager == null || uuid == null) {
                return;
            }

            mVoiceCardFileManager.saveAndMergeAudioFile(getActivity(), wavFile, uuid, attach -> {
                // 提示保存完成
                File file1 = new File(wavFile);
                // The rest runs only for a stop. After a pause the state is PAUSING or PAUSED, so
                // the segment is merged and the card stays open for resume.
                if (getRecordState() == RecordState.STOPPING) {
                    if (mMainHandler != null) {
                        mMainHandler.post(() -> {
                            if (getActivity() != null && !getActivity().isFinishing()
                                    && !getActivity().isDestroyed() && !isRecordPausingOrPaused()) {
                                Toast.makeText(getActivity(),
                                        R.string.audio_perform_record_file_been_saved, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // An empty or missing merged file is only logged; the stop still completes.
                    if (!file1.exists() || file1.length() == 0) {
                        NotePadLog.w("VoiceCardRecorderManager", "onRecordFileCreated error with get merged file");
                    }
                    // Read again inside the callback, since the merge finishes asynchronously.
                    String uuid1 = getCurrentRecordUuid();
                    if (mVoiceCardFileManager != null) {
                        List<Integer> timeList = mVoiceCardFileManager.getSectionRecordTime(uuid1);
                        // A null time list ends the callback here, before the state reset further
                        // down.
                        if (timeList == null) {
                            return;
                        }
                        NotePadLog.d("VoiceCardRecorderManager", "syncNewVoiceFinalTime when stop recording update js voice card,"
                                + " result: uuid is " + uuid1 + ", timeList is " + timeList);
                        // Tells the page the card's final time list once the merge is done.
                        VoiceCardInfo voiceContent = new VoiceCardInfo();
                        voiceContent.setModel(VoiceCardInfo.MODAL_CARD);
                        voiceContent.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);
                        voiceContent.setUuid(uuid1);
                        voiceContent.setTimeList(timeList);
                        if (mMainHandler != null) {
                            mMainHandler.post(() -> {
                                if (mVoiceWebBridge != null) {
                                    mVoiceWebBridge.syncVoiceCardInfo(uuid1, voiceContent);
                                }
                            });
                        }
                        // Reports the numbered usage event with the total time, segment count,
                        // whether the send loop was running and the source flag.
                        int totalTime = timeList.stream().mapToInt(Integer::intValue).sum();
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("time", totalTime);
                        map.put("count", timeList.size());

                        map.put("ASR_SWITCH", getAsrSendStart(VoiceCardRecorderManager.this).get() ? 1 : 0);
                        boolean local = !CommonUtils2.isLocalSource();
                        map.put("source", local ? 1 : 0);
                        NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getAppContext().getApplicationContext(),
                                607, map);
                    }
                    // The state becomes STOPED before the uuid is cleared, because
                    // setCurrentRecordUuid ignores changes while pausing or paused.
                    resetRecordingState();
                    setCurrentRecordUuid(null);
                    setCurrentRecordSegment(1);
                    setRecordStopping(false);
                    if (mManagerCallback != null) {
                        mManagerCallback.syncRecordStopping(uuid1, false);
                    }
                    if (getOnSaveCompleteListener(VoiceCardRecorderManager.this) != null) {
                        getOnSaveCompleteListener(VoiceCardRecorderManager.this).onComplete();
                        setOnSaveCompleteListener(null);
                    }
                    setCurrentRecordingBeforeTotalTime(0);
                    clearCurrentRecordingBeforeTimeList();
                    // 删除临时结构的数据库数据
                    if (mVoiceCardFileManager != null) {
                        mVoiceCardFileManager.deleteTempRecordingSubRecord(uuid);
                    }
                    // Exactly one follow-up runs: the waitForRestart callback first, then the
                    // stop-and-wait callback, otherwise the record button is enabled again. Each
                    // callback is cleared after it runs.
                    if (getWaitForRestartCallback(VoiceCardRecorderManager.this) != null) {
                        getWaitForRestartCallback(VoiceCardRecorderManager.this).accept(true);
                        setWaitForRestartCallback(VoiceCardRecorderManager.this, null);
                    } else if (mStopCurrentRecordAndWaitForStart != null) {
                        mStopCurrentRecordAndWaitForStart.accept(true);
                        setStopCurrentRecordAndWaitForStart(VoiceCardRecorderManager.this, null);
                    } else if (mMainHandler != null) {
                        mMainHandler.post(() -> {
                            setVoiceRecordButtonCanUse();
                        });
                    }
                }
            });
        }

        @Override
        public void onStopRecording() {
            // Closes the usage timers for translation and ASR of the current card.
            recordTranslateEnd();
            recordAsrEnd(getCurrentRecordUuid());
            // A pause has stopped the recorder: the card is paused (its segment is saved) and can resume or stop.
            if (getRecordState() == RecordState.PAUSING) {
                setRecordStopping(false);
                stopRecordState();
            }
            NotePadLog.d("VoiceCardRecorderManager", "[onStopRecording]");
        }

        @Override
        public void onError(int error) {
            NotePadLog.i("VoiceCardRecorderManager", "ASR onError ....." + error);
            if (!isRecording() || getActivity() == null || getActivity().isFinishing()
                    || getActivity().isDestroyed()) {
                return;
            }
            boolean isConnectedNetWork = NetWorkUtils.isNetworkConnected(getActivity());
            NotePadLog.d("VoiceCardRecorderManager", "ASR onError,isConnectedNetWork:" + isConnectedNetWork);
            // 1: 网络错误
            if (!isConnectedNetWork
                    || error == 1) {
                NotePadLog.w("VoiceCardRecorderManager", "close asr because of ASR_NETWORK_ERROR");
                onAsrNerError();
                recordTranslateEnd();
                recordAsrEnd(getCurrentRecordUuid());
                return;
            }
            // 2~5: 服务端及初始化类错误
            if (error == 2 || error == 3
                    || error == 4 || error == 5) {
                showAsrErrorToast(getActivity(), R.string.notepad_translate_tips_no_service_device);
                if (mAsrServeErrorTimeMs == 0) {
                    setAsrServeErrorTimeMs(VoiceCardRecorderManager.this, System.currentTimeMillis());
                }
                // 时间差超过1小时，无论外部如何操作都禁止asr
                if (System.currentTimeMillis() - mAsrServeErrorTimeMs >= 60 * 60 * 1000) {
                    NotePadLog.w("VoiceCardRecorderManager", "close asr because of SERVER_ERROR too long");
                    setAsrServeErrorTimeMs(VoiceCardRecorderManager.this, 0L);
                    recordTranslateEnd();
                    recordAsrEnd(getCurrentRecordUuid());
                    pauseAsr(getCurrentRecordUuid(), null);
                }
            }
        }

        @Override
        public void onAtsPartialRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onAtsRecognizeResult(SpeechRecognizerResult result) {
            String uuid = getCurrentRecordUuid();
            JsTransResult finalChunkResult = dealSplitSentenceResultInDualShow(result);
            if (finalChunkResult == null || uuid == null) {
                return;
            }
            addToQueue(uuid, finalChunkResult);
        }

        @Override
        public void onRecognizerUpdate() {
        }

        @Override
        public void onRecognizerConnected() {
        }

        @Override
        public void onAsrRecognizeResult(SpeechRecognizerResult result) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrRecognizeResult ...... ");
            // Results are dropped unless the agent is in note mode and initialization succeeded.
            if (!AsrAgent.getInstance().isNoteMode() || !mIsInitAsrOk) {
                return;
            }
            String uuid = getCurrentRecordUuid();
            // Partial and final results take the same path. handleRecognizerResult decides whether
            // a result is final from its result type.
            JsAsrResult finalChunkResult = handleRecognizerResult(result);
            if (finalChunkResult == null || uuid == null) {
                return;
            }
            addToQueue(uuid, finalChunkResult);
        }

        @Override
        public void onAsrPartialRecognizeResult(SpeechRecognizerResult result) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrPartialRecognizeResult ...... ");
            if (!AsrAgent.getInstance().isNoteMode() || !mIsInitAsrOk) {
                return;
            }
            String uuid = getCurrentRecordUuid();
            JsAsrResult finalChunkResult = handleRecognizerResult(result);
            if (finalChunkResult == null || uuid == null) {
                return;
            }
            addToQueue(uuid, finalChunkResult);
        }

        @Override
        public void onAsrPartialResult(String partialResult) {
        }

        @Override
        public void onAsrStart() {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrStart .....");
            // A new recognition session resets the time baseline and the speaker names.
            initFinalAndPartialProcess();
        }

        @Override
        public void onAsrStop() {
        }

        @Override
        public void onAsrResult(String sysAppId) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrResult .....");
        }

        @Override
        public void onAsrInit(boolean isAsrInitSuccess) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrInit isAsrInitSuccess == " + isAsrInitSuccess);
            setInitAsrOk(VoiceCardRecorderManager.this, isAsrInitSuccess);
            if (mIsInitAsrOk) {
                // Remembered so startAsr can tell when another user of AsrAgent has replaced the
                // listener.
                setHnAsrListener(VoiceCardRecorderManager.this, AsrAgent.getInstance().getListener());
                String uuid = getCurrentRecordUuid();
                if (uuid != null) {
                    if (mVoiceCardFileManager == null) {
                        NotePadLog.w("VoiceCardRecorderManager", "onAsrInit mVoiceCardFileManager is null");
                        return;
                    }
                    JsAsrTransResult asrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(uuid);
                    // Recognition is stopped when the card has no saved selection, or when its
                    // language is 1 and it is switched off. Otherwise recognition starts only if
                    // the user has allowed the relevant mode.
                    if ((asrTransResult == null || asrTransResult.getAsrLanguage().equals(String.valueOf(1)))
                            && (asrTransResult == null || !asrTransResult.isOn())) {
                        AsrAgent.getInstance().stopAsr();
                        return;
                    }
                    boolean isTran = asrTransResult.isTranslator();
                    // Translation cards check the translator permission and other cards check the
                    // ASR permission; both come from user settings.
                    boolean isTranUserStop = isTran
                            ? SettingsUtils.getTranslatorUserOpenStatus()
                            : SettingsUtils.getAsrUserOpenStatus();
                    if (isTranUserStop) {
                        AsrAgent.getInstance().startAsrRecognition();
                    }
                }
            } else {
                // Failed initialization: the start times go back to -1 so no usage time is
                // reported.
                setTranStartTime(VoiceCardRecorderManager.this, -1L);
                setAsrStartTime(VoiceCardRecorderManager.this, -1L);
                setAsrStartTimeWithCts(VoiceCardRecorderManager.this, -1L);
                if (getActivity() != null && !getActivity().isFinishing()
                        && !getActivity().isDestroyed()) {
                    Toast.makeText(getActivity(), R.string.notepad_translate_tips_no_service_device,
                            Toast.LENGTH_SHORT).show();
                }
                AsrAgent.getInstance().stopAsr();
                Resources appResources = getAppResources();
                String asrDefaultName = "";
                if (appResources != null) {
                    asrDefaultName = appResources.getString(R.string.voice_to_text);
                }
                // Fallback selection is off with the voice-to-text name. The card's saved
                // selection replaces it when one exists, forced off with the same name.
                JsAsrTransResult asrTransResult
                        = new JsAsrTransResult(false, asrDefaultName,
                        String.valueOf(1),
                        String.valueOf(1));
                if (mVoiceCardFileManager != null) {
                    JsAsrTransResult savedResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(getCurrentRecordUuid());
                    if (savedResult != null) {
                        asrTransResult = savedResult;
                        asrTransResult.setOn(false);
                        asrTransResult.setDisplayName(asrDefaultName);
                    }
                }
                switchJsAsr(getCurrentRecordUuid(), asrTransResult);
                if (mVoiceCardWaveManagerListener != null) {
                    mVoiceCardWaveManagerListener.onAsrClose();
                }
            }
        }
    };

    private VoiceCardRecorderManagerCallback mManagerCallback;

    private Activity mActivity;

    private JsVoiceWebBridge mVoiceWebBridge;

    private JsWebBridge mWebBridge;

    private FrameLayout mWebViewContainer;

    private Handler mMainHandler;

    private VoiceCardFileManager mVoiceCardFileManager;

    private VoiceCardInfoManager mVoiceCardInfoManager;

    /**
     * When the network returns, turns ASR back on for the card that lost it, as long as that card
     * is still recording.
     */
    private NetworkMonitorManager.NetworkListener mNetworkStateListener = new NetworkMonitorManager.NetworkListener() {
        @Override
        public void onAvailable() {
            NotePadLog.info("VoiceCardRecorderManager", "mNetworkStateListener onAvailable, mNetErrorAsrVoiceUuid:"
                    + mNetErrorAsrVoiceUuid);
            if (TextUtils.isEmpty(mNetErrorAsrVoiceUuid)) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener empty uuid");
                return;
            }
            if (!isVoiceCardRecording(mNetErrorAsrVoiceUuid)) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener uuid not recording");
                return;
            }
            if (mVoiceCardFileManager == null) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener mVoiceCardFileManager is null");
                return;
            }
            JsAsrTransResult jsTransSelection = mVoiceCardFileManager.getVoiceCardAsrLanguage(getCurrentRecordUuid2(VoiceCardRecorderManager.this));
            if (jsTransSelection == null) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener jsTransSelection invalid:" + (jsTransSelection == null ? "null" : jsTransSelection.isOn()));
                return;
            }
            // Resumes the recognizer, marks the saved selection on and pushes it to the page
            // before the error uuid is cleared.
            AsrAgent.getInstance().resumeRecognition();
            jsTransSelection.setOn(true);
            switchJsAsr(getCurrentRecordUuid2(VoiceCardRecorderManager.this), jsTransSelection);
            if (mVoiceCardWaveManagerListener != null) {
                mVoiceCardWaveManagerListener.onRestoreAsrByNetConnected(getCurrentRecordUuid2(VoiceCardRecorderManager.this));
            }
            setNetErrorAsrVoiceUuid(VoiceCardRecorderManager.this, "");
        }

        @Override
        public void onLost() {
        }
    };

    /**
     * Listener for offline recognition tasks. Each call carries a hash that
     * NoteVoiceDataFileStorage maps back to the card's uuid.
     */
    private AsrListener mOfflineTranslation = new AsrListener() {

        @Override
        public void asrLoading(boolean loading, String taskId, long progress, String stateCode, String message,
                               String voiceIdHash) {
            // 获得uuid
            String voiceUuid = NoteVoiceDataFileStorage.Companion.getVoiceIdByHash(voiceIdHash);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error("VoiceCardRecorderManager", "asrLoading: voiceUuid is null, voiceIdHash: " + voiceIdHash);
                return;
            }
            if (mVoiceCardFileManager != null) {
                RecordVoiceCardEntity cardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
                // Cards from a memo, or with record type 25, 26 or 19, show progress through a
                // local timer instead of the bridge's asrLoading call.
                if (cardEntity != null && (VoiceCardUtils.isFromMemo(cardEntity.getRecordList())
                        || cardEntity.getRecordType() == 25
                        || cardEntity.getRecordType() == 26
                        || cardEntity.getRecordType() == 19)) {
                    // While loading, the reported progress value is used as the estimated time for
                    // the progress timer.
                    if (loading) {
                        startAsrProgressTimer(voiceUuid, RenderConfig.ETabKey.ASR.getValue(), progress);
                        return;
                    }
                    if (mVoiceWebBridge != null) {
                        mVoiceWebBridge.switchAsrState(voiceUuid,
                                JsonUtils2.toJson2(app.voice.util.CommonUtils2.getDefaultAsrStatus(mActivity)));
                    }
                    closeTorveNixToUpdateAsrState2(VoiceCardRecorderManager.this, voiceUuid);
                    stopAsrProgressTimer(voiceUuid);
                    AsrStateRepository.getInstance().removeAsrState(voiceUuid);
                    // JS消除loading标签
                    mVoiceWebBridge.unsetLoadingState(voiceUuid, RenderConfig.ETabKey.ASR.getValue());
                    return;
                }
            }
            // Other cards get the bridge's own loading state. When loading ends, their ASR state
            // is reset to the default.
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.asrLoading(loading, taskId, stateCode, message, voiceUuid);
                if (!loading) {
                    mVoiceWebBridge.switchAsrState(voiceUuid,
                            JsonUtils2.toJson2(app.voice.util.CommonUtils2.getDefaultAsrStatus(mActivity)));
                }
            }
            mVoiceCardWaveManagerListener.asrLoadingWave(loading, taskId, stateCode, message, voiceUuid);
            // When loading ends, the card's selection is switched off, the timer is stopped and
            // the stored progress state is removed.
            if (!loading) {
                closeTorveNixToUpdateAsrState2(VoiceCardRecorderManager.this, voiceUuid);
                stopAsrProgressTimer(voiceUuid);
                AsrStateRepository.getInstance().removeAsrState(voiceUuid);
            }
        }

        @Override
        public void getAsrMap(String voiceIdHash, ValueCallback<String> callback) {
            if (mVoiceWebBridge == null) {
                return;
            }
            String voiceUuid = NoteVoiceDataFileStorage.Companion.getVoiceIdByHash(voiceIdHash);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error("VoiceCardRecorderManager", "getAsrMap: voiceUuid is null, voiceIdHash: " + voiceIdHash);
                return;
            }
            mVoiceWebBridge.getAsrMap(voiceUuid, callback);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void syncAsrMap(String voiceIdHash, String asrMapJson) {

            if (mVoiceWebBridge == null || mVoiceCardFileManager == null) {
                return;
            }
            String voiceUuid = NoteVoiceDataFileStorage.Companion.getVoiceIdByHash(voiceIdHash);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error("VoiceCardRecorderManager", "syncAsrMap: voiceUuid is null, voiceIdHash: " + voiceIdHash);
                return;
            }
            NotePadLog.info("asrdbg", "asrMapJson " + asrMapJson);
            mVoiceWebBridge.syncAsrMap(voiceUuid, asrMapJson);
            if (mVoiceCardFileManager != null) {
                RecordVoiceCardEntity entity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
                if (entity != null && VoiceCardUtils.isFromMemo(entity.getRecordList())) {
                    // Memo cards get a final 100% progress message before the map is saved.
                    String loadingText = mActivity.getString(R.string.voice_ai_loading_generating, 100) + "%";
                    if (mVoiceWebBridge != null) {
                        mVoiceWebBridge.onAILoadingProcess(voiceUuid, RenderConfig.ETabKey.ASR.getValue(), 100, loadingText);
                    }
                }
            }
            mVoiceCardWaveManagerListener.syncAsrMap(voiceUuid, asrMapJson);
            RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
            if (asrMapData != null && mVoiceCardFileManager != null) {
                mVoiceCardFileManager.saveAsrMap(voiceUuid, asrMapData);
                if (mTorveNixChangeListener != null) {
                    mTorveNixChangeListener.onAsrChange();
                }
            } else {
                NotePadLog.error("VoiceCardRecorderManager", "syncAsrMap: asrMapData is null");
            }
        }

        @Override
        public void syncAsrState(String voiceIdHash) {
            if (mVoiceWebBridge == null) {
                return;
            }
            mVoiceWebBridge.syncAsrState(voiceIdHash);
        }

        @Override
        public void syncAsrTranslate(String voiceIdHash) {
            if (mVoiceWebBridge == null) {
                return;
            }
            mVoiceWebBridge.syncAsrTranslate(voiceIdHash);
            mVoiceCardWaveManagerListener.syncAsrTranslate(voiceIdHash);
        }

        @Override
        public void syncSpeakerInfo(String voiceIdHash, String speakerInfoJson) {
            if (mVoiceWebBridge == null || mVoiceCardFileManager == null) {
                return;
            }
            String voiceUuid = NoteVoiceDataFileStorage.Companion.getVoiceIdByHash(voiceIdHash);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error("VoiceCardRecorderManager", "syncSpeakerInfo: voiceUuid is null, voiceIdHash: " + voiceIdHash);
                return;
            }
            RecordVoiceCardShowState showState = VoiceCardUtils.createShowStateByOfflineSpeakerInfo(speakerInfoJson,
                    mVoiceCardFileManager.getVoiceCardShowState(voiceUuid));
            String cardShowStateJson = JsonUtils2.toJson2(showState);
            if (TextUtils.isEmpty(cardShowStateJson)) {
                NotePadLog.error("VoiceCardRecorderManager", "syncSpeakerInfo: cardShowStateJson is null");
            }
            mVoiceWebBridge.syncSpeakerInfo(voiceUuid, cardShowStateJson);
            mVoiceCardWaveManagerListener.syncSpeakerInfo(voiceUuid, cardShowStateJson);
            mVoiceCardFileManager.saveShowState(voiceUuid, showState);
        }
    };

    /**
     * One progress runnable per card. A runnable keeps reposting itself only while its entry is
     * still in this map.
     */
    private final Map<String, Runnable> mAsrProgressRunnables = new HashMap<>();

    /**
     * Main-looper handler for the progress timers, separate from the owner's main handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs sendAsrRunnable. It is started in the constructor and quit in release.
     */
    private HandlerThread sendAsrContentHandlerThread;

    private Handler sendAsrContentHandler;

    private final RecorderHelper mRecorderHelper;

    /**
     * Handles the notification permission asked for by checkNotificationPermission. Only request
     * code 121 is handled here.
     */
    private PermissionHost.PermissionCallback mPermissionResultCallback = new PermissionHost.PermissionCallback() {
        @Override
        public void onRequestPermissionsGrant(int requestCode, String[] permissions, int[] grantResults) {
            // 申请成功回调
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            if (requestCode == 121) {
                // The callback is taken and cleared before handling, and the listener is removed,
                // so one result runs it at most once.
                final Runnable callback = mNotificationPermissionGrantedCallback;
                if (callback == null) {
                    NotePadLog.error("VoiceCardRecorderManager", "onRequestPermissionsResult no callback, return!");
                    return;
                }
                setNotificationPermissionGrantedCallback(VoiceCardRecorderManager.this, null);
                removePermissionCallback();
                PermissionUtils.handleRequestResult(mActivity, permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                NotePadLog.info("VoiceCardRecorderManager", "onRequestPermissionsResult onPermissionGranted ");
                                callback.run();
                            }
                        }, new PermissionUtils.NegativeClickListener() {
                            @Override
                            public void onNegativeOnClick() {
                                NotePadLog.info("VoiceCardRecorderManager", "onRequestPermissionsResult onNegativeOnClick ");
                            }
                        });
            }
        }
    };

    /**
     * Starts the sender thread immediately, so every instance needs release() to stop that thread.
     */
    public VoiceCardRecorderManager(Activity activity,
                                    JsVoiceWebBridge voiceWebBridge,
                                    Handler mainHandler,
                                    JsWebBridge webBridge,
                                    FrameLayout webViewContainer,
                                    VoiceCardRecorderManagerCallback callback,
                                    VoiceCardFileManager fileManager,
                                    VoiceCardInfoManager infoManager) {
        mActivity = activity;
        mVoiceWebBridge = voiceWebBridge;
        mWebBridge = webBridge;
        mWebViewContainer = webViewContainer;
        mMainHandler = mainHandler;
        mManagerCallback = callback;
        mVoiceCardFileManager = fileManager;
        mVoiceCardInfoManager = infoManager;

        if (mRecordingViewPresentor == null) {
            mRecordingViewPresentor = new RecordingPresenter();
        }
        sendAsrContentHandlerThread = new HandlerThread("sendAsrContentHandlerThread");
        sendAsrContentHandlerThread.start();
        sendAsrContentHandler = new Handler(sendAsrContentHandlerThread.getLooper());
        mRecorderHelper = new RecorderHelper(this);
    }

    // Static accessors for the state of a manager instance
    static void setForceStopSave(VoiceCardRecorderManager manager, boolean forceStopSave) {
        manager.mForceStopSave = forceStopSave;
    }

    static void setForceStopVoiceId(VoiceCardRecorderManager manager, String forceStopVoiceId) {
        manager.mForceStopVoiceId = forceStopVoiceId;
    }

    static void setHnAsrListener(VoiceCardRecorderManager manager, AsrAgent.AsrListener hnAsrListener) {
        manager.mHnAsrListener = hnAsrListener;
    }

    static void setInitAsrOk(VoiceCardRecorderManager manager, boolean isInitAsrOk) {
        manager.mIsInitAsrOk = isInitAsrOk;
    }

    static void setTipsShown(VoiceCardRecorderManager manager, boolean isTipsShown) {
        manager.mIsTipsShown = isTipsShown;
    }

    static void setLastPauseState(VoiceCardRecorderManager manager, boolean lastPauseState) {
        manager.mLastPauseState = lastPauseState;
    }

    static void setNetErrorAsrVoiceUuid(VoiceCardRecorderManager manager, String netErrorAsrVoiceUuid) {
        manager.mNetErrorAsrVoiceUuid = netErrorAsrVoiceUuid;
    }

    static void setNoteId(VoiceCardRecorderManager manager, String noteId) {
        manager.mNoteId = noteId;
    }

    static void setNotificationPermissionGrantedCallback(VoiceCardRecorderManager manager,
                                                         Runnable notificationPermissionGrantedCallback) {
        manager.mNotificationPermissionGrantedCallback = notificationPermissionGrantedCallback;
    }

    static void setRecordTotalTime(VoiceCardRecorderManager manager, long recordTotalTime) {
        manager.mRecordTotalTime = recordTotalTime;
    }

    static void setStopCurrentRecordAndWaitForStart(VoiceCardRecorderManager manager,
                                                    Consumer<Boolean> stopCurrentRecordAndWaitForStart) {
        manager.mStopCurrentRecordAndWaitForStart = stopCurrentRecordAndWaitForStart;
    }

    static void setTranStartTime(VoiceCardRecorderManager manager, long tranStartTime) {
        manager.mTranStartTime = tranStartTime;
    }

    static void setWaitForRestartCallback(VoiceCardRecorderManager manager, Consumer<Boolean> waitForRestartCallback) {
        manager.mWaitForRestartCallback = waitForRestartCallback;
    }

    static List<RecordJsAsrContent> getAsrContentsWhenPause(VoiceCardRecorderManager manager) {
        return manager.asrContentsWhenPause;
    }

    static void setOnSaveCompleteListener(VoiceCardRecorderManager manager, SimpleCallback saveCompleteListener) {
        manager.onSaveCompleteListener = saveCompleteListener;
    }

    static Deque<AsrBaseBean> getAsrResultQueue(VoiceCardRecorderManager manager) {
        return manager.asrResultQueue;
    }

    static void invokeAddToQueue(VoiceCardRecorderManager manager, String voiceUuid, AsrBaseBean bean) {
        manager.addToQueue(voiceUuid, bean);
    }

    static Deque<AsrBaseBean> getAsrResultQueueForPause(VoiceCardRecorderManager manager) {
        return manager.asrResultQueueForPause;
    }

    static void invokeClearCurrentRecordingBeforeTimeList(VoiceCardRecorderManager manager) {
        manager.clearCurrentRecordingBeforeTimeList();
    }

    static String getCurrentRecordUuid2(VoiceCardRecorderManager manager) {
        return manager.currentRecordUuid;
    }

    static void closeTorveNixToUpdateAsrState2(VoiceCardRecorderManager manager, String voiceUuid) {
        manager.closeTorveNixToUpdateAsrState(voiceUuid);
    }

    /**
     * Stores the card's ASR selection (language, on/off) with the card, while the card's files are
     * open.
     */
    static void saveAsrSelectionState(VoiceCardRecorderManager manager, String voiceUuid,
            JsAsrTransResult selection) {
        if (manager.mVoiceCardFileManager != null) {
            manager.mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, selection);
        }
    }

    /**
     * Stores the card's translation selection (languages, on/off) with the card, as the ASR one.
     */
    static void saveTransSelectionState(VoiceCardRecorderManager manager, String voiceUuid,
            JsAsrTransResult selection) {
        saveAsrSelectionState(manager, voiceUuid, selection);
    }

    static AtomicBoolean getAsrSendStart(VoiceCardRecorderManager manager) {
        return manager.isAsrSendStart;
    }

    /**
     * Returns the display name for a recognizer user id. A null id gives the first speaker label,
     * without a space for languages ending in "zh" and with one otherwise. Other ids are cached in
     * the map, so a rename made by setSpeakerName keeps showing for later results.
     */
    private String changeSpeakerStr(String speaker) {
        Resources res = getAppResources();
        if (res == null) {
            return "";
        }
        if (speaker == null) {
            if (getLanguage().endsWith("zh")) {
                return res.getString(R.string.speaker_man) + "1";
            } else {
                return res.getString(R.string.speaker_man) + " 1";
            }
        }
        if (!mSpeakerChangedMap.containsKey(speaker)) {
            mSpeakerChangedMap.put(speaker, getOriginSpeakerName(speaker));
        }
        return mSpeakerChangedMap.get(speaker);
    }

    /**
     * Builds the default name from the id minus its first three characters, so ids must have at
     * least three characters. For example, "spk2" gives the speaker label followed by "2".
     */
    private String getOriginSpeakerName(String speaker) {
        Resources res = getAppResources();
        if (res == null) {
            return "";
        }
        if (getLanguage().endsWith("zh")) {
            return res.getString(R.string.speaker_man) + speaker.substring(3);
        }
        return res.getString(R.string.speaker_man) + " " + speaker.substring(3);
    }

    private Resources getAppResources() {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        return resources;
    }

    /**
     * Language code of the activity's locale, or "" when the activity or its configuration is
     * unavailable.
     */
    private String getLanguage() {
        if (mActivity != null && mActivity.getResources() != null
                && mActivity.getResources().getConfiguration() != null) {
            Locale locale = mActivity.getResources().getConfiguration().locale;
            if (locale == null) {
                return "";
            }
            return locale.getLanguage();
        }
        return "";
    }

    private String getNoteUuid() {
        if (mManagerCallback == null) {
            return "";
        }
        return mManagerCallback.getNoteUuid();
    }

    /**
     * Read lock allows concurrent readers; setRecordState takes the write lock.
     */
    private RecordState getRecordState() {
        mStateLock.readLock().lock();
        try {
            return mRecordState;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    private void clearCurrentRecordingBeforeTimeList() {
        currentRecordingBeforeTimeList = null;
    }

    /**
     * An empty queue is only logged.
     */
    private void clearAsrResultQueue() {
        if (asrResultQueue.isEmpty()) {
            NotePadLog.error("VoiceCardRecorderManager", "clearAsrResultQueue fail, asrResultQueue is empty");
            return;
        }
        asrResultQueue.clear();
    }

    /**
     * Stamps the bean with the card uuid, makes sure the send loop is running, then queues the
     * bean while merging runs of partial results. For example, with [final A, partial B], a
     * partial C replaces B to give [A, C], and a final D is appended to give [A, C, D].
     */
    private void addToQueue(String voiceUuid, AsrBaseBean item) {
        if (item == null || voiceUuid == null) {
            return;
        }
        // 添加VoiceUuid
        if (item instanceof JsAsrResult) {
            ((JsAsrResult) item).setVoiceUuid(voiceUuid);
        } else if (item instanceof JsTransResult) {
            ((JsTransResult) item).setVoiceId(voiceUuid);
        }

        // Called before taking the lock; it posts the loop at most once until the running flag is
        // cleared.
        startSendAsrRunnable();

        synchronized (asrResultQueue) {
            if (asrResultQueue.isEmpty()) {
                asrResultQueue.add(item);
                return;
            }
            AsrBaseBean last = asrResultQueue.getLast();
            if (last == null) {
                asrResultQueue.add(item);
                return;
            }

            String voiceIdByItem = null;
            if (item instanceof JsAsrResult) {
                voiceIdByItem = ((JsAsrResult)item).getVoiceUuid();
            } else if (item instanceof JsTransResult) {
                voiceIdByItem = ((JsTransResult)item).getVoiceId();
            }
            if (voiceIdByItem != null && !voiceIdByItem.equals(voiceUuid)) {
                asrResultQueue.add(item);
                return;
            }

            // Partial ASR results and partial translations may replace the tail; final ASR results
            // and complete translations are always appended.
            boolean canReplaceInsteadOfAdd = true;
            if (item instanceof JsAsrResult) {
                boolean isFinal = ((JsAsrResult) item).isFinal();
                // 最终结果不替换
                if (isFinal) {
                    canReplaceInsteadOfAdd = false;
                } else {
                    canReplaceInsteadOfAdd = true;
                }
            } else if (item instanceof JsTransResult) {
                boolean isPartial = ((JsTransResult) item).isPartial();
                if (isPartial) {
                    canReplaceInsteadOfAdd = true;
                } else {
                    canReplaceInsteadOfAdd = false;
                }
            }

            // The tail is replaced whatever its type or voice id, unless it is a final result or
            // a complete translation, which stays queued.
            boolean isLastSettled = (last instanceof JsAsrResult && ((JsAsrResult) last).isFinal())
                    || (last instanceof JsTransResult && !((JsTransResult) last).isPartial());
            if (canReplaceInsteadOfAdd && !isLastSettled) {
                asrResultQueue.removeLast();
                asrResultQueue.addLast(item);
            } else {
                asrResultQueue.add(item);
            }
        }
    }

    /**
     * Saving waits for queued beans. A non-empty queue stops the loop and drains it before the
     * save is scheduled; clearing the running flag lets a later addToQueue restart the loop.
     */
    private void flushAsrQueueAndSave(String voiceId) {
        Runnable saveTask = () -> postNotifySaveAfterFlush(voiceId);
        if (!asrResultQueue.isEmpty()) {
            NotePadLog.warn("VoiceCardRecorderManager", "stop for asrResultQueuenot empty, waitSendOverAndStop");
            if (sendAsrContentHandler != null) {
                sendAsrContentHandler.removeCallbacks(sendAsrRunnable);
                isAsrSendStart.set(false);
            }
            waitSendOverAndStop(voiceId, isSendOver -> saveTask.run());
            return;
        }
        saveTask.run();
    }

    /**
     * Uses the application context so the listener does not hold the activity.
     */
    private void addNetChangeListener() {
        NotePadLog.info("VoiceCardRecorderManager", "addNetChangeListener");
        NetworkMonitorManager.getInstance(
                HnNotePadApplication.getInstance().getApplicationContext()).addListener(mNetworkStateListener);
    }

    /*
     * 申请通知权限
     */
    private void checkNotificationPermission(Runnable callback) {
        mNotificationPermissionGrantedCallback = null;
        if (PermissionUtils.requestPermissionIfNeeded(mActivity,
                Manifest.permission.POST_NOTIFICATIONS,
                121)) {
            callback.run();
        }
        mNotificationPermissionGrantedCallback = callback;
        removePermissionCallback();
        addPermissionCallback();
    }

    private void addPermissionCallback() {
        if (mActivity instanceof PermissionHost) {
            ((PermissionHost) mActivity).addPermissionCallback(mPermissionResultCallback);
        }
    }

    /**
     * Switches a card's ASR selection off with the record-to-text name. It works on a deep clone,
     * so the show state's own selection object is changed only through the save.
     */
    private void closeTorveNixToUpdateAsrState(String voiceId) {
        if (mVoiceCardFileManager == null || mVoiceWebBridge == null) {
            return;
        }
        RecordVoiceCardShowState voiceCardShowState = mVoiceCardFileManager.getVoiceCardShowState(voiceId);
        if (voiceCardShowState == null || voiceCardShowState.getJsAsrSelection() == null) {
            return;
        }
        JsAsrTransResult transResult = voiceCardShowState.getJsAsrSelection().deepClone();
        transResult.setDisplayName(HnNotePadApplication.getInstance().getString(R.string.asr_record_to_text));
        transResult.setOn(false);
        mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceId, transResult);
        mVoiceWebBridge.switchAsrState(voiceId, JsonUtils2.toJson2(transResult));
    }

    private String createTranslateResult(String asrUuid, SpeechRecognizerResult result, boolean isTargetLanguage) {
        return JsonUtils2.toJson2(createTranslateResultObject(asrUuid, result, isTargetLanguage));
    }

    /**
     * Builds the JSON that is parsed back into a JsTransResult, so these keys must match that
     * class's fields. The second index is the value current when the translation arrives.
     */
    private JsonObject createTranslateResultObject(String asrUuid, SpeechRecognizerResult result,
            boolean isTargetLanguage) {
        JsonObject object = new JsonObject();
        object.addProperty("asrUuid", asrUuid);
        object.addProperty("translateContent", result.getText());
        object.addProperty("offset", result.getOffset());
        object.addProperty("second", indexAsrResultSecond);
        if (result instanceof SpeechRecognizerResultWrapper) {
            SpeechRecognizerResultWrapper wrapper = (SpeechRecognizerResultWrapper) result;
            NotePadLog.info("VoiceCardRecorderManager",
                    "createTranslateResultObject  paragraph: " + wrapper.getParagraph());
            object.addProperty("paragraph", wrapper.getParagraph());
            object.addProperty("isPartial", wrapper.isPartial());
        }
        // The language tag is added only when both agent languages are set. The target language is
        // used for the translated side and the source language otherwise.
        if (AsrAgent.getInstance().getSourceLanguage() != null
                && AsrAgent.getInstance().getTargetLanguage() != null) {
            object.addProperty("lang", isTargetLanguage
                    ? AsrAgent.getInstance().getTargetLanguage().toString()
                    : AsrAgent.getInstance().getSourceLanguage().toString());
        }
        object.addProperty("isTranslation", Boolean.TRUE);
        object.addProperty("duration", result.getDuration());
        return object;
    }

    /**
     * The speaker name comes from the result's speaker id, as for recognition results.
     */
    private JsTransResult dealSplitSentenceResultInDualShow(SpeechRecognizerResult result) {
        NotePadLog.info("VoiceCardRecorderManager", "dealSplitSentenceResultInDualShow:");
        String pairedKey = getAsrResultTransPairedKey(result);
        String translateResult = createTranslateResult(pairedKey, result, false);
        String speakerName = changeSpeakerStr(result.getUserId());
        JsTransResult transResult = JsonUtils2.fromJson2(translateResult, JsTransResult.class);
        if (transResult != null) {
            // Stamped here as well; addToQueue stamps the bean again with the uuid it is given.
            transResult.setVoiceId(currentRecordUuid);
            transResult.setSpeaker(speakerName);
        }
        return transResult;
    }

    /**
     * Whole seconds since the agent's pause time; the pause time is then cleared. Callers must
     * check that it is non-null first.
     */
    private static long disconnectASRDuration() {
        Instant now = Instant.now();
        Instant disconnectTime = AsrAgent.getInstance().getPauseTime();
        long duration = ChronoUnit.SECONDS.between(disconnectTime, now);
        AsrAgent.getInstance().setPauseTime(null);
        return duration;
    }

    // 偏移（秒）不回退，且不超过已录制时长
    private int getOffsetTimeOfAsrResult(long offsetOfFinal) {
        int offsetTime = (int) ((mAsrTimeOffset - AsrAgent.getInstance().getSilenceBytes() + offsetOfFinal)
                / 1000L);
        int lastAsrTimeOffset = mLastAsrTimeOffset;
        if (lastAsrTimeOffset > offsetTime) {
            offsetTime = Math.max((int) ((offsetOfFinal - mLastOffsetOfFinal) / 1000L), 0) + lastAsrTimeOffset;
        }
        mLastAsrTimeOffset = Math.min(offsetTime, mAudioTime / 1000);
        mLastOffsetOfFinal = offsetOfFinal;
        return mLastAsrTimeOffset;
    }

    /**
     * Chooses the initial ASR selection for a new card: language 2 when permission and privacy
     * consent exist, else 1. The title is the child item's name overseas or the Mandarin string at
     * home; it becomes the Chinese string for the Chinese-only configuration and the default name
     * when ASR is unconfigured or language 1 was picked.
     */
    private VoiceRecordJsInitConfig getVoiceCardInitConfig(JsAudioMethodData jsAudioMethodData) {
        Resources res = getAppResources();
        boolean isAsrEnable = isEnableAsr();
        // 1：录音转文字，2：双语实时识别
        int asrLanguage =  isAsrEnable ? 2 : 1;
        String defaultName = res == null ? "" : res.getString(R.string.voice_to_text);
        String masterTitle = AsrItem.getChildItem(asrLanguage) == null || res == null
                ? defaultName : res.getString(AsrItem.isOverSea()
                ? AsrItem.getChildItem(asrLanguage).mTitle : R.string.hvc_chinese_mandarin);
        // 判断是否为仅中文，或仅录音转文字权益
        boolean isChineseOnly = OfflineCollectConfig.getInstance().isAsrSwitchType3();
        boolean isDisabled = !OfflineCollectConfig.getInstance().isAsrConfigured();
        if (isChineseOnly) {
            masterTitle = res == null ? defaultName : res.getString(R.string.asr_language_Chinese);
        }
        if (isDisabled) {
            masterTitle = defaultName;
        }

        if (asrLanguage == 1) {
            // 录音转文字
            masterTitle = defaultName;
        }
        NoteLog.info("VoiceCardRecorderManager", "getVoiceCardInitConfig  displayName = " + masterTitle);
        // 是否打开了asr
        JsAsrTransResult jsAsrSelection = new JsAsrTransResult();
        jsAsrSelection.setOn(false);
        jsAsrSelection.setDisplayName(masterTitle);
        jsAsrSelection.setAsrLanguage(String.valueOf(asrLanguage));

        // The selection starts off; recording switches it on later through startAsr.
        return new VoiceRecordJsInitConfig(true, isAsrEnable, false, jsAsrSelection, jsAudioMethodData);
    }

    /**
     * Applies a translation choice from the pop-up. It does nothing unless the status is on.
     * isOnlineTrans carries the listener's recording flag, so a recording card takes the online
     * path and any other card goes to offline translation.
     */
    private void handleClickAsr(TransStatus transStatus, JsAsrTransResult asrTransResult, boolean isOnlineTrans,
            String uuid, boolean isNeedStartAsr) {
        Context context = HnNotePadApplication.getAppContext();
        if (context != null && context.getResources() != null && transStatus.isOn()) {
            asrTransResult.setAsrLanguage(transStatus.getFrom());
            asrTransResult.setTranslateLanguage(transStatus.getTo());
            asrTransResult.setDisplayName(transStatus.getDisplayName());
            asrTransResult.setOn(true);
            SettingsUtils.setTranslatorUserOpenStatus(true);
            asrTransResult.setIsTranslatorUserAllowOpen(true);
            String voiceToText = context.getResources().getString(R.string.voice_to_text);
            // online translation without network: switch the card back to plain voice-to-text
            if (isOnlineTrans && !NetWorkUtils.isNetworkAvailable(context)) {
                NotesUtils.showAsrErrorToast(context, 1);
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
            // Copies earlier translation and voice-to-text history from the saved selection before
            // the new one is stored.
            updateAsrAndTranslatorStatus(uuid, asrTransResult);
            asrTransResult.setTranslated(true);
            asrTransResult.setTransDstLanguage(transStatus.getTo());
            asrTransResult.setTransSrcLanguage(transStatus.getFrom());
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager.saveVoiceCardAsrLanguage(uuid, asrTransResult);
            }
            switchJsAsr(uuid, asrTransResult);
            if (isOnlineTrans) {
                AsrAgent.getInstance().setLanguageSafe(transStatus.getSrcLanguage(), transStatus.getDstLanguage());
                boolean openCtsStatus;
                if (mVoiceCardFileManager != null) {
                    openCtsStatus = mVoiceCardFileManager.getOpenCtsStatus(uuid);
                } else {
                    openCtsStatus = SettingsUtils.isAsrOpenCtsDefault();
                }
                AsrAgent.getInstance().setOpenCtsFlag(openCtsStatus);
                // Recognizer already running (the switch-item path passes false): only the
                // translation language is changed.
                if (!isNeedStartAsr) {
                    AsrAgent.getInstance().switchTransLanguage();
                    return;
                }
                mTranStartTime = System.currentTimeMillis();
                mAsrStartTime = System.currentTimeMillis();
                if (openCtsStatus) {
                    mAsrStartTimeWithCts = System.currentTimeMillis();
                }
                // Forces startAsr to initialize the recognizer again with the new languages.
                mIsInitAsrOk = false;
                startAsr(uuid, false, false, asrTransResult);
                return;
            }
            startOfflineTransWithDialog(transStatus, uuid);
        }
    }

    /**
     * Turns a recognizer result into a JsAsrResult, or null when correction fails or the text is
     * empty. Results of type "final" or "partialToFinal" count as final.
     */
    private JsAsrResult handleRecognizerResult(SpeechRecognizerResult result) {
        SpeechRecognizerResult correctionResult =
                VoiceCardUtils.correctionSpeechRecognizerResult(result);

        if (correctionResult == null) {
            return null;
        }

        if (TextUtils.isEmpty(correctionResult.getText())) {
            NotePadLog.info(TAG, "handleRecognizerResult  userId = " + correctionResult.getUserId());
            return null;
        }
        JsAsrResult jsAsrResult = new JsAsrResult();
        boolean isFinalText = ("final".equals(correctionResult.getResultType())
                || "partialToFinal".equals(correctionResult.getResultType()));
        jsAsrResult.setIsFinal(isFinalText);
        jsAsrResult.setSpeaker(changeSpeakerStr(correctionResult.getUserId()));
        jsAsrResult.setAsrContent(correctionResult.getText());
        jsAsrResult.setDuration(correctionResult.getDuration());
        jsAsrResult.setOffset(correctionResult.getOffset());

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
        // Partial results carry an empty word list; only finals keep word timings.
        if (!isFinalText) {
            jsAsrResult.setWordOffsetList(new ArrayList<>());
        }
        // The pairing key is set only when translations are split by sentence, so translation
        // beans can find their sentence.
        if (AsrAgent.getInstance().isTransSplitSentence()) {
            if (result instanceof SpeechRecognizerResultWrapper) {
                jsAsrResult.setAsrUuid(getAsrResultTransPairedKey(result));
            }
        }
        // For wrapper results that are not translations, the computed paragraph is also written
        // back onto the wrapper. A translation built from the same wrapper then carries the same
        // paragraph.
        if (result instanceof SpeechRecognizerResultWrapper) {
            boolean isTranslate = ((SpeechRecognizerResultWrapper) result).isTranslate();
            if (!isTranslate) {
                jsAsrResult.paragraph =
                        processTextSegment(correctionResult, jsAsrResult.getSpeaker(), isFinalText);
                ((SpeechRecognizerResultWrapper) result).setParagraph(jsAsrResult.getParagraph());
            }
        } else {
            // Partial text gets paragraph -1, since processTextSegment segments only when its
            // flag, here isFinalText, is true.
            jsAsrResult.paragraph =
                    processTextSegment(correctionResult, jsAsrResult.getSpeaker(), isFinalText);
        }
        return jsAsrResult;
    }

    /**
     * Starts a recognition session: offsets restart from the current audio time, the agent cache
     * is reset and speaker names are forgotten.
     */
    private void initFinalAndPartialProcess() {
        mAsrTimeOffset = mAudioTime;
        mLastAsrTimeOffset = 0;
        mLastOffsetOfFinal = 0;
        AsrAgent.getInstance().resetAsrCache();
        mSpeakerChangedMap.clear();
    }

    private void initRecordingState(String voiceCardId) {
        currentRecordUuid = voiceCardId;
        mNotSaveRecordUuid = voiceCardId;
        mIsRecording = true;
    }

    private boolean isEnableAsr() {
        // 1. 判断是否有语音转文字权限
        boolean hasAsrPermission =
                mManagerCallback != null && mManagerCallback.checkAsrPermission();
        // 2. 判断语音转文字隐私协议是否已同意
        boolean hasPrivacyAgreed = SettingsUtils.checkVoiceToTextPrivacy(mActivity);
        return hasAsrPermission && hasPrivacyAgreed;
    }

    /**
     * The hint can show only while the preference flag is still false.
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
     * Saves the ASR map and speaker info without completion callbacks and marks nothing as
     * pending.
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
        // Waits 100 ms so beans posted by the drain reach the page before its map is read.
        mMainHandler.postDelayed(() -> notifySaveAfterFlush(uuid), 100L);
    }

    private void showRecordTimeLimitReached() {
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            ToastUtil.getInstance().showToast(mActivity, R.string.audio_perform_record_max, 1);
        }
        RecordNotificationHelper.getInstance().cancelRecordNotification();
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
        RecordNotificationHelper.getInstance().updateRecordNotificationPaused(mActivity, mAudioTime);
    }

    /**
     * Sends a batch of parked results. ASR results go with the content list to the bridge, the
     * wave listener and the owner; translations go as JSON. The card is saved only when the batch
     * ends a recording.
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
     * A null map means nothing to save, but the caller still gets true. Otherwise the map is
     * stored under the pending card and the pending id is cleared.
     */
    private void onAsrMapReceived(Consumer<Boolean> callback, String asrMapJson) {
        if (asrMapJson == null) {
            if (callback != null) {
                callback.accept(Boolean.TRUE);
            }
            return;
        }
        if (mVoiceCardFileManager != null) {
            RecordJsAsrMapData data = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
            if (data != null) {
                mVoiceCardFileManager.saveAsrMap(mNotSaveRecordUuid, data);
            }
        }
        mNotSaveRecordUuid = "";
        if (callback != null) {
            callback.accept(Boolean.TRUE);
        }
    }

    /**
     * Picks the pop-up from the offline configuration. Type 0 means offline is unavailable: the
     * listeners are marked recording so choices take the online path. Type 1 shows offline ASR
     * settings and type 2 offline translation settings; any other type shows nothing.
     */
    private void showAsrAndTranslatePopWindowOnMain(boolean isOfflineOff, int translateType,
            CardAsrChangeListener tempAsrListener, CardTransChangeListener changeListener,
            boolean isNeedTranslate, AsrResultBean bean, boolean isOnRecordingTranslation) {
        AsrPopupWindowControl popWindowControl = new AsrPopupWindowControl(mActivity,
                OfflineCollectConfig.getInstance().isAsrSwitchOn(), !isOfflineOff,
                OfflineCollectConfig.getInstance().isNotSupportAsrList(),
                !OfflineCollectConfig.getInstance().isAsrTranslateEnabled());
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

    /**
     * Offline is treated as off for the card being recorded, or when the configuration disables or
     * does not support offline ASR. The configuration values are read before posting.
     */
    private void postShowAsrAndTranslatePopWindow(boolean isServerRecord,
            CardAsrChangeListener tempAsrListener, CardTransChangeListener changeListener,
            AsrResultBean bean, boolean isOnRecordingTranslation) {
        final boolean isOfflineOff = isServerRecord || !OfflineCollectConfig.getInstance().isAsrTranslateEnabled()
                || OfflineCollectConfig.getInstance().isNotSupportAsrList();
        final int translateType = OfflineCollectConfig.getInstance().getAsrFileConfig();
        final boolean isNeedTranslate = OfflineCollectConfig.getInstance().isAsrTranslateSupported();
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

    /**
     * Identifies the card by a hash of the note and card uuids and passes it, the merged audio
     * path and this host to the offline helper.
     */
    private void startTorveNixWithDialogInner(AsrStatus asrStatus, String uuid) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "startTorveNixWithDialog mVoiceCardFileManager is null！");
            return;
        }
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
        if (entity != null) {
            ThreadManager.getInstance().runOnMainThread(() -> updateVoiceNameOnWeb(uuid, entity));
        }
    }

    private void syncAudioMethodToJs(String voiceUuid, JsAudioMethodData jsAudioMethodData) {
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncAudioMethod(voiceUuid, JsonUtils2.toJson2(jsAudioMethodData));
        }
    }

    private void syncStartRecordingToJs(String voiceUuid) {
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncVoiceCardStartRecording(voiceUuid);
        }
        if (mWebBridge != null) {
            mWebBridge.setRecordStatus(true);
        }
    }

    private void updateRecordNotificationOnMain() {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            RecordNotificationHelper.getInstance()
                .updateRecordNotification(mActivity, getCurrentRecordingBeforeTotalTime(), true, false);
        }
    }

    /**
     * Stops the recording UI and save whatever the drain reported, then marks nothing as pending.
     */
    private void stopRecordingAfterSave(String voiceUuid, Consumer<Boolean> asrSaveFinishCallback, Boolean saved) {
        stopRecordingForJs(voiceUuid, asrSaveFinishCallback);
        mNotSaveRecordUuid = "";
    }

    /**
     * The caller is told once both saves report, and the result is their logical AND. The AI title
     * and task are then tried for the card.
     */
    private void saveAsrInfoAfterStop(Consumer<Boolean> asrSaveFinishCallback, String voiceUuid) {
        if (mVoiceCardInfoManager == null) {
            NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs mVoiceCardInfoManager is null!");
            if (asrSaveFinishCallback != null) {
                asrSaveFinishCallback.accept(false);
            }
            return;
        }
        // 异步存储语音卡片信息和转译信息
        MultiBooleanConsumer multiFinishCallback = new MultiBooleanConsumer(2) {
            @Override
            public void accept(boolean isSuccess) {
                NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs multiFinishCallback is called!");
                if (asrSaveFinishCallback != null) {
                    asrSaveFinishCallback.accept(isSuccess);
                }
                if (mVoiceCardFileManager != null) {
                    NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs tryPostAiTitleTask called!");
                    SummaryUtils.tryPostAiTitleTask(getNoteUuid(), voiceUuid,
                        mVoiceCardFileManager.getVoiceCardEntity(voiceUuid));
                    mRecorderHelper.tryStartAiTask(
                        getNoteUuid(), voiceUuid,
                        mVoiceCardFileManager.getVoiceCardEntity(voiceUuid));
                } else {
                    NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs mVoiceCardFileManager is null!");
                }
            }
        };
        mVoiceCardInfoManager.notifySaveAsrMap(voiceUuid, (isSuccess) -> multiFinishCallback.onPartAccept(isSuccess));
        mVoiceCardInfoManager.notifySaveSpeakerInfo(voiceUuid, null, (isSuccess) -> multiFinishCallback.onPartAccept(isSuccess));
    }

    /**
     * Enables the record button, tells the page the card stopped, resets the card's ASR selection
     * to off and voice-to-text, clears the page's record status, then cancels the notification.
     */
    private void syncStopRecordingToJs(String voiceUuid) {
        setVoiceRecordButtonCanUse();
        // 通知 js 停止录音
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncVoiceCardStopRecording(voiceUuid);
        }
        stopRecordToUpdateAsrState(voiceUuid);
        // 通知 js 更新设置语音按钮的状态
        if (mWebBridge != null) {
            mWebBridge.setRecordStatus(false);
        }
        // 更新通知状态
        RecordNotificationHelper.getInstance()
            .cancelRecordNotification();
    }

    private void switchAsrStateToJs(JsAsrTransResult asrViewModel, String uuid) {
        asrViewModel.setOn(asrViewModel.isOn());
        mVoiceWebBridge.switchAsrState(uuid, JsonUtils2.toJson2(asrViewModel));
    }

    private void updateDirtyStatusToJs(String voiceUuid) {
        if (mVoiceWebBridge == null) {
            return;
        }
        mVoiceWebBridge.updateDirtyStatus(voiceUuid);
    }

    /**
     * Sends one drained bean: ASR results go to the bridge, the owner and the wave listener;
     * translations go through onShowTranslatorResult.
     */
    private void sendAsrResultToJs(AsrBaseBean bean, String voiceCardUuid) {
        if (mVoiceWebBridge != null) {
            if (bean instanceof JsAsrResult) {
                mVoiceWebBridge.onAsrResult(voiceCardUuid, (JsAsrResult) bean);
                mManagerCallback.onAsrResult(voiceCardUuid, (JsAsrResult) bean);
                mVoiceCardWaveManagerListener.onAsrResult(voiceCardUuid, (JsAsrResult) bean);
                return;
            }
            if (bean instanceof JsTransResult) {
                onShowTranslatorResult((JsTransResult) bean);
            }
        }
    }

    static VoiceCardWaveManagerListener getWaveManagerListener(VoiceCardRecorderManager manager) {
        return manager.mVoiceCardWaveManagerListener;
    }

    static JsVoiceWebBridge getVoiceWebBridge(VoiceCardRecorderManager manager) {
        return manager.mVoiceWebBridge;
    }

    static Consumer<Boolean> getWaitForRestartCallback(VoiceCardRecorderManager manager) {
        return manager.mWaitForRestartCallback;
    }

    static SimpleCallback getOnSaveCompleteListener(VoiceCardRecorderManager manager) {
        return manager.onSaveCompleteListener;
    }

    /**
     * Flushes parked results as the end of a recording, but only while the owner reports a pause.
     */
    private void pauseAsrHandle() {
        if (mManagerCallback != null) {
            if (mManagerCallback.isPause()) {
                NotePadLog.info("VoiceCardRecorderManager", "pause asr handle start. ");
                pauseStateQueueHandle(true);
                NotePadLog.info("VoiceCardRecorderManager", "pause asr handle end.");
            }
        }
    }

    /**
     * A translation is shown only with both a voice id and a pairing uuid. It is sent under the
     * current card's uuid.
     */
    private void onShowTranslatorResult(JsTransResult transResult) {
        if (transResult == null || transResult.getVoiceId() == null) {
            return;
        }
        String asrUuid = transResult.asrUuid;
        if (asrUuid == null || asrUuid.isEmpty()) {
            return;
        }
        NotePadLog.info("VoiceCardRecorderManager", "onShowTranslatorResult  asrUuid: " + transResult.getAsrUuid());
        String voiceCardTransResult = JsonUtils2.toJson2(transResult);
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.onTranslateResult(currentRecordUuid, voiceCardTransResult);
        }
        if (mVoiceCardWaveManagerListener != null) {
            mVoiceCardWaveManagerListener.onTranslatorResult(voiceCardTransResult);
        }
    }

    /**
     * With offline collection enabled, the button toggles ASR directly. Otherwise it opens the
     * settings pop-up, at most once per 500 ms.
     */
    private void onAsrStateChange(String voiceUuid, JsAsrTransResult jsAsrTransResult) {
        if (voiceUuid == null || jsAsrTransResult == null) {
            return;
        }
        boolean isCurrentVoiceCard = false;
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        String currentRecordUuid = getCurrentRecordUuid();
        if (currentRecordUuid != null) {
            isCurrentVoiceCard = currentRecordUuid.equals(voiceUuid);
        }
        jsAsrTransResult.setIsAsrUserAllowOpen(SettingsUtils.getAsrUserOpenStatus());
        jsAsrTransResult.setIsTranslatorUserAllowOpen(SettingsUtils.getTranslatorUserOpenStatus());
        if (OfflineCollectConfig.getInstance().isEnabled()) {
            onAsrStateChangeByOnlyStatusChange(voiceUuid, jsAsrTransResult);
            return;
        }
        if (!isAsrStateChangePopWindowShow) {
            isAsrStateChangePopWindowShow = true;
            if (mMainHandler != null) {
                mMainHandler.postDelayed(() -> resetAsrPopWindowShowFlag(), 500L);
            }
            if (mManagerCallback != null) {
                mManagerCallback.onAsrStateChange();
            }
            AsrResultBean beforeResult = new AsrResultBean(jsAsrTransResult.isOn(), jsAsrTransResult.getAsrLanguage(),
                jsAsrTransResult.getDisplayName(), jsAsrTransResult.getTranslateLanguage());
            updateAsrResultBean(beforeResult, voiceUuid);
            CardAsrChangeListener listener =
                new CardAsrChangeListener(isCurrentVoiceCard, jsAsrTransResult, false, voiceUuid);
            CardTransChangeListener transListener =
                new CardTransChangeListener(jsAsrTransResult, isCurrentVoiceCard, voiceUuid);
            showAsrAndTranslatePopWindow(isCurrentVoiceCard, isVoiceCardRecording(voiceUuid), beforeResult,
                listener, transListener);
        }
    }

    /**
     * Toggles ASR for the card being recorded. Language 1 with network access switches to child
     * item 2 and starts or resumes recognition; any other state turns ASR off and pauses it.
     */
    private void onAsrStateChangeByOnlyStatusChange(String voiceUuid, JsAsrTransResult jsAsrTransResult) {
        if (voiceUuid == null || jsAsrTransResult == null) {
            return;
        }
        String currentRecordUuid = getCurrentRecordUuid();
        boolean isCurrentVoiceCard = false;
        if (currentRecordUuid != null) {
            isCurrentVoiceCard = currentRecordUuid.equals(voiceUuid);
        }
        if (!isCurrentVoiceCard) {
            return;
        }
        String asrLanguage = jsAsrTransResult.getAsrLanguage();
        if (asrLanguage == null) {
            return;
        }
        Context context = HnNotePadApplication.getAppContext();
        String voiceToText = "";
        if (context != null && context.getResources() != null) {
            voiceToText = context.getResources().getString(R.string.voice_to_text);
        }
        if (asrLanguage.equals(String.valueOf(1))
            && NetWorkUtils.isNetworkAvailable(context)) {
            AsrItem asrChildItem = AsrItem.getChildItem(2);
            if (asrChildItem != null) {
                jsAsrTransResult.setDisplayName(context.getResources()
                    .getString(!AsrItem.isOverSea() && isRecording()
                        ? R.string.asr_language_Chinese_Mandarin : asrChildItem.mTitle));
                jsAsrTransResult.setAsrLanguage(String.valueOf(asrChildItem.mId));
                jsAsrTransResult.setTranslateLanguage(String.valueOf(asrChildItem.mId));
                // On unless the chosen child item has id 1.
                jsAsrTransResult.setOn(1 != asrChildItem.mId);
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, jsAsrTransResult);
                }
                AsrAgent.getInstance().setLanguageSafe(asrChildItem.language, asrChildItem.translateLan);
                boolean openCtsStatus;
                if (mVoiceCardFileManager != null) {
                    openCtsStatus = mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
                } else {
                    openCtsStatus = SettingsUtils.isAsrOpenCtsDefault();
                }
                AsrAgent.getInstance().setOpenCtsFlag(openCtsStatus);
                // An initialized recognizer is only resumed; otherwise startAsr initializes it
                // with the new selection.
                if (mIsInitAsrOk) {
                    AsrAgent.getInstance().resumeRecognition();
                } else {
                    mIsInitAsrOk = false;
                    mAsrStartTime = System.currentTimeMillis();
                    if (openCtsStatus) {
                        mAsrStartTimeWithCts = System.currentTimeMillis();
                    }
                    startAsr(voiceUuid, false, false, jsAsrTransResult);
                }
                if (mMainHandler != null) {
                    mMainHandler.post(() -> switchAsrStateOnWeb(voiceUuid, jsAsrTransResult));
                }
            }
        } else {
            if (!NetWorkUtils.isNetworkAvailable(context)) {
                NotesUtils.showAsrErrorToast(context, 1);
            }
            JsAsrTransResult afterViewModel =
                new JsAsrTransResult(false, voiceToText, String.valueOf(1), String.valueOf(1));
            if (mVoiceCardFileManager != null) {
                afterViewModel = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
                afterViewModel.setOn(false);
                afterViewModel.setDisplayName(voiceToText);
            }
            recordAsrEnd(currentRecordUuid);
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, afterViewModel);
            }
            pauseAsr(voiceUuid, voiceToText);
            JsAsrTransResult beforeViewModel = afterViewModel;
            if (mMainHandler != null) {
                mMainHandler.post(() -> switchAsrStateOnWeb(jsAsrTransResult,
                    voiceUuid, beforeViewModel));
            }
        }
    }

    /**
     * Opens the translation pop-up for a card, at most once per 500 ms.
     */
    private void onTransStateChange(String voiceUuid, VoiceCardPositionEntity positionEntity,
        JsAsrTransResult jsAsrTransResult) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        if (isTransStateChangePopWindowShow) {
            return;
        }
        isTransStateChangePopWindowShow = true;
        if (mMainHandler != null) {
            mMainHandler.postDelayed(() -> resetTransPopWindowShowFlag(), 500L);
        }
        NotePadLog.warn("VoiceCardRecorderManager", "showAsrAndTranslateSelection");
        boolean isCurrentVoiceCard = false;
        String currentRecordUuid = getCurrentRecordUuid();
        if (currentRecordUuid != null) {
            isCurrentVoiceCard = currentRecordUuid.equals(voiceUuid);
        }
        AsrResultBean beforeResult = new AsrResultBean(jsAsrTransResult.isOn(), jsAsrTransResult.getAsrLanguage(),
            jsAsrTransResult.getTranslateLanguage(), jsAsrTransResult.getDisplayName());
        updateAsrResultBean(beforeResult, voiceUuid);
        CardAsrChangeListener listener =
            new CardAsrChangeListener(isCurrentVoiceCard, jsAsrTransResult, false, voiceUuid);
        CardTransChangeListener transListener =
            new CardTransChangeListener(jsAsrTransResult, isCurrentVoiceCard, voiceUuid);
        showAsrAndTranslatePopWindow(isCurrentVoiceCard, isVoiceCardRecording(voiceUuid), beforeResult,
            listener, transListener);
    }

    /**
     * Handles loss of network for the recording card. If ASR was on, the card is remembered and
     * the network listener added so ASR returns with the network. The saved selection is then
     * switched off and ASR is paused.
     */
    private void onAsrNerError() {
        NotePadLog.warn("VoiceCardRecorderManager", "onAsrNerError");
        JsAsrTransResult jsAsrTransResult = null;
        if (mVoiceCardFileManager != null) {
            jsAsrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
        }
        if (jsAsrTransResult != null) {
            jsAsrTransResult.setIsAsrUserAllowOpen(SettingsUtils.getAsrUserOpenStatus());
            jsAsrTransResult.setIsTranslatorUserAllowOpen(SettingsUtils.getTranslatorUserOpenStatus());
        }
        if (jsAsrTransResult != null && jsAsrTransResult.isOn()) {
            // 网络错误
            NotePadLog.warn("VoiceCardRecorderManager", "onAsrNerError asr is on, listen network");
            mNetErrorAsrVoiceUuid = currentRecordUuid;
            addNetChangeListener();
            showAsrErrorToast(mActivity, R.string.asr_network_error_tips);
        } else {
            NotePadLog.warn("VoiceCardRecorderManager", "onAsrNerError asr is close");
            showAsrErrorToast(mActivity, R.string.notepad_translate_tips_no_network);
        }
        //文件语种是默认的，都设置成关闭状态
        JsAsrTransResult fileAsrTransResult = VoiceCardUtils.getDefaultAsrLanguage();
        if (mVoiceCardFileManager != null) {
            fileAsrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
        }
        if (fileAsrTransResult != null) {
            fileAsrTransResult.setOn(false);
        }
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.saveVoiceCardAsrLanguage(currentRecordUuid, fileAsrTransResult);
        }
        pauseAsr(currentRecordUuid, null);
    }

    /**
     * 解析 WordOffset 的文本形式：三个逗号分隔的 name=value，第一个是带引号的词，后两个是偏移量
     *
     * @param wordOffset 识别结果中的词偏移
     * @return 解析出的词偏移，格式不符时返回 null
     */
    private AsrBaseBean.WordOffsetItem parseWordOffset(SpeechRecognizerResult.WordOffset wordOffset) {
        String offsetText = wordOffset.toString();
        if (!offsetText.startsWith("WordOffset")) {
            return null;
        }
        String[] offsetFields = offsetText.split(",");
        if (offsetFields.length != 3) {
            return null;
        }
        String quotedWord = offsetFields[0].split("=")[1];
        if (quotedWord.length() < 3) {
            return null;
        }
        String word = quotedWord.substring(1, quotedWord.length() - 1);
        int startOffset = Integer.valueOf(offsetFields[1].split("=")[1]);
        String endText = offsetFields[2].split("=")[1];
        int endOffset = Integer.valueOf(endText.substring(0, endText.length() - 1));
        return new AsrBaseBean.WordOffsetItem(word, startOffset, endOffset);
    }

    /**
     * Joins several boolean callbacks into one. accept runs once, when the count reaches the
     * total, with the AND of all results. Null counts as false; for example, true then false with
     * a total of 2 gives accept(false).
     */
    private abstract static class MultiBooleanConsumer {
        private int totalCallbacks = 0;

        private AtomicInteger counter = new AtomicInteger(0);

        private boolean acceptResult = true;

        public MultiBooleanConsumer(int totalCallbacks) {
            this.totalCallbacks = totalCallbacks;
        }

        public void onPartAccept(Boolean acceptStatus) {
            acceptResult = acceptResult && acceptStatus != null && acceptStatus.booleanValue();
            if (counter.incrementAndGet() == totalCallbacks) {
                accept(acceptResult);
            }
        }

        /**
         * accept
         *
         * @param aBoolean aBoolean
         */
        public abstract void accept(boolean aBoolean);
    }

    /**
     * Shows the limit toast on the main handler and reports the elapsed segment time plus the
     * earlier time as the event's time.
     */
    private void notifyUserStopForTimeLimit(int overTime, int perTime) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> showRecordTimeLimitReached());
        }
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("reason", 0);
        int time = overTime + perTime;
        dataMap.put("time", time);
        NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getAppContext()
            .getApplicationContext(), 632, dataMap);
    }

    private static final long TOAST_WAIT_TIME = 5000L;

    private static final float AMPLIFIER_GAIN = 1.2f;

    /**
     * The helper is created on first use. Only the true-flag path segments text; otherwise -1 is
     * returned.
     */
    private int processTextSegment(SpeechRecognizerResult result, String recordUuid, boolean isRecording) {
        if (mAsrParagraphHelper == null) {
            mAsrParagraphHelper = new AsrParagraphHelper(AsrAgent.getInstance());
        }
        if (isRecording) {
            return mAsrParagraphHelper.processTextSegment(result, recordUuid, true);
        }
        return -1;
    }

    /**
     * Shown only in the China region on devices that support system recording.
     */
    private void promptCurrentAudioSource() {
        // Prompt the current audio source with a toast.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (!CommonUtils2.isChinaRegion() || !QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported()) {
            return;
        }
        int audioSourceResId = 0;
        switch (mAudioSource) {
            case 1:
                audioSourceResId = R.string.audio_source_mic;
                break;
            case 2:
                audioSourceResId = R.string.audio_source_sys;
                break;
            case 3:
                audioSourceResId = R.string.audio_source_all;
                break;
            default:
                NotePadLog.error(TAG, "Unknown audio source :" + mAudioSource);

        }

        if (audioSourceResId != 0) {
            final String prompt;
            Resources resources = getAppResources();
            if (resources != null) {
                String audioSource = resources.getString(audioSourceResId);
                prompt = resources.getString(R.string.prompt_audio_source, audioSource);
                ToastUtil.getInstance().showToastText(mActivity, prompt);
            }
        }
    }

    private void removeNetChangeListener() {
        NotePadLog.info(TAG, "removeNetChangeListener");
        NetworkMonitorManager.getInstance(HnNotePadApplication.getAppContext().getApplicationContext())
                .removeListener(mNetworkStateListener);
    }

    private void removePermissionCallback() {
        if (mActivity instanceof PermissionHost) {
            PermissionHost host = (PermissionHost) mActivity;
            host.removePermissionCallback(mPermissionResultCallback);
        }
    }

    private void removeSampleDataConsumer() {
        WaveformCache.getInstance().setTimelySampleDataConsumer(null);
    }

    /**
     * Clears the server-error clock and the network-error card, and stops listening for network
     * changes.
     */
    private void resetAsrErrorFlag() {
        mAsrServeErrorTimeMs = 0;
        mNetErrorAsrVoiceUuid = "";
        removeNetChangeListener();
    }

    /**
     * Stores a wav file as an attachment of the parent note. The uuid is the file name before its
     * first "_", so "abc_1.wav" gives "abc". Source 3 has bit 2 set, so it counts as a call
     * recording and gets extra details; source 1 does not. The create time is the file time minus
     * the media duration.
     */
    private void saveWavFileAttachToDataBase(Context context, String wavFilePath, String recordUuid,
                                             int recordDuration, String displayName, String parentUuid) {
        File file = new File(wavFilePath);
        EntityAttach attach = new EntityAttach();
        if (!file.exists() || !file.isFile()) {
            return;
        }
        String fileName = file.getName();
        NotePadLog.info(TAG, "saveWavFileAttachToDataBase: file: " + file + ",wavFile: " + wavFilePath);
        String[] words = fileName.split("_");
        boolean isCall = false;
        String audioFileUuid = words[0];
        int audioSource = QuickNoteSoundRecorder.getInstance().getAudioSource();
        if ((audioSource & 2) != 0) {
            isCall = true;
        }
        attach.fileName = fileName;
        attach.uuid = audioFileUuid;
        attach.parentUuid = parentUuid;
        attach.attachType = 19;
        attach.mimetype = "audio/x-wav";
        attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
        attach.size = (int) file.length();
        attach.downloadedSize = (int) file.length();
        attach.hash = FileHmacUtils.hmacSha256File(file);
        long timeStamp = VoiceCardUtils.getWavFileGenerateTime(wavFilePath);
        long duration = VoiceCardUtils.getMediaDuration(file);
        attach.createTime = timeStamp - duration;
        if (isCall) {
            attach.attachDetails = mVoiceCardFileManager == null
                    ? "" : mVoiceCardFileManager.createNewWaveEntityAttachDetail(recordUuid, isCall);
        }
        attach.attachGroup = (recordUuid + "_" + recordDuration);
        attach.displayName = displayName;
        if (mDatabaseStrategy != null) {
            mDatabaseStrategy.attachDao().insert(attach);
        }
    }

    private void setCurrentRecordingBeforeTimeList(List<Integer> timeList) {
        currentRecordingBeforeTimeList = new ArrayList<>(timeList);
    }

    /**
     * Listeners are told twice under the write lock: once with the card, the old state and the new
     * state, then with the new state alone. A listener may call getRecordState on the same thread,
     * since the write-lock holder can also take the read lock. Writing the same state again
     * notifies nobody.
     */
    private void setRecordState(RecordState recordState) {
        mStateLock.writeLock().lock();
        try {
            NotePadLog.info(TAG, "setRecordState:" + mRecordState + "," + recordState);
            if (recordState != mRecordState) {
                mRecordStateDispatcher.onChange(getCurrentRecordUuid(), mRecordState, recordState);
                mRecordState = recordState;
                mRecordStateDispatcher.onChange(recordState);
            }
        } finally {
            mStateLock.writeLock().unlock();
        }
    }

    /**
     * Volume samples are scaled against the cache's maximum amplitude with a gain of 1.2 and
     * capped at 1. For example, 5000 of 10000 gives 0.6, while 9000 gives 1.08, capped to 1.0.
     */
    private void setSampleDataConsumer(String voiceUuid) {
        WaveformCache.getInstance().setUpdateInterval(100);
        WaveformCache.getInstance().setTimelySampleDataConsumer(new Consumer<Integer>() {
            @Override
            public void accept(Integer volume) {
                ThreadManager.getInstance().runOnMainThread(() -> {
                    if (mVoiceWebBridge == null) {
                        return;
                    }
                    // Scale the sample against the maximum amplitude, capped at 1.
                    float ratio = Math.min(volume.intValue() * 1.0F / WaveformCache.getInstance().getMaxAmplitude()
                            * AMPLIFIER_GAIN, 1.0F);
                    mVoiceWebBridge.updateVolume(voiceUuid, ratio);
                });
            }
        });
    }

    @SuppressLint("InvalidWakeLockTag")
    private void setScreenAutoPower(boolean isAutoPower) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        if (mWakeLock == null) {
            mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AudioLayout");
        }
        if (isAutoPower && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
            mPowerManager = null;
            return;
        }
        if (!isAutoPower && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
            return;
        }
        NotePadLog.warn(TAG, "WakeLock is no change");
    }

    private void setVoiceRecordButtonCanNotUse() {
        if (mManagerCallback == null) {
            return;
        }
        mManagerCallback.setVoiceRecordButtonCanNotUse();
    }

    private void setVoiceRecordButtonCanUse() {
        if (mManagerCallback == null) {
            return;
        }
        mManagerCallback.setVoiceRecordButtonCanUse();
    }

    /**
     * The card-is-current flag becomes the server-record argument and the recording flag becomes
     * the on-recording argument of the posted call.
     */
    private void showAsrAndTranslatePopWindow(boolean isStartListening, boolean isAsr, AsrResultBean data,
                                              CardAsrChangeListener asrChangeListener,
                                              CardTransChangeListener transChangeListener) {
        ThreadManager.getInstance().runOnMainThread(() -> postShowAsrAndTranslatePopWindow(isStartListening,
                asrChangeListener, transChangeListener, data, isAsr));
    }

    /**
     * Appends the pause contents to the map's own list, when getList returns one, and saves the
     * map for the card.
     */
    private void pauseSaveAsrToDb(String recordUuid) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardEntity voiceCard = mVoiceCardFileManager.getVoiceCardEntity(recordUuid);
        if (voiceCard == null) {
            NotePadLog.error(TAG, "on pause, recordVoiceCard asrMapJson: " + " is null");
            return;
        }
        RecordJsAsrMapData asrMapData = voiceCard.getAsrMapData();
        if (asrMapData == null) {
            NotePadLog.error(TAG, "on pause, asrMapData asrMapJson: " + " is null");
            return;
        }
        List<RecordJsAsrContent> saveContent = asrMapData.getList();
        if (saveContent == null) {
            saveContent = new ArrayList<>();
        }
        if (asrContentsWhenPause != null) {
            List<RecordJsAsrContent> currentAsr = new ArrayList<>(asrContentsWhenPause);
            saveContent.addAll(currentAsr);
        }
        NotePadLog.info(TAG, "onPause, save asr to db, save size: " + saveContent.size() + ", asrResultQueueForPause size: "
                + asrResultQueueForPause.size() + ", asrResultQueue size: " + asrResultQueue.size());
        mVoiceCardFileManager.saveAsrMap(recordUuid, asrMapData);
    }

    /**
     * Three cases: not after a pause, nothing happens; after a pause with nothing parked, the
     * pause contents and main queue are cleared; otherwise parked beans for the first bean's card
     * are grouped and posted. For example, [asr1, partial t1, full t2, asr2] gives ASR [asr1,
     * asr2] and translations [t2], and with isFinish true asr2 is marked final.
     */
    private void pauseStateQueueHandle(boolean isFinish) {
        synchronized (asrResultQueue) {
            if (!mLastPauseState || asrResultQueueForPause.isEmpty()) {
                if (mLastPauseState && asrResultQueueForPause.isEmpty()) {
                    NotePadLog.info(TAG, "clear asrContentsWhenPause because there is not "
                            + "ASR results in pause state");
                    clearAsrContentsList();
                    clearAsrResultQueue();
                }
                return;
            }
            NotePadLog.info(TAG, "last is pause and asrResultQueueForPause is not empty");
            AsrBaseBean current = asrResultQueueForPause.getFirst();
            String recordUuid = null;
            if (current != null) {
                if (current instanceof JsAsrResult) {
                    recordUuid = ((JsAsrResult) current).getVoiceUuid();
                } else {
                    recordUuid = ((JsTransResult) current).getVoiceId();
                }
            }
            if (mMainHandler == null || recordUuid == null) {
                return;
            }
            List<JsAsrResult> asrList = new ArrayList<>();
            List<JsTransResult> transList = new ArrayList<>();
            List<JsTransResult> transResultList = new ArrayList<>();
            while (!asrResultQueueForPause.isEmpty()) {
                AsrBaseBean bean = asrResultQueueForPause.getFirst();
                if (bean instanceof JsAsrResult) {
                    String uuid = ((JsAsrResult) bean).getVoiceUuid();
                    if (uuid != null && uuid.equals(recordUuid)) {
                        asrList.add(((JsAsrResult) bean));
                    }
                } else if (bean instanceof JsTransResult) {
                    String uuid = ((JsTransResult) bean).getVoiceId();
                    if (uuid != null && uuid.equals(recordUuid)) {
                        JsTransResult transResult = (JsTransResult) bean;
                        if (!transResultList.contains(transResult)) {
                            transList.add(transResult);
                        }
                        if (!transResult.isPartial() && !transResultList.contains(transResult)) {
                            transResultList.add(transResult);
                        }
                    }
                }
                // Beans of other cards are removed without being sent.
                asrResultQueueForPause.removeFirst();
            }
            if (isFinish && !asrList.isEmpty()) {
                asrList.get(asrList.size() - 1).setIsFinal(true);
            }
            if (isFinish && !transList.isEmpty()) {
                JsTransResult jsTransResult = transList.get(transList.size() - 1);
                if (!jsTransResult.isPartial() && !transResultList.contains(jsTransResult)) {
                    transResultList.add(jsTransResult);
                }
            }
            // Only non-translation entries of the pause contents go with the batch.
            List<RecordJsAsrContent> saveContent = new ArrayList<>();
            for (RecordJsAsrContent data : asrContentsWhenPause) {
                if (!data.isTranslation()) {
                    saveContent.add(data);
                }
            }
            // The main queue is cleared too, so beans already shown during the pause are not sent
            // again.
            clearAsrResultQueue();
            String finalRecordUuid = recordUuid;
            mMainHandler.post(() -> sendAsrResultsToWeb(saveContent, asrList, finalRecordUuid, transResultList,
                    isFinish));
        }
    }

    /**
     * The receiver is created once. The pause and play actions are registered but end in the
     * other-case log; only disappear and stop act. It is registered not exported and only while
     * the activity is alive.
     */
    private void registerActionBroadcastReceiver() {
        if (mActionReceiver == null) {
            NotePadLog.info(TAG, " registerActionBroadcastReceiver.");
            mActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context == null || intent == null) {
                        return;
                    }
                    try {
                        String action = intent.getAction();
                        NotePadLog.info(TAG, " BroadcastReceiver onReceive action:" + action);
                        // For the disappear action, the event is reported, the notification
                        // cancel is posted to the main handler and the float ball is hidden. Both
                        // run only when a main handler exists.
                        if (TextUtils.equals("com.hihonor.notepad.record.audio.disappear_notification", action)) {
                            NotePadReporter.reportOnceEventCount(
                                    HnNotePadApplication.getAppContext().getApplicationContext(), 630);
                            if (mMainHandler != null) {
                                mMainHandler.post(() ->
                                        RecordNotificationHelper.getInstance().cancelRecordNotification());
                                if (mManagerCallback != null) {
                                    mManagerCallback.disappearFloatBall();
                                }
                            }
                        } else {
                            if (TextUtils.equals("notification_record_stop", action)) {
                                stopAudioRecord();
                                return;
                            }
                            NotePadLog.info(TAG, "BroadcastReceiver other case.");
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        NotePadLog.error(TAG, "receive intent data occur error");
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.notepad.record.audio.action.pause");
            filter.addAction("com.hihonor.notepad.record.audio.action.play");
            filter.addAction("com.hihonor.notepad.record.audio.disappear_notification");
            filter.addAction("notification_record_stop");
            if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
            if (!isReceiverRegistered) {
                mActivity.registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                isReceiverRegistered = true;
            }
        }
    }

    /**
     * Reports ASR usage for a card when a start time exists. Equal start times mean CTS ran
     * throughout, so the whole duration is reported with CTS. A later CTS start reports only the
     * time since then. Otherwise the card's stored CTS status decides. The count of identified
     * people follows and both times reset.
     */
    private void recordAsrEnd(String recordId) {
        if (mAsrStartTime == -1 || TextUtils.isEmpty(recordId)) {
            return;
        }
        long duration = System.currentTimeMillis() - mAsrStartTime;
        Context context = HnNotePadApplication.getAppContext();
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                return;
            }
            if (mAsrStartTimeWithCts == mAsrStartTime) {
                NotePadReporter.reportAsrUsageDuration(appContext, duration, 1, true);
            } else if (mAsrStartTimeWithCts > mAsrStartTime) {
                NotePadReporter.reportAsrUsageDuration(appContext,
                        System.currentTimeMillis() - mAsrStartTimeWithCts, 1, true);
            } else {
                boolean isOpenCts = mVoiceCardFileManager == null
                        ? SettingsUtils.isAsrOpenCtsDefault() : mVoiceCardFileManager.getOpenCtsStatus(recordId);
                NotePadReporter.reportAsrUsageDuration(appContext, duration, 1, isOpenCts);
            }
            if (mVoiceCardFileManager != null) {
                RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceCardShowState(recordId);
                if (showState != null) {
                    NotePadReporter.reportAsrIdentifyPeople(appContext, showState.getAll().size());
                }
            }
        }
        mAsrStartTime = -1;
        mAsrStartTimeWithCts = -1;
        NotePadLog.info(TAG, "Report asr2.0 usage duration : " + duration);
    }

    /**
     * Reports translation time from the agent's languages and resets the start time; nothing is
     * reported without a start time or source language.
     */
    private void recordTranslateEnd() {
        Language source = AsrAgent.getInstance().getTranslateLanguage();
        Language target = AsrAgent.getInstance().getLanguage();
        if (mTranStartTime == -1 || source == null) {
            return;
        }
        long duration = System.currentTimeMillis() - mTranStartTime;
        NotePadReporter.reportTranslateUsageDuration(source.toString(), target.toString(), String.valueOf(duration));
        mTranStartTime = -1L;
        NotePadLog.info(TAG, "Report translate usage duration : " + duration);
    }

    /**
     * A second toast within 5000 ms is dropped. For example, errors at 0 s and 3 s show one toast,
     * and one at 6 s shows again.
     */
    private void showAsrErrorToast(Context context, int textResId) {
        NotePadLog.info(TAG, "showAsrErrorToast called ");
        if (context == null) {
            NotePadLog.error(TAG, "showAsrErrorToast context is null");
            return;
        }
        long now = System.currentTimeMillis();
        long elapsedTime = now - mAsrErrorToastTime;
        if (elapsedTime <= TOAST_WAIT_TIME) {
            NotePadLog.error(TAG, "showAsrErrorToast error too many, not toast");
            return;
        }
        mAsrErrorToastTime = now;
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }

    static Handler getSendAsrContentHandler(VoiceCardRecorderManager that) {
        return that.sendAsrContentHandler;
    }

    static Runnable getSendAsrRunnable(VoiceCardRecorderManager that) {
        return that.sendAsrRunnable;
    }

    static void setAsrStateChangePopWindowShow(VoiceCardRecorderManager that, boolean value) {
        that.isAsrStateChangePopWindowShow = value;
    }

    public boolean checkOriginalRecording() {
        if (mManagerCallback == null) return false;
        return mManagerCallback.checkOriginalRecording();
    }

    /**
     * The hint is shown once, after which the preference flag is set and stays true.
     */
    private void showWebViewHintTipsIfNeed() {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean isWebHintCanShow = isWebHintCanShow(sp.getBoolean("key_show_webview_hint_tips", false));
        if (isWebHintCanShow && mVoiceWebBridge != null && mMainHandler != null) {
            sp.edit().putBoolean("key_show_webview_hint_tips", true).apply();
            mMainHandler.post(this::showWebViewHintTips);
        }
    }

    /**
     * Progress state lives in AsrStateRepository, so restarting keeps the original start time. The
     * runnable ticks every 1000 ms with progress = elapsed seconds * 100 / estimatedTime, capped
     * at 99 until completion. For example, 30 s of 120 gives 25.
     */
    private void startAsrProgressTimer(String voiceId, String tabKey, long estimatedTime) {
        stopAsrProgressTimer(voiceId); // 先停止任何已有的定时器
        AsrStateRepository.AsrProgressState currentState = AsrStateRepository.getInstance().getAsrState(voiceId);
        if (currentState == null) {
            long startTime = System.currentTimeMillis();
            currentState = new AsrStateRepository.AsrProgressState(startTime, estimatedTime, tabKey);
            AsrStateRepository.getInstance().putAsrState(voiceId, currentState);
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.startVoiceAiLoading(voiceId, tabKey, null, null);
            }
            NotePadLog.debug(TAG, "ASR timer started for voiceId: " + voiceId);
        } else {
            currentState.estimatedTime = estimatedTime;
            currentState.tabKey = tabKey;

            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.startVoiceAiLoading(voiceId, tabKey, null, null);
            }
            NotePadLog.debug(TAG, "ASR timer resumed for voiceId: " + voiceId);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AsrStateRepository.AsrProgressState state = AsrStateRepository.getInstance().getAsrState(voiceId);

                if (state != null && state.estimatedTime > 0) {
                    long elapsedSeconds = (System.currentTimeMillis() - state.startTime) / 1000;

                    int progress = (int) (elapsedSeconds * 100 / state.estimatedTime);
                    if (progress >= 100) {
                        progress = 99;
                    }
                    if (getVoiceWebBridge(VoiceCardRecorderManager.this) != null) {
                        String msg = mActivity.getString(R.string.voice_ai_loading_generating, String.valueOf(progress)) + "%";
                        getVoiceWebBridge(VoiceCardRecorderManager.this).onAILoadingProcess(voiceId, state.tabKey, progress, msg);
                    } else {
                        stopAsrProgressTimer(voiceId);
                        NotePadLog.debug(TAG,"ASR timer for " + voiceId + " stopped because mVoiceWebBridge is null.");
                        return;
                    }
                    // At 99 the timer keeps ticking and showing 99 until loading ends and
                    // stopAsrProgressTimer removes it.
                    if (progress < 99) {
                        if (mAsrProgressRunnables.containsKey(voiceId)) {
                            mHandler.postDelayed(this, 1000);
                        }
                    } else {
                        NotePadLog.debug(TAG,"ASR progress for " + voiceId + " reached 99%. Waiting for completion signal.");
                        if (mAsrProgressRunnables.containsKey(voiceId)) {
                            mHandler.postDelayed(this, 1000);
                        }
                    }
                } else {
                    stopAsrProgressTimer(voiceId);
                    NotePadLog.debug(TAG,"ASR timer for " + voiceId + " stopped due to invalid state.");

                }
            }
        };
        mAsrProgressRunnables.put(voiceId, runnable);
        mHandler.post(runnable);
    }

    /**
     * Sets the note type on the page, calls setScreenAutoPower(true) and shows the mobile-data
     * toast once per change to mobile data.
     */
    private void startRecordPrepare() {
        if (mActivity == null) {
            return;
        }
        if (mMainHandler != null && mVoiceWebBridge != null) {
            mMainHandler.post(this::setAudioTextNoteType);
        }

        setScreenAutoPower(true);
        //流量提示，每次最弹出一次
        try {
            if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;
            Resources resources = getAppResources();
            if (resources == null) {
                return;
            }
            boolean mobileConnectedFlag = NetWorkUtils.isMobileConnected(mActivity);
            if (mobileConnectedFlag && !LAST_MOBILE_CONNECTED_STATE) {//开启流量
                //再次弹出Toast
                HAS_TOAST_MSG_POPPED_UP = false;
            }
            LAST_MOBILE_CONNECTED_STATE = mobileConnectedFlag;

            //半场流量提示
            if (!HAS_TOAST_MSG_POPPED_UP) {
                if (mobileConnectedFlag) {//开启流量
                    HAS_TOAST_MSG_POPPED_UP = true;
                    Toast.makeText(mActivity, resources.getString(R.string.mobile_traffic_notification), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Resources.NotFoundException e) {
            NotePadLog.error(TAG,"startRecordPrepare: getString(text_quick_record_voice_tips)");
        }
    }

    /**
     * 启动ASR发送数据任务，只启动一次
     */
    private void startSendAsrRunnable() {
        if (sendAsrContentHandler == null) {
            NotePadLog.error(TAG,"startSendAsrRunnable error, sendAsrContentHandler is null");
            return;
        }
        if (!isAsrSendStart.get()) {
            NotePadLog.info(TAG,"startSendAsrRunnable");
            sendAsrContentHandler.post(sendAsrRunnable);
            isAsrSendStart.set(true);
        }
    }

    /**
     * Does nothing without a main handler; otherwise stops recognition and resets the byte count.
     */
    private void stopAsrDelayed() {
        if (mMainHandler == null) {
            return;
        }
        AsrAgent.getInstance().stopAsr();
        AsrAgent.getInstance().resetBytesCount();
    }

    /**
     * 录音停止或暂停后更新录音状态
     **/
    private void stopRecordState() {
        //更新录音状态
        RecordState recordState = getRecordState();
        if (recordState == RecordState.PAUSING) {
            setRecordState(RecordState.PAUSED);
            return;
        } else if (recordState == RecordState.STOPPING) {
            setRecordState(RecordState.STOPED);
        }
        mIsRecording = false;
        currentRecordUuid = null;
    }

    /**
     * Once the recording is saved, the manager is no longer recording.
     */
    private void resetRecordingState() {
        mIsRecording = false;
        setRecordState(RecordState.STOPED);
    }

    /**
     * Saves and shows the card's selection as off with the voice-to-text name; a missing selection
     * becomes a new empty one.
     */
    private void stopRecordToUpdateAsrState(String voiceUuid) {
        if (mVoiceCardFileManager == null || mVoiceWebBridge == null) {
            return;
        }
        JsAsrTransResult translator = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        if (translator == null) {
            translator = new JsAsrTransResult();
        }
        translator.setDisplayName(mActivity.getResources().getString(R.string.voice_to_text));
        translator.setOn(false);
        mVoiceWebBridge.switchAsrState(voiceUuid, JsonUtils2.toJson2(translator));
        mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, translator);
    }

    /**
     * The page is told about the stop first, and the ASR map and speaker save run 100 ms later. An
     * empty uuid or missing handler reports false.
     */
    private void stopRecordingForJs(String voiceUuid, Consumer<Boolean> recordFileSaveFinishedFlagNotify) {
        NotePadLog.error(TAG,"stopRecordingForJs called!");
        if (mMainHandler == null || TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG,"stopRecordingForJs invalid input, voiceUuid：" + voiceUuid);
            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(false);
            }
            return;
        }

        mMainHandler.post(() -> syncStopRecordingToJs(voiceUuid));

        mMainHandler.postDelayed(() -> saveAsrInfoAfterStop(recordFileSaveFinishedFlagNotify, voiceUuid), 100);
        unregisterActionBroadcastReceiver();
    }

    /**
     * For non-translation selections the display name follows the language. Language 2 in China
     * while recording picks the Mandarin, Chinese or default Mandarin string from the
     * configuration. The ASR language must be numeric. The selection is saved and then posted to
     * the page.
     */
    private void switchJsAsr(String voiceUuid, JsAsrTransResult asrResult) {
        if (asrResult == null) {
            return;
        }
        if (!asrResult.isTranslator()) {
            // 根据用户选择的输入语种确定展示名称
            AsrItem asrItem = AsrItem.getChildItem(Integer.parseInt(asrResult.getAsrLanguage()));
            if (asrItem != null) {
                if (asrItem.mId != 1 && mActivity != null) {
                    boolean enabledChinese = OfflineCollectConfig.getInstance().isAsrSwitchType2();
                    boolean enabledMandarin = OfflineCollectConfig.getInstance().isAsrSwitchType3();
                    String selectedTitle = mActivity.getResources().getString(asrItem.mTitle);
                    if (asrItem.mId == 2) {
                        boolean isMainlandSupported = com.hihonor.baselib.utils.CommonUtils2.isChinaRegion();
                        // 中国 且 正在录音时再进行语种提示
                        if (isMainlandSupported && isRecording()) {
                            // 中文控制
                            if (enabledMandarin) {
                                selectedTitle = mActivity.getResources().getString(R.string.asr_language_Chinese_Mandarin);
                            } else if (enabledChinese) {
                                selectedTitle = mActivity.getResources().getString(R.string.asr_language_Chinese);
                            } else {
                                selectedTitle = mActivity.getResources().getString(R.string.hvc_chinese_mandarin);
                            }
                        }
                    }
                    asrResult.setDisplayName(selectedTitle);
                }
            }
        }

        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, asrResult);
        }
        NotePadLog.info(TAG,"switchJsAsr voiceUuid is " + voiceUuid);
        if (mMainHandler != null) {
            mMainHandler.post(() -> switchAsrStateToJs(asrResult, voiceUuid));
        }
    }

    private void unregisterActionBroadcastReceiver() {
        NotePadLog.info(TAG," unregisterActionBroadcastReceiver.");
        if (mActionReceiver != null && mActivity != null && isReceiverRegistered) {
            isReceiverRegistered = false;
            mActivity.unregisterReceiver(mActionReceiver);
            mActionReceiver = null;
        }
    }

    /**
     * Resolves stored language ids into concrete items. Translation selections take source and
     * target from the resolver; other selections take one item for both. Missing ids become -1
     * before resolving.
     */
    private void updateAsrAndTranslatorNormalLanguage(JsAsrTransResult result) {
        int asrLanguage = !TextUtils.isEmpty(result.getAsrToTextLanguage())
                ? Integer.parseInt(result.getAsrToTextLanguage()) : -1;
        if (!TextUtils.isEmpty(result.getAsrLanguage()) && !result.isTranslator() && !result.isClosed()) {
            asrLanguage = Integer.parseInt(result.getAsrLanguage());
        }
        int transSrcLanguage = !TextUtils.isEmpty(result.getTransSrcLanguage())
                ? Integer.parseInt(result.getTransSrcLanguage()) : -1;
        if (!TextUtils.isEmpty(result.getAsrLanguage()) && result.isTranslator()) {
            transSrcLanguage = Integer.parseInt(result.getAsrLanguage());
        }
        int transDstLanguage = -1;
        if (!TextUtils.isEmpty(result.getTransDstLanguage())) {
            transDstLanguage = Integer.parseInt(result.getTransDstLanguage());
        }
        if (!TextUtils.isEmpty(result.getTranslateLanguage()) && result.isTranslator()) {
            transDstLanguage = Integer.parseInt(result.getTranslateLanguage());
        }
        if (result.isTranslator()) {
            AsrItem srcItem = AsrItemResolver.getTransSrcItem(mActivity, asrLanguage, transSrcLanguage,
                    result.isTranslated(), result.isAsrToTexted());
            AsrItem dstItem = AsrItemResolver.getTransDstItem(mActivity, srcItem, transDstLanguage,
                    result.isTranslated());
            if (dstItem != null && srcItem != null) {
                result.setTranslateLanguage(String.valueOf(dstItem.mId));
                result.setAsrLanguage(String.valueOf(srcItem.mId));
                result.setDisplayName(app.voice.util.CommonUtils2.getAsrRangeText(mActivity, srcItem.mId, dstItem.mId, true));
            }
        } else {
            AsrItem asrItem = AsrItemResolver.getAsrItem(mActivity, asrLanguage, result.isAsrToTexted());
            if (asrItem != null) {
                result.setAsrLanguage(String.valueOf(asrItem.mId));
                result.setTranslateLanguage(String.valueOf(asrItem.mId));
                result.setDisplayName(mActivity.getResources().getString(asrItem.mTitle));
            }
        }
    }

    /**
     * Copies earlier translation and voice-to-text history from the saved selection into the new
     * one.
     */
    private void updateAsrAndTranslatorStatus(String voiceUuid, JsAsrTransResult result) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        JsAsrTransResult savedResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        if (savedResult == null || result == null) {
            return;
        }
        if (!TextUtils.isEmpty(savedResult.getTransSrcLanguage())
                && !TextUtils.isEmpty(savedResult.getTransDstLanguage())) {
            result.setTransDstLanguage(savedResult.getTransDstLanguage());
            result.setTranslated(true);
            result.setTransSrcLanguage(savedResult.getTransSrcLanguage());
        }
        if (!TextUtils.isEmpty(savedResult.getAsrToTextLanguage())) {
            result.setAsrToTexted(true);
            result.setAsrToTextLanguage(savedResult.getAsrToTextLanguage());
        }
    }

    private void updateAsrResultBean(AsrResultBean bean, String voiceUuid) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        JsAsrTransResult savedResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        if (savedResult == null) {
            return;
        }
        bean.setAsrToTexted(savedResult.isAsrToTexted());
        bean.setAsrToTextLanguage(savedResult.getAsrToTextLanguage());
        bean.setTranslated(savedResult.isTranslated());
        bean.setTransSrcLanguage(savedResult.getTransSrcLanguage());
        bean.setTransDstLanguage(savedResult.getTransDstLanguage());
        bean.setIsTranslatorUserAllowOpen(SettingsUtils.getTranslatorUserOpenStatus());
        bean.setIsAsrUserAllowOpen(SettingsUtils.getAsrUserOpenStatus());
    }

    private void updateDirtyStatus(String voiceUuid) {
        if (voiceUuid == null || mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> updateDirtyStatusToJs(voiceUuid));
    }

    /**
     * Drains the whole queue under its lock. Each bean for the card is sent to the page 50 ms
     * later, and beans of other cards are dropped. The callback runs right after the sends are
     * scheduled, not after they are delivered.
     */
    private void waitSendOverAndStop(final String voiceUuid, final Consumer<Boolean> recordFileSaveFinishedFlagNotify) {
        if (voiceUuid == null) {
            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(true);
            }
            return;
        }
        if (asrResultQueue.isEmpty()) {
            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(true);
            }
            return;
        }
        synchronized (asrResultQueue) {
            while (!asrResultQueue.isEmpty()) {
                AsrBaseBean asrBaseBean = asrResultQueue.pollFirst();
                if (asrBaseBean == null) {
                    continue;
                }
                String tmpVoiceUuid = null;
                if (asrBaseBean instanceof JsAsrResult) {
                    JsAsrResult jsAsrResult = (JsAsrResult) asrBaseBean;
                    tmpVoiceUuid = jsAsrResult.getVoiceUuid();
                } else if (asrBaseBean instanceof JsTransResult) {
                    JsTransResult jsTransResult = (JsTransResult) asrBaseBean;
                    tmpVoiceUuid = jsTransResult.getVoiceId();
                }
                if (tmpVoiceUuid != null && !tmpVoiceUuid.equals(voiceUuid)) {
                    continue;
                }
                final AsrBaseBean tempAsrBaseBean = asrBaseBean;
                mMainHandler.postDelayed(() -> sendAsrResultToJs(tempAsrBaseBean, voiceUuid), 50);
            }

            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(true);
            }
        }
    }

    public void addRecordStateListener(RecordStateListener listener) {
        if (null == listener) return;
        mRecordStateDispatcher.add(listener);
    }

    public void callJsStartRecordVoice(final String uuid, JsAudioMethodData recorderDTOModel) {
        if (null != mMainHandler && null != uuid) {
            mMainHandler.post(() -> insertRecordVoiceCardToWeb(uuid, recorderDTOModel));
        }
    }

    static void setRecordStopping2(VoiceCardRecorderManager voiceCardRecorderManager, boolean isRecordStopping) {
        voiceCardRecorderManager.isRecordStopping = isRecordStopping;
    }

    static void setTransStateChangePopWindowShow(VoiceCardRecorderManager voiceCardRecorderManager, boolean isShow) {
        voiceCardRecorderManager.isTransStateChangePopWindowShow = isShow;
    }

    static void setLastIntervalData(VoiceCardRecorderManager voiceCardRecorderManager, int lastIntervalData) {
        voiceCardRecorderManager.lastIntervalData = lastIntervalData;
    }

    static void setAsrServeErrorTimeMs(VoiceCardRecorderManager voiceCardRecorderManager, long errorTimeMs) {
        voiceCardRecorderManager.mAsrServeErrorTimeMs = errorTimeMs;
    }

    static void setAsrStartTime(VoiceCardRecorderManager voiceCardRecorderManager, long startTime) {
        voiceCardRecorderManager.mAsrStartTime = startTime;
    }

    static void setAsrStartTimeWithCts(VoiceCardRecorderManager voiceCardRecorderManager, long startTimeWithCts) {
        voiceCardRecorderManager.mAsrStartTimeWithCts = startTimeWithCts;
    }

    static void setAudioTime(VoiceCardRecorderManager voiceCardRecorderManager, int audioTime) {
        voiceCardRecorderManager.mAudioTime = audioTime;
    }

    public VoiceRecordJsInitConfig getImportVoiceCardInitConfig() {
        return new VoiceRecordJsInitConfig(false, false, false, null, null);
    }

    /**
     * A paused card still counts as recording, since isRecording includes PAUSED.
     */
    public boolean isVoiceCardRecording(String uuid) {
        return !TextUtils.isEmpty(uuid) && isRecording() && uuid.equals(getCurrentRecordUuid());
    }

    public int getCurrentRecordingBeforeTotalTime() {
        return currentRecordingBeforeTotalTime;
    }

    /**
     * 当前正在录制的语音卡片的uuid
     *
     * @return 录制的语音卡片id
     */
    public String getCurrentRecordUuid() {
        return currentRecordUuid;
    }

    /**
     * True only when both languages are set, differ and the target is not 1. For example, "2"/"5"
     * is true, while "2"/"2" and "2"/"1" are false.
     */
    public boolean isTranslator(JsAsrTransResult asrTransResult) {
        return !TextUtils.isEmpty(asrTransResult.getAsrLanguage())
            && !TextUtils.isEmpty(asrTransResult.getTranslateLanguage())
            && !TextUtils.equals(asrTransResult.getAsrLanguage(), asrTransResult.getTranslateLanguage())
            && !TextUtils.equals(asrTransResult.getTranslateLanguage(), String.valueOf(1));
    }

    @Override
    public AsrListener getVoiceWebBridge() {
        return mOfflineTranslation;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 是否开启新的语音卡片录音
     *
     * @return 是否开启
     */
    public boolean getIsStartNewVoiceCardRecording() {
        return isStartNewVoiceCardRecording;
    }

    /**
     * 暂停录音时的录音总时长
     *
     * @return 录音总时长
     */
    public long getRecordTotalTime() {
        synchronized (LOCK) {
            return mPauseRecordingTime;
        }
    }

    public String getNoteId() {
        return noteId;
    }

    /**
     * 获取最大文本输入框高度值
     *
     * @return int
     */
    public int getMaxTextAreaHeight() {
        return maxTextAreaHeight;
    }

    /**
     * 获取暂停时的转写内容列表
     *
     * @return 转写内容列表
     */
    public List<RecordJsAsrContent> getAsrContentsWhenPause() {
        synchronized (LOCK) {
            return asrContentsWhenPause;
        }
    }

    /**
     * 暂停录音
     *
     * @param voiceUuid 录音的语音卡片Uuid
     */
    public void pauseRecording(final String voiceUuid) {
        NotePadLog.warn("VoiceCardRecorderManager", "pauseRecording uuid is " + voiceUuid);
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error("VoiceCardRecorderManager", "pauseRecording empty uuid!");
            return;
        }
        if (getCurrentRecordUuid() != null && getCurrentRecordUuid().equals(voiceUuid)) {
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().resetBytesCount();
            AsrAgent.getInstance().setNoteMode(false);
            setRecordStopping(true);
            setRecordState(RecordState.PAUSING);
            if (mRecordingViewPresentor != null) {
                mRecordingViewPresentor.stopAsrRecording();
            }
            if (mVoiceCardFileManager != null) {
                mPauseRecordingTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
            }
            if (mActivity != null
                && !mActivity.isDestroyed()
                && !mActivity.isFinishing()
                && mMainHandler != null) {
                mMainHandler.post(this::notifyRecordingPaused);
            }
            resetAsrErrorFlag();
            flushAsrQueueAndSave(voiceUuid);
        } else {
            NotePadLog.warn("VoiceCardRecorderManager", "pauseRecording error for recording id not match");
        }
    }

    /**
     * 长语音控制按钮的点击事件处理
     *
     * @param voiceUuid 音频文件uuid
     * @param asrTransResult 转写引擎类
     */
    public void clickControlAsrBtn(final String voiceUuid, JsAsrTransResult asrTransResult) {
        NotePadLog.warn("VoiceCardRecorderManager", "clickControlAsrBtn uuid is " + voiceUuid);
        boolean nullHandler = mMainHandler == null;
        boolean emptyParams = voiceUuid == null || asrTransResult == null;
        if (nullHandler || emptyParams) {
            return;
        }
        mMainHandler.post(() -> handleClickControlAsrBtn(voiceUuid, asrTransResult));
    }

    /**
     * 翻译控制按钮的点击事件处理
     *
     * @param voiceUuid 音频文件uuid
     * @param size 语音卡片位置
     * @param transBean 转写引擎类
     */
    public void clickControlTransBtn(final String voiceUuid, final VoiceCardPositionEntity size, final JsAsrTransResult transBean) {
        NotePadLog.warn("VoiceCardRecorderManager", "clickControlAsrBtn uuid is " + voiceUuid);
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> handleClickControlTransBtn(voiceUuid, size, transBean));
    }

    /**
     * 取消加载中的离线转写任务
     *
     * @param voiceUuid 音频文件uuid
     */
    public void clickLoadingCancel(final String voiceUuid) {
        OfflineTransHelper.getInstance().cancelOfflineRecognize(
            NoteVoiceDataFileStorage.Companion.getNoteVoiceIdHash(getNoteUuid(), voiceUuid));
        if (mMainHandler != null) {
            mMainHandler.post(() -> handleClickLoadingCancel(voiceUuid));
        }
    }

    /**
     * 转写语言发生变化
     *
     * @param voiceUuid 音频文件uuid
     * @param transBean 转写引擎类
     */
    public void onChangeAsrLanguage(final String voiceUuid, final JsAsrTransResult transBean) {
        if (transBean == null) {
            return;
        }
        Language asrLanguage = null;
        Language transLanguage = null;
        if (!TextUtils.isEmpty(transBean.getAsrLanguage())) {
            int languageValue = Integer.parseInt(transBean.getAsrLanguage());
            AsrItem childItem = AsrItem.getChildItem(languageValue);
            if (childItem != null) {
                asrLanguage = transBean.isTranslator() ? childItem.translateLan : childItem.language;
            }
        }
        if (!TextUtils.isEmpty(transBean.getTranslateLanguage())) {
            int languageValue = Integer.parseInt(transBean.getTranslateLanguage());
            AsrItem childItem = AsrItem.getChildItem(languageValue);
            transLanguage = childItem != null ? childItem.language : null;
        }
        NoteLog.info("VoiceCardRecorderManager", "onChangeAsrLanguage: srcLanguage: " + asrLanguage + ",destLanguage: "
            + transLanguage);
        if (transBean.isTranslator()) {
            AsrAgent.getInstance().setLanguageSafe(asrLanguage, transLanguage);
        } else {
            AsrAgent.getInstance().setLanguageSafe(asrLanguage, null);
        }
        switchJsAsr(voiceUuid, transBean);
        if (!transBean.isOn()) {
            AsrAgent.getInstance().stopAsr();
        } else if (transBean.isTranslator()) {
            TransStatus transStatus = new TransStatus(
                transBean.isOn(),
                transBean.getAsrLanguage(),
                transBean.getTranslateLanguage(),
                transBean.getDisplayName()
            );
            transStatus.setSrcLanguage(asrLanguage);
            transStatus.setDstLanguage(transLanguage);
            if (!isVoiceCardRecording(voiceUuid)
                && OfflineCollectConfig.getInstance().getAsrFileConfig() != 0
                && !AsrAgent.getInstance().isNetworkReady()) {
                startOfflineTransWithDialog(transStatus, voiceUuid);
            } else {
                AsrAgent.getInstance().resumeRecognition();
            }
        } else {
            if (!isVoiceCardRecording(voiceUuid)
                && OfflineCollectConfig.getInstance().getAsrFileConfig() != 0
                && !AsrAgent.getInstance().isNetworkReady()) {
                startTorveNixWithDialog(
                    new AsrStatus(transBean.isOn(), transBean.getAsrLanguage(), transBean.getDisplayName()), voiceUuid);
            } else {
                AsrAgent.getInstance().resumeRecognition();
            }
        }
    }

    /**
     * 配置变化时关闭弹窗
     */
    public void onConfigChanged() {
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
    }

    /**
     * 暂停语音识别
     *
     * @param voiceUuid 录音的语音卡片uuid
     * @param curUuid 转写状态的显示名称，为空时使用默认文案
     */
    public void pauseAsr(String voiceUuid, String curUuid) {
        JsAsrTransResult asrTransResult = null;
        if (mVoiceCardFileManager != null) {
            asrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        }
        if (asrTransResult != null) {
            if (!asrTransResult.isOn()) {
                AsrAgent.getInstance().stopAsr();
                AsrAgent.getInstance().resetBytesCount();
            }
            if (mVoiceCardFileManager != null) {
                mPauseRecordingTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
                String displayName = curUuid;
                if (displayName == null) {
                    Resources appResources = getAppResources();
                    displayName = appResources == null ? "" : appResources.getString(R.string.voice_to_text);
                }

                JsAsrTransResult switchTro = new JsAsrTransResult(
                    displayName,
                    asrTransResult.getAsrLanguage(),
                    asrTransResult.getTranslateLanguage());
                switchTro.setOn(false);
                switchJsAsr(voiceUuid, switchTro);
                if (mVoiceCardWaveManagerListener != null) {
                    mVoiceCardWaveManagerListener.onAsrClose();
                }
            }
        }
    }

    /**
     * 是否为竖屏显示模式
     */
    public boolean isPortraitMode() {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return false;
        }
        return CommonUtils2.isPortraitMode(mActivity)
            || (CommonUtils2.isFoldStateActive() && CommonUtils2.isLargeScreen()
                && CommonUtils2.isInSplitWindow(mActivity) && !CommonUtils2.isLandscapeOrientation(mActivity))
            || (CommonUtils2.isFoldStateActive() && !CommonUtils2.isLargeScreen()
                && !CommonUtils2.isLandscapeOrientation(mActivity))
            || (!CommonUtils2.isLargeScreen() && !CommonUtils2.isFoldStateActive()
                && !CommonUtils2.isLandscapeOrientation(mActivity));
    }

    public boolean isRecordPausingOrPaused() {
        RecordState recordState = getRecordState();
        return recordState == RecordState.PAUSING || recordState == RecordState.PAUSED;
    }

    public boolean isRecordStopping() {
        return isRecordStopping;
    }

    /**
     * PAUSED counts as recording, so starting a new recording is refused until the paused card is
     * stopped.
     */
    public boolean isRecording() {
        return RecordState.PAUSED == getRecordState() || mIsRecording;
    }

    public long getAudioTime() {
        return mAudioTime;
    }

    public int getCurrentRecordSegment() {
        return currentRecordSegment;
    }

    public List<Integer> getCurrentRecordingBeforeTimeList() {
        return currentRecordingBeforeTimeList;
    }

    /**
     * Wrapper results pair by their result uuid and others by their message.
     */
    public String getAsrResultTransPairedKey(SpeechRecognizerResult result) {
        String msgID = result.getMessage();
        if (result instanceof SpeechRecognizerResultWrapper) {
            msgID = ((SpeechRecognizerResultWrapper) result).getResultUuid();
        }
        return msgID;
    }

    /**
     * Only allowed outside a pause. It also resets mIsSetAsrContents, so the next pause needs its
     * contents set again.
     */
    public void clearAsrContentsList() {
        synchronized (asrResultQueue) {
            if (mManagerCallback != null && !mManagerCallback.isPause()) {
                NotePadLog.info("VoiceCardRecorderManager", "clear asrContentsWhenPause");
                asrContentsWhenPause.clear();
                mIsSetAsrContents = false;
                return;
            }
            NotePadLog.error("VoiceCardRecorderManager", "clearAsrContentsList error, is in pause state");
        }
    }

    /**
     * 获取未发送给编辑页面的ASR数据
     *
     * @param voiceUuid 录音的id
     */
    public List<AsrBaseBean> getUnSendAsrData(String voiceUuid) {
        List<AsrBaseBean> jsAsrList;
        synchronized (asrResultQueue) {
            jsAsrList = new ArrayList<>();
            while (!asrResultQueue.isEmpty()) {
                AsrBaseBean asrResult = asrResultQueue.pollFirst();
                if (asrResult != null) {
                    String itemVoiceUuid = null;
                    if (asrResult instanceof JsAsrResult) {
                        JsAsrResult jsAsrResult = (JsAsrResult) asrResult;
                        itemVoiceUuid = jsAsrResult.getVoiceUuid();
                    } else if (asrResult instanceof JsTransResult) {
                        JsTransResult jsTransResult = (JsTransResult) asrResult;
                        itemVoiceUuid = jsTransResult.getVoiceId();
                    }
                    if (itemVoiceUuid == null || itemVoiceUuid.equals(voiceUuid)) {
                        boolean firstFlag = false;
                        if (asrResult instanceof JsAsrResult) {
                            JsAsrResult jsAsrResult = (JsAsrResult) asrResult;
                            firstFlag = jsAsrResult.isFinal();
                        } else if (asrResult instanceof JsTransResult) {
                            JsTransResult jsTransResult = (JsTransResult) asrResult;
                            firstFlag = !jsTransResult.isPartial();
                        }
                        // For ASR items the flag is isFinal; for translation items it is the
                        // inverse of isPartial, so both types keep their settled results.
                        if (firstFlag) {
                            jsAsrList.add(asrResult);
                        }
                        // 当队列为空，且最后一个内容状态为false，则将其标记为最终结果后加入列表
                        if (asrResultQueue.isEmpty() && !firstFlag) {
                            if (asrResult instanceof JsAsrResult) {
                                JsAsrResult jsAsrResult = (JsAsrResult) asrResult;
                                jsAsrResult.setIsFinal(true);
                            } else if (asrResult instanceof JsTransResult) {
                                JsTransResult jsTransResult = (JsTransResult) asrResult;
                                jsTransResult.setPartial(false);
                            }
                            jsAsrList.add(asrResult);
                        }
                    }
                }
            }
        }
        return jsAsrList;
    }

    /**
     * Only while this card records and the recognizer is running and not paused: recognition is
     * restarted in CTS mode and the CTS timer starts now.
     */
    public void openRecordingCts(final String voiceUuid) {
        // 录音转写中打开CTS时，停止当前识别并以CTS模式重新开始
        if (mIsRecording && currentRecordUuid != null && currentRecordUuid.equals(voiceUuid)
            && AsrAgent.getInstance().isRecognizerRunning() && !AsrAgent.getInstance().isRecognitionPaused()) {
            mAsrStartTimeWithCts = System.currentTimeMillis();
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().setOpenCtsFlag(true);
            AsrAgent.getInstance().resumeRecognition();
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.asrTailing(voiceUuid);
            }
        }
    }

    /**
     * True when the card is recording and its ASR was switched off by a network error.
     */
    boolean isNetErrorRestore(final String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(mNetErrorAsrVoiceUuid)) {
            return false;
        }
        if (!isRecording()) {
            return false;
        }
        return voiceUuid.equals(mNetErrorAsrVoiceUuid);
    }

    public void openRecordingWaveLayout(final String voiceUuid) {
        mManagerCallback.openRecordingWaveLayout(voiceUuid);
    }

    /**
     * 电话状态变化时暂停或恢复音频录制
     *
     * @param state 电话状态
     */
    public void onCallStateChanged(int state) {
        NotePadLog.info("VoiceCardRecorderManager", "onCallStateChanged state:" + state);
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (mIsRecording) {
                String voiceUuid = getCurrentRecordUuid();
                if (voiceUuid == null || voiceUuid.isEmpty()) {
                    return;
                }
                if (getRecordState() == RecordState.RECORDING) {
                    lastRecordInterruptedByPhoneVoiceUuid = voiceUuid;
                    pauseRecording(voiceUuid);
                    isRecordInterruptedByPhone = true;
                    if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        ToastUtil.getInstance().showRecordingBusyToast(mActivity);
                    }
                    NotePadLog.info("VoiceCardRecorderManager", "onCallStateChanged stop recording.");
                } else {
                    NotePadLog.warn("VoiceCardRecorderManager", "offhook state, but not recording");
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (isRecordInterruptedByPhone && lastRecordInterruptedByPhoneVoiceUuid != null) {
                NotePadLog.info("VoiceCardRecorderManager", "onCallStateChanged restart record.");
                String voiceUuid = getCurrentRecordUuid();
                if (voiceUuid == null || voiceUuid.isEmpty()) {
                    return;
                }
                VoiceCardUtils.getDefaultAsrLanguage();
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
                }
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.getVoiceCardAudioMethod(lastRecordInterruptedByPhoneVoiceUuid);
                }
                if (isRecordPausingOrPaused()) {
                    resumeRecording(lastRecordInterruptedByPhoneVoiceUuid);
                }
                lastRecordInterruptedByPhoneVoiceUuid = null;
            }
            isRecordInterruptedByPhone = false;
        }
    }

    /**
     * 释放录音相关资源，重置录音数据
     */
    public synchronized void release() {
        removePermissionCallback();
        unregisterActionBroadcastReceiver();
        mActivity = null;
        mVoiceWebBridge = null;
        mWebBridge = null;
        mMainHandler = null;
        mRecordingViewPresentor = null;
        mActionReceiver = null;
        mManagerCallback = null;
        mVoiceCardFileManager = null;
        mVoiceCardInfoManager = null;
        setRecordState(RecordState.UNKNOWN);
        if (sendAsrContentHandler != null) {
            sendAsrContentHandler.removeCallbacksAndMessages(null);
            sendAsrContentHandlerThread.quitSafely();
            sendAsrContentHandlerThread = null;
            sendAsrContentHandler = null;
        }
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
        isAsrSendStart.set(false);
        if (!AsrAgent.getInstance().isNoteMode()) {
            if (AsrAgent.getInstance().getPauseTime() != null) {
                long disconnectASRDuration = disconnectASRDuration();
                NotePadReporter.reportStopRecordingData(
                    HnNotePadApplication.getInstance().getApplicationContext(),
                    disconnectASRDuration, 2);
            }
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().resetBytesCount();
            AsrAgent.getInstance().releaseAsr();
        }
        OfflineTransHelper.getInstance().clearAll();
        resetAsrErrorFlag();
        mRecordStateDispatcher.removeAll();
        mRecorderHelper.release();
    }

    public void removeRecordStateListener(RecordStateListener recordStateListener) {
        mRecordStateDispatcher.remove(recordStateListener);
    }

    public void requestAsrMap(String voiceId) {
        if (mVoiceCardInfoManager == null) {
            return;
        }
        mVoiceCardInfoManager.requestAsrMap(voiceId);
    }

    /**
     * Restarts offline loading for a card by its hash and merged file path.
     */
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

        // Uses the note id stored at start, not a parameter.
        int resumeRecordResult = mRecordingViewPresentor.startRecordingWithAsr(mActivity,
                noteId, mAudioSource, false);
        if (resumeRecordResult != 1000) {
            NotePadLog.error("VoiceCardRecorderManager", "resumeRecording recorder error!");
            return;
        }
        // Set the state according to the return code
        setRecordState(RecordState.RECORDING);

        JsAsrTransResult jsAsrTransResult = null;
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.addNoteVoiceUuid(noteId, uuid2, null);
            setCurrentRecordingBeforeTotalTime(mVoiceCardFileManager.getCurrentTotalTime(uuid2));
            setCurrentRecordingBeforeTimeList(mVoiceCardFileManager.getSectionRecordTime(uuid2));
            jsAsrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
        }

        if (jsAsrTransResult != null) {
            jsAsrTransResult.setIsAsrUserAllowOpen(
                    SettingsUtils.getAsrUserOpenStatus());
            jsAsrTransResult.setIsTranslatorUserAllowOpen(
                    SettingsUtils.getTranslatorUserOpenStatus());
        }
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
            mMainHandler.post(() -> updateResumeNotification());
        }
       
    }

    /**
     * With nothing pending or no page, the consumer gets true at once; otherwise the map is
     * fetched from the page and saved in onAsrMapReceived.
     */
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
        synchronized (asrResultQueue) {
            if (mVoiceCardFileManager == null) {
                NotePadLog.error("VoiceCardRecorderManager", "setAsrContents error, mVoiceCardFileManager is null");
                return;
            }
            JsAsrTransResult asrTransResult =
                    mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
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

    /**
     * Renames by value: every recognizer id currently shown as oId is shown as nId from now on.
     * For example, {u1: A, u2: A} with A to B gives {u1: B, u2: B}.
     */
    public void setSpeakerName(String oId, String nId) {
        if (oId == null || nId == null) {
            return; // No change
        }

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

        AsrItem asrItem = AsrItem.getChildItem(Integer.parseInt(jsAsrTransResult.getAsrLanguage()));
        Language asrLan = asrItem == null ? null : asrItem.language;
        boolean isAsrOpen = (asrLan != null);

        if (restoreAsr && !isEnableAsr()) {
            isAsrOpen = false;
        }

        if (onlyInitAsr) {
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().resetBytesCount();
        }
        jsAsrTransResult.setOn(isAsrOpen);
        jsAsrTransResult.setIsAsrUserAllowOpen(SettingsUtils.getAsrUserOpenStatus());
        jsAsrTransResult.setIsTranslatorUserAllowOpen(
                SettingsUtils.getTranslatorUserOpenStatus());

        if (!jsAsrTransResult.isOn()) {
            Resources resources = getAppResources();
            jsAsrTransResult.setDisplayName(resources == null ? "" :
                    resources.getString(R.string.voice_to_text));
            jsAsrTransResult.setOn(false);
            SettingsUtils.setAsrClickedPopWindow(1);
        }

        // update asr state
        switchJsAsr(voiceUuid, jsAsrTransResult);

        boolean isInited = false;

        AsrAgent.AsrListener listener = AsrAgent.getInstance().getListener();

        boolean isOpenCts;
        if (mVoiceCardFileManager != null) {
            isOpenCts = mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
        } else {
            isOpenCts = SettingsUtils.isAsrOpenCtsDefault();
        }
        AsrAgent.getInstance().setOpenCtsFlag(isOpenCts);
        if ((!mIsInitAsrOk || listener == null || listener != mHnAsrListener)) {
            NotePadLog.info("VoiceCardRecorderManager", "init initAsr");
            if (mRecordingViewPresentor != null) {
                AsrAgent.getInstance().destroyAsr();
                mRecordingViewPresentor.initAsr(mActivity.getApplicationContext(), true,
                        mRecordAndAsrCallBack);
                isInited = true;
            }
        }
        if (mVoiceCardFileManager == null) {
            return isInited;
        }
        mAsrTimeOffset = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
        return isInited;
    }

    /**
     * Offline ASR entry: checks the notification permission before switching
     */
    public void startTorveNixWithDialog(AsrStatus asrStatus, String voiceUuid) {
        checkNotificationPermission(() -> startTorveNixWithDialogInner(asrStatus, voiceUuid));
    }

    /**
     * Offline translation entry: same as offline ASR
     */
    public void startOfflineTransWithDialog(TransStatus transStatus, String voiceUuid) {
        checkNotificationPermission(() -> startOfflineTransWithDialogInner(transStatus, voiceUuid));
    }

/**
     * Start new recording.
     *
     * @param voiceUuid Recording ID.
     * @param noteId Note ID.
     */
    public void startRecordVoice(String voiceUuid, String noteId, boolean isAutoRenewSelected, JsAsrTransResult asrResult, String audioMethodId) {
        NotePadLog.warn("VoiceCardRecorderManager", "startNewRecordVoice uuid is " + voiceUuid + ", noteId is " + noteId);
        if (mActivity == null || mRecordingViewPresentor == null || mMainHandler == null
                || mVoiceCardFileManager == null || isRecording()) {
            return;
        }

        asrResult.setIsAsrUserAllowOpen(SettingsUtils.getAsrUserOpenStatus());
        asrResult.setIsTranslatorUserAllowOpen(SettingsUtils.getTranslatorUserOpenStatus());
        // Earlier history is merged first so language resolution can use it.
        updateAsrAndTranslatorStatus(voiceUuid, asrResult);
        updateAsrAndTranslatorNormalLanguage(asrResult);

        setNoteId(noteId);
        mVoiceCardFileManager.addNoteVoiceUuid(noteId, voiceUuid,
                voiceCardEntity -> postUpdateVoiceNameOnWeb(voiceUuid, voiceCardEntity));
        synchronized (asrResultQueue) {
            asrResultQueue.clear();
        }
        initRecordingState(voiceUuid);
        startRecordPrepare();
        boolean isOpenCts = mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
        AsrAgent.getInstance().setOpenCtsFlag(isOpenCts);
        AsrAgent.getInstance().setNoteType("note");
        AsrAgent.getInstance().setNoteMode(true);

        Language voiceToText = null;
        Language anotherLanguage2 = null;
        // A translation takes the source item's translate language and the target item's language.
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
        // Restore mode applies the permission check, and an auto-renewed start stops recognition
        // before initializing.
        startAsr(voiceUuid, true, isAutoRenewSelected, asrResult);

        if (voiceToText != null) {
            AsrAgent.getInstance().setLanguageSafe(voiceToText, anotherLanguage2);
            mAsrStartTime = System.currentTimeMillis();
            if (isOpenCts) {
                mAsrStartTimeWithCts = System.currentTimeMillis();
            }
        }
        // Continues numbering after the stored segments, and seeds the second index from the saved
        // total. For example, 65400 gives 65.
        setCurrentRecordSegment(mVoiceCardFileManager.getSegmentNumberForCurrentUuid(voiceUuid) + 1);
        int totalRecordTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
        setCurrentRecordingBeforeTotalTime(totalRecordTime);
        indexAsrResultSecond = totalRecordTime / 1000;

        NotePadLog.info("VoiceCardRecorderManager", "indexAsrResultSecond = " + indexAsrResultSecond);
        setCurrentRecordingBeforeTimeList(mVoiceCardFileManager.getSectionRecordTime(voiceUuid));

        // Auto-renew on a supported device uses the user's saved source and tells the page;
        // otherwise the source comes from the chosen method.
        if (isAutoRenewSelected && QuickNoteSoundRecorder.getInstance().isAudioSourceSupported()) {
            // If enabled, retrieve the current user's audio source setting.
            mAudioSource = SettingsUtils.getAudioSource();
            audioMethodId = VoiceCardUtils.getAudioMethodId(mAudioSource);
            String displayName = VoiceCardUtils.getAudioMethodDisplayName(audioMethodId);
            JsAudioMethodData audioMethodData = new JsAudioMethodData(displayName, audioMethodId);
            if (mMainHandler != null) {
                mMainHandler.post(() -> syncAudioMethodToJs(voiceUuid, audioMethodData));
            }
            // Save current audio source.
            SettingsUtils.setAudioSource(mAudioSource);
        } else {
            mAudioSource = VoiceCardUtils.pickAudioSource(audioMethodId);
        }
        // Set current audio method
        mVoiceCardFileManager.saveVoiceCardAudioMethod(voiceUuid, audioMethodId);

        mVoiceCardInfoManager.requestAudioMethod(voiceUuid);
        boolean isAsrOn = asrResult.isOn();
        // Returns 1000 on success. The network check runs before the result is tested, so a failed
        // start with ASR on still turns ASR off.
        int recordResult = mRecordingViewPresentor.startRecordingWithAsr(mActivity, noteId, mAudioSource, isAsrOn);
        if (isAsrOn && !NetWorkUtils.isNetworkConnected(mActivity)) {
            NotePadLog.warn("VoiceCardRecorderManager", "startRecordVoice no network");
            onAsrNerError();
        }
        // On failure the card id and note stay set but the state does not become RECORDING.
        if (recordResult != 1000) {
            return;
        }

        setRecordState(RecordState.RECORDING);
        if (!asrResult.isOn()) {
            // Stop ASR directly if it is not enabled
            AsrAgent.getInstance().stopAsr();
        }

        // Reset when recording starts
        mIsTipsShown = false;

        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            CommonUtils2.vibrate(mActivity.getApplicationContext(), 50L);
        }

        if (mVoiceWebBridge != null && mMainHandler != null) {
            mMainHandler.post(() -> syncStartRecordingToJs(voiceUuid));
        }

        if (mMainHandler != null) {
            mMainHandler.post(() -> updateRecordNotificationOnMain());
        }
        registerActionBroadcastReceiver();
        setVoiceRecordButtonCanNotUse();
        promptCurrentAudioSource();
        showWebViewHintTipsIfNeed();
        setSampleDataConsumer(voiceUuid);

        AudioAiUtils.sendRecordingStartBroadcast(HnNotePadApplication.getInstance().getApplicationContext());
        
    }

    /**
     * Stops the card with force-save set, so onRecordFileCreated stores the wav as an attachment
     * of this note.
     */
    public void stopAndForceSave(String uuid, String noteId) {
        NotePadLog.info("VoiceCardRecorderManager", "stopAndForceSave uuid is " + uuid);

        if (uuid == null || noteId == null) {
            return;
        }

        mForceStopSave = true;
        mNoteId = noteId;
        mForceStopVoiceId = uuid;
        stopRecordVoice(mForceStopVoiceId, false);
    }

    /**
     * Removing the entry also stops the runnable from reposting itself.
     */
    public void stopAsrProgressTimer(final String voiceId) {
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

        /**
         * The recognizer is already running, so only the translation language changes.
         */
        @Override
        public void clickSwitchTransItem(TransStatus transStatus) {
            NotePadLog.warn(TAG,
                    "onTransStateChange + clickAsrItem + isRecording: " + transStatus.getDisplayName());
            handleClickAsr(transStatus, jsTransSelection, finalIsRecording,
                    voiceUuid, false);
        }

        @Override
        public void closeTrans(TransStatus transStatus) {
            final Resources resources = getAppResources();
            if (resources == null) {
                return;
            }
            NotePadLog.warn(TAG, "onTransStateChange + closeAsr + isRecording: " + transStatus.isOn());

            jsTransSelection.setOn(transStatus.isOn());
            jsTransSelection.setDisplayName(transStatus.getDisplayName());
            jsTransSelection.setAsrLanguage(transStatus.getFrom());
            jsTransSelection.setTranslateLanguage(transStatus.getTo());

            saveAsrSelectionState(VoiceCardRecorderManager.this, voiceUuid, jsTransSelection);
            SettingsUtils.setTranslatorUserOpenStatus(transStatus.isOn());
            jsTransSelection.setIsTranslatorUserAllowOpen(transStatus.isOn());
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid,
                        jsTransSelection);
            }
            recordTranslateEnd();
            recordAsrEnd(voiceUuid);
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

            // Language 2 with offline collection enabled shows the Chinese name.
            if (OfflineCollectConfig.getInstance().isEnabled()
                    && NumberUtils.parseIntOrZero(asrStatus.getLanguage()) == 2) {
                displayName = context.getResources().getString(R.string.asr_language_Chinese);
            }
            jsAsrSelection.setAsrLanguage(String.valueOf(asrStatus.getAsrLanguage()));
            jsAsrSelection.setTranslateLanguage(String.valueOf(asrStatus.getAsrLanguage()));
            jsAsrSelection.setDisplayName(displayName);
            jsAsrSelection.setOn(asrStatus.isOn());
            SettingsUtils.setAsrUserOpenStatus(asrStatus.isOn());
            jsAsrSelection.setIsAsrUserAllowOpen(asrStatus.isOn());
            saveAsrSelectionState(VoiceCardRecorderManager.this, voiceUuid, jsAsrSelection);
            jsAsrSelection.setAsrToTexted(true);
            jsAsrSelection.setAsrToTextLanguage(asrStatus.getAsrLanguage());
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager
                        .saveVoiceCardAsrLanguage(voiceUuid, jsAsrSelection);
            }
            mMainHandler.post(() -> {
                if (mVoiceWebBridge != null) {
                    mVoiceWebBridge
                            .switchAsrState(voiceUuid, JsonUtils2.toJson2(jsAsrSelection));
                }
            });
            if (finalIsRecording) {
                recordTranslateEnd();
                AsrAgent.getInstance().setLanguageSafe(asrStatus.getSrcLanguage(), null);
                boolean openCtsStatus;
                if (mVoiceCardFileManager != null) {
                    openCtsStatus =
                            mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
                } else {
                    openCtsStatus = SettingsUtils.isAsrOpenCtsDefault();
                }
                AsrAgent.getInstance().setOpenCtsFlag(openCtsStatus);
                if (!asrStatus.isRequestInit()) {
                    AsrAgent.getInstance().resumeRecognition();
                    return;
                }
                setInitAsrOk(VoiceCardRecorderManager.this, false);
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
            SettingsUtils.setAsrUserOpenStatus(false);
            jsAsrSelection.setIsAsrUserAllowOpen(false);
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager
                        .saveVoiceCardAsrLanguage(voiceUuid, jsAsrSelection);
            }
            recordTranslateEnd();
            recordAsrEnd(getCurrentRecordUuid2(VoiceCardRecorderManager.this));
            pauseAsr(voiceUuid, asrStatus.getDisplayName());
            if (mMainHandler == null) {
                return;
            }
            mMainHandler.post(() -> {
                if (mVoiceWebBridge != null) {
                    mVoiceWebBridge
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
     * Passes the callback as the second argument, so it fires once both the save and the
     * wait-for-start step report.
     */
    public void stopCurrentRecord(String currentRecordUuid, Consumer<Boolean> finishCallback) {
        stopCurrentRecordAndWaitForStart(currentRecordUuid, null, finishCallback);
    }

    /**
     * The callback only waits for the save and is not combined with anything.
     */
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
        if (uuid == null) {
            if (finishCallback != null) {
                finishCallback.accept(true);
            }
            return;
        }
        if (isFinishPlayCallback == null) {
            mStopCurrentRecordAndWaitForStart = finishCallback;
            stopRecordVoice(uuid, false);
            return;
        }

        MultiBooleanConsumer multiConsumer = new MultiBooleanConsumer(2){
            @Override
            public void accept(boolean compositeResult) {
                isFinishPlayCallback.accept(compositeResult);
            }
        };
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
        if (finishCallback == null) {
            finishCallback = (b) -> {
            };
        }
        if (TextUtils.isEmpty(uuid)) {
            finishCallback.accept(false);
            return;
        }
        if (mActivity == null || mRecordingViewPresentor == null || mVoiceWebBridge == null
                || mMainHandler == null || mVoiceCardFileManager == null) {
            finishCallback.accept(false);
            return;
        }
        String curRecordUuid = getCurrentRecordUuid();
        if (curRecordUuid != null && curRecordUuid.equals(uuid)) {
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
            RecordState recordState = getRecordState();
            setRecordState(RecordState.STOPPING);
            // The state is now STOPPING, so stopRecordState sets STOPED and clears the uuid. No
            // file will be created, so onRecordFileCreated does not run.
            if (recordState == RecordState.PAUSED || recordState == RecordState.PAUSING) {
                Toast.makeText(mActivity, R.string.audio_perform_record_file_been_saved, Toast.LENGTH_SHORT).show();
                setRecordStopping(false);
                stopRecordState();
                // No file is created here, so the waiting start runs once the save is reported.
                Consumer<Boolean> saveCallback = finishCallback;
                Consumer<Boolean> waitForStart = mStopCurrentRecordAndWaitForStart;
                setStopCurrentRecordAndWaitForStart(this, null);
                finishCallback = isSaved -> {
                    saveCallback.accept(isSaved);
                    if (waitForStart != null) {
                        waitForStart.accept(true);
                    }
                };
            } else {
                // The presenter's stop callback clears the stopping flag.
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
                mPauseRecordingTime = mVoiceCardFileManager.getCurrentTotalTime(uuid);
            }
            if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
                CommonUtils2.vibrate(mActivity.getApplicationContext(), 50L);
            }
            AudioAiUtils.sendRecordingEndBroadcast(HnNotePadApplication.getInstance().getApplicationContext());
            resetAsrErrorFlag();
            removeSampleDataConsumer();
            // The loop is stopped and parked results flushed, and the save runs after the drain.
            if (!asrResultQueue.isEmpty()) {
                NotePadLog.warn(TAG, "stop for asrResultQueuenot empty, waitSendOverAndStop");
                if (sendAsrContentHandler != null) {
                    sendAsrContentHandler.removeCallbacks(sendAsrRunnable);
                    isAsrSendStart.set(false);
                }
                pauseAsrHandle();
                Consumer<Boolean> finalFinishCallback = finishCallback;
                waitSendOverAndStop(uuid, (b) -> stopRecordingAfterSave(uuid, finalFinishCallback, b));
                return;
            }
            // The waveform is reset only on this direct path, and the wave listener hears the stop
            // unless it came from an annotation.
            WaveformCache.getInstance().stop();
            WaveformCache.getInstance().reset();
            if (!isFromAnnotation) {
                mVoiceCardWaveManagerListener.onRecordStoppedWave(uuid);
            }
            stopRecordingForJs(uuid, finishCallback);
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

    /**
     * A missing show state gives the import config; otherwise speaker and ASR selection come from
     * the saved state.
     */
    public VoiceRecordJsInitConfig getVoiceCardInitConfig(RecordVoiceCardShowState voiceCardShowState) {
        if (voiceCardShowState == null) {
            return getImportVoiceCardInitConfig();
        }
        return new VoiceRecordJsInitConfig(false, false,
                voiceCardShowState.isShowSpeaker(), voiceCardShowState.getJsAsrSelection(), null);
    }
}
