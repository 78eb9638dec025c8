package config;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * The app store requests' host switch: when the device turns it on, AppStoreHostResolver moves the
 * store host from its old prefix to the new one.
 */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return SystemPropertiesEx.getBoolean("ro.config.appstore_host_replace", false);
    }
}
