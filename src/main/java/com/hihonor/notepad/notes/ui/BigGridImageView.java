/*
 * Image view that clips its content to a rectangle with only the top two corners rounded, then
 * strokes a border along the same outline. onSizeChanged builds the shared path at the full bounds
 * before the first draw. onDraw clips the image with that path, then rebuilds it inset by half the
 * border width and strokes it, so later frames clip with the inset outline. With BORDER_WIDTH at 0
 * the inset is zero, and the border paint uses a transparent color resource.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class BigGridImageView extends HwImageView {
    public static final double ASPECT_RATIO_MIN = 0.5;

    public static final double ASPECT_RATIO_MAX = 0.75;

    public static final float DIVIDER_WIDTH = 1.0f;

    public static final float BORDER_WIDTH = 0;

    public static final int BORDER_COLOR = R.color.transparent;

    private float borderWidth;

    private float radius;

    private float[] radii;

    private final Path path = new Path();

    private final RectF rect = new RectF();

    private final Paint borderPaint = new Paint();

    public BigGridImageView(Context context) {
        super(context);
        init();
    }

    public BigGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigGridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the corner array once and caches it, so later calls ignore the argument. The eight
     * values are the x and y radii for top-left, top-right, bottom-right and bottom-left, which
     * keeps the bottom corners square.
     */
    private float[] getRadii(float radius2) {
        if (radii == null || radii.length == 0) {
            radii = new float[]{radius2, radius2, radius2, radius2, 0, 0, 0, 0};
        }
        return radii;
    }

    private void init() {
        radius = getContext().getResources()
                .getDimensionPixelSize(R.dimen.magic_corner_radius_button_large);
        borderWidth = CommonUtils2.dpToPx(
                getContext(),
                BORDER_WIDTH);
        borderPaint.setColor(ContextCompat.getColor(getContext(), BORDER_COLOR));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Clips with the path from onSizeChanged on the first frame, and with the one rebuilt
        // below on later frames.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        // Insets by half the stroke width so the whole stroke stays inside the view.
        rect.set(borderWidth / 2, borderWidth / 2,
                getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
        path.reset();
        path.addRoundRect(rect, getRadii(radius), Path.Direction.CW);
        path.close();
        canvas.drawPath(path, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // Sets the clip outline to the new full bounds before the next draw.
        rect.set(0, 0, w, h);
        path.reset();
        path.addRoundRect(rect, getRadii(radius), Path.Direction.CW);
        path.close();
    }
}
