/*
 * Static helpers for InnerJsonObject and InnerJsonArray. Type tests decide how a Java value is
 * stored, one JsonParser instance handles all text parsing, and parseNumber turns a parsed JSON
 * number into the narrowest of Integer, Long or Double.
 */
package com.hihonor.aipluginengine.nlu.utils.json;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.hihonor.aipluginengine.nlu.LogUtil;

import java.util.Collection;
import java.util.TimeZone;

public class GsonUtils {
    private static final String TAG = "GsonUtils";

    private static final int HEXADECIMAL_NUM_INDEX_START = 2;

    private static final int DECIMAL_UNIT = 10;

    private static final int HEXADECIMAL_UNIT = 16;

    private static final int OCTAL_NUM_INDEX_START = 1;

    private static final int OCTAL_UNIT = 8;

    /**
     * The wrappers reach this one parser only through getJsonParser and reuse it for every parse.
     */
    private static JsonParser parser = new JsonParser();

    private GsonUtils() {
    }

    public static JsonParser getJsonParser() {
        return parser;
    }

    public static boolean isCollection(Object value) {
        if (value == null) {
            return false;
        }
        return Collection.class.isAssignableFrom(value.getClass());
    }

    /**
     * True only for boxed Integer, Long, Float and Double. Short, Byte, BigDecimal and other
     * Number types return false, so the put methods parse them from their toString text.
     */
    public static boolean isNumber(Object value) {
        if (value == null) {
            return false;
        }
        if (Integer.class.isAssignableFrom(value.getClass())) {
            return true;
        }
        if (Long.class.isAssignableFrom(value.getClass())) {
            return true;
        }
        if (Float.class.isAssignableFrom(value.getClass())) {
            return true;
        }
        if (Double.class.isAssignableFrom(value.getClass())) {
            return true;
        }
        return false;
    }

    public static boolean isString(Object value) {
        if (value == null) {
            return false;
        }
        return String.class.isAssignableFrom(value.getClass());
    }

    public static boolean isTimeZone(Object value) {
        if (value == null) {
            return false;
        }
        return TimeZone.class.isAssignableFrom(value.getClass());
    }

    /**
     * Only LazilyParsedNumber values, the form Gson's parser gives numeric literals, are reparsed;
     * any other Number comes back unchanged. Text without a dot is read as an integer and returned
     * as Integer when it fits, otherwise as Long: "42" gives Integer 42 and "3000000000" gives
     * Long.
     */
    public static Object parseNumber(JsonPrimitive element) {
        if (element == null) {
            return null;
        }
        Number number = element.getAsNumber();

        if (LazilyParsedNumber.class.isAssignableFrom(number.getClass())) {
            String numValue = element.getAsString();
            if (numValue.indexOf('.') == -1) {
                long radix = 10L;
                String value = numValue;
                // A 0x or 0X prefix selects base 16, and a leading zero on a longer literal
                // selects base 8. So "0x1F" gives 31 and "017" gives 15, while a lone "0" stays
                // decimal.
                if ((numValue.startsWith("0x")) || (numValue.startsWith("0X"))) {
                    radix = 16L;
                    value = numValue.substring(Integer.valueOf(HEXADECIMAL_NUM_INDEX_START));
                } else if ((numValue.startsWith("0")) && (numValue.length() > 1)) {
                    radix = 8L;
                    value = numValue.substring(Integer.valueOf(OCTAL_NUM_INDEX_START));
                }
                try {
                    long longValue = Long.parseLong(value, (int) radix);
                    if (longValue <= Integer.MAX_VALUE && longValue >= Integer.MIN_VALUE) {
                        return (int) longValue;
                    }
                    return longValue;
                } catch (NumberFormatException e) {
                    LogUtil.error(TAG, "number format error.", e);
                }
            }
            // Reached for literals with a dot or when the integer parse failed. For example, "1e5"
            // gives 100000.0, and "08", invalid in base 8, gives 8.0.
            try {
                return Double.valueOf(numValue);
            } catch (NumberFormatException e2) {
                LogUtil.error(TAG, "number format error.", e2);
                return number;
            }
        }
        return number;
    }
}
