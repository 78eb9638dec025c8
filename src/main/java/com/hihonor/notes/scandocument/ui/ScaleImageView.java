/*
 * Shows a drawable through a matrix that the view owns, so the user can pinch-zoom, double-tap
 * through three zoom steps, and drag or fling the image; a confirmed single tap is reported as a
 * click. The first global layout that finds a drawable fits and centers the image and fixes the
 * minimum scale, with the middle and maximum steps at twice and four times it. onTouchEvent passes
 * every touch to a ScaleGestureDetector and a GestureDetector. Their callbacks change imageMatrix
 * with postScale or postTranslate, push it with setImageMatrix, and then call constrainTranslation
 * to close gaps at the edges or center an axis that fits. Double taps and pinches that end out of
 * range run a scale animation, and a new one is ignored while it runs; a new fling ends the
 * previous fling animator.
 */
package com.hihonor.notes.scandocument.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.OverScroller;

import com.hihonor.android.widget.ImageView;

import selbetra.AppLogger;

/**
 * customized ScaleImageView
 *
 */
public class ScaleImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Cleared only after a layout that found a drawable, so a view laid out before its image is
     * set still fits the image on a later layout.
     */
    private boolean needsInitialFit = true; // 第一次onGlobalLayout标志
    /**
     * The three zoom steps are set together in onGlobalLayout as fit, 2x fit and 4x fit, and hold
     * 0 until that first fit has run.
     */
    private float minScale;
    private float midScale;
    private float maxScale;
    /**
     * Direction of the last double tap that moved toward midScale; once at midScale it decides
     * whether the next double tap goes up to maxScale or down to minScale.
     */
    private boolean isZoomingIn = false;
    private ScaleGestureDetector scaleDetector;

    private ValueAnimator scaleAnimator = null;
    private GestureDetector gestureDetector;

    private OverScroller scroller;
    /**
     * Last fling position read from the scroller, in the scroller's own coordinates; each
     * animation frame moves the image by the change from it.
     */
    private int lastTouchX, lastTouchY;
    private ValueAnimator flingAnimator = null;

    /**
     * Called from onSingleTapConfirmed, which the GestureDetector delivers only after ruling out a
     * double tap, so a double tap does not also count as a click.
     */
    private View.OnClickListener clickListener;

    /**
     * Working transform: every change is made here and then pushed with setImageMatrix, and
     * getScale reads the zoom from it.
     */
    private Matrix imageMatrix;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix instead of
        // fitting the drawable itself.
        setScaleType(ScaleType.MATRIX);
        scroller = new OverScroller(context);
        imageMatrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(
            context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                snapToScaleLimits(detector);
            }
        });
        gestureDetector = new GestureDetector(
            context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                handleDoubleTap(event.getX(), event.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (!startFling(up, velocityX, velocityY)) {
                    return false;
                }
                return super.onFling(down, up, velocityX, velocityY);
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent current, float distanceX, float distanceY) {
                // GestureDetector reports distance as previous minus current position, so it is
                // negated to move the image with the finger.
                translateBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (clickListener != null) {
                    clickListener.onClick(ScaleImageView.this);
                }
                return true;
            }
        });
    }

    /**
     * Zooms to the next step about the tapped point; taps that arrive while a scale animation is
     * running are dropped.
     */
    private void handleDoubleTap(float focusX, float focusY) {
        if ((scaleAnimator != null) && (scaleAnimator.isRunning())) {
            return;
        }
        animateScaleTo(getDoubleScale(), focusX, focusY);
    }

    /**
     * Snaps the current scale to any step within 0.05 to absorb float drift, then picks the
     * target. With min 0.5: at 0.5 the target is mid 1.0 and isZoomingIn becomes true; at 1.0 it
     * goes to max 2.0; at 2.0 isZoomingIn becomes false and it returns to 1.0; at 1.0 again it
     * goes to 0.5. A scale between steps, such as 1.4 after a pinch, goes to mid first.
     */
    private float getDoubleScale() {
        float curScale = getScale(); // 稍有误差
        if (Math.abs(minScale - curScale) < 0.05f) {
            curScale = minScale;
        }
        if (Math.abs(midScale - curScale) < 0.05f) {
            curScale = midScale;
        }
        if (Math.abs(maxScale - curScale) < 0.05f) {
            curScale = maxScale;
        }
        float targetScale;
        if (curScale - midScale != 0) {
            isZoomingIn = (curScale - midScale < 0);
            targetScale = midScale;
        } else {
            targetScale = isZoomingIn ? maxScale : minScale;
        }
        return targetScale;
    }

    /**
     * Maps the drawable's minimum size through the view's current image matrix to get the image's
     * on-screen bounds; returns null when no drawable is set, and callers then do nothing.
     */
    private RectF getMatrixRectF() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rectF = new RectF(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        getImageMatrix().mapRect(rectF);
        return rectF;
    }

    /**
     * MSCALE_X equals the zoom because this class applies only uniform scales and translations to
     * imageMatrix.
     */
    private float getScale() {
        float[] value = new float[9];
        imageMatrix.getValues(value);
        return value[Matrix.MSCALE_X];
    }

    /**
     * The scroller runs in a virtual space: it starts at the lift point and flings within 0 to the
     * image width and 0 to the image height, also passing those sizes as overscroll. A 500 ms
     * animator then polls it each frame and moves the image by the change since the previous
     * frame, so the axis locks in translateBy and constrainTranslation still apply. Returns false
     * only when no drawable is set.
     */
    private boolean startFling(MotionEvent current, float velocityX, float velocityY) {
        lastTouchX = (int) current.getX();
        lastTouchY = (int) current.getY();
        RectF rectF = getMatrixRectF();
        if (rectF == null) {
            return false;
        }
        int startX = lastTouchX;
        int startY = lastTouchY;
        int velocityXInt = Math.round(velocityX);
        int velocityYInt = Math.round(velocityY);
        int maxX = Math.round(rectF.width());
        int maxY = Math.round(rectF.height());
        if ((startX != maxX) || (startY != maxY)) {
            scroller.fling(startX, startY, velocityXInt, velocityYInt, 0, maxX, 0, maxY, maxX, maxY);
        }
        // Ending the previous animator first keeps two animators from polling the same scroller
        // and both updating lastTouchX/Y.
        if ((flingAnimator != null) && (flingAnimator.isStarted())) {
            flingAnimator.end();
        }
        flingAnimator = ObjectAnimator.ofFloat(0f, 1f);
        flingAnimator.setDuration(500);
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // computeScrollOffset returns false once the fling has finished, and any remaining
                // frames then do nothing.
                if (scroller.computeScrollOffset()) {
                    final int newX = scroller.getCurrX();
                    int tx = newX - lastTouchX;
                    lastTouchX = newX;
                    final int newY = scroller.getCurrY();
                    final int ty = newY - lastTouchY;
                    lastTouchY = newY;
                    // A frame where neither axis moved is skipped, so a single-axis delta still
                    // moves the image.
                    if ((tx == 0) && (ty == 0)) {
                        return;
                    }
                    translateBy(tx, ty);
                }
            }
        });
        flingAnimator.start();
        return true;
    }

    /**
     * An axis is locked when the image fits within the view on that axis; for example, a 900 px
     * wide image in a 1000 px view ignores dx. Each move is followed by constrainTranslation.
     */
    private void translateBy(float dx, float dy) {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        final RectF rectF = getMatrixRectF();
        if (rectF == null) {
            return;
        }
        if (rectF.width() <= getWidth()) {
            dx = 0;
        }
        if (rectF.height() <= getHeight()) {
            dy = 0;
        }
        if ((dx == 0) && (dy == 0)) {
            return;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
        constrainTranslation();
    }

    /**
     * Per axis: if the image is larger than the view, a gap at one edge is closed by moving that
     * edge flush; otherwise the image is centered. Example: in a view 1000 wide, an image 800 wide
     * at left 50 gets 500 - (400 + 50) = 50 and ends at 100..900, while an image 1200 wide at left
     * 30 is moved by -30. If neither edge shows a gap, that axis does not move.
     */
    private void constrainTranslation() {
        RectF rectF = getMatrixRectF();
        if (rectF == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float imageShowWidth = rectF.width() * 1.0f;
        float imageShowHeight = rectF.height() * 1.0f;
        float left = rectF.left;
        float right = rectF.right;
        float top = rectF.top;
        float bottom = rectF.bottom;
        float horizontalEdge = 0;
        float verticalEdge = 0;
        if (left > 0) {
            horizontalEdge = (imageShowWidth > viewWidth) ? (-left) :
                (viewWidth * 1.0f / 2 - (imageShowWidth * 1.0f / 2 + left));
        } else if (right < viewWidth) {
            horizontalEdge = (imageShowWidth > viewWidth) ? (viewWidth - right) :
                (viewWidth * 1.0f / 2 - (imageShowWidth * 1.0f / 2 + left));
        } else {
            AppLogger.debug("DocUtil", "normal brach, do nothing");
        }
        if (top > 0) {
            verticalEdge = (imageShowHeight > viewHeight) ? (-top) :
                (viewHeight * 1.0f / 2 - (top + imageShowHeight * 1.0f / 2));
        } else if (bottom < viewHeight) {
            verticalEdge = (imageShowHeight > viewHeight) ? (viewHeight - bottom) :
                (viewHeight * 1.0f / 2 - (top + imageShowHeight * 1.0f / 2));
        } else {
            AppLogger.debug("DocUtil", "normal brach, do nothing");
        }
        imageMatrix.postTranslate(horizontalEdge, verticalEdge);
        setImageMatrix(imageMatrix);
    }

    /**
     * Applies the detector's incremental factor about the pinch focus with no limit check, so a
     * pinch can pass minScale or maxScale until snapToScaleLimits runs at the end.
     */
    private void scaleBy(ScaleGestureDetector scaleGestureDetector) {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        imageMatrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        setImageMatrix(imageMatrix);
        constrainTranslation();
    }

    /**
     * Animates the absolute scale from its current value to newScale over 300 ms about a fixed
     * pivot. Because the matrix is post-multiplied, each frame applies the ratio of the animated
     * value to the current scale. From 1.0, a frame value of 1.5 applies 1.5, and a following
     * value of 1.8 applies 1.8 / 1.5 = 1.2.
     */
    private void animateScaleTo(final float newScale, final float pivotX, final float pivotY) {
        if ((scaleAnimator != null) && (scaleAnimator.isRunning())) {
            return;
        }

        scaleAnimator = ObjectAnimator.ofFloat(getScale(), newScale);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator an) {
                if ((an != null) && (imageMatrix != null)) {
                    float scale = (Float) an.getAnimatedValue() / getScale();
                    imageMatrix.postScale(scale, scale, pivotX, pivotY);
                    setImageMatrix(imageMatrix);
                    constrainTranslation();
                }
            }
        });
        scaleAnimator.start();
    }

    /**
     * Estimates the final scale as the current scale times the last factor; below minScale it
     * animates to minScale, and above maxScale to maxScale, about the view center.
     */
    private void snapToScaleLimits(ScaleGestureDetector scaleGestureDetector) {
        float curScale = getScale();
        float newScale = curScale * scaleGestureDetector.getScaleFactor();
        if (newScale < minScale) {
            animateScaleTo(minScale, getWidth() / 2f, getHeight() / 2f);
        } else if (newScale > maxScale) {
            animateScaleTo(maxScale, getWidth() / 2f, getHeight() / 2f);
        } else {
            AppLogger.debug("DocUtil", "normal brach, do nothing");
        }
    }

    /**
     * True when the image reaches at least 1 px past the view edge in that direction, so a parent
     * that asks its children before taking a drag leaves it to this view. A positive direction
     * checks the right edge, otherwise the left.
     */
    public boolean canScrollHorizontally(int direction) {
        RectF rectF = getMatrixRectF();
        if ((rectF == null) || (rectF.isEmpty())) {
            return false;
        }
        if (direction > 0) {
            return (rectF.right >= getWidth() + 1);
        } else {
            return (rectF.left <= -1);
        }
    }

    /**
     * Same test as canScrollHorizontally, for the bottom and top edges.
     */
    public boolean canScrollVertically(int direction) {
        RectF rectF = getMatrixRectF();
        if ((rectF == null) || (rectF.isEmpty())) {
            return false;
        }
        if (direction > 0) {
            return (rectF.bottom >= getHeight() + 1);
        } else {
            return (rectF.top <= -1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onDetachedFromWindow removes it from the same observer.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Chooses the fit scale. When one side is too large, that side is scaled to the view; when
     * both fit or both are too large, the smaller ratio is used so the whole image shows. Example:
     * a 2000x1000 image in a 1000x1500 view scales by 0.5, while a 500x500 image in the same view
     * is enlarged by min(2, 3) = 2.
     */
    public void onGlobalLayout() {
        if (!needsInitialFit) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float scale = 1.0f;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if ((drawableWidth > width) && (drawableHeight <= height)) {
            scale = width * 1.0f / drawableWidth;
        }
        if ((drawableWidth <= width) && (drawableHeight > height)) {
            scale = height * 1.0f / drawableHeight;
        }
        if (((drawableWidth <= width) && (drawableHeight <= height))
            || ((drawableWidth >= width) && (drawableHeight >= height))) {
            scale = Math.min(width * 1.0f / drawableWidth, height * 1.0f / drawableHeight);
        }

        minScale = scale;
        midScale = minScale * 2;
        maxScale = midScale * 2;
        float showFirstScale = minScale;
        float cxView = width * 1.0f / 2;
        float cyView = height * 1.0f / 2;
        // Centering the drawable first and then scaling about the view center keeps it centered at
        // the new scale.
        imageMatrix.postTranslate(cxView - drawableWidth / 2f, cyView - drawableHeight / 2f);
        imageMatrix.postScale(showFirstScale, showFirstScale, cxView, cyView);
        setImageMatrix(imageMatrix);
        needsInitialFit = false;
    }

    /**
     * Both detectors receive every event, and the result is true if either consumed it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = scaleDetector.onTouchEvent(event);
        ret = gestureDetector.onTouchEvent(event) | ret;
        return ret;
    }

    /**
     * The listener is kept here and not passed to View, so clicks come only from a confirmed
     * single tap.
     */
    public void setOnClickListener(View.OnClickListener clickLis) {
        this.clickListener = clickLis;
    }
}
