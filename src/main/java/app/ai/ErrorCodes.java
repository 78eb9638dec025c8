/*
 * Classifies server error code strings into ErrorType through a fixed lookup table. It also turns
 * a code into an integer taken from the code's last six characters.
 */
package app.ai;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.pelrivex.util.NumberUtils;

public class ErrorCodes {
    private static final Map<String, ErrorType> errorMap = new HashMap<>();

    static {
        errorMap.put("102119101004", ErrorType.NET_ERROR);
        errorMap.put("102119101007", ErrorType.OVER_ERROR);
        errorMap.put("102119101008", ErrorType.OVER_ERROR);
        errorMap.put("102119101011", ErrorType.SERVICE_ERROR);
        errorMap.put("102119101019", ErrorType.LAW_ERROR);

        errorMap.put("102107102004", ErrorType.SERVICE_ERROR);
        errorMap.put("102107102008", ErrorType.SERVICE_ERROR);
        errorMap.put("102107102010", ErrorType.SERVICE_ERROR);
        errorMap.put("102104106005", ErrorType.SERVICE_ERROR);
        errorMap.put("102104106002", ErrorType.SERVICE_ERROR);
        errorMap.put("102104106009", ErrorType.SERVICE_ERROR);
        errorMap.put("102104106010", ErrorType.SERVICE_ERROR);
    }

    /**
     * Returns null for null or unlisted codes rather than ErrorType.UNKNOWN, so callers must
     * handle null.
     */
    public static ErrorType fromCode(String code) {
        if (code == null) return null;
        return errorMap.get(code);
    }

    /**
     * For "102119101004" returns "101004". Codes of six or fewer chars come back whole, and null
     * or empty gives "".
     */
    public static String lastSixChars(String code) {
        if (!TextUtils.isEmpty(code)) {
            int length = code.length();
            return code.substring(Math.max(0, length - 6));
        }
        return "";
    }

    /**
     * Parses the last six chars through NumberUtils.parseIntOrZero, so "102119101004" becomes
     * 101004.
     */
    public static int toIntCode(String code) {
        return NumberUtils.parseIntOrZero(lastSixChars(code));
    }

    /**
     * True only for this one exact code, although the map also classifies several other codes as
     * SERVICE_ERROR.
     */
    public static boolean isServiceError(String code) {
        return "102119101011".equals(code);
    }
}
