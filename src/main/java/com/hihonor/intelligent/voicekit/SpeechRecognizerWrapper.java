/*
 * Runs speech recognition against a remote service, either fed by the caller or by a built-in
 * microphone recorder. start stores the request, listener, mode and business tag, then calls the
 * inherited authAsync. onAuthSuccessed, overridden here, builds request params from the endpoint
 * and headers, creates and starts a SpeechRecognizerImpl, and in mode 1 begins recording.
 * Recording runs on a background thread that streams 16-bit mono PCM chunks into the current
 * recognizer. stop, cancel and close always tear down the recorder before forwarding to the
 * recognizer, so no audio is written after them. delete runs its own PKI auth and uses a separate
 * instance to delete by id.
 */
package com.hihonor.intelligent.voicekit;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.asr.impl.SpeechRecognizerImpl;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

public class SpeechRecognizerWrapper extends RequestWrapper implements SpeechRecognizer {
    private static final String TAG = "SpeechRecognizerWrapper";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private static final int SAMPLE_RATE_HZ = 16000;
    /**
     * Set by each autoWrite from AudioRecord.getMinBufferSize. Both the recorder's buffer and the
     * thread's read buffer use this size.
     */
    private int mBufferSizeInBytes;
    /**
     * Volatile because the recording thread polls it while other threads clear it.
     */
    private volatile boolean isRecording = false;
    /**
     * Set by stop and cleared by start. It stops an auth success that arrives after stop from
     * opening the microphone.
     */
    private volatile boolean stopRequested = false;
    /**
     * Read from the "auto_type" extra. With 1, onAuthSuccessed starts recording; with 0, write
     * feeds audio. Any other value disables both paths.
     */
    private int type;
    private Thread recordingThread;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
    private AudioRecord audioRecord;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Volatile because the recording thread reads it on each chunk, while close may set it to
     * null.
     */
    private volatile com.hihonor.intelligent.asr.interfaces.SpeechRecognizer speechRecognizer;
    private SpeechRecognizerRequest request;
    private EventListener<SpeechRecognizerResult> listener;
    private String businessTag;
    private String id;

    /**
     * Used only by delete, so a deletion never replaces the recognizer of a running session.
     */
    private SpeechRecognizerImpl speechRecognizerImpl;

    private VoiceKitConfig sdkConfig;

    public SpeechRecognizerWrapper(VoiceKitConfig sdkConfig) {
        super();
        this.sdkConfig = sdkConfig;
    }

    /**
     * Clears the flag before releasing the recorder so the loop in autoWrite exits; the thread is
     * not joined, but the recorder is released under its lock so no read runs against it meanwhile.
     */
    private void stopRecording() {
        isRecording = false;
        // Reads the field into a local so the null check, the lock and the release all act on one
        // instance.
        AudioRecord record = audioRecord;
        if (record != null) {
            synchronized (record) {
                record.stop();
                record.release();
            }
            // Clearing the field also fails the thread's audioRecord == record test, so the loop
            // ends even if it is between checks.
            audioRecord = null;
            recordingThread = null;
        }
    }

