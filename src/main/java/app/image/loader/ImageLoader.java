/*
 * Loads an image from a url into an ImageView, trying a disk-backed cache keyed by url and
 * requested size before downloading over HTTP with one shared OkHttpClient. display moves the work
 * off the main thread; loadImageInto works out the size, tries the cache, and otherwise has
 * downloadToCache stream the response into a cache file named after the url, then reads the cache
 * again. Bitmaps always reach the view through showBitmap, which posts to the main looper when
 * called from another thread. The view tag under update_sdk_image_tag holds the url last
 * requested, so a finished download is shown only if the view still wants that url.
 */
package app.image.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorbebex.updater.upsdk.R;

import java.io.FileOutputStream;
import java.io.InputStream;

import com.hihonor.baselib.util.IoUtils2;
import app.update.util.BackgroundExecutor;
import app.update.util.Logger2;

import imagecache.ImageCache;

import diskcache.DiskImageCache;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {
    private final Context context;
    private final ImageCache cache;

    /**
     * Only ever holds an instance built with the application context, because getInstance passes
     * ctx.getApplicationContext(), so the static field does not pin an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static ImageLoader instance= null;
    /**
     * Bound to the main looper so showBitmap can hand bitmap updates from background threads to
     * the UI thread.
     */
    private final Handler mainHandler=new Handler(Looper.getMainLooper());

    private volatile static OkHttpClient httpClient=null;


    private ImageLoader(Context ctx){
        context = ctx;
        cache = new DiskImageCache(ctx);
    }


    /**
     * A null context, or one with no application context, throws RuntimeException even after the
     * instance exists. Otherwise an existing instance is returned without locking, and the first
     * call creates it under the class lock with a second null check. Contexts passed on later
     * calls are ignored.
     */
    public static ImageLoader getInstance(Context ctx) {
        if (ctx==null||ctx.getApplicationContext()==null||instance!=null){
            if (ctx==null||ctx.getApplicationContext()==null){
                throw new RuntimeException("context cannot be null");
            }
            return instance;
        }
        synchronized (ImageLoader.class){
            if (instance==null){
                instance=new ImageLoader(ctx.getApplicationContext());
            }
            return instance;
        }

    }

    /**
     * Double-checked lazy creation, so every download shares one client; the field is volatile so
     * the unlocked read sees a fully built client.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient!=null){
            return httpClient;
        }
        synchronized (ImageLoader.class){
            if (httpClient==null){
                httpClient=new OkHttpClient();
            }
            return httpClient;
        }
    }

    private static void setBitmapSafely(ImageView imv,Bitmap bitmap){
        try {
            imv.setImageBitmap(bitmap);
        }catch (Throwable e){
            Logger2.logWarning("ImageLoader","setImageBitmap error "+e);
        }
    }
    /**
     * When the view is not laid out yet (width or height 0), half the screen dimension is used
     * instead, e.g. a 1080x2340 screen gives 540x1170. The same size is used for the cache lookup,
     * the download log and the cache put, so they all refer to one entry.
     */
    private void loadImageInto(ImageView imv, String url) {
        try {
            int reqWidth;
            if (imv.getWidth()>0){
                reqWidth=imv.getWidth();
            }else {
                reqWidth=context.getResources().getDisplayMetrics().widthPixels/2;
            }
            int reqHeight;
            if (imv.getHeight()>0){
                reqHeight=imv.getHeight();
            }else{
                reqHeight=context.getResources().getDisplayMetrics().heightPixels/2;
            }
            // The size is part of the cache key, so one url requested at two view sizes gives two
            // separate entries.
            Bitmap cachedBitmap= cache.get(url, reqWidth, reqHeight);
            if (cachedBitmap!=null){
                imv.setTag(R.id.update_sdk_image_tag,url);
                showBitmap(imv, cachedBitmap);
                return;
            }
            // Tag the view with the url so a recycled view does not show a stale image
            final int update_sdk_image_tag= R.id.update_sdk_image_tag;
            imv.setTag(update_sdk_image_tag,url);

            // True only when the whole response body was copied to the cache file; on false
            // nothing is shown and the view keeps its current image.
            if (downloadToCache(url, reqWidth, reqHeight)) {
            Bitmap downloadedBitmap = cache.get(url, reqWidth, reqHeight);
            // If the view was tagged with another url while the download ran, the bitmap is
            // dropped here rather than shown in the wrong place.
            if (downloadedBitmap != null && url.equals(imv.getTag(update_sdk_image_tag))) {
                showBitmap(imv, downloadedBitmap);
                cache.put(url, reqWidth, reqHeight, downloadedBitmap);
            }}
        } catch (Throwable th) {
            Logger2.logError("ImageLoader", "displayImageView catch error, " + th);
        }
    }

    /**
     * Uses the blocking execute(), so it must run off the main thread, which display arranges.
     * Returns false for a non-success status, a null body or any I/O error.
     */
    private boolean downloadToCache(String url, int reqWidth, int reqHeight)   {
        try {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            Logger2.logInfo("ImageLoader", "loadFromCloudy " + reqWidth + " " + reqHeight);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = getHttpClient().newCall(request).execute();
            boolean sucCache = false;
            try {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body() != null) {
                        inputStream = response.body().byteStream();
                        // The path is the cache directory plus the URL-safe Base64 of the url, so
                        // a new download of the same url overwrites the same file.
                        fileOutputStream = new FileOutputStream(ImageCacheUtils.getCacheFilePath(context,url));
                        byte[] buffer = new byte[4096];
                        // Copies in 4096-byte chunks until read returns -1; only then is the file
                        // flushed and the result marked successful.
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read != -1) {
                                fileOutputStream.write(buffer, 0, read);
                            } else {
                                fileOutputStream.flush();
                                sucCache = true;
                                break;
                            }
                        }
                    }
                } else {
                    Logger2.logWarning("ImageLoader", "body is null or status " + response.code());
                }
            } catch (Throwable th) {
                Logger2.logError("ImageLoader", "save image error, " + th);
            }finally {
                // Both streams are closed whether the copy finished or failed; the streams may
                // still be null if the status check failed.
                IoUtils2.closeStream(inputStream);
                IoUtils2.closeStream(fileOutputStream);
            }
            return sucCache;
        } catch (Throwable th) {
            Logger2.logError("ImageLoader", "execute error " + th);
        }
        return false;
    }

    private void showBitmap(ImageView imv, Bitmap bitmap) {
        if (isMainThread()) {
            try {
                imv.setImageBitmap(bitmap);
            } catch (Throwable th) {
                Logger2.logWarning("ImageLoader", "setImageBitmap error " + th);
            }
        } else {
            mainHandler.post(() -> setBitmapSafely(imv, bitmap));
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * On the main thread the load is queued on BackgroundExecutor; on any other thread it runs
     * inline and blocks that thread for the whole network fetch.
     */
    public void display(String url, ImageView imageView) {
        Runnable task= () -> loadImageInto(imageView, url);
        // Loading may hit the network, so move it off the main thread
        if (isMainThread()) {
            BackgroundExecutor.execute(task);
        }else {
            task.run();
        }
    }

    /**
     * Uses the same size rule as loadImageInto, so it answers whether that exact cache entry
     * exists; it never downloads and returns false on any error.
     */
    public boolean hasCache2(String url, ImageView img)   {
        try {
            int reqWidth;
            if (img.getWidth()>0){
                reqWidth=img.getWidth();
            }else {
                reqWidth=context.getResources().getDisplayMetrics().widthPixels/2;
            }
            int reqHeight;
            if (img.getHeight()>0){
                reqHeight=img.getHeight();
            }else{
                reqHeight=context.getResources().getDisplayMetrics().heightPixels/2;
            }

            Bitmap cachedBitmap = cache.get(url, reqWidth, reqHeight);
            return cachedBitmap!=null;
        } catch (Throwable th) {
            Logger2.logError("ImageLoader", "hasCache() catch error, "  + th);
            return false;
        }
    }
}
