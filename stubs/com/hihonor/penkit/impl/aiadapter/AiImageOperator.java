/*
 * Stand-in for the pen kit's image operator (outside code, not in the tree): turning an image into ink strokes is
 * done by an engine that is not available here, so no result is delivered.
 */
package com.hihonor.penkit.impl.aiadapter;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.note.aiadapter.IAiImageOperator;
import com.hihonor.featurelayer.sharedfeature.note.editor.OnInkRestorationResultListener;

public class AiImageOperator implements IAiImageOperator {
    private static final String TAG = "AiImageOperator";

    @Override
    public void imageToSkeleton(Bitmap resource, float[] matrixParam, String strokeColor, float strokeWidth,
        OnInkRestorationResultListener resultListener) {
        Log.w(TAG, "imageToSkeleton: ink restoration engine not available");
    }
}
