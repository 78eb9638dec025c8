/*
 * Routes text-to-speech requests either to an on-device engine wrapper or to a cloud synthesizer
 * whose audio packets are streamed into a shared audio player. The constructor captures tone and
 * strategy settings from a Bundle. init then settles the strategy and either initializes a local
 * wrapper or starts asynchronous authentication, whose outcome reaches the init listener through
 * onAuthSuccessed or onAuthFailed. speak must come after init; on the cloud path it also needs
 * authentication to have succeeded. Cloud packets pass through onEvent into the player, which
 * reports the end of playback through onEnd. Latency and outcome fields are written to the
 * TtsDataReport singleton along the way.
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
import com.hihonor.intelligent.player.AudioPlayerSingleton;
import com.hihonor.intelligent.player.AudioTrackPlayer;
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
 * Acts both as the cloud synthesizer's listener (onEvent and onError) and as the audio player's
 * callback (onEnd), so its timing fields, utteranceId and speechListener always describe the
 * latest speak call.
 */
public class SpeechSynthesizerPlayerWrapper extends RequestWrapper
        implements EventListener<SpeechSynthesizerResult>, AudioTrackPlayer.Callback {

    private static final String TAG = "SpeechSynthesizerPlayerWrapper";

    // 1.5s 接收首包延迟
    private static final long CLOUD_FIRST_EVENT_INTERVAL = 1500L;

    // 1s 连续每包的最大延迟时间
    private static final long CLOUD_EVENT_INTERVAL = 1000L;

    private final boolean isSelfDefineTone;

    private final String toneName;

    private final String personalVersion;

    private final String personCode;

    private final VoiceKitConfig sdkConfig;

    private final Bundle extras;

    /**
     * A value of 0 selects the on-device path and any other value the cloud path in cancel,
     * release and speak; init turns 2 into 0 or 1, so the value is only meaningful after init.
     */
    private int execStrategy;

    /**
     * On the on-device path, tone ids 80 and 90 become 0 and 1; any other value is passed to
     * request.setPerson unchanged.
     */
    private int toneValue;

    /**
     * Zero means no packet of the current cloud utterance has arrived yet, which lets onEvent tell
     * the first-packet check apart from the between-packets check.
     */
    private long lastEventTime = 0L;

    private int lastSpeakTime = 0;

    private long startTime = 0L;

    private long endTime = 0L;

    /**
     * Counts speak calls that passed the null checks since the last init, and is reported as
     * speakTaskIndex.
     */
    private int speakTimes = 0;

    /**
     * Id of the latest speak call, taken from the caller's bundle or else a random UUID, and
     * echoed in the final result built by onEnd.
     */
    private String utteranceId;

    private com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer speechSynthesizer;

    /**
     * Set by init only when the device supports the chosen engine; otherwise it stays null, and
     * speak checks for that.
     */
    private SpeechSynthesizer offlineSpeechWrapper;

    /**
     * Null until onAuthSuccessed receives non-null headers; the cloud branch of speak will not run
     * without them.
     */
    private Map<String, String> authHeaders;

    private TextToSpeech.OnInitListener initListener;

    /**
     * Listener of the latest speak call; onEnd clears it after delivering the final result.
     */
    private EventListener<SpeechSynthesizerResult> speechListener;

    public SpeechSynthesizerPlayerWrapper(VoiceKitConfig sdkConfig, Bundle extras) {
        this.sdkConfig = sdkConfig;
        this.execStrategy = extras.getInt("execStrategy", 2);
        this.isSelfDefineTone = extras.getBoolean("usePersonal", false);
        this.toneName = extras.getString("toneName", "");
        this.toneValue = extras.getInt("toneValue", 80);
        this.personalVersion = extras.getString("personalVersion", "1.0");
        this.personCode = extras.getString("personCode", "");
        // The whole bundle is kept because init passes it unchanged to the on-device wrapper's
        // init.
        this.extras = extras;
    }

    public void cancel() {
        if (execStrategy == 0) {
            honorTtsCancel();
        } else {
            cloudTtsCancel();
        }
    }

    private void cloudTtsCancel() {
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
        }
        AudioPlayerSingleton.getInstance().release();
    }

    private void honorTtsCancel() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.cancel();
        }
    }

    public void init(Context context, TextToSpeech.OnInitListener listener) {
        if (context == null || listener == null) {
            LogUtil.error(TAG, "init parameters illegal");
            return;
        }
        // Reset so that speakTaskIndex counts from 1 again after each init.
        speakTimes = 0;
        this.initListener = listener;
        LogUtil.info(TAG, "execStrategy: " + execStrategy + ", toneName: " + toneName);
        // strategy 2 picks local or cloud from the tone settings
        if (execStrategy == 2) {
            if (isSelfDefineTone) {
                execStrategy = 0;
            } else {
                // Example: with no personal tone, toneValue 90 gives strategy 0 and toneValue 1,
                // while toneValue 5 gives strategy 1 and keeps 5 for the cloud request.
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
                boolean isSupportPersonal = PluginUtils.isSupportPersonalTts(context);
                LogUtil.info(TAG, "isSupportPersonalTts: " + isSupportPersonal);
                if (isSupportPersonal) {
                    // Only the exact string "2.0" picks ReplicationTtsWrapper; any other version,
                    // including the default "1.0", uses PersonTtsSpeechWrapper.
                    if ("2.0".equals(personalVersion)) {
                        offlineSpeechWrapper = ReplicationTtsWrapper.getInstance();
                    } else {
                        offlineSpeechWrapper = PersonTtsSpeechWrapper.getInstance();
                    }
                    offlineSpeechWrapper.init(extras, context, listener);
                } else {
                    // This is reported synchronously and offlineSpeechWrapper stays null, so a
                    // later speak fails with code 5.
                    listener.onInit(-1);
                }
            } else {
                // Repeats the 80/90 mapping for callers that passed execStrategy 0 directly and so
                // skipped the block above; a value already mapped to 0 or 1 passes through
                // unchanged.
                if (toneValue == 80) {
                    toneValue = 0;
                } else if (toneValue == 90) {
                    toneValue = 1;
                }
                boolean supportDevice = PluginUtil.isExistHonorEngine();
                LogUtil.info(TAG, "isSupportDevice: " + supportDevice);
                if (supportDevice) {
                    offlineSpeechWrapper = HonorTtsSpeechWrapper.getInstance();
                    offlineSpeechWrapper.init(extras, context, listener);
                } else {
                    listener.onInit(-1);
                }
            }
        } else {
            // Authentication runs in RequestWrapper, and the init listener learns the result
            // through onAuthSuccessed or onAuthFailed.
            authAsync();
        }

        // These report fields are written after the strategy is resolved, so toneValue and channel
        // show the mapped values, for example 1 rather than 90.
        TtsDataReport.getInstance().setTtsInfo("isPersonalTts", isSelfDefineTone ? "1" : "0");
        TtsDataReport.getInstance().setTtsInfo("toneName", toneName);
        TtsDataReport.getInstance().setTtsInfo("toneValue", "" + toneValue);
        TtsDataReport.getInstance().setTtsInfo("isStreamSpeak", "0");
        String channel = CommonUtil.getSynChannel(isSelfDefineTone, execStrategy);
        TtsDataReport.getInstance().setTtsInfo("channel", channel);
        String callerAppName = CommonUtil.getPackageName(VoiceKitContext.getInstance().getContext());
        TtsDataReport.getInstance().setTtsInfo("callerAppName", callerAppName);
        String callerAppVersion =
                CommonUtil.getPackageVersion(VoiceKitContext.getInstance().getContext(),
                        callerAppName);
        TtsDataReport.getInstance().setTtsInfo("callerAppVersion", callerAppVersion);
    }

    @Override
    protected void onAuthFailed(Exception e) {
        if (initListener != null) {
            initListener.onInit(-1);
        }
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        // A null header map counts as failure: authHeaders keeps its previous value and the init
        // listener gets -1.
        if (headers == null) {
            LogUtil.error(TAG, "cloud tts auth failed, headers is null");
            if (initListener != null) {
                initListener.onInit(-1);
            }
        } else {
            LogUtil.info(TAG, "cloud tts auth success");
            this.authHeaders = headers;
            if (initListener != null) {
                initListener.onInit(0);
            }
        }
    }

    @Override
    public void onEnd() {
        // The listener is copied to a local first. If the final event leads the caller to start
        // another speak, the field is replaced, and the identity check below leaves that new
        // listener in place.
        EventListener<SpeechSynthesizerResult> endListener = speechListener;
        if (endListener != null) {
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult speechSynthesizerResult = new SpeechSynthesizerResult();
            // Code "1" marks the final result, the same value onEvent tests for as the last
            // packet.
            speechSynthesizerResult.setCode("1");
            speechSynthesizerResult.setId(utteranceId);
            endListener.onEvent(speechSynthesizerResult);
            if (speechListener == endListener) {
                speechListener = null;
            }
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {

    }

    public void release() {
        TtsDataReport.getInstance().clearTtsInfo();

        // Only the on-device wrapper is released here; on the cloud path this method only clears
        // the report data.
        if (execStrategy == 0) {
            honorTtsRelease();
        }
    }

    private void honorTtsRelease() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.release();
        }
    }

    public void speak(SpeechSynthesizerRequest request, Bundle bundle,
            EventListener<SpeechSynthesizerResult> speechListener) {
        // Null arguments are rejected with code 5, which is sent only if a listener exists;
        // speakTimes is not incremented in this case.
        if (request == null || speechListener == null || bundle == null) {
            LogUtil.error(TAG, "speak parameters illegal");
            if (speechListener != null) {
                speechListener.onError(5, "speak parameters illegal");
            }
            return;
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        if (request.getText() != null) {
            TtsDataReport.getInstance().setTtsInfo("textLength", "" + request.getText().length());
        }
        TtsDataReport.getInstance().setTtsInfo("language", request.getLanguage());
        // The count goes up before the tone-name and engine checks below, so calls that fail those
        // checks still advance speakTaskIndex.
        speakTimes++;
        this.speechListener = speechListener;
        String streamType = bundle.getString("stream_type", "3");
        utteranceId = bundle.getString("utteranceId", UUID.randomUUID().toString());
        Bundle params = new Bundle();
        params.putString("stream_type", streamType);
        params.putString("utteranceId", utteranceId);
        params.putBoolean("auto_play", true);
        if (isSelfDefineTone) {
            // A personal tone with no name is rejected here, after speechListener has already been
            // replaced by this call's listener.
            if (TextUtils.isEmpty(toneName)) {
                speechListener.onError(5, "tone name cannot be empty");
                return;
            }
            LogUtil.info(TAG, "isSelfDefineTone");
            if (!StringUtils2.isNullOrEmpty(personCode)) {
                params.putString("personCode", personCode);
            }
            params.putString("toneName", toneName);
            // isStart and isFinal default to true when the caller's bundle does not contain them.
            params.putBoolean("isStart", bundle.getBoolean("isStart", true));
            params.putBoolean("isFinal", bundle.getBoolean("isFinal", true));
        } else {
            // Uses the toneValue that init mapped, so speak must follow init for tones 80 and 90
            // to reach the on-device engine as 0 and 1.
            request.setPerson(toneValue);
        }
        if (execStrategy == 0) {
            resetRecordData();
            // offlineSpeechWrapper is set only when init found a supported engine. If init
            // reported -1, this call has no wrapper to use and reports an error instead.
            if (offlineSpeechWrapper == null) {
                speechListener.onError(5, "local tts engine not initialized");
                return;
            }
            // The caller's listener goes straight to the wrapper, so the latency reports in
            // onEvent and this class's onEnd play no part on this path.
            offlineSpeechWrapper.speak(request, params, speechListener);
        } else {
            Context context = VoiceKitContext.getInstance().getContext();
            boolean isConnected = NetworkUtil.isNetworkConnected(context);
            if (!isConnected) {
                LogUtil.info(TAG, "isConnected: " + isConnected);
                speechListener.onError(1, "network disConnected");
                return;
            }
            RequestParams requestParams = new RequestParams();
            requestParams.setEndpoint(sdkConfig.getEndpoint());
            requestParams.setHeaders(authHeaders);
            // Authentication is automatically done asynchronously, which requires some time to wait.
            if (requestParams.getHeaders() == null) {
                // The failure is sent to the init listener as -1; the speak listener gets no
                // callback on this branch.
                onAuthFailed(new NullPointerException("Headers is null"));
                return;
            }
            // A new synthesizer is created for each call and replaces the previous one, so cancel
            // only reaches the latest.
            speechSynthesizer = new SpeechSynthesizerImpl(requestParams);
            request.getPerson();
            int compressRate = request.getCompressRate();
            // Example: compressRate 1 sets bit depth 160 and passes compressRate in params to the
            // player; any other value, such as 0, sets 32 and leaves compressRate out of params.
            if (compressRate == 1) {
                request.setBitDepth(160);
                params.putInt("compressRate", 1);
            } else {
                request.setBitDepth(32);
            }
            // Timing is reset just before the request starts, so the first-packet delay in onEvent
            // is measured from this point.
            resetRecordData();
            // Synthesis starts before playback. Packets arrive in onEvent and are queued into the
            // player, which uses this wrapper as its callback for onEnd.
            speechSynthesizer.speak(request, null, this);
            AudioPlayerSingleton.getInstance().play(params, this);
        }
    }

    private void resetRecordData() {
        startTime = System.currentTimeMillis();
        endTime = 0L;
        lastEventTime = 0L;
        lastSpeakTime = 0;
    }

    @Override
    public void onEvent(SpeechSynthesizerResult result) {
        long currentTime = System.currentTimeMillis();
        TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
        TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (currentTime - startTime));
        long firstEventDelay = currentTime - startTime;
        // Example: with startTime T, a first packet at T+1800 exceeds 1500 and reports 680000002.
        // A next packet at T+2500 has a 700 ms gap and is not reported, while one at T+3700 has a
        // 1200 ms gap and reports 680000003.
        if ((lastEventTime == 0L) && (firstEventDelay > CLOUD_FIRST_EVENT_INTERVAL)) {
            TtsDataReport.getInstance().setTtsInfo("result", "680000002");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG, String.format(Locale.ROOT, "parse one packet costs: %d",
                    firstEventDelay));
        }
        long streamEventDelay = currentTime - lastEventTime;
        // The lastEventTime guard skips the first packet, where currentTime minus 0 would equal
        // the full epoch time.
        if (lastEventTime != 0L && streamEventDelay > CLOUD_EVENT_INTERVAL) {
            TtsDataReport.getInstance().setTtsInfo("result", "680000003");
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            LogUtil.warning(TAG, String.format(Locale.ROOT, "parse one packet costs: %d",
                    (currentTime - lastEventTime)));
        }
        LogUtil.info(TAG, "lastEventTime: " + lastEventTime + " lastSpeakTime: " + lastSpeakTime);
        lastEventTime = currentTime;

        // If this final packet was also late, its error code was already reported above, and
        // result is then overwritten with 0 for the next report.
        if ("1".equals(result.getCode())) {
            endTime = System.currentTimeMillis();
            TtsDataReport.getInstance().setTtsInfo("result", "0");
            TtsDataReport.getInstance().setTtsInfo("audioTime", "" + (endTime - startTime));
            TtsDataReport.getInstance().setTtsInfo("speakTaskIndex", "" + speakTimes);
            // Clearing lastEventTime makes the next utterance's first packet go through the
            // first-packet check again.
            lastEventTime = 0L;
        }
        LogUtil.info(TAG, "onEvent speakTimes:" + speakTimes);
        // Every packet, including the final one, is queued to the player.
        AudioPlayerSingleton.getInstance().add(result);
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %d error msg: %s", code,
                message));
        // Forwards the synthesizer's error to the current speak listener, then releases the shared
        // player in the same way cancel does.
        if (speechListener != null) {
            speechListener.onError(code, message);
        }
        AudioPlayerSingleton.getInstance().release();
    }
}
