/*
 * Picks a text size for a TextView by stepping down from maxTextSize until the text fits, then
 * adjusts the view's max lines and minimum height. autoText clamps the given sizes to the view's
 * pixel max width and height, copies the view's paint into a reused TextPaint, and passes control
 * to adjustTextSize. Unless adjustTextSize returns early, it sets the chosen size in pixels and
 * calls adjustLayoutHeight, which lays the text out with that same paint. Fitting means fitting
 * the available width on one line or, when limitByMaxLines is set and maxLines is not 1, wrapping
 * into no more than maxLines lines. Minimum height changes only after setLineHeight has given
 * positive values.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字自适应工具
 */
public class HnAdjustTextUtil {
    /**
     * Compared with the getMaxWidth and getMaxHeight results; a result of -1 skips the clamp.
     */
    private static final int NO_LIMIT = -1;
    private int singleLineHeight;
    private int multiLineHeight;
    /**
     * Reused across calls and reloaded from the view's paint on each autoText; the size search
     * then changes its size, so it ends up holding the last size tried.
     */
    private TextPaint paint;
    /**
     * Holds only the last layout built by adjustLayoutHeight.
     */
    private StaticLayout layout;
    private float maxTextSize;
    private float minTextSize;
    private float stepSize;
    private boolean limitByMaxLines;
    private TextView textView;

    /**
     * 文字自适应工具类
     *
     * @param maxTextSize 最大字体
     * @param minTextSize 最小字体
     * @param stepSize 自适应步长
     * @param limitByMaxLines 是否限制在最大行数内
     * @param textView 需要自适应的view
     */
    public HnAdjustTextUtil(float maxTextSize, float minTextSize, float stepSize,
        boolean limitByMaxLines, TextView textView) {
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
        this.stepSize = stepSize;
        this.limitByMaxLines = limitByMaxLines;
        this.textView = textView;
    }

    /**
     * 自适应逻辑主流程
     *
     * @param widthMeasureSpec 宽度
     * @param heightMeasureSpec 高度
     * @param textSizeChanged  text尺寸是否改变
     */
    public void autoText(int widthMeasureSpec, int heightMeasureSpec, int textSizeChanged) {
        int maxWidth = textView.getMaxWidth();
        int maxHeight = textView.getMaxHeight();

        // The size arguments are compared with pixel limits directly, so they are used as plain
        // pixel sizes; for example, a width of 600 with a max width of 400 becomes 400.
        if (maxWidth != NO_LIMIT && maxWidth < widthMeasureSpec) {
            widthMeasureSpec = maxWidth;
        }
        if (maxHeight != NO_LIMIT && maxHeight < heightMeasureSpec) {
            heightMeasureSpec = maxHeight;
        }

        // 计算实际可用宽度（扣除控件内边距）
        int availableWidth = widthMeasureSpec - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();

        // When the padding is wider than the space, the text size is left as it is.
        if (availableWidth < 0) {
            return;
        }
        if (paint == null) {
            paint = new TextPaint();
        }
        // Copying on every call picks up typeface and other paint changes made on the view since
        // the previous call.
        paint.set(textView.getPaint());
        // 执行字体大小分段调整逻辑
        adjustTextSize(widthMeasureSpec, heightMeasureSpec, availableWidth, textSizeChanged);
    }

    /**
     * 设置单行/多行行高，并限制文字所占大小不超过该行高
     *
     * @param singleLineHeight 单行行高
     * @param multiLineHeight 两行以及以上行高
     */
    public void setLineHeight(int singleLineHeight, int multiLineHeight) {
        this.singleLineHeight = singleLineHeight;
        this.multiLineHeight = multiLineHeight;
    }

