/*
 * Maps service business error codes to AigcErrorType values. It also gives helpers that
 * BaseLlmHandler uses to shorten a code for reporting and to detect the quota code that triggers a
 * retry.
 */
package com.hihonor.notes.aigc;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorMapper {
    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final Map<String, AigcErrorType> errorTypesByCode = new HashMap<>();

    static {
        errorTypesByCode.put("102119101004", AigcErrorType.NET_ERROR);
        errorTypesByCode.put("102119101007", AigcErrorType.OVER_ERROR);
        errorTypesByCode.put("102119101008", AigcErrorType.OVER_ERROR);
        errorTypesByCode.put("102119101011", AigcErrorType.SERVICE_ERROR);
        errorTypesByCode.put("102119101019", AigcErrorType.LAW_ERROR);

        errorTypesByCode.put("102107102004", AigcErrorType.SERVICE_ERROR);
        errorTypesByCode.put("102107102008", AigcErrorType.SERVICE_ERROR);
        errorTypesByCode.put("102107102010", AigcErrorType.SERVICE_ERROR);
        errorTypesByCode.put("102104106005", AigcErrorType.SERVICE_ERROR);
        errorTypesByCode.put("102104106002", AigcErrorType.SERVICE_ERROR);
        errorTypesByCode.put("102104106009", AigcErrorType.SERVICE_ERROR);
        errorTypesByCode.put("102104106010", AigcErrorType.SERVICE_ERROR);
    }

    /**
     * Returns null for a null code or a code not in the table; BaseLlmHandler then falls back to
     * SERVICE_ERROR.
     */
    public static AigcErrorType getErrorType(String code) {
        if (code == null) {
            return null;
        }
        return errorTypesByCode.get(code);
    }

    /**
     * "102119101004" gives "101004"; a code shorter than six characters is returned whole, and
     * null or empty gives "".
     */
    public static String getLastSixChars(String businessErrorCode) {
        return !TextUtils.isEmpty(businessErrorCode) ?
            businessErrorCode.substring(Math.max(0, businessErrorCode.length() - 6)) : "";
    }

    /**
     * This code is also mapped to SERVICE_ERROR in the table; the listener checks it before the
     * table lookup.
     */
    public static boolean isQuotaExhausted(String code) {
        return "102119101011".equals(code);
    }
}
