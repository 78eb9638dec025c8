/*
 * Extends the stylus drawing view with two-finger pinch zoom and pan over a square content area
 * whose side is the larger screen dimension, and adds an eraser cursor and touch filters.
 * dispatchTouchEvent resets the gesture state on each first touch, always feeds the scale
 * detector, and feeds the scroll detector only while more than one finger is down, cancelling any
 * stroke in progress. Both detectors lead to updateScaleAndScroll, which limits the total zoom to
 * 1x–5x, pulls content edges back into bounds, and applies the result through doScale and the
 * view's scroll. doScaleUp runs when the last finger lifts. onTouchEvent maps touches into content
 * coordinates with translateMatrix before the selection, eraser and drawing code see them.
 */
package com.hihonor.notes.pdfviewer.draft.view.stylus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.featurelayer.sharedfeature.note.params.PaintParams;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.featurelayer.sharedfeature.stylus.view.IHnStylusView;
import com.hihonor.notes.pdfviewer.draft.presenter.stylus.operator.SelectionOperator;
import com.hihonor.notes.report.NotePadReporter;

public class ScaleStylusView extends HnStylusView implements ViewProvider {
    /**
     * Square content area in view pixels, set in onSizeChanged. Its size bounds scrolling in
     * clampScroll and sets the capture size in captureBitmap.
     */
    private final Rect contentBounds = new Rect();
    /**
     * Latest pinch focus in view coordinates, reset to 0,0 on each first touch.
     */
    private final PointF scaleFocus = new PointF();
    /**
     * Two-finger pan accumulated since the first touch. onScroll subtracts each step's distance,
     * so moving the fingers right by 30 pixels adds 30 to x.
     */
    private final PointF scrollOffset = new PointF();
    /**
     * Translation by the clamped scroll position, applied to every event in onTouchEvent so
     * strokes land in content coordinates rather than screen ones.
     */
    private final Matrix translateMatrix = new Matrix();
    /**
     * Set once updateScaleAndScroll has applied a zoom or pan, so the next up or cancel calls
     * doScaleUp once and clears it.
     */
    private boolean scalePending = false;
    private boolean switching = false;
    private SelectionOperator selectionOperator;
    /**
     * Product of the pinch factors in the current gesture, reset to 1 on each first touch, so it
     * is relative to the zoom at gesture start.
     */
    private float scale;
    private long lastScaleTime = 0;
    /**
     * Scroll position at the first touch. adjustScroll offsets from it rather than from the
     * current scroll, so corrections do not pile up across moves.
     */
    private float startScrollX;
    private float startScrollY;
    private PaintParams paintParams;
    private boolean eraserActive;
    private float touchX;
    private float touchY;
    private boolean onlyPen = false;
    private boolean stopWriting = false;
    private boolean shape = false;
    private Paint borderPaint;
    private Paint circlePaint;
    private float eraserRadius = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scaleUpTask = this::onScaleUpTimer;

