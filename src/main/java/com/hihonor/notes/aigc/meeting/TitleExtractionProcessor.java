/*
 * Produces a meeting title from a recorded transcript. process checks that the LLM ability, a
 * TitleTaskInfo and its ASR data are present, flattens the ASR list to text and sends it under the
 * "meeting" key through getMeetingTitle. One EventListener reports the raw response or an error to
 * the MeetingSummaryManager callback. A volatile cancelled flag, set by cancel on any thread, is
 * checked just before the request and again when a result arrives.
 */
package com.hihonor.notes.aigc.meeting;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.meeting.processor.MeetingTaskProcessor;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.result.MeetingExecuteResult;

import logging2.NotePadLog;

import task.AiTask;

import java.util.HashMap;
import java.util.Map;

import language.LanguageUtils;

/**
 * 标题抽取处理
 *
 */
public class TitleExtractionProcessor implements MeetingTaskProcessor {
    /**
     * Set only by cancel and never cleared in this class, so once set, any later process call on
     * this instance that passes the setup checks fails with -2 before the request.
     */
    private volatile boolean cancelled = false;

    @Override
    public void cancel(String taskId, AiTask taskInfo) {
        // taskId and taskInfo are only logged here; the flag covers whatever request this instance
        // is handling.
        NotePadLog.warn("MeetingTitleProcessor", "Cancelling title extraction task: " + taskId);
        cancelled = true;
    }

    @Override
    public void process(String taskId, AiTask taskInfo,
                        MeetingSummaryManager.Callback2 callback) {
        NotePadLog.error("MeetingTitleProcessor",  "process called! ");

        // Each setup failure reports code -1 with UNKNOWN; the later codes are -2 for cancellation
        // before the request and -3 for an empty reply.
        WelreVikLlmAbility welreVikLlmAbility = WorkflowSummaryManager.getInstance().getOrInitAbility();
        if (welreVikLlmAbility == null) {
            NotePadLog.error("MeetingTitleProcessor",
                    "WelreVikLlmAbility is null, cannot process title extraction.");
            callback.onFailed(taskId, -1, "WelreVikLlmAbility not initialized",
                    AigcErrorType.UNKNOWN);
            return;
        }
        if (!(taskInfo instanceof TitleTaskInfo)) {
            NotePadLog.error("MeetingTitleProcessor",
                    "TaskInfo is not an instance of TitleTaskInfo for task: " + taskId);

            callback.onFailed(taskId, -1, "Invalid TaskInfo type, expected TitleTaskInfo.",
                    AigcErrorType.UNKNOWN);
            return;
        }

        TitleTaskInfo titleTaskInfo = (TitleTaskInfo) taskInfo;
        RecordJsAsrMapData recordJsAsrMapData = titleTaskInfo.getAsrData();
        if (recordJsAsrMapData == null) {
            NotePadLog.error("MeetingTitleProcessor",
                    "ASR data is null in TitleTaskInfo for task: " + taskId);
            callback.onFailed(taskId, -1,
                    "ASR data missing in TitleTaskInfo.", AigcErrorType.UNKNOWN);
            return;
        }

        titleTaskInfo.setLocked(false);
        // The whole ASR list becomes one string, the only entry in the request map, and the Bundle
        // goes out empty.
        final String meetingText = VoiceCardUtils.toAsrContentStr(recordJsAsrMapData.getList());

        Bundle bundle = new Bundle();
        Map<String, String> map = new HashMap<>();
        map.put("meeting", meetingText);

        // Fixed scene and model identifiers, passed to the request unchanged.
        final String uiSceneId = "note.app.mobile";
        final String model = "doubao-seed-1-6-251015";

        // 在调用前检查是否已取消
        if (cancelled) {
            NotePadLog.info("MeetingTitleProcessor",
                    "Task " + taskId + " was cancelled before LLM call.");
            callback.onFailed(taskId, -2, "Task cancelled.",
                    AigcErrorType.UNKNOWN);
            return;
        }
        welreVikLlmAbility.getMeetingTitle(map, uiSceneId, model, bundle,
                new EventListener<MeetingExecuteResult>() {
                    @Override
                    public void onEvent(MeetingExecuteResult result) {
                        // A cancel that lands after the request was sent drops the result without
                        // calling the callback, so the caller gets neither completion nor failure
                        // for this task.
                        if (cancelled) {
                            NotePadLog.info("MeetingTitleProcessor",
                                    "Task " + taskId + " was cancelled after LLM call started.");
                            return; // 任务已取消，不再处理结果
                        }
                        // A null result or a blank raw response counts as failure with -3;
                        // otherwise the raw text is passed on unparsed.
                        if (result != null && !TextUtils.isEmpty(result.getRawResponse())) {
                            NotePadLog.info("MeetingTitleProcessor",
                                    "Title extraction completed for task: " + taskId
                                            + " result.getRawResponse() "
                                            + LanguageUtils.format(result.getRawResponse()));
                            callback.onCompleted(taskId, result.getRawResponse());
                        } else {
                            NotePadLog.error("MeetingTitleProcessor",
                                    "Title extraction failed for task: " + taskId
                                            + ", LLM response was null or empty.");
                            callback.onFailed(taskId, -3, "task failed",
                                    AigcErrorType.UNKNOWN);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Neither onError checks the cancelled flag, so errors are reported even
                        // after cancel; code 1 maps to NET_ERROR, every other code to
                        // SERVICE_ERROR, and the code itself is passed through.
                        NotePadLog.warn("MeetingTitleProcessor",
                                "get title error, code: " + errorCode + " , msg " + errorMsg);
                        callback.onFailed(taskId, errorCode, errorMsg,
                                errorCode == 1 ? AigcErrorType.NET_ERROR
                                        : AigcErrorType.SERVICE_ERROR);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Same mapping, with the ErrorInfo error type serving as both the reported
                        // code and the category switch.
                        NotePadLog.warn("MeetingTitleProcessor","get title error,code: "
                                + errorInfo.getErrorType() + " ,msg "
                                + errorInfo.getErrorMessage());
                        int code = errorInfo.getErrorType();
                        callback.onFailed(taskId, code,
                                errorInfo.getErrorMessage(),
                                errorInfo.getErrorType() == 1 ? AigcErrorType.NET_ERROR
                                        : AigcErrorType.SERVICE_ERROR);
                    }
                });
    }
}
