/*
 * Holds a note's page data in memory: a concurrent map from page id to PageData, plus a separate
 * ordered list of page ids that gives each page its display position. Loading, saving, adding,
 * deleting and pasting are posted to one background HandlerThread, so they run one at a time in
 * the order they were posted. Results go back to callers through a main-looper handler or are run
 * directly on the save thread. Edits update the live PageData objects and set their changed flag.
 * The save paths deep-copy the flagged pages, write the copies through PageDataSaveHelper, then
 * copy the new file paths back and clear the flags. A separate start-page flag decides when the
 * cached first-page thumbnail and content rect are rebuilt. releaseThreadResource stops the save
 * thread.
 */
package com.hihonor.penkit.impl.note.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;

import com.hihonor.featurelayer.sharedfeature.note.core.IPageDataManager;
import com.hihonor.featurelayer.sharedfeature.note.core.expand.PageDataManagerEx;
import com.hihonor.featurelayer.sharedfeature.note.editor.ISaveStatusListener;
import com.hihonor.featurelayer.sharedfeature.note.params.NoteParams;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.hnpaint.paint.EmptyPenEngine;
import com.hihonor.penkit.impl.note.data.BackgroundData;
import com.hihonor.penkit.impl.note.data.ElementData;
import com.hihonor.penkit.impl.note.data.EntData;
import com.hihonor.penkit.impl.note.data.ImageData;
import com.hihonor.penkit.impl.note.data.PageData;
import com.hihonor.penkit.impl.note.data.VisiblePagePositionInfo;
import com.hihonor.penkit.impl.note.element.ElementEngine;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.utils.PageDataLoadHelper;
import com.hihonor.penkit.impl.note.utils.PageDataSaveHelper;
import com.hihonor.penkit.impl.note.utils.ThumbnailHelper;
import com.hihonor.penkit.impl.utils.FileUtil;
import com.hihonor.penkit.impl.utils.ImageUtil;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.ReporterTool;
import com.hihonor.penkit.impl.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * page data manager
 */
public class HnPageDataManager {
    private static final String TAG = "HnPageDataManager";

    // 默认的第一个页码uuid
    private static final String DEFAULT_PAGE_UUID = "start";

    /**
     * 批量保存页面参数时的批数量
     */
    private final int BATCH_NUM = 100;

    // 第一页的缩略图
    private Bitmap mStartPageThumbnail;

    // start page内容尺寸
    private Rect mStartPageContentRect;

    // 内存中暂存在的所有页数据 key:String(pageUuid) value:pageData
    private final ConcurrentHashMap<String, PageData> mPageDataMap = new ConcurrentHashMap<>();

    // 实时显示的PageView的顺序列表，会随着PageView的增删和顺序调换而变化
    private final CopyOnWriteArrayList<String> mPageIndex = new CopyOnWriteArrayList<>();

    // 已保存的页面数据的pageId
    private final CopyOnWriteArraySet<String> changedPageIdList = new CopyOnWriteArraySet<>();

    /**
     * Writes the ent, element and page files for a page. It gets the external IPageDataManager
     * here and again in setPageDataManager, so it always works against the same manager as this
     * class.
     */
    private final PageDataSaveHelper mPageDataSaveHelper;
    /**
     * Loader rooted at the attachment directory. releaseThreadResource releases its thread
     * resources, and renderStartPageThumbnail passes it to ThumbnailHelper.
     */
    private final PageDataLoadHelper mPageDataLoadHelper;

    // 当前笔记对应的唯一标识
    private final String mNoteId;

    // 当前渲染引擎的uuid
    private final String mEngineUuid;

    // 保存数据的根路径
    private final String mAttachRootDir;
    private final Context mContext;

    // 外部持有的 PageDataManager 对象
    private IPageDataManager mPageDataManager;

    // page 默认宽度
    private int mDefaultPageWidth;

    // page 默认高度
    private int mDefaultPageHeight;

    // page 默认方向
    private int mDefaultPageDirection;

    // 第一页页码是否有修改（第一页数据影响笔记缩略图）
    private boolean isStartPageChanged;

    /**
     * Set to true through a posted task whenever a page is deleted. It goes back to false only at
     * the end of savePageData.
     */
    private boolean hasDeletePageData;

    /**
     * savePageData calls onStartSave and onFinishSave on this listener directly, so
     * setPageDataSavedListener has to run before any savePageData task executes.
     */
    private ISaveStatusListener mListener;

    // 数据变化时主动监听外部的回调
    private Runnable mRunOnDataChange;

    /**
     * The single worker thread "Note_save_thread". Every task posted through the save handler runs
     * here in posting order, so a queued save sees every add, delete or flag change that was
     * posted before it. setPageChangedState also compares the current thread's name with this
     * thread's name.
     */
    private HandlerThread mSaveThread;
    /**
     * Created in startThread from the save thread's looper. getSaveHandler recreates it if it is
     * null, but setAllPageChangedState and setHasDeletePageData read the field directly.
     */
    private Handler mSaveHandler;

    /**
     * 主线程handler，用于回调
     */

    private Handler mMainHandler;

    /**
     * 构造函数
     *
     * @param context 上下文引用
     * @param noteManager PageDataManager接口
     * @param noteParams NoteParams
     */
    public HnPageDataManager(Context context, IPageDataManager noteManager, NoteParams noteParams) {
        this.mContext = context;
        // The external manager is the source of page id lists, stored page params and new-page
        // params. It is also the target for batched PageParams writes.
        this.mPageDataManager = noteManager;
        PageParams pageParams = noteParams.getDefaultPage();
        this.mDefaultPageWidth = pageParams.getWidth();
        this.mDefaultPageHeight = pageParams.getHeight();
        // Runs after the default size is read from noteParams, so the rect starts at the default
        // page size until clearStartPageContentRange or a thumbnail render replaces it.
        mStartPageContentRect = new Rect(0, 0, mDefaultPageWidth, mDefaultPageHeight);
        this.mDefaultPageDirection = pageParams.getDirection();
        this.mNoteId = noteParams.getNoteId();
        this.mEngineUuid = noteParams.getEngineUuid();
        this.mAttachRootDir = noteParams.getWorkSpasePath();
        mPageDataSaveHelper = new PageDataSaveHelper();
        mPageDataSaveHelper.setPageDataManager(mPageDataManager);
        mPageDataSaveHelper.setAttachFileDir(mAttachRootDir);
        mPageDataLoadHelper = new PageDataLoadHelper(mAttachRootDir);
        // The helpers get their pen and element engines before the save thread starts. Any task
        // posted to that thread therefore finds them already in place.
        setEmptyPenEngine();
        setElementEngine();
        // Must come before refreshAllPageOnAsync, because getSaveHandler needs mSaveThread's
        // looper.
        startThread();
        // The first load is only queued. The map and the index stay empty until it runs on the
        // save thread, so size() called right after construction returns 0.
        refreshAllPageOnAsync();
    }

