/*
 * Builds page bitmaps for notes. getMergedBitmap renders either an imported PDF page or a drawn
 * background and then asks the editor to overlay the page content; saveNoteThumbnail produces a
 * note's thumbnail from its start page. For PDF pages, both paths size the bitmap from the page
 * parameters in data2, filling them from the PDF page size when they are zero, and do all SDK work
 * while holding PdfLock. For other pages, saveNoteThumbnail delegates to
 * buildContentRangeThumbnail, which draws the whole page at a scale and crops it to an
 * aspect-fitted content rectangle. Stroke content comes either from a supplied bitmap or from
 * NotePageThumbnailHelper, depending on isFunctionValid.
 */
package pdf.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.featurelayer.sharedfeature.note.utils.NotePageThumbnailHelper;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.main.BgLineUtils;
import com.hihonor.notes.pdfviewer.pdf.PdfLock;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.notes.writenote.PaperSize;
import com.hihonor.notes.writenote.TemplateResource;
import notes.database.NoteDbUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.Size;

public class PdfPageThumbnails {
    private static final String TAG = PdfPageThumbnails.class.toString();
    protected static final String logPrefix = PdfPageThumbnails.class.toGenericString() + ":";
    /**
     * 画布绘制
     *
     * @param thumbnail 缩略图
     * @param bgColor   背景颜色
     * @return 画布
     */
    private static Canvas createCanvasWithBackground(Bitmap thumbnail, int bgColor) {
        // Fills the bitmap with bgColor unless it is transparent, then draws the bitmap onto
        // itself through the returned canvas; callers that ignore the return value use this only
        // for the fill. A null bitmap gives an empty Canvas with no backing bitmap.
        if (null != thumbnail) {
            Canvas canvas = new Canvas(thumbnail); // set our bg
            Rect r1 = new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
            if (bgColor != Color.TRANSPARENT) {
                canvas.drawColor(bgColor);
            }
            canvas.drawBitmap(thumbnail, r1, r1, null); // overlay existing bitmap
            return canvas;
        } else {
            return new Canvas();
        }
    }

    /**
     * 画布绘制
     *
     * @param pdfSdk        PdfcoreSDK
     * @param notePageParams 页面参数集合
     * @param startPage     开始页
     * @param editor        画布内容
     * @param bitmapType    位图类型
     * @return Bitmap
     */
    public static Bitmap getMergedBitmap(PdfcoreSDK pdfSdk, NotePageParams notePageParams, EntityPage startPage, INoteEditor editor, BitmapUtils2.BitmapType bitmapType) {
        // Both nulls are rejected before anything else; startPage's data2 is needed for the page
        // size in both branches below.
        if (startPage == null || notePageParams == null) {
            NotePadLog.error(TAG, "getAllMergeBitmap entityPage is null");
            return null;
        }
        Bitmap bitmap;
        PageParamsExpanded pageParamsExpanded = FileOperationManager.parsePageParamsExpanded(startPage.data2);
        // A nonzero importFilePage marks a page taken from the PDF. It is one-based, so the SDK
        // index is one less.
        if (startPage.importFilePage != 0) {
            // Returns inside the try still pass through finally, so the lock is released on every
            // exit from this block.
            PdfLock.acquire(50);
            try {
                if (pdfSdk == null) {
                    NotePadLog.error(TAG, "getAllMergeBitmap sdk is null");
                    return null;
                }
                int pageIndex = startPage.importFilePage - 1;
                // Sizes stored in data2 take priority. Only when either one is zero is the PDF
                // page size copied in, and a page that still measures zero is rejected.
                if (pageParamsExpanded.getWidth() == 0 || pageParamsExpanded.getHeight() == 0) {
                    Size size = pdfSdk.getPageSize(pageIndex);
                    int pdfRenderWidth = size.getWidth();
                    int pdfRenderHeight = size.getHeight();
                    pageParamsExpanded.setWidth(pdfRenderWidth);
                    pageParamsExpanded.setHeight(pdfRenderHeight);
                    if (pdfRenderWidth == 0 || pdfRenderHeight == 0) {
                        NotePadLog.error(TAG, "bitmap width or height is 0 :" + pageIndex);
                        return null;
                    }
                }
                bitmap = BitmapUtils2.createBitmapForType(bitmapType, pageParamsExpanded, null);
                // set our bg
                createCanvasWithBackground(bitmap, HnNotePadApplication.getInstance().getApplicationContext().getResources().getColor(R.color.custom_white));
                // The page is rendered onto the bitmap after the bitmap was filled with
                // custom_white by the call above.
                pdfSdk.renderPageToBitmap(pageIndex, bitmap);
            } finally {
                PdfLock.release(50);
            }
        } else { // draw backgroud
            // Non-PDF pages without a stored size use a default 1322 by 1870 canvas.
            if (pageParamsExpanded.getWidth() == 0 || pageParamsExpanded.getHeight() == 0) {
                // draw from default size
                pageParamsExpanded.setWidth(1322);
                pageParamsExpanded.setHeight(1870);
            }

            bitmap = BitmapUtils2.createBitmapForType(bitmapType, pageParamsExpanded, null);
            PageBackgroundParams backgroundParams = FileOperationManager.getInstance().parseBackgroundParams(startPage.backgroundUuid);
            PageParamsExpanded paramsExpanded = FileOperationManager.parsePageParamsExpanded(startPage.data2);

            // Passing transparent skips the fill; the background drawn below is the only thing
            // painted before the editor content.
            Canvas canvas = createCanvasWithBackground(bitmap, Color.TRANSPARENT); // set our bg
            // Draw background
            if (isBlankCover(notePageParams)) {
                if (backgroundParams.getType() != 1) {
                    BgLineUtils.drawBackground(bitmap.getWidth(),
                            bitmap.getHeight(), canvas, backgroundParams, paramsExpanded, false);
                } else {
                    // draw image
                    Bitmap backgroundBmp = BackgroundUtils.decodeBgImage(backgroundParams.getBackgroundAttachId(), startPage.noteUuid);
                    BackgroundUtils.drawBitmapFit(canvas, backgroundBmp);
                }
            }
        }
        // add wash element
        RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // In thumbnail display mode with a non-blank cover, the bitmap is returned without editor
        // content. Otherwise the editor receives the page uuid and the full bitmap bounds, and its
        // result is returned.
        if (isThumbnailModeOn() && !isBlankCover(notePageParams)) {
            return bitmap;
        }
        return editor.getThumbnail(startPage.uuid, rectF, bitmap);
    }

