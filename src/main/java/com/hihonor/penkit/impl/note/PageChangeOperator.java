/*
 * Applies new page parameters, either to all pages or to one page, and then resizes and refreshes
 * the note view. Each path updates the page data and derives the view size from the largest page
 * plus a shadow margin. It then marks pages changed, ends element editing, refreshes the adapter's
 * page list and start thumbnail, and saves. Only after the save does it post the resize to the
 * main thread, and it centres the page in the paged modes, or in continuous vertical mode when
 * there is a single page.
 */
package com.hihonor.penkit.impl.note;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.manager.ElementEditManager;
import com.hihonor.penkit.impl.note.manager.HnPageDataManager;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.AbstractMap;
import java.util.function.Consumer;

/**
 * page change operator
 */
public class PageChangeOperator {
    private static final int SHADOW_WIDTH_DP = 8;

    private static final float A4_SCALE = 2.58f;

    private final HnPageDataManager mDataManager;

    private final HnPageViewAdapter mAdapter;

    private final HnNoteViewImpl mNoteView;

    private final Context mContext;

    /**
     * constructor
     *
     * @param dataManager dataManager
     * @param adapter adapter
     * @param noteView noteView
     */
    public PageChangeOperator(HnPageDataManager dataManager, HnPageViewAdapter adapter, HnNoteViewImpl noteView) {
        mDataManager = dataManager;
        mAdapter = adapter;
        mNoteView = noteView;
        // The context comes from the note view's view, so that view must exist when this operator
        // is built.
        mContext = mNoteView.getView().getContext();
    }

    /**
     * Runs on the main thread through freshView, because it touches the zoom layout and the
     * adapter. After the new maximum size is set, the layout zooms to its minimum scale.
     */
    private void applyPageSize(int width, int height) {
        ZoomLayout zoomLayout = mNoteView.getZoomLayout();
        zoomLayout.setMaxPageSize(new Point(width, height));
        zoomLayout.zoomToMinScale();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds 40 to each dimension in place, before the dp-to-pixel conversion; for example, a
     * largest page of 600 by 800 becomes 640 by 880.
     */
    private void calcPageShadow(Point point) {
        point.x += 40;
        point.y += 40;
    }

    private void freshView(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> applyPageSize(width, height));
    }

    /**
     * changeGlobalParams
     *
     * @param params params
     */
    public void changeGlobalParams(PageParams params) {
        // If any page id in the map has no page data, nothing is updated, saved or refreshed.
        for (String pageId : mDataManager.getPageDataMap().keySet()) {
            if (mDataManager.getPageDataByPageId(pageId) == null) {
                return;
            }
        }
        mDataManager.updateAllPage(params);

        Point pageMaxSize = mDataManager.getPageMaxSize();
        calcPageShadow(pageMaxSize);
        // The sizes are computed from the updated parameters before the save and captured by the
        // callback.
        int width = Utils.dipToPx(mContext, pageMaxSize.x);
        int height = Utils.dipToPx(mContext, pageMaxSize.y);

        mDataManager.setAllPageChangedState(true);
        ElementEditManager.getInstance().stopEditing(mDataManager.getNoteId());
        mAdapter.updatePageDataList();
        mAdapter.updateStartPageThumbnail();

        mDataManager.savePageData(new java.util.function.Consumer() {
            @Override
            public void accept(Object t) {
                freshView(width, height);
                ZoomLayout zoomLayout = mNoteView.getZoomLayout();
                if (zoomLayout != null && (zoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.TURN_HORIZONTALLY
                        || zoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.TURN_VERTICALLY
                        || (zoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY
                        && mDataManager.size() == 1))) {
                    // Centring is posted after the resize was posted, so it runs after
                    // applyPageSize in the main queue.
                    new Handler(Looper.getMainLooper()).post(() -> mNoteView.centerPage());
                }
            }
        });
    }

    /**
     * changePageParams
     *
     * @param params params
     */
    public void changePageParams(PageParams params) {
        // Page ids with no page data are ignored.
        if (mDataManager.getPageDataByPageId(params.getId()) == null) {
            return;
        }
        mDataManager.updatePage(params);

        Point pageMaxSize = mDataManager.getPageMaxSize();
        calcPageShadow(pageMaxSize);
        int width = Utils.dipToPx(mContext, pageMaxSize.x);
        int height = Utils.dipToPx(mContext, pageMaxSize.y);

        mDataManager.setPageChangedState(params.getId(), true);
        ElementEditManager.getInstance().stopEditing(mDataManager.getNoteId());
        mAdapter.updatePageDataList();
        mAdapter.updateStartPageThumbnail();

        mDataManager.savePageData(new java.util.function.Consumer() {
            @Override
            public void accept(Object t) {
                freshView(width, height);
                ZoomLayout zoomLayout = mNoteView.getZoomLayout();
                if (zoomLayout != null && (zoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.TURN_HORIZONTALLY
                        || zoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.TURN_VERTICALLY
                        || (zoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY
                        && mDataManager.size() == 1))) {
                    // Here centerPage is called directly instead of being posted, so it is not
                    // queued behind the resize posted just above.
                    mNoteView.centerPage();
                }
            }
        });
    }
}
