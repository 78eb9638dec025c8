/*
 * Paints a page background in a View in one of two ways. Non-image types are drawn as lines
 * through BgLineUtils; type 1 shows a decoded image scaled into the view. setBackgroundParam
 * stores the parameters. For type 1 it decodes the image on a pool thread using the current
 * noteUuid and then posts a redraw. Other types just invalidate. setNoteUuid must therefore be
 * called before setBackgroundParam for the image to be looked up under the right note.
 */
package com.hihonor.notes.pdfviewer.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;

public class LineStyleView extends View {
    /**
     * Reused for each bitmap draw, so drawing allocates no new Rect.
     */
    private Rect destRect;
    private PageBackgroundParams backgroundParams;
    private PageParamsExpanded expandedParams;
    /**
     * Written on a pool thread, read in onDraw. The old bitmap stays in place until a new decode
     * replaces it.
     */
    private Bitmap backgroundBitmap;
    private Rect measureRect;
    private String noteUuid;
    public LineStyleView(Context context) {
        super(context);
        initRects();
    }

    private void initRects() {
        measureRect = new Rect();
        destRect = new Rect();
    }

    public LineStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRects();
    }

    public LineStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRects();
    }

    /**
     * pageBackgroundParams must be non-null because its type is read at once. Both parameter
     * objects are stored before any redraw is requested.
     */
    public void setBackgroundParam(PageBackgroundParams pageBackgroundParams, PageParamsExpanded pageParamsExpanded) {
        this.backgroundParams = pageBackgroundParams;
        this.expandedParams = pageParamsExpanded;
        if (pageBackgroundParams.getType() == 1) {
            ThreadPoolManager.getInstance().execute(() -> {
                // Reads noteUuid when the task runs, not when it is queued.
                backgroundBitmap = BackgroundUtils.decodeBgImage(pageBackgroundParams.getBackgroundAttachId(), noteUuid);
                postInvalidate();
            });
        } else {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Any non-image type is drawn as lines with the line paint, even when an older bitmap is
        // still held.
        if (backgroundParams != null && backgroundParams.getType() != 1) {
            BgLineUtils.drawBackground(width, height, canvas, backgroundParams, expandedParams, false);
        } else if (backgroundBitmap != null) {
            // Recomputed on every draw from the current view size, so the image follows layout
            // changes.
            BackgroundUtils.computeFitRect(getWidth(), getHeight(), destRect, backgroundBitmap);
            canvas.drawBitmap(backgroundBitmap, null, destRect, null);
        }
    }

    public void setNoteUuid(String noteUuid) {
        this.noteUuid = noteUuid;
    }
}
