/*
 * Renders a page's handwriting strokes into a bitmap the caller supplies, and widens a rect the
 * caller supplies to the strokes' bounds in note coordinates. The public entry point either uses
 * strokes passed in directly or, when none are given, asks the PageDataLoadHelper to load the page
 * and blocks on a latch until the callback has run. Both paths end in initThumbnailAndRect. That
 * method draws through an off-screen HnNoteWritingView sized to the bitmap, then scans the painted
 * points, clamps the rect to the note size and falls back to the whole note when the box is empty.
 * Results come back only through the changed bitmap and rect.
 */
package com.hihonor.penkit.impl.note.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;
import com.hihonor.penkit.impl.note.data.PageData;
import com.hihonor.penkit.impl.note.view.HnNoteWritingView;
import com.hihonor.penkit.impl.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Tool method of thumbnail
 */
public class ThumbnailHelper {
    private static final String TAG = ThumbnailHelper.class.getSimpleName();

    /**
     * init Thumbnail
     * 手写部分的内容块不能超过笔记尺寸
     *
     * @param context         context
     * @param thumbnail       预加载缩略图的bitmap对象 thumb
     * @param naturalSize     naturalSize
     * @param pageData        pageData
     * @param loadedStrokesByInput before load 保存页面用户输入的内容
     * @param helper          PageDataLoadHelper
     * @param rect            Thumbnail rect
     */
    public static void initThumbnailAndContentRect(Context context, Bitmap thumbnail,
        RectF naturalSize, PageData pageData, ArrayList<StrokeAction> loadedStrokesByInput,
        PageDataLoadHelper helper, Rect rect) {
        long start = System.currentTimeMillis();
        String desc;
        if (loadedStrokesByInput == null) {
            desc = "use ent file, entPath:" + pageData.getEntPath();
        } else {
            desc = "use pathInfo, pathInfo size: " + loadedStrokesByInput.size();
        }
        Log.i(TAG, "getThumbnail start, "+desc);
        int noteWidth = (int) naturalSize.width();
        int noteHeight = (int) naturalSize.height();
        // Divisor that maps stroke point coordinates into note units; the same factor is applied
        // to x and to y.
        int thumbnailWidth = 1000;

        // A non-null list, even an empty one, is drawn at once on the calling thread; only a null
        // list starts the load-and-wait path.
        if (loadedStrokesByInput != null) {
            initThumbnailAndRect(context, thumbnail, loadedStrokesByInput, rect, start, noteWidth, noteHeight,
                    thumbnailWidth);
        } else {
            // The latch makes the method synchronous: the caller's thread waits at await until the
            // load callback counts down, whatever thread the helper runs that callback on.
            CountDownLatch latch = new CountDownLatch(1);
            helper.waitingForLoadPageData(pageData, pageData1 -> {
                PathInfo pathInfo1;
                pathInfo1 = pageData1.getPathInfo();
                // On a null path info or an empty undo list the callback counts down and returns
                // without rendering.
                if (pathInfo1 == null || pathInfo1.mUndoList.size() <= 0) {
                    latch.countDown();
                    return;
                }
                initThumbnailAndRect(context, thumbnail, pathInfo1.mUndoList, rect, start, noteWidth, noteHeight,
                        thumbnailWidth);
                latch.countDown();
            });
            try {
                latch.await();
            } catch (InterruptedException ex) {
                Logger.e(TAG, ex.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void initThumbnailAndRect(Context context, Bitmap thumbnail, ArrayList<StrokeAction> loadedStrokesByInput,
        Rect rect, long start, int noteWidth, int noteHeight, int thumbnailWidth) {
        // The view is never attached to a window, so measure and layout are called by hand with
        // EXACTLY specs to give it the bitmap's size before anything is drawn.
        HnNoteWritingView view = new HnNoteWritingView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackground(null);
        int width = thumbnail.getWidth();
        int height = thumbnail.getHeight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, width, height);
        view.openNewGraffitiView();
        view.invalidateDraw(0, height, false, width);

        // A new PathInfo gets its own list that holds the same StrokeAction references, so loading
        // works on a list object separate from the caller's.
        PathInfo pathInfo  = new PathInfo();
        pathInfo.mUndoList.addAll(loadedStrokesByInput);
        view.loadBlob(pathInfo);
        view.getThumbnail(thumbnail, new RectF(0, 0, width, height));

        //算出内容框
        for (StrokeAction stroke : loadedStrokesByInput) {
            // Erased strokes and strokes with mPaintOrErase false add nothing to the content box.
            if (stroke.mErased || !stroke.mPaintOrErase) {
                continue;
            }
            PaintState state = stroke.getPointPath();
            if (state == null) {
                continue;
            }
            for (HnGraffitiControllerPoint point : state.mPointList) {
                // The rect only grows from the values the caller passed in; each point is scaled
                // by noteWidth / thumbnailWidth on both axes.
                rect.left = (int) Math.min(rect.left, point.x / thumbnailWidth * noteWidth);
                rect.top = (int) Math.min(rect.top, point.y / thumbnailWidth * noteWidth);
                rect.right = (int) Math.max(rect.right, point.x / thumbnailWidth * noteWidth);
                rect.bottom = (int) Math.max(rect.bottom, point.y / thumbnailWidth * noteWidth);
            }
        }
        Logger.i(TAG, "result after ent = " + rect);
        // Clamping keeps the box inside the note, e.g. a right edge of 2500 on a note 2000 wide
        // becomes 2000.
        rect.left = Math.max(rect.left, 0);
        rect.top = Math.max(rect.top, 0);
        rect.right = Math.min(rect.right, noteWidth);
        rect.bottom = Math.min(rect.bottom, noteHeight);
        // An empty or inverted box is replaced by the full note, e.g. left 300 and right 300 give
        // 0, 0, noteWidth, noteHeight.
        if (rect.left >= rect.right || rect.top >= rect.bottom) {
            rect.set(0, 0, noteWidth, noteHeight);
        }

        long end = System.currentTimeMillis();
        Log.i(TAG, "getThumbnail end, "+"getThumbnail cost "+(end - start)+" ms");
    }
}
