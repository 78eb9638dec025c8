/*
 * Renders PDF pages to bitmaps on a dedicated HandlerThread and hands each result back on the main
 * looper. waitForPageBitmap groups callers by the page's uuid in waitingCallbacks: the first
 * request for a uuid creates the set and posts one render through startLoad, and later requests
 * join that set. deliverBitmap then calls every registered callback with the single bitmap,
 * possibly null, and drops the entry. cancelWaiting takes a callback out before delivery, and
 * stopThread clears pending work on both handlers and quits the thread.
 */
package pdf.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.pdfviewer.pdf.PdfLock;
import logging2.NotePadLog;

import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

/**
 * PDF页面位图加载器
 * 负责异步加载PDF页面的位图数据，管理加载任务和回调
 * 支持多个回调等待同一页面的加载结果
 */
public class PageBitmapLoader {
    private static final String TAG = "k";
    /**
     * Keyed by page uuid. A present key means a render for that page is already queued or running,
     * which is why waitForPageBitmap posts work only when it adds a new key.
     */
    private final Map<String, Set<BitmapCallback>> waitingCallbacks = new HashMap<>();

    // 后台线程相关
    private final HandlerThread loaderThread;  // 后台加载线程
    private final Handler workerHandler;       // 工作线程Handler
    private final Handler mainHandler;         // 主线程Handler

    // 渲染配置
    private int backgroundColor; // 背景色

