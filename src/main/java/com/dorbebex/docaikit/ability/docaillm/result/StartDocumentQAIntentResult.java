/*
 * Carries one intent-QA response to the listener given to startDocumentIntentQA or
 * startDocumentIntentQAAgain. It extends VerifiableExecuteResult and adds end flags, an error
 * message, a finish reason, an intent, answer text, style and translate data and an int type.
 * Plain setters store all of these without validation or copying.
 */
package com.dorbebex.docaikit.ability.docaillm.result;

import com.dorbebex.docaikit.bean.StyleInfo;
import com.dorbebex.docaikit.bean.TranslateInfo;
import com.dorbebex.docaikit.bean.UserIntent;
import com.dorbebex.docaikit.result.VerifiableExecuteResult;

import java.util.List;

public class StartDocumentQAIntentResult extends VerifiableExecuteResult {
    /**
     * The boolean fields keep the is prefix, but their setters are named setEnd and setCurrentEnd,
     * while the getters are isEnd and isCurrentEnd.
     */
    private boolean isEnd;

    private boolean isCurrentEnd;

    private String errorMsg;

    private String finishReason;

    private UserIntent intent;

    private String promptAnswer;

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through getStyleInfoList; null is stored as given.
     */
    private List<StyleInfo> styleInfoList;

    private TranslateInfo translate;

    /**
     * Defaults to 0 until setType is called.
     */
    private int type;

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isCurrentEnd() {
        return isCurrentEnd;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFinishReason() {
        return finishReason;
    }

    public UserIntent getIntent() {
        return intent;
    }

    public String getPromptAnswer() {
        return promptAnswer;
    }

    public List<StyleInfo> getStyleInfoList() {
        return styleInfoList;
    }

    public TranslateInfo getTranslate() {
        return translate;
    }

    public int getType() {
        return type;
    }

    public void setCurrentEnd(boolean currentEnd) {
        isCurrentEnd = currentEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFinishReason(String finishReason) {
        this.finishReason = finishReason;
    }

    public void setIntent(UserIntent intent) {
        this.intent = intent;
    }

    public void setPromptAnswer(String promptAnswer) {
        this.promptAnswer = promptAnswer;
    }

    public void setStyleInfoList(List<StyleInfo> styleInfoList) {
        this.styleInfoList = styleInfoList;
    }

    public void setTranslate(TranslateInfo translate) {
        this.translate = translate;
    }

    public void setType(int type) {
        this.type = type;
    }
}
