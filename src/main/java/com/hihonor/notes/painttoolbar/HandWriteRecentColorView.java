/*
 * Loads the handwriting toolbar's recent colors from the "top_recent_colors" preference, which
 * stores integers separated by '#'.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.notes.handwriting.palette.PaletteColors;
import com.hihonor.notes.handwriting.palette.RecentColorView;

public class HandWriteRecentColorView extends RecentColorView {
    public HandWriteRecentColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void readRecentColors(Context context) {
        String recentColorsStr = PaletteColors.getColorPref(context, "top_recent_colors");
        // E.g. "12#34" yields 12, 34 and four zeros; parts beyond the sixth are ignored, and a
        // part that is not an integer makes Integer.valueOf throw NumberFormatException.
        String[] colors = recentColorsStr.split("#");
        // always fill six slots, padding missing ones with 0
        for (int i = 0; i < 6; i++) {
            if (i < colors.length) {
                recentColors.add(Integer.valueOf(colors[i]));
            } else {
                recentColors.add(Integer.valueOf(0));
            }
        }
    }
}
