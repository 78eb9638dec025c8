/*
 * Text view for a note list row that shows the note text around the first match of a search term,
 * trimmed to the view's max width and colored. Callers set the text and term with
 * setCustomTextNoGenerate and setRegex. They then get the styled result from buildHighlightedText
 * or provide. Neither setter changes what is displayed. Matching is case-insensitive through
 * foldCase. In locales whose country is TH, extra vertical padding is applied at construction.
 */
package com.example.android.notepad.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.provider.SpannableProvider;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;

import java.util.Locale;

/**
 * Note list text view custom.
 */
public class NoteListTextView extends TextView implements SpannableProvider<SpannableString> {
    /**
     * mText and regex are set separately by the setters and read only when buildHighlightedText
     * runs. color is fixed at construction.
     */
    private String mText = "";
    private String regex = "";
    private int color = 0;

    /**
     * Constructor
     *
     * @param context      context
     */
    public NoteListTextView(Context context) {
        this(context, null);
    }


    public NoteListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The control color wins. A zero result falls back to a theme color.
        color = DeviceUtils.getControlColor(context);
        setRangeInThai(context);

        int defaultColor = DeviceUtils.getThemeColor(getContext(), 33620227);
        color = color != 0 ? color : defaultColor;
    }


    private void setRangeInThai(Context context) {
        String country = Locale.getDefault().getCountry();
        if (country.equals("TH")) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Density is truncated before scaling, so a density of 2.75 gives 2 * 4 = 8 px of top
            // and bottom padding.
            int scale = ((int) dm.density) * 4;
            setPaddingRelative(getPaddingStart(), scale, getPaddingRight(), scale);
        } else {
            setPadding(getPaddingStart(),
                    0,
                    getPaddingRight(),
                    0);
        }
    }

    public String getRegex() {
        return regex;
    }

    private static String foldCase(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = Character.toLowerCase(text.charAt(i));
            // Each char maps to exactly one char, so the folded text keeps the length of the
            // original. This lets an index found in it be used to cut mText. Final sigma is folded
            // to σ so both Greek forms match.
            sb.append(ch == 'ς' ? 'σ' : ch);
        }
        return sb.toString();
    }


    /**
     * build highlighter text
     *
     * @return the spannable string
     */
    public SpannableString buildHighlightedText() {

        // This stays true only on the path where the term fills the whole width. That path colors
        // the entire result as one span.
        boolean isNeedHighLight = true;
        String source = mText;

        String regexStr = foldCase(regex);
        int startIdx = foldCase(source).indexOf(regexStr);

        // When the folded term is absent, the text is returned without any span.
        if (startIdx < 0) {
            return new SpannableString(mText);
        }

        try {

            TextPaint paint = getPaint();
            String startStr = mText.substring(0, startIdx);
            String endStr = mText.substring(startIdx + regexStr.length());

            // At most 150 chars are kept on each side before measuring. A match at index 400 keeps
            // chars 250 to 399 before it.
            if (startStr.length() > 150) {
                startStr = startStr.substring(startStr.length() - 150);
            }
            if (endStr.length() > 150) {
                endStr = endStr.substring(0, 150);
            }

            float alreadyExistsWidth = paint.measureText(regexStr);
            // lastSpare is the width left for context. A max width of 600 and a 200-wide term
            // leave 400, which is 200 per side.
            float lastSpare = getMaxWidth() - alreadyExistsWidth;
            float startLength = paint.measureText(startStr);
            float lastLength = paint.measureText(endStr);
            boolean startIsBiggerLength = startLength > lastSpare / 2;
            boolean endIsBiggerLength = lastLength > lastSpare / 2;

            // When the term alone fills the max width, only the term is shown, with ellipsizing
            // turned off.
            if (lastSpare <= 0) {
                setEllipsize(null);
                source = mText.substring(startIdx, startIdx + regexStr.length());
            } else {
                isNeedHighLight = false;
                // With both sides too long, each is cut to half the spare width. The start side
                // loses its beginning and the end side loses its tail.
                if (startIsBiggerLength && endIsBiggerLength) {
                    startStr = TextUtils.ellipsize(startStr, getPaint(), lastSpare / 2,
                            TextUtils.TruncateAt.START) + "";
                    endStr = TextUtils.ellipsize(endStr, getPaint(), lastSpare / 2,
                            TextUtils.TruncateAt.END) + "";

                } else if (startIsBiggerLength) {

                    // With only the start too long, it gets what the end leaves. A spare width of
                    // 400 and a 120-wide end give 280.
                    startStr = TextUtils.ellipsize(startStr, getPaint(), lastSpare - lastLength,
                            TextUtils.TruncateAt.START) + "";

                } else if (endIsBiggerLength) {

                    endStr = TextUtils.ellipsize(endStr, getPaint(), lastSpare - startLength,
                            TextUtils.TruncateAt.END) + "";

                } else {
                    AppLogger.i(NoteListTextView.class.getSimpleName(), "No need handle with others ");
                    isNeedHighLight = false;
                }
                // The middle is taken from mText, so the term keeps its original case.
                source = startStr + mText.substring(startIdx, startIdx + regexStr.length()) + endStr;
            }
        } catch (StringIndexOutOfBoundsException e) {
            // source is still mText here, so the untrimmed text goes to the context highlighter.
            AppLogger.e(NoteListTextView.class.getSimpleName(), "genarateText out of Bounds");
            isNeedHighLight = false;
        }
        if (isNeedHighLight) {
            SpannableString result = new SpannableString(source);
            result.setSpan(new ForegroundColorSpan(color), 0,
                    source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }

        // In the context case, coloring is handed to IntentUtils.highlightText with the raw,
        // unfolded regex.
        return IntentUtils.highlightText(source, regex, color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * set custom text not generate
     *
     * @param text string
     */
    public void setCustomTextNoGenerate(String text) {
        // Null and empty both become "", so foldCase and substring never receive null.
        mText = TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * set search regex
     *
     * @param reg regex
     */
    public void setRegex(String reg) {
        // Null or empty input keeps the previous term, so this setter cannot clear it.
        if (reg != null && !"".equals(reg)) {
            regex = reg;
        }
    }

    @Override
    public int getKeysLength() {
        return 3;
    }

    @Override
    public SpannableString provide(Object[] keys) {
        // The keys are ignored. The result depends only on mText, regex and color.
        return buildHighlightedText();
    }
}
