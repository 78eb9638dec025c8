/*
 * Outline for one frame of the drag-collapse animation. As factor goes from 0 to 1, the rounded
 * rect shrinks from the whole view to a size-wide square around center. Its radius grows from
 * RADIUS to RADIUS + ROUND_MAX_LENGTH dp. Each time the outline is computed, it also moves the
 * dragged bar to the touch point plus the drag offset, so the bar keeps following the finger.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.baselib.utils.CommonUtils2;

class DragOutlineProvider extends ViewOutlineProvider {
    private final FloatToolManager outer;
    private final PointF center;
    private final float size;
    private final float factor;
    private final GraffitiToolLayout layout;

    DragOutlineProvider(FloatToolManager manager, PointF center, float size, float factor,
            GraffitiToolLayout layout) {
        super();
        outer = manager;
        this.center = center;
        this.size = size;
        this.factor = factor;
        this.layout = layout;
    }


    /**
     * Worked numbers: width 400, height 80, center (200, 40), size 72 and factor 0.5 give left 82,
     * top 2, right 318, bottom 78 and a 46 dp radius. At factor 1 the rect is (164, 4, 236, 76).
     */
    @Override
    public void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        float left = center.x - size / 2f;
        float top = center.y - size / 2f;
        float right = width - (width - (left + size)) * factor;
        float bottom = height - (height - (top + size)) * factor;
        float r = CommonUtils2.dpToPx(FloatToolManager.getRootView(outer).getContext(),
                FloatToolManager.RADIUS + FloatToolManager.ROUND_MAX_LENGTH * factor);

        left = left * factor;
        top = top * factor;
        outline.setRoundRect((int) left, (int) top, (int) right, (int) bottom, r);

        View toolView = FloatToolManager.toolViewOf(outer, layout);
        FloatToolManager.translateViewAt(outer, toolView,
                FloatToolManager.getTouchX(outer) + FloatToolManager.getDragOffset(outer).x,
                FloatToolManager.getTouchY(outer) + FloatToolManager.getDragOffset(outer).y);
    }
}
