package com.hihonor.baselib.ui.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.hihonor.notepad.R;

import org.beltalia.androidpdfium.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * A rendered PDF page; the search hits, given in the page bitmap's pixels, are highlighted over it.
 * When zoomed in, a sharp render of the visible part (the clip) is drawn over the page bitmap.
 */
public class PdfImageView extends ImageView {
    private final Paint highlightPaint = new Paint();

    private final Paint clipPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private List<RectF> searchRects = new ArrayList<>();

    private ViewDrawListener viewDrawListener;

    private Bitmap clipBitmap;

    private final RectF clipRect = new RectF();

    /**
     * Told which part of the page is on screen, in page pixels at the current zoom, so a sharp
     * clip of that part can be rendered.
     */
    public interface ViewDrawListener {
        void onViewDraw(Rect visibleViewRect);
    }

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

    public void setViewDrawListener(ViewDrawListener listener) {
        viewDrawListener = listener;
    }

    /**
     * Works out the part of this view that is on screen and hands it to the draw listener; a view
     * that is off screen asks for nothing.
     */
    public void refreshVisibleArea() {
        if (viewDrawListener == null) {
            return;
        }
        Rect visible = new Rect();
        if (!getLocalVisibleRect(visible) || visible.isEmpty()) {
            return;
        }
        float zoom = getScreenScale();
        visible.set(Math.round(visible.left * zoom), Math.round(visible.top * zoom),
            Math.round(visible.right * zoom), Math.round(visible.bottom * zoom));
        viewDrawListener.onViewDraw(visible);
    }

    /**
     * Shows a sharp clip: {@code rect} is where it stands in page pixels at {@code zoom}. A clip
     * rendered for an older zoom ({@code isNormal} false) no longer matches the page and is
     * dropped instead.
     */
    public void setClipBitmap(Bitmap bitmap, Rect rect, float zoom, boolean isNormal, Size size) {
        if (bitmap == null || rect == null || zoom <= 0 || !isNormal) {
            clipBitmap = null;
        } else {
            clipBitmap = bitmap;
            clipRect.set(rect.left / zoom, rect.top / zoom, rect.right / zoom, rect.bottom / zoom);
        }
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        clipBitmap = null;
        super.setImageBitmap(bm);
    }

    private float getScreenScale() {
        float scale = getScaleX();
        ViewParent parent = getParent();
        while (parent instanceof View) {
            scale *= ((View) parent).getScaleX();
            parent = parent.getParent();
        }
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clipBitmap != null && !clipBitmap.isRecycled()) {
            canvas.drawBitmap(clipBitmap, null, clipRect, clipPaint);
        }
        RectF shown = new RectF();
        for (RectF rect : searchRects) {
            getImageMatrix().mapRect(shown, rect);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, highlightPaint);
        }
    }
}
