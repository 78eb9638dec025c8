/*
 * Puts three speech engines behind one recognizer interface: on-device recognition, on-device
 * multilingual translation and cloud recognition. start stores the request and listener and picks
 * the engine from the mode, strategy, device plugins, supported languages and network state. It
 * then starts the engine at once, or, for the cloud strategy, authenticates first and starts it in
 * onAuthSuccessed. Audio comes from the caller's write or, when auto_type is 1, from an internal
 * AudioRecord thread. update switches a running session between recognition and translation or
 * changes its languages, all through one volatile engine field that the recording thread also
 * reads.
 */
package com.hihonor.intelligent.voicekit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.hihonor.intelligent.asr.impl.SpeechRecognizerCloudImpl;
import com.hihonor.intelligent.asr.impl.SpeechRecognizerOfflineImpl;
import com.hihonor.intelligent.asr.interfaces.BaseSpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.multilingualtranslation.impl.MultilingualTranslationOfflineImpl;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Engine choice lives in createEngineType and execStrategy, both set by parseCreateEngineType and
 * read later by getSpeechRecognizerImpl, parseCurUseEngineModeType and update, so they describe
 * the running engine only after a successful start.
 */
public class SpeechRecognizerMultiWrapper extends RequestWrapper implements SpeechRecognizer {
    private static final String TAG = SpeechRecognizerMultiWrapper.class.getSimpleName();
    private static final String BEARER = "Bearer ";
    private static final String X_TOKEN = "x-token";
    /**
     * 音频源：默认
     */
    private static final int AUDIO_SOURCE = 0;
    /**
     * 16KHz采样率录音
     */
    private static final int SAMPLE_RATE_HZ = 16000;
    /**
     * 单声道
     */
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 音频采集格式
     */
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private final VoiceKitConfig sdkConfig;
    /**
     * AudioRecord object *
     */
    private AudioRecord audioRecord;
    private int mBufferSizeInBytes;
    private Thread recordingThread;
    private volatile boolean isRecording = false;
    private volatile boolean stopRequested = false;
    /**
     * Uses 0 for device, 1 for cloud, 2 for auto and 3 for cloud first; parsing resolves 2 and 3
     * to 0 or 1, and only the value 1 sends start and delete through authentication.
     */
    private int execStrategy = 2;
    /**
     * Keeps the constructor's strategy so each parse starts from it, not from the resolved value
     * of an earlier start; without it, an auto session resolved to 0 would stay device-only on the
     * next start.
     */
    private int configuredExecStrategy = 2;
    private String asrMode; //指令词语言 common 普通语言 command 指令词 keyword 唤醒词 translate 翻译
    private String asrLanguage = "zh-CN"; //asr/译文端
    /**
     * One of asr, translate or cloud once parsing succeeds; empty until then, which
     * getSpeechRecognizerImpl reports as an error.
     */
    private String createEngineType = "";
    private String businessTag;
    private int type; //0 默认走原有逻辑  1 内部封装录音
    private SpeechRecognizerRequest request;
    private EventListener<SpeechRecognizerResult> listener;
    /**
     * Volatile because the recording thread reads it for every buffer while close and
     * destroyEndAsrEngine may set it to null from another thread; readers copy it to a local so
     * one null check covers the call.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer;

    /**
     * cloud asr and local asr cross-use constructor method
     * <p>
     * Construction method
     *
     * @param config SDK initialization configuration
     * @param params parameter bundle
     */
    public SpeechRecognizerMultiWrapper(final VoiceKitConfig config, final Bundle params) {
        // A null bundle leaves asrMode null and execStrategy 2, so a later start fails parsing
        // with not support asrMode:null.
        sdkConfig = config;
        if (params == null) {
            LogUtil.error(TAG, "empty params");
            return;
        }
        asrMode = getAsrMode(params);
        // An unknown strategy value is kept; parsing then takes the default branch and returns
        // true with createEngineType unchanged, and the engine lookup reports the error.
        execStrategy = params.getInt("execStrategy", 2);
        configuredExecStrategy = execStrategy;
    }

    private String getAsrMode(final Bundle params) {
        if (params != null) {
            return params.getString("asrMode", "common");
        } else {
            return "common";
        }
    }

