/*
 * Draws a ruled grid page: horizontal rules centred vertically, one circle per row in a narrow
 * left column, and vertical rules that bound that column and a fixed-width right column. The
 * constructor precomputes two size sets from the same dp constants, multiplied by GRID_SCALE for
 * the large set and divided by it for the small set. drawContent picks a set from the inherited
 * smallScale flag and a line colour from darkMode, then strokes everything with the inherited
 * paint.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

/**
 * 点阵网格模板
 */
public class GridTemplate extends PaperRenderer {

    private static final float GRID_SCALE = 2.58f;
    private static final int GRID_MARGIN_X_DP = 24;
    private static final int GRID_MARGIN_Y_DP = 24;
    private static final int GRID_CELL_WIDTH_DP = 96;
    private static final int GRID_CELL_HEIGHT_DP = 32;
    private static final int GRID_DOT_MARGIN_DP = 8;
    private static final int GRID_LINE_WIDTH_DP = 1;
    
    private float largeMarginY, smallMarginY;
    private float largeColumnWidth, smallColumnWidth;
    private float largeRowHeight, smallRowHeight;
    private float largeMarginX, smallMarginX;
    private float largeDotInset, smallDotInset;
    private float largeLineWidth, smallLineWidth;

    public GridTemplate(Context context) {
        super(context);

        largeMarginY = CommonUtils2.dpToPx(context, GRID_MARGIN_Y_DP) * GRID_SCALE;
        largeMarginX = CommonUtils2.dpToPx(context, GRID_MARGIN_X_DP) * GRID_SCALE;
        largeLineWidth = CommonUtils2.dpToPx(context, GRID_LINE_WIDTH_DP) * GRID_SCALE;
        largeDotInset = CommonUtils2.dpToPx(context, GRID_DOT_MARGIN_DP) * GRID_SCALE;
        largeColumnWidth = CommonUtils2.dpToPx(context, GRID_CELL_WIDTH_DP) * GRID_SCALE;
        largeRowHeight = CommonUtils2.dpToPx(context, GRID_CELL_HEIGHT_DP) * GRID_SCALE;

        smallMarginY = CommonUtils2.dpToPx(context, GRID_MARGIN_Y_DP) / GRID_SCALE;
        smallMarginX = CommonUtils2.dpToPx(context, GRID_MARGIN_X_DP) / GRID_SCALE;
        smallLineWidth = CommonUtils2.dpToPx(context, GRID_LINE_WIDTH_DP) / GRID_SCALE;
        smallDotInset = CommonUtils2.dpToPx(context, GRID_DOT_MARGIN_DP) / GRID_SCALE;
        smallColumnWidth = CommonUtils2.dpToPx(context, GRID_CELL_WIDTH_DP) / GRID_SCALE;
        smallRowHeight = CommonUtils2.dpToPx(context, GRID_CELL_HEIGHT_DP) / GRID_SCALE;
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        int colorId;
        float marginX, marginY, lineWidth, dotMargin, columnWidth, rowHeight;
        // Here marginX holds the vertical margin, since it is subtracted from height, and marginY
        // holds the horizontal one, since it offsets x.
        if (smallScale) {
            marginX = smallMarginY;
            marginY = smallMarginX;
            lineWidth = smallLineWidth;
            dotMargin = smallDotInset;
            columnWidth = smallColumnWidth;
            rowHeight = smallRowHeight;
        } else {
            marginX = largeMarginY;
            marginY = largeMarginX;
            lineWidth = largeLineWidth;
            dotMargin = largeDotInset;
            columnWidth = largeColumnWidth;
            rowHeight = largeRowHeight;
        }

        if (darkMode) {
            colorId = R.color.dark_paper_bg_line;
        } else {
            colorId = R.color.paper_bg_line;
        }
        paint.setColor(context.getColor(colorId));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        {
            // Rows are whole numbers. For example, height 1000, marginX 60 and rowHeight 90 give
            // 880 / 90 = 9.77, truncated to 9. startY = (1000 − 810) / 2 = 95 then centres the 810
            // px block, splitting the leftover space above and below.
            int yCount = (int) ((height - marginX * 2) / rowHeight);
            float startY = (height - rowHeight * yCount) / 2.0f;
            // The diameter comes from the vertical space divided by yCount, not from rowHeight,
            // minus dotMargin on each side. With the figures above that is 880 / 9 ≈ 97.8 −
            // 2·dotMargin.
            float dotRadius = (((height - marginX * 2) * 1.0f / yCount) - dotMargin * 2) / 2;
            // yCount + 1 rules bound yCount rows, and the last rule gets no circle because it has
            // no row beneath it. If yCount is 0, a single rule is drawn and no circle.
            for (int i = 0; i < yCount + 1; i++) {
                float y = startY + (i) * rowHeight;
                canvas.drawLine(marginY, y, width - marginY, y, paint);
                if (i != yCount) {
                    canvas.drawCircle(marginY + rowHeight / 2.0f, y + rowHeight / 2.0f, dotRadius, paint);
                }
            }
            // height − startY equals the last rule's y, startY + yCount·rowHeight, so every
            // vertical rule spans exactly the ruled block.
            float y = height - startY;
            canvas.drawLine(marginY, startY, marginY, y, paint);
            // x is the same per-row distance used for the dot diameter, so the left column width
            // follows it; columnWidth sets only the right column.
            float x = (height - marginX * 2) * 1.0f / yCount;
            canvas.drawLine(marginY + (x), startY, marginY + (x), y, paint);

            canvas.drawLine(width - marginY, startY, width - marginY, y, paint);
            canvas.drawLine(width - marginY - columnWidth, startY, width - marginY - columnWidth, y, paint);
        }
    }
}
