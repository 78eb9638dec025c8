/*
 * Previews the captured images in a pager and offers rotate, delete, retake, adjust and save
 * actions. These mostly forward to DocContext and switch screens by number. Rotation is only a
 * display angle on the current page until saveResult writes it into the bitmaps off the UI thread
 * and rewrites the image file; showImage resets it to 0. When the background save work ends, the
 * handler gets message 100.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.android.notepad.f.NotchUtils;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.f.OcrHelper;
import com.hihonor.android.notepad.scandocument.CameraActivity;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.android.notepad.scandocument.util.DocUtil;
import com.hihonor.notepad.R;

public class DrPicturePreviewView extends RelativeLayout {

    DocContext mContext;

    int currPos = 0;

    private int totalNum = 0;

    /**
     * Blocks repeated save taps; only showImage clears it.
     */
    private boolean saving = false;

    ReboundViewPager viewPager;

    /**
     * Accumulated degrees, lowered by 90 on each tap (0, -90, -180, ...); only rotation % 360
     * matters.
     */
    int rotation = 0;

    private Handler mHandler;

    public DrPicturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new PreviewHandler(this);
    }

    public void showImage(int pos) {
        if (mContext == null || viewPager == null) {
            return;
        }
        saving = false;
        currPos = pos;
        totalNum = mContext.getImageCount();
        // Reset rotation to 0, when showImage.
        rotation = 0;
        // The adapter is rebuilt over all images on each call, and the stored state of the shown
        // image is applied.
        viewPager.setAdapter(new PreviewAdapter(mContext,
            mContext.getImages(), null));
        viewPager.setCurrentItem(currPos);
        mContext.applyImageState(mContext.getImageState(currPos));
    }

    public int getImageCurrPos() {
        return currPos;
    }

    public void onBackPressed() {
        // A rotation that is not a whole turn (-360 counts as none) is handed to the activity, and
        // nothing happens if the context is not a CameraActivity. With no rotation the user
        // returns to screen 0.
        if (rotation % 360 != 0) {
            if (!(mContext instanceof CameraActivity)) {
                return;
            }
            ((CameraActivity) mContext).handleRotatedBack();
        } else {
            mContext.switchView(0);
            mContext.reportEvent(367, 0, currPos, false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = findViewById(R.id.dr_picture_preview_viewpager);
        viewPager.setOnPageChangeListener(new PreviewPageChangeListener(this));
    }

    public void cancelPendingMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(100);
        }
    }

    public void setContext(DocContext context) {
        if (context == null) {
            return;
        }
        mContext = context;
        NotchUtils.adaptNotch(viewPager, mContext.getContext(), true, true);
    }

    public void openAdjust() {
        if (mContext == null) {
            return;
        }
        if (mContext.getPictureAdjustView() != null) {
            // Mode 2 is set before switching to screen 5, so the adjust screen opens showing the
            // bounds.
            mContext.getPictureAdjustView().setAdjustMode(2);
        }
        mContext.switchView(5);
        mContext.reportEvent(367, 1, currPos, false);
    }

    public void onDeleteClick() {
        if (mContext == null) {
            return;
        }
        mContext.deleteImage(currPos);
        mContext.reportEvent(367, 3, currPos, false);
        // The decrement and increment leave currPos on the same index, which now holds the next
        // image; it wraps to 0 if the last image was removed. Example: three images, deleting
        // index 2 leaves 2 images and currPos 2, which wraps to 0.
        --currPos;
        if (mContext != null) {
            totalNum = mContext.getImageCount();
            if (totalNum == 0) {
                mContext.switchView(0);
            } else {
                currPos++;
                if (currPos == totalNum) {
                    currPos = 0;
                }
                showImage(currPos);
            }
        }
    }

    public void onRetakeClick() {
        if (mContext == null) {
            return;
        }
        // The stored index lets the next capture replace this image; screen 0 is then shown.
        mContext.setRePhotoImgIndex(currPos);
        mContext.switchView(0);
        mContext.reportEvent(367, 2, currPos, false);
    }

    public void onRotateClick() {
        if (viewPager == null || !(viewPager.getAdapter() instanceof PreviewAdapter)) {
            return;
        }
        // Only the adapter's primary view is rotated. Four taps give -360, and % 360 turns that
        // back to 0.
        View rotateView = ((PreviewAdapter) viewPager.getAdapter()).getPrimaryView();
        if (rotateView != null) {
            rotation -= 90;
            rotateView.setRotation(rotation % 360);
            mContext.reportEvent(367, 7, currPos, false);
        }
    }

    public void saveResult() {
        if (mContext instanceof CameraActivity) {
            ((CameraActivity) mContext).prepareRotationSave();
        }
        // Rotation, file write and OCR run off the UI thread on the image and rotation captured
        // here. Handler message 100 signals completion, even when nothing was saved.
        final int pos = currPos;
        final int rot = rotation;
        BackgroundExecutor.getInstance().execute(() -> {
            // Update Bitmap with rotation
            Bitmap newBitmap = DocUtil.rotateBitmap(mContext.getBitmap(pos),
                rot);
            Bitmap newLcdBitmap = DocUtil.rotateBitmap(mContext.getLcdBitmap(pos),
                rot);
            // Nothing is written unless both rotated bitmaps were produced.
            if (mContext == null || newBitmap == null || newLcdBitmap == null) {
                // nothing to save
            } else {
                mContext.setBitmap(pos, newBitmap);
                mContext.setLcdBitmap(pos, newLcdBitmap);
                // reset dr detect bounds
                mContext.setDetectBounds(pos, new int[0]);

                // write the rotated image back to its path
                String path = mContext.getImagePath(pos);
                // The old file is deleted and the rotated LCD bitmap is written at the same path.
                DocUtil.deleteFile(path);
                IntentUtils.saveBitmap(path, newLcdBitmap);
                if (OcrHelper.getInstance().isOcrEnabled()) {
                    String text = OcrHelper.getInstance().recognizeText(
                        mContext.getContext(), newLcdBitmap);
                    mContext.setImageText(pos, text);
                    // The recognized text is stored even when empty, but the change callback fires
                    // only for non-empty text.
                    if (!TextUtils.isEmpty(text)) {
                        mContext.onImageTextChanged();
                    }
                }
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            }
        });
    }

    public void onSaveClick() {
        if (mContext == null || saving) {
            return;
        }
        // Only sets the guard and reports the event; this method does not call saveResult.
        saving = true;
        mContext.reportEvent(367, 6, currPos, false);
    }
}
