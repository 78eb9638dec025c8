/*
 * Lets the user drag a four-corner shape over a scaled-down copy of a scanned image and, on apply,
 * crops the full-size image to it on a worker thread. computeLayout picks a scale and centring
 * offsets that map between view pixels and bitmap pixels. mapBounds uses them to turn stored
 * bitmap corners into view space for the DragRectView, and cropAndSave turns the dragged corners
 * back before cropping. The handler joins the steps: message 100 starts the crop, and message 101
 * goes back only if its generation still matches cropGeneration, which cancelPending bumps.
 * adjustMode 2 shows the saved or default corners, while mode 1 passes null points with the flag
 * true.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.ui.anim.AnimRequest;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.DeviceTypeHelper;
import com.hihonor.baselib.util.TaskExecutor;
import com.hihonor.notepad.R;
import com.hihonor.notes.ocr.OcrHelper;
import com.hihonor.notes.report.ReportHelper;
import com.hihonor.notes.scandocument.CameraActivity;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.notes.scandocument.util.DocUtil;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.base.common.log.AppLogger;

/**
 * 图片校正
 */
public class DrPictureAdjustView extends RelativeLayout {

    private ScanController scanControl;

    private DragRectView dragRectView;

    /**
     * Latest eight corner coordinates in view pixels, with x and y alternating, as reported by the
     * drag view's location listener.
     */
    private int[] bounds;

    /**
     * Bitmap pixels per view pixel for the displayed image. Removing the offset from a view
     * coordinate and multiplying by this gives a full-size bitmap coordinate.
     */
    private float scale;

    private int adjustMode = 2;

    private int imagePos = 0;

    private int offsetY = 0;

    private int offsetX = 0;

    private int viewWidth = 0;

    private int viewHeight = 0;

    private int contentWidth = 0;

    private int contentHeight = 0;

    private int rotation = 0;

    /**
     * Set by dragging or by rectify mode, and cleared by recover mode and showImage. applyAdjust
     * starts a crop only when it is true.
     */
    private boolean boundsChanged = false;

    /**
     * Incremented by cancelPending, so a crop already running on a worker posts a 101 message that
     * no longer matches and is ignored.
     */
    private volatile int cropGeneration = 0;

    private HwButton rectifyButton;

