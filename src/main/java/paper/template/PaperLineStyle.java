package paper.template;

import android.graphics.Paint;

/**
 * How the ruled paper templates draw their lines.
 */
public final class PaperLineStyle {
    private PaperLineStyle() {
    }

    /**
     * One kind of ruled line: margins, pitch and stroke in pixels, a colour resource and its alpha.
     */
    public static class LineStyle {
        public float leftMargin;

        public float rightMargin;

        public float cellSize;

        public float strokeWidth;

        public int colorRes;

        public int alpha = 255;

        public Paint.Style style = Paint.Style.STROKE;
    }
}
