package com.hihonor.baselib.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of decoded images keyed by file name, sized by the bitmaps' bytes: at most an
 * eighth of the heap the app may use.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {
    private static final int KILOBYTE = 1024;

    private static final int HEAP_SHARE = 8;

    public BitmapLruCache() {
        this((int) (Runtime.getRuntime().maxMemory() / KILOBYTE / HEAP_SHARE));
    }

    /**
     * @param maxSizeKb the most kilobytes of bitmaps kept
     */
    public BitmapLruCache(int maxSizeKb) {
        super(maxSizeKb);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / KILOBYTE);
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : get(key);
    }

    /**
     * Keeps the bitmap unless the key or the bitmap is missing.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            put(key, bitmap);
        }
    }
}
