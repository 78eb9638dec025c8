/*
 * Answers device-shape questions: whether the build property marks a tablet, read once, and
 * whether the current configuration is portrait, read on every call.
 */
package app.recorder;

import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.android.os.SystemPropertiesEx;

public class DeviceUtils {
    /**
     * Read once at class load; a missing property yields the empty default and so false.
     */
    private final static boolean IS_TABLET =
            "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""));

    public static boolean isTablet() {
        return IS_TABLET;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }
}
