/*
 * Runs a streaming speech-translation session over SpeechTranslationImpl, with audio either
 * supplied by the caller or recorded from the microphone. start stores the request, listener and
 * options, then calls authAsync. The session is only created in onAuthSuccessed, which starts the
 * translation and, for auto_type 1, launches a thread that records 16 kHz mono 16-bit PCM and
 * feeds it to the session. stop and stopRecording share the isRecording and stopRequested flags
 * with that thread and callback. getSupportLanguage does its own PKI authentication with a
 * separate SpeechTranslationImpl.
 */
package com.hihonor.intelligent.voicekit;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;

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

public class SpeechTranslationWrapper extends RequestWrapper implements
        SpeechTranslation {
    private static final String TAG = "SpeechTranslationWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private VoiceKitConfig sdkConfig;

    private SpeechTranslateRequest request;

    private EventListener<SpeechTranslateResult> listener;

    private SpeechTranslationImpl speechTranslation;


    /**
     * Capture settings for auto mode: 16000 samples per second, one channel and two bytes per
     * sample, so one second of audio is 32000 bytes.
     */
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
    private static final int SAMPLE_RATE_HZ = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    /**
     * The recording thread reads this on every pass. It is volatile so that a false written by
     * stopRecording on another thread ends the loop.
     */
    private volatile boolean isRecording = false;
    /**
     * stop sets this and start clears it. If stop arrives before authentication finishes, it keeps
     * onAuthSuccessed from opening the microphone.
     */
    private volatile boolean stopRequested = false;
    private Thread recordingThread;

    // 定义缓冲区大小，单位是字节
    private int mBufferSizeInBytes;

    private String businessTag;

    /**
     * Holds auto_type from the start options. 0 means the caller writes audio, 1 means autoWrite
     * records it, and any other value enables neither path.
     */
    private int type;

    public SpeechTranslationWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "SpeechTranslation auth success");
        RequestParams requestParams = new RequestParams();
        requestParams.setEndpoint(sdkConfig.getEndpoint());
        // The tag defaults to "" in start, so if the option is absent no x-business-tag header is
        // sent.
        if(!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(headers);
        this.speechTranslation = new SpeechTranslationImpl(requestParams);
        this.speechTranslation.start(this.request, this.listener);

        // type 1: record from the microphone automatically
        if(type == 1 && !stopRequested) {
            autoWrite();
        }
    }

    @Override
    protected void onAuthFailed(Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));

        this.listener.onError(3, e.getMessage());
    }

    private void onAuthError(IntelligentAccessAuthResp intelligentAccessAuthResp, EventListener<SupportLanguageResult> listener) {
        String errMsg = String.format(Locale.ROOT, "request token error: %s", intelligentAccessAuthResp.getDesc());
        LogUtil.error(TAG, errMsg);
        listener.onError(3, errMsg);
    }

    @Override
    public void start(SpeechTranslateRequest request, Bundle options, EventListener<SpeechTranslateResult> listener) {

        // All three arguments are required. A null one is logged and rejected before any field
        // changes.
        if(request == null || listener == null || options == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        this.businessTag = options.getString("businessTag", "");
        this.request = request;
        this.listener = listener;
        this.type = options.getInt("auto_type", 0);
        this.stopRequested = false;

        authAsync();
    }

    public void autoWrite() {
        // Releases any recorder and thread left by an earlier call before a new AudioRecord
        // replaces the field.
        stopRecording();
        isRecording = true;
        // 获取缓冲区大小
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);

        // 创建AudioRecord对象
        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);

        audioRecord.startRecording();

        LogUtil.info(TAG, "start audio record");

        // The loop runs until isRecording turns false. Each read fills at most mBufferSizeInBytes
        // bytes of the reused buffer.
        recordingThread = new Thread(() -> {
            // 检查录音状态
            byte[] buffer = new byte[mBufferSizeInBytes];
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, mBufferSizeInBytes);
                // Only the bytes that read returns are forwarded. Error codes are skipped.
                if(read > 0) {
                    // When read fills the buffer, the buffer itself is passed on. A short read is
                    // trimmed: with a 1280-byte buffer and a read of 640, a 640-byte copy is sent.
                    speechTranslation.write(read == buffer.length ? buffer : Arrays.copyOf(buffer, read));
                    LogUtil.debug(TAG, "write audio data->" + read);
                }
            }
        });
        recordingThread.start();
    }

    @Override
    public void write(byte[] data) {
        // type 0: audio is supplied by the caller
        if(type == 0) {
            // Until authentication succeeds there is no session, so audio written before then is
            // only logged and dropped.
            if(speechTranslation != null) {
                speechTranslation.write(data);
            } else {
                LogUtil.error(TAG, "write error, speechTranslation is null");
            }
        } else {
            LogUtil.error(TAG, "current mode not allow the method to be executed ");
        }
    }

    @Override
    public void stop() {
        // Set first, so an authentication callback that is still pending will not start recording
        // after this stop.
        stopRequested = true;
        stopRecording();
        if (speechTranslation != null) {
            speechTranslation.stop();
        }
    }

    private void stopRecording() {
        // Cleared before the join so the recording loop can exit; otherwise the join would not
        // return.
        isRecording = false;
        if (audioRecord != null) {
            if (recordingThread != null) {
                try {
                    // Waiting for the thread keeps it from calling read on the recorder after the
                    // stop and release below.
                    recordingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            recordingThread = null;
        }
    }

    @Override
    public void getSupportLanguage(EventListener<SupportLanguageResult> listener) {
        if (listener == null) {
            LogUtil.error(TAG,"getSupportLanguage error,parameter illegal");
            throw new NullPointerException();
        }
        // Uses its own authentication instead of authAsync, so it needs no prior start and leaves
        // the session fields untouched.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), iar -> {
            if (iar.getCode() == 0) {

                Map<String, String> headers = iar.getRequestHeaders();

                headers.put(X_TOKEN, BEARER + iar.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                requestParams.setHeaders(headers);
                SpeechTranslationImpl languageTranslation = new SpeechTranslationImpl(requestParams);
                // "VOICE" is the type passed to the language query. Results and errors are relayed
                // unchanged to the caller's listener.
                languageTranslation.getSupportLanguage("VOICE", new EventListener<SupportLanguageResult>() {
                    @Override
                    public void onError(int errorCode, String desc) {
                        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, desc));
                        listener.onError(errorCode, desc);
                    }

                    @Override
                    public void onEvent(SupportLanguageResult supportLanguageResult) {
                        listener.onEvent(supportLanguageResult);
                    }
                });

            } else {
                onAuthError(iar, listener);
            }
        });
    }
}
