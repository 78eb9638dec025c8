/*
 * Applies and strips rich-text styles (bold and italic through StyleSpan, underline, foreground
 * color and relative size) on the current selection of an EditText, and holds the color, drawable
 * and size tables that the formatting menus read. Each public apply method first puts the
 * selection bounds in order. It then removes overlapping spans of the same kind, trimming or
 * splitting them at the selection edges, and finally lays one new span over the selection. Shared
 * static state is GLOBAL_TEXT_STYLE_INFO, which holds the pending style flags, size and color,
 * plus BLACK, WHITE and the default slot of SUB_MENU_COLOR_VALUE. startTextStyleManager rewrites
 * that slot with the theme's primary text color, and both the start and stop methods reset the
 * global info.
 */
package com.hihonor.notepad.notes.richedit.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import android.widget.EditText;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.richedit.ForegroudColorSearchSpan;
import com.hihonor.notes.note.edit.ui.FontStyleAdapter;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder; every member that callers use is static, and nested classes carry the
 * per-session style state.
 */
public class TextStyleManager {

    /**
     * Sentinel for colors that have not been resolved yet; BLACK, WHITE and both nested classes'
     * color fields start at this value until a context supplies a real color.
     */
    public static final int COLOR_UNINIT_VALUE = -1;
    public static final int DEFAULT_FONT_BG_COLOR_INDEX = 6;
    public static final int DEFAULT_FONT_COLOR_INDEX = 6;
    /**
     * Index into SIZE_LIST, so the default relative size is 1.0f (no scaling); also used by the
     * nested classes' field initializers.
     */
    public static final int DEFAULT_SIZE_INDEX = 1;
    public static final int FONT_CONTENT = 0;
    public static final int FONT_MIN_TITLE = 3;
    public static final int FONT_SUB_TITLE = 2;
    public static final int FONT_TITLE = 1;
    public static final int TEXT_SIZE_14 = 14;
    public static final int TEXT_SIZE_16 = 16;
    public static final int TEXT_SIZE_24 = 24;

    private static final int DEFAULT_LIST_SIZE = 10;
    private static final int INDEX_COUNT = 2;
    private static final int INDEX_END = 1;
    private static final int INDEX_START = 0;
    private static final int MINI_NEED_MERGE_SPAN_SIZE = 20;
    private static final int TEXT_SIZE_18 = 18;
    private static final int TEXT_SIZE_22 = 22;
    private static final String TAG = "TextStyleManager";

    /**
     * Relative size multipliers, smallest to largest; setTextSize takes an index into this table
     * and findSizeIndexByFontSize maps a multiplier back to its index.
     */
    private static final float[] SIZE_LIST = new float[]{0.85f, 1.0f, 1.15f, 1.3f, 1.45f};

    /**
     * Single shared instance created at class load; getStyleInfo hands out this same object, so
     * changes made by one caller are seen by all.
     */
    private static final GlobalTextStyleInfo GLOBAL_TEXT_STYLE_INFO = new GlobalTextStyleInfo();

    /**
     * Seven view ids for the color buttons; getters for these tables return clones, so a caller
     * editing its copy does not change the table.
     */
    private static final int[] FONT_MENU_COLOR_BUTTON_ID = new int[]{
            R.id.font_magic_color_1,
            R.id.font_magic_color_2,
            R.id.font_magic_color_3,
            R.id.font_magic_color_4,
            R.id.font_magic_color_5,
            R.id.font_magic_color_6,
            R.id.font_magic_color_7};

    private static final int[] FONT_MENU_COLOR_DRAWABLE_ID = new int[]{
            R.drawable.font_style_color_1,
            R.drawable.font_style_color_2,
            R.drawable.font_style_color_3,
            R.drawable.font_style_color_4,
            R.drawable.font_style_color_5,
            R.drawable.font_style_color_6,
            R.drawable.font_style_color_7};

    private static final int[] FONT_MENU_COLOR_DRAWABLE_ID_NIGHT = new int[]{
            R.drawable.ic_public_font_color_1_night,
            R.drawable.ic_public_font_color_2_night,
            R.drawable.ic_public_font_color_3_night,
            R.drawable.ic_public_font_color_4_night,
            R.drawable.ic_public_font_color_5_night,
            R.drawable.ic_public_font_color_6_night,
            R.drawable.ic_public_font_color_7_night};