    private HwColumnLinearLayout buttonLayout;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    // Without a full set of eight dragged coordinates, no crop is started.
                    if ((null == bounds) || (bounds.length != 8)) {
                        break;
                    }
                    if (scanControl instanceof CameraActivity) {
                        ((CameraActivity) scanControl).showProgress();
                    }
                    TaskExecutor.getInstance().execute(() -> cropAndSave());
                    break;
                }
                case 101: {
                    // Results from a crop started before the last cancelPending are dropped here.
                    if (msg.arg1 != cropGeneration) {
                        break;
                    }
                    if (scanControl instanceof CameraActivity) {
                        CameraActivity cc = (CameraActivity) scanControl;
                        cc.resetScanUi();
                        cc.onBackPressed();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Runs on a worker thread and works on a copy of bounds, so a second run starts again
        // from the dragged view coordinates.
        private void cropAndSave() {
            int[] bounds = DrPictureAdjustView.this.bounds.clone();
            int generation = cropGeneration;
            for (int i = 0; i < bounds.length; i++) {
                // Odd indexes are y values and even ones are x values. For example, with offsetY
                // 375 and scale 4, a dragged y of 500 becomes (500 - 375) * 4 = 500 bitmap pixels.
                bounds[i] -= (i % 2 != 0) ? offsetY : offsetX;
                bounds[i] = (int) (bounds[i] * scale);
            }
            Bitmap bitmap = scanControl.getBitmap(imagePos);
            if (null == bitmap) {
                handler.sendMessage(handler.obtainMessage(101, generation, 0));
                return;
            }
            byte[] data = DocUtil.convertToJpeg(bitmap);
            byte[] rectifiedData = scanControl.getImageProcessor().cropImage(data, bounds, 100);
            // A failed crop also sends message 101, so the progress is cleared and the view goes
            // back with the image unchanged.
            if ((null == rectifiedData) || (rectifiedData.length == 0)) {
                handler.sendMessage(handler.obtainMessage(101, generation, 0));
                return;
            }
            // Bounds are saved in bitmap coordinates, the same space mapBounds reads back, before
            // the file is overwritten with the cropped data.
            scanControl.saveBounds(imagePos, bounds);
            String path = scanControl.getFilePath(imagePos);
            DocUtil.deleteFile(path);
            DocUtil.saveDataAndGetUri((Context) scanControl, rectifiedData, path);
            // The thumbnail is decoded in a 3:4 shape from the shorter preview side; for example,
            // a 900 by 1600 preview gives 900 by 1200.
            int size = Math.min(scanControl.getPreviewBitmap().getWidth(), scanControl.getPreviewBitmap().getHeight());
            Bitmap thumb = DocUtil.decodeSampledBitmap(rectifiedData, size, size / 3 * 4);
            scanControl.setThumbnail(imagePos, thumb);
            // ocr recognition if available
            if (OcrHelper.getInstance().isAvailable() && (thumb != null)) {
                String text = OcrHelper.getInstance().recognizeText(scanControl.getContext(), thumb);
                scanControl.setRecognizedText(imagePos, text);
            }
            // Each return path of this method posts 101 with the generation captured at its start.
            handler.sendMessage(handler.obtainMessage(101, generation, 0));
        }
    };

    public DrPictureAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void getAndDrawBounds() {
        // In mode 2 the stored bounds are shown when they have eight values; otherwise the default
        // rectangle is shown.
        if (adjustMode == 2) {
            int[] originalBounds = scanControl.getBounds(imagePos);
            if ((null == originalBounds) || (originalBounds.length != 8)) {
                dragRectView.setPoints(getDefaultBounds(), false);
            } else {
                dragRectView.setPoints(mapBounds(originalBounds), false);
            }
        } else {
            dragRectView.setPoints(null, true);
        }
        dragRectView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a rectangle over the middle third of the displayed content, with corners in the order
     * top-left, top-right, bottom-right, bottom-left. For content 900 by 1200 with offsetY 150 and
     * offsetX 0, this gives (300,550), (600,550), (600,950) and (300,950).
     */
    private int[] getDefaultBounds() {
        int[] defaultBounds = new int[8];
        defaultBounds[0] = offsetX + (contentWidth / 3);
        defaultBounds[1] = offsetY + (contentHeight / 3);
        defaultBounds[2] = defaultBounds[0] + (contentWidth / 3);
        defaultBounds[3] = defaultBounds[1];

        defaultBounds[4] = defaultBounds[2];
        defaultBounds[5] = defaultBounds[3] + (contentHeight / 3);
        defaultBounds[6] = defaultBounds[0];
        defaultBounds[7] = defaultBounds[5];
        return defaultBounds;
    }

    /**
     * Inverse of the conversion in cropAndSave: it divides by scale, adds the offset and clamps
     * into [offset, view size - offset]. With scale 2, offsetY 100 and viewHeight 1000, a bitmap y
     * of 300 becomes 250, and a y of 2000 is clamped to 900.
     */
    private int[] mapBounds(int[] bounds) {
        int[] destBounds = new int[8];
        for (int i = 0; i < bounds.length; i++) {
            destBounds[i] = (int) (bounds[i] / scale);
            if (i % 2 != 0) {
                destBounds[i] += offsetY;
                if (destBounds[i] < offsetY) {
                    destBounds[i] = offsetY;
                } else if (destBounds[i] > viewHeight - offsetY) {
                    destBounds[i] = viewHeight - offsetY;
                } else {
                    AppLogger.debug("DrPictureAdjustView", "normal brach, do nothing");
                }
            } else {
                destBounds[i] += offsetX;
                if (destBounds[i] < offsetX) {
                    destBounds[i] = offsetX;
                } else if (destBounds[i] > viewWidth - offsetX) {
                    destBounds[i] = viewWidth - offsetX;
                } else {
                    AppLogger.debug("DrPictureAdjustView", "normal brach, do nothing");
                }
            }
        }
        return destBounds;
    }

    private void onRectifyRecoverClick(View v) {
        // Each click switches between mode 1 and mode 2, and the button text is set to match the
        // mode entered.
        if (adjustMode == 1) {
            setRecoverMode();
            rectifyButton.setText(R.string.notepad_ocr_detect_recover);
            adjustMode = 2;
        } else {
            setRectifyMode();
            rectifyButton.setText(R.string.notepad_ocr_detect_rectify);
            adjustMode = 1;
        }
    }

    private void refreshLayout() {
        computeLayout();
        getAndDrawBounds();
    }

    private void computeLayout() {
        // horizontal paddings
        int left = CommonUtils.getDimensionPx(scanControl.getContext(), 33620168);
        int right = CommonUtils.getDimensionPx(scanControl.getContext(), 33620170);
        // Screen size minus paddings, status bar, button row and a fixed gap gives the area for
        // the image. The button row height is known only after layout, which is why showImage
        // posts refreshLayout.
        viewWidth = CommonUtils.getScreenWidth(scanControl.getContext(), 0) - left - right;
        viewHeight = CommonUtils.getScreenHeight(scanControl.getContext()) - CommonUtils.getStatusBarHeight(scanControl.getContext())
                - buttonLayout.getHeight() - scanControl.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_16dp);
        // On a zero-sized area, the previous scale and offsets stay as they were.
        if ((viewWidth == 0) || (viewHeight == 0)) {
            return;
        }
        if (rotation == 90 || rotation == 270) {
            // With a 90 or 270 degree rotation, a further two density units are taken off the
            // height.
            viewHeight -= DeviceTypeHelper.getScreenDensity() * 2;
        }
        Bitmap bitmap = scanControl.getBitmap(imagePos);
        if (null == bitmap) {
            return;
        }

        float scaleW = (float) (bitmap.getWidth()) / viewWidth;
        float scaleH = (float) (bitmap.getHeight()) / viewHeight;
        // integer downsampling factor taken from the larger ratio, at least 1
        scale = Math.max(1, (scaleW > scaleH) ? (int) scaleW : (int) scaleH);
        Bitmap result = DocUtil.scaleBitmap(bitmap, (1.0f / scale));
        if (null == result) {
            return;
        }

        dragRectView.setImageBitmap(result);
        float ratioW = (float) result.getWidth() / viewWidth;
        float ratioH = (float) result.getHeight() / viewHeight;
        // The side that fills the area decides the content size, and the other side is centred.
        // For a 1000 by 750 result in the 1000 by 1500 area, contentHeight is 750, offsetY is 375,
        // offsetX is 0, and scale stays 4 because ratioW is 1.
        if (ratioW >= ratioH) {
            contentWidth = viewWidth;
            contentHeight = (int) (result.getHeight() / ratioW);
            offsetY = (viewHeight - contentHeight) / 2;
            offsetX = 0;
            scale *= ratioW;
        } else {
            contentHeight = viewHeight;
            contentWidth = (int) (result.getWidth() / ratioH);
            offsetY = 0;
            offsetX = (viewWidth - contentWidth) / 2;
            scale *= ratioH;
        }
        dragRectView.setMargins(offsetX, offsetY);
    }

    /**
     * Drops queued start and finish messages and bumps the generation, so a crop still running
     * will not close the view when it finishes.
     */
    public void cancelPending() {
        if (null != handler) {
            handler.removeMessages(100);
            handler.removeMessages(101);
            cropGeneration++;
        }
    }

    /**
     * apply corrections.
     */
    public void applyAdjust() {
        if (null == scanControl) {
            return;
        }
        scanControl.reportEvent(467, 1, imagePos, false);
        // Without any change the view just goes back. Otherwise the crop is started through
        // message 100 on the handler's thread.
        if (boundsChanged) {
            ReportHelper.reportId(scanControl.getContext(), 468);
            if (null != handler) {
                handler.sendEmptyMessage(100);
            }
        } else {
            if (scanControl instanceof CameraActivity) {
                ((CameraActivity) scanControl).onBackPressed();
            }
        }
    }

    /**
     * set rectify mode.
     */
    public void setRectifyMode() {
        if (null != dragRectView) {
            dragRectView.setPoints(null, true);
        }
        boundsChanged = true;
        if (null != scanControl) {
            scanControl.reportEvent(467, 2, imagePos, false);
        }
    }

    /**
     * set recover mode.
     */
    public void setRecoverMode() {
        if ((null == scanControl) || (null == dragRectView)) {
            return;
        }
        // Recover reloads the saved corners the same way getAndDrawBounds does for mode 2, and
        // marks the bounds as unchanged.
        int[] boundsFromMainThread = scanControl.getBounds(imagePos);
        if ((null == boundsFromMainThread) || (boundsFromMainThread.length != 8)) {
            dragRectView.setPoints(getDefaultBounds(), false);
        } else {
            dragRectView.setPoints(mapBounds(boundsFromMainThread), false);
        }
        boundsChanged = false;
        scanControl.reportEvent(
                467,
                3,
                imagePos,
                false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragRectView = findViewById(R.id.dr_picture_adjust_rect_view);
        dragRectView.setLocationListener(new DragRectView.LocationListener() {
            @Override
            public void onLocationChanged(int[] bounds) {
                // The crop works on a clone of this array, so its in-place conversion leaves the
                // dragged values as they are.
                DrPictureAdjustView.this.bounds = bounds;
                boundsChanged = true;
            }
        });
        rectifyButton = findViewById(R.id.rectify_recover_button);
        rectifyButton.setOnClickListener((v) -> onRectifyRecoverClick(v));
        buttonLayout = findViewById(R.id.rectify_recover_button_layout);
    }

    /**
     * Takes effect on the next showImage or refreshLayout, where mode 2 shows the stored corners.
     */
    public void setAdjustMode(int mode) {
        adjustMode = mode;
    }

    public void setContext(ScanController controller) {
        if (null == controller) {
            return;
        }
        scanControl = controller;
        AnimRequest.applyScreenRotationAnim(findViewById(R.id.dr_picture_adjust_layout), scanControl.getContext(), true, true);
        AnimRequest.applyScreenRotationAnim(buttonLayout, scanControl.getContext(), true, true);
    }

    /**
     * show the img in the position.
     */
    public void showImage(int pos) {
        if ((null == scanControl) || (null == dragRectView)) {
            return;
        }
        imagePos = pos;
        boundsChanged = false;
        if (scanControl instanceof CameraActivity) {
            rotation = ((CameraActivity) scanControl).getRotation();
        }
        if (rectifyButton != null) {
            rectifyButton.setText(((adjustMode == 2) ? R.string.notepad_ocr_detect_recover
                    : R.string.notepad_ocr_detect_rectify));
        }
        // The drag view stays hidden until the posted refresh, which runs after the current layout
        // pass, has laid out the image and placed the corners.
        dragRectView.setVisibility(View.INVISIBLE);
        dragRectView.post(() -> refreshLayout());
    }
}
