/*
 * Draws a weekly planner page: an English title over a highlight strip, a "Date:" field with an
 * underline, and a ruled table whose left column holds the seven day names. drawContent reloads
 * the localized day names into dayLabels and picks the landscape layout when the page is wider
 * than tall, otherwise the portrait layout. Landscape adds a separate right-hand column. Portrait
 * may add an eighth, unlabeled row. Both layouts size the weekday column from a measured day name,
 * create a fresh Paint and pass it through the four drawing helpers in the same order. Each helper
 * overwrites the style, colour and size it needs.
 */
package paper.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import java.util.Locale;

/**
 * 周计划模板
 */
public class WeeklyPlanTemplate extends PaperRenderer {

    /**
     * Every layout size below is its dp or sp value multiplied by this single factor; no reduced
     * set is computed here.
     */
    private static final float WEEKLY_PLAN_SCALE = 2.58f;

    /**
     * Reassigned with seven localized names on every drawContent call. longestDayName and
     * drawDayLabels read it afterwards, and drawDayLabels indexes entries 0 to 6.
     */
    private String[] dayLabels;
    /**
     * 默认英文单日
     */
    private String[] defaultDayNames = new String[]{
            "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday", "Sunday"
    };

    // 布局参数
    private final float topMargin;
    private final float leftMargin;
    private final float rightMargin;
    private final float bottomMargin;
    private final float lineWidth;
    private final float weekdayPadding;
    private final float dateColumnWidth;
    private final float smallTextSize;
    private final float titleTextSize;
    private final float dateTextSize;
    private final float dateLabelWidth;
    private final float dateLabelPadding;
    private final float weekdayInset;
    private final float weekdayTextOffset;
    private final float dayLabelGap;
    private final float lineSpacing;
    private final float weeklyBoxHeight;
    private final Drawable weeklyPlanBackground;
    private final int badgePadding;

    public WeeklyPlanTemplate(Context context) {
        super(context);
        // 布局参数
        badgePadding = (int) (CommonUtils2.dpToPx(context, 6) * WEEKLY_PLAN_SCALE);
        topMargin = CommonUtils2.dpToPx(context, 48) * WEEKLY_PLAN_SCALE;
        leftMargin = CommonUtils2.dpToPx(context, 24) * WEEKLY_PLAN_SCALE;
        rightMargin = CommonUtils2.dpToPx(context, 24) * WEEKLY_PLAN_SCALE;
        bottomMargin = CommonUtils2.dpToPx(context, 24) * WEEKLY_PLAN_SCALE;
        lineWidth = CommonUtils2.dpToPx(context, 1) * WEEKLY_PLAN_SCALE;
        weekdayPadding = CommonUtils2.dpToPx(context, 4) * WEEKLY_PLAN_SCALE;
        dateColumnWidth = CommonUtils2.dpToPx(context, 158) * WEEKLY_PLAN_SCALE;
        smallTextSize = CommonUtils2.spToPx(context, 12) * WEEKLY_PLAN_SCALE;
        titleTextSize = CommonUtils2.dpToPx(context, 24) * WEEKLY_PLAN_SCALE;
        dateTextSize = CommonUtils2.dpToPx(context, 14) * WEEKLY_PLAN_SCALE;
        dateLabelWidth = CommonUtils2.dpToPx(context, 96) * WEEKLY_PLAN_SCALE;
        dateLabelPadding = CommonUtils2.dpToPx(context, 12) * WEEKLY_PLAN_SCALE;
        weekdayInset = CommonUtils2.dpToPx(context, 24) * WEEKLY_PLAN_SCALE;
        weekdayTextOffset = CommonUtils2.dpToPx(context, 10) * WEEKLY_PLAN_SCALE;
        dayLabelGap = CommonUtils2.dpToPx(context, 12) * WEEKLY_PLAN_SCALE;
        lineSpacing = CommonUtils2.dpToPx(context, 2) * WEEKLY_PLAN_SCALE;
        weeklyBoxHeight = CommonUtils2.dpToPx(context, 78) * WEEKLY_PLAN_SCALE;
        weeklyPlanBackground = ContextCompat.getDrawable(context, R.drawable.weekly_plan_yellow_bg);
    }

