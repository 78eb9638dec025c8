package pdfload;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PdfLock;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

/**
 * Loads the sharp clip of a zoomed PDF page: renders only the visible rect of the page, scaled to
 * the current zoom, on a worker thread and hands it back on the main thread. A newer request for
 * a page replaces the one still pending for it.
 */
public class PdfAdapter {
    private static final String TAG = "PdfAdapter";

    /**
     * 清晰区域位图加载回调
     */
    public interface ClipCallback {
        void onClipLoaded(Bitmap bitmap, String uuid, Rect rect, float currentScale, float calculateScale, Size size);
    }

    // Keyed by page uuid; only touched on the main thread.
    private final Map<String, Runnable> pendingRequests = new HashMap<>();

    private final HandlerThread loaderThread;

    private final Handler workerHandler;

    private final Handler mainHandler;

    public PdfAdapter() {
        loaderThread = new HandlerThread("pdf_clip_thread");
        loaderThread.start();
        workerHandler = new Handler(loaderThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 请求页面可见区域的清晰位图
     *
     * @param state 页面状态
     * @param rect 可见区域（当前缩放下的页面坐标）
     * @param zoomSizeWidth 基准缩放下的页面宽
     * @param zoomSizeHeight 基准缩放下的页面高
     * @param visibleZoom 当前缩放相对基准缩放的倍数
     * @param currentZoom 当前缩放
     * @param baseZoom 基准缩放
     * @param isLandscape 页面是否横向
     * @param callback 回调
     */
    public void requestClipBitmap(PdfPageState state, Rect rect, int zoomSizeWidth, int zoomSizeHeight,
        float visibleZoom, float currentZoom, float baseZoom, boolean isLandscape, ClipCallback callback) {
        if (state == null || state.getEntityPage() == null || rect == null || rect.isEmpty()) {
            NotePadLog.error(TAG, "requestClipBitmap: page or rect is empty");
            return;
        }
        String uuid = state.getEntityPage().uuid;
        Rect clipRect = new Rect(rect);
        Size size = new Size(zoomSizeWidth, zoomSizeHeight);
        cancelClipRequest(uuid);
        Runnable request = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = renderClip(state, clipRect, Math.round(zoomSizeWidth * visibleZoom),
                    Math.round(zoomSizeHeight * visibleZoom));
                mainHandler.post(() -> {
                    if (pendingRequests.get(uuid) != this) {
                        NotePadLog.info(TAG, "requestClipBitmap: request replaced or cancelled, uuid = " + uuid);
                        return;
                    }
                    pendingRequests.remove(uuid);
                    callback.onClipLoaded(bitmap, uuid, clipRect, currentZoom, baseZoom, size);
                });
            }
        };
        pendingRequests.put(uuid, request);
        workerHandler.post(request);
    }

    private Bitmap renderClip(PdfPageState state, Rect rect, int pageWidth, int pageHeight) {
        PdfcoreSDK sdk = state.getPdfSdk();
        if (sdk == null) {
            NotePadLog.error(TAG, "renderClip: pdf sdk is null");
            return null;
        }
        PdfLock.acquire(50);
        try {
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            sdk.renderPageBitmapRect(bitmap, state.getEntityPage().importFilePage - 1, -rect.left, -rect.top,
                pageWidth, pageHeight, true);
            return bitmap;
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            NotePadLog.error(TAG, "renderClip: create bitmap failed, rect = " + rect);
            return null;
        } finally {
            PdfLock.release(50);
        }
    }

    /**
     * 取消页面的清晰位图请求
     *
     * @param uuid 页面唯一标识
     */
    public void cancelClipRequest(String uuid) {
        Runnable request = pendingRequests.remove(uuid);
        if (request != null) {
            workerHandler.removeCallbacks(request);
        }
    }

    /**
     * 停止加载线程并清理请求
     */
    public void release() {
        pendingRequests.clear();
        workerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        loaderThread.quitSafely();
    }
}
