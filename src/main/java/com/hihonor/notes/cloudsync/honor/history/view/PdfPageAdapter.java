/*
 * Renders the pages of one PDF file into bitmaps for a RecyclerView. The constructor opens the
 * file read-only, reads the page count, starts a dedicated render thread and makes one placeholder
 * bitmap whose orientation follows page 0. Binding shows the placeholder, then a cached bitmap if
 * there is one, and otherwise posts a render job. That job caches its result and posts it back to
 * the main thread. release() queues the document close behind pending renders and stops the
 * thread.
 */
package com.hihonor.notes.cloudsync.honor.history.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageViewHolder> {
    /**
     * If opening the file fails, pageCount stays 0, so the list shows no items.
     */
    private PdfcoreSDK pdfSdk;
    private HandlerThread renderThread;
    private Handler renderHandler;
    /**
     * Carries rendered bitmaps from the render thread back to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pageCount;
    private PageBitmapCache bitmapCache;
    private Bitmap placeholderBitmap;   // 静态占位图，所有页共用

    public PdfPageAdapter(File pdfFile) {
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(
                    new File(pdfFile.getCanonicalPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfSdk = new PdfcoreSDK();
            try {
                pdfSdk.openDocument(fd);
            } catch (Exception e) {
                // Closes the descriptor when the document cannot be opened, then rethrows so that
                // the outer catches log the error.
                fd.close();
                throw e;
            }
            pageCount = pdfSdk.getPageCount();
        } catch (FileNotFoundException e) {
            NotePadLog.error("HistoryDetailAdapter", "pdfFile not found.");
        } catch (IOException e) {
            NotePadLog.error("HistoryDetailAdapter", "pdf sdk init error.");
        }

        // Started even when opening failed, so renderHandler exists for both binding and release.
        renderThread = new HandlerThread("pdf_render_thread");
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());

        // Bitmap 缓存
        bitmapCache = new PageBitmapCache();

        // 创建占位图（只创建一次）
        createPlaceholderBitmap();
    }

    private void createPlaceholderBitmap() {
        // 创建静态占位图（使用第一页的尺寸）
        if (pdfSdk == null) return;

        Size size = pdfSdk.getPageSize(0);
        int w = size.getWidth();
        int h = size.getHeight();

        // A portrait first page gives a fixed 1322x1870 placeholder and any other page gives
        // 1870x1322; a zero dimension leaves it null.
        if (w != 0 && h != 0) {
            if (w < h) {
                placeholderBitmap = Bitmap.createBitmap(1322, 1870, Bitmap.Config.ARGB_8888);
            } else {
                placeholderBitmap = Bitmap.createBitmap(1870, 1322, Bitmap.Config.ARGB_8888);
            }
        }
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {
        HwImageView pageImage;

        public PageViewHolder(View itemView) {
            super(itemView);
            pageImage = itemView.findViewById(R.id.image_view);
        }
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_detils_item, parent, false);
        int margin = CommonUtils2.dpToPx(parent.getContext(), 0.75f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(layoutParams);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        // 第一步：立即显示占位图（静态，无需渲染）
        holder.pageImage.setImageBitmap(placeholderBitmap);

        // 第二步：检查缓存，如果有真实图片则立即显示
        Bitmap cached = bitmapCache.get(String.valueOf(position));
        if (cached != null) {
            holder.pageImage.setImageBitmap(cached);
            return; // 直接返回，避免无意义的渲染任务
        }

        // 第三步：提交渲染任务（异步）
        renderHandler.post(() -> renderPageInto(position, holder));
    }

    private void renderPageInto(int pageIndex, PageViewHolder holder) {
        // 生成真实图片（在子线程中执行）
        Bitmap rendered = renderPage(pageIndex);

        if (rendered != null) {
            // 存入缓存
            bitmapCache.putIfAbsent(String.valueOf(pageIndex), rendered);

            // 切回主线程更新 UI
            mainHandler.post(() -> {
                // Skips the update when the holder now shows a different position, so a late
                // render never lands on a recycled row.
                if (holder.getAdapterPosition() == pageIndex) {
                    holder.pageImage.setImageBitmap(rendered);
                }
            });
        }
    }

    private Bitmap renderPage(int pageIndex) {
        if (pdfSdk == null) {
            return null;
        }
        Size size = pdfSdk.getPageSize(pageIndex);
        int w = size.getWidth();
        int h = size.getHeight();

        // A zero dimension yields no bitmap, so nothing is cached and the placeholder stays.
        if (w == 0 || h == 0) return null;

        Bitmap bitmap = null;
        // The width is fixed and the height scales by h/w. A 600x800 page gives 1322 x
        // (int)(800/600*1322) = 1322x1762; an 800x600 page gives 1870 x (int)(0.75*1870) =
        // 1870x1402.
        if (w < h) { // 窄图
            bitmap = Bitmap.createBitmap(1322, (int) ((float) h / w * 1322.0f), Bitmap.Config.ARGB_8888);
            pdfSdk.renderPageToBitmap(pageIndex, bitmap);
        } else {
            bitmap = Bitmap.createBitmap(1870, (int) ((float) h / w * 1870.0f), Bitmap.Config.ARGB_8888);
            pdfSdk.renderPageToBitmap(pageIndex, bitmap);
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        // This is 0 when the document could not be opened.
        return pageCount;
    }

    // 释放资源（Activity 销毁时调用）
    public void release() {
        if (pdfSdk != null) {
            // closeDocument runs on the render thread, after any render already queued.
            renderHandler.post(pdfSdk::closeDocument);
        }
        if (renderThread != null) {
            // quitSafely lets the renders and the close already queued finish.
            renderThread.quitSafely();
        }
        if (placeholderBitmap != null) {
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }
    }
}