    /**
     * Sets createEngineType and may rewrite execStrategy and asrMode. It needs listener set first,
     * because every failure is reported through it. start stops when the parse fails.
     */
    private boolean parseCreateEngineType() {
        boolean isParseOK = true;
        // Reset first so the fallbacks below always choose from the configured strategy.
        execStrategy = configuredExecStrategy;
        // common, command, keyword, translate
        //异常情况
        if ("keyword".equals(asrMode) || "command".equals(asrMode)) {
            listener.onError(2, "not support asrMode:" + asrMode);
            isParseOK = false;
            execStrategy = 0;
            asrMode = "common";
            return isParseOK;
        }
        boolean isSupportEndAsr;
        isSupportEndAsr = PluginUtils.isSupportLocalAsr(VoiceKitContext.getInstance().getContext());
        boolean isSupportEndTrans = PluginUtils.checkPluginInVoiceEngine(VoiceKitContext.getInstance().getContext(), "multilingualtranslation");
        // This list only gates the translation engine; on-device recognition accepts only zh-CN.
        List<String> supportLanguages = getLsmSupportLanguages(VoiceKitContext.getInstance().getContext());
        LogUtil.info(TAG, "supportLanguages = " + supportLanguages.toString());
        // Example for strategy 3 with language zh-CN: with network the result is cloud with
        // strategy 1; offline with the local recognition plugin it is asr with strategy 0; offline
        // without it, translate is picked only if the translation plugin exists and
        // support_language lists zh-CN. Strategy 0 sets only createEngineType, and strategy 2
        // tries both device engines before the network.
        if ("common".equals(asrMode)) {
            switch (execStrategy) {
                case 0: // device
                    boolean isEndAsr = isSupportEndAsr && isSupportLanguage(asrLanguage, new ArrayList<>(Arrays.asList("zh-CN")));
                    if (isEndAsr) {
                        createEngineType = "asr";
                    } else if (isSupportEndTrans && supportLanguages.contains(asrLanguage)) {
                        createEngineType = "translate";
                    } else {
                        listener.onError(2, "EXEC_STRATEGY_DEVICE: capability not available.");
                        isParseOK = false;
                    }
                    break;
                case 1: // cloud
                    if (NetworkUtil.isNetSystemUsable(VoiceKitContext.getInstance().getContext())) {
                        createEngineType = "cloud";
                    } else {
                        // Only this branch reports code 1; every other capability failure here
                        // uses code 2.
                        listener.onError(1, "EXEC_STRATEGY_CLOUD: network disconnected.");
                        isParseOK = false;
                    }
                    break;
                case 3: // cloud first
                    if (NetworkUtil.isNetSystemUsable(VoiceKitContext.getInstance().getContext())) {
                        createEngineType = "cloud";
                        execStrategy = 1;
                    } else if (isSupportEndAsr && isSupportLanguage(asrLanguage, new ArrayList<>(Arrays.asList("zh-CN")))) {
                        createEngineType = "asr";
                        execStrategy = 0;
                    } else if (isSupportEndTrans && supportLanguages.contains(asrLanguage)) {
                        createEngineType = "translate";
                        execStrategy = 0;
                    } else {
                        listener.onError(2, "EXEC_STRATEGY_CLOUD_FIRST: capability not available");
                        isParseOK = false;
                    }
                    break;
                case 2: // auto
                    boolean isEndAsr1 = isSupportEndAsr && isSupportLanguage(asrLanguage, new ArrayList<>(Arrays.asList("zh-CN")));
                    if (isEndAsr1) {
                        createEngineType = "asr";
                        execStrategy = 0;
                    } else if (isSupportEndTrans && supportLanguages.contains(asrLanguage)) {
                        createEngineType = "translate";
                        execStrategy = 0;
                    } else if (NetworkUtil.isNetSystemUsable(VoiceKitContext.getInstance().getContext())) {
                        createEngineType = "cloud";
                        execStrategy = 1;
                    } else {
                        listener.onError(2, "EXEC_STRATEGY_AUTO: capability not available");
                        isParseOK = false;
                    }
                    break;
                default:
                    break;
            }
        } else if ("translate".equals(asrMode)) {
            // Translate mode never uses the cloud: device and auto both resolve to the translation
            // engine with strategy 0, while cloud and cloud first are rejected.
            switch (execStrategy) {
                case 0: // device
                case 2: // auto
                    if (isSupportEndTrans && supportLanguages.contains(asrLanguage)) {
                        createEngineType = "translate";
                        execStrategy = 0;
                    } else {
                        listener.onError(2, "not support end translate");
                        isParseOK = false;
                    }
                    break;
                case 1: // cloud
                case 3: // cloud first
                    listener.onError(2, "not support cloud translate");
                    isParseOK = false;
                    break;
                default:
                    break;
            }
        } else {
            listener.onError(2, "not support asrMode:" + asrMode);
            isParseOK = false;
        }
        LogUtil.info(TAG, "createEngineType = " + createEngineType + ", execStrategy = " + execStrategy + ", isParseOK = " + isParseOK);
        return isParseOK;
    }

