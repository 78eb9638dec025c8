/*
 * Carries one result of intent recognition inside a document question-answering flow: the intent,
 * a chat answer, translation and style data, a risk-filter verdict and its task id, reasoning
 * text, stream markers, error text and a finish reason. Values go in through setters and come back
 * unchanged, and any branching on the intent is left to the caller. The fields match
 * CompletionTemplateIntentResult plus a risk task id, except that think starts as null here.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.StyleInfo;
import com.dorbebex.docaikit.bean.TranslateInfo;
import com.dorbebex.docaikit.bean.UserIntent;

import java.util.List;

/**
 * 在文档问答流程中，调用意图识别服务
 * 打开文档的执行结果，如果在文档问答流程中，这里可以判断用户的意图，分为：
 * 1. 只有闲聊的情况，直接取返回值中的promptAnswer即可
 * 2. 有文档问答意图，但没有缓存的文档，执行前端缓存文档的操作
 */
public class StartDocumentQAIntentResult extends VerifiableExecuteResult {

    /**
     * Plain int; it reads 0 until setType runs.
     */
    private int type; // 1：prompt模板返回结果

    /**
     * Null until setIntent runs, so check it before use.
     */
    private UserIntent intent;

    private String promptAnswer;

    private TranslateInfo translate;

    /**
     * The list is held by reference, so changes to the list given to setStyleInfoList show through
     * the getter.
     */
    private List<StyleInfo> styleInfoList;

    /**
     * Kept as a String, so test it with "1".equals(getRiskFilterResult()) rather than parsing it.
     * A null value then matches neither value.
     */
    private String riskFilterResult;
    //风险词识别任务id
    private String riskTaskId;
    /**
     * Not initialized, so getThink returns null until setThink runs, unlike the empty-string
     * default in CompletionTemplateIntentResult.
     */
    private String think;
    /**
     * Both flags default to false, and each setter writes only its own flag.
     */
    private boolean isCurrentEnd;
    private boolean isEnd;
    private String errorMsg;
    private String finishReason;

    /**
     * 完成原因
     * @return
     */
    public String getFinishReason() {
        return finishReason;
    }

    /**
     * 获取错误信息。
     *
     * @return 错误信息字符串
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 获取意图枚举结果，云侧只会反馈意图类别，客户端按需打开对应的文档问答流程
     * @return
     */
    public UserIntent getIntent() {
        return intent;
    }

    /**
     * 聊天答复内容
     * @return
     */
    public String getPromptAnswer() {
        return promptAnswer;
    }

    /**
     * 风险词识别拒答类型 1，是风险词；-1，无风险词
     * @return 1：是风险词；-1：无风险词
     */
    public String getRiskFilterResult() {
        return riskFilterResult;
    }

    /**
     * 风险词识别任务id
     *
     * @return
     */
    public String getRiskTaskId() {
        return riskTaskId;
    }

    /**
     * @hide
     */
    public List<StyleInfo> getStyleInfoList() {
        return styleInfoList;
    }


    /**
     * 深度思考的结果
     * @return 深度思考的内容
     */
    public String getThink() {
        return think;
    }

    /**
     * 获取翻译结果
     * @hide
     */
    public TranslateInfo getTranslate() {
        return translate;
    }

    /**
     * 获取意图类型。
     *
     * @return 1 表示Prompt模板返回结果。
     * @hide
     */

    public int getType() {
        return type;
    }

    /**
     * @hide
     */
    public boolean isCurrentEnd() {
        return isCurrentEnd;
    }

    /**
     * 是否是最后一个结果，如果是最后一个结果，一次文档问答流程就结束
     * @return 是否是本次文档问答流程最后一个结果
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * @hide
     */
    public void setCurrentEnd(boolean currentEnd) {
        isCurrentEnd = currentEnd;
    }

    /**
     * @hide
     */
    public void setEnd(boolean end) {
        isEnd = end;
    }

    /**
     * @hide
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * @hide
     */
    public void setFinishReason(String finishReason) {
        this.finishReason = finishReason;
    }

    /**
     * @hide
     */
    public void setIntent(UserIntent intent) {
        this.intent = intent;
    }

    /**
     * @hide
     */
    public void setPromptAnswer(String promptAnswer) {
        this.promptAnswer = promptAnswer;
    }

    /**
     * @hide
     */
    public void setRiskFilterResult(String riskFilterResult) {
        this.riskFilterResult = riskFilterResult;
    }

    /**
     * @hide
     */
    public void setRiskTaskId(String riskTaskId) {
        this.riskTaskId = riskTaskId;
    }

    /**
     * @hide
     */
    public void setStyleInfoList(List<StyleInfo> styleInfoList) {
        this.styleInfoList = styleInfoList;
    }
    /**
     * @hide
     */
    public void setThink(String think) {
        this.think = think;
    }

    /**
     * @hide
     */
    public void setTranslate(TranslateInfo translate) {
        this.translate = translate;
    }

    /**
     * @hide
     */
    public void setType(int type) {
        this.type = type;
    }
}