    /**
     * 设置 start page内容尺寸
     *
     * @param rect Rect 内容尺寸
     */
    public void setStartPageContentRect(Rect rect) {
        // Stores the caller's Rect object itself. The next thumbnail render or
        // clearStartPageContentRange replaces it.
        this.mStartPageContentRect = rect;
    }

    /**
     * 获取 start page内容尺寸
     *
     * @return start page内容尺寸
     */
    public Rect getStartPageContentRange() {
        return mStartPageContentRect;
    }

    /**
     * 清除 内存中第一页内容尺寸的数据
     */
    public void clearStartPageContentRange() {
        // Uses the current defaults, which setPageParams may have changed since construction.
        mStartPageContentRect = new Rect(0, 0, mDefaultPageWidth, mDefaultPageHeight);
    }

    /**
     * 清除 内存中第一页缩略图的bitmap数据
     */
    public void clearStartPageThumbnail() {
        // Callers get null from getStartPageThumbnail until renderStartPageThumbnail stores a new
        // bitmap.
        mStartPageThumbnail = null;
    }

    /**
     * 获取 内存中第一页缩略图的数据
     *
     * @return start page缩略图
     */
    public Bitmap getStartPageThumbnail() {
        return mStartPageThumbnail;
    }

    /**
     * 更新内存中第一页缩略图的数据
     *
     * @param startPageId 需要更新的 startPageId
     * @param lastPathInfo 当前页 pathInfo
     */
    public void updateStartPageThumbnail(String startPageId, PathInfo lastPathInfo) {
        // The render is posted to the save thread so it runs after any edits or saves queued
        // before it. An empty id does nothing.
        if (TextUtils.isEmpty(startPageId)) {
            return;
        }
        getSaveHandler().post(() -> renderStartPageThumbnail(startPageId, lastPathInfo));
    }

    private void renderStartPageThumbnail(String startPageId, PathInfo lastPathInfo) {
        // Rendering runs only while the start-page flag is set. The flag is cleared at the end, so
        // repeated requests with no new first-page change stop here.
        if (!isStartPageChanged()) {
            Log.e(TAG, "updateStartPageThumbnail, isStartPageChanged is false return");
            return;
        }
        PageData pageDate = getPageDataByPageId(startPageId);
        if (pageDate == null) {
            Log.e(TAG, "updateStartPageThumbnail, pageDate is null return");
            return;
        }
        long start = System.currentTimeMillis();
        int pageWidth = pageDate.getWidth();
        int pageHeight = pageDate.getHeight();
        // The rect starts inverted (left/top at Integer.MAX_VALUE, right/bottom at 0) so that the
        // first element's bounds replace it through min/max. For example, elements at
        // (10,20,50,60) and (5,30,40,80) give (5,20,50,80). With no elements it stays inverted
        // when ThumbnailHelper receives it.
        Rect rect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
        // The bitmap is sized with the raw page width and height. The canvas and visible sizes
        // below are the same values converted with dipToPx.
        Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_4444);
        RectF startPageRect = new RectF(0, 0, pageWidth, pageHeight);
        String path = pageDate.getJsonPath();
        // A new ElementEngine is created for each render, so no state is shared with the engines
        // held by the save and load helpers.
        ElementEngine elementEngine = new ElementEngine(mContext);
        elementEngine.getCanvasOperator()
                    .setCanvasSize(Utils.dipToPx(mContext, pageWidth), Utils.dipToPx(mContext, pageHeight));
        elementEngine.getCanvasOperator()
                    .setVisibleSize(Utils.dipToPx(mContext, pageWidth), Utils.dipToPx(mContext, pageHeight));

        try {
            ElementLayerInfo elementLayerInfo = pageDate.getElementLayerInfo();
            // Element data already held in memory takes priority over the json file on disk, so
            // element edits that are not yet saved still appear in the thumbnail.
            if (elementLayerInfo != null) {
                elementEngine.replaceAllElement(elementLayerInfo);
            } else {
                elementEngine.load(path, mAttachRootDir);
            }

            elementEngine.drawThumbnail(bitmap, null, null);
            List<AbsElement> allElement = elementEngine.getDataOperator().getAllElement();
            for (AbsElement element : allElement) {
                // Element bounds are read in DP and folded into rect, giving the union of all
                // element rectangles.
                RectF rectF = element.getPosition().getRectOnCanvas(LengthType.DP);
                rect.left = (int) Math.min(rect.left, rectF.left);
                rect.top = (int) Math.min(rect.top, rectF.top);
                rect.right = (int) Math.max(rect.right, rectF.right);
                rect.bottom = (int) Math.max(rect.bottom, rectF.bottom);
            }
        } catch (Exception e) {
            // Any failure while loading or drawing is only logged. The method continues with
            // whatever was drawn and the bounds collected so far.
            Logger.e(TAG, "getThumbnail failed");
        }

