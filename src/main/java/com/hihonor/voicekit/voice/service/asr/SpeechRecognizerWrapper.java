/*
 * Wraps another recognizer of the same interface and forwards every call to it, so callers hold
 * one object whose methods never throw RemoteException. Each forwarding method catches
 * RemoteException from the delegate and only logs it under the tag SpeechRecognizerWrapper. A
 * failed remote call therefore returns normally and the caller gets no signal. The stop, cancel,
 * destroy, lexicon and writeAudio calls also log an info line before they delegate.
 */
package com.hihonor.voicekit.voice.service.asr;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

import logging.Logger2;
import voice.recognizer.SpeechRecognizer2;
import voice.recognizer.SpeechRecognizerListener2;

public class SpeechRecognizerWrapper implements SpeechRecognizer2 {
    /**
     * Delegate that receives every call, set once by the constructor; the methods dereference it
     * directly, so it must be non-null.
     */
    private SpeechRecognizer2 recognizer;

    public SpeechRecognizerWrapper(SpeechRecognizer2 recognizerIn) {
        this.recognizer = recognizerIn;
    }

    @Override
    public void startRecognizeWithListener(Map<String, String> config, final SpeechRecognizerListener2 listener) {
        try {
            // The delegate's methods declare RemoteException, since catching a checked exception
            // that cannot be thrown would not compile. Catching it here lets this override drop
            // the throws clause. The listener reaches the delegate unchanged.
            this.recognizer.startRecognizeWithListener(config, listener);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns the delegate's binder rather than one of its own, so the binder identity is that
        // of the wrapped recognizer; nothing is caught here.
        return this.recognizer.asBinder();
    }

    @Override
    public void cancelRecognize() {
        Logger2.info("SpeechRecognizerWrapper", "cancelRecognize");
        try {
            this.recognizer.cancelRecognize();
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void cancelRecognizeWithIdentification(String id) {
        Logger2.info("SpeechRecognizerWrapper", "cancelRecognize with parameter");
        try {
            this.recognizer.cancelRecognizeWithIdentification(id);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void destroy() {
        Logger2.info("SpeechRecognizerWrapper", "destroy");
        try {
            this.recognizer.destroy();
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void destroyWithIdentification(String id) {
        Logger2.info("SpeechRecognizerWrapper", "destroy with parameter");
        try {
            this.recognizer.destroyWithIdentification(id);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void startRecognize(Map<String, String> config) {
        try {
            this.recognizer.startRecognize(config);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void stopRecognize() {
        Logger2.info("SpeechRecognizerWrapper", "stopRecognize");
        try {
            this.recognizer.stopRecognize();
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void stopRecognizeWithIdentification(String id) {
        Logger2.info("SpeechRecognizerWrapper", "stopRecognize with parameter");
        try {
            this.recognizer.stopRecognizeWithIdentification(id);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void updateLexicon(Map<String, String> config) {
        Logger2.info("SpeechRecognizerWrapper", "update lexicon");
        try {
            this.recognizer.updateLexicon(config);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    @Override
    public void writeAudio(byte[] data, int offset, int length) {
        // Logs at info level for every audio chunk, unlike writeAudioWithIdentification, so
        // frequent writes produce one log line each.
        Logger2.info("SpeechRecognizerWrapper", "writeAudio");
        try {
            // offset and length are passed through as given; this method does no range check of
            // its own.
            this.recognizer.writeAudio(data, offset, length);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }

    public void writeAudioOnFailed(byte[] data, boolean isNeedReconnect) {
    }

    @Override
    public void writeAudioWithIdentification(byte[] data, int offset, int length, String id) {
        try {
            this.recognizer.writeAudioWithIdentification(data, offset, length, id);
        } catch (RemoteException e) {
            Logger2.error("SpeechRecognizerWrapper", e);
        }
    }
}
