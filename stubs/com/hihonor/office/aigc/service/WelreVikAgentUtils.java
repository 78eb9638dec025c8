/* Stand-in for the office SDK's WelreVikAgentUtils (missing from the tree): keeps the version that the bound AIGC service reports and makes the random ids of requests and web views. */
package com.hihonor.office.aigc.service;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class WelreVikAgentUtils {
    private static volatile int sAigcServiceVersion;

    private WelreVikAgentUtils() {
    }

    public static void setAigcServiceVersion(int version) {
        sAigcServiceVersion = version;
    }

    public static int getAigcServiceVersion() {
        return sAigcServiceVersion;
    }

    public static long randomRequestId() {
        return ThreadLocalRandom.current().nextLong(1L, Long.MAX_VALUE);
    }

    public static String randomWebViewId() {
        return UUID.randomUUID().toString();
    }
}
