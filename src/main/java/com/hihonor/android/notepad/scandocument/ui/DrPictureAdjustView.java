/*
 * Lets the user adjust a four-corner crop outline over one scanned image inside a DragRectView.
 * prepareImage selects the image. After layout it measures the free area, shrinks the bitmap, fits
 * it centred, and records the offsets and a scale from bitmap pixels to view pixels; then it draws
 * the bounds. In mode 2 it draws the stored detected corners, or a default box, and in any other
 * mode it clears them. The button switches between modes 1 and 2. Corners are eight ints, x then y
 * for each point. toViewBounds and getDefaultBounds are only meaningful after prepareImage's
 * posted work has set the sizes, offsets and scale.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.android.notepad.e.AppLogger;
import com.example.android.notepad.f.NotchUtils;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.OrientationUtils;
import com.hihonor.android.notepad.scandocument.CameraActivity;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.android.notepad.scandocument.util.DocUtil;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

public class DrPictureAdjustView extends RelativeLayout {

    Handler mHandler;

    DocContext mContext;

    /**
     * Only the value 2 draws bounds; the button switches it between 1 and 2, and openAdjust in the
     * preview view sets it to 2.
     */
    private int adjustMode = 2;

    private Button rectifyRecoverButton;

    private HwColumnLinearLayout buttonLayout;

    private DragRectView dragRectView;

    int[] bounds;

    int imagePos = 0;

    private int viewWidth = 0;

    private int viewHeight = 0;

    private int boundsWidth = 0;

    private int boundsHeight = 0;

    private int mOrientation = 0;

    /**
     * offsetY and mOffsetX are the view-pixel offsets of the fitted image; the offset is 0 on the
     * axis the image fills.
     */
    int offsetY = 0;

    int mOffsetX = 0;

    /**
     * Bitmap pixels per view pixel. Dividing a bitmap coordinate by it and adding the offset gives
     * the view coordinate.
     */
    float mScale;

    /**
     * Set by enterRectifyMode and cleared by prepareImage and restoreDetectedBounds; onCancelClick
     * uses it to choose between sending a handler message and going back.
     */
    boolean rectifying = false;

    public DrPictureAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new PictureAdjustHandler(this);
    }

    // draw the stored bounds (or default ones) in mode 2, otherwise clear them
    private void getAndDrawBounds() {
        if (adjustMode == 2) {
            int[] points = mContext.getDetectBounds(imagePos);
            // A corner array must have exactly eight entries; anything else, including the empty
            // array the preview view stores after rotating, falls back to the default box. The
            // view is made visible here because prepareImage hid it.
            if (points != null && points.length == 8) {
                dragRectView.setPoints(toViewBounds(points), false);
            } else {
                dragRectView.setPoints(getDefaultBounds(), false);
            }
        } else {
            dragRectView.setPoints(null, true);
        }
        dragRectView.setVisibility(VISIBLE);
    }

    /**
     * Builds the middle third of the fitted image on each axis, clockwise from top-left. Example:
     * boundsWidth 900, boundsHeight 1200, offsets 0 and 100 give (300,500), (600,500), (600,900),
     * (300,900).
     */
    private int[] getDefaultBounds() {
        int[] points = new int[8];
        points[0] = mOffsetX + boundsWidth / 3;
        points[1] = offsetY + boundsHeight / 3;
        points[2] = points[0] + boundsWidth / 3;
        points[3] = points[1];
        points[4] = points[2];
        points[5] = points[3] + boundsHeight / 3;
        points[6] = points[0];
        points[7] = points[5];
        return points;
    }

    /**
     * Even indices are x and odd indices are y. Each value is divided by mScale and truncated,
     * then offset and clamped to [offset, viewSize - offset]. Example: mScale 4, offsetY 100,
     * viewHeight 1400: y 6000 becomes 1500 + 100 = 1600, which is clamped to 1300.
     */
    private int[] toViewBounds(int[] oldBounds) {
        int[] newBounds = new int[8];
        for (int i = 0; i < oldBounds.length; i++) {
            newBounds[i] = (int) (oldBounds[i] / mScale);
            if (i % 2 != 0) {
                newBounds[i] = newBounds[i] + offsetY;
                if (newBounds[i] < offsetY) {
                    newBounds[i] = offsetY;
                } else if (newBounds[i] > viewHeight - offsetY) {
                    newBounds[i] = viewHeight - offsetY;
                } else {
                    AppLogger.d("DrPictureAdjustView", "normal brach, do nothing");
                }
            } else {
                newBounds[i] = newBounds[i] + mOffsetX;
                if (newBounds[i] < mOffsetX) {
                    newBounds[i] = mOffsetX;
                } else if (newBounds[i] > viewWidth - mOffsetX) {
                    newBounds[i] = viewWidth - mOffsetX;
                } else {
                    AppLogger.d("DrPictureAdjustView", "normal brach, do nothing");
                }
            }
        }
        return newBounds;
    }

    public void prepareImage(int pos) {
        if (mContext == null || dragRectView == null) {
            return;
        }
        imagePos = pos;
        rectifying = false;
        // The orientation is refreshed only when the context is a CameraActivity; otherwise the
        // last value is kept.
        if (mContext instanceof CameraActivity) {
            mOrientation = ((CameraActivity) mContext).getOrientation();
        }
        if (rectifyRecoverButton != null) {
            rectifyRecoverButton.setText(adjustMode == 2
                    ? R.string.notepad_ocr_detect_recover : R.string.notepad_ocr_detect_rectify);
        }
        // Update image and points
        dragRectView.setVisibility(INVISIBLE);
        // The sizing runs in a post so that it happens after layout, when buttonLayout.getHeight()
        // has a measured value.
        dragRectView.post(() -> {
            int startMargin = DeviceUtils.getDimension(mContext.getContext(), 33620168);
            int endMargin = DeviceUtils.getDimension(mContext.getContext(), 33620170);
            // The free width is the screen width minus two margins; the free height is the screen
            // height minus the status bar, the button row and 16dp.
            viewWidth = DeviceUtils.getScreenWidth(mContext.getContext(), 0) - startMargin - endMargin;
            viewHeight = DeviceUtils.getScreenHeight(mContext.getContext()) - DeviceUtils
                .getStatusBarHeight(mContext.getContext())
                - buttonLayout.getHeight() - mContext.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.dimen_16dp);
            if (viewWidth != 0 && viewHeight != 0) {
                // At 90 or 270 degrees, twice the navigation bar height is also removed from the
                // height.
                if (mOrientation == 90 || mOrientation == 270) {
                    viewHeight = viewHeight
                            - (ActivityHelper.getNavigationBarHeight() * 2);
                }
                Bitmap bm = mContext.getBitmap(imagePos);
                if (bm != null) {
                    float hScaleRatio = (float) bm.getWidth() / viewWidth;
                    float vScaleRatio = (float) bm.getHeight() / viewHeight;
                    // The coarse scale is truncated to an integer, so the image is only shrunk by
                    // whole factors. Example: 4000px on a 1000px width gives ratio 4.0 and a 1/4
                    // scale. A ratio below 1 gives a scale of 1.
                    mScale = Math.max(1, hScaleRatio > vScaleRatio ? (int) hScaleRatio : (int) vScaleRatio);
                    Bitmap b = DocUtil.scaleBitmap(bm, 1.0f / mScale);
                    if (b != null) {
                        dragRectView.setImageBitmap(b);
                        // The larger ratio decides which axis the image fills, and the image is
                        // centred on the other axis. Example: a 4000x4000 bitmap in an 800x1200
                        // area gives a coarse scale of 5 and an 800x800 copy. The horizontal ratio
                        // is 1.0, so offsetY is 200 and mScale stays 5.
                        float horizontalRatio = (float) b.getWidth() / viewWidth;
                        float verticalRatio = (float) b.getHeight() / viewHeight;
                        if (horizontalRatio >= verticalRatio) {
                            boundsWidth = viewWidth;
                            boundsHeight = (int) (b.getHeight() / horizontalRatio);
                            mOffsetX = 0;
                            offsetY = (viewHeight - boundsHeight) / 2;
                            mScale *= horizontalRatio;
                        } else {
                            boundsHeight = viewHeight;
                            boundsWidth = (int) (b.getWidth() / verticalRatio);
                            offsetY = 0;
                            mOffsetX = (viewWidth - boundsWidth) / 2;
                            mScale *= verticalRatio;
                        }
                        dragRectView.setOffset(mOffsetX, offsetY);
                    }
                }
            }
            // This runs even when the size or bitmap step was skipped, so the bounds then use the
            // values left from earlier calls.
            getAndDrawBounds();
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragRectView = findViewById(R.id.dr_picture_adjust_rect_view);
        dragRectView.setLocationListener(new AdjustLocationListener(this));
        // Set up listener for rectify_recover_button.
        rectifyRecoverButton = findViewById(R.id.rectify_recover_button);
        // From mode 1 the detected bounds are restored; from any other mode rectify mode starts.
        // The label is updated in both cases.
        rectifyRecoverButton.setOnClickListener(v -> {
            if (adjustMode == 1) {
                restoreDetectedBounds();
                rectifyRecoverButton.setText(R.string.notepad_ocr_detect_recover);
                adjustMode = 2;
            } else {
                enterRectifyMode();
                rectifyRecoverButton.setText(R.string.notepad_ocr_detect_rectify);
                adjustMode = 1;
            }
        });
        buttonLayout = findViewById(R.id.rectify_recover_button_layout);
    }

    /**
     * Drops queued messages 100 and 101 so the handler does not act after this view is torn down.
     */
    public void cancelPendingMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(100);
            mHandler.removeMessages(101);
        }
    }

    /**
     * The cancel event is always reported. While rectifying, message 100 goes to the handler;
     * otherwise the view goes back, but only through a CameraActivity context.
     */
    public void onCancelClick() {
        if (mContext == null) {
            return;
        }
        mContext.reportEvent(467, 1, imagePos, false);
        if (rectifying) {
            OrientationUtils.reportClick(mContext.getContext(), 468);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            }
        } else if (mContext instanceof CameraActivity) {
            ((CameraActivity) mContext).onBackPressed();
        }
    }

    /**
     * Clearing the points with the flag set leaves the outline empty, and the rectifying flag
     * changes what cancel does.
     */
    public void enterRectifyMode() {
        if (dragRectView != null) {
            dragRectView.setPoints(null, true);
        }
        rectifying = true;
        if (mContext != null) {
            mContext.reportEvent(467, 2, imagePos, false);
        }
    }

    public void setAdjustMode(int adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * buttonLayout is found in onFinishInflate, so this is meant to run after inflation.
     */
    public void setContext(DocContext context) {
        if (context == null) {
            return;
        }
        mContext = context;
        Context docContext = mContext.getContext();
        NotchUtils.adaptNotch(findViewById(R.id.dr_picture_adjust_layout), docContext, true, true);
        NotchUtils.adaptNotch(buttonLayout, docContext, true, true);
    }

    /**
     * Reverts the drawn bounds to the stored ones, or to default bounds.
     */
    public void restoreDetectedBounds() {
        if (mContext == null || dragRectView == null) {
            return;
        }
        // Unlike getAndDrawBounds, this ignores adjustMode, clears rectifying and reports the
        // event.
        int[] ps = mContext.getDetectBounds(imagePos);
        if (ps != null && ps.length == 8) {
            dragRectView.setPoints(toViewBounds(ps), false);
        } else {
            dragRectView.setPoints(getDefaultBounds(), false);
        }
        rectifying = false;
        mContext.reportEvent(467, 3, imagePos, false);
    }
}
