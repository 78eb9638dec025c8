/*
 * An editable field that shows alpha as a whole percentage followed by '%'. mAlpha holds the
 * percentage 0 to 100, converted from and to the 0 to 255 alpha in PaletteSettings. updateText
 * writes the text while the field is locked, so its own writes are not reported back. While the
 * user types, the watcher keeps exactly one trailing '%', strips leading zeros, clamps the value
 * to 100, and passes the 0 to 255 alpha to the value listener.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.example.android.notepad.log.LogUtils;

/**
 * 透明百分比文本
 *
 */
public class AlphaText extends AutoFocusText {
    /**
     * Percentage 0 to 100, not the 0 to 255 alpha.
     */
    private int mAlpha;
    private int ALPHA = 0xFF;
    private int MAX = 100;
    private int INDEX_ONE = 1;
    private int lengthTwo = 2;
    private int lengthThree = 3;
    private int lengthFour = 4;

    public AlphaText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 获取真实的透明度 */
    private int getRealAlpha() {
        // Rounds up when scaling the percentage to 0 to 255, so 50 gives 127.5 and then 128, and 1
        // gives 3; the result is clamped to 0 to 255.
        float alphaP = (float) mAlpha;
        float alpha = alphaP * ALPHA / MAX;
        int alphaInt = (int) alpha;
        if (alpha > alphaInt) {
            alphaInt += 1;
        }
        if (alphaInt < 0) {
            alphaInt = 0;
        }
        if (alphaInt > ALPHA) {
            alphaInt = ALPHA;
        }

        return alphaInt;
    }

    @Override
    public void loadFromSettings() {
        // Integer division truncates, so an alpha of 128 shows as 50 (12800 / 255 ≈ 50.2), and
        // getRealAlpha maps 50 back to 128.
        mAlpha = PaletteSettings.getAlpha() * MAX / ALPHA;
        mRgb = PaletteSettings.getColor();
        updateText();
    }

    @Override
    public void init() {
        addTextChangedListener(new AlphaTextWatcher());
    }

    @Override
    public void updateText() {
        // Locking makes the watcher skip its listener call for this programmatic text.
        lock();
        setText(mAlpha + "%");
        unlock();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            loadFromSettings();
        }
    }

    /** 透明监听器 */
    public class AlphaTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each setText inside this callback runs the watcher again on the new text, so
            // branches that return leave the rest of the work to that nested call.
            String content = s.toString().trim();

            if (!content.endsWith("%")) {
                // A '%' that is not at the end is moved there, so "5%0" becomes "50%".
                if (content.contains("%")) {
                    content = content.replace("%", "");
                    setText(content + "%");
                    return;
                } else {
                    content = content + "%";
                    setText(content);
                    // When the field was emptied the text becomes "%" with the cursor before it;
                    // otherwise the cursor goes just before the appended '%'.
                    if (content.equals("%")) {
                        setSelection(0);
                    } else if (content.endsWith("%")) {
                        setSelection(content.indexOf("%"));
                    }
                }
            }

            if (content.startsWith("%")) {
                // Drops a leading '%', as in "%5%", and puts the cursor before the trailing one.
                if (content.length() > 1) {
                    setText(content.substring(INDEX_ONE));
                    content = getText().toString();
                    setSelection(content.length() - 1);
                }
            }
            int current = -1;
            // Only "%" is left, so there is no value to report.
            if (content.length() == 1) {
                setSelection(0);
            } else if (content.length() == lengthTwo) {
                current = Integer.valueOf(content.substring(0, 1));
                setSelection(INDEX_ONE);
            } else if (content.length() == lengthThree) {
                String first = content.substring(0, INDEX_ONE);
                String second = content.substring(INDEX_ONE, lengthTwo);
                // A leading zero is removed, so "05%" is rewritten as "5%".
                if (Integer.valueOf(first) == 0) {
                    setText(second + "%");
                    setSelection(INDEX_ONE);
                } else {
                    setSelection(lengthTwo);
                }
                current = Integer.valueOf(content.substring(0, lengthTwo));
            } else if (content.length() >= lengthFour) {
                int temp;
                try {
                    temp = Integer.valueOf(content.substring(0, content.length() - 1));
                } catch (NumberFormatException e) {
                    // Text that does not parse as a number is treated as above 100, so it is
                    // clamped to "100%".
                    temp = MAX + 1;
                }
                if (temp > MAX) {
                    content = "100%";
                    setText(content);
                } else if (content.charAt(0) == '0') {
                    setText(temp + "%");
                    return;
                }
                setSelection(lengthThree);
                // After clamping, content is "100%", so this reads 100.
                current = Integer.valueOf(content.substring(0, lengthThree));
            } else {
                LogUtils.i("AlphaText", "content length is error");
            }
            if (current < 0) {
                return;
            }
            // Programmatic updates made under lock, and edits made before a listener is set, do
            // not change mAlpha.
            if (mListener != null && !mLocked) {
                mAlpha = current;
                mListener.onValueChanged(getRealAlpha());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }
}
