/*
 * Streams speech audio to an online translation service, relays its results to the caller's
 * listener, and looks up the voice languages the service supports. Each public call first requests
 * an access token asynchronously. It then builds request parameters from the configured endpoint,
 * the returned headers and an x-token bearer header. start records the mode from the bundle and,
 * once the token arrives, opens the shared stream that write, the auto-recording thread and stop
 * all use. In mode 0 the caller feeds audio through write, and in mode 1 the wrapper captures the
 * microphone itself.
 */
package com.hihonor.intelligent.voicesdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.translate.impl.SpeechTranslationImpl;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * 语音翻译
 */
public class SpeechTranslationWrapper implements SpeechTranslation {
    private static final String TAG = "SpeechTranslationWrapper";

    /**
     * Combined with the mono channel and 16-bit encoding below, capture yields 16000 samples × 2
     * bytes = 32000 bytes of PCM per second.
     */
    private static final int SAMPLE_RATE_HZ = 16000;

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

    private static final String X_TOKEN = "x-token";

    /**
     * Prefixed to the token, so a token "abc" is sent as the header value "Bearer abc" under
     * x-token.
     */
    private static final String BEARER = "Bearer ";

    /**
     * Assigned only in start's auth callback, so it stays null until the first successful token
     * request.
     */
    private SpeechTranslationImpl speechTranslation;

    private VoiceSdkConfig sdkConfig;

    private AudioRecord audioRecord;

    /**
     * Set from AudioRecord.getMinBufferSize in autoWrite. It is used both as the recorder's buffer
     * size and as the size of each read.
     */
    private int mBufferSizeInBytes;

    /**
     * Volatile because the recording thread polls it while start, stop and autoWrite change it
     * from other threads.
     */
    private volatile boolean isRecording = false;

    /**
     * Capture mode from the bundle key "auto_type": 0 lets only write send audio, and 1 starts
     * automatic capture. Any other value enables neither path.
     */
    private int type;

    private Thread recordingThread;

    public SpeechTranslationWrapper(VoiceSdkConfig config) {
        this.sdkConfig = config;
    }

    /**
     * 查询支持的语言.
     *
     * @param listener 查询结果的回调处理的listener
     */
    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        if (listener == null) {
            LogUtil.error(TAG, "getSupportLanguage error,parameter illegal");
            throw new NullPointerException();
        }

        // The callback runs once the token request completes; a nonzero code goes to onAuthError
        // and no query is sent.
        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(),
            resp -> {
                if (resp.getCode() == 0) {
                    Map<String, String> map = resp.getRequestHeaders();
                    map.put(X_TOKEN, BEARER + resp.getAccessToken());
                    RequestParams requestParams = new RequestParams();
                    requestParams.setEndpoint(sdkConfig.getEndpoint());
                    requestParams.setHeaders(map);
                    // This uses its own instance, so the shared field that write and stop use is untouched.
                    SpeechTranslationImpl languageQuery = new SpeechTranslationImpl(requestParams);

                    languageQuery.getSupportLanguage("VOICE", new EventListener<SupportLanguageResult>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, errorMsg));
                            listener.onError(errorCode, errorMsg);
                        }

