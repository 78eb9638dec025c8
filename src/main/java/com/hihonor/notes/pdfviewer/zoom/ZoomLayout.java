/*
 * Lets the user pinch, double-tap, drag and fling a single child view, zooming it through the
 * child's scale properties and panning it through this layout's own scroll offset. Touch events
 * reach a GestureDetector and a ScaleGestureDetector from dispatchTouchEvent; pinches call
 * applyZoom at once, while double taps start a ZoomAnimator and flings start an OverScroller, both
 * advanced each frame in computeScroll. applyZoom is where the child's scale, pivot and
 * translation are set and where the scroll is shifted so the touched point stays under the finger.
 * Every scroll change passes through scrollWithinBounds, which clamps it to the scaled content
 * size minus the padded layout size.
 */
package com.hihonor.notes.pdfviewer.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.hihonor.baselib.util.NotesUtils;

import logging2.NotePadLog;

public class ZoomLayout extends LinearLayout {
    private OverScroller scroller;

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    private ZoomAnimator animator;

    private DecelerateInterpolator decelerateInterpolator;

    private AccelerateInterpolator accelerateInterpolator;

    /**
     * Scale applied to the child; pinches clamp it into [minZoom, maxZoom] and double taps toggle
     * it between 1 and zoom.
     */
    private float currentZoom = 1.0f;

    private float minZoom;

    private float maxZoom;

    /**
     * Target of a double tap that zooms in; initView sets it to 3.0.
     */
    private float zoom;

    /**
     * Set by onDraw when the child or layout size changes and cleared by onLayout after
     * re-applying the zoom with the new sizes.
     */
    private boolean needsUpdate;

    /**
     * Marks that the running animation came from a double tap, so computeScroll reports the scale
     * end once after the animator finishes.
     */
    private boolean doubleTapping = false;

    private boolean scrolling;

    /**
     * Focus of the last applyZoom call, reused when onLayout or setZoom re-applies the current
     * zoom.
     */
    private int focusX;

    private int focusY;

    /**
     * Sizes seen by the previous onDraw, compared on each draw to detect a resize.
     */
    private int lastWidth;

    private int lastHeight;

    private int lastContentWidth;

    private int lastContentHeight;

    private InvalidateListener invalidateListener;

    private TouchDispatchListener dispatchTouchListener;

    private int minFlingVelocity;

    private int maxFlingVelocity;

    private ScaleEndListener scaleEndListener;

    /**
     * When false, single-pointer events skip both detectors, but multi-pointer events still reach
     * them, so pinching keeps working.
     */
    private boolean readMode = true;

    /**
     * Scale for the whole layout, separate from currentZoom; applyZoom applies it only while it is
     * at most 1.0.
     */
    private float zoomLevel = 1.0f;

    public ZoomLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public void setOnScaleEndListener(ScaleEndListener listener) {
        this.scaleEndListener = listener;
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector
            .SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (!isEnabled()) {
                return false;
            }

            // The scale factor is applied twice, so a factor of 1.1 grows the zoom by 1.21; from
            // 2.9 that gives 3.509, which the check below clamps to 3.0.
            float newZoom = currentZoom * detector.getScaleFactor() * detector.getScaleFactor();

            // Limit the pinch zoom scale
            if (newZoom > maxZoom) {
                newZoom = maxZoom;
            }
            
            if (newZoom < minZoom) {
                newZoom = minZoom;
            }

            applyZoom(newZoom, (int) detector.getFocusX(), (int) detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (scaleEndListener != null) {
                // Reports the zoom left after the pinch; double-tap animations report theirs from
                // computeScroll instead.
                scaleEndListener.onScaleEnd(currentZoom);
            }
        }
    };

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (dispatchTouchListener != null) {
                dispatchTouchListener.onSingleTapUp(e);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapping = true;
            // Below 1 or at or above zoom the target is 1, otherwise it is zoom: with zoom at 3, a
            // tap at 1.0 or 2.0 animates to 3 and a tap at 3.0 animates back to 1.
            float targetZoom = currentZoom < 1 ? 1 : currentZoom >= zoom ? 1 : zoom;
            animateZoom(targetZoom, (int) e.getX(), (int) e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (!isEnabled()) {
                return false;
            }

            if (!scrolling) {
                scrolling = true;
            }

            // Scroll according to the set bounds
            scrollWithinBounds((int) distanceX, (int) distanceY, getScrollRangeX(), getScrollRangeY());
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (!isEnabled()) {
                return false;
            }

            // The velocity is negated so the content scrolls in the direction of the fling
            flingContent((int) -velocityX, (int) -velocityY);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Abort the scroller's fling if it is still running,
            // When the user touches the screen
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            return true;
        }
    };

