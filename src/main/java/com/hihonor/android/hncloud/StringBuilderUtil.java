/*
 * Appends a string, one character and another string to the given builder and returns that same
 * builder, e.g. "a", '=', "b" gives "a=b".
 */
package com.hihonor.android.hncloud;

public final class StringBuilderUtil {
    public static StringBuilder appendSegments(StringBuilder builder, String middle,
        char operator,
        String tail) {
        builder.append(middle);
        builder.append(operator);
        builder.append(tail);
        return builder;
    }
}
