/*
 * Edits the current opaque color as hex digits after a fixed "# " prefix. updateText writes the
 * palette color into the field only while it is unfocused, inside a programmatic edit.
 * ColorTextWatcher repairs the prefix and removes non-hex characters; once exactly three or six
 * digits remain, it parses the color and reports it unless the edit is programmatic. Lowercase hex
 * letters are shown in upper case through a transformation method, which changes only the display.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging2.NotePadLog;

public class ColorText extends AutoFocusText {
    public ColorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initListeners() {
        this.addTextChangedListener(new ColorTextWatcher());
        // Show hex letters in upper case
        this.setTransformationMethod(new ReplacementTransformationMethod() {
            @Override
            protected char[] getOriginal() {
                // Both arrays keep the same length and order, since each original maps to the
                // replacement at the same index.
                char[] originals = {'a', 'b', 'c', 'd', 'e', 'f'};
                return originals;
            }

            @Override
            protected char[] getReplacement() {
                char[] replacements = {'A', 'B', 'C', 'D', 'E', 'F'};
                return replacements;
            }
        });
    }

    @Override
    public void updateText() {
        beginProgrammaticEdit();
        value = PaletteCommonUtils.getCurrentOpaqueColor();
        String hexCode = PaletteColors.toHexCode(value);
        // While the field has focus it is left alone, so partial input is not overwritten.
        if (!hasFocus()) {
            setText(hexCode);
        }
        endProgrammaticEdit();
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
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    public class ColorTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            final int length = 2;
            // Fewer than two characters means the prefix was damaged; it is restored with the
            // cursor after it. setText runs this watcher again on the new text.
            if (content.length() < length) {
                setText("# ");
                try {
                    setSelection(2);
                } catch (IndexOutOfBoundsException e) {
                    NotePadLog.warn("ColorText", "onTextChanged:setSelection(TWO) IndexOutOfBoundsException");
                }
                return;
            }
            // Any '#' or space elsewhere is removed before the prefix is re-added, so "#ff"
            // becomes "# ff".
            if (!content.startsWith("# ")) {
                content = content.replace("#", "");
                content = content.replace(" ", "");
                content = "# " + content;
                setText(content);
                try {
                    setSelection(content.length());
                } catch (IndexOutOfBoundsException e) {
                    NotePadLog.warn("ColorText", "onTextChanged:setSelection(content.length()) "
                            + "IndexOutOfBoundsException");
                }
            }

            String hexContent = content.replace("# ", "");
            final String regexLetterOrNumber = "[^a-fA-F0-9]";
            Pattern pattern = Pattern.compile(regexLetterOrNumber);
            Matcher matcher = pattern.matcher(hexContent);
            // Keeps only 0-9 and a-f in either case; the text is rewritten only when something was
            // removed.
            String filteredContent = matcher.replaceAll("").trim();
            if (!hexContent.equals(filteredContent)) {
                content = "# " + filteredContent;
                setText(content);
                try {
                    setSelection(content.length());
                } catch (IndexOutOfBoundsException e) {
                    NotePadLog.warn("ColorText", "onTextChanged MARK:setSelection(content.length())"
                            + " IndexOutOfBoundsException");
                }
            }
            hexContent = content.replace("# ", "");
            final int length3 = 3;
            final int length6 = 6;
            // Incomplete input, such as two or four digits, stays as typed and notifies nobody.
            if (hexContent.length() != length3 && hexContent.length() != length6) {
                return;
            }
            // Expand shorthand RGB to RRGGBB
            if (hexContent.length() == length3) {
                // Example: "f0a" becomes "ff00aa".
                char[] hexChars = hexContent.toCharArray();
                hexContent = "" + hexChars[0] + hexChars[0] + hexChars[1] + hexChars[1]
                        + hexChars[2] + hexChars[2];
            }
            // A six-digit string parses to an opaque color, since Color.parseColor sets alpha to
            // 0xFF for that form.
            value = Color.parseColor("#" + hexContent);
            // value is updated even during programmatic edits; only the listener call is skipped.
            if (valueChangeListener != null && !isUpdating) {
                valueChangeListener.onValueChanged(value);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
