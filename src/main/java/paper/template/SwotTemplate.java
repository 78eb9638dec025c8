/*
 * Draws a SWOT chart page: a horizontal and a vertical line through the page centre, with four
 * localized labels placed diagonally around the centre, each over a highlight drawable. The
 * constructor precomputes large and small sizes, loads both drawables and reads the locale once.
 * drawContent reloads the label strings, picks sizes from smallScale and colours from darkMode,
 * then resets and configures the inherited paint first for lines and then for text. Finally it
 * hands each computed label position to drawLabel.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import java.util.Locale;

/**
 * swot素材绘制类
 */
public class SwotTemplate extends PaperRenderer {
    private static final float SWOT_SCALE = 2.58f;
    private static final int SWOT_LABEL_PADDING_DEFAULT_DP = 4;
    private static final int SWOT_LABEL_OFFSET_DP = 12;
    private static final int SWOT_LABEL_TEXT_SIZE_DP = 12;
    private static final float SWOT_LINE_WIDTH_DP = 1f;
    private static final int SWOT_ICON_RES_ID_CN = R.drawable.swot_cn_yellow_bg;
    private static final int SWOT_ICON_RES_ID_EN = R.drawable.swot_en_yellow_bg;

    private float largeLabelTextSize, smallLabelTextSize;
    private float largeLabelOffset, smallLabelOffset;
    private int labelPadding;
    private float largeLineWidth, smallLineWidth;
    private String strengthLabel, weaknessLabel, opportunityLabel, threatLabel;
    private int lineColorRes, titleColorRes;
    private float centerX, centerY;
    private float textHeight;
    private Drawable cnBackground;
    private Drawable enBackground;
    private Locale locale;
    /**
     * Set once at construction from the configuration locale, comparing only the language code. A
     * locale change after this renderer exists is not picked up, while the label strings are
     * re-read on every draw.
     */
    private boolean chineseLocale;
    private float labelOffset;
    private float labelTextSize;
    private float lineWidth;

    public SwotTemplate(Context context) {
        super(context);
        labelPadding = (int) (CommonUtils2.dpToPx(context, SWOT_LABEL_PADDING_DEFAULT_DP) * SWOT_SCALE);
        largeLabelOffset = CommonUtils2.dpToPx(context, SWOT_LABEL_OFFSET_DP) * SWOT_SCALE;
        largeLabelTextSize = CommonUtils2.spToPx(context, SWOT_LABEL_TEXT_SIZE_DP) * SWOT_SCALE;
        largeLineWidth = CommonUtils2.dpToPx(context, SWOT_LINE_WIDTH_DP) * SWOT_SCALE;
        smallLabelOffset = CommonUtils2.dpToPx(context, SWOT_LABEL_OFFSET_DP) / SWOT_SCALE;
        smallLabelTextSize = CommonUtils2.spToPx(context, SWOT_LABEL_TEXT_SIZE_DP) / SWOT_SCALE;
        smallLineWidth = CommonUtils2.dpToPx(context, SWOT_LINE_WIDTH_DP) / SWOT_SCALE;
        enBackground = ContextCompat.getDrawable(context, SWOT_ICON_RES_ID_EN);
        cnBackground = ContextCompat.getDrawable(context, SWOT_ICON_RES_ID_CN);
        locale = context.getResources().getConfiguration().locale;
        chineseLocale = locale.getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    /**
     * The text size is set again before measuring so that the width matches drawText. The
     * background extends labelPadding beyond the text on each side and intrinsicHeight above and
     * below the baseline. It is therefore twice the drawable's intrinsic height and centred on the
     * baseline rather than on the glyphs.
     */
    private void drawLabel(Canvas canvas, String label, float x, float y, int textColor, boolean isTop,
                           boolean isChineseLocale) {
        paint.setTextSize(labelTextSize);
        float width = paint.measureText(label);
        Drawable drawable;
        if (isChineseLocale) {
            drawable = cnBackground;
        } else {
            drawable = enBackground;
        }
        drawable.setBounds((int) x - labelPadding, (int) (y - drawable.getIntrinsicHeight()), (int) (x + width + labelPadding), (int) (y + drawable.getIntrinsicHeight()));
        drawable.draw(canvas);
        paint.setColor(context.getColor(textColor));
        canvas.drawText(label, x, y, paint);
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        strengthLabel = resources.getString(R.string.note_tab_swot_strength);
        weaknessLabel = resources.getString(R.string.note_tab_swot_weaknesses);
        opportunityLabel = resources.getString(R.string.note_tab_swot_opportunities);
        threatLabel = resources.getString(R.string.note_tab_swot_threats);
        centerX = width / 2.0f;
        centerY = height / 2.0f;

        if (smallScale) {
            labelOffset = smallLabelOffset;
            labelTextSize = smallLabelTextSize;
            lineWidth = smallLineWidth;
        } else {
            labelOffset = largeLabelOffset;
            labelTextSize = largeLabelTextSize;
            lineWidth = largeLineWidth;
        }

        if (darkMode) {
            titleColorRes = R.color.swot_template_text_color;
            lineColorRes = R.color.dark_paper_bg_line;
        } else {
            titleColorRes = R.color.paper_bg_text;
            lineColorRes = R.color.paper_bg_line;
        }

        // reset clears whatever settings the shared paint carried, so the axes use only the stroke
        // width, style and colour set here.
        paint.reset();
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getColor(lineColorRes));
        canvas.drawLine(0f, centerY, width, centerY, paint);
        canvas.drawLine(centerX, 0f, centerX, height, paint);

        // A second reset drops the line stroke width before the text setup. measureText below
        // relies on this text size, which drawLabel sets again to the same value.
        paint.reset();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(labelTextSize);
        paint.setColor(context.getColor(titleColorRes));
        // Baselines centre each ascent-to-descent box labelOffset above or below the centre line.
        // For example, centerY 500, labelOffset 30, ascent −28 and descent 8 give textHeight 36
        // and a top baseline of 500 − 30 − 18 + 28 = 480, a box from 452 to 488 centred on 470.
        // Bottom labels subtract descent instead and centre on 530. Left labels subtract their
        // measured width so that they end labelOffset left of centerX.
        textHeight = paint.descent() - paint.ascent();
        drawLabel(canvas, strengthLabel, centerX - labelOffset - paint.measureText(strengthLabel), centerY - labelOffset - textHeight / 2.0f - paint.ascent(), titleColorRes, true, chineseLocale);
        drawLabel(canvas, weaknessLabel, centerX + labelOffset, centerY - labelOffset - textHeight / 2.0f - paint.ascent(), titleColorRes, true, chineseLocale);
        drawLabel(canvas, opportunityLabel, centerX - labelOffset - paint.measureText(opportunityLabel), centerY + labelOffset + textHeight / 2.0f - paint.descent(), titleColorRes, false, chineseLocale);
        drawLabel(canvas, threatLabel, centerX + labelOffset, centerY + labelOffset + textHeight / 2.0f - paint.descent(), titleColorRes, false, chineseLocale);
    }
}
