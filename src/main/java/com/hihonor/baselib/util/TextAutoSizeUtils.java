/*
 * Fits a text view's content to a given width by stepping the font size down and falling back to
 * two lines. It also picks the longest of several string resources.
 */
package com.hihonor.baselib.util;

import com.hihonor.baselib.utils.CommonUtils2;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * TextAutoSizeUtils
 */
public class TextAutoSizeUtils {
    /**
     * 动态设置文字大小，以适应从左到右的直线。
     *
     * @param textView           textView
     * @param rootViewWidth      rootViewWidth
     * @param displayTime        displayTime
     */
    public static void shrinkTextToFit(HwTextView textView, int rootViewWidth, CharSequence displayTime) {
        if (textView == null || TextUtils.isEmpty(displayTime)) {
            return;
        }
        int twoLineTextSize = CommonUtils2.dpToPx(textView.getContext(), 10);
        // The available width is the root width less the view's total padding and, for margin
        // layout params, its left and right margins.
        int textViewWidth = rootViewWidth - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            textViewWidth =
                    textViewWidth - ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin - ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
        }
        Paint textPaint = textView.getPaint();
        int oneLineTextSize = CommonUtils2.dpToPx(textView.getContext(), 9);
        int mTextSizeStep = CommonUtils2.dpToPx(textView.getContext(), 1);
        // Guards the loop, because a zero step would never shrink the text and the loop would not
        // end.
        if (oneLineTextSize <= 0 || mTextSizeStep <= 0) {
            return;
        }
        float currentTextSize = textView.getTextSize();
        textPaint.setTextSize(currentTextSize);

        float currentTextWidth = textPaint.measureText(displayTime.toString());
        // Example where dpToPx gives 3, 27 and 30 px for 1, 9 and 10 dp: a 42 px text that stays
        // too wide goes to 39, 36, 33 and 30. The next step, 27, is below 30, so the size is set
        // to 30 px on up to two lines.
        while (currentTextWidth >= textViewWidth && currentTextSize >= oneLineTextSize) {
            currentTextSize = currentTextSize - mTextSizeStep;
            if (currentTextSize < twoLineTextSize) {
                textPaint.setTextSize(twoLineTextSize);
                textView.setMaxLines(2);
                textView.setSingleLine(false);
                currentTextSize = twoLineTextSize;
                break;
            }
            textPaint.setTextSize(currentTextSize);
            currentTextWidth = textPaint.measureText(displayTime.toString());
        }
        // Uses the pixel unit because the size was computed from measured pixel values.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        textView.requestLayout();
    }

    /**
     * 获取长文字，考虑国际化翻译
     * @param stringIds stringIds
     * @return 返回最长的字符串
     */
    public static String getLongestString(@StringRes int... stringIds) {
        if (stringIds == null || stringIds.length == 0) {
            return "";
        }
        String temp = "";
        for (int string : stringIds) {
            String show = HnNotePadApplication.getAppContext().getString(string);
            // Compares character count, not rendered width, and keeps the first string on ties.
            // Strings come from the application context, so they are in its current language.
            if (show.length() > temp.length()) {
                temp = show;
            }
        }
        return temp;
    }
}
