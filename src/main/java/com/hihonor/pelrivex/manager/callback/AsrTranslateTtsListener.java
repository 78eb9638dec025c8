/*
 * Adds an onTtsResult overload carrying MIME type, finish flag and duration to the TTS listener.
 */
package com.hihonor.pelrivex.manager.callback;

import app.asr.agent.TtsResultListener;

public interface AsrTranslateTtsListener extends TtsResultListener {
    @Override
    void onTtsResult(byte[] audio, boolean isLast);

    void onTtsResult(String mime, byte[] data, boolean isFinished, int duration);
}
