/*
 * Takes a detection result, adds it to the context, and in scan mode 0 with OCR enabled reads the
 * text of the target image's LCD bitmap on a background thread. The text is posted to
 * ResultHandler as message 100, with "index" and "content" in its bundle. The target is the retake
 * index when one is set, otherwise the newest image. cancelPendingMessages sets destroyed, so late
 * OCR results are dropped, and removes queued messages 100 and 101.
 */
package com.hihonor.android.notepad.scandocument.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.example.android.notepad.e.AppLogger;
import com.hihonor.android.notepad.BackgroundExecutor;
import com.hihonor.android.notepad.f.OcrHelper;
import com.hihonor.android.notepad.scandocument.control.DocContext;
import com.hihonor.android.notepad.scandocument.control.ScanController;

public class DrResultView extends RelativeLayout {

    private static final String TAG = "DrResultView";

    DocContext mContext;

    private Handler mHandler;

    /**
     * -1 means no retake is pending. This class never resets it, so a set index keeps applying to
     * later results.
     */
    private int rePhotoImgIndex = -1;

    /**
     * Written on the UI thread and read on the executor thread, hence volatile.
     */
    private volatile boolean destroyed = false;

    public DrResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new ResultHandler(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void cancelPendingMessages() {
        destroyed = true;
        if (mHandler != null) {
            mHandler.removeMessages(100);
            mHandler.removeMessages(101);
        }
    }

    public void setContext(DocContext context) {
        mContext = context;
    }

    public void setRePhotoImgIndex(int index) {
        rePhotoImgIndex = index;
    }

    public void showResult(ScanController.DetectResult result) {
        if (mContext == null || result == null) {
            return;
        }
        mContext.addDrDetectResult(result);
        // Example: once the result is added there are four images, so lastIndex is 3; with a
        // retake index of 1 the OCR runs on image 1.
        int lastIndex = mContext.getImageCount() - 1;
        final int index;
        if (rePhotoImgIndex != -1) {
            index = rePhotoImgIndex;
        } else {
            index = lastIndex;
        }

        if (mContext.getScanMode() == 0
            && OcrHelper.getInstance().isOcrEnabled()) {
            BackgroundExecutor.getInstance().execute(() -> {
                if (mContext == null) {
                    return;
                }
                // get ocr result from picture.
                String text = OcrHelper.getInstance().recognizeText(
                    mContext.getContext(), mContext.getLcdBitmap(index));
                // The check comes after recognition, so text that finishes after
                // cancelPendingMessages is not posted.
                if (destroyed || mHandler == null) {
                    AppLogger.e(TAG, "detect picture text return because is destroy");
                    return;
                }
                Message message = mHandler.obtainMessage();
                message.what = 100;
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putString("content", text);
                message.setData(bundle);
                message.sendToTarget();
            });
        }
        AppLogger.i(TAG, "show result");
    }
}
