/*
 * Gson model of one chat response, with each @Expose field read from the JSON key named in its
 * @SerializedName.
 */
package app.ai;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatResponse {
    @Expose
    @SerializedName("requestId")
    private String requestId;

    @Expose
    @SerializedName("modelName")
    private String modelName;

    @Expose
    @SerializedName("promptAnswer")
    private String promptAnswer;
    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("isEnd")
    private Boolean isEnd;

    @Expose
    @SerializedName("finishReason")
    private String finishReason;

    @Expose
    @SerializedName("conversationId")
    private String conversationId;

    @Expose
    @SerializedName("errorMsg")
    private String errorMsg;

    /**
     * Keeps 0 when the JSON has no format key.
     */
    @Expose
    @SerializedName("format")
    private int format = 0;

    public String getConversationId() {
        return conversationId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFinishReason() {
        return finishReason;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Returns promptAnswer whenever it is non-null, even if empty. It falls back to content only
     * when promptAnswer is null.
     */
    public String getAnswer() {
        return promptAnswer != null ? promptAnswer : content;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * A missing or null isEnd reads as false.
     */
    public boolean isEnd() {
        return isEnd != null && isEnd;
    }
}
