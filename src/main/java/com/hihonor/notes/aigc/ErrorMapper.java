package com.hihonor.notes.aigc;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps full business error codes from the LLM service to the error categories shown to the user.
 */
public class ErrorMapper {
    private static final Map<String, ErrorCode> errorTypesByCode = new HashMap<>();

    static {
        errorTypesByCode.put("102119101004", ErrorCode.NET_ERROR);
        errorTypesByCode.put("102119101007", ErrorCode.OVER_ERROR);
        errorTypesByCode.put("102119101008", ErrorCode.OVER_ERROR);
        errorTypesByCode.put("102119101011", ErrorCode.SERVICE_ERROR);
        errorTypesByCode.put("102119101019", ErrorCode.LAW_ERROR);

        errorTypesByCode.put("102107102004", ErrorCode.SERVICE_ERROR);
        errorTypesByCode.put("102107102008", ErrorCode.SERVICE_ERROR);
        errorTypesByCode.put("102107102010", ErrorCode.SERVICE_ERROR);
        errorTypesByCode.put("102104106005", ErrorCode.SERVICE_ERROR);
        errorTypesByCode.put("102104106002", ErrorCode.SERVICE_ERROR);
        errorTypesByCode.put("102104106009", ErrorCode.SERVICE_ERROR);
        errorTypesByCode.put("102104106010", ErrorCode.SERVICE_ERROR);
    }

    /**
     * Returns null for a null or unmapped code, leaving the fallback to the caller.
     */
    public static ErrorCode getErrorType(String code) {
        if (code == null) {
            return null;
        }
        return errorTypesByCode.get(code);
    }

    /**
     * Returns the whole string when it is shorter than six characters, and an empty string for
     * null or empty input.
     */
    public static String getLastSixChars(String businessErrorCode) {
        return !TextUtils.isEmpty(businessErrorCode) ?
            businessErrorCode.substring(Math.max(0, businessErrorCode.length() - 6)) : "";
    }

    /**
     * This code is also mapped to SERVICE_ERROR above, but the listener checks here first and
     * retries before that mapping is ever used.
     */
    public static boolean isQuotaExhausted(String code) {
        return "102119101011".equals(code);
    }
}
