/*
 * Draws a reading-notes page: a rounded shaded box at the top left, three ruled lines to its right
 * labelled publisher, author and title from bottom to top, and a quotes label under the box. Each
 * size exists twice, multiplied or divided by designScale. drawContent picks one size set by
 * smallScale and the colours by darkMode. Label strings are read through context on every draw,
 * not through the base class's resources field. The shared paint fills the box, rulePaint strokes
 * the lines and labelPaint draws the text.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

public class ReadWritePaper extends PaperRenderer {

    private Paint rulePaint = new Paint();

    private Paint labelPaint = new Paint();

    private float textSize;

    private float smallTextSize;

    private float lineWidth;

    private float smallLineWidth;

    private float coverWidth;

    private float coverHeight;

    private float cornerRadius;

    private float smallCoverWidth;

    private float smallCoverHeight;

    private float smallCornerRadius;

    private float marginX;

    private float smallMarginX;

    private float gap;

    private float smallGap;

    private float offset;

    private float smallOffset;

    private int shadowColorRes;

    private int lineColorRes;

    private int textColorRes;

    private String quotesLabel;

    private String titleLabel;

    private String authorLabel;

    private String publisherLabel;

    public ReadWritePaper(Context context) {
        super(context);
        textSize = CommonUtils2.dpToPxF(context, 14.0F) * designScale;
        smallTextSize = CommonUtils2.dpToPxF(context, 14.0F) / designScale;
        lineWidth = CommonUtils2.dpToPxF(context, 1.0F) * designScale;
        smallLineWidth = CommonUtils2.dpToPxF(context, 1.0F) / designScale;
        coverWidth = CommonUtils2.dpToPxF(context, 128.0F) * designScale;
        coverHeight = CommonUtils2.dpToPxF(context, 148.0F) * designScale;
        cornerRadius = CommonUtils2.dpToPxF(context, 12.0F) * designScale;
        smallCoverWidth = CommonUtils2.dpToPxF(context, 128.0F) / designScale;
        smallCoverHeight = CommonUtils2.dpToPxF(context, 148.0F) / designScale;
        smallCornerRadius = CommonUtils2.dpToPxF(context, 12.0F) / designScale;
        marginX = CommonUtils2.dpToPxF(context, 32.0F) * designScale;
        smallMarginX = CommonUtils2.dpToPxF(context, 32.0F) / designScale;
        gap = CommonUtils2.dpToPxF(context, 24.0F) * designScale;
        smallGap = CommonUtils2.dpToPxF(context, 24.0F) / designScale;
        offset = CommonUtils2.dpToPxF(context, 4.0F) * designScale;
        smallOffset = CommonUtils2.dpToPxF(context, 4.0F) / designScale;
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        quotesLabel = context.getString(R.string.paper_read_write_quotes);
        titleLabel = context.getString(R.string.paper_read_write_title);
        authorLabel = context.getString(R.string.paper_read_write_author);
        publisherLabel = context.getString(R.string.paper_read_write_publisher);
        float currentTextSize;
        float currentLineWidth;
        float currentCoverWidth;
        float currentCoverHeight;
        float currentCornerRadius;
        float currentMarginX;
        float currentGap;
        float currentOffset;

        if (smallScale) {
            currentTextSize = smallTextSize;
            currentLineWidth = smallLineWidth;
            currentCoverWidth = smallCoverWidth;
            currentCoverHeight = smallCoverHeight;
            currentCornerRadius = smallCornerRadius;
            currentMarginX = smallMarginX;
            currentGap = smallGap;
            currentOffset = smallOffset;
        } else {
            currentTextSize = textSize;
            currentLineWidth = lineWidth;
            currentCoverWidth = coverWidth;
            currentCoverHeight = coverHeight;
            currentCornerRadius = cornerRadius;
            currentMarginX = marginX;
            currentGap = gap;
            currentOffset = offset;
        }

        if (darkMode) {
            shadowColorRes = R.color.dark_paper_bg_shadow;
            lineColorRes = R.color.dark_paper_bg_line;
            textColorRes = R.color.dark_paper_bg_text;
        } else {
            shadowColorRes = R.color.paper_bg_shadow;
            lineColorRes = R.color.paper_bg_line;
            textColorRes = R.color.paper_bg_text;
        }

        // All three paints are reset before use, so no settings carry over from an earlier draw.
        paint.reset();
        paint.setColor(context.getColor(shadowColorRes));
        paint.setStyle(Paint.Style.FILL);
        rulePaint.reset();
        rulePaint.setColor(context.getColor(lineColorRes));
        rulePaint.setStyle(Paint.Style.STROKE);
        rulePaint.setStrokeWidth(currentLineWidth);
        labelPaint.reset();
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setColor(context.getColor(textColorRes));
        labelPaint.setTextSize(currentTextSize);
        // Each block is drawn inside its own save and restore, so its translations do not shift
        // the next block.
        canvas.save();
        canvas.translate(currentMarginX, currentMarginX);
        RectF coverRect = new RectF(0, 0, currentCoverWidth, currentCoverHeight);
        canvas.drawRoundRect(coverRect, currentCornerRadius, currentCornerRadius, paint);
        canvas.restore();
        canvas.save();
        // Moves the origin to the level of the box's bottom edge, one margin to its right; all
        // three lines are drawn upward from here.
        canvas.translate(2 * currentMarginX + currentCoverWidth,
                currentMarginX + currentCoverHeight);
        // Measured from the translated origin, so each line ends one margin before the right edge
        // of the page.
        float lineEndX = width - currentMarginX - (2 * currentMarginX + currentCoverWidth);
        canvas.drawLine(0, 0, lineEndX, 0, rulePaint);
        // Only the publisher label is lifted by currentOffset above its line; the author and title
        // labels sit directly on their lines.
        canvas.translate(0, -currentOffset);
        // A baseline of minus descent puts the bottom of the text on the current origin.
        canvas.drawText(publisherLabel, 0, -labelPaint.descent(), labelPaint);
        // ascent minus descent is the negative text height, so this moves up by one text height
        // plus currentGap. The next line therefore lands currentGap above the label just drawn.
        canvas.translate(0, labelPaint.ascent() - labelPaint.descent() - currentGap);
        canvas.drawLine(0, 0, lineEndX, 0, rulePaint);
        canvas.drawText(authorLabel, 0, -labelPaint.descent(), labelPaint);
        canvas.translate(0, labelPaint.ascent() - labelPaint.descent() - currentGap);
        canvas.drawLine(0, 0, lineEndX, 0, rulePaint);
        canvas.drawText(titleLabel, 0, -labelPaint.descent(), labelPaint);
        canvas.restore();

        // This save is matched by the restore below, so the canvas is not left translated when
        // drawContent returns.
        canvas.save();
        // Moves down two margins plus the box height, so the quotes label starts one margin below
        // the box and aligns with its left edge.
        canvas.translate(currentMarginX, currentMarginX + currentCoverHeight + currentMarginX);
        // A baseline of minus ascent puts the top of the text at the origin.
        canvas.drawText(quotesLabel, 0, -labelPaint.ascent(), labelPaint);
        canvas.restore();
    }
}