    /**
     * 窗屏笔记列表缩略图获取
     *
     * @param noteUuid       笔记UUID
     * @param startPage      开始页
     * @param writeCanvasBmp 手写画布
     * @param contentRange   内容范围
     * @return Bitmap
     */
    private static Bitmap buildContentRangeThumbnail(final String noteUuid, EntityPage startPage, Bitmap writeCanvasBmp, Rect contentRange) {
        Context context = HnNotePadApplication.getInstance().getApplicationContext();
        File rootDir = NotesUtils.getNotesSubDir(context, (noteUuid));
        String currentNotePath = rootDir.getPath();
        int viewHeight = 0;
        int viewWidth = 0;
        // Target length in pixels for the shorter side of the cropped range; it is also the size a
        // small range is widened to.
        int maxDimen = 400;
        PageParamsExpanded ppe = FileOperationManager.parsePageParamsExpanded(startPage.data2);
        // Pages without a stored size use the same 1322 by 1870 default as getMergedBitmap.
        if ((ppe.getWidth() == 0) || (ppe.getHeight() == 0)) {
            ppe.setWidth(1322);
            ppe.setHeight(1870);
        }
        int imageWidth = ppe.getWidth();
        int imageHeight = ppe.getHeight();
        String entFilePath = getDataFilePath(currentNotePath, startPage);
        String elementFilePath = getElementFilePath(currentNotePath, startPage);
        // The note's data2 JSON gives the cover direction. A parse failure leaves para null, and
        // the view ratio then falls back to the page image size.
        String dataStr = NoteDbUtils.getNote(noteUuid, "getContentRangeThumbnail").getData2();
        Gson gson = new Gson();
        NotePageParams para = null;
        try {
            para = gson.fromJson(dataStr, NotePageParams.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "data2 json str parse error");
        }
        if (para != null) {
            // Direction 0 takes the A4 dimensions as they are and any other value swaps them, so
            // the view's aspect ratio decides the shape of the crop.
            if (para.getCoverDirection() == 0) { // 封面为垂直
                viewHeight = PaperSize.A4.getHeight();
                viewWidth = PaperSize.A4.getWidth();
            } else { // 封面为横向
                viewHeight = PaperSize.A4.getWidth();
                viewWidth = PaperSize.A4.getHeight();
            }
        }
        if ((viewHeight <= 0) || (viewWidth <= 0)) {
            viewWidth = imageWidth;
            viewHeight = imageHeight;
        }
        // When the editor does not offer getStartPageContentRange, the passed contentRange is
        // replaced by one computed from the page's data and element files.
        if (!isFunctionValid("INoteEditor", "getStartPageContentRange")) {
            contentRange = NotePageThumbnailHelper.getContentRange(
                    context, imageWidth, imageHeight,
                    entFilePath, elementFilePath
            );
        }
        if (contentRange == null) {
            NotePadLog.error(TAG, "contentRange is null");
            return null;
        }
        // semanticRangeHeight holds contentRange.width() and semanticRangeWidth holds
        // contentRange.height(); the comparisons below are written with these values.
        int semanticRangeHeight = contentRange.width();
        int semanticRangeWidth = contentRange.height();
        // 如果内容范围宽、高都小于400，将宽度扩展到400
        if ((semanticRangeHeight < maxDimen) && (semanticRangeWidth < maxDimen)) {
            // Only the horizontal bounds grow, split evenly between both sides: a width of 100
            // becomes 400 by moving left by 150 and right by 150. The vertical size is matched to
            // the view in the next step.
            int rangeOffset = (maxDimen - contentRange.width()) / 2;
            contentRange.left = contentRange.left - rangeOffset;
            contentRange.right = contentRange.right + rangeOffset;
            // 重新获取宽度
            semanticRangeHeight = contentRange.width();
        }
        // Cross-multiplies to compare the range's width/height with viewWidth/viewHeight, then
        // grows the short side around its centre to match the view ratio. Example, with the view
        // falling back to a 1322 by 1870 image and a 400 by 200 range: 400*1870 > 200*1322, so
        // neededHeight = 400*1870/1322 = 565, the offset is (565-200)/2 = 182, and the height
        // becomes 564.
        if (semanticRangeHeight * viewHeight > semanticRangeWidth * viewWidth) {
            // 宽度更大,调整高度(以宽度为基准)
            int neededHeight = semanticRangeHeight * viewHeight / viewWidth;
            int rangeOffset = (neededHeight - contentRange.height()) / 2;
            contentRange.top = contentRange.top - rangeOffset;
            contentRange.bottom = contentRange.bottom + rangeOffset;
        } else {
            // 高度更大，调整宽度(以高度为基准)
            int neededWidth = semanticRangeWidth * viewWidth / viewHeight;
            int rangeOffset = (neededWidth - contentRange.width()) / 2;
            contentRange.left = contentRange.left - rangeOffset;
            contentRange.right = contentRange.right + rangeOffset;
        }
        // A range wider than the page is set to the full page width, and its height is recomputed
        // from the view ratio, keeping the top edge.
        if (contentRange.width() > imageWidth) {
            contentRange.left = 0;
            contentRange.right = imageWidth;
            // 高度调整
            int neededHeight = imageWidth * viewHeight / viewWidth;
            contentRange.bottom = neededHeight + contentRange.top;
        }
        // A range taller than the page is set to the full page height, and its width is recomputed
        // from the view ratio, keeping the left edge.
        if (contentRange.height() > imageHeight) {
            contentRange.top = 0;
            contentRange.bottom = imageHeight;
            // 宽度调整
            int neededWidth = imageHeight * viewWidth / viewHeight;
            contentRange.right = neededWidth + contentRange.left;
        }
        // 以便在内容范围宽或者高调整后判断viewport是否越界了
        int semanticRangeWidthNew = contentRange.width();
        int semanticRangeHeightNew = contentRange.height();
        if (contentRange.left < 0) {
            contentRange.left = 0;
            contentRange.right = semanticRangeWidthNew;
        }
        if (contentRange.right > imageWidth) {
            contentRange.right = imageWidth;
            contentRange.left = imageWidth - semanticRangeWidthNew;
        }
        if (contentRange.top < 0) {
            contentRange.top = 0;
            contentRange.bottom = semanticRangeHeightNew;
        }
        if (contentRange.bottom > imageHeight) {
            contentRange.bottom = imageHeight;
            contentRange.top = imageHeight - semanticRangeHeightNew;
        }
        // 可以将第一页缩略图缩放到maxDimen
        float divisor = 1.0f * maxDimen / Math.min(contentRange.height(), contentRange.width());
        int width = (int) (divisor * imageWidth);
        int height = (int) (divisor * imageHeight);
        // 创建空白背景
        Bitmap startPageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        // 绘制空白背景
        PageBackgroundParams backgroundParams = FileOperationManager.getInstance().parseBackgroundParams(startPage.backgroundUuid);
        PageParamsExpanded pageParamsExpanded = FileOperationManager.parsePageParamsExpanded(startPage.data2);
        // 设置背景色
        int backgroundColor = context.getResources().getColor(R.color.custom_white);
        // 设置画布背景色
        Canvas canvas = createCanvasWithBackground(startPageBitmap, backgroundColor);
        // Draw background
        if (backgroundParams.getType() == 1 ||
                backgroundParams.getType() == 4) {
            // draw iamge
            Bitmap backgroundBmp = BackgroundUtils.decodeBgImage(backgroundParams.getBackgroundAttachId(), startPage.noteUuid);
            BackgroundUtils.drawBitmapFit(canvas, backgroundBmp);
        } else { // draw lines and backgroud color
            BgLineUtils.drawBackground(startPageBitmap.getWidth(),
                    startPageBitmap.getHeight(), canvas, backgroundParams, pageParamsExpanded, false
            );
        }
        // If the editor supports getStartPageThumbnail, the supplied stroke bitmap is stretched
        // over the whole scaled page, and nothing is drawn when it is null. Otherwise
        // NotePageThumbnailHelper draws the content from the page's files.
        if (isFunctionValid("INoteEditor", "getStartPageThumbnail")) {
            if (writeCanvasBmp != null) {
                Canvas canvasWithRead = new Canvas(startPageBitmap);
                Paint paint = new Paint();
                Rect srcRect = new Rect(0, 0, writeCanvasBmp.getWidth(), writeCanvasBmp.getHeight());
                Rect dstRect = new Rect(0, 0, startPageBitmap.getWidth(), startPageBitmap.getHeight());
                canvasWithRead.drawBitmap(writeCanvasBmp, srcRect, dstRect, paint);
            }
        } else {
            NotePageThumbnailHelper.getThumbnail(
                   context, imageWidth, imageHeight,
                   currentNotePath, entFilePath, elementFilePath, startPageBitmap
            );
        }
        // 类型为4的纸张不用剪切
        if (backgroundParams.getType() == 4) {
            return startPageBitmap;
        }
        // 剪切成内容范围
        Bitmap bitmapForCrop = startPageBitmap;
        // 在进行剪切指定区域的图
        bitmapForCrop = Bitmap.createBitmap(
                bitmapForCrop,
                (int) (contentRange.left * divisor),
                (int) (contentRange.top * divisor),
                (int) (contentRange.width() * divisor),
                (int) (contentRange.height() * divisor)
        );

        startPageBitmap.recycle();
        // The returned bitmap covers contentRange scaled by divisor, for example 400 by 564 pixels
        // for the range traced above.
        return bitmapForCrop;
    }

