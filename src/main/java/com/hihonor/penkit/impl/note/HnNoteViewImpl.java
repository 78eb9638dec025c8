/*
 * Builds the note page viewer: a ZoomLayout that holds an HnPageRecyclerView, laid out by an
 * HnLinearManager, with the ZoomLayout returned by getView. The constructor only builds these
 * views. setAdapter stores the page adapter and registers the zoom and scroll listeners that
 * forward events to it. setTurnPageMode switches the list orientation and attaches or detaches a
 * pager snap helper. During scrolling, scroll-state callbacks show or hide an end-of-list footer,
 * and when the adapter reports full progress they call its slideToAdd. While zoomed, idle scrolls
 * report the dominant page and save changed pages. getPdfReadPosition writes the reading position
 * as JSON, and jumpToPageWithOffset restores it.
 */
package com.hihonor.penkit.impl.note;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.featurelayer.sharedfeature.note.view.IHnNoteView;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnPageScrollChangeListener;
import com.hihonor.featurelayer.sharedfeature.note.view.adapter.OnScaleListener;
import com.hihonor.penkit.impl.model.ReadingPositionBean;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.data.VisiblePagePositionInfo;
import com.hihonor.penkit.impl.note.view.HnLinearManager;
import com.hihonor.penkit.impl.note.view.HnPageRecyclerView;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;
import com.hihonor.penkit.impl.utils.GsonUtil;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.PerformanceRecorder;

import java.util.function.Consumer;

public class HnNoteViewImpl implements IHnNoteView {
    private static final String TAG = HnNoteViewImpl.class.getSimpleName();

    private static final int PAGE_VIEW_PADDING_VERTICALLY = 8;

    private final Context mContext;

    private HnPageViewAdapter mAdapter;

    private EnumNoteMode mNoteMode;

    /**
     * Starts as continuous vertical scrolling, but ZoomLayout is told of a mode only in
     * setTurnPageMode, and the snap helper stays detached until that method picks a paging mode.
     */
    private EnumTurnPageMode mTurnPageMode = EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY;

    private ZoomLayout mZoomLayout;

    private OnPageScrollChangeListener mPageScrollListener;

    private HnPageRecyclerView pageRecyclerView;

    private HnLinearManager linearLayoutManager;

    /**
     * Becomes true after a scroll with negative dy and false after positive dy or when the list
     * goes idle. It starts true.
     */
    private boolean mIsUp = true;
    /**
     * Set by the ZoomLayout onScaleStart callback registered in init. It is cleared on each
     * ACTION_DOWN and by every snap-target lookup, so it affects at most the first snap after a
     * pinch.
     */
    private boolean hasScale = false;

