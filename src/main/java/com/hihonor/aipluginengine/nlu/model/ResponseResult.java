package com.hihonor.aipluginengine.nlu.model;

import com.hihonor.aipluginengine.nlu.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {
    private static final String RESPONSE_RESULT_TAG = "ResponseResult";
    private String jsonRes;
    private int code;
    private String message;

    /**
     * Never returns null. Null input gives code 4 and a null message. If parsing stops partway,
     * fields already read are kept. code is 4 when "code" cannot be read, so it is never taken
     * for the no-error value 0.
     */
    public static ResponseResult parserResult(String jsonRes) {
        ResponseResult responseResult = new ResponseResult();
        if (jsonRes != null) {
            try {
                // Set before parsing so the raw text is still available when parsing fails.
                responseResult.jsonRes = jsonRes;
                responseResult.code = 4;
                JSONObject jsonObject = new JSONObject(jsonRes);
                responseResult.code = jsonObject.getInt("code");
                responseResult.message = jsonObject.getString("message");
                // A non-zero code is only logged. The result is still returned for the caller to
                // check.
                if (0 != responseResult.getCode()) {
                    LogUtil.error(RESPONSE_RESULT_TAG, "get ResponseResult fail. errorCode=" + responseResult.getCode());
                    LogUtil.error(RESPONSE_RESULT_TAG, "get ResponseResult fail. message=" + responseResult.getMessage());
                }
            } catch (JSONException e) {
                LogUtil.error(RESPONSE_RESULT_TAG, "ResponseResult parserResult.");
            }
        } else {
            responseResult.code = 4;
        }
        return responseResult;
    }

    public int getCode() {
        return code;
    }

    public ResponseResult() {
    }

    public ResponseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public String getMessage() {
        return message;
    }
}
