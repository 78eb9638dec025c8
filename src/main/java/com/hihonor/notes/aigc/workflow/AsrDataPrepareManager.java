/*
 * Runs offline speech recognition for a voice recording once per voice uuid and fans the result
 * out to every caller that asked for it while that run was in flight. A request goes through
 * prepare, then prepareSingle, which registers its callback in a shared map. Only the first
 * request for a uuid goes on to runTorveNix. When recognition finishes, the JSON is parsed and
 * handed to VoiceCardUtils.saveAsrMap, and then notifySuccess or notifyFailure removes the uuid's
 * entry and calls each stored callback. Removing the entry lets a later request for the same uuid
 * start a fresh run.
 */
package com.hihonor.notes.aigc.workflow;

import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.notes.aigc.meeting.BackgroundAiTaskManager;
import com.hihonor.notes.aigc.meeting.MeetingTorveNixManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AsrDataPrepareManager {
    private static final String TAG = "AsrDataPrepareManager";
    private static final AsrDataPrepareManager INSTANCE = new AsrDataPrepareManager();

    /**
     * Maps a voice uuid to the callbacks waiting on its current run. An entry exists only from its
     * creation in prepareSingle until its removal in notifySuccess or notifyFailure. The lists are
     * plain ArrayLists, so every read or change of them happens while holding this map's monitor.
     */
    private final ConcurrentHashMap<String, List<AsrCallback>> pendingCallbacks = new ConcurrentHashMap<>();

    private AsrDataPrepareManager() {
    }

    public static AsrDataPrepareManager getInstance() {
        return INSTANCE;
    }

    /**
     * A uuid containing an underscore fails at once on the caller's thread without touching the
     * pending map. Any other uuid goes to prepareSingle.
     */
    public void prepare(String noteId, String voiceUuid, File audioFile, AsrCallback callback) {
        if (!voiceUuid.contains("_")) {
            prepareSingle(noteId, voiceUuid, audioFile, callback);
        } else {
            callback.onFailure(voiceUuid, "not support multi voice");
        }
    }

    /**
     * 执行准备工作（离线ASR）
     *
     * @param noteId    笔记ID
     * @param voiceUuid 语音UUID
     * @param audioFile 音频文件
     * @param callback  回调接口
     */
    public void prepareSingle(String noteId, String voiceUuid, File audioFile, AsrCallback callback) {
        NotePadLog.info(TAG, "prepareSingle, voiceUuid=" + voiceUuid);

        // Get-then-put runs under the same lock as removal, so one uuid starts one run and the
        // callback list is never changed after it has been removed.
        synchronized (pendingCallbacks) {
            List<AsrCallback> existingCallbacks = pendingCallbacks.get(voiceUuid);
            if (existingCallbacks != null) {
                NotePadLog.info(TAG, "prepare running, update callback, voiceUuid=" + voiceUuid);
                existingCallbacks.add(callback);
                return;
            }
            List<AsrCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(voiceUuid, callbacks);
        }

        // Only the caller that created the entry gets here, and it does so outside the lock, so a
        // slow start for one uuid does not block requests for other uuids.
        runTorveNix(noteId, voiceUuid, audioFile);
    }

    private void runTorveNix(String noteId, String voiceUuid, File audioFile) {
        try {
            // A rejected file fails synchronously on the caller's thread and removes the entry, so
            // a retry with the same uuid starts a new run.
            if (!SummaryUtils.canTorveNixFile(audioFile)) {
                NotePadLog.error(TAG, "prepare start, voiceUuid=" + voiceUuid + ", audioFile not valid!");
                notifyFailure(voiceUuid, "audio file not valid!");
                return;
            }
            String audioPath = audioFile.getPath();
            // 调用离线ASR
            MeetingTorveNixManager.getInstance().recognizeFile(audioPath, voiceUuid, Language.CN.toString(), new MeetingTorveNixManager.AsrCallback() {
                @Override
                public void onSuccess(String json) {
                    // An unparsable or null result becomes the failure "offline result empty"
                    // instead of a success with no data.
                    RecordJsAsrMapData asrResult = JsonUtils2.fromJson2(json, RecordJsAsrMapData.class);
                    if (asrResult != null) {
                        RecordVoiceCardEntity voiceCardEntity = BackgroundAiTaskManager.getInstance().getVoiceCardEntity(noteId, voiceUuid);
                        // The save is started before callbacks fire, and its result is only
                        // logged: callers receive success even if saving fails. The number 35 is
                        // passed through unchanged.
                        VoiceCardUtils.saveAsrMap(35, noteId, voiceUuid, asrResult, voiceCardEntity,
                                VoiceCardUtils.createNewTorveNixDetail(audioFile.length(), Language.CN.toString()), result ->
                                        NotePadLog.info(TAG, "save asr map result:" + result));
                        dispatchSuccess(noteId, voiceUuid, List.of(asrResult));
                    } else {
                        dispatchFailure(voiceUuid, "offline result empty");
                    }
                }

                @Override
                public void onError() {
                    dispatchFailure(voiceUuid, "offline failed");
                }
            });
        } catch (Throwable e) {
            NotePadLog.error(TAG, "prepare exception" + e.getMessage());
            notifyFailure(voiceUuid, e.getMessage());
        }
    }

    private void dispatchSuccess(String noteId, String voiceUuid, List<RecordJsAsrMapData> data) {
        notifySuccess(noteId, voiceUuid, data);
    }

    private void dispatchFailure(String voiceUuid, String message) {
        notifyFailure(voiceUuid, message);
    }

    /**
     * The list is removed under the lock and iterated outside it, so callbacks run without holding
     * the monitor. A second notify for the same uuid finds no entry and does nothing, so each
     * callback fires at most once per run, and null entries are skipped.
     */
    private void notifySuccess(String noteId, String voiceUuid, List<RecordJsAsrMapData> data) {
        List<AsrCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = pendingCallbacks.remove(voiceUuid);
        }
        if (callbacks != null) {
            for (AsrCallback callback : callbacks) {
                if (callback != null) {
                    callback.onSuccess(voiceUuid, data);
                }
            }
        }
    }

    /**
     * Mirrors notifySuccess, including the at-most-once delivery, but calls onFailure with the
     * given message.
     */
    private void notifyFailure(String voiceUuid, String message) {
        List<AsrCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = pendingCallbacks.remove(voiceUuid);
        }
        if (callbacks != null) {
            for (AsrCallback callback : callbacks) {
                if (callback != null) {
                    callback.onFailure(voiceUuid, message);
                }
            }
        }
    }
}
