package com.hihonor.notes.pdfviewer.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageBitmapCacheTest {
    @Test
    public void aShownPageBitmapStaysDrawableWhenPutAgainOrEvicted() {
        PageBitmapCache cache = new PageBitmapCache();
        Bitmap page = Bitmap.createBitmap(1322, 1870, Bitmap.Config.ARGB_8888);
        cache.put("page", page);
        Bitmap shown = cache.get("page");
        // the same bitmap is put again under its key
        cache.put("page", page);
        assertFalse(shown.isRecycled());
        // later pages fill the 100 MiB and evict it while it is shown
        for (int i = 0; i < 12; i++) {
            cache.put("page" + i, Bitmap.createBitmap(1322, 1870, Bitmap.Config.ARGB_8888));
        }
        assertNull(cache.get("page"));
        assertFalse(shown.isRecycled());
    }
}
