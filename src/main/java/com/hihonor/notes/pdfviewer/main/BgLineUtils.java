/*
 * Paints a note page's background onto a Canvas. It first fills the page colour, then draws a
 * pattern chosen by the resolved background id. Ids 1–8, 16, 21 and 22 are drawn inline as ruled
 * lines, grids, dot arrays and repeated cell groups. Any other id goes to a PaperRenderer from a
 * static registry, with a blank template as the fallback. Sizes come from dp constants converted
 * once at class load and from the page size in PageParamsExpanded, which is also used to scale
 * renderer output onto smaller bitmaps. Two cached Paint objects are reset before each use.
 */
package com.hihonor.notes.pdfviewer.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.notes.writenote.PaperSize;

import java.util.HashMap;
import java.util.Map;

import app.notes.util.NoteLog;
import paper.template.BlankPaperTemplate;
import paper.template.FourQuadrantTemplate;
import paper.template.GridTemplate;
import paper.template.LinedPaper;
import paper.template.LinedPaperTemplate;
import paper.template.MeetingPaperTemplate;
import paper.template.MonthlyPlanPaper;
import paper.template.PaperRenderer;
import paper.template.ReadWritePaper;
import paper.template.SwotTemplate;
import paper.template.WeeklyPlanTemplate;
import paper.template.WordBookTemplate;
import paper.template.WrongQuestionPaper;

public class BgLineUtils {
    /**
     * These values are computed once, when the class loads, using the application context. The
     * application instance must therefore exist before this class is first touched.
     */
    private static final float scaledOffset = CommonUtils2.dpToPx(getAppContext(), 0) * 0.15875f;
    private static final float lineGapDp = CommonUtils2.dpToPx(getAppContext(), 8);
    private static final float marginDp = CommonUtils2.dpToPx(getAppContext(), 12);
    private static final float lineGapWideDp = CommonUtils2.dpToPx(getAppContext(), 20);
    private static final float spacingDp = CommonUtils2.dpToPx(getAppContext(), 18);
    private static final float dashGapDp = CommonUtils2.dpToPx(getAppContext(), 9);
    private static final float stripeSpacingDp = CommonUtils2.dpToPx(getAppContext(), 12);
    /**
     * Created lazily and shared across calls. getLinePaint and getCustomPaint reset stroke width,
     * style and colour every time, so branch-specific changes (dot fill style, deep line colour)
     * do not carry into the next drawBackground.
     */
    private static Paint linePaint;
    private static Paint customLinePaint;
    /**
     * Holds a renderer for each pattern that is not drawn inline. Its keys never overlap the
     * inline ids 1–8, 16, 21 and 22.
     */
    private static final Map<Integer, PaperRenderer> backgroundDrawers = new HashMap<>();

    static {
        // 注册各种图纸绘制器
        backgroundDrawers.put(0, new BlankPaperTemplate(getAppContext()));
        backgroundDrawers.put(9, new LinedPaperTemplate(getAppContext()));
        backgroundDrawers.put(11, new WordBookTemplate(getAppContext()));
        backgroundDrawers.put(12, new WrongQuestionPaper(getAppContext()));
        backgroundDrawers.put(13, new GridTemplate(getAppContext()));
        backgroundDrawers.put(14, new FourQuadrantTemplate(getAppContext()));
        backgroundDrawers.put(15, new MeetingPaperTemplate(getAppContext()));
        backgroundDrawers.put(10, new ReadWritePaper(getAppContext()));
        backgroundDrawers.put(19, new MonthlyPlanPaper(getAppContext()));
        backgroundDrawers.put(17, new SwotTemplate(getAppContext()));
        backgroundDrawers.put(18, new WeeklyPlanTemplate(getAppContext()));
        backgroundDrawers.put(20, new LinedPaper(getAppContext()));
    }

    /**
     * 判断宽高是否符合A5规格
     */
    private static boolean matchesScreenSize(int width, int height) {
        // Uses exact integer equality against the A5 size in either orientation, so a difference
        // of a single unit returns false. The result switches renderers between compact and normal
        // layout.
        PaperSize paperSize = PaperSize.A5;
        int aWidth = paperSize.getWidth();
        int aHeight = paperSize.getHeight();

        // 支持纵向和横向自动适配
        return (width == aWidth && height == aHeight) || (width == aHeight && height == aWidth);
    }

