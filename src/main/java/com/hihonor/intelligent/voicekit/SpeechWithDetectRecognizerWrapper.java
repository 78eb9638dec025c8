/*
 * Runs a speech-recognition session over SpeechWithDetectRecognizerImpl, with audio either
 * supplied by the caller or recorded from the microphone. start stores the request, listener and
 * options, then calls authAsync. onAuthSuccessed builds and starts the recognizer and, for
 * auto_type 1, launches a thread that records 16 kHz mono 16-bit PCM and writes it to the
 * recognizer. stop, close and stopRecording share the isRecording and stopRequested flags with
 * that thread. delete passes an id from its options to SpeechWithDetectRecognizerImpl.delete after
 * its own PKI authentication, apart from the session state.
 */
package com.hihonor.intelligent.voicekit;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechWithDetectRecognizerImpl;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SpeechWithDetectRecognizerWrapper extends RequestWrapper implements
        SpeechWithDetectRecognizer {
    private static final String TAG = "SpeechWithDetectRecognizerWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private SpeechWithDetectRecognizerRequest request;

    private EventListener<SpeechWithDetectRecognizerResult> listener;

    /**
     * The authentication callback assigns this, while the caller's thread and the recording thread
     * read it, so it is volatile. It stays null until authentication succeeds.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechWithDetectRecognizer speechRecognizer;


    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
    private static final int SAMPLE_RATE_HZ = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    /**
     * The recording loop checks this on each pass. stopRecording clears it from another thread to
     * end the loop.
     */
    private volatile boolean isRecording = false;
    /**
     * stop sets this and start clears it, so a stop that comes before authentication completes
     * prevents onAuthSuccessed from starting the microphone.
     */
    private volatile boolean stopRequested = false;
    private Thread recordingThread;

    // 定义缓冲区大小，单位是字节
    private int mBufferSizeInBytes;

    /**
     * Holds auto_type from the start options: 0 means audio comes through write, 1 means autoWrite
     * records it, and other values enable neither.
     */
    private int type;

    private String businessTag;

    private String id;

    private VoiceKitConfig sdkConfig;

    /**
     * Holds only the instance created by the latest delete call. The recognition session uses
     * speechRecognizer.
     */
    private SpeechWithDetectRecognizerImpl speechRecognizerImpl;


    public SpeechWithDetectRecognizerWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public void autoWrite() {
        // Stops and releases any recorder from an earlier call before the field is replaced.
        stopRecording();
        isRecording = true;
        // 获取缓冲区大小
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);

        // 创建AudioRecord对象
        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);

        audioRecord.startRecording();

        LogUtil.info(TAG, "start audio record");

        recordingThread = new Thread(() -> {
            // 检查录音状态
            byte[] buffer = new byte[mBufferSizeInBytes];
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, mBufferSizeInBytes);
                // Only the bytes actually read are forwarded; error codes are skipped.
                if(read > 0) {
                    // Even a full read is copied, so the recognizer never receives the array the
                    // loop reuses. For example, a 640-byte read sends a 640-byte array.
                    speechRecognizer.write(Arrays.copyOf(buffer, read));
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
            if(speechRecognizer != null) {
                speechRecognizer.write(data);
            } else if(listener != null) {
                listener.onError(2, "speech recognizer is null");
            } else {
                LogUtil.error(TAG, "write error,listener is null");
            }
        } else {
            LogUtil.error(TAG, "current mode not allow the method to be executed :" + type);
        }
    }

    @Override
    public void stop() {
        stopRequested = true;
        stopRecording();
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    private void stopRecording() {
        isRecording = false;
        // The null check means a second call, or a call in caller-supplied mode, only clears the
        // flag.
        if (audioRecord != null) {
            if (recordingThread != null) {
                try {
                    // Joining before stop and release keeps the thread from reading a released
                    // recorder.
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
    public void close() {
        // The microphone thread is stopped and joined before the recognizer is closed, so no write
        // reaches it afterwards.
        stopRecording();
        if (speechRecognizer != null) {
            speechRecognizer.close();
        }
    }

    @Override
    public boolean isRunning() {
        // Reports false until authentication has created a recognizer. After that, the
        // recognizer's own state decides.
        if(speechRecognizer == null) {
            return false;
        }
        return speechRecognizer.isRunning();
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        RequestParams requestParams = new RequestParams();
        requestParams.setEndpoint(sdkConfig.getEndpoint());
        // The tag defaults to "", so without the option no x-business-tag header is added.
        if(!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(headers);
        this.speechRecognizer = new SpeechWithDetectRecognizerImpl(requestParams);
        // The recognizer is started before recording begins, so the first recorded chunk goes to a
        // running session.
        this.speechRecognizer.start(this.request, listener);

        // type 1: record from the microphone automatically
        if(type == 1 && !stopRequested) {
            autoWrite();
        }
    }

    @Override
    protected void onAuthFailed(Exception e) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", e.getMessage()));
        // Authentication failure reaches the session listener as error code 3 with the exception
        // message.
        listener.onError(3, e.getMessage());
    }

    private void onAuthError(IntelligentAccessAuthResp intelligentAccessAuthResp, EventListener<ExecuteResult> listener) {
        String errMsg = String.format(Locale.ROOT, "request token error: %s", intelligentAccessAuthResp.getDesc());
        LogUtil.error(TAG, errMsg);
        listener.onError(3, errMsg);
    }

    @Override
    public void delete(Bundle options, EventListener<ExecuteResult> listener) {
        // Both arguments are required. A missing id option yields null, which is passed to delete
        // as is.
        if(listener == null || options == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // id and businessTag are kept in locals and read back inside the auth callback.
        String id = options.getString("id", null);
        String businessTag = options.getString("businessTag", "");
        // Authenticates independently of authAsync, so delete works without a started session.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), iar -> {
            if (iar.getCode() == 0) {

                Map<String, String> headers = iar.getRequestHeaders();

                // The access token is sent as "Bearer " plus the token under x-token, alongside
                // the headers the authentication returned.
                headers.put(X_TOKEN, BEARER + iar.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());
                if(!TextUtils.isEmpty(businessTag)) {
                    headers.put("x-business-tag", businessTag);
                }
                requestParams.setHeaders(headers);
                this.speechRecognizerImpl = new SpeechWithDetectRecognizerImpl(requestParams);
                // Errors are logged and then relayed. Results go unchanged to the caller's
                // listener.
                this.speechRecognizerImpl.delete(id, new EventListener<ExecuteResult>(){
                    @Override
                    public void onError(int errorCode, String desc) {
                        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, desc));
                        listener.onError(errorCode, desc);
                    }

                    @Override
                    public void onEvent(ExecuteResult executeResult) {
                        listener.onEvent(executeResult);
                    }
                });

            } else {
                onAuthError(iar, listener);
            }
        });
    }

    @Override
    public void start(SpeechWithDetectRecognizerRequest request, Bundle options, EventListener<SpeechWithDetectRecognizerResult> listener) {
        LogUtil.info(TAG, "ASR start");
        // A null argument is rejected before any field is set, so the previous session's state
        // stays intact.
        if(request == null || listener == null || options == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        this.request = request;
        this.listener = listener;
        this.type = options.getInt("auto_type", 0);
        // Cleared so a stop from an earlier session does not block recording in this one.
        this.stopRequested = false;
        this.businessTag = options.getString("businessTag", "");

        authAsync();
    }
}
