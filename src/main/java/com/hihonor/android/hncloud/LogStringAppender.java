/*
 * Appends a list's size then a suffix to the given builder, returning it.
 */
package com.hihonor.android.hncloud;

import java.util.ArrayList;

public final class LogStringAppender {

    public static StringBuilder appendSize(ArrayList<?> list, StringBuilder sb, String suffix) {
        return sb.append(list.size()).append(suffix);
    }
}
