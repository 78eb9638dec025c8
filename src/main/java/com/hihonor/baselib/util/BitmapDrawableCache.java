package com.hihonor.baselib.util;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * App-wide cache of decoded thumbnails (template previews) keyed by file path, sized by the
 * bitmaps' bytes: at most a sixteenth of the heap the app may use.
 */
public final class BitmapDrawableCache {
    private static final int KILOBYTE = 1024;

    private static final int HEAP_SHARE = 16;

    private static final BitmapDrawableCache INSTANCE = new BitmapDrawableCache();

    private final LruCache<String, BitmapDrawable> mCache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / KILOBYTE / HEAP_SHARE)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable drawable) {
                    return drawable.getBitmap() == null ? 1 : Math.max(1, drawable.getBitmap().getByteCount() / KILOBYTE);
                }
            };

    private BitmapDrawableCache() {
    }

    public static BitmapDrawableCache getInstance() {
        return INSTANCE;
    }

    public BitmapDrawable getDrawable(String path) {
        return path == null ? null : mCache.get(path);
    }

    public void putDrawable(String path, BitmapDrawable drawable) {
        if (path != null && drawable != null) {
            mCache.put(path, drawable);
        }
    }

    public void evictAll() {
        mCache.evictAll();
    }
}
