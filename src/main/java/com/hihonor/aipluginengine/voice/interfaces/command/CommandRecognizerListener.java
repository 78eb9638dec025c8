/*
 * Callbacks a command recognizer reports: initialization done, recognition started, speech start
 * and end, partial and final results, volume changes and errors with a code and message.
 */
package com.hihonor.aipluginengine.voice.interfaces.command;

import com.hihonor.aipluginengine.voice.remote.command.CommandRecognizerResult;

/**
 * cpi callback
 */
public interface CommandRecognizerListener {
    void onInited();
    void onResult(CommandRecognizerResult result);
    void onPartialResult(CommandRecognizerResult result);
    void onError(int errorCode, String msg);
    void onRmsChanged(CommandRecognizerResult result);
    void onSpeechStart();
    void onSpeechEnd();
    void onStart();
}
