/*
 * Builds the JSON reply strings for data queries, and is also the shape those replies are parsed
 * back into. The static failed and success methods fill a raw Response and serialize it with
 * JsonUtil2.toJson, so callers get a string, not an object. SearchReporter then reads that string
 * as Response<DataBean[]> and walks each DataBean's match fields and tags. Neither factory sets
 * total, so it keeps its default of 0 in what they produce.
 */
package com.hihonor.mmsearch.sdksearch.module;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import selbetra.AppLogger;

import mms.sdk.util.JsonUtil2;
import mms.sdk.util.SearchErrorCode;

/**
 * 数据查询结果。
 *
 * @param <T> 数据类型
 */
public class Response<T> {

    private static final String TAG = "Response";

    private int code;

    private boolean successful;

    private int total;

    private String errMessage;

    /**
     * Declared as T, but the factories use the raw type and store a Gson JsonArray here.
     */
    private T data;

    private String requestId;

    /**
     * 构造失败的响应信息。
     *
     * @param errorCode int 错误码
     * @param requestId String 请求id
     * @return 查询结果的JSON字符串
     */
    public static String failed(int errorCode, String requestId) {
        Response response = new Response();
        // The error text comes from the SearchErrorCode that matches errorCode, while code keeps
        // the number passed in.
        SearchErrorCode searchErrorCode = SearchErrorCode.fromCode(errorCode);
        response.successful = false;
        response.errMessage = searchErrorCode.failReason;
        response.requestId = requestId;
        response.code = errorCode;
        // Failure replies carry an empty array, which has the same shape as an empty success.
        response.data = new JsonArray();
        return JsonUtil2.toJson(response);
    }

    /**
     * 构造成功的响应信息。
     *
     * @param data 数据
     * @param requestId String 请求id
     * @param <T> 数据类型
     * @return 查询结果的JSON字符串
     */
    public static <T> String success(T data, String requestId) {
        Response response = new Response();
        // Null becomes an empty array; the String branch below is skipped for null because
        // instanceof is false.
        if (data == null) {
            response.data = new JsonArray();
        }

        // Only a String that parses to a JSON array is kept; for example "[{\"itemId\":\"1\"}]"
        // becomes a one-element array. Text that is not valid JSON, or valid JSON that is not an
        // array such as "{}", falls back to an empty array and is logged.
        if (data instanceof String) {
            try {
                response.data = JsonParser.parseString((String) data).getAsJsonArray();
            } catch (IllegalStateException | JsonSyntaxException e) {
                response.data = new JsonArray();
                AppLogger.error(TAG, "Response success exception." + e.getMessage());
            }
        }

        // Non-null data that is not a String leaves data null. Success always reports code 0 and
        // an empty errMessage.
        response.successful = true;
        response.errMessage = "";
        response.code = 0;
        response.requestId = requestId;
        return JsonUtil2.toJson(response);
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 检索内容。
     */
    public static class DataBean {
        /**
         * businessExt stays a Gson JsonObject, so its contents are kept as parsed and are not
         * mapped to fields.
         */
        private JsonObject businessExt;

        /**
         * SearchReporter looks in this array for d_search_tag, d_ocr_text, d_search_date and
         * d_search_location to count hits.
         */
        private String[] matchFields;

        private String hash;

        private String ocrText;

        private String filePath;

        private String itemId;

        /**
         * SearchReporter splits tagName and tagType on single spaces and collects the parts as
         * labels.
         */
        private String tagName;

        private String tagType;

        public JsonObject getBusinessExt() {
            return businessExt;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getHash() {
            return hash;
        }

        public String getItemId() {
            return itemId;
        }

        public String[] getMatchFields() {
            return matchFields;
        }

        public String getOcrText() {
            return ocrText;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagType() {
            return tagType;
        }

        public void setBusinessExt(JsonObject businessExt) {
            this.businessExt = businessExt;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setMatchFields(String[] matchFields) {
            this.matchFields = matchFields;
        }

        public void setOcrText(String ocrText) {
            this.ocrText = ocrText;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }
    }
}