    private static final int[] FONT_MENU_BG_COLOR_DRAWABLE_ID = new int[]{
            R.drawable.ic_public_font_bgcolor_1,
            R.drawable.ic_public_font_bgcolor_2,
            R.drawable.ic_public_font_bgcolor_3,
            R.drawable.ic_public_font_bgcolor_4,
            R.drawable.ic_public_font_bgcolor_5,
            R.drawable.ic_public_font_bgcolor_6};

    /**
     * Seven color resource ids, the same length as the button and drawable id arrays beside it.
     */
    private static final int[] FONT_MENU_COLOR_ID = new int[]{
            R.color.magic_color_8,
            R.color.notepad_magic_functional,
            R.color.magic_color_4,
            R.color.magic_color_2,
            R.color.magic_color_1,
            R.color.magic_color_6,
            R.color.magic_gray_4};

    private static final int[] TOOL_FONT_COLOR_BUTTON_ID = new int[]{
            R.id.tool_font_menu_color_1,
            R.id.tool_font_menu_color_2,
            R.id.tool_font_menu_color_3,
            R.id.tool_font_menu_color_4,
            R.id.tool_font_menu_color_5,
            R.id.tool_font_menu_color_6,
            R.id.tool_font_menu_color_7};

    /**
     * Color resource ids used for text color; the entry at DEFAULT_FONT_COLOR_INDEX (the seventh)
     * is overwritten at run time by startTextStyleManager, so this array is not constant despite
     * being final.
     */
    private static final int[] SUB_MENU_COLOR_VALUE = new int[]{
            R.color.font_magic_color_8,
            R.color.font_magic_color_11,
            R.color.font_magic_color_4,
            R.color.font_magic_color_2,
            R.color.font_magic_color_1,
            R.color.font_magic_color_6,
            R.color.font_magic_color_gray_10};

    /**
     * Each entry is a hex color string wrapped in single quotes, handed out as-is by
     * getToolFontMenuColorValue.
     */
    private static final String[] TOOL_FONT_MENU_COLOR_VALUE = new String[]{
            "'#FA2A2D'",
            "'#FFBF00'",
            "'#47CC47'",
            "'#00AAEE'",
            "'#3F56EA'",
            "'#8A2BE2'",
            "'#191919'"};

    /**
     * Seven raw int values returned only as a copy through getMenuHandWritingColorValue.
     */
    private static final int[] MENU_HAND_WRITING_COLOR_VALUE = new int[]{
            0x020100c3,
            0x020100c6,
            0x020100bf,
            0x020100bd,
            0x020100bc,
            0x020100c1,
            0x020501aa};

    /**
     * Stays at COLOR_UNINIT_VALUE until startTextStyleManager runs with a non-null context.
     */
    private static int BLACK = COLOR_UNINIT_VALUE;
    /**
     * Rebuilt from scratch on every getFontSizeList call; the static field only keeps the most
     * recently returned list.
     */
    private static List<FontStyleAdapter.ItemData> mFontSizeList;
    private static int WHITE = COLOR_UNINIT_VALUE;
    /**
     * Private so the class cannot be instantiated.
     */
    private TextStyleManager() {
    }

    /**
     * getSizeValues
     *
     * @return float[]
     */
    static float[] getSizeValues() {
        // Returns the table itself rather than a copy, unlike getSizeList, so writes through the
        // returned array would change the shared sizes.
        return SIZE_LIST;
    }

