/*
 * An editable field for a hex colour, shown as the prefix "# " followed by hex digits. updateText
 * writes the RGB from PaletteSettings under lock, and a ColorHexTransformation is set as the
 * field's transformation method. As the user types, the watcher restores the prefix and removes
 * any character that is not a hex digit. Once there are exactly 3 or 6 digits, it parses the
 * colour and reports it to the listener unless the field is locked.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 颜色文本框
 *
 */
public class ColorText extends AutoFocusText {

    public ColorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        addTextChangedListener(new ColorTextWatcher());
        setTransformationMethod(new ColorHexTransformation(this));
    }

    @Override
    public void updateText() {
        lock();
        // Reads the RGB straight from PaletteSettings rather than using mRgb.
        mRgb = PaletteSettings.getRgb();
        String colorStr = PaletteUtils.toHexString(mRgb);
        setText(colorStr);
        unlock();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            updateText();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            loadFromSettings();
        }
    }

    /**
     * 颜色监听器
     *
     */
    public class ColorTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String content = charSequence.toString();
            // Deleting into the prefix rebuilds "# " with the cursor after it.
            if (content.length() < 2) {
                setText("# ");
                setSelection(2);
                return;
            }

            // A damaged prefix is rebuilt, so "#ab" becomes "# ab".
            if (!content.startsWith("# ")) {
                content = content.replace("#", "");
                content = content.replace(" ", "");
                content = "# " + content;
                setText(content);
                setSelection(length());
            }
            content = content.replace("# ", "");
            // Removes every character that is not a hex digit, so "# 1g2" becomes "# 12".
            Pattern p = Pattern.compile("[^a-fA-F0-9]");
            Matcher m = p.matcher(content);
            String colorNum = m.replaceAll("").trim();
            if (!content.equals(colorNum)) {
                content = "# " + colorNum;
                setText(content);
                setSelection(content.length());
            }
            content = content.replace("# ", "");
            if (content.length() == 3 || content.length() == 6) {
                if (content.length() == 3) {
                    char[] t = content.toCharArray();
                    // Three digits are doubled CSS-style, so "f0a" becomes "ff00aa".
                    content = "" + t[0] + t[0] + t[1] + t[1] + t[2] + t[2];
                }

                // Color.parseColor gives six hex digits full opacity; digit counts other than 3 or
                // 6 leave mRgb unchanged and report nothing.
                mRgb = Color.parseColor("#" + content);
                if (mListener != null && !mLocked) {
                    mListener.onValueChanged(mRgb);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    }
}
