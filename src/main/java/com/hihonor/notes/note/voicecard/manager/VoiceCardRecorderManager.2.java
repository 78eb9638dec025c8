package com.hihonor.notes.note.voicecard.manager;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordSplitMergedFileInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;
import com.hihonor.notes.quicknote.soundrecorder.IntelligentDataManager;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import quicknote.recording.RecordingPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import app.torvenix.OfflineTranslationPresenter;

import lang.LanguageUtils;
import app.asr.agent.AsrAgent;

public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    // 是否正在保存录音
    private volatile boolean isRecordStopping = false;
    // 当前录音的总时长
    private volatile int currentRecordingBeforeTotalTime = 0;
    private String currentRecordUuid;
    /**
     * Recorder and ASR callbacks can come from threads other than the main one. Everything that
     * touches the Activity, the web bridge or the UI is posted to the main handler, and each
     * posted block checks again that the Activity is still alive.
     */
    private final RecordingPresenter.RecordingAsrCallback mRecordAndAsrCallBack =
            new RecordingPresenter.RecordingAsrCallback() {
        @Override
        public void onRecordUpdate(byte[] audioData) {
            getManagerCallback().onRecordUpdate(audioData);
        }

        @Override
        @Deprecated
        public void onRecordingRms(float db) {
        }

        @Override
        public void onRecordingTimeSecond(int timeSec) {
            // Read once so that the stored audio time, the notification and the time list all use
            // the same offset, even if the volatile field changes during this callback.
            int beforeTotalTime = getCurrentRecordingBeforeTotalTime();
            int audioTime = beforeTotalTime + timeSec;
            // A total lower than the previous one is only logged; the smaller value is still
            // stored below.
            if (audioTime < getAudioTime()) {
                NotePadLog.b("VoiceCardRecorderManager", "lastAudioTime = " + getAudioTime()
                        + ", currentAudioTime = " + audioTime);
            }
            setAudioTime(audioTime);
            // With timeSec at 1234 this gives 123, so ticks 1230 to 1239 fall in one bucket and
            // only the first of them reaches the notification, the floating ball and the web
            // bridge.
            int interval10ms = timeSec / 10;
            if (getLastIntervalData() == interval10ms) {
                // 时间分段未变化时不再同步
                return;
            }
            setLastIntervalData(interval10ms);
            String uuid = getCurrentRecordUuid();
            if (getMainHandler() != null) {
                getMainHandler().post(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()
                            && !getActivity().isDestroyed()) {
                        RecordNotificationHelper.getInstance().updateRecordNotification(
                                getActivity(), beforeTotalTime + timeSec,
                                true, false);
                    }
                    if (getManagerCallback() != null) {
                        getManagerCallback().syncRecordingTimeToFloatingBall(
                                beforeTotalTime + timeSec);
                    }
                });
            }
            if (getFileManager() == null) {
                return;
            }

            // The list is copied so that the lambda posted to the main thread gets a snapshot that
            // later ticks cannot change.
            final List<Integer> timeList =
                    new ArrayList<>((getCurrentRecordingBeforeTimeList() == null)
                            ? new ArrayList<>() : getCurrentRecordingBeforeTimeList());
            int currentRecordingTime = timeList.stream().mapToInt(Integer::intValue).sum();
            // Rounds the time recorded before this segment up to the next whole 1000, so 2500
            // becomes 3000 and 3000 becomes 4000; the before-list is compared against this bound.
            int estimateCurrentRecordingTime = (beforeTotalTime / 1000 + 1) * 1000;
            // If the copied list already sums past that bound, its last entry is taken to belong
            // to the live segment and is overwritten with the new time; otherwise the live segment
            // is appended. On an empty list the sum is 0, so the add branch always runs and set()
            // is never reached with size 0.
            if (currentRecordingTime > estimateCurrentRecordingTime) {
                timeList.set(timeList.size() - 1, timeSec);
            } else {
                timeList.add(timeSec);
            }
            if (getMainHandler() != null) {
                getMainHandler().post(() -> {
                    if (getVoiceWebBridge() != null && (getManagerCallback() == null
                            || !getManagerCallback().isPause())) {
                        getVoiceWebBridge().syncVoiceCardRecordingTime(uuid, timeList);
                        if (getManagerCallback() != null) {
                            getManagerCallback().updateRecordingTime(uuid, timeList.stream().mapToInt(Integer::intValue).toArray());
                        }
                    }
                });
            }

            // The limit is checked against the total across segments, not against this segment
            // alone. The user is told the before-offset and the segment time separately.
            if (VoiceCardUtils.checkIfOverTimeLimitByVoiceId(audioTime)) {
                stopAudioRecord();
                invokeNotifyUserStopForTimeLimit(timeSec, beforeTotalTime);
            }

            int bufferSize = IntelligentDataManager.getBufferSize();
            // The buffer size is subtracted so the check also covers audio still held in the
            // buffer and not yet written to disk.
            long remainingQuota = NotesUtils.getRemainingQuota(
                    HnNotePadApplication.J(), getManagerNoteUuid()) - bufferSize;

            // The near-capacity toast is shown at most once, at 20 MiB (20 * 1024 * 1024 =
            // 20971520 bytes) of remaining space, until the tips flag is reset elsewhere. The flag
            // is only set when a main handler exists to post the toast.
            if (!isTipsShown() && remainingQuota <= 20 * 1024 * 1024
                    && getMainHandler() != null) {
                NotePadLog.g("VoiceCardRecorderManager", "checkNoteAvailableSize about to reach the maximum capacity.");
                setIsTipsShown(true);
                getMainHandler().post(() -> {
                    if (getActivity() != null && !getActivity().isFinishing()
                            && !getActivity().isDestroyed()) {
                        ToastUtil.getInstance().showToastById(
                                getActivity(), R.string.notes_reaching_max_capacity);
                    }
                });
            }
            // This runs apart from the tip check, so one tick that jumps straight to zero or below
            // both shows the tip and stops recording.
            if (remainingQuota <= 0) {
                NotePadLog.g("VoiceCardRecorderManager", "checkNoteAvailableSize max size limit reached.");
                stopAudioRecord();
                if (getMainHandler() != null) {
                    getMainHandler().post(() -> {
                        if (getActivity() != null && !getActivity().isFinishing()
                                && !getActivity().isDestroyed()) {
                            ToastUtil.getInstance().showToastById(
                                    getActivity(), R.string.audio_notes_reached_max_capacity);
                        }
                    });
                }
            }
        }

        @Override
        public synchronized void onRecordFileCreated(String wavFile) {
            NotePadLog.d("VoiceCardRecorderManager", "[onRecordFileCreated] wavFile is " + wavFile);
            // The total is cleared before the null and exists checks, so it is reset even when the
            // file is missing.
            setRecordTotalTime(0L);
            if (wavFile == null) {
                return;
            }
            File file = new File(wavFile);
            if (!file.exists()) {
                return;
            }
            // 强制关闭相关处理
            if (isForceStopSave() && getNoteId() != null && !LanguageUtils.isBlankText(getNoteId())
                    && getForceStopVoiceId() != null && !LanguageUtils.isBlankText(getForceStopVoiceId())
                    && getFileManager() != null) {
                // The flag is cleared at once so that a later callback does not enter this path
                // again while the background save is running.
                setForceStopSave(false);
                RecordSplitMergedFileInfo info
                        = getFileManager().getTempRecordSplitMergedFileInfo(getForceStopVoiceId());
                // With no temp split info there is nothing to save against; the ids are cleared so
                // that a later recording does not reuse them.
                if (info == null) {
                    setNoteId("");
                    setForceStopVoiceId("");
                    return;
                }
                // The ids are read inside the background task. They must stay set until the task's
                // final lines clear them, because the database save, the folder cleanup and the
                // temp-record delete all read them.
                VoiceThreadManager.getInstance().execute(() -> {
                    Context context = HnNotePadApplication.J().getApplicationContext();
                    // 保存wav文件到数据库
                    saveWavFileAttachToDataBase(context, wavFile,
                            getForceStopVoiceId(), info.getGroupIndex(), info.getDisplayName(), getNoteId());
                    NotePadLog.d("VoiceCardRecorderManager", "stopAndForceSave and saveWavFileAttachToDataBase");
                    // 删除分片合并后的临时文件
                    File parentDir = NotesUtils.getRecordCacheDir(context);
                    // Only the contents of the note's cache folder are deleted; the folder itself
                    // stays.
                    if (parentDir != null) {
                        File subDir = new File(parentDir, getNoteId());
                        if (subDir.exists() && subDir.isDirectory()) {
                            File[] files = subDir.listFiles();
                            if (files != null && files.length > 0) {
                                for (File f : files) {
                                    FileUtils2.deleteFileTree(f, true);
                                }
                            }
                        }
                    }

                    resetRecordingState();
                    setCurrentRecordUuid(null);
                    setCurrentRecordSegment(1);
                    setRecordStopping(false);
                    if (getManagerCallback() != null) {
                        getManagerCallback().syncRecordStopping(getForceStopVoiceId(), false);
                    }
                    if (getOnSaveCompleteListener() != null) {
                        getOnSaveCompleteListener().onComplete();
                        setOnSaveCompleteListener(null);
                    }
                    setCurrentRecordingBeforeTotalTime(0);
                    clearCurrentRecordingBeforeTimeList();
                    // 删除临时结构的数据库数据
                    if (getFileManager() != null) {
                        getFileManager().deleteTempRecordingSubRecord(getForceStopVoiceId());
                    }

                    setForceStopSave(false);
                    setNoteId("");
                    setForceStopVoiceId("");
                });
                return;
            }
            // A stop on a file shorter than 1000 ms only warns the user. The file is still merged
            // and saved below.
            if (isRecordStopping()
                    && VoiceCardUtils.getMediaDuration(file) < 1000) {
                if (getMainHandler() != null) {
                    getMainHandler().post(() -> {
                        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                            Toast.makeText(getActivity(),
                                    R.string.toast_notepad_record_short, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            String uuid = getCurrentRecordUuid();
            if (getFileManager() == null || uuid == null) {
                return;
            }

            // The merge callback resets the recording state only while a stop is in progress. A
            // merge caused by pause or segmentation keeps the uuid and the time list for the next
            // segment.
            getFileManager().saveAndMergeAudioFile(getActivity(), wavFile, uuid, attach -> {
                // 提示保存完成
                File file1 = new File(wavFile);
                if (isRecordStopping()) {
                    if (getMainHandler() != null) {
                        getMainHandler().post(() -> {
                            if (getActivity() != null && !getActivity().isFinishing()
                                    && !getActivity().isDestroyed() && !isRecordPausingOrPaused()) {
                                Toast.makeText(getActivity(),
                                        R.string.audio_perform_record_file_been_saved, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (!file1.exists() || file1.length() == 0) {
                        NotePadLog.g("VoiceCardRecorderManager", "onRecordFileCreated error with get merged file");
                    }
                    // The uuid is read again here rather than taken from the outer one. The
                    // temp-record delete further down still uses the outer uuid that was captured
                    // before the merge.
                    String uuid1 = getCurrentRecordUuid();
                    if (getFileManager() != null) {
                        List<Integer> timeList = getFileManager().getSectionRecordTime(uuid1);
                        // When there is no section time list, this returns before the state reset.
                        // The stopping flag, the uuid and any pending callbacks then stay as they
                        // are.
                        if (timeList == null) {
                            return;
                        }
                        NotePadLog.d("VoiceCardRecorderManager", "syncNewVoiceFinalTime when stop recording update js voice card,"
                                + " result: uuid is " + uuid1 + ", timeList is " + timeList);
                        VoiceCardInfo voiceContent = new VoiceCardInfo();
                        voiceContent.setModel(VoiceCardInfo.MODAL_CARD);
                        voiceContent.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);
                        voiceContent.setUuid(uuid1);
                        voiceContent.setTimeList(timeList);
                        if (getMainHandler() != null) {
                            getMainHandler().post(() -> {
                                if (getVoiceWebBridge() != null) {
                                    getVoiceWebBridge().syncVoiceCardInfo(uuid1, voiceContent);
                                }
                            });
                        }
                        int totalTime = timeList.stream().mapToInt(Integer::intValue).sum();
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("time", totalTime);
                        map.put("count", timeList.size());

                        map.put("ASR_SWITCH", getAsrSwitchFlag().get() ? 1 : 0);
                        // The value is inverted, so "source" is 1 when isLocalSource() returns
                        // false.
                        boolean local = !CommonUtils2.isLocalSource();
                        map.put("source", local ? 1 : 0);
                        NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.J().getApplicationContext(),
                                607, map);
                    }
                    resetRecordingState();
                    setCurrentRecordUuid(null);
                    setCurrentRecordSegment(1);
                    setRecordStopping(false);
                    if (getManagerCallback() != null) {
                        getManagerCallback().syncRecordStopping(uuid1, false);
                    }
                    if (getOnSaveCompleteListener() != null) {
                        getOnSaveCompleteListener().onComplete();
                        setOnSaveCompleteListener(null);
                    }
                    setCurrentRecordingBeforeTotalTime(0);
                    clearCurrentRecordingBeforeTimeList();
                    // 删除临时结构的数据库数据
                    if (getFileManager() != null) {
                        getFileManager().deleteTempRecordingSubRecord(uuid);
                    }
                    // Only one follow-up runs: a pending restart first, then a stop-and-wait, and
                    // only when neither is set is the record button enabled again.
                    if (getWaitForRestartCallback() != null) {
                        getWaitForRestartCallback().accept(true);
                        setWaitForRestartCallback(null);
                    } else if (getStopCurrentRecordCallback() != null) {
                        getStopCurrentRecordCallback().accept(true);
                        setStopCurrentRecordAndWaitForStart(null);
                    } else if (getMainHandler() != null) {
                        getMainHandler().post(() -> {
                            setVoiceRecordButtonCanUse();
                        });
                    }
                }
            });
        }

        @Override
        public void onStopRecording() {
            invokeRecordTranslateEnd();
            invokeRecordAsrEnd(getAsrUuid());
            NotePadLog.d("VoiceCardRecorderManager", "[onStopRecording]");
        }

        @Override
        public void onError(int error) {
            NotePadLog.b("VoiceCardRecorderManager", "ASR onError ....." + error);
            // Errors reported when no recording is running, or when the Activity is gone, are
            // ignored.
            if (!isRecording() || getActivity() == null || getActivity().isFinishing()
                    || getActivity().isDestroyed()) {
                return;
            }
            boolean isConnectedNetWork = NetWorkUtils.isNetworkConnected(getActivity());
            NotePadLog.d("VoiceCardRecorderManager", "ASR onError,isConnectedNetWork:" + isConnectedNetWork);
            // 1: 网络错误
            if (!isConnectedNetWork
                    || error == 1) {
                NotePadLog.g("VoiceCardRecorderManager", "close asr because of ASR_NETWORK_ERROR");
                invokeOnAsrNerError();
                invokeRecordTranslateEnd();
                invokeRecordAsrEnd(getAsrUuid());
                return;
            }
            // 2~5: 服务端及初始化类错误
            if (error == 2 || error == 3
                    || error == 4 || error == 5) {
                invokeShowAsrErrorToast(getActivity(), R.string.notepad_translate_tips_no_service_device);
                // The first server error starts a timer, and later errors do not move it. ASR is
                // paused for good once errors are still arriving an hour (3600000 ms) after the
                // first one. The timer is then cleared so the next error starts a new hour.
                if (getAsrServeErrorTimeMs() == 0) {
                    setAsrServeErrorTimeMs(System.currentTimeMillis());
                }
                // 时间差超过1小时，无论外部如何操作都禁止asr
                if (System.currentTimeMillis() - getAsrServeErrorTimeMs() >= 60 * 60 * 1000) {
                    NotePadLog.g("VoiceCardRecorderManager", "close asr because of SERVER_ERROR too long");
                    setAsrServeErrorTimeMs(0L);
                    invokeRecordTranslateEnd();
                    invokeRecordAsrEnd(getAsrUuid());
                    pauseAsr(getAsrUuid(), null);
                }
            }
        }

        @Override
        public void onAtsPartialRecognizeResult(SpeechRecognizerResult result) {
        }

        @Override
        public void onAtsRecognizeResult(SpeechRecognizerResult result) {
            String uuid = getAsrUuid();
            JsTransResult finalChunkResult = getSplitSentenceTransResult(result);
            if (finalChunkResult == null || uuid == null) {
                return;
            }
            addToQueue(uuid, finalChunkResult);
        }

        @Override
        public void onRecognizerUpdate() {
        }

        @Override
        public void onRecognizerConnected() {
        }

        @Override
        public void onAsrRecognizeResult(SpeechRecognizerResult result) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrRecognizeResult ...... ");
            // Recognizer results are dropped unless the agent is in note mode and ASR init
            // succeeded; this holds for partial and final results alike.
            if (!AsrAgent.getInstance().isNoteMode() || !isInitAsrOk()) {
                return;
            }
            String uuid = getAsrUuid();
            JsAsrResult finalChunkResult = invokeHandleRecognizerResult(result);
            if (finalChunkResult == null || uuid == null) {
                return;
            }
            addToQueue(uuid, finalChunkResult);
        }

        @Override
        public void onAsrPartialRecognizeResult(SpeechRecognizerResult result) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrPartialRecognizeResult ...... ");
            if (!AsrAgent.getInstance().isNoteMode() || !isInitAsrOk()) {
                return;
            }
            String uuid = getAsrUuid();
            JsAsrResult finalChunkResult = invokeHandleRecognizerResult(result);
            if (finalChunkResult == null || uuid == null) {
                return;
            }
            addToQueue(uuid, finalChunkResult);
        }

        @Override
        public void onAsrPartialResult(String partialResult) {
        }

        @Override
        public void onAsrStart() {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrStart .....");
            invokeInitFinalAndPartialProcess();
        }

        @Override
        public void onAsrStop() {
        }

        @Override
        public void onAsrResult(String sysAppId) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrResult .....");
        }

        @Override
        public void onAsrInit(boolean isAsrInitSuccess) {
            NotePadLog.d("VoiceCardRecorderManager", "onAsrInit isAsrInitSuccess == " + isAsrInitSuccess);
            setIsInitAsrOk(isAsrInitSuccess);
            if (isInitAsrOk()) {
                setHnAsrListener(AsrAgent.getInstance().getListener());
                String uuid = getCurrentRecordUuid();
                if (uuid != null) {
                    if (getFileManager() == null) {
                        NotePadLog.g("VoiceCardRecorderManager", "onAsrInit mVoiceCardFileManager is null");
                        return;
                    }
                    JsAsrTransResult asrTransResult = getFileManager().getVoiceCardAsrLanguage(uuid);
                    // ASR is stopped when there is no saved setting, or when the saved language is
                    // "1" and ASR is not on. If a saved result is null, both halves are true, so
                    // the isTranslator() call below never sees null.
                    if ((asrTransResult == null || asrTransResult.getAsrLanguage().equals(String.valueOf(1)))
                            && (asrTransResult == null || !asrTransResult.isOn())) {
                        AsrAgent.getInstance().stopAsr();
                        return;
                    }
                    boolean isTran = asrTransResult.isTranslator();
                    // When the stored user-open status for the active mode, translator or ASR, is
                    // true, recognition starts.
                    boolean isTranUserStop = isTran
                            ? PreferenceUtil2.getTranslatorUserOpenStatus()
                            : PreferenceUtil2.getAsrUserOpenStatus();
                    if (isTranUserStop) {
                        AsrAgent.getInstance().startAsrRecognition();
                    }
                }
            } else {
                // On a failed init, the start times are set to -1 to mark them as unset. The
                // card's saved language setting is kept, but it is turned off and shown under the
                // default name. When nothing is saved, the fallback "1", "1" setting is used
                // instead.
                setTranStartTime(-1L);
                setAsrStartTime(-1L);
                setAsrStartTimeWithCts(-1L);
                if (getActivity() != null && !getActivity().isFinishing()
                        && !getActivity().isDestroyed()) {
                    Toast.makeText(getActivity(), R.string.notepad_translate_tips_no_service_device,
                            Toast.LENGTH_SHORT).show();
                }
                AsrAgent.getInstance().stopAsr();
                Resources appResources = getManagerAppResources();
                String asrDefaultName = "";
                if (appResources != null) {
                    asrDefaultName = appResources.getString(R.string.voice_to_text);
                }
                JsAsrTransResult asrTransResult
                        = new JsAsrTransResult(false, asrDefaultName,
                        String.valueOf(1),
                        String.valueOf(1));
                if (getFileManager() != null) {
                    JsAsrTransResult savedResult = getFileManager().getVoiceCardAsrLanguage(getAsrUuid());
                    if (savedResult != null) {
                        asrTransResult = savedResult;
                        asrTransResult.setOn(false);
                        asrTransResult.setDisplayName(asrDefaultName);
                    }
                }
                updateAsrLanguageState(getAsrUuid(), asrTransResult);
                if (getVoiceCardWaveManagerListener() != null) {
                    getVoiceCardWaveManagerListener().onAsrClose();
                }
            }
        }
    };

}
