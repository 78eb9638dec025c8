/*
 * Builds one tall PNG from several PDF pages, away from the calling thread. exportLongImage hands
 * the job to the shared thread pool. mergeAndSave renders each page to a bitmap, keeps the widest
 * page width, merges the bitmaps to that width, saves the result and reports through
 * ExportCallback. The singleton has no fields besides its instance, so concurrent exports share no
 * state here.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.main.PdfPageState;

import pdf.thumbnail.BitmapUtils2;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多页PDF分享拼接图片管理类
 **/
public class ExportLongImageManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ExportLongImageManager instance;

    /**
     * 导出长图回调接口
     */
    public interface ExportCallback {
        void onSuccess(File imageFile);

        void onFailure();
    }

    /**
     * Only callers that see null take the lock, and the second null check inside stops two racing
     * threads from each creating an instance.
     */
    public static ExportLongImageManager getInstance() {
        if (instance == null) {
            synchronized (ExportLongImageManager.class) {
                if (instance == null) {
                    instance = new ExportLongImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to white when no application context is available. Because mergeAndSave calls
     * this once per page, the colour is looked up again for every page.
     */
    private int getBackgroundColor() {
        Context context = RichTextUtils.getAppContext();
        if (context != null) {
            return context.getResources().getColor(R.color.magic_color_fg_inverse);
        }
        return Color.WHITE;
    }

    /**
     * 导出多页PDF为长图
     *
     * @param newPicFile 长图保存的文件
     * @param pdfState PDF页面列表
     * @param editor  编辑器
     * @param callback 导出回调
     */
    public void exportLongImage(File newPicFile, List<PdfPageState> pdfState, INoteEditor editor, ExportCallback callback) {
        // 在子线程中处理图片生成
        ThreadPoolManager.getInstance().execute(() -> mergeAndSave(pdfState, editor, newPicFile, callback));
    }

    /**
     * Runs on a pool thread, so both callback methods are invoked on that thread, not on the UI
     * thread.
     */
    private void mergeAndSave(List<PdfPageState> pdfState, INoteEditor editor,
                              File newPicFile, ExportCallback callback) {
        List<Bitmap> bitmapList = new ArrayList<>();
        // For example, pages 800 and 1000 pixels wide give maxWidth 1000. If every thumbnail is
        // null, an empty list and a width of 0 are passed on.
        int maxWidth = 0;   // 记录最大宽度（用于统一长图宽度）
        for (PdfPageState pdfPageState : pdfState) {
            // 遍历处理每一页PDF
            Bitmap pageThumbnail = BitmapUtils2.getPageThumbnail(pdfPageState.getPdfSdk(),
                    pdfPageState.getEntityPage(), editor, BitmapUtils2.BitmapType.TYPE_FOR_PDF,
                    getBackgroundColor(), Boolean.TRUE, null);
            // A page whose thumbnail comes back null is skipped, and the export continues with the
            // remaining pages.
            if (pageThumbnail != null) {
                int width = pageThumbnail.getWidth();
                maxWidth = Math.max(maxWidth, width);
                bitmapList.add(pageThumbnail);
            }
        }

        Bitmap resultBitmap = com.hihonor.baselib.util.BitmapUtils2.mergeBitmaps(bitmapList, maxWidth);

        boolean result = NotesUtils.saveBitmapAsPng(newPicFile, resultBitmap);
        // The merged bitmap is recycled right after the save attempt, whether or not the save
        // succeeded, so it must not be used afterwards.
        com.hihonor.baselib.util.BitmapUtils2.recycleBitmap(resultBitmap);
        if (result) {
            callback.onSuccess(newPicFile);
        } else {
            NotePadLog.info("ExportLongImageManager", "mergeImg failure");
            callback.onFailure();
        }
    }

}
