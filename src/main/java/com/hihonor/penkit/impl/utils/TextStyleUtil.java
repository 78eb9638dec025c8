/*
 * Applies, clears, queries and compacts character styles on an editor's text through Android
 * spans: strikethrough, underline, bold or italic, relative size and foreground color. Most public
 * operations on an EditText first turn its selection into an ordered start/end pair. They then
 * call a private remove helper that cuts the chosen span type out of that range, splitting spans
 * that stick out and re-adding the outside pieces, before a new span is set over the range. Most
 * queries sort the overlapping spans by start and ask whether one beginning at or before the
 * selection start reaches its end. handleInputStr rewrites every style on a range from a parameter
 * object and then calls mergeSpanIfNeed, which joins touching spans once the text holds enough
 * spans.
 */
package com.hihonor.penkit.impl.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.hihonor.android.widget.EditText;
import com.hihonor.featurelayer.sharedfeature.note.params.TextStyleParams;
import com.hihonor.penkit.impl.note.element.view.edittext.CustomStyleEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * TextStyleUtil
 *
 */
public class TextStyleUtil {
    private static final String TAG = "TextStyleUtil";

    /**
     * Slots of the two-element array built by getStandardStartAndEnd: the selection start goes in
     * slot 0 and the selection end in slot 1.
     */
    private static final int INDEX_START = 0;

    private static final int INDEX_END = 1;

    /**
     * Length of that array, so it holds exactly the two slots above.
     */
    private static final int INDEX_COUNT = 2;

    /**
     * Initial capacity of the bold and italic lists built in mergeStyleSpan; the lists grow past
     * it when more spans are added.
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * mergeSpanIfNeed does nothing while the text holds fewer spans than this. It counts spans of
     * every type, so 19 spans of any kind means no merge and 20 triggers all five merge passes.
     */
    private static final int MINI_NEED_MERGE_SPAN_SIZE = 20;

    /**
     * addStrikethrough
     *
     * @param editText editText
     */
    public static void addStrikethrough(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // Ordered selection; for a caret, start equals end and the span set below has zero length
        // at the caret.
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // Removing first keeps strikethrough spans from stacking over the range, and the helper
        // re-adds the parts of old spans outside it. A span 0..10 with selection 3..6 becomes 0..3
        // and 6..10 before the new 3..6 span is set.
        removeStrikethroughSpan(editable, start, end);

        StrikethroughSpan underlineSpan = new StrikethroughSpan();
        // SPAN_EXCLUSIVE_INCLUSIVE lets text typed right after the range take the style, but not
        // text typed right before it.
        editable.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * addStyleSpanWhitType
     *
     * @param editText editText
     * @param type     type
     */
    public static void addStyleSpanWhitType(EditText editText, int type) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // The removal tests type as a bit mask. A BOLD_ITALIC span inside the range therefore
        // keeps only its other bit there, and the new StyleSpan(type) adds type back over the
        // whole range.
        removeStyleSpan(editable, start, end, type);
        StyleSpan styleSpan = new StyleSpan(type);
        editable.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * addUnderLine
     *
     * @param editText editText
     */
    public static void addUnderLine(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // Same cut-then-set sequence as addStrikethrough, so underline spans never overlap inside
        // the selection.
        removeUnderLineSpan(editable, start, end);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        editable.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * clearStrikethrough
     *
     * @param editText editText
     */
    public static void clearStrikethrough(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // Only cuts the range out of existing spans. With a caret inside a span, the span is split
        // into two pieces that meet at the caret. A span that starts or ends exactly at the caret
        // matches no branch of the helper and is left whole.
        removeStrikethroughSpan(editable, start, end);
    }

    /**
     * clearStyleSpanWhitType
     *
     * @param editText editText
     * @param type     type
     */
    public static void clearStyleSpanWhitType(EditText editText, int type) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // Clears only the bits in type. A BOLD_ITALIC span cleared with BOLD leaves ITALIC over
        // the selection.
        removeStyleSpan(editable, start, end, type);
    }

    /**
     * clearUnderLine
     *
     * @param editText editText
     */
    public static void clearUnderLine(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // Same cutting rules as clearStrikethrough, applied to underline spans.
        removeUnderLineSpan(editable, start, end);
    }

    /**
     * getColor
     *
     * @param editText editText
     * @return color
     */
    public static int getColor(EditText editText) {
        if (editText == null) {
            return Color.BLACK;
        }
        Editable editable = editText.getText();

        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];
        // Sorting by span start lets the loop below see the spans that cover the selection start
        // first.
        ForegroundColorSpan[] spans = editable.getSpans(start, end, ForegroundColorSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        // A single overlapping span decides the color even when it covers only part of the
        // selection. A span 4..6 inside selection 0..10 still returns its color.
        if (spans.length == 1) {
            return spans[0].getForegroundColor();
        }

        // For a caret with several spans touching it, such as red 0..5 and blue 5..9 with the
        // caret at 5, the one that starts first, red, is returned.
        if (start == end && spans.length > 1) {
            return spans[0].getForegroundColor();
        }

        // curIndex holds the farthest end reached by spans starting at or before the selection
        // start, and the first span to push it to the selection end gives the color. Selection
        // 2..8 over red 0..9 gives red. Red 0..5 plus blue 5..9 gives black, because blue starts
        // after 2 and is skipped.
        int curIndex = start;
        for (ForegroundColorSpan span : spans) {
            // 该Span的起点和终点都在范围内（包括相等）
            if (editable.getSpanStart(span) > start) {
                continue;
            }

            curIndex = Math.max(curIndex, editable.getSpanEnd(span));
            if (curIndex >= end) {
                return span.getForegroundColor();
            }
        }
        return Color.BLACK;
    }

    /**
     * Orders the two selection ends so callers always get start <= end, since the selection start
     * can exceed the selection end when text is selected backwards. A null editor leaves both
     * slots at 0.
     */
    private static int[] getStandardStartAndEnd(EditText editText) {
        int[] result = new int[INDEX_COUNT];
        if (editText == null) {
            return result;
        }

        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();

        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);

        result[INDEX_START] = start;
        result[INDEX_END] = end;
        return result;
    }

