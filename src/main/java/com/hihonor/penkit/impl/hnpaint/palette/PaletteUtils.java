/*
 * Maps any color to the nearest of seven fixed palette colors by RGB distance. It stores and reads
 * palette color lists as strings in a private SharedPreferences file. getOldVersionColorIndex
 * reads COLOR_MAPPING both by key and by position, so it depends on keys 0 to 6 being present. The
 * class also offers density scaling and a hex text form of a color.
 */
package com.hihonor.penkit.impl.hnpaint.palette;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;

import java.util.Locale;

@SuppressLint("UseSparseArrays")
public class PaletteUtils {
    public static final String PALETTE_COLORS = "palette_colors";

    public static final String RECENT_COLORS = "recent_colors";

    public static final String REGULAR_EX = "#";

    private static final int ALPHA_MAX_VALUE = 255;

    private static final int COLOR_SIZE = 7;

    // 手动建立纯色和旧版本索引的映射关系
    public static final SparseArray<Integer> COLOR_MAPPING = new SparseArray<>();

    static {
        // Keys 0 to 6 are inserted contiguously, so keyAt(i) equals i and COLOR_SIZE matches the
        // map size.
        COLOR_MAPPING.put(0, 0xFFFA2A2D);
        COLOR_MAPPING.put(1, 0xFFFFBF00);
        COLOR_MAPPING.put(2, 0xFF47CC47);
        COLOR_MAPPING.put(3, 0xFF00AAEE);
        COLOR_MAPPING.put(4, 0xFF3F56EA);
        COLOR_MAPPING.put(5, 0xFF8A2BE2);
        COLOR_MAPPING.put(6, 0xFF191919);
    }

    /**
     * Euclidean distance in RGB with alpha ignored. It ranges from 0 up to about 441.7 for
     * opposite corners of the color cube.
     */
    private static double getCloseColorValue(int color, int drawColor) {
        int opaqueDrawColor = Color.argb(ALPHA_MAX_VALUE, Color.red(drawColor), Color.green(drawColor), Color.blue(drawColor));
        int opaqueColor = Color.argb(ALPHA_MAX_VALUE, Color.red(color), Color.green(color), Color.blue(color));
        int redSquare = (Color.red(opaqueDrawColor) - Color.red(opaqueColor)) * (Color.red(opaqueDrawColor) - Color.red(opaqueColor));
        int greenSquare = (Color.green(opaqueDrawColor) - Color.green(opaqueColor)) * (Color.green(opaqueDrawColor) - Color.green(opaqueColor));
        int blueSquare = (Color.blue(opaqueDrawColor) - Color.blue(opaqueColor)) * (Color.blue(opaqueDrawColor) - Color.blue(opaqueColor));
        return Math.sqrt(redSquare + greenSquare + blueSquare);
    }

    /**
     * Any mode outside the map's key range falls back to Color.BLACK.
     */
    public static int getOldColor(int paintColorMode) {
        if (COLOR_MAPPING == null || paintColorMode < 0 || COLOR_MAPPING.size() <= paintColorMode) {
            return Color.BLACK;
        }
        return COLOR_MAPPING.get(paintColorMode);
    }

    // 旧资源库中的颜色打开时找到原先最相近的颜色
    public static int getOldVersionColorIndex(int drawColor) {
        double nowLength;
        double preLength = -1.0;
        int index = 0;
        // Linear scan that keeps the smallest distance. The -1 sentinel makes the first entry
        // always taken, and ties use <=, so a later index wins. For example, a drawColor equal to
        // the index-6 entry gives distance 0 there and returns 6.
        for (int i = 0; i < COLOR_SIZE; i++) {
            int color = COLOR_MAPPING.get(i);
            int paintColorMode = COLOR_MAPPING.keyAt(i);
            nowLength = getCloseColorValue(color, drawColor);
            if (nowLength <= preLength || preLength == -1.0) {
                preLength = nowLength;
                index = paintColorMode;
            }
        }
        return index;
    }

    /**
     * Returns the stored string for colorType, or String.valueOf(Color.BLACK), which is
     * "-16777216", when the key is absent or the context is null.
     */
    public static String getPaletteSP(Context context, String colorType) {
        String defaultPaintColor = String.valueOf(Color.BLACK);
        if (context == null) {
            return defaultPaintColor;
        }
        SharedPreferences sharedPref =
                context.getSharedPreferences(PALETTE_COLORS, Context.MODE_PRIVATE);
        return sharedPref.getString(colorType, defaultPaintColor);
    }

    /**
     * Multiplies by display density, so with density 3 a value of 4 becomes 12. A null context
     * returns the value unscaled.
     */
    public static float getPxValue(Context context, float value) {
        if (context == null) {
            return value;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return value * density;
    }

    /**
     * Writes each color followed by "#", so {1, 2} is saved as "1#2#". Null or empty arrays write
     * nothing. apply() saves asynchronously.
     */
    public static void setPaletteSP(Context context, String colorType, int[] colors) {
        String defaultPaintColor = "";
        SharedPreferences sharedPref =
                context.getSharedPreferences(PALETTE_COLORS, Context.MODE_PRIVATE);
        if (colors == null || colors.length <= 0) {
            return;
        }
        for (int color : colors) {
            defaultPaintColor += color + REGULAR_EX;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(colorType, defaultPaintColor);
        editor.apply();
    }

    /**
     * Produces two uppercase hex digits per channel after a "# " prefix, with alpha dropped. For
     * example, a red value of 10 becomes "0A".
     */
    public static String toHexEncoding(int color) {
        String zero = "0";
        String nonHex = "# ";
        String r = Integer.toHexString(Color.red(color));
        String g = Integer.toHexString(Color.green(color));
        String b = Integer.toHexString(Color.blue(color));
        r = r.length() == 1 ? zero + r : r;
        g = g.length() == 1 ? zero + g : g;
        b = b.length() == 1 ? zero + b : b;
        return new StringBuffer().append(nonHex).append(r.toUpperCase(Locale.getDefault())).append(g.toUpperCase(Locale.getDefault())).append(b.toUpperCase(Locale.getDefault())).toString();
    }
}
