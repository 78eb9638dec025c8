/*
 * Shows one of two drawables, normal or selected, loaded from resource ids, and can switch to
 * either and start its animation. The current one gets draw and alpha calls, and its invalidations
 * reach this drawable through InvalidateCallback. Both share one size, fixed by the first drawable
 * made current, with a margin of a quarter of the height on every side.
 */
package app.collect.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.hihonor.uikit.hwcommon.utils.HnHieventUtil;

/**
 * The collect drawable, switching between a normal and a selected animated drawable.
 *
 */
public class CollectDrawable extends Drawable {
    private Context context;

    private Drawable animDrawable;

    private Drawable normalDrawable;

    private Drawable normalCopy;

    private Drawable selectedDrawable;

    private Drawable selectedCopy;

    private int height = -1;

    private int width = -1;

    private int inset;

    private Callback callback;

    /**
     * If either resource fails to load, no drawable is made current and draw paints nothing; the
     * usage event is reported either way.
     */
    public CollectDrawable(Context context, boolean isSelected, int normalResId, int selectedResId) {
        callback = new InvalidateCallback();
        this.context = context;
        normalDrawable = this.context.getDrawable(normalResId);
        selectedDrawable = this.context.getDrawable(selectedResId);

        if (normalDrawable != null && selectedDrawable != null) {
            setCurrent(isSelected ? selectedDrawable : normalDrawable);
            createDrawableCopies();
        }
        HnHieventUtil.reportHievent(context, "HwCollectDrawable");
    }

    private void setCurrent(Drawable drawable) {
        if (drawable == null) {
            Log.e("HwCollectDrawable", "Load collect animator drawable failed!");
            return;
        }
        // Width is -1 only before any size was set, so the first drawable made current fixes the
        // size for both.
        if (width == -1) {
            setBoundsFrom(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        }
        animDrawable = drawable;
        // Without this callback, frames the animation invalidates would not make the host redraw
        // this drawable.
        animDrawable.setCallback(callback);
    }

    private void createDrawableCopies() {
        if (normalDrawable.getConstantState() != null && selectedDrawable.getConstantState() != null) {
            normalCopy = normalDrawable.getConstantState().newDrawable();
            selectedCopy = selectedDrawable.getConstantState().newDrawable();
        }
    }

    /**
     * Example: width 40 and height 40 give inset 10, so the drawing spans -10..50 on each axis
     * while the hotspot stays 0..40.
     */
    private void applyBounds(Drawable drawable) {
        drawable.setBounds(-inset, -inset, width + inset, height + inset);
        drawable.setHotspotBounds(0, 0, width, height);
    }

    public boolean isRunning() {
        return CollectUtils.isDrawableRunning(animDrawable);
    }

    @Override
    public void draw(Canvas canvas) {
        if (animDrawable != null) {
            animDrawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // -3 is the value of PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        animDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * Only right and bottom are read, so the rect is taken as starting at 0,0; inset is a quarter
     * of the height, truncated, e.g. height 30 gives 7.
     */
    public void setBoundsFrom(Rect bounds) {
        height = bounds.bottom;
        width = bounds.right;
        inset = (int) ((double) height * 0.25D);
        applyBounds(normalDrawable);
        applyBounds(selectedDrawable);
    }

    /**
     * Switches the current drawable before starting it so draw shows the one being animated.
     */
    public void startAnimation(boolean isActivated, CollectUtils.AnimEndListener listener) {
        if (isActivated) {
            setCurrent(selectedDrawable);
            CollectUtils.startAndListen(selectedDrawable, listener);
        } else {
            setCurrent(normalDrawable);
            CollectUtils.startAndListen(normalDrawable, listener);
        }

    }

    /**
     * Forwards invalidation from the current drawable to this one; scheduling requests are
     * ignored.
     */
    private class InvalidateCallback implements Callback {
        private InvalidateCallback() {
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            CollectDrawable.this.invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    }
}
