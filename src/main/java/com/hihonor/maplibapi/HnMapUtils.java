/*
 * Static helpers that forward distance, navigation and map-app calls to a single IMapUtils
 * resolved through MapLibEntry when the class loads. Each helper logs and returns early when that
 * instance is missing.
 */
package com.hihonor.maplibapi;

import android.content.Context;
import android.util.Log;

import com.hihonor.maplibapi.model.HnLatLng;

public class HnMapUtils {
    private static final String TAG = HnMapUtils.class.getSimpleName();
    private static IMapUtils sMapUtils;

    private HnMapUtils() {

    }

    static {
        // Runs once when the class is initialized, with no retry, so a failed lookup leaves every
        // helper a logged no-op for as long as the class stays loaded.
        sMapUtils = (IMapUtils) MapLibEntry.getMapLibInstance(HnMapManager.PACKAGE,
                IMapUtils.class.getCanonicalName());
    }

    /**
     * 计算两点距离
     *
     * @param p1 点1
     * @param p2 点2
     */
    public static float calculateLineDistance(HnLatLng p1, HnLatLng p2) {
        if (sMapUtils == null || p1 == null || p2 == null) {
            Log.e(TAG, "error, calculateLineDistance error, mMapUtils or start or "
                    + "end is null!");
            // 0 doubles as the error value, so it cannot be told apart from the distance between
            // two equal points, which is also 0.
            return 0;
        }
        return sMapUtils.calculateLineDistance(p1, p2);
    }

    /**
     * 打开导航页面
     *
     * @param latLng  latLng
     * @param context context
     */
    public static void openMapNavi(HnLatLng latLng, Context context) {
        if (sMapUtils == null) {
            Log.e(TAG,"error, openMapNavi mMapUtils is null.");
            return;
        }
        sMapUtils.openMapNavi(latLng, context);
    }

    /**
     * 打开地图选择页面
     */

    public static void getLatestMapApp(Context context) {
        if (sMapUtils == null) {
            Log.e(TAG,"error, getLatestMapApp mMapUtils is null.");
            return;
        }
        sMapUtils.getLatestMapApp(context);
    }

}
