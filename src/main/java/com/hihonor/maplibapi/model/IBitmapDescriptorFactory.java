/*
 * Builds HnBitmapDescriptor values from bitmaps and exposes the underlying factory untyped.
 */
package com.hihonor.maplibapi.model;

import android.graphics.Bitmap;

public interface IBitmapDescriptorFactory {

    HnBitmapDescriptor fromBitmap(Bitmap bitmap);

    Object getBitmapDescriptorFactory();
}
