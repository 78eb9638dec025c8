/*
 * Lazily resolves an IMapsInitializer through MapLibEntry and runs its initialize, caching the
 * instance in a volatile static field.
 */
package com.hihonor.maplibapi;

import android.util.Log;

public class HnMapsInitializer {

    private static final String TAG = HnMapsInitializer.class.getSimpleName();
    private static volatile IMapsInitializer sInitializer;

    private HnMapsInitializer() {

    }

    /**
     * 初始化地图设置
     */
    public static void initialize() {
        // The lookup repeats on each call until it yields an instance; after that the cached
        // instance is reused and only initialize is forwarded.
        if (sInitializer == null) {
            sInitializer = (IMapsInitializer) MapLibEntry.getMapLibInstance(HnMapManager.PACKAGE,
                    IMapsInitializer.class.getCanonicalName());
        }

        if (sInitializer == null) {
            Log.e(TAG,"error, initialize mInitializer is null");
            return;
        }
        sInitializer.initialize();

    }

}