    @Override
    public void delete(Bundle extras, EventListener<ExecuteResult> listener) {
        if (listener == null || extras == null) {
            LogUtil.error(TAG, "delete error,parameter illegal");
            throw new NullPointerException();
        }
        // A missing id stays null and is passed on unchanged.
        id = extras.getString("id", null);
        businessTag = extras.getString("businessTag", "");

        // Auth runs here directly, not through authAsync, so the result arrives in this lambda
        // rather than in onAuthSuccessed.
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), rsp -> {
            if (rsp.getCode() == 0) {
                Map<String, String> headers = rsp.getRequestHeaders();
                // Adds the access token as a bearer value to the headers taken from the auth
                // response.
                headers.put(X_TOKEN, BEARER + rsp.getAccessToken());

                RequestParams requestParams = new RequestParams();
                requestParams.setEndpoint(sdkConfig.getEndpoint());

                if (!TextUtils.isEmpty(businessTag)) {
                    headers.put("x-business-tag", businessTag);
                }
                requestParams.setHeaders(headers);

                speechRecognizerImpl = new SpeechRecognizerImpl(requestParams);

                speechRecognizerImpl.delete(id, new EventListener<ExecuteResult>() {
                    @Override
                    public void onEvent(ExecuteResult result) {
                        listener.onEvent(result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        LogUtil.error(TAG, String.format(Locale.ROOT, "error code: %s , %s", errorCode, errorMessage));
                        listener.onError(errorCode, errorMessage);
                    }
                });
            } else {
                // Reports code 3 with the auth description.
                onAuthError(rsp, listener);
            }
        });
    }

    @Override
    public void cancel() {
        // The recorder stops first so that nothing is written after the cancel. The recognizer
        // reference is kept, unlike in close.
        stopRecording();
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
    }

    @Override
    public void close() {
        stopRecording();
        if (speechRecognizer != null) {
            // Nulling the field afterwards makes isRunning return false and makes write report
            // error 2.
            speechRecognizer.close();
            speechRecognizer = null;
        }
    }

    @Override
    public boolean isRunning() {
        if (speechRecognizer == null) {
            return false;
        }
        return speechRecognizer.isRunning();
    }

    @Override
    protected void onAuthFailed(Exception exception) {
        LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", exception.getMessage()));
        // Reports code 3 through the listener stored by start, the same code delete uses for auth
        // errors.
        listener.onError(3, exception.getMessage());
    }

    @Override
    protected void onAuthSuccessed(Map<String, String> headers) {
        LogUtil.info(TAG, "ASR auth success");
        RequestParams requestParams = new RequestParams();
        // With no config, a default Endpoint is used rather than failing.
        if (sdkConfig != null) {
            requestParams.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }
        if (!TextUtils.isEmpty(businessTag)) {
            headers.put("x-business-tag", businessTag);
        }
        requestParams.setHeaders(headers);
        speechRecognizer = new SpeechRecognizerImpl(requestParams);
        // start runs before autoWrite, so the first recorded chunk already has a started
        // recognizer to receive it.
        speechRecognizer.start(request, listener);

        // Skipped if stop ran while auth was pending.
        if (type == 1 && !stopRequested) {
            autoWrite();
        }
    }

    public void autoWrite() {
        // Releases any earlier recorder first so that only one capture is active.
        stopRecording();
        isRecording = true;
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        final AudioRecord record =
                new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE_HZ, CHANNEL_CONFIG, AUDIO_FORMAT, mBufferSizeInBytes);
        audioRecord = record;
        record.startRecording();
        LogUtil.info(TAG, "start audio record");
        recordingThread = new Thread(() -> {
            byte[] buffer = new byte[mBufferSizeInBytes];
            // The loop ends when the flag is cleared or when the field now holds another recorder,
            // whether from a new autoWrite or from stopRecording.
            while (isRecording && audioRecord == record) {
                int bufferReadResult;
                // Shares the lock with stopRecording. The re-check inside the lock covers a
                // release that happened after the loop test.
                synchronized (record) {
                    if (!isRecording || audioRecord != record) {
                        break;
                    }
                    bufferReadResult = record.read(buffer, 0, buffer.length);
                }
                // Reads the volatile field once so the null check and the write use the same
                // instance.
                com.hihonor.intelligent.asr.interfaces.SpeechRecognizer recognizer = speechRecognizer;
                // Only the bytes actually read are written; error codes and empty reads are skipped.
                if (bufferReadResult > 0 && recognizer != null) {
                    // Example: with a 1280-byte buffer and a read of 640, a new 640-byte array is
                    // sent.
                    recognizer.write(Arrays.copyOf(buffer, bufferReadResult));
                    LogUtil.debug(TAG, "write audio data->" + bufferReadResult);
                }
            }
        });
        recordingThread.start();
    }

    @Override
    public void start(SpeechRecognizerRequest request, Bundle extras,
                      EventListener<SpeechRecognizerResult> listener) {
        LogUtil.info(TAG, "ASR start");
        if (request == null || listener == null || extras == null) {
            LogUtil.error(TAG, "start error,parameter illegal");
            throw new NullPointerException();
        }
        this.request = request;
        this.listener = listener;
        // The mode defaults to 0, meaning the caller writes the audio.
        this.type = extras.getInt("auto_type", 0);
        // Reset so that a new session may record after an earlier stop.
        this.stopRequested = false;
        businessTag = extras.getString("businessTag", "");

        authAsync();
    }

    @Override
    public void stop() {
        // Set before the teardown so that an auth success still in flight does not start
        // recording.
        stopRequested = true;
        stopRecording();
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    @Override
    public void update(SpeechRecognizerRequest request) {
        LogUtil.info(TAG, "ASR update, not implemented.");
    }

    @Override
    public void write(byte[] data) {
        // Only mode 0 accepts audio from the caller. In mode 1 the recorder thread writes
        // directly.
        if (type != 0) {
            LogUtil.error(TAG, "current mode not allow the method to be executed :" + type);
            return;
        }
        if (speechRecognizer != null) {
            speechRecognizer.write(data);
        } else {
            if (listener == null) {
                LogUtil.error(TAG, "write error,listener is null");
                return;
            }
            // Error 2 covers calls made before auth has created a recognizer, or made after close.
            listener.onError(2, "speech recognizer is null");
        }
    }

    /**
     * Turns a failed PKI response into error code 3, with a message built from its description.
     */
    private void onAuthError(IntelligentAccessAuthResp rsp, EventListener listener) {
        String message = String.format(Locale.ROOT, "request token error: %s", rsp.getDesc());
        LogUtil.error(TAG, message);
        listener.onError(3, message);
    }
}
