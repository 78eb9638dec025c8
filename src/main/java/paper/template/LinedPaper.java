/*
 * Draws ruled paper made of groups of five horizontal lines, with as many groups as the page
 * height holds. drawContent picks an even number of groups and then widens the space between
 * groups so the last group ends at the bottom margin. That spacing is kept in a field, so each
 * draw starts from the value the previous draw settled on.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class LinedPaper extends PaperRenderer {

    private int lineCount;

    private float lineThickness;

    private final float leftMargin;

    private final float topOffset;

    private final float lineGap;

    /**
     * Starts equal to leftMargin and is overwritten by every draw that finds two or more groups.
     */
    private float lineSpacing;

    protected Paint linePaint;

    private PaperLineStyle.LineStyle lineStyle;

    public LinedPaper(Context context) {
        super(context);
        lineThickness = 1f;
        linePaint = new Paint();
        lineStyle = new PaperLineStyle.LineStyle();
        leftMargin = CommonUtils2.dpToPxF(context, 24.0F) * designScale;
        topOffset = CommonUtils2.dpToPxF(context, 48.0F) * designScale;
        lineGap = CommonUtils2.dpToPxF(context, 8.0F) * designScale;
        lineSpacing = leftMargin;
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        // Each group is five lines separated by four gaps
        float lineHeight = lineGap * 4 + lineThickness * 5;
        // The horizontal margin is reused as the bottom margin, so the groups fill the height
        // between topOffset and one leftMargin above the bottom edge.
        float availableHeight = height - leftMargin - topOffset;
        // Rounds to the nearest number of groups. For example, with availableHeight 1000,
        // lineSpacing 60 and lineHeight 85, (1000 + 60) / 145 + 0.5 is about 7.8, which gives 7.
        // The next step lowers that to 6, and the spacing becomes (1000 - 510) / 5 = 98.
        lineCount = (int) ((availableHeight + lineSpacing) / (lineSpacing + lineHeight) + 0.5);
        if (lineCount % 2 != 0) {
            --lineCount;
        }
        // This divides by lineCount - 1, so the spacing is only recomputed when there are at least
        // two groups.
        if (lineCount > 1) {
            lineSpacing = (availableHeight - lineCount * lineHeight) / (lineCount - 1);
        }
        linePaint.setColor(context.getColor(darkMode ? R.color.dark_paper_bg_line : R.color.paper_bg_line));
        linePaint.setStrokeWidth(lineThickness);
        for (int i = 0; i < lineCount; ++i) {
            float linePosY = i * (lineSpacing + lineHeight) + topOffset;
            canvas.drawLine(leftMargin, linePosY, width - leftMargin, linePosY, this.linePaint);
            linePosY += lineGap;
            canvas.drawLine(leftMargin, linePosY, width - leftMargin, linePosY, this.linePaint);
            linePosY += lineGap;
            canvas.drawLine(leftMargin, linePosY, width - leftMargin, linePosY, this.linePaint);
            linePosY += lineGap;
            canvas.drawLine(leftMargin, linePosY, width - leftMargin, linePosY, this.linePaint);
            linePosY += lineGap;
            canvas.drawLine(leftMargin, linePosY, width - leftMargin, linePosY, this.linePaint);
        }
    }
}
