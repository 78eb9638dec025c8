/*
 * Stand-in for the doc AI kit's HeaderUtil (outside code, not in the tree), as the intelligent kit's HeaderUtil: the
 * value of a request's x-trace-id header, a random UUID with the time in milliseconds, unique per request.
 */
package com.dorbebex.docaikit.util;

import java.util.UUID;

public final class HeaderUtil {
    private HeaderUtil() {
    }

    public static String getTraceIdValue() {
        return UUID.randomUUID() + "-" + System.currentTimeMillis();
    }
}