    /**
     * Returns the selection as {low, high} whatever direction it was made in; a null EditText
     * gives {0, 0}.
     */
    private static int[] getStandardStartAndEnd(EditText editText) {
        if (editText == null) {
            return new int[2];
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // Swap example: selection start 8 and end 3 give temp = 8, start = min = 3 and end =
        // max(8, 3) = 8, so the result is {3, 8}.
        int temp = start;
        start = start < end ? start : end;
        end = temp > end ? temp : end;
        return new int[]{start, end};
    }

    /**
     * getSpans returns every underline that overlaps or touches [start, end); each one is removed,
     * trimmed or split so that no underline remains inside the range while the parts outside it
     * survive.
     */
    private static void removeUnderLineSpan(Editable editable, int start, int end) {
        UnderlineSpan[] underlineSpans = editable.getSpans(start, end, UnderlineSpan.class);
        int length = underlineSpans.length;
        for (int i = 0; i < length; i++) {
            int entryStart = editable.getSpanStart(underlineSpans[i]);
            int entryEnd = editable.getSpanEnd(underlineSpans[i]);

            // if the span is part of the selection, remove it.
            if ((entryStart >= start) && (entryEnd <= end)) {
                editable.removeSpan(underlineSpans[i]);
                continue;
            }

            // if the span is almost contained but at the end of the selection
            if ((entryStart < start) && (entryEnd > start) && (entryEnd <= end)) {
                editable.removeSpan(underlineSpans[i]);
                UnderlineSpan style = new UnderlineSpan();
                // Replacement pieces use SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge of
                // a kept piece does not extend the underline.
                editable.setSpan(style, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if the span is almost contained but at the start of the selection
            if ((start <= entryStart) && (entryEnd > end) && (entryStart < end)) {
                editable.removeSpan(underlineSpans[i]);
                UnderlineSpan style = new UnderlineSpan();
                editable.setSpan(style, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if span contains the whole selection
            if ((entryStart < start) && (entryEnd > end)) {
                editable.removeSpan(underlineSpans[i]);
                UnderlineSpan style1 = new UnderlineSpan();
                UnderlineSpan style2 = new UnderlineSpan();
                // Split example: an underline on [2, 10) with selection [4, 6) becomes two
                // underlines on [2, 4) and [6, 10).
                editable.setSpan(style1, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(style2, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Works like the underline case, but only touches spans whose style shares a bit with
     * styleType. Other styles, such as italic while bold is being removed, are left alone. The
     * pieces that are put back keep the style of the span they replace.
     */
    private static void removeStyleSpan(Editable editable, int start, int end, int styleType) {
        // Spans that only touch a selection edge, such as one ending exactly at start, match none
        // of the branches below and stay unchanged.
        StyleSpan[] styleSpans = editable.getSpans(start, end, StyleSpan.class);
        int length = styleSpans.length;
        for (int i = 0; i < length; i++) {
            // Skips spans that carry none of the bits being removed, e.g. an italic span (2) when
            // bold (1) is the target.
            if ((styleSpans[i].getStyle() & styleType) == 0) {
                continue;
            }

            int entryStart = editable.getSpanStart(styleSpans[i]);
            int entryEnd = editable.getSpanEnd(styleSpans[i]);
            // Worked example: a bold-italic span (style 3) on [0, 10) with bold (1) removed on [2,
            // 5) gives otherStyle 2, so italic is laid on [2, 5). The containing branch below then
            // puts style 3 back on [0, 2) and [5, 10).
            int otherStyle = styleSpans[i].getStyle() & ~styleType;
            int keepStart = Math.max(entryStart, start);
            int keepEnd = Math.min(entryEnd, end);
            // Zero otherStyle means the span had only the removed bits, so nothing needs to be
            // kept inside the selection.
            if (otherStyle != 0 && keepStart < keepEnd) {
                editable.setSpan(new StyleSpan(otherStyle), keepStart, keepEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // if the span is part of the selection, remove it.
            if (entryStart >= start && entryEnd <= end) {
                editable.removeSpan(styleSpans[i]);
                continue;
            }

            // if the span is almost contained but at the end of the selection
            if ((entryStart < start) && (entryEnd > start) && (entryEnd <= end)) {
                editable.removeSpan(styleSpans[i]);
                // The piece left outside the selection keeps the full original style, including
                // the bit being removed, because the removal applies only inside [start, end).
                StyleSpan style = new StyleSpan(styleSpans[i].getStyle());
                editable.setSpan(style, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if the span is almost contained but at the start of the selection
            if ((start <= entryStart) && (entryEnd > end) && (entryStart < end)) {
                editable.removeSpan(styleSpans[i]);
                StyleSpan style = new StyleSpan(styleSpans[i].getStyle());
                editable.setSpan(style, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if span contains the whole selection
            if ((entryStart < start) && (entryEnd > end)) {
                editable.removeSpan(styleSpans[i]);
                StyleSpan style1 = new StyleSpan(styleSpans[i].getStyle());
                StyleSpan style2 = new StyleSpan(styleSpans[i].getStyle());
                editable.setSpan(style1, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(style2, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void removeForegroundColorSpan(Editable editable, int start, int end) {
        // Same trim-and-split rule as the underline case, with each kept piece carrying the
        // original span's color.
        ForegroundColorSpan[] foregroundColorSpans = editable.getSpans(start, end,
                ForegroundColorSpan.class);
        int length = foregroundColorSpans.length;
        for (int i = 0; i < length; i++) {
            // ForegroudColorSearchSpan is a ForegroundColorSpan subtype; skipping it here means
            // setting a text color never strips or splits those spans.
            if (foregroundColorSpans[i] instanceof ForegroudColorSearchSpan) {
                continue;
            }

            int entryStart = editable.getSpanStart(foregroundColorSpans[i]);
            int entryEnd = editable.getSpanEnd(foregroundColorSpans[i]);

            // if the span is part of the selection, remove it.
            if (entryStart >= start && entryEnd <= end) {
                editable.removeSpan(foregroundColorSpans[i]);
                continue;
            }

            // if the span is almost contained but at the end of the selection
            if ((entryStart < start) && (entryEnd > start) && (entryEnd <= end)) {
                editable.removeSpan(foregroundColorSpans[i]);
                ForegroundColorSpan style = new ForegroundColorSpan(
                        foregroundColorSpans[i].getForegroundColor());
                editable.setSpan(style, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if the span is almost contained but at the start of the selection
            if ((start <= entryStart) && (entryEnd > end) && (entryStart < end)) {
                editable.removeSpan(foregroundColorSpans[i]);
                ForegroundColorSpan style = new ForegroundColorSpan(
                        foregroundColorSpans[i].getForegroundColor());
                editable.setSpan(style, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if span contains the whole selection
            if ((entryStart < start) && (entryEnd > end)) {
                editable.removeSpan(foregroundColorSpans[i]);
                ForegroundColorSpan style1 = new ForegroundColorSpan(
                        foregroundColorSpans[i].getForegroundColor());
                ForegroundColorSpan style2 = new ForegroundColorSpan(
                        foregroundColorSpans[i].getForegroundColor());
                editable.setSpan(style1, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(style2, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static void removeRelativeSizeSpan(Editable editable, int start, int end) {
        // Same trim-and-split rule as the underline case; kept pieces reuse the original
        // multiplier from getSizeChange.
        RelativeSizeSpan[] relativeSizeSpans = editable.getSpans(start, end, RelativeSizeSpan.class);
        int length = relativeSizeSpans.length;
        for (int i = 0; i < length; i++) {
            int entryStart = editable.getSpanStart(relativeSizeSpans[i]);
            int entryEnd = editable.getSpanEnd(relativeSizeSpans[i]);

            // if the span is part of the selection, remove it.
            if (entryStart >= start && entryEnd <= end) {
                editable.removeSpan(relativeSizeSpans[i]);
                continue;
            }

            // if the span is almost contained but at the end of the selection
            if ((entryStart < start) && (entryEnd > start) && (entryEnd <= end)) {
                editable.removeSpan(relativeSizeSpans[i]);
                RelativeSizeSpan style = new RelativeSizeSpan(relativeSizeSpans[i].getSizeChange());
                editable.setSpan(style, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if the span is almost contained but at the start of the selection
            if ((start <= entryStart) && (entryEnd > end) && (entryStart < end)) {
                editable.removeSpan(relativeSizeSpans[i]);
                RelativeSizeSpan style = new RelativeSizeSpan(relativeSizeSpans[i].getSizeChange());
                editable.setSpan(style, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }

            // if span contains the whole selection
            if ((entryStart < start) && (entryEnd > end)) {
                editable.removeSpan(relativeSizeSpans[i]);
                RelativeSizeSpan style1 = new RelativeSizeSpan(
                        relativeSizeSpans[i].getSizeChange());
                RelativeSizeSpan style2 = new RelativeSizeSpan(
                        relativeSizeSpans[i].getSizeChange());
                editable.setSpan(style1, entryStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.setSpan(style2, end, entryEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * addStyleSpanWhitType
     *
     * @param editText editText
     * @param styleFlag styleFlag
     */
    public static void addStyleSpanWhitType(EditText editText, int styleFlag) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] standardPos = getStandardStartAndEnd(editText);
        int selStart = standardPos[0];
        int selEnd = standardPos[1];
        // Clears existing spans that carry these style bits first, so repeated calls do not stack
        // several StyleSpans of the same style over the selection.
        removeStyleSpan(editable, selStart, selEnd, styleFlag);
        // styleFlag goes straight into StyleSpan, so it is a Typeface style value such as BOLD (1)
        // or ITALIC (2).
        editable.setSpan(new StyleSpan(styleFlag), selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加下划线
     *
     * @param editText editText
     */
    public static void addUnderLine(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] standardPos = getStandardStartAndEnd(editText);
        int selStart = standardPos[0];
        int selEnd = standardPos[1];
        // Removing first keeps at most one underline span covering any character of the selection.
        removeUnderLineSpan(editable, selStart, selEnd);
        editable.setSpan(new UnderlineSpan(), selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * clearStyleSpanWhitType
     *
     * @param editText editText
     * @param styleFlag styleFlag
     */
    public static void clearStyleSpanWhitType(EditText editText, int styleFlag) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] standardPos = getStandardStartAndEnd(editText);
        int selStart = standardPos[0];
        int selEnd = standardPos[1];
        // Only removes; text outside the selection keeps its style because partially overlapping
        // spans are trimmed, not deleted.
        removeStyleSpan(editable, selStart, selEnd, styleFlag);
    }

    /**
     * 去掉下划线
     *
     * @param editText editText
     */
    public static void clearUnderLine(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] standardPos = getStandardStartAndEnd(editText);
        int selStart = standardPos[0];
        int selEnd = standardPos[1];
        removeUnderLineSpan(editable, selStart, selEnd);
    }

    /**
     * Maps a relative size multiplier back to its SIZE_LIST position by exact float equality, e.g.
     * 1.15f gives 2.
     */
    public static int findSizeIndexByFontSize(float currentSize) {
        for (int i = 0; i < SIZE_LIST.length; i++) {
            if (SIZE_LIST[i] == currentSize) {
                return i;
            }
        }
        // Any value not in the table, such as 1.2f, falls back to index 1, the 1.0f default.
        return 1;
    }

    public static int getBlack() {
        return BLACK;
    }

    public static int[] getFontMenuColorButtonId() {
        // Callers receive a copy, so changing the returned array cannot alter the shared button
        // ids.
        return FONT_MENU_COLOR_BUTTON_ID.clone();
    }

    public static int[] getFontMenuColorDrawableIdId() {
        return FONT_MENU_COLOR_DRAWABLE_ID.clone();
    }

    public static int[] getFontMenuColorDrawableIdIdDark() {
        return FONT_MENU_COLOR_DRAWABLE_ID_NIGHT.clone();
    }

    public static int[] getFontMenuBgColorDrawableId() {
        return FONT_MENU_BG_COLOR_DRAWABLE_ID.clone();
    }

    public static int[] getFontMenuColorId() {
        return FONT_MENU_COLOR_ID.clone();
    }

    /**
     * 获取字体大小列表
     *
     * @return 字体大小列表
     */
    public static List<FontStyleAdapter.ItemData> getFontSizeList() {
        // A new list each time, so callers may modify the result without affecting later calls.
        mFontSizeList = new ArrayList<>();
        mFontSizeList.add(new FontStyleAdapter.ItemData(FONT_CONTENT, String.valueOf(TEXT_SIZE_14)));
        mFontSizeList.add(new FontStyleAdapter.ItemData(FONT_TITLE, String.valueOf(TEXT_SIZE_16)));
        mFontSizeList.add(new FontStyleAdapter.ItemData(FONT_SUB_TITLE, String.valueOf(TEXT_SIZE_18)));
        mFontSizeList.add(new FontStyleAdapter.ItemData(FONT_MIN_TITLE, String.valueOf(TEXT_SIZE_22)));
        // The fifth entry uses the literal id 4, following FONT_MIN_TITLE (3), and is labelled
        // "24".
        mFontSizeList.add(new FontStyleAdapter.ItemData(4, String.valueOf(TEXT_SIZE_24)));
        return mFontSizeList;
    }

    /**
     * 获取手写颜色列表
     *
     * @return 手写颜色列表
     */
    public static int[] getMenuHandWritingColorValue() {
        return MENU_HAND_WRITING_COLOR_VALUE.clone();
    }

    public static float[] getSizeList() {
        return SIZE_LIST.clone();
    }

    public static GlobalTextStyleInfo getStyleInfo() {
        return GLOBAL_TEXT_STYLE_INFO;
    }

    public static int[] getSubMenuColorValue() {
        return SUB_MENU_COLOR_VALUE.clone();
    }

    public static int[] getToolFontColorButtonId() {
        return TOOL_FONT_COLOR_BUTTON_ID.clone();
    }

    public static String[] getToolFontMenuColorValue() {
        return TOOL_FONT_MENU_COLOR_VALUE.clone();
    }

    public static int getWhite() {
        return WHITE;
    }

    /**
     * 分别获取宽度
     *
     * @param context   context
     * @param adapter   adapter
     * @param parent    parent
     * @return menu width
     */
    public static int measureIndividualMenuWidth(Context context, BaseAdapter adapter, ViewGroup parent) {
        // A null context gives -1 instead of a width, so callers must check for a negative result.
        if (context==null){
            return -1;
        }
        // Column type 10 selects the column layout whose minimum and maximum widths bound the
        // result.
        HwColumnSystem system = new HwColumnSystem(context);
        system.setColumnType(10);
        int minW = system.getMinColumnWidth();
        int maxW = system.getMaxColumnWidth();
        // Both specs are UNSPECIFIED, so each item view reports its natural width with no parent
        // limit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        View itemMenu0 = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous item view is passed back as the convertView, so the adapter may reuse
            // one view for all measurements.
            itemMenu0 = adapter.getView(i, itemMenu0, parent);
            itemMenu0.measure(w, h);
            if (itemMenu0.getMeasuredWidth() >= maxWidth) {
                maxWidth = itemMenu0.getMeasuredWidth();
            }
        }
        // Clamp example: with item widths 120 and 180, minW 150 and maxW 300 the result is 180; if
        // the widest item were 100 it would be raised to 150.
        return Math.max(minW, Math.min(maxW, maxWidth));
    }

    /**
     * resetStyleInfo
     *
     * @param context context
     */
    public static void resetStyleInfo(Context context) {
        // Puts the shared global style back to defaults: no bold, italic or underline, size 1.0f,
        // and the default text color when a context is given.
        GlobalTextStyleInfo info = GLOBAL_TEXT_STYLE_INFO;
        if (info == null) {
            NotePadLog.error(TAG, "resetStyleInfo but GLOBAL_TEXT_STYLE_INFO is null");
            return;
        }

        // REMOVE_MODE clears each bit on its own, so any other bits in the flag are untouched.
        info.changeGlobalTextStyleFlag(GlobalTextStyleInfo.GLOBAL_FLAG_BOLD,
                SelectionContextInfo.REMOVE_MODE);
        info.changeGlobalTextStyleFlag(GlobalTextStyleInfo.GLOBAL_FLAG_ITALIC,
                SelectionContextInfo.REMOVE_MODE);
        info.changeGlobalTextStyleFlag(GlobalTextStyleInfo.GLOBAL_FLAG_UNDERLINE,
                SelectionContextInfo.REMOVE_MODE);
        // getSizeList returns a copy, so reading the default size this way cannot modify
        // SIZE_LIST.
        info.setCurrentSize(getSizeList()[DEFAULT_SIZE_INDEX]);
        if (context != null) {
            // With a null context the current color is left as it was rather than reset.
            info.setCurrentTextColor(context.getColor(SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX]));
        }
    }

    /**
     * setTextColor
     *
     * @param editText editText
     * @param color color
     * @param context context
     */
    public static void setTextColor(EditText editText, int color, Context context) {
        // color is a color resource id, resolved through context.getColor, not an ARGB value.
        if (editText == null || context == null) {
            return;
        }
        Editable editable = editText.getText();
        int[] standardPos = getStandardStartAndEnd(editText);
        int selStart = standardPos[0];
        int selEnd = standardPos[1];
        // Resources.NotFoundException from an unknown id is caught and logged; removal has already
        // run at that point, so the selection ends up with its earlier colors stripped and no new
        // color span.
        try {
            removeForegroundColorSpan(editable, selStart, selEnd);
            editable.setSpan(new ForegroundColorSpan(context.getColor(color)),
                    selStart,
                    selEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Resources.NotFoundException e){
            NotePadLog.error(TAG,"NotFoundException colorId = "+color);
        }
    }

    /**
     * setTextSize
     *
     * @param editText editText
     * @param sizeIndex sizeIndex
     */
    public static void setTextSize(EditText editText, int sizeIndex) {
        // Valid indexes are 0 to 4; any other value returns without touching the text, e.g. index
        // 3 applies 1.3f.
        if (editText == null || sizeIndex < 0 || sizeIndex >= SIZE_LIST.length) {
            return;
        }
        Editable editable = editText.getText();
        int[] standardPos = getStandardStartAndEnd(editText);
        int selStart = standardPos[0];
        int selEnd = standardPos[1];
        removeRelativeSizeSpan(editable, selStart, selEnd);
        // RelativeSizeSpan scales against the EditText's own text size, so 1.0f leaves characters
        // at the base size.
        editable.setSpan(new RelativeSizeSpan(SIZE_LIST[sizeIndex]),
                selStart,
                selEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * startTextStyleManager
     *
     * @param context context
     */
    public static void startTextStyleManager(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "startTextStyleManager error, context is null !!!");
            return;
        }
        resetStyleInfo(context);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The final true asks the theme to resolve references, so resourceId holds the color
        // resource behind textColorPrimary.
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue,
                true);
        // Writes into the shared SUB_MENU_COLOR_VALUE table, so later getSubMenuColorValue copies
        // and resetStyleInfo calls use the theme color as the default.
        SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX] = typedValue.resourceId;
        int defaultTextColor = context.getColor(
                SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX]);
        // BLACK and WHITE are filled here from the default slot just written, after which getBlack
        // and getWhite stop returning COLOR_UNINIT_VALUE.
        BLACK = context.getColor(TextStyleManager.SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX]);
        WHITE = context.getColor(TextStyleManager.SUB_MENU_COLOR_VALUE[DEFAULT_FONT_COLOR_INDEX]);
        getStyleInfo().setCurrentTextColor(defaultTextColor);
    }

    /**
     * stopTextStyleManager
     *
     * @param context context
     */
    public static void stopTextStyleManager(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "stopTextStyleManager error, context is null !!!");
            return;
        }
        // Stopping only resets the shared style info; the default color slot and BLACK and WHITE
        // keep the values set by the last start.
        resetStyleInfo(context);
    }

    /**
     * Mutable style state for what the next typed text should look like; the one shared instance
     * lives in GLOBAL_TEXT_STYLE_INFO.
     */
    public static class GlobalTextStyleInfo {
        /**
         * Bit values for mGlobalTextStyleFlag, so bold, italic and underline can be combined, e.g.
         * 5 means bold plus underline.
         */
        public static final int GLOBAL_FLAG_BOLD = 1;
        public static final int GLOBAL_FLAG_ITALIC = 2;
        public static final int GLOBAL_FLAG_UNDERLINE = 4;
        private float currentSize = TextStyleManager.getSizeValues()[DEFAULT_SIZE_INDEX];
        private int mGlobalTextStyleFlag = 0;
        private int currentTextColor = TextStyleManager.COLOR_UNINIT_VALUE;

        /**
         * changeGlobalTextStyleFlag
         *
         * @param flag flag
         * @param mode mode
         */
        public void changeGlobalTextStyleFlag(int flag, int mode) {
            // ADD_MODE sets the bits of flag, REMOVE_MODE clears them, and any other mode leaves
            // the state unchanged.
            switch(mode){
                case SelectionContextInfo.ADD_MODE:
                    mGlobalTextStyleFlag = mGlobalTextStyleFlag | flag;
                    break;
                case SelectionContextInfo.REMOVE_MODE:
                    // Example: state 5 (bold plus underline) with flag 4 gives mask ~4, so the
                    // state becomes 5 & ~4 = 1, bold only.
                    int mask = ~flag;
                    mGlobalTextStyleFlag = mGlobalTextStyleFlag & mask;
                    break;
                default:
                    break;
            }
        }

        public float getCurrentSize() {
            return currentSize;
        }

        public int getCurrentTextColor() {
            return currentTextColor;
        }

        public int getGlobalTextStyleFlag() {
            return mGlobalTextStyleFlag;
        }

        public void setCurrentSize(float currentSize) {
            this.currentSize = currentSize;
        }

        public void setCurrentTextColor(int currentTextColor) {
            this.currentTextColor = currentTextColor;
        }
    }

    /**
     * Snapshot of the styles found around a selection, with bounds, flags, sizes and colors;
     * isSameInfo tells whether two snapshots differ.
     */
    public static class SelectionContextInfo {
        public static final int ADD_MODE = 0;
        /**
         * Paired bits per style: the odd value (1, 4, 16) is the "before" flag and the next power
         * of two (2, 8, 32) is the "all" flag, so all six fit together in mCurrentSelectionFlag.
         */
        public static final int FLAG_ALL_BOLD = 2;
        public static final int FLAG_ALL_ITALIC = 8;
        public static final int FLAG_ALL_UNDERLINE = 32;
        public static final int FLAG_BEFORE_BOLD = 1;
        public static final int FLAG_BEFORE_ITALIC = 4;
        public static final int FLAG_BEFORE_UNDERLINE = 16;
        public static final int REMOVE_MODE = 1;
        /**
         * Both color fields start at COLOR_UNINIT_VALUE, meaning no color has been recorded yet.
         */
        private int beforeTextColor = TextStyleManager.COLOR_UNINIT_VALUE;
        private float beforeTextSize = TextStyleManager.getSizeValues()[DEFAULT_SIZE_INDEX];
        private int textAllColor = TextStyleManager.COLOR_UNINIT_VALUE;
        private float maxTextSize = TextStyleManager.getSizeValues()[DEFAULT_SIZE_INDEX];
        private int mCurrentSelectionFlag = 0;
        private int selEnd;
        private int selStart;

        public int getBeforeTextColor() {
            return beforeTextColor;
        }

        public float getBeforeTextSize() {
            return beforeTextSize;
        }

        public int getCurrentSelectionFlag() {
            return mCurrentSelectionFlag;
        }

        public float getMaxTextSize() {
            return maxTextSize;
        }

        public int getSelEnd() {
            return selEnd;
        }

        public int getSelStart() {
            return selStart;
        }

        public int getTextAllColor() {
            return textAllColor;
        }

        /**
         * 是否一样
         *
         * @param other other
         * @return boolean
         */
        public boolean isSameInfo(SelectionContextInfo other) {
            // Compares all eight fields; the two float sizes are compared with exact equality, so
            // 1.15f and a computed 1.1500001f count as different.
            if (other == null) {
                return false;
            } else if (this.selStart != other.selStart) {
                return false;
            } else if (this.selEnd != other.selEnd) {
                return false;
            } else if (this.mCurrentSelectionFlag != other.mCurrentSelectionFlag) {
                return false;
            } else if (this.beforeTextSize != other.beforeTextSize) {
                return false;
            } else if (this.maxTextSize != other.maxTextSize) {
                return false;
            } else if (this.beforeTextColor != other.beforeTextColor) {
                return false;
            } else {
                return this.textAllColor == other.textAllColor;
            }
        }

        public void setBeforeTextColor(int beforeTextColor) {
            this.beforeTextColor = beforeTextColor;
        }

        public void setBeforeTextSize(float beforeTextSize) {
            this.beforeTextSize = beforeTextSize;
        }

        public void setMaxTextSize(float maxTextSize) {
            this.maxTextSize = maxTextSize;
        }

        public void setSelEnd(int selEnd) {
            this.selEnd = selEnd;
        }

        public void setSelStart(int selStart) {
            this.selStart = selStart;
        }

        public void setTextAllColor(int textAllColor) {
            this.textAllColor = textAllColor;
        }
    }

}
