package com.dorbebex.docaikit.interfaces;

import android.os.Bundle;

import com.dorbebex.docaikit.request.CheckDocumentStatusRequest;
import com.dorbebex.docaikit.request.ClearContextRequest;
import com.dorbebex.docaikit.request.CompletionTemplateIntentRequest;
import com.dorbebex.docaikit.request.CompletionTemplateRequest;
import com.dorbebex.docaikit.request.MultiModeCompletionRequest;
import com.dorbebex.docaikit.request.MultiModeFileUploadRequest;
import com.dorbebex.docaikit.request.PlaudSubmitTaskRequest;
import com.dorbebex.docaikit.request.StartConversationRequest;
import com.dorbebex.docaikit.request.StartDocumentQAIntentRequest;
import com.dorbebex.docaikit.request.StartDocumentQARequest;
import com.dorbebex.docaikit.request.UploadDocumentRequest;
import com.dorbebex.docaikit.result.CheckDocumentStatusResult;
import com.dorbebex.docaikit.result.ClearContextResult;
import com.dorbebex.docaikit.result.CompletionTemplateIntentResult;
import com.dorbebex.docaikit.result.CompletionTemplateResult;
import com.dorbebex.docaikit.result.MeetingExecuteResult;
import com.dorbebex.docaikit.result.MeetingSemanticChunkResult;
import com.dorbebex.docaikit.result.MeetingWorkflowResult;
import com.dorbebex.docaikit.result.MultiModeCompletionResult;
import com.dorbebex.docaikit.result.MultiModeUploadFileResult;
import com.dorbebex.docaikit.result.PlaudSummaryResult;
import com.dorbebex.docaikit.result.PlaudTemplateListResult;
import com.dorbebex.docaikit.result.StartConversationResult;
import com.dorbebex.docaikit.result.StartDocumentQAIntentResult;
import com.dorbebex.docaikit.result.StartDocumentQAResult;
import com.dorbebex.docaikit.result.UploadDocumentResult;

import java.util.Map;

/**
 * LLM能力接口
 */
public interface WelreVikLlmAbility {
    /**
     * 取消指定请求id的网络请求
     *
     * @param requestId 请求id
     * @return 取消结果
     */
    int cancelRequest(String requestId);

