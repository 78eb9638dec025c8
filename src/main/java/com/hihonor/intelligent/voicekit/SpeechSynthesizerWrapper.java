/*
 * Routes text-to-speech requests either to an offline on-device engine wrapper or to a cloud
 * synthesizer, and relays results to the caller's listener. speak checks the arguments and refuses
 * new work while speaking. It then picks a path from network state, the "speaker" and "userCloud"
 * extras, and whether an engine package is installed. The offline path initializes the offline
 * wrapper and switches to the cloud if that init fails. The cloud path calls authAsync;
 * onAuthSuccessed then starts synthesis with this object as the result listener and may start the
 * shared audio player, while onAuthFailed reports the failure. Results flow through onEvent, and
 * onEnd or onError close the utterance. The isCloudTts flag records the chosen path for
 * isSpeaking, cancel and release, and init must run before speak because speak relies on the
 * engine check and the offline wrapper that init sets.
 */
package com.hihonor.intelligent.voicekit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.player.AudioPlayerSingleton;
import com.hihonor.intelligent.player.AudioTrackPlayer;
import com.hihonor.intelligent.tts.impl.SpeechSynthesizerImpl;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.ConvertUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plays three roles: the public synthesizer API, the listener for cloud synthesis results, and the
 * callback of the audio track player.
 */
