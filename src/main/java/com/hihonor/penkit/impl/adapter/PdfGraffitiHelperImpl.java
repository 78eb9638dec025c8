/*
 * Implements the IPdfGraffitiHelper bitmap request by ignoring every argument and always returning
 * null.
 */
package com.hihonor.penkit.impl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.stylus.custom.IPdfGraffitiHelper;

/**
 * pdf helper impl
 *
 */
public class PdfGraffitiHelperImpl implements IPdfGraffitiHelper {
    @Override
    public Bitmap getBitmap(Context context, int pageHegiht, int pageWidth,
        String filePath, RectF visibleRect, Bitmap oldBitmap) {
        return null;
    }
}
