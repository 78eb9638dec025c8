/*
 * A process-wide singleton that registers voice-card recorder and player managers under
 * caller-supplied int keys, and passes ASR, speaker and AI title updates on to the attached
 * EditWebFragment. Before one card plays or records, the check methods go through the other
 * registered managers and stop them. The maps are concurrent. The fragment is a plain field: while
 * it is null, refreshes and title updates are dropped, and title updates apply only to the note
 * that the fragment has open.
 */
package com.hihonor.notes.note.voicecard.state;

import android.text.TextUtils;

import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.manager.VoiceCardPlayerManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardRecorderManager;

import logging2.NotePadLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * 录音，播放服务通知主界面状态模型，记录需要刷新的信息
 */
public class VoiceRefreshReceiver {

    private static final String TAG = "VoiceRefreshReceiver";


    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile VoiceRefreshReceiver INSTANCE = null;

    /**
     * Set and cleared only through setEditWebFragment; the singleton keeps the fragment referenced
     * until null is passed in.
     */
    private EditWebFragment mEditWebFragment;

    /**
     * Keyed by the caller's hash code; adding with a key already in use replaces that entry.
     */
    private final Map<Integer, VoiceCardRecorderManager> voiceCardRecorderManagerMap = new ConcurrentHashMap<>();

    private final Map<Integer, VoiceCardPlayerManager> voiceCardPlayerManagerMap = new ConcurrentHashMap<>();

    private VoiceRefreshReceiver() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static VoiceRefreshReceiver getInstance() {
        if (INSTANCE == null) {
            synchronized (VoiceRefreshReceiver.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoiceRefreshReceiver();
                }
            }
        }
        return INSTANCE;
    }

    public void addPlayer(int hashCode, VoiceCardPlayerManager playerManager) {
        voiceCardPlayerManagerMap.put(hashCode, playerManager);
        NotePadLog.warn(TAG, "addPlayer and voiceCardPlayerManagerMap size is "
                + voiceCardPlayerManagerMap.size());
    }

    public void addRecorder(int hashCode, VoiceCardRecorderManager recorderManager) {
        voiceCardRecorderManagerMap.put(hashCode, recorderManager);
        NotePadLog.warn(TAG, "addRecorder and voiceCardRecorderManagerMap size is "
                + voiceCardRecorderManagerMap.size());
    }

    /**
     * Every player except the caller's is handled: a playing one is stopped, and each then gets
     * stopOriginalPlayingIfNeed whether or not it was playing.
     */
    public void checkOtherVoiceCardPlayingAndStop(int thisHashCode) {
        NotePadLog.warn(TAG, "checkOtherVoiceCardPlayingAndStop key is " + thisHashCode);
        for (Map.Entry<Integer, VoiceCardPlayerManager> element : voiceCardPlayerManagerMap.entrySet()) {
            if (element.getKey().equals(thisHashCode)) {
                continue;
            }
            VoiceCardPlayerManager playerManager = element.getValue();
            if (playerManager == null) {
                continue;
            }
            if (playerManager.isPlaying()) {
                playerManager.stopPlayVoice();
            }
            playerManager.stopOriginalPlayingIfNeed();
        }
    }

    /**
     * Stops at most one other recorder per call and returns true right after handing it the
     * consumer. It returns false when no other recorder was recording; in that case the consumer
     * is never passed on, so the caller must go ahead itself.
     */
    public boolean checkOtherVoiceCardRecordingAndStop(int thisHashCode, Consumer<Boolean> consumer) {
        NotePadLog.warn(TAG, "checkOtherVoiceCardRecordingAndStop key is " + thisHashCode);
        for (Map.Entry<Integer, VoiceCardRecorderManager> element : voiceCardRecorderManagerMap.entrySet()) {
            if (element.getKey().equals(thisHashCode)) {
                continue;
            }
            VoiceCardRecorderManager recorderManager = element.getValue();
            if (recorderManager == null) {
                continue;
            }
            // A non-null record uuid counts as an active recording and is checked before the
            // original-recording state.
            String recordingUuid = recorderManager.getCurrentRecordUuid();
            if (recordingUuid != null) {
                recorderManager.stopCurrentRecordAndWaitForStart(recordingUuid, consumer);
                return true;
            }
            if (recorderManager.checkOriginalRecording()) {
                recorderManager.stopOriginalRecordingAndWaitForStart(consumer);
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新ASR
     */
    public void refreshVoiceAsrData(String noteUuid, String attachUuid, EntityAttach entityAttach) {
        // With no fragment attached, the refresh is simply dropped.
        if (mEditWebFragment == null) {
            return;
        }
        NotePadLog.warn(TAG, "refreshVoiceAsrData");
        mEditWebFragment.refreshVoiceAsrData(noteUuid, attachUuid, entityAttach);
    }

    /**
     * 刷新声纹信息
     */
    public void refreshVoiceSpeakerData(String noteUuid, String attachUuid, EntityAttach entityAttach) {
        if (mEditWebFragment == null) {
            return;
        }
        NotePadLog.warn(TAG, "refreshVoiceSpeakerData");
        mEditWebFragment.refreshVoiceSpeakerData(noteUuid, attachUuid, entityAttach);
    }

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    public void removePlayer(int hashCode) {
        voiceCardPlayerManagerMap.remove(hashCode);
        NotePadLog.warn(TAG, "removePlayer and voiceCardPlayerManagerMap size is "
                + voiceCardPlayerManagerMap.size());
    }

    public void removeRecorder(int hashCode) {
        voiceCardRecorderManagerMap.remove(hashCode);
        NotePadLog.warn(TAG, "removeRecorder and voiceCardRecorderManagerMap size is "
                + voiceCardRecorderManagerMap.size());
    }

    /**
     * Pass null to detach the fragment, after which refreshes are ignored.
     */
    public void setEditWebFragment(EditWebFragment editWebFragment) {
        NotePadLog.warn(TAG, "setEditWebFragment is null ? " + (editWebFragment == null));
        mEditWebFragment = editWebFragment;
    }

    public void updateAIGenerateDisplayTitle(String noteUuid, String noteTitle, String voiceCardUuid, String voiceTitle) {
        // TextUtils.equals handles null safely, so a null note uuid matches only when the
        // fragment's note uuid is also null. The card is renamed before the note title is set.
        if (mEditWebFragment != null && TextUtils.equals(noteUuid, mEditWebFragment.getNoteUuid())) {
            mEditWebFragment.renameVoiceCard(voiceCardUuid, voiceTitle, false);
            mEditWebFragment.setContentTitle(noteTitle, true);
        }
    }

    public void updateAIGenerateNoteTitle(final String noteUuid, String aiTitle) {
        // Only the note title changes here; the voice-card titles are left alone.
        if (mEditWebFragment != null && TextUtils.equals(noteUuid, mEditWebFragment.getNoteUuid())) {
            NotePadLog.info(TAG, "updateAIGenerateNoteTitle");
            mEditWebFragment.setContentTitle(aiTitle, true);
        }
    }

    public void updateAIGenerateVoiceCardTitle(final String noteUuid, String voiceUuid, String aiTitle) {
        // Renames only the given voice card, and only while the fragment shows that note.
        if (mEditWebFragment != null && TextUtils.equals(noteUuid, mEditWebFragment.getNoteUuid())) {
            NotePadLog.info(TAG, "updateAIGenerateVoiceCardTitle");
            mEditWebFragment.renameVoiceCard(voiceUuid, aiTitle, false);
        }
    }
}
