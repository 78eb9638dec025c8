/*
 * Pins ShareStyleHelper's mappings from style numbers to background resources and text colours,
 * and from font views to font codes, so any change to those tables shows here. The colour checks
 * compare both an ARGB int and the hex string derived from a colour resource.
 */
package com.hihonor.notes.share;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareStyleHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void templateStylesPickTheirBackgroundsAndTextColours() {
        assertEquals(R.drawable.share_background_basic_1_style, ShareStyleHelper.getBackgroundResource(5, false));
        assertEquals(R.color.solid_color_sea_background, ShareStyleHelper.getBackgroundResource(-16, true));
        assertEquals(0xFF22382A, ShareStyleHelper.getSecondaryTextColor(context, 5));
        // The expected string has six hex digits after '#', so the resource's alpha channel is not
        // part of the output.
        assertEquals("#22382A", ShareStyleHelper.colorToHex(context, R.color.custom_color_22382a_60));
    }

    @Test
    public void fontViewsMapToFontCodes() {
        assertEquals(3, ShareStyleHelper.getFontType(R.id.share_font_song));
        assertEquals(1, ShareStyleHelper.getFontType(R.id.share_font_system));
    }
}
