/* Stand-in for the search SDK's ShortUidUtil (outside code, not served): a short random request id. */
package com.hihonor.smartsearch.dev.util;

import java.util.UUID;

public final class ShortUidUtil {
    private ShortUidUtil() {
    }

    public static String generateShortUuid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
