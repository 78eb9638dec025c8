/*
 * Draws a vocabulary table page: a shaded header row labelled with the word, meaning and check
 * strings, ruled rows filling the page height, and four columns. The constructor precomputes large
 * and small size sets by multiplying or dividing the dp constants by WORD_BOOK_SCALE. drawContent
 * picks a set from smallScale and colours from darkMode. It then resets three paints: shadePaint
 * fills the header, linePaint strokes the rules and the inherited paint draws the text.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

/**
 * 单词本模板
 */
public class WordBookTemplate extends PaperRenderer {

    private static final float WORD_BOOK_SCALE = 2.58f;
    private static final int WORD_BOOK_MARGIN_X_DP = 24;
    private static final int WORD_BOOK_MARGIN_Y_DP = 24;
    private static final int WORD_BOOK_COLUMN_PADDING_DP = 32;
    private static final int WORD_BOOK_WORD_COLUMN_WIDTH_DP = 128;
    private static final int WORD_BOOK_MEANING_COLUMN_WIDTH_DP = 96;
    private static final int WORD_BOOK_TEXT_SIZE_DP = 14;
    private static final int WORD_BOOK_ROW_HEIGHT_DP = 32;

    private float largeMarginX, largeMarginY, largeColumnPadding, largeWordColumnWidth, largeMeaningColumnWidth, largeTextSize, largeRowHeight;
    private float smallMarginY, smallMarginX, smallColumnPadding, smallWordColumnWidth, smallMeaningColumnWidth, smallTextSize, smallRowHeight;
    private String wordLabel, meaningLabel, checkLabel;

    /**
     * The constructor replaces this with dpToPx(context, 1), not multiplied by WORD_BOOK_SCALE, so
     * the line thickness is the same in both size sets.
     */
    private int strokeWidth = 2;
    private Paint linePaint;
    private Paint shadePaint;

