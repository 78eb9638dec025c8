/*
 * Supplies the background view for each note page in a paged editor, choosing per page between a
 * rendered PDF page, a decoded background image, or a ruled line view. onBindViewHolder looks the
 * page uuid up in the shared pageList, records the holder and page state in two maps keyed by
 * uuid, and starts the matching load; onRecycler cancels that work and removes both map entries.
 * PDF pages first show a whole-page bitmap, then get a sharper clip of the visible rect through
 * loadClipBitmap, using the zooms stored by onChangeStop. Decoded bitmaps are kept in bitmapCache
 * under the page uuid plus a suffix.
 */
package com.hihonor.notes.pdfviewer.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import pagesave.PageSaveCallback;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.background.PdfImageView;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.view.HnBackgroundView;
import com.hihonor.featurelayer.sharedfeature.note.view.IForeGroundViewListener;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.ExIBackgroundAdapter;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.IBackgroundAdapter;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;

import pdf.thumbnail.PageBitmapLoader;
import pdfload.PdfAdapter;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.beltalia.androidpdfium.util.Size;

/**
 * Async loader callbacks find their target holder through mBindingViewHolder and pageBeans, so
 * both maps must stay in step with bind and recycle.
 */
public class PdfBackgroundAdapter implements ExIBackgroundAdapter {
    private static final String TAG = "StylusNoteAdapter";

    /**
     * Sentinel start value for baseScale and curZoom; loadClipBitmap refuses to request a clip
     * while either zoom still equals it, so no clip is loaded before the first onChangeStop.
     */
    private static final float BASE_ZOOM_DEFAULT = 0.0001F;

    /**
     * Tolerance for comparing the zooms a clip was requested at with the zooms the loader reports
     * back.
     */
    private static final float DRAW_EPS = 0.0001F;

    /**
     * Its square, 16,000,000 pixels, caps the visible rect area; for example a 5000 x 4000 rect
     * (20,000,000) is rejected while 4000 x 4000 passes.
     */
    private static final double MAX_SIZE = 4000.0;

    // 缓存的pagelist
    private CopyOnWriteArrayList<PdfPageState> pageList;
    private INoteEditor noteEditor;
    // pdf所在controller
    private PdfFragment pdfFragment;

    /**
     * 背景viewHolder
     */
    public class PdfBackgroundViewHolder extends IBackgroundAdapter.ViewHolder implements PageSaveCallback {
        /**
         * Root view returned to the framework; it also carries the PDF and finished tags that
         * executeCallback sets.
         */
        private HnPdfView pdfView;
        /**
         * Shows the PDF page or the background image; after a bind branch runs, exactly one of
         * this view and lineStyleView is visible.
         */
        private PdfImageView imageView;
        private LineStyleView lineStyleView;

        /**
         * Used only for the debounced visible-area refresh of this holder.
         */
        private Handler handler;

        public PdfBackgroundViewHolder(ViewGroup view) {
            super(view);
            // Bound to the main looper, so refreshImage runs on the UI thread even when
            // scheduleRefresh is called from elsewhere.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        protected HnBackgroundView onCreateBackgroundView(View view) {
            // Both children fill the container; the line view starts hidden and is switched on
            // only for pages without a PDF or image background.
            pdfView = new HnPdfView(view.getContext());
            imageView = new PdfImageView(view.getContext());
            ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            pdfView.addView(imageView);
            lineStyleView = new LineStyleView(view.getContext());
            ViewGroup.LayoutParams lineStyleViewLayoutParams =
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lineStyleView.setLayoutParams(lineStyleViewLayoutParams);
            lineStyleView.setVisibility(View.GONE);
            pdfView.addView(lineStyleView);
            return pdfView;
        }

        private void refreshImage() {
            imageView.refreshVisibleArea();
        }