    /**
     * A null canvas or null parameter object is logged, and the method returns without touching
     * the canvas. isBothEntiry is unboxed, so it must be non-null. When true, it selects the
     * custom paint and also sends renderer drawing through the scaled path.
     */
    public static void drawBackground(int width, int height, Canvas canvas, PageBackgroundParams pageBackgroundParams, PageParamsExpanded expandedParams, Boolean isBothEntiry) {
        if (canvas == null || pageBackgroundParams == null || expandedParams == null) {
            NoteLog.error("BgLineUtils", "canvas is null or pageBackgroundParams is null.");
            return;
        }
        boolean isA5Screen = matchesScreenSize(expandedParams.getWidth(), expandedParams.getHeight());

        int bgColor = pageBackgroundParams.getNewColor();
        // The fill comes before the type check, so a type 1 page gets its colour but no lines or
        // renderer output.
        canvas.drawColor(bgColor);
        // The inline branches below key on this resolved id. The renderer fallback instead looks
        // up the raw getBackgroundId value.
        int backgroundId = FileOperationManager.getInstance().getBackgroundIdOrDefault(pageBackgroundParams);
        Paint paint = isBothEntiry ? getCustomPaint() : getLinePaint(width);
        if (pageBackgroundParams.getType() != 1) {
            if (backgroundId == 1) {
                // 绘制横线
                float space = (float) width / 30;
                // Draws ruled lines from y=0, one every width/30 pixels; the +1 adds the line at
                // the top. For example, width 1200 and height 1600 give space 40 and 41 lines, the
                // last at y=1600. Ids 2 and 3 repeat this with 25 and 20 divisions.
                int lineCount = (int) ((float) height / space + 1);
                for (int i = 0; i < lineCount; i++) {
                    canvas.drawLine(0, space * i, width, space * i, paint);
                }
            } else if (backgroundId == 2) {
                // 绘制横线
                float space = (float) width / 25;
                int lineCount = (int) ((float) height / space + 1);
                for (int i = 0; i < lineCount; i++) {
                    canvas.drawLine(0, space * i, width, space * i, paint);
                }
            } else if (backgroundId == 3) {
                // 绘制横线
                float space = (float) width / 20;
                int lineCount = (int) ((float) height / space + 1);
                for (int i = 0; i < lineCount; i++) {
                    canvas.drawLine(0, space * i, width, space * i, paint);
                }
            } else if (backgroundId == 4) {
                // offset is the pixel value of 0 dp. The left column and the bottom band are each
                // a quarter of the width left after removing twice the offset.
                float offset = CommonUtils2.dpToPx(getAppContext(), 0);

                float horizontalSpace = ((float) width - 2 * offset) / 4;
                float verticalLeft = offset + horizontalSpace;
                float verticalBottom = (float) height - offset - horizontalSpace;

                // 横轴线
                canvas.drawLine(offset, verticalBottom, (float) width - offset, verticalBottom, paint);

                // 纵轴线
                canvas.drawLine(verticalLeft, offset, verticalLeft, verticalBottom, paint);

                // 横轴实线
                int space = (int) ((verticalBottom - offset) / 18);
                // space is truncated to an int, so the 18 lines start at y=0 and stop slightly
                // above verticalBottom. They run only from the vertical axis to the right edge.
                for (int i = 0; i < 18; i++) {
                    float y = i * (float) space;
                    canvas.drawLine(verticalLeft, y, (float) width - offset, y, paint);
                }
            } else if (backgroundId == 5) {
                // 绘制田字实线
                float offset = CommonUtils2.dpToPx(getAppContext(), 0);
                // Draws the outer rectangle, a horizontal line a quarter-width above the bottom,
                // and a vertical line a quarter-width from the left that stops at that horizontal
                // line.
                float horizontalSpace = ((float) width - 2 * offset) / 4;
                float topLeft = offset;
                float leftLeft = offset + horizontalSpace;
                float bottomLeft = (float) height - offset;
                float bottomRight = bottomLeft - horizontalSpace;
                float topRight = (float) width - offset;

                // 横轴实线1
                canvas.drawLine(topLeft, topLeft, topRight, topLeft, paint);
                // 横轴实线2
                canvas.drawLine(topLeft, bottomLeft, topRight, bottomLeft, paint);
                // 纵轴实线3
                canvas.drawLine(topLeft, topLeft, topLeft, bottomLeft, paint);
                // 纵轴实线
                canvas.drawLine(topRight, topLeft, topRight, bottomLeft, paint);
                // 横轴实线4
                canvas.drawLine(topLeft, bottomRight, topRight, bottomRight, paint);
                // 纵轴实线4
                canvas.drawLine(leftLeft, topLeft, leftLeft, bottomRight, paint);

            } else if (backgroundId == 6) {
                // 绘制方格上面横线
                float space = (float) width / 30;

                // 横向实线
                int lineCount = (int) ((float) height / space + 1);
                for (int i = 0; i < lineCount; i++) {
                    canvas.drawLine(0, space * i, width, space * i, paint);
                }

                // 纵向实线
                for (int i = 0; i < 29; i++) {
                    // The 29 vertical lines sit at multiples 1 to 29 of space, with the x=0 edge
                    // left undrawn. Together with the rows they form square cells. Ids 7 and 8 use
                    // 24 and 19 lines for 25 and 20 divisions.
                    canvas.drawLine((float) (i + 1) * space, 0, (float) (i + 1) * space, height, paint);
                }
            } else if (backgroundId == 7) {
                // 绘制方格上面横线
                float space = (float) width / 25;

                // 横向实线
                int lineCount = (int) ((float) height / space + 1);
                for (int i = 0; i < lineCount; i++) {
                    canvas.drawLine(0, space * i, width, space * i, paint);
                }

                // 纵向实线
                for (int i = 0; i < 24; i++) {
                    canvas.drawLine((float) (i + 1) * space, 0, (float) (i + 1) * space, height, paint);
                }
            } else if (backgroundId == 8) {
                // 绘制方格上面横线
                float space = (float) width / 20;

                // 横向实线
                int lineCount = (int) ((float) height / space + 1);
                for (int i = 0; i < lineCount; i++) {
                    canvas.drawLine(0, space * i, width, space * i, paint);
                }

                // 纵向实线
                for (int i = 0; i < 19; i++) {
                    canvas.drawLine((float) (i + 1) * space, 0, (float) (i + 1) * space, height, paint);
                }
            } else if (backgroundId == 16) {
                // When width is below 1000, the margin is a fixed 24 px and the radius 2 px.
                // Otherwise the 24 dp and 2 dp values are multiplied by 2.58.
                float scaleRatio = 2.58f;
                float margin = 24f;
                float dotRadius;
                if (width < 1000) {
                    // 小屏幕适配
                    dotRadius = 2f;
                } else {
                    // 大屏幕适配
                    margin = CommonUtils2.dpToPx(getAppContext(), 24) * scaleRatio;
                    dotRadius = CommonUtils2.dpToPx(getAppContext(), 2) * scaleRatio;
                }
                // Portrait pages get 15 columns by 21 rows of dots, landscape 21 by 15, with the
                // first and last dots on the margins. For example, width 800 and height 1200 give
                // margin 24, usable 752 by 1152, and spacing 752/14≈53.7 across and 1152/20=57.6
                // down.
                int cols = height > width ? 15 : 21;
                int rows = height > width ? 21 : 15;
                float usableWidth = width - 2 * margin;
                float usableHeight = height - 2 * margin;
                // 水平间距
                float horizontalSpacing = usableWidth / (cols - 1);
                // 垂直间距
                float verticalSpacing = usableHeight / (rows - 1);
                // 计算起始
                float startX = margin;
                float startY = margin;
                // These style and colour changes land on the shared paint; the paint getter
                // overwrites them on the next call.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getAppContext().getColor(R.color.paper_bg_line));

                // 遍历绘制网格
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < cols; col++) {
                        float x = startX + col * horizontalSpacing;
                        float y = startY + row * verticalSpacing;
                        canvas.drawCircle(x, y, dotRadius, paint);
                    }
                }
            } else if (backgroundId == 21) {
                // 绘制单词本
                final float STRIPE_SPACING = stripeSpacingDp;
                final float DASH_GAP = dashGapDp;
                // Id 21 splits the width inside the margins into stripesPerPeriod square cells: 10
                // in portrait, 14 in landscape. density is the ratio of bitmap height to page
                // height and scales both margins and the minimum gap.
                int stripesPerPeriod = height > width ? 10 : 14;
                float density = ((float) height) / expandedParams.getHeight();
                // 初始化参数
                float verticalMargin = STRIPE_SPACING * density;
                float horizontalMargin = STRIPE_SPACING * density;
                float verticalGap = DASH_GAP * density;

                float fixedSegmentHeight = (width - 2 * horizontalMargin) / stripesPerPeriod;
                // Counts how many cell rows fit, each row taking its cell height plus a minimum
                // gap. Adding one verticalGap cancels the gap not needed after the last row. For
                // example, width 760, height 1000, margins 30, gap 20 and 10 stripes give cells of
                // 70, (1000-60+20)/90 → 10 rows, and dynamicGap (940-700)/9 ≈ 26.7.
                int segmentCount = (int) ((height - 2 * verticalMargin + verticalGap) / (verticalGap + fixedSegmentHeight));

                // Spreads the leftover height over the gaps between rows, so the last row ends
                // exactly at the bottom margin.
                float dynamicGap = (height - 2 * verticalMargin - segmentCount * fixedSegmentHeight) / (segmentCount - 1);

                // 虚线画笔
                Paint dashPaint = new Paint();
                dashPaint.setColor(getAppContext().getColor(R.color.paper_bg_line));
                dashPaint.setStrokeWidth(CommonUtils2.dpToPx(getAppContext(), 1f));
                dashPaint.setStyle(Paint.Style.STROKE);
                // The dash pattern is 10 px drawn, 5 px skipped.
                dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
                paint.setColor(getAppContext().getColor(R.color.paper_bg_line_deep));
                // 纵向绘制
                for (int t = 0; t < segmentCount; t++) {
                    // Each row gets a solid top line, a dashed middle line and a solid bottom
                    // line. Their x range starts at verticalMargin, which equals horizontalMargin
                    // here.
                    float currentY = t * (fixedSegmentHeight + dynamicGap) + verticalMargin;

                    canvas.drawLine(verticalMargin, currentY, width - verticalMargin, currentY, paint);

                    float virtualY = currentY + (fixedSegmentHeight - 2) / 2;
                    canvas.drawLine(verticalMargin, virtualY, width - verticalMargin, virtualY, dashPaint);

                    canvas.drawLine(verticalMargin, currentY + fixedSegmentHeight, width - verticalMargin,
                            currentY + fixedSegmentHeight, paint);

                    // 绘制竖线
                    for (int dot = 0; dot < stripesPerPeriod * 2 + 1; dot++) {
                        // Draws 2×stripesPerPeriod+1 vertical lines at half-cell steps (21 lines
                        // for 10 stripes). Even indexes are solid cell borders; odd indexes are
                        // dashed midlines.
                        float x = horizontalMargin + dot * (fixedSegmentHeight / 2);
                        if (dot % 2 == 0) {
                            canvas.drawLine(x, currentY, x, currentY + fixedSegmentHeight, paint);
                        } else {
                            canvas.drawLine(x, currentY, x, currentY + fixedSegmentHeight, dashPaint);
                        }
                    }
                }
            } else if (backgroundId == 22) {
                // 绘制错题本
                final float MARGIN = marginDp;
                // Id 22 draws groups of four lines LINE_GAP apart. The group count is worked out
                // in unscaled page units, with the wider SPACING in portrait, and rounded to the
                // nearest whole number by adding 0.5.
                final float LINE_GAP = lineGapDp;
                final float SPACING = height > width ? lineGapWideDp : spacingDp;
                float totalPatternHeight = 3 * LINE_GAP + 4;
                float availableHeight = expandedParams.getHeight() - 2 * MARGIN;
                int groupCount = (int) ((availableHeight + SPACING) / (SPACING + totalPatternHeight) + 0.5);

                // scale maps page height onto bitmap height. dynamicSpacing spreads the scaled
                // height left after the groups over groupCount-1 gaps, so the groups fill the
                // space between the top and bottom margins.
                float scale = (float) height / expandedParams.getHeight();
                float scaledLineGap = LINE_GAP * scale;
                float scaledArrayHeight = totalPatternHeight * scale;
                float scaledStartX = MARGIN * scale;
                float scaledStartY = MARGIN * scale;
                float dynamicSpacing = (availableHeight * scale - groupCount * scaledArrayHeight) / (groupCount - 1);

                for (int group = 0; group < groupCount; group++) {
                    float y = group * (scaledArrayHeight + dynamicSpacing) + scaledStartY;
                    float rightEdge = width - scaledStartX;
                    canvas.drawLine(scaledStartX, y, rightEdge, y, paint);

                    y = y + scaledLineGap;
                    canvas.drawLine(scaledStartX, y, rightEdge, y, paint);

                    y = y + scaledLineGap;
                    canvas.drawLine(scaledStartX, y, rightEdge, y, paint);

                    y = y + scaledLineGap;
                    canvas.drawLine(scaledStartX, y, rightEdge, y, paint);
                }
            } else {
                // 使用对应的图纸绘制器绘制图纸背景
                PaperRenderer drawer = backgroundDrawers.get(pageBackgroundParams.getBackgroundId());
                if (drawer == null) {
                    drawer = new BlankPaperTemplate(getAppContext());
                }
                // Registered renderers are shared static instances, so these flags are set again
                // on every call before drawing.
                drawer.setCompactLayout(isA5Screen);
                drawer.setDarkMode(CommonUtils2.isDarkColor(pageBackgroundParams.getNewColor()));

                // Scaling is needed when the bitmap's longest side is shorter than the page's
                // longest side in pixels.
                boolean needScale = isBelowPageSize(width, height, expandedParams);

                if (!needScale && !isBothEntiry) {
                    drawer.draw(canvas, width, height);
                } else {
                    // The page size is converted from dp to px, then the sides are swapped if
                    // needed so direction 0 yields portrait (width not above height) and any other
                    // direction yields landscape.
                    int originalWidth = CommonUtils2.dpToPx(getAppContext(), expandedParams.getWidth());
                    int originalHeight = CommonUtils2.dpToPx(getAppContext(), expandedParams.getHeight());
                    if ((expandedParams.getDirection() == 0 && originalWidth > originalHeight) ||
                            (expandedParams.getDirection() != 0 && originalWidth < originalHeight)) {
                        int temp = originalWidth;
                        originalWidth = originalHeight;
                        originalHeight = temp;
                    }
                    float scaleX = 1f;
                    float scaleY = 1;
                    // A zero side is logged, and the scale stays at 1 so the division is skipped.
                    if (originalWidth == 0 || originalHeight == 0) {
                        NoteLog.error("BgLineUtils", "draw:Params with 0 exists. oriWidth=" + originalWidth + ",oriHeight=" + originalHeight);
                    } else {
                        scaleX = width * 1.0f / originalWidth;
                        scaleY = height * 1.0f / originalHeight;
                    }
                    // The renderer draws at full page size under one uniform scale, the larger of
                    // the two ratios. For example, a 400×600 dp page at density 2 is 800×1200 px;
                    // on a 400×600 bitmap both ratios are 0.5. save and restore keep this scale
                    // from affecting later drawing on the canvas.
                    float scaleTo = Math.max(scaleX, scaleY);
                    canvas.save();
                    canvas.scale(scaleTo, scaleTo);
                    drawer.draw(canvas, originalWidth, originalHeight);
                    canvas.restore();
                }
            }
        }
    }

    private static boolean isBelowPageSize(int width, int height, PageParamsExpanded expandedParams) {
        // Compares only the longest sides. For example, a 1000×500 bitmap against an 800×1200 px
        // page gives 1000<1200, so this returns true.
        int bitmapSize = Math.max(width, height);
        int expandSize = Math.max(CommonUtils2.dpToPx(getAppContext(), expandedParams.getWidth()),
                CommonUtils2.dpToPx(getAppContext(), expandedParams.getHeight()));
        return bitmapSize < expandSize;
    }

    private static Context getAppContext() {
        return HnNotePadApplication.getInstance().getApplicationContext();
    }

    // 获取特定背景ID的绘制器
    public static PaperRenderer getBackgroundDrawer(Integer backgroundId) {
        // Only the static registry is consulted, so inline-drawn ids and unknown ids return null.
        return backgroundDrawers.get(backgroundId);
    }

    private static Paint getCustomPaint() {
        if (customLinePaint == null) {
            customLinePaint = new Paint();
        }
        // Uses a fixed 1 px stroke whatever the bitmap width.
        customLinePaint.setStrokeWidth(1f);
        customLinePaint.setStyle(Paint.Style.FILL);
        // 设置颜色
        customLinePaint.setColor(getAppContext().getResources().getColor(R.color.custom_bg_line));
        return customLinePaint;
    }

    private static Paint getLinePaint(int width) {
        if (linePaint == null) {
            linePaint = new Paint();
        }
        float strokeWidth = CommonUtils2.dpToPx(getAppContext(), 1);
        // Bitmaps narrower than 1000 px get a 0.7 px hairline instead of 1 dp.
        if (width < 1000) {
            strokeWidth = 0.7f;
        }
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.FILL);
        // 设置颜色
        linePaint.setColor(getAppContext().getResources().getColor(R.color.custom_bg_line));
        return linePaint;
    }
}
