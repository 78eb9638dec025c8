/*
 * Adapts a LinearLayoutManager to a RecyclerView inside a ZoomLayout, so that scroll-into-view
 * math accounts for the zoom factor and a saved reading position can be restored after layout.
 * scrollToPositionWithOffset or setPendingScrollPosition records a pending adapter position.
 * onLayoutCompleted looks up that child and posts scrollToReadingPosition. That method brings the
 * child on screen through this manager's requestChildRectangleOnScreen, then applies the
 * coordinates held in the ReadingPositionBean from setReadingPositionBean to the RecyclerView and
 * the ZoomLayout. The pending position is reset after every layout and the bean after every
 * restore, and exceptions from layout and vertical scrolling are caught and logged.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumTurnPageMode;
import com.hihonor.penkit.impl.model.ReadingPositionBean;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;

/**
 * 自定义线性传统布局
 *
 */
public class HnLinearManager extends LinearLayoutManager {
    private static final String TAG = "HnLinearManager";

    /**
     * Only coordinate arrays of exactly this length get their horizontal offset rescaled; entry 0
     * is the x offset, entry 2 a parent width, entry 4 a child width, and the last entry is the y
     * offset.
     */
    private static final int COORDINATE_LENGTH = 6;

    private final RecyclerView mRecyclerView;

    private final ZoomLayout mZoomLayout;

    /**
     * Reused scratch rect for the parent's visible area, rescaled by the zoom in
     * getChildRectangleOnScreenScrollAmount.
     */
    private final Rect mLocalRect = new Rect();

    /**
     * Reused scratch rect holding the full bounds of the child being scrolled into view.
     */
    private final Rect mTempRect = new Rect();

    private ReadingPositionBean mReadingPositionBean;

    /**
     * Adapter position to restore after the next layout pass; onLayoutCompleted sets it to -1 once
     * it has been handled.
     */
    private int mPendingScrollPosition;

    public HnLinearManager(ZoomLayout zoomLayout, RecyclerView recyclerView, Context context) {
        super(context);
        this.mZoomLayout = zoomLayout;
        this.mRecyclerView = recyclerView;
    }

