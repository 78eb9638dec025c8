/*
 * Resolves a separate storage directory for each recording by asking a provider function held by
 * NotePelriVexAgent, rather than using one fixed root. As a result, every inherited read and write
 * in VoiceDataFileStorage goes to that recording's own directory.
 */
package com.hihonor.pelrivex.manager.storage;

import android.text.TextUtils;

import com.hihonor.pelrivex.manager.NotePelriVexAgent;

import app.qualanex.VoiceLogger;

import java.io.File;
import java.util.function.Function;

public class GeneralVoiceDataFileStorage extends VoiceDataFileStorage{
    private static final String TAG = "VoiceDataStorageV2";

    public GeneralVoiceDataFileStorage() {
        // The root passed up stays null because only the base getSaveDir reads it, and this class
        // overrides that method.
        super(null);
    }

    @Override
    public File getSaveDir(String voiceId) {
        if (TextUtils.isEmpty(voiceId)) {
            VoiceLogger.logWarning(TAG,"voiceId is null!");
            return null;
        }
        Function<String, File> provider = NotePelriVexAgent.getInstance().getSaveDirProvider();
        if (provider == null) {
            VoiceLogger.logWarning(TAG,"provider is null!");
            return null;
        }

        File file = provider.apply(voiceId);
        // A missing result or a non-directory result yields null, and the base file helpers then
        // return null too.
        if (file == null || !file.isDirectory()) {
            VoiceLogger.logWarning(TAG,"saveDir is invalid!" + file);
            return null;
        }
        return file;
    }
}
