/*
 * Wraps text-to-speech so one object either drives an on-device engine or streams synthesis from a
 * cloud service, and the construction Bundle decides which. The constructor stores the options.
 * init() then settles execStrategy and either sets up a singleton offline wrapper or starts
 * asynchronous authentication, whose outcome arrives through onAuthSuccessed or onAuthFailed.
 * speak() dispatches each request: offline results go straight to the caller's listener, while
 * cloud results pass through this object's onEvent, which times packet arrival, files latency
 * reports, stamps the utteranceId and forwards them. init() must run before speak(), and the
 * shared TtsDataReport singleton collects the fields that each report sends.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.impl.SpeechSynthesizerImpl;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.CommonUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.intelligent.util.PluginUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;

import util.StringUtils2;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own EventListener for the cloud engine, so it can inspect every packet before
 * relaying it to the listener given to the latest speak() call.
 */
public class SpeechSynthesizerStreamWrapper extends RequestWrapper implements EventListener<SpeechSynthesizerResult> {
    private static final String TAG = "SpeechSynthesizerStreamWrapper";

    private static final long CLOUD_FIRST_EVENT_INTERVAL = 1500; // 云侧合成第一段数据包事件最大间隔

    private static final long CLOUD_EVENT_INTERVAL = 1000; // 云侧合成正常事件最大间隔

    private String businessTag;

    private TextToSpeech.OnInitListener initListener;

    private SpeechSynthesizer offlineSpeechWrapper;

    private final Bundle extras;

    /**
     * 0 selects the on-device path and any other value the cloud path; 2, the default, is resolved
     * to 0 or 1 in init() from the tone settings.
     */
    private int execStrategy;

    private final boolean isSelfDefineTone;

    /**
     * 80 and 90 are remapped to 0 and 1 for the on-device engine; when execStrategy starts at 2,
     * any other value sends init() to the cloud path and is passed unchanged to
     * request.setPerson().
     */
    private int toneValue;

    private final String toneName;

    private String personalVersion;

    private EventListener<SpeechSynthesizerResult> speechListener;

    private final VoiceKitConfig sdkConfig;

    /**
     * Filled only by onAuthSuccessed; while it is null, a cloud speak() goes to onAuthFailed
     * instead of sending a request.
     */
    private Map<String, String> authHeaders;

    /**
     * Recreated on every cloud speak() with the current headers, so cancel() reaches only the most
     * recent instance.
     */
    private com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer speechSynthesizer;

    private String personCode;

    private String utteranceId;

    /**
     * Wall-clock time of the previous cloud packet; 0 marks that the next packet is the first of a
     * stream.
     */
    private long lastEventTime = 0;

    /**
     * Running estimate, in milliseconds, of the playback length of all audio received so far in
     * the current stream.
     */
    private int lastSpeakTime = 0;

    /**
     * Set by resetRecordData() during speak(); first-packet latency and the reported audioTime are
     * measured from it.
     */
    private long startTime = 0;

    private long endTime = 0;

    /**
     * Counts speak() calls since the last init() and is reported as speakTaskIndex.
     */
    private int speakTimes = 0;

    /**
     * Time the first packet of the stream arrived; adding lastSpeakTime to it gives the moment the
     * received audio would run out.
     */
    private long startSpeakTime = 0;

    /**
     * 语音合成wrapper构造函数
     *
     * @param sdkConfig sdkConfig对象
     * @param extras extras参数
     */
    public SpeechSynthesizerStreamWrapper(VoiceKitConfig sdkConfig, Bundle extras) {
        this.sdkConfig = sdkConfig;
        // Only the Bundle defaults are applied here; init() may still rewrite execStrategy and
        // toneValue, so code that reads them should run after init().
        execStrategy = extras.getInt("execStrategy", 2);
        isSelfDefineTone = extras.getBoolean("usePersonal", false);
        toneName = extras.getString("toneName", "");
        toneValue = extras.getInt("toneValue", 80);
        personalVersion = extras.getString("personalVersion", "1.0");
        personCode = extras.getString("personCode", "");
        this.extras = extras;
    }

