/*
 * Callback interface that receives a map screenshot Bitmap, with an overload that adds an int.
 */
package com.hihonor.maplibapi;

import android.graphics.Bitmap;

public interface HnOnMapScreenShotListener {
    void onMapScreenShot(Bitmap bitmap);

    void onMapScreenShot(Bitmap bitmap, int i);
}
