/*
 * Shows the scanned images in a pager where the current one can be rotated, saved, reset, deleted
 * or opened for corner adjustment, and reports each action to the ScanController. Rotation is held
 * only as a view angle until saveCurrent hands the page index and angle to a worker. The worker
 * rotates the stored bitmaps, rewrites the file and reruns OCR when it is available. It then posts
 * message 100, so the handler resets the scan UI and sets state 0 on the main thread. reloadAt
 * rebuilds the adapter and clears the rotation and the edit flag, and page swipes also clear the
 * rotation.
 */
package com.hihonor.notes.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.baselib.ui.anim.AnimRequest;
import com.hihonor.baselib.util.DeviceUtils;
import com.hihonor.baselib.util.TaskExecutor;
import com.hihonor.notepad.R;
import com.hihonor.notes.ocr.OcrHelper;
import com.hihonor.notes.scandocument.CameraActivity;
import com.hihonor.notes.scandocument.control.ScanController;
import com.hihonor.notes.scandocument.util.DocUtil;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * 图片查看界面
 */
public class DrPicturePreviewView extends RelativeLayout {

    private ScanController scanControl;

    private ReboundViewPager viewPager;

    /**
     * Index of the shown page, kept in step with the pager by onPageSelected and reloadAt.
     */
    private int currPos = 0;

    private int pageCount = 0;

    /**
     * Set by the first enterEdit after a reload, so that its event is reported once; reloadAt
     * clears it.
     */
    private boolean busy = false;

