/*
 * Runs cloud speech recognition for quick notes as a singleton. It initializes the voice SDK,
 * builds a recognizer and request, starts recognition and feeds it PCM frames. It relays partial
 * and final text, volume, init outcome and network errors to an HnAsrListener, mostly on the
 * ThreadHelper thread. Callers run initAsr first, which checks privacy and network and then calls
 * initToken; a successful init starts the recognizer. HnAIPeriodicalOutputEngine then drives
 * start, writeAudioBytes and stop. The recognizer, request and event listener are static, LOCK
 * guards swapping the recognizer, and requestInit and requestStart block repeat SDK calls until
 * the previous one answers.
 */
package com.example.android.notepad.quicknote.asragent;

import android.content.Context;
import android.os.Bundle;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.log.EventTracker;
import com.example.android.notepad.feature.FeatureSwitch;
import com.example.android.notepad.quicknote.audio.AudioRecorder;
import com.example.android.notepad.quicknote.listener.AsrListeners;
import com.example.android.notepad.util.PermissionUtil;
import com.example.android.notepad.util.PrivacyUtil;
import com.hihonor.android.notepad.thread.TaskExecutor;
import com.hihonor.android.notepad.thread.ThreadHelper;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicesdk.VoiceSdk;

public class HnAIAgent {
    public static final String AI_ENGINE = "ai";

    public static final String ASR_ENGINE = "asr";
    public static final int ASR_NETWORK_ERROR = 1;
    public static final int DEFAULT_ERROR_CODE = -1;
    /**
     * Minimum gap in ms between two no-network errors reported by initAsr.
     */
    private static final int MILLS_SECOND = 1000;
    public static final String RECORDING_TYPE_NOTE = "note";
    public static final String RECORDING_TYPE_QUICK = "quick";
    public static final String RECORDING_TYPE_TODO = "todo";
    /**
     * The output engine uses this as a byte count: 1280 bytes of 16-bit mono audio is 640 samples,
     * which at the 16000 Hz request rate is 40 ms, the engine's send period.
     */
    public static final int SAMPLES_PER_FRAME = 1280;
    private static final String TAG = "HnAIAgent";

    private static final String ACCESS_UDID_PERMISSION = "com.hihonor.permission.sec.ACCESS_UDID";
    /**
     * ASR authentication failed
     */
    private static final int ASR_AUTH_ERROR = 3;
    /**
     * Destroy recognizer.
     */
    private static final int ASR_RECOGNIZER_DESTROY = 2;
    /**
     * ASR service error
     */
    private static final int ASR_SERVICE_ERROR = 2;
    /**
     * ASR unknown error
     */
    private static final int ASR_UNKNOWN_ERROR = 4;
    /**
     * Engine mode: default mode
     */
    private static final int ASR_ENGINE_DEFAULT_MODE = -1;
    /**
     * Engine mode: cloud mode
     */
    private static final int ASR_ENGINE_CLOUD_MODE = 1;
    private static final int NETWORK_RESULT_COLD = 0;
    /**
     * SDK init result code which, once seen, stops initAsrNew and writeAudioBytes from calling
     * initToken again, because isRequestToken is not reset anywhere here.
     */
    private static final int REQUEST_TOKEN_NUMBER = 400000;

    /**
     * Guards singleton creation and every place that clears or stops mSpeechRecognizer.
     */
    private static final Object LOCK = new Object();
    private static HnAIAgent sInstance;

    /**
     * Null until an SDK init succeeds, and again after destroyAsr or shutdownCloudAsr;
     * writeAudioBytes treats null as a cue to re-initialize.
     */
    private static SpeechRecognizer mSpeechRecognizer;
    /**
     * Last network state seen, so that losing the network reports ASR_NETWORK_ERROR once rather
     * than on every check.
     */
    private static boolean mIsConnetNetwork = true;
    private static boolean mJoinVoiceProgram = true;
    private Context mContext;
    /**
     * Set true only by MyEventListener when it receives an event that is not a typed result;
     * writeAudioBytes drops audio while this is false.
     */
    private volatile boolean isInitOk = false;
    /**
     * Time of the last initAsr call that found no network, used by the one-second error throttle.
     */
    private long mInitErrorTime = 0L;
    private int isRequestToken = DEFAULT_ERROR_CODE;

    private int mAsrEngineMode = ASR_ENGINE_DEFAULT_MODE;
    private HnAsrListener mHnAsrListener = null;

