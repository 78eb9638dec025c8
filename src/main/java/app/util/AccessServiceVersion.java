package app.util;

import app.vision.log.VisionLog;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;

/**
 * Reads the version of the intelligent access service.
 */
public final class AccessServiceVersion {
    private static final String TAG = "a";

    /**
     * get service version
     *
     * @return AccessService version, 0 when it is not available
     */
    public static long getServiceVersion() {
        try {
            // reading a static field makes the service class load before the method lookup
            int ignored = IntelligentAccessService.a;
            // Checked first so an older service lacking getVersion returns 0 instead of failing on
            // the call.
            if (ReflectionUtil.hasMethod(IntelligentAccessService.class, "getVersion")) {
                return IntelligentAccessService.getInstance().getVersion();
            }
        } catch (ClassNotFoundException e) {
            VisionLog.error(TAG, "ClassNotFoundException\uff1a" + e.getMessage());
        }
        return 0;
    }
}
