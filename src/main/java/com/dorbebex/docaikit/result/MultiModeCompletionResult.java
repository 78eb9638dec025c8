/*
 * Holds one reply from a completion call: a success flag, the model name, the content and its
 * type, token counts, an end marker, error text, a conversation id and a finish reason. Values go
 * in through setters and come back unchanged, and nothing is computed from them.
 */
package com.dorbebex.docaikit.result;

public class MultiModeCompletionResult extends VerifiableExecuteResult {

    /**
     * Primitive, so it reads false until setSuccess(true) runs.
     */
    private boolean success;
    private String modelName;
    private String content;
    private String contentType;
    /**
     * Token counts are boxed Integer values, so an unset count is null, not 0, and unboxing it, as
     * in promptTokens + completionTokens, throws NullPointerException. Nothing checks that
     * totalTokens equals the sum: with 12 and 30 set, totalTokens stays whatever setTotalTokens
     * gave.
     */
    private Integer promptTokens;
    private Integer completionTokens;
    private Integer totalTokens;
    /**
     * Boxed Boolean read through getEnd. If it is never set it stays null, so if (r.getEnd())
     * throws NullPointerException, while Boolean.TRUE.equals(r.getEnd()) treats it as false.
     */
    private Boolean isEnd;
    private String errorMsg;
    /**
     * Stored as given; no format is enforced.
     */
    private String conversationId;
    private String finishReason;

    /**
     * @hide
     */
    public Integer getCompletionTokens() {
        return completionTokens;
    }

    /**
     * @hide
     */
    public String getContent() {
        return content;
    }

    /**
     * @hide
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @hide
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * @hide
     */
    public Boolean getEnd() {
        return isEnd;
    }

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
    public String getModelName() {
        return modelName;
    }

    /**
     * @hide
     */
    public Integer getPromptTokens() {
        return promptTokens;
    }

    /**
     * @hide
     */
    public Integer getTotalTokens() {
        return totalTokens;
    }

    /**
     * @hide
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @hide
     */
    public void setCompletionTokens(Integer completionTokens) {
        this.completionTokens = completionTokens;
    }

    /**
     * @hide
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @hide
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @hide
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * @hide
     */
    public void setEnd(Boolean end) {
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
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * @hide
     */
    public void setPromptTokens(Integer promptTokens) {
        this.promptTokens = promptTokens;
    }

    /**
     * @hide
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @hide
     */
    public void setTotalTokens(Integer totalTokens) {
        this.totalTokens = totalTokens;
    }

}
