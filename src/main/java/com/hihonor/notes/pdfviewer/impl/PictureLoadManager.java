/*
 * Builds a full-page image for a note page and stores it both in the PageBitmapCache and as a file
 * in the note's images folder. saveMergedBitmap first checks restricted mode, power-saving mode,
 * the editor and whether the note is a preset note, all on the calling thread. It then renders on
 * a ThreadManager executor, using the PdfPageState list shared with whoever created this manager.
 * loadPictureIfMissing decides when rendering is needed, and closeAllSdks closes any PDF SDK
 * instances held in pdfSdkMap.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notepad.db.data.HandPresetNotesHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.notes.pdfviewer.main.PdfPageState;

import logging2.NotePadLog;

import app.notes.util.NoteLog;

import pdf.thumbnail.BitmapUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.beltalia.androidpdfium.PdfcoreSDK;

/**
 * 长图
 */
public class PictureLoadManager {
    /**
     * Shared list of page states; the background render searches it by page uuid, so it sees the
     * entries present when the task runs.
     */
    private CopyOnWriteArrayList<PdfPageState> pageItems;
    private Context context;
    private PageBitmapCache pdfHost;
    private Map<String, PdfcoreSDK> pdfSdkMap = null;
    /**
     * Filled with the note's PDF attachments by each background render, keyed by attachment uuid.
     */
    private final HashMap<String, EntityAttach> attachCache = new HashMap<>();

    public PictureLoadManager(Context context, PageBitmapCache pdfHost,
            CopyOnWriteArrayList<PdfPageState> pageItems) {
        this.context = context;
        this.pdfHost = pdfHost;
        this.pageItems = pageItems;
    }

    public void closeAllSdks() {
        if (pdfSdkMap != null) {
            // Closes every non-null SDK, then empties the map and sets it back to null.
            for (PdfcoreSDK sdk : pdfSdkMap.values()) {
                if (sdk != null) {
                    sdk.closeDocument();
                }
            }
            pdfSdkMap.clear();
            pdfSdkMap = null;
        }
    }

    /**
     * 合成bitmap 保存在jpg
     *
     * @param pageId 页面的uuid
     */
    public void saveMergedBitmap(String pageId, INoteEditor noteEditor, String noteId) {
        if (CommonUtils2.isRestrictedMode()) {
            return;
        }
        int powerSavingMode = CommonUtils2.getPowerSavingMode(context);
        // Rendering is skipped when the power-saving mode value is 0 or 3.
        if (powerSavingMode == 0 || powerSavingMode == 3) {
            return;
        }
        if (noteEditor == null) {
            NotePadLog.error("PictureLoadManager", "noteEditor == null");
            return;
        }
        // Preset notes never get an image.
        if (!HandPresetNotesHelper.isPresetNoteUuid(noteId, context)) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
                @Override
                protected Void doInBackground(Void... voids) {
                    NotePadLog.info("PictureLoadManager", "step2");
                    // 获取全部符合要求的附件信息 - type:2,mime_type:pdf
                    List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                            .getAttachesByParentTypePath(noteId, 2, "application/pdf");
                    for (EntityAttach att : attachList) {
                        attachCache.put(att.uuid, att);
                    }
                    // Only the first page state whose row uuid matches pageId is used; with no
                    // match, nothing is rendered or saved.
                    List<PdfPageState> pages = pageItems.stream().filter(state -> state != null && TextUtils.equals(state.getEntityPage().uuid, pageId)).collect(Collectors.toList());
                    PdfPageState pageState = new PdfPageState();
                    if (pages.size() == 0) {
                        NotePadLog.error("PictureLoadManager", "saveMergedBitmap pages is null");
                        return null;
                    }
                    pageState = pages.get(0);
                    // Renders through BitmapUtils2 with the page's PDF SDK, row and editor, at the
                    // thumbnail width from CommonUtils2.
                    int width = CommonUtils2.getThumbnailWidth();
                    // 获取全图bitmap
                    Bitmap mergeBitmap = BitmapUtils2.getPageThumbnail(pageState.getPdfSdk(),
                            pageState.getEntityPage(), noteEditor, BitmapUtils2.BitmapType.TYPE_FOR_BIG_THUMBNAIL,
                            width, Boolean.TRUE, context);
                    if (mergeBitmap == null) {
                        NotePadLog.error("PictureLoadManager", "bitmap is null");
                        return null;
                    }
                    // bitmap放到LruCache便于检索
                    pdfHost.put(pageId + "picture", mergeBitmap);
                    NotePadLog.info("PictureLoadManager", "imageCache.addBitmapToLruCache" + pageId);
                    // 保存图片 图片名为pageUuid.jpg
                    String fileName = pageId + ".jpg";
                    // 设置图片保存路径 noteUuid/images
                    String dstFilePath = NotesUtils.getNotesSubDir(context, noteId + "/images").getPath();
                    String path = new File(dstFilePath, fileName).getPath();
                    File badFile = FileUtils2.saveBitmapAsWebp(path, mergeBitmap);
                    NotePadLog.info("PictureLoadManager", "save file success" + path);
                    if (badFile == null) {
                        NoteLog.error("PictureLoadManager", "saveFile failed");
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 图片不存在时生成图片
     *
     * @param pageId   页号
     * @param editor   编辑器引擎
     * @param noteUuid 备忘录的Uuid
     * @param pageCount 页数
     */
    public void loadPictureIfMissing(String pageId, INoteEditor editor, String noteUuid, int pageCount) {
        // A single-page note is rendered only when its image file does not exist yet; any other
        // page count, 0 included, renders again on every call.
        if (pageCount == 1) {
            if (!FileUtils2.isImageExists(context, pageId, noteUuid)) {
                saveMergedBitmap(pageId, editor, noteUuid);
            }
        } else {
            saveMergedBitmap(pageId, editor, noteUuid);
        }
    }

}