    private boolean mIsRecording = false;
    private boolean mIsReInit = false;

    private Bundle extras;
    private static SpeechRecognizerRequest mSpeechRecognizeRequest;
    private static MyEventListener mMyEventListener;

    private String mRecordingType = "";

    private boolean mIsEditorFragment = false;

    private AudioRecorder.OutputEngine mOutputEngine = new HnAIPeriodicalOutputEngine();
    /**
     * True while no SDK init is outstanding; initToken clears it when it issues init and the SDK
     * callback sets it back.
     */
    private boolean requestInit = true;
    /**
     * Cleared by start and set again only by MyEventListener, so only one SDK start is issued
     * until the recognizer answers.
     */
    private volatile boolean requestStart = true;

    /**
     * Receives recognizer callbacks from the SDK and hands text on through onPartialResult and
     * onFinalResult, which post to ThreadHelper.
     */
    class MyEventListener implements EventListener<SpeechRecognizerResult> {
        @Override
        public void onEvent(SpeechRecognizerResult mySpeechRecognizerResult) {
            // A null result, or one without a type, takes the else branch: it re-arms start and
            // marks the engine ready.
            if (mySpeechRecognizerResult instanceof SpeechRecognizerResult
                    && mySpeechRecognizerResult.getResultType() != null) {
                AppLogger.i(TAG, "EventListener call");
                AppLogger.e(TAG, "EventListener onEvent "
                        + mySpeechRecognizerResult.getCode() + "\n"
                        + mySpeechRecognizerResult.getMessage() + "\n"
                        + mySpeechRecognizerResult.getResultType() + ":"
                        + mySpeechRecognizerResult.getText());
                // Only "partial", in any case, is treated as interim text; every other type is
                // passed on as final.
                if ("partial".equalsIgnoreCase(mySpeechRecognizerResult.getResultType())) {
                    onPartialResult(mySpeechRecognizerResult.getText());
                } else {
                    onFinalResult(mySpeechRecognizerResult.getText());
                }
            } else {
                AppLogger.i(TAG, "requestStart true : ");
                requestStart = true;
                isInitOk = true;
            }
        }

        @Override
        public void onError(int code, String message) {
            // Re-arms start so a later attempt is possible, then tears the recognizer down;
            // writeAudioBytes re-initializes it on the next frame.
            requestStart = true;
            AppLogger.e(TAG, "EventListener exception: " + code + " " + message);
            ThreadHelper.post(() -> {
                AppLogger.i(TAG, "asr onError...start, error.");
                shutdownCloudAsr();
            });
        }
    }

    private HnAIAgent() {
        // no use, avoid illegal instance
    }

    /**
     * Release memory to support rebuilding asrengine; destroy asr engine and mHnAsrListener
     */
    private void destroyAsr() {
        AppLogger.i(TAG, "destroyAsr start");
        final SpeechRecognizer recognizer;
        // The field is swapped out under LOCK and stopped on a worker thread, so the caller is not
        // blocked by recognizer.stop and later writes see null straight away.
        synchronized (LOCK) {
            recognizer = mSpeechRecognizer;
            mSpeechRecognizer = null;
            isInitOk = false;
        }
        TaskExecutor.getInstance().runOnThread(ASR_RECOGNIZER_DESTROY, () -> {
            if (recognizer != null) {
                AppLogger.i(TAG, "try to destroy asr");
                recognizer.stop();
            }
            AppLogger.i(TAG, "destroyAsr end");
        });
        // Dropping the listener lets the next initHnAsrListener build one for the engine type then
        // requested.
        mHnAsrListener = null;
    }

