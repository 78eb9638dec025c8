/*
 * Resolves an IMapFragment once per instance through MapLibEntry, keyed by HnMapManager.PACKAGE
 * and the interface's canonical name, then delegates getMap and getMapFragment to it, returning
 * null when the lookup gave nothing.
 */
package com.hihonor.maplibapi;

import android.app.Fragment;
import android.util.Log;

public class HnMapFragment {

    private static final String TAG = HnMapFragment.class.getSimpleName();
    private IMapFragment mMapFragment;

    public HnMapFragment() {
        // The lookup is not repeated later, so after a failed lookup this instance returns null
        // from both getters for good.
        mMapFragment = (IMapFragment) MapLibEntry.getMapLibInstance(HnMapManager.PACKAGE,
                IMapFragment.class.getCanonicalName());
    }

    /**
     * 获取地图对象
     */
    public HnMap getMap() {
        if (mMapFragment == null) {
            Log.e(TAG,"error, getMap mMap is null");
            return null;
        }
        return mMapFragment.getMap();
    }

    /**
     * 获取地图Fragment
     *
     * @return fragment
     */
    public Fragment getMapFragment() {
        if (mMapFragment == null) {
            Log.e(TAG,"error, getMapFragment mMap is null");
            return null;
        }
        return mMapFragment.getMapFragment();
    }

}
