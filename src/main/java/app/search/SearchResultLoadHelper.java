/*
 * Renders page thumbnails for search results on a dedicated background thread, paints the page's
 * PDF hit rectangles onto them and delivers each bitmap to callbacks on the main looper. Requests
 * for the same page are combined: pendingCallbacks holds the callbacks for pages being rendered,
 * and only the first request for a page posts a render. The entry is removed once its callbacks
 * run, so a later request renders again. The map has no locking, and notifyCallbacks touches it on
 * the main looper.
 */
package app.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityPage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging2.NotePadLog;
import org.beltalia.androidpdfium.PdfcoreSDK;
import pdf.thumbnail.BitmapUtils2;

public class SearchResultLoadHelper {
    private static final String TAG = "SearchResultLoadHelper";

    private final HandlerThread searchThread;
    private final Handler workerHandler;
    private final Handler mainHandler;
    private final Map<String, Set<LoadCallback>> pendingCallbacks = new HashMap<>();

    public SearchResultLoadHelper() {
        searchThread = new HandlerThread("search_loaded_thread");
        searchThread.start();
        workerHandler = new Handler(searchThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Rectangles are treated as fractions of the page with y measured from the bottom, so y is
     * flipped. For example, on a 1000x2000 bitmap, left 0.1, top 0.9, right 0.5, bottom 0.8 draws
     * at (100, 200, 500, 400). Drawing goes directly onto the given bitmap.
     */
    private void drawHighlights(Context context,
            String pageId,
            Bitmap bitmap,
            SearchManagerImpl searchManager) {
        if (context == null
                || TextUtils.isEmpty(pageId)
                || bitmap == null
                || searchManager == null) {
            return;
        }
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int highlightColor = context.getColor(R.color.magic_text_highlight_notepad);
        paint.setColor(highlightColor);
        List<RectF> pdfExtList = searchManager.getPdfRectListForSearch(pageId);
        if (pdfExtList == null || pdfExtList.isEmpty()) {
            return;
        }
        for (RectF rects : pdfExtList) {
            canvas.drawRect(new RectF(rects.left * imageWidth,
                            imageHeight - rects.top * imageHeight,
                            rects.right * imageWidth,
                            imageHeight - rects.bottom * imageHeight),
                    paint);
        }
    }

    /**
     * Removing the entry after notifying lets the next loadPage for this page start a fresh
     * render. Callbacks taken out through removeCallback are not called.
     */
    private void notifyCallbacks(String pageId, Bitmap bitmap) {
        Set<LoadCallback> callbacks = pendingCallbacks.get(pageId);
        if (callbacks != null) {
            for (LoadCallback con : callbacks) {
                con.onLoaded(bitmap);
            }
        }
        pendingCallbacks.remove(pageId);
    }

    /**
     * Runs on the worker thread. isType selects the preview bitmap type over the PDF one. If the
     * thumbnail is null, highlights are skipped and callbacks receive null.
     */
    private void renderPage(boolean isType, PdfcoreSDK pdfSdk, EntityPage page,
            INoteEditor editor, Context context, SearchManagerImpl searchManager) {
        Bitmap bitmap = BitmapUtils2.getPageThumbnail(
                pdfSdk,
                page,
                editor,
                isType ? BitmapUtils2.BitmapType.TYPE_FOR_PREVIEW : BitmapUtils2.BitmapType.TYPE_FOR_PDF,
                0,
                false,
                null
        );
        drawHighlights(context, page.uuid, bitmap, searchManager);
        postResult(bitmap, page.uuid);
    }

    private void postResult(Bitmap bitmap, String pageId) {
        mainHandler.post(() -> notifyCallbacks(pageId, bitmap));
    }

    private void postRender(PdfcoreSDK pdfSdk, EntityPage page, INoteEditor editor, boolean isType,
            Context context, SearchManagerImpl searchManager) {
        workerHandler.post(() -> renderPage(isType, pdfSdk, page, editor, context, searchManager));
    }

    public void removeCallback(String pageId, LoadCallback callback) {
        if (!TextUtils.isEmpty(pageId)) {
            Set<LoadCallback> callbacks = pendingCallbacks.get(pageId);
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * Drops queued renders and undelivered results, forgets all callbacks and lets the thread
     * finish its current message. The handlers and thread are final, so work posted after this is
     * not run.
     */
    public void stopThread() {
        NotePadLog.info(TAG, "stopThread.");
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        pendingCallbacks.clear();
        if (searchThread != null) {
            searchThread.quitSafely();
        }
    }

    /**
     * Pages without a uuid are ignored, and their callback is never called. If a render for the
     * page is pending, the callback joins it and no second render is posted. Because callbacks are
     * kept in a set, registering the same callback twice calls it once.
     */
    public void loadPage(PdfcoreSDK pdfSdk, Context context, EntityPage page,
            INoteEditor editor, boolean isType, LoadCallback callback,
            SearchManagerImpl searchManagerImpl) {
        if (page == null || TextUtils.isEmpty(page.uuid)) {
            return;
        }
        Set<LoadCallback> callbacks = pendingCallbacks.get(page.uuid);
        if (callbacks != null) {
            callbacks.add(callback);
            return;
        }
        Set<LoadCallback> callbackSet = new HashSet<>();
        callbackSet.add(callback);
        pendingCallbacks.put(page.uuid, callbackSet);
        postRender(pdfSdk, page, editor, isType, context, searchManagerImpl);
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);
    }
}
