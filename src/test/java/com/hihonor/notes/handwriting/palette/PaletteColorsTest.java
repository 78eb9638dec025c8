/*
 * Checks the static helpers of PaletteColors: finding the nearest default swatch, the
 * recent-colour list stored as a '#'-separated preference under "top_recent_colors", and the hex
 * text of a colour.
 */
package com.hihonor.notes.handwriting.palette;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaletteColorsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nearestSwatchIsTheClosestDefaultColour() {
        // The default table is filled before getDefaultColor or findNearestKey look in it.
        PaletteColors.initDefaultColors();
        assertEquals(6, PaletteColors.findNearestKey(PaletteColors.getDefaultColor(6)));
        // -12071865 is 0xFF47CB47, a green; a slightly darker green still picks it.
        assertEquals(2, PaletteColors.findNearestKey(Color.rgb(0x40, 0xC0, 0x40)));
        assertEquals(Color.BLACK, PaletteColors.getDefaultColor(7));
    }

    @Test
    public void recentColoursPutTheNewestFirstAndKeepSix() {
        // Adding 1 to 7 and then 7 again must give "7#6#5#4#3#2#". The newest comes first, six
        // entries are kept, 1 falls off, and the repeated 7 appears once.
        for (int color = 1; color <= 7; color++) {
            PaletteColors.addRecentColor(context, color);
        }
        PaletteColors.addRecentColor(context, 7);
        assertEquals("7#6#5#4#3#2#", PaletteColors.getColorPref(context, "top_recent_colors"));
    }

    @Test
    public void theFirstRecentColourIsFollowedByEmptySlots() {
        PaletteColors.addRecentColor(context, Color.RED);
        // With one colour, the other five of the six slots are written as 0.
        assertEquals(Color.RED + "#0#0#0#0#0#", PaletteColors.getColorPref(context, "top_recent_colors"));
    }

    @Test
    public void hexCodeDropsAlphaAndPadsEachChannel() {
        // Alpha 0x10 is dropped, 0x08 keeps its leading zero, and the text starts with "# "
        // including a space.
        assertEquals("# FF0800", PaletteColors.toHexCode(Color.argb(0x10, 0xFF, 0x08, 0x00)));
    }
}
