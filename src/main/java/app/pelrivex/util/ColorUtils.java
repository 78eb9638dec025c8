/*
 * Formats an ARGB int as a CSS-style rgba() string, with alpha scaled to 0..1 and rounded to two
 * decimals.
 */
package app.pelrivex.util;

import android.annotation.SuppressLint;
import android.graphics.Color;

public class ColorUtils {
    @SuppressLint("DefaultLocale")
    public static String toRgbaString(int color) {
        String red = Color.red(color) + "";
        String green = Color.green(color) + "";
        String blue = Color.blue(color) + "";
        int alpha = Color.alpha(color);
        // Example: alpha 128 gives 0.50196, which rounds to 50 and so to 0.5.
        float result = (float) Math.round((((float) alpha) / 255.0f) * 100.0f) / 100.0f;
        return "rgba(" + red + "," + green + "," + blue + "," + result + ")";
    }
}
