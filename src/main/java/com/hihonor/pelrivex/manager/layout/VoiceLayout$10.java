package com.hihonor.pelrivex.manager.layout;

import com.hihonor.pelrivex.aigc.entity.AIBlockItem;

import app.qualanex.VoiceLogger;

import app.ai.AiTask;
import app.ai.TaskStatus;
import app.ai.BaseAiTask;

import aigc.summary.AiSummaryBackgroundManager;

import fenvabex.AIgcUtils;

import app.pelrivex.util.StringUtils2;

public class VoiceLayout$10 implements AiSummaryBackgroundManager.SummaryUserCallback {
    public final VoiceLayout voiceLayout;
    public VoiceLayout$10(VoiceLayout voiceLayout) {
        this.voiceLayout = voiceLayout;
    }

    @Override
    public void onAttach(BaseAiTask task, String data) {
        // Logs what safeLength returns for the data, not the data text itself.
        VoiceLogger.logInfo("SmartVoiceLayout", "onAttach data:" + StringUtils2.safeLength(data) + "," + task.getTemplateId());
        this.voiceLayout.mTodoBlockConditionHandler.post(() -> {
            VoiceLogger.logInfo("SmartVoiceLayout", "onAttach data run");
            AIBlockItem aiBlockItem = new AIBlockItem("todo", "markdown", task.getTemplateId(), data);
            aiBlockItem.setStatus("pending");
            aiBlockItem.setTemplateId(task.getTemplateId());
            voiceLayout.setVoiceAIData(aiBlockItem);
        });
    }

    @Override
    public void onFinish(AiTask result) {
        if (result == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onFinish, result is null");
        } else {
            VoiceLogger.logInfo("SmartVoiceLayout", "onFinish");
            this.voiceLayout.mTodoBlockConditionHandler.post(() -> {
                VoiceLogger.logInfo("SmartVoiceLayout", "onFinish run");
                // A FAILED status takes the error path and returns before requestSaveTodoBlockData
                // is set, so a failed summary is never flagged for saving.
                if (result.getStatus() == TaskStatus.FAILED) {
                    VoiceLogger.logError("SmartVoiceLayout", "onFinish failed, " + result.getText() + "," + result.getSummary());
                    int scene = AIgcUtils.getSceneFromErrorType(result.getErrorType(), 4);
                    AIgcUtils.postErrorRemind(voiceLayout.getContext(), result);
                    voiceLayout.errorVoiceAIPreview("todo", scene, AIgcUtils.getErrorTipsByCode(scene));
                    return;
                }
                // Any status other than FAILED reaches here, and the save flag is set before the
                // preview is ended.
                voiceLayout.requestSaveTodoBlockData = true;
                voiceLayout.endVoiceAIPreview("todo");
            });
        }
    }

    @Override
    public void onResult(AiTask result) {
        if (result == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onResult, result is null");
        } else {
            VoiceLogger.logInfo("SmartVoiceLayout", "onResult data:" + StringUtils2.safeLength(result.getSessionId()));
            this.voiceLayout.mTodoBlockConditionHandler.post(() -> {
                VoiceLogger.logInfo("SmartVoiceLayout", "onResult run");
                voiceLayout.voiceMarkdownFlowingShow("todo", result.getSessionId());
            });
        }
    }
}
