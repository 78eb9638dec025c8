/*
 * Carries one piece of a template completion reply: the recognized intent, the answer text,
 * translation and style data, a risk-filter verdict, reasoning text and stream markers. Every
 * field is set through its own setter and read back unchanged, and the class does no parsing or
 * checking. Two separate flags mark whether the current segment ended and whether the whole
 * exchange ended, and callers read them independently.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.StyleInfo;
import com.dorbebex.docaikit.bean.TranslateInfo;
import com.dorbebex.docaikit.bean.UserIntent;

import java.util.List;
import java.util.Map;

public class CompletionTemplateIntentResult extends VerifiableExecuteResult {

    /**
     * The map is held by reference, so later changes to the map passed to setRequestInfo show
     * through getRequestInfo.
     */
    private Map<String, String> requestInfo;

    /**
     * Plain int with no range check; it reads 0 until setType runs.
     */
    private int type; // 1：prompt模板返回结果

    private UserIntent intent;

    private String promptAnswer;

    private TranslateInfo translate;

    private List<StyleInfo> styleInfoList;

    private String riskFilterResult;

    /**
     * Starts as an empty string, so getThink returns "" rather than null when no reasoning was
     * set. Only setThink(null) makes it null.
     */
    private String think = "";
    /**
     * Both flags default to false. setCurrentEnd writes only isCurrentEnd and setEnd writes only
     * isEnd, so neither setter touches the other flag.
     */
    private boolean isCurrentEnd;
    private boolean isEnd;
    private String errorMsg;
    /**
     * Free text; no fixed set of values is checked here.
     */
    private String finishReason;

    /**
     * @hide
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @hide
     */
    public String getFinishReason() {
        return finishReason;
    }

    /**
     * @hide
     */
    public UserIntent getIntent() {
        return intent;
    }

    /**
     * @hide
     */
    public String getPromptAnswer() {
        return promptAnswer;
    }

    /**
     * @hide
     */
    public Map<String, String> getRequestInfo() {
        return requestInfo;
    }

    /**
     * @hide
     */
    public String getRiskFilterResult() {
        return riskFilterResult;
    }

    /**
     * @hide
     */
    public List<StyleInfo> getStyleInfoList() {
        return styleInfoList;
    }

    /**
     * @hide
     */
    public String getThink() {
        return think;
    }

    /**
     * @hide
     */
    public TranslateInfo getTranslate() {
        return translate;
    }

    /**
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
     * @hide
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
    public void setRequestInfo(Map<String, String> requestInfo) {
        this.requestInfo = requestInfo;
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
