/*
 * Renders page thumbnails and answers per-page queries for a note, reading page data from the
 * HnPageDataManager given at construction and, for pages bound to a view, from the
 * HnPageViewAdapter set by setPageAdapter. A thumbnail is built up in one bitmap. The page's
 * elements are drawn first through a shared ElementEngine, then its strokes through an offscreen
 * HnNoteWritingView, and search hits are marked last when a search manager is set. Strokes a page
 * lacks in memory are read from its ent file and cached back into the page.
 */
package com.hihonor.penkit.impl.note.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.featurelayer.sharedfeature.note.core.ISearchManager;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageEditor;
import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.paint.EmptyPenEngine;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.data.PageData;
import com.hihonor.penkit.impl.note.element.ElementEngine;
import com.hihonor.penkit.impl.note.element.bean.ElementLayerInfo;
import com.hihonor.penkit.impl.note.element.classify.builder.EnumElement;
import com.hihonor.penkit.impl.note.element.layer.ElementLayer;
import com.hihonor.penkit.impl.note.manager.HnPageDataManager;
import com.hihonor.penkit.impl.note.view.HnNoteWritingView;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.SearchLogUtils;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PageEditor implements IPageEditor {
    private static final String TAG = "PageEditor";

    private final HnPageDataManager mDataManager;

    /**
     * Set only by setPageAdapter; clearPage and the bound-page branch of getImageCount dereference
     * it, so setPageAdapter must run before them.
     */
    private HnPageViewAdapter mAdapter;

    /**
     * Used only to read stroke actions from a page's ent file when the page has none in memory.
     */
    private EmptyPenEngine mPenEngine;

    /**
     * One engine serves every page; each thumbnail call sets its canvas size and loads that page's
     * elements before drawing.
     */
    private ElementEngine mElementEngine;

    /**
     * Optional; while null, thumbnails carry no search-hit marks.
     */
    private ISearchManager mSearchManager;
    private Context mContext;

    public PageEditor(Context context, HnPageDataManager dataManager) {
        this.mDataManager = dataManager;
        this.mContext = context;
        mElementEngine = new ElementEngine(mContext);
        mPenEngine = new EmptyPenEngine(mContext);
    }

    @Override
    public boolean isChanged(String pageId) {
        return false;
    }

    @Override
    public void clearPage(String pageId) {
        // Unknown page ids are ignored; known ones are cleared through the adapter.
        if (mDataManager.containsKey(pageId)) {
            //页面绑定会话的情况,直接对会话进行删除
            mAdapter.clearPage(pageId);
        }
    }

    /**
     * This engine keeps a page's data in one layer, so clearing the page clears all of it.
     */
    @Override
    public void clearPageAll(String pageId) {
        clearPage(pageId);
    }

    @Override
    public int getImageCount(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return 0;
        }
        // The live element layer of a bound view holder is asked first; only pages without a bound
        // holder fall back to the stored layer info.
        HnPageViewAdapter.ViewHolder holder = mAdapter.getBindingViewHolderById(pageId);
        if (holder != null) {
            ElementLayer layer = holder.getElementLayer();
            if (layer != null) {
                return layer.countElementByClass(EnumElement.IMAGE_VIEW);
            }
            // A bound holder without a layer counts as zero rather than falling back to stored
            // data.
            return 0;
        }
        PageData pageData = mDataManager.getPageDataByPageId(pageId);
        if (pageData == null) {
            return 0;
        }
        ElementLayerInfo info = pageData.getElementLayerInfo();
        if (info == null) {
            return 0;
        }
        return info.countElementByType(2);
    }

    @Override
    public Bitmap getThumbnail(String pageId, RectF rectF, Bitmap bitmap) {
        PageData pageData = null;
        // An unknown id leaves pageData null, and the overload then returns the bitmap untouched.
        if (mDataManager.containsKey(pageId)) {
            pageData = mDataManager.getPageDataByPageId(pageId);
        }
        return getThumbnail(pageData, rectF, bitmap);
    }

    @Override
    public boolean isEmpty(String pageId) {
        // Only the stroke history decides emptiness: an unknown id, missing path info, a null undo
        // list and an empty one all count as empty, and elements are not looked at.
        if (!mDataManager.containsKey(pageId)) {
            return true;
        }
        PageData pageData = mDataManager.getPageDataByPageId(pageId);
        if ((pageData.getPathInfo() == null) || (pageData.getPathInfo().mUndoList == null)) {
            return true;
        }
        if (pageData.getPathInfo().mUndoList.isEmpty()) {
            return true;
        }
        return false;
    }

    public void setPageAdapter(HnPageViewAdapter pageAdapter) {
        mAdapter = pageAdapter;
    }

    /**
     * The page's thumbnail as getThumbnail draws it, but with no search results marked on it.
     */
    public Bitmap getThumbnailWithoutSearch(PageData pageData, RectF rectF, Bitmap bitmap) {
        // With the field cleared, both search branches of getThumbnail take their null path;
        // finally restores it even if drawing throws.
        ISearchManager searchManager = mSearchManager;
        mSearchManager = null;
        try {
            return getThumbnail(pageData, rectF, bitmap);
        } finally {
            mSearchManager = searchManager;
        }
    }

    @Override
    public void setPageMark(String pageId, int pageMark) {
        if (mDataManager != null) {
            mDataManager.setPageMark(pageId, pageMark);
        }
    }

    @Override
    public void setSearchManager(ISearchManager searchManager) {
        mSearchManager = searchManager;
    }

    /**
     * Draws the page into the given bitmap and returns that same bitmap; a null page returns it
     * untouched.
     */
    public Bitmap getThumbnail(PageData pageData, RectF rectF, Bitmap bitmap) {
        if (pageData == null) {
            return bitmap;
        }
        if (mElementEngine != null && mDataManager.containsKey(pageData.getPageId())) {
            // 设置绘制范围
            float width = pageData.getWidth();
            float height = pageData.getHeight();
            // Visible and canvas sizes are both set to the page size in pixels;
            // ElementEngine.drawThumbnail divides the bitmap size by this canvas size, so a
            // 720x1280 canvas drawn into a 180x320 bitmap is scaled by 0.25 on each axis.
            mElementEngine.getCanvasOperator().setVisibleSize(Utils.dipToPx(mContext, width),
                Utils.dipToPx(mContext, height));
            mElementEngine.getCanvasOperator().setCanvasSize(Utils.dipToPx(mContext, width),
                Utils.dipToPx(mContext, height));

            try {
                ElementLayerInfo elementLayerInfo = pageData.getElementLayerInfo();
                // In-memory layer info wins; the JSON file is read only when the page has none.
                if (elementLayerInfo != null) {
                    mElementEngine.replaceAllElement(elementLayerInfo);
                } else {
                    mElementEngine.load(pageData.getJsonPath(), mDataManager.getAttachRootDir());
                }
                if (mSearchManager != null) {
                    SearchLogUtils.debug(TAG, "get thumb img,text and pic");
                    mElementEngine.drawThumbnail(bitmap, mSearchManager.getTextsForSearch(pageData.getPageId()),
                        mSearchManager.getPicIdsForSearch(pageData.getPageId()));
                } else {
                    mElementEngine.drawThumbnail(bitmap, null, null);
                }
            } catch (Exception e) {
                Logger.e(TAG, "getThumbnail failed");
            }
        }
        PathInfo pathInfo = pageData.getPathInfo();

        // Loaded strokes are stored in the page, so later calls skip the file read.
        if ((pathInfo == null) || (pathInfo.mUndoList == null)) {
            // 没有笔画数据时,从ent文件加载
            String entPath = pageData.getEntPath();
            if (mPenEngine != null) {
                ArrayList<StrokeAction> data = mPenEngine.loadEntFile(entPath);
                // 存入页面对象
                pathInfo = new PathInfo();
                pathInfo.mUndoList = data;
                pageData.setPathInfo(pathInfo);
            }
        }
        // A new view is made per call and measured and laid out to exactly the bitmap's pixel size
        // rather than any on-screen size.
        HnNoteWritingView writingView = new HnNoteWritingView(mContext);
        writingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        writingView.setBackground(null);
        // 绘制页面笔画文件
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        writingView.measure(
            View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
        writingView.layout(0, 0, bitmapWidth, bitmapHeight);
        writingView.openNewGraffitiView();
        writingView.invalidateDraw(0, bitmapHeight, false, bitmapWidth);
        // 绘制笔画
        writingView.loadBlob(pageData.getPathInfo());
        writingView.getThumbnail(bitmap, rectF);
        if (mSearchManager != null) {
            SearchLogUtils.debug(TAG, "get thumb img,hand writing " + rectF);
            List<RectF> rectList = mSearchManager.getHandWritingRectListForSearch(pageData.getPageId());
            Canvas canvas = new Canvas(bitmap);
            // Handwriting search-hit rectangles are drawn last, scaled by a factor derived from
            // the bitmap width.
            float scale = Utils.getHandWritingScale(bitmap.getWidth());
            Utils.drawRectToCanvas(mContext, canvas, rectList, scale);
        } else {
            SearchLogUtils.info(TAG, "mSearchManager is null");
        }
        return bitmap;
    }
}
