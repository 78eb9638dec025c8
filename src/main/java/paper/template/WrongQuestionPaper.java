/*
 * Draws a mistake-notebook page as ruled tables. Each table has a shaded header band, with a
 * curriculum label on the left and year, month and day labels on the right. Below it are four body
 * rows, split by a vertical divider into a label column and a wider right-hand area. A portrait
 * page gets two stacked tables, and a landscape page gets one whose last row stretches to the
 * bottom margin. Every size exists twice, multiplied or divided by designScale, and drawContent
 * copies one set into locals by smallScale and then reassigns some of them per orientation.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class WrongQuestionPaper extends PaperRenderer {

    private final float tinyGap;

    private final float smallGap;

    private final float margin;

    private final float cellWidth;

    private final float rowHeight;

    private final float headerHeight;

    private final float columnWidth;

    private final float rowHeight2;

    private final float rowHeight3;

    private final float tableWidth;

    private final float leftColumnWidth;

    private final float middleColumnWidth;

    private final float rightColumnWidth;

    private final float sideWidth;

    private final int strokeWidth;

    private final float textSize;

    private final float darkTinyGap;

    private final float darkSmallGap;

    private final float darkMargin;

    private final float darkCellWidth;

    private final float darkRowHeight;

    private final float darkHeaderHeight;

    private final float darkColumnWidth;

    private final float darkRowHeight2;

    private final float darkRowHeight3;

    private final float darkTableWidth;

    private final float darkLeftColumnWidth;

    private final float darkMiddleColumnWidth;

    private final float darkRightColumnWidth;

    private final float darkSideWidth;

    /**
     * Truncated to int, so it becomes 0 whenever dpToPxF returns less than 2.58 for 1 dp; a Paint
     * stroke width of 0 draws hairlines.
     */
    private final int darkStrokeWidth;

    private final float darkTextSize;

    private Paint fillPaint;

    private Paint linePaint;

    private String curriculumLabel;

    private String dayLabel;

    private String monthLabel;

    private String yearLabel;

    private String sourceLabel;

    private String questionsLabel;

    private String masteryLabel;

    private String knowledgeLabel;

    private String reasonLabel;

    private String solutionLabel;

    public WrongQuestionPaper(Context context) {
        super(context);
        tinyGap = CommonUtils2.dpToPxF(context, 4.0F) * designScale;
        smallGap = CommonUtils2.dpToPxF(context, 8.0F) * designScale;
        margin = CommonUtils2.dpToPxF(context, 18.0F) * designScale;
        cellWidth = CommonUtils2.dpToPxF(context, 36.0F) * designScale;
        rowHeight = CommonUtils2.dpToPxF(context, 32.0F) * designScale;
        headerHeight = CommonUtils2.dpToPxF(context, 28.0F) * designScale;
        columnWidth = CommonUtils2.dpToPxF(context, 52.0F) * designScale;
        rowHeight2 = CommonUtils2.dpToPxF(context, 52.0F) * designScale;
        rowHeight3 = CommonUtils2.dpToPxF(context, 52.0F) * designScale;
        tableWidth = CommonUtils2.dpToPxF(context, 148.0F) * designScale;
        leftColumnWidth = CommonUtils2.dpToPxF(context, 56.0F) * designScale;
        middleColumnWidth = CommonUtils2.dpToPxF(context, 72.0F) * designScale;
        rightColumnWidth = CommonUtils2.dpToPxF(context, 88.0F) * designScale;
        sideWidth = CommonUtils2.dpToPxF(context, 200.0F) * designScale;
        strokeWidth = (int) (CommonUtils2.dpToPxF(context, 1.0F) * designScale);
        textSize = CommonUtils2.dpToPxF(context, 14.0F) * designScale;
        darkTinyGap = CommonUtils2.dpToPxF(context, 4.0F) / designScale;
        darkSmallGap = CommonUtils2.dpToPxF(context, 8.0F) / designScale;
        darkMargin = CommonUtils2.dpToPxF(context, 18.0F) / designScale;
        darkCellWidth = CommonUtils2.dpToPxF(context, 36.0F) / designScale;
        darkRowHeight = CommonUtils2.dpToPxF(context, 32.0F) / designScale;
        darkHeaderHeight = CommonUtils2.dpToPxF(context, 28.0F) / designScale;
        darkColumnWidth = CommonUtils2.dpToPxF(context, 56.0F) / designScale;
        darkRowHeight2 = CommonUtils2.dpToPxF(context, 72.0F) / designScale;
        darkRowHeight3 = CommonUtils2.dpToPxF(context, 88.0F) / designScale;
        darkTableWidth = CommonUtils2.dpToPxF(context, 206.0F) / designScale;
        darkLeftColumnWidth = CommonUtils2.dpToPxF(context, 52.0F) / designScale;
        darkMiddleColumnWidth = CommonUtils2.dpToPxF(context, 52.0F) / designScale;
        darkRightColumnWidth = CommonUtils2.dpToPxF(context, 52.0F) / designScale;
        darkSideWidth = CommonUtils2.dpToPxF(context, 200.0F) / designScale;
        darkStrokeWidth = (int) (CommonUtils2.dpToPxF(context, 1.0F) / designScale);
        darkTextSize = CommonUtils2.dpToPxF(context, 14.0F) / designScale;
        fillPaint = new Paint();
        linePaint = new Paint();
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        // Read from resources rather than context, so right-to-left locales get the English
        // strings chosen by the base class. draw or renderBitmap must have set resources before
        // this runs.
        curriculumLabel = resources.getString((R.string.paper_wrong_question_book_curriculum));
        dayLabel = resources.getString((R.string.paper_wrong_question_book_day));
        monthLabel = resources.getString((R.string.paper_wrong_question_book_month));
        yearLabel = resources.getString((R.string.paper_wrong_question_book_year));
        sourceLabel = resources.getString((R.string.paper_wrong_question_book_source));
        questionsLabel = resources.getString(
                (R.string.paper_wrong_question_book_questions_or_mistakes));
        masteryLabel = resources.getString((R.string.paper_wrong_question_book_mastery_level));
        knowledgeLabel = resources.getString(
                (R.string.paper_wrong_question_book_belonging_knowledge_points));
        reasonLabel = resources.getString((R.string.paper_wrong_question_book_reason_analysis));
        solutionLabel = resources.getString(
                (R.string.paper_wrong_question_book_positive_solution_or_analysis));
        float currentTinyGap;
        float currentSmallGap;
        float currentMargin;
        float currentCellWidth;
        float currentRowHeight;
        float currentHeaderHeight;
        float currentColumnWidth;
        float currentRowHeight2;
        float currentRowHeight3;
        float currentTableWidth;
        float currentLeftColumnWidth;
        float currentMiddleColumnWidth;
        float currentRightColumnWidth;
        float currentSideWidth;
        int currentStrokeWidth;
        float currentTextScale;

        // One size set is copied into locals so that the orientation adjustments below never
        // change the stored fields.
        if (smallScale) {
            currentTinyGap = darkTinyGap;
            currentSmallGap = darkSmallGap;
            currentMargin = darkMargin;
            currentCellWidth = darkCellWidth;
            currentRowHeight = darkRowHeight;
            currentHeaderHeight = darkHeaderHeight;
            currentColumnWidth = darkColumnWidth;
            currentRowHeight2 = darkRowHeight2;
            currentRowHeight3 = darkRowHeight3;
            currentTableWidth = darkTableWidth;
            currentLeftColumnWidth = darkLeftColumnWidth;
            currentMiddleColumnWidth = darkMiddleColumnWidth;
            currentRightColumnWidth = darkRightColumnWidth;
            currentSideWidth = darkSideWidth;
            currentStrokeWidth = darkStrokeWidth;
            currentTextScale = darkTextSize;
        } else {
            currentTinyGap = tinyGap;
            currentSmallGap = smallGap;
            currentMargin = margin;
            currentCellWidth = cellWidth;
            currentRowHeight = rowHeight;
            currentHeaderHeight = headerHeight;
            currentColumnWidth = columnWidth;
            currentRowHeight2 = rowHeight2;
            currentRowHeight3 = rowHeight3;
            currentTableWidth = tableWidth;
            currentLeftColumnWidth = leftColumnWidth;
            currentMiddleColumnWidth = middleColumnWidth;
            currentRightColumnWidth = rightColumnWidth;
            currentSideWidth = sideWidth;
            currentStrokeWidth = strokeWidth;
            currentTextScale = textSize;
        }
        final int cellLineColor;
        final int cellFillColor;
        final int cellTextColor;
        if (darkMode) {
            cellFillColor = R.color.dark_paper_bg_shadow;
            cellTextColor = R.color.dark_paper_bg_text;
            cellLineColor = R.color.dark_paper_bg_line;
        } else {
            cellFillColor = R.color.paper_bg_shadow;
            cellTextColor = R.color.paper_bg_text;
            cellLineColor = R.color.paper_bg_line;
        }
        int repeats;
        if (width > height) {
            // Landscape: one table, last row fills the remaining height
            repeats = 1;
            // In landscape, currentTableWidth becomes the height of the last body row: what is
            // left after both margins, the header and the three rows above it. For example, with
            // margin 18, header 28 and rows of 56, 72 and 88 (all in scaled units), a height of
            // 800 leaves 800 - 36 - 28 - 56 - 72 - 88 = 520.
            currentTableWidth = height - currentMargin * 2 - currentHeaderHeight - currentLeftColumnWidth
                    - currentMiddleColumnWidth - currentRightColumnWidth;
            // The second and third body rows take the middle and right column sizes, while the
            // first body row keeps currentLeftColumnWidth.
            currentRowHeight2 = currentMiddleColumnWidth;
            currentRowHeight3 = currentRightColumnWidth;
        } else {
            // Portrait gives two tables of fixed height. With the multiplied set the header is 32
            // and the body rows are 52, 52, 52 and 148, so each table is 336 dp times designScale
            // tall.
            repeats = 2;
            currentLeftColumnWidth = currentColumnWidth;
            currentHeaderHeight = currentRowHeight;
        }

        fillPaint.reset();
        fillPaint.setColor(context.getColor(cellFillColor));
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.reset();
        linePaint.setColor(context.getColor(cellLineColor));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(currentStrokeWidth);
        paint.reset();
        paint.setColor(context.getColor(cellTextColor));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(currentTextScale);
        // The margin offset is applied before the first save, so it stays in place through all the
        // restores below and every table is drawn relative to it.
        canvas.translate(currentMargin, currentMargin);
        // Each pass of the loop starts with a saved state at the top-left of the current table.
        // The restore and save pairs inside return to that point between sections.
        canvas.save();
        for (int i = 0; i < repeats; i++) {
            canvas.drawRect(0, 0, width - currentMargin * 2, currentHeaderHeight, fillPaint);
            canvas.drawLine(0, 0, width - currentMargin * 2, 0, linePaint);
            canvas.translate(0, currentHeaderHeight);
            canvas.drawLine(0, 0, width - currentMargin * 2, 0, linePaint);
            // Body row heights in order from top to bottom. A line is drawn after each one, which
            // closes every row including the last.
            float[] translations = new float[] {currentLeftColumnWidth, currentRowHeight2,
                            currentRowHeight3, currentTableWidth };
            for (float translation : translations) {
                canvas.translate(0, translation);
                canvas.drawLine(0, 0, width - currentMargin * 2, 0, linePaint);
            }
            // Back to the table's top-left for the vertical lines.
            canvas.restore();
            canvas.save();
            // The full table height, used for the outer borders and to step down to the next
            // table.
            float totalHeight = (currentHeaderHeight + currentLeftColumnWidth + currentRowHeight2
                    + currentRowHeight3 + currentTableWidth);
            canvas.drawLine(0, 0, 0, totalHeight, linePaint);
            // The divider starts below the header, so the header band stays a single undivided
            // cell.
            canvas.translate(currentSideWidth, currentHeaderHeight);
            canvas.drawLine(0, 0, 0,
                    (currentLeftColumnWidth + currentRowHeight2 + currentRowHeight3 + currentTableWidth),
                    linePaint);
            canvas.restore();
            canvas.save();
            canvas.translate((width - currentMargin * 2), 0);
            canvas.drawLine(0, 0, 0, totalHeight, linePaint);
            // Measured with the text size already set on paint; used to centre the labels in the
            // header.
            float textHeight = paint.descent() - paint.ascent();
            canvas.restore();
            canvas.save();
            // This baseline centres the text vertically in the header band: the free space is
            // split evenly above and below, then shifted down by the ascent.
            float translateY = (currentHeaderHeight - textHeight) / 2 - paint.ascent();
            canvas.drawText(curriculumLabel, currentSmallGap, translateY, paint);
            canvas.translate((width - currentMargin * 2), 0);
            float dayWidth = paint.measureText(dayLabel);
            float monthWidth = paint.measureText(monthLabel);
            float yearWidth = paint.measureText(yearLabel);
            // Date labels are placed right to left from the table's right edge. With a right edge
            // at 500, day width 20, smallGap 8, month width 30, year width 25 and cellWidth 36,
            // day starts at 472, month at 406 and year at 345. That leaves cellWidth of blank
            // space after year and after month.
            canvas.translate(-dayWidth - currentSmallGap, 0);
            canvas.drawText(dayLabel, 0, translateY, paint);
            canvas.translate(-monthWidth - currentCellWidth, 0);
            canvas.drawText(monthLabel, 0, translateY, paint);
            canvas.translate(-yearWidth - currentCellWidth, 0);
            canvas.drawText(yearLabel, 0, translateY, paint);
            canvas.restore();

            canvas.save();
            canvas.translate(0, currentHeaderHeight);
            canvas.save();
            // Left-column labels sit currentTinyGap below the top of their row, because a baseline
            // of currentTinyGap minus ascent puts the text top there.
            canvas.drawText(sourceLabel, currentSmallGap, currentTinyGap - paint.ascent(), paint);
            canvas.translate(0, currentLeftColumnWidth);
            canvas.drawText(knowledgeLabel, currentSmallGap, currentTinyGap - paint.ascent(), paint);
            canvas.translate(0, currentRowHeight2);
            canvas.drawText(masteryLabel, currentSmallGap, currentTinyGap - paint.ascent(), paint);
            // After three row steps this is the last body row, whose height depends on
            // orientation.
            canvas.translate(0, currentRowHeight3);
            canvas.drawText(reasonLabel, currentSmallGap, currentTinyGap - paint.ascent(), paint);
            canvas.restore();
            canvas.save();
            // In the right-hand area, questionsLabel goes in the first body row. solutionLabel
            // then skips the first three rows' heights and lands in the last row beside
            // reasonLabel.
            canvas.translate(currentSideWidth, 0);
            canvas.drawText(questionsLabel, currentSmallGap, currentTinyGap - paint.ascent(), paint);
            canvas.translate(0,
                    (currentLeftColumnWidth + currentRowHeight2 + currentRowHeight3));
            canvas.drawText(solutionLabel, currentSmallGap, currentTinyGap - paint.ascent(), paint);
            canvas.restore();
            // Pops the save made for this section, returning to the table's top-left.
            canvas.restore();
            // Steps down one table height and saves there, so the next pass starts at the new
            // table's top-left.
            canvas.translate(0, totalHeight);
            canvas.save();
        }
    }
}
