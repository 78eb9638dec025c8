/*
 * A custom view that paints two texts as a tiled, slanted watermark. Nothing is drawn until
 * setWaterMarkParams supplies parameters. onDraw then calls drawWatermark, which builds a paint
 * and derives the text height, the slant geometry, the starting x and the row count from the
 * longest text and the measured view size. It passes these to drawWatermarkLines, which draws both
 * texts along one straight segment per column in each row.
 */
package com.hihonor.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import watermark.WaterMarkParams;

public class WaterMarkView extends View {
    private WaterMarkParams params;

    /**
     * Each segment runs from (x, startY) up to (x + horizontalOffset, endY), so the text climbs at
     * the slant angle; lineSpacing is both the rise of one segment and the row step before
     * vertical spacing is added.
     */
    private static void drawWatermarkLines(
            WaterMarkParams params,
            float textWidth,
            float startX,
            float lineSpacing,
            float horizontalOffset,
            int lineCount,
            int textHeight,
            List<String> texts,
            Canvas canvas,
            TextPaint paint) {
        float startY = 0.0F + lineSpacing + 5.0F;
        float endY = 5.0F;
        float endX = startX + horizontalOffset;

        for (int line = 0; line < lineCount; line++) {
            int repeatCount = params.getRepeatCount();
            float startXLine = startX;
            float endXLine = endX;

            for (int col = 0; col < repeatCount; col++) {
                // Each segment gets its own path, running from the lower-left point to the
                // upper-right point.
                Path path = new Path();
                path.moveTo(startXLine, startY);
                path.lineTo(endXLine, endY);

                float textY = (float) textHeight;
                int textCount = texts.size();
                for (int i = 0; i < textCount; i++) {
                    String text = texts.get(i);
                    // The vertical offset pushes each text further from the path by textHeight, so
                    // the first text sits one text height below the segment and the second sits
                    // two.
                    canvas.drawTextOnPath(text, path, 0.0F, textY, paint);
                    textY += (float) textHeight;
                }

                // Moves to the next column: with textWidth 300 and horizontal spacing 30, the
                // segment after col 0 starts 330 to the right of startX.
                startXLine = startX + (col + 1) * (textWidth + params.getHorizontalSpacing());
                // Y for the rest of this row: the start is (line+1)*lineSpacing +
                // line*verticalSpacing and the end is line*(lineSpacing+verticalSpacing), so every
                // segment rises by exactly lineSpacing.
                startY = 0.0F + (line + 1) * lineSpacing + line * params.getVerticalSpacing();
                endXLine = (col + 1) * (textWidth + params.getHorizontalSpacing()) + horizontalOffset + startX;
                endY = 0.0F + line * (lineSpacing + params.getVerticalSpacing());
            }

            // Y for the first segment of the next row, one lineSpacing plus verticalSpacing lower;
            // X resets because the column loop reads startX again.
            startY = 0.0F + (line + 2) * lineSpacing + (line + 1) * params.getVerticalSpacing();
            endY = 0.0F + (line + 1) * (lineSpacing + params.getVerticalSpacing());
        }
    }

    private static TextPaint createPaint(WaterMarkParams params) {
        // setFlags replaces any other default flags with ANTI_ALIAS_FLAG alone.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(params.getTextSize());
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setColor(params.getColor());
        // This comes after setColor, so the alpha from the parameters replaces the alpha carried
        // in the color.
        paint.setAlpha(params.getAlpha());
        paint.setStrokeWidth(1.0F);
        paint.setFakeBoldText(true);
        paint.setTextAlign(params.getTextAlign());
        paint.setLetterSpacing(0.1F);
        paint.setTypeface(params.getTypeface());
        return paint;
    }

    public WaterMarkView(Context context) {
        super(context);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without parameters the view draws only what its superclass draws.
        if (this.params == null) {
            return;
        }
        drawWatermark(canvas, this.params);
    }

    public void setWaterMarkParams(WaterMarkParams params) {
        // Stores the parameters only; they take effect on the next onDraw.
        this.params = params;
    }

    /** Rendering **/
    public void drawWatermark(Canvas canvas, WaterMarkParams waterMarkParams) {
        TextPaint paint = createPaint(waterMarkParams);

        // 计算长度最长的那个文案
        List<String> texts = new ArrayList<>();
        texts.add(waterMarkParams.getFirstText());
        texts.add(waterMarkParams.getSecondText());
        // The texts are compared by character count, not by measured width, and a tie picks the
        // second text.
        String longestText = texts.get(0).length() > texts.get(1).length() ? texts.get(0) : texts.get(1);

        // 获取字号高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is bottom - top + leading - descent; for example top -30, bottom 8, leading 0 and
        // descent 7 give ceil(38 - 7) = 31.
        int textHeight = (int) Math.ceil((fm.bottom - fm.top) + fm.leading
                - fm.descent);
        // 获取视图大小
        int widthMeasureSpec = getMeasuredWidth();
        int heightMeasureSpec = getMeasuredHeight();
        // 计算长度最长的文案宽度
        int textWidth = (int) paint.measureText(longestText);
        // 计算对应文案在视图内截取后的长度
        float overflowHeight = (float) Math.floor(textWidth * Math.sin(Math.toRadians(waterMarkParams.getAngle())));
        float overflowWidth = (float) Math.floor(textWidth * Math.cos(Math.toRadians(waterMarkParams.getAngle())));
        // 计算底边高度，相当于文案文字高度左右
        float bottomHeight = (float) Math.floor(2 * textHeight / Math.cos(Math.toRadians(90 - waterMarkParams.getAngle())));
        // 计算底边长度
        float cutoffWidth = (float) Math.floor(2 * textHeight * Math.tan(Math.toRadians(90 - waterMarkParams.getAngle())));
        // 计算高度，相当于水印行距
        float watermarkHeight = (float) Math.floor(((textWidth - cutoffWidth) * Math.sin(Math.toRadians(90 - waterMarkParams.getAngle()))));
        // 计算整个长度，相当于每一列左右之间的距离
        float totalWidth = bottomHeight + watermarkHeight;
        // 计算初始水印x坐标
        // 计算文字占用总空间的长度
        float textUsedTotalWidth = (float) Math.floor(waterMarkParams.getRepeatCount() * totalWidth + (waterMarkParams.getRepeatCount() - 1) * waterMarkParams.getHorizontalSpacing());
        // 计算剩余空间
        float surplus = (float) Math.floor(widthMeasureSpec - textUsedTotalWidth);
        // xOriginal x轴初始化坐标
        float xOriginal = (float) Math.floor(surplus / 2);
        // watermarkLineCount 水印行数
        int watermarkLineCount = (int) Math.floor(heightMeasureSpec / (overflowHeight + waterMarkParams.getVerticalSpacing()));
        // 计算余数 判断是否需要加上最后一行
        double remainder = Math.floor(heightMeasureSpec % (overflowHeight + waterMarkParams.getVerticalSpacing()));
        // The test reduces to remainder > overflowHeight: for 1070 the remainder is 110 > 100, so
        // a ninth row is added, while 1000 leaves 40 and stays at 8.
        if ((remainder + waterMarkParams.getVerticalSpacing()) > (overflowHeight + waterMarkParams.getVerticalSpacing()))
            watermarkLineCount++;
        // 绘制水印
        drawWatermarkLines(waterMarkParams, totalWidth, xOriginal, overflowHeight, overflowWidth, watermarkLineCount, textHeight, texts, canvas, paint);
    }
}
