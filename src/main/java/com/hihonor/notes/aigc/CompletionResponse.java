/*
 * Gson bean for one completion response, with every field exposed under its JSON key. The getters
 * smooth over missing values: the answer falls back from promptAnswer to content, and an absent
 * isEnd reads as false.
 */
package com.hihonor.notes.aigc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * CompletionResponse
 *
 */
public class CompletionResponse {
    @Expose
    @SerializedName("requestId")
    private String requestId;

    @Expose
    @SerializedName("cpRequestId")
    private String cpRequestId;

    @Expose
    @SerializedName("conversationId")
    private String conversationId;

    /**
     * Boxed so that an absent key stays null rather than false. isEnd() maps null to false.
     */
    @Expose
    @SerializedName("isEnd")
    private Boolean isEnd;

    @Expose
    @SerializedName("promptAnswer")
    private String promptAnswer;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("modelName")
    private String modelName;

    @Expose
    @SerializedName("finishReason")
    private String finishReason;

    @Expose
    @SerializedName("errorMsg")
    private String errorMsg;

    /**
     * Defaults to 0 when the JSON omits the key. No getter here returns it.
     */
    @Expose
    @SerializedName("format")
    private int format = 0;

    public String getConversationId() {
        return this.conversationId;
    }

    public String getCpRequestId() {
        return this.cpRequestId;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getFinishReason() {
        return this.finishReason;
    }

    public String getModelName() {
        return this.modelName;
    }

    /**
     * promptAnswer wins whenever it is non-null, even if it is empty. content is used only when
     * promptAnswer is null, and both null gives null.
     */
    public String getAnswer() {
        return promptAnswer != null ? promptAnswer : content;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public boolean isEnd() {
        return this.isEnd != null && this.isEnd;
    }
}
