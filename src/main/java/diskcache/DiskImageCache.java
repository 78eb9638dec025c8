/*
 * Two-level bitmap cache keyed by url and requested size. get checks an in-memory LRU, then
 * decodes the file at the path ImageCacheUtils gives for the url, subsampled by a power of two,
 * and keeps the result in memory. put fills only the memory level, and a null key makes both
 * methods do nothing.
 */
package diskcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

import app.image.loader.ImageCacheUtils;
import app.update.util.Logger2;
import imagecache.ImageCache;

/**
 * Keeps decoded bitmaps in memory per url and size, and on a miss decodes the file that
 * ImageLoader downloaded for the url, scaled down to about the requested size.
 */
public class DiskImageCache implements ImageCache {
    private static final String TAG = "DiskImageCache";

    private final Context context;
    private final LruCache<String, Bitmap> memoryCache;

    public DiskImageCache(Context ctx) {
        context = ctx.getApplicationContext();
        // The budget is an eighth of the heap limit in KB; a 256 MB limit gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizing entries in KB matches that budget, so eviction follows pixel memory, not
                // entry count.
                return value.getByteCount() / 1024;
            }
        };
    }

    @Override
    public Bitmap get(String url, int reqWidth, int reqHeight) {
        String key = ImageCacheUtils.getCacheKey(url, reqWidth, reqHeight);
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = new File(ImageCacheUtils.getCacheFilePath(context, url));
        if (!file.isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the width and height without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sampleSize = 1;
            // The sample size doubles while the next halving still meets both requested sizes: a
            // 4000x3000 file asked for at 500x500 stops at 4, giving 1000x750, and a non-positive
            // size keeps 1.
            while (reqWidth > 0 && reqHeight > 0
                    && options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Throwable th) {
            Logger2.logError(TAG, "decode error, " + th);
            return null;
        }
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    @Override
    public void put(String url, int reqWidth, int reqHeight, Bitmap bitmap) {
        String key = ImageCacheUtils.getCacheKey(url, reqWidth, reqHeight);
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }
}
