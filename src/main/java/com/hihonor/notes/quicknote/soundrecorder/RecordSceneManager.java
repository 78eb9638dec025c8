/*
 * Selects the device's audio recording scene by sending key-value strings through AudioManager
 * parameters. One eagerly built instance probes the supported scene names once, at construction.
 * It records a bitmask and whether high-definition recording is offered. The public methods then
 * switch to the high-definition scene, the music scene or off, each gated on a stored
 * high-definition setting. If no application context exists at construction, the AudioManager
 * stays null and every later scene change only logs an error.
 */
package com.hihonor.notes.quicknote.soundrecorder;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.HnNotePadApplication;

public final class RecordSceneManager {
    private static final RecordSceneManager INSTANCE = new RecordSceneManager();
    private AudioManager mAudioManager;
    private int mSceneFlags;
    private boolean mIsHighDefinitionSupported;

    private RecordSceneManager() {
        // Runs during class initialisation, so the application context must already exist the
        // first time getInstance is reached; otherwise scenes are never probed in this process.
        Context appContext = HnNotePadApplication.getAppContext();
        if (appContext != null) {
            mAudioManager = appContext.getSystemService(AudioManager.class);
            initScenes();
        }
    }

    public static RecordSceneManager getInstance() {
        return INSTANCE;
    }

    private void initScenes() {
        if (mAudioManager == null) {
            Log.e("RecordScene", "init: mAudioManager is null");
            return;
        }
        // Each scene is detected by a plain substring match on this value; for example, a value
        // mentioning both normal and music yields flags 1 | 8 = 9.
        String supportedScenes = mAudioManager.getParameters("RECORD_SUPPORTEDSCENE");
        if (TextUtils.isEmpty(supportedScenes)) {
            Log.e("RecordScene", "init: no scenes");
            return;
        }
        addSceneFlag(supportedScenes, "normal", 1);
        addSceneFlag(supportedScenes, "meeting", 2);
        addSceneFlag(supportedScenes, "interview", 4);
        addSceneFlag(supportedScenes, "music", 8);
        addSceneFlag(supportedScenes, "dir-rec", 16);
        addSceneFlag(supportedScenes, "high-definition-record", 32);
        Log.i("RecordScene", "init: mode = " + mSceneFlags);
        if (supportedScenes.contains("high-definition-record")) {
            mIsHighDefinitionSupported = true;
        }
    }

    private void setScene(String scene) {
        Log.i("RecordScene", "setScene: scene " + scene);
        if (mAudioManager == null) {
            Log.e("RecordScene", "setScene: mAudioManager is null");
        } else {
            // The scene name is sent as the value of a single RECORD_SCENE key, e.g.
            // RECORD_SCENE=music.
            mAudioManager.setParameters("RECORD_SCENE=" + scene);
        }
    }

    private void setHighDefinitionScene() {
        if (isHighDefinitionSupported()) {
            setScene("high-definition-record");
        }
    }

    private void setMusicScene() {
        setScene("music");
    }

    private void addSceneFlag(String supportedScenes, String scene, int flag) {
        if (supportedScenes.contains(scene)) {
            mSceneFlags |= flag;
        }
    }

    public boolean isHighDefinitionSupported() {
        return mIsHighDefinitionSupported;
    }

    /**
     * Does nothing until a high-definition preference has been stored; after that, a stored on
     * picks the high-definition scene and off picks music.
     */
    public void applyDefaultScene() {
        if (!SettingsUtils.hasHighDefinitionRecordKey()) {
            Log.i("RecordScene", "setDefaultScene: not set before, return");
            return;
        }
        applyScene(SettingsUtils.isHighDefinitionRecordOn());
    }

    public void turnOffScene() {
        if (!SettingsUtils.hasHighDefinitionRecordKey()) {
            Log.i("RecordScene", "setSceneOff: not set before, return");
            return;
        }
        setScene("off");
    }

    /**
     * With hdEnable true on hardware lacking high-definition support, no parameter is sent, so the
     * previously set scene stays in force.
     */
    public void applyScene(boolean hdEnable) {
        if (hdEnable) {
            setHighDefinitionScene();
            return;
        }
        setMusicScene();
    }
}
