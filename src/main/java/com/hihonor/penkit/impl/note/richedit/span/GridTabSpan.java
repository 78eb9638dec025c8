/*
 * Indents its paragraphs by a fixed width and draws nothing in the margin.
 */
package com.hihonor.penkit.impl.note.richedit.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.hihonor.featurelayer.sharedfeature.stylus.R;

/**
 * 功能描述：占位符合并的span
 */
public class GridTabSpan implements LeadingMarginSpan {
    public int STANDARD_GAP_WIDTH;
    
    Context mContext;

    public GridTabSpan(Context context) {
        this.mContext = context;
        // Read once from the resource and truncated to whole pixels, so later configuration
        // changes do not update this instance.
        this.STANDARD_GAP_WIDTH = context.getResources().getDimensionPixelOffset(R.dimen.dimen_0dp);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return this.STANDARD_GAP_WIDTH;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int positionStart, int direction, int left, int baseline,
            int right, CharSequence text, int start, int end, boolean first, Layout layout) {
        // The margin only reserves space; nothing is painted.
        return;
    }
}
