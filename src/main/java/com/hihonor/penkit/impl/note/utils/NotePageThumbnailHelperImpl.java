package com.hihonor.penkit.impl.note.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.featurelayer.sharedfeature.note.utils.INotePageThumbnailHelper;
import com.hihonor.penkit.impl.hnpaint.handwriting.PathInfo;
import com.hihonor.penkit.impl.hnpaint.handwriting.StrokeAction;
import com.hihonor.penkit.impl.hnpaint.paint.EmptyPenEngine;
import com.hihonor.penkit.impl.hnpaint.stroke.HnGraffitiControllerPoint;
import com.hihonor.penkit.impl.hnpaint.temporary.PaintState;
import com.hihonor.penkit.impl.note.element.ElementEngine;
import com.hihonor.penkit.impl.note.element.bean.LengthType;
import com.hihonor.penkit.impl.note.element.classify.AbsElement;
import com.hihonor.penkit.impl.note.view.HnNoteWritingView;
import com.hihonor.penkit.impl.utils.Logger;
import com.hihonor.penkit.impl.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Renders a note page's thumbnail into a caller-supplied bitmap and computes the bounding box of a
 * page's content. getThumbnail draws the element layer first through ElementEngine, then replays
 * the handwritten strokes from the ent file through an off-screen HnNoteWritingView on top of it.
 * getContentRange joins the element rectangles and the scaled stroke points into one Rect, clamped
 * to the page. Both engines are created on first use and reused by later calls on the same
 * instance.
 */
public class NotePageThumbnailHelperImpl implements INotePageThumbnailHelper {
    private static final String TAG = "NotePageThumbnailHelperImpl";

    private EmptyPenEngine mPenEngine;

    private ElementEngine mElementEngine;

    @Override
    public Bitmap getThumbnail(Context context, int width, int height, String workSpacePath,
                               String entFilePath, String elementFilePath, Bitmap bitmap) {
        // An empty workspace returns null before anything is drawn, so the bitmap is left
        // untouched.
        if (TextUtils.isEmpty(workSpacePath)) {
            Logger.e(TAG, "getThumbnail failed, workSpace is empty!");
            return null;
        }
        // The element pass and the stroke pass are independent. A missing path only logs and moves
        // on, so the result may hold elements only, strokes only, or neither.
        if (!TextUtils.isEmpty(elementFilePath)) {
            if (mElementEngine == null) {
                mElementEngine = new ElementEngine(context);
            }
            // Width and height arrive in dp and are converted to pixels. Canvas and visible size
            // are set equal so that the whole page is in view.
            mElementEngine.getCanvasOperator().setCanvasSize(Utils.dipToPx(context, width),
                Utils.dipToPx(context, height));
            mElementEngine.getCanvasOperator().setVisibleSize(Utils.dipToPx(context, width),
                Utils.dipToPx(context, height));
            // Load and draw failures are swallowed here, so the stroke pass below still runs on
            // whatever was drawn.
            try {
                mElementEngine.load(elementFilePath, workSpacePath);
                mElementEngine.drawThumbnail(bitmap, null, null);
            } catch (Exception e) {
                Logger.e(TAG, "getThumbnail failed");
            }
        } else {
            Logger.e(TAG, "getThumbnail failed, elementPath is empty!");
        }
        if (!TextUtils.isEmpty(entFilePath)) {
            if (mPenEngine == null) {
                mPenEngine = new EmptyPenEngine(context);
            }
            // A fresh view is built on each call and measured and laid out at exactly the bitmap's
            // pixel size, not at width and height. This keeps the stroke drawing aligned with the
            // bitmap.
            HnNoteWritingView graffitiView = new HnNoteWritingView(context);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both dimensions.
            graffitiView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            graffitiView.setBackground(null);
            // The bitmap is dereferenced here, so a null bitmap throws when an ent path is given.
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            graffitiView.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth,
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            graffitiView.layout(0, 0, bitmapWidth, bitmapHeight);
            graffitiView.openNewGraffitiView();
            graffitiView.invalidateDraw(0, bitmapHeight, false, bitmapWidth);
            PathInfo pathInfo = new PathInfo();
            // Unlike the element branch, a null result from loadEntFile throws a
            // NullPointerException that escapes this method.
            pathInfo.mUndoList.addAll(Objects.requireNonNull(mPenEngine.loadEntFile(entFilePath)));
            graffitiView.loadBlob(pathInfo);
            // Strokes are painted over the element content already in the bitmap.
            graffitiView.getThumbnail(bitmap, new RectF(0, 0, bitmapWidth, bitmapHeight));
        } else {
            Logger.e(TAG, "getThumbnail failed, entPath is empty!");
        }
        // The same bitmap object that was passed in is returned, filled in place.
        return bitmap;
    }

