/*
 * Provides a single shared entry point for a stylus drawing engine. Each instance method forwards
 * to one static IHnStylusTool delegate. When that delegate is null, the method logs an error and
 * returns a fallback instead of throwing. The constructor creates the delegate as a
 * HnStylusToolImpl, so it stays null until getInstance or a direct constructor call runs.
 * setHnStylusTool can replace it for all users at once. Touch input goes through onDown, onMove,
 * onUp and onCancel, and erasing through the eraseDown, eraseMove and eraseUp trio, while undo,
 * redo, stroke loading and thumbnails act on the delegate's stroke state.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.penkit.impl.adapter.HnStylusToolImpl;

import java.util.List;

/**
 * HnStylusTool.
 */
public class HnStylusTool {
    private static final String TAG = "HnStylusTool";
    /**
     * instance instance.
     */
    private static volatile HnStylusTool instance;
    /**
     * Static, so it is shared by every HnStylusTool object, including the singleton; it is the
     * only state the forwarders read.
     */
    private static IHnStylusTool sHnStylusTool;

    /**
     * HnStylusTool.
     */
    public HnStylusTool() {
        // Writing a static field here means any further constructor call replaces the delegate the
        // singleton uses, discarding one set earlier through setHnStylusTool.
        sHnStylusTool = new HnStylusToolImpl();
    }

    /**
     * getHnStylusTool.
     *
     * @return IHnStylusTool
     */
    public static IHnStylusTool getHnStylusTool() {
        // Returns null until the constructor has run at least once, or after
        // setHnStylusTool(null).
        return sHnStylusTool;
    }

