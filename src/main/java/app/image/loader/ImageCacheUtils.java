package app.image.loader;

import android.content.Context;
import android.util.Base64;

import app.update.util.Logger2;

public class ImageCacheUtils {

    /**
     * Cache file name is the URL-safe Base64 of the url, without line breaks, so it is a single
     * path segment.
     */
    public static String getCacheFilePath(Context ctx, String url) {
        return ctx.getApplicationContext().getCacheDir() + "/" + Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Key includes the requested size so each size of one url is cached separately; any failure
     * returns null.
     */
    public static String getCacheKey(String url, int width, int height) {
        try {
            return Base64.encodeToString(url.getBytes(), 0) + "_" + width + "_" + height;
        } catch (Throwable th) {
            Logger2.logErrorWithThrowable(ImageCacheUtils.class.getSimpleName(), "getCacheKey error", th);
            return null;
        }
    }
}
