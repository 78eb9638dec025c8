package pdf.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notes.db.entity.EntityPage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import logging2.NotePadLog;
import org.beltalia.androidpdfium.PdfcoreSDK;

/**
 * Renders the page previews of the preview list (the PDF page or background merged with the
 * note's ink) on one background thread and delivers them on the main thread. Concurrent requests
 * for the same page share a single render.
 */
public class PageLoadHelper {
    private static final String TAG = "PageLoadHelper";

    private final HandlerThread loadThread;
    private final Handler workerHandler;
    private final Handler mainHandler;
    /**
     * Keyed by page uuid; only touched from the main thread.
     */
    private final Map<String, Set<PreviewLoadCallback>> pendingCallbacks = new HashMap<>();

    public PageLoadHelper() {
        loadThread = new HandlerThread("preview_load_thread");
        loadThread.start();
        workerHandler = new Handler(loadThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * If a render for this page is already pending, the callback joins it. A null or empty page
     * uuid is ignored, and the callback is never called.
     *
     * @param isPreview true for the preview size, false for the PDF size
     */
    public void loadPreview(PdfcoreSDK pdfSdk, EntityPage page, INoteEditor editor, boolean isPreview,
            PreviewLoadCallback callback, Context context) {
        if (page == null || TextUtils.isEmpty(page.uuid)) {
            return;
        }
        Set<PreviewLoadCallback> callbacks = pendingCallbacks.get(page.uuid);
        if (callbacks != null) {
            callbacks.add(callback);
            return;
        }
        Set<PreviewLoadCallback> callbackSet = new HashSet<>();
        callbackSet.add(callback);
        pendingCallbacks.put(page.uuid, callbackSet);
        String pageId = page.uuid;
        workerHandler.post(() -> {
            Bitmap bitmap = BitmapUtils2.getPageThumbnail(pdfSdk, page, editor,
                    isPreview ? BitmapUtils2.BitmapType.TYPE_FOR_PREVIEW : BitmapUtils2.BitmapType.TYPE_FOR_PDF,
                    0, false, context);
            mainHandler.post(() -> notifyCallbacks(pageId, bitmap));
        });
    }

    /**
     * The entry is removed after notifying, so a later load of the page renders again.
     */
    private void notifyCallbacks(String pageId, Bitmap bitmap) {
        Set<PreviewLoadCallback> callbacks = pendingCallbacks.remove(pageId);
        if (callbacks != null) {
            for (PreviewLoadCallback callback : callbacks) {
                callback.onLoaded(bitmap);
            }
        }
    }

    /**
     * A recycled view no longer wants its page: its callback is dropped from the pending render.
     */
    public void cancelLoad(String pageId, PreviewLoadCallback callback) {
        if (!TextUtils.isEmpty(pageId)) {
            Set<PreviewLoadCallback> callbacks = pendingCallbacks.get(pageId);
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Drops queued renders and undelivered results and ends the thread.
     */
    public void release() {
        NotePadLog.info(TAG, "release.");
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        pendingCallbacks.clear();
        loadThread.quitSafely();
    }

    public interface PreviewLoadCallback {
        void onLoaded(Bitmap bitmap);
    }
}