    /**
     * getTextSize
     *
     * @param editText editText
     * @return textSize
     */
    public static float getTextSize(EditText editText) {
        if (editText == null) {
            // A factor of 1.0 means the editor's base size, with no relative size applied.
            return 1.0f;
        }
        Editable editable = editText.getText();

        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];
        // For a caret, the range is widened one character to the left so the size of the character
        // just before the caret is reported. A caret at 5 queries 4..5, while a caret at 0 stays
        // 0..0; a real selection is used as is.
        if (start != end) {
        } else if (start > 0) {
            start--;
        }
        RelativeSizeSpan[] spans = editable.getSpans(start, end, RelativeSizeSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        // Only spans starting at or before start count, and the first to reach end returns its
        // factor. For selection 2..8 with 0..4 at 1.5 and 1..9 at 2.0, curIndex reaches 4 and then
        // 9, so 2.0 is returned.
        int curIndex = start;
        for (RelativeSizeSpan span : spans) {
            // 该Span的起点在范围内*(包括起点相等）
            if (editable.getSpanStart(span) > start) {
                continue;
            }

            curIndex = Math.max(curIndex, editable.getSpanEnd(span));
            if (curIndex >= end) {
                // Returns the size of the span that completed the coverage.
                return span.getSizeChange();
            }
        }
        return 1.0f;
    }

