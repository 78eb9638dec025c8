/* Stand-in for the office SDK's WelreVikAgentUtils (missing from the tree): keeps the version that the bound AIGC service reports. */
package com.hihonor.office.aigc.service;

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
}
