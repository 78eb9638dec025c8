/*
 * An image view that clips everything it draws to a rounded rectangle covering its full bounds.
 * The corner radius is chosen once, at construction, from the device type. onSizeChanged rebuilds
 * the clip path for each new size, and onDraw applies that path around the normal image drawing.
 */
package com.hihonor.notepad.notes.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 按圆角裁剪绘制的图片视图
 */
public class GridImageView extends HwImageView
{
    private final Path path = new Path();

    private final RectF rect = new RectF();

    private float radius;

    public GridImageView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        // The small radius is the default; only non-phone large screens switch to the card radius.
        // Later size changes reuse this value.
        radius = getContext().getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_xsmal);
        if (!CommonUtils2.isPhone(getContext()) && CommonUtils2.isLargeScreen())
        {
            radius =
                getContext().getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_card);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Saving and restoring keeps the clip from leaking into anything drawn on the canvas after
        // this view.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        // Reset is required, or every resize would add another rounded rect to the same path and
        // the clip would become their union.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.close();
    }

    public GridImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
}
