/*
 * RecyclerView for note pages hosted in a ZoomLayout. It feeds every touch to a gesture detector
 * that records the last scroll direction, read through isSlideDown and isSlideLeft.
 * HnGestureStrategy decides, using the note id and mode from setNoteId and setNoteMode, whether
 * stylus touches stop scrolling and whether touches are intercepted. Fling velocity is scaled by
 * the zoom ratio, and the view measures itself in sizes divided by the base zoom. The mode starts
 * as READ_ONLY.
 */
package com.hihonor.penkit.impl.note.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.penkit.impl.note.HnGestureStrategy;
import com.hihonor.penkit.impl.note.adapter.HnPageViewAdapter;
import com.hihonor.penkit.impl.note.zoom.ZoomLayout;

import java.util.Locale;

/**
 * 自定义RecyclerView
 *
 */
public class HnPageRecyclerView extends RecyclerView {

    private final GestureDetector mGestureDetector;

    private boolean mIsSlideDown;

    private String mNoteId;

    private EnumNoteMode mNoteMode = EnumNoteMode.READ_ONLY;

    /**
     * GestureDetector reports distance as previous minus current position, so a negative distanceY
     * means the finger moves down. In RTL locales the horizontal sign is flipped, and returning
     * false leaves the event unconsumed.
     */
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mIsSlideDown = distanceY < 0;
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                    == View.LAYOUT_DIRECTION_RTL) {
                mIsSlideLeft = distanceX > 0;
            } else {
                mIsSlideLeft = distanceX < 0;
            }
            return false;
        }
    };

    private boolean mIsSlideLeft;

    private final ZoomLayout mZoomLayout;

    public HnPageRecyclerView(Context context, ZoomLayout zoomLayout) {
        super(context);
        this.mZoomLayout = zoomLayout;
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // A stylus down that the strategy does not treat as a scroll stops any running scroll, so
        // the stroke starts on a still page.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            if (!HnGestureStrategy.needDetectScroll(mNoteId, mNoteMode, event)) {
                stopScroll();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Flinging is refused while the adapter shows its footer at full progress.
        if (getAdapter() instanceof HnPageViewAdapter) {
            final HnPageViewAdapter adapter = (HnPageViewAdapter) getAdapter();
            if (adapter.isShowFooter() && adapter.isFullProgress()) {
                return false;
            }
        }
        if (mZoomLayout != null) {
            // The factor is current zoom over base zoom; for example, a current zoom of 2 with a
            // base of 1 halves both velocities.
            final float flingScaleFactor = mZoomLayout.getCurrentZoom() / mZoomLayout.getZoom();
            velocityX = (int) (velocityX / flingScaleFactor);
            velocityY = (int) (velocityY / flingScaleFactor);
        }
        return super.fling(velocityX, velocityY);
    }

    public boolean isSlideDown() {
        return mIsSlideDown;
    }

    public boolean isSlideLeft() {
        return mIsSlideLeft;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches with an unknown tool type are always intercepted.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return true;
        }
        // The parent interception logic runs only when the strategy wants scroll detection and the
        // note has no editing target.
        if (HnGestureStrategy.needDetectScroll(mNoteId, mNoteMode, ev)
                && !HnGestureStrategy.hasEditingTarget(mNoteId)) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final float scale = mZoomLayout.getZoom();
        final int width = MeasureSpec.getSize(widthSpec);
        final int height = MeasureSpec.getSize(heightSpec);
        final int lastBroadcastWidth = mZoomLayout.getLastBroadcastWidth();
        final int lastBroadcastHeight = mZoomLayout.getLastBroadcastHeight();

        // 宽度等于上次广播宽度且高度偏小时，使用上次广播高度
        final int measuredHeight =
                (width == lastBroadcastWidth && height < lastBroadcastHeight)
                        ? lastBroadcastHeight : height;
        // 宽度等于缩放前的上次广播宽度且高度仍偏小时，同样使用上次广播高度
        final int measuredWidth =
                (width == (int) (lastBroadcastWidth / scale) && measuredHeight < lastBroadcastHeight)
                        ? lastBroadcastHeight : measuredHeight;

        // Both specs are EXACTLY and divided by the base zoom, so a width of 1080 at zoom 1.5
        // becomes 720. The second spec uses measuredWidth, which holds a height: the last
        // broadcast height replaces a smaller spec height when the width matches the last
        // broadcast width, scaled or not.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) (width / scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (measuredWidth / scale), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Every move opens a nested scroll on both axes before normal touch handling.
            startNestedScroll(SCROLL_AXIS_HORIZONTAL | SCROLL_AXIS_VERTICAL);
        }
        return super.onTouchEvent(ev);
    }

    public void setNoteId(String noteId) {
        this.mNoteId = noteId;
    }

    public void setNoteMode(EnumNoteMode noteMode) {
        this.mNoteMode = noteMode;
    }
}
