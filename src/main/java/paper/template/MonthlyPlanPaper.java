/*
 * Draws a monthly planner page: a 7 by 5 grid, a bold "Monthly Plan" title over a highlight
 * drawable in the band above the grid, and a "Year/Month:" label followed by a write-in line at
 * the top right. Every size exists twice, once multiplied and once divided by designScale. At the
 * start of each drawContent, applyDimens copies one of those sets into the active fields according
 * to smallScale. Colours are looked up on each draw from darkMode, and all drawing uses the base
 * class's shared paint, which is reset first.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class MonthlyPlanPaper extends PaperRenderer {

    private final float gridLineWidth;
    private final float gridTop;
    private final float gridLeft;
    private final float gridRight;
    private final float gridBottom;
    private final float titleTextSize;
    private final float titleBaselineOffset;
    private final float iconOffset;
    /**
     * Has no divided counterpart, so the icon padding is the same for both size sets.
     */
    private final int iconPadding;
    /**
     * applyDimens picks these divided sizes when smallScale is set, whatever darkMode is.
     */
    private final float darkGridLineWidth;
    private final float darkGridTop;
    private final float darkGridLeft;
    private final float darkGridRight;
    private final float darkGridBottom;
    private final float darkTitleTextSize;
    private final float darkTitleBaselineOffset;
    private final float darkIconOffset;
    private final float dateTextSize;
    private final float dateOffset;
    private final float yearMonthGap;
    private final float unusedDateSpacing;
    private final float darkDateTextSize;
    private final float darkDateOffset;
    private final float darkYearMonthGap;
    private final float darkUnusedDateSpacing;
    private final Drawable monthlyPlanIcon;

    /**
     * These are working copies filled by applyDimens, and drawContent reads only these.
     * activeDateOffset may also be shrunk later in the same draw.
     */
    private float activeGridTop;
    private float activeGridLeft;
    private float activeGridRight;
    private float activeGridBottom;
    private float activeLineWidth;
    private float activeTitleTextSize;
    private float activeTitleBaseline;
    private float activeIconOffset;
    private float activeDateOffset;
    private float activeDateTextSize;
    private float activeYearMonthGap;

    private int lineColor;
    private int titleColor;
    private int dateColor;

    public MonthlyPlanPaper(Context context) {
        super(context);
        iconPadding = (int) (CommonUtils2.dpToPxF(context, 6.0F) * designScale);
        gridLineWidth = CommonUtils2.dpToPxF(context, 1.0F) * designScale;
        gridTop = CommonUtils2.dpToPxF(context, 48.0F) * designScale;
        gridLeft = CommonUtils2.dpToPxF(context, 24.0F) * designScale;
        gridRight = CommonUtils2.dpToPxF(context, 24.0F) * designScale;
        gridBottom = CommonUtils2.dpToPxF(context, 24.0F) * designScale;
        titleTextSize = CommonUtils2.dpToPxF(context, 24.0F) * designScale;
        titleBaselineOffset = CommonUtils2.dpToPxF(context, 12.0F) * designScale;
        iconOffset = CommonUtils2.dpToPxF(context, 10.0F) * designScale;
        darkGridLineWidth = CommonUtils2.dpToPxF(context, 1.0F) / designScale;
        darkGridTop = CommonUtils2.dpToPxF(context, 48.0F) / designScale;
        darkGridLeft = CommonUtils2.dpToPxF(context, 24.0F) / designScale;
        darkGridRight = CommonUtils2.dpToPxF(context, 24.0F) / designScale;
        darkGridBottom = CommonUtils2.dpToPxF(context, 24.0F) / designScale;
        darkTitleTextSize = CommonUtils2.dpToPxF(context, 24.0F) / designScale;
        darkTitleBaselineOffset = CommonUtils2.dpToPxF(context, 12.0F) / designScale;
        darkIconOffset = CommonUtils2.dpToPxF(context, 10.0F) / designScale;
        
        dateTextSize = CommonUtils2.dpToPxF(context, 14.0F) * designScale;
        dateOffset = CommonUtils2.dpToPxF(context, 96.0F) * designScale;
        yearMonthGap = CommonUtils2.dpToPxF(context, 12.0F) * designScale;
        unusedDateSpacing = CommonUtils2.dpToPxF(context, 24.0F) * designScale;
        
        darkDateTextSize = CommonUtils2.dpToPxF(context, 14.0F) / designScale;
        darkDateOffset = CommonUtils2.dpToPxF(context, 96.0F) / designScale;
        darkYearMonthGap = CommonUtils2.dpToPxF(context, 12.0F) / designScale;
        darkUnusedDateSpacing = CommonUtils2.dpToPxF(context, 24.0F) / designScale;
        monthlyPlanIcon = ContextCompat.getDrawable(context, R.drawable.monthly_plan_yellow_bg);
    }

    /**
     * Must run before any drawing, because it also resets activeDateOffset and so undoes the
     * two-thirds shrink applied during the previous draw.
     */
    private void applyDimens() {
        if (smallScale) {
            activeGridTop = darkGridTop;
            activeGridLeft = darkGridLeft;
            activeGridRight = darkGridRight;
            activeGridBottom = darkGridBottom;
            activeLineWidth = darkGridLineWidth;
            activeTitleTextSize = darkTitleTextSize;
            activeTitleBaseline = darkTitleBaselineOffset;
            activeIconOffset = darkIconOffset;
            activeDateTextSize = darkDateTextSize;
            activeDateOffset = darkDateOffset;
            activeYearMonthGap = darkYearMonthGap;
        } else {
            activeGridTop = gridTop;
            activeGridLeft = gridLeft;
            activeGridRight = gridRight;
            activeGridBottom = gridBottom;
            activeLineWidth = gridLineWidth;
            activeTitleTextSize = titleTextSize;
            activeTitleBaseline = titleBaselineOffset;
            activeIconOffset = iconOffset;
            activeDateTextSize = dateTextSize;
            activeDateOffset = dateOffset;
            activeYearMonthGap = yearMonthGap;
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        applyDimens();
        if (darkMode) {
            lineColor = context.getColor(R.color.plan_template_line_color_dark);
            titleColor = context.getColor(R.color.plan_template_title_color_dark);
            dateColor = context.getColor(R.color.plan_template_date_color_dark);
        } else {
            lineColor = context.getColor(R.color.plan_template_line_color);
            titleColor = context.getColor(R.color.plan_template_title_color);
            dateColor = context.getColor(R.color.plan_template_date_color);
        }
        // Clears the typeface, text size and style left on the shared paint by the previous draw,
        // because the grid is drawn before those settings are set again.
        paint.reset();
        paint.setStrokeWidth(activeLineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        
        // Seven columns and five rows fill the area inside the margins. For example, a 1000 px
        // wide page with 62 px side margins gives columns of 876 / 7, about 125 px.
        float gridW = (width - activeGridLeft - activeGridRight) / 7f;
        float gridH = (height - activeGridTop - activeGridBottom) / 5f;
        
        float y = activeGridTop;
        // The inclusive bounds draw one line more than there are cells, so six horizontal and
        // eight vertical lines also close the outer border.
        for (int i = 0; i <= 5; i++) {
            canvas.drawLine(activeGridLeft, y, width - activeGridRight, y, paint);
            y += gridH;
        }
        float x = activeGridLeft;
        for (int i = 0; i <= 7; i++) {
            canvas.drawLine(x, activeGridTop, x, height - activeGridBottom, paint);
            x += gridW;
        }

        // Skipped when the drawable could not be loaded; the title below is still drawn.
        if (monthlyPlanIcon != null) {
            // The title font and size are set before measuring, so textWidth, ascent and descent
            // match the title drawn below.
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextSize(activeTitleTextSize);
            float textWidth = paint.measureText("Monthly Plan");
            int left = (int) activeGridLeft - iconPadding;
            // The title baseline centres the text in the band above the grid. Adding descent moves
            // this point to the bottom of the text, which becomes the bottom of the highlight.
            int centerY = (int) (activeGridTop / 2 - (paint.descent() + paint.ascent()) / 2 + paint.descent());
            // The highlight rises only activeIconOffset from the text bottom, so it covers just
            // the lower part of the title.
            int top = (int) (centerY - activeIconOffset);
            // Extends iconPadding to the left of the text and twice iconPadding beyond its end.
            int right = (int) (activeGridLeft + textWidth) + iconPadding * 2;
            int bottom = centerY;
            monthlyPlanIcon.setBounds(left, top, right, bottom);
            monthlyPlanIcon.draw(canvas);
        }
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(activeTitleTextSize);
        paint.setColor(titleColor);
        // Uses the same centred baseline as centerY above, so the text and the highlight stay
        // aligned.
        canvas.drawText("Monthly Plan", activeGridLeft, activeGridTop / 2 - (paint.descent() + paint.ascent()) / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(activeDateTextSize);
        paint.setColor(dateColor);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        String yearMonth = "Year/Month: ";
        float textWidth = paint.measureText(yearMonth);
        // The label sits activeYearMonthGap above the top grid line.
        float yearMonthLineY = activeGridTop - activeYearMonthGap;

        // On a compact portrait page the write-in line is cut to two thirds, so 96 dp becomes 64
        // dp before scaling.
        if (height > width && isCompactLayout()) {
            activeDateOffset = (float) (activeDateOffset * 0.6666666666666666);
        }
        // Places the label so that the text plus activeDateOffset ends at the grid's right edge.
        // The line drawn below fills exactly that activeDateOffset.
        float startX = width - activeGridRight - activeDateOffset - textWidth;
        canvas.drawText(yearMonth, startX, yearMonthLineY, paint);
        float endX = width - activeGridRight;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(activeLineWidth);
        canvas.drawLine(startX + textWidth, yearMonthLineY, endX, yearMonthLineY, paint);
    }
}