    /**
     * 位图加载回调接口
     */
    public interface BitmapCallback {
        /**
         * 页面位图加载完成回调
         *
         * @param bitmap 加载完成的位图，可能为null
         */
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * 构造函数，初始化加载器资源
     */
    public PageBitmapLoader() {
        // The thread is started here and its looper backs workerHandler, so renders run off the
        // main thread, one at a time in posting order.
        loaderThread = new HandlerThread("pdf_loaded_thread");
        loaderThread.start();
        workerHandler = new Handler(loaderThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Resolved once at construction; every bitmap rendered by renderPagePdfImage is filled
        // with this color before the page is drawn on it.
        backgroundColor = resolveBackgroundColor();
    }

    /**
     * 解析页面背景颜色
     *
     * @return 背景颜色值
     */
    private int resolveBackgroundColor() {
        Context context = HnNotePadApplication.getInstance().getApplicationContext();
        // Falls back to white when the application context is null.
        if (context != null) {
            int colorRes = R.color.magic_color_fg_inverse;
            return context.getResources().getColor(colorRes);
        }
        return Color.WHITE;
    }

    /**
     * 处理位图加载完成后的回调分发
     *
     * @param uuid   页面唯一标识
     * @param bitmap 加载完成的位图
     */
    private void deliverBitmap(String uuid, Bitmap bitmap) {
        // Runs on the main looper via notifyWaiters. Each callback in the set gets the same bitmap
        // instance. Removing the key afterwards lets the next request for this uuid start a fresh
        // render instead of joining a finished one.
        Set<BitmapCallback> set = waitingCallbacks.get(uuid);
        if (set != null) {
            for (BitmapCallback callback : set) {
                callback.onBitmapLoaded(bitmap);
            }
        }
        waitingCallbacks.remove(uuid);
    }

    /**
     * 通知所有等待者位图加载完成
     *
     * @param bitmap 加载完成的位图
     * @param uuid   页面唯一标识
     */
    private void notifyWaiters(Bitmap bitmap, String uuid) {
        if (mainHandler == null) {
            NotePadLog.error(TAG, "notifyWaiters mMainHandler is null");
            return;
        }
        mainHandler.post(() -> {
            deliverBitmap(uuid, bitmap);
        });
    }

    /**
     * 启动异步加载任务
     *
     * @param state 页面的状态
     */
    private void startLoad(PdfPageState state) {
        if (workerHandler == null) {
            NotePadLog.error(TAG, "startLoad mHandler is null");
            return;
        }
        workerHandler.post(() -> {
            Bitmap bitmap = renderPagePdfImage(state);
            // Delivery is posted even when rendering returned null, so waiters are told about
            // failures too.
            notifyWaiters(bitmap, state.getEntityPage().uuid);
        });
    }

    /**
     * 取消等待回调
     *
     * @param uuid     页面唯一标识
     * @param callback 要取消的回调
     */
    public void cancelWaiting(String uuid, BitmapCallback callback) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "cancelWaiting: pageId is empty");
            return;
        }
        Set<BitmapCallback> callbacks = waitingCallbacks.get(uuid);
        if (callbacks != null) {
            // Only the callback is removed and an empty set stays in the map. The render still
            // runs, and later requests for the uuid keep joining it until delivery.
            callbacks.remove(callback);
        }
    }

    /**
     * 渲染PDF页面图像，支持大尺寸
     *
     * @param state 页面状态
     * @return 渲染完成的位图
     */
    public synchronized Bitmap renderPagePdfImage(PdfPageState state) {
        // importFilePage is one-based, so page 1 maps to the SDK's index 0.
        int index = state.getEntityPage().importFilePage - 1;
        PdfcoreSDK sdk = state.getPdfSdk();
        if (sdk == null) {
            NotePadLog.error(TAG, "pagePdfImageOfBigSize pdfsdk is null");
            return null;
        }
        // The size query and the render both happen while the lock is held. The release in finally
        // also runs on the null returns and on caught exceptions; synchronized additionally
        // serializes calls on this loader.
        PdfLock.acquire(50);
        try {
            Bitmap bitmap;
            Size size = sdk.getPageSize(index);
            float pdfRenderWidth = size.getWidth();
            float pdfRenderHeight = size.getHeight();
            // Width is fixed and height follows the page's aspect ratio. For a 612 by 792 page,
            // height = (int)(1322 * 792 / 612) = 1710. A zero page width leaves the height at the
            // raw page height.
            int renderWidth = 1322;
            int renderHeight;
            if (pdfRenderWidth != 0) {
                renderHeight = (int) (renderWidth * (pdfRenderHeight / pdfRenderWidth));
            } else {
                renderHeight = (int) pdfRenderHeight;
            }
            // Very tall pages are capped at 18700 and the width is rescaled to keep the ratio. A
            // 100 by 2000 page first gives 1322 * 20 = 26440, which is capped, so the width
            // becomes (int)(18700 * 0.05) = 935.
            if (renderHeight >= 18700) {
                renderHeight = 18700;
                if (pdfRenderHeight != 0) {
                    renderWidth = (int) (renderHeight * (pdfRenderWidth / pdfRenderHeight));
                }
            }

            // A zero dimension, for instance from a zero-height page, yields null instead of
            // creating an empty bitmap.
            if (renderWidth == 0 || renderHeight == 0) {
                NotePadLog.error(TAG, "pagePdfImageOfBigSize: mPdfRenderWidth = " + renderWidth + ", mPdfRenderHeight = " + renderHeight);
                return null;
            }
            NotePadLog.info("jdoe", "pagePdfImageOfBigSize: mPdfRenderWidth = " + renderWidth + ", mPdfRenderHeight = " + renderHeight);
            // Exceptions from here on are caught below and turn into a null result.
            // OutOfMemoryError is an Error, not an Exception, so it is not caught by that clause.
            bitmap = Bitmap.createBitmap(renderWidth,
                    renderHeight, Bitmap.Config.ARGB_4444);
            NotePadLog.info(TAG, "pagePdfImageOfBigSize: createBitmap.getWidth() = " + bitmap.getWidth()
                    + ", createBitmap.getHeight() = " + bitmap.getHeight());
            bitmap.eraseColor(backgroundColor);
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

            sdk.renderPageToBitmap(index, bitmap);
            return bitmap;
        } catch (Exception e) {
            NotePadLog.error(TAG, "pagePdfImageOfBigSize exception");
            return null;
        } finally {
            PdfLock.release(50);
        }
    }

    /**
     * 停止加载线程和清理资源
     */
    public void stopThread() {
        NotePadLog.info(TAG, "stopThread.");
        // Clearing mainHandler drops deliveries that were posted but have not run yet, so their
        // callbacks are not called; quitSafely then ends the worker looper.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (loaderThread != null) {
            loaderThread.quitSafely();
        }
    }

    /**
     * 等待并加载页面位图
     *
     * @param state    页面状态
     * @param callback 加载完成回调
     */
    public void waitForPageBitmap(PdfPageState state, BitmapCallback callback) {
        EntityPage page = state.getEntityPage();
        if (page == null || TextUtils.isEmpty(page.uuid)) {
            NotePadLog.error(TAG, "waitingForLoadPageData: page is null or uuid is empty");
            return;
        }
        // An existing set means a render for this uuid is pending, so the callback just joins it.
        // HashSet ignores a second add of the same callback, so each callback is called once per
        // delivery.
        Set<BitmapCallback> callbacks = waitingCallbacks.get(page.uuid);
        if (callbacks != null) {
            callbacks.add(callback);
            return;
        }
        Set<BitmapCallback> newSet = new HashSet<>();
        newSet.add(callback);
        waitingCallbacks.put(page.uuid, newSet);
        startLoad(state);
    }
}