@Deprecated
public class SpeechSynthesizerWrapper extends RequestWrapper
        implements SpeechSynthesizer, com.hihonor.intelligent.interfaces.EventListener<SpeechSynthesizerResult>, AudioTrackPlayer.Callback {
    private static final String TAG = "SpeechSynthesizerWrapper";

    private static final int LOCAL_VOICE = 1;

    /**
     * Time in milliseconds the caller's onEvent may take before a warning is logged.
     */
    private static final long CLIENT_EVENT_INTERVAL = 2000L;

    /**
     * Gap in milliseconds between two cloud results above which a warning is logged.
     */
    private static final long CLOUD_EVENT_INTERVAL = 3000L;

    /**
     * Header name and value prefix used to pass the access token in delete.
     */
    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    /**
     * Package names looked up among installed TTS services; finding either one counts as the
     * engine being present.
     */
    private static final String HONOR_TTS_ENGINE = "com.hihonor.aipluginengine";

    private static final String HONOR_TTS_NEW_ENGINE = "com.hihonor.voiceengine";

    private static final String ZH_LANG = "zh-CN";

    /**
     * Set by init; it selects which offline wrapper is used, and it lets a streamed speak through
     * while audio is still playing.
     */
    private boolean isPersonTimbre = false;

    /**
     * Cloud synthesizer, recreated on each successful auth so that cancel always reaches the
     * latest one.
     */
    private com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer speechSynthesizer;

    /**
     * Listener of the current utterance; onEnd clears it, so end callbacks that arrive later are
     * ignored.
     */
    private EventListener<SpeechSynthesizerResult> speechSynthesizerListener;

    /**
     * Request held between speak and the auth callback that sends it.
     */
    private SpeechSynthesizerRequest speechSynthesizerRequest;

    /**
     * Sent as the x-business-tag header when non-empty.
     */
    private String businessTag;

    /**
     * Used only by delete, so a delete never replaces the synthesizer of a running speak.
     */
    private SpeechSynthesizerImpl speechSynthesizeImpl;

    /**
     * One of two offline wrapper singletons, chosen in init by isPersonTimbre.
     */
    private SpeechSynthesizer offlineSpeechWrapper;

    /**
     * Extras of the current utterance; every result and error takes its utteranceId from here.
     */
    private Bundle extraParameters;

    private boolean isAutoPlay;

    private boolean isExistHonorEngine = false;

    /**
     * Written inside the offline init callback and read by isSpeaking, cancel and release.
     */
    private volatile boolean isCloudTts;

    /**
     * Zero means no result has arrived yet in this utterance; end and error reset it so the next
     * utterance's first result logs no warning.
     */
    private long lastEventTime = 0L;

    private VoiceKitConfig sdkConfig;

    SpeechSynthesizerWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        // The returned instance is discarded; the call only makes sure the shared player exists
        // before first use.
        AudioPlayerSingleton.getInstance();
    }

    /**
     * 是否正在播报
     *
     * @return 是否
     */
    @Override
    public boolean isSpeaking() {
        // Asks whichever path the last speak chose.
        if (isCloudTts) {
            return isCloudTtsSpeaking();
        }
        return isHonorTtsSpeaking();
    }

    private boolean isCloudTtsSpeaking() {
        // Cloud speech counts only while the shared player is playing; with auto play that alone
        // decides, otherwise the synthesizer must also report speaking.
        if (!AudioPlayerSingleton.getInstance().isSpeaking()) {
            return false;
        }
        if (isAutoPlay) {
            return true;
        }
        if (speechSynthesizer == null) {
            LogUtil.info(TAG, "isSpeaking speechSynthesizer is null");
            return false;
        }
        return speechSynthesizer.isSpeaking();
    }

    private boolean isHonorTtsSpeaking() {
        if (offlineSpeechWrapper == null) {
            return false;
        }
        return offlineSpeechWrapper.isSpeaking();
    }

    @Override
    public void init(Bundle customBundle, Context context, TextToSpeech.OnInitListener listener) {
        // The bundle is ignored and non-person-timbre mode is used.
        init(context, listener, false);
    }

    @Override
    public void cancel() {
        // Only the path currently in use is cancelled.
        if (isCloudTts) {
            cloudTtsCancel();
            return;
        }
        honorTtsCancel();
    }

    @Override
    public void release() {
        // Cloud synthesis is cancelled here; the flag is cleared so the next speak starts on the
        // offline path.
        if (!isCloudTts) {
            honorTtsRelease();
        } else {
            cloudTtsCancel();
        }
        // 正常放资源
        isCloudTts = false;
    }

    @Override
    public void delete(Bundle ttsRequestBundle, EventListener<ExecuteResult> listener) {
        // Both arguments are required; a missing one throws at once, before any async work.
        if (listener == null || ttsRequestBundle == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // The id is null when absent and the tag defaults to "".
        String id = ttsRequestBundle.getString("id", null);
        String deleteBusinessTag = ttsRequestBundle.getString("businessTag", "");
        AuthUtil.authAsyncByPki(
                VoiceKitContext.getInstance().getContext(),
                response -> {
                    // Code 0 means a token was issued; it is added to the auth response's headers
                    // as "Bearer <token>" under x-token.
                    if (response.getCode() == 0) {
                        Map<String, String> headers = response.getRequestHeaders();
                        headers.put(X_TOKEN, BEARER + response.getAccessToken());
                        RequestParams requestParams = new RequestParams();
                        requestParams.setEndpoint(sdkConfig.getEndpoint());
                        if (!TextUtils.isEmpty(deleteBusinessTag)) {
                            headers.put("x-business-tag", deleteBusinessTag);
                        }
                        requestParams.setHeaders(headers);
                        speechSynthesizeImpl = new SpeechSynthesizerImpl(requestParams);
                        speechSynthesizeImpl.delete(
                                id,
                                new EventListener<ExecuteResult>() {
                                    @Override
                                    public void onEvent(ExecuteResult result) {
                                        listener.onEvent(result);
                                    }

                                    @Override
                                    public void onError(int type, String error) {
                                        LogUtil.error(
                                                TAG,
                                                String.format(Locale.ROOT, "error code: %s , %s", type, error));
                                        listener.onError(type, error);
                                    }
                                });
                        return;
                    }
                    String error = String.format(Locale.ROOT, "request token error: %s", response.getDesc());
                    LogUtil.error(TAG, error);
                    // Token failures in delete are reported with type 3, unlike the type 2 that
                    // speak errors use.
                    listener.onError(3, error);
                }
        );
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        // With no network the request is not sent and the caller gets an error callback.
        if (!NetworkUtil.isNetworkConnected(VoiceKitContext.getInstance().getContext())) {
            LogUtil.info(TAG, "isConnected: false");
            onError(2, "network is not connected");
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.setEndpoint(sdkConfig.getEndpoint());
        // The tag header is added only when the tag is non-empty.
        if (!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(headers);
        speechSynthesizer = new SpeechSynthesizerImpl(requestParams);
        LogUtil.info(TAG, "person: " + speechSynthesizerRequest.getPerson());
        // The map carries only the timeout settings, so the compressRate written into the bundle
        // below is not part of it.
        Map<String, String> params = getMapFromBundle(extraParameters);
        // Example: compressRate 1 gives bit depth 160 and puts compressRate 1 into the bundle that
        // the player receives below; any other value gives 32.
        if (speechSynthesizerRequest.getCompressRate() == 1) {
            speechSynthesizerRequest.setBitDepth(160);
            extraParameters.putInt("compressRate", 1);
        } else {
            speechSynthesizerRequest.setBitDepth(32);
        }
        // Results come back to this object's onEvent, and failures to its onError.
        speechSynthesizer.speak(speechSynthesizerRequest, params, this);
        if (isAutoPlay) {
            // With this object as the player callback, the player's onEnd and onError end the
            // utterance.
            AudioPlayerSingleton.getInstance().play(extraParameters, this);
        }
    }

    @Override
    protected void onAuthFailed(Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        // With an utteranceId, the error text is a JSON result that carries the id and message;
        // without one, the raw message is sent, the same format speak and onError use.
        if (extraParameters.containsKey("utteranceId")) {
            SpeechSynthesizerResult errorResult = new SpeechSynthesizerResult();
            errorResult.setId(extraParameters.getString("utteranceId", ""));
            errorResult.setMessage(e.getMessage());
            speechSynthesizerListener.onError(2, new Gson().toJson(errorResult));
        } else {
            speechSynthesizerListener.onError(2, e.getMessage());
        }
    }

    /**
     * Both timeouts are written if either key exists; e.g. only dns_timeout "3000" gives
     * dns_timeout "3000" and connect_timeout "10000".
     */
    private Map<String, String> getMapFromBundle(Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (bundle == null) {
            return params;
        }
        if (bundle.containsKey("dns_timeout")
                || bundle.containsKey("connect_timeout")) {
            String dnsTimeout = ConvertUtil.getStringFromBundle(bundle, "dns_timeout");
            String connectTimeout =
                    ConvertUtil.getStringFromBundle(bundle, "connect_timeout");
            params.put("dns_timeout",
                    getCustomTime(dnsTimeout, 5000L));
            params.put("connect_timeout",
                    getCustomTime(connectTimeout, 10000L));
        }
        return params;
    }

    /**
     * Clamps a timeout to the range (0, defaultTime]; e.g. "8000" with a default of 5000 gives
     * "5000", "0" gives the default, and text that will not parse falls back to the default passed
     * to convertStringToLong.
     */
    private String getCustomTime(String customTime, long defaultTime) {
        long customTimeInt = ConvertUtil.convertStringToLong(customTime, defaultTime);
        if (customTimeInt <= 0 || customTimeInt > defaultTime) {
            LogUtil.info(TAG, "customTime <= 0 || customTime > defaultTime use default:" + defaultTime);
            customTimeInt = defaultTime;
        }
        return String.valueOf(customTimeInt);
    }

    @Override
    public void speak(SpeechSynthesizerRequest request, Bundle extraParameters,
                      EventListener<SpeechSynthesizerResult> listener) {
        if (request == null || listener == null || extraParameters == null) {
            LogUtil.error(TAG, "speak error,parameter illegal");
            throw new NullPointerException();
        }
        // While speaking, the request is refused unless person-timbre mode is on and isStreamSpeak
        // is true; e.g. a streamed speak in normal mode is still refused.
        if (isSpeaking() && (!isPersonTimbre || !extraParameters.getBoolean("isStreamSpeak", false))) {
            if (extraParameters.containsKey("utteranceId")) {
                SpeechSynthesizerResult errorResult = new SpeechSynthesizerResult();
                errorResult.setId(extraParameters.getString("utteranceId", ""));
                errorResult.setMessage("is speaking now");
                listener.onError(2, new Gson().toJson(errorResult));
            } else {
                listener.onError(2, "is speaking now");
            }
            return;
        }
        // Stored before the path is chosen, because the offline path uses this same listener.
        speechSynthesizerListener = listener;
        LogUtil.debug(TAG, "utteranceId :" + extraParameters.getString("utteranceId"));
        this.extraParameters = extraParameters;
        // Auto play is on unless the caller sets auto_play to false.
        isAutoPlay = extraParameters.getBoolean("auto_play", true);
        int person = extraParameters.getInt("speaker", 0);
        boolean isNetSupport = NetworkUtil.isNetworkConnected(VoiceKitContext.getInstance().getContext());
        LogUtil.info(TAG, "isNetSupport : " + isNetSupport);
        // 无网络时人格使用默认值
        if (!isNetSupport && person > 1) {
            person = 0;
        }
        request.setPerson(person);
        speechSynthesizerRequest = request;
        int isCloud = extraParameters.getInt("userCloud", 0);
        // 未指定云端或断网时，本地人格且已安装荣耀引擎则走离线；userCloud 为 -1 时强制离线
        boolean isHonorTts = isCloud != 1 || !isNetSupport;
        // Examples: userCloud 0, speaker 0, engine present gives offline; userCloud 1 with network
        // gives cloud; speaker 2 gives cloud; userCloud -1 always gives offline, even without the
        // engine.
        isHonorTts = (person <= 1 && isExistHonorEngine) && isHonorTts;
        if (isCloud == -1) {
            isHonorTts = true;
        }
        LogUtil.info(TAG, "isHonorTts:" + isHonorTts);
        if (isHonorTts) {
            // If the offline engine fails to initialize, the same request goes to the cloud
            // instead.
            offlineSpeechWrapper.init(
                    VoiceKitContext.getInstance().getContext(),
                    status -> {
                        LogUtil.debug(TAG, "init status:" + status);
                        if (status == TextToSpeech.SUCCESS) {
                            isCloudTts = false;
                            offlineSpeechWrapper.speak(request, extraParameters, speechSynthesizerListener);
                        } else {
                            isCloudTts = true;
                            authAsync();
                        }
                    },
                    isPersonTimbre);
        } else {
            isCloudTts = true;
            authAsync();
        }
    }

    @Override
    public void onEvent(SpeechSynthesizerResult speechSynthesizerResult) {
        // Read once, so the null check and the call see the same listener even if onEnd clears the
        // field meanwhile.
        com.hihonor.intelligent.interfaces.EventListener<SpeechSynthesizerResult> listener =
                speechSynthesizerListener;
        long currentTime = System.currentTimeMillis();
        // E.g. results at 1000 ms and 4500 ms are 3500 ms apart, which is at least 3000, so a
        // warning is logged; the first result is skipped because lastEventTime is still 0.
        if (currentTime - lastEventTime >= CLOUD_EVENT_INTERVAL && lastEventTime != 0) {
            LogUtil.warning(TAG, "cloud onEvent interval time out");
        }
        lastEventTime = currentTime;
        // With auto play, every result is queued to the player, but code "1" is not forwarded,
        // since onEnd sends its own end event with that code.
        if (isAutoPlay) {
            AudioPlayerSingleton.getInstance().add(speechSynthesizerResult);

            speechSynthesizerResult.setId(extraParameters.getString("utteranceId", ""));
            if (!"1".equals(speechSynthesizerResult.getCode())) {
                long startTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onEvent(speechSynthesizerResult);
                }

                // Times only the caller's handler and warns when it takes 2000 ms or more.
                if (System.currentTimeMillis() - startTime >= CLIENT_EVENT_INTERVAL) {
                    LogUtil.warning(TAG, "client onEvent interval time out");
                }
            }
        } else {
            // Without auto play, every result is forwarded, including code "1", and the caller
            // plays the audio itself.
            speechSynthesizerResult.setId(extraParameters.getString("utteranceId", ""));
            listener.onEvent(speechSynthesizerResult);
        }
    }

    @SuppressLint({"WrongConstant", "QueryPermissionsNeeded"})
    private List<String> getInstalledTtsEngine() {
        // Lists the package of each service that handles the TTS intent; a package with several
        // such services appears more than once.
        Intent engineIntent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        List<ResolveInfo> resolveInfos = VoiceKitContext.getInstance().getContext()
                .getPackageManager()
                .queryIntentServices(engineIntent, PackageManager.GET_SERVICES);
        List<String> engineList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String engineName = resolveInfo.serviceInfo.packageName;
            engineList.add(engineName);
        }
        return engineList;
    }

    @Override
    public void onEnd() {
        // The null check plus the clearing below make onEnd report an utterance's end only once.
        if (speechSynthesizerListener != null) {
            LogUtil.info(TAG, "execute onEnd");
            SpeechSynthesizerResult endResult = new SpeechSynthesizerResult();
            endResult.setCode("1");
            endResult.setId(extraParameters.getString("utteranceId", ""));
            speechSynthesizerListener.onEvent(endResult);
            lastEventTime = 0L;
            speechSynthesizerListener = null;
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Reached from the player, the synthesizer and the no-network check in onAuthSuccessed;
        // each case resets the event timer and releases the shared player.
        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, errorMessage));
        if (extraParameters.containsKey("utteranceId")) {
            SpeechSynthesizerResult errorResult = new SpeechSynthesizerResult();
            errorResult.setId(extraParameters.getString("utteranceId", ""));
            errorResult.setMessage(errorMessage);
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onError(errorCode, new Gson().toJson(errorResult));
            }
        } else {
            if (speechSynthesizerListener != null) {
                speechSynthesizerListener.onError(errorCode, errorMessage);
            }
        }
        lastEventTime = 0L;
        AudioPlayerSingleton.getInstance().release();
    }

    @Override
    public void init(Context context, TextToSpeech.OnInitListener listener, boolean isPersonTimbre) {
        // Engine presence is checked again on each init, so newly installed engines are seen.
        isExistHonorEngine = isExistHonorEngine();
        LogUtil.info(TAG, "init: isDefault " + isPersonTimbre);
        this.isPersonTimbre = isPersonTimbre;
        // While the cloud path is active, the offline wrapper is left alone and the listener gets
        // SUCCESS at once.
        if (!isCloudTts) {
            if (!this.isPersonTimbre) {
                LogUtil.info(TAG, "init: HonorTtsSpeechWrapper ");
                offlineSpeechWrapper = HonorTtsSpeechWrapper.getInstance();
                HonorTtsSpeechWrapper.getInstance().init(context, listener, isPersonTimbre);
            } else {
                LogUtil.info(TAG, "init: PersonTtsSpeechWrapper ");
                offlineSpeechWrapper = PersonTtsSpeechWrapper.getInstance();
                PersonTtsSpeechWrapper.getInstance().init(context, listener, isPersonTimbre);
            }
        } else if (listener != null) {
            listener.onInit(TextToSpeech.SUCCESS);
        }
    }

    private boolean isExistHonorEngine() {
        List<String> engineList = getInstalledTtsEngine();
        return engineList.contains(HONOR_TTS_ENGINE) || engineList.contains(HONOR_TTS_NEW_ENGINE);
    }

    private void honorTtsCancel() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.cancel();
        }
    }

    private void cloudTtsCancel() {
        // Read once, so the null check and the cancel use the same instance.
        com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer currentSpeechSynthesizerwrapper = speechSynthesizer;
        if (currentSpeechSynthesizerwrapper != null) {
            currentSpeechSynthesizerwrapper.cancel();
        }
        // The shared player is released even when no synthesizer exists yet.
        AudioPlayerSingleton.getInstance().release();
    }

    private void honorTtsRelease() {
        if (offlineSpeechWrapper != null) {
            offlineSpeechWrapper.release();
        }
    }
}
