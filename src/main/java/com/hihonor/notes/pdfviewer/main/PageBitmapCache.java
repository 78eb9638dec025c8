package com.hihonor.notes.pdfviewer.main;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU cache of page bitmaps bounded by total byte count. For example, a 1000x1000 ARGB_8888 bitmap
 * counts as 4,000,000 of the 100 MiB budget.
 */
public class PageBitmapCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(100 * 1024 * 1024) {
        @Override
        protected Bitmap create(String key) {
            return super.create(key);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // A bitmap evicted for size may still be shown by a view, and one put again under its
            // key is still cached, so only a bitmap removed or replaced by another is recycled.
            if (oldValue != null && !evicted && oldValue != newValue) {
                oldValue.recycle();
            }
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * The check and the put run under one lock, so concurrent callers cannot both insert the same
     * key.
     */
    public synchronized void putIfAbsent(String key, Bitmap bitmap) {
        if (this.get(key) == null) {
            // 只有当缓存中不包含该key时，才进行cache.put操作
            if (cache != null && bitmap != null) {
                cache.put(key, bitmap);
            }
        }
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (cache != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /**
     * Not synchronized. evictAll evicts every bitmap, so entryRemoved recycles none of them.
     */
    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    public Bitmap get(String file) {
        synchronized (this) {
            if (cache == null) {
                return null;
            }
            return cache.get(file);
        }
    }

    public synchronized void remove(String key) {
        cache.remove(key);
    }
}
