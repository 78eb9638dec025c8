package com.hihonor.baselib.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * Colours of the pen palette as they are shown.
 */
public class ColorUtils {
    /**
     * In night mode a colour is shown with its RGB inverted and its alpha kept, so dark ink stays
     * visible on the dark page; the new handwriting view keeps its colours as they are.
     */
    public static int invertNightColor(int color, boolean isNewHandWriteView) {
        int nightMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (isNewHandWriteView || nightMode != Configuration.UI_MODE_NIGHT_YES) {
            return color;
        }
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color),
                255 - Color.blue(color));
    }

    /**
     * The colour as "#AARRGGBB", the form Color.parseColor reads back.
     */
    public static String toHexColorString(int color) {
        return String.format(java.util.Locale.ROOT, "#%08X", color);
    }
}