    /**
     * Centres the fixed English title vertically in the band from 0 to y: its baseline is y/2
     * minus half of (descent + ascent). For example, y 124, ascent −50 and descent 12 give
     * baseline 62 + 19 = 81, so the glyph box spans 31 to 93. The strip is verticalPadding tall
     * and its bottom edge sits at baseline + descent (93). It reaches horizontalPadding left of x
     * and twice that past the text end. If the drawable is null, only the text is drawn.
     */
    private void drawWeeklyPlanTitle(Canvas canvas, Paint paint, int color, float x, float y, float textSize, float verticalPadding, int horizontalPadding) {
        if (null != weeklyPlanBackground) {
            // 设置字体大小，测量文字宽度
            String text = "Weekly Plan";
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            int bgY = (int) ((0 + y) / 2.0F - (paint.descent() + paint.ascent()) / 2.0F + paint.descent());
            // 设置背景边界
            weeklyPlanBackground.setBounds((int) x - horizontalPadding, (int) (bgY - verticalPadding), (int) (x + textWidth) + horizontalPadding * 2, bgY);
            weeklyPlanBackground.draw(canvas);
        }
        // 绘制文字
        String title = "Weekly Plan";
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float titleY = (0 + y) / 2.0F - (paint.descent() + paint.ascent()) / 2.0F;
        canvas.drawText(title, x, titleY, paint);
    }

    /**
     * Stacks the localized name above the English one and centres the pair on (centerX, centerY)
     * using getTextBounds heights. For example, heights 30 and 25 with lineSpacing 5 around
     * centerY 200 give totalHeight 60, a first baseline at 200 and a second at 230. Each line is
     * centred on its own width.
     */
    private void drawBilingualDayLabel(Canvas canvas, TextPaint textPaint, String cn, String en, float centerX, float centerY, float lineSpacing) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(cn, 0, cn.length(), bounds);
        float cnHeight = bounds.height();
        float cnWidth = bounds.width();

        textPaint.getTextBounds(en, 0, en.length(), bounds);
        float enHeight = bounds.height();
        float enWidth = bounds.width();

