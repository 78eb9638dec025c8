/*
 * Converts an HnLatLng between coordinate types through a delegate looked up via MapLibEntry,
 * which the constructor initialises with the Context. hwFrom and hwCoord store the source type and
 * point on that delegate and return this. A chain such as new
 * HnCoordinateConverter(ctx).hwFrom(type).hwCoord(p).hwConvert() therefore ends by reading the
 * converted point.
 */
package com.hihonor.maplibapi.services;

import android.content.Context;
import android.util.Log;

import com.hihonor.maplibapi.HnCoordType;
import com.hihonor.maplibapi.ICoordinateConverter;
import com.hihonor.maplibapi.MapLibEntry;
import com.hihonor.maplibapi.model.HnLatLng;

public class HnCoordinateConverter {
    private static final String TAG = "HnCoordinateConverter";
    private ICoordinateConverter mConverter = (ICoordinateConverter) MapLibEntry.getMapLibInstance(
            "com.hihonor.maplib",
            ICoordinateConverter.class.getCanonicalName());

    public HnCoordinateConverter(Context context) {
        if (mConverter != null) {
            mConverter.init(context);
            return;
        }
        Log.e(TAG, "construction error, mConverter is null");
    }

    /**
     * Returns null instead of a point when the delegate is missing, so chained calls must
     * null-check the result.
     */
    public HnLatLng hwConvert() {
        if (mConverter != null) {
            return mConverter.convert();
        }
        Log.e(TAG, "hwConvert error, mConverter is null");
        return null;
    }

    public HnCoordinateConverter hwCoord(HnLatLng hnLatLng) {
        if (mConverter != null) {
            mConverter.coord(hnLatLng);
        } else {
            Log.e(TAG, "hwCoord error, mConverter is null");
        }
        return this;
    }

    public HnCoordinateConverter hwFrom(HnCoordType hwType) {
        if (mConverter != null) {
            mConverter.from(hwType);
        } else {
            Log.e(TAG, "hwFrom error, mConverter is null");
        }
        return this;
    }
}