    /**
     * 文档问答上传文档
     *
     * @param request  上传文档请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String uploadDocument(UploadDocumentRequest request, Bundle options, EventListener<UploadDocumentResult> listener);

    /**
     * 文档问答检查文档状态
     *
     * @param request  检查文档状态请求
     * @param options  可选参数
     * @param listener 监听器
     */
    void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle options,
                             EventListener<CheckDocumentStatusResult> listener);

    /**
     * 文档问答开始对话
     *
     * @param request  开始对话请求
     * @param options  可选参数
     * @param listener 监听器
     */
    void startConversation(StartConversationRequest request, Bundle options,
                           EventListener<StartConversationResult> listener);

    /**
     * 文档问答多模型场景开始对话
     *
     * @param request  开始对话请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String startMmQa(CompletionTemplateIntentRequest request, Bundle options,
                     EventListener<CompletionTemplateIntentResult> listener);

    /**
     * 文档问答开始问答
     *
     * @param request  开始问答请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String startDocumentQA(StartDocumentQARequest request, Bundle options,
                           EventListener<StartDocumentQAResult> listener);

    /**
     * 文档问答再次开始问答
     *
     * @param request  开始问答请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String startDocumentQAAgain(StartDocumentQARequest request, Bundle options,
                                EventListener<StartDocumentQAResult> listener);

    /**
     * 文档问答清除上下文
     *
     * @param request  清除上下文请求
     * @param options  可选参数
     * @param listener 监听器
     */
    void clearContext(ClearContextRequest request, Bundle options, EventListener<ClearContextResult> listener);

    /**
     * 文档问答意图识别
     *
     * @param request  开始意图识别请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String startDocumentIntentQA(StartDocumentQAIntentRequest request, Bundle options,
                                 EventListener<StartDocumentQAIntentResult> listener);

    /**
     * 文档问答再次意图识别
     *
     * @param request  开始意图识别请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String startDocumentIntentQAAgain(StartDocumentQAIntentRequest request, Bundle options,
                                      EventListener<StartDocumentQAIntentResult> listener);

    /**
     * 文档问答输出模板能力
     *
     * @param request  请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String completionTemplate(CompletionTemplateRequest request, Bundle options,
                              EventListener<CompletionTemplateResult> listener);

    /**
     * 文档问答获取大模型意图
     *
     * @param request  请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String completionTemplateIntent(CompletionTemplateIntentRequest request, Bundle options,
                                    EventListener<CompletionTemplateIntentResult> listener);

    /**
     * 文档问答多模模型上传文件接口
     *
     * @param request  请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String uploadMultiModeFile(MultiModeFileUploadRequest request, Bundle options,
                               EventListener<MultiModeUploadFileResult> listener);

    /**
     * 文档问答多模态会话生成文本
     *
     * @param request  请求
     * @param options  可选参数
     * @param listener 监听器
     * @return 需要cancel时传入这个requestId
     */
    String multiModeCompletionTemplate(MultiModeCompletionRequest request, Bundle options,
                                       EventListener<MultiModeCompletionResult> listener);

    /**
     * 端侧单轮会议总结
     *
     * @param systemPrompt  系统提示词
     * @param request       请求参数
     * @param socketHandler 停止回调
     * @param template      模版
     * @param options       可选参数
     * @param listener      监听器
     * @return 需要cancel时传入这个requestId
     */
    String executeMeetingSummarySingle(String systemPrompt, Map<String, String> request, String socketHandler, String template, Bundle options,
                                       EventListener<MeetingExecuteResult> listener);

    /**
     * 端侧单轮会议总结(流式）
     *
     * @param systemPrompt  系统提示词
     * @param request       请求参数
     * @param socketHandler 停止回调
     * @param template      模版
     * @param options       可选参数
     * @param listener      监听器
     * @return 需要cancel时传入这个requestId
     */
    String executeMeetingSummarySingleStream(String systemPrompt, Map<String, String> request, String socketHandler, String template, Bundle options,
                                             EventListener<MeetingExecuteResult> listener);

    /**
     * 端侧获取标题和简介
     *
     * @param request   请求参数
     * @param promptMap 提示词
     * @param template  模版
     * @param options   可选参数
     * @param listener  监听器
     * @return 需要cancel时传入这个requestId
     */
    String getMeetingTitle(Map<String, String> request, String promptMap, String template, Bundle options,
                           EventListener<MeetingExecuteResult> listener);

    /**
     * 端侧多轮会议总结
     *
     * @param systemPrompt 系统提示词
     * @param userPrompt   用户提示词
     * @param socketId     任务标识
     * @param template     模版
     * @param options      可选参数
     * @param listener     监听器
     * @return 需要cancel时传入这个requestId
     */
    String executeMeetingSummaryWorkflow(String systemPrompt, String userPrompt, String socketId, String template, Bundle options,
                                         EventListener<MeetingWorkflowResult> listener);

    /**
     * 插件化端侧会议总结
     *
     * @param systemPrompt 系统提示词
     * @param userPrompt   用户提示词
     * @param socketId     任务标识
     * @param template     模版
     * @param options      可选参数
     * @param listener     监听器
     * @return 需要cancel时传入这个requestId
     */
    String executeMeetingSummaryWorkflowByTask(String systemPrompt, String userPrompt, String socketId, String template, Bundle options, EventListener<MeetingWorkflowResult> listener);

    /**
     * 端侧会议多轮会议总结内容分块
     *
     * @param socketId 任务标识
     * @param request  请求内容
     * @param listener 监听器
     */
    void executeMeetingSemanticChunk(String socketId, String request, EventListener<MeetingSemanticChunkResult> listener);

    /**
     * 端侧会议多轮会议总结结果查询
     *
     * @param taskId   任务id
     * @param listener 监听器
     */
    void queryMeetingSummaryTaskResult(String taskId, EventListener<MeetingWorkflowResult> listener);

    /**
     * 端侧会议多轮会议总结任务停止
     *
     * @param socketId 任务标识
     * @return 是否已停止，默认返回false
     */
    default boolean stopMeetingSummaryTask(String socketId) {
        // The default reports false, meaning nothing was stopped; implementations that can stop a
        // running meeting summary task for this socketId must override it, since callers cannot
        // tell an unsupported stop from a failed one.
        return false;
    }

    /**
     * 获取会议总结模版列表
     *
     * @param listener 监听器
     */
    void getPlaudTemplateList(PlaudEventListener<PlaudTemplateListResult> listener);

    /**
     * 服务端分块总结接口
     *
     * @param request 服务端会议总结请求
     * @param listener 监听器
     */
    void plaudSummarySubmit(PlaudSubmitTaskRequest request, PlaudEventListener<PlaudSummaryResult> listener);
}
