/*
 * Checks the tile grid of GraffitiBitmapCache under Robolectric. It covers the tile count and
 * indexes derived from the content height, a tile's pixel offset, growth when the height rises,
 * the rebuild when the width changes, and release.
 */
package com.hihonor.notes.handwriting.bitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraffitiBitmapCacheTest {
    @Test
    public void tilesCoverTheContentAndGrowWithIt() {
        GraffitiBitmapCache cache = new GraffitiBitmapCache();
        // With 450 as the height the grid has 3 rows of 5 tiles. The index is row*5 + column, so
        // (1, 2) gives 7.
        cache.updateFromDimensions(new long[] {0, 450});
        // 450 px rounds up to 3 rows of five 200 px tiles
        assertEquals(15, cache.bitmapCount());
        assertEquals(7, cache.getIndex(1, 2));
        // Row 3 and column 5 lie outside the 3x5 grid, so both give -1.
        assertEquals(-1, cache.getIndex(3, 0));
        assertEquals(-1, cache.getIndex(0, 5));
        // Tile 7 sits at column 2 and row 1, so its offset is 2*200 = 400 left and 1*200 = 200
        // top.
        GraffitiBitmapCache.BitmapOffset offset = cache.getBitmapInfo(7);
        assertEquals(400, offset.left);
        assertEquals(200, offset.top);
        assertEquals(200, cache.getBitmap(7).getWidth());

        // taller content adds rows and keeps the old tiles
        Bitmap kept = cache.getBitmap(0);
        // Height 900 needs 5 rows, so 25 tiles, and tile 0 must be the same object as before.
        // Shrinking to 300 keeps all 25 tiles.
        cache.updateSize(1000, 900, false);
        assertEquals(25, cache.bitmapCount());
        assertTrue(kept == cache.getBitmap(0));
        cache.updateSize(1000, 300, false);
        assertEquals(25, cache.bitmapCount());

        // a new width rebuilds every tile at a fifth of it
        cache.updateSize(500, 300, true);
        // With the third argument true and width 500, the 25 tiles are rebuilt 100 px wide and the
        // old bitmaps are recycled.
        assertEquals(25, cache.bitmapCount());
        assertEquals(100, cache.getBitmap(24).getWidth());
        assertTrue(kept.isRecycled());

        cache.releaseBitmaps();
        // After release the tiles are gone, so getBitmap returns null.
        assertNull(cache.getBitmap(0));
    }
}
