/*
 * Groups numeric and string result codes: top-level codes for general outcomes and the Recognize
 * codes for recognition.
 */
package com.hihonor.pelrivex.torvenix.entity;

public final class ResultCode {
    public static final int CANCEL = 2;
    public static final int FINISH = 1;
    public static final int INVALID = -1;
    public static final int JSON_PARSE_ERROR = 5001;
    public static final int SUCCESS = 0;

    /**
     * Three of these codes are Strings, not ints, so they must be compared with equals against
     * string values.
     */
    public static final class Recognize {
        public static final int ERROR_ASR_101 = 101;
        public static final int ERROR_ASR_JSON_PARSE = 18;
        public static final int OFFLINE_ASR_RESULT_CONTENT_NONE = 20003;
        public static final int OFFLINE_ASR_RESULT_CONTENT_TRY_LATER = 20004;
        public static final String SPEECH_CAN_NOT_RECOGNIZE = "20000";
        public static final String UPLOAD_STREAM_DURATION = "20002";
        public static final String UPLOAD_STREAM_END = "20001";
    }
}
