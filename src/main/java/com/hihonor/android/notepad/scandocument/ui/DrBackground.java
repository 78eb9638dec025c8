package com.hihonor.android.notepad.scandocument.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.android.notepad.scandocument.util.DocUtil;

/**
 * Draws the detected document border over the camera preview.
 */
public class DrBackground extends View {

    private static final String TAG = DrBackground.class.getSimpleName();

    private DocContext scanController;

    /**
     * Painting object.
     *
     */
    private Paint paint = new Paint();

    /**
     * The rectangular border shown on the preview is drawn by monitoring coordinate points.
     *
     */
    private Path mPath = new Path();

    private Context mContext;

    private int[] mBounds = new int[8];

    private int[] scaledBounds = new int[8];

    ValueAnimator mValueAnimator;

    private int detectCount = 0;

    private ValueAnimator.AnimatorUpdateListener animationUpdateListener = (animator) -> {
        Object object = animator.getAnimatedValue();
        if (object instanceof Float) {
            float alpha = (float) object;
            if (paint != null) {
                paint.setAlpha((int) alpha);
            }
            invalidate();
        }
    };
    private Runnable resetRunnable = new ResetRunnable(this);


    public DrBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Fades the border alpha from 255 to 50; the update listener applies each value and
        // redraws.
        mValueAnimator = ValueAnimator.ofFloat(255f, 50f);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(animationUpdateListener);
    }

    /**
     * Display the clipped bounds and set it to background
     *
     * @param bounds The detected corner coordinates.
     */
    public void showDetectBounds(int[] bounds) {
        // A null or empty array clears the border. The mBounds check is always true, so this
        // always resets.
        boolean isDrawNull = bounds == null || bounds.length == 0;
        if (isDrawNull) {
            AppLogger.d(TAG, "showDetectBounds bounds is null or length is 0");
            if (mBounds != null || !mPath.isEmpty()) {
                resetBounds();
            }
            return;
        }

        // When all elements are 0, there is no border, and the bounds are cleared.
        boolean isBoundEmpty = true;
        // An array of only zeros means nothing was detected.
        for (int bound : bounds) {
            if (bound != 0) {
                isBoundEmpty = false;
                break;
            }
        }
        if (isBoundEmpty) {
            AppLogger.d(TAG, "isBoundEmpty");
            resetBounds();
            return;
        }

        // Only every third detection result is drawn.
        detectCount++;

        // Scale the detected points to the preview size.
        if (detectCount == 3) {
            int width = scanController.getPreviewView().getWidth();
            int height = scanController.getPreviewView().getHeight();
            int width2 = scanController.getPreviewSize().getWidth();
            int height2 = scanController.getPreviewSize().getHeight();

            float scale;
            // Portrait view with landscape preview frames: the view width matches the frame
            // height.
            if (height > width && height2 < width2) {
                scale = width / (float) height2;
            } else {
                scale = width / (float) width2;
            }

            // scaledBounds holds 8 values, so bounds longer than 8 overflow it; the path reads
            // indices 0..7 as four x,y corners.
            for (int i = 0; i < bounds.length; i++) {
                scaledBounds[i] = (int) (bounds[i] * scale);
            }

            if (mContext instanceof Activity) {
                DocUtil.runOnUiThread((Activity) mContext, resetRunnable);
            }

            // The returned point is assigned to a rectangular object, indicating the status of the current edge detection.
            mPath.reset();

            // Vertical offset of the preview
            int curveOff = 0;
            // A centered layout below overrides this offset back to zero.
            if (scanController.hasVerticalOffset()) {
                curveOff = DeviceUtils.getVerticalOffset(scanController.getContext());
            }

            // Horizontal offset of the preview
            int widthOffs = 0;
            if (DeviceUtils.isHorizontallyCentered()) {
                curveOff = 0;
                widthOffs = (scanController.getContainerView().getWidth()
                        - scanController.getPreviewView().getWidth()) / 2;
            }

            if (DeviceUtils.needsWidthCompensation() && !scanController.hasVerticalOffset()) {
                // Adds the difference between the screen dimension and a 4:3 width derived from
                // the screen width.
                widthOffs += (DeviceUtils.getScreenDimension(mContext, 0)
                        - DeviceUtils.getScreenWidth(mContext) * 4 / 3);
            }

            // Import coordinate points to Path to display outer borders
            mPath.moveTo(scaledBounds[0] + widthOffs, scaledBounds[1] + curveOff);
            mPath.lineTo(scaledBounds[2] + widthOffs, scaledBounds[3] + curveOff);
            mPath.lineTo(scaledBounds[4] + widthOffs, scaledBounds[5] + curveOff);
            mPath.lineTo(scaledBounds[6] + widthOffs, scaledBounds[7] + curveOff);
            mPath.close();

            // Start drawing
            invalidate();
            // Reset only after a drawn frame, so the cycle restarts every three detections.
            detectCount = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, paint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        paint.setAntiAlias(true);
        paint.setDither(true);
        if (getContext() != null) {
            paint.setColor(DeviceUtils.getAttrColor(getContext(), android.R.attr.colorAccent));
        }
        paint.setStyle(Paint.Style.STROKE);// Hollow painting
        paint.setStrokeJoin(Paint.Join.ROUND); // After the corners are joined together, they are smooth.
        paint.setStrokeCap(Paint.Cap.ROUND); // Rounded edge brush
        paint.setStrokeWidth(DocUtil.dpToPx(1.5f, getContext()));
        paint.setShadowLayer(5, 0, 0, 0x40000000); // Shadow
    }

    public void setContext(DocContext context) {
        this.scanController = context;
    }

    /**
     * Clear the point set used for border display to ensure that the border is not displayed.
     */
    public void resetBounds() {
        if (mContext instanceof Activity) {
            DocUtil.runOnUiThread((Activity) mContext, resetRunnable);
        }
        // Return the object to the initial state and clear the coordinates.
        mPath.reset();

        // Redraw the view
        if (mContext instanceof Activity) {
            // The path is cleared on the calling thread, but the redraw is posted to the UI
            // thread.
            DocUtil.runOnUiThread((Activity) mContext, this::invalidate);
        }
        AppLogger.d(TAG, "resetBounds");
    }

}
