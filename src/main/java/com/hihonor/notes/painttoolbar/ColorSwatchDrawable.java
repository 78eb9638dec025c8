/*
 * Draws a round swatch used to show translucent colors: a repeating bitmap pattern filled in a
 * circle, a white ring over its rim, and a thin outer border, all centered in the bounds. Each
 * draw decodes the bitmap again and builds new paints, so the only stored state is the context.
 */
package com.hihonor.notes.painttoolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class ColorSwatchDrawable extends Drawable {
    private final Context context;

    public ColorSwatchDrawable(Context context) {
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        // 设置抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG));

        // 将位图用BitmapFactory下函数变为图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 decodes the bitmap at half width and height, which makes the
        // repeated pattern finer.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_alpha_backgroud,
                options);

        // 变为画笔
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // REPEAT in both directions tiles the bitmap across the whole circle.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        backgroundPaint.setShader(bitmapShader);

        Rect rect = getBounds();
        // The radii use the center coordinates as half-sizes, which matches the drawable's size
        // when the bounds start at 0,0. For example, bounds of 0,0,40,40 with a 5 px margin give a
        // fill radius of 15.
        int margin = CommonUtils2.dpToPx(context, 2.5f);

        // 画出黑白马赛克
        canvas.drawCircle(rect.exactCenterX(),
                rect.exactCenterY(),
                Math.min(rect.exactCenterX() - margin,
                        rect.exactCenterY() - margin),
                backgroundPaint);

        // 画圆圈
        Paint whiteCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteCirclePaint.setStyle(Paint.Style.STROKE);
        // Strokes are centered on the path, so this 2 dp ring at a 1.5 dp inset covers 0.5 to 2.5
        // dp from the edge, meeting the fill's 2.5 dp inset.
        int margin2 = CommonUtils2.dpToPx(context, 1.5f);
        whiteCirclePaint.setStrokeWidth(CommonUtils2.dpToPx(context, 2));
        whiteCirclePaint.setColor(context.getResources().getColor(R.color.white, context.getTheme()));
        canvas.drawCircle(rect.exactCenterX(),
                rect.exactCenterY(),
                Math.min(rect.exactCenterX(), rect.exactCenterY()) - margin2,
                whiteCirclePaint);

        // 边框画笔，并设置颜色
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setStyle(Paint.Style.STROKE);
        imagePaint.setStrokeWidth(CommonUtils2.dpToPx(context, 1));
        imagePaint.setColor(context.getResources().getColor(R.color.magic_color_quaternary, context.getTheme()));
        // The 1 dp border at a 0.5 dp inset spans 0 to 1 dp, reaching the exact edge of the
        // bounds.
        int margin3 = CommonUtils2.dpToPx(context, 0.5f);
        // 画出边框
        canvas.drawCircle(rect.exactCenterX(),
                rect.exactCenterY(),
                Math.min(rect.exactCenterX() - margin3,
                        rect.exactCenterY() - margin3),
                imagePaint);
    }

    /**
     * Alpha and color filters are ignored; draw always uses its own fixed paints.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported because the corners outside the circle are not drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
