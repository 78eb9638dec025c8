/*
 * Stand-in for the stylus feature layer's page thumbnail helper (outside code, not served): the pen kit draws a page's
 * elements and strokes into a bitmap and finds their range. Drawing by layers falls back to the one combined
 * thumbnail, put in the last bitmap as the callers' single-bitmap path does.
 */
package com.hihonor.featurelayer.sharedfeature.note.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

public interface INotePageThumbnailHelper {
    Bitmap getThumbnail(Context context, int width, int height, String workSpacePath, String entFilePath,
                        String elementFilePath, Bitmap bitmap);

    Rect getContentRange(Context context, int width, int height, String entFilePath, String elementFilePath);

    default void renderBitmapsForLayer(Context context, int width, int height, String workSpacePath,
                                       String entFilePath, String elementFilePath, Bitmap foregroundBitmap,
                                       Bitmap backgroundBitmap, Bitmap saveBitmap) {
        getThumbnail(context, width, height, workSpacePath, entFilePath, elementFilePath, saveBitmap);
    }
}
