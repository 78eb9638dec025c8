/*
 * Passes voice-layout playback events to the player manager. Absolute positions become a fraction
 * of the file's total time, which the file manager looks up. Pause needs only the player. Stop,
 * play and seek-bar updates return early unless both managers are present. Play and seek updates
 * also skip files whose total time is 0, which keeps the division defined. After release clears
 * both managers, every event is ignored except for its log line.
 */
package com.hihonor.notes.note.voicecard.menu.edit;

import com.hihonor.notes.note.voicecard.callback.VoiceLayoutSyncCallback;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardPlayerManager;

import logging2.NotePadLog;

public class VoiceLayoutSyncCallbackImpl implements VoiceLayoutSyncCallback {
    private static final String TAG = "VoiceLayoutSyncCallbackImpl";
    /**
     * The last position that onUpdateSeekBar forwarded. Repeated updates at the same position are
     * dropped, and because it starts at 0, a first update at position 0 is skipped as well.
     */
    private int lastCurrentPosition = 0;

    private VoiceCardPlayerManager mVoiceCardPlayerManager;
    private VoiceCardFileManager mVoiceCardFileManager;

    /**
     * 构造器
     */
    public VoiceLayoutSyncCallbackImpl(VoiceCardPlayerManager voiceCardPlayerManager,
            VoiceCardFileManager voiceCardFileManager) {
        mVoiceCardPlayerManager = voiceCardPlayerManager;
        mVoiceCardFileManager = voiceCardFileManager;
    }

    @Override
    public void onPauseVoice(String voiceUuid) {
        NotePadLog.info(TAG, "onPauseVoice voiceUuid is " + voiceUuid);
        if (mVoiceCardPlayerManager != null) {
            mVoiceCardPlayerManager.stopPlayVoiceCard(voiceUuid, true);
        }
    }

    @Override
    public void onPlayVoice(String voiceUuid, int currentPosition, float currentSpeed) {
        NotePadLog.info(TAG, "onPlayVoice voiceUuid is " + voiceUuid
                + ", currentPosition is " + currentPosition + ", currentSpeed is " + currentSpeed);
        if (mVoiceCardPlayerManager == null || mVoiceCardFileManager == null) {
            return;
        }

        // A total of 0 would make the ratio undefined, so playback is not started for such a file.
        int currentTotalTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
        if (currentTotalTime == 0) {
            return;
        }

        // The player takes progress as a string ratio: position 1500 of total 6000 becomes "0.25".
        // The float cast avoids integer division, which would give 0 for every position short of
        // the end.
        mVoiceCardPlayerManager.startPlayVoiceCard(voiceUuid,
                String.valueOf((float) currentPosition / currentTotalTime), currentSpeed, true);
    }

    @Override
    public void onStopVoice(String voiceUuid) {
        NotePadLog.info(TAG, "onStopVoice voiceUuid is " + voiceUuid);
        if (mVoiceCardPlayerManager == null || mVoiceCardFileManager == null) {
            return;
        }

        mVoiceCardPlayerManager.stopPlayVoice();
    }

    @Override
    public void onUpdateSeekBar(String voiceUuid, int currentPosition) {
        NotePadLog.info(TAG, "onUpdateSeekBar voiceUuid is " + voiceUuid + ", currentPosition is " + currentPosition);
        if (mVoiceCardPlayerManager == null || mVoiceCardFileManager == null) {
            return;
        }

        int currentTotalTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
        if (currentTotalTime == 0) {
            return;
        }
        // Only changed positions reach the player, which avoids redundant progress calls while the
        // seek bar reports the same value. The duration check runs first, so a 0-length file never
        // updates this field.
        if (lastCurrentPosition == currentPosition) {
            return;
        }

        lastCurrentPosition = currentPosition;

        mVoiceCardPlayerManager.setPlayVoiceCardProgress(voiceUuid,
                String.valueOf((float) currentPosition / currentTotalTime), true);
    }

    /**
     * 释放资源
     */
    public void release() {
        mVoiceCardFileManager = null;
        mVoiceCardPlayerManager = null;
    }
}
