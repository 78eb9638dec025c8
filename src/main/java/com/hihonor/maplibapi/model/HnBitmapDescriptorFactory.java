/*
 * Wraps an IBitmapDescriptorFactory fetched once from MapLibEntry at construction. It gives
 * callers the library's raw factory object and a way to turn an Android Bitmap into an
 * HnBitmapDescriptor. Each method checks the wrapped factory first. If the lookup gave null, the
 * method logs and returns null instead of throwing.
 */
package com.hihonor.maplibapi.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn bitmap descriptor factory
 */
public class HnBitmapDescriptorFactory {
    private static final String TAG = "HnBitmapDescriptorFactory";

    private IBitmapDescriptorFactory mBitmapDescriptorFactory;

    public HnBitmapDescriptorFactory() {
        mBitmapDescriptorFactory = (IBitmapDescriptorFactory) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IBitmapDescriptorFactory.class.getCanonicalName()));
    }

    /**
     * Origin BitmapDescriptorFactory
     *
     * @return Object mapBitmapDescriptorFactory
     */
    public Object getBitmapDescriptorFactory() {
        if (mBitmapDescriptorFactory == null) {
            Log.e(TAG, "error, getBitmapDescriptorFactory mBitmapDescriptorFactory is null");
            return null;
        }
        return mBitmapDescriptorFactory.getBitmapDescriptorFactory();
    }

    /**
     * get HnBitmapDescriptor according to bitmap
     *
     * @param bitmap bitmap
     * @return HnBitmapDescriptor
     */
    public HnBitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (mBitmapDescriptorFactory == null) {
            Log.e(TAG, "error, fromBitmap mBitmapDescriptorFactory is null");
            return null;
        }
        // The descriptor comes straight from the wrapped factory, and the bitmap is passed on
        // without any check here.
        return mBitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
