/*
 * Wraps one native PDF document handle behind a Java API. The API opens or creates a document on a
 * file descriptor, reads text, metadata, page size and rotation, searches keywords, renders pages
 * into bitmaps, inserts, updates and imports pages, and reads and writes the bookmark outline.
 * Most public methods take the class-wide LOCK and check the handle against the -1 sentinel. Where
 * a page index matters, many of them also range-check it against getPageCount, then forward to a
 * private native wrapper, logging exceptions and returning a default. The handle and descriptor
 * set by openDocument or createDocument are shared by every later call until closeDocument resets
 * them, so opening or creating must come first. Bookmarks are read by a recursive depth-first walk
 * and written back in list order, using a child-to-parent map built beforehand.
 */
package org.beltalia.androidpdfium;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.beltalia.androidpdfium.util.PdfBookmark;
import org.beltalia.androidpdfium.util.PdfPageInfo;
import org.beltalia.androidpdfium.util.Size;
import org.beltalia.androidpdfium.util.PdfFdUtil;

/**
 * <p>
 * SDK操作类
 */
public class PdfcoreSDK
{
    /**
     * Static, so all instances share one monitor and calls on different documents are serialized
     * against each other. Java monitors are reentrant, which lets locked methods such as
     * getPageText call the also-locked getPageCount without blocking.
     */
    private static final Object LOCK = new Object();
    
    private static final String TAG = "PdfcoreSDK";
    
    /**
     * Stays open for the whole life of the document: saveDocument writes back through it, and
     * closeDocument closes it and sets it to null.
     */
    private ParcelFileDescriptor documentDescriptor;
    
    /**
     * Resolution handed to the native side by getPageSize and renderPageBitmapRect; no code here
     * changes it from 72.
     */
    private int renderDpi = 72;
    
    /**
     * 文档指针
     */
    private long docPtr = -1L;
    
    /**
     * The native engine (libpdfsdk, libpdfsdk_jni) is not in the tree: its calls go to the stand-in PdfsdkJni.
     */
    
    private long nativeOpenDocument(int fd, String passWord) { return PdfsdkJni.nativeOpenDocument(fd, passWord); }
    
    /**
     * Yields the handle that createDocument stores in docPtr; the document is bound to the given
     * descriptor.
     */
    private long nativeCreateDocument(int fd) { return PdfsdkJni.nativeCreateDocument(fd); }
    
    private void nativeCloseTextPage(long docPtr) { PdfsdkJni.nativeCloseTextPage(docPtr); }
    
    /**
     * Used by getPageText only after the handle and page index have been checked.
     */
    private String nativeGetPageText(long docPtr, int pageIndex) { return PdfsdkJni.nativeGetPageText(docPtr, pageIndex); }
    
    /**
     * The key is passed as given by getDocMetaText; a null result reaches the caller unchanged.
     */
    private String nativeGetDocumentMetaText(long docPtr, String key) { return PdfsdkJni.nativeGetDocumentMetaText(docPtr, key); }
    
    private boolean nativeSetDocMetaDataText(long docPtr, String key, String value) { return PdfsdkJni.nativeSetDocMetaDataText(docPtr, key, value); }
    
    private String nativeGetPageBodyText(long docPtr, int pageIndex) { return PdfsdkJni.nativeGetPageBodyText(docPtr, pageIndex); }
    
    private ArrayList<RectF> nativeGetSearchRect(long docPtr, int pageIndex, String key) { return PdfsdkJni.nativeGetSearchRect(docPtr, pageIndex, key); }
    
    private void nativeInsertBasePage(long docPtr, PdfPageInfo pageInfo) { PdfsdkJni.nativeInsertBasePage(docPtr, pageInfo); }
    
    private void nativeInsertPdfPage(long docPtr, PdfPageInfo pageInfo) { PdfsdkJni.nativeInsertPdfPage(docPtr, pageInfo); }
    
    private void nativeUpdateSinglePage(long docPtr, PdfPageInfo pageInfo) { PdfsdkJni.nativeUpdateSinglePage(docPtr, pageInfo); }
    
    public void nativeSaveDocument(long docPtr, int fd) { PdfsdkJni.nativeSaveDocument(docPtr, fd); }
    
    private void nativeCloseDocument(long docPtr) { PdfsdkJni.nativeCloseDocument(docPtr); }
    
    private void nativeClosePage(long docPtr) { PdfsdkJni.nativeClosePage(docPtr); }
    
