/*
 * HnMap.setOnCameraChangeListener forwards implementations to the map; both methods receive an
 * HnCameraPosition.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnCameraPosition;

public interface HnOnCameraChangeListener {
    /**
     * 相机更改时回调
     */
    void onCameraChange(HnCameraPosition hwCameraPosition);

    /**
     * 相机完成后回调
     */
    void onCameraChangeFinish(HnCameraPosition hwCameraPosition);
}