    /**
     * @return the current content zoom level.
     */
    public float getCurrentZoom() {
        return currentZoom;
    }

    /**
     * Get the zoom level applied to the whole layout
     *
     * @return float data
     */
    public float getZoom() {
        return zoomLevel;
    }

    /**
     * A listener that is notified whenever this layout is invalidated.
     */
    public interface InvalidateListener {
        public void onInvalidate();
    }

    public interface ScaleEndListener {
        public void onScaleEnd(float currentZoom);
    }

    public interface TouchDispatchListener {
        boolean interceptTouchStart(MotionEvent event);

        boolean interceptTouchMove(MotionEvent event);

        void onSingleTapUp(MotionEvent event);
    }

    /**
     * Uses the child's unscaled layout height times currentZoom, truncated to int, because the
     * scale is a view property that does not change the measured size.
     */
    private int getContentHeight() {
        return (int) (getContentView().getHeight() * currentZoom);
    }

    private int getContentWidth() {
        return (int) (getContentView().getWidth() * currentZoom);
    }

    /**
     * @return how many pixels the content can be scrolled along the x axis, negative when it is
     * narrower than the layout.
     */
    private int getScrollRangeX() {
        // With a width of 1000, no padding and an 800-pixel child at zoom 2, the range is 1600 -
        // 1000 = 600.
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        return getContentWidth() - width;
    }

    /**
     * @return how many pixels the content can be scrolled along the y axis, negative when it is
     * shorter than the layout.
     */
    private int getScrollRangeY() {
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        return getContentHeight() - height;
    }

    /**
     * Set a listener that is called whenever this layout is invalidated.
     *
     * @param invalidateListener The invalidation listener to be notified.
     */
    public void setListener(InvalidateListener invalidateListener) {
        this.invalidateListener = invalidateListener;
    }

    public void setOnDispatchTouchListener(TouchDispatchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    /**
     * Invalidate the view and also notify the invalidate listener, if one is set.
     */
    @Override
    public void invalidate() {
        // The listener runs before the view itself is invalidated, on every invalidate call.
        if (null != invalidateListener) {
            invalidateListener.onInvalidate();
        }
        super.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applies the zoom after layout so pivots, translation and scroll clamping use the
        // sizes that caused the update.
        if (needsUpdate) {
            applyZoom(currentZoom, focusX, focusY);
            needsUpdate = false;
        }
        // Compares unscaled sizes: the child is top-aligned only when it fills the layout on both
        // axes, otherwise it is centred.
        if (getContentView().getHeight() >= getHeight() && getContentView().getWidth() >= getWidth()) {
            setGravity(Gravity.TOP);
        } else {
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getContentView().setClickable(true);
        // Any change in child or layout size flags an update; the flag stays set and keeps posting
        // frames until onLayout clears it.
        if (lastContentWidth != getContentView().getWidth()
                || lastContentHeight != getContentView().getHeight()
                || lastWidth != getWidth()
                || lastHeight != getHeight()) {
            needsUpdate = true;
        }
        lastContentWidth = getContentView().getWidth();
        lastContentHeight = getContentView().getHeight();
        lastWidth = getWidth();
        lastHeight = getHeight();

        if (needsUpdate) {
            postInvalidateCompat();
        }
    }

    /**
     * @return the child at the zero position
     */
    private View getContentView() {
        return getChildAt(0);
    }

    /**
     * Starts a fling only when the scroll offset lies strictly inside its range on at least one
     * axis; at either edge of both axes it returns false and no fling runs, even for a fast swipe.
     */
    private boolean flingContent(int velocityX, int velocityY) {
        // Speeds below the system minimum are zeroed per axis, so a mostly vertical fling does not
        // also drift sideways.
        if (Math.abs(velocityX) < minFlingVelocity) {
            velocityX = 0;
        }

        if (Math.abs(velocityY) < minFlingVelocity) {
            velocityY = 0;
        }

        int scrollY = getScrollY();
        int scrollX = getScrollX();

        boolean viewpagerInterception = false;
        if (scrollX > 0 && scrollX < getScrollRangeX()) {
            viewpagerInterception = true;
        }

        if ((scrollY > 0 && scrollY < getScrollRangeY()) || viewpagerInterception) {

            // Clamps each speed into [-maxFlingVelocity, maxFlingVelocity] as given by
            // ViewConfiguration.
            velocityX = Math.max(-maxFlingVelocity, Math.min(velocityX, maxFlingVelocity));
            velocityY = Math.max(-maxFlingVelocity, Math.min(velocityY, maxFlingVelocity));

            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int width = getWidth() - getPaddingRight() - getPaddingLeft();

            int maxY = getContentHeight();
            int maxX = getContentWidth();

            // Bounds run from 0 to the scroll range, floored at 0, with no overscroll, matching
            // the limits scrollWithinBounds enforces later.
            scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, Math.max(0, maxX -
                    width), 0, Math.max(0, maxY - height), 0, 0);
            postInvalidateCompat();
            return true;
        }
        return false;
    }

    private void initView(Context context, AttributeSet attrs) {
        // The listener fields are initialised before any constructor body runs, so they are
        // non-null when the detectors are built here.
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, gestureListener);
        scroller = new OverScroller(getContext());
        animator = new ZoomAnimator();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // A ViewGroup skips onDraw by default; clearing that flag is needed for the size tracking
        // in onDraw to run.
        setWillNotDraw(false);

        // init values
        minZoom = 1.0f;
        maxZoom = 3.0f;
        zoom = 3.0f;
    }

