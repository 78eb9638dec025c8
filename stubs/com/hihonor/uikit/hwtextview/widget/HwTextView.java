/* Stand-in for the device UI kit's HwTextView (outside code, not served): a plain android.widget.TextView with the kit's constructors;
 * it can mark each occurrence of a search word in its text (case ignored) in the highlight colour. */
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.Locale;

public class HwTextView extends android.widget.TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int HIGHLIGHT_COLOR = 0xFF256FFF;

    private int highLightColor = HIGHLIGHT_COLOR;

    /** The colour that the search word is shown in from now on. */
    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    /** Shows the current text with every occurrence of {@code word} (case ignored) in the highlight colour. */
    public void showHighLightText(String word) {
        showHighLightTextIgnoreCase(getText(), word);
    }

    /** Shows {@code text} with every occurrence of {@code word} (case ignored) in the highlight colour. */
    public void showHighLightTextIgnoreCase(CharSequence text, String word) {
        if (text == null || word == null || word.isEmpty()) {
            return;
        }
        String lowerText = text.toString().toLowerCase(Locale.ROOT);
        String lowerWord = word.toLowerCase(Locale.ROOT);
        SpannableString spannable = new SpannableString(text);
        int start = lowerText.indexOf(lowerWord);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(highLightColor), start, start + lowerWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerWord, start + lowerWord.length());
        }
        setText(spannable);
    }
}
