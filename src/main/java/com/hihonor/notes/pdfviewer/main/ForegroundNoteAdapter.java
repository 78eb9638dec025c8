/*
 * Supplies the page views for a foreground page view and fills each one with that page's picture.
 * Binding records which page uuid each image view shows. It then takes the bitmap from the shared
 * PageBitmapCache under the key uuid + "picture". On a miss it loads the bitmap from disk on a
 * pool thread and posts it back, but only applies it if the view still shows that page. Recycling
 * clears that record and the view. setItems must run before update can map a page uuid to its
 * background uuid, and scale callbacks go to an optional ForegroundListener.
 */
package com.hihonor.notes.pdfviewer.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.ui.background.PdfImageView;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.featurelayer.sharedfeature.note.view.HnForegroundView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.IForegroundAdapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import logging2.NotePadLog;
import org.beltalia.androidpdfium.PdfcoreSDK;
import pagesave.PageSaveTarget;
import pdf.thumbnail.ThumbnailLoader;

public class ForegroundNoteAdapter implements IForegroundAdapter {
    private ForegroundListener listener;
    private PdfcoreSDK pdfSdk;
    private PageBitmapCache cache;
    private List<PdfPageState> items;
    private ThumbnailLoader loadHelper;
    private Context context;
    /**
     * Holds the page uuid each image view was last bound to. Async loads compare against it to
     * drop stale results, and the weak keys let discarded views fall out without an explicit
     * remove.
     */
    private final Map<PdfImageView, String> boundUuids = new WeakHashMap<>();

    public ForegroundNoteAdapter(Context context, PageBitmapCache cache, String loadPath) {
        this.context = context;
        this.cache = cache;
        // The loader shares the same cache, and bindPageBitmap uses its folder to check whether a
        // page picture exists.
        loadHelper = new ThumbnailLoader(context, cache, loadPath);
    }

    private void setBitmapToView(PdfImageView imageView, Bitmap bitmap, String uuid) {
        imageView.setImageBitmap(bitmap);
        // Uses the same uuid + "picture" key that bindPageBitmap reads. A null bitmap leaves the
        // view empty and PageBitmapCache.put ignores it, so a failed load is tried again on the
        // next bind.
        cache.put(uuid + "picture", bitmap);
    }

    /**
     * Runs on a pool thread. The bitmap is posted back to the view's UI thread and is set and
     * cached only if the view is still bound to the same page.
     */
    private void loadBitmapAsync(String uuid, PdfImageView imageView) {
        Bitmap bitmap = this.loadHelper.loadBitmap(uuid);
        imageView.post(() -> {
            if (TextUtils.equals(boundUuids.get(imageView), uuid)) {
                setBitmapToView(imageView, bitmap, uuid);
            }
        });
    }

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    public void releaseLoader() {
        if (this.loadHelper != null) {
            this.loadHelper.stopThread();
        }
    }

    public void bindPageBitmap(IForegroundAdapter.ViewHolder holder, String uuid) {
        if (CommonUtils2.isDemoVersion()) {
            return;
        }

        NoteViewHolder viewHolder = null;
        if (holder instanceof NoteViewHolder) {
            viewHolder = (NoteViewHolder) holder;
        }
        if (viewHolder == null) {
            NotePadLog.error("ForeGroundNoteAdapter", "setBitMap holder return");
            return;
        }
        // Recorded before the existence check, so a load still running for the view's previous
        // page is dropped even when this page has no picture.
        boundUuids.put(NoteViewHolder.getImageView(viewHolder), uuid);
        if (!FileUtils2.isImageExists(this.context, uuid, this.loadHelper.getFolder())) {
            NotePadLog.error("ForeGroundNoteAdapter", "current page does note have matched picture.");
            NoteViewHolder.getImageView(viewHolder).setImageBitmap(null);
            return;
        }
        NotePadLog.info("ForeGroundNoteAdapter", "load bitmap of page: " + uuid);
        NoteViewHolder.getImageView(viewHolder).setVisibility(View.VISIBLE);
        // Cleared first so the previous page's picture does not show while the new one loads.
        NoteViewHolder.getImageView(viewHolder).setImageBitmap(null);

        PdfImageView imageView = NoteViewHolder.getImageView(viewHolder);
        // A hit sets the bitmap at once; a miss hands the captured view to loadBitmapAsync.
        Bitmap bitmap = this.cache.get(uuid + "picture");
        if (bitmap == null) {
            NotePadLog.info("ForeGroundNoteAdapter", "get bitmap from disk");
            // On a cache miss the view can be recycled before the load finishes. In that case the
            // loaded bitmap is dropped because the view is bound to another page.
            ThreadPoolManager.getInstance().execute(() -> {
                loadBitmapAsync(uuid, imageView);
            });
        } else {
            NotePadLog.info("ForeGroundNoteAdapter", "get bitmap from cache");
            NoteViewHolder.getImageView(viewHolder).setImageBitmap(bitmap);
        }
    }