    /**
     * Called by getPageSize with renderDpi as the resolution; a null result is replaced by a 0x0
     * size there.
     */
    private Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) { return PdfsdkJni.nativeGetPageSizeByIndex(docPtr, pageIndex, dpi); }
    
    private int nativeGetPageCount(long docPtr) { return PdfsdkJni.nativeGetPageCount(docPtr); }
    
    private int nativeGetPageRotation(long docPtr, int pageIndex) { return PdfsdkJni.nativeGetPageRotation(docPtr, pageIndex); }
    
    /**
     * Backs renderPageBitmapWithMatrix, which passes float offsets and an explicit scale instead
     * of a dpi value.
     */
    private void nativeRenderPageBitmapWithMatrix(long docPtr, int pageIndex, Bitmap bitmap, float startX, float startY, int drawSizeHor, int drawSizeVer, float scale, boolean annot, boolean isBgNeedClear) { PdfsdkJni.nativeRenderPageBitmapWithMatrix(docPtr, pageIndex, bitmap, startX, startY, drawSizeHor, drawSizeVer, scale, annot, isBgNeedClear); }
    
    /**
     * Backs renderPageBitmapRect, which passes integer offsets and sizes and the fixed renderDpi.
     */
    private void nativeRenderPageBitmap(long docPtr, int pageIndex, Bitmap bitmap, int dpi, int startX, int startY, int drawSizeHor, int drawSizeVer, boolean annot) { PdfsdkJni.nativeRenderPageBitmap(docPtr, pageIndex, bitmap, dpi, startX, startY, drawSizeHor, drawSizeVer, annot); }
    
    private void nativeSearchStop(long searchContext) { PdfsdkJni.nativeSearchStop(searchContext); }
    
    /**
     * The range string is forwarded unparsed; its format is read only on the native side.
     */
    private void nativeImportPages(long docPtr, long srcPtr, String pagesRange, int destPageIdx) { PdfsdkJni.nativeImportPages(docPtr, srcPtr, pagesRange, destPageIdx); }
    
    private void nativeImportSinglePage(long docPtr, long srcPtr, int srcPageIndex, int destPageIdx) { PdfsdkJni.nativeImportSinglePage(docPtr, srcPtr, srcPageIndex, destPageIdx); }
    
    /**
     * The boxed Long parameter lets null ask for the first top-level bookmark; a null result means
     * no such child, and both getBookmarks and loadBookmarkTree stop on it.
     */
    private Long nativeGetFirstChildBookmark(long nativeDocPtr, Long nativeBookmarkPtr) { return PdfsdkJni.nativeGetFirstChildBookmark(nativeDocPtr, nativeBookmarkPtr); }
    
    /**
     * A null result ends the sibling chain that loadBookmarkTree follows.
     */
    private Long nativeGetSiblingBookmark(long nativeDocPtr, long nativeBookmarkPtr) { return PdfsdkJni.nativeGetSiblingBookmark(nativeDocPtr, nativeBookmarkPtr); }
    
    private String nativeGetBookmarkTitle(long nativeBookmarkPtr) { return PdfsdkJni.nativeGetBookmarkTitle(nativeBookmarkPtr); }
    
    /**
     * loadBookmarkTree reads the result as a zero-based page index, with -1 meaning the bookmark
     * has no destination page.
     */
    private long nativeGetBookmarkDestIndex(long nativeDocPtr, long nativeBookmarkPtr) { return PdfsdkJni.nativeGetBookmarkDestIndex(nativeDocPtr, nativeBookmarkPtr); }
    
    /**
     * Attaches a new bookmark under hParent, after hPrevious, with -1 used for the first child;
     * writeBookmarkTree treats a -1 result as a failed write.
     */
    private long nativeSetBookmarkChild(long nativeDocPtr, String tile, int pageIndex, long hParent, long hPrevious) { return PdfsdkJni.nativeSetBookmarkChild(nativeDocPtr, tile, pageIndex, hParent, hPrevious); }
    
    /**
     * Returns the outline root that setBookmarks writes under; setBookmarks stops if it is -1.
     */
    private long nativeSetBookmarkRootTree(long nativeDocPtr) { return PdfsdkJni.nativeSetBookmarkRootTree(nativeDocPtr); }
    
    /**
     * Links a node to its first and last child handles; setBookmarks applies it to the root and
     * writeBookmarkTree to every parent with written children.
     */
    private void nativeUpdateBookmarkRootTree(long nativeDocPtr, long nativeRootBookmarkPtr, long firstChildPtr, long lastChildPtr) { PdfsdkJni.nativeUpdateBookmarkRootTree(nativeDocPtr, nativeRootBookmarkPtr, firstChildPtr, lastChildPtr); }
    
    /**
     * Not tied to any document handle; clearImportCache calls it without checking docPtr.
     */
    private void nativeClearImportSinglePageCache() { PdfsdkJni.nativeClearImportSinglePageCache(); }
    
    public void openDocument(ParcelFileDescriptor fd)
    {
        synchronized (LOCK)
        {
            // The descriptor is stored before the native open, so closeDocument can close it even
            // if the open yields an invalid handle.
            documentDescriptor = fd;
            // Only the integer fd crosses to native code; the ParcelFileDescriptor itself stays
            // owned by this object.
            final int fdInt = PdfFdUtil.getFd(fd);
            // There is no try block here, so an exception from the native open reaches the caller,
            // unlike createDocument. If the handle returned is -1, every later call logs "docPtr
            // invalid" and returns its default.
            docPtr = nativeOpenDocument(fdInt, null);
            Log.d(TAG, "initDocument: mNativeDocPtr = " + docPtr);
        }
    }
    
    public void createDocument(ParcelFileDescriptor fd)
    {
        synchronized (LOCK)
        {
            try
            {
                documentDescriptor = fd;
                final int fdInt = PdfFdUtil.getFd(fd);
                // On an exception the assignment never happens, so docPtr keeps its earlier value
                // and the error is only logged.
                docPtr = nativeCreateDocument(fdInt);
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "mContext may be null");
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception throw from native e" + e.getMessage());
            }
        }
    }
    
    /**
     * 原生层资源指针不为空
     * 
     * @param nativeResObj
     *            资源指针
     * @return 是否有效
     */
    private boolean isValidPtr(Long nativeResObj)
    {
        // Only null and the -1 sentinel count as invalid; 0 or any other value is treated as a
        // live handle. A primitive long such as docPtr is boxed on the way in.
        return nativeResObj != null && nativeResObj != -1;
    }
    
    /**
     * 获取页面文本
     * 
     * @param pageIndex
     *            打开文档中页面的索引
     * @return 文本内容
     */
    public String getPageText(int pageIndex)
    {
        synchronized (LOCK)
        {
            // An empty string, not null, is the result when the handle is invalid, the index is
            // out of range or the native call throws.
            String nativeText = "";
            try
            {
                if (isValidPtr(docPtr))
                {
                    int count = getPageCount();
                    // Valid indexes run from 0 to count-1. With 5 pages, index 5 skips the native
                    // call and returns "". With a count of 0 no index passes.
                    if (pageIndex >= 0 && pageIndex <= (count - 1))
                    {
                        nativeText = nativeGetPageText(docPtr, pageIndex);
                    }
                }
                else
                {
                    Log.e(TAG, "getPageText docPtr invalid");
                }
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "mContext may be null");
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception throw from native error:" + e.getMessage());
            }
            return nativeText;
        }
    }
    
    /**
     * 获取文档元数据
     * 
     * @return 文档元数据
     */
    public String getDocMetaText(String tag)
    {
        synchronized (LOCK)
        {
            // Unlike getPageText, null is returned when the handle is invalid or the native call
            // throws.
            String docMetaText = null;
            try
            {
                if (isValidPtr(docPtr))
                {
                    docMetaText = nativeGetDocumentMetaText(docPtr, tag);
                }
                else
                {
                    Log.e(TAG, "getDocMetaDataText docPtr invalid");
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception throw from native e" + e.getMessage());
            }
            return docMetaText;
        }
    }
    
    /**
     * 设置文档元数据
     */
    public void setDocMetaText(String tag, String value)
    {
        synchronized (LOCK)
        {
            try
            {
                if (isValidPtr(docPtr))
                {
                    // The native success flag is only logged; the caller gets neither a result nor
                    // an exception.
                    boolean succes = nativeSetDocMetaDataText(docPtr, tag, value);
                    Log.i(TAG, "setDocMetaDataText isSuccess:" + succes);
                }
                else
                {
                    Log.e(TAG, "setDocMetaDataText docPtr invalid");
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "setDocMetaDataText Exception throw from native e" + e.getMessage());
            }
        }
    }
    
    /**
     * 获取页面正文
     * 
     * @param pageIndex
     *            打开文档中页面的索引
     * @return 文本内容
     */
    public String getPageBodyText(int pageIndex)
    {
        synchronized (LOCK)
        {
            // Follows the same handle check, bounds and empty-string defaults as getPageText; only
            // the native call differs.
            String nativeText = "";
            try
            {
                if (isValidPtr(docPtr))
                {
                    int count = getPageCount();
                    if (pageIndex >= 0 && pageIndex <= (count - 1))
                    {
                        nativeText = nativeGetPageBodyText(docPtr, pageIndex);
                    }
                }
                else
                {
                    Log.e(TAG, "getPageText docPtr invalid");
                }
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "mContext may be null");
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception throw from native error:" + e.getMessage());
            }
            return nativeText;
        }
    }
    
    /**
     * 获取页面搜索框
     * 
     * @param pageIndex
     *            当前页码
     * @param keyWordSet
     *            关键字列表
     * @return 命中区域列表，文档无效时为null
     */
    public List<RectF> getSearchRects(int pageIndex, Set<String> keyWordSet)
    {
        synchronized (LOCK)
        {
            // Returning null for an invalid document lets callers tell it apart from a valid page
            // with no hits, which yields an empty list.
            if (!isValidPtr(docPtr))
            {
                Log.e(TAG, "getPdfHitRectList docPtr invalid");
                return null;
            }
            List<RectF> rectFList = new ArrayList<RectF>();
            List<RectF> searchTempRectFList;
            
            int count = getPageCount();
            // An out-of-range index returns the empty list without any native search.
            if (pageIndex < 0 || pageIndex > count - 1)
            {
                return rectFList;
            }
            
            // Runs one native search per keyword and appends rectangles in the set's iteration
            // order. A region matched by two keywords appears once for each keyword.
            for (String key : keyWordSet)
            {
                searchTempRectFList = nativeGetSearchRect(docPtr, pageIndex, key);
                // A null or empty native result adds nothing.
                if (searchTempRectFList != null && !searchTempRectFList.isEmpty())
                {
                    rectFList.addAll(searchTempRectFList);
                }
            }
            return rectFList;
        }
    }
    
    /**
     * 插入基础页
     * 
     * @param pageInfo
     *            页面信息
     */
    public void insertBasePdfPage(PdfPageInfo pageInfo)
    {
        synchronized (LOCK)
        {
            // The three page-editing methods share this shape: skip on an invalid handle, log
            // start and end, and swallow any exception, so the caller cannot tell whether the edit
            // happened.
            if (isValidPtr(docPtr))
            {
                try
                {
                    Log.i(TAG, "insertBasePdfPage: info:" + pageInfo);
                    nativeInsertBasePage(docPtr, pageInfo);
                }
                catch (NullPointerException e)
                {
                    Log.e(TAG, "mContext may be null");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Exception throw from native e" + e.getMessage());
                }
                Log.i(TAG, "insertBasePdfPage: end");
            }
            else
            {
                Log.e(TAG, "insertBasePdfPage docPtr invalid");
            }
        }
    }
    
    /**
     * 插入
     * 
     * @param pageInfo
     *            页面信息
     */
    public void insertPdfPage(PdfPageInfo pageInfo)
    {
        synchronized (LOCK)
        {
            // Same pattern as insertBasePdfPage; only the native call differs.
            if (isValidPtr(docPtr))
            {
                try
                {
                    Log.i(TAG, "nativeDrawPdfPage: info:" + pageInfo);
                    nativeInsertPdfPage(docPtr, pageInfo);
                }
                catch (NullPointerException e)
                {
                    Log.e(TAG, "mContext may be null");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Exception throw from native e" + e.getMessage());
                }
                Log.i(TAG, "nativeDrawPdfPage: end");
            }
            else
            {
                Log.e(TAG, "insertPdfPage docPtr invalid");
            }
        }
    }
    
    /**
     * 更新
     * 
     * @param pageInfo
     *            页面信息
     */
    public void updateSinglePage(PdfPageInfo pageInfo)
    {
        synchronized (LOCK)
        {
            // Same pattern as insertBasePdfPage, but the native call changes an existing page from
            // pageInfo.
            if (isValidPtr(docPtr))
            {
                try
                {
                    Log.i(TAG, "updateSinglePage: info:" + pageInfo);
                    nativeUpdateSinglePage(docPtr, pageInfo);
                }
                catch (NullPointerException e)
                {
                    Log.e(TAG, "mContext may be null");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Exception throw from native e" + e.getMessage());
                }
                Log.i(TAG, "updateSinglePage: end");
            }
            else
            {
                Log.e(TAG, "updateSinglePage docPtr invalid");
            }
        }
    }
    
    /**
     * 保存文件
     */
    public void saveDocument()
    {
        synchronized (LOCK)
        {
            // Writes through the descriptor stored by openDocument or createDocument. There is no
            // handle check or catch here, so exceptions from getFd or the native save reach the
            // caller.
            nativeSaveDocument(docPtr, documentDescriptor.getFd());
        }
    }
    
    /**
     * 获取宽和高
     * 
     * @return 返回宽和高
     */
    public Size getPageSize(int pageIndex)
    {
        synchronized (LOCK)
        {
            if (isValidPtr(docPtr))
            {
                int count = getPageCount();
                if (pageIndex >= 0 && pageIndex <= (count - 1))
                {
                    // Requests the size at renderDpi. A null result becomes 0x0, so callers always
                    // get a non-null Size, and the invalid-handle and bad-index paths below also
                    // give 0x0.
                    Size pageSize = nativeGetPageSizeByIndex(docPtr, pageIndex, renderDpi);
                    if (pageSize == null)
                    {
                        pageSize = new Size(0, 0);
                    }
                    return pageSize;
                }
                else
                {
                    Log.e(TAG, "getPageSize error: index: " + pageIndex);
                }
            }
            else
            {
                Log.e(TAG, "getPageSize docPtr invalid");
            }
            return new Size(0, 0);
        }
    }
    
    /**
     * 关闭文档
     */
    public void closeDocument()
    {
        synchronized (LOCK)
        {
            Log.i(TAG, "closeDocument: start");
            // The native document is released before its descriptor is closed, since it was opened
            // on that descriptor's fd.
            if (isValidPtr(docPtr))
            {
                Log.i(TAG, "closeDocument: nativeCloseDocument");
                nativeCloseDocument(docPtr);
            }
            // Reset even when the handle was already invalid, so later calls see the sentinel and
            // a repeated closeDocument skips the native close.
            docPtr = -1;
            
            // 关闭文件描述符
            if (documentDescriptor != null)
            {
                try
                {
                    // An IOException from close is ignored. The finally block clears the field
                    // either way, so a second closeDocument skips this block.
                    documentDescriptor.close();
                }
                catch (IOException e)
                { // ignore
                }
                finally
                {
                    documentDescriptor = null;
                }
            }
            
            Log.i(TAG, "closeDocument: end");
        }
    }
    
    /**
     * 获取文档指针
     * 
     * @return 文档指针
     */
    public long getDocPtr()
    {
        synchronized (LOCK)
        {
            // Reading under LOCK orders the read after any open or close done on another thread.
            // The handle can be passed as srcPtr to another instance's importPages or
            // importSinglePage.
            return docPtr;
        }
    }
    
    /**
     * 清空导入的单页的缓存
     */
    public void clearImportCache()
    {
        synchronized (LOCK)
        {
            Log.i(TAG, "clearImportSinglePageCache start");
            try
            {
                // Runs whether or not a document is open, because the cache is not tied to docPtr.
                nativeClearImportSinglePageCache();
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "clearImportSinglePageCache mContext may be null");
            }
            catch (Exception e)
            {
                Log.e(TAG, "clearImportSinglePageCache error, e:" + e.getMessage());
            }
        }
    }
    
    /**
     * 获取页面的数量
     * 
     * @return 返回页面的数量
     */
    public int getPageCount()
    {
        synchronized (LOCK)
        {
            if (isValidPtr(docPtr))
            {
                try
                {
                    // Returns the native count directly. An invalid handle or an exception yields
                    // 0, which makes every index check in the callers fail.
                    return nativeGetPageCount(docPtr);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "getPageCount: mNativeDocPtr invalided");
                }
            }
            else
            {
                Log.e(TAG, "getPageCount docPtr invalid");
            }
            return 0;
        }
    }
    
    /**
     * 获取页面的旋转角度
     * 
     * @param pageIndex
     *            页面索引
     * @return 页面旋转角度
     */
    public int getPageRotation(int pageIndex)
    {
        synchronized (LOCK)
        {
            int rotation = 0;
            if (isValidPtr(docPtr))
            {
                try
                {
                    // The index is not range-checked here as it is in the text and render methods;
                    // it goes to native code as given, and any failure leaves 0.
                    rotation = nativeGetPageRotation(docPtr, pageIndex);
                }
                catch (NullPointerException e)
                {
                    Log.e(TAG, "getPageRotate mContext may be null");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "getPageRotate error, e:" + e.getMessage());
                }
            }
            else
            {
                Log.e(TAG, "getPageRotate docPtr invalid");
            }
            return rotation;
        }
    }
    
    /**
     * 渲染图片
     * 
     * @param bgBitmap 目标图
     * @param pageIndex PDF页码
     * @param left 页左边距
     * @param top 页上边距
     * @param srcWidthPx PDF页宽
     * @param srcHeightPx PDF页高
     * @param scale 缩放系数
     * @param anExtensions 是否绘制注释
     * @param isBgNeedClear  背景是否需要清空
     */
    public void renderPageBitmapWithMatrix(final Bitmap bgBitmap, final int pageIndex, final float left,
            final float top, final int srcWidthPx, final int srcHeightPx, final float scale, final boolean anExtensions,
            final boolean isBgNeedClear)
    {
        synchronized (LOCK)
        {
            try
            {
                // When the handle is invalid or the index is out of range, the method returns
                // after only logging, and the bitmap is not drawn into.
                if (isValidPtr(docPtr))
                {
                    Log.i(TAG, "renderPageBitmapWithMatrix: start " + this.hashCode());
                    int count = getPageCount();
                    if (pageIndex >= 0 && pageIndex <= (count - 1))
                    {
                        // The float offsets, scale and background-clearing flag pass through
                        // unchanged to the native renderer.
                        nativeRenderPageBitmapWithMatrix(docPtr,
                                pageIndex,
                                bgBitmap,
                                left,
                                top,
                                srcWidthPx,
                                srcHeightPx,
                                scale,
                                anExtensions,
                                isBgNeedClear);
                        Log.i(TAG, "renderPageBitmapWithMatrix: end " + this.hashCode());
                    }
                    else
                    {
                        Log.e(TAG, "error: pageIndex: " + pageIndex);
                    }
                }
                else
                {
                    Log.e(TAG, "renderPageBitmapWithMatrix docPtr invalid");
                }
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "mContext may be null");
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception throw from native");
            }
        }
    }
    
    /**
     * 渲染整页到bitmap
     * 
     * @param pageIndex PDF页码
     * @param bitmap 目标图
     */
    public void renderPageToBitmap(final int pageIndex, final Bitmap bitmap)
    {
        synchronized (LOCK)
        {
            // The index is checked here and again inside renderPageBitmapRect; an out-of-range
            // index returns silently.
            int pageCount = getPageCount();
            if (pageIndex < 0 || pageIndex > (pageCount - 1))
            {
                return;
            }
            // The whole bitmap is the target, from origin 0,0 at the bitmap's own width and height
            // with annotations on. For example, a 1080x1920 bitmap is drawn over (0, 0, 1080,
            // 1920) at renderDpi.
            renderPageBitmapRect(bitmap, pageIndex, 0, 0, bitmap.getWidth(), bitmap.getHeight(), true);
        }
    }
    
    /**
     * 渲染图片
     * 
     * @param bgBitmap 目标图
     * @param pageIndex PDF页码
     * @param left 页左边距
     * @param top 页上边距
     * @param pageWidth 页宽
     * @param pageHeight 页高
     * @param isAnnotationShow 是否绘制注释
     */
    public void renderPageBitmapRect(Bitmap bgBitmap, final int pageIndex, int left, int top, int pageWidth,
            int pageHeight, boolean isAnnotationShow)
    {
        synchronized (LOCK)
        {
            try
            {
                Log.i(TAG, "renderPdfPageBitmap start");
                if (isValidPtr(docPtr))
                {
                    int count = getPageCount();
                    if (pageIndex >= 0 && pageIndex <= (count - 1))
                    {
                        // Uses integer offsets and sizes plus the fixed renderDpi, where
                        // renderPageBitmapWithMatrix uses float offsets and a caller-given scale.
                        nativeRenderPageBitmap(docPtr,
                                pageIndex,
                                bgBitmap,
                                renderDpi,
                                left,
                                top,
                                pageWidth,
                                pageHeight,
                                isAnnotationShow);
                        Log.i(TAG, "renderPdfPageBitmap end ");
                    }
                }
                else
                {
                    Log.e(TAG, "renderPdfPageBitmap docPtr invalid");
                }
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "mContext may be null");
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception throw from native");
            }
        }
    }
    
    /**
     * Copies one page of the document behind srcPtr, such as another instance's getDocPtr, into
     * this document at pageIndex. Only docPtr is checked; srcPtr and both indexes go to native
     * code as given, and exceptions are only logged.
     */
    public void importSinglePage(long srcPtr, int srcPageNum, int pageIndex)
    {
        // This is the same static monitor as LOCK elsewhere. Because it is class-wide, it also
        // serializes this call against any work on the source document's instance.
        synchronized (PdfcoreSDK.LOCK)
        {
            if (isValidPtr(docPtr))
            {
                Log.i(TAG,
                        "importSinglePage mNativeDocPtr = " + docPtr + " srcPtr = " + srcPtr + " srcPageNum ="
                                + srcPageNum + " pageIndex = " + pageIndex);
                try
                {
                    nativeImportSinglePage(docPtr, srcPtr, srcPageNum, pageIndex);
                }
                catch (NullPointerException e)
                {
                    Log.e(TAG, "importSinglePage mContext may be null");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "importSinglePage error, e:" + e.getMessage());
                }
            }
            else
            {
                Log.e(TAG, "importSinglePage docPtr invalid");
            }
        }
    }
    
    /**
     * Copies the pages named by pageRange from the document behind srcPtr into this document at
     * pageIndex, with the same checks and logging as importSinglePage.
     */
    public void importPages(long srcPtr, String pageRange, int pageIndex)
    {
        synchronized (PdfcoreSDK.LOCK)
        {
            if (isValidPtr(docPtr))
            {
                Log.i(TAG,
                        "nativeMergePages mNativeDocPtr = " + docPtr + " srcPtr = " + srcPtr + " pageRange =" + pageRange
                                + " pageIndex = " + pageIndex);
                try
                {
                    nativeImportPages(docPtr, srcPtr, pageRange, pageIndex);
                }
                catch (NullPointerException e)
                {
                    Log.e(TAG, "mContext may be null");
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Exception throw from native e" + e.getMessage());
                }
            }
            else
            {
                Log.e(TAG, "importPages docPtr invalid");
            }
        }
    }
    
    /**
     * 获取书签
     * 
     * @return 书签列表
     */
    public List<PdfBookmark> getBookmarks()
    {
        synchronized (LOCK)
        {
            // A new list is built on each call; it stays empty when the document has no first
            // bookmark. Top-level entries get level 0.
            List<PdfBookmark> docBookmarks = new ArrayList<>();
            // The null bookmark argument asks for the first top-level entry.
            Long firstChild = nativeGetFirstChildBookmark(docPtr, null);
            if (firstChild != null)
            {
                loadBookmarkTree(docBookmarks, firstChild, 0);
            }
            return docBookmarks;
        }
    }
    
    /**
     * Builds one node, then recurses into its first child at level+1, adding children to the
     * node's own child list, and then into its next sibling at the same level in the same list.
     * Siblings are reached by recursion, not a loop, so stack depth grows with sibling count as
     * well as nesting. It is called only from getBookmarks, under LOCK.
     */
    private void loadBookmarkTree(List<PdfBookmark> docBookmarks, long bookmarkPtr, int level)
    {
        PdfBookmark bookmark = new PdfBookmark();
        bookmark.setNativePtr(bookmarkPtr);
        String title = nativeGetBookmarkTitle(bookmarkPtr);
        // A null or empty title leaves the bookmark's title unset.
        if (!TextUtils.isEmpty(title))
        {
            bookmark.setTitle(title);
        }
        long destIndex = nativeGetBookmarkDestIndex(docPtr, bookmarkPtr);
        // The native index is zero-based and is cast to int. An index of 4 becomes page number 5,
        // while -1 means no destination and leaves pdfPageNum unset.
        int pdfPageNum = (int) destIndex;
        if (pdfPageNum != -1)
        {
            pdfPageNum = pdfPageNum + 1;
            bookmark.setPdfPageNum(pdfPageNum);
        }
        bookmark.setLevel(level);
        docBookmarks.add(bookmark);
        
        Long firstChildPtr = nativeGetFirstChildBookmark(docPtr, bookmarkPtr);
        if (firstChildPtr != null)
        {
            // Children go into this bookmark's own list, so the result is a tree rather than a
            // flat list.
            loadBookmarkTree(bookmark.getChildren(), firstChildPtr, level + 1);
        }
        Long nextSiblingPtr = nativeGetSiblingBookmark(docPtr, bookmarkPtr);
        if (nextSiblingPtr != null)
        {
            loadBookmarkTree(docBookmarks, nextSiblingPtr, level);
        }
    }
    
    /**
     * 设置书签
     * 
     * @param docBookmarks 书签列表
     */
    public void setBookmarks(List<PdfBookmark> docBookmarks)
    {
        synchronized (LOCK)
        {
            try
            {
                if (isValidPtr(docPtr))
                {
                    // The outline is written in three steps: create the root, write every node
                    // under it, then link the root to its first and last top-level nodes.
                    long bookmarkRootPtr = nativeSetBookmarkRootTree(docPtr);
                    if (bookmarkRootPtr == -1)
                    {
                        Log.e(TAG, "setBookMark bookmarkRootPtr invalid");
                        return;
                    }
                    // The map must be built before writing, since writeBookmarkTree looks up each
                    // bookmark's parent in it.
                    Map<PdfBookmark, PdfBookmark> parentMap = buildParentMap(docBookmarks);
                    // The value returned is the top-level list size, not the count of successful
                    // writes.
                    int size = writeBookmarkTree(docBookmarks, bookmarkRootPtr, parentMap);
                    // An empty list throws here and ends in the generic catch below, after the
                    // root has been created.
                    PdfBookmark firstBookmark = docBookmarks.get(0);
                    PdfBookmark lastBookmark = docBookmarks.get(size - 1);
                    // The root is linked only when both end bookmarks received valid handles
                    // during the write.
                    if (isValidPtr(firstBookmark.getNativePtr()) && isValidPtr(lastBookmark.getNativePtr()))
                    {
                        nativeUpdateBookmarkRootTree(docPtr,
                                bookmarkRootPtr,
                                firstBookmark.getNativePtr(),
                                lastBookmark.getNativePtr());
                    }
                    else
                    {
                        Log.e(TAG, "setBookMark firstBookmarkPtr or lastBookmarkPtr invalid");
                    }
                }
                else
                {
                    Log.e(TAG, "setBookMark docPtr invalid");
                }
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "setBookMark mContext may be null");
            }
            catch (Exception e)
            {
                Log.e(TAG, "setBookMark Exception throw from native e" + e.getMessage());
            }
        }
    }
    
    /**
     * Records each bookmark's parent while recursing through its children. Top-level calls pass a
     * null parent, so top-level entries get no map entry, which writeBookmarkTree reads as "attach
     * under the root".
     */
    private void collectParents(PdfBookmark bookmark, PdfBookmark parent,
            Map<PdfBookmark, PdfBookmark> parentMap)
    {
        if (parent != null)
        {
            parentMap.put(bookmark, parent);
        }
        List<PdfBookmark> children = bookmark.getChildren();
        for (PdfBookmark child : children)
        {
            collectParents(child, bookmark, parentMap);
        }
    }
    
    /**
     * Writes one sibling list in order, each entry after the previous one, recursing into each
     * entry's children after the entry itself is written. The return value is the list size.
     */
    private int writeBookmarkTree(List<PdfBookmark> docBookmarks, long relativePtr,
                                  Map<PdfBookmark, PdfBookmark> parentMap)
    {
        int size = docBookmarks.size();
        for (int i = 0; i < size; i++)
        {
            PdfBookmark bookmark = docBookmarks.get(i);
            PdfBookmark parent = parentMap.get(bookmark);
            // Top-level bookmarks have no map entry and go under relativePtr. A child uses its
            // parent's handle, which is set just before the recursion and so equals the
            // relativePtr passed down.
            long hParent = parent == null ? relativePtr : parent.getNativePtr();
            // The first sibling gets -1 for "no previous"; later ones use the handle stored one
            // iteration earlier. That is why siblings must be written in list order.
            long hPrevious = i > 0 ? docBookmarks.get(i - 1).getNativePtr() : -1;
            // getPdfPageNum is passed as is; after getBookmarks it holds the 1-based number built
            // in loadBookmarkTree.
            long bookmarkPtr = nativeSetBookmarkChild(docPtr, bookmark.getTitle(), bookmark.getPdfPageNum(), hParent,
                    hPrevious);
            if (!isValidPtr(bookmarkPtr))
            {
                Log.e(TAG, "writeBookmark bookmarkPtr invalid");
                // A failed write leaves the bookmark's earlier handle in place and skips its
                // children.
                continue;
            }
            bookmark.setNativePtr(bookmarkPtr);
            List<PdfBookmark> children = bookmark.getChildren();
            if (children == null || children.isEmpty())
            {
                continue;
            }
            // The recursion returns children.size(), so lastChild is the final entry of the child
            // list.
            int childRealSize = writeBookmarkTree(children, bookmarkPtr, parentMap);
            PdfBookmark firstChild = children.get(0);
            PdfBookmark lastChild = children.get(childRealSize - 1);
            if (isValidPtr(bookmark.getNativePtr()) && isValidPtr(firstChild.getNativePtr())
                    && isValidPtr(lastChild.getNativePtr()))
            {
                // Links this node to its first and last child, using the same native call
                // setBookmarks applies to the root.
                nativeUpdateBookmarkRootTree(docPtr,
                        bookmark.getNativePtr(),
                        firstChild.getNativePtr(),
                        lastChild.getNativePtr());
            }
            else
            {
                Log.e(TAG, "writeBookmark bookmark ptr or firstBookmark ptr or lastBookmark ptr invalid");
            }
        }
        return size;
    }
    
    /**
     * Walks every top-level bookmark's subtree into one map keyed by the bookmark objects, so
     * lookups follow PdfBookmark's equals and hashCode.
     */
    private Map<PdfBookmark, PdfBookmark> buildParentMap(List<PdfBookmark> docBookmarks)
    {
        Map<PdfBookmark, PdfBookmark> parentMap = new HashMap<>();
        for (PdfBookmark bookmark : docBookmarks)
        {
            collectParents(bookmark, null, parentMap);
        }
        return parentMap;
    }
}
