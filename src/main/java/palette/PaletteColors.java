/*
 * Keeps a shared palette of seven preset colors under keys 0 to 6 in a static SparseArray, looks
 * colors up by key, finds the key whose color is closest to a given color, and reads and writes
 * colors in the "palette_colors" SharedPreferences file. initDefaults fills the palette and must
 * run before getColor or findNearestKey can return palette entries. Stored colors are plain
 * strings: saveColors writes each int followed by "#", and getStoredColor returns that text, or
 * the decimal text of Color.BLACK when nothing is stored.
 */
package palette;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseArray;

/**
 * 调色板颜色的读取与保存
 */
public class PaletteColors {
    /**
     * initDefaults adds keys 0 to 6 in order, so each key equals its index, which getColor's range
     * check and findNearestKey's loop rely on.
     */
    public static SparseArray<Integer> colorPalette = new SparseArray<>();

    /**
     * Alpha is forced to 255 on both colors, so only RGB counts, giving a straight-line RGB
     * distance from 0 to about 441.7; for example (250,42,45) against (25,25,25) gives deltas 225,
     * 17 and 20, so sqrt(51314) ≈ 226.5.
     */
    private static double colorDistance(int ci, int cj) {
        cj = Color.argb(255, Color.red(cj), Color.green(cj), Color.blue(cj));
        ci = Color.argb(255, Color.red(ci), Color.green(ci), Color.blue(ci));

        int rBar = Color.red(cj), g = Color.green(cj), b = Color.blue(cj);
        int red = Color.red(ci);
        int green = Color.green(ci);
        int blue = Color.blue(ci);
        int deltaR = rBar - red;
        int deltaG = g - green;
        int deltaB = b - blue;
        return Math.sqrt((double) deltaR * deltaR +
                (double) deltaG * deltaG +
                (double) deltaB * deltaB);
    }

    /**
     * @param type example: 0, 1, 2...
     * @return 返回对应type的颜色
     */
    public static int getColor(int type) {
        if (colorPalette == null) {return Color.BLACK;}

        // Checks against the current size, so with the seven defaults keys 0 to 6 pass and 7 or -1
        // give black.
        if (type < 0 || colorPalette.size() <= type) {
            return Color.BLACK;
        }
        return colorPalette.get(type);
    }

    public static int findNearestKey(int colorToFind) {
        double distance = -1;
        int key = 0;
        for (int idx = 0; idx < 7; idx++) {
            int color = colorPalette.get(idx);
            int smidx = colorPalette.keyAt(idx);
            double newDistance = colorDistance(color, colorToFind);
            // The candidate is kept when it is no farther than the best so far, so on a tie the
            // later key wins; an exact palette color gives distance 0 and keeps its own key.
            if (!(newDistance > distance) || distance == -1) {
                key = smidx;
                distance = newDistance;
            }
        }
        return key;
    }

    /**
     * @param context context
     * @param typeString 指派取出哪一个颜色
     * @return 没存sp颜色就会返回黑色
     */
    public static String getStoredColor(Context context, String typeString) {
        // Returns "-16777216", the decimal text of Color.BLACK, as the stored default does.
        if (context == null) {return String.valueOf(Color.BLACK);}
        SharedPreferences sharedPreferences = context.getSharedPreferences("palette_colors", Context.MODE_PRIVATE);
        return sharedPreferences.getString(typeString, String.valueOf(Color.BLACK));
    }

    public static void initDefaults() {
        colorPalette.put(0, Color.rgb(250, 42, 45));   // 红
        colorPalette.put(1, Color.rgb(255, 191, 0));   // 黄
        colorPalette.put(2, Color.rgb(71, 204, 71));   // 绿
        colorPalette.put(3, Color.rgb(0, 170, 238));   // 天蓝
        colorPalette.put(4, Color.rgb(63, 86, 234));   // 蓝
        colorPalette.put(5, Color.rgb(138, 43, 226));  // 紫
        colorPalette.put(6, Color.rgb(25, 25, 25));    // 黑
    }

    public static void saveColors(Context context,
                                  String colorTypeName,
                                  int[] rgbaColor) {
        StringBuilder r = new StringBuilder();
        SharedPreferences sharedPreferences = context.getSharedPreferences("palette_colors", Context.MODE_PRIVATE);
        // A null or empty array writes nothing, so any earlier value for that name stays.
        if (rgbaColor != null && rgbaColor.length > 0) {
            for (int color : rgbaColor) {
                // {255, 0, 128} becomes "255#0#128#", with a trailing "#".
                r.append(color).append("#");
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(colorTypeName, r.toString());
            // commit writes synchronously before returning.
            editor.commit();
        }
    }

}
