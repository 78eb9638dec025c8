package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts the palette's dp sizes to pixels of the given context's display.
 */
public final class FontAdapter {
    private FontAdapter() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
