/*
 * Holds the palette's default colours, the stored recent-colour list and small colour helpers, all
 * as static members. initDefaultColors must run before getDefaultColor or findNearestKey can see
 * any colour, and findNearestKey measures a colour against those seven defaults with
 * colorDistance. Recent colours live as one '#'-joined string of ints in the "palette_colors"
 * preferences: addRecentColor reads it through getColorPref, shifts the new colour in and writes
 * it back with saveColors, which updates both the storage-context copy and the device-protected
 * copy.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hihonor.baselib.utils.CommonUtils2;

public class PaletteColors {
    /**
     * Keys 0 to 6 map to the colours put by initDefaultColors; until that runs the array is empty.
     */
    public static SparseArray<Integer> defaultColors = new SparseArray<>();
    private static final int MAGIC_RECENT_COLOR_COUNT = 6;

    /**
     * Calc distance.
     * @param colorBig first color value.
     * @param colorSmall second color value.
     * @return euclidean distance of the opaque RGB values
     */
    private static double colorDistance(int colorBig, int colorSmall) {
        // Alpha is forced to 255 on both colours so only RGB counts; black against white gives
        // sqrt(3 * 255 * 255), about 441.7.
        int opaqueSmall = Color.argb(255, Color.red(colorSmall), Color.green(colorSmall),
            Color.blue(colorSmall));
        int opaqueBig = Color.argb(255, Color.red(colorBig), Color.green(colorBig),
            Color.blue(colorBig));
        int red = Color.red(opaqueSmall);
        int green = Color.green(opaqueSmall);
        int blue = Color.blue(opaqueSmall);
        int r = Color.red(opaqueBig) - red;
        int g = Color.green(opaqueBig) - green;
        int b = Color.blue(opaqueBig) - blue;
        return Math.sqrt(r * r + g * g + b * b);
    }

    /**
     * Get default color.
     * @param position position.
     * @return color
     */
    public static int getDefaultColor(int position) {
        // The position is used as a SparseArray key, which matches its index because
        // initDefaultColors uses keys 0 to 6; any other position, or an empty array, yields black.
        if (defaultColors != null && position >= 0 && defaultColors.size() > position) {
            return defaultColors.get(position);
        } else {
            return Color.BLACK;
        }
    }

    /**
     * Find nearest key.
     * @param color color
     * @return key
     */
    public static int findNearestKey(int color) {
        // -1 marks that no candidate has been seen. The loop reads indices 0 to 6, so
        // initDefaultColors must have run, because a missing key makes get return null and
        // unboxing it throws. Ties use <=, so the later key wins an equal distance.
        double distance = -1;
        int key = 0;
        for (int index = 0; index < 7; ++index) {
            int indexColor = defaultColors.get(index);
            int indexKey = defaultColors.keyAt(index);

            double colorDistance = colorDistance(indexColor, color);
            if (colorDistance <= distance || distance == -1) {
                key = indexKey;
                distance = colorDistance;
            }
        }
        return key;
    }

    /**
     * Get color.
     * @param context context.
     * @param key key
     * @return color
     */
    public static String getColorPref(Context context, String key) {
        String color = String.valueOf(Color.BLACK);
        if (context == null) {
            return color;
        }

        Context tempContext = context;
        // When CommonUtils2.isUserUnlocked2 returns false the read goes to device-protected
        // storage, which saveColors also writes.
        if (!CommonUtils2.isUserUnlocked2(context)) {
            tempContext = context.createDeviceProtectedStorageContext();
        }

        SharedPreferences sp =
            tempContext.getSharedPreferences(
                "palette_colors", Context.MODE_PRIVATE);
        return sp.getString(key, color);
    }

    /**
     * Density to pix.
     * @param context context
     * @param density density size.
     * @return size
     */
    public static float dpToPx(Context context, float density) {
        if (context == null) {
            // Without a context the value comes back unscaled; otherwise 32 dp at density 2.0
            // gives 64 px.
            return density;
        }
        return density * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Init default colors
     */
    public static void initDefaultColors() {
        defaultColors.put(0, -382419);
        defaultColors.put(1, -16640);
        defaultColors.put(2, -12071865);
        defaultColors.put(3, -16733458);
        defaultColors.put(4, -12626198);
        defaultColors.put(5, -7722014);
        defaultColors.put(6, -15132391);
    }

    /**
     * Puts the color in front of the stored recent colors unless it is already first.
     */
    public static void addRecentColor(Context context, int color) {
        String top_recent_color = getColorPref(context, "top_recent_colors");
        // The black fallback of getColorPref has no '#', so it means nothing is stored yet.
        if (TextUtils.isEmpty(top_recent_color) || !top_recent_color.contains("#")) {
            // First save: the new colour followed by five zeros, stored for example as
            // '5#0#0#0#0#0#'.
            int[] recentColorArray = new int[MAGIC_RECENT_COLOR_COUNT];
            recentColorArray[0] = color;
            for (int i = 1; i < MAGIC_RECENT_COLOR_COUNT; ++i) {
                recentColorArray[i] = 0;
            }
            saveColors(context, "top_recent_colors", recentColorArray);
            return;
        }

        String[] colors = top_recent_color.split("#");
        // Nothing is written when the colour already heads the list. Otherwise entries shift one
        // slot right and the sixth is dropped: '10#20#30#40#50#60#' with colour 5 becomes
        // '5#10#20#30#40#50#'. split drops the trailing empty entry, so a full list yields six
        // parts.
        if (colors.length > 0 && color != Integer.valueOf(colors[0])) {
            int[] recentColorArray = new int[MAGIC_RECENT_COLOR_COUNT];
            recentColorArray[0] = color; // current color
            for (int i = 1; i < MAGIC_RECENT_COLOR_COUNT; ++i) {
                if (colors.length > i - 1) {
                    recentColorArray[i] = Integer.valueOf(colors[i - 1]);
                } else {
                    recentColorArray[i] = 0;
                }
            }
            saveColors(context, "top_recent_colors", recentColorArray);
        }
    }

    /**
     * Appends '#' after every int and writes the same string to the storage-context and the
     * device-protected preferences with commit, so both hold it on return; a null context or a
     * null or empty array writes nothing.
     */
    public static void saveColors(Context context, String key, int[] value) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        SharedPreferences sp =
            CommonUtils2.getStorageContext(context).
                getSharedPreferences("palette_colors", Context.MODE_PRIVATE);
        Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
        SharedPreferences deSharedPreferences =
            deviceProtectedContext.getSharedPreferences(
                "palette_colors", Context.MODE_PRIVATE);
        if (value != null && value.length > 0) {
            for (int color : value) {
                sb.append(color);
                sb.append("#");
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, sb.toString());
            editor.commit();
            SharedPreferences.Editor deEditor = deSharedPreferences.edit();
            deEditor.putString(key, sb.toString());
            deEditor.commit();
        }
    }

    public static String toHexCode(int color) {
        StringBuffer hexCode = new StringBuffer("# ");
        String hexR = Integer.toHexString(Color.red(color));
        String hexG = Integer.toHexString(Color.green(color));
        String hexB = Integer.toHexString(Color.blue(color));
        // Integer.toHexString drops leading zeros, so a channel of 10 gives 'a' and ends up as
        // '0A'; alpha is left out.
        if (hexR.length() == 1) {
            hexR = "0" + hexR;
        }
        if (hexG.length() == 1) {
            hexG = "0" + hexG;
        }
        if (hexB.length() == 1) {
            hexB = "0" + hexB;
        }

        hexCode.append(hexR.toUpperCase());
        hexCode.append(hexG.toUpperCase());
        hexCode.append(hexB.toUpperCase());
        return hexCode.toString();
    }
}
