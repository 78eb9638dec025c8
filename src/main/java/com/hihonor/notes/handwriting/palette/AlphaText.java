/*
 * Edits the current opacity as a whole percentage followed by a percent sign, converting between
 * the 0 to 255 alpha kept by PaletteCommonUtils and the 0 to 100 shown in the field. refresh reads
 * the alpha, and updateText writes it inside a programmatic edit. AlphaTextWatcher normalizes
 * every change, parses the digits in front of the sign, and reports the matching alpha unless the
 * edit is programmatic.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import logging2.NotePadLog;

public class AlphaText extends AutoFocusText {
    private char emptyChar = '0';
    private int maxAlpha = 255;
    private int maxPercent = 100;
    private int singleDigitLength = 1;
    private int twoDigitLength = 2;
    private int threeDigitLength = 3;
    private int maxInputLength = 4;
    /**
     * Percentage currently represented, 0..100; set by refresh from the palette alpha and by the
     * watcher from user input.
     */
    private int percentValue;

    public AlphaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Converts the percent value to an alpha of 0..255, rounding up
    private int getRealAlpha() {
        // Example: 50 gives 50 * 255 / 100 = 127.5, rounded up to 128. refresh maps 128 back to
        // 12800 / 255 = 50, so the round trip is stable.
        float result = ((float) percentValue) * ((float) maxAlpha) / ((float) maxPercent);
        int resultInt = (int) result;
        resultInt = result > ((float) resultInt) ? resultInt + 1 : resultInt;
        if (resultInt < 0) {
            resultInt = 0;
        }
        if (resultInt > maxAlpha) {
            resultInt = maxAlpha;
        }
        return resultInt;
    }

    /**
     * Returns the index of the first character that sorts above '0', or -1 for empty text or text
     * made only of zeros and lower characters.
     */
    private int findFirstNonZero(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > '0') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Drops leading zeros and keeps at most maxInputLength characters; empty or all-zero text
     * becomes "0". Example: "0075" gives "75".
     */
    private String extractDigits(String text) {
        if (TextUtils.isEmpty(text)) {
            return String.valueOf(emptyChar);
        }
        int textLength = text.length();
        int firstNonZero = findFirstNonZero(text);
        if (firstNonZero == -1) {
            return String.valueOf(emptyChar);
        }
        if (textLength - firstNonZero > maxInputLength) {
            return text.substring(firstNonZero, maxInputLength + firstNonZero);
        } else {
            return text.substring(firstNonZero, textLength);
        }
    }

    @Override
    public void initListeners() {
        this.addTextChangedListener(new AlphaTextWatcher());
    }

    @Override
    public void refresh() {
        // Integer division truncates: alpha 128 shows as 50, and alpha 255 as 100.
        percentValue = PaletteCommonUtils.getCurrentAlpha() * maxPercent / maxAlpha;
        super.refresh();
    }

    @Override
    public void updateText() {
        // The guard keeps the watcher from reporting this text back to the value listener.
        beginProgrammaticEdit();
        this.setText(percentValue + "%");
        endProgrammaticEdit();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    public class AlphaTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString().trim();
            // Keep a single trailing percent sign
            if (!content.endsWith("%") || content.indexOf("%") != content.length() - 1) {
                // The sign sits somewhere other than the end: every sign is removed, one is
                // appended, and handling stops, because setText runs this watcher again on the
                // rewritten text.
                if (content.contains("%")) {
                    String text = content.replace("%", "");
                    setText(text + "%");
                    return;
                }
                // With no sign at all, one is appended and the cursor goes before it so typing
                // continues in front of the sign.
                setText(content + "%");
                content += "%";
                if (content.equals("%")) {
                    setSelection(0);
                } else if (content.endsWith("%")) {
                    setSelection(content.indexOf("%"));
                }
            }

            // A leading sign, as in "%5", is dropped.
            if (content.startsWith("%") && content.length() > 1) {
                setText(content.substring(singleDigitLength));
                content = getText().toString();
                setSelection(content.length() - 1);
            }
            int parseInteger;

            // Lengths include the sign: 1 is just "%" with no value, 2 is one digit, 3 is two
            // digits.
            if (content.length() == 1) {
                setSelection(0);
                parseInteger = -1;
            } else if (content.length() == twoDigitLength) {
                String oneDigit = content.substring(0, singleDigitLength);
                parseInteger = Integer.valueOf(oneDigit);
                setSelection(singleDigitLength);
            } else if (content.length() == threeDigitLength) {
                String firstPart = content.substring(0, singleDigitLength);
                String secondPart = content.substring(singleDigitLength, twoDigitLength);
                // A leading zero, as in "05%", is rewritten to "5%"; the value 5 is still parsed
                // from "05" here.
                if (Integer.valueOf(firstPart) == 0) {
                    setText(secondPart + "%");
                    setSelection(singleDigitLength);
                } else {
                    setSelection(twoDigitLength);
                }
                String twoDigitsPart = content.substring(0, twoDigitLength);
                parseInteger = Integer.valueOf(twoDigitsPart);
            } else if (content.length() >= maxInputLength) {
                String newValue = content.substring(0, content.length() - 1);
                newValue = extractDigits(newValue);
                parseInteger = Integer.valueOf(newValue);
                if (parseInteger > maxPercent) {
                    setText("100%");
                    content = "100%";
                } else if (content.charAt(0) == emptyChar) {
                    setText(parseInteger + "%");
                    return;
                }
                setSelection(threeDigitLength);
                // Caps the value at 100 to match the text.
                parseInteger = Math.min(parseInteger, maxPercent);
            } else {
                NotePadLog.debug("AlphaText", "content length is error");
                parseInteger = -1;
            }

            // Only user edits with a value update percentValue and reach the listener, which
            // receives a 0..255 alpha.
            if (parseInteger >= 0 && valueChangeListener != null && !isUpdating) {
                percentValue = parseInteger;
                valueChangeListener.onValueChanged(getRealAlpha());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