        /**
         * Debounce: each call drops any pending refresh and posts a new one 200 ms later, so a
         * burst of calls within 200 ms yields one refresh, after the last call.
         */
        public void scheduleRefresh() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> refreshImage(), 200);
        }

        /**
         * Called on recycle so a delayed refresh cannot fire on a holder that has since been
         * rebound to another page.
         */
        public void cancelPendingRefresh() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                return;
            }
        }

        @Override
        public boolean isPageSaveSupported() {
            // Page saving through PageSaveCallback is not offered by this holder.
            return false;
        }
    }

    /**
     * 缩放开始回调
     */
    @Override
    public void onScaleStart() {
    }

    /**
     * scaling回调
     *
     * @param baseScale 缩放值
     */
    @Override
    public void onScale(float baseScale) {
        // The stylus listener hears every scale step, but the viewport listener only hears steps
        // that change the scale from the previous value.
        if (stylusListener != null) {
            stylusListener.onScaling();
        }
        // A zero currentScale means no step has been seen yet; seeding it here keeps the first
        // step from counting as a change. Example: 0 then 1.5 gives no viewport call, and a later
        // 1.6 gives one.
        if (currentScale == 0) {
            currentScale = baseScale;
        }
        if (scaleScrollListener != null && currentScale != baseScale) {
            scaleScrollListener.onViewportChanged();
        }
        currentScale = baseScale;
    }

    /**
     * scale end
     */
    @Override
    public void onScaleEnd(float curZoom) {
        if (stylusListener != null) {
            stylusListener.onScaleEnded();
        }
    }

    /**
     * change stop
     *
     * @param baseScale base zoom
     */
    @Override
    public void onChangeStop(float curZoom, float baseScale) {
        // The stored zooms are read later by the draw listener for every clip load, so they are
        // set before the refresh is scheduled.
        NotePadLog.info(TAG, "onChangeStop: curZoom = " + curZoom + " baseScale = " + baseScale);
        this.curZoom = curZoom;
        this.baseScale = baseScale;
        refreshBackgroundViews();
    }
    
    /**
     * 清理缓存
     */
    public void clearCache() {
        // Drops both the whole-page PDF bitmaps and the background images.
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    @Override
    public void release() {
    }

    /**
     * 绑定
     */
    @Override
    public void onBindViewHolder(IBackgroundAdapter.ViewHolder viewHolder, String pageUuid) {
        // Holders of any other type are logged and ignored.
        PdfBackgroundViewHolder  pdfBackgroundViewHolder =
            viewHolder instanceof PdfBackgroundViewHolder ?  (PdfBackgroundViewHolder) viewHolder : null;
        if (pdfBackgroundViewHolder == null) {
            NotePadLog.error(TAG, "onBindViewHolder holder return");
            return;
        }
        // A null pageUuid, with all three values from setNoteParams set, draws the note-level
        // default background from the adapter fields instead of looking up a page.
        NotePadLog.info(TAG, "onBindViewHolder pageUuid---" + pageUuid);

        // pageUuid为空时显示默认背景
        if (pageUuid == null
            && backgroundParams != null
            && pageParamsExpanded != null
            && noteUuid != null) {
            // 显示默认背景
            pdfBackgroundViewHolder.imageView.setVisibility(View.GONE);
            pdfBackgroundViewHolder.lineStyleView.setVisibility(View.VISIBLE);
            pdfBackgroundViewHolder.lineStyleView.setNoteUuid(noteUuid);
            pdfBackgroundViewHolder.lineStyleView.setBackgroundParam(backgroundParams, pageParamsExpanded);
            executeCallback(pdfBackgroundViewHolder, false);
            return;
        }
        // Without a page list from setEntityPageListOrder nothing is drawn and executeCallback is
        // not reached for this holder.
        if (pageList == null || pageList.size() == 0) {
            NotePadLog.error(TAG, "onBindViewHolder list null ? " + (pageList == null));
            return;
        }
        // Linear search; if several entries share the uuid, the first in list order wins.
        List<PdfPageState> newList =
            pageList.stream()
                .filter(entityPage -> entityPage != null && TextUtils.equals(entityPage.getEntityPage().uuid, pageUuid))
                .collect(Collectors.toList());
        if (newList.size() == 0) {
            NotePadLog.error(TAG, "onBindViewHolder page null");
            return;
        }
        PdfPageState pageBean = newList.get(0);
        if (pageBean == null) {
            NotePadLog.error(TAG, "onBindViewHolder get page null");
            return;
        }
        // Reached only once the page has been found in the list.
        pdfFragment.onPageBound();
        String noteUuid = pageBean.getEntityPage().noteUuid;
        // True when the page has no imported file, i.e. it is not a PDF page.
        boolean hasNoImportFile = TextUtils.isEmpty(pageBean.getEntityPage().importFileUuid);
        // These local values shadow the adapter fields of the same names, so everything below uses
        // per-page settings.
        PageBackgroundParams backgroundParams =
            FileOperationManager.getInstance().parseBackgroundParams(pageBean.getEntityPage().backgroundUuid);
        PageParamsExpanded pageParamsExpanded =
            FileOperationManager.parsePageParamsExpanded(pageBean.getEntityPage().data2);
        // 类型4为背景图
        boolean isBgImage = backgroundParams.getType() == 4;

        // Registered before any load starts so the draw listener and clip callbacks can find this
        // holder and page; onRecycler removes both entries.
        mBindingViewHolder.put(pageUuid, pdfBackgroundViewHolder);
        pageBeans.put(pageUuid, pageBean);
        NotePadLog.info(TAG, "onBindViewHolder isBgImage---" + isBgImage);
        // pdf场景
        if (!hasNoImportFile) {
            // 显示pdf
            pdfBackgroundViewHolder.imageView.setVisibility(View.VISIBLE);
            // The remaining lines of this branch do not call executeCallback; for PDF pages it
            // comes from the clip path with isPdf set to true.
            pdfBackgroundViewHolder.lineStyleView.setVisibility(View.GONE);
            // Clears the previous page's image so a reused holder does not show stale content
            // while loading.
            pdfBackgroundViewHolder.imageView.setImageBitmap(null);
            // The lambda reads the curZoom and baseScale fields when it runs, so each clip uses
            // the latest values from onChangeStop rather than those current at bind time.
            pdfBackgroundViewHolder.imageView.setViewDrawListener(
                visibleViewRect -> {
                    loadClipBitmap(visibleViewRect, curZoom, baseScale, pageUuid);
                });
            // 加载大图
            Bitmap bitmap = bitmapCache.get(pageUuid + "big");
            // Whole-page PDF bitmaps are cached under the page uuid plus "big".
            if (bitmap != null) {
                // 直接显示
                pdfBackgroundViewHolder.imageView.setImageBitmap(bitmap);
            } else {
                // 加载
                PageBitmapLoader.BitmapCallback bitmapCallback = result -> {
                    showBigBitmap(pageUuid, pdfBackgroundViewHolder, result);
                };
                // Kept as the view tag so onRecycler can cancel this exact wait.
                pdfBackgroundViewHolder.imageView.setTag(bitmapCallback);
                if (loadHelper != null) {
                    loadHelper.waitForPageBitmap(pageBean, bitmapCallback);
                }
            }
            return;
        }
        // 非pdf
        if (isBgImage) {
            // 有背景图
            Bitmap bitmap = bitmapCache.get(pageUuid + "background");
            // Logs true when no cached image exists and a decode is needed.
            NotePadLog.info(TAG, "onBindViewHolder bitmap = " + (bitmap == null));
            if (bitmap != null) {
                pdfBackgroundViewHolder.imageView.setVisibility(View.VISIBLE);
                pdfBackgroundViewHolder.lineStyleView.setVisibility(View.GONE);
                pdfBackgroundViewHolder.imageView.setImageBitmap(bitmap);
                executeCallback(pdfBackgroundViewHolder, false);
            } else {
                // The decode runs asynchronously; its result or fallback calls executeCallback.
                loadBackgroundBitmap(backgroundParams, pdfBackgroundViewHolder, noteUuid, pageUuid);
            }
            return;
        }
        // 没有背景图
        pdfBackgroundViewHolder.imageView.setVisibility(View.GONE);
        // Plain ruled background; nothing loads, so the callback can run at once.
        pdfBackgroundViewHolder.lineStyleView.setVisibility(View.VISIBLE);
        pdfBackgroundViewHolder.lineStyleView.setNoteUuid(noteUuid);
        pdfBackgroundViewHolder.lineStyleView.setBackgroundParam(backgroundParams, pageParamsExpanded);
        // 回调直接执行
        executeCallback(pdfBackgroundViewHolder, false);
    }

    /**
     * Marks the view as PDF or not, and if a foreground listener is attached, sets the finished
     * tag and asks the listener to hide. Without a listener only the PDF tag changes.
     */
    private void executeCallback(PdfBackgroundViewHolder pdfBackgroundViewHolder, boolean isPdf) {
        NotePadLog.info(TAG, "executeCallback" + pdfBackgroundViewHolder.hashCode());
        IForeGroundViewListener listener  = pdfBackgroundViewHolder.pdfView.getForeGroundListener();
        if (isPdf) {
            pdfBackgroundViewHolder.pdfView.setPdfTag(true);
        } else {
            pdfBackgroundViewHolder.pdfView.setPdfTag(false);
        }
        if (listener != null) {
            pdfBackgroundViewHolder.pdfView.setFinishedTag(true);
            listener.setInvisibility();
        }
    }

    /**
     * currentZoom and baseZoom are the zooms captured when the clip was requested; zoom and zoom1
     * are those the loader reports with the bitmap. Example: requested 2.0 and 1.0, reported
     * 2.00005 and 1.0, gives isNormal true.
     */
    private void onClipBitmapLoaded(
        PdfBackgroundViewHolder pdfBackgroundViewHolder,
        float currentZoom,
        float baseZoom,
        Bitmap finalBitmap,
        String pageUuid,
        Rect reLayoutRect,
        float zoom,
        float zoom1,
        Size viewSize) {
        // A failed clip still fires the callback so the foreground is not left waiting.
        if (finalBitmap == null) {
            NotePadLog.error(TAG, "error: finalBitmap is null");
            executeCallback(pdfBackgroundViewHolder, true);
            return;
        }
        boolean isNormal =
            Math.abs(currentZoom - zoom) < DRAW_EPS
                && Math.abs(baseZoom - zoom1) < DRAW_EPS;
        // The uuid comes from the loader; if that page was recycled meanwhile, the bitmap is
        // dropped and no callback runs.
        if (mBindingViewHolder.keySet().contains(pageUuid)) {
            pdfBackgroundViewHolder.imageView.setClipBitmap(
                finalBitmap, reLayoutRect, currentZoom, isNormal, viewSize);
            executeCallback(pdfBackgroundViewHolder, true);
        }
    }

    // holders
    private final Map<String, PdfBackgroundViewHolder> mBindingViewHolder = new HashMap<>();
 
    private final Map<String, PdfPageState> pageBeans = new HashMap<>();
    /**
     * Stays at the sentinel until onChangeStop, which blocks clip loads until then.
     */
    private float baseScale = BASE_ZOOM_DEFAULT;
    private float curZoom = BASE_ZOOM_DEFAULT;
    private Activity activity;
    private PageBitmapCache bitmapCache;
    private PageBitmapLoader loadHelper;
    private PdfAdapter clipLoadHelper;

    /**
     * Creates its own cache and both loaders; releaseResources stops the loaders.
     */
    public PdfBackgroundAdapter(Activity activity, PdfFragment pdfFragment) {
        this.activity = activity;
        this.pdfFragment = pdfFragment;
        bitmapCache = new PageBitmapCache();
        loadHelper = new PageBitmapLoader();
        clipLoadHelper = new PdfAdapter();
    }

    /**
     * Null results are only logged, so the view keeps the empty image set during bind.
     */
    private void showBigBitmap(
        String pageUuid, PdfBackgroundViewHolder pdfBackgroundViewHolder, Bitmap bitmap) {
        if (!(bitmap != null)) {
            NotePadLog.error(TAG, "onBindViewHolder bitmap is null");
            return;
        }
        NotePadLog.info(TAG, "onBindViewHolder bitmap = " + bitmap);
        // putIfAbsent keeps the first bitmap stored for this key, while the view always shows the
        // newly delivered one.
        bitmapCache.putIfAbsent(pageUuid + "big", bitmap);
        pdfBackgroundViewHolder.imageView.setImageBitmap(bitmap);
    }

    private void loadClipBitmap(
        Rect reLayoutRect, float currentZoom, float baseZoom, String pageUuid) {
        // A holder recycled before its draw listener fired is no longer in the map, so nothing is
        // requested.
        PdfBackgroundViewHolder pdfBackgroundViewHolder = mBindingViewHolder.get(pageUuid);
        if (pdfBackgroundViewHolder == null) {
            NotePadLog.error(TAG, "error: holder is null");
            return;
        }
        // Area check in pixels against 4000 squared; the callback still fires so the foreground is
        // released.
        if (reLayoutRect.width() * reLayoutRect.height() > Math.pow(MAX_SIZE, 2)) {
            NotePadLog.error(
                TAG, "loadClipBitmap error: visibleRect area is too large, visibleRect: " + reLayoutRect);
            executeCallback(pdfBackgroundViewHolder, true);
            return;
        }
        // Exact comparison with the sentinel: any zoom that onChangeStop has set to another value
        // passes.
        if (Float.compare(currentZoom, BASE_ZOOM_DEFAULT) == 0
            || Float.compare(baseZoom, BASE_ZOOM_DEFAULT) == 0) {
            NotePadLog.error(
                TAG,
                "error: curZoom and baseScale must not be 0, curZoom: "
                    + currentZoom
                    + " baseScale: "
                    + baseZoom);
            executeCallback(pdfBackgroundViewHolder, true);
            return;
        }
        int viewWidth = pdfBackgroundViewHolder.imageView.getWidth();
        int viewHeight = pdfBackgroundViewHolder.imageView.getHeight();
        PdfPageState pageBean = pageBeans.get(pageUuid);
        if (pageBean == null || pageBean.getEntityPage() == null) {
            NotePadLog.error(TAG, "error: pageBean can not be null");
            executeCallback(pdfBackgroundViewHolder, true);
            return;
        }
        // Direction 0 in the page's expanded params is treated as landscape.
        boolean isLandscape = FileOperationManager.parsePageParamsExpanded(pageBean.getEntityPage().data2).getDirection() == 0;
        // Ratio of current to base zoom, for example 3.0 / 1.5 = 2.0.
        float visibleZoom = currentZoom / baseZoom;
        // View size scaled by the base zoom, for example a 1080 x 1527 view at 1.5 gives 1620 x
        // 2291, since 2290.5 rounds up.
        int zoomSizeWidth = Math.round(viewWidth * baseZoom);
        int zoomSizeHeight = Math.round(viewHeight * baseZoom);
        // Forwards the requested zooms together with those the loader reports, so
        // onClipBitmapLoaded can compare them.
        PdfAdapter.ClipCallback callback =
            (bitmap, uuid, rect, currentScale, calculateScale, size) -> {
                onClipBitmapLoaded(
                    pdfBackgroundViewHolder,
                    currentZoom,
                    baseZoom,
                    bitmap,
                    uuid,
                    rect,
                    currentScale,
                    calculateScale,
                    size);
            };
        if (clipLoadHelper != null) {
            clipLoadHelper.requestClipBitmap(
                pageBeans.get(pageUuid),
                reLayoutRect,
                zoomSizeWidth,
                zoomSizeHeight,
                visibleZoom,
                currentZoom,
                baseZoom,
                isLandscape,
                callback);
        }
    }

    /**
     * Decodes the page's background attachment on a worker task and applies the result in
     * onPostExecute. A usable bitmap must be non-null, have a nonzero byte count and not be
     * recycled; anything else falls back to the line view. Both outcomes call executeCallback with
     * isPdf false, and only success is cached.
     */
    private void loadBackgroundBitmap(
        PageBackgroundParams backgroundParams,
        PdfBackgroundViewHolder pdfBackgroundViewHolder,
        String noteUuid,
        String pageUuid) {
        // 获取背景位图
        Bitmap[] bitmaps = new Bitmap[1];
        BaseAsyncTask thread =
            new BaseAsyncTask<Bitmap, Bitmap, Bitmap>(new Bitmap[0]) {
                @Override
                protected Bitmap doInBackground(Bitmap... voids) {
                    // Stored in the array as well as returned, since the anonymous task can only
                    // write to an effectively final local through an array slot.
                    bitmaps[0] =
                        BackgroundUtils.decodeBgImageRgb565(
                            backgroundParams.getBackgroundAttachId(),
                            noteUuid);
                    return bitmaps[0];
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null
                        && result.getByteCount() != 0
                        && !result.isRecycled()) {
                        // bitmap可用
                        pdfBackgroundViewHolder.imageView.setVisibility(View.VISIBLE);
                        pdfBackgroundViewHolder.lineStyleView.setVisibility(View.GONE);
                        pdfBackgroundViewHolder.imageView.setImageBitmap(result);
                        // 可以回调
                        executeCallback(pdfBackgroundViewHolder, false);
                        // 缓存bitmap
                        bitmapCache.putIfAbsent(pageUuid + "background", result);
                    } else {
                        NotePadLog.info(TAG, "bitmap is null!");
                        // 显示默认背景
                        showBgLineView(pdfBackgroundViewHolder);
                        // 可以回调
                        executeCallback(pdfBackgroundViewHolder, false);
                    }
                }
            };
        BaseAsyncTask<Bitmap, Bitmap, Bitmap> curThread = thread;
        // Runs the task through the shared ThreadManager executor.
        ThreadManager.getInstance().submitWithExecutor(curThread);
    }

    /**
     * 显示默认背景
     *
     * @param pdfBackgroundViewHolder holder
     */
    private void showBgLineView(PdfBackgroundViewHolder pdfBackgroundViewHolder) {
        // Hides the image and shows the ruled view, without changing the line view's parameters.
        pdfBackgroundViewHolder.imageView.setVisibility(View.GONE);
        pdfBackgroundViewHolder.lineStyleView.setVisibility(View.VISIBLE);
    }

    @Override
    public IBackgroundAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Every holder this adapter creates is a PdfBackgroundViewHolder, which onBindViewHolder
        // and onRecycler rely on.
        return new PdfBackgroundViewHolder(viewGroup);
    }

    /**
     * 回收holder
     */
    @Override
    public void onRecycler(String pageUuid, IBackgroundAdapter.ViewHolder viewHolder) {
        // Tears down in order: detach the foreground listener and reset the finished tag, cancel
        // any whole-page wait via the stored tag, drop the draw listener, cancel the pending
        // refresh and clip request, then unregister the page so late clip results are ignored.
        if (!(viewHolder instanceof PdfBackgroundViewHolder)) {
            NotePadLog.warn(TAG, "onRecycler: viewHolder type error");
            return;
        }
        PdfBackgroundViewHolder pdfBackgroundViewHolder = (PdfBackgroundViewHolder) viewHolder;
        pdfBackgroundViewHolder.pdfView.removeForeGroundListener();
        pdfBackgroundViewHolder.pdfView.setFinishedTag(false);
        Object tag = pdfBackgroundViewHolder.imageView.getTag();
        if (tag instanceof PageBitmapLoader.BitmapCallback && loadHelper != null) {
            loadHelper.cancelWaiting(pageUuid, (PageBitmapLoader.BitmapCallback) tag);
        } else {
            NotePadLog.warn(TAG, "onRecycler: tag type error or mLoadHeler is null, tag = " + tag);
        }
        pdfBackgroundViewHolder.imageView.setViewDrawListener(null);
        pdfBackgroundViewHolder.cancelPendingRefresh();
        if (clipLoadHelper != null) {
            clipLoadHelper.cancelClipRequest(pageUuid);
        }
        mBindingViewHolder.remove(pageUuid);
        pageBeans.remove(pageUuid);
    }

    /**
     * 刷新背景绘制
     */
    public void refreshBackgroundViews() {
        // Each bound holder debounces its own refresh, so calling this many times in quick
        // succession costs one refresh per holder.
        if (mBindingViewHolder.isEmpty()) {
            NotePadLog.error(TAG, "refreshBackgroundView: mBindingViewHolder isEmpty");
            return;
        }
        mBindingViewHolder.forEach(
            (uuid, holder) -> {
                PdfBackgroundViewHolder imageHolder = holder;
                imageHolder.scheduleRefresh();
            });
    }

    /**
     * Stops the whole-page loader thread and releases the clip loader.
     */
    public void releaseResources() {
        if (loadHelper != null) {
            loadHelper.stopThread();
        }
        if (clipLoadHelper != null) {
            clipLoadHelper.release();
        }
    }

    /**
     * 从外部传入缓存的entitypage
     */
    public void setEntityPageListOrder(CopyOnWriteArrayList<PdfPageState> list) {
        // Stores the caller's list by reference, so later changes to it are seen by bind and
        // update; the copy-on-write list lets those streams iterate a stable snapshot.
        pageList = list;
    }
    /**
     * 滑动、缩放时的回调
     */
    public interface ScaleScrollListener {
        /**
         * Fired on scroll steps while scrolling and on scale steps that change the scale.
         */
        void onViewportChanged();
    }
    /**
     * 缩放时的回调
     */
    public interface StylusAdapterListener {
        /**
         * 缩放
         */
        void onScaling();

        /**
         * 缩放结束
         */
        void onScaleEnded();
    }

    /**
     * Optional; every use checks it for null.
     */
    private ScaleScrollListener scaleScrollListener;

    private StylusAdapterListener stylusListener;

    /**
     * Last scale seen by onScale; zero means none yet.
     */
    private float currentScale;

    private boolean scrolling;

    public void setScaleAndScrollListener(ScaleScrollListener listener) {
        this.scaleScrollListener = listener;
    }
    public void setStylusAdapterListener(StylusAdapterListener listener) {
        this.stylusListener = listener;
    }
    /**
     * 滑动开始
     */
    @Override
    public void onScrollStart() {
        // Enables onScroll to forward viewport changes.
        scrolling = true;
    }

    /**
     * scroll
     */
    @Override
    public void onScroll() {
        // Forwards only after onScrollStart has set the flag.
        if (scaleScrollListener != null && scrolling) {
            scaleScrollListener.onViewportChanged();
        }
    }

    /**
     * 滑动结束
     */
    @Override
    public void onScrollEnd() {
    }

    /**
     * save bitmap
     */
    public void saveBackgroundBitmap(Bitmap bitmap, String pageUuid) {
        // 缓存
        bitmapCache.putIfAbsent(
            pageUuid + "background", bitmap);
    }


    /**
     * Set by attachEditor together with the editor.
     */
    private Context context;

    /**
     * attach contex ,editor
     *
     * @param noteEditor editor
     * @param context    context
     */
    public void attachEditor(
        INoteEditor noteEditor, Context context) {
        this.noteEditor = noteEditor;
        this.context = context;
    }

    /**
     * 获取页面的背景uuid
     */
    @Override
    public String update(String pageUuid) {
        // Same lookup as onBindViewHolder: returns the first matching page's background uuid, or
        // null when the list is missing or empty or no page matches.
        if (pageList == null || pageList.size() == 0) {
            NotePadLog.error(TAG, "adapter update return");
            return null;
        }
        List<PdfPageState> newList =
            pageList.stream()
                .filter(
                    entityPage ->
                        entityPage != null
                            && TextUtils.equals(entityPage.getEntityPage().uuid, pageUuid))
                .collect(Collectors.toList());
        if (newList.size() == 0) {
            NotePadLog.error(TAG, "update: page null");
            return null;
        }
        PdfPageState pageBean = newList.get(0);
        if (pageBean == null) {
            NotePadLog.error(TAG, "update: page is null");
            return null;
        }
        return pageBean.getEntityPage().backgroundUuid;
    }

    /**
     * These three fields come from setNoteParams and are used only for the null-uuid default
     * background in onBindViewHolder.
     */
    private PageParamsExpanded pageParamsExpanded;

    private PageBackgroundParams backgroundParams;

    private String noteUuid;

    public void setNoteParams(NotePageParams params, String currentNoteUuid) {
        PageBackgroundParams backgroundParams = params.getPageBackgroundParams();
        // A null background leaves the earlier copy in place, while pageParamsExpanded and
        // noteUuid are always replaced.
        if (backgroundParams != null) {
            this.backgroundParams = backgroundParams.deepCopy();
        }
        pageParamsExpanded = FileOperationManager.parsePageParamsExpanded(params.getData2());
        noteUuid = currentNoteUuid;
    }

}
