/*
 * Draws the outline of a detected document over the preview as a closed four-corner path with a
 * fading stroke. showDetectBounds gets eight corner coordinates in frame pixels, and empty or
 * all-zero input clears the path. On every third valid call the corners are scaled to preview
 * pixels and offset, the path is rebuilt and the fade restarts. The fade drops the paint alpha
 * from 255 to 50 over one second and invalidates on each frame, so onDraw redraws. setContext must
 * supply the ScanController before non-empty bounds arrive, since scaling reads it.
 */
package com.hihonor.notes.scandocument.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.notes.scandocument.util.DocUtil;

import selbetra.AppLogger;

public class DrBackground extends View {
    private static final String TAG = DrBackground.class.getSimpleName();
    private static final int COUNT_THREE = 3;
    private static final int FRAME_COUNT = 0;
    private static final int ALPHA_LEAST = 50;
    private static final int ALPHA_MAX = 255;
    private static final int DURATION = 1000;
    private static final int POINTS_SIZE = 8;
    private Paint paint = new Paint();
    private Path path = new Path();
    private Context context;
    private int[] rawBounds = new int[POINTS_SIZE];
    /**
     * Corners in preview pixels, ordered x0, y0, x1, y1, x2, y2, x3, y3, which buildBoundsPath
     * reads.
     */
    private int[] scaledBounds = new int[POINTS_SIZE];
    /**
     * Counts valid detections since the last redraw; after every third one it goes back to 0.
     */
    private int frameCount = FRAME_COUNT;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = this::onAnimationUpdate;
    private Runnable startAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            if (animator != null) {
                animator.setDuration(DURATION).start();
            }
        }
    };
    private ScanController controller;

    public DrBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupAnimator();
    }

    private void drawBounds(Canvas canvas) {
        if (path.isEmpty()) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    private void setupAnimator() {
        animator = ValueAnimator.ofFloat(ALPHA_MAX, ALPHA_LEAST);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animatorUpdateListener);
    }

    /**
     * Runs startAnimationRunnable on the activity's main thread, so each call restarts the fade
     * from full alpha; it does nothing when the context is not an Activity.
     */
    private void removeAnimationCallback() {
        if (context instanceof Activity) {
            DocUtil.runOnMainThread((Activity) context, startAnimationRunnable);
        }
    }

    private boolean isAllZero(int[] bounds) {
        for (int i : bounds) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }

    private boolean handleEmptyBounds(int[] bounds) {
        boolean isEmpty = bounds == null || (bounds.length == 0);
        if (isEmpty) {
            AppLogger.debug(TAG, "showDetectBounds bounds is null or length is 0");
            if (rawBounds != null || !path.isEmpty()) {
                resetBounds();
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the stroke alpha to the current animated value, truncated to an int, and invalidates so
     * that onDraw uses the new alpha.
     */
    private void onAnimationUpdate(ValueAnimator animator) {
        Object animatedValue = animator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            float bounds = (float) animatedValue;
            if (paint != null) {
                paint.setAlpha((int) bounds);
            }
            invalidate();
        }
    }

    private void scaleBounds(int[] bounds) {
        float dstWidth = controller.getPreviewView().getWidth();
        float dstHeight = controller.getPreviewView().getHeight();

        float srcWidth = controller.getFrameSize().getWidth();
        float srcHeight = controller.getFrameSize().getHeight();

        float ratioX;
        // One ratio scales both axes. A portrait preview over a landscape frame is treated as
        // rotated, so the preview width is matched to the frame height. Example: preview 540x960
        // with frame 1920x1080 gives 540/1080 = 0.5, and a corner at (400, 800) becomes (200,
        // 400).
        if (dstHeight > dstWidth && srcHeight < srcWidth) {
            ratioX = dstWidth / srcHeight;
        } else {
            ratioX = dstWidth / srcWidth;
        }

        for (int i = 0; i < bounds.length; i++) {
            scaledBounds[i] = (int) (bounds[i] * ratioX);
        }
    }

    private void buildBoundsPath() {
        path.reset();

        // In OCR mode the path is pushed down by the status bar height; on a pad this is replaced
        // by horizontal centring within the OCR preview, with no vertical offset.
        int offsetY = controller.isOcrMode()
                ? CommonUtils.getStatusBarHeight(controller.getContext()) : 0;
        int offsetX = 0;
        if (CommonUtils.isPad()) {
            // center the bounds horizontally within the OCR preview
            int ocrPreViewWidth = controller.getOcrPreviewView().getWidth();
            offsetX = (ocrPreViewWidth - controller.getPreviewView().getWidth()) / 2;
            offsetY = 0;
        }
        // In a right-to-left layout outside OCR mode, the path is also shifted right by the screen
        // width minus four thirds of a column width.
        boolean isDocModule = CommonUtils.isRtlLayout() && !controller.isOcrMode();
        int offSetOcr = isDocModule ? CommonUtils.getScreenWidth(context, 0)
                - (CommonUtils.getColumnWidth(context) * 4 / COUNT_THREE) : 0;
        offsetX += offSetOcr;
        path.moveTo(scaledBounds[0] + offsetX, scaledBounds[1] + offsetY);
        path.lineTo(scaledBounds[2] + offsetX, scaledBounds[COUNT_THREE] + offsetY);
        path.lineTo(scaledBounds[4] + offsetX, scaledBounds[5] + offsetY);
        path.lineTo(scaledBounds[6] + offsetX, scaledBounds[7] + offsetY);

        path.close();
        invalidate();
    }

    /**
     * Clears the path, restarts the fade and schedules a redraw on the main thread; drawBounds
     * draws nothing while the path is empty.
     */
    public void resetBounds() {
        removeAnimationCallback();
        path.reset();
        if (context instanceof Activity) {
            DocUtil.runOnMainThread((Activity) context, this::invalidate);
        }
        AppLogger.debug(TAG, "resetBounds");
    }

    public void showDetectBounds(int[] bounds) {
        if (handleEmptyBounds(bounds)) {
            return;
        }

        // All-zero corners clear the outline, but frameCount keeps its value, so counting toward
        // the next redraw carries on.
        if (isAllZero(bounds)) {
            AppLogger.debug(TAG, "isBoundEmpty");
            resetBounds();
            return;
        }

        // redraw only on every third detection
        frameCount++;
        // Example: calls 1 and 2 only increment the count; call 3 redraws with its own bounds and
        // resets the count to 0.
        if (frameCount == COUNT_THREE) {
            scaleBounds(bounds);
            removeAnimationCallback();
            this.buildBoundsPath();
            frameCount = FRAME_COUNT;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBounds(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Sets up a stroke with the theme accent colour, a 1.5 dp width, rounded joins and caps
        // and a soft shadow; the fade later changes only its alpha.
        paint.setAntiAlias(true);
        paint.setDither(true);
        if (getContext() != null) {
            paint.setColor(CommonUtils.getAttrColor(getContext(), android.R.attr.colorAccent));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DocUtil.dpToPx(1.5f, getContext()));
        paint.setShadowLayer(5f, 0f, 0f, 0x40000000);
    }

    public void setContext(ScanController con) {
        this.controller = con;
    }
}
