/*
 * Wraps a remote ISpeechRecognizer behind the same interface so that callers of the control calls
 * do not have to handle RemoteException. Calls such as init, startRecognize, writeAudio, stop,
 * cancel and destroy log a short message, forward their arguments unchanged to the wrapped
 * recognizer, and log any RemoteException instead of passing it on. getAsrSupportAbility and
 * getAsrUpdateVersion still propagate RemoteException, because they have to return a value. The
 * wrapper keeps no state apart from the delegate, so call order is whatever the wrapped recognizer
 * requires.
 */
package com.hihonor.aipluginengine.voice.service.asr;

import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizer;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.utils.LogUtil;

import java.util.List;
import java.util.Map;

public class SpeechRecognizerWrapper implements ISpeechRecognizer {
    private static final String TAG = "SpeechRecognizerWrapper";
    /**
     * Delegate that receives every forwarded call. It is never null-checked, so the constructor's
     * argument must be non-null; a NullPointerException is not caught by the RemoteException
     * handlers.
     */
    private ISpeechRecognizer speechRecognizer;

    public SpeechRecognizerWrapper(ISpeechRecognizer speechRecognizer) {
        this.speechRecognizer = speechRecognizer;
    }

    @Override
    public IBinder asBinder() {
        // Returns the delegate's binder, so the wrapper shares the remote object's binder
        // identity.
        return speechRecognizer.asBinder();
    }

    @Override
    public void cancelRecognize() {
        LogUtil.info(TAG, "cancelRecognize");
        // The RemoteException is logged and swallowed, so the caller cannot tell whether the
        // cancel reached the remote side.
        try {
            speechRecognizer.cancelRecognize();
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void cancelRecognizeWithIdentification(String identification) {
        String logTxt = "cancelRecognize with parameter";
        LogUtil.info(TAG, logTxt);
        try {
            // Works like cancelRecognize, except that the identification string is passed through
            // unchanged to select what is cancelled.
            speechRecognizer.cancelRecognizeWithIdentification(identification);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        try {
            speechRecognizer.destroy();
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void destroyWithIdentification(String identification) {
        LogUtil.info(TAG, "destroy with parameter");
        try {
            speechRecognizer.destroyWithIdentification(identification);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public List<String> getAsrSupportAbility() throws RemoteException {
        // RemoteException is not caught in the two query methods, so their callers must handle it
        // themselves.
        return speechRecognizer.getAsrSupportAbility();
    }

    @Override
    public String getAsrUpdateVersion() throws RemoteException {
        return speechRecognizer.getAsrUpdateVersion();
    }

    @Override
    public void init(Map<String, String> params, ISpeechRecognizerListener listener) {
        // Logs the params map and the listener through their toString output before forwarding
        // them.
        LogUtil.info(TAG, "init, params: " + params + "listener: " + listener);
        try {
            // The listener goes to the remote side as is, so results and errors arrive through it,
            // not through this wrapper.
            speechRecognizer.init(params, listener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void startRecognize(Map<String, String> params) {
        LogUtil.info(TAG, "startRecognize, params: " + params);
        try {
            speechRecognizer.startRecognize(params);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void stopRecognize() {
        LogUtil.info(TAG, "stopRecognize");
        try {
            speechRecognizer.stopRecognize();
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void stopRecognizeWithIdentification(String identification) {
        String logTxt = "stopRecognize with parameter";
        LogUtil.info(TAG, logTxt);
        try {
            speechRecognizer.stopRecognizeWithIdentification(identification);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void updateLexicon(Map<String, String> params) {
        LogUtil.info(TAG, "update lexicon");
        try {
            speechRecognizer.updateLexicon(params);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void writeAudio(byte[] buffer, int offset, int length) {
        // One log line is written per audio chunk, so a streaming caller logs once for every
        // write.
        LogUtil.info(TAG, "writeAudio");
        try {
            // offset and length are forwarded unchanged; no check against buffer's length is made
            // here.
            speechRecognizer.writeAudio(buffer, offset, length);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }

    @Override
    public void writeAudioOnFailed(byte[] buffer, boolean isEnd) {

    }

    @Override
    public void writeAudioWithIdentification(byte[] buffer, int offset, int length, String identification) {
        String logTxt = "writeAudio with parameter";
        LogUtil.info(TAG, logTxt);
        try {
            speechRecognizer.writeAudioWithIdentification(buffer, offset, length, identification);
        } catch (RemoteException e) {
            LogUtil.error(TAG, e);
        }
    }
}