        // Strokes come only from the undo list of the PathInfo passed in. A null PathInfo passes
        // null.
        ArrayList undoList = lastPathInfo != null ? lastPathInfo.mUndoList : null;
        // ThumbnailHelper receives the bitmap, the full page rectangle, the strokes, the load
        // helper and the element-bounds rect. That same rect object is stored below as the cached
        // content rect.
        ThumbnailHelper.initThumbnailAndContentRect(mContext, bitmap, startPageRect, pageDate, undoList,
                getPageDataLoadHelper(), rect);
        long costTime = System.currentTimeMillis() - start;
        Log.i(TAG, "updateStartPageThumbnail, getThumbnail cost " + costTime + " ms");
        mStartPageThumbnail = bitmap;
        mStartPageContentRect = rect;
        // The flag is cleared only after the new bitmap and rect are stored, so a later request is
        // skipped until something marks the first page changed again.
        setStartPageChanged(false);
    }

    /**
     * 根据 ElementLayerInfo 更新内存中的元素数据
     *
     * @param pageId pageId
     * @param elementData ElementLayerInfo
     */
    public void updateElements(String pageId, ElementLayerInfo elementData) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        PageData pageData = mPageDataMap.get(pageId);
        if (pageData == null) {
            return;
        }
        // The layer info is stored even when it is null or empty, which replaces whatever elements
        // the page held in memory.
        pageData.setElementLayerInfo(elementData);
        // A new element file id is created only when there are elements and the page has no json
        // id yet. A page therefore keeps its first id across later edits.
        if (elementData == null || elementData.isElementEmpty()
            || !TextUtils.isEmpty(pageData.getElementData().getJsonId())) {
            return;
        }
        pageData.setElementId(pageData.createAttachFileUuid());
    }

    /**
     * 根据 PathInfo 更新内存中的笔迹数据
     *
     * @param pageId pageId
     * @param pathInfo 笔迹信息
     */
    public void updateEntData(String pageId, PathInfo pathInfo) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // A null PathInfo leaves the page untouched. Compare updateElements, which stores a null
        // value.
        if (pathInfo == null) {
            return;
        }
        PageData pageData = mPageDataMap.get(pageId);
        if (pageData == null) {
            return;
        }
        pageData.setPathInfo(pathInfo);
        // A new ent file id is created only when the undo list has strokes and the page has no ent
        // id yet.
        if (mPageDataSaveHelper.isPathInfoEmpty(pathInfo.mUndoList)
            || !TextUtils.isEmpty(pageData.getEntData().getEntId())) {
            return;
        }
        pageData.setEntId(pageData.createAttachFileUuid());
    }

    /**
     * 更新全部页
     *
     * @param pageParams 页面参数
     */
    public void updateAllPage(PageParams pageParams) {
        // Gives every page in the map the same size, direction and background. It changes neither
        // the defaults nor any changed flag.
        for (String key : mPageDataMap.keySet()) {
            PageData pageData = mPageDataMap.get(key);
            if (pageData != null) {
                pageData.setWidth(pageParams.getWidth());
                pageData.setHeight(pageParams.getHeight());
                pageData.setDirection(pageParams.getDirection());
                pageData.setBackgroundData(pageParams.getBackgroundContent());
                // Puts back the same object the setters already changed in place.
                mPageDataMap.replace(key, pageData);
            }
        }
    }

    /**
     * 清除内存中的笔迹数据
     *
     * @param pageId pageId
     */
    public void cleanPath(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        PageData pageData = mPageDataMap.get(pageId);
        if (pageData != null) {
            // Drops only the in-memory strokes. The page's ent id and path are kept.
            pageData.setPathInfo(null);
        }
    }

    /**
     * 更新页面背景
     *
     * @param pageId pageId
     * @param backgroundContent 背景内容
     */
    public void updateBackground(String pageId, String backgroundContent) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        PageData pageData = mPageDataMap.get(pageId);
        if (pageData != null) {
            // Changes only the in-memory background. It does not set the page's changed flag.
            pageData.setBackgroundData(backgroundContent);
        }
    }

    public void getPageDataByFile() {
    }

    public void releaseNativeResource() {
    }

    /**
     * 释放当前数据管理类的线程资源
     */
    public void releaseThreadResource() {
        Logger.i(TAG, "releaseThreadResource.");
        if (mMainHandler != null) {
            // Main-thread callbacks that were already posted are dropped, so callers waiting on
            // them may never be called back.
            mMainHandler.removeCallbacksAndMessages(null);
        }

        if (mSaveThread != null) {
            // quitSafely still runs tasks that are already due in the queue, so queued saves may
            // finish after this call returns.
            mSaveThread.quitSafely();
        }
        if (getPageDataLoadHelper() != null) {
            getPageDataLoadHelper().releaseThreadResource();
        }
    }

    /**
     * 设置全部页是否需要保存的状态
     *
     * @param isChanged 是否变更
     */
    public void setAllPageChangedState(boolean isChanged) {
        // Queued behind earlier save-thread work, so the flags change only after that work
        // completes.
        mSaveHandler.post(() -> setAllPageChangedStateInternal(isChanged));
    }

    /**
     * 设置是否删除过页面的状态
     *
     * @param hasDelete 是否删除过页面
     */
    public void setHasDeletePageData(boolean hasDelete) {
        // Posted rather than set directly, so a deletion made inside a save-thread task raises
        // this flag only after that task ends.
        mSaveHandler.post(() -> setHasDeletePageDataInternal(hasDelete));
    }

    /**
     * 设置指定页是否需要保存的状态
     *
     * @param pageId 页码uuid
     * @param isChanged 是否变更
     */
    public void setPageChangedState(String pageId, boolean isChanged) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // On the save thread the flag is set at once, so the rest of the running task sees it. Any
        // other thread queues the change instead.
        if (Thread.currentThread().getName().equals(mSaveThread.getName())) {
            setPageChangedStateInternal(pageId, isChanged);
        } else {
            getSaveHandler().post(() -> setPageChangedStateAsync(pageId, isChanged));
        }
    }

    /**
     * 设置数据变化时的回调
     *
     * @param observer data change runnable
     */
    public void setNotifyListener(Runnable observer) {
        // refreshAllPage posts this runnable to the main thread after each reload that received a
        // page id list.
        mRunOnDataChange = observer;
    }

    /**
     * 提供当前页数据给外部作绘制使用
     *
     * @param pageId 页码uuid
     * @return 当前页数据
     */
    public PageData getPageDataByPageId(String pageId) {
        // Returns null for an unknown id.
        return mPageDataMap.get(pageId);
    }

    /**
     * 提供全部页数据给外部使用
     *
     * @return 全部页数据
     */
    public ConcurrentHashMap<String, PageData> getPageDataMap() {
        // Returns the live map, not a copy. Changes a caller makes to it change this manager's
        // state.
        return mPageDataMap;
    }

    /**
     * 根据位置获取页码uuid
     *
     * @param position pageView位置
     * @return 页码uuid，越界时为空字符串
     */
    public String getPageIdByPosition(int position) {
        // Only the upper bound is checked here, so the position must not be negative.
        if (position >= mPageIndex.size()) {
            return "";
        }
        return mPageIndex.get(position);
    }

    /**
     * 提供pageId 的位置
     *
     * @param pageId 需要查询的PageId
     * @return 当前页位置
     */
    public int getPositionByPageId(String pageId) {
        // Returns -1 for an absent id. If an id appears more than once, the last occurrence is
        // returned.
        if (!mPageIndex.contains(pageId)) {
            return -1;
        }
        return mPageIndex.lastIndexOf(pageId);
    }

    /**
     * 提供当前页数据给外部作绘制使用
     *
     * @param position pageView位置
     * @return 当前页数据
     */
    public PageData getPageDataByPosition(int position) {
        // An out-of-range position looks up the empty id and so normally yields null.
        return getPageDataByPageId(getPageIdByPosition(position));
    }

    /**
     * 粘贴图片
     *
     * @param pageId 页码
     */
    public void pasteImage(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // The page must already be in the map.
        PageData pageData = mPageDataMap.get(pageId);
        ElementLayerInfo elementLayerInfo = pageData.getElementLayerInfo();
        if (elementLayerInfo == null) {
            return;
        }
        // Each entry pairs an attachment content key with a source file path. The image is decoded
        // from the source and re-encoded into the attachment root under a name built from the key.
        elementLayerInfo.getElementAttachMap().forEach(new BiConsumer<String, String>() {
            @Override
            public void accept(String attachmentContent, String attachmentPath) {
                String fileName = FileUtil.constructImageFileName(attachmentContent);
                File file = new File(mAttachRootDir, fileName);
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(attachmentPath);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    boolean exist = file.exists();
                    // If the target file cannot be created, only this entry is abandoned. The
                    // return leaves just this lambda call.
                    if (!exist) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            return;
                        }
                    }

                    // If the source cannot be decoded, nothing is written, but a target file
                    // created above stays on disk empty.
                    if (bitmap != null) {
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            // The format follows the source file's MIME type: PNG and WEBP are
                            // kept, and anything else is written as JPEG, always at quality 100.
                            String imageType = ImageUtil.getImageType(attachmentPath);
                            switch (imageType) {
                                case "image/png":
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                    break;
                                case "image/webp":
                                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
                                    break;
                                default:
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                    break;
                            }
                            outputStream.flush();
                        } catch (IOException e) {
                            Log.e(TAG, "pasteImage failed");
                        }
                    }
                } catch (IOException e) {
                    // Also catches a source file that cannot be opened, since
                    // FileNotFoundException is an IOException.
                    Log.e(TAG, "File Not Found");
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "File close filed");
                        }
                    }
                }
            }
        });
    }

    /**
     * 新建一个页面
     */
    public void slideAddPage() {
        // Runs on the caller's thread, not the save thread, and adds the page without saving it.
        PageParams pageParams = mPageDataManager.getNewPage();
        addPage(pageParams);
    }

    /**
     * 粘贴页面
     *
     * @param pageParams 页面参数
     * @param pageData 页面数据
     * @param callback 保存完成后的回调
     * @param lockSlide 粘贴过程中使用的同步锁
     */
    public void pastePage(PageParams pageParams, PageData pageData, Consumer callback, final Object lockSlide) {
        // Posted to the save thread. The caller's lock is held only while the page is built in
        // memory, not during the image copy or the save.
        getSaveHandler().post(() -> pastePageInternal(lockSlide, pageParams, pageData, callback));
    }

    // 异步新增一个页,并保存(不进行页面加载),完成后调用回调
    public void addPage(PageParams pageParams, Consumer callback) {
        // Posted to the save thread. The page is added and then saved through
        // savePageDataInternal, and the callback fires once the save finishes.
        getSaveHandler().post(() -> addPageAndSave(pageParams, callback));
    }

    // 同步新增一个页面
    private void addPage(PageParams pageParams) {
        // Null params are ignored.
        if (pageParams != null) {
            EntData entData = new EntData(pageParams.getEntFileId(), pageParams.getEntFilePath(), null);
            ElementData elementData = new ElementData(pageParams.getElementFileId(),
                    pageParams.getElementFilePath(), null);
            BackgroundData backgroundData = new BackgroundData(pageParams.getBackgroundContent());
            // Built the same way as in initDataPageMap, except that no page mark is set.
            PageData pageData = new PageData(mEngineUuid, entData, elementData, backgroundData);
            pageData.setWidth(pageParams.getWidth());
            pageData.setHeight(pageParams.getHeight());
            pageData.setDirection(pageParams.getDirection());
            pageData.setPageId(pageParams.getId());
            Logger.i(TAG, "addPage mPageDataMap add  pageId = " + pageParams.getId());
            mPageDataMap.put(pageParams.getId(), pageData);
            // The insert position comes from the last id. "start" puts the page first; otherwise
            // it goes right after the last id. For example, index [a,b,c] with last id b gives
            // position 1, so the new page is inserted at 2: [a,b,new,c]. An unknown last id gives
            // -1+1 = 0, the front. The last id must not be null.
            if (pageParams.getLastId().equals(DEFAULT_PAGE_UUID)) {
                mPageIndex.add(0, pageParams.getId());
            } else {
                int lastPageIndex = getPositionByPageId(pageParams.getLastId());
                mPageIndex.add(lastPageIndex + 1, pageParams.getId());
            }
            // 如果新增页的pageId正常，则将新增页标记为需要更新
            if (!TextUtils.isEmpty(pageParams.getId())) {
                // A page inserted at position 0 also raises the start-page flag through
                // setPageChangedStateInternal.
                setPageChangedStateInternal(pageParams.getId(), true);
            }
        }
    }

    // 异步删除多个页,完成后调用回调
    public void deletePage(List<String> pageIds, DeleteSinglePageCallback singleCallback, Consumer callback) {
        // Posted, so the pages are removed in order on the save thread.
        getSaveHandler().post(() -> deletePagesInternal(pageIds, singleCallback, callback));
    }

    // 同步删除一个页
    private void deletePage(String pageId) {
        // Removes the page from both the map and the display order.
        Logger.i(TAG, "deletePageF mPageDataMap remove pageId = " + pageId);
        if (mPageDataMap.containsKey(pageId)) {
            mPageDataMap.remove(pageId);
        }
        if (mPageIndex.contains(pageId)) {
            // Removing the first page raises the start-page flag, because another page becomes
            // first.
            if (mPageIndex.indexOf(pageId) == 0) {
                setStartPageChanged(true);
            }
            mPageIndex.remove(pageId);
        }
        // Posts a further task, so the deletion flag becomes true only after the current task
        // finishes.
        setHasDeletePageData(true);
    }

    /**
     * 更新一个页面
     *
     * @param pageParams 页面参数
     */
    public void updatePage(PageParams pageParams) {
        // The page must exist. Unlike updateAllPage, this leaves the background unchanged.
        PageData pageData = mPageDataMap.get(pageParams.getId());
        pageData.setWidth(pageParams.getWidth());
        pageData.setHeight(pageParams.getHeight());
        pageData.setDirection(pageParams.getDirection());
        mPageDataMap.replace(pageParams.getId(), pageData);
    }

    // 切换PageView的显示顺序（会直接修改mPageIndex)
    public void switchPage(String page1, String page2) {
        int position1 = getPositionByPageId(page1);
        int position2 = getPositionByPageId(page2);
        int size = mPageIndex.size();
        // getPositionByPageId returns either -1 or a valid index, so in effect this only rejects
        // ids that are not in the index.
        if (position1 < 0 || position1 > size || position2 < 0 || position2 > size) {
            Logger.e(TAG, "switchPage: mPageIndex size = " + size + ", fromPos = "
                    + position1 + ", toPos = " + position2);
            return;
        }
        Set<String> tempPages = new ArraySet<>();
        // page1 is moved to position2 by adjacent swaps. Besides page1, the pages whose previous
        // page changes are marked changed. For example, [a,b,c,d] moving a(0) to c(2) marks a, b
        // and d and gives [b,c,a,d]. Moving c(2) to a(0) marks c, a and d and gives [c,a,b,d].
        setPageChangedState(page1, true);
        tempPages.add(page1);
        if (position1 < position2) {
            if (position1 < size - 1) {
                String pId = mPageIndex.get(position1 + 1);
                setPageChangedState(pId, true);
                tempPages.add(pId);
            }
            if (position2 < size - 1) {
                String pId = mPageIndex.get(position2 + 1);
                setPageChangedState(pId, true);
                tempPages.add(pId);
            }
            for (int i = position1; i < position2; i++) {
                Collections.swap(mPageIndex, i, i + 1);
            }
        } else {
            if (position2 < size - 1) {
                setPageChangedState(page2, true);
                tempPages.add(page2);
            }
            if (position1 < size - 1) {
                String pId = mPageIndex.get(position1 + 1);
                setPageChangedState(pId, true);
                tempPages.add(pId);
            }
            for (int i = position1; i > position2; i--) {
                Collections.swap(mPageIndex, i, i - 1);
            }
        }

        // 第一页受影响时更新第一页缩略图
        String pId = mPageIndex.get(0);
        if (tempPages.contains(pId)) {
            // The new first page must still be in the map.
            PageData startPageData = getPageDataByPageId(pId);
            getSaveHandler().post(() -> markStartPageChanged());
            updateStartPageThumbnail(mPageIndex.get(0), startPageData.getPathInfo());
        }
    }

    /**
     * 返回当前管理类生成的唯一ID
     *
     * @return 当前管理类生成的唯一ID
     */
    public String getEngineUuid() {
        return mEngineUuid;
    }

    /**
     * 返回上一页页码
     *
     * @param pageId 当前页页码
     * @return 上一页页码
     */
    public String getLastPageId(String pageId, List<String> pageIds) {
        // Returns the id before pageId in the given list, or "start" for the first entry. pageId
        // must be in the list, otherwise indexOf gives -1 and the get call below is out of range.
        int position = pageIds.indexOf(pageId);
        if (position == 0) {
            return DEFAULT_PAGE_UUID;
        }
        return pageIds.get(position - 1);
    }

    /**
     * 返回下一页页码
     *
     * @param pageId 当前页页码
     * @return 下一页页码
     */
    public String getNextPageId(String pageId) {
        // Returns null for the last page. An unknown id gives position -1, so with index [a,b] it
        // returns a, and with an empty index it returns null.
        int position = mPageIndex.indexOf(pageId);
        if (position == mPageIndex.size() - 1) {
            return null;
        }
        return mPageIndex.get(position + 1);
    }

    /**
     * 返回笔记id
     *
     * @return 笔记id
     */
    public String getNoteId() {
        return mNoteId;
    }

    /**
     * 返回数据管理类中的页数量
     *
     * @return 页数量
     */
    public int size() {
        // Counts map entries, not entries in the display index.
        return mPageDataMap.size();
    }

    /**
     * 粘贴页逻辑-同步操作
     *
     * @param lock 同步锁
     * @param pageParams 需要打开的页
     * @param pageData 需要拷贝数据的页
     * @param callback 保存完成后的回调
     */
    private void pastePageInternal(final Object lock, PageParams pageParams, PageData pageData, Consumer callback) {
        // While the lock is held, the source page's size, background and direction are copied into
        // the params. The new page is then added and given copies of the source strokes and
        // elements.
        synchronized (lock) {
            pageParams.setWidth(pageData.getWidth());
            pageParams.setHeight(pageData.getHeight());
            pageParams.setBackgroundContent(pageData.getBackgroundData());
            pageParams.setDirection(pageData.getDirection());
            addPage(pageParams);
            if (pageData.getElementLayerInfo() != null) {
                // Called on the source page's own layer info before the deep copy below, so the
                // copy reflects that call.
                pageData.getElementLayerInfo().updateElementUuid();
            }
            if (pageData.getPathInfo() != null) {
                // The new page gets a clone of the PathInfo, not the same object as the source.
                PathInfo newInfo = pageData.getPathInfo().clone();
                updateEntData(pageParams.getId(), newInfo);
            }
            if (pageData.getElementLayerInfo() != null) {
                ElementLayerInfo elementLayerInfo = pageData.getElementLayerInfo();
                updateElements(pageParams.getId(), elementLayerInfo.deepCopy());
            }
        }
        // Runs outside the lock, copying the new page's element attachments into the attachment
        // directory.
        pasteImage(pageParams.getId());
        // A null position info makes this save every changed page. The callback runs once that
        // second queued task finishes.
        saveChangedPageData(null, callback);
    }

    // 修改第一页页码是否修改的状态
    private void markStartPageChanged() {
        setStartPageChanged(true);
    }

    private void runDataChangeListener() {
        // refreshAllPage checks this runnable for null before posting.
        mRunOnDataChange.run();
    }

    // 异步设置pageId对应的页是否及时保存的状态
    private void setPageChangedStateAsync(String pageId, boolean isChanged) {
        setPageChangedStateInternal(pageId, isChanged);
    }

    // 回调给调用方的接口
    public interface DeleteSinglePageCallback {
        /**
         * 单页删除完成回调
         *
         * @param pageId 删除的页id
         * @param pos 删除的页在列表中的原始位置
         */
        void onDeleteComplete(String pageId, int pos);
    }

    private void deletePagesInternal(List<String> deletePageIds, DeleteSinglePageCallback singleCallback,
            Consumer callback) {
        for (String pageId : deletePageIds) {
            // The position is read before removal, so the callback gets the page's original index,
            // or -1 if it was not listed.
            int pos = getPositionByPageId(pageId);
            deletePage(pageId);
            if (singleCallback != null) {
                mMainHandler.post(() -> singleCallback.onDeleteComplete(pageId, pos));
            }
        }
        if (callback != null) {
            // Posted after every per-page callback, so the main thread delivers it last. The
            // consumer receives this manager.
            mMainHandler.post(() -> notifyPagesDeleted(callback));
        }
    }

    // 通知客户端删除相关页完成
    private void notifyPagesDeleted(Consumer callback) {
        callback.accept(this);
    }

    // 客户端同步添加一个页面并保存
    private void addPageAndSave(PageParams pageParams, Consumer callback) {
        addPage(pageParams);
        this.savePageDataInternal(pageParams.getId(), callback);
    }

    // 通知客户端页面保存完成
    private void notifyPageSaved(Consumer callback) {
        callback.accept(this);
    }

    // 通知客户端页面未改变
    private void notifyPageUnchanged(Consumer callback) {
        callback.accept(this);
    }

    /**
     * 初始化加载全部页内容
     */
    private void initDataPageMap(List<String> pageIds) {
        if (mPageDataMap != null) {
            // The map is cleared first, so pages no longer listed disappear. A null or empty list
            // leaves the map empty.
            mPageDataMap.clear();
        }
        if (pageIds == null || pageIds.size() <= 0) {
            return;
        }

        for (String pageId : pageIds) {
            // Stored params are loaded one id at a time on the save thread, and each call must
            // return non-null params.
            PageParams pageParams = mPageDataManager.loadPageParamsByUuid(pageId);
            EntData entData = new EntData(pageParams.getEntFileId(), pageParams.getEntFilePath(),
                    null);
            ElementData elementData = new ElementData(pageParams.getElementFileId(),
                    pageParams.getElementFilePath(), null);
            BackgroundData backgroundData = new BackgroundData(pageParams.getBackgroundContent());
            PageData pageData = new PageData(mEngineUuid, entData, elementData, backgroundData);
            pageData.setWidth(pageParams.getWidth());
            pageData.setHeight(pageParams.getHeight());
            pageData.setDirection(pageParams.getDirection());
            pageData.setPageId(pageId);
            // The page mark is restored only on this load path.
            pageData.setPageMark(pageParams.getIsMark());
            Logger.d(TAG, "initDataPageMap mPageDataMap add pageId = " + pageId);
            mPageDataMap.put(pageId, pageData);
        }
    }

    /**
     * 刷新全部page数据
     */
    public void refreshAllPageOnAsync() {
        getSaveHandler().post(() -> refreshAllPage());
    }

    private void refreshAllPage() {
        // onStartInit and onFinishInit bracket the reload. onFinishInit runs even when the id list
        // is null.
        mPageDataManager.onStartInit();
        List<String> pageIds = mPageDataManager.getPageIdList();
        if (pageIds != null) {
            String lastPageId = null;
            // Remembers the old first page. The start flag is raised only when there was an
            // earlier first page and it differs from the new one.
            if (mPageIndex.size() != 0) {
                lastPageId = mPageIndex.get(0);
            }
            mPageIndex.clear();
            mPageIndex.addAll(pageIds);
            String newPageId = null;
            if (mPageIndex.size() != 0) {
                newPageId = mPageIndex.get(0);
            }
            if (!TextUtils.isEmpty(lastPageId) && !lastPageId.equals(newPageId)) {
                setStartPageChanged(true);
            }
            // Every PageData is recreated from the stored params, so strokes, elements and changed
            // flags held by earlier objects are not carried over.
            initDataPageMap(pageIds);
            if (mRunOnDataChange != null) {
                mMainHandler.post(() -> runDataChangeListener());
            }
        }
        mPageDataManager.onFinishInit();
    }

    // 异步设置全部页面是否及时保存的状态
    private void setAllPageChangedStateInternal(boolean isChanged) {
        // The start-page flag is set to the same value as all the page flags.
        mPageDataMap.forEach((key, value) -> {
            if (value != null) {
                value.setChanged(isChanged);
            }
        });
        setStartPageChanged(isChanged);
    }

    // 异步设置是否删除页面的状态
    private void setHasDeletePageDataInternal(boolean isDeleted) {
        hasDeletePageData = isDeleted;
    }

    // 保存指定页
    private void savePageDataInternal(String pageId, Consumer callback) {
        // An id not in the map writes nothing and calls no callback.
        if (mPageDataMap.get(pageId) != null) {
            // 异步线程执行保存操作，先深复制整个页面数据
            PageData pageDeepCopy = mPageDataMap.get(pageId).deepCopy();
            if (!pageDeepCopy.isChanged()) {
                if (callback != null) {
                    // An unchanged page writes nothing, and the callback is posted as for a
                    // completed save.
                    mMainHandler.post(() -> notifyPageUnchanged(callback));
                }
                return;
            }
            List<String> pageIds = new ArrayList<>(mPageIndex);
            // The neighbouring id is looked up in a copy of the current display order.
            String nextPageId = getLastPageId(pageDeepCopy.getPageId(), pageIds);
            mPageDataSaveHelper.saveChangedPageData(pageDeepCopy, nextPageId);
            PageData pageData = mPageDataMap.get(pageId);
            if (pageData != null) {
                pageData.setEntPath(pageDeepCopy.getEntPath());
                // Unlike saveChangedPageData, this also drops the live page's in-memory strokes
                // after the save.
                pageData.setPathInfo(null);
                pageData.setElementPath(pageDeepCopy.getJsonPath());
                pageData.setChanged(false);
            }
            // Recorded so that getChangedPageId still reports this page until savePageData clears
            // the set.
            changedPageIdList.add(pageId);
            if (callback != null) {
                mMainHandler.post(() -> notifyPageSaved(callback));
            }
        }
    }

    // 获取真正使用的handler对象
    private Handler getSaveHandler() {
        if (mSaveHandler == null) {
            // Works only after startThread has started mSaveThread.
            mSaveHandler = new Handler(mSaveThread.getLooper());
        }
        return mSaveHandler;
    }

    // 启动子线程
    private void startThread() {
        mSaveThread = new HandlerThread("Note_save_thread");
        mSaveThread.start();
        // getLooper waits until the started thread has a looper, so the handler can be built right
        // away.
        if (mSaveThread.getLooper() != null) {
            mSaveHandler = new Handler(mSaveThread.getLooper());
        }
        if (Looper.getMainLooper() != null) {
            // Every main-thread callback in this class goes through this handler.
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 异步保存已修改且不在可见范围内的页
     *
     * @param visibleItemInfo 可见页位置信息，为null时保存全部已修改页
     * @param callback 保存完成后的回调
     */
    public void saveChangedPageData(VisiblePagePositionInfo visibleItemInfo, Consumer callback) {
        getSaveHandler().post(new Runnable() {
            private void notifyOutOfRange(Consumer consumer) {
                // Here this is the anonymous Runnable, so the consumer receives the task object.
                consumer.accept(this);
            }

            private void saveChangedPage(List<String> pageIds, String key, PageData value) {
                if (value == null) {
                    return;
                }
                String lastPageId = getLastPageId(value.getPageId(), pageIds);
                // Writes the snapshot, then copies the new ent and element paths back to the live
                // page and clears its flag. The in-memory strokes are kept.
                mPageDataSaveHelper.saveChangedPageData(value, lastPageId);
                PageData pageData = mPageDataMap.get(key);
                if (pageData != null) {
                    pageData.setEntPath(value.getEntPath());
                    pageData.setElementPath(value.getJsonPath());
                    pageData.setChanged(false);
                    changedPageIdList.add(key);
                }
            }

            private void notifySaveFinished(Consumer consumer) {
                consumer.accept(this);
            }

            @Override
            public void run() {
                Logger.d(TAG, "saveChangedPageData: ");
                List<String> visiblePageIds = new ArrayList<>();
                List<String> pageIds = new ArrayList<>(mPageIndex);
                if (visibleItemInfo != null) {
                    int firstPosition = visibleItemInfo.getFirstVisibleItemPosition();
                    int lastPosition = visibleItemInfo.getLastVisibleItemPosition();
                    Logger.d(TAG, "saveChangedPageData: visible item position first = " + firstPosition
                            + " last " + lastPosition);
                    int size = pageIds.size();
                    // If either position is at or past the page count, nothing is saved and only
                    // the out-of-range callback is posted.
                    if (firstPosition >= size || lastPosition >= size) {
                        Logger.e(TAG, "error: Page number out of range");
                        if (callback != null) {
                            mMainHandler.post(() -> notifyOutOfRange(callback));
                        }
                        return;
                    }
                    // first > last leaves the visible list empty, so every changed page is saved.
                    // For example, positions 2 and 4 on ten pages give subList(2,5), which keeps
                    // three pages unsaved.
                    if (firstPosition <= lastPosition) {
                        visiblePageIds = pageIds.subList(firstPosition, lastPosition + 1);
                    }
                }
                // 只拷贝已修改且不在可见范围内的页
                Map<String, PageData> deepCopyPageData = new HashMap<>();
                for (Map.Entry<String, PageData> entry : mPageDataMap.entrySet()) {
                    String key = entry.getKey();
                    PageData value = entry.getValue();
                    // && binds tighter than ||, so a page is skipped when it is unchanged, or when
                    // it is both visible and in the visible list.
                    if (!value.isChanged() || !visiblePageIds.isEmpty() && visiblePageIds.contains(key)) {
                        continue;
                    }
                    deepCopyPageData.put(key, value.deepCopy());
                }
                deepCopyPageData.forEach((key, value) -> saveChangedPage(pageIds, key, value));
                if (callback != null) {
                    mMainHandler.post(() -> notifySaveFinished(callback));
                }
            }
        });
    }

    /**
     *
     * 结束编辑前调用，确认所有页数据都已经保存到ent，element，和page文件中
     *
     * @param callback 保存完成后的回调
     */
    public void savePageData(Consumer callback) {
        getSaveHandler().post(new Runnable() {
            private void saveBatchPage(List<String> pageIds, List<PageParams> pageParamsList, String key,
                    PageData value) {
                // The neighbouring id comes from the index snapshot taken when this task started.
                String nextPageId = getLastPageId(value.getPageId(), pageIds);
                mPageDataSaveHelper.saveEntAndElementData(value);
                // The batch is flushed before adding once it holds BATCH_NUM (100) entries. For
                // 250 changed pages, flushes happen at pages 101 and 201, and the last 50 are
                // flushed in the finally block.
                if (pageParamsList.size() >= BATCH_NUM) {
                    PageDataManagerEx.savePageParams(mPageDataManager, pageParamsList);
                    pageParamsList.clear();
                }
                PageParams pageParams = mPageDataSaveHelper.getPageParams(value, nextPageId);
                if (pageParams != null) {
                    pageParamsList.add(pageParams);
                }
            }

            private void syncPageDataState(String key, PageData value) {
                // Copies the new paths back and clears the flag without touching the in-memory
                // strokes.
                PageData pageData = mPageDataMap.get(key);
                if (pageData != null) {
                    pageData.setEntPath(value.getEntPath());
                    pageData.setElementPath(value.getJsonPath());
                    pageData.setChanged(false);
                }
            }

            @Override
            public void run() {
                Logger.d(TAG, "savePageData: deepCopy start");
                // 异步线程执行保存操作，先深复制整个页面数据
                Map<String, PageData> deepCopyPageData = new HashMap<>();
                // 只拷贝需要保存的页
                mPageDataMap.forEach((key, value) -> {
                    if (!value.isChanged()) {
                        return;
                    }
                    deepCopyPageData.put(key, value.deepCopy());
                });
                List<String> pageIds = new ArrayList<>(mPageIndex);
                Logger.d(TAG, "savePageData: deepCopy end");
                Logger.d(TAG, "savePageData: penkit onStartSave");
                // Called on the save thread, after the snapshot and before any file is written.
                mListener.onStartSave();
                List<PageParams> pageParamsList = new ArrayList<>();
                try {
                    deepCopyPageData.forEach((key, value) -> {
                        saveBatchPage(pageIds, pageParamsList, key, value);
                    });
                } finally {
                    // The remaining batch is flushed even if a page save throws. The exception
                    // still escapes after this block, so the sync, the callback and onFinishSave
                    // below do not run. A failed final flush is reported with code 3 and logged.
                    boolean ret = PageDataManagerEx.savePageParams(mPageDataManager, pageParamsList);
                    pageParamsList.clear();
                    if (!ret) {
                        ReporterTool.reportHandWritingNoteSaveError(3);
                        Logger.e(TAG, "savePageData batch savePageParams error");
                    }
                }
                deepCopyPageData.forEach((key, value) -> syncPageDataState(key, value));

                // Clears the saved-page record and the deletion flag, so getChangedPageId
                // afterwards only reports pages edited since this save.
                changedPageIdList.clear();
                hasDeletePageData = false;
                if (callback != null) {
                    // Called directly on the save thread, not posted to main. Here this is the
                    // anonymous Runnable.
                    callback.accept(this);
                }
                Logger.d(TAG, "savePageData: penkit onFinishSave");
                // The listener receives the note id and a fixed true.
                mListener.onFinishSave(mNoteId, true);
            }
        });
    }

    // 读取Image,并保存
    public ImageData saveImage(Uri imageUri) {
        // A new unique prefix on each call gives each imported image its own file.
        String uuid = FileUtil.getUniqueAttachmentPrefix();
        String fileName = FileUtil.constructImageFileName(uuid);
        File imageFile = new File(mAttachRootDir, fileName);
        Bitmap bitmap = ImageUtil.getResizeImageBytes(mContext, imageUri);
        boolean exist = imageFile.exists();
        // If the file cannot be created, the method returns null. It runs entirely on the caller's
        // thread.
        if (!exist) {
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        // A null bitmap writes nothing, but the empty file is kept and an ImageData is still
        // returned.
        if (bitmap != null) {
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                String imageType = ImageUtil.getImageType(imageUri, mContext);
                // The format follows the Uri's MIME type: PNG and WEBP are kept, anything else
                // becomes JPEG at quality 100.
                switch (imageType) {
                    case "image/png":
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        break;
                    case "image/webp":
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
                        break;
                    default:
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        break;
                }
                outputStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "saveImage failed");
            }
        }
        // Returned even when compression threw, since that IOException is only logged.
        return new ImageData(uuid, fileName, mAttachRootDir);
    }

    /**
     * 是否修改了第一页页码
     *
     * @return true（第一页页码被修改过）
     */
    public boolean isStartPageChanged() {
        return isStartPageChanged;
    }

    /**
     * 设置第一页页码被修改
     *
     * @param isModified 是否修改
     */
    public void setStartPageChanged(boolean isModified) {
        this.isStartPageChanged = isModified;
    }

    /**
     * 获取默认页宽度
     *
     * @return 页宽度
     */
    public int getDefaultPageWidth() {
        return this.mDefaultPageWidth;
    }

    /**
     * 获取默认页高度
     *
     * @return 页高度
     */
    public int getDefaultPageHeight() {
        return this.mDefaultPageHeight;
    }
    /**
     * 获取默认页方向
     *
     * @return 页方向
     */
    public int getDefaultPageDirection() {
        return this.mDefaultPageDirection;
    }

    /**
     * 获取所有已修改过的页id
     *
     * @return Set<String> 页id
     */
    public Set<String> getChangedPageId() {
        // The union of pages flagged now and pages saved since the last savePageData. ArraySet
        // removes duplicates, so a flagged page a and a saved page b give {a,b}.
        Set<String> pageIdList = new ArraySet<>();
        mPageDataMap.forEach((key, value) -> {
            if (value.isChanged()) {
                pageIdList.add(key);
            }
        });
        changedPageIdList.forEach((key) -> pageIdList.add(key));
        return pageIdList;
    }

    /**
     * 设置PageDataManage
     *
     * @param pageDataManager 获取PageParams的manager
     */
    public void setPageDataManager(IPageDataManager pageDataManager) {
        this.mPageDataManager = pageDataManager;
        // Keeps the save helper on the same manager. The load helper is not given it.
        mPageDataSaveHelper.setPageDataManager(pageDataManager);
    }

    /**
     * 设置保存监听
     *
     * @param iDataSaveListener 保存状态监听
     */
    public void setPageDataSavedListener(ISaveStatusListener iDataSaveListener) {
        mListener = iDataSaveListener;
    }

    /**
     * 设置页面参数默认值
     *
     * @param pageParams 页面参数
     */
    public void setPageParams(PageParams pageParams) {
        // Changes only the defaults. Existing pages keep their size, and the next
        // clearStartPageContentRange uses the new values.
        this.mDefaultPageWidth = pageParams.getWidth();
        this.mDefaultPageHeight = pageParams.getHeight();
        this.mDefaultPageDirection = pageParams.getDirection();
    }


    /**
     * 根据页码， 设置书签标签
     *
     * @param pageId 页码
     * @param pageMark 页面标记
     */
    public void setPageMark(String pageId, int pageMark) {
        if (mPageDataMap != null) {
            if (TextUtils.isEmpty(pageId)) {
                return;
            }
            PageData pageData = mPageDataMap.get(pageId);
            if (pageData == null) {
                Logger.e(TAG, "setPageMark pageDate is null! pageId = " + pageId);
                return;
            }
            // Changes the page in memory without setting its changed flag.
            pageData.setPageMark(pageMark);
        }
    }

    /**
     * 是否删除过页面
     *
     * @return 是否删除过页面
     */
    public boolean isHasDeletePageData() {
        return hasDeletePageData;
    }

    /**
     * 判断指定页码是否存在
     *
     * @param pageId 页码id
     * @return 是否存在
     */
    public boolean containsKey(String pageId) {
        return mPageDataMap.containsKey(pageId);
    }

    /**
     * 返回全部页中的最大尺寸
     *
     * @return 最大宽度和最大高度
     */
    public Point getPageMaxSize() {
        int maxWidth = 0;
        int maxHeight = 0;
        Collection<PageData> pageDatas = mPageDataMap.values();
        // An empty map gives (0,0).
        if (pageDatas.isEmpty()) {
            return new Point(maxWidth, maxHeight);
        }
        // Width and height are maximised separately, so pages of 100x300 and 200x150 give
        // (200,300), a size no single page has.
        for (PageData pageData : pageDatas) {
            if (pageData.getWidth() > maxWidth) {
                maxWidth = pageData.getWidth();
            }
            if (pageData.getHeight() > maxHeight) {
                maxHeight = pageData.getHeight();
            }
        }
        return new Point(maxWidth, maxHeight);
    }

    /**
     * 获取数据加载类
     *
     * @return 数据加载类
     */
    public PageDataLoadHelper getPageDataLoadHelper() {
        return mPageDataLoadHelper;
    }

    /**
     * 获取附件保存目录
     *
     * @return 附件保存目录
     */
    public String getAttachRootDir() {
        return mAttachRootDir;
    }

    private void setElementEngine() {
        if (mPageDataSaveHelper != null) {
            // The save and load helpers each get their own ElementEngine instance, separate from
            // the one used for thumbnails.
            mPageDataSaveHelper.setElementEngine(new ElementEngine(mContext));
        }
        if (mPageDataLoadHelper != null) {
            mPageDataLoadHelper.setElementEngine(new ElementEngine(mContext));
        }
    }

    private void setEmptyPenEngine() {
        if (mPageDataSaveHelper != null) {
            // The save and load helpers each get their own EmptyPenEngine.
            mPageDataSaveHelper.setPenEngine(new EmptyPenEngine(mContext));
        }
        if (mPageDataLoadHelper != null) {
            mPageDataLoadHelper.setPenEngine(new EmptyPenEngine(mContext));
        }
    }

    private void setPageChangedStateInternal(String pageId, boolean isChanged) {
        PageData pageData = mPageDataMap.get(pageId);
        // A missing page skips the flag, but the position check below still runs.
        if (pageData != null) {
            pageData.setChanged(isChanged);
        }
        int pos = getPositionByPageId(pageId);
        // Marking the first page changed raises the start-page flag. Clearing a page's flag never
        // lowers it.
        if (isChanged && pos == 0) {
            setStartPageChanged(true);
        }
    }
}
