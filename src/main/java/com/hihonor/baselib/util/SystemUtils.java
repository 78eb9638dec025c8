package com.hihonor.baselib.util;

import android.content.Context;
import android.os.SystemProperties;

/**
 * Features of the system the app runs on.
 */
public final class SystemUtils {
    private static final String WHITEBOARD_PROPERTY = "ro.config.hn_notepad.os_whiteboard";

    private SystemUtils() {
    }

    /**
     * The system brings its own whiteboard, so the note's bookmarks are not set up here; off where
     * the device does not set the property.
     */
    public static boolean isOSWhiteboardSupport(Context context) {
        return context != null && SystemProperties.getBoolean(WHITEBOARD_PROPERTY, false);
    }
}
