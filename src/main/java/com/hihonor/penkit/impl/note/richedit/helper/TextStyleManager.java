/*
 * Applies and removes bold, italic, underline, relative-size and foreground-color spans on an
 * EditText's Editable, and holds the static style that newly typed text takes on. The
 * selection-based entry points first order the selection with getStandardStartAndEnd. They then
 * call the matching remove helper, which trims or splits overlapping spans of that kind so the
 * range is free, and finally set one new span over the whole range. updateTextStyle runs the same
 * remove-then-add steps for every attribute on an inserted range, using GLOBAL_TEXT_STYLE_INFO,
 * then merges touching equal spans once the text holds at least twenty spans.
 * startTextStyleManager has to run before typed text is styled, because it fills BLACK, WHITE and
 * the default color slot that handleInputStr and resetStyleInfo read; stopTextStyleManager resets
 * the shared style again.
 */
package com.hihonor.penkit.impl.note.richedit.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;

import com.hihonor.android.widget.EditText;
import com.hihonor.featurelayer.sharedfeature.stylus.R;
import com.hihonor.penkit.impl.note.richedit.ForegroudColorSearchSpan;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 编辑文本时，内部维护全局文本风格信息
 *
 */
public class TextStyleManager {
    /**
     * 颜色未初始化
     */
    public static final int COLOR_UNINIT_VALUE = -1;

    /**
     * 默认字体大小位置
     */
    public static final int DEFAULT_SIZE_INDEX = 1;

    /**
     * 默认字体颜色位置
     */
    public static final int DEFAULT_FONT_COLOR_INDEX = 6;

    /**
     * 最少需要合并的span数量
     */
    private static final int MINI_NEED_MERGE_SPAN_SIZE = 20;

    /**
     * 默认列表大小10
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * 启动索引0
     */
    private static final int INDEX_START = 0;

    /**
     * 结尾索引1
     */
    private static final int INDEX_END = 1;

    /**
     * 索引计数是2
     */
    private static final int INDEX_COUNT = 2;

    private static final String TAG = "TextStyleManager";

    /**
     * Multipliers handed to RelativeSizeSpan. Index DEFAULT_SIZE_INDEX holds 1.0f, the size that
     * handleInputStr and resetStyleInfo treat as plain text needing no span, and setTextSize
     * accepts only indexes 0 to 4 into this array.
     */
    private static final float[] SIZE_LIST = new float[]{0.85f, 1.0f, 1.15f, 1.3f, 1.45f};

    /* 申明 fontMenu 颜色按钮资源ID */
    private static final int[] FONT_MENU_COLOR_BUTTON_ID = new int[]{};

    /* 申明 工具栏 颜色按钮资源ID */
    private static final int[] TOOL_FONT_COLOR_BUTTON_ID = new int[]{};

    /* 申明 子菜单 颜色通道 */
    private static final int[] SUB_MENU_COLOR_VALUE = new int[]{
            R.color.font_magic_color_8,
            R.color.font_magic_color_11,
            R.color.font_magic_color_4,
            R.color.font_magic_color_2,
            R.color.font_magic_color_1,
            R.color.font_magic_color_6,
            R.color.font_magic_color_gray_10,
    };

    /* 申明 工具栏 颜色通道 */
    private static final String[] TOOL_FONT_MENU_COLOR_VALUE = new String[]{
            "'#FA2A2D'", // 红
            "'#FFBF00'", // 黄
            "'#47CC47'", // 绿
            "'#00AAEE'", // 蓝
            "'#3F56EA'", // 靛蓝
            "'#8A2BE2'", // 紫罗兰
            "'#191919'", // 黑
    };

    /* 申明 手写颜色向量 */
    private static final int MENU_HAND_WRITING_COLOR_VALUE[] = {};

    /**
     * Holds the style that new text should get: three flag bits, a size multiplier and a color. It
     * starts with no flags, size 1.0f and color -1 until resetStyleInfo or startTextStyleManager
     * sets a real color.
     */
    private static final GlobalTextStyleInfo GLOBAL_TEXT_STYLE_INFO = new GlobalTextStyleInfo();

    /**
     * 颜色-黑
     */
    private static int BLACK = COLOR_UNINIT_VALUE;

    /**
     * 颜色-白
     */
    private static int WHITE = COLOR_UNINIT_VALUE;

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private TextStyleManager() {
    }