                        @Override
                        public void onEvent(SupportLanguageResult supportLanguageResult) {
                            listener.onEvent(supportLanguageResult);
                        }
                    });
                } else {
                    onAuthError(resp, listener);
                }
            });
    }

    /**
     * 语音翻译初始化.
     *
     * @param request  在线翻译的请求
     * @param bundle   语音翻译的配置参数
     * @param listener 语音翻译结果的回调处理的listener
     */
    @Override
    public void start(SpeechTranslateRequest request, Bundle bundle, EventListener<SpeechTranslateResult> listener) {
        if (request == null || listener == null || bundle == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        // Read before the token request, so write can check the mode as soon as start returns. A
        // missing key gives 0, manual mode.
        type = bundle.getInt("auto_type", 0);
        // Set now so that a stop() arriving before the auth callback clears it and blocks the
        // automatic capture below.
        isRecording = true;
        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(),
            resp -> {
                if (resp.getCode() == 0) {
                    Map<String, String> map = resp.getRequestHeaders();
                    map.put(X_TOKEN, BEARER + resp.getAccessToken());
                    RequestParams requestParams = new RequestParams();
                    requestParams.setEndpoint(sdkConfig.getEndpoint());
                    requestParams.setHeaders(map);
                    // Replaces any stream from an earlier start; write and stop act on whichever
                    // instance was assigned last.
                    speechTranslation = new SpeechTranslationImpl(requestParams);

                    speechTranslation.start(request, new EventListener<SpeechTranslateResult>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, errorMsg));
                            listener.onError(errorCode, errorMsg);
                        }

                        @Override
                        public void onEvent(SpeechTranslateResult speechTranslateResult) {
                            listener.onEvent(speechTranslateResult);
                        }
                    });
                    // Holds the same monitor as stopRecording, so a concurrent stop either
                    // finishes first, leaving isRecording false so capture is skipped, or waits
                    // until autoWrite has started the thread it will then join. autoWrite's own
                    // call to stopRecording re-enters this monitor, which Java allows.
                    synchronized (SpeechTranslationWrapper.this) {
                        if (type == 1 && isRecording) {
                            autoWrite();
                        }
                    }
                } else {
                    onAuthError(resp, listener);
                }
            });
    }

    /**
     * 自动录音并写入音频流
     */
    public void autoWrite() {
        // Ends any earlier capture thread and releases its recorder, so repeated calls never leave
        // two threads reading.
        stopRecording();
        // Re-armed after stopRecording cleared it; otherwise the new thread's loop would exit at
        // once.
        isRecording = true;
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ,
            CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ,
            CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);
        audioRecord.startRecording();
        LogUtil.info(TAG, "start audio record");
        recordingThread = new Thread(() -> {
            // One buffer is reused for every read, and a completely filled read is sent without
            // copying.
            byte[] audioData = new byte[mBufferSizeInBytes];
            while (isRecording) {
                // Error codes and empty reads are skipped. Only positive results lead to a write.
                int recordLength = audioRecord.read(audioData, 0, mBufferSizeInBytes);
                if (recordLength > 0) {
                    // Only the bytes actually read are sent.
                    speechTranslation.write(recordLength == audioData.length
                        ? audioData : Arrays.copyOf(audioData, recordLength));
                    LogUtil.debug(TAG, "write audio data->" + recordLength);
                }
            }
        });
        recordingThread.start();
    }

    /**
     * 语音翻译写入音频流.
     *
     * @param audio 音频流
     */
    @Override
    public void write(byte[] audio) {
        // Audio is accepted only in manual mode. In mode 1 it is dropped with a log, and the same
        // happens before the token callback has created the stream.
        if (type == 0) {
            if (speechTranslation != null) {
                speechTranslation.write(audio);
            } else {
                LogUtil.error(TAG, "write error, speechTranslation is null");
            }
        } else {
            LogUtil.error(TAG, "current mode not allow the method to be executed ");
        }
    }

    /**
     * 语音翻译停止.
     */
    @Override
    public void stop() {
        // Capture is halted first so the thread sends nothing after the stream is stopped. If
        // start's callback has not run yet, there is no stream to stop.
        stopRecording();
        if (speechTranslation != null) {
            speechTranslation.stop();
        }
    }

    private synchronized void stopRecording() {
        // Cleared before joining so the loop ends after its current read. The join then guarantees
        // no read touches the recorder once it is released below.
        isRecording = false;
        if (recordingThread != null) {
            try {
                recordingThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the thread reference is still dropped and the
                // recorder still released.
                Thread.currentThread().interrupt();
            }
            recordingThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void onAuthError(IntelligentAccessAuthResp resp, EventListener<?> listener) {
        String errorMsg = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, errorMsg);
        // Token failures reach the caller as error code 3 with the service's description.
        listener.onError(3, errorMsg);
    }
}