    private final GestureDetector scrollDetector = new GestureDetector(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(
                        MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    scrollOffset.offset(-distanceX, -distanceY);
                    updateScaleAndScroll();
                    return true;
                }
            });

    private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    scale *= detector.getScaleFactor();
                    scaleFocus.set(detector.getFocusX(), detector.getFocusY());
                    updateScaleAndScroll();
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    super.onScaleEnd(detector);
                    NotePadReporter.reportDraftMenuSelect(getContext(), 8);
                }
            });

    public ScaleStylusView(Context context) {
        super(context, null, 0, true);
        // Quick scale is off, so a double tap followed by a one-finger drag stays with drawing and
        // only two-finger pinches zoom.
        scaleDetector.setQuickScaleEnabled(false);
    }

    public ScaleStylusView(Context context, IHnStylusView view) {
        super(context, view);
        scaleDetector.setQuickScaleEnabled(false);
    }

    /**
     * Limits scroll on each axis to the range from 0 to content size minus view size. With
     * 2400-pixel content and a 1080-wide view, an x of 1500 becomes 1320 and -20 becomes 0. The
     * kept values also rebuild translateMatrix, so touch mapping follows the scroll.
     */
    private void clampScroll() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        float currentX = getScrollX();
        float currentY = getScrollY();
        float maxX = contentBounds.width() - viewWidth;
        float maxY = contentBounds.height() - viewHeight;
        float targetScrollX = Math.min(Math.max(currentX, 0), maxX);
        float targetScrollY = Math.min(Math.max(currentY, 0), maxY);
        setScrollX((int) targetScrollX);
        setScrollY((int) targetScrollY);
        translateMatrix.setTranslate(targetScrollX, targetScrollY);
    }

    /**
     * Lazily built white fill for the inner disc of the eraser cursor, created once and reused by
     * every draw.
     */
    private Paint getCirclePaint() {
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAntiAlias(true);
            circlePaint.setDither(true);
            return circlePaint;
        }
        return circlePaint;
    }

    private Paint getBorderPaint() {
        if (borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(Color.LTGRAY);
            borderPaint.setAntiAlias(true);
            borderPaint.setDither(true);
            return borderPaint;
        }
        return borderPaint;
    }

    private void scheduleScaleUp() {
        if (handler.hasCallbacks(scaleUpTask)) {
            handler.removeCallbacks(scaleUpTask);
        }
        handler.postDelayed(scaleUpTask, 100);
    }

    private void onScaleUpTimer() {
        long elapsed = System.currentTimeMillis() - lastScaleTime;
        if (elapsed > 100) {
            doScaleUp();
        } else {
            scheduleScaleUp();
        }
    }

    /**
     * Draws a gray disc of eraserRadius, then a white disc 1.5 dp smaller at the last touch point,
     * leaving a thin ring. Nothing is drawn until an eraser down has set a nonzero radius.
     */
    private void drawEraser(Canvas canvas) {
        if (eraserActive && eraserRadius != 0) {
            canvas.drawCircle(touchX, touchY, eraserRadius, getBorderPaint());
            float diff = CommonUtils2.dpToPx(getContext(), 1.5f);
            canvas.drawCircle(touchX, touchY, eraserRadius - diff, getCirclePaint());
        }
    }

    /**
     * Recomputes zoom and pan from the accumulated gesture. getScaleInfo must yield five values
     * (current scale, translation x and y, focus x and y), or nothing happens. The content bounds
     * mapped by that transform give the current rect. The total zoom is clamped to 1–5 and turned
     * into a factor relative to the current scale: a current 2 with a pinch of 3 gives 6, clamped
     * to 5, so the applied factor is 2.5.
     */
    private void updateScaleAndScroll() {
        PointF dragOffset = new PointF(scrollOffset);
        float[] scaleLevel = getScaleInfo();
        if (scaleLevel == null || scaleLevel.length != 5) {
            return;
        }
        float scaleValue = scaleLevel[0];
        float focalTx = scaleLevel[1];
        float focalTy = scaleLevel[2];
        float focusX = scaleLevel[3];
        float focusY = scaleLevel[4];
        RectF lageRectF = new RectF(contentBounds);
        Matrix largeScaleMatrix = new Matrix();
        largeScaleMatrix.setTranslate(focalTx, focalTy);
        largeScaleMatrix.postScale(scaleValue, scaleValue, focusX, focusY);
        largeScaleMatrix.mapRect(lageRectF);
        RectF smallRectF = new RectF(lageRectF);
        float conScaleValue = Math.min(Math.max(scale * scaleValue, 1.0f), 5.0f);
        float convertScale = conScaleValue / scaleValue;
        Matrix smallScaleMatrix = new Matrix();
        smallScaleMatrix.setTranslate(dragOffset.x, dragOffset.y);
        smallScaleMatrix.postScale(convertScale, convertScale, scaleFocus.x, scaleFocus.y);
        smallScaleMatrix.mapRect(smallRectF);
        // After the pending pan and factor are applied, a left edge right of the content's left is
        // set to it; otherwise a gap at the right edge shifts left by that amount. The top is held
        // the same way, and the bottom has no check.
        if (smallRectF.left > contentBounds.left) {
            smallRectF.left -= smallRectF.left - contentBounds.left;
        } else if (smallRectF.right < contentBounds.right) {
            smallRectF.left -= smallRectF.right - contentBounds.right;
        }
        if (smallRectF.top > contentBounds.top) {
            smallRectF.top -= smallRectF.top - contentBounds.top;
        }
        // Mapping the adjusted rect back through the inverse gives where its corner must start
        // before the transform. The gap to the current rect is the extra offset, taken off the
        // drag and used to move the view's scroll.
        Matrix smallScaleMatrixInver = new Matrix();
        smallScaleMatrix.invert(smallScaleMatrixInver);
        smallScaleMatrixInver.mapRect(smallRectF);
        float diffLeft = lageRectF.left - smallRectF.left;
        float diffTop = lageRectF.top - smallRectF.top;
        dragOffset.x -= diffLeft;
        dragOffset.y -= diffTop;
        RectF largeRectF = new RectF(lageRectF);
        Matrix mMatrix = new Matrix();
        mMatrix.setTranslate(dragOffset.x, dragOffset.y);
        mMatrix.postScale(convertScale, convertScale, scaleFocus.x, scaleFocus.y);
        mMatrix.mapRect(largeRectF);
        // Applies the clamped factor with the corrected drag around the pinch focus, then stamps
        // the time and marks the gesture so that an up event finishes it.
        doScale(convertScale, dragOffset, scaleFocus);
        lastScaleTime = System.currentTimeMillis();
        scalePending = true;
        adjustScroll(diffLeft, diffTop);
    }

    /**
     * Sets scroll to the gesture's starting scroll minus the correction, then clamps it into
     * range. For example, a start of 200 with diffLeft 50 gives 150.
     */
    private void adjustScroll(float x, float y) {
        float nextLeft = startScrollX - x;
        float nextTop = startScrollY - y;
        setScrollX((int) nextLeft);
        setScrollY((int) nextTop);
        clampScroll();
    }

    /**
     * Tracks the eraser cursor. On a first touch with pen action 2 or 3 it turns on with the
     * stroke width as radius, except that action 2 uses 16.4 for a stylus and 31.6 for other
     * tools. The radius is cut to an int for setEraserRatio, so 31.6 sends 31. Up or cancel turns
     * the cursor off, and each event stores the touch point for drawEraser.
     */
    private void getEraserEvent(MotionEvent event) {
        if (paintParams != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (paintParams.getPenAction() == 2 || paintParams.getPenAction() == 3) {
                eraserActive = true;
                eraserRadius = paintParams.getStroke();
                if (paintParams.getPenAction() == 2) {
                    if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                        eraserRadius = 16.4f;
                    } else {
                        eraserRadius = 31.6f;
                    }
                }
                setEraserRatio((int) eraserRadius);
            }
        }
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && eraserActive) {
            eraserActive = false;
        }
        touchX = event.getX();
        touchY = event.getY();
    }

    /**
     * Renders at the full content size, not the view size, so the capture covers the whole square
     * area.
     */
    public Bitmap captureBitmap(RectF rectF, Bitmap bitmap) {
        return getBitmap(contentBounds.width(), contentBounds.height(), rectF, bitmap);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops parents such as scroll containers from taking the gesture once the first touch
        // arrives.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // A new first touch starts a fresh gesture: zoom factor 1, no pan or focus, and the
        // current scroll as the base for adjustScroll.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            scale = 1;
            scrollOffset.set(0, 0);
            scaleFocus.set(0, 0);
            startScrollX = getScrollX();
            startScrollY = getScrollY();
        }
        // Finishes a zoom or pan when the last finger lifts or the gesture is cancelled.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && scalePending) {
            doScaleUp();
            scalePending = false;
        }
        // The scale detector sees every event so it can follow pointers going down and up.
        scaleDetector.onTouchEvent(ev);
        // With two or more fingers, the event also drives panning. The base view gets a cancelled
        // copy instead, so a stroke in progress is dropped rather than drawn by the pinch; the
        // copy is recycled after use.
        if (ev.getPointerCount() > 1) {
            scrollDetector.onTouchEvent(ev);
            MotionEvent event = MotionEvent.obtain(ev);
            event.setAction(MotionEvent.ACTION_CANCEL);
            boolean handled = super.dispatchTouchEvent(event);
            event.recycle();
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        // While switching is set, attach and detach skip the HnStylusView handling entirely, so
        // removing and re-adding the view during that time leaves that handling untouched.
        if (switching) {
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (switching) {
            return;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The selection and the eraser cursor are drawn over the strokes that super has drawn.
        if (selectionOperator != null) {
            selectionOperator.drawSelection(canvas);
        }
        if (paintParams != null) {
            drawEraser(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Ignores the new view size: content becomes a square of the larger screen dimension, for
        // example 2400 by 2400 on a 1080 by 2400 screen. That size is passed to super so the
        // drawing surface covers it.
        int screenSize = Math.max(CommonUtils2.getScreenWidth(getContext()), CommonUtils2.getScreenHeight(getContext()));
        contentBounds.set(0, 0, screenSize, screenSize);
        clampScroll();
        super.onSizeChanged(screenSize, screenSize, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While writing is stopped or shape mode is on, touches are consumed without drawing.
        if (stopWriting || shape) {
            return true;
        }
        // Events from an unknown tool are left to other views.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return false;
        }
        // Maps view coordinates into content coordinates before selection, eraser and drawing code
        // see the event. The selection operator must be set before touches arrive.
        event.transform(translateMatrix);
        selectionOperator.onTouch(event);
        getEraserEvent(event);
        // In pen-only mode, non-stylus input still updates the selection and the eraser cursor but
        // draws nothing.
        if (onlyPen && event.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setIsSwitching(boolean switching) {
        this.switching = switching;
    }

    public void setOnlyPen(boolean onlyPen) {
        this.onlyPen = onlyPen;
    }

    public void setPaintParams(PaintParams paintParams) {
        this.paintParams = paintParams;
    }

    public void setSelectionOperator(SelectionOperator selectionOperator) {
        this.selectionOperator = selectionOperator;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public void setStopWriting(boolean stopWriting) {
        this.stopWriting = stopWriting;
    }
}