    public static HnAIAgent getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new HnAIAgent();
            }
            return sInstance;
        }
    }

    /**
     * Issues SDK init only when no init is outstanding. On success it creates the recognizer and
     * request if missing, then on ThreadHelper starts recognition when isNeedStart is set and
     * reports onInit(true). On failure it clears isInitOk and reports onInit(false).
     */
    private void initToken(Context context, boolean isNeedStart) {
        AppLogger.i(TAG, "requestInit: " + requestInit);
        if (requestInit) {
            AppLogger.i(TAG, "initToken start");
            requestInit = false;
            VoiceSdk.getInstance().init(
                    context.getApplicationContext(), null, new SdkInitCallBack() {
                        @Override
                        public void result(int resultCode, String message) {
                            AppLogger.i(TAG, "initToken resultCode: " + resultCode);
                            requestInit = true;
                            if (resultCode == 0) {
                                // Existing static recognizer and request are reused, so a repeated
                                // successful init builds neither again.
                                if (mSpeechRecognizer == null) {
                                    mSpeechRecognizer = VoiceSdk
                                            .getInstance().createSpeechRecognizer(null);
                                }
                                if (mSpeechRecognizeRequest == null) {
                                    initSpeechRequestPamram();
                                }
                                ThreadHelper.post(() -> {
                                    if (isNeedStart) {
                                        start();
                                    }
                                    // During a re-init while recording, the listener is not told
                                    // about init again and the flag is cleared.
                                    if (mIsReInit && mIsRecording) {
                                        mIsReInit = false;
                                        return;
                                    }
                                    if (mHnAsrListener != null) {
                                        mHnAsrListener.onInit(true);
                                    } else {
                                        AppLogger.i(TAG, "asr onInit mHnAsrListener is null");
                                    }
                                });
                            } else {
                                // Records this code so that later automatic re-inits are skipped.
                                if (resultCode == REQUEST_TOKEN_NUMBER) {
                                    isRequestToken = REQUEST_TOKEN_NUMBER;
                                }
                                ThreadHelper.post(() -> {
                                    isInitOk = false;
                                    if (mHnAsrListener != null) {
                                        mHnAsrListener.onInit(false);
                                    } else {
                                        AppLogger.i(TAG, "asr onInit mHnAsrListener is null");
                                    }
                                });
                            }
                        }
                    });
        }
    }

    private void onFinalResult(String text) {
        ThreadHelper.post(() -> {
            if (mHnAsrListener != null) {
                mHnAsrListener.onResults(text);
            } else {
                AppLogger.e(TAG, "asr onResults mHnAsrListener is null");
            }
        });
    }

    private void onPartialResult(String text) {
        ThreadHelper.post(() -> {
            AppLogger.i(TAG, "asr onResults...start");
            if (mHnAsrListener != null) {
                mHnAsrListener.onPartialResults(text);
            } else {
                AppLogger.e(TAG, "asr onResults mHnAsrListener is null");
            }
        });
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
     * True only while recording and the recording type is exactly "note".
     */
    public boolean getNoteRecording() {
        return mIsRecording && RECORDING_TYPE_NOTE.equals(mRecordingType);
    }

    public AudioRecorder.OutputEngine getOutputEngine() {
        return mOutputEngine;
    }

    public String getRecordingType() {
        return mRecordingType;
    }

    /**
     * The engine init method, used to:
     * 1. Create an ASR engine;
     * 2. Set the mHnAsrListener asr monitor;
     * 3. Set up the event monitoring function of asr engine;
     * 4. Create the input parameters of asr engine;
     *
     * @param context The app context
     * @param engineType ai/asr
     */
    public void initAsr(Context context, String engineType) {
        AppLogger.i(TAG, "initAsr start");
        if (context == null) {
            AppLogger.e(TAG, "initAsr context is null.");
            return;
        }
        if (!FeatureSwitch.isAsrSupported()) {
            AppLogger.e(TAG, "initAsr not support asr return.");
            return;
        }
        // Ensures a listener exists even if the privacy check below returns early.
        initHnAsrListener(engineType);
        boolean isPrivacyAgreed = PrivacyUtil.isPrivacyAgreed(context);
        boolean isPrivacyRestricted = PrivacyUtil.isPrivacyRestricted(context);
        if (!isPrivacyAgreed || isPrivacyRestricted) {
            AppLogger.e(TAG, "initAsr not accept privacy return.");
            return;
        }
        TaskExecutor.getInstance().init();
        TaskExecutor.getInstance().ensureInitialized();
        // destroyAsr nulls the recognizer, so initAsrNew below always tries a fresh init; it also
        // nulls the listener, hence the second initHnAsrListener, which the unchecked onError call
        // below relies on.
        destroyAsr();
        mContext = context;
        initHnAsrListener(engineType);
        if (isConnect(context)) {
            mIsConnetNetwork = true;
            AppLogger.i(TAG, "initAsr has udid permission: "
                    + PermissionUtil.hasPermission(context, ACCESS_UDID_PERMISSION));
            // Applies the voice program choice to an already built request; a request built later
            // reads mJoinVoiceProgram itself.
            mJoinVoiceProgram = PrivacyUtil.isJoinVoiceProgram(context);
            if (mSpeechRecognizeRequest != null) {
                mSpeechRecognizeRequest.setAllowSaveData(mJoinVoiceProgram);
            }
            initAsrNew(mContext);
            AppLogger.i(TAG, "initAsr end");
        } else {
            mIsConnetNetwork = false;
            AppLogger.i(TAG, "initAsr toast: no network time: "
                    + (System.currentTimeMillis() - mInitErrorTime));
            // For example, calls at 5000 ms and 5300 ms with no network: the first reports the
            // error, the second is silent, and the stored time moves to 5300.
            if (System.currentTimeMillis() - mInitErrorTime > MILLS_SECOND) {
                mHnAsrListener.onError(ASR_NETWORK_ERROR);
            }
            mInitErrorTime = System.currentTimeMillis();
        }
    }

    /**
     * Acts only when no recognizer exists, and inits the SDK only if the stored network state
     * still matches the current one and the network is up.
     */
    public void initAsrNew(Context context) {
        if (mSpeechRecognizer == null) {
            mContext = context;
            mMyEventListener = new MyEventListener();
            // Any mismatch between stored and current state reports ASR_NETWORK_ERROR and stores
            // false without init.
            if (mIsConnetNetwork != isConnect(mContext)) {
                AppLogger.i(TAG, "initAsrNew toast: no network");
                mIsConnetNetwork = false;
                mHnAsrListener.onError(ASR_NETWORK_ERROR);
            } else if (isConnect(mContext)) {
                mIsConnetNetwork = true;
                AppLogger.i(TAG, "initAsrNew isConnect initToken");
                if (isRequestToken != REQUEST_TOKEN_NUMBER) {
                    initToken(mContext, true);
                }
            } else {
                AppLogger.i(TAG, "initAsrNew isConnect else");
            }
        }
    }

    /**
     * Initialize the mHnAsrListener
     *
     * @param engineType string
     */
    public void initHnAsrListener(String engineType) {
        // An existing listener is kept whatever engineType is passed; "ai" gives the cloud
        // listener, any other value, null included, gives the local one.
        if (mHnAsrListener == null) {
            if ("ai".equals(engineType)) {
                mHnAsrListener = new AsrListeners.CloudAsrListener();
            } else {
                mHnAsrListener = new AsrListeners.LocalAsrListener();
            }
        }
    }

    /**
     * Format must match what the output engine sends: 16-bit, one channel, raw PCM at 16000 Hz, in
     * 1280-byte frames.
     */
    public void initSpeechRequestPamram() {
        mSpeechRecognizeRequest = new SpeechRecognizerRequest();
        SpeechRecognizerRequest.AudioFormatBean mAudioFormatBean = new SpeechRecognizerRequest.AudioFormatBean();
        mAudioFormatBean.setBitRate(16); // 16bit bit depth
        mAudioFormatBean.setChannel(1); // default channels is 1
        mAudioFormatBean.setCompress("raw"); // compressed format
        mAudioFormatBean.setSampleRate(16000); // sample rate
        mAudioFormatBean.setFormat("pcm"); // audio encode
        // set the audio format
        mSpeechRecognizeRequest.setAudioFormat(mAudioFormatBean);
        // set the speech recognition language
        mSpeechRecognizeRequest.setLanguage("zh-CN");
        mSpeechRecognizeRequest.setAllowSaveData(mJoinVoiceProgram);

        // Extras are passed to every SDK start call along with the request.
        extras = new Bundle();
        extras.putInt("auto_type", 0);
    }

    public boolean isCloudMode() {
        return mAsrEngineMode == ASR_ENGINE_CLOUD_MODE;
    }

    /**
     * Determine if the network state is connected
     *
     * @param context The app context
     * @return Network is connected
     */
    public boolean isConnect(Context context) {
        return androidx.core.app.b_2.isNetworkConnected(context);
    }

    public boolean isInitOk() {
        return isInitOk;
    }

    /**
     * Forwards the recorder's volume level to the listener on the ThreadHelper thread.
     */
    public void onRmsChanged(float rmsdB) {
        ThreadHelper.post(() -> {
            if (mHnAsrListener != null) {
                mHnAsrListener.onRmsChanged(rmsdB);
            } else {
                AppLogger.e(TAG, "onRmsChanged mHnAsrListener is null");
            }
        });
    }

    public void setIsEditorFragment(boolean isEditorFragment) {
        mIsEditorFragment = isEditorFragment;
    }

    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public void setRecordingType(String sceneId) {
        mRecordingType = sceneId;
    }

    /**
     * Callbacks from this class mostly arrive on the ThreadHelper thread, but onError from
     * initAsr, initAsrNew and writeAudioBytes and onEnd from stop run on the caller's thread.
     */
    public interface HnAsrListener {

        void onEnd();

        void onError(int errorCode);

        void onEvent(int eventType, Bundle params);

        /**
         * isInitOk is false when the SDK init failed.
         */
        void onInit(boolean isInitOk);

        void onMergeResults(int asrLanguageId);

        void onPartialResults(String strData);

        void onResults(String strData);

        void onRmsChanged(float rmsdB);
    }

    /**
     * Besides dropping the recognizer and listener, this destroys TaskExecutor, which initAsr sets
     * up again.
     */
    public void shutdownAsr() {
        AppLogger.i(TAG, "shutdownAsr");
        destroyAsr();
        TaskExecutor.getInstance().destroy();
    }

    /**
     * Destroy the speech engine
     */
    public void shutdownCloudAsr() {
        AppLogger.i(TAG, "shutdownCloudAsr start");
        TaskExecutor.getInstance().runOnThread(ASR_RECOGNIZER_DESTROY, () -> {
            synchronized (LOCK) {
                if (mSpeechRecognizer != null) {
                    AppLogger.i(TAG, "try to destroy cloud asr");
                    isInitOk = false;
                    mSpeechRecognizer.stop();
                    mSpeechRecognizer = null;
                }
            }
            AppLogger.i(TAG, "shutdownCloudAsr end");
        });
    }

    /**
     * start ASR
     */
    public void start() {
        AppLogger.i(TAG, "requestStart: " + requestStart);
        // Both initToken and startEngine may call this; the flag makes the second call a no-op
        // until MyEventListener re-arms it.
        if (mSpeechRecognizer != null && requestStart) {
            requestStart = false;
            if (mSpeechRecognizeRequest != null && extras != null && mMyEventListener != null) {
                mSpeechRecognizer.start(mSpeechRecognizeRequest, extras, mMyEventListener);
                // Records a start event under the current tracking session.
                EventTracker tracker = EventTracker.create();
                tracker.setSessionId(EventTracker.currentSessionId());
                tracker.setEvent("start");
                tracker.submit();
            }
        }
    }

    /**
     * stop asr
     */
    public void stop() {
        AppLogger.e(TAG, "stop start: " + mSpeechRecognizer);
        synchronized (LOCK) {
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.stop();
            }
        }
        AppLogger.e(TAG, "stop end");
        if (mHnAsrListener != null) {
            mHnAsrListener.onEnd();
        }
    }

    /**
     * Called for each paced frame from the output engine's handler; audio is dropped without
     * privacy consent.
     */
    public void writeAudioBytes(byte[] audioData, int arraySize) {
        if (!PrivacyUtil.isPrivacyAgreed(mContext)) {
            return;
        }
        // A missing recognizer, for example after an onError shutdown, triggers a re-init that
        // starts recognition once it succeeds.
        if (mSpeechRecognizer == null) {
            AppLogger.i(TAG, "writeAudioBytes speechRecognizer is null");
            if (isConnect(mContext)) {
                mIsConnetNetwork = true;
                AppLogger.i(TAG, "writeAudioBytes isConnect initToken");
                if (isRequestToken != REQUEST_TOKEN_NUMBER) {
                    initToken(mContext, true);
                }
            } else if (mIsConnetNetwork != isConnect(mContext)) {
                AppLogger.i(TAG, "writeAudioBytes toast: no network");
                mIsConnetNetwork = false;
                mHnAsrListener.onError(ASR_NETWORK_ERROR);
            }
        }
        // Local copy so a shutdown that nulls the field between the check and write cannot cause a
        // null dereference.
        final SpeechRecognizer speechRecognizer = mSpeechRecognizer;
        // The whole array is written; frames are dropped until the recognizer has signalled ready
        // through isInitOk.
        if (speechRecognizer != null && isInitOk && audioData != null) {
            speechRecognizer.write(audioData);
        }
    }
}
