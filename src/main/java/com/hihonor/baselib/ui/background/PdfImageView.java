package com.hihonor.baselib.ui.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A rendered PDF page; the search hits, given in the page bitmap's pixels, are highlighted over it.
 */
public class PdfImageView extends ImageView {
    private final Paint highlightPaint = new Paint();

    private List<RectF> searchRects = new ArrayList<>();

    public PdfImageView(Context context) {
        super(context);
        highlightPaint.setColor(context.getColor(R.color.magic_color_text_highlight));
    }

    public void setSearchRects(List<RectF> rects, boolean isRefresh) {
        searchRects = rects == null ? new ArrayList<>() : rects;
        if (isRefresh) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF shown = new RectF();
        for (RectF rect : searchRects) {
            getImageMatrix().mapRect(shown, rect);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, highlightPaint);
        }
    }
}
