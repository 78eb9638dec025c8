/*
 * Runs cloud speech recognition for note recording through one shared agent. initAsr tears down
 * any earlier recognizer, picks an AI or common listener and, on mainland builds with network,
 * privacy consent and no restricted mode, asks VoiceKit for a token; the init callback creates the
 * recognizer and request and can start recognition. Audio frames then go in through
 * writeAudioBytes, and pause feeds one second of silence and stops taking microphone data.
 * MyEventListener receives results and errors and passes them to the HnAsrListener: text and RMS
 * through RecordExecutor, full result objects through a dedicated callback handler thread. The
 * requestStart flag, a reconnect count and a start timestamp together limit how often the
 * recognizer may be started again.
 */
package com.hihonor.notes.quicknote.asragent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.notes.quicknote.asr.listener.AiAsrListener;
import com.hihonor.notes.quicknote.asr.listener.CommonAsrListener;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.record.RecordExecutor;
import com.hihonor.notes.record.RecordTaskManager;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.report.NotePadReporter;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import sdk.base.common.log.AsrTracker;

/**
 * Singleton. LOCK guards getInstance and the places that clear, stop or close the shared
 * recognizer; the other fields are read and written without it, and only isInitOk and requestStart
 * are volatile.
 */
public class HnAIAgent {

    public static final String AI_ENGINE = "ai";
    public static final String ASR_ENGINE = "asr";

    public static final String RECORDING_TYPE_NOTE = "note";
    public static final String RECORDING_TYPE_QUICK = "quick";
    public static final String RECORDING_TYPE_TODO = "todo";

    /**
     * Codes handed to HnAsrListener.onError. ASR_NETWORK_ERROR is raised here when no network is
     * found. When the recognizer reports ASR_SERVICE_ERROR, it is kept and a delayed reconnect is
     * scheduled; any other recognizer code shuts the cloud recognizer down.
     */
    public static final int ASR_NETWORK_ERROR = 1;
    public static final int ASR_SERVICE_ERROR = 2;
    public static final int ASR_AUTH_ERROR = 3;
    public static final int ASR_UNKNOWN_ERROR = 4;
    public static final int ASR_STATUS_PARAMETER_ERROR = 5;
    /**
     * 1280 bytes of 16-bit mono PCM at 16000 Hz is 640 samples, which is 40 ms and matches
     * SILENCE_DATA_TIME; 25 such frames make one second.
     */
    public static final int SILENCE_DATA_TIME = 40;
    public static final int SAMPLES_PER_FRAME = 1280;
    public static final int ONE_SECOND_SILENCE_COUNT = 25;
    private static final String TAG = "HnAIAgent";

    private static final int ASR_ENGINE_DEFAULT_MODE = -1;
    private static final int ASR_ENGINE_CLOUD_MODE = 1;

    /**
     * VoiceKit init result code that counts as success; any other code goes to the failure path.
     */
    private static final int NETWORK_RESULT_COLD = 0;
    /**
     * Init result code that is remembered in isRequestToken and stops further token requests.
     */
    private static final int REQUEST_TOKEN_NUMBER = 400000;
    /**
     * startRecognizer starts while the count is at most 4, so counting from 0 there can be five
     * starts before the count is reset.
     */
    private static final int RECONNECT_ASR_MAX = 4;

    /**
     * Task key used for both destroy paths submitted to RecordTaskManager.
     */
    private static final int ASR_RECOGNIZER_DESTROY = 2;

    /**
     * Delay before a service error re-enables starting.
     */
    private static final int ASR_RECONNECT_DURATION = 3000;
    /**
     * What value of partial-result messages on the callback handler.
     */
    private static final int MSG_ASR_PARTIAL_RESUTL = 1;

    private static final Object LOCK = new Object();

    public static final int DEFAULT_ERROR_CODE = -1;

    private static final String ACCESS_UDID_PERMISSION = "com.hihonor.permission.sec.ACCESS_UDID";

    /**
     * A 10 s init window lets initToken call init again even when an earlier callback never
     * arrived. After 60 s since the last start, the reconnect count is reset and a stopped
     * recognizer may start again.
     */
    private static final int ASR_INIT_TIME_OUT = 10 * 1000;
    private static final int ASR_START_TIME_OUT = 60 * 1000;
    private static final int MILLS_SECOND = 1000;

