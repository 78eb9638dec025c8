/*
 * Holds the result of an access call: a code and description copied from an AccessCodeDesc, plus
 * the raw cloud body when one was received. The nested CommonCloudResponseBody is the minimal
 * shape parsed out of a cloud body to read its business code.
 */
package com.hihonor.voiceaccess.access;

public class VoiceAccessResponse {
    private int code;
    private String desc;
    private String responseBody;

    /**
     * Leaves responseBody null; used when no body was received.
     */
    public VoiceAccessResponse(AccessCodeDesc accessCodeDesc) {
        this.code = accessCodeDesc.getCode();
        this.desc = accessCodeDesc.getDesc();
    }

    public VoiceAccessResponse(AccessCodeDesc accessCodeDesc, String responseBody) {
        this.code = accessCodeDesc.getCode();
        this.desc = accessCodeDesc.getDesc();
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Returns this so the call can be chained.
     */
    public VoiceAccessResponse setResponseBody(String responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    @Override
    public String toString() {
        // The body is left out of the string form.
        return "code: " + code + ", message: " + desc;
    }

    public static class CommonCloudResponseBody {
        /**
         * A string code, compared by equals against string constants.
         */
        private String code;
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
