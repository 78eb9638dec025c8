/* Stand-in for the LaTeX renderer's LaTeXView (outside code, not served): the formula typesetting engine is not rebuilt,
 * so the view shows the formula's LaTeX source as plain text, in the set colour and size. r() (the name its callers use)
 * gives the same text as a drawable sized to fit it. Style and type select the engine's typesetting modes, which the
 * stand-in does not have. */
package com.dallara.retex.renderer.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class LaTeXView extends TextView {
    private int style;
    private int type;

    public LaTeXView(Context context) {
        super(context);
    }

    public LaTeXView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaTeXView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLatexText(String latex) {
        setText(latex);
    }

    public void setForegroundColor(int color) {
        setTextColor(color);
    }

    /** The formula's size in points. */
    public void setSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PT, size);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The formula as a drawable: its source text in the view's colour and size. */
    public Drawable r() {
        final Paint paint = new Paint(getPaint());
        paint.setColor(getCurrentTextColor());
        final String text = getText() == null ? "" : getText().toString();
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        final int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawText(text, getBounds().left, getBounds().top - metrics.ascent, paint);
            }

            @Override
            public int getIntrinsicWidth() {
                return width;
            }

            @Override
            public int getIntrinsicHeight() {
                return height;
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