    /**
     * 获取元素文件路径。
     *
     * @param notePath  笔记目录路径
     * @param startPage 当前页
     * @return 路径
     */
    private static String getElementFilePath(String notePath, EntityPage startPage) {
        // Returns null when data1 is empty or names no attachment; otherwise returns the
        // attachment's file name under notePath.
        String elementFilePath = null;
        String elementUUID = startPage.data1;
        if (!TextUtils.isEmpty(elementUUID)) {
            EntityAttach elementAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(elementUUID);
            if (elementAttach != null) {
                elementFilePath = notePath + "/" + elementAttach.fileName;
            } else {
                NotePadLog.info(TAG, "getElementPath elementAttach is null");
                return null;
            }
        }
        return elementFilePath;
    }

    /**
     * 获取原文路径。
     *
     * @param notePath  笔记目录路径
     * @param startPage 当前页
     * @return 路径
     */
    private static String getDataFilePath(String notePath, EntityPage startPage) {
        // Returns null when dataFileUuid is empty or names no attachment; otherwise returns the
        // attachment's file name under notePath.
        String dataFilePath = null;
        String entUUID = startPage.dataFileUuid;
        if (!TextUtils.isEmpty(entUUID)) {
            EntityAttach entAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(entUUID);
            if (entAttach != null) {
                dataFilePath = notePath + "/" + entAttach.fileName;
            } else {
                NotePadLog.info(TAG, "getEntPath entAttach is null");
                return null;
            }
        }
        return dataFilePath;
    }