    private void postInvalidateCompat() {
        // Schedules a redraw on the next animation frame; that draw calls computeScroll, which
        // drives both the zoom animation and the fling.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The upper clamp runs before the lower one, so when the content is smaller than the layout
     * and the range is negative the offset ends at 0; from 550 with a step of 100 and a range of
     * 600 it stops at 600.
     */
    private void scrollWithinBounds(int distanceX, int distanceY, int xRange, int yRange) {
        int currentScrollX = getScrollX();
        int currentScrollY = getScrollY();
        int newScrollX = currentScrollX + distanceX;
        int newScrollY = currentScrollY + distanceY;

        newScrollX = Math.min(newScrollX, xRange);
        if (newScrollX < 0) {
            newScrollX = 0;
        }
        newScrollY = Math.min(newScrollY, yRange);
        if (newScrollY < 0) {
            newScrollY = 0;
        }
        NotePadLog.error("ZoomLayout", "newScrollX = " + newScrollX + " ,newScrollY = " + newScrollY);
        scrollTo(newScrollX, newScrollY);
    }

    /**
     * Keeps the content point under the focus fixed: going from zoom 1 to 2 with scroll 0 and
     * focus 300, delta is 1, so the scroll moves by 300 and the point formerly at 300 is drawn at
     * 600 - 300 = 300 again.
     */
    private void applyZoom(float newZoom, int focusX, int focusY) {

        this.focusX = focusX;
        this.focusY = focusY;

        float previousZoom = currentZoom;
        // Must be stored before the ranges below are read, since getScrollRangeX and
        // getScrollRangeY scale by currentZoom.
        currentZoom = newZoom;

        int sx = getScrollX();
        int sy = getScrollY();

        float delta = newZoom / previousZoom - 1.0f;

        int diffx = (int) ((sx + focusX) * delta);
        int diffy = (int) ((sy + focusY) * delta);

        int xRange = getScrollRangeX();
        // Content narrower than the layout scales about its own centre without translation, so it
        // stays centred by gravity; wider content scales from its left edge, shifted to the
        // layout's origin so scroll offsets map straight into it.
        if (xRange < 0) {
            getContentView().setPivotX(getContentView().getWidth() / 2);
            getContentView().setTranslationX(0);
        } else {
            getContentView().setPivotX(0);
            getContentView().setTranslationX(-getContentView().getLeft());
        }

        int yRange = getScrollRangeY();
        if (yRange < 0) {
            getContentView().setPivotY(getContentView().getHeight() / 2);
            getContentView().setTranslationY(0);
        } else {
            getContentView().setTranslationY(-getContentView().getTop());
            getContentView().setPivotY(0);
        }

        // Scale the whole layout by the configured zoom level when it does not exceed 100%
        if (zoomLevel <= 1.0f) {
            // Not Rtl
            if (!NotesUtils.isRtlLayout()) {
                setPivotX((float) getWidth());
                setPivotY(0);
            } else {
                setPivotX(0);
                setPivotY(0);
            }
        
            setScaleX(zoomLevel);
            setScaleY(zoomLevel);
        }
        
        getContentView().setScaleX(currentZoom);
        getContentView().setScaleY(currentZoom);
        // Shifts by the focus correction and clamps against the ranges of the new zoom, so zooming
        // out near an edge pulls the scroll back inside the content.
        scrollWithinBounds(diffx, diffy, getScrollRangeX(), getScrollRangeY());
        postInvalidateCompat();
    }

    /**
     * Zooming out accelerates and zooming in decelerates; each interpolator is created on first
     * use and then reused. From 1 to 3 ZoomAnimator's duration is 220 + sqrt(3 * 3600), about 323
     * ms.
     */
    private void animateZoom(float targetZoom, int focusX, int focusY) {
        if (currentZoom > targetZoom) {
            if (null == accelerateInterpolator) {
                accelerateInterpolator = new AccelerateInterpolator();
            }
            animator.startAnimation(currentZoom, targetZoom, focusX, focusY, accelerateInterpolator);
        } else {
            if (null == decelerateInterpolator) {
                decelerateInterpolator = new DecelerateInterpolator();
            }
            animator.startAnimation(currentZoom, targetZoom, focusX, focusY, decelerateInterpolator);
        }
        postInvalidateCompat();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Lets parent views ask whether a drag can still move this content; scrolling back
        // requires a positive range as well as a positive offset.
        if (direction > 0) {
            return getScrollX() < getScrollRangeX();
        } else {
            return getScrollX() > 0 && getScrollRangeX() > 0;
        }

    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) {
            return getScrollY() < getScrollRangeY();
        } else {
            return getScrollY() > 0 && getScrollRangeY() > 0;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // step returns true while running and once more on the frame that snaps to the target, so
        // the final zoom is always applied; applyZoom then posts the next frame.
        if (animator.step()) {
            applyZoom(animator.getCurrentValue(), animator.getFocusX(), animator.getFocusY());
        }

        // Fires once per double tap, on the first frame after the animator reports finished.
        if (doubleTapping && animator.isFinished()) {
            doubleTapping = false;
            if (scaleEndListener != null) {
                scaleEndListener.onScaleEnd(currentZoom);
            }
        }

        if (scroller.computeScrollOffset()) {
            int sx = getScrollX();
            int sy = getScrollY();
            int dx = scroller.getCurrX();
            int dy = scroller.getCurrY();

            // The scroller's position is applied as a delta through scrollWithinBounds, so it is
            // re-clamped against the current ranges even if the zoom changed mid-fling.
            if (sx != dx || sy != dy) {
                int currentY = getScrollRangeY();
                scrollWithinBounds(dx - sx, dy - sy, getScrollRangeX(), currentY);
            }

            if (!scroller.isFinished()) {
                postInvalidateCompat();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // When the listener claims the event as a start or a move, neither detector sees it;
        // interceptTouchMove is consulted only when interceptTouchStart returns false.
        if (null != dispatchTouchListener
                && (dispatchTouchListener.interceptTouchStart(event)
                || dispatchTouchListener.interceptTouchMove(event))) {
            return super.dispatchTouchEvent(event);
        }

        if (event.getPointerCount() == 1 && !readMode) {
            return super.dispatchTouchEvent(event);
        }

        // Reset the boolean value at the end
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scrolling = false;
        }

        // Detector results are ignored; the return value is always whatever the children and the
        // superclass report.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }

    /**
     * Set the zoom level applied to the whole layout
     *
     * @param zoom float data
     */
    public void setZoom(float zoom) {
        zoomLevel = zoom;
        // Re-applies the current content zoom at the last focus so the new layout scale takes
        // effect at once.
        applyZoom(currentZoom, focusX, focusY);
        invalidate();
    }
    
    /**
     * set ZoomLayout Tag
     *
     */
    public void setZoomLayoutTag() {
        // Sets a fixed string tag on this view, so it can be looked up by that tag.
        setTag("ZoomLayout");
    }
}
