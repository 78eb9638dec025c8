/*
 * Supplies the rounded outline of an expanded bar docked at an edge. The rect reaches size px past
 * the view on the side facing the edge: left for a left bar, right for a right bar, bottom
 * otherwise. When clipped, only the inner corners look rounded. Example: a 300×80 bottom bar with
 * size 18 gets (0, 0, 300, 98).
 */
package com.hihonor.notes.handwriting.graffititool;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class CollapseOutlineProvider extends ViewOutlineProvider {
    private final FloatToolManager outer;
    private final int size;

    CollapseOutlineProvider(FloatToolManager manager, int size) {
        super();
        outer = manager;
        this.size = size;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (FloatToolManager.isLeftLayoutOf(outer)) {
            outline.setRoundRect(-size, 0, width, height, size);
        } else if (FloatToolManager.isRightLayoutOf(outer)) {
            outline.setRoundRect(0, 0, width + size, height, size);
        } else {
            outline.setRoundRect(0, 0, width, height + size, size);
        }
    }
}