    private void cloudTtsCancel() {
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
        }
    }

    private void honorTtsCancel() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.cancel();
        }
    }

    private void honorTtsRelease() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.release();
        }
    }

    /**
     * Called just before each engine speak, so the timing checks in onEvent start from this
     * request and not from the previous stream.
     */
    private void resetRecordData() {
        startTime = System.currentTimeMillis();
        endTime = 0;
        lastEventTime = 0;
        lastSpeakTime = 0;
        startSpeakTime = 0;
    }

    @Override
    protected void onAuthFailed(Exception exception) {
        // Reached on authentication failure and also from speak() when headers are missing; either
        // way it is the init listener, not the speak listener, that receives ERROR.
        if (initListener != null) {
            initListener.onInit(TextToSpeech.ERROR);
        }
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        if (headers == null) {
            LogUtil.error(TAG, "cloud tts auth failed, headers is null");
            if (initListener != null) {
                initListener.onInit(TextToSpeech.ERROR);
            }
            return;
        }
        LogUtil.info(TAG, "cloud tts auth success");
        // The tag is merged into the headers before they are stored, so every later cloud request
        // carries it.
        if (!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        authHeaders = headers;
        // SUCCESS is reported only after authHeaders is set, so a speak() issued from the callback
        // finds the headers ready.
        if (initListener != null) {
            initListener.onInit(TextToSpeech.SUCCESS);
        }
    }

    /**
     * 取消语音合成
     */
    public void cancel() {
        // Depends on execStrategy having been resolved by init(); the cloud cancel does nothing
        // while no cloud request has been created.
        if (execStrategy == 0) {
            honorTtsCancel();
        } else {
            cloudTtsCancel();
        }
    }

    /**
     * 引擎初始化
     *
     * @param context context
     * @param listener listener
     */
    public void init(Context context, TextToSpeech.OnInitListener listener) {
        LogUtil.info(TAG, "init begin");
        // Returning early leaves initListener unset and never calls the listener, so the caller
        // gets no callback at all.
        if (context == null || listener == null) {
            LogUtil.error(TAG, "init parameters illegal");
            return;
        }
        speakTimes = 0;
        initListener = listener;
        // Example: with usePersonal false and the default strategy 2, toneValue 90 becomes
        // execStrategy 0 with toneValue 1, while toneValue 50 becomes execStrategy 1 with
        // toneValue left at 50.
        if (execStrategy == 2) {
            if (isSelfDefineTone) {
                execStrategy = 0;
            } else {
                /* 通过非定制音色进行判断云端和端侧音色执行策略 */
                if (toneValue == 80) {
                    execStrategy = 0;
                    toneValue = 0;
                } else if (toneValue == 90) {
                    execStrategy = 0;
                    toneValue = 1;
                } else {
                    execStrategy = 1;
                }
            }
        }
        if (execStrategy == 0) {
            if (isSelfDefineTone) {
                boolean isSupportPersonalTts = PluginUtils.isSupportPersonalTts(context);
                LogUtil.info(TAG, "isSupportPersonalTts: " + isSupportPersonalTts);
                if (isSupportPersonalTts) {
                    // Only the exact string 2.0 selects the replication engine; any other version,
                    // including the default 1.0, uses the personal engine.
                    if ("2.0".equals(personalVersion)) {
                        offlineSpeechWrapper = ReplicationTtsWrapper.getInstance();
                    } else {
                        offlineSpeechWrapper = PersonTtsSpeechWrapper.getInstance();
                    }
                    offlineSpeechWrapper.init(extras, context, listener);
                } else {
                    // Failure is reported synchronously; if offlineSpeechWrapper is still null,
                    // later speak() calls answer with an error.
                    listener.onInit(TextToSpeech.ERROR);
                }
            } else {
                // Repeats the mapping for callers that passed execStrategy 0 directly and so
                // skipped the block above; values already mapped to 0 or 1 pass through unchanged.
                if (toneValue == 80) {
                    toneValue = 0;
                } else if (toneValue == 90) {
                    toneValue = 1;
                }
                boolean isSupportDevice = PluginUtil.isExistHonorEngine();
                LogUtil.info(TAG, "isSupportDevice: " + isSupportDevice);
                if (isSupportDevice) {
                    offlineSpeechWrapper = HonorTtsSpeechWrapper.getInstance();
                    offlineSpeechWrapper.init(extras, context, listener);
                } else {
                    listener.onInit(TextToSpeech.ERROR);
                }
            }
        } else {
            // Cloud readiness is signalled later from onAuthSuccessed or onAuthFailed, not from
            // this method.
            authAsync();
        }
        // These report fields are set even when engine setup failed, and they record the resolved
        // strategy and tone rather than the raw Bundle values.
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", isSelfDefineTone ? "1" : "0");
        TtsDataReport.getInstance().setTtsInfo("toneName", toneName);
        TtsDataReport.getInstance().setTtsInfo("toneValue", "" + toneValue);
        TtsDataReport.getInstance().setTtsInfo("isStreamSpeak", "0");
        TtsDataReport.getInstance().setTtsInfo("channel",
            CommonUtil.getSynChannel(isSelfDefineTone, execStrategy));
        String pkgName = CommonUtil.getPackageName(VoiceKitContext.getInstance().getContext());
        TtsDataReport.getInstance().setTtsInfo("callerAppName", pkgName);
        String callerAppVersion = CommonUtil.getPackageVersion(
                VoiceKitContext.getInstance().getContext(), pkgName);
        TtsDataReport.getInstance().setTtsInfo("callerAppVersion", callerAppVersion);
        LogUtil.info(TAG, "init successful");
    }

    /**
     * 资源释放
     */
    public void release() {
        TtsDataReport.getInstance().clearTtsInfo();
        // The cloud path holds nothing to release here; only the offline singleton is released.
        if (execStrategy == 0) {
            honorTtsRelease();
        }
    }

    /**
     * 语音合成接口
     *
     * @param request 语音合成请求类
     * @param params 合成参数，如utteranceId
     * @param listener `EventListener`接口类
     */
    public void speak(SpeechSynthesizerRequest request, Bundle params,
        EventListener<SpeechSynthesizerResult> listener) {
        LogUtil.info(TAG, "speak");
        if (request == null || listener == null || params == null) {
            LogUtil.error(TAG, "speak parameters illegal");
            if (listener != null) {
                listener.onError(5, "speak parameters illegal");
            }
            return;
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", "" + request.getText().length());
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        // Incremented before the tone name is checked, so a rejected request still advances
        // speakTaskIndex.
        speakTimes++;
        speechListener = listener;
        utteranceId = params.getString("utteranceId", UUID.randomUUID().toString());
        /*
         * 在回调事件中返回utteranceId参数，不设置则使用随机值
         */
        final Bundle extras = new Bundle();
        extras.putString("utteranceId", utteranceId);
        extras.putBoolean("auto_play", false); // 不自动播放
        // Personal voices are chosen by toneName, with an optional personCode and isStart/isFinal
        // flags that default to true; other voices are chosen by the numeric person on the
        // request.
        if (isSelfDefineTone) {
            if (TextUtils.isEmpty(toneName)) {
                listener.onError(5, "tone name cannot be empty");
                return;
            }
            LogUtil.info(TAG, String.format(Locale.ROOT, "toneName %s", toneName));
            extras.putString("toneName", toneName);
            if (!StringUtils2.isNullOrEmpty(personCode)) {
                extras.putString("personCode", personCode);
            }
            extras.putBoolean("isStart", params.getBoolean("isStart", true));
            extras.putBoolean("isFinal", params.getBoolean("isFinal", true));
            LogUtil.info(TAG, "isSelfDefineTone");
        } else {
            request.setPerson(toneValue);
            LogUtil.info(TAG, "isNotSelfDefineTone");
        }

        // Offline results go straight to the caller's listener, so the timing checks in onEvent do
        // not apply on this path.
        if (execStrategy == 0) {
            resetRecordData();
            LogUtil.info(TAG, "offlineSpeechWrapper");
            // offlineSpeechWrapper is null if init() failed engine detection, and the listener then
            // receives an error.
            if (offlineSpeechWrapper == null) {
                listener.onError(5, "tts engine not initialized");
                return;
            }
            offlineSpeechWrapper.speak(request, extras, listener);
        } else {
            LogUtil.info(TAG, "cloudWrapper");
            if (!NetworkUtil.isNetworkConnected(VoiceKitContext.getInstance().getContext())) {
                LogUtil.info(TAG, "isConnected: false");
                listener.onError(1, "network disConnected");
                return;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.setEndpoint(sdkConfig.getEndpoint());
            // The tag is written into the shared authHeaders map, so it stays there for later
            // requests too.
            if (!TextUtils.isEmpty(businessTag)) {
                authHeaders.put("x-business-tag", businessTag);
            }
            requestParams.setHeaders(authHeaders);
            // Null headers mean authentication has not succeeded; onAuthFailed notifies
            // initListener, and the speak listener gets no callback.
            if (requestParams.getHeaders() == null) {
                onAuthFailed(new NullPointerException("Headers is null"));
                return;
            }
            speechSynthesizer = new SpeechSynthesizerImpl(requestParams);
            LogUtil.info(TAG, "person: " + request.getPerson());
            if (request.getCompressRate() == 1) {
                request.setBitDepth(160);
            } else {
                request.setBitDepth(32);
            }
            resetRecordData();
            // Passes this object as the listener, so every packet goes through onEvent before it
            // reaches speechListener.
            speechSynthesizer.speak(request, null, this);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Errors from the cloud engine are forwarded unchanged to the listener of the latest
        // speak() call.
        if (speechListener != null) {
            speechListener.onError(code, msg);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {

    }

    @Override
    public void onEvent(SpeechSynthesizerResult result) {
        // Read once, so the whole method forwards to a single listener even if speak() replaces it
        // in the meantime.
        final EventListener<SpeechSynthesizerResult> listener = speechListener;
        LogUtil.info(TAG, "audio data: " + (result.getAudio() != null ? result.getAudio().length : null));
        long currentTime = System.currentTimeMillis();
        TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
        TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (currentTime - startTime));
        // First packet only (lastEventTime is 0): reports if it took longer than 1500 ms after
        // speak() started. The logged cost is measured from startTime.
        if (lastEventTime == 0 && (currentTime - startTime > CLOUD_FIRST_EVENT_INTERVAL)) {
            TtsDataReport.getInstance().setTtsInfo("result", "680000002");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG,
                String.format(Locale.ROOT, "parse one packet costs: %d", currentTime - startTime));
        }
        // For later packets, a report is filed when the gap since the previous packet exceeds 1000
        // ms.
        if (lastEventTime != 0 && (currentTime - lastEventTime > CLOUD_EVENT_INTERVAL)) {
            TtsDataReport.getInstance().setTtsInfo("result", "680000003");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG,
                String.format(Locale.ROOT, "parse one packet costs: %d", currentTime - lastEventTime));
        }
        LogUtil.info(TAG, "lastEventTime: " + lastEventTime + " lastSpeakTime: " + lastSpeakTime);
        if (lastEventTime == 0) {
            startSpeakTime = System.currentTimeMillis();
            LogUtil.info(TAG, "startSpeakTime: " + startSpeakTime);
        }
        // Underrun check: compares now with the first-packet time plus the playback estimated
        // before this packet is added. For example, a first packet at t=0 holding 500 ms of audio
        // and a next packet at t=700 counts as late, because 700 > 0 + 500.
        if (lastEventTime != 0 && (currentTime > (startSpeakTime + lastSpeakTime))) {
            TtsDataReport.getInstance().setTtsInfo("result", "680000005");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG,
                String.format(Locale.ROOT, "parse one packet costs: %d", currentTime - lastEventTime));
        }

        if (result.getAudio() != null) {
            // Estimates playback in milliseconds as bytes * 1000 / rate / 2, that is two bytes per
            // sample; for example, 32000 bytes at rate 16000 give 32000*1000/16000/2 = 1000 ms.
            // The rate string must parse as a non-zero integer.
            lastSpeakTime += result.getAudio().length * 1000 / Integer.parseInt(result.getCompressRate()) / 2;
        }

        LogUtil.info(TAG, "startSpeakTime + lastSpeakTime: " + (startSpeakTime + lastSpeakTime)
            + " currentTime: " + currentTime);

        lastEventTime = currentTime;

        // Code 1 ends the stream. lastEventTime returns to 0 so the next stream's first packet is
        // judged against the first-packet limit, and the code is rewritten to 3 before the caller
        // sees it.
        if ("1".equals(result.getCode())) {
            endTime = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
            lastEventTime = 0;
            result.setCode("3");
        }

        if (listener != null) {
            // Every forwarded result carries the id chosen in speak(), whatever id the engine set.
            result.setId(utteranceId);
            listener.onEvent(result);
        }
    }
}