        float totalHeight = cnHeight + lineSpacing + enHeight;
        float cnY = centerY - totalHeight / 2 + cnHeight;
        canvas.drawText(cn, centerX - cnWidth / 2, cnY, textPaint);
        canvas.drawText(en, centerX - enWidth / 2, cnY + lineSpacing + enHeight, textPaint);
    }

    /**
     * The label leaves dateLabelWidth plus a further dpToPx(24), not multiplied by
     * WEEKLY_PLAN_SCALE, before the right margin. Its baseline sits dateLabelPadding above
     * topMargin, and the underline runs along that baseline from the text end to the right margin.
     */
    private void drawDateField(Canvas canvas, Paint paint, int color, float canvasWidth,
                               float rightMargin, float dateLabelWidth, float dateTextSize,
                               float dateLabelPadding) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dateTextSize);
        paint.setColor(color);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        String dateField = "Date:";
        float dateTextWidth = paint.measureText(dateField);
        float dateTextX = (canvasWidth - rightMargin) - dateLabelWidth - dateTextWidth - CommonUtils2.dpToPx(context, 24);
        float dateTextY = topMargin - dateLabelPadding;
        canvas.drawText(dateField, dateTextX, dateTextY, paint);

        // 绘制日期下线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(dateTextX + dateTextWidth, dateTextY, (canvasWidth - rightMargin), dateTextY, paint);
    }

    private void drawLandscapeLayout(Canvas canvas, float width, float height) {
        float effectiveWidth = width - leftMargin - rightMargin;
        float effectiveHeight = height - topMargin - bottomMargin;

        // 配置画笔并计算星期列宽度
        Paint paint = new Paint();
        paint.setTextSize(smallTextSize);
        // In Chinese, each row also shows the English name below the label, so English "Wednesday"
        // is measured. Otherwise the name with the most chars is measured, which need not be the
        // widest in pixels.
        String widestDay = "zh".equals(Locale.getDefault().getLanguage()) ? "Wednesday" : longestDayName();
        float contentWidth = paint.measureText(widestDay);
        float weekdayColumnWidth = contentWidth + weekdayPadding * 2;
        float timeColumnWidth = dateColumnWidth;
        float weekdayRight = leftMargin + weekdayColumnWidth;
        // This simplifies to width − rightMargin − dateColumnWidth. For example, width 2000,
        // margins 124 and dateColumnWidth 815 put the divider at 1061 and the outer edge at 1876.
        // Only the top and bottom rules reach the outer edge.
        float timeColumnRight = effectiveWidth - weekdayColumnWidth - timeColumnWidth + weekdayRight;

        int textColorPrimary = pickColor(R.color.plan_template_title_color,
                R.color.plan_template_title_color_dark);
        int textColorSecondary = pickColor(R.color.plan_template_date_color,
                R.color.plan_template_date_color_dark);
        int lineColor = pickColor(R.color.plan_template_line_color,
                R.color.plan_template_line_color_dark);

        float cellHeight = effectiveHeight / 7f;
        drawGridLines(canvas, paint, weekdayRight, timeColumnRight, timeColumnRight +
                timeColumnWidth, cellHeight, lineColor, 7);
        drawWeeklyPlanTitle(canvas, paint, textColorPrimary, leftMargin, topMargin,
                titleTextSize, weekdayTextOffset, badgePadding);
        drawDateField(canvas, paint, textColorSecondary, width, rightMargin, dateLabelWidth,
                dateTextSize, dateLabelPadding);
        drawDayLabels(canvas, paint, weekdayColumnWidth, cellHeight, leftMargin, topMargin,
                smallTextSize, lineSpacing, textColorSecondary);
    }

    private void drawPortraitLayout(Canvas canvas, float width, float height) {
        float effectiveWidth = width - leftMargin - rightMargin;

        Paint paint = new Paint();
        paint.setTextSize(smallTextSize);
        String widestDay = "zh".equals(Locale.getDefault().getLanguage()) ? "Wednesday" : longestDayName();
        float contentWidth = paint.measureText(widestDay);
        float weekdayColumnWidth = contentWidth + weekdayPadding * 2;
        float mainContentWidth = effectiveWidth - weekdayColumnWidth;

        // 计算网格尺寸和布局
        int rowCount = isCompactLayout() ? 7 : 8;
        // rowCount is 7 or 8 depending on isCompactLayout. An eighth row gets no day label, and
        // the weekday divider stays seven rows tall.
        float cellHeight = (height - topMargin - bottomMargin) / rowCount;
        float weekdayRight = leftMargin + weekdayColumnWidth;
        // This equals width − rightMargin and is passed as both rightLineX and dateLineX, so the
        // right column collapses to nothing in portrait.
        float timeColumnRight = weekdayRight + mainContentWidth;

        int primaryColor = pickColor(R.color.plan_template_title_color, R.color.plan_template_title_color_dark);
        int secondaryColor = pickColor(R.color.plan_template_date_color, R.color.plan_template_date_color_dark);
        int lineColor = pickColor(R.color.plan_template_line_color, R.color.plan_template_line_color_dark);

        // 绘制网格线和各个组件
        drawGridLines(canvas, paint, weekdayRight, timeColumnRight, timeColumnRight,
                cellHeight, lineColor, rowCount);
        drawWeeklyPlanTitle(canvas, paint, primaryColor, leftMargin, topMargin,
                titleTextSize, weekdayTextOffset, badgePadding);
        drawDateField(canvas, paint, secondaryColor, width, rightMargin, dateLabelWidth,
                dateTextSize, dateLabelPadding);
        drawDayLabels(canvas, paint, weekdayColumnWidth, cellHeight, leftMargin, topMargin,
                smallTextSize, lineSpacing, secondaryColor);
    }

    /**
     * Centres the text horizontally, with the baseline at centerY plus half the bounds height.
     */
    private void drawDayLabel(Canvas canvas, TextPaint textPaint, String label,
                              float centerX, float centerY) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        float labelHeight = bounds.height();
        float labelY = centerY + labelHeight / 2;
        canvas.drawText(label, centerX - bounds.width() / 2.0f, labelY, textPaint);
    }

    /**
     * Draws rowCount + 1 horizontal rules from topMargin in cellHeight steps. The first and last
     * rules reach dateLineX, and the inner ones stop at rightLineX. The vertical rules are the
     * left margin, the weekday divider (always seven rows tall), rightLineX and dateLineX. The
     * last two coincide when their x values are equal.
     */
    private void drawGridLines(Canvas canvas, Paint paint, float leftLineX, float rightLineX,
                               float dateLineX, float cellHeight, int lineColor, int rowCount) {
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);

        float currentY = topMargin;
        for (int i = 0; i <= rowCount; i++) {
            if (i == 0 || i == rowCount) {
                // 首尾行线
                canvas.drawLine(leftMargin, currentY, dateLineX, currentY, paint);
            } else {
                // 中间行线
                canvas.drawLine(leftMargin, currentY, rightLineX, currentY, paint);
            }
            currentY += cellHeight;
        }

        // 绘制垂直网格线
        canvas.drawLine(leftMargin, topMargin, leftMargin, topMargin + rowCount * cellHeight, paint);
        canvas.drawLine(leftLineX, topMargin, leftLineX, topMargin + 7 * cellHeight, paint);
        canvas.drawLine(rightLineX, topMargin, rightLineX, topMargin + rowCount * cellHeight, paint);
        canvas.drawLine(dateLineX, topMargin, dateLineX, topMargin + rowCount * cellHeight, paint);
    }

    /**
     * Every label shares one centerX, the middle of the weekday column, and row i is centred at
     * topMargin + (i + 0.5)·cellHeight. The TextPaint is built after the size, style and colour
     * are set, so it carries those settings.
     */
    private void drawDayLabels(Canvas canvas, Paint paint, float columnWidth, float cellHeight,
                               float margin, float topMargin, float textSize, float lineSpacing,
                               int textColor) {
        // 判断是否为中文locale
        boolean isChinese = "zh".equals(Locale.getDefault().getLanguage());
        // 设置文本大小和样式
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        TextPaint textPaint = new TextPaint(paint);
        // 批量处理每一天
        for (int i = 0; i < 7; i++) {
            float centerX = margin + columnWidth / 2;
            float centerY = topMargin + i * cellHeight + cellHeight / 2;
            if (isChinese) {
                drawBilingualDayLabel(canvas, textPaint, dayLabels[i], defaultDayNames[i],
                        centerX, centerY, lineSpacing);
            } else {
                drawDayLabel(canvas, textPaint, dayLabels[i], centerX, centerY);
            }
        }
    }

    /**
     * Chooses between the two colour resources using the inherited darkMode flag.
     */
    private int pickColor(int lightColor, int darkColor) {
        return darkMode ? context.getColor(darkColor) : context.getColor(lightColor);
    }

    /**
     * 多语言下最长的一个单日
     * @return 返回字符串
     */
    private String longestDayName() {
        // Returns "Wednesday" before drawContent has filled dayLabels. Otherwise the strict >
        // keeps the first of several equally long names.
        if (dayLabels == null || dayLabels.length == 0) {
            return "Wednesday";
        }
        String longest = "";
        for (String day : dayLabels) {
            if (day.length() > longest.length()) {
                longest = day;
            }
        }
        return longest;
    }

    @Override
    protected void drawContent(Canvas canvas, float width, float height) {
        dayLabels = new String[] {
                resources.getString(R.string.note_tab_weekly_plan_monday),
                resources.getString(R.string.note_tab_weekly_plan_tuesday),
                resources.getString(R.string.note_tab_weekly_plan_wednesday),
                resources.getString(R.string.note_tab_weekly_plan_thursday),
                resources.getString(R.string.note_tab_weekly_plan_friday),
                resources.getString(R.string.note_tab_weekly_plan_saturday),
                resources.getString(R.string.note_tab_weekly_plan_sunday)
        };
        // A square page, with width equal to height, takes the portrait layout.
        boolean isLandscape = width > height;
        if (isLandscape) {
            drawLandscapeLayout(canvas, width, height);
        } else {
            drawPortraitLayout(canvas, width, height);
        }
    }
}
