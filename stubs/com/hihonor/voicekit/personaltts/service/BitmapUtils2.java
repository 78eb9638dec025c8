/*
 * Stand-in for the voice engine's personal TTS service client (outside code, not in the tree; named as the kit's
 * callers name it). The voice engine app is not here, so the engine never starts: init reports an error to its
 * listener, and each synthesis request reports the same error to its callback ("personal tts not available").
 */
package com.hihonor.voicekit.personaltts.service;

import android.content.Context;
import android.os.Bundle;

import he.AsrSettingsWindow;
import he.ChangedPageHelper;

import java.util.Map;

public class BitmapUtils2 {
    private static final int ERROR_NOT_AVAILABLE = -1;

    private static final String MESSAGE_NOT_AVAILABLE = "personal tts not available";

    public BitmapUtils2(Context context) {
        this(context, false);
    }

    public BitmapUtils2(Context context, boolean isPelriVex) {
    }

    public void init(Map<String, String> config, ChangedPageHelper listener) {
        if (listener != null) {
            listener.onError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }

    public void loadCacheAudio(Bundle configBundle, AsrSettingsWindow callback) {
        fail(callback);
    }

    public void startStreamSynthesis(Bundle configBundle, AsrSettingsWindow callback) {
        fail(callback);
    }

    public void startSynthesis(String sessionId, String textToSynth, String packageName, AsrSettingsWindow callback) {
        fail(callback);
    }

    public void stopSynthesis(String sessionId) {
    }

    public void destroy() {
    }

    private static void fail(AsrSettingsWindow callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }
}
