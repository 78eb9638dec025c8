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
    private static boolean HAS_TOAST_MSG_POPPED_UP;
    private static boolean LAST_MOBILE_CONNECTED_STATE;
    private PowerManager.WakeLock mWakeLock;
    private int mAsrTimeOffset;
    private int mLastAsrTimeOffset;
    private long mLastOffsetOfFinal;
    private long mRecordTotalTime;
    private static final String TAG = "VoiceCardRecorderManager";
    private static final Object LOCK = new Object();
    private static final String PARTIAL_TO_FINAL_ASR_RESULT = "partialToFinal";
    private static final String FINAL_ASR_RESULT = "final";
    private static final String SHOW_WEBVIEW_HINT_TIPS = "key_show_webview_hint_tips";
    private static final String AUDIO_TAG = "AudioLayout";
    private static final long SEND_ASR_INTERVAL = 50L;
    private String currentRecordUuid;
    private AsrAgent.AsrListener mHnAsrListener;
    private boolean mIsInitAsrOk;
    private String mNotSaveRecordUuid;
    private VoiceCardControlManager.ITorveNixChangeListener mTorveNixChangeListener;
    private AsrPopupWindowControl mPopWindowControl;

    private volatile String noteId;

    /**
     * Pending ASR and translation results waiting for the send loop; also used as the lock for
     * that loop, so producers that add to it should hold the same monitor.
     */
    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();
    /**
     * Results moved out of the main queue while recording is paused.
     */
    private final Deque<AsrBaseBean> asrResultQueueForPause = new LinkedList<>();

    private final Map<String, String> mSpeakerChangedMap = new ConcurrentHashMap<>();

    private List<Integer> currentRecordingBeforeTimeList = null;
    private PowerManager mPowerManager;
    private int mPauseRecordingTime;
    /**
     * -1 marks that no translation start time has been recorded yet.
     */
    private long mTranStartTime = -1;
    /**
     * -1 marks that no ASR start time has been recorded yet; the same sentinel is used for the
     * CTS-based variant below.
     */
    private long mAsrStartTime = -1;
    private long mAsrStartTimeWithCts = -1;

    private Consumer<Boolean> mStopCurrentRecordAndWaitForStart = null;
    private boolean isStartNewVoiceCardRecording = false;
    private volatile boolean mForceStopSave = false;
    private SimpleCallback onSaveCompleteListener;
    private String mNoteId = "";
    private String mForceStopVoiceId = "";
    private final IDatabaseStrategy mDatabaseStrategy = new DefaultDatabaseStrategy();
    private RecordingPresenter mRecordingViewPresentor = null;

    public interface SimpleCallback {
        void onComplete();
    }

    /**
     * Defaults to a no-op listener so the send loop can call it without a null check.
     */
    private VoiceCardWaveManagerListener mVoiceCardWaveManagerListener = new VoiceCardWaveManagerListener() {};
    /**
     * Cache asr contents when pause.
     */
    private volatile List<RecordJsAsrContent> asrContentsWhenPause = new CopyOnWriteArrayList<>();
    private volatile boolean isRecordStopping = false;
    private volatile boolean mIsTipsShown = false;
    private volatile boolean mLastPauseState = false;
    private volatile boolean mIsSetAsrContents = false;
    private long mAsrErrorToastTime = 0;
    private String mNetErrorAsrVoiceUuid = "";
    private long mAsrServeErrorTimeMs = 0;
    private RecordState mRecordState = RecordState.UNKNOWN;
    /**
     * Guards mRecordState, which may be read and written from different threads.
     */
    private final ReentrantReadWriteLock mStateLock = new ReentrantReadWriteLock();
    private RecordStateDispatcher mRecordStateDispatcher = new RecordStateDispatcher();
    /**
     * Runs on the ASR send handler and always reposts itself every SEND_ASR_INTERVAL (50 ms) while
     * that handler exists, so the loop stops only when the handler is gone. Each pass sends at
     * most one queued item outside pause.
     */
    private final Runnable sendAsrRunnable = new Runnable() {
        @Override
        public void run() {
                /*
                 * Note: Use asrResultQueue as synchronization lock
                 */
            synchronized (asrResultQueue) {
                VoiceCardRecorderManagerCallback callback = getManagerCallback(VoiceCardRecorderManager.this);
                if (callback != null && callback.isPause()) {
                    setLastPauseState(VoiceCardRecorderManager.this, true);
                    if (!isSetAsrContents(VoiceCardRecorderManager.this)) {
                        NotePadLog.error("VoiceCardRecorderManager", "wait SetAsrContents success");
                    }
                    // While paused, items leave the main queue only after the pause contents have
                    // been set; until then they stay queued and are retried on the next pass, so
                    // nothing is dropped before the cache is ready.
                    while (!asrResultQueue.isEmpty() && isSetAsrContents(VoiceCardRecorderManager.this)) {
                        // Peek first and remove last, so an item is taken off the queue only after
                        // it has been copied into both the pause queue and the cached pause
                        // contents.
                        final AsrBaseBean prepareToSend = asrResultQueue.getFirst();
                        getAsrResultQueueForPause(VoiceCardRecorderManager.this).add(prepareToSend);
                        VoiceCardUtils.addAsrDataToContents(
                            prepareToSend, getAsrContentsWhenPause2(VoiceCardRecorderManager.this));
                        asrResultQueue.removeFirst();
                    }
                    Optional.ofNullable(getAsrSendHandler(VoiceCardRecorderManager.this))
                        .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                } else {
                    // Runs on every non-paused pass, so whatever was held back during a pause is
                    // handled here before any newly queued item is sent.
                    invokePauseStateQueueHandle(VoiceCardRecorderManager.this, false);
                    // Records the actual pause state; when the callback is null this is false.
                    setLastPauseState(VoiceCardRecorderManager.this, callback != null && callback.isPause());
                    if (asrResultQueue.isEmpty()) {
                        Optional.ofNullable(getAsrSendHandler(VoiceCardRecorderManager.this))
                            .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                        return;
                    }
                    final AsrBaseBean prepareToSend = asrResultQueue.getFirst();
                    // A null head is left in place, so the loop keeps rescheduling without
                    // advancing until something else removes it.
                    if (prepareToSend == null) {
                        Optional.ofNullable(getAsrSendHandler(VoiceCardRecorderManager.this))
                            .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                        return;
                    }
                    // Removed under the queue lock before delivery is posted to the main thread,
                    // so two passes can never send the same item twice.
                    asrResultQueue.removeFirst();
                    if (getMainHandler(VoiceCardRecorderManager.this) != null) {
                        // The web bridge is looked up when the posted task runs on the main
                        // thread, not at dequeue time, so a bridge released in between makes the
                        // item be dropped silently.
                        getMainHandler(VoiceCardRecorderManager.this).post(() -> {
                            JsVoiceWebBridge voiceWebBridge = getVoiceWebBridge2(VoiceCardRecorderManager.this);
                            if (voiceWebBridge != null) {
                                // Recognition results go to the web bridge, the manager callback
                                // and the wave listener in that order; translation results go only
                                // to the translator display path.
                                if (prepareToSend instanceof JsAsrResult) {
                                    JsAsrResult asrResult = (JsAsrResult) prepareToSend;
                                    String asrId = asrResult.getVoiceUuid();
                                    voiceWebBridge.onAsrResult(asrId, asrResult);
                                    if (callback != null) {
                                        callback.onAsrResult(asrId, asrResult);
                                    }
                                    getVoiceCardWaveManagerListener(VoiceCardRecorderManager.this)
                                        .onAsrResult(asrId, asrResult);
                                } else if (prepareToSend instanceof JsTransResult) {
                                    invokeOnShowTranslatorResult(
                                        VoiceCardRecorderManager.this, (JsTransResult) prepareToSend);
                                }
                            }
                        });
                    }
                    Optional.ofNullable(getAsrSendHandler(VoiceCardRecorderManager.this))
                        .ifPresent(h -> h.postDelayed(getSendAsrRunnable(VoiceCardRecorderManager.this), SEND_ASR_INTERVAL));
                }
            }
        }
    };

    private int lastIntervalData = -1;
    private volatile int mAudioTime = 0;

    private AtomicBoolean isAsrSendStart = new AtomicBoolean(false);
    private boolean mIsRecording = false;
    private int mAudioSource = 3;
    private BroadcastReceiver mActionReceiver = null;
    private Consumer<Boolean> mWaitForRestartCallback = null;
    /**
     * Segments are counted from 1.
     */
    private volatile int currentRecordSegment = 1;
    private volatile int currentRecordingBeforeTotalTime = 0;
    private volatile boolean isReceiverRegistered = false;
    private int maxTextAreaHeight = 230;
    private long indexAsrResultSecond = 0;

    private boolean isRecordInterruptedByPhone= false;
    private String lastRecordInterruptedByPhoneVoiceUuid = null;

    private volatile boolean isAsrStateChangePopWindowShow = false;
    private volatile boolean isTransStateChangePopWindowShow = false;

    private Runnable mNotificationPermissionGrantedCallback = null;

    private AsrParagraphHelper mAsrParagraphHelper = null;

}
