package com.hihonor.baselib.utils;

import android.os.Bundle;

/**
 * Reads values from a Bundle that may be null.
 */
public class BundleUtils {
    /**
     * The stored int, or defaultValue when the bundle is null or holds no such key.
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        return bundle.getInt(key, defaultValue);
    }
}
