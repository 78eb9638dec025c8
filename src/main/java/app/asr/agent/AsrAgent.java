/*
 * Wraps a VoiceKit speech recognizer so callers can start, pause, feed audio to, reconfigure and
 * stop recognition, while engine work runs on a shared handler thread under one static lock. A
 * start call stores the request, picks local or cloud setup and requests an SDK token; the token
 * callback then creates the recognizer and request object and can start it. Audio enters through
 * writeAudio, which also rebuilds a missing engine or reconnects a failed cloud one. Engine
 * callbacks reach AsrEventListener, which queues typed results to a callback thread for optional
 * translation and delivery to the registered AsrListener, while pausing feeds silent PCM frames
 * from the main thread.
 */
package app.asr.agent;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.pelrivex.asr.entity.HnAsrRequest;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.SpeechRecognizerResultWrapper;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.voicekit.VoiceKit;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.voice.util.CommonUtils2;
import app.voice.util.EventReporter;
import app.util3.MainThreadRunner;
import app.voice.util.HandlerThreadManager;
import app.voice.util.JsonUtils2;
import app.pelrivex.util.NetworkUtils;
import app.voice.util.RecognizerTaskHandler;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.StringUtils2;
import app.qualanex.ThrottledLogger;
import app.qualanex.VoiceLogger;

/**
 * ASR包裹类， 为了使用方便， 将操作放到HandlerTread中异步执行*
 */
public class AsrAgent {

    /**
     * Log tag for most VoiceLogger calls here.
     */
    private static final String TAG = "HnAIAgent";

    /**
     * 当前上下文
     */
    private Context context;
    /**
     * Listener handed to the recognizer by the latest start; AsrEventListener callbacks compare
     * themselves to it by identity and ignore events from a listener an earlier start created.
     */
    private AsrEventListener eventListener;
    /**
     * 识别引擎对象*
     */
    private volatile SpeechRecognizer recognizer;

