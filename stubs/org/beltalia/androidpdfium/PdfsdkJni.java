/*
 * Stand-in for the PDF engine's native libraries (libpdfsdk, libpdfsdk_jni: outside code, not in the tree): the calls
 * PdfcoreSDK makes, on Apache PDFBox. A document, and a bookmark, is a handle number (-1: none). A descriptor is
 * reached through /proc/self/fd; a document is read whole into memory, so it can be saved over its own file.
 */
package org.beltalia.androidpdfium;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.beltalia.androidpdfium.util.PdfPageInfo;
import org.beltalia.androidpdfium.util.Size;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PdfsdkJni {
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();

    private PdfsdkJni() {
    }

    private static long put(Object object) {
        long handle = NEXT.getAndIncrement();
        HANDLES.put(handle, object);
        return handle;
    }

    private static PDDocument doc(long docPtr) {
        Object doc = HANDLES.get(docPtr);
        if (!(doc instanceof PDDocument)) {
            throw new PdfException("no document " + docPtr);
        }
        return (PDDocument) doc;
    }

    private static File fdFile(int fd) {
        return new File("/proc/self/fd/" + fd);
    }

    static long nativeOpenDocument(int fd, String passWord) {
        try {
            byte[] bytes = Files.readAllBytes(fdFile(fd).toPath());
            return put(passWord == null ? Loader.loadPDF(bytes) : Loader.loadPDF(bytes, passWord));
        } catch (IOException e) {
            // a damaged or unreadable file gives no document
            return -1;
        }
    }

    /**
     * The fd is not used here. The new document exists only in memory under its handle and reaches
     * a file only through nativeSaveDocument.
     */
    static long nativeCreateDocument(int fd) {
        return put(new PDDocument());
    }

    /**
     * This method does nothing here, because no text page stays open between calls: each text call
     * extracts the page afresh. nativeClosePage, nativeSearchStop and
     * nativeClearImportSinglePageCache are empty for the same kind of reason.
     */
    static void nativeCloseTextPage(long docPtr) {
    }

    private static String text(long docPtr, int pageIndex) {
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(pageIndex + 1);
            stripper.setEndPage(pageIndex + 1);
            return stripper.getText(doc(docPtr));
        } catch (IOException e) {
            return "";
        }
    }

    static String nativeGetPageText(long docPtr, int pageIndex) {
        return text(docPtr, pageIndex);
    }

    /**
     * Here body text is the same full page text that nativeGetPageText returns, with nothing left
     * out.
     */
    static String nativeGetPageBodyText(long docPtr, int pageIndex) {
        return text(docPtr, pageIndex);
    }

    static String nativeGetDocumentMetaText(long docPtr, String key) {
        String value = doc(docPtr).getDocumentInformation().getCustomMetadataValue(key);
        return value == null ? "" : value;
    }

    static boolean nativeSetDocMetaDataText(long docPtr, String key, String value) {
        PDDocumentInformation info = doc(docPtr).getDocumentInformation();
        info.setCustomMetadataValue(key, value);
        return true;
    }

    /**
     * No search runs here, so every key gets an empty list of rectangles.
     */
    static ArrayList<RectF> nativeGetSearchRect(long docPtr, int pageIndex, String key) {
        return new ArrayList<>();
    }

    static void nativeInsertBasePage(long docPtr, PdfPageInfo pageInfo) {
        PDDocument doc = doc(docPtr);
        PDPage page = new PDPage(new PDRectangle(pageInfo.getSrcWidth(), pageInfo.getSrcHeight()));
        insertAt(doc, page, pageInfo.getPageIndex());
        drawLayers(doc, page, pageInfo);
    }

    static void nativeInsertPdfPage(long docPtr, PdfPageInfo pageInfo) {
        PDDocument doc = doc(docPtr);
        Object src = HANDLES.get(pageInfo.getSrcPdfPtr());
        if (!(src instanceof PDDocument) || pageInfo.getSrcPage() == null) {
            nativeInsertBasePage(docPtr, pageInfo);
            return;
        }
        PDPage page = importPage(doc, ((PDDocument) src).getPage(Integer.parseInt(pageInfo.getSrcPage().trim()) - 1),
                pageInfo.getPageIndex());
        drawLayers(doc, page, pageInfo);
    }

    static void nativeUpdateSinglePage(long docPtr, PdfPageInfo pageInfo) {
        PDDocument doc = doc(docPtr);
        if (pageInfo.getPageIndex() < doc.getNumberOfPages()) {
            drawLayers(doc, doc.getPage(pageInfo.getPageIndex()), pageInfo);
        }
    }

    private static void insertAt(PDDocument doc, PDPage page, int index) {
        if (index >= 0 && index < doc.getNumberOfPages()) {
            doc.getPages().insertBefore(page, doc.getPage(index));
        } else {
            doc.addPage(page);
        }
    }

    /** The page's layers over its background colour, each stretched over the page. */
    private static void drawLayers(PDDocument doc, PDPage page, PdfPageInfo info) {
        PDRectangle box = page.getMediaBox();
        try (PDPageContentStream stream = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND,
                true, true)) {
            int[] color = info.getBgColor();
            if (color != null && color.length >= 3 && !info.isPdfBg()) {
                stream.setNonStrokingColor(new Color(color[0], color[1], color[2]));
                stream.addRect(0, 0, box.getWidth(), box.getHeight());
                stream.fill();
            }
            for (Bitmap layer : new Bitmap[] {info.getBgBitmap(), info.getElementBitmap(),
                    info.getHighlighterBitmap(), info.getHandwritingBitmap()}) {
                if (layer != null && !layer.isRecycled()) {
                    stream.drawImage(LosslessFactory.createFromImage(doc, image(layer)), 0, 0, box.getWidth(),
                            box.getHeight());
                }
            }
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    private static BufferedImage image(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    static void nativeSaveDocument(long docPtr, int fd) {
        try {
            doc(docPtr).save(fdFile(fd));
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    static void nativeCloseDocument(long docPtr) {
        Object doc = HANDLES.remove(docPtr);
        if (doc instanceof PDDocument) {
            try {
                ((PDDocument) doc).close();
            } catch (IOException e) {
                throw new PdfException(e.getMessage());
            }
        }
    }

    static void nativeClosePage(long docPtr) {
    }

    static Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        PDRectangle box = doc(docPtr).getPage(pageIndex).getMediaBox();
        return new Size(Math.round(box.getWidth() * dpi / 72f), Math.round(box.getHeight() * dpi / 72f));
    }

    static int nativeGetPageCount(long docPtr) {
        return doc(docPtr).getNumberOfPages();
    }

    static int nativeGetPageRotation(long docPtr, int pageIndex) {
        return doc(docPtr).getPage(pageIndex).getRotation() / 90;
    }

    /** The page scaled by scale, its corner at (startX, startY), drawn into the first drawSizeHor x drawSizeVer. */
    static void nativeRenderPageBitmapWithMatrix(long docPtr, int pageIndex, Bitmap bitmap, float startX,
            float startY, int drawSizeHor, int drawSizeVer, float scale, boolean annot, boolean isBgNeedClear) {
        PDRectangle box = doc(docPtr).getPage(pageIndex).getMediaBox();
        render(docPtr, pageIndex, bitmap, startX, startY, box.getWidth() * scale, box.getHeight() * scale,
                Math.min(drawSizeHor, bitmap.getWidth()), Math.min(drawSizeVer, bitmap.getHeight()), isBgNeedClear);
    }

    /** The page scaled to drawSizeHor x drawSizeVer, its corner at (startX, startY), clipped to the bitmap. */
    static void nativeRenderPageBitmap(long docPtr, int pageIndex, Bitmap bitmap, int dpi, int startX, int startY,
            int drawSizeHor, int drawSizeVer, boolean annot) {
        // The dpi and annot arguments are not used here. The page is stretched to drawSizeHor x
        // drawSizeVer and nothing else.
        render(docPtr, pageIndex, bitmap, startX, startY, drawSizeHor, drawSizeVer, bitmap.getWidth(),
                bitmap.getHeight(), false);
    }

    private static void render(long docPtr, int pageIndex, Bitmap bitmap, float startX, float startY,
            float pageWidth, float pageHeight, int clipWidth, int clipHeight, boolean clear) {
        PDDocument doc = doc(docPtr);
        PDRectangle box = doc.getPage(pageIndex).getMediaBox();
        BufferedImage image = clear ? new BufferedImage(clipWidth, clipHeight, BufferedImage.TYPE_INT_ARGB)
                : image(Bitmap.createBitmap(bitmap, 0, 0, clipWidth, clipHeight));
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.translate(startX, startY);
            graphics.scale(pageWidth / box.getWidth(), pageHeight / box.getHeight());
            new PDFRenderer(doc).renderPageToGraphics(pageIndex, graphics);
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        } finally {
            graphics.dispose();
        }
        int[] pixels = image.getRGB(0, 0, clipWidth, clipHeight, null, 0, clipWidth);
        bitmap.setPixels(pixels, 0, clipWidth, 0, 0, clipWidth, clipHeight);
    }

    static void nativeSearchStop(long searchContext) {
    }

    /** pagesRange: 1-based pages and ranges, "1,3,5-7". */
    static void nativeImportPages(long docPtr, long srcPtr, String pagesRange, int destPageIdx) {
        PDDocument src = doc(srcPtr);
        int dest = destPageIdx;
        for (String part : pagesRange.split(",")) {
            String[] ends = part.trim().split("-");
            int first = Integer.parseInt(ends[0].trim());
            int last = ends.length > 1 ? Integer.parseInt(ends[1].trim()) : first;
            for (int page = first; page <= last; page++) {
                nativeImportSinglePage(docPtr, srcPtr, page - 1, dest++);
            }
        }
    }

    static void nativeImportSinglePage(long docPtr, long srcPtr, int srcPageIndex, int destPageIdx) {
        importPage(doc(docPtr), doc(srcPtr).getPage(srcPageIndex), destPageIdx);
    }

    private static PDPage importPage(PDDocument doc, PDPage source, int index) {
        try {
            PDPage page = doc.importPage(source);
            doc.getPages().remove(page);
            insertAt(doc, page, index);
            return page;
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    private static Long first(PDOutlineNode node) {
        PDOutlineItem child = node == null ? null : node.getFirstChild();
        return child == null ? null : put(child);
    }

    static Long nativeGetFirstChildBookmark(long nativeDocPtr, Long nativeBookmarkPtr) {
        return first(nativeBookmarkPtr == null ? doc(nativeDocPtr).getDocumentCatalog().getDocumentOutline()
                : (PDOutlineNode) HANDLES.get(nativeBookmarkPtr));
    }

    static Long nativeGetSiblingBookmark(long nativeDocPtr, long nativeBookmarkPtr) {
        PDOutlineItem next = ((PDOutlineItem) HANDLES.get(nativeBookmarkPtr)).getNextSibling();
        return next == null ? null : put(next);
    }

    static String nativeGetBookmarkTitle(long nativeBookmarkPtr) {
        return ((PDOutlineItem) HANDLES.get(nativeBookmarkPtr)).getTitle();
    }

    static long nativeGetBookmarkDestIndex(long nativeDocPtr, long nativeBookmarkPtr) {
        try {
            PDDocument doc = doc(nativeDocPtr);
            PDPage page = ((PDOutlineItem) HANDLES.get(nativeBookmarkPtr)).findDestinationPage(doc);
            return page == null ? -1 : doc.getPages().indexOf(page);
        } catch (IOException e) {
            return -1;
        }
    }

    /** pageIndex: 1-based, as PdfcoreSDK passes it. */
    static long nativeSetBookmarkChild(long nativeDocPtr, String tile, int pageIndex, long hParent, long hPrevious) {
        PDDocument doc = doc(nativeDocPtr);
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(tile);
        if (pageIndex >= 1 && pageIndex <= doc.getNumberOfPages()) {
            item.setDestination(doc.getPage(pageIndex - 1));
        }
        ((PDOutlineNode) HANDLES.get(hParent)).addLast(item);
        return put(item);
    }

    static long nativeSetBookmarkRootTree(long nativeDocPtr) {
        PDDocumentOutline outline = new PDDocumentOutline();
        doc(nativeDocPtr).getDocumentCatalog().setDocumentOutline(outline);
        return put(outline);
    }

    /**
     * This method does nothing here. nativeSetBookmarkChild already links each item into its
     * parent with addLast and ignores hPrevious, so children keep the order in which they were
     * added.
     */
    static void nativeUpdateBookmarkRootTree(long nativeDocPtr, long nativeRootBookmarkPtr, long firstChildPtr,
            long lastChildPtr) {
    }

    static void nativeClearImportSinglePageCache() {
    }
}
