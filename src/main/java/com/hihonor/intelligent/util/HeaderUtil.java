/*
 * Holds the header names shared by request code and creates trace ids from a random UUID, a "-",
 * and the current epoch millis, so each id also records when it was made.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.util.UUID;

public class HeaderUtil {
    public static final String TRACE_ID_KEY = "x-trace-id";
    public static final String X_APP_PKG = "x-app-pkg";
    public static final String X_APP_VERSION = "x-app-version";

    private static final String TAG = "HeaderUtil";

    private static final Logger LOG = LoggerFactoryImpl.getLogger(HeaderUtil.class);

    private HeaderUtil() {
    }

    public static String getTraceIdValue() {
        String traceId = UUID.randomUUID() + "-" + System.currentTimeMillis();
        LOG.info("traceId:" + traceId);
        return traceId;
    }

}