    /**
     * handleInputStr
     *
     * @param editText editText
     * @param start    start
     * @param end      end
     * @param params   params
     */
    public static void handleInputStr(CustomStyleEditText editText, int start, int end,
                                      TextStyleParams params) {
        // Only params is null-checked; editText must be non-null because getText and getTextSizeDp
        // are called on it. start and end are used as given, without the reordering the
        // selection-based methods get.
        if (params == null) {
            return;
        }
        Editable editable = editText.getText();

        // remove bold style span
        removeStyleSpan(editable, start, end, Typeface.BOLD);

        // append bold style span
        if (params.isBold()) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            editable.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // remove italic style span
        removeStyleSpan(editable, start, end, Typeface.ITALIC);

        // append italic style span
        if (params.isItalic()) {
            StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
            editable.setSpan(italicSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // remove underline span
        removeUnderLineSpan(editable, start, end);

        // append underline span
        if (params.isUnderLine()) {
            UnderlineSpan underlineSpan = new UnderlineSpan();
            editable.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // remove strike through span
        removeStrikethroughSpan(editable, start, end);
        // append strike through span
        if (params.isStrikeThrough()) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            editable.setSpan(strikethroughSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        removeRelativeSizeSpan(editable, start, end);
        // The size is stored as a factor of the editor's base size: a params size of 24 over a
        // getTextSizeDp of 16 gives a RelativeSizeSpan of 1.5. Unlike the four flag-driven spans
        // above, a size span is set on every call.
        float relativeSize = params.getTextSize() / editText.getTextSizeDp();
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(relativeSize);
        editable.setSpan(relativeSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 清除要替换文本范围内的所有颜色属性
        removeForegroundColorSpan(editable, start, end);
        // 创建新的颜色属性并应用
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(params.getColor());
        // A color span is also set on every call, after all earlier colors in the range were cut
        // out.
        editable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Runs last so the merge sees the spans just added. Below the span-count threshold it
        // returns at once.
        mergeSpanIfNeed(editable);
    }

    /**
     * isSelectedNone
     *
     * @param editText editText
     * @return boolean
     */
    public static boolean isSelectedNone(EditText editText) {
        if (null == editText) {
            // A missing editor counts as having nothing selected.
            return true;
        }
        // True for a caret, where no characters are selected.
        return editText.getSelectionStart() == editText.getSelectionEnd();
    }

    /**
     * isStrikethrough
     *
     * @param editText editText
     * @return boolean
     */
    public static boolean isStrikethrough(EditText editText) {
        if (editText == null) {
            return false;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // For a caret, getSpans also returns spans that only touch the caret. For a non-empty
        // range, spans that merely touch its ends are left out.
        StrikethroughSpan[] spans = editable.getSpans(start, end, StrikethroughSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        int curIndex = start;
        for (StrikethroughSpan span : spans) {
            // 该Span的起点在范围内（包括起点相等）
            int spanStart = editable.getSpanStart(span);
            if (spanStart > start) {
                continue;
            }

            curIndex = Math.max(curIndex, editable.getSpanEnd(span));
            if (curIndex >= end) {
                // With a caret, a span that starts exactly at the caret reports false, because
                // SPAN_EXCLUSIVE_INCLUSIVE does not extend it over text typed there. A span 3..7
                // gives true for a caret at 5 or 7 and false for a caret at 3.
                return !(start == end && start == spanStart);
            }
        }
        return false;
    }

    /**
     * isStyleSpanWhitType
     *
     * @param editText editText
     * @param type     type
     * @return boolean
     */
    public static boolean isStyleSpanWhitType(EditText editText, int type) {
        if (editText == null) {
            return false;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        StyleSpan[] spans = editable.getSpans(start, end, StyleSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        int curIndex = start;
        for (StyleSpan span : spans) {
            // Bit test: with type BOLD, both BOLD and BOLD_ITALIC spans count, while an
            // ITALIC-only span is skipped before the coverage check.
            if ((span.getStyle() & type) == 0) {
                continue;
            }

            // 该Span的起点在范围内（包括起点相等）
            int spanStart = editable.getSpanStart(span);
            if (spanStart > start) {
                continue;
            }

            curIndex = Math.max(curIndex, editable.getSpanEnd(span));
            if (curIndex >= end) {
                // Same caret rule as isStrikethrough: a caret sitting at the span's own start
                // reports false.
                return !(start == end && start == spanStart);
            }
        }
        return false;
    }

    /**
     * isUnderLine
     *
     * @param editText editText
     * @return boolean
     */
    public static boolean isUnderLine(EditText editText) {
        if (editText == null) {
            return false;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        UnderlineSpan[] spans = editable.getSpans(start, end, UnderlineSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        // Same coverage check and caret rule as isStrikethrough, applied to underline spans.
        int curIndex = start;
        for (UnderlineSpan span : spans) {
            // 该Span的起点在范围内（包括起点相等）
            int spanStart = editable.getSpanStart(span);
            if (spanStart > start) {
                continue;
            }

            curIndex = Math.max(curIndex, editable.getSpanEnd(span));
            if (curIndex >= end) {
                return !(start == end && start == spanStart);
            }
        }
        return false;
    }

    /**
     * Joins neighbours in list, which must be in span-start order, when one ends exactly where the
     * next begins. The merged span is written into slot i + 1 so it can join the following span in
     * the same pass: 0..2, 2..5 and 5..9 become 0..5 and then 0..9. Overlapping or gapped
     * neighbours are left alone.
     */
    private static void mergeBoldOrItalic(Editable editable, ArrayList<StyleSpan> list, int styleParams) {
        int listSize = list.size();

        for (int i = 0; i < listSize - 1; i++) {
            StyleSpan currentSpan = list.get(i);
            StyleSpan nextSpan = list.get(i + 1);

            if (editable.getSpanEnd(currentSpan) != editable.getSpanStart(nextSpan)) {
                continue;
            }

            // The joined span takes styleParams rather than copying either old span's style.
            StyleSpan mergedSpan = new StyleSpan(styleParams);
            int start = editable.getSpanStart(currentSpan);
            int end = editable.getSpanEnd(nextSpan);
            editable.setSpan(mergedSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            editable.removeSpan(currentSpan);
            editable.removeSpan(nextSpan);

            list.set(i + 1, mergedSpan);
        }
    }

    /**
     * Same single-pass join as mergeBoldOrItalic, but two touching spans are merged only when
     * their colors are equal. Red 0..3 next to blue 3..6 stays split, while red 0..3 next to red
     * 3..6 becomes red 0..6.
     */
    private static void mergeColorSpan(Editable editable) {
        int editLength = editable.length();
        ForegroundColorSpan[] colorSpans = editable.getSpans(0, editLength, ForegroundColorSpan.class);
        Arrays.sort(colorSpans, Comparator.comparingInt(editable::getSpanStart));

        int colorSpansLength = colorSpans.length;
        for (int i = 0; i < colorSpansLength - 1; i++) {
            ForegroundColorSpan currentSpan = colorSpans[i];
            ForegroundColorSpan nextSpan = colorSpans[i + 1];

            if (editable.getSpanEnd(currentSpan) != editable.getSpanStart(nextSpan) ||
                    currentSpan.getForegroundColor() != nextSpan.getForegroundColor()) {
                continue;
            }

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(currentSpan.getForegroundColor());
            int start = editable.getSpanStart(currentSpan);
            int end = editable.getSpanEnd(nextSpan);
            editable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            editable.removeSpan(currentSpan);
            editable.removeSpan(nextSpan);
            // Storing the joined span in slot i + 1 lets it chain with the next touching span of
            // the same color.
            colorSpans[i + 1] = foregroundColorSpan;
        }
    }

    /**
     * 合并span
     *
     * @param editable editable
     */
    public static void mergeSpanIfNeed(Editable editable) {
        if (editable == null) {
            return;
        }
        int editLength = editable.length();
        // Object.class collects spans of every type, including types this class never sets, for
        // the threshold count.
        Object[] spanned = editable.getSpans(0, editLength, Object.class);
        int spanSize = spanned.length;
        if (spanSize < MINI_NEED_MERGE_SPAN_SIZE) {
            return;
        }
        try {
            Log.i(TAG, "merge span start.");
            // Each pass reads its own span type afresh from the editable, so the order of the five
            // passes does not change their input.
            mergeUnderlineSpan(editable);
            mergeStrikethroughSpan(editable);
            mergeStyleSpan(editable);
            mergeTextSizeSpan(editable);
            mergeColorSpan(editable);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException exception) {
            ReporterTool.reportInputElementsError(0, "text");
            Log.e(TAG, "merge span fail.");
        }
    }

    /**
     * Joins touching strikethrough spans in start order. All such spans look alike, so adjacency
     * alone decides whether two are merged.
     */
    private static void mergeStrikethroughSpan(Editable editable) {
        int editLength = editable.length();
        StrikethroughSpan[] strikethroughSpans = editable.getSpans(0, editLength, StrikethroughSpan.class);
        Arrays.sort(strikethroughSpans, Comparator.comparingInt(editable::getSpanStart));

        int strikethroughSpansLength = strikethroughSpans.length;
        for (int i = 0; i < strikethroughSpansLength - 1; i++) {
            StrikethroughSpan currentSpan = strikethroughSpans[i];
            StrikethroughSpan nextSpan = strikethroughSpans[i + 1];

            if (editable.getSpanEnd(currentSpan) != editable.getSpanStart(nextSpan)) {
                continue;
            }

            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            int start = editable.getSpanStart(currentSpan);
            int end = editable.getSpanEnd(nextSpan);
            editable.setSpan(strikethroughSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            editable.removeSpan(currentSpan);
            editable.removeSpan(nextSpan);
            strikethroughSpans[i + 1] = strikethroughSpan;
        }
    }

    /**
     * Sorts style spans into a bold list and an italic list, each still in start order, and merges
     * each list on its own. Only spans whose style equals BOLD or ITALIC exactly are listed;
     * BOLD_ITALIC spans fall into the empty else and are not merged.
     */
    private static void mergeStyleSpan(Editable editable) {
        int editLength = editable.length();
        StyleSpan[] styleSpans = editable.getSpans(0, editLength, StyleSpan.class);
        Arrays.sort(styleSpans, Comparator.comparingInt(editable::getSpanStart));

        ArrayList<StyleSpan> boldSpanList = new ArrayList<>(DEFAULT_LIST_SIZE);
        ArrayList<StyleSpan> italicSpanList = new ArrayList<>(DEFAULT_LIST_SIZE);

        int styleSpansLength = styleSpans.length;
        for (int i = 0; i < styleSpansLength - 1; i++) {
            StyleSpan styleSpan = styleSpans[i];
            int style = styleSpan.getStyle();
            if (style == Typeface.BOLD) {
                boldSpanList.add(styleSpans[i]);
            } else if (style == Typeface.ITALIC) {
                italicSpanList.add(styleSpans[i]);
            } else {
            }
        }
        mergeBoldOrItalic(editable, boldSpanList, Typeface.BOLD);
        mergeBoldOrItalic(editable, italicSpanList, Typeface.ITALIC);
    }

    /**
     * Joins touching size spans only when their factors are exactly equal as floats, so 1.5 next
     * to 1.5 merges while 1.5 next to 1.25 does not.
     */
    private static void mergeTextSizeSpan(Editable editable) {
        int editLength = editable.length();
        RelativeSizeSpan[] sizeSpans = editable.getSpans(0, editLength, RelativeSizeSpan.class);
        // Sorting by the difference of starts stays in int range because span positions are small
        // non-negative offsets.
        Arrays.sort(sizeSpans, (span1, span2)
                -> editable.getSpanStart(span1) - editable.getSpanStart(span2));

        int sizeSpansLength = sizeSpans.length;
        for (int i = 0; i < sizeSpansLength - 1; i++) {
            RelativeSizeSpan currentSpan = sizeSpans[i];
            RelativeSizeSpan nextSpan = sizeSpans[i + 1];

            if (editable.getSpanEnd(currentSpan) != editable.getSpanStart(nextSpan) ||
                    currentSpan.getSizeChange() != nextSpan.getSizeChange()) {
                continue;
            }

            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(currentSpan.getSizeChange());
            int start = editable.getSpanStart(currentSpan);
            int end = editable.getSpanEnd(nextSpan);
            editable.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            editable.removeSpan(currentSpan);
            editable.removeSpan(nextSpan);
            sizeSpans[i + 1] = sizeSpan;
        }
    }

    /**
     * Same adjacency-only join as mergeStrikethroughSpan, applied to underline spans.
     */
    private static void mergeUnderlineSpan(Editable editable) {
        int editLength = editable.length();
        UnderlineSpan[] underlineSpans = editable.getSpans(0, editLength, UnderlineSpan.class);
        Arrays.sort(underlineSpans, Comparator.comparingInt(editable::getSpanStart));

        int underlineSpansLength = underlineSpans.length;
        for (int i = 0; i < underlineSpansLength - 1; i++) {
            UnderlineSpan currentSpan = underlineSpans[i];
            UnderlineSpan nextSpan = underlineSpans[i + 1];

            if (editable.getSpanEnd(currentSpan) != editable.getSpanStart(nextSpan)) {
                continue;
            }

            UnderlineSpan underlineSpan = new UnderlineSpan();
            int start = editable.getSpanStart(currentSpan);
            int end = editable.getSpanEnd(nextSpan);
            editable.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            editable.removeSpan(currentSpan);
            editable.removeSpan(nextSpan);
            underlineSpans[i + 1] = underlineSpan;
        }
    }

    /**
     * 移除指定范围内的前景色 Span，并重新应用不重叠的部分
     */
    public static void removeForegroundColorSpan(Editable editable, int start, int end) {
        // Cuts the range out of each overlapping color span, and each kept piece is a new span
        // with the old color. For range 3..6, red 1..8 leaves red 1..3 and red 6..8, red 4..9
        // leaves red 6..9, and red 4..5 is removed entirely. Spans that only touch the range match
        // no branch and stay as they are.
        ForegroundColorSpan[] spans = editable.getSpans(start, end, ForegroundColorSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);

            // Span 完全在删除范围内，直接移除
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                // Span 的前半部分在删除范围外，保留前半部分
                editable.removeSpan(spans[i]);
                ForegroundColorSpan newForegroundColorSpan =
                        new ForegroundColorSpan(spans[i].getForegroundColor());
                editable.setSpan(
                        newForegroundColorSpan,
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                // Span 的后半部分在删除范围外，保留后半部分
                editable.removeSpan(spans[i]);
                ForegroundColorSpan newForegroundColorSpan =
                        new ForegroundColorSpan(spans[i].getForegroundColor());
                editable.setSpan(newForegroundColorSpan,
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (spanStart < start && spanEnd > end) {
                // Span 包含删除范围，保留前后两部分
                editable.removeSpan(spans[i]);

                ForegroundColorSpan newForegroundColorSpan =
                        new ForegroundColorSpan(spans[i].getForegroundColor());
                ForegroundColorSpan newForegroundColorSpan1 =
                        new ForegroundColorSpan(spans[i].getForegroundColor());

                editable.setSpan(
                        newForegroundColorSpan,
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                editable.setSpan(
                        newForegroundColorSpan1,
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    private static void removeRelativeSizeSpan(Editable editable, int start, int end) {
        // Same four-case cut as removeForegroundColorSpan, with each kept piece copying the old
        // span's size factor.
        RelativeSizeSpan[] spans = editable.getSpans(start, end, RelativeSizeSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);

            // Span 完全在删除范围内，直接移除
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                // Span 的前半部分在删除范围外，保留前半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new RelativeSizeSpan(spans[i].getSizeChange()),
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                // Span 的后半部分在删除范围外，保留后半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new RelativeSizeSpan(spans[i].getSizeChange()),
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (spanStart < start && spanEnd > end) {
                // Span 包含删除范围，保留前后两部分
                editable.removeSpan(spans[i]);
                RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan(spans[i].getSizeChange());
                RelativeSizeSpan relativeSizeSpan2 = new RelativeSizeSpan(spans[i].getSizeChange());
                editable.setSpan(
                        relativeSizeSpan1,
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                editable.setSpan(
                        relativeSizeSpan2,
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    private static void removeStrikethroughSpan(Editable editable, int start, int end) {
        // Same four-case cut as removeForegroundColorSpan; the kept pieces are fresh strikethrough
        // spans.
        StrikethroughSpan[] spans = editable.getSpans(start, end, StrikethroughSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);

            // Span 完全在删除范围内，直接移除
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                // Span 的前半部分在删除范围外，保留前半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new StrikethroughSpan(),
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                // Span 的后半部分在删除范围外，保留后半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new StrikethroughSpan(),
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (spanStart < start && spanEnd > end) {
                // Span 包含删除范围，保留前后两部分
                editable.removeSpan(spans[i]);
                StrikethroughSpan strikethroughSpan1 = new StrikethroughSpan();
                StrikethroughSpan strikethroughSpan2 = new StrikethroughSpan();
                editable.setSpan(
                        strikethroughSpan1,
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                editable.setSpan(
                        strikethroughSpan2,
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    private static void removeStyleSpan(Editable editable, int start, int end, int type) {
        StyleSpan[] spans = editable.getSpans(start, end, StyleSpan.class);
        for (int i = 0; i < spans.length; i++) {
            // A bitmask test, so a combined BOLD_ITALIC span is also cut. Its kept pieces are
            // re-created with the span's own style, and the cut part keeps the other style bit.
            if ((spans[i].getStyle() & type) == 0) {
                continue;
            }

            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);
            // otherStyle is what remains after removing type, so BOLD_ITALIC cut by BOLD leaves
            // ITALIC. For span 0..9 and range 3..6, ITALIC is set on 3..6, and the branches below
            // keep BOLD_ITALIC on 0..3 and 6..9.
            int otherStyle = spans[i].getStyle() & ~type;
            // The overlap test is false for spans that only touch the range and for any caret,
            // where the overlap would be empty. In those cases no extra span is added.
            if (otherStyle != 0 && Math.max(spanStart, start) < Math.min(spanEnd, end)) {
                editable.setSpan(new StyleSpan(otherStyle), Math.max(spanStart, start), Math.min(spanEnd, end),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // Span 完全在删除范围内，直接移除
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                // Span 的前半部分在删除范围外，保留前半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new StyleSpan(spans[i].getStyle()),
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                // Span 的后半部分在删除范围外，保留后半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new StyleSpan(spans[i].getStyle()),
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (spanStart < start && spanEnd > end) {
                // Span 包含删除范围，保留前后两部分
                editable.removeSpan(spans[i]);
                StyleSpan styleSpan1 = new StyleSpan(spans[i].getStyle());
                StyleSpan styleSpan2 = new StyleSpan(spans[i].getStyle());
                editable.setSpan(styleSpan1, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                editable.setSpan(styleSpan2, end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    private static void removeUnderLineSpan(Editable editable, int start, int end) {
        // Same four-case cut as removeStrikethroughSpan, applied to underline spans.
        UnderlineSpan[] spans = editable.getSpans(start, end, UnderlineSpan.class);
        for (int i = 0; i < spans.length; i++) {
            int spanStart = editable.getSpanStart(spans[i]);
            int spanEnd = editable.getSpanEnd(spans[i]);

            // Span 完全在删除范围内，直接移除
            if (spanStart >= start && spanEnd <= end) {
                editable.removeSpan(spans[i]);
            } else if (spanStart < start && spanEnd > start && spanEnd <= end) {
                // Span 的前半部分在删除范围外，保留前半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new UnderlineSpan(),
                        spanStart,
                        start,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (start <= spanStart && spanEnd > end && spanStart < end) {
                // Span 的后半部分在删除范围外，保留后半部分
                editable.removeSpan(spans[i]);
                editable.setSpan(
                        new UnderlineSpan(),
                        end,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (spanStart < start && spanEnd > end) {
                // Span 包含删除范围，保留前后两部分
                editable.removeSpan(spans[i]);
                UnderlineSpan underlineSpan1 = new UnderlineSpan();
                UnderlineSpan underlineSpan2 = new UnderlineSpan();
                editable.setSpan(underlineSpan1, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                editable.setSpan(underlineSpan2, end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * setTextColor
     *
     * @param editable editable
     * @param color    color
     */
    public static void setTextColor(Editable editable, int color) {
        if (editable == null) {
            return;
        }
        int editLength = editable.length();
        // Recolors the whole text: every color span is cut out and one span covering 0..length is
        // set. For empty text, that span has zero length at 0.
        removeForegroundColorSpan(editable, 0, editLength);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        editable.setSpan(foregroundColorSpan, 0, editLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * setTextSize
     *
     * @param editText editText
     * @param size     size
     */
    public static void setTextSize(EditText editText, float size) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        removeRelativeSizeSpan(editable, start, end);

        // size is a factor of the base size, the same kind of value getTextSize reports, not an
        // absolute size.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(size);
        editable.setSpan(relativeSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * setTextColor
     *
     * @param editText editText
     * @param color    color
     */
    public static void setTextColor(EditText editText, int color) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] startAndEnd = getStandardStartAndEnd(editText);
        int start = startAndEnd[0];
        int end = startAndEnd[1];

        // 清除要替换文本范围内的所有颜色属性
        try {
            // Same cut-then-set sequence as the other setters. A Resources.NotFoundException from
            // it is logged with the color value instead of being thrown.
            removeForegroundColorSpan(editable, start, end);
            // 创建新的颜色属性并应用
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            editable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "NotFoundException colorId = " + color);
        }
    }

    /**
     * Reports the color spanning the whole text, checking all color spans in start order. One span
     * decides alone, and several spans on empty text give the first. Otherwise curIndex takes the
     * farthest span end seen, and the span that brings it to the text length wins. For text of
     * length 10, red 0..3 then blue 3..10 gives blue, and black is returned if no span reaches the
     * length.
     */
    public static int getColor(Editable editable) {
        if (editable == null) {
            return Color.BLACK;
        }
        int editLength = editable.length();
        ForegroundColorSpan[] spans = editable.getSpans(0, editLength, ForegroundColorSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(editable::getSpanStart));

        if (spans.length == 1) {
            return spans[0].getForegroundColor();
        }

        if (editLength == 0 && spans.length > 1) {
            return spans[0].getForegroundColor();
        }

        int curIndex = 0;
        for (ForegroundColorSpan span : spans) {
            // 该Span的起点和终点都在范围内（包括相等）
            if (editable.getSpanStart(span) < 0 ||
                    curIndex < 0) {
                continue;
            }

            curIndex = Math.max(curIndex, editable.getSpanEnd(span));
            if (curIndex >= editLength) {
                return span.getForegroundColor();
            }
        }
        return Color.BLACK;
    }
}
