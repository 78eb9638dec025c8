/*
 * Outline for one frame of the collapse that autoSmallPosition runs on an expanded bar. It uses
 * the same interpolation as the drag outline: the full view at factor 0, a size-wide square around
 * center at factor 1, and a radius that grows by up to ROUND_MAX_LENGTH dp. Unlike the drag
 * outline, it does not move the view.
 */
package com.hihonor.notes.handwriting.graffititool;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.baselib.utils.CommonUtils2;

class ExpandOutlineProvider extends ViewOutlineProvider {
    private final FloatToolManager outer;
    private final PointF center;
    private final float size;
    private final float factor;

    ExpandOutlineProvider(FloatToolManager manager, PointF center, float size, float factor) {
        super();
        outer = manager;
        this.center = center;
        this.size = size;
        this.factor = factor;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        float left = center.x - size / 2f;
        float top = center.y - size / 2f;
        // At factor 0, right and bottom equal the view's width and height, and left and top become
        // 0 below, so the outline covers the whole view.
        float right = width - (width - (left + size)) * factor;
        float bottom = height - (height - (top + size)) * factor;
        float r = CommonUtils2.dpToPx(FloatToolManager.getRootView(outer).getContext(),
                FloatToolManager.RADIUS + FloatToolManager.ROUND_MAX_LENGTH * factor);
        left = left * factor;
        top = top * factor;

        outline.setRoundRect((int) left, (int) top, (int) right, (int) bottom, r);

    }
}
