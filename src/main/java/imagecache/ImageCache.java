package imagecache;

import android.graphics.Bitmap;

/**
 * A bitmap cache that ImageLoader reads and fills, keyed by url and requested size.
 */
public interface ImageCache {
    Bitmap get(String url, int reqWidth, int reqHeight);

    void put(String url, int reqWidth, int reqHeight, Bitmap bitmap);
}
