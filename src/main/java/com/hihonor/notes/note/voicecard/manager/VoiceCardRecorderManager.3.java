package com.hihonor.notes.note.voicecard.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.hihonor.baselib.util.NetworkMonitorManager;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.utils.RecorderHelper;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import logging2.NotePadLog;

import quicknote.recording.RecordingPresenter;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import app.torvenix.AsrListener;
import app.torvenix.OfflineTranslationPresenter;
import app.asr.agent.AsrAgent;

import app.voice.util.CommonUtils2;

import app.ellipsize.PermissionHost;

public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    private VoiceCardRecorderManagerCallback mManagerCallback;

    private Activity mActivity;

    private JsVoiceWebBridge mVoiceWebBridge;
    private JsWebBridge mWebBridge;

    private FrameLayout mWebViewContainer;

    private Handler mMainHandler;

    private VoiceCardFileManager mVoiceCardFileManager;

    private VoiceCardInfoManager mVoiceCardInfoManager;

    /**
     * Holds ASR results waiting to be sent; it is a plain LinkedList, so every access has to
     * happen on one thread or under an outside lock.
     */
    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();
    /**
     * A separate queue for results that arrive while recording is paused, kept apart from the live
     * queue.
     */
    private final Deque<AsrBaseBean> asrResultQueueForPause = new LinkedList<>();
    private long mRecordTotalTime;
    /**
     * -1 means transcription has not started yet.
     */
    private long mTranStartTime = -1;

    private String currentRecordUuid;


    private SimpleCallback onSaveCompleteListener;

    /**
     * Set while a running recording is being stopped so that a new one can start; it receives the
     * outcome as a Boolean.
     */
    private Consumer<Boolean> mStopCurrentRecordAndWaitForStart = null;

    /**
     * Volatile so that a write from one thread is seen by others without locking.
     */
    private volatile boolean mForceStopSave = false;

    private String mNoteId = "";

    private String mForceStopVoiceId = "";

    private RecordingPresenter mRecordingViewPresentor = null;

    /**
     * Copy-on-write so the pause snapshot can be iterated while another thread appends to it.
     */
    private volatile List<RecordJsAsrContent> asrContentsWhenPause = new CopyOnWriteArrayList<>();
    private volatile boolean mIsTipsShown = false;
    private volatile boolean mLastPauseState = false;

    private String mNetErrorAsrVoiceUuid = "";
    /**
     * Atomic so that only one caller can switch ASR sending on through compare-and-set.
     */
    private AtomicBoolean isAsrSendStart = new AtomicBoolean(false);
    private Consumer<Boolean> mWaitForRestartCallback = null;

    private NetworkMonitorManager.NetworkListener mNetworkStateListener = new NetworkMonitorManager.NetworkListener() {
        @Override
        public void onAvailable() {
            NotePadLog.info("VoiceCardRecorderManager", "mNetworkStateListener onAvailable, mNetErrorAsrVoiceUuid:"
                    + getNetErrorAsrVoiceUuid(VoiceCardRecorderManager.this));
            // This listener only acts when a uuid was recorded as having lost ASR to a network
            // error, and only if that same uuid is still recording.
            if (TextUtils.isEmpty(getNetErrorAsrVoiceUuid(VoiceCardRecorderManager.this))) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener empty uuid");
                return;
            }
            if (!isVoiceCardRecording(getNetErrorAsrVoiceUuid(VoiceCardRecorderManager.this))) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener uuid not recording");
                return;
            }
            if (getVoiceCardFileManager(VoiceCardRecorderManager.this) == null) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener mVoiceCardFileManager is null");
                return;
            }
            // The language selection is read for the current record uuid, not the net-error uuid;
            // the check above only proves that the net-error uuid is still recording.
            JsAsrTransResult jsTransSelection = getVoiceCardFileManager(VoiceCardRecorderManager.this).getVoiceCardAsrLanguage(getCurrentRecordUuid2(VoiceCardRecorderManager.this));
            if (jsTransSelection == null) {
                NotePadLog.warn("VoiceCardRecorderManager", "mNetworkStateListener jsTransSelection invalid:" + (jsTransSelection == null ? "null" : jsTransSelection.isOn()));
                return;
            }
            // Recognition resumes before the selection is switched on and pushed to the card, and
            // the UI listener is notified last.
            AsrAgent.getInstance().resumeRecognition();
            jsTransSelection.setOn(true);
            updateVoiceCardAsrResult(VoiceCardRecorderManager.this, getCurrentRecordUuid2(VoiceCardRecorderManager.this), jsTransSelection);
            if (getVoiceCardWaveManagerListener(VoiceCardRecorderManager.this) != null) {
                getVoiceCardWaveManagerListener(VoiceCardRecorderManager.this).onRestoreAsrByNetConnected(getCurrentRecordUuid2(VoiceCardRecorderManager.this));
            }
            // Clearing the uuid makes this run once per network error; later onAvailable calls
            // return at the empty check until a new error sets it again.
            setNetErrorAsrVoiceUuid(VoiceCardRecorderManager.this, "");
        }

        @Override
        public void onLost() {
        }
    };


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
            if (getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                RecordVoiceCardEntity cardEntity = getVoiceCardFileManager(VoiceCardRecorderManager.this).getVoiceCardEntity(voiceUuid);
                // Memo-sourced cards and record types 25, 26 and 19 take a separate path: while
                // loading they only drive the progress timer, and on completion they reset the ASR
                // state without forwarding asrLoading to the web bridge or the wave listener.
                if (cardEntity != null && (VoiceCardUtils.isFromMemo(cardEntity.getRecordList())
                        || cardEntity.getRecordType() == 25
                        || cardEntity.getRecordType() == 26
                        || cardEntity.getRecordType() == 19)) {
                    // While loading, the method returns right after starting the timer, so none of
                    // the teardown below runs until a callback arrives with loading false.
                    if (loading) {
                        invokeStartAsrProgressTimer(VoiceCardRecorderManager.this, voiceUuid, RenderConfig.ETabKey.ASR.getValue(), progress);
                        return;
                    }
                    if (getVoiceWebBridge2(VoiceCardRecorderManager.this) != null) {
                        getVoiceWebBridge2(VoiceCardRecorderManager.this).switchAsrState(voiceUuid,
                                JsonUtils2.toJson2(CommonUtils2.getDefaultAsrStatus(getActivity2(VoiceCardRecorderManager.this))));
                    }
                    // Teardown order is close offline ASR, stop the progress timer, then drop the
                    // stored state, so no timer tick can run against a state that was already
                    // removed.
                    closeTorveNixToUpdateAsrState2(VoiceCardRecorderManager.this, voiceUuid);
                    stopAsrProgressTimer(voiceUuid);
                    AsrStateRepository.getInstance().removeAsrState(voiceUuid);
                    // JS消除loading标签
                    getVoiceWebBridge2(VoiceCardRecorderManager.this).unsetLoadingState(voiceUuid, RenderConfig.ETabKey.ASR.getValue());
                    return;
                }
            }
            if (getVoiceWebBridge2(VoiceCardRecorderManager.this) != null) {
                getVoiceWebBridge2(VoiceCardRecorderManager.this).asrLoading(loading, taskId, stateCode, message, voiceUuid);
                if (!loading) {
                    getVoiceWebBridge2(VoiceCardRecorderManager.this).switchAsrState(voiceUuid,
                            JsonUtils2.toJson2(CommonUtils2.getDefaultAsrStatus(getActivity2(VoiceCardRecorderManager.this))));
                }
            }
            getVoiceCardWaveManagerListener(VoiceCardRecorderManager.this).asrLoadingWave(loading, taskId, stateCode, message, voiceUuid);
            // Every card that finishes loading goes through the same three teardown steps as the
            // early-return branch, so each voiceUuid's timer and repository entry are released
            // once ASR ends.
            if (!loading) {
                closeTorveNixToUpdateAsrState2(VoiceCardRecorderManager.this, voiceUuid);
                stopAsrProgressTimer(voiceUuid);
                AsrStateRepository.getInstance().removeAsrState(voiceUuid);
            }
        }

        @Override
        public void getAsrMap(String voiceIdHash, ValueCallback<String> callback) {
            if (getVoiceWebBridge2(VoiceCardRecorderManager.this) == null) {
                return;
            }
            String voiceUuid = NoteVoiceDataFileStorage.Companion.getVoiceIdByHash(voiceIdHash);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error("VoiceCardRecorderManager", "getAsrMap: voiceUuid is null, voiceIdHash: " + voiceIdHash);
                return;
            }
            getVoiceWebBridge2(VoiceCardRecorderManager.this).getAsrMap(voiceUuid, callback);
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void syncAsrMap(String voiceIdHash, String asrMapJson) {

            if (getVoiceWebBridge2(VoiceCardRecorderManager.this) == null || getVoiceCardFileManager(VoiceCardRecorderManager.this) == null) {
                return;
            }
            String voiceUuid = NoteVoiceDataFileStorage.Companion.getVoiceIdByHash(voiceIdHash);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error("VoiceCardRecorderManager", "syncAsrMap: voiceUuid is null, voiceIdHash: " + voiceIdHash);
                return;
            }
            NotePadLog.info("asrdbg", "asrMapJson " + asrMapJson);
            getVoiceWebBridge2(VoiceCardRecorderManager.this).syncAsrMap(voiceUuid, asrMapJson);
            if (getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                RecordVoiceCardEntity entity = getVoiceCardFileManager(VoiceCardRecorderManager.this).getVoiceCardEntity(voiceUuid);
                if (entity != null && VoiceCardUtils.isFromMemo(entity.getRecordList())) {
                    // Memo cards are shown at 100% once the full ASR map has arrived, because
                    // syncing the map means generation is finished.
                    String loadingText = getActivity2(VoiceCardRecorderManager.this).getString(R.string.voice_ai_loading_generating, 100) + "%";
                    if (getVoiceWebBridge2(VoiceCardRecorderManager.this) != null) {
                        getVoiceWebBridge2(VoiceCardRecorderManager.this).onAILoadingProcess(voiceUuid, RenderConfig.ETabKey.ASR.getValue(), 100, loadingText);
                    }
                }
            }
            getVoiceCardWaveManagerListener(VoiceCardRecorderManager.this).syncAsrMap(voiceUuid, asrMapJson);
            // The raw JSON goes to the bridge and the wave listener first; it is persisted only if
            // it parses into RecordJsAsrMapData, and the change listener fires only after a
            // successful save.
            RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
            if (asrMapData != null && getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                getVoiceCardFileManager(VoiceCardRecorderManager.this).saveAsrMap(voiceUuid, asrMapData);
                if (getTorveNixChangeListener(VoiceCardRecorderManager.this) != null) {
                    getTorveNixChangeListener(VoiceCardRecorderManager.this).onAsrChange();
                }
            } else {
                NotePadLog.error("VoiceCardRecorderManager", "syncAsrMap: asrMapData is null");
            }
        }

        @Override
        public void syncAsrState(String voiceIdHash) {
            if (getVoiceWebBridge2(VoiceCardRecorderManager.this) == null) {
                return;
            }
            getVoiceWebBridge2(VoiceCardRecorderManager.this).syncAsrState(voiceIdHash);
        }

        @Override
        public void syncAsrTranslate(String voiceIdHash) {
            if (getVoiceWebBridge2(VoiceCardRecorderManager.this) == null) {
                return;
            }
            getVoiceWebBridge2(VoiceCardRecorderManager.this).syncAsrTranslate(voiceIdHash);
            getVoiceCardWaveManagerListener(VoiceCardRecorderManager.this).syncAsrTranslate(voiceIdHash);
        }

        @Override
        public void syncSpeakerInfo(String voiceIdHash, String speakerInfoJson) {
            if (getVoiceWebBridge2(VoiceCardRecorderManager.this) == null || getVoiceCardFileManager(VoiceCardRecorderManager.this) == null) {
                return;
            }
            String voiceUuid = NoteVoiceDataFileStorage.Companion.getVoiceIdByHash(voiceIdHash);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error("VoiceCardRecorderManager", "syncSpeakerInfo: voiceUuid is null, voiceIdHash: " + voiceIdHash);
                return;
            }
            // The new show state is built from the speaker info merged with the state already
            // stored for this card, then sent to both views and saved.
            RecordVoiceCardShowState showState = VoiceCardUtils.createShowStateByOfflineSpeakerInfo(speakerInfoJson,
                    getVoiceCardFileManager(VoiceCardRecorderManager.this).getVoiceCardShowState(voiceUuid));
            String cardShowStateJson = JsonUtils2.toJson2(showState);
            // An empty JSON is only logged; the empty string is still sent to both views, and the
            // show state is still saved.
            if (TextUtils.isEmpty(cardShowStateJson)) {
                NotePadLog.error("VoiceCardRecorderManager", "syncSpeakerInfo: cardShowStateJson is null");
            }
            getVoiceWebBridge2(VoiceCardRecorderManager.this).syncSpeakerInfo(voiceUuid, cardShowStateJson);
            getVoiceCardWaveManagerListener(VoiceCardRecorderManager.this).syncSpeakerInfo(voiceUuid, cardShowStateJson);
            getVoiceCardFileManager(VoiceCardRecorderManager.this).saveShowState(voiceUuid, showState);
        }
    };

    /**
     * Maps each voiceUuid to its pending progress runnable so stopAsrProgressTimer can cancel that
     * card's timer; it is a HashMap, so it is only safe when used from one thread.
     */
    private final Map<String, Runnable> mAsrProgressRunnables = new HashMap<>();

    /**
     * Bound to the main looper whatever handler was passed in, so work posted here always runs on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HandlerThread sendAsrContentHandlerThread;
    private Handler sendAsrContentHandler;

    private AsrAgent.AsrListener mHnAsrListener;
    private boolean mIsInitAsrOk;
    private final RecorderHelper mRecorderHelper;

    private Runnable mNotificationPermissionGrantedCallback = null;
    private PermissionHost.PermissionResultCallback mPermissionResultCallback = new PermissionHost.PermissionResultCallback() {
        @Override
        public void onRequestPermissionsGrant(int requestCode, String[] permissions, int[] grantResults) {
            // 申请成功回调
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            // Only request code 121 is handled; results for other codes are ignored here.
            if (requestCode == 121) {
                final Runnable callback = getNotificationPermissionGrantedCallback(VoiceCardRecorderManager.this);
                if (callback == null) {
                    NotePadLog.error("VoiceCardRecorderManager", "onRequestPermissionsResult no callback, return!");
                    return;
                }
                // The stored callback is cleared before the result is handled, so one permission
                // result runs it at most once, even if another result arrives later.
                setNotificationPermissionGrantedCallback(VoiceCardRecorderManager.this, null);
                invokeRemovePermissionCallback(VoiceCardRecorderManager.this);
                PermissionUtils.handleRequestResult(getActivity2(VoiceCardRecorderManager.this), permissions, grantResults,
                        new PermissionUtils.PermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted(String permission) {
                                NotePadLog.info("VoiceCardRecorderManager", "onRequestPermissionsResult onPermissionGranted ");
                                // The callback captured before clearing runs only when the
                                // permission is granted; on refusal it is dropped.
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

    public interface SimpleCallback {
        void onComplete();
    }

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

        // The field is always null at this point, so a new presenter is created for every manager.
        if (mRecordingViewPresentor == null) {
            mRecordingViewPresentor = new RecordingPresenter();
        }
        // ASR content is sent on its own looper thread, so the work stays off the main thread;
        // each manager starts one such thread.
        sendAsrContentHandlerThread = new HandlerThread("sendAsrContentHandlerThread");
        sendAsrContentHandlerThread.start();
        sendAsrContentHandler = new Handler(sendAsrContentHandlerThread.getLooper());
        // The helper is built last, so it receives a manager whose fields and handlers are already
        // set.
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

    /**
     * Returns the live deque, not a copy; callers share the thread rules of the queue itself.
     */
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
     * Returns the shared flag itself, so a compare-and-set through it changes this manager's
     * state.
     */
    static AtomicBoolean getAsrSendStart(VoiceCardRecorderManager manager) {
        return manager.isAsrSendStart;
    }
}