    private boolean isSupportLanguage(String curLanguage, ArrayList<String> supportLanguage) {
        return supportLanguage.contains(curLanguage);
    }

    /**
     * Reads the comma-separated support_language value from model_features.json. The system model
     * directory is tried first; otherwise the file is taken from a subfolder of the fallback
     * directory whose name starts with MVOICE. A missing directory, file or key, or a read or JSON
     * error, gives an empty list, so every contains check fails and translation is not chosen.
     */
    private List<String> getLsmSupportLanguages(Context context) {
        List<String> res = new ArrayList<>();
        if (context == null) {
            return res;
        }
        File file = new File("/ai_model/region_comm/china/AST/");
        boolean useSystemDir = true;
        if (!file.exists() || !file.isDirectory()) {
            file = new File("/data/res/MVOICE/");
            useSystemDir = false;
        }
        if (!file.exists() || !file.isDirectory()) {
            return res;
        }
        String featuresJsonFilePath = "";
        if (useSystemDir) {
            featuresJsonFilePath = file.getPath() + File.separator + "model_features.json";
        } else {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                LogUtil.error(TAG, "files is null");
                return res;
            }
            // Each matching folder overwrites the path, so the last MVOICE entry in listFiles
            // order wins.
            for (File f : files) {
                if (f.getName().startsWith("MVOICE")) {
                    featuresJsonFilePath = f.getPath() + File.separator + "model_features.json";
                }
            }
        }
        Path path = Paths.get(featuresJsonFilePath);
        if (!Files.exists(path)) {
            LogUtil.debug(TAG, "model features path null.");
            return res;
        }
        try {
            // The bytes are decoded with the platform default charset.
            String content = new String(Files.readAllBytes(path));
            LogUtil.info(TAG, "content: " + content);
            JSONObject jsonObject = new JSONObject(content);
            String supportLanguage = jsonObject.getString("support_language");
            if (!TextUtils.isEmpty(supportLanguage)) {
                // Values are split on commas without trimming, so zh-CN,en-US gives the entries
                // zh-CN and en-US in a fixed-size list.
                return Arrays.asList(supportLanguage.split(","));
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "An error occurred when parsing JSON: ", e);
        } catch (Exception e) {
            LogUtil.error(TAG, "An error occurred when parsing JSON: ", e);
        }
        return res;

    }

    /**
     * isRecording is cleared first so the read loop exits on its next pass. The recording thread
     * is joined before the AudioRecord is stopped and released here.
     */
    private void stopRecording() {
        isRecording = false;
        // The join is skipped when this runs on the recording thread itself, which would otherwise
        // wait on itself forever.
        if (recordingThread != null && recordingThread != Thread.currentThread()) {
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The recorder is stopped and released only after the join above, so the wrapper's reading
        // thread has finished before release.
        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            recordingThread = null;
        }
    }

    /***
     * auto write end asr
     */
    private void autoWrite() {
        // isRecording is set before the permission check and cleared again if the permission is
        // missing.
        stopRecording();
        // stopRecording just above ends any earlier thread and recorder, so a repeated start never
        // runs two readers; the flag is raised before the thread exists so its loop condition
        // holds on the first pass.
        isRecording = true;
        // get buffer size
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ,
                CHANNEL_CONFIG, AUDIO_FORMAT);
        // Without a context or the RECORD_AUDIO permission, nothing is recorded and the listener
        // is told through onError. The recognizer has already been started by the caller.
        if (VoiceKitContext.getInstance()
                .getContext() == null
                || ContextCompat.checkSelfPermission(
                VoiceKitContext.getInstance()
                        .getContext(),
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.error(TAG, "no RECORD_AUDIO permission");
            isRecording = false;
            listener.onError(2, "no RECORD_AUDIO permission");
            return;
        }
        // The recorder is sized to the minimum buffer for 16 kHz mono 16-bit PCM, and each read
        // below asks for at most that many bytes.
        audioRecord = new AudioRecord(AUDIO_SOURCE,
                SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);

        // start recording
        audioRecord.startRecording();
        LogUtil.info(TAG, "start audio record");
        // Reads buffers of the minimum size and forwards only the bytes read.
        // ERROR_INVALID_OPERATION is skipped and any other negative error code ends the loop.
        final AudioRecord recorder = audioRecord;
        recordingThread = new Thread(() -> {
            byte[] data = new byte[mBufferSizeInBytes];
            while (isRecording) {
                int size = recorder.read(data, 0, mBufferSizeInBytes);
                if (size < 0 && size != AudioRecord.ERROR_INVALID_OPERATION) {
                    break;
                }
                if (size > 0) {
                    // The engine is read fresh for each buffer, so data stops flowing to it as
                    // soon as close clears the field.
                    BaseSpeechRecognizer recognizer = speechRecognizer;
                    if (recognizer != null) {
                        // Example: with a 1280-byte buffer and a 640-byte read, a 640-byte copy is
                        // written; a full read passes the buffer itself, which the next read
                        // reuses.
                        recognizer.write(size == data.length ? data : Arrays.copyOf(data, size));
                        LogUtil.debug(TAG, "write audio data->" + size);
                    }
                }
            }
        });
        recordingThread.start();
    }


    /**
     * Maps mode and engine type to the names update switches on: common gives asr, cloud_asr or
     * translate_rec, translate mode with translate gives translate_trans, and any other pair gives
     * an empty string, which update rejects.
     */
    private String parseCurUseEngineModeType() {
        String curUseEngineType = "";
        if ("common".equals(asrMode)) {
            switch (createEngineType) {
                case "asr":
                    curUseEngineType = "asr";
                    break;
                case "cloud":
                    curUseEngineType = "cloud_asr";
                    break;
                case "translate":
                    curUseEngineType = "translate_rec";
                    break;
                default:
                    break;
            }
        } else if ("translate".equals(asrMode)) {
            switch (createEngineType) {
                case "translate":
                    curUseEngineType = "translate_trans";
                    break;
                case "asr":
                    LogUtil.error(TAG, "wrong with createEngineType = " + createEngineType + ", asrMode = " + asrMode);
                    break;
                case "cloud":
                    LogUtil.error(TAG, "wrong with createEngineType = " + createEngineType + ", asrMode = " + asrMode);
                    break;
                default:
                    break;
            }
        }
        LogUtil.info(TAG, "curUseEngineType = " + curUseEngineType);
        return curUseEngineType;
    }

    /**
     * Only the exact empty string falls back to zh-CN; a null language is returned as null and
     * then matches no supported list.
     */
    private String getAsrLanguage(SpeechRecognizerRequest request) {
        if (!("").equals(request.getLanguage())) {
            return request.getLanguage();
        }
        return ("zh-CN");
    }

    /**
     * 写入原始音频
     *
     * @param buf 音频数据
     */
    @Override
    public void write(byte[] buf) {
        // Caller audio is accepted only when auto_type was 0 at the last start; in mode 1 the
        // internal recorder is the only source.
        if (type == 0) {
            BaseSpeechRecognizer recognizer = speechRecognizer;
            if (recognizer != null) {
                recognizer.write(buf);
            } else if (listener == null) {
                LogUtil.error(TAG, "write error,listener is null");
            } else {
                listener.onError(2, "speech recognizer is null");
            }
        } else {
            LogUtil.error(TAG, "current mode not allow the method to be executed :" + type);
        }

    }

    /**
     * 停止录音
     */
    @Override
    public void stop() {
        // Set first so a startRecognize that runs later, for example after cloud authentication,
        // does not begin auto recording after the caller asked to stop; start clears it again.
        stopRequested = true;
        stopRecording();
        BaseSpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            recognizer.stop();
        }
    }


    /**
     * 取消录音
     */
    @Override
    public void cancel() {
        // Recording ends first so no more buffers reach the engine being cancelled; unlike close,
        // the engine stays in the field for reuse.
        stopRecording();
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * 关闭端侧识别模块
     */
    @Override
    public void close() {
        stopRecording();
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            recognizer.close();
        }
        // Clearing the field makes the next start build a new engine through
        // getSpeechRecognizerImpl.
        speechRecognizer = null;
    }

    /**
     * 是否在录音
     *
     * @return 是否在录音
     */
    @Override
    public boolean isRunning() {
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer == null) {
            return false;
        }
        return recognizer.isRunning();
    }

    /**
     * 触发语音识别
     *
     * @param request  要执行的请求
     * @param params   其他请求参数
     * @param listener 识别事件监听
     */
    @Override
    public void start(final SpeechRecognizerRequest request, Bundle params, final EventListener<SpeechRecognizerResult> listener) {
        LogUtil.info(TAG, "ASR start, execStrategy: " + execStrategy);
        // Null arguments throw rather than being reported, since there may be no listener to
        // report to.
        if (request == null || listener == null || params == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        this.request = request;
        // The request's engine type mirrors asrMode, which update may have changed before calling
        // start again.
        this.request.setEngineType(asrMode);
        this.listener = listener;
        asrLanguage = getAsrLanguage(this.request);
        // A bundle without auto_type gives 0, so restarts from update, which pass an empty bundle,
        // take caller audio and do not record internally; businessTag is reset to empty the same
        // way.
        type = params.getInt("auto_type", 0);
        stopRequested = false;
        businessTag = params.getString("businessTag", "");
        // Parsing runs only when the request has no update type. Restarts from update carry
        // REC2TRANS or TRANS2REC, so they keep createEngineType and execStrategy as update left
        // them.
        if ("".equals(this.request.getUpdateType())) {
            LogUtil.info(TAG, "start, not update, need parseCreateEngineType");
            if (!parseCreateEngineType()) {
                return;
            }
        }
        // Only the cloud strategy authenticates; other strategies start at once with no headers.
        // The cloud path continues in onAuthSuccessed or onAuthFailed.
        if (execStrategy != 1) {
            startRecognize(null);
        } else {
            authAsync();
        }
    }

    /**
     * Builds parameters with the configured endpoint, or an empty Endpoint without a config, and
     * adds the business tag to any auth headers. Auto recording begins only after the engine has
     * started, so the first buffer has a recognizer to go to.
     */
    private void startRecognize(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        RequestParams params = new RequestParams();
        if (sdkConfig != null) {
            params.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            params.setEndpoint(new Endpoint());
        }
        if (headers != null) {
            if (!TextUtils.isEmpty(businessTag)) {
                headers.put("x-business-tag", businessTag);
            }
            params.setHeaders(headers);
        }
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = getSpeechRecognizerImpl(params);
        // A null engine means the lookup already reported a bad createEngineType; nothing is
        // started.
        if (recognizer == null) {
            LogUtil.error(TAG, "SpeechRecognizer released");
            return;
        }
        recognizer.start(request, listener);
        //autoWrite audio data
        if (type == 1 && !stopRequested) {
            autoWrite();
        }
    }

    private void onAuthError(String errorMsg) {
        LogUtil.error(TAG, errorMsg);
        if (listener != null) {
            // Auth failures use code 3, apart from the 1 and 2 used for network and capability
            // errors.
            listener.onError(3, errorMsg);
        }
    }

    /**
     * impl
     *
     * @param params Request parameters required
     * @return impl
     */
    private com.hihonor.intelligent.asr.interfaces.SpeechRecognizer getSpeechRecognizerImpl(RequestParams params) {
        // An existing engine is returned as is, whatever createEngineType says now; only clearing
        // the field lets a different engine be built. Example: after REC2TRANS from asr the field
        // is cleared, createEngineType is translate and execStrategy is 0, so a translation engine
        // is built.
        if (speechRecognizer == null) {
            if (execStrategy != 1) {
                if ("translate".equals(createEngineType)) {
                    LogUtil.info(TAG, "create MultilingualTranslationOfflineImpl");
                    speechRecognizer = new MultilingualTranslationOfflineImpl(params);
                } else if ("asr".equals(createEngineType)) {
                    LogUtil.info(TAG, "create SpeechRecognizerOfflineImpl");
                    speechRecognizer = new SpeechRecognizerOfflineImpl(params);
                } else {
                    listener.onError(2, "wrong createEngineType = " + createEngineType + ", execStrategy = " + execStrategy);
                }

            } else {
                if ("cloud".equals(createEngineType)) {
                    LogUtil.info(TAG, "create SpeechRecognizerCloudImpl");
                    speechRecognizer = new SpeechRecognizerCloudImpl(params);
                } else {
                    listener.onError(2, "wrong createEngineType = " + createEngineType + ", execStrategy = " + execStrategy);
                }
            }
        }
        return speechRecognizer;
    }

    /**
     * Closes and drops the engine so the next getSpeechRecognizerImpl builds one for the new
     * createEngineType.
     */
    private void destroyEndAsrEngine() {
        if (speechRecognizer != null) {
            speechRecognizer.close();
            speechRecognizer = null;
        }
    }

    @Override
    public void update(SpeechRecognizerRequest request) {
        LogUtil.info(TAG, "update called");
        // The current engine is worked out from asrMode and createEngineType, not from the engine
        // object, so these must still describe the running session.
        String curUseEngineModeType = parseCurUseEngineModeType();
        if ("".equals(curUseEngineModeType)) {
            listener.onError(2, "cur useEnginetype is wrong, not update");
            return;
        }
        String updateType = request.getUpdateType();
        String updateToEngineType = "";

        LogUtil.info(TAG, "updateType = " + updateType);
        // REC2TRANS moves recognition to translation. A translation engine in recognition mode
        // restarts in place with the new engine type; on-device recognition is closed and a
        // translation engine is created through start, which skips parsing because the request has
        // an update type.
        if ("REC2TRANS".equals(updateType)) {
            switch (curUseEngineModeType) {
                case "translate_trans":
                    LogUtil.info(TAG, "not update, updateType = " + updateType + " , curUseEngineModeType = " + curUseEngineModeType);
                    break;
                case "translate_rec":
                    //use request type update updateEngineType
                    asrMode = "translate";
                    request.setEngineType("translate");
                    //create update request engine type
                    updateToEngineType = "translate_trans";
                    // The same instance is cancelled and started again; createEngineType stays
                    // translate, so with asrMode now translate the next mapping gives
                    // translate_trans.
                    speechRecognizer.cancel();
                    speechRecognizer.start(request, listener);
                    break;
                case "asr":
                    destroyEndAsrEngine();
                    createEngineType = "translate";
                    asrMode = "translate";
                    request.setEngineType("translate");
                    updateToEngineType = "translate_trans";
                    if (listener != null) {
                        // recreate engine
                        Bundle _cloudNull = new Bundle();
                        start(request, _cloudNull, listener);
                    } else {
                        listener.onError(2, "listener is null");
                    }
                    break;
                case "cloud_asr":
                    listener.onError(2, "not support cloud update");
                    break;
                default:
                    break;
            }

        } else if ("TRANS2REC".equals(updateType)) {
            // TRANS2REC returns a translation session to recognition: the engine is cancelled but
            // not cleared, so start reuses the same instance with engine type common, and later
            // updates see translate_rec.
            switch (curUseEngineModeType) {
                case "translate_trans":
                    asrMode = "common";
                    request.setEngineType("common");
                    updateToEngineType = "translate_rec";
                    speechRecognizer.cancel();
                    Bundle _cloudNull = new Bundle();
                    start(request, _cloudNull, listener);
                    break;
                case "translate_rec":
                    LogUtil.error(TAG, "not update, updateType = " + updateType + " , curUseEngineModeType = " + curUseEngineModeType);
                    updateToEngineType = "translate_rec";
                    break;
                case "asr":
                    listener.onError(2, "wrong updateType, updateType = " + updateType + " , curUseEngineModeType = " + curUseEngineModeType);
                    break;
                case "cloud_asr":
                    listener.onError(2, "not support cloud update");
                    break;
                default:
                    break;
            }
        } else if ("SWITCHLANG".equals(updateType)) {
            // SWITCHLANG applies only to the translation engine, which receives a bundle of the
            // new languages and mode instead of being restarted.
            switch (curUseEngineModeType) {
                case "translate_trans":
                case "translate_rec":
                    Bundle updateRequest = toGetUpdateParameters(request);
                    speechRecognizer.update(updateRequest);
                    break;
                case "asr":
                    listener.onError(2, "wrong updateType, updateType = " + updateType + " , curUseEngineModeType = " + curUseEngineModeType);
                    break;
                case "cloud_asr":
                    listener.onError(2, "not support cloud update");
                    break;
                default:
                    break;
            }

        } else {
            listener.onError(2, "wrong updateType," + updateType);
        }
        LogUtil.info(TAG, "update from " + curUseEngineModeType + " to " + updateToEngineType);
    }

    /**
     * Copies the update fields of the request into a bundle under the keys the translation
     * engine's update reads: updateType, localLanguage, remoteLanguage, translateMode and
     * businessId.
     */
    private Bundle toGetUpdateParameters(SpeechRecognizerRequest request) {
        Bundle bundle = new Bundle();
        String localLan = request.getLocalLanguage();
        String remoteLan = request.getRemoteLanguage();
        int tranMode = request.getTranslateMode();
        String updateType = request.getUpdateType();
        String businessId = request.getBusinessId();
        bundle.putString("updateType", updateType);
        bundle.putString("localLanguage", localLan);
        bundle.putString("remoteLanguage", remoteLan);
        bundle.putInt("translateMode", tranMode);
        bundle.putString("businessId", businessId);
        return bundle;
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        // The engine is started with the authenticated headers; stop may already have been called,
        // and startRecognize checks this before auto recording.
        startRecognize(headers);
    }

    @Override
    protected void onAuthFailed(Exception e) {
        // Under a device strategy the failure is only logged and the listener hears nothing; any
        // other strategy gets a code 3 error with the exception message.
        if (execStrategy == 0) {
            LogUtil.info(TAG, "execStrategy device, auth failed");
        } else {
            onAuthError(String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        }
    }

    @Override
    public void delete(Bundle params, EventListener<ExecuteResult> listener) {
        if (listener == null || params == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // A missing id is passed on as null.
        final String id = params.getString("id", null);
        // For strategies other than 1, deletion runs without headers. Only the cloud strategy
        // authenticates through PKI first. Both paths need createEngineType to already select an
        // engine, or getSpeechRecognizerImpl reports an error.
        if (execStrategy != 1) {
            delete(id, null, listener);
            return;
        }
        // The business tag is taken from these params only on the cloud path, where headers exist
        // to carry it.
        businessTag = params.getString("businessTag", "");
        Context context = VoiceKitContext.getInstance().getContext();
        // The callback adds an x-token header of the form Bearer plus the access token; a nonzero
        // response code is reported with code 3 and the response description.
        AuthUtil.authAsyncByPki(context, resp -> {
            if (resp.getCode() == 0) {
                Map<String, String> headers = resp.getRequestHeaders();
                headers.put(X_TOKEN, BEARER + resp.getAccessToken());
                if (!TextUtils.isEmpty(businessTag)) {
                    headers.put("x-business-tag", businessTag);
                }
                delete(id, headers, listener);
            } else {
                LogUtil.error(TAG, "request token error: " + resp.getDesc());
                listener.onError(3, String.format(Locale.ROOT, "request token error: %s", resp.getDesc()));
            }
        });
    }

    private void delete(String id, Map<String, String> headers, EventListener<ExecuteResult> eventListener) {
        RequestParams params = new RequestParams();
        params.setEndpoint(sdkConfig.getEndpoint());
        if (headers != null) {
            // The tag may already be present from the PKI callback; putting the same key again
            // leaves one entry.
            if (!TextUtils.isEmpty(businessTag)) {
                headers.put("x-business-tag", businessTag);
            }
            params.setHeaders(headers);
        }
        // Uses the engine built by start, or builds one now from the createEngineType and
        // execStrategy of the last parse.
        com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = getSpeechRecognizerImpl(params);
        if (recognizer == null) {
            LogUtil.error(TAG, "SpeechRecognizer released");
            return;
        }
        // Results and errors pass unchanged to the caller's listener, and errors are also logged.
        recognizer.delete(id, new EventListener<ExecuteResult>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, errorMessage));
                eventListener.onError(errorCode, errorMessage);
            }

            @Override
            public void onEvent(ExecuteResult eventInfo) {
                eventListener.onEvent(eventInfo);
            }
        });
    }
}
