package com.hihonor.notes.writenote;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Text height adjustment for the Tibetan ("bo") locale.
 */
public class BoNoPaddingTextView extends HwTextView {
    private final Rect textBounds = new Rect();
    private boolean tibetanLocale;

    public BoNoPaddingTextView(Context context) {
        super(context);
        init();
    }

    public BoNoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The locale is read once at construction. A later locale change does not take effect
        // until the view is recreated.
        String localeLanguage = CommonUtils2.getLanguageCode(HnNotePadApplication.getAppContext());
        tibetanLocale = "bo".equals(localeLanguage);

        if (tibetanLocale) {
            setIncludeFontPadding(false);
            setFallbackLineSpacing(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tibetanLocale) {
            CharSequence textSequence = getText();
            // Empty text keeps the height from super.onMeasure. getTextBounds would give zero
            // height in that case. So does text of more than one line, whose ink bounds cover
            // one line only.
            if (!TextUtils.isEmpty(textSequence) && getLineCount() == 1) {
                getPaint().getTextBounds(textSequence.toString(), 0, textSequence.length(), textBounds);

                // The tight ink height of the single line. For example, bounds of 40 px with 8 px
                // top and bottom padding give 56 px, within what the parent's spec allows.
                int purifyHeight = textBounds.height();
                int actualHeight = purifyHeight + getPaddingTop() + getPaddingBottom();

                setMeasuredDimension(getMeasuredWidth(), resolveSize(actualHeight, heightMeasureSpec));
            }
        }
    }
}
