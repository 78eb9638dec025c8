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
    private Map<String, Long> mStartRecordTimeMap = new HashMap<>();
    private Map<String, Long> mRecordDurationMap = new HashMap<>();
    /**
     * Tracks the start time of each voice recording, keyed by voice uuid, and stores the elapsed
     * time once that recording stops.
     */
    private RecordStateListener mRecordStateListener = new RecordStateListener() {
        @Override // com.hihonor.notes.note.voicecard.callback.RecordStateListener
        public void onChange(RecordState recordState) {
        }

        @Override // com.hihonor.notes.note.voicecard.callback.RecordStateListener
        public void onChange(String str, RecordState recordState, RecordState recordState2) {
            NotePadLog.warn(RecorderHelper.TAG, "onChange," + str + "," + recordState + "," + recordState2);
            if (TextUtils.isEmpty(str)) {
                NotePadLog.error(RecorderHelper.TAG, "onChange but empty voiceUuid");
            } else if (recordState2 == RecordState.RECORDING && recordState != RecordState.PAUSED) {
                RecorderHelper.this.mStartRecordTimeMap.put(str, Long.valueOf(System.currentTimeMillis()));
            } else if (recordState2 == RecordState.STOPED) {
                Long l = RecorderHelper.this.mStartRecordTimeMap.get(str);
                NotePadLog.warn(RecorderHelper.TAG, "onChange, stop record," + l + "," + System.currentTimeMillis());
                // A stop with no recorded start leaves any previous duration in place.
                if (l != null) {
                    RecorderHelper.this.mRecordDurationMap.put(str, Long.valueOf(System.currentTimeMillis() - l.longValue()));
                } else {
                    NotePadLog.warn(RecorderHelper.TAG, "onChange, stop record,");
                }
            }
        }
    };

    public RecorderHelper(VoiceCardRecorderManager voiceCardRecorderManager) {
        this.mVoiceCardRecorderManager = voiceCardRecorderManager;
        VoiceCardRecorderManager voiceCardRecorderManager2 = this.mVoiceCardRecorderManager;
        // Removing the listener before adding it stops the same listener from being registered
        // twice.
        if (voiceCardRecorderManager2 != null) {
            voiceCardRecorderManager2.removeRecordStateListener(this.mRecordStateListener);
            this.mVoiceCardRecorderManager.addRecordStateListener(this.mRecordStateListener);
        }
    }

    /**
     * Unregisters the listener. The recorded maps are left unchanged.
     */
    public void release() {
        if (this.mVoiceCardRecorderManager == null) {
            return;
        }
        this.mVoiceCardRecorderManager.removeRecordStateListener(this.mRecordStateListener);
    }

    /**
     * Posts the AI tasks only when every check passes: the device check, the AIGC preference,
     * non-empty input with ASR data, and a recorded duration of at least 10000 ms. Any failure is
     * only logged.
     */
    public void tryStartAiTask(String str, String str2, RecordVoiceCardEntity recordVoiceCardEntity) {
        NotePadLog.info(TAG, "tryStartAiTask called," + str2);
        if (!NotesUtils.isPnmDevice()) {
            NotePadLog.info(TAG, "tryStartAiTask called but note phenom");
            return;
        }
        boolean isPnmDevice = NotesUtils.isPnmDevice();
        String str3 = TAG;
        if (!isPnmDevice) {
            NotePadLog.error(str3, "tryStartAiTask called but note phenom");
        } else if (!SettingsUtils.isAigcYoyoChecked(HnNotePadApplication.getAppContext())) {
            NotePadLog.error(str3, "tryStartAiTask called but not allow aigc!");
        } else if (recordVoiceCardEntity == null || TextUtils.isEmpty(str2) || recordVoiceCardEntity.getAsrMapData() == null) {
            NotePadLog.error(str3, "tryStartAiTask invalid input!");
        } else {
            Long l = this.mRecordDurationMap.get(str2);
            if (l == null) {
                NotePadLog.error(str3, "tryStartAiTask recordDuration is null");
            } else if (l.longValue() < 10000L) {
                NotePadLog.error(str3, "tryStartAiTask recordDuration is too small," + l);
            } else {
                SummaryUtils.postAllAiTasks(str, str2, recordVoiceCardEntity.getAsrMapData());
            }
        }
    }
}