    /**
     * HnStylusTool.
     */
    public static HnStylusTool getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see only a
        // fully built instance. The second check inside the lock stops two racing threads from
        // both constructing and overwriting the delegate twice.
        if (instance == null) {
            synchronized (HnStylusTool.class) {
                if (instance == null) {
                    instance = new HnStylusTool();
                }
            }
        }
        return instance;
    }

    /**
     * canRedo.
     */
    public boolean canRedo() {
        if (sHnStylusTool != null) {
            return sHnStylusTool.canRedo();
        } else {
            Log.e(TAG, "canRedo error, sHnStylusTool is null");
            // A missing delegate reports that nothing can be redone, so callers can use the result
            // directly to enable a control.
            return false;
        }
    }

    /**
     * canUndo.
     */
    public boolean canUndo() {
        if (sHnStylusTool != null) {
            return sHnStylusTool.canUndo();
        } else {
            Log.e(TAG, "canUndo error, sHnStylusTool is null");
            return false;
        }
    }

    /**
     * Does not clear sHnStylusTool, so calls after destroy still reach the same delegate object.
     */
    public void destroy() {
        if (sHnStylusTool != null) {
            sHnStylusTool.destroy();
        } else {
            Log.e(TAG, "destroy error, sHnStylusTool is null");
        }
    }

    public void drawStroke(Canvas canvas) {
        if (sHnStylusTool != null) {
            sHnStylusTool.drawStroke(canvas);
        } else {
            Log.e(TAG, "drawStroke error, sHnStylusTool is null");
        }
    }

    /**
     * eraseAll.
     */
    public boolean eraseAll() {
        if (sHnStylusTool != null) {
            return sHnStylusTool.eraseAll();
        } else {
            Log.e(TAG, "eraseAll error, sHnStylusTool is null");
            return false;
        }
    }

    public void eraseDown(float x, float y, float pressure) {
        if (sHnStylusTool != null) {
            sHnStylusTool.eraseDown(x, y, pressure);
        } else {
            Log.e(TAG, "eraseDown error, sHnStylusTool is null");
        }
    }

    public void eraseMove(float x, float y, float pressure) {
        if (sHnStylusTool != null) {
            sHnStylusTool.eraseMove(x, y, pressure);
        } else {
            Log.e(TAG, "eraseMove error, sHnStylusTool is null");
        }
    }

    public void eraseUp(float x, float y, float pressure) {
        if (sHnStylusTool != null) {
            sHnStylusTool.eraseUp(x, y, pressure);
        } else {
            Log.e(TAG, "eraseUp error, sHnStylusTool is null");
        }
    }

    /**
     * getAllStroke.
     *
     * @return List
     */
    public List<StrokePath> getAllStroke() {
        if (sHnStylusTool != null) {
            return sHnStylusTool.getAllStroke();
        } else {
            Log.e(TAG, "getAllStroke error, sHnStylusTool is null");
            // Unlike the boolean and Rect fallbacks, this one returns null rather than an empty
            // list, so callers must check for it.
            return null;
        }
    }

    /**
     * getContentRange.
     *
     * @return Rect
     */
    public Rect getContentRange() {
        if (sHnStylusTool != null) {
            return sHnStylusTool.getContentRange();
        } else {
            Log.e(TAG, "getContentRange error, sHnStylusTool is null");
            // Returns a new all-zero Rect rather than null, so callers can read its bounds without
            // a null check.
            return new Rect();
        }
    }

    public void getThumbnail(Bitmap bitmap, RectF rect) {
        if (sHnStylusTool != null) {
            sHnStylusTool.getThumbnail(bitmap, rect);
        } else {
            Log.e(TAG, "getThumbnail error, sHnStylusTool is null");
        }
    }

    /**
     * Width and height pass to the delegate unchanged; this class keeps no size state of its own.
     */
    public void init(Context context, int width, int height) {
        if (sHnStylusTool != null) {
            sHnStylusTool.init(context, width, height);
        } else {
            Log.e(TAG, "init error, sHnStylusTool is null");
        }
    }

    public void initViewImpl(Context context) {
        // Also rejects a null context, so the delegate never receives one from this path.
        if (context == null || sHnStylusTool == null) {
            Log.e(TAG, "resetChangedState error, context or sHnStylusTool is null");
            return;
        }
        sHnStylusTool.initViewImpl(context);
    }

    /**
     * isNoteChanged.
     *
     * @return boolean
     */
    public boolean isNoteChanged() {
        if (sHnStylusTool != null) {
            return sHnStylusTool.isNoteChanged();
        } else {
            Log.e(TAG, "isNoteChanged error, sHnStylusTool is null");
            return false;
        }
    }

    /**
     * isNoteEmpty.
     *
     * @return boolean
     */
    public boolean isNoteEmpty() {
        if (sHnStylusTool != null) {
            return sHnStylusTool.isNoteEmpty();
        } else {
            Log.e(TAG, "isNoteEmpty error, sHnStylusTool is null");
            // With no delegate the note is reported as not empty, the same false used by the other
            // boolean fallbacks.
            return false;
        }
    }

    /**
     * loadPathInfo.
     */
    public void loadPathInfo(List<StrokePath> pathList) {
        // A null list is stopped here and only logged, so the delegate never receives a null path
        // list.
        if (pathList == null || sHnStylusTool == null) {
            Log.e(TAG, "loadPathInfo error, sHnStylusTool or pathList is null");
            return;
        }
        sHnStylusTool.loadPathInfo(pathList);
    }

    public void onCancel(float x, float y) {
        if (sHnStylusTool != null) {
            sHnStylusTool.onCancel(x, y);
        } else {
            Log.e(TAG, "onCancel error, sHnStylusTool is null");
        }
    }

    public void onDown(float x, float y, float pressure) {
        if (sHnStylusTool != null) {
            sHnStylusTool.onDown(x, y, pressure);
        } else {
            Log.e(TAG, "onDown error, sHnStylusTool is null");
        }
    }

    public void onMove(float x, float y, float pressure) {
        if (sHnStylusTool != null) {
            sHnStylusTool.onMove(x, y, pressure);
        } else {
            Log.e(TAG, "onMove error, sHnStylusTool is null");
        }
    }

    /**
     * This overload passes the eraser flag and the raw MotionEvent along with the point, while the
     * three-argument onMove sends only the point.
     */
    public void onMove(boolean isEraser, MotionEvent event, float x, float y, float pressure) {
        if (sHnStylusTool != null) {
            sHnStylusTool.onMove(isEraser, event, x, y, pressure);
        } else {
            Log.e(TAG, "onMove error, sHnStylusTool is null");
        }
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (sHnStylusTool != null) {
            sHnStylusTool.onSizeChanged(width, height, oldWidth, oldHeight);
        } else {
            Log.e(TAG, "onSizeChanged error, sHnStylusTool is null");
        }
    }

    public void onUp(float x, float y) {
        if (sHnStylusTool != null) {
            sHnStylusTool.onUp(x, y);
        } else {
            Log.e(TAG, "onUp error, sHnStylusTool is null");
        }
    }

    public void onVisibilityChanged(View changedView, int visibility) {
        // Only logs; the visibility change is not forwarded to the delegate.
        Log.i(TAG, "onVisibilityChanged");
    }

    public void redo() {
        if (sHnStylusTool != null) {
            sHnStylusTool.redo();
        } else {
            Log.e(TAG, "redo error, sHnStylusTool is null");
        }
    }

    /**
     * resetChangedState.
     */
    public void resetChangedState() {
        if (sHnStylusTool != null) {
            sHnStylusTool.resetChangedState();
        } else {
            Log.e(TAG, "resetChangedState error, sHnStylusTool is null");
        }
    }

    public void setActionMode(int actionMode) {
        if (sHnStylusTool != null) {
            sHnStylusTool.setActionMode(actionMode);
        } else {
            Log.e(TAG, "setActionMode error, sHnStylusTool is null");
        }
    }

    public void setHnStylusTool(IHnStylusTool hnStylusTool) {
        // Has no null check: passing null makes every forwarder fall back to its logged default
        // until the constructor runs again.
        sHnStylusTool = hnStylusTool;
    }

    public void setListener(IHnStylusToolListener listener) {
        // Either a null listener or a missing delegate only logs, so an earlier listener on the
        // delegate stays in place.
        if (listener == null || sHnStylusTool == null) {
            Log.e(TAG, "setListener error, sHnStylusTool or listener is null");
            return;
        }
        sHnStylusTool.setPenViewListener(listener);
    }

    /**
     * Both sizes are forwarded unchanged; any meaning or range check is left to the delegate.
     */
    public void setMaxPages(int maxWidth, int maxHeight) {
        if (sHnStylusTool != null) {
            sHnStylusTool.setMaxPages(maxWidth, maxHeight);
        } else {
            Log.e(TAG, "setMaxPages error, sHnStylusTool is null");
        }
    }

    public void setPenColor(int color) {
        if (sHnStylusTool != null) {
            sHnStylusTool.setPenColor(color);
        } else {
            Log.e(TAG, "setPenColor error, sHnStylusTool is null");
        }
    }

    public void setPenType(int type) {
        if (sHnStylusTool != null) {
            sHnStylusTool.setPenType(type);
        } else {
            Log.e(TAG, "setPenType error, sHnStylusTool is null");
        }
    }

    public void setPenWidth(float width) {
        if (sHnStylusTool != null) {
            sHnStylusTool.setPenWidth(width);
        } else {
            Log.e(TAG, "setPenWidth error, HnStylusTool is null");
        }
    }

    public void undo() {
        if (sHnStylusTool != null) {
            sHnStylusTool.undo();
        } else {
            Log.e(TAG, "undo error, sHnStylusTool is null");
        }
    }
}
