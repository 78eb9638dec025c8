/*
 * Keeps bitmap sources in an LRU cache keyed by an integer, where maxSize is a byte budget because
 * each entry is weighed by its byte size. Eviction recycles the removed source's bitmaps. put adds
 * a value only when the key is absent, and put and get both lock on this instance around the
 * LruCache.
 */
package drawing;

import android.util.LruCache;

public class BitmapCache {
    private final LruCache<Integer, BitmapSource> cache;

    public BitmapCache(int maxSize) {
        cache = new LruCache<Integer, BitmapSource>(maxSize) {
            @Override
            protected BitmapSource create(Integer key) {
                // Deferring to the default means a miss yields null instead of a built value.
                return super.create(key);
            }

            @Override
            protected void entryRemoved(boolean evicted, Integer key, BitmapSource oldValue, BitmapSource newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (evicted && oldValue != null) {
                    oldValue.release();
                }
            }
            @Override
            protected int sizeOf(Integer key, BitmapSource value) {
                return value.getByteSize();
            }
        };
    }

    public synchronized void put(Integer key, BitmapSource value) {
        if (get(key) == null && cache != null && value != null) cache.put(key, value);
    }

    public BitmapSource get(Integer key) {
        synchronized (this) {
            if (cache == null) {
                return null;
            }
            return cache.get(key);
        }
    }
}