    @Override
    public Rect getContentRange(Context context, int width, int height, String entFilePath,
                                String elementFilePath) {
        // Invalid input yields an empty Rect(0, 0, 0, 0) rather than the full page.
        if (context == null || width <= 0 || height <= 0) {
            return new Rect();
        }
        // Sentinel start: left and top at MAX_VALUE so that the first min takes the real value,
        // right and bottom at 0. For example, a single element at (10, 20, 50, 60) turns result
        // into exactly (10, 20, 50, 60).
        Rect result = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
        if (mElementEngine == null) {
            mElementEngine = new ElementEngine(context);
        }
        mElementEngine.getCanvasOperator().setCanvasSize(Utils.dipToPx(context, width),
            Utils.dipToPx(context, height));
        mElementEngine.getCanvasOperator().setVisibleSize(Utils.dipToPx(context, width),
            Utils.dipToPx(context, height));
        // The element file is loaded with an empty workspace string, unlike getThumbnail.
        mElementEngine.load(elementFilePath, "");
        for (AbsElement element : mElementEngine.getDataOperator().getAllElement()) {
            // Element bounds are taken in dp, the same unit as width and height, so they can be
            // compared directly.
            RectF rect = element.getPosition().getRectOnCanvas(LengthType.DP);
            result.left = (int) Math.min(result.left, rect.left);
            result.top = (int) Math.min(result.top, rect.top);
            result.right = (int) Math.max(result.right, rect.right);
            result.bottom = (int) Math.max(result.bottom, rect.bottom);
        }
        Logger.i(TAG, "result after element = " + result);
        if (mPenEngine == null) {
            mPenEngine = new EmptyPenEngine(context);
        }
        // A null stroke list skips the stroke pass, and the result keeps only the element bounds.
        ArrayList<StrokeAction> paths = mPenEngine.loadEntFile(entFilePath);
        if (paths != null) {
            for (StrokeAction stroke : paths) {
                // Only painted strokes count: erased strokes and strokes with mPaintOrErase false
                // are skipped.
                if (stroke.mErased || !stroke.mPaintOrErase) {
                    continue;
                }
                PaintState state = stroke.getPointPath();
                if (state == null) {
                    continue;
                }
                // stroke points are stored on a 1000-unit scale relative to the page width
                for (HnGraffitiControllerPoint point : state.mPointList) {
                    // Both x and y are scaled by width. For example, with width 360 the point
                    // (500, 1000) becomes (180, 360).
                    result.left = (int) Math.min(result.left, point.x / 1000f * width);
                    result.top = (int) Math.min(result.top, point.y / 1000f * width);
                    result.right = (int) Math.max(result.right, point.x / 1000f * width);
                    result.bottom = (int) Math.max(result.bottom, point.y / 1000f * width);
                }
            }
        }
        Logger.i(TAG, "result after ent = " + result);
        // Clamps the box to [0, width] by [0, height].
        result.left = Math.max(result.left, 0);
        result.top = Math.max(result.top, 0);
        result.right = Math.min(result.right, width);
        result.bottom = Math.min(result.bottom, height);
        // If nothing was found, left stays MAX_VALUE after clamping while right becomes min(0,
        // width) = 0. Then left >= right, and the whole page is returned instead.
        if (result.left >= result.right || result.top >= result.bottom) {
            return new Rect(0, 0, width, height);
        }
        return result;
    }
}