    /**
     * Runs posted after layout; the ZoomLayout's temporary nested-scrolling flag stays set for the
     * whole sequence and is cleared at the end.
     */
    private void scrollToReadingPosition(View child) {
        mZoomLayout.setTempNestedScrolling(true);
        startNestedScroll();
        mTempRect.set(0, 0, child.getWidth(), child.getHeight());
        // RecyclerView hands this request to this manager's requestChildRectangleOnScreen, so the
        // zoom-aware scroll amount is used and the scroll is immediate.
        mRecyclerView.requestChildRectangleOnScreen(child, mTempRect, true);

        // 支持阅读位置还原
        if (mReadingPositionBean != null && mReadingPositionBean.getCoordinate() != null) {
            int coordinateLen = mReadingPositionBean.getCoordinate().length;
            Integer[] coordinates = mReadingPositionBean.getCoordinate();

            int childTop = 0;
            int currentChildHeight = 0;
            boolean hasChildToViewHeight = false;
            // Only six-entry arrays take the page sizes into account; with other lengths childTop
            // and currentChildHeight stay 0.
            if (coordinateLen == COORDINATE_LENGTH) {
                mRecyclerView.measure(0, 0);
                if ((mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) (mRecyclerView
                            .getLayoutManager());
                    if (layoutManager.findViewByPosition(mReadingPositionBean.getPosition()) instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) layoutManager
                                .findViewByPosition(mReadingPositionBean.getPosition());

                        // 宽度和高度缩放
                        int currentChildWidth = viewGroup.getChildAt(0).getWidth();
                        int currentParentWidth = mRecyclerView.getWidth();

                        currentChildHeight = viewGroup.getChildAt(0).getHeight();
                        int currentParentHeight = mRecyclerView.getHeight();

                        // 缩放后的子控件高度实际小于应用显示屏幕高度
                        hasChildToViewHeight = currentChildHeight * mZoomLayout.getCurrentZoom()
                                <= mZoomLayout.getMeasuredHeight();

                        // Half the scaled gap between parent and page height; for example parent
                        // 2000, page 1600 and zoom 1.5 give (400 * 1.5) / 2 = 300.
                        childTop = (int) ((currentParentHeight - currentChildHeight) * mZoomLayout.getCurrentZoom() / 2);
                        // Remaps x when the saved parent width differs from the current one: it
                        // subtracts the saved margin (savedParentW * savedZoom - savedChildW) / 2,
                        // scales by currentChildW / savedChildW and adds the current margin. For
                        // example x 500, saved widths 1000/800, zoom 1, current child 1200 and
                        // parent 1400 give (500 - 100) * 1.5 + 100 = 700.
                        if (coordinates[2] != currentParentWidth && coordinates[2] != 0) {
                            float diffWidth = (coordinates[2] * mReadingPositionBean.getZoom()
                                    - coordinates[4]) / 2.0F;
                            coordinates[0] = (int) ((coordinates[0] - diffWidth) * currentChildWidth
                                    / coordinates[4] + (currentParentWidth * mReadingPositionBean.getZoom()
                                    - currentChildWidth) / 2);
                        }
                    }
                }
            }
            // In continuous vertical mode the saved y scrolls the RecyclerView itself, and x is
            // applied to the ZoomLayout relative to its current scroll.
            if (mZoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.CONTINUOUS_TURN_VERTICALLY) {
                mRecyclerView.scrollBy(0, coordinates[coordinateLen - 1]);
                mZoomLayout.processScroll(coordinates[0] - mZoomLayout.getScrollX(), 0);
            } else {
                // In other modes the default is half the vertical scroll range. When the scaled
                // saved y is at or below childTop that default holds; otherwise the scaled saved y
                // is used, clamped to page bottom minus viewport. With childTop 300, page 1600,
                // zoom 1.5 and view 1000 the limit is 1700, so a saved y of 1000 (1500) stays and
                // 1200 (1800) becomes 1700.
                int scrollYValue = mZoomLayout.getScrollRangeY() / 2;
                if (childTop <= (int) (coordinates[coordinateLen - 1] * mZoomLayout.getCurrentZoom())) {
                    if ((childTop + currentChildHeight * mZoomLayout.getCurrentZoom()
                            - mZoomLayout.getMeasuredHeight())
                            < (int) (coordinates[coordinateLen - 1] * mZoomLayout.getCurrentZoom())) {
                        childTop = (int) (childTop + currentChildHeight * mZoomLayout.getCurrentZoom()
                                - mZoomLayout.getMeasuredHeight());
                    } else {
                        childTop = (int) (coordinates[coordinateLen - 1]
                                * mZoomLayout.getCurrentZoom());
                    }
                }
                // A page whose scaled height fits in the view keeps the centered half-range value.
                if (!hasChildToViewHeight) {
                    scrollYValue = childTop;
                }
                mZoomLayout.processScroll(coordinates[0] - mZoomLayout.getScrollX(),
                        scrollYValue);
            }
            mReadingPositionBean = null;
        }
        // Ends the nested scroll opened by startNestedScroll above, whether or not a bean was
        // applied.
        mRecyclerView.stopNestedScroll();
        mZoomLayout.setTempNestedScrolling(false);
        mReadingPositionBean = null;
    }

    /**
     * Computes dx and dy like the default RecyclerView logic, but the visible rect is divided by
     * the current zoom so it is comparable with child layout positions. For example, a visible top
     * of 600 at zoom 2 becomes 300.
     */
    private int[] getChildRectangleOnScreenScrollAmount(RecyclerView parent, View child, Rect rect,
                                                        boolean immediate) {
        // A rect running past the child's bottom is shifted up by the overflow and keeps its
        // height.
        if (rect.bottom > child.getHeight()) {
            int topDiff = rect.bottom - child.getHeight();
            rect.top -= topDiff;
            rect.bottom -= topDiff;
        }
        float widowScale = mZoomLayout.getCurrentZoom();
        parent.getLocalVisibleRect(mLocalRect);
        mLocalRect.left = (int) (mLocalRect.left / widowScale);
        mLocalRect.top = (int) (mLocalRect.top / widowScale);
        mLocalRect.right = (int) (mLocalRect.right / widowScale);
        mLocalRect.bottom = (int) (mLocalRect.bottom / widowScale);
        // The usable area is the intersection of the padded bounds with the zoom-corrected visible
        // rect.
        final int parentLeft = Math.max(getPaddingLeft(), mLocalRect.left);
        final int parentTop = Math.max(getPaddingTop(), mLocalRect.top);
        final int parentRight = Math.min(getWidth() - getPaddingRight(), mLocalRect.right);
        final int parentBottom =
                Math.min(getHeight() - getPaddingBottom(), mLocalRect.bottom);

        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Negative values mean the child starts before the visible start edge; positive values
        // mean it ends past the far edge.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // No horizontal scroll in horizontal page-turn mode
        int dxCorrected = mZoomLayout.getEnumTurnPageMode() == EnumTurnPageMode.TURN_HORIZONTALLY ? 0 : dx;

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy =
                offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);

        // Index 0 is the horizontal amount, forced to 0 in horizontal page-turn mode, and index 1
        // is the vertical amount.
        return new int[]{dxCorrected, dy};
    }

    /**
     * Returns false when nothing has focus, which makes a checked request refuse to scroll. The
     * caller's rect is overwritten with the focused child's decorated bounds.
     */
    private boolean isFocusedChildVisibleAfterScrolling(RecyclerView parent, Rect rect, int dx,
                                                        int dy) {
        final View focusedChild = parent.getFocusedChild();
        if (focusedChild == null) {
            return false;
        }
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final Rect bounds = rect;
        getDecoratedBoundsWithMargins(focusedChild, bounds);

        return bounds.left - dx < parentRight && bounds.right - dx > parentLeft
                && bounds.top - dy < parentBottom && bounds.bottom - dy > parentTop;
    }

    /**
     * Nested-scroll axes follow the orientation, so a vertical manager reports only the vertical
     * axis.
     */
    private void startNestedScroll() {
        int nestedScrollAxis = ViewCompat.SCROLL_AXIS_NONE;
        if (canScrollHorizontally()) {
            nestedScrollAxis |= ViewCompat.SCROLL_AXIS_HORIZONTAL;
        }
        if (canScrollVertically()) {
            nestedScrollAxis |= ViewCompat.SCROLL_AXIS_VERTICAL;
        }
        mRecyclerView.startNestedScroll(nestedScrollAxis);
    }

    /**
     * Prefetches exactly one position next to the edge child in the scroll direction. For example,
     * scrolling down with the last child at position 7 adds 8 if the item count exceeds 8.
     */
    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                 LayoutPrefetchRegistry layoutPrefetchRegistry) {
        int delta = (getOrientation() == VERTICAL) ? dy : dx;
        if (getChildCount() != 0 && delta != 0) {
            // Find the next child and prefetch if there is any
            final int direction = delta > 0 ? 1 : -1;
            final int child = direction == 1 ? getChildCount() - 1 : 0;
            final int nextPosition = getPosition(getChildAt(child)) + direction;
            if (nextPosition >= 0 && nextPosition < state.getItemCount()) {
                layoutPrefetchRegistry.addPosition(nextPosition, 0);
            }
        }
    }

    /**
     * Returns the parent implementation's view only when the focused view lies inside it;
     * otherwise it returns null so focus does not jump elsewhere. A null focused view returns the
     * parent's result unchanged.
     */
    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        View view = super.onFocusSearchFailed(focused, direction, recycler, state);

        if (focused == null) {
            return view;
        }

        ViewParent viewParent = focused.getParent();
        while (viewParent != null) {
            if (viewParent == view) {
                return view;
            }
            viewParent = viewParent.getParent();
        }

        return null;
    }

    /**
     * An IndexOutOfBoundsException is logged and swallowed, so that layout pass may end with fewer
     * children laid out.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, "onLayoutChildren error");
        }
    }

    /**
     * The restore is posted so that it runs after the current layout pass. The pending position is
     * reset even when its child is not laid out, so it is dropped rather than retried.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        if (mPendingScrollPosition >= 0) {
            final View child = findViewByPosition(mPendingScrollPosition);
            if (child != null) {
                mRecyclerView.post(() -> scrollToReadingPosition(child));
            }
        }

        mPendingScrollPosition = -1;
    }

    /**
     * Refreshes the ZoomLayout's scroll before computing; returns true only when a non-zero scroll
     * was issued.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate,
                                                 boolean focusedChildVisibleCheck) {
        mZoomLayout.refreshScroll();
        int[] scrollAmount =
                getChildRectangleOnScreenScrollAmount(parent, child, rect, immediate);
        int dx = scrollAmount[0];
        int dy = scrollAmount[1];
        if (focusedChildVisibleCheck && !isFocusedChildVisibleAfterScrolling(parent,
                    rect, dx, dy)) {
            return false;
        }
        if (dx != 0 || dy != 0) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            return true;
        }
        return false;
    }

    /**
     * Records the position so that the next completed layout triggers scrollToReadingPosition.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
        mPendingScrollPosition = position;
    }

    /**
     * Any exception is logged and reported as 0 pixels consumed.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            Log.e(TAG, "scrollVerticallyBy error");
            return 0;
        }
    }

    /**
     * Predictive item animations are turned off for this manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public void setPendingScrollPosition(int position) {
        mPendingScrollPosition = position;
    }

    public void setReadingPositionBean(ReadingPositionBean readingPositionBean) {
        this.mReadingPositionBean = readingPositionBean;
    }
}
