/*
 * Captures the snapshot bitmaps for a transition from a grid item to a full page and hands them to
 * GridAnimationView through its getters. getInstance keeps one weakly held manager per activity
 * task id. init must run first: it snapshots the whole screen view, crops the item snapshot by an
 * inset on every side into contentBitmap, fills a same-sized backBitmap with black or white
 * depending on dark mode, and records where the cropped item sits in the window. startAnimation
 * then paints over the item's area in the screen snapshot, rounds the content's corners and starts
 * the view's animators. release recycles the three bitmaps; the view calls it when its animation
 * ends or is cancelled.
 */
package com.hihonor.notes.pdfviewer.view.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * grid animation manager
 *
 */
public class GridAnimationManager {

    /**
     * Keyed by activity task id. The values are weak references, so a manager nothing else holds
     * can be collected, and getInstance then builds a fresh one for that task.
     */
    private static final Map<Integer, WeakReference<GridAnimationManager>> instances = new HashMap<>();

    private static final String TAG = "GridAnimationManager";

    private Context context;

    private Bitmap screenBitmap;

    private Bitmap contentBitmap;

    private Bitmap backBitmap;

    /**
     * Window x and y of the cropped content, which is the item view's location shifted by inset.
     * It is null before init and after release.
     */
    private int[] itemLocation;

    /**
     * True when the screen view captured by init is wider than it is tall.
     */
    private boolean landscape;

    /**
     * Pixels trimmed from each side of the item snapshot: 4.75% of its shorter side, truncated to
     * an int.
     */
    private int inset;

    /**
     * Written only through setAnimating and cleared by release.
     */
    private boolean animating = false;

    public GridAnimationManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized because the shared HashMap is not thread-safe. Returns null for a null
     * activity. The manager keeps the application context, not the activity itself.
     */
    public static synchronized GridAnimationManager getInstance(Activity activity) {
        if (activity == null) {
            NotePadLog.error(TAG, "getInstance : activity is null");
            return null;
        }
        int taskId = activity.getTaskId();
        WeakReference<GridAnimationManager> weakReference = instances.get(taskId);
        GridAnimationManager manager = weakReference == null ? null : weakReference.get();
        if (manager == null) {
            manager = new GridAnimationManager(activity.getApplicationContext());
            instances.put(taskId, new WeakReference<>(manager));
        }
        return manager;
    }

    /**
     * Fills the item's slot in the screen snapshot with the fragment background colour, widened by
     * inset on each side so it covers the uncropped item. Example: a 200x300 item at (100,200)
     * gives inset 9, content 182x282 and location (109,209), so the rect spans (100,200) to
     * (300,500). Returns early until init has produced both bitmaps.
     */
    private void paintBackground() {
        if (context == null || screenBitmap == null || screenBitmap.isRecycled()
                || contentBitmap == null || contentBitmap.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(screenBitmap);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources()
                .getColor(R.color.notepad_fragment_background_color));
        RectF rectF = new RectF(itemLocation[0] - inset, itemLocation[1] - inset,
                itemLocation[0] + contentBitmap.getWidth() + inset, itemLocation[1] + contentBitmap.getHeight() + inset);
        canvas.drawRect(rectF, backgroundPaint);
    }

    /**
     * Returns a new ARGB_8888 copy of contentBitmap clipped to a 5dp rounded path. The radii array
     * holds x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
     * right-hand corners are rounded. A missing or recycled contentBitmap is returned as it is.
     */
    public Bitmap getRoundedContent() {
        if (context == null || contentBitmap == null || contentBitmap.isRecycled()) {
            return contentBitmap;
        }
        int width = contentBitmap.getWidth();
        int height = contentBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        RectF rectF = new RectF(0, 0, width, height);
        float radius = CommonUtils2.dpToPx(context, 5.0);
        path.addRoundRect(rectF, new float[]{
                0, 0, radius, radius, radius, radius, 0, 0}, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(contentBitmap, 0, 0, null);
        return bitmap;
    }

    public Bitmap getContentBitmap() {
        return contentBitmap;
    }

    public int[] getLocation() {
        return itemLocation;
    }


    public Bitmap getScreenBitmap() {
        return screenBitmap;
    }

    public Bitmap getBackBitmap() {
        return backBitmap;
    }

    /**
     * Both views must already be laid out, because Bitmap.createBitmap throws for a zero width or
     * height.
     */
    public void init(View screenView, View itemView) {
        if (context == null || screenView == null || itemView == null) {
            NotePadLog.error(TAG, "initData : mContext、screenView or itemView is null");
            return;
        }
        if (screenView.getWidth() > screenView.getHeight()) {
            landscape = true;
        } else {
            landscape = false;
        }
        screenBitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(screenBitmap));
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(bitmap));
        // The inset is based on the shorter side, so portrait and landscape items get the same
        // relative border.
        if (bitmap.getWidth() < bitmap.getHeight()) {
            inset = (int) (bitmap.getWidth() * 0.0475f);
        } else {
            inset = (int) (bitmap.getHeight() * 0.0475f);
        }
        // For a 200x300 item, inset is (int) 9.5 = 9, so the crop is 182x282 starting at (9,9).
        this.contentBitmap = Bitmap.createBitmap(bitmap, inset, inset, bitmap.getWidth() - inset * 2,
                bitmap.getHeight() - inset * 2);
        bitmap.recycle();
        // A plain card the size of the content. The view draws it in portrait as the item's
        // reverse face while it turns.
        this.backBitmap = Bitmap.createBitmap(
                contentBitmap.getWidth(), contentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backCanvas = new Canvas(backBitmap);
        Paint backgoundPaint = new Paint();
        if (CommonUtils2.isDarkMode(context)) {
            backgoundPaint.setColor(Color.BLACK);
        } else {
            backgoundPaint.setColor(Color.WHITE);
        }
        backCanvas.drawRect(0, 0, contentBitmap.getWidth(),
                contentBitmap.getHeight(), backgoundPaint);

        // getLocationInWindow fills the array in window coordinates. Adding inset moves the point
        // to the cropped content's top-left corner.
        this.itemLocation = new int[2];
        itemView.getLocationInWindow(itemLocation);
        itemLocation[0] += inset;
        itemLocation[1] += inset;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Each bitmap is recycled only if still live and is then nulled, so repeated calls do no harm.
     * Nulling itemLocation also makes GridAnimationView's draw checks fall back to ordinary
     * drawing.
     */
    public void release() {
        animating = false;
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
            contentBitmap = null;
        }
        if (backBitmap != null && !backBitmap.isRecycled()) {
            backBitmap.recycle();
            backBitmap = null;
        }
        itemLocation = null;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Call this after init. The item's slot is painted over while contentBitmap still has its
     * cropped size, and only then is contentBitmap replaced by its rounded copy. The view reads
     * the bitmaps through the manager passed to its setManager, which this method does not set.
     */
    public void startAnimation(GridAnimationView animationView, GridAnimationListener listener) {
        if (animationView == null || listener == null) {
            NotePadLog.error(TAG, "startAnimation : animationView or listener is null");
            return;
        }
        paintBackground();
        this.contentBitmap = getRoundedContent();
        animationView.startAnimation(listener);
    }
}