    /**
     * 调整文字大小，尽量保证文字不折行
     *
     * @param widthMeasureSpec 宽度
     * @param heightMeasureSpec 高度
     * @param availableWidth 可用宽度
     * @param textSizeChanged  text尺寸是否改变
     */
    private void adjustTextSize(int widthMeasureSpec, int heightMeasureSpec, int availableWidth, int textSizeChanged) {
        // Integer.MAX_VALUE means no line cap, so there is no line count to fit and the size is
        // left as it is.
        if (limitByMaxLines && (textView.getMaxLines() == Integer.MAX_VALUE)) {
            return;
        }
        // Both values must be positive: a step of 0 or less would never lower the size, so the
        // loop is not entered.
        if (minTextSize <= 0 || stepSize <= 0) {
            return;
        }

        float textSize = maxTextSize;
        CharSequence text = textView.getText();
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        // Measuring the transformed text measures what is drawn, for example with a password
        // transformation.
        if (transformationMethod != null) {
            text = transformationMethod.getTransformation(text, textView);
        }
        paint.setTextSize(textSize);
        float currentWidth = paint.measureText(text.toString());
        // Trace with max 20, min 12 and step 3: the loop tries 20, 17, 14 and 11; at 11 the
        // textSize > minTextSize test fails, so the loop stops one step below the floor.
        while (shouldShrink(currentWidth, availableWidth, textSize)) {
            textSize = textSize - stepSize;
            paint.setTextSize(textSize);
            currentWidth = paint.measureText(text.toString());
        }

        // The clamp raises that 11 back to 12, while the paint keeps 11, the last size it
        // measured.
        textSize = textSize < minTextSize ? minTextSize : textSize;

        // The pixel unit keeps the value from being scaled again by density or font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        adjustLayoutHeight(heightMeasureSpec, widthMeasureSpec, textSizeChanged);
    }

    /**
     * 控制文字多行显示时整行高度
     *
     * @param heightMeasureSpec 高度
     * @param widthMeasureSpec 宽度
     * @param textSizeChanged 文字大小是否改变
     */
    private void adjustLayoutHeight(int heightMeasureSpec, int widthMeasureSpec, int textSizeChanged) {
        // 0 means the size did not change; any other value continues.
        if (textSizeChanged == 0) {
            return;
        }
        // 调整行高
        int maxLines = textView.getMaxLines();
        if (maxLines <= 1) {
            return;
        }

        // 计算实际可用空间
        int availableWidth = widthMeasureSpec - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        // Height uses extended padding, while width uses total padding as in autoText.
        int availableHeight = heightMeasureSpec - textView.getExtendedPaddingBottom() - textView.getExtendedPaddingTop();

        if (availableHeight <= 0) {
            return;
        }
        // 尝试构建布局以计算实际高度
        layout = new StaticLayout(textView.getText(), paint, availableWidth,
            Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
            textView.getLineSpacingExtra(), false);
        // The layout uses the untransformed text at the paint's last tried size, and its line
        // count is not capped by maxLines.
        int actualLineCount = layout.getLineCount();

        // 若实际行数超限，调整 maxLines
        if (layout.getHeight() > availableHeight && actualLineCount > 1 && actualLineCount <= maxLines + 1) {
            // Example: with maxLines 3, a 3-line layout taller than the space lowers maxLines to
            // 2; a layout more than one line over maxLines is left alone.
            textView.setMaxLines(actualLineCount - 1);
        }

        // 若实际行数安全，调整 minHeight
        if (actualLineCount <= 1 && singleLineHeight > 0) {
            // The minimum height is the smaller of the space and the configured height; a space of
            // 40 with singleLineHeight 48 gives 40.
            int minHeight = availableHeight <= singleLineHeight ? availableHeight : singleLineHeight;
            textView.setMinHeight(minHeight);
        }

        if (actualLineCount > 1 && multiLineHeight > 0) {
            int minHeight = availableHeight > multiLineHeight ? multiLineHeight : availableHeight;
            textView.setMinHeight(minHeight);
        }
    }

    /**
     * 判断是否文字可以不折行，尽量大地铺满屏幕
     *
     * @param currentWidth 当前宽度
     * @param availableWidth 可用文字宽度
     * @param textSize 当前文字大小
     * @return boolean
     */
    private boolean shouldShrink(float currentWidth, int availableWidth, float textSize) {
        // In multi-line mode currentWidth is ignored, and the whole layout is rebuilt at the
        // paint's current size on every step.
        if (limitByMaxLines && textView.getMaxLines() != 1) {
            // 多行模式：计算行数
            int lineCount = getLineCountForWidth(availableWidth);
            return lineCount > textView.getMaxLines() && textSize > minTextSize;
        }
        // 单行模式：检查宽度是否超限
        return currentWidth > availableWidth && textSize > minTextSize;
    }

    /**
     * 计算文字占据行数
     *
     * @param availableWidth 可用文字宽度
     * @return int
     */
    private int getLineCountForWidth(int availableWidth) {
        CharSequence text = textView.getText();
        if (text == null) {
            return 0;
        }
        // Wraps the untransformed view text at the paint's current size; the count is not capped
        // by maxLines.
        StaticLayout sl = StaticLayout.Builder.obtain(text, 0, text.length(), paint, availableWidth).build();
        return sl.getLineCount();
    }
}