    /**
     * Preview rotation in degrees, which goes down by 90 per rotate. A value that is nonzero
     * modulo 360 means an unsaved rotation.
     */
    private int rotation = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted at the end of processCurrent whether or not the bitmaps were saved, so
                // the progress UI is cleared either way.
                case 100:
                    if (scanControl instanceof CameraActivity) {
                        ((CameraActivity) scanControl).resetScanUi();
                    }
                    scanControl.setState(0);
                    break;
                default:
                    break;
            }
        }
    };

    public DrPicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void processCurrent(int pos, int rot) {
        // Runs on a worker; rotates both the processed and the original bitmap by the view's
        // rotation captured when the save started.
        Bitmap bitmap = DocUtil.rotateBitmap(scanControl.getBitmap(pos), rot);
        Bitmap original = DocUtil.rotateBitmap(scanControl.getOriginalBitmap(pos), rot);
        if (null != scanControl && null != bitmap && null != original) {
            scanControl.setBitmap(pos, bitmap);
            scanControl.setThumbnail(pos, original);
            // An empty bounds array replaces the old corner data, which was taken before rotation.
            scanControl.saveBounds(pos, new int[0]);
            String path = scanControl.getFilePath(pos);
            DocUtil.deleteFile(path);
            DeviceUtils.saveBitmap(path, original);
            // ocr recognition if available
            if (OcrHelper.getInstance().isAvailable()) {
                String text = OcrHelper.getInstance().recognizeText(scanControl.getContext(), original);
                scanControl.setRecognizedText(pos, text);
                // Listeners are notified only when recognition produced some text.
                if (!TextUtils.isEmpty(text)) {
                    scanControl.notifyTextReady();
                }
            }
        }
        if (null != handler) {
            handler.sendEmptyMessage(100);
        }
    }

    private void showNext() {
        if (null == scanControl) {
            return;
        }
        pageCount = scanControl.getImageCount();
        if (pageCount == 0) {
            scanControl.setState(0);
            return;
        }
        // Wraps to the first page after the last; with 3 pages, index 2 moves to 0.
        currPos++;
        if (currPos == pageCount) {
            currPos = 0;
        }
        reloadAt(currPos);
    }

    public void cancelPending() {
        if (null != handler) {
            handler.removeMessages(100);
        }
    }

    /**
     * enter adjust mode
     */
    public void enterAdjustMode() {
        if (null == scanControl) {
            return;
        }
        if (scanControl.getAdjustView() != null) {
            // Mode 2 makes the adjust view show the stored or default corners rather than rectify
            // mode.
            scanControl.getAdjustView().setAdjustMode(2);
        }
        scanControl.setState(5);
        scanControl.reportEvent(367, 1, currPos, false);
    }

    public int getImageCurrPos() {
        return currPos;
    }

    /**
     * delete current image
     */
    public void deleteCurrent() {
        if (null == scanControl) {
            return;
        }
        scanControl.deleteImage(currPos);
        scanControl.reportEvent(367, 3, currPos, false);
        // Stepping back one before showNext steps forward leaves the index where the deleted image
        // was, which now holds the next image. Deleting index 2 of 3 leaves 2 images, and showNext
        // wraps to 0; deleting index 0 gives -1 and then 0.
        currPos--;
        showNext();
    }

    public void resetCurrent() {
        if (null == scanControl) {
            return;
        }
        scanControl.resetImage(currPos);
        scanControl.setState(0);
        scanControl.reportEvent(367, 2, currPos, false);
    }

    /**
     * rotate the view of the current img
     */
    public void rotateCurrent() {
        if ((null == viewPager) || !(viewPager.getAdapter() instanceof PreviewPagerAdapter)) {
            return;
        }
        View view = ((PreviewPagerAdapter) viewPager.getAdapter()).getCurrentView();
        if (null != view) {
            rotation -= 90;
            // For example, five rotations leave rotation at -450 and the view at -90 degrees.
            view.setRotation(rotation % 360);
            scanControl.reportEvent(367, 7, currPos, false);
        }
    }

    /**
     * save current image
     */
    public void saveCurrent() {
        if (scanControl instanceof CameraActivity) {
            ((CameraActivity) scanControl).showProgress();
        }
        final int pos = currPos;
        // Page and angle are captured now, on the main thread, before the worker runs.
        final int rot = rotation;
        TaskExecutor.getInstance().execute(() -> processCurrent(pos, rot));
    }

    /**
     * enter edit, reported only once per load
     */
    public void enterEdit() {
        if (null == scanControl) {
            return;
        }
        if (!busy) {
            busy = true;
            scanControl.reportEvent(367, 6, currPos, false);
        }
    }

    /**
     * finish current edit
     */
    public void finishEdit() {
        // An unsaved rotation leads to retakePhoto instead of the normal exit with event 0.
        if ((rotation % 360) != 0) {
            if (scanControl instanceof CameraActivity) {
                ((CameraActivity) scanControl).retakePhoto();
            }
        } else {
            scanControl.setState(0);
            scanControl.reportEvent(367, 0, currPos, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.dr_picture_preview_viewpager);
        viewPager.setOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                if (null != scanControl) {
                    // A forward swipe reports 5 and a backward one reports 4, both with the page
                    // being left. With a controller set, reselecting the same page returns without
                    // clearing the rotation.
                    if (arg0 > currPos) {
                        scanControl.reportEvent(367, 5, currPos, false);
                    } else if (arg0 < currPos) {
                        scanControl.reportEvent(367, 4, currPos, false);
                    } else {
                        return;
                    }
                    scanControl.notifyPageChanged(arg0);
                    scanControl.setImageTag(scanControl.getImageTag(arg0));
                }
                currPos = arg0;
                View view = ((PreviewPagerAdapter) viewPager.getAdapter()).getCurrentView();
                // Any preview rotation is cleared on a page change, and the angle is reset, so
                // rotation applies only to the page it was set on.
                if ((null != view) && (0 != view.getRotation())) {
                    view.setRotation(0);
                }
                rotation = 0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * reload at the position.
     */
    public void reloadAt(int pos) {
        if ((null == scanControl) || (null == viewPager)) {
            return;
        }
        busy = false;
        currPos = pos;
        pageCount = scanControl.getImageCount();
        rotation = 0;
        // A new adapter is built on every reload from the controller's current image list.
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(scanControl, scanControl.getImageList(), null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currPos);
        scanControl.setImageTag(scanControl.getImageTag(currPos));
    }

    public void setContext(ScanController controller) {
        if (null == controller) {
            return;
        }
        scanControl = controller;
        AnimRequest.applyScreenRotationAnim(viewPager, controller.getContext(), true, true);
    }
}