    // 辅助居中用的Handler
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler runs on the main looper and is given to ZoomLayout in initView; a
            // message with what 0 is the only one that triggers recentring.
            if (msg.what == 0) {
                centerPage();
            }
        }
    };

    /**
     * Snap helper for the paging modes that keeps the currently bound page after a pinch instead
     * of the page the fling velocity would pick. For example, with the bound holder at adapter
     * position 3, hasScale true and TURN_VERTICALLY, it returns 3. It clears hasScale before
     * returning, so it falls back to the default target in continuous mode, at position 0, or when
     * nothing was scaled.
     */
    private class HnPagerSnapHelper extends PagerSnapHelper {
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX,
                int velocityY) {
            // Stays 0 when there is no adapter or bound holder, and 0 also sends the lookup to the
            // default PagerSnapHelper logic.
            int position = 0;
            if (mAdapter != null && mAdapter.getBindingViewHolder() != null) {
                position = mAdapter.getBindingViewHolder().getAdapterPosition();
            }
            if (hasScale && (position != 0)
                && (mTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY
            || mTurnPageMode == EnumTurnPageMode.TURN_HORIZONTALLY)) {
                hasScale = false;
                return position;
            }
            hasScale = false;
            return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        }
    }

    private HnPagerSnapHelper mPagerSnapHelper;

    /**
     * Drives the footer at the end of the list from scroll states. It reads mAdapter without a
     * null check, so the adapter is expected to be set before the list scrolls.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // On idle with the footer showing, full progress scrolls the last attached
                    // child into view, asks the adapter to add a page and smooth-scrolls to the
                    // old last index. Otherwise the list scrolls back to the item before the last
                    // one and the footer is hidden.
                    if (mAdapter.isShowFooter()) {
                        // footerView已经滑出可视范围
                        int indexPosition = mAdapter.getItemCount() - 1;
                        if (mAdapter.isFullProgress()) {
                            // 全自动添加页
                            scrollToPageFirst(recyclerView, linearLayoutManager);
                            mAdapter.slideToAdd();
                            recyclerView.smoothScrollToPosition(indexPosition);
                        } else {
                            recyclerView.smoothScrollToPosition(indexPosition - 1);
                            mAdapter.setIsShowFooter(false, null);
                        }
                    }
                    // Any idle state resets the direction flag, whether or not the footer was
                    // handled.
                    mIsUp = false;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Dragging shows the footer only in editable modes: a null mode or READ_ONLY
                    // skips the whole block.
                    int indexPosition = mAdapter.getItemCount() - 1;
                    if (mNoteMode != null && mNoteMode != EnumNoteMode.READ_ONLY) {
                        // The footer is bound to the last attached child once canScroll says the
                        // end is reached; an already showing footer is left alone.
                        if (canScroll(indexPosition) && !mAdapter.isShowFooter()) {
                            int lastIndex = linearLayoutManager.getChildCount() - 1;
                            View iVisibleChildView = linearLayoutManager.getChildAt(lastIndex);
                            // footerView出现在可视范围
                            mAdapter.setIsShowFooter(true, iVisibleChildView);
                            // Posted so the refresh runs after the current frame, and re-checked
                            // because the direction tests just below may already have hidden the
                            // footer again.
                            HnNoteViewImpl.this.pageRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdapter.isShowFooter()) {
                                        mAdapter.refreshCurrentPro();
                                    }
                                }
                            });

                            // A downward slide in either vertical mode, or a leftward slide in
                            // horizontal paging, hides the footer right after it was shown.
                            if (pageRecyclerView.isSlideDown() && (
                                mTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY
                                || mTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY
                            )) {
                                mAdapter.setIsShowFooter(false, null);
                            }

                            if (pageRecyclerView.isSlideLeft()
                                && mTurnPageMode == EnumTurnPageMode.TURN_HORIZONTALLY) {
                                mAdapter.setIsShowFooter(false, null);
                            }
                        }
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // Settling without full progress snaps back before the footer. lastPosition >=
                    // 1 keeps a one-item list (lastPosition 0) from scrolling to -1, though the
                    // footer is still hidden.
                    if (mAdapter.isShowFooter() && !mAdapter.isFullProgress()) {
                        int lastPosition = mAdapter.getItemCount() - 1;
                        if (lastPosition >= 1) {
                            recyclerView.smoothScrollToPosition(lastPosition - 1);
                        }
                        mAdapter.setIsShowFooter(false, null);
                    }
                    break;
                default:
                    break;
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.d(TAG, "onScrolled: "+dy);
            // Only the sign of dy matters; dy of 0 keeps the previous direction.
            if (dy > 0 ) {// 向上滑
                mIsUp = false;
            } else if (dy < 0) {
                // 向下滑
                mIsUp = true;
            }
            // While the footer shows, every scroll step refreshes its progress.
            if (mAdapter.isShowFooter()) {
                mAdapter.refreshCurrentPro();
            }
        }
    };

    /**
     * Only views are built here; scale and scroll forwarding to pages starts when setAdapter calls
     * init.
     */
    public HnNoteViewImpl(Context context) {
        mContext = context;
        PerformanceRecorder.initializeRecord();
        initView();
    }

    /**
     * Tests whether the end of the list is in view; the caller passes item count minus 1. In
     * continuous mode the last item must be visible, and in paging modes the second-to-last is
     * enough. For example, with 5 items, paging is true once position 3 is visible, while
     * continuous mode needs 4. A count of 2 (lastPositon 1) is always true.
     */
    private boolean canScroll(int lastPositon) {
        // 计算是否slide, 在scrollStateDragging时候触发
        if (mTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
            return linearLayoutManager.findLastVisibleItemPosition()
                == mAdapter.getItemCount() - 1
                || lastPositon == 1;
        } else {
            return linearLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2
                || lastPositon == 1;
        }
    }

    /**
     * In READ_ONLY or with no mode it returns without calling successCallBack. With no visible
     * positions the callback gets this view at once. Otherwise the adapter refreshes its page list
     * and saves changed pages for the visible range, and the callback is handed to it.
     */
    private void checkAndSaveData(Consumer successCallBack) {
        if (null == mNoteMode || mNoteMode == EnumNoteMode.READ_ONLY) {
            return;
        }
        // This local shadows the field of the same name and is read from the RecyclerView each
        // time.
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) pageRecyclerView.getLayoutManager();
        int startPos = linearLayoutManager.findFirstVisibleItemPosition();
        int endPos = linearLayoutManager.findLastVisibleItemPosition();
        if (startPos == RecyclerView.NO_POSITION || endPos == RecyclerView.NO_POSITION) {
            if (successCallBack != null) {
                successCallBack.accept(HnNoteViewImpl.this);
            }
            return;
        }
        mAdapter.updatePageDataList();
        VisiblePagePositionInfo visiblePagePositionInfo =
            new VisiblePagePositionInfo(startPos, endPos);
        mAdapter.saveChangedPageData(visiblePagePositionInfo, successCallBack);
    }

    /**
     * Returns the visible item with the tallest on-screen area, or -1. For example, if page 2
     * shows 300 px and page 3 shows 301 px, page 3 is skipped by the 1 px tolerance and 2 wins,
     * while 400 px would make 3 win. With no visible items the range is -1..-1, which finds no
     * view and yields -1.
     */
    private int getVisibleItemPosition() {
        if (linearLayoutManager == null) {
            Logger.e(TAG, "getVisibleItemPosition: linearLayoutManager is null");
            return -1;
        }
        int index = -1;
        int startPos = linearLayoutManager.findFirstVisibleItemPosition();
        int endPos = linearLayoutManager.findLastVisibleItemPosition();
        Rect oldRect = new Rect(0, 0, 0, 0);
        Rect visibleRect;
        for (int position = startPos; position <= endPos; position++) {
            visibleRect = new Rect();
            if (linearLayoutManager.findViewByPosition(position) instanceof ViewGroup) {
                ViewGroup iVisibleChildView =
                    (ViewGroup) linearLayoutManager.findViewByPosition(position);
                if (iVisibleChildView == null) {
                    Log.w(TAG, "getVisibleItemPosition: visibleView is null");
                } else {
                    if (iVisibleChildView.getGlobalVisibleRect(visibleRect)) {
                        // The +1 tolerance lets the earlier position keep the result when two
                        // heights differ by at most one pixel.
                        if (visibleRect.height() <= oldRect.height() + 1) {
                            continue;
                        }
                        oldRect.set(visibleRect.left, visibleRect.top, visibleRect.right,
                            visibleRect.bottom);
                        index = position;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Called from setAdapter, so it must run after mAdapter is assigned. It forwards ZoomLayout
     * scale events to the adapter, makes the adapter the ZoomLayout scroll listener, and adds a
     * second list scroll listener next to mOnScrollListener.
     */
    private void init() {
        mZoomLayout.setOnScaleListener(new ZoomLayout.OnScaleListener() {
            @Override
            public void onScale(float zoom) {
                if (mAdapter != null) {
                    mAdapter.onScale(zoom);
                }
            }

            @Override
            public void onScaleEnd(float zoom) {
                if (mAdapter != null) {
                    mAdapter.onScaleEnd(zoom);
                }
            }

            @Override
            public void onScaleStart() {
                hasScale = true;
                if (mAdapter != null) {
                    mAdapter.onScaleStart();
                }
            }
        });
        mZoomLayout.setOnScrollListener(mAdapter);
        // This listener acts only while zoom is not 1. On idle it reports the dominant page to the
        // page listener (with true) when one is found, then saves changed pages without a
        // callback.
        pageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mZoomLayout.getCurrentZoom() != 1) {
                    mAdapter.onScroll();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mZoomLayout.getCurrentZoom() != 1) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            mAdapter.onScrollStart();
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            mAdapter.onScrollEnd();
                            int position = getVisibleItemPosition();
                            if (null != mPageScrollListener && position >= 0) {
                                mPageScrollListener.onPageScrollChange(position, true);
                            }
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                checkAndSaveData(null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Lays the list out full width with wrap-content height pinned top-left in the parent. The
     * snap helper is created here but attached only by setTurnPageMode.
     */
    private void initRecyclerView() {
        // step1: set recyclerView's LayoutParams
        RelativeLayout.LayoutParams rllp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mPagerSnapHelper = new HnPagerSnapHelper();
        pageRecyclerView.setLayoutParams(rllp);
        // step2: create and set layoutManager to recyclerView
        linearLayoutManager = new HnLinearManager(mZoomLayout, pageRecyclerView, mContext);
        linearLayoutManager.setItemPrefetchEnabled(true);
        // Prefetch of one item and a view cache of two keep neighbouring pages ready without
        // binding more.
        linearLayoutManager.setInitialPrefetchItemCount(1);
        pageRecyclerView.setLayoutManager(linearLayoutManager);
        pageRecyclerView.setItemViewCacheSize(2);
        pageRecyclerView.setDrawingCacheEnabled(true);
        pageRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        pageRecyclerView.setHasFixedSize(true);
        // Set through the single-listener setter, which releaseView clears again with null.
        pageRecyclerView.setOnScrollListener(mOnScrollListener);
        pageRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A new touch sequence clears any pinch flag from the previous gesture. Returning
                // false leaves touch handling to the list.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // 重置之前的手势
                    hasScale = false;
                }
                return false;
            }
        });
    }

    /**
     * Order matters: ZoomLayout first, then the list that takes it, then list setup, and finally
     * the list is added as its child. The ZoomLayout returned is the same root that getView gives
     * out.
     */
    private View initView() {
        Log.d(TAG, "pageView init begin");
        mZoomLayout = new ZoomLayout(mContext);
        mZoomLayout.setHandler(mHandler);
        // step1:创建RecycleView
        pageRecyclerView = new HnPageRecyclerView(mContext, mZoomLayout);
        initRecyclerView();
        // 添加子view
        mZoomLayout.addView(pageRecyclerView);
        return mZoomLayout;
    }

    /**
     * Brings the last attached child fully on screen with a smooth request posted to the list.
     * When the adapter holds exactly two items (count - 1 == 1) the post waits 20 ms, otherwise 0.
     * A null layout manager or no attached child does nothing.
     */
    private void scrollToPageFirst(final RecyclerView recyclerView, final
    LinearLayoutManager layoutManager) {
        if (recyclerView == null) {
            return;
        }
        int delayTime = 0;
        if (mAdapter != null && mAdapter.getItemCount() - 1 == 1) {
            delayTime = 20;
        }
        recyclerView.postDelayed(() -> {
            if (layoutManager != null) {
                View iVisibleChildView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                if (iVisibleChildView == null) {
                    return;
                }
                int bottom = iVisibleChildView.getMeasuredHeight();
                layoutManager
                    .requestChildRectangleOnScreen(recyclerView, iVisibleChildView,
                        new Rect(0, 0, iVisibleChildView.getMeasuredWidth(), bottom), false);
            }
        }, delayTime);
    }

    // 将最后一个view居中
    public void centerPage() {
        // Needs the list, the ZoomLayout and its Activity; without them it returns quietly. Work
        // runs on the UI thread, and the size math is posted to the last visible page's first
        // child so that it reads laid-out sizes.
        if (pageRecyclerView == null || mZoomLayout == null || mZoomLayout.getActivity() == null) {
            return;
        }
        mZoomLayout.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int yOffset = mZoomLayout.getScrollY();
                int xOffset = mZoomLayout.getScrollX();
                ViewGroup iVisibleChildViewGroup;
                if (linearLayoutManager.findViewByPosition(
                    linearLayoutManager.findLastVisibleItemPosition())
                    instanceof ViewGroup) {
                    iVisibleChildViewGroup =
                        (ViewGroup) linearLayoutManager.findViewByPosition(
                            linearLayoutManager.findLastVisibleItemPosition());
                    if (iVisibleChildViewGroup == null) {
                        Logger.e(TAG, "iVisibleChildViewGroup == null");
                        return;
                    }
                    iVisibleChildViewGroup.getChildAt(0).post(new Runnable() {
                        @Override
                        public void run() {
                            int childHeight = iVisibleChildViewGroup.getChildAt(0).getHeight();
                            int childWidth = iVisibleChildViewGroup.getChildAt(0).getWidth();
                            // A page child with no laid-out size yet leaves the scroll unchanged.
                            if (childHeight <= 0 || childWidth <= 0) {
                                return;
                            }

                            // 对偏移量x,y进行修正
                            pageRecyclerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            // Y target: if the zoomed page fits, use half the scroll range.
                            // Otherwise clamp the current offset between centerYOffset and its
                            // bottom bound. For example, at zoom 2 with list height 1000, child
                            // 800 and ZoomLayout 1200, centerYOffset is 200 and the bound is 200 +
                            // 1600 - 1200 = 600, so yOffset 700 becomes 600.
                            int centerYOffset = (int) ((pageRecyclerView.getHeight() - childHeight)
                                * mZoomLayout.getCurrentZoom() / 2.0F);
                            boolean needDealY = mZoomLayout.getCurrentZoom()
                                * childHeight <= mZoomLayout.getMeasuredHeight();
                            int yTemp = mZoomLayout.getScrollRangeY() / 2;
                            if (!needDealY) {
                                if (centerYOffset > yOffset) {
                                    // 基本不存在这个场景
                                    yTemp = centerYOffset;
                                } else if (centerYOffset + childHeight * mZoomLayout.getCurrentZoom()
                                    - mZoomLayout.getMeasuredHeight() < yOffset) {
                                    yTemp = (int) (centerYOffset + childHeight * mZoomLayout.getCurrentZoom()
                                        - mZoomLayout.getMeasuredHeight());
                                } else {
                                    yTemp = yOffset;
                                }
                            }

                            // X target uses the same rule as Y with widths, and the two deltas
                            // from the current scroll go to processScroll together.
                            int centerXOffset = (int) ((pageRecyclerView.getWidth() - childWidth)
                                * mZoomLayout.getCurrentZoom() / 2.0F);
                            boolean needDealX = mZoomLayout.getCurrentZoom() * childWidth <= mZoomLayout.getMeasuredWidth();
                            int xTemp = mZoomLayout.getScrollRangeX() / 2;
                            if (!needDealX) {
                                if (centerXOffset > xOffset) {
                                    // 基本不存在这个场景
                                    xTemp = centerXOffset;
                                } else if (centerXOffset + childWidth * mZoomLayout.getCurrentZoom()
                                    - mZoomLayout.getMeasuredWidth() < xOffset) {
                                    xTemp = (int) (centerXOffset + childWidth * mZoomLayout.getCurrentZoom()
                                        - mZoomLayout.getMeasuredWidth());
                                } else {
                                    xTemp = xOffset;
                                }
                            }

                            mZoomLayout.processScroll(xTemp - xOffset, yTemp - yOffset);
                        }
                    });
                }
            }
        });
    }

    /**
     * Applies a zoom from code and then asks ZoomLayout to refresh its scale; nothing happens
     * before the ZoomLayout exists.
     */
    public void dynamicSetZoom(float setZoom) {
        if (mZoomLayout != null) {
            Logger.i(TAG, "dynamicSetZoom:" + setZoom);
            mZoomLayout.setCurrentZoom(setZoom);
            mZoomLayout.refreshZoomScale();
        }
    }

    public void forceResetScale() {
        if (null != mZoomLayout) {
            mZoomLayout.forceResetScale();
        }
    }

    public Activity getActivity() {
        if (mZoomLayout != null) {
            return mZoomLayout.getActivity();
        }
        return null;
    }

    public HnLinearManager getLinearLayoutManager() {
        return linearLayoutManager;
    }

    public HnPageRecyclerView getPageRecyclerView() {
        return pageRecyclerView;
    }

    /**
     * Serialises the first item in the visible range whose local visible rect is non-empty. The
     * six coordinates are scroll X and Y, list width and height, page child width, and the visible
     * top divided by zoom, plus the zoom itself. For example, top 300 at zoom 1.5 stores 200. A
     * start of -1 or indexes past the adapter end stop the loop and return null.
     */
    public String getPdfReadPosition() {
        ReadingPositionBean readingPositionBean = new ReadingPositionBean();
        ViewGroup iVisibleChildView;
        if (pageRecyclerView == null) {
            Logger.e(TAG, "pageRecyclerView == null");
            return null;
        }

        LinearLayoutManager layoutManager =
                (LinearLayoutManager) pageRecyclerView.getLayoutManager();
        int startPos = layoutManager.findFirstVisibleItemPosition();
        int endPos = layoutManager.findLastVisibleItemPosition();
        for (int i = startPos; i <= endPos; i++) {
            if (i >= mAdapter.getItemCount() || i < 0) {
                break;
            }
            Rect visibleLocalRect = new Rect();
            if (layoutManager.findViewByPosition(i) instanceof ViewGroup) {
                iVisibleChildView = (ViewGroup) layoutManager.findViewByPosition(i);
                if (iVisibleChildView == null) {
                    Logger.e(TAG, "iVisibleChildView == null");
                    return null;
                }
                if (iVisibleChildView.getLocalVisibleRect(visibleLocalRect)) {
                    readingPositionBean.setPosition(i);
                    Integer[] coordinates = new Integer[6];
                    coordinates[0] = mZoomLayout == null ? 0 : mZoomLayout.getScrollX();
                    coordinates[1] = mZoomLayout == null ? 0 : mZoomLayout.getScrollY();
                    coordinates[2] = pageRecyclerView ==  null ? 0 : pageRecyclerView.getWidth();
                    coordinates[3] =  pageRecyclerView ==  null ? 0 : pageRecyclerView.getHeight();
                    coordinates[4] = iVisibleChildView == null
                        || iVisibleChildView.getChildAt(0) == null ? 0 :
                        iVisibleChildView.getChildAt(0).getWidth();
                    // A zoom of 0 stores 0 instead of dividing by zero.
                    coordinates[5] = mZoomLayout == null || mZoomLayout.getCurrentZoom() == 0f ?
                        0 : (int) (visibleLocalRect.top / mZoomLayout.getCurrentZoom());
                    readingPositionBean.setCoordinate(coordinates);
                    readingPositionBean.setZoom(mZoomLayout == null ?
                        0 : mZoomLayout.getCurrentZoom());

                    return GsonUtil.beanToJson(readingPositionBean);
                }
            }
        }
        return null;
    }

    @Override
    public View getView() {
        if (mZoomLayout != null) {
            return mZoomLayout;
        }
        return null;
    }

    public ZoomLayout getZoomLayout() {
        return mZoomLayout;
    }

    /**
     * Jumps with the page's top at the list edge. After the next layout pass it saves data, but
     * only when a callback is given, so a null callback means no save.
     */
    public void jumpToPage(int pagePosition, final Consumer successCallBack) {
        LinearLayoutManager layoutManager =
            (LinearLayoutManager) pageRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(pagePosition, 0);
        Logger.d(TAG, "jumpToPage: enter");
        pageRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (successCallBack != null) {
                    checkAndSaveData(successCallBack);
                }
            }
        });
    }

    /**
     * Restores a position from getPdfReadPosition JSON and gives up on unparsable JSON or missing
     * coordinates. The zoom is applied first. A target at or outside the first and last visible
     * positions is scrolled to; a target strictly inside is brought fully on screen. For example,
     * with 3..6 visible, 4 takes the rect path and 3 scrolls.
     */
    public void jumpToPageWithOffset(String jsonStr) {
        LinearLayoutManager layoutManager =
            (LinearLayoutManager) pageRecyclerView.getLayoutManager();
        ReadingPositionBean readingPositionBean = GsonUtil.jsonToBean(jsonStr, ReadingPositionBean.class);
        if (readingPositionBean == null || readingPositionBean.getCoordinate() == null) {
            return;
        }
        linearLayoutManager.setReadingPositionBean(readingPositionBean);
        mZoomLayout.setCurrentZoom(readingPositionBean.getZoom());
        mZoomLayout.refreshZoomScale();
        int count = readingPositionBean.getCoordinate().length;
        int startPos = layoutManager.findFirstVisibleItemPosition();
        int endPos = layoutManager.findLastVisibleItemPosition();
        int position = readingPositionBean.getPosition();
        if (position <= startPos || position >= endPos) {
            if (mZoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
                // Only continuous mode uses the stored offset, the last coordinate, which
                // getPdfReadPosition writes as the visible top divided by zoom.
                layoutManager.scrollToPositionWithOffset(readingPositionBean.getPosition(),
                    readingPositionBean.getCoordinate()[count - 1]);
            } else {
                ((HnLinearManager) layoutManager).setPendingScrollPosition(position);
                layoutManager.scrollToPosition(position);
            }
        } else if (layoutManager.findViewByPosition(position)
                instanceof ViewGroup) {
            ViewGroup iVisibleChildViewGroup = (ViewGroup) layoutManager.findViewByPosition(position);
            Rect rect = new Rect(0, 0, iVisibleChildViewGroup.getWidth(), iVisibleChildViewGroup.getHeight());
            if (layoutManager instanceof HnLinearManager) {
                ((HnLinearManager) layoutManager).setPendingScrollPosition(position);
                layoutManager.requestChildRectangleOnScreen(
                        pageRecyclerView, iVisibleChildViewGroup, rect, true);
            }
        }
    }

    /**
     * Stops any fling and detaches the adapter and both registrations of mOnScrollListener before
     * ZoomLayout drops its listeners. It assumes the views exist, as they do after construction.
     */
    public void releaseView() {
        pageRecyclerView.stopScroll();
        pageRecyclerView.removeOnScrollListener(mOnScrollListener);
        pageRecyclerView.setOnScrollListener(null);
        pageRecyclerView.setAdapter(null);
        mZoomLayout.removeListener();
    }

    /**
     * Keeps the adapter for every listener in this class and registers the zoom and list listeners
     * through init; it does not set the RecyclerView's own adapter here.
     */
    public void setAdapter(HnPageViewAdapter adapter) {
        mAdapter = adapter;
        init();
    }

    /**
     * The mode goes to both views. A null or READ_ONLY mode also turns off footer dragging and
     * data saving in this class.
     */
    public void setEnumNoteMode(EnumNoteMode enumNoteMode) {
        mNoteMode = enumNoteMode;
        mZoomLayout.setNoteMode(enumNoteMode);
        pageRecyclerView.setNoteMode(enumNoteMode);
    }

    /**
     * The note id is passed to both the ZoomLayout and the list.
     */
    public void setNoteId(String noteId) {
        mZoomLayout.setNoteId(noteId);
        pageRecyclerView.setNoteId(noteId);
    }

    @Override
    public void setPagePositionListener(OnPageScrollChangeListener pagePositionListener) {
        mPageScrollListener = pagePositionListener;
    }

    @Override
    public void setPagePositionListener() {

    }

    @Override
    public void setScaleListener(OnScaleListener scaleListener) {
        // A null listener is ignored, so any earlier user scale listener stays in place.
        if (mZoomLayout == null || scaleListener == null) {
            return;
        }
        mZoomLayout.setOnUserScaleListener(new ZoomLayout.OnScaleListener() {
            @Override
            public void onScale(float zoom) {
                scaleListener.onScale(zoom);
            }

            @Override
            public void onScaleEnd(float zoom) {
                scaleListener.onScaleEnd(zoom);
            }

            @Override
            public void onScaleStart() {
                scaleListener.onScaleStart();
            }
        });

    }

    /**
     * ZoomLayout learns the mode before the null checks. Paging modes attach the snap helper and
     * continuous mode detaches it. Afterwards the bound page is scrolled back into place under the
     * new orientation and the footer is hidden.
     */
    public void setTurnPageMode(EnumTurnPageMode turnPageMode) {
        mTurnPageMode = turnPageMode;
        mZoomLayout.setEnumTurnPageMode(mTurnPageMode);
        if (linearLayoutManager == null || pageRecyclerView == null
            || mPagerSnapHelper == null) {
            return;
        }
        if (mTurnPageMode == EnumTurnPageMode.TURN_VERTICALLY) {
            // 翻页模式
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mPagerSnapHelper.attachToRecyclerView(pageRecyclerView);
        } else if (mTurnPageMode == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
            // 连续滚动
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mPagerSnapHelper.attachToRecyclerView(null);
        } else { // 水平翻页
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mPagerSnapHelper.attachToRecyclerView(pageRecyclerView);
        }
        if (mAdapter != null && mAdapter.getBindingViewHolder() != null) {
            linearLayoutManager.scrollToPosition(mAdapter.getBindingViewHolder().getAdapterPosition());
            mAdapter.setIsShowFooter(false, null);
        }
        pageRecyclerView.setLayoutManager(linearLayoutManager);
    }
}