    public WordBookTemplate(Context context) {
        super(context);

        largeMarginX = CommonUtils2.dpToPx(context, WORD_BOOK_MARGIN_X_DP) * WORD_BOOK_SCALE;
        largeMarginY = CommonUtils2.dpToPx(context, WORD_BOOK_MARGIN_Y_DP) * WORD_BOOK_SCALE;
        largeColumnPadding = CommonUtils2.dpToPx(context, WORD_BOOK_COLUMN_PADDING_DP) * WORD_BOOK_SCALE;
        largeWordColumnWidth = CommonUtils2.dpToPx(context, WORD_BOOK_WORD_COLUMN_WIDTH_DP) * WORD_BOOK_SCALE;
        largeMeaningColumnWidth = CommonUtils2.dpToPx(context, WORD_BOOK_MEANING_COLUMN_WIDTH_DP) * WORD_BOOK_SCALE;
        largeTextSize = CommonUtils2.dpToPx(context, WORD_BOOK_TEXT_SIZE_DP) * WORD_BOOK_SCALE;
        largeRowHeight = CommonUtils2.dpToPx(context, WORD_BOOK_ROW_HEIGHT_DP) * WORD_BOOK_SCALE;

        smallMarginY = CommonUtils2.dpToPx(context, WORD_BOOK_MARGIN_Y_DP)/ WORD_BOOK_SCALE;
        smallMarginX = CommonUtils2.dpToPx(context, WORD_BOOK_MARGIN_X_DP)/ WORD_BOOK_SCALE;
        smallColumnPadding = CommonUtils2.dpToPx(context, WORD_BOOK_COLUMN_PADDING_DP)/ WORD_BOOK_SCALE;
        smallWordColumnWidth = CommonUtils2.dpToPx(context, WORD_BOOK_WORD_COLUMN_WIDTH_DP)/ WORD_BOOK_SCALE;
        smallMeaningColumnWidth = CommonUtils2.dpToPx(context, WORD_BOOK_MEANING_COLUMN_WIDTH_DP)/ WORD_BOOK_SCALE;
        smallTextSize = CommonUtils2.dpToPx(context, WORD_BOOK_TEXT_SIZE_DP)/ WORD_BOOK_SCALE;
        smallRowHeight = CommonUtils2.dpToPx(context, WORD_BOOK_ROW_HEIGHT_DP)/ WORD_BOOK_SCALE;

        strokeWidth = CommonUtils2.dpToPx(context, 1);

        linePaint = new Paint();
        shadePaint = new Paint();
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        wordLabel = resources.getString(R.string.paper_word_book_word);
        meaningLabel = resources.getString(R.string.paper_word_book_meaning);
        checkLabel = resources.getString(R.string.paper_word_book_check);
        int textColorId, lineColorId, shadowColorId;
        float wordColumnWidth, meaningColumnWidth, textSize, rowHeight, marginX, marginY, columnPadding;

        // Here marginX holds the vertical margin, used with height and startY, and marginY holds
        // the horizontal one.
        if (smallScale) {
            marginX = smallMarginY;
            marginY = smallMarginX;
            columnPadding = smallColumnPadding;
            wordColumnWidth = smallWordColumnWidth;
            meaningColumnWidth = smallMeaningColumnWidth;
            textSize = smallTextSize;
            rowHeight = smallRowHeight;
        } else {
            marginX = largeMarginX;
            marginY = largeMarginY;
            columnPadding = largeColumnPadding;
            wordColumnWidth = largeWordColumnWidth;
            meaningColumnWidth = largeMeaningColumnWidth;
            textSize = largeTextSize;
            rowHeight = largeRowHeight;
        }

        if (darkMode) {
            textColorId = R.color.dark_paper_bg_text;
            lineColorId = R.color.dark_paper_bg_line;
            shadowColorId = R.color.dark_paper_bg_shadow;
        } else {
            textColorId = R.color.paper_bg_text;
            lineColorId = R.color.paper_bg_line;
            shadowColorId = R.color.paper_bg_shadow;
        }

        // When the page is not taller than wide, the word and check columns both take
        // wordColumnWidth. From here on, meaningColumnWidth is the width of those two outer
        // columns.
        if (!(height > width)) {
            meaningColumnWidth = wordColumnWidth;
        }
        // 背景
        shadePaint.reset();
        shadePaint.setColor(context.getColor(shadowColorId));
        shadePaint.setStyle(Paint.Style.FILL);
        // 线条
        linePaint.reset();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(context.getColor(lineColorId));
        linePaint.setStyle(Paint.Style.STROKE);
        // 文字
        paint.reset();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        paint.setColor(context.getColor(textColorId));

        float startX = 0f + marginY;
        float cellHeight = rowHeight;
        // One row is subtracted before dividing. For example, height 1000, marginX 62 and
        // cellHeight 83 give 793 / 83 = 9.55, truncated to 9. Ten rules then run from 62 to 809,
        // and the shaded header fills the first row.
        int yCount = (int) ((height - (marginX * 2) - cellHeight) / cellHeight);
        float startY = marginX;
        float endY = marginX + cellHeight;
        float shaderEnd = width - marginY;
        // 表头背景
        canvas.drawRect(new Rect((int) startX, (int) startY, (int) shaderEnd, (int) endY), shadePaint);

        // y keeps the last rule's position as the bottom of the vertical rules. If yCount is 0
        // they have no length, and if it is negative the loop is skipped and they run up to 0.
        float y = 0f;
        // 横线表格
        for (int i = 0; i <= yCount; i++) {
            y = marginX + i * cellHeight;
            canvas.drawLine(startX, y, shaderEnd, y, linePaint);
        }
        // 左侧竖线
        canvas.drawLine(startX, startY, startX, y, linePaint);
        // Columns from the left are a columnPadding-wide first column, the word column, the
        // meaning column filling the middle, and the check column. The word and check columns are
        // both meaningColumnWidth wide.
        canvas.drawLine(startX + columnPadding, startY, startX + columnPadding, y, linePaint);
        canvas.drawLine(columnPadding + startX + meaningColumnWidth, startY, columnPadding + startX
                + meaningColumnWidth, y, linePaint);
        float checkLineStartX = shaderEnd - meaningColumnWidth;
        canvas.drawLine(checkLineStartX, startY, checkLineStartX, y, linePaint);
        canvas.drawLine(shaderEnd, startY, shaderEnd, y, linePaint);
 
        // 单词 每栏宽度左右空的大小
        float offsetX = ((meaningColumnWidth - paint.measureText(wordLabel)) / 2f);
        // 文字居中上下居中
        float textOffsetY = (((rowHeight / 2f) + Math.abs(paint.ascent() + paint.descent()) / 2f) + startY);
        // The baseline is the row middle plus |ascent + descent| / 2, which centres the
        // ascent-to-descent box. For example, rowHeight 80, startY 60, ascent −30 and descent 8
        // give 40 + 11 + 60 = 111, a box from 81 to 119 centred on 100.
        canvas.drawText(wordLabel, offsetX + columnPadding + startX, textOffsetY, paint);

        // 意义
        // 中间的空白间隙宽度
        float space = checkLineStartX - columnPadding - meaningColumnWidth - startX;
        // space is the meaning column's width, so the label is centred between the word and check
        // dividers.
        float offsetX1 = ((space - paint.measureText(meaningLabel)) / 2f);
        canvas.drawText(meaningLabel, offsetX1 + columnPadding + meaningColumnWidth + startX,
                textOffsetY, paint);

        // 检查
        float offsetX2 = ((meaningColumnWidth - paint.measureText(checkLabel)) / 2f);
        // This is the same baseline as textOffsetY, recomputed inline.
        canvas.drawText(checkLabel, checkLineStartX + offsetX2, (rowHeight / 2f) + Math.abs(paint.ascent() + paint.descent()) / 2f + startY, paint);
    }
}