    /**
     * Last network state seen, so that a network error is reported when connected turns to
     * offline.
     */
    private static boolean mIsConnetNetwork = true;
    private static boolean mJoinVoiceProgram = true;
    private static HnAIAgent sInstance = null;
    /**
     * Static, so the recognizer and its request outlive any single init. The request is built
     * once, in the first successful init callback.
     */
    private static SpeechRecognizer mSpeechRecognizer;
    private static SpeechRecognizerRequest mSpeechRecognizeRequest;
    private volatile boolean isInitOk = false;
    private Context mContext;
    private long mInitErrorTime = 0;
    /**
     * Either -1 or REQUEST_TOKEN_NUMBER; destroyAsr and releaseCloudRecognizer put it back to -1.
     */
    private int isRequestToken = -1;
    private MyEventListener mMyEventListener;
    private int mAsrEngineMode = ASR_ENGINE_DEFAULT_MODE;
    /**
     * Main-looper handler that runs the delayed reconnect runnable.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HnAsrListener mHnAsrListener = null;
    /**
     * Number of recognizer starts since the last reset by clearReConnectCount or by the 60 s start
     * window.
     */
    private int mAsrConnectCount;
    private HandlerThread mAsrCallBackHandlerThread;
    private Handler mAsrCallBackHandler;
    private boolean mIsRecording = false;
    private boolean mIsReInit = false;
    private String mRecordingType = "";
    private boolean mIsEditorFragment = false;
    private Bundle extras;
    /**
     * Last error code from the recognizer. writeAudioBytes uses it to decide whether to restart a
     * recognizer that is not running.
     */
    private int mCode;
    private HnAIPeriodicalOutputEngine mOutputEngine = null;
    /**
     * True while no VoiceKit init call is outstanding; cleared when init is sent and set again in
     * its callback.
     */
    private boolean requestInit = true;
    /**
     * Permission to start the recognizer. startRecognizer consumes it, and errors, status events,
     * the reconnect runnable and clearReConnectCount grant it again.
     */
    private volatile boolean requestStart = true;
    private boolean mIsPauseRecogni = false;
    /**
     * Both timestamps use elapsedRealtime, so they are not affected by wall-clock changes.
     */
    private long requestInitTime = 0;
    private long recognizerStartTime = 0;
    /**
     * Milliseconds of silence written, 40 per frame.
     */
    private long pauseTotTime = 0;
    /**
     * Only grants permission to start again; the actual start waits for the next startRecognizer
     * call, for example from writeAudioBytes after a service error.
     */
    private final Runnable mReConnectAsrRunnable = this::enableRestart;

    /**
     * Java zero-fills new arrays, and zero samples in raw PCM are silence.
     */
    private final byte[] silenceBytes =new byte[SAMPLES_PER_FRAME];

    private HnAIAgent() {

    }

    private void destroyAsr() {
        NotePadLog.d(TAG, "destroyAsr start");
        // The recognizer is taken and the flags are reset right away, so a following initAsrNew
        // builds a new one. The close goes through RecordTaskManager with the same task key as
        // shutdownCloudAsr, so it runs off the caller's thread. The fields below are cleared too.
        final SpeechRecognizer recognizer;
        synchronized (LOCK) {
            recognizer = mSpeechRecognizer;
            mSpeechRecognizer = null;
            isRequestToken = -1;
            // Init state and reconnect state are reset only when a recognizer existed.
            // isRequestToken is reset in every case.
            if (recognizer != null) {
                isInitOk = false;
                clearReConnectCount();
            }
        }
        // Submitted even when the local copy is null; releaseRecognizer then only logs.
        RecordTaskManager.getInstance().submit(ASR_RECOGNIZER_DESTROY, () -> releaseRecognizer(recognizer));
        // Clearing the listener makes the next initHnAsrListener build a new one for the requested
        // engine.
        mHnAsrListener = null;
        mOutputEngine = null;
        mIsPauseRecogni = false;
    }

    /**
     * Stops before closing. A null recognizer is allowed and only logged.
     */
    private void releaseRecognizer(SpeechRecognizer recognizer) {
        if (recognizer != null) {
            NotePadLog.d(TAG, "try to destroy asr");
            recognizer.stop();
            recognizer.close();
        }
        NotePadLog.d(TAG, "destroyAsr end");
    }

    private void enableRestart() {
        requestStart = true;
    }

    /**
     * Resets the start budget: allows a start, zeroes the count and cancels any pending delayed
     * reconnect so it cannot fire later.
     */
    private void clearReConnectCount() {
        requestStart = true;
        mAsrConnectCount = 0;
        mHandler.removeCallbacks(mReConnectAsrRunnable);
    }

