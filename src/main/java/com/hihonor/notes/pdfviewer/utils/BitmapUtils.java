/*
 * Produces page bitmaps for preview, thumbnail and PDF output. createBitmapForType sizes a blank
 * ARGB_4444 bitmap from the page parameters. getAllMergeBitmap fills that bitmap either with a
 * drawn note background or with a rendered page of an imported PDF, then passes it to the note
 * editor's getThumbnail and returns the result. getPdfPageBitmap renders one imported page alone
 * at page size. The other helpers scale a bitmap, or retry allocation at smaller sizes after
 * memory errors.
 */
package com.hihonor.notes.pdfviewer.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.main.PageBackgroundRenderer;
import com.hihonor.notes.pdfviewer.params.PageParamsHelper;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.notes.writenote.NoteBitmapHelper;

import app.base.common.log.AppLogger;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * These are fixed output widths, and heights follow the page's aspect ratio. For example, a
     * 1322 by 1870 page gives a 250 by 353 preview and an 800 by 1131 thumbnail.
     */
    private static final int PREVIEW_WIDTH = 250;
    private static final int ORIGINAL_WIDTH = 800;

    /**
     * 合并图片类型
     *
     */
    public enum AllMergeBitmapType {
        TYPE_FOR_PREVIEW,
        TYPE_FOR_THUMBNAIL,
        TYPE_FOR_PDF
    }

    /**
     * 根据不同类型创建位图
     *
     * @param type 类型
     * @param pageParamsExpanded 页面参数
     * @return 位图
     */
    public static Bitmap createBitmapForType(AllMergeBitmapType type, PageParamsExpanded pageParamsExpanded) {
        Bitmap bitmapForMerge = null;
        if (type == AllMergeBitmapType.TYPE_FOR_PREVIEW) {
            // The 1.0f factor makes the arithmetic floating point, so the ratio is not cut to an
            // integer before scaling. Callers in this class replace a zero page width before they
            // call this method.
            int previewHeight = (int) (1.0f * pageParamsExpanded.getHeight() * PREVIEW_WIDTH / pageParamsExpanded.getWidth());
            bitmapForMerge = Bitmap.createBitmap(PREVIEW_WIDTH, previewHeight, Bitmap.Config.ARGB_4444);
        } else if (type == AllMergeBitmapType.TYPE_FOR_PDF) {
            // PDF output uses the page size itself, one pixel per unit of width and height.
            bitmapForMerge = Bitmap.createBitmap(pageParamsExpanded.getWidth(), pageParamsExpanded.getHeight(), Bitmap.Config.ARGB_4444);
        } else {
            int originalHeight = (int) (1.0f * pageParamsExpanded.getHeight() * ORIGINAL_WIDTH / pageParamsExpanded.getWidth());
            bitmapForMerge = Bitmap.createBitmap(ORIGINAL_WIDTH, originalHeight, Bitmap.Config.ARGB_4444);
        }
        return bitmapForMerge;
    }

    /**
     * 获取合并后的全部位图
     *
     * @param sdk PDF SDK
     * @param entityPage 页面实体
     * @param noteEditor 笔记编辑器
     * @param type 位图类型
     * @param creaseColor 背景填充颜色，为0时不填充
     * @return 合并后的位图
     */
    public static Bitmap getAllMergeBitmap(PdfcoreSDK sdk, EntityPage entityPage,
                                           INoteEditor noteEditor, AllMergeBitmapType type, int creaseColor) {
        if (entityPage == null) {
            AppLogger.error(TAG, "getAllMergeBitmap entityPage is null");
            return null;
        }

        // The page size comes from the page's stored parameters; a zero width or height is
        // replaced below before any bitmap is sized.
        PageParamsExpanded pageParamsExpanded = PageParamsHelper.parsePageParams(entityPage.data2);
        Bitmap bitmapForMerge = null;

        // An importFilePage of 0 marks a page with no imported PDF page behind it; any other value
        // is read as a 1-based page number in the imported document.
        if (entityPage.importFilePage == 0) {
            if (pageParamsExpanded.getWidth() == 0 || pageParamsExpanded.getHeight() == 0) {
                // This is the default page size when none is stored.
                pageParamsExpanded.setWidth(1322);
                pageParamsExpanded.setHeight(1870);
            }

            bitmapForMerge = createBitmapForType(type, pageParamsExpanded);
            PageBackgroundParams backgroundParams = PageParamsHelper.getInstance().getBackgroundParams(entityPage.backgroundUuid);
            Canvas canvas = new Canvas(bitmapForMerge);
            // A creaseColor of 0 skips the fill, leaving the bitmap transparent under the
            // background.
            if (creaseColor != 0) {
                canvas.drawColor(creaseColor);
            }
            // Background types 1 and 4 come from an attachment image of the note; every other type
            // is drawn by the background renderer at the bitmap's own size.
            if (backgroundParams.getType() == 1 || backgroundParams.getType() == 4) {
                Bitmap attachBackgroundBitmap = NoteBitmapHelper.getAttachmentBitmap(backgroundParams.getBackgroundAttachId(), entityPage.noteUuid);
                NoteBitmapHelper.drawAttachment(canvas, attachBackgroundBitmap);
            } else {
                PageBackgroundRenderer.drawBackground(bitmapForMerge.getWidth(), bitmapForMerge.getHeight(), canvas, backgroundParams, pageParamsExpanded);
            }
        } else {
            if (sdk == null) {
                AppLogger.error(TAG, "getAllMergeBitmap sdk is null");
                return null;
            } else {
                // This converts the 1-based page number to the SDK's 0-based index, so
                // importFilePage 3 opens index 2.
                int index = entityPage.importFilePage - 1;
                // Pages are opened on demand and stay open after rendering; they are closed only
                // on the zero-size return below.
                if (!sdk.isPageOpened(index)) {
                    sdk.openPage(index);
                }
                // A missing stored size is taken from the PDF page, and the float sizes are
                // truncated to int.
                if (pageParamsExpanded.getWidth() == 0 || pageParamsExpanded.getHeight() == 0) {
                    float width = sdk.getPageWidth(index);
                    float height = sdk.getPageHeight(index);
                    pageParamsExpanded.setWidth((int) width);
                    pageParamsExpanded.setHeight((int) height);
                    // If the PDF page reports no size either, the page is closed and null is
                    // returned before any bitmap is allocated.
                    if (width == 0 || height == 0) {
                        AppLogger.error(TAG, "bitmap width or height is 0 :" + index);
                        sdk.closePage(index);
                        return null;
                    }
                }

                bitmapForMerge = createBitmapForType(type, pageParamsExpanded);
                // This fills the bitmap with creaseColor before the SDK renders the page onto it.
                if (creaseColor != 0) {
                    Canvas canvas = new Canvas(bitmapForMerge);
                    Rect rect = new Rect(0, 0, bitmapForMerge.getWidth(), bitmapForMerge.getHeight());
                    canvas.drawColor(creaseColor);
                    canvas.drawBitmap(bitmapForMerge, rect, rect, null);
                }

                sdk.renderPageBitmap(index, bitmapForMerge);
            }
        }

        // Both branches reach this point with a bitmap sized by type. The editor gets the page
        // uuid and the bitmap's full bounds, and callers receive whatever getThumbnail returns.
        RectF rectF = new RectF(0, 0, bitmapForMerge.getWidth(), bitmapForMerge.getHeight());
        return noteEditor.getThumbnail(entityPage.uuid, rectF, bitmapForMerge);
    }

    /**
     * 获取PDF页面的位图
     *
     * @param sdk PDF SDK
     * @param pageList 页面实体
     * @return PDF页面的位图
     */
    public static Bitmap getPdfPageBitmap(PdfcoreSDK sdk, EntityPage pageList) {
        // pageList is dereferenced before any check, so it must be non-null; its importFilePage is
        // read as a 1-based page number.
        PageParamsExpanded pageParamsExpanded = PageParamsHelper.parsePageParams(pageList.data2);
        Bitmap bitmap = null;
        if (sdk == null) {
            AppLogger.error(TAG, "getAllMergeBitmap sdk is null");
            return null;
        }
        int index = pageList.importFilePage - 1;
        if (!sdk.isPageOpened(index)) {
            sdk.openPage(index);
        }
        if (pageParamsExpanded.getWidth() == 0 || pageParamsExpanded.getHeight() == 0) {
            float width = sdk.getPageWidth(index);
            float height = sdk.getPageHeight(index);
            pageParamsExpanded.setWidth((int) width);
            pageParamsExpanded.setHeight((int) height);
            if (width == 0 || height == 0) {
                AppLogger.error(TAG, "bitmap width or height is 0 :" + index);
                sdk.closePage(index);
                return null;
            }
        }
        // The bitmap is always at full page size, with no fill before rendering.
        bitmap = createBitmapForType(AllMergeBitmapType.TYPE_FOR_PDF, pageParamsExpanded);
        sdk.renderPageBitmap(index, bitmap);
        return bitmap;
    }

    /**
     * 缩放位图
     *
     * @param bitmap 原始位图
     * @param w 宽度
     * @param h 高度
     * @return 缩放后的位图
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        // A zero size is rejected by this check, since Bitmap.createBitmap rejects a scale that
        // produces a zero-size bitmap.
        if (bitmap == null || bitmap.isRecycled() || w <= 0 || h <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept. For example, scaling
        // 200 by 100 to 100 by 100 gives factors 0.5 and 1.0. Filtering is off in the createBitmap
        // call below.
        float scaleW = w / (float) width;
        float scaleH = h / (float) height;
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * 创建安全的位图
     *
     * @param width 宽度
     * @param height 高度
     * @param config 位图配置
     * @return 安全的位图
     */
    public static Bitmap createSafeBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;

        AppLogger.debug(TAG, "get safe bitmap, width:" + width + " height:" + height);

        // There are up to 10 attempts, and each OutOfMemoryError shrinks both sides by 10%: rates
        // 1.0, 0.9, 0.81, down to about 0.387 on the tenth try. If every attempt fails, null is
        // returned.
        int tryTimes = 0;
        float scaleRate = 1.0f;
        if (width > 0 && height > 0 && config != null) {
            while (bitmap == null) {
                if (tryTimes >= 10) {
                    break;
                }
                tryTimes += 1;
                try {
                    // The result may be smaller than requested, so callers should read its real
                    // width and height rather than assume the arguments.
                    bitmap = Bitmap.createBitmap((int) (width * scaleRate), (int) (height * scaleRate), config);
                    break;
                } catch (OutOfMemoryError e) {
                    AppLogger.error(TAG, "get safe bitmap error rate:" + scaleRate + " tryTimes:" + tryTimes);
                    scaleRate *= 0.9;
                }
            }
            return bitmap;
        }
        AppLogger.error(TAG, "get safe bitmap error for params");
        return null;
    }
}
