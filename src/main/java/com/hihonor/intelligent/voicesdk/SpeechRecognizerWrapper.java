/*
 * Runs cloud speech recognition behind the SDK's SpeechRecognizer interface. start stores the
 * request, listener and capture mode, then calls the inherited authAsync. The onAuthSuccessed
 * override builds a recognizer from the configured endpoint and auth headers and starts it;
 * onAuthFailed reports code 3. In mode 1 a background thread reads 16 kHz mono 16-bit PCM from the
 * microphone and writes it to the recognizer, while in mode 0 the caller supplies audio through
 * write. stop and releaseRecording share the recording flags with that thread, and delete
 * authorizes separately by PKI.
 */
package com.hihonor.intelligent.voicesdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechRecognizerImpl;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizerWrapper extends RequestWrapper
        implements SpeechRecognizer {
    /**
     * Volatile because it is assigned in onAuthSuccessed and read from the recording thread as
     * well as by isRunning, stop and write.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer;
    private SpeechRecognizerImpl speechRecognizerImpl;
    private EventListener<SpeechRecognizerResult> listener;
    private static final String TAG = "SpeechRecognizerWrapper";
    private static final String BEARER = "Bearer ";
    private static final String X_TOKEN = "x-token";
    private SpeechRecognizerRequest request;
    private VoiceSdkConfig sdkConfig;
    /**
     * Capture mode from the bundle's auto_type. 0 means the caller writes audio and 1 means
     * microphone capture. Any other value both refuses write and starts no capture.
     */
    private int type;
    private String id;
    private AudioRecord audioRecord;
    private int mBufferSizeInBytes;
    private Thread recordingThread;
    /**
     * Volatile so the recording thread reading it in its loop sees stop() clear it.
     */
    private volatile boolean isRecording = false;
    /**
     * Set by stop and cleared by start, so a stop that arrives before authorization finishes keeps
     * onAuthSuccessed from starting microphone capture.
     */
    private volatile boolean stopRequested = false;
    private static final int SAMPLE_RATE_HZ = 16000;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    public SpeechRecognizerWrapper(VoiceSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    /**
     * Releases any earlier recorder and thread first, so at most one capture runs. The buffer is
     * the platform minimum for 16 kHz mono PCM16, and every read asks for that full size.
     */
    public void autoWrite() {
        releaseRecording();
        isRecording = true;
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);
        audioRecord.startRecording();
        LogUtil.info(TAG, "start audio record");
        // Pump microphone data into the recognizer until stop() is called
        recordingThread = new Thread(() -> {
            byte[] data = new byte[mBufferSizeInBytes];
            while (isRecording) {
                int readSize = audioRecord.read(data, 0, mBufferSizeInBytes);
                // Error codes and empty reads are skipped.
                if (readSize > 0) {
                    // Only the bytes filled by this read are written.
                    speechRecognizer.write(Arrays.copyOf(data, readSize));
                    String logStr = "write audio data->" + readSize;
                    LogUtil.debug(TAG, logStr);
                }
            }
        });
        recordingThread.start();
    }

    /**
     * Throws NullPointerException on a null listener or bundle; a missing id is passed on as null.
     * After a successful PKI auth, the response headers gain an x-token header: for example, token
     * abc gives the value Bearer abc. A new SpeechRecognizerImpl then sends the delete. A failed
     * auth goes to onAuthError.
     */
    @Override
    public void delete(Bundle bundle, EventListener<ExecuteResult> eventListener) {
        if (eventListener == null || bundle == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        id = bundle.getString("id", null);
        AuthUtil.authAsyncByPki(VoiceSdkContext.SingletonHolder.INSTANCE.getContext(),
                rsp -> {
                    if (rsp.getCode() == 0) {
                        Map<String, String> headers = rsp.getRequestHeaders();
                        headers.put(X_TOKEN, new StringBuilder().append(BEARER).append(rsp.getAccessToken()).toString());
                        RequestParams params = new RequestParams();
                        params.setEndpoint(sdkConfig.getEndpoint());
                        params.setHeaders(headers);
                        speechRecognizerImpl = new SpeechRecognizerImpl(params);
                        speechRecognizerImpl.delete(id, new SpeechRecognizerWrapper$1(this, eventListener));
                    } else {
                        onAuthError(rsp, eventListener);
                    }
                });
    }

    /**
     * Reports code 3 with the bare exception message to the listener that start stored before
     * calling authAsync.
     */
    @Override
    protected void onAuthFailed(Exception e) {
        String errorStr = String.format(Locale.ROOT,
                "request token error: %s", e.getMessage());
        LogUtil.error(TAG, errorStr);
        listener.onError(3, e.getMessage());
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        RequestParams params = new RequestParams();
        params.setEndpoint(sdkConfig.getEndpoint());
        params.setHeaders(headers);
        speechRecognizer = new SpeechRecognizerImpl(params);
        speechRecognizer.start(request, listener);
        // type 1: audio is captured from the microphone by the wrapper itself
        if (type == 1 && !stopRequested) {
            autoWrite();
        }
    }

    /**
     * Used by delete. Unlike onAuthFailed, it passes the formatted log text rather than the bare
     * description as the message.
     */
    private void onAuthError(IntelligentAccessAuthResp resp, EventListener eventListener) {
        String errorStr = String.format(Locale.ROOT, "request token error: %s", resp.getDesc());
        LogUtil.error(TAG, errorStr);
        eventListener.onError(3, errorStr);
    }

    /**
     * Returns false until authorization has created a recognizer; after that it returns the
     * recognizer's own running state.
     */
    @Override
    public boolean isRunning() {
        if (speechRecognizer == null) {
            return false;
        }
        boolean isConnected = speechRecognizer.isRunning();
        return isConnected;
    }

    /**
     * Throws NullPointerException if any argument is null. A missing auto_type defaults to 0,
     * meaning caller-fed audio. Clearing stopRequested here keeps a stop from an earlier session
     * from blocking capture in this one.
     */
    @Override
    public void start(SpeechRecognizerRequest request, Bundle bundle,
                      EventListener<SpeechRecognizerResult> eventListener) {
        LogUtil.info(TAG, "ASR start");
        if (request == null || eventListener == null || bundle == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        this.request = request;
        this.listener = eventListener;
        type = bundle.getInt("auto_type", 0);
        stopRequested = false;
        authAsync();
    }

    /**
     * May run before authorization finishes. Recording is released if present, and the recognizer
     * is stopped only if it exists. The flag still keeps a later onAuthSuccessed from starting
     * capture.
     */
    @Override
    public void stop() {
        stopRequested = true;
        releaseRecording();
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    /**
     * Clearing the loop flag first lets the recording thread leave its loop after its current
     * read. When no recorder exists, only the flag changes.
     */
    private void releaseRecording() {
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.stop();
            // The thread is joined so a read in progress finishes before the recorder is released.
            if (recordingThread != null) {
                try {
                    recordingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The fields are nulled so a repeat call, such as stop after autoWrite has already
            // released, skips this block.
            audioRecord.release();
            audioRecord = null;
            recordingThread = null;
        }
    }

    /**
     * Accepted only in mode 0. Before authorization creates the recognizer, the bytes are dropped
     * and code 2 is reported, or only logged if start has not yet set a listener. In any other
     * mode the bytes are dropped with a log line.
     */
    @Override
    public void write(byte[] bytes) {
        if (type == 0) {
            if (speechRecognizer != null) {
                speechRecognizer.write(bytes);
            } else if (listener != null) {
                listener.onError(2, "speech recognizer is null");
            } else {
                LogUtil.error(TAG, "write error,listener is null");
            }
        } else {
            String errorStr = new StringBuilder()
                    .append("current mode not allow the method to be executed :").append(type).toString();
            LogUtil.error(TAG, errorStr);
        }
    }
}
