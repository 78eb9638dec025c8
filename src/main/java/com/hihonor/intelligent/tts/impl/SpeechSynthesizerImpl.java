/*
 * Runs cloud text-to-speech and deletes the device's synthesis data. speak serializes the request
 * to JSON and posts it. The callback from getCallback either reports an HTTP failure or hands the
 * response to parseResponse. parseResponse reads a multipart stream in which JSON parts carry the
 * status code and chunk size, and audio parts are passed to the listener one at a time through
 * onEvent. The run finishes with onEnd or onError. Shared state controls the order of calls:
 * speaking blocks a second speak, and interrupted (set by cancel) suppresses later callbacks. The
 * listener is held weakly, and a TtsDataReport record is filled and sent through HAReporter when a
 * run succeeds or fails.
 */
package com.hihonor.intelligent.tts.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.CommonRequest;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.bean.TtsExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.report.HAReporter;
import com.hihonor.intelligent.report.TtsDataReport;
import com.hihonor.intelligent.tts.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizeDeleteRequest;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.dorbebex.docaikit.util.AccessUrlUtil;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartReader;
import okhttp3.Response;

/**
 * 语音合成解析
 */
public class SpeechSynthesizerImpl implements SpeechSynthesizer {

    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechSynthesizerImpl.class);

    private static final String TAG = "SpeechSynthesizerImpl";

    private static final String TEXT_TO_AUDIO_EVENT = "/aicloud/voice/tts/v1/text2audio";

    private static final String SPEECH_SYNTHESIZE_DELETE_URL = "/aicloud/voice/tts/v1/delete";

    private static final int DEFAULT_BYTE_SIZE = 4096;

    /**
     * Example: code 1 with message "timeout" becomes "error code: 1 , timeout".
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    /**
     * Matched as a substring of the part's header text, so any audio subtype marks the part as
     * audio.
     */
    private static final String APPLICATION_AUDIO = "audio/";

    /**
     * Passed straight to MultipartReader, so the server's multipart boundary must be exactly this
     * string.
     */
    private static final String BOUNDARY = "boundary";

    private final OkHttpUtils okHttpUtils;

    private final Headers headers;

    private final Endpoint endpoint;

    /**
     * True from the moment a request is posted until onEnd, onError, the finally block of
     * parseResponse, or cancel clears it. While it is true, speak refuses new requests.
     */
    private final AtomicBoolean speaking = new AtomicBoolean(false);

    /**
     * Set by cancel and cleared at the start of each speak. While it is set, onError, onEvent and
     * onEnd deliver nothing to the listener.
     */
    private final AtomicBoolean interrupted = new AtomicBoolean(false);

    /**
     * A weak reference, so this object does not keep the caller's listener alive. If the listener
     * has been collected, results are logged and dropped.
     */
    private WeakReference<EventListener<SpeechSynthesizerResult>> weakListener;
    /**
     * Kept only so its id can be copied onto each result in parseResponse.
     */
    private SpeechSynthesizerRequest speechSynthesizerRequest;

    /**
     * Unlike the cloud helper, this constructor also tolerates a null header map.
     */
    public SpeechSynthesizerImpl(RequestParams requestParams) {
        this.okHttpUtils = OkHttpUtils.getInstance();
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null && requestParams.getHeaders() != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = headersBuilder.build();
        this.endpoint = requestParams != null ? requestParams.getEndpoint() : null;

        // 语音合成推广打点
        TtsDataReport.getInstance().setTtsInfo("traceId", headers.get("x-trace-id"));
        // Headers.get matches names case-insensitively and returns null when the caller did not
        // send that header, so the report may record nulls.
        TtsDataReport.getInstance().setTtsInfo("callerAppVersion", headers.get("x-app-version"));
        TtsDataReport.getInstance().setTtsInfo("callerAppName", headers.get("x-app-pkg"));
    }

    /**
     * Three outcomes: a network failure becomes onError code 1; a non-2xx status becomes code 1
     * with the body text (or the status message when there is no body); a successful response goes
     * to parseResponse.
     */
    private Callback getCallback() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.error("speak_postWithJson_onFailure.");
                onError(1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LOG.debug("speak_postWithJson_onResponse.");
                if (!response.isSuccessful()) {
                    if (response.body() != null) {
                        // string() consumes the body, so it is read once and the same text is
                        // passed to both onError and ClearTokenUtil.
                        String errorBodyMsg = response.body().string();
                        onError(1, errorBodyMsg);
                        ClearTokenUtil.clearToken(response.code(), errorBodyMsg);
                    } else {
                        onError(1, response.message());
                    }
                    return;
                }
                parseResponse(response);
            }
        };
    }

    /**
     * Returns null when no speak has run yet or when the listener has been garbage-collected.
     * Callers treat null as "nobody to notify".
     */
    private EventListener<SpeechSynthesizerResult> getListener() {
        if (weakListener == null) {
            LOG.error("weak listener is null");
            return null;
        }
        EventListener<SpeechSynthesizerResult> listener = weakListener.get();
        if (listener == null) {
            LOG.error("listener is null");
            return null;
        }
        return listener;
    }

    private boolean isInterrupted() {
        return interrupted.get();
    }

    /**
     * Does not abort the HTTP call. Remaining parts are still parsed, but interrupted stops them
     * from reaching the listener.
     */
    @Override
    public void cancel() {
        LOG.debug("speak is cancel");
        interrupted.set(true);
        speaking.set(false);
    }

    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> listener) {
        LOG.debug("tts data delete");
        if (listener == null) {
            LOG.error("EventListener<ExecuteResult> is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + SPEECH_SYNTHESIZE_DELETE_URL;

        // Writes into the shared endpoint object, so this device id also goes out with later speak
        // requests.
        if (deviceId != null) {
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }

        CommonRequest request = new SpeechSynthesizeDeleteRequest();
        request.setEndpoint(endpoint);
        String jsonStr = new Gson().toJson(request);
        // Delete results use the generic ExecuteResult and go straight to the given listener,
        // bypassing the weak-listener and speaking state.
        okHttpUtils.postWithJson(url, jsonStr, headers, new CallbackAdapter<>(listener, ExecuteResult.class));
    }

    @Override
    public boolean isSpeaking() {
        return speaking.get();
    }

    @Override
    public void speak(SpeechSynthesizerRequest request,
                      Map<String, String> requestOptions,
                      EventListener<SpeechSynthesizerResult> responseEventListener) {
        LOG.info("execute tts speak");
        if (responseEventListener == null) {
            LOG.error("EventListener is null");
            return;
        }

        if (request == null) {
            // These early errors go to the passed listener with code 2, before any state is
            // touched.
            onError(responseEventListener, "speechSynthesizerRequest is null");
            return;
        }

        // Only one synthesis may run at a time. The error goes to this caller's listener, and the
        // running request is left untouched.
        if (isSpeaking()) {
            onError(responseEventListener, "is speaking now");
            return;
        }

        // Cleared before the new listener is stored, so a cancel from an earlier run cannot
        // silence this one.
        interrupted.set(false);
        weakListener = new WeakReference<>(responseEventListener);
        request.setEndpoint(endpoint);
        String jsonStr = new Gson().toJson(request);
        // Set before posting, so a speak that arrives while this one is in flight fails with "is
        // speaking now".
        speaking.set(true);
        this.speechSynthesizerRequest = request;
        String url = AccessUrlUtil.getAccessUrl() + TEXT_TO_AUDIO_EVENT;
        // requestOptions are passed on only when they contain dns_timeout or connect_timeout.
        // Otherwise the options map is ignored and the plain overload is used.
        if (requestOptions != null
                && (requestOptions.containsKey("dns_timeout") || requestOptions.containsKey("connect_timeout"))) {
            OkHttpUtils.getInstance().postWithJson(url, jsonStr, headers, getCallback(), requestOptions);
        } else {
            OkHttpUtils.getInstance().postWithJson(url, jsonStr, headers, getCallback());
        }
    }

    private void onError(int errCode, String msg) {
        LOG.error(msg);
        // Cleared before the interrupted check, so even a cancelled run releases the speaking
        // state.
        speaking.set(false);
        EventListener<SpeechSynthesizerResult> listener = getListener();
        if (isInterrupted()) {
            LOG.info("is interrupted");
            return;
        }

        if (listener != null) {
            LOG.info("onError");
            // onError打点
            TtsDataReport.getInstance().setTtsInfo("result", "680000001");
            // 上报打点数据
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            // 上报完防止数据缓存，清除缓存数据
            TtsDataReport.getInstance().clearTtsInfo();
            listener.onError(errCode, String.format(Locale.ROOT, ERROR_CODE_FORMAT, errCode, msg));
        }
    }

    /**
     * Reports the message with code 2 to the given caller's listener only, so a running request
     * keeps its listener and speaking state; the text comes out as "error code: 2 , msg".
     */
    private void onError(EventListener<SpeechSynthesizerResult> listener, String msg) {
        LOG.error(msg);
        listener.onError(2, String.format(Locale.ROOT, ERROR_CODE_FORMAT, 2, msg));
    }

    /**
     * The result object is shared across parts, so its code is the one from the latest JSON part.
     * An audio part that arrives before any JSON part carries a null code and is reported as an
     * error.
     */
    private void onEvent(SpeechSynthesizerResult result) {
        EventListener<SpeechSynthesizerResult> listener = getListener();
        if (isInterrupted()) {
            LOG.info("is interrupted");
            return;
        }

        if (listener != null) {
            if (!"0".equals(result.getCode())) {
                // The server's own code goes into the text, while the numeric code is 2. Example:
                // code "4001" with message "bad" gives onError(2, "error code: 4001 , bad").
                // speaking is not cleared here.
                listener.onError(2,
                        String.format(Locale.ROOT, ERROR_CODE_FORMAT, result.getCode(), result.getMessage()));
                return;
            }
            listener.onEvent(result);
        }
    }

    private void onEnd() {
        speaking.set(false);
        EventListener<SpeechSynthesizerResult> listener = getListener();
        if (listener != null) {
            if (isInterrupted()) {
                return;
            }
            LOG.info("onEnd");
            // onSuccess打点
            TtsDataReport.getInstance().setTtsInfo("result", "0");
            // 上报打点数据
            HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
            // Completion is signalled as a normal event with code "1" and null audio, not by a
            // separate callback.
            SpeechSynthesizerResult result = new SpeechSynthesizerResult();
            result.setCode("1");
            result.setAudio(null);
            listener.onEvent(result);
        }
    }

    private void parseResponse(Response response) {
        String contentType = response.headers().get("content-type");
        // A missing content-type header is accepted. Only an explicit non-multipart type is
        // rejected.
        if (contentType != null && !contentType.startsWith("multipart/")) {
            onError(1, "不是 multipart 响应:" + contentType);
            response.close();
            return;
        }
        SpeechSynthesizerResult result = new SpeechSynthesizerResult();
        if (response.body() == null) {
            onError(1, response.message() + ", body is null");
            return;
        }
        try {
            MultipartReader multipartReader = new MultipartReader(response.body().source(), BOUNDARY);
            MultipartReader.Part part;
            boolean firstAudioChunk = false;
            int firstAudioLength = 0;
            int expectedChunkSize = 0;
            while ((part = multipartReader.nextPart()) != null) {
                LogUtil.info(TAG, "part header: " + part.headers());
                // 仅在解析到part block的时候，才会设置请求id（防止content为空）
                if (speechSynthesizerRequest != null) {
                    result.setId(speechSynthesizerRequest.getId());
                }
                InputStream inputStream = part.body().inputStream();

                // Each part is fully buffered in memory. It is also decoded as UTF-8 text, but
                // that text is only used when the part is JSON.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                String partText = baos.toString(StandardCharsets.UTF_8.name());

                if (part.headers().toString().contains(APPLICATION_AUDIO)) {
                    byte[] audio = baos.toByteArray();
                    // Fires only when the previous part was also audio and its length differs from
                    // the server's chunk size. Example: with chunkSize "3200" and consecutive
                    // audio parts of 3200, 1800 and 900 bytes, the check at the 900-byte part sees
                    // the previous length 1800 ≠ 3200 and reports result 680000004.
                    if (firstAudioChunk
                            && (firstAudioLength > 0 && expectedChunkSize > 0)
                            && firstAudioLength != expectedChunkSize) {
                        TtsDataReport.getInstance().setTtsInfo("result", "680000004");
                        HAReporter.report("8812900000000", TtsDataReport.getInstance().getTtsInfo());
                    }
                    firstAudioLength = audio.length;
                    result.setAudio(audio);
                    onEvent(result);
                    // 此处加入的防止共用流的时候一块重新置为false，而导致判断不出只进入一个chunk,当前只是判断第一包是不是
                    firstAudioChunk = true;
                } else {
                    try {
                        TtsExecuteResult execResult = new Gson().fromJson(partText, TtsExecuteResult.class);
                        result.setCompressRate(execResult.getCompressRate());
                        // Only the first JSON part that carries chunkSize sets the expected size.
                        // A value that is not a number throws and is handled as a parse error
                        // below.
                        if (expectedChunkSize == 0 && execResult.getChunkSize() != null) {
                            expectedChunkSize = Integer.parseInt(execResult.getChunkSize());
                            result.setChunkSize(execResult.getChunkSize());
                        }
                        result.setCode(execResult.getCode());
                        result.setMessage(execResult.getMessage());
                    } catch (Exception e) {
                        // Any failure while reading the JSON part, including a null result from
                        // Gson or a bad chunkSize, stops parsing. Setting the code to null makes
                        // the finally block skip onEnd.
                        onError(1, "json parse error : " + partText);
                        result.setCode(null);
                        return;
                    }
                    // 此处加入的防止共用流的时候一块重新置为false，而导致判断不出只进入一个chunk,当前只是判断第一包是不是
                    firstAudioChunk = false;
                }
            }
            LogUtil.debug(TAG, "最后一包音频大小=" + firstAudioLength + "chunkSize:" + expectedChunkSize
                    + "（不参与打点判断）");
        } catch (IOException e) {
            onError(1, "IOException error : " + e.getMessage());
        } finally {
            // The code from the last JSON part decides the outcome: "0" leads to onEnd, and
            // anything else only clears speaking, with no further callback.
            if ("0".equals(result.getCode())) {
                onEnd();
            } else {
                speaking.set(false);
            }
            // Always closes the response, whether parsing succeeded, hit an error or threw.
            response.close();
        }
    }
}
