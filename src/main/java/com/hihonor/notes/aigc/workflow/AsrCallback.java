/*
 * Reports the outcome of offline speech-recognition preparation for one voice uuid: the recognized
 * data on success, or a message on failure.
 */
package com.hihonor.notes.aigc.workflow;

import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;

import java.util.List;

/**
 * 离线ASR准备回调接口
 */
public interface AsrCallback {
    void onSuccess(String voiceUuid, List<RecordJsAsrMapData> data);
    void onFailure(String voiceUuid, String message);
}
