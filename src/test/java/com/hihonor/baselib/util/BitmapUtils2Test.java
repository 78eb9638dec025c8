/*
 * Checks BitmapUtils2.mergeBitmaps, which stacks pages into one bitmap of a given width, and its
 * result for an empty list. Native graphics mode makes the bitmaps real pixel buffers.
 */
package com.hihonor.baselib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtils2Test {
    @Test
    public void pagesAlreadyAtTheWidthStayUsableAfterTheMerge() {
        // copy with false gives an immutable page that is already 100 wide, so it is the case
        // where no scaling is needed.
        Bitmap page = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap other = Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888);

        Bitmap merged = BitmapUtils2.mergeBitmaps(Arrays.asList(page, other), 100);
        assertEquals(100, merged.getWidth());
        // The 50x10 page is scaled to width 100, which doubles its height to 20, so the total is
        // 40 + 20 = 60.
        assertEquals(60, merged.getHeight());
        // The input page must not be recycled by the merge, so the caller can keep using it.
        assertFalse(page.isRecycled());
    }

    @Test
    public void nothingToMergeGivesNoBitmap() {
        // An empty list gives null rather than an empty bitmap.
        assertNull(BitmapUtils2.mergeBitmaps(Collections.emptyList(), 0));
    }
}
