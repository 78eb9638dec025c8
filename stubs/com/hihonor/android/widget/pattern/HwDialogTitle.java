/* Stand-in for the device's HwDialogTitle (outside code, not served): a dialog title made of text elements stacked
 * top to bottom. Layout style 0 shows one element (the title), style 1 two (a title over a second line); element
 * indexes start at 1. */
package com.hihonor.android.widget.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwDialogTitle extends LinearLayout {
    private static final float TITLE_TEXT_SP = 20f;
    private static final float SECOND_TEXT_SP = 14f;

    private final TextView[] elements = new TextView[2];
    private int layoutStyle;

    public HwDialogTitle(Context context) {
        this(context, null);
    }

    public HwDialogTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDialogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        for (int i = 0; i < elements.length; i++) {
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 0 ? TITLE_TEXT_SP : SECOND_TEXT_SP);
            elements[i] = text;
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setLayoutStyle(0);
    }

    public void setLayoutStyle(int style) {
        layoutStyle = style;
        elements[1].setVisibility(style >= 1 ? View.VISIBLE : View.GONE);
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    /** Sets the text of element {@code index} (1 = the title, 2 = the line below it). */
    public void setElementText(CharSequence text, int index) {
        if (index >= 1 && index <= elements.length) {
            elements[index - 1].setText(text);
        }
    }

    public CharSequence getElementText(int index) {
        return index >= 1 && index <= elements.length ? elements[index - 1].getText() : null;
    }
}
