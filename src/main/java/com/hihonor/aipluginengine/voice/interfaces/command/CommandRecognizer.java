/*
 * Declares the operations of an audio command recognizer: set up with parameters and a listener,
 * feed audio, start, stop or cancel recognition, and destroy.
 */
package com.hihonor.aipluginengine.voice.interfaces.command;

import java.util.Map;

/**
 * command recognize interface
 */
public interface CommandRecognizer {
    void init(Map<String, String> params, CommandRecognizerListener listener);
    void writeAudio(byte[] buffer, int offset, int length);
    void startRecognize(Map<String, String> params);
    void cancelRecognize();
    void stopRecognize();
    void destroy();
}
