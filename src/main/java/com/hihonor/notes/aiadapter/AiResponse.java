/*
 * Gson model for the JSON reply of the text service: a request id that
 * IntelligentDataManager.handleResponse looks up among its cached rows, an ecode that must be 0
 * for the data to be used, a message, and a list of replacement items, each pointing at a span of
 * that row's words.
 */
package com.hihonor.notes.aiadapter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AiResponse {
    @SerializedName("request_id")
    private long requestId;
    @SerializedName("ecode")
    private int ecode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<ReplaceItem> data;

    public List<ReplaceItem> getData() {
        return data;
    }

    public int getEcode() {
        return ecode;
    }

    public String getMessage() {
        return message;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * One suggestion: start and end index the cached row's word list, start inclusive and end
     * exclusive, so start 1 and end 3 on a five-word row pick words 1 and 2; replace holds the
     * candidate texts.
     */
    public static class ReplaceItem {
        @SerializedName("ori_text")
        private String oriText;
        @SerializedName("replace")
        private List<String> replace;
        @SerializedName("start")
        private int start;
        @SerializedName("end")
        private int end;
        @SerializedName("mode")
        private int mode;

        public int getEnd() {
            return end;
        }

        public int getMode() {
            return mode;
        }

        public String getOriText() {
            return oriText;
        }

        public List<String> getReplace() {
            return replace;
        }

        public int getStart() {
            return start;
        }
    }
}
