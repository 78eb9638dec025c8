/*
 * Runs one VoiceKit speech recognition session at a time and funnels its output to a single
 * RecognizeCallback. init2 initializes the SDK and stores the callback, which then receives the
 * init result as well as later recognition events and errors. start replaces any previous
 * recognizer with a new one fed by a fixed zh-CN PCM request. writeAudio streams bytes, stop ends
 * input and release closes the recognizer. Calls made before start or after release are ignored,
 * and events that arrive while no callback is stored are dropped.
 */
package app.asr.agent;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.callback.SdkInitCallBack;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;

public class SpeechRecognizerManager {
    private SpeechRecognizer recognizer;

    /**
     * Set only by init2, and shared by the SDK init result and recognition events.
     */
    private RecognizeCallback callback;

    private SpeechRecognizerRequest buildRequest(boolean saveData) {
        SpeechRecognizerRequest req = new SpeechRecognizerRequest();
        SpeechRecognizerRequest.AudioFormatBean audioFormatBean =
                new SpeechRecognizerRequest.AudioFormatBean();
        // Describes the audio writeAudio must deliver: raw PCM, one channel, 16000 samples per
        // second, bit rate 16.
        audioFormatBean.setBitRate(16);
        audioFormatBean.setChannel(1);
        audioFormatBean.setCompress("raw");
        audioFormatBean.setSampleRate(16000);
        audioFormatBean.setFormat("pcm");
        req.setAudioFormat(audioFormatBean);
        req.setLanguage("zh-CN");
        req.setAllowSaveData(saveData);
        req.setOpenWordOffset(true);
        req.setOpenCts(false);
        return req;
    }

    public void release() {
        // The current recognizer is closed whether it is running or idle.
        if (recognizer != null) {
            // Nulling the field after close makes stop, writeAudio and isRunning no-ops until the
            // next start.
            recognizer.close();
            recognizer = null;
        }
    }

    public void init2(Context context, RecognizeCallback cb) {
        callback = cb;
        VoiceKit.getInstance().init(context, null, new SdkInitCallBack() {
            @Override
            public void result(int code, String message) {
                if (callback != null) {
                    callback.result(code, message);
                }
            }
        });
    }

    public boolean isRunning() {
        // False when no recognizer exists, including after release.
        return recognizer != null && recognizer.isRunning();
    }

    public void start(boolean saveData) {
        // Closes any previous recognizer, then creates a fresh one on every call.
        release();
        recognizer = VoiceKit.getInstance().createSpeechRecognizer(null);
        SpeechRecognizerRequest request = buildRequest(saveData);
        Bundle bundle = new Bundle();
        bundle.putInt("auto_type", 0);
        bundle.putString("businessTag", "agi-note");
        // The listener reads the callback field at event time rather than capturing it, so it
        // follows whatever init2 last stored. Results are cast to SpeechRecognizerResult before
        // delivery.
        recognizer.start(
                request,
                bundle,
                new EventListener() {
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onEvent(ExecuteResult result) {
                        SpeechRecognizerResult res = (SpeechRecognizerResult) result;
                        if (callback != null) {
                            callback.onEvent(res);
                        }
                    }
                });
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.stop();
        }
    }

    public void writeAudio(byte[] audio) {
        if (recognizer != null) {
            recognizer.write(audio);
        }
    }

    public interface RecognizeCallback {
        void onEvent(SpeechRecognizerResult res);

        void onError(int errorCode, String msg);

        void result(int code, String message);
    }
}
