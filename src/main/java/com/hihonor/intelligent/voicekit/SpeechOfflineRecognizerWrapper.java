/*
 * Bridges the voice kit's offline speech recognition API to an ASR implementation over
 * authenticated requests, in two flows. The upload flow starts with start, which measures the
 * audio duration and authenticates. Once onAuthSuccessed has built and started the recognizer,
 * write streams the audio file to it on a background thread and reports progress and completion
 * through the caller's listener. The result flow runs getLongAftResult, which authenticates
 * separately by PKI and queries results by conversation id, with this object as the listener so
 * onEvent and onError forward to the caller. Both flows share businessTag, the endpoint from the
 * config and the sendStreamStartTime used for cost logging.
 */
package com.hihonor.intelligent.voicekit;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechOfflineRecognizerImpl;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineCommonResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.util.AudioUtil;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.FileUtils;
import com.hihonor.intelligent.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechOfflineRecognizerWrapper extends RequestWrapper implements SpeechOfflineRecognizer,
    EventListener<SpeechOfflineRecognizerResult>
{
    private static final String TAG = "SpeechOfflineRecognizerWrapper";

    /**
     * InputStream.read returns -1 at end of stream, and the send loop stops on it.
     */
    private static final int DEFAULT_FINAL = -1;

    /**
     * Size of each read in bytes, so a file is sent in pieces of at most 60,000 bytes.
     */
    private static final int DEFAULT_UPLOAD = 60 * 1000;

    /**
     * Marker searched for in error messages by onError; when found, the code passed on becomes
     * OFFLINE_ASR_RESULT_CONTENT_NONE.
     */
    private static final String OFFLINE_ASR_RESULT = "101106104102";

    /**
     * Marker searched for in error messages by onError; when found, the code passed on becomes
     * OFFLINE_ASR_RESULT_CONTENT_TRY_LATER, even if OFFLINE_ASR_RESULT is also present.
     */
    private static final String OFFLINE_RESULT_TRY_LATER = "101106104104";

    /**
     * Code of the event sent to the write listener once the whole file has been read.
     */
    private static final String UPLOAD_STREAM_END = "20001";

    /**
     * Code of each progress event from updateProgress, whose data holds the percentage as text.
     */
    private static final String UPLOAD_STREAM_DURATION = "20002";

    private static final String OFFLINE_ASR_RESULT_CONTENT_NONE = "20003";

    private static final String OFFLINE_ASR_RESULT_CONTENT_TRY_LATER = "20004";

    /**
     * Reported to the start listener when the recognizer is gone in the middle of an upload.
     */
    private static final String SPEECH_CAN_NOT_RECOGNIZE = "20000";

    /**
     * Reported to the write listener for a URI with no file, a read failure or a recognizer that
     * stopped running.
     */
    private static final String UPLOAD_STREAM_ERROR = "20005";

    /**
     * FIVE, TEN and HUNDRED are used by updateProgress to round the percentage to the nearest ten
     * and cap it at 100.
     */
    private static final int FIVE = 5;

    private static final int TEN = 10;

    private static final int HUNDRED = 100;

    /**
     * Milliseconds the sending thread pauses before handling each chunk, which spaces the writes
     * out.
     */
    private static final int DEFAULT_SLEEP_TIME = 20;

    /**
     * Prefix for the access token in the x-token header built by getLongAftResult.
     */
    private static final String BEARER = "Bearer ";

    private static final String X_TOKEN = "x-token";

    /**
     * Recognizer for the upload flow, created in onAuthSuccessed and cleared by close. It is
     * volatile because the sending thread reads it while other threads may replace or clear it.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer speechRecognizer;

    /**
     * Listener from start; it receives auth failures with code 3 and is handed to the recognizer
     * when it starts.
     */
    private EventListener<SpeechOfflineRecognizerTaskResult> listener;

    /**
     * Listener from getLongAftResult; onEvent and onError forward to it.
     */
    private EventListener<SpeechOfflineRecognizerResult> resultEventListener;

    /**
     * Set when onAuthSuccessed starts the recognizer; onError and onEvent log elapsed time against
     * it.
     */
    private long sendStreamStartTime;

    private SpeechOfflineRecognizerReq request;

    /**
     * Implementation used only by the result flow, separate from speechRecognizer.
     */
    private SpeechOfflineRecognizerImpl speechOfflineRecognizerImpl;

    private VoiceKitConfig sdkConfig;

    /**
     * Read from the bundle by both start and getLongAftResult, so the latest call wins; it is sent
     * as x-business-tag when not empty.
     */
    private String businessTag;

    /**
     * The config supplies the endpoint for every request built here.
     */
    public SpeechOfflineRecognizerWrapper(VoiceKitConfig config)
    {
        this.sdkConfig = config;
    }

    /**
     * Requires a non-null bundle and listener, else throws NullPointerException. An absent
     * conversationId passes null as the request id. On auth code 0 the response headers get the
     * bearer token and optional business tag, and a new implementation queries the result with
     * this wrapper as listener; any other code sends error 3 to the caller.
     */
    @Override
    public void getLongAftResult(Bundle bundle, final EventListener<SpeechOfflineRecognizerResult> eventListener)
    {
        if (eventListener == null || bundle == null)
        {
            LogUtil.error(TAG, "getLongAftResult error,parameter illegal");
            throw new NullPointerException();
        }
        this.resultEventListener = eventListener;
        final String requestId = bundle.getString("conversationId", null);
        this.businessTag = bundle.getString("businessTag", "");
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), resp ->
        {
            if (resp.getCode() == 0)
            {
                Map<String, String> map = resp.getRequestHeaders();
                map.put(X_TOKEN, BEARER + resp.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                if (!TextUtils.isEmpty(businessTag))
                {
                    map.put("x-business-tag", businessTag);
                }
                requestParams.setHeaders(map);
                speechOfflineRecognizerImpl = new SpeechOfflineRecognizerImpl(requestParams);
                // Passing this routes results through onEvent and onError, which remap codes
                // before the caller sees them.
                speechOfflineRecognizerImpl.getLongAftResult(requestId, this);
            }
            else
            {
                onAuthError(resp, eventListener);
            }
        });
    }

    /**
     * Shared error path for failed PKI auth: logs the response description and reports code 3 when
     * a listener exists.
     */
    private void onAuthError(IntelligentAccessAuthResp resp, EventListener listener)
    {
        String phrase = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, phrase);
        if (listener != null)
        {
            listener.onError(3, phrase);
        }
    }

    /**
     * Runs with the request headers after successful auth. start must have stored request and
     * listener first, since both are handed to the new recognizer.
     */
    @Override
    protected void onAuthSuccessed(Map<String, String> header)
    {
        LogUtil.info(TAG, "offline ASR auth success");
        RequestParams requestParams = new RequestParams();
        requestParams.setEndpoint(sdkConfig.getEndpoint());
        if (!TextUtils.isEmpty(businessTag))
        {
            header.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(header);
        speechRecognizer = new SpeechOfflineRecognizerImpl(requestParams);
        speechRecognizer.start(request, listener);
        // Timing starts only after the recognizer has been started, so logged costs exclude
        // authentication.
        sendStreamStartTime = System.currentTimeMillis();
    }

    /**
     * Reports the failure with code 3 to the start listener; with no listener it only logs.
     */
    @Override
    protected void onAuthFailed(Exception exception)
    {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", exception.getMessage()));
        if (listener == null)
        {
            LogUtil.error(TAG, "onAuthFailed,listener is null");
            return;
        }
        listener.onError(3, exception.getMessage());
    }

    /**
     * Remaps codes by searching the message. With OFFLINE_ASR_RESULT the code becomes 20003, and
     * with OFFLINE_RESULT_TRY_LATER it becomes 20004. The second check runs last, so it wins when
     * both markers appear. Any other code passes through unchanged.
     */
    @Override
    public void onError(int code, String message)
    {
        LogUtil.info(TAG, "query failed, offline result error");
        SpeechOfflineRecognizerResult event = new SpeechOfflineRecognizerResult();
        event.setCode(String.valueOf(code));
        event.setMessage(message);

        // 识别结果失败后，耗时统计
        long costTime = System.currentTimeMillis() - sendStreamStartTime;
        // Elapsed time is logged only for messages without the OFFLINE_ASR_RESULT marker.
        if (!message.contains(OFFLINE_ASR_RESULT))
        {
            LogUtil.info(TAG, "time cost:" + costTime);
        }
        int offlineCode = code;
        if (message.contains(OFFLINE_ASR_RESULT))
        {
            offlineCode = Integer.parseInt(OFFLINE_ASR_RESULT_CONTENT_NONE);
        }
        if (message.contains(OFFLINE_RESULT_TRY_LATER))
        {
            offlineCode = Integer.parseInt(OFFLINE_ASR_RESULT_CONTENT_TRY_LATER);
        }
        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", code, message));
        if (resultEventListener != null)
        {
            resultEventListener.onError(offlineCode, message);
        }
    }

    /**
     * Request, its audio URI and listener must be non-null, else NullPointerException. The audio
     * length is written into the request's audio format before authentication begins, so it
     * travels with the request when onAuthSuccessed starts the recognizer.
     */
    @Override
    public void start(SpeechOfflineRecognizerReq request, Bundle bundle,
        EventListener<SpeechOfflineRecognizerTaskResult> listener)
    {
        LogUtil.info(TAG, "offline ASR start");
        if (request == null || listener == null)
        {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }

        if (request.getAudioUri() == null)
        {
            LogUtil.error(TAG, "audio illegal");
            throw new NullPointerException();
        }

        // 音频时长赋值
        int duration = AudioUtil.getDuration(FileUtils.getUriPath(request.getAudioUri()));
        request.getAudioFormat().setAudioLength(duration);

        this.request = request;
        this.listener = listener;

        // BusinessTag赋值
        this.businessTag = bundle.getString("businessTag", "");

        // The recognizer exists only after onAuthSuccessed has run, so a write before then sees a
        // null recognizer and stops at the first chunk.
        this.authAsync();
    }

    /**
     * Ignores the call when uri or listener is null. A URI that yields no file gets error 20005
     * and stops the recognizer. Otherwise sending continues on a background thread and this
     * returns at once.
     */
    @Override
    public void write(Uri uri, EventListener<ExecuteResult> eventListener)
    {
        if (uri == null || eventListener == null)
        {
            Log.e(TAG, "uri is empty or eventListener is null");
            return;
        }
        Log.d(TAG, "offline ASR write bytes start");
        File file = FileUtils.uriToFile(uri);
        if (file == null)
        {
            Log.e(TAG, "file is empty");
            Optional.ofNullable(eventListener).ifPresent(listener -> listener.onError(
                Integer.parseInt(UPLOAD_STREAM_ERROR), "file is empty"));
            stop();
            return;
        }
        doSendBytes(file, eventListener);
    }

    /**
     * False until onAuthSuccessed creates the recognizer and after close clears it; otherwise it
     * delegates to the recognizer.
     */
    @Override
    public boolean isRunning()
    {
        if (speechRecognizer == null)
        {
            return false;
        }
        return speechRecognizer.isRunning();
    }

    /**
     * Reads the file on a new thread and writes each chunk to the recognizer while it runs. A null
     * recognizer reports 20000 to the start listener when one exists. A recognizer that stopped
     * reports 20005 to eventListener. End of file stops the recognizer and sends 20001, and an
     * IOException reports 20005 and stops.
     */
    private void doSendBytes(File file, final EventListener<ExecuteResult> eventListener)
    {
        long start = System.currentTimeMillis();
        // One 60,000-byte buffer is reused for every read. recognizer.write receives a copy of the
        // bytes read on each pass of the loop.
        byte[] bytes = new byte[DEFAULT_UPLOAD];
        File audioFile = file;
        long fileSize = audioFile.length();
        Log.i(TAG, "fileSize：" + fileSize);
        // Counts chunks actually written, for the log after the loop.
        final AtomicInteger countTime = new AtomicInteger();
        new Thread(() ->
        {
            try (InputStream inputStream = new FileInputStream(audioFile))
            {
                int readSize;
                AtomicInteger length = new AtomicInteger(0);
                AtomicInteger percent = new AtomicInteger(0);
                while ((readSize = inputStream.read(bytes)) != DEFAULT_FINAL)
                {
                    sleep();
                    // Running byte total, used for the progress percentage.
                    length.addAndGet(readSize);

                    if (speechRecognizer == null)
                    {
                        // 如果写入过程中speechRecognizer被回收，通知closed
                        if (listener != null)
                        {
                            listener.onError(Integer.parseInt(SPEECH_CAN_NOT_RECOGNIZE),
                                "speech recognizer is null");
                            return;
                        }
                        else
                        {
                            LogUtil.error(TAG, "write error,listener is null");
                            return;
                        }
                    }
                    final int currentLength = length.get();
                    // Copies only the readSize bytes just read, so a last short chunk carries no
                    // leftover bytes from the previous read.
                    final byte[] chunk = Arrays.copyOf(bytes, readSize);
                    Optional.ofNullable(speechRecognizer).filter(s -> isRunning()).ifPresent(recognizer ->
                    {
                        // 回调上传进度并写入音频数据
                        percent.set(updateProgress(fileSize, currentLength, eventListener, percent.get()));
                        countTime.getAndIncrement();
                        recognizer.write(chunk);
                    });

                    // If the recognizer exists but stopped running, the chunk above was skipped
                    // and the upload ends with error 20005.
                    if (speechRecognizer != null && !isRunning())
                    {
                        eventListener.onError(Integer.parseInt(UPLOAD_STREAM_ERROR), "socket close");
                        return;
                    }
                }
                Log.i(TAG, "start stop in send count times bytes :" + countTime.get());
                // Stops the recognizer before reporting 20001 to the write listener.
                stop();
                // 发送音频耗时
                Log.d(TAG, String.format(Locale.ROOT, "send bytes cost time : %s ms",
                    (System.currentTimeMillis() - start)));
                // 文件读完后回调事件结束信息
                ExecuteResult endEvent = new ExecuteResult();
                endEvent.setCode(UPLOAD_STREAM_END);
                endEvent.setMessage("Success");
                if (eventListener == null)
                {
                    Log.e(TAG, "write error : listener is null");
                    return;
                }
                eventListener.onEvent(endEvent);
            }
            catch (IOException e)
            {
                // 文件读取异常，回调写入异常
                Log.d(TAG, "error fileToBytes : " + e.getMessage());
                Optional.ofNullable(eventListener).ifPresent(listener -> listener.onError(
                    Integer.parseInt(UPLOAD_STREAM_ERROR), "upload stream error"));
                stop();
            }
        }).start();
    }

    /**
     * Converts bytes sent into a percentage rounded to the nearest ten and emits a 20002 event
     * only when it rises above oldPercent, returning the value for the next call. Example: 28,000
     * of 60,000 bytes gives 46, then (46 + 5) / 10 = 5, so 50 is reported.
     */
    public int updateProgress(long allBytes, int currentLength, EventListener<ExecuteResult> eventListener,
        int oldPercent)
    {
        int percent = (int) (currentLength / (double) allBytes * HUNDRED);
        // 四舍五入到10的整数倍
        percent = (percent + FIVE) / TEN;
        percent = Math.round(percent) * TEN;
        if (percent > HUNDRED)
        {
            percent = HUNDRED;
        }
        // Requiring a rise over oldPercent keeps a ten-step from being reported again on later
        // chunks that round to the same value.
        if (percent % TEN == 0 && percent > oldPercent)
        {
            // 每达到10的整数倍，回调写入进度信息
            SpeechOfflineCommonResult progressEvent = new SpeechOfflineCommonResult();
            progressEvent.setCode(UPLOAD_STREAM_DURATION);
            progressEvent.setMessage("Success");
            progressEvent.setData(String.valueOf(percent));
            LogUtil.debug(TAG, "upload percent: " + percent);
            eventListener.onEvent(progressEvent);
        }
        return percent;
    }

    /**
     * Forwards every result to the getLongAftResult listener first, then logs elapsed time when
     * the code is "0". Nothing is forwarded if that listener was never set.
     */
    @Override
    public void onEvent(SpeechOfflineRecognizerResult event)
    {
        if (resultEventListener == null)
        {
            LogUtil.error(TAG, "resultEventListener is null");
            return;
        }
        resultEventListener.onEvent(event);
        long time = System.currentTimeMillis() - sendStreamStartTime;
        if (event.getCode().equals("0"))
        {
            // 识别成功后耗时统计
            LogUtil.info(TAG, "start doAction, success, time cost:" + time);
        }
    }

    /**
     * An interrupt is logged and swallowed, so the sending loop carries on.
     */
    private void sleep()
    {
        try
        {
            Thread.sleep(DEFAULT_SLEEP_TIME);
        }
        catch (InterruptedException e)
        {
            LogUtil.error(TAG, e.getMessage());
        }
    }

    /**
     * Closes the recognizer and drops it and the start listener, so later isRunning returns false.
     * It does nothing when no recognizer exists.
     */
    @Override
    public void close()
    {
        if (speechRecognizer != null)
        {
            speechRecognizer.close();
            listener = null;
            speechRecognizer = null;
        }
    }

    /**
     * Stops without dropping the recognizer, unlike close. It is used at the end of an upload and
     * on upload errors.
     */
    private void stop()
    {
        if (speechRecognizer != null)
        {
            speechRecognizer.stop();
        }
    }
}
