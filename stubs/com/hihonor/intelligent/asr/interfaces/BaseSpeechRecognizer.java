/*
 * Stand-in for the intelligent voice kit's BaseSpeechRecognizer (outside code, not in the tree): what every speech
 * recognition engine offers once started: take audio, stop (finish the utterance), cancel, close, and tell whether it
 * is running.
 */
package com.hihonor.intelligent.asr.interfaces;

public interface BaseSpeechRecognizer {
    void write(byte[] audio);

    void stop();

    void cancel();

    void close();

    boolean isRunning();
}