    /**
     * Copy of the request's translate switch; only isTranslateRunning reads it, while the callback
     * handler uses the value captured when initAsr ran.
     */
    private boolean translateSwitchOpen;
    /**
     * 识别请求参数对象*
     */
    private volatile SpeechRecognizerRequest recognizerRequest;
    /**
     * 连接云侧*
     */
    private volatile boolean connected = false;
    /**
     * 网络是否可用*
     */
    private static volatile boolean networkAvailable = true;
    /**
     * Wall-clock time of the last failed check in initAsrWithNetworkCheck; error 1 is reported
     * only when more than 1000 ms have passed since that check.
     */
    private long lastNoNetworkToastTime = 0L;
    /**
     * 是否允许拿识别音频数据
     */
    private static boolean allowSaveData = true;
    /** 请求token的结果码 */
    private volatile int requestTokenCode = -1;
    /** 主线程Handler，用于写入静音帧 */
    private final Handler mainHandler =
            new Handler(Looper.getMainLooper()) {
                // Message 1001 comes from sendSilenceMessage; handling it here keeps the silence
                // writes on the main looper.
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1001) {
                        writeSilenceBytes();
                    }
                }
            };

    /** token获取次数 */
    private int tokenRetryCount;

    /** 云侧识别错误码，用于重连判断 */
    private int retryCode;
    /** HiSDK识别返回的错误码 */
    private volatile int errorCode;

    /** 用户回调 */
    private AsrListener listener = null;
    /**
     * Flag stored and returned for outside code through setAsrInitialized and isAsrInitialized;
     * nothing else in this class changes it.
     */
    private volatile boolean asrInitialized;
    /** 是否为记事本模式*
     */
    private boolean noteMode = false;

    /**
     * Compared with "note" in isNoteScene; otherwise only logged.
     */
    private String noteType = "";

    /**
     * Business id passed to initSpeechRecognizer and requestToken; set only by initAsr, and null
     * on both cloud paths.
     */
    private String businessId;

    /**
     * Set by initAsr; isCloud is true only for COME_TYPE_CLOUD, while COME_TYPE_END_SIDE and
     * COME_TYPE_END_CLOUD_AUTO add their own request fields.
     */
    private ComeType comeType;
    /** 是否有隐私授权 */
    private boolean hasPrivacy;
    /** 隐私是否有更新 */
    private boolean privacyNeedUpdate;
    /** 是否可以拉起识别引擎*
     */
    private boolean needStartRecognizer;
    /**
     * Wall-clock time of the last "Connect Success" event, set in notifyRecognizerConnected and
     * returned by getConnectTime.
     */
    private long connectTime;
    /** 是否支持ASR */
    private boolean asrSupported;
    /**
     * Plain flag for outside callers; this class only stores and returns it.
     */
    private boolean extraFlag = false;
    /** 是否可以请求token */
    private volatile boolean tokenRequested = true;
    /**
     * 请求token的时间，超过10秒允许重新请求
     * */
    private long tokenRequestTime = 0L;
    /** 已写入静音的时长（毫秒）*/
    private long silenceBytesWritten = 0L;
    /** 静音buffer 1280, 40ms */
    private final byte[] silenceBuffer = new byte[1280];
    /** 默认语言为中文*/
    private static final Language DEFAULT_LANGUAGE = Language.CN;

    /**
     * Source language; replaced by setDeviceLanguage, setInitLanguage and setLanguageSafe, and
     * copied into the request each time startRecognizer starts the engine.
     */
    private volatile Language language = DEFAULT_LANGUAGE;

    /**
     * Target language, or null; outside call-translation mode a null here makes getTargetLanguage
     * null, and results then skip translation.
     */
    private volatile Language translateLanguage = null;
    /** 是否启动过 */
    private volatile boolean asrUsed = false;
    /** 标点符号开关 */
    private boolean openCts = false;

    /** 去重开关 */
    private boolean openSmooth = true;
    /** ASR 模式 */
    private String asrMode = "common";
    /**
     * ASR 链路：UPLINK_ONLY（仅上行）、BIDIRECTIONAL（双向）
     */
    private String audioLink = "UPLINK_ONLY";
    /** ASR 近/远端； 默认true */
    private boolean nearEnd = true;
    /** 音频写入的日志 */
    private final ThrottledLogger audioLogger = new ThrottledLogger();
    /**
     * Second throttle, used only for the log after a successful write in writeAudio.
     */
    private final ThrottledLogger audioWriteLogger = new ThrottledLogger();
    /** 断连重试机制 */
    private RetryStrategy recognizerRetryStrategy = new FixedIntervalRetryStrategy();
    /**
     * Consulted with the last engine error code when a cloud engine has stopped, to decide whether
     * writeAudio schedules a restart; the other strategy is asked with 0 when no recognizer
     * exists, and resetState resets both.
     */
    private RetryStrategy silenceRetryStrategy = new CloudErrorRetryStrategy();
    /** 边录边译结果的唯一标识*/
    private String resultUuid;
    /** 引擎是否正在启动*/
    private AtomicBoolean recognizerStarting = new AtomicBoolean(false);


    /** 标点个数变化 */
    private int punctuationCount = 0;
    /**
     * True when a start may go ahead; startRecognizer clears it as it starts, and errors, status
     * events, resume and setRequestStartFlag set it again.
     */
    private volatile boolean requestStart = true;
    /** 暂时用于表示暂停录音(此变量也用于控制静音写入) */
    private volatile boolean paused = false;
    /**
     * Last request given to startAsr or startCloudAsr; read for the split-sentence option and the
     * business tags, with fallbacks when it is null.
     */
    private HnAsrRequest request;

    /**
     * Moment pauseRecognition ran; resumeRecognition reports the time since then and clears it.
     */
    private Instant pauseTime;

    /**
     * Near-end language string for call translation, chosen by nearEnd in
     * setCallTranslatorLanguage; once it and remoteLanguage are both non-empty, getSourceLanguage
     * and getTargetLanguage return these strings instead of the Language fields.
     */
    private volatile String localLanguage;

    /**
     * Far-end counterpart of localLanguage, used as the target in call-translation mode.
     */
    private volatile String remoteLanguage;

    /**
     * Continuous language detection option from the request, copied into the recognizer request on
     * each start and update.
     */
    private boolean continuousLangDetect;

    /**
     * Thread, rebuilt by every initAsr, on which results are sorted by message code, translated
     * and handed to the listener.
     */
    private HandlerThread callbackThread;

    /**
     * Handler on callbackThread; after releaseAsr it is null, and the Optional checks then drop
     * results and translator releases without error.
     */
    private Handler callbackHandler;

    /**
     * Static, so it is shared by the singleton and instances from create(); every posted task that
     * creates, starts, stops or closes the recognizer takes it, so those tasks run one at a time.
     */
    private static final Object lock = new Object();

    /**
     * Built lazily in preProcessResult and cleared on the callback thread by releaseTranslator.
     */
    private Translator translator = null;

    /** 单例 */
    public static AsrAgent getInstance() {
        // Returns the instance held by SingletonHolder, created when that class is first loaded.
        return AsrAgent.SingletonHolder.INSTANCE;
    }

    // 私有构造函数
    private AsrAgent() {
    }

    // 工厂方法创建实例
    public static AsrAgent create() {
        // Builds an independent instance with its own fields; it still shares the static network
        // flag, save-data flag and lock with the singleton.
        return new AsrAgent();
    }

    // 内部静态类，使用类加载机制实现线程安全的单例
    public static class SingletonHolder {
        public static final AsrAgent INSTANCE = new AsrAgent();
    }


    /**
     * Stores the caller's flags, makes sure the shared recognizer thread is alive, starts local or
     * cloud setup and rebuilds the callback thread. A null context returns before anything is
     * stored; unsupported ASR returns after the flags and context are stored but before the
     * listener, token request or callback thread.
     */
    private void initAsr(
            Context ctx,
            boolean isAllowSaveData,
            boolean isAsrSupported,
            boolean isAsrTranslateSwitchOpen,
            boolean isHasPrivacy,
            boolean isPrivacyNeedUpdate,
            boolean isNeedStartRecognizer,
            AsrListener listener,
            String localBusinessId,
            ComeType type) {
        VoiceLogger.logInfo(TAG, "initAsr start note type:" + noteType
                + ",comeType:" + type + ",isOpenSmooth:" + openSmooth);
        if (ctx == null) {
            VoiceLogger.logError(TAG, "initAsr context is null.");
            return;
        }
        businessId = localBusinessId;
        this.comeType = type;
        this.hasPrivacy = isHasPrivacy;
        this.privacyNeedUpdate = isPrivacyNeedUpdate;
        this.asrSupported = isAsrSupported;
        this.translateSwitchOpen = isAsrTranslateSwitchOpen;
        // Ensure handler thread is initialized and recover if previously cleaned up
        if (isAsrSupported) {
            // First look under the manager's monitor decides whether a rebuild is needed; the
            // second, repeated inside the rebuild block, stops two callers from both creating a
            // thread.
            final HandlerThreadManager manager = HandlerThreadManager.Holder.INSTANCE;
            boolean isThreadAlive;
            synchronized (manager) {
                HandlerThread thread = manager.thread;
                isThreadAlive = thread != null && thread.isAlive();
            }
            if (!isThreadAlive) {
                synchronized (manager) {
                    HandlerThread thread = manager.thread;
                    if (thread == null || !thread.isAlive()) {
                        manager.thread = new HandlerThread("AsrRecognizerHandler");
                        // The thread has to be started before getLooper can return its looper.
                        manager.thread.start();
                        // A handler is built on the new looper only when the manager has none.
                        if (manager.handler == null) {
                            Log.w("AsrRecognizerHandler", "asr mHandler == null");
                            Looper looper = manager.thread.getLooper();
                            if (looper == null) {
                                Log.e("AsrRecognizerHandler", "asr new handler thread looper is null");
                            } else {
                                manager.handler = new RecognizerTaskHandler(manager, looper);
                                Log.i("AsrRecognizerHandler", "asr init handler thread success");
                            }
                        } else {
                            Log.i("AsrRecognizerHandler", "asr mHandler != null");
                            Log.i("AsrRecognizerHandler", "asr init handler thread success");
                        }
                    } else {
                        Log.i("AsrRecognizerHandler", "asr init handler thread success");
                    }
                }
                // Queued tasks are dropped and the old engine torn down before the new listener is
                // stored below, because destroyAsr clears the listener on the caller's thread.
                manager.removeAllTasks();
                destroyAsr();
            }
        }
        // Kept even when ASR is unsupported, so later network checks still have a context.
        context = ctx;

        // 不支持asr
        if (!isAsrSupported) {
            VoiceLogger.logError(TAG, "initAsr not support asr return.");
            return;
        }
        this.listener = listener;

        // Static field, so the save-data choice of the latest init applies to every instance and
        // to the next request object built.
        allowSaveData = isAllowSaveData;
        // Non-cloud types go straight to token setup; cloud first checks the network and may retry
        // a failed token.
        if (!isCloud()) {
            initAsrNew(ctx, isNeedStartRecognizer, isHasPrivacy, isPrivacyNeedUpdate);
        } else {
            initAsrWithNetworkCheck(ctx, localBusinessId, isNeedStartRecognizer, isHasPrivacy, isPrivacyNeedUpdate);
        }
        // Each init replaces the callback thread; quitSafely lets messages already due on the old
        // one still run.
        if (callbackThread != null) {
            callbackThread.quitSafely();
        }
        callbackThread = new HandlerThread("HnAsrCallBackHandlerThread");
        callbackThread.start();
        // Dispatch follows getMessageType: 1 and 3 are partials, 2 and 4 finals, 5 and 6 go
        // straight to the Ats callbacks, and 7 is language identification; the translate switch is
        // the value captured from this init call.
        callbackHandler = new Handler(callbackThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if ((msg.what == 1 || msg.what == 3) && (msg.obj instanceof SpeechRecognizerResult)) {
                    final SpeechRecognizerResult recognitionResult = (SpeechRecognizerResult) msg.obj;
                    processPartialResult(isAsrTranslateSwitchOpen, recognitionResult);
                } else if ((msg.what == 2 || msg.what == 4) && (msg.obj instanceof SpeechRecognizerResult)) {
                    final SpeechRecognizerResult result = (SpeechRecognizerResult) msg.obj;
                    // In call-translation mode each final gets a fresh uuid, is delivered as
                    // recognised text, then is flagged as translation, translated in place and
                    // delivered again to the Ats callback.
                    if (isAsrTranslateSwitchOpen && isCallTranslatorReady()) {
                        VoiceLogger.logInfo(TAG, "isCallCloudTranslator:" + translator);
                        final SpeechRecognizerResultWrapper resultWrapper = new SpeechRecognizerResultWrapper(result);
                        resultWrapper.setResultUuid(CommonUtils2.generateId());

                        onFinalRecognizeResult(resultWrapper);
                        resultWrapper.setTranslate(true);

                        preProcessResult(resultWrapper);
                        onAtsRecognizeResult(resultWrapper);
                    } else {
                        // Otherwise split-sentence handling decides between one translated final
                        // and the plain path.
                        handleTranslatedFinal(isAsrTranslateSwitchOpen, result);
                    }

                } else if (msg.what == 5 && (msg.obj instanceof SpeechRecognizerResult)) {
                    final SpeechRecognizerResult result = (SpeechRecognizerResult) msg.obj;
                    onAtsPartialRecognizeResult(result);
                } else if (msg.what == 6 && (msg.obj instanceof SpeechRecognizerResult)) {
                    final SpeechRecognizerResult result = (SpeechRecognizerResult) msg.obj;
                    onAtsRecognizeResult(result);
                } else if (msg.what == 7 && (msg.obj instanceof SpeechRecognizerResult)) {
                    final SpeechRecognizerResult result = (SpeechRecognizerResult) msg.obj;
                    onAsrLidResult(result);
                }
            }
        };
    }

    /**
     * 初始化识别引擎
     *
     * @param businessId 业务ID
     */
    private void initSpeechRecognizer(String businessId) {
        // Runs from the token callback and creates the recognizer and request only when they are
        // missing, so repeated token results reuse them. The execStrategy value is 3 for
        // COME_TYPE_END_CLOUD_AUTO, otherwise 1 for cloud and 0 for the rest.
        if (recognizer == null) {
            Bundle bundle = new Bundle();
            if (comeType == ComeType.COME_TYPE_END_CLOUD_AUTO) {
                bundle.putInt("execStrategy", 3);
            } else {
                bundle.putInt("execStrategy", isCloud() ? 1 : 0);
            }
            if (!TextUtils.isEmpty(asrMode)) {
                bundle.putString("asrMode", asrMode);
            }
            recognizer = VoiceKit.getInstance().createSpeechRecognizerMulti(bundle);
        }

        if (recognizerRequest == null) {
            initRecognizerRequest(businessId);
        }
        VoiceLogger.logInfo(TAG, "initSpeechRecognizer, needStartRecognizer:" + needStartRecognizer);
        // Start and the init callback move to the main thread; startAsrRecognition then posts the
        // real start back to the recognizer thread.
        MainThreadRunner.runOnMainThread(() -> {
            if (needStartRecognizer) {
                startAsrRecognition();
            }
            dispatchAsrInit(true);
        });
    }

    /**
     * Cloud entry: with a network it either retries a token request that last ended in 400000 or
     * continues to initAsrNew; without one it marks the network down and may report error 1.
     */
    private void initAsrWithNetworkCheck(Context ctx, String localBusinessId, boolean isNeedStartRecognizer, boolean isHasPrivacy, boolean isPrivacyNeedUpdate) {
        final boolean isConnect = isNetworkConnected(ctx);
        if (isConnect) {
            networkAvailable = true;
            // Retry token request if previous attempt failed
            if (requestTokenCode == 400000 && tokenRetryCount < 3) {
                VoiceLogger.logWarning(TAG, "writeAudioBytes request token fail to retry");
                tokenRetryCount++;
                requestToken(context, localBusinessId,
                        true, hasPrivacy, privacyNeedUpdate);
                return;
            }
            initAsrNew(ctx, isNeedStartRecognizer, isHasPrivacy, isPrivacyNeedUpdate);
            VoiceLogger.logWarning(TAG, "initAsr end");
        } else {
            networkAvailable = false;
            VoiceLogger.logWarning(TAG,
                    "initAsr toast: no network time: " + (System.currentTimeMillis() - lastNoNetworkToastTime));
            // The timestamp is refreshed on every failed check, so for checks at 0, 800 and 1600
            // ms only the first reports; a report needs more than 1000 ms since the previous
            // failed check.
            if ((System.currentTimeMillis() - lastNoNetworkToastTime) > 1000L) {
                notifyError(1);
            }
            lastNoNetworkToastTime = System.currentTimeMillis();
        }
    }

    /**
     * Posts setup to the recognizer thread under the lock and returns at once when a recognizer
     * already exists, so repeated inits never build a second engine.
     */
    private void initAsrNew(Context ctx, boolean isNeedStartRecognizer, boolean isHasPrivacy, boolean isPrivacyNeedUpdate) {
        VoiceLogger.logInfo(TAG, "initAsrNew called");
        HandlerThreadManager.Holder.INSTANCE.post(3, () -> {
            synchronized (lock) {
                VoiceLogger.logInfo(TAG, "initAsrNew run," + recognizer);
                if (recognizer != null) {
                    return;
                }
                // Non-cloud types only need the SDK init, whose callback creates the recognizer.
                if (!isCloud()) {
                    requestToken(context, businessId,
                            isNeedStartRecognizer, isHasPrivacy, isPrivacyNeedUpdate);
                    return;
                }
                // 云侧模式
                if (networkAvailable != isNetworkConnected(ctx)) {
                    VoiceLogger.logWarning(TAG, "initAsrNew toast: no network");
                    networkAvailable = false;
                    notifyError(1);
                } else if (isNetworkConnected(ctx)) {
                    networkAvailable = true;
                    VoiceLogger.logWarning(TAG,
                            "initAsrNew isConnect initToken isRequestToken:" + requestTokenCode);
                    if (requestTokenCode != 400004) {
                        requestToken(context, businessId,
                                isNeedStartRecognizer, isHasPrivacy, isPrivacyNeedUpdate);
                    }
                } else {
                    VoiceLogger.logWarning(TAG, "initAsrNew isConnect else");
                }
            }
        });
    }

    /**
     * 云侧初始化接口
     *
     * @param ctx 上下文对象
     * @param request asr请求参数
     * @param listener asr结果回调接口
     */
    private void initCloudAsr(Context ctx, HnAsrRequest request, AsrListener listener) {
        // Single-link requests store the parsed languages; multi-link requests with both languages
        // instead set the near-end side, common mode and the call-translation strings, which then
        // take over source and target selection.
        if (!request.isMultipleLink()) {
            setInitLanguage(LanguageLookup.parseLanguage(request.getSourceLanguage()),
                    LanguageLookup.parseLanguage(request.getTranslateLanguage()));
        }

        // 多链路使用边录边译接口时
        if (!TextUtils.isEmpty(request.getSourceLanguage()) && !TextUtils.isEmpty(request.getTranslateLanguage())
                && request.isMultipleLink()) {
            setNearEnd(request.isNearEnd());
            // 边录边译多链路相关初始化
            setAsrMode("common");
            setCallTranslatorLanguage(request.getSourceLanguage(), request.getTranslateLanguage());
        }

        // The business id is null here, so initRecognizerRequest adds no business or translate
        // fields; the come type comes from the request.
        initAsr(ctx, request.isVoiceImprove(), request.isSupportAsr(), request.isAsrTranslateSwitchOpen(),
                request.isHasPrivacy(), request.isPrivacyNeedUpdate(), request.isNeedStartRecognizer(), listener, null,
                request.getRequestComeType());
    }

    /**
     * 初始化识别请求参数
     *
     * @param businessId 业务ID
     */
    private void initRecognizerRequest(String businessId) {
        // Replaces the request object; which fields are set depends on the come type, and other
        // types only gain language and punctuation settings later in startRecognizer.
        recognizerRequest = new SpeechRecognizerRequest();
        // 初始化语言
        if (isCloud() || comeType == ComeType.COME_TYPE_END_CLOUD_AUTO) {
            /*语音的音频格式*/
            SpeechRecognizerRequest.AudioFormatBean audioFormatBean = new SpeechRecognizerRequest.AudioFormatBean();
            // 16 kHz, 16-bit, mono raw PCM is 32000 bytes per second, which makes the 1280-byte
            // silence buffer exactly 40 ms.
            audioFormatBean.setBitRate(16);
            audioFormatBean.setChannel(1);
            audioFormatBean.setCompress("raw");
            audioFormatBean.setSampleRate(16000);
            audioFormatBean.setFormat("pcm");

            recognizerRequest.setAudioFormat(audioFormatBean);
            recognizerRequest.setLanguage(language.toString());
            recognizerRequest.setAllowSaveData(allowSaveData);
            recognizerRequest.setOpenCts(openCts);
            recognizerRequest.setOpenParagraph(true);
            recognizerRequest.setOpenSmooth(openSmooth);
            recognizerRequest.setOpenWordOffset(true);
            recognizerRequest.setReqType("startAsr");
        }

        // Business id and translate fields need COME_TYPE_END_SIDE or COME_TYPE_END_CLOUD_AUTO and
        // a non-empty id; the translate block also needs asrMode "translate".
        if ((comeType == ComeType.COME_TYPE_END_SIDE || comeType == ComeType.COME_TYPE_END_CLOUD_AUTO)
                && !TextUtils.isEmpty(businessId)) {
            recognizerRequest.setBusinessId(businessId);
            // 初始化端侧语种主要用于边录边译
            if ("translate".equals(asrMode)) {
                VoiceLogger.logInfo(TAG, "initSpeechRequestParam:" + language + "," + translateLanguage);
                recognizerRequest.setLocalLanguage(
                TextUtils.equals(Language.AUTO.toString(), language.toString()) ? "" : language.toString());
                if (translateLanguage != null) {
                    recognizerRequest.setRemoteLanguage(translateLanguage.toString());
                }
                recognizerRequest.setTranslateMode(0);
                recognizerRequest.setAudioLink(audioLink);
                recognizerRequest.setNearEnd(nearEnd);
            }
        }
        // 默认标点符号不打开
        VoiceLogger.logInfo(TAG, "init request with openCts : " + openCts + ", language : " + language);
    }

    /**
     * 监听结果自查是否含有新标点
     *
     * @param text 结果文本
     */
    private boolean hasNewPunctuation(String text) {
        // Counts punctuation over the whole text and returns true only when the count rises above
        // the stored high-water mark, which it then raises. Example: with punctuationCount 1,
        // "今天好，明天。" has 2 marks, returns true and stores 2; the same text again returns false.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // 默认如果结果字符串小于5，则不需要判断标点
        if (text.length() < 5) {
            // Texts under five characters are never counted and leave the stored count unchanged.
            return false;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);
            if (isPunctuation(currentChar)) {
                count++;
            }
        }
        if (count > punctuationCount) {
            punctuationCount = count;
            return true;
        }
        return false;
    }

    private boolean isNetworkConnected(Context ctx) {
        return NetworkUtils.isNetworkConnected(ctx);
    }

    /**
     * 请求ASR语音引擎鉴权
     *
     * @param context 上下文参数对象
     * @param businessId 业务id
     * @param isNeedStartRecognizer 是否需要自动拉起识别
     * @param isHasPrivacy 是否有隐私授权
     * @param isPrivacyNeedUpdate 隐私是否有更新
     */
    private void requestToken(
            Context context,
            String businessId,
            boolean isNeedStartRecognizer,
            boolean isHasPrivacy,
            boolean isPrivacyNeedUpdate) {
        // Checks privacy, then starts VoiceKit init unless a request is in flight and less than
        // ten seconds old. The callback builds the recognizer at once for local types; cloud needs
        // result 0, only records 400000 for a later retry, and on other failures reports the code
        // and sends onAsrInit(false).
        VoiceLogger.logWarning(
                TAG, "requestInit: " + tokenRequested + ",isNeedStart:" + isNeedStartRecognizer);
        if (!isHasPrivacy || isPrivacyNeedUpdate) {
            VoiceLogger.logError(TAG, "initToken not accept privacy return.");
            return;
        }
        // Stored before the throttle check, so a skipped call still changes whether the pending
        // init starts recognition.
        this.needStartRecognizer = isNeedStartRecognizer;
        // tokenRequested false means a request is in flight; another is allowed only once its
        // callback has come back or the request is stale.
        if (!tokenRequested && !isTokenStale()) {
            return;
        }
        VoiceLogger.logWarning(TAG, "initToken start");
        tokenRequested = false;
        tokenRequestTime = SystemClock.elapsedRealtime();

        VoiceKit.getInstance().init(context.getApplicationContext(), null, new SdkInitCallBack() {
                    @Override
                    public void result(int resultCode, String message) {
                        VoiceLogger.logWarning(TAG, "initToken resultCode: " + resultCode);
                        // Re-enables requests as soon as any result arrives, success or failure.
                        tokenRequested = true;
                        if (!isCloud()) {
                            initSpeechRecognizer(businessId);
                            return;
                        }
                        // 云侧模式下需要token
                        if (resultCode != 0) {
                            // 400000 is only recorded: no error callback is sent and
                            // initAsrWithNetworkCheck retries on the next cloud init.
                            if (resultCode == 400000) {
                                requestTokenCode = 400000;
                                return;
                            }
                            // 400004 is recorded so initAsrNew and writeAudio stop requesting
                            // tokens; it then also takes the general failure path below.
                            if (resultCode == 400004) {
                                requestTokenCode = 400004;
                                EventReporter.reportErrorType(AsrAgent.this.context, resultCode, 3, "audio");
                                EventReporter.reportAsrError(AsrAgent.this.context, resultCode);
                            }
                            // Connection state and the failed init callback are handled on the
                            // main thread.
                            MainThreadRunner.runOnMainThread(this::resetConnection);
                            // token获取失败的错误进行上报
                            EventReporter.reportNonStandardError(AsrAgent.this.context, resultCode);
                            EventReporter.reportErrorType(AsrAgent.this.context, resultCode, 3, "audio");
                            EventReporter.reportAsrError(AsrAgent.this.context, resultCode);
                            return;
                        }
                        initSpeechRecognizer(businessId);
                    }

                    private void resetConnection() {
                        connected = false;
                        dispatchAsrInit(false);
                    }
                });
    }

    /**
     * Uses elapsedRealtime, which wall-clock changes do not affect. Example: a request made at
     * 5000 ms blocks others until after 15000 ms; a call at 12000 ms sees a gap of 7000 and is
     * skipped.
     */
    private boolean isTokenStale() {
        return SystemClock.elapsedRealtime() - tokenRequestTime > 10000L;
    }

    /**
     * Full-width Chinese marks, ASCII marks and the Spanish inverted marks; hasNewPunctuation
     * counts these.
     */
    private boolean isPunctuation(char c) {
        switch (c) {
            case '，':
            case '。':
            case '？':
            case '！':
            case '；':
            case '：':
            case '…':
            case ',':
            case '.':
            case '?':
            case '!':
            case ';':
            case ':':
            case '¿':
            case '¡':
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs on the recognizer thread under the lock. It starts only when a start is requested, the
     * engine is idle, recognition is not paused and no earlier start is still waiting;
     * recognizerStarting stays set until onEvent, onError or a stop clears it.
     */
    private void startRecognizer() {
        final SpeechRecognizer speechRecognizer = recognizer;
        if (speechRecognizer == null) {
            VoiceLogger.logError(TAG, "recognizer is null, not start.");
            return;
        }
        final boolean isNeedStart =
                requestStart
                        && !speechRecognizer.isRunning()
                        && !paused
                        && !recognizerStarting.get();
        VoiceLogger.logWarning(TAG, "isNeedStart : " + isNeedStart
                + ", requestStart : " + requestStart
                + ",isStartTimeout:"
                + ",mIsPauseRecogni:" + paused
                + ",mRecognizerStarting:" + recognizerStarting.get()
                );
        if (isNeedStart) {
            // Cleared before the null-request check, so a missing request leaves requestStart
            // false until an error, event, resume or setRequestStartFlag sets it again.
            requestStart = false;
            if (recognizerRequest == null) {
                VoiceLogger.logError(TAG, "recognizer cannot start cause of null parameter.");
                return;
            }
            // The language is refreshed on every start, so changes made while stopped take effect;
            // local engines get CN in place of AUTO.
            recognizerRequest.setLanguage(getSourceLanguage().toString());
            // 本地模式走自动语种需要改成中文
            if (!isCloud() && TextUtils.equals(Language.AUTO.toString(), getSourceLanguage().toString())) {
                recognizerRequest.setLanguage(Language.CN.toString());
            }
            recognizerRequest.setOpenCts(openCts);
            if (!speechRecognizer.isRunning()) {
                VoiceLogger.logWarning(
                        TAG, "recognizer start begin with openCts : "
                                + openCts + ", language : " + getSourceLanguage()
                                + ",mAsrConnectCount:"
                );
                recognizerStarting.set(true);
                // A fresh listener per start lets callbacks of the previous start recognise
                // themselves as stale.
                eventListener = new AsrEventListener();
                final Bundle bundle = new Bundle();
                /* 云服务中台并发数问题-audio上报businessTag */
                if (isCloud() || comeType == ComeType.COME_TYPE_END_CLOUD_AUTO) {
                    bundle.putInt("auto_type", 0);
                    bundle.putString("businessTag", getAsrBusinessTag(context));
                }
                // Empty update type marks a plain start, unlike the types updateRecognizer sets.
                recognizerRequest.setUpdateType("");
                recognizerRequest.setContinuousLangDetect(continuousLangDetect);
                speechRecognizer.start(recognizerRequest, bundle, eventListener);
                // onAsrStart is sent as soon as start is called; cloud mode sends it again on
                // "Connect Success".
                notifyAsrStart();
            }
        }
    }

    /**
     * Puts startRecognizer on the recognizer thread under the static lock, so it cannot interleave
     * with posted stop or destroy tasks.
     */
    private void scheduleStartRecognizer() {
        HandlerThreadManager.Holder.INSTANCE.post(5, () -> {
            synchronized (lock) {
                startRecognizer();
            }
        });
    }

    /**
     * Returns at once unless startAsrRecognition ran since the last stop, so repeated calls do
     * nothing. The posted task stops, closes and drops the recognizer, except a cloud one that is
     * not running, which is kept; paused and the translator are cleared right away on the caller's
     * thread.
     */
    public void stopAsr() {
        VoiceLogger.logError(TAG, "stop start: " + recognizer);
        // asr没有使用过，直接返回
        if (!asrUsed) {
            VoiceLogger.logError(TAG, "stop isAsrUsed false");
            return;
        }
        asrUsed = false;
        HandlerThreadManager.Holder.INSTANCE.post(4, () -> {
            synchronized (lock) {
                if (recognizer == null) {
                    return;
                }
                if (isCloud() && !recognizer.isRunning()) {
                    return;
                }
                recognizer.stop();

                recognizer.close();
                recognizer = null;
                recognizerStarting.set(false);
                notifyAsrStop();
            }
        });
        VoiceLogger.logError(TAG, "stop end");
        paused = false;
        releaseTranslator();
    }

    /**
     * Stops the engine directly on the caller's thread without the lock; the recognizer stays set
     * and can be started again.
     */
    public void stopRecognizer() {
        if (recognizer != null) {
            recognizer.stop();
            recognizerStarting.set(false);
        }
    }

    /**
     * 设置同声传译语言
     *
     * @param lang 本端语言
     * @param translateLang 翻译语言
     */
    private boolean setInitLanguage(Language lang, Language translateLang) {
        // Stores both languages without stopping anything, unlike setLanguageSafe; a null source
        // returns false and changes nothing.
        if (lang == null) {
            return false;
        }
        VoiceLogger.logInfo(TAG, "setInitLanguage : " + lang + ", " + translateLang);
        language = lang;
        translateLanguage = translateLang;
        return true;
    }

    /**
     * 初始化云侧
     *
     * @param context 上下文对象
     * @param request 请求参数
     * @param listener asr结果回调接口
     */
    public void startCloudAsr(Context context, HnAsrRequest request, AsrListener listener) {
        // Forces COME_TYPE_CLOUD and a null business id; unlike startAsr it neither resets retry
        // state nor copies the punctuation, smoothing or detection options.
        this.request = request;

        initAsr(
                context,
                request.isVoiceImprove(),
                request.isSupportAsr(),
                request.isAsrTranslateSwitchOpen(),
                request.isHasPrivacy(),
                request.isPrivacyNeedUpdate(),
                request.isNeedStartRecognizer(),
                listener, null, ComeType.COME_TYPE_CLOUD);
    }

    /**
     * 启动识别接口
     *
     * @param context 上下文对象
     * @param request 请求参数
     * @param listener asr结果回调接口
     */
    public void startAsr(Context context, HnAsrRequest request, AsrListener listener) {
        // Copies per-request options and clears retry state, then sends cloud requests to
        // initCloudAsr. The local path sets mode, languages, near-end side and link from the
        // request and passes privacy as granted and current, with saving data off.
        ContextUtils.setAppContext(context);
        this.request = request;

        setOpenCtsFlag(request.isOpenCts());
        setOpenSmooth(request.isOpenSmooth());
        continuousLangDetect = request.isContinuousLangDetect();
        resetState();
        if (request.isCloud()) {
            initCloudAsr(context, request, listener);
        } else {
            setAsrMode(request.getAsrMode());
            setDeviceLanguage(LanguageLookup.parseLanguage(request.getSourceLanguage()),
                    LanguageLookup.parseLanguage(request.getTranslateLanguage()));
            setNearEnd(request.isNearEnd());
            setAudioLink(
                    request.isMultipleLink() ? "BIDIRECTIONAL" : "UPLINK_ONLY");
            // 本地语言识别链路获取数据
            initAsr(
                    context,
                    false,
                    request.isSupportAsr(),
                    request.isAsrTranslateSwitchOpen(),
                    true,
                    false,
                    request.isNeedStartRecognizer(),
                    listener, request.getBusinessId(),
                    request.getRequestComeType());
        }
    }

    /** 重置重试状态 */
    private void resetState() {
        // Called on start, resume and every status event; clearing retryCode turns off
        // writeAudio's reconnect branch until the next error.
        retryCode = 0;
        silenceRetryStrategy.reset();
        recognizerRetryStrategy.reset();
    }

    /**
     * 设置本端与翻译语言
     *
     * @param lang 本端语言
     * @param translateLang 翻译语言
     */
    public boolean setDeviceLanguage(Language lang, Language translateLang) {
        // Public form of setInitLanguage that also logs a null source; nothing is stopped.
        VoiceLogger.logInfo(TAG, "setDeviceLanguage:" + lang + "," + translateLang);
        if (lang == null) {
            VoiceLogger.logWarning(TAG, "setDeviceLanguage asrL is null");
            return false;
        }
        language = lang;
        translateLanguage = translateLang;
        return true;
    }

    /**
     * 更新识别语种，语种变化时停止ASR
     *
     * @param lang 本端语言
     * @param translateLang 翻译语言
     */
    public boolean setLanguageSafe(Language lang, Language translateLang) {
        // With ASR unsupported only CN is accepted: any other language stores CN and returns true
        // without touching the translate language. A real change of source language stops ASR and
        // clears the silence counter; an unchanged one keeps the engine and only replaces the
        // translate language.
        if (lang == null) {
            return false;
        }
        VoiceLogger.logInfo(TAG, "setLanguage1 : " + lang + ", " + translateLang);
        // ASR 不支持时仅使用中文
        if (!asrSupported && lang != Language.CN) {
            language = Language.CN;
            return true;
        }
        VoiceLogger.logInfo(TAG, "setLanguage : " + lang + ", " + translateLang);
        if (language != lang) {
            VoiceLogger.logInfo(TAG, "Asr language changed, stop asr.");
            language = lang;
            stopAsr();
            // 重置字节
            resetBytesCount();
        }
        translateLanguage = translateLang;
        return true;
    }

    /**
     * 设置边录边译时相对于近端的相对端语种
     *
     * @param lang 本端语言
     * @param translateLang 翻译语言
     */
    public void setCallTranslatorLanguage(String lang, String translateLang) {
        // Maps the pair to near and far ends: with nearEnd true, ("zh", "en") gives local "zh" and
        // remote "en"; with nearEnd false the two swap. A null in either leaves both unchanged.
        VoiceLogger.logInfo(TAG, "setCallTranslatorLanguage:" + lang + "," + translateLang);
        if (lang == null || translateLang == null) {
            VoiceLogger.logWarning(TAG, "setCallTranslatorLanguage asrL is null");
            return;
        }
        localLanguage = nearEnd ? lang : translateLang;
        remoteLanguage = nearEnd ? translateLang : lang;
    }

    /**
     * 单独更新同传模式的语种,可以在边录边译时单独切换语种
     *
     * @param updateType 更新类型
     * @param localLanguage 本端语言
     * @param remoteLanguage 翻译语言
     * @param continuousLangDetect 是否连续检测语种
     */
    public void updateRecognizer(
            String updateType,
            String localLanguage,
            String remoteLanguage,
            boolean continuousLangDetect) {
        // Sends a live update to an existing engine; without a recognizer and request it only
        // logs. REC2TRANS and SWITCHLANG switch to translate mode and store the parsed languages,
        // TRANS2REC returns to common, other types keep the mode; success arrives in onEvent as
        // "Update Success".
        if (recognizer == null || recognizerRequest == null) {
            VoiceLogger.logWarning(TAG, "updateAsrRecognizer, mSpeechRecognizer is null, may be not init");
            return;
        }
        VoiceLogger.logInfo(TAG, "updateAsrRecognizer:"
                + updateType + "," + localLanguage + "," + remoteLanguage);
        if ("REC2TRANS".equals(updateType) || "SWITCHLANG".equals(updateType)) {
            setAsrMode("translate");
            setDeviceLanguage(LanguageLookup.parseLanguage(localLanguage),
                    LanguageLookup.parseLanguage(remoteLanguage));
        } else if ("TRANS2REC".equals(updateType)) {
            setAsrMode("common");
        }
        this.continuousLangDetect = continuousLangDetect;
        // Request fields are overwritten for every update type; the next startRecognizer clears
        // only the update type.
        recognizerRequest.setUpdateType(updateType);
        recognizerRequest.setLocalLanguage(localLanguage);
        recognizerRequest.setRemoteLanguage(remoteLanguage);
        recognizerRequest.setTranslateMode(0);
        recognizerRequest.setContinuousLangDetect(continuousLangDetect);
        VoiceLogger.logInfo(TAG, "updateAsrRecognizer，"
                + "mSpeechRecognizeRequest info:" + JsonUtils2.toJsonString(recognizerRequest)
        );
        recognizer.update(recognizerRequest);
    }

    /**
     * 云侧边录边译切换语言时更新语种
     *
     * @param newlocalLanguage 本端语言
     * @param newRemoteLanguage 翻译语言
     */
    public void updateCloudAsrRecognizer(String newlocalLanguage, String newRemoteLanguage) {
        // Compares the new source side, chosen by nearEnd, with the stored local language. Example
        // with nearEnd true and local "zh": ("en", "zh") makes "en" the source, stops ASR and
        // clears the silence counter; the remote side is updated on every non-null call.
        VoiceLogger.logInfo(
                TAG, "updateCloudAsrRecognizer : " + newlocalLanguage + ", " + newRemoteLanguage);
        if (newlocalLanguage == null || newRemoteLanguage == null) {
            return;
        }
        String sourceLanguage = nearEnd ? newlocalLanguage : newRemoteLanguage;
        if (!TextUtils.equals(sourceLanguage, localLanguage)) {
            VoiceLogger.logInfo(TAG, "Asr language changed, stop asr.");
            localLanguage = sourceLanguage;
            stopAsr();
            // 重置字节
            resetBytesCount();
        }
        remoteLanguage = nearEnd ? newRemoteLanguage : newlocalLanguage;
    }



    /**
     * 识别引擎的回调
     */
    public class AsrEventListener implements EventListener {
        /**
         * Engine error callback of the per-start listener. Code 1000 and stale listeners are
         * ignored, and a paused engine only leaves its starting phase. Otherwise it re-allows a
         * start, stores the code for writeAudio's reconnect, shuts the cloud engine on codes 1 and
         * 3, reports the code and notifies the listener on the main thread.
         */
        @Override
        public void onError(int code, String message) {
            VoiceLogger.logError(TAG, "EventListener exception: " + businessId + ","
                    + code + " " + message);
            if (code == 1000) {
                return;
            }
            if (!equals(eventListener)) {
                VoiceLogger.logError(TAG, "onError,mMyEventListener has changed!");
                return;
            }
            // Cleared before the pause check so the engine can be started again after resume.
            recognizerStarting.set(false);
            // 暂停识别时不进行重连
            if (paused) {
                VoiceLogger.logError(TAG, "onError,mIsPauseRecogni is true!");
                return;
            }
            requestStart = true;
            retryCode = code;
            if (code == 1 || code == 3) {
                // shutdownCloudAsr stops and closes the engine but keeps the field set, so
                // writeAudio takes its reconnect branch rather than rebuilding through a token
                // request.
                shutdownCloudAsr();
            }

            if (code == 2) {
                try {
                    JSONObject detailJson = new JSONObject(message);
                    Object detailError = detailJson.get("code");
                    // For code 2, the detail code comes from the JSON message. Two values are
                    // excluded from error reporting. A code that is not numeric throws
                    // NumberFormatException, which is caught below.
                    if (!"1011151000024".equals(detailError.toString()) && !"0".equals(detailError.toString())) {
                        errorCode = Integer.parseInt(String.valueOf(detailError));
                        /*
                         * 上报 同声传译模块 供料错误
                         */
                        EventReporter.reportErrorType(context, errorCode, 3, "audio");
                        EventReporter.reportAsrError(context, errorCode);
                    }
                } catch (JSONException | NumberFormatException e) {
                    VoiceLogger.logError(TAG, "EventListener JSONException");
                }
            } else {
                /*
                 * 上报 同声传译模块 供料错误
                 */
                EventReporter.reportErrorType(context, code, 3, "audio");
                EventReporter.reportAsrError(context, code);
            }
            MainThreadRunner.runOnMainThread(() -> reportErrorOnMain(code));

            /*
             * 上报 同声传译 云侧错误
             */
            EventReporter.reportNonStandardError(context, code);
        }

        private void reportErrorOnMain(int code) {
            VoiceLogger.logError(TAG, "asr onError...start, error.");
            notifyError(code);
        }

        /**
         * Result and status callback. Stale listeners are dropped only in cloud mode; locally
         * their events still pass. Events with a result type are queued to the callback thread;
         * events without one are status messages that re-allow a start, clear retry state and mark
         * the connection up.
         */
        @Override
        public void onEvent(ExecuteResult executeResult) {
            // A null result passes this cast and is handled below.
            final SpeechRecognizerResult result = (SpeechRecognizerResult) executeResult;
            if (!equals(eventListener) && isCloud()) {
                VoiceLogger.logError(TAG, "new connect is created, result = " + result);
                if (result == null || result.getResultType() == null) {
                    return;
                }
                VoiceLogger.logError(TAG, "new connect is created, result type = " + result.getResultType());
                return;
            }

            // Any event from the current listener ends the starting phase, so a later
            // startRecognizer may start again.
            recognizerStarting.set(false);
            if (result == null) {
                VoiceLogger.logWarning(TAG, "onEvent result is null");
                return;
            }
            VoiceLogger.logInfo(TAG, "onEventResult:"
                            + businessId
                            + ","
                            + result.getMessage()
                            + ","
                            + result.getResultType()
                            + ","
                            + StringUtils2.safeLength(result.getText())
                            + ",isCloud:"
                            + isCloud()
            );
            if (result.getResultType() != null) {
                VoiceLogger.logInfo(TAG, "EventListener call");
                onAvailableResult(result);
                return;
            }
            VoiceLogger.logInfo(TAG, "requestStart true : ");
            requestStart = true;
            resetState();
            connected = true;
            if ("Connect Success".equals(result.getMessage())) {
                VoiceLogger.logInfo(TAG, "onEvent Connect Success");
                notifyAsrStart();
                notifyRecognizerConnected();
            } else if ("Update Success".equals(result.getMessage())) {
                VoiceLogger.logInfo(TAG, "onEvent update success");
                notifyRecognizerUpdate();
            }
        }
    }

    /**
     * Callbacks for one consumer: init, start, stop and error run on whatever thread triggers
     * them, plain text results are posted to the main thread, and result objects and
     * language-identification results arrive on the callback thread.
     */
    public interface AsrListener {
        void onAsrInit(boolean init);

        void onAsrStart();

        void onAsrStop();

        void onError(int errorCode);

        void onAsrResult(String text);

        void onAsrPartialResult(String text);

        /**
         * Default does nothing, so plain listeners may ignore language-identification results.
         */
        default void onAsrLidResult(SpeechRecognizerResult result){ }

        void onAsrRecognizeResult(SpeechRecognizerResult result);

        void onAsrPartialRecognizeResult(SpeechRecognizerResult result);
    }

    /**
     * Connect, update and Ats callbacks are sent only when the registered listener implements this
     * interface; otherwise they are just logged.
     */
    public interface AsrTranslateListener extends AsrAgent.AsrListener {
        // recognizer init，接口通知
        void onRecognizerConnected();

        // recognizer update，接口通知
        void onRecognizerUpdate();

        void onAtsPartialRecognizeResult(SpeechRecognizerResult result);

        void onAtsRecognizeResult(SpeechRecognizerResult result);

        @Override
        void onAsrPartialRecognizeResult(SpeechRecognizerResult result);

        @Override
        void onAsrRecognizeResult(SpeechRecognizerResult result);
    }

    /**
     * These helpers call the listener on the current thread and only log when it is null, as after
     * destroyAsr.
     */
    private void dispatchAsrInit(boolean success) {
        if (listener != null) {
            listener.onAsrInit(success);
        } else {
            VoiceLogger.logError(TAG, "Asr Listener is null for onInit " + success);
        }
    }

    private void notifyAsrStart() {
        if (listener != null) {
            listener.onAsrStart();
        } else {
            VoiceLogger.logError(TAG, "Asr listener is null for onAsrStart");
        }
    }

    private void notifyAsrStop() {
        if (listener != null) {
            listener.onAsrStop();
        } else {
            VoiceLogger.logError(TAG, "Asr listener is null for onAsrStop : ");
        }
    }

    private void notifyError(int code) {
        if (listener != null) {
            listener.onError(code);
        } else {
            VoiceLogger.logError(TAG, "Asr listener is null for onError : " + code);
        }
    }

    /**
     * Posted to the main thread; the listener is read when the task runs, so one cleared in
     * between receives nothing.
     */
    private void notifyPartialResult(String text) {
        // 切换到主线程执行
        MainThreadRunner.runOnMainThread(() -> {
            VoiceLogger.logInfo(TAG, "asr onResults...start");
            if (listener != null) {
                listener.onAsrPartialResult(text);
            } else {
                VoiceLogger.logError(TAG, "Asr Listener is null for onResults");
            }
        });
    }

    private void notifyFinalResult(String text) {
        // 切换到主线程执行
        MainThreadRunner.runOnMainThread(() -> {
            if (listener != null) {
                listener.onAsrResult(text);
            } else {
                VoiceLogger.logError(TAG, "Asr Listener is null for onFinalResult");
            }
        });
    }

    /**
     * Stores the connect time before notifying, so getConnectTime is already current inside
     * onRecognizerConnected.
     */
    private void notifyRecognizerConnected() {
        AsrAgent.this.connectTime = System.currentTimeMillis();
        VoiceLogger.logInfo(TAG, "onRecognizerConnected：" + AsrAgent.this.connectTime);
        if (listener instanceof AsrAgent.AsrTranslateListener) {
            ((AsrAgent.AsrTranslateListener) listener).onRecognizerConnected();
        } else {
            VoiceLogger.logWarning(TAG, "onRecognizerConnected mHnAsrListener：" + listener);
        }
    }

    private void notifyRecognizerUpdate() {
        if (listener instanceof AsrAgent.AsrTranslateListener) {
            ((AsrAgent.AsrTranslateListener) listener).onRecognizerUpdate();
        } else {
            VoiceLogger.logWarning(TAG, "onRecognizerUpdate mHnAsrListener：" + listener);
        }
    }

    /**
     * Tag sent when starting the engine: the request's ASR tag if set, else the package-based
     * default.
     */
    private String getAsrBusinessTag(Context context) {
        final String businessTag = request == null ? "" : request.getAsrBusinessTag();
        VoiceLogger.logInfo(TAG, "getAsrBusinessTag:" + businessTag);
        if (!TextUtils.isEmpty(businessTag)) {
            return businessTag;
        }
        return getBusinessTag(context);
    }

    /**
     * Same fallback using the request's translation tag; sent with each translate call.
     */
    private String getTransAsrBusinessTag(Context context) {
        final String businessTag = request == null ? "" : request.getTransBusinessTag();
        VoiceLogger.logInfo(TAG, "getTransAsrBusinessTag:" + businessTag);
        if (!TextUtils.isEmpty(businessTag)) {
            return businessTag;
        }
        return getBusinessTag(context);
    }

    /**
     * Split-sentence final handling falls back to processFinalResult unless the option is on, both
     * languages exist, translation is on and the languages differ. Otherwise it resets the
     * punctuation mark, builds two wrappers with the sentence's uuid, translates only the second
     * and delivers text, recognised result, then translation.
     */
    private void handleTranslatedFinal(boolean isAsrTranslateSwitchOpen, SpeechRecognizerResult result) {
        if (!isTransSplitSentence()) {
            processFinalResult(isAsrTranslateSwitchOpen, result);
            return;
        }
        Object source = getSourceLanguage();
        Object target = getTargetLanguage();
        if (source == null || target == null) {
            processFinalResult(isAsrTranslateSwitchOpen, result);
            return;
        }
        if (!isAsrTranslateSwitchOpen || TextUtils.equals(source.toString(), target.toString())) {
            processFinalResult(isAsrTranslateSwitchOpen, result);
            return;
        }
        punctuationCount = 0;
        final SpeechRecognizerResultWrapper resultWrapper = new SpeechRecognizerResultWrapper(result);
        final SpeechRecognizerResultWrapper resultTranslateWrapper = new SpeechRecognizerResultWrapper(result);
        // Reuses the uuid opened by processPartialResult so the partials and final of one sentence
        // match; a new one is made when none is open.
        resultUuid = TextUtils.isEmpty(resultUuid) ? CommonUtils2.generateId() : resultUuid;
        resultWrapper.setResultUuid(resultUuid);
        resultTranslateWrapper.setResultUuid(resultWrapper.getResultUuid());
        resultWrapper.setPartial(false);
        resultTranslateWrapper.setPartial(false);
        resultTranslateWrapper.setTranslate(true);
        // 切句后处理
        preProcessResult(resultTranslateWrapper);

        // 结果和全局变量赋值
        notifyFinalResult(result.getText());
        onFinalRecognizeResult(resultWrapper);
        // The translation copies the paragraph value of the recognised result.
        resultTranslateWrapper.setParagraph(resultWrapper.getParagraph());
        onAtsRecognizeResult(resultTranslateWrapper);
        // 清空resultUuid
        resultUuid = null;
    }

    /**
     * With the switch on, the text is translated in place before notifying, so both callbacks get
     * the translated text when languages are set and translation succeeds.
     */
    private void processFinalResult(boolean isAsrTranslateSwitchOpen, SpeechRecognizerResult result) {
        // 将文字放在先，翻译结果后通知
        if (isAsrTranslateSwitchOpen) {
            preProcessResult(result);
        }
        // 文字返回
        notifyFinalResult(result.getText());
        onFinalRecognizeResult(result);
    }

    /**
     * 将识别结果翻译为目标语种
     *
     * @param result 识别结果
     */
    public synchronized void preProcessResult(SpeechRecognizerResult result) {
        // Synchronized on the instance, so concurrent calls use the lazily built translator one at
        // a time. The text stays as it is when either language is missing or on timeout; a
        // translate error also drops the translator so a later call builds a new one.
        Object source = getSourceLanguage();
        Object target = getTargetLanguage();
        VoiceLogger.logInfo(TAG, "preProcessResult src:" + source + "," + target);
        if (source == null || target == null) {
            return;
        }
        if (translator == null) {
            TextTranslation textTranslation = VoiceKit.getInstance().createTextTranslation(null);
            translator = new Translator(textTranslation);
        }
        try {
            Object sourceLang = normalizeLanguage(source);
            Object targetLang = normalizeLanguage(target);
            result.setText(translator.translateText(result.getText(), sourceLang.toString(), targetLang.toString(),
                    getTransAsrBusinessTag(context)));
        } catch (TimeoutException e) {
            EventReporter.reportTranslateStatus(context, 3);
            VoiceLogger.logError(TAG, "translate timeout error. do nothing.");
        } catch (Translator.TranslateException e) {
            releaseTranslator();
            EventReporter.reportTranslateStatus(context, 2);
            VoiceLogger.logError(TAG, "translate error. do nothing.");
        }
    }

    /**
     * Posted teardown used after errors 1 and 3: stops and closes the engine, clears the token
     * retry state and releases the translator, but keeps the recognizer field, the connected flag
     * and the listener, unlike destroyAsr.
     */
    private void shutdownCloudAsr() {
        VoiceLogger.logWarning(TAG, "shutdownCloudAsr start");
        HandlerThreadManager.Holder.INSTANCE.post(2, () -> {
            synchronized (lock) {
                if (recognizer != null) {
                    VoiceLogger.logInfo(TAG, "try to destroy cloud asr");
                    requestTokenCode = -1;
                    tokenRetryCount = 0;
                    recognizer.stop();

                    recognizer.close();
                    recognizerStarting.set(false);
                    releaseTranslator();
                }
            }
            VoiceLogger.logWarning(TAG, "shutdownCloudAsr end");
        });
    }

    /**
     * Clearing runs on the callback thread, after any translation already queued there; without a
     * callback handler nothing is cleared.
     */
    private void releaseTranslator() {
        Optional.ofNullable(callbackHandler).ifPresent(handler -> {
            handler.post(() -> {
                if (translator != null) {
                    translator = null;
                }
            });
        });
    }

    private void setOpenSmooth(boolean openSmooth) {
        this.openSmooth = openSmooth;
    }

    /**
     * Partials pass the same gates as finals. Under split-sentence translation each partial
     * carries the sentence's uuid, and only one that raises the punctuation count is also
     * translated and sent to the Ats callback, so translation runs on new punctuation rather than
     * every partial.
     */
    private void processPartialResult(boolean isAsrTranslateSwitchOpen, SpeechRecognizerResult result) {
        if (!isTransSplitSentence()) {
            notifyPartialResult(result.getText());

            // 增加需要预处理的识别结果返回
            onPartialRecognizeResult(result);
            return;
        }
        Object source = getSourceLanguage();
        Object target = getTargetLanguage();
        if (source == null || target == null) {
            notifyPartialResult(result.getText());
            onPartialRecognizeResult(result);
            return;
        }
        if (!isAsrTranslateSwitchOpen || TextUtils.equals(source.toString(), target.toString())) {
            notifyPartialResult(result.getText());
            onPartialRecognizeResult(result);
            return;
        }
        final SpeechRecognizerResultWrapper resultWrapper = new SpeechRecognizerResultWrapper(result);
        resultUuid = TextUtils.isEmpty(resultUuid) ? CommonUtils2.generateId() : resultUuid;
        resultWrapper.setResultUuid(resultUuid);
        resultWrapper.setPartial(true);
        boolean hasNewPunctuation = hasNewPunctuation(result.getText());
        if (!hasNewPunctuation) {
            notifyPartialResult(result.getText());
            // 增加需要预处理的识别结果返回
            onPartialRecognizeResult(resultWrapper);
        } else {
            notifyPartialResult(result.getText());
            onPartialRecognizeResult(resultWrapper);
            // 如果当前结果里面有新修改的标点，则进行预处理
            preProcessResult(resultWrapper);
            // Flagged after translating, so the plain partial callback above got the wrapper
            // unflagged.
            resultWrapper.setTranslate(true);
            onAtsRecognizeResult(resultWrapper);
        }
    }

    /**
     * 取消语音识别
     */
    public void cancelRecognizer() {
        // Cancels without stopping or closing; the recognizer field stays set.
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * 静音帧写入
     */
    public void writeSilenceBytes() {
        // Writes one 40 ms frame of zeros only while paused; a cloud engine must be running, a
        // local one takes it regardless. The counter adds 40 per frame, so 25 frames give 1000.
        final SpeechRecognizer speechRecognizer = recognizer;
        if (paused && speechRecognizer != null && (speechRecognizer.isRunning() || !isCloud())) {    // 比较引擎中的isRunning状态
            speechRecognizer.write(silenceBuffer);
            silenceBytesWritten += 40L;   // 40ms 静音
        }
    }

    /**
     * 25 frames of 40 ms give one second of silence at the moment of pausing.
     */
    private void writeSilenceFrames() {
        for (int i = 0; i < 25; i++) {
            writeSilenceBytes();
        }
    }

    /**
     * 写入音频数据
     */
    public void writeAudio(byte[] data) {
        // Audio is dropped unless recognition was started, ASR is supported, it is not paused and
        // data is non-empty. A missing engine may trigger a new token request, which later builds
        // and starts one; a stopped cloud engine with a stored error may schedule a restart when
        // the network is up.
        if (audioLogger.isIntervalElapsed()) {
            audioLogger.logThrottled(TAG,
                    "writeAudioBytes called:" + businessId + "," + asrUsed + ","
                            + asrSupported + "," + paused + "," + (data == null ? -1 : data.length));
        }

        if (!asrUsed || !asrSupported || paused || data == null || data.length == 0) {
            return;
        }

        final SpeechRecognizer speechRecognizer = recognizer;
        if (speechRecognizer == null) {
            // Asked with code 0 since there is no engine error; the strategy decides whether this
            // write triggers setup.
            if (recognizerRetryStrategy.shouldRetry(0)) {
                VoiceLogger.logWarning(TAG, "writeAudioBytes speechRecognizer is null");
                if (!isCloud()) {
                    // Passes true so the recognizer built by the callback starts right away.
                    requestToken(context, businessId,
                            true, hasPrivacy, privacyNeedUpdate);
                    return;
                }
                if (isNetworkConnected(context)) {
                    networkAvailable = true;
                    VoiceLogger.logInfo(TAG,
                            "writeAudioBytes isConnect initToken isRequestToken:" + requestTokenCode);
                    if (requestTokenCode != 400004) {
                        requestToken(context, businessId,
                                true, hasPrivacy, privacyNeedUpdate);
                    }
                } else if (networkAvailable != isNetworkConnected(context)) {
                    VoiceLogger.logInfo(TAG, "writeAudioBytes toast: no network");
                    networkAvailable = false;
                    notifyError(1);
                }
            }
            return;
        }

        // 云侧引擎未运行且有错误码时尝试重连
        if (!speechRecognizer.isRunning() && isCloud() && retryCode != 0) {
            if (silenceRetryStrategy.shouldRetry(retryCode)) {
                VoiceLogger.logError(TAG, "mCloudAsrRetryStrategy. try to restart.");
                if (!isNetworkConnected(context)) {
                    VoiceLogger.logError(TAG, "mCloudAsrRetryStrategy. try to restart but no network!!");
                    return;
                }
                scheduleStartRecognizer();
            }
            return;
        }

        // Without a stored error a stopped cloud engine drops audio until a start completes; local
        // engines receive audio whether running or not.
        if (!speechRecognizer.isRunning() && isCloud()) {
            VoiceLogger.logInfo(TAG, "not running. mCode is " + retryCode);
            return;
        }

        speechRecognizer.write(data);
        if (audioWriteLogger.isIntervalElapsed()) {
            audioWriteLogger.logThrottled(TAG,
                    "writeAudioBytes end:" + businessId + "," + arrayForLog(data));
        }
    }

    /**
     * Up to 100 bytes print in full; longer arrays print their first 100 values, each followed by
     * ", ", then "]...". Example: a 1280-byte buffer logs 100 values.
     */
    private String arrayForLog(byte[] data) {
        if (data.length == 0) {
            return "[]";
        } else if (data.length <= 100) {
            return Arrays.toString(data);
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        int i = 0;

        for (; i < 100; i++) {
            sb.append(data[i]);
            sb.append(", ");
        }
        sb.append("]...");
        return sb.toString();
    }

    /**
     * False without a request, which sends every result down the plain paths.
     */
    public boolean isTransSplitSentence() {
        if (request == null) {
            return false;
        }
        return request.isTransSplitSentence();
    }

    /**
     * writeAudio calls shouldRetry with 0 or the last error code, and resetState calls reset on
     * both strategies.
     */
    public interface RetryStrategy {
        boolean shouldRetry(int code);

        void reset();
    }

    /**
     * Cloud readiness uses the live connectivity check, not the cached networkAvailable flag.
     */
    public boolean isNetworkReady() {
        // 本地模式的网络永远是ready的
        if (!isCloud()) {
            return true;
        }
        return isNetworkConnected(context);
    }

    // en-US 统一按 en-GB 翻译
    private Object normalizeLanguage(Object lang) {
        // Accepts both Language values and strings, since source and target are strings in
        // call-translation mode.
        if ((lang instanceof Language) && lang == Language.EN_US) {
            return Language.EN_GB;
        } else if ((lang instanceof String) && TextUtils.equals((String) lang, "en-US")) {
            return "en-GB";
        }
        return lang;
    }

    /**
     * 获取识别语种
     */
    public Language getLanguage() {
        return language;
    }

    /**
     * 获取ASR模式
     */
    public String getAsrMode() {
        return asrMode;
    }

    /**
     * 获取目标语种
     */
    public Object getTargetLanguage() {
        // A String in call-translation mode, otherwise a Language that may be null; callers
        // compare through toString.
        if (isCallTranslatorReady()) {
            return remoteLanguage;
        }
        return translateLanguage;
    }

    /**
     * 获取原文语种
     */
    public Object getSourceLanguage() {
        // Same switch as getTargetLanguage, using the near-end string or the source Language.
        if (isCallTranslatorReady()) {
            return localLanguage;
        }
        return language;
    }

    /**
     * The sound recorder app's package gets its own tag; any other package or a null context gets
     * the note tag.
     */
    public String getBusinessTag(Context context) {
        if (context == null) {
            VoiceLogger.logError(TAG, "getBusinessTag error!! context is null");
            return "agi-note";
        }
        boolean isSoundRecorder = "com.hihonor.soundrecorder".equals(context.getPackageName());
        return isSoundRecorder ? "agi-soundrecorder" : "agi-note";
    }

    public boolean isNoteMode() {
        return noteMode;
    }

    // 是否处于记事本界面中
    public boolean isNoteScene() {
        // True only in note mode with noteType "note".
        return noteMode && "note".equals(noteType);
    }

    public void setNoteMode(boolean isNoteMode) {
        this.noteMode = isNoteMode;
    }

    // 识别引擎是否正在运行
    public boolean isRecognizerRunning() {
        // False before setup and after stopAsr or destroyAsr clear the field.
        return recognizer != null && recognizer.isRunning();
    }

    public void setAsrMode(String asrMode) {
        this.asrMode = asrMode;
    }

    private void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    private void setNearEnd(boolean isNearEnd) {
        this.nearEnd = isNearEnd;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getNoteType() {
        return noteType;
    }

    /**
     * Needs a running engine, the translate switch from the last start request and a translate
     * language.
     */
    public boolean isTranslateRunning() {
        return isRecognizerRunning() && translateSwitchOpen && translateLanguage != null;
    }

    /**
     * Both getters return the same listener.
     */
    public AsrAgent.AsrListener getListener() {
        return listener;
    }

    public AsrAgent.AsrListener getAsrListener() {
        return listener;
    }

    /**
     * Set by the note editor once it has started the recognizer for its note, and cleared when it
     * releases it.
     */
    public boolean isAsrInitialized() {
        return asrInitialized;
    }

    public void setAsrInitialized(boolean initialized) {
        asrInitialized = initialized;
    }

    /**
     * True once both call-translation strings are non-empty; source and target then come from
     * them.
     */
    public boolean isCallTranslatorReady() {
        return !TextUtils.isEmpty(localLanguage) && !TextUtils.isEmpty(remoteLanguage);
    }

    /**
     * Only COME_TYPE_CLOUD counts; COME_TYPE_END_CLOUD_AUTO is treated as non-cloud here although
     * it adds cloud request fields.
     */
    public boolean isCloud() {
        return comeType == ComeType.COME_TYPE_CLOUD;
    }

    public boolean isOpenCts() {
        return openCts;
    }

    /**
     * Changing the punctuation option also resets the punctuation count and open uuid, so counting
     * starts afresh.
     */
    public void setOpenCtsFlag(boolean openCts) {
        if (this.openCts != openCts) {
            this.openCts = openCts;
            punctuationCount = 0;
            resultUuid = null;
        }
    }

    /**
     * Clears the silence counter returned by getSilenceBytes.
     */
    public void resetBytesCount() {
        this.silenceBytesWritten = 0L;
    }

    /**
     * Lets outside code re-allow startRecognizer, for instance after a start that found no request
     * left it false.
     */
    public void setRequestStartFlag(boolean flag) {
        this.requestStart = flag;
    }

    public void setPauseTime(Instant pauseTime) {
        this.pauseTime = pauseTime;
    }

    public boolean isRecognitionPaused() {
        return paused;
    }

    /**
     * Posts destroyAsr's teardown, then empties the shared task queue, quits its thread and quits
     * the callback thread. Handler and thread fields are nulled so the next initAsr builds both
     * again.
     */
    public void releaseAsr() {
        VoiceLogger.logWarning(TAG, "shutdownAsr");
        destroyAsr();

        final HandlerThreadManager manager = HandlerThreadManager.Holder.INSTANCE;
        synchronized (manager) {
            manager.removeAllTasks();
            synchronized (manager) {
                HandlerThread thread = manager.thread;
                if (thread == null) {
                    Log.e("AsrRecognizerHandler", "asr quit thread handlerThread is null");
                } else {
                    // quitSafely on both lets messages already due still run.
                    if (thread.getLooper() != null) {
                        manager.thread.getLooper().quitSafely();
                    }
                    manager.thread.quitSafely();
                    Log.i("AsrRecognizerHandler", "asr quit thread success");
                }
            }
            manager.handler = null;
            manager.thread = null;
            Log.i("AsrRecognizerHandler", "asr destroy success");
        }
        if (callbackThread != null) {
            callbackThread.quitSafely();
            callbackThread = null;
        }
        callbackHandler = null;
    }


    public boolean isExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }

    /**
     * Maps the result type, ignoring case: partial 1, final 2, asr_partial 3, asr_final 4,
     * ast_partial 5, ast_final 6, lid 7; any other type is treated as final.
     */
    private static int getMessageType(SpeechRecognizerResult result) {
        VoiceLogger.logInfo(TAG, "getMessageType:" + result.getResultType());
        if ("partial".equalsIgnoreCase(result.getResultType())) {
            return 1;
        }

        if ("final".equalsIgnoreCase(result.getResultType())) {
            return 2;
        }

        if ("asr_partial".equalsIgnoreCase(result.getResultType())) {
            return 3;
        }

        if ("asr_final".equalsIgnoreCase(result.getResultType())) {
            return 4;
        }

        if ("ast_partial".equalsIgnoreCase(result.getResultType())) {
            return 5;
        }

        if ("ast_final".equalsIgnoreCase(result.getResultType())) {
            return 6;
        }

        if ("lid".equalsIgnoreCase(result.getResultType())) {
            return 7;
        }

        VoiceLogger.logWarning(
                TAG, "getMessageType no messageType found!!" + result.getResultType());
        return 2;
    }

    /**
     * Delivered on the callback thread; the default listener method ignores it.
     */
    private void onAsrLidResult(SpeechRecognizerResult result) {
        VoiceLogger.logInfo(TAG, "onAsrLidResult:" + (result != null ? result.getText() : null));
        if (listener != null) {
            listener.onAsrLidResult(result);
        } else {
            VoiceLogger.logWarning(TAG, "onAsrLidResult mHnAsrListener：" + listener);
        }
    }

    private void onAtsPartialRecognizeResult(SpeechRecognizerResult result) {
        if (listener instanceof AsrAgent.AsrTranslateListener) {
            ((AsrAgent.AsrTranslateListener) listener).onAtsPartialRecognizeResult(result);
        } else {
            VoiceLogger.logWarning(TAG, "onAtsPartial mHnAsrListener：" + listener);
        }
    }

    private void onAtsRecognizeResult(SpeechRecognizerResult result) {
        if (listener instanceof AsrAgent.AsrTranslateListener) {
            ((AsrAgent.AsrTranslateListener) listener).onAtsRecognizeResult(result);
        } else {
            VoiceLogger.logWarning(TAG, "onAtsFinal mHnAsrListener：" + listener);
        }
    }

    /**
     * Queues a result to the callback thread. A still-queued message 1 is removed first, so a slow
     * consumer sees only the newest plain partial; queued 3 and other codes all stay. Without a
     * callback handler the result is dropped.
     */
    private void onAvailableResult(SpeechRecognizerResult result) {
        Optional.ofNullable(callbackHandler).ifPresent(
            handler -> {
                if (handler.hasMessages(1)) {
                    VoiceLogger.logInfo(TAG, "Remove pending partial result.");
                    handler.removeMessages(1);
                }
                Message msg = Message.obtain(handler, AsrAgent.getMessageType(result), result);
                msg.sendToTarget();
            }
        );
    }

    /**
     * Result-object callback, run on the callback thread.
     */
    private void onFinalRecognizeResult(SpeechRecognizerResult result) {
        VoiceLogger.logInfo(TAG, "asr onFinalRecognizeResult...start");
        if (listener != null) {
            listener.onAsrRecognizeResult(result);
        } else {
            VoiceLogger.logError(TAG, "Asr Listener is null for onResults.");
        }
    }

    private void onPartialRecognizeResult(SpeechRecognizerResult result) {
        VoiceLogger.logInfo(TAG, "asr onPartialRecognizeResult...start");
        if (listener != null) {
            listener.onAsrPartialRecognizeResult(result);
        } else {
            VoiceLogger.logError(TAG, "Asr Listener is null for onPartialRecognizeResult");
        }
    }

    /**
     * While paused, queues a task on the main looper every 4000 ms that sends message 1001,
     * writing one 40 ms frame, and reschedules itself. The pause check runs at scheduling time, so
     * after resume one more task runs; its write finds paused false and the chain ends.
     */
    public void scheduleSilenceWrite() {
        if (mainHandler == null || !isRecognitionPaused()) {
            return;
        }

        VoiceLogger.logInfo(TAG, "cycleWriteSilenceBytes...start");
        mainHandler.postDelayed(() -> {
            sendSilenceMessage();
            scheduleSilenceWrite();
        }, 4000L);
    }

    /**
     * Posts the engine teardown under the lock and at once clears the listener and pause flag on
     * the caller's thread, so callbacks are only logged until initAsr stores a new listener; the
     * null field later lets writeAudio rebuild the engine.
     */
    public void destroyAsr() {
        VoiceLogger.logWarning(TAG, "destroyAsr start");
        HandlerThreadManager.Holder.INSTANCE.post(2, () -> {
            synchronized (lock) {
                if (recognizer != null) {
                    VoiceLogger.logInfo(TAG, "try to destroy asr");
                    connected = false;
                    requestTokenCode = -1;
                    tokenRetryCount = 0;
                    recognizer.stop();
                    recognizer.close();
                    recognizer = null;  // 防止后续的mRecognizer为非null
                    recognizerStarting.set(false);
                    releaseTranslator();
                }
            }
            VoiceLogger.logWarning(TAG, "destroyAsr end");
        });
        listener = null;
        paused = false;
    }

    /**
     * Sets paused first so writeAudio drops live audio and the silence writes pass their check,
     * then writes one second of silence and starts the 4-second cycle.
     */
    public void pauseRecognition() {
        VoiceLogger.logInfo(TAG, "pause recognize mIsPauseRecogni: " + paused);
        paused = true;
        pauseTime = Instant.now();
        writeSilenceFrames();
        scheduleSilenceWrite();
        VoiceLogger.logInfo(TAG, "pause recognize end");
    }

    /**
     * Reports the pause in whole seconds, truncated: 90.7 s becomes 90. Then it re-allows a start,
     * clears pause and retry state and schedules a start, also when it was not paused.
     */
    public void resumeRecognition() {
        VoiceLogger.logInfo(TAG, "reStart recognize mIsPauseRecogni:" + paused);
        if (!paused) {
            VoiceLogger.logInfo(TAG, "mIsPauseRecogni false");
        } else {
            Instant currentTime = Instant.now();
            Instant lastPauseTime = pauseTime;
            if (lastPauseTime != null) {
                long durationInSeconds = ChronoUnit.SECONDS.between(lastPauseTime, currentTime);
                pauseTime = null;
                Context ctx = context;
                if (ctx == null) {
                    VoiceLogger.logWarning("NoteReporterUtils", "reportStopRecordingData error");
                } else {
                    EventReporter.reportHiEventByContent(ctx, 800,
                            String.format("{DURATION:%d, REASON:%d}", durationInSeconds, 1));
                }
            }
        }
        requestStart = true;
        paused = false;
        resetState();
        startAsrRecognition();
        VoiceLogger.logInfo(TAG, "reStart recognize end");
    }

    /**
     * Message 1001 is handled by mainHandler, which writes one silence frame.
     */
    public void sendSilenceMessage() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.sendEmptyMessage(1001);
    }

    /**
     * Marks ASR as used, which writeAudio and stopAsr require, and posts the start.
     */
    public void startAsrRecognition() {
        VoiceLogger.logInfo(
                TAG, " mIsPauseRecogni:" + paused + " isRequestToken:" + requestTokenCode);
        asrUsed = true;
        scheduleStartRecognizer();
    }

    public Language getTranslateLanguage() {
        return translateLanguage;
    }

    /** The language recognition starts with before one is set. */
    public Language getDefaultLanguage() {
        return DEFAULT_LANGUAGE;
    }

    /**
     * While recognition runs, hands the languages set last (setLanguageSafe) to the running
     * recognizer as a language switch.
     */
    public void switchTransLanguage() {
        // Goes through updateRecognizer, so it does nothing until a recognizer and request exist.
        updateRecognizer("SWITCHLANG", language.toString(),
                translateLanguage == null ? null : translateLanguage.toString(), continuousLangDetect);
    }

    /**
     * Clears what one recognition run keeps for the next results (punctuation count, the uuid of
     * the sentence being translated, the silence written), so a new run starts clean.
     */
    public void resetAsrCache() {
        punctuationCount = 0;
        resultUuid = null;
        resetBytesCount();
    }

    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Counted in milliseconds, 40 per frame written.
     */
    public long getSilenceBytes() {
        return silenceBytesWritten;
    }

    public Instant getPauseTime() {
        return pauseTime;
    }
}
