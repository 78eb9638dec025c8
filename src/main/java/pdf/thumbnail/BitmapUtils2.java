/*
 * Creates and fills page bitmaps for previews, thumbnails and PDF output. getPageThumbnail sizes a
 * bitmap with createBitmapForType. It then either renders an imported PDF page into the bitmap
 * under PdfLock, or paints a background image or line pattern, and finally hands the bitmap to the
 * note editor to draw the page content. PDF pages whose orientation differs from the bitmap's go
 * through createRatioBitmap and drawCentered. scaleBitmap and createSafeBitmap are standalone size
 * helpers.
 */
package pdf.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notepad.R;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.main.BgLineUtils;
import com.hihonor.notes.pdfviewer.pdf.PdfLock;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;

import logging2.NotePadLog;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

public class BitmapUtils2 {

    public enum BitmapType {
        TYPE_FOR_PREVIEW,
        TYPE_FOR_THUMBNAIL,
        TYPE_FOR_PDF,
        TYPE_FOR_BIG_THUMBNAIL
    }

    /**
     * Keeps the bitmap's shorter dimension and derives the other from ratio (width over height): a
     * 1500 by 2121 bitmap with ratio 1.5 gives 1500 by 1000.
     */
    public static Bitmap createRatioBitmap(Bitmap panelBitmap, float ratio) {
        int width;
        int height;
        if (panelBitmap.getWidth() < panelBitmap.getHeight()) {
            width = panelBitmap.getWidth();
            height = (int) (width / ratio);
        } else {
            height = panelBitmap.getHeight();
            width = (int) (height * ratio);
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * Height or width follows the page's aspect ratio, so the page width and height must be
     * non-zero; getPageThumbnail fills them in before calling.
     */
    public static Bitmap createBitmapForType(BitmapType bitmapType, PageParamsExpanded pageParams, Context context) {
        int maxWidth = 1500;
        if (bitmapType == BitmapType.TYPE_FOR_PREVIEW) {
            int width = 250;
            // Without a context the preview falls back to 250 pixels wide.
            if (context == null) {
                NotePadLog.debug("BitmapUtils", "createBitmap context is null");
            } else {
                width = context.getResources().getDimensionPixelSize(R.dimen.item_width);
            }
            return Bitmap.createBitmap(width, (int) (pageParams.getHeight() * width * 1.0f / pageParams.getWidth()), Bitmap.Config.ARGB_4444);
        } else if (bitmapType == BitmapType.TYPE_FOR_PDF) {
            int width;
            int height;
            // The shorter side becomes 1500: a 1322 by 1870 page gives 1500 by 2121, while a
            // landscape page gets height 1500 instead.
            if (pageParams.getWidth() > pageParams.getHeight()) {
                width = (int) (pageParams.getWidth() * maxWidth * 1.0f / pageParams.getHeight());
                height = maxWidth;
            } else {
                width = maxWidth;
                height = (int) (pageParams.getHeight() * maxWidth * 1.0f / pageParams.getWidth());
            }
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        } else if (bitmapType == BitmapType.TYPE_FOR_BIG_THUMBNAIL) {
            maxWidth = 2000;
            return Bitmap.createBitmap(maxWidth, (int) (pageParams.getHeight() * maxWidth * 1.0f / pageParams.getWidth()), Bitmap.Config.ARGB_4444);
        } else {
            // Thumbnails and any other type are 800 pixels wide.
            int maxWidth2 = 800;
            return Bitmap.createBitmap(maxWidth2, (int) (pageParams.getHeight() * maxWidth2 * 1.0f / pageParams.getWidth()), Bitmap.Config.ARGB_4444);
        }
    }

    public static void drawCentered(Bitmap fromBitmap, Bitmap toBitmap) {
        Canvas canvas = new Canvas(toBitmap);
        Rect src = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
        Rect dst;
        // The destination has the source's own size, so nothing is scaled: drawing 1500 by 1000
        // into 1500 by 2121 places it at top 560 and bottom 1560.
        if (toBitmap.getWidth() < toBitmap.getHeight()) {
            dst = new Rect(0, (toBitmap.getHeight() - fromBitmap.getHeight()) / 2, fromBitmap.getWidth(), (toBitmap.getHeight() + fromBitmap.getHeight()) / 2);
        } else {
            dst = new Rect((toBitmap.getWidth() - fromBitmap.getWidth()) / 2, 0, (toBitmap.getWidth() + fromBitmap.getWidth()) / 2, fromBitmap.getHeight());
        }
        canvas.drawBitmap(fromBitmap, src, dst, null);
        boolean ignored = fromBitmap.isRecycled();
    }

    public static Bitmap getPageThumbnail(
            PdfcoreSDK sdk,
            EntityPage entityPage,
            INoteEditor noteEditor,
            BitmapType bitmapType,
            int bgColor,
            Boolean withoutSearch,
            Context context
    ) {
        int pageWidth;
        int pageHeight;
        Bitmap bitmap;
        if (entityPage == null) {
            NotePadLog.error("BitmapUtils", "getAllMergeBitmap entityPage is null");
            return null;
        }
        // Page size and background come from fields stored on the page; a width or height of 0 is
        // treated as missing and filled in below.
        PageParamsExpanded pageParams = FileOperationManager.parsePageParamsExpanded(entityPage.data2);
        // A non-zero importFilePage marks a page from an imported PDF and is 1-based, hence the
        // minus one below.
        if (entityPage.importFilePage != 0) {
            // Every SDK call here runs while the lock is held; the finally block releases it on
            // every return path, including the early nulls.
            PdfLock.acquire(50);
            try {
                if (sdk == null) {
                    NotePadLog.error("BitmapUtils", "getAllMergeBitmap sdk is null");
                    return null;
                }
                int pdfIndex = entityPage.importFilePage - 1;
                if (pageParams.getWidth() == 0 || pageParams.getHeight() == 0) {
                    Size size = sdk.getPageSize(pdfIndex);
                    pageWidth = size.getWidth();
                    pageHeight = size.getHeight();
                    pageParams.setWidth(pageWidth);
                    pageParams.setHeight(pageHeight);
                    if (pageWidth == 0 || pageHeight == 0) {
                        NotePadLog.error("BitmapUtils", "bitmap width or height is 0 :" + pdfIndex);
                        return null;
                    }
                }
                bitmap = BitmapUtils2.createBitmapForType(bitmapType, pageParams, context);
                // A zero bgColor leaves the new bitmap transparent.
                if (bgColor != 0) {
                    Canvas canvas = new Canvas(bitmap);
                    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawColor(bgColor);
                    canvas.drawBitmap(bitmap, rect, rect, null);
                }

                // The ratio is taken from the SDK's page size, not from the stored parameters used
                // to size the bitmap.
                Size pageSize = sdk.getPageSize(pdfIndex);
                pageWidth = pageSize.getWidth();
                pageHeight = pageSize.getHeight();
                if (pageWidth == 0 || pageHeight == 0) {
                    NotePadLog.error("BitmapUtils", "pageWidth is 0 or pageHeight is 0");
                    return null;
                }
                float pageRatio = pageWidth * 1.0f / pageHeight;
                float bitmapRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                // when the page and the bitmap differ in orientation, render at the page ratio and center it
                if ((pageRatio > 1.0f && bitmapRatio < 1.0f) || (pageRatio < 1.0f && bitmapRatio > 1.0f)) {
                    // For a landscape page with ratio 1.5 in a 1500 by 2121 bitmap, the page
                    // renders at 1500 by 1000, is centred, and the temporary bitmap is then
                    // recycled.
                    Bitmap ratioBitmap = BitmapUtils2.createRatioBitmap(bitmap, pageRatio);
                    sdk.renderPageToBitmap(pdfIndex, ratioBitmap);
                    BitmapUtils2.drawCentered(ratioBitmap, bitmap);
                    ratioBitmap.recycle();
                } else {
                    // A ratio of exactly 1 on either side counts as matching, so rendering fills
                    // the bitmap directly.
                    sdk.renderPageToBitmap(pdfIndex, bitmap);
                }
            } finally {
                PdfLock.release(50);
            }
        } else {
            if (pageParams.getWidth() == 0 || pageParams.getHeight() == 0) {
                // Pages with no stored size get a fixed default portrait size before the bitmap is
                // created.
                pageParams.setWidth(1322);
                pageParams.setHeight(1870);
            }
            bitmap = BitmapUtils2.createBitmapForType(bitmapType, pageParams, context);
            PageBackgroundParams bgParams = FileOperationManager.getInstance().parseBackgroundParams(entityPage.backgroundUuid);
            Canvas canvas = new Canvas(bitmap);
            if (bgColor != 0) {
                canvas.drawColor(bgColor);
            }
            int bgType = bgParams.getType();
            // types 1 and 4 are image backgrounds
            if ((bgType == 1 || bgType == 4)) {
                Bitmap bit;
                bit = BackgroundUtils.decodeBgImage(bgParams.getBackgroundAttachId(), entityPage.noteUuid);
                BackgroundUtils.drawBitmapFit(canvas, bit);

            } else {
                BgLineUtils.drawBackground(bitmap.getWidth(), bitmap.getHeight(), canvas, bgParams, pageParams, withoutSearch);
            }
        }
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap thumbnailBitmap;
        // The search-free variant is used only when requested and when PdfPageThumbnails reports
        // the editor supports it; otherwise the regular thumbnail is drawn.
        if (withoutSearch && PdfPageThumbnails.isFunctionValid("INoteEditor", "getThumbnailWithoutSearch")) {
            thumbnailBitmap = noteEditor.getThumbnailWithoutSearch(entityPage.uuid, bitmapRect, bitmap);
        } else {
            thumbnailBitmap = noteEditor.getThumbnail(entityPage.uuid, bitmapRect, bitmap);
        }
        return thumbnailBitmap;
    }

    /**
     * Scales to an exact size, ignoring aspect; a zero target size gives null, a zero source size
     * is not rejected here.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int width, int height) {
        if (origin == null || origin.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int orginWidth = origin.getWidth();
        int originHeight = origin.getHeight();
        Matrix matrix = new Matrix();
        // Each axis scales separately: 400 by 300 to 200 by 200 scales by 0.5 and about 0.667.
        matrix.postScale((float) width / orginWidth, (float) height / originHeight);
        return Bitmap.createBitmap(origin, 0, 0, orginWidth, originHeight, matrix, false);
    }

    /**
     * Returns a bitmap that may be smaller than requested, so callers must read its real width and
     * height.
     */
    public static Bitmap createSafeBitmap(int width, int height, Bitmap.Config config) {
        float rate = 1f;
        int tryTimes = 0;
        Bitmap tryBitmap = null;
        NotePadLog.info("BitmapUtils", "get safe bitmap, width:" + width + " height:" + height);
        // A bad size or config returns null before any allocation.
        if (width <= 0 || height <= 0 || config == null) {
            NotePadLog.error("BitmapUtils", "get safe bitmap error for params");
            return null;
        }
        // shrink by 10% after each out-of-memory failure, at most 10 tries
        while (tryBitmap == null && tryTimes++ < 10) {
            try {
                // The factor compounds, so 1000 by 2000 is tried as is, then at about 900 by 1800,
                // then about 810 by 1620. The tenth and last try uses about 39% of each side, and
                // null comes back if that also fails.
                int tryW = (int) (width * rate);
                int tryH = (int) (height * rate);
                tryBitmap = Bitmap.createBitmap(tryW, tryH, config);
            } catch (OutOfMemoryError e) {
                NotePadLog.error("BitmapUtils", "get safe bitmap error rate:" + rate + " tryTimes:" + tryTimes);
                rate *= 0.9;
            }
        }
        return tryBitmap;
    }
}