    /**
     * The dispatch helpers forward to the current listener and only log when none is set, for
     * example after destroyAsr cleared it.
     */
    private void dispatchFinalRecognizeResult(SpeechRecognizerResult recognizerResult) {
        NotePadLog.d(TAG, "asr onFinalRecognizeResult...start");
        if (mHnAsrListener != null) {
            mHnAsrListener.onRecognizeResults(recognizerResult);
        } else {
            NotePadLog.e(TAG, "asr onResults mHnAsrListener is null");
        }
    }

    private void dispatchFinalResult(String finalResult) {
        if (mHnAsrListener != null) {
            mHnAsrListener.onResults(finalResult);
        } else {
            NotePadLog.e(TAG, "asr onResults mHnAsrListener is null");
        }
    }

    /**
     * Creates the instance lazily under LOCK, so concurrent first calls still share one agent.
     */
    public static HnAIAgent getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new HnAIAgent();
            }
            return sInstance;
        }
    }

    private void dispatchPartialResult(String partialResult) {
        NotePadLog.d(TAG, "asr onResults...start");
        if (mHnAsrListener != null) {
            mHnAsrListener.onPartialResults(partialResult);
        } else {
            NotePadLog.e(TAG, "asr onResults mHnAsrListener is null");
        }
    }

    /**
     * Does nothing unless the build is mainland, voice-to-text privacy is agreed and restricted
     * mode is off. It then sends at most one init at a time: for example, an init sent at 0 s with
     * no reply yet blocks a call at 5 s, while a call at 11 s sends a second one.
     */
    private void initToken(Context context, boolean isNeedStart) {
        NotePadLog.d(TAG, "requestInit: " + requestInit);
        boolean isPrivacyAgreed = SettingsUtils.checkVoiceToTextPrivacy(context);
        boolean restricted = CommonUtils2.isInRestrictedMode(context);
        if (!RemindUtils.isMainlandBuildVersion() || !isPrivacyAgreed || restricted) {
            NotePadLog.e(TAG, "initToken not accept privacy return.");
            return;
        }
        if (requestInit || isInitTimeout()) {
            NotePadLog.d(TAG, "initToken start");
            // Mark init as in flight and start the 10 s window.
            requestInit = false;
            requestInitTime = SystemClock.elapsedRealtime();
            VoiceKit.getInstance().init(context.getApplicationContext(), null, new SdkInitCallBack() {
                @Override
                public void result(int resultCode, String resultMessage) {
                    NotePadLog.d(TAG, "initToken resultCode: " + resultCode);
                    requestInit = true;
                    if (resultCode == NETWORK_RESULT_COLD) {
                        // An existing recognizer is kept, so repeated successful inits do not
                        // replace one that may be running.
                        if (mSpeechRecognizer == null) {
                            mSpeechRecognizer = VoiceKit.getInstance().createSpeechRecognizer(null);
                        }
                        if (mSpeechRecognizeRequest == null) {
                            initSpeechRequestPamram();
                        }
                        // Starting and notifying the listener run through RecordExecutor instead
                        // of inside the SDK callback.
                        RecordExecutor.execute(() -> handleInitResult(isNeedStart));
                    } else {
                        // Once token code 400000 is recorded, initAsrNew and writeAudioBytes stop
                        // retrying initToken until destroyAsr resets isRequestToken to -1.
                        if (resultCode == REQUEST_TOKEN_NUMBER) {
                            isRequestToken = REQUEST_TOKEN_NUMBER;
                        }
                        RecordExecutor.execute(this::handleInitFailure);
                        NotePadReporter.reportAsrFault(resultCode);
                    }
                }

                // Starts when asked to. onInit(true) is skipped once for a re-init while
                // recording, and mIsReInit is cleared so the next success notifies again.
                private void handleInitResult(boolean isNeedStart) {
                    if (isNeedStart) {
                        start();
                    }
                    if (mIsReInit && mIsRecording) {
                        mIsReInit = false;
                    } else {
                        if (mHnAsrListener != null) {
                            mHnAsrListener.onInit(true);
                        } else {
                            NotePadLog.d(TAG, "asr onInit mHnAsrListener is null");
                        }
                    }
                }

                // Marks init as failed and tells the listener.
                private void handleInitFailure() {
                    isInitOk = false;
                    if (mHnAsrListener != null) {
                        mHnAsrListener.onInit(false);
                    } else {
                        NotePadLog.d(TAG, "asr onInit mHnAsrListener is null");
                    }
                }
            });
        }
    }

    private boolean isInitTimeout() {
        return (SystemClock.elapsedRealtime() - requestInitTime) > ASR_INIT_TIME_OUT;
    }

    private boolean isStartTimeout() {
        return (SystemClock.elapsedRealtime() - recognizerStartTime) > ASR_START_TIME_OUT;
    }

    private void dispatchRmsChanged(float rmsDB) {
        if (mHnAsrListener != null) {
            mHnAsrListener.onRmsChanged(rmsDB);
        } else {
            NotePadLog.e(TAG, "onRmsChanged mHnAsrListener is null");
        }
    }

    /**
     * Unlike destroyAsr, it stops and closes inside LOCK and keeps the listener, output engine and
     * callback thread, so a later init can reuse them.
     */
    private void releaseCloudRecognizer() {
        synchronized (LOCK) {
            if (mSpeechRecognizer != null) {
                NotePadLog.d(TAG, "try to destroy cloud asr");
                isInitOk = false;
                isRequestToken = -1;
                mSpeechRecognizer.stop();
                mSpeechRecognizer.close();
                clearReConnectCount();
                mSpeechRecognizer = null;
            }
        }
        NotePadLog.d(TAG, "shutdownCloudAsr end");
    }

    /**
     * Full final results are posted as a Runnable to the callback thread and are dropped when that
     * thread was never created or has been shut down.
     */
    private void onFinalRecognizeResult(SpeechRecognizerResult recognizerResult) {
        if (mAsrCallBackHandler != null) {
            mAsrCallBackHandler.post(() -> dispatchFinalRecognizeResult(recognizerResult));
        }
    }

    private void onFinalResult(String finalResult) {
        RecordExecutor.execute(() -> dispatchFinalResult(finalResult));
    }

    /**
     * Pending partial messages that are not yet handled are removed first, so a slow listener only
     * sees the newest. For example, three partials queued before the thread runs deliver only the
     * third.
     */
    private void onPartialRecognizeResult(SpeechRecognizerResult recognizerResult) {
        if (mAsrCallBackHandler != null) {
            mAsrCallBackHandler.removeMessages(MSG_ASR_PARTIAL_RESUTL);
            Message message = Message.obtain();
            message.obj = recognizerResult;
            message.what = MSG_ASR_PARTIAL_RESUTL;
            mAsrCallBackHandler.sendMessage(message);
        }
    }

    private void onPartialResult(String partialResult) {
        RecordExecutor.execute(() -> dispatchPartialResult(partialResult));
    }

    /**
     * Needs a recognizer. A start is allowed when requestStart is set, or when the recognizer is
     * idle and 60 s have passed since the last start. Paused sessions never start.
     */
    private void startRecognizer() {
        if (mSpeechRecognizer == null) {
            NotePadLog.e(TAG, "recognizer is null, not start.");
            return;
        }
        // Once the 60 s window has passed, the reconnect budget is refreshed.
        if (isStartTimeout()) {
            mAsrConnectCount = 0;
        }
        boolean canStartFlag = requestStart || (!mSpeechRecognizer.isRunning() && isStartTimeout());
        if (canStartFlag && !mIsPauseRecogni) {
            // Consumed before the parameter check, so a start refused for missing request or
            // extras needs requestStart granted again.
            requestStart = false;
            if (mSpeechRecognizeRequest == null || extras == null) {
                NotePadLog.e(TAG, "recognizer cannot start cause of null parameter.");
                return;
            }
            // Never starts an already running recognizer, and stops after the fifth attempt inside
            // one window.
            if (!mSpeechRecognizer.isRunning() && mAsrConnectCount <= RECONNECT_ASR_MAX) {
                NotePadLog.d(TAG, "recognizer start begin.");
                recognizerStartTime = SystemClock.elapsedRealtime();
                // A fresh listener per start makes callbacks from earlier sessions fail the
                // identity check in MyEventListener and be ignored.
                mMyEventListener = new MyEventListener();
                mSpeechRecognizer.start(mSpeechRecognizeRequest, extras, mMyEventListener);
                if (mHnAsrListener != null) {
                    mHnAsrListener.onAsrStart();
                }
                mAsrConnectCount += 1;
                AsrTracker startTracker = AsrTracker.create();
                startTracker.setEvent(AsrTracker.defaultEvent());
                startTracker.setAction("start");
                startTracker.report();
            }
        }
    }

    public HnAsrListener getHnAsrListener() {
        return mHnAsrListener;
    }

    public boolean getIsEditorFragment() {
        return mIsEditorFragment;
    }

    public boolean getIsRecording() {
        return mIsRecording;
    }

    /**
     * True only while recording in note mode.
     */
    public boolean getNoteRecording() {
        return mIsRecording && RECORDING_TYPE_NOTE.equals(mRecordingType);
    }

    /**
     * Created lazily; destroyAsr drops it, so the next call after a re-init builds a new engine.
     */
    public HnAIPeriodicalOutputEngine getOutputEngine() {
        if (mOutputEngine == null) {
            mOutputEngine = new HnAIPeriodicalOutputEngine();
        }
        return mOutputEngine;
    }

    public long getPauseTotTime() {
        return pauseTotTime;
    }

    public String getRecordingType() {
        return mRecordingType;
    }

    /**
     * Rebuilds the session. When ASR is supported, pending record tasks are paused and cancelled
     * and the old recognizer destroyed first. Non-mainland builds stop after the listener is set,
     * so they never create a recognizer or callback thread here. On mainland builds where ASR is
     * unsupported, it returns before anything changes.
     */
    public void initAsr(Context context, String engine) {
        NotePadLog.d(TAG, "initAsr start note type:" + mRecordingType);
        if (context == null) {
            NotePadLog.e(TAG, "initAsr context is null.");
            return;
        }
        if (RemindUtils.isMainlandBuildVersion() && !AsrFeatureChecker.isAsrSupported()) {
            NotePadLog.e(TAG, "initAsr not support asr return.");
            return;
        }
        if (AsrFeatureChecker.isAsrSupported()) {
            RecordTaskManager.getInstance().pause();
            RecordTaskManager.getInstance().cancelAll();
            destroyAsr();
        }
        mContext = context;
        initHnAsrListener(engine);
        if (!RemindUtils.isMainlandBuildVersion()) {
            return;
        }
        mJoinVoiceProgram = SettingsUtils.checkVoiceImprovementProgram(context);
        // Carries a changed voice improvement opt-in over to the request built in an earlier
        // session.
        if (mSpeechRecognizeRequest != null) {
            mSpeechRecognizeRequest.setAllowSaveData(mJoinVoiceProgram);
        }
        if (isConnect(context)) {
            mIsConnetNetwork = true;
            NotePadLog.d(TAG, "initAsr has udid permission: " + PermissionUtils.hasPermission(context, ACCESS_UDID_PERMISSION));
            initAsrNew(context);
            NotePadLog.d(TAG, "initAsr end");
        } else {
            mIsConnetNetwork = false;
            NotePadLog.d(TAG, "initAsr toast: no network time: " + (System.currentTimeMillis() - mInitErrorTime));
            // Throttles the offline error. mInitErrorTime moves on every offline call, so calls at
            // 0 s, 0.5 s and 1.2 s report at most once, at 0 s, because each gap is under 1000 ms.
            if ((System.currentTimeMillis() - mInitErrorTime) > MILLS_SECOND) {
                // The listener is non-null here because initHnAsrListener just ran.
                mHnAsrListener.onError(ASR_NETWORK_ERROR);
            }
            mInitErrorTime = System.currentTimeMillis();
        }
        // A new HandlerThread is created on every mainland init; an earlier one is quit first.
        if (mAsrCallBackHandlerThread != null) {
            mAsrCallBackHandlerThread.quitSafely();
        }
        mAsrCallBackHandlerThread = new HandlerThread("HnAsrCallBackHandlerThread");
        mAsrCallBackHandlerThread.start();
        // Handles only partial-result messages; final results come in as posted Runnables.
        mAsrCallBackHandler = new Handler(mAsrCallBackHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_ASR_PARTIAL_RESUTL) {
                    NotePadLog.d(TAG, "asr onPartialRecognizeResult...start");
                    if (mHnAsrListener != null && msg.obj instanceof SpeechRecognizerResult) {
                        mHnAsrListener.onPartialRecognizeResults((SpeechRecognizerResult) msg.obj);
                    } else {
                        NotePadLog.e(TAG, "asr onResults mHnAsrListener is null");
                    }
                }
            }
        };
    }

    /**
     * Works only when no recognizer exists. When called from initAsr, mIsConnetNetwork was just
     * set from a connected check, so the first branch fires there only if the network dropped in
     * between.
     */
    public void initAsrNew(Context context) {
        if (mSpeechRecognizer == null) {
            if (mIsConnetNetwork != isConnect(context)) {
                NotePadLog.d(TAG, "initAsrNew toast: no network");
                mIsConnetNetwork = false;
                mHnAsrListener.onError(ASR_NETWORK_ERROR);
            } else if (isConnect(context)) {
                mIsConnetNetwork = true;
                NotePadLog.d(TAG, "initAsrNew isConnect initToken isRequestToken:"
                    + isRequestToken);
                if (isRequestToken != REQUEST_TOKEN_NUMBER) {
                    // Uses the mContext stored by initAsr, not the argument, and asks initToken to
                    // start recognition once init succeeds.
                    initToken(mContext, true);
                }
            } else {
                NotePadLog.d(TAG, "initAsrNew isConnect else");
            }
        }
    }

    /**
     * Keeps an existing listener, so the engine argument matters only when none is set.
     */
    public void initHnAsrListener(String engine) {
        if (mHnAsrListener == null) {
            if (AI_ENGINE.equals(engine)) {
                mHnAsrListener = new AiAsrListener();
            } else {
                mHnAsrListener = new CommonAsrListener();
            }
        }
    }

    /**
     * Builds the single shared request for 16000 Hz, 16-bit, mono raw PCM in zh-CN. It also builds
     * the extras Bundle that startRecognizer needs before it can start.
     */
    public void initSpeechRequestPamram() {
        mSpeechRecognizeRequest = new SpeechRecognizerRequest();
        SpeechRecognizerRequest.AudioFormatBean mAudioFormatBean = new SpeechRecognizerRequest.AudioFormatBean();
        mAudioFormatBean.setBitRate(16);
        mAudioFormatBean.setChannel(1);
        mAudioFormatBean.setCompress("raw");
        mAudioFormatBean.setSampleRate(16000);
        mAudioFormatBean.setFormat("pcm");
        mSpeechRecognizeRequest.setAudioFormat(mAudioFormatBean);
        mSpeechRecognizeRequest.setLanguage("zh-CN");
        // Saving data follows the voice program opt-in that was read in initAsr. The request is
        // built only once; initAsr passes later changes of the opt-in on to it.
        mSpeechRecognizeRequest.setAllowSaveData(mJoinVoiceProgram);
        mSpeechRecognizeRequest.setOpenCts(true);
        mSpeechRecognizeRequest.setOpenParagraph(true);
        mSpeechRecognizeRequest.setOpenSmooth(true);
        mSpeechRecognizeRequest.setOpenWordOffset(true);
        mSpeechRecognizeRequest.setReqType("startAsr");
        extras = new Bundle();
        extras.putInt("auto_type", 0);
    }

    public boolean isCloudMode() {
        return mAsrEngineMode == ASR_ENGINE_CLOUD_MODE;
    }

    public boolean isConnect(Context context) {
        return NetWorkUtils.isNetworkConnected(context);
    }

    public boolean isInitOk() {
        return isInitOk;
    }

    public boolean isPauseRecognize() {
        return mIsPauseRecogni;
    }

    /**
     * RMS levels reach the listener through RecordExecutor, like text results.
     */
    public void onRmsChanged(float rmsDB) {
        RecordExecutor.execute(() -> dispatchRmsChanged(rmsDB));
    }

    /**
     * The flag is set first so writeAudioBytes drops microphone frames. The silence frames are
     * then written while the recognizer still runs, and each one adds 40 ms to pauseTotTime.
     */
    public void pause() {
        NotePadLog.d(TAG, "pause recognize mIsPauseRecogni: " + mIsPauseRecogni);
        mIsPauseRecogni = true;
        writeOneSecondSilenceForFinal();
        if (mOutputEngine != null) {
            mOutputEngine.cycleWriteSilenceBytes();
        }
        NotePadLog.d(TAG, "pause recognize end");
    }

    /**
     * Does nothing unless paused. It grants requestStart so that start resets the reconnect budget
     * and can start the recognizer again.
     */
    public void reStart() {
        NotePadLog.d(TAG, "reStart recognize mIsPauseRecogni:" + mIsPauseRecogni);
        if (!mIsPauseRecogni) {
            return;
        }
        requestStart = true;
        mIsPauseRecogni = false;
        start();
        NotePadLog.d(TAG, "reStart recognize end");
    }

    public void resetPauseTotTime() {
        pauseTotTime = 0L;
    }

    public void setIsEditorFragment(boolean isEditorFragment) {
        mIsEditorFragment = isEditorFragment;
    }

    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public void setRecordingType(String recordingType) {
        mRecordingType = recordingType;
    }

    public void setRequestStart(boolean requestStart) {
        this.requestStart = requestStart;
    }

    /**
     * Destroy is submitted before RecordTaskManager is shut down. Quitting the callback thread and
     * clearing its handler makes later full results be dropped.
     */
    public void shutdownAsr() {
        NotePadLog.d(TAG, "shutdownAsr");
        destroyAsr();
        RecordTaskManager.getInstance().shutdown();
        if (mAsrCallBackHandlerThread != null) {
            mAsrCallBackHandlerThread.quitSafely();
            mAsrCallBackHandlerThread = null;
        }
        mAsrCallBackHandler = null;
    }

    /**
     * Asynchronous and keyed like destroyAsr. Only the pause flag changes immediately; the
     * listener stays in place.
     */
    public void shutdownCloudAsr() {
        NotePadLog.d(TAG, "shutdownCloudAsr start");
        RecordTaskManager.getInstance().submit(ASR_RECOGNIZER_DESTROY, HnAIAgent.this::releaseCloudRecognizer);
        mIsPauseRecogni = false;
    }

    /**
     * With requestStart set, the reconnect budget is reset before trying to start.
     */
    public void start() {
        NotePadLog.d(TAG, "requestStart: " + requestStart
            + " mIsPauseRecogni:" + mIsPauseRecogni + " isRequestToken:" + isRequestToken);
        if (requestStart) {
            clearReConnectCount();
        }
        startRecognizer();
    }

    /**
     * Stops and closes only a running recognizer, but leaves it in mSpeechRecognizer. The listener
     * gets onEnd whether or not anything was running.
     */
    public void stop() {
        NotePadLog.e(TAG, "stop start: " + mSpeechRecognizer);
        synchronized (LOCK) {
            if (mSpeechRecognizer != null && mSpeechRecognizer.isRunning()) {
                mSpeechRecognizer.stop();
                mSpeechRecognizer.close();
            }
        }
        NotePadLog.e(TAG, "stop end");
        if (mHnAsrListener != null) {
            mHnAsrListener.onEnd();
        }
        mIsPauseRecogni = false;
    }

    /**
     * Paused sessions drop microphone data. A missing recognizer triggers a token request when
     * online, and a network error only when the state changes from connected to offline.
     */
    public void writeAudioBytes(byte[] data, int size) {
        if (mIsPauseRecogni) {
            return;
        }
        if (AsrFeatureChecker.isAsrSupported() && mSpeechRecognizer == null) {
            NotePadLog.d(TAG, "writeAudioBytes speechRecognizer is null");
            if (isConnect(mContext)) {
                mIsConnetNetwork = true;
                NotePadLog.d(TAG, "writeAudioBytes isConnect initToken isRequestToken:"
                    + isRequestToken);
                if (isRequestToken != REQUEST_TOKEN_NUMBER) {
                    initToken(mContext, true);
                }
            } else {
                // This branch runs only while offline, so the condition holds only when the last
                // state seen was connected.
                if (mIsConnetNetwork != isConnect(mContext)) {
                    NotePadLog.d(TAG, "writeAudioBytes toast: no network");
                    mIsConnetNetwork = false;
                    if (mHnAsrListener != null) {
                        mHnAsrListener.onError(ASR_NETWORK_ERROR);
                    }
                }
            }
        }

        // Read once, so the checks and the write use the same object even if destroyAsr clears the
        // field in the meantime.
        final SpeechRecognizer speechRecognizer = mSpeechRecognizer;
        if (speechRecognizer != null && !speechRecognizer.isRunning()) {
            // After a service error an idle recognizer is started again, and this frame is
            // dropped. Any other error code leaves an idle recognizer as it is.
            if (mCode == ASR_SERVICE_ERROR) {
                NotePadLog.e(TAG, "speechRecognizer isRunning false. try to restart.");
                startRecognizer();
                return;
            }
        }
        if (speechRecognizer != null && data != null) {
            speechRecognizer.write(data);
        }
    }

    /**
     * Frames count only while the recognizer runs, so pauseTotTime grows by at most 1000 per call.
     */
    public void writeOneSecondSilenceForFinal() {
        // 25 帧 × 40 毫秒 = 1 秒静音
        for (int i = 0; i < ONE_SECOND_SILENCE_COUNT; i++) {
            writeSilenceDataForLink();
        }
    }

    /**
     * Writes one 40 ms silence frame. Nothing is written or counted when the recognizer is missing
     * or idle.
     */
    public void writeSilenceDataForLink() {
        final SpeechRecognizer speechRecognizer = mSpeechRecognizer;
        if (speechRecognizer != null && speechRecognizer.isRunning()) {
            if (silenceBytes != null) {
                speechRecognizer.write(silenceBytes);
                pauseTotTime += SILENCE_DATA_TIME;
            }
        }
    }

    /**
     * Receives recognition callbacks. Text and RMS updates arrive through RecordExecutor, and full
     * partial and final result objects arrive on the callback handler thread.
     */
    public interface HnAsrListener {

        void onAsrStart();

        void onEnd();

        void onError(int code);

        void onEvent(int value, Bundle bundle);

        void onInit(boolean isOk);

        void onMergeResults(int value);

        void onPartialRecognizeResults(SpeechRecognizerResult recognizerResult);

        void onPartialResults(String results);

        void onRecognizeResults(SpeechRecognizerResult recognizerResult);

        void onResults(String results);

        void onRmsChanged(float rmsDB);

    }

    /**
     * Each start creates a new instance; only the one stored in mMyEventListener acts on
     * callbacks.
     */
    class MyEventListener implements EventListener<SpeechRecognizerResult> {

        @Override
        public void onError(int code, String message) {
            // Errors from a superseded session are ignored.
            if (!this.equals(mMyEventListener)) {
                return;
            }
            // Errors while paused are ignored, so pausing does not trigger a reconnect or
            // shutdown.
            if (mIsPauseRecogni) {
                return;
            }
            requestStart = true;
            NotePadLog.e(TAG, "EventListener exception: " + code + " " + message);
            mCode = code;
            // A service error keeps the recognizer and re-grants starting after 3 s; any other
            // code shuts the cloud recognizer down in handleError.
            if (mHandler != null && code == ASR_SERVICE_ERROR) {
                mHandler.postDelayed(mReConnectAsrRunnable, ASR_RECONNECT_DURATION);
            }
            RecordExecutor.execute(() -> handleError(code));
            NotePadReporter.reportAsrFault(code);
        }

        /**
         * Shuts down before notifying, so the listener sees the error after the release task has
         * been submitted.
         */
        private void handleError(int code) {
            NotePadLog.d(TAG, "asr onError...start, error.");
            if (code != ASR_SERVICE_ERROR) {
                shutdownCloudAsr();
            }
            if (mHnAsrListener != null) {
                mHnAsrListener.onError(code);
            }
        }

        /**
         * Results that carry a type are recognition text. Any other event counts as a status
         * update: it marks init as OK, grants a start, and on the message "Connect Success" tells
         * the listener that ASR started.
         */
        @Override
        public void onEvent(SpeechRecognizerResult result) {
            if (!this.equals(mMyEventListener)) {
                NotePadLog.e(TAG, "new connect is created, result = " + result);
                if (result instanceof SpeechRecognizerResult
                    && result.getResultType() != null) {
                    NotePadLog.e(TAG, "new connect is created, result type = "
                        + result.getResultType());
                }
                return;
            }
            if (result instanceof SpeechRecognizerResult
                && result.getResultType() != null) {
                NotePadLog.d(TAG, "EventListener call");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(result.getCode())
                    .append("\n")
                    .append(result.getMessage());

                final String resultType = result.getResultType();
                // Compared case-insensitively; every other type counts as final. Each result goes
                // out twice: as plain text and as the full result object.
                if ("partial".equalsIgnoreCase(resultType)) {
                    onPartialResult(result.getText());
                    onPartialRecognizeResult(result);
                } else {
                    onFinalResult(result.getText());
                    onFinalRecognizeResult(result);
                }
            } else {
                NotePadLog.d(TAG, "requestStart true : ");
                requestStart = true;
                isInitOk = true;
                if (result instanceof SpeechRecognizerResult) {
                    String msg = result.getMessage();
                    if (mHnAsrListener != null && "Connect Success".equals(msg)) {
                        NotePadLog.d(TAG, "onEvent Connect Success");
                        mHnAsrListener.onAsrStart();
                    }
                }
            }
        }

    }

}