    public void setItems(List<PdfPageState> items) {
        this.items = items;
        // A null or empty list is still stored, which makes update return null, but only a
        // non-empty list initialises the loader.
        if (items == null || items.size() == 0) {
            return;
        }
        this.loadHelper.initPositionList(items);
    }

    @Override
    public void onBindViewHolder(IForegroundAdapter.ViewHolder holder, String uuid) {
        bindPageBitmap(holder, uuid);
    }

    @Override
    public IForegroundAdapter.ViewHolder onCreateViewHolder(ViewGroup group) {
        return new NoteViewHolder(group);
    }

    @Override
    public void onRecycler(String s, IForegroundAdapter.ViewHolder viewHolder) {
        if (!(viewHolder instanceof NoteViewHolder)) {
            NotePadLog.warn("ForeGroundNoteAdapter", "onRecycler: viewHolder type error");
            return;
        }
        NoteViewHolder holder = (NoteViewHolder) viewHolder;
        Object tag = NoteViewHolder.getImageView(holder).getTag();
        // Only a ThumbnailCallback tag can be cancelled through the loader; any other tag is just
        // logged.
        if (tag instanceof ThumbnailLoader.ThumbnailCallback && this.loadHelper != null) {
            this.loadHelper.cancelWaiting(s, (ThumbnailLoader.ThumbnailCallback) tag);
        } else {
            NotePadLog.warn("ForeGroundNoteAdapter", "onRecycler: tag type error or mLoadHeler is null, tag = " + tag);
        }
        NoteViewHolder.getImageView(holder).setTag(null);
        // Dropping the mapping makes any load still pending for this view discard its result.
        boundUuids.remove(NoteViewHolder.getImageView(holder));
        NoteViewHolder.getImageView(holder).setImageBitmap(null);
    }

    /**
     * Returns the backgroundUuid of the first non-null page state whose entity page uuid equals
     * uuid. It returns null when the list is empty or nothing matches.
     */
    @Override
    public String update(String uuid) {
        if (items == null || items.size() == 0) {
            NotePadLog.error("ForeGroundNoteAdapter", "adapter update return");
            return null;
        }
        List<PdfPageState> currentPage = this.items.stream().filter(state -> state != null && TextUtils.equals(state.getEntityPage().uuid, uuid)).collect(Collectors.toList());
        if (currentPage.size() == 0) {
            NotePadLog.error("ForeGroundNoteAdapter", "update: page null");
            return null;
        }
        PdfPageState page = currentPage.get(0);
        if (page == null) {
            NotePadLog.error("ForeGroundNoteAdapter", "update: page is null");
            return null;
        }
        return page.getEntityPage().backgroundUuid;
    }

    /**
     * The scale factor is ignored; the listener is only told that scaling is in progress, and
     * nothing happens without a listener.
     */
    @Override
    public void onScale(float v) {
        if (this.listener != null) {
            this.listener.onScaling();
        }
    }

    @Override
    public void onScaleStart() {

    }

    @Override
    public void onScaleEnd(float v) {
        if (this.listener != null) {
            this.listener.onScaleEnded();
        }
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScroll() {

    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void updateCurrentPosition(ViewHolder viewHolder, String s) {
        // Rebinds the view for page s, with the same cache lookup and async load as
        // onBindViewHolder.
        bindPageBitmap(viewHolder, s);
    }

    @Override
    public void release() {

    }

    public void setForeBackGroundAdapterListener(ForegroundListener listener) {
        this.listener = listener;
    }

    public void setPdfSdk(PdfcoreSDK sdk) {
        this.pdfSdk = sdk;
    }

    /**
     * The foreground view is an HnForePdfView holding one PdfImageView that fills it, and canSave
     * always returns false.
     */
    public class NoteViewHolder extends IForegroundAdapter.ViewHolder implements PageSaveTarget {
        private PdfImageView imageView;
        private HnForePdfView pdfView;

        public NoteViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean canSave() {
            return false;
        }

        @Override
        protected HnForegroundView onCreateForegroundView(View view) {
            this.pdfView = new HnForePdfView(view.getContext());
            this.imageView = new PdfImageView(view.getContext());
            this.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            this.pdfView.addView(this.imageView);
            return this.pdfView;
        }

        static PdfImageView getImageView(ForegroundNoteAdapter.NoteViewHolder holder) {
            return holder.imageView;
        }
    }

    public interface ForegroundListener {
        void onScaleEnded();

        void onScaling();
    }
}
