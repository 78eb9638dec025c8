/*
 * Returns an HnMap and a platform android.app.Fragment.
 */
package com.hihonor.maplibapi;

import android.app.Fragment;

/**
 * 此接口提供获取MapFragment的接口。
 */
public interface IMapFragment {

    /**
     * The same string the wrappers pass to MapLibEntry.getMapLibInstance.
     */
    public static final String PACKAGE = "com.hihonor.maplib";

    public HnMap getMap();

    public Fragment getMapFragment();
}
