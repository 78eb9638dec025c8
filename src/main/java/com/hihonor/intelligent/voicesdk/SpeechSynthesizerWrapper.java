/*
 * Runs cloud text-to-speech behind the SDK's SpeechSynthesizer interface and can play the returned
 * audio through a shared player. speak refuses a new request while one is speaking, stores the
 * request, listener and bundle, and calls the inherited authAsync. onAuthSuccessed checks the
 * network, starts synthesis with this wrapper as result listener and, when auto_play is on (the
 * default), starts the shared player with this wrapper as its callback. Each cloud result then
 * passes through onEvent, which queues audio to the player. The player's onEnd then gives the
 * caller a closing code-1 result, while onError releases the player and resets the event timer.
 */
package com.hihonor.intelligent.voicesdk;

import android.os.Bundle;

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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizerWrapper extends RequestWrapper
    implements SpeechSynthesizer, EventListener<SpeechSynthesizerResult>,
        AudioTrackPlayer.Callback {
  private static final String TAG = "SpeechSynthesizerWrapper";

  private static final String BEARER = "Bearer ";

  private static final String X_TOKEN = "x-token";

  /**
   * Warning thresholds in milliseconds: 2 s or more spent in the caller's onEvent, and 3 s or more
   * between cloud results.
   */
  private static final long CLIENT_EVENT_INTERVAL = 2000L;

  private static final long CLOUD_EVENT_INTERVAL = 3000L;

  private com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer speechSynthesizer;

  private EventListener<SpeechSynthesizerResult> speechSynthesizerListener;

  private SpeechSynthesizerRequest speechSynthesizerRequest;

  private SpeechSynthesizerImpl speechSynthesizeImpl;

  private Bundle extraParameters;

  /**
   * From the bundle's auto_play, default true. It decides whether audio goes to the shared player
   * and whether code-1 cloud results are held back from the caller.
   */
  private boolean isAutoPlay;

  private VoiceSdkConfig sdkConfig;

  /**
   * Arrival time of the previous cloud result. 0 means none yet, so the first result of a request
   * never triggers the gap warning; onError and onEnd reset it.
   */
  private long lastEventTime = 0L;

  /**
   * The player returned here is not kept; each use fetches it again.
   */
  SpeechSynthesizerWrapper(VoiceSdkConfig config) {
    this.sdkConfig = config;
    AudioPlayerSingleton.getInstance();
  }

  /**
   * Throws NullPointerException if any argument is null.
   */
  @Override
  public void speak(SpeechSynthesizerRequest request, Bundle bundle,
                    EventListener<SpeechSynthesizerResult> speechSynthesizerListener) {
    if (request == null || speechSynthesizerListener == null || bundle == null) {
      LogUtil.error(TAG, "speak error,parameter illegal");
      throw new NullPointerException();
    }
    // Reports to this caller's listener; the running request keeps its own.
    if (isSpeaking()) {
      speechSynthesizerListener.onError(2, "is speaking now");
      return;
    }
    // Kept for onAuthSuccessed, which reads the timeouts and player options from it after
    // authorization.
    extraParameters = bundle;
    isAutoPlay = bundle.getBoolean("auto_play", true);
    this.speechSynthesizerListener = speechSynthesizerListener;
    this.speechSynthesizerRequest = request;
    authAsync();
  }

  @Override
  protected void onAuthSuccessed(Map<String, String> headers) {
    // With no network the request is not sent and the listener gets an error callback.
    if (!NetworkUtil.isNetworkConnected(VoiceSdkContext.SingletonHolder.INSTANCE.getContext())) {
      LogUtil.info(TAG, "isConnected: false");
      // Goes through this class's onError, so the shared player is also released and the timer
      // reset.
      onError(2, "network is not connected");
      return;
    }
    RequestParams params = new RequestParams();
    params.setEndpoint(sdkConfig.getEndpoint());
    params.setHeaders(headers);
    speechSynthesizer = new SpeechSynthesizerImpl(params);
    Map<String, String> timeOutMap = getMapFromBundle(extraParameters);
    // Passing this wrapper as listener routes every result through onEvent before it reaches the
    // caller.
    speechSynthesizer.speak(speechSynthesizerRequest, timeOutMap, this);
    if (isAutoPlay) {
      // Playback starts right after the request is sent; audio reaches the player later through
      // onEvent's add calls.
      AudioPlayerSingleton.getInstance().play(extraParameters, this);
    }
  }

  @Override
  protected void onAuthFailed(Exception e) {
    String errorStr = String.format(Locale.ROOT,
            "request token error: %s", e.getMessage());
    LogUtil.error(TAG, errorStr);
    // Code 3 carries the bare exception message to the listener stored by speak.
    speechSynthesizerListener.onError(3, e.getMessage());
  }

  /**
   * Returns an empty map when neither timeout key is present. Once either key is present, both
   * entries are put, each bounded by getCustomTime against its default: 5000 for DNS and 10000 for
   * connect.
   */
  private Map<String, String> getMapFromBundle(Bundle bundle) {
    Map<String, String> timeOutMap = new HashMap<>();
    if (bundle == null || (!bundle.containsKey("dns_timeout") && !bundle.containsKey("connect_timeout"))) {
      return timeOutMap;
    }
    String dns_timeout = ConvertUtil.getStringFromBundle(bundle, "dns_timeout");
    String connect_timeout = ConvertUtil.getStringFromBundle(bundle, "connect_timeout");
    timeOutMap.put("dns_timeout", getCustomTime(dns_timeout, 5000L));
    timeOutMap.put("connect_timeout", getCustomTime(connect_timeout, 10000L));
    return timeOutMap;
  }

  // Falls back to the default when the custom value is not positive or exceeds the default
  private String getCustomTime(String customStr, long defaultTime) {
    // The conversion is given the default as its fallback. For example, with default 5000, "3000"
    // stays 3000, while "0" or "8000" becomes 5000.
    long customTime = ConvertUtil.convertStringToLong(customStr, defaultTime);
    if (customTime <= 0 || customTime > defaultTime) {
      String logStr = "customTime <= 0 || customTime > defaultTime use default:" + defaultTime;
      LogUtil.info(TAG, logStr);
      customTime = defaultTime;
    }
    return String.valueOf(customTime);
  }

  @Override
  public boolean isSpeaking() {
    // The player is consulted only in auto-play mode. Otherwise the answer comes from the
    // synthesizer, and is false before the first one is created.
    if (isAutoPlay && AudioPlayerSingleton.getInstance().isSpeaking()) {
      return true;
    }
    if (speechSynthesizer == null) {
      LogUtil.info(TAG, "isSpeaking speechSynthesizer is null");
      return false;
    }
    boolean isSpeeching = speechSynthesizer.isSpeaking();
    return isSpeeching;
  }

  /**
   * Releases the shared player in every case, even when this wrapper did not start playback.
   */
  @Override
  public void cancel() {
    if (speechSynthesizer != null) {
      speechSynthesizer.cancel();
    }
    AudioPlayerSingleton.getInstance().release();
  }

  /**
   * A gap of 3 s or more since the previous result logs a warning. For example, results at 1000
   * and 4500 ms give 3500 ms. With auto-play, each result's audio is queued to the player, but a
   * code-1 result is not forwarded, because onEnd sends the caller's code-1 result after playback.
   * Time spent in the caller is measured, and 2 s or more is warned.
   */
  @Override
  public void onEvent(SpeechSynthesizerResult executeResult) {
    long startTime = System.currentTimeMillis();
    long lastTime = this.lastEventTime;
    if (startTime - lastTime >= CLOUD_EVENT_INTERVAL && lastTime != 0){
      LogUtil.warning(TAG, "cloud onEvent interval time out");
    }
    this.lastEventTime = startTime;
    if (isAutoPlay) {
      AudioPlayerSingleton.getInstance().add(executeResult.getAudio());
      if (!"1".equals(executeResult.getCode())) {
        long clientEventTime = System.currentTimeMillis();
        speechSynthesizerListener.onEvent(executeResult);
        if(System.currentTimeMillis() - clientEventTime >= CLIENT_EVENT_INTERVAL){
          LogUtil.warning(TAG, "client onEvent interval time out");
        }
      }
    } else {
      speechSynthesizerListener.onEvent(executeResult);
    }
  }

  /**
   * Receives synthesis errors and the no-network case. The player is released before the caller
   * hears of the error, and resetting the timer makes the next request start without a gap
   * warning.
   */
  @Override
  public void onError(int code, String message) {
    String errorStr = String.format(Locale.ROOT,
            "error code: %s , %s", code, message);
    LogUtil.error(TAG, errorStr);
    AudioPlayerSingleton.getInstance().release();
    speechSynthesizerListener.onError(code, message);
    lastEventTime = 0L;
  }

  /**
   * Reports a result carrying only code 1 when playback ends, so in auto-play mode the caller
   * learns of completion after the audio rather than when synthesis finishes.
   */
  @Override
  public void onEnd() {
    SpeechSynthesizerResult result = new SpeechSynthesizerResult();
    result.setCode("1");
    speechSynthesizerListener.onEvent(result);
    lastEventTime = 0L;
  }

  @Override
  public void delete(Bundle bundle, EventListener<ExecuteResult> eventListener) {
    if (eventListener == null || bundle == null) {
      LogUtil.error(TAG, "delete error,parameter illegal");
      throw new NullPointerException();
    }
    String id = bundle.getString("id", null);
    AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(), rsp -> {
      if (rsp.getCode() == 0) {
        Map<String, String> headers = rsp.getRequestHeaders();
        headers.put(X_TOKEN, new StringBuilder().append(BEARER).append(rsp.getAccessToken()).toString());
        RequestParams params = new RequestParams();
        params.setEndpoint(sdkConfig.getEndpoint());
        params.setHeaders(headers);
        speechSynthesizeImpl = new SpeechSynthesizerImpl(params);
        speechSynthesizeImpl.delete(id, new SpeechSynthesizerWrapper$1(this, eventListener));
      } else {
        String errorStr = String.format(Locale.ROOT,
                "request token error: %s", rsp.getDesc());
        LogUtil.error(TAG, errorStr);
        eventListener.onError(3, errorStr);
      }
    });
  }
}
