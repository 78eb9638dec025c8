/*
 * Renders a stored handwriting attachment into a Bitmap without showing it on screen.
 * renderFileToBitmap finds the attachment file for a note and builds a HandWritingLayout wired to
 * a GraffitiPresentor. It loads the file into that layout and attaches the layout, hidden, to the
 * activity's decor view. When the layout reports that its render has finished, scheduleSnapshot
 * posts a SnapshotRunnable to the main thread 400 ms later. The runnable draws the layout into a
 * bitmap, hands the bitmap or a failure to the SnapshotCallback, and detaches the layout again.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.handwriting.views.GraffitiController;
import com.hihonor.notes.handwriting.views.HandWritingLayout;

import java.io.File;

public class HandWritingSnapshotter {

    /**
     * Application context taken in the constructor; it is used for the attachment file lookup and
     * for the screen metrics.
     */
    private Context appContext;

    /**
     * Receives the outcome of renderFileToBitmap: the drawn bitmap, or a failure when inputs are
     * missing or the layout has no size.
     */
    public interface SnapshotCallback {

        void onBitmapReady(Bitmap bitmap);

        void onRenderFail();
    }

    HandWritingSnapshotter(Context context) {
        this.appContext = context.getApplicationContext();
    }

    private void scheduleSnapshot(
            final HandWritingLayout handWritingView,
            final SnapshotCallback callback,
            final Activity activity) {
        ThreadManager.getInstance().postDelayedToMain(
                new SnapshotRunnable(this, handWritingView,callback,activity),
                400L);
    }

    class SnapshotRunnable implements Runnable {

        final HandWritingSnapshotter outer;

        final HandWritingLayout handWritingView;

        final SnapshotCallback callback;

        final Activity activity;

        SnapshotRunnable(
                HandWritingSnapshotter handWritingSnapshotter,
                HandWritingLayout handWritingView,
                SnapshotCallback callback,
                Activity activity) {
            this.outer = handWritingSnapshotter;
            this.handWritingView = handWritingView;
            this.callback = callback;
            this.activity = activity;
        }
        @Override
        public void run() {
            // Bitmap.createBitmap throws for a zero width or height, so a layout that was never
            // measured is reported as a render failure instead.
            if (handWritingView.getWidth() != 0 && handWritingView.getHeight() != 0) {
                // ARGB_4444 uses 2 bytes per pixel, so a 1080 x 2400 layout needs about 5.2 MB.
                Bitmap cacheBitmap = Bitmap.createBitmap(handWritingView.getWidth(),
                        handWritingView.getHeight(),
                        Bitmap.Config.ARGB_4444);
                Canvas cacheCanvas = new Canvas();
                cacheCanvas.setBitmap(cacheBitmap);
                // Fills the bitmap with opaque white first (-1 is 0xFFFFFFFF), so transparent
                // parts of the handwriting come out white.
                cacheCanvas.drawColor(-1);
                handWritingView.draw(cacheCanvas);
                callback.onBitmapReady(cacheBitmap);
            } else {
                callback.onRenderFail();
            }

            // remove handwriting view from decor view
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            // Runs after both branches, so the temporary layout added by renderFileToBitmap is
            // detached whether or not the snapshot succeeded.
            decorViewGroup.removeView(handWritingView);
        }
    }

    /**
     * render the hds to bitmap
     *
     * @param activity   activity
     * @param noteUuid   note's uuid
     * @param hdsUuid    hds's uuid
     * @param callback   callback
     */
    public void renderFileToBitmap(final Activity activity,
            final String noteUuid, final String hdsUuid, final SnapshotCallback callback) {
        // Early failures go to the callback instead of being thrown, and nothing is added to the
        // window in those cases.
        if (null == HandWritingSnapshotter.this.appContext || null == activity) {
            callback.onRenderFail();
            return;
        }
        File graffitiFile = NotesUtils.getCurAttachFile(
                HandWritingSnapshotter.this.appContext, noteUuid, hdsUuid);
        if (null == graffitiFile) {
            callback.onRenderFail();
            return;
        }
        final String path = graffitiFile.getPath();

        GraffitiPresentor presentor = new GraffitiPresentor();
        final HandWritingLayout<GraffitiController> handWritingView = new HandWritingLayout<>(activity);

        // The layout gets the screen width and a wrapping height, and the screen height is passed
        // to addText; the bitmap takes whatever size the layout ends up with.
        int detailWidth = HandWritingSnapshotter.this.appContext.getResources().getDisplayMetrics()
                .widthPixels;
        int detailHeight = HandWritingSnapshotter.this.appContext.getResources().getDisplayMetrics()
                .heightPixels;

        handWritingView.setLayoutParams(
                new ViewGroup.LayoutParams(detailWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        handWritingView.setMode(2);
        // The snapshot is taken only after the layout signals that its render has finished, and
        // then only after the further 400 ms delay.
        handWritingView.setOnGraffitiRenderFinishCallBack(
                () -> scheduleSnapshot(handWritingView,callback,activity));
        handWritingView.setGraffitiPresentor(presentor);
        presentor.setGraffitiView(handWritingView);
        handWritingView.addText(path, detailHeight, true, false);

        // add handwriting view into decor view
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        // A view is laid out and drawn only while attached to a window. Shifting it one screen
        // width to the right and making it invisible keeps it out of sight until the runnable
        // removes it.
        decorViewGroup.addView(handWritingView);
        handWritingView.setTranslationX(detailWidth);
        handWritingView.setVisibility(View.INVISIBLE);
    }
}
