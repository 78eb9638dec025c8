/*
 * Supplies a rounded-square outline for the pen box while FloatPenBoxManager shrinks it: a square
 * of side size centered on anchor, with every coordinate multiplied by scale, the animation
 * fraction.
 */
package com.hihonor.notes.penbox;

import android.graphics.Outline;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.hihonor.baselib.utils.CommonUtils2;

class PenBoxOutlineProvider extends ViewOutlineProvider {
    final FloatPenBoxManager owner;
    final PointF anchor;
    final float size;
    final float scale;

    PenBoxOutlineProvider(FloatPenBoxManager owner, PointF anchor, float size, float scale) {
        super();
        this.owner = owner;
        this.anchor = anchor;
        this.size = size;
        this.scale = scale;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float left = (anchor.x - size / 2.0F);
        // The top edge uses `size`, like the left edge, so the square is centered on the anchor.
        float top = (anchor.y - size / 2.0F);

        // With anchor (100, 100), size 180 and scale 0.5: left and top are 10, the rectangle is
        // (5, 5, 95, 95) and the radius is 46 dp. At scale 0 all four edges are 0.
        outline.setRoundRect((int) (left * scale), (int) (top * scale),
                (int) ((left + size) * scale), (int) ((top + size) * scale),
                CommonUtils2.dpToPxF(owner.getContext(), 16 + 60 * scale));
    }
}