    /**
     * 给EditText选中字符串添加相应的StyleSpan
     *
     * @param editText  编辑文档
     * @param styleType 风格类型 Typeface.BOLD、Typeface.ITALIC
     */
    public static void addStyleSpanWhitType(EditText editText, int styleType) {
        // A null editor is ignored. Otherwise the selection is ordered low to high, and
        // removeStyleSpan clears style bits matching styleType from that range before one new span
        // covers it, so applying bold twice leaves a single bold span rather than stacked ones.
        if (editText == null) {
            return;
        }

        Editable editable = editText.getText();
        int[] selectIndex = getStandardStartAndEnd(editText);
        int selectLowIndex = selectIndex[0];
        int selectHighIndex = selectIndex[1];

        // 预处理
        removeStyleSpan(editable, selectLowIndex, selectHighIndex, styleType);

        // 真正添加StyleSpan
        editable.setSpan(new StyleSpan(styleType), selectLowIndex, selectHighIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加下划线Span
     *
     * @param editText 编辑栏
     */
    public static void addUnderLine(EditText editText) {
        // Same order as addStyleSpanWhitType: clearing underline spans from the selection first
        // means the new span replaces any underline already there instead of overlapping it, while
        // underline outside the selection survives as trimmed pieces.
        if (editText == null) {
            return;
        }

        Editable editable = editText.getText();
        int[] selectIndex = getStandardStartAndEnd(editText);
        int selectLowIndex = selectIndex[INDEX_START];
        int selectHighIndex = selectIndex[INDEX_END];

        // 预处理
        removeUnderLineSpan(editable, selectLowIndex, selectHighIndex);

        // 添加UnderlineSpan
        editable.setSpan(new UnderlineSpan(), selectLowIndex, selectHighIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 清除选中字符串中相应的StyleSpan
     *
     * @param editText  编辑文档
     * @param styleType 风格类型 Typeface.BOLD、Typeface.ITALIC
     */
    public static void clearStyleSpanWhitType(EditText editText, int styleType) {
        // Only removes. Parts of matching spans lying outside the selection are rebuilt by
        // removeStyleSpan, so bold on [0,10) cleared over [3,5) leaves bold on [0,3) and [5,10).
        if (editText == null) {
            return;
        }

        Editable editable = editText.getText();
        int[] selectIndex = getStandardStartAndEnd(editText);
        int selectLowIndex = selectIndex[0];
        int selectHighIndex = selectIndex[1];

        // 取消指定的所有span
        removeStyleSpan(editable, selectLowIndex, selectHighIndex, styleType);
    }

    /**
     * 取消下划线Span
     *
     * @param editText 编辑栏
     */
    public static void clearUnderLine(EditText editText) {
        // Removal only, with the same splitting as removeUnderLineSpan; nothing is added, so the
        // selected range ends with no underline of its own.
        if (editText == null) {
            return;
        }

        Editable editable = editText.getText();
        int[] selectIndex = getStandardStartAndEnd(editText);
        int selectLowIndex = selectIndex[INDEX_START];
        int selectHighIndex = selectIndex[INDEX_END];

        // 取消UnderLineSpan
        removeUnderLineSpan(editable, selectLowIndex, selectHighIndex);
    }

    /**
     * 根据SIZE_LIST的值返回对应字号的索引值
     *
     * @param fontSize 字体尺寸的float值
     * @return SIZE_LIST 中对应字体尺寸的索引值，未找到时返回默认索引
     */
    public static int findSizeIndexByFontSize(float fontSize) {
        // Exact float comparison against the table: 1.15f returns 2, while a value not in the
        // table, such as 1.2f, falls back to DEFAULT_SIZE_INDEX (1).
        for (int i = 0; i < SIZE_LIST.length; i++) {
            if (SIZE_LIST[i] == fontSize) {
                return i;
            }
        }
        return DEFAULT_SIZE_INDEX;
    }

    /**
     * 给外部获取
     *
     * @return 本地的color black
     */
    public static int getBlack() {
        // Returns -1 until startTextStyleManager resolves the theme's primary text color.
        return BLACK;
    }

    /**
     * 给外部获取
     *
     * @return fontMenu颜色按钮ID
     */
    public static int[] getFontMenuColorButtonId() {
        // Returns a copy, so callers cannot change the static table; the other table getters below
        // copy in the same way.
        return FONT_MENU_COLOR_BUTTON_ID.clone();
    }

    /**
     * 给外部获取
     *
     * @return 手写颜色按钮的映射向量
     */
    public static int[] getMenuHandWritingColorValue() {
        return MENU_HAND_WRITING_COLOR_VALUE.clone();
    }

    /**
     * 给外部获取
     *
     * @return 字号列表的副本
     */
    public static float[] getSizeList() {
        return SIZE_LIST.clone();
    }


    private static int[] getStandardStartAndEnd(EditText editText) {
        int[] res = new int[INDEX_COUNT];
        // With no editor the result is [0, 0].
        if (editText == null) {
            return res;
        }
        int selectLowIndex = editText.getSelectionStart();
        int selectHighIndex = editText.getSelectionEnd();

        // A selection made backwards reports start after end. The three XORs swap the two ints
        // without a temporary: with start 7 and end 3, low = 3^7 = 4, high = 3^4 = 7, low = 7^4 =
        // 3, giving [3, 7].
        if (selectLowIndex > selectHighIndex) {
            selectLowIndex = selectHighIndex ^ selectLowIndex;
            selectHighIndex = selectHighIndex ^ selectLowIndex;
            selectLowIndex = selectHighIndex ^ selectLowIndex;
        }

        res[INDEX_START] = selectLowIndex;
        res[INDEX_END] = selectHighIndex;
        return res;
    }

    /**
     * 给外部获取
     *
     * @return 全局转态变量
     */
    public static GlobalTextStyleInfo getStyleInfo() {
        // Returns the shared instance itself, not a copy, so changes made through it are what
        // handleInputStr reads on the next insertion.
        return GLOBAL_TEXT_STYLE_INFO;
    }

    /**
     * 给外部获取
     *
     * @return subMenuColorValue
     */
    public static int[] getSubMenuColorValue() {
        // The copy reflects slot DEFAULT_FONT_COLOR_INDEX as rewritten by startTextStyleManager,
        // since that method writes into the static array itself.
        return SUB_MENU_COLOR_VALUE.clone();
    }

    /**
     * 给外部获取
     *
     * @return 工具栏颜色按钮ID
     */
    public static int[] getToolFontColorButtonId() {
        return TOOL_FONT_COLOR_BUTTON_ID.clone();
    }

    /**
     * 给外部获取
     *
     * @return 工具栏按钮颜色向量
     */
    public static String[] getToolFontMenuColorValue() {
        return TOOL_FONT_MENU_COLOR_VALUE.clone();
    }

    /**
     * 给外部获取
     *
     * @return 本地的color white
     */
    public static int getWhite() {
        // Set from the same resource as BLACK, so both getters return the same value after
        // startTextStyleManager.
        return WHITE;
    }

    private static void handleInputStr(Editable editable, int startIndex, int endIndex, int stage) {
        // Each of the five attributes follows one pattern: strip that kind of span from the
        // inserted range, then add one fresh span only if the shared style asks for it. Stripping
        // first is what stops an earlier span, or a repeated call for the same range, from leaving
        // a second bold or italic layer on the text.
        final GlobalTextStyleInfo tmpGlobalInfo = GLOBAL_TEXT_STYLE_INFO;
        if (tmpGlobalInfo == null) {
            return;
        }

        /* 为了防止"加粗"、"斜体"重复二次叠加 */
        /* case1 加粗 */
        removeStyleSpan(editable, startIndex, endIndex, Typeface.BOLD);
        // The bit test reads GLOBAL_FLAG_BOLD (0x001) from the shared flag word; with flags 0x005,
        // bold and underline are applied but italic is not.
        if ((getStyleInfo().getGlobalTextStyleFlag() & GlobalTextStyleInfo.GLOBAL_FLAG_BOLD) != 0) {
            editable.setSpan(new StyleSpan(Typeface.BOLD),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* case2 斜体 */
        removeStyleSpan(editable, startIndex, endIndex, Typeface.ITALIC);
        if ((getStyleInfo().getGlobalTextStyleFlag() & GlobalTextStyleInfo.GLOBAL_FLAG_ITALIC) != 0) {
            editable.setSpan(new StyleSpan(Typeface.ITALIC),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* case3 下划线 */
        removeUnderLineSpan(editable, startIndex, endIndex);
        if ((getStyleInfo().getGlobalTextStyleFlag() & GlobalTextStyleInfo.GLOBAL_FLAG_UNDERLINE) != 0) {
            editable.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* case4 字号大小 */
        /* Rule4 移除RSS值, 此处当前设置的值为默认值 1.0f则不做span的额外设置 */
        removeRelativeSizeSpan(editable, startIndex, endIndex);
        // The default size 1.0f is expressed by the absence of a span, so a RelativeSizeSpan is
        // added only for the other sizes, for example 1.3f after index 3 was chosen.
        if (tmpGlobalInfo.getCurrentSize() != SIZE_LIST[DEFAULT_SIZE_INDEX]) {
            editable.setSpan(new RelativeSizeSpan(tmpGlobalInfo.getCurrentSize()),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* case5 字体颜色 */
        removeForegroundColorSpan(editable, startIndex, endIndex);
        // BLACK and WHITE both hold the theme's primary text color set in startTextStyleManager.
        // Text in that color gets no ForegroundColorSpan and so renders in the view's own text
        // color. Before startTextStyleManager runs, both are -1, so any real color gets a span.
        if (tmpGlobalInfo.getCurrentTextColor() != BLACK
                && tmpGlobalInfo.getCurrentTextColor() != WHITE) {
            editable.setSpan(new ForegroundColorSpan(tmpGlobalInfo.getCurrentTextColor()),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Merging is attempted after every insertion but returns early until the text holds
        // MINI_NEED_MERGE_SPAN_SIZE (20) spans.
        mergeSpanIfNeed(editable);
    }

    private static void mergeBoldOrItalic(Editable editable, ArrayList<StyleSpan> styleSpans, int styleType) {
        // DEFAULT_SIZE_INDEX is 1 here, so an empty list returns at once.
        if (styleSpans.size() < DEFAULT_SIZE_INDEX) {
            return;
        }

        // The list is in start order because it was filled from a sorted array. When a span ends
        // where the next begins, both are replaced by one span covering the two, and the new span
        // takes the next slot so the following pair can extend it: bold [0,2), [2,4), [4,6)
        // becomes [0,4) and then [0,6).
        for (int index = 0; index < styleSpans.size() - DEFAULT_SIZE_INDEX; index++) {
            StyleSpan preSpan = styleSpans.get(index);
            StyleSpan nextSpan = styleSpans.get(index + 1);
            if (editable.getSpanEnd(preSpan) == editable.getSpanStart(nextSpan)) {
                StyleSpan newStyleSpan = new StyleSpan(styleType);
                editable.setSpan(newStyleSpan, editable.getSpanStart(preSpan),
                        editable.getSpanEnd(nextSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.removeSpan(preSpan);
                editable.removeSpan(nextSpan);
                styleSpans.set(index + 1, newStyleSpan);
            }
        }
    }

    private static void mergeColorSpan(Editable editable) {
        // Only spans of equal color that touch end to start are joined; red [0,3) next to blue
        // [3,5) stays two spans.
        ForegroundColorSpan[] arraySpan = editable
                .getSpans(0, editable.length(), ForegroundColorSpan.class);
        // Sorting by start lets the loop compare only neighbours. The comparator reads current
        // span positions, so the sort has to finish before any span is removed.
        Arrays.sort(arraySpan, (span1, span2) -> editable.getSpanStart(span1) - editable.getSpanStart(span2));
        for (int index = 0; index < arraySpan.length - DEFAULT_SIZE_INDEX; index++) {
            ForegroundColorSpan preSpan = arraySpan[index];
            ForegroundColorSpan nextSpan = arraySpan[index + DEFAULT_SIZE_INDEX];
            if (editable.getSpanEnd(preSpan) == editable.getSpanStart(nextSpan)) {
                if (preSpan.getForegroundColor() == nextSpan.getForegroundColor()) {
                    ForegroundColorSpan newColorSpan = new ForegroundColorSpan(preSpan.getForegroundColor());
                    editable.setSpan(newColorSpan, editable.getSpanStart(preSpan),
                            editable.getSpanEnd(nextSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.removeSpan(preSpan);
                    editable.removeSpan(nextSpan);
                    // Storing the merged span in the next slot lets a run of three touching red
                    // spans [0,3), [3,5), [5,8) collapse step by step into one [0,8).
                    arraySpan[index + DEFAULT_SIZE_INDEX] = newColorSpan;
                }
            }
        }
    }

    private static void mergeSpanIfNeed(Editable editable) {
        if (editable == null) {
            return;
        }

        // Counts spans of every type, not only the five styled kinds, so other spans on the text
        // also count toward the threshold of 20.
        if (editable.getSpans(0, editable.length(), Object.class).length
                < MINI_NEED_MERGE_SPAN_SIZE) {
            return;
        }

        // The four passes are independent, and each rereads its own span type. If a span call
        // throws in one pass, the error is logged, and the passes after it are skipped, leaving
        // whatever merges were already done.
        try {
            Log.i(TAG, "merge span start.");
            mergeUnderlineSpan(editable);
            mergeStyleSpan(editable);
            mergeTextSizeSpan(editable);
            mergeColorSpan(editable);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "merge span fail.");
        }
    }

    private static void mergeStyleSpan(Editable editable) {
        // Spans are grouped by exact style value. Only pure BOLD and pure ITALIC spans are merged;
        // BOLD_ITALIC and any other value fall to the default branch and stay as they are.
        StyleSpan[] arraySpan = editable.getSpans(0, editable.length(), StyleSpan.class);
        Arrays.sort(arraySpan, (span1, span2) -> editable.getSpanStart(span1) - editable.getSpanStart(span2));

        ArrayList<StyleSpan> boldSpanList = new ArrayList<>(DEFAULT_LIST_SIZE);
        ArrayList<StyleSpan> italicSpanList = new ArrayList<>(DEFAULT_LIST_SIZE);
        for (int index = 0; index < arraySpan.length - DEFAULT_SIZE_INDEX; index++) {
            switch (arraySpan[index].getStyle()) {
                case Typeface.BOLD:
                    boldSpanList.add(arraySpan[index]);
                    break;
                case Typeface.ITALIC:
                    italicSpanList.add(arraySpan[index]);
                    break;
                default:
                    break;
            }
        }
        mergeBoldOrItalic(editable, boldSpanList, Typeface.BOLD);
        mergeBoldOrItalic(editable, italicSpanList, Typeface.ITALIC);
    }

    private static void mergeTextSizeSpan(Editable editable) {
        // Two neighbours are joined only when they touch and share the same multiplier, compared
        // exactly as floats; 1.15f next to 1.3f stays two spans.
        RelativeSizeSpan[] arraySpan = editable
                .getSpans(0, editable.length(), RelativeSizeSpan.class);
        Arrays.sort(arraySpan, (span1, span2) -> editable.getSpanStart(span1) - editable.getSpanStart(span2));
        for (int index = 0; index < arraySpan.length - DEFAULT_SIZE_INDEX; index++) {
            RelativeSizeSpan preSpan = arraySpan[index];
            RelativeSizeSpan nextSpan = arraySpan[index + 1];
            if (editable.getSpanEnd(preSpan) == editable.getSpanStart(nextSpan)) {
                if (preSpan.getSizeChange() == nextSpan.getSizeChange()) {
                    RelativeSizeSpan newSizeSpan = new RelativeSizeSpan(preSpan.getSizeChange());
                    editable.setSpan(newSizeSpan, editable.getSpanStart(preSpan),
                            editable.getSpanEnd(nextSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.removeSpan(preSpan);
                    editable.removeSpan(nextSpan);
                    arraySpan[index + DEFAULT_SIZE_INDEX] = newSizeSpan;
                }
            }
        }
    }

    private static void mergeUnderlineSpan(Editable editable) {
        // Underline carries no value, so any two underline spans where one ends exactly where the
        // next begins are merged, whatever other spans cover that text.
        UnderlineSpan[] arraySpan = editable
                .getSpans(0, editable.length(), UnderlineSpan.class);
        Arrays.sort(arraySpan, (span1, span2) -> editable.getSpanStart(span1) - editable.getSpanStart(span2));
        for (int index = 0; index < arraySpan.length - DEFAULT_SIZE_INDEX; index++) {
            UnderlineSpan preSpan = arraySpan[index];
            UnderlineSpan nextSpan = arraySpan[index + DEFAULT_SIZE_INDEX];
            if (editable.getSpanEnd(preSpan) == editable.getSpanStart(nextSpan)) {
                UnderlineSpan newSpan = new UnderlineSpan();
                editable.setSpan(newSpan, editable.getSpanStart(preSpan),
                        editable.getSpanEnd(nextSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.removeSpan(preSpan);
                editable.removeSpan(nextSpan);
                arraySpan[index + DEFAULT_SIZE_INDEX] = newSpan;
            }
        }
    }

    private static void removeForegroundColorSpan(Editable editable, int startIndex, int endIndex) {
        // Instances of ForegroudColorSearchSpan are skipped, so recoloring a range leaves them in
        // place while ordinary color spans are trimmed.
        ForegroundColorSpan[] spans = editable.getSpans(startIndex, endIndex, ForegroundColorSpan.class);
        for (int index = 0; index < spans.length; index++) {
            if (spans[index] instanceof ForegroudColorSearchSpan) {
                continue;
            }

            // The four cases below compare the span [spanStart, spanEnd) with the range
            // [startIndex, endIndex): fully inside, sticking out on the left, sticking out on the
            // right, or covering it on both sides. A span that only touches the range, such as
            // [0,4) against [4,6), matches none of them and is kept.
            int spanStartIndex = editable.getSpanStart(spans[index]);
            int spanEndIndex = editable.getSpanEnd(spans[index]);
            // case 1
            if (spanStartIndex >= startIndex && spanEndIndex <= endIndex) {
                // Case 1 spans lie wholly inside the range and are dropped without replacement.
                editable.removeSpan(spans[index]);
                continue;
            }
            // case 2
            if (spanStartIndex < startIndex && startIndex < spanEndIndex && spanEndIndex <= endIndex) {
                // Left overhang: span [1,5) against range [3,8) is replaced by the same color on
                // [1,3).
                editable.removeSpan(spans[index]);
                editable.setSpan(new ForegroundColorSpan(spans[index].getForegroundColor()),
                        spanStartIndex, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 3
            if (startIndex <= spanStartIndex && spanEndIndex > endIndex && spanStartIndex < endIndex) {
                // Right overhang: span [5,10) against range [3,8) becomes [8,10).
                editable.removeSpan(spans[index]);
                editable.setSpan(new ForegroundColorSpan(spans[index].getForegroundColor()),
                        endIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 4
            if (spanStartIndex < startIndex && spanEndIndex > endIndex) {
                // Covering both sides: span [1,10) against range [3,8) is split into [1,3) and
                // [8,10), two new spans of the original color.
                editable.removeSpan(spans[index]);
                ForegroundColorSpan previousSpan = new ForegroundColorSpan(spans[index].getForegroundColor());
                ForegroundColorSpan backSpan = new ForegroundColorSpan(spans[index].getForegroundColor());
                editable.setSpan(previousSpan, spanStartIndex,
                        startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(backSpan, endIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void removeRelativeSizeSpan(Editable editable, int startIndex, int endIndex) {
        RelativeSizeSpan[] spans = editable
                .getSpans(startIndex, endIndex, RelativeSizeSpan.class);
        for (int index = 0; index < spans.length; index++) {
            // Same four-case trimming as removeForegroundColorSpan, keeping the multiplier of each
            // trimmed span; no span class is exempt here.
            int spanStartIndex = editable.getSpanStart(spans[index]);
            int spanEndIndex = editable.getSpanEnd(spans[index]);
            // case 1
            if (spanStartIndex >= startIndex && spanEndIndex <= endIndex) {
                editable.removeSpan(spans[index]);
                continue;
            }
            // case 2
            if (spanStartIndex < startIndex && startIndex < spanEndIndex && spanEndIndex <= endIndex) {
                editable.removeSpan(spans[index]);
                editable.setSpan(new RelativeSizeSpan(spans[index].getSizeChange()),
                        spanStartIndex, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 3
            if (startIndex <= spanStartIndex && spanEndIndex > endIndex && spanStartIndex < endIndex) {
                editable.removeSpan(spans[index]);
                editable.setSpan(new RelativeSizeSpan(spans[index].getSizeChange()),
                        endIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 4
            if (spanStartIndex < startIndex && spanEndIndex > endIndex) {
                // With an empty range, such as start and end both 5, a span [2,8) still lands in
                // this case and is split at 5 into [2,5) and [5,8).
                editable.removeSpan(spans[index]);
                RelativeSizeSpan previousSpan = new RelativeSizeSpan(spans[index].getSizeChange());
                RelativeSizeSpan backSpan = new RelativeSizeSpan(spans[index].getSizeChange());
                editable.setSpan(previousSpan, spanStartIndex, startIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(backSpan, endIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void removeStyleSpan(Editable editable, int startIndex, int endIndex, int styleType) {
        // Every StyleSpan overlapping the range is fetched, whatever its style; the bit test below
        // picks the relevant ones.
        StyleSpan[] spans = editable.getSpans(startIndex, endIndex, StyleSpan.class);
        for (int index = 0; index < spans.length; index++) {
            // This is a bit test. A span whose style shares any bit with styleType is handled. The
            // pieces rebuilt in cases 2 to 4 keep the style of the span they replace.
            if ((spans[index].getStyle() & styleType) == 0) {
                continue;
            }
            int spanStartIndex = editable.getSpanStart(spans[index]);
            int spanEndIndex = editable.getSpanEnd(spans[index]);
            // otherStyle keeps the bits the caller is not clearing. For a BOLD_ITALIC span [2,10)
            // cleared of BOLD over [4,6), otherStyle is ITALIC, so ITALIC is set on the overlap
            // [4,6). Case 4 then rebuilds BOLD_ITALIC on [2,4) and [6,10), so italic stays
            // continuous and bold is gone only inside the range.
            int otherStyle = spans[index].getStyle() & ~styleType;
            int keepStart = Math.max(spanStartIndex, startIndex);
            int keepEnd = Math.min(spanEndIndex, endIndex);
            // keepStart < keepEnd requires a real overlap, so a span that only touches the range
            // produces no zero-length span.
            if (otherStyle != 0 && keepStart < keepEnd) {
                editable.setSpan(new StyleSpan(otherStyle), keepStart, keepEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // case 1
            if (spanStartIndex >= startIndex && spanEndIndex <= endIndex) {
                editable.removeSpan(spans[index]);
                continue;
            }
            // case 2
            if (spanStartIndex < startIndex && startIndex < spanEndIndex && spanEndIndex <= endIndex) {
                editable.removeSpan(spans[index]);
                // The left piece keeps the full original style, including the bits being cleared,
                // because it lies outside the range.
                editable.setSpan(new StyleSpan(spans[index].getStyle()),
                        spanStartIndex, startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 3
            if (startIndex <= spanStartIndex && spanEndIndex > endIndex && spanStartIndex < endIndex) {
                editable.removeSpan(spans[index]);
                editable.setSpan(new StyleSpan(spans[index].getStyle()), endIndex, spanEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 4
            if (spanStartIndex < startIndex && spanEndIndex > endIndex) {
                // Covering both sides: both outer pieces keep the full original style, while the
                // middle received only otherStyle above.
                editable.removeSpan(spans[index]);
                StyleSpan previousSpan = new StyleSpan(spans[index].getStyle());
                StyleSpan backSpan = new StyleSpan(spans[index].getStyle());
                editable.setSpan(previousSpan, spanStartIndex, startIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(backSpan, endIndex, spanEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void removeUnderLineSpan(Editable editable, int startIndex, int endIndex) {
        // Same four cases as the other remove helpers. Underline has no attributes, so every
        // rebuilt piece is a new plain UnderlineSpan.
        UnderlineSpan[] spans = editable.getSpans(startIndex, endIndex, UnderlineSpan.class);
        for (int index = 0; index < spans.length; index++) {
            int spanStartIndex = editable.getSpanStart(spans[index]);
            int spanEndIndex = editable.getSpanEnd(spans[index]);
            // case 1
            if (spanStartIndex >= startIndex && spanEndIndex <= endIndex) {
                editable.removeSpan(spans[index]);
                continue;
            }
            // case 2
            if (spanStartIndex < startIndex && startIndex < spanEndIndex && spanEndIndex <= endIndex) {
                editable.removeSpan(spans[index]);
                editable.setSpan(new UnderlineSpan(), spanStartIndex,
                        startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 3
            if (startIndex <= spanStartIndex && spanEndIndex > endIndex && spanStartIndex < endIndex) {
                editable.removeSpan(spans[index]);
                editable.setSpan(new UnderlineSpan(), endIndex,
                        spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // case 4
            if (spanStartIndex < startIndex && spanEndIndex > endIndex) {
                editable.removeSpan(spans[index]);
                UnderlineSpan previousSpan = new UnderlineSpan();
                UnderlineSpan backSpan = new UnderlineSpan();
                editable.setSpan(previousSpan, spanStartIndex,
                        startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(backSpan, endIndex, spanEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 重置全局风格信息
     *
     * @param context 上下文
     */
    public static void resetStyleInfo(Context context) {
        // Clears the three global flags and returns the size to 1.0f. The color comes from
        // SUB_MENU_COLOR_VALUE slot 6, which startTextStyleManager may already have replaced with
        // the theme's text color resource; with a null context the previous color is kept.
        if (GLOBAL_TEXT_STYLE_INFO == null) {
            Log.e(TAG, "resetStyleInfo but GLOBAL_TEXT_STYLE_INFO is null");
            return;
        }

        GLOBAL_TEXT_STYLE_INFO.changeGlobalTextStyleFlag(GlobalTextStyleInfo.GLOBAL_FLAG_BOLD,
                SelectionContextInfo.REMOVE_MODE);
        GLOBAL_TEXT_STYLE_INFO.changeGlobalTextStyleFlag(GlobalTextStyleInfo.GLOBAL_FLAG_ITALIC,
                SelectionContextInfo.REMOVE_MODE);
        GLOBAL_TEXT_STYLE_INFO.changeGlobalTextStyleFlag(GlobalTextStyleInfo.GLOBAL_FLAG_UNDERLINE,
                SelectionContextInfo.REMOVE_MODE);
        // Reads through the copying getter; the value is SIZE_LIST[1], 1.0f.
        GLOBAL_TEXT_STYLE_INFO.setCurrentSize(getSizeList()[DEFAULT_SIZE_INDEX]);

        if (context != null) {
            GLOBAL_TEXT_STYLE_INFO.setCurrentTextColor(context.getColor(
                    SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX]));
        }
    }

    /**
     * 设置选中字符的颜色
     *
     * @param editText 文档
     * @param colorId  颜色ID
     * @param context  上下文
     */
    public static void setTextColor(EditText editText, int colorId, Context context) {
        // Both editor and context are needed, because the color resource is resolved through the
        // context.
        if (editText == null || context == null) {
            return;
        }

        Editable editable = editText.getText();
        int[] selectIndex = getStandardStartAndEnd(editText);
        int selectLowIndex = selectIndex[INDEX_START];
        int selectHighIndex = selectIndex[INDEX_END];

        // 预处理
        try {
            removeForegroundColorSpan(editable, selectLowIndex, selectHighIndex);

            // 真正增加ForegroundColorSpan
            editable.setSpan(new ForegroundColorSpan(context.getColor(colorId)),
                    selectLowIndex, selectHighIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Resources.NotFoundException e) {
            // context.getColor throws Resources.NotFoundException for an id with no color
            // resource; the exception is logged with the id and not passed on.
            Log.e(TAG, "NotFoundException colorId = " + colorId);
        }
    }

    /**
     * 设置选中字符的字号
     *
     * @param editText  文档
     * @param sizeIndex 大小
     */
    public static void setTextSize(EditText editText, int sizeIndex) {
        // Indexes outside 0 to SIZE_LIST.length - 1 (0 to 4) are ignored before the text is
        // touched.
        if (editText == null || sizeIndex < 0) {
            return;
        }
        if (sizeIndex >= SIZE_LIST.length) {
            return;
        }

        Editable editable = editText.getText();
        int[] selectIndex = getStandardStartAndEnd(editText);
        int selectLowIndex = selectIndex[INDEX_START];
        int selectHighIndex = selectIndex[INDEX_END];

        // 预处理
        removeRelativeSizeSpan(editable, selectLowIndex, selectHighIndex);

        // 真正增加RelativeSizeSpan
        editable.setSpan(new RelativeSizeSpan(SIZE_LIST[sizeIndex]), selectLowIndex,
                selectHighIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 进入笔记时调用一次
     *
     * @param context 上下文
     */
    public static void startTextStyleManager(Context context) {
        // Has to run before styled typing, because it fills BLACK and WHITE, which handleInputStr
        // compares against.
        if (context == null) {
            Log.e(TAG, "startTextStyleManager error, context is null !!!");
            return;
        }
        // Reset sets the color from the current slot 6; that color is overwritten at the end of
        // this method with the theme color.
        resetStyleInfo(context);

        // 默认字体颜色
        TypedValue typedValue = new TypedValue();
        // Looks up the theme's textColorPrimary attribute with references followed. Its resource
        // id then replaces the default slot in the static SUB_MENU_COLOR_VALUE array, so later
        // resets and later copies from getSubMenuColorValue see it.
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        int resId = typedValue.resourceId;
        SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX] = resId;
        int defaultColor = context.getColor(SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX]);
        // BLACK and WHITE are both set from the same resource, so the default-color test in
        // handleInputStr matches exactly this one color.
        TextStyleManager.BLACK = context.getColor(resId);
        TextStyleManager.WHITE = context.getColor(resId);

        // Replaces the color written by resetStyleInfo, so the shared style starts with the theme
        // text color.
        getStyleInfo().setCurrentTextColor(defaultColor);
    }

    /**
     * 移除笔记时调用一次
     *
     * @param context 上下文
     */
    public static void stopTextStyleManager(Context context) {
        if (context == null) {
            Log.e(TAG, "stopTextStyleManager error, context is null !!!");
            return;
        }
        // Only resets the shared style; slot 6, BLACK and WHITE keep the values set by
        // startTextStyleManager.
        resetStyleInfo(context);
    }

    /**
     * 根据全局状态Flag设置新加入字符串的样式
     *
     * @param editable  文档
     * @param startIndex 起始索引
     * @param endIndex   结束索引
     * @param stage      输入阶段
     */
    public static void updateTextStyle(Editable editable, int startIndex, int endIndex, int stage) {
        if (editable == null) {
            return;
        }
        // Bounds are checked before any span work: with length 5, start 3 and end 7 the call only
        // logs. Start equal to end passes and styles an empty range.
        if (startIndex < 0 || endIndex > editable.length() || startIndex > endIndex) {
            Log.w(TAG, "updateTextStyle fail : start = "
                    + startIndex + " end = " + endIndex + " l = " + editable.length());
            return;
        }

        try {
            // Span calls inside handleInputStr may throw for ranges the Editable rejects; the
            // catch logs the failure, so it does not reach the caller.
            handleInputStr(editable, startIndex, endIndex, stage);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            Log.e(TAG, "handleInputStr occur exception");
        }
    }

    /**
     * 记录全局的3个flag和当前的size+color
     *
     */
    public static class GlobalTextStyleInfo {
        /**
         * 全局加粗值0x001
         */
        public static final int GLOBAL_FLAG_BOLD = 0x001;

        /**
         * 全局的斜体值0x002
         */
        public static final int GLOBAL_FLAG_ITALIC = 0x002;

        /**
         * 全局下划线0x004
         */
        public static final int GLOBAL_FLAG_UNDERLINE = 0x004;

        /**
         * 全局变量-风格标识   0x001   bold  0x002   italic   0x004  underline
         */
        private int mGlobalTextStyleFlag = 0x0;

        /**
         * 当前字号
         */
        private float currentSize = SIZE_LIST[DEFAULT_SIZE_INDEX];

        /**
         * 当前文本颜色
         */
        private int currentTextColor = COLOR_UNINIT_VALUE;

        /**
         * 更新全局风格Flag
         *
         * @param flag 0x001   bold  0x002   italic   0x004  underline
         * @param op   mode 0 是add 1 是 remove
         */
        public void changeGlobalTextStyleFlag(int flag, int op) {
            // op takes SelectionContextInfo's ADD_MODE (0) or REMOVE_MODE (1); any other value
            // leaves the flags unchanged. Removing italic 0x002 from 0x003 leaves 0x001, and
            // adding a bit already set changes nothing.
            switch (op) {
                case SelectionContextInfo.ADD_MODE: {
                    this.mGlobalTextStyleFlag |= flag;
                }
                break;
                case SelectionContextInfo.REMOVE_MODE: {
                    this.mGlobalTextStyleFlag &= ~flag;
                }
                break;
                default:
                    break;
            }
        }

        /**
         * get size
         *
         * @return fontSize
         */
        public float getCurrentSize() {
            return currentSize;
        }

        /**
         * getter color
         *
         * @return int
         */
        public int getCurrentTextColor() {
            return currentTextColor;
        }

        /**
         * getter flag
         *
         * @return int
         */
        public int getGlobalTextStyleFlag() {
            return mGlobalTextStyleFlag;
        }

        /**
         * 设置size
         *
         * @param currentSize fontSize
         */
        public void setCurrentSize(float currentSize) {
            this.currentSize = currentSize;
        }

        /**
         * setter
         *
         * @param currentTextColor 颜色
         */
        public void setCurrentTextColor(int currentTextColor) {
            this.currentTextColor = currentTextColor;
        }
    }

    /**
     * 鼠标点选记录的信息
     *
     */
    public static class SelectionContextInfo {
        /**
         * 添加模式
         */
        public static final int ADD_MODE = 0;

        /**
         * 移除模式
         */
        public static final int REMOVE_MODE = 1;

        /**
         * 加粗标识
         */
        public static final int FLAG_BEFORE_BOLD = 0x01;

        /**
         * 全粗值
         */
        public static final int FLAG_ALL_BOLD = 0x02;

        /**
         * 斜体标识
         */
        public static final int FLAG_BEFORE_ITALIC = 0x04;

        /**
         * 全斜體标识
         */
        public static final int FLAG_ALL_ITALIC = 0x08;

        /**
         * 下划线标识
         */
        public static final int FLAG_BEFORE_UNDERLINE = 0x10;

        /**
         * 全部下划线标识
         */
        public static final int FLAG_ALL_UNDERLINE = 0x20;

        /**
         * 当前选区风格标识
         */
        private int mCurrentSelectionFlag = 0x0;

        /**
         * 之前文本的字号
         */
        private float beforeTextSize = SIZE_LIST[DEFAULT_SIZE_INDEX];

        /**
         * 最大字号
         */
        private float maxTextSize = SIZE_LIST[DEFAULT_SIZE_INDEX];

        /**
         * 之前文本的颜色
         */
        private int beforeTextColor = COLOR_UNINIT_VALUE;

        /**
         * 整体文本颜色
         */
        private int textAllColor = COLOR_UNINIT_VALUE;

        /**
         * 选区结束位置
         */
        private int selEnd;

        /**
         * 选区起始位置
         */
        private int selStart;

        /**
         * 更改选区风格标志
         *
         * @param flag 风格标识
         * @param op   0相加，1相减
         */
        public void changeCurrentSelectionFlag(int flag, int op) {
            // Same add/remove bit logic as GlobalTextStyleInfo, over the FLAG_BEFORE_ and
            // FLAG_ALL_ bits 0x01 to 0x20; adding 0x02 to 0x01 gives 0x03.
            switch (op) {
                case ADD_MODE: {
                    this.mCurrentSelectionFlag |= flag;
                }
                break;
                case REMOVE_MODE: {
                    this.mCurrentSelectionFlag &= ~flag;
                }
                break;
                default:
                    break;
            }
        }

        /**
         * getters
         *
         * @return 颜色
         */
        public int getBeforeTextColor() {
            return beforeTextColor;
        }

        /**
         * getters
         *
         * @return 字号
         */
        public float getBeforeTextSize() {
            return beforeTextSize;
        }

        /**
         * getters
         *
         * @return int
         */
        public int getCurrentSelectionFlag() {
            return mCurrentSelectionFlag;
        }

        /**
         * getters
         *
         * @return 字号
         */
        public float getMaxTextSize() {
            return maxTextSize;
        }

        /**
         * getters
         *
         * @return 选择结束
         */
        public int getSelEnd() {
            return selEnd;
        }

        /**
         * getters
         *
         * @return int
         */
        public int getSelStart() {
            return selStart;
        }

        /**
         * getters
         *
         * @return textAllColor
         */
        public int getTextAllColor() {
            return textAllColor;
        }

        /**
         * 检查相同SelectionContext
         *
         * @param curInfo context
         * @return boolean
         */
        public boolean isSameInfo(SelectionContextInfo curInfo) {
            // Equal only when all seven fields match. The two sizes are compared with == on
            // floats, so 1.15f and a computed value close to it count as different.
            if (curInfo == null) {
                return false;
            }
            if (this.selStart != curInfo.selStart) {
                return false;
            }
            if (this.selEnd != curInfo.selEnd) {
                return false;
            }
            if (this.mCurrentSelectionFlag != curInfo.mCurrentSelectionFlag) {
                return false;
            }
            if (this.beforeTextSize != curInfo.beforeTextSize) {
                return false;
            }
            if (this.maxTextSize != curInfo.maxTextSize) {
                return false;
            }
            if (this.beforeTextColor != curInfo.beforeTextColor) {
                return false;
            }
            return this.textAllColor == curInfo.textAllColor;
        }

        /**
         * setters
         *
         * @param beforeTextColor 颜色
         */
        public void setBeforeTextColor(int beforeTextColor) {
            this.beforeTextColor = beforeTextColor;
        }

        /**
         * setters
         *
         * @param beforeTextSize 字号
         */
        public void setBeforeTextSize(float beforeTextSize) {
            this.beforeTextSize = beforeTextSize;
        }

        /**
         * setters
         *
         * @param maxTextSize 最大字号
         */
        public void setMaxTextSize(float maxTextSize) {
            this.maxTextSize = maxTextSize;
        }

        /**
         * setters
         *
         * @param selEnd 选择结束
         */
        public void setSelEnd(int selEnd) {
            this.selEnd = selEnd;
        }

        /**
         * setters
         *
         * @param selStart 选择起始
         */
        public void setSelStart(int selStart) {
            this.selStart = selStart;
        }

        /**
         * setters
         *
         * @param textAllColor 颜色
         */
        public void setTextAllColor(int textAllColor) {
            this.textAllColor = textAllColor;
        }
    }

    /**
     * 全局对齐管理信息
     *
     */
    public static class GlobalAlignInfo {
        /**
         * Three independent toggles; setting one alignment does not clear the other two.
         */
        private boolean isCenterSelected;

        private boolean isLeftSelected;

        private boolean isRightSelected;

        /**
         * getters
         *
         * @param gravity 对齐方式 0 左 1 居中 2 右
         * @return boolean
         */
        public boolean getGravitySelect(int gravity) {
            // Any value other than 1 or 2, including negatives, reads the left flag.
            if (gravity == 1) {
                return isCenterSelected;
            } else if (gravity == 2) {
                return isRightSelected;
            } else {
                return isLeftSelected;
            }
        }

        /**
         * setters
         *
         * @param gravity  对齐方式 0 左 1 居中 2 右
         * @param selected 选择
         */
        public void setGravitySelect(int gravity, boolean selected) {
            // Unlike the getter, only 0 writes the left flag; any other value changes nothing and
            // is logged.
            if (gravity == 1) {
                this.isCenterSelected = selected;
            } else if (gravity == 2) {
                this.isRightSelected = selected;
            } else if (gravity == 0) {
                this.isLeftSelected = selected;
            } else {
                Log.i(TAG, "invalid branch");
            }
        }
    }
}
