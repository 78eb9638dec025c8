/*
 * Measures each recording's length per voice UUID and uses it to decide whether to start AI
 * summary tasks. The constructor registers an anonymous listener with the recorder manager. The
 * listener stores a start time when a voice enters RECORDING from any state but PAUSED, and on
 * STOPED it stores the wall time elapsed since that start. tryStartAiTask later reads that
 * duration and posts the tasks only for long enough recordings. release unregisters the listener.
 */
package com.hihonor.notes.note.voicecard.utils;

import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.note.voicecard.callback.RecordStateListener;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.manager.VoiceCardRecorderManager;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;

public class RecorderHelper {
    private static final String TAG = "RecorderHelper";
    private VoiceCardRecorderManager mVoiceCardRecorderManager;
    /**
     * Both maps are keyed by voice UUID; entries are only added or overwritten here, never
     * removed.
     */
    private Map<String, Long> mStartRecordTimeMap = new HashMap<>();
    private Map<String, Long> mRecordDurationMap = new HashMap<>();
    private RecordStateListener mRecordStateListener = new RecordStateListener() {
        // The single-argument callback is ignored; timing relies on the overload that carries the
        // voice UUID.
        @Override // com.hihonor.notes.note.voicecard.callback.RecordStateListener
        public void onChange(RecordState recordState) {
        }

        @Override // com.hihonor.notes.note.voicecard.callback.RecordStateListener
        public void onChange(String voiceUuid, RecordState oldState, RecordState newState) {
            NotePadLog.warn(RecorderHelper.TAG, "onChange," + voiceUuid + "," + oldState + "," + newState);
            if (TextUtils.isEmpty(voiceUuid)) {
                NotePadLog.error(RecorderHelper.TAG, "onChange but empty voiceUuid");
            } else if (newState == RecordState.RECORDING && oldState != RecordState.PAUSED) {
                RecorderHelper.this.mStartRecordTimeMap.put(voiceUuid, Long.valueOf(System.currentTimeMillis()));
            } else if (newState == RecordState.STOPED) {
                Long startTime = RecorderHelper.this.mStartRecordTimeMap.get(voiceUuid);
                NotePadLog.warn(RecorderHelper.TAG, "onChange, stop record," + startTime + "," + System.currentTimeMillis());
                // Without a recorded start no duration is stored, and tryStartAiTask will then
                // refuse this voice.
                if (startTime != null) {
                    RecorderHelper.this.mRecordDurationMap.put(voiceUuid, Long.valueOf(System.currentTimeMillis() - startTime.longValue()));
                } else {
                    NotePadLog.warn(RecorderHelper.TAG, "onChange, stop record,");
                }
            }
        }
    };

    public RecorderHelper(VoiceCardRecorderManager voiceCardRecorderManager) {
        this.mVoiceCardRecorderManager = voiceCardRecorderManager;
        if (this.mVoiceCardRecorderManager != null) {
            this.mVoiceCardRecorderManager.removeRecordStateListener(this.mRecordStateListener);
            this.mVoiceCardRecorderManager.addRecordStateListener(this.mRecordStateListener);
        }
    }

    /**
     * Only unregisters the listener; the stored times stay in the maps.
     */
    public void release() {
        if (this.mVoiceCardRecorderManager == null) {
            return;
        }
        this.mVoiceCardRecorderManager.removeRecordStateListener(this.mRecordStateListener);
    }

    public void tryStartAiTask(String noteUuid, String voiceUuid, RecordVoiceCardEntity recordVoiceCardEntity) {
        NotePadLog.info(TAG, "tryStartAiTask called," + voiceUuid);
        if (!NotesUtils.isPnmDevice()) {
            NotePadLog.info(TAG, "tryStartAiTask called but note phenom");
            return;
        }
        boolean isPnmDevice = NotesUtils.isPnmDevice();
        if (!isPnmDevice) {
            NotePadLog.error(TAG, "tryStartAiTask called but note phenom");
        } else if (!SettingsUtils.isAigcYoyoChecked(HnNotePadApplication.getAppContext())) {
            NotePadLog.error(TAG, "tryStartAiTask called but not allow aigc!");
        } else if (recordVoiceCardEntity == null || TextUtils.isEmpty(voiceUuid) || recordVoiceCardEntity.getAsrMapData() == null) {
            NotePadLog.error(TAG, "tryStartAiTask invalid input!");
        } else {
            // Null when this listener has not seen a stop following a start for this voice.
            Long recordDuration = this.mRecordDurationMap.get(voiceUuid);
            if (recordDuration == null) {
                NotePadLog.error(TAG, "tryStartAiTask recordDuration is null");
            } else if (recordDuration.longValue() < 10000L) {
                NotePadLog.error(TAG, "tryStartAiTask recordDuration is too small," + recordDuration);
            } else {
                SummaryUtils.postAllAiTasks(noteUuid, voiceUuid, recordVoiceCardEntity.getAsrMapData());
            }
        }
    }
}
