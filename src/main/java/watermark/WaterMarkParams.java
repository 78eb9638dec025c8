package watermark;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * What a watermark view draws: two lines of text repeated in slanted rows, with their look and
 * spacing.
 */
public class WaterMarkParams {
    private final String firstText;

    private final String secondText;

    private final int alpha;

    private final Typeface typeface;

    private final int textSize;

    private final int color;

    private final int angle;

    private final int horizontalSpacing;

    private final int verticalSpacing;

    private final int repeatCount;

    private final Paint.Align textAlign;

    /**
     * @param angle slant of the text rows in degrees
     * @param repeatCount how many times a row repeats the texts across the view
     */
    public WaterMarkParams(String firstText, String secondText, int alpha, Typeface typeface, int textSize, int color,
            int angle, int horizontalSpacing, int verticalSpacing, int repeatCount, Paint.Align textAlign) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.alpha = alpha;
        this.typeface = typeface;
        this.textSize = textSize;
        this.color = color;
        this.angle = angle;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.repeatCount = repeatCount;
        this.textAlign = textAlign;
    }

    public String getFirstText() {
        return firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public int getAlpha() {
        return alpha;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getColor() {
        return color;
    }

    public int getAngle() {
        return angle;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }
}
