/*
 * Outline for one frame of the unfold animation, built by updateAttachOutline with factor = 1 −
 * fraction. It grows from a size-wide square around center to the full view while the radius
 * shrinks toward RADIUS dp. On the last frame it switches to the docked shape, reaching margin
 * past the edge-facing side.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.baselib.utils.CommonUtils2;

class PenOutlineProvider extends ViewOutlineProvider {
    private final FloatToolManager outer;
    private final PointF center;
    private final int size;
    private final float factor;
    private final boolean leftLayout;
    private final int margin;
    private final boolean rightLayout;

    PenOutlineProvider(FloatToolManager manager, PointF center, int size, float factor, boolean leftLayout,
            int margin, boolean rightLayout) {
        super();
        outer = manager;
        this.center = center;
        this.size = size;
        this.factor = factor;
        this.leftLayout = leftLayout;
        this.margin = margin;
        this.rightLayout = rightLayout;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        // size is an int, so size / 2 truncates: 73 px gives 36.
        float left = center.x - size / 2;
        float top = center.y - size / 2;
        float right = width - (width - (left + size)) * factor;
        float bottom = height - (height - (top + size)) * factor;

        left = left * factor;
        top = top * factor;

        float r = FloatToolManager.RADIUS + FloatToolManager.ROUND_MAX_LENGTH * factor;
        r = CommonUtils2.dpToPx(FloatToolManager.getRootView(outer).getContext(), r);
        outline.setRoundRect((int) left, (int) top, (int) right, (int) bottom, r);
        // A factor below 1e-7 catches the final frame. Left and right bars push the rect past that
        // side. A bottom bar pushes it below, except at a top-edge status, where the full rect
        // with the RADIUS dp corners computed above stays.
        if (factor < 0.0000001f) {
            if (leftLayout) {
                outline.setRoundRect(-margin, 0, width, height, margin);
            } else if (rightLayout) {
                outline.setRoundRect(0, 0, width + margin, height, margin);
            } else {
                if (!FloatToolManager.menuStatusOf(outer).isTopEdge()) {
                    outline.setRoundRect(0, 0, width, height + margin, margin);
                }
            }
        }
    }
}