    /**
     * 获取PdfSdk
     *
     * @param notePath  笔记目录路径
     * @param startPage 开始页
     * @return PdfcoreSDK
     */
    private static PdfcoreSDK openPdfSdkForPage(String notePath, EntityPage startPage) {
        // Opens the imported file named by importFileUuid read-only through its canonical path.
        // The caller owns the returned SDK and closes it with closeDocument, as saveNoteThumbnail
        // does in its finally.
        EntityAttach pdfAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(startPage.importFileUuid);
        PdfcoreSDK sdk = null;

        if (pdfAttach == null) {
            NotePadLog.error(TAG, "getPdfSdkWithPage pdfAttach is null");
            return null;
        }

        String pdfFileName = pdfAttach.fileName;
        String pdfPath = notePath + "/" + pdfFileName;
        File pdf = new File(pdfPath);

        ParcelFileDescriptor fd;
        try {
            fd = ParcelFileDescriptor.open(new File(pdf.getCanonicalPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            sdk = new PdfcoreSDK();
            sdk.openDocument(fd);
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "pdf file not found.");
        } catch (IOException e) {
            NotePadLog.error(TAG, "pdf sdk init error.");
        }
        return sdk;
    }


    /**
     * 判断窗屏是否生效
     *
     * @param className  ClassName
     * @param methodName MethodName
     * @return 判断是否生效
     */
    public static boolean isFunctionValid(String className, String methodName) {
        return Utils.checkFuntionValid(className, methodName);
    }

    /**
     * isThumbnailModeOn: 是否缩略图模式
     *
     * @return boolean
     */
    private static boolean isThumbnailModeOn() {
        Context context = RichTextUtils.getAppContext();
        if (context == null) {
            return false;
        }
        // Display mode 1 counts as thumbnail mode; a null app context counts as off.
        if (NoteSettingsManager.getInstance(context).getDisplayMode() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Treats missing params, missing cover background params and negative ids as blank.
     * Out-of-range ids for types 0, 2, 3 and 5 are reset to 0 on the passed object, so calling
     * this changes the note's cover params. For type 0, the id then indexes the portrait and
     * landscape icon arrays, and a match with either no-cover drawable means blank.
     */
    public static boolean isBlankCover(NotePageParams notepageParams) {
        if ((null == notepageParams) || (null == notepageParams.getCoverBackgroundParams())) {
            return true;
        }
        PageBackgroundParams pageBakgroundParams = notepageParams.getCoverBackgroundParams();
        if (pageBakgroundParams.getBackgroundId() < 0) {
            return true;
        }
        if ((pageBakgroundParams.getType() == 0) && (pageBakgroundParams.getBackgroundId() >= TemplateResource.CoverIconIds.colorPortrait.length)) {
            pageBakgroundParams.setBackgroundId(0);
        }
        // Type 0 uses the same index into colorPortrait and colorLand, so both arrays must have
        // the same length.
        if (pageBakgroundParams.getType() == 0 && TemplateResource.CoverIconIds.colorPortrait[pageBakgroundParams.getBackgroundId()]
                == R.drawable.note_cover_no) { // 空白封面
            return true;
        }
        if (pageBakgroundParams.getType() == 0 && TemplateResource.CoverIconIds.colorLand[pageBakgroundParams.getBackgroundId()]
                == R.drawable.note_cover_no_land) {
            return true;
        }
        if ((pageBakgroundParams.getType() == 2) && (pageBakgroundParams.getBackgroundId() >= TemplateResource.CoverIconIds.businessPortrait.length)) {
            pageBakgroundParams.setBackgroundId(0);
        }
        if ((pageBakgroundParams.getType() == 3) && (pageBakgroundParams.getBackgroundId() >= TemplateResource.CoverIconIds.artPortrait.length)) {
            pageBakgroundParams.setBackgroundId(0);
        }
        if ((pageBakgroundParams.getType() == 5) && (pageBakgroundParams.getBackgroundId() >= TemplateResource.coverList.size())) {
            pageBakgroundParams.setBackgroundId(0);
        }
        return false;
    }

    /**
     * 创建笔记的缩略图
     *
     * @param noteUuid       笔记UUID
     * @param startPage      开始页
     * @param writeCanvasBmp 手写画布
     * @param contentRange   内容范围
     * @return Bitmap
     */
    public static Bitmap saveNoteThumbnail(final String noteUuid, EntityPage startPage, Bitmap writeCanvasBmp, Rect contentRange) {
        // Loads the note first; a missing note or start page returns null before any file or PDF
        // work.
        EntityNote entityNote = NoteDbUtils.getNote(noteUuid, "saveNoteThumbnailData");
        if ((startPage == null) || (entityNote == null)) {
            NotePadLog.error(TAG, "saveNoteThumbnailData entityNote or startPage is null");
            return null;
        }
        Context context = HnNotePadApplication.getInstance().getApplicationContext();
        File rootDir = NotesUtils.getNotesSubDir(context, (noteUuid));
        String currentNotePath = rootDir.getPath();
        Bitmap thumbnail;
        PageParamsExpanded ppe = FileOperationManager.parsePageParamsExpanded(startPage.data2);
        // PDF start pages open their own SDK for this call, and the lock is held from opening the
        // document until it is closed in finally.
        if (startPage.importFilePage != 0) { // 如果读取PDF
            PdfLock.acquire(50);
            PdfcoreSDK sdk = null;
            try {
                sdk = openPdfSdkForPage(currentNotePath, startPage);
                if (sdk == null) {
                    NotePadLog.error(TAG, "getAllMergeBitmap sdk is null");
                    return null;
                }
                int pageIndex = startPage.importFilePage - 1;
                if (ppe.getWidth() == 0 || ppe.getHeight() == 0) {
                    Size size = sdk.getPageSize(pageIndex);
                    int pdfRenderWidth = size.getWidth();
                    int pdfRenderHeight = size.getHeight();
                    ppe.setWidth(pdfRenderWidth);
                    ppe.setHeight(pdfRenderHeight);
                    if (pdfRenderWidth == 0 || pdfRenderHeight == 0) {
                        NotePadLog.error(TAG, "bitmap width or height is 0 :" + pageIndex);
                        return null;
                    }
                }
                // The preview bitmap takes its size from ppe, which is either the stored page size
                // or the PDF page size filled in above.
                thumbnail = BitmapUtils2.createBitmapForType(BitmapUtils2.BitmapType.TYPE_FOR_PREVIEW,
                        ppe, null);

                // set our bg
                createCanvasWithBackground(thumbnail,
                        context.getResources().getColor(R.color.custom_white));
                // The page is measured again because ppe may hold a stored size whose aspect
                // differs from the PDF page.
                Size size = sdk.getPageSize(pageIndex);
                int pageWidth = size.getWidth();
                int pageHeight = size.getHeight();
                if (pageWidth == 0 || pageHeight == 0) {
                    NotePadLog.error(TAG, "pageWidth is 0 or pageHeight is 0");
                    return null;
                }

                float pdfRatio = pageWidth * 1.0f / pageHeight;
                float pvRatio = thumbnail.getWidth() * 1.0f / thumbnail.getHeight();
                // 背景方向与pdf页面方向不一致时，按pdf比例绘制后放到中心。
                if ((pdfRatio > 1 && pvRatio < 1) || (pdfRatio < 1 && pvRatio > 1)) {
                    Bitmap pdfbitmap = BitmapUtils2.createRatioBitmap(thumbnail, pdfRatio);
                    sdk.renderPageToBitmap(pageIndex, pdfbitmap);
                    BitmapUtils2.drawCentered(pdfbitmap, thumbnail);
                    pdfbitmap.recycle();
                } else {
                    sdk.renderPageToBitmap(pageIndex, thumbnail);
                }
            } finally {
                if (sdk != null) {
                    sdk.closeDocument(); //关闭对应document
                }
                PdfLock.release(50);
            }

            // Stroke content is added after the lock is released. Either a supplied bitmap is
            // stretched over the whole preview, or the helper draws from the page's data and
            // element files at ppe's size.
            if (isFunctionValid("INoteEditor", "getStartPageThumbnail")) {
                if (writeCanvasBmp != null) {
                    Canvas canvasWithRead = new Canvas(thumbnail);
                    Paint paint = new Paint();
                    Rect srcRect = new Rect(0, 0, writeCanvasBmp.getWidth(), writeCanvasBmp.getHeight());
                    Rect dstRect = new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight());
                    canvasWithRead.drawBitmap(writeCanvasBmp, srcRect, dstRect, paint);
                }
            } else {
                String entFilePath = getDataFilePath(currentNotePath, startPage);
                String elementFilePath = getElementFilePath(currentNotePath, startPage);
                NotePageThumbnailHelper.getThumbnail(
                        context, ppe.getWidth(), ppe.getHeight(),
                        currentNotePath, entFilePath, elementFilePath, thumbnail
                );
            }
        } else {
            // Non-PDF start pages get the cropped, content-focused thumbnail, which is null when
            // no content range is available.
            thumbnail = buildContentRangeThumbnail(noteUuid, startPage, writeCanvasBmp, contentRange);
        }
        return thumbnail;
    }

}
